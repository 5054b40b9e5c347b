package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

import java.util.ArrayList;
import java.util.List;

/**
 * model holding the information of the downloaded modal
 * 
 * name: NAMEN
 * createdOn: CREATEN_ON
 * jobName: JOBN
 * size: SIZEN
 * selection(s): [SEL,SEL,SEL,...]
 * documents: [DOC,DOC,DOC,...]
 * uuid: UUID
 * status: STATUS
 * 
 *
 */
public class DownloadModel extends BaseModelData{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Document count 0, raw creation time 0, and empty start and end dates mean these four getters
	 * never return null on a new instance. All other getters return null until set.
	 */
	public DownloadModel(){
		this.setDocCount(0);
		this.setCreatedOnRaw(new Long(0));
		this.setStartDate("");
		this.setEndDate("");
	}
	
	/**
	 * @param name the NAMEN to set
	 */
	public void setName(String name) {
		set("name", name);
	}
	/**
	 * @return the NAMEN
	 */
	public String getName() {
		return (String)get("name");
	}
	/**
	 * @param createdOn the CREATEN_ON to set
	 */
	public void setCreatedOn(String createdOn) {
		set("createdOn",createdOn);
	}
	/**
	 * @return the CREATEN_ON
	 */
	public String getCreatedOn() {
		return (String)get("createdOn");
	}
	
	/**
	 * @param jobName the JOBN to set
	 */
	public void setJobName(String jobName) {
		set("jobName",jobName);
	}
	/**
	 * @return the JOBN
	 */
	public String getJobName() {
		return (String)get("jobName");
	}
	
	/**
	 * @param size the SIZEN to set
	 */
	public void setSize(String size) {
		set("size",size);
	}
	/**
	 * @return SIZEN
	 */
	public String getSize() {
		return (String)get("size");
	}
	
	/**
	 * @param count the amount of Documents to set
	 */
	private void setDocCount(Integer count) {
		set("count",count);
	}
	/**
	 * @return the amount of Documents
	 */
	public Integer getDocCount() {
		// The count is only written through setDocuments, which sets it to the list size, or 0 for
		// null. Example: three documents give 3. Later changes to the returned list do not update
		// it.
		return (Integer)get("count");
	}
	
	/**
	 * @param selection mapped to the selected configurations
	 */
	public void setSelectionList(List<String> selection) {
		set("selection",null!=selection?selection:new ArrayList<String>());
	}
	/**
	 * @return SEL
	 */
	public List<String> getSelection() {
		// Null until setSelectionList runs. After that it is never null, because a null argument
		// is stored as an empty list.
		return (List<String>)get("selection");
	}
	
	/**
	 * @param documents the documents to set
	 */
	public void setDocuments(List<String> documents) {
		set("documents",null!=documents?documents:new ArrayList<String>());
		//set amount of documents in the list
		setDocCount(null!=documents?documents.size():0);
	}
	/**
	 * @return DOC
	 */
	public List<String> getDocuments() {
		return (List<String>)get("documents");
	}
	
	/**
	 * @param uUID
	 */
	public void setUUID(String uUID) {
		set("uuid",uUID);
	}
	/**
	 * @return UUID
	 */
	public String getUUID() {
		return (String)get("uuid");
	}
	
	/**
	 * @param created
	 */
	public void setCreatedOnRaw(Long created) {
		set("createdRaw",created);
	}
	/**
	 * @return created_raw
	 */
	public Long getCreatedOnRaw() {
		// Raw creation value held as a Long, 0 on a new instance.
		return (Long)get("createdRaw");
	}
	
	/**
	 * @param status
	 */
	public void setStatus(String status) {
		set("status",status);
	}
	/**
	 * @return status
	 */
	public String getStatus() {
		return (String)get("status");
	}
	
	/**
	 * @param err
	 */
	public void setErrorDescription(String err) {
		set("err",err);
	}
	/**
	 * @return error text
	 */
	public String getErrorDescription() {
		return (String)get("err");
	}
	
	/**
	 * @param createdOn the start date
	 */
	public void setStartDate(String createdOn) {
		set("startDate",createdOn);
	}
	/**
	 * @return the start date
	 */
	public String getStartDate() {
		return (String)get("startDate");
	}
	/**
	 * @param createdOn the end date
	 */
	public void setEndDate(String createdOn) {
		set("endDate",createdOn);
	}
	/**
	 * @return date of the end
	 */
	public String getEnDate() {
		// Reads "endDate", the value written by setEndDate.
		return (String)get("endDate");
	}
	
	
}
