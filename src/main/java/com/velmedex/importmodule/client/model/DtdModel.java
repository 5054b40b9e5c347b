/*
 * A client-side record of a DTD, holding its id, its name and the DTD text in the BaseModel
 * property map.
 */
package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class DtdModel extends BaseModel {
	
	private static final long serialVersionUID = 1L;

	public DtdModel(){}
	
	/**
	 * The constructor goes through the setters, so the keys it writes are the same keys the
	 * getters read.
	 */
	public DtdModel(String id, String dtdName, String dtd){
		setId(id);
		setDtdName(dtdName);
		setDtd(dtd);
	}
	
	public String getId() {
		return (String) get("id");
	}

	public void setId(String id) {
	    set("id", id);
	}
	
	public String getDtdName() {
		return (String) get("dtdName");
	}

	public void setDtdName(String dtdName) {
	    set("dtdName", dtdName);
	}
	
	public String getDtd() {
		return (String) get("dtd");
	}

	public void setDtd(String dtd) {
	    set("dtd", dtd);
	}
}
