package com.velmedex.priintsuite.client.mvc;

import com.extjs.gxt.ui.client.event.EventType;
import com.extjs.gxt.ui.client.mvc.AppEvent;
import com.extjs.gxt.ui.client.mvc.Controller;
import com.velmedex.priintsuite.client.AppEvents;

/**
* Controller-Klasse der App
*/
public class AppController extends Controller {
	private AppView appView;
	
	/**
	 * Only these three event types are passed to handleEvent.
	 */
	public AppController() {
		registerEventTypes(new EventType[]{AppEvents.Init});
		registerEventTypes(new EventType[]{AppEvents.Error});
		registerEventTypes(new EventType[]{AppEvents.Login});
	}

	/**
	 * Separate checks, not else-if. Each type still matches at most one branch.
	 */
	@Override
	public void handleEvent(AppEvent event) {
		if (event.getType() == AppEvents.Init) {
			onInit(event);
		}
		if (event.getType() == AppEvents.Login){
			onLogin(event);
		}
		if (event.getType() == AppEvents.Error) {
			onError(event);
		}
	}
	
	@Override
	public void initialize() {
		// The view is created here, not in the constructor. onInit and onLogin forward to this
		// field.
		appView = new AppView(this);
	}
	
	/** 
	 * Loggt bei auftreten einer Ausnahme
	 * @param ae
	 */
	private void onError(AppEvent ae) {
		// The error is only printed to standard output, and nothing is shown to the user.
		System.out.println("error: " + ae.getData());  //$NON-NLS-1$
	}
	
	/**
	 * Leitet das Init-Event an die View weiter
	 * @param event
	 */
	private void onInit(AppEvent event) {
		forwardToView(appView, event);
	}

	/**
	 * Leitet das Login-Event an die View weiter
	 * @param event
	 */
	private void onLogin(AppEvent event) {
		forwardToView(appView, event);	
	}

}
