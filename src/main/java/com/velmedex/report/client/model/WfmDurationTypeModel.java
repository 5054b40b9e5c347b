package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A duration unit of a workflow step: id 0 is hours, 1 is days. The combo shows "name".
 */
public class WfmDurationTypeModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public WfmDurationTypeModel() {}

	public WfmDurationTypeModel(Integer id, String name, String description) {
		set("id", id);
		set("name", name);
		set("description", description);
	}

	public Integer getId() {
		return get("id");
	}
}
