// Stand-in for the publishing server: a parameter of a publication type
package com.velmedex.server.entities.cometStandard;

public class PucPublicationtypexparam {
    private String createdby;
    private String createdon;
    private Integer id;
    private PucParam paramID;
    private PucPublicationtype pucPublicationtype;
    private Integer sort;
    private String updatedby;
    private String updatedon;

    public String getCreatedby() { return createdby; }
    public void setCreatedby(String createdby) { this.createdby = createdby; }
    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public PucParam getParamID() { return paramID; }
    public void setParamID(PucParam paramID) { this.paramID = paramID; }
    public PucPublicationtype getPucPublicationtype() { return pucPublicationtype; }
    public void setPucPublicationtype(PucPublicationtype pucPublicationtype) { this.pucPublicationtype = pucPublicationtype; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
}
