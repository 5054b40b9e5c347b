// Stand-in for the publishing server: an import DTD
package com.velmedex.server.entities.stagingarea;

public class ImpDtd {
    private String dtd;
    private String dtdName;
    private String id;

    public String getDtd() { return dtd; }
    public void setDtd(String dtd) { this.dtd = dtd; }
    public String getDtdName() { return dtdName; }
    public void setDtdName(String dtdName) { this.dtdName = dtdName; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
