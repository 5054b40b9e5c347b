/*
 * Describes a workflow task as a GXT property map. It records the work item and to-do the task
 * belongs to, its process and action, the object and status it works on, and its team. It also
 * holds e-mail settings, repeat interval and follow-up process data. Each getter reads the same
 * fixed key its setter writes and nothing is set by default, so a fresh instance returns null from
 * every getter. The one-argument constructor fills only the work item id.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class TaskModel extends BaseModelData {

	private static final long serialVersionUID = 1L;
	
	public TaskModel () {}
	
	/**
	 * Goes through the setter so the id lands under "workItemXtodoID", the key getWorkItemXtodoID
	 * reads.
	 */
	public TaskModel (String workItemXtodoID) {
		this.setWorkItemXtodoID(workItemXtodoID);
	}
	
	public void setWorkItemXtodoID(String workItemXtodoID) {
		set("workItemXtodoID", workItemXtodoID);
	}

	public String getWorkItemXtodoID() {
		return get("workItemXtodoID");
	}
	
	public void setName(String name) {
		set("name", name);
	}

	public String getName() {
		return get("name");
	}

	
	public void setProcessName(String processName) {
		set("processname", processName);
	}

	public String getProcessName() {
		return get("processname");
	}
	
	public void setProcessId(String processId) {
		set("processid", processId);
	}

	public String getProcessId() {
		return get("processid");
	}
	
	public void setTodoId(String todoId) {
		set("todoId", todoId);
	}

	public String getTodoId() {
		return get("todoId");
	}
	
	public void setActionId(String actionId) {
		set("actionId", actionId);
	}

	public String getActionId() {
		return get("actionId");
	}
	
	public void setActionName(String actionName) {
		set("actionName", actionName);
	}

	public String getActionName() {
		return get("actionName");
	}
	
	public void setTodoName(String todoName) {
		set("todoName", todoName);
	}

	public String getTodoName() {
		return get("todoName");
	}
	
	public void setObjectId(String objectId) {
		set("objectId", objectId);
	}

	public String getObjectId() {
		return get("objectId");
	}
	
	public void setObjectStatusId(String objectStatusId) {
		set("objectStatusId", objectStatusId);
	}

	public String getObjectStatusId() {
		return get("objectStatusId");
	}
	
	public void setObjectStatusName(String objectStatusName) {
		set("objectStatusName", objectStatusName);
	}

	public String getObjectStatusName() {
		return get("objectStatusName");
	}
	
	public void setTeamId(String teamID) {
		set("teamid", teamID);
	}

	public String getTeamId() {
		return get("teamid");
	}
	
	public void setTeamName(String teamName) {
		set("teamName", teamName);
	}

	public String getTeamName() {
		return get("teamName");
	}
	
	
	/**
	 * The Boolean flags here and below (last to-do, automatic generation, e-mail, server job) all
	 * return null when unset, so callers must check for null before unboxing them into boolean.
	 */
	public void setIsLastTodo(Boolean isLastTodo) {
		set("islasttodo", isLastTodo);
	}

	public Boolean isLastTodo() {
		return get("islasttodo");
	}
	
	public void setAutomaticGenerateTodo(Boolean automaticGenerateTodo) {
		set("automaticgeneratetodo", automaticGenerateTodo);
	}

	public Boolean isAutomaticGenerateTodo() {
		return get("automaticgeneratetodo");
	}
	
	public void setSendEmail(Boolean sendEmail) {
		set("sendEmail", sendEmail);
	}

	/**
	 * The getter for the e-mail flag is named sendEmail, with no get or is prefix. It only reads
	 * the "sendEmail" property and sends nothing itself.
	 */
	public Boolean sendEmail() {
		return get("sendEmail");
	}
	
	public void setEmailSubject(String emailSubject) {
		set("emailSubject", emailSubject);
	}

	public String getEmailSubject() {
		return get("emailSubject");
	}
	
	public void setEmailBody(String emailBody) {
		set("emailBody", emailBody);
	}

	public String getEmailBody() {
		return get("emailBody");
	}
	
	public Boolean isServerJob() {
		return get("isserverjob");
	}
	
	public void setIsServerJob(Boolean isserverJob) {
		set("isserverjob",isserverJob);
	}
	
	public void setTaskType(String taskType) {
		set("tasktype", taskType);
	}
	
	public String getTaskType() {
		return get("tasktype");
	}
	
	public void setObjectType(String objectType) {
		set("objecttype", objectType);
	}
	
	public String getObjectType() {
		return get("objecttype");
	}
	
	/**
	 * Stored as an Integer count of minutes, and null when unset.
	 */
	public Integer getRepeatAfterMinutes() {
		return get("repeatAfterMinutes");
	}

	public String getNextProcessId() {
		return get("nextProcessId");
	}

	public void setRepeatAfterMinutes(Integer repeatAfterMinutes) {
		set("repeatAfterMinutes", repeatAfterMinutes);
	}
	
	public void setNextProcessId(String nextProcessId) {
		set("nextProcessId", nextProcessId);
	}
}
