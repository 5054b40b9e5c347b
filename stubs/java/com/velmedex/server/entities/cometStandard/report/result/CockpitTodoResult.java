// Stand-in for the publishing server: one todo of the todo cockpit
package com.velmedex.server.entities.cometStandard.report.result;

public class CockpitTodoResult {
    private String actionId;
    private String actionName;
    private String description;
    private String finishedDate;
    private String id;
    private String objectId;
    private String objectName;
    private String objectType;
    private String parentPublicationName;
    private String personId;
    private String personName;
    private String rootPublicationName;
    private String startDate;
    private String statusId;
    private String statusName;
    private String targetDate;
    private String teamId;
    private String toDoId;
    private String todoName;
    private String todoStatusColor;
    private Boolean serverJob;

    public String getActionId() { return actionId; }
    public void setActionId(String actionId) { this.actionId = actionId; }
    public String getActionName() { return actionName; }
    public void setActionName(String actionName) { this.actionName = actionName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getFinishedDate() { return finishedDate; }
    public void setFinishedDate(String finishedDate) { this.finishedDate = finishedDate; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public String getObjectType() { return objectType; }
    public void setObjectType(String objectType) { this.objectType = objectType; }
    public String getParentPublicationName() { return parentPublicationName; }
    public void setParentPublicationName(String parentPublicationName) { this.parentPublicationName = parentPublicationName; }
    public String getPersonId() { return personId; }
    public void setPersonId(String personId) { this.personId = personId; }
    public String getPersonName() { return personName; }
    public void setPersonName(String personName) { this.personName = personName; }
    public String getRootPublicationName() { return rootPublicationName; }
    public void setRootPublicationName(String rootPublicationName) { this.rootPublicationName = rootPublicationName; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getStatusId() { return statusId; }
    public void setStatusId(String statusId) { this.statusId = statusId; }
    public String getStatusName() { return statusName; }
    public void setStatusName(String statusName) { this.statusName = statusName; }
    public String getTargetDate() { return targetDate; }
    public void setTargetDate(String targetDate) { this.targetDate = targetDate; }
    public String getTeamId() { return teamId; }
    public void setTeamId(String teamId) { this.teamId = teamId; }
    public String getToDoId() { return toDoId; }
    public void setToDoId(String toDoId) { this.toDoId = toDoId; }
    public String getTodoName() { return todoName; }
    public void setTodoName(String todoName) { this.todoName = todoName; }
    public String getTodoStatusColor() { return todoStatusColor; }
    public void setTodoStatusColor(String todoStatusColor) { this.todoStatusColor = todoStatusColor; }
    public Boolean isServerJob() { return serverJob; }
    public void setServerJob(Boolean serverJob) { this.serverJob = serverJob; }
}
