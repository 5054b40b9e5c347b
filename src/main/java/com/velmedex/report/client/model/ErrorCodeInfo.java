/*
 * Bundles an error's partner, module and error details with a list of solution steps. Each scalar
 * value lives in the GXT property map under its own key and reads back null until it is set, while
 * the solution list is a plain Java field outside that map.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains information how to solve error codes
 */
public class ErrorCodeInfo extends BaseModelData {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so getSolution is non-null for a new instance. Because it is not
	 * stored via set, property-map reads such as get("solution") do not see it.
	 */
	private List<String> solution = new ArrayList<String>();

	public List<String> getSolution() {
		return solution;
	}

	public void setSolution(List<String> solution) {
		// Stores the given reference itself, so later changes to the caller's list show through
		// getSolution, and passing null makes getSolution return null.
		this.solution = solution;
	}

	/**
	 * Casts the stored value to Integer; the setter accepts only Integer, so the cast holds for
	 * values written through it.
	 */
	public Integer getPartnerIdentifier() {
		return (Integer) get("partnerIdentifier");
	}

	public void setPartnerIdentifier(Integer partnerIdentifier) {
		set("partnerIdentifier", partnerIdentifier);
	}

	public String getPartnerName() {
		return (String) get("partnerName");
	}

	public void setPartnerName(String partnerName) {
		set("partnerName", partnerName);
	}

	public String getContactPerson() {
		return (String) get("contactPerson");
	}

	public void setContactPerson(String contactPerson) {
		set("contactPerson", contactPerson);
	}

	public String getContactPersonEmail() {
		return (String) get("contactPersonEmail");
	}

	public void setContactPersonEmail(String contactPersonEmail) {
		set("contactPersonEmail", contactPersonEmail);
	}

	public Integer getModuleNr() {
		return (Integer) get("moduleNr");
	}

	public void setModuleNr(Integer moduleNr) {
		set("moduleNr", moduleNr);
	}

	public String getModuleName() {
		return (String) get("moduleName");
	}

	public void setModuleName(String moduleName) {
		set("moduleName", moduleName);
	}

	public String getModuleDescription() {
		return (String) get("moduleDescription");
	}

	public void setModuleDescription(String moduleDescription) {
		set("moduleDescription", moduleDescription);
	}

	public String getModuleConfigFile() {
		return (String) get("moduleConfigFile");
	}

	public void setModuleConfigFile(String moduleConfigFile) {
		set("moduleConfigFile", moduleConfigFile);
	}

	public Integer getErrorNr() {
		return (Integer) get("errorNr");
	}

	public void setErrorNr(Integer errorNr) {
		set("errorNr", errorNr);
	}

	public String getErrorMessage() {
		return (String) get("errorMessage");
	}

	public void setErrorMessage(String errorMessage) {
		set("errorMessage", errorMessage);
	}

	public String getErrorLanguage() {
		return (String) get("errorLanguage");
	}

	public void setErrorLanguage(String errorLanguage) {
		set("errorLanguage", errorLanguage);
	}

}
