// Stand-in for the publishing server: the .inf file (JAXB) describing a download job and its selection
package com.velmedex.server.timer.jobs;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SelectionInfo {
    private List<String> documents;
    private String errorDescription;
    private String jobEndDate;
    private String jobStartDate;
    private String name;
    private List<String> selection;
    private String status;

    public List<String> getDocuments() { return documents; }
    public void setDocuments(List<String> documents) { this.documents = documents; }
    public String getErrorDescription() { return errorDescription; }
    public void setErrorDescription(String errorDescription) { this.errorDescription = errorDescription; }
    public String getJobEndDate() { return jobEndDate; }
    public void setJobEndDate(String jobEndDate) { this.jobEndDate = jobEndDate; }
    public String getJobStartDate() { return jobStartDate; }
    public void setJobStartDate(String jobStartDate) { this.jobStartDate = jobStartDate; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<String> getSelection() { return selection; }
    public void setSelection(List<String> selection) { this.selection = selection; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
