/*
 * Shows the page templates linked to one publication in a grid whose first column draws a preview
 * image, followed by an optional id column, a label column and a master pages column. The
 * constructor builds the toolbar, but the grid, its RPC proxy and its loader are only created in
 * createGrid during rendering. Loading, reloading and unlinking all go through the same loader.
 * The waitIndex counter pairs each proxy load with a Load or LoadException event, so the mask
 * stays up until every pending load has finished.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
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
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.dialog.PageTemplateForPublicationDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class PageTemplatesForPublicationGrid extends Viewport
{
	private ToolBar						toolbarLibraryDoc;
	/**
	 * Assigned only in createGrid, which runs from onRender, so it is null until the widget has
	 * been rendered.
	 */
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
	private PubTreeGridItemModel pubModel;
	/**
	 * Number of loads still running: the proxy increments it before each service call and
	 * unmaskComponent decrements it when the load ends.
	 */
	private int							waitIndex							= 0;
	/**
	 * Amount taken off the wrapper's inner height when the grid is resized after a Resize event.
	 */
	private final static int			_heigth								= 140;
	/**
	 * Amount taken off the wrapper's inner width in every size calculation here; it is read each
	 * time a size is computed, so changes made through setTreeWidth apply from the next render or
	 * resize.
	 */
	private int							treeWidth							= 420;

	/**
	 * pubModel must be non-null, because createToolbar reads its write right and the button
	 * listeners read its id and name. The enabled state of the add and delete buttons is decided
	 * once, here.
	 */
	public PageTemplatesForPublicationGrid( LayoutContainer wrapper, PubTreeGridItemModel pubModel )
	{

		this.wrapper = wrapper;
		toolbarLibraryDoc = new ToolBar();
		this.pubModel = pubModel;
		setBorders( false );
		createToolbar();
	}

	@Override
	protected void onRender( Element parent, int index )
	{
		super.onRender( parent, index );
		// The grid is built here rather than in the constructor, so wrapper sizes are read once
		// the widget is being rendered.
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

	/**
	 * Reloads the list with the loader's current config; it depends on createGrid having run,
	 * because loader is null before rendering.
	 */
	public void loaderload()
	{

		loader.load();
	}

	private void createGrid()
	{

		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		ColumnConfig column;
		ColumnConfig columnView = new ColumnConfig();
		columnView.setId( "id" );
		columnView.setHeaderText( " " );
		columnView.setWidth( 189 );
		columnView.setFixed( true );
		columnView.setSortable( false );
		columnView.setResizable( false );
		columnView.setMenuDisabled( true );
		// Builds a one-row table: an empty spacer div of previewHalfWidth on each side of an img
		// of previewWidth by previewHeight. The image is fetched through the module's file
		// download URL with the session ID and the row's id. The model values are joined into the
		// markup as they are, so a missing property appears as the text null.
		GridCellRenderer<ModelData> prevRender = new GridCellRenderer<ModelData>()
		{
			@Override
			public Object render( ModelData model, String property, ColumnData config, int rowIndex, int colIndex,
					ListStore<ModelData> store, Grid<ModelData> grid )
			{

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

		// The id column is added only when a right record named Ids_visible exists and its read
		// value is exactly 1; the null check comes first so getRead is never called on a missing
		// record.
		if( null != PriintSuite.getSubMenuRights().get( "Ids_visible" )
				&& 1 == ( PriintSuite.getSubMenuRights().get( "Ids_visible" ) ).getRead().intValue() )
		{
			ColumnConfig columnId = new ColumnConfig();
			columnId.setId( "id" );
			columnId.setHeaderText( constants.id() );
			columnId.setWidth( 30 );
			columnId.setFixed( false );
			columnConfigs.add( columnId );
		}
		column = new ColumnConfig();
		column = new ColumnConfig();
		column.setId( "label" );
		column.setHeaderText( constants.label() );
		column.setWidth( 60 );
		columnConfigs.add( column );
		column = new ColumnConfig();
		column.setId( "masterPages" );
		column.setHeaderText( constants.masterPages() );
		column.setWidth( 50 );
		columnConfigs.add( column );

		RpcProxy<List<PageTemplateModel>> proxy = new RpcProxy<List<PageTemplateModel>>()
		{
			@Override
			protected void load( Object loadConfig, AsyncCallback<List<PageTemplateModel>> callback )
			{
				// Incremented before masking so that overlapping loads keep the mask until the
				// last one reports back through unmaskComponent.
				waitIndex++;
				mask( constants.loading() + "..." );
				// The selected publication's id limits the result to templates linked to it; the
				// other literal arguments are passed unchanged on every load.
				PriintPublication.publicationService.getPageTemplatesForPublication(
						Report.getSessionID(),
						pubModel.getId(),
						false,
						"",
						true,
						PriintSuiteUtils.getAsyncList( callback ) );
			}
		};
		
		loader = new BaseListLoader( proxy ); 
		// Both the success and the failure listener unmask, so a failed call still balances the
		// waitIndex increment and does not leave the view masked.
		loader.addListener( Loader.Load, new Listener<BaseEvent>() {

			@Override
			public void handleEvent( BaseEvent be )
			{
				unmaskComponent();
			};
		} );
		loader.addListener( Loader.LoadException, new Listener<BaseEvent>() {

			@Override
			public void handleEvent( BaseEvent be )
			{
				unmaskComponent();
			};
		} );

		// The store is created from the loader before the first load, so the first result already
		// reaches the store.
		store = new ListStore( loader );
		loader.load( null );
		ColumnModel cm = new ColumnModel( columnConfigs );
		grid = new GridCustom<PageTemplateModel>( store, cm, "id" );
		grid.getView().setForceFit( true );
		// Width example: a wrapper 1000 pixels wide with treeWidth 420 gives 1000 - 420 + 2 = 582;
		// with a height of 700 the grid first gets 640, while the Resize listener later uses 700 -
		// 140 = 560.
		grid.setSize( wrapper.getWidth( true ) - treeWidth + 2, wrapper.getHeight( true ) - 60 );
		setLayout( new FitLayout() );
		addListener( Events.Resize, new Listener<BaseEvent>()
		{
			@Override
			public void handleEvent( BaseEvent be )
			{
				// This listener is registered before cp and vp are created, so each field is
				// checked for null before it is resized.
				if( vp != null )
				{
					vp.setSize( wrapper.getWidth( true ) - treeWidth + 2, wrapper.getHeight( true ) );
				}
				if( cp != null )
				{
					cp.setSize( wrapper.getWidth( true ) - treeWidth + 2, wrapper.getHeight( true ) );
				}
				if( grid != null )
				{
					grid.setSize( wrapper.getWidth( true ) - treeWidth + 2, wrapper.getHeight( true ) - _heigth );
				}

			}
		} );
		setBorders( false );
		// The grid sits in an inner Viewport inside a ContentPanel that carries the toolbar; the
		// panel and the inner Viewport use the wrapper's full inner height.
		cp = new ContentPanel();
		cp.setSize( wrapper.getWidth( true ) - treeWidth + 2, wrapper.getHeight( true ) );
		cp.setLayout( new FitLayout() );
		cp.setTopComponent( toolbarLibraryDoc );
		cp.setHeaderVisible( false );
		vp = new Viewport();
		vp.setSize( wrapper.getWidth( true ) - treeWidth + 2, wrapper.getHeight( true ) );
		vp.add( grid );
		cp.add( vp );
		add( cp );
	}

	/**
	 * Has no effect on sizes already applied; it is used by the next createGrid or resize.
	 */
	public void setTreeWidth( int treeWidth )
	{
		this.treeWidth = treeWidth;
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
				// Runs a full reload through the proxy, so it also masks and counts in waitIndex
				// like the first load.
				loader.load( null );
			}

		} );
		Button addButton = new Button();
		addButton.setToolTip( constants.add() );
		addButton.setWidth( 25 );
		addButton.setIcon( PriintSuiteUtils.getToolbarIcon( "link.png" ) );
		addButton.addSelectionListener( new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected( ButtonEvent ce )
			{
				
				// The dialog receives this grid as well as the publication's id and name.
				PageTemplateForPublicationDialog publicationForTemplateDialog = new PageTemplateForPublicationDialog( PageTemplatesForPublicationGrid.this,
																								pubModel.getId(),
																								pubModel.getName() );
				publicationForTemplateDialog.setVisible( true );
			}
		} );
		// Starts disabled and is enabled only when the page template right record exists, its
		// update value is 1 and the publication grants write access.
		addButton.disable();
		if( null != PriintSuite.getSubMenuRights().get( "SubMenu_publication_page_template" )  
			&& ( PriintSuite.getSubMenuRights().get( "SubMenu_publication_page_template" ) ).getUpdate().intValue() == 1
			&& pubModel.getWriteRight() )
		{
			addButton.enable();
		}
		Button deleteButton = new Button();
		deleteButton.setToolTip( constants.delete() );
		deleteButton.setWidth( 25 );
		deleteButton.setIcon( PriintSuiteUtils.getToolbarIcon( "remove_small.png" ) );
		deleteButton.addSelectionListener( new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected( ButtonEvent ce )
			{
				// Any number of rows may be chosen; with no selection only an info message is
				// shown and nothing is sent.
				List<PageTemplateModel> selectedItems = grid.getSelectionModel().getSelectedItems();
				if( selectedItems != null && !selectedItems.isEmpty() )
				{
					showQuestionAndDelete( selectedItems );
				}
				else
				{
					PriintSuiteUtils.showInfoMessage( "", constants.pleaseSelect() );
				}
			}

			private void showQuestionAndDelete( final List<PageTemplateModel> selectedItems )
			{
				final Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>()
				{
					@Override
					public void handleEvent( MessageBoxEvent event )
					{
						// Only the button whose item id is yes continues; any other answer closes
						// the dialog without a request.
						if( "yes".equals( event.getButtonClicked().getItemId() ) )
						{
							List<String> unselectList = new ArrayList<String>();
							PageTemplateModel m = null;
							// Null entries are skipped, so the list sent holds the ids of the
							// selected models that are not null.
							for( int i = 0; i < selectedItems.size(); i++ )
							{
								m = selectedItems.get( i );
								if( m != null )
								{
									Log.info( "dddd:"+m.getId()+":"+m.getLabel() );
									unselectList.add( m.getId() );
								}
							}
							
							
							// Sends the collected ids with null and false in the other slots; the
							// loader is handed to the callback helper together with Boolean.FALSE.
							PriintPublication.publicationService.linkUnlinkPageTemplateForPublication(Report.getSessionID(),
																									pubModel.getId(),
																									unselectList,
																									null, false,
                                                                                            		PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderListLoad( loader, Boolean.FALSE ) );
						
							
						}
					}
				};
				
				// The delete request is sent only from inside the listener, after the user has
				// confirmed.
				PriintSuiteUtils.showDeleteQuestionDialog( messageBoxListener );
			}
		} );

		deleteButton.disable();
		if( null != PriintSuite.getSubMenuRights().get( "SubMenu_publication_page_template" ) 
				&& ( PriintSuite.getSubMenuRights().get( "SubMenu_publication_page_template" ) ).getUpdate().intValue() == 1
				&& pubModel.getWriteRight() )
		{
			deleteButton.enable();
		}

		toolbarLibraryDoc.add( reloadButton );
		toolbarLibraryDoc.add( addButton );
		toolbarLibraryDoc.add( deleteButton );
		toolbarLibraryDoc.setHeight( 25 );
	}

	/**
	 * Example: two loads in flight give waitIndex 2; the first completion leaves 1 and keeps the
	 * mask, and the second reaches 0 and unmasks. Using <= 0 also unmasks if the count has dropped
	 * below zero.
	 */
	private void unmaskComponent()
	{
		waitIndex--;
		if( waitIndex <= 0 )
		{
			unmask();
		}
	}
}
