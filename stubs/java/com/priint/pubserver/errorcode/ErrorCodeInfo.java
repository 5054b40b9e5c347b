// Stand-in for the publishing server: error code details (module, partner, solution) behind a ServerException
package com.priint.pubserver.errorcode;

import java.util.List;

public class ErrorCodeInfo {
    private String contactPerson;
    private String contactPersonEmail;
    private String errorLanguage;
    private String errorMessage;
    private Integer errorNo;
    private String moduleConfigFile;
    private String moduleDescription;
    private String moduleName;
    private Integer moduleNo;
    private Integer partnerIdentifier;
    private String partnerName;
    private List<String> solution;

    public String getContactPerson() { return contactPerson; }
    public void setContactPerson(String contactPerson) { this.contactPerson = contactPerson; }
    public String getContactPersonEmail() { return contactPersonEmail; }
    public void setContactPersonEmail(String contactPersonEmail) { this.contactPersonEmail = contactPersonEmail; }
    public String getErrorLanguage() { return errorLanguage; }
    public void setErrorLanguage(String errorLanguage) { this.errorLanguage = errorLanguage; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public Integer getErrorNo() { return errorNo; }
    public void setErrorNo(Integer errorNo) { this.errorNo = errorNo; }
    public String getModuleConfigFile() { return moduleConfigFile; }
    public void setModuleConfigFile(String moduleConfigFile) { this.moduleConfigFile = moduleConfigFile; }
    public String getModuleDescription() { return moduleDescription; }
    public void setModuleDescription(String moduleDescription) { this.moduleDescription = moduleDescription; }
    public String getModuleName() { return moduleName; }
    public void setModuleName(String moduleName) { this.moduleName = moduleName; }
    public Integer getModuleNo() { return moduleNo; }
    public void setModuleNo(Integer moduleNo) { this.moduleNo = moduleNo; }
    public Integer getPartnerIdentifier() { return partnerIdentifier; }
    public void setPartnerIdentifier(Integer partnerIdentifier) { this.partnerIdentifier = partnerIdentifier; }
    public String getPartnerName() { return partnerName; }
    public void setPartnerName(String partnerName) { this.partnerName = partnerName; }
    public List<String> getSolution() { return solution; }
    public void setSolution(List<String> solution) { this.solution = solution; }
}
