/*
 * Holds one process as entries of the GXT BaseModel property map, so list widgets read them by
 * key; each accessor is a thin get or set on a fixed key.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A workflow process. The process combos show "name".
 */
public class ProcessModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public ProcessModel() {}

	/**
	 * processType has no accessor and is reached only by its key.
	 */
	public ProcessModel(String id, String name, String processType) {
		setId(id);
		setName(name);
		set("processType", processType);
	}

	public String getId() {
		return get("id");
	}

	public void setId(String id) {
		set("id", id);
	}

	public String getName() {
		return get("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	public void setDescription(String description) {
		set("description", description);
	}

	public void setPriority(Integer priority) {
		set("priority", priority);
	}

	public void setSort(Integer sort) {
		set("sort", sort);
	}
}
