// Stand-in for the publishing server: the status of one object
package com.velmedex.server.ejb.amf.result;

public class StatusObjectlistAMF {
    private String id;
    private String keyname;
    private String label;
    private String objectID;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getKeyname() { return keyname; }
    public void setKeyname(String keyname) { this.keyname = keyname; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getObjectID() { return objectID; }
    public void setObjectID(String objectID) { this.objectID = objectID; }
}
