/*
 * Shows document details as a viewport that fills the wrapper, with a single content panel inside
 * a fit layout. The constructor sizes the viewport, builds the content panel and stores the
 * module's parent URL in PriintPublication. onRender then places a PanelForDynamicParams inside
 * the panel. Sizing follows the wrapper through two listeners. After every resize and after every
 * layout pass, the viewport is reset to the wrapper's width and to its height minus 5 px.
 */
package com.velmedex.publication.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Element;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class DocumentsDetailsPanel extends Viewport{

	private LayoutContainer wrapper; 
	private ContentPanel cp;
	
	private  PanelForDynamicParams docDetailSearchPanel;
	
	public DocumentsDetailsPanel(LayoutContainer wrapper){
		this.wrapper = wrapper;
		
		

		// set panel properties
		setSize(wrapper.getWidth(true),wrapper.getHeight(true));
		
		addListener(Events.Resize, new Listener<BaseEvent>() {
			 public void handleEvent(BaseEvent be) {
				 setSize(DocumentsDetailsPanel.this.wrapper.getWidth(true),DocumentsDetailsPanel.this.wrapper.getHeight(true)-5);
			}
		});
		
		// Re-applies the wrapper size after each layout pass, so a layout cannot leave the
		// viewport at a size other than the wrapper's.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				setSize(DocumentsDetailsPanel.this.wrapper.getWidth(true),DocumentsDetailsPanel.this.wrapper.getHeight(true)-5);
			}
	    });
		

		
		
		setLayout(new FitLayout());

		cp = new ContentPanel();
		cp.setHeadingText(Report.constants.documentsDetails());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("document_details.gif"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		cp.setLayout(new FitLayout());
		cp.setBorders(true);
		cp.setSize(width, height);
		cp.setBorders(false);
		cp.setId("DocumentSearchPanel.cp");

		
		// read base module
		String baseUrl = GWT.getModuleBaseURL();
		// remove last char
		baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
		
		PriintPublication.setModuleUrl("localhost:8080/");
		try {
			PriintPublication.setModuleUrl(baseUrl.substring(0, baseUrl.lastIndexOf("/") + 1));
		} catch (Exception e) {
			Log.error("Error:" + e.getMessage());
		}
		
		
	}
	
	
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// put the dynamic params panel into the content panel
		docDetailSearchPanel = new PanelForDynamicParams(wrapper,this);
		docDetailSearchPanel.setBorders(false);
		
		
		cp.add(docDetailSearchPanel);

		add(cp);

		add(cp);
		layout();


	}
	
	
}
