package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;
import com.velmedex.report.client.model.PersonModel;

public class ToDoModel extends BaseModelData {
    
	private static final long serialVersionUID = 6888200537441938571L;
	
	// Person for whom todos are generated automatically
	private PersonModel automaticGenerateTodoForPerson;
	
	/**
	 * Leaves every key unset, so each getter returns null, including visibleLabel and the Boolean
	 * flags.
	 */
	public ToDoModel() {    
    	
    }  
	
	public ToDoModel(String id, String name, String person, String todoId, String action_id, String action, String workitem_id, String object_id, String objecttype, String objectname, String startdate, String enddate, String objecttypelabel){
		
		setId(id);
		setToDoName(name);
		setPersonName(person);
		setActionId(action_id);
		setActionName(action);
		setWorkitemId(workitem_id);
		setObjectId(object_id);
		setObjectType(objecttype);
		setObjectTypeLabel(objecttypelabel);
		setObjectName(objectname);
		setStartDate(startdate);
		setEndDate(enddate);
		setToDoId(todoId);
	}
	
	public String getRootPublicationName()
	{
		return get("rootpublicationname");
	}
	
	public String getParentPublicationName()
	{
		return get("parentpublicationname");
	}
	
	public void setRootPublicationName(String rootPublicationName)
	{
		set("rootpublicationname", rootPublicationName);
	}
	
	public void setParentPublicationName(String parentPublicationName)
	{
		set("parentpublicationname", parentPublicationName);
	}
	
	public String getEndDate()
    {
        return get("enddate");
    }
    
    public void setEndDate(String enddate)
    {
        set("enddate", enddate);
    }
    
    public String getObjectTypeLabel()
    {
        return get("objecttypelabel");
    }
    
    public void setObjectTypeLabel(String objecttypelabel)
    {
        set("objecttypelabel", objecttypelabel);
    }
    
	public void setId(String id)
    {
        set("id", id);
    }
    
    public String getId()
    {
        return get("id");
    }
	
	public void setToDoName(String todoname)
    {
        set("todoname", todoname);
    }
    
    public String getToDoName()
    {
        return (String) get("todoname");
    }
    
    public void setToDoId(String todoid)
    {
        set("todoid", todoid);
    }
    
    public String getToDoId()
    {
        return (String) get("todoid");
    }
    
    public void setNextTodoId(String nexttodoid)
    {
        set("nexttodoid", nexttodoid);
    }
    
    public String getNextTodoId()
    {
        return (String) get("nexttodoid");
    }
    
    public void setNextTodoName(String nexttodoname)
    {
        set("nexttodoname", nexttodoname);
    }
    
    public String getNextTodoName()
    {
        return (String) get("nexttodoname");
    }
    
    public void setActionName(String actionname)
    {
        set("actionname", actionname);
    }
    
    public String getActionName()
    {
        return (String) get("actionname");
    }
    
    public void setActionId(String actionid)
    {
       set("actionid", actionid);
    }
    
    public String getActionId()
    {
        return (String) get("actionid");
    }
    
    public void setPrevStatusName(String prevstatusname)
    {
        set("prevstatusname", prevstatusname);
    }
    
    public String getPrevStatusName()
    {
        return (String) get("prevstatusname");
    }
    
    public void setPrevStatusId(String prevstatusid)
    {
        set("prevstatusid", prevstatusid);
    }
    
    public String getPrevStatusId()
    {
        return (String) get("prevstatusid");
    }
    
    public void setStatusName(String statusname)
    {
        set("statusname", statusname);
    }
    
    public String getStatusName()
    {
        return (String) get("statusname");
    }
    
    public void setStatusId(String statusid)
    {
        set("statusid", statusid);
    }
    
    public String getStatusId()
    {
        return (String) get("statusid");
    }
    
    public void setObjectType(String objecttype)
    {
        set("objecttype", objecttype);
    }
    
    public String getObjectType()
    {
        return (String) get("objecttype");
    }
    
    /**
     * Stores the name, then refreshes the visible label: for example, with objectname Issue 5 and
     * label2 null it becomes Issue 5, while a non-empty label2 such as Spring keeps Spring.
     */
    public void setObjectName(String objectname)
    {
        set("objectname", objectname);
        if(null != getLabel2() && !"".equals(getLabel2())){
        	setVisibleLabel(getLabel2());
        }else{
  		  setVisibleLabel(getObjectName() != null ? getObjectName() : "");
  	  }
        
    }
    
    public String getObjectName()
    {
        return (String) get("objectname");
    }
    
    public void setObjectId(String objectid)
    {
        set("objectid", objectid);
    }
    
    public String getObjectId()
    {
        return (String) get("objectid");
    }
    
    public void setPersonId(String personid)
    {
        set("personid", personid);
    }
    
    public String getPersonId()
    {
        return (String) get("personid");
    }
    
    public void setPersonName(String personname)
    {
        set("personname", personname);
    }
    
    public String getPersonName()
    {
        return (String) get("personname");
    }
    
    public void setDescription(String description)
    {
        set("description", description);
    }
    
    public String getDescription()
    {
        return (String) get("description");
    }
    
    public void setStartDate(String startdate)
    {
        set("startdate", startdate);
    }
    
    public String getStartDate()
    {
        return (String) get("startdate");
    }
    
    public void setTargetDate(String targetdate)
    {
        set("targetdate", targetdate);
    }
    
    public String getTargetDate()
    {
        return (String) get("targetdate");
    }
    
    public void setFinishedDate(String finisheddate)
    {
        set("finisheddate", finisheddate);
    }
    
    public String getFinishedDate()
    {
        return (String) get("finisheddate");
    }
    
    public void setToDoStatusColor(String todostatuscolor)
    {
        set("todostatuscolor", todostatuscolor);
    }
    
    public String getToDoStatusColor()
    {
        return (String) get("todostatuscolor");
    }
    
    public void setWorkitemId(String workitem_id)
    {
        set("workitemid", workitem_id);
    }
    
    public String getWorkitemId()
    {
        return (String) get("workitemid");
    }
    
    public void setTodoStatusColor(String todoStatusColor){
    	set("todostatuscolor", todoStatusColor);
    }
    
    public String getTodoStatusColor(){
    	return (String)get("todostatuscolor");
    }
    
    /**
     * Returns null if the flag was never set, so unboxing the result into a boolean throws
     * NullPointerException; the same holds for the other Boolean getters.
     */
    public Boolean isServerJob(){
    	return (Boolean)get("isserverjob");
    }
    
    /**
     * Returns whatever value the key held before this call, because BaseModelData's set hands back
     * the replaced value, or null if there was none.
     */
    public Boolean setIsServerJob(Boolean isserverjob){
    	return set("isserverjob", isserverjob);
    }
    
    /**
     * This person is a plain field, not a model property, so lookups by key and the property map
     * do not see it.
     */
    public PersonModel getAutomaticGenerateTodoForPerson()
    {
		return automaticGenerateTodoForPerson;
	}

	public void setAutomaticGenerateTodoForPerson(PersonModel automaticGenerateTodoForPerson)
	{
		this.automaticGenerateTodoForPerson = automaticGenerateTodoForPerson;
	}

	/**
	 * Separate from generatetodo; the two flags are read and written independently.
	 */
	public Boolean getAutomaticGenerateTodo(){
    	return (Boolean)get("automaticgeneratetodo");
    }
    
    public void setAutomaticGenerateTodo(Boolean automaticgeneratetodo)
    {
        set("automaticgeneratetodo", automaticgeneratetodo);
    }

	public Boolean getGenerateTodo()
	{
		return (Boolean)get("generatetodo");
	}
	
	public void setGenerateTodo(Boolean generatetodo)
    {
        set("generatetodo", generatetodo);
    }
	
	public String getLabel2()
    {
        return (String)get("label2");
    }
	
	/**
	 * Applies the same rule as setObjectName, so the result does not depend on which of the two is
	 * called first. Clearing label2 to null or an empty string falls back to the object name, for
	 * example back to Issue 5.
	 */
	public void setLabel2(String label2)
	{
		set("label2", label2);
		if(null != getLabel2() && !"".equals(getLabel2())){
			setVisibleLabel(getLabel2());
		}else{
  		  setVisibleLabel(getObjectName() != null ? getObjectName() : "");
  	  }
		
	}
	
	public String getVisibleLabel()
    {
        return (String)get("visibleLabel");
    }
	
	/**
	 * Protected, so code outside this package and its subclasses changes the visible label only
	 * through setObjectName or setLabel2, while a subclass may override how it is stored.
	 */
	protected void setVisibleLabel(String visibleLabel){
		set("visibleLabel", visibleLabel);
	}

	public void setProcessName(String processName)
	{
		set("processname", processName);
	}
	
	public String getProcessName()
	{
		return get("processname");
	}
	
	public void setProcessId(String processId)
	{
		set("processid", processId);
	}
	
	public String getProcessId()
	{
		return get("processid");
	}
}
