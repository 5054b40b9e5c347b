package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * One comment of a note. The keys are the column ids of NoteDetailGrid: "id" (the note's id),
 * "date", "personCreatedBy" and "text"; "user" holds the commenting login.
 */
public class NoteDetailModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public NoteDetailModel() {
	}

	public void setId(String id) {
		set("id", id);
	}

	public void setDate(String date) {
		set("date", date);
	}

	public void setPersonCreatedBy(String personCreatedBy) {
		set("personCreatedBy", personCreatedBy);
	}

	public void setUser(String user) {
		set("user", user);
	}

	public String getText() {
		return get("text");
	}

	public void setText(String text) {
		set("text", text);
	}
}
