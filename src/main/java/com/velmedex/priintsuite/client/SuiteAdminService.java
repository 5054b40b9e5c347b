/*
 * Declares the RPC at relative path suiteadminservice that returns the module map PriintSuite
 * reads at startup.
 */
package com.velmedex.priintsuite.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.HashMap;

@RemoteServiceRelativePath("suiteadminservice")
public interface SuiteAdminService extends RemoteService {

	public HashMap<String, String> getSuiteModules();

}
