/*
 * Acts as the GWT entry point and also as a static holder of the client's session-wide state. When
 * the module loads it hides the loading panel, registers the login service, and asks the suite
 * admin service for the licensed modules. Only when that answer holds more than one entry does it
 * dispatch the Login event. Other code reads and writes the user, session, language, translation
 * and rights state through static accessors. The loaded flags record which parts of the menu data
 * have arrived.
 */
package com.velmedex.priintsuite.client;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.GXT;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.mvc.Dispatcher;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.mvc.AppController;
import com.velmedex.priintsuite.client.widget.framework.Utils;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.ServerExceptionModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class PriintSuite implements EntryPoint {

	/**
	 * This default release text is replaced by the SUITE-VERSION entry when getSuiteModules
	 * returns one.
	 */
	private static String RELEASE = "3.x.x-Rxxxx";

	private static final String SUITE_VERSION_KEY = "SUITE-VERSION";
	/**
	 * This is the Registry key for the login service, the same text as LoginService's relative
	 * path.
	 */
	private static final String LOGINSERVICE = "loginservice";
	public static final String USERNAME = "userName";
	public static final String USERID = "userid";

	/**
	 * These default values stay in place until a setter replaces them, for example userId "0"
	 * before login.
	 */
	private static String userName = "xxx";
	private static String userId = "0";
	private static String login = "";
	private static String sessionID = "";
	private static String defaultMenuID = "";
	private static String defaultModuleName = "";
	private static Map<String, String> translation;
	/**
	 * Maps each right key to its RightRecord. Keys are case-sensitive, so "Submenu_import_export"
	 * and "SubMenu_Users" must be looked up with exactly that spelling.
	 */
	private static HashMap<String, RightRecord> subMenuRights = new HashMap<String, RightRecord>();
	private static boolean subMenuRightsLoaded = false;
	private static boolean mainMenuLoaded = false;
	private static boolean extContextMenuLoaded = false;
	/**
	 * Public and final, so the Vector object itself is fixed but its contents can change; nothing
	 * in this class adds to it.
	 */
	public static final Vector<String> modules = new Vector<String>();
	/**
	 * German is the default language until setLang is called.
	 */
	private static String lang = "de";
	
	static{
		// register an empty RightRecord for every known right key
		subMenuRights.put("Menu_Workflow", new RightRecord());
		subMenuRights.put("SubMenu_Tasks", new RightRecord());
		subMenuRights.put("SubMenu_Workflow_Administration", new RightRecord());
		subMenuRights.put("SubMenu_WorkflowDefinition", new RightRecord());
		subMenuRights.put("SubMenu_Status", new RightRecord());

		subMenuRights.put("Menu_Import", new RightRecord());
		subMenuRights.put("SubMenu_Import_DataSources", new RightRecord());
		subMenuRights.put("SubMenu_Import_ImportMethod", new RightRecord());
		subMenuRights.put("SubMenu_Import_ImportSet", new RightRecord());
		subMenuRights.put("SubMenu_Import_Profiles", new RightRecord());
		subMenuRights.put("SubMenu_Import_Dtd", new RightRecord());

		subMenuRights.put("Menu_Administration", new RightRecord());
		subMenuRights.put("SubMenu_Users", new RightRecord());
		subMenuRights.put("SubMenu_Preferences", new RightRecord());
		subMenuRights.put("SubMenu_Connections", new RightRecord());
		subMenuRights.put("SubMenu_Sessions", new RightRecord());
		subMenuRights.put("SubMenu_IdInstance", new RightRecord());
		subMenuRights.put("SubMenu_PlaceholderArchive", new RightRecord());
		subMenuRights.put("SubMenu_CheckIn_Article", new RightRecord());
		subMenuRights.put("Submenu_import_export", new RightRecord());

		subMenuRights.put("Menu_Publication", new RightRecord());
		subMenuRights.put("SubMenu_Publications_CometTree", new RightRecord());
		subMenuRights.put("SubMenu_Publications_Cockpit_Tasks", new RightRecord());
		subMenuRights.put("SubMenu_Publications_Cockpit_Document", new RightRecord());
		subMenuRights.put("SubMenu_Publications_CheckIn", new RightRecord());
		subMenuRights.put("SubMenu_Publications_Master_Document", new RightRecord());
		subMenuRights.put("SubMenu_Publications_Library", new RightRecord());
		subMenuRights.put("Submenu_Publication_Types", new RightRecord());
		subMenuRights.put("SubMenu_publication_template", new RightRecord());
		subMenuRights.put("SubMenu_deleted_publication", new RightRecord());
		subMenuRights.put("SubMenu_define_right", new RightRecord());
		subMenuRights.put("SubMenu_publication_languages", new RightRecord());
		subMenuRights.put("LanguageXDocumentGrid", new RightRecord());
		subMenuRights.put("SubMenu_publication_page_template", new RightRecord());
		subMenuRights.put("SubMenu_publication_parameters", new RightRecord());
		subMenuRights.put("SubMenu_publication_dropdowns", new RightRecord());
		subMenuRights.put("SubMenu_publication_searchNreplace", new RightRecord());
		subMenuRights.put("SubMenu_publication_searchNreplaceSet", new RightRecord());
		subMenuRights.put("SubMenu_publication_impprofile", new RightRecord());
		subMenuRights.put("SubMenu_publication_runimport", new RightRecord());
		subMenuRights.put("SubMenu_publication_impSet", new RightRecord());
		subMenuRights.put("SubMenu_publication_error_log", new RightRecord());
		subMenuRights.put("SubMenu_publication_document_search", new RightRecord());
		subMenuRights.put("SubMenu_publication_document_details", new RightRecord());

		subMenuRights.put("Ids_visible", new RightRecord());
		subMenuRights.put("NOTE_GRID", new RightRecord());
		subMenuRights.put("PRODUCT_GRID", new RightRecord());
		subMenuRights.put("MASTERDOC_GRID", new RightRecord());
		subMenuRights.put("PLACEHOLDER_HISTORY", new RightRecord());
		subMenuRights.put("LIBRARY_GRID", new RightRecord());
		subMenuRights.put("DOCUMENT_UPLOAD", new RightRecord());
		subMenuRights.put("DOCUMENTS_GENERATE", new RightRecord());
		subMenuRights.put("SubMenu_ServerJobs", new RightRecord());
		
		subMenuRights.put("WFM_TASKS_DOCUMENT_PANEL_TASKS", new RightRecord());
		subMenuRights.put("WFM_TASKS_PUBLICATION_PANEL_TASKS", new RightRecord());
		subMenuRights.put("WFM_TASKS_CHECKBOX_SHOWALL", new RightRecord());
		subMenuRights.put("SubMenu_products_selection", new RightRecord());
		subMenuRights.put("SubMenu_define_pub_right", new RightRecord());
		// This key was already put earlier, so this put replaces that entry with another empty
		// record and the map still holds one entry for it.
		subMenuRights.put("SubMenu_publication_page_template", new RightRecord());
		subMenuRights.put("WFM_TASKS_ADMIN_CHANGE_TASKS", new RightRecord());
		subMenuRights.put("PUBLICATION_MOVE", new RightRecord());
		subMenuRights.put("PUBLICATION_DUPLICATE", new RightRecord());
		subMenuRights.put("PUBLICATION_DELETE", new RightRecord());
		subMenuRights.put("DOCUMENT_DUPLICATE", new RightRecord());
		subMenuRights.put("DOCUMENT_MOVE", new RightRecord());
		subMenuRights.put("DOCUMENT_DELETE", new RightRecord());
		subMenuRights.put("DOCUMENT_SORT", new RightRecord());
		subMenuRights.put("DOCUMENT_LINK_SEND", new RightRecord());
		subMenuRights.put("DOCUMENT_CHANGE_STATUS", new RightRecord());
		subMenuRights.put("CHANGE_START_PAGE", new RightRecord());
		subMenuRights.put("DOCUMENT_CLOSE", new RightRecord());
		subMenuRights.put("DOCUMENT_DOWNLOAD", new RightRecord());
		subMenuRights.put("DOCUMENT_RECOVERY", new RightRecord());
		subMenuRights.put("FLEX_PALETTE_BUSINESS_RULES", new RightRecord());
		subMenuRights.put("DOCUMENT_PHYSICAL_DELETE", new RightRecord());
		subMenuRights.put("Submenu_Planning_Briefing", new RightRecord());

		subMenuRights.put("Menu_Content", new RightRecord());
		subMenuRights.put("Menu_comet", new RightRecord());
		subMenuRights.put("SubMenu_Dataquery_Test", new RightRecord());
		subMenuRights.put("Submenu_Content_List_ConfigsValidator", new RightRecord());
		subMenuRights.put("show_dev_details", new RightRecord());
		subMenuRights.put("OLD_DOCUMENT_DOWNLOAD", new RightRecord());
		subMenuRights.put("ServerJobsDocument_Grid", new RightRecord());
		subMenuRights.put("SubMenu_comet_TOCentries", new RightRecord());
		subMenuRights.put("Tab_Planning_Briefing_Page", new RightRecord());
	}
	
	/**
	 * Returns GXT's single shared Dispatcher, the same one used by onModuleLoad.
	 */
	public static final Dispatcher getDispatcher() {
		return Dispatcher.get();
	}

	/**
	 * The static proxy is separate from the local one that onModuleLoad creates and registers, so
	 * the Registry and this field hold different proxy objects.
	 */
	public static LoginServiceAsync loginservice = (LoginServiceAsync) GWT.create(LoginService.class);
	/**
	 * Set to 1 on every successful module request, even when the license check then fails.
	 */
	public static int availableModules = 0;
	
	@SuppressWarnings("rawtypes")
	public void onModuleLoad() {
		GXT.hideLoadingPanel("loading");

		final LoginServiceAsync loginservice = (LoginServiceAsync) GWT.create(LoginService.class);

		final com.velmedex.priintsuite.client.SuiteAdminServiceAsync suiteadminservice = (SuiteAdminServiceAsync) GWT.create(SuiteAdminService.class);

		// Registering happens before the modules request, so the service is already present when
		// Login is dispatched from the callback.
		Registry.register(LOGINSERVICE, loginservice);

		final Dispatcher dispatcher = getDispatcher();
		Report.registerServices();

		/* get all available Moduls */
		suiteadminservice.getSuiteModules(new AsyncCallback() {

			public void onFailure(Throwable th) {
				Utils.showError(new ServerExceptionModel(th.getLocalizedMessage()));
			}

			public void onSuccess(Object object) {

				@SuppressWarnings("unchecked")
				HashMap<String, String> result = (HashMap<String, String>) object;
				// The controller is added before the dispatch so that it can receive the Login
				// event; it is added even on the error branch.
				dispatcher.addController(new AppController());
				availableModules=1;
				// At least two entries are needed. A map with only SUITE-VERSION has size 1 and
				// leads to the license error, and an empty map does too.
				if (result.size() > 1) {
					Log.info("AcordionController available.");
					// If the key is missing, RELEASE keeps its default text.
					if (null!=result.get(SUITE_VERSION_KEY)){
						PriintSuite.setRELEASE(result.get(SUITE_VERSION_KEY));
					}
					dispatcher.dispatch(AppEvents.Login);
				} else {
					Utils.showError("Error", "Please check your cometserver.lic file");
				}
				// Logs 1 in both branches, because availableModules is set before the size check.
				Log.info("getSuiteModules available modules = " + availableModules);
			}
		});

	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		PriintSuite.userName = userName;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		PriintSuite.userId = userId;
	}

	public static String getLogin() {
		return login;
	}

	public static void setLogin(String login) {
		PriintSuite.login = login;
	}

	public static String getSessionID() {
		return sessionID;
	}

	public static void setSessionID(String sessionID) {
		PriintSuite.sessionID = sessionID;
	}

	public static String getDefaultMenuID() {
		return defaultMenuID;
	}

	public static void setDefaultMenuID(String defaultMenuID) {
		PriintSuite.defaultMenuID = defaultMenuID;
	}

	public static String getDefaultModuleName() {
		return defaultModuleName;
	}

	public static void setDefaultModuleName(String defaultModuleName) {
		PriintSuite.defaultModuleName = defaultModuleName;
	}

	/**
	 * Null until setTranslation is called.
	 */
	public static Map<String, String> getTranslation() {
		return translation;
	}

	public static void setTranslation(Map<String, String> translation) {
		PriintSuite.translation = translation;
	}

	/**
	 * All three loaded flags start false and change only through their setters.
	 */
	public static boolean isSubMenuRightsLoaded() {
		return subMenuRightsLoaded;
	}

	public static void setSubMenuRightsLoaded(boolean subMenuRightsLoaded) {
		PriintSuite.subMenuRightsLoaded = subMenuRightsLoaded;
	}
	
	public static boolean isMainMenuLoaded() {
		return mainMenuLoaded;
	}

	public static void setMainMenuLoaded(boolean mainMenuLoaded) {
		PriintSuite.mainMenuLoaded = mainMenuLoaded;
	}
	
	public static boolean isExtContextMenuLoaded() {
		return extContextMenuLoaded;
	}

	public static void setExtContextMenuLoaded(boolean extContextMenuLoaded) {
		PriintSuite.extContextMenuLoaded = extContextMenuLoaded;
	}

	public static String getLang() {
		return lang;
	}

	public static void setLang(String lang) {
		PriintSuite.lang = lang;
	}

	/**
	 * Returns the live map, so changes made by callers show up here.
	 */
	public static HashMap<String, RightRecord> getSubMenuRights() {
		return subMenuRights;
	}

	/**
	 * Replaces the whole map, so the prefilled keys are lost unless aMenuRights contains them.
	 */
	public static void setSubMenuRights(HashMap<String, RightRecord> aMenuRights) {
		subMenuRights = aMenuRights;
	}

	public static String getRELEASE() {
		return RELEASE;
	}

	public static void setRELEASE(String rELEASE) {
		RELEASE = rELEASE;
	}
}
