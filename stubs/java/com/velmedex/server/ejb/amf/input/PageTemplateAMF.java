// Stand-in for the publishing server: a page template
package com.velmedex.server.ejb.amf.input;

public class PageTemplateAMF {
    private Integer active;
    private Integer id;
    private String masterpages;
    private String name;

    public Integer getActive() { return active; }
    public void setActive(Integer active) { this.active = active; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getMasterpages() { return masterpages; }
    public void setMasterpages(String masterpages) { this.masterpages = masterpages; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
