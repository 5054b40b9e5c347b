/*
 * Holds a status entry as a GXT property map with an id, name, type, sort order and display
 * details. The populated constructors set different numbers of fields, so which getters return
 * null depends on which constructor built the instance. For example, the two-argument form leaves
 * statusType, type and sort unset.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

/**
 * Status model.
 */
public class StatusModel extends BaseModelData {

	private static final long serialVersionUID = 8535762580981853528L;
	
	public StatusModel() {}
	
	/**
	 * Same as the five-argument form without a sort value, so getSort returns null.
	 */
	public StatusModel(String id, String name, String statusType, String type) {
		this.setId(id);
		this.setName(name);
		this.setStatusType(statusType);
		this.setType(type);
	}
	
	public StatusModel(String id, String name) {
		this.setId(id);
		this.setName(name);
	}

	public StatusModel(String id, String name, String statusType, String type, Integer sort) {
		this.setId(id);
		this.setName(name);
		this.setStatusType(statusType);
		this.setType(type);
		this.setSort(sort);
	}
	
	public void setId(String id) {
		set("id", id);
	}
	
	public void setName(String name) {
		set("name", name);
	}
	
	public String getId() {
		return get("id");
	}
	
	public String getName() {
		return get("name");
	}
	
	public void setStatusType(String statusType) {
		set("statusType", statusType);
	}
	
	public String getStatusType() {
		return get("statusType");
	}

	public void setType(String type) {
		set("type", type);
	}
	
	public String getType() {
		return get("type");
	}
	
	public void setSort(Integer sort) {
		set("sort", sort);
	}
	
	public Integer getSort() {
		return get("sort");
	}
	
	/**
	 * The method name and the key differ in spelling, so anything reading this property by name
	 * must use "keynameofentity".
	 */
	public void setKeynameoOfEntity(String keynameofentity) {
		set("keynameofentity", keynameofentity);
	}
	
	public String getKeynameoOfEntity() {
		return get("keynameofentity");
	}
	
	public String getShortName() {
		return get("shortName");
	}

	public void setShortName(String shortName) {
		set("shortName", shortName);
	}
	
	public String getGroupName() {
		return get("groupName");
	}

	public void setGroupName(String groupName) {
		set("groupName", groupName);
	}

	/**
	 * Returns null when never set, so unboxing it directly into a boolean throws.
	 */
	public Boolean isNotShowInStatusOverView() {
		return get("notShowInStatusOverView");
	}

	public void setNotShowInStatusOverView(Boolean notShowInStatusOverView) {
		set("notShowInStatusOverView", notShowInStatusOverView);
	}

	public void setTodoId(String todoId) {
		set("todoid", todoId);
	}

	public String getTodoId() {
		return get("todoid");
	}
}
