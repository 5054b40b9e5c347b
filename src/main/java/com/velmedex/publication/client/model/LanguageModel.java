package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A language of the data set. The grids and lists use the keys "id" and "name".
 */
public class LanguageModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public LanguageModel() {
	}

	public String getID() {
		return get("id");
	}

	public void setID(String id) {
		set("id", id);
	}

	public String getName() {
		return get("name");
	}

	public void setName(String name) {
		set("name", name);
	}
}
