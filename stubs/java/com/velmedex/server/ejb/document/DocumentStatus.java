// Stand-in for the publishing server: the state of a document for one session (exists, rights, where it is open)
package com.velmedex.server.ejb.document;

public class DocumentStatus {
    private boolean exists;
    private boolean readAccess;
    private boolean writeAccess;
    private String openedBySession;
    private boolean openedOnServer;
    private boolean openedRemote;

    public boolean exists() { return exists; }
    public void setExists(boolean exists) { this.exists = exists; }
    public boolean hasReadAccess() { return readAccess; }
    public void setReadAccess(boolean readAccess) { this.readAccess = readAccess; }
    public boolean hasWriteAccess() { return writeAccess; }
    public void setWriteAccess(boolean writeAccess) { this.writeAccess = writeAccess; }
    public boolean isOpenedBySession(String sessionID) { return sessionID != null && sessionID.equals(openedBySession); }
    public String getOpenedBySession() { return openedBySession; }
    public void setOpenedBySession(String openedBySession) { this.openedBySession = openedBySession; }
    public boolean isOpenedOnServer() { return openedOnServer; }
    public void setOpenedOnServer(boolean openedOnServer) { this.openedOnServer = openedOnServer; }
    public boolean isOpenedRemote() { return openedRemote; }
    public void setOpenedRemote(boolean openedRemote) { this.openedRemote = openedRemote; }
}
