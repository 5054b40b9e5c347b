/*
 * Shows the products assigned to one document as a flat, editable tree grid, with a toolbar to
 * reload, save and delete rows, set templates and run a script. A user with write right can add
 * products by dragging them in from the selection panel and can reorder them by dragging. Each
 * completed load updates the "used" marks in that panel to match the loaded rows. Edits set
 * isToSave, which enables saving and blocks running a script until the list is saved. waitIndex
 * counts loads and saves still running, and the loading mask is removed only when it falls to zero
 * or below. A timer checks the server every five seconds and masks the grid while a job runs on
 * the document.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.desktop.client.Shortcut;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.dnd.DND;
import com.extjs.gxt.ui.client.dnd.TreeGridDragSource;
import com.extjs.gxt.ui.client.dnd.TreeGridDropTarget;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.DNDEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.store.TreeStoreModel;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.button.ButtonGroup;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.grid.RowNumberer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.ActionModel;
import com.velmedex.publication.client.model.ProductTreeModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.TemplateModel;
import com.velmedex.publication.client.widget.dialog.ExecCsriptProductSelDialog;
import com.velmedex.publication.client.widget.panel.ProcuctSelectionPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extends Viewport, so the mask and unmask calls in this class cover the whole grid panel, toolbar
 * included.
 */
public class ProductSelectionGrid extends Viewport {  
	/**
	 * Logged when the row under the drag pointer resolves to a node that has no model.
	 */
	private static final String T3_IS_NULL = "t3 is NULL";
	private static final String LABEL = "label";
	private ToolBar toolbar;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	/**
	 * Stays null until onRender calls createGrid, so changeDocumentID may only be called after the
	 * widget has been rendered.
	 */
	private BaseTreeLoader<ProductTreeModel> loader = null;
	private TreeStore<ProductTreeModel> store;
	private TreeGridDropTarget dropTarget;
	private RpcProxy<List<TemplateModel>> templateProxy;
	private ListLoader<ListLoadResult<TemplateModel>> templateLoader;
	private ProcuctSelectionPanel productSelPanel;
	/**
	 * Snapshot of the grid rows taken by the reload button. After the next load it is compared
	 * with the loaded rows so that products which disappeared lose their "used" mark. It is reset
	 * to empty after every completed load, so later loads clear nothing.
	 */
	private List<ProductTreeModel> beforelist = new ArrayList<ProductTreeModel>();
	private String planningStatements;
	/**
	 * Both planning values are only stored here and handed to the script dialog in execScript.
	 */
	private String planningStatement;
	private String isIndesignMode;
	private String documentID;
	private PubTreeGridItemModel modelPrivate;
	/**
	 * Raised by each load and save request and lowered when it finishes. The mask is removed only
	 * once this count reaches zero or below, so overlapping requests keep the grid masked until
	 * the last one ends.
	 */
	private int waitIndex = 0;
	private ComboBox<TemplateModel> templateComboPrivate;
	private ComboBox<ActionModel> actionCB;
	private Button reloadButton;
	private Button deleteButton;
	private Button saveButton;
	private Button execScriptBtn;
	private Button changeTemplateBtn;
	/**
	 * Set to true only by the ContentPanel constructor. It selects the smaller height offsets used
	 * in every sizing step.
	 */
	private boolean isFromSearch = Boolean.FALSE;
	/**
	 * Written on each drag move. It is true when the pointer is over a row other than the last
	 * one, and the drop is then handed to the default drop target to insert at that position.
	 * False means the dragged models are appended at the end.
	 */
	private boolean useDefaultDrop = Boolean.FALSE;
	/**
	 * Filled in when the server answers the asynchronous check started in setBasicData. Until that
	 * answer arrives it stays false, so products already marked used are refused on drag.
	 */
	private boolean allowDoubleAdd = Boolean.FALSE;
	/**
	 * True after any drop, delete or template change not yet written to the server. The execute
	 * button saves first while this flag is set.
	 */
	private boolean isToSave = Boolean.FALSE;
	private	TreeGridCustom<ProductTreeModel> grid; 
	/**
	 * Default width of the neighbouring tree. Each width is computed as (wrapper width - treeWidth
	 * - 20) / 2; for example, with a wrapper of 1300 that gives (1300-420-20)/2 = 430.
	 */
	private	 int treeWidth = 420;
	/**
	 * Reused for the dialog that confirms running a script on an empty list. A new box is assigned
	 * each time that dialog opens.
	 */
	private MessageBox box = new MessageBox();
	private ReportConstants constants = Report.constants;
	
	/**
	 * Draws the isExist column as a borderless 16x16 shortcut whose icon depends on
	 * model.isExist(). If loading the icon throws, the message is logged and the shortcut is
	 * returned without an image.
	 */
	private GridCellRenderer<ProductTreeModel> cellExistRenderer = new GridCellRenderer<ProductTreeModel>() {

		public Object render(ProductTreeModel model, String property, ColumnData config, int rowIndex, int colIndex,
				ListStore<ProductTreeModel> store, Grid<ProductTreeModel> grid) {
			
			Shortcut icon = new Shortcut();
			icon.setText(" ");
			icon.setHeight("16");
			icon.setWidth("16");
			icon.setBorders(Boolean.FALSE);
						
			try {
				if(model.isExist()){
					icon.setIcon(PriintSuiteUtils.getTreeIcon("exist_small.png"));					
				}else{
					icon.setIcon(PriintSuiteUtils.getTreeIcon("notexist.png"));	
				}
			} catch (Exception e) {
				Log.info(e.getLocalizedMessage());
			}
			
			return icon;
		}
	};
	
	private GridCellRenderer<ProductTreeModel> cellRenderer = new GridCellRenderer<ProductTreeModel>() {
        @SuppressWarnings("unchecked")
		public Object render(ProductTreeModel model, String property, ColumnData config, final int rowIndex, final int colIndex,
            ListStore<ProductTreeModel> store, Grid<ProductTreeModel> grid) {
        	
        	// A new combo and store are built for each row on every render. A change writes the
        	// chosen template into that row's model, marks the list unsaved, enables save and
        	// disables execution until the list is saved.
        	ListStore<TemplateModel>  templateStore = new ListStore<TemplateModel>(templateLoader); 
    		ComboBox<TemplateModel>  templateCombo = new ComboBox<TemplateModel>();
    		// A row's template can only be changed when the document model grants write right.
    		templateCombo.setEnabled(modelPrivate.getWriteRight());
    		
    		// The row's current template is wrapped as a TemplateModel so the combo can show it
    		// before the template list has been loaded.
    		TemplateModel tplM = new TemplateModel();
			tplM.setID(model.getPageitemID());
			tplM.setLabel(model.getPageitemName());
			templateCombo.setValue(tplM);
			// If the combo did not accept the value, the template is added to the store and set
			// again so the cell never shows empty.
			if(null == templateCombo.getValue() ){
				templateStore.add(tplM);
				templateCombo.setValue(tplM);				
			}
			
			final ProductTreeModel currentModel = model;
						
			templateCombo.setDisplayField(LABEL);
			templateCombo.setWidth("78%");
			templateCombo.setStyleAttribute("width", "79%");
			templateCombo.setInputStyleAttribute("width", "87%");
			templateCombo.setAutoWidth(true);
			
			templateCombo.setTriggerAction(ComboBox.TriggerAction.ALL);
			// Makes sure the row's own template is in the store, matched by "id". For example, a
			// row with pageitemID "12" gets its template added when no entry with id "12" exists
			// yet.
			if(null == templateStore.findModel("id",model.getPageitemID())){
				templateStore.add(tplM);	
			}
			templateCombo.setStore(templateStore );
			templateCombo.addListener(Events.SelectionChange, new Listener<BaseEvent>() {
				public void handleEvent(BaseEvent be) {
					// Only the first selected entry is read, so this handler relies on a non-empty
					// selection when SelectionChange fires.
					ComboBox<ModelData> cb = (ComboBox<ModelData>)be.getSource();	
					ModelData m = cb.getSelection().get(0);					
					currentModel.setPageitemID((String) m.get("id"));
										
					currentModel.setPageitemName((String) m.get(LABEL));
					isToSave = Boolean.TRUE;
					// true && getWriteRight() reduces to the write right, so saving stays disabled
					// for read-only users.
					saveButton.setEnabled(true && modelPrivate.getWriteRight());
					execScriptBtn.setEnabled(Boolean.FALSE);
				}
			});
    		return templateCombo;
        }
    };
    
    /**
     * Polls only while the widget is visible. Each success, and each pass while hidden, schedules
     * the next run five seconds later, which keeps the cycle going. A failure cancels the timer
     * and does not schedule another run, so polling stops.
     */
    private Timer checkTimer = new Timer() {
		@Override
		public void run() {
			if(isVisible()){
				PriintPublication.publicationService.checkIsJobForDocument(Report.getSessionID(), documentID, new AsyncCallback<Boolean>() {
					@Override
					public void onFailure(Throwable caught) {
						checkTimer.cancel();
						PriintSuiteUtils.invocationErrorHandling(caught);
					}
					@Override
					public void onSuccess(Boolean result) {
						// False means no job is running for the document, so the mask is removed.
						// True shows the script-running mask until a later poll returns false.
						if(!result){
							unmask();	
						}else{
							mask(PriintSuiteConstants.IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16+constants.execScript()+"...");
						}
						checkTimer.schedule(5000);
					}
				});
			}else{
				// While hidden, the server call is skipped but the five-second cycle is kept
				// alive.
				checkTimer.schedule(5000);
			}			
		}
	};
	
	/**
	 * Used when the grid is embedded in a ContentPanel. It sets isFromSearch and takes its own
	 * treeWidth before setBasicData builds the toolbar.
	 */
	public ProductSelectionGrid(	ContentPanel wrapper, 
									String documentID, 
									PubTreeGridItemModel model, 
									ProcuctSelectionPanel productSelPanel,
									String isIndesignMode,
									String planningStatements,
									String planningStatement,
									String dbName,
									String workitemXtodos, int treeWidth) {
		this.treeWidth = treeWidth;
		this.isFromSearch = true;
		setBasicData(wrapper, documentID, model, productSelPanel, isIndesignMode, planningStatements, planningStatement,dbName,workitemXtodos, treeWidth);
	}
	
	
	/**
	 * Keeps isFromSearch false and the default treeWidth of 420 unless setTreeWidth is called
	 * before the widget is rendered.
	 */
	public ProductSelectionGrid(LayoutContainer wrapper, String documentID, PubTreeGridItemModel model, ProcuctSelectionPanel productSelPanel,String isIndesignMode,String planningStatements,String planningStatement,String dbName,String workitemXtodos) {
		setBasicData(wrapper, documentID, model, productSelPanel, isIndesignMode, planningStatements, planningStatement,dbName,workitemXtodos,treeWidth);
	}
	
	
	
	/**
	 * The new width takes effect in the next sizing step. It must be set before rendering to
	 * change the initial size, because createGrid reads it once at that point.
	 */
	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}


	/**
	 * The grid is built at render time rather than in the constructor, so wrapper sizes are known
	 * when the sizes are computed. The AfterLayout listener applies the 14px row style after every
	 * layout.
	 */
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent,index);		
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(grid, "height:14px");
			}
		});
	}
	/**
	 * Stores the document state and starts the asynchronous duplicate check. It then sets up the
	 * template proxy and builds the toolbar. modelPrivate must be assigned before createToolbar
	 * runs, because the delete button and the template combo read its write right there.
	 */
	private void setBasicData(LayoutContainer wrapper,String documentID, PubTreeGridItemModel model, ProcuctSelectionPanel productSelPanel, String isIndesignMode, String planningStatements2, String planningStatement2,String dbName,String workitemXtodos,int treeWidth) {
		this.productSelPanel = productSelPanel;
		toolbar = new ToolBar();	
		this.documentID = documentID;	
		this.modelPrivate = model;
		this.isIndesignMode = isIndesignMode;
		this.planningStatement = planningStatement2;
		this.planningStatements = planningStatements2;
		PriintPublication.publicationService.checkAllowDuplicateInProductSelection(Report.getSessionID(), new AsyncCallback<Boolean>() {		
			@Override
			public void onSuccess(Boolean result) {
				allowDoubleAdd = result;			
			}		
			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);		
			}
		});
		
		templateProxy = new RpcProxy<List<TemplateModel>>() {		
			@Override
			protected void load(Object loadConfig, final AsyncCallback<List<TemplateModel>> callback) {
				// Reads ProductSelectionGrid.this.documentID when each load runs, so template
				// loads after changeDocumentID use the new document.
				PriintPublication.publicationService.getTemplateForDocument(Report.getSessionID(), ProductSelectionGrid.this.documentID,"0","",PriintSuiteUtils.getAsyncList(callback));		
			}
		};
		
		templateLoader = new BaseListLoader<ListLoadResult<TemplateModel>>(templateProxy);
		setBorders(Boolean.FALSE);
		this.wrapper = wrapper;
		createToolbar();	
	}


	
	/**
	 * Switches to another document and reloads it. No beforelist snapshot is taken here, so the
	 * load listener only marks the new products as used and clears no marks.
	 */
	public void changeDocumentID(PubTreeGridItemModel model){
		this.modelPrivate = model;
		this.documentID = model.getId();
		loader.load(null);
	}
	private void createGrid() {
			
		// This store is replaced below by one backed by the loader; only the loader-backed store
		// reaches the grid.
		store = new TreeStore<ProductTreeModel>();  
		
		RowNumberer numberer = new RowNumberer();  
		numberer.setWidth(38);
		numberer.setResizable(Boolean.TRUE);		
		
		// Fixed 30px status column filled by cellExistRenderer.
		ColumnConfig state = new ColumnConfig("isExist", " ", 30);  	
		state.setFixed(Boolean.TRUE);
		state.setRenderer(cellExistRenderer);
		
		
		ColumnConfig name = new ColumnConfig(LABEL, constants.name(), 210);  
		name.setRenderer(new TreeGridCellRenderer<ProductTreeModel>());  
		name.setSortable(Boolean.FALSE);
		
		ColumnConfig path = new ColumnConfig("path", constants.path(), 100);  
		path.setSortable(Boolean.FALSE);  
		
		ColumnConfig templateName = new ColumnConfig("pageitemName", constants.templates(), 190);  
		templateName.setRenderer(cellRenderer);	
		templateName.setSortable(Boolean.FALSE);  
		
		
		// Default column order. The id column is put in front only when the rights map has an
		// "Ids_visible" entry whose read value is 1.
		List<ColumnConfig> listColumns = Arrays.asList(numberer,state,name,templateName ,path);
		
		if(null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()){
			
			ColumnConfig columnId = new ColumnConfig("stringID", constants.id(), 80);  
        	listColumns = Arrays.asList(columnId,numberer,state,name,templateName,path);
   		}		  
		ColumnModel cm = new ColumnModel(listColumns);  
		 
		// Each load raises waitIndex and masks the grid. The listener on Loader.Load lowers the
		// count again.
		RpcProxy<List<ProductTreeModel>> proxy = new RpcProxy<List<ProductTreeModel>>() {   
			@SuppressWarnings("unused")
			@Override  
			protected void load(Object loadConfig, final AsyncCallback<List<ProductTreeModel>> callback) {  
				waitIndex++;
				
				mask(PriintSuiteConstants.IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16+constants.loading()+"...");
				ProductTreeModel model = (ProductTreeModel) loadConfig;  
				
				// Both branches make the same call, so every load fetches the whole product list
				// for the current documentID whatever loadConfig holds.
				if(model != null) { 
					PriintPublication.publicationService.getProductsForDocument(Report.getSessionID(), documentID,PriintSuiteUtils.getAsyncList(callback));
				} else {  	
					PriintPublication.publicationService.getProductsForDocument(Report.getSessionID(), documentID,PriintSuiteUtils.getAsyncList(callback));
				}
			}
		};
		
		// hasChildren always returns false, so every row is a leaf and the tree grid behaves as a
		// flat, ordered list.
		loader = new BaseTreeLoader<ProductTreeModel>(proxy) {  
			@Override  
			public boolean hasChildren(ProductTreeModel parent) {  
				return Boolean.FALSE;
			}  
		};
		
		store = new TreeStore<ProductTreeModel>(loader);
		
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			
			@Override
			public void handleEvent(BaseEvent be) {
				// Results are processed only when no other load or save is still counted. For
				// example, two reloads in flight take the count to 2, and only the second Load
				// event runs the block below.
				waitIndex--;
				if(0>= waitIndex  ){
					
					List<ProductTreeModel> afterList = grid.getStore().getModels();
					// A script can run only once the list has rows and an action has been chosen.
					if(!afterList.isEmpty()&& null != actionCB.getSelection() && !actionCB.getSelection().isEmpty()){
						execScriptBtn.setEnabled(true && modelPrivate.getWriteRight());						
					}				
					
					// Products that were in the pre-reload snapshot but are missing from the
					// loaded list. For example, before {A, B} and after {B} gives {A}, whose used
					// mark is then cleared.
					List<ProductTreeModel> toClearList= comparerList(beforelist, afterList);
					if(null != toClearList && !toClearList.isEmpty()){
						// The selection panel's scroll position is saved and restored around the
						// marking, so updating the marks does not leave that panel at another
						// position.
						int scrollPos = productSelPanel.getGrid().getScrollpoint();
						for (ProductTreeModel m : toClearList) {
							if(null != m){
								productSelPanel.setUsedForModelAndChildren(m,Boolean.FALSE);
							}							
						}						
						productSelPanel.getGrid().setScrollpos(scrollPos);
					}
					
					// Marks every loaded product, with its children, as used in the selection
					// panel.
					if(null != afterList && !afterList.isEmpty() ){
						int scrollPos = productSelPanel.getGrid().getScrollpoint();
						for (ProductTreeModel m : afterList) {
							if(null != m){
								productSelPanel.setUsedForModelAndChildren(m,Boolean.TRUE);
							}	
						}
						
						productSelPanel.getGrid().setScrollpos(scrollPos);
					}	
									
					
					beforelist =  new ArrayList<ProductTreeModel>();
					unmask(); 
					// After each load the bulk template controls are disabled until a click
					// selects more than one row.
					changeTemplateBtn.setEnabled(Boolean.FALSE);
					templateComboPrivate.setEnabled(Boolean.FALSE);
				}
			}
		});
		
		
		
		// A failed load lowers the wait count and stops the job poll for good, since only
		// createGrid starts the timer.
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponenet();
				checkTimer.cancel();
			}
		});
		
		grid = new TreeGridCustom<ProductTreeModel>(store, cm, "docID"); 
		grid.getTreeView().setRowHeight(27);
		// The bulk template combo is enabled only when more than one row is selected. For example,
		// with one row selected both it and the change button are disabled, and the row's own
		// combo is used instead.
		grid.addListener(Events.CellClick, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if(null != grid.getSelectionModel().getSelectedItems() && 1 < grid.getSelectionModel().getSelectedItems().size()){
					templateComboPrivate.setEnabled(true && modelPrivate.getWriteRight());
				}else {
					templateComboPrivate.setEnabled(Boolean.FALSE);
					changeTemplateBtn.setEnabled(Boolean.FALSE);
				}
			};
		});

		// Runs the first poll at once. After that the timer reschedules itself.
		checkTimer.run();
		// Rows can be dragged out of, and reordered within, this grid only with write right.
		if(modelPrivate.getWriteRight()){
			new TreeGridDragSource(grid);	
		}
				
		grid.setBorders(Boolean.FALSE);  
		grid.getView().setForceFit(Boolean.TRUE);
		grid.setAutoExpandColumn(LABEL);  
		grid.setTrackMouseOver(Boolean.FALSE); 
		// Reconfigures the grid with the same store and column model so the cell renderers draw
		// again at the new column widths.
		grid.addListener(Events.ColumnResize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				Log.info("www");
				grid.reconfigure(store, cm);
			}  
			
			});
		
		grid.addPlugin(numberer);
		
		setLayout(new FitLayout());
		
		// Example: with an inner wrapper size of 1300x800 and treeWidth 420, the search layout
		// gives a grid of 430x664 and a panel of 430x720. The other layout subtracts 176 and 120
		// instead.
		if(isFromSearch){
			grid.setSize((wrapper.getWidth(true)-treeWidth-20)/2, wrapper.getHeight(true)-136);
			setSize((wrapper.getWidth(true)-treeWidth-20)/2, wrapper.getHeight(true)-80);
		}else{
			grid.setSize((wrapper.getWidth(true)-treeWidth-20)/2, wrapper.getHeight(true)-176);
			setSize((wrapper.getWidth(true)-treeWidth-20)/2, wrapper.getHeight(true)-120);
		}
		
		// Uses getWidth() without the content flag for widths, and the same offsets as the initial
		// sizing. It relies on vp and cp, which are created at the end of createGrid.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				if(isFromSearch){
					vp.setSize((wrapper.getWidth()-treeWidth-20)/2, wrapper.getHeight(true)-100);
					cp.setSize((wrapper.getWidth()-treeWidth-20)/2, wrapper.getHeight(true)-80);
					grid.setSize((wrapper.getWidth()-treeWidth-20)/2, wrapper.getHeight(true)-136);
				} else{
					vp.setSize((wrapper.getWidth()-treeWidth-20)/2, wrapper.getHeight(true)-140);
					cp.setSize((wrapper.getWidth()-treeWidth-20)/2, wrapper.getHeight(true)-120);
					grid.setSize((wrapper.getWidth()-treeWidth-20)/2, wrapper.getHeight(true)-176);
				}
			}
		});
		
		dropTarget = new TreeGridDropTarget(grid) {
			@SuppressWarnings("unchecked")
			@Override
			protected void onDragMove(DNDEvent event) {
				// The drag data is the list of tree-store nodes being dragged, from this grid or
				// from the selection panel.
				List<TreeStoreModel> sel = (List<TreeStoreModel>) event.getData();
				int i = 0;
				boolean isDragFromHere = Boolean.TRUE;
				for(TreeStoreModel dragNode : sel ){
					ProductTreeModel dragModel = (ProductTreeModel) dragNode.getModel();
										
					// Only the first dragged model decides where the drag came from. A uniqueID of
					// "setDragFromOther" means it came from outside this grid; any other value is
					// treated as a reorder inside it.
					if(0 == i){
						isDragFromHere = ! "setDragFromOther".equals(dragModel.getUniqueID());
					}
					
					i++;
					// A reorder is always accepted. The hovered row decides between inserting at
					// that row and appending at the end.
					if(isDragFromHere){
						event.getDropTarget().setFeedback(DND.Feedback.BOTH);
						event.getStatus().update( 	"<div>" + 
										"Change sort of: "+ 
										"\"" + dragModel.getLabel() + "\"" + 
										"</div>");
						event.setOperation(DND.Operation.MOVE);
						event.getStatus().setStatus(true);
						// Hovering any row but the last sets useDefaultDrop to true, so the drop
						// inserts at that row. On the last row it is false, and the models are
						// appended.
						if(null != event.getTarget() && null != grid.findNode(event.getTarget())){
							ProductTreeModel m = grid.findNode(event.getTarget()).getModel();
							if(null != m){		
								if(null != grid.getStore() && 0 < grid.getStore().getCount() ){
									ProductTreeModel lastModel = grid.getStore().getModels().get(grid.getStore().getCount()-1);							
									if(!m.equals(lastModel )){								
										useDefaultDrop = Boolean.TRUE;
									}else{
										useDefaultDrop = Boolean.FALSE;										
									}
								}	
							}else{
								Log.info(T3_IS_NULL);
							}
						}
					}else{
						// With duplicates allowed, an outside product is accepted even if it is
						// already used, with the same positioning rules as a reorder.
						if(allowDoubleAdd){
							event.getDropTarget().setFeedback(DND.Feedback.BOTH);
							event.getStatus().update( 	"<div>" + 
											"Add "+ 
											"\"" + dragModel.getLabel() + "\"" + 
											" to the list" + 											
											"</div>");
							event.setOperation(DND.Operation.MOVE);
							event.getStatus().setStatus(true);
							if(null != event.getTarget() && null != grid.findNode(event.getTarget())){
								ProductTreeModel m = grid.findNode(event.getTarget()).getModel();	
								if(null != m){	
									if(null != grid.getStore() && 0 < grid.getStore().getCount() ){
										ProductTreeModel lastModel = grid.getStore().getModels().get(grid.getStore().getCount()-1);							
										if(!m.equals(lastModel )){								
											useDefaultDrop = Boolean.TRUE;
										}else{
											useDefaultDrop = Boolean.FALSE;										
										}
									}	
								}else{
									Log.info(T3_IS_NULL);
								}
							}
						}else{
							// With duplicates not allowed, an outside product is accepted only
							// while it is not marked used.
							if(!dragModel.isUsed()){	
								event.getDropTarget().setFeedback(DND.Feedback.BOTH);
								event.getStatus().update( 	"<div>" + 
												"Add "+ 
												"\"" + dragModel.getLabel() + "\"" + 
												" to the list" + 											
												"</div>");
								event.setOperation(DND.Operation.MOVE);
								event.getStatus().setStatus(true);
								if(null != event.getTarget() && null != grid.findNode(event.getTarget())){
									ProductTreeModel m = grid.findNode(event.getTarget()).getModel();
									if(null != m){										
										
										if(null != grid.getStore() && 0 < grid.getStore().getCount() ){
											ProductTreeModel lastModel = grid.getStore().getModels().get(grid.getStore().getCount()-1);							
											if(!m.equals(lastModel )){								
												useDefaultDrop = Boolean.TRUE;
											}else{
												useDefaultDrop = Boolean.FALSE;										
											}
										}										
									}else{
										Log.info(T3_IS_NULL);
									}
								}
							}else{
								// A used product is refused. The move is cancelled and the method
								// returns before super.onDragMove, so no insert marker is shown.
								// Checking stops at the first used item, and the whole drag is
								// refused.
								event.getDropTarget().setFeedback(DND.Feedback.APPEND);
								event.getStatus().update( 	"<div>" + 
												"Dragged item exist in list" + 
												"</div>");
								event.setOperation(DND.Operation.MOVE);
								event.getStatus().setStatus(false);
								event.setCancelled(true);
								event.cancelBubble();
								event.getStatus().setStatus(false);
								return;								
							}
						}
					}						
				}
				// Reached only when no dragged item was refused. The default target then draws the
				// insert position.
				super.onDragMove(event);
			}
			

			
			@SuppressWarnings("unchecked")
			@Override
			protected void onDragDrop(DNDEvent e) {
				final List<TreeStoreModel> sel = (List<TreeStoreModel>) e.getData();				
				// Defaults to a reorder. Only the first dragged model's marker is checked.
				boolean isDragFromHere = Boolean.TRUE;
				if(null != sel){
					ProductTreeModel tm = (ProductTreeModel) sel.get(0).getModel();
					isDragFromHere = ! "setDragFromOther".equals(tm.getUniqueID());
				}
				
				// Clears the marker on every dragged model so that, once in the list, a later drag
				// of the same model counts as a reorder.
				for(TreeStoreModel dragNode : sel ){  
			        ProductTreeModel dragModel = (ProductTreeModel) dragNode.getModel();
			        if(null != dragModel){
			        	dragModel.setUniqueID("");
			        }			        
				} 
				
				// For a drag from outside, both scroll positions are read first, because the
				// marking and inserting below can move them.
				if(!isDragFromHere ){
					int treeScrollTop =productSelPanel.getGrid().getTree().getView().getScroller().getScrollTop();
					int gridScrollTop =productSelPanel.getGridSelection().grid.getView().getScroller().getScrollTop();
					for(TreeStoreModel dragNode : sel ){  
				        ProductTreeModel dragModel = (ProductTreeModel) dragNode.getModel();
				        if(null != dragModel ){
				        	boolean found = productSelPanel.setUsedForModelAndChildren(dragModel,Boolean.TRUE);
				        	if(!found){
				        		Log.info("not marked in left grid !!!!!!!!!!!");
				        	}
				        	isToSave = Boolean.TRUE;
				        }				        
					}
										
					// When not inserting at a row, each model is appended with add(model, false),
					// so only the model itself goes in and its children do not.
					if(!useDefaultDrop){
						for(TreeStoreModel dragNode : sel ){  
					        ProductTreeModel dragModel = (ProductTreeModel) dragNode.getModel();
					        if(null != dragModel ){
					        	store.add(dragModel,false);
					        }				        
						}
					}				
					
					productSelPanel.getGrid().getTree().getView().getScroller().setScrollTop(treeScrollTop);
					// The selection grid is restored 30 pixels further down than it was.
					productSelPanel.getGridSelection().grid.getView().getScroller().setScrollTop(gridScrollTop+30);
				}else{					
					if(!useDefaultDrop){
						for(TreeStoreModel dragNode : sel ){  
					        ProductTreeModel dragModel = (ProductTreeModel) dragNode.getModel();
					        if(null != dragModel ){		
					        	store.add(dragModel,false);		
					        }					
						}
					}
					
				}
				
				// A reorder inside this grid changes the saved order too.
				isToSave = Boolean.TRUE;
				saveButton.setEnabled(true && modelPrivate.getWriteRight());
				execScriptBtn.setEnabled(Boolean.FALSE);
				// Only now does the default target insert the models at the hovered row. The
				// appending branches above have already run when this is false.
				if(useDefaultDrop){
					super.onDragDrop(e);
				}
			}
		};
		// Reordering within the grid is allowed only with write right.
		if(modelPrivate.getWriteRight()){
			dropTarget.setAllowSelfAsSource(true);
		}else{
			dropTarget.setAllowSelfAsSource(false);
		}		
		// Default settings. onDragMove replaces the feedback for each move.
		dropTarget.setFeedback(DND.Feedback.INSERT);  
		dropTarget.setAutoExpand(Boolean.FALSE);
		dropTarget.setOperation(DND.Operation.MOVE);
			
		setBorders(Boolean.FALSE);
		
		// The content panel carries the toolbar on top and an inner viewport that holds the grid.
		cp = new ContentPanel(new FitLayout());
		cp.setTopComponent(toolbar);
		cp.setHeaderVisible(Boolean.FALSE);		
		
		vp = new Viewport();
		
		// The panel offsets are 80 and 120; the inner viewport is 2px taller in both cases.
		if(isFromSearch){
			cp.setSize((wrapper.getWidth()-treeWidth-20)/2, wrapper.getHeight(true)-80);
			vp.setSize((wrapper.getWidth()-treeWidth-20)/2, wrapper.getHeight(true)-78);
		}else{
			cp.setSize((wrapper.getWidth()-treeWidth-20)/2, wrapper.getHeight(true)-120);
			vp.setSize((wrapper.getWidth()-treeWidth-20)/2, wrapper.getHeight(true)-118);
		}
		
		vp.add((Widget) grid);
		cp.add(vp);   
		add(cp);  
	}



	/**
	 * Returns the products in before that findModel does not find in after, keeping their order. A
	 * null or empty before gives an empty list.
	 */
	private List<ProductTreeModel> comparerList(List<ProductTreeModel> before, List<ProductTreeModel> after) {
		List<ProductTreeModel> result = new ArrayList<ProductTreeModel>();
		if(null != before && !before.isEmpty() ){
			for (ProductTreeModel m : before) {
				if(null != m && !findModel(after, m) ){
					result.add(m);
				}
			}			
		}		
		return result;
	}
	/**
	 * Matches by id1, id2, id3 and stringID rather than object identity, so a reloaded copy of a
	 * product counts as found. A null model or an empty list gives false.
	 */
	private boolean findModel(List<ProductTreeModel> list,ProductTreeModel model){
		boolean result = Boolean.FALSE;		
		if(null != model && null != list && !list.isEmpty() ){
			for (ProductTreeModel m : list) {
				if(m.getId1().equals(model.getId1()) && m.getId2().equals(model.getId2())
						&& m.getId3().equals(model.getId3())
						&& m.getStringID().equals(model.getStringID())){
					result = Boolean.TRUE;
					break;
				}
			}			
		}
		return result;
	}

	/**
	 * Sends every row of the store, in its current order, as the document's product list. On
	 * success, once no other request is counted, the list is marked saved, saving is disabled and
	 * running a script is enabled.
	 */
	@SuppressWarnings("unchecked")
	private void saveProductToDoc() {
		final  List<ProductTreeModel> models =  grid.getStore().getModels();	
		if(checkSave(models)){
			waitIndex++;
			mask(PriintSuiteConstants.IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16+constants.save()+ "...");
			 PriintPublication.publicationService.setProductsForDocument(Report.getSessionID(), documentID, models,new AsyncCallback<Boolean>(){	
						@Override
						public void onFailure(Throwable caught) {
							PriintSuiteUtils.invocationErrorHandling(caught);
							// Lowers the wait count raised above and removes the mask once it
							// reaches zero. isToSave stays set, so the save can be retried.
							unmaskComponenet();
						}
						@Override
						public void onSuccess(Boolean result) {							
							waitIndex--;
							if(0>= waitIndex  ){
								isToSave=Boolean.FALSE;
								unmask();
								
								saveButton.setEnabled(Boolean.FALSE);
								execScriptBtn.setEnabled(true && modelPrivate.getWriteRight());
								
							}
							
						}				 
	            });		
		}
		
	}
	
	private void createToolbar() {		
		reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
	    reloadButton.setWidth(25);
	    reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
	    reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {  
			public void componentSelected(ButtonEvent ce) {
				// Takes the snapshot used after loading to clear stale used marks. Unsaved edits
				// are dropped by the reload.
				beforelist = grid.getStore().getModels();
				loader.load(null);
				saveButton.setEnabled(Boolean.FALSE);
				isToSave=Boolean.FALSE;
			}  
		});
	    
		saveButton = new Button();
	    saveButton.setToolTip(constants.save());
	    saveButton.setWidth(25);
	    // Starts disabled; drops, deletes and template changes enable it.
	    saveButton.setEnabled(Boolean.FALSE);
	    saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
	    saveButton.addSelectionListener(new SelectionListener<ButtonEvent>() {  
			@Override
			public void componentSelected(ButtonEvent ce) {
				saveProductToDoc();	
			}  
		});
	    
		deleteButton = new Button();
		deleteButton.setEnabled(modelPrivate.getWriteRight());
	    deleteButton.setToolTip(constants.delete());
	    deleteButton.setWidth(25);
	    deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
	    deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {  
			@Override
			public void componentSelected(ButtonEvent ce) {
				final  List<ProductTreeModel> models =  grid.getSelectionModel().getSelectedItems();
				if(null != models && !models.isEmpty()){
					Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
						public void handleEvent(MessageBoxEvent event) {									
							// Rows are removed only when the "yes" button of the confirmation
							// dialog is pressed.
							if ("yes".equals(event.getButtonClicked().getItemId())) {
								int i =  productSelPanel.getGrid().getScrollpoint();
								for (ProductTreeModel model : models) {
									if(null != model ){	
										// With duplicates allowed, the rows matching this product
										// are counted, including the row being deleted, and
										// counting stops at 2. Its used mark is cleared only when
										// index is 1, meaning this was the last copy. For example,
										// a product listed twice keeps its mark when one copy is
										// deleted.
										if(allowDoubleAdd){
											int index = 0;
											for (ProductTreeModel m : grid.getStore().getModels()) {
												if(m.getId1().equals(model.getId1()) && m.getId2().equals(model.getId2())
														&& m.getId3().equals(model.getId3())
														&& m.getStringID().equals(model.getStringID())){
													index++;
													if(1 < index){
														break;
													}
												}
											}
											if(1 >= index){
												productSelPanel.setUsedForModelAndChildren(model,Boolean.FALSE);	
											}
											store.remove(model);
										}else{
											productSelPanel.setUsedForModelAndChildren(model,Boolean.FALSE);
											store.remove(model);
										}	
										isToSave = Boolean.TRUE;
							          	
									}
								}
								// Commits the removals and redraws the view so the row numbers and
								// template combos match the remaining rows.
								grid.getTreeStore().commitChanges();
								grid.getTreeView().layout();
								grid.getTreeView().refresh(Boolean.FALSE);
								productSelPanel.getGrid().setScrollpos(i);
								saveButton.setEnabled(true && modelPrivate.getWriteRight());
								execScriptBtn.setEnabled(Boolean.FALSE);
								
							}	
						}
					};  
					PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener);	
				}else{
					PriintSuiteUtils.showInfoMessage("",constants.pleaseSelect());
				}
			}  
		});
	    
	    // Loads the list of scripts offered in the action combo, using the fixed arguments shown.
	    RpcProxy<List<ActionModel>> actionProxy = new RpcProxy<List<ActionModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<ActionModel>> callback) {
				PriintPublication.publicationService.getCScripts(PriintSuite.getSessionID(), new Integer(47), new Integer(0), PriintSuiteUtils.getAsyncList(callback));
			}
	    };
		
		ListLoader<ListLoadResult<ActionModel>> actionLoader = new BaseListLoader<ListLoadResult<ActionModel>>(actionProxy);
		final ListStore<ActionModel> actionStore = new ListStore<ActionModel>(actionLoader);

		actionCB = new ComboBox<ActionModel>();
		actionCB.setFieldLabel(constants.action());
		actionCB.setDisplayField(LABEL);
		actionCB.setEmptyText(constants.select());
		actionCB.setStore(actionStore);
		actionCB.setWidth(200);	
		
		// Choosing an action enables running only when the grid already has rows.
		actionCB.addSelectionChangedListener(new SelectionChangedListener<ActionModel>(){
			@Override
			public void selectionChanged(SelectionChangedEvent<ActionModel> se) {
				if(null != grid.getStore() && null != grid.getStore().getModels() && !grid.getStore().getModels().isEmpty()){
					execScriptBtn.setEnabled(true && modelPrivate.getWriteRight());
				}				
			}
		});
	    
		execScriptBtn = new Button("");
		execScriptBtn.setToolTip(constants.execScript());
		execScriptBtn.setIcon(PriintSuiteUtils.getToolbarIcon("exec.png"));  	
		execScriptBtn.setWidth(25);
		execScriptBtn.setEnabled(Boolean.FALSE);
		// Runs only with an action selected. If rows exist and isToSave is set, the list is saved
		// first and execScript runs when that save ends. A saved list runs at once, and an empty
		// list first asks for confirmation.
		execScriptBtn.addSelectionListener(new SelectionListener<ButtonEvent>() {  
			@Override
			public void componentSelected(ButtonEvent ce) {
				if(null != actionCB.getSelection()){
					if(!actionCB.getSelection().isEmpty()){
						if(null != actionCB.getSelection().get(0)){
							if(null != grid.getStore().getModels() && !grid.getStore().getModels().isEmpty()){
								if(isToSave){
									 
									final  List<ProductTreeModel> models =  grid.getStore().getModels();	
									if(checkSave(models)){
										waitIndex++;
										mask(PriintSuiteConstants.IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16+constants.save()+ "...");
										PriintPublication.publicationService.setProductsForDocument(Report.getSessionID(), documentID, models,new AsyncCallback<Boolean>(){	
													@Override
													public void onFailure(Throwable caught) {
														unmaskComponenet();
														PriintSuiteUtils.invocationErrorHandling(caught);
													}
													@Override
													public void onSuccess(Boolean result) {							
														waitIndex--;
														if(0>= waitIndex  ){
															isToSave = Boolean.FALSE;
															// execScript only starts an asynchronous check, so
															// the mask is removed right away, before the dialog
															// opens.
															execScript();
															unmask();
														}
														
													}				 
							            });
									}								
								}else{
									execScript();
								}	
							}else{
								
								// Confirming runs the same save-then-execute path on the empty
								// list. Pressing no just closes the dialog.
								box = new MessageBox();
								box.setButtons("yesno");								
								box.getDialog().getButtonById("yes").setText(Report.constants.yes());
								box.getDialog().getButtonById("no").setText(Report.constants.no());												
								box.setIcon(MessageBox.QUESTION);
								box.setTitleHtml(constants.warning());					
								box.setMessage(constants.productSelectionEmptyDialog());
								box.addCallback(new Listener<MessageBoxEvent>() {
									@Override
									public void handleEvent(MessageBoxEvent be) {
										if ("yes".equals(be.getButtonClicked().getItemId())) {
											if(isToSave){
												 
												final  List<ProductTreeModel> models =  grid.getStore().getModels();	
												if(checkSave(models)){
													waitIndex++;
													mask(PriintSuiteConstants.IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16+constants.save()+ "...");
													PriintPublication.publicationService.setProductsForDocument(Report.getSessionID(), documentID, models,new AsyncCallback<Boolean>(){	
																@Override
																public void onFailure(Throwable caught) {
																	unmaskComponenet();
																	PriintSuiteUtils.invocationErrorHandling(caught);
																}
																@Override
																public void onSuccess(Boolean result) {							
																	waitIndex--;
																	if(0>= waitIndex  ){
																		isToSave = Boolean.FALSE;
																		execScript();
																		unmask();
																		// The dialog stays open until the save finishes,
																		// then closes.
																		box.close();
																	}
																	
																}				 
												    });
												}								
											}else{
												execScript();
												box.close();
											}	
										}else if ("no".equals(be.getButtonClicked().getItemId())){
											box.close();
										}

									}
								});			
								box.show();
							}	
						}else{
							PriintSuiteUtils.showInfoMessage("",constants.selectActionMessage());
						}	
					}else{
						PriintSuiteUtils.showInfoMessage("",constants.selectActionMessage());
					}
				}else{
					PriintSuiteUtils.showInfoMessage("",constants.selectActionMessage());
				}					
			}  
		});
		
		 
		// Shares templateLoader with the per-row combos, so it offers the same document templates.
		ListStore<TemplateModel> templateStore = new ListStore<TemplateModel>(templateLoader);		
		
		templateComboPrivate = new ComboBox<TemplateModel>();
		templateComboPrivate.setEnabled(modelPrivate.getWriteRight());
		templateComboPrivate.setDisplayField(LABEL);
		templateComboPrivate.setWidth(200);
		templateComboPrivate.setTriggerAction(ComboBox.TriggerAction.ALL);
		templateComboPrivate.setStore(templateStore);		
		templateComboPrivate.addListener(Events.SelectionChange, new Listener<BaseEvent>() {
			@SuppressWarnings("unchecked")
			public void handleEvent(BaseEvent be) {
				ComboBox<ModelData> cb = (ComboBox<ModelData>)be.getSource();	
				ModelData m = cb.getSelection().get(0);	
				if(null != m){					
					changeTemplateBtn.setEnabled(true && modelPrivate.getWriteRight());					
				}else{
					changeTemplateBtn.setEnabled(Boolean.FALSE);
				}							
			}
		});
		// Disabled after it is set up; the CellClick listener enables it when more than one row is
		// selected.
		templateComboPrivate.setEnabled(Boolean.FALSE);
		
		
		changeTemplateBtn = new Button("");
		changeTemplateBtn.setToolTip(constants.change()+" "+constants.templates());
		changeTemplateBtn.setIcon(PriintSuiteUtils.getToolbarIcon("task_small.png"));  
		changeTemplateBtn.setWidth(25);
		changeTemplateBtn.addSelectionListener(new SelectionListener<ButtonEvent>() {  
			@Override
			public void componentSelected(ButtonEvent ce) {				
				// Applies the template chosen in the bottom combo to every selected row. Then it
				// marks the list unsaved, enables save and disables execution.
				List<ProductTreeModel> selectedList = grid.getSelectionModel().getSelectedItems();
				if(null!= selectedList && !selectedList.isEmpty()){					

					for (ProductTreeModel m : selectedList) {
						ModelData mod = templateComboPrivate.getSelection().get(0);
						
						// findModel returns the store's own instance of the row, so the change is
						// made on the model the grid displays.
						grid.getStore().findModel(m).setPageitemID((String) mod.get("id"));
						grid.getStore().findModel(m).setPageitemName((String) mod.get(LABEL));

						// Refreshes the row so its template combo shows the new template.
						grid.getStore().update(grid.getStore().findModel(m));						
					}
					
					isToSave = Boolean.TRUE;
					saveButton.setEnabled(true && modelPrivate.getWriteRight());
					execScriptBtn.setEnabled(Boolean.FALSE);
					
					grid.getStore().commitChanges();
				}
			}  
		});
		changeTemplateBtn.setEnabled(Boolean.FALSE);

	    
	    // A single-column group stacks a row of five controls above a row of two.
	    ButtonGroup group = new ButtonGroup(1);
	    group.setBorders(Boolean.FALSE);
	    group.setHeaderVisible(Boolean.FALSE);	    
	    group.setFrame(Boolean.FALSE);	 
	    
	    
	    ButtonGroup groupTop = new ButtonGroup(5);
	    groupTop.setFrame(Boolean.FALSE);
	    groupTop.setBorders(Boolean.FALSE);
	    groupTop.setHeaderVisible(Boolean.FALSE);	    
	    groupTop.add(reloadButton);
	    groupTop.add(saveButton);
	    groupTop.add(deleteButton);
	    groupTop.add(actionCB);
	    groupTop.add(execScriptBtn);
	    
	    
	    ButtonGroup groupBottom = new ButtonGroup(2);
	    groupBottom.setFrame(Boolean.FALSE);
	    groupBottom.setBorders(Boolean.FALSE);
	    groupBottom.setHeaderVisible(Boolean.FALSE);
	    
	    groupBottom.add(templateComboPrivate);
	    groupBottom.add(changeTemplateBtn);
	   
	    group.add(groupTop);
	    group.add(groupBottom);
	    
	    toolbar.add(group);
	    // A height of 55 leaves room for both rows of controls.
	    toolbar.setHeight(55);
	   
	}


	/**
	 * Asks the server whether the script may run on the document. If so, it opens the execution
	 * dialog for this document only, with the selected action's id and tags. Otherwise it shows
	 * the cannot-execute message.
	 */
	private void execScript() {		
		PriintPublication.publicationService.preCheckTreeElement(PriintPublication.getSessionID(),documentID,Boolean.FALSE, new AsyncCallback<Boolean>(){	
			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);	
			}
			@Override
			public void onSuccess(Boolean result) {				
				if(result){
					List<PubTreeGridItemModel> docsIDs = new ArrayList<PubTreeGridItemModel>();
					docsIDs.add(modelPrivate);
					// The action is read when the server answers, so it is the selection current
					// at that moment.
					ExecCsriptProductSelDialog dialog = new ExecCsriptProductSelDialog(ProductSelectionGrid.this, actionCB.getSelection().get(0).getId(), docsIDs,planningStatement,planningStatements,isIndesignMode,actionCB.getSelection().get(0).getTags());
					dialog.show();
				}else{
					PriintSuiteUtils.showInfoMessage("",constants.cannotExecScriptDocOpen());	
				}
			}	
		});
	}
	


	/**
	 * Returns true for every list, so each save path always goes on to the server call.
	 */
	private boolean checkSave(List<ProductTreeModel> models) {
		return Boolean.TRUE;
	}


	/**
	 * Shows the script-running mask without changing waitIndex. For callers outside this class, it
	 * is removed by the next unmask or a job poll that finds no job.
	 */
	public void maskGrid() {	
		mask(PriintSuiteConstants.IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16+constants.execScript()+ "...");
	}
	
	/**
	 * Lowers the wait count and removes the mask only at zero or below. For example, with a load
	 * and a save both counted, the first to finish leaves the count at 1 and the mask in place.
	 */
	private void unmaskComponenet() {
		waitIndex--;
		if(0>= waitIndex  ){			
			unmask();
		}
	}	
}
