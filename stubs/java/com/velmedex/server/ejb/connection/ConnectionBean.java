// Stand-in for the publishing server: signs the seed users in and keeps their sessions in memory.
package com.velmedex.server.ejb.connection;

import com.velmedex.server.ejb.facade.FacadeSessionArea;
import com.velmedex.server.entities.Serveruser;
import com.velmedex.server.exception.ServerException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.ejb.Local;
import javax.ejb.Singleton;

@Singleton
@Local(ConnectionLocal.class)
public class ConnectionBean implements ConnectionLocal {

    private static final String MODULE = "Connection";
    /** The client IP of a session until the servlet sets the caller's. */
    private static final String UNKNOWN = "unknown";

    /** Signs a user in with login and password (the user tables of the facade) to a data set. */
    @Override
    public SessionInfo login(String login, String password, String customerID, String role, String dataSetName,
            String workspaceName, String language, int sessionType, Boolean traceSession, String context)
            throws ServerException {
        return newSession(FacadeSessionArea.signIn(login, password, dataSetName), dataSetName, language);
    }

    /** A new session of the user of a live session, for a data set and language. */
    @Override
    public SessionInfo loginWithSession(String sessionID, String dataSetName, String language) throws ServerException {
        SessionInfo session = FacadeSessionArea.liveSession(sessionID);
        if (session == null) {
            throw new ServerException(4, MODULE, "<sessionExpired> Unknown or expired session [" + sessionID + "]");
        }
        if (FacadeSessionArea.dataSetProperty(dataSetName, "label") == null) {
            throw new ServerException(3, MODULE, "Unknown data set \"" + dataSetName + "\"");
        }
        Serveruser user = new Serveruser();
        user.setLogin(session.getLogin());
        user.setPersonId(session.getSessionProperty("personId"));
        return newSession(user, dataSetName, language != null ? language : session.getLanguage());
    }

    /** Ends a session and its child sessions. */
    @Override
    public void logout(String sessionID) throws ServerException {
        SessionInfo session = sessionID != null ? SessionInfo.getSessions().remove(sessionID) : null;
        if (session == null) {
            throw new ServerException(4, MODULE, "Unknown session [" + sessionID + "]");
        }
        for (SessionInfo child : session.getChildren()) {
            SessionInfo.getSessions().remove(child.getSessionid());
        }
    }

    @Override
    public List<SessionInfo> getChildSession(String sessionID) throws ServerException {
        SessionInfo session = FacadeSessionArea.liveSession(sessionID);
        if (session == null) {
            throw new ServerException(4, MODULE, "Unknown or expired session [" + sessionID + "]");
        }
        return new ArrayList<SessionInfo>(session.getChildren());
    }

    private SessionInfo newSession(Serveruser user, String dataSetName, String language) {
        SessionInfo session = new SessionInfo();
        session.setSessionid(UUID.randomUUID().toString());
        session.setLogin(user.getLogin());
        session.setSessionProperty("personId", user.getPersonId());
        session.setDataSetName(dataSetName);
        session.setDataSetLabel(FacadeSessionArea.dataSetProperty(dataSetName, "label"));
        session.setLanguage(language);
        session.setClientIP(UNKNOWN);
        session.setSuperuser("admin".equals(user.getLogin()));
        session.setLoggedon(System.currentTimeMillis());
        session.setLastUse(session.getLoggedon());
        SessionInfo.getSessions().put(session.getSessionid(), session);
        return session;
    }
}
