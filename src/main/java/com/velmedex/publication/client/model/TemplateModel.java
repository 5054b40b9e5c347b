/*
 * Carries a template's identity, domain, sizes and a preview image as string properties of a GXT
 * BaseModel, with each accessor pair bound to one key. Every size is kept as text, so callers
 * parse any number themselves.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class TemplateModel extends BaseModel{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Preview width and height start as empty strings so they read as non-null; all other keys
	 * stay null until set.
	 */
	public TemplateModel()
	{
		setWidthPrev("");
    	setHeightPrev("");
	}
	
	/**
	 * The method names use upper-case ID, but the key itself is id.
	 */
	public String getID(){
		return get("id");
	}
	
	public void setID(String id){
		set("id",id);
	}
	
	public void setName(String name){
		set("name",name);
	}
	
	public String getName(){
		return get("name");
	}
	
	public void setLabel(String label){
		set("label",label);
	}
	
	public String getLabel(){
		return get("label");
	}
	
	public void setWidth(String width){
		set("width",width);
	}
	
	public String getWidth(){
		return get("width");
	}
	
	public void setHeight(String height){
		set("height",height);
	}
	
	public String getHeight(){
		return get("height");
	}
	
	public void setDomainID(String domainID){
		set("domainID",domainID);
	}
	
	public String getDomainID(){
		return get("domainID");
	}
	
	public void setDomainName(String domainName){
		set("domainName",domainName);
	}
	
	public String getDomainName(){
		return get("domainName");
	}
	
	public void setWidthPrev(String widthPrev)
	{
	    set("widthPrev", widthPrev);
	}
	
	public String getWidthPrev()
	{
	    return (String)get("widthPrev");
	}
	
	public void setHeightPrev(String heightPrev)
	{
	    set("heightPrev", heightPrev);
	}
	
	public String getHeightPrev()
	{
	    return (String)get("heightPrev");
	}
	
	public void setHeightTemplate(String heightTemplate)
	{
	    set("heightTemplate", heightTemplate);
	}
	
	public String getHeightTemplate()
	{
	    return (String)get("heightTemplate");
	}
	
	public void setWidthTemplate(String widthTemplate)
	{
	    set("widthTemplate", widthTemplate);
	}
	
	public String getWidthTemplate()
	{
	    return (String)get("widthTemplate");
	}
	
	/**
	 * Writes the key widthSuffixTemplate, the same key getSuffixWidthTemplate reads; there is no
	 * height counterpart.
	 */
	public void setSuffixWidthTemplate(String widthTemplate)
	{
	    set("widthSuffixTemplate", widthTemplate);
	}
	
	public String getSuffixWidthTemplate()
	{
	    return (String)get("widthSuffixTemplate");
	}
	
	/**
	 * Returns the stored text as is; no Base64 encoding or decoding happens in this class.
	 */
	public String getBase64ByteImg(){
		return get("base64ByteImg");
	}
	
	public void setBase64ByteImg(String base64ByteImg){
		set("base64ByteImg",base64ByteImg);
	}
}
