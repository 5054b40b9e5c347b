/*
 * A full-size viewport that takes its size from the wrapper container and follows that container
 * on each resize, minus 5 pixels of height. It shows the placeholder archive inside a headed panel
 * with a two-column table layout. The constructor configures the viewport and the panel, and
 * onRender creates the two grids and adds them side by side: the publication history tree grid in
 * the first column and the placeholder archive grid in the second.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.google.gwt.user.client.Element;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.grids.PlaceholderArchiveGrid;
import com.velmedex.report.client.widget.admin.treegrids.PlaceholderHistoryPublicationTreeGrid;

public class PlaceholdArchivePanel extends Viewport {

	private PlaceholderArchiveGrid placeholderArchiveGrid;
	private PlaceholderHistoryPublicationTreeGrid pubGrid;
	private LayoutContainer wrapper;
	private ContentPanel cp;

	public PlaceholdArchivePanel(LayoutContainer wrapper) {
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
		placeholderArchiveGrid = new PlaceholderArchiveGrid(this, wrapper);
		pubGrid = new PlaceholderHistoryPublicationTreeGrid(wrapper);

		// A two-column table, so the two grids added in onRender sit next to each other in one
		// row.
		cp = new ContentPanel(new TableLayout(2));
		cp.setHeadingText(Report.constants.placeholderArchive());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("adm_placeholder_archive.png"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		cp.setBorders(true);
		// Uses the width and height fields this component inherits.
		cp.setSize(width, height);
		cp.setBorders(false);

	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		placeholderArchiveGrid = new PlaceholderArchiveGrid(this, wrapper);
		pubGrid = new PlaceholderHistoryPublicationTreeGrid(wrapper);

		// Fixed width of 420 pixels. The height is the wrapper height minus 66, so a 600-pixel
		// wrapper gives 534.
		pubGrid.setSize(420,wrapper.getHeight(true)-66);
		// The order of adding decides the columns: the tree grid goes on the left and the archive
		// grid on the right.
		cp.add(pubGrid);
		cp.add(placeholderArchiveGrid);
		add(cp);
	}
}
