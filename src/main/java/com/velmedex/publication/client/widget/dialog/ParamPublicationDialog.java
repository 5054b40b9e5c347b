/*
 * A modal dialog with the same size as a given wrapper container, showing the document parameters
 * page for one publication in an embedded frame, with a Close button. The frame URL and the string
 * passed to AppView.setFirstEventBody carry the same content, model name, locale, publication id
 * and session id. The first joins them as a query with & and the second with ;.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.google.gwt.user.client.ui.Frame;
import com.velmedex.priintsuite.client.mvc.AppView;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.Report;

public class ParamPublicationDialog extends Dialog {

	private Button btnSave;
	private LayoutContainer mainPanel = new LayoutContainer();
	private Frame frame;
	private LayoutContainer wrapper;

	public ParamPublicationDialog(final PubTreeGridItemModel pubTreeGridItemModel, final LayoutContainer wrapper, final String locale) {
		this.wrapper = wrapper;
		// The wrapper's size is read once here, so the dialog does not follow later wrapper
		// changes.
		setSize(this.wrapper.getWidth(), this.wrapper.getHeight());
		setBodyBorder(Boolean.FALSE);
		setModal(Boolean.TRUE);
		frame = new Frame(Report.getModuleUrl()
				+ "PriintPlanner/?content=parametersOfDocuments" + "&modelname="
				+ Report.getEntityModelIdentifier() + "&locale="
				+ locale
				+ "&publicationid="
				+ pubTreeGridItemModel.getId() + "&sessionid=" + Report.getSessionID());


		// The frame is 70 px shorter and 30 px narrower than the wrapper, e.g. 800x600 gives
		// 770x530.
		frame.setHeight(this.wrapper.getHeight()  - 70 + "");
		frame.setWidth(this.wrapper.getWidth() - 30 + "");


		// On resize the frame is sized from the wrapper, not from the dialog.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				if(null != mainPanel){
					frame.setHeight(wrapper.getHeight() - 70 + "");
					frame.setWidth(wrapper.getWidth() - 30 + "");
				}

			}

		});
		AppView.setFirstEventBody("AppViewChanged;content=parametersOfDocuments" + ";modelname="
				+ Report.getEntityModelIdentifier() + ";locale="
				+ locale
				+ ";publicationid="
				+ pubTreeGridItemModel.getId() + ";sessionid=" + Report.getSessionID());
		mainPanel.add(frame, new FormData("95%"));
		this.add(mainPanel, new FormData("95%"));
		/** Buttons */
		this.addButton(btnSave);


	}

	/**
	 * Builds the only button, which just hides the dialog; the field is reused when the
	 * constructor adds it.
	 */
	protected void createButtons() {
		btnSave = new Button("Close");
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(final ButtonEvent ce) {
				hide();
			}
		});
		this.add(btnSave);
	}

}
