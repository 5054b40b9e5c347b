/*
 * Async twin of SuiteAdminService; the module map arrives through the callback.
 */
package com.velmedex.priintsuite.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.HashMap;

public interface SuiteAdminServiceAsync {

	void getSuiteModules(AsyncCallback<HashMap<String, String>> callback);

}
