/*
 * Shows the parameters linked to one publication type in a grid, sized to match the wrapper of the
 * types grid beside it, with toolbar buttons to add and remove links. The constructor builds the
 * toolbar, then the grid. The grid's store is fed by a list loader whose RPC proxy asks the
 * publication service for the held type's parameters. Each proxy call raises a wait counter and
 * masks the panel, and the loader's load and load-exception listeners lower it again. Adding opens
 * a dialog that is given this panel, and removal asks for confirmation before a delete call that
 * is handed the same loader.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.ParamXPubTypeModel;
import com.velmedex.publication.client.model.PublicationTypeModel;
import com.velmedex.publication.client.widget.dialog.ParamForPubTypeDialog;
import com.velmedex.publication.client.widget.grid.PublicationTypesGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicationTypeXParamPanel extends ContentPanel
{
	// Number of running loads; the panel stays masked until all have finished
	private int waitIndex = 0;

	/**
	 * Assigned in createGrid, which the constructor runs, so loaderLoad and the delete callback
	 * can rely on it once the panel is constructed.
	 */
	private ListLoader< ListLoadResult< ParamXPubTypeModel >> loader = null;

	private GridCustom< ParamXPubTypeModel > grid;

	private ListStore< ParamXPubTypeModel > store;

	private ToolBar toolbar;

	/**
	 * The publication type whose parameters are listed; when it is null, the proxy sends no
	 * request and the panel is not masked.
	 */
	private PublicationTypeModel model;

	/**
	 * The wrapper of this grid supplies the panel's size at construction and the grid's size on
	 * every resize.
	 */
	private PublicationTypesGrid pubTypesGtrid;

	private ReportConstants constants = Report.constants;

	public PublicationTypeXParamPanel( PublicationTypeModel model , PublicationTypesGrid tGrid )
	{
		this.pubTypesGtrid = tGrid;
		this.model = model;
		this.setBodyBorder( false );
		createToolbar();
		toolbar.setHeight( 25 );
		this.setTopComponent( toolbar );
		this.setIconStyle( "icon-app-side" );
		this.setHeadingText( constants.parameters() );
		this.setHeaderVisible( false );

		// Starts at the wrapper's inner size, so this panel lines up with the types grid.
		this.setWidth( pubTypesGtrid.getWrapper().getWidth( true ) );
		this.setHeight( pubTypesGtrid.getWrapper().getHeight( true ) );

		this.addListener( Events.Resize , new Listener< BaseEvent >() {

			@Override
			public void handleEvent( BaseEvent be )
			{
				// The grid field stays null until createGrid runs further down the constructor, so
				// an early resize is ignored.
				if ( grid != null )
				{
					grid.setSize( pubTypesGtrid.getWrapper().getWidth( true ) , pubTypesGtrid.getWrapper().getHeight( true ) );
				}
			}
		} );
		createGrid();
		this.add( grid );
	}

	/**
	 * Re-runs the proxy for the held type, so the panel masks again until a result or a failure
	 * arrives.
	 */
	public void loaderLoad()
	{
		loader.load();
	}

	@Override
	protected void onRender( Element parent , int index )
	{
		super.onRender( parent , index );
		this.addListener( Events.AfterLayout , new Listener< BaseEvent >() {

			public void handleEvent( BaseEvent be )
			{
				PriintSuiteUtils.afterlayoutGrid( grid , "" );
			}
		} );
	}

	private void createGrid()
	{

		List< ColumnConfig > columnConfigs = new ArrayList< ColumnConfig >();

		// The ID column is shown only when the sub-menu rights contain "Ids_visible" with a read
		// value of 1; a missing entry or a value of 0 leaves four columns.
		if ( PriintSuite.getSubMenuRights().get( "Ids_visible" ) != null && 1 == ( PriintSuite.getSubMenuRights().get( "Ids_visible" ) ).getRead().intValue() )
		{
			ColumnConfig columnId = new ColumnConfig( "id" , constants.id() , 20 );
			columnConfigs.add( columnId );
		}

		columnConfigs.add( new ColumnConfig( "Paramname" , constants.name() , 60 ) );
		columnConfigs.add( new ColumnConfig( "sort" , constants.sort() , 60 ) );
		columnConfigs.add( new ColumnConfig( "Paramgroupname" , constants.groupName() , 60 ) );
		columnConfigs.add( new ColumnConfig( "ParamTypeName" , constants.type() , 60 ) );

		RpcProxy< List< ParamXPubTypeModel >> proxy = new RpcProxy< List< ParamXPubTypeModel >>() {

			@SuppressWarnings( "unchecked" )
			@Override
			protected void load( Object loadConfig , AsyncCallback< List< ParamXPubTypeModel >> callback )
			{
				if ( model != null )
				{
					// The counter is raised before masking and is lowered once per finished load
					// in unmaskComponent, so overlapping loads keep the mask up.
					waitIndex++;
					mask( PriintSuiteUtils.getMask() );
					PriintPublication.publicationService.getParamsForPubType( Report.getSessionID() , model.getId() , PriintSuiteUtils.getTranslationParamHash() , PriintSuiteUtils.getAsyncList( callback ) );
				}
			}
		};

		loader = new BaseListLoader< ListLoadResult< ParamXPubTypeModel >>( proxy );
		loader.addListener( Loader.Load , new Listener< BaseEvent >() {

			public void handleEvent( BaseEvent be )
			{
				unmaskComponent();
			}
		} );
		// Failures also lower the counter; without this, a failed request would leave the panel
		// masked.
		loader.addListener( Loader.LoadException , new Listener< BaseEvent >() {

			public void handleEvent( BaseEvent be )
			{
				unmaskComponent();
			}
		} );
		store = new ListStore< ParamXPubTypeModel >( loader );
		// The first fetch starts during construction, before the grid exists; the store is already
		// attached to the loader, so the rows land in it.
		loader.load( null );

		ColumnModel cm = new ColumnModel( columnConfigs );
		grid = new GridCustom< ParamXPubTypeModel >( store , cm , "id" );
		grid.getView().setForceFit( true );
		// This is only a starting size; the resize listener later sets the grid to the wrapper's
		// inner size.
		grid.setSize( 200 , 150 );

		this.setLayout( new FitLayout() );
		this.setBorders( false );

	}

	private void createToolbar()
	{
		this.toolbar = new ToolBar();

		Button addButton = new Button();
		addButton.setToolTip( constants.add() );
		addButton.setIcon( PriintSuiteUtils.getToolbarIcon( "add_small.png" ) );
		addButton.setWidth( 25 );
		addButton.addSelectionListener( new SelectionListener< ButtonEvent >() {

			@Override
			public void componentSelected( ButtonEvent ce )
			{
				ParamForPubTypeDialog dialog = new ParamForPubTypeDialog( model.getId() , PublicationTypeXParamPanel.this );
				dialog.show();
			}
		} );

		Button removeButton = new Button();
		removeButton.setToolTip( constants.delete() );
		removeButton.setIcon( PriintSuiteUtils.getToolbarIcon( "remove_small.png" ) );
		removeButton.setWidth( 25 );
		removeButton.addSelectionListener( new SelectionListener< ButtonEvent >() {

			@Override
			public void componentSelected( ButtonEvent ce )
			{
				// Null entries in the selection are skipped below, so only real rows contribute
				// ids.
				List< ParamXPubTypeModel > crossParams = grid.getSelectionModel().getSelectedItems();
				if ( crossParams != null && !crossParams.isEmpty() )
				{
					List< Integer > iDsToDel = new ArrayList< Integer >();

					for ( ParamXPubTypeModel m : crossParams )
					{
						if ( m != null )
						{
							iDsToDel.add( m.getId() );
						}
					}
					// Only ids are passed on; an empty or null selection shows an info message
					// instead.
					showQuestionAndDelete( iDsToDel );
				}
				else
				{
					PriintSuiteUtils.showInfoMessage( "" , constants.pleaseSelect() );
				}
			}

			private void showQuestionAndDelete( final List< Integer > iDsToDel )
			{
				Listener< MessageBoxEvent > messageBoxListener = new Listener< MessageBoxEvent >() {

					public void handleEvent( MessageBoxEvent event )
					{
						// Only the button with item id "yes" deletes; any other choice closes the
						// question without a call.
						if ( "yes".equals( event.getButtonClicked().getItemId() ) )
						{

							// All selected ids go in one request, together with the loader and a
							// false flag, for the callback that the helper builds.
							PriintPublication.publicationService.deletePucParamXPucPublication( Report.getSessionID() , iDsToDel , PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderListLoad( loader , false ) );
						}
					}

				};
				PriintSuiteUtils.showDeleteQuestionDialog( messageBoxListener , constants.removeQuestion() + "" );

			}
		} );

		toolbar.add( addButton );
		toolbar.add( removeButton );

	}

	/**
	 * Example: two loads running give waitIndex 2; the first to finish leaves 1 and the mask
	 * stays, and the second brings it to 0 and unmasks. Checking for <= 0 rather than == 0 still
	 * unmasks if the count ends below zero.
	 */
	private void unmaskComponent()
	{
		waitIndex--;
		if ( waitIndex <= 0 )
		{
			unmask();
		}
	}
}
