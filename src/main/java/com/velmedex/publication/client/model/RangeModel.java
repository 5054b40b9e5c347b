package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A node type (publication, document or spread) a context menu item applies to, and whether it
 * applies to a multiple selection.
 */
public class RangeModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public RangeModel() {
	}

	public String getValue() {
		return get("value");
	}

	public void setValue(String value) {
		set("value", value);
	}

	/**
	 * False when never set.
	 */
	public boolean isMulti() {
		return Boolean.TRUE.equals(get("multi"));
	}

	public void setMulti(Boolean multi) {
		set("multi", multi);
	}
}
