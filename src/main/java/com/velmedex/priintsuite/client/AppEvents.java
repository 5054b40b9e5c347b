package com.velmedex.priintsuite.client;

import com.extjs.gxt.ui.client.event.EventType;

/**
 * The events the suite's MVC controllers register and the views react to.
 */
public class AppEvents {

	/**
	 * Senders and listeners refer to these shared instances.
	 */
	public static final EventType Init = new EventType();

	public static final EventType Login = new EventType();

	public static final EventType Error = new EventType();

}
