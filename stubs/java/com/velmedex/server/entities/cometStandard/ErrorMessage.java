// Stand-in for the publishing server: one entry of the error log
package com.velmedex.server.entities.cometStandard;

public class ErrorMessage {
    private String createdOn;
    private PucDocument documentId;
    private String helptext;
    private Integer id;
    private String levelName;
    private String name;
    private PucPublication publicationId;
    private String systemName;
    private String systemUser;

    public String getCreatedOn() { return createdOn; }
    public void setCreatedOn(String createdOn) { this.createdOn = createdOn; }
    public PucDocument getDocumentId() { return documentId; }
    public void setDocumentId(PucDocument documentId) { this.documentId = documentId; }
    public String getHelptext() { return helptext; }
    public void setHelptext(String helptext) { this.helptext = helptext; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getLevelName() { return levelName; }
    public void setLevelName(String levelName) { this.levelName = levelName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public PucPublication getPublicationId() { return publicationId; }
    public void setPublicationId(PucPublication publicationId) { this.publicationId = publicationId; }
    public String getSystemName() { return systemName; }
    public void setSystemName(String systemName) { this.systemName = systemName; }
    public String getSystemUser() { return systemUser; }
    public void setSystemUser(String systemUser) { this.systemUser = systemUser; }
}
