/*
 * A modal dialog with no close button that fills a wrapper container with an iframe. The iframe
 * loads the planner page with the entity model, locale, session, selection, panel config and form
 * panel as query parameters. A Resize listener keeps the frame 16 px smaller than the dialog. A
 * browser resize handler, registered on attach and removed on detach, sizes the dialog to the
 * wrapper, so a browser resize flows through both. Closing removes the dialog's element.
 */
package com.velmedex.publication.client.widget.dialog;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Frame;
import com.velmedex.report.client.Report;

public class DynamicFrameDialog extends Dialog {
	
	private LayoutContainer mainPanel = new LayoutContainer();
	private Frame frame;
	private LayoutContainer wrapper;
	private HandlerRegistration resizeRegistration;

	public DynamicFrameDialog(final String selection, final LayoutContainer wrapper, final String locale, String planningNBriefingTab, String dialog) {
		
		this.wrapper = wrapper;
		
		this.setSize(this.wrapper.getWidth(), this.wrapper.getHeight());

	    this.setModal(Boolean.TRUE);
	    this.setBodyBorder(Boolean.FALSE);
	    this.setLayout(new FormLayout());
	    this.setClosable(false);
	    
	    // The two-document config is used when the selection splits on commas into more than one
	    // part. "a,b" uses Planning.xml; "a" or "a," (the trailing empty part is dropped) keeps
	    // the single-document config. An empty selection also omits the documents parameter, and a
	    // null selection throws a NullPointerException.
	    String configName = "panels/PlanningSingleDocument.xml";
	    if(!"".equals(selection) && selection.split(",").length > 1)
	    	configName = "panels/Planning.xml";
		
		// Optional parameters are added only when they are non-empty; formPanel is always
		// appended.
		frame = new Frame(Report.getModuleUrl() + "PriintPlanner/?content=dynamic&modelname=" + 
				Report.getEntityModelIdentifier() + "&locale=" + locale + "&sessionid=" + Report.getSessionID() +
				(!"".equals(selection) ? "&documents=" + selection : "") + 
				"&configname=" + configName + (!"".equals(planningNBriefingTab) ? "&planningNBriefingTab=" + planningNBriefingTab : "") + "&formPanel=" + dialog);
		
		// The frame is kept 16 px smaller in each direction, so a wrapper of 800 by 600 gives a
		// frame of 784 by 584. The Resize listener below reapplies the same offset to the dialog's
		// size.
		frame.setHeight((this.wrapper.getHeight() - 16) + "");
		frame.setWidth((this.wrapper.getWidth() - 16) + "");
	
		this.addListener(Events.Resize, new Listener<BaseEvent>() {  
	    	public void handleEvent(BaseEvent be) {  
	        	if (null != mainPanel) {
	        		frame.setHeight((getHeight() - 16) + "");
	        		frame.setWidth((getWidth() - 16) + "");
	        	}
	        }  
	    });
		
		Log.info("W PRIINTSUITE : wyjebany event");
		
		// While the dialog is attached, a browser resize gives it the wrapper's current size, which
		// then triggers the Resize listener above.
		final ResizeHandler resizeHandler = new ResizeHandler() {
                                                @Override
                                                public void onResize(ResizeEvent arg0) {
                                                	DynamicFrameDialog.this.setHeight(wrapper.getHeight() + "");
                                                	DynamicFrameDialog.this.setWidth(wrapper.getWidth() + "");
                                                }
                                            };
		// The handler is registered only while the dialog is attached. Detach removes the
		// registration made by the most recent attach, which is why attach must come before
		// detach.
		this.addListener(Events.Attach, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				resizeRegistration = Window.addResizeHandler(resizeHandler);
			}
		});
		this.addListener(Events.Detach, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				resizeRegistration.removeHandler();
			}
		});
		
		// Removes the dialog's root element when it closes.
		this.addListener(Events.Close, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
            	DynamicFrameDialog.this.el().remove();
            }
        });
		
		// The frame is added to mainPanel, which in turn fills the dialog's FormLayout at 100%
		// width.
		mainPanel.add(frame, new FormData("100%"));
		add(mainPanel, new FormData("100%"));
		
	}
	
	/**
	 * This is empty so the base Dialog adds no button bar below the frame.
	 */
	@Override
	protected void createButtons() {
		return;
	}

}
