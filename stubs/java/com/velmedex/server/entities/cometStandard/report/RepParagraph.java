// Stand-in for the publishing server: a paragraph of an article
package com.velmedex.server.entities.cometStandard.report;

public class RepParagraph {
    private String name;
    private RepArticle repArticleid;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public RepArticle getRepArticleid() { return repArticleid; }
    public void setRepArticleid(RepArticle repArticleid) { this.repArticleid = repArticleid; }
}
