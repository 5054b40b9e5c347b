/*
 * Shows a small password form that lets the logged-in user set a new password through the user
 * service registered under "userservice". The constructor lays out both password fields and a
 * button panel. createButtons builds the Save and Cancel buttons that the constructor then places
 * in that panel, so createButtons must run first. The retype field checks for a mismatch as soon
 * as it changes, and the Save handler repeats the length and match checks before the single remote
 * call.
 */
package com.velmedex.priintsuite.client.widget;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.UserServiceAsync;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class ChangePasswordDialog extends Dialog {

	private ReportConstants constants = Report.constants;

	/**
	 * Fetched when the dialog is built, so a service must already be registered under this key by
	 * then.
	 */
	private UserServiceAsync userService = (UserServiceAsync) Registry.get("userservice");

	private TextField<String> password;
	
	private TextField<String> passwordRetype;

	private Button btnSave, btnCancel;
	
	/**
	 * Shared layout data: both fields take 95% of the form width.
	 */
	private FormData formData = new FormData("95%");

	private LayoutContainer main2;
	
	private FormPanel btnPanel;
	
	private LayoutContainer main;

	public ChangePasswordDialog() {

		setBodyBorder(false);
		setIconStyle("icon-app-side");
		setHeadingText(constants.passwordNew());
		setWidth(232);
		setHeight(180);
		setHideOnButtonClick(true);

		// create table layout
		TableLayout layoutTop = new TableLayout(2);
		layoutTop.setCellSpacing(10);

		main = new LayoutContainer(layoutTop);

		// Inner form column with labels above the fields; the constructor places it in the table
		// layout of main at its end.
		main2 = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "paddingRight",
				"10px", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);

		// create form fields
		password = new TextField<String>();
		// The Save handler reads this four-character minimum back through getMinLength.
		password.setMinLength(4);
		password.setFieldLabel(constants.password());
		password.setEmptyText(constants.pleaseType());
		password.setPassword(true);
		main2.add(password, formData);
		
		passwordRetype = new TextField<String>();
		passwordRetype.setMinLength(4);
		passwordRetype.setFieldLabel(constants.passwordRetype());
		passwordRetype.setPassword(true);
		// Fires when the retype value changes. If the first field is non-empty and differs, e.g.
		// "abcd" against "abce", the user is told and the retype field is cleared. An empty first
		// field skips the check, so the Save handler still compares the two.
		passwordRetype.addListener(Events.Change, new Listener<BaseEvent>() {   
            public void handleEvent(BaseEvent be) {
            	if(password.getValue() != null && !"".equals(password.getValue()) && !password.getValue().equals(passwordRetype.getValue())){
            		PriintSuiteUtils.showInfoMessage("", constants.passwordsNotSame());
            		passwordRetype.setValue("");
            	}
            }  
      
        });
		
		main2.add(passwordRetype, formData);
		
		btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
		
		main2.remove(btnPanel);
		
		setHeight(180);
		
		// btnSave and btnCancel are set by createButtons; they must exist by now or null is passed
		// to the panel.
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		
		main2.add((Widget) btnPanel);

		repaint();
		main2.layout();
		layout();

		main.add((Widget) main2);
		add(main);

	}

	@Override
	protected void createButtons() {
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Hides rather than destroys the dialog, so the typed values stay in the fields if
				// it is shown again.
				setVisible(false);
			}

		});

		btnSave = new Button(constants.change() + " " + constants.password());

		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				
				// Sends the first field's value, once it is long enough and matches the retype
				// field, for the logged-in user and session. The dialog closes on success; on
				// failure it stays open and the error goes to the shared handler.
				String newPassword = password.getValue();
				// Rejects null and anything shorter than the field minimum, e.g. "abc" (3 < 4),
				// before comparing with the retype field.
				if (newPassword == null || newPassword.length() < password.getMinLength()) {
					PriintSuiteUtils.showInfoMessage("", constants.pleaseType());
					return;
				}
				if (!newPassword.equals(passwordRetype.getValue())) {
					PriintSuiteUtils.showInfoMessage("", constants.passwordsNotSame());
					return;
				}
				userService.resetPassword(Report.getSessionID(), Report.getUserName(), password.getValue(),new AsyncCallback<Void>(){

					@Override
					public void onFailure(Throwable caught) {
						PriintSuiteUtils.invocationErrorHandling(caught);
					}

					@Override
					public void onSuccess(Void arg0) {
						setVisible(false);
					}
					
					
				});
				
				
			}

		});

		add(btnSave);

		add(btnCancel);
	}

}
