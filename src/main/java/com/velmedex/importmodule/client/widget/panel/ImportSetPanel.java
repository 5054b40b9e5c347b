/*
 * Builds a full-window viewport that takes its size from a wrapper container and, once rendered,
 * shows an import-set grid in one non-closable tab inside a headed content panel. The constructor
 * creates the grid and the content panel but attaches nothing to them. onRender builds the tab
 * panel, puts the grid in a tab and adds the chain to the viewport, so getTabPanel returns null
 * until the panel has rendered.
 */
package com.velmedex.importmodule.client.widget.panel;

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
import com.velmedex.importmodule.client.widget.grid.ImportSetGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class ImportSetPanel extends Viewport {

	private TabPanel tabPanel;

	private ImportSetGrid importSetGrid;

	private LayoutContainer wrapper;

	private ContentPanel cp;

	public ImportSetGrid getImportSetGrid() {
		return importSetGrid;
	}

	private ReportConstants constants = Report.constants;

	public ImportSetPanel(int width, int height, LayoutContainer wrapper) {

		this.setId("importSetPanel");

		this.wrapper = wrapper;
		// The content size of the wrapper, not the width and height arguments, sizes the viewport
		// itself.
		this.setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));

		// On each resize the wrapper is measured again, so the viewport follows the wrapper
		// instead of whatever size the event carried.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				ImportSetPanel.this.setSize(ImportSetPanel.this.wrapper.getWidth(true),
						ImportSetPanel.this.wrapper.getHeight(true));
			}
		});
		this.setLayout(new FitLayout());
		this.setBorders(false);

		cp = new ContentPanel();
		cp.setHeadingText(constants.importSet());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("importset_small.png"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		cp.setLayout(new FitLayout());
		cp.setBorders(true);
		// Width and height size only the inner content panel; the FitLayout of the viewport can
		// still stretch it.
		cp.setSize(width, height);
		cp.setBorders(false);

		// The grid gets both this panel and the wrapper, so it can reach its owner and the outer
		// container.
		importSetGrid = new ImportSetGrid(this, this.wrapper);

	}

	public ImportSetPanel(LayoutContainer wrapper) {
		// Default size when the caller gives none: 730 wide by 800 high.
		this(730, 800, wrapper);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		// The tab panel exists only from render onward.
		tabPanel = new TabPanel();
		tabPanel.setBorders(false);
		TabItem importSetTabItem = new TabItem(constants.importSet());
		importSetTabItem.setBorders(false);
		// This reuses the grid created in the constructor, so getImportSetGrid returns the
		// same instance before and after rendering.
		if (importSetGrid == null) {
			importSetGrid = new ImportSetGrid(this, this.wrapper);
		}
		importSetGrid.setBorders(false);
		importSetTabItem.add(importSetGrid);
		importSetTabItem.setClosable(false);
		tabPanel.add(importSetTabItem);

		cp.add(tabPanel);

		// The content panel is attached last, so the whole tree goes into the viewport in one
		// step.
		this.add(cp);

	}

	public TabPanel getTabPanel() {
		return tabPanel;
	}

}
