/*
 * Holds one parameter value attached to a publication as a GXT keyed model, so tables and forms
 * can read each field by its string key. It uses the same keys as the document parameter model,
 * except that publicationID takes the place of documentID. Each getter casts the stored entry and
 * returns null when nothing was written. A value of another type under the key makes the cast
 * throw ClassCastException.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PucPublicationParamModel extends BaseModelData {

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
	 * paramID is an Integer, while publicationID is a String.
	 */
	public Integer getParamID()
	{
		return (Integer) get("paramID");
	}

	public void setParamID(Integer paramID)
	{
		set("paramID", paramID);
	}	

	public String getPublicationID()
	{
		return (String) get("publicationID");
	}

	public void setPublicationID(String publicationID)
	{
		set("publicationID", publicationID);
	}

	public String getName()
	{
		return (String) get("name");
	}

	public void setName(String name)
	{
		set("name", name);
	}
	public String getGroupname()
	{
		return (String) get("groupname");
	}

	public void setGroupname(String groupname)
	{
		set("groupname", groupname);
	}	

	/**
	 * sort and identifier are independent entries; nothing here keeps sort values unique.
	 */
	public Integer getSort()
	{
		return (Integer) get("sort");
	}

	public void setSort(Integer sort)
	{
		set("sort", sort);
	}
	public String getIdentifier()
	{
		return (String) get("identifier");
	}

	public void setIdentifier(String identifier)
	{
		set("identifier", identifier);
	}
	/**
	 * Three separate text slots sit under value, value2 and value3; writing one leaves the others
	 * as they were.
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
	 * The integer dropdown entry id is kept next to the text slots, not in place of them.
	 */
	public Integer getParamDropDownValueID()
	{
		return (Integer) get("paramDropDownValueID");
	}

	public void setParamDropDownValueID(Integer paramDropDownValueID)
	{
		set("paramDropDownValueID", paramDropDownValueID);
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

	/**
	 * Audit times are plain strings, so comparing them depends on the text format supplied.
	 */
	public String getUpdatedon()
	{
		return (String) get("updatedon");
	}

	public void setUpdatedon(String updatedon)
	{
		set("updatedon", updatedon);
	}
	
	/**
	 * entityID, recordStringID and entityModel are further string keys; this.set behaves the same
	 * as the bare set calls above.
	 */
	public void setEntityID(String entityID) {
		this.set("entityID", entityID);		
	}
	
	public String getEntityID() {
		return (String) get("entityID");
	}
	
	public void setRecordStringID(String recordStringID) {
		this.set("recordStringID", recordStringID);		
	}
	
	public String getRecordStringID() {
		return (String) get("recordStringID");
	}
	
	public void setEntityModel(String entityModel) {
		this.set("entityModel", entityModel);		
	}
	
	public String getEntityModel() {
		return (String) get("entityModel");
	}
}
