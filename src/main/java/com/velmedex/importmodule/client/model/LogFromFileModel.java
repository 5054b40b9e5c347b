/*
 * A client-side line of an import log read from a file, holding an index, the log text, a creation
 * stamp and a type. These are the elements returned by getImportLogsFromFile.
 */
package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class LogFromFileModel extends BaseModel{
	private static final long serialVersionUID = 1L;

	public LogFromFileModel(){}
	
	/**
	 * The index is a String, so comparing two indexes as Strings orders them as text, and "10"
	 * sorts before "9".
	 */
	public String getIndex() {
		return (String) get("index");
	}

	public void setIndex(String index) {
	    set("index", index);
	}
	 
	/**
	 * The keys here use camel case (logData, createdOn, logType), unlike the keys log_data,
	 * createdon and log_type used by ImpLogModel.
	 */
	public String getLogData() {
		return (String) get("logData");
	}
	
	public void setLogData(String logdata) {
	    set("logData", logdata);
	}
	
	public String getCreatedOn() {
		return (String) get("createdOn");
	}
	
	public void setCreatedOn(String createdon) {
	    set("createdOn", createdon);
	}
	
	public String getLogType() {
		return (String) get("logType");
	}
	
	public void setLogType(String logType) {
	    set("logType", logType);
	}
}
