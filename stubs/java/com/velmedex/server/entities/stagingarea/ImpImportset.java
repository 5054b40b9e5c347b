// Stand-in for the publishing server: an import set
package com.velmedex.server.entities.stagingarea;

import java.util.Collection;

public class ImpImportset {
    private String clientId;
    private String country;
    private String createdby;
    private String createdon;
    private String description;
    private String id;
    private Collection<ImpTask> impTaskCollection;
    private String language;
    private Boolean startImm;

    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCreatedby() { return createdby; }
    public void setCreatedby(String createdby) { this.createdby = createdby; }
    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Collection<ImpTask> getImpTaskCollection() { return impTaskCollection; }
    public void setImpTaskCollection(Collection<ImpTask> impTaskCollection) { this.impTaskCollection = impTaskCollection; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public Boolean getStartImm() { return startImm; }
    public void setStartImm(Boolean startImm) { this.startImm = startImm; }
}
