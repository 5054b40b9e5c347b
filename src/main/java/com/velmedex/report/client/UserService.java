package com.velmedex.report.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.velmedex.priintsuite.client.model.SubMenuItemModelDefSelection;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.UserModel;
import com.velmedex.report.client.utils.GWTException;

import java.util.List;

/**
 * The path is resolved against the module base URL and must match the servlet mapping of the
 * server implementation.
 */
@RemoteServiceRelativePath("UserServiceImpl")
public interface UserService extends RemoteService{
	
	List<UserModel> getAllRolesAndUsers(String sessionID, UserModel userModel) throws GWTException;
	
	Boolean addUserToRole(String sessionID, String useridentifier, String rolename) throws GWTException;
	
	/**
	 * Unlike the one-argument overload, this declares no GWTException.
	 */
	List<UserModel> getAllUsers(String sessionID, String rolename);

	List<UserModel> getAllUsers(String sessionID) throws GWTException;
	
	String addUser(String sessionID, String loginname, String password, String firstname, String lastname, String email,
			String telephone, String fax, List<UserModel> roles, List<UserModel> dbs, String language) throws GWTException;
	
	Integer editUser(String sessionID, String username, String loginname, String password, String firstname, String lastname,
			String email, String telephone, String fax, List<UserModel> roles, List<UserModel> dbs, String language) throws GWTException;
	
	Integer deleteUser(String sessionID, String useridentifier) throws GWTException;
	
	Integer addRole(String sessionID, String rolename, String synonymname) throws GWTException;
	
	Integer editRole(String sessionID, String oldName, String newName) throws GWTException;
	
	Integer deleteRole(String sessionID, String rolename) throws GWTException;

	/**
	 * Returns a list of names of all rights
	 * @param sessionID
	 * @return
	 * @throws GWTException
	 */
	List<AccessModel> getAllAccessNames(String sessionID) throws GWTException;
	
	/**
	 * Removes the role identifyed by its rolename from user
	 * @param sessionID
	 * @param useridentifier
	 * @param rolename
	 * @return 
	 * @throws GWTException
	 */
	Integer removeUserFromRole(String sessionID, String useridentifier, String rolename) throws GWTException;
	
	/**
	 * update the rights for a role
	 * @param sessionID
	 * @param accessModel
	 * @throws GWTException
	 */
	Integer editRightsForRole(String sessionID, AccessModel accessModel) throws GWTException;
	
	Boolean deleteAccess(String sessionID, String recordID) throws GWTException;

	Boolean connectionLogout(String sessionID, String threadID) throws GWTException;

	List<AccessModel> getAccessRights(String sessionID, String rolename, String objectname) throws GWTException;

	List<AccessModel> getAccessStructure(String sessionID, String objectname )  throws GWTException;

	Boolean addRightXcontainer(String sessionID, String keyname, String alias) throws GWTException;

	Boolean deleteRightContainer(String sessionID, String keyname, String alias) throws GWTException;

	Boolean deleteRightXContainer(String sessionID, String keyname, String alias) throws GWTException;

	Boolean insertUpdateRightContainer(String sessionID, String keyname, String alias, String typename)	throws GWTException ;
	
	Boolean insertUpdateAccessRight(String sessionID, String keyname, String alias, String action_name,	String object_name, String author_type, String right_name) throws GWTException;

	List<AccessModel> getFilterdAccessRights(String sessionID, String roleid, List<AccessModel> accessStructureModel, boolean readInherited, boolean readSelf, String columnFilter, String rightsFilter, String userFilter) throws GWTException;

	List<DocumentStatusModel> getAccessTypes(String sessionID) throws GWTException;

	/**
	 * The void return here pairs with AsyncCallback<Void> in UserServiceAsync.
	 */
	void deleteUsersAndContainedPersons(String sessionID, List<PersonModel> personModel) throws GWTException;
	
	/**
	 * Unlike deleteUsersAndContainedPersons, this takes UserModel entries and returns an Integer.
	 */
	Integer deleteUsersAndContainedPersons2(String sessionID, List<UserModel> personModel) throws GWTException;

	Boolean deleteUserFromRoleOrRole(String sessionID, List<UserModel> userModel) throws GWTException;
	
	/**
	 * Get a list of sessionIDs of all child sessions
	 * @param sessionID
	 * @return
	 */
	List<String> getChildSession(String sessionID);

	/**
	 * Fills the given UserModel Object with DB List which are related to the User 
	 * @param sessionID
	 * @param userModel
	 * @return
	 * @throws GWTException
	 */
	List<UserModel> getAllDBsAndUsers(String sessionID, UserModel userModel) throws GWTException;

	/**
	 * Assigns or removes a database from a user
	 * @param sessionID
	 * @param user
	 * @param db
	 * @param allowed
	 * @throws GWTException
	 */
	void setUserDB(String sessionID, String user, String db, Boolean allowed) throws GWTException;

	List<UserModel> getAllMarkedRoles(String sessionID, UserModel userModel) throws GWTException;

	List<UserModel> getAllMarkedDBs(String sessionID, UserModel userModel) throws GWTException;
	
	/**
	 * The void return pairs with AsyncCallback<Void>.
	 */
	void resetPassword(String sessionID, String userid, String newPassword) throws GWTException;
	
	/**
	 * Read all Submenu-Items nessesary to choise the right in the access dialog
	 * @param sessionID
	 * @param moduleName
	 * @param panelName
	 * @return
	 * @throws GWTException
	 */
	List<SubMenuItemModelDefSelection> getSubmenuItems(String sessionID, String moduleName, String panelName) throws GWTException;

	/**
	 * clone role
	 * @param sessionID
	 * @param roleName
	 * @param roleSynonym
	 * @param roleidToClone
	 * @return
	 * @throws GWTException
	 */
	Integer duplicateRole(String sessionID, String roleName, String roleSynonym, String roleidToClone) throws GWTException;

	
	/**
	 * Utility methods.
	 * Makes a more easy call to the service async
	 */
	public static class Util 
	{
		/**
		 * 
		 * @return
		 */
		public static UserServiceAsync getInstance()
		{
			// Each call creates a new proxy through GWT.create.
			return  (UserServiceAsync) GWT.create(UserService.class);
		}
	}

}
