// Stand-in for the publishing server: the results of running business rules
package com.velmedex.server.ejb.amf.result;

import java.util.List;

import com.priint.pubserver.cometserver.businessrulesmanager.result.BusinessRuleResult;

public class AMFBusinessRulesResults {
    private List<BusinessRuleResult> businessRulesResults;

    public List<BusinessRuleResult> getBusinessRulesResults() { return businessRulesResults; }
    public void setBusinessRulesResults(List<BusinessRuleResult> businessRulesResults) { this.businessRulesResults = businessRulesResults; }
}
