/*
 * Tree grid that makes sure a context menu exists and, on each opening, has the shared helper add
 * or refresh an entry copying the selected rows' values from the given id column to the clipboard.
 * The constructor stores the column name and supplies an empty menu if the superclass gave none.
 * The override then calls the helper before the superclass displays the menu.
 */
package com.velmedex.priintsuite.client.components;

import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;

/**
 * Erstellt eine Konkrete Implementierung einer {@link TreeGrid}, welche das ContextMenu erstellt.
 */
public class TreeGridCustom<M extends ModelData> extends TreeGrid<M> {
	private static final String CLIPBOARD_ID = "clipboard";
	private String columnIdName = "id";

	public TreeGridCustom(TreeStore<M> store, ColumnModel cm, String columnIdName) {
		super(store, cm);
		this.columnIdName = columnIdName;
		// The helper adds its item to this menu, so one must exist before the first right-click.
		if (getContextMenu() == null) {
			this.createNewMenuItem();
		}
	}
	
	/**
	 * Legt ein leeres ContextMenu an
	 */
	private void createNewMenuItem() {
		Menu menu = new Menu();
		this.setContextMenu(menu);
	}
	
	@Override
	protected void onShowContextMenu(int x, int y) {
		// Called before super so the entry is present and its enabled state follows the current
		// selection.
		GridMenuHelper.addCopyToClipboardMenuToGrid(CLIPBOARD_ID, this.columnIdName, (Grid) this);
		super.onShowContextMenu(x, y);
	}
}
