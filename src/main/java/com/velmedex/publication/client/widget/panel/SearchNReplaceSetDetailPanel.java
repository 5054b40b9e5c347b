/*
 * Builds an editor panel for one find-and-replace set, with a name field and a two-entry type
 * combo on top and, below them, a tree grid of the find/replace entries joined to that set,
 * fetched through an RPC proxy. The save button in the outer toolbar inserts or updates the set.
 * After a first save of a new set, the returned model replaces the null one, the grid toolbar is
 * enabled, the owning set grid reloads and the tab is renamed and re-identified. The grid toolbar
 * reloads, adds through a dialog, deletes the selected entries after confirmation, or opens a copy
 * dialog. Drag-and-drop inside the grid sends a sort change to the service. A shared waitIndex
 * counter pairs each proxy load with a mask and each load or load-exception event with a
 * decrement, so the mask lifts only when the count reaches zero.
 */
package com.velmedex.publication.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.BaseModelData;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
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
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.store.TreeStoreModel;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.CheckColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PucFindAndReplaceSetModel;
import com.velmedex.publication.client.model.PucFindAndReplaceXsetModel;
import com.velmedex.publication.client.widget.dialog.CopySearchNReplaceDialog;
import com.velmedex.publication.client.widget.dialog.FindNReplaceForSetDialog;
import com.velmedex.publication.client.widget.grid.SearchAndReplaceSetGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The edited set lives in model, and null stands for a set not yet saved; every grid toolbar
 * action reads model's id or name, so those buttons stay disabled while it is null.
 */
public class SearchNReplaceSetDetailPanel extends ContentPanel {

	private TextFieldWithoutColon <String>nameTf;
	/**
	 * Counts proxy loads still in flight: the proxy increments it and masks the panel, while Load
	 * and LoadException decrement it. Two overlapping reloads therefore keep the mask until the
	 * second one finishes (2 → 1 → 0).
	 */
	private int waitIndex = 0;
	/**
	 * GXT anchor spec: each field added with this data is sized to the container width minus 20
	 * pixels.
	 */
	private FormData formData = new FormData("-20");
	
	private PucFindAndReplaceSetModel model;
	
	private TreeLoader<PucFindAndReplaceXsetModel> loader = null;
	private TreeGridCustom<PucFindAndReplaceXsetModel> grid;
	private TreeStore<PucFindAndReplaceXsetModel> store;
	
	private SearchAndReplaceSetGrid setGrid;
	
	private ToolBar toolbar;
	private ToolBar gridToolbar;
	
	private Button reloadButton;
	private Button addButton;
	private Button remButton;
	private Button copyButton;
	
	/**
	 * Tab identifier handed to setGrid.changeNameOfTabPanel when a new set is saved for the first
	 * time.
	 */
	private String myTabId=""; 
	private ComboBoxWithoutColon<ModelData> typeCombo;
	private LayoutContainer wrapper;
	
	private ReportConstants constants = Report.constants;
	/**
	 * Stays null unless setParentTabItem is called; setTabPanelItemId skips the update while it is
	 * null.
	 */
	private TabItem parentTabItem = null;
	
	/**
	 * Sizes come from wrapper at construction time, so wrapper needs its final size before this
	 * panel is built. createToolbar must run before toolbar is used, and createGridtoolbar before
	 * gridToolbar is placed on cp.
	 */
	public SearchNReplaceSetDetailPanel(PucFindAndReplaceSetModel model, SearchAndReplaceSetGrid setGrid, LayoutContainer wrapper,  String myTabId) {
		this.model = model;
		this.wrapper = wrapper;
		this.setGrid = setGrid;
		this.myTabId = myTabId;
		
		setBodyBorder(false);
		setWidth(wrapper.getWidth(true));
		
		// Toolbar
		createToolbar();
		toolbar.setHeight(25);
		setTopComponent(toolbar);
		
		setIconStyle("icon-app-side");
		setHeadingText(constants.searchNreplaceSet());
		setHeaderVisible(false);
		setHeight(wrapper.getHeight(true));
		
		LayoutContainer main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);
		
		// data
		nameTf = new TextFieldWithoutColon<String>();
		nameTf.setFieldLabel(constants.title());
		nameTf.setLabelStyle("font-size:11px");
		nameTf.setWidth(150);
		// An unsaved set starts with an empty name, which checkDataBeforeSave rejects, so the user
		// must type a title before the first save.
		if (model != null) {
			nameTf.setValue(model.getName());
		} else {
			nameTf.setValue("");
		}
		
		
		
		LayoutContainer lcName = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcName.setStyleAttribute("padding", "2px");		
		lcName.add(nameTf);

		
		// Entry order matters: the store index equals the "id" value (0 search and replace, 1
		// shortening), and both the getAt calls below and the save handler rely on that.
		List<ModelData> listModel = new ArrayList<ModelData>(); 
		ModelData m = new BaseModelData();
		m.set("value", constants.searchNreplace());
		m.set("id", 0);
		listModel.add(m);
		
		m = new BaseModelData();
		m.set("value", constants.shortening());
		m.set("id", 1);
		listModel.add(m);
	   
		ListStore<ModelData> states = new ListStore<ModelData>();
	    states.add(listModel);
		
		typeCombo = new ComboBoxWithoutColon<ModelData>(); 
		typeCombo.setFieldLabel(constants.type());
		// Only type 1 selects the shortening entry; any other stored type, and any unsaved set,
		// shows the first entry.
		if ( this.model != null ){
			if(this.model.getType()==1)
			{
				typeCombo.setValue(states.getAt(1));
			}
			else{
				typeCombo.setValue(states.getAt(0));
			}
		}
		else{
			typeCombo.setValue(states.getAt(0));
		}
		typeCombo.setDisplayField("value");
		typeCombo.setTriggerAction(ComboBox.TriggerAction.ALL);
		typeCombo.setStore(states);
		typeCombo.setLabelStyle("font-size:11px");
		typeCombo.setWidth(150);
		
		LayoutContainer lcType = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcType.setStyleAttribute("padding", "2px");		
		lcType.add(typeCombo);
		
		HorizontalPanel hp = new com.extjs.gxt.ui.client.widget.HorizontalPanel();
		hp.setStyleAttribute("padding-left", "10");	
		hp.add(lcName);
		hp.add(lcType);
		
		main.add(hp,formData);
		
		// Grid
		createGridtoolbar();
		ContentPanel cp = new ContentPanel();  
		cp.setHeaderVisible(true);
		cp.setHeadingText(constants.searchNreplace());
		cp.setTitle(constants.searchNreplace());
		cp.setTopComponent(gridToolbar);
		// The grid panel is 40 px narrower and 160 px shorter than wrapper; for an 800×600 wrapper
		// that gives 760×440.
		cp.setSize(wrapper.getWidth()-40, wrapper.getHeight()-160);
		createGrid();
        cp.add(grid);
		main.add(cp,formData);
		
		
		add(main);
		
		// Re-derives both sizes from wrapper on each resize. The grid gets 50 px less height than
		// cp, which leaves room for cp's header and toolbar: with a 600 px wrapper, cp is 440 px
		// high and the grid 390 px.
		addListener(Events.Resize,
				new Listener<BaseEvent>() {
					public void handleEvent(BaseEvent be) {
						if (grid != null)
							grid.setSize(SearchNReplaceSetDetailPanel.this.wrapper
									.getWidth() - 40,
									SearchNReplaceSetDetailPanel.this.wrapper.getHeight()
											- (50 + 160));
						cp.setSize(wrapper.getWidth()-40, wrapper.getHeight()-160);
					}
				});
	}
	
	private void createGridtoolbar() {
		
		gridToolbar = new ToolBar();

		reloadButton =  new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.setWidth(25);
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>(){
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Reruns the proxy, which queries with the current model's id.
				loader.load();
			}
		});
		
		addButton =  new Button();
		addButton.setToolTip(constants.add());
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.setWidth(25);
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>(){
			@Override
			public void componentSelected(ButtonEvent ce) {
								
				// The dialog receives this panel and the set id; the button is enabled only once
				// model is non-null, so getId has a model to read.
				FindNReplaceForSetDialog dialog = new FindNReplaceForSetDialog(SearchNReplaceSetDetailPanel.this,model.getId());
	        	dialog.show();
			}
		});
		
		remButton =  new Button();
		remButton.setToolTip(constants.remove());
		remButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		remButton.setWidth(25);
		remButton.addSelectionListener(new SelectionListener<ButtonEvent>(){
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Collects the ids of the selected rows and skips null entries. An empty selection
				// shows a hint instead of the confirmation dialog.
				List<PucFindAndReplaceXsetModel> crossList = grid.getSelectionModel().getSelectedItems();
				if(crossList !=null && !crossList.isEmpty()) {
					List<Integer> listOfIds = new ArrayList<Integer>();
					for(PucFindAndReplaceXsetModel x : crossList) {
						if(x!=null){
							listOfIds.add(x.getId());
						}
					}
					showQuestionAndDelete(listOfIds);
				} else{
					PriintSuiteUtils.showInfoMessage("",constants.pleaseSelect());
				}
					
			}
			private void showQuestionAndDelete(final List<Integer> listOfIds){
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {    
				    @Override
					public void handleEvent(MessageBoxEvent event) {
				        // Only the button whose item id is "yes" starts the delete. The service
				        // gets the entry ids, the set id and a callback built from loader.
				        if("yes".equals(event.getButtonClicked().getItemId())){ 
				        	PriintPublication.publicationService.deleteFindNReplaceXSet2(Report.getSessionID(),listOfIds,model.getId(), PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderTreeLoad(loader,Boolean.FALSE));
				        }        
				    };
				};
				
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.removeQuestion()+"");
			}
					
		});
		copyButton =  new Button("", PriintSuiteUtils.getToolbarIcon("copy_small.png"), new SelectionListener<ButtonEvent>(){
			@Override
			public void componentSelected(ButtonEvent ce) {
				CopySearchNReplaceDialog dialog = new CopySearchNReplaceDialog(SearchNReplaceSetDetailPanel.this, model.getName());
				dialog.show();
			}
		});
		copyButton.setToolTip(constants.duplicate());
		copyButton.setWidth(25);
		
		// Start disabled and enable only for an existing set; a new set gets them enabled in the
		// save success handler.
		reloadButton.setEnabled(false);
		addButton.setEnabled(false);
		remButton.setEnabled(false);
		copyButton.setEnabled(false);
		if ( model != null) {
			reloadButton.setEnabled(true);
			addButton.setEnabled(true);
			remButton.setEnabled(true);
			copyButton.setEnabled(true);
		}
		
		gridToolbar.add(reloadButton);
		gridToolbar.add(addButton);
		gridToolbar.add(remButton);
		gridToolbar.add(copyButton);
	}
	
	
	private void createGrid(){
		// column configure
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
				
		// The id column appears only when the "Ids_visible" right exists with read 1. The null
		// check comes first so that a missing right does not throw.
		if(null != PriintSuite.getSubMenuRights().get("Ids_visible") && PriintSuite.getSubMenuRights().get("Ids_visible").getRead() == 1) 
		{
			columnConfigs.add(new ColumnConfig("id", Report.constants.id(), 100));
		}
		
		// Setting TreeGridCellRenderer makes the sort column the tree column, the one that carries
		// indentation and expand icons.
		ColumnConfig column2 = new ColumnConfig("sort", constants.sort(), 100);
		column2.setRenderer(new TreeGridCellRenderer());
		columnConfigs.add(column2);
		
		ColumnConfig column3 = new ColumnConfig("findstring", constants.search(), 200);
	    columnConfigs.add(column3);
	    
	    ColumnConfig column4 = new ColumnConfig("replacestring", constants.replace(), 200);
	    columnConfigs.add(column4); 
        
        CheckColumnConfig unsensitiveColumn =  new CheckColumnConfig("unsensitive", constants.caseSensitiveIgnore(), 200);    
        columnConfigs.add(unsensitiveColumn);   
       
		   
		// create the data proxy		
		RpcProxy<List<PucFindAndReplaceXsetModel>> proxy = new  RpcProxy<List<PucFindAndReplaceXsetModel>>() {
		@Override
		@SuppressWarnings("unchecked")
		protected void load(Object loadConfig, AsyncCallback<List<PucFindAndReplaceXsetModel>> callback) {		
			// Both branches raise waitIndex and mask before calling the service; a null model
			// sends a null set id. loadConfig is ignored, so every load fetches the whole list for
			// the set.
			if (model != null) {
				waitIndex++;
				mask(PriintSuiteUtils.getMask());
				PriintPublication.publicationService.getFindNReplaceJoinedToSet(Report.getSessionID(), model.getId(), true, PriintSuiteUtils.getAsyncList(callback));
			} else {
				waitIndex++;
				mask(PriintSuiteUtils.getMask());
				PriintPublication.publicationService.getFindNReplaceJoinedToSet(Report.getSessionID(), null, true, PriintSuiteUtils.getAsyncList(callback));
			}
		}
}	;
				
				
								
		// create the tree loader
		loader = new BaseTreeLoader<PucFindAndReplaceXsetModel>(proxy) {
		// Reports no children for any row, so the tree grid behaves as a flat list and never asks
		// the proxy for child rows.
		public boolean hasChildren(PucFindAndReplaceXsetModel parent) {
			boolean hasChildren = false;

			
			return hasChildren;
			}
		};
		
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
		public void handleEvent(BaseEvent be) {
			waitIndex--;
			if (waitIndex <= 0)
				unmask();
			}
		});
		
		// Failures also decrement waitIndex; without this, a failed load would leave the panel
		// masked for good.
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
		public void handleEvent(BaseEvent be) {
			waitIndex--;
			if (waitIndex <= 0)
				unmask();
			}
		});
		
		// The store is bound to the loader before load(null) starts the first fetch, here during
		// construction, so rows arrive into the store while the grid is still being built.
		store = new TreeStore<PucFindAndReplaceXsetModel>(loader);
		loader.load(null);			
			
		ColumnModel cm = new ColumnModel(columnConfigs);
		grid = new TreeGridCustom<PucFindAndReplaceXsetModel>(store, cm,"id");
		grid.getTreeView().setForceFit(true);
		grid.setSize(wrapper.getWidth() - 150, wrapper.getHeight() - (50 + 160));
		
		grid.setAutoExpandColumn("iValue");

		// Runs the layout helper on the grid after every layout pass of this panel, not only the
		// first.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(grid,"");
			}
		});

			
		TreeGridDropTarget dt = new TreeGridDropTarget(grid) {
					
				@Override
				protected void onDragMove(DNDEvent event) {
					// Hovering over a row shows that row's sort value and accepts the drop;
					// hovering outside any row marks the drop as not allowed.
					TreeGrid.TreeNode targetNode = grid.findNode(event.getTarget());
					PucFindAndReplaceXsetModel targetModel = targetNode != null ? (PucFindAndReplaceXsetModel) targetNode.getModel() : null;
					if(targetModel != null){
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
				protected void handleInsertDrop(DNDEvent event, TreeGrid.TreeNode item, int index) {
					PucFindAndReplaceXsetModel targetModel = (PucFindAndReplaceXsetModel) item.getModel();
					List<TreeStoreModel> sel = event.getData();
					for(int idx =0; idx < 1; idx++)
					{
						PucFindAndReplaceXsetModel sourceModel = (PucFindAndReplaceXsetModel) sel.get(0).getModel();
						if (null != sourceModel && null != targetModel) 
						{
							PriintPublication.publicationService.setSortForFNRXSet(Report.getSessionID(), sourceModel.getSort(), targetModel.getSort(), model.getId(), PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderTreeLoad(loader,Boolean.FALSE));
								
						} else {
							Log.info("not allowed");
						}
					}
					super.handleInsertDrop(event, item, index);
				}
				
				@Override
				protected void handleAppendDrop(DNDEvent event, TreeGrid.TreeNode item) {
					PucFindAndReplaceXsetModel targetModel = (PucFindAndReplaceXsetModel) item.getModel();
					List<TreeStoreModel> sel = event.getData();
					for(int idx =0; idx < 1; idx++)
					{
						PucFindAndReplaceXsetModel sourceModel = (PucFindAndReplaceXsetModel) sel.get(0).getModel();
						if (null != sourceModel && null != targetModel) 
						{
							PriintPublication.publicationService.setSortForFNRXSet(Report.getSessionID(), sourceModel.getSort(), targetModel.getSort(), model.getId(), PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderTreeLoad(loader,Boolean.FALSE));
									
						} else {
							Log.info("not allowed");
						}
					}
					super.handleAppendDrop(event, item);
				};
			};
				
			// Allowing the grid as its own source is what makes in-grid reordering possible;
			// auto-expand is off because rows never have children.
			dt.setAllowSelfAsSource(true);
			dt.setFeedback(DND.Feedback.BOTH);
			dt.setAllowDropOnLeaf(true);
			dt.setAutoExpand(false);
			dt.setOperation(DND.Operation.MOVE);		
			
			// Registers the grid rows as draggable; without a drag source the drop target above
			// never receives anything.
			new TreeGridDragSource(grid);
			
		// FitLayout lets the single child, main, fill this panel.
		setLayout(new FitLayout());
		setBorders(false);
	}
	
	private void createToolbar(){
		toolbar = new ToolBar();

		Button saveButton =  new Button();
		saveButton.setToolTip(constants.save());
		saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
		saveButton.setWidth(25);
		saveButton.addSelectionListener(new SelectionListener<ButtonEvent>(){
			@Override
			public void componentSelected(ButtonEvent ce) {
								
				// Validation checks only the name; the type combo always holds a value set in the
				// constructor.
				if (checkDataBeforeSave())
				{
					if (model != null)
					{
						model.setName(nameTf.getValue());
						// The type comes from the first selected combo entry's "id" (0 or 1). On
						// success the returned model replaces the field, so later saves send the
						// server's copy.
						model.setType(typeCombo.getSelection().get(0).get("id"));
						PriintPublication.publicationService.insertUpdateFindAndReplaceSet(Report.getSessionID(), model, new AsyncCallback<PucFindAndReplaceSetModel>()
						{
							@Override
							public void onFailure(Throwable arg0)
							{
								PriintSuiteUtils.invocationErrorHandling(arg0);
							}

							@Override
							public void onSuccess(PucFindAndReplaceSetModel arg0)
							{
								model = arg0;
							}
						});
					}
					else
					{
						// A new set is sent with id -1. Only a non-null reply switches the panel
						// into edit mode; a null reply leaves model null and the buttons disabled.
						PucFindAndReplaceSetModel newModel = new PucFindAndReplaceSetModel();
						newModel.setId(-1);
						newModel.setName(nameTf.getValue());
						// Reads the combo's value rather than its selection; the constructor
						// always sets a value, so this is not null.
						newModel.setType((Integer)typeCombo.getValue().get("id"));
						PriintPublication.publicationService.insertUpdateFindAndReplaceSet(Report.getSessionID(), newModel,
								new AsyncCallback<PucFindAndReplaceSetModel>()
						{
							@Override
							public void onFailure(Throwable arg0)
							{
								PriintSuiteUtils.invocationErrorHandling(arg0);
							}

							@Override
							public void onSuccess(PucFindAndReplaceSetModel arg0)
							{
								if (arg0 != null)
								{
									// model must be assigned before setTabPanelItemId, which reads
									// the new id, and before the buttons are enabled, since their
									// handlers dereference model.
									model = arg0;
									setTabPanelItemId();
									setGrid.loaderLoad();
									addButton.setEnabled(true);
									reloadButton.setEnabled(true);
									remButton.setEnabled(true);
									copyButton.setEnabled(true);
									setGrid.changeNameOfTabPanel(myTabId,constants.edit()+" "+arg0.getName());
								}
							}
						});
					}
				}
				else
				{
				PriintSuiteUtils.showInfoMessage("",constants.pleaseFillAllFields());
				}
				
			}
		});
		
		toolbar.add(saveButton);
		
	}
	/**
	 * Package-private. It rewrites the parent tab's item id to the saved set's id, so it needs a
	 * non-null model.
	 */
	void setTabPanelItemId() {
		if(null!=this.parentTabItem){
			this.parentTabItem.setItemId(String.valueOf(model.getId()));
		}	
	}
	/**
	 * Whitespace-only names pass this check; only null and "" are rejected.
	 */
	private boolean checkDataBeforeSave() {
		// an emptied text field reports null rather than ""
		if (this.nameTf.getValue() == null || "".equals(this.nameTf.getValue())) return false;
		
		return true;
	}
	
	public PucFindAndReplaceSetModel getPucFindAndReplaceSetModel()
	{
		return model;
	}
	
	/**
	 * Lets code holding this panel rerun the proxy for the current set, with the same masking as
	 * the reload button.
	 */
	public void loaderLoad()
	{
		loader.load();
	}

	public SearchAndReplaceSetGrid getSetGrid() {
		return setGrid;	
	}

	/**
	 * Must be called before the first save of a new set, or setTabPanelItemId has no tab to
	 * update.
	 */
	public void setParentTabItem(TabItem parentTabItem) {
		this.parentTabItem = parentTabItem;		
	}
	
}
