/*
 * Describes a library asset as it is placed in a document. It has the same descriptive properties
 * as the asset model, plus the document, spread, page and asset ids and the placement's x, y,
 * width and height. All values live in the GXT property map under string keys shared by each
 * getter and setter, and an unset key reads back as null. Unlike the asset model, the id is a
 * string here, and so are all placement coordinates and sizes.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class LibraryAssetXdocumentModel extends BaseModel
{

	private static final long	serialVersionUID	= 1L;

	/**
	 * Keeps the id as a String under "id"; getID casts to String, so a number stored under "id" by
	 * other code would make it throw ClassCastException.
	 */
	public void setID(String ID) {
		set("id", ID);
	}

	public String getID() {
		return (String) get("id");
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getName() {
		return (String) get("name");
	}

	public void setObjectTypeID(String objectTypeID) {
		set("objectTypeID", objectTypeID);
	}

	public String getObjectTypeID() {
		return (String) get("objectTypeID");
	}

	public void setObjectTypeName(String objectTypeName) {
		set("objectTypeName", objectTypeName);
	}

	public String getObjectTypeName() {
		return (String) get("objectTypeName");
	}

	public void setDescription(String description) {
		set("description", description);
	}

	public String getDescription() {
		return (String) get("description");
	}

	public void setMagnets(Integer magnets) {
		set("magnets", magnets);
	}

	public Integer getMagnets() {
		return (Integer) get("magnets");
	}

	public void setCreatedon(String createdon) {
		set("createdon", createdon);
	}

	public String getCreatedon() {
		return (String) get("createdon");
	}

	public void setCreatedby(String createdby) {
		set("createdby", createdby);
	}

	public String getCreatedby() {
		return (String) get("createdby");
	}

	public void setUpdatedon(String updatedon) {
		set("updatedon", updatedon);
	}

	public String getUpdatedon() {
		return (String) get("updatedon");
	}

	/**
	 * Uses the lower-case key "updatedby", which getUpdatedby reads.
	 */
	public void setUpdatedBy(String updatedby) {
		set("updatedby", updatedby);
	}

	public String getUpdatedby() {
		return (String) get("updatedby");
	}

	public void setShortName(String shortName) {
		set("shortName", shortName);
	}

	public String getShortName() {
		return (String) get("shortName");
	}

	public void setPath(String path) {
		set("path", path);
	}

	public String getPath() {
		return (String) get("path");
	}

	public void setWidthPrev(String widthPrev) {
		set("widthPrev", widthPrev);
	}

	public String getWidthPrev() {
		return (String) get("widthPrev");
	}

	public void setHeightPrev(String heightPrev) {
		set("heightPrev", heightPrev);
	}

	public String getHeightPrev() {
		return (String) get("heightPrev");
	}

	public void setHeightTemplate(String heightTemplate) {
		set("heightTemplate", heightTemplate);
	}

	public String getHeightTemplate() {
		return (String) get("heightTemplate");
	}

	public void setWidthTemplate(String widthTemplate) {
		set("widthTemplate", widthTemplate);
	}

	public String getWidthTemplate() {
		return (String) get("widthTemplate");
	}

	public void setDocumentID(String documentID) {
		set("documentID", documentID);
	}

	public String getDocumentID() {
		return (String) get("documentID");
	}

	public void setSpreadID(String spreadID) {
		set("spreadID", spreadID);
	}

	public String getSpreadID() {
		return (String) get("spreadID");
	}

	public void setPageID(String pageID) {
		set("pageID", pageID);
	}

	public String getPageID() {
		return (String) get("pageID");
	}

	/**
	 * assetID is a separate key from "id", so the placed asset's identifier and this record's own
	 * id are held independently.
	 */
	public void setAssetID(String assetID) {
		set("assetID", assetID);
	}

	public String getAssetID() {
		return (String) get("assetID");
	}

	/**
	 * Placement coordinates and sizes are kept as text, so parse them before comparing or
	 * computing; as strings, "10" sorts before "9".
	 */
	public void setX(String x) {
		set("x", x);
	}

	public String getX() {
		return (String) get("x");
	}

	public void setY(String y) {
		set("y", y);
	}

	public String getY() {
		return (String) get("y");
	}

	public void setWidth(String width) {
		set("width", width);
	}

	public String getWidth() {
		return (String) get("width");
	}

	public void setHeight(String height) {
		set("height", height);
	}

	public String getHeight() {
		return (String) get("height");
	}

}
