/*
 * Creates or edits one access right: its key name, label and description, while range and domain
 * are passed through unchanged from the caller. Fields start from the constructor arguments. Save
 * sends the original key name together with the edited values to insertUpdateAccessRight. Only on
 * success does it reload the rights grid and hide the dialog, so a failed call leaves the dialog
 * open after the error handler runs.
 */
package com.velmedex.report.client.widget.admin.dialog;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.UserServiceAsync;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.RightsDefinePanel;

public class RightAccessDialog extends Dialog {

	private Button btnCancel;
	private Button btnSave;
	private ReportConstants constants = Report.constants;
	/**
	 * User service looked up under "userservice" in the GXT Registry; every save goes through it.
	 */
	private final UserServiceAsync service = (UserServiceAsync) Registry
			.get("userservice");
	private LayoutContainer mainPanel = new LayoutContainer();
	private TextFieldWithoutColon<String> keynameTF;
	private TextFieldWithoutColon<String> labelTF;
	private TextAreaWithoutColon descriptionTF;
	private RightsDefinePanel rightPanel;
	/**
	 * Key name the dialog opened with; it is sent alongside the possibly edited key name so both
	 * reach the service.
	 */
	private String oldKeyname;
	/**
	 * Range and domain have no input fields here; they are forwarded to the service exactly as
	 * given.
	 */
	private String range;
	private String domain;
	private String label;
	private String description;

	public RightAccessDialog(String oldkeyname, final String dialogName,
			final RightsDefinePanel rightPanel, final String range,
			final String domain, final String label, final String description) {
		this.oldKeyname = oldkeyname;
		this.rightPanel = rightPanel;
		this.domain = domain;
		this.range = range;
		this.label = label;
		this.description = description;
		setIconStyle("icon-app-side");
		setHeadingText(dialogName);
		setModal(true);
		setHideOnButtonClick(true);
		setLayout(new FitLayout());
		setBodyBorder(false);
		setResizable(Boolean.FALSE);
		setWidth(430);
		setHeight(300);
		FormLayout layout = new FormLayout(FormPanel.LabelAlign.TOP);
		layout.setDefaultWidth(400);
		mainPanel.setLayout(layout);

		keynameTF = new TextFieldWithoutColon<String>();
		keynameTF.setFieldLabel(constants.id());
		keynameTF.setValue(oldKeyname);
		mainPanel.add(keynameTF);

		labelTF = new TextFieldWithoutColon<String>();
		labelTF.setFieldLabel(constants.label());
		labelTF.setValue(this.label);
		mainPanel.add(labelTF);

		descriptionTF = new TextAreaWithoutColon();
		descriptionTF.setStyleAttribute("wrap", "hard");
		descriptionTF.setFieldLabel(constants.description());
		descriptionTF.setValue(this.description);
		mainPanel.add(descriptionTF);

		this.add(mainPanel);

		// btnSave and btnCancel come from createButtons; the constructor only attaches them.
		this.addButton(btnSave);
		this.addButton(btnCancel);
	}

	@Override
	protected void createButtons() {
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Cancel only hides the dialog; nothing is sent and the grid is left as it is.
				RightAccessDialog.this.setVisible(false);
			}
		});

		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Values are read from the fields when Save is pressed, so edits made up to the
				// click are sent.
				service.insertUpdateAccessRight(Report.getSessionID(),
						oldKeyname, keynameTF.getValue(), domain, range,
						labelTF.getValue(), descriptionTF.getValue(),
						new AsyncCallback<Boolean>() {

							public void onSuccess(Boolean result) {
								rightPanel.reloadRightGrid();
								RightAccessDialog.this.setVisible(false);
							}

							public void onFailure(Throwable caught) {
								PriintSuiteUtils.invocationErrorHandling(caught);
							}
						});
			}
		});

		this.add(btnSave);
		this.add(btnCancel);
	}
}
