// Stand-in for the publishing server: an article of a publication
package com.velmedex.server.entities.cometStandard.report;

import com.velmedex.server.entities.cometStandard.PucPublication;

public class RepArticle {
    private String name;
    private PucPublication pucPublicationid;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public PucPublication getPucPublicationid() { return pucPublicationid; }
    public void setPucPublicationid(PucPublication pucPublicationid) { this.pucPublicationid = pucPublicationid; }
}
