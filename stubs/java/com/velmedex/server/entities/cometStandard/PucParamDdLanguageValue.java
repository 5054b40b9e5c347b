// Stand-in for the publishing server: a language value of a dropdown value
package com.velmedex.server.entities.cometStandard;

public class PucParamDdLanguageValue {
    private String countryID;
    private String createdby;
    private String createdon;
    private Integer id;
    private String languageID;
    private PucParamDropdownValue pucParamDropdownValue;
    private String updatedby;
    private String updatedon;
    private String value;
    private String value2;
    private String value3;

    public String getCountryID() { return countryID; }
    public void setCountryID(String countryID) { this.countryID = countryID; }
    public String getCreatedby() { return createdby; }
    public void setCreatedby(String createdby) { this.createdby = createdby; }
    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getLanguageID() { return languageID; }
    public void setLanguageID(String languageID) { this.languageID = languageID; }
    public PucParamDropdownValue getPucParamDropdownValue() { return pucParamDropdownValue; }
    public void setPucParamDropdownValue(PucParamDropdownValue pucParamDropdownValue) { this.pucParamDropdownValue = pucParamDropdownValue; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getValue2() { return value2; }
    public void setValue2(String value2) { this.value2 = value2; }
    public String getValue3() { return value3; }
    public void setValue3(String value3) { this.value3 = value3; }
}
