package com.velmedex.report.client;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.GXT;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.mvc.Dispatcher;
import com.extjs.gxt.ui.client.util.Theme;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.PublicationServiceAsync;
import com.velmedex.publication.client.model.ContextMenuItemModel;
import com.velmedex.report.client.utils.RepUtils;

import java.util.List;

/**
 * Entry point classes define <code>onModuleLoad()</code>.
 */
public class Report implements EntryPoint {

	/**
	 * These are the Registry keys under which registerServices stores the service proxies. Lookups
	 * must use the same constants.
	 */
	public static final String WORKFLOWSERVICE = "workflowservice";
	public static final String PERSONSERVICE = "personservice";
	public static final String MAILSERVICE = "mailservice";
	public static final String USERSERVICE = "userservice";
	public static final String ADMINISTRATORSERVICE = "administratorservice";
	public static final String PUBLICATIONSERVICE = "publicationservice";

	public static final String USERID = "userid";
	public static final String USERNAME = "userName";
	
	/**
	 * These proxies are built once when the class loads. Only adminService is reused by
	 * registerServices; the other services get fresh proxies there.
	 */
	public static final WorkflowServiceAsync wfService = WorkflowService.Util.getInstance();
	public static final AdministratorServiceAsync adminService = AdministratorService.Util.getInstance();
	public static final PersonServiceAsync personservice = PersonService.Util.getInstance();
	
	/**
	 * Deferred binding selects the locale-specific implementation of ReportConstants.
	 */
	public static final ReportConstants constants = (ReportConstants) GWT.create(ReportConstants.class);

	public Report(){
			
	}	
	
	/**
	 * Register all services in the GXT registry
	 */
	public static void registerServices() {
		
		// A new proxy is created on every call of registerServices.
		WorkflowServiceAsync workflowservice = (WorkflowServiceAsync) GWT.create(WorkflowService.class);
		// This local shadows the static personservice field, so the Registry holds a different
		// proxy instance than Report.personservice.
		PersonServiceAsync personservice = (PersonServiceAsync) GWT.create(PersonService.class);
		MailServiceAsync mailservice = (MailServiceAsync) GWT.create(MailService.class);
		UserServiceAsync userservice = (UserServiceAsync) GWT.create(UserService.class);
		PublicationServiceAsync publicationService = (PublicationServiceAsync) GWT.create(PublicationService.class);
		
		Registry.register(WORKFLOWSERVICE, workflowservice);
		Registry.register(PERSONSERVICE, personservice);
		Registry.register(MAILSERVICE, mailservice);
		Registry.register(USERSERVICE, userservice);
		// This registers the static adminService rather than a newly created proxy.
		Registry.register(ADMINISTRATORSERVICE, adminService);		
		Registry.register(PUBLICATIONSERVICE, publicationService);
		
		// The IE flag is true only when "msie" appears after the first character of the user agent
		// string.
		if (0<RepUtils.getUserAgent().indexOf("msie")){
			setIEversion(true);
		}else{
			setIEversion(false);
		}
		String baseUrl = GWT.getModuleBaseURL();
		 Log.info("baseUrl="+baseUrl);
		 // Drops the trailing slash so that lastIndexOf finds the slash before the module folder.
		 // For example, a base URL ending in .../app/report/ becomes .../app/report, and the next
		 // step keeps .../app/.
		 baseUrl = baseUrl.substring(0, baseUrl.length()-1);
		 Log.info("baseUrl="+baseUrl);
		 // If no slash remains, lastIndexOf returns -1 and the module URL becomes empty. If
		 // anything throws here, moduleUrl keeps its previous value.
		 try{
			 setModuleUrl(baseUrl.substring(0, baseUrl.lastIndexOf("/")+1));
			 Log.info("url ="+getModuleUrl());
		 }catch(Exception ex){
			 Log.error("Error:"+ex.getMessage());
		 }
	}
	
	/**
	 * This is the entry point method.
	 */
	public void onModuleLoad() {	
		// The theme is set before any widget is built.
		GXT.setDefaultTheme(Theme.GRAY, true);
		// Services are registered first so that anything triggered by the Login event can already
		// look them up in the Registry.
		registerServices();

		//show the logon view
		Dispatcher dispatcher = Dispatcher.get();
		dispatcher.dispatch(AppEvents.Login);
		
		// The loading panel is hidden only after the login event has been dispatched.
		GXT.hideLoadingPanel("loading");	
	}
	
	/**
	 * The current panelName for state or userprofile
	 */
	private static String panelName = "";
	
	/**
	 * All state below is static: there is one value per page load, shared by every view and
	 * overwritten by the last setter call.
	 */
	public static String getPanelName() {
		return panelName;
	}

	public static void setPanelName(String panelName) {
		Report.panelName = panelName;
	}

	/**
	 * Name of the module. State in userprofiles
	 */
	private static String moduleName = "";	
	
	public static String getModuleName() {
		return moduleName;
	}

	public static void setModuleName(String moduleName) {
		Report.moduleName = moduleName;
	}

	/**
	 * Holds the last user searching   
	 */
	private static String searchDocument = "";
	
	public static String getSearchDocument() {
		return searchDocument;
	}

	public static void setSearchDocument(String searchDocument) {
		Report.searchDocument = searchDocument;
	}

	/** 
	 * Holds the actual tabName (Tabname of the actual tab or NULL) 
	 */
	private static String tabName = "";
	
	public static String getTabName() {
		return tabName;
	}

	public static void setTabName(String tabName) {
		Report.tabName = tabName;
	}

	/**
	 * Holds the identifier of the selected entity model
	 */
	private static String entityModelIdentifier = "";
	
	public static String getEntityModelIdentifier() {
		return entityModelIdentifier;
	}

	public static void setEntityModelIdentifier(String identifier) {
		entityModelIdentifier = identifier;
	}

	private static String clientname="";
	
	public static String getClientname() {
		return clientname;
	}

	public static void setClientname(String clientname) {
		Report.clientname = clientname;
	}

	/**
	 * This is null until set, unlike the string fields, which start with non-null defaults.
	 */
	private static List<ContextMenuItemModel> publicationTreeContextExt;
	
	public static List<ContextMenuItemModel> getPublicationTreeContextExt() {
		return publicationTreeContextExt;
	}

	public static void setPublicationTreeContextExt(List<ContextMenuItemModel> publicationTreeContextExt) {
		Report.publicationTreeContextExt = publicationTreeContextExt;
	}
	
	/**
	 * These are placeholder values that stay in place until the setters are called.
	 */
	private static String userName = "xxx";
	private static String userId = "0";
	private static String login = "";

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String uName) {
		userName = uName;
	}
	
	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String uId) {
		userId = uId;
	}

	public static String getLogin() {
		return login;
	}

	public static void setLogin(String uLogin) {
		login = uLogin;
	}

	/**
	 * The value is "-1" until setSessionID is called.
	 */
	private static String sessionID = "-1";
	
	public static String getSessionID() {
		return sessionID;
	}

	public static void setSessionID(String sessID) {
		sessionID = sessID;
	}
	
	
	/**
	 * the Url of the parent GWT-Module or the Report-Module  
	 */
	private static String moduleUrl = "localhost:8080/";
	
	/**
	 * registerServices replaces the default with the parent folder of the module base URL. If that
	 * step fails, the default stays.
	 */
	public static String getModuleUrl() {
		return moduleUrl;
	}

	public static void setModuleUrl(String modUrl) {
		moduleUrl = modUrl;
	}

	
	/**
	 * name of the database
	 */
	private static String dbName = "report";
	
	public static String getDbName() {
		return dbName;
	}

	public static void setDbName(String dbName) {
		Report.dbName = dbName;
	}
	
	/**
	 * true if the user agent is Internet Explorer
	 */
	private static boolean isIEversion = false;
	
	/**
	 * This is set once in registerServices from the user agent string.
	 */
	public static boolean isIEversion() {
		return isIEversion;
	}

	public static void setIEversion(boolean isIEversion) {
		Report.isIEversion = isIEversion;
	}

	/* ACCESS - BEGIN */
	public static final String workflowModule = "workflow";
	/**
	 * Module names. Some panel names below reuse the same strings, so a bare name does not tell a
	 * module from a panel.
	 */
	public static final String importModule = "import";
	public static final String publicationModule = "publications";
	
	public static final String administrationModule = "administration"; //Database or client
	
	/* ACCESS	panel names - BEGIN */
	public static final String wfmDefininionPanel = "workflowdefinition"; //definition of a new workflow
	/**
	 * This is the same string as workflowModule.
	 */
	public static final String wfmStatusPanel = "workflow"; //status of all docs
	
	public static final String admUserPanel = "users"; //definition of users
	public static final String admRightPanel = "accessrights";
	public static final String admRightDefinePanel = "access"; //definition of the workflows and publications rights
	public static final String admWfmPanel = "workflowadministration";
	public static final String admSettingsPanel = "preferences"; //username and password
	public static final String admSessionPanel = "sessions"; //display the actually logged in users with the ability to logout
	public static final String admConnectionPanel = "connections"; //definition of alle external services connections
	public static final String admIndesignPanel = "indesigninstances"; //start an indesign clientservice
	public static final String admPlaceholderArchivePanel = "placeholderarchive";
	public static final String admServerJobPanel = "serverjobs";
	public static final String admTrashPanel = "recyclebin"; //restore objects
	public static final String admPubRightsPanel = "publicationrights"; // - right for ALL objects (workflows and pulications) 
	public static final String admImportExportPanel = "importexport"; //- export and import of the data
	
	/**
	 * This is the same string as publicationModule.
	 */
	public static final String pubCometTreePanel = "publications"; //display the tree of the objects
	public static final String pubDocumentSearchPanel = "documents"; //quicksearch with filter options for all objects
	public static final String pubDocumentDetailPanel = "documentdetails"; //display the general information of a object
	public static final String pubCocpitDocumentPanel = "statusoverviewdocuments"; //status panel for objects
	public static final String pubCocpitTodoPanel = "statusoverviewtasks"; //status panel for workflows of the actual user
	public static final String pubCheckInDocPanel = "checkoutdocuments";
	public static final String pubMasterDocumentPanel = "masterdocuments"; //list of master documents (Dokument)
	public static final String pubLibrariesPanel = "idlibraries"; //panel for all libraries . databases (datasources)
	public static final String pubPublicationTypesPanel = "publicationtypes";
	public static final String pubTemplatesPanel = "templates";
	public static final String pubLanguagesPanel = "languages"; //definition of the languages
	public static final String pubPageTemplatePanel = "pagetemplates";
	public static final String pubParametersPanel = "parameters"; //definition of global parameters with no dependance to a level
	public static final String pubDropdownsPanel = "dropdown"; //dropdownlist for the detailpanel
	
	public static final String pubSearchNReplacePanel = "searchreplace"; //global panel for search+replace
	public static final String pubSearchNReplaceSetPanel = "setsearchreplace"; //global panel for search+replace
	
	public static final String pubErrorLogPanel = "logs"; //display alle errorlogs
	public static final String pubDownloadsPanel = "downloads"; //list of all generated files (delete and download) - information about actions on all pages
	public static final String pubGroupPanel = "pubgrouppanel";
	
	public static final String impSetPanel = "importset"; //definition of a global import set (needed for imports) 
	public static final String impDataSourcesPanel = "datasource"; //definition of external datasources.
	public static final String impMethodPanel = "importmethod"; //method for import a object (linked)
	public static final String impProfilesPanel = "profile"; //Profil der Magazine (Tabellendefinitionen etc...
	public static final String impDtdPanel = "dtd"; //definitions of dtd's
	
	/* ACCESS - END */

	
}
