/*
 * GWT entry point that keeps client-wide state in static fields (session ID, user name, module URL
 * and a warning colour value) and, on load, asks the publication service for a session ID. Because
 * the fields are static, every class in the client reads and writes the same values through these
 * getters and setters, and each setter overwrites the value for all callers.
 */
package com.velmedex.publication.client;

import com.google.gwt.core.client.EntryPoint;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class PriintPublication implements EntryPoint {

	/**
	 * One asynchronous service proxy, obtained when the class loads and shared by all callers
	 * through this public static field.
	 */
	public static final PublicationServiceAsync publicationService = PublicationService.Util.getInstance();
	/**
	 * Session-ID.
	 */
	private static String sessionID;

	/**
	 * aktueller User.
	 */
	private static String userName;

	/**
	 * Url des Modules.
	 */
	private static String moduleUrl;
	/**
	 * Warning Farbe.
	 */
	private static int calculateWarrningColor = 20;
	
	public void onModuleLoad() {
		// The session ID is set to "-1" before the call, so getSessionID() passes "-1" rather than
		// null as the first argument.
		setSessionID("-1");
		publicationService.getSessionID(getSessionID(), null, PriintSuiteUtils.getAsyncString());
	}

	/**
	 * Returns 20 until setCalculateWarrningColor stores another value.
	 */
	public static int getCalculateWarrningColor() {
		return calculateWarrningColor;
	}

	public static void setCalculateWarrningColor(int calculateWarrningColor) {
		PriintPublication.calculateWarrningColor = calculateWarrningColor;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		PriintPublication.userName = userName;
	}

	public static String getModuleUrl() {
		return moduleUrl;
	}

	public static void setModuleUrl(String moduleUrl) {
		PriintPublication.moduleUrl = moduleUrl;
	}

	public static String getSessionID() {
		return sessionID;
	}

	public static void setSessionID(String sessionID) {
		PriintPublication.sessionID = sessionID;
	}
}
