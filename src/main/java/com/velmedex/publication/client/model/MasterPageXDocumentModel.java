/*
 * Links a document to a master page through GXT model properties, with each getter reading the key
 * its setter writes.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class MasterPageXDocumentModel extends BaseModel
{
	private static final long	serialVersionUID	= 6024221906771155427L;


	public void setID(Integer ID)
	{
		set("id", ID);
	}

	public Integer getID()
	{
		return (Integer) get("id");
	}

	public void setDocumentID(String documentID)
	{
		set("documentID", documentID);
	}

	public String getDocumentID()
	{
		return (String) get("documentID");
	}

	public void setMasterPage(String masterPage)
	{
		set("masterPage", masterPage);
	}

	public String getMasterPage()
	{
		return (String) get("masterPage");
	}
	
	/**
	 * Stores under "realMasterPage", a key separate from "masterPage", so both names can be held
	 * at once.
	 */
	public void setRealMasterPage(String masterPage)
	{
		set("realMasterPage", masterPage);
	}

	public String getRealMasterPage()
	{
		return (String) get("realMasterPage");
	}
}
