package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A language of the import data. Keys are "id" and "language"; the combos show "language".
 */
public class LanguageModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public String getId() {
		return (String) get("id");
	}

	public void setId(String id) {
		set("id", id);
	}

	public String getLanguage() {
		return (String) get("language");
	}

	public void setLanguage(String language) {
		set("language", language);
	}
}
