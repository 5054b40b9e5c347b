package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A country code offered in the country combo boxes, which show "country".
 */
public class CometCoutryModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public CometCoutryModel() {
	}

	public String getId() {
		return get("id");
	}

	public void setId(String id) {
		set("id", id);
	}

	public String getCountry() {
		return get("country");
	}

	public void setCountry(String country) {
		set("country", country);
	}
}
