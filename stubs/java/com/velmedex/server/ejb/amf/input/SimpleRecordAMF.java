// Stand-in for the publishing server: a key/value record
package com.velmedex.server.ejb.amf.input;

public class SimpleRecordAMF {
    private String key;
    private String value;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
