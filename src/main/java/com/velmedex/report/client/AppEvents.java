/*
 * Holds one shared GXT EventType instance, Login, created once at class load.
 */
package com.velmedex.report.client;

import com.extjs.gxt.ui.client.event.EventType;

public class AppEvents {

	public static final EventType Login = new EventType();

}
