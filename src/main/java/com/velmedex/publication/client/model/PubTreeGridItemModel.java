package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;
import com.velmedex.publication.client.Utils;

public class PubTreeGridItemModel extends BaseModelData {

	private static final long serialVersionUID = -6518746797138713086L;

	/**
	 * Seeds only the defaulted keys. Id, name, node type and the three rights are left unset, and
	 * visibleLabel stays absent until setName or setLabel2 is called.
	 */
	public PubTreeGridItemModel() {
		// exception
		this.setHasException(Boolean.FALSE);
		this.setExceptionMessage("");

		// status
		this.setIsWorkflowStatus(Boolean.FALSE);
		this.setDocumentStatusID("");
		this.setDocumentStatusName("");

		// onServer and onDesktop
		this.setIsOpenOnServer(Boolean.FALSE);
		this.setIsOpenOnDesktop(Boolean.FALSE);
		this.setIsOpenByWho("");

		// has todo for this person
		this.setHasTodosForThisPerson(false);
		this.setWorkitemXTodoId("");

		// imports
		this.setHasImports(false);

		// basisDocument
		this.setBasisDocumentID("");
		this.setBasisDocumentName("");

		// master document
		this.setIsForlink(Boolean.FALSE);
		this.setSourceOrMasterDoc("");

		// spread helper
		this.setSpreadIndex(0);
		// The zero spread defaults matter because getSpreadIndex and getSpreadCount unbox the
		// stored Integer with no null check, so a missing key would throw NullPointerException.
		this.setSpreadCount(0);
	}

	/**
	 * Same defaults as the no-arg constructor, plus id, node type, name and all rights false.
	 * setName runs while label2 is still unset, so visibleLabel is derived from the name here.
	 */
	public PubTreeGridItemModel(String id, String nodeType, String name) {

		this.setId(id);
		this.setNodeType(nodeType);
		this.setName(name);
		// All three rights start as FALSE, so the right getters return FALSE rather than null
		// until a caller grants them.
		this.setReadRight(false);
		this.setWriteRight(false);
		this.setDeleteRight(false);

		// exception
		this.setHasException(Boolean.FALSE);
		this.setExceptionMessage("");

		// status
		this.setIsWorkflowStatus(Boolean.FALSE);
		this.setDocumentStatusID("");
		this.setDocumentStatusName("");

		// onServer and onDesktop
		this.setIsOpenOnServer(Boolean.FALSE);
		this.setIsOpenOnDesktop(Boolean.FALSE);
		this.setIsOpenByWho("");

		// has todo for this person
		this.setHasTodosForThisPerson(false);
		this.setWorkitemXTodoId("");

		// imports
		this.setHasImports(false);

		// basisDocument
		this.setBasisDocumentID("");
		this.setBasisDocumentName("");

		// master document
		this.setIsForlink(Boolean.FALSE);
		this.setSourceOrMasterDoc("");

		// spread helper
		this.setSpreadIndex(0);
		this.setSpreadCount(0);

	}

	/**
	 * Copies each string argument straight into its key, with no null or format checks. The dates
	 * stay plain strings. setName reads label2, which no constructor sets, so visibleLabel comes
	 * from name; a null name gives an empty visible label.
	 */
	public PubTreeGridItemModel(String id, String nodeType, String name, String description, String state1, String startDate,
			String endDate, String parentID, String createdBy, String updatedBy, String createdOn, String updatedOn, String sort,
			String active, String deleted) {

		this.setId(id);
		this.setName(name);
		this.setStartDate(startDate);
		this.setEndDate(endDate);
		this.setNodeType(nodeType);
		this.setParentID(parentID);
		this.setCreatedBy(createdBy);
		this.setCreatedOn(createdOn);
		this.setUpdatedBy(updatedBy);
		this.setUpdatedOn(updatedOn);
		this.setSort(sort);
		this.setActive(active);
		this.setDeleted(deleted);
		this.setDescription(description);
		this.setState1(state1);
		this.setReadRight(false);
		this.setWriteRight(false);
		this.setDeleteRight(false);

		// exception
		this.setHasException(Boolean.FALSE);
		this.setExceptionMessage("");

		// status
		this.setIsWorkflowStatus(Boolean.FALSE);
		this.setDocumentStatusID("");
		this.setDocumentStatusName("");

		// onServer and onDesktop
		this.setIsOpenOnServer(Boolean.FALSE);
		this.setIsOpenOnDesktop(Boolean.FALSE);
		this.setIsOpenByWho("");

		// has todo for this person
		this.setHasTodosForThisPerson(false);
		this.setWorkitemXTodoId("");

		// imports
		this.setHasImports(false);

		// basisDocument
		this.setBasisDocumentID("");
		this.setBasisDocumentName("");

		// master document
		this.setIsForlink(Boolean.FALSE);
		this.setSourceOrMasterDoc("");

		// spread helper
		this.setSpreadIndex(0);
		this.setSpreadCount(0);

	}

	/**
	 * Takes a Boolean; the constructors pass the primitive false, which autoboxes to
	 * Boolean.FALSE.
	 */
	public void setHasTodosForThisPerson(Boolean has) {
		set("hasTodosForThisPerson", has);
	}

	public void setId(String id) {
		set("id", id);
	}

	/**
	 * After storing the name, recomputes visibleLabel: label2 wins when it is non-null and
	 * non-empty, otherwise the name, otherwise "". For example, with name "Chapter" and no label2,
	 * the visible label comes from "Chapter"; if label2 is "Intro", renaming does not change the
	 * visible label.
	 */
	public void setName(String name) {
		set("name", name);
		// set the visible label!
		if (null != getLabel2() && !"".equals(getLabel2())) {
			this.setVisibleLabel(this.getLabel2());
		} else {
			this.setVisibleLabel(this.getName() != null ? this.getName() : "");
		}

	}

	public void setStartDate(String startDate) {
		set("startdate", startDate);
	}

	public void setEndDate(String endDate) {
		set("enddate", endDate);
	}

	public void setOffer1(String offer1) {
		set("offer1", offer1);
	}

	public void setOffer2(String offer2) {
		set("offer2", offer2);
	}

	public void setState1(String state1) {
		set("state1", state1);
	}

	public void setNodeType(String nodeType) {
		set("nodetype", nodeType);
	}

	public void setParentID(String parentID) {
		set("parentid", parentID);
	}

	public void setText(String text) {
		set("text", text);
	}

	public void setCreatedBy(String createdBy) {
		set("createdby", createdBy);
	}

	public void setCreatedOn(String createdOn) {
		set("createdon", createdOn);
	}

	/**
	 * The key is camel-cased "updatedBy", unlike the lower-case "createdby", so any code reading
	 * the map directly must use this exact spelling.
	 */
	public void setUpdatedBy(String updatedBy) {
		set("updatedBy", updatedBy);
	}

	public void setUpdatedOn(String updatedOn) {
		set("updatedOn", updatedOn);
	}

	public void setSort(String sort) {
		set("sort", sort);
	}

	public void setActive(String active) {
		set("active", active);
	}

	public void setDeleted(String deleted) {
		set("deleted", deleted);
	}

	public void setDescription(String description) {
		set("description", description);
	}

	public void setAuthorID(String authorID) {
		set("authorid", authorID);
	}

	public void setCoAuthorID(String coAuthorID) {
		set("coauthorid", coAuthorID);
	}

	public void setStatusID(String statusID) {
		set("statusid", statusID);
	}

	public void setFileID(String fileID) {
		set("fileid", fileID);
	}

	public void setMasterDocID(String masterDocID) {
		set("masterdocid", masterDocID);
	}

	public void setFilePath(String filePath) {
		set("filepath", filePath);
	}

	public void setFileName(String fileName) {
		set("filename", fileName);
	}

	public String getId() {
		return (String) get("id");
	}

	public String getName() {
		return (String) get("name");
	}

	public String getState1() {
		return (String) get("state1");
	}

	public String getStartDate() {
		return (String) get("startdate");
	}

	public String getOffer1() {
		return (String) get("offer1");
	}

	public String getOffer2() {
		return (String) get("offer2");
	}

	public String getEndDate() {
		return (String) get("enddate");
	}

	public String getNodeType() {
		return (String) get("nodetype");
	}

	public String getParentID() {
		return (String) get("parentid");
	}

	public String getText() {
		return (String) get("text");
	}

	public String getCreatedBy() {
		return (String) get("createdby");
	}

	public String getCreatedOn() {
		return (String) get("createdon");
	}

	public String getUpdatedBy() {
		return (String) get("updatedBy");
	}

	public String getUpdatedOn() {
		return (String) get("updatedOn");
	}

	public String getSort() {
		return (String) get("sort");
	}

	public String getActive() {
		return (String) get("active");
	}

	public String getDeleted() {
		return (String) get("deleted");
	}

	public String getDescription() {
		return (String) get("description");
	}

	public String getAuthorID() {
		return (String) get("authorid");
	}

	public String getCoAuthorID() {
		return (String) get("coauthorid");
	}

	public String getStatusID() {
		return (String) get("statusid");
	}

	public String getFileID() {
		return (String) get("fileid");
	}

	public String getMasterDocID() {
		return (String) get("masterdocid");
	}

	public String getFilePath() {
		return (String) get("filepath");
	}

	public String getFileName() {
		return (String) get("filename");
	}

	public String getPublicationTypeId() {
		return (String) get("publicationtypeid");
	}

	public void setPublicationTypeId(String publicationTypeId) {
		set("publicationtypeid", publicationTypeId);
	}

	public String getPublicationTypeLabel() {
		return (String) get("publicationtypelabel");
	}

	public void setPublicationTypeLabel(String publicationTypeLabel) {
		set("publicationtypelabel", publicationTypeLabel);
	}

	public String getPublicationId() {
		return (String) get("publicationid");
	}

	public void setPublicationId(String publicationId) {
		set("publicationid", publicationId);
	}

	public String getDocumentName() {
		return (String) get("documentname");
	}

	public void setDocumentName(String documentName) {
		set("documentname", documentName);
	}

	public void setExist(Boolean exist) {
		set("exist", exist);
	}

	public Boolean getExist() {
		return (Boolean) get("exist");
	}

	public void setAvaliable(Boolean avaliable) {
		set("avaliable", avaliable);
	}

	public Boolean getAvaliable() {
		return (Boolean) get("avaliable");
	}

	public void setNodeTypeLang(String nodeTypeLang) {
		set("nodetypelang", nodeTypeLang);
	}

	public String getNodeTypeLang() {
		return (String) get("nodetypelang");
	}

	public void setSpreadType(String spreadType) {
		set("spreadType", spreadType);
	}

	public String getSpreadType() {
		return (String) get("spreadType");
	}

	public void setPanelStatementID(int panelStatementID) {
		set("panelStatementID", new Integer(panelStatementID));
	}

	/**
	 * Returns 0 when the key is absent or holds something other than an Integer. For example,
	 * after setPanelStatementID(12) it returns 12, and on a fresh object it returns 0.
	 */
	public int getPanelSptementID() {
		Object o = this.get("panelStatementID");
		if (o != null && o instanceof Integer) {
			return ((Integer) get("panelStatementID")).intValue();
		}
		return 0;
	}

	public void setWmm(Float wmm) {
		set("wmm", wmm);
	}

	public Float getWmm() {
		return (Float) get("wmm");
	}

	public void setHmm(Float hmm) {
		set("hmm", hmm);
	}

	public Float getHmm() {
		return (Float) get("hmm");
	}

	public void setPages(int pages) {
		set("pages", new Integer(pages));
	}

	/**
	 * Unboxes without a check and no constructor sets "pages", so setPages must run before this is
	 * called or a NullPointerException follows.
	 */
	public int getPages() {
		return ((Integer) get("pages")).intValue();
	}

	public void setFirstPageSeq(int firstPgSeq) {
		set("firstPgSeq", new Integer(firstPgSeq));
	}

	/**
	 * Reads the "firstPgSeq" key written by setFirstPageSeq. It likewise unboxes unchecked and has
	 * no constructor default, so setFirstPageSeq must be called first.
	 */
	public int getFirstPageSeq() {
		return ((Integer) get("firstPgSeq")).intValue();
	}

	public String getTodoId() {
		return (String) get("todoid");
	}

	public void setTodoId(String todoid) {
		set("todoid", todoid);
	}

	public String getTodoName() {
		return (String) get("todoname");
	}

	public void setTodoName(String todoname) {
		set("todoname", todoname);
	}

	public String getActionId() {
		return (String) get("actionid");
	}

	public void setActionId(String actionid) {
		set("actionid", actionid);
	}

	public String getActionName() {
		return (String) get("actionname");
	}

	/**
	 * Writes the same "actionname" key that getActionName reads.
	 */
	public void setActioname(String actionname) {
		set("actionname", actionname);
	}

	public String getTodoStartDate() {
		return (String) get("todostartdate");
	}

	public void setTodoStartDate(String todostartdate) {
		set("todostartdate", todostartdate);
	}

	public String getTodoEndDate() {
		return (String) get("todoenddate");
	}

	public void setTodoEndDate(String todoenddate) {
		set("todoenddate", todoenddate);
	}

	public String getStatusName() {
		return (String) get("statusname");
	}

	public void setStatusName(String statusname) {
		set("statusname", statusname);
	}

	public String getResponsibleName() {
		return (String) get("responsiblename");
	}

	public void setResponsibleName(String responsiblename) {
		set("responsiblename", responsiblename);
	}

	public String getResponsibleId() {
		return (String) get("responsibleid");
	}

	public void setResponsibleId(String responsibleid) {
		set("responsibleid", responsibleid);
	}

	public void setWorkitemId(String workitem_id) {
		set("workitemid", workitem_id);
	}

	public String getWorkitemId() {
		return (String) get("workitemid");
	}

	public void setWorkitemXTodoId(String workitemidxtodo) {
		set("workitemidxtodo", workitemidxtodo);
	}

	public String getWorkitemXTodoId() {
		return (String) get("workitemidxtodo");
	}

	public void setHasTodos(Boolean hasTodos) {
		set("hastodos", hasTodos);
	}

	public void setMasterDocumentFileName(String masterdocumentfilename) {
		set("masterdocumentfilename", masterdocumentfilename);
	}

	public String getMasterDocumentFileName() {
		return (String) get("masterdocumentfilename");
	}

	public void setMasterDocumentFilePath(String masterdocumentfilepath) {
		set("masterdocumentfilepath", masterdocumentfilepath);
	}

	public String getMasterDocumentFilePath() {
		return (String) get("masterdocumentfilepath");
	}

	public void setIsIndesignMode(Boolean isIndesignMode) {
		set("indesignMode", isIndesignMode);
	}

	public Boolean getIsIndesignMode() {
		return (Boolean) get("indesignMode");
	}

	public void setHasMetaData(Boolean hasMetadata) {
		set("hasMetaData", hasMetadata);
	}

	/**
	 * No constructor seeds "hasMetaData", so this returns null, not FALSE, until setHasMetaData is
	 * called.
	 */
	public Boolean hasMetaData() {
		return (Boolean) get("hasMetaData");
	}

	public Boolean getReadRight() {
		return (Boolean) get("readR");
	}

	public Boolean getWriteRight() {
		return (Boolean) get("writeR");
	}

	public Boolean getDeleteRight() {
		return (Boolean) get("deleteR");
	}

	public void setReadRight(Boolean right) {
		set("readR", right);
	}

	public void setWriteRight(Boolean right) {
		set("writeR", right);
	}

	public void setDeleteRight(Boolean right) {
		set("deleteR", right);
	}

	public void setArchiveState(Integer state) {
		set("archiveState", state);
	}

	/**
	 * Returns the boxed Integer as stored, so callers get null rather than an exception when no
	 * archive state was set.
	 */
	public Integer getArchiveState() {
		return (Integer) get("archiveState");
	}

	public void setHasException(Boolean hasException) {
		set("hasException", hasException);
	}

	public Boolean hasException() {
		return (Boolean) get("hasException");
	}

	public void setExceptionMessage(String exceptionMessage) {
		set("exceptionMessage", exceptionMessage);
	}

	public String getExceptionMessage() {
		return (String) get("exceptionMessage");
	}

	public void setDocumentStatusID(String docStatusID) {
		set("docStatusID", docStatusID);
	}

	public String getDocumentStatusID() {
		return (String) get("docStatusID");
	}

	public void setDocumentStatusName(String documentStatusName) {
		set("documentStatusName", documentStatusName);
	}

	public String getDocumentStatusName() {
		return (String) get("documentStatusName");
	}

	public void setIsWorkflowStatus(Boolean isWorkflow) {
		set("isWorkflow", isWorkflow);
	}

	public Boolean isWorkflowStatus() {
		return (Boolean) get("isWorkflow");
	}

	/**
	 * Stores under the key "isOpenOnWhiteboard", which isOpenOnServer reads back. The key differs
	 * from the method name, so anything binding to the map must use this spelling.
	 */
	public void setIsOpenOnServer(Boolean isOpen) {
		set("isOpenOnWhiteboard", isOpen);
	}

	public Boolean isOpenOnServer() {
		return (Boolean) get("isOpenOnWhiteboard");
	}

	public void setIsOpenOnDesktop(Boolean isOpen) {
		set("isOpenOnDesktop", isOpen);
	}

	public Boolean isOpenOnDesktop() {
		return (Boolean) get("isOpenOnDesktop");
	}

	/**
	 * The key is "whoOpenThisDoc", which getOpenByWho reads; the constructors default it to "".
	 */
	public void setIsOpenByWho(String who) {
		set("whoOpenThisDoc", who);
	}

	public String getOpenByWho() {
		return (String) get("whoOpenThisDoc");
	}

	public void setHasImports(Boolean has) {
		set("hasImports", has);
	}

	public Boolean hasImports() {
		return (Boolean) get("hasImports");
	}

	public String getPublicationName() {
		return (String) get("publicationName");
	}

	public void setPublicationName(String publicationName) {
		set("publicationName", publicationName);
	}

	public String getBasisDocumentId() {
		return (String) get("basisDocID");
	}

	public void setBasisDocumentID(String basisDocID) {
		set("basisDocID", basisDocID);
	}

	public String getBasisDocumentName() {
		return (String) get("basisDocName");
	}

	public void setBasisDocumentName(String basisDocName) {
		set("basisDocName", basisDocName);
	}

	public String getLabel2() {
		return (String) get("label2");
	}

	/**
	 * Applies the same rule as setName after storing label2. For example, with name "Chapter",
	 * setLabel2("Intro") makes the visible label come from "Intro". A later setLabel2("") or
	 * setLabel2(null) falls back to "Chapter".
	 */
	public void setLabel2(String label2) {
		set("label2", label2);
		// set the visible label!
		if (null != this.getLabel2() && !"".equals(this.getLabel2())) {
			this.setVisibleLabel(this.getLabel2());
		} else {
			this.setVisibleLabel(this.getName() != null ? this.getName() : "");
		}
	}

	public String getVisibleLabel() {
		return (String) get("visibleLabel");
	}

	/**
	 * The value is passed through Utils.string2xml before storing. getVisibleLabel therefore
	 * returns the converted text, not the raw name or label2.
	 */
	protected void setVisibleLabel(String visibleLabel) {
		set("visibleLabel", Utils.string2xml(visibleLabel));
	}

	public Boolean isForLink() {
		return (Boolean) get("isForlink");
	}

	public void setIsForlink(Boolean isForLink) {
		set("isForlink", isForLink);
	}

	public String getSourceOrMasterDoc() {
		return (String) get("sourceOrMasterDoc");
	}

	public void setSourceOrMasterDoc(String sourceOrMasterDoc) {
		set("sourceOrMasterDoc", sourceOrMasterDoc);
	}

	public String getMasterDocLabel2() {
		// The key starts with a capital letter, "MasterDocLabel2", unlike the other keys, and the
		// setter uses the same spelling.
		return (String) get("MasterDocLabel2");
	}

	public void setMasterDocLabel2(String masterDocLabel2) {
		set("MasterDocLabel2", masterDocLabel2);
	}

	public void setSpreadCount(int spreadCount) {
		set("spreadCount", new Integer(spreadCount));
	}

	public int getSpreadCount() {
		return ((Integer) get("spreadCount")).intValue();
	}

	public void setSpreadIndex(int spreadIndex) {
		set("spreadIndex", new Integer(spreadIndex));
	}

	public int getSpreadIndex() {
		return ((Integer) get("spreadIndex")).intValue();
	}

	public void setPersonCreatedBy(String pCreatedBy) {
		set("personCreatedBy", pCreatedBy);
	}

	public String getPersonCreatedBy() {
		return (String) get("personCreatedBy");
	}

	/**
	 * The key "personUpatedBy" is spelled exactly as in the method names, and the getter reads
	 * that same spelling.
	 */
	public void setPersonUpatedBy(String pUpdatedBy) {
		set("personUpatedBy", pUpdatedBy);
	}

	public String getPersonUpatedBy() {
		return (String) get("personUpatedBy");
	}

	public void setProcessID(String processID) {
		this.set("processID", processID);
	}

	public void setProcessName(String processName) {
		this.set("processName", processName);
	}

	public String getProcessID() {
		return (String) get("processID");
	}

	public String getProcessName() {
		return (String) get("processName");
	}
	
	public String getForeignSystemKey () {
		return (String) get("foreignSystemKey");
	}
	
	public void setForeignSystemKey (String foreignSystemKey) {
		this.set("foreignSystemKey", foreignSystemKey);
	}
	
	/**
	 * Computed on every call from label2 and name, with the same priority as the visible label but
	 * without string2xml. For example, with label2 "" and name null, it returns "".
	 */
	public String getHeadingText () {
		if (null != this.getLabel2() && !"".equals(this.getLabel2())) {
			return this.getLabel2();
		} else {
			return this.getName() != null ? this.getName() : "";
		}

	}

}
