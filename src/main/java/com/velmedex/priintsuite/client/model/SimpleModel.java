/*
 * Keeps a string pair in the BaseModel property map under "key" and "value"; each getter casts the
 * stored object to String, so anything else stored there fails when read.
 */
package com.velmedex.priintsuite.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A key/value pair, e.g. the answer of LoginService.isIndesignAvailable.
 */
public class SimpleModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public String getKey() {
		return (String) get("key");
	}

	public void setKey(String key) {
		set("key", key);
	}

	public String getValue() {
		return (String) get("value");
	}

	public void setValue(String value) {
		set("value", value);
	}
}
