// Stand-in for the publishing server: one page of a spread
package com.velmedex.server.ejb.amf.result;

public class AMFPageInfo {
    private String id;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
