package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * Inherit Model holds the inherrit objects and the attached values
 */
public class InheritModel extends BaseModel{
	//serial id
	//inherrited from the Base Model
	private static final long serialVersionUID = 1L;

	/**
	 * empty constructor
	 */
	public InheritModel(){
		
	}
	/**
	 * constructor which is setting all to the value passed in the parameter scope
	 * @param setAllTooSame
	 */
	public InheritModel(Boolean setAllTooSame){
		// All seven flags get the same value. Passing null leaves every flag null, and a new flag
		// has to be added here as well.
		this.setRight(setAllTooSame);
		this.setMasterDocument(setAllTooSame);
		this.setLibrary(setAllTooSame);
		this.setTemplates(setAllTooSame);
		this.setPageTemplates(setAllTooSame);
		this.setSearchNReplace(setAllTooSame);
		this.setImpProfile(setAllTooSame);
	}
	/**
	 * setter for right
	 * @param right
	 */
	public void setRight(Boolean right){
		set("right", right);
	}
	
	/**
	 * getter for the right
	 * @return
	 */
	public Boolean getRight(){
		// Each getter returns null when the no-arg constructor was used and the flag was never
		// set.
		return (Boolean)get("right");
	}
	
	/**
	 * setter for  master document
	 * @param masterDocument
	 */
	public void setMasterDocument(Boolean masterDocument){
		set("masterDocument",masterDocument);
	}
	
	/**
	 * getter for the master document
	 * @return
	 */
	public Boolean getMasterDocument(){
		return (Boolean)get("masterDocument");
	}
	
	/**
	 * setter for  library
	 * @param library
	 */
	public void setLibrary(Boolean library){
		set("library",library);
	}
	
	/**
	 * getter for the library
	 * @return
	 */
	public Boolean getLibrary(){
		return (Boolean)get("library");
	}
	
	/**
	 * setter for templates
	 * @param templates
	 */
	public void setTemplates(Boolean templates){
		set("templates",templates);
	}
	
	/**
	 * getter for  the templates
	 * @return
	 */
	public Boolean getTemplates(){
		return (Boolean)get("templates");
	}
	
	/**
	 * setter for page templates
	 * @param pageTemplates
	 */
	public void setPageTemplates(Boolean pageTemplates){
		set("pageTemplates",pageTemplates);
	}
	
	/**
	 * getter for  the page templates
	 * @return
	 */
	public Boolean getPageTemplates(){
		return (Boolean)get("pageTemplates");
	}
	
	/**
	 * setter for  search nd replace
	 * @param searchNReplace
	 */
	public void setSearchNReplace(Boolean searchNReplace){
		set("searchNReplace",searchNReplace);
	}
	
	/**
	 * Returns the flag stored by setSearchNReplace, or null when it was never set.
	 */
	public Boolean getSearchNReplace(){
		return (Boolean)get("searchNReplace");
	}
	
	/**
	 * setter for the imp profile
	 * @param impProfile
	 */
	public void setImpProfile(Boolean impProfile){
		set("impProfile",impProfile);
	}
	
	/**
	 * getter for the imp profile
	 * @return
	 */
	public Boolean getImpProfile(){
		return (Boolean)get("impProfile");
	}
}
