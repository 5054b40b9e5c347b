package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A user interface language: "id" is the locale (e.g. "de"), "name" the shown name.
 */
public class LanguageModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public LanguageModel() {}

	public LanguageModel(String id, String name) {
		set("id", id);
		set("name", name);
	}

	public String getId() {
		return get("id");
	}
}
