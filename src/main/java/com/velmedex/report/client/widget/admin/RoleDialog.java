/*
 * Lets an administrator create a role or rename an existing one, using an identifier field and a
 * name field. Passing a role puts the dialog in edit mode: the fields are prefilled and the
 * identifier is locked. The save handler from createButtons checks the input against the models
 * list. It then calls the user service with the session ID and a callback that reloads the admin
 * panel's role loader, and hides the dialog without waiting for the reply. A clash shows an info
 * message and leaves the dialog open.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.button.ButtonBar;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.UserServiceAsync;
import com.velmedex.report.client.model.UserModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

/**
 * Role detail window.
 * 
 */
public class RoleDialog extends Dialog {
	/**
	 * Value of isRole() that marks an entry in models as a role; entries with any other value are
	 * ignored by both uniqueness checks.
	 */
	private static final String ROLE_FLAG = "1";

	private ReportConstants constants = Report.constants;

	/**
	 * Looked up from the GXT Registry under the key userservice when the dialog is constructed, so
	 * it must already be registered by then.
	 */
	private UserServiceAsync userService = (UserServiceAsync) Registry
			.get("userservice");

	protected ButtonBar buttonBar;

	protected TextField<String> name;

	protected TextField<String> label;

	protected Button btnSave;

	protected Button btnCancel;

	protected ContentPanel buttonpanel;

	/**
	 * Role being edited, or null when adding a new role; this null test picks the add or the edit
	 * path on save.
	 */
	private UserModel user;

    private FormData formData = new FormData("85%");

    private UserAdministratorPanel adminPanel;

	private List<UserModel> models;

	public RoleDialog(final UserModel role, final UserAdministratorPanel adminPanel,
			final List<UserModel> models) {
		this.adminPanel = adminPanel;

		this.user = role;
		this.models = models;
		this.setBodyBorder(false);
		this.setIconStyle("icon-app-side");
		this.setHeadingText(constants.roleDialog());
		this.setWidth(335);
		this.setHeight(190);
		this.setHideOnButtonClick(true);
		LayoutContainer main = PriintSuiteUtils.getMainLayoutContainer(
				new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "paddingRight", "10px",
				Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);

		name = new TextField<String>();
		// validate() enforces this minimum, but a blank field passes validation, which is why the
		// save handler also calls hasValue.
		name.setMinLength(4);
		name.setFieldLabel(constants.identifier());
		main.add(name, formData);

		label = new TextField<String>();
		label.setMinLength(4);
		label.setFieldLabel(constants.name());
		main.add(label, formData);

		FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();

		// In edit mode the identifier cannot change, yet its disabled field still supplies the
		// value sent to editRole.
		if (null != role) {
			name.setValue(role.getLogin());
			name.disable();
			label.setValue(role.getSurname());
		}

		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);

		main.add(btnPanel);
		
		this.add(main);
	}

	protected void createButtons() {
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				setVisible(false);
			}
		});

		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				if (null == user) {
					// add role
					if (!hasValue(name) || !hasValue(label) || !name.validate()
							|| !label.validate())
						return;
					// checkExistID and checkExistLabel return true when the value is free. For
					// example, with a role whose login is admin in models, entering admin shows
					// roleWithGivenIDExist and the dialog stays open.
					if (checkExistID(name.getValue())) {
						if (checkExistLabel(label.getValue())) {
							userService.addRole(Report.getSessionID(),
									name.getValue(), label.getValue(),
									PriintSuiteUtils
											.getAsyncIntegerOnSuccesLoaderTreeLoad(
													adminPanel.getLoaderRole(),
													Boolean.FALSE));
							setVisible(false);
						} else
							PriintSuiteUtils.showInfoMessage("", constants
									.roleWithGivenLabelExist());
					} else
						PriintSuiteUtils.showInfoMessage("", constants
								.roleWithGivenIDExist());
				} else {
					// edit role
					if (checkExistLabel(label.getValue())) {
						userService.editRole(Report.getSessionID(),
								name.getValue(), label.getValue(),
								PriintSuiteUtils
										.getAsyncIntegerOnSuccesLoaderTreeLoad(
												adminPanel.getLoaderRole(),
												Boolean.FALSE));
						setVisible(false);
					} else
						PriintSuiteUtils.showInfoMessage("", constants
								.roleWithGivenLabelExist());
				}
			}
		});
		this.add(btnSave);
		this.add(btnCancel);
	}

	/**
	 * Compares case-sensitively against the logins of role entries only, skipping null entries, so
	 * a user login equal to id does not block it.
	 */
	private boolean checkExistID(String id) {
		boolean result = Boolean.TRUE;
		for (UserModel model : models) {
			if ((null != model) && (model.isRole().equals(ROLE_FLAG))
					&& (model.getLogin().equals(id))) {
				result = Boolean.FALSE;
				break;
			}
		}
		return result;
	}

	private boolean checkExistLabel(String label) {
		boolean result = Boolean.TRUE;
		// A role that keeps its own current name counts as free, so an unchanged name does not
		// clash with the role itself.
		if ((null != user) && (user.getSurname().equals(label)))
			return result;
		for (UserModel model : models) {
			if ((null != model) && (model.getSurname().equals(label))
					&& (model.isRole().equals(ROLE_FLAG))) {
				result = Boolean.FALSE;
				break;
			}
		}
		return result;
	}

	protected void onSubmit() {
		this.hide();
	}

	protected boolean hasValue(TextField<String> field) {
		// Only null and the empty string count as missing; a value made of spaces passes.
		return null != field.getValue() && !field.getValue().isEmpty();
	}
}
