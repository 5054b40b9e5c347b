/*
 * Shows an ImpMethodGrid inside a headed, non-collapsible ContentPanel that fills a GXT Viewport
 * sized to its wrapper. The constructor copies the wrapper's content size, reapplies it on each
 * Resize event and prepares the content panel. onRender then builds the grid, puts it into the
 * content panel and attaches that panel, so nothing is shown before rendering.
 */
package com.velmedex.importmodule.client.widget.panel;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.importmodule.client.widget.grid.ImpMethodGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

/**
 * The {@link ImpMethodPanel} that contains a {@link ImpMethodGrid} and a
 * {@link ContentPanel}
 * 
 * 
 */
public class ImpMethodPanel extends Viewport {

	private TabPanel tabPanel;

	private ImpMethodGrid ImpMethodGrid;

	private String importId;

	private LayoutContainer wrapper;

	private ContentPanel cp;
	private ReportConstants constants = Report.constants;

	/**
	 * The Constructor of <class>ImpMethodPanel</class>
	 * 
	 * @param width
	 * @param height
	 * @param wrapper
	 */
	private ImpMethodPanel(int width, int height, LayoutContainer wrapper) {

		this.setImportId(this.importId);
		// The wrapper must not be null, since the next lines read its size at once.
		this.wrapper = wrapper;
		this.setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));
		// Keeps the viewport at the wrapper's inner size each time a Resize event fires, not only
		// at construction.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				setSize(ImpMethodPanel.this.wrapper.getWidth(true),
						ImpMethodPanel.this.wrapper.getHeight(true));
			}
		});
		// FitLayout stretches the single child, cp, over the whole viewport.
		this.setLayout(new FitLayout());
		this.ImpMethodGrid = new ImpMethodGrid(this, this.wrapper);

		this.cp = new ContentPanel();
		this.cp.setHeadingText(constants.importMethod());
		this.cp.setIcon(PriintSuiteUtils
				.getAcordionIcon("prozess_small.png.png"));
		this.cp.setAnimCollapse(false);
		this.cp.setCollapsible(false);
		this.cp.setLayout(new FitLayout());
		this.cp.setBorders(true);
		// Through the public constructor this is always 1000 by 800.
		this.cp.setSize(width, height);
		this.cp.setBorders(false);

	}

	/**
	 * The Constructor of <class>ImpMethodPanel</class>
	 * 
	 * @param wrapper
	 */
	public ImpMethodPanel(LayoutContainer wrapper) {
		this(1000, 800, wrapper);

	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		// A new grid is built here and replaces the reference set in the constructor; this
		// instance is the one that is shown.
		ImpMethodGrid = new ImpMethodGrid(this, this.wrapper);
		// add grid to ContentPanel
		this.cp.add((Widget) ImpMethodGrid);
		this.add(this.cp);
	}

	/**
	 * 
	 * @return the tabPanel
	 */
	public TabPanel getImportId() {
		return tabPanel;
	}

	/**
	 * 
	 * @param importId
	 */
	public void setImportId(String importId) {
		this.importId = importId;
	}
}
