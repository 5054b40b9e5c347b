/*
 * Builds a login dialog that collects user name, password, project, language, context and a trace
 * flag, pre-filling them from URL parameters and per-port browser cookies. Submitting saves the
 * fields back into cookies, then calls the login service. On success it copies rights into shared
 * PriintSuite state, registers the readable menus and loads the publication-tree context menu
 * through two more asynchronous calls. It also copies session data into Report. A polling timer
 * hides the dialog once three shared "loaded" flags are set or it gives up waiting; a server error
 * or a user id of "0" instead shows a message box that reloads the page.
 */
package com.velmedex.priintsuite.client.widget;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.KeyListener;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.Html;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.ProgressBar;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.layout.ColumnData;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.layout.TableData;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.model.LoginResult;
import com.velmedex.priintsuite.client.model.MenuItemModel;
import com.velmedex.priintsuite.client.model.SubMenuItemModel;
import com.velmedex.priintsuite.client.mvc.MenuController;
import com.velmedex.priintsuite.client.mvc.MenuFolderView;
import com.velmedex.priintsuite.client.widget.framework.Utils;
import com.velmedex.publication.client.model.ContextMenuItemModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.LanguageModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LoginDialog extends Dialog {
    private static final String PRIINT_SUITE_USER_NAME = "priint:suite_userName";
    private static final String FONT_WEIGHT_BOLD = "font-weight:bold;";
    private static final String DE = "de";
    private static final String EN = "en";
	private static final String FR = "fr";
	private static final String JP = "ja";
	private static final String SERVER_EXCEPTION_ERROR_CODE = "ServerException_errorCode";
	private static final String IMPORT = "import";
	private static final String NULL = "null";
	private static final String USER_FIELD_ID = "userInputField"; 
	private static final String PSWD_FIELD_ID = "passwordInputField"; 
	private static final String DB_FIELD_ID = "databaseInputField"; 

    private TextField<String> userName;
    private TextField<String> password;
    private TextField<String> database;
    private Button reset;
    private Button login;
    /**
     * Set from the login result's "id"; "0" after a failed call, and "0" together with a
     * non-import database counts as a wrong user or password in onSuccess.
     */
    private String userid;
    
    /**
     * Value of the "person" URL parameter; when it is present it takes priority over the
     * remembered user-name cookie.
     */
    private String personId = "";
    
    /**
     * Language passed as the locale parameter whenever the page is reloaded, both from the
     * language combo and from the error message boxes after login.
     */
    private LanguageModel	selectedLanguage = null;
    private TextField<String> contextTf;
    private CheckBox traceCb;
    
    /**
    * Reference to Report resource bundle messages .
    */
    private ReportConstants constants = Report.constants;

    /**
	 * Constructor.
	 */
	public LoginDialog() {
		// Every cookie used here is keyed by name plus "|" plus the page port, so on port 8080 the
		// user name lives under "priint:suite_userName|8080" and each port remembers its own
		// values.
		FormData formData = new FormData("100%");
		setBodyBorder(false);
		setIconStyle("icon-app-side");
		setHeadingText(Report.constants.login());
		setWidth(565);
		setHeight(429);
		setHideOnButtonClick(true);
		setLayout(new FormLayout());

		LayoutContainer columnContainer = new LayoutContainer(new ColumnLayout());
		LayoutContainer right = new LayoutContainer(new FormLayout());
		right.setStyleAttribute("paddingRight", "20px");
		right.setStyleAttribute("paddingTop", "20px");
		
		LayoutContainer top = new LayoutContainer(); 
		top.add(new Html("<img src=\""+PriintSuiteUtils.ICON_PREFIX +"title.png\" width=\"565\" height=\"179\" />"), new FormData("100%"));
		add(top, formData);
		
		TableLayout tableLayout = new TableLayout(1);
		tableLayout.setHeight("180px");
		LayoutContainer left = new LayoutContainer(tableLayout);
		TableData tableData = new TableData(); 
		left.add(new Html("<img src=\""+PriintSuiteUtils.ICON_PREFIX+"priint.png\" width=\"170\" height=\"170\" />"), tableData);
		
		Html version = new Html("<p style=\"font-size:11px; margin-left:20px\">" + Report.constants.version() + " " + PriintSuite.getRELEASE() +"</p>");
		
		tableData = new TableData();
		tableData.setVerticalAlign(Style.VerticalAlignment.BOTTOM);
		left.add(version, tableData);
		
		// validating key listener; not attached to any field
		KeyListener kl = new KeyListener() {

			@Override
			public void componentKeyUp(ComponentEvent event) {
				validate();
			}

		};

		// add user

		userName = new TextField();
		userName.setFieldLabel(Report.constants.login());
		userName.setLabelStyle(FONT_WEIGHT_BOLD);
		userName.setId(USER_FIELD_ID);
		
		// The URL value wins over the cookie; the text "undefined" and an empty value are ignored,
		// so the cookie is used instead.
		if (Window.Location.getParameterMap().containsKey("person")) {
        	personId = Window.Location.getParameter("person");
        }
		
		if (!"undefined".equals(personId) && !"".equals(personId)) {
        	userName.setValue(personId);
        } else {
        	if (null != Cookies.getCookie(PRIINT_SUITE_USER_NAME + "|"	+ Window.Location.getPort())) {
        		userName.setValue(Cookies.getCookie(PRIINT_SUITE_USER_NAME + "|" + Window.Location.getPort()));
        	}
        }
		  
		right.add(userName, new FormData("100%"));
		// add password
		password = new TextField();
		password.setPassword(true);
		password.setFieldLabel(Report.constants.password());
		password.setLabelStyle(FONT_WEIGHT_BOLD);
		password.setId(PSWD_FIELD_ID);
		
		// Enter submits only when the project field has raw text, otherwise it shows an info
		// message. Any other key enables or disables login based on the project field alone, not
		// on the password.
		KeyListener passwdKeyListener = new KeyListener(){
			public void componentKeyUp(ComponentEvent event) {
				if  (event.getKeyCode() == KeyCodes.KEY_ENTER) {
					if (!"".equals(database.getRawValue())) {
						onSubmit();
					}
					else{
						PriintSuiteUtils.showInfoMessage("", constants.databaseFieldCantBeEmpty());
					}
				}
				else {
					if (!"".equals(database.getRawValue())) {
						login.enable();
			      	}
					else{
						login.disable();
					}
				}
			}
		};
		password.addKeyListener(passwdKeyListener);
		
		right.add(password, formData);
		
		
		// add database
		database = new TextField();
		database.setFieldLabel(Report.constants.project());
		database.setLabelStyle(FONT_WEIGHT_BOLD);
		database.setValue("");
		database.setId(DB_FIELD_ID);
		
		// A remembered project is restored, and the login button state is recomputed from it; the
		// literal text "null" counts as no project.
		if (Cookies.getCookie("priint:suite_database" + "|"
				+ Window.Location.getPort()) != null) {
			database.setValue(Cookies.getCookie("priint:suite_database"  + "|" 
					+ Window.Location.getPort()));
			if (!"".equals(database.getRawValue()) && !NULL.equalsIgnoreCase(database.getValue())) {
				login.enable();
			}
			else{
				login.disable();
			}
		}
		// Same Enter and enable rules as the password listener, so Enter in either field triggers
		// onSubmit.
		KeyListener dbKeyListener = new KeyListener(){
			public void componentKeyUp(ComponentEvent event) {
				if  (event.getKeyCode() == KeyCodes.KEY_ENTER) {
					if (!"".equals(database.getRawValue())) {
						onSubmit();
					}
					else{
						PriintSuiteUtils.showInfoMessage("", constants.databaseFieldCantBeEmpty());
					}
				}
				else{
					if (!"".equals(database.getRawValue())) {
						login.enable();
					}
					else{
						login.disable();
					}
				}
			}
		};	 
		database.addKeyListener(dbKeyListener);
					
		// Change, KeyUp, KeyDown and KeyPress all re-evaluate the same rule: login is enabled
		// exactly when the project field's raw text is non-empty.
		database.addListener(Events.Change, new Listener<BaseEvent>(){
			@Override
			public void handleEvent(BaseEvent be) {
				if (!"".equals(database.getRawValue())) {
					login.enable();
				}
				else{
					login.disable();
				}
			}});
		
		database.addListener(Events.KeyUp, new Listener<BaseEvent>(){
			@Override
			public void handleEvent(BaseEvent be) {
				if (!"".equals(database.getRawValue())) {
					login.enable();
				}
				else{
					login.disable();
				}
			}});

		database.addListener(Events.KeyDown, new Listener<BaseEvent>(){
			@Override
			public void handleEvent(BaseEvent be) {
				if (!"".equals(database.getRawValue())) {
					login.enable();
				}
				else{
					login.disable();
				}
			}});
		
		database.addListener(Events.KeyPress, new Listener<BaseEvent>(){
			@Override
			public void handleEvent(BaseEvent be) {
				if (!"".equals(database.getRawValue())) {
					login.enable();
				}
				else{
					login.disable();
				}
			}});

		
		
		right.add(database, formData);

		ComboBox<LanguageModel> languageCombo = new ComboBox();
		languageCombo.setFieldLabel(Report.constants.language());
		languageCombo.setLabelStyle(FONT_WEIGHT_BOLD);
		ListStore<LanguageModel> languageStore = new ListStore();

		LanguageModel englishLangModel = new LanguageModel(EN, "English");
		LanguageModel germanLangModel = new LanguageModel(DE, "Deutsch");
		LanguageModel frenchLangModel = new LanguageModel(FR, "Français");
		LanguageModel japaneseLangModel = new LanguageModel(JP, "日本語");
		// German is added first, so it heads the drop-down list.
		languageStore.add(germanLangModel);
		languageStore.add(englishLangModel);
		languageStore.add(frenchLangModel);
		languageStore.add(japaneseLangModel);
		languageCombo.setTriggerAction(ComboBox.TriggerAction.ALL);
		languageCombo.setDisplayField("name");
		// Only "en", "fr" and "ja" are recognised; a missing or any other locale parameter falls
		// back to German. The choice is also pushed to PriintSuite.setLang, which onSubmit later
		// reads as the login locale.
		String localeParam = Window.Location.getParameter("locale");

		if (EN.equals(localeParam)) {
			PriintSuite.setLang(EN);
			languageCombo.setValue(englishLangModel);
			selectedLanguage = englishLangModel;
		}
		else if (FR.equals(localeParam)) {
			PriintSuite.setLang(FR);
			languageCombo.setValue(frenchLangModel);
			selectedLanguage  = frenchLangModel;
		}
		else if (JP.equals(localeParam)) {
			PriintSuite.setLang(JP);
			languageCombo.setValue(japaneseLangModel);
			selectedLanguage  = japaneseLangModel;
		}
		else {
			PriintSuite.setLang(DE);
			languageCombo.setValue(germanLangModel);
			selectedLanguage = germanLangModel;
		}
		languageCombo.setStore(languageStore);
		// Changing the language saves all current field values to cookies before reloading the
		// module page with the new locale, so the reloaded dialog comes back pre-filled.
		languageCombo.addSelectionChangedListener(new SelectionChangedListener<LanguageModel>() {
			public void selectionChanged(SelectionChangedEvent<LanguageModel> se) {
				LanguageModel selectedModel = se.getSelectedItem();
				selectedLanguage =  se.getSelectedItem();

				// 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int, so the seven-day
				// expiry does not overflow.
				Date now = new Date();
	    		long nowLong = now.getTime();
	    		nowLong += (1000 * 60 * 60 * 24 * 7);
				now.setTime(nowLong);  // now add 7 days to it
				Cookies.setCookie("priint:suite_userName"+ "|"
						+ Window.Location.getPort(), userName.getValue(),
						now);
				Cookies.setCookie("priint:suite_database" + "|"
						+ Window.Location.getPort(),
						database.getValue(), now);
				Cookies.setCookie("priint:suite_context" + "|"
						+ Window.Location.getPort(),
						contextTf.getValue(), now);

				Cookies.setCookie("priint:suite_tracking" + "|"
						+ Window.Location.getPort(),
						traceCb.getValue()+"", now);
				//reload the window but specify the language to be used.
				Window.open(GWT.getModuleBaseURL()
						+ "PriintSuite.html?locale=" + selectedModel.getId(),
						"_self", "");
			}
		});

		right.add(languageCombo, formData);
		
		contextTf = new TextField();
		contextTf.setFieldLabel(constants.context());
		contextTf.setLabelStyle(FONT_WEIGHT_BOLD);
		// A missing cookie and a cookie holding the literal text "null" both leave the context
		// empty.
		if (Cookies.getCookie("priint:suite_context" + "|"
				+ Window.Location.getPort()) != null) {
			if (!"null".equals(Cookies.getCookie("priint:suite_context"  + "|" 
					+ Window.Location.getPort()))){
			contextTf.setValue(Cookies.getCookie("priint:suite_context" + "|"
					+ Window.Location.getPort()));
			}else{
				contextTf.setValue("");
			}
		}else{
			contextTf.setValue("");
		}
		right.add(contextTf, formData);
		
		
		LayoutContainer lccheck = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.LEFT));
		lccheck.setStyleAttribute("padding", "0px");
		
		traceCb = new CheckBox();
		traceCb.setLabelStyle("font-size:13px; font-weight:bold;");
		traceCb.setId("tracecb");
		traceCb.setTitle(Report.constants.traceSession());
		traceCb.setFieldLabel(Report.constants.traceSession());
		traceCb.setStyleAttribute("left", "-85px");
		traceCb.setInputStyleAttribute("left", "0px");
		traceCb.setInputStyleAttribute("top", "6px");
		traceCb.setStyleAttribute("top", "0px");
		traceCb.addListener(Events.Change, new Listener<BaseEvent>(){
			@Override
			public void handleEvent(BaseEvent be) {
		}});

	// Boolean.parseBoolean yields true only for "true" in any case; any other stored text,
	// including "null", leaves tracing off.
	if (Cookies.getCookie("priint:suite_tracking"  + "|" 
			+ Window.Location.getPort())!=null){			
		if (!"null".equals(Cookies.getCookie("priint:suite_tracking"  + "|" 
	+ Window.Location.getPort()))){
					traceCb.setValue(Boolean.parseBoolean(Cookies.getCookie("priint:suite_tracking"  + "|" 
					+ Window.Location.getPort())));
		}else{
			traceCb.setValue(false);
		}
	}else{
		traceCb.setValue(false);
	}		

		lccheck.add(traceCb);
		right.add(lccheck, new FormData("80%"));
		
		columnContainer.setStyleAttribute("border", "0px");
		columnContainer.add(left, new ColumnData(.35));
		columnContainer.add(right, new ColumnData(.65));
		ContentPanel mainContainer = new ContentPanel();
		add(columnContainer, formData);

		//Focus on the password field if the username is already filled, otherwise on the username
		if (userName.getValue()!= null && !userName.getValue().isEmpty()){
			setFocusWidget(password);
		}else{
			setFocusWidget(userName);
		}					
	}

	/**
	 * Button creation.
	 */
	protected void createButtons() {
		// Builds the two dialog buttons; login, reset, userName, password and database must exist
		// before blockGUI or the listeners touch them.
		reset = new Button(Report.constants.reset());
		reset.setToolTip(Report.constants.reset());
		reset.addSelectionListener(new SelectionListener<ButtonEvent>() {
			/**
			 * Clean input data.
			 */
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Clears only user name and password; project, context, language and trace keep
				// their values.
				userName.reset();
				password.reset();
				userName.focus();
			}
		});
		
		login = new Button(Report.constants.login());
		login.setToolTip(Report.constants.login());
		// Login starts disabled and is enabled only by the project-field rules and by
		// blockGUI(false).
		login.disable();
		login.addSelectionListener(new SelectionListener<ButtonEvent>() {
			/**
			 * Perform login operation.
			 */
			@Override
			public void componentSelected(ButtonEvent ce) {
				onSubmit();
			}
		});
				
		//add Button
		addButton(reset);
		addButton(login);
	}

	/**
	 * Locks the inputs and buttons while a login request is in flight. Unlocking re-enables login
	 * only when the project value is neither empty nor the text "null".
	 */
	private void blockGUI(boolean block) {
		if (block){
			reset.disable();
			login.disable();
			userName.disable();
			password.disable();
			database.disable();
		}else{
			reset.enable();
			if (!"".equals(database.getValue()) && !NULL.equalsIgnoreCase(database.getValue())) {
				login.enable();
	      	}

			userName.enable();
			password.enable();
			database.enable();
		}
	}

	/**
	 * Progress box and bar shared between onSubmit and its asynchronous callbacks; each submit
	 * replaces them with new instances.
	 */
	private MessageBox box = null;
	private ProgressBar bar = null;
	/**
	 * Saves the fields to cookies, sends validatingPerson, and on success chains the menu and
	 * context-menu requests that set the three loaded flags polled by the timer.
	 */
	private void onSubmit() {
		blockGUI(true);
		box = MessageBox.progress("Please wait", "Login...", "Initializing...");
		bar = box.getProgressBar();
			
		try {
			String localeParam = PriintSuite.getLang();

			// Same seven-day expiry as the language switch; the date is also reused for the
			// session cookie set in onSuccess.
			Date now = new Date();
    		long nowLong = now.getTime();
    		nowLong += (1000 * 60 * 60 * 24 * 7);
			now.setTime(nowLong);  // now add 7 days to it
			Cookies.setCookie(PRIINT_SUITE_USER_NAME + "|"
					+ Window.Location.getPort(), userName.getValue(),
					now);
			Cookies.setCookie("priint:suite_database" + "|"
					+ Window.Location.getPort(), database.getValue(),
					now);
			Cookies.setCookie("priint:suite_context" + "|"
					+ Window.Location.getPort(), contextTf.getValue(),
					now);
			
			Cookies.setCookie("priint:suite_tracking" + "|"
					+ Window.Location.getPort(),
					traceCb.getValue()+"", now);
			     	
		    bar.updateProgress(5, "Validate Person...");
		    
	        // traceCb.getValue() may be null, so it is mapped to false before being passed on.
	        PriintSuite.loginservice.validatingPerson(userName.getValue(), password.getValue(), "", "",
			database.getValue(), "", localeParam, contextTf.getValue(), traceCb.getValue() != null ? traceCb.getValue() : false, false,new AsyncCallback<LoginResult>() {

      
					@Override
					public void onFailure(Throwable caught) {
						// On failure the rights flag is set so any waiting poller is not blocked
						// by it, the user id is reset to "0" and the form is unlocked.
						box.close();
						PriintSuite.setSubMenuRightsLoaded(true);
						Utils.showError("Error",Report.constants.loginFailure());
						Registry.register("userid", "0");
						userid = "0";
						blockGUI(false);
					}

					@Override
					public void onSuccess(LoginResult res) {
						                        
						bar.updateProgress(25, "Validate Person done.");
						
						// The main data map supplies id, login, defaultMenuID, sessionid and the
						// ServerException_* entries read below.
						final HashMap<String, String> loginResult = res.getMainData();
						Registry.register("userid", loginResult.get("id"));
						Registry.register("userName", userName.getValue());
						PriintSuite.setUserName(userName.getValue());
						PriintSuite.setUserId(loginResult.get("id"));
						PriintSuite.setLogin(loginResult.get("login"));
						PriintSuite.setDefaultMenuID(loginResult.get("defaultMenuID"));

						userid = loginResult.get("id");

						final String sessionId = loginResult.get("sessionid");
						PriintSuite.setSessionID(sessionId);
						
							// Rights, menus and context menu are requested only when the server
							// error code is "0"; otherwise the three loaded flags stay as they
							// were and the error box path below is taken.
							if ("0".equals(loginResult.get(SERVER_EXCEPTION_ERROR_CODE))) {
								bar.updateProgress(30, "Configuring Access Rights...");
								
								HashMap<String, RightRecord> hashMapRights = res.getRightData();
								// Each right record is copied into the shared PriintSuite rights
								// map that the menu filter below and other modules look up by
								// right key.
								if (hashMapRights != null && !hashMapRights.isEmpty()) {
									final Set<String> c = hashMapRights.keySet();
									//iterate over key set
									Iterator<String> itr = c.iterator();
									while(itr.hasNext()) {
										String key = itr.next();
										PriintSuite.getSubMenuRights().put(key, hashMapRights.get(key));
										Log.info(key + " = " + hashMapRights.get(key).toString());
									}
								}
								PriintSuite.setSubMenuRightsLoaded(true);
								
								// The menu request uses the session id stored just above; its
								// callbacks run later, independently of the rest of onSuccess.
								PriintSuite.loginservice.getMenuDefinition(PriintSuite.getSessionID(), GWT.getModuleBaseURL(), new AsyncCallback<List<MenuItemModel>>() {

									@Override
									public void onFailure(Throwable caught) {
										PriintSuite.setMainMenuLoaded(true);
										PriintSuiteUtils.invocationErrorHandling(caught);
									}

									@Override
									public void onSuccess(List<MenuItemModel> menuItems) {
										// override defaultMenuID for workflowTask use case
										if (Window.Location.getParameterMap().containsKey("todoId")) {
											Log.info("!!! FORCE OPEN WORKFLOW TASKS PANEL WITH ID " + Window.Location.getParameter("todoId"));
											PriintSuite.setDefaultMenuID("prTasks");
										}
										
										
										if (menuItems != null && !menuItems.isEmpty()) {
											int index = -1;
											for (final MenuItemModel menuModel : menuItems) {
												// A menu is registered only when its own right has
												// read equal to 1 and at least one of its submenus
												// also has a readable right. The default module
												// becomes the menu that owns a readable submenu
												// whose identifier matches the default menu ID.
												if (null != menuModel && PriintSuite.getSubMenuRights().get(menuModel.getRight()) != null && PriintSuite.getSubMenuRights().get(menuModel.getRight()).getRead() == 1 && null != menuModel.getMenus() && !menuModel.getMenus().isEmpty()) {
													Boolean showMenu = false;
													for (SubMenuItemModel subMenuItem : menuModel.getMenus()) {
														if (null != subMenuItem && PriintSuite.getSubMenuRights().get(subMenuItem.getRight()) != null && PriintSuite.getSubMenuRights().get(subMenuItem.getRight()).getRead() == 1) {
															showMenu = true;
															
															if (subMenuItem.getIdentifier().equals(PriintSuite.getDefaultMenuID())){
																	PriintSuite.setDefaultModuleName(menuModel.getIdentifier());
															}
														}	
													}
													// Indices are consecutive over shown menus only:
													// with three menus where the second has no readable
													// submenu, the first gets 0 and the third gets 1.
													if (showMenu) {
														//increment
														index++;
														menuModel.setIndex(index);

														//register menus for roles
														final MenuController controller = new MenuController(menuModel);
														new MenuFolderView(controller, menuModel); 
														PriintSuite.getDispatcher().addController(controller);
														PriintSuite.modules.add(menuModel.getTranslation());
													}
												}
											}
											// When no readable submenu matched the default menu
											// ID, the default module name stays empty and the
											// default menu ID is cleared.
											if (PriintSuite.getDefaultModuleName().equals("")){
												PriintSuite.setDefaultMenuID("");//no default module found, clear the default menu
											}
										}
																			
										PriintSuite.setMainMenuLoaded(true);
									}
								});
								
								// Both callbacks set the context-menu flag, so a failure still
								// lets the timer finish without waiting for its timeout.
								PriintSuite.loginservice.getContextMenuForPublicationTree(PriintSuite.getSessionID(), GWT.getModuleBaseURL(), new AsyncCallback<List<ContextMenuItemModel>>() {

									@Override
									public void onFailure(Throwable caught) {
										PriintSuite.setExtContextMenuLoaded(true);
										PriintSuiteUtils.invocationErrorHandling(caught);
									}

									@Override
									public void onSuccess(List<ContextMenuItemModel> contextMenuItems) {
										PriintSuite.setExtContextMenuLoaded(true);
										Report.setPublicationTreeContextExt(contextMenuItems);
									}
								});
							}
							
							// This block runs whether or not the server reported an error, so
							// Report is filled from the login result in every success case.
							bar.updateProgress(60, "Configuring Subsystems...");
						    
							Registry.register("userid", loginResult.get("id"));
							Registry.register("userName", userName.getValue());
							Report.setUserName(userName.getValue());
							Report.setUserId(loginResult.get("id").toString());
							Report.setLogin(loginResult.get("login").toString());
							Report.setSessionID(loginResult.get("sessionid").toString());
							Report.setModuleName("");
							Report.setPanelName("");
							Report.setSearchDocument("");
							Report.setEntityModelIdentifier(loginResult.get("entitymodelId").toString());
							Report.setClientname(loginResult.get("clientName").toString());
							// The session cookie uses the same per-port key scheme and seven-day
							// expiry as the form cookies.
							Cookies.setCookie("PubServSessID" + "|"
									+ Window.Location.getPort(), Report.getSessionID(), now);
							
							Report.setDbName(database.getValue());
							userid = loginResult.get("id");
							
							// waits until rights and menus are loaded (or timeout), then hides the dialog
							Timer t = new Timer() {
							       
								// Counts 500 ms re-checks; with the initial 2000 ms delay and up
								// to 101 re-schedules, the dialog hides at the latest about 2000 +
								// 101 × 500 = 52,500 ms after scheduling.
								int waits = 0;
								
						        @Override 
						        public void run() {
						        	// Keeps polling while any of the three flags set by the
						        	// rights, menu and context-menu callbacks is still false;
						        	// after the limit it hides anyway and logs which one timed
						        	// out.
						        	if((!PriintSuite.isSubMenuRightsLoaded() || !PriintSuite.isMainMenuLoaded() || !PriintSuite.isExtContextMenuLoaded()) && waits <= 100) {
						           	waits++;
						        	schedule(500); 
						        } else {
						        	hide();
									Log.info("Login Dialog Available Modules = " + PriintSuite.availableModules);
									if (!PriintSuite.isSubMenuRightsLoaded()) {
										Log.info("Warning!!! Menu Rights are not loaded -> timeout!!!" );
									}
									if (!PriintSuite.isMainMenuLoaded()) {
										Log.info("Warning!!! Main Menu  are not loaded -> timeout!!!" );
									}		
									if (!PriintSuite.isExtContextMenuLoaded()) {
										Log.info("Warning!!! Extended ContextMenu are not loaded -> timeout!!!" );
									}
									
									cancel();
								}
						       
						      }
						    };
							// An error box is shown when the server code is not "0", or when the
							// user id is "0" on a database not named "import" (in any case);
							// otherwise the hide timer starts.
							if (("0".equals(userid) && !IMPORT.equalsIgnoreCase(Report.getDbName())) || !"0".equals(loginResult.get(SERVER_EXCEPTION_ERROR_CODE))) {
								if (!"0".equals(loginResult.get(SERVER_EXCEPTION_ERROR_CODE))) {
	
									// This local box is a new message box, separate from the
									// progress-box field that is closed at the end of onSuccess.
									// Its OK callback reloads the page, keeping the selected
									// locale.
									MessageBox box = new MessageBox();
									box.setButtons("ok");
									box.setIcon(MessageBox.ERROR);
									box.setTitleHtml(constants.error() +" ["+loginResult.get("ServerException_serverModule")+"-"+loginResult.get(SERVER_EXCEPTION_ERROR_CODE)+"]");
									box.setMessage(loginResult.get("ServerException_errorMessage").toString());
									Listener<MessageBoxEvent> l = new Listener<MessageBoxEvent>() {  
								        public void handleEvent(MessageBoxEvent ce) {  
								        	if (selectedLanguage != null){
								        		Window.open(GWT.getModuleBaseURL()
														+ "PriintSuite.html?locale=" + selectedLanguage.getId(),
														"_self", "");
								        	}else{
								        		Window.open(GWT.getModuleBaseURL()
														+ "PriintSuite.html",
														"_self", "");
								        	}
								        }  
								      };  
								    box.addCallback(l); 
									box.show();
								}else{ 
								
									MessageBox box = new MessageBox();
									box.setButtons("ok");
									box.setIcon(MessageBox.WARNING);
									box.setTitleHtml(constants.warning());
									box.setMessage(Report.constants.wrongPassAndUser());
									Listener<MessageBoxEvent> l = new Listener<MessageBoxEvent>() {  
								        public void handleEvent(MessageBoxEvent ce) {  
								        	if (selectedLanguage != null){
								        		Window.open(GWT.getModuleBaseURL()
														+ "PriintSuite.html?locale=" + selectedLanguage.getId(),
														"_self", "");
								        	}else{
								        		Window.open(GWT.getModuleBaseURL()
														+ "PriintSuite.html",
														"_self", "");
								        	}
								        }  
								      };  
								    box.addCallback(l); 
									box.show();
								}
							}
							else {
								// On an "import" database a user id of "0" does not count as a
								// failed login, so it reaches this branch too and also shows the
								// 80 percent step.
								t.schedule(2000);
								if (IMPORT.equalsIgnoreCase(Report.getDbName())) {
									bar.updateProgress(80, "Configuring Subsystems done.");
								}
								
							}
							// The form is unlocked and the progress box closed right away; the
							// dialog itself stays visible until the timer hides it or a message
							// box reloads the page.
							blockGUI(false);
							bar.updateProgress(99, "Preparing GUI...");
							box.close();
							
					}
				});

				} catch (Exception e) {
					// Catches only exceptions thrown synchronously while writing cookies or
					// sending the request; errors from the server arrive in onFailure instead.
					Utils.showError("Error",Report.constants.loginFailure());
			}
	}

	/**
	 * True only for a non-null, non-empty value.
	 */
	private boolean hasValue(TextField<String> field) {
		return field.getValue() != null && field.getValue().length() > 0;
	}

	// Enable login only if the UserName, Password (more than 3 characters) and Db fields have values.
	private void validate() {
		// Needs user name, project and a password of at least four characters: "abc" leaves login
		// disabled, "abcd" enables it.
		login.setEnabled(hasValue(userName) && hasValue(password) && password.getValue().length()>3 && hasValue(database));
	}

}
