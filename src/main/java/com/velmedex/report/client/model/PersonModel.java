/*
 * Carries a person's record in a GXT property map keyed by fixed strings, along with team, role,
 * login-account and to-do flag properties. The six-argument constructor fills only id, name,
 * email, surname, given name and login, so every other getter returns null until its setter runs.
 * The team and role flags are kept as Strings, while the to-do flag is a Boolean.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class PersonModel extends BaseModel {

	private static final long serialVersionUID = -2183130838661884047L;
	
	public PersonModel() {}
	
	/**
	 * Goes through the setters so each value lands under the key its getter reads. For example,
	 * the email argument is stored under "email" and read back by getMail.
	 */
	public PersonModel(String id, String name, String email, String surname, String givenname, String login) {
		this.setID(id);
		this.setName(name);
		this.setMail(email);
		this.setSurname(surname);
		this.setGivenname(givenname);
		this.setLogin(login);
	}

	public String getID() {
		return get("id");
	}

	public void setID(String id) {
		set("id", id);
	}
	
	public String getTeamID() {
		return get("teamid");
	}

	public void setTeamID(String id) {
		set("teamid", id);
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getName() {
		return get("name");
	}

	public void setMail(String email) {
		set("email",email);
	}
	
	public String getMail() {
		return get("email");
	}
	
	public void setSurname(String surname) {
		set("surname",surname);
	}
	
	public String getSurname() {
		return get("surname");
	}
	
	public void setGivenname(String givenname) {
		set("givenname",givenname);
	}
	
	public String getGivenname() {
		return get("givenname");
	}
	
	public void setLogin(String login) {
		set("login",login);
	}
	
	public String getLogin() {
		return get("login");
	}
	
	/**
	 * Returns the raw String under "isteam", not a boolean, so callers decide what text counts as
	 * true.
	 */
	public String isTeam() {
		return get("isteam");
	}
	
	public void setIsTeam(String isTeam) {
		set("isteam",isTeam);
	}
	
	/**
	 * Returns null when the flag was never set, so unboxing it straight into a boolean throws.
	 */
	public Boolean isCreateTodo() {
		return get("createtodo");
	}
	
	public void setIsCreateTodo(Boolean isCreateTodo) {
		set("createtodo",isCreateTodo);
	}
	
	public void setUserSurname(String surname) {
		set("usersurname", surname);
	}
	
	public String getUserSurname() {
		return get("usersurname");
	}
	
	public void setUserGivenname(String givenname) {
		set("usergivenname", givenname);
	}
	
	public String getUserGivenname() {
		return get("usergivenname");
	}
	
	public void setUserLogin(String login) {
		set("userlogin", login);
	}

	public String getUserLogin() {
		return get("userlogin");
	}
	public void setPassword(String password) {
		set("password",password);
	}
	
	public String getPassword() {
		return get("password");
	}
	
	public String isRole() {
		return get("isrole");
	}
	
	public void setRole(String isRole) {
		set("isrole",isRole);
	}
	
	public void setRoleName(String roleName) {
		set("rolename",roleName);
	}

	public String getRoleName() {
		return get("rolename");
	}
}
