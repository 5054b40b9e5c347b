/*
 * Builds a modal dialog that creates a new user or edits an existing one. It has a form column on
 * the left and a role tree grid on the right. At construction it fetches all persons and all users
 * asynchronously into oldPerson and oldUsers, which the save handler later checks for duplicate
 * names and logins. Picking a user in the users combo reloads the role grid for that user and sets
 * rightUser and defaultPanel, which in turn drive the default-menu combo through
 * setComboDefaultMenu. Saving validates the form, then calls addUser or editUser with every item
 * in storeRole (its crossed flags edited through the check column) and refreshes the admin panel's
 * user loader on success.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.ui.client.Registry;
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
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.model.SubMenuItemModelDefSelection;
import com.velmedex.report.client.PersonServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.UserServiceAsync;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.UserModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The user passed to the constructor decides the mode: null means a new user is being added, and
 * non-null means that user is being edited.
 */
public class StandardUserDialog extends Dialog {

	private ReportConstants constants = Report.constants;
	private UserServiceAsync userService = (UserServiceAsync) Registry.get("userservice");
	private final PersonServiceAsync personService = (PersonServiceAsync) Registry.get("personservice");
	/**
	 * Only some of these fields are placed in the form; id is declared here but never created.
	 */
	private TextField<String> id, personName, email, surname, givenname, login, password, passwordRetype;
	private Button btnSave;
	private Button btnCancel;
	private UserModel user;
	private FormData formData = new FormData("95%");
	private StandardUserAdministrationPanel adminPanel;
	private LayoutContainer main2;
	private FormPanel btnPanel;
	/**
	 * Snapshots of all users and persons, filled asynchronously by the constructor; they stay null
	 * until the responses arrive.
	 */
	private List<UserModel> oldUsers;
	private List<PersonModel> oldPerson;
	
	// roles
	private TreeGrid<UserModel> treeRole;
	private TreeStore<UserModel> storeRole;
	private TreeLoader<UserModel> loaderRole;
	private ToolBar toolbarRole = new ToolBar();
	private ContentPanel cp2 = new ContentPanel();
	/**
	 * Counts role loads still running, so cp2 stays masked until the last one ends.
	 */
	private int waitIndex2 = 0;
	private final UserServiceAsync service = (UserServiceAsync) Registry.get("userservice");
	private LayoutContainer main;
	private ComboBox<UserModel>	comboUsers;
	private ListStore<UserModel> usersStore;
	private UserModel selectedUser;
	private boolean isAdminRole;
	// defaultMenu
	private ComboBox<SubMenuItemModelDefSelection>	defaultMenuCB;
	private ListStore<SubMenuItemModelDefSelection> defaultMenuStore;
	/**
	 * Login whose submenu items are offered in the default-menu combo; it starts empty for a new
	 * user.
	 */
	private String rightUser ="";
	/**
	 * Identifier of the chosen default menu, which is sent as the default-menu argument on save.
	 */
	private String defaultPanel = "";
	
	public StandardUserDialog(UserModel user, StandardUserAdministrationPanel adminPanel, boolean isInAdminRole) {
		selectedUser = user;
		isAdminRole = isInAdminRole;
		// Toolbar and tree grid are built before the form so cp2 is ready to be added to the
		// layout at the end.
		createRoleToolbar();
		createRoleTreeGrid();
		setModal(true);
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(treeRole, "");
			}
		});
		// Fills oldPerson for checkPerson. If the user saves before this returns, the
		// duplicate-name check finds no list and passes.
		personService.getAllPersons (Report.getSessionID(), new AsyncCallback<List<PersonModel>>() {
			@Override
			public void onFailure ( Throwable caught ) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}
			
			@Override
			public void onSuccess ( List<PersonModel> result ) {
				oldPerson = result;
			}
		});
        
		// Fills oldUsers for checkLogin. While the list is still null, every login counts as
		// unused.
		userService.getAllUsers(Report.getSessionID(), "", new AsyncCallback<List<UserModel>>() {

			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);

			}

			@Override
			public void onSuccess(List<UserModel> result) {
				oldUsers = result;
			}
		});
		this.adminPanel = adminPanel;
		this.user = user;
		this.setBodyBorder(false);
		this.setIconStyle("icon-app-side");
		this.setHeadingText(constants.user());
		this.setWidth(510);
		this.setHeight(370);
		this.setHideOnButtonClick(true);
		// Two-column table: main2 (the form) goes into the first cell and cp2 (roles) into the
		// second.
		TableLayout layoutTop = new TableLayout(2);
		layoutTop.setCellSpacing(10);
		main = new LayoutContainer(layoutTop);
		main2 = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "paddingRight", "10px",Boolean.FALSE, Boolean.TRUE ,Boolean.FALSE ,Boolean.TRUE );
		login = new TextField<String> ();
		login.setMinLength(2);
		login.setFieldLabel(constants.login());
		login.setEmptyText(constants.login());

		// When editing, the login cannot be changed, and the default-menu combo starts from this
		// user's login and default menu.
		if (null != user) {
			login.setEnabled(false);
			rightUser = user.getLogin();
			defaultPanel = user.getDefaultmenu();
		}
		main2.add(login, formData);

		password = new TextField<String>();
		password.setMinLength(4);
		password.setFieldLabel(constants.password());
		password.setEmptyText(constants.pleaseType());
		password.setPassword(true);
		// Because && binds tighter than ||, the password field appears either when the edited user
		// is the logged-in user or when the caller is in the admin role.
		if (null != user && user.getLogin().equals(Report.getLogin()) || isAdminRole){
			main2.add(password, formData);
		}

		passwordRetype = new TextField<String>();
		passwordRetype.setMinLength(4);
		passwordRetype.setFieldLabel(constants.passwordRetype());
		passwordRetype.setPassword(true);
		// On change, a retype that does not match a non-empty password raises a message and is
		// cleared.
		passwordRetype.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (hasValue(password)) {
					if (!password.getValue().equals(passwordRetype.getValue())) {
						PriintSuiteUtils.showInfoMessage("", constants.passwordsNotSame());
						passwordRetype.setValue("");
					}
				}
			}
		});
		if (null != user && user.getLogin().equals(Report.getLogin()) || isAdminRole){
			main2.add(passwordRetype, formData);
		}
		
		givenname = new TextField<String>();
		givenname.setMinLength(2);
		givenname.setFieldLabel(constants.firstName());
		givenname.setEmptyText(constants.firstName());
		// Rebuilds the read-only person name as "surname, given name". For example, surname Doe
		// and given Jane give "Doe, Jane", an empty surname gives "Jane", and an empty given name
		// gives "Doe".
		givenname.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (personName != null) {
					String gName = givenname != null ? ( givenname.getValue() != null ?  givenname.getValue() : "" ) : "";
					String sName = surname != null ? ( surname.getValue() != null ?  surname.getValue() : "" ) : "";
					String generatedName = ( sName != null && !sName.isEmpty() ? sName + ( gName != null && !gName.isEmpty() ? ", " : "" ) : "" ) + ( gName != null ? gName : "" );
					personName.setValue(generatedName);
				}
			}
		});
		main2.add(givenname, formData);
		
		surname = new TextField<String>();
		surname.setMinLength(2);
		surname.setFieldLabel(constants.surname());
		surname.setEmptyText(constants.surname());
		// Same name rebuild as for the given-name field, so editing either part refreshes
		// personName.
		surname.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (personName != null) {
					String gName = givenname != null ? ( givenname.getValue() != null ?  givenname.getValue() : "" ) : "";
					String sName = surname != null ? ( surname.getValue() != null ?  surname.getValue() : "" ) : "";
					String generatedName = ( sName != null && !sName.isEmpty() ? sName + ( gName != null && !gName.isEmpty() ? ", " : "" ) : "" ) + ( gName != null ? gName : "" );
					personName.setValue(generatedName);
				}
			}
		});
		main2.add(surname, formData);
		
		
		
		btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
		main2.remove(btnPanel);
		// Final dialog height; it replaces the 370 set earlier.
		this.setHeight(485);
		personName = new TextField<String>();
		personName.setMinLength(3);
		personName.setEmptyText(constants.person());
		personName.setFieldLabel(constants.person());
		// Read-only, so this value changes only through the name listeners or the initial fill
		// from the edited user.
		personName.setReadOnly(Boolean.TRUE);
		main2.add(personName, formData);
		email = new TextField<String>();
		email.setMinLength(3);
		email.setEmptyText(constants.email());
		email.setFieldLabel(constants.email());
		main2.add(email, formData);
		
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		// users
        final RpcProxy<List<UserModel>> userComboProxy = new RpcProxy<List<UserModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<UserModel>> callback) {
				service.getAllUsers(Report.getSessionID(), PriintSuiteUtils.<UserModel> getAsyncList(callback));
			}
		};
		
        
        final ListLoader<ListLoadResult<UserModel>> usersLoader = new BaseListLoader<ListLoadResult<UserModel>>(userComboProxy);
        usersStore = new ListStore<UserModel>(usersLoader);
        usersLoader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// After a load, or a failed load, that leaves the store empty, the combo shows a
				// "no users exist" text and is disabled.
				if (null == usersStore || 0 == usersStore.getCount()) {
					comboUsers.setEmptyText(constants.users() + " " + constants.no() + " " + constants.exist());
					comboUsers.setEnabled(false);
				}
			}
		});
		usersLoader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (null == usersStore || 0 == usersStore.getCount()) {
					comboUsers.setEmptyText(constants.users() + " " + constants.no() + " " + constants.exist());
					comboUsers.setEnabled(false);
				}
			}
		});
        
        comboUsers = new ComboBox<UserModel>();
        comboUsers.setFieldLabel(constants.users());
        comboUsers.setEmptyText(constants.select());
        comboUsers.setDisplayField("login");
        comboUsers.setStore(usersStore);
        comboUsers.setWidth(150);
        comboUsers.setTypeAhead(true);
        comboUsers.setTriggerAction(ComboBox.TriggerAction.ALL);
        comboUsers.addSelectionChangedListener(new SelectionChangedListener<UserModel>() {
            @Override
            public void selectionChanged(SelectionChangedEvent<UserModel> se) {
	        	// comboUsers.getValue() can be null when the selection is cleared, which leads to
	        	// the else branch.
	        	selectedUser = comboUsers.getValue();
	        	if (null != selectedUser) {
	        		loaderRole.load(selectedUser);
	        		rightUser = selectedUser.getLogin();
	        		// Uses the picked user's default menu unless it is empty, then falls back to
	        		// the edited user's menu, and then to "".
	        		defaultPanel = !selectedUser.getDefaultmenu().equals("") ? selectedUser.getDefaultmenu() : user != null ? user.getDefaultmenu() : "";
	        	}else {
	        		// With no pick, the combo returns to the edited user, or to no user when
	        		// adding.
	        		rightUser = user != null ? user.getLogin() : "";
	        		defaultPanel = user != null ? user.getDefaultmenu() : "";
	        	}
	    		// Refills the default-menu combo for the new rightUser and preselects
	    		// defaultPanel.
	    		setComboDefaultMenu();
	        }
         });
        
        // default menu
        final RpcProxy<List<SubMenuItemModelDefSelection>> defaultMenuComboProxy = new RpcProxy<List<SubMenuItemModelDefSelection>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<SubMenuItemModelDefSelection>> callback) {
				// Reads rightUser at load time, so it queries whichever login is current when the
				// combo loads.
				service.getSubmenuItems(Report.getSessionID(), rightUser,GWT.getModuleBaseURL(), PriintSuiteUtils.<SubMenuItemModelDefSelection> getAsyncList(callback));
			}
		};
        final ListLoader<ListLoadResult<SubMenuItemModelDefSelection>> defaultMenuLoader = new BaseListLoader<ListLoadResult<SubMenuItemModelDefSelection>>(defaultMenuComboProxy);
        defaultMenuStore = new ListStore<SubMenuItemModelDefSelection>(defaultMenuLoader);
        defaultMenuLoader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
			}
		});
		defaultMenuLoader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
			}
		});
        defaultMenuCB = new ComboBox<SubMenuItemModelDefSelection>();
        defaultMenuCB.setFieldLabel(constants.defaultPanel());
        defaultMenuCB.setEmptyText(constants.select());
        defaultMenuCB.setDisplayField("translation");
        defaultMenuCB.setStore(defaultMenuStore);
        defaultMenuCB.setWidth(150);
        defaultMenuCB.setStyleAttribute("padding-top", "0");
        defaultMenuCB.setTemplate(getTemplate());
        defaultMenuCB.setTypeAhead(true);
        defaultMenuCB.setTriggerAction(ComboBox.TriggerAction.ALL);
        defaultMenuCB.addSelectionChangedListener(new SelectionChangedListener<SubMenuItemModelDefSelection>() {
			@Override
			public void selectionChanged(SelectionChangedEvent<SubMenuItemModelDefSelection> se) {
				// Keeps the identifier of the first selected item, or clears defaultPanel when
				// nothing is selected.
				if (null != defaultMenuCB.getSelection() && !defaultMenuCB.getSelection().isEmpty() && null != defaultMenuCB.getSelection().get(0)) {
					defaultPanel = defaultMenuCB.getSelection().get(0).getIdentifier();
				}else {
					defaultPanel = "";
				}
			}
		});
        // Initial fill for the edited user's login, or for "" when adding.
        setComboDefaultMenu();
     
		// Prefills the form when editing; the password label changes to the new-password text
		// because leaving it empty keeps the password on edit.
		if (null != user) {
			this.login.setValue(user.getLogin());
			this.password.setFieldLabel(constants.passwordNew());
			this.surname.setValue(user.getSurname());
			this.givenname.setValue(user.getGivenname());
			this.personName.setValue(user.getName());
			this.email.setValue(user.getMail());
		}
		main2.add(comboUsers, formData);
		main2.add(defaultMenuCB, formData);
		main2.add(btnPanel);
		repaint();
		main2.layout();
		
		this.layout();
		main.add(main2);
		main.add(cp2);
		add(main);	
	}

	/**
	 * Fetches submenu items for rightUser and puts them in a fresh store. When the result holds
	 * items, it swaps that store into the combo and selects the item whose identifier equals
	 * defaultPanel. A null or empty result leaves the combo's current store and value unchanged.
	 */
	private void setComboDefaultMenu() {
		service.getSubmenuItems(Report.getSessionID(), rightUser,GWT.getModuleBaseURL(), new AsyncCallback<List<SubMenuItemModelDefSelection>>() {
			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			@Override
			public void onSuccess(List<SubMenuItemModelDefSelection> result) {
				defaultMenuStore = new ListStore<SubMenuItemModelDefSelection>();
				if (result != null && !result.isEmpty()) {
					defaultMenuStore.add(result);
					defaultMenuCB.setStore(defaultMenuStore);
					if (!"".equals(defaultPanel)) {
						defaultMenuCB.setValue(defaultMenuStore.findModel("identifier", defaultPanel));
					}
				}
			}
		});
		
	}
	
	/**
	 * JSNI template for the default-menu list items: it shows the {icon} markup before
	 * {translation} and uses {fulltranslation} as the tooltip title.
	 */
	private native String getTemplate() /*-{
	return [
         '<div class="x-combo-list-item" qtitle="{fulltranslation}"><span style="margin-right : ',
	    		//	icons
	    		'{icon}',        		
	    		'</span>{translation}</div>'
	
	    ].join("");
	}-*/;
  /**
   * Creates the cancel and save buttons with their handlers and adds both to the dialog.
   */
  protected void createButtons(){
	  
  	btnCancel = new Button(constants.cancel());
  	btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
  		@Override
  		public void componentSelected(ButtonEvent ce) {
  			setVisible(false);
  		}
  	});
  	btnSave=new Button(constants.save());
  	btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
  		@Override
  		public void componentSelected(ButtonEvent ce) {
  			// validate decides at the end whether the dialog hides; any failed check sets it to
  			// false and keeps the dialog open.
  			boolean validate = true;
  			if (null == user) {
  				// wenn neuer user wird
  				validate = validatingAll();
  				if(validate) {
  					if (hasValue(login) && validate) {
  						if(checkLogin(login.getValue())) {
  							// For the default menu, defaultPanel is sent only when the combo has
  							// both a selection and a value; otherwise "" is sent. The callback
  							// reloads the admin panel's user loader.
  							userService.addUser(Report.getSessionID(), login.getValue(), password.getValue(), givenname.getValue(), surname.getValue(), personName.getValue(), email.getValue(), null, storeRole.getAllItems(), null , null != defaultMenuCB.getSelection() && !defaultMenuCB.getSelection().isEmpty() ? null != defaultMenuCB.getValue() ? defaultPanel :"" : "", PriintSuiteUtils.getAsyncStringOnSuccesLoaderTreeLoad(adminPanel.getLoaderUser(),Boolean.FALSE));
  						}else {
  							PriintSuiteUtils.showInfoMessage("", constants.loginExistsPTA().replace("<loginValue>", login.getValue()));
							validate = false;
  						}
  					}else {
  						PriintSuiteUtils.showInfoMessage("", constants.loginFieldCantBeEmpty());
						validate = false;
  					}
  					
  				}
  			} else {
  				// Edit mode uses the lighter checks, in which an empty password is allowed and
  				// means "keep the current one".
  				validate = validatingOnEditUser();
  				// sonst.
  				if (hasValue(personName) && validate) {
  					// The original login goes first to identify the record, followed by the field
  					// values and all role items with their current crossed flags.
  					userService.editUser(Report.getSessionID(), user.getLogin(), login.getValue(), password !=null ? password.getValue() : "", givenname.getValue(), surname.getValue(),  personName.getValue(), email.getValue(), null, storeRole.getAllItems(), null, null != defaultMenuCB.getSelection() && !defaultMenuCB.getSelection().isEmpty() ? null != defaultMenuCB.getValue() ? defaultPanel :"" : "", PriintSuiteUtils.getAsyncIntegerOnSuccesLoaderTreeLoad(adminPanel.getLoaderUser(),Boolean.FALSE));
  				} else if (validate) {
  					PriintSuiteUtils.showInfoMessage("", constants.personNameCantBeEmpty());
  					validate = false;
  				}
  			}
  			// The dialog hides as soon as the request is sent; it does not wait for the server
  			// reply.
  			if(validate) {
  				setVisible(false);
  			}
  		}
  	});
	this.add(btnSave);
	this.add(btnCancel);
  	
  }
  
  /**
   * Returns false at the first failing check and shows its message. The checks run in this order:
   * the new password's length (only when it is non-empty), a match with the retype (only when the
   * password is non-null), and the email length (only when the email is non-empty).
   */
  private boolean validatingOnEditUser() {
	  if(checkPasswordExistOnUserEdit(password.getValue(), password.getMinLength())) {
			PriintSuiteUtils.showInfoMessage("", constants.fieldMinLengthError().replace("%s1", constants.password()).replace("%s2", String.valueOf(password.getMinLength())));
			return false;
		}else if (null != password.getValue() && !password.getValue().equals(passwordRetype.getValue())) {
			PriintSuiteUtils.showInfoMessage("", constants.passwordsNotSame());
			return false;
		}else if(checkEmail(email.getValue(), email.getMinLength())) {
			PriintSuiteUtils.showInfoMessage("", constants.fieldMinLengthError().replace("%s1", constants.email()).replace("%s2", String.valueOf(email.getMinLength())));
			return false;
		}
	  return true;
  }
  
  /**
   * Add-mode checks, stopping at the first failure: the person name must be present and must not
   * already exist, the password is required with at least its minimum length and must match the
   * retype, and a non-empty email must reach its minimum length.
   */
  private boolean validatingAll() {
	  if(!hasValue(personName)) {
			PriintSuiteUtils.showInfoMessage("", constants.personNameCantBeEmpty());
			return false;
		}else if(!checkPerson(personName.getValue())) {
			PriintSuiteUtils.showInfoMessage("", constants.personExists().replace("<personName>", personName.getValue()));
			return false;
		}else if(checkPasswordExistOnUserAdd(password.getValue(), password.getMinLength())) {
			PriintSuiteUtils.showInfoMessage("", constants.fieldMinLengthError().replace("%s1", constants.password()).replace("%s2", String.valueOf(password.getMinLength())));
			return false;
		}else if (null != password.getValue() && !password.getValue().equals(passwordRetype.getValue())) {
			PriintSuiteUtils.showInfoMessage("", constants.passwordsNotSame());
			return false;
		}else if (null != email.getValue() && !email.getValue().isEmpty() && email.getValue().length() < email.getMinLength()) {
			PriintSuiteUtils.showInfoMessage("", constants.fieldMinLengthError().replace("%s1", constants.email()).replace("%s2", String.valueOf(email.getMinLength())));
			return false;
		}
	  return true;
  }
  
  /**
   * Returns true when the email is invalid. With a minimum of 3, "ab" gives true, while "" and
   * null give false.
   */
  private boolean checkEmail(String email, int minValue) {
	  if(null != email && !email.isEmpty() && email.length() < minValue) {
			return true;
		}
	  return false;
  }
  
  /**
   * Returns true when the password is invalid, which on edit means non-empty but too short. With a
   * minimum of 4, "abc" gives true and "" gives false.
   */
  private boolean checkPasswordExistOnUserEdit(String password, int minValue) {
	  if(null != password && !password.isEmpty() && password.length() < minValue) {
			return true;
		}
	  return false;
  }
  
  /**
   * Returns true when the password is invalid; on add, null also counts as invalid. With a minimum
   * of 4, both null and "abc" give true.
   */
  private boolean checkPasswordExistOnUserAdd(String password, int minValue) {
	  if(null == password || password.length() < minValue) {
			return true;
		}
	  return false;
  }
  
  /**
   * Returns false when some cached person's name equals personName exactly (case-sensitive), and
   * true when the cache is null or empty.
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
   * Returns false when the login is already taken by a cached user, using exact case-sensitive
   * equality.
   */
  private boolean checkLogin(String login) {
  	boolean result = true;
  	if (null != oldUsers && !oldUsers.isEmpty()) {
  		for (UserModel obj : oldUsers) {
  			if (null != obj && obj.getLogin().equals(login)) {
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
	 * Whitespace counts as a value here, so "  " passes.
	 */
	protected boolean hasValue(TextField<String> field) {
		return (field.getValue() != null && field.getValue().length() > 0);
	}
	
	
	// roles
	private void createRoleToolbar() {
		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		// Reloads the role grid for the user currently selected; does nothing while no user is
		// selected.
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				if (null != selectedUser) {
					loaderRole.load(selectedUser);
				}
			}
		});
		toolbarRole.add(refreshButton);
	}
	
	@SuppressWarnings("unchecked")
	private void createRoleTreeGrid() {
		storeRole = new TreeStore<UserModel>();
		ColumnConfig name = new ColumnConfig("login", constants.name(), 100);
		name.setRenderer(new TreeGridCellRenderer());
		CheckColumnConfig check = new CheckColumnConfig("crossed", constants.use(), 30);
		check.setRenderer(cellRenderer);
		check.setToolTip(constants.use());
		ColumnModel cm = new ColumnModel(Arrays.asList(name, check));
		RpcProxy<List<UserModel>> proxy = new RpcProxy<List<UserModel>>() {
			protected void load(Object loadConfig,AsyncCallback<List<UserModel>> callback) {
				// Every load raises the counter and masks the panel; the Load and LoadException
				// listeners below lower it again.
				waitIndex2++;
				cp2.mask(PriintSuiteUtils.getMask());
				service.getAllMarkedRoles(Report.getSessionID(), selectedUser,PriintSuiteUtils.<UserModel> getAsyncList(callback));
			}
		};

		// Roles are a flat list, so no node ever asks to expand for children.
		loaderRole = new BaseTreeLoader<UserModel>(proxy) {
			@Override
			public boolean hasChildren( UserModel parent ) {
				return false;
			}
		};
		loaderRole.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				waitIndex2--;
				if (waitIndex2 == 0) {
					cp2.unmask();
				}
			}
		});
		loaderRole.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				waitIndex2--;
				if (waitIndex2 == 0) {
					cp2.unmask();
				}
			}
		});

		storeRole = new TreeStore<UserModel>(loaderRole);
		// First role load uses the user given to the constructor; selectedUser is reassigned later
		// when the users combo changes.
		loaderRole.load(selectedUser);
		treeRole = new TreeGrid<UserModel>( storeRole, cm );
		treeRole.setBorders( false );
		treeRole.setIconProvider(new ModelIconProvider<UserModel>() {
			
			@Override
			public AbstractImagePrototype getIcon(UserModel model) {
				// The isRole() value "1" marks a role row, which gets the folder icon; any other
				// value marks a user row.
				if("1".equals(model.isRole())) {
				return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
				}
				return PriintSuiteUtils.getTreeIcon("user_small_on.png");
			}
		});
		

		

		treeRole.setSize(300, 360);

		treeRole.setAutoExpandColumn( "login" );
		treeRole.setTrackMouseOver( false );
		treeRole.getTreeView().setForceFit(true);

		cp2.setHeadingText( constants.roles());
		cp2.add(treeRole);
		cp2.setTopComponent(toolbarRole);
	}
	
	/**
	 * As a field initializer, this runs before the constructor body, so it is already set when
	 * createRoleTreeGrid uses it.
	 */
	private GridCellRenderer<UserModel> cellRenderer = new GridCellRenderer<UserModel>() {

		@Override
		public Object render(final UserModel model, String property,
				ColumnData config, int rowIndex, int colIndex,
				ListStore<UserModel> store, Grid<UserModel> grid) {

			Boolean use = model.isCrossed();
			final CheckBox cb = new CheckBox();
			cb.setValue(use);
			// Writes each checkbox change back into the model, so storeRole.getAllItems() on save
			// carries the edited crossed flags.
			cb.addListener(Events.Change, new Listener<BaseEvent>() {
				public void handleEvent(BaseEvent be) {
					model.setCrossed(cb.getValue());
				}
			});
			cb.setStyleAttribute("top", "0px");
			return cb;
		}
	};
	
}
