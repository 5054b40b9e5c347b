/*
 * Holds one error message entry, with each value stored as a String in the inherited property map
 * under a fixed key and read back by casting, so an unset field reads as null. Besides the level,
 * date, name, system, user and help text, it can carry both the ids and the display names of a
 * related publication and document.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * The Error Message Model holding filled with the informations
 * 
 * ###### ID Eindeutig
 * ###### Level (Hoch, Mittel, Tief)
 * ###### Datum (Erzeugt am)
 * ###### Name
 * ###### PublicationId (optional)
 * ###### DocumentID (optional)
 * ###### Systemname
 * ###### Benutzer(Login)
 * ###### Hilfstext
 *
 * also filled with:
 * 
 * -- publicationName
 * -- documentName
 */
public class ErrorMessageModel extends BaseModel{
	private static final long serialVersionUID = 1L;
	
    public String getId(){
        return (String)get("id");
    }
    
    /**
     * The setter is spelled setID while the getter is getId; both use the key id.
     */
    public void setID(String id){
        set("id",id);
    }
    
    public String getLevel(){
        return (String)get("level");
    }
    
    public void setLevel(String level)
    {
        set("level",level);
    }
    
    public String getDate(){
        return (String)get("date");
    }
    
    public void setDate(String date)
    {
        set("date",date);
    }
    
    public String getName(){
        return (String)get("name");
    }
    
    public void setName(String name)
    {
        set("name",name);
    }
    
    /**
     * Publication and document ids are optional and are kept under their own keys, apart from the
     * matching names.
     */
    public String getPublicationId(){
        return (String)get("publicationId");
    }
    
    public void setPublicationId(String id)
    {
        set("publicationId",id);
    }
    
    public String getDocumentId(){
        return (String)get("documentId");
    }
    
    public void setDocumentId(String id)
    {
        set("documentId",id);
    }
    
    public String getSystem(){
        return (String)get("system");
    }
    
    public void setSystem(String system)
    {
        set("system",system);
    }
    
    public String getSystemUser(){
        return (String)get("systemUser");
    }
    
    public void setSystemUser(String systemUser)
    {
        set("systemUser",systemUser);
    }
    
    public String getHelptext(){
        return (String)get("helptext");
    }
    
    public void setHelptext(String helptext)
    {
        set("helptext",helptext);
    }
    
    public String getPublicationName(){
        return (String)get("publicationName");
    }
    
    public void setPublicationName(String name)
    {
        set("publicationName",name);
    }
    
    public String getDocumentName(){
        return (String)get("documentName");
    }
    
    public void setDocumentName(String name)
    {
        set("documentName",name);
    }
}
