/*
 * A GXT model for one user, keeping every value in the map inherited from BaseModelData under a
 * fixed string key, with typed getters and setters around it. Each getter casts whatever is stored
 * under its key to its own return type, so a value stored under the same key with another type
 * fails only when it is read. Any property that was never set reads as null. The one exception is
 * "crossed", which both constructors set to false.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class UserModel extends BaseModelData {
	private static final long serialVersionUID = 9115975668074903883L;
	
	/**
	 * Only "crossed" gets a value here, so isCrossed() returns false, while every other getter,
	 * including the Boolean ones, returns null until it is set.
	 */
	public UserModel(){
		setCrossed(false);
	}
	
	/**
	 * The four arguments go straight into the map with no checks, so null arguments are stored as
	 * null values, and "crossed" is set to false just as in the no-arg constructor.
	 */
	public UserModel(String login,String surname, String givenname, String password){
		setLogin(login);
		setSurname(surname);
		setGivenname(givenname);
		setPassword(password);
		setCrossed(false);
	}



	public void setSurname(String surname){
		set("surname", surname);
	}
	public String getSurname(){
		return get("surname");
	}
	public void setGivenname(String givenname){
		set("givenname",givenname);
	}
	public String getGivenname(){
		return get("givenname");
	}
	public void setLogin(String login){
		set("login",login);
	}
	public String getLogin(){
		return get("login");
	}
	public void setPassword(String password){
		set("password",password);
	}
	public String getPassword(){
		return get("password");
	}
	/**
	 * Despite the "is" prefix this returns the String stored by setRole under "isrole", not a
	 * Boolean.
	 */
	public String isRole(){
		return get("isrole");
	}
	public void setRole(String isRole){
		set("isrole",isRole);
	}
	public void setRoleName(String roleName){
		set("rolename",roleName);
	}
	public String getRoleName(){
		return get("rolename");
	}
	public void setActive(String active){
		set("active",active);
	}
	public String getActive(){
		return get("active");
	}
	public String getID(){
		return get("id");
	}
	public void setID(String id){
		set("id",id);
	}
	
	public String getTeamID(){
		return get("teamid");
	}
	public void setTeamID(String id){
		set("teamid",id);
	}
	
	public void setName(String name){
		set("name",name);
	}
	public String getName(){
		return get("name");
	}
	public void setMail(String email){
		set("email",email);
	}
	public String getMail(){
		return get("email");
	}
	
	/**
	 * The person* keys are separate from "surname", "givenname" and "login", so setting one family
	 * leaves the other unchanged.
	 */
	public void setPersonSurname(String surname){
		set("personsurname", surname);
	}
	public String getPersonSurname(){
		return get("personsurname");
	}
	public void setPersonGivenname(String givenname){
		set("persongivenname",givenname);
	}
	public String getPersonGivenname(){
		return get("persongivenname");
	}
	public void setPersonLogin(String login){
		set("personlogin",login);
	}
	public String getPersonLogin(){
		return get("personlogin");
	}
	
	public String isTeam(){
		return get("isteam");
	}
	public void setIsTeam(String isTeam){
		set("isteam",isTeam);
	}
	/**
	 * This returns null until setIsCreateTodo is called, and unboxing that null into a boolean
	 * throws a NullPointerException.
	 */
	public Boolean isCreateTodo(){
		return get("createtodo");
	}
	public void setIsCreateTodo(Boolean isCreateTodo){
		set("createtodo",isCreateTodo);
	}
	public Boolean isCrossed(){
		return get("crossed");
	}
	public void setCrossed(Boolean crossed){
		set("crossed",crossed);
	}
	/**
	 * The key is the mixed-case "defaultMenuID", unlike the lowercase keys elsewhere, and code
	 * that reads the map by name must use that exact spelling.
	 */
	public void setDefaultmenu(String menuID){
		set("defaultMenuID",menuID);
	}
	public String getDefaultmenu(){
		return get("defaultMenuID");
	}
	
	/**
	 * Interne Verwendung: Hat der User hinterlegte Einstellungen
	 */
	public Boolean hasConfigFile() {
		return get("hasConfigFile");
	}
	public void setHasConfigFile(Boolean hasConfigFile){
		set("hasConfigFile",hasConfigFile);
	}
}
