// Stand-in for the publishing server: a team
package com.velmedex.server.entities.cometStandard.report.workflow;

public class WfmTeam {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
