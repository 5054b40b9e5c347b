package com.velmedex.publication.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class TodoCockpitPanel extends LayoutContainer{
	private HorizontalPanel hp;
	private String documentId;
	private LayoutContainer wrapper;
	private ReportConstants constants = Report.constants;
	private ContentPanel cp;
		
	/**
	 * In this constructor documentId has not been assigned, so the branch below always runs and cp
	 * exists before this resize listener can fire.
	 */
	public TodoCockpitPanel(String sessionID, LayoutContainer wrapper) {
		PriintPublication.setSessionID(sessionID);
		this.wrapper = wrapper;
		setId("todoCocpitPanel");
		// Sizing example: a wrapper with an 800x600 content area gives this panel 790x600.
		setSize(wrapper.getWidth(true)-10, wrapper.getHeight(true));
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				setSize(TodoCockpitPanel.this.wrapper.getWidth(true)-10, TodoCockpitPanel.this.wrapper.getHeight(true));
				cp.setSize(TodoCockpitPanel.this.wrapper.getWidth(true)-10, TodoCockpitPanel.this.wrapper.getHeight(true));
			}
		});
		
		if(documentId == null) {
			cp = new ContentPanel();
			cp.setHeadingText(constants.statusOverviewTodos());
			cp.setIcon(PriintSuiteUtils.getAcordionIcon("todo_small.png"));
			cp.setAnimCollapse(false);
			cp.setCollapsible(false);
			cp.setLayout(new FitLayout());  
			cp.setBorders(true);
			cp.setSize(width, height);
			// Borders end up off, because this later call replaces the earlier setBorders(true).
			cp.setBorders(false);
		}
	}
	
	/**
	 * In document mode cp is never created, which is why this resize listener checks it for null.
	 */
	public TodoCockpitPanel(String sessionID, String documentId, LayoutContainer wrapper) {
		this.documentId = documentId;
		PriintPublication.setSessionID(sessionID);
		this.wrapper = wrapper;
		setId("todoCocpitPanel");
		setSize(wrapper.getWidth(true)-10, wrapper.getHeight(true));
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				Log.info("aaaa 1");
				setSize(TodoCockpitPanel.this.wrapper.getWidth(true)-10, TodoCockpitPanel.this.wrapper.getHeight(true));
				Log.info("aaaa 2");
				if(TodoCockpitPanel.this.cp != null) {
					cp.setSize(TodoCockpitPanel.this.wrapper.getWidth(true)-10, TodoCockpitPanel.this.wrapper.getHeight(true));
				}
			}
		});
	}
	
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);			
		
		ToDoPanel toDoPanel=null;
		hp = new HorizontalPanel();
		if(documentId == null) {
			toDoPanel= new ToDoPanel(PriintPublication.getSessionID(), TodoCockpitPanel.this);			
			TodoSearchPanel todoSearchPanel = new TodoSearchPanel(toDoPanel);
					
			hp.add((Widget) toDoPanel);
			hp.add((Widget) todoSearchPanel);
		}
		else {
			toDoPanel= new ToDoPanel(PriintPublication.getSessionID(), documentId, TodoCockpitPanel.this);
			hp.add((Widget) toDoPanel);
		}
		
		hp.setSize(wrapper.getWidth(true)-10, wrapper.getHeight(true));
		// Each resize of the inner panel sets it to the wrapper size again, and also resizes cp
		// when it exists.
		hp.addListener(Events.Resize, new Listener<BaseEvent>() {  
		      public void handleEvent(BaseEvent be) {  
		        hp.setSize(wrapper.getWidth(true)-10, wrapper.getHeight(true));
				if(TodoCockpitPanel.this.cp != null) {
					cp.setSize(TodoCockpitPanel.this.wrapper.getWidth(true)-10, TodoCockpitPanel.this.wrapper.getHeight(true));
				}
		      }  
		});
		
		// In session mode hp goes inside the titled cp. In document mode it is added directly,
		// without a heading.
		if(documentId == null) {
			cp.add((Widget) hp);
			this.add(cp);
		}
		else {
			this.add(hp);
		}		

		// The children are added during rendering, so layout() lays them out right away.
		layout();
	}

	public LayoutContainer getWrapper() {
		return wrapper;
	}
}
