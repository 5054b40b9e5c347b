/*
 * Holds a profile's ID, label, description and audit fields as String properties of a GXT
 * BaseModel. Each setter stores under a fixed key, and each getter reads it back with a cast,
 * returning null until set. BaseModel adds change-event support on top of the BaseModelData used
 * by the other models, so setting a property here can notify registered listeners.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class ProfileModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	
	public ProfileModel() {
		 
	}
	
	public String getId() {
		return (String) get("id");
	}	
	public void setId(String id) {
		set("id", id);
	}
	
	public String getDescription() {
		return (String) get("description");
	}	
	public void setDescription(String description) {
		set("description", description);
	}
	
	public String getCreatedby() {
		return (String) get("createdby");
	}	
	public void setCreatedby(String createdby) {
		set("createdby", createdby);
	}
	
	public String getUpdatedby() {
		return (String) get("updatedby");
	}	
	public void setUpdatedby(String updatedby) {
		set("updatedby", updatedby);
	}
	
	/**
	 * Creation and update times are plain Strings, stored without parsing or format checks.
	 */
	public String getCreatedon() {
		return (String) get("createdon");
	}	
	public void setCreatedon(String createdon) {
		set("createdon", createdon);
	}
	
	public String getUpdatedon() {
		return (String) get("updatedon");
	}	
	public void setUpdatedon(String updatedon) {
		set("updatedon", updatedon);
	}
	
	public String getLabel() {
		return (String) get("label");
	}	
	public void setLabel(String label) {
		set("label", label);
	}

	
}
