package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A plain id with a shown "name", for small fixed or looked-up choice lists.
 */
public class UniversalList extends BaseModel {

	private static final long serialVersionUID = 1L;

	public UniversalList() {}

	public UniversalList(String id, String name) {
		set("id", id);
		set("name", name);
	}

	public String getId() {
		return get("id");
	}
}
