/*
 * Shows a given list of publication tree items in a tree grid that the user reorders by drag and
 * drop, and returns the resulting order. The items passed to the constructor fill a TreeStore
 * once. A custom drop target records during each drag move whether the pointer is over the store's
 * last entry. On drop it then either lets the grid move the nodes or appends them to the store.
 * getNeededItemsOfStore reads the grid's rows into id and node-type pairs.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.dnd.DND;
import com.extjs.gxt.ui.client.dnd.TreeGridDragSource;
import com.extjs.gxt.ui.client.dnd.TreeGridDropTarget;
import com.extjs.gxt.ui.client.event.DNDEvent;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.store.TreeStoreModel;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.RowNumberer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;

import java.util.Arrays;
import java.util.List;

public class SortingGrid extends Viewport{
	
	private ContentPanel contentPanel;
	private TreeStore<PubTreeGridItemModel> store;
	private TreeGridCustom<PubTreeGridItemModel> treeGrid;
	private ReportConstants constants = Report.constants;
	private List<PubTreeGridItemModel> selectedItemChildren;
	private TreeGridDragSource treeGridDragSource;
	private TreeGridDropTarget dropTarget;
	// false while the pointer is over the last row: the dragged items are then appended to the store instead of dropped
	private boolean dropAllowed = Boolean.FALSE;
	
	/**
	 * Only the item list is kept, and the grid is built at once, so the grid content is fixed when
	 * the object is constructed.
	 */
	public SortingGrid(String documentID, PubTreeGridItemModel model, List<PubTreeGridItemModel> selectedItemChildren) {
			this.selectedItemChildren = selectedItemChildren;
			createGrid();
	}
	
	private void createGrid()
	{
		RowNumberer numberer = new RowNumberer();   

		ColumnConfig name = new ColumnConfig("visibleLabel", constants.name(), 140);
		name.setRenderer(new TreeGridCellRenderer());  
		name.setSortable(true);

		ColumnConfig  nodeType = new ColumnConfig("nodetype", constants.nodeType(), 90);
		nodeType.setSortable(true);
		// Arrays.asList returns a fixed-size list, so the optional id column is added by building
		// a new list instead of calling add.
		List<ColumnConfig> listColumns= Arrays.asList(numberer,name, nodeType);
		// The id column appears, placed ahead of the row numberer, only when the Ids_visible right
		// exists and its read flag is 1.
		if(null!=PriintSuite.getSubMenuRights().get("Ids_visible")){
			if(1==PriintSuite.getSubMenuRights().get("Ids_visible").getRead()){
				ColumnConfig columnId = new ColumnConfig("id", constants.id(), 100);
				listColumns= Arrays.asList(columnId, numberer,name, nodeType);
			}
		}

		ColumnModel columnModel = new ColumnModel(listColumns);

		store = new TreeStore<PubTreeGridItemModel>();
		// The true flag adds each item together with its children.
		store.add(selectedItemChildren, true);

		treeGrid = new TreeGridCustom<PubTreeGridItemModel>(store, columnModel, "id");
		treeGrid.getTreeView().setRowHeight(19);
		treeGrid.setBorders(false);
		treeGrid.getView().setForceFit(true);
		treeGrid.setAutoExpandColumn("visibleLabel");  
		treeGrid.setTrackMouseOver(false);
		treeGrid.setSize(700, 500);
		treeGrid.addPlugin(numberer);

		setLayout(new FitLayout());

		treeGridDragSource = new TreeGridDragSource(treeGrid);


		// Drop target that decides per move whether a drop reorders nodes in place or appends them
		// to the store.
		dropTarget = new TreeGridDropTarget(treeGrid) {
			@Override
			protected void onDragMove(DNDEvent event) {
				// Drag data is the list of dragged TreeStoreModel nodes supplied by the drag
				// source.
				List<TreeStoreModel> sel = (List<TreeStoreModel>)event.getData();
				for (TreeStoreModel dragNode : sel) {
					PubTreeGridItemModel dragModel = (PubTreeGridItemModel) dragNode.getModel();
					// Sets feedback BOTH on the event's drop target on every move, which differs
					// from the INSERT value configured below.
					event.getDropTarget().setFeedback(DND.Feedback.BOTH);
					String dragLabel = dragModel.getLabel2();
					// The label is HTML-escaped before it goes into the status markup, and a null
					// label shows as the text null.
					event.getStatus().update("<div>Change sort of: \"" + (dragLabel == null ? "null" : SafeHtmlUtils.htmlEscape(dragLabel)) + "\"</div>");
					event.setOperation(DND.Operation.MOVE);
					event.getStatus().setStatus(true);
					// If the pointer is not over a node, dropAllowed keeps the value from the
					// previous move, or false if there was none.
					if(event.getTarget()!=null){
						if(treeGrid.findNode(event.getTarget())!=null){
							PubTreeGridItemModel pubTreeGridItemModel = (PubTreeGridItemModel) treeGrid.findNode(event.getTarget()).getModel();
							if(pubTreeGridItemModel != null){
								if(treeGrid.getStore()!=null){
									if(treeGrid.getStore()!=null && treeGrid.getStore().getCount() > 0){
										// With items A, B and C in the store's model list,
										// hovering C sets dropAllowed to false, and hovering A or
										// B sets it to true.
										PubTreeGridItemModel lastModel= (PubTreeGridItemModel) treeGrid.getStore().getModels().get(treeGrid.getStore().getCount()-1);
										if(pubTreeGridItemModel.equals(lastModel))
										{
											dropAllowed = Boolean.FALSE;
										}
										else{
											dropAllowed = Boolean.TRUE;
										}
									}
								}
							}else{
								Log.info("SortingGrid: pubTreeGridItemModel is null");
							}
						}
					}
				}

				// Default move handling runs after the flag is set, whatever value it ended with.
				super.onDragMove(event);
			}

			@Override
			protected void onDragDrop(DNDEvent e) {
				List<TreeStoreModel> sel = (List<TreeStoreModel>)e.getData();
				// When dropAllowed is false, each dragged model is added to the store as a root
				// item without its children and the default drop is skipped, so the models land
				// after the existing entries.
				if(!dropAllowed){
					for (TreeStoreModel dragNode : sel) {
						PubTreeGridItemModel dragModel = (PubTreeGridItemModel) dragNode.getModel();
						if(dragModel!=null){
							store.add(dragModel, false);
						}
					}
				}
				if(dropAllowed){
					super.onDragDrop(e);
				}
			}
		};
		// Allowing self as source lets nodes be dragged within this same grid.
		dropTarget.setAllowSelfAsSource(true);
		dropTarget.setFeedback(DND.Feedback.INSERT);
		dropTarget.setAutoExpand(false);
		dropTarget.setOperation(DND.Operation.MOVE);

		setBorders(false);
		contentPanel = new ContentPanel();
		contentPanel.setSize(700, 500);
		contentPanel.setLayout(new FitLayout());
		contentPanel.setHeaderVisible(false);
		contentPanel.add((Widget) treeGrid);

		add(contentPanel);
	}
	
	
	/**
	 * Returns one row per grid row in current order, with the id at index 0 and the node type at
	 * index 1. Three rows give a 3 by 2 array, and an empty grid gives a zero-length array.
	 */
	public String[][] getNeededItemsOfStore(){
		String allNeededItems[][]=new String[treeGrid.getStore().getCount()][2];
		for(int i=0;i<treeGrid.getStore().getCount();i++)
		{
			PubTreeGridItemModel curNeededItem = treeGrid.getStore().getAt(i);
			allNeededItems[i][0]=curNeededItem.getId();
			allNeededItems[i][1]=curNeededItem.getNodeType();
		}  
		return allNeededItems;
	}

}
