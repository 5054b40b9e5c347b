// Stand-in for the publishing server: one status of the statuses definition (standin/statuses.xml)
package com.velmedex.server.ejb.xml.statuses;

import java.util.Map;

public class Status {
    private String type;
    private String defaultName;
    private String icon;
    private String id;
    private Map<String, String> langNames;
    private int sort;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDefaultName() { return defaultName; }
    public void setDefaultName(String defaultName) { this.defaultName = defaultName; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Map<String, String> getLangNames() { return langNames; }
    public void setLangNames(Map<String, String> langNames) { this.langNames = langNames; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
}
