package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * An import client. Keys are "id" and "label"; the combos show "label".
 */
public class ClientModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public ClientModel() {}

	public ClientModel(String id, String label) {
		setId(id);
		setLabel(label);
	}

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
