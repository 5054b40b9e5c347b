package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A plugin method offered in the method combo box, which shows "label" and finds entries by
 * "mappedName".
 */
public class GuiParametersMethodModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public GuiParametersMethodModel() {
	}

	public void setLabel(String label) {
		set("label", label);
	}

	public void setDecription(String description) {
		set("description", description);
	}

	public String getMappedName() {
		return get("mappedName");
	}

	public void setMappedName(String mappedName) {
		set("mappedName", mappedName);
	}

	public String getMethodname() {
		return get("methodname");
	}

	public void setMethodname(String methodname) {
		set("methodname", methodname);
	}
}
