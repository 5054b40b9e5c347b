package com.velmedex.publication.client.model;

public class SimpleWorkflowModel extends SimpleModel
{
	private static final long serialVersionUID = 1L;

	public SimpleWorkflowModel() {    
    	
    }
	
	@Override
	public void setType(String type)
    {
        set("type", type);
    }
	
	@Override
	public String getType()
    {
        return get("type");
    }
	
	/**
	 * Writes the key parentID, which getParentID reads back.
	 */
	public void setParenID(String parentID)
    {
        set("parentID", parentID);
    }
	
	public String getParentID()
    {
        return get("parentID");
    }
	
	public void setTodoID(String todoID)
    {
        set("todoID", todoID);
    }
	
	public String getTodoID()
    {
        return get("todoID");
    }
	
	public void setActionID(String actionID)
    {
        set("actionID", actionID);
    }
	
	public String getActionID()
    {
        return get("actionID");
    }
}
