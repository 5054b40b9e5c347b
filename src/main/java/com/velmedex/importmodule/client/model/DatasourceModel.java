/*
 * A client-side record of one data source. Each value is kept in the GXT BaseModel property map
 * under a string key rather than in a Java field. Every getter reads and casts the value that its
 * setter stored under the same key. A getter therefore returns null until that key has been
 * filled, and it throws ClassCastException if a value of another type sits under the key.
 */
package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class DatasourceModel extends BaseModel {
	
	private static final long serialVersionUID = 1116035259258808377L;
	
	/**
	 * GWT-RPC needs a no-argument constructor to rebuild the model when it is deserialized.
	 */
	public DatasourceModel(){}
	
	public String getId() {
		return (String) get("id");
    }
	
	public void setId(String id) {
        set("id", id);
    }
	
	public String getName() {
		return (String) get("name");
    }
	
	public void setName(String name) {
        set("name", name);
    }
	
	public String getConnectionString() {
		return (String) get("connectionString");
    }
	
	public void setConnectionString(String connectionString) {
        set("connectionString", connectionString);
    }
	
	public String getUser() {
		return (String) get("user");
    }
	
	public void setUser(String user) {
        set("user", user);
    }
	
	/**
	 * The password is stored and read like every other String property in the map.
	 */
	public String getPassword() {
		return (String) get("password");
    }
	
	public void setPassword(String password) {
        set("password", password);
    }
	
	public String getDbName() {
		return (String) get("dbName");
    }
	
	public void setDbName(String dbName) {
        set("dbName", dbName);
    }
	
	/**
	 * Returns a Boolean, so the result is null if the value was never set. The setter takes a
	 * primitive that is boxed when stored, so once it has been set through the setter the value is
	 * never null.
	 */
	public Boolean getImpExp() {
		return (Boolean) get("impExp");
    }
	
	public void setImpExp(boolean impExp) {
        set("impExp", impExp);
    }
	
	public String getCreatedby() {
		return (String) get("createdby");
    }
	
	public void setCreatedby(String createdby) {
        set("createdby", createdby);
    }
	
	/**
	 * The creation and update stamps are kept as Strings, not as date types, so their format is
	 * whatever the code that fills them supplies.
	 */
	public String getCreatedon() {
		return (String) get("createdon");
    }
	
	public void setCreatedon(String createdon) {
        set("createdon", createdon);
    }
	
	public String getUpdatedby() {
		return (String) get("updatedby");
    }
	
	public void setUpdatedby(String updatedby) {
        set("updatedby", updatedby);
    }
	
	public String getUpdatedon() {
		return (String) get("updatedon");
    }
	
	public void setUpdatedon(String updatedon) {
        set("updatedon", updatedon);
    }
	
	public String getConnectionType() {
		return (String) get("connectionType");
    }
	
	public void setConnectionType(String connectionType) {
        set("connectionType", connectionType);
    }
	
	public String getClientLanguage() {
		return (String) get("clientLanguage");
    }
	
	public void setClientLanguage(String clientLanguage) {
        set("clientLanguage", clientLanguage);
    }
	
	public String getClient() {
		return (String) get("client");
    }
	
	public void setClient(String client) {
        set("client", client);
    }
}
