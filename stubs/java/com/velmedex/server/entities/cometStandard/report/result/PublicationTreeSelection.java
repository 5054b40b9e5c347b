// Stand-in for the publishing server: one selected element of the publication tree
package com.velmedex.server.entities.cometStandard.report.result;

public class PublicationTreeSelection {
    private String id;
    private String label;
    private String type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
