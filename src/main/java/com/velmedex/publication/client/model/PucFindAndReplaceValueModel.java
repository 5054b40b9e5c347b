/*
 * Holds one language- and country-specific pair of find and replace strings as a GXT keyed model,
 * linked by an integer id to a find-and-replace record. Codes and display names for language and
 * country are stored under separate string keys. Each getter casts its entry or returns null when
 * unset.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PucFindAndReplaceValueModel extends BaseModelData {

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
	 * findstring and replacestring are independent entries; nothing here checks that either one is
	 * non-empty.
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
	 * languageID and countryID are string codes; the matching display names live in langName and
	 * countryName and are not derived from them.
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
	
	/**
	 * Reads the key langName, not languageName, so bindings must use langName to reach this value.
	 */
	public String getLanguageName()
	{
		return (String) get("langName");
	}

	public void setLanguageName(String languageName)
	{
		set("langName", languageName);
	}
	public String getCountryName()
	{
		return (String) get("countryName");
	}

	public void setCountryName(String countryName)
	{
		set("countryName", countryName);
	}

	/**
	 * Integer link to a find-and-replace record, under the same key name findAndReplaceID that the
	 * set link model uses.
	 */
	public Integer getFindAndReplaceID()
	{
		return (Integer) get("findAndReplaceID");
	}

	public void setFindAndReplaceID(Integer findAndReplaceID)
	{
		set("findAndReplaceID", findAndReplaceID);
	}
}
