// Stand-in for the publishing server: a language/country value of a find-and-replace entry
package com.velmedex.server.entities.cometStandard;

public class PucFindandreplaceValues {
    private String countryID;
    private String createdby;
    private String createdon;
    private String findstring;
    private Integer id;
    private String languageID;
    private String replacestring;
    private String updatedby;
    private String updatedon;

    public String getCountryID() { return countryID; }
    public void setCountryID(String countryID) { this.countryID = countryID; }
    public String getCreatedby() { return createdby; }
    public void setCreatedby(String createdby) { this.createdby = createdby; }
    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public String getFindstring() { return findstring; }
    public void setFindstring(String findstring) { this.findstring = findstring; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getLanguageID() { return languageID; }
    public void setLanguageID(String languageID) { this.languageID = languageID; }
    public String getReplacestring() { return replacestring; }
    public void setReplacestring(String replacestring) { this.replacestring = replacestring; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
}
