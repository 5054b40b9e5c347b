/*
 * Holds the shared client constants: string type codes for publication levels and workflow items,
 * editor modes, asset and anchor kinds, and the integer ids of menu entries grouped by module.
 */
package com.velmedex.priintsuite.client;

public class AppConstans {
	
	/**
	 * The publication hierarchy codes run from "1" for a publication to "5" for a paragraph, and
	 * they are compared as strings, not numbers.
	 */
	public static final String PUBLICATION_TYPE = "1";
	public static final String PUBLICATION_LANG_VERSION_TYPE = "2";
	public static final String PUBLICATION_CHAPTER_TYPE = "3";
	public static final String ARTICLE_TYPE = "4";
	public static final String PARAGRAPH_TYPE = "5";
	/**
	 * These are word-valued type names, a separate set from the numeric codes above.
	 */
	public static final String PUB_PUBLICATION_TYPE = "publication";
	public static final String PUB_DOCUMENT_TYPE = "document";
	public static final String PUB_SPREAD_TYPE = "spread";
	
	/**
	 * The workflow codes reuse the values "1" to "3" that the publication codes also use, so a
	 * code only has meaning together with the group it belongs to.
	 */
	public static final String WFMPROCESS_TYPE = "1";
	public static final String WFMTODO_TYPE = "2";
	public static final String WFMACTION_TYPE = "3";
	
	/**
	 * The editor mode tells whether an editor creates a new entry (1) or changes an existing one
	 * (2).
	 */
	public static final int EDITOR_ADD_MODE = 1;
	public static final int EDITOR_EDIT_MODE = 2;
	
	/**
	 * Asset kinds are lower-case words, while the anchor kinds below are upper-case strings that
	 * match their constant names.
	 */
	public static final String ASSET_IMAGE = "image";
	public static final String ASSET_TABLE = "table";
	public static final String ASSET_NOTE = "note";
	
	public static final String ANCHOR_IMAGE = "ANCHOR_IMAGE";
	public static final String ANCHOR_TABLE = "ANCHOR_TABLE";
	
	//WORKFLOW
	public static final int MENU_WORKFLOW_TODOS = 100;
	/**
	 * Each menu group keeps to its own hundred: workflow 100 to 103, publication 200 to 224,
	 * import 300 to 307, administration 400 to 413. An id such as 303 therefore falls in the
	 * import range.
	 */
	public static final int MENU_WORKFLOW_ADMIN = 101;
	public static final int MENU_WORKFLOW_STATE = 102;
	public static final int MENU_WORKFLOW_DEFINITION = 103;

	//PUBLICATION
	public static final int MENU_PUBLICATION_REPORT_TREE = 200;
	public static final int MENU_PUBLICATION_COMETSERVER_TREE = 201;
	public static final int MENU_PUBLICATION_STYLES_AND_PARAGRAPHS = 202;
	public static final int MENU_PUBLICATION_COCKPIT_TODO = 203;
	public static final int MENU_PUBLICATION_COCKPIT_DOCUMENT = 204;
	public static final int MENU_PUBLICATION_CHECKIN = 205;
	public static final int MENU_PUBLICATION_MASTER_DOCUMENT = 206;
	public static final int MENU_PUBLICATION_LIBRARIES = 207;
	public static final int MENU_PUBLICATION_TYPES = 208;
	public static final int MENU_PUBLICATION_TEMPLATES = 209;
	/**
	 * No publication id uses 210; the numbers jump from 209 straight to 211.
	 */
	public static final int MENU_PUBLICATION_LANGUAGES = 211;
	public static final int MENU_PUBLICATION_PAGE_TEMPLATES = 212;
	public static final int MENU_PUBLICATION_PARAMETERS = 213;
	public static final int MENU_PUBLICATION_DROPDOWNS = 214;
	public static final int MENU_PUBLICATION_SEARCHREPLACE = 215;
	public static final int MENU_PUBLICATION_SEARCHREPLACE_SET = 216;
	public static final int MENU_PUBLICATION_ERROR_LOG = 217;
	public static final int MENU_PUBLICATION_DOCUMENT_SEARCH = 218;
	public static final int MENU_PUBLICATION_DOCUMENT_DETAILS = 219;
	public static final int MENU_PUBLICATION_DOWNLOADS = 220;
	public static final int MENU_PUBLICATION_PLANNING_BRIEFING = 221;
	public static final int MENU_PUBLICATION_PARAMETERS_GROUP = 222;
	public static final int MENU_PUBLICATION_COMET = 223;
	public static final int MENU_PUBLICATION_CONTENT= 224;
	
	//IMPORT
	public static final int MENU_IMPORT_IMPORTSET = 300;
	public static final int MENU_IMPORT_DATA_SOURCES = 301;
	public static final int MENU_IMPORT_IMPORT_METHOD = 302;
	public static final int MENU_IMPORT_PROFILES = 303;
	public static final int MENU_IMPORT_CLEAN_DATA = 304;
	public static final int MENU_IMPORT_FILE_MANAGER = 305;
	public static final int MENU_IMPORT_STAGING_AREA = 306;
	public static final int MENU_IMPORT_DTD = 307;
	
	//ADMINISTRATION
	public static final int MENU_ADMINISTRATION_USERS = 400;
	public static final int MENU_ADMINISTRATION_ADMINISTRATION = 401;
	public static final int MENU_ADMINISTRATION_SETTINGS = 402;
	public static final int MENU_ADMINISTRATION_SESSIONS = 403;
	public static final int MENU_ADMINISTRATION_CONNECTIONS = 404;
	public static final int MENU_ADMINISTRATION_ID_INSTANCE_INFO = 405;
	public static final int MENU_ADMINISTRATION_PLACEHOLDER_ARCHIVE = 406;
	public static final int MENU_ADMINISTRATION_SERVER_JOBS = 407;
	public static final int MENU_ADMINISTRATION_DELETED_PUB = 408;
	public static final int MENU_ADMINISTRATION_RIGHTS_DEFINE = 409;
	public static final int MENU_ADMINISTRATION_PUB_RIGHT = 410;
	public static final int MENU_ADMINISTRATION_CHECKIN_ARTICLE = 411;
	public static final int MENU_ADMINISTRATION_RIGHTS = 412;
	public static final int MENU_ADMINISTRATION_IMPORT_EXPORT = 413;

}
