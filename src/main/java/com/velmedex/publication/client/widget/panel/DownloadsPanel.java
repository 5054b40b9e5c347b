/*
 * Builds a downloads view that fills its host container: a headed content panel holds a horizontal
 * split, with the downloads grid over the job grid on the left and two detail grids (selection and
 * documents) on the right. All sizes come from the host container and are recomputed on resize and
 * after each layout. The two public setDetailStore methods clear the other left grid's selection
 * and then fill both detail grids from one model. loadGrids reloads the two left grids in order,
 * passing each its current selection.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.google.gwt.user.client.Element;
import com.velmedex.publication.client.model.DownloadModel;
import com.velmedex.publication.client.widget.grid.DownloadsGrid;
import com.velmedex.publication.client.widget.grid.DownloadsJobGrid;
import com.velmedex.publication.client.widget.grid.DownloadsSelectionDetailGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

public class DownloadsPanel extends Viewport {

	private LayoutContainer wrapper;
	private ContentPanel cp2;
	private HorizontalPanel main;
	private Viewport left;
	private Viewport right;
	private DownloadsGrid downloadGrid;
	private DownloadsJobGrid jobGrid;
	private DownloadsSelectionDetailGrid selectionGrid;
	private DownloadsSelectionDetailGrid documentsGrid;
	private ReportConstants constants = Report.constants;

	/**
	 * Builds and sizes only the containers here; the grids are created in onRender. Width splits
	 * two thirds to one third with integer division, so a width of 1000 gives 666 and 333.
	 */
	public DownloadsPanel(LayoutContainer dp) {
		this.wrapper = dp;

		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				someSetData1();
			}
		});

		setLayout(new FitLayout());

		cp2 = new ContentPanel();
		cp2.setHeadingText(constants.downloads());
		cp2.setIcon(PriintSuiteUtils.getAcordionIcon("pubs_download.png"));
		cp2.setAnimCollapse(false);
		cp2.setCollapsible(false);
		cp2.setId("cp2DownloadsPanel");
		cp2.setLayout(new FitLayout());

		cp2.setSize(width, height);
		cp2.setBorders(false);
		add(cp2);

		main = new HorizontalPanel();
		main.setId("mainDownloadsPanel");

		left = new Viewport();
		left.setLayout(new TableLayout(1));
		left.setStyleAttribute("paddingRight", "10px");
		left.setId("leftDownloadsPanel");

		right = new Viewport();
		right.setLayout(new TableLayout(1));
		right.setStyleAttribute("paddingRight", "10px");
		right.setId("rightDownloadsPanel");

		// These sizes replace the ones set on cp2 above, using the host's inner width and height.
		cp2.setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));
		left.setSize(this.wrapper.getWidth(true) / 3 * 2, this.wrapper.getHeight(true));
		right.setSize(this.wrapper.getWidth(true) / 3, this.wrapper.getHeight(true));

	}

	/**
	 * Creates the grids once the panel renders, giving each its column and this panel. The
	 * AfterLayout listener then resizes all children after every later layout pass.
	 */
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		main.add(left);
		main.add(right);

		downloadGrid = new DownloadsGrid(left, this);
		jobGrid = new DownloadsJobGrid(left, this);
		left.add(downloadGrid);
		left.add(jobGrid);

		selectionGrid = new DownloadsSelectionDetailGrid(right, this, constants.selection());
		documentsGrid = new DownloadsSelectionDetailGrid(right, this, constants.documents());
		right.add(selectionGrid);
		right.add(documentsGrid);

		cp2.add(main);
		cp2.layout(true);
		layout(true);
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));

		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				someSetData1();
			}
		});

	}

	/**
	 * Traced with a host width of 920 and inner height of 400: the columns are 612 and 306 wide by
	 * 370 high. The downloads grid is 600x200, the job grid 600x100, and each detail grid 300x180.
	 */
	private void someSetData1() {

		if (cp2 != null)
			cp2.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		main.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		left.setSize(wrapper.getWidth() / 3 * 2, wrapper.getHeight(true) - 30);
		right.setSize(wrapper.getWidth() / 3, wrapper.getHeight(true) - 30);

		downloadGrid.setSize((wrapper.getWidth() - 20) / 3 * 2, (wrapper.getHeight(true) - 100) / 3 * 2);
		jobGrid.setSize((wrapper.getWidth() - 20) / 3 * 2, (wrapper.getHeight(true) - 100) / 3);

		selectionGrid.setSize((wrapper.getWidth() - 20) / 3, wrapper.getHeight(true) / 2 - 20);
		documentsGrid.setSize((wrapper.getWidth() - 20) / 3, wrapper.getHeight(true) / 2 - 20);
	}

	/**
	 * Deselects the job grid first, so both detail grids then reflect only this model.
	 */
	public void setDetailStoreFromDownloadsGrid(DownloadModel model) {

		jobGrid.getGrid().getSelectionModel().deselectAll();
		setDetailStore(model);
	}

	public void setDetailStoreFromDownloadsJobGrid(DownloadModel model) {
		downloadGrid.getGrid().getSelectionModel().deselectAll();
		setDetailStore(model);
	}

	/**
	 * A null model passes null to both detail grids instead of reading its selection or documents.
	 */
	private void setDetailStore(DownloadModel model) {
		selectionGrid.setListStore(null != model ? model.getSelection() : null);
		documentsGrid.setListStore(null != model ? model.getDocuments() : null);

	}

	/**
	 * The job grid is loaded only when the downloads grid load returns true. The result is false
	 * if either load fails.
	 */
	public boolean loadGrids() {
		List<DownloadModel> downloadSelection = downloadGrid.getGrid().getSelectionModel().getSelectedItems();
		boolean res = downloadGrid.loaderLoad(downloadSelection);

		if (res) {
			List<DownloadModel> jobGridSelection = jobGrid.getGrid().getSelectionModel().getSelectedItems();
			res = jobGrid.loaderLoad(jobGridSelection);
		}
		return res;
	}

	public boolean isJobGridLoadError() {
		return jobGrid.isError();
	}

}
