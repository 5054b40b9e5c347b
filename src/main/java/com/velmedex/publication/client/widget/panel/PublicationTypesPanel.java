/*
 * Fills a wrapper container with a titled, non-collapsible panel holding one tab that lists
 * publication types. The constructor sizes the viewport to the wrapper's inner size, keeps it
 * tracking that size on resize, and prepares the titled panel. The tab panel, and the grid placed
 * in it, are built only in onRender, so getTabPanel returns null until the viewport has rendered.
 * The grid receives both the wrapper and this panel.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.publication.client.widget.grid.PublicationTypesGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class PublicationTypesPanel extends Viewport
{

	private PublicationTypesGrid typesGrid;

	private LayoutContainer wrapper;

	private ContentPanel cp;

	private TabPanel tabPanel;

	private ReportConstants constants = Report.constants;

	public PublicationTypesPanel( LayoutContainer wrapper )
	{
		this.wrapper = wrapper;
		setSize( wrapper.getWidth( true ) , wrapper.getHeight( true ) );
		this.addListener( Events.Resize , new Listener< BaseEvent >() {

			@Override
			public void handleEvent( BaseEvent be )
			{
				// Height is kept 5 pixels below the wrapper's inner height, while the width
				// matches it exactly.
				setSize( PublicationTypesPanel.this.wrapper.getWidth( true ) , PublicationTypesPanel.this.wrapper.getHeight( true ) - 5 );

			}
		} );
		setLayout( new FitLayout() );
		this.typesGrid = new PublicationTypesGrid( wrapper , this );
		cp = new ContentPanel();
		cp.setHeadingText( Report.constants.publicationTypes() );
		cp.setIcon( PriintSuiteUtils.getAcordionIcon( "pubs_publication_types.png" ) );
		cp.setAnimCollapse( false );
		cp.setCollapsible( false );
		cp.setLayout( new FitLayout() );
		cp.setBorders( true );
		// width and height here are fields this viewport inherits, not locals.
		cp.setSize( width , height );
		cp.setBorders( false );

	}

	@Override
	protected void onRender( Element parent , int index )
	{
		super.onRender( parent , index );

		super.onRender( parent , index );

		// The tab panel is created at render time, so anything that reads it through getTabPanel
		// must wait for rendering.
		tabPanel = new TabPanel();
		tabPanel.setBorders( false );
		TabItem allParamTabItem = new TabItem( constants.publicationTypes() );
		allParamTabItem.setBorders( false );
		// The grid shown in the tab is this instance, built with the same wrapper and this panel.
		this.typesGrid = new PublicationTypesGrid( wrapper , this );
		typesGrid.setBorders( false );
		allParamTabItem.add( typesGrid );
		allParamTabItem.setClosable( false );
		tabPanel.add( allParamTabItem );

		cp.add( (Widget) tabPanel );
		add( cp );
		add( cp );
		// Lays out again after the children are added, so the fit layouts size the titled panel
		// and tab panel to the viewport.
		layout();
	}

	/**
	 * Returns null before onRender has run.
	 */
	public TabPanel getTabPanel()
	{
		return tabPanel;
	}



}
