/*
 * Builds an admin screen for assigning access rights on publications. A tree on the left loads
 * publications lazily from the publication service. Selecting publications loads the teams and
 * persons for the chosen one into two grids on the right. Each check box in those grids saves its
 * change for every selected publication. The tree selection writes selectedPublicationID and
 * selectedPubsId, and the grid loaders and cell renderers read them. The constructor creates only
 * the outer panel, and onRender builds the rest in a fixed order, because later pieces read sizes,
 * layout data and toolbars made by earlier ones.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.ui.client.Style;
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
import com.extjs.gxt.ui.client.util.Margins;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.grid.CheckColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.grid.GridSelectionModel;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.BorderLayoutData;
import com.extjs.gxt.ui.client.widget.layout.FillLayout;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorTreeGridCustom;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.utils.RepUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Full-window viewport that sizes itself to the wrapper container passed in and follows its
 * resizes.
 */
public class PubRightDefinePanel extends Viewport {


	
	/**
	 * Appended after an icon path to close the 16x16 image tag used as a check column header, so
	 * each header reads as IMG_SRC + path + this suffix.
	 */
	private static final String WIDTH_16_HEIGHT_16 = "\" width=\"16\" height=\"16\" />";
	private static final String IMG_SRC = "<img src=\"";
	
	private static final String DELETE2 = "delete";
	private static final String UPDATE2 = "update";
	private static final String READ2 = "read";


	/**
	 * Localized texts for headings, tooltips and the progress box, shared by all instances.
	 */
	private static ReportConstants constants = Report.constants;
	/**
	 * Container whose inner width and height drive the size of this viewport and of all panels
	 * inside it.
	 */
	private LayoutContainer wrapper;
	private ToolBar containerToolbar;
	private ToolBar teamToolbar;
	private ToolBar personToolbar;
    private ContentPanel cpMain;
    private ContentPanel cp1;
    private ContentPanel cp2;
    private ContentPanel cp3;
    private ContentPanel detailCp;
    private TreeGridCustom<PubTreeGridItemModel> treeContainer;
    private TreeStore<PubTreeGridItemModel> containerStore;
    private EditorTreeGridCustom<AccessModel> teamList;
	private EditorTreeGridCustom<AccessModel> personList;
	private TreeStore<AccessModel> storeTeam;
	private TreeStore<AccessModel> storePerson;
	private TreeLoader<AccessModel> loaderTeam;
	private TreeLoader<AccessModel> loaderPerson;
	private TreeLoader<PubTreeGridItemModel> containerLoader;
	/**
	 * Counts outstanding team loads; cp2 stays masked until it drops to zero or below.
	 */
	private int waitIndex1 = 0;
	/**
	 * Counts outstanding publication tree loads (root and node expansions); cp1 is unmasked only
	 * when it is exactly zero.
	 */
	private int waitIndex2 = 0;
	/**
	 * Counts outstanding person loads; cp3 stays masked until it drops to zero or below.
	 */
	private int waitIndex3 = 0;
	/**
	 * Id of the publication whose teams and persons are shown; the empty string means none, and
	 * the team and person proxies then skip their service calls.
	 */
	private String selectedPublicationID = "";
	/**
	 * Ids of all publications currently selected in the tree; every rights change from the check
	 * boxes is sent for this whole list.
	 */
	private List<String> selectedPubsId;
	/**
	 * Toolbar check box whose value is passed with each rights change; a null value is sent as
	 * false.
	 */
	private CheckBox linkWithSubPublication;
	
	/**
	 * Layout data for the resizable publication panel (width 400, limits 300 to 800); set in
	 * createBorderLayout and needed by createContainerTreeGrid.
	 */
	private BorderLayoutData westData;
	private BorderLayoutData centerData;

	/**
	 * Static, so one progress box is shared by all instances and created when the class is
	 * initialized. MessageBox.wait opens the box as it builds it.
	 */
	private static final MessageBox boxProgress = MessageBox.wait(constants.progress(), constants.creatingRightsPleaseWait(), constants.wait2() + "...");  

	public PubRightDefinePanel(final LayoutContainer wrapper) {
		super();

		// Hides the shared progress box, which opened when it was created, so it is not on screen
		// while the panel is built.
		boxProgress.close();
		
		this.wrapper = wrapper;

		setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));

		// On resize every panel is set again from the wrapper height. For a height of 800: cp1
		// 750, tree 695, detailCp 780, cp2 and cp3 380, team and person grids 330.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				setSize(PubRightDefinePanel.this.wrapper.getWidth(true), PubRightDefinePanel.this.wrapper.getHeight(true));
				cpMain.setSize(PubRightDefinePanel.this.wrapper.getWidth(true), PubRightDefinePanel.this.wrapper.getHeight(true));
				cp1.setSize(cp1.getWidth(), PubRightDefinePanel.this.wrapper.getHeight(true) - 50);
				treeContainer.setSize(cp1.getWidth(), PubRightDefinePanel.this.wrapper.getHeight(true) - 105);
				detailCp.setSize(detailCp.getWidth(), PubRightDefinePanel.this.wrapper.getHeight(true) - 20);
				cp2.setSize(detailCp.getWidth(), PubRightDefinePanel.this.wrapper.getHeight(true) / 2 - 20);
				teamList.setSize(detailCp.getWidth(), PubRightDefinePanel.this.wrapper.getHeight(true) / 2 - 70);
				cp3.setSize(detailCp.getWidth(), PubRightDefinePanel.this.wrapper.getHeight(true) / 2 - 20);
				personList.setSize(detailCp.getWidth(), PubRightDefinePanel.this.wrapper.getHeight(true) / 2 - 70);
			}
		});

		// The only panel created before rendering; onRender fills it, using the layout data and
		// child panels built there.
		cpMain = new ContentPanel();
		cpMain.setHeadingText(constants.rights());
		cpMain.setIcon(PriintSuiteUtils.getAcordionIcon("adm_publication_rights.png"));
		cpMain.setAnimCollapse(false);
		cpMain.setCollapsible(false);
		cpMain.setId("CP MAIN");
		cpMain.setSize(width, height);
	}

	/**
	 * Builds the whole screen on first render. createBorderLayout must run first because the tree
	 * and person panels are added with its layout data. The toolbars must exist before the grids
	 * set them as top components. The tree panel must come before the team grid, which reads cp1's
	 * width. The team grid creates detailCp, which the person grid adds to and places in the
	 * center.
	 */
	@Override
	protected void onRender(Element parent, int index) {

		super.onRender(parent, index);

		createBorderLayout();

		createContainerToolbar();
		createTeamToolbar();
		createPersonToolbar();
		createContainerTreeGrid();
		createTeamGrid();
		createPersonGrid();
			
		// Added only after all children exist, then laid out once so the border layout sizes the
		// regions.
		add(cpMain);

		layout(true);
		
		// The after-layout row fix is registered only when "msie" is absent from the user agent
		// (indexOf -1) or sits at its very start (index 0).
		if (RepUtils.getUserAgent().indexOf("msie") <= 0) {
			addListener(Events.AfterLayout, new Listener<BaseEvent>() {

				public void handleEvent(BaseEvent be) {
					// Applies a 16px row height to the tree and both grids each time the viewport
					// finishes a layout.
					PriintSuiteUtils.afterlayoutTreeGrid(treeContainer, "height:" + "16px");
					PriintSuiteUtils.afterlayoutTreeGrid(teamList, "height:"  + "16px");
					PriintSuiteUtils.afterlayoutTreeGrid(personList, "height:" + "16px");
				}
			});
		}

	}

	/**
	 * Uses a border layout for the main panel, with a split west region for the publication tree
	 * and a center region for the team and person details.
	 */
	private void createBorderLayout() {

		BorderLayout borderLayout = new BorderLayout();
		cpMain.setLayout(borderLayout);

		// Starts 400 wide; the split bar lets the user drag it between 300 and 800.
		westData = new BorderLayoutData(Style.LayoutRegion.WEST, 400);
		westData.setSplit(true);
		westData.setMaxSize(800);
		westData.setMinSize(300);
		westData.setMargins(new Margins(0, 5, 0, 0));

		centerData = new BorderLayoutData(Style.LayoutRegion.CENTER);
		centerData.setMargins(new Margins(0));

	}

	/**
	 * Builds the publication tree and its lazy loader, and wires the selection that drives the
	 * team and person grids. It uses containerToolbar and westData, so both must be created first.
	 */
	private void createContainerTreeGrid() {
		// **************TREE CONTAINER*********************************
		containerStore = new TreeStore<PubTreeGridItemModel>();

		ColumnConfig name = new ColumnConfig("name", constants.name(), 100);
		name.setRenderer(new TreeGridCellRenderer<PubTreeGridItemModel>());
		name.setSortable(false);
		name.setMenuDisabled(true);

		final ColumnConfig size = new ColumnConfig("publicationtypelabel", constants.type(), 100);
		size.setSortable(false);
		size.setFixed(true);
		size.setMenuDisabled(true);

		ColumnModel cm = null;
				
		// The id column is shown only when the "Ids_visible" sub menu right exists and its read
		// value is 1. Otherwise the tree has two columns, and name grows from 100 to 200 to take
		// the space.
		if(null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()) {
			
			final ColumnConfig date = new ColumnConfig("id", constants.id(), 100);
			date.setSortable(false);
			date.setFixed(true);
			date.setMenuDisabled(true);
			
			cm = new ColumnModel(Arrays.asList(name, date, size));
		} else {
			name.setWidth(200);
			cm = new ColumnModel(Arrays.asList(name, size));	
		}
		
		

		cp1 = new ContentPanel();
		cp1.setLayout(new FitLayout());
		cp1.setHeadingText(constants.publications());
		cp1.setId("CP 1");

		/**
		 * Data Proxy
		 */

		RpcProxy<List<PubTreeGridItemModel>> proxy = new RpcProxy<List<PubTreeGridItemModel>>() {
			// Called for the root and for each expanded node. loadConfig is the parent model when
			// a node expands and null for the root, which is requested with an empty parent id.
			// Each call raises waitIndex2 and masks cp1 before the request starts.
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PubTreeGridItemModel>> callback) {
				PubTreeGridItemModel m = (PubTreeGridItemModel) loadConfig;
				waitIndex2++;
				cp1.mask(PriintSuiteUtils.getMask());
				if (m != null) {
					PriintPublication.publicationService.getPublicationsForright(Report.getSessionID(), m.getId(), PriintSuiteUtils.getAsyncList(callback));
				} else {
					PriintPublication.publicationService.getPublicationsForright(Report.getSessionID(), "", PriintSuiteUtils.getAsyncList(callback));
				}
			}
		};

		/**
		 * Tree Loader
		 */
		containerLoader = new BaseTreeLoader<PubTreeGridItemModel>(proxy) {
			// Every publication node is shown as expandable, so its children are fetched only when
			// the user opens it, through the proxy above.
			@Override
			public boolean hasChildren(PubTreeGridItemModel parent) {
				boolean hasChildren = true;

				return hasChildren;
			}
		};

		// Success and failure both decrement waitIndex2. With two nodes expanding, the count goes
		// 2, 1, 0, and the mask is removed only after the second reply.
		containerLoader.addListener(Loader.Load, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				waitIndex2--;
				if (waitIndex2 == 0) {
					cp1.unmask();
				}
			}

		});

		containerLoader.addListener(Loader.LoadException, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				waitIndex2--;
				if (waitIndex2 == 0) {
					cp1.unmask();
				}
			}

		});

		/**
		 * Tree Store
		 */
		containerStore = new TreeStore<PubTreeGridItemModel>(containerLoader);

		/**
		 * Tree Grid
		 */
		treeContainer = new TreeGridCustom<PubTreeGridItemModel>(containerStore, cm, "id");
		// A fresh tree store bound to the loader replaces the plain store created at the top, so
		// the tree fills through containerLoader.
		treeContainer.setBorders(false);
		treeContainer.getStyle().setLeafIcon(PriintSuiteUtils.getTreeIcon("user_small_on.png"));
		// Starting height is the wrapper height minus 150; the resize listener later uses minus
		// 105.
		treeContainer.setSize(cp1.getWidth(), wrapper.getHeight(true) - 150);
		treeContainer.setAutoExpandColumn("name");
		treeContainer.setTrackMouseOver(false);
		treeContainer.getTreeView().setForceFit(true);

		// Nodes whose parent id is "0" get the root icon, and all others the folder icon.
		treeContainer.setIconProvider(new ModelIconProvider<PubTreeGridItemModel>() {
			public AbstractImagePrototype getIcon(PubTreeGridItemModel model) {
				if (model.getParentID().equals("0")) {
					return PriintSuiteUtils.getTreeIcon("root_publication.png");
				} else {
					return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
				}
			}
		});

		// Keeps the shared selection state in step with the tree, then reloads both rights grids.
		// loaderTeam and loaderPerson are created later in onRender, but this listener runs only
		// on user selection after rendering.
		treeContainer.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<PubTreeGridItemModel>() {
			public void selectionChanged(SelectionChangedEvent<PubTreeGridItemModel> se) {

				PubTreeGridItemModel publicationModel = treeContainer.getSelectionModel().getSelectedItem();
				if(publicationModel != null){
					// The single selected item's id is what the team and person proxies query.
					selectedPublicationID = publicationModel.getId();
					selectedPubsId = new ArrayList<String>();

					// Collects the id of every selected row, skipping null entries, so check box
					// changes apply to all of them.
					List<PubTreeGridItemModel> selList = treeContainer.getSelectionModel().getSelectedItems();

					if (selList != null && !selList.isEmpty()) {

						for (PubTreeGridItemModel p : selList) {
							if (p != null) {
								selectedPubsId.add(p.getId());
							}
						}

					}

					loaderTeam.load();
					loaderPerson.load();
				}
				else {

					// With nothing selected the id is cleared and both stores are emptied. The
					// loads that follow send no request, because the proxies skip an empty id, so
					// the grids stay empty.
					selectedPublicationID = "";
					selectedPubsId = new ArrayList<String>();
					storeTeam.removeAll();
					storePerson.removeAll();

					loaderTeam.load();
					loaderPerson.load();
				}

			}
		});

		cp1.add(treeContainer);
		cp1.setTopComponent(containerToolbar);

		cpMain.add(cp1, westData);
		
		layout(true);
	}

	/**
	 * Creates the right-hand detail panel and, in its upper half, the team grid with its loader.
	 * Its width is the wrapper width minus cp1's width, so createContainerTreeGrid must run first.
	 */
	private void createTeamGrid() {

		detailCp = new ContentPanel();
		detailCp.setHeaderVisible(false);
		detailCp.setId("detailCp");
		detailCp.setSize(wrapper.getWidth() - cp1.getWidth(), wrapper.getHeight(true) - 20);
		detailCp.setLayout(new FillLayout());

		cp2 = new ContentPanel();
		cp2.setLayout(new FitLayout());
		cp2.setId("CP 2");
		cp2.setHeadingText(constants.teams());
		cp2.setSize(wrapper.getWidth() - cp1.getWidth(), wrapper.getHeight(true) / 2 - 70);

		ColumnConfig keyname = new ColumnConfig("keyname", constants.name(), 287);

		// Check column headers are small images, not text, and the tooltip carries the readable
		// name.
		CheckColumnConfig workflow = new CheckColumnConfig(
				"workflow",
				IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "toolbars/" + "exec_white.png" + WIDTH_16_HEIGHT_16,
				30);
		workflow.setRenderer(workflowTeamCellRenderer);
		workflow.setToolTip(constants.workflow());

		CheckColumnConfig read = new CheckColumnConfig("read",
				IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "trees/" + "read_right.png" + WIDTH_16_HEIGHT_16, 30);
		read.setRenderer(readTeamCellRenderer);
		read.setToolTip(constants.read());

		CheckColumnConfig update = new CheckColumnConfig("update",
				IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "trees/" + "update_right.png" + WIDTH_16_HEIGHT_16, 30);
		update.setRenderer(updateTeamCellRenderer);
		update.setToolTip(constants.update());

		CheckColumnConfig delete = new CheckColumnConfig("delete",
				IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "trees/" + "delete_right.png" + WIDTH_16_HEIGHT_16, 30);
		delete.setRenderer(deleteTeamCellRenderer);
		delete.setToolTip(constants.delete());

		// Column order is name, then workflow, read, update and delete; each check column has its
		// own renderer that saves changes.
		ColumnModel cm = new ColumnModel(Arrays.asList(keyname, workflow, read, update, delete));

		/**
		 * Data Proxy
		 */

		RpcProxy<List<AccessModel>> proxy = new RpcProxy<List<AccessModel>>() {
			// Requests teams only when a publication is selected. When it sends a request it
			// raises waitIndex1 and masks cp2. With an empty id nothing is requested and nothing
			// is masked.
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<AccessModel>> callback) {
				if (!selectedPublicationID.equals("")) {
					waitIndex1++;
					cp2.mask(PriintSuiteUtils.getMask());
					PriintPublication.publicationService.getTeams(Report.getSessionID(), selectedPublicationID, PriintSuiteUtils.getAsyncList(callback));
				}
			}
		};

		/**
		 * Tree Loader
		 */
		loaderTeam = new BaseTreeLoader<AccessModel>(proxy) {
			// Team rows are flat entries, so no row is expandable.
			@Override
			public boolean hasChildren(AccessModel parent) {
				boolean hasChildren = false;
				return hasChildren;
			}
		};

		// Decrements the counter on each finished load, success or failure, and unmasks once it
		// reaches zero or below.
		loaderTeam.addListener(Loader.Load, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				waitIndex1--;
				if (waitIndex1 <= 0) {
					cp2.unmask();
				}
			}

		});

		loaderTeam.addListener(Loader.LoadException, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				waitIndex1--;
				if (waitIndex1 <= 0) {
					cp2.unmask();
				}
			}

		});

		/**
		 * Tree Store
		 */
		storeTeam = new TreeStore<AccessModel>(loaderTeam);

		/**
		 * Tree Grid
		 */
		teamList = new EditorTreeGridCustom<AccessModel>(storeTeam, cm, "keyname");
		// A plain grid selection model replaces the tree grid default for the team rows.
		teamList.setSelectionModel(new GridSelectionModel<AccessModel>());
		teamList.setBorders(false);
		teamList.setSize(detailCp.getWidth(), wrapper.getHeight(true) - 100);
		teamList.setTrackMouseOver(false);

		// Read, update and delete are also added as plugins. The workflow column is set only in
		// the column model.
		teamList.addPlugin(read);
		teamList.addPlugin(update);
		teamList.addPlugin(delete);
		teamList.setAutoExpandColumn("keyname");
		teamList.getTreeView().setForceFit(true);
		
		cp2.add(teamList);
		cp2.setTopComponent(teamToolbar);

		detailCp.add(cp2);

	}

	/**
	 * Builds the person grid the same way as the team grid, puts it in the lower half of detailCp,
	 * and then adds detailCp as the center region. It must run after createTeamGrid, which creates
	 * detailCp.
	 */
	private void createPersonGrid() {

		cp3 = new ContentPanel();
		cp3.setId("cp3");
		cp3.setHeadingText(constants.persons());
		cp3.setLayout(new FitLayout());
		cp3.setSize(wrapper.getWidth() - cp1.getWidth(), wrapper.getHeight(true) / 2 - 70);

		ColumnConfig keyname = new ColumnConfig("keyname", constants.name(), 287);

		CheckColumnConfig workflow = new CheckColumnConfig(
				"workflow",
				IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "toolbars/" + "exec_white.png" + WIDTH_16_HEIGHT_16,
				30);
		workflow.setRenderer(workflowPersonCellRenderer);
		workflow.setToolTip(constants.workflow());

		CheckColumnConfig read = new CheckColumnConfig("read",
				IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "trees/" + "read_right.png" + WIDTH_16_HEIGHT_16,
				30);
		read.setRenderer(readPersonCellRenderer);
		read.setToolTip(constants.read());

		CheckColumnConfig update = new CheckColumnConfig("update",
				IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "trees/" + "update_right.png" + WIDTH_16_HEIGHT_16,
				30);
		update.setRenderer(updatePersonCellRenderer);
		update.setToolTip(constants.update());

		CheckColumnConfig delete = new CheckColumnConfig("delete",
				IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "trees/" + "delete_right.png" + WIDTH_16_HEIGHT_16,
				30);
		delete.setRenderer(deletePersonCellRenderer);
		delete.setToolTip(constants.delete());

		ColumnModel cm = new ColumnModel(Arrays.asList(keyname, workflow, read, update, delete));

		/**
		 * Data Proxy
		 */

		RpcProxy<List<AccessModel>> proxy = new RpcProxy<List<AccessModel>>() {
			// Mirrors the team proxy with getPersons: no call and no mask while no publication is
			// selected, and waitIndex3 tracks the outstanding calls.
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<AccessModel>> callback) {
				if (!selectedPublicationID.equals("")) {
					waitIndex3++;
					cp3.mask(PriintSuiteUtils.getMask());
					PriintPublication.publicationService.getPersons(Report.getSessionID(), selectedPublicationID, PriintSuiteUtils.getAsyncList(callback));
				}
			}
		};

		/**
		 * Tree Loader
		 */
		loaderPerson = new BaseTreeLoader<AccessModel>(proxy) {
			// Person rows are flat entries, so no row is expandable.
			@Override
			public boolean hasChildren(AccessModel parent) {
				boolean hasChildren = false;
				return hasChildren;
			}
		};

		// Decrements waitIndex3 on each finished load, success or failure, and unmasks cp3 once it
		// reaches zero or below.
		loaderPerson.addListener(Loader.Load, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				waitIndex3--;
				if (waitIndex3 <= 0) {
					cp3.unmask();
				}
			}

		});

		loaderPerson.addListener(Loader.LoadException, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				waitIndex3--;
				if (waitIndex3 <= 0) {
					cp3.unmask();
				}
			}

		});

		/**
		 * Tree Store
		 */
		storePerson = new TreeStore<AccessModel>(loaderPerson);

		/**
		 * Tree Grid
		 */
		personList = new EditorTreeGridCustom<AccessModel>(storePerson, cm, "keyname");
		personList.setSelectionModel(new GridSelectionModel<AccessModel>());
		personList.setBorders(false);
		personList.setSize(detailCp.getWidth(), wrapper.getHeight(true) - 100);
		personList.setTrackMouseOver(false);

		personList.addPlugin(read);
		personList.addPlugin(update);
		personList.addPlugin(delete);
		personList.setAutoExpandColumn("keyname");
		personList.getTreeView().setForceFit(true);
		
		cp3.add(personList);
		cp3.setTopComponent(personToolbar);

		detailCp.add(cp3);

		// detailCp is laid out after both grids are inside it, and cpMain after detailCp joins the
		// center region.
		detailCp.layout(true);

		cpMain.add(detailCp, centerData);

		cpMain.layout(true);

	}

	/**
	 * Toolbar above the publication tree: reload, the owner rights sync, and the sub-publication
	 * link flag read by every check box renderer.
	 */
	private void createContainerToolbar() {

		containerToolbar = new ToolBar();

		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// Reloads the root of the tree and resets the selection state. The team and person
				// stores are emptied, and their loads send no request because the selected id is
				// now empty.
				containerLoader.load(null);
				selectedPublicationID = "";
				selectedPubsId = new ArrayList<String>();
				storeTeam.removeAll();
				storePerson.removeAll();
				loaderTeam.load(null);
				loaderPerson.load(null);

			}

		});
		
		// Asks the service to synchronize the owner rights for publications. The shared progress
		// box stays open until the call answers.
		Button migrationButton = new Button();
		migrationButton.setToolTip(constants.createOwnerersRight());
		migrationButton.setIcon(PriintSuiteUtils.getToolbarIcon("user_small_on.png"));
		migrationButton.setWidth(25);
		migrationButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				
				boxProgress.show();
				
				// The box is closed on both success and failure; a failure also goes to the shared
				// error handler. The Boolean result is not examined.
				PriintPublication.publicationService.synchronizePublicationRightForOwner(Report.getSessionID(), new AsyncCallback<Boolean>() {

					@Override
					public void onFailure(Throwable caught) {
						boxProgress.close();
						PriintSuiteUtils.invocationErrorHandling(caught);
					}

					@Override
					public void onSuccess(Boolean result) {
						boxProgress.close();
					}
					
				});


			}

		});
		
		// Starts unchecked, so changes apply only to the selected publications until the user
		// ticks it.
		linkWithSubPublication = new CheckBox();
		linkWithSubPublication.setBoxLabel(constants.linkWithSubPublication());
		linkWithSubPublication.setValue(false);
		linkWithSubPublication.setLabelSeparator("");

		containerToolbar.add(refreshButton);
		containerToolbar.add(migrationButton);
		containerToolbar.add(linkWithSubPublication);

	}

	/**
	 * Toolbar above the team grid whose refresh button reloads the teams of the current selection.
	 */
	private void createTeamToolbar() {

		teamToolbar = new ToolBar();

		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// Goes through the team proxy, so nothing is requested while no publication is
				// selected.
				loaderTeam.load();

			}

		});

		teamToolbar.add(refreshButton);

	}

	/**
	 * Toolbar above the person grid whose refresh button reloads the persons of the current
	 * selection.
	 */
	private void createPersonToolbar() {

		personToolbar = new ToolBar();

		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// Goes through the person proxy, so nothing is requested while no publication is
				// selected.
				loaderPerson.load();

			}

		});

		personToolbar.add(refreshButton);

	}

	/**
	 * Team renderers build a new check box for each cell, bound to that row's model. On change
	 * they copy the value into the model and send the whole model for all selected publications.
	 * The fourth argument is FALSE for every team renderer and TRUE for every person renderer.
	 */
	private GridCellRenderer<AccessModel> workflowTeamCellRenderer = new GridCellRenderer<AccessModel>() {

		@Override
		public Object render(final AccessModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<AccessModel> store, Grid<AccessModel> grid) {

			final AccessModel myModel = model;

			// Shows the row's current workflow flag from the model.
			final CheckBox cb = new CheckBox();
			cb.setValue(myModel.getWorkflow());
			cb.addListener(Events.Change, new Listener<BaseEvent>() {

				@Override
				public void handleEvent(BaseEvent be) {
					myModel.setWorkflow(cb.getValue());
					// Sends the full model, so the other flags of the row travel with this one;
					// the link flag falls back to false when the check box value is null.
					PriintPublication.publicationService.setRightForPubs(Report.getSessionID(), selectedPubsId, myModel, Boolean.FALSE, (linkWithSubPublication.getValue() != null ? linkWithSubPublication.getValue() : Boolean.FALSE), PriintSuiteUtils.getAsyncBoolean());
				}
			});
			// Pins the check box to the top of its cell.
			cb.setStyleAttribute("top", "0px");
			return cb;
		}

	};

	/**
	 * Team read renderer: same pattern as the workflow one, but it reads and writes the model's
	 * read flag.
	 */
	private GridCellRenderer<AccessModel> readTeamCellRenderer = new GridCellRenderer<AccessModel>() {

		@Override
		public Object render(final AccessModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<AccessModel> store, Grid<AccessModel> grid) {

			final AccessModel myModel = model;

			final CheckBox cb = new CheckBox();
			cb.setValue(myModel.getRead());
			cb.addListener(Events.Change, new Listener<BaseEvent>() {

				@Override
				public void handleEvent(BaseEvent be) {
					myModel.setRead(cb.getValue());
					PriintPublication.publicationService.setRightForPubs(Report.getSessionID(), selectedPubsId, myModel, Boolean.FALSE, (linkWithSubPublication.getValue() != null ? linkWithSubPublication.getValue() : Boolean.FALSE), PriintSuiteUtils.getAsyncBoolean());
				}
			});
			cb.setStyleAttribute("top", "0px");
			return cb;
		}

	};

	/**
	 * Team update renderer: same pattern, bound to the model's update flag.
	 */
	private GridCellRenderer<AccessModel> updateTeamCellRenderer = new GridCellRenderer<AccessModel>() {

		@Override
		public Object render(final AccessModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<AccessModel> store, Grid<AccessModel> grid) {

			final AccessModel myModel = model;

			final CheckBox cb = new CheckBox();
			cb.setValue(myModel.getUpdate());
			cb.addListener(Events.Change, new Listener<BaseEvent>() {

				@Override
				public void handleEvent(BaseEvent be) {
					myModel.setUpdate(cb.getValue());
					PriintPublication.publicationService.setRightForPubs(Report.getSessionID(), selectedPubsId, myModel, Boolean.FALSE, (linkWithSubPublication.getValue() != null ? linkWithSubPublication.getValue() : Boolean.FALSE), PriintSuiteUtils.getAsyncBoolean());
				}
			});
			cb.setStyleAttribute("top", "0px");
			return cb;
		}

	};

	/**
	 * Team delete renderer: same pattern, bound to the model's delete flag.
	 */
	private GridCellRenderer<AccessModel> deleteTeamCellRenderer = new GridCellRenderer<AccessModel>() {

		@Override
		public Object render(final AccessModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<AccessModel> store, Grid<AccessModel> grid) {

			final AccessModel myModel = model;

			final CheckBox cb = new CheckBox();
			cb.setValue(myModel.getDelete());
			cb.addListener(Events.Change, new Listener<BaseEvent>() {

				@Override
				public void handleEvent(BaseEvent be) {
					myModel.setDelete(cb.getValue());
					PriintPublication.publicationService.setRightForPubs(Report.getSessionID(), selectedPubsId, myModel, Boolean.FALSE, (linkWithSubPublication.getValue() != null ? linkWithSubPublication.getValue() : Boolean.FALSE), PriintSuiteUtils.getAsyncBoolean());
				}
			});
			cb.setStyleAttribute("top", "0px");
			return cb;
		}

	};

	/**
	 * Person renderers match the team ones except that they pass TRUE as the fourth argument of
	 * setRightForPubs.
	 */
	private GridCellRenderer<AccessModel> workflowPersonCellRenderer = new GridCellRenderer<AccessModel>() {

		@Override
		public Object render(final AccessModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<AccessModel> store, Grid<AccessModel> grid) {

			final AccessModel myModel = model;

			final CheckBox cb = new CheckBox();
			cb.setValue(myModel.getWorkflow());
			cb.addListener(Events.Change, new Listener<BaseEvent>() {

				@Override
				public void handleEvent(BaseEvent be) {
					myModel.setWorkflow(cb.getValue());
					// Uses selectedPubsId as it stands when the box changes, so a change made
					// right after a new selection goes to the publications selected at that
					// moment.
					PriintPublication.publicationService.setRightForPubs(Report.getSessionID(), selectedPubsId, myModel, Boolean.TRUE, (linkWithSubPublication.getValue() != null ? linkWithSubPublication.getValue() : Boolean.FALSE), PriintSuiteUtils.getAsyncBoolean());
				}
			});
			cb.setStyleAttribute("top", "0px");
			return cb;
		}

	};

	/**
	 * Person read renderer: writes the read flag and sends the row with TRUE as the fourth
	 * argument.
	 */
	private GridCellRenderer<AccessModel> readPersonCellRenderer = new GridCellRenderer<AccessModel>() {

		@Override
		public Object render(final AccessModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<AccessModel> store, Grid<AccessModel> grid) {

			final AccessModel myModel = model;

			final CheckBox cb = new CheckBox();
			cb.setValue(myModel.getRead());
			cb.addListener(Events.Change, new Listener<BaseEvent>() {

				@Override
				public void handleEvent(BaseEvent be) {
					myModel.setRead(cb.getValue());
					PriintPublication.publicationService.setRightForPubs(Report.getSessionID(), selectedPubsId, myModel, Boolean.TRUE, (linkWithSubPublication.getValue() != null ? linkWithSubPublication.getValue() : Boolean.FALSE), PriintSuiteUtils.getAsyncBoolean());
				}
			});
			cb.setStyleAttribute("top", "0px");
			return cb;
		}

	};

	/**
	 * Person update renderer: writes the update flag and sends the row with TRUE as the fourth
	 * argument.
	 */
	private GridCellRenderer<AccessModel> updatePersonCellRenderer = new GridCellRenderer<AccessModel>() {

		@Override
		public Object render(final AccessModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<AccessModel> store, Grid<AccessModel> grid) {

			final AccessModel myModel = model;

			final CheckBox cb = new CheckBox();
			cb.setValue(myModel.getUpdate());
			cb.addListener(Events.Change, new Listener<BaseEvent>() {

				@Override
				public void handleEvent(BaseEvent be) {
					myModel.setUpdate(cb.getValue());
					PriintPublication.publicationService.setRightForPubs(Report.getSessionID(), selectedPubsId, myModel, Boolean.TRUE, (linkWithSubPublication.getValue() != null ? linkWithSubPublication.getValue() : Boolean.FALSE), PriintSuiteUtils.getAsyncBoolean());
				}
			});
			cb.setStyleAttribute("top", "0px");
			return cb;
		}

	};

	/**
	 * Person delete renderer: writes the delete flag and sends the row with TRUE as the fourth
	 * argument.
	 */
	private GridCellRenderer<AccessModel> deletePersonCellRenderer = new GridCellRenderer<AccessModel>() {

		@Override
		public Object render(final AccessModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<AccessModel> store, Grid<AccessModel> grid) {

			final AccessModel myModel = model;

			final CheckBox cb = new CheckBox();
			cb.setValue(myModel.getDelete());
			cb.addListener(Events.Change, new Listener<BaseEvent>() {

				@Override
				public void handleEvent(BaseEvent be) {
					myModel.setDelete(cb.getValue());
					PriintPublication.publicationService.setRightForPubs(Report.getSessionID(), selectedPubsId, myModel, Boolean.TRUE, (linkWithSubPublication.getValue() != null ? linkWithSubPublication.getValue() : Boolean.FALSE), PriintSuiteUtils.getAsyncBoolean());
				}
			});
			cb.setStyleAttribute("top", "0px");
			return cb;
		}

	};

}
