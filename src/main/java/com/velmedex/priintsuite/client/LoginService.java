/*
 * Declares the login-related RPC calls that the GWT client makes to the server: checking a user's
 * credentials, finding out whether InDesign is available for a document, loading menu and
 * context-menu definitions, loading translations, and checking a session.
 */
package com.velmedex.priintsuite.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.velmedex.priintsuite.client.model.LoginResult;
import com.velmedex.priintsuite.client.model.MenuItemModel;
import com.velmedex.priintsuite.client.model.SimpleModel;
import com.velmedex.publication.client.model.ContextMenuItemModel;
import com.velmedex.report.client.utils.GWTException;

import java.util.List;
import java.util.Map;

/**
 * GWT resolves the path "loginservice" relative to the module base URL to reach the servlet.
 */
@RemoteServiceRelativePath("loginservice") 
public interface LoginService extends RemoteService {

	/**
	 * This overload adds the info text and a primitive imponated flag, which cannot be null,
	 * unlike the boxed testExternalUser.
	 */
	public LoginResult validatingPerson(String userName, String pwd, String lang, String clientProperties, String applicationName, String remoteAddr, String hostInfo, String info, Boolean testExternalUser, boolean imponated);

	public LoginResult validatingPerson(String userName, String pwd, String lang, String clientProperties, String applicationName, String remoteAddr, String hostInfo, Boolean testExternalUser);

	public SimpleModel isIndesignAvailable(String xdocumentid) throws GWTException;
	
	public List<MenuItemModel> getMenuDefinition(String language, String user_id) throws GWTException;
	
	public List<ContextMenuItemModel> getContextMenuForPublicationTree(String module, String treeType) throws GWTException;
	
	/**
	 * Unlike its neighbours, this method declares no GWTException.
	 */
	public Map<String, String> getMapOfTranslations(String language);
	
	public String checkIfSessionIsValid(String sessionID) throws GWTException;
}
