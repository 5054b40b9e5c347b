package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * One result of a business rule check. The keys are the column ids of BusinessRulesGrid:
 * "spreadID", "ruleName", "status" (OK, WARNING or ERROR) and "description".
 */
public class BusinessRuleResultModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public BusinessRuleResultModel() {
	}

	public void setSpreadID(Integer spreadID) {
		set("spreadID", spreadID);
	}

	public void setRuleName(String ruleName) {
		set("ruleName", ruleName);
	}

	public void setDescription(String description) {
		set("description", description);
	}

	public String getStatus() {
		return get("status");
	}

	public void setStatus(String status) {
		set("status", status);
	}
}
