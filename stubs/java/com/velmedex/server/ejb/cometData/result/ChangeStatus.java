// Stand-in for the publishing server: the outcome of a status change of one document
package com.velmedex.server.ejb.cometData.result;

import com.velmedex.server.entities.cometStandard.PucDocument;

public class ChangeStatus {
    private String description;
    private PucDocument document;

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public PucDocument getDocument() { return document; }
    public void setDocument(PucDocument document) { this.document = document; }
}
