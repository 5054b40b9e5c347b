/*
 * A client-side record of an import set. It holds a description, a language, a client, a dependent
 * task, an immediate-start flag, a start date and time, a country, a profile, labels, a status, a
 * file name and the list of its ImpTaskModel tasks. All of these values live in the BaseModel
 * property map. Setting the task list also copies the first task's file name into this set's
 * filename property.
 */
package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

import java.util.List;

public class ImportSetModel extends BaseModel {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Never set: it only names ImpTaskModel to GWT-RPC (as RpcMap does for its value types), so the
	 * grid's models can be sent back with their impTaskCollection.
	 */
	@SuppressWarnings("unused")
	private ImpTaskModel impTaskType;

	public ImportSetModel(){}
	
	public String getId() {
		return (String) get("id");
	}

	public void setId(String id) {
	    set("id", id);
	}
	
	public String getCreatedon() {
		return (String) get("createdon");
	}

	public void setCreatedon(String createdon) {
	    set("createdon", createdon);
	}
	
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(String description) {
	    set("description", description);
	}
	
	public String getLanguage() {
		return (String) get("language");
	}

	public void setLanguage(String language) {
	    set("language", language);
	}
	
	public String getClientid() {
		return (String) get("client_id");
	}

	public void setClientid(String client_id) {
	    set("client_id", client_id);
	}
	
	public String getDependentTask() {
		return (String) get("dependent_task");
	}

	public void setDependentTask(String dependent_task) {
	    set("dependent_task", dependent_task);
	}
	
	public String getUpdatedon() {
		return (String) get("updatedon");
	}

	public void setUpdatedon(String updatedon) {
	    set("updatedon", updatedon);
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
	 * Turns the stored Boolean into 1 or 0. A value of true gives 1, while false or a never-set
	 * value gives 0, so a missing flag cannot be told apart from false.
	 */
	public short getStartImm() {
		Boolean b = (Boolean) get("start_imm");
		if(b != null && b){
			return 1;
		}else{
			return 0;
		}
	}

	/**
	 * May store null, and getStartImm reads null as 0.
	 */
	public void setStartImm(Boolean start_imm) {
		set("start_imm", start_imm);
	}
	
	public String getStartDate() {
		return (String) get("start_date");
	}

	public void setStartDate(String start_date) {
	    set("start_date", start_date);
	}
	
	public String getStartTime() {
		return (String) get("start_time");
	}

	public void setStartTime(String start_time) {
	    set("start_time", start_time);
	}
	
	public String getCountry() {
		return (String) get("country");
	}

	public void setCountry(String country) {
	    set("country", country);
	}
	
	public String getProfileId() {
		return (String) get("profile_id");
	}

	public void setProfileId(String profileId) {
	    set("profile_id", profileId);
	}
	
	/**
	 * The client label and profile name are stored apart from client_id and profile_id, and
	 * nothing in this class keeps the two pairs in step.
	 */
	public String getClientLabel() {
		return (String) get("clientLabel");
	}

	public void setClientLabel(String client_label) {
		set("clientLabel", client_label);
	}
	
	public String getProfileName() {
		return (String) get("profileName");
	}

	public void setProfileName(String profile_name) {
	    set("profileName", profile_name);
	}
	
	public String getStatus() {
		return (String) get("status");
	}

	public void setStatus(String status) {
	    set("status", status);
	}
	
	/**
	 * A later setImpTaskCollection call with a non-empty list whose first element is not null
	 * replaces this value with that task's file name.
	 */
	public void setFileName(String filename){
		set("filename", filename);
	}
	 public String getFileName(){
		 return (String)get("filename");
	 }
	
	/**
	 * Stores the list, then copies the first task's file name into filename. For example, with
	 * tasks a (file x.csv) and b (file y.csv), filename becomes x.csv. A null or empty list, or a
	 * null first element, leaves filename as it was. A first task with no file name sets filename
	 * to null.
	 */
	public void setImpTaskCollection(List<ImpTaskModel> impTaskCollection){
		set("impTaskCollection", impTaskCollection); 
		if( impTaskCollection!= null && !impTaskCollection.isEmpty()) {
			ImpTaskModel imptask = impTaskCollection.get(0);
			if(imptask != null){
				setFileName(imptask.getFileName());
			}
		}
	}

	/**
	 * This is an unchecked cast, so the elements are not checked to be ImpTaskModel until they are
	 * used.
	 */
	public List<ImpTaskModel> getImpTaskCollection() {
		return (List<ImpTaskModel>) get("impTaskCollection");
	}
}
