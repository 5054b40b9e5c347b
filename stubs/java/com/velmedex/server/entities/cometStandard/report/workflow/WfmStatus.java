// Stand-in for the publishing server: a workflow status
package com.velmedex.server.entities.cometStandard.report.workflow;

public class WfmStatus {
    private String id;
    private String keynameOfEntity;
    private String name;
    private Integer sort;
    private String statustype;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getKeynameOfEntity() { return keynameOfEntity; }
    public void setKeynameOfEntity(String keynameOfEntity) { this.keynameOfEntity = keynameOfEntity; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public String getStatustype() { return statustype; }
    public void setStatustype(String statustype) { this.statustype = statustype; }
}
