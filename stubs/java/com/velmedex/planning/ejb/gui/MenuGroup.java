// Stand-in for the publishing server: one group of the planner menu configuration
package com.velmedex.planning.ejb.gui;

import java.util.List;

public class MenuGroup {
    private String icon;
    private String identifier;
    private List<Menu> menus;
    private String right;
    private int sort;
    private String translation;
    private Boolean visible;

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public List<Menu> getMenus() { return menus; }
    public void setMenus(List<Menu> menus) { this.menus = menus; }
    public String getRight() { return right; }
    public void setRight(String right) { this.right = right; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public String getTranslation() { return translation; }
    public void setTranslation(String translation) { this.translation = translation; }
    public Boolean isVisible() { return visible; }
    public void setVisible(Boolean visible) { this.visible = visible; }
}
