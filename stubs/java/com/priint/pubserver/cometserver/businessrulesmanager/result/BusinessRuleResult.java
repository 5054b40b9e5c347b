// Stand-in for the publishing server: the result of one business rule on one spread
package com.priint.pubserver.cometserver.businessrulesmanager.result;

public class BusinessRuleResult {
    private String description;
    private Rule rule;
    private Integer spreadID;
    private String status;

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Rule getRule() { return rule; }
    public void setRule(Rule rule) { this.rule = rule; }
    public Integer getSpreadID() { return spreadID; }
    public void setSpreadID(Integer spreadID) { this.spreadID = spreadID; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    /** The rule a result belongs to. */
    public static class Rule {
        private String name;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
