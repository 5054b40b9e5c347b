package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A country of the import data. Keys are "id" and "label"; the combos show "label".
 */
public class CountryModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public String getId() {
		return (String) get("id");
	}

	public void setId(String id) {
		set("id", id);
	}

	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(String label) {
		set("label", label);
	}
}
