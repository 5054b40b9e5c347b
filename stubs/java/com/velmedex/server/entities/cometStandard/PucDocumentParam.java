// Stand-in for the publishing server: a parameter value of a document
package com.velmedex.server.entities.cometStandard;

public class PucDocumentParam {
    private PucDocument documentId;
    private String entityID;
    private String entityModel;
    private String groupname;
    private Integer id;
    private String identifier;
    private String name;
    private Integer paramDropDownValueID;
    private PucParam paramId;
    private String recordstringID;
    private int sort;
    private String value;
    private String value2;
    private String value3;

    public PucDocument getDocumentId() { return documentId; }
    public void setDocumentId(PucDocument documentId) { this.documentId = documentId; }
    public String getEntityID() { return entityID; }
    public void setEntityID(String entityID) { this.entityID = entityID; }
    public String getEntityModel() { return entityModel; }
    public void setEntityModel(String entityModel) { this.entityModel = entityModel; }
    public String getGroupname() { return groupname; }
    public void setGroupname(String groupname) { this.groupname = groupname; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer getParamDropDownValueID() { return paramDropDownValueID; }
    public void setParamDropDownValueID(Integer paramDropDownValueID) { this.paramDropDownValueID = paramDropDownValueID; }
    public PucParam getParamId() { return paramId; }
    public void setParamId(PucParam paramId) { this.paramId = paramId; }
    public String getRecordstringID() { return recordstringID; }
    public void setRecordstringID(String recordstringID) { this.recordstringID = recordstringID; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getValue2() { return value2; }
    public void setValue2(String value2) { this.value2 = value2; }
    public String getValue3() { return value3; }
    public void setValue3(String value3) { this.value3 = value3; }
}
