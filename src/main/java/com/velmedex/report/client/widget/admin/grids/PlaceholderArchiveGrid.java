/*
 * Shows the placeholder archive entries in an editable GXT grid, loaded over RPC from the
 * administrator service, with one checkbox per row for the entry's active flag. Each edit is kept
 * in changedModels under its placeholder ID, and the toolbar's save button sends all of them
 * through setPlaceholdersActive and then reloads. Turning a row off also decides its toDelete
 * flag: a single checkbox asks through a yes/no MessageBox, while "deselect all" opens a
 * DeletePlaceholderArchiveDataDialog for one active row at a time. The dialog is handed this grid;
 * changeModelToDelete records the answer and nextQuestion opens the dialog for the next row still
 * active. The constructor builds only the toolbar, and the grid, store and loader are created at
 * render.
 */
package com.velmedex.report.client.widget.admin.grids;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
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
import com.extjs.gxt.ui.client.store.Record;
import com.extjs.gxt.ui.client.store.StoreListener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.grid.CellSelectionModel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorGridCustom;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.PlaceholderArchiveModel;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.DeletePlaceholderArchiveDataDialog;
import com.velmedex.report.client.widget.admin.PlaceholdArchivePanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class PlaceholderArchiveGrid extends GridView {

	/**
	 * Model property used three ways: to find rows in the store, as the data index of the id
	 * column, and as the key handed to EditorGridCustom.
	 */
	private static final String PLACEHOLDER_ID = "placeholderID";

	/**
	 * Read from the GXT Registry when the object is built, so "administratorservice" must already
	 * be registered by then.
	 */
	private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry.get("administratorservice");

	private ToolBar toolbarIDinst;

	/**
	 * Assigned only in createGrid, which runs on render, so the toolbar buttons that call it rely
	 * on the grid having been rendered first.
	 */
	private ListLoader<ListLoadResult<PlaceholderArchiveModel>> loader = null;

	private EditorGridCustom<PlaceholderArchiveModel> grid;
	private ReportConstants constants = Report.constants;

	private LayoutContainer wrapper;

	private ContentPanel cp;

	private Viewport vp;

	private MessageBox box;

	private Menu contextMenu;

	/**
	 * When true, changeModelToDelete applies its answer to every active row instead of just the
	 * one model; it is reset to false after each answer.
	 */
	private boolean changesForAll;

	/**
	 * Holds the last answer given to changeModelToDelete; "deselect all" and nextQuestion reset it
	 * to false before they scan the rows.
	 */
	private boolean forAllActiveValue;

	/**
	 * Set once a delete dialog has been opened during a scan, so the remaining active rows are
	 * skipped until changeModelToDelete clears it.
	 */
	private boolean blockGUI = false;

	/**
	 * Keyed by placeholder ID, so a row edited several times is sent only once, with its latest
	 * state; the map is replaced only after a save succeeds.
	 */
	private HashMap<String, PlaceholderArchiveModel> changedModels = new HashMap<String, PlaceholderArchiveModel>();

	public boolean getChangesForAll() {
		return changesForAll;
	}

	public void setChangesForAll(boolean value) {
		this.changesForAll = value;
	}

	/**
	 * Only the toolbar is built here; the grid itself waits for onRender because its size is taken
	 * from the wrapper.
	 */
	public PlaceholderArchiveGrid(PlaceholdArchivePanel panel, LayoutContainer wrapper) {
		super();
		this.wrapper = wrapper;
		toolbarIDinst = new ToolBar();
		setChangesForAll(false);
		forAllActiveValue = false;
		setBorders(false);
		createToolbar();
	}

	public void allChanges(boolean change) {
		setChangesForAll(change);
	}

	/**
	 * In the single case the store's own instance is looked up by ID, then updated and committed,
	 * and nextQuestion moves on to the next active row. Otherwise every row that is active, or is
	 * m itself, is deactivated and given the answer. Example: with rows A and B active, C
	 * inactive, m = A, changesForAll = true and activity = true, A and B end up inactive with
	 * toDelete true, and C is unchanged.
	 */
	public void changeModelToDelete(boolean activity, PlaceholderArchiveModel m) {
		if (m != null && !getChangesForAll()) {
			PlaceholderArchiveModel model = grid.getStore().findModel(PLACEHOLDER_ID, m.getPlaceholderID());
			if (model != null) {
				model.setToDelete(activity);
				model.setActive(false);
				changedModels.put(model.getPlaceholderID(), model);
				grid.getStore().commitChanges();
				grid.getView().layout();
				grid.getView().refresh(false);
			}
			// Called even when no row matches, so the chain of questions goes on.
			nextQuestion();
		} else {
			List<PlaceholderArchiveModel> plArchivModels = grid.getStore().getModels();
			if (plArchivModels != null && !plArchivModels.isEmpty()) {
				for (PlaceholderArchiveModel model : plArchivModels) {
					if (model != null && (model.getActive() || model == m)) {
						model.setActive(false);
						// This uses the answer passed in as activity.
						model.setToDelete(activity);
						// A new Record wrapping the model is added to the modified list; the
						// select-all handler adds the store's own record instead.
						Record rec = new Record(model);
						grid.getStore().getModifiedRecords().add(rec);
						changedModels.put(model.getPlaceholderID(), model);
					}
				}
				grid.getView().layout();
				grid.getView().refresh(false);
			}
		}

		// Both branches end here: the answer is kept, the next call falls back to single mode, and
		// scans may open a dialog again.
		forAllActiveValue = activity;
		setChangesForAll(false);
		blockGUI = false;
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		createGrid();
		// Runs on every layout of this container, each time passing the grid to afterlayoutGrid.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	/**
	 * Chooses the type icon from relatedTo: "text" gives 201.gif, "imageframe" 203.gif,
	 * "textframe" 202.gif, and any other value keeps the 205.gif default.
	 */
	private GridCellRenderer<PlaceholderArchiveModel> cellRenderer = new GridCellRenderer<PlaceholderArchiveModel>() {
		public String render(PlaceholderArchiveModel model, String property,
				ColumnData config, int rowIndex, int colIndex,
				ListStore<PlaceholderArchiveModel> store,
				Grid<PlaceholderArchiveModel> grid) {
			String test = model.getRelatedTo();
			String val = "<img src=\"" + PriintSuiteUtils.ICON_PREFIX + "205.gif\" width=\"10\" height=\"10\" />";
			if (test.equals("text")) {
				val = "<img src=\"" + PriintSuiteUtils.ICON_PREFIX + "201.gif\" width=\"10\" height=\"10\" />";
			} else if (test.equals("imageframe")) {
				val = "<img src=\"" + PriintSuiteUtils.ICON_PREFIX + "203.gif\" width=\"10\" height=\"10\" />";
			} else if (test.equals("textframe")) {
				val = "<img src=\"" + PriintSuiteUtils.ICON_PREFIX + "202.gif\" width=\"10\" height=\"10\" />";
			}

			return val;
		}
	};
	private final static int WIDTH = 50;

	/**
	 * Builds a new CheckBox on every render, so after each refresh the box shows the model's
	 * current active flag. Unchecking an active row asks whether to delete; checking an inactive
	 * row makes it active and clears toDelete. Either way the model goes into changedModels.
	 */
	private GridCellRenderer<PlaceholderArchiveModel> cellRendererCheck = new GridCellRenderer<PlaceholderArchiveModel>() {
		public Object render(PlaceholderArchiveModel model, String property,
				ColumnData config, int rowIndex, int colIndex,
				ListStore<PlaceholderArchiveModel> store,
				final Grid<PlaceholderArchiveModel> grid) {
			final PlaceholderArchiveModel myModel = model;
			CheckBox cb = new CheckBox();
			cb.setValue(myModel.getActive());
			cb.addListener(Events.Change, new Listener<BaseEvent>() {
				public void handleEvent(BaseEvent be) {
					if (myModel != null) {
						if (myModel.getActive() == true) {
							// Kept in a field so the callback can close it; a new box is built for
							// each change.
							box = new MessageBox();
							box.setButtons("yesno");
							box.getDialog().getButtonById("yes").setText(Report.constants.yes());
							box.getDialog().getButtonById("no").setText(Report.constants.no());
							box.setIcon(MessageBox.QUESTION);
							box.setTitleHtml(constants.delete());
							box.setMessage(constants.delete() + " " + constants.all() + " for \"" + myModel.getName()
									+ "\" ?");
							box.addCallback(new Listener<MessageBoxEvent>() {
								@Override
								public void handleEvent(MessageBoxEvent be) {
									if ("yes".equals(be.getButtonClicked().getItemId())) {
										myModel.setToDelete(true);
										myModel.setActive(false);
										changedModels.put(myModel.getPlaceholderID(), myModel);
										box.close();
									} else {
										myModel.setActive(false);
										myModel.setToDelete(false);
										changedModels.put(myModel.getPlaceholderID(), myModel);
										box.close();
									}
								}
							});
							// The row is turned off before the question is shown, so whichever
							// button is pressed it stays inactive, and the answer only decides
							// toDelete.
							myModel.setActive(false);
							box.show();
						} else {
							Log.info("a6");
							myModel.setToDelete(false);
							myModel.setActive(true);
							changedModels.put(myModel.getPlaceholderID(), myModel);
						}
					}
				}
			});
			cb.setStyleAttribute("top", "0px");
			return cb;
		}
	};

	private void createGrid() {

		// Columns: fixed 40px type icon, name, id (only when the "Ids_visible" right exists with
		// read == 1), domain, and a fixed 50px checkbox column with no data index.
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		ColumnConfig column = new ColumnConfig();
		column.setHeaderText(constants.type());
		column.setWidth(40);
		column.setRenderer(cellRenderer);
		column.setResizable(false);
		column.setFixed(true);
		columnConfigs.add(column);
		columnConfigs.add(new ColumnConfig("name", constants.name(), WIDTH));
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
			ColumnConfig columnid = new ColumnConfig(PLACEHOLDER_ID, constants.id(), WIDTH);
			columnid.setResizable(false);
			columnid.setFixed(true);
			columnConfigs.add(columnid);
		}
		columnConfigs.add(new ColumnConfig("className", constants.domain(), WIDTH));
		column = new ColumnConfig();
		column.setRenderer(cellRendererCheck);
		column.setWidth(50);
		column.setResizable(false);
		column.setFixed(true);
		columnConfigs.add(column);
		RpcProxy<List<PlaceholderArchiveModel>> proxy = new RpcProxy<List<PlaceholderArchiveModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PlaceholderArchiveModel>> callback) {
				// Raises the wait index and masks the grid before calling the service; loadConfig
				// is not passed on, so every load fetches the full list.
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				adminService.getPlaceholderArchiveActivity(PriintSuite.getSessionID(),
						PriintSuiteUtils.getAsyncList(callback));
			}
		};
		ListStore<PlaceholderArchiveModel> store = new ListStore();
		loader = PriintSuiteUtils.getListLoader(proxy, this);
		// This store is bound to the loader, so each load result fills it; the store built on the
		// line above is not kept.
		store = new ListStore(loader);
		store.addStoreListener(new StoreListener<PlaceholderArchiveModel>() {
		});
		// Starts the first fetch as soon as the grid is built at render.
		loader.load(null);
		ColumnModel cm = new ColumnModel(columnConfigs);
		grid = new EditorGridCustom<PlaceholderArchiveModel>(store, cm, PLACEHOLDER_ID);
		grid.addListener(Events.CellClick, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// A cell click selects that cell's whole row and drops any other selection; the
				// selection model is cast through Object to reach getSelectCell.
				int row = ((CellSelectionModel) (Object) grid.getSelectionModel()).getSelectCell().row;
				grid.getSelectionModel().select(row, false);
			}
		});

		grid.setBorders(false);
		grid.getView().setForceFit(true);
		// Grid is the wrapper's inner width minus 420 and its height minus 70; e.g. a 1000x600
		// wrapper gives a 580x530 grid inside a 580x600 container. The resize listeners reapply
		// the same formulas.
		grid.setSize(wrapper.getWidth(true) - 420, wrapper.getHeight(true) - 70);
		grid.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				grid.setSize(wrapper.getWidth(true) - 420, wrapper.getHeight(true) - 70);
			}
		});

		setLayout(new FitLayout());
		setSize(wrapper.getWidth(true) - 420, wrapper.getHeight(true));
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				setSize(wrapper.getWidth(true) - 420, wrapper.getHeight(true));
			}
		});

		this.setBorders(false);
		cp = new ContentPanel();
		cp.setSize(this.wrapper.getWidth() - 420, wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbarIDinst);
		cp.setHeaderVisible(false);

		vp = new Viewport();
		vp.setSize(this.wrapper.getWidth() - 420, wrapper.getHeight(true));
		// A viewport resize resizes the viewport, the content panel and the grid together, so all
		// three stay in step.
		vp.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				vp.setSize(wrapper.getWidth() - 420, wrapper.getHeight(true));
				cp.setSize(wrapper.getWidth() - 420, wrapper.getHeight(true));
				grid.setSize(wrapper.getWidth(true) - 420, wrapper.getHeight(true) - 70);
			}
		});

		contextMenu = new Menu();
		MenuItem selectAllItem = new MenuItem(constants.select() + " " + constants.all());

////////////////////////////////////////////////////
///////// listener for selectAllItem menu //////////
////////////////////////////////////////////////////
		selectAllItem.addListener(Events.Select, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				List<PlaceholderArchiveModel> plArchivModels = grid.getStore().getModels();
				if (plArchivModels != null && !plArchivModels.isEmpty()) {
					for (PlaceholderArchiveModel model : plArchivModels) {
						if (model != null && model.getActive() == false) {
							model.setToDelete(false);
							model.setActive(true);
							grid.getStore().getModifiedRecords().add(grid.getStore().getRecord(model));
							changedModels.put(model.getPlaceholderID(), model);							
						}
					}
				}
				grid.getView().layout();
				grid.getView().refresh(false);
			}
		});
		contextMenu.add(selectAllItem);

////////////////////////////////////////////////////
/////// listener for deselectAllItem menu //////////
////////////////////////////////////////////////////
		MenuItem deselectAllItem = new MenuItem(constants.deselectAll());
		// Since changesForAll is cleared first, the first active row met is turned off and goes to
		// the dialog, and blockGUI then skips all later rows. Rows scanned before it get toDelete
		// false. Example: A inactive, B active, C active gives A toDelete false, a dialog for B,
		// and C left for nextQuestion. blockGUI is not reset here, so while a dialog is still open
		// this handler changes nothing.
		deselectAllItem.addListener(Events.Select, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				setChangesForAll(false);
				forAllActiveValue = false;
				List<PlaceholderArchiveModel> plArchivModels = grid.getStore().getModels();
				if (plArchivModels != null && !plArchivModels.isEmpty()) {
					for (PlaceholderArchiveModel model : plArchivModels) {
						if (model != null) {
							if (!blockGUI) {
								if (model.getActive() == true) {
									if (getChangesForAll() == true) {
										model.setActive(false);
										model.setToDelete(forAllActiveValue);
										Record rec = new Record(model);
										grid.getStore().getModifiedRecords().add(rec);
									} else {
										model.setActive(false);
										DeletePlaceholderArchiveDataDialog dialog = new DeletePlaceholderArchiveDataDialog(
												PlaceholderArchiveGrid.this, model);
										dialog.setModal(true);
										dialog.show();
										blockGUI = true;
									}
								} else {
									model.setToDelete(false);
								}
							}
						}
					}
					grid.getView().layout();
					grid.getView().refresh(false);
				}
			}
		});
		contextMenu.add(deselectAllItem);
		///////////////////////////////////////////////////////////////////
		grid.setContextMenu(contextMenu);
		vp.add(grid);
		cp.add(vp);
		this.add(cp);
	}

	/* asks, one model at a time, about the remaining active models */
	private void nextQuestion() {
		setChangesForAll(false);
		blockGUI = false;
		forAllActiveValue = false;
		List<PlaceholderArchiveModel> plArchivModels = grid.getStore().getModels();
		if (plArchivModels != null && !plArchivModels.isEmpty()) {
			for (PlaceholderArchiveModel model : plArchivModels) {
				if (model != null) {
					if (!blockGUI) {
						if (model.getActive() == true) {
							if (getChangesForAll() == true) {
								model.setActive(false);
								model.setToDelete(forAllActiveValue);
								Record rec = new Record(model);
								grid.getStore().getModifiedRecords().add(rec);
							} else {
								model.setActive(false);
								DeletePlaceholderArchiveDataDialog dialog = new DeletePlaceholderArchiveDataDialog(
										PlaceholderArchiveGrid.this, model);
								dialog.setModal(true);
								dialog.show();
								blockGUI = true;
							}
						} else {
							model.setToDelete(false);
						}
					}
				}
			}
			grid.getView().layout();
			grid.getView().refresh(false);
		}
	}

	/**
	 * Reload fetches the list again without clearing changedModels, so unsaved edits are still
	 * sent by the next save.
	 */
	private void createToolbar() {
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				loader.load(null);
			}
		});

		Button saveButton = new Button();
		saveButton.setToolTip(constants.save());
		saveButton.setWidth(25);
		saveButton.setEnabled(false);
		// Save is enabled only when the "SubMenu_PlaceholderArchive" right exists with exec == 1.
		if (null != PriintSuite.getSubMenuRights().get("SubMenu_PlaceholderArchive")) {
			if (1 == PriintSuite.getSubMenuRights().get("SubMenu_PlaceholderArchive").getExec()) {
				saveButton.setEnabled(true);
			}
		}
		saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
		saveButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Null entries are dropped and nothing is sent if the map is empty. Both outcomes
				// reload the grid from the server, but only success empties changedModels, so
				// after a failure the same changes are sent again on the next save.
				Collection<PlaceholderArchiveModel> recordList = changedModels.values();
				if (recordList != null && !recordList.isEmpty()) {
					/* make the list for to setPlaceholdersActive(...) */
					List<PlaceholderArchiveModel> recList = new ArrayList<PlaceholderArchiveModel>();
					for (PlaceholderArchiveModel sinMOdel : recordList) {
						if (sinMOdel != null) {
							recList.add(sinMOdel);
						}
					}
					adminService.setPlaceholdersActive(PriintSuite.getSessionID(), recList,
							new AsyncCallback<Boolean>() {
						@Override
						public void onFailure(Throwable caught) {
							PriintSuiteUtils.invocationErrorHandling(caught);
							loader.load();
						}

						@Override
						public void onSuccess(Boolean result) {
							loader.load();
							changedModels = new HashMap<String, PlaceholderArchiveModel>();
						}
					});
				}
			}
		});

		toolbarIDinst.add(reloadButton);
		toolbarIDinst.add(saveButton);
		toolbarIDinst.setHeight(25);
	}

}
