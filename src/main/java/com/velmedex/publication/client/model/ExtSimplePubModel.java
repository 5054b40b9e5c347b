package com.velmedex.publication.client.model;

/**
 * A Model which is able to extent its key fields
 * 
 * this can be needed when creating new models which have to extend different informations
 * to be displayed in grids for example.
 * 
 * 
 */
public class ExtSimplePubModel extends SimplePubModel{
	private static final long serialVersionUID = 1L;
	/**
	 * returns the node type, it can be 
	 * TICO, CATEGORIE, TEMPLATEFOLDER, CONFIGURATION, CONFIGURATIONVERSION, DOCUMENT
	 * @return
	 */
	public String getNodeType(){
		// Stored under "type", so a binding to this value must use that key rather than
		// "nodeType".
		return (String)get("type");
	}
	/**
	 * sets the node type
	 * @param type
	 */
	public void setNodeType(String type){
		set("type", type);
	}
	
	/**
	 * getter of the parameter name
	 * @return
	 */
	public String getParamName(){
		// null until setParamName is called.
		return (String)get("paramName");
	}
	/**
	 * setter of the param name
	 * @param paramName
	 */
	public void setParamName(String paramName){
		set("paramName" ,paramName);
	}
}
