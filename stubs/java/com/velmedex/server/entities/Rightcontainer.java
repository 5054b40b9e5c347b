// Stand-in for the publishing server: a container (group) of access rights
package com.velmedex.server.entities;

public class Rightcontainer {
    private String id;
    private String label;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}
