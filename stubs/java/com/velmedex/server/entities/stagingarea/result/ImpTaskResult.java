// Stand-in for the publishing server: an import task
package com.velmedex.server.entities.stagingarea.result;

public class ImpTaskResult {
    private String createdby;
    private String createdon;
    private String dataSourceId;
    private String fileName;
    private String id;
    private Integer sort;
    private String status;
    private String targetSourceId;
    private String taskName;
    private String updatedby;
    private String updatedon;

    public String getCreatedby() { return createdby; }
    public void setCreatedby(String createdby) { this.createdby = createdby; }
    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public String getDataSourceId() { return dataSourceId; }
    public void setDataSourceId(String dataSourceId) { this.dataSourceId = dataSourceId; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getTargetSourceId() { return targetSourceId; }
    public void setTargetSourceId(String targetSourceId) { this.targetSourceId = targetSourceId; }
    public String getTaskName() { return taskName; }
    public void setTaskName(String taskName) { this.taskName = taskName; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
}
