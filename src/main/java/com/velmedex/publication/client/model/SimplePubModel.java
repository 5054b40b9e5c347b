package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A publication (or tree node) with its path. The dual lists and grids show "path".
 */
public class SimplePubModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public SimplePubModel() {
	}

	public String getId() {
		return get("id");
	}

	public void setId(String id) {
		set("id", id);
	}

	public void setName(String name) {
		set("name", name);
	}

	public void setPubPath(String pubPath) {
		set("path", pubPath);
	}
}
