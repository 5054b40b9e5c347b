// Stand-in for the publishing server: a document opened on the server (its registration, file and InDesign instance)
package com.velmedex.server.ejb.document;

import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.indesignserver.InDesignServerInstance;
import com.velmedex.server.entities.AdmDocument;

public class DocumentInfo {
    private AdmDocument document;
    private String documentID;
    private String filename;
    private String localPath;
    private InDesignServerInstance serverInstance;

    public AdmDocument getDocument() { return document; }
    public void setDocument(AdmDocument document) { this.document = document; }
    public String getDocumentID() { return documentID; }
    public void setDocumentID(String documentID) { this.documentID = documentID; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public InDesignServerInstance getServerInstance() { return serverInstance; }
    public void setServerInstance(InDesignServerInstance serverInstance) { this.serverInstance = serverInstance; }

    /**
     * True if the session owns the document (holds it for writing); with childrenToo also if one
     * of its child sessions owns it, with freeToo also if nobody owns it.
     */
    public boolean hasWriteAccess(SessionInfo session, boolean childrenToo, boolean freeToo) {
        String owner = document != null ? document.getOwnersession() : null;
        if (owner == null || owner.isEmpty()) {
            return freeToo;
        }
        if (session == null) {
            return false;
        }
        if (owner.equals(session.getSessionid())) {
            return true;
        }
        if (childrenToo) {
            for (SessionInfo child : session.getChildren()) {
                if (owner.equals(child.getSessionid())) {
                    return true;
                }
            }
        }
        return false;
    }
}
