// Stand-in for the publishing server: a language
package com.velmedex.server.entities.cometStandard;

public class Languages {
    private String id;
    private String language;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
}
