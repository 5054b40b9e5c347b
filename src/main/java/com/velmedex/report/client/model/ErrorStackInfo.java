/*
 * Records a module name, numeric code and message in a GXT property map, either one by one or
 * through the three-argument constructor.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class ErrorStackInfo extends BaseModelData  {
	
	private static final long serialVersionUID = 1L;

	public ErrorStackInfo() {
		
	}
	
	public ErrorStackInfo(String module, int code, String message) {
		setModule(module);
		setCode(code);
		setMessage(message);
	}
	
	public String getModule() {
		return get("module");
	}
	
	public void setModule(String module) {
		set("module", module);
	}
	
	/**
	 * Unboxes the stored value, so setCode must have run first; otherwise the null unboxing throws
	 * NullPointerException.
	 */
	public int getCode() {
		return get("code");
	}
	
	public void setCode(int code) {
		set("code", code);
	}
	
	public String getMessage() {
		return get("message");
	}
	
	public void setMessage(String message) {
		set("message", message);
	}
}
