/*
 * A Viewport that fills its wrapper and shows a PublicationGroupParamGrid in the single,
 * non-closable tab of a TabPanel, inside a titled, non-collapsible ContentPanel. The constructor
 * sets the size, the resize listener and the outer panel. onRender builds the tab panel and the
 * grid and attaches them, so getTabPanel returns null until the panel is rendered.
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
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.publication.client.widget.grid.PublicationGroupParamGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.utils.PriintSuiteUtils;

/**
 * class who contain the params grid
 * 
 */
public class PublicationGroupParamPanel extends Viewport {

	private PublicationGroupParamGrid grid;

	private TabPanel tabPanel;

	private LayoutContainer wrapper;

	private ContentPanel cp;

	public PublicationGroupParamPanel(LayoutContainer wrapper) {
		this.wrapper = wrapper;
		this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		// On each resize the wrapper is measured again, and this panel is kept 5 px shorter than
		// the wrapper's content height.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				setSize(PublicationGroupParamPanel.this.wrapper.getWidth(true),
						PublicationGroupParamPanel.this.wrapper
								.getHeight(true) - 5);
			}
		});
		this.setLayout(new FitLayout());
		this.grid = new PublicationGroupParamGrid(wrapper, this);
		cp = new ContentPanel();
		cp.setHeadingText(Report.constants.parametersGroup());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("parameters_group.gif"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		cp.setLayout(new FitLayout());
		cp.setBorders(true);
		cp.setSize(this.width, this.height);
		cp.setBorders(false);
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		// Built at render time rather than in the constructor, which is why tabPanel is null
		// before rendering.
		this.tabPanel = new TabPanel();
		tabPanel.setBorders(false);

		TabItem allParamTabItem = new TabItem(Report.constants.parametersGroup());
		allParamTabItem.setBorders(false);
		this.grid = new PublicationGroupParamGrid(this.wrapper, this);
		this.grid.setBorders(false);
		allParamTabItem.add(this.grid);
		allParamTabItem.setClosable(false);
		tabPanel.add(allParamTabItem);

		// cp is added only after its tab is filled. With FitLayout on both this panel and cp, the
		// tab panel stretches to fill the viewport.
		cp.add(tabPanel);
		this.add(cp);

	}

	public TabPanel getTabPanel() {
		return tabPanel;
	}

}
