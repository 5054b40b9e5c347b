// Stand-in for the publishing server: a master page used by a document
package com.velmedex.server.entities.cometStandard;

public class MasterPageXDocument {
    private String documentId;
    private Integer id;
    private String masterPage;

    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getMasterPage() { return masterPage; }
    public void setMasterPage(String masterPage) { this.masterPage = masterPage; }
}
