/*
 * Sub-menu entry that also stores a colour string under "color" in the same property map.
 */
package com.velmedex.priintsuite.client.model;

public class SubMenuItemModelDefSelection extends SubMenuItemModel {
	private static final long serialVersionUID = 5182664073963637402L;

	public void setColor(String color){
		set("color", color); //$NON-NLS-1$
	}

	public String getColor() {
		return (String) get("color"); //$NON-NLS-1$
	}
}
