// Stand-in for the publishing server: a library linked to a publication
package com.velmedex.server.entities.cometStandard;

public class PucPublicationxlibrary {
    private Integer libraryId;
    private String publicationId;

    public Integer getLibraryId() { return libraryId; }
    public void setLibraryId(Integer libraryId) { this.libraryId = libraryId; }
    public String getPublicationId() { return publicationId; }
    public void setPublicationId(String publicationId) { this.publicationId = publicationId; }
}
