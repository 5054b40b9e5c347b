package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * Model holding a single string value under the "str" property.
 */
public class SimpleStrModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public void setStr(String str) 
	{
		set("str", str);
	}
	
	/**
	 * Returns null when "str" was never set; a non-String value under "str" throws
	 * ClassCastException.
	 */
	public String getStr()
	{
		return (String) get("str");
	}
}
