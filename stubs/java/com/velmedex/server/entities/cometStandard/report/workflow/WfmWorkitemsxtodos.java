// Stand-in for the publishing server: a todo of a work item (a task in progress)
package com.velmedex.server.entities.cometStandard.report.workflow;

public class WfmWorkitemsxtodos {
    private String actionId;
    private String description;
    private String emailText;
    private String enddate;
    private String finisheddate;
    private String id;
    private String objectId;
    private String objectType;
    private String objecttype;
    private String personId;
    private String setId;
    private String startdate;
    private String todoId;
    private String workitemId;

    public String getActionId() { return actionId; }
    public void setActionId(String actionId) { this.actionId = actionId; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getEmailText() { return emailText; }
    public void setEmailText(String emailText) { this.emailText = emailText; }
    public String getEnddate() { return enddate; }
    public void setEnddate(String enddate) { this.enddate = enddate; }
    public String getFinisheddate() { return finisheddate; }
    public void setFinisheddate(String finisheddate) { this.finisheddate = finisheddate; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }
    public String getObjectType() { return objectType; }
    public void setObjectType(String objectType) { this.objectType = objectType; }
    public String getObjecttype() { return objecttype; }
    public void setObjecttype(String objecttype) { this.objecttype = objecttype; }
    public String getPersonId() { return personId; }
    public void setPersonId(String personId) { this.personId = personId; }
    public String getSetId() { return setId; }
    public void setSetId(String setId) { this.setId = setId; }
    public String getStartdate() { return startdate; }
    public void setStartdate(String startdate) { this.startdate = startdate; }
    public String getTodoId() { return todoId; }
    public void setTodoId(String todoId) { this.todoId = todoId; }
    public String getWorkitemId() { return workitemId; }
    public void setWorkitemId(String workitemId) { this.workitemId = workitemId; }
}
