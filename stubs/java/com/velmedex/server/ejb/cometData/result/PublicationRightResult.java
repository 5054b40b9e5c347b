// Stand-in for the publishing server: the rights of a person or team on a publication
package com.velmedex.server.ejb.cometData.result;

public class PublicationRightResult {
    private String personID;
    private String teamID;
    private Boolean delete;
    private Boolean read;
    private Boolean workflow;
    private Boolean write;

    public String getPersonID() { return personID; }
    public void setPersonID(String personID) { this.personID = personID; }
    public String getTeamID() { return teamID; }
    public void setTeamID(String teamID) { this.teamID = teamID; }
    public Boolean isDelete() { return delete; }
    public void setDelete(Boolean delete) { this.delete = delete; }
    public Boolean isRead() { return read; }
    public void setRead(Boolean read) { this.read = read; }
    public Boolean isWorkflow() { return workflow; }
    public void setWorkflow(Boolean workflow) { this.workflow = workflow; }
    public Boolean isWrite() { return write; }
    public void setWrite(Boolean write) { this.write = write; }
}
