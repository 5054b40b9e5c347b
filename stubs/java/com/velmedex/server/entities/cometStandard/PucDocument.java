// Stand-in for the publishing server: a document of a publication
package com.velmedex.server.entities.cometStandard;

public class PucDocument {
    private String createdby;
    private String createdon;
    private int deleted;
    private String description;
    private String id;
    private String label;
    private String label2;
    private String masterDocument;
    private PucPublication publicationId;
    private Integer sort;
    private String sourcedocumentId;
    private String updatedby;
    private String updatedon;

    public String getCreatedby() { return createdby; }
    public void setCreatedby(String createdby) { this.createdby = createdby; }
    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public int getDeleted() { return deleted; }
    public void setDeleted(int deleted) { this.deleted = deleted; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getLabel2() { return label2; }
    public void setLabel2(String label2) { this.label2 = label2; }
    public String getMasterDocument() { return masterDocument; }
    public void setMasterDocument(String masterDocument) { this.masterDocument = masterDocument; }
    public PucPublication getPublicationId() { return publicationId; }
    public void setPublicationId(PucPublication publicationId) { this.publicationId = publicationId; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public String getSourcedocumentId() { return sourcedocumentId; }
    public void setSourcedocumentId(String sourcedocumentId) { this.sourcedocumentId = sourcedocumentId; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
}
