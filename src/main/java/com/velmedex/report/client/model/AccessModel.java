/*
 * Holds one access-rights entry in a GXT property map, where each accessor reads or writes a
 * string key. Both constructors fill the same defaults, so keyname, rolename, the five permission
 * flags, isNew, reallyRight, id, domainSort, icon and empty start non-null. Label, description,
 * domain, range and workflow stay null until they are set.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class AccessModel extends BaseModelData {

  private static final long serialVersionUID = 1L;
  
  public AccessModel(){
    setKeyname("");
    setRead(false);
    setUpdate(false);
    setDelete(false);
    setCreate(false);
    setExec(false);
    setRoleName("");
    // isNew and reallyRight are reset the same way in both constructors, so a fresh entry starts
    // with isNew "0" and reallyRight true.
    setIsNew("0");
    setReallyRight(true);
    setId("");
    setDomainSort(0);
    setIcon("");
    setEmpty("");
  }
  
  /**
   * objectId is stored under keyname and roleId under rolename. The flags are stored as given, so
   * a null argument leaves that permission null rather than false.
   */
  public AccessModel(String objectId, String roleId, Boolean r, Boolean u, Boolean d, Boolean c, Boolean e){
    setKeyname(objectId);
    setRead(r);
    setUpdate(u);
    setDelete(d);
    setCreate(c);
    setExec(e);
    setRoleName(roleId);
    setIsNew("0");
    setReallyRight(true);
    setId("");
    setDomainSort(0);
    setIcon("");
    setEmpty("");
  }
  
  public void setDomainSort(Integer sort){
    set("domainSort", sort);
  }
  
  public Integer getDomainSort(){
    return get("domainSort");
  }
  
  public void setId(String id){
    set("id", id);
  }
  
  public String getId(){
    return get("id");
  }
  
  public void setReallyRight(Boolean really){
    set("reallyRight", really);
  }
  
  public Boolean getReallyRight(){
    return get("reallyRight");
  }
  
  public void setIsNew(String isNew){
    set("isNew", isNew);
  }
  
  public String getIsNew(){
    return get("isNew");
  }
  
	public void setLabel(String label) {
		set("label", label);
	}
	
	/**
	 * Falls back to the keyname when no label is set or the label is empty; for example, a label
	 * of "" with keyname "report.view" returns "report.view".
	 */
	public String getLabel() {
		// The null check comes before equals, so an unset label is never dereferenced.
		if (null != get("label") && !get("label").equals("")) {
			return get("label");
		}
		return getKeyname();
	}
	
	public void setDescription(String description) {
		set("description", description);
	}
	
	public String getDescription() {
		return get("description");
	}
	
	public void setKeyname(String keyname) {
		set("keyname", keyname);
	}
	
	public String getKeyname() {
		return get("keyname");
	}
	
	public void setRead(Boolean value) {
		set("read", value);
	}
	
	public Boolean getRead() {
		return get("read");
	}
	
	public void setUpdate(Boolean value) {
		set("update", value);
	}
	
	public Boolean getUpdate() {
		return get("update");
	}
	
	public void setDelete(Boolean value) {
		set("delete", value);
	}
	
	public Boolean getDelete() {
		return get("delete");
	}
	
	public void setCreate(Boolean value) {
		set("create", value);
	}
	
	public Boolean getCreate() {
		return get("create");
	}
	
	public void setExec(Boolean value) {
		set("exec", value);
	}
	
	public Boolean getExec() {
		return get("exec");
	}
	
	public void setRoleName(String value) {
    set("rolename", value);
  }
  
  public String getRoleName() {
    return get("rolename");
  }
  
  public void setDomain(String value) {
    set("domain", value);
  }
  
  public String getDomain() {
    return get("domain");
  }
  
  public void setRange(String value) {
    set("range", value);
  }
  
  public String getRange() {
    return get("range");
  }
  
  public void setIcon(String value) {
    set("icon", value);
  }
  
  public String getIcon() {
    return get("icon");
  }
  
  /**
   * Neither constructor sets workflow, so getWorkflow returns null until this is called.
   */
  public void setWorkflow(Boolean value) {
    set("workflow", value);
  }
  
  public Boolean getWorkflow() {
    return get("workflow");
  }
  
  public void setEmpty(String empty) {
    set("empty", empty);
  }
  
  public String getEmpty() {
    return get("empty");
  }
}
