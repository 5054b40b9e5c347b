// Stand-in for the publishing server: the placeholder change count of one document
package com.velmedex.server.ejb.amf.result;

public class PublicationPlaceholderHistory {
    private Integer changesCount;
    private String documentID;
    private String documentLabel;

    public Integer getChangesCount() { return changesCount; }
    public void setChangesCount(Integer changesCount) { this.changesCount = changesCount; }
    public String getDocumentID() { return documentID; }
    public void setDocumentID(String documentID) { this.documentID = documentID; }
    public String getDocumentLabel() { return documentLabel; }
    public void setDocumentLabel(String documentLabel) { this.documentLabel = documentLabel; }
}
