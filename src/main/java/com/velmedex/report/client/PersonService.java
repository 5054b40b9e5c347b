package com.velmedex.report.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.velmedex.report.client.model.ColorModel;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.utils.GWTException;

import java.util.List;

/**
 * The server servlet must be mapped to this path under the module's base URL, or calls cannot
 * reach it.
 */
@RemoteServiceRelativePath("PersonServiceImpl")
public interface PersonService extends RemoteService {

	/**
	 * loads the persons data for the persons menu
	 * 
	 * @param sessionID
	 * @return List<PersonModel>
	 * @throws GWTException
	 */
	public List<PersonModel> getAllPersons(String sessionID) throws GWTException;

	/**
	 * 
	 * @param sessionID
	 * @param filter
	 * @return List<PersonModel>
	 * @throws GWTException
	 */
	public List<PersonModel> getAllTeamsAndPerson(String sessionID,
			PersonModel filter) throws GWTException;

	/**
	 * 
	 * @param sessionID
	 * @param person
	 * @param teamId
	 * @return String
	 * @throws GWTException
	 */
	public String addPersonToTeam(String sessionID, String person, String teamId)
			throws GWTException;

	/**
	 * remove person from team
	 * 
	 * @param sessionID
	 * @param model
	 * @param filter
	 * @return String
	 * @throws GWTException
	 */
	public String removePersonFromTeam(String sessionID, PersonModel model,
			String filter) throws GWTException;

	/**
	 * delete an existing person
	 * 
	 * @param sessionID
	 * @param personName
	 * @return
	 * @throws GWTException
	 */
	public Integer deletePerson(String sessionID, String personName)
			throws GWTException;

	/**
	 * add a new team
	 * 
	 * @param sessionID
	 * @param teamName
	 * @return String
	 * @throws GWTException
	 */
	public String addTeam(String sessionID, String teamName)
			throws GWTException;

	/**
	 * edit an existing team
	 * 
	 * @param sessionID
	 * @param teamName
	 * @param newNameOfTeam
	 * @return Integer
	 * @throws GWTException
	 */
	public Integer editTeam(String sessionID, String teamName,
			String newNameOfTeam) throws GWTException;

	/**
	 * get all available colors
	 * 
	 * @param sessionID
	 * @return List<ColorModel>
	 * @throws GWTException
	 */
	public List<ColorModel> getAllColors(String sessionID) throws GWTException;

	/**
	 * get Person specific color
	 * 
	 * @param sessionID
	 * @param Personname
	 * @return ColorModel
	 * @throws GWTException
	 */
	public ColorModel getColorFromPerson(String sessionID, String Personname)
			throws GWTException;

	/**
	 * add mutliple persons to team
	 * @param sessionID
	 * @param persons
	 * @param team
	 * @return String list if person doesn't exists yet and needs to be filled
	 * @throws GWTException
	 */
	public List<String> addPersonsToTeam(String sessionID, List<PersonModel> persons,String team) throws GWTException;

	/**
	 * remove multiple persons out of team
	 * @param sessionID
	 * @param persons
	 * @return
	 * @throws GWTException
	 */
	public List<String> removePersonsFromTeam(String sessionID,List<PersonModel> persons) throws GWTException;

	/**
	 * Callers obtain the RPC proxy here instead of calling GWT.create themselves.
	 */
	public static class Util {
		public static PersonServiceAsync getInstance() {
			// The generated proxy implements PersonServiceAsync. The RPC generator fails the build
			// if that interface stops mirroring every method here with a trailing AsyncCallback of
			// the matching return type. Each call creates a new proxy.
			return (PersonServiceAsync) GWT.create(PersonService.class);
		}
	}

}
