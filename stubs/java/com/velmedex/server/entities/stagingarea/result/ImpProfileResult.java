// Stand-in for the publishing server: an import profile
package com.velmedex.server.entities.stagingarea.result;

public class ImpProfileResult {
    private String clientId;
    private String clientLabel;
    private String createdby;
    private String createdon;
    private String dataSourceId;
    private String dataSourceName;
    private String description;
    private String fileName;
    private String id;
    private String impCountry;
    private String impDependentTask;
    private String impDescription;
    private String impLanguage;
    private String impStartImm;
    private String importMethodId;
    private String importMethodName;
    private String label;
    private Integer sort;
    private String startDate;
    private String startTime;
    private String status;
    private String targetDataSourceId;
    private String targetSourceName;
    private String taskName;
    private String updatedby;
    private String updatedon;

    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public String getClientLabel() { return clientLabel; }
    public void setClientLabel(String clientLabel) { this.clientLabel = clientLabel; }
    public String getCreatedby() { return createdby; }
    public void setCreatedby(String createdby) { this.createdby = createdby; }
    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public String getDataSourceId() { return dataSourceId; }
    public void setDataSourceId(String dataSourceId) { this.dataSourceId = dataSourceId; }
    public String getDataSourceName() { return dataSourceName; }
    public void setDataSourceName(String dataSourceName) { this.dataSourceName = dataSourceName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImpCountry() { return impCountry; }
    public void setImpCountry(String impCountry) { this.impCountry = impCountry; }
    public String getImpDependentTask() { return impDependentTask; }
    public void setImpDependentTask(String impDependentTask) { this.impDependentTask = impDependentTask; }
    public String getImpDescription() { return impDescription; }
    public void setImpDescription(String impDescription) { this.impDescription = impDescription; }
    public String getImpLanguage() { return impLanguage; }
    public void setImpLanguage(String impLanguage) { this.impLanguage = impLanguage; }
    public String getImpStartImm() { return impStartImm; }
    public void setImpStartImm(String impStartImm) { this.impStartImm = impStartImm; }
    public String getImportMethodId() { return importMethodId; }
    public void setImportMethodId(String importMethodId) { this.importMethodId = importMethodId; }
    public String getImportMethodName() { return importMethodName; }
    public void setImportMethodName(String importMethodName) { this.importMethodName = importMethodName; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getTargetDataSourceId() { return targetDataSourceId; }
    public void setTargetDataSourceId(String targetDataSourceId) { this.targetDataSourceId = targetDataSourceId; }
    public String getTargetSourceName() { return targetSourceName; }
    public void setTargetSourceName(String targetSourceName) { this.targetSourceName = targetSourceName; }
    public String getTaskName() { return taskName; }
    public void setTaskName(String taskName) { this.taskName = taskName; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
}
