// Stand-in for the publishing server: the data of a todo to save (setters chain)
package com.velmedex.server.entities.data;

import java.util.HashMap;

public class TodoModelData {
    private int assignPubRights;
    private int automaticGenerateTodo;
    private int defaultDurationType;
    private String defaultDurationValue;
    private String description;
    private String emailsend;
    private String emailsubject;
    private String emailtext;
    private Boolean finishSet;
    private Boolean firstTodo;
    private int generateTodo;
    private String id;
    private Boolean lastTodo;
    private HashMap<String, String> methodParameters;
    private String name;
    private String nextActionOnBusinessError;
    private String nextActionOnSuccessId;
    private String nextActionOnTechnicalId;
    private String nextProcessId;
    private String personId;
    private Integer priority;
    private int repeatAfterMinutes;
    private boolean serverJob;
    private String serverJobExecutionDatetime;
    private int serverJobExecutionType;
    private String serverJobLabel;
    private String serverJobName;
    private int todoType;

    public static TodoModelData newInstance() {
        return new TodoModelData();
    }

    public int getAssignPubRights() { return assignPubRights; }
    public TodoModelData setAssignPubRights(int assignPubRights) { this.assignPubRights = assignPubRights; return this; }
    public int getAutomaticGenerateTodo() { return automaticGenerateTodo; }
    public TodoModelData setAutomaticGenerateTodo(int automaticGenerateTodo) { this.automaticGenerateTodo = automaticGenerateTodo; return this; }
    public int getDefaultDurationType() { return defaultDurationType; }
    public TodoModelData setDefaultDurationType(int defaultDurationType) { this.defaultDurationType = defaultDurationType; return this; }
    public String getDefaultDurationValue() { return defaultDurationValue; }
    public TodoModelData setDefaultDurationValue(String defaultDurationValue) { this.defaultDurationValue = defaultDurationValue; return this; }
    public String getDescription() { return description; }
    public TodoModelData setDescription(String description) { this.description = description; return this; }
    public String getEmailsend() { return emailsend; }
    public TodoModelData setEmailsend(String emailsend) { this.emailsend = emailsend; return this; }
    public String getEmailsubject() { return emailsubject; }
    public TodoModelData setEmailsubject(String emailsubject) { this.emailsubject = emailsubject; return this; }
    public String getEmailtext() { return emailtext; }
    public TodoModelData setEmailtext(String emailtext) { this.emailtext = emailtext; return this; }
    public Boolean getFinishSet() { return finishSet; }
    public TodoModelData setFinishSet(Boolean finishSet) { this.finishSet = finishSet; return this; }
    public Boolean getFirstTodo() { return firstTodo; }
    public TodoModelData setFirstTodo(Boolean firstTodo) { this.firstTodo = firstTodo; return this; }
    public int getGenerateTodo() { return generateTodo; }
    public TodoModelData setGenerateTodo(int generateTodo) { this.generateTodo = generateTodo; return this; }
    public String getId() { return id; }
    public TodoModelData setId(String id) { this.id = id; return this; }
    public Boolean getLastTodo() { return lastTodo; }
    public TodoModelData setLastTodo(Boolean lastTodo) { this.lastTodo = lastTodo; return this; }
    public HashMap<String, String> getMethodParameters() { return methodParameters; }
    public TodoModelData setMethodParameters(HashMap<String, String> methodParameters) { this.methodParameters = methodParameters; return this; }
    public String getName() { return name; }
    public TodoModelData setName(String name) { this.name = name; return this; }
    public String getNextActionOnBusinessError() { return nextActionOnBusinessError; }
    public TodoModelData setNextActionOnBusinessError(String nextActionOnBusinessError) { this.nextActionOnBusinessError = nextActionOnBusinessError; return this; }
    public String getNextActionOnSuccessId() { return nextActionOnSuccessId; }
    public TodoModelData setNextActionOnSuccessId(String nextActionOnSuccessId) { this.nextActionOnSuccessId = nextActionOnSuccessId; return this; }
    public String getNextActionOnTechnicalId() { return nextActionOnTechnicalId; }
    public TodoModelData setNextActionOnTechnicalId(String nextActionOnTechnicalId) { this.nextActionOnTechnicalId = nextActionOnTechnicalId; return this; }
    public String getNextProcessId() { return nextProcessId; }
    public TodoModelData setNextProcessId(String nextProcessId) { this.nextProcessId = nextProcessId; return this; }
    public String getPersonId() { return personId; }
    public TodoModelData setPersonId(String personId) { this.personId = personId; return this; }
    public Integer getPriority() { return priority; }
    public TodoModelData setPriority(Integer priority) { this.priority = priority; return this; }
    public int getRepeatAfterMinutes() { return repeatAfterMinutes; }
    public TodoModelData setRepeatAfterMinutes(int repeatAfterMinutes) { this.repeatAfterMinutes = repeatAfterMinutes; return this; }
    public boolean isServerJob() { return serverJob; }
    public TodoModelData setServerJob(boolean serverJob) { this.serverJob = serverJob; return this; }
    public String getServerJobExecutionDatetime() { return serverJobExecutionDatetime; }
    public TodoModelData setServerJobExecutionDatetime(String serverJobExecutionDatetime) { this.serverJobExecutionDatetime = serverJobExecutionDatetime; return this; }
    public int getServerJobExecutionType() { return serverJobExecutionType; }
    public TodoModelData setServerJobExecutionType(int serverJobExecutionType) { this.serverJobExecutionType = serverJobExecutionType; return this; }
    public String getServerJobLabel() { return serverJobLabel; }
    public TodoModelData setServerJobLabel(String serverJobLabel) { this.serverJobLabel = serverJobLabel; return this; }
    public String getServerJobName() { return serverJobName; }
    public TodoModelData setServerJobName(String serverJobName) { this.serverJobName = serverJobName; return this; }
    public int getTodoType() { return todoType; }
    public TodoModelData setTodoType(int todoType) { this.todoType = todoType; return this; }
}
