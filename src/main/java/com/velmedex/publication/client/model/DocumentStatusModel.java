package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A status (of documents, publications, libraries or access types). Combo boxes show "name".
 */
public class DocumentStatusModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public DocumentStatusModel() {
	}

	public DocumentStatusModel(String id, String name, Integer sort) {
		setId(id);
		setName(name);
		setSort(sort);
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

	/**
	 * Icon path of the status.
	 */
	public void setPath(String path) {
		set("path", path);
	}

	public void setSort(Integer sort) {
		set("sort", sort);
	}
}
