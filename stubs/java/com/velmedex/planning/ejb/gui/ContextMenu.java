// Stand-in for the publishing server: the context menu configuration of the planner plugin
package com.velmedex.planning.ejb.gui;

import java.util.List;

public class ContextMenu {
    private List<Item> contextMenuItems;

    public List<Item> getContextMenuItems() { return contextMenuItems; }
    public void setContextMenuItems(List<Item> contextMenuItems) { this.contextMenuItems = contextMenuItems; }
}
