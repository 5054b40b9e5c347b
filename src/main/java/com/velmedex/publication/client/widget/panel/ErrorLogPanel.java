/*
 * Shows the error log grid inside a titled, non-collapsible content panel that fills a viewport
 * sized to the given wrapper. The constructor sets the size, the resize handling and the content
 * panel. The grid is attached only in onRender. Each resize of the viewport re-reads the wrapper's
 * inner size, so the panel follows its container.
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
import com.velmedex.publication.client.widget.grid.ErrorLogGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class ErrorLogPanel extends Viewport {
	private ErrorLogGrid logGrid;

	private LayoutContainer wrapper;
	private ContentPanel cp;

	/**
	 * The wrapper supplies every size used here. getWidth(true) and getHeight(true) give its
	 * dimensions without borders and padding.
	 */
	public ErrorLogPanel(LayoutContainer wrapper) {
		this.wrapper = wrapper;
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// Leaves 5 pixels free below the viewport: a wrapper 600 high gives a viewport 595
				// high.
				setSize(ErrorLogPanel.this.wrapper.getWidth(true), ErrorLogPanel.this.wrapper.getHeight(true) - 5);
			}
		});
		setLayout(new FitLayout());

		logGrid = new ErrorLogGrid(wrapper);
		cp = new ContentPanel();
		cp.setHeadingText(Report.constants.logs());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("pubs_logs.png"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		cp.setLayout(new FitLayout());
		cp.setBorders(true);
		cp.setSize(width, height);
		cp.setBorders(false);
	}

	@Override
	protected void onRender(Element parent, int index) {
		// The grid goes into the content panel only once the viewport has its element. layout()
		// then runs the fit layouts, and the last setSize applies the same 5 pixel margin.
		super.onRender(parent, index);
		logGrid = new ErrorLogGrid(wrapper);
		cp.add(logGrid);
		add(cp);
		add(cp);
		layout();
		setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 5);
	}
}
