// Stand-in for the publishing server: one choice of a GUI parameter
package com.velmedex.server.entities.results;

public class GuiParameterComboBoxItem {
    private String id;
    private String label;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}
