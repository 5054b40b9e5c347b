package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A workflow team; the team lists show "name".
 */
public class TeamModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public TeamModel() {}

	public TeamModel(String id, String name) {
		set("id", id);
		set("name", name);
	}

	public String getID() {
		return get("id");
	}
}
