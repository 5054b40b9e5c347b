/*
 * Supplies user-interface text by key. Each public method passes one fixed string key, spelled
 * exactly like its own name, to a single private lookup and returns whatever that lookup yields.
 * The lookup asks PriintSuite for its current translation source on every call, so nothing is
 * cached here and each result reflects what that source holds at that moment. When no source is
 * set, or it has no entry for the key, the key is returned with "_TranslateMe" appended, so a
 * missing text shows up visibly on screen rather than as null. The class holds no state, so any
 * instance gives the same results and the order of calls does not matter.
 */
package com.velmedex.report.client;

import com.velmedex.priintsuite.client.PriintSuite;

/**
 * Declares no fields and no constructor, so the implicit no-argument constructor is used. To add a
 * text, add a method whose literal key matches the entry in the translation source. If the literal
 * and the source entry differ by even one character, the fallback text is shown instead of the
 * translation.
 */
public class ReportConstants {

  /**
   * Central lookup used by every accessor below. It returns the translation when the source has
   * one. Otherwise it builds the fallback by string concatenation, so the result is never null
   * even when the source is missing. Example: with no source set, getTranslation("newNode") goes
   * through the fallback branch and returns "newNode_TranslateMe".
   */
  private static final String getTranslation(final String key) {
    // The source is checked for null before get is called, so a source that has not been set
    // yields a null result here instead of a NullPointerException. The source is fetched again for
    // the get call rather than kept in a local, so both calls read it as it stands at that
    // instant.
    String result = PriintSuite.getTranslation() != null ? PriintSuite.getTranslation().get(key) : null;
    // Only null triggers the fallback. Any non-null value from the source is returned unchanged,
    // whatever its content.
    if (result == null) {
      // Worked example: if the key "dataset" has no entry, this line assigns "dataset" +
      // "_TranslateMe", which is "dataset_TranslateMe". The suffix is appended to the key exactly
      // as the caller spelled it.
      result = key + "_TranslateMe";
	}
    return result;
  }

  /**
   * First of the accessors, which all follow one shape: the key literal matches the method name.
   * For example, if the source has no "newNode" entry, this returns "newNode_TranslateMe".
   */
  public String newNode() {
    return getTranslation("newNode");
  }

  public String addToRoot() {
    return getTranslation("addToRoot");
  }

  public String moveAndLink() {
    return getTranslation("moveAndLink");
  }

  public String synchronize() {
    return getTranslation("synchronize");
  }

  public String duplicate() {
    return getTranslation("duplicate");
  }

  public String newPublication() {
    return getTranslation("newPublication");
  }

  public String documentName() {
    return getTranslation("documentName");
  }

  /**
   * The key is passed exactly as "opendby". A translation entry must use this same spelling to be
   * found. With no entry, the result is "opendby_TranslateMe".
   */
  public String opendby() {
    return getTranslation("opendby");
  }

  public String dataset() {
    return getTranslation("dataset");
  }

  /**
   * "opendSince" and "openSince" (the openSince accessor further down) are two independent keys. A
   * source can fill one and not the other, and each falls back to its own suffixed key.
   */
  public String opendSince() {
    return getTranslation("opendSince");
  }

  public String cometPublication() {
    return getTranslation("cometPublication");
  }

  /**
   * "yellow", "red" and "green" are three separate lookups. Each one falls back independently, for
   * example to "red_TranslateMe" when only that entry is missing.
   */
  public String yellow() {
    return getTranslation("yellow");
  }

  public String red() {
    return getTranslation("red");
  }

  public String green() {
    return getTranslation("green");
  }

  public String products() {
    return getTranslation("products");
  }

  public String assignedTo() {
    return getTranslation("assignedTo");
  }

  public String pageCountInMaster() {
    return getTranslation("pageCountInMaster");
  }

  public String placeholderHistory() {
    return getTranslation("placeholderHistory");
  }

  /**
   * Returns text for the key "count", not a number. Nothing here counts anything.
   */
  public String count() {
    return getTranslation("count");
  }

  /**
   * Looks up "showOnlyNotEmty" with this exact spelling. With no entry, the result is
   * "showOnlyNotEmty_TranslateMe".
   */
  public String showOnlyNotEmty() {
    return getTranslation("showOnlyNotEmty");
  }

  public String reUpload() {
    return getTranslation("reUpload");
  }

  public String linkWithSubPublication() {
    return getTranslation("linkWithSubPublication");
  }

  public String validFor() {
    return getTranslation("validFor");
  }

  public String templates() {
    return getTranslation("templates");
  }

  public String todosForDocument() {
    return getTranslation("todosForDocument");
  }

  public String connectionType() {
    return getTranslation("connectionType");
  }

  public String pleaseSelectImport() {
    return getTranslation("pleaseSelectImport");
  }

  /**
   * "warning" and "info" are plain keys. Their fallbacks are "warning_TranslateMe" and
   * "info_TranslateMe".
   */
  public String warning() {
    return getTranslation("warning");
  }

  public String info() {
    return getTranslation("info");
  }

  public String importIsStarted() {
    return getTranslation("importIsStarted");
  }

  public String pleaseSelectDataSource() {
    return getTranslation("pleaseSelectDataSource");
  }

  public String pleaseSelectProfile() {
    return getTranslation("pleaseSelectProfile");
  }

  /**
   * "log" is a separate key from "logs", "logView", "logInfo" and "logGrid", which appear further
   * down. Filling one entry in the source does not fill the others.
   */
  public String log() {
    return getTranslation("log");
  }

  /**
   * "today", "yesterday", "lastWeek", "lastMonth" and "lastYear" are five independent keys. Only
   * strings come back; no date is computed in this class.
   */
  public String today() {
    return getTranslation("today");
  }

  public String yesterday() {
    return getTranslation("yesterday");
  }

  public String lastWeek() {
    return getTranslation("lastWeek");
  }

  public String lastMonth() {
    return getTranslation("lastMonth");
  }

  public String lastYear() {
    return getTranslation("lastYear");
  }

  public String stagingArea() {
    return getTranslation("stagingArea");
  }

  public String importing() {
    return getTranslation("importing");
  }

  /**
   * "cancelled" and "isCanceled" are different keys with different spellings. Each must have its
   * own entry in the source.
   */
  public String cancelled() {
    return getTranslation("cancelled");
  }

  public String error() {
    return getTranslation("error");
  }

  public String isCanceled() {
    return getTranslation("isCanceled");
  }

  public String importDeleteProfileQuestion() {
    return getTranslation("importDeleteProfileQuestion");
  }

  public String importSuccessButWithErrors() {
    return getTranslation("importSuccessButWithErrors");
  }

  /**
   * Even a two-letter key goes through the same lookup. If it is missing, the result is
   * "id_TranslateMe".
   */
  public String id() {
    return getTranslation("id");
  }

  public String name() {
    return getTranslation("name");
  }

  public String table() {
    return getTranslation("table");
  }

  public String image() {
    return getTranslation("image");
  }

  public String notes() {
    return getTranslation("notes");
  }

  public String todo() {
    return getTranslation("todo");
  }

  public String todos() {
    return getTranslation("todos");
  }

  public String todoList() {
    return getTranslation("todoList");
  }

  public String action() {
    return getTranslation("action");
  }

  public String file() {
    return getTranslation("file");
  }

  public String path() {
    return getTranslation("path");
  }

  /**
   * The singular and plural forms, "publication" and "publications", are stored as separate keys
   * rather than derived from each other.
   */
  public String publication() {
    return getTranslation("publication");
  }

  public String publications() {
    return getTranslation("publications");
  }

  public String language() {
    return getTranslation("language");
  }

  public String user() {
    return getTranslation("user");
  }

  public String password() {
    return getTranslation("password");
  }

  public String database() {
    return getTranslation("database");
  }

  public String logout() {
    return getTranslation("logout");
  }

  public String version() {
    return getTranslation("version");
  }

  public String login() {
    return getTranslation("login");
  }

  public String reset() {
    return getTranslation("reset");
  }

  public String logged() {
    return getTranslation("logged");
  }

  public String menu() {
    return getTranslation("menu");
  }

  public String workflow() {
    return getTranslation("workflow");
  }

  public String workflowDefinition() {
    return getTranslation("workflowDefinition");
  }

  public String status() {
    return getTranslation("status");
  }

  public String preferences() {
    return getTranslation("preferences");
  }

  public String person() {
    return getTranslation("person");
  }

  public String persons() {
    return getTranslation("persons");
  }

  public String objectType() {
    return getTranslation("objectType");
  }

  public String startDate() {
    return getTranslation("startDate");
  }

  public String endDate() {
    return getTranslation("endDate");
  }

  /**
   * "open" and "close" each do their own lookup. Nothing ties the two results together.
   */
  public String open() {
    return getTranslation("open");
  }

  public String close() {
    return getTranslation("close");
  }

  public String loading() {
    return getTranslation("loading");
  }

  public String article() {
    return getTranslation("article");
  }

  public String order() {
    return getTranslation("order");
  }

  public String upload() {
    return getTranslation("upload");
  }

  /**
   * The key keeps the trailing underscore of the method name, so the fallback is
   * "new__TranslateMe", with two underscores. The word new on its own is reserved in Java and
   * cannot name a method.
   */
  public String new_() {
    return getTranslation("new_");
  }

  public String email() {
    return getTranslation("email");
  }

  public String teams() {
    return getTranslation("teams");
  }

  public String teamList() {
    return getTranslation("teamList");
  }

  public String created() {
    return getTranslation("created");
  }

  public String detail() {
    return getTranslation("detail");
  }

  public String details() {
    return getTranslation("details");
  }

  public String processName() {
    return getTranslation("processName");
  }

  public String nextProcessName() {
    return getTranslation("nextProcessName");
  }

  /**
   * Despite the long name, this only returns the text stored under that key. It does not read or
   * return a number of seconds.
   */
  public String repeatServerJobOnBusinessErrorAfterSeconds() {
    return getTranslation("repeatServerJobOnBusinessErrorAfterSeconds");
  }

  public String process() {
    return getTranslation("process");
  }

  public String subject() {
    return getTranslation("subject");
  }

  public String text() {
    return getTranslation("text");
  }

  public String actionName() {
    return getTranslation("actionName");
  }

  public String todoNext() {
    return getTranslation("todoNext");
  }

  public String statusType() {
    return getTranslation("statusType");
  }

  public String statusNew() {
    return getTranslation("statusNew");
  }

  public String sort() {
    return getTranslation("sort");
  }

  public String description() {
    return getTranslation("description");
  }

  public String size() {
    return getTranslation("size");
  }

  public String roles() {
    return getTranslation("roles");
  }

  public String firstName() {
    return getTranslation("firstName");
  }

  public String surname() {
    return getTranslation("surname");
  }

  /**
   * "read", "update", "delete", "create", "exec" and "use" are six separate text keys. Calling any
   * of them looks up a string and performs no action.
   */
  public String read() {
    return getTranslation("read");
  }

  public String update() {
    return getTranslation("update");
  }

  public String delete() {
    return getTranslation("delete");
  }

  public String create() {
    return getTranslation("create");
  }

  public String exec() {
    return getTranslation("exec");
  }

  public String use() {
    return getTranslation("use");
  }

  /**
   * "right" and "rightPanel" are independent keys. The second is not built from the first.
   */
  public String right() {
    return getTranslation("right");
  }

  public String rightPanel() {
    return getTranslation("rightPanel");
  }

  public String presetting() {
    return getTranslation("presetting");
  }

  public String value() {
    return getTranslation("value");
  }

  public String personDialog() {
    return getTranslation("personDialog");
  }

  public String color() {
    return getTranslation("color");
  }

  public String cancel() {
    return getTranslation("cancel");
  }

  public String teamDialog() {
    return getTranslation("teamDialog");
  }

  public String todoAddDialog() {
    return getTranslation("todoAddDialog");
  }

  public String statusAddDialog() {
    return getTranslation("statusAddDialog");
  }

  /**
   * "passwordRetype" and "passwordNew" are separate entries. Each falls back to its own key with
   * "_TranslateMe" appended.
   */
  public String passwordRetype() {
    return getTranslation("passwordRetype");
  }

  public String passwordNew() {
    return getTranslation("passwordNew");
  }

  public String roleDialog() {
    return getTranslation("roleDialog");
  }

  public String finish() {
    return getTranslation("finish");
  }

  public String stepNext() {
    return getTranslation("stepNext");
  }

  public String title() {
    return getTranslation("title");
  }

  public String responsible() {
    return getTranslation("responsible");
  }

  public String mailSend() {
    return getTranslation("mailSend");
  }

  /**
   * "createdOn", "createdBy", "updatedOn" and "updatedBy" are four independent lookups.
   */
  public String createdOn() {
    return getTranslation("createdOn");
  }

  public String createdBy() {
    return getTranslation("createdBy");
  }

  public String updatedOn() {
    return getTranslation("updatedOn");
  }

  public String updatedBy() {
    return getTranslation("updatedBy");
  }

  public String all() {
    return getTranslation("all");
  }

  public String label() {
    return getTranslation("label");
  }

  public String nodeType() {
    return getTranslation("nodeType");
  }

  public String document() {
    return getTranslation("document");
  }

  public String link() {
    return getTranslation("link");
  }

  public String objectName() {
    return getTranslation("objectName");
  }

  public String targetDate() {
    return getTranslation("targetDate");
  }

  public String finished() {
    return getTranslation("finished");
  }

  public String actionTodo() {
    return getTranslation("actionTodo");
  }

  public String documentCockpitPanel() {
    return getTranslation("documentCockpitPanel");
  }

  public String documentDetailPanel() {
    return getTranslation("documentDetailPanel");
  }

  public String documentStatus() {
    return getTranslation("documentStatus");
  }

  public String main() {
    return getTranslation("main");
  }

  public String publicationType() {
    return getTranslation("publicationType");
  }

  public String documentMaster() {
    return getTranslation("documentMaster");
  }

  /**
   * "select" and "select2" are distinct keys. The digit is part of the key string, so a source
   * entry named "select" does not serve "select2".
   */
  public String select() {
    return getTranslation("select");
  }

  public String documentMasterName() {
    return getTranslation("documentMasterName");
  }

  public String page() {
    return getTranslation("page");
  }

  public String pageCount() {
    return getTranslation("pageCount");
  }

  public String grid() {
    return getTranslation("grid");
  }

  public String spread() {
    return getTranslation("spread");
  }

  public String spreads() {
    return getTranslation("spreads");
  }

  public String type() {
    return getTranslation("type");
  }

  public String team() {
    return getTranslation("team");
  }

  public String find() {
    return getTranslation("find");
  }

  public String findAll() {
    return getTranslation("findAll");
  }

  public String search() {
    return getTranslation("search");
  }

  public String tree() {
    return getTranslation("tree");
  }

  public String host() {
    return getTranslation("host");
  }

  public String databaseName() {
    return getTranslation("databaseName");
  }

  public String export() {
    return getTranslation("export");
  }

  public String reload() {
    return getTranslation("reload");
  }

  /**
   * "step1Class", "step2Class" and "step3Class" differ only by the digit inside the key. Each
   * needs its own entry.
   */
  public String step1Class() {
    return getTranslation("step1Class");
  }

  public String step2Class() {
    return getTranslation("step2Class");
  }

  public String step3Class() {
    return getTranslation("step3Class");
  }

  public String date() {
    return getTranslation("date");
  }

  public String customer() {
    return getTranslation("customer");
  }

  public String lastRun() {
    return getTranslation("lastRun");
  }

  public String dataSource() {
    return getTranslation("dataSource");
  }

  public String importMethod() {
    return getTranslation("importMethod");
  }

  public String profile() {
    return getTranslation("profile");
  }

  public String cleanData() {
    return getTranslation("cleanData");
  }

  /**
   * "importStop", "logView", "importStart" and "importFromFile" are looked up one by one. No
   * import is started or stopped here.
   */
  public String importStop() {
    return getTranslation("importStop");
  }

  public String logView() {
    return getTranslation("logView");
  }

  public String importStart() {
    return getTranslation("importStart");
  }

  public String importFromFile() {
    return getTranslation("importFromFile");
  }

  public String logInfo() {
    return getTranslation("logInfo");
  }

  public String clientName() {
    return getTranslation("clientName");
  }

  public String searchHistory() {
    return getTranslation("searchHistory");
  }

  public String onlyInactive() {
    return getTranslation("onlyInactive");
  }

  public String languageClient() {
    return getTranslation("languageClient");
  }

  public String client() {
    return getTranslation("client");
  }

  public String country() {
    return getTranslation("country");
  }

  public String startImmediately() {
    return getTranslation("startImmediately");
  }

  public String importSetDescription() {
    return getTranslation("importSetDescription");
  }

  /**
   * "tastName" and "taskName" (the taskName accessor further down) are two different keys. Each is
   * looked up with exactly its own spelling.
   */
  public String tastName() {
    return getTranslation("tastName");
  }

  public String saveNew() {
    return getTranslation("saveNew");
  }

  public String fileName() {
    return getTranslation("fileName");
  }

  public String targetDB() {
    return getTranslation("targetDB");
  }

  public String waiting() {
    return getTranslation("waiting");
  }

  public String scheduled() {
    return getTranslation("scheduled");
  }

  /**
   * "importingStep1" and "importingStep2" are two numbered keys. Their fallbacks are
   * "importingStep1_TranslateMe" and "importingStep2_TranslateMe".
   */
  public String importingStep1() {
    return getTranslation("importingStep1");
  }

  public String importingStep2() {
    return getTranslation("importingStep2");
  }

  public String field() {
    return getTranslation("field");
  }

  public String showAll() {
    return getTranslation("showAll");
  }

  public String showLast() {
    return getTranslation("showLast");
  }

  public String reloadAutomatic() {
    return getTranslation("reloadAutomatic");
  }

  public String taskName() {
    return getTranslation("taskName");
  }

  public String method() {
    return getTranslation("method");
  }

  public String libraries() {
    return getTranslation("libraries");
  }

  public String containers() {
    return getTranslation("containers");
  }

  public String add() {
    return getTranslation("add");
  }

  public String edit() {
    return getTranslation("edit");
  }

  public String save() {
    return getTranslation("save");
  }

  public String refresh() {
    return getTranslation("refresh");
  }

  public String remove() {
    return getTranslation("remove");
  }

  public String send() {
    return getTranslation("send");
  }

  /**
   * This and the following question and message keys only return text. Whatever confirmation or
   * check they accompany happens in the callers.
   */
  public String removeQuestion() {
    return getTranslation("removeQuestion");
  }

  public String canNotRemoveModelTitle() {
    return getTranslation("canNotRemoveModelTitle");
  }

  public String canNotRemoveModelMessage() {
    return getTranslation("canNotRemoveModelMessage");
  }

  /**
   * The "...ColonQuestion" keys for data source, database, method and import are four separate
   * entries, each looked up as written.
   */
  public String dataSourceDeleteColonQuestion() {
    return getTranslation("dataSourceDeleteColonQuestion");
  }

  public String databaseDeleteColonQuestion() {
    return getTranslation("databaseDeleteColonQuestion");
  }

  public String methodDeleteColonQuestion() {
    return getTranslation("methodDeleteColonQuestion");
  }

  public String clientAndProfileQuestion() {
    return getTranslation("clientAndProfileQuestion");
  }

  public String importDeleteColonQuestion() {
    return getTranslation("importDeleteColonQuestion");
  }

  public String methodSelectQuestion() {
    return getTranslation("methodSelectQuestion");
  }

  public String loginFailure() {
    return getTranslation("loginFailure");
  }

  public String recordNotChosen() {
    return getTranslation("recordNotChosen");
  }

  public String addParameter() {
    return getTranslation("addParameter");
  }

  public String selectAll() {
    return getTranslation("selectAll");
  }

  public String deselectAll() {
    return getTranslation("deselectAll");
  }

  public String pleaseType() {
    return getTranslation("pleaseType");
  }

  public String sessions() {
    return getTranslation("sessions");
  }

  public String lastUsed() {
    return getTranslation("lastUsed");
  }

  public String superUser() {
    return getTranslation("superUser");
  }

  public String documentCount() {
    return getTranslation("documentCount");
  }

  public String cantKillSession() {
    return getTranslation("cantKillSession");
  }

  public String workflowAdministration() {
    return getTranslation("workflowAdministration");
  }

  public String connections() {
    return getTranslation("connections");
  }

  public String connectionName() {
    return getTranslation("connectionName");
  }

  public String poolName() {
    return getTranslation("poolName");
  }

  public String className() {
    return getTranslation("className");
  }

  /**
   * Looks up "ressourceType" exactly as spelled. An entry under any other spelling is not found.
   */
  public String ressourceType() {
    return getTranslation("ressourceType");
  }

  public String undefined() {
    return getTranslation("undefined");
  }

  public String users() {
    return getTranslation("users");
  }

  public String forceClose() {
    return getTranslation("forceClose");
  }

  public String cleanCache() {
    return getTranslation("cleanCache");
  }

  public String busy() {
    return getTranslation("busy");
  }

  /**
   * "uptime", "idletime", "processingTime" and "loadRatio" return label text only. The values
   * themselves are not computed here.
   */
  public String uptime() {
    return getTranslation("uptime");
  }

  public String idletime() {
    return getTranslation("idletime");
  }

  public String processingTime() {
    return getTranslation("processingTime");
  }

  public String loadRatio() {
    return getTranslation("loadRatio");
  }

  public String requests() {
    return getTranslation("requests");
  }

  /**
   * "openeddocs" and "closeddocs" are all-lowercase keys and are passed exactly in that form.
   */
  public String openeddocs() {
    return getTranslation("openeddocs");
  }

  public String closeddocs() {
    return getTranslation("closeddocs");
  }

  public String serverid() {
    return getTranslation("serverid");
  }

  public String endpoint() {
    return getTranslation("endpoint");
  }

  public String idinstance() {
    return getTranslation("idinstance");
  }

  public String importSet() {
    return getTranslation("importSet");
  }

  public String statusOverviewTodos() {
    return getTranslation("statusOverviewTodos");
  }

  public String checkInDoc() {
    return getTranslation("checkInDoc");
  }

  /**
   * The key is "import2", so its fallback is "import2_TranslateMe". The word import on its own is
   * reserved in Java and cannot name a method.
   */
  public String import2() {
    return getTranslation("import2");
  }

  public String pleaseSelect() {
    return getTranslation("pleaseSelect");
  }

  public String clientIP() {
    return getTranslation("clientIP");
  }

  public String domain() {
    return getTranslation("domain");
  }

  public String placeholderArchive() {
    return getTranslation("placeholderArchive");
  }

  public String archivePlaceholderPropQuestion() {
    return getTranslation("archivePlaceholderPropQuestion");
  }

  /**
   * Looks up "serverJobses" as written. Its fallback is "serverJobses_TranslateMe".
   */
  public String serverJobses() {
    return getTranslation("serverJobses");
  }

  /**
   * "yes" and "no" are independent keys. A source can hold one without the other.
   */
  public String yes() {
    return getTranslation("yes");
  }

  public String no() {
    return getTranslation("no");
  }

  public String time() {
    return getTranslation("time");
  }

  public String checkProcess() {
    return getTranslation("checkProcess");
  }

  public String restore() {
    return getTranslation("restore");
  }

  public String definitlyDelete() {
    return getTranslation("definitlyDelete");
  }

  /**
   * "pleaseFillAllFields", "fillFields", "fillAllFields" and "fillAllRequiredFields" are four
   * distinct keys spread through this class. Each needs its own source entry.
   */
  public String pleaseFillAllFields() {
    return getTranslation("pleaseFillAllFields");
  }

  public String isUsed() {
    return getTranslation("isUsed");
  }

  public String productSelection() {
    return getTranslation("productSelection");
  }

  public String hasnomasterDocs() {
    return getTranslation("hasnomasterDocs");
  }

  public String languages() {
    return getTranslation("languages");
  }

  public String showPageTemplate() {
    return getTranslation("showPageTemplate");
  }

  public String masterPages() {
    return getTranslation("masterPages");
  }

  public String pageTemplate() {
    return getTranslation("pageTemplate");
  }

  public String setStartPage() {
    return getTranslation("setStartPage");
  }

  /**
   * Looks up "createOwnerersRight" with this exact spelling.
   */
  public String createOwnerersRight() {
    return getTranslation("createOwnerersRight");
  }

  public String productSelectionEmptyDialog() {
    return getTranslation("productSelectionEmptyDialog");
  }

  public String cannotMovePublicationMessage() {
    return getTranslation("cannotMovePublicationMessage");
  }

  public String cannotMoveDocumentMessage() {
    return getTranslation("cannotMoveDocumentMessage");
  }

  public String cannotSetStartPageForDocumentMessage() {
    return getTranslation("cannotSetStartPageForDocumentMessage");
  }

  /**
   * "cannotSetStartPageForPublicationMessage1" and the "...Message2" key below are separate
   * entries. Nothing here joins the two texts; callers combine them if they need to.
   */
  public String cannotSetStartPageForPublicationMessage1() {
    return getTranslation("cannotSetStartPageForPublicationMessage1");
  }

  public String cannotSetStartPageForPublicationMessage2() {
    return getTranslation("cannotSetStartPageForPublicationMessage2");
  }

  public String cannotInsertSpreadMessage() {
    return getTranslation("cannotInsertSpreadMessage");
  }

  /**
   * Looks up "succesInsertSpreadMessage" exactly as spelled. This key is separate from
   * "cannotInsertSpreadMessage".
   */
  public String succesInsertSpreadMessage() {
    return getTranslation("succesInsertSpreadMessage");
  }

  public String cannotSynchronizeDocumentMessage() {
    return getTranslation("cannotSynchronizeDocumentMessage");
  }

  public String synchronizeDocumentSuccesMessage() {
    return getTranslation("synchronizeDocumentSuccesMessage");
  }

  public String errorClosingDocumentMessage() {
    return getTranslation("errorClosingDocumentMessage");
  }

  public String succesClosingDocument() {
    return getTranslation("succesClosingDocument");
  }

  public String synchronizingDocument() {
    return getTranslation("synchronizingDocument");
  }

  public String operating() {
    return getTranslation("operating");
  }

  public String spreadhasNoMetadata() {
    return getTranslation("spreadhasNoMetadata");
  }

  public String spreadNotExist() {
    return getTranslation("spreadNotExist");
  }

  public String documentHasNoMetadata() {
    return getTranslation("documentHasNoMetadata");
  }

  public String documentNotExist() {
    return getTranslation("documentNotExist");
  }

  public String errorAddingSpread() {
    return getTranslation("errorAddingSpread");
  }

  public String errorDeleting() {
    return getTranslation("errorDeleting");
  }

  public String selectActionMessage() {
    return getTranslation("selectActionMessage");
  }

  public String selectNodeOnTreeMessage() {
    return getTranslation("selectNodeOnTreeMessage");
  }

  public String execScriptError() {
    return getTranslation("execScriptError");
  }

  public String execScriptSucces() {
    return getTranslation("execScriptSucces");
  }

  public String cannotOpenSpreadEditorTreeGrid() {
    return getTranslation("cannotOpenSpreadEditorTreeGrid");
  }

  public String cannotExecScriptDocOpen() {
    return getTranslation("cannotExecScriptDocOpen");
  }

  public String documentIsOpenByindesignDesktop() {
    return getTranslation("documentIsOpenByindesignDesktop");
  }

  /**
   * The key keeps its mixed case, "documentIsOpenByOtherUSer", exactly as passed.
   */
  public String documentIsOpenByOtherUSer() {
    return getTranslation("documentIsOpenByOtherUSer");
  }

  public String downloadFile() {
    return getTranslation("downloadFile");
  }

  public String downloadDocMessage() {
    return getTranslation("downloadDocMessage");
  }

  public String changeStatus() {
    return getTranslation("changeStatus");
  }

  public String addSpread() {
    return getTranslation("addSpread");
  }

  public String sendLink() {
    return getTranslation("sendLink");
  }

  public String documentClose() {
    return getTranslation("documentClose");
  }

  public String wrongName() {
    return getTranslation("wrongName");
  }

  public String documentNameEmpty() {
    return getTranslation("documentNameEmpty");
  }

  public String finishedDate() {
    return getTranslation("finishedDate");
  }

  public String addPublicationType() {
    return getTranslation("addPublicationType");
  }

  public String addLanguage() {
    return getTranslation("addLanguage");
  }

  public String showGallery() {
    return getTranslation("showGallery");
  }

  public String showList() {
    return getTranslation("showList");
  }

  public String showListPreview() {
    return getTranslation("showListPreview");
  }

  public String execScript() {
    return getTranslation("execScript");
  }

  public String zoomIn() {
    return getTranslation("zoomIn");
  }

  public String zoomOut() {
    return getTranslation("zoomOut");
  }

  public String goAbove() {
    return getTranslation("goAbove");
  }

  public String change() {
    return getTranslation("change");
  }

  public String directory() {
    return getTranslation("directory");
  }

  public String exist() {
    return getTranslation("exist");
  }

  public String infoSend() {
    return getTranslation("infoSend");
  }

  public String infoSendText() {
    return getTranslation("infoSendText");
  }

  public String sortOrder() {
    return getTranslation("sortOrder");
  }

  public String openIn() {
    return getTranslation("openIn");
  }

  public String openSince() {
    return getTranslation("openSince");
  }

  public String linkPublication() {
    return getTranslation("linkPublication");
  }

  public String newRight() {
    return getTranslation("newRight");
  }

  public String recycle() {
    return getTranslation("recycle");
  }

  public String rights() {
    return getTranslation("rights");
  }

  public String publicationName() {
    return getTranslation("publicationName");
  }

  public String publicationTypes() {
    return getTranslation("publicationTypes");
  }

  public String loggedAs() {
    return getTranslation("loggedAs");
  }

  public String fillFields() {
    return getTranslation("fillFields");
  }

  public String serverUnavailableTitle() {
    return getTranslation("serverUnavailableTitle");
  }

  /**
   * "serverUnavailableMessage1" and "serverUnavailableMessage2" are two separate lookups, and
   * "serverUnavailableTitle" above is a third.
   */
  public String serverUnavailableMessage1() {
    return getTranslation("serverUnavailableMessage1");
  }

  public String serverUnavailableMessage2() {
    return getTranslation("serverUnavailableMessage2");
  }

  /**
   * The "get" prefix is part of the key "getWorkflowProcessIsOk". Like every other accessor, this
   * only returns a string.
   */
  public String getWorkflowProcessIsOk() {
    return getTranslation("getWorkflowProcessIsOk");
  }

  public String firstTodo() {
    return getTranslation("firstTodo");
  }

  public String lastTodo() {
    return getTranslation("lastTodo");
  }

  public String cannotExecCscriptMessage() {
    return getTranslation("cannotExecCscriptMessage");
  }

  public String libraryAssets() {
    return getTranslation("libraryAssets");
  }

  /**
   * "groupName" and "groupName2" (further down) are different keys, each falling back to its own
   * suffixed form.
   */
  public String groupName() {
    return getTranslation("groupName");
  }

  public String identifier() {
    return getTranslation("identifier");
  }

  public String parameters() {
    return getTranslation("parameters");
  }

  public String width() {
    return getTranslation("width");
  }

  public String height() {
    return getTranslation("height");
  }

  public String dropdown() {
    return getTranslation("dropdown");
  }

  public String defaultValue() {
    return getTranslation("defaultValue");
  }

  public String fillAllFields() {
    return getTranslation("fillAllFields");
  }

  public String dropdowns() {
    return getTranslation("dropdowns");
  }

  public String dropdownValues() {
    return getTranslation("dropdownValues");
  }

  public String dropdownValue() {
    return getTranslation("dropdownValue");
  }

  public String textField() {
    return getTranslation("textField");
  }

  public String comboBox() {
    return getTranslation("comboBox");
  }

  public String checkBox() {
    return getTranslation("checkBox");
  }

  /**
   * "bucket", "cord", "keyValue", "mediaAsset" and "price" are independent keys, passed exactly as
   * written.
   */
  public String bucket() {
    return getTranslation("bucket");
  }

  public String cord() {
    return getTranslation("cord");
  }

  public String keyValue() {
    return getTranslation("keyValue");
  }

  public String mediaAsset() {
    return getTranslation("mediaAsset");
  }

  public String price() {
    return getTranslation("price");
  }

  /**
   * "updateParamterList" and "updateParamterValueList" are looked up with this spelling, as is
   * "updateParamterValueListRecursive" further down.
   */
  public String updateParamterList() {
    return getTranslation("updateParamterList");
  }

  public String updateParamterValueList() {
    return getTranslation("updateParamterValueList");
  }

  public String automaticUpdateDocuments() {
    return getTranslation("automaticUpdateDocuments");
  }

  public String cannotDeleteDropDownBecauseItIsUsing() {
    return getTranslation("cannotDeleteDropDownBecauseItIsUsing");
  }

  /**
   * "searchNreplace" and "searchNreplaceSet" are passed exactly as written, including the capital
   * N.
   */
  public String searchNreplace() {
    return getTranslation("searchNreplace");
  }

  public String searchNreplaceSet() {
    return getTranslation("searchNreplaceSet");
  }

  public String replace() {
    return getTranslation("replace");
  }

  public String searchNreplaceValues() {
    return getTranslation("searchNreplaceValues");
  }

  public String usage() {
    return getTranslation("usage");
  }

  public String caseSensitiveIgnore() {
    return getTranslation("caseSensitiveIgnore");
  }

  public String shortening() {
    return getTranslation("shortening");
  }

  public String updateDocuments() {
    return getTranslation("updateDocuments");
  }

  public String confirmOpenReadOnly() {
    return getTranslation("confirmOpenReadOnly");
  }

  public String updateParamterValueListRecursive() {
    return getTranslation("updateParamterValueListRecursive");
  }

  public String logs() {
    return getTranslation("logs");
  }

  public String youHaveChildSession() {
    return getTranslation("youHaveChildSession");
  }

  public String level() {
    return getTranslation("level");
  }

  public String system() {
    return getTranslation("system");
  }

  public String documentCorrectName() {
    return getTranslation("documentCorrectName");
  }

  public String documentWasCreated() {
    return getTranslation("documentWasCreated");
  }

  public String withDeleted() {
    return getTranslation("withDeleted");
  }

  public String deleting() {
    return getTranslation("deleting");
  }

  public String inheritBindingsFromParent() {
    return getTranslation("inheritBindingsFromParent");
  }

  public String showCompleted() {
    return getTranslation("showCompleted");
  }

  public String onlySelectedDocuments() {
    return getTranslation("onlySelectedDocuments");
  }

  public String selectedDocumentsAndDocumentsFromSelectedPublications() {
    return getTranslation("selectedDocumentsAndDocumentsFromSelectedPublications");
  }

  public String infoLabel() {
    return getTranslation("infoLabel");
  }

  public String infoExecScriptLabel() {
    return getTranslation("infoExecScriptLabel");
  }

  public String noDocumentsSelected() {
    return getTranslation("noDocumentsSelected");
  }

  public String proceedInParallel() {
    return getTranslation("proceedInParallel");
  }

  public String followSequentially() {
    return getTranslation("followSequentially");
  }

  public String dtd() {
    return getTranslation("dtd");
  }

  public String mine() {
    return getTranslation("mine");
  }

  public String assignedToMe() {
    return getTranslation("assignedToMe");
  }

  public String cannotDeleteDocMessage() {
    return getTranslation("cannotDeleteDocMessage");
  }

  public String backUp() {
    return getTranslation("backUp");
  }

  public String backUpFileSystem() {
    return getTranslation("backUpFileSystem");
  }

  public String publicationPresentation() {
    return getTranslation("publicationPresentation");
  }

  public String succes() {
    return getTranslation("succes");
  }

  public String fromSelfMasterdocument() {
    return getTranslation("fromSelfMasterdocument");
  }

  public String another() {
    return getTranslation("another");
  }

  public String recoverDoc() {
    return getTranslation("recoverDoc");
  }

  public String repairPath() {
    return getTranslation("repairPath");
  }

  public String areYouSure() {
    return getTranslation("areYouSure");
  }

  /**
   * Looks up "immediatelly" as spelled. Its fallback is "immediatelly_TranslateMe".
   */
  public String immediatelly() {
    return getTranslation("immediatelly");
  }

  public String later() {
    return getTranslation("later");
  }

  /**
   * Both the method and the key start with a capital C. The key passed is "CalculatingStartPage",
   * with that same capital.
   */
  public String CalculatingStartPage() {
    return getTranslation("CalculatingStartPage");
  }

  public String accessRights() {
    return getTranslation("accessRights");
  }

  public String copyParameterToPublication() {
    return getTranslation("copyParameterToPublication");
  }

  public String duplicateRightFromUser() {
    return getTranslation("duplicateRightFromUser");
  }

  public String traceSession() {
    return getTranslation("traceSession");
  }

  public String documents() {
    return getTranslation("documents");
  }

  public String inPublication() {
    return getTranslation("inPublication");
  }

  public String inSubPublication() {
    return getTranslation("inSubPublication");
  }

  public String paramWithOr() {
    return getTranslation("paramWithOr");
  }

  public String documentsDetails() {
    return getTranslation("documentsDetails");
  }

  public String paramIdentifierCheck() {
    return getTranslation("paramIdentifierCheck");
  }

  public String results() {
    return getTranslation("results");
  }

  public String nameOfDocument() {
    return getTranslation("nameOfDocument");
  }

  public String alternativeNameOfDocument() {
    return getTranslation("alternativeNameOfDocument");
  }

  public String sourceDocumentPath() {
    return getTranslation("sourceDocumentPath");
  }

  public String sourceDocumentPublication() {
    return getTranslation("sourceDocumentPublication");
  }

  public String recreateDocument() {
    return getTranslation("recreateDocument");
  }

  public String businessRules() {
    return getTranslation("businessRules");
  }

  public String linkMasterWithSubPublication() {
    return getTranslation("linkMasterWithSubPublication");
  }

  public String sourceOrMaster() {
    return getTranslation("sourceOrMaster");
  }

  public String performance() {
    return getTranslation("performance");
  }

  public String performanceDialog() {
    return getTranslation("performanceDialog");
  }

  public String physicalDelete() {
    return getTranslation("physicalDelete");
  }

  public String changesNotSaved() {
    return getTranslation("changesNotSaved");
  }

  public String pleaseFillValueField() {
    return getTranslation("pleaseFillValueField");
  }

  public String pleaseFillLanguagesCountry() {
    return getTranslation("pleaseFillLanguagesCountry");
  }

  public String pleaseFillLanguagesLanguage() {
    return getTranslation("pleaseFillLanguagesLanguage");
  }

  public String pleaseFillLanguagesValue() {
    return getTranslation("pleaseFillLanguagesValue");
  }

  public String allRights() {
    return getTranslation("allRights");
  }

  public String selectedRights() {
    return getTranslation("selectedRights");
  }

  public String unselectedRights() {
    return getTranslation("unselectedRights");
  }

  public String importExport() {
    return getTranslation("importExport");
  }

  public String startExport() {
    return getTranslation("startExport");
  }

  public String startImport() {
    return getTranslation("startImport");
  }

  public String uploadComplete() {
    return getTranslation("uploadComplete");
  }

  public String duplicateWorkflow() {
    return getTranslation("duplicateWorkflow");
  }

  public String nameNewWorkflow() {
    return getTranslation("nameNewWorkflow");
  }

  public String backupWorkflows() {
    return getTranslation("backupWorkflows");
  }

  public String replaceDeletedTodos() {
    return getTranslation("replaceDeletedTodos");
  }

  public String importAsDuplicate() {
    return getTranslation("importAsDuplicate");
  }

  /**
   * "workflowIdConflicts_1" through "workflowIdConflicts_4" are four separate keys. The number
   * after the underscore is part of each key.
   */
  public String workflowIdConflicts_1() {
    return getTranslation("workflowIdConflicts_1");
  }

  public String workflowIdConflicts_2() {
    return getTranslation("workflowIdConflicts_2");
  }

  public String workflowIdConflicts_3() {
    return getTranslation("workflowIdConflicts_3");
  }

  public String workflowIdConflicts_4() {
    return getTranslation("workflowIdConflicts_4");
  }

  public String exportWithErrorsQuestion() {
    return getTranslation("exportWithErrorsQuestion");
  }

  public String exportMethodNotSelected() {
    return getTranslation("exportMethodNotSelected");
  }

  public String workflowProcessNotSelected() {
    return getTranslation("workflowProcessNotSelected");
  }

  public String userRoleNotSelected() {
    return getTranslation("userRoleNotSelected");
  }

  public String theRoleAlreadyExists() {
    return getTranslation("theRoleAlreadyExists");
  }

  public String doYouWantToOverwriteIt() {
    return getTranslation("doYouWantToOverwriteIt");
  }

  public String exportWorkflowQuestion() {
    return getTranslation("exportWorkflowQuestion");
  }

  public String actionOnSuccess() {
    return getTranslation("actionOnSuccess");
  }

  public String actionOnBusinessError() {
    return getTranslation("actionOnBusinessError");
  }

  public String actionOnTechnicalError() {
    return getTranslation("actionOnTechnicalError");
  }

  public String serverTask() {
    return getTranslation("serverTask");
  }

  public String userTask() {
    return getTranslation("userTask");
  }

  public String hours() {
    return getTranslation("hours");
  }

  public String days() {
    return getTranslation("days");
  }

  /**
   * Each weekday is its own key. The Wednesday accessor passes "wendsday", and a source entry must
   * use that exact string.
   */
  public String monday() {
    return getTranslation("monday");
  }

  public String tuesday() {
    return getTranslation("tuesday");
  }

  public String wendsday() {
    return getTranslation("wendsday");
  }

  public String thursday() {
    return getTranslation("thursday");
  }

  public String friday() {
    return getTranslation("friday");
  }

  public String saturday() {
    return getTranslation("saturday");
  }

  public String sunday() {
    return getTranslation("sunday");
  }

  public String daysOfWeek() {
    return getTranslation("daysOfWeek");
  }

  public String startTime() {
    return getTranslation("startTime");
  }

  public String hour() {
    return getTranslation("hour");
  }

  public String minute() {
    return getTranslation("minute");
  }

  public String automaticallyCreateTaskForUser() {
    return getTranslation("automaticallyCreateTaskForUser");
  }

  public String uploadMasterDocumentTitle() {
    return getTranslation("uploadMasterDocumentTitle");
  }

  public String uploadingFilePleaseWait() {
    return getTranslation("uploadingFilePleaseWait");
  }

  public String uploading() {
    return getTranslation("uploading");
  }

  public String uploadDocument() {
    return getTranslation("uploadDocument");
  }

  public String uploadDocumentCtxMn() {
    return getTranslation("uploadDocumentCtxMn");
  }

  public String documentWasUploaded2() {
    return getTranslation("documentWasUploaded2");
  }

  public String errorUploadingDoc() {
    return getTranslation("errorUploadingDoc");
  }

  public String createDocumentCtxMn() {
    return getTranslation("createDocumentCtxMn");
  }

  public String createDocument() {
    return getTranslation("createDocument");
  }

  public String doublePage() {
    return getTranslation("doublePage");
  }

  /**
   * "clonningPleaseWait", "clonning" and "clonningMethod" share a prefix but are three independent
   * lookups.
   */
  public String clonningPleaseWait() {
    return getTranslation("clonningPleaseWait");
  }

  public String clonning() {
    return getTranslation("clonning");
  }

  public String clonningMethod() {
    return getTranslation("clonningMethod");
  }

  public String calculatingName() {
    return getTranslation("calculatingName");
  }

  public String changeWorkflow() {
    return getTranslation("changeWorkflow");
  }

  public String workflowStep() {
    return getTranslation("workflowStep");
  }

  public String changingValuesPleaseWait() {
    return getTranslation("changingValuesPleaseWait");
  }

  public String changingValues() {
    return getTranslation("changingValues");
  }

  public String sourceDocumentSelect() {
    return getTranslation("sourceDocumentSelect");
  }

  public String sourceDocumentLabel() {
    return getTranslation("sourceDocumentLabel");
  }

  public String masterDocChange() {
    return getTranslation("masterDocChange");
  }

  public String changeParam() {
    return getTranslation("changeParam");
  }

  public String setWorkflow() {
    return getTranslation("setWorkflow");
  }

  public String setWorkflowStep() {
    return getTranslation("setWorkflowStep");
  }

  public String cannotChangeDocuments() {
    return getTranslation("cannotChangeDocuments");
  }

  public String generateName() {
    return getTranslation("generateName");
  }

  public String masterPage() {
    return getTranslation("masterPage");
  }

  public String canNotDelPubType() {
    return getTranslation("canNotDelPubType");
  }

  public String someParamAreUsed() {
    return getTranslation("someParamAreUsed");
  }

  public String wrongPassAndUser() {
    return getTranslation("wrongPassAndUser");
  }

  public String recursive() {
    return getTranslation("recursive");
  }

  public String selectedTargetPublicationHasToBeDifferentThenSourcePublication() {
    return getTranslation("selectedTargetPublicationHasToBeDifferentThenSourcePublication");
  }

  public String workflowProcessChange() {
    return getTranslation("workflowProcessChange");
  }

  public String workflowStepChange() {
    return getTranslation("workflowStepChange");
  }

  public String checkToFirstError() {
    return getTranslation("checkToFirstError");
  }

  public String showWarning() {
    return getTranslation("showWarning");
  }

  /**
   * Looks up "showWalid" exactly as spelled.
   */
  public String showWalid() {
    return getTranslation("showWalid");
  }

  public String firstErrorFound() {
    return getTranslation("firstErrorFound");
  }

  /**
   * Looks up "thereIsNopenTask4U" exactly as written, digit included.
   */
  public String thereIsNopenTask4U() {
    return getTranslation("thereIsNopenTask4U");
  }

  public String copy() {
    return getTranslation("copy");
  }

  public String exportWorkflow() {
    return getTranslation("exportWorkflow");
  }

  public String sorting() {
    return getTranslation("sorting");
  }

  public String changeTimeSchedule() {
    return getTranslation("changeTimeSchedule");
  }

  public String changePhysicalPresentationUnavailable() {
    return getTranslation("changePhysicalPresentationUnavailable");
  }

  public String todoIsLinkedToItself() {
    return getTranslation("todoIsLinkedToItself");
  }

  public String cannotFindValue() {
    return getTranslation("cannotFindValue");
  }

  public String doNotSeeAllContentOfSubtree() {
    return getTranslation("doNotSeeAllContentOfSubtree");
  }

  public String askForSorting() {
    return getTranslation("askForSorting");
  }

  public String defaultTaskDuration() {
    return getTranslation("defaultTaskDuration");
  }

  public String newWorkflow() {
    return getTranslation("newWorkflow");
  }

  public String downloadMethod() {
    return getTranslation("downloadMethod");
  }

  public String download() {
    return getTranslation("download");
  }

  public String jobName() {
    return getTranslation("jobName");
  }

  public String selection() {
    return getTranslation("selection");
  }

  public String downloadJobs() {
    return getTranslation("downloadJobs");
  }

  public String downloads() {
    return getTranslation("downloads");
  }

  public String runDownloadJob() {
    return getTranslation("runDownloadJob");
  }

  public String planning() {
    return getTranslation("planning");
  }

  public String cannotChangeSortOfTheFirstOrLastPosition() {
    return getTranslation("cannotChangeSortOfTheFirstOrLastPosition");
  }

  public String cannotMoveToTheFirstOrLastPosition() {
    return getTranslation("cannotMoveToTheFirstOrLastPosition");
  }

  public String addWorkflow() {
    return getTranslation("addWorkflow");
  }

  public String renderingQueue() {
    return getTranslation("renderingQueue");
  }

  public String workerQueue() {
    return getTranslation("workerQueue");
  }

  public String importsQueue() {
    return getTranslation("importsQueue");
  }

  public String exclude() {
    return getTranslation("exclude");
  }

  public String parametersGroup() {
    return getTranslation("parametersGroup");
  }

  public String idWrongChar() {
    return getTranslation("idWrongChar");
  }

  public String scheduledJobs() {
    return getTranslation("scheduledJobs");
  }

  public String sessionExpired() {
    return getTranslation("sessionExpired");
  }

  public String sessionExpiredLogin() {
    return getTranslation("sessionExpiredLogin");
  }

  public String hasNotAnyRightsForPSM() {
    return getTranslation("hasNotAnyRightsForPSM");
  }

  public String contactAdministratorToSolve() {
    return getTranslation("contactAdministratorToSolve");
  }

  public String exportMethod() {
    return getTranslation("exportMethod");
  }

  public String appDoesNotExists() {
    return getTranslation("appDoesNotExists");
  }

  public String progress() {
    return getTranslation("progress");
  }

  /**
   * The key is "defaultT", so its fallback is "defaultT_TranslateMe". The word default on its own
   * is reserved in Java.
   */
  public String defaultT() {
    return getTranslation("defaultT");
  }

  public String missingUsers() {
    return getTranslation("missingUsers");
  }

  public String doYouWantToContinue() {
    return getTranslation("doYouWantToContinue");
  }

  public String importOfEntityData() {
    return getTranslation("importOfEntityData");
  }

  public String from() {
    return getTranslation("from");
  }

  public String successfull() {
    return getTranslation("successfull");
  }

  public String errorDuringImportEntityData() {
    return getTranslation("errorDuringImportEntityData");
  }

  public String seeLogForMoreDetails() {
    return getTranslation("seeLogForMoreDetails");
  }

  public String withFile() {
    return getTranslation("withFile");
  }

  public String searchList() {
    return getTranslation("searchList");
  }

  public String passwordsNotSame() {
    return getTranslation("passwordsNotSame");
  }

  public String loginFieldCantBeEmpty() {
    return getTranslation("loginFieldCantBeEmpty");
  }

  public String personNameCantBeEmpty() {
    return getTranslation("personNameCantBeEmpty");
  }

  public String nameCantBeEmpty() {
    return getTranslation("nameCantBeEmpty");
  }

  public String resultCantBeEmpty() {
    return getTranslation("resultCantBeEmpty");
  }

  public String databaseFieldCantBeEmpty() {
    return getTranslation("databaseFieldCantBeEmpty");
  }

  public String loginExistsPTA() {
    return getTranslation("loginExistsPTA");
  }

  public String personExists() {
    return getTranslation("personExists");
  }

  public String valueForMlCantBeEmpty() {
    return getTranslation("valueForMlCantBeEmpty");
  }

  public String valueOfPropCantBeLower() {
    return getTranslation("valueOfPropCantBeLower");
  }

  public String valueOfPropCantBeGreater() {
    return getTranslation("valueOfPropCantBeGreater");
  }

  public String statusIsUsedInWorkflow() {
    return getTranslation("statusIsUsedInWorkflow");
  }

  public String selectedWFPHasntAnyPerson() {
    return getTranslation("selectedWFPHasntAnyPerson");
  }

  public String selectedWFPHasntFirstTodo() {
    return getTranslation("selectedWFPHasntFirstTodo");
  }

  public String profileSaved() {
    return getTranslation("profileSaved");
  }

  public String documentWasUploadedSuccesfully() {
    return getTranslation("documentWasUploadedSuccesfully");
  }

  public String context() {
    return getTranslation("context");
  }

  public String flat() {
    return getTranslation("flat");
  }

  public String calculating() {
    return getTranslation("calculating");
  }

  public String calculatingPagesPleaseWait() {
    return getTranslation("calculatingPagesPleaseWait");
  }

  /**
   * The key is "wait2". A no-argument method named wait would clash with the final Object.wait().
   */
  public String wait2() {
    return getTranslation("wait2");
  }

  public String creatingRightsPleaseWait() {
    return getTranslation("creatingRightsPleaseWait");
  }

  public String moveDocumentPleaseWait() {
    return getTranslation("moveDocumentPleaseWait");
  }

  public String duplicateDocumentPleaseWait() {
    return getTranslation("duplicateDocumentPleaseWait");
  }

  public String movePublicationPleaseWait() {
    return getTranslation("movePublicationPleaseWait");
  }

  public String duplicatePublicationPleaseWait() {
    return getTranslation("duplicatePublicationPleaseWait");
  }

  public String writingSortingInformationBackDBPleaseWait() {
    return getTranslation("writingSortingInformationBackDBPleaseWait");
  }

  public String initialization() {
    return getTranslation("initialization");
  }

  public String recovery() {
    return getTranslation("recovery");
  }

  public String initializationPleaseWait() {
    return getTranslation("initializationPleaseWait");
  }

  /**
   * Both the method and the key start with a capital O, as "OperationProgressingPleaseWait".
   */
  public String OperationProgressingPleaseWait() {
    return getTranslation("OperationProgressingPleaseWait");
  }

  public String formPanel() {
    return getTranslation("formPanel");
  }

  public String logGrid() {
    return getTranslation("logGrid");
  }

  public String errorDuringSorting() {
    return getTranslation("errorDuringSorting");
  }

  /**
   * "ok" is a plain key. Its fallback is "ok_TranslateMe".
   */
  public String ok() {
    return getTranslation("ok");
  }

  public String validatePerson() {
    return getTranslation("validatePerson");
  }

  public String validatePersonDone() {
    return getTranslation("validatePersonDone");
  }

  public String configuringAccessRights() {
    return getTranslation("configuringAccessRights");
  }

  public String configuringSubsystems() {
    return getTranslation("configuringSubsystems");
  }

  public String configuringSubsystemsDone() {
    return getTranslation("configuringSubsystemsDone");
  }

  public String preparingGUI() {
    return getTranslation("preparingGUI");
  }

  public String dataqueryTest() {
    return getTranslation("dataqueryTest");
  }

  public String myTasks() {
    return getTranslation("myTasks");
  }

  public String myTasksAndTeam() {
    return getTranslation("myTasksAndTeam");
  }

  public String planner() {
    return getTranslation("planner");
  }

  public String publishingHub() {
    return getTranslation("publishingHub");
  }

  public String searchInAllSubPub() {
    return getTranslation("searchInAllSubPub");
  }

  public String checkinQueue() {
    return getTranslation("checkinQueue");
  }

  public String groupName2() {
    return getTranslation("groupName2");
  }

  public String shortName() {
    return getTranslation("shortName");
  }

  public String notShowInStatusOverview() {
    return getTranslation("notShowInStatusOverview");
  }

  public String workflowGroup() {
    return getTranslation("workflowGroup");
  }

  public String newWorkflowGroup() {
    return getTranslation("newWorkflowGroup");
  }

  public String copyPublicationInto() {
    return getTranslation("copyPublicationInto");
  }

  public String copyInto() {
    return getTranslation("copyInto");
  }

  public String nestedSelectionNotAllowed() {
    return getTranslation("nestedSelectionNotAllowed");
  }

  public String assigningTemplateToPublication() {
    return getTranslation("assigningTemplateToPublication");
  }

  public String assigningPageTemplateToPublication() {
    return getTranslation("assigningPageTemplateToPublication");
  }

  public String publicationsWithTemplate() {
    return getTranslation("publicationsWithTemplate");
  }

  public String publicationsWithPageTemplate() {
    return getTranslation("publicationsWithPageTemplate");
  }

  public String publicationsWithoutTemplate() {
    return getTranslation("publicationsWithoutTemplate");
  }

  public String publicationsWithoutPageTemplate() {
    return getTranslation("publicationsWithoutPageTemplate");
  }

  public String foreignSystemKey() {
    return getTranslation("foreignSystemKey");
  }

  public String startWorker() {
    return getTranslation("startWorker");
  }

  public String stopWorker() {
    return getTranslation("stopWorker");
  }

  public String stopWorkerTillRestart() {
    return getTranslation("stopWorkerTillRestart");
  }

  public String theWorkflowProcessAlreadyExists() {
    return getTranslation("theWorkflowProcessAlreadyExists");
  }

  public String workflowNameIsTooLong() {
    return getTranslation("workflowNameIsTooLong");
  }

  public String defaultPanel() {
    return getTranslation("defaultPanel");
  }

  public String paramForDocChange() {
    return getTranslation("paramForDocChange");
  }

  public String paramForPubChange() {
    return getTranslation("paramForPubChange");
  }

  public String idIsNoAvailable() {
    return getTranslation("idIsNoAvailable");
  }

  public String totalJobsCount() {
    return getTranslation("totalJobsCount");
  }

  public String limitRows() {
    return getTranslation("limitRows");
  }

  public String errorStack() {
    return getTranslation("errorStack");
  }

  public String possibleSolution() {
    return getTranslation("possibleSolution");
  }

  public String module() {
    return getTranslation("module");
  }

  public String errorCode() {
    return getTranslation("errorCode");
  }

  public String errorInModule() {
    return getTranslation("errorInModule");
  }

  public String message() {
    return getTranslation("message");
  }

  public String support() {
    return getTranslation("support");
  }

  public String supportEmail() {
    return getTranslation("supportEmail");
  }

  public String vendor() {
    return getTranslation("vendor");
  }

  public String supportInfo() {
    return getTranslation("supportInfo");
  }

  /**
   * Looks up "yourProblemHasBeenDentToTheSupport" with this exact spelling.
   */
  public String yourProblemHasBeenDentToTheSupport() {
    return getTranslation("yourProblemHasBeenDentToTheSupport");
  }

  public String select2() {
    return getTranslation("select2");
  }

  public String assignPublicationRight() {
    return getTranslation("assignPublicationRight");
  }

  public String cannotedituser() {
    return getTranslation("cannotedituser");
  }

  public String methodNoLongerExist() {
    return getTranslation("methodNoLongerExist");
  }

  public String roleWithGivenIDExist() {
    return getTranslation("roleWithGivenIDExist");
  }

  public String roleWithGivenLabelExist() {
    return getTranslation("roleWithGivenLabelExist");
  }

  public String downloadIsNotPossible() {
    return getTranslation("downloadIsNotPossible");
  }

  /**
   * "noAccesRightsForTabPageInPNB" and "noAccesRightsForPNBorAnyTab" (the last accessor) are
   * different keys. Each must be present in the source on its own.
   */
  public String noAccesRightsForTabPageInPNB() {
    return getTranslation("noAccesRightsForTabPageInPNB");
  }

  public String documentAlreadyOpened() {
    return getTranslation("documentAlreadyOpened");
  }

  public String priority() {
    return getTranslation("priority");
  }

  public String changePriority() {
    return getTranslation("changePriority");
  }

  public String invalidPriorityValue() {
    return getTranslation("invalidPriorityValue");
  }

  public String selectionContainsLockedDocuments() {
    return getTranslation("selectionContainsLockedDocuments");
  }

  public String documentsWillNotBeExecutedWithCscript() {
    return getTranslation("documentsWillNotBeExecutedWithCscript");
  }

  public String areYouSureYouWantToProceed() {
    return getTranslation("areYouSureYouWantToProceed");
  }

  public String newWorkflowStep() {
    return getTranslation("newWorkflowStep");
  }

  public String removeWorkflowStep() {
    return getTranslation("removeWorkflowStep");
  }

  public String project() {
    return getTranslation("project");
  }

  public String fieldMinLengthError() {
    return getTranslation("fieldMinLengthError");
  }

  public String incorrectCountFromValue() {
    return getTranslation("incorrectCountFromValue");
  }

  public String publicationTypeEditedDeleteError() {
    return getTranslation("publicationTypeEditedDeleteError");
  }

  public String titleCantBeEmpty() {
    return getTranslation("titleCantBeEmpty");
  }

  public String publicationRights() {
    return getTranslation("publicationRights");
  }

  public String openPanelAfterDoubleClickIntasks() {
    return getTranslation("openPanelAfterDoubleClickIntasks");
  }

  public String workflowMethod() {
    return getTranslation("workflowMethod");
  }

  public String fillAllRequiredFields() {
    return getTranslation("fillAllRequiredFields");
  }

  /**
   * "unfoldWarrning" and "unfoldError" are separate keys, the first spelled as written.
   */
  public String unfoldWarrning() {
    return getTranslation("unfoldWarrning");
  }

  public String unfoldError() {
    return getTranslation("unfoldError");
  }

  public String invalidSortValue() {
    return getTranslation("invalidSortValue");
  }

  public String masterDocuments() {
    return getTranslation("masterDocuments");
  }

  public String projects() {
    return getTranslation("projects");
  }

  public String duplicateRole() {
    return getTranslation("duplicateRole");
  }

  public String selectOneRole() {
    return getTranslation("selectOneRole");
  }

  public String doNotSetWorkflow() {
    return getTranslation("doNotSetWorkflow");
  }

  public String copyToClipboard() {
    return getTranslation("copyToClipboard");
  }

  public String copyIdToClipboard() {
    return getTranslation("copyIdToClipboard");
  }

  public String recreateWorkers() {
    return getTranslation("recreateWorkers");
  }

  public String statusOverviewDocuments() {
    return getTranslation("statusOverviewDocuments");
  }

  public String removeWorkflowSet() {
    return getTranslation("removeWorkflowSet");
  }

  public String updateParameterValuesWarning() {
    return getTranslation("updateParameterValuesWarning");
  }

  /**
   * "deletelogFile" and "downloadlogAsCSV" keep their lowercase "log" inside the key. Lookups use
   * these exact strings.
   */
  public String deletelogFile() {
    return getTranslation("deletelogFile");
  }

  public String downloadlogAsCSV() {
    return getTranslation("downloadlogAsCSV");
  }

  /**
   * The last accessor follows the same lookup. With no entry, it returns
   * "noAccesRightsForPNBorAnyTab_TranslateMe".
   */
  public String noAccesRightsForPNBorAnyTab() {
    return getTranslation("noAccesRightsForPNBorAnyTab");
  }

}
