// Stand-in for the publishing server: usage figures of an InDesign server instance (times in milliseconds, uptime as start time)
package com.velmedex.server.ejb.indesignserver.statistics;

public class InstanceUsageInfo {
    private long idletime;
    private float loadRatio;
    private long processingtime;
    private long requestCount;
    private long uptime;

    public long getIdletime() { return idletime; }
    public void setIdletime(long idletime) { this.idletime = idletime; }
    public float getLoadRatio() { return loadRatio; }
    public void setLoadRatio(float loadRatio) { this.loadRatio = loadRatio; }
    public long getProcessingtime() { return processingtime; }
    public void setProcessingtime(long processingtime) { this.processingtime = processingtime; }
    public long getRequestCount() { return requestCount; }
    public void setRequestCount(long requestCount) { this.requestCount = requestCount; }
    public long getUptime() { return uptime; }
    public void setUptime(long uptime) { this.uptime = uptime; }
}
