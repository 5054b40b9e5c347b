// Stand-in for the publishing server: the configuration and state of an InDesign server instance
package com.velmedex.server.ejb.indesignserver;

public class InDesignServerInstanceInfo {
    private boolean configurationErrors;
    private String endpoint;
    private long id;
    private String name;
    private long serverID;
    private boolean running;

    public boolean hasConfigurationErrors() { return configurationErrors; }
    public void setConfigurationErrors(boolean configurationErrors) { this.configurationErrors = configurationErrors; }
    public String getEndpoint() { return endpoint; }
    public void setEndpoint(String endpoint) { this.endpoint = endpoint; }
    public long getID() { return id; }
    public void setID(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getServerID() { return serverID; }
    public void setServerID(long serverID) { this.serverID = serverID; }
    public boolean isRunning() { return running; }
    public void setRunning(boolean running) { this.running = running; }
}
