package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A placeholder with a change history. The keys are the column ids of PlaceholderHistoryGrid:
 * "placeholderID", "name" and "count" (number of changes); "relatedTo" selects the type icon.
 */
public class PlaceholderHistoryModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public PlaceholderHistoryModel() {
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

	public String getRelatedTo() {
		return get("relatedTo");
	}

	public void setRelatedTo(String relatedTo) {
		set("relatedTo", relatedTo);
	}

	public void setChangesCount(Integer changesCount) {
		set("count", changesCount);
	}
}
