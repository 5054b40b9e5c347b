/*
 * Joins a find-and-replace set to a publication or document at a sort position, as a GXT keyed
 * model. Beside the row's own ids and audit keys, it carries the set's name, type and audit data
 * under separate keys prefixed with set. This lets one model hold both the link's fields and the
 * set's fields without the keys clashing. Getters cast the stored entry and return null for keys
 * never written.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PucFrSetXPublicationModel extends BaseModelData {

	private static final long serialVersionUID = 1L;

	public Integer getId()
	{
		return (Integer) get("id");
	}

	public void setId(Integer id)
	{
		set("id", id);
	}

	public Integer getSort()
	{
		return (Integer) get("sort");
	}

	public void setSort(Integer sort)
	{
		set("sort", sort);
	}

	public String getCreatedby()
	{
		return (String) get("createdby");
	}

	public void setCreatedBy(String createdBy)
	{
		set("createdby", createdBy);
	}

	public String getCreatedOn()
	{
		return (String) get("createdon");
	}

	public void setCreatedOn(String createdOn)
	{
		set("createdon", createdOn);
	}

	public String getUpdatedby()
	{
		return (String) get("updatedby");
	}

	public void setUpdatedby(String updatedby)
	{
		set("updatedby", updatedby);
	}

	public String getUpdatedon()
	{
		return (String) get("updatedon");
	}

	public void setUpdatedon(String updatedon)
	{
		set("updatedon", updatedon);
	}
		
	/**
	 * documentID and publicationID are both strings stored independently; the model itself does
	 * not require either one to be set.
	 */
	public String getDocumentID()
	{
		return (String) get("documentID");
	}

	public void setDocumentID(String documentID)
	{
		set("documentID", documentID);
	}
	
	public String getPublicationID()
	{
		return (String) get("publicationID");
	}

	public void setPublicationID(String publicationID)
	{
		set("publicationID", publicationID);
	}
	
	public Integer getFindAndReplaceSetID()
	{
		return (Integer) get("findAndReplaceSetID");
	}

	public void setFindAndReplaceSetID(Integer findAndReplaceSetID)
	{
		set("findAndReplaceSetID", findAndReplaceSetID);
	}
			
	/**
	 * Reads setname, which is distinct from any plain name key, so the set's name never collides
	 * with other properties.
	 */
	public String getSetName()
	{
		return (String) get("setname");
	}

	public void setSetName(String name)
	{
		set("setname", name);
	}	

	/**
	 * settype holds an Integer and settypeName a String; they are set separately and neither is
	 * derived from the other.
	 */
	public Integer getSetType()
	{
		return (Integer) get("settype");
	}

	public void setSetType(Integer type)
	{
		set("settype", type);
	}
	
	public String getSetTypeName()
	{
		return (String) get("settypeName");
	}

	public void setSetTypeName(String type)
	{
		set("settypeName", type);
	}		
	
	
	/**
	 * Set audit data goes to setcreatedby, setcreatedon, setupdatedby and setupdatedon, so writing
	 * it leaves the link's own audit keys untouched. For example, setSetCreatedBy writes
	 * setcreatedby, while getCreatedby still returns whatever createdby holds.
	 */
	public String getSetCreatedby()
	{
		return (String) get("setcreatedby");
	}

	public void setSetCreatedBy(String createdBy)
	{
		set("setcreatedby", createdBy);
	}

	public String getSetCreatedOn()
	{
		return (String) get("setcreatedon");
	}

	public void setSetCreatedOn(String createdOn)
	{
		set("setcreatedon", createdOn);
	}

	public String getSetUpdatedby()
	{
		return (String) get("setupdatedby");
	}

	public void setSetUpdatedby(String updatedby)
	{
		set("setupdatedby", updatedby);
	}

	public String getSetUpdatedon()
	{
		return (String) get("setupdatedon");
	}

	public void setSetUpdatedon(String updatedon)
	{
		set("setupdatedon", updatedon);
	}
	
	/**
	 * The person fields use personCreatedBy and personUpatedBy, which are separate again from both
	 * the link audit keys and the set audit keys.
	 */
	public void setPersonCreatedBy(String pCreatedBy)
	{
		set("personCreatedBy", pCreatedBy);
	}	
	
	public String getPersonCreatedBy()
	{
		return (String) get("personCreatedBy");
	}
	
	public void setPersonUpatedBy(String pUpdatedBy)
	{
		set("personUpatedBy", pUpdatedBy);
	}	
	
	public String getPersonUpatedBy()
	{
		return (String) get("personUpatedBy");
	}		
}
