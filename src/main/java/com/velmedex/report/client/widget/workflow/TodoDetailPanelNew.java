package com.velmedex.report.client.widget.workflow;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.dnd.DND;
import com.extjs.gxt.ui.client.dnd.TreeGridDragSource;
import com.extjs.gxt.ui.client.dnd.TreeGridDropTarget;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.DNDEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.store.TreeStoreModel;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.ColumnData;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.WorkflowDefinitionDetailPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * The Panel for all relevant details of a todo
 * </p>
 */
public class TodoDetailPanelNew extends ContentPanel {

	private ReportConstants constants = Report.constants;
	/**
	 * Holds the right-hand detail area; createTabPanel swaps its content instead of creating a new
	 * panel each time.
	 */
	private VerticalPanel vp = null;
	private ToolBar todoToolbar = new ToolBar();
	/**
	 * The last row picked by a click. It stops a repeated click on the same row from rebuilding
	 * the tabs, and the remove button does nothing while it is null.
	 */
	private WorkflowModel selectedTreeModel = null;
	private TreeGridCustom<WorkflowModel> todoGrid;
	private TreeLoader<WorkflowModel> todoLoader;
	private TreeStore<WorkflowModel> todoStore;
	private ContentPanel leftPanel = null;
	private WorkflowModel workflowModel;
	private LayoutContainer wrapper;
	/**
	 * Set by each onDragMove check and read by onDragDrop, so a drop completes only if the last
	 * move over the grid was allowed.
	 */
	private boolean canDrag = false;
	
	/** The service layer to access server-side methods */
	private final WorkflowServiceAsync workflowService = (WorkflowServiceAsync) Registry
			.get("workflowservice");

	/**
	 * No widgets are built here; onRender reads the wrapper's width and height, so the wrapper
	 * must be sized before this panel renders.
	 */
	public TodoDetailPanelNew(final WorkflowModel workflowModel,
			final LayoutContainer wrapper) {
		this.workflowModel = workflowModel;
		this.wrapper = wrapper;
	}

	private void createTabPanel(WorkflowModel workflowModel, boolean enableGui) {

		if (vp == null) {
			vp = new VerticalPanel();
		} else {
			vp.removeAll();
		}
		vp.setBorders(false);
		TodoDetailTabPanel tabDetailPanel = new TodoDetailTabPanel(
				workflowModel, enableGui, wrapper);
		vp.add(tabDetailPanel);
		vp.layout();

		this.layout();
	}

	private void createTodoGrid() {
		int column2width = 50;
		// The name column takes 35% of the wrapper minus two narrow columns, e.g. a 1000 px
		// wrapper gives 350 - 100 = 250 px.
		int column1width = (int) (wrapper.getWidth(true) * 0.35)
				- (2 * column2width);

		ColumnConfig name = new ColumnConfig("name", constants.workflowStep(),
				column1width);
		ColumnConfig priority = new ColumnConfig("priority",
				constants.priority(), column2width);
		ColumnConfig type = new ColumnConfig("emptytext", constants.type(),
				column2width);

		type.setRenderer(new TreeGridCellRenderer());

		ColumnModel cm = new ColumnModel(Arrays.asList(name, priority, type));

		// The id column is added only when the "Ids_visible" sub-menu right exists and has read
		// set to 1. The model is rebuilt so the id appears second.
		if (PriintSuite.getSubMenuRights().get("Ids_visible") != null
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible")
						.getRead()) {
			ColumnConfig id = new ColumnConfig("id", constants.id(), 250);
			cm = new ColumnModel(Arrays.asList(name, id, priority, type));
		}

		RpcProxy<List<WorkflowModel>> proxy = new RpcProxy<List<WorkflowModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<WorkflowModel>> callback) {
				workflowService.getWorkflowDefinitionList(Report
						.getSessionID(), workflowModel, PriintSuiteUtils.getAsyncList(callback));
			}
		};

		todoLoader = new BaseTreeLoader<WorkflowModel>(proxy) {
			public boolean hasChildren(WorkflowModel parent) {
				return false;
			}

		};
		todoStore = new TreeStore<WorkflowModel>(todoLoader);
		// Loads right away, before the grid exists, so rows can arrive as soon as the store is
		// attached.
		todoLoader.load(null);

		todoGrid = new TreeGridCustom<WorkflowModel>(todoStore, cm, "id") {
			@Override
			public void onBrowserEvent(Event be) {
				// Default browser handling is suppressed for every event. Clicks on a newly
				// selected row rebuild the detail tabs before the grid processes the event, and
				// all other events go straight to the grid.
				int eventType = DOM.eventGetType(be);
				be.preventDefault();
				if (eventType == Event.ONCLICK) {
					if (selectedTreeModel == null
							|| !selectedTreeModel.equals(todoGrid
									.getSelectionModel().getSelectedItem())) {

						selectedTreeModel = todoGrid
								.getSelectionModel().getSelectedItem();
						if (selectedTreeModel != null) {
							createTabPanel(selectedTreeModel, true);
							super.onBrowserEvent(be);
						} else {
							super.onBrowserEvent(be);
						}

					} else {
						super.onBrowserEvent(be);
					}
				} else {
					super.onBrowserEvent(be);
				}
			}
		};
		
		todoGrid.setIconProvider(new ModelIconProvider<WorkflowModel>() {
			public AbstractImagePrototype getIcon(WorkflowModel model) {
				// A null isServerJob is treated like false and gets the user icon.
				if (model.isServerJob() != null && model.isServerJob()){
					return PriintSuiteUtils.getTreeIcon("exec.png");
				}else {
					return  PriintSuiteUtils.getTreeIcon("user_small_on.png");
				}
			   
			}
			
		});
		
		new TreeGridDragSource(todoGrid);
		final TreeGridDropTarget target = new TreeGridDropTarget(todoGrid){
		      protected void onDragMove(DNDEvent event) {
			        List<TreeStoreModel> sel = (List<TreeStoreModel>) event.getData(); 
			        WorkflowModel model = (WorkflowModel) sel.get(0).getModel();
			        // forbidden to move first or last todo
			        if (model.getIsFirstTodo() || model.getIsLastTodo()) {
			          event.getStatus().update("<div>" + constants.cannotChangeSortOfTheFirstOrLastPosition() + "</div>");
			          event.setOperation(DND.Operation.MOVE);
			          event.getStatus().setStatus(Boolean.FALSE);
			          // Cancelling and setting the status false make the drag indicator refuse the
			          // move; canDrag = false then blocks the drop below.
			          event.setCancelled(true);
			          event.cancelBubble();
			          event.getStatus().setStatus(Boolean.FALSE);
			          canDrag = false;
			        }else {
			          event.getStatus().update("<div>Move \"" + SafeHtmlUtils.htmlEscape(String.valueOf(model.getName())) + "\" to the list</div>");
			          event.setOperation(DND.Operation.MOVE);
			          event.getStatus().setStatus(Boolean.TRUE);
			          canDrag = true;
			        }
			        
			        if(canDrag){
			        //      a todo can only be moved among the other todos, not to the first or last position
				        WorkflowModel targetModel = todoGrid.findNode(event.getTarget()) == null ? null : todoGrid.findNode(event.getTarget()).getModel();
				        if(targetModel != null){
				          if (targetModel.getIsLastTodo() || targetModel.getIsFirstTodo()){
				            event.getStatus().update("<div>" + constants.cannotMoveToTheFirstOrLastPosition() + "</div>");
				            event.setOperation(DND.Operation.MOVE);
				            event.getStatus().setStatus(Boolean.FALSE);
				            event.setCancelled(true);
				            event.cancelBubble();
				            event.getStatus().setStatus(Boolean.FALSE);
				            canDrag = false;
				
				          }else {
				            event.getStatus().update("<div>Move \"" + SafeHtmlUtils.htmlEscape(String.valueOf(model.getName())) + "\" to the list</div>");
				            event.setOperation(DND.Operation.MOVE);
				            event.getStatus().setStatus(Boolean.TRUE);
				            canDrag = true;
				          }
				        }
			        }
			        // The default move feedback runs only for an allowed position.
			        if(canDrag){
			          super.onDragMove(event);
			        }
		      }
		      // Builds the order map and sends it after every drop, whether or not the move was
		      // applied, so the server receives whatever order the store holds.
		      protected void onDragDrop(DNDEvent e) {
				        if(canDrag){
				          super.onDragDrop(e);
				        }
				        HashMap<String, Integer> todos =  new HashMap<String, Integer>();
				        // Each root item's index becomes its sort value, e.g. roots A, B, C send
				        // {A=0, B=1, C=2}.
				        List<WorkflowModel> list = todoStore.getRootItems();
				        int i = 0;
				        if(list != null){
				          for (WorkflowModel m: list){
				            todos.put(m.getId(), i);
				            i++;
				          }
				        }
				        try {
				          workflowService.upadateTodoSort(Report.getSessionID(), todos, new AsyncCallback<Integer>(){
				            public void onFailure(Throwable caught) {
				              // Only failures are reported; the grid is not reloaded, so after a
				              // failed call it may show an order the server did not keep.
				              PriintSuiteUtils.showInfoMessage("", constants.error()+": "+caught.getLocalizedMessage());
				            }
				            public void onSuccess(Integer result) {
				            }
				
				          });
				        } catch (GWTException e1) {
				          e1.printStackTrace();
				        }
		        	
		      }
		    };
		    // INSERT feedback with MOVE lets a row be placed between rows of its own grid, and
		    // auto-expand is off because there are no children.
		    target.setAllowSelfAsSource(true);
		    target.setFeedback(DND.Feedback.INSERT);
		    target.setAutoExpand(false);
		    target.setOperation(DND.Operation.MOVE);
		    
	
		todoGrid.setBorders(false);
		// The 95 px is taken off the wrapper height so the grid fits under the toolbar.
		todoGrid.setHeight(wrapper.getHeight(true) - 95);
		todoGrid.setWidth(200);
		todoGrid.setAutoExpandColumn("emptytext");
		todoGrid.setAutoWidth(true);
		todoGrid.setTrackMouseOver(false);
		todoGrid.setId("todoGrid");
	}

	private void createTodoToolbar() {
		Button refreshButton = new Button();
		refreshButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("refresh_small.png"));
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				todoLoader.load(null);
			}
		});

		Button addTodoButton = new Button();
		addTodoButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addTodoButton.setToolTip(constants.add());
		addTodoButton.setWidth(25);
		addTodoButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				// The dialog gets this panel's loader and workflow, so a successful create reloads
				// this grid.
				TodoDefinitionCreateDialog todoDefinitionCreateDialog = new TodoDefinitionCreateDialog(
						todoLoader, workflowModel);
				todoDefinitionCreateDialog.setVisible(true);
			}
		});

		Button removeButton = new Button();
		removeButton.setToolTip(constants.remove());
		removeButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("remove_small.png"));
		removeButton.setWidth(25);
		removeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				// The button only reacts after a row has been clicked, because selectedTreeModel
				// is set only in the grid's click handling.
				if (selectedTreeModel != null) {
					showQuestionAndDelete();
				}
			}

			private void showQuestionAndDelete() {

				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
					public void handleEvent(MessageBoxEvent event) {
						// Only the dialog's "yes" button deletes; any other answer does nothing.
						if ("yes".equals(event.getButtonClicked().getItemId())) {
							
							List<String> ids = new ArrayList<String>();
							List<WorkflowModel> selectedTodoList = todoGrid.getSelectionModel().getSelectedItems();
							if(selectedTodoList != null){
							      for(WorkflowModel model : selectedTodoList){
							        ids.add(model.getId());
							      }
							}
							workflowService.deleteTodos(Report.getSessionID(), ids,
							        PriintSuiteUtils.getAsyncIntegerOnSuccesLoaderTreeLoad(todoLoader, false));
						}
					}
				};

				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener,
						constants.removeQuestion());
			}
		});

		todoToolbar.add(refreshButton);
		todoToolbar.add(addTodoButton);
		todoToolbar.add(removeButton);

	}

	@Override
	protected void onRender(Element parent, int index) {
		// Building happens here rather than in the constructor, so the wrapper's rendered size is
		// available.
		super.onRender(parent, index);
		setId("TOdoDetailPanelNEW MAIN MK73");

		// Both this panel and the grid panel subtract getMkConst() plus 40 px from the wrapper
		// height, so they keep the same height.
		this.setSize(wrapper.getWidth(true), wrapper.getHeight(true)
				- WorkflowDefinitionDetailPanel.getMkConst() - 40);
		
		this.setLayout(new ColumnLayout());

		this.setBorders(false);
		leftPanel = new ContentPanel();
		leftPanel.setBodyBorder(false);
		leftPanel.setHeaderVisible(false);
		leftPanel.setFrame(false);

		// The grid must exist before it is added below, and createTabPanel creates vp, which is
		// added to the right column.
		createTodoGrid();
        createTabPanel(workflowModel, false);
        
        ContentPanel todoGridPanel = new ContentPanel();
        
		todoGridPanel.setLayout(new FitLayout());     
		todoGridPanel.setSize(200,wrapper.getHeight(true)- WorkflowDefinitionDetailPanel.getMkConst() - 40);
		
		todoGridPanel.setHeaderVisible(false);
		todoGridPanel.setBorders(true);
		
		todoGridPanel.add(todoGrid);
		todoGridPanel.setTopComponent(todoToolbar);
		
		// The 0.35 column share matches the 35% used for the name column width in createTodoGrid.
		add(todoGridPanel, new ColumnData(0.35));
		add(vp, new ColumnData(0.65));

		this.layout();
		
		// Runs after every layout of this panel, not just the first.
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
    		public void handleEvent(BaseEvent be) 
    		{
    			PriintSuiteUtils.afterlayoutTreeGrid(todoGrid,"");
    		}
		});  
		
		createTodoToolbar();
	}

}
