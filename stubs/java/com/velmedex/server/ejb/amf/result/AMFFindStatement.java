// Stand-in for the publishing server: a find statement (saved search) of the product search
package com.velmedex.server.ejb.amf.result;

public class AMFFindStatement {
    private Integer classID;
    private String description;
    private Integer hasStrnigID;
    private Integer id;
    private String label1;
    private String label2;
    private String label3;
    private String label4;
    private String name;
    private Integer sequenceNo;
    private String source;
    private String statement;
    private Integer userId;
    private String value1;
    private String value2;
    private String value3;
    private String value4;

    public Integer getClassID() { return classID; }
    public void setClassID(Integer classID) { this.classID = classID; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Integer getHasStrnigID() { return hasStrnigID; }
    public void setHasStrnigID(Integer hasStrnigID) { this.hasStrnigID = hasStrnigID; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getLabel1() { return label1; }
    public void setLabel1(String label1) { this.label1 = label1; }
    public String getLabel2() { return label2; }
    public void setLabel2(String label2) { this.label2 = label2; }
    public String getLabel3() { return label3; }
    public void setLabel3(String label3) { this.label3 = label3; }
    public String getLabel4() { return label4; }
    public void setLabel4(String label4) { this.label4 = label4; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer getSequenceNo() { return sequenceNo; }
    public void setSequenceNo(Integer sequenceNo) { this.sequenceNo = sequenceNo; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getStatement() { return statement; }
    public void setStatement(String statement) { this.statement = statement; }
    public Integer getUserId() { return userId; }
    public void setUserId(Integer userId) { this.userId = userId; }
    public String getValue1() { return value1; }
    public void setValue1(String value1) { this.value1 = value1; }
    public String getValue2() { return value2; }
    public void setValue2(String value2) { this.value2 = value2; }
    public String getValue3() { return value3; }
    public void setValue3(String value3) { this.value3 = value3; }
    public String getValue4() { return value4; }
    public void setValue4(String value4) { this.value4 = value4; }
}
