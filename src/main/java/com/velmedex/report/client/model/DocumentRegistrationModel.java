package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * One document registration kind (e.g. "managed") in the document registration dialog, which
 * shows "label".
 */
public class DocumentRegistrationModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public String getLabel() {
		return get("label");
	}

	public void setLabel(String label) {
		set("label", label);
	}
}
