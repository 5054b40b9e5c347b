package com.velmedex.priintsuite.client.model;

import com.extjs.gxt.ui.client.data.BaseTreeModel;

/**
 * One entry of a menu's folder tree. The tree shows "name"; "identifier", "app", "content" and
 * "configname" are copied from the sub-menu item and tell MenuFolderView which panel to open.
 */
public class Folder extends BaseTreeModel {

	private static final long serialVersionUID = 1L;

	public Folder() {}

	public Folder(String name, int id, String icon, SubMenuItemModel subMenuItem) {
		set("name", name);
		set("id", id);
		set("icon", icon);
		if (null != subMenuItem) {
			set("identifier", subMenuItem.getIdentifier());
			set("app", subMenuItem.getApp());
			set("content", subMenuItem.getContent());
			set("configname", subMenuItem.getConfigname());
		}
	}

	public String getIcon() {
		return (String) get("icon");
	}

	public String getIdentifier() {
		return (String) get("identifier");
	}

	public String getApp() {
		return (String) get("app");
	}

	public String getContent() {
		return (String) get("content");
	}

	public String getConfigname() {
		return (String) get("configname");
	}
}
