package com.velmedex.report.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.server.GWTExceptionAdapter;
import com.velmedex.report.client.PersonService;
import com.velmedex.report.client.model.ColorModel;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.Serveruser;
import com.velmedex.server.entities.cometStandard.report.RepColors;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTeam;
import com.velmedex.server.exception.ServerException;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides the server side implementation of the person service.
 * Data access is delegated to the publishing planner facade.
 * 
 */
public class PersonServiceImpl extends RemoteServiceServlet implements
		PersonService {

	// global logger object
	private static final Logger LOGGER = LoggerFactory
			.getLogger(PersonServiceImpl.class);

	/**
	 * This prefix goes before the result count in the log.
	 */
	private static final String RESULTS = ">>> Results: ";

	private static final String ERROR_COLON = "Error: ";

	/**
	 * RemoteServiceServlet is Serializable, so the class declares a fixed version id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Enterprise bean facade.
	 */
	@EJB
	PublishingPlannerFacadeLocal pubPlannerFacade;

	/**
	 * Get all persons from the database.
	 * 
	 * @throws GWTException
	 */
	@Override
	public List<PersonModel> getAllPersons(String sessionID)
			throws GWTException {

		List<PersonModel> models = new ArrayList<PersonModel>();
		PersonModel m = null;
		try {
			List<WfmPerson> l = pubPlannerFacade.getAllPersons(sessionID);
			// The facade result must be non-null here, unlike in getPersonsByTeam.
			LOGGER.info(RESULTS + l.size());

			// create model from entity
			for (int i = 0; i < l.size(); i++) {
				WfmPerson per = l.get(i);
				m = new PersonModel(per.getId(), per.getName(),
						per.getEmail(), per.getSurname(), per.getGivenname(),
						per.getLogin());
				// Each person is tagged "0" (not a team), and the user fields default to empty
				// strings so the client gets non-null values when no server user matches the
				// login.
				m.setIsTeam("0");
				m.setUserGivenname("");
				m.setUserLogin("");
				m.setUserSurname("");
				m.setPassword("");
				m.setRole("");
				m.setRoleName("");

				// This is one extra facade lookup per person, so the cost grows with the number of
				// persons.
				Serveruser user = pubPlannerFacade
						.getUser(sessionID, per.getLogin());
				if (user != null) {
					m.setUserGivenname(user.getGivenname());
					// The login is copied from the person, not from the matched user.
					m.setUserLogin(per.getLogin());
					m.setUserSurname(user.getSurname());
				}
				models.add(m);
			}
		} catch (ServerException e) {
			// Only ServerException is logged and converted for the client. Other runtime
			// exceptions pass through unchanged.
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return models;
	}

	/**
	 * Get the persons of a team.
	 * 
	 * @param teamId
	 *            The id of the team, set on each returned model.
	 * @param teamName
	 *            The name of the team used for the lookup.
	 * @return All persons of the team with the given name.
	 * @throws GWTException
	 */
	private List<PersonModel> getPersonsByTeam(String sessionID,
			String teamId, String teamName) throws GWTException {
		List<PersonModel> persons = new ArrayList<PersonModel>();
		PersonModel m = null;
		try {
			List<WfmPerson> l = pubPlannerFacade.getPersonsByTeam(sessionID,
					teamName);
			// A null list yields an empty result, and null entries are skipped.
			if (l != null) {
				for (WfmPerson person : l) {
					if (person != null) {
						m = new PersonModel(person.getId(), person.getName(),
								person.getEmail(), person.getSurname(),
								person.getGivenname(), person.getLogin());
						m.setIsTeam("0");
						m.setTeamID(teamId);
						persons.add(m);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return persons;
	}

	/**
	 * Get all teams if no team is given, otherwise the persons of the given
	 * team.
	 * 
	 * @throws GWTException
	 */
	@Override
	public List<PersonModel> getAllTeamsAndPerson(String sessionID,
			PersonModel personModel) throws GWTException {

		List<PersonModel> models = new ArrayList<PersonModel>();
		PersonModel m = null;
		try {
			// A null model asks for the team list. Otherwise it returns the persons of the team
			// named by the model's name, each tagged with the model's id.
			if (personModel==null){
				List<WfmTeam> l = pubPlannerFacade.getAllTeams(sessionID);
				// create model from entity
				for (int i = 0; i < l.size(); i++) {
					WfmTeam per = l.get(i);
					// Teams carry only id and name. The mail and name parts are empty and the
					// model is tagged "1" so callers can tell it from a person.
					m = new PersonModel(per.getId(), per.getName(), "", "", "", "");
					m.setIsTeam("1");
					models.add(m);
				}
			}else{
				// The freshly built list is replaced by the team's persons.
				models = getPersonsByTeam(sessionID, personModel.getID(), personModel.getName());
			}			

		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return models;
	}

	/**
	 * Set one person [person Id] to spezific team [team Id].
	 */
	@Override
	public String addPersonToTeam(String sessionID, String personId, String teamId)
			throws GWTException {

		String recId = "";
		try {
			// execute addPersonToTeam from facade
			recId = pubPlannerFacade.addPersonToTeam(sessionID, personId,
					teamId, true);

		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return recId;
	}

	/**
	 * add team to database.
	 */
	@Override
	public String addTeam(String sessionID, String name) throws GWTException {
		String res = "";
		try {
			res = pubPlannerFacade.addTeam(sessionID, name, true);
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return res;
	}

	/**
	 * Deletes a person from the database.
	 */
	@Override
	public Integer deletePerson(String sessionID, String personId)
			throws GWTException {
		try {
			// remove the person from its teams, then delete it
			pubPlannerFacade.removePersonFromTeam(sessionID, personId, "", true);
			pubPlannerFacade.deletePerson(sessionID, personId, true);

		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		// This returns 0 on success. Failures reach the caller only as a GWTException.
		return 0;
	}

	/**
	 * Edit a team from the database.
	 */
	@Override
	public Integer editTeam(String sessionID, String teamId, String name)
			throws GWTException {
		try {
			// execute editTeam from facade
			pubPlannerFacade.editTeam(sessionID, teamId, name, true);

		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return 0;
	}

	/**
	 * Remove one person from specific team, or delete the team if the model is
	 * a team.
	 */
	@Override
	public String removePersonFromTeam(String sessionID,
			PersonModel personModel, String teamId) throws GWTException {

		String res = "";
		try {
			// personModel must be non-null. A model tagged "1" deletes the team and ignores
			// teamId, and "" is returned.
			if ("1".equals(personModel.isTeam())) {
				pubPlannerFacade.deleteTeam(sessionID, personModel.getID(), true);
			} else {
				res = pubPlannerFacade.removePersonFromTeam(sessionID,
						personModel.getID(), teamId, true);
			}
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return res;

	}

	/**
	 * Get all colors from database.
	 * 
	 */
	@Override
	public List<ColorModel> getAllColors(String sessionID) throws GWTException {

		List<ColorModel> models = new ArrayList<ColorModel>();
		try {
			List<RepColors> colorsList = pubPlannerFacade
					.getAllColors(sessionID);

			/* get each color item from colorList */
			for (RepColors color : colorsList) {
				// The components are passed as blue, red, green. Keep this order in step with the
				// ColorModel constructor.
				ColorModel colorModel = new ColorModel(color.getId(),
						color.getName(), color.getName2(), color.getBlue(),
						color.getRed(), color.getGreen(), color.getCssName());
				models.add(colorModel);
			}

		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return models;
	}
	
	/**
	 * Get a color from person.
	 * 
	 */
	@Override
	public ColorModel getColorFromPerson(String sessionID, String id) throws GWTException {
		ColorModel model = null;
		RepColors color = null;
		try {
			color = pubPlannerFacade
					.getColorFromPerson(sessionID, id);

			if (color != null) {
				// Without a color for the person, null is returned. The short constructor carries
				// no color components.
				model = new ColorModel(color.getId(), color.getName(),
						color.getCssName());
			}

		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return model;
	}

	/**
	 * Get the mail recipients of a ToDo from database.
	 */
	public List<PersonModel> getMailRecipientsForToDo(String sessionID, String todoId)
			throws GWTException {
		List<PersonModel> models = new ArrayList<PersonModel>();
		List<String> l = new ArrayList<String>();
		try {
			// Each returned entry is used as a person id for a separate lookup.
			l = pubPlannerFacade.getPersonsForTodo(sessionID, todoId);

			// create model from entity
			if (l != null) {
				for (int i = 0; i < l.size(); i++) {
					WfmPerson per = pubPlannerFacade.getPersonById(sessionID,
							l.get(i));
					PersonModel perModel = new PersonModel();
					perModel.setName(per.getName());
					perModel.setMail(per.getEmail());
					perModel.setID(per.getId());
					perModel.setIsCreateTodo(true);
					perModel.setLogin(per.getLogin());
					perModel.setIsCreateTodo(true);
					models.add(perModel);
				}
			}

		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return models;
	}

	/**
	 * Set several persons to spezific team [team Id].
	 */
	@Override
	public List<String> addPersonsToTeam(String sessionID,
			List<PersonModel> personList, String teamID) throws GWTException {
		List<String> result = new ArrayList<String>();

		try {
			if (personList != null && !personList.isEmpty()) {
				for (PersonModel personModel : personList) {
					// Null entries yield "", so the result stays index-aligned with personList.
					String recID = "";
					if (personModel!=null){
							// execute addPersonToTeam from facade
							recID = pubPlannerFacade.addPersonToTeam(sessionID, personModel.getID(),
								teamID, true);
					}
					// A ServerException aborts the loop. Persons added before it are not undone
					// here.
					result.add(recID);
				}
			}

		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	/**
	 * Remove several persons from their teams; models that are teams are
	 * deleted.
	 */
	@Override
	public List<String> removePersonsFromTeam(String sessionID,
			List<PersonModel> personIDs) throws GWTException {
		List<String> result = new ArrayList<String>();
		try {

			if (personIDs != null && !personIDs.isEmpty()) {
				for (PersonModel personModel : personIDs) {
					if (personModel != null) {
						// Null entries are skipped without a result, so the result aligns only
						// with the non-null models.
						if ("1".equals(personModel.isTeam())) {
							pubPlannerFacade
									.deleteTeam(sessionID, personModel.getID(), true);
							// "1" marks a deleted team in the result.
							result.add("1");
							continue;
						}

						// Each model's own team id is used, as set by getPersonsByTeam.
						String res = pubPlannerFacade.removePersonFromTeam(
								sessionID, personModel.getID(),
								personModel.getTeamID(), true);
						result.add(res);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return result;
	}

}
