/*
 * A GWT RPC servlet that manages users, roles, data sets, access rights and the right-container
 * tree, and builds the submenu list for a user. Nearly every method passes the caller's session id
 * to the injected planner facade and turns the returned entities into client models. On failure it
 * logs the ServerException and rethrows it as a GWTException. Tree views share one encoding: role
 * and data-set rows carry role flag "1", user rows carry "0", and a crossed flag marks membership.
 * getAllMarkedRoles and getAllMarkedDBs set that crossed flag, and addUser and editUser read it
 * back. A session whose login equals "admin" sees every role and user, while other sessions are
 * narrowed to their own data set.
 */
package com.velmedex.report.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.priint.pubserver.parameterparser.ReflectionAPIUtils;
import com.priint.pubserver.usermanager.PubServerUser;
import com.priint.pubserver.util.PubServerUtils;
import com.velmedex.planning.ejb.gui.Menu;
import com.velmedex.planning.ejb.gui.MenuGroup;
import com.velmedex.planning.ejb.gui.MenuGroups;
import com.velmedex.planning.ejb.gui.Translations;
import com.velmedex.planning.ejb.translations.TranslationsMap;
import com.velmedex.priintsuite.client.model.MenuItemModel;
import com.velmedex.priintsuite.client.model.SubMenuItemModelDefSelection;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.publication.server.GWTExceptionAdapter;
import com.velmedex.report.client.UserService;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.UserModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.connection.ConnectionLocal;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.xml.statuses.Status;
import com.velmedex.server.ejb.xml.statuses.StatusesParser;
import com.velmedex.server.entities.Accessrights;
import com.velmedex.server.entities.Accessrightxcontainer;
import com.velmedex.server.entities.Persistenceproperty;
import com.velmedex.server.entities.Rightcontainer;
import com.velmedex.server.entities.Rolexaccess;
import com.velmedex.server.entities.Serveruser;
import com.velmedex.server.entities.Userrole;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.data.Rights;
import com.velmedex.server.entities.results.ServerUserResult;
import com.velmedex.server.exception.ServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserServiceImpl extends RemoteServiceServlet implements UserService {

	private static final Logger LOGGER = LoggerFactory.getLogger(UserServiceImpl.class);
	private static final String ERROR_COLON = "Error: ";
	private static final String USER_SERVICE = "userService";
	private static final String EMPTY_STR = "";
	/**
	 * Flag value "1". It marks role and data-set rows through UserModel.setRole, and it is the
	 * last setUserDataSet argument when an assignment is not crossed or not active.
	 */
	private static final String STR_1 = "1";
	/**
	 * Flag value "0". It marks user rows, serves as the root container id when none is given, and
	 * is the setUserDataSet argument for a crossed or active assignment.
	 */
	private static final String STR_0 = "0";
	/**
	 * Login compared with SessionInfo.getLogin() to decide whether a caller sees all data or only
	 * its own data set.
	 */
	private static final String ADMIN = "admin";
	private static final long serialVersionUID = 1L;

	/**
	 * Facade EJB injected by the container. Almost every method delegates to it and passes the
	 * caller's session id along.
	 */
	@EJB 
	PublishingPlannerFacadeLocal pubPlannerFacade;

	/**
	 * Connection EJB, used only for logout and for listing child sessions.
	 */
	@EJB
	ConnectionLocal connection;

	
	/**
	 * Four cases decide the result. An admin with a null model gets every role as a role row. An
	 * admin with a model gets the users of the role whose name is in the model's login. A
	 * non-admin with a model gets the roles that contain that login. A non-admin with a null model
	 * gets an empty list.
	 */
	@Override
	public List<UserModel> getAllRolesAndUsers(String sessionID,
			UserModel userModel) throws GWTException {
		List<UserModel> models = new ArrayList<UserModel>();
		try {
			SessionInfo sessionInfo = 	pubPlannerFacade.getSessionInfo(sessionID);
			UserModel m = null;
			if(ADMIN.equals(sessionInfo.getLogin())){
				if(userModel==null){
					try {
						List<Userrole> l = pubPlannerFacade.getAllRoles(sessionID);
						for (int i = 0; i < l.size(); i++) {
							Userrole role = l.get(i);
							m = new UserModel(role.getName(),role.getLabel(), "", "");
							m.setRole(STR_1);							
							models.add(m);
						}
					} catch (ServerException e) {
						LOGGER.error(ERROR_COLON+e.getMessage(), e);
						throw GWTExceptionAdapter.createGWTException(e);
					}
				}else{
					models=getUsersByRole(sessionID, userModel.getLogin());
				}
			}else{
				if(userModel!=null){
					try {
						// Each role is checked by listing its users, which costs one facade call
						// per role. The role row is added once for every user row whose login
						// matches.
						List<Userrole> l = pubPlannerFacade.getAllRoles(sessionID);
						for (int i = 0; i < l.size(); i++) {
							Userrole role = l.get(i);
							m = new UserModel(role.getName(),role.getLabel(), "", "");
							m.setRole(STR_1);							
							List<UserModel> usrList = getUsersByRole(sessionID, role.getName());
							if(usrList!=null && !usrList.isEmpty() ){
								for (UserModel mod : usrList) {
									if(mod!=null && mod.getLogin().equals(userModel.getLogin())){
										models.add(m);
									}
								}
							}
						}
					} catch (ServerException e) {
						LOGGER.error(ERROR_COLON+e.getMessage(), e);
						throw GWTExceptionAdapter.createGWTException(e);
					}
				}
			}
			return models;
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);			
		}		
	}
	
	/**
	 * Lists the users of one role as user rows (flag "0") and stores the role in roleName, which
	 * deleteUserFromRoleOrRole later uses to remove the membership. A null facade result or null
	 * entries give fewer rows rather than an error.
	 */
	public List<UserModel> getUsersByRole(String sessionID, String roleName) throws GWTException {

		List<UserModel> users = new ArrayList<UserModel>();
		
		UserModel m = null;

		try {
			List<Serveruser> l = pubPlannerFacade.getUsersByRole(sessionID, roleName);

			if(l!=null) {

				for (Serveruser user : l) {
					
					if(user!=null) {
						
						// The login fills both the id and label arguments, and the given name
						// fills the third.
						m = new UserModel(user.getLogin(), user.getLogin(), user.getGivenname(), EMPTY_STR);

						m.setRole(STR_0);
						m.setRoleName(roleName);
						users.add(m);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return users;

	}	
	
	/**
	 * Passes the facade's boolean straight through, with no duplicate-membership check here.
	 */
	@Override
	public Boolean addUserToRole(String adminSessionID, String userLogin,
			String roleName) throws GWTException {
		try {
			boolean result = pubPlannerFacade.addUserToRole(adminSessionID, userLogin, roleName);
			return result;
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Returns 0 on success. Failures surface only as a GWTException.
	 */
	@Override
	public Integer removeUserFromRole(String adminSessionID, String userLogin,
			String roleName) throws GWTException {
		try {
			pubPlannerFacade.removeUserFromRole(adminSessionID, userLogin, roleName);
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return Integer.valueOf(0);
	}

	/**
	 * Creates a user in order: first a configuration in the user-manager plugin, then the planner
	 * user, then role and data-set assignments. A failure part-way leaves the earlier steps in
	 * place. Returns the given login.
	 */
	@Override
	public String addUser(String adminSessionID, String login,
			String password, String givenname, String surname, String name,
			String email, String colorID, List<UserModel> roles,List<UserModel> dBs, String defaultMenuID)
					throws GWTException {
		try {
			Map<String, Object> initialValues = new HashMap<String, Object>();
			
			//initialValues:
			//loginName,firstName,lastName,email,created,expiryDate,active
			
			initialValues.put("loginName", login);
			initialValues.put("firstName", givenname);
			initialValues.put("lastName", surname);
			initialValues.put("email", email);
			
			initialValues.put("created", com.priint.pubserver.util.PubServerUtils.formatDateTime(new Date()));
			// One day is 24*60*60*1000 = 86,400,000 ms. The long suffixes keep the 365-day product
			// of 31,536,000,000 from overflowing int, so the expiry is one year from now.
			long dayInMs=1l*24l*60l*60l*1000l;//1 day
			long expiryDate=System.currentTimeMillis()+dayInMs*365l;
			initialValues.put("expiryDate",com.priint.pubserver.util.PubServerUtils.formatDateTime(new Date(expiryDate)));
			// Boolean.TRUE + "" yields the text "true", matching the other values that are stored
			// as formatted strings.
			initialValues.put("active", Boolean.TRUE+EMPTY_STR);
					
			createConfiguration(adminSessionID,"com.priint.pubserver.usermanager", PubServerUser.class.getName(),initialValues, password);
			pubPlannerFacade.createUser(adminSessionID, login, password,
					givenname, surname, name, email,colorID,defaultMenuID);
			
			// Only crossed role rows are applied. Each row's login holds the role name, as
			// produced by getAllMarkedRoles.
			if(roles!=null && !roles.isEmpty()){
				for (UserModel role : roles) {
					if(role!=null && role.isCrossed()){
						pubPlannerFacade.addUserToRole(adminSessionID, login, role.getLogin());
					}
				}
			}
			
			// An empty dBs list assigns nothing. A null list assigns the creating session's own
			// data set, so the user still lands in one data set.
			if(dBs!=null && !dBs.isEmpty()){
				for (UserModel db : dBs) {
					if(db!=null && db.isCrossed()){
						pubPlannerFacade.setUserDataSet(adminSessionID, login, db.getLogin(), EMPTY_STR, STR_0);
					}
				}
			}else if(dBs==null){
				pubPlannerFacade.setUserDataSet(adminSessionID, login, pubPlannerFacade.getSessionInfo(adminSessionID).getDataSetLabel(), EMPTY_STR, STR_0);
			}						
			
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return login;
	}
	
	private String createConfiguration(String sessionID, String pluginName,
			String customTypeName, Map<String, Object> initialValues,
			String password) throws GWTException {
		String result=EMPTY_STR;
		try {
			result = pubPlannerFacade.createConfiguration(sessionID, pluginName, customTypeName, initialValues,password);
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	/**
	 * Updates the base record, then syncs roles and data sets. Unlike addUser, uncrossed rows are
	 * actively removed or deactivated. Roles and data sets absent from the lists are left as they
	 * are.
	 */
	@Override
	public Integer editUser(String adminSessionID, String login,
			String newLogin, String password, String givenname, String surname,
			String name, String email, String colorID, List<UserModel> roles,List<UserModel> dBs, String defaultMenuID)
					throws GWTException {
		try {
			pubPlannerFacade.updateUser(adminSessionID, login, givenname,surname, EMPTY_STR, name, email, colorID,password,defaultMenuID);
			// The explicit password reset runs only for a non-empty password. updateUser above
			// receives the password either way.
			if(password!=null && password.length()>0){
				pubPlannerFacade.resetPassword(adminSessionID, login, password);				
			}
			if(roles!=null && !roles.isEmpty() ){
				for (UserModel role : roles) {
					if(role!=null){
						if(role.isCrossed()){
							pubPlannerFacade.addUserToRole(adminSessionID, login, role.getLogin());
						}else{
							pubPlannerFacade.removeUserFromRole(adminSessionID, login, role.getLogin());
						}	
					}					
				}
			}
			if(dBs!=null && !dBs.isEmpty() ){
				for (UserModel db : dBs) {
					if(db!=null){
						if(db.isCrossed()){
							pubPlannerFacade.setUserDataSet(adminSessionID, login, db.getLogin(), EMPTY_STR, STR_0);
						}else{
							// Uncrossed data sets are sent with flag "1" rather than being
							// removed. setUserDB uses the same mapping for an inactive assignment.
							pubPlannerFacade.setUserDataSet(adminSessionID, login, db.getLogin(), EMPTY_STR, STR_1);
						}	
					}					
				}
			}else{
				SessionInfo sessionInfo = 	pubPlannerFacade.getSessionInfo(adminSessionID);
				if(!ADMIN.equals(sessionInfo.getLogin())){
					pubPlannerFacade.setUserDataSet(adminSessionID, login, sessionInfo.getDataSetLabel(), EMPTY_STR, STR_0);
				}
			}

		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return Integer.valueOf(0);
	}

	@Override
	public Integer deleteUser(String adminSessionID, String login)
			throws GWTException {
		try {
			pubPlannerFacade.deleteUser(adminSessionID, login);
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return Integer.valueOf(0);
	}

	@Override
	public Integer deleteRole(String adminSessionID, String roleName)
			throws GWTException {
		try {
			pubPlannerFacade.deleteRole(adminSessionID, roleName);
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return Integer.valueOf(0);
	}

	/**
	 * Copies a role in three steps: create the new role, add every member of the old role, then
	 * copy each access right with its five flags. Nothing is undone on failure, so an error after
	 * addRole leaves a partly filled new role. Returns 1, whereas the other mutators here return
	 * 0.
	 */
	@Override
	public Integer duplicateRole(String adminSessionID, String newRoleLabel,
			String newRoleName, String oldRoleId) throws GWTException {

		try {		
			pubPlannerFacade.addRole(adminSessionID, newRoleName, newRoleLabel);

			// Members are read from oldRoleId and added to newRoleName by their login.
			List<Serveruser> models = pubPlannerFacade.getUsersByRole(adminSessionID, oldRoleId);

			if(models!=null && !models.isEmpty()){
				for (Serveruser serveruser : models) {
					pubPlannerFacade.addUserToRole(adminSessionID, serveruser.getLogin(), newRoleName);
				}
			}

			// Rights come through getRightsForRole, so any stored flag other than 1 is copied as
			// FALSE.
			List<AccessModel> rolexaccess = getRightsForRole(adminSessionID,oldRoleId);

			if(rolexaccess!=null && !rolexaccess.isEmpty()){			
				for (AccessModel ra : rolexaccess) {
					pubPlannerFacade.addAccessToRole(adminSessionID, newRoleName, ra.getKeyname(), ra.getRead(), ra.getUpdate(), ra.getDelete(), ra.getCreate(), ra.getExec());
				}
			}

		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return Integer.valueOf(1);
	}

	@Override
	public Integer addRole(String adminSessionID, String roleID, String label)
			throws GWTException {
		try {			
			pubPlannerFacade.addRole(adminSessionID, roleID, label);
		} catch (ServerException e) {			
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return Integer.valueOf(0);
	}

	/**
	 * Converts the role's stored rights to AccessModels. A numeric flag becomes TRUE only when it
	 * equals 1, so 0 or any other value reads as FALSE. For example, read=1 and update=2 give read
	 * TRUE and update FALSE.
	 */
	private List<AccessModel> getRightsForRole(String sessionID, String roleName)
			throws GWTException {

		List<AccessModel> models = new ArrayList<AccessModel>();

		try {			
			List<Rolexaccess> rights = pubPlannerFacade.getRightsForRole(sessionID, roleName);
			if(rights!=null){
				for (Rolexaccess right : rights) {
					if(right!=null){
						AccessModel model = new AccessModel(
								right.getRolexaccessPK().getKeyname(), 
								right.getRolexaccessPK().getRoleName(), 
								right.getReadRight().intValue()==1?Boolean.TRUE:Boolean.FALSE, 
								right.getUpdateRight().intValue()==1?Boolean.TRUE:Boolean.FALSE, 
								right.getDeleteRight().intValue()==1?Boolean.TRUE:Boolean.FALSE, 
								right.getCreateRight().intValue()==1?Boolean.TRUE:Boolean.FALSE, 
								right.getExecRight().intValue()==1?Boolean.TRUE:Boolean.FALSE);
						models.add(model);
					}
				}
			}
			return models;
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}


	/**
	 * When all five flags are false, the role's row for that key is removed instead of being
	 * stored with zeros. If any flag is true, the row is updated.
	 */
	@Override
	public Integer editRightsForRole(String adminSessionID, AccessModel right)
			throws GWTException {
		try {
			if (!right.getRead() &&
					!right.getUpdate() &&
					!right.getDelete() &&
					!right.getCreate() &&
					!right.getExec()
					) {
				pubPlannerFacade.removeAccessFromRole(adminSessionID, right.getKeyname(), right.getRoleName());
			} else {
				pubPlannerFacade.editRightsForRole(adminSessionID, 
						right.getKeyname(), 
						right.getRoleName(), 	
						right.getRead(), 
						right.getUpdate(), 
						right.getDelete(), 
						right.getCreate(), 
						right.getExec());
			}
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return Integer.valueOf(0);
	}

	/**
	 * Returns the whole right catalogue with every flag FALSE and no role. Callers use it as a
	 * lookup for label, description and range by keyname.
	 */
	@Override
	public List<AccessModel> getAllAccessNames(String sessionID)
			throws GWTException {
		List<AccessModel> models = new ArrayList<AccessModel>();
		try {
			List<Accessrights> accesses = pubPlannerFacade.getAllAccessNames(sessionID);
			for (Accessrights access : accesses) {
				if(access!=null){
					AccessModel model = new AccessModel(
							access.getKeyname(), 
							EMPTY_STR, 
							Boolean.FALSE, 
							Boolean.FALSE,
							Boolean.FALSE,
							Boolean.FALSE, 
							Boolean.FALSE);
					model.setRange(access.getRanges());
					model.setLabel(access.getLabel());
					model.setDescription(access.getDescription());
					models.add(model);
				}
			}

		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return models;
	}

	/**
	 * Builds one row per server user. Person fields come from the linked workflow person when one
	 * exists and are empty strings otherwise. An admin sees all users; any other caller sees only
	 * users whose login is assigned to the caller's data set.
	 */
	@Override
	public List<UserModel> getAllUsers(String sessionID) throws GWTException {
		List<UserModel> models = new ArrayList<UserModel>();

		UserModel m = null;
		try {

			SessionInfo session = pubPlannerFacade.getSessionInfo(sessionID);

			ServerUserResult[] l = pubPlannerFacade.getUsers(sessionID);
			List<Persistenceproperty> dataSets = null;
			Map<String, String> usrHash = new HashMap<>();
			
			// For a non-admin, collects the logins of users in the data set whose JDBC resource
			// equals the session's data-set label. The map only serves as a set of logins.
			if(!ADMIN.equals(session.getLogin())) {
			
					dataSets = pubPlannerFacade.getPersistenceProperty(sessionID,EMPTY_STR, EMPTY_STR);
					if(dataSets!=null && !dataSets.isEmpty()){
						
						for(Persistenceproperty prop : dataSets){
							if(prop!=null && prop.getJdbcResource().equals(session.getDataSetLabel())) {
								
								Serveruser[] usrList = pubPlannerFacade.getUserByDataSet(sessionID, prop.getJdbcResource());
								
								if(usrList!=null && usrList.length>0){
									
									for (int usrIndex = 0; usrIndex < usrList.length; usrIndex++) {
										
										Serveruser usr = usrList[usrIndex];
										if(usr!=null){
											usrHash.put(usr.getLogin(), usr.getLogin());
										}
									}
								}
							}
						}
					}		
			}
			
			for (int i = 0; i < l.length; i++) {
				ServerUserResult user = l[i];
				m = new UserModel(user.getLogin(),user.getSurname(), user.getGivenname(), 
						EMPTY_STR);

				m.setPersonGivenname(EMPTY_STR);
				m.setPersonLogin(EMPTY_STR);
				m.setPersonSurname(EMPTY_STR);
				m.setID(EMPTY_STR);
				m.setTeamID(EMPTY_STR);
				m.setMail(EMPTY_STR);
				m.setName(EMPTY_STR);
				m.setIsTeam(EMPTY_STR);
				m.setIsCreateTodo(Boolean.FALSE);
				// hasConfigFile starts as TRUE and is replaced by the facade's metadata check
				// below for each row that is kept.
				m.setDefaultmenu(user.getDefaultMenuID());
				m.setHasConfigFile(Boolean.TRUE);
				
				WfmPerson p = pubPlannerFacade.getPersonByLogin(sessionID, user.getLogin());
				if( null != p )
				{
					m.setPersonGivenname(p.getGivenname());
					m.setPersonLogin(user.getLogin());
					m.setPersonSurname(p.getSurname());
					m.setID(p.getId());
					m.setTeamID(EMPTY_STR);
					m.setMail(p.getEmail());
					m.setName(p.getName());
					m.setIsTeam(EMPTY_STR);
				}

				if(!ADMIN.equals(session.getLogin())) {
		
					// The filter runs after the person lookup, so rows outside the data set still
					// cost a getPersonByLogin call.
					if(usrHash.containsKey(user.getLogin())){
						m.setHasConfigFile(pubPlannerFacade.hasUserMetadata(sessionID, user.getLogin()));
						models.add(m);
					}
	
				}else{
					m.setHasConfigFile(pubPlannerFacade.hasUserMetadata(sessionID, user.getLogin()));
					models.add(m);
				}
			}

		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);			
		}
		return models;
	}	

	/**
	 * A lighter variant with no person lookup, data-set filter or metadata check. Facade errors
	 * are only logged, and an empty or partial list is returned instead of an exception.
	 */
	@Override
	public List<UserModel> getAllUsers(String sessionID, String emptyparam) {
		List<UserModel> models = new ArrayList<UserModel>();

		UserModel m = null;
		
		ServerUserResult[] l = null;
		
		try {									
			l = pubPlannerFacade.getUsers(sessionID);
			for (int i = 0; i < l.length; i++) {
				ServerUserResult user = l[i];
				m = new UserModel(user.getLogin(),user.getSurname(), user.getGivenname(), 
						EMPTY_STR);

				m.setPersonGivenname(EMPTY_STR);
				m.setPersonLogin(EMPTY_STR);
				m.setPersonSurname(EMPTY_STR);
				m.setID(EMPTY_STR);
				m.setTeamID(EMPTY_STR);
				m.setMail(EMPTY_STR);
				m.setName(EMPTY_STR);
				m.setIsTeam(EMPTY_STR);
				m.setIsCreateTodo(Boolean.FALSE);
				
				models.add(m);
			}
		} catch (ServerException e) {			
			LOGGER.error("Error in getAllUser: "+e.getMessage(), e);
		}

		return models;
	}

	@Override
	public Boolean deleteAccess(String adminSessionID, String accessName)
			throws GWTException {
		boolean result = Boolean.FALSE;

		try {			
			result = pubPlannerFacade.deleteAccess(adminSessionID, accessName);

		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);			
		}

		return new Boolean(result);
	}	

	/**
	 * Linear search for the entry with the same keyname. It returns null when the role lacks that
	 * right, which getFilterdAccessRights treats as missing. The returned object is the list's own
	 * entry, so changes to it are visible through the list.
	 */
	private AccessModel getAccesForRole(AccessModel forFind,List<AccessModel> rightsForRole){
		AccessModel result=null;
		for (AccessModel sinAccess : rightsForRole) {
			if(sinAccess!=null && sinAccess.getKeyname().equals(forFind.getKeyname())){
				result = sinAccess;
				break;
			}
		}
		return result;
	}

	/**
	 * Errors are not thrown here; a failed logout is reported as FALSE.
	 */
	@Override
	public Boolean connectionLogout(String sessionID, String personId) throws GWTException
	{
		Boolean result = Boolean.TRUE;
		try
		{
			LOGGER.info("UserServiceImplementation.connectionLogout()");
			connection.logout(sessionID);
		}
		catch (ServerException e)
		{
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			result = Boolean.FALSE;			
		}
		return result;
	}

	/**
	 * Collects the ids of the session's child sessions. A null entry or id becomes an empty
	 * string, keeping one string per entry, and facade errors yield the list built so far.
	 */
	@Override
	public List<String> getChildSession(String sessionID)
	{
		List<String> childSession = new ArrayList<String>();
		try
		{
			List<SessionInfo> seesionInfoList = connection.getChildSession(sessionID);
			if(seesionInfoList!=null)
			{
				for (SessionInfo sessionInfo : seesionInfoList)
				{
					childSession.add(sessionInfo!=null ? sessionInfo.getSessionid()!=null ? sessionInfo.getSessionid(): "" : "");
				}
			}
		}
		catch (ServerException e)
		{
			LOGGER.error("Error in getChildSession() : [" + e.getErrorCode() + "] " + e.getLocalizedMessage(), e);
		}
		return childSession;
	}
	/**
	 * Maps each right's range string to the five flags by letter, ignoring case: R is read, U
	 * update, D delete, A create and E exec. For example, range "ru" becomes "RU", giving read and
	 * update TRUE and the other three FALSE. The raw range is also kept on the model.
	 */
	@Override
	public List<AccessModel> getAccessRights(String sessionID, String accesName, String accessType) throws GWTException
	{
		List<AccessModel> accesList = new ArrayList<AccessModel>();
		try
		{
			List<DocumentStatusModel> statuses = getAccessTypes(sessionID);
			Map<String, DocumentStatusModel> statusHash = new HashMap<String, DocumentStatusModel>(); 
			if(statuses!=null && !statuses.isEmpty() ){
				for (DocumentStatusModel status : statuses) {
					statusHash.put(status.getId(), status);
				}
			}
			List<Accessrights> midRes = pubPlannerFacade.getAccesRights(sessionID, accesName, accessType);
			if(midRes!=null && !midRes.isEmpty())
			{
				for (Accessrights sinAccess : midRes)
				{
					if(sinAccess!=null)
					{
						AccessModel singleModel = new AccessModel(sinAccess.getKeyname(), 
								EMPTY_STR, 
								sinAccess.getRanges().toUpperCase().contains("R")?Boolean.valueOf(Boolean.TRUE) : Boolean.valueOf(Boolean.FALSE), 
								sinAccess.getRanges().toUpperCase().contains("U")?Boolean.valueOf(Boolean.TRUE) : Boolean.valueOf(Boolean.FALSE),
								sinAccess.getRanges().toUpperCase().contains("D")?Boolean.valueOf(Boolean.TRUE) : Boolean.valueOf(Boolean.FALSE),
								sinAccess.getRanges().toUpperCase().contains("A")?Boolean.valueOf(Boolean.TRUE) : Boolean.valueOf(Boolean.FALSE),
								sinAccess.getRanges().toUpperCase().contains("E")?Boolean.valueOf(Boolean.TRUE) : Boolean.valueOf(Boolean.FALSE));
						singleModel.setLabel(sinAccess.getLabel());
						singleModel.setDescription(sinAccess.getDescription());
						singleModel.setRange(sinAccess.getRanges());
						accesList.add(singleModel);
					}
				}
			}
		}
		catch (ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return accesList;
	}

	/**
	 * Lists one level of the right tree under parentID, where null means the root "0". First come
	 * the child containers, marked as not real rights and keyed by their label. Then come the
	 * rights attached to that container, marked as real rights. Containers always precede rights
	 * in the returned list.
	 */
	@Override
	public List<AccessModel> getAccessStructure(String sessionID, String parentID)
			throws GWTException { 
		List<AccessModel> accesList = new ArrayList<AccessModel>();
		List<AccessModel> result = new ArrayList<>();
		try
		{
			if(parentID==null)
			{
				parentID=STR_0;
			}
			
			List<Rightcontainer> containerList = pubPlannerFacade.getRightContainer(sessionID, parentID,EMPTY_STR);
			if(containerList!=null && !containerList.isEmpty())
			{
				for (Rightcontainer container : containerList)
				{
					if(container!=null)
					{
						AccessModel singleModel = new AccessModel();
						singleModel.setKeyname(container.getLabel());
						singleModel.setLabel(container.getLabel());
						singleModel.setDescription(EMPTY_STR);
						singleModel.setReallyRight(Boolean.FALSE);
						singleModel.setId(container.getId());
						singleModel.setDomain(EMPTY_STR);
						accesList.add(singleModel);
					}
				}
			}
			List<Accessrightxcontainer> rightsList = pubPlannerFacade.getRightXcontainer(sessionID,parentID,EMPTY_STR);
			if(rightsList!=null && !rightsList.isEmpty())
			{
				for (Accessrightxcontainer sinCross : rightsList)
				{
					if(sinCross!=null)
					{
						AccessModel singleModel = new AccessModel();
						singleModel.setKeyname(sinCross.getAccessrightxcontainerPK().getAccessRightID());
						singleModel.setReallyRight(Boolean.TRUE);
						singleModel.setDomain(EMPTY_STR);
						// One facade lookup per attached right. Label and description come from
						// the first catalogue match, so a key not found there leaves them unset.
						List<AccessModel> listRes = getAccessRights(sessionID, singleModel.getKeyname(), EMPTY_STR);
						if(listRes!=null && !listRes.isEmpty())
						{
							singleModel.setLabel(listRes.get(0).getLabel());
							singleModel.setDescription(listRes.get(0).getDescription());
						}
						
						accesList.add(singleModel);
					}
				}
			}
			Map<String, DocumentStatusModel> statusesHash = new HashMap<>();
			List<DocumentStatusModel> statusesList = getAccessTypes(sessionID);
			if(statusesList!=null && !statusesList.isEmpty())
			{
				for (DocumentStatusModel statusModel : statusesList)
				{
					if(statusModel!=null)
					{
						statusesHash.put(statusModel.getId(), statusModel);
					}
				}
			}
			if(accesList!=null && !accesList.isEmpty())
			{
				for (AccessModel m : accesList)
				{
					if(m!=null)
					{
						result.add(m);
					}
				}
			}
		}
		catch (ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return accesList;		
	}
	/**
	 * Returns the facade's result. Any failure ends in a GWTException, so callers never receive
	 * FALSE from the catch.
	 */
	@Override
	public Boolean addRightXcontainer(String sessionID, String containerID, String rightID) throws GWTException
	{
		Boolean result = Boolean.TRUE;
		try
		{
			result = pubPlannerFacade.addRightXcontainer(sessionID, containerID, rightID);
		}
		catch (ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);			
		}
		return result;
	}
	@Override
	public Boolean deleteRightContainer(String sessionID, String id,String containerID) throws GWTException
	{
		Boolean result = Boolean.TRUE;
		try
		{
			result = pubPlannerFacade.deleteRightContainer(sessionID, id,containerID);
		}
		catch (ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);			
		}
		return result;
	}
	@Override
	public Boolean deleteRightXContainer(String sessionID, String containerID,String rightID) throws GWTException
	{
		Boolean result = Boolean.TRUE;
		try
		{
			result = pubPlannerFacade.deleteRightXContainer(sessionID, containerID,rightID);
		}
		catch (ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);			
		}
		return result;
	}
	@Override
	public Boolean insertUpdateAccessRight(String sessionID, String oldName,
			String newName, String accessType, String range,String label,String description) throws GWTException
	{
		Boolean result = Boolean.TRUE;
		try
		{
			// Logs the names, type and range before the call; label and description are not
			// logged.
			LOGGER.info("insertUpdateAccessRight(" + oldName + "," + newName + "," + accessType + "," + range);
			result = pubPlannerFacade.insertUpdateAccessRight(sessionID, oldName, newName, accessType, range,label, description);
		}
		catch (ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);			
		}
		return result;
	}
	@Override
	public Boolean insertUpdateRightContainer(String sessionID, String id,String label, String containerID) throws GWTException
	{
		Boolean result = Boolean.TRUE;
		try
		{
			result = pubPlannerFacade.insertUpdateRightContainer(sessionID, id, label,containerID);
		}
		catch (ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);			
		}
		return result;
	}

	/**
	 * Builds the right list for one role in the rights editor. With a non-empty role name, the
	 * caller's allRights is replaced here by data from the catalogue, the container links, or
	 * both; without one, the result is empty. fromMissing adds catalogue rights the role lacks,
	 * and fromJoin adds the role's own entries. When both are set, both kinds appear.
	 */
	@Override
	public List<AccessModel> getFilterdAccessRights(String sessionID, String roleName, 
			List<AccessModel> allRights,
			boolean fromMissing, boolean fromJoin, String filterValue,String type,String containerID) throws GWTException {
		
		List<AccessModel> result = new ArrayList<>();
		List<AccessModel> resList = new ArrayList<>();
		
		Map<String, AccessModel> hashRight = new HashMap<>();
		try {
			if(roleName!=null && !EMPTY_STR.equals(roleName)){
				
				// Containers are listed only when no filter is given, so a text search shows
				// matching rights without the tree level.
				if(EMPTY_STR.equals(filterValue) || filterValue==null){
					List<Rightcontainer> containerList=pubPlannerFacade.getRightContainer(sessionID, containerID==null? STR_0:containerID,EMPTY_STR);
					if(containerList!=null && !containerList.isEmpty()){
						for (Rightcontainer container : containerList) {
							if(container!=null){
								AccessModel singleModel = new AccessModel();
								singleModel.setKeyname(container.getLabel());
								singleModel.setLabel(container.getLabel());
								singleModel.setDescription(EMPTY_STR);
								singleModel.setReallyRight(Boolean.FALSE);
								singleModel.setDomain(EMPTY_STR);	
								singleModel.setId(container.getId());
								result.add(singleModel);
							}
						}
					}
				}
				if(filterValue==null){
					filterValue=EMPTY_STR;
				}
				// A non-empty filter searches the whole catalogue regardless of container.
				if(!filterValue.isEmpty()){
					allRights = getAllAccessNames(sessionID);
					if(allRights!=null && !allRights.isEmpty()){
						for (AccessModel right : allRights) {
							if(right!=null){
								hashRight.put(right.getKeyname(), right);
							}							
						}
					}
				}else{
					// A specific container (not null, empty or "0") limits candidates to the
					// rights linked to it. Ids missing from the catalogue become null entries,
					// which the loops below skip.
					if(!EMPTY_STR.equals(containerID) && containerID!=null && !STR_0.equals(containerID)){
						allRights = getAllAccessNames(sessionID);
						if(allRights!=null && !allRights.isEmpty()){
							for (AccessModel right : allRights) {
								if(right!=null){
									hashRight.put(right.getKeyname(), right);
								}							
							}
						}
						allRights = new ArrayList<>();
						List<Accessrightxcontainer> crossList=pubPlannerFacade.getRightXcontainer(sessionID, containerID, EMPTY_STR);
						if(crossList!=null && !crossList.isEmpty()){
							for (Accessrightxcontainer sinCross : crossList) {
								if(sinCross!=null){
									allRights.add(hashRight.get(sinCross.getAccessrightxcontainerPK().getAccessRightID()));
								}
							}
						}
					}else{
						// At the root, only rights not linked to any container are candidates.
						// This costs one facade call per catalogue right.
						allRights = getAllAccessNames(sessionID);
						if(allRights!=null && !allRights.isEmpty()){
							for (AccessModel right : allRights) {
								if(right!=null){
									// only rights that are not assigned to any container
									List<Accessrightxcontainer> crossList=pubPlannerFacade.getRightXcontainer(sessionID, EMPTY_STR, right.getKeyname());
									if(crossList!=null && !crossList.isEmpty()){
										continue;
									}
									hashRight.put(right.getKeyname(), right);
								}							
							}
						}
						// Candidates are taken from the hashRight values, so their order follows
						// the map rather than the catalogue.
						allRights = new ArrayList<>();
						Collection<AccessModel> modelsCollection = hashRight.values();
						Iterator<AccessModel> mIt = modelsCollection.iterator();
						while(mIt.hasNext()) {
							AccessModel m = mIt.next();
							if(null != m){
								allRights.add(m);
							}
						}
					}
				}				
				// The role's current rights decide membership by keyname through getAccesForRole.
				List<AccessModel> accessForRole = getRightsForRole(sessionID, roleName);				
				if(fromMissing){
					for (AccessModel accModel : allRights) {
						if(accModel!=null && (EMPTY_STR.equals(type) || type==null || type!=null && !EMPTY_STR.equals(type))){
							if(EMPTY_STR.equals(filterValue)){
								AccessModel acM = getAccesForRole(accModel, accessForRole);
								if(acM==null){
									result.add(accModel);
								}								
							}else if(accModel.getKeyname().toLowerCase().trim().indexOf(filterValue.toLowerCase().trim(),0)!=-1){
								AccessModel acM = getAccesForRole(accModel, accessForRole);
								if(acM==null){
									result.add(accModel);
								}
							}
						}						
					}
				}
				if(fromJoin){
					for (AccessModel accModel : allRights) {
						if(accModel!=null && ((EMPTY_STR.equals(type) || type==null) || type!=null && !EMPTY_STR.equals(type))) {
							if(EMPTY_STR.equals(filterValue)){
								AccessModel acM = getAccesForRole(accModel, accessForRole);
								if(acM!=null){
									// The role's entry takes the catalogue range so the client
									// knows which flags apply to the key. The role's own object is
									// changed and returned.
									acM.setRange(accModel.getRange());									
									result.add(acM);
								}								
							}else if(accModel.getKeyname().toLowerCase().trim().indexOf(filterValue.toLowerCase().trim(),0)!=-1){
								AccessModel acM = getAccesForRole(accModel, accessForRole);
								if(acM!=null){
									acM.setRange(accModel.getRange());
									result.add(acM);
								}
							}
						}						
					}
				}
			}			
			
			// Final pass: real rights take their label and description from hashRight by keyname,
			// and container rows show their keyname, which is the container label.
			if(result!=null && !result.isEmpty()){
				for (AccessModel m : result) {
					if(m!=null){
						if(m.getReallyRight()){
							m.setLabel(hashRight.get(m.getKeyname()).getLabel());
							m.setDescription(hashRight.get(m.getKeyname()).getDescription());							
						}else{
							m.setLabel(m.getKeyname());
						}
						resList.add(m);
					}					
				}
			}			
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);	
		}		
		return resList;
	}
	
	/**
	 * Reads the statuses of type "accestype" from StatusesParser and turns each into a
	 * DocumentStatusModel with id, icon path and sort value. The name is the translation for the
	 * lower-cased session language, or the default name when the session is missing or its
	 * language is empty. Any exception other than ServerException is wrapped with code 1 and the
	 * service name.
	 */
	@Override
	public List<DocumentStatusModel> getAccessTypes(String sessionID) throws GWTException {
		LOGGER.info("getAccessTypes()");
		List<DocumentStatusModel> result = new ArrayList<>();
		try
		{
			List<Status> statuses = StatusesParser.getStatusesByType("accestype");
			if(statuses!=null)
			{
				for (Status status : statuses)
				{
					if(status!=null)
					{
						// Session info is fetched again for every status inside the loop.
						SessionInfo sessionInfo=pubPlannerFacade.getSessionInfo(sessionID);
						DocumentStatusModel m = new DocumentStatusModel();
						m.setId(status.getId());
						if(sessionInfo!=null)
						{
							if(!EMPTY_STR.equals(sessionInfo.getLanguage()))
							{
								m.setName(StatusesParser.getStatusByID(status.getId()).getLangNames().get(sessionInfo.getLanguage().toLowerCase()));
							}
							else
							{
								m.setName(status.getDefaultName());	
							}
						}
						else
						{
							m.setName(status.getDefaultName());							
						}
						LOGGER.info("getAccessTypes() icon=" + status.getIcon() + ", id=" + status.getId());
						m.setPath(status.getIcon());
						m.setSort(status.getSort());
						result.add(m);
					}
				}
			}	
		}
		catch (ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);			
		}
		catch (Exception e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(1,USER_SERVICE,e);
		}
		return result;	
	}
	
	/**
	 * For each person, deletes the login, removes the person from teams, then deletes the person,
	 * in that order. Processing stops at the first failure, leaving earlier entries deleted. A
	 * null list or null entries are skipped.
	 */
	@Override
	public void deleteUsersAndContainedPersons(String adminSessionID,
			List<PersonModel> users) throws GWTException {
		try {		
			if(users!=null && !users.isEmpty()){
				for (PersonModel personModel : users) {
					if(personModel!=null){
						pubPlannerFacade.deleteUser(adminSessionID, personModel.getLogin());
						pubPlannerFacade.removePersonFromTeam(adminSessionID, personModel.getID(),EMPTY_STR,Boolean.TRUE);	
						pubPlannerFacade.deletePerson(adminSessionID, personModel.getID(),Boolean.TRUE);
					}				
				}
			} 
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);			
		}
	}
	
		/**
		 * Runs the same three steps per entry as deleteUsersAndContainedPersons, taking UserModel
		 * rows and returning 0.
		 */
		@Override
		public Integer deleteUsersAndContainedPersons2(String adminSessionID,
				List<UserModel> users) throws GWTException {
			try {		
				if(users!=null && !users.isEmpty()){
					for (UserModel personModel : users) {
						if(personModel!=null){
							pubPlannerFacade.deleteUser(adminSessionID, personModel.getLogin());
							pubPlannerFacade.removePersonFromTeam(adminSessionID, personModel.getID(),EMPTY_STR,Boolean.TRUE);	
							pubPlannerFacade.deletePerson(adminSessionID, personModel.getID(),Boolean.TRUE);
						}				
					}
				} 
			} catch (ServerException e) {
				LOGGER.error(ERROR_COLON+e.getMessage(), e);
				throw GWTExceptionAdapter.createGWTException(e);			
			}
			return 0;
		}
		
	/**
	 * Rows flagged "0" are user-in-role rows and only lose that membership, using the roleName set
	 * by getUsersByRole. Any other row is a role and is deleted whole, with the role name in its
	 * login. Returns TRUE when at least one role was deleted.
	 */
	@Override
	public Boolean deleteUserFromRoleOrRole(String sessionID,
			List<UserModel> roles) throws GWTException {
		Boolean result = Boolean.FALSE;
		try {	
			if(roles!=null && !roles.isEmpty()){
				for (UserModel userOrRole : roles) {
					if(userOrRole!=null){
						if(STR_0.equals(userOrRole.isRole())){
							pubPlannerFacade.removeUserFromRole(sessionID, userOrRole.getLogin(), userOrRole.getRoleName());
						}else{
							result=Boolean.TRUE;
							pubPlannerFacade.deleteRole(sessionID, userOrRole.getLogin());
						}
					}				
				}
			} 
			
		} catch (ServerException e) {

			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	/**
	 * Data-set counterpart of getAllRolesAndUsers. A null model lists every data set as a row
	 * flagged "1", named by its JDBC resource. A model lists the users of the data set named in
	 * its login as rows flagged "0", with teamID holding the data-set name and person fields
	 * filled when a workflow person exists.
	 */
	@Override
	public List<UserModel> getAllDBsAndUsers(String sessionID,
			UserModel usr) throws GWTException {
		List<UserModel> models = new ArrayList<UserModel>();
		UserModel m = null;
		if(usr==null){
			try {
				List<Persistenceproperty> dataSets=pubPlannerFacade.getPersistenceProperty(sessionID, EMPTY_STR, EMPTY_STR);
				if(dataSets!=null && !dataSets.isEmpty()){
					for (int index = 0; index < dataSets.size(); index++) {
						Persistenceproperty d = dataSets.get(index);
						if(d!=null){
							m = new UserModel(d.getJdbcResource(), EMPTY_STR, EMPTY_STR, EMPTY_STR);
							m.setRole(STR_1);							
							models.add(m);
						}				
					}
				} 			
			} catch (ServerException e) {
				LOGGER.error(ERROR_COLON+e.getMessage(), e);
				throw GWTExceptionAdapter.createGWTException(e);
			}
		}else{
			try {
				Serveruser[] l = pubPlannerFacade.getUserByDataSet(sessionID, usr.getLogin());
				if(l!=null && l.length>0){
					for (int i = 0; i < l.length; i++) {
						Serveruser user = l[i];
						m = new UserModel(user.getLogin(),user.getSurname(), user.getGivenname(), 
								EMPTY_STR);

						m.setPersonGivenname(EMPTY_STR);
						m.setPersonLogin(EMPTY_STR);
						m.setPersonSurname(EMPTY_STR);
						m.setID(EMPTY_STR);
						m.setTeamID(usr.getLogin());
						m.setMail(EMPTY_STR);
						m.setName(EMPTY_STR);
						m.setIsTeam(EMPTY_STR);
						m.setIsCreateTodo(Boolean.FALSE);
						WfmPerson p = pubPlannerFacade.getPersonByLogin(sessionID, user.getLogin());
						if( p != null )
						{
							m.setPersonGivenname(p.getGivenname());
							m.setPersonLogin(user.getLogin());
							m.setPersonSurname(p.getSurname());
							m.setID(p.getId());
							m.setTeamID(usr.getLogin());
							m.setMail(p.getEmail());
							m.setName(p.getName());
							m.setIsTeam(EMPTY_STR);
						}
						m.setRole(STR_0);	
						models.add(m);
					}
				}
			} catch (ServerException e) {
				LOGGER.error(ERROR_COLON+e.getMessage(), e);
				throw GWTExceptionAdapter.createGWTException(e);
			}
		}
		return models;
	}
	
	
	/**
	 * Sends "0" for active and "1" for inactive, the same mapping editUser uses for crossed and
	 * uncrossed rows. A null active throws on unboxing.
	 */
	@Override
	public void setUserDB(String sessionID, String user, String dataSet, Boolean active)
			throws GWTException {
		try {
			pubPlannerFacade.setUserDataSet(sessionID, user, dataSet,EMPTY_STR,active?STR_0:STR_1);
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Lists every data set and crosses each one the given user is assigned to; with a null user
	 * nothing is crossed. A given user costs one facade call per data set. The output has the dBs
	 * shape that addUser and editUser read.
	 */
	@Override
	public List<UserModel> getAllMarkedDBs(String sessionID, UserModel user)
			throws GWTException {
		List<UserModel> models = new ArrayList<UserModel>();
		UserModel m = null;
		try {
			List<Persistenceproperty> dataSets=pubPlannerFacade.getPersistenceProperty(sessionID, EMPTY_STR, EMPTY_STR);
			if(dataSets!=null && !dataSets.isEmpty()){
				for (int index = 0; index < dataSets.size(); index++) {
					Persistenceproperty d = dataSets.get(index);
					if(d!=null){
						m = new UserModel(d.getJdbcResource(), EMPTY_STR, EMPTY_STR, EMPTY_STR);
						m.setRole(STR_1);
						
						if(user!=null){
							Serveruser[] l = pubPlannerFacade.getUserByDataSet(sessionID, d.getJdbcResource());
							if(l!=null && l.length>0){
								for (int i = 0; i < l.length; i++) {
									Serveruser usr = l[i];
									if(usr!=null && usr.getLogin().equals(user.getLogin())){
										m.setCrossed(Boolean.TRUE);
										break;
									}
								}
							}
						}						
						models.add(m);
					}				
				}
			} 			
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return models;
	}

	/**
	 * Lists every role and crosses each one whose getUsersByRole rows include the user's login.
	 * The output has the roles shape that addUser and editUser read.
	 */
	@Override
	public List<UserModel> getAllMarkedRoles(String sessionID,
			UserModel user) throws GWTException {
		List<UserModel> models = new ArrayList<UserModel>();
		try {
			List<Userrole> l = pubPlannerFacade.getAllRoles(sessionID);
			for (int i = 0; i < l.size(); i++) {
				Userrole role = l.get(i);
				UserModel m = new UserModel(role.getName(),role.getLabel(), EMPTY_STR, EMPTY_STR);
				m.setRole(STR_1);
				if(user!=null){
					List<UserModel> crossedList = getUsersByRole(sessionID, role.getName());
					if(crossedList!=null && !crossedList.isEmpty()){
						for (UserModel model : crossedList) {
							if(model!=null && model.getLogin().equals(user.getLogin())){
								m.setCrossed(Boolean.TRUE);
								break;
							}
						}
					}
				}
				models.add(m);
			}
		} catch (ServerException e) {
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}		
		return models;
	}
	
		/**
		 * When the user exists, first rewrites the user record with its current values and the new
		 * password, then calls the facade reset. For an unknown login only the reset runs.
		 */
		@Override
		public void resetPassword(String sessionID, String login, String password)
				throws GWTException {
				try
				{
					Serveruser user = pubPlannerFacade.getUser(sessionID, login);
					if( null != user)
					{
						pubPlannerFacade.updateUser(sessionID, login, user.getGivenname(), user.getSurname(), EMPTY_STR, user.getName(), user.getEmail(), user.getColorId(), password, user.getDefaultMenuID());
					}
					pubPlannerFacade.resetPassword(sessionID, login, password);
				}
				catch (ServerException e)
				{
					LOGGER.error(ERROR_COLON+e.getMessage(), e);
					throw GWTExceptionAdapter.createGWTException(e);				
				}	
		}
		
/**
 * Filled by getTranslations and read by getSubmenuItems. The servlet instance is shared by
 * requests, so each call overwrites it for all of them.
 */
TranslationsMap translationsMap = null;
		
		/**
		 * Loads translations from the planner plugin by reflection and wraps them in a new map. A
		 * non-null result of another type fails the cast.
		 */
		public void getTranslations()
		{
			Object[] params = {};
			Translations translation = (Translations)ReflectionAPIUtils.callPluginMethod(
			    	"com.priint.pubserver.plugins.priintplanner.PriintPlannerPlugin",
			     		"getTranslations",params);
		    translationsMap = new TranslationsMap(translation);
		 }

	/**
	 * Returns the flattened submenu entries of the planner menu config for one user. Groups and
	 * their menus are sorted in place by sort value, and only visible entries with a non-empty
	 * right key are kept. Each entry's colour shows whether the user holds read on its right key.
	 * Its text is the translation for the session language, falling back to the raw key.
	 */
	@Override
	public List<SubMenuItemModelDefSelection> getSubmenuItems(String sessionID, String login,
			String moduleURLPrefix) throws GWTException
	{
	    Object[] params = {};
	    List<SubMenuItemModelDefSelection> result = new ArrayList<SubMenuItemModelDefSelection>(); 
	    try
		{
	    	HashMap<String, Rights> rights = pubPlannerFacade.getAllAccessRightsForUser(sessionID, login);
	    	// This must run before the loop, which reads translationsMap for every submenu entry.
	    	getTranslations();
			SessionInfo sessionInfo = SessionInfo.requireNormalSession(sessionID, "");
		    MenuGroups menuGroups =(MenuGroups)ReflectionAPIUtils.callPluginMethod("com.priint.pubserver.plugins.priintplanner.PriintPlannerPlugin",
		     		"getMenuConfig",params);
	    
		    if(null != menuGroups && menuGroups.getGroups() != null)
		    {
		    List<MenuGroup> menuGroupList = menuGroups.getGroups();
		    Collections.sort(menuGroupList, new Comparator<MenuGroup>() {
	               @Override
	               public int compare(MenuGroup o1, MenuGroup o2) {
	                   return Integer.compare(o1.getSort(), o2.getSort());
	               }
	           });
	    		// Cuts the last 12 characters from the module prefix and appends the image servlet
	    		// path. A prefix shorter than 12 characters throws and ends in the catch below.
	    		String iconURLPrefix = (moduleURLPrefix.substring(0,moduleURLPrefix.length()-12))+"PubServerKernel/Globals?img=/images/acordion/";
				for (MenuGroup group : menuGroupList)
				{	 
					if(null != group && group.isVisible() && null != group.getRight() && !group.getRight().isEmpty() )
					{
						MenuItemModel itemModel = new MenuItemModel();
						String iconPath = iconURLPrefix+group.getIcon();
						itemModel.setIcon(iconPath);
						itemModel.setIdentifier(group.getIdentifier());
						itemModel.setRight(group.getRight());
						if(null != group.getMenus() && !group.getMenus().isEmpty())
						{
							 List<Menu> subMenuList = group.getMenus(); // List of all submenu items for selected group
							 Collections.sort(subMenuList, new Comparator<Menu>() {
				                   @Override
				                   public int compare(Menu o1, Menu o2) {
				                       return Integer.compare(o1.getSort(), o2.getSort());
				                   }
				               });
							 
							 for (Menu subMenu : subMenuList)
							 {
							 	if(null != subMenu && subMenu.isVisible() && null != subMenu.getRight() && !subMenu.getRight().isEmpty())
							 	{
							 		SubMenuItemModelDefSelection subItem = new SubMenuItemModelDefSelection();
							 		subItem.setApp(subMenu.getApp());
							 		subItem.setContent(subMenu.getContent());
							 		 String iconPathIn = iconURLPrefix+subMenu.getIcon();
							 		subItem.setIcon(iconPathIn);
							 		subItem.setIdentifier(subMenu.getIdentifier());
							 		subItem.setRight(subMenu.getRight());
							 		subItem.setSort(subMenu.getSort());
							 		String translations=translationsMap.getTranslation(subMenu.getTranslation(), sessionInfo.getLanguage());
							 		subItem.setTranslation(translations!=null && !translations.isEmpty()?translations:subMenu.getTranslation());
							 		subItem.setVisible(subMenu.isVisible());
							 		subItem.setConfigName(subMenu.getConfigname());
							 		// Every entry starts with the first colour string. It switches
							 		// to the second only when the user's rights map holds the
							 		// entry's right key with read set.
							 		subItem.setColor("ff0000");
							 		if(null != rights && rights.containsKey(subMenu.getRight()))
							 		{
							 			Rights right = rights.get(subMenu.getRight());
							 			if(null != right && right.getRead())
							 			{
							 				subItem.setColor("000000");
							 			}
							 		}
							 		result.add(subItem);
							 	}
							 }
						}
					}  	
				}
		    }
		}
	    catch (Exception e)
		{
	    	// Any failure, including from the plugin calls, becomes a GWTException with code 1.
	    	// Unlike the other methods, nothing is logged here.
	    	throw GWTExceptionAdapter.createGWTException(1,USER_SERVICE,e);
	    }
	    return result;
	}

	@Override
	public Integer editRole(String adminSessionID, String roleID, String label)
			throws GWTException {
		try {			
			pubPlannerFacade.editRole(adminSessionID, roleID,label);
		} catch (ServerException e) {	
			LOGGER.error(ERROR_COLON+e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return 0;
	}	
}
