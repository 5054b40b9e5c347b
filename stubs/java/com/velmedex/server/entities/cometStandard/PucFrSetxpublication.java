// Stand-in for the publishing server: a find-and-replace set linked to a publication or document
package com.velmedex.server.entities.cometStandard;

public class PucFrSetxpublication {
    private String createdby;
    private String createdon;
    private PucDocument documentID;
    private PucFindandreplaceSet findAndReplaceSetID;
    private Integer id;
    private PucPublication publicationID;
    private Integer sort;
    private String updatedby;
    private String updatedon;

    public String getCreatedby() { return createdby; }
    public void setCreatedby(String createdby) { this.createdby = createdby; }
    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public PucDocument getDocumentID() { return documentID; }
    public void setDocumentID(PucDocument documentID) { this.documentID = documentID; }
    public PucFindandreplaceSet getFindAndReplaceSetID() { return findAndReplaceSetID; }
    public void setFindAndReplaceSetID(PucFindandreplaceSet findAndReplaceSetID) { this.findAndReplaceSetID = findAndReplaceSetID; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public PucPublication getPublicationID() { return publicationID; }
    public void setPublicationID(PucPublication publicationID) { this.publicationID = publicationID; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
}
