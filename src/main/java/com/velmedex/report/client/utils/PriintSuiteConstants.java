/*
 * Holds shared client-side constants: cscript command tag names, CSS lengths, property names and
 * whole declarations, request field keys, log level names, report footer placeholders, alignment
 * keywords, image file names, and string and int forms of small numbers. Callers use the members
 * only statically, because the private constructor blocks instances. Every String field is a
 * literal except the loading-image tag. That tag joins PriintSuiteUtils.ICON_PREFIX, a "trees/"
 * folder and LOADING_ICO into a 16 by 16 img element. The nested PluginConfigTag enum pairs each
 * configuration tag string with a readable description, read back through its two getters.
 */
package com.velmedex.report.client.utils;

/**
 * The literal String and int fields are compile-time constants, so Java copies their values into
 * each class that uses them. After changing a value, those classes must be recompiled as well, or
 * they keep the old value.
 */
public class PriintSuiteConstants {
	/**
         * Tags in cscript commands
	 */
	public static final String PREFIX			= "PREFIX";
	/**
	 * The stored value has an underscore that the field name lacks. Text matched against this tag
	 * must therefore contain "COUNT_FROM".
	 */
	public static final String COUNTFROM		= "COUNT_FROM";

        /**
         * These lengths already carry the "px" unit, so they can be set directly as CSS values.
         * The unitless strings further down are not valid lengths on their own.
         */
        public static final String STR_0PX = "0px";
        public static final String STR_1PX = "1px";
        public static final String STR_2PX = "2px";
	public static final String STR_4PX 			= "4px";
	public static final String STR_5PX 			= "5px";
        public static final String STR_6PX = "6px";
        public static final String STR_9PX = "9px";
	public static final String STR_10PX 		= "10px";
	public static final String STR_11PX 		= "11px";
	public static final String STR_13PX 		= "13px";
	public static final String STR_20PX 		= "20px";
	public static final String STR_21PX 		= "21px";
	public static final String STR_22PX 		= "22px";
	public static final String STR_25PX 		= "25px";
	public static final String STR_30PX 		= "30px";
	public static final String STR_98PX 		= "98px";
	public static final String STR_120PX 		= "120px";
	public static final String STR_220PX 		= "220px";
	public static final String STR_210PX 		= "210px";
	public static final String STR_606PX 		= "606px";
	
	/**
	 * These are numbers as text, with no unit, for places that want a String. The INT_ fields
	 * below hold the same small values as int.
	 */
	public static final String STR_0 = "0";
	public static final String STR_1 = "1";
	public static final String STR_2 = "2";
	public static final String STR_3 = "3";
	public static final String STR_4 = "4";
	public static final String STR_5 = "5";
	public static final String STR_6 = "6";
	public static final String STR_7 = "7";
	public static final String STR_8 = "8";
	public static final String STR_9 = "9";
	public static final String STR_16 = "16";
	public static final String STR_20 = "20";

	/**
	 * Each suffix starts with an underscore, so concatenation builds a numbered name; for example
	 * "tag" + STR__2 gives "tag_2".
	 */
	public static final String STR__1 = "_1";
	public static final String STR__2 = "_2";
	public static final String STR__3 = "_3";

	/**
	 * STR_3XDOT is three separate dots, not a single ellipsis character, so it counts as three
	 * characters in length checks.
	 */
	public static final String STR_95_PERCENT 	= "95%";
	public static final String STR_3XDOT = "...";
	public static final String ICON_APP_SIDE 	= "icon-app-side";
	public static final String BORDER_COLOR 	= "border-color";
	public static final String BORDER_STYLE 	= "border-style";
	public static final String BORDER_WIDTH 	= "border-width";
	public static final String FONT_SIZE 		= "font-size";
	/**
	 * These fields are whole "property:value" declarations. FONT_SIZE_11PX, FONT_SIZE_1PX and
	 * HEIGHT_14PX end without a semicolon, while HEIGHT_16PX ends with one. Code that joins
	 * several into one style string must add ";" only where it is missing.
	 */
	public static final String FONT_SIZE_11PX = "font-size:11px";
	public static final String FONT_SIZE_1PX = "font-size:1px";
	
	public static final String FONT_WEIGHT 		= "font-weight";
	public static final String PADDING 			= "padding";
	public static final String PADDING_TOP		= "padding-top";
	public static final String PADDING_LEFT		= "padding-left";
	public static final String PADDING_RIGHT 	= "paddingRight";
	public static final String PADDING_BOTTOM 	= "padding-bottom";
	
	public static final String HEIGHT_14PX 		= "height:14px";
	public static final String HEIGHT_16PX 		= "height:16px;";
	
	
	
	/*************************************************************************************
	 * Tags in javascript request
	 *************************************************************************************/
	public static final String ID 					= "id";
	/**
	 * The string values are the field keys in the request, not the Java names. A field can be
	 * renamed safely, but changing a value changes the key that the other side must send or read.
	 */
	public static final String DOCUMENT 			= "document";
	public static final String SPREAD 				= "spread";
	public static final String PUBLICATION 			= "publication";
	public static final String NAME 				= "name";
	public static final String DOCUMENT_STATUS 		= "documentStatus";
	public static final String SORT2 				= "sort";
	public static final String PATH 				= "path";
	public static final String MASTER_DOCUMENT_PATH = "masterDocumentPath";
	public static final String CREATEDBYMODEL 		= "createdbymodel";
	public static final String CREATEDONMODEL 		= "createdonmodel";
	public static final String UPDATEBYMODEL 		= "updatebymodel";
	public static final String UPDATEONMODEL 		= "updateonmodel";
	public static final String STATUS_OPEN 			= "statusOpen";
	public static final String OPEN_ON 				= "openOn";
	public static final String OPEN_BY 				= "openBy";
	public static final String LABEL2 				= "label2";

	
	
	public static final String SOURCEDOCUMENT_PATH 	= "sourcedocumentPath";
	public static final String SOURCE_DOC_PUB 		= "sourceDocPub";
	public static final String DESCRIPTION 			= "description";
	public static final String PRIORITY 			= "priority";
	public static final String WORKFLOWNAME 		= "wokflowname";
	/**
	 * BR_HTML breaks a line in HTML output and NEW_LINE breaks plain text, so pick the one that
	 * matches where the text is shown.
	 */
	public static final String BR_HTML 				= "</br>";
	public static final String NEW_LINE 			= "\n";
	/**
	 * The value ends with a colon, so a colour is appended directly; for example BACKGROUND_COLOR
	 * + "red" gives "background-color:red". Add ";" yourself when more declarations follow.
	 */
	public static final String BACKGROUND_COLOR 	= "background-color:";
	public static final String STYLE 				= "style";
	public static final String BOLD 				= "bold";
	public static final String WIDTH 				= "width";
	public static final String TOP 					= "top";
	
	public static final String VALUE 				= "value";
	public static final String X_DD_DROP_NODROP 	= "x-dd-drop-nodrop";

	/**
	 * In the CSS border-style shorthand, four values apply in the order top, right, bottom, left.
	 * NONE_DOTTED_NONE_NONE therefore draws a dotted right edge only, and NONE_NONE_NONE_NONE
	 * removes all four edges.
	 */
	public static final String NONE_DOTTED_NONE_NONE= "none dotted none none";
	public static final String NONE_NONE_NONE_NONE = "none none none none";
	public static final String X_GRID_CELL_SIZE20 	= "x-grid-cell-size20";
	public static final String HEIGHT 				= "height";
	/**
	 * These are the standard java.util.logging level names, listed from most detailed (FINEST) to
	 * most serious (SEVERE). Because the names match exactly, Level.parse accepts them.
	 */
	public static final String FINEST 				= "FINEST";
	public static final String FINER 				= "FINER";
	public static final String FINE 				= "FINE";
	public static final String CONFIG 				= "CONFIG";
	public static final String INFO 				= "INFO";
	public static final String WARNING 				= "WARNING";
	public static final String SEVERE 				= "SEVERE";
	public static final String A 					= "A";
	
	
	/**
	 * Being static final ints with literal values, these are compile-time constants. So the order
	 * in which they are declared, with INT_3 before INT_2, has no effect.
	 */
	public static final int INT_0 = 0;
	public static final int INT_1 = 1;
	public static final int INT_3 = 3;
	public static final int INT_2 = 2;
	public static final int INT_4 = 4;
	public static final int INT_5 = 5;
	public static final int INT_6 = 6;
	public static final int INT_7 = 7;
	public static final int INT_8 = 8;
	public static final int INT_9 = 9;
	
	
	/**For Report footer tags **/
	public static final String SPREAD_NAME_TAG  = "<spread_name>";
	/**
	 * The tokens include their angle brackets, and text is matched on the full token, such as
	 * "<personName>". String.replace treats the brackets as plain characters, so no escaping is
	 * needed there.
	 */
	public static final String DOCUMENT_NAME_TAG  = "<documentName>";
	public static final String LOGIN_VALUE_TAG  = "<loginValue>";
	public static final String PERSON_NAME_TAG  = "<personName>";
	public static final String MODEL_LABEL_TAG  = "<ModelLabel>";
	
	/**
	 * Text alignment left - right - center
	 */
	public static final String RIGHT  					= "right";
	/**
	 * These are the CSS text-align keywords, valid as the value of a text-align property.
	 */
	public static final String LEFT  					= "left";
	public static final String CENTER  					= "center";
	
	/**
	 * This is a CSS selector, not a class name: it matches div elements that have the class
	 * x-combo-native-item.
	 */
	public static final String DIV_X_COMBO_NATIVE_ITEM 	= "div.x-combo-native-item";
	public static final String STATUS	 				= "status";
	public static final String EMPTY_STR				= "";
	
	/*
	 * Image names
	 */
	public static final String RELOAD_ICO = "refresh_small.png";
	/**
	 * These are bare file names with no folder. The loading tag below shows how such a name
	 * becomes a path: PriintSuiteUtils.ICON_PREFIX and a subfolder are put in front of it.
	 */
	public static final String ADD_ICO = "add_small.png";
	public static final String REMOVE_ICO = "remove_small.png";
	public static final String LINK_ICO = "link.png";
	public static final String EXEC_ICO = "exec.png";
	public static final String EXEC_WHITE_ICO = "exec_white.png";
	public static final String EDIT_ICO = "edit_small.png";
	public static final String SAVE_ICO = "save_small.png";
	public static final String IMPDB_ICO = "imp_db.png";
	public static final String IMPSTOP_ICO = "imp_stop.png";
	public static final String IMPLOG_ICO = "imp_log.png";
	public static final String IMPSTART_ICO = "imp_start.png";
	public static final String IMPFILE_ICO = "imp_file.png";
	public static final String COPY_ICO = "copy_small.png";
	public static final String EMPTY_ICO = "empty.png";
	public static final String OPEN_ARROW_ICO = "toOpenArrow.jpg";
	public static final String CLOSE_ARROW_ICO = "toCloseArrow.jpg";
	public static final String ROOT_PUB_ICO = "root_publication.png";
	public static final String FOLDER_ICO = "folder_small_on.png";
	public static final String SEARCH_ICO = "search.png";
	public static final String OK_GREEN_ICO = "ok_green.png";
	public static final String DUPLICATE_ICO = "duplicate_small_on.png";
	public static final String DOWNLOAD_ICO = "download_small_on.png";
	public static final String GALLERY_ICO = "gallery_small.png";
	public static final String LISTVIEW_ICO = "list_view_small.png";
	public static final String LIST_ICO = "list_small.png";
	public static final String MIN_ICO = "min_small.png";
	public static final String MAX_ICO = "max_small.png";
	public static final String SPREADLEFT_ICO = "spreadleft_small.png";
	public static final String SPREADCENTER_ICO = "spreads_small.png";
	public static final String SPREADRIGHT_ICO = "spreadright_small.png";
	public static final String PARANUPDATE_ICO = "paramupdate_small.png";
	/**
	 * The three numbered gif names differ only in their digit, so a name can be picked by index,
	 * e.g. "db_" + STR_2 + ".gif" equals PARANUPDATE2_ICO.
	 */
	public static final String PARANUPDATE1_ICO = "db_1.gif";
	public static final String PARANUPDATE2_ICO = "db_2.gif";
	public static final String PARANUPDATE3_ICO = "db_3.gif";
	public static final String EXPORTSET_ICO = "exportset_small.png";
	public static final String IMPORTSET_ICO = "importset_small.png";
	public static final String UPLOAD_ICO = "upload_small.png";
	public static final String CHECK0_ICO = "check0.png";
	public static final String CHECK1_ICO = "check1.png";
	public static final String CHECK2_ICO = "check2.png";
	public static final String CHANGE_STATUS_ICO = "change_status.png";
	public static final String DOC_CLOSE_ICO = "doc_close_small_on.png";
	public static final String SEND_LINK_ICO = "send_link_small.png";
	public static final String PROPERTY_ICO = "property_small.png";
	public static final String LOADING_ICO = "loading.gif";
	public static final String START_PAGE_ICO = "startpage_small.png";
	public static final String TASK_ICO = "task_small.png";
	public static final String PROCESS_ICO = "process_small.png";
	public static final String DETAIL_ICO = "detail_small.png";
	public static final String CLEAN_CACHE_ICO = "clean_cache.png";
	public static final String APP_FORM_ICO = "application_form.png";
	public static final String BACKUP_FILE_SYSTEM_ICO = "backup_file_system.png";
	public static final String REPAIR_PATH_ICO = "repair_path.png";
	
	public static final String EXPAND_ICO = "expand.gif";
	public static final String COLLAPSE_ICO = "collapse.gif";
	public static final String USER_ON_ICO = "user_small_on.png";
	public static final String PAD_CLOSED_ICO = "padClosed.png";
	public static final String PAD_OPEN_ICO = "padOpen.png";
	public static final String PROCESSCHANGE_ICO = "workflow_set.gif"; 
	public static final String INDESIGN_ICO = "indesign_small_on.png";
	public static final String INDESIGN_CLOSE_ICO = "indesign_small_closed_on.png";
	public static final String INDESING_LINKED_ICO = "indesign_small_linking.png";
	public static final String INDESIGN_DESKTOP_USED_ICO = "indesign_desktop_small_used.png";
	public static final String INDESIGN_BLUE_ICO = "indesign_blue.png";
	public static final String INDESIGN_USED_ICO = "indesign_small_used.png"; 
	public static final String SPREAD_ICO = "spread_small.png";
	public static final String UNSELECT_ICO = "unselect.png";
	public static final String GREEN_OK_ICO = "green_ok.png";
	public static final String EXIST_ICO = "exist_small.png";
	public static final String NOEXIST_ICO = "notexist.png";
	public static final String NEW_DOC_ICO = "newdocument_small.png";
	public static final String NEW_SPREAD_ICO = "newSpread_small.png";
	public static final String WORKFLOW_DEFINITION_ICO = "workflowdefinition_small.png";
	
	public static final String READ_RIGHT_ICO = "read_right.png";
	public static final String CREATE_RIGHT_ICO = "create_right.png";
	public static final String DELETE_RIGHT_ICO = "delete_right.png";
	public static final String UPDATE_RIGHT_ICO = "update_right.png";
	/**
	 * This holds the same file name as EXEC_ICO, so both show one image. Because each field is its
	 * own constant, changing one leaves the other as it is.
	 */
	public static final String EXEC_RIGHT_ICO = "exec.png" ;
	
	public static final String ORDNER_BIG_ICO = "ordner_big.png";
	public static final String RIGHT_DEFAULT_ICO = "right_default.png";
	
	public static final String OK_ICO = "ok_small.png";
	public static final String REQUEST_ICO = "request_small.png";
	public static final String TODO_ICO = "todo_small.png";
	
	public static final String BENUTZER_PNG = "benutzer_small.png";
	public static final String DATASOURCES_PNG = "datasources_small.png";
	public static final String PROZESS_PNG = "prozess_small.png.png";
	public static final String IMPORTSET_PNG = "importset_small.png";
	public static final String AUFGABEN_PNG = "aufgaben_small.png";
	public static final String STATUS_PNG = "status_small.png";
	public static final String PUBS_DOWNLOAD_PNG = "pubs_download.png";
	public static final String PUB_DROPDOWN_PNG = "pub_dropdown.png";
	public static final String PUBS_LOGS_PNG = "pubs_logs.png";
	public static final String PUBS_LANGUAGES_PNG = "pubs_languages.png";
	public static final String PUBS_ID_LIB_PNG = "pubs_id_libraries.png";
	public static final String INDESIGN_PNG = "indesign_small.png";
	public static final String COMET_PNG = "comet_small.png";
	public static final String PUBS_TEMPLATES_PNG = "pubs_templates.png";
	public static final String PUBS_TYPES_PNG = "pubs_publication_types.png";
	public static final String PUBS_FIND_N_REPLACE_PNG = "pubs_find_replace.png";
	public static final String TODO_PNG = "todo_small.png";
	public static final String VERWALTUNG_PNG = "verwaltung_small.png";
	public static final String ADM_CONN_PNG = "adm_connections.png";
	public static final String ADM_INDESIGN_INSTANCES_PNG = "adm_indesign_instances.png";
	public static final String ADM_PLACEHOLDER_ARCHIVE_PNG = "adm_placeholder_archive.png";
	public static final String VOREINSTELLUNG2_PNG = "voreinstellung_small2.png";
	public static final String ADM_RECYCLE_BIN_PNG = "adm_recycle_bin.png";
	public static final String ADM_PUB_RIGHTS_PNG = "adm_publication_rights.png";
	public static final String ADM_ACCES_RIGHTS_PNG = "adm_access_rights.png";
	public static final String ADM_ACCES_PNG = "adm_acces.png";
	public static final String ADM_SERVER_JOBS_PNG = "adm_server_jobs.png";
	public static final String ADM_SESSIONS_PNG = "adm_sessions.png";
	public static final String WORKFLOW_DEFINITION_PNG = "workflowdefinition_small.png";
	
	public static final String NOTE_PNG = "note.png";
	public static final String LOGO_PNG = "logo.png";
	public static final String PRIINT_PNG = "priint.png";
	public static final String TITLE_PNG = "title.png";
	public static final String STATUS_ICO = "status.gif";
	/**
	 * The !important flag makes this value win over other CSS rules that are not flagged. Use it
	 * as a complete value, for example for background or border-style.
	 */
	public static final String NONE_IMPORTANT = "none !important";
	public static final String BACKGROUND = "background";
	public static final String STR_100_PERCENT = "100%";
	/**
	 * STR_MINUS_1 is "-1" as text; Integer.parseInt turns it into the int -1.
	 */
	public static final String STR_MINUS_1 = "-1";
	/**
	 * Some of these values contain a space ("key value", "media asset"), so comparisons must match
	 * the spacing exactly.
	 */
	public static final String KEY_VALUE = "key value";
	public static final String PRICE = "price"; 
	public static final String MEDIA_ASSET = "media asset";
	public static final String TEXT = "text";
	public static final String CORD = "cord";
	public static final String BUCKET = "bucket";
	/*
	 * Status 
	 */
	public static final String NOT_EXEC_ICO = "not_exec.png";

	/**
	 * The private constructor means no instance can be made, so every member is reached through
	 * the class name.
	 */
	private PriintSuiteConstants() {}
	
	/*
	 * Image tags
	 */
	public static final String IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16 = "<img src=\"" + PriintSuiteUtils.ICON_PREFIX + "trees/"
			+ LOADING_ICO + "\" width=\"16\" height=\"16\" /> ";
	
	/**
	 * Each constant pairs a tag string with a description. The enum name differs from its tag,
	 * e.g. EM_CRUD_DELETE_YES carries "em.crud:DELETE_YES", so a tag read from text cannot go to
	 * valueOf; match it against getTag() over values() instead.
	 */
	public enum PluginConfigTag{		
		
		// EM.crud:FLAG specifies how model behaves in casscade, if it should
		// be deleted, etc.
		EM_CRUD_DELETE_YES("em.crud:DELETE_YES", "Allow to delete Entity"), 
		/**
		 * The em.crud tags come in YES and NO pairs that share a prefix, so the prefix alone does
		 * not tell which way a setting goes. Compare the whole tag.
		 */
		EM_CRUD_DELETE_CASCADE_YES("em.crud:DELETE_CASCADE_YES", "Allow to cascade delete Entity"),
		EM_CRUD_DELETE_NO("em.crud:DELETE_NO", "Do not allow to delete Entity"),
		EM_CRUD_DELETE_PLANNING_DATA_YES("em.crud:DELETE_PLANNING_DATA_YES", "Delete planning data"),
		EM_CRUD_DELETE_PLANNING_DATA_NO("em.crud:DELETE_PLANNING_DATA_NO", "Delete planning data"),
		/**
		 * This tag has spaces inside it ("CHECK INTEGRITY OF DATA_YES"), so trimming or splitting
		 * on whitespace would break the match.
		 */
		EM_CHECK_INTEGRITY_OF_DATA_YES("em.crud:CHECK INTEGRITY OF DATA_YES", "Check Integrity of data"),
		EM_CHECK_INTEGRITY_OF_DATA_NO("em.crud:CHECK INTEGRITY OF DATA_NO", "Do not check  Integrity of data"),
		/* UI TAGS */
    	UI_EM_CRUD_DELETE_YES("ui.em.crud:DELETE_YES","Enable delete Entity button in GUI"),
    	/**
    	 * The "ui." prefix keeps these GUI tags apart from the em.crud tags above.
    	 * "ui.em.crud:DELETE_YES" and "em.crud:DELETE_YES" are different strings.
    	 */
    	UI_EM_CRUD_DELETE_NO("ui.em.crud:DELETE_NO","Enable delete Entity button in GUI"),
		
		
		/**
		 * Deprecated constants still belong to the enum, so values() returns them and loops over
		 * the tags still meet them.
		 */
		@Deprecated
		ENTITY_IS_USED_IN_PARAMETER("ENTITY_IS_USED_IN_PARAMETER", "Enity is used in parameters"),
    	
    	@Deprecated
    	ERROR("ERROR","Error"),
		
		METADATA_MODEL_ENTITIES("METADATA_MODEL_ENTITIES", "ContentMetaData as an entity in the model"),
		
		METADATA_PLANNING("METADATA_PLANNING", "ContentMetaData used for plannings"),
		
		METADATA_ALLOW_DUPLICATION("METADATA_ALLOW_DUPLICATION", "ContentMetaData are duplicated during duplication of documents (plannings)"),
		
		/**
		 * Unlike its neighbours, this tag starts with an underscore and uses camelCase, so
		 * matching on upper-case tag names alone misses it.
		 */
		CSCRIPT_EXEC_PANEL_DOCUMENTDELETE("_plCScriptExecPanelDocumentDelete", "Enable deleting document from cscript panel"),
		
		/**
		 * The tag ends with an underscore, so appending a value gives a full name; for example
		 * getTag() + STR_5 yields "CSCRIPT_JOB_PRIORITY_5".
		 */
		CSCRIPT_JOB_PRIORITY("CSCRIPT_JOB_PRIORITY_","Set priority of cscript job"),
		
		ALLOW_TO_CHANGE_CSCRIPT_JOB_PRIORITY("ALLOW_TO_CHANGE_CSCRIPT_JOB_PRIORITY","Allow to change job priority from cscript panel")
		;

		/**
		 * Both fields are set only in the constructor and have no setter, so each constant keeps
		 * its tag and description for its whole life.
		 */
		private String tag;
		private String description;
		
		/**
		 * An enum constructor is private by rule and runs once per constant, with the two
		 * arguments listed beside that constant.
		 */
		private PluginConfigTag(String tag, String description){
			this.tag = tag;
			this.description = description;
		}
		
		/**
		 * Returns the raw tag string, including any prefix, spaces or trailing underscore, exactly
		 * as declared.
		 */
		public String getTag(){
			return tag;
		}
		
		/**
		 * Returns the description given with the constant, as readable text for showing to people.
		 */
		public String getDescription(){
			return description;
		}
	}
}
