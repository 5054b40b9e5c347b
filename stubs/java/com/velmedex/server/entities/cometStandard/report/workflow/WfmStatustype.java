// Stand-in for the publishing server: a workflow status type
package com.velmedex.server.entities.cometStandard.report.workflow;

public class WfmStatustype {
    private String groupName;
    private String id;
    private String keynameOfEntity;
    private String name;
    private int notShowInStatusOverView;
    private String shortName;
    private String statustype;

    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getKeynameOfEntity() { return keynameOfEntity; }
    public void setKeynameOfEntity(String keynameOfEntity) { this.keynameOfEntity = keynameOfEntity; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getNotShowInStatusOverView() { return notShowInStatusOverView; }
    public void setNotShowInStatusOverView(int notShowInStatusOverView) { this.notShowInStatusOverView = notShowInStatusOverView; }
    public String getShortName() { return shortName; }
    public void setShortName(String shortName) { this.shortName = shortName; }
    public String getStatustype() { return statustype; }
    public void setStatustype(String statustype) { this.statustype = statustype; }
}
