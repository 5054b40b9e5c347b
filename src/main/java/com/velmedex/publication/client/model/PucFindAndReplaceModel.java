/*
 * Carries one find-and-replace pair, a find string and a replace string, plus a case flag and
 * audit fields, as keyed properties in a GXT model. Each accessor reads or writes a single map
 * entry, and an entry never set reads back as null.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PucFindAndReplaceModel extends BaseModelData {

	private static final long serialVersionUID = 1L;

	public Integer getId()
	{
		return (Integer) get("id");
	}

	public void setId(Integer id)
	{
		set("id", id);
	}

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

	public String getCreatedby()
	{
		return (String) get("createdby");
	}

	/**
	 * The setter writes the lowercase key createdby, the same key getCreatedby reads, so the
	 * different capitalisation of the two method names does not split the value.
	 */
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
	 * The flag is stored under the key unsensitive, not under the method name. Because a Boolean
	 * is returned, an unset flag is null rather than false, and unboxing it throws.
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
	 * personCreatedBy and personUpatedBy are separate keys from createdby and updatedby; setting
	 * one pair does not fill the other.
	 */
	public void setPersonCreatedBy(String pCreatedBy)
	{
		set("personCreatedBy", pCreatedBy);
	}	
	
	public String getPersonCreatedBy()
	{
		return (String) get("personCreatedBy");
	}
	
	public void setPersonUpatedBy(String pUpdatedBy)
	{
		set("personUpatedBy", pUpdatedBy);
	}	
	
	public String getPersonUpatedBy()
	{
		return (String) get("personUpatedBy");
	}		
	
}
