/*
 * Holds fixed string values grouped by purpose: workflow type codes, asset kinds, menu and submenu
 * keys, button keys, tab and grid keys, and panel element keys. Every member is a public static
 * final String with no behaviour, so other code reads them directly, and changing a value changes
 * what any holder of the old text will match. The only repeated values are the workflow codes,
 * where "1" and "2" each appear in two groups.
 */
package com.velmedex.report.client;

/**
 * Application constants.
 */

public class AppConstans {

	/**
	 * Numeric codes stored as strings, so they are compared as text with equals, not as numbers;
	 * "3" appears only in this group.
	 */
	public static final String WFMPROCESS_TYPE = "1";
	public static final String WFMTODO_TYPE = "2";
	public static final String WFMACTION_TYPE = "3";

	/**
	 * These restart at "1" and equal WFMPROCESS_TYPE and WFMTODO_TYPE, so a code alone cannot tell
	 * which group it came from; the caller must already know which group it is checking.
	 */
	public static final String WFMSTATUS_TYPE = "1";
	public static final String WFMSTATUSTYPE_TYPE = "2";

	/**
	 * Asset kinds are plain lowercase words; String.equals is case sensitive, so "Image" would not
	 * match ASSET_IMAGE.
	 */
	public static final String ASSET_IMAGE = "image";
	public static final String ASSET_TABLE = "table";
	public static final String ASSET_DOCUMENT = "document";
	public static final String ASSET_PUBLICATION = "publication";
	
	// Main-Menus
	public static final String MENU_WORKFLOW = "Menu_Workflow";
	
	// Sub-Menus Workflow (for Users)
	public static final String SUBMENU_AUFGABEN = "SubMenu_Tasks";
	
	// Sub-Menus Workflow (for Admins)
	public static final String SUBMENU_VERWALTUNG = "SubMenu_Workflow_Administration";
	/**
	 * The administration key above ends in "_Workflow_Administration", which keeps it apart from
	 * SUBMENU_ADMINISTRATION's "_Administration_Administration" even though the words overlap.
	 */
	public static final String SUBMENU_WORKFLOWDEFINITION = "SubMenu_WorkflowDefinition";
	public static final String SUBMENU_STATUS = "SubMenu_Status";

	public static final String MENU_PUBLICATION = "Menu_Publication";

	public static final String MENU_ADMINISTRATOR = "Menu_Administration";

	// Sub-Menus Administrator (for Admins)
	public static final String SUBMENU_USER = "SubMenu_Users";
	public static final String SUBMENU_ADMINISTRATION = "SubMenu_Administration_Administration";
	public static final String SUBMENU_PREFERENCES = "SubMenu_Preferences";
	public static final String SUBMENU_CONNECTIONS = "SubMenu_Connections";
	public static final String SUBMENU_SESSIONS = "SubMenu_Sessions";
	public static final String SUBMENU_ID_INSTANCE_INFO = "SubMenu_IdInstance";
	public static final String SUBMENU_PLACEHOLDER_ARCHIVE = "SubMenu_PlaceholderArchive";
	public static final String SUBMENU_DELETED_PUBLICATION = "SubMenu_deleted_publication";

	public static final String SUBMENU_DEFINE_RIGHT = "SubMenu_define_right";
	public static final String SUBMENU_DEFINE_PUB_RIGHT = "SubMenu_define_pub_right";

	/**
	 * Prefixes are not uniform: this value starts "Submenu_" with a lowercase m while its
	 * neighbours use "SubMenu_", so a case-sensitive match needs the exact spelling.
	 */
	public static final String SUBMENU_IMPORT_EXPORT = "Submenu_import_export";
	public static final String MENU_IMPORT = "Menu_Import";
	public static final String SUBMENU_IMPORT_DATASOURCES = "SubMenu_Import_DataSources";
	public static final String SUBMENU_IMPORT_IMPORTMETHOD = "SubMenu_Import_ImportMethod";
	public static final String SUBMENU_IMPORT_IMPORTSET = "SubMenu_Import_ImportSet";
	public static final String SUBMENU_IMPORT_PROFILES = "SubMenu_Import_Profiles";
	public static final String SUBMENU_IMPORT_DTD = "SubMenu_Import_Dtd";
	/**
	 * Constants named MENU_ can still hold "SubMenu_" values, as these two do; the name prefix
	 * says nothing about the stored key.
	 */
	public static final String MENU_PUBLICATION_COCKPIT_DOCUMENT = "SubMenu_Publications_Cockpit_Document";
	public static final String MENU_PUBLICATION_COCKPIT_TODOS = "SubMenu_Publications_Cockpit_Tasks";

	// Sub-Menus Publication (for Publishing-Persons)
	public static final String MENU_PUBLICATION_COMETSERVER_TREE = "SubMenu_Publications_CometTree";
	public static final String MENU_PUBLICATION_CHECKINS = "SubMenu_Publications_CheckIn";
	public static final String MENU_PUBLICATION_MASTER_DOCUMENT = "SubMenu_Publications_Master_Document";
	public static final String MENU_PUBLICATION_LIBRARY = "SubMenu_Publications_Library";

	// Sub-Menus Publication (for Admins)
	public static final String MENU_PUBLICATION_TYPES = "Submenu_Publication_Types";
	public static final String MENU_PUBLICATION_TEMPLATES = "SubMenu_publication_template";
	public static final String MENU_PUBLICATION_PAGETEMPLATES = "SubMenu_publication_page_template";
	public static final String MENU_PRODUCTS_SELECTION = "SubMenu_products_selection";
	public static final String MENU_PUBLICATION_LANGUAGES = "SubMenu_publication_languages";
	public static final String MENU_PUBLICATION_PARAMETERS = "SubMenu_publication_parameters";
	public static final String MENU_PUBLICATION_DROPDOWNS = "SubMenu_publication_dropdowns";
	public static final String MENU_PUBLICATION_SEARCHNREPLACE = "SubMenu_publication_searchNreplace";
	public static final String MENU_PUBLICATION_SEARCHNREPLACE_SET = "SubMenu_publication_searchNreplaceSet";
	public static final String MENU_PUBLICATION_X_IMPPROFILE = "SubMenu_publication_impprofile";
	public static final String MENU_PUBLICATION_X_IMPSET = "SubMenu_publication_impSet";
	public static final String MENU_PUBLICATION_RUN_IMPORT = "SubMenu_publication_runimport";
	public static final String MENU_PUBLICATION_ERROR_LOG = "SubMenu_publication_error_log";

	public static final String MENU_PUBLICATION_DOCUMENT_SEARCH = "SubMenu_publication_document_search";
	public static final String MENU_PUBLICATION_DOCUMENT_DETAILS = "SubMenu_publication_document_details";
	
	/**
	 * The value shares no prefix with the other publication keys, so searching for
	 * "SubMenu_publication" will not find this entry.
	 */
	public static final String MENU_PUBLICATION_BUSINESS_RULES = "FLEX_PALETTE_BUSINESS_RULES";

	/**
	 * Named as a menu, yet its value ends in "_Grid", in the style of a grid key.
	 */
	public static final String MENU_DOCUMENT_SERVER_JOBS = "ServerJobsDocument_Grid";

	public static final String SUBMENU_CHECKIN_ARTICLE = "SubMenu_CheckIn_Article";
	
	// Buttons
	public static final String PUBLICATION_MOVE = "PUBLICATION_MOVE";
	/**
	 * Button keys repeat their own names as values, for example PUBLICATION_MOVE holds
	 * "PUBLICATION_MOVE", so renaming a constant does not change the key unless the value is
	 * edited too.
	 */
	public static final String PUBLICATION_DUPLICATE = "PUBLICATION_DUPLICATE";

	public static final String PUBLICATION_DELETE = "PUBLICATION_DELETE";
	
	public static final String DOCUMENT_MOVE = "DOCUMENT_MOVE";
	public static final String DOCUMENT_DUPLICATE = "DOCUMENT_DUPLICATE";
	public static final String DOCUMENT_DELETE = "DOCUMENT_DELETE";
	public static final String DOCUMENT_SORT = "DOCUMENT_SORT";
	public static final String CHANGE_START_PAGE = "CHANGE_START_PAGE";
	public static final String DOCUMENT_CLOSE = "DOCUMENT_CLOSE";
	public static final String DOCUMENT_RECOVERY = "DOCUMENT_RECOVERY";
	
	public static final String PAGINATE = "PAGINATE";
	
	// Searches
	public static final String TAB_PLANNING_BRIEFING_PAGE = "Tab_Planning_Briefing_Page";
	public static final String TAB_PLANNING_BRIEFING_BRIEFING = "Tab_Planning_Briefing_Briefing";
	public static final String TAB_PLANNING_BRIEFING_PLANNING = "Tab_Planning_Briefing_Planning";
	/**
	 * Unlike the tab keys above, these two values start in lowercase and carry no "Tab_" prefix.
	 */
	public static final String IDS_VISIBLE ="Ids_visible";
	public static final String SHOW_DEV_DETAILS ="show_dev_details";
	
	public static final String PRODUCT_GRID = "PRODUCT_GRID";
	public static final String NOTE_GRID = "NOTE_GRID";
	public static final String PLACEHOLDER_HISTORY_GRID = "PLACEHOLDER_HISTORY";
	public static final String MASTERDOCUMENT_GRID = "MASTERDOC_GRID";
	public static final String LIBRARY_GRID = "LIBRARY_GRID";
	public static final String LIBRARY_ASSETS_GRID = "LIBRARY_ASSETS_GRID";
	/**
	 * Grid names and values differ here: PLACEHOLDER_HISTORY_GRID drops "_GRID" from its value and
	 * LANGUAGES_GRID holds a camel-case value, so match on the values, not the names.
	 */
	public static final String LANGUAGES_GRID = "LanguageXDocumentGrid";
	

	// Publication Grid Panel
	public static final String SUBMENU_PUBLICATION_DETAILS = "SUBMENU_PUBLICATION_DETAILS";
	public static final String SUBMENU_DETAILS = "SUBMENU_DETAILS";
	public static final String PUBLICATION_CREATE = "PUBLICATION_CREATE";
	public static final String DOCUMENT_WORKFLOW_SET = "DOCUMENT_WORKFLOW_SET";
	public static final String PUBLICATION_WORKFLOW_SET = "PUBLICATION_WORKFLOW_SET";
	public static final String SUBMENU_PUBLICATION_SPREADS = "SUBMENU_PUBLICATION_SPREADS";
	public static final String SUBMENU_DOCUMENT_SPREADS = "SUBMENU_DOCUMENT_SPREADS";
	public static final String RESTART_WORKERS = "RESTART_WORKERS";
	
	// WFM_Todo Panel
	public static final String WFM_TODO_DATE = "WFM_TASKS_DATE";
	public static final String WFM_TODO_COMBO_RESPONSIBLE = "WFM_TASKS_COMBO_RESPONSIBLE";
	public static final String WFM_TODO_DOCUMENT_PANEL_TODO = "WFM_TASKS_DOCUMENT_PANEL_TASKS";
	public static final String WFM_TODO_PUBLICATION_PANEL_TODO = "WFM_TASKS_PUBLICATION_PANEL_TASKS";
	public static final String WFM_TODO_CHECKBOX_SHOWALL = "WFM_TASKS_CHECKBOX_SHOWALL";
	public static final String WFM_TASKS_ADMIN_CHANGE_TASKS = "WFM_TASKS_ADMIN_CHANGE_TASKS";
	
	public static final String DOCUMENT_UPLOAD="DOCUMENT_UPLOAD";
	public static final String DOCUMENTS_GENERATE = "DOCUMENTS_GENERATE";
	
	/**
	 * The name uses SUB_MENU_ with an extra underscore, but the value keeps the same "SubMenu_"
	 * prefix as the SUBMENU_ constants.
	 */
	public static final String SUB_MENU_SERVER_JOBS="SubMenu_ServerJobs";
	public static final String DOCUMENT_LINK_SEND="DOCUMENT_LINK_SEND";
	public static final String DOCUMENT_CHANGE_STATUS="DOCUMENT_CHANGE_STATUS";
	public static final String DOCUMENT_DOWNLOAD="DOCUMENT_DOWNLOAD";
	public static final String DOCUMENT_PHYSICAL_DELETE="DOCUMENT_PHYSICAL_DELETE";

	/**
	 * This value uses "Submenu_" with a lowercase m, and the next two hold "Menu_" values despite
	 * their SUBMENU_ names.
	 */
	public static final String SUBMENU_PLANNING_BRIEFING="Submenu_Planning_Briefing";
	public static final String SUBMENU_PLANNING_CONTENT = "Menu_Content";
	public static final String SUBMENU_PLANNING_COMET = "Menu_comet";
	
	public static final String SUB_MENU_DATAQUERY_TEST = "SubMenu_Dataquery_Test";
	/**
	 * Another "Submenu_" value with a lowercase m, unlike SUB_MENU_DATAQUERY_TEST just above it.
	 */
	public static final String SUB_MENU_CONTENT_LIST_CONFIGVALIDATOR = "Submenu_Content_List_ConfigsValidator";
	
	public static final String OLD_DOCUMENT_DOWNLOAD="OLD_DOCUMENT_DOWNLOAD";

	/**
	 * The value mixes case inside one word, "TOCentries", so copy it exactly when matching.
	 */
	public static final String SUBMENU_TOC_ENTRIES="SubMenu_comet_TOCentries";
	public static final String ADD_SPREADS_MENU_ITEM="ADD_SPREADS_MENU_ITEM";
	
	/**
	 * These two values are lowercase run-together words, a style no other key here uses, so keep
	 * the exact text when comparing.
	 */
	public static final String MASSIVE_EDITOR_DOCUMENTS="changeparameterfordocuments";
	public static final String MASSIVE_EDITOR_PUBLICATIONS="changeparameterforpublications";

}
