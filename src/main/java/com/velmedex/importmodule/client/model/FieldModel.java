package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * One row of the search field combos. Keys are "id", "name" (the field combo), "dateSearch" (the
 * translated date range shown in the value combo) and "dateSearchLang" (the fixed English range
 * sent to the server, e.g. "last week").
 */
public class FieldModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public String getId() {
		return (String) get("id");
	}

	public void setId(String id) {
		set("id", id);
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getDateSearch() {
		return (String) get("dateSearch");
	}

	public void setDateSearch(String dateSearch) {
		set("dateSearch", dateSearch);
	}

	public String getDateSearchLang() {
		return (String) get("dateSearchLang");
	}

	public void setDateSearchLang(String dateSearchLang) {
		set("dateSearchLang", dateSearchLang);
	}
}
