/*
 * Holds one library record (id, name, hash, status, validity target and audit fields) as GXT model
 * properties; each getter reads back the key its setter writes and returns null while that key is
 * unset.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class LibraryModel extends BaseModel
{
		
	private static final long	serialVersionUID	= -5747620110196126687L;
	
	public void setID(Integer ID) {
		set("id", ID);
	}

	public Integer getID() {
		return (Integer) get("id");
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getName() {
		return (String) get("name");
	}
	
	/**
	 * The hash is only stored and returned here; nothing in this class computes or checks it.
	 */
	public void setHash(String hash) {
		set("hash", hash);
	}
	
	public String getHash() {
		return (String) get("hash");
	}
	
	/**
	 * Status and validity each keep an id and a display name under separate keys, so setting one
	 * does not update the other.
	 */
	public void setStatusID(String statusID) {
		set("statusID", statusID);
	}
	
	public String getStatusID() {
		return (String) get("statusID");
	}
	
	public void setStatusName(String statusName) {
		set("statusName", statusName);
	}
	
	public String getStatusName() {
		return (String) get("statusName");
	}
	
	public void setValidForId(String validForId) {
		set("validForId", validForId);
	}
	
	public String getValidForId() {
		return (String) get("validForId");
	}	
	
	public void setValidForName(String validForName) {
		set("validForName", validForName);
	}
	
	public String getValidForName() {
		return (String) get("validForName");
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
	 * Writes "updatedby" in lower case, matching the key getUpdatedby reads.
	 */
	public void setUpdatedBy(String updatedby)
	{
		set("updatedby", updatedby);
	}

	public String getUpdatedby()
	{
		return (String) get("updatedby");
	}
}
