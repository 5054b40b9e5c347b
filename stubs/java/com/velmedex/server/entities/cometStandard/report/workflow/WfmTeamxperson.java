// Stand-in for the publishing server: a person in a team
package com.velmedex.server.entities.cometStandard.report.workflow;

public class WfmTeamxperson {
    private String teamId;

    public String getTeamId() { return teamId; }
    public void setTeamId(String teamId) { this.teamId = teamId; }
}
