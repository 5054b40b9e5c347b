// Stand-in for the publishing server: one planning entry (product placed on a page) of a document
package com.velmedex.server.ejb.cometData.result;

public class CometPlanningResult {
    private String createdby;
    private String createdon;
    private String documentId;
    private String id;
    private String label;
    private String pageId;
    private String pageelementId;
    private int pageitemId;
    private String pagetemplateId;
    private Integer panelstatement;
    private String path;
    private int recordId;
    private int recordId2;
    private int recordId3;
    private String recordStringid;
    private int sort;
    private String type;
    private String updatedby;
    private String updatedon;

    public String getCreatedby() { return createdby; }
    public void setCreatedby(String createdby) { this.createdby = createdby; }
    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public String getPageelementId() { return pageelementId; }
    public void setPageelementId(String pageelementId) { this.pageelementId = pageelementId; }
    public int getPageitemId() { return pageitemId; }
    public void setPageitemId(int pageitemId) { this.pageitemId = pageitemId; }
    public String getPagetemplateId() { return pagetemplateId; }
    public void setPagetemplateId(String pagetemplateId) { this.pagetemplateId = pagetemplateId; }
    public Integer getPanelstatement() { return panelstatement; }
    public void setPanelstatement(Integer panelstatement) { this.panelstatement = panelstatement; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getRecordId() { return recordId; }
    public void setRecordId(int recordId) { this.recordId = recordId; }
    public int getRecordId2() { return recordId2; }
    public void setRecordId2(int recordId2) { this.recordId2 = recordId2; }
    public int getRecordId3() { return recordId3; }
    public void setRecordId3(int recordId3) { this.recordId3 = recordId3; }
    public String getRecordStringid() { return recordStringid; }
    public void setRecordStringid(String recordStringid) { this.recordStringid = recordStringid; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
}
