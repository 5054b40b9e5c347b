/*
 * Shows a connection grid inside a titled, non-collapsible content panel and keeps the whole panel
 * the same size as a wrapper container. The constructor sizes the panel to the wrapper's content
 * area and creates the grid and the content panel, but they are attached only in onRender, so
 * nothing is added to the layout until the panel is rendered.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.grids.ConnectionGrid;

public class ConnectionPanel extends LayoutContainer {

	private TabPanel tabPanel;
	private ConnectionGrid connectionGrid;
	/**
	 * Wrapper.
	 */			
	private LayoutContainer wrapper;
	
	private ContentPanel cp;
	private ReportConstants constants = Report.constants;
	
	/**
	 * The width and height size only the inner content panel; the outer panel itself takes the
	 * wrapper's content size, here and on every resize.
	 */
	private ConnectionPanel(int width, int height, LayoutContainer wrapper){		
		this.wrapper = wrapper;
	    this.setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));
	    // Re-reads the wrapper size on every Resize event, so the panel follows the wrapper rather
	    // than a size set by its parent layout.
	    this.addListener(Events.Resize, new Listener<BaseEvent>() {
	      public void handleEvent(BaseEvent be) {
	        setSize(ConnectionPanel.this.wrapper.getWidth(true), ConnectionPanel.this.wrapper.getHeight(true ));	        
	      }
	    });
	    
		setLayout(new FitLayout());		
		connectionGrid = new ConnectionGrid(this, this.wrapper);
	    
	    cp = new ContentPanel();
	    cp.setHeadingText(constants.connections());
	    cp.setIcon(PriintSuiteUtils.getAcordionIcon("adm_connections.png"));
	    cp.setAnimCollapse(false);
	    cp.setCollapsible(false);	        	    
	    cp.setLayout(new FitLayout());
	    cp.setBorders(true);	    
	    cp.setSize(width, height);
    	cp.setBorders(false);			
	}
	
	public ConnectionPanel(LayoutContainer wrapper){
		// The content panel gets the wrapper's width and height as they are when this panel is
		// constructed.
		this(wrapper.getWidth(),wrapper.getHeight(),wrapper);
	}
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);	    
	    cp.add((Widget) connectionGrid);		    
	    add(cp);    	     	  

	}
	public TabPanel getImportId(){		
		return tabPanel;
	}

}
