/*
 * Edits one drop-down definition through a name and help-text form and a grid of the definition's
 * values. The constructor builds a save toolbar, the two fields and a content panel holding a grid
 * toolbar and the value grid, and sizes them all from the wrapper. The `model` field is the shared
 * state: null means an unsaved definition, so the grid buttons start disabled and the proxy loads
 * with id -1. After a save, the server's returned model replaces it and the buttons are enabled.
 * Deleting values and drag-and-drop reordering call the publication service with a callback built
 * from the shared loader, and `waitIndex` keeps the panel masked while loads are pending.
 */
package com.velmedex.publication.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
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
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PucParamDropdownModel;
import com.velmedex.publication.client.model.PucParamDropdownValueModel;
import com.velmedex.publication.client.widget.dialog.DropDownValueDialog;
import com.velmedex.publication.client.widget.grid.DropDownGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A details panel for drop down 
 */

public class DropDownDetailPanel extends Viewport{
	private TextFieldWithoutColon<String> nameTf;
	private TextFieldWithoutColon<String>helptextTf;
	/**
	 * Number of proxy loads started and not yet finished; the proxy increments it and
	 * `unmaskComponent` decrements it, removing the mask only once it drops to zero or below.
	 */
	private int waitIndex = 0;
	private FormData formData = new FormData("100%");
	/**
	 * Null until a new drop-down is first saved; each successful save replaces it with the model
	 * the service returns.
	 */
	private PucParamDropdownModel  model;
	/**
	 * Assigned only in `createGrid`, so `gridLoad` and the grid buttons depend on the constructor
	 * having reached that call.
	 */
	private TreeLoader<PucParamDropdownValueModel> loader =null;
	private TreeGridCustom<PucParamDropdownValueModel> grid;
	private TreeStore<PucParamDropdownValueModel> store;
	private DropDownGrid dropDownGrid;
	private ToolBar toolbar; 
	private ToolBar gridToolbar; 
	private Button reloadButton;
	private Button addButton;
	private Button remButton;
	/**
	 * Tab id supplied by the caller, used to rename the tab after a new drop-down's first save.
	 */
	private String myTabId = "";
	private LayoutContainer wrapper;
	private ReportConstants constants= Report.constants;
	/**
	 * Set from outside through `setParentTabItem`; if it is never set, `setTabPanelItemId` does
	 * nothing.
	 */
	private TabItem parentTabItem = null;
	
	/** 
	 * reloads the grid
	 *
	 */
	public void gridLoad(){
		// Runs the proxy again, which bumps `waitIndex` and masks the panel until the Load or
		// LoadException listener fires.
		loader.load();
	}
	
	/**
	 * Build order matters: the save toolbar is added first, `createGridtoolbar` must run before
	 * the content panel takes `gridToolbar`, and `createGrid` starts the first load and sets
	 * FitLayout on this panel.
	 */
	public DropDownDetailPanel(PucParamDropdownModel model, DropDownGrid dropDownGrid, LayoutContainer wrapper, String myTabId){
		this.model = model;
		this.wrapper = wrapper;
		this.dropDownGrid	 = dropDownGrid;
		this.myTabId = myTabId;
		setWidth(wrapper.getWidth(true));
		
		createToolbar();
		toolbar.setHeight(25);
		toolbar.setStyleAttribute("height", "25px");
		add(toolbar);
		
		setHeight(wrapper.getHeight(true));
		final LayoutContainer main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), true, "padding", "0px", false,true, false,true);
		// Inner containers are kept 5 px narrower than the wrapper, matching the resize handler
		// below.
		main.setWidth(this.wrapper.getWidth() - 5);
		main.setId("MAIN");
		
		nameTf= new TextFieldWithoutColon<String>();
		nameTf.setFieldLabel(constants.title());
		nameTf.setLabelStyle("font-size:11px");
		// With a null model the fields stay empty, and the form starts a new drop-down.
		if(model != null){
			nameTf.setValue(model.getName());
		}
		final  LayoutContainer lcName= new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcName.setStyleAttribute("padding", "2px");
		lcName.setWidth(this.wrapper.getWidth() - 5);
		lcName.setId("LC NAME");
		lcName.add(nameTf, new FormData("100%"));
		main.add(lcName,formData);
		
		helptextTf= new TextFieldWithoutColon<String>();
		helptextTf.setFieldLabel(constants.info());
		helptextTf.setLabelStyle("font-size:11px");
		if(model != null){
			helptextTf.setValue(model.getHelptext());
		}
		final LayoutContainer lcHelp= new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcHelp.setWidth(this.wrapper.getWidth() - 5);
		lcHelp.setStyleAttribute("padding", "2px");
		lcHelp.setId("LC HELP");
		lcHelp.add(helptextTf, new FormData("100%"));
		main.add(lcHelp,formData);
		
		createGridtoolbar();
		final ContentPanel cp = new ContentPanel();
		cp.setHeaderVisible(true);
		cp.setHeadingText(constants.dropdownValues());
		cp.setTitle(constants.dropdownValues());
		cp.setTopComponent(gridToolbar);
		// Leaves 195 px of wrapper height for the toolbar and the two fields; a wrapper 600 px
		// high gives a 405 px content panel.
		cp.setSize(this.wrapper.getWidth() - 5, this.wrapper.getHeight()- 195); 

		createGrid();
		cp.add(grid);
		main.add(cp,formData);
		add(main);
		
		// Sizes are recomputed from the wrapper, not from the event. For an 800×600 wrapper the
		// grid becomes 795×355 and the content panel 795×405; the grid is 50 px shorter to leave
		// room for the panel header and grid toolbar.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(final BaseEvent be) {
				// The toolbar height is forced both as a property and as a style, here and after
				// every layout, so it stays at 25 px.
				toolbar.setHeight(25);
				toolbar.setStyleAttribute("height", "25px");
				if (grid != null) {
					grid.setSize(DropDownDetailPanel.this.wrapper.getWidth() - 5, DropDownDetailPanel.this.wrapper.getHeight() - 245);
				}
				if (nameTf != null){
					nameTf.setWidth(DropDownDetailPanel.this.wrapper.getWidth() - 5);
				}
				if (helptextTf != null){
					helptextTf.setWidth(DropDownDetailPanel.this.wrapper.getWidth() - 5);
				}
				cp.setSize(DropDownDetailPanel.this.wrapper.getWidth() - 5, DropDownDetailPanel.this.wrapper.getHeight() - 195);
			}
		});
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(final BaseEvent be) {
				toolbar.setHeight(25);
				toolbar.setStyleAttribute("height", "25px");
			}
		});
	}
	
	// ################################## GRIDTOOLBAR ########################################
	private void createGridtoolbar() {
		gridToolbar = new ToolBar();
		
		reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));  
		reloadButton.setWidth(25);
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {  
			@Override  
			public void componentSelected(final ButtonEvent ce) {
				loader.load();
			}  
        });
		
		addButton = new Button();
		addButton.setToolTip(constants.add());
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.setWidth(25);
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {  
			@Override  
			public void componentSelected(final ButtonEvent ce) {
				// Passes null as the value model, unlike the double-click path, which passes the
				// selected row.
				final DropDownValueDialog dialog = new DropDownValueDialog(model,DropDownDetailPanel.this, null);
				dialog.show();
			};  
        });
		
		remButton = new Button();
		remButton.setToolTip(constants.remove());
		remButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		remButton.setWidth(25);
		remButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(final ButtonEvent ce) {
				List<PucParamDropdownValueModel> crossParams = grid.getSelectionModel().getSelectedItems();
				// An empty selection only shows a hint, and the confirmation dialog is not opened.
				if (crossParams == null || crossParams.isEmpty()) {
					PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
				} else {
					showQuestionAndDelete(crossParams);
				}
			}

			private void showQuestionAndDelete(final List<PucParamDropdownValueModel> crossParams) {
				final Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
					@Override
					public void handleEvent(final MessageBoxEvent event) {
						// Only the button with item id "yes" triggers the delete; any other answer
						// leaves the data unchanged.
						if ("yes".equals(event.getButtonClicked().getItemId())) {
							// Sends every selected value in a single call, handing the shared
							// loader to the callback helper.
							PriintPublication.publicationService.deletePucParamDropdownValueModels(Report.getSessionID(), crossParams,
									PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderTreeLoad(loader, Boolean.FALSE));
						}
					}
				};
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.removeQuestion() + "");
			}
		});
		
		// All three buttons start disabled and are enabled only when a model exists; saving a new
		// drop-down enables them in its success callback.
		reloadButton.setEnabled(Boolean.FALSE);
		addButton.setEnabled(Boolean.FALSE);
		remButton.setEnabled(Boolean.FALSE);
		
		if(null != model){
			reloadButton.setEnabled(Boolean.TRUE);
			addButton.setEnabled(Boolean.TRUE);
			remButton.setEnabled(Boolean.TRUE);
		}
		
		gridToolbar.add(reloadButton);
		gridToolbar.add(addButton);
		gridToolbar.add(remButton);
	}
	
	// ################################## GRID ########################################
	private void createGrid() {
		final List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		// The id column is shown only when the "Ids_visible" right is present and its read flag
		// equals 1.
		if(null !=PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()){
			columnConfigs.add(new ColumnConfig("id", Report.constants.id(), 100));
		}
		// This column carries the tree renderer and is also the auto-expand column.
		final ColumnConfig columnIValue = new ColumnConfig("iValue", constants.value(), 60);
		columnIValue.setRenderer(new TreeGridCellRenderer());
		columnConfigs.add(columnIValue);
		columnConfigs.add(new ColumnConfig("iValue2", constants.value()+"_2", 60));
		columnConfigs.add(new ColumnConfig("iValue3", constants.value()+"_3", 60));
		columnConfigs.add(new ColumnConfig("sort", constants.sort(), 60));
	
		final RpcProxy<List<PucParamDropdownValueModel>> proxy = new RpcProxy<List<PucParamDropdownValueModel>>() {
			@Override
			protected void load(final Object loadConfig, final AsyncCallback<List<PucParamDropdownValueModel>> callback) {
				// Both branches mask and count the load in the same way and differ only in the id
				// sent: the model's id, or -1 when there is none.
				if (model != null) {
					waitIndex++;
					mask(PriintSuiteUtils.getMask());
					PriintPublication.publicationService.getAllDropDownDefValue(Report.getSessionID(), model.getId(), Boolean.FALSE, PriintSuiteUtils.getAsyncList(callback));
				}else {
					waitIndex++;
					mask(PriintSuiteUtils.getMask());
					PriintPublication.publicationService.getAllDropDownDefValue(Report.getSessionID(), -1, Boolean.FALSE, PriintSuiteUtils.getAsyncList(callback));
				}
			}
		};
		// Returning false for every parent keeps every value a leaf, so the tree grid shows a flat
		// list that still supports tree drag-and-drop.
		loader = new BaseTreeLoader<PucParamDropdownValueModel>(proxy) {
			@Override
			public boolean hasChildren(PucParamDropdownValueModel parent) {
				return Boolean.FALSE;
			}
		};
		// Success and failure both decrement the counter, so a failed load still clears the mask.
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
		store = new TreeStore<PucParamDropdownValueModel>(loader);
		// The first load starts here, before the grid exists; the store is already bound to the
		// loader and receives the result.
		loader.load(null);
		final ColumnModel cm = new ColumnModel(columnConfigs);
		grid = new TreeGridCustom<PucParamDropdownValueModel>(store, cm, "id") {
			@Override
			public void onBrowserEvent(final Event be) {
				final int eventType = DOM.eventGetType(be);
				// Default handling is prevented for every event; a double-click is handled here
				// and not passed on, while all other events go to the superclass.
				be.preventDefault();
				
				if (eventType == Event.ONDBLCLICK) {	
					PucParamDropdownValueModel valueModel = grid.getSelectionModel().getSelectedItem();	
					// A double-click does nothing without a model; with one, the currently
					// selected row, which may be null, is passed to the dialog.
					if (model != null) {
						final DropDownValueDialog dialog = new DropDownValueDialog(model,DropDownDetailPanel.this, valueModel);
						dialog.show();
					}
				}else{
					super.onBrowserEvent(be);
				}
			}	
		};
		grid.getTreeView().setForceFit(true);
		// The initial width is 150 px less than the wrapper's; the first resize sets it to 5 px
		// less.
		grid.setSize(wrapper.getWidth()- 150, wrapper.getHeight() - 245);
		grid.setAutoExpandColumn("iValue");
		
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(final BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid,"");
			}
		});
		
		final TreeGridDropTarget dt = new TreeGridDropTarget(grid) {
			@Override
			protected void onDragMove(final DNDEvent event) {
				final TreeGrid.TreeNode node = grid.findNode(event.getTarget());
				PucParamDropdownValueModel  targetModel = node != null ? (PucParamDropdownValueModel)node.getModel() : null;
				// The drop is marked valid only over a row, and the status shows that row's sort
				// value; anywhere else it is refused.
				if (targetModel != null){
					  event.getStatus().update("<div>Change sort for: <b>\"" + targetModel.getSort() + "\"</b></div>");
					  event.setOperation(DND.Operation.MOVE);
					  event.getStatus().setStatus(true, "x-dd-drop-ok-add");
				} else {
					  event.getStatus().update("<div>Not allowed</div>");
					  event.setOperation(DND.Operation.MOVE);
					  event.getStatus().setStatus(false);
				}
				event.getDropTarget().setFeedback(DND.Feedback.BOTH);
				super.onDragMove(event);
			}
			
			@Override
			protected void handleInsertDrop(final DNDEvent event,final TreeGrid.TreeNode item,final int index) {
				// Only the first dragged row is used (the loop runs once). It and the row it was
				// dropped on go to `setSortForDDvalue` when the target exists.
				final PucParamDropdownValueModel  targetModel = (PucParamDropdownValueModel)item.getModel();
				final List<TreeStoreModel> sel = event.getData();
				for (int idx = 0; idx < 1; idx++) {
					final PucParamDropdownValueModel sourceModel = (PucParamDropdownValueModel)sel.get(0).getModel();
					if (targetModel != null){
						PriintPublication.publicationService.setSortForDDvalue(Report.getSessionID(), sourceModel, targetModel,
								PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderTreeLoad(loader, Boolean.FALSE));
					}else{
						Log.info("not allowed");
					}
	
				}
	            // The superclass drop handling runs whatever the service call's outcome.
	            super.handleInsertDrop(event,item,index);
			}
			
			@Override
			protected void handleAppendDrop(final DNDEvent event,final TreeGrid.TreeNode item) {
				// Same handling as an insert drop, for a drop onto a row.
				final PucParamDropdownValueModel  targetModel = (PucParamDropdownValueModel)item.getModel();
				final List<TreeStoreModel> sel = event.getData();
				for (int idx = 0; idx < 1; idx++) {
					final PucParamDropdownValueModel sourceModel = (PucParamDropdownValueModel)sel.get(0).getModel();
					if (targetModel != null){
						PriintPublication.publicationService.setSortForDDvalue(Report.getSessionID(), sourceModel, targetModel,
								PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderTreeLoad(loader, Boolean.FALSE));
					}else{
						Log.info("not allowed");
					}
				}
				super.handleAppendDrop(event,item);
			}
		};
		// The grid is its own drag source, and dropping on a leaf must be allowed because every
		// row is a leaf.
		dt.setAllowSelfAsSource(true);
	    dt.setFeedback(DND.Feedback.BOTH);
		dt.setAllowDropOnLeaf(true);
		dt.setAutoExpand(false);
		dt.setOperation(DND.Operation.MOVE );
		new TreeGridDragSource(grid);
	    
		setLayout(new FitLayout());
		setBorders(false);
	}
	
	/**
	 * Called once per finished load; comparing with `<= 0` keeps the mask off even if decrements
	 * outnumber increments.
	 */
	private void unmaskComponent() {
		waitIndex--;
		if (waitIndex <= 0) {
			unmask();
		}
	}

	
	private void createToolbar() {
		toolbar = new ToolBar();
	    
		final Button saveButton = new Button();
		saveButton.setToolTip(constants.save());
		saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
		saveButton.setWidth(25);
		saveButton.addSelectionListener(new SelectionListener<ButtonEvent>() {  
			@Override  
			public void componentSelected(final  ButtonEvent ce) {
				// Only the name is required; on failure nothing is sent and a hint is shown.
				if(checkDataBeforeSave()){
					// An existing model is changed in place before sending. On success the
					// returned copy replaces it, the list grid reloads, and the tab is renamed by
					// the model's id.
					if (model != null) {
						model.setName(nameTf.getValue());
						model.setHelptext(helptextTf.getValue());
						
						PriintPublication.publicationService.insertUpdatePucParamDropdownModel(
								Report.getSessionID(), model,
								new AsyncCallback<PucParamDropdownModel>() {
									@Override
									public void onFailure(final Throwable arg0) {
										PriintSuiteUtils.invocationErrorHandling(arg0);
									}
									
									@Override
									public void onSuccess(final PucParamDropdownModel arg0) {
										model = arg0;
										dropDownGrid.load();
										dropDownGrid.changeNameOfTabPanel(String.valueOf(arg0.getId()), constants.edit() + " " + arg0.getName());
									}
								});
					} else {
						// A new drop-down is sent with id -1 to the same service method, and the
						// returned model supplies its real id.
						final  PucParamDropdownModel newModel = new PucParamDropdownModel();
						newModel.setId(-1);
						newModel.setName(nameTf.getValue());
						newModel.setHelptext(helptextTf.getValue());
						PriintPublication.publicationService.insertUpdatePucParamDropdownModel(Report.getSessionID(), newModel,
								new AsyncCallback<PucParamDropdownModel>() {
									@Override
									public void onFailure(final Throwable arg0) {
										PriintSuiteUtils.invocationErrorHandling(arg0);
									}
			
									@Override
									public void onSuccess(final PucParamDropdownModel arg0) {
										model = arg0;
										// Must follow the assignment of `model`, since
										// `setTabPanelItemId` reads the new id.
										setTabPanelItemId();	
										dropDownGrid.load();
										addButton.setEnabled(Boolean.TRUE);
										reloadButton.setEnabled(Boolean.TRUE);
										remButton.setEnabled(Boolean.TRUE);
										// Renames by the constructor's tab id, while the
										// existing-model branch renames by the model id.
										dropDownGrid.changeNameOfTabPanel(myTabId, arg0.getName());
									}
								});
					}
				}else{
					PriintSuiteUtils.showInfoMessage("", constants.pleaseFillAllFields());
				}
			}
		});
		toolbar.add(saveButton);
	}
	
	/**
	 * set the tab panel item
	 * @param parentTabItem
	 */
	public void setParentTabItem(TabItem parentTabItem){
		this.parentTabItem=parentTabItem;
	}
	
	/**
	 * add a tab item id
	 */
	void setTabPanelItemId() {
		// Requires `model` to be non-null; it is called only from a save success callback, after
		// `model` is set.
		if (null != parentTabItem) {
			parentTabItem.setItemId(String.valueOf(model.getId()));
		}
	}

	/**
	 * check the data befor save
	 * @return boolean
	 */
	private boolean checkDataBeforeSave(){
		// an empty text field reports its value as null
		if(nameTf.getValue() == null || "".equals(nameTf.getValue())){
			// The help text may be empty; only the name decides.
			return Boolean.FALSE;
		}else{
			return Boolean.TRUE;
		}
	}	
}
