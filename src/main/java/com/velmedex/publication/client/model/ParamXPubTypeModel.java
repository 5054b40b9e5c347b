/*
 * Exposes one parameter row tied to a publication type as typed properties of the generic
 * key-value model inherited from PucPublicationTypeXParamModel. Each accessor pair stores its
 * value under a fixed string key with set, and reads that key back with get and a cast to the
 * declared type. Nothing is checked or converted. The key strings here must match exactly the ones
 * used by any code that fills or reads the model.
 */
package com.velmedex.publication.client.model;

public class ParamXPubTypeModel extends PucPublicationTypeXParamModel {

	private static final long serialVersionUID = 1L;	

	/**
	 * Overrides the parent's ID accessors so the ID is kept under "Paramid", with the same prefix
	 * as every other key here. Callers that go through the parent type also reach this key.
	 */
	@Override
	public Integer getParamID() {
		return (Integer) get("Paramid");
	}
	@Override
	public void setParamID(Integer id) {
		set("Paramid", id);
	}
	public String getParamName() {
		return (String) get("Paramname");
	}
	public void setParamName(String name) {
		set("Paramname", name);
	}
	public String getParamGroupName() {
		return (String) get("Paramgroupname");
	}
	public void setParamGroupName(String groupname) {
		set("Paramgroupname", groupname);
	}
	public String getParamIdentifier() {
		return (String) get("Paramidentifier");
	}
	public void setParamIdentifier(String identifier) {
		set("Paramidentifier", identifier);
	}
	/**
	 * The numeric type code is stored under "Paramtype" and its display name under
	 * "ParamTypeName". These are separate keys, so setting one leaves the other unchanged.
	 */
	public Integer getParamType() {
		return (Integer) get("Paramtype");
	}
	public void setParamType(Integer type) {
		set("Paramtype", type);
	}
	public String getParamTypeName() {
		return (String) get("ParamTypeName");
	}
	public void setParamTypeName(String type) {
		set("ParamTypeName", type);
	}
	public Integer getParamHeight() {
		return (Integer) get("Paramheight");
	}
	public void setParamHeight(Integer height) {
		set("Paramheight", height);
	}
	public Integer getParamWidth() {
		return (Integer) get("Paramwidth");
	}
	public void setParamWidth(Integer width) {
		set("Paramwidth", width);
	}
	/**
	 * The getters cast without checking. If a String was stored under "ParammountofTextfields",
	 * the ClassCastException comes when the getter runs, not when the value was set.
	 */
	public Integer getParamMountofTextfields() {
		return (Integer) get("ParammountofTextfields");
	}
	public void setParamMountofTextfields(Integer mountofTextfields) {
		set("ParammountofTextfields", mountofTextfields);
	}
	public String getParamDEFAULTTextValue() {
		return (String) get("ParamdEFAULTTextValue");
	}
	public void setParamDEFAULTTextValue(String dEFAULTTextValue) {
		set("ParamdEFAULTTextValue", dEFAULTTextValue);
	}
	public String getParamDEFAULTTextValue2() {
		return (String) get("ParamdEFAULTTextValue2");
	}
	public void setParamDEFAULTTextValue2(String dEFAULTTextValue2) {
		set("ParamdEFAULTTextValue2", dEFAULTTextValue2);
	}
	public String getParamDEFAULTTextValue3() {
		return (String) get("ParamdEFAULTTextValue3");
	}
	public void setParamDEFAULTTextValue3(String dEFAULTTextValue3) {
		set("ParamdEFAULTTextValue3", dEFAULTTextValue3);
	}
	/**
	 * The default checkbox state is an Integer, not a Boolean, so callers compare numbers rather
	 * than true/false.
	 */
	public Integer getParamDEFAULTcheckbox() {
		return (Integer) get("ParamdEFAULTcheckbox");
	}
	public void setParamDEFAULTcheckbox(Integer dEFAULTcheckbox) {
		set("ParamdEFAULTcheckbox", dEFAULTcheckbox);
	}
	public String getParamHelptext() {
		return (String) get("Paramhelptext");
	}
	public void setParamHelptext(String helptext) {
		set("Paramhelptext", helptext);
	}
	public Integer getParamPucparamdropdownID() {
		return (Integer) get("ParampucparamdropdownID");
	}
	public void setParamPucparamdropdownID(Integer pucparamdropdownID) {
		set("ParampucparamdropdownID", pucparamdropdownID);
	}
	/**
	 * The key is spelled "ParampucparamDefaultDDValueID", cased differently from the method name.
	 * Raw reads of this key must use exactly that spelling.
	 */
	public Integer getParamPucparamDEFAULTddValueID() {
		return (Integer) get("ParampucparamDefaultDDValueID");
	}
	public void setParamPucparamDEFAULTddValueID(Integer pucparamDefaultDDValueID) {
		set("ParampucparamDefaultDDValueID", pucparamDefaultDDValueID);
	}
	public String getParamCreatedby() {
		return (String) get("Paramcreatedby");
	}
	public void setParamCreatedby(String createdby) {
		set("Paramcreatedby", createdby);
	}
	/**
	 * Creation and update times are plain Strings, stored with no date parsing.
	 */
	public String getParamCreatedon() {
		return (String) get("Paramcreatedon");
	}
	public void setParamCreatedon(String createdon) {
		set("Paramcreatedon", createdon);
	}
	public String getParamUpdatedby() {
		return (String) get("Paramupdatedby");
	}
	public void setParamUpdatedby(String updatedby) {
		set("Paramupdatedby", updatedby);
	}
	public String getParamUpdatedon() {
		return (String) get("Paramupdatedon");
	}
	public void setParamUpdatedon(String updatedon) {
		set("Paramupdatedon", updatedon);
	}


}
