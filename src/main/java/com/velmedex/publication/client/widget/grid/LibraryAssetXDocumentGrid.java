/*
 * Lists the library assets linked to a publication document or spread in a grid with a preview
 * image column, under a toolbar with one reload button. The constructor builds only the toolbar.
 * onRender calls createGrid, which builds the columns, the RPC proxy, loader and store, starts the
 * first load and nests the grid in a viewport inside a content panel. Which document and spread
 * are queried follows from the node type of the tree item passed in.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.util.Format;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.LibraryAssetXdocumentModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class LibraryAssetXDocumentGrid extends GridView {
	/**
	 * Subtracted from the wrapper's inner height to size the grid; a 700px wrapper gives a 560px
	 * grid.
	 */
	private static final int HEIGHT = 140;

	private ToolBar toolbarLibraryDoc;
	private ListLoader<ListLoadResult<LibraryAssetXdocumentModel>> loader = null;
	private GridCustom<LibraryAssetXdocumentModel> grid;
	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ListStore<LibraryAssetXdocumentModel> store;
	private ContentPanel cp;
    private Viewport vp;
    private PubTreeGridItemModel publicationItem;
    /**
     * Subtracted from the wrapper's inner width, plus 2, when cp, vp and the first grid size are
     * set; a 1200px wrapper gives 782px.
     */
    private int treeWidth=420;
	
	/**
	 * The grid, loader and store are created only at render time, so the reload button needs the
	 * widget to be rendered first.
	 */
	public LibraryAssetXDocumentGrid(LayoutContainer wrapper, PubTreeGridItemModel publicationItem) {
		
		this.wrapper = wrapper;
		toolbarLibraryDoc = new ToolBar();
		this.publicationItem = publicationItem;
		setBorders(false); 
		createToolbar();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		// createGrid runs first so the grid exists before the AfterLayout listener refers to it.
		createGrid();
	    
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid,"height:14px");
			}
		});

	}

	/**
	 * creates all components for this grid
	 */
	@SuppressWarnings("unchecked") 
	private void createGrid() {
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		
		// Add Id's Config
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
			ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);
			columnId.setFixed(true);
			columnConfigs.add(columnId);
		}
		
		// A second column keyed on id shows the preview image instead of the ID value. It is fixed
		// at 190px and cannot be sorted, resized or opened from a column menu.
		ColumnConfig columnView=new ColumnConfig("id"," ",190);
		columnView.setFixed(true);
		columnView.setSortable(false);
		columnView.setResizable(false);
		columnView.setMenuDisabled(true);
		columnView.setRenderer(new GridCellRenderer<ModelData>(){
			@Override
			public Object render(ModelData model, String property,
					ColumnData config, int rowIndex, int colIndex,
					ListStore<ModelData> store, Grid<ModelData> grid) {
				// The outer div is sized in pixels from widthTemplate and heightTemplate, and the
				// image inside in percent from widthPrev and heightPrev, each value HTML-encoded.
				// The src joins the module URL, download query, session ID and asset path, with
				// the path appended directly after the session ID.
				return "<div  style=\"width:"+ Format.htmlEncode(String.valueOf(model.get("widthTemplate"))) +"px; height:"+ Format.htmlEncode(String.valueOf(model.get("heightTemplate"))) +"px\">" +
						"<center><img style=\"width:"+ Format.htmlEncode(String.valueOf(model.get("widthPrev"))) +"%; height:"+ Format.htmlEncode(String.valueOf(model.get("heightPrev"))) +"%;\" src=\""
						+ Format.htmlEncode(Report.getModuleUrl() + "CometServer/FileDownload?operationName=getLibraryAssetPreview&sessionID="+Report.getSessionID()
						+ model.get("path")) +
						"\"/></center></div>";
			}
		});
		columnConfigs.add(columnView);

		columnConfigs.add(new ColumnConfig("name", constants.name(), 60));
		columnConfigs.add(new ColumnConfig("objectTypeName", constants.objectType(), 50));
		columnConfigs.add(new ColumnConfig("description", constants.description(), 50));
		columnConfigs.add(new ColumnConfig("createdby", constants.createdBy(), 50));
		columnConfigs.add(new ColumnConfig("createdon", constants.createdOn(), 50));
		columnConfigs.add(new ColumnConfig("updatedby", constants.updatedBy(), 50));
		columnConfigs.add(new ColumnConfig("updatedon", constants.updatedOn(), 50));

		// Each load masks the widget and counts a pending wait before calling the service.
		RpcProxy<List<LibraryAssetXdocumentModel>> proxy = new RpcProxy<List<LibraryAssetXdocumentModel>>() {
			@Override
			protected void load(Object loadConfig,
					final AsyncCallback<List<LibraryAssetXdocumentModel>> callback) {
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
			
				// A document node sends its own ID and any other node its parent's ID; a spread
				// node also sends its sort value, and any other node an empty string. Example: a
				// spread sends its parent's ID plus its own sort.
				PriintPublication.publicationService.getLibraryAssets(
						Report.getSessionID(),
						publicationItem.getNodeType().equals("document") ? publicationItem.getId() : publicationItem.getParentID(),
						publicationItem.getNodeType().equals("spread") ? publicationItem.getSort() : "",
						"",
						Report.getModuleUrl(),
						PriintSuiteUtils.<LibraryAssetXdocumentModel>getAsyncList(callback));
			}
		};

		loader = PriintSuiteUtils.getListLoader(proxy, this);
		
		// The store is built on the loader before the grid, which is constructed on it below.
		store = new ListStore<LibraryAssetXdocumentModel>(loader);
	    // The first load starts here with no config; rows fill in when the asynchronous reply
	    // arrives.
	    loader.load(null);
	       
		ColumnModel cm = new ColumnModel(columnConfigs);
		grid = new GridCustom<LibraryAssetXdocumentModel>(store, cm, "id");
		// Force fit spreads the configured column widths across the available grid width.
		grid.getView().setForceFit(true);
		grid.setSize(wrapper.getWidth(true)-treeWidth+2, wrapper.getHeight(true) - HEIGHT);
		
		setLayout(new FitLayout());
	    // On resize, vp, cp and the grid are refit to the full wrapper size, with the grid 140px
	    // shorter; treeWidth is not subtracted here.
	    addListener(Events.Resize, new Listener<BaseEvent>() {
	        public void handleEvent(BaseEvent be) {
	              if( null!=LibraryAssetXDocumentGrid.this ){
	            	  if( vp!=null ) vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		              if( cp!=null ) cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		              if( grid!=null ) grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-140);
		              }        
	        }
	    });
	    
		setBorders(false);
		cp = new ContentPanel();
	    // cp and vp start narrowed by treeWidth, for example 1200 - 420 + 2 = 782px wide.
	    cp.setSize(wrapper.getWidth(true)-treeWidth+2, wrapper.getHeight(true));
	    cp.setLayout(new FitLayout());
	    cp.setTopComponent(toolbarLibraryDoc);
		cp.setHeaderVisible(false);
	    
		vp = new Viewport();
		vp.setSize(wrapper.getWidth(true)-treeWidth+2, wrapper.getHeight(true));
		// Resets the grid to the full inner wrapper width, with its height reduced by HEIGHT,
		// replacing the narrower size set earlier.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - HEIGHT);
		
		// The nesting is grid in vp in cp, and cp is this widget's only child under the FitLayout.
		vp.add(grid);
	    cp.add(vp);
	    add(cp);
	}

	/**
	 * creates a toolbar  for this grid
	 */
	private void createToolbar() {
		
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Reruns the same proxy, so the document, spread and sort arguments are taken from
				// publicationItem again.
				loader.load(null);
			}
		});
		toolbarLibraryDoc.add(reloadButton);
		toolbarLibraryDoc.setHeight(25);
	}
}
