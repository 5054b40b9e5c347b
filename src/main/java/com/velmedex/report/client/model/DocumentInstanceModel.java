package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

/**
 * There are no defaults, so visibleLabel stays null until setName or setLabel2 runs.
 */
public class DocumentInstanceModel extends BaseModelData {

	private static final long serialVersionUID = -156449077801003348L;

	public DocumentInstanceModel() {
	}

	public void setID(String id) {
		set("id", id);
	}

	public String getID() {
		return (String) get("id");
	}

	/**
	 * A non-empty label2 takes precedence over name. For example, name "doc" with label2 unset
	 * shows "doc", and with label2 "Doc A" it shows "Doc A".
	 */
	public void setName(String name) {
		set("name", name);
		if (null != getLabel2() && !"".equals(getLabel2())) {
			setVisibleLabel(getLabel2());
		} else {
			setVisibleLabel((getName() != null) ? getName() : "");
		}
	}

	public String getName() {
		return (String) get("name");
	}

	public void setPath(String path) {
		set("path", path);
	}

	public String getPath() {
		return (String) get("path");
	}

	public void setUsers(String users) {
		set("users", users);
	}

	public String getUsers() {
		return (String) get("users");
	}

	public void setDataBase(String database) {
		set("database", database);
	}

	public String getDataBase() {
		return (String) get("database");
	}

	/**
	 * Returns the label2 field.
	 * 
	 * @return the field contents
	 */
	public String getLabel2() {
		return (String) get("label2");
	}

	/**
	 * Sets the label2 field.
	 * 
	 * @param label2
	 *            the new field value
	 */
	public void setLabel2(String label2) {
		set("label2", label2);
		// Comparing with "" ignoring case matches only the empty string, so this behaves like the
		// check in setName.
		if (null != getLabel2()
				&& !"".equalsIgnoreCase(getLabel2())) {
			setVisibleLabel(getLabel2());
		} else {
			setVisibleLabel((getName() != null) ? getName() : "");
		}
	}

	/**
	 * gets the content which should be displayed in UI
	 * 
	 * @return the content
	 */
	public String getVisibleLabel() {
		return (String) get("visibleLabel");
	}

	/**
	 * sets the content which should be displayed in UI
	 * 
	 * @param visibleLabel
	 *            new Value
	 */
	protected void setVisibleLabel(String visibleLabel) {
		set("visibleLabel", visibleLabel);
	}
}
