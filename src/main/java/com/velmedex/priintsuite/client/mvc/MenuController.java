/*
 * Controller for one main menu: it registers only the Init event, builds a MenuFolderView for its
 * model when initialized, and forwards Init to that view.
 */
package com.velmedex.priintsuite.client.mvc;

import com.extjs.gxt.ui.client.event.EventType;
import com.extjs.gxt.ui.client.mvc.AppEvent;
import com.extjs.gxt.ui.client.mvc.Controller;
import com.velmedex.priintsuite.client.AppEvents;
import com.velmedex.priintsuite.client.model.MenuItemModel;

public class MenuController extends Controller {

	/**
	 * Set in initialize, so forwarding relies on initialize having run before the first event.
	 */
	private MenuFolderView menuView;
	private MenuItemModel menuItemModel;
	
	public MenuController(MenuItemModel menuItemModel) {
		super();
		this.menuItemModel = menuItemModel;
		registerEventTypes(new EventType[]{AppEvents.Init});
	}

	@Override
	public void handleEvent(AppEvent event) {
		// Init is the only type registered, so it is the only type handled here.
		if (AppEvents.Init == event.getType()){
			forwardToView(menuView, event);
		}
	}

	@Override
	public void initialize() {
		menuView = new MenuFolderView(this, menuItemModel);
	}

}
