// Stand-in for the publishing server: a publication type
package com.velmedex.server.entities.cometStandard;

public class PucPublicationtype {
    private String createdby;
    private String createdon;
    private String id;
    private String keynameOfEntity;
    private String label;
    private String updatedby;
    private String updatedon;

    public String getCreatedby() { return createdby; }
    public void setCreatedby(String createdby) { this.createdby = createdby; }
    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getKeynameOfEntity() { return keynameOfEntity; }
    public void setKeynameOfEntity(String keynameOfEntity) { this.keynameOfEntity = keynameOfEntity; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
}
