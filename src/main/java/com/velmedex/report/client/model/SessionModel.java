/*
 * Holds one user session's details in a GXT property map, with setters and getters that share
 * fixed string keys. The constructor sets the client IP to "unknown", so that getter never starts
 * out null, while every other getter returns null until its setter runs.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class SessionModel extends BaseModel {
	
	private static final long serialVersionUID = 1L;
	
	public SessionModel()
	{
		setClientIP("unknown");
	}
	
	public void setSessionID(String id) {
		set("sessionID", id);
	}

	public void setLogin(String login) {
		set("login", login);
	}

	/**
	 * Several method names differ from their keys: setLogedOn writes "loggedOn", setDocumentCount
	 * writes "docCount" and setHasChildren writes "hasChild". These are read back by getLoggedOn,
	 * getDocCount and getHasChild.
	 */
	public void setLogedOn(String loggedOn) {
		set("loggedOn", loggedOn);
	}
	
	public void setLastUse(String lastUse) {
		set("lastUse", lastUse);
	}
	
	public void setDataSet(String dataSet) {
		set("dataSet", dataSet);
	}
	
	public void setIsSuperUser(Boolean isSuperUser) {
		set("isSuperUser", isSuperUser);
	}
	
	public void setDocumentCount(String docCount) {
		set("docCount", docCount);
	}
	
	public void setIsBranch(Boolean isBranch) {
		set("isBranch", isBranch);
	}
	
	public void setHasChildren(Boolean hasChild) {
		set("hasChild", hasChild);
	}
	
	public void setClientIP(String clientIP) {
		set("clientIP", clientIP);
	}
	
	public void setBrowserID(String browserID) {
		set("browserID", browserID);
	}
	
	public String getSessionID() {
		return get("sessionID");
	}
	
	public String getLogin() {
		return get("login");
	}

	public String getLoggedOn() {
		return get("loggedOn");
	}
	
	public String getLastUse() {
		return get("lastUse");
	}
	
	public String getDataSet() {
		return get("dataSet");
	}
	
	/**
	 * Returns a Boolean that is null until set, so check it before unboxing.
	 */
	public Boolean getIsSuperUser() {
		return get("isSuperUser");
	}
	
	public String getDocCount() {
		return get("docCount");
	}
	
	public Boolean getIsBranch() {
		return get("isBranch");
	}
	
	public Boolean getHasChild() {
		return get("hasChild");
	}
	
	public String getClientIP() {
		return get("clientIP");
	}
	
	public String getBrowserID() {
		return get("browserID");
	}
}
