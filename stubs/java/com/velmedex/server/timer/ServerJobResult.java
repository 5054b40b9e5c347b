// Stand-in for the publishing server: a server job (scheduled or queued work)
package com.velmedex.server.timer;

import java.util.Date;
import java.util.List;

public class ServerJobResult {
    private Boolean cycle;
    private String dataBaseName;
    private String documentID;
    private String documentLabel;
    private String documentName;
    private String documentPath;
    private List<String> documentsList;
    private String jndiName;
    private String loginName;
    private String name;
    private Boolean parallel;
    private Integer priority;
    private Date rawDatetimeShedule;
    private String scriptID;
    private String scriptName;
    private List<String> selectionList;
    private String timeShedule;
    private String type;
    private String uid;
    private String workerStatus;
    private String workflowJobObjectType;
    private String qName;

    public Boolean getCycle() { return cycle; }
    public void setCycle(Boolean cycle) { this.cycle = cycle; }
    public String getDataBaseName() { return dataBaseName; }
    public void setDataBaseName(String dataBaseName) { this.dataBaseName = dataBaseName; }
    public String getDocumentID() { return documentID; }
    public void setDocumentID(String documentID) { this.documentID = documentID; }
    public String getDocumentLabel() { return documentLabel; }
    public void setDocumentLabel(String documentLabel) { this.documentLabel = documentLabel; }
    public String getDocumentName() { return documentName; }
    public void setDocumentName(String documentName) { this.documentName = documentName; }
    public String getDocumentPath() { return documentPath; }
    public void setDocumentPath(String documentPath) { this.documentPath = documentPath; }
    public List<String> getDocumentsList() { return documentsList; }
    public void setDocumentsList(List<String> documentsList) { this.documentsList = documentsList; }
    public String getJndiName() { return jndiName; }
    public void setJndiName(String jndiName) { this.jndiName = jndiName; }
    public String getLoginName() { return loginName; }
    public void setLoginName(String loginName) { this.loginName = loginName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Boolean getParallel() { return parallel; }
    public void setParallel(Boolean parallel) { this.parallel = parallel; }
    public Integer getPriority() { return priority; }
    public void setPriority(Integer priority) { this.priority = priority; }
    public Date getRawDatetimeShedule() { return rawDatetimeShedule; }
    public void setRawDatetimeShedule(Date rawDatetimeShedule) { this.rawDatetimeShedule = rawDatetimeShedule; }
    public String getScriptID() { return scriptID; }
    public void setScriptID(String scriptID) { this.scriptID = scriptID; }
    public String getScriptName() { return scriptName; }
    public void setScriptName(String scriptName) { this.scriptName = scriptName; }
    public List<String> getSelectionList() { return selectionList; }
    public void setSelectionList(List<String> selectionList) { this.selectionList = selectionList; }
    public String getTimeShedule() { return timeShedule; }
    public void setTimeShedule(String timeShedule) { this.timeShedule = timeShedule; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUID() { return uid; }
    public void setUID(String uid) { this.uid = uid; }
    public String getWorkerStatus() { return workerStatus; }
    public void setWorkerStatus(String workerStatus) { this.workerStatus = workerStatus; }
    public String getWorkflowJobObjectType() { return workflowJobObjectType; }
    public void setWorkflowJobObjectType(String workflowJobObjectType) { this.workflowJobObjectType = workflowJobObjectType; }
    public String getqName() { return qName; }
    public void setqName(String qName) { this.qName = qName; }
}
