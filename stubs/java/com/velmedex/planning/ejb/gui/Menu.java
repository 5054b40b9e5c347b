// Stand-in for the publishing server: one menu of a menu group in the planner menu configuration
package com.velmedex.planning.ejb.gui;

public class Menu {
    private String app;
    private String configname;
    private String content;
    private String icon;
    private String identifier;
    private String right;
    private Integer sort;
    private String translation;
    private Boolean visible;

    public String getApp() { return app; }
    public void setApp(String app) { this.app = app; }
    public String getConfigname() { return configname; }
    public void setConfigname(String configname) { this.configname = configname; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public String getRight() { return right; }
    public void setRight(String right) { this.right = right; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public String getTranslation() { return translation; }
    public void setTranslation(String translation) { this.translation = translation; }
    public Boolean isVisible() { return visible; }
    public void setVisible(Boolean visible) { this.visible = visible; }
}
