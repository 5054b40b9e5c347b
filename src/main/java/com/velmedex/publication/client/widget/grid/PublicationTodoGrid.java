/*
 * Shows the to-do items of one publication in a GXT tree grid. Items are fetched by an RPC proxy,
 * pass through a tree loader and land in a tree store. The constructor stores the publication id
 * and the owning panels and sizes the panel; onRender builds the grid, and createToolbarTodo must
 * be called separately to install the toolbar. The reload button, both checkboxes and loaderLoad
 * all call loader.load, and the proxy reads the current checkbox values on every load.
 * Double-clicking a row asks the workflow service for the user's active task and opens the to-do
 * panel in one of two modes.
 */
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
import com.velmedex.publication.client.widget.panel.PublicationDetailPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.TaskModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicationTodoGrid extends ContentPanel {

	private TreeGridCustom<ToDoModel> grid;

	private TreeStore<ToDoModel> store;

	private ColumnModel cm;

	/**
	 * Stays null until createGrid runs during rendering, which is why loaderLoad checks it first.
	 */
	private TreeLoader<ToDoModel> loader = null;

	private String publicationId;

	private ReportConstants constants = Report.constants;

	private ToolBar toolBarTodo = new ToolBar();

	private PubTreeGridItemModel pubTreeGridItemModel = null;
	private PublicationDetailPanel publicationDetailPanel = null;
	
	/**
	 * These instances are replaced in the constructor and again in createToolbarTodo; the proxy
	 * reads whichever instance the field holds when a load runs.
	 */
	private CheckBox cbShowAll = new CheckBox();
	private CheckBox cbShowFinished = new CheckBox();

	private Button addButton = new Button();
	
	

	private int panelHeight = 350;

	
	/**
	 * Number of loads still in flight: the proxy raises it and the Load and LoadException
	 * listeners lower it, so the mask stays until every overlapping request has ended.
	 */
	private int waitIndex=0;

		
	
	public PublicationTodoGrid(String pubId,PubTreeGridItemModel pubTreeGridItemModel,PublicationDetailPanel publicationDetailPanel){
			super();
			setId("PublicationTodoGrid CP");
			
			this.publicationId = pubId;
			this.publicationDetailPanel = publicationDetailPanel;
			this.pubTreeGridItemModel = pubTreeGridItemModel;
			
			cbShowAll = new CheckBox();
			cbShowAll.setEnabled(true);
			cbShowAll.setValue(false);
			cbShowAll.setBoxLabel(constants.showAll());
			cbShowFinished = new CheckBox();
			cbShowFinished.setEnabled(true);
			cbShowFinished.setValue(false);
			cbShowFinished.setBoxLabel(constants.finished());
			
			
			// Show-all is enabled only when the sub-menu right exists and its update value is 1;
			// otherwise the box stays visible but disabled.
			if (PriintSuite.getSubMenuRights().get("WFM_TASKS_CHECKBOX_SHOWALL") != null
			  	 && PriintSuite.getSubMenuRights().get("WFM_TASKS_CHECKBOX_SHOWALL").getUpdate().intValue() == 1) {
			  	cbShowAll.setEnabled(true);
			} else {
			  	cbShowAll.setEnabled(false);
			}
			
			Log.info("publicationDetailPanel.getPublicationTreeGrid().getWrapper().getWidth(true)="+publicationDetailPanel.getPublicationTreeGrid().getWrapper().getWidth(true));
			Log.info("publicationDetailPanel.getPublicationTreeGrid().getTreePanelWidth()="+publicationDetailPanel.getPublicationTreeGrid().getTreePanelWidth());
			// Width is the wrapper's inner width minus the tree panel width and a 200 pixel
			// margin, for example 1200 - (400 + 200) = 600; the result is only logged, and setSize
			// recomputes the same expression.
			int size = publicationDetailPanel.getPublicationTreeGrid().getWrapper().getWidth(true) - (publicationDetailPanel.getPublicationTreeGrid().getTreePanelWidth()+200);
			Log.info("size="+size);
			setSize(publicationDetailPanel.getPublicationTreeGrid().getWrapper().getWidth(true) - (publicationDetailPanel.getPublicationTreeGrid().getTreePanelWidth() + 200),panelHeight);
			
		}  
	
	/**
	 * Used only for the targetdate column: wraps the target date in a span whose background is the
	 * to-do's status color.
	 */
	private GridCellRenderer<ToDoModel> cellRenderer = new GridCellRenderer<ToDoModel>() {  
        public String render(ToDoModel model, String property, ColumnData config, int rowIndex, int colIndex,  
        		ListStore<ToDoModel> store, Grid<ToDoModel> grid) {  
		return "<span style='background-color:"+model.getTodoStatusColor()+";color:black;'>"+model.getTargetDate()+"</span>";  
		}  
    };  
	
	/**
	 * Does nothing if called before the panel is rendered, because the loader does not exist yet.
	 */
	public void loaderLoad(){
		if(loader != null){
			loader.load();
		}
	}
	
	public Button getAddButton() {
		return addButton;
	}

	/**
	 * The grid, store and loader are created at render time, so the first data request starts here
	 * and not in the constructor.
	 */
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		createGrid();
		
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// Runs after every layout pass, not just the first, so the row styling is applied
				// again whenever the panel is laid out.
				PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");
			}
		});
		
		setLayout(new FitLayout());
	}

	public void createToolbarTodo() {

		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		// The add button reflects the publication's write right at the moment the toolbar is
		// built.
		addButton.setEnabled(pubTreeGridItemModel.getWriteRight());
		addButton.setToolTip(constants.add() + " " + constants.todos());
		addButton.setWidth(25);
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				
				
				// Before opening the dialog, the service is asked whether a to-do already exists
				// for this publication; the dialog opens only when it answers false.
				Report.wfService.hasTodoByObjectId(Report.getSessionID(), publicationId, new AsyncCallback<Boolean>(){

					@Override
					public void onFailure(Throwable caught) {
						PriintSuiteUtils.invocationErrorHandling(caught);
					}

					@Override
					public void onSuccess(Boolean result) {
						if(!result){
							// The dialog receives this grid so it can work with it after a to-do
							// is added.
							AddTodoDialog addTodoDialog = new AddTodoDialog(pubTreeGridItemModel, publicationDetailPanel,PublicationTodoGrid.this);
							addTodoDialog.setVisible(true);
						}else{
							PriintSuiteUtils.showInfoMessage("", constants.theWorkflowProcessAlreadyExists());
							// Once the service reports an existing workflow, the button stays
							// disabled until something else enables it again.
							addButton.setEnabled(false);
						}
					}
				});
			}
		});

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
		
		// New instances replace the constructor's checkboxes; only these get change listeners and
		// are placed on the toolbar.
		cbShowAll = new CheckBox();
		cbShowAll.setEnabled(true);
		cbShowAll.setValue(false);
		cbShowAll.setBoxLabel(constants.showAll());
		cbShowFinished = new CheckBox();
		cbShowFinished.setEnabled(true);
		cbShowFinished.setValue(false);
		cbShowFinished.setBoxLabel(constants.finished());
		
		
		if (PriintSuite.getSubMenuRights().get("WFM_TASKS_CHECKBOX_SHOWALL") != null
		  	 && PriintSuite.getSubMenuRights().get("WFM_TASKS_CHECKBOX_SHOWALL").getUpdate().intValue() == 1) {
		  	cbShowAll.setEnabled(true);
		} else {
		  	cbShowAll.setEnabled(false);
		}
		
		// Any toggle triggers a full reload, and the proxy reads the new value as the request is
		// built.
		cbShowAll.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				loader.load();
			}
		});
		
		cbShowFinished.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				loader.load();
			}
		});
		


		toolBarTodo.add(addButton);
		
		toolBarTodo.add(reload);
		
		
		toolBarTodo.add(cbShowAll);
		toolBarTodo.add(cbShowFinished);

		setTopComponent(toolBarTodo);

	}

	private void createGrid() {

		// define columns
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

		// The ID column is added only when the Ids_visible right exists with read value 1, so
		// column order depends on user rights.
		if ((null != PriintSuite.getSubMenuRights().get("Ids_visible"))
				&& (1 == (PriintSuite.getSubMenuRights().get("Ids_visible"))
					.getRead().intValue()))
			columnConfigs.add(new ColumnConfig("id", Report.constants.id(), 100));

		ColumnConfig column = new ColumnConfig();
		column.setId("objectname");
		column.setHeaderText(constants.publicationName());
		column.setWidth(160);
		column.setMenuDisabled(true);
		columnConfigs.add(column);

		column = new ColumnConfig("todoname", constants.todo(), 160);
		column.setMenuDisabled(true);
		column.setRenderer(new TreeGridCellRenderer());
		columnConfigs.add(column);

		column = new ColumnConfig("processname", constants.processName(), 130);
		column.setMenuDisabled(true);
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

		RpcProxy<List<ToDoModel>> proxy = new RpcProxy<List<ToDoModel>>() {
			@Override
			protected void load(Object loadConfig,
					final AsyncCallback<List<ToDoModel>> callback) {
				
				// Counter and mask are set before the request goes out, and the loader listeners
				// below undo them.
				waitIndex++;
				mask(PriintSuiteUtils.getMask());
								
				String userID = Report.getUserId();
				if(cbShowAll != null && cbShowAll.getValue() == true){
					// With show-all checked, an empty user id is sent in place of the current
					// user's id.
					userID = "";
				}

				// A null finished value is sent as false.
				Report.wfService.getDocumentTodos(PriintSuite.getSessionID(), publicationId,userID, cbShowFinished.getValue()!=null?cbShowFinished.getValue():false,PriintSuiteUtils.getAsyncList(callback)); 				         
			}

		};

		loader = new BaseTreeLoader(proxy);
		
		loader.addListener(Loader.Load, new Listener<BaseEvent>(){
			public void handleEvent(BaseEvent be){
				waitIndex--;
				// Unmasks only when no load is pending: with two overlapping loads the counter
				// goes 2, then 1 (mask kept), then 0 (unmasked).
				if(waitIndex <= 0){
					unmask();
				}
			}
		});
		
		// Failed loads lower the counter too; without this the mask would stay after an RPC error.
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>(){
			public void handleEvent(BaseEvent be){
				waitIndex--;
				if(waitIndex <= 0){
					unmask();
				}
			}
		});
		
		
		
		
		
		store = new TreeStore(loader);

		// The store is already bound to the loader, so this first result fills the grid once it is
		// created below.
		loader.load(null);

		grid = new TreeGridCustom<ToDoModel>(store, cm, "id") {

			@Override
			public void onBrowserEvent(final Event be) {
				int eventType = DOM.eventGetType(be);

				// Every browser event reaching the grid has its default action prevented before
				// being handled.
				be.preventDefault();

				// Double clicks are consumed here and never reach the superclass; all other events
				// go to super.onBrowserEvent.
				if (eventType == Event.ONDBLCLICK) {
					final ToDoModel toDoModel = grid.getSelectionModel()
							.getSelectedItem();
					// nothing selected, e.g. double click on an empty area
					if (toDoModel == null) {
						return;
					}
					
					
					// Looks up the current user's active task for the selected to-do's object id
					// to decide the mode of the to-do panel.
					Report.wfService.getActiveTaskForPersonByObjectId( Report.getSessionID(), toDoModel.getObjectId(), Report.getUserId(), new AsyncCallback<TaskModel>() {
				 		
			            public void onFailure(Throwable caught) {
			            	PriintSuiteUtils.invocationErrorHandling(caught);
			             }

			             public void onSuccess(final TaskModel taksModel) {
			            	
			            	if(taksModel != null){
			            	 Log.info("taksModel.getWorkItemXtodoID()->"+taksModel.getWorkItemXtodoID());
			            	 Log.info("toDoModel.getId()->"+toDoModel.getId());
			            	 // The panel opens with true only when the active task's work-item
			            	 // to-do id equals the row's id; a different task, or no task at all,
			            	 // opens it with false.
			            	 if(taksModel.getWorkItemXtodoID().equals(toDoModel.getId())){
			            		 publicationDetailPanel.openPublicationTodoPanel(toDoModel.getId(),true);
			            	 }else{
			            		 publicationDetailPanel.openPublicationTodoPanel(toDoModel.getId(),false);
			            	 }
			            	}else{
			            		publicationDetailPanel.openPublicationTodoPanel(toDoModel.getId(),false);
			            	}
			              }
			           }); 
				} else {
					super.onBrowserEvent(be);
				}
			}
		};
		
		

		grid.setIconProvider(new ModelIconProvider<ToDoModel>() {
			@Override
			public AbstractImagePrototype getIcon(ToDoModel model) {
				// Rows whose isServerJob returns Boolean.TRUE get the execution icon; every other
				// value, null included, gets the user icon.
				if(Boolean.TRUE == model.isServerJob()){
					return PriintSuiteUtils.getTreeIcon("exec.png");
				}else{
					return PriintSuiteUtils.getTreeIcon("user_small_on.png");
				}
			}
		});

		grid.setId("PublicationTodoGrid - GRID");
		grid.setBorders(true);
		grid.setTrackMouseOver(false);
		grid.setStripeRows(true);
		grid.setBorders(true);
		grid.getTreeView().setForceFit(true);
		grid.setAutoExpandColumn("todoname");

		setLayout(new FitLayout());
		// The panel scrolls only vertically; horizontal overflow is handled by force fit.
		setScrollMode(Style.Scroll.AUTOY);
		setBorders(false);

		setHeadingText(constants.publication() + " "
				+ constants.todos());
		setHeaderVisible(true);

		add(grid);
	}
}
