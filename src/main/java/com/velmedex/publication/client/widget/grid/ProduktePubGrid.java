/*
 * Shows the products of one publication tree item in a grid, with a reload toolbar, and sizes the
 * grid to whichever host panel it was given. Each public constructor records the tree item, the
 * product type to request and one host, then runs the private constructor, which builds the
 * toolbar; the grid itself is built only in onRender. Loading goes through an RpcProxy that calls
 * publicationService.getProducts with the item's id and typeGet, and that proxy feeds a ListLoader
 * bound to the grid's store. Sizing picks the first non-null host among publicationDetailPanel,
 * documentDetailPanel, spreadDetailPanel and sizer, and publicationDetailPanel can only be set
 * through its setter.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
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
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.ProductModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.panel.DocumentDetailPanel;
import com.velmedex.publication.client.widget.panel.DocumentsDetailPanel;
import com.velmedex.publication.client.widget.panel.PublicationDetailPanel;
import com.velmedex.publication.client.widget.panel.SpreadDetailPanel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class ProduktePubGrid extends GridView {

	/**
	 * Possible hosts whose size this grid copies; createGrid and its resize listener use the first
	 * non-null one, checked in this order and then sizer.
	 */
	private PublicationDetailPanel publicationDetailPanel = null;
	private DocumentDetailPanel documentDetailPanel = null;
	private SpreadDetailPanel spreadDetailPanel = null;

	private PubTreeGridItemModel pubTreeGridItemModel;

	/**
	 * Product type sent to getProducts: the DocumentsDetailPanel constructor fixes it to
	 * "document", and the other constructors take it from the caller.
	 */
	private String typeGet;

	private GridCustom<ProductModel> grid;
	private ListStore<ProductModel> store;
	/**
	 * createGrid replaces both vp and cp, and the resize listener reads these fields when the
	 * event fires, so it resizes the replacements.
	 */
	private Viewport vp = new Viewport();
	private ContentPanel cp = new ContentPanel();
	private ToolBar toolBar;
	/**
	 * Assigned in createGrid, so it stays null until the component is rendered.
	 */
	private ListLoader<ListLoadResult<ProductModel>> loader;
	private ReportConstants constants = Report.constants;
	private ContentPanel sizer;

	
	public ProduktePubGrid(SpreadDetailPanel spreadDetailPanel,
			PubTreeGridItemModel pubTreeGridItemModel, String type,
			PublicationTreeGrid pubTreeGrid) {
		this(pubTreeGridItemModel);
		this.spreadDetailPanel = spreadDetailPanel;
		this.typeGet = type;
	}
	public ProduktePubGrid(DocumentDetailPanel documentDetailPanel,
			PubTreeGridItemModel pubTreeGridItemModel, String type,
			PublicationTreeGrid pubTreeGrid) {
		this(pubTreeGridItemModel);
		this.documentDetailPanel = documentDetailPanel;
		this.typeGet = type;
	}
	
	public ProduktePubGrid(DocumentsDetailPanel documentsDetailPanel,
			PubTreeGridItemModel pubTreeGridItemModel, ContentPanel sizer) {
				this(pubTreeGridItemModel);
				this.typeGet = "document";
				this.sizer = sizer;
	}

	/**
	 * Shared setup for every public constructor; the toolbar must exist here because createGrid
	 * later puts it on top of the content panel.
	 */
	private ProduktePubGrid(
			PubTreeGridItemModel pubTreeGridItemModel) {
		setBorders(true);
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		createToolbar();
	}

	/**
	 * Builds the grid only after the superclass has rendered the element, then reapplies
	 * PriintSuiteUtils.afterlayoutGrid on each AfterLayout event.
	 */
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	private void createGrid() {
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

		ColumnConfig column = new ColumnConfig("id", constants.id(), 25);
		column.setFixed(true);
		// The id column is configured and given the Resize listener below in every case, but it is
		// added to the model only when the Ids_visible right exists and its read flag is 1.
		if (PriintSuite.getSubMenuRights().get("Ids_visible") != null
				&& (PriintSuite.getSubMenuRights().get(
						"Ids_visible")).getRead().intValue() == 1) {
			columnConfigs.add(column);
		}

		ColumnConfig labelColumn = new ColumnConfig("label", constants.name(), 65);
		// the resize listener is registered on the id column
		column.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {

				ColumnConfig beSource = (ColumnConfig) be
						.getSource();
				// The width is the wrapper width divided by 18 in integer arithmetic, then
				// multiplied by 7: a 900-pixel wrapper gives 50 * 7 = 350, and 910 also gives 350
				// because the remainder is dropped.
				if (publicationDetailPanel != null)
				beSource
						.setWidth(publicationDetailPanel.getPubPanel()
								.getWrapper().getWidth() / 18 * 7);
			}
		});

		columnConfigs.add(labelColumn);

		column = new ColumnConfig("type", constants.type(), 65);
		column.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {

				ColumnConfig beSource = (ColumnConfig) be
						.getSource();
				// Uses the same split as the id column with 5 parts of 18, so a 900-pixel wrapper
				// gives 250; nothing changes while publicationDetailPanel is null.
				if (publicationDetailPanel != null)
				beSource
						.setWidth(publicationDetailPanel.getPubPanel()
								.getWrapper().getWidth() / 18 * 5);
			}
		});

		columnConfigs.add(column);

		column = new ColumnConfig("sort", constants.order(), 50);
		column.setFixed(true);
		columnConfigs.add(column);

		ColumnModel cm = new ColumnModel(columnConfigs);

		// Each load raises the wait counter and masks this view before the RPC, and
		// PriintSuiteUtils.getAsyncList wraps the callback; the tree item's id and typeGet are
		// read at call time, so each reload uses their current values.
		RpcProxy<List<ProductModel>> proxy = new RpcProxy<List<ProductModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<ProductModel>> callback) {
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				Log.info("ProduktePubGrid - getProducts "); //$NON-NLS-1$
				PriintPublication.publicationService.getProducts(
						PriintSuite.getSessionID(), typeGet,
						pubTreeGridItemModel.getId(), "",
						PriintSuiteUtils.getAsyncList(callback));
			}

		};

		loader = PriintSuiteUtils.getListLoader(
				proxy, this);

		// The store is bound to the loader, so each load fills its rows; createGrid itself never
		// calls load, and the reload button does.
		store = new ListStore<ProductModel>(loader);

		grid = new GridCustom<ProductModel>(store, cm, "id");
		grid.setBorders(true);

		grid.getView().setAutoFill(true);
		grid.getView().setForceFit(true);

		setLayout(new FitLayout());

		// Keeps the viewport, content panel and grid at the host's inner size, checking hosts in
		// the same order as the first sizing below; when no host is set, nothing is resized.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (publicationDetailPanel!=null) {
					vp.setSize(publicationDetailPanel.getPubPanel()
							.getWrapper().getWidth(true), publicationDetailPanel.getPubPanel()
							.getWrapper().getHeight(true));
					cp.setSize(publicationDetailPanel.getPubPanel()
							.getWrapper().getWidth(true), publicationDetailPanel.getPubPanel()
							.getWrapper().getHeight(true));
					grid.setSize(publicationDetailPanel.getPubPanel()
							.getWrapper().getWidth(true), publicationDetailPanel.getPubPanel()
							.getWrapper().getHeight(true));
				}
				else if (documentDetailPanel!=null) {
					vp.setSize(documentDetailPanel.getWidth(true),
							documentDetailPanel.getHeight(true));
					cp.setSize(documentDetailPanel.getWidth(true),
							documentDetailPanel.getHeight(true));
					grid.setSize(documentDetailPanel.getWidth(true),
							documentDetailPanel.getHeight(true));
				}
				else if (spreadDetailPanel!=null) {
					vp.setSize(spreadDetailPanel.getWidth(true),
							spreadDetailPanel.getHeight(true));
					cp.setSize(spreadDetailPanel.getWidth(true),
							spreadDetailPanel.getHeight(true));
					grid.setSize(spreadDetailPanel.getWidth(true),
							spreadDetailPanel.getHeight(true));
				}
				else if (sizer!=null) {
					vp.setSize(sizer.getWidth(true),
							sizer.getHeight(true));
					cp.setSize(sizer.getWidth(true),
							sizer.getHeight(true));
					grid.setSize(sizer.getWidth(true),
							sizer.getHeight(true));
				}
			}

		});

		setBorders(true);

		// Sized from this component's size as it is now, before setSize below adopts the host's
		// size; later resize events update it from the host.
		cp = new ContentPanel();
		cp.setSize(getWidth(), getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolBar);
		cp.setHeaderVisible(false);

		vp = new Viewport();
		vp.setSize(getWidth(), getHeight(true));

		if (publicationDetailPanel!=null)
			setSize(publicationDetailPanel.getPubPanel().getWrapper().getWidth(true),
				publicationDetailPanel.getPubPanel().getWrapper().getHeight(true));
		else if (documentDetailPanel!=null)
			setSize(documentDetailPanel.getWidth(true),
					documentDetailPanel.getHeight(true));
		else if (spreadDetailPanel!=null)
			setSize(spreadDetailPanel.getWidth(true),
					spreadDetailPanel.getHeight(true));
		else if (sizer!=null)
			setSize(sizer.getWidth(true),
					sizer.getHeight(true));
		// The nesting is this, then cp with its fit layout and the toolbar on top, then vp, then
		// the grid.
		vp.add((Widget) grid);
		cp.add((Widget) vp);
		add(cp);
}

	/**
	 * This is the only way to set publicationDetailPanel; if it is set before render, createGrid
	 * sizes from the publication panel's wrapper, which takes priority over the other hosts.
	 */
	public void setPublicationDetailPanel(PublicationDetailPanel publicationDetailPanel) {
		this.publicationDetailPanel = publicationDetailPanel;
	}

	public PublicationDetailPanel getPublicationDetailPanel() {
		return publicationDetailPanel;
	}

	/**
	 * The button becomes visible only once createGrid places the toolbar in cp, so loader is
	 * already assigned whenever it can be clicked; load(null) runs the proxy again.
	 */
	private void createToolbar() {
		toolBar = new ToolBar();

		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("refresh_small.png")); //$NON-NLS-1$
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				loader.load(null);
			}
		});
		toolBar.add(reloadButton);
		toolBar.setHeight(25);

	}
}
