// Stand-in for the publishing server: a DTD linked to an import profile
package com.velmedex.server.entities.stagingarea;

public class ImpDtdxprofile {
    private String dtdId;

    public String getDtdId() { return dtdId; }
    public void setDtdId(String dtdId) { this.dtdId = dtdId; }
}
