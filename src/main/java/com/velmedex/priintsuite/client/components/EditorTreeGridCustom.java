/*
 * Editable tree grid that gets an empty context menu when none exists and, on every menu opening,
 * lets the shared helper add or refresh a copy-ids-to-clipboard entry for the given id column
 * before the menu appears.
 */
package com.velmedex.priintsuite.client.components;

import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.treegrid.EditorTreeGrid;

public class EditorTreeGridCustom<M extends ModelData> extends EditorTreeGrid<M> {
	
	private static final String CLIPBOARD_ID = "clipboard";
	private String columnIdName = "id";

	public EditorTreeGridCustom(TreeStore<M> store, ColumnModel cm, String columnIdName) {
		super(store, cm);
		this.columnIdName = columnIdName;
		// An empty menu is created only when none exists, because the helper iterates the context
		// menu's items and needs a menu to add to.
		if (getContextMenu() == null){
			this.createNewMenuItem();
		}
	}

	private void createNewMenuItem() {
		Menu menu = new Menu();
		this.setContextMenu(menu);
	}
	
	@Override
	protected void onShowContextMenu(int x, int y) {
		// The helper is called before super so the entry's enabled state follows the current
		// selection when the menu is shown.
		GridMenuHelper.addCopyToClipboardMenuToGrid(CLIPBOARD_ID, columnIdName, (Grid) this);
		super.onShowContextMenu(x, y);
	}
	
}
