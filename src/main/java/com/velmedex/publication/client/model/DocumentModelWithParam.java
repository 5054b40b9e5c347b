/*
 * Carries a tree-grid document item together with an ordered list of parameter names and free-form
 * extra values, all kept as properties in the model's key/value store. The copy constructor builds
 * one from a plain PubTreeGridItemModel, and convertToPubTreegridItemModel copies the shared
 * fields back into a new plain item. The params list, the extra values and the process name are
 * not carried back. Both constructors create the params list first, which fillEmptyParam relies on
 * when it appends to it.
 */
package com.velmedex.publication.client.model;

import com.allen_sauer.gwt.log.client.Log;

import java.util.ArrayList;
import java.util.List;

public class DocumentModelWithParam extends PubTreeGridItemModel
{
    private static final long serialVersionUID = 1L;

    public DocumentModelWithParam()
    {
        // Starts with an empty list, so getParams returns a list here and fillEmptyParam can
        // append to it directly.
        setParams(new ArrayList<String>());
    }

/** 
 * constructor which generates a new DocumentWithParameterModel from the
 * PubTreeGridItemModel passed as Parameter
 * @param model
 */
    public DocumentModelWithParam(PubTreeGridItemModel model)
    {

        setParams(new ArrayList<String>());

        setId(model.getId());
        setName(model.getName());
        setStartDate(model.getStartDate());
        setEndDate(model.getEndDate());
        setState1(model.getState1());
        setOffer1(model.getOffer1());
        setOffer2(model.getOffer2());
        setNodeType(model.getNodeType());
        setParentID(model.getParentID());
        setText(model.getText());
        setCreatedBy(model.getCreatedBy());
        setCreatedOn(model.getCreatedOn());
        setUpdatedBy(model.getUpdatedBy());
        setUpdatedOn(model.getUpdatedOn());
        setSort(model.getSort());
        setActive(model.getActive());
        setDeleted(model.getDeleted());
        setDescription(model.getDescription());
        setReadRight(model.getReadRight());
        setWriteRight(model.getWriteRight());
        setDeleteRight(model.getDeleteRight());
        setHasException(model.hasException());
        setExceptionMessage(model.getExceptionMessage());
        setIsWorkflowStatus(model.isWorkflowStatus());
        setDocumentStatusID(model.getDocumentStatusID());
        setDocumentStatusName(model.getDocumentStatusName());
        setIsOpenOnServer(model.isOpenOnServer());
        setIsOpenOnDesktop(model.isOpenOnDesktop());
        setIsOpenByWho(model.getOpenByWho());
        setWorkitemXTodoId(model.getWorkitemXTodoId());
        setHasImports(model.hasImports());
        setBasisDocumentID(model.getBasisDocumentId());
        setBasisDocumentName(model.getBasisDocumentName());
        setPublicationId(model.getPublicationId());
        setPublicationName(model.getPublicationName());
        setPages(model.getPages());
        setMasterDocumentFileName(model.getMasterDocumentFileName());
        setIsIndesignMode(model.getIsIndesignMode());
        setAvaliable(model.getAvaliable());
        setHasMetaData(model.hasMetaData());
        setExist(model.getExist());
        setStatusName(model.getStatusName());
        // After label2 is copied, the visible label is set from the source's heading text, so that
        // value is the one stored under visibleLabel.
        setLabel2(model.getLabel2());
        
        /* setting the visible lables */
        this.setVisibleLabel(model.getHeadingText());
        
        /** setting the link flag and the source or master document label **/
        this.setIsForlink(model.isForLink());
        // sourceOrMasterDoc defaults to an empty string. A non-empty basis document name wins;
        // otherwise a non-empty master document label2 is used. For example, basis name "" and
        // label2 "Cover" gives "Cover".
        setSourceOrMasterDoc("");
        
        if(model.getBasisDocumentName() != null && !model.getBasisDocumentName().equals(""))
        {
            setSourceOrMasterDoc(model.getBasisDocumentName());
        }
        else if(model.getMasterDocLabel2() != null && !model.getMasterDocLabel2().equals(""))
        {
            setSourceOrMasterDoc(model.getMasterDocLabel2());
        }
        
        setWmm(model.getWmm());
        setHmm(model.getHmm());
        // Pages is copied a second time here, with the same value as the earlier copy.
        setPages(model.getPages());
        setFirstPageSeq(model.getFirstPageSeq());
        
        // A null process name is stored as an empty string.
        setProcessName(null != model.getProcessName() ? model.getProcessName() : "");
    }

    public void setParams(List<String> params)
    {
        set("params", params);
    }

    public List<String> getParams()
    {
        // Unchecked cast of whatever list was stored under params; it is null only if setParams
        // was given null.
        return (List<String>) get("params");
    }

    /**
     * Appends each name in order, keeping duplicates and any names the list already holds. A null
     * or empty argument leaves the list untouched.
     */
    public void fillEmptyParam(List<String> paramNames)
    {
        if (paramNames != null && !paramNames.isEmpty())
        {
            for (String paramName : paramNames)
            {
                getParams().add(paramName);
            }
        }
    }

    /**
     * Dots in the key are replaced, so a value set for "page.width" is stored under
     * "page_dot_width".
     */
    public void setUnknown(String name, String value)
    {
        set(name.replace(".", "_dot_"), value);
    }

    /**
     * Reads the key exactly as passed, with no dot replacement, so a value stored by
     * setUnknown("page.width", v) is read back with getUnknown("page_dot_width").
     */
    public String getUnknown(String name)
    {
        return (String) get(name);
    }
    /**
     * 
     * convert the instance into a simple PubtreeGrid
     * @return
     */
    public PubTreeGridItemModel convertToPubTreegridItemModel()
    {
    	// Builds a fresh item from this one's fields; the Log.info calls only write step markers
    	// to the log.
    	PubTreeGridItemModel mod = new PubTreeGridItemModel();
    	Log.info("1");
    	mod.setId(getId());
    	mod.setName(getName());
    	mod.setStartDate(getStartDate());
    	mod.setEndDate(getEndDate());
    	mod.setState1(getState1());
    	mod.setOffer1(getOffer1());
    	mod.setOffer2(getOffer2());
    	mod.setNodeType(getNodeType());
    	mod.setParentID(getParentID());
    	mod.setText(getText());
    	mod.setCreatedBy(getCreatedBy());
    	mod.setCreatedOn(getCreatedOn());
    	mod.setUpdatedBy(getUpdatedBy());
    	mod.setUpdatedOn(getUpdatedOn());
    	mod.setSort(getSort());
    	Log.info("2");
    	mod.setActive(getActive());
    	mod.setDeleted(getDeleted());
    	mod.setDescription(getDescription());
    	mod.setReadRight(getReadRight());
    	mod.setWriteRight(getWriteRight());
    	mod.setDeleteRight(getDeleteRight());
    	mod.setHasException(hasException());
    	mod.setExceptionMessage(getExceptionMessage());
    	mod.setIsWorkflowStatus(isWorkflowStatus());
    	mod.setDocumentStatusID(getDocumentStatusID());
    	mod.setDocumentStatusName(getDocumentStatusName());
    	mod.setIsOpenOnServer(isOpenOnServer());
    	mod.setIsOpenOnDesktop(isOpenOnDesktop());
    	mod.setIsOpenByWho(getOpenByWho());
    	Log.info("3");
    	mod.setWorkitemXTodoId(getWorkitemXTodoId());
    	mod.setHasImports(hasImports());
    	mod.setBasisDocumentID(getBasisDocumentId());
    	mod.setBasisDocumentName(getBasisDocumentName());
    	mod.setPublicationId(getPublicationId());
    	mod.setPublicationName(getPublicationName());
    	mod.setPages(getPages());
    	mod.setMasterDocumentFileName(getMasterDocumentFileName());
    	mod.setIsIndesignMode(getIsIndesignMode());
    	mod.setAvaliable(getAvaliable());
    	mod.setHasMetaData(hasMetaData());
    	mod.setExist(getExist());
    	mod.setStatusName(getStatusName());
    	mod.setLabel2(getLabel2());
    	mod.setVisibleLabel(getVisibleLabel());
    	mod.setIsForlink(isForLink());
    	// Taken from the basis document name, not from the value this instance holds, so a value
    	// that came from a master document's label2 is replaced by the basis name.
    	mod.setSourceOrMasterDoc(getBasisDocumentName());
    	mod.setWmm(getWmm());
    	mod.setHmm(getHmm());
    	mod.setPages(getPages());
    	mod.setFirstPageSeq(getFirstPageSeq());
    	
    	return mod;
    }
}
