/*
 * Authenticates the user at start-up, builds the main GXT screen and relays string messages that
 * come from embedded frames. initialize reads URL parameters and port-scoped cookies and picks one
 * of three paths: resume a session id, log in with user, password and database from the URL, or
 * show a login dialog. The first two paths load translations and then call onSubmit1, which
 * validates the person and fills PriintSuite and Report static state. It also registers one
 * controller per visible menu module and, once rights, main menu and context menu are loaded or a
 * poll times out, forwards AppEvents.Init. handleEvent answers Init by building the north, west
 * and center regions of a Viewport and starting a one-minute session check, while static onEvent
 * parses messages whose fields are joined by "<~,~>". logout clears the session cookie, asks for
 * confirmation when child sessions exist, and redirects to the start page.
 */
package com.velmedex.priintsuite.client.mvc;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.desktop.client.Shortcut;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.event.WindowEvent;
import com.extjs.gxt.ui.client.mvc.AppEvent;
import com.extjs.gxt.ui.client.mvc.Controller;
import com.extjs.gxt.ui.client.mvc.Dispatcher;
import com.extjs.gxt.ui.client.mvc.View;
import com.extjs.gxt.ui.client.util.Margins;
import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.Html;
import com.extjs.gxt.ui.client.widget.HtmlContainer;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.ProgressBar;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.AccordionLayout;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.BorderLayoutData;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FlowLayout;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.layout.TableData;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.velmedex.priintsuite.client.AppEvents;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.model.LoginResult;
import com.velmedex.priintsuite.client.model.MenuItemModel;
import com.velmedex.priintsuite.client.model.SubMenuItemModel;
import com.velmedex.priintsuite.client.widget.ChangePasswordDialog;
import com.velmedex.priintsuite.client.widget.FramePanel;
import com.velmedex.priintsuite.client.widget.LoginDialog;
import com.velmedex.priintsuite.client.widget.framework.Utils;
import com.velmedex.publication.client.model.ContextMenuItemModel;
import com.velmedex.publication.client.widget.dialog.DynamicFrameDialog;
import com.velmedex.publication.client.widget.dialog.EntityChooseDialog;
import com.velmedex.publication.client.widget.dialog.MassiveChangeParamDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.UserServiceAsync;
import com.velmedex.report.client.model.LanguageModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is the application's view.
 */
public class AppView extends View {
	/**
	 * Marker looked for inside the server error message; when present, the login error box shows
	 * the session-expired text instead of the raw message.
	 */
	private static final String SESSION_EXPIRED = "<sessionExpired>";
	private static final String SERVER_EXCEPTION_ERROR_MESSAGE = "ServerException_errorMessage";
	private static final String WIDTH = "width";
	private static final String SELF = "_self";
	private static final String LOGOUT_ERROR = "Logout Error";
	private static final String ERROR_IN_LOGOUT = "Error in Logout: ";
	/**
	 * CSS left offset of the center region while the west menu is expanded; it matches the 205
	 * subtracted from the north width in the collapse handlers.
	 */
	private static final String WEST_WIDTH_PX = "205px";
	/**
	 * Cookie names are always suffixed with "|" plus the page port, so each port keeps its own
	 * user, database, locale and session cookies.
	 */
	private static final String PRIINT_SUITE_DATABASE = "priint:suite_database";
	private static final String FR = "fr";
	private static final String PRIINT_SUITE_HTML_LOCALE = "PriintSuite.html?locale=";
	private static final String PRIINT_SUITE_HTML = "PriintSuite.html";
	private static final String LOCALE = "locale";
	private static final String CSSNAME = "cssname";
	private static final String PUB_SERV_SESS_ID = "PubServSessID";
	private static final String PERSONNAME = "personname";
	private static final String LOGIN = "login";
	private static final String SESSIONID = "sessionid";
	private static final String FALSE = "false";
	private static final String TRUE = "true";
	private static final String TABNAME = "tabname";
	private static final String SEARCHDOCUMENTNAME = "searchdocumentname";
	private static final String PANEL = "panel";
	private static final String MODULE = "module";
	private static final String TRACE = "trace";
	private static final String CONTEXT = "context";
	private static final String DB = "db";
	private static final String PWRD_FIELD = "password";
	private static final String USER = "user";
	private static final String VIEWPORT = "viewport";
	private ReportConstants constants = Report.constants;
	/**
	 * Treated as "no value", together with "" and "null", by checkIfundefinedOrEmpty.
	 */
	private static final String UNDEFINED ="undefined";

	/**
	 * Registry keys under which initUI publishes the west menu panel and the center container.
	 */
	public static final String WEST_PANEL = "west";
	public static final String CENTER_PANEL = "center";
	/**
	 * Looked up once, when the view is constructed, so a service must already be registered under
	 * "userservice" at that point; logout calls it.
	 */
	private final UserServiceAsync userService = (UserServiceAsync) Registry
	.get("userservice");
	private Viewport vp;
	private ContentPanel west;
	private LayoutContainer center;
	private LayoutContainer north;
	private TableData td1;
	private TableData td;
	private TableLayout tl;
	private BorderLayoutData data;
	private LayoutContainer left;
	private MessageBox box;
	private int index = 0;
	/**
	 * Message body that is resent to the frame through sendEvent on ApplicationLoaded,
	 * AddRootPublicationEvent and ModalDialogBeforeCloseEvent; it is static and set from outside
	 * through setFirstEventBody.
	 */
	private static String firstEventBody = "";
	/**
	 * Becomes true when an ApplicationLoaded message arrives in onEvent; nothing shown here resets
	 * it.
	 */
	private static boolean isFrameLoad = Boolean.FALSE;
	/**
	 * Collapsed state of the west menu, toggled by the collapse button and read by the west and
	 * center resize listeners to choose between 40 px and llcWidth layouts.
	 */
	private boolean isCollapse = Boolean.FALSE;
	/**
	 * Width restored when the menu is expanded; it is refreshed from llc's current width each time
	 * the menu is collapsed.
	 */
	private int llcWidth = 200;
	private LayoutContainer llc;
	private LayoutContainer lc;
	/**
	 * Locale read by initializeWithDataFromRequest from the URL or, failing that, from the
	 * port-scoped locale cookie, then passed to onSubmit1.
	 */
	private String localeParam;
	private static FramePanel framePanel;
	private static LayoutContainer containerFramePanel;

	public static boolean isFrameLoad() {
		return isFrameLoad;
	}

	public static void setFrameLoad(boolean isFrameLoad) {
		AppView.isFrameLoad = isFrameLoad;
	}

	public static String getFirstEventBody() {
		return firstEventBody;
	}

	public static void setFirstEventBody(String firstEventBody) {
		AppView.firstEventBody = firstEventBody;
	}

	/**
	 * Returns the field at index, or "" when the message has fewer fields. Example:
	 * "ValueSet<~,~>a<~,~>b" gives "b" for index 2 and "" for index 6.
	 */
	private static String getEventPart(String eventData, int index) {
		String result = "";
		List<String> splitted = parseEvent(eventData);
		if (splitted != null && !splitted.isEmpty()) {
			if (splitted.size() > index)
				result = splitted.get(index);
		}
		return result;
	}

	/**
	 * String.split drops trailing empty fields, so "A<~,~>" yields only ["A"]; the returned list
	 * is the fixed-size Arrays.asList view.
	 */
	private static List<String> parseEvent(String eventData) {
		List<String> result = null;
		String[] splitted = eventData.split("<~,~>");
		result = Arrays.asList(splitted);
		return result;
	}

	public AppView(Controller controller) {
		super(controller);
	}
	/**
	 * Sets a global flag on the host window; initUI calls this last, after the viewport is
	 * attached to the page.
	 */
	public native void initJS() /*-{
		$wnd.STARTUP_HAS_ENDED = true;
	}-*/;
	/**
	 * Forwards the string to a page-level JavaScript function named sendEvent, which must exist on
	 * the host window.
	 */
	public native static void sendEvent(String eventData) /*-{

			$wnd.sendEvent(eventData);

	}-*/;
	/**
	 * Login inputs filled by initialize from URL parameters or cookies; onSubmit1 may replace user
	 * with the login returned by the server.
	 */
	private String user = "";
	private String pass = "";
	private String database = "";
	private String lang;
	private static final String DE = "de";
	private static final String PL = "pl";
	private static final String EN = "en";
	private static final String JP = "ja";
	private static final String PRIINT_SUITE_USER_NAME = "priint:suite_userName";
	private ProgressBar bar = null;
	/**
	 * Set to the server's id on success and to "0" when the login call fails; onSubmit1 treats "0"
	 * as wrong credentials unless the database is "import".
	 */
	protected String userid;
	private static final String SERVER_EXCEPTION_ERROR_CODE = "ServerException_errorCode";
	private static final String IMPORT = "import";
	/**
	 * One model per supported locale; setSelectedLanguage picks one, and its id is appended to the
	 * start-page URL when a login error box is confirmed.
	 */
	private LanguageModel englishLangModel = new LanguageModel("en", "English");
	private LanguageModel germanLangModel = new LanguageModel("de", "Deutsch");
	private LanguageModel polishLangModel = new LanguageModel("pl", "Polski");
	private LanguageModel frenchLangModel = new LanguageModel("fr", "Français");
	private LanguageModel japaneseLangModel = new LanguageModel("ja", "日本語");
	private LanguageModel selectedLanguage = null;
	/**
	 * Optional URL parameters copied in initializeWithDataFromRequest; trace equal to "yes",
	 * ignoring case, turns the tracking flag on for the login call and its cookie.
	 */
	private String context = "";
	private String trace = "no";
	private String module = "";
	private String panel = "";
	private String searchDoc = "";
	private ContentPanel cp;
	private LayoutContainer menullc;
	/**
	 * Dialogs registered by other code through the static setters; onEvent hides and clears them
	 * when matching frame messages arrive.
	 */
	private static EntityChooseDialog entityChooseDialog = null;
	private static DynamicFrameDialog planningDialog = null;
	private static MassiveChangeParamDialog massiveDialog = null;

	/**
	 * Dispatches on the first field of the message; any name not listed here is ignored.
	 */
	public static void onEvent(String data) {
		if ("ApplicationLoaded".equals(getEventPart(data, 0))) {
			isFrameLoad = Boolean.TRUE;
			// Field 2 tells whether the frame was opened as a dialog; only a frame that was not
			// opened as a dialog gets firstEventBody sent back.
			if(!openedAsDialog(getEventPart(data, 2))){
				Log.info("ApplicationLoaded");
				sendEvent(firstEventBody);
			}else{
				Log.info("ApplicationLoaded not sent, P&B opened in dialog");
			}
		} else if ("ValueSet".equals(getEventPart(data, 0))) {
			// Fields 1 to 5 are copied into the dialog's type parameter value; a missing field is
			// copied as "".
			if (null != getEntityChooseDialog()) {
				getEntityChooseDialog().getTypeParamValue().setIdentifier(
						getEventPart(data, 1));
				getEntityChooseDialog().getTypeParamValue().setEntityID(
						getEventPart(data, 2));
				getEntityChooseDialog().getTypeParamValue().setLabel(
						getEventPart(data, 3));
				getEntityChooseDialog().getTypeParamValue().setModelIdentifier(
						getEventPart(data, 4));
				getEntityChooseDialog().getTypeParamValue().setRecordStringID(
						getEventPart(data, 5));
				getEntityChooseDialog().hide();
				// Clearing the reference makes a repeated ValueSet a no-op until another dialog is
				// registered.
				setEntityChooseDialog(null);
			}
		} else if ("AddRootPublicationEvent".equals(getEventPart(data, 0))) {
			sendEvent(firstEventBody);
		} else if ("ModalDialogBeforeCloseEvent".equals(getEventPart(data, 0))) {
			sendEvent(firstEventBody);
		} else if ("ModalDialogCloseEvent".equals(getEventPart(data, 0))) {
			// Every dialog that is currently registered is hidden and cleared, not just one of
			// them.
			Log.info("ModalDialogCloseEvent from PriintSuite");
			if (null != getPlanningDialog()) {
				getPlanningDialog().hide();
				setPlanningDialog(null);
			}
			if (null != getMassiveDialog()) {
				getMassiveDialog().hide();
				setMassiveDialog(null);
			}
			if (null != getEntityChooseDialog()) {
				getEntityChooseDialog().hide();
				setEntityChooseDialog(null);
			}
		} else if ("OpenSuitePanelEvent".equals(getEventPart(data,0))) {
				Log.info("OpenSuitePanelEvent in PriintSuite");
				// Fields after the first are key/value pairs; see getParametersFromEventData.
				openPanel(getParametersFromEventData(data));
		}
	}

	/**
	 * True only when the text splits on "=" into exactly two parts and the second is not blank.
	 * Examples: "dialog=plan" gives true, "dialog=" splits into ["dialog"] and gives false, and
	 * "a=b=c" gives false. Null and "" also give false.
	 */
	private static boolean openedAsDialog(String dialog) {
		if (dialog != null) {
			String[] array = dialog.split("=");
			return array.length == 2 && !array[1].trim().isEmpty();
		}
		return false;
	}

	/**
	 * Skips field 0, the event name, and splits each later field on "<:>"; fields that do not give
	 * exactly two parts are dropped, and a repeated key keeps its last value. Example:
	 * "OpenSuitePanelEvent<~,~>priintSuitePanel<:>whiteboard<~,~>x" gives
	 * {priintSuitePanel=whiteboard}.
	 */
	private static Map<String, String> getParametersFromEventData(String data) {
		Map<String, String> result = new HashMap<String, String>();
		String[] eventParts = data.split("<~,~>");
		if (null != eventParts && eventParts.length > 0) {
			for (int i = 1; i  < eventParts.length; i++) {
				String eventPart = eventParts[i];
				String[] partsOfEventPart = eventPart.split("<:>");
				if (null != partsOfEventPart && partsOfEventPart.length == 2) {
					result.put(partsOfEventPart[0], partsOfEventPart[1]);
					Log.info("key:" + partsOfEventPart[0] + ":Value:" + partsOfEventPart[1]);
				}
			}
		}
		return result;
	}
	private static void openPanel(Map<String, String> parameters){
		// A missing panel key becomes "", which falls into the unsupported branch.
		String panelName = parameters.containsKey("priintSuitePanel") ? parameters.get("priintSuitePanel"): "";
		// All three accepted panel names are handled by the publications menu view.
		if ("SubMenu_Publications_CometTree".equals(panelName) || "Submenu_Planning_Briefing".equals(panelName)) {
			openPanelInPublicationMenu(parameters);
		} else if ("whiteboard".equals(panelName)) {
			openPanelInPublicationMenu(parameters);
		}else{
			Log.info("Unsuported panel:" +panelName);
		}
	}

	private static void openPanelInPublicationMenu(Map<String, String> parameters) {
		// If nothing is registered under "menu_publications", the request is dropped without a
		// message.
		MenuFolderView menuFolderView = (MenuFolderView)Registry.get("menu_publications");
		if(null != menuFolderView){
			menuFolderView.openPanel(parameters);
		};
	}

	/**
	 * Picks a start path. It resumes the session when the session cookie is set, a database is
	 * known and neither user nor password came from the URL. It does a credential login when user,
	 * password and database all came from the URL, and shows the login dialog otherwise.
	 */
	protected void initialize() {
		module = "";
		panel = "";
		searchDoc = "";
		user = "";
		if (Window.Location.getParameterMap().containsKey(USER)) {
			user = Window.Location.getParameter(USER);
		}
		if (Window.Location.getParameterMap().containsKey(PWRD_FIELD)) {
			pass = Window.Location.getParameter(PWRD_FIELD);
		}
		if (Window.Location.getParameterMap().containsKey(DB)) {
			database = Window.Location.getParameter(DB);
		}
		// The session id cookie is port-scoped like the others; it may be null when the cookie is
		// absent.
		String sessionID = Cookies.getCookie(PUB_SERV_SESS_ID + "|" + Window.Location.getPort());
		// Without a usable database parameter, the database cookie saved by a previous onSubmit1
		// is used, unless the session cookie is "undefined" or "".
		if ((database == null || database.isEmpty() || database.equals(UNDEFINED)) && !UNDEFINED.equals(sessionID) && !"".equals(sessionID)) {
			database = null !=  Cookies.getCookie( PRIINT_SUITE_DATABASE + "|" + Window.Location.getPort()) ?  Cookies.getCookie( PRIINT_SUITE_DATABASE + "|" + Window.Location.getPort()): "";
		}
		// The password is logged as-is only when it counts as empty; any real value is logged as
		// "***".
		Log.info("pass:" + (checkIfundefinedOrEmpty(pass) ? pass : "***") + "|");
		Log.info("sessionID:" + sessionID + "|");
		Log.info("database:" + database + "|");
		Log.info("user:" + user + "|");
		// sessionID is null-checked explicitly because checkIfundefinedOrEmpty returns false for
		// null.
		if (sessionID != null && !checkIfundefinedOrEmpty(sessionID) && !checkIfundefinedOrEmpty(database)
				&& checkIfundefinedOrEmpty(pass) && checkIfundefinedOrEmpty(user)) {
			if (user == null || user.isEmpty() || user.equals(UNDEFINED)) {
				// When resuming a session without a user parameter, the user name falls back to
				// the cookie written at the last login, or "".
				user = null != Cookies.getCookie( PRIINT_SUITE_USER_NAME + "|" + Window.Location.getPort()) ?  Cookies.getCookie( PRIINT_SUITE_USER_NAME + "|" + Window.Location.getPort()): "";
			}
			initializeWithDataFromRequest(sessionID);
		} else if (!checkIfundefinedOrEmpty(user) && !checkIfundefinedOrEmpty(pass)  && !checkIfundefinedOrEmpty(database)) {
			initializeWithDataFromRequest(null);
		}else{
			initializeByLoginDialog();
		}
	}
	/**
	 * Returns false for null, because each equals call is made on a constant; callers must check
	 * null themselves.
	 */
	private boolean checkIfundefinedOrEmpty(String toCheck){
		return  UNDEFINED.equals(toCheck) || "".equals(toCheck) || "null".equals(toCheck);
	}
	/**
	 * The login dialog is shown only after translations arrive. Closing it either reloads the
	 * start page, when the user has no available modules, or forwards Init; onSubmit1 is not used
	 * on this path.
	 */
	private void initializeByLoginDialog() {
		String localeParam = Window.Location.getParameter(LOCALE);
		setSelectedLanguage(localeParam);
		PriintSuite.loginservice.getMapOfTranslations(
				PriintSuite.getLang(), new AsyncCallback<Map<String, String>>() {

					public void onFailure(Throwable error) {
						PriintSuiteUtils.invocationErrorHandling(error);
					}

					@Override
					public void onSuccess(Map<String, String> translations) {
						PriintSuite.setTranslation(translations);
						LoginDialog dialog = new LoginDialog();
						dialog.setClosable(false);
						dialog.setResizable(false);
						dialog.addListener(Events.Hide,
								new Listener<WindowEvent>() {
							@Override
							public void handleEvent(WindowEvent be) {
								if (PriintSuite.availableModules <= 0) {
									box = new MessageBox();
									box.setButtons(MessageBox.OK);
									box.setIcon(MessageBox.ERROR);
									box.setTitleHtml(constants.login());
									box.setMessage(constants.user()
											+ " "
											+ PriintSuite.getUserName()
											+ " "
											+ constants
											.hasNotAnyRightsForPSM()
											+ "\n"
											+ constants
											.contactAdministratorToSolve());

									Listener<MessageBoxEvent> l = new Listener<MessageBoxEvent>() {
										public void handleEvent(
												MessageBoxEvent ce) {
									    	// "_self" replaces the current page with the start
									    	// page, restarting the application.
									    	Window.open(GWT.getModuleBaseURL() + PRIINT_SUITE_HTML, SELF, "");
										}
									};
									box.addCallback(l);
									box.show();
								} else {
									Log.info("AppView available modules = "
											+ PriintSuite.availableModules);
									Dispatcher.forwardEvent(AppEvents.Init);
								}
							}
						});
						dialog.show();
					}
				});
	}

	/**
	 * A null sessionID makes onSubmit1 log in with user, password and database; a non-null one
	 * resumes that session.
	 */
	private void initializeWithDataFromRequest(String sessionID) {
		Log.info("user:" + user + "|sessionId:" + sessionID + "|");
		localeParam = Window.Location.getParameter(LOCALE);
		if (localeParam == null)
			localeParam = Cookies.getCookie(LOCALE + "|" + Window.Location.getPort());
		setSelectedLanguage(localeParam);
		PriintSuite.loginservice.getMapOfTranslations(
				PriintSuite.getLang(), new AsyncCallback<Map<String, String>>() {
					public void onFailure(Throwable error) {
						PriintSuiteUtils.invocationErrorHandling(error);
					}
					@Override
					public void onSuccess(Map<String, String> translations) {
						PriintSuite.setTranslation(translations);
						if (Window.Location.getParameterMap().containsKey(CONTEXT)) {
							context = Window.Location.getParameter(CONTEXT);
						}
						if (Window.Location.getParameterMap().containsKey(TRACE)) {
							trace = Window.Location.getParameter(TRACE);
						}
						// Nested checks: panel is read only when module is given, the search
						// document only for the "documents" and "documentdetails" panels, and the
						// tab name only for "documents".
						if (Window.Location.getParameterMap().containsKey(MODULE)) {
							module = Window.Location.getParameter(MODULE);
							Report.setModuleName(module);
							if (Window.Location.getParameterMap().containsKey(PANEL)) {
								panel = Window.Location.getParameter(PANEL);
								Report.setPanelName(panel);
								if (Report.getPanelName().equals("documents")
										|| Report.getPanelName().equals("documentdetails")) {
									if (Window.Location.getParameterMap().containsKey(SEARCHDOCUMENTNAME)) {
										searchDoc = Window.Location.getParameter(SEARCHDOCUMENTNAME);
										Report.setSearchDocument(searchDoc);
									}
									if (Report.getPanelName().equals("documents")) {
										if (Window.Location.getParameterMap().containsKey(TABNAME)) {
											Report.setTabName(Window.Location.getParameter(TABNAME));
										}
									}
								}
							}
						}
						// Runs only after translations have loaded; if that call fails, only the
						// error handler runs and no login is attempted.
						onSubmit1(sessionID , localeParam);
					}
				});

	}
	/**
	 * Any locale other than en, de, fr, pl or ja, including null, falls back to German.
	 */
	private void setSelectedLanguage(String localeParam) {
		if (EN.equals(localeParam)) {
			PriintSuite.setLang(EN);
			selectedLanguage = englishLangModel;
		} else if(DE.equals(localeParam)){
			PriintSuite.setLang(DE);
			selectedLanguage = germanLangModel;
		}else if(FR.equals(localeParam)){
			PriintSuite.setLang(FR);
			selectedLanguage = frenchLangModel;
		}else if(PL.equals(localeParam)){
			PriintSuite.setLang(PL);
			selectedLanguage = polishLangModel;
		}else if(JP.equals(localeParam)){
			PriintSuite.setLang(JP);
			selectedLanguage = japaneseLangModel;
		}else {
			PriintSuite.setLang(DE);
			selectedLanguage = germanLangModel;
			localeParam = DE;
		}
	}
	/**
	 * Shows a progress box and saves the login cookies, then calls validatingPerson in one of two
	 * forms. The callback fills PriintSuite, Registry and Report, starts menu and context-menu
	 * loading, and either shows an error box or schedules the wait timer that forwards Init.
	 */
	protected void onSubmit1(String sessionID , String localeParam) {
		box = MessageBox.progress("Please wait", "Login...", "Initializing...");
		bar = box.getProgressBar();
		try {
			Date now = new Date();
			long nowLong = now.getTime();
			// Cookie expiry is one week ahead: 7 * 24 * 3600 * 1000 = 604,800,000 ms, computed as
			// a long.
			nowLong += (7 * 24 * 3600 * 1000L);
			now.setTime(nowLong);
			// Written before validation; initialize reads the user and database cookies back on
			// the next start.
			Cookies.setCookie(PRIINT_SUITE_USER_NAME + "|" + Window.Location.getPort(), user, now);
			Cookies.setCookie(PRIINT_SUITE_DATABASE + "|" + Window.Location.getPort(), database, now);
			Cookies.setCookie("priint:suite_context" + "|" + Window.Location.getPort(), context, now);
			Cookies.setCookie("priint:suite_tracking" + "|" + Window.Location.getPort(), "yes".equalsIgnoreCase(trace)?"true":"false", now);
			bar.updateProgress(5, constants.validatePerson() + "...");
			AsyncCallback<LoginResult> callbackForLoginResult = new AsyncCallback<LoginResult>() {
				// Marks rights as loaded and stores userid "0"; no timer is scheduled and Init is
				// not forwarded, so only the error is shown.
				public void onFailure(Throwable caught) {
					box.close();
					PriintSuite.setSubMenuRightsLoaded(true);
					Utils.showError("Error", Report.constants.loginFailure());
					Registry.register("userid", "0");
					userid = "0";
				}

				@SuppressWarnings("unchecked")
				public void onSuccess(LoginResult res) {
          // Progress runs 5, 25, 30, 60, optionally 80, then 99 before the box closes.
          bar.updateProgress(25, constants.validatePersonDone());
          final HashMap<String, String> loginResult = res.getMainData();
          // The server's login, when present, replaces the name typed or passed in the URL, and
          // the user cookie is rewritten with it below.
          user = loginResult.containsKey(LOGIN) ? loginResult.get(LOGIN) : user;
					Registry.register("userid", loginResult.get("id"));
					Registry.register("userName", user);
					PriintSuite.setUserName(user);
					PriintSuite.setUserId(loginResult.get("id"));
					PriintSuite.setLogin(loginResult.get(LOGIN));
					userid = loginResult.get("id");
					Cookies.setCookie(PRIINT_SUITE_USER_NAME + "|" + Window.Location.getPort(), user, now);
					PriintSuite.setDefaultMenuID(loginResult.get("defaultMenuID"));
					PriintSuite.setSessionID(loginResult.get(SESSIONID));
					// Rights and menus are loaded only for error code "0"; any other code goes to
					// the error box further down.
					if ("0".equals(loginResult.get(SERVER_EXCEPTION_ERROR_CODE))) {
						bar.updateProgress(30, constants.configuringAccessRights() + "...");
						HashMap<String, RightRecord> hashMapRights = res.getRightData();
						if (hashMapRights != null && !hashMapRights.isEmpty()) {
							// Each right is copied into the shared PriintSuite map by key,
							// overwriting any earlier entry with the same key.
							Set<String> c = hashMapRights.keySet();
							Iterator<String> itr = c.iterator();
							while (itr.hasNext()) {
								String key = itr.next();
								PriintSuite.getSubMenuRights().put(key, hashMapRights.get(key));
							}
						}
						// Set after the copy so that the wait timer sees a complete rights map.
						PriintSuite.setSubMenuRightsLoaded(true);
								PriintSuite.loginservice.getMenuDefinition(PriintSuite.getSessionID(), GWT.getModuleBaseURL(),
												new AsyncCallback<List<MenuItemModel>>() {
											public void onFailure(Throwable error) {
												PriintSuite.setMainMenuLoaded(true);
												PriintSuiteUtils.invocationErrorHandling(error);
											}

											public void onSuccess(List<MenuItemModel> menuItems) {
												if (Window.Location.getParameterMap().containsKey("todoId")) {
												    Log.info("!!! FORCE OPEN WORKFLOW TASKS PANEL WITH ID " + Window.Location.getParameter("todoId"));
												    PriintSuite.setDefaultMenuID("prTasks");
												}
												// A module is shown only when its own right has read
												// = 1 and at least one submenu's right has read = 1.
												// Shown modules are numbered from 0: with A
												// unreadable and B and C readable, B gets 0 and C
												// gets 1.
												if (null != menuItems && !menuItems.isEmpty()) {
													int index = -1;
													boolean showMenu = Boolean.FALSE;
													for (MenuItemModel menuModel : menuItems) {
														if (null != menuModel
																&& PriintSuite.getSubMenuRights().get(menuModel.getRight()) != null
																&& PriintSuite.getSubMenuRights().get(menuModel.getRight()).getRead().intValue() == 1
																&& null != menuModel.getMenus()
																&& !menuModel.getMenus().isEmpty()) {
															// Reset for each module so a readable submenu in an
															// earlier module does not make this one visible.
															showMenu = Boolean.FALSE;
															for (SubMenuItemModel subMenuItem : menuModel.getMenus()) {
																if (null != subMenuItem
																		&& PriintSuite.getSubMenuRights().get(subMenuItem.getRight()) != null
																		&& PriintSuite.getSubMenuRights()
																		.get(subMenuItem.getRight())
																		.getRead()
																		.intValue() == 1) {
																	showMenu = Boolean.TRUE;
																	// If several shown submenus match the default id,
																	// the module of the last one wins.
																	if (subMenuItem.getIdentifier().equals(
																			PriintSuite.getDefaultMenuID())) {
																		PriintSuite.setDefaultModuleName(menuModel.getIdentifier());
																	}
																}
															}

															if (showMenu) {
																index = index + 1;
																menuModel.setIndex(index);
																MenuController controller = new MenuController(menuModel);
																// The view object is not stored here; only the
																// controller is added to the dispatcher.
																new MenuFolderView(controller, menuModel);
																PriintSuite.getDispatcher().addController(controller);
																PriintSuite.modules.add(menuModel.getTranslation());
															}
														}
													}
													// If no visible module contains the default submenu,
													// the default menu id is cleared.
													if (PriintSuite.getDefaultModuleName().equals("")) {
														PriintSuite.setDefaultMenuID("");
													}
												}
												// Set on success even for a null or empty list, and
												// on failure, so the wait timer never stalls on this
												// flag.
												PriintSuite.setMainMenuLoaded(true);
											}
										});

						PriintSuite.loginservice
						.getContextMenuForPublicationTree(
								PriintSuite.getSessionID(),
								GWT.getModuleBaseURL(),
								new AsyncCallback<List<ContextMenuItemModel>>() {
									public void onFailure(Throwable error) {
										// Set on both outcomes so that a failed context-menu
										// request does not hold the wait timer until its timeout.
										PriintSuite.setExtContextMenuLoaded(true);
										PriintSuiteUtils.invocationErrorHandling(error);
									}
									public void onSuccess(List<ContextMenuItemModel> contextMenuItems) {
										PriintSuite.setExtContextMenuLoaded(true);
										Report.setPublicationTreeContextExt(contextMenuItems);
									}
								});
					}
          // Runs whatever the error code was, so Report and Registry are filled even when an error
          // box follows.
          bar.updateProgress(60, constants.configuringSubsystems() + "...");
          Registry.register("userid", loginResult.get("id"));
          Registry.register("userName", user);
          Report.setUserName(user);
          Report.setUserId(loginResult.get("id").toString());
          Report.setLogin(loginResult.get(LOGIN).toString());
          Report.setSessionID(loginResult.get(SESSIONID).toString());
          Report.setEntityModelIdentifier(loginResult.get("entitymodelId"));
          Report.setClientname(loginResult.get("clientName"));
          // When the server session differs from the stored session cookie, the cookie is blanked
          // rather than replaced.
          if (!Report.getSessionID().equals(Cookies.getCookie(PUB_SERV_SESS_ID + "|" + Window.Location.getPort()))) {
            Cookies.setCookie(PUB_SERV_SESS_ID + "|" + Window.Location.getPort(), "");
          }
          Report.setDbName(database);
          userid = loginResult.get("id");
          // First runs 2 s after scheduling, then polls every 500 ms while any flag is unset.
          // waits goes from 0 to 101, so there are at most 101 retries, about 52.5 s in all. After
          // that Init is forwarded anyway, with a warning logged for each flag still unset.
          final Timer t = new Timer() {
            int waits = 0;
            public void run() {
              // wait until rights, main menu and context menu are loaded, or time out
              if ((waits <= 100) &&
                  (!PriintSuite.isSubMenuRightsLoaded() || !PriintSuite.isMainMenuLoaded() || !PriintSuite
                      .isExtContextMenuLoaded())) {
                waits++;
                schedule(500);
              } else {
                Log.info("onSubmit1 Available Modules = "
                    + PriintSuite.availableModules);
                if (!PriintSuite.isSubMenuRightsLoaded()) {
                  Log.info("Warning!!! Menu Rights are not loaded -> timeout!!!");
                }
                if (!PriintSuite.isMainMenuLoaded()) {
                  Log.info("Warning!!! Main Menu  are not loaded -> timeout!!!");
                }
                if (!PriintSuite.isExtContextMenuLoaded()) {
                  Log.info("Warning!!! Extended ContextMenu are not loaded -> timeout!!!");
                }
                Dispatcher.forwardEvent(AppEvents.Init);
                cancel();
              }
            }
          };
          // && binds tighter than ||: the error branch runs when the error code is not "0", or
          // when userid is "0" and the database is not "import". Example: code "0", userid "0",
          // database "IMPORT" goes to the timer branch.
          if (("0".equals(userid))
              && !IMPORT.equalsIgnoreCase(Report.getDbName())
              || !"0".equals(loginResult.get(SERVER_EXCEPTION_ERROR_CODE))) {
            if (!"0".equals(loginResult.get(SERVER_EXCEPTION_ERROR_CODE))) {
              final MessageBox boxIn = new MessageBox();
              boxIn.setButtons(MessageBox.OK);
              boxIn.setIcon(MessageBox.ERROR);
              // The title is left empty for an expired session; otherwise it reads error
              // [module-code].
              boxIn
              .setTitleHtml(
                  loginResult.get(SERVER_EXCEPTION_ERROR_MESSAGE)
                  .contains(SESSION_EXPIRED) ? ""
                      : (constants.error() + " [" + loginResult
                          .get("ServerException_serverModule")
                          + "-" + loginResult.get(SERVER_EXCEPTION_ERROR_CODE) + "]"));
              boxIn
              .setMessage(loginResult.get(SERVER_EXCEPTION_ERROR_MESSAGE).contains(SESSION_EXPIRED) ?
                  Report.constants.sessionExpiredLogin()
                  : loginResult.get(SERVER_EXCEPTION_ERROR_MESSAGE)
                  .toString());

              // Confirming the box reloads the start page, with the chosen locale when one is set.
              Listener<MessageBoxEvent> l = new Listener<MessageBoxEvent>() {
                public void handleEvent(MessageBoxEvent ce) {
							if(selectedLanguage != null)
								Window.open(GWT.getModuleBaseURL() + PRIINT_SUITE_HTML_LOCALE + selectedLanguage.getId(), SELF, "");
							else
						    	Window.open(GWT.getModuleBaseURL() + PRIINT_SUITE_HTML, SELF, "");
                }
              };
              boxIn.addCallback(l);
              boxIn.show();
            } else {
              final MessageBox boxIn = new MessageBox();
              boxIn.setButtons(MessageBox.OK);
              boxIn.setIcon(MessageBox.WARNING);
              boxIn.setTitleHtml(constants.warning());
              boxIn.setMessage(Report.constants.wrongPassAndUser());
              Listener<MessageBoxEvent> l = new Listener<MessageBoxEvent>() {
                public void handleEvent(MessageBoxEvent ce) {
                  if(null != selectedLanguage)
                	  Window.open(GWT.getModuleBaseURL()+ PRIINT_SUITE_HTML_LOCALE + selectedLanguage.getId() , SELF, "");
                  else
                	  Window.open(GWT.getModuleBaseURL()+ PRIINT_SUITE_HTML , SELF, "");
                }
              };
              boxIn.addCallback(l);
              boxIn.show();
            }
          } else {
            // The 80% step is shown only for the import database.
            t.schedule(2000);
            if (IMPORT.equalsIgnoreCase(Report.getDbName())) {
              bar.updateProgress(80, constants.configuringSubsystemsDone());
            }
          }
          bar.updateProgress(99, constants.preparingGUI() + "...");
          // The progress box closes right away; the wait timer keeps running after it has closed.
          box.close();
				}
			};
			// The credential form carries an extra Boolean.TRUE. The session form first clears
			// module, panel and search document in Report, so deep-link parameters read from the
			// URL are dropped when a session is resumed.
			if(sessionID == null) {
				Log.info("PriintSuite.loginservice.validatingPerson -> user:" + user + ", pass:***, database:" + database);
        PriintSuite.loginservice.
						validatingPerson(user, pass, "", "", database,
								"", PriintSuite.getLang(), context,
								("yes".equalsIgnoreCase(trace))?Boolean.TRUE:Boolean.FALSE,
										Boolean.TRUE,
										callbackForLoginResult);
			} else {
				Log.info("PriintSuite.loginservice.validatingPerson -> session:" + sessionID + ", database:" + database);
				Report.setModuleName("");
				Report.setPanelName("");
				Report.setSearchDocument("");
        PriintSuite.loginservice.
						validatingPerson(sessionID, "", "", database, "",
								PriintSuite.getLang(), context,
								("yes".equalsIgnoreCase(trace))?Boolean.TRUE:Boolean.FALSE,
										callbackForLoginResult);
			}
		} catch (Exception e) {
			// Catches only exceptions thrown while setting up the calls; failures of the
			// asynchronous calls arrive in onFailure.
			Utils.showError("Error", Report.constants.loginFailure());
		}
	}

	/**
	 * The viewport must exist before the regions are added to it. The regions are registered after
	 * creation, and the resize listeners that read VIEWPORT from the Registry run only later. The
	 * first session check runs 60 s after the UI is built.
	 */
	private void initUI() {
		vp = new Viewport();
		vp.setLayout(new BorderLayout());
		createNorth();
		createWest();
		createCenter();
		Registry.register(VIEWPORT, vp);
		Registry.register(WEST_PANEL, west);
		Registry.register(CENTER_PANEL, center);
		RootPanel.get().add(vp);
		initJS();

		t.schedule(60 * 1000);
	}

	@SuppressWarnings("deprecation")
	private void createNorth() {
		north = new LayoutContainer();
		north.setId("northID");
		tl = new TableLayout(2);
		if(null != RootPanel.get() && RootPanel.get().getOffsetWidth() > 0){
			tl.setWidth(RootPanel.get().getOffsetWidth() - 5 + "");
			Log.info("AppView.createNorth width=" + (RootPanel.get().getOffsetWidth() - 5));
		}else{
			tl.setWidth("1200");
		}
		tl.addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				LayoutContainer wr = (LayoutContainer) Registry.get(VIEWPORT);
				tl.setWidth(wr.getWidth() + "");
			}

		});

		ColumnLayout cl = new ColumnLayout();

		north.setLayout(cl);
		left = new LayoutContainer();
		left.setStyleAttribute("paddingRight", "10px");
		FormLayout layout = new FormLayout();
		layout.setLabelAlign(FormPanel.LabelAlign.LEFT);
		left.setLayout(layout);
		Html logo = new Html("<div><table><tbody>"
				+"<tr><td>"
				+ "<img class='applogo' style=\"height: 37px; margin-left: 20px; margin-top: 14px;\" src=\""
				+GWT.getModuleBaseURL().substring(0, GWT.getModuleBaseURL().length() - 12)+"PubServerKernel/Globals?"
				+ "img=/images/" + "logo.png"
				+ "&" + PUB_SERV_SESS_ID + "=" + Report.getSessionID()
				+ "\" /></td>"
				+"<td><div style=\"color:grey; background:#CCFFFF; padding: 2px 4px; margin-left: 2px;\">"
				+Report.constants.version() + " " + PriintSuite.getRELEASE() +"</div></td></tr></tbody></table></div>"
				);

		left.add(logo);
		north.add(left);
		String loggedUserName = Registry.get("userName");
		HtmlContainer logout = new HtmlContainer(
				"<table>"
				+"<tr><td><div id='logout'  style='text-decoration:none;font-family:Arial;font-size:13px;' >" +Report.constants.loggedAs()+": "+ SafeHtmlUtils.htmlEscape(String.valueOf(loggedUserName)) + " ["+SafeHtmlUtils.htmlEscape(String.valueOf(Report.getDbName()))+"],  </div></td>"
				+   "<td><div class='logoutClass'  style='text-decoration:none;font-family:Arial;font-size:13px;'></div></td></tr></table>" );
		Label logoutLabel = new Label();
		logoutLabel.setText(constants.logout());
		logoutLabel.setStyleName("logoutLabel");
		logoutLabel.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				logout();

			}
		});
		// The logout label is placed in the div with class logoutClass inside the HTML container.
		logout.add(logoutLabel, "div.logoutClass");
		logout.addListener(Events.OnClick, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				Log.info("logout clicked");
			}

		});
		north.addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				Log.info("north resize");
				LayoutContainer wr = (LayoutContainer) Registry.get(VIEWPORT);
				north.setWidth(wr.getWidth());
				if (left != null) {
					String userName = (String) Registry.get("userName");
					int userLenght = 0;
					if (userName != null) {
						String loggedAs = Report.constants.loggedAs();
						// Estimates the header text width in pixels. Example: a 4-character user,
						// a 10-character loggedAs text and a 4-character database give 4 + (10 + 4
						// - 7) = 11, then 11 * 6 + 30 = 96, so left becomes viewport width - 184 -
						// 96.
						userLenght = userName.length()
						+ (loggedAs.length() + Report.getDbName().length() - 7 > 0 ?
						(loggedAs.length() + Report
								.getDbName().length() - 7) : 0);
								userLenght = userLenght * 6 + 30;
					}
					left.setWidth(wr.getWidth() - 184 - userLenght);
					Log.info("AppView resize width="
							+ (RootPanel.get().getOffsetWidth() - 5) + ", " + wr.getWidth());
				}
			}

		});
		LayoutContainer right = new LayoutContainer();
		right.setStyleAttribute("paddingRight", "10px");
		right.setStyleAttribute("padding-top", "32px");
		FormLayout layoutR = new FormLayout();
		layoutR.setLabelAlign(FormPanel.LabelAlign.RIGHT);
		right.setLayout(layoutR);
		Shortcut icon = new Shortcut();
		icon.setText(" ");
		icon.setHeight("16");
		icon.setWidth("16");
		icon.setBorders(false);
		icon.setToolTip(constants.change() + " " + constants.password());
		icon.setIcon(PriintSuiteUtils.getToolbarIcon("exec_white.png"));
		icon.addListener(Events.OnClick, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				ChangePasswordDialog dialog = new ChangePasswordDialog();
				dialog.show();
			}
		});
		HorizontalPanel hp = new HorizontalPanel();
		hp.setStyleAttribute("paddingRight", "10px");
		hp.setStyleAttribute("padding-top", "0px");
		hp.add(icon);
		hp.add(logout);
		right.add(hp);
		north.add(right);
		// The header band is 62 px tall with zero margins.
		data = new BorderLayoutData(Style.LayoutRegion.NORTH, 62);
		data.setMargins(new Margins());
		vp.add(north, data);
		vp.layout(true);
	}

	 /**
	  * Assigns the host window's location, which navigates away from the application.
	  */
	 public static native void redirect(String url)/*-{
	 $wnd.location = url;
	 }-*/;
	/**
	 * Checks the session every minute. It reschedules itself on call failure or when the session
	 * is still valid, and stops only when the server reports INVALID_SESSION_EXCEPTION, showing a
	 * box whose OK redirects to the start page with the URL locale if present.
	 */
	private Timer t = new Timer() {
		public void run() {
			PriintSuite.loginservice.
			checkIfSessionIsValid(PriintSuite.getSessionID(),
					new AsyncCallback<String>() {
						public void onFailure(Throwable error) {
							PriintSuiteUtils.invocationErrorHandling(error);
							t.schedule(60 * 1000);
						}
						public void onSuccess(String status) {
							if (status!=null && status.equals("INVALID_SESSION_EXCEPTION")) {
								box = new MessageBox();
								box.setButtons(MessageBox.OK);
								box.setIcon(MessageBox.ERROR);
								box.setTitleHtml(constants.sessionExpired());
								box.setMessage(constants.sessionExpiredLogin());
								Listener<MessageBoxEvent> redirectlistener = new Listener<MessageBoxEvent>() {
									public void handleEvent(MessageBoxEvent ce) {
										String localeParam = Window.Location.getParameter(LOCALE);
										if (null != localeParam && !"".equals(localeParam))
											redirect(PRIINT_SUITE_HTML+"?locale=" + localeParam );
										else
											redirect(PRIINT_SUITE_HTML);
									}
								};
								box.addCallback(redirectlistener);
								box.show();
							} else {
								t.schedule(60 * 1000);
							}
						}
					});
		}
	};

	/**
	 * Nests the accordion menu in menullc, which sits in llc's north region; the collapse button
	 * lives in lc, a 30 px south region of llc.
	 */
	private void createWest() {
		llc = new LayoutContainer();
		llc.setLayout(new BorderLayout());
		BorderLayoutData dataWest = new BorderLayoutData(Style.LayoutRegion.WEST,
				llcWidth, 30, 400);
		dataWest.setMargins(new Margins(0, 0, 0, 0));
		dataWest.setSplit(false);
		west = new ContentPanel();
		west.setLayoutOnChange(true);
		west.setHeadingText(constants.menu());
		west.setId("menu_container");
		west.setLayout(new AccordionLayout());

		llc.setId("llc");
		BorderLayoutData dataNorth = new BorderLayoutData(Style.LayoutRegion.NORTH,
				1);
		dataNorth.setMargins(new Margins(0, 0, 0, 0));
		dataNorth.setSplit(false);
		menullc = new LayoutContainer();
		menullc.setId("menullc");
		menullc.setLayout(new BorderLayout());
		BorderLayoutData inDataWest = new BorderLayoutData(Style.LayoutRegion.WEST,
				llcWidth, 30, 400);
		inDataWest.setMargins(new Margins(5, 0, 30, 5));
		inDataWest.setSplit(false);
		menullc.add(west, inDataWest);
		llc.add(menullc, dataNorth);
		vp.add(llc, dataWest);
		lc = new LayoutContainer();
		lc.setId("wlc");
		lc.setLayout(new FlowLayout());
		final Button b = new Button();
		b.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Expanding restores llcWidth and places center at 205 px with width north - 205.
				// Collapsing saves llc's width, shrinks the menu containers to 40 px, and places
				// center at 42 px with width north - 45. Example: with north 1280, center is 1075
				// expanded and 1235 collapsed.
				if (isCollapse == true) {
					b.setIcon(PriintSuiteUtils.getToolbarIcon("collapse.gif"));
					isCollapse = Boolean.FALSE;
					llc.setWidth(llcWidth);
					west.setWidth(llcWidth);
					menullc.setWidth(llcWidth);
					lc.setWidth(llcWidth);
					west.setStyleAttribute(WIDTH, llcWidth + "px");
					center.setStyleAttribute("left", WEST_WIDTH_PX);
					center.setWidth(north.getWidth() - 205);


				} else {
					b.setIcon(PriintSuiteUtils.getToolbarIcon("expand.gif"));
					isCollapse = Boolean.TRUE;
					llcWidth = llc.getWidth();
					llc.setWidth(40);
					west.setWidth(40);
					menullc.setWidth(40);
					lc.setWidth(40);
					center.setWidth(north.getWidth() - 45);
					center.setStyleAttribute("left", "42px");
					west.setStyleAttribute(WIDTH, "40px");

				}
				llc.layout(true);
				west.layout(true);
				north.setSize(north.getWidth(), north.getHeight());

			}

		});
		// Re-applies the widths for the current collapse state on every resize, so layout passes
		// do not undo a collapsed or expanded menu.
		west.addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				Log.info("west resize");
				if (isCollapse == true) {
					Log.info("west resize 1");
					llc.setWidth(40);
					west.setWidth(40);
					menullc.setWidth(40);
					lc.setWidth(40);
					center.setWidth(north.getWidth() - 45);
					center.setStyleAttribute("left", "42px");
					west.setStyleAttribute(WIDTH, "40px");

				} else {
					Log.info("west resize 2");
					lc.setWidth(llcWidth);
					llc.setWidth(llcWidth);
					west.setWidth(llcWidth);
					menullc.setWidth(llcWidth);
					west.setStyleAttribute(WIDTH, llcWidth + "px");
					center.setStyleAttribute("left", WEST_WIDTH_PX);
					center.setWidth(north.getWidth() - 205);
				}
				llc.layout(true);
				west.layout(true);
				lc.layout(true);
				center.layout(true);

			}

		});
		b.setId("wB");
		b.setIcon(PriintSuiteUtils.getToolbarIcon("collapse.gif"));
		BorderLayoutData dataEast = new BorderLayoutData(Style.LayoutRegion.EAST,
				200, 30, 200);
		dataEast.setMargins(new Margins(0, 0, 0, 0));
		dataEast.setSplit(false);
		lc.add(b, dataEast);
		BorderLayoutData dataSouth = new BorderLayoutData(Style.LayoutRegion.SOUTH,
				30, 30, 30);
		dataSouth.setMargins(new Margins(0, 0, 0, 0));
		dataSouth.setSplit(false);
		llc.add(lc, dataSouth);
		vp.layout(true);
	}

	/**
	 * Children are fitted to the center container; its resize listener resets the left offset for
	 * the collapse state and sizes every child to the center's width and height.
	 */
	private void createCenter() {
		center = new LayoutContainer();
		center.setLayout(new FitLayout());
		center.setBorders(false);
		center.setId(CENTER_PANEL);
		center.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				Log.info("center resize");
				if(isCollapse == true){
				Log.info("center resize 1");
					center.setStyleAttribute("left","42px");
				}else{
					Log.info("center resize 2");
					center.setStyleAttribute("left",WEST_WIDTH_PX);
				}
				List<Component> children = center.getItems();
				if(null != children){
					Iterator<Component> it = children.iterator();
					while (it.hasNext()) {
						Component component = it.next();
						if(null != component){
							component.setSize(center.getWidth()+"", center.getHeight()+"");
						}
					}
				}
			}

		});

		BorderLayoutData borderlayoutdata = new BorderLayoutData(
				Style.LayoutRegion.CENTER, 200, 100, 300);
		borderlayoutdata.setMargins(new Margins(0, 0, 5, 5));
		vp.add(center, borderlayoutdata);
	}

	@Override
	protected void handleEvent(AppEvent event) {
		if(event.getType() == AppEvents.Init) {
			initUI();
		}
	}

	/**
	 * The session cookie is blanked and removed for path "/" before any server call, so it stays
	 * cleared even if the user answers No or the logout call fails.
	 */
	private void logout() {
		Log.info("logout clicked sessionID:" + PriintSuite.getSessionID());
		Log.info("logout clicked +Report.sessionID:" + Report.getSessionID());
		Cookies.setCookie(PUB_SERV_SESS_ID + "|" + Window.Location.getPort(), "");
		Cookies.removeCookie(PUB_SERV_SESS_ID + "|" + Window.Location.getPort(), "/");
		index = 1;
		userService.getChildSession(PriintSuite.getSessionID(),
				new AsyncCallback<List<String>>() {
			// If the child sessions cannot be fetched, the connection is logged out without
			// asking.
			public void onFailure(Throwable caught) {
					userService.connectionLogout(PriintSuite.getSessionID(), PriintSuite.getUserId(),
						new AsyncCallback<Boolean>() {
					public void onSuccess(Boolean result) {


						String localeParam = Window.Location.getParameter(LOCALE);
						if (null != localeParam && !"".equals(localeParam))
							AppView.redirect(PRIINT_SUITE_HTML+"?locale=" + localeParam);
						else
							AppView.redirect(PRIINT_SUITE_HTML);

					}
					public void onFailure(Throwable caught) {

						Log.error(ERROR_IN_LOGOUT
								+ caught.getLocalizedMessage());
						Utils.showError(LOGOUT_ERROR
								, caught.getLocalizedMessage());
					}
				});
			}

			public void onSuccess(List<String> result) {
				if (null != result) {
					int countChildSession = result.size();

					// With one or more child sessions the user must confirm with Yes; No closes
					// the box and stays logged in on the server.
					if (countChildSession > 0) {
						box = new MessageBox();
						box.setButtons(MessageBox.YESNO);
						box.getDialog().getButtonById(Dialog.YES).setText(Report.constants.yes());
						box.getDialog().getButtonById(Dialog.NO).setText(Report.constants.no());
						box.setIcon(MessageBox.QUESTION);
						box.setTitleHtml(Report.constants.warning());
						box.addCallback(new Listener<MessageBoxEvent>() {
							@Override
							public void handleEvent(MessageBoxEvent ce) {
								Button btn = ce.getButtonClicked();
								if (Dialog.YES.equals(btn.getItemId())) {
									userService.connectionLogout(PriintSuite.getSessionID(), PriintSuite.getUserId(),
										new AsyncCallback<Boolean>() {
										@Override
										public void onSuccess(Boolean result) {
											String localeParam = Window.Location.getParameter(LOCALE);
											if (null != localeParam && !"".equals(localeParam))
												AppView.redirect(PRIINT_SUITE_HTML+"?locale=" + localeParam);
											else
												AppView.redirect(PRIINT_SUITE_HTML);
										}

										@Override
										public void onFailure(Throwable caught) {
											Log.error(ERROR_IN_LOGOUT
													+ caught.getLocalizedMessage());
											Utils.showError(LOGOUT_ERROR
													, caught.getLocalizedMessage());
										}
									});
								}

							}
						});
						// The count replaces the placeholder in the translated text; none of the
						// placeholder's characters are regex metacharacters for replaceAll.
						box.setMessage(Report.constants.youHaveChildSession().replaceAll("<count_child_session>", countChildSession+""));
						box.show();

					} else {
						// With no child sessions, or a null result, logout proceeds without a
						// prompt and redirects on success.
						userService.connectionLogout(PriintSuite.getSessionID(), PriintSuite.getUserId(),
							new AsyncCallback<Boolean>() {
							public void onSuccess(Boolean result) {
								String localeParam = Window.Location.getParameter(LOCALE);
								if (null != localeParam && !"".equals(localeParam))
									AppView.redirect(PRIINT_SUITE_HTML+"?locale=" + localeParam);
								else
									AppView.redirect(PRIINT_SUITE_HTML);
							  }

								public void onFailure(Throwable caught) {
									Log.error(ERROR_IN_LOGOUT
											+ caught.getLocalizedMessage());
									Utils.showError(LOGOUT_ERROR
											, caught.getLocalizedMessage());
								}
							});
					}
				} else {
						userService.connectionLogout(PriintSuite.getSessionID(), PriintSuite.getUserId(),
								new AsyncCallback<Boolean>() {
								public void onSuccess(Boolean result) {
									String localeParam = Window.Location
											.getParameter(LOCALE);
									if (null != localeParam
											&& !"".equals(localeParam))
										AppView.redirect(PRIINT_SUITE_HTML+"?locale="
												+ localeParam);
									else {
										AppView.redirect(PRIINT_SUITE_HTML);
									}
								}

								public void onFailure(Throwable caught) {
									Log.error(ERROR_IN_LOGOUT
											+ caught.getLocalizedMessage());
									Utils.showError(LOGOUT_ERROR,
											caught.getLocalizedMessage());
								}
							});
				}
			}
		});
	}

	/**
	 * Static accessors for the dialog holders that onEvent hides and clears.
	 */
	public static EntityChooseDialog getEntityChooseDialog() {
		return entityChooseDialog;
	}

	public static void setEntityChooseDialog(
			EntityChooseDialog entityChooseDialog) {
		AppView.entityChooseDialog = entityChooseDialog;
	}

	public static DynamicFrameDialog getPlanningDialog() {
		return planningDialog;
	}

	public static void setPlanningDialog(DynamicFrameDialog planningDialog) {
		AppView.planningDialog = planningDialog;
	}

	public static MassiveChangeParamDialog getMassiveDialog() {
		return massiveDialog;
	}

	public static void setMassiveDialog(MassiveChangeParamDialog massiveDialog) {
		AppView.massiveDialog = massiveDialog;
	}

	/**
	 * Static holders for a frame panel and its container, shared through these accessors.
	 */
	public static FramePanel getFramePanel() {
		return framePanel;
	}

	public static void setFramePanel(FramePanel framePanel) {
		AppView.framePanel = framePanel;
	}

	public static LayoutContainer getContainerFramePanel() {
		return containerFramePanel;
	}

	public static void setContainerFramePanel(LayoutContainer containerFramePanel) {
		AppView.containerFramePanel = containerFramePanel;
	}

}
