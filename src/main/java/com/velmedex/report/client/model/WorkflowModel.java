package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

import java.util.List;

public class WorkflowModel extends BaseModelData {
	private static final long serialVersionUID = -1820041070263223837L;

	/**
	 * These fields are ordinary members rather than map properties, so get(name) and
	 * getProperties() never return them.
	 */
	private List<WfmMethodParameter> methodparameters;
	private PersonModel automaticGenerateTodoForPerson;
	/**
	 * Together with the next two fields, these links let one action point to the action that
	 * follows on success, on a business error or on a technical error, which builds a graph of
	 * WorkflowModel objects.
	 */
	private WorkflowModel nextActionOnSuccess;
	private WorkflowModel nextActionOnBusinessError;
	private WorkflowModel nextActionOnTechnical;
	
	public WorkflowModel(){
		setEmptyText();
	}
	/**
	 * For example, new WorkflowModel("7", "Check", "T") gives getId() "7", getTodoType() -1 and
	 * getProcessType() null.
	 */
	public WorkflowModel(String id, String name, String type){
		setName(name);
		setId(id);
		setType(type);
		setEmptyText();
		setTodoType(-1);
	}
	public WorkflowModel(String id, String name, String type, String processtype){
		setName(name);
		setId(id);
		setType(type);
		setProcessType(processtype);
		setEmptyText();
		setTodoType(-1);
	}
	/**
	 * This does the same as the four-argument constructor and also stores priority, which may be
	 * null.
	 */
	public WorkflowModel(String id, String name, String type, String processtype, Integer priority){
		setName(name);
		setId(id);
		setType(type);
		setProcessType(processtype);
		setEmptyText();
		setTodoType(-1);
		setPriority(priority);
	}
	
	
	public void setName(String name){
		set("name",name);
	}
	public String getName(){
		return get("name");
	}
	
	public void setType(String type){
		set("type",type);
	}
	public String getType(){
		return get("type");
	}
	
	/**
	 * The id is kept as a String under "id", and callers that compare ids must compare strings.
	 */
	public void setId(String id){
		set("id",id);
	}
	public String getId(){
		return get("id");
	}
	
	public void setFatherId(String fatherId){
		set("fatherId", fatherId);
	}
	public String getFatherId(){
		return get("fatherId");
	}
	public void setEmailsend(String emailsend){
		set("emailsend",emailsend);
	}
	public String getEmailsend(){
		return get("emailsend");
	}
	public void setEmailsubject(String emailsubject){
		set("emailsubject",emailsubject);
	}
	public String getEmailsubject(){
		return get("emailsubject");
	}
	public void setEmailtext(String emailtext){
		set("emailtext",emailtext);
	}
	public String getEmailtext(){
		return get("emailtext");
	}
	public void setDescription(String description){
		set("description",description);
	}
	public String getDescription(){
		return get("description");
	}
	public void setFatherName(String fatherName) {
		set("fatherName",fatherName);
	}
	public String getFatherName(){
		return get("fatherName");
	}
	
	public void setProcessId(String processId){
		set("processId", processId);
	}
	public String getProcessId(){
		return get("processId");
	}
	
	public void setProcessType(String processtype){
		set("processtype",processtype);
	}
	public String getProcessType(){
		return get("processtype");
	}
	
	public void setTodoId(String todoId){
		set("todoId", todoId);
	}
	public String getTodoId(){
		return get("todoId");
	}
	
	public void setPrevactionId(String prevactionId){
		set("prevactionId", prevactionId);
	}
	public String getPrevactionId(){
		return get("prevactionId");
	}
	
	public void setPrevactionName(String prevactionName){
		set("prevactionName", prevactionName);
	}
	public String getPrevactionName(){
		return get("prevactionName");
	}
	
	public void setNextActionName(String nextactionName){
		set("nextactionName", nextactionName);
	}
	public String getNextActionName(){
		return get("nextactionName");
	}
	
	public void setNextActionId(String nextactionId){
		set("nextactionId", nextactionId);
	}
	public String getNextActionId(){
		return get("nextactionId");
	}
	
	public void setTodoName(String todoName){
		set("todoName", todoName);
	}
	public String getTodoName(){
		return get("todoName");
	}
	
	public void setNextTodoId(String todoId){
		set("nextTodoId", todoId);
	}
	public String getNextTodoId(){
		return get("nextTodoId");
	}
	
	public void setNextTodoName(String todoName){
		set("nextTodoName", todoName);
	}
	public String getNextTodoName(){
		return get("nextTodoName");
	}
	
	
	public void setObjectStatus(String objectStatus){
		set("objectStatus", objectStatus);
	}
	public String getObjectStatus(){
		return get("objectStatus");
	}
	
	public void setObjectStatusName(String objectStatusName){
		set("objectStatusName", objectStatusName);
	}
	public String getObjectStatusName(){
		return get("objectStatusName");
	}
	
	/**
	 * Team id and team name use separate keys, "teamid" and "teamname", and setting one does not
	 * change the other.
	 */
	public void setTeamId(String teamID){
		set("teamid", teamID);
	}
	public String getTeamId(){
		return get("teamid");
	}
	
	/**
	 * Whatever the parameter is called, the argument is stored as the team name under "teamname".
	 */
	public void setTeamName(String teamID){
		set("teamname",teamID);
	}
	public String getTeamName(){
		return get("teamname");
	}
	
	
	public void setStatusTypeId(String id){
		set("statustypid", id);
	}
	public String getStatusTypeId(){
		return get("statustypid");
	}
	
	public void setStatusTypeName(String statusTypeName){
		set("statustypename",statusTypeName);
	}
	public String getStatusTypeName(){
		return get("statustypename");
	}
	
	
	public void setFirstActionName(String firstActionName){
		set("firstactionname",firstActionName);
	}
	public String getFirstActionName(){
		return get("firstactionname");
	}
	
	public void setFirstActionId(String firstActionId){
		set("firstactionid",firstActionId);
	}
	public String getFirstActionId(){
		return get("firstactionid");
	}
	
	
	/**
	 * This and the other Boolean getters return null when unset, so checks must allow for null
	 * before unboxing.
	 */
	public void setFinishSet(Boolean finishset){
		set("finishset",finishset);
	}
	public Boolean getFinishSet(){
		return get("finishset");
	}
	
	
	public void setIsFirstTodo(Boolean isFirstTodo){
		set("isfirsttodo", isFirstTodo);
	}
	public Boolean getIsFirstTodo(){
		return get("isfirsttodo");
	}
	
	
	public void setIsLastTodo(Boolean isLastTodo){
		set("islasttodo", isLastTodo);
	}
	public Boolean getIsLastTodo(){
		return get("islasttodo");
	}
	
	
	public Boolean isServerJob(){
		return get("isserverjob");
		
	}
	public void setIsServerJob(Boolean isserverJob){
		set("isserverjob",isserverJob);
	}
	
	public void setTaskType(String taskType){
		set("tasktype", taskType);
	}
	public String getTaskType(){
		return get("tasktype");
	}
	
	public String getMethodeParamName(){
		return get("methodeparamname");
	}
	public void setMethodeParamName(String methodeParamName){
		set("methodeparamname", methodeParamName);
	}
	
	/**
	 * The parameter id is stored as an Integer, unlike the String ids used elsewhere in this
	 * model.
	 */
	public Integer getMethodeParamId(){
		return get("methodeparamid");
	}
	public void setMethodeParamId(Integer methodeParamId){
		set("methodeparamid",methodeParamId);
	}
	
	
	public String getMethodeName(){
		return get("methodename");
	}
	public void setMethodeName(String methodeName){
		set("methodename",methodeName);
	}
	
	
	
	public Boolean getAutomaticGenerateTodo() {
		return get("automaticgeneratetodo");
	}
	public void setAutomaticGenerateTodo(Boolean automaticGenerateTodo){
		set("automaticgeneratetodo", automaticGenerateTodo);
	}
	
	
	/**
	 * Only the person's id is stored in the map, while the matching PersonModel object is kept
	 * separately in automaticGenerateTodoForPerson, so the two can differ unless both are set
	 * together.
	 */
	public void setAutomaticGenerateTodoForPersonId(String automaticGenerateTodoForPersonId){
		set("automaticgeneratetodoforpersonid", automaticGenerateTodoForPersonId);
	}
	public String getAutomaticGenerateTodoForPersonId(){
		return get("automaticgeneratetodoforpersonid");
	}
	
	
	public Integer getDefaultDurationTimeType() {
		return get("defaultdurationtimetype");
	}
	public void setDefaultDurationTimeType(Integer defaultDurationTimeType){
		set("defaultdurationtimetype", defaultDurationTimeType);
	}
	
	public String getDurationTime() {
		return get("durationtime");
	}
	public void setDurationTime(String durationTime){
		set("durationtime", durationTime);
	}
	
	public Boolean getDoNotCreateTodo() {
		return get("donotcreatetodo");
	}
	public void setDoNotCreateTodo(Boolean doNotCreateTodo){
		set("donotcreatetodo", doNotCreateTodo);
	}
	
	public Integer getServerExecutionType() {
		return get("serverexecutiontype");
	}
	public void setServerExecutionType(Integer executionType){
		set("serverexecutiontype", executionType);
	}
	
	public String getServerExecutionTime() {
		return get("serverexecutiontime");
	}
	public void setServerExecutionTime(String executionTime){
		set("serverexecutiontime", executionTime);
	}
	
	/**
	 * This returns the field itself, so changes made to the returned list show up in this model.
	 */
	public List<WfmMethodParameter> getMethodparameters() {
		return methodparameters;
	}
	public void setMethodparameters(List<WfmMethodParameter> methodparameters) {
		this.methodparameters = methodparameters;
	}
	public PersonModel getAutomaticGenerateTodoForPerson() {
		return automaticGenerateTodoForPerson;
	}
	/**
	 * This only sets the object field and leaves "automaticgeneratetodoforpersonid" untouched.
	 */
	public void setAutomaticGenerateTodoForPerson(
			PersonModel automaticGenerateTodoForPerson) {
		this.automaticGenerateTodoForPerson = automaticGenerateTodoForPerson;
	}
	/**
	 * Each next-action getter returns null until its setter is called, and nothing stops a chain
	 * from pointing back to an earlier action.
	 */
	public WorkflowModel getNextActionOnSuccess() {
		return nextActionOnSuccess;
	}
	public void setNextActionOnSuccess(WorkflowModel nextActionOnSuccess) {
		this.nextActionOnSuccess = nextActionOnSuccess;
	}
	public WorkflowModel getNextActionOnBusinessError() {
		return nextActionOnBusinessError;
	}
	public void setNextActionOnBusinessError(WorkflowModel nextActionOnBusinessError) {
		this.nextActionOnBusinessError = nextActionOnBusinessError;
	}
	public WorkflowModel getNextActionOnTechnical() {
		return nextActionOnTechnical;
	}
	public void setNextActionOnTechnical(WorkflowModel nextActionOnTechnical) {
		this.nextActionOnTechnical = nextActionOnTechnical;
	}
	
	
	/**
	 * Every constructor calls this, so getEmptyText() returns a non-null String on any instance,
	 * unless "emptytext" is later overwritten with null.
	 */
	public void setEmptyText(){
		set("emptytext", "");
	}
	
	public String getEmptyText(){
		return get("emptytext");
	}
	
	/**
	 * The argument constructors store -1 here by default, while the no-arg constructor leaves this
	 * unset.
	 */
	public void setTodoType(Integer todoType){
		set("todoType",todoType);
	}
	public Integer getTodoType(){
		return get("todoType");
	}
	
	public Integer getRepeatAfterMinutes() {
		return get("repeatAfterMinutes");
	}
	
	public String getNextProcessId() {
		return get("nextProcessId");
	}
	
	/**
	 * The interval is stored as the given Integer with no range check, so zero, negative and null
	 * values are all kept as they are.
	 */
	public void setRepeatAfterMinutes(Integer repeatAfterMinutes) {
		set("repeatAfterMinutes", repeatAfterMinutes);
	}
	
	public void setNextProcessId(String nextProcessId) {
		set("nextProcessId", nextProcessId);
	}
	
	public String getNextProcessName() {
		return get("nextProcessName");
	}
	
	public void setNextProcessName(String nextProcessName) {
		set("nextProcessName", nextProcessName);
	}
	
	
	public Integer getAssignPubRights(){
		return get("assignPubRights");
	}
	
	public void setAssignPubRights(Integer assignPubRights){
		set("assignPubRights", assignPubRights);
	}
	
	
	public Integer getPriority(){
		return get("priority");
	}
	
	/**
	 * A null priority is stored as null, so getPriority() returns null as well.
	 */
	public void setPriority(Integer priority){
		set("priority", priority);
	}
	
	
	public Integer getSort(){
		return get("sort");
	}
	/**
	 * The sort value is stored as an Integer under "sort" with no check, and several models may
	 * share the same value.
	 */
	public void setSort(Integer sort){
		set("sort", sort);
	}
}
