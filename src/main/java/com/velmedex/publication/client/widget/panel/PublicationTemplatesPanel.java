/*
 * Shows the publication templates grid inside a headed, non-collapsible content panel that fills
 * its wrapper. The constructor sizes the panel from the wrapper and configures the content panel;
 * onRender puts a TemplatesGrid into it and adds it to the panel.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.publication.client.widget.grid.TemplatesGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class PublicationTemplatesPanel extends Viewport {
	
	private TemplatesGrid templatesGrid;
	private LayoutContainer wrapper;
	private ContentPanel cp;

	public PublicationTemplatesPanel(LayoutContainer wrapper) {
		this.wrapper = wrapper;
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		// Keeps the panel at the wrapper's size on every resize, leaving 5 px off the height.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				setSize(PublicationTemplatesPanel.this.wrapper.getWidth(true), PublicationTemplatesPanel.this.wrapper.getHeight(true) - 5);	
			}
		});
		
		setLayout(new FitLayout());
		templatesGrid = new TemplatesGrid(wrapper);

		cp = new ContentPanel();  
		cp.setHeadingText(Report.constants.templates());  
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("pubs_templates.png"));
		cp.setAnimCollapse(false);  
		cp.setCollapsible(false);  
		cp.setLayout(new FitLayout());  
		cp.setBorders(true);
		cp.setSize(width, height);
		cp.setBorders(false);
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// The grid is passed the wrapper it sizes itself against.
		templatesGrid = new TemplatesGrid(wrapper);
		cp.add((Widget) templatesGrid);

		add(cp);
		add(cp);
		layout();
	}

}
