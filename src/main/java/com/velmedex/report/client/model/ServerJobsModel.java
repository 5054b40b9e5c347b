/*
 * Describes a server job as a GXT property map, covering its name, type and schedule, its action,
 * document and status data, and a priority. The constructor seeds the core text fields with empty
 * strings, both flags with false and the priority with 1000, so those getters return non-null
 * values on a new instance while the others return null until set. Callers do not store the
 * visible label directly: setLabel and setLabel2 each recompute it from both labels.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

import java.util.Date;

public class ServerJobsModel extends BaseModel {
	
	private static final long serialVersionUID = 7600319820745568223L;

	public ServerJobsModel() {
		setName("");
		setType("");
		setLoginName("");
		setDataBaseName("");
		setTimeShedule("");
		setCycle(false);
		setParallel(false);
		setStatusName("");
		setDocumentID("");
		setPriority(1000);
	}
	
	public String getName() {
		return get("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getType() {
		return get("type");
	}

	public void setType(String type) {
		set("type", type);
	}

	public String getLoginName() {
		return get("loginName");
	}

	public void setLoginName(String loginName) {
		set("loginName", loginName);
	}

	public String getDataBaseName() {
		return get("dataBaseName");
	}

	public void setDataBaseName(String dataBaseName) {
		set("dataBaseName", dataBaseName);
	}

	/**
	 * The schedule is kept twice under separate keys, as text here and as a Date under
	 * timeSheduleRaw. Setting one does not update the other.
	 */
	public String getTimeShedule() {
		return get("timeShedule");
	}

	public void setTimeShedule(String timeShedule) {
		set("timeShedule", timeShedule);
	}

	public Boolean getCycle() {
		return get("cycle");
	}

	public void setCycle(Boolean cycle) {
		set("cycle", cycle);
	}
	
	public String getActionID() {
		return get("actionID");
	}

	public void setActionID(String actionID) {
		set("actionID", actionID);
	}

	public String getActionName() {
		return get("actionName");
	}

	public void setActionName(String actionName) {
		set("actionName", actionName);
	}

	public String getDocumentPath() {
		return get("documentPath");
	}

	public void setDocumentPath(String documentPath) {
		set("documentPath", documentPath);
	}
	
	public Boolean isParallel() {
		return get("parallel");
	}

	public void setParallel(Boolean parallel) {
		set("parallel", parallel);
	}
	
	public Date getTimeSheduleRaw() {
		return get("timeSheduleRaw");
	}

	public void setTimeSheduleRaw(Date timeShedule) {
		set("timeSheduleRaw", timeShedule);
	}
	
	public String getLabel2() {
		return get("label2");
	}

	/**
	 * Label2 takes precedence: with label "Report" and label2 "Q1" the visible label is "Q1".
	 * Setting label2 to "" or null falls back to "Report", or to "" when no label is set.
	 */
	public void setLabel2(String label2) {
		set("label2", label2);
		
		if(getLabel2() != null && !getLabel2().equalsIgnoreCase("")) {
			setVisibleLabel(getLabel2());
		} else {
			setVisibleLabel((getLabel() != null ? getLabel() : ""));
		}
	}
	
	public String getVisibleLabel() {
		return get("visibleLabel");
	}

	/**
	 * Protected so the visible label changes only through the two label setters. Writing "label"
	 * or "label2" through the generic set method skips this recompute and leaves the visible label
	 * stale.
	 */
	protected void setVisibleLabel(String visibleLabel) {
		set("visibleLabel", visibleLabel);
	}

	public void setLabel(String label) {
		set("label", label);
		
		if(getLabel2() != null && !getLabel2().equalsIgnoreCase("")) {
			setVisibleLabel(getLabel2());
		} else {
			setVisibleLabel((getLabel() != null ? getLabel() : ""));
		}
	}
	
	public String getLabel() {
		return get("label");
	}

	public void setQname(String qName) {
		set("qName", qName);
	}
	
	public String getQname() {
		return get("qName");
	}
	
	public String getStatusName() {
		return get("statusName");
	}

	public void setStatusName(String statusName) {
		set("statusName", statusName);
	}
	
	public String getDocumentID() {
		return get("documentID");
	}

	public void setDocumentID(String documentID) {
		set("documentID", documentID);
	}
	
	public String getWorkflowObjectType() {
		return get("workflowobjectyype");
	}

	public void setWorkflowObjectType(String workflowObjectType) {
		set("workflowobjectyype", workflowObjectType);
	}
	
	public Integer getPriority() {
		return get("priority");
	}

	public void setPriority(Integer priority) {
		set("priority", priority);
	}

}
