/*
 * Builds a viewport that shows a profile grid inside one tab that cannot be closed, and places
 * that tab inside a content panel with a fixed heading. The constructor sizes the viewport to its
 * wrapper, keeps that size on every resize, and prepares the content panel. onRender then builds
 * the tab panel and grid and adds the content panel, so the visible structure exists only after
 * rendering.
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
import com.velmedex.importmodule.client.widget.grid.ProfileGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class ProfilePanel extends Viewport {
	/**
	 * Static, so every instance shares it and it holds the tab panel of the most recently rendered
	 * one; it is null until onRender runs.
	 */
	public static TabPanel tabPanel;
	private ProfileGrid profileGrid;
	private String importId;
	private LayoutContainer wrapper;
	private ContentPanel cp;

	private ReportConstants constants = Report.constants;

	private ProfilePanel(int width, int height, LayoutContainer wrapper) {
		this.wrapper = wrapper;
		setImportId(importId);

		this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		// Reads the wrapper size again on each resize event, so the viewport follows its wrapper
		// rather than the width and height passed in.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				ProfilePanel.this.setSize(ProfilePanel.this.wrapper.getWidth(true),
						ProfilePanel.this.wrapper.getHeight(true));
			}
		});

		this.setLayout(new FitLayout());

		profileGrid = new ProfileGrid(this, wrapper);

		cp = new ContentPanel();
		cp.setHeadingText(constants.profile());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("benutzer_small.png"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		cp.setLayout(new FitLayout());
		cp.setBorders(true);
		cp.setSize(width, height);
		cp.setBorders(false);
	}

	public ProfilePanel(LayoutContainer wrapper) {
		// The content panel gets 1000 by 800 pixels by default, while the viewport itself still
		// takes the wrapper's size.
		this(1000, 800, wrapper);
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		tabPanel = new TabPanel();
		TabItem profileTabItem = new TabItem(constants.profile());
		// This grid replaces the one made in the constructor, so the grid shown is the one created
		// at render time.
		profileGrid = new ProfileGrid(this, wrapper);
		profileTabItem.add(profileGrid);
		profileTabItem.setClosable(false);
		tabPanel.add(profileTabItem);

		cp.add(tabPanel);
		cp.setLayout(new FitLayout());
		add(cp);

	}

	/**
	 * Returns the shared static tab panel, not the stored import id, and gives null before the
	 * first render.
	 */
	public TabPanel getImportId() {
		return tabPanel;
	}

	public void setImportId(String importId) {
		this.importId = importId;
	}
}
