/*
 * Holds one entry of a dropdown, meaning its three text values, its parent dropdown id and its
 * sort position, as a GXT keyed model. Getters cast their stored entry and return null when unset.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PucParamDropdownValueModel extends BaseModelData {

	private static final long serialVersionUID = 1L;

	public Integer getId()
	{
		return (Integer) get("id");
	}

	public void setId(Integer id)
	{
		set("id", id);
	}

	/**
	 * The property keys carry an i prefix, such as iValue and iValue2, so grids and bindings must
	 * name those keys, not value or value2.
	 */
	public String getIValue()
	{
		return (String) get("iValue");
	}

	public void setIValue(String iValue)
	{
		set("iValue", iValue);
	}	

	public String getIValue2()
	{
		return (String) get("iValue2");
	}

	public void setIValue2(String iValue2)
	{
		set("iValue2", iValue2);
	}

	public String getIValue3()
	{
		return (String) get("iValue3");
	}

	public void setIValue3(String iValue3)
	{
		set("iValue3", iValue3);
	}		
	
	/**
	 * Integer id of the owning dropdown, under the key iParamDropDownID.
	 */
	public Integer getIParamDropDownID()
	{
		return (Integer) get("iParamDropDownID");
	}

	public void setIParamDropDownID(Integer iParamDropDownID)
	{
		set("iParamDropDownID", iParamDropDownID);
	}	

	/**
	 * sort is an Integer and reads null when never set, so sorting code must handle that case.
	 */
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

	public void setCreatedby(String createdby)
	{
		set("createdby", createdby);
	}

	public String getCreatedon()
	{
		return (String) get("createdon");
	}

	public void setCreatedon(String createdon)
	{
		set("createdon", createdon);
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
}
