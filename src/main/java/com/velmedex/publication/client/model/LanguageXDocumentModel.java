/*
 * Holds one language assignment for a document as GXT model properties; each getter reads the same
 * string key its setter writes, and a property never set reads back as null.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class LanguageXDocumentModel extends BaseModel {
	
	private static final long serialVersionUID = -6714267262482046371L;

	public String getId() {
		return (String) get("id");
	}

	public void setId(String id) {
		set("id", id);
	}
	
	public String getDocumentId() {
		return (String) get("documentId");
	}

	public void setDocumentId(String documentId) {
		set("documentId", documentId);
	}
	public String getLanguageId() {
		return (String) get("languageId");
	}

	public void setLanguageId(String languageId) {
		set("languageId", languageId);
	}
	public String getLanguageName() {
		return (String) get("languageName");
	}

	public void setLanguageName(String languageName) {
		set("languageName", languageName);
	}
	/**
	 * The value is a boxed Boolean that stays null until setDefaultUse is called, so unboxing it
	 * directly throws NullPointerException.
	 */
	public Boolean getDefaultUse() {
		return (Boolean) get("defaultUse");
	}

	public void setDefaultUse(Boolean defaultUse) {
		set("defaultUse", defaultUse);
	}
}
