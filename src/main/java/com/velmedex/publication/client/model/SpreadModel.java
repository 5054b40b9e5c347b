/*
 * Carries one spread's data for the client as named properties in a GXT BaseModelData, with each
 * getter and setter pair reading and writing one string key. Getters cast the stored value to
 * their return type, so a value of another type put under the same key fails with
 * ClassCastException when it is read. The only derived value is the visible document name, which
 * setDocumentLabel2 recomputes from label2 and documentName. Nothing else updates it except a
 * direct setDocumentVisibleName call.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class SpreadModel extends BaseModelData 
{
    private static final long serialVersionUID = 1L;

    /**
     * Only the status name gets a value here, an empty string; every other key reads as null until
     * set, including hasMeta, so hasMetaData can return null.
     */
    public SpreadModel()
    {
    	setDocumentStatusName("");
    }
    
    public SpreadModel(String id, String label)    
    {
        setId(id);
        setLabel(label);
        setPreviewType("center");
        setTodoID("");
        setHasMetaData(true);
        setDocumentStatusName("");
    }
    
    public void setTodoID(String todoID)
    {
        set("todoID", todoID);
    }
    
    public String getTodoID()
    {
        return get("todoID");
    }
    
    public void setId(String id)
    {
        set("id", id);
    }
    
    public String getId()
    {
        return get("id");
    }
    
    public String getPublicationID()
    {
        return get("publicationid");
    }
    
    public void setPublicationID(String publicationID)
    {
        set("publicationid", publicationID);
    }
    
    public String getDocumentID()
    {
        return get("documentid");
    }
    
    public void setDocumentID(String documentID)
    {
    	set("documentid", documentID);
    }
    public String getLabel()
    {
        return (String)get("label");
    }
    
    public void setLabel(String label)
    {
        set("label", label);
    }
    
    public String getDescription()
    {
        return get("description");
    }
    
    public void setDescription( String desc)
    {
        set("description", desc);
    }
    
    public Integer getSort()
    {
        return get("sort");
    }
    
    public void setSort(Integer sort)
    {
        set("sort", sort);
    }
    
    public String getDocumentName()
    {
        return get("documentName");
    }
    
    public void setDocumentName(String documentName)
    {
        set("documentName", documentName);
    }
    
    public String getDocumentVisibleName(){
    	return get("documentVisibleName");
    }
    
    public void setDocumentVisibleName(String documentName){
    	set("documentVisibleName", documentName);
    }
    
    public String getDocumentLabel2()
    {
        return get("label2");
    }
    
    /**
     * Recomputes the visible name on each call: a non-empty label2 wins, otherwise documentName,
     * otherwise an empty string. Set documentName first, since setDocumentName does not refresh
     * it; for example documentName Cover with an empty label2 gives Cover, and label2 Front then
     * gives Front.
     */
    public void setDocumentLabel2(String label2)
    {
        set("label2", label2);
        if(getDocumentLabel2() != null && !getDocumentLabel2().equalsIgnoreCase(""))
        	setDocumentVisibleName(getDocumentLabel2());
        else
        	setDocumentVisibleName(getDocumentName() != null ? getDocumentName() : "");
    }
    
    public String getPath()
    {
        return (String) get("path");
    }
    
    public void setPath(String path)
    {
        set("path", path);
    }
    
    public Float getWidth()
    {
        return (Float) get("width");
    }
    
    public void setWidth(Float width)
    {
        set("width", width);
    }
    
    public Float getHeight()
    {
        return (Float) get("height");
    }
    
    public void setHeight(Float height)
    {
        set("height", height);
    }
    
    public Float getProportion()
    {
        return (Float) get("proportion");
    }
    
    public void setProportion(Float proportion)
    {
        set("proportion", proportion);
    }
    
    public Integer getFirstPageSEQ()
    {
        return get("firstpageseq");
    }
    
    public void setFirstPageSEQ(Integer firstPageSEQ)
    {
        set("firstpageseq", firstPageSEQ);
    }
    
    public void setPreviewType(String previewType)
    {
    	set("previewType", previewType);
    }
	
	public String getPreviewType()
    {
    	return (String)get("previewType");
    }
	
	/**
	 * Stored under the key colorDoc, which is the name any property-based binding must use.
	 */
	public void setColor(String color)
    {
        set("colorDoc", color);
    }
	
	public String getColor()
    {
        return (String) get("colorDoc");
    }
	
	/**
	 * The int is boxed to an Integer, matching the cast in getPages.
	 */
	public void setPages(int pages)
    {
        set("pages", pages);
    }
	
	public void setDocSort(int docSort)
    {
        set("docSort", new Integer(docSort) );
    }
	
	public Integer getDocSort()
    {
        return (Integer) get("docSort");
    }
	
	public Integer getPages()
    {
        return (Integer) get("pages");
    }
	
	public String getUpdatedOn()
    {
        return get("updatedOn");
    }
	
	public void setUpdatedOn(String updatedOn)
    {
        set("updatedOn", updatedOn);
    }
	
	public void setNotesCount(String notesCount)
    {
        set("notesCount", notesCount);
    }
	
	public String getNotesCount()
    {
        return get("notesCount");
    }
	
	/**
	 * Reads the key widthPercent; the Prev prefix exists only in the method names, and the height
	 * pair likewise uses heightPercent.
	 */
	public Double getPrevWidthPercent()
    {
        return (Double) get("widthPercent");
    }
	
	public void setPrevWidthPercent(Double widthPrev)
    {
        set("widthPercent", widthPrev);
    }

	public Double getPrevHeightPercent()
	{
	    return (Double) get("heightPercent");
	}
		
	public void setPrevHeightPercent(Double heightPrev)
	{
	    set("heightPercent", heightPrev);
	}
	
	public Integer getIndex(){
		return get("index");
	}
	
	/**
	 * Lower-case i in the name; pairs with getIndex through the key index.
	 */
	public void setindex(Integer index){
		set("index",index);
	}
	
	public Boolean hasMetaData(){
		return (Boolean)get("hasMeta");
	}
	
	public void setHasMetaData(Boolean has){
		set("hasMeta", has);
	}
	
	public void setDocumentStatusName(String documentStatusName)
	{
		set("documentStatusName", documentStatusName);
	}
	
	public String getDocumentStatusName()
	{
		return get("documentStatusName");
	}

	/**
	 * StatusID and StatusName are keys separate from documentStatusName; setting one leaves the
	 * other unchanged.
	 */
	public String getStatusID() 
	{
		return get("StatusID");
	}

	public void setStatusID(String statusID) 
	{
		set("StatusID", statusID);
	}

	public String getStatusName() 
	{
		return get("StatusName");	
	}

	public void setStatusName(String statusName) 
	{
		set("StatusName", statusName);
	}
}
