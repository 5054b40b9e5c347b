// Stand-in for the publishing server: the progress of a running import
package com.velmedex.server.utils;

public class ProgressInfo {
    private String id;
    private String progressLabel;
    private Float progressPercent;
    private Boolean finished;

    public String getID() { return id; }
    public void setID(String id) { this.id = id; }
    public String getProgressLabel() { return progressLabel; }
    public void setProgressLabel(String progressLabel) { this.progressLabel = progressLabel; }
    public Float getProgressPercent() { return progressPercent; }
    public void setProgressPercent(Float progressPercent) { this.progressPercent = progressPercent; }
    public Boolean isFinished() { return finished; }
    public void setFinished(Boolean finished) { this.finished = finished; }
}
