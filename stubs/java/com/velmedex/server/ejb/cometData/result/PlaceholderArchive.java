// Stand-in for the publishing server: the archive setting of one placeholder
package com.velmedex.server.ejb.cometData.result;

public class PlaceholderArchive {
    private String className;
    private String desciption;
    private String placeholderID;
    private String placeholderName;
    private String type;
    private boolean active;

    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getDesciption() { return desciption; }
    public void setDesciption(String desciption) { this.desciption = desciption; }
    public String getPlaceholderID() { return placeholderID; }
    public void setPlaceholderID(String placeholderID) { this.placeholderID = placeholderID; }
    public String getPlaceholderName() { return placeholderName; }
    public void setPlaceholderName(String placeholderName) { this.placeholderName = placeholderName; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
}
