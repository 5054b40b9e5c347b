// Stand-in for the publishing server: a template linked to a publication
package com.velmedex.server.entities.cometStandard;

public class PucPublicationxtemplate {
    private String publicationID;
    private String templateID;

    public String getPublicationID() { return publicationID; }
    public void setPublicationID(String publicationID) { this.publicationID = publicationID; }
    public String getTemplateID() { return templateID; }
    public void setTemplateID(String templateID) { this.templateID = templateID; }
}
