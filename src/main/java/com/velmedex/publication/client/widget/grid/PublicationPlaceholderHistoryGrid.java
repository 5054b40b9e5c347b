/*
 * Shows the placeholder history of one publication item: a toolbar sits above a grid of document
 * entries loaded over RPC. The constructor stores the owning panels and builds the toolbar, while
 * the columns, loader, store, grid and the nested ContentPanel and Viewport are created at render
 * time, ending with the first load. The reload button and the checkbox both reload through the
 * shared loader, and the checkbox first updates the onlyActive flag sent with each request.
 * Double-clicking a row passes the selected entry to the history panel, and resize listeners size
 * the widgets from the detail panel.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.PublicationHistoryModel;
import com.velmedex.publication.client.widget.panel.PlaceholderHistoryPanel;
import com.velmedex.publication.client.widget.panel.PublicationDetailPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicationPlaceholderHistoryGrid extends GridView {
	private static final String DOCUMENT_ID = "documentID";
	private PublicationDetailPanel publicationDetailPanel;
	private PubTreeGridItemModel pubTreeGridItemModel;
	private GridCustom<PublicationHistoryModel> grid = null;
	private ListStore<PublicationHistoryModel> store;
	private ToolBar toolbar;
	private PlaceholderHistoryPanel placeholderHistoryPanel;
	private ListLoader<ListLoadResult<PublicationHistoryModel>> loader;
	private Viewport vp;
	private ContentPanel cp;
	/**
	 * Sent with every load request; changed only by the toolbar checkbox, and false until it is
	 * ticked.
	 */
	private boolean onlyActive = false;
	private ReportConstants constants = Report.constants;
	/**
	 * Pixels taken off the detail panel height whenever the grid is resized in a listener.
	 */
	private final static int _heigth = 140;
	/**
	 * Toggles between 0 and 1 so the component's Resize listener acts on every other event; the
	 * setSize calls inside it can raise Resize again, and that second event only resets the
	 * counter.
	 */
	private int resizeCount = 0;
	private int resizeCount2 = 0;

	public PublicationPlaceholderHistoryGrid(
			PublicationDetailPanel publicationDetailPanel, PubTreeGridItemModel pubTreeGridItemModel,PlaceholderHistoryPanel plHistoryPanel) {
		this.setPublicationDetailPanel(publicationDetailPanel);
		this.setBorders(true);
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.placeholderHistoryPanel = plHistoryPanel;
		resizeCount = 0;
		resizeCount2 = 0;
		// The toolbar must exist before render because createGrid places it on the content panel;
		// its listeners use the loader only on click, after render has created it.
		createToolbar();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.extjs.gxt.ui.client.widget.Component#onRender(com.google.gwt.user
	 * .client.Element, int)
	 */
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		// Built at render time, so the detail panel's sizes are read when the component is shown.
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	/**
	 * Create the grid and fill them with the data from the columnhistory
	 */
	private void createGrid() {

		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

		// ID of the document
		final ColumnConfig column = new ColumnConfig(DOCUMENT_ID,
				constants.document(), 40);
		column.setFixed(true);
		column.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				final ColumnConfig beSource = (ColumnConfig) be.getSource();
				// Integer division keeps the ID column at one eighteenth of the wrapper width,
				// e.g. 900 pixels gives 50.
				beSource.setWidth(publicationDetailPanel.getPubPanel().getWrapper().getWidth() / 18);
			}

		});
		// The ID column is added only when the "Ids_visible" right exists and its read value is 1;
		// the null check avoids calling getRead on a missing entry, and without the right the grid
		// has two columns.
		if (PriintSuite.getSubMenuRights().get("Ids_visible") != null
				&& PriintSuite.getSubMenuRights().get("Ids_visible").getRead()
						.intValue() == 1) {
			columnConfigs.add(column);
		}
		// Document name
		final ColumnConfig column2 = new ColumnConfig("documentName",
				constants.documentName(), 35);
		column2.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				final ColumnConfig beSource = (ColumnConfig) be.getSource();
				// Divides before multiplying, so the remainder is dropped first: 910 gives 910/18
				// = 50, times 7 = 350.
				beSource.setWidth(publicationDetailPanel.getPubPanel().getWrapper().getWidth() / 18*7);
			}

		});
		columnConfigs.add(column2);

		// Count
		final ColumnConfig column3 = new ColumnConfig("count",
				constants.count(), 25);
		column3.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				final ColumnConfig beSource = (ColumnConfig) be.getSource();
				// Same rule as the name column with five eighteenths, e.g. 900 gives 250.
				beSource.setWidth(publicationDetailPanel.getPubPanel().getWrapper().getWidth() / 18*5);
			}

		});
		columnConfigs.add(column3);

		final ColumnModel cm = new ColumnModel(columnConfigs);

		RpcProxy<List<PublicationHistoryModel>> proxy = new RpcProxy<List<PublicationHistoryModel>>() {

			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<PublicationHistoryModel>> callback) {
				// Masks the panel before the call; the session id, the item id and the current
				// onlyActive value go with every request, and the callback is wrapped by the
				// utility before the service gets it.
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				PriintPublication.publicationService
						.getPublicationPlaceholderHIstory(
								PriintPublication.getSessionID(),
								pubTreeGridItemModel.getId(), onlyActive,
								PriintSuiteUtils.getAsyncList(callback));
			}
		};

		loader = PriintSuiteUtils.getListLoader(proxy, this);

		store = new ListStore<PublicationHistoryModel>(loader);

		grid = new GridCustom<PublicationHistoryModel>(store, cm, DOCUMENT_ID) {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * com.extjs.gxt.ui.client.widget.grid.Grid#onBrowserEvent(com.google
			 * .gwt.user.client.Event)
			 */
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				// Default handling is cancelled for every event, including those passed on to the
				// superclass.
				be.preventDefault();
				if (eventType == Event.ONDBLCLICK) {
					// Uses the row selected by the clicks before the double-click; if nothing is
					// selected, null is passed to the history panel.
					PublicationHistoryModel	m = grid.getSelectionModel().getSelectedItem();
					placeholderHistoryPanel.addSubPubTab(m);
				} else {
					super.onBrowserEvent(be);
				}
			}
		};
		grid.setId("PublicationPlaceholderHistoryGrid_GRID");
		grid.setBorders(true);
		grid.getView().setAutoFill(true);
		grid.getView().setForceFit(true);
		setLayout(new FitLayout());
		// The first size is the detail panel width less 418 pixels and its full height; the Resize
		// listener below replaces it.
		setSize(publicationDetailPanel.getWidth(true) - 418,
				publicationDetailPanel.getHeight(true));
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				// First event of a pair: resizes this component and the grid from the detail
				// panel, which may raise the next Resize that resets the counter.
				if (resizeCount == 0) {
					resizeCount++;
					setSize(publicationDetailPanel.getWidth(),
							publicationDetailPanel.getHeight());
					grid.setSize(publicationDetailPanel.getWidth(),
							publicationDetailPanel.getHeight() - _heigth);
				} else {
					resizeCount = 0;
				}

			}
		});
		setBorders(true);
		setBorders(false);

		cp = new ContentPanel();
		cp.setSize(getWidth(), getHeight(true));

		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbar);
		cp.setHeaderVisible(false);

		vp = new Viewport();
		vp.setSize(getWidth(), getHeight(true));
		vp.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				// Same two-step guard as resizeCount; both later branches reset to 0, so any
				// non-zero value ends the pair.
				if (resizeCount2 == 0) {
					resizeCount2++;
					vp.setSize(publicationDetailPanel.getWidth(),
							publicationDetailPanel.getHeight(true));
					cp.setSize(publicationDetailPanel.getWidth(),
							publicationDetailPanel.getHeight(true));
					grid.setSize(publicationDetailPanel.getWidth(),
							publicationDetailPanel.getHeight(true) - _heigth);

				} else if (resizeCount2 > 0) {
					resizeCount2 = 0;
				} else {
					resizeCount2 = 0;
				}

			}

		});

		// Nesting is grid in viewport in content panel, with the toolbar on top of the content
		// panel.
		vp.add(grid);
		cp.add(vp);
		add(cp);
		// The first load runs after all widgets are added, so the mask and the rows have a
		// rendered target.
		loader.load();
	}

	private void createToolbar() {

		toolbar = new ToolBar();
		final Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// The proxy ignores the load config, so null reloads with the current onlyActive
				// value.
				loader.load(null);
			}

		});

		final CheckBox checkOnlyFill = new CheckBox();
		checkOnlyFill.setBoxLabel(constants.showOnlyNotEmty());
		checkOnlyFill.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// The flag is updated before the reload so the new request carries the checkbox
				// state.
				onlyActive = checkOnlyFill.getValue();
				loader.load(null);

			}
		});
		toolbar.add(reloadButton);
		toolbar.add(checkOnlyFill);
		toolbar.setHeight(25);
	}

	/**
	 * 
	 * @param publicationDetailPanel the publicationDetailPanel
	 */
	public void setPublicationDetailPanel(
			PublicationDetailPanel publicationDetailPanel) {
		this.publicationDetailPanel = publicationDetailPanel;
	}

	/**
	 * 
	 * @return the publicationDetailPanel
	 */
	public PublicationDetailPanel getPublicationDetailPanel() {
		return publicationDetailPanel;
	}
}
