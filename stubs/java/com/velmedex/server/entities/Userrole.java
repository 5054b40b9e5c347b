// Stand-in for the publishing server: a user role
package com.velmedex.server.entities;

public class Userrole {
    private String label;
    private String name;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
