// Stand-in for the publishing server: a parameter definition
package com.velmedex.server.entities.cometStandard;

public class PucParam {
    private String createdby;
    private String createdon;
    private Integer defaultCheckbox;
    private String defaultTextValue;
    private String defaultTextValue2;
    private String defaultTextValue3;
    private int deleted;
    private String entityID;
    private String entityModel;
    private String groupname;
    private Integer height;
    private String helptext;
    private Integer id;
    private String identifier;
    private Integer mountofTextfields;
    private String name;
    private Integer pucparamDefaultDDValueID;
    private Integer pucparamdropdownID;
    private String recordstringID;
    private Integer sort;
    private Integer type;
    private String updatedby;
    private String updatedon;
    private Integer width;

    public String getCreatedby() { return createdby; }
    public void setCreatedby(String createdby) { this.createdby = createdby; }
    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public Integer getDefaultCheckbox() { return defaultCheckbox; }
    public void setDefaultCheckbox(Integer defaultCheckbox) { this.defaultCheckbox = defaultCheckbox; }
    public String getDefaultTextValue() { return defaultTextValue; }
    public void setDefaultTextValue(String defaultTextValue) { this.defaultTextValue = defaultTextValue; }
    public String getDefaultTextValue2() { return defaultTextValue2; }
    public void setDefaultTextValue2(String defaultTextValue2) { this.defaultTextValue2 = defaultTextValue2; }
    public String getDefaultTextValue3() { return defaultTextValue3; }
    public void setDefaultTextValue3(String defaultTextValue3) { this.defaultTextValue3 = defaultTextValue3; }
    public int getDeleted() { return deleted; }
    public void setDeleted(int deleted) { this.deleted = deleted; }
    public String getEntityID() { return entityID; }
    public void setEntityID(String entityID) { this.entityID = entityID; }
    public String getEntityModel() { return entityModel; }
    public void setEntityModel(String entityModel) { this.entityModel = entityModel; }
    public String getGroupname() { return groupname; }
    public void setGroupname(String groupname) { this.groupname = groupname; }
    public Integer getHeight() { return height; }
    public void setHeight(Integer height) { this.height = height; }
    public String getHelptext() { return helptext; }
    public void setHelptext(String helptext) { this.helptext = helptext; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public Integer getMountofTextfields() { return mountofTextfields; }
    public void setMountofTextfields(Integer mountofTextfields) { this.mountofTextfields = mountofTextfields; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer getPucparamDefaultDDValueID() { return pucparamDefaultDDValueID; }
    public void setPucparamDefaultDDValueID(Integer pucparamDefaultDDValueID) { this.pucparamDefaultDDValueID = pucparamDefaultDDValueID; }
    public Integer getPucparamdropdownID() { return pucparamdropdownID; }
    public void setPucparamdropdownID(Integer pucparamdropdownID) { this.pucparamdropdownID = pucparamdropdownID; }
    public String getRecordstringID() { return recordstringID; }
    public void setRecordstringID(String recordstringID) { this.recordstringID = recordstringID; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
    public Integer getWidth() { return width; }
    public void setWidth(Integer width) { this.width = width; }
}
