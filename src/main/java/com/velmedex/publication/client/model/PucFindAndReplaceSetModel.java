/*
 * Describes a named set of find-and-replace entries as a GXT keyed model, with a numeric type, its
 * display name and audit fields. Values live only in the inherited property map; getters cast the
 * stored entry and return null when it is absent.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PucFindAndReplaceSetModel extends BaseModelData {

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
	 * type holds an Integer, while typeName holds a String under its own key. The two are set
	 * independently, so nothing here keeps them matched.
	 */
	public Integer getType()
	{
		return (Integer) get("type");
	}

	public void setType(Integer type)
	{
		set("type", type);
	}
	
	public String getTypeName()
	{
		return (String) get("typeName");
	}

	public void setTypeName(String type)
	{
		set("typeName", type);
	}
	

	public String getCreatedby()
	{
		return (String) get("createdby");
	}

	/**
	 * Writes createdby, the lowercase key that getCreatedby reads.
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
	 * The person fields use their own keys, personCreatedBy and personUpatedBy, apart from
	 * createdby and updatedby.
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
