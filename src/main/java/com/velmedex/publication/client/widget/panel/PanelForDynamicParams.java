/*
 * Lays out a document search view in a border layout, with a splittable 300 px west panel for the
 * search filter and a center grid for the results. The west panel is built in the constructor, but
 * the result grid is built only in onRender, so reload does nothing until this panel has been
 * rendered. A resize listener sizes both this panel and the result grid from the wrapper.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.BorderLayoutData;
import com.google.gwt.user.client.Element;
import com.velmedex.publication.client.model.DetailSearchDocumentsFilter;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;

import java.util.List;

/**
 * 
 * A panel which contain two panel: for filter search and search result.
 * 
 */
public class PanelForDynamicParams extends ContentPanel {

	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private TopDocumentDetailPanel leftPanel;
	/**
	 * Null until onRender runs; both the resize listener and reload check for that.
	 */
	private BottomDynamicParamGrid rightPanel;

	public PanelForDynamicParams(LayoutContainer wrapper,
			DocumentsDetailsPanel documentSearchPanel) {

		super();
		this.wrapper = wrapper;
		setBodyBorder(false);
		setIconStyle("icon-app-side");
		setHeadingText(constants.documents());
		setHeaderVisible(false);
		setWidth(wrapper.getWidth(true));
		setHeight(wrapper.getHeight(true));

		setStyleAttribute("border-style", "none none solid none");

		addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				setSize(PanelForDynamicParams.this.wrapper.getWidth(true),
						PanelForDynamicParams.this.wrapper.getHeight(true) - 5);
				// The grid takes the width the west panel leaves, so a 1000 px wrapper with a 300
				// px west panel leaves 700 px. The step is skipped while the grid is missing or
				// detached.
				if (null != rightPanel && rightPanel.isAttached())
					rightPanel.setSize(
							PanelForDynamicParams.this.wrapper.getWidth(true)
									- leftPanel.getWidth(),
							PanelForDynamicParams.this.wrapper.getHeight(true));

			}
		});
		setLayout(new BorderLayout());
		leftPanel = new TopDocumentDetailPanel(this.wrapper, this, true);
		final BorderLayoutData west = new BorderLayoutData(Style.LayoutRegion.WEST,
				300);
		west.setSplit(true);
		add(leftPanel, west);
	}

	/**
	 * Reload the content from the search condition
	 * 
	 * @param publicationIDs
	 *            the select publication IDs
	 * @param subPubIDs
	 *            the selected subPublication IDs
	 * @param detailSearchDocumentsFilter
	 *            search condition
	 */
	public void reload(List<String> publicationIDs, List<String> subPubIDs,
			DetailSearchDocumentsFilter detailSearchDocumentsFilter) {
		if (null != rightPanel) {
			rightPanel.reloadGrid(publicationIDs, subPubIDs,
					detailSearchDocumentsFilter);
			// Clearing the stored search text after a reload keeps a later onRender from running
			// the search again.
			Report.setSearchDocument("");
		}
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		rightPanel = new BottomDynamicParamGrid(wrapper, this);
		final BorderLayoutData east = new BorderLayoutData(Style.LayoutRegion.CENTER);
		rightPanel.setStyleAttribute("margin-left", "7px");
		add(rightPanel, east);
		layout();
		// A search text stored before rendering starts the west panel's search, and this runs only
		// after the result grid has been added.
		if(!"".equals(Report.getSearchDocument())){
			leftPanel.execSearch();
			
		}
		
	}
	public void setSearchBtnEnabled(){
		leftPanel.setButtonSearchEnabled();
	}

	public int getLeftPanelWidth(){
		return leftPanel.getWidth();
	}
}
