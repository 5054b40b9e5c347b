package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A workflow status or status type. Lists show "name"; the status type combo shows "label"
 * (name and entity, e.g. "Ready [doc]").
 */
public class StatusList extends BaseModel {

	private static final long serialVersionUID = 1L;

	public StatusList() {}

	public StatusList(String id, String name) {
		set("id", id);
		setName(name);
	}

	public String getId() {
		return get("id");
	}

	public String getName() {
		return get("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	public void setLabel(String label) {
		set("label", label);
	}

	public String getStatusType() {
		return get("statusType");
	}

	public void setStatusType(String statusType) {
		set("statusType", statusType);
	}

	public String getKeynameoOfEntity() {
		return get("keynameofentity");
	}

	public void setKeynameoOfEntity(String keynameofentity) {
		set("keynameofentity", keynameofentity);
	}
}
