// Stand-in for the publishing server: one task (todo of a work item) found by the task search
package com.velmedex.cas.server.standarddb;

public class TaskResult {
    private String actionId;
    private String description;
    private String endDate;
    private String finishedDate;
    private String objectId;
    private String objectName;
    private String objectType;
    private String parentPublicationName;
    private String publicationName;
    private String startDate;
    private String taskId;
    private String taskName;
    private TaskStatus taskStatus;
    private String workitemxtodoId;
    private Boolean serverJob;

    public String getActionId() { return actionId; }
    public void setActionId(String actionId) { this.actionId = actionId; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public String getFinishedDate() { return finishedDate; }
    public void setFinishedDate(String finishedDate) { this.finishedDate = finishedDate; }
    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public String getObjectType() { return objectType; }
    public void setObjectType(String objectType) { this.objectType = objectType; }
    public String getParentPublicationName() { return parentPublicationName; }
    public void setParentPublicationName(String parentPublicationName) { this.parentPublicationName = parentPublicationName; }
    public String getPublicationName() { return publicationName; }
    public void setPublicationName(String publicationName) { this.publicationName = publicationName; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public String getTaskName() { return taskName; }
    public void setTaskName(String taskName) { this.taskName = taskName; }
    public TaskStatus getTaskStatus() { return taskStatus; }
    public void setTaskStatus(TaskStatus taskStatus) { this.taskStatus = taskStatus; }
    public String getWorkitemxtodoId() { return workitemxtodoId; }
    public void setWorkitemxtodoId(String workitemxtodoId) { this.workitemxtodoId = workitemxtodoId; }
    public Boolean isServerJob() { return serverJob; }
    public void setServerJob(Boolean serverJob) { this.serverJob = serverJob; }

    /** The traffic light of a task. */
    public enum TaskStatus {
        GREEN, YELLOW, RED
    }
}
