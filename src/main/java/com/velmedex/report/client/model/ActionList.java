package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A workflow action offered in the action combos, which show "name".
 */
public class ActionList extends BaseModel {

	private static final long serialVersionUID = 1L;

	public ActionList() {}

	public ActionList(String id, String name) {
		set("id", id);
		set("name", name);
	}

	public String getId() {
		return get("id");
	}

	public String getName() {
		return get("name");
	}
}
