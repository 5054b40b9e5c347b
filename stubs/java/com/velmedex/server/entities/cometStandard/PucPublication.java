// Stand-in for the publishing server: a publication
package com.velmedex.server.entities.cometStandard;

public class PucPublication {
    private String createdby;
    private String createdon;
    private int deleted;
    private String description;
    private String id;
    private String label;
    private PucPublication publicationId;
    private String publicationtypeId;
    private Integer sort;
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
    public PucPublication getPublicationId() { return publicationId; }
    public void setPublicationId(PucPublication publicationId) { this.publicationId = publicationId; }
    public String getPublicationtypeId() { return publicationtypeId; }
    public void setPublicationtypeId(String publicationtypeId) { this.publicationtypeId = publicationtypeId; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
}
