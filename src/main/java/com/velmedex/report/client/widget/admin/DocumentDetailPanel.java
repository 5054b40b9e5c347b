/*
 * Lists the documents a selected InDesign instance is using, in a grid filled by an RPC call, and
 * lets the user reload the list or force-close the selected documents. The constructor builds only
 * the toolbar; the grid, its loader and the nested content panel and viewport are created in
 * onRender through createGrid, which also starts the first load. The same loader serves the first
 * load, the reload button and the refresh after each force-close. Grid, viewport and content panel
 * are resized from the wrapper on every Resize event.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.ui.client.Registry;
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
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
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
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.DocumentInstanceModel;
import com.velmedex.report.client.model.InDesignInstanceModel;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class shows the documents used by the selected InDesign instance {@link InDesignInstanceModel} and lets the user force-close them.
 */
public class DocumentDetailPanel extends GridView  {
	/**
	 * width for id column
	 */
	private static final int WIDTH_ID = 1;
	/**
	 * width for name column
	 */
	private static final int WIDTH_NAME = 5;
	/**
	 * width for path column
	 */
	private static final int WIDTH_PATH = 10;
	/**
	 * width for users column
	 */
	private static final int WIDTH_USER = 5;
	/**
	 * width for database column
	 */
	private static final int WIDTH_DATABASE = 5;
		

	/**
	 * Looked up from the registry when the panel is constructed, so the service must be registered
	 * under this key before then.
	 */
	private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry
	.get("administratorservice");
	
	private ContentPanel cp;
	
	/**
	 * The selected InDesign instance.
	 */	
	private InDesignInstanceModel inDesignInstanceModel;	
	/**
	 * Grid containg all the documents
	 */
	private GridCustom<DocumentInstanceModel> grid;
	private ReportConstants constants = Report.constants;
	private ToolBar toolbarDetail;
	/**
	 * Stays null until createGrid runs during rendering.
	 */
	private ListLoader<ListLoadResult<DocumentInstanceModel>> loader = null;
	/**
	 * Wrapper.
	 */
	private LayoutContainer wrapper;		
		
	/**
	 * Created in createGrid and resized by the Resize listener registered there.
	 */
	private Viewport vp;
	 
	
	/**
	 * Construct a DocumentDetailPanel
	 * @param inDesignInstanceModel 	the InDesign instance whose documents are shown
	 * @param tabItem 	the tab item containing the panel
	 * @param wrapper 	the container the panel sizes itself to
	 */
	public DocumentDetailPanel(InDesignInstanceModel inDesignInstanceModel,TabItem tabItem,LayoutContainer wrapper){		
		this.inDesignInstanceModel = inDesignInstanceModel;		
		this.wrapper = wrapper;		
		toolbarDetail = new ToolBar();					
		setBorders(false);
		// Create the toolbar with the reload and force close buttons
		createToolbar();
		
	}
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);		
	    // Create the Grid

	    createGrid();
		

	    // Each layout pass hands the grid to afterlayoutGrid with an empty string; the layout()
	    // call below triggers a pass right away.
	    addListener(Events.AfterLayout,new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid,"");
			}
		});
	    layout();
	} 
	

	/**
	 * This method create a the grid.
	 */
	private void createGrid(){
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		     			       	        
	    // The id column is shown only when the "Ids_visible" right exists and its read value
	    // equals 1; the null check keeps a missing right from throwing.
	    if (null !=PriintSuite.getSubMenuRights().get("Ids_visible") && (1==PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue())){
	    	 columnConfigs.add(new ColumnConfig("id", constants.id(), WIDTH_ID));	    	
	    }
	    // The widths act as relative weights, not pixels, because forceFit below stretches the
	    // columns to fill the grid: with the id column the weights sum to 26, so the path column
	    // gets 10/26 of the width.
	    ColumnConfig name = new ColumnConfig("visibleLabel", constants.name(), WIDTH_NAME);	        
	    columnConfigs.add(name);
	    
	    ColumnConfig path = new ColumnConfig("path", constants.path(), WIDTH_PATH);	        
	    columnConfigs.add(path);
	    
	    ColumnConfig users = new ColumnConfig("users", constants.users(), WIDTH_USER);	        
	    columnConfigs.add(users);	        	    	    
	    
	    ColumnConfig database = new ColumnConfig("database", constants.project(), WIDTH_DATABASE);	        
	    columnConfigs.add(database);	        
	    	    
	    // Create an RPC proxy.
	    RpcProxy<List<DocumentInstanceModel>> proxy = new RpcProxy<List<DocumentInstanceModel>>() {
				/**
				 * The load method which get called to load the documents from the server
				 */
			@Override
			protected void load(Object loadConfig,	AsyncCallback<List<DocumentInstanceModel>> callback) {
				// The instance id is held as a string and parsed on every load; a non-numeric id
				// throws NumberFormatException here before any request is sent.
				long instance = Long.parseLong(inDesignInstanceModel.getID());
				incrementWaitIndex();
				// The panel is masked before the request is sent, and the loader's callback is
				// wrapped by getAsyncList before it reaches the service.
				mask(PriintSuiteUtils.getMask());
				adminService.getDocumentInstance(
						Report.getSessionID(),
						instance,PriintSuiteUtils.getAsyncList(callback));
			}	
		};	 
	    
	    ListStore<DocumentInstanceModel> store = new ListStore();		
			loader = PriintSuiteUtils.getListLoader(proxy, this);
			store = new ListStore<DocumentInstanceModel>(loader);
			// Starts the first fetch at once; results go into the store bound to this loader,
			// which the grid below displays.
			loader.load();
						
	    ColumnModel cm = new ColumnModel(columnConfigs);
	    grid = new GridCustom<DocumentInstanceModel>(store, cm,"id");	
	    grid.setBorders(false);
		grid.getView().setForceFit(true);
		// The grid is 95 pixels shorter than the wrapper's content height, here and in the Resize
		// listener; a 600-pixel-high wrapper gives a 505-pixel grid.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);

		this.setLayout(new FitLayout());
		this.setSize(wrapper.getWidth(true), wrapper.getHeight(true ));
		
		// Registered during rendering; vp and cp are assigned further down in this method, before
		// any Resize event can run the listener.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
		      @Override
			public void handleEvent(BaseEvent be) {
		        // The viewport and content panel take the wrapper's full width, while the grid
		        // takes getWidth(true), the width without the wrapper's borders and padding.
		        vp.setSize(wrapper.getWidth(), wrapper.getHeight(true ));
		        cp.setSize(wrapper.getWidth(), wrapper.getHeight(true ));
		        grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true )-95);
		      }
		    });
		    		    
	    setBorders(false);		     			
	    cp = new ContentPanel(new FitLayout());		
		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		cp.setTopComponent(toolbarDetail);
		cp.setHeaderVisible(false);
		    
		vp = new Viewport();
		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true ));				
		
		// The grid sits in the viewport, which sits in the content panel that carries the toolbar
		// on top.
		vp.add((Widget) grid);		
		cp.add((Widget) vp);
		add(cp);
		
	}
	/**
	 * Create a toolbar with buttons to reload the grid and to force-close the selected documents.
	 */
	private void createToolbar(){
		Button reloadButton;	
		reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);   
	    	reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));	
	    reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {            
			@Override
			public void componentSelected(ButtonEvent ce) {	    
				// Reloads with a null config; the proxy ignores its load config, so this repeats
				// the same request for the same instance.
				loader.load(null);
			}    	    
		});
	    
	    Button cleanCacheButton;
	  	cleanCacheButton = new Button();
	  	cleanCacheButton.setToolTip(constants.forceClose());
	  	cleanCacheButton.setWidth(25);   
	  		cleanCacheButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));	
	  	cleanCacheButton.addSelectionListener(new SelectionListener<ButtonEvent>() {            
	  		@Override
	  			public void componentSelected(ButtonEvent ce) {	    
	  			// Sends one forceCleanDoc request per selected document, each with its own
	  			// callback built from the loader; three selected documents mean three separate
	  			// requests, and an empty selection sends none.
	  			List<DocumentInstanceModel> list =  grid.getSelectionModel().getSelectedItems();
	  			for(DocumentInstanceModel document : list){	  			
	  				adminService.forceCleanDoc(Report.getSessionID(),document.getID(),
	  						PriintSuiteUtils.getAsyncStringOnSuccesLoaderListLoad(loader,Boolean.FALSE));
	  			}
	  			}    	    
	  	});    	    
	    toolbarDetail.add(reloadButton);
	    toolbarDetail.add(cleanCacheButton);
	    toolbarDetail.setHeight(25);
	}
}
