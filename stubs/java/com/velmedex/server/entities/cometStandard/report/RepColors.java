// Stand-in for the publishing server: a color
package com.velmedex.server.entities.cometStandard.report;

public class RepColors {
    private Integer blue;
    private String cssName;
    private Integer green;
    private String id;
    private String name;
    private String name2;
    private Integer red;

    public Integer getBlue() { return blue; }
    public void setBlue(Integer blue) { this.blue = blue; }
    public String getCssName() { return cssName; }
    public void setCssName(String cssName) { this.cssName = cssName; }
    public Integer getGreen() { return green; }
    public void setGreen(Integer green) { this.green = green; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getName2() { return name2; }
    public void setName2(String name2) { this.name2 = name2; }
    public Integer getRed() { return red; }
    public void setRed(Integer red) { this.red = red; }
}
