/*
 * Adds and refreshes a context-menu entry that copies the selected rows' ids to the clipboard.
 * Grids call addCopyToClipboardMenuToGrid before each menu show. It finds an existing item by
 * component id, or adds one only when the "Ids_visible" right has read value 1, then enables the
 * item only while rows are selected. Clicking it runs copyIdToClipboard, which joins the non-blank
 * id-column values with commas through addCommaIfNecessary.
 */
package com.velmedex.priintsuite.client.components;

import com.extjs.gxt.ui.client.data.BaseModelData;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.RightRecord;

import java.util.List;

/**
 *	statische Hilfklasse zum Erzeugen eines Grid-Context-Menus
 */
public class GridMenuHelper {
	
	/**
	 * Throwing here blocks instantiation even through reflection; the class only offers static
	 * methods.
	 */
	private GridMenuHelper() {
		throw new IllegalStateException("GridMenuHelper class");
	}

	@SuppressWarnings("unchecked")
	public static void addCopyToClipboardMenuToGrid(String clipboardId, final String columnIdName, final Grid<BaseModelData> grid) {
		
		Menu menu = grid.getContextMenu();
		boolean conditionMet = false;
		MenuItem menuItem = null;
		// Matching by component id lets repeated calls reuse one item instead of stacking
		// duplicates.
		for (Component m : menu.getItems()){
			if (clipboardId.equals(m.getId())){
				conditionMet = true;
				menuItem = (MenuItem)m;
				break;
			}
		}
		
		/* wenns noch nicht existiert legen wir ein MenuItem an */
		if (!conditionMet && null != PriintSuite.getSubMenuRights().get("Ids_visible") 
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()){
			// Reached only when no item with this id exists yet and the read right is exactly 1;
			// otherwise menuItem stays null and nothing is enabled.
			menuItem = new MenuItem(Report.constants.copyIdToClipboard());
			menuItem.setId(clipboardId);
			menuItem.addSelectionListener(new SelectionListener<MenuEvent>() {

				@Override
				public void componentSelected(MenuEvent ce) {
					// The grid and column name are captured, so the selection is read at click
					// time, not when the menu was built.
					copyIdToClipboard(grid, columnIdName);
				}
			});
			menu.add(menuItem);
		}
		
		if (menuItem != null){
			// The item persists between openings, so it is re-enabled first; with 0 selected rows
			// it ends disabled, with 2 enabled.
			menuItem.setEnabled(true);
				if (grid.getSelectionModel().getSelectedItems().size() == 0){
					menuItem.setEnabled(false);
			}
		}
	}

	private static void copyIdToClipboard(Grid<BaseModelData> grid, String columnIdName) {
		List<BaseModelData> selection = grid.getSelectionModel().getSelectedItems();
		if (selection != null){
			
			StringBuilder sb = new StringBuilder();
			
			for (BaseModelData m : selection) {
				
				// Null or whitespace-only values are skipped, but kept values are appended
				// untrimmed; ids 12, " " and 7 give "12,7".
				if ((null != m.get(columnIdName)) && (!"".equals(m.get(columnIdName).toString().trim()))){
					addCommaIfNecessary(sb);
					sb.append(m.get(columnIdName).toString());
				}
			}
			
			// With no usable values an empty string is copied.
			Utils.copyToClipBoard(sb.toString());
			
		}
	}

	private static void addCommaIfNecessary(StringBuilder sb) {
		// A comma goes in only once something was appended, so there is no leading separator.
		if (sb.length() > 0){
			sb.append(","); //$NON-NLS-1$
		}
	}

}
