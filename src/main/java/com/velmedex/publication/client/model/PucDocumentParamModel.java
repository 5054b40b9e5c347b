/*
 * Holds one parameter value attached to a document as a GXT property map, so grids, stores and
 * form bindings can read each field by its string key. Every getter casts whatever is stored under
 * its key and returns null when nothing was set, and every setter overwrites that key. A value
 * stored under the same key with another type makes the getter throw ClassCastException.
 * Identifiers mix types: the document and entity keys are strings, while id, paramID, sort and the
 * dropdown value id are integers.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PucDocumentParamModel extends BaseModelData {

	private static final long serialVersionUID = 1L;

	public Integer getId()
	{
		return (Integer) get("id");
	}

	public void setId(Integer id)
	{
		set("id", id);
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
	 * documentID is kept as a String, unlike the integer paramID, so it must not be passed or read
	 * as a number.
	 */
	public String getDocumentID()
	{
		return (String) get("documentID");
	}

	public void setDocumentID(String documentID)
	{
		set("documentID", documentID);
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
	 * value, value2 and value3 are three independent string slots under separate keys; setting one
	 * leaves the others unchanged, and any slot never set reads back as null.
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
	 * Integer key paramDropDownValueID is stored next to the text value slots rather than
	 * replacing them.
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

	/**
	 * Audit timestamps are stored as plain strings, so ordering or comparing them depends on
	 * whatever text format the sender used.
	 */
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

	/**
	 * entityID, recordStringID and entityModel are three more string keys written with an explicit
	 * this.set, which behaves the same as the unqualified set calls above.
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
