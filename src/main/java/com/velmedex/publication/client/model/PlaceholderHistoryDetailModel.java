/*
 * Holds one row of a placeholder change-history grid: the row's own ID and the row it restored,
 * and the placeholder's numeric and string IDs. It also holds the document, spread, page, group
 * and element it sits in, the values before and after the change, and who made the change and
 * when. Each setter stores under a fixed key of the GXT BaseModelData property map, and each
 * getter reads that key back with a cast. A getter returns null for a key that was never set.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PlaceholderHistoryDetailModel extends BaseModelData {

	private static final long serialVersionUID = 3881490597163136301L;
	
	public PlaceholderHistoryDetailModel() {
		
	}
	
	// id of the gridrow
	public void setId(String id) {
		set("id", id);
	}
	public String getId() {
		return (String)get("id");
	}
	
	// if restored, this is the ID of the gridrow, that was restored (null, if element wasn't restored)
	public void setRestoredId(String restored_id) {
		set("restored_id", restored_id);
	}
	public String getRestoredId() {
		return (String)get("restored_id");
	}
	
	
	/**
	 * The placeholder ID only has a setter here. Reading it back goes through the generic
	 * get("placeholderId").
	 */
	public void setPlaceholderId(Integer placeholderId) {
		set("placeholderId", placeholderId);
	}
	
	/**
	 * The three numeric IDs are Integers and come back null when unset. The string IDs below are
	 * kept under their own separate keys.
	 */
	public void setId1(Integer id1) {
		set("id1", id1);
	}
	public Integer getId1() {
		return (Integer)get("id1");
	}

	public void setId2(Integer id2) {
		set("id2", id2);
	}
	public Integer getId2() {
		return (Integer)get("id2");
	}

	public void setId3(Integer id3) {
		set("id3", id3);
	}
	public Integer getId3() {
		return (Integer)get("id3");
	}
	
	
	public void setStringId(String stringId) {
		set("stringId", stringId);
	}
	public String getStringId() {
		return (String)get("stringId");
	}

	public void setDocumentId(String documentId) {
		set("documentId", documentId);
	}
	public String getDocumentId() {
		return (String)get("documentId");
	}

	public void setSpreadId(String spreadId) {
		set("spreadId", spreadId);
	}
	public String getSpreadId() {
		return (String)get("spreadId");
	}
	
	public void setPageId(String pageId) {
		set("pageId", pageId);
	}
	public String getPageId() {
		return (String)get("pageId");
	}
	
	public void setGroupId(String groupId) {
		set("groupId", groupId);
	}
	public String getGroupId() {
		return (String)get("groupId");
	}
	
	public void setElementId(String elementId) {
		set("elementId", elementId);
	}
	public String getElementId() {
		return (String)get("elementId");
	}
	
	/**
	 * these values are START / END values to the change
	 */
	
	public void setOldValue(String oldValue) {
		set("oldValue", oldValue);
	}
	public String getOldValue() {
		return (String)get("oldValue");
	}
	
	public void setNewValue(String newValue) {
		set("newValue", newValue);
	}
	public String getNewValue() {
		return (String)get("newValue");
	}
	
	
	/**
	 * Creation time and creator are plain Strings, stored exactly as given.
	 */
	public void setCreatedBy(String createdBy) {
		set("createdBy", createdBy);
	}
	public String getCreatedBy() {
		return (String)get("createdBy");
	}

	public void setCreatedOn(String createdOn) {
		set("createdOn", createdOn);
	}
	public String getCreatedOn() {
		return (String)get("createdOn");
	}

	/**
	 * person information, e.g. name from the "created_by" entry
	 */
	
	public void setPersonCreatedBy(String pCreatedBy) {
		set("personCreatedBy", pCreatedBy);
	}
	public String getPersonCreatedBy() {
		return (String)get("personCreatedBy");
	}

}
