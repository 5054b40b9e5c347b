package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A note of a document or spread. The keys are the column ids of NotePubGrid: "type", "state"
 * (request, okay or todo), "id", "title", "text", "spreadname", "page" and "personCreatedBy".
 */
public class NoteModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public NoteModel() {
	}

	public NoteModel(String id, String type, String title, String state) {
		set("id", id);
		set("type", type);
		set("title", title);
		set("state", state);
	}

	public String getId() {
		return get("id");
	}

	public String getTitle() {
		return get("title");
	}

	public void setText(String text) {
		set("text", text);
	}

	public String getDocumentID() {
		return get("documentID");
	}

	public void setDocumentID(String documentID) {
		set("documentID", documentID);
	}

	public void setSpreadId(String spreadId) {
		set("spreadId", spreadId);
	}

	public void setSpreadName(String spreadName) {
		set("spreadname", spreadName);
	}

	public void setSpreadSeq(String spreadSeq) {
		set("spreadSeq", spreadSeq);
	}

	public void setPage(String page) {
		set("page", page);
	}

	public void setAssignedTo(String assignedTo) {
		set("assignedTo", assignedTo);
	}

	public void setPersonCreatedBy(String personCreatedBy) {
		set("personCreatedBy", personCreatedBy);
	}
}
