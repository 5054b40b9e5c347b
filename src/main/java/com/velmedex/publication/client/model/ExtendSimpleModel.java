package com.velmedex.publication.client.model;

/**
 * simple model which is extended by a translate id
 */
public class ExtendSimpleModel extends SimpleModel{

	private static final long serialVersionUID = 1L;
	
	/**
	 * sets the name transalte
	 * @param name
	 */
	public void setTranslateId(String name){
		set("nameTranslate", name);
	}
	
	/**
	 * returns the transalce id
	 * @return
	 */
	public String getTransalteId(){
		// Spelled differently from setTranslateId but reads the same key, "nameTranslate".
		return (String)get("nameTranslate");
	}
	
	/**
	 * empty simple constructor
	 */
	public ExtendSimpleModel(){
	}
	/**
	 * constructor which sets the id, the name and the translate id
	 * @param id
	 * @param name
	 * @param tranlatedName
	 */
	public ExtendSimpleModel(String id, String name, String tranlatedName){
		// setId and setName are inherited from SimpleModel.
		this.setId(id);
		this.setName(name);
		this.setTranslateId(tranlatedName);
	}

}
