/*
 * Extends a publication type with an xid and a cross flag, stored in the same property map as the
 * inherited keys.
 */
package com.velmedex.publication.client.model;

public class PublicationTypeXParamModel extends PublicationTypeModel {

	private static final long serialVersionUID = 1L;

	public Integer getXId() {
		return ((Integer) get("xid"));
	}

	public void setXId(Integer id) {
		set("xid", id);
	}

	public Boolean getCross() {
		return ((Boolean) get("cross"));
	}

	public void setCross(Boolean cross) {
		set("cross", cross);
	}

}
