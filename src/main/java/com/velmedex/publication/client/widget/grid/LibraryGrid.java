/*
 * Shows the libraries linked to one publication in a grid, with a toolbar to reload, to link more
 * libraries through a dialog and to unlink the selected ones. The constructor builds the toolbar.
 * The grid, its RPC-backed loader and the nested panels are built only when the component renders,
 * so the loader and grid fields stay null until then. Each load masks the component and asks the
 * publication service for the libraries of the publication's ID. All widths are the wrapper width
 * minus treeWidth plus 2, recomputed on every resize, so a new treeWidth shows only after the next
 * render or resize.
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
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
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
import com.velmedex.publication.client.model.LibraryModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.dialog.LibraryForPublicationDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class LibraryGrid extends GridView {
	/**
	 * Pixels taken off the wrapper height for the grid only; the panel and viewport keep the full
	 * wrapper height.
	 */
	private static final int HEIGHT = 140;
	private ToolBar toolbarLibraryDoc;
	private ListLoader<ListLoadResult<LibraryModel>> loader = null;
	private GridCustom<LibraryModel> grid;
	private LayoutContainer wrapper;
	private ListStore<LibraryModel> store;
	private ContentPanel cp;
	private Viewport vp;
	private PubTreeGridItemModel publicationItem;
	/**
	 * Width in pixels left for a tree beside this grid; every width computed here is the wrapper
	 * width minus this value plus 2.
	 */
	private int treeWidth = 420;
	private ReportConstants constants = Report.constants;

	/**
	 * The loader is created in createGrid during rendering, so this needs an already rendered
	 * grid.
	 */
	public void loaderLoad() {
		loader.load();
	}

	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}

	/**
	 * publicationItem is stored before createToolbar runs because the toolbar reads its write
	 * right at once and its ID and name later in the button listeners.
	 */
	public LibraryGrid(final LayoutContainer wrapper,
			PubTreeGridItemModel publicationItem) {
		this.wrapper = wrapper;
		toolbarLibraryDoc = new ToolBar();
		this.publicationItem = publicationItem;
		setBorders(false);
		createToolbar();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	/**
	 * Builds the grid, its loader and the surrounding panels
	 */
	private void createGrid() {

		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		ColumnConfig columnId;
		ColumnConfig columnName;
		ColumnConfig columnStatus;
		ColumnConfig columnValidFor;
		ColumnConfig columnCreatedby;
		ColumnConfig columnCreatedon;
		// The ID column appears only when the Ids_visible submenu right exists and its read flag
		// is exactly 1; the null test comes first so a missing entry is never dereferenced.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == (PriintSuite.getSubMenuRights()
						.get("Ids_visible")).getRead().intValue()) {
			columnId = new ColumnConfig("id", constants.id(), 30);
			// Its 30 px width stays fixed while force-fit spreads the remaining width over the
			// other columns.
			columnId.setFixed(true);
			columnConfigs.add(columnId);
		}

		// With force-fit on, these widths of 60 and 50 act as proportions of the available width
		// rather than exact pixel sizes.
		columnName = new ColumnConfig("name", constants.name(), 60);
		columnConfigs.add(columnName);
		columnStatus = new ColumnConfig("statusName", constants.status(), 50);
		columnConfigs.add(columnStatus);
		columnValidFor = new ColumnConfig("validForName", constants.validFor(),
				50);
		columnConfigs.add(columnValidFor);
		columnCreatedby = new ColumnConfig("createdby", constants.createdBy(),
				50);
		columnConfigs.add(columnCreatedby);
		columnCreatedon = new ColumnConfig("createdon", constants.createdOn(),
				50);
		columnConfigs.add(columnCreatedon);

		// Every load raises the wait counter and masks the component before the asynchronous call;
		// the loader's callback is wrapped by getAsyncList before the service receives it.
		RpcProxy<List<LibraryModel>> proxy = new RpcProxy<List<LibraryModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<LibraryModel>> callback) {
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				Log.info("getLibraries " + Report.getSessionID());
				PriintPublication.publicationService.getLibraries(
						Report.getSessionID(), publicationItem.getId(),
						PriintSuiteUtils.getAsyncList(callback));
			}
		};

		loader = PriintSuiteUtils.getListLoader(proxy, this);

		// Binding the store to the loader makes each load result refill the grid; the load(null)
		// right after fetches the first list.
		store = new ListStore<LibraryModel>(loader);
		loader.load(null);

		final ColumnModel cm = new ColumnModel(columnConfigs);
		grid = new GridCustom<LibraryModel>(store, cm, "id");

		grid.getView().setForceFit(true);
		// Example: a wrapper 1200 px wide and 600 px high with treeWidth 420 gives a grid of 782
		// by 460.
		grid.setSize(wrapper.getWidth(true) - treeWidth + 2,
				wrapper.getHeight(true) - HEIGHT);

		setLayout(new FitLayout());
		// This listener is registered before cp and vp are created, so each field is null-checked;
		// each resize recomputes all three sizes from the wrapper, and only the grid loses HEIGHT.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (LibraryGrid.this != null) {
					if (LibraryGrid.this.vp != null) {
						vp.setSize(
								wrapper.getWidth(true) - treeWidth + 2,
								wrapper.getHeight(true));
					}
					if (LibraryGrid.this.cp != null) {
						cp.setSize(
								wrapper.getWidth(true) - treeWidth + 2,
								wrapper.getHeight(true));
					}
					if (LibraryGrid.this.grid != null) {
						grid.setSize(
								wrapper.getWidth(true) - treeWidth + 2,
								wrapper.getHeight(true)
										- HEIGHT);
					}
				}
			}

		});

		setBorders(false);
		cp = new ContentPanel();
		cp.setSize(wrapper.getWidth(true) - treeWidth + 2,
				wrapper.getHeight(true));

		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbarLibraryDoc);
		cp.setHeaderVisible(false);
		// The nesting is this container (fit layout), then cp with the toolbar on top, then vp,
		// then the grid; vp starts at the full wrapper width and gets the narrower panel width on
		// the first resize.
		vp = new Viewport();
		vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		vp.add((Widget) grid);
		cp.add((Widget) vp);

		add(cp);
	}

	/**
	 * Create a ToolbarItem with specified actions
	 */
	private void createToolbar() {

		Button addButton = new Button();
		addButton.setToolTip(constants.add());
		addButton.setWidth(25);
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("link.png"));
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// The dialog receives this grid together with the publication's ID and name, so it
				// can refer back to this grid.
				LibraryForPublicationDialog libDialog = new LibraryForPublicationDialog(
						LibraryGrid.this, publicationItem.getId(),
						publicationItem.getName());
				libDialog.show();

			}
		});
		// The button starts disabled and is enabled only when the LIBRARY_GRID right exists with
		// update flag 1 and the publication grants write access; the delete button uses the same
		// test.
		addButton.disable();
		if (null != PriintSuite.getSubMenuRights().get("LIBRARY_GRID")
				&& 1 == (PriintSuite.getSubMenuRights()
						.get("LIBRARY_GRID")).getUpdate()
						.intValue() && publicationItem.getWriteRight()) {
			addButton.enable();
		}

		Button deleteButton = new Button();
		deleteButton.setToolTip(constants.delete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("remove_small.png"));
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				final List<LibraryModel> selectedItems = grid
						.getSelectionModel().getSelectedItems();
				// A null or empty selection only shows a please-select message and makes no
				// service call.
				if (null != selectedItems && !selectedItems.isEmpty()) {
					showQuestionAndDelete(selectedItems);
				} else {
					PriintSuiteUtils.showInfoMessage("",
							constants.pleaseSelect());
				}
			}

			private void showQuestionAndDelete(
					final List<LibraryModel> selectedItems) {
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
					public void handleEvent(MessageBoxEvent event) {
						// Only a yes answer proceeds; null entries in the selection are skipped,
						// so the ID list can be shorter than the selection.
						if ("yes".equals(event.getButtonClicked().getItemId())) {
							List<Integer> unselectList = new ArrayList<Integer>();
							for (int index = 0; index < selectedItems.size(); index++) {
								LibraryModel m = selectedItems.get(index);
								if (null != m) {
									unselectList.add(m.getID());
								}
							}

							// The unlink call passes a null second list and false, and its
							// callback is built around this grid's loader.
							PriintPublication.publicationService
									.linkUnlinkLibraryForPublication(Report
											.getSessionID(), publicationItem
											.getId(), unselectList, null,
											false,
											PriintSuiteUtils
													.getAsyncBooleanOnSuccesLoaderListLoad(
															loader, false));
						}
					}
				};

				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener);
			}
		});

		deleteButton.disable();
		if (null != PriintSuite.getSubMenuRights().get("LIBRARY_GRID")
				&& 1 == (PriintSuite.getSubMenuRights()
						.get("LIBRARY_GRID")).getUpdate().intValue()
				&& publicationItem.getWriteRight()) {
			deleteButton.enable();
		}

		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Reloads with a null config, the same call used for the first load.
				loader.load(null);
			}
		});

		toolbarLibraryDoc.add(reloadButton);
		toolbarLibraryDoc.add(addButton);
		toolbarLibraryDoc.add(deleteButton);

		toolbarLibraryDoc.setHeight(25);
	}

}
