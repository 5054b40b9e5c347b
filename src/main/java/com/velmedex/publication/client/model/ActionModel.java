package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

import java.util.Set;

/**
 * One executable action (cScript) offered in the action combo boxes. The combos show "label".
 */
public class ActionModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public ActionModel() {
	}

	public Integer getId() {
		return get("id");
	}

	public void setId(Integer id) {
		set("id", id);
	}

	public String getLabel() {
		return get("label");
	}

	public void setLabel(String label) {
		set("label", label);
	}

	/**
	 * Tags of the action, handed on to the script execution dialogs.
	 */
	public Set<String> getTags() {
		return get("tags");
	}

	public void setTags(Set<String> tags) {
		set("tags", tags);
	}
}
