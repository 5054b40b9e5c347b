/*
 * Builds the drop-down section: a content panel holding a tab panel whose first, unclosable tab
 * shows a `DropDownGrid`. Both resize listeners size from the wrapper. The tab panel and the grid
 * that is shown are created in `onRender`, so `getTabPanel` returns null until the panel is
 * rendered.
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
import com.velmedex.publication.client.widget.grid.DropDownGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

/**
 * panel for drop downs
 */
public class DropDownPanel extends Viewport {

	private DropDownGrid grid;

	private TabPanel tabPanel;

	private LayoutContainer wrapper;
	private ContentPanel cp;
	
	private ReportConstants constants=Report.constants;
	
	/**
	 * @param wrapper
	 */
	public DropDownPanel(LayoutContainer wrapper) {
		this.wrapper = wrapper;
		// Initial size follows the wrapper's inner size; later resizes subtract 5 px of height.
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));

		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(final BaseEvent be) {
				setSize(DropDownPanel.this.wrapper.getWidth(true),
						DropDownPanel.this.wrapper.getHeight(true) - 5);
			}
		});

		setLayout(new FitLayout());

		// This grid is replaced in `onRender`, and only the instance created there is added to the
		// tab.
		grid = new DropDownGrid(wrapper, DropDownPanel.this);
		
		cp=new ContentPanel();
		cp.setHeadingText(Report.constants.dropdowns());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("pub_dropdown.png"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);  
		cp.setLayout(new FitLayout());
		cp.setBorders(true);
		cp.setSize(width, height);
		cp.setBorders(false);
		
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(final BaseEvent be) {
				// Relies on `onRender` having created `tabPanel` before the first resize.
				tabPanel.setSize(DropDownPanel.this.wrapper.getWidth(),
						DropDownPanel.this.wrapper.getHeight());
			}
		});

	}

	@Override
	protected void onRender(final Element parent, final int index) {
		super.onRender(parent, index);

		// Built after `super.onRender`, once the element exists.
		tabPanel = new TabPanel();
		tabPanel.setBorders(false);

		final TabItem allParamTabItem = new TabItem(constants.dropdowns());
		allParamTabItem.setBorders(false);

		grid = new DropDownGrid(wrapper, DropDownPanel.this);
		grid.setBorders(false);

		allParamTabItem.add(grid);
		allParamTabItem.setClosable(false);
		
		tabPanel.add(allParamTabItem);
		
		cp.add(tabPanel);
		add(cp);
	}

	/**
	 * Returns null before the panel is rendered.
	 */
	public TabPanel getTabPanel(){
		return tabPanel;
	}
}
