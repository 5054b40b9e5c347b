/*
 * Extends the parameter model with a link to a publication, a param id, a nested list of child
 * parameter models and a loaded flag. The base constructor runs first, setting sort to 0 and ti to
 * an empty string, and then loaded is set to false.
 */
package com.velmedex.publication.client.model;

import java.util.List;

public class ParamForPubModel extends ParamModel 
{
	private static final long	serialVersionUID	= 8599997225408528548L;

	public ParamForPubModel()
	{
		setLoaded(false);
	}
	
	
	/**
	 * setParams and getModels share the key "models"; until a list is set, getModels returns null.
	 */
	public void setParams(List<ParamForPubModel> models)
	{
		set("models", models);
	}
	
	public List<ParamForPubModel> getModels()
	{
		return (List<ParamForPubModel>) get("models");
	}


	/**
	 * Because the constructor sets loaded to false, getLoaded on a new model returns false, not
	 * null.
	 */
	public void setLoaded(Boolean loaded)
	{
		set("loaded", loaded);
	}

	public Boolean getLoaded()
	{
		return (Boolean) get("loaded");
	}



	/**********************************************************************************************/
	public Integer getParamID()
	{
		return (Integer) get("paramID");
	}

	public void setParamID (Integer paramID)
	{
		set("paramID", paramID);
	}

	/**********************************************************************************************/
	public String getPublicationID()
	{
		return (String) get("publicationID");
	}

	public void setPublicationID (String publicationID)
	{
		set("publicationID", publicationID);
	}

	/**********************************************************************************************/
	@Override
	public Integer getSort()
	{
		return (Integer) get("sort");
	}

	/**
	 * The override writes the same "sort" key as the base class, so the base constructor's
	 * setSort(0), dispatched here, still leaves getSort returning 0.
	 */
	@Override
	public void setSort (Integer sort)
	{
		set("sort", sort);
	}
	
	/**********************************************************************************************/
	@Override
	public void setEntityID(String entityID)
	{
		set("entityID", entityID);
	}
	@Override
	public String getEntityID()
	{
		return (String) get("entityID");
	}	


	/**********************************************************************************************/
	@Override
	public void setRecordStringID(String recordStringID)
	{
		set("recordStringID", recordStringID);
	}
	@Override
	public String getRecordStringID()
	{
		return (String) get("recordStringID");
	}

	/**********************************************************************************************/
	@Override
	public void setEntityModel(String entityModel)
	{
		set("entityModel", entityModel);
	}
	@Override
	public String getEntityModel()
	{
		return (String) get("entityModel");
	}
}
