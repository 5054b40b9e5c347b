/*
 * Holds the session id, the shared RPC proxy and the outer layout container as static state, which
 * PriintImportEntryPoint reads and the constructor overwrites.
 */
package com.velmedex.importmodule.client;

import com.extjs.gxt.ui.client.widget.LayoutContainer;

public class PriintImport {

	public static String sessionID = "";
	public static final ImportServiceAsync importService = ImportService.Util.getInstance();
	public static LayoutContainer wrapper;
	
	public PriintImport (String session, LayoutContainer contentPanel){
		sessionID = session;
		wrapper = contentPanel;
	}
}
