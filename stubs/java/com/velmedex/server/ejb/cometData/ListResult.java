// Stand-in for the publishing server: one row (publication, document or spread) of the publication tree
package com.velmedex.server.ejb.cometData;

public class ListResult {
    private Boolean metadata;
    private Integer archivePlaceholder;
    private String createdBy;
    private String createdOn;
    private String description;
    private String documentID;
    private Boolean exist;
    private String fileID;
    private String fileName;
    private String filePath;
    private int firstPqSeq;
    private String foreignSystemKey;
    private Float hmm;
    private String id;
    private Boolean isAvaliable;
    private String isOpenByWho;
    private String itemType;
    private String label;
    private String label2;
    private String masterDocumentFileName;
    private String masterDocumentFilePath;
    private String openedOn;
    private int pages;
    private int panelStatementID;
    private String publicationID;
    private String publicationTypeID;
    private String publicationTypeLabel;
    private Integer sort;
    private String sourceDocumentID;
    private int spreadCount;
    private int spreadIndex;
    private String spreadType;
    private String updatedBy;
    private String updatedOn;
    private Float wmm;
    private Boolean hasException;
    private Boolean link;
    private Boolean openOnDesktop;
    private Boolean openOnServer;

    public Boolean hasMetadata() { return metadata; }
    public void setMetadata(Boolean metadata) { this.metadata = metadata; }
    public Integer getArchivePlaceholder() { return archivePlaceholder; }
    public void setArchivePlaceholder(Integer archivePlaceholder) { this.archivePlaceholder = archivePlaceholder; }
    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public String getCreatedOn() { return createdOn; }
    public void setCreatedOn(String createdOn) { this.createdOn = createdOn; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDocumentID() { return documentID; }
    public void setDocumentID(String documentID) { this.documentID = documentID; }
    public Boolean getExist() { return exist; }
    public void setExist(Boolean exist) { this.exist = exist; }
    public String getFileID() { return fileID; }
    public void setFileID(String fileID) { this.fileID = fileID; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public int getFirstPqSeq() { return firstPqSeq; }
    public void setFirstPqSeq(int firstPqSeq) { this.firstPqSeq = firstPqSeq; }
    public String getForeignSystemKey() { return foreignSystemKey; }
    public void setForeignSystemKey(String foreignSystemKey) { this.foreignSystemKey = foreignSystemKey; }
    public Float getHmm() { return hmm; }
    public void setHmm(Float hmm) { this.hmm = hmm; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Boolean getIsAvaliable() { return isAvaliable; }
    public void setIsAvaliable(Boolean isAvaliable) { this.isAvaliable = isAvaliable; }
    public String getIsOpenByWho() { return isOpenByWho; }
    public void setIsOpenByWho(String isOpenByWho) { this.isOpenByWho = isOpenByWho; }
    public String getItemType() { return itemType; }
    public void setItemType(String itemType) { this.itemType = itemType; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getLabel2() { return label2; }
    public void setLabel2(String label2) { this.label2 = label2; }
    public String getMasterDocumentFileName() { return masterDocumentFileName; }
    public void setMasterDocumentFileName(String masterDocumentFileName) { this.masterDocumentFileName = masterDocumentFileName; }
    public String getMasterDocumentFilePath() { return masterDocumentFilePath; }
    public void setMasterDocumentFilePath(String masterDocumentFilePath) { this.masterDocumentFilePath = masterDocumentFilePath; }
    public String getOpenedOn() { return openedOn; }
    public void setOpenedOn(String openedOn) { this.openedOn = openedOn; }
    public int getPages() { return pages; }
    public void setPages(int pages) { this.pages = pages; }
    public int getPanelStatementID() { return panelStatementID; }
    public void setPanelStatementID(int panelStatementID) { this.panelStatementID = panelStatementID; }
    public String getPublicationID() { return publicationID; }
    public void setPublicationID(String publicationID) { this.publicationID = publicationID; }
    public String getPublicationTypeID() { return publicationTypeID; }
    public void setPublicationTypeID(String publicationTypeID) { this.publicationTypeID = publicationTypeID; }
    public String getPublicationTypeLabel() { return publicationTypeLabel; }
    public void setPublicationTypeLabel(String publicationTypeLabel) { this.publicationTypeLabel = publicationTypeLabel; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public String getSourceDocumentID() { return sourceDocumentID; }
    public void setSourceDocumentID(String sourceDocumentID) { this.sourceDocumentID = sourceDocumentID; }
    public int getSpreadCount() { return spreadCount; }
    public void setSpreadCount(int spreadCount) { this.spreadCount = spreadCount; }
    public int getSpreadIndex() { return spreadIndex; }
    public void setSpreadIndex(int spreadIndex) { this.spreadIndex = spreadIndex; }
    public String getSpreadType() { return spreadType; }
    public void setSpreadType(String spreadType) { this.spreadType = spreadType; }
    public String getUpdatedBy() { return updatedBy; }
    public void setUpdatedBy(String updatedBy) { this.updatedBy = updatedBy; }
    public String getUpdatedOn() { return updatedOn; }
    public void setUpdatedOn(String updatedOn) { this.updatedOn = updatedOn; }
    public Float getWmm() { return wmm; }
    public void setWmm(Float wmm) { this.wmm = wmm; }
    public Boolean isHasException() { return hasException; }
    public void setHasException(Boolean hasException) { this.hasException = hasException; }
    public Boolean isLink() { return link; }
    public void setLink(Boolean link) { this.link = link; }
    public Boolean isOpenOnDesktop() { return openOnDesktop; }
    public void setOpenOnDesktop(Boolean openOnDesktop) { this.openOnDesktop = openOnDesktop; }
    public Boolean isOpenOnServer() { return openOnServer; }
    public void setOpenOnServer(Boolean openOnServer) { this.openOnServer = openOnServer; }
}
