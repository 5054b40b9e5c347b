/*
 * Sub-menu entry model storing every property in the BaseModel property map under fixed string
 * keys. Getters cast the stored value, so an entry set with another type under the same key fails
 * with ClassCastException on read.
 */
package com.velmedex.priintsuite.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

import java.util.Set;

/**
*	Datenmodell eines Untermenü-Eintrages
 **/
public class SubMenuItemModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String getIdentifier() {
		return (String) get("identifier");
	}
	
	public void setIdentifier(String identifier) {
		set("identifier", identifier);
	}
	
	public String getTranslation() {
		return (String) get("translation");
	}
	
	public void setTranslation(String translation) {
		set("translation", translation);
	}

	public Integer getSort() {
		return (Integer) get("sort");
	}
	
	/**
	 * Takes Integer, so null may be stored and getSort may return null.
	 */
	public void setSort(Integer sort) {
		set("sort", sort);
	}

	public String getIcon() {
		return (String) get("icon");
	}
	
	public void setIcon(String icon) {
		set("icon", icon);
	}

	/**
	 * Write-only here; the value is read back only through get("visible").
	 */
	public void setVisible(Boolean visible) {
		set("visible", visible);
	}

	public String getApp() {
		return (String) get("app");
	}

	public void setApp(String app) {
		set("app", app);
	}

	public String getContent() {
		return (String) get("content");
	}

	public void setContent(String content) {
		set("content", content);
	}

	@SuppressWarnings({ "unchecked" })
	public Set<String> getRoles() {
		// Unchecked cast; element types are not checked until the set is used.
		return (Set<String>) get("roles");
	}

	public void setRoles(Set<String> rolesMap) {
		set("roles", rolesMap);
	}

	/**
	 * Getter and setter differ in capitalisation but share the key "configname".
	 */
	public String getConfigname() {
		return (String) get("configname");
	}

	public void setConfigName(String configname) {
		set("configname", configname);
	}

	public String getRight() {
		// SubMenuModel uses this value as the key into the sub-menu rights; a missing key or a
		// read value other than 1 drops the entry.
		return (String) get("right");
	}
	
	public void setRight(String right) {
		set("right", right);
	}
}
