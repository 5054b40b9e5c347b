package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

/**
 * Fields live in the GXT property map under string keys, not in Java fields. Each getter casts
 * whatever is stored under its key, so code that stores another type under the same key makes that
 * getter throw ClassCastException. Keys are case-sensitive and mixed, for example "createdby"
 * beside "previewType", so column ids and bindings must match them exactly.
 */
public class DocumentModel extends BaseModelData{

	/**
	 * serial id
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * constructor of the model
	 */
	public DocumentModel(){
	}

	/**
	 * The id is set before the label, and setLabel also fills visibleLabel. No label2 exists yet
	 * at this point, so visibleLabel starts out equal to label.
	 */
	public DocumentModel(String id, String label) {
		this.setId(id);
		this.setLabel(label);
	}

	/**
	 * setters and getters
	 */
	/**
	 * id setter
	 * @param id
	 */
	public void setId(String id){
		set("id", id);
	}

	/**
	 * name setter
	 * @param name
	 */
	public void setName(String name){
		set("name", name);
	}
	/**
	 * label setter
	 * @param label
	 */
	public void setLabel(String label){
		set("label", label);
		/**
		 * setting the document label2 value if it is not null
		 */
		if(null != this.getLabel2() && !"".equals(this.getLabel2()) )
			this.setVisibleLabel(this.getLabel2());
		else
			this.setVisibleLabel(this.getLabel() != null ? this.getLabel() : "");
	}

	/**
	 * created by setter
	 * @param createdBy
	 */
	public void setCreatedBy(String createdBy){
		set("createdby", createdBy);
	}
	
	/**
	 * Reads key "createdby", which is separate from "personCreatedBy" further down.
	 */
	public String getCreatedBy() {
		return (String)get("createdby");
	}
	
	/**
	 * created on setter
	 * @param createdOn
	 */
	public void setCreatedOn(String createdOn){
		
		set("createdon", createdOn);
	}
	
	public String getCreatedOn(){
		return (String)get("createdon");
	}
	
	/**
	 * @return returns the updated by phere
	 */
	public String getUpdatedBy(){
		return (String)get("updatedby");
	}
	/**
	 * @param updatedBy the String to set
	 */
	public void setUpdatedBy(String updatedBy) {
		set("updatedby", updatedBy);
	}
	/**
	 * @return the UpdatedOn
	 */
	public String getUpdatedOn() {
		return (String)get("updatedon");
	}
	/**
	 * @param updatedOn the updatedOn to set
	 */
	public void setUpdatedOn(String updatedOn) {
		set("updatedon", updatedOn);

	}
	/**
	 * sort setter
	 * @param sort
	 */
	public void setSort(String sort){
		set("sort", sort);
	}

	/**
	 * active setter
	 * @param active
	 */
	public void setActive(String active){
		set("active", active);
	}

	/**
	 * deleted setter
	 * @param deleted
	 */
	public void setDeleted(String deleted){
		set("deleted", deleted);
	}

	/**
	 * description setter
	 * @param description
	 */
	public void setDescription(String description){
		set("description", description);
	}

	/**
	 * id getter
	 * @return returns the id
	 */
	public String getId(){
		// Like every getter here, this returns null while the key has never been set.
		return (String)get("id");
	}

	/**
	 * label getter
	 * @return returns the label
	 */
	public String getLabel(){
		return (String)get("label");
	}

	/**
	 * sort getter
	 * @return returns the sort
	 */
	public String getSort(){
		return (String)get("sort");
	}

	/**
	 * active getter
	 * @return returns the active
	 */
	public String getActive(){
		return (String)get("active");
	}

	/**
	 * deleted getter
	 * @return returns the deleted
	 */
	public String getDeleted()
	{
		return (String)get("deleted");
	}

	/**
	 * description getter
	 * @return returns the description
	 */
	public String getDescription(){
		return (String)get("description");
	}

	/**
	 * This is a Boolean and may be null, so unboxing it straight into a boolean condition throws
	 * NullPointerException.
	 */
	public void setAvaliable(Boolean avaliable){
		set("avaliable", avaliable);
	}

	public Boolean getAvaliable(){
		return (Boolean)get("avaliable");
	}

	public String getFileId(){
		return (String)get("fileid");
	}

	public void setFileId(String fileid){
		set("fileid", fileid);
	}

	public String getFileName(){
		return (String)get("filename");
	}

	public void setFileName(String filename){
		set("filename", filename);
	}

	public String getFilePath(){
		return (String)get("filepath");
	}

	public void setFilePath(String filepath){
		set("filepath", filepath);
	}

	public String getStatusName(){
		return (String)get("statusname");
	}

	public void setStatusName(String statusname){
		set("statusname", statusname);
	}
	/**
	 * @return the previewtype
	 */
	public String getPreviewType() {
		// The key is camel case "previewType", unlike the lowercase keys above.
		return (String)get("previewType");
	}
	/**
	 * @param previewType the previewType to set
	 */
	public void setPreviewType(String previewType) {
		set("previewType", previewType);
	}

	public String getStatusId(){
		return (String)get("statusid");
	}

	public void setStatusId(String statusid){
		set("statusid", statusid);
	}

	/**
	 * @return the imgWidth
	 */
	public String getImgWidth() {
		return (String)get("imgWidth");
	}

	/**
	 * @param imgWidth the imgWidth to set
	 */
	public void setImgWidth(String imgWidth) {
		set("imgWidth", imgWidth);
	}

	/**
	 * @return the imgHeight
	 */
	public String getImgHeight() {
		return (String)get("imgHeight");
	}

	/**
	 * @param imgHeight the imgHeight to set
	 */
	public void setImgHeight(String imgHeight) {
		set("imgHeight", imgHeight);
	}
	/**
	 * @return the previewSpreadID
	 */
	public String getPreviewSpreadID() {
		return (String)get("previewSpreadID");
	}

	/**
	 * @param previewSpreadID the previewSpreadID to set
	 */
	public void setPreviewSpreadID(String previewSpreadID) {
		set("previewSpreadID", previewSpreadID);
	}

	public String getPages(){
		return (String)get("pages");
	}
	public void setPages(String Pages){
		set("pages" , Pages);
	}
	/**
	 * @return the leftWidth
	 */
	public String getLeftWidth() {
		return (String)get("leftWidth");
	}

	/**
	 * @param leftWidth the leftWidth to set
	 */
	public void setLeftWidth(String leftWidth) {
		set("leftWidth" , leftWidth);
	}

	/**
	 * @return the imageWidth
	 */
	public String getImageWidth() {
		return (String)get("imageWidth");
	}

	/**
	 * @param imageWidth the imageWidth to set
	 */
	public void setImageWidth(String imageWidth) {
		set("imageWidth", imageWidth);
	}

	/**
	 * @return the rightWidth
	 */
	public String getRightWidth() {
		return (String)get("rightWidth");
	}

	/**
	 * @param rightWidth the rightWidth to set
	 */
	public void setRightWidth(String rightWidth) {
		set("rightWidth" , rightWidth);
	}

	/**
	 * @return the prevHeight
	 */
	public String getPrevHeight() {
		// Stored under "prevHeight", which is independent of "imgHeight" even though the setter's
		// parameter carries that name.
		return (String)get("prevHeight");
	}

	/**
	 * @param imgHeight the prevHeight to set
	 */
	public void setPrevHeight(String imgHeight) {
		set("prevHeight" , imgHeight);
	}

	/**
	 * @return the templateWidth
	 */
	public String getTemplateWidth() {
		return (String)get("templateWidth");
	}

	/**
	 * @param templateWidth the templateWidth to set
	 */
	public void setTemplateWidth(String templateWidth) {
		set("templateWidth", templateWidth);
	}
	/**
	 * additional variable label to improve the search of documents in the
	 * document configuration
	 * @return return the label2 of the document
	 */
	public String getLabel2(){
		return (String)get("label2");
	}
	/**
	 * set the label2 of the document
	 * @param label2 the String to set
	 */
	public void setLabel2(String label2){
		set("label2", label2);
		// visibleLabel rule, applied by both setLabel and setLabel2: a non-null, non-empty label2
		// wins; otherwise label; otherwise "". Example: label "A" with label2 "" gives "A", and
		// label2 "B" gives "B". Both setters recompute it, so the result does not depend on which
		// one runs last, and it is never null after either call.
		if(null != this.getLabel2() && !"".equals(this.getLabel2()) )
			this.setVisibleLabel(this.getLabel2());
		else
			this.setVisibleLabel(this.getLabel() != null ? this.getLabel() : "");
		
	}
	
	/**
	 * visible label added which will be calculated based on label2 and label
	 * @return 
	 */
	public String getVisibleLabel(){
		// Returns null on an instance built with the no-arg constructor until setLabel or
		// setLabel2 has run.
		return (String)get("visibleLabel");
	}
	
	/**
	 * visible label setter which is protected
	 * @param visibleLabel 
	 */
	protected void setVisibleLabel(String visibleLabel){
		set("visibleLabel", visibleLabel);
	}
	
	/**
	 * "personCreatedBy" and "personUpatedBy" are separate keys from "createdby" and "updatedby".
	 * Setting one pair leaves the other untouched.
	 */
	public void setPersonCreatedBy(String pCreatedBy){
		set("personCreatedBy", pCreatedBy);
	}
	
	public String getPersonCreatedBy() {
		return (String)get("personCreatedBy");
	}
	
	public void setPersonUpatedBy(String pUpdatedBy){
		set("personUpatedBy", pUpdatedBy);
	}
	
	public String getPersonUpatedBy() {
		return (String)get("personUpatedBy");
	}

}
