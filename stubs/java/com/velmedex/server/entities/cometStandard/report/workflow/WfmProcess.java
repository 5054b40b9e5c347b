// Stand-in for the publishing server: a workflow process
package com.velmedex.server.entities.cometStandard.report.workflow;

public class WfmProcess {
    private String description;
    private String id;
    private String name;
    private Integer priority;
    private Integer sort;
    private String type;

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer getPriority() { return priority; }
    public void setPriority(Integer priority) { this.priority = priority; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
