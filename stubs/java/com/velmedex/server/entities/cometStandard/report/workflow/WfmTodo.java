// Stand-in for the publishing server: a todo (task definition) of a workflow process
package com.velmedex.server.entities.cometStandard.report.workflow;

public class WfmTodo {
    private Integer assignPubRights;
    private Integer automaticGenerateTodo;
    private Integer defaultDurationType;
    private String defaultDurationValue;
    private String description;
    private Integer emailsend;
    private String emailsubject;
    private String emailtext;
    private String fatherId;
    private Integer finishSet;
    private Integer firstTodo;
    private Integer generateTodo;
    private String id;
    private Integer lastTodo;
    private String name;
    private String nextProcessId;
    private String personId;
    private Integer priority;
    private String processId;
    private String prozessId;
    private Integer repeatAfterMinutes;
    private String serverJobExecutionDatetime;
    private Integer serverJobExecutionType;
    private String serverJobName;
    private String teamId;
    private Integer todoType;

    public Integer getAssignPubRights() { return assignPubRights; }
    public void setAssignPubRights(Integer assignPubRights) { this.assignPubRights = assignPubRights; }
    public Integer getAutomaticGenerateTodo() { return automaticGenerateTodo; }
    public void setAutomaticGenerateTodo(Integer automaticGenerateTodo) { this.automaticGenerateTodo = automaticGenerateTodo; }
    public Integer getDefaultDurationType() { return defaultDurationType; }
    public void setDefaultDurationType(Integer defaultDurationType) { this.defaultDurationType = defaultDurationType; }
    public String getDefaultDurationValue() { return defaultDurationValue; }
    public void setDefaultDurationValue(String defaultDurationValue) { this.defaultDurationValue = defaultDurationValue; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Integer getEmailsend() { return emailsend; }
    public void setEmailsend(Integer emailsend) { this.emailsend = emailsend; }
    public String getEmailsubject() { return emailsubject; }
    public void setEmailsubject(String emailsubject) { this.emailsubject = emailsubject; }
    public String getEmailtext() { return emailtext; }
    public void setEmailtext(String emailtext) { this.emailtext = emailtext; }
    public String getFatherId() { return fatherId; }
    public void setFatherId(String fatherId) { this.fatherId = fatherId; }
    public Integer getFinishSet() { return finishSet; }
    public void setFinishSet(Integer finishSet) { this.finishSet = finishSet; }
    public Integer getFirstTodo() { return firstTodo; }
    public void setFirstTodo(Integer firstTodo) { this.firstTodo = firstTodo; }
    public Integer getGenerateTodo() { return generateTodo; }
    public void setGenerateTodo(Integer generateTodo) { this.generateTodo = generateTodo; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Integer getLastTodo() { return lastTodo; }
    public void setLastTodo(Integer lastTodo) { this.lastTodo = lastTodo; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNextProcessId() { return nextProcessId; }
    public void setNextProcessId(String nextProcessId) { this.nextProcessId = nextProcessId; }
    public String getPersonId() { return personId; }
    public void setPersonId(String personId) { this.personId = personId; }
    public Integer getPriority() { return priority; }
    public void setPriority(Integer priority) { this.priority = priority; }
    public String getProcessId() { return processId; }
    public void setProcessId(String processId) { this.processId = processId; }
    public String getProzessId() { return prozessId; }
    public void setProzessId(String prozessId) { this.prozessId = prozessId; }
    public Integer getRepeatAfterMinutes() { return repeatAfterMinutes; }
    public void setRepeatAfterMinutes(Integer repeatAfterMinutes) { this.repeatAfterMinutes = repeatAfterMinutes; }
    public String getServerJobExecutionDatetime() { return serverJobExecutionDatetime; }
    public void setServerJobExecutionDatetime(String serverJobExecutionDatetime) { this.serverJobExecutionDatetime = serverJobExecutionDatetime; }
    public Integer getServerJobExecutionType() { return serverJobExecutionType; }
    public void setServerJobExecutionType(Integer serverJobExecutionType) { this.serverJobExecutionType = serverJobExecutionType; }
    public String getServerJobName() { return serverJobName; }
    public void setServerJobName(String serverJobName) { this.serverJobName = serverJobName; }
    public String getTeamId() { return teamId; }
    public void setTeamId(String teamId) { this.teamId = teamId; }
    public Integer getTodoType() { return todoType; }
    public void setTodoType(Integer todoType) { this.todoType = todoType; }
}
