/*
 * Links one find-and-replace entry into a set at a given sort position, as a GXT keyed model
 * holding both integer ids. It also carries the entry's find string, replace string and case flag
 * under its own keys. These are set separately from the two ids, and nothing here keeps them in
 * step.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PucFindAndReplaceXsetModel extends BaseModelData {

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
	 * sort is an Integer that reads null when unset, so any ordering by it must handle that case.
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

	public void setCreatedBy(String createdBy)
	{
		set("createdby", createdBy);
	}

	public String getCreatedOn()
	{
		return (String) get("createdon");
	}

	public void setCreatedOn(String createdOn)
	{
		set("createdon", createdOn);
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
	/**
	 * findAndReplaceSetID and findAndReplaceID together name the set and the entry that this row
	 * joins.
	 */
	public Integer getFindAndReplaceSetID()
	{
		return (Integer) get("findAndReplaceSetID");
	}

	public void setFindAndReplaceSetID(Integer findAndReplaceSetID)
	{
		set("findAndReplaceSetID", findAndReplaceSetID);
	}
	
	public Integer getFindAndReplaceID()
	{
		return (Integer) get("findAndReplaceID");
	}

	public void setFindAndReplaceID(Integer findAndReplaceID)
	{
		set("findAndReplaceID", findAndReplaceID);
	}
	
	/**
	 * The case flag uses the key unsensitive, the same key the entry model uses, and returns null
	 * when unset.
	 */
	public Boolean getCaseUnsesitive()
	{
		return (Boolean) get("unsensitive");
	}

	public void setCaseUnsesitive(Boolean unsensitive)
	{
		set("unsensitive", unsensitive);
	}
	
	/**
	 * The find and replace strings here are stored copies under their own keys; changing them does
	 * not touch the linked entry's model.
	 */
	public String getFindstring()
	{
		return (String) get("findstring");
	}

	public void setFindstring(String findstring)
	{
		set("findstring", findstring);
	}

	public String getReplacestring()
	{
		return (String) get("replacestring");
	}

	public void setReplacestring(String replacestring)
	{
		set("replacestring", replacestring);
	}	
	
}
