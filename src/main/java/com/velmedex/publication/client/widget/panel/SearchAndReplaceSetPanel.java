/*
 * Fills a wrapper container with a titled, non-collapsible panel holding one tab that lists
 * search-and-replace sets. The constructor sizes the viewport to the wrapper's inner size, keeps
 * it tracking that size on resize, and configures the titled panel with a fit layout. The tab
 * panel and the set grid shown in it are made in onRender, so getTabPanel returns null until the
 * viewport has rendered. The set grid receives the wrapper and this panel.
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
import com.velmedex.publication.client.widget.grid.SearchAndReplaceSetGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class SearchAndReplaceSetPanel extends Viewport
{

	private SearchAndReplaceSetGrid grid;

	private TabPanel tabPanel;

	private LayoutContainer wrapper;

	private ContentPanel cp;

	private ReportConstants constants = Report.constants;

	public SearchAndReplaceSetPanel( LayoutContainer wrapper )
	{
		this.wrapper = wrapper;
		setSize( wrapper.getWidth( true ) , wrapper.getHeight( true ) );
		this.addListener( Events.Resize , new Listener< BaseEvent >() {

			@Override
			public void handleEvent( BaseEvent be )
			{
				// On each resize the width matches the wrapper's inner width and the height is 5
				// pixels less than its inner height.
				setSize( SearchAndReplaceSetPanel.this.wrapper.getWidth( true ) , SearchAndReplaceSetPanel.this.wrapper.getHeight( true ) - 5 );

			}
		} );
		setLayout( new FitLayout() );
		this.grid = new SearchAndReplaceSetGrid( wrapper , this );
		cp = new ContentPanel();
		cp.setHeadingText( Report.constants.searchNreplaceSet() );
		cp.setIcon( PriintSuiteUtils.getAcordionIcon( "pubs_find_replace.png" ) );
		cp.setAnimCollapse( false );
		cp.setCollapsible( false );
		cp.setLayout( new FitLayout() );
		cp.setBorders( true );
		// width and height are inherited fields of this viewport rather than local values.
		cp.setSize( width , height );
		cp.setBorders( false );

	}

	@Override
	protected void onRender( Element parent , int index )
	{
		super.onRender( parent , index );
		// Created during rendering; callers of getTabPanel see null before this point.
		tabPanel = new TabPanel();
		tabPanel.setBorders( false );
		TabItem allSetTabItem = new TabItem( constants.searchNreplaceSet() );
		allSetTabItem.setBorders( false );
		// The set grid added to the tab is built here with the same wrapper and this panel.
		this.grid = new SearchAndReplaceSetGrid( wrapper , this );
		grid.setBorders( false );
		allSetTabItem.add( grid );
		// The tab cannot be closed, so the set list cannot be dismissed from the tab strip.
		allSetTabItem.setClosable( false );
		tabPanel.add( allSetTabItem );

		cp.add( (Widget) tabPanel );
		add( cp );
	}

	/**
	 * Returns null until onRender has created the tab panel.
	 */
	public TabPanel getTabPanel()
	{
		return tabPanel;
	}

}
