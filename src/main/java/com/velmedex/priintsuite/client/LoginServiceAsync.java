/*
 * Asynchronous counterpart of LoginService that GWT pairs with it by name. Each method takes the
 * same parameters and moves the return type into a final AsyncCallback, which receives the result
 * or the failure later.
 */
package com.velmedex.priintsuite.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.model.LoginResult;
import com.velmedex.priintsuite.client.model.MenuItemModel;
import com.velmedex.priintsuite.client.model.SimpleModel;
import com.velmedex.publication.client.model.ContextMenuItemModel;

import java.util.List;
import java.util.Map;

public interface LoginServiceAsync {

	/**
	 * The callback parameter's type must match the return type of the synchronous overload with
	 * the same leading parameters, here LoginResult.
	 */
	void validatingPerson(String userName, String pwd, String lang, String clientProperties, String applicationName, String remoteAddr, String hostInfo, String info, Boolean testExternalUser, boolean imponated,
			AsyncCallback<LoginResult> callback);

	void validatingPerson(String userName, String pwd, String lang, String clientProperties, String applicationName, String remoteAddr, String hostInfo, Boolean testExternalUser, AsyncCallback<LoginResult> callback);

	void isIndesignAvailable(String xdocumentid, AsyncCallback<SimpleModel> callback);
	
	void getMenuDefinition(String language, String user_id, AsyncCallback<List<MenuItemModel>> callback);
	
	void getContextMenuForPublicationTree(String module, String treeType, AsyncCallback<List<ContextMenuItemModel>> callback);

	void getMapOfTranslations(String language, AsyncCallback<Map<String, String>> callback);
	
	/**
	 * The session check result comes back as a String through onSuccess, and a thrown GWTException
	 * reaches onFailure.
	 */
	void checkIfSessionIsValid(String sessionID, AsyncCallback<String> callback);

}
