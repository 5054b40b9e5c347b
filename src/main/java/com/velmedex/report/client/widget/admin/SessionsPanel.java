/*
 * Shows the session grid in a titled content panel that fills a LayoutContainer sized to a wrapper
 * and resized with it. The grid is created in the constructor and only attached to the content
 * panel in onRender.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.grids.SessionsGrid;

/**
 * Sessions panel {@link LayoutContainer}
 * 
 */
public class SessionsPanel extends LayoutContainer {
	private SessionsGrid sessionGrid;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private ReportConstants constants = Report.constants;

	/**
	 * Private, so callers go through the wrapper-only constructor. width and height size only the
	 * content panel, while this container takes the wrapper's content size.
	 */
	private SessionsPanel(int width, int height, LayoutContainer wrapper) {
		this.wrapper = wrapper;
		setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));
		addListener(Events.Resize, new Listener<BaseEvent>() {
			// No 5-pixel margin here: resizes take the wrapper's full height.
			public void handleEvent(BaseEvent be) {
				SessionsPanel.this.setSize(SessionsPanel.this.wrapper
						.getWidth(true),
						SessionsPanel.this.wrapper.getHeight(true));
			}
		});
		setLayout(new FitLayout());
		sessionGrid = new SessionsGrid(this, this.wrapper);
		cp = new ContentPanel(new FitLayout());
		cp.setHeadingText(constants.sessions());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("adm_sessions.png"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		cp.setBorders(true);
		cp.setSize(width, height);
		cp.setBorders(false);
	}

	public SessionsPanel(LayoutContainer wrapper) {
		// Passes the wrapper's getWidth() and getHeight(), called without the content flag used
		// elsewhere in this class.
		this(wrapper.getWidth(), wrapper.getHeight(), wrapper);
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		cp.add(sessionGrid);
		add(cp);
	}

}
