/*
 * Asynchronous form of UserService for GWT RPC. Each method matches the UserService method of the
 * same name, with the same leading parameter types, plus an AsyncCallback typed with that method's
 * return type (Void where UserService returns void). GWT pairs the two by method name and by
 * parameter types in order, so the parameter names here can differ from UserService and values are
 * matched by position. UserService.Util.getInstance returns an instance of this interface, and a
 * GWTException declared by UserService arrives through the callback's onFailure instead of being
 * thrown.
 */
package com.velmedex.report.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.model.SubMenuItemModelDefSelection;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.UserModel;

import java.util.List;

public interface UserServiceAsync {
	
	void getAllRolesAndUsers(String sessionID, UserModel userModel, AsyncCallback<List<UserModel>> callback);

	/**
	 * The second and third arguments reach UserService as useridentifier and rolename.
	 */
	void addUserToRole(String sessionID, String userID, String roleID, AsyncCallback<Boolean> callback);
	
	/**
	 * Pairs with the two-argument getAllUsers of UserService, whose second parameter is rolename;
	 * the overload below, without it, pairs with the one-argument version.
	 */
	void getAllUsers(String sessionID, String roleID, AsyncCallback<List<UserModel>> callback);
	
	void getAllUsers(String sessionID, AsyncCallback<List<UserModel>> callback);
	
	void addUser(String sessionID, String loginName, String loginPW, String firstName, String lastName,
			String email, String phonenumber, String faxNumber, List<UserModel> roles, List<UserModel> dbs, String language, AsyncCallback<String> callback);
	
	/**
	 * Arguments after the session ID follow UserService.editUser's order: username, loginname,
	 * password, the names, the contact data, then the role and database lists and the language.
	 */
	void editUser(String sessionID, String user, String login, String pw, String firstname, String lastname,
			String emailAdress, String phonenumber, String faxnumber, List<UserModel> roles, List<UserModel> dbs, String language, AsyncCallback<Integer> callback);

	void deleteUser(String sessionID, String user, AsyncCallback<Integer> callback);
	
	void addRole(String sessionID, String roleName, String synonym, AsyncCallback<Integer> callback);
	
	/**
	 * The second argument is UserService's oldName and the third its newName.
	 */
	void editRole(String sessionID, String roleName, String synonym, AsyncCallback<Integer> callback);
	
	void deleteRole(String sessionID, String roleName, AsyncCallback<Integer> callback);
	
	void getAllAccessNames(String sessionID, AsyncCallback<List<AccessModel>> callback);

	void removeUserFromRole(String sessionID, String userID, String roleName, AsyncCallback<Integer> callback);

	void editRightsForRole(String sessionID, AccessModel accessModel, AsyncCallback<Integer> callback);

	void deleteAccess(String sessionID, String accessID, AsyncCallback<Boolean> callback);

	void connectionLogout(String sessionID, String threadID, AsyncCallback<Boolean> callback);

	/**
	 * The roleid and filter arguments are UserService's rolename and objectname.
	 */
	void getAccessRights(String sessionID, String roleid, String filter, AsyncCallback<List<AccessModel>> callback);

	void getAccessStructure(String sessionID, String filter, AsyncCallback<List<AccessModel>> callback);

	void addRightXcontainer(String sessionID, String fLK_ID, String fLkColumnName, AsyncCallback<Boolean> callback);

	void deleteRightContainer(String sessionID, String containerName, String columnName, AsyncCallback<Boolean> callback);

	void deleteRightXContainer(String sessionID, String fLK_ID, String fLkColumnName, AsyncCallback<Boolean> callback);

	void insertUpdateRightContainer(String sessionID, String containerName, String columnName, String type, AsyncCallback<Boolean> callback);

	/**
	 * Arguments map by position to UserService's keyname, alias, action_name, object_name,
	 * author_type and right_name.
	 */
	void insertUpdateAccessRight(String sessionID, String docID, String roleID, String colName, String art, String readAccess, String deleteAccess, AsyncCallback<Boolean> callback);

	void getFilterdAccessRights(String sessionID, String roleid, List<AccessModel> accessStructureModel, boolean readInherited, boolean readSelf, String columnFilter, String rightsFilter, String userFilter, AsyncCallback<List<AccessModel>> callback);

	void getAccessTypes(String sessionID, AsyncCallback<List<DocumentStatusModel>> callback);

	/**
	 * The callback is typed Void because UserService returns nothing here, so onSuccess receives
	 * null.
	 */
	void deleteUsersAndContainedPersons(String sessionID, List<PersonModel> personModel, AsyncCallback<Void> callback);
	
	void deleteUsersAndContainedPersons2(String sessionID, List<UserModel> userModel, AsyncCallback<Integer> callback);

	void deleteUserFromRoleOrRole(String sessionID, List<UserModel> userModel, AsyncCallback<Boolean> callback);
	
	void getChildSession(String sessionID, AsyncCallback<List<String>> callback);

	void getAllDBsAndUsers(String sessionID, UserModel userModel, AsyncCallback<List<UserModel>> callback);

	void setUserDB(String sessionID, String user, String db, Boolean allowed, AsyncCallback<Void> callback);

	void getAllMarkedRoles(String sessionID, UserModel userModel, AsyncCallback<List<UserModel>> callback);

	void getAllMarkedDBs(String sessionID, UserModel userModel, AsyncCallback<List<UserModel>> callback);

	void resetPassword(String sessionID, String userid, String newPassword, AsyncCallback<Void> callback);

	void getSubmenuItems(String sessionID, String moduleName, String panelName, AsyncCallback<List<SubMenuItemModelDefSelection>> callback);

	/**
	 * Passes the new role's name and synonym before roleidToClone, in the same order as
	 * UserService.duplicateRole.
	 */
	void duplicateRole(String sessionID, String roleName,  String roleSynonym, String roleidToClone, AsyncCallback<Integer> callback);

}
