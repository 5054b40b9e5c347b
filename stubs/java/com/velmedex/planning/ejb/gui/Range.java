// Stand-in for the publishing server: an object range (publication, document, spread) of a context menu item
package com.velmedex.planning.ejb.gui;

public class Range {
    private String multi;
    private String value;

    public String getMulti() { return multi; }
    public void setMulti(String multi) { this.multi = multi; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
