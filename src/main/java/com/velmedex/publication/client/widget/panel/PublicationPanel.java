/*
 * Top-level container of the publication view. The constructor stores the session id, user name
 * and a module URL in PriintPublication's static setters. It then places a PublicationTreeGrid
 * inside an inner, titled ContentPanel cp that is sized to the wrapper. A resize listener keeps
 * the tree grid's detail panel and cp matched to the wrapper, but only while cp is attached.
 * setParameters forwards a new map to the tree grid, and resizeWaitIndex is a counter exposed
 * through a getter and a decrement.
 */
package com.velmedex.publication.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Map;

/**
 * principal class for publication
 * 
 * class who contain the publication tree grid
 * 
 */

public class PublicationPanel extends ContentPanel {

	private ContentPanel cp;
	private ReportConstants constants = Report.constants;
	private PublicationTreeGrid publicationTreeGrid;
	private LayoutContainer wrapper;
	private boolean addSearchFindStatementPanel = false;
	/**
	 * Starts at 0, and resizeWaitIndexDecrement is the only thing in this class that changes it.
	 */
	private int resizeWaitIndex = 0;
	/**
	 * Fixed at construction. It sets the tree grid's height and the detail panel's height on every
	 * resize and is never re-read from the wrapper.
	 */
	private int height;
	
	private Map<String, String> parameters; 

	public PublicationPanel(String sessionID, String userName, int width, int height, LayoutContainer wrapper, Map<String, String> parameters) {
		super();
		this.height = height;
		this.wrapper = wrapper;
		this.parameters = parameters;
		// These are static setters, so building a panel changes the values seen by all code that
		// reads PriintPublication.
		PriintPublication.setSessionID(sessionID);
		PriintPublication.setUserName(userName);

		// The trailing slash is dropped, then the string is cut just after the last remaining
		// slash, giving the parent of the module base URL. For example, ".../app/module/" becomes
		// ".../app/".
		String baseUrl = GWT.getModuleBaseURL();
		baseUrl = baseUrl.substring(0, baseUrl.length()-1);
		// A default module URL is set first and is kept if the computation inside the try block
		// throws.
		PriintPublication.setModuleUrl("localhost:8080/");
		try {
			PriintPublication.setModuleUrl(baseUrl.substring(0, baseUrl
					.lastIndexOf("/") + 1));
		} catch (Exception e) {
			Log.error("Error:" + e.getMessage());
		}
		this.setId("publicationPanel");

		this.setHeaderVisible(false);

		cp = new ContentPanel();
		cp.setHeadingText(constants.cometPublication());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("comet_small.png"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		cp.setLayout(new FitLayout());
		cp.setBorders(true);
		cp.setSize(this.wrapper.getWidth(true),
				this.wrapper.getHeight(true));
		cp.setBorders(false);
		cp.setId("cp12345");

		this.setSize(this.wrapper.getWidth(true),
				this.wrapper.getHeight(true));

		publicationTreeGrid = new PublicationTreeGrid(this);
		publicationTreeGrid.setSize(wrapper.getWidth(), height);
		publicationTreeGrid.setBorders(false);
		
		 // Nothing is resized until cp is attached. The detail panel takes the wrapper width minus
		 // the tree panel width, and the stored constructor height rather than the wrapper's.
		 this.addListener(Events.Resize, new Listener<BaseEvent>() { 
		        public void handleEvent(BaseEvent be) { 
		        	if (cp.isAttached()) {
		        	Log.info("cp resize");
		        	publicationTreeGrid.getDetailPanel().setSize(PublicationPanel.this.wrapper.getWidth() - publicationTreeGrid.getTreePanelWidth(),
		        			PublicationPanel.this.height);
		        	cp.setSize(PublicationPanel.this.wrapper.getWidth(true),
			    				PublicationPanel.this.wrapper.getHeight(true));
		        	} else Log.info("cp is mot attached");
		        } 
		 });
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// The flag is handed over before the grid is added to cp. Nothing in this class sets it,
		// so it stays false.
		this.publicationTreeGrid.setAddSearchFindStatementPanel(addSearchFindStatementPanel);
		cp.add(publicationTreeGrid);

		this.add(cp);

		this.layout();
	}

	public ContentPanel getCp() {
		return cp;
	}

	public PublicationTreeGrid getPublicationTreeGrid() {
		return publicationTreeGrid;
	}

	public LayoutContainer getWrapper() {
		return wrapper;
	}

	public int getResizeWaitIndex() {
		return resizeWaitIndex;
	}

	public void resizeWaitIndexDecrement() {
		this.resizeWaitIndex--;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	/**
	 * The new map is stored here and also passed on to the tree grid, so both hold the same
	 * reference.
	 */
	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
		publicationTreeGrid.setParameters(parameters);
	}
	
	
	
	
}
