// Stand-in for the publishing server: one change of a placeholder value
package com.velmedex.server.entities.cometStandard;

public class CometPlaceholderHistory {
    private String createdBy;
    private String createdOn;
    private String documentId;
    private String elementId;
    private String groupId;
    private String id;
    private Integer id1;
    private Integer id2;
    private Integer id3;
    private String newValue;
    private String oldValue;
    private String pageId;
    private Integer placeholderId;
    private String restoredId;
    private String spreadId;
    private String stringId;

    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public String getCreatedOn() { return createdOn; }
    public void setCreatedOn(String createdOn) { this.createdOn = createdOn; }
    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }
    public String getElementId() { return elementId; }
    public void setElementId(String elementId) { this.elementId = elementId; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Integer getId1() { return id1; }
    public void setId1(Integer id1) { this.id1 = id1; }
    public Integer getId2() { return id2; }
    public void setId2(Integer id2) { this.id2 = id2; }
    public Integer getId3() { return id3; }
    public void setId3(Integer id3) { this.id3 = id3; }
    public String getNewValue() { return newValue; }
    public void setNewValue(String newValue) { this.newValue = newValue; }
    public String getOldValue() { return oldValue; }
    public void setOldValue(String oldValue) { this.oldValue = oldValue; }
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public Integer getPlaceholderId() { return placeholderId; }
    public void setPlaceholderId(Integer placeholderId) { this.placeholderId = placeholderId; }
    public String getRestoredId() { return restoredId; }
    public void setRestoredId(String restoredId) { this.restoredId = restoredId; }
    public String getSpreadId() { return spreadId; }
    public void setSpreadId(String spreadId) { this.spreadId = spreadId; }
    public String getStringId() { return stringId; }
    public void setStringId(String stringId) { this.stringId = stringId; }
}
