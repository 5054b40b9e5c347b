/*
 * GWT entry point whose only work is to copy the page URL's locale parameter into a shared static
 * field that defaults to "de".
 */
package com.velmedex.publication.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.Window;

/**
 * Priint Dummy-EntryPoint.
 */
public class PriintPublicationEmptyEntryPoint implements EntryPoint {

	public static String locale = "de";

	public void onModuleLoad() {
		String tempLocales = Window.Location.getParameter("locale");
		// A missing or empty parameter keeps "de".
		if (tempLocales != null && !tempLocales.equals("")) {
			locale = tempLocales;
		}
	}
}
