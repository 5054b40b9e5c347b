package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * One condition of a saved search: the column it filters ("columnName", e.g. "clientId" or
 * "createdon") and the value to put back into the search form ("value").
 */
public class FilterPosModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public void setId(String id) {
		set("id", id);
	}

	public void setFiltersId(String filtersId) {
		set("filtersId", filtersId);
	}

	public void setTableName(String tableName) {
		set("tableName", tableName);
	}

	public String getColumnName() {
		return (String) get("columnName");
	}

	public void setColumnName(String columnName) {
		set("columnName", columnName);
	}

	public void setOperator(String operator) {
		set("operator", operator);
	}

	public String getValue() {
		return (String) get("value");
	}

	public void setValue(String value) {
		set("value", value);
	}

	public void setSort(Integer sort) {
		set("sort", sort);
	}

	public void setDescription(String description) {
		set("description", description);
	}
}
