/*
 * Main menu model keeping most properties in the BaseModel property map under fixed string keys,
 * while its sub-menu list is a plain field outside that map. Getters cast the stored value, so a
 * value of another type under the same key fails with ClassCastException when read.
 */
package com.velmedex.priintsuite.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

import java.util.List;
import java.util.Set;

/**
*	Datenmodell eines Hauptmenüs
 **/
public class MenuItemModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Held outside the property map, so get("menus") does not see it; it is null until setMenus is
	 * called.
	 */
	private List<SubMenuItemModel> menus;
	
	public String getIdentifier() {
		return (String) get("identifier");  //$NON-NLS-1$
	}
	
	public void setIdentifier(String identifier) {
		set("identifier", identifier);  //$NON-NLS-1$
	}
	
	public String getTranslation() {
		return (String) get("translation");  //$NON-NLS-1$
	}
	
	public void setTranslation(String translation) {
		set("translation", translation);  //$NON-NLS-1$
	}

	public Integer getSort() {
		// Returns null if sort was never set.
		return (Integer) get("sort");  //$NON-NLS-1$
	}
	
	/**
	 * The int is autoboxed to Integer, which keeps the cast in getSort valid.
	 */
	public void setSort(int sort) {
		set("sort", sort);  //$NON-NLS-1$
	}

	public String getIcon() {
		return (String) get("icon");  //$NON-NLS-1$
	}
	
	public void setIcon(String icon) {
		set("icon", icon);  //$NON-NLS-1$
	}

	/**
	 * Only a setter exists; the value stays readable through get("visible").
	 */
	public void setVisible(Boolean visible) {
		set("visible", visible);  //$NON-NLS-1$
	}

	@SuppressWarnings("unchecked")
	public Set<String> getRoles() {
		// Unchecked cast: a Set with other element types is not caught here but at use.
		return (Set<String>) get("roles");  //$NON-NLS-1$
	}

	public void setRoles(Set<String> rolesMap) {
		set("roles", rolesMap);  //$NON-NLS-1$
	}

	public List<SubMenuItemModel> getMenus() {
		return menus;
	}

	public void setMenus(List<SubMenuItemModel> menus) {
		this.menus = menus;
	}
	
	public void setIndex(Integer index) {
		set("index", index);  //$NON-NLS-1$
	}

	public Integer getIndex() {
		// Null when no index was set.
		return (Integer) get("index");  //$NON-NLS-1$
	}

	public String getRight() {
		return (String) get("right");  //$NON-NLS-1$
	}
	
	public void setRight(String right) {
		set("right", right);  //$NON-NLS-1$
	}
}
