// Stand-in for the publishing server: a language of a document
package com.velmedex.server.entities.cometStandard;

public class PucDocumentXLanguage {
    private int defaultUse;
    private String documentId;
    private String id;
    private String languageId;

    public int getDefaultUse() { return defaultUse; }
    public void setDefaultUse(int defaultUse) { this.defaultUse = defaultUse; }
    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLanguageId() { return languageId; }
    public void setLanguageId(String languageId) { this.languageId = languageId; }
}
