// Stand-in for the publishing server: a JDBC connection pool
package com.velmedex.server.ejb.admin;

public class PoolRecord {
    private String className;
    private String connectionType;
    private String poolName;

    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getConnectionType() { return connectionType; }
    public void setConnectionType(String connectionType) { this.connectionType = connectionType; }
    public String getPoolName() { return poolName; }
    public void setPoolName(String poolName) { this.poolName = poolName; }
}
