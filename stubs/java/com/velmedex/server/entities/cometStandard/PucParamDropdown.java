// Stand-in for the publishing server: a parameter dropdown
package com.velmedex.server.entities.cometStandard;

public class PucParamDropdown {
    private String createdby;
    private String createdon;
    private String helptext;
    private Integer id;
    private String name;
    private String updatedby;
    private String updatedon;

    public String getCreatedby() { return createdby; }
    public void setCreatedby(String createdby) { this.createdby = createdby; }
    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public String getHelptext() { return helptext; }
    public void setHelptext(String helptext) { this.helptext = helptext; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
}
