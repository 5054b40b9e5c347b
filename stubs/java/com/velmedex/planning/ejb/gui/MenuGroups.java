// Stand-in for the publishing server: the planner menu configuration (its groups)
package com.velmedex.planning.ejb.gui;

import java.util.List;

public class MenuGroups {
    private List<MenuGroup> groups;

    public List<MenuGroup> getGroups() { return groups; }
    public void setGroups(List<MenuGroup> groups) { this.groups = groups; }
}
