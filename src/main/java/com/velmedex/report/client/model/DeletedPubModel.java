/*
 * Describes one tree node with string flags and a display label, all kept in a GXT property map.
 * The visibleLabel key is derived rather than set directly: setLabel and setLabel2 both recompute
 * it, preferring a non-empty label2, then label, then an empty string, so either setter may be
 * called first.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class DeletedPubModel extends BaseModelData {

	private static final long serialVersionUID = -8648849980621370765L;

	/**
	 * The flags are strings; a new node starts with checkState, isParent and hasParent "0", exist
	 * "1" and parentID "0", while isBranch stays null.
	 */
	public DeletedPubModel() {

		setCheckState("0");
		setIsParent("0");
		setHasparent("0");
		setExist("1");
		setParentID("0");
	}

	public void setParentPath(String parentPath) {

		set("parentPath", parentPath);
	}

	public String getParentPath() {

		return (String) get("parentPath");
	}

	public void setExist(String exist) {

		set("exist", exist);
	}

	public String getExist() {

		return (String) get("exist");
	}

	public void setLabel(String name) {
		
		set("label", name);
		// Example: setLabel("Report") with label2 unset yields visibleLabel "Report"; a later
		// setLabel2("Final") changes it to "Final", and setLabel2("") reverts it to "Report".
		if (getLabel2() != null && getLabel2().equalsIgnoreCase("") == false) {
			setVisibleLabel(getLabel2());
		} else {
			setVisibleLabel(getLabe() != null ? getLabe() : "");
		}
	}

	public String getLabe() {

		return (String) get("label");
	}

	public void setID(String id) {

		set("id", id);
	}

	public String getID() {

		return (String) get("id");
	}

	public void setNodeType(String nodeType) {
		
		set("nodeType", nodeType);
	}

	public String getNodeType() {
		
		return (String) get("nodeType");
	}

	public void setCheckState(String state) {

		set("checkState", state);
	}

	public String getCheckState() {

		return (String) get("checkState");
	}

	public void setHasparent(String isParent) {

		set("hasParent", isParent);
	}

	public String getHasParent() {

		return (String) get("hasParent");
	}

	public void setIsParent(String isParent) {

		set("isParent", isParent);
	}

	public String getIsParent() {

		return (String) get("isParent");
	}

	public void setIsBranch(Boolean isBranch) {

		set("isBranch", isBranch);
	}

	public Boolean isBranch() {

		return (Boolean) get("isBranch");
	}

	public void setParentID(String parentID) {

		set("parentID", parentID);
	}

	public String getParentID() {

		return (String) get("parentID");
	}

	public String getLabel2() {
	
		return (String) get("label2");
	}

	public void setLabel2(String label2) {
		
		set("label2", label2);
		if (getLabel2() != null && getLabel2().equalsIgnoreCase("") == false) {
			setVisibleLabel(getLabel2());
		} else {
			setVisibleLabel(getLabe() != null ? getLabe() : "");
		}
	}

	public String getVisibleLabel() {

		return (String) get("visibleLabel");
	}

	/**
	 * Protected, so outside code changes the shown text only through setLabel or setLabel2, which
	 * keeps it in step with both.
	 */
	protected void setVisibleLabel(String visibleLabel) {

		set("visibleLabel", visibleLabel);
	}
}
