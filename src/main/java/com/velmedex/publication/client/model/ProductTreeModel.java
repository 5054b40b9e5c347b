/*
 * Represents one node of a tree whose entries can carry panel statement, grid, page item and
 * document fields along with old and new values for change tracking, all as GXT BaseModelData
 * properties. The constructor gives most keys a default, so a new node reads as an unselected,
 * closed, unused branch at level "0", with empty strings instead of nulls. Many values that look
 * numeric or boolean, such as selected, level, pos and treeTable, are stored as Strings. The
 * boolean accessors use keys like "isBranch", "used" and "isExist", which differ from the method
 * names.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class ProductTreeModel extends BaseModelData {
	private static final long serialVersionUID = 2441059936906996095L;
	
	// define the basic "string" objects for some parameters
	public ProductTreeModel() {
		 
		// The defaults are set through the public setters. A subclass that overrides one of them
		// therefore runs its override during construction, before its own fields are initialised.
		setTreeTable("0");
		setBranch(true);
		// selected is the String "false", not a Boolean, and level and treeTable are the String
		// "0". Code that tests these must compare strings.
		setSelected("false");
		setLevel("0");
		setTableName("");
		setImportID("");
		setIsOpen(false);
		setNewValue("");
		setOldValue("");
		setChangesDescription("");
		setImageUrl("");
		setType("");
		setPath("");
		// The id fields, stringID, parentStringID, pos, uniqueID and isExist get no default, so
		// their getters return null until set. isBranch defaults to true, so a leaf node needs
		// setBranch(false).
		setIsUsed(false);
	}
	
	/**
	 * Safe to unbox after construction, because the constructor stores false. If setIsUsed(null)
	 * was called, unboxing the result throws NullPointerException.
	 */
	public Boolean isUsed() {
		return (Boolean) get("used");
	}	
	public void setIsUsed(Boolean isUsed) {
		set("used", isUsed);
	}
	
	public void setId1(String id1) {
		set("id1", id1);
	}
	public String getId1() {
		return (String) get("id1");
	}
	
	public void setId2(String id2) {
		set("id2", id2);
	}
	public String getId2() {
		return (String) get("id2");
	}

	public void setId3(String id3) {
		set("id3", id3);
	}
	public String getId3() {
		return (String) get("id3");
	}
	
	// meaning: this is the uniqueID of a tag tree? This is the "unique" attribute cause it is possible, that more table share the same ids
	// and also -- there is a possibility, that there are duplicate texts --> saves the attribute -- "name"
	public void setStringID(String stringID) {
		set("stringID", stringID);
	}
	public String getStringID() {
		return (String)get("stringID");
	}
	
	public void setParentStringID(String parentStringID) {
		set("parentStringID", parentStringID);
	}
	public String getParentStringID() {
		return (String)get("parentStringID");
	}
	
	public void setPos(String pos) {
		set("pos", pos);
	}
	public String getPos() {
		return (String)get("pos");
	}
	
	public void setClassID(String classID) {
		set("classID", classID);
	}
	public String getClassID() {
		return (String)get("classID");
	}
			
	public void setIcon(String icon) {
		set("icon", icon);
	}
	public String getIcon() {
		return (String)get("icon");
	}
	
	/**
	 * The replacement icon is kept under "new_icon", next to the current one under "icon", so a
	 * node can hold both at once.
	 */
	public void setNewIcon(String new_icon) {
		set("new_icon", new_icon);
	}
	public String getNewIcon() {
		return (String)get("new_icon");
	}
	
	public void setLabel(String label) {
		set("label", label);
	}
	public String getLabel() {
		return  (String) get("label");
	}
	
	public void setLabel2(String label2) {
		set("label2", label2);
	}
	public String getLabel2() {
		return  (String) get("label2");
	}
	
	public void setForceDelete(String forceDelete) {
		set("forceDelete", forceDelete);
	}
	public String getForceDelete() {
		return (String)get("forceDelete");
	}
	
	// and now about the other fields for statements of Panels
	public void setPanelStatementID(String panelStatementID) {
		set("panelStatementID", panelStatementID);
	}
	public String getPanelStatementID() {
		return (String)get("panelStatementID");
	}
	
	public void setDocID(String docID) {
		set("docID", docID);
	}
	public String getDocID() {
		return (String)get("docID");
	}
	
	public void setMasterPage(String masterPage) {
		set("masterPage", masterPage);
	}
	public String getMasterPage() {
		return (String)get("masterPage");
	}
	
	public void setGridName(String gridName) {
		set("gridName", gridName);
	}
	public String getGridName() {
		return (String)get("gridName");
	}
	
	public void setGridElementName(String gridElementName) {
		set("gridElementName", gridElementName);
	}
	public String getGridElementName() {
		return (String)get("gridElementName");
	}
	
	public void setGridID(String gridID) {
		set("gridID", gridID);
	}
	public String getGridID() {
		return (String)get("gridID");
	}
	
	public void setGridElementID(String gridElementID) {
		set("gridElementID", gridElementID);
	}
	public String getGridElementID() {
		return (String)get("gridElementID");
	}
	
	public void setPageitemID(String pageitemID) {
		set("pageitemID", pageitemID);
	}
	public String getPageitemID() {
		return (String)get("pageitemID");
	}
	
	public void setPageitemName(String pageitemName) {
		set("pageitemName", pageitemName);
	}
	public String getPageitemName() {
		return (String)get("pageitemName");
	}
	
	
	// then about the tree-parameter
	public void setTreeTable(String treeTable) {
		set("treeTable", treeTable);
	}
	public String getTreeTable() {
		return  (String) get("treeTable");
	}
	
	public void setBranch(Boolean branch) {
		set("isBranch", branch);
	}
	/**
	 * Reads the "isBranch" key that setBranch writes. It is true for every new node because of the
	 * constructor default.
	 */
	public Boolean isBranch() {
		return (Boolean) get("isBranch");
	}
	
	public void setSelected(String selected) {
		set("selected", selected);
	}
	public String getSelected() {
		return (String)get("selected");
	}
	
	// this is the level to display only x levels of elements
	public void setLevel(String level) {
		set("level", level);
	}
	public String getLevel() {
		return (String)get("level");
	}
	
	public void setTableName(String tableName) {
		set("tableName", tableName);
	}
	public String getTableName() {
		return (String)get("tableName");
	}
	
	public void setImportID(String importID) {
		set("importID", importID);
	}
	public String getImportID() {
		return (String)get("importID");
	}

	
	/**
	 * isOpen only has a setter. Its value starts as false and is read back through get("isOpen").
	 */
	public void setIsOpen(Boolean isOpen) {
		set("isOpen", isOpen);
	}
	
	public void setNewValue(String newValue) {
		set("newValue", newValue);
	}
	public String getNewValue() {
		return (String)get("newValue");
	}
	
	public void setOldValue(String oldValue) {
		set("oldValue", oldValue);
	}
	public String getOldValue() {
		return (String)get("oldValue");
	}
	
	public void setChangesDescription(String changesDescription) {
		set("changesDescription", changesDescription);
	}
	public String getChangesDescription() {
		return (String)get("changesDescription");
	}
	
	/**
	 * The key is "image_url", with an underscore, unlike the camelCase method name. Raw reads must
	 * use that spelling.
	 */
	public void setImageUrl(String imageUrl) {
		set("image_url", imageUrl);
	}
	public String getImageUrl() {
		return (String)get("image_url");
	}
	
	public void setType(String type) {
		set("type", type);
	}
	public String getType() {
		return (String)get("type");
	}
	
	public void setPath(String path) {
		set("path", path);
	}
	public String getPath() {
		return (String)get("path");
	}
	
	public void setUniqueID(String uniqueID) {
		set("uniqueID", uniqueID);
	}
	public String getUniqueID() {
		return (String)get("uniqueID");
	}
	
	public void setExist(Boolean exist) {
		set("isExist", exist);
	}
	/**
	 * isExist has no constructor default, so this returns null on a node where setExist was never
	 * called, and unboxing that result throws NullPointerException.
	 */
	public Boolean isExist() {
		return (Boolean) get("isExist");
	}

}
