// Stand-in for the publishing server: an import set with its state
package com.velmedex.server.entities.stagingarea.result;

import java.util.Collection;

import com.velmedex.server.entities.stagingarea.ImpTask;

public class ImpImportsetResult {
    private String clientId;
    private String clientLabel;
    private String country;
    private String createdby;
    private String createdon;
    private String description;
    private String id;
    private Collection<ImpTask> impTaskCollection;
    private String language;
    private String lastRun;
    private String startDate;
    private Boolean startImm;
    private String status;

    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public String getClientLabel() { return clientLabel; }
    public void setClientLabel(String clientLabel) { this.clientLabel = clientLabel; }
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
    public String getLastRun() { return lastRun; }
    public void setLastRun(String lastRun) { this.lastRun = lastRun; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public Boolean getStartImm() { return startImm; }
    public void setStartImm(Boolean startImm) { this.startImm = startImm; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
