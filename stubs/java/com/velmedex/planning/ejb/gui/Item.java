// Stand-in for the publishing server: one item of the planner context menu
package com.velmedex.planning.ejb.gui;

import java.util.List;

public class Item {
    private String icon;
    private String identifier;
    private String pluginName;
    private List<Range> ranges;
    private List<Role> roles;
    private String translation;

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public String getPluginName() { return pluginName; }
    public void setPluginName(String pluginName) { this.pluginName = pluginName; }
    public List<Range> getRanges() { return ranges; }
    public void setRanges(List<Range> ranges) { this.ranges = ranges; }
    public List<Role> getRoles() { return roles; }
    public void setRoles(List<Role> roles) { this.roles = roles; }
    public String getTranslation() { return translation; }
    public void setTranslation(String translation) { this.translation = translation; }
}
