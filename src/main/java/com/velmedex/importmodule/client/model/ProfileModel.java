/*
 * Holds one import profile as a GXT BaseModel property map, so every field sits under a string key
 * rather than in a Java field and can be bound by key in grids and forms. Each getter casts
 * whatever is stored under its key and returns null when the key was never set. setImpStartImm is
 * the one setter that writes two keys, keeping a derived boolean in step with the integer value.
 */
package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class ProfileModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Each getter and its setter must use the same key string; renaming the key on only one side
	 * splits the property into two unrelated entries.
	 */
	public String getId() {
		// The cast throws ClassCastException if a non-String value was put under this key, for
		// example through a generic set call with an Integer.
		return (String) get("id");
	}

	public void setId(String id) {
		set("id", id);
	}

	public String getClientLabel() {
		return (String) get("client_label");
	}

	public void setClientLabel(String clientLabel) {
		set("client_label", clientLabel);
	}

	public String getImportMethodName() {
		return (String) get("import_method_name");
	}

	public void setImportMethodName(String impMethodName) {
		set("import_method_name", impMethodName);
	}

	public String getDataSourceName() {
		return (String) get("data_source_name");
	}

	public void setDataSourceName(String dataSourceName) {
		set("data_source_name", dataSourceName);
	}

	public String getTargetSourceName() {
		return (String) get("target_source_name");
	}

	public void setTargetSourceName(String targetSourceName) {
		set("target_source_name", targetSourceName);
	}

	public String getClientId() {
		return (String) get("client_id");
	}

	public void setClientId(String clientId) {
		set("client_id", clientId);
	}

	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(String description) {
		set("description", description);
	}

	public String getImpLanguage() {
		return (String) get("imp_language");
	}

	public void setImpLanguage(String impLanguage) {
		set("imp_language", impLanguage);
	}

	public String getImpLanguageName() {
		return (String) get("imp_language_name");
	}

	public void setImpLanguageName(String impLanguageName) {
		set("imp_language_name", impLanguageName);
	}

	public String getImpCountryName() {
		return (String) get("imp_country_name");
	}

	public void setImpCountryName(String impCountryName) {
		set("imp_country_name", impCountryName);
	}

	public String getImpCountry() {
		return (String) get("imp_country");
	}

	public void setImpCountry(String impCountry) {
		set("imp_country", impCountry);
	}

	public String getImpDescription() {
		return (String) get("imp_description");
	}

	public void setImpDescription(String impDescription) {
		set("imp_description", impDescription);
	}

	public String getTaskName() {
		return (String) get("task_name");
	}

	public void setTaskName(String taskName) {
		set("task_name", taskName);
	}

	public String getFileName() {
		return (String) get("file_name");
	}

	public void setFileName(String fileName) {
		set("file_name", fileName);
	}

	public String getDataSourceId() {
		return (String) get("data_source_id");
	}

	public void setDataSourceId(String dataSourceId) {
		set("data_source_id", dataSourceId);
	}

	public String getTargetDataSourceId() {
		return (String) get("target_data_source_id");
	}

	public void setTargetDataSourceId(String targetDataSourceId) {
		set("target_data_source_id", targetDataSourceId);
	}

	public String getImportMethodId() {
		return (String) get("import_method_id");
	}

	public void setImportMethodId(String importMethodId) {
		set("import_method_id", importMethodId);
	}

	/**
	 * Sort, dependent task and start-immediately are stored as Integer, so a Long or String put
	 * under these keys would fail the cast here.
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

	public Integer getImpDependentTask() {
		return (Integer) get("imp_dependent_task");
	}

	public void setImpDependentTask(Integer impDependentTask) {
		set("imp_dependent_task", impDependentTask);
	}

	public Integer getImpStartImm() {
		return (Integer) get("imp_start_imm");
	}

	/**
	 * Only this setter updates imp_start_imm_boolean, so writing imp_start_imm through set
	 * directly leaves the boolean key stale.
	 */
	public void setImpStartImm(Integer impStartImm) {
		set("imp_start_imm", impStartImm);
		// Any positive value counts as true: 1 or 5 give true, while 0, a negative number or null
		// give false. Both branches write the key, so it never keeps a value from an earlier call.
		if (impStartImm != null && impStartImm > 0) {
			set("imp_start_imm_boolean", true);
		} else {
			set("imp_start_imm_boolean", false);
		}
	}

	/**
	 * The start date and time and the created and updated stamps are kept as plain strings, with
	 * no parsing or format check in this class.
	 */
	public String getStartDate() {
		return (String) get("start_date");
	}

	public void setStartDate(String startDate) {
		set("start_date", startDate);
	}

	public String getStartTime() {
		return (String) get("start_time");
	}

	public void setStartTime(String startTime) {
		set("start_time", startTime);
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

	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(String label) {
		set("label", label);
	}

	/**
	 * The id uses the mixed-case key dtdID while the name uses lowercase dtdname; keys are
	 * case-sensitive, so code reading these by key must match them exactly.
	 */
	public String getDtdId() {
		return (String) get("dtdID");
	}

	public void setDtdId(String dtdID) {
		set("dtdID", dtdID);
	}

	public String getDtdName() {
		return (String) get("dtdname");
	}

	public void setDtdName(String dtdName) {
		set("dtdname", dtdName);
	}



}
