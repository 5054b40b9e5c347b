package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.publication.client.widget.dialog.AddTodoDialog;
import com.velmedex.publication.client.widget.panel.DocumentDetailPanel;
import com.velmedex.publication.client.widget.panel.DocumentsDetailPanel;
import com.velmedex.publication.client.widget.panel.PublicationDetailPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.TaskModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentTodoGrid extends ContentPanel {

	/**
	 * Prefixes for the log lines written by the three openTab methods before they compare ids.
	 */
	private static final String TO_DO_MODEL_GET_ID = "toDoModel.getId()->";

	private static final String TAKS_MODEL_GET_WORK_ITEM_XTODO_ID = "taksModel.getWorkItemXtodoID()->";

	/**
	 * Grid, store, column model and loader are built only in createGrid, so they stay null until
	 * the panel has been rendered.
	 */
	private TreeGridCustom<ToDoModel> grid;
	private TreeStore<ToDoModel> store;

	private ColumnModel cm;
	private TreeLoader<ToDoModel> loader = null;

	private String publicationId;

	private String documentId;

	private ReportConstants constants = Report.constants;

	/**
	 * Supplies the write right that enables the add button and is handed to AddTodoDialog.
	 */
	private PubTreeGridItemModel pubTreeGridItemModel = null;

	// der Publicationpanel zu dem das Tabpanel gehoert
	private PublicationDetailPanel publicationDetailPanel = null;

	// das Documentdetailpanel zu dem das TAbpanel gehoert
	private DocumentDetailPanel documentDetailPanel = null;

	// Check Button um alle User dargestellt zu bekommen
	private CheckBox cbShowAll = new CheckBox();
	// Check Button um alle abgeschlossenen dargestellt zu bekommen
	private CheckBox cbShowFinished = new CheckBox();

	private ToolBar toolBarTodo = new ToolBar();

	private boolean showAddButton = true;

	// Add Button to add a new Todo
	private Button addButton = new Button();

	/**
	 * Default size; the constructors may replace the width, and createGrid substitutes 1290 when
	 * the width ended up as 0.
	 */
	private int panelWidth = 1200;
	private int panelHeight = 350;

	/**
	 * Number of loads still running: the proxy adds one per request and unmaskComponent removes
	 * one per Load or LoadException, so the mask stays until all have returned.
	 */
	private int waitIndex = 0;

	private DocumentsDetailPanel documentsDetailPanel;

	/** Message Box to show that the loads is in progress. */
	private final static MessageBox boxLoadInProgress = MessageBox.wait(
			Report.constants.progress(), Report.constants.loading(),
			Report.constants.operating());

	/**
	 * Shared setup for all public constructors; the show-all box is enabled only when the right
	 * WFM_TASKS_CHECKBOX_SHOWALL exists and its update flag is 1.
	 */
	private DocumentTodoGrid() {
		boxLoadInProgress.close();
		cbShowAll = new CheckBox();
		cbShowAll.setEnabled(true);
		cbShowAll.setValue(false);
		cbShowAll.setBoxLabel(constants.showAll());
		cbShowFinished = new CheckBox();
		cbShowFinished.setEnabled(true);
		cbShowFinished.setValue(false);
		cbShowFinished.setBoxLabel(constants.showCompleted());

		if (PriintSuite.getSubMenuRights().get("WFM_TASKS_CHECKBOX_SHOWALL") != null
				&& PriintSuite.getSubMenuRights()
						.get("WFM_TASKS_CHECKBOX_SHOWALL").getUpdate() == 1) {
			// der user hat das Recht um die Checkbox alle anzuzeigen zu
			// aktivieren
			cbShowAll.setEnabled(true);
		} else {
			// der User hat kein Recht die Checkbox alle anzuzeigen zu
			// aktivieren
			cbShowAll.setEnabled(false);
		}
	}

	/**
	 * Publication mode; publicationDetailPanel must not be null because its tree grid is read
	 * without checks. Width is the wrapper width minus the tree panel width, e.g. 1500 - 300 gives
	 * 1200.
	 */
	public DocumentTodoGrid(String publicationId,
			PubTreeGridItemModel pubTreeGridItemModel,
			PublicationDetailPanel publicationDetailPanel, boolean showAddButton) {

		this();
		this.publicationId = publicationId;
		this.publicationDetailPanel = publicationDetailPanel;
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.showAddButton = showAddButton;
		panelWidth = publicationDetailPanel.getPublicationTreeGrid().getWrapper().getWidth(true) - publicationDetailPanel.getPublicationTreeGrid().getTreePanelWidth();
		setSize(panelWidth, panelHeight);

		// Recomputes the same width on every resize and applies it to the grid, which therefore
		// has to exist already, i.e. the panel must have been rendered.
		addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				grid.setSize(publicationDetailPanel.getPublicationTreeGrid()
						.getWrapper()
						.getWidth(true)
						- publicationDetailPanel.getPublicationTreeGrid()
								.getTreePanelWidth(), panelHeight);

			}
		});

	}

	/**
	 * Document mode inside a DocumentDetailPanel; the width is derived only when the whole chain
	 * to the wrapper is non-null, otherwise the default 1200 stays.
	 */
	public DocumentTodoGrid(String documentId,
			PubTreeGridItemModel pubTreeGridItemModel,
			DocumentDetailPanel documentDetailPanel, boolean showAddButton) {
		this();
		this.documentDetailPanel = documentDetailPanel;
		this.documentId = documentId;
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.showAddButton = showAddButton;

		if (documentDetailPanel != null
				&& documentDetailPanel.getPublicationTreeGrid() != null
				&& documentDetailPanel.getPublicationTreeGrid().getWrapper() != null) {
			panelWidth = documentDetailPanel.getPublicationTreeGrid()
					.getWrapper().getWidth(true)
					- documentDetailPanel.getPublicationTreeGrid()
							.getTreePanelWidth();
		}
		setSize(panelWidth, panelHeight);
	}

	/**
	 * Document mode inside a DocumentsDetailPanel; its own width is used only when positive, e.g.
	 * 0 before layout keeps 1200.
	 */
	public DocumentTodoGrid(String documentId,
			PubTreeGridItemModel pubTreeGridItemModel,
			DocumentsDetailPanel documentsDetailPanel, boolean showAddButton) {
		this();
		this.documentsDetailPanel = documentsDetailPanel;
		this.documentId = documentId;
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.showAddButton = showAddButton;

		if (documentsDetailPanel != null && documentsDetailPanel.getWidth(true) > 0) {
			panelWidth = documentsDetailPanel.getWidth(true);
		}
		setSize(panelWidth, panelHeight);
	}

	/**
	 * Does nothing before rendering, since the loader is created in createGrid.
	 */
	public void loaderLoad() {
		if (loader != null) {
			loader.load();
		}
	}

	/**
	 * Returns the same button instance that createToolbarTodo configures and adds to the toolbar.
	 */
	public Button getAddButton() {
		return addButton;
	}

	/** 
	 * user defined grid cell renderer. 
	 */
	private GridCellRenderer<ToDoModel> cellRenderer = new GridCellRenderer<ToDoModel>() {  

        public String render(ToDoModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<ToDoModel> store, Grid<ToDoModel> grid) {  
            return "<span style='background-color:"+model.getTodoStatusColor() + ";color:black;'>"+model.getTargetDate()+"</span>";
        }  
	}; 
	
	/**
	 * The grid is built after the superclass has created the element; after each layout the
	 * utility restyles the grid rows with a 14px height.
	 */
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");
			}
		});
	}

	/**
	 * Enabled state of the add button follows the write right of the item model, so
	 * pubTreeGridItemModel must be set before this call.
	 */
	public void createToolbarTodo() {

		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.setEnabled(pubTreeGridItemModel.getWriteRight());
		addButton.setToolTip(constants.add() + " " + constants.todos());
		addButton.setWidth(25);
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				if (publicationId == null) {
					if (documentDetailPanel != null) {
						Report.wfService.hasTodoByObjectId(
								Report.getSessionID(), documentId,
								new AsyncCallback<Boolean>() {

									public void onFailure(Throwable caught) {

										PriintSuiteUtils
												.invocationErrorHandling(caught);
									}

									public void onSuccess(Boolean result) {
										if (!result) {
											AddTodoDialog addTodoDialog = new AddTodoDialog(
													pubTreeGridItemModel,
													documentDetailPanel,
													DocumentTodoGrid.this);
											addTodoDialog.setVisible(true);
										} else {
											PriintSuiteUtils.showInfoMessage(
													"",
													constants
															.theWorkflowProcessAlreadyExists());
											addButton.setEnabled(false);
										}
									}
								});
					} else if (documentsDetailPanel != null) {
						Report.wfService.hasTodoByObjectId(
								Report.getSessionID(), documentId,
								new AsyncCallback<Boolean>() {

									public void onFailure(Throwable caught) {

										PriintSuiteUtils
												.invocationErrorHandling(caught);
									}

									public void onSuccess(Boolean result) {
										if (!result) {
											AddTodoDialog addTodoDialog = new AddTodoDialog(
													pubTreeGridItemModel,
													documentsDetailPanel,
													DocumentTodoGrid.this);
											addTodoDialog.setVisible(true);
										} else {
											PriintSuiteUtils.showInfoMessage(
													"",
													constants
															.theWorkflowProcessAlreadyExists());
											addButton.setEnabled(false);
										}
									}
								});
					}
				}
			}
		});

		// Reload simply reruns the loader, which rereads the current checkbox values and id.
		Button reload = new Button();
		reload.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reload.setToolTip(constants.reload());
		reload.setWidth(25);
		reload.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				loader.load();

			}
		});

		// These new checkboxes replace the ones built in the private constructor; the show-all box
		// keeps its enabled state. The loader reads whichever boxes the fields hold at the moment it runs.
		boolean showAllEnabled = cbShowAll.isEnabled();
		cbShowAll = new CheckBox();
		cbShowAll.setEnabled(showAllEnabled);
		cbShowAll.setValue(false);
		cbShowAll.setBoxLabel(constants.showAll());
		cbShowAll.addListener(Events.Change, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				loader.load();
			}
		});
		cbShowFinished = new CheckBox();
		cbShowFinished.setEnabled(true);
		cbShowFinished.setValue(false);
		cbShowFinished.setBoxLabel(constants.finished());
		cbShowFinished.addListener(Events.Change, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				loader.load();
			}
		});

		// The add button is optional, reload and both filters are always added; setTopComponent
		// places the toolbar above the grid.
		if (showAddButton) {
			toolBarTodo.add(addButton);
		}
		toolBarTodo.add(reload);
		toolBarTodo.add(cbShowAll);
		toolBarTodo.add(cbShowFinished);
		setTopComponent(toolBarTodo);

	}

	/**
	 * Lets the utility wrap the loader callback before it is passed to the service.
	 */
	private AsyncCallback<List<ToDoModel>> getAsyncList(
			AsyncCallback<List<ToDoModel>> callBack) {
		return PriintSuiteUtils.getAsyncList(callBack);
	}

	/**
	 * Builds columns, data pipeline and grid, then starts the first load; called once from
	 * onRender.
	 */
	private void createGrid() {

		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

		// IDs, wenn ich das Ansichtsrecht darauf habe
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible")
						.getRead()) {
			columnConfigs.add(new ColumnConfig("id", Report.constants.id(), 100));
		}
		// im Dokumente Tab ist der Name des Dokumentes nicht notwendig
		// im Publication Panel Tab ist der Name des Dokumentes sinnvoll
		// um zu wissen zu welchem Dokument welches
		// Todo gehoert
		if (null != publicationDetailPanel) {

			// Only publication mode shows the document name, because there the rows can belong to
			// different documents.
			ColumnConfig column = new ColumnConfig("visibleLabel",
					constants.documentName(), 160);
			column.setMenuDisabled(true);

			columnConfigs.add(column);
		}

		ColumnConfig column = new ColumnConfig("processname",
				constants.processName(), 130);
		column.setMenuDisabled(true);
		columnConfigs.add(column);

		column = new ColumnConfig("todoname", constants.todo(), 160);
		column.setMenuDisabled(true);
		column.setRenderer(new TreeGridCellRenderer());
		columnConfigs.add(column);

		column = new ColumnConfig("startdate", constants.startDate(), 130);
		column.setMenuDisabled(true);
		columnConfigs.add(column);

		column = new ColumnConfig("targetdate", constants.targetDate(), 130);
		column.setMenuDisabled(true);
		column.setRenderer(cellRenderer);
		columnConfigs.add(column);

		column = new ColumnConfig("finisheddate", constants.finishedDate(), 130);
		column.setMenuDisabled(true);

		columnConfigs.add(column);

		cm = new ColumnModel(columnConfigs);

		// Runs for every load: it increments waitIndex and masks the panel before the server call,
		// so each request is paired with one unmaskComponent on Load or LoadException.
		RpcProxy<List<ToDoModel>> proxy = new RpcProxy<List<ToDoModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<ToDoModel>> callback) {

				waitIndex ++;				
				mask(PriintSuiteUtils.getMask());
				
				String userID = Report.getUserId();
				if (cbShowAll != null && cbShowAll.getValue()) {
					userID = "";
				}

				// A null checkbox value is sent as false, so the finished filter defaults to off.
				if (publicationId != null) {
					Report.wfService
							.getDocumentsToDo4Publication(
									PriintSuite.getSessionID(), publicationId,
									userID,
									(cbShowFinished.getValue() != null) ? cbShowFinished
											.getValue() : false,
									getAsyncList(callback));
				} else {
					Report.wfService.getDocumentTodos(PriintSuite
							.getSessionID(), documentId, userID,
							(cbShowFinished.getValue() != null) ? cbShowFinished
									.getValue() : false, getAsyncList(callback));

				}
			}
		};

		loader = new BaseTreeLoader<ToDoModel>(proxy);

		// Both success and failure end the wait, otherwise a failed request would leave the panel
		// masked.
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {

				unmaskComponent();
			}
		});
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {

				unmaskComponent();

			}
		});

		store = new TreeStore<ToDoModel>(loader);

		grid = new TreeGridCustom<ToDoModel>(store, cm, "id") {

			@Override
			public void onBrowserEvent(Event be) {

				int eventType = DOM.eventGetType(be);
				be.preventDefault();

				if (eventType == Event.ONDBLCLICK) {
					final ToDoModel toDoModel = grid
							.getSelectionModel().getSelectedItem();
					// A double click without a selected row ends here with no server call.
					if (toDoModel == null) {
						return;
					}

					Report.wfService.getActiveTaskForPersonByObjectId(Report
							.getSessionID(), toDoModel.getObjectId(), Report
							.getUserId(), new AsyncCallback<TaskModel>() {

						public void onFailure(Throwable caught) {
							PriintSuiteUtils.invocationErrorHandling(caught);
						}

						// Each public constructor sets only one of the three host panels, so only
						// one of these branches runs.
						public void onSuccess(TaskModel taksModel) {
							if (null != documentDetailPanel) {
								openTabInDocumentDetailPanel(toDoModel,
										taksModel);

							}
							if (null != documentsDetailPanel) {
								openTabInDocumentsDetailPanel(toDoModel,
										taksModel);
							}
							if (null != publicationDetailPanel) {
								openTabInPublicationDetailPanel(toDoModel,
										taksModel);
							}
						}
					});
				} else {
					super.onBrowserEvent(be);
				}
			}
		};

		// icon depending on job
		grid.setIconProvider(new ModelIconProvider<ToDoModel>() {
			public AbstractImagePrototype getIcon(ToDoModel model) {
				if (Boolean.TRUE == model.isServerJob())
					return PriintSuiteUtils.getTreeIcon("exec.png");
				return PriintSuiteUtils.getTreeIcon("user_small_on.png");
			}
		});

		grid.setBorders(true);
		grid.setTrackMouseOver(false);
		grid.setStripeRows(true);
		grid.setBorders(true);
		grid.getTreeView().setForceFit(true);

		grid.setAutoExpandColumn("todoname");
		grid.setBorders(true);
		// Ersatzbreite, falls das Panel keine Breite hat
		if (panelWidth == 0)
			panelWidth = 1290;
		grid.setSize(panelWidth, panelHeight);
		// The first load starts here, before the layout is set and the grid is added to the panel.
		loader.load();
		setLayout(new FitLayout());
		setScrollMode(Style.Scroll.AUTOY);

		setBorders(false);
		setHeadingText(constants.document() + " " + constants.todos());
		setHeaderVisible(true);
		add(grid);
	}

	private void openTabInPublicationDetailPanel(ToDoModel toDoModel,
			TaskModel taksModel) {

		if (taksModel != null) {
			Log.info(TAKS_MODEL_GET_WORK_ITEM_XTODO_ID
					+ taksModel.getWorkItemXtodoID());
			Log.info(TO_DO_MODEL_GET_ID + toDoModel.getId());
			// equals is called on the task's id, so this relies on the task carrying a work item
			// id.
			if (taksModel.getWorkItemXtodoID().equals(toDoModel.getId())) {
				// dann ist der Benutzer gerade in dem Schritt drinnen da er
				// seine Aufgabe hat
				publicationDetailPanel.openDocumentTodoPanel(toDoModel.getId(),
						true);
			} else {
				publicationDetailPanel.openDocumentTodoPanel(toDoModel.getId(),
						false);

			}
		} else {
			publicationDetailPanel.openDocumentTodoPanel(toDoModel.getId(),
					false);
		}
	}

	private void openTabInDocumentDetailPanel(ToDoModel toDoModel,
			TaskModel taksModel) {

		if (taksModel != null) {
			Log.info(TAKS_MODEL_GET_WORK_ITEM_XTODO_ID
					+ taksModel.getWorkItemXtodoID());
			Log.info(TO_DO_MODEL_GET_ID + toDoModel.getId());
			if (taksModel.getWorkItemXtodoID().equals(toDoModel.getId())) {
				// dann ist der Benutzer gerade in dem Schritt drinnen da er
				// seine Aufgabe hat
				documentDetailPanel.openDocumentTodoPanel(toDoModel.getId(),
						true);
			} else {
				documentDetailPanel.openDocumentTodoPanel(toDoModel.getId(),
						false);

			}
		} else {
			documentDetailPanel.openDocumentTodoPanel(toDoModel.getId(), false);
		}
	}

	private void openTabInDocumentsDetailPanel(ToDoModel toDoModel,
			TaskModel taksModel) {

		if (taksModel != null) {
			Log.info(TAKS_MODEL_GET_WORK_ITEM_XTODO_ID
					+ taksModel.getWorkItemXtodoID());
			Log.info(TO_DO_MODEL_GET_ID + toDoModel.getId());
			if (taksModel.getWorkItemXtodoID().equals(toDoModel.getId())) {
				// dann ist der Benutzer gerade in dem Schritt drinnen da er
				// seine Aufgabe hat
				documentsDetailPanel.openDocumentTodoPanel(toDoModel.getId(),
						true);
			} else {
				documentsDetailPanel.openDocumentTodoPanel(toDoModel.getId(),
						false);

			}
		} else {
			documentsDetailPanel.openDocumentTodoPanel(toDoModel.getId(), false);
		}
	}

	/**
	 * Uses <= 0 rather than == 0 so that extra decrements still remove the mask; with two loads
	 * pending, the first return leaves 1 and keeps the mask, the second reaches 0 and unmasks.
	 */
	private void unmaskComponent() {
		waitIndex --;
		if (waitIndex <= 0) {
			unmask();
		}
	}
	
}
