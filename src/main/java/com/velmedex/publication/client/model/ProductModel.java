/*
 * Holds an item's identifiers, label, type, location (document, page, page element, page item,
 * template, path), sort order and audit fields as GXT BaseModelData properties. Setters store
 * values under fixed keys, and getters read them back with a cast. Several getters return a
 * primitive int, so they unbox the stored Integer and throw NullPointerException when that key was
 * never set. The String and Integer getters just return null in that case.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class ProductModel extends BaseModelData {
	private static final long serialVersionUID = 3556020720244991218L;

	public String getId() {
		return (String) get("id");
	}
	public void setId(String id) {
		set("id", id);
	}
	
	public String getLabel() {
		return (String) get("label");
	}	
	public void setLabel(String label) {
		set("label", label);
	}
	
	public String getType() {
		return  (String) get("type");
	}
	public void setType(String type) {
		set("type", type);
	}
	
	/**
	 * Calling this before setRecordId unboxes null and throws NullPointerException. The same holds
	 * for recordId2, recordId3, pageitemId and sort.
	 */
	public int getRecordId() {
		return  (Integer) get("recordId");
	}
	/**
	 * The int argument is autoboxed to an Integer before it is stored, which is why the getter can
	 * cast to Integer.
	 */
	public void setRecordId(int recordId) {
		set("recordId", recordId);
	}
	
	public int getRecordId2() {
		return (Integer) get("recordId2");
	}
	public void setRecordId2(int recordId2) {
		set("recordId2", recordId2);
	}
	
	public int getRecordId3() {
		return (Integer) get("recordId3");
	}
	public void setRecordId3(int recordId3) {
		set("recordId3", recordId3);
	}
	
//	 this ID will be used eg. when importing Statement text and element parameters from Document text placeholders
	public String getRecordStringid() {
		return (String) get("recordStringid");
	}	
	public void setRecordStringid(String recordStringid) {		
		set("recordStringid", recordStringid);
	}
	
///	 this is used for the statement / panel / element --> (used for statement dragging with shift-key)
	public Integer getPanelstatement() {
		// Returns Integer rather than int, so an unset value comes back as null instead of
		// throwing.
		return (Integer) get("panelstatement");
	}	
	public void setPanelstatement(Integer panelstatement) {		
		set("panelstatement", panelstatement);
	}
	
	public int getPageitemId() {
		return (Integer) get("pageitemId");
	}
	public void setPageitemId(int pageitemId) {
		set("pageitemId", pageitemId);
	}
	
	public String getPageelementId() {
		return (String) get("pageelementId");
	}
	public void setPageelementId(String pageelementId) {
		set("pageelementId", pageelementId);
	}
	
	public String getPageId() {
		return (String) get("pageId");
	}
	public void setPageId(String pageId) {
		set("pageId", pageId);
	}
	
	public String getDocumentId() {
		return (String) get("documentId");
	}
	public void setDocumentId(String documentId) {
		set("documentId", documentId);
	}
	
	/**
	 * A caller that sorts a list of these models must set sort on every one of them first, because
	 * getSort on an unset model throws NullPointerException.
	 */
	public int getSort() {
		return (Integer) get("sort");
	}
	public void setSort(int sort) {
		set("sort", sort);
	}
	
	public String getPagetemplateId() {
		return (String) get("pagetemplateId");
	}
	public void setPagetemplateId(String pagetemplateId) {
		set("pagetemplateId", pagetemplateId);
	}
	
	public String getPath() {
		return (String) get("path");
	}
	public void setPath(String path) {
		set("path", path);
	}
	
	public String getCreatedby() {
		return (String) get("createdby");
	}
	public void setCreatedby(String createdby) {
		set("createdby", createdby);
	}
	
	
	/**
	 * Audit dates and users are plain Strings with no parsing.
	 */
	public String getCreatedon() {
		return (String) get("createdon");
	}
	public void setCreatedon(String createdon) {
		set("createdon", createdon);
	}
	
	public String getUpdatedby() {
		return (String) get("updatedby");
	}
	public void setUpdatedby(String updatedby) {
		set("updatedby", updatedby);
	}
	
	public String getUpdatedon() {
		return (String) get("updatedon");
	}
	public void setUpdatedon(String updatedon) {
		set("updatedon", updatedon);
	}
}
