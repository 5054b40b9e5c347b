// Stand-in for the publishing server: a template with its preview
package com.velmedex.server.ejb.amf.result;

public class AMFTemplate {
    private String domainID;
    private String domainName;
    private String id;
    private String label;
    private String name;
    private byte[] preview;

    public String getDomainID() { return domainID; }
    public void setDomainID(String domainID) { this.domainID = domainID; }
    public String getDomainName() { return domainName; }
    public void setDomainName(String domainName) { this.domainName = domainName; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public byte[] getPreview() { return preview; }
    public void setPreview(byte[] preview) { this.preview = preview; }
}
