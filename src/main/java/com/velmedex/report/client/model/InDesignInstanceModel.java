/*
 * Holds one instance's status record as a GXT property map, with each getter and setter pair
 * reading and writing one fixed string key. Every value, including the counts, times and running
 * and busy flags, is stored and returned as a String, so any number or yes/no reading is left to
 * the caller. A getter whose key was never set returns null.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class InDesignInstanceModel extends BaseModelData {

	private static final long serialVersionUID = 2759562559207561779L;

	public void setID(String id) {
		set("id", id);
	}

	/**
	 * The key is lowercase "id" while the method names use "ID", so anything reading this property
	 * by name must use "id".
	 */
	public String getID() {
		return get("id");
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getName() {
		return get("name");
	}

	public void setEndpoint(String endpoint) {
		set("endpoint", endpoint);
	}

	public String getEndpoint() {
		return get("endpoint");
	}

	public void setRunning(String running) {
		set("running", running);
	}

	public String getRunning() {
		return get("running");
	}

	public void setBusy(String busy) {
		set("busy", busy);
	}

	public String getBusy() {
		return get("busy");
	}

	public void setUptime(String uptime) {
		set("uptime", uptime);
	}

	public String getUptime() {
		return get("uptime");
	}

	public void setIdletime(String idletime) {
		set("idletime", idletime);
	}

	public String getIdletime() {
		return get("idletime");
	}

	public void setProcessingtime(String processingtime) {
		set("processingtime", processingtime);
	}

	public String getProcessingtime() {
		return get("processingtime");
	}

	public void setLoadratio(String loadratio) {
		set("loadratio", loadratio);
	}

	public String getLoadratio() {
		return get("loadratio");
	}

	public void setRequestCount(String requestCount) {
		set("requestCount", requestCount);
	}

	public String getRequestCount() {
		return get("requestCount");
	}

	/**
	 * Stored under the all-lowercase key "serverid", unlike requestCount and typeName, which keep
	 * their mixed case.
	 */
	public void setServerID(String serverid) {
		set("serverid", serverid);
	}

	public String getServerID() {
		return get("serverid");
	}

	public void setOpenedDocs(String openeddocs) {
		set("openeddocs", openeddocs);
	}

	public String getOpenedDocs() {
		return get("openeddocs");
	}

	public void setClosedDocs(String closeddocs) {
		set("closeddocs", closeddocs);
	}

	public String getClosedDocs() {
		return get("closeddocs");
	}

	public void setTypeName(String typeName) {
		set("typeName", typeName);
	}

	public String getTypeName() {
		return get("typeName");
	}
}
