// Stand-in for the publishing server: the filter of the detailed document search
package com.velmedex.server.ejb.cometData;

public class DetailSearchDocumentFilter {
    private String documentIds;
    private String documentName;
    private boolean excludedStatus1;
    private boolean excludedStatus2;
    private boolean excludedStatus3;
    private boolean excludedStatus4;
    private boolean or;
    private String param1;
    private String param1Value1;
    private String param1Value2;
    private String param1Value3;
    private String param2;
    private String param2Value1;
    private String param2Value2;
    private String param2Value3;
    private String param3;
    private String param3Value1;
    private String param3Value2;
    private String param3Value3;
    private String param4;
    private String param4Value1;
    private String param4Value2;
    private String param4Value3;
    private String process1Id;
    private String process2Id;
    private String process3Id;
    private String process4Id;
    private boolean recursively;
    private boolean useIDs;
    private String workflowStatusId1;
    private String workflowStatusId2;
    private String workflowStatusId3;
    private String workflowStatusId4;

    public String getDocumentIds() { return documentIds; }
    public void setDocumentIds(String documentIds) { this.documentIds = documentIds; }
    public String getDocumentName() { return documentName; }
    public void setDocumentName(String documentName) { this.documentName = documentName; }
    public boolean isExcludedStatus1() { return excludedStatus1; }
    public void setExcludedStatus1(boolean excludedStatus1) { this.excludedStatus1 = excludedStatus1; }
    public boolean isExcludedStatus2() { return excludedStatus2; }
    public void setExcludedStatus2(boolean excludedStatus2) { this.excludedStatus2 = excludedStatus2; }
    public boolean isExcludedStatus3() { return excludedStatus3; }
    public void setExcludedStatus3(boolean excludedStatus3) { this.excludedStatus3 = excludedStatus3; }
    public boolean isExcludedStatus4() { return excludedStatus4; }
    public void setExcludedStatus4(boolean excludedStatus4) { this.excludedStatus4 = excludedStatus4; }
    public boolean isOr() { return or; }
    public void setOr(boolean or) { this.or = or; }
    public String getParam1() { return param1; }
    public void setParam1(String param1) { this.param1 = param1; }
    public String getParam1Value1() { return param1Value1; }
    public void setParam1Value1(String param1Value1) { this.param1Value1 = param1Value1; }
    public String getParam1Value2() { return param1Value2; }
    public void setParam1Value2(String param1Value2) { this.param1Value2 = param1Value2; }
    public String getParam1Value3() { return param1Value3; }
    public void setParam1Value3(String param1Value3) { this.param1Value3 = param1Value3; }
    public String getParam2() { return param2; }
    public void setParam2(String param2) { this.param2 = param2; }
    public String getParam2Value1() { return param2Value1; }
    public void setParam2Value1(String param2Value1) { this.param2Value1 = param2Value1; }
    public String getParam2Value2() { return param2Value2; }
    public void setParam2Value2(String param2Value2) { this.param2Value2 = param2Value2; }
    public String getParam2Value3() { return param2Value3; }
    public void setParam2Value3(String param2Value3) { this.param2Value3 = param2Value3; }
    public String getParam3() { return param3; }
    public void setParam3(String param3) { this.param3 = param3; }
    public String getParam3Value1() { return param3Value1; }
    public void setParam3Value1(String param3Value1) { this.param3Value1 = param3Value1; }
    public String getParam3Value2() { return param3Value2; }
    public void setParam3Value2(String param3Value2) { this.param3Value2 = param3Value2; }
    public String getParam3Value3() { return param3Value3; }
    public void setParam3Value3(String param3Value3) { this.param3Value3 = param3Value3; }
    public String getParam4() { return param4; }
    public void setParam4(String param4) { this.param4 = param4; }
    public String getParam4Value1() { return param4Value1; }
    public void setParam4Value1(String param4Value1) { this.param4Value1 = param4Value1; }
    public String getParam4Value2() { return param4Value2; }
    public void setParam4Value2(String param4Value2) { this.param4Value2 = param4Value2; }
    public String getParam4Value3() { return param4Value3; }
    public void setParam4Value3(String param4Value3) { this.param4Value3 = param4Value3; }
    public String getProcess1Id() { return process1Id; }
    public void setProcess1Id(String process1Id) { this.process1Id = process1Id; }
    public String getProcess2Id() { return process2Id; }
    public void setProcess2Id(String process2Id) { this.process2Id = process2Id; }
    public String getProcess3Id() { return process3Id; }
    public void setProcess3Id(String process3Id) { this.process3Id = process3Id; }
    public String getProcess4Id() { return process4Id; }
    public void setProcess4Id(String process4Id) { this.process4Id = process4Id; }
    public boolean isRecursively() { return recursively; }
    public void setRecursively(boolean recursively) { this.recursively = recursively; }
    public boolean isUseIDs() { return useIDs; }
    public void setUseIDs(boolean useIDs) { this.useIDs = useIDs; }
    public String getWorkflowStatusId1() { return workflowStatusId1; }
    public void setWorkflowStatusId1(String workflowStatusId1) { this.workflowStatusId1 = workflowStatusId1; }
    public String getWorkflowStatusId2() { return workflowStatusId2; }
    public void setWorkflowStatusId2(String workflowStatusId2) { this.workflowStatusId2 = workflowStatusId2; }
    public String getWorkflowStatusId3() { return workflowStatusId3; }
    public void setWorkflowStatusId3(String workflowStatusId3) { this.workflowStatusId3 = workflowStatusId3; }
    public String getWorkflowStatusId4() { return workflowStatusId4; }
    public void setWorkflowStatusId4(String workflowStatusId4) { this.workflowStatusId4 = workflowStatusId4; }
}
