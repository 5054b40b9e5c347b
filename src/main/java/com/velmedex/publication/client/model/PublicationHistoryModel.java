/*
 * Carries a document's ID, name and a count in a GXT property map, each getter reading the key its
 * setter writes. Unset keys read as null.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PublicationHistoryModel extends BaseModelData {

	private static final long serialVersionUID = 1L;

	public void setDocumentID(String documentID) {
		set("documentID", documentID);
	}

	public void setCount(Integer count) {
		set("count", count);
	}

	public void setDocumentName(String docName) {
		set("documentName", docName);
	}

	public String getDocumentName() {
		return (String) get("documentName");
	}

	public String getDocumentID() {
		return (String) get("documentID");
	}

	public Integer getCount() {
		return (Integer) get("count");
	}

}
