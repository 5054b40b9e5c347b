/*
 * Shows master documents in a tab panel inside a titled, non-collapsible content panel that fills
 * a viewport sized to the wrapper. Creating the panel also passes the given session id to
 * PriintPublication.setSessionID. The tab panel is a static field, shared by all instances, so
 * getTabPanel returns the one made by the most recent render. Resize events size the master
 * document grid rather than the viewport.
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
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.widget.grid.MasterDocumentMainGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class MasterDocumentPanel extends Viewport {
	private ReportConstants constants = Report.constants;

	/**
	 * Static, so each onRender replaces it for every instance; it is null until some instance has
	 * rendered.
	 */
	private static TabPanel tabPanel;
	private MasterDocumentMainGrid masterDocumentGrid;
	private LayoutContainer wrapper;
	private ContentPanel cp;

	public MasterDocumentPanel(String sessionID, LayoutContainer wrapper) {
		super();
		// The session id is set before anything else, including the grid built later in this
		// constructor.
		PriintPublication.setSessionID(sessionID);
		this.wrapper = wrapper;
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// The null check matters because this listener is registered before the grid is
				// assigned. A resize gives the grid the wrapper's inner width and inner height
				// minus 5, so a wrapper 800 high gives 795.
				if (null != masterDocumentGrid) {
					masterDocumentGrid.setSize(MasterDocumentPanel.this.wrapper.getWidth(true),
							MasterDocumentPanel.this.wrapper.getHeight(true) - 5);
				}
			}
		});

		setLayout(new FitLayout());

		masterDocumentGrid = new MasterDocumentMainGrid(this, wrapper);
		cp = new ContentPanel();
		cp.setHeadingText(constants.masterDocuments());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("indesign_small.png"));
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
		// The tab panel is built at render time. Its only tab holds a main grid created here and
		// is not closable. Other code can reach the tab panel through getTabPanel.
		tabPanel = new TabPanel();
		tabPanel.setBorders(false);
		TabItem  allMasterTabItem = new TabItem(constants.documentMaster());
		allMasterTabItem.setBorders(false);

		masterDocumentGrid = new MasterDocumentMainGrid(this, wrapper);
		masterDocumentGrid.setBorders(false);
		allMasterTabItem.add(masterDocumentGrid);
		allMasterTabItem.setClosable(false);
		tabPanel.add(allMasterTabItem);
		cp.add(tabPanel);
		add(cp);
	}
	public TabPanel getTabPanel() {
		return tabPanel;
	}

}
