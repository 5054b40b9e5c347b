package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

/**
 * find statement model holding the following information: 
 * name
 * id
 * search statement
 * class id
 * description
 * userid
 * valueX
 * labelX
 * sequenceno
 * has String id
 * source
 *
 */
public class FindStatementModel extends BaseModelData{
	
	//needed for serialization inherrited from the Base model Data
	private static final long serialVersionUID = 1L;
	
	/**
	 * constructor creates a document which is filled with preset values
	 */
	public FindStatementModel(){
		// Every field except sequenceNo gets a value here: numbers 0, text "". getSequenceNo stays
		// null until set, so unboxing it to an int throws NullPointerException.
		this.setId(0);
		this.setName("");
		this.setStatement("");
		// Held as an Integer rather than a Boolean and 0 on a new instance. The key is spelled
		// exactly "hasStrnigID".
		this.setHasStrnigID(0);
		this.setClassID(0);
		this.setDescription("");
		this.setUserId(0);
		this.setUserId(0);
		this.setValue1("");
		this.setValue2("");
		this.setValue3("");
		this.setValue4("");
		this.setLabel1("");
		this.setLabel2("");
		this.setLabel3("");
		this.setLabel4("");
		this.setSource("");
	}
	
	
	/**
	 * @return Description
	 */
	public String getDescription(){
		return (String)get("description");
	}
	
	/**
	 * @param description the Description to set
	 */
	public void setDescription(String description){
		set("description",description);
	}
	
	/**
	 * @return UserID
	 */
	public Integer getUserId(){
		// Integer, 0 on a new instance.
		return (Integer)get("userID");
	}
	
	/**
	 * @param userID to set
	 */
	public void setUserId(Integer userID){
		set("userID",userID);
	}
	
	/**
	 * @return SequenceNo
	 */
	public Integer getSequenceNo(){
		return (Integer)get("sequenceNo");
	}
	
	/**
	 * @param sequenceNo the SequenceNo to set
	 */
	public void setSequenceNo(Integer sequenceNo){
		set("sequenceNo",sequenceNo);
	}
	
	/**
	 * @return valueX
	 */
	public String getValue1(){
		// value1 to value4 and label1 to label4 are eight independent keys. Nothing here ties a
		// value to its label.
		return (String)get("value1");
	}
	
	/**
	 * @param valueX to set
	 */
	public void setValue1(String value1){
		set("value1",value1);
	}
	
	/**
	 * @return valueX
	 */
	public String getValue2(){
		return (String)get("value2");
	}
	
	/**
	 * @param valueX to set
	 */
	public void setValue2(String value2){
		set("value2",value2);
	}
	
	/**
	 * @return valueX
	 */
	public String getValue3(){
		return (String)get("value3");
	}
	
	/**
	 * @param valueX to set
	 */
	public void setValue3(String value3){
		set("value3",value3);
	}
	
	/**
	 * @return valueX
	 */
	public String getValue4(){
		return (String)get("value4");
	}
	
	/**
	 * @param valueX to set
	 */
	public void setValue4(String value4){
		set("value4",value4);
	}
	
	/**
	 * @return labelX
	 */
	public String getLabel1(){
		return (String)get("label1");
	}
	
	/**
	 * @param labelX to set
	 */
	public void setLabel1(String label1){
		set("label1",label1);
	}
	
	/**
	 * @return labelX
	 */
	public String getLabel2(){
		return (String)get("label2");
	}
	
	/**
	 * @param labelX to set
	 */
	public void setLabel2(String label2){
		set("label2",label2);
	}
	
	/**
	 * @return labelX
	 */
	public String getLabel3(){
		return (String)get("label3");
	}
	
	/**
	 * @param labelX to set
	 */
	public void setLabel3(String label3){
		set("label3",label3);
	}
	
	
	/**
	 * @return labelX
	 */
	public String getLabel4(){
		return (String)get("label4");
	}
	
	/**
	 * @param labelX to set
	 */
	public void setLabel4(String label4){
		set("label4",label4);
	}
	
	/**
	 * @return source
	 */
	public String getSource(){
		return (String)get("source");
	}
	
	/**
	 * @param source to set
	 */
	public void setSource(String source){
		set("source",source);
	}
	
	/**
	 * @return id
	 */
	public Integer getId(){
		// The id is an Integer here, unlike the String ids of the other models. It is 0 on a new
		// instance.
		return (Integer)get("id");
	}
	
	/**
	 * @param id to set
	 */
	public void setId(Integer id){
		set("id",id);
	}
	
	/**
	 * @return name
	 */
	public String getName(){
		return (String)get("name");
	}
	
	/**
	 * @param name to set
	 */
	public void setName(String name){
		set("name",name);
	}
	
	
	/**
	 * @return searchStatement
	 */
	public String getStatement(){
		// The statement text is held as given, "" by default.
		return (String)get("statement");
	}
	
	/**
	 * @param statement the search statement to set
	 */
	public void setStatement(String statement){
		set("statement",statement);
	}
	
	/**
	 * @return return whether this object has strings or numbers
	 */
	public Integer getHasStrnigID(){
		return (Integer)get("hasStrnigID");
	}
	
	/**
	 * @param hasStrnigID whether the object has a string id or not
	 */
	public void setHasStrnigID(Integer hasStrnigID){
		set("hasStrnigID",hasStrnigID);
	}
	
	/**
	 * @param classID the classID to set
	 */
	public void setClassID(Integer classID){
		set("classID",classID);
	}
	
	/**
	 * @return the classID
	 */
	public Integer getClassID(){
		return (Integer)get("classID");
	}
	
}
