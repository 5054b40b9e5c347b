/*
 * A client-side log entry that holds an id, the log text, a log type and a creation stamp in the
 * BaseModel property map.
 */
package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class ImpLogModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public ImpLogModel(){}
	
	public String getId() {
		return (String) get("id");
	}

	public void setId(String id) {
	    set("id", id);
	}
	
	/**
	 * The keys here use underscores (log_data, log_type) while the accessors use camel case, so
	 * any code that reads the map by key must use the underscore form.
	 */
	public String getLogData() {
		return (String) get("log_data");
	}

	public void setLogData(String log_data) {
	    set("log_data", log_data);
	}
	
	public String getLogType() {
		return (String) get("log_type");
	}

	public void setLogType(String log_Type) {
	    set("log_type", log_Type);
	}
	
	public String getCreatedon() {
		return (String) get("createdon");
	}

	public void setCreatedon(String createdon) {
	    set("createdon", createdon);
	}
}
