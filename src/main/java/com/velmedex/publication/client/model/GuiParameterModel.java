package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * model which holds the gui parameter model 
 */
public class GuiParameterModel extends BaseModel{
	/**
	 * Recursive model: lovValues, children and rows each hold further GuiParameterModel instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * constructor
	 */
	public GuiParameterModel(){
		// lovValues and children start as empty lists and value starts as "", so these never
		// return null on a new instance. rows, translations, the sizes and the flags stay null
		// until set.
		this.setlovValues(new ArrayList<GuiParameterModel>());
		this.setChildren(new ArrayList<GuiParameterModel>());
		this.setValue("");
	}
	/**
	 * The label setter
	 * @param label
	 */
	public void setLabel(String label){
		set("label", label);
	}
	/**
	 * The label getter
	 * @return
	 */
	public String getLabel(){
		return (String)get("label");
	}
	/**
	 * The identifier setter
	 * @param id
	 */
	public void setIdentifier(String id){
		set("identifier", id);
	}
	/**
	 * The identifier getter
	 * @return
	 */
	public String getIdentifier(){
		return (String)get("identifier");
	}
	/**
	 * the value setter
	 * @param value
	 */
	public void setValue(String value){
		set("value", value);
	}
	/**
	 * the value getter
	 * @return
	 */
	public String getValue(){
		return (String)get("value");
	}
	/**
	 * the type setter
	 * @param type
	 */
	public void setType(String type){
		set("type", type);
	}
	/**
	 * the type getter
	 * @return
	 */
	public String getType(){
		return (String)get("type");
	}
	/**
	 * the lov setter
	 * @param values
	 */
	public void setlovValues(List<GuiParameterModel> values){
		set("lovValues", values);
	}
	/**
	 * the lov getter
	 * @return
	 */
	public List<GuiParameterModel> getlovValues(){
		// The method name starts with a lowercase "l". The key is "lovValues".
		return (List<GuiParameterModel>)get("lovValues");
	}
	/**
	 * the group setter
	 * @param gp
	 */
	public void setGroup(String gp){
		set("group", gp);
	}
	/**
	 * the group getter
	 * @return
	 */
	public String getGroup(){
		return (String)get("group");
	}
	/**
	 * the width setter
	 * @param width
	 */
	public void setWidthInChars(Integer width){
		set("widthInChars", width);
	}
	/**
	 * the width getter
	 * @return
	 */
	public Integer getWidthInChars(){
		// Integer that may be null, which is the case on every new instance.
		return (Integer)get("widthInChars");
	}
	/**
	 * the height setter
	 * @param height
	 */
	public void setHeightInChars(Integer height){
		set("heightInChars", height);
	}
	/**
	 * the height getter
	 * @return
	 */
	public Integer getHeightInChars(){
		return (Integer)get("heightInChars");
	}
	/**
	 * the mandatory setter
	 * @param mandatory
	 */
	public void setMandatory(Boolean mandatory){
		set("mandatory", mandatory);
	}
	/**
	 * the mandatory getter
	 * @return
	 */
	public Boolean isMandatory(){
		// A Boolean that is null until set. isEditable and canChangeGUI behave the same way, so
		// unboxing any of them without a null check throws NullPointerException.
		return (Boolean)get("mandatory");
	}
	/**
	 * the editable setter
	 * @param editable
	 */
	public void setEditable(Boolean editable){
		set("editable", editable);
	}
	/**
	 * the editable getter
	 * @return
	 */
	public Boolean isEditable(){
		return (Boolean)get("editable");
	}
	/**
	 * The setter for the translations as a map
	 * @param translations
	 */
	public void setTranslations(Map<String, String> translations){
		set("translations", translations);
	}
	/**
	 * the translation getter
	 * @return
	 */
	public Map<String, String> getTranslations(){
		// Null until setTranslations runs.
		return (Map<String, String>) get("translations");
	}
	/**
	 * the setter for the rows
	 * @param rows
	 */
	public void setRows(List<GuiParameterModel> rows){
		set("rows", rows);
	}
	/**
	 * the getter for the rows
	 * @return
	 */
	public List<GuiParameterModel> getRows(){
		// Null until setRows runs. The constructor does not initialise rows, unlike children.
		return (List<GuiParameterModel>) get("rows");
	}
	/**
	 * the setter for the children
	 * @param children
	 */
	public void setChildren(List<GuiParameterModel> children){
		set("children", children);
	}
	/**
	 * the getter for the children
	 * @return
	 */
	public List<GuiParameterModel> getChildren(){
		return (List<GuiParameterModel>) get("children");
	}
	/**
	 * set if it can change the gui variable or not
	 * @param canChange
	 */
	public void setCanChangeGUI(Boolean canChange){
		set("canChangeGUI", canChange);
	}
	/**
	 * whether it can change the gui variable
	 * @return
	 */
	public Boolean canChangeGUI(){
		return (Boolean)get("canChangeGUI");
	}
	}
