// Stand-in for the publishing server: one entry of the product selection of a document
package com.velmedex.server.entities.cometStandard;

public class CometProductSelection {
    private String documentId;
    private String label;
    private int panelstatement;
    private String path;
    private int recordId;
    private int recordId2;
    private int recordId3;
    private String recordStringid;
    private int templateId;
    private String templateName;
    private String type;
    private Boolean exist;
    private String id;
    private int sort;

    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getPanelstatement() { return panelstatement; }
    public void setPanelstatement(int panelstatement) { this.panelstatement = panelstatement; }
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
    public int getTemplateId() { return templateId; }
    public void setTemplateId(int templateId) { this.templateId = templateId; }
    public String getTemplateName() { return templateName; }
    public void setTemplateName(String templateName) { this.templateName = templateName; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public Boolean isExist() { return exist; }
    public void setExist(Boolean exist) { this.exist = exist; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
}
