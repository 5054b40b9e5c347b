/*
 * Carries three Strings (a type, a title and a message), each stored under its own key of the GXT
 * property map and returned as null until set.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PreDuplicateDocumentModel extends BaseModelData {

	private static final long serialVersionUID = -4911317123165104712L;
	
	public PreDuplicateDocumentModel() {
		
	}
	
	public void setType(String type) {
		set("type", type);
	}
	
	public void setMessage(String message) {
		set("message", message);
	}
	
	public void setTitle(String title) {
		set("title", title);
	}
	
	public String getType() {
		return (String)get("type");
	}
	
	public String getMessage() {
		return (String)get("message");
	}

	public String getTitle() {
		return (String)get("title");
	}
}
