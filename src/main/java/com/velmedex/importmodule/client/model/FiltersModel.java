package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A saved search (search history entry). The grids show "label" and "id"; its conditions are the
 * FilterPosModel rows loaded by id.
 */
public class FiltersModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public FiltersModel() {}

	public FiltersModel(String id) {
		set("id", id);
	}

	public String getId() {
		return (String) get("id");
	}

	public void setLabel(String label) {
		set("label", label);
	}

	public void setCreatedby(String createdby) {
		set("createdby", createdby);
	}

	public void setCreatedon(String createdon) {
		set("createdon", createdon);
	}

	public void setUpdatedby(String updatedby) {
		set("updatedby", updatedby);
	}

	public void setUpdatedon(String updatedon) {
		set("updatedon", updatedon);
	}

	public void setDescription(String description) {
		set("description", description);
	}

	public void setWindowId(String windowId) {
		set("windowId", windowId);
	}

	public void setUserName(String userName) {
		set("userName", userName);
	}
}
