// Stand-in for the publishing server: one entry of the recycle bin
package com.velmedex.server.ejb.cometData.result;

public class DeletedPublicationResult {
    private String id;
    private String label;
    private String label2;
    private String nodeType;
    private String parentID;
    private String parentPath;
    private boolean exist;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getLabel2() { return label2; }
    public void setLabel2(String label2) { this.label2 = label2; }
    public String getNodeType() { return nodeType; }
    public void setNodeType(String nodeType) { this.nodeType = nodeType; }
    public String getParentID() { return parentID; }
    public void setParentID(String parentID) { this.parentID = parentID; }
    public String getParentPath() { return parentPath; }
    public void setParentPath(String parentPath) { this.parentPath = parentPath; }
    public boolean isExist() { return exist; }
    public void setExist(boolean exist) { this.exist = exist; }
}
