// Stand-in for the publishing server: one value of a parameter dropdown
package com.velmedex.server.entities.cometStandard;

public class PucParamDropdownValue {
    private String createdby;
    private String createdon;
    private String IValue;
    private String IValue2;
    private String IValue3;
    private Integer id;
    private PucParamDropdown pucParamDropdown;
    private Integer sort;
    private String updatedby;
    private String updatedon;

    public String getCreatedby() { return createdby; }
    public void setCreatedby(String createdby) { this.createdby = createdby; }
    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public String getIValue() { return IValue; }
    public void setIValue(String IValue) { this.IValue = IValue; }
    public String getIValue2() { return IValue2; }
    public void setIValue2(String IValue2) { this.IValue2 = IValue2; }
    public String getIValue3() { return IValue3; }
    public void setIValue3(String IValue3) { this.IValue3 = IValue3; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public PucParamDropdown getPucParamDropdown() { return pucParamDropdown; }
    public void setPucParamDropdown(PucParamDropdown pucParamDropdown) { this.pucParamDropdown = pucParamDropdown; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
}
