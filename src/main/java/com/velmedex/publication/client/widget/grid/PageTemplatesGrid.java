/*
 * Lists every page template in a grid that allows one selected row, with the same preview column
 * as the publication grid, an optional id column, and label and master pages columns. The
 * constructor builds the toolbar, and onRender builds the columns, the RPC proxy, the loader, the
 * store and the nested panels. The loader comes from a shared helper that is given this view, and
 * each load calls incrementWaitIndex before masking. The link button opens a dialog for the
 * selected template.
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
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PageTemplateModel;
import com.velmedex.publication.client.widget.dialog.PublicationForPageTemplateDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends GridView, which supplies incrementWaitIndex and is passed to the loader helper.
 */
public class PageTemplatesGrid extends GridView
{
	private ToolBar						toolbarTemplate;
	private ListLoader<ListLoadResult<PageTemplateModel>>								
										loader								= null;
	private GridCustom<PageTemplateModel>								
										grid;
	private ReportConstants				constants							= Report.constants;
	private LayoutContainer				wrapper;
	private ListStore<PageTemplateModel>								
										store;
	private ContentPanel				cp;
	private Viewport					vp;

	/**
	 * Only the toolbar is created here; everything that reads the wrapper's size waits for
	 * rendering.
	 */
	public PageTemplatesGrid( LayoutContainer wrapper )
	{
		this.wrapper = wrapper;
		toolbarTemplate = new ToolBar();
		setBorders( false );
		createToolbar();
	}

	@Override
	protected void onRender( Element parent, int index )
	{
		super.onRender( parent, index );
		// createGrid runs during rendering, so the loader and the grid do not exist before the
		// first render.
		createGrid();
		addListener( Events.AfterLayout, new Listener<BaseEvent>()
		{
			@Override
			public void handleEvent( BaseEvent be )
			{
				PriintSuiteUtils.afterlayoutGrid( grid, "height:14px" );
			}
		} );
	}

	private void createGrid()
	{
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		ColumnConfig columnView = new ColumnConfig("id", " ", 189);
		columnView.setFixed( true );
		columnView.setSortable( false );
		columnView.setResizable( false );
		columnView.setMenuDisabled( true );
		GridCellRenderer<ModelData> prevRender = new GridCellRenderer<ModelData>()
		{
			@Override
			public Object render( ModelData model, String property, ColumnData config, int rowIndex, int colIndex,
					ListStore<ModelData> store, Grid<ModelData> grid )
			{

				// Puts a spacer div of previewHalfWidth on each side of an image of previewWidth
				// by previewHeight; the image URL carries the session ID and the row's id, and the
				// model values are inserted without conversion.
				String result = "<div>" + "<table>" + "<tbody>" + "<tr>" + "<td>" + "<div style=\"height: "
									+ model.get( "previewHeight" ) + "px; width: " + model.get( "previewHalfWidth" )
									+ "px;\"></div>" + "</td>" + "<td>" + "<img width=\"" + model.get( "previewWidth" )
									+ "px\" height=\"" + model.get( "previewHeight" ) + "px\""
									+ " src=\"" + Report.getModuleUrl()
									+ "CometServer/FileDownload?operationName=getPagetemplatePreview&sessionID="
									+ Report.getSessionID() + "&pagetemplateID=" + model.get( "id" )
									+ "\"/></td>" + "<td>" + "<div style=\"height: " + model.get( "previewHeight" )
									+ "px; width: " + model.get( "previewHalfWidth" ) + "px;\"></div>" + "</td>"
									+ "<td>" + "</td>" + "</tr>" + "</tbody>" + "</table>" + "</div>";
				return result;
			}
		};
		columnView.setRenderer( prevRender );
		columnConfigs.add( columnView );

		// The id column appears only when the Ids_visible right record exists and its read value
		// is 1; the null check guards the getRead call.
		if( null != PriintSuite.getSubMenuRights().get( "Ids_visible" )
				&& 1 == ( PriintSuite.getSubMenuRights().get( "Ids_visible" ) ).getRead().intValue() )
		{
			ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);
			columnId.setFixed( false );
			columnConfigs.add( columnId );
		}
		columnConfigs.add(new ColumnConfig("label", constants.label(), 60));
		columnConfigs.add(new ColumnConfig("masterPages", constants.masterPages(), 50));
		
		RpcProxy<List<PageTemplateModel>> proxy = new RpcProxy<List<PageTemplateModel>>()
		{
			@Override
			protected void load( Object loadConfig, AsyncCallback<List<PageTemplateModel>> callback )
			{
				// Raises the view's pending load count before masking; the loader helper receives
				// this view along with the proxy.
				incrementWaitIndex();
				mask( PriintSuiteUtils.getMask() );
				// Requests all page templates for the session, with no publication filter, unlike
				// the per-publication grid.
				PriintPublication.publicationService.getAllPageTemplates(
						Report.getSessionID(),
						PriintSuiteUtils.getAsyncList( callback ) );
			}
		};
		
		loader = PriintSuiteUtils.getListLoader( proxy, this );

		// The store is bound to the loader before the first load, so the first result fills it.
		store = new ListStore( loader );
		loader.load( null );
		ColumnModel cm = new ColumnModel( columnConfigs );
		grid = new GridCustom<PageTemplateModel>( store, cm, "id" );
		grid.getView().setForceFit( true );
		// Single selection matches the link button, which reads only getSelectedItem.
		grid.getSelectionModel().setSelectionMode( Style.SelectionMode.SINGLE );
		// The grid takes the wrapper's full inner width and its height minus 60; for a 900 by 600
		// wrapper that is 900 by 540, and the Resize listener applies the same formula again.
		grid.setSize( wrapper.getWidth( true ), wrapper.getHeight( true ) - 60 );
		setLayout( new FitLayout() );
		setBorders( false );
		cp = new ContentPanel();
		cp.setSize( wrapper.getWidth( true ), wrapper.getHeight( true ) );
		cp.setLayout( new FitLayout() );
		cp.setTopComponent( toolbarTemplate );
		cp.setHeaderVisible( false );
		vp = new Viewport();
		vp.setSize( wrapper.getWidth( true ), wrapper.getHeight( true ) );
		// The listener is added after cp and vp exist, and the null checks keep each resize step
		// independent of the others.
		addListener( Events.Resize, new Listener<BaseEvent>()
		{
			@Override
			public void handleEvent( BaseEvent be )
			{
				if( vp != null )
				{
					vp.setSize( wrapper.getWidth( true ), wrapper.getHeight( true ) );
				}
				if( cp != null )
				{
					cp.setSize( wrapper.getWidth( true ), wrapper.getHeight( true ) );
				}
				if( grid != null )
				{
					grid.setSize( wrapper.getWidth( true ), wrapper.getHeight( true ) - 60 );
				}
			}
		} );
		vp.add( grid );
		cp.add( vp );
		add( cp );
	}

	private void createToolbar()
	{

		// Button for the ToolBar
		Button reloadButton = new Button();
		reloadButton.setToolTip( constants.reload() );
		reloadButton.setWidth( 25 );
		// Set the icon
		reloadButton.setIcon( PriintSuiteUtils.getToolbarIcon( "refresh_small.png" ) );
		reloadButton.addSelectionListener( new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected( ButtonEvent ce )
			{
				// Reloads through the proxy, which increments the wait count and masks again.
				loader.load( null );
			}
		} );
		Button uploadButton = new Button();
		uploadButton.setToolTip( constants.add() );
		uploadButton.setWidth( 25 );
		uploadButton.setIcon( PriintSuiteUtils.getToolbarIcon( "link.png" ) );
		uploadButton.addSelectionListener( new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected( ButtonEvent ce )
			{
				// With no row selected, only an info message is shown; otherwise the dialog gets
				// this grid and the selected template's id and label.
				PageTemplateModel m = grid.getSelectionModel().getSelectedItem();
				if( m != null )
				{
					PublicationForPageTemplateDialog publicationForTemplateDialog = new PublicationForPageTemplateDialog( PageTemplatesGrid.this,
																					m.getId(),
																					m.getLabel() );
					publicationForTemplateDialog.setVisible( true );
				}
				else
				{
					PriintSuiteUtils.showInfoMessage( "", constants.pleaseSelect() );
				}
			}

		} );

		uploadButton.setEnabled( false );
		{
			uploadButton.setEnabled( true );
		}

		// Buttons are added in order: reload first, then link.
		toolbarTemplate.add( reloadButton );
		toolbarTemplate.add( uploadButton );
		toolbarTemplate.setHeight( 25 );
	}
}
