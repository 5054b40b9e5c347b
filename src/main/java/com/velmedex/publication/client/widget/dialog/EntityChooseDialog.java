/*
 * Opens a modal dialog that embeds the entity-choose page in a frame, passing the model name,
 * locale, session id and entity type in the URL. The dialog takes its size from the wrapper
 * container, and on resize it re-fits the frame to the wrapper. The same parameters go to AppView
 * as an "AppViewChanged" event body. Hiding the dialog resets the frame's URL, and closing it
 * removes the dialog's element.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.ui.Frame;
import com.velmedex.priintsuite.client.mvc.AppView;
import com.velmedex.priintsuite.client.widget.EntityTypeParamValue;
import com.velmedex.report.client.Report;

public class EntityChooseDialog extends Dialog {

	private LayoutContainer mainPanel = new LayoutContainer();
	private Frame frame;
	private LayoutContainer wrapper;
	private EntityTypeParamValue typeParamValue;
	private String entityModelIdentifier;

	public EntityTypeParamValue getTypeParamValue() {
		return this.typeParamValue;
	}

	public void setTypeParamValue(EntityTypeParamValue typeParamValue) {
		this.typeParamValue = typeParamValue;
	}

	public EntityChooseDialog(LayoutContainer wrapper, String locale, EntityTypeParamValue typeParamValue, String type, String entityModelIdentifier) {
		super();
		this.wrapper = wrapper;
		this.entityModelIdentifier = entityModelIdentifier;

		this.typeParamValue = typeParamValue;

		// The dialog is sized to the wrapper at construction time; later resizes adjust only the
		// frame, not the dialog.
		setSize(this.wrapper.getWidth(), this.wrapper.getHeight());
		setBodyBorder(Boolean.FALSE);
		setLayout(new FormLayout());
		setModal(Boolean.TRUE);
		
		addListener(Events.AfterLayout, new Listener<BaseEvent>(){
			public void handleEvent(BaseEvent be) {

			}
		});

		// The query string is built by plain concatenation, so the values go in exactly as passed,
		// with no encoding.
		frame = new Frame(Report.getModuleUrl()+"PriintPlanner/?content=entityChoose&modelname="+ this.entityModelIdentifier+"&locale="+locale+"&sessionid="+Report.getSessionID()+"&entityType="+type);
		// Takes its size from the wrapper, not the dialog: for an 800 by 600 wrapper, the frame is
		// 784 wide and 520 high.
		frame.setHeight((this.wrapper.getHeight()-80)+"");
		frame.setWidth((this.wrapper.getWidth()-16)+"");

		// Recomputes the frame size from the wrapper's current size with the same 80 and 16
		// offsets as the constructor.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (null != mainPanel) {
					frame.setHeight((wrapper.getHeight()-80)+"");
					frame.setWidth((wrapper.getWidth()-16)+"");
				}
			}
		});

		// Carries the same values as the frame URL, joined by semicolons after the
		// "AppViewChanged" event name.
		AppView.setFirstEventBody("AppViewChanged;content=entityChoose;modelname="+ this.entityModelIdentifier+";locale="+locale+
				";sessionid="+Report.getSessionID()+";entityType="+type);

		// On close, removes the dialog's own DOM element instead of only hiding it.
		addListener(Events.Close, new Listener<BaseEvent>(){
			public void handleEvent(BaseEvent be) {				
				el().remove();
			}			
		});
		
		// Runs on every hide, including a close, so the frame's URL is reset whenever the dialog
		// goes away.
		addListener(Events.Hide, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				frame.setUrl("");
			}
		});

		mainPanel.add(frame, new FormData("100%"));

		add(mainPanel, new FormData("100%"));
	}

	/**
	 * Empty, so the dialog shows no button bar; it is driven only by the embedded page and the
	 * close control.
	 */
	@Override
	protected void createButtons() {}
}
