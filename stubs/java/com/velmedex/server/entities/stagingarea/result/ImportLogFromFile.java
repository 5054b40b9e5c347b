// Stand-in for the publishing server: one line of an import log file
package com.velmedex.server.entities.stagingarea.result;

public class ImportLogFromFile {
    private String createdOn;
    private Integer index;
    private String logData;
    private String logType;

    public String getCreatedOn() { return createdOn; }
    public void setCreatedOn(String createdOn) { this.createdOn = createdOn; }
    public Integer getIndex() { return index; }
    public void setIndex(Integer index) { this.index = index; }
    public String getLogData() { return logData; }
    public void setLogData(String logData) { this.logData = logData; }
    public String getLogType() { return logType; }
    public void setLogType(String logType) { this.logType = logType; }
}
