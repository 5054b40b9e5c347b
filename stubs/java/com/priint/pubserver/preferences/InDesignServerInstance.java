// Stand-in for the publishing server: an InDesign server instance entry of the server preferences
package com.priint.pubserver.preferences;

public class InDesignServerInstance {
    private Boolean active;
    private String endpoint;
    private String instanceID;
    private String instanceName;
    private String login;
    private String password;
    private String typeID;

    public Boolean getActive() { return active; }
    public void setActive(Boolean active) { this.active = active; }
    public String getEndpoint() { return endpoint; }
    public void setEndpoint(String endpoint) { this.endpoint = endpoint; }
    public String getInstanceID() { return instanceID; }
    public void setInstanceID(String instanceID) { this.instanceID = instanceID; }
    public String getInstanceName() { return instanceName; }
    public void setInstanceName(String instanceName) { this.instanceName = instanceName; }
    public String getLogin() { return login; }
    public void setLogin(String login) { this.login = login; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getTypeID() { return typeID; }
    public void setTypeID(String typeID) { this.typeID = typeID; }
}
