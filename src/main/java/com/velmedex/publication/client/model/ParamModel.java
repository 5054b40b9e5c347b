/*
 * Represents a configurable parameter as GXT model data keyed by property name: name, group,
 * identifier, type, size, default values for text fields, checkbox and dropdown, help text and
 * audit fields. The constructor seeds sort with 0 and ti with an empty string; every other
 * property is null until set. Equality and hashing rest on the idStr property rather than the
 * numeric id, so collections of parameters match entries by that string. Entity id, record string
 * id and entity model are accessors that the document and publication subclasses redefine on the
 * same keys.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class ParamModel extends BaseModelData
{
	
	private static final long	serialVersionUID	= 1L;
	
	
	
	/**
	 * Setting sort and ti here means getSort and getTi do not return null on a fresh model.
	 * Because setSort is overridable, a subclass override runs instead, and in the shown
	 * subclasses it writes the same key.
	 */
	public ParamModel()
	{
		setSort(0);
		setTi("");
	}


	/**
	 * The numeric id lives under "id", apart from idStr, and equals and hashCode ignore it; two
	 * parameters with the same numeric id but different idStr are therefore not equal.
	 */
	public Integer getID()
	{
		return (Integer) get("id");
	}
	public void setID (Integer id)
	{
		set("id", id);
	}

	/**********************************************************************************************/
	public String getName()
	{
		return (String) get("name");
	}

	public void setName (String name)
	{
		set("name", name);
	}

	/**********************************************************************************************/
	public String getGroupName()
	{
		return (String) get("groupname");
	}

	public void setGroupName (String groupname)
	{
		set("groupname", groupname);
	}


	/**********************************************************************************************/
	public String getIdentifier()
	{
		return (String) get("identifier");
	}

	public void setIdentifier (String identifier)
	{
		set("identifier", identifier);
	}


	/**********************************************************************************************/
	public Integer getType()
	{
		return (Integer) get("type");
	}

	public void setType (Integer type)
	{
		set("type", type);
	}


	/**********************************************************************************************/
	public Integer getHeight()
	{
		return (Integer) get("height");
	}
	
	public void setHeight (Integer height)
	{
		set("height", height);
	}


	/**********************************************************************************************/
	public Integer getWidth()
	{
		return (Integer) get("width");
	}

	public void setWidth (Integer width)
	{
		set("width", width);
	}


	/**********************************************************************************************/
	public Integer getMountofTextfields()
	{
		return (Integer) get("mountofTextfields");
	}

	public void setMountofTextfields (Integer mountofTextfields)
	{
		set("mountofTextfields", mountofTextfields);
	}


	/**********************************************************************************************/
	public String getDEFAULTTextValue()
	{
		// The key is "dEFAULTTextValue", spelled exactly so; code reading the model by property
		// name must use this spelling.
		return (String) get("dEFAULTTextValue");
	}

	public void setDEFAULTTextValue (String dEFAULTTextValue)
	{
		set("dEFAULTTextValue", dEFAULTTextValue);
	}


	/**********************************************************************************************/
	public String getDEFAULTTextValue2()
	{
		return (String) get("dEFAULTTextValue2");
	}

	public void setDEFAULTTextValue2 (String dEFAULTTextValue2)
	{
		set("dEFAULTTextValue2", dEFAULTTextValue2);
	}


	/**********************************************************************************************/
	public String getDEFAULTTextValue3()
	{
		return (String) get("dEFAULTTextValue3");
	}

	public void setDEFAULTTextValue3 (String dEFAULTTextValue3)
	{
		set("dEFAULTTextValue3", dEFAULTTextValue3);
	}


	/**********************************************************************************************/
	public Integer getDEFAULTcheckbox()
	{
		return (Integer) get("dEFAULTcheckbox");
	}

	public void setDEFAULTcheckbox (Integer dEFAULTcheckbox)
	{
		set("dEFAULTcheckbox", dEFAULTcheckbox);
	}


	/**********************************************************************************************/
	public String getHelptext()
	{
		return (String) get("helptext");
	}

	public void setHelptext (String helptext)
	{
		set("helptext", helptext);
	}


	/**********************************************************************************************/
	public Integer getPucparamdropdownID()
	{
		return (Integer) get("pucparamdropdownID");
	}

	public void setPucparamdropdownID (Integer pucparamdropdownID)
	{
		set("pucparamdropdownID", pucparamdropdownID);
	}


	/**********************************************************************************************/
	public Integer getPucparamDEFAULTddValueID()
	{
		// Reads "pucparamDefaultDDValueID", whose casing differs from the method name; the setter
		// writes the same key.
		return (Integer) get("pucparamDefaultDDValueID");
	}

	public void setPucparamDEFAULTddValueID (Integer pucparamDefaultDDValueID)
	{
		set("pucparamDefaultDDValueID", pucparamDefaultDDValueID);
	}


	/**********************************************************************************************/
	public String getCreatedby()
	{
		return (String) get("createdby");
	}

	public void setCreatedby (String createdby)
	{
		set("createdby", createdby);
	}


	/**********************************************************************************************/
	public String getCreatedon()
	{
		return (String) get("createdon");
	}

	public void setCreatedon (String createdon)
	{
		set("createdon", createdon);
	}


	/**********************************************************************************************/
	public String getUpdatedby()
	{
		return (String) get("updatedby");
	}

	public void setUpdatedby (String updatedby)
	{
		set("updatedby", updatedby);
	}


	/**********************************************************************************************/
	public String getUpdatedon()
	{
		return (String) get("updatedon");
	}

	public void setUpdatedon (String updatedon)
	{
		set("updatedon", updatedon);
	}


	/**********************************************************************************************/
	public String getTypeName()
	{
		// getTypeName and setTypename share the key "typeName" despite their different casing.
		return (String) get("typeName");
	}

	public void setTypename (String typeName)
	{
		set("typeName", typeName);
	}


	/**********************************************************************************************/
	public String getIDStr()
	{
		// idStr is the identity used by equals and hashCode, so changing it on a model held in a
		// hash set, or used as a map key, leaves the model in the wrong bucket.
		return (String) get("idStr");
	}

	public void setIDStr (String id)
	{
		set("idStr", id);
	}

	/**********************************************************************************************/
	public boolean equals(Object object)
	{
		// Null and anything that is not a ParamModel are never equal to this model.
		if (object == null || !(object instanceof ParamModel))
		{			
			return false;
		}
		else
		{
			// Requires the exact same runtime class, so a ParamForDocModel and a ParamForPubModel,
			// or either of them and a plain ParamModel, are unequal even with the same idStr.
			if (getClass() != object.getClass())
				return false;
			ParamModel model = (ParamModel) object;
			// If the other model has no idStr, only the same instance counts as equal; otherwise
			// the idStr values are compared. For example, "7" and "7" are equal, while an other
			// model with "7" against this model with null idStr is not.
			if (model.getIDStr() == null ? model != this : !model.getIDStr().equals(this.getIDStr()))
			{
				
				return false;
			}
			else
			{
				return true;
			}
		}
	}

	/**********************************************************************************************/
	public int hashCode()
	{
		// The hash comes from idStr when set, else from identifier, else 0. Equal models share a
		// hash because equality needs matching idStr or the same instance.
		int hashcode = 0;

		if (this.getIDStr() != null)
			hashcode = this.getIDStr().hashCode();
		else if (this.getIdentifier() != null)
			hashcode = this.getIdentifier().hashCode();

		return hashcode;
	}


	/**********************************************************************************************/
	public void setPersonCreatedBy(String pCreatedBy)
	{
		// Stored under "personCreatedBy", separate from the "createdby" key, so the two can hold
		// different values.
		set ("personCreatedBy", pCreatedBy);
	}

	public String getPersonCreatedBy()
	{
		return (String) get("personCreatedBy");
	}

	/**********************************************************************************************/
	public void setPersonUpatedBy(String pUpdatedBy)
	{
		// The key is spelled "personUpatedBy", matching the getter; property-name lookups must use
		// that spelling.
		set ("personUpatedBy", pUpdatedBy);
	}

	public String getPersonUpatedBy()
	{
		return (String) get("personUpatedBy");
	}

	
	/**********************************************************************************************/
	public void setSort(Integer sort)
	{
		set("sort", sort);
	}
	public Integer getSort()
	{
		return (Integer) get("sort");
	}
	
	/**********************************************************************************************/
	public void setDeleted(Boolean deleted)
	{
		set("deleted", deleted);
	}
	/**
	 * Returns a boxed Boolean that is null until setDeleted is called, so unboxing it directly
	 * throws NullPointerException.
	 */
	public Boolean isDeleted()
	{
		return (Boolean) get("deleted");
	}

	/**********************************************************************************************/
	public void setTi(String ti)
	{
		set("ti", ti);
	}
	public String getTi()
	{
		return (String) get("ti");
	}
	

	/**********************************************************************************************/
	public void setEntityID(String entityID)
	{
		set("entityID", entityID);
	}
	/**
	 * Subclasses override this pair, and the record-string-id and entity-model pairs, on the same
	 * keys, so a value set through either level reads back the same.
	 */
	public String getEntityID()
	{
		return (String) get("entityID");
	}	


	/**********************************************************************************************/
	public void setRecordStringID(String recordStringID)
	{
		set("recordStringID", recordStringID);
	}
	public String getRecordStringID()
	{
		return (String) get("recordStringID");
	}

	/**********************************************************************************************/
	public void setEntityModel(String entityModel)
	{
		set("entityModel", entityModel);
	}
	public String getEntityModel()
	{
		return (String) get("entityModel");
	}


	
}
