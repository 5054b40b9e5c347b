/*
 * Describes a publication type as a GXT property map. Each setter writes one key and the matching
 * getter casts it back to String, returning null when unset. The two-argument constructor fills
 * only id and label.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class PublicationTypeModel extends BaseModelData {
	
	
	private static final long serialVersionUID = 1L;
	
	public PublicationTypeModel() {
	}
	
	public PublicationTypeModel(String id ,String label) {
		setId(id);
		setLabel(label);
	}
	
    public void setId(String id){
        set ("id", id);
   }	      
    
	public void setName(String name){
        set ("name",name);
   } 
	
	public void setLabel(String label){
        set ("label",label);
   } 
	
	public void setCreatedBy(String createdBy){
        set ("createdby",createdBy);
   } 
	
	public void setCreatedOn(String createdOn){
        set ("createdon",createdOn);
   } 
	
	/**
	 * The key is camel-cased "updatedBy", while "createdby" and "createdon" are lower case.
	 * Getters must match each spelling exactly.
	 */
	public void setUpdatedBy(String updatedBy){
        set ("updatedBy",updatedBy);
   } 
	
	public void setUpdatedOn(String updatedOn){
        set ("updatedOn",updatedOn);
   } 
	
	public void setKeyname(String keyname){
        set ("keyname",keyname);
   } 
	
	/**
	 * Writes the "publicationid" key that getPublicationPd reads, despite the differing method
	 * names.
	 */
	public void setPublicationiId(String publicationiId){
        set ("publicationid",publicationiId);
   } 
	
	public String getId(){
        return ((String) get("id"));
   }
	
	public String getLabel(){
        return ((String) get("label"));
   }
	
	public String getCreatedBy(){
        return ((String) get("createdby"));
   }
	
	public String getCreatedOn(){
        return ((String) get("createdon"));
   }
	
	public String getUpdatedBy(){
        return ((String) get("updatedBy"));
   }
	
	public String getUpdatedOn(){
        return ((String) get("updatedOn"));
   }
	
	public String getKeyname(){
        return ((String) get("keyname"));
   }
	
	public String getPublicationPd(){
        return ((String) get("publicationid"));
   } 
	
	/**
	 * The key "personCreatedBy" is read back by getPersonCreatedBy.
	 */
	public void setPersonCreatedBy(String pCreatedBy){
        set("personCreatedBy",pCreatedBy);
   }
	
	public String getPersonCreatedBy(){
        return ((String) get("personCreatedBy"));
   }
	
	/**
	 * The key "personUpatedBy" is spelled as in the method names, and the getter uses the same
	 * key.
	 */
	public void setPersonUpatedBy(String pUpdatedBy){
        set("personUpatedBy",pUpdatedBy);
   }
	
	public String getPersonUpatedBy(){
        return ((String) get("personUpatedBy"));
   }	

}
