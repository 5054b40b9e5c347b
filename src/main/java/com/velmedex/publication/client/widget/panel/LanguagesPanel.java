/*
 * Shows the languages grid in a titled, non-collapsible content panel that fills a viewport
 * tracking the wrapper's inner size. The constructor prepares the content panel and the resize
 * handling. The grid is created and added only in onRender.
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
import com.velmedex.publication.client.widget.grid.LanguagesGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class LanguagesPanel extends Viewport {
	private LayoutContainer wrapper;
	private ContentPanel cp;
	public LanguagesPanel(LayoutContainer wrapper) {
		super();
		this.wrapper = wrapper;
		// The first size uses the full inner height of the wrapper, while resizes subtract 5
		// pixels.
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// With a wrapper 400 high, the viewport becomes 395 high.
				setSize(LanguagesPanel.this.wrapper.getWidth(true), LanguagesPanel.this.wrapper.getHeight(true) - 5);
			}
		});
		setLayout(new FitLayout());
		cp = new ContentPanel();
		cp.setHeadingText(Report.constants.languages());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("pubs_languages.png"));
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
		LanguagesGrid grid = new LanguagesGrid(wrapper);
		cp.add(grid);
		add(cp);
		add(cp);
		// layout() after the adds runs the fit layouts, so the content panel and grid fill the
		// viewport.
		layout();
	}
}
