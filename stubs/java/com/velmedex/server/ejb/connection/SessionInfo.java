// Stand-in for the publishing server: a signed-in session with its child sessions; the live sessions are kept here by reference
package com.velmedex.server.ejb.connection;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import com.velmedex.server.exception.ServerException;

public class SessionInfo {
    /** The live (normal) sessions by session id; the connection bean adds and removes them. */
    private static final Map<String, SessionInfo> SESSIONS = new ConcurrentHashMap<String, SessionInfo>();

    private String sessionid;
    private String login;
    private String clientIP;
    private String browserID;
    private String dataSetName;
    private String dataSetLabel;
    private String language;
    private long lastUse;
    private long loggedon;
    private boolean superuser;
    private int childCount;
    private final Vector<SessionInfo> children = new Vector<SessionInfo>();
    private final Map<String, String> sessionProperties = new HashMap<String, String>();

    public static Map<String, SessionInfo> getSessions() {
        return SESSIONS;
    }

    /** The live normal session with this id (its last use set to now); the caller names itself for the error. */
    public static SessionInfo requireNormalSession(String sessionID, String caller) throws ServerException {
        SessionInfo session = sessionID != null ? SESSIONS.get(sessionID) : null;
        if (session == null) {
            throw new ServerException(1, caller, "Unknown or ended session [" + sessionID + "]");
        }
        session.setLastUse(System.currentTimeMillis());
        return session;
    }

    /** A new child session of this one (same user, data set, language and properties), kept in getChildren(). */
    public synchronized SessionInfo getNewChildSession() {
        SessionInfo child = new SessionInfo();
        child.setSessionid(sessionid + "-" + (++childCount));
        child.setLogin(login);
        child.setClientIP(clientIP);
        child.setBrowserID(browserID);
        child.setDataSetName(dataSetName);
        child.setDataSetLabel(dataSetLabel);
        child.setLanguage(language);
        child.setSuperuser(superuser);
        child.sessionProperties.putAll(sessionProperties);
        child.setLoggedon(System.currentTimeMillis());
        child.setLastUse(child.getLoggedon());
        children.add(child);
        return child;
    }

    /** Nothing to persist in the stand-in: sessions are kept by reference, so changes are already seen. */
    public void saveSession() {
    }

    public String getSessionProperty(String key) { return sessionProperties.get(key); }
    public void setSessionProperty(String key, String value) { sessionProperties.put(key, value); }
    public Vector<SessionInfo> getChildren() { return children; }

    public String getSessionid() { return sessionid; }
    public void setSessionid(String sessionid) { this.sessionid = sessionid; }
    public String getLogin() { return login; }
    public void setLogin(String login) { this.login = login; }
    public String getClientIP() { return clientIP; }
    public void setClientIP(String clientIP) { this.clientIP = clientIP; }
    public String getBrowserID() { return browserID; }
    public void setBrowserID(String browserID) { this.browserID = browserID; }
    public String getDataSetName() { return dataSetName; }
    public void setDataSetName(String dataSetName) { this.dataSetName = dataSetName; }
    public String getDataSetLabel() { return dataSetLabel; }
    public void setDataSetLabel(String dataSetLabel) { this.dataSetLabel = dataSetLabel; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public long getLastUse() { return lastUse; }
    public void setLastUse(long lastUse) { this.lastUse = lastUse; }
    public long getLoggedon() { return loggedon; }
    public void setLoggedon(long loggedon) { this.loggedon = loggedon; }
    public boolean isSuperuser() { return superuser; }
    public void setSuperuser(boolean superuser) { this.superuser = superuser; }
}
