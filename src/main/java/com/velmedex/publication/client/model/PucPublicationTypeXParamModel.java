/*
 * Links a publication type to a parameter at a sort position, with audit fields, as a GXT keyed
 * model. Each getter casts its property-map entry and returns null when unset.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PucPublicationTypeXParamModel extends BaseModelData {

	private static final long serialVersionUID = 1L;

	public Integer getId()
	{
		return (Integer) get("id");
	}

	public void setId(Integer id)
	{
		set("id", id);
	}

	/**
	 * publicationtypeID is a String while paramID is an Integer, so the two ids of the link differ
	 * in type.
	 */
	public String getPublicationtypeID()
	{
		return (String) get("publicationtypeID");
	}

	public void setPublicationtypeID(String publicationtypeID)
	{
		set("publicationtypeID", publicationtypeID);
	}

	public Integer getParamID()
	{
		return (Integer) get("paramID");
	}

	public void setParamID(Integer paramID)
	{
		set("paramID", paramID);
	}	

	/**
	 * sort is an Integer that reads null when never written, and ordering code must allow for
	 * that.
	 */
	public Integer getSort()
	{
		return (Integer) get("sort");
	}

	public void setSort(Integer sort)
	{
		set("sort", sort);
	}

	public String getCreatedby()
	{
		return (String) get("createdby");
	}

	public void setCreatedby(String createdby)
	{
		set("createdby", createdby);
	}

	public String getCreatedon()
	{
		return (String) get("createdon");
	}

	public void setCreatedon(String createdon)
	{
		set("createdon", createdon);
	}

	public String getUpdatedby()
	{
		return (String) get("updatedby");
	}

	public void setUpdatedby(String updatedby)
	{
		set("updatedby", updatedby);
	}

	public String getUpdatedon()
	{
		return (String) get("updatedon");
	}

	public void setUpdatedon(String updatedon)
	{
		set("updatedon", updatedon);
	}
}
