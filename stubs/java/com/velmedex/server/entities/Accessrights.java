// Stand-in for the publishing server: an access right
package com.velmedex.server.entities;

public class Accessrights {
    private String description;
    private String keyname;
    private String label;
    private String ranges;

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getKeyname() { return keyname; }
    public void setKeyname(String keyname) { this.keyname = keyname; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getRanges() { return ranges; }
    public void setRanges(String ranges) { this.ranges = ranges; }
}
