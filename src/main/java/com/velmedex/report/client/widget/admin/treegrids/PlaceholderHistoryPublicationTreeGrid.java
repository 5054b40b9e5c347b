/*
 * Shows a lazily loaded tree of publications and documents with a tri-state archive check per row,
 * and records archive changes for saving. The constructor builds the toolbar, and onRender builds
 * the grid and loader and starts the root load, so the toolbar's listeners depend on render having
 * run. Clicking a check sets the new state on all loaded descendants and recomputes every
 * ancestor. Each touched node's state goes into one of two maps, chosen by node type. The save
 * button sends both maps over RPC. A root load or a successful save empties them, and a counter
 * keeps the mask up while any load is pending.
 */
package com.velmedex.report.client.widget.admin.treegrids;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.desktop.client.Shortcut;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridSelectionModel;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A panel which shows a publication tree grid.
 * The publication tree grid is filled with its model on loading the view.
 * Each node has a tri-state check that marks its archive state.
 */
public class PlaceholderHistoryPublicationTreeGrid extends Viewport{

	/**
	 * define the publication archiveState-Tree size
	 */
	private static final int TREE_PANEL_WIDTH = 420;

	/**
	 * the publication archiveState-Tree
	 */
	private TreeGridCustom<PubTreeGridItemModel> treegrid;

	/**
	 * the publication archive-Tree store
	 */
	private TreeStore<PubTreeGridItemModel> store;

	/**
	 * the store loader
	 */
	private TreeLoader<PubTreeGridItemModel> loader;

	/**
	 * publication archive panel
	 */
	private Viewport treePanel;

	/**
	 * container that wraps this panel
	 */
	private LayoutContainer wrapper;

	/**
	 * toolbar of tree grid
	 */
	private ToolBar toolbar = new ToolBar();
	
	/**
	 * Localized constants.
	 */
	private final ReportConstants constants = Report.constants;

	
	/**
	 * id for select node after expand
	 */
	private String toSelectID = "";
	
	// this value is to handle the mask
	private int waitIndex = 0;
	
	/**
	 * One progress box shared by the whole class, created when the class initializes; each
	 * constructor call closes it.
	 */
	private static final MessageBox boxSynchonizeOperationInProgress = MessageBox.wait(Report.constants.progress(), Report.constants.synchronizingDocument(), Report.constants.operating());

	
	
	// changed archive states by id, sent to the server on save
	private Map<String,Integer> publicationToSaveHash = new HashMap<String,Integer>();
	/**
	 * Keyed by node id, each value is the archive state 0, 1 or 2; a node's latest write replaces
	 * its earlier entry.
	 */
	private Map<String,Integer> documentsToSaveHash = new HashMap<String,Integer>();
	/**
	 * create a new publication archive tree panel
	 *
	 * @param wrapper
	 */
	public PlaceholderHistoryPublicationTreeGrid(LayoutContainer wrapper) {
		
		// Closes the class-wide progress box so it is not left over the panel once an instance
		// exists.
		boxSynchonizeOperationInProgress.close();
				
		this.setLayout(new ColumnLayout());
		// createToolbar fills this instance, and createTreeGrid later places it above the grid
		// inside treePanel.
		this.toolbar = new ToolBar();

		this.wrapper = wrapper;
		
		// The refresh button's listener calls loader.load(), but loader is assigned only in
		// createTreeGrid during onRender, so the button is usable only after the panel has been
		// rendered.
		createToolbar();
			
	}

	/**
	 * set layout, id, create tree grid and size listeners
	 *
	 * @param parent
	 * @param index
	 */
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);	

		this.setLayout(new FitLayout());
		this.setId("pubTreeGridPanel");
		createTreeGrid();
		
		// Heights follow the wrapper's content height; with 600 px the tree panel gets 570, the
		// grid 530 and this panel 600, while the width stays at TREE_PANEL_WIDTH.
		treePanel.setSize(TREE_PANEL_WIDTH, wrapper.getHeight(true) - 30);
		treegrid.setSize(TREE_PANEL_WIDTH,wrapper.getHeight(true)-70);
		this.setSize(TREE_PANEL_WIDTH, wrapper.getHeight(true));
		
		// Reapplies the same three sizes on every resize so the grid keeps tracking the wrapper's
		// height.
		this.addListener(Events.Resize, new Listener<BaseEvent>(){
			@Override
			public void handleEvent(BaseEvent be) {
				treePanel.setSize(TREE_PANEL_WIDTH, wrapper.getHeight(true) - 30);
				treegrid.setSize(TREE_PANEL_WIDTH,wrapper.getHeight(true)-70);
				PlaceholderHistoryPublicationTreeGrid.this.setSize(TREE_PANEL_WIDTH, wrapper.getHeight(true));
			}
		});
		
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>(){
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(treegrid, "height:14px");
			}
		});

	}

	/**
	 * helper for set model to store directly
	 *
	 * @param model
	 */
	public void setModelForStore(final PubTreeGridItemModel model){
		// The model's id must already be in the store, since each of the three lookups chains a
		// setter onto findModel's result; only name and publication type are copied.
		if(null != model){
			(treegrid.getStore().findModel("id", model.getId())).setName(model.getName());
			(treegrid.getStore().findModel("id", model.getId())).setPublicationTypeId(model.getPublicationTypeId());
			(treegrid.getStore().findModel("id", model.getId())).setPublicationTypeLabel(model.getPublicationTypeLabel());
			// Commit and a full view refresh make the copied name and type visible in the rows.
			treegrid.getStore().commitChanges();
			treegrid.getTreeView().refresh(true);
		}
	}

	/**
	 * helper for set column header color
	 */
	private String getColumnName(int columnIndex, String name){
		String result = name;
		// The header text is wrapped in a div whose background colour comes from the column index;
		// the id column also uses index 1, so it shares the type column's colour.
		result = "<div style=\"background-color:" + Utils.getColumnColor(columnIndex) + "\">" + name + "</div>";
		return result;
	}
		
	/**
	 * creates the publication tree grid
	 */
	private void createTreeGrid(){

		store = new TreeStore<PubTreeGridItemModel>();

		ColumnConfig name = new ColumnConfig("visibleLabel", getColumnName(0, constants.name()), 100);
		name.setRenderer(new TreeGridCellRenderer<PubTreeGridItemModel>());
		name.setSortable(false);
		name.setMenuDisabled(true);

		ColumnConfig size = new ColumnConfig("publicationtypelabel",getColumnName(1, constants.nodeType()), 100);
		size.setSortable(false);
		size.setFixed(true);
		size.setMenuDisabled(true);
		
		// The archive state column has no header text, and its cells are drawn by cellRenderer as
		// clickable check icons.
		ColumnConfig triStateCheck = new ColumnConfig("archiveState", "", 30);
		triStateCheck.setFixed(true);
		triStateCheck.setRenderer(cellRenderer);

		
		ColumnModel cm = null;
		
		
		// The id column is shown only when the Ids_visible right exists and its read flag is 1.
		// Checking for null first avoids calling getRead on a missing right.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()){

						
			ColumnConfig date = new ColumnConfig("id", getColumnName(1, constants.id()), 100);
			date.setSortable(false);
			date.setFixed(true);
			date.setMenuDisabled(true); 
			
			cm = new ColumnModel(Arrays.asList(name, date, size, triStateCheck)); 
		
		}else{
			
			// Without the id column, the name column is widened from 100 to 200 to take its space.
			name.setWidth(200);
			
			cm = new ColumnModel(Arrays.asList(name, size, triStateCheck)); 
		
		}
		
		//create treeloader for all publications
		RpcProxy<List<PubTreeGridItemModel>> proxy = new RpcProxy<List<PubTreeGridItemModel>>() {
			@Override
			protected void load(Object loadConfig,	AsyncCallback<List<PubTreeGridItemModel>> callback) {

				// Each proxy load raises waitIndex, and each Load or LoadException event lowers it
				// through unmaskComponent. With two nodes expanded together the count goes 2, 1,
				// 0, and the mask lifts only at 0.
				waitIndex++;
				mask(PriintSuiteUtils.getMask());

				// A root load starts with empty change maps; child loads on expand keep the
				// pending changes. loadConfig is null for the root load and the parent node for
				// child loads.
				if (null == loadConfig) {
					publicationToSaveHash = new HashMap<String,Integer>();
					documentsToSaveHash = new HashMap<String,Integer>();
				}

				// get the publications below the given node
				PriintPublication.publicationService.getPublicationListForPlaceholderArchive(Report.getSessionID(), ((PubTreeGridItemModel) loadConfig), PriintSuiteUtils.<PubTreeGridItemModel>getAsyncList(callback));
			}
		};

		// create TreeLoader
		loader = new BaseTreeLoader<PubTreeGridItemModel>(proxy) {
			@Override
			public boolean hasChildren(PubTreeGridItemModel parent) {

				// documents are the leaves of the tree
				if ("document".equals(parent.getNodeType())) {
					// Document nodes never get an expand control; every other node type is treated
					// as expandable, and its children are fetched when it is opened.
					return Boolean.FALSE;
				} else {
					return Boolean.TRUE;
				}

			}

		};

		// Listening for the failure event too means a failed load also lowers the counter, so the
		// mask is not left on after an error.
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>(){
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		
		loader.addListener(Loader.Load, new Listener<BaseEvent>(){
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		
		// create TreeStore
		store = new TreeStore<PubTreeGridItemModel>(loader);

		// load publication
		loader.load(null);

		// The grid is built on the loader-backed store, which replaces the plain store created at
		// the top of this method.
		treegrid = new TreeGridCustom<PubTreeGridItemModel>(store, cm, "id"){
			
			@Override
			public void onBrowserEvent(Event be) {
				super.onBrowserEvent(be);
			}
			
		};

		// add a selection listener on the grid
		treegrid.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<PubTreeGridItemModel>() {
			@Override
			public void selectionChanged(SelectionChangedEvent<PubTreeGridItemModel> se) {
			}
		});

		// handle icon of nodes
		treegrid.setIconProvider(new ModelIconProvider<PubTreeGridItemModel>() {
			@Override
			public AbstractImagePrototype getIcon(PubTreeGridItemModel model) {

				// get custom icon, if node is a publication
				if("publication".equals(model.getNodeType())){
					
					// A parent id of "0" marks a top-level publication, which gets its own icon.
					if ("0".equals(model.getParentID())){
						// root publication
						return PriintSuiteUtils.getTreeIcon("root_publication.png");
					}
					else{
						return PriintSuiteUtils.getTreeIcon("folder_small_on.png");	
					}
				}
				else if ("document".equals(model.getNodeType())){
					
					return PriintSuiteUtils.getTreeIcon("indesign_small_on.png");
				}
				else{
					// get default icon
					return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
				}

			}
		});

		// add listener for expanded nodes
		treegrid.addListener(Events.Expand, new Listener<BaseEvent>(){
			@Override
			public void handleEvent(BaseEvent be) {

				// After any expand, a pending id that is now in the store is selected. The id is
				// cleared even when no match is found, so it applies to one expand only.
				if(!"".equals(toSelectID)){
					
					final PubTreeGridItemModel pubModel = treegrid.getStore().findModel("id", toSelectID);
					if(null != pubModel){
						List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
						selection.add(pubModel);
						treegrid.getSelectionModel().setSelection(selection);
					}

					// reset toSelectID
					toSelectID = "";

				}

			}
		});

		treegrid.setBorders(true);
		treegrid.setAutoExpandColumn("name");

		treegrid.setTrackMouseOver(false);
		treegrid.setStripeRows(true);
		treegrid.setCaching(false);
		treegrid.getTreeView().setForceFit(true);
		treegrid.getView().setForceFit(true);
		// treePanel stacks the toolbar above the grid in a form layout and is added as a single
		// column TREE_PANEL_WIDTH wide.
		treePanel = new Viewport();
		treePanel.add(toolbar);
		treePanel.setLayout(new FormLayout());
		treePanel.add(treegrid);
		add(treePanel, new com.extjs.gxt.ui.client.widget.layout.ColumnData(TREE_PANEL_WIDTH));
		
		boolean t1 = this.layout(true);
		Log.info("layout for detail = " + t1);
	}

	/**
	 * helper to get selected tree grid item
	 *
	 * @return PubTreeGridItemModel
	 */
	public PubTreeGridItemModel getSelectedItem(){

		// Returns null when no row is selected.
		TreeGridSelectionModel<PubTreeGridItemModel> sm = (TreeGridSelectionModel<PubTreeGridItemModel>) treegrid.getSelectionModel();
		PubTreeGridItemModel obj = sm.getSelectedItem();
		return obj;

	}

	/**
	 * add the button to the toolbar
	 */
	private void createToolbar(){
		
		//create Refresh button
		Button refreshButton = new Button();	
		refreshButton.setWidth(25);
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>(){
			@Override
			public void componentSelected(ButtonEvent ce) {
				loader.load();
			}
		});
		
		// create save button
		Button saveButton = new Button();
		saveButton.setToolTip(constants.save());
		saveButton.setWidth(25);
		// The save button starts disabled and is enabled only when the SubMenu_PlaceholderArchive
		// right exists with exec set to 1.
		saveButton.setEnabled(false);
		
		if( null != PriintSuite.getSubMenuRights().get("SubMenu_PlaceholderArchive") && 
			1 == PriintSuite.getSubMenuRights().get("SubMenu_PlaceholderArchive").getExec()){
			saveButton.setEnabled(true);
		}

		saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
		saveButton.addSelectionListener(new SelectionListener<ButtonEvent>(){
			@Override
			public void componentSelected(ButtonEvent ce) {
				
				// save the changes on archive
				PriintPublication.publicationService.setCrossPlaceholderArchive(Report.getSessionID(), publicationToSaveHash, documentsToSaveHash, new AsyncCallback<Boolean>(){

					// Only a successful save clears the pending maps, so a failed save can be
					// sent again with the same entries.
					@Override
					public void onFailure(Throwable caught) {
						PriintSuiteUtils.invocationErrorHandling(caught);

					}

					@Override
					public void onSuccess(Boolean result) {
						publicationToSaveHash = new HashMap<String,Integer>();
						documentsToSaveHash = new HashMap<String,Integer>();

					}
				});
			}
		});
		
		toolbar.setWidth(TREE_PANEL_WIDTH);
		toolbar.add(refreshButton);		
		toolbar.add(saveButton);
		
	}
	
	// **********************************************************************************************
	//
	// Cell Renderer Classes
	//
	// **********************************************************************************************

	/**
	 * cell renderer for the archive state column. Writes out a tri-state check icon
	 */
	private GridCellRenderer<PubTreeGridItemModel> cellRenderer = new GridCellRenderer<PubTreeGridItemModel>() {

		@SuppressWarnings("unchecked")
		public Object render(final PubTreeGridItemModel model, String property, ColumnData config, int rowIndex,	int colIndex, ListStore<PubTreeGridItemModel> store, 
			Grid<PubTreeGridItemModel> grid) {

			// A Shortcut acts as a clickable 16x16 icon. It starts as check0 and is switched to
			// check1 for state 1 or check2 for state 2, so any other state shows as check0.
			Shortcut icon = new Shortcut();
			icon.setHeight("16");
			icon.setWidth("16");
			icon.setText(" ");
			icon.setBorders(false);
			
			icon.setIcon(PriintSuiteUtils.getTreeIcon("check0.png"));
			
			icon.addListener(Events.OnClick, new Listener<BaseEvent>(){
            
				@Override
				public void handleEvent(BaseEvent be) {
					
					// The handler acts on the grid's current selection, not on the model this cell
					// was rendered for. The row position is read before the states change so focus
					// can be put back on the same row.
					PubTreeGridItemModel sModel = (treegrid.getSelectionModel().getSelectedItem());
					int focusPos = 	treegrid.getTreeView().findRowIndex(treegrid.getTreeView().getRow(sModel));
	
					setSelection(sModel);
					// Refreshing the view reruns this renderer for every row, so the cascaded
					// states show up as new icons.
					treegrid.getView().refresh(false);
					treegrid.getTreeView().layout();
					treegrid.getView().layout();
					treegrid.getTreeView().focusRow(focusPos);
	
				}
				
            });
			
			if(1 == model.getArchiveState()){
				icon.setIcon(PriintSuiteUtils.getTreeIcon("check1.png"));
			}
			else if(2 == model.getArchiveState()){
				icon.setIcon(PriintSuiteUtils.getTreeIcon("check2.png"));
			}
			
			return icon;
	
		}

	};

	/**
	 * Clicking toggles the state: 1 (checked) or 2 (partial) becomes 0, and 0 becomes 1. For
	 * example, a partial node becomes 0 and all of its loaded descendants are set to 0.
	 * Descendants are set first, then ancestors are recomputed, and finally the clicked node's own
	 * state is recorded.
	 */
	private void setSelection(PubTreeGridItemModel model) {
		
		if(model != null)
		{
				TreeStore<PubTreeGridItemModel> ts = treegrid
								.getTreeStore();
				if (1 == model.getArchiveState()) {
					model.setArchiveState(0);
					List<PubTreeGridItemModel> children = ts
						.getChildren(model);
					if (null != children)
						for (PubTreeGridItemModel child : children) {
							if (null != child)
								setSelected(child, 0);
						}
				} else if (2 == model.getArchiveState()) {
					model.setArchiveState(0);
					List<PubTreeGridItemModel> children = ts
						.getChildren(model);
					if (null != children)
						for (PubTreeGridItemModel child : children) {
							if (null != child)
								setSelected(child, 0);
						}
				}

				else if (0 == model.getArchiveState()) {
					model.setArchiveState(1);
					List<PubTreeGridItemModel> children = ts
						.getChildren(model);
					if (null != children)
						for (PubTreeGridItemModel child : children) {
							if (null != child)
								setSelected(child, 1);
						}
				}

				// The ancestor walk recomputes each ancestor from its children; the state passed
				// in is only a starting value.
				PubTreeGridItemModel parent = ts
								.getParent(model);
				if (parent != null) {
					setParentSelection(parent, model.getArchiveState());
				}
				
				// Only nodes of type publication or document are recorded; nodes of any other type
				// change on screen but are not sent on save.
				if("publication".equals(model.getNodeType())){
					publicationToSaveHash.put(model.getId(), model.getArchiveState());
				}
				else if("document".equals(model.getNodeType())){
					documentsToSaveHash.put(model.getId(), model.getArchiveState());
				}
				
		}

	}

	/*
	 * set all the children
	 */
	private void setSelected(PubTreeGridItemModel model, int check) {
		// Sets the given state on this node, records it, and then recurses depth-first through the
		// children the store holds. Children that were never loaded stay untouched and unrecorded.
		if (model != null) {
			model.setArchiveState(check);
			
			if("publication".equals(model.getNodeType())){
				publicationToSaveHash.put(model.getId(), model.getArchiveState());
			}
			else if("document".equals(model.getNodeType())){
				documentsToSaveHash.put(model.getId(), model.getArchiveState());
			}
			
			
			TreeStore<PubTreeGridItemModel> ts = treegrid.getTreeStore();
			List<PubTreeGridItemModel> children = ts
							.getChildren(model);
			if (null != children) {
				for (PubTreeGridItemModel child : children) {
					if (null != child) {
						setSelected(child, check);
					}
				}
			}
		}
	}

	/**
	 * recursively set the parent
	 */
	private void setParentSelection(PubTreeGridItemModel model, int check) {

		// The node first takes the passed state and is recorded with it. If the store returns a
		// child list, the node's state is then recomputed from its children before moving one
		// level up.
		if (null != model) {

			model.setArchiveState(check);
			
			
			if("publication".equals(model.getNodeType())){
				publicationToSaveHash.put(model.getId(), model.getArchiveState());
			}
			else if("document".equals(model.getNodeType())){
				documentsToSaveHash.put(model.getId(), model.getArchiveState());
			}
			
			TreeStore<PubTreeGridItemModel> ts = treegrid.getTreeStore();
			List<PubTreeGridItemModel> children = ts
							.getChildren(model);
			if (null != children) {
				int selCount = 0;
				int unSelCount = 0;

				for (PubTreeGridItemModel child : children) {
					if (null != child) {
						// A partial child counts as both unchecked and checked, so its parent
						// always becomes partial. For example, children with states 1 and 0 give
						// one of each, and the parent becomes 2. Children all at 1 give the parent
						// 1, and children all at 0 give the parent 0.
						if (0 == child.getArchiveState() || 2 == child.getArchiveState())
							unSelCount++;

						if (1 == child.getArchiveState() || 2 == child.getArchiveState())
							selCount++;
					}
					// Once both counts are positive the result is already 2, so the remaining
					// children are skipped.
					if (0 < unSelCount && 0 < selCount)
						break;
				}
				// If the children were all null, both counts stay 0, and the node keeps the state
				// it was given above.
				if (0 < selCount && 0 < unSelCount) {
					model.setArchiveState(2);
				}
				if (0 < selCount && 0 == unSelCount) {
					model.setArchiveState(1);
				}
				if (0 == selCount && 0 < unSelCount) {
					model.setArchiveState(0);
				}
				
				// The node is recorded again so the map holds the recomputed state, not the
				// provisional one.
				if("publication".equals(model.getNodeType())){
					publicationToSaveHash.put(model.getId(), model.getArchiveState());
				}
				else if("document".equals(model.getNodeType())){
					documentsToSaveHash.put(model.getId(), model.getArchiveState());
				}

				PubTreeGridItemModel parent = ts
								.getParent(model);
				if (parent != null) {
					// Recursion continues up to the root, and each ancestor is recomputed from its
					// own children.
					setParentSelection(parent, model.getArchiveState());
				}
			}
		}

	}
		
	private void unmaskComponent(){
		
		waitIndex--;
		// Testing for zero or less also lifts the mask when a load event arrives without a
		// matching proxy call, which pushes the counter below zero.
		if(0 >= waitIndex){
			unmask();
		}
	}
}
