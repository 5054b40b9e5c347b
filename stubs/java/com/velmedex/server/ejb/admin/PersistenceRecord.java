// Stand-in for the publishing server: a persistence unit and the pool it uses
package com.velmedex.server.ejb.admin;

public class PersistenceRecord {
    private String jdbcName;
    private String poolName;

    public String getJdbcName() { return jdbcName; }
    public void setJdbcName(String jdbcName) { this.jdbcName = jdbcName; }
    public String getPoolName() { return poolName; }
    public void setPoolName(String poolName) { this.poolName = poolName; }
}
