/*
 * Shows the notes attached to one publication tree item in a grid, with filters, inside a tab
 * panel where double-clicking a note opens its details in a closable tab. The constructors record
 * the item, its kind ("spread" or "document") and the containers used for sizing. Rendering builds
 * the toolbar first and then the grid, because the grid step places that toolbar above the grid
 * and starts the first load. Each load asks publicationService.getNotes for the item's notes,
 * passing the two filter strings held in noteType and noteForWho, which the toolbar combos change
 * before reloading. waitIndex counts loads in flight so that the mask is removed only when the
 * last one has finished.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseModelData;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.NoteModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.panel.DocumentDetailPanel;
import com.velmedex.publication.client.widget.panel.DocumentsDetailPanel;
import com.velmedex.publication.client.widget.panel.PublicationDetailPanel;
import com.velmedex.publication.client.widget.panel.SpreadDetailPanel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class NotePubGrid extends ContentPanel{

	/**
	 * Closing and opening parts of the 16x16 img tag that the type column's renderer builds around
	 * an icon path.
	 */
	private static final String WIDTH_16_HEIGHT_16 = "\" width=\"16\" height=\"16\" />";
	private static final String IMG_SRC = "<img src=\"";
	/**
	 * These ids are sent as filter values and compared with a note's "state" property, so they
	 * must match what the service uses.
	 */
	private static final String ASSIGNED = "assigned";
	private static final String MINE = "mine";
	private static final String TODO = "todo";
	private static final String OKAY = "okay";
	private static final String REQUEST = "request";
	private static final String VALUE = "value";
	private GridCustom<NoteModel> grid;
	private ListStore<NoteModel> store;
	private PubTreeGridItemModel pubTreeGridItemModel;
	private PublicationTreeGrid publicationTreeGrid;
	private String type;
	private ListLoader<ListLoadResult<NoteModel>> loader;
	/**
	 * Incremented by every proxy load and decremented on each load result or failure; the panel
	 * stays masked while it is above zero.
	 */
	private int waitIndex = 0;
	/**
	 * Width subtracted from the wrapper width when sizing, so the notes panel fills what is left
	 * beside the tree; the default is 420.
	 */
	private int treeWidth = 420;
	
	/**
	 * Both filters start empty, matching the preselected "all" entries, whose id is "".
	 */
	private String noteType = "";
	private String noteForWho = "";

	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}

	public int getTreeWidth() {
		return treeWidth;
	}
	
	/**
	 * Leaves type and publicationTreeGrid null, so sizing uses wrapper, no spread column is added
	 * and getNotes receives a null type.
	 */
	public NotePubGrid(LayoutContainer wrapper,
			PublicationDetailPanel publicationDetailPanel,
			PubTreeGridItemModel pubTreeGridItemModel) {
		setBorders(true);
		setHeaderVisible(false);
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.wrapper = wrapper;
	}

	
	private TabItem mainTabItem;
	private TabPanel tabPanel;
	private ContentPanel cp;
	private ToolBar toolbar;
	private LayoutContainer wrapper;
	private ContentPanel sizer;

	//SpreadDetailPanel
	public NotePubGrid(SpreadDetailPanel spreadDetail, LayoutContainer wrapper,
			PubTreeGridItemModel pubTreeGridItemModel, PublicationTreeGrid publicationTreeGrid) {
		this.type = "spread";
		this.wrapper = wrapper;
		setBorders(true);
		setHeaderVisible(false);
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.publicationTreeGrid = publicationTreeGrid;
		treeWidth = publicationTreeGrid.getTreePanelWidth();
	}

	//DocumentDetailPanel
	public NotePubGrid(DocumentDetailPanel docDetail, LayoutContainer wrapper,
			PubTreeGridItemModel pubTreeGridItemModel, PublicationTreeGrid publicationTreeGrid) {
		this.type = "document";
		this.wrapper = wrapper;
		setBorders(true);
		setHeaderVisible(false);
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.publicationTreeGrid = publicationTreeGrid;
	}

	//DocumentsDetailPanel
	public NotePubGrid(DocumentsDetailPanel docDetail, PubTreeGridItemModel pubTreeGridItemModel, ContentPanel sizer) {
		this.type = "document";
		setBorders(true);
		setHeaderVisible(false);
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.treeWidth = 1;
		this.wrapper = sizer;
		this.sizer = sizer;
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		createToolbar();
		
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				// Runs after every layout of this panel, so the grid is adjusted again whenever
				// the panel is laid out.
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	private void createToolbar() {
		
		toolbar = new ToolBar();
		Button reloadButton = new Button("");
		reloadButton.setToolTip(constants.reload());
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addListener(Events.Select, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// Reloads with whatever filters are currently selected.
				loader.load();
			}
		});
		toolbar.add(reloadButton);

		// Each entry carries display text under "value" and the filter key under "id"; the "all"
		// entry uses "" to clear the filter.
		List<ModelData> listModel = new ArrayList<ModelData>();
		
		ModelData m = new BaseModelData();
	    m.set(VALUE, constants.all());
	    m.set("id", "");
	    listModel.add(m);
	 
	    m = new BaseModelData();
	    m.set(VALUE, constants.requests());
	    m.set("id", REQUEST);
	    listModel.add(m);
	 
	    m = new BaseModelData();
	    m.set(VALUE, "ok");
	    m.set("id", OKAY);
	    listModel.add(m);
	 
	    m = new BaseModelData();
	    m.set(VALUE, constants.todo());
	    m.set("id", TODO);
	    listModel.add(m);

		ListStore<ModelData> states = new ListStore<ModelData>();
	    states.add(listModel);
	 
	    ComboBox<ModelData> stateCombo = new ComboBox<ModelData>();
	    stateCombo.setFieldLabel(VALUE);
	    // Preselects "all", which agrees with the initial empty noteType.
	    stateCombo.setValue(states.getAt(0));
	    stateCombo.setDisplayField(VALUE);
	    stateCombo.setWidth(200);
	    stateCombo.setTriggerAction(ComboBox.TriggerAction.ALL);
	    stateCombo.setStore(states);
	    stateCombo.addListener(Events.SelectionChange, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				ComboBox<ModelData> source = (ComboBox<ModelData>)(be.getSource());
				ComboBox<ModelData> cb = source;
				ModelData m = cb.getSelection().get(0);
				// Stores the chosen state filter and reloads at once, so the grid always reflects
				// the current combo value.
				noteType = (String)m.get("id");
				loader.load();
			}
	    });
	    toolbar.add(stateCombo);
	    
	    List<ModelData> assignedlistModel = new ArrayList<ModelData>();

	    ModelData m1 = new BaseModelData();
	    m1.set(VALUE, constants.all());
	    m1.set("id", "");
	    assignedlistModel.add(m1);
	 
	    m1 = new BaseModelData();
	    m1.set(VALUE, constants.mine());
	    m1.set("id", MINE);
	    assignedlistModel.add(m1);
	 
	    m1 = new BaseModelData();
	    m1.set(VALUE, constants.assignedToMe());
	    m1.set("id", ASSIGNED);
	    assignedlistModel.add(m1);
	    
		ListStore<ModelData> assigneds = new ListStore<ModelData>();
	    assigneds.add(assignedlistModel);
	    
	    ComboBox<ModelData> assignedCombo = new ComboBox<ModelData>();
	    assignedCombo.setFieldLabel(VALUE);
	    assignedCombo.setValue(assigneds.getAt(0));
	    assignedCombo.setDisplayField(VALUE);
	    assignedCombo.setWidth(200);
	    assignedCombo.setTriggerAction(ComboBox.TriggerAction.ALL);
	    assignedCombo.setStore(assigneds);
	    assignedCombo.addListener(Events.SelectionChange, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				ComboBox<ModelData> cb = (ComboBox<ModelData>)be.getSource();
				ModelData m = cb.getSelection().get(0);
				// Stores the owner filter, either "", "mine" or "assigned", and reloads.
				noteForWho = (String)m.get("id");
				loader.load();
			}
	    	
	    });
	    toolbar.add(assignedCombo);

		toolbar.setHeight(25);
	}
	/**
	 * Field initializers run before any constructor body, so constants is ready when onRender
	 * calls createToolbar.
	 */
	private ReportConstants constants = Report.constants;

	private void createGrid() {

		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

		ColumnConfig column4 = new ColumnConfig("type", constants.type(), 30);
		column4.setResizable(false);
		column4.setSortable(false);
		column4.setFixed(true);
		// Maps the note's state to an icon, for example "okay" gives the img tag for ICON_PREFIX +
		// "trees/ok_small.png"; a null or unknown state leaves the cell empty.
		column4.setRenderer(new GridCellRenderer<ModelData>() {
			@Override
			public Object render(ModelData model,
					String property, ColumnData config,
					int rowIndex, int colIndex, ListStore<ModelData> store,
					Grid<ModelData> grid) {
				String res = "";
				if (REQUEST.equals((String)model.get("state"))) {
					res = IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "trees/" + "request_small.png" + WIDTH_16_HEIGHT_16;
				}
				else if (OKAY.equals((String)model.get("state"))) {
					res = IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "trees/" + "ok_small.png" + WIDTH_16_HEIGHT_16;
				}
				else if (TODO.equals((String)model.get("state"))) {
					res = IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "trees/" + "todo_small.png" + WIDTH_16_HEIGHT_16;
				}
				return res;
			}
		});        
        columnConfigs.add(column4);

		ColumnConfig column = new ColumnConfig("id", constants.id(), 30);
		column.setSortable(false);
		column.setFixed(true);
		// The id column is shown only when the rights map has an "Ids_visible" entry whose read
		// value is 1; a missing entry hides it.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")) {
			if (1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()) {
	        	columnConfigs.add(column);
			}
		}
		
		ColumnConfig column2 = new ColumnConfig("title", constants.title(), 30);
		column2.setSortable(false);
		columnConfigs.add(column2);
		
		ColumnConfig columnValue = new ColumnConfig("text", constants.value(), 80);
		columnValue.setSortable(false);
		columnConfigs.add(columnValue);
		
		// Only document-level notes get a spread name column, since they can come from several
		// spreads.
		if ("document".equals(type)) {
			ColumnConfig column3 = new ColumnConfig("spreadname", constants.spread(), 27);
			column3.setSortable(false);
			columnConfigs.add(column3);
		}
		ColumnConfig columnPage = new ColumnConfig("page", constants.page(), 27);
		columnPage.setSortable(false);
		columnConfigs.add(columnPage);

		ColumnConfig columnAssigned = new ColumnConfig("personCreatedBy", constants.assignedTo(), 27);
		columnAssigned.setSortable(false);
		columnConfigs.add(columnAssigned);
		
		ColumnModel cm = new ColumnModel(columnConfigs);

		// Each load raises waitIndex and masks before the asynchronous call; the matching
		// decrement comes from the loader's Load or LoadException listener.
		RpcProxy<List<NoteModel>> proxy = new RpcProxy<List<NoteModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<NoteModel>> callback) {
				waitIndex++;
				mask(PriintSuiteUtils.getMask());
				PriintPublication.publicationService.getNotes(PriintSuite.getSessionID(), type,
						pubTreeGridItemModel.getId(), "", noteType, noteForWho, PriintSuiteUtils.getAsyncList(callback));
			}
		};
		loader = new BaseListLoader(proxy);
		// Both success and failure go through unmaskComponent, so a failed call does not leave the
		// panel masked.
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		store = new ListStore<NoteModel>(loader);
		// Double-click opens the selected note in its own tab; every other event goes to the
		// normal grid handling. preventDefault is applied to all events first.
		grid = new GridCustom<NoteModel>(store, cm, "id") {
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				be.preventDefault();
				switch (eventType) {
				case Event.ONDBLCLICK:
					// Relies on the first click of the double-click having selected the row; with
					// no selection addSubTab receives null and does nothing.
					NoteModel noteModel = grid.getSelectionModel().getSelectedItem();
					addSubTab(noteModel);
					break;
				default:
					super.onBrowserEvent(be);
					break;
				}
			}
		};
		grid.setBorders(true);
		grid.getView().setAutoFill(true);
		grid.getView().setForceFit(true);

		setLayout(new FitLayout());

		// Width is the container width minus treeWidth, for example 1200 - 420 = 780.
		if (null != publicationTreeGrid) {
			setSize(publicationTreeGrid.getWrapper().getWidth(true) - treeWidth,
					publicationTreeGrid.getWrapper().getHeight(true));
		}
		else {
			setSize(wrapper.getWidth(true) - treeWidth, wrapper.getHeight(true));
		}
		setBorders(true);
		setHeaderVisible(true);
		setHeadingText(constants.grid());
		cp = new ContentPanel(new FitLayout());
		cp.setHeaderVisible(false);
		cp.setAnimCollapse(false);
        cp.setCollapsible(false);
        cp.setBorders(true);
		cp.setSize(width, height);
		cp.setBorders(false);
		
        
        tabPanel = new TabPanel();  

        mainTabItem = new TabItem(constants.notes());
        mainTabItem.setId("libraries_tab_main");  
        tabPanel.add(mainTabItem); 
        
        // Keeps the panel, tab panel, tab and grid matched to the container on every resize. The
        // grid is made 50 pixels shorter than the container, for example 600 becomes 550.
        addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				if (null != publicationTreeGrid) {
					if (null != cp) {
				        cp.setSize(publicationTreeGrid.getWrapper().getWidth(true) - treeWidth,
				        		publicationTreeGrid.getWrapper().getHeight(true));
					}
			        tabPanel.setSize(publicationTreeGrid.getWrapper().getWidth(true) - treeWidth,
					        		publicationTreeGrid.getWrapper().getHeight(true));
					mainTabItem.setSize(publicationTreeGrid.getWrapper().getWidth(true) - treeWidth,
					        		publicationTreeGrid.getWrapper().getHeight(true));
				    grid.setSize(publicationTreeGrid.getWrapper().getWidth(true) - treeWidth,
						        		publicationTreeGrid.getWrapper().getHeight(true) - 50);
					layout(true);
				}
				else {
					tabPanel.setSize(wrapper.getWidth(true) - treeWidth, wrapper.getHeight(true));
					mainTabItem.setSize(wrapper.getWidth(true) - treeWidth, wrapper.getHeight(true));
					grid.setSize(wrapper.getWidth(true) - treeWidth, wrapper.getHeight(true) - 50);
					layout(true);
				}
			}
		});
        // The toolbar must already exist here, which is why onRender calls createToolbar before
        // createGrid.
        cp.setTopComponent(toolbar);
        cp.add((Widget) grid);
        mainTabItem.add(cp);
        add(tabPanel);
        
		
	    layout();
		
		// First load, run once the widgets are attached, using the empty initial filters.
		loader.load();
	}
	

	/**
	 * Detail tabs are keyed by note title. If a tab with that title is already open, no second tab
	 * is added and the open one is not reselected, so two notes with the same title share one tab.
	 */
	public void addSubTab(NoteModel m) {
        if (m != null) {
            TabItem gridItem = new TabItem(m.getTitle());
            if (tabPanel.findItem(m.getTitle(), false) == null) {
    			NoteDetailGrid grid = new NoteDetailGrid(m, wrapper, this, m.getTitle());
    			gridItem.add(grid);
    			gridItem.setId(m.getTitle());
    			gridItem.setClosable(true);
    			gridItem.layout(true);
    			tabPanel.add(gridItem);
    			tabPanel.setSelection(gridItem);
            }
        }
	}

	/**
	 * Only the last outstanding load removes the mask. For example, with two loads running the
	 * count goes 2 to 1 and the mask stays, then 1 to 0 and it is removed; the <= test also
	 * unmasks if the count drops below zero.
	 */
	private void unmaskComponent() {
		waitIndex--;
		if (waitIndex <= 0) {
			unmask();
		}
	}

}
