/*
 * Read-only list grid that gets an empty context menu when none exists and lets the shared helper
 * add or refresh a copy-ids-to-clipboard entry before each menu show.
 */
package com.velmedex.priintsuite.client.components;

import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.menu.Menu;

public class GridCustom<M extends ModelData> extends Grid<M> {
	
	private static final String CLIPBOARD_ID = "clipboard";
	private String columnIdName = "id";

	public GridCustom(ListStore<M> store, ColumnModel cm, String columnIdName) {
		super(store, cm);
		this.columnIdName = columnIdName;
		// The menu is created only when missing, because the helper adds its entry to the grid's
		// context menu.
		if (getContextMenu() == null){
			this.createNewMenuItem();
		}
	}

	/**
	 * Creates no context menu here and keeps the id column name "id".
	 */
	public GridCustom() {
	}

	private void createNewMenuItem() {
		Menu menu = new Menu();
		this.setContextMenu(menu);
	}
	
	@Override
	protected void onShowContextMenu(int x, int y) {
		GridMenuHelper.addCopyToClipboardMenuToGrid(CLIPBOARD_ID, this.columnIdName, (Grid) this);
		super.onShowContextMenu(x, y);
	}
	
}
