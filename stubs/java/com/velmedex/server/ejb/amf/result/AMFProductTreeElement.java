// Stand-in for the publishing server: one element of the product tree
package com.velmedex.server.ejb.amf.result;

public class AMFProductTreeElement {
    private String changesDescription;
    private String classID;
    private String docID;
    private String forceDelete;
    private String gridElementID;
    private String gridElementName;
    private String gridID;
    private String gridName;
    private String id1;
    private String id2;
    private String id3;
    private String image_url;
    private String importID;
    private Boolean isBranch;
    private String label;
    private String label2;
    private String level;
    private String masterPage;
    private String newValue;
    private String new_icon;
    private String oldValue;
    private String pageitemID;
    private String pageitemName;
    private String panelStatementID;
    private String parentStringID;
    private String pos;
    private String selected;
    private String stringID;
    private String tableName;
    private String treeTable;
    private String type;

    public String getChangesDescription() { return changesDescription; }
    public void setChangesDescription(String changesDescription) { this.changesDescription = changesDescription; }
    public String getClassID() { return classID; }
    public void setClassID(String classID) { this.classID = classID; }
    public String getDocID() { return docID; }
    public void setDocID(String docID) { this.docID = docID; }
    public String getForceDelete() { return forceDelete; }
    public void setForceDelete(String forceDelete) { this.forceDelete = forceDelete; }
    public String getGridElementID() { return gridElementID; }
    public void setGridElementID(String gridElementID) { this.gridElementID = gridElementID; }
    public String getGridElementName() { return gridElementName; }
    public void setGridElementName(String gridElementName) { this.gridElementName = gridElementName; }
    public String getGridID() { return gridID; }
    public void setGridID(String gridID) { this.gridID = gridID; }
    public String getGridName() { return gridName; }
    public void setGridName(String gridName) { this.gridName = gridName; }
    public String getId1() { return id1; }
    public void setId1(String id1) { this.id1 = id1; }
    public String getId2() { return id2; }
    public void setId2(String id2) { this.id2 = id2; }
    public String getId3() { return id3; }
    public void setId3(String id3) { this.id3 = id3; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getImportID() { return importID; }
    public void setImportID(String importID) { this.importID = importID; }
    public Boolean getIsBranch() { return isBranch; }
    public void setIsBranch(Boolean isBranch) { this.isBranch = isBranch; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getLabel2() { return label2; }
    public void setLabel2(String label2) { this.label2 = label2; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getMasterPage() { return masterPage; }
    public void setMasterPage(String masterPage) { this.masterPage = masterPage; }
    public String getNewValue() { return newValue; }
    public void setNewValue(String newValue) { this.newValue = newValue; }
    public String getNew_icon() { return new_icon; }
    public void setNew_icon(String new_icon) { this.new_icon = new_icon; }
    public String getOldValue() { return oldValue; }
    public void setOldValue(String oldValue) { this.oldValue = oldValue; }
    public String getPageitemID() { return pageitemID; }
    public void setPageitemID(String pageitemID) { this.pageitemID = pageitemID; }
    public String getPageitemName() { return pageitemName; }
    public void setPageitemName(String pageitemName) { this.pageitemName = pageitemName; }
    public String getPanelStatementID() { return panelStatementID; }
    public void setPanelStatementID(String panelStatementID) { this.panelStatementID = panelStatementID; }
    public String getParentStringID() { return parentStringID; }
    public void setParentStringID(String parentStringID) { this.parentStringID = parentStringID; }
    public String getPos() { return pos; }
    public void setPos(String pos) { this.pos = pos; }
    public String getSelected() { return selected; }
    public void setSelected(String selected) { this.selected = selected; }
    public String getStringID() { return stringID; }
    public void setStringID(String stringID) { this.stringID = stringID; }
    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getTreeTable() { return treeTable; }
    public void setTreeTable(String treeTable) { this.treeTable = treeTable; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
