/*
 * Lists the server's publication templates in a single-selection grid with a preview image per
 * row. The grid sits inside a panel whose toolbar reloads the list or opens a dialog for the
 * selected template. The toolbar is built in the constructor, but the columns, RPC proxy, loader
 * and store are created only when the component renders, and the first load starts at that point.
 * Each load masks the component and asks the publication service for all templates, which the
 * loader puts into the grid's store. The grid, inner viewport and panel take their sizes from the
 * wrapper container, and a resize listener applies them again.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.Style;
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
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.TemplateModel;
import com.velmedex.publication.client.widget.dialog.PublicationForTemplateDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplatesGrid extends GridView{

	private ToolBar toolbarTemplate; 
	/**
	 * Stays null until onRender builds the grid, and the reload button calls load on it.
	 */
	private ListLoader<ListLoadResult<TemplateModel>> loader=null;
	private GridCustom<TemplateModel> grid;
	private ReportConstants constants = Report.constants;
	/**
	 * Container whose inner width and height set the size of the panel, viewport and grid.
	 */
	private LayoutContainer wrapper;

	private ListStore<TemplateModel> store;
	private ContentPanel cp;
	private Viewport vp;

	public TemplatesGrid(LayoutContainer wrapper)
	{
		this.wrapper = wrapper;

		toolbarTemplate = new ToolBar();
		setBorders(false);

		createToolbar();
	}

	@Override
	protected void onRender(Element parent, int index) {
		// The grid is built here, after the base render, so createGrid reads the wrapper sizes as
		// they are at render time.
		super.onRender(parent, index);

		createGrid();

		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// After each layout, the shared helper is applied to the grid with a height style
				// of 14px.
				PriintSuiteUtils.afterlayoutGrid(grid,"height:14px");
			}
		});
	}

	private void createGrid()
	{
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();  

		// Preview column keyed on id; its renderer ignores the cell value and builds markup from
		// other model properties.
		ColumnConfig columnView = new ColumnConfig("id", " ", 164);
		columnView.setFixed(true);
		columnView.setSortable(false);
		columnView.setResizable(false);
		columnView.setMenuDisabled(true);
		columnView.setRenderer(new GridCellRenderer<ModelData>() {

			@Override
			public Object render(ModelData model, String property,
					ColumnData config, int rowIndex, int colIndex,
					ListStore<ModelData> store, Grid<ModelData> grid) {

				// The outer div is sized in pixels from widthTemplate and heightTemplate, and the
				// image in percent from widthPrev and heightPrev. With values 120, 90, 50 and 100,
				// the box is 120px by 90px and the image takes half its width and its full height.
				// The image source is a file-download request for the template preview that
				// carries the session ID and the row's id.
				String result = "<div  style=\"width:"+model.get("widthTemplate")+"px; height:"+model.get("heightTemplate")+"px\">" +
						  "<center><img " +
								"style=\"width:"+model.get("widthPrev")+"%; height:"+model.get("heightPrev")+"%;\" " +
								"src=\""+Report.getModuleUrl()+"CometServer/FileDownload?operationName=getTemplatePreview&" +
										"sessionID="+Report.getSessionID()+"&templateID="+model.get("id")+"\"/></center>" +
					      "</div>";
				return result;
			}
		});
		columnConfigs.add(columnView);

		// An id column follows the preview only when the Ids_visible right exists with read flag
		// 1, so the column order is preview, optional id, label, domain.
		if(null!=PriintSuite.getSubMenuRights().get("Ids_visible")){
			if(1==PriintSuite.getSubMenuRights().get("Ids_visible").getRead()){  
				ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);   
				columnConfigs.add(columnId);  
			}  
		}
		
		ColumnConfig columnLabel = new ColumnConfig("label", constants.label(), 60);   
		columnConfigs.add(columnLabel); 
		
		ColumnConfig columnDomainName = new ColumnConfig("domainName", constants.domain(), 50);  
		columnConfigs.add(columnDomainName);  

		RpcProxy<List<TemplateModel>> proxy = new RpcProxy<List<TemplateModel>>() {
			protected void load(Object loadConfig, AsyncCallback<List<TemplateModel>> callback) {

				// Each load raises the wait index and masks this component before the service
				// call. The callback is wrapped by getAsyncList before it is handed to the
				// service.
				TemplatesGrid.this.incrementWaitIndex();
				TemplatesGrid.this.mask(PriintSuiteUtils.getMask());
				PriintPublication.publicationService.getAllTemplates(Report.getSessionID(),PriintSuiteUtils.getAsyncList(callback));
			}
		};
		
		loader = PriintSuiteUtils.getListLoader(proxy,this);

		store = new ListStore<TemplateModel>(loader);  

		// Starts the first fetch as soon as the store exists, passing a null load config through
		// to the proxy.
		loader.load(null);

		ColumnModel cm = new ColumnModel(columnConfigs);  

		grid = new GridCustom<TemplateModel>(store, cm,"id");
		grid.getView().setForceFit(true);  
		grid.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);
		// The grid height is the wrapper height minus 60, so a 500-pixel wrapper gives a 440-pixel
		// grid.
		grid.setSize(wrapper.getWidth(true),wrapper.getHeight(true)-60);
		
		setLayout(new FitLayout());

		setBorders(false);
		cp = new ContentPanel();  
		cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true)); 
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbarTemplate);  
		cp.setHeaderVisible(false);

		vp = new Viewport();  
		vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));  
		// On each resize, the viewport, panel and grid take the wrapper's current size again, with
		// the same 60-pixel reduction for the grid.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				if(null!=vp){vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));}
				if(null!=cp){cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));}
				if(null!=grid){grid.setSize(wrapper.getWidth(true),wrapper.getHeight(true)-60);}
			}
		});

		// Nesting is grid in inner viewport in panel in this component, and the panel carries the
		// toolbar on top.
		vp.add((Widget) grid);
		cp.add((Widget) vp);
		add(cp);
	}

	/**
	 * Adds two 25-pixel buttons to the toolbar created in the constructor: one reloads the list
	 * and one opens the publication dialog for the selected template.
	 */
	private void createToolbar(){

		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png")); 
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {  
			
			@Override  
			public void componentSelected(ButtonEvent ce) {  
				// Reloads the whole list through the same proxy, so the mask and wait index apply
				// again.
				loader.load(null);

			}    
		});

		Button uploadButton = new Button();
		uploadButton.setToolTip(constants.add());
		uploadButton.setWidth(25);
		uploadButton.setIcon(PriintSuiteUtils.getToolbarIcon("link.png")); 
		uploadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {  
			
			@Override  
			public void componentSelected(ButtonEvent ce) {
				// In single selection mode at most one template is selected; with none selected,
				// only an info message is shown.
				TemplateModel m=grid.getSelectionModel().getSelectedItem();	
				if( null!=m){
					PublicationForTemplateDialog publicationForTemplateDialog = new PublicationForTemplateDialog(TemplatesGrid.this,m.getID(),m.getName());
					publicationForTemplateDialog.setVisible(true);
				}else{ PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect()); }
			}    
		});
		// The button starts disabled and is enabled only when the SubMenu_publication_template
		// right exists and its update flag is 1.
		uploadButton.setEnabled(false); 
		if(null!=PriintSuite.getSubMenuRights().get("SubMenu_publication_template")){
			if(1==PriintSuite.getSubMenuRights().get("SubMenu_publication_template").getUpdate()){
				uploadButton.setEnabled(true); 
			}
		}

		toolbarTemplate.add(reloadButton); 
		toolbarTemplate.add(uploadButton);
		toolbarTemplate.setHeight(25);

	}

}
