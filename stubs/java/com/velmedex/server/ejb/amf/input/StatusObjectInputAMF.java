// Stand-in for the publishing server: the object whose status is asked for (key name, key name of object, object id)
package com.velmedex.server.ejb.amf.input;

public class StatusObjectInputAMF {
    private String keyname;
    private String keynameOfObject;
    private String objectID;

    public String getKeyname() { return keyname; }
    public void setKeyname(String keyname) { this.keyname = keyname; }
    public String getKeynameOfObject() { return keynameOfObject; }
    public void setKeynameOfObject(String keynameOfObject) { this.keynameOfObject = keynameOfObject; }
    public String getObjectID() { return objectID; }
    public void setObjectID(String objectID) { this.objectID = objectID; }
}
