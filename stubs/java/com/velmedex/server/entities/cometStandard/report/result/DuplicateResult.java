// Stand-in for the publishing server: a message from duplicating a tree element
package com.velmedex.server.entities.cometStandard.report.result;

public class DuplicateResult {
    private String message;
    private String title;
    private String type;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
