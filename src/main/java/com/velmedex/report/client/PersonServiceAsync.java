/*
 * Client-side asynchronous interface for the person, team and color calls, used with GWT RPC;
 * Report gets an instance through PersonService.Util.getInstance, which casts
 * GWT.create(PersonService.class) to this type. Each method returns at once. The server's result,
 * or a failure, reaches the AsyncCallback passed last, and every method takes the session ID
 * first.
 */
package com.velmedex.report.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.report.client.model.ColorModel;
import com.velmedex.report.client.model.PersonModel;

import java.util.List;

public interface PersonServiceAsync {

	void getAllPersons(String sessionID, AsyncCallback<List<PersonModel>> callback);

	void getAllTeamsAndPerson(String sessionID, PersonModel personModel, AsyncCallback<List<PersonModel>> callback);

	void addPersonToTeam(String sessionID, String personID, String teamID, AsyncCallback<String> callback);

	/**
	 * Unlike addPersonToTeam, this names the person by a whole PersonModel rather than by an ID
	 * string.
	 */
	void removePersonFromTeam(String sessionID, PersonModel persons, String teamID, AsyncCallback<String> callback);

	void deletePerson(String sessionID, String personID, AsyncCallback<Integer> callback);

	void addTeam(String sessionID, String teamName, AsyncCallback<String> callback);

	void editTeam(String sessionID, String teamId, String teamName, AsyncCallback<Integer> callback);

	void getAllColors(String sessionID, AsyncCallback<List<ColorModel>> callback);

	void getColorFromPerson(String sessionID, String personId, AsyncCallback<ColorModel> callback);

	void addPersonsToTeam(String sessionID, List<PersonModel> personModelList, String teamID, AsyncCallback<List<String>> callback);

	/**
	 * Unlike addPersonsToTeam, this takes no team ID, and the callback receives a list of strings.
	 */
	void removePersonsFromTeam(String sessionID, List<PersonModel> personModelList, AsyncCallback<List<String>> callback);
}
