/*
 * Shows a small form for creating or renaming a team, with a read-only ID field and a required
 * name field. When a PersonModel is given, the constructor fills both fields from it. The same
 * null check later decides whether saving calls addTeam or editTeam on the person service. The
 * team loader of the given AdminPanel is passed into the result callbacks, and the dialog hides
 * once a valid name has been sent.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.velmedex.report.client.PersonServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class TeamDialog extends Dialog {

	private ReportConstants constants = Report.constants;
	private PersonServiceAsync personservice = (PersonServiceAsync) Registry
			.get("personservice");
	/**
	 * id is for display only, while name carries the validation rules that are checked on save.
	 */
	private TextField<String> id, name;
	private Button btnSave, btnCancel;
	/**
	 * Null means a new team is being created; otherwise this model's ID is sent with the rename.
	 */
	private PersonModel person;
	private FormData formData = new FormData("85%");
	private AdminPanel adminPanel;

	public TeamDialog(PersonModel person, AdminPanel adminPanel) {

		this.adminPanel = adminPanel;
		this.person = person;

		setBodyBorder(false);
		setIconStyle("icon-app-side");
		setHeadingText(constants.teamDialog());
		setWidth(450);
		setHeight(180);
		setHideOnButtonClick(true);

		FormPanel panel = new FormPanel();

		panel.setSize(600, -1);
		panel.setHeaderVisible(false);
		panel.setFrame(false);
		panel.setLabelAlign(FormPanel.LabelAlign.TOP);
		panel.setButtonAlign(Style.HorizontalAlignment.CENTER);
		LayoutContainer main = PriintSuiteUtils.getMainLayoutContainer(
				new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "paddingRight",
				"10px", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE,
				Boolean.TRUE);

		id = new TextField<String>();
		id.setMinLength(4);
		id.setFieldLabel(constants.id());
		// Disabled because saving takes the ID from person, never from this field.
		id.setEnabled(false);
		main.add(id, formData);

		name = new TextField<String>();
		// The name must be 4 to 20 characters and not blank, so a name such as "QA" fails
		// validation and blocks the save.
		name.setMinLength(4);
		name.setMaxLength(20);
		name.setAllowBlank(false);
		name.setFieldLabel(constants.name());
		main.add(name, formData);

		FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();

		// Only an existing team fills the fields; for a new team both fields start empty.
		if (null != person) {
			id.setValue(person.getID());
			name.setValue(person.getName());
		}

		// btnSave and btnCancel are assigned in createButtons, and the constructor relies on them
		// existing at this point.
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel);
		add(main);
	}

	protected void createButtons() {
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				setVisible(false);
			}
		});
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				// validate() runs the length and blank rules before the check; an invalid name
				// leaves the dialog open and sends nothing.
				name.validate();
				if (name.isValid()) {
					// no person given: create a new team, otherwise rename the existing one
					if (null == person) {
						personservice.addTeam(Report.getSessionID(),
								name.getValue(),
								PriintSuiteUtils
										.getAsyncStringOnSuccesLoaderTreeLoad(
												adminPanel.getLoaderTeam(),
												Boolean.FALSE));
					} else {
						personservice
								.editTeam(
										Report.getSessionID(),
										person.getID(),
										name.getValue(),
										PriintSuiteUtils
												.getAsyncIntegerOnSuccesLoaderTreeLoad(
														adminPanel
																.getLoaderTeam(),
														Boolean.FALSE));
					}
					// Hides as soon as the request is sent, without waiting for the reply, which
					// is left to the callback built around the team loader.
					setVisible(false);
				}
			}
		});
		add(btnSave);
		add(btnCancel);
	}

	protected void onSubmit() {
		hide();
	}

	/**
	 * True only for a non-null, non-empty value, so an empty string gives false.
	 */
	protected boolean hasValue(TextField<String> field) {
		return null != field.getValue() && !field.getValue().isEmpty();
	}
}
