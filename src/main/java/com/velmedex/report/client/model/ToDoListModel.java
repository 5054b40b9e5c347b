/*
 * Represents one row of a to-do list as a GXT property map. A row combines the to-do and its
 * action, the assigned person, the work item, the target object and its dates, plus optional
 * document, publication and e-mail details. All dates are kept as Strings. The document's visible
 * label is derived, not set directly: setObjectname and setDocumentLabel2 recompute it from the
 * second label if that is non-empty, otherwise from the object name. The public constructor fills
 * the core fields and sets the to-do type to -1, and everything else stays null until its setter
 * runs.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class ToDoListModel extends BaseModelData {
	
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Protected, so outside code must use the full constructor, while subclasses and same-package
	 * code can still build an empty instance.
	 */
	protected ToDoListModel(){}
	
	public ToDoListModel(String id, String name, String person, String todoId,
						  String action_id, String action, String workitem_id, String object_id,
						  String objecttype, String objectname, String startdate, String enddate, String objecttypelabel){

		this.setId(id);
		this.setName(name);
		this.setPerson(person);
		this.setActionId(action_id);
		this.setAction(action);
		this.setWorkitemId(workitem_id);
		this.setObjectId(object_id);
		this.setObjectType(objecttype);
		this.setObjectTypeLabel(objecttypelabel);
		// Because documentLabel2 is not yet set at this point, the visible label starts out as the
		// object name. A later setDocumentLabel2 with non-empty text replaces it.
		this.setObjectname(objectname);
		this.setStartdate(startdate);
		this.setEnddate(enddate);
		this.setTodoId(todoId);	
		this.setTodoType(-1); //Set default todo-Type					
	 }
	
	public void setTodoStatusColor(String todoStatusColor) {
		set("todostatuscolor", todoStatusColor);
	}
	
	public String getTodoStatusColor(){
		return get("todostatuscolor");
	}

	public void setId(String id) {
		set("id", id);
	}

	public void setName(String name) {
		set("name", name);
	}
	
	public void setPerson(String person) {
		set("person", person);
	}
	
	public void setPersonId(String personid) {
		set("personid", personid);
	}
	
	public void setActionId(String action_id) {
		set("actionid", action_id);
	}
	
	public void setPrevActionId(String prevActionId) {
		set("prevactionid", prevActionId);
	}
	
	public void setPrevActionName(String prevActionName) {
		set("prevactionname", prevActionName);
	}
	
	public void setAction(String action) {
		set("action", action);
	}
	
	public void setWorkitemId(String workitem_id) {
		set("workitemid", workitem_id);
	}
	
	public String getWorkitemId() {
		return get("workitemid");
	}
	
	public void setObjectId(String object_id) {
		set("objectid", object_id);
	}
	
	public void setObjectType(String objecttype) {
		set("objecttype", objecttype);
	}
	
	public String getObjectTypeLabel() {
		return get("objecttypelabel");
	}
	
	public void setObjectTypeLabel(String objecttypelabel) {
		set("objecttypelabel",objecttypelabel);
	}
	
	/**
	 * Example: objectname "Flyer" with no second label gives the visible label "Flyer". Once
	 * documentLabel2 is "Flyer v2", this setter keeps the visible label at "Flyer v2" even if the
	 * object name changes.
	 */
	public void setObjectname(String objectname) {
		set("objectname", objectname);
		
		if(getDocumentLabel2() != null && !getDocumentLabel2().equalsIgnoreCase("")) {
			setDocumentVisiblelabel(getDocumentLabel2());
		} else {
			setDocumentVisiblelabel((getObjectname() != null ? getObjectname() : ""));
		}
	}
	
	public void setStartdate(String startdate) {
		set("startdate", startdate);
	}
	
	public void setEnddate(String enddate) {
		set("enddate", enddate);
	}
	
	public void setFinishedDate(String finishedDate) {
		set("finisheddate", finishedDate);
	}
	
	public void setTodoId(String todoId) {
		set("todoid", todoId);
	}
	
	public String getId() {
		return get("id");
	}
	public String getName() {
		return get("name");
	}
	
	public String getPerson() {
		return get("person");
	}
	
	public String getPersonId() {
		return get("personid");
	}
	
	public String getActionId() {
		return get("actionid");
	}
	
	public String getPrevActionId() {
		return get("prevactionid");
	}
	
	public String getPrevActionName() {
		return get("prevactionname");
	}
	
	public String getAction() {
		return get("action");
	}
	
	public String getObjectId(){
		return get("objectid");
	}
	
	public String getObjectType(){
		return get("objecttype");
	}
	
	public String getObjectname(){
		return get("objectname");
	}
	
	public String getStartdate(){
		return get("startdate");
	}
	
	public String getEnddate(){
		return get("enddate");
	}
	
	public String getFinishedDate(){
		return get("finisheddate");
	}
	
	public String getPublicationName() {
		return get("publicationname");
	}
	
	public void setPublicationName(String publicationname) {
		set("publicationname", publicationname);
	}
	
	public String getToDoId() {
		return get("todoid");
	}
	
	public String getEmailText() {
		return get("emailtext");
	}
	
	public void setEmailText(String emailText) {
		set("emailtext", emailText);
	}
	
	public String getObjectStatusName() {
		return get("objectstatusname");
	}
	
	public void setObjectStatusName(String objectStatusName) {
		set("objectstatusname", objectStatusName);
	}
	
	public String getDocumentStatusName() {
		return get("documentstatusname");
	}
	
	public void setDocumentStatusName(String documentStatusname) {
		set("documentstatusname", documentStatusname);
	}
	
	public String getDocumentPath() {
		return get("documentpath");
	}
	
	public void setDocumentPath(String documentpath) {
		set("documentpath", documentpath);
	}
	
	public String getDocumentSort() {
		return get("documentsort");
	}
	
	public void setDocumentSort(String documentsort) {
		set("documentsort", documentsort);
	}	
	
	public String getDocumentLabel2() {
		return get("documentLabel2");
	}

	/**
	 * Empty or null text here falls back to the object name, or to "" when that is null too. As a
	 * result the visible label is never null after either label setter runs.
	 */
	public void setDocumentLabel2(String documentLabel2) {
		set("documentLabel2", documentLabel2);
		if(getDocumentLabel2() != null && !getDocumentLabel2().equalsIgnoreCase("")) {
			setDocumentVisiblelabel(getDocumentLabel2());
		} else {
			setDocumentVisiblelabel((getObjectname() != null ? getObjectname() : ""));
		}
	}
	
	/**
	 * Reads the key "documentVisiblelabel" written by the protected setter. On an instance made
	 * with the no-argument constructor it returns null until one of the label setters runs.
	 */
	public String getDocumentVibleLabel() {
		return get("documentVisiblelabel");
	}

	/**
	 * Protected so the value stays in step with the two label setters. A direct generic set of
	 * "objectname" or "documentLabel2" bypasses the recompute.
	 */
	protected void setDocumentVisiblelabel(String documentVisiblelabel) {
		set("documentVisiblelabel", documentVisiblelabel);
	}
	
	/**
	 * The public constructor stores -1 here as the default type.
	 */
	public void setTodoType(Integer todoType) {
		set("todoType", todoType);
	}
	
	public Integer getTodoType() {
		return get("todoType");
	}
	
}
