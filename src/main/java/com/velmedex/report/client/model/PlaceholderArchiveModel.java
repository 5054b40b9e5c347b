package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * One placeholder of the placeholder archive. The grid looks rows up by "placeholderID" and shows
 * "name" and "className"; "relatedTo" is the placeholder type (text, imageframe, textframe).
 * "active" says whether its history is archived, "toDelete" whether the archived data is to be
 * deleted when it is switched off. Unset flags read as false.
 */
public class PlaceholderArchiveModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public boolean getActive() {
		return Boolean.TRUE.equals(get("active"));
	}

	public void setActive(boolean active) {
		set("active", active);
	}

	public boolean getToDelete() {
		return Boolean.TRUE.equals(get("toDelete"));
	}

	public void setToDelete(Boolean toDelete) {
		set("toDelete", toDelete);
	}

	public String getPlaceholderID() {
		return get("placeholderID");
	}

	public void setPlaceholderID(String placeholderID) {
		set("placeholderID", placeholderID);
	}

	public String getName() {
		return get("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	public void setClassName(String className) {
		set("className", className);
	}

	public void setDescription(String description) {
		set("description", description);
	}

	public String getRelatedTo() {
		return get("relatedTo");
	}

	public void setRelatedTo(String relatedTo) {
		set("relatedTo", relatedTo);
	}
}
