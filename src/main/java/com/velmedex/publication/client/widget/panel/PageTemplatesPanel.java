/*
 * Shows the page templates grid inside a titled panel that cannot be collapsed. The panel fills a
 * viewport sized from a wrapper container. The constructor sets the size, layout and header. The
 * grid is added and the panel attached only in onRender, and a resize listener keeps the viewport
 * matched to the wrapper.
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
import com.velmedex.publication.client.widget.grid.PageTemplatesGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class PageTemplatesPanel extends Viewport {

	private PageTemplatesGrid templatesGrid;
	private LayoutContainer wrapper;
	private ContentPanel cp;

	/**
	 * Starts at the wrapper's full inner size. After rendering and on each resize the height is 5
	 * px less, so a 600 px wrapper gives 600 px and then 595 px.
	 */
	public PageTemplatesPanel(final LayoutContainer wrapper) {
		this.wrapper = wrapper;
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				setSize(PageTemplatesPanel.this.wrapper.getWidth(true),
						PageTemplatesPanel.this.wrapper.getHeight(true) - 5);
			}

		});
		this.setLayout(new FitLayout());
		
		templatesGrid = new PageTemplatesGrid(wrapper);
		cp = new ContentPanel();
		cp.setHeadingText(Report.constants
				.pageTemplate());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("pagetemplates.gif"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		cp.setLayout(new FitLayout());
		cp.setBorders(true);
		cp.setSize(width, height);
		cp.setBorders(false);

	}

	@Override
	protected void onRender(Element parent, int pos) {
		super.onRender(parent, pos);
		templatesGrid = new PageTemplatesGrid(wrapper);
		cp.add(templatesGrid);
		this.add(cp);
		this.add(cp);
		layout();
		setSize(wrapper.getWidth(true),wrapper.getHeight(true) - 5);
	}

}
