/*
 * Describes a dropdown definition, with a name, help text and audit fields, as a GXT keyed model.
 * Each accessor reads or writes one property-map entry, and an entry never written reads back as
 * null.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PucParamDropdownModel extends BaseModelData {

	private static final long serialVersionUID = 1L;

	public Integer getId()
	{
		return (Integer) get("id");
	}

	public void setId(Integer id)
	{
		set("id", id);
	}

	public String getName()
	{
		return (String) get("name");
	}

	public void setName(String name)
	{
		set("name", name);
	}

	/**
	 * helptext is a free string with no length or content checks here.
	 */
	public String getHelptext()
	{
		return (String) get("helptext");
	}

	public void setHelptext(String helptext)
	{
		set("helptext", helptext);
	}

	/**
	 * For the audit keys the setters come before the getters. This order has no effect, since
	 * every accessor goes straight to the map.
	 */
	public void setCreatedby(String createdby)
	{
		set("createdby",createdby);
	}

	public String getCreatedby()
	{
		return (String) get("createdby");
	}

	public void setCreatedon(String createdon)
	{
		set("createdon",createdon);
	}

	public String getCreatedon()
	{
		return (String) get("createdon");
	}

	public String getUpdatedby()
	{
		return (String) get("updatedby");
	}
	public void setUpdatedby(String updatedby)
	{
		set("updatedby",updatedby);
	}

	public String getUpdatedon()
	{
		return (String) get("updatedon");
	}
	public void setUpdatedon(String updatedon)
	{
		set("updatedon",updatedon);
	}

	/**
	 * The person keys personCreatedBy and personUpatedBy are distinct from createdby and updatedby
	 * and are filled separately.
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
