package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * One parameter of a workflow step's server job method: its identifier ("id") and value.
 */
public class WfmMethodParameter extends BaseModel {

	private static final long serialVersionUID = 1L;

	public WfmMethodParameter() {}

	public WfmMethodParameter(String id, String value) {
		set("id", id);
		set("value", value);
	}

	public String getId() {
		return get("id");
	}

	public String getValue() {
		return get("value");
	}
}
