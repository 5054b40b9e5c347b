/*
 * Shows a recycle-bin heading panel sized to a wrapper container, holding two fixed tabs: one grid
 * for publications and documents and one for parameters. The constructor sizes the viewport from
 * the wrapper, keeps it in step on resize and prepares the content panel. onRender then builds the
 * tabs and grids and attaches the content panel, so no grid exists before the first render. Both
 * grids receive this panel and the wrapper.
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
import com.velmedex.report.client.widget.admin.grids.DeletedParamsGrid;
import com.velmedex.report.client.widget.admin.grids.DeletedPubGrid;

/**
 * Recycle bin panel for deleted publications and parameters {@link Viewport}
 * 
 */
public class PublicationDeletePanel extends Viewport {
	private DeletedPubGrid delPubGrid;
	private DeletedParamsGrid delParGrid;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private TabPanel tabPanel;

	public PublicationDeletePanel(LayoutContainer wrapper) {
		this.wrapper = wrapper;
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		// Each resize re-reads the wrapper and leaves 5 pixels of height free, which the initial
		// size above does not. For example, a 600-pixel-tall wrapper yields 595 after a resize.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PublicationDeletePanel.this.setSize(
						PublicationDeletePanel.this.wrapper.getWidth(true),
						PublicationDeletePanel.this.wrapper.getHeight(true) - 5);
			}
		});
		setLayout(new FitLayout());
		cp = new ContentPanel();
		cp.setHeadingText(Report.constants.recycle());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("adm_recycle_bin.png"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		cp.setLayout(new FitLayout());
		cp.setBorders(true);
		// width and height here are the inherited component fields, not constructor arguments. The
		// setBorders(false) after this replaces the setBorders(true) before it.
		cp.setSize(width, height);
		cp.setBorders(false);
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		tabPanel = new TabPanel();
		TabItem main1TabItem = new TabItem(Report.constants.publications() + "/"
				+ Report.constants.documents());
		delPubGrid = new DeletedPubGrid(this, wrapper);
		main1TabItem.add(delPubGrid);
		main1TabItem.setClosable(false);
		tabPanel.add(main1TabItem);
		TabItem main2TabItem = new TabItem(Report.constants.parameters());
		delParGrid = new DeletedParamsGrid(this, wrapper);
		main2TabItem.add(delParGrid);
		main2TabItem.setClosable(false);
		tabPanel.add(main2TabItem);
		cp.add(tabPanel);
		add(cp);
	}
}
