/*
 * A modal dialog that creates a new user and person, or edits an existing one when a PersonModel
 * is passed in. The constructor starts two asynchronous loads of all persons and all users, which
 * later serve as the duplicate checks for person name and login. It then builds the form fields,
 * the color combo and the button panel, and fills them in edit mode. The save button runs one of
 * two validation chains, add or edit, and then calls the user service. The dialog closes only when
 * validation passes. Both duplicate checks pass without comparing anything while the lists are
 * still null, that is, before their calls return.
 */
package com.velmedex.report.client.widget.admin;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.report.client.PersonServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.UserServiceAsync;
import com.velmedex.report.client.model.ColorModel;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.UserModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

public class PersonDialog extends Dialog {

	/**
	 * Null user means add mode and non-null means edit mode. Every branch below and the save
	 * listener depend on this.
	 */
	private ReportConstants constants = Report.constants;
	private final PersonServiceAsync personService;
	private UserServiceAsync userService;
	private TextField<String> personName;
	private TextField<String> email;
	private TextField<String> surname;
	private TextField<String> givenname;
	private TextField<String> login;
	private TextField<String> password;
	private TextField<String> passwordRetype;
	private Button btnSave;
	private Button btnCancel;
	private PersonModel user;
	private FormData formData;
	private AdminPanel adminPanel;
	private ComboBox<ColorModel> colorCombo;
	private LayoutContainer main;
	private FormPanel btnPanel;
	/**
	 * Filled asynchronously by the constructor, and read only by checkLogin and checkPerson.
	 */
	private List<UserModel> oldUsers;
	private List<PersonModel> oldPerson;

	public PersonDialog(PersonModel user, AdminPanel adminPanel) {
		userService = (UserServiceAsync) Registry.get("userservice");
		personService = (PersonServiceAsync) Registry.get("personservice");

		//Fill User and Person List
		personService.getAllPersons(Report.getSessionID(), new AsyncCallback<List<PersonModel>>() {
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}
			@Override
			public void onSuccess(List<PersonModel> result) {
				// Stays null until this reply arrives, and checkPerson treats null as having no
				// existing persons.
				oldPerson = result;
			}
		});

		// The empty string is passed to getAllUsers as its second argument.
		userService.getAllUsers(Report.getSessionID(), "", new AsyncCallback<List<UserModel>>() {
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			@Override
			public void onSuccess(List<UserModel> result) {
				oldUsers = result;
			}
		});
		this.formData = new FormData("95%");
		this.adminPanel = adminPanel;
		this.user = user;
	
		setBodyBorder(false);
		setIconStyle("icon-app-side");
		setHeadingText(constants.personDialog());
		setWidth(450);
		setHeight(350);
		setHideOnButtonClick(true);
		setModal(true);
		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), true, "paddingRight", "10px", false, true,
				false, true);

		login = new TextField<String>();
		login.setMinLength(2);
		login.setFieldLabel(constants.login());
		login.setEmptyText(constants.pleaseType() + " " + constants.login());
		// In edit mode the login cannot be changed, so editUser gets the same old and new login.
		if (null != user) {
			login.setEnabled(false);
		}
		main.add(login, formData);

		password = new TextField<String>();
		password.setMinLength(4);
		password.setFieldLabel(constants.password());
		password.setEmptyText(constants.pleaseType() + " "
				+ constants.password());
		password.setPassword(true);
		main.add(password, formData);

		passwordRetype = new TextField<String>();
		passwordRetype.setMinLength(4);
		passwordRetype.setFieldLabel(constants.passwordRetype());
		passwordRetype.setPassword(true);
		passwordRetype.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// Runs only when a password has been typed. A differing retype shows a message and
				// is cleared, so the user must type it again.
				if (null != password.getValue() && !"".equals(password.getValue())
						&& !password.getValue().equals(
								passwordRetype.getValue())) {
					PriintSuiteUtils.showInfoMessage("", constants.passwordsNotSame());
					passwordRetype.setValue("");
				}
			}
		});
		main.add(passwordRetype, formData);

		givenname = new TextField<String>();
		givenname.setMinLength(2);
		givenname.setFieldLabel(constants.firstName());
		givenname.setEmptyText(constants.pleaseType() + " "
				+ constants.firstName());
		givenname.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// personName is created further down, so this check keeps the listener from
				// running against a field that does not exist yet.
				if (null != personName) {
					// A missing field or value becomes "", so given "Ann" with no surname yields
					// "Ann " with a trailing space. Any manual edit of the person name is
					// overwritten.
					String gName = null != givenname ? null != givenname.getValue() ? givenname.getValue() : "" : "";
					String sName = null != surname ? null != surname.getValue() ? surname.getValue() : "" : "";
					personName.setValue(gName + " " + sName);
					Log.info("1:" + gName + " " + sName);
				}
			}
		});
		main.add(givenname, formData);

		surname = new TextField<String>();
		surname.setMinLength(2);
		surname.setFieldLabel(constants.surname());
		surname.setEmptyText(constants.pleaseType() + " " + constants.surname());
		// Same rebuild as the given-name listener, so a change to either part keeps the person
		// name as "given surname".
		surname.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (null != personName) {
					String gName = null != givenname ? null != givenname.getValue() ? givenname.getValue() : "" : "";
					String sName = null != surname ? null != surname.getValue() ? surname.getValue() : "" : "";
					personName.setValue(gName + " " + sName);
				}
			}
		});
		main.add(surname, formData);

		// Removing the panel here and adding it back after the color combo keeps the buttons as
		// the last child of main.
		btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
		main.remove(btnPanel);

		// Replaces the height of 350 set above, so the dialog opens 475 pixels tall.
		setHeight(475);

		personName = new TextField<String>();
		personName.setMinLength(3);
		personName.setEmptyText(constants.pleaseType() + " "
				+ constants.person());
		personName.setFieldLabel(constants.person());
		main.add(personName, formData);

		email = new TextField<String>();
		email.setMinLength(3);
		email.setEmptyText(constants.pleaseType() + " " + constants.email());
		email.setFieldLabel(constants.email());
		main.add(email, formData);

		// The combo's store gets its colors through this proxy, which asks the person service for
		// all colors when the store loads.
		RpcProxy<List<ColorModel>> colorProxy = new RpcProxy<List<ColorModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<ColorModel>> callback) {
				personService.getAllColors(Report.getSessionID(),
						PriintSuiteUtils.<ColorModel>getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<ColorModel>> colorLoader = new BaseListLoader<ListLoadResult<ColorModel>>(
				colorProxy);
		ListStore<ColorModel> colorStore = new ListStore<ColorModel>(
				colorLoader);
		colorCombo = new ComboBox<ColorModel>();
		colorCombo.setEmptyText(constants.color() + "..");
		colorCombo.setDisplayField("name");
		colorCombo.setFieldLabel(constants.color());
		colorCombo.setWidth(150);
		colorCombo.setStore(colorStore);
		colorCombo.setTypeAhead(true);
		// With TriggerAction.ALL the trigger button lists every color rather than only the matches
		// for the typed text.
		colorCombo.setTriggerAction(ComboBox.TriggerAction.ALL);
		main.add(colorCombo, formData);

		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);

		main.add(btnPanel);

		// Edit mode copies the stored values into the fields. The password stays empty and is
		// labelled as a new password, and validatingOnEditUser accepts it empty.
		if (null != user) {
			login.setValue(user.getLogin());
			password.setFieldLabel(constants.passwordNew());
			surname.setValue(user.getSurname());
			givenname.setValue(user.getGivenname());
			personName.setValue(user.getName());
			email.setValue(user.getMail());
			personService.getColorFromPerson(Report.getSessionID(),
					user.getID(), new AsyncCallback<ColorModel>() {

						@Override
						public void onFailure(Throwable caught) {
							PriintSuiteUtils.invocationErrorHandling(caught);
						}

						@Override
						public void onSuccess(ColorModel result) {
							// A null reply leaves the combo on its empty text.
							if (result != null) {
								colorCombo.setValue(result);
							}
						}
					});
		}
		repaint();
		main.layout();
		layout();

		add(main);
	}

	@Override
	protected void createButtons() {
		// Cancel only hides the dialog and sends nothing to the server.
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				PersonDialog.this.setVisible(false);
			}
		});

		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Each failing check below sets validate to false, and that keeps the dialog open
				// so the user can correct the input.
				boolean validate = true;
				if (null == user) {
					// Validation Master Data
					validate = validatingAll();
					if (hasValue(login) && validate) {
						// Compares against oldUsers as loaded when the dialog opened. Users added
						// since then are not seen.
						if (checkLogin(login.getValue())) {
							// The color is sent as its id, or null when none is chosen. The
							// callback reloads the admin panel's person loader so the new entry
							// appears.
							userService.addUser(Report.getSessionID(),
									login.getValue(),
									password.getValue(),
									givenname.getValue(), surname.getValue(),
									personName.getValue(), email.getValue(),
									null == colorCombo.getValue() ? null
											: colorCombo.getValue().getId(),
									null, null, "",
									PriintSuiteUtils.getAsyncStringOnSuccesLoaderTreeLoad(adminPanel.getLoaderPerson(), false));
						} else {
							// The "<loginValue>" placeholder in the message is replaced with the
							// typed login.
							PriintSuiteUtils.showInfoMessage("", constants.loginExistsPTA().replace("<loginValue>", login.getValue()));
							validate = false;
						}
					} else if (validate) {
						PriintSuiteUtils.showInfoMessage("", constants.loginFieldCantBeEmpty());
						validate = false;
					}
				} else {
					// validate on edit user
					validate = validatingOnEditUser();
					if (hasValue(personName) && validate) {
						// Sends the stored login as the key and the field's login as the new
						// value. On success the person loader is reloaded in the same way as for
						// add.
						userService.editUser(
								Report.getSessionID(),
								user.getLogin(),
								login.getValue(),
								password != null ? password.getValue() : null,
								givenname.getValue(),
								surname.getValue(),
								personName.getValue(),
								email.getValue(),
								null == colorCombo.getValue() ? null
										: colorCombo.getValue().getId(), null,
								null, "",
								PriintSuiteUtils.getAsyncIntegerOnSuccesLoaderTreeLoad(adminPanel.getLoaderPerson(), false));
					} else if (validate) {
						PriintSuiteUtils.showInfoMessage("", constants.personNameCantBeEmpty());
						validate = false;
					}

				}
				if (validate) {
					setVisible(false);
				}
			}
		});
		add(btnSave);
		add(btnCancel);
	}

	/**
	 * Returns false after showing a message for the first failing rule. A password may be left
	 * empty, but a non-empty one must meet the minimum length of 4 and match the retype. An email
	 * may be empty, but otherwise needs at least 3 characters.
	 */
	private boolean validatingOnEditUser() {
		// checkPasswordExistOnUserEdit returns true for an error, for example "abc" (3 < 4).
		if (checkPasswordExistOnUserEdit(password.getValue(), password.getMinLength())) {
			PriintSuiteUtils.showInfoMessage("", constants.fieldMinLengthError().replace("%s1", constants.password()).replace("%s2", String.valueOf(
							password.getMinLength())));
			return false;
		} else if (null != password.getValue() && !password.getValue().equals(passwordRetype.getValue())) {
			PriintSuiteUtils.showInfoMessage("", constants.passwordsNotSame());
			return false;
		} else if (checkEmail(email.getValue(), email.getMinLength())) {
			PriintSuiteUtils.showInfoMessage("", constants.fieldMinLengthError().replace("%s1", constants.email()).replace("%s2", String.valueOf(
							email.getMinLength())));
			return false;
		}
		return true;
	}

	/**
	 * The add-mode chain, checked in order: a person name is required and must not already exist,
	 * a password of at least 4 characters is required and must match the retype, and a non-empty
	 * email needs at least 3 characters. Only the first failure is reported.
	 */
	private boolean validatingAll() {
		if (!hasValue(personName)) {
			PriintSuiteUtils.showInfoMessage("", constants.personNameCantBeEmpty());
			return false;
		} else if (!checkPerson(personName.getValue())) {
			PriintSuiteUtils.showInfoMessage("", constants.personExists().replace("<personName>", personName.getValue()));
			return false;
		} else if (checkPasswordExistOnUserAdd(password.getValue(), password.getMinLength())) {
			PriintSuiteUtils.showInfoMessage("", constants.fieldMinLengthError().replace("%s1", constants.password()).replace("%s2", String.valueOf(
							password.getMinLength())));
			return false;
		} else if (null != password.getValue() && !password.getValue().equals(passwordRetype.getValue())) {
			PriintSuiteUtils.showInfoMessage("", constants.passwordsNotSame());
			return false;
		} else if (null != email.getValue() && !email.getValue().isEmpty()
				&& email.getValue().length() < email.getMinLength()) {
			PriintSuiteUtils.showInfoMessage("", constants.fieldMinLengthError().replace("%s1", constants.email()).replace("%s2", String.valueOf(
							email.getMinLength())));
			return false;
		}
		return true;
	}

	/**
	 * Returns true for an error: a value that is present but shorter than minValue. Null or "" is
	 * accepted, and "ab" with minValue 3 is rejected.
	 */
	private boolean checkEmail(String email, int minValue) {
		if (null != email && !email.isEmpty() && email.length() < minValue) {
			return true;
		}
		return false;
	}

	private boolean checkPasswordExistOnUserEdit(String password, int minValue) {
		if (null != password && !password.isEmpty()	&& password.length() < minValue) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true for an error, when the password is null or shorter than minValue, so "" with
	 * minValue 4 fails.
	 */
	private boolean checkPasswordExistOnUserAdd(String password, int minValue) {
		if (null == password || password.length() < minValue) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true when no loaded person has exactly this name. The comparison is case-sensitive
	 * and skips null entries, and a null or empty list always gives true.
	 */
	private boolean checkPerson(String personName) {
		boolean result = true;
		if (null != oldPerson && !oldPerson.isEmpty()) {
			for (PersonModel person : oldPerson) {
				if ((null != person) && person.getName().equals(personName)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Same exact, case-sensitive match as checkPerson, on logins from oldUsers.
	 */
	private boolean checkLogin(String login) {
		boolean result = true;
		if (null != oldUsers && !oldUsers.isEmpty()) {
			for (UserModel user : oldUsers) {
				if ((null != user) && user.getLogin().equals(login)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	protected void onSubmit() {
		this.hide();
	}

	/**
	 * Whitespace-only text counts as a value, since only null and "" are rejected.
	 */
	protected boolean hasValue(TextField<String> field) {
		return null != field.getValue() && !field.getValue().isEmpty();
	}

}
