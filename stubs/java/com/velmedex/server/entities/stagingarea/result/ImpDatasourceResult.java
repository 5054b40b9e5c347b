// Stand-in for the publishing server: an import data source
package com.velmedex.server.entities.stagingarea.result;

public class ImpDatasourceResult {
    private String client;
    private String clientLanguage;
    private String connectionString;
    private String connectionType;
    private String createdby;
    private String createdon;
    private String dbName;
    private String id;
    private boolean impExp;
    private String name;
    private String password;
    private String updatedby;
    private String updatedon;
    private String user;

    public String getClient() { return client; }
    public void setClient(String client) { this.client = client; }
    public String getClientLanguage() { return clientLanguage; }
    public void setClientLanguage(String clientLanguage) { this.clientLanguage = clientLanguage; }
    public String getConnectionString() { return connectionString; }
    public void setConnectionString(String connectionString) { this.connectionString = connectionString; }
    public String getConnectionType() { return connectionType; }
    public void setConnectionType(String connectionType) { this.connectionType = connectionType; }
    public String getCreatedby() { return createdby; }
    public void setCreatedby(String createdby) { this.createdby = createdby; }
    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public String getDbName() { return dbName; }
    public void setDbName(String dbName) { this.dbName = dbName; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public boolean getImpExp() { return impExp; }
    public void setImpExp(boolean impExp) { this.impExp = impExp; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
}
