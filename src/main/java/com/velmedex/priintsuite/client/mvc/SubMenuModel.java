/*
 * Tree node whose children are Folder entries built from the sub-menu items the user may read,
 * numbered upward from the given menu id.
 */
package com.velmedex.priintsuite.client.mvc;

import com.extjs.gxt.ui.client.data.BaseTreeModel;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.model.Folder;
import com.velmedex.priintsuite.client.model.SubMenuItemModel;
import com.velmedex.report.client.RightRecord;

import java.util.List;

public class SubMenuModel extends BaseTreeModel {

	private static final long serialVersionUID = 1L;

	public SubMenuModel(List<SubMenuItemModel> subMenuItems, int menuId) {
		// Null or empty lists give a node with no children.
		if (null != subMenuItems && !subMenuItems.isEmpty()) {
			// Counts only added entries, so child ids are consecutive: menuId 100 with three
			// items, the second unreadable, gives 100 and 101.
			int id = 0;
			for (SubMenuItemModel subMenuItem : subMenuItems) {
				// Skips null items and items whose right key is missing from the sub-menu rights
				// or whose read value is not 1.
				if ((null != subMenuItem) && (null != PriintSuite.getSubMenuRights().get(subMenuItem.getRight())) 
						&& (1 == PriintSuite.getSubMenuRights().get(subMenuItem.getRight()).getRead().intValue())) {
					Folder subMenuFolder = 
							new Folder(subMenuItem.getTranslation(), 
										menuId + id, 
										subMenuItem.getIcon(),
										subMenuItem);
					
					this.add(subMenuFolder);
					id++;
				}
			}
		}
	}
}
