/*
 * Fills a wrapper container with a titled, non-collapsible panel holding one tab with the
 * search-and-replace grid. The constructor sizes the viewport to the wrapper's inner size, keeps
 * it tracking that size on resize, and sets up the titled panel's icon and fit layout. The tab
 * panel and the grid in it are created in onRender, so getTabPanel returns null before rendering.
 * The grid is given the wrapper and this panel.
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
import com.velmedex.publication.client.widget.grid.SearchAndReplaceGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class SearchAndReplacePanel extends Viewport
{

	private SearchAndReplaceGrid grid;

	private TabPanel tabPanel;

	private LayoutContainer wrapper;

	private ContentPanel cp;

	private ReportConstants constants = Report.constants;

	public SearchAndReplacePanel( LayoutContainer wrapper )
	{
		this.wrapper = wrapper;
		setSize( wrapper.getWidth( true ) , wrapper.getHeight( true ) );
		this.addListener( Events.Resize , new Listener< BaseEvent >() {

			@Override
			public void handleEvent( BaseEvent be )
			{
				// Follows the wrapper on every resize, leaving 5 pixels of height spare.
				setSize( SearchAndReplacePanel.this.wrapper.getWidth( true ) , SearchAndReplacePanel.this.wrapper.getHeight( true ) - 5 );

			}
		} );
		setLayout( new FitLayout() );
		this.grid = new SearchAndReplaceGrid( wrapper , this );
		cp = new ContentPanel();
		cp.setHeadingText( Report.constants.searchNreplace() );
		cp.setIcon( PriintSuiteUtils.getAcordionIcon( "pubs_find_replace.png" ) );
		cp.setAnimCollapse( false );
		cp.setCollapsible( false );
		cp.setLayout( new FitLayout() );
		cp.setBorders( true );
		// width and height refer to fields this viewport inherits from its superclasses.
		cp.setSize( width , height );
		cp.setBorders( false );

	}

	@Override
	protected void onRender( Element parent , int index )
	{
		super.onRender( parent , index );
		// Built only once the viewport renders, which is why the tab panel field starts out null.
		tabPanel = new TabPanel();
		tabPanel.setBorders( false );
		TabItem sNrDetail = new TabItem( constants.searchNreplace() );
		sNrDetail.setBorders( false );
		// This grid instance, built with the wrapper and this panel, is the one added to the tab.
		this.grid = new SearchAndReplaceGrid( wrapper , this );
		grid.setBorders( false );
		sNrDetail.add( grid );
		// The single tab cannot be closed, so the grid always stays reachable.
		sNrDetail.setClosable( false );
		tabPanel.add( sNrDetail );

		cp.add( (Widget) tabPanel );
		add( cp );
	}

	/**
	 * Null until onRender has built the tab panel.
	 */
	public TabPanel getTabPanel()
	{
		return tabPanel;
	}

}
