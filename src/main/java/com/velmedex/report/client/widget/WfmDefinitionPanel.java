/*
 * A full-window viewport that sizes itself to a wrapper container and shows a headed content panel
 * holding a tab panel with one workflow-definition grid tab. The constructor sets up the sizing
 * and the content panel, and onRender builds the tab panel and grid and attaches them. As a
 * result, the tab panel only exists after rendering.
 */
package com.velmedex.report.client.widget;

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
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

/**
 * Panel to create a Workflow definition
 *
 */
public class WfmDefinitionPanel extends Viewport {

	private WorkflowDefinitionGrid grid;
	private TabPanel tabPanel;
	private LayoutContainer wrapper;
	private ContentPanel cp;

	private ReportConstants constants = Report.constants;

	public WfmDefinitionPanel(LayoutContainer wrapper) {
		this.wrapper = wrapper;

		// The initial size copies the wrapper's content size. On each later resize the height is
		// set 5 pixels smaller than the wrapper's.
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				setSize(WfmDefinitionPanel.this.wrapper.getWidth(true),
						WfmDefinitionPanel.this.wrapper.getHeight(true) - 5);
			}
		});

		setLayout(new FitLayout());

		grid = new WorkflowDefinitionGrid(wrapper, this);

		cp = new ContentPanel(new FitLayout());
		cp.setHeadingText(constants.workflowDefinition());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("workflowdefinition_small.png"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		cp.setBorders(true);
		cp.setSize(width, height);
		cp.setBorders(false);
	}

	/**
	 * The tab panel, its single non-closable tab and the grid it shows are created here. This
	 * replaces the grid field set in the constructor, and only this instance is added to the tab.
	 */
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		tabPanel = new TabPanel();
		tabPanel.setBorders(false);

		TabItem allSetTabItem = new TabItem(constants.workflowDefinition());
		allSetTabItem.setBorders(false);
		grid = new WorkflowDefinitionGrid(wrapper, this);
		grid.setBorders(false);
		allSetTabItem.add(grid);
		allSetTabItem.setClosable(false);
		tabPanel.add(allSetTabItem);

		cp.add((Widget) tabPanel);
		add(cp);
	}

	/**
	 * Returns null until the panel has been rendered, since tabPanel is assigned only in onRender.
	 */
	public TabPanel getTabPanel() {
		return tabPanel;
	}

}
