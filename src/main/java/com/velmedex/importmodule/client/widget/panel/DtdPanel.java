/*
 * Builds a GXT container that fits its wrapper's inner size and, once rendered, shows a DtdGrid in
 * a single tab inside a headed ContentPanel. The constructor sizes the panel from the wrapper,
 * keeps it in step on each Resize event and prepares the content panel. The tab panel, the tab and
 * the shown grid are built in onRender. The tab panel is held in a static field, so the most
 * recently rendered instance decides what getTabPanel returns for every caller.
 */
package com.velmedex.importmodule.client.widget.panel;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.importmodule.client.widget.grid.DtdGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

/**
 * The {@link DtdPanel} that contains a {@link DtdGrid} and a
 * {@link ContentPanel}
 * 
 * 
 */
public class DtdPanel extends LayoutContainer {

	private static TabPanel tabPanel;

	private DtdGrid dtdGrid;

	private String importId;

	private LayoutContainer wrapper;

	private ContentPanel cp;
	private ReportConstants constants = Report.constants;

	/**
	 * The Constructor of <class>DtdPanel</class>
	 * 
	 * @param width
	 * @param height
	 * @param wrapper
	 */
	private DtdPanel(int width, int height, LayoutContainer wrapper) {
		this.wrapper = wrapper;
		setImportId(importId);
		// getWidth(true) and getHeight(true) read the wrapper's content size without its frame, so
		// the panel fills the wrapper's inner area.
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		// The size above is taken once; this listener reapplies the wrapper's current content size
		// whenever a Resize event fires on this panel.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				setSize(DtdPanel.this.wrapper.getWidth(true),
						DtdPanel.this.wrapper.getHeight(true));
			}
		});
		// FitLayout makes the single child, cp, fill this panel.
		this.setLayout(new FitLayout());
		this.dtdGrid = new DtdGrid(this, this.wrapper);

		this.cp = new ContentPanel();
		this.cp.setHeadingText(constants.dtd());
		this.cp.setIcon(PriintSuiteUtils.getAcordionIcon("benutzer_small.png"));
		this.cp.setAnimCollapse(false);
		this.cp.setCollapsible(false);
		this.cp.setLayout(new FitLayout());
		this.cp.setBorders(true);
		// Through the public constructor this is always 1000 by 800.
		this.cp.setSize(width, height);
		this.cp.setBorders(false);

	}

	/**
	 * The Constructor of <class>DtdPanel</class>
	 * 
	 * @param wrapper
	 */
	public DtdPanel(LayoutContainer wrapper) {
		this(1000, 800, wrapper);
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		// Each render of any DtdPanel replaces the shared static tab panel.
		setTabPanel(new TabPanel());

		// TabItems
		TabItem dtdTabItem = new TabItem(constants.dtd());
		dtdGrid = new DtdGrid(this, wrapper);
		dtdTabItem.add(dtdGrid);
		dtdTabItem.setClosable(false);
		getTabPanel().add(dtdTabItem);
		// add TabPanel to ContentPanel
		this.cp.add((Widget) getTabPanel());
		// cp is attached only here, after the tab panel is in it, so the panel shows nothing until
		// rendered.
		this.add(this.cp);
	}

	/**
	 * 
	 * @return the tabPanel
	 */
	public TabPanel getImportId() {
		return getTabPanel();
	}

	/**
	 * 
	 * @param importId
	 */
	public void setImportId(String importId) {
		this.importId = importId;
	}

	/**
	 * 
	 * @return the tabPanel
	 */
	public static TabPanel getTabPanel() {
		return tabPanel;
	}

	/**
	 * 
	 * @param tabPanel
	 */
	public static void setTabPanel(TabPanel tabPanel) {
		DtdPanel.tabPanel = tabPanel;
	}
}
