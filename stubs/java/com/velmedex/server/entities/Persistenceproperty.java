// Stand-in for the publishing server: the persistence property of a data set
package com.velmedex.server.entities;

public class Persistenceproperty {
    private String jdbcResource;
    private String persistenceResource;

    public String getJdbcResource() { return jdbcResource; }
    public void setJdbcResource(String jdbcResource) { this.jdbcResource = jdbcResource; }
    public String getPersistenceResource() { return persistenceResource; }
    public void setPersistenceResource(String persistenceResource) { this.persistenceResource = persistenceResource; }
}
