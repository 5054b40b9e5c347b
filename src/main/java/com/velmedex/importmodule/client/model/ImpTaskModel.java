/*
 * A client-side record of one import task. It holds the task's data source, file name, sort
 * position, status, name, target source and creation and update stamps. It also links to an
 * ImportSetModel, an ImpImpmethodModel and a list of ImpLogModel entries, all kept in the
 * BaseModel property map. ImportSetModel.setImpTaskCollection reads getFileName from the first
 * task in its list.
 */
package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

import java.util.List;

public class ImpTaskModel extends BaseModel {
	
	
	private static final long serialVersionUID = 1L;

	public ImpTaskModel(){}
	
	public String getId() {
		return (String) get("id");
	}

	public void setId(String id) {
	    set("id", id);
	}
	
	public String getDataSourceId() {
		return (String) get("dataSourceId");
	}

	public void setDataSourceId(String datasourceId) {
	    set("dataSourceId", datasourceId);
	}
	
	public String getFileName() {
		return (String) get("fileName");
	}

	public void setFileName(String filename) {
	    set("fileName", filename);
	}
	
	/**
	 * The sort position is stored as an Integer, so null means no position was set.
	 */
	public Integer getSort() {
		return (Integer) get("sort");
	}

	public void setSort(Integer sort) {
	    set("sort", sort);
	}
	
	public String getStatus() {
		return (String) get("status");
	}

	public void setStatus(String status) {
	    set("status", status);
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
	
	/**
	 * Stored under the key task_name, so code that reads the map directly must use the underscore
	 * form.
	 */
	public String getTaskName() {
		return (String) get("task_name");
	}

	public void setTaskName(String task_name) {
	    set("task_name", task_name);
	}
	
	public String getTargetSourceId() {
		return (String) get("targetSourceId");
	}

	public void setTargetSourceId(String targetSourceId) {
	    set("targetSourceId", targetSourceId);
	}
	 
	/**
	 * This is an unchecked cast, so the element types are not checked when the list is returned.
	 */
	public List<ImpLogModel> getImpLogCollection(){
		return (List<ImpLogModel>) get("impLogCollection");
	}

	public void setImpLogCollection(List<ImpLogModel> impLogCollection) {
	    set("impLogCollection",impLogCollection);
	}
	 
	/**
	 * Returns the whole ImpImpmethodModel object stored under importMethodId, not a String id.
	 */
	public ImpImpmethodModel getImportMethodId(){
		return (ImpImpmethodModel) get("importMethodId");
	}

	public void setImportMethodId(ImpImpmethodModel importMethodId) {
	    set("importMethodId", importMethodId);
	}
	
	/**
	 * Returns the whole ImportSetModel object stored under importId, not a String id.
	 */
	public ImportSetModel getImportId(){
		return (ImportSetModel) get("importId");
	}

	public void setImportId(ImportSetModel importId) {
	    set("importId", importId);
	}

}
