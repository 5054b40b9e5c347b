// Stand-in for the publishing server: a parameter of a server job todo
package com.velmedex.server.entities.cometStandard.report.workflow;

public class WfmServerJobParam {
    private String identifier;
    private String value;

    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
