/*
 * Holds the language- and country-specific text of one dropdown entry as a GXT keyed model, keyed
 * by an integer dropdown value id. Getters cast their stored entry and return null when it was
 * never set; setters overwrite it.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PucParamDdLanguageValueModel extends BaseModelData {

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
	 * The text lives under value, value2 and value3, not under the iValue keys that the dropdown
	 * value model uses. Code copying between the two models must therefore map the keys by hand.
	 */
	public String getValue()
	{
		return (String) get("value");
	}

	public void setValue(String value)
	{
		set("value", value);
	}

	public String getValue2()
	{
		return (String) get("value2");
	}

	public void setValue2(String value2)
	{
		set("value2", value2);
	}	

	public String getValue3()
	{
		return (String) get("value3");
	}

	public void setValue3(String value3)
	{
		set("value3", value3);
	}

	/**
	 * Integer link to the dropdown entry this text belongs to.
	 */
	public Integer getParamDropDownValueID()
	{
		return (Integer) get("paramDropDownValueID");
	}

	public void setParamDropDownValueID(Integer paramDropDownValueID)
	{
		set("paramDropDownValueID", paramDropDownValueID);
	}

	/**
	 * languageID and countryID are stored as separate string codes and are set independently.
	 */
	public String getLanguageID()
	{
		return (String) get("languageID");
	}

	public void setLanguageID(String languageID)
	{
		set("languageID", languageID);
	}

	public String getCountryID()
	{
		return (String) get("countryID");
	}

	public void setCountryID(String countryID)
	{
		set("countryID", countryID);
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
