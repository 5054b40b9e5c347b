/*
 * Carries one library asset (name, type, description, library, magnets, audit fields, path, and
 * preview and template sizes) as GXT model properties under string keys. Each accessor pair shares
 * one key, so a value written through a setter is also what anything reading the model by that key
 * sees, and unset properties read back as null. Sizes and audit dates are kept as strings, while
 * the id, library id and magnets are Integer.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class LibraryAssetModel extends BaseModel{
	
	private static final long	serialVersionUID	= 17289327641363471L;
	
	
	
	
	
	/**
	 * Stores the id under "id" as an Integer; getID casts it back to Integer, so a value of
	 * another type put under "id" by other code makes the getter throw ClassCastException.
	 */
	public void setID(Integer ID)
	{
		set("id", ID);
	}
	public Integer getID()
	{
		return (Integer) get("id");
	}
	
	
	
	public void setName(String name)
	{
		set("name", name);
	}
	public String getName()
	{
		return (String) get("name");
	}
	
	
	
	public void setObjectTypeID(String objectTypeID)
	{
		set("objectTypeID", objectTypeID);
	}
	public String getObjectTypeID()
	{
		return (String) get("objectTypeID");
	}
	
	
	
	public void setObjectTypeName(String objectTypeName)
	{
		set("objectTypeName", objectTypeName);
	}
	public String getObjectTypeName()
	{
		return (String) get("objectTypeName");
	}
	
	
	
	public void setDescription(String description)
	{
		set("description", description);
	}
	public String getDescription()
	{
		return (String) get("description");
	}
	
	
	
	public void setLibraryId(Integer libraryId)
	{
		set("libraryId", libraryId);
	}
	public Integer getLibraryId()
	{
		return (Integer) get("libraryId");
	}
	
	
	
	public void setMagnets(Integer magnets)
	{
		set("magnets", magnets);
	}
	public Integer getMagnets()
	{
		return (Integer) get("magnets");
	}
	
	
	
	public void setCreatedon(String createdon)
	{
		set("createdon", createdon);
	}
	public String getCreatedon()
	{
		return (String) get("createdon");
	}
	
	
	
	public void setCreatedby(String createdby)
	{
		set("createdby", createdby);
	}
	public String getCreatedby()
	{
		return (String) get("createdby");
	}
	
	
	
	
	public void setUpdatedon(String updatedon)
	{
		set("updatedon", updatedon);
	}
	public String getUpdatedon()
	{
		return (String) get("updatedon");
	}
	
	
	
	/**
	 * Writes the lower-case key "updatedby", the same key getUpdatedby reads, despite the capital
	 * B in this setter's name.
	 */
	public void setUpdatedBy(String updatedby)
	{
		set("updatedby", updatedby);
	}
	public String getUpdatedby()
	{
		return (String) get("updatedby");
	}
	
	
	
	public void setShortName(String shortName)
	{
		set("shortName", shortName);
	}
	public String getShortName()
	{
		return (String) get("shortName");
	}
	
	
	
	public void setPath(String path)
	{
		set("path", path);
	}
	public String getPath()
	{
		return (String) get("path");
	}
	
	
	
	/**
	 * Preview and template dimensions are stored as strings, so callers must parse them before
	 * doing any arithmetic.
	 */
	public void setWidthPrev(String widthPrev)
	{
		set("widthPrev",widthPrev);
	}
	public String getWidthPrev()
	{
		return (String) get("widthPrev");
	}
	
	
	public void setHeightPrev(String heightPrev)
	{
		set("heightPrev", heightPrev);
	}
	public String getHeightPrev()
	{
		return (String) get("heightPrev");
	}
	
	
	public void setHeightTemplate(String heightTemplate)
	{
		set("heightTemplate", heightTemplate);
	}
	public String getHeightTemplate()
	{
		return (String) get("heightTemplate");
	}
	
	
	
	public void setWidthTemplate(String widthTemplate)
	{
		set("widthTemplate", widthTemplate);
	}
	public String getWidthTemplate()
	{
		return (String) get("widthTemplate");
	}
}
