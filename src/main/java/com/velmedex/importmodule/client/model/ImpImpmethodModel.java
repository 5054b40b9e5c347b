/*
 * A client-side record of an import method. It holds a name, three step class names, creation and
 * update stamps, and a collection of ImpTaskModel, all kept in the BaseModel property map.
 */
package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

import java.util.Collection;

public class ImpImpmethodModel extends BaseModel {
	

	private static final long serialVersionUID = 1L;

	public ImpImpmethodModel(){}
	
	public String getId() {
		return (String) get("id");
	}

	public void setId(String id) {
	    set("id", id);
	}
	
	public String getName() {
		return (String) get("name");
	}

	public void setName(String name) {
	    set("name", name);
	}
	
	/**
	 * The step class names are held only as text, and nothing in this class resolves or loads
	 * them.
	 */
	public String getStep1class() {
		return (String) get("step1class");
	}

	public void setStep1class(String step1class) {
	    set("step1class", step1class);
	}
	
	public String getStep2class() {
		return (String) get("step2class");
	}

	public void setStep2class(String step2class) {
	    set("step2class", step2class);
	}
	
	public String getStep3class() {
		return (String) get("step3class");
	}

	public void setStep3class(String step3class) {
	    set("step3class", step3class);
	}
	
	public String getCreatedby() {
		return (String) get("createdby");
	}

	public void setCreatedby(String createdby) {
	    set("createdby", createdby);
	}
	
	public String getUpdatedby() {
		return (String) get("updatedby");
	}

	public void setUpdatedby(String updatedby) {
	    set("updatedby", updatedby);
	}
	
	public String getCreatedon() {
		return (String) get("createdon");
	}

	public void setCreatedon(String createdon) {
	    set("createdon", createdon);
	}
	
	public String getUpdatedon() {
		return (String) get("updatedon");
	}

	public void setUpdatedon(String updatedon) {
	    set("updatedon", updatedon);
	}
	 
	public void setImpTaskCollection(Collection<ImpTaskModel> impTaskCollection){
		set("impTaskCollection", impTaskCollection);
	}

	/**
	 * This is an unchecked cast, so the stored object is returned as Collection<ImpTaskModel>
	 * without its elements being checked. A wrong element type shows up only where an element is
	 * used.
	 */
	public Collection<ImpTaskModel> getImpTaskCollection() {
		return (Collection<ImpTaskModel>) get("impTaskCollection");
	}
}
