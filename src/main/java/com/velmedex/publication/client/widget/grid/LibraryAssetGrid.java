/*
 * Shows the assets of one library in a panel that switches between a thumbnail gallery and a
 * column grid, both reading one list store. The constructor only builds the toolbar. onRender
 * creates the RPC proxy, loader and store and starts the first load. It then calls createGrid,
 * which builds the grid, the content panel cp and the viewport vp, and finally adds the gallery
 * viewport to cp, so the gallery shows first. The gallery and list buttons swap cp's single child
 * between the gallery and vp, the reload button reruns the loader, and resize listeners size every
 * part from the wrapper's dimensions.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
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
import com.extjs.gxt.ui.client.widget.ListView;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FlowLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.LibraryAssetModel;
import com.velmedex.publication.client.model.LibraryModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class LibraryAssetGrid extends GridView {
	private ToolBar toolbarLibraryDoc;
	/**
	 * Assigned in onRender; the reload button calls it, so the widget must be rendered before a
	 * reload.
	 */
	private ListLoader<ListLoadResult<LibraryAssetModel>> loader = null;
	private GridCustom<LibraryAssetModel> grid;
	private LayoutContainer wrapper;
	private ListStore<LibraryAssetModel> store;
	/**
	 * Content panel carrying the toolbar; its body holds either the gallery panel or vp, swapped
	 * by the toolbar buttons.
	 */
	private ContentPanel cp;
    /**
     * Viewport wrapping the grid for list mode; it is not added to cp until the list button is
     * pressed.
     */
    private Viewport vp;
    /**
     * Library whose assets are loaded; its ID is sent with every load request.
     */
    private LibraryModel parentModel;
    /**
     * Gallery container for the thumbnail ListView, created in onRender after createGrid, which is
     * why the resize handlers check it for null.
     */
    private Viewport panel;
    private ListView<LibraryAssetModel> view;
    private ReportConstants constants = Report.constants;
	
	/**
	 * The constructor, which sets the library asset grid to its components and add the toolbar
	 * @param model
	 * @param wrapper
	 */
	public LibraryAssetGrid(LibraryModel model, LayoutContainer wrapper) {
		
		this.wrapper = wrapper;
		toolbarLibraryDoc = new ToolBar();
		parentModel = model;
		setBorders(false); 
		createToolbar();
		// This 10px FlowLayout lasts only until render, when createGrid replaces it with a
		// FitLayout.
		setLayout(new FlowLayout(10));
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		// Each load, the first one and every reload, masks the widget, counts a pending wait and
		// asks the publication service for the assets of parentModel. The callback is adapted by
		// getAsyncList before the loader gets the list.
		RpcProxy<List<LibraryAssetModel>> proxy = new RpcProxy<List<LibraryAssetModel>>() {
			@Override
			protected void load(Object loadConfig,
					final AsyncCallback<List<LibraryAssetModel>> callback) {
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				
				PriintPublication.publicationService.getLibraryAsset(Report.getSessionID(), parentModel.getID(), Report.getModuleUrl(), PriintSuiteUtils.<LibraryAssetModel>getAsyncList(callback));

			}
		};

		loader = PriintSuiteUtils.getListLoader(proxy, this);
		
		store = new ListStore<LibraryAssetModel>(loader);
	    // A null load config is passed, so no paging or sorting is requested; the reply arrives
	    // asynchronously and fills the store later.
	    loader.load(null);
	       
	    // Must come after the store exists, because the grid is built on it, and before the
	    // gallery code below, which adds to the cp that createGrid creates.
	    createGrid();
	    
		// After each layout the grid is post-processed with an empty style string, whereas the
		// list button passes a 14px height style.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid,"");
			}
		});

		panel = new Viewport();
		panel.setId("images-view");
		// Example: an 800 x 600 wrapper gives a 792 x 550 gallery; the resize handlers later
		// subtract 60 instead of 50 from the height.
		panel.setWidth(wrapper.getWidth()-8);
		panel.setHeight(wrapper.getHeight()-50);
		
		// prepareData writes the derived fields onto the model itself, so they stay on the store
		// records.
		view = new ListView<LibraryAssetModel>() {
			@Override
			protected LibraryAssetModel prepareData(LibraryAssetModel model) {
				// Fills the fields the template reads: {shortName}, {htmlName} and {previewUrl}.
				String s = (String) model.get("name");
				// Names are cut to 15 characters with an ellipsis and then encoded, keeping the
				// caption under each thumbnail short.
				model.set("shortName", Format.htmlEncode(Format.ellipse(s, 15)));
				model.set("htmlName", Format.htmlEncode(s));
				// The preview URL joins the module URL, the file-download query and the session
				// ID, with the asset path appended directly after the session ID value. The whole
				// string is HTML-encoded because it goes into an src attribute.
				model.set("previewUrl",Format.htmlEncode(Report.getModuleUrl() + "CometServer/FileDownload?operationName=getLibraryAssetPreview&sessionID="+Report.getSessionID() + model.get("path")));
				return model;
			}
		};
		
		view.setTemplate(getTemplate());
		view.setStore(store);
		panel.add(view);
		// Adding the gallery last makes it cp's first content, while vp and the grid stay
		// detached.
		cp.add(panel);
	}

	/**
	 * The template loops over every store record, rendering an 80 x 60 thumbnail and its short
	 * name in a div whose id is the encoded full name, then clears floats after the last item.
	 */
	private native String getTemplate() /*-{
	return  ['<div><tpl for="."><div class="thumb-wrap" id="{htmlName}">',
	         '<div class="thumb"><img style="width:80px; height:60px;" src="{previewUrl}" /></div>',
	         '<span>{shortName}</span></div>',	         
	         '</tpl><div class="x-clear"></div>'].join("");
}-*/;

	/**
	 * Creates the grid
	 */
	private void createGrid() {
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		
		// Add Id's Config
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
			// The ID column is added only when the Ids_visible right exists and its read flag
			// equals 1.
			ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);
			columnId.setFixed(true);
			columnConfigs.add(columnId);
		}

		columnConfigs.add(new ColumnConfig("name", constants.name(), 60));
		columnConfigs.add(new ColumnConfig("objectTypeName", constants.objectType(), 50));
		columnConfigs.add(new ColumnConfig("description", constants.description(), 50));
		columnConfigs.add(new ColumnConfig("createdby", constants.createdBy(), 50));
		columnConfigs.add(new ColumnConfig("createdon", constants.createdOn(), 50));
		columnConfigs.add(new ColumnConfig("updatedby", constants.updatedBy(), 50));
		columnConfigs.add(new ColumnConfig("updatedon", constants.updatedOn(), 50));
				
		ColumnModel cm = new ColumnModel(columnConfigs);

		// The grid and the gallery share one store, so a reload refreshes both views.
		grid = new GridCustom<LibraryAssetModel>(store, cm, "id");
		grid.setBorders(false);
		// Force fit scales the columns to fill the grid width, so the widths above act as
		// proportions.
		grid.getView().setForceFit(true);
		// Example: an 800 x 600 wrapper gives an 800 x 540 grid.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 60);
	    
		grid.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 60);
			}
		});
		
		// Replaces the constructor's FlowLayout so cp fills this widget.
		setLayout(new FitLayout());
	    // When this widget resizes, it follows the wrapper and, once the gallery exists, shrinks
	    // the gallery panel and ListView by 8px in width and 60px in height.
	    addListener(Events.Resize, new Listener<BaseEvent>() {
	        public void handleEvent(BaseEvent be) {
	              if( LibraryAssetGrid.this!=null ){
		              LibraryAssetGrid.this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		              if(panel!=null){
		            	  panel.setWidth(wrapper.getWidth()-8);
		            	  panel.setHeight(wrapper.getHeight()-60);
		                  view.setSize(wrapper.getWidth()-8,wrapper.getHeight()-60);
		              }
	              }
	              
	        }
	    });
	    
		setBorders(false);
		cp = new ContentPanel();
	    cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
	    cp.setLayout(new FitLayout());
	    cp.setId("cpcp");
	    cp.setTopComponent(toolbarLibraryDoc);
		cp.setHeaderVisible(false);
	    
		vp = new Viewport();
		vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		
		// A resize of vp refits vp, cp, the grid and the gallery to the wrapper; the null checks
		// cover parts not yet created.
		vp.addListener(Events.Resize, new Listener<BaseEvent>() {
	        public void handleEvent(BaseEvent be) {
	              if( vp!=null ) vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
	              if( cp!=null ) cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
	              if( grid!=null ) grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-60);
	              if( panel!=null ){
	            	  panel.setSize(wrapper.getWidth(true)-8, wrapper.getHeight(true) - 60);
	            	  view.setSize(wrapper.getWidth()-8,wrapper.getHeight()-60);
	              }
	        }
	    });
		
	    vp.add(grid);
	    // Only cp is a direct child; onRender adds the gallery to it afterwards.
	    add(cp);
	}

	/**
	 * Creates and sets up the toolbar, which contains the reload-, gallery- and list-buttons
	 * which reload the libaryAsset data, show the assets as a grid with images or as a list
	 */
	private void createToolbar() {
		
		Button galeryButton = new Button("");
		galeryButton.setToolTip(constants.showGallery());
		galeryButton.setIcon(PriintSuiteUtils.getToolbarIcon("gallery_small.png"));
		// Gallery mode: cp is emptied, given the gallery panel and laid out again so the gallery
		// shows.
		galeryButton.addListener(Events.Select, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				cp.removeAll();
				cp.add(panel);
				cp.layout();
				}
		});
		
		Button listButton = new Button("");
		listButton.setToolTip(constants.showList());
		listButton.setIcon(PriintSuiteUtils.getToolbarIcon("list_small.png"));
		// List mode: cp gets vp, the grid is repainted, cp is laid out, and the grid is
		// post-processed with a 14px height style.
		listButton.addListener(Events.Select, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				cp.removeAll();
				cp.add(vp);
				grid.repaint();
				cp.layout();
				PriintSuiteUtils.afterlayoutGrid(grid,"height:14px");
			}
		});
		
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Reloads with the same null config as the first load, so the proxy masks the
				// widget again.
				loader.load(null);
			}
		});
		// The toolbar order is reload, gallery, list.
		toolbarLibraryDoc.add(reloadButton);
		toolbarLibraryDoc.add(galeryButton);
		toolbarLibraryDoc.add(listButton);
		toolbarLibraryDoc.setHeight(25);
	}
}
