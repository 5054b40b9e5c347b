/*
 * Splits the document search area into two parts in a border layout. The search form in the west
 * region is created in the constructor. The result panel in the center is created only in
 * onRender. reload passes new publication IDs and a filter to the result panel. If a search
 * document value is present, the form's search runs once after rendering.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.BorderLayoutData;
import com.google.gwt.user.client.Element;
import com.velmedex.publication.client.model.DetailSearchDocumentsFilter;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;

import java.util.List;

public class DocumentDetailSearchPanel extends ContentPanel {

	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private TopDocumentDetailPanel leftPanel;
	private BottomDocumentsPanel rightPanel;

	public DocumentDetailSearchPanel(LayoutContainer wrapper, DocumentSearchPanel documentSearchPanel) {
		this.wrapper = wrapper;

		setBodyBorder(false);
		setIconStyle("icon-app-side");
		setHeadingText(constants.documents());
		setHeaderVisible(false);
		setWidth(wrapper.getWidth(true));
		setHeight(wrapper.getHeight(true));
		
		setLayout(new BorderLayout());

		leftPanel = new TopDocumentDetailPanel(this.wrapper, this,Boolean.FALSE);
		
		BorderLayoutData leftLayout = new BorderLayoutData(Style.LayoutRegion.WEST, 300);

		leftLayout.setSplit(true);

		add(leftPanel, leftLayout);
		
		
		

	}

	
	
	/**
	 * Ignored before rendering, because the result panel does not exist until onRender.
	 */
	public void reload(List<String> publicationIDs,List<String> subPubIDs, DetailSearchDocumentsFilter filter){
		if(rightPanel!=null){
			rightPanel.reloadGrid(publicationIDs,subPubIDs, filter);
			
		}
	}
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		rightPanel = new BottomDocumentsPanel(wrapper,this);
		
		BorderLayoutData rightLayout = new BorderLayoutData(Style.LayoutRegion.CENTER);
				
		
		
		add(rightPanel, rightLayout);
		rightPanel.setStyleAttribute("margin-left", "7px");
		
		
		// The layout runs before the automatic search, so the result panel is in place when the
		// search starts.
		layout();
		
		// A null value also passes this check, because "".equals(null) is false.
		if(!"".equals(Report.getSearchDocument())){
			
			leftPanel.execSearch();
		}
	}
	
	
	public void setSearchBtnEnabled(){
		leftPanel.setButtonSearchEnabled();
	}

	/**
	 * Returns the form panel's current width, which follows the split bar after layout.
	 */
	public int getLeftPanelWidth() {
		
		return leftPanel.getWidth();
	}
	

}
