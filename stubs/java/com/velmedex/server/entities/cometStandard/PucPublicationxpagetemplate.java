// Stand-in for the publishing server: a page template linked to a publication
package com.velmedex.server.entities.cometStandard;

public class PucPublicationxpagetemplate {
    private String pageTemplateID;
    private String publicationID;

    public String getPageTemplateID() { return pageTemplateID; }
    public void setPageTemplateID(String pageTemplateID) { this.pageTemplateID = pageTemplateID; }
    public String getPublicationID() { return publicationID; }
    public void setPublicationID(String publicationID) { this.publicationID = publicationID; }
}
