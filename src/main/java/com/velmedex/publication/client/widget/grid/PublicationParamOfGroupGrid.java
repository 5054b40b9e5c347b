/*
 * Shows the parameters of one named group as a flat tree grid whose rows can be reordered by drag
 * and drop, then saves that order back. The constructor fills the toolbar, and onRender builds
 * everything else. The loader fetches rows through an RPC call keyed by groupName, masking the
 * component until a Load or LoadException event unmasks it. During a drag, onDragMove records in
 * the shared field bool whether the pointer is over a row other than the last one, and onDragDrop
 * reads it to choose between appending and the default insert. The save button sends the store's
 * current row order to the service.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.dnd.DND;
import com.extjs.gxt.ui.client.dnd.TreeGridDragSource;
import com.extjs.gxt.ui.client.dnd.TreeGridDropTarget;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.DNDEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.store.TreeStoreModel;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.grid.RowNumberer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.ParamModel;
import com.velmedex.publication.client.widget.panel.PublicationGroupParamPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

public class PublicationParamOfGroupGrid extends GridView{
	
    /**
     * Created and filled in the constructor, then attached as the top component of cp in
     * createGrid.
     */
    private ToolBar toolbar;
    /**
     * Stays null until createGrid runs; the reload and save listeners read it only when clicked,
     * which can happen only after render has assigned it.
     */
    private BaseTreeLoader<ParamModel> loader = null;
    private TreeGridCustom<ParamModel> grid;
    private TreeStore<ParamModel> store;
    private ReportConstants constants = Report.constants;
    /**
     * Every size in this class is taken from this container, so resizing it drives the whole
     * layout.
     */
    private LayoutContainer wrapper;
    private ContentPanel cp;
    private Viewport vp;
    private String groupName;
    private TreeGridDropTarget dropTarget;    
    
    /**
     * Written by onDragMove and read by onDragDrop. It is true only while the pointer is over a
     * row that is not the last model in the store.
     */
    private boolean bool = Boolean.FALSE;
    /**
     * Together with a drop target that accepts this grid as its own source, this lets rows be
     * dragged within the same grid.
     */
    private TreeGridDragSource treeGridDragSource;

    /**
     * Creates a new grid of the parameters of a group.
     *
     * @param lc the container whose size the grid follows
     * @param tp the group parameter panel
     * @param groupName the name of the group
     */
    public PublicationParamOfGroupGrid(LayoutContainer lc, PublicationGroupParamPanel tp, String groupName) {

        // The grid is not built here; it waits for onRender, so wrapper sizes are read when the
        // component is first rendered.
        this.toolbar = new ToolBar();
        this.groupName = groupName;
        setBorders(false);
        this.wrapper = lc;

        // Filled here so the toolbar is complete when createGrid puts it on cp.
        createToolbar();
    }
	 /** Initializes the grid.
	   *
	   * @param parent element parent
	   * @param pos element position
	   */
		@Override
	  protected void onRender(Element parent, int pos) {		
	    super.onRender(parent, pos);
	    // Building the grid here means the first load starts on first render, not at construction.
	    createGrid();
	    addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	  }  
	  
		/**
		 * Reads the property as a String, turns null into an empty string and HTML-escapes it, so
		 * "a<b" renders as "a&lt;b". Models marked deleted are wrapped in a red span.
		 */
		private GridCellRenderer<ParamModel> cellRenderer = new GridCellRenderer<ParamModel>() {

			@Override
			public String render(ParamModel model, String property,
					ColumnData config, int rowIndex, int colIndex,
					ListStore<ParamModel> store, Grid<ParamModel> grid) {
				String val = model.get(property);
				if (null == val) {
					val = "";
				}
				val = SafeHtmlUtils.htmlEscape(val);
				if(model.isDeleted()){
					return "<span style='color:#FF0000;'>"+val+"</span>";
				}
				return val;
			}
		};

		private TreeGridCellRenderer<ParamModel> treeRenderer =new TreeGridCellRenderer<ParamModel>() {
			@Override
			public String render(ParamModel model, String property,
					ColumnData config, int rowIndex, int colIndex,
					ListStore<ParamModel> store, Grid<ParamModel> grid) {
				String val = model.get(property);
				if (null == val) {
					val = "";
				}
				val = SafeHtmlUtils.htmlEscape(val);
				if(model.isDeleted()){
					return "<span style='color:#FF0000;'>"+val+"</span>";
				}
				return val;
			}
		};
		
		/**
		 * Every column built here gets cellRenderer; column9 replaces it afterwards.
		 */
		private ColumnConfig getColumnConfig(String id,String lable, int width){
			ColumnConfig result = new ColumnConfig(id, lable, width);
			result.setRenderer(cellRenderer);
			return result;
		}

	  /**
	   * Creates the parameter grid.
	   */
	  private void createGrid() {

	    // Set Column Configs
		RowNumberer numberer = new RowNumberer();
		numberer.setHeaderText(constants.sort());
		numberer.setHeaderHtml(constants.sort());
		numberer.setWidth(30);
		numberer.setWidth(50);

		ColumnConfig column2 = getColumnConfig("name", constants.name(), 200);		
		ColumnConfig column4 = getColumnConfig("identifier", constants.identifier(), 200);		
		ColumnConfig column5 = getColumnConfig("typeName", constants.type(), 200);		
		ColumnConfig column6 = getColumnConfig("personCreatedBy", constants.createdBy(), 200);		
		ColumnConfig column7 = getColumnConfig("personUpatedBy", constants.updatedBy(), 200);		
		ColumnConfig column8 = getColumnConfig("updatedon", constants.updatedOn(), 200);		
		// A one-pixel fixed column with a TreeGridCellRenderer, made the auto-expand column below.
		// It takes up the leftover width and carries the tree rendering.
		ColumnConfig column9 = getColumnConfig("ti", "", 1);
		column9.setFixed(Boolean.TRUE);
		column9.setRenderer(new TreeGridCellRenderer<ParamModel>());
		// Arrays.asList returns a fixed-size list, so the id case below builds a whole new list
		// instead of adding to this one.
		List<ColumnConfig> columnsList = Arrays.asList(new ColumnConfig[]{numberer,column2,column4,column5,column6,column7,column8,column9});
		// The id column appears first only when the rights map has an "Ids_visible" entry with a
		// read value of 1; the null check covers a missing entry. No renderer is set on it, so it
		// uses the default rendering.
		if(null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()){
			ColumnConfig idColum = new ColumnConfig("id",Report.constants.id(),100);
			columnsList = Arrays.asList(new ColumnConfig[]{idColum,numberer,column2,column4,column5,column6,column7,column8,column9});
		}

	    // Create the ColumnModel
	    ColumnModel cm = new ColumnModel(columnsList);

	    // Setting up the reader or proxy

	    RpcProxy<List<ParamModel>> proxy = new RpcProxy<List<ParamModel>>() {
	      @Override
	      protected void load(Object loadConfig, AsyncCallback<List<ParamModel>> callback) {
	        // Masks before the call. The Load and LoadException listeners both unmask, so a failed
	        // call also clears the mask.
	        incrementWaitIndex();
      		mask(PriintSuiteUtils.getMask());
	        PriintPublication.publicationService.getParamtersByGroup(Report.getSessionID(), groupName, PriintSuiteUtils.getTranslationParamHash(), PriintSuiteUtils.<ParamModel>getAsyncList(callback));
	        
	      }
	    };

	    // Setting up the Tree Loader	    
	    loader = new BaseTreeLoader<ParamModel>(proxy){
			@Override
			public boolean hasChildren(ParamModel parent) {
					// Every row is a leaf, so the tree stays a flat list and the proxy is never
					// asked for children.
					return Boolean.FALSE;
			}
	    };
	    loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
	    loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});

	    // Setup the Tree Store
	    store = new TreeStore<ParamModel>(loader);

	    // Load tree here
	    loader.load(null);

	    grid = new TreeGridCustom<ParamModel>(store, cm,"id");
        grid.setBorders(false);

        grid.setAutoExpandColumn("ti");
	    grid.getView().setForceFit(true);
	    grid.addPlugin(numberer);
	    // The grid is 95 pixels shorter than the wrapper's inner height, e.g. 600 gives 505. The
	    // same formula is repeated in both resize listeners.
	    grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);
	    grid.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);
				
			}
		});

	    setLayout(new FitLayout());
	    setSize(wrapper.getWidth(true), wrapper.getHeight(true));
	    addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				setSize(wrapper.getWidth(true), wrapper.getHeight(true));
				
			}
		});
	    //Set up Drag&Drop
	    treeGridDragSource = new TreeGridDragSource(grid);
	    dropTarget = new TreeGridDropTarget(grid) {
	    	  @SuppressWarnings("unchecked")
			@Override
	    	  protected void onDragMove(DNDEvent e) {
	  		// The drag source supplies the dragged rows as TreeStoreModel wrappers.
	  		List<TreeStoreModel> sel = (List<TreeStoreModel>) e.getData();
	  		ParamModel dragModel;
	  		int i=0;
	  		boolean isDragFromHere = Boolean.TRUE;
	  		bool = Boolean.FALSE;
	  		for (TreeStoreModel dragNode : sel) {
	  			dragModel = (ParamModel) dragNode.getModel();
	  			if(0 == i){
	  				// Only the first dragged node is checked. If its ID is "setDragFromOther",
	  				// nothing in the loop runs for any node, so bool keeps the false set above and
	  				// onDragDrop appends the rows.
	  				isDragFromHere = !"setDragFromOther".equals(dragModel.getID());
	  			}
	  			i++;
	  			if(isDragFromHere){
	  				e.getDropTarget().setFeedback(DND.Feedback.BOTH);
	  				// The name is escaped because the status text is inserted as HTML.
	  				e.getStatus().update("<div>Change sort of: \"" + SafeHtmlUtils.htmlEscape(String.valueOf(dragModel.getName())) + "\"</div>");
	  				e.setOperation(DND.Operation.MOVE);
	  				e.getStatus().setStatus(Boolean.TRUE );
	  				// remember whether the drop lands before the last row
	  				if(null != e.getTarget() && null != grid.findNode(e.getTarget())){
	  					ParamModel m = grid.findNode(e.getTarget()).getModel();	
	  					if(null != m){
		  					if(null != grid.getStore() && 0 < grid.getStore().getCount()){
			  					ParamModel m1 = grid.getStore().getModels().get(grid.getStore().getCount()-1);
			  					if(!m.equals(m1)){
			  						bool = Boolean.TRUE ;
			  					} else {
			  						bool =Boolean.FALSE;
			  					}
		  					}
	  					} else {
	  						Log.info("nnnn");
	  					}
	  				}
	  			}
	  		}
	  		// Runs for every move so the base class still computes insert position and feedback.
	  		super.onDragMove(e);
	    	  }
	    	  
	    	  @SuppressWarnings("unchecked")
			@Override
	    	  protected void onDragDrop(DNDEvent e) {
	  		List<TreeStoreModel> sel = (List<TreeStoreModel>) e.getData();
	  		ParamModel dragModel;
	  		// Saved before the store changes so the view can be scrolled back afterwards.
	  		int scrollTop = grid.getView().getScroller().getScrollTop();
	  		scrollTop = grid.getView().getScroller().getScrollTop();
	  		for (TreeStoreModel dragNode : sel) {
	  			dragModel = (ParamModel) dragNode.getModel();
	  		}
	  		// dropped on the last row: append the dragged models at the end
	  		if(!bool){
	  			// This path also runs when the pointer was over no row or the drag was marked as
	  			// coming from elsewhere. Each model is added as a root node.
	  			for (TreeStoreModel dragNode : sel) {
	  				dragModel = (ParamModel) dragNode.getModel();
	  				if(null != dragModel){			
	  					store.add(dragModel,Boolean.FALSE);
	  				}
	  			}
	  		} 
	  		// Restores the saved position, moved 30 pixels further down.
	  		grid.getView().getScroller().setScrollTop(scrollTop + 30);
	  		// Exactly one path runs per drop: either the append above or the base class's move at
	  		// the computed position.
	  		if(bool){
	  			super.onDragDrop(e);
	  		}
	    	  }
	    	  
	      };
	      // Self as source is what allows reordering within this grid. INSERT is the default
	      // feedback; onDragMove switches to BOTH for local drags.
	      dropTarget.setAllowSelfAsSource(Boolean.TRUE);
	      dropTarget.setFeedback(DND.Feedback.INSERT);
	      dropTarget.setAutoExpand(Boolean.FALSE);
	      dropTarget.setOperation(DND.Operation.MOVE);
	    setBorders(false);
	    cp = new ContentPanel();
	    cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
	    cp.setLayout(new FitLayout());
	    cp.setTopComponent(toolbar);
	    cp.setHeaderVisible(false);
	    vp = new Viewport();
	    vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
	    // Resizes the viewport, panel and grid together, using the same formulas as their first
	    // sizing.
	    vp.addListener(Events.Resize, new Listener<BaseEvent>() {
	    	@Override
	    	public void handleEvent(BaseEvent be) {
	    		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));	    		
	    		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
	    		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);	    		
	    	}
	    });
	    // Nesting is grid inside vp, vp inside cp, and cp inside this component.
	    vp.add((Widget) grid);
	    cp.add((Widget) vp);
	    add(cp);
	}

	
	  /**
	   * Create the toolbar
	   */
		  private void createToolbar(){
			    Button reloadButton = new Button();
			    reloadButton.setToolTip(constants.reload());
				reloadButton.setWidth(25);
			    reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
			    reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
					@Override
					public void componentSelected(ButtonEvent ce) {
						// Loading data via loader 
						loader.load(null);
					}
		        });
			    Button saveBtn = new Button();
			    saveBtn.setToolTip(constants.save());
				saveBtn.setWidth(25);
			    saveBtn.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
			    saveBtn.addSelectionListener(new SelectionListener<ButtonEvent>() {
				      @Override
				      public void componentSelected(ButtonEvent ce) {
				    	  
				    	//Call asynch service to save the sort order
	    				  PriintPublication.publicationService.setParamterSort(Report.getSessionID(), grid.getStore().getModels(), PriintSuiteUtils.<ParamModel>getAsyncBooleanOnSuccesLoaderTreeLoad(loader, Boolean.FALSE));
				      }
			    });			    
			    toolbar.add(reloadButton);			    
			    toolbar.add(saveBtn);
				toolbar.setHeight(25);
			  }
}
