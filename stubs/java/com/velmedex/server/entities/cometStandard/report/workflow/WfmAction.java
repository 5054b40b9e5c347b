// Stand-in for the publishing server: a workflow action
package com.velmedex.server.entities.cometStandard.report.workflow;

public class WfmAction {
    private String id;
    private String name;
    private String nextActionId;
    private String nextTodoId;
    private String objectStatus;
    private String prevAction;
    private Integer serverJobActionType;
    private String todoId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNextActionId() { return nextActionId; }
    public void setNextActionId(String nextActionId) { this.nextActionId = nextActionId; }
    public String getNextTodoId() { return nextTodoId; }
    public void setNextTodoId(String nextTodoId) { this.nextTodoId = nextTodoId; }
    public String getObjectStatus() { return objectStatus; }
    public void setObjectStatus(String objectStatus) { this.objectStatus = objectStatus; }
    public String getPrevAction() { return prevAction; }
    public void setPrevAction(String prevAction) { this.prevAction = prevAction; }
    public Integer getServerJobActionType() { return serverJobActionType; }
    public void setServerJobActionType(Integer serverJobActionType) { this.serverJobActionType = serverJobActionType; }
    public String getTodoId() { return todoId; }
    public void setTodoId(String todoId) { this.todoId = todoId; }
}
