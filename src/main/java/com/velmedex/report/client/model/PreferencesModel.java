package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * One node of the preferences tree or one editable preference. "tableAndDBName" tags where the
 * entry comes from and where an edit is written back; "prefId" is the id of the record it
 * belongs to (e.g. the server or instance id). "renderType" says how the value is shown and
 * edited (e.g. "boolean", "int", "hidden_string"); unset means plain text. "hasChildren" is set
 * on tree nodes only.
 */
public class PreferencesModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public PreferencesModel() {}

	public PreferencesModel(String id, String label, String value, String prefId) {
		set("id", id);
		set("label", label);
		set("value", value);
		set("prefId", prefId);
	}

	public String getId() {
		return get("id");
	}

	public String getLabel() {
		return get("label");
	}

	public String getValue() {
		return get("value");
	}

	public void setValue(String value) {
		set("value", value);
	}

	public String getPrefId() {
		return get("prefId");
	}

	public String getDescription() {
		return get("description");
	}

	public void setDescription(String description) {
		set("description", description);
	}

	public String getRenderType() {
		return get("renderType");
	}

	public void setRenderType(String renderType) {
		set("renderType", renderType);
	}

	public String getTableAndDBName() {
		return get("tableAndDBName");
	}

	public void setTableAndDBName(String tableAndDBName) {
		set("tableAndDBName", tableAndDBName);
	}

	public Boolean getHasChildren() {
		return get("hasChildren");
	}

	public void setHasChildren(Boolean hasChildren) {
		set("hasChildren", hasChildren);
	}
}
