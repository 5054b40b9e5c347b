/*
 * Modal dialog that creates a new user or edits an existing one: a form column on the left, and
 * two checkbox tree grids for roles and projects on the right. A null user passed to the
 * constructor means create mode, and a non-null one means edit mode with the login locked. The
 * constructor builds both tree grids first, loading them for the current selectedUser, and fetches
 * all persons and users in the background for the duplicate checks made on save. Picking a user in
 * the "duplicate rights" combo reloads both grids and the default-menu list from that user. Save
 * validates the form and then sends the edited checkbox state of both grids to the user service.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.button.ButtonBar;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.CheckColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FillLayout;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.model.SubMenuItemModelDefSelection;
import com.velmedex.report.client.PersonServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.UserServiceAsync;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.UserModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

/**
 * User dialog
 *  
 */
public class UserDialog extends Dialog {
	
	private final static String ADMIN = "admin"; //$NON-NLS-1$
	private final static String LOGIN = "login"; //$NON-NLS-1$
	private ReportConstants constants = Report.constants;
	private UserServiceAsync userService = (UserServiceAsync) Registry.get("userservice"); //$NON-NLS-1$
	private final PersonServiceAsync personService = (PersonServiceAsync) Registry.get("personservice"); //$NON-NLS-1$
	private ButtonBar buttonBar;
	private TextField<String> idTF;
	private TextField<String> personNameTF;
	private TextField<String> emailTF;
	private TextField<String> surnameTF;
	private TextField<String> givennameTF;
	private TextField<String> loginTF;
	private TextField<String> passwordTF;
	private TextField<String> passwordRetypeTF;
	private Button btnSave;
	private Button btnCancel;
	/**
	 * User being edited, or null in create mode; the save handler branches on this field.
	 */
	private UserModel user;
	private FormData formData;
	private UserAdministratorPanel adminPanel; 
	private LayoutContainer main2;
	private FormPanel btnPanel;
	/**
	 * Filled asynchronously by the constructor; checkLogin treats null as "no existing users", so
	 * a save made before the reply arrives skips the duplicate-login check.
	 */
	private List<UserModel> oldUsers;
	/**
	 * Filled asynchronously like oldUsers; checkPerson treats null as "no existing persons".
	 */
	private List<PersonModel> oldPerson;
	
	private TreeGrid<UserModel> treeRole;
	private TreeGrid<UserModel> treeDB;
	private TreeStore<UserModel> storeRole;
	private TreeStore<UserModel> storeDB;
	private TreeLoader<UserModel> loaderRole;
	private TreeLoader<UserModel> loaderDB;
	private ToolBar toolbarRole;
	private ToolBar toolbarDatasets;
	private ContentPanel cp2;
	private ContentPanel cp3;
	/**
	 * Count of role-grid loads still in flight; the mask on cp2 is removed only when this returns
	 * to 0.
	 */
	private int waitIndex2 = 0;
	/**
	 * Same counter as waitIndex2, for the project grid in cp3.
	 */
	private int waitIndex3 = 0;
	private final UserServiceAsync service = (UserServiceAsync) Registry.get("userservice"); //$NON-NLS-1$
	private LayoutContainer main;
	private ComboBox<UserModel> comboUsers;
	private ListStore<UserModel> usersStore;
	/**
	 * User whose roles and projects the grids show; the tree proxies read this field directly at
	 * load time instead of using the load config.
	 */
	private UserModel selectedUser;
	private ComboBox<SubMenuItemModelDefSelection> defaultMenuCB;
	private ListStore<SubMenuItemModelDefSelection> defaultMenuStore;
	/**
	 * Login whose submenu items are fetched for the default-menu combo; starts empty and becomes
	 * the edited user's or the combo-selected user's login.
	 */
	private String rightUser = ""; //$NON-NLS-1$
	/**
	 * Identifier of the chosen default panel; matched against the "identifier" property when
	 * preselecting, and sent on save.
	 */
	private String defaultPanel = ""; //$NON-NLS-1$
	/**
	 * Creates the trees before any form field, so loaderRole and loaderDB exist before the users
	 * combo listener can call them.
	 */
	public UserDialog(final UserModel user, UserAdministratorPanel adminPanel) {
		formData = new FormData("95%"); //$NON-NLS-1$
		this.user = user;
		this.selectedUser = user;
		this.adminPanel = adminPanel;
		toolbarRole = new ToolBar();
		toolbarDatasets = new ToolBar();
		cp2 = new ContentPanel();
		cp3 = new ContentPanel();
		createRoleToolbar();
		createDBToolbar();
		createRoleTreeGrid();
		createDataSetTreeGrid();
		setModal(true);
		setLayout(new FitLayout());
		// Each time the dialog is laid out, the two tree grids are passed to a shared helper.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(treeRole, ""); //$NON-NLS-1$
				PriintSuiteUtils.afterlayoutTreeGrid(treeDB, ""); //$NON-NLS-1$
			}
		});
		personService.getAllPersons(Report.getSessionID(), new AsyncCallback<List<PersonModel>>() {
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			public void onSuccess(List<PersonModel> result) {
				oldPerson = result;
			}
		});
		userService.getAllUsers(Report.getSessionID(), "", new AsyncCallback<List<UserModel>>() { //$NON-NLS-1$
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			public void onSuccess(List<UserModel> result) {
				oldUsers = result;
			}
		});
		setBodyBorder(false);
		setIconStyle("icon-app-side"); //$NON-NLS-1$
		setHeadingText(constants.user());
		setWidth(880);
		setHeight(370);
		setHideOnButtonClick(true);
		main = new LayoutContainer();
		main.setLayout(new FillLayout(Style.Orientation.HORIZONTAL));

		main2 = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), Boolean.TRUE, "paddingRight", "10px", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);
		
		loginTF = new TextField<String>();
		loginTF.setMinLength(2);
		loginTF.setFieldLabel(constants.login());
		loginTF.setEmptyText(constants.login());
		loginTF.setStyleAttribute("padding-top", "0"); //$NON-NLS-1$ //$NON-NLS-2$
		// In edit mode the login cannot be changed, and the rights and default menu start from the
		// edited user.
		if (user != null) {
			loginTF.setEnabled(false);
			rightUser = user.getLogin();
			defaultPanel = user.getDefaultmenu();
		}
		main2.add(loginTF, formData);
		passwordTF = new TextField<String>();
		passwordTF.setMinLength(4);
		passwordTF.setFieldLabel(constants.password());
		passwordTF.setEmptyText(constants.pleaseType());
		passwordTF.setPassword(Boolean.TRUE);
		passwordTF.setStyleAttribute("padding-top", "0"); //$NON-NLS-1$ //$NON-NLS-2$
		passwordTF.setValue(""); //$NON-NLS-1$
		main2.add(passwordTF, formData);
		passwordRetypeTF = new TextField<String>();
		passwordRetypeTF.setMinLength(4);
		passwordRetypeTF.setFieldLabel(constants.passwordRetype());
		passwordRetypeTF.setPassword(Boolean.TRUE);
		passwordRetypeTF.setStyleAttribute("padding-top", "0"); //$NON-NLS-1$ //$NON-NLS-2$
		passwordRetypeTF.setValue(""); //$NON-NLS-1$
		// Checks only when a first password is present: a differing retype shows a message and is
		// cleared, so the user must type it again.
		passwordRetypeTF.addListener(Events.Change, new Listener<BaseEvent>()
		{
			public void handleEvent(BaseEvent be)
			{
				if(null != passwordTF.getValue() && !"".equals(passwordTF.getValue()))
				{
				if(!passwordTF.getValue().equals(passwordRetypeTF.getValue()))
				{
					PriintSuiteUtils.showInfoMessage("", constants.passwordsNotSame());
					passwordRetypeTF.setValue("");
				}}
			}
		});
		main2.add(passwordRetypeTF, formData);
		givennameTF = new TextField<String>();
		givennameTF.setStyleAttribute("padding-top", "0"); //$NON-NLS-1$ //$NON-NLS-2$
		givennameTF.setMinLength(2);
		givennameTF.setFieldLabel(constants.firstName());
		givennameTF.setEmptyText(constants.firstName());
		// Rebuilds the read-only person name as "surname, given name", e.g. "Doe" and "Jane" give
		// "Doe, Jane", "Doe" alone gives "Doe", and "Jane" alone gives "Jane"; the same logic runs
		// when the surname changes.
		givennameTF.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// personNameTF is created later in the constructor, so this guard covers a change
				// event fired before it exists.
				if (UserDialog.this.personNameTF != null) {
					String gName = UserDialog.this.givennameTF != null
							&& UserDialog.this.givennameTF.getValue() != null
									? UserDialog.this.givennameTF.getValue()
									: ""; //$NON-NLS-1$
					String sName = UserDialog.this.surnameTF != null
							&& UserDialog.this.surnameTF.getValue() != null
									? UserDialog.this.surnameTF.getValue()
									: ""; //$NON-NLS-1$
					// The comma is added only when both parts are non-empty; nulls have already
					// become "".
					String temp = sName == null || sName.isEmpty() ? ""
							: sName + (gName == null || gName.isEmpty() ? "" : ", "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					String generatedName = temp
							+ (gName == null ? ""
									: gName);
					UserDialog.this.personNameTF.setValue(generatedName);
				}
			}
		});
		main2.add(givennameTF, formData);
		
		surnameTF = new TextField<String>();
		surnameTF.setMinLength(2);
		surnameTF.setStyleAttribute("padding-top", "0"); //$NON-NLS-1$ //$NON-NLS-2$
		surnameTF.setFieldLabel(constants.surname());
		surnameTF.setEmptyText(constants.surname());
		// Same name composition as the given-name listener, so editing either field keeps the
		// person name in sync.
		surnameTF.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (UserDialog.this.personNameTF != null) {
					String gName = UserDialog.this.givennameTF != null
							&& UserDialog.this.givennameTF.getValue() != null
									? UserDialog.this.givennameTF.getValue()
									: ""; //$NON-NLS-1$
					String sName = UserDialog.this.surnameTF != null
							&& UserDialog.this.surnameTF.getValue() != null
									? UserDialog.this.surnameTF.getValue()
									: ""; //$NON-NLS-1$
					String temp = sName == null || sName.isEmpty() ? ""
							: sName + (gName == null || gName.isEmpty() ? "" : ", "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					String generatedName = temp
							+ (gName == null ? ""
									: gName);
					UserDialog.this.personNameTF.setValue(generatedName);
				}
			}
		});
		main2.add(surnameTF, formData);
		
		btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
		main2.remove(btnPanel);
		// The dialog is made taller here to fit the extra fields added below.
		setHeight(490);
		setMinHeight(490);
		
		personNameTF = new TextField<String>();
		personNameTF.setMinLength(3);
		personNameTF.setEmptyText(constants.person());
		personNameTF.setFieldLabel(constants.person());
		// Read-only because its value is always derived from the given-name and surname fields.
		personNameTF.setReadOnly(Boolean.TRUE);
		personNameTF.setStyleAttribute("padding-top", "0"); //$NON-NLS-1$ //$NON-NLS-2$
		
		
		
		main2.add(personNameTF,formData);
		
		emailTF = new TextField<String>();
		emailTF.setMinLength(3);
		emailTF.setEmptyText(constants.email());
		emailTF.setFieldLabel(constants.email());
		emailTF.setStyleAttribute("padding-top", "0"); //$NON-NLS-1$ //$NON-NLS-2$
		
		
		main2.add(emailTF,formData);

		// btnSave and btnCancel are assigned in createButtons, so it must have run before this
		// point or null buttons would be added.
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		
		// Loader-backed store for the "duplicate rights from user" combo; it loads the full user
		// list when the combo trigger is used.
		RpcProxy<List<UserModel>> proxy = new RpcProxy<List<UserModel>>() { 
			protected void load(Object loadConfig, AsyncCallback<List<UserModel>> callback) { 
				service.getAllUsers(Report.getSessionID(), PriintSuiteUtils.getAsyncList(callback)); 
			} 
		};
		ListLoader<ListLoadResult<UserModel>> usersLoader = new BaseListLoader<ListLoadResult<UserModel>>(proxy);
		usersStore  = new ListStore<UserModel>(usersLoader);
		// After a load that leaves the store empty, the combo is disabled with a "no users exist"
		// hint; the exception listener below does the same when loading fails.
		usersLoader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if(null == usersStore || 0 == usersStore.getCount()) {
					comboUsers.setEmptyText(constants.users() + " " + constants.no() + " " + constants.exist());
					comboUsers.setEnabled(false);
				}
			}
		});
		usersLoader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if(null == usersStore || 0 == usersStore.getCount()) {
					comboUsers.setEmptyText(constants.users() + " " + constants.no() + " " + constants.exist());
					comboUsers.setEnabled(false);
				}
			}
		});
		comboUsers = new ComboBox<UserModel>();
		comboUsers.setFieldLabel(constants.duplicateRightFromUser());
		comboUsers.setEmptyText(constants.select());
		comboUsers.setDisplayField("login"); //$NON-NLS-1$
		comboUsers.setStore(usersStore);
		comboUsers.setWidth(150);
		comboUsers.setStyleAttribute("padding-top", "0"); //$NON-NLS-1$ //$NON-NLS-2$
		comboUsers.setTypeAhead(true);
		comboUsers.setTriggerAction(ComboBox.TriggerAction.ALL);
		// Copies rights from another user: both grids reload with that user's marked roles and
		// projects, and the default-menu list is fetched for that login.
		comboUsers.addSelectionChangedListener(new SelectionChangedListener<UserModel>() {
			public void selectionChanged(SelectionChangedEvent<UserModel> se) {
				selectedUser = comboUsers.getValue();
				if (null != selectedUser) {
					loaderRole.load(selectedUser);
					loaderDB.load(selectedUser);
					rightUser = selectedUser.getLogin();
					// The default panel falls back in order: the selected user's own default menu
					// if non-empty, then the edited user's, then "". For example, choosing a user
					// with default menu "" while editing a user whose default is "reports" keeps
					// "reports".
					defaultPanel = (!selectedUser.getDefaultmenu().equals("")) ? selectedUser.getDefaultmenu() : user != null ? user.getDefaultmenu() : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} else {
					// A cleared combo selection restores the edited user's login and default menu,
					// or empty strings in create mode; the grids keep whatever they last loaded.
					rightUser = user != null ? user.getLogin() : ""; //$NON-NLS-1$
					defaultPanel = user != null ? user.getDefaultmenu() : ""; //$NON-NLS-1$
				}
				setComboDefaultMenu();
			}
		});

		// Loader-backed store initially attached to the default-menu combo; setComboDefaultMenu
		// later replaces it with a plain store filled from its own call.
		RpcProxy<List<SubMenuItemModelDefSelection>> defaultMenuComboProxy = new RpcProxy<List<SubMenuItemModelDefSelection>>() { 
			protected void load(Object loadConfig, AsyncCallback<List<SubMenuItemModelDefSelection>> callback) { 
				service.getSubmenuItems(Report.getSessionID(), rightUser, GWT.getModuleBaseURL(), PriintSuiteUtils.getAsyncList(callback)); 
			} 
		};
		ListLoader<ListLoadResult<SubMenuItemModelDefSelection>> defaultMenuLoader = new BaseListLoader<ListLoadResult<SubMenuItemModelDefSelection>>(defaultMenuComboProxy);
		defaultMenuStore = new ListStore<SubMenuItemModelDefSelection>(defaultMenuLoader);
		
		defaultMenuCB = new ComboBox<SubMenuItemModelDefSelection>();
		defaultMenuCB.setFieldLabel(constants.defaultPanel());
		defaultMenuCB.setEmptyText(constants.select());
		defaultMenuCB.setDisplayField("translation"); //$NON-NLS-1$
		defaultMenuCB.setStore(defaultMenuStore);
		defaultMenuCB.setWidth(150);
		defaultMenuCB.setStyleAttribute("padding-top", "0"); //$NON-NLS-1$ //$NON-NLS-2$
		defaultMenuCB.setTemplate(getTemplate());
		defaultMenuCB.setTypeAhead(true);
		defaultMenuCB.setTriggerAction(ComboBox.TriggerAction.ALL);
		// Records the identifier of the picked menu item in defaultPanel, or "" when the selection
		// is cleared.
		defaultMenuCB.addSelectionChangedListener(new SelectionChangedListener<SubMenuItemModelDefSelection>() {
			public void selectionChanged(SelectionChangedEvent<SubMenuItemModelDefSelection> se) {
				if (null != defaultMenuCB.getSelection() && !defaultMenuCB.getSelection().isEmpty()
						&& null != defaultMenuCB.getSelection().get(0)) {
					defaultPanel = defaultMenuCB.getSelection().get(0).getIdentifier();
				} else {
					defaultPanel = ""; //$NON-NLS-1$
				}
			}
		});
		// Initial fill of the default-menu combo for rightUser, which is the edited user's login
		// or "" in create mode.
		setComboDefaultMenu();
		
		// Edit mode prefills the form from the user; the password field is labelled as a new
		// password and starts empty.
		if (null != user) {
			loginTF.setValue(user.getLogin());
			passwordTF.setFieldLabel(constants.passwordNew());
			surnameTF.setValue(user.getSurname());
			givennameTF.setValue(user.getGivenname());
			personNameTF.setValue(user.getName());
			emailTF.setValue(user.getMail());
		}
		main2.add(comboUsers, formData);
		main2.add(defaultMenuCB, formData);
		main2.add(btnPanel);
		repaint();
		main2.layout();
		layout();
		cp2.setLayout(new FillLayout());
		cp2.setStyleAttribute("paddingRight", "20"); //$NON-NLS-1$ //$NON-NLS-2$
		cp3.setLayout(new FillLayout());
		main.add(main2);
		main.setStyleAttribute("padding-top", "20"); //$NON-NLS-1$ //$NON-NLS-2$
		main.setStyleAttribute("padding-bottom", "20"); //$NON-NLS-1$ //$NON-NLS-2$
		main.add(cp2);
		main.add(cp3);
		add(main);
	}
	
	/**
	 * Fetches the submenu items available to rightUser and swaps a fresh store into the combo. An
	 * empty or null result leaves the previous store and value in place. When defaultPanel is
	 * non-empty, the item whose "identifier" equals it is selected; findModel yields null when
	 * there is no such item.
	 */
	private void setComboDefaultMenu() {
		service.getSubmenuItems(Report.getSessionID(), rightUser, GWT.getModuleBaseURL(), new AsyncCallback<List<SubMenuItemModelDefSelection>>() {
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			public void onSuccess(List<SubMenuItemModelDefSelection> result) {
				defaultMenuStore = new ListStore<SubMenuItemModelDefSelection>();
				if (null != result && !result.isEmpty()) {
					defaultMenuStore.add(result);
					defaultMenuCB.setStore(defaultMenuStore);
					if (!"".equals(defaultPanel)) { //$NON-NLS-1$
						defaultMenuCB.setValue(defaultMenuStore.findModel("identifier", defaultPanel)); //$NON-NLS-1$
					}
				}
			}
		});
	}

	/**
	 * List item template of the default menu combo box.
	 *
	 */
	private native String getTemplate() /*-{

	return [ '<tpl for=".">',
	        '<div class="x-combo-list-item">{translation}',
	        '</div>',
	        '</tpl>'].join("");
	}-*/;

	/**
	 * Replaces the dialog's standard buttons with Save and Cancel, which are also placed on
	 * btnPanel in the constructor.
	 */
	@Override
	protected void createButtons() {
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				UserDialog.this.setVisible(false);
			}
		});
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			// In both modes the dialog hides right after the service call is issued, without
			// waiting for the reply; any failed check leaves it open with a message. The success
			// callbacks reload the admin panel's user loader.
			public void componentSelected(ButtonEvent ce) {
				boolean validate = true;
				if (null == UserDialog.this.user) {
					// Create path: the form checks first, then a non-empty login, then login
					// uniqueness against oldUsers, e.g. an existing "jdoe" blocks a new "jdoe" but
					// not "JDoe", since equals is case sensitive.
					validate = validatingAll();
					if (validate) {
						if (null != loginTF.getValue() && !"".equals(loginTF.getValue()) && validate) { //$NON-NLS-1$
							if (checkLogin(loginTF.getValue())) {
								// The grid items come straight from storeRole and storeDB, so the
								// checkbox states edited through cellRenderer are sent as each
								// model's crossed value.
								userService.addUser(Report.getSessionID(),
										loginTF.getValue(), passwordTF.getValue(),
										givennameTF.getValue(), surnameTF.getValue(),
										personNameTF.getValue(), emailTF.getValue(), null,
										UserDialog.this.storeRole.getAllItems(), UserDialog.this.storeDB.getAllItems(),
										null != defaultMenuCB.getSelection() 
										&& !defaultMenuCB.getSelection().isEmpty() 
										? (null != defaultMenuCB.getValue() ? UserDialog.this.defaultPanel : "") : "", //$NON-NLS-1$ //$NON-NLS-2$
												PriintSuiteUtils.getAsyncStringOnSuccesLoaderTreeLoad(adminPanel.getLoaderUser(), Boolean.FALSE));
							} else {
								PriintSuiteUtils.showInfoMessage("",  //$NON-NLS-1$
										constants.loginExistsPTA().replace("<loginValue>", loginTF.getValue())); //$NON-NLS-1$
								validate = false;
							}
						} else {
							PriintSuiteUtils.showInfoMessage("", constants.loginFieldCantBeEmpty()); //$NON-NLS-1$
							validate = false;
						}
					}
				} else {
					// Edit path: an empty new password passes validation, so the password field's
					// value is sent as it is.
					validate = validatingOnEditUser();
					if (null != personNameTF.getValue() && !"".equals(personNameTF.getValue()) && validate) { //$NON-NLS-1$
						userService
							.editUser(Report.getSessionID(), UserDialog.this.user.getLogin(),
									loginTF.getValue(),
									UserDialog.this.passwordTF != null
											? passwordTF.getValue() : "", //$NON-NLS-1$
									givennameTF.getValue(), surnameTF.getValue(),
									personNameTF.getValue(), emailTF.getValue(), null,
									UserDialog.this.storeRole.getAllItems(), UserDialog.this.storeDB.getAllItems(),
									null != defaultMenuCB.getSelection() 
									&& !defaultMenuCB.getSelection().isEmpty() 
									? (null != defaultMenuCB.getValue() ? UserDialog.this.defaultPanel : "") : "", //$NON-NLS-1$ //$NON-NLS-2$
											PriintSuiteUtils.getAsyncIntegerOnSuccesLoaderTreeLoad(adminPanel.getLoaderUser(), Boolean.FALSE));
					} else if (validate) {
						PriintSuiteUtils.showInfoMessage("", constants.personNameCantBeEmpty()); //$NON-NLS-1$
						validate = false;
					}
				}
				if (validate) {
					UserDialog.this.setVisible(false);
				}
			}
		});
		add(btnSave);
		add(btnCancel);
	}

	/**
	 * Edit-mode checks in order: password length, password match, e-mail length; the first failure
	 * shows its message and stops the rest. With the minimum of 4, "abc" fails and "" passes,
	 * because an empty password is not length-checked here.
	 */
	private boolean validatingOnEditUser() {
		boolean result = true;
		if (checkPasswordExistOnUserEdit(passwordTF.getValue(), passwordTF.getMinLength())) {
			PriintSuiteUtils.showInfoMessage("",
					constants.fieldMinLengthError().replace("%s1", constants.password()).replace("%s2", String.valueOf(passwordTF.getMinLength())));
			result = false;
		} else if(null != passwordTF.getValue() && !passwordTF.getValue().equals(passwordRetypeTF.getValue()))
		{
			PriintSuiteUtils.showInfoMessage("", constants.passwordsNotSame());
			result = false;
		}
		else {
			if (checkEmail(emailTF.getValue(), emailTF.getMinLength())) {
				PriintSuiteUtils.showInfoMessage("",
						constants.fieldMinLengthError().replace("%s1", constants.email()).replace("%s2", String.valueOf(emailTF.getMinLength())));
				result = false;
			}
		}
		return result;
	}

	/**
	 * Create-mode checks in order: person name present, person name not already used, password
	 * length, password match, e-mail length. Only the first failure is reported.
	 */
	private boolean validatingAll() {
		boolean result = true;
		if(null == personNameTF.getValue() || "".equals(personNameTF.getValue())) { //$NON-NLS-1$
			PriintSuiteUtils.showInfoMessage("", constants.personNameCantBeEmpty()); //$NON-NLS-1$
			result = false;
		} else {
			if (!checkPerson(personNameTF.getValue())) {
				PriintSuiteUtils.showInfoMessage("", constants.personExists().replace("<personName>", personNameTF.getValue())); //$NON-NLS-1$ //$NON-NLS-2$
				result = false;
			} else {
				// Unlike edit mode, a password is required here: null or fewer than 4 characters,
				// including "", is an error.
				if (checkPasswordExistOnUserAdd(passwordTF.getValue(), passwordTF.getMinLength())) {
					PriintSuiteUtils.showInfoMessage("",
							constants.fieldMinLengthError().replace("%s1", constants.password()).replace("%s2", String.valueOf(passwordTF.getMinLength())));
					result = false;
				} else if(null != passwordTF.getValue() && !passwordTF.getValue().equals(passwordRetypeTF.getValue()))
				{
					PriintSuiteUtils.showInfoMessage("", constants.passwordsNotSame());
					result = false;
				} else {
					// E-mail is optional; only a non-empty value shorter than 3 characters is
					// rejected, e.g. "ab".
					if (null != emailTF.getValue() && !emailTF.getValue().isEmpty()
							&& emailTF.getValue().length() < emailTF.getMinLength()) {
						PriintSuiteUtils.showInfoMessage("",
								constants.fieldMinLengthError().replace("%s1", constants.email()).replace("%s2", String.valueOf(emailTF.getMinLength())));
						result = false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns true when the value is an error: non-empty and shorter than minValue. Null and ""
	 * both count as valid.
	 */
	private boolean checkEmail(String email, int minValue) {
		return null != email && !email.isEmpty() && email.length() < minValue;
	}

	/**
	 * Returns true when the value is an error: a non-empty password shorter than minValue. Null
	 * and "" mean no change and pass.
	 */
	private boolean checkPasswordExistOnUserEdit(String password, int minValue) {
		return null != password && !password.isEmpty() && password.length() < minValue;
	}

	/**
	 * Returns true when the value is an error; null or any length below minValue fails, so ""
	 * fails whenever minValue is above 0.
	 */
	private boolean checkPasswordExistOnUserAdd(String password, int minValue) {
		return null == password || password.length() < minValue;
	}

	/**
	 * Returns false when an existing person has exactly this name (case sensitive); a null entry
	 * in the list is skipped.
	 */
	private boolean checkPerson(String personName) {
		boolean result = true;
		if (null != oldPerson && !oldPerson.isEmpty()) {
			for (PersonModel person : oldPerson) {
				if (null != person && person.getName().equals(personName)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns false when an existing user already has exactly this login; true when the list is
	 * null or empty.
	 */
	private boolean checkLogin(String login) {
		boolean result = true;
		if (null != oldUsers && !oldUsers.isEmpty()) {
			for (UserModel user : oldUsers) {
				if (null != user && user.getLogin().equals(login)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	protected void onSubmit() {
		hide();
	}

	/**
	 * True only for a non-null, non-empty value; whitespace counts as a value.
	 */
	protected boolean hasValue(TextField<String> field) {
		return (field.getValue() != null && field.getValue().isEmpty() == false);
	}

	/**
	 * Refresh reloads the role grid for the current selectedUser and does nothing while it is
	 * null.
	 */
	private void createRoleToolbar() {
		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png")); //$NON-NLS-1$
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				if(null != selectedUser) {
					loaderRole.load(selectedUser);
				}
			}
		});
		toolbarRole.add(refreshButton);
	}
	
	private void createDBToolbar() {
		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png")); //$NON-NLS-1$
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				if(null != selectedUser) {
					loaderDB.load(selectedUser);
				}
			}
		});
		toolbarDatasets.add(refreshButton);
	}
	
	/**
	 * Builds a flat role list (hasChildren is always false) with a name column and a "use"
	 * checkbox column bound to the crossed property.
	 */
	private void createRoleTreeGrid() {
		storeRole = new TreeStore<UserModel>();
		ColumnConfig name = new ColumnConfig("login",constants.name(), 100); //$NON-NLS-1$
		name.setRenderer(new TreeGridCellRenderer<UserModel>());
		
		CheckColumnConfig check = new CheckColumnConfig("crossed", constants.use(), 30); //$NON-NLS-1$
		check.setRenderer(cellRenderer);
		check.setToolTip(constants.use());

		

		ColumnModel cm = new ColumnModel(Arrays.<ColumnConfig> asList(name, check));
		
		RpcProxy<List<UserModel>> proxy = new RpcProxy<List<UserModel>>() {
			protected void load(Object loadConfig, AsyncCallback<List<UserModel>> callback) {
				// The counter and the mask are set before the call; the Load and LoadException
				// listeners both run unmaskCp2, so every finished request decrements the counter.
				waitIndex2++;
				cp2.mask(PriintSuiteUtils.getMask());
				service.getAllMarkedRoles(Report.getSessionID(), selectedUser, PriintSuiteUtils.getAsyncList(callback));
			}
		};
		loaderRole = new BaseTreeLoader<UserModel>(proxy) {
			public boolean hasChildren(UserModel parent) {
				return false;
			}
		};
		loaderRole.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskCp2();
			}
		});
		loaderRole.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskCp2();
			}
		});
		storeRole = new TreeStore<UserModel>(loaderRole);
		// First load runs with the constructor's user, or null in create mode; the proxy reads
		// selectedUser rather than this argument.
		loaderRole.load(selectedUser);
		treeRole = new TreeGrid<UserModel>(storeRole, cm);
		treeRole.setBorders(false);
		treeRole.setIconProvider(new ModelIconProvider<UserModel>() {
			public AbstractImagePrototype getIcon(UserModel model) {
				// isRole returns a string here; only "1" shows the folder icon, and any other
				// value, including null, shows the user icon.
				if ("1".equals(model.isRole())) { //$NON-NLS-1$
					return PriintSuiteUtils.getTreeIcon("folder_small_on.png"); //$NON-NLS-1$
				}
				return PriintSuiteUtils.getTreeIcon("user_small_on.png"); //$NON-NLS-1$
			}
		});
		
		treeRole.setSize(300, 360);
		treeRole.setAutoExpandColumn("login"); //$NON-NLS-1$
		treeRole.setTrackMouseOver(false);
		treeRole.getTreeView().setForceFit(true);
		cp2.setHeadingText(constants.roles());
		cp2.add(treeRole);
		cp2.setTopComponent(toolbarRole);
	}
	
	/**
	 * Mirrors createRoleTreeGrid for projects, using getAllMarkedDBs, cp3 and waitIndex3.
	 */
	private void createDataSetTreeGrid() {
		storeDB = new TreeStore<UserModel>();
		cp3.setHeadingText(constants.projects());
		ColumnConfig name = new ColumnConfig("login", constants.name(), 100); //$NON-NLS-1$
		name.setRenderer(new TreeGridCellRenderer<UserModel>());
		
		CheckColumnConfig check = new CheckColumnConfig("crossed", constants.use(), 30); //$NON-NLS-1$
		check.setRenderer(cellRenderer);
		check.setToolTip(constants.use());

		

		ColumnModel cm = new ColumnModel(Arrays.<ColumnConfig> asList(name, check));
		
		RpcProxy<List<UserModel>> proxy = new RpcProxy<List<UserModel>>() {
			protected void load(Object loadConfig, AsyncCallback<List<UserModel>> callback) {
				waitIndex3++;
				cp3.mask(PriintSuiteUtils.getMask());
				service.getAllMarkedDBs(Report.getSessionID(), selectedUser, PriintSuiteUtils.getAsyncList(callback));
			}
		};
		loaderDB = new BaseTreeLoader<UserModel>(proxy) {
			public boolean hasChildren(UserModel parent) {
				return false;
			}
		};
		loaderDB.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskCp3();
			}
		});
		loaderDB.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskCp3();
			}
		});
		storeDB = new TreeStore<UserModel>(loaderDB);
		loaderDB.load(selectedUser);
		treeDB = new TreeGrid<UserModel>(storeDB, cm);
		treeDB.setBorders(false);
		treeDB.setIconProvider(new ModelIconProvider<UserModel>() {
			public AbstractImagePrototype getIcon(UserModel model) {
				if ("1".equals(model.isRole())) { //$NON-NLS-1$
					return PriintSuiteUtils.getTreeIcon("folder_small_on.png"); //$NON-NLS-1$
				}
				return PriintSuiteUtils.getTreeIcon("user_small_on.png"); //$NON-NLS-1$
			}
		});
		
		treeDB.setSize(300, 360);
		treeDB.setAutoExpandColumn("login"); //$NON-NLS-1$
		treeDB.setTrackMouseOver(false);
		treeDB.getTreeView().setForceFit(true);
		cp3.add(treeDB);
		cp3.setTopComponent(toolbarDatasets);
	}
	
	/**
	 * Shared by both grids: renders a live checkbox per row and writes every change back into the
	 * row model's crossed flag. The save handler reads those models from the stores, so no other
	 * sync step is needed.
	 */
	private GridCellRenderer<UserModel> cellRenderer = new GridCellRenderer<UserModel>() {
		public Object render(final UserModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<UserModel> store, 
				Grid<UserModel> grid) {
			Boolean use = model.isCrossed();
			final CheckBox cb = new CheckBox();
			cb.setValue(use);
			cb.addListener(Events.Change, new Listener<BaseEvent>() {
				public void handleEvent(BaseEvent be) {
					model.setCrossed(cb.getValue());
				}
			});
			cb.setStyleAttribute("top", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
			return cb;
		}
	};
	
	/**
	 * Decrements the in-flight count and unmasks only at 0; for example, with two overlapping
	 * loads the count goes 2, then 1 with the mask kept, then 0 with the mask removed.
	 */
	private void unmaskCp3() {
		waitIndex3--;
		if(0 == waitIndex3) {
			cp3.unmask();
		}
	}
	
	/**
	 * Same counting as unmaskCp3, for the role panel cp2.
	 */
	private void unmaskCp2() {
		waitIndex2--;
		if(0 == waitIndex2) {
			cp2.unmask();
		}
	}
	
}
