// Stand-in for the publishing server: an InDesign server entry of the server preferences
package com.priint.pubserver.preferences;

public class InDesignServer {
    private String serverId;
    private String serverName;
    private String serverProtocol;

    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getServerProtocol() { return serverProtocol; }
    public void setServerProtocol(String serverProtocol) { this.serverProtocol = serverProtocol; }
}
