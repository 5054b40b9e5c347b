/*
 * A full-size viewport that takes its size from the wrapper container, follows that container on
 * each resize, and shows a single tab holding the InDesign instance grid inside a headed panel.
 * The constructor sets up the size, the resize listener and the heading panel, and onRender builds
 * the tab panel and attaches everything. The tab panel is kept in a static field, so getTabPanel
 * returns the one from the most recently rendered instance, and null before any instance has
 * rendered.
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
import com.velmedex.report.client.widget.admin.grids.InDesignInstanceGrid;

public class InDesignInstancePanel extends Viewport {

	/**
	 * Static, so every instance of this class shares it and each render replaces it.
	 */
	private static TabPanel tabPanel;

	private InDesignInstanceGrid inDesignInstanceGrid;
	private LayoutContainer wrapper;

	private ContentPanel cp;

	public InDesignInstancePanel(LayoutContainer wrapper) {
		this.wrapper = wrapper;
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));

		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// On resize the height is the wrapper height minus 5 pixels, while the constructor
				// uses the full height.
				setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 5);
			}
		});

		setLayout(new FitLayout());
		inDesignInstanceGrid = new InDesignInstanceGrid(this, wrapper);

		cp = new ContentPanel();
		cp.setHeadingText(Report.constants.idinstance());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("adm_indesign_instances.png"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		cp.setLayout(new FitLayout());
		cp.setBorders(true);
		// Uses the width and height fields this component inherits.
		cp.setSize(width, height);
		cp.setBorders(false);

	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		tabPanel = new TabPanel();

		// The tab cannot be closed, so the grid always stays reachable.
		TabItem idsTabItem = new TabItem(Report.constants.idinstance());
		inDesignInstanceGrid = new InDesignInstanceGrid(this, wrapper);
		idsTabItem.add(inDesignInstanceGrid);

		idsTabItem.setClosable(false);
		tabPanel.add(idsTabItem);

		// The heading panel is only added to this viewport here, after the tab panel exists.
		cp.add(tabPanel);
		add(cp);
	}

	public TabPanel getTabPanel() {
		return tabPanel;
	}

}
