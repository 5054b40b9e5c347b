package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A language code offered in the language combo boxes, which show "language".
 */
public class CometLanguageModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public CometLanguageModel() {
	}

	public String getId() {
		return get("id");
	}

	public void setId(String id) {
		set("id", id);
	}

	public void setLanguage(String language) {
		set("language", language);
	}
}
