/*
 * Shows the server-jobs area as one content panel over six fixed tabs, sized to a wrapper
 * container and resized with it. The constructor sets the size and prepares the content panel.
 * onRender builds every tab and grid, so getTabPanel returns null until the first render. Two tabs
 * use the same jobs grid with opposite flags, three use one queue grid told apart by a queue key,
 * and the imports tab gets its own grid built from the wrapper alone.
 */
package com.velmedex.report.client.widget.admin;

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
import com.velmedex.report.client.Report;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.grids.QueueImportsGrid;
import com.velmedex.report.client.widget.admin.grids.QueueJobGrid;
import com.velmedex.report.client.widget.admin.grids.ServerJobsGrid;

/**
 * Server jobs panel {@link Viewport}.
 * 
 */
public class ServerJobsPanel extends Viewport {
	private ServerJobsGrid serverJobsGrid1;
	private ServerJobsGrid serverJobsGrid2;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private TabPanel tabPanel;

	public ServerJobsPanel(LayoutContainer wrapper) {
		this.wrapper = wrapper;
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		// Resizes keep 5 pixels of the wrapper's height free, whereas the initial size takes its
		// full height.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				ServerJobsPanel.this.setSize(ServerJobsPanel.this.wrapper
						.getWidth(true),
						ServerJobsPanel.this.wrapper.getHeight(true) - 5);
			}
		});
		setLayout(new FitLayout());
		cp = new ContentPanel(new FitLayout());
		cp.setHeadingText(Report.constants.serverJobses());
		cp.setIcon(PriintSuiteUtils
				.getAcordionIcon("adm_server_jobs.png"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		
		cp.setBorders(true);
		// width and height are the inherited component fields. The setBorders(false) after this
		// replaces the setBorders(true) before it.
		cp.setSize(width, height);
		cp.setBorders(false);
		
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		tabPanel = new TabPanel();
		TabItem mainJobs1TabItem = new TabItem(Report.constants.serverJobses());
		serverJobsGrid1 = new ServerJobsGrid(this, wrapper, Boolean.FALSE);
		mainJobs1TabItem.add(serverJobsGrid1);
		mainJobs1TabItem.setClosable(false);
		tabPanel.add(mainJobs1TabItem);
		TabItem mainJobs2TabItem = new TabItem(Report.constants.scheduledJobs());
		// The TRUE flag is the only difference from the grid above, and it goes with the scheduled
		// jobs tab.
		serverJobsGrid2 = new ServerJobsGrid(this, wrapper, Boolean.TRUE);
		mainJobs2TabItem.add(serverJobsGrid2);
		mainJobs2TabItem.setClosable(false);
		tabPanel.add(mainJobs2TabItem);

		TabItem q1TabItem = new TabItem(Report.constants.renderingQueue());
		// The string passed to each queue grid picks its queue: rendering, jobs or checkin.
		QueueJobGrid q1g = new QueueJobGrid(this, wrapper, "rendering");
		q1TabItem.add(q1g);
		q1TabItem.setClosable(false);
		tabPanel.add(q1TabItem);
		
		TabItem q2TabItem = new TabItem(Report.constants.workerQueue());
		QueueJobGrid q2g = new QueueJobGrid(this, wrapper, "jobs");
		q2TabItem.add(q2g);
		q2TabItem.setClosable(false);
		tabPanel.add(q2TabItem);
		
		TabItem q4TabItem = new TabItem(Report.constants.checkinQueue());
		QueueJobGrid q4g = new QueueJobGrid(this, wrapper, "checkin");
		q4TabItem.add(q4g);
		q4TabItem.setClosable(false);
		tabPanel.add(q4TabItem);

		// Added after the checkin tab, so the tab order is jobs, scheduled jobs, rendering,
		// worker, checkin, imports.
		TabItem q3TabItem = new TabItem(Report.constants.importsQueue());
		QueueImportsGrid q3g = new QueueImportsGrid(wrapper);
		q3TabItem.add(q3g);
		q3TabItem.setClosable(false);
		tabPanel.add(q3TabItem);
	
		cp.add(tabPanel);
		add(cp);
	}
	
	public TabPanel getTabPanel() {
		return tabPanel;
	}
}
