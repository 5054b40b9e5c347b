/*
 * Typed accessors over the GXT property map; the getters use BaseModel's generic get, so the
 * String return type is inferred without a cast.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * Generic id/name model. Grids use the keys "id", "name", "type" and "typelabel".
 */
public class SimpleModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public SimpleModel() {
	}

	public String getId() {
		return get("id");
	}

	public void setId(String id) {
		set("id", id);
	}

	public String getName() {
		return get("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getType() {
		return get("type");
	}

	public void setType(String type) {
		set("type", type);
	}

	/**
	 * Writes the all-lowercase key "typelabel", not "typeLabel"; there is no getter, so readers
	 * use get("typelabel").
	 */
	public void setTypeLabel(String typeLabel) {
		set("typelabel", typeLabel);
	}
}
