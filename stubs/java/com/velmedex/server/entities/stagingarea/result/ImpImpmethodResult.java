// Stand-in for the publishing server: an import method
package com.velmedex.server.entities.stagingarea.result;

public class ImpImpmethodResult {
    private String createdon;
    private String id;
    private String name;
    private String step1class;
    private String step2class;
    private String step3class;
    private String updatedby;

    public String getCreatedon() { return createdon; }
    public void setCreatedon(String createdon) { this.createdon = createdon; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStep1class() { return step1class; }
    public void setStep1class(String step1class) { this.step1class = step1class; }
    public String getStep2class() { return step2class; }
    public void setStep2class(String step2class) { this.step2class = step2class; }
    public String getStep3class() { return step3class; }
    public void setStep3class(String step3class) { this.step3class = step3class; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
}
