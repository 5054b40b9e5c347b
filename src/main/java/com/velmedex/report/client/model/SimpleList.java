package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A numeric id with a name, e.g. a script class in the script class dialog, which shows "name".
 */
public class SimpleList extends BaseModel {

	private static final long serialVersionUID = 1L;

	public SimpleList() {}

	public SimpleList(Integer id, String name) {
		set("id", id);
		set("name", name);
	}

	public Integer getId() {
		return get("id");
	}
}
