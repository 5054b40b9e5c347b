// Stand-in for the publishing server: a publication with its path
package com.velmedex.server.ejb.cometData.result;

public class SimplePublicationResult {
    private String deleted;
    private String id;
    private String name;
    private String path;

    public String getDeleted() { return deleted; }
    public void setDeleted(String deleted) { this.deleted = deleted; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
