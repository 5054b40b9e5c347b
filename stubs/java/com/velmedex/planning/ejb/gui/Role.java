// Stand-in for the publishing server: a role allowed to use a context menu item
package com.velmedex.planning.ejb.gui;

public class Role {
    private String roleName;

    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
}
