/*
 * Builds one collapsible menu section in the west region: a tree of submenu folders loaded from a
 * MenuItemModel, plus the center-area panel for the selected folder. initUI runs on
 * AppEvents.Init. After that, the Expand listener, checkRight and most openPanel branches reach
 * execSwitch, which dispatches on the folder's app, then the menu identifier, then the folder
 * identifier. Most show methods create their panel and wrapping container once, keep them in
 * fields, hide every child of the shared "center" container and show their own. Folders without a
 * dedicated panel go to showDynamic, which drives a frame panel kept in static AppView state.
 */
package com.velmedex.priintsuite.client.mvc;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.Style.LayoutRegion;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.data.TreeModelReader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.mvc.AppEvent;
import com.extjs.gxt.ui.client.mvc.Controller;
import com.extjs.gxt.ui.client.mvc.View;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.util.IconHelper;
import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.BorderLayoutData;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.extjs.gxt.ui.client.widget.treepanel.TreePanel;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.widget.panel.DataSourcePanel;
import com.velmedex.importmodule.client.widget.panel.DtdPanel;
import com.velmedex.importmodule.client.widget.panel.ImpMethodPanel;
import com.velmedex.importmodule.client.widget.panel.ImportSearchPanel;
import com.velmedex.importmodule.client.widget.panel.ImportSetPanel;
import com.velmedex.importmodule.client.widget.panel.ProfilePanel;
import com.velmedex.priintsuite.client.AppEvents;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.model.Folder;
import com.velmedex.priintsuite.client.model.MenuItemModel;
import com.velmedex.priintsuite.client.model.SubMenuItemModel;
import com.velmedex.priintsuite.client.widget.FramePanel;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.PriintPublicationEmptyEntryPoint;
import com.velmedex.publication.client.PublicationServiceAsync;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.publication.client.widget.panel.CheckInDocPanel;
import com.velmedex.publication.client.widget.panel.DocumentCockpitPanel;
import com.velmedex.publication.client.widget.panel.DocumentSearchPanel;
import com.velmedex.publication.client.widget.panel.DocumentsDetailsPanel;
import com.velmedex.publication.client.widget.panel.DownloadsPanel;
import com.velmedex.publication.client.widget.panel.DropDownPanel;
import com.velmedex.publication.client.widget.panel.ErrorLogPanel;
import com.velmedex.publication.client.widget.panel.LanguagesPanel;
import com.velmedex.publication.client.widget.panel.LibrariesPanel;
import com.velmedex.publication.client.widget.panel.MasterDocumentPanel;
import com.velmedex.publication.client.widget.panel.PageTemplatesPanel;
import com.velmedex.publication.client.widget.panel.PublicationGroupParamPanel;
import com.velmedex.publication.client.widget.panel.PublicationPanel;
import com.velmedex.publication.client.widget.panel.PublicationParamPanel;
import com.velmedex.publication.client.widget.panel.PublicationTemplatesPanel;
import com.velmedex.publication.client.widget.panel.PublicationTypesPanel;
import com.velmedex.publication.client.widget.panel.SearchAndReplacePanel;
import com.velmedex.publication.client.widget.panel.SearchAndReplaceSetPanel;
import com.velmedex.publication.client.widget.panel.TodoCockpitPanel;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.StatusPanel;
import com.velmedex.report.client.widget.WfmDefinitionPanel;
import com.velmedex.report.client.widget.admin.AdminPanel;
import com.velmedex.report.client.widget.admin.ConnectionPanel;
import com.velmedex.report.client.widget.admin.ImportExportPanel;
import com.velmedex.report.client.widget.admin.InDesignInstancePanel;
import com.velmedex.report.client.widget.admin.PlaceholdArchivePanel;
import com.velmedex.report.client.widget.admin.PreferencesAdministratorPanel;
import com.velmedex.report.client.widget.admin.PubRightDefinePanel;
import com.velmedex.report.client.widget.admin.PublicationDeletePanel;
import com.velmedex.report.client.widget.admin.RightsDefinePanel;
import com.velmedex.report.client.widget.admin.RightsPreferencesPanel;
import com.velmedex.report.client.widget.admin.ServerJobsPanel;
import com.velmedex.report.client.widget.admin.SessionsPanel;
import com.velmedex.report.client.widget.admin.StandardUserAdministrationPanel;
import com.velmedex.report.client.widget.admin.UserAdministratorPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A little class that represents one submenu in the workspace. It interprets the settings for {@link SubMenuItemModel}
 * elements in order to show the contents to the user.
 * 
 */
public class MenuFolderView extends View {
	/**
	 * Passed as the literal string argument "false" in both openSpreadURL calls; the constants
	 * that follow are map keys read in openPanel and the two values isIndesignMode can take.
	 */
	private static final String FALSE = "false";
	/**
	 * Optional key in the openPanel map naming the tab to show when the spread editor opens; when
	 * it is absent an empty string is passed instead.
	 */
	private static final String TAB = "TAB";
	/**
	 * Key in the openPanel map whose value picks the branch: publications tree, briefing folder or
	 * whiteboard. A map without this key makes openPanel do nothing.
	 */
	private static final String PRIINT_SUITE_PANEL = "priintSuitePanel";
	/**
	 * Key in the openPanel map holding the document id handed to openSpreadEditor in the
	 * whiteboard branch.
	 */
	private static final String OBJECT_ID = "objectId";
	/**
	 * ONLINE and OFFLINE are the only two values ever written to isIndesignMode and forwarded to
	 * openSpreadURL.
	 */
	private static final String ONLINE = "online";
	private static final String OFFLINE = "offline";
	/**
	 * Looked up in the GXT Registry when the view object is constructed, so the service must
	 * already be registered under this key before any MenuFolderView is created; only
	 * openSpreadEditor uses it.
	 */
	private final PublicationServiceAsync publicationService = (PublicationServiceAsync) Registry
			.get("publicationservice");
	/**
	 * Same construction-time Registry lookup; used only to ask whether the online mode is on
	 * before a spread editor URL is opened.
	 */
	private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry
			.get("administratorservice");

	/**
	 * Property name used with TreeStore.findModel to locate a folder by its identifier, in
	 * openPanel and checkRight.
	 */
	private static final String IDENTIFIER = "identifier";
	/**
	 * Serves two roles: the "not set" marker compared against the default module, default menu and
	 * panel names, and a suffix that turns numbers into strings, so 3 + EMPTY_STR gives "3".
	 */
	private static final String EMPTY_STR = "";
	/**
	 * Compared ignoring case with Report.getLogin(), so "Admin" and "ADMIN" both unlock the
	 * admin-only user and rights panels.
	 */
	private static final String ADMIN = "admin";
	/**
	 * Folder property checked by the tree's icon provider; folders without it get no custom icon.
	 */
	private static final String ICON = "icon";
	/**
	 * Tree of submenu folders shown inside mainPanel; a change of its selection is what triggers
	 * execSwitch through the selection listener.
	 */
	private TreePanel<Folder> tree;
	private TreeStore<Folder> store;
	/**
	 * The loader reads the SubMenuModel hierarchy through a TreeModelReader and fills the store,
	 * which the tree renders; all three are created together in initUI and stay null before it.
	 */
	private TreeLoader<Folder> loader;
	/**
	 * Most fields from here on come in pairs: a show method builds the panel on first use, wraps
	 * it in a container that is added once to the center wrapper, and afterwards only toggles
	 * visibility, so each panel keeps its state between switches. HideMode.OFFSETS hides a panel
	 * by moving it off-screen instead of removing it from display.
	 */
	private UserAdministratorPanel userAdministratorPanel;
	private LayoutContainer containerAdministratorPanel;
	private RightsPreferencesPanel rightAdministratorPanel;
	private LayoutContainer containerRightsPreferencesPanel;
	private PreferencesAdministratorPanel preferencesAdministratorPanel;
	private LayoutContainer containerPreferencesAdministratorPanel;
	private SessionsPanel sessionsPanel;
	private LayoutContainer containerSessionsPanel;
	private ConnectionPanel connectionPanel;
	private LayoutContainer containerConnectionPanel;
	private InDesignInstancePanel inDesignInstancePanel;
	private PlaceholdArchivePanel placeholdArchivePanel;
	private LayoutContainer containerInDesignInstancePanel;
	private LayoutContainer containerPlaceholdArchivePanel;
	private LayoutContainer containerServerJobs;
	private ServerJobsPanel serverJobsPanel;
	private PublicationDeletePanel pubDeletePanel;
	private LayoutContainer containerDeletePub;
	private RightsDefinePanel rightDefinePanel;
	private LayoutContainer containerRightDefine;
	private AdminPanel adminPanel;
	private LayoutContainer containerAdminPanel;
	private PubRightDefinePanel pubRightDefinePanel;
	private LayoutContainer containerPubRightDefine;
	private StandardUserAdministrationPanel standardUserAdministrationPanel;
	private LayoutContainer containerImportExportPanel;
	private ImportExportPanel importExportPanel;
	private LayoutContainer containerWorkflowDefinitionPanel2;
	private WfmDefinitionPanel wfmDefinitionPanel;
	private LayoutContainer containerStatusPanel;
	private StatusPanel statusPanel;

	/**
	 * Import module panels, built lazily by the matching import show methods; importSearchPanel is
	 * constructed around importSetPanel, so it can only exist after it.
	 */
	private ImportSetPanel importSetPanel;
	private DataSourcePanel dataSourcePanel;
	private ImpMethodPanel impMethodPanel;
	private ProfilePanel profilePanel;
	private ImportSearchPanel importSearchPanel;
	private DtdPanel dtdPanel;
	private LayoutContainer containerImportSetPanel;
	private LayoutContainer containerDataSourcePanel;
	private LayoutContainer containerImpMethodPanel;
	private LayoutContainer containerProfilePanel;
	private LayoutContainer containerDtdPanel;

	/**
	 * Created by whichever import show method runs first and then reused; every import show method
	 * creates it before building its own panel.
	 */
	private PriintImport priintImport;
	/**
	 * The menu this view renders; set only by the public constructor and dereferenced throughout
	 * initUI and execSwitch, so it must not be null.
	 */
	private MenuItemModel menuItem;
	/**
	 * Shared by execSwitch, showDynamic and showPublicationTree: whichever runs first creates it,
	 * and the other two then skip creation because the field is no longer null.
	 */
	private LayoutContainer containerPublicationTreeGridPanel2;
	private PublicationPanel publicationPanel;
	private LayoutContainer containerDocumentCockpitPanel;
	private DocumentCockpitPanel documentCockpitPanel;
	private TodoCockpitPanel todoCockpitPanel;
	private LayoutContainer containerTodoCockpitPanel;
	private CheckInDocPanel checkInDocPanel;
	private LayoutContainer containerCheckInDocPanel;
	private MasterDocumentPanel masterDocumentPanel;
	private LayoutContainer containerMasterDocumentPanel;
	private LibrariesPanel librariesPanel;
	private LayoutContainer containerLibraries;
	private PublicationTypesPanel publicationTypesPanel;
	private LayoutContainer containerPublicationTypes;
	private PublicationTemplatesPanel publicationTemplatesPanel;
	private LayoutContainer containerPublicationTemplates;
	private LanguagesPanel languagesPanel;
	private LayoutContainer containerLanguages;
	private PageTemplatesPanel pageTemplatePanel;
	private LayoutContainer containerPageTemplates;
	private PublicationParamPanel publicationParamPanel;
	private LayoutContainer containerPublicationParam;
	private DropDownPanel dropDownParamPanel;
	private LayoutContainer containerDropDownParam;
	private SearchAndReplacePanel searchAndReplacePanel;
	private LayoutContainer containerSearchAndReplace;
	private SearchAndReplaceSetPanel searchAndReplaceSetPanel;
	private LayoutContainer containerSearchAndReplaceSet;
	private ErrorLogPanel errorLogPanel;
	private LayoutContainer containerErrorLog;
	private DocumentSearchPanel documentSearchPanel;
	private LayoutContainer containerDocumentSearchPanel;
	private DocumentsDetailsPanel documentsDetails;
	private LayoutContainer containerDocumentdetailsPanel;
	private DownloadsPanel downloadsPanel;
	private LayoutContainer containerDownloadsPanel;
	private PublicationGroupParamPanel groupPanel;
	private LayoutContainer containerGroupPanel;
	/**
	 * Collapsible section added to the west panel in initUI; its Expand listener re-shows this
	 * menu's content, and openPanel expands it.
	 */
	private ContentPanel mainPanel;
	/**
	 * Deep-link parameters from openPanel. They are non-null only while openPanel's selection call
	 * runs, so execSwitch, showPublicationTree and showDynamic see them on that path and null on
	 * every user-driven selection.
	 */
	private Map<String, String> parameters2;
	/**
	 * Written inside the openSpreadEditor callbacks just before each openSpreadURL call: it starts
	 * as OFFLINE and becomes ONLINE only when the server answers true.
	 */
	private String isIndesignMode;

	/**
	 * Prohibits default constructor
	 * 
	 * @param controller
	 */
	private MenuFolderView(Controller controller) {
		// Private, so callers must use the constructor that supplies a menu model; menuItem would
		// stay null on this path.
		super(controller);
	}

	/**
	 * Creates a new menu folder view containing the given submenu data
	 * 
	 * @param controller
	 * @param menuModel
	 */
	public MenuFolderView(Controller controller, MenuItemModel menuModel) {
		// Only stores the model; no widgets exist until handleEvent receives AppEvents.Init and
		// calls initUI.
		super(controller);
		this.menuItem = menuModel;
	}

	/**
	 * Left empty because the widgets are built later, in initUI, when the Init event arrives.
	 */
	@Override
	protected void initialize() {
		// Do nothing
	}

	/**
	 * Initializes and displays the UI element when loaded first
	 */
	protected void initUI() {
		// A container must already be registered under "west" before Init; the menu section is
		// appended to it near the end of initUI.
		ContentPanel west = (ContentPanel) Registry.get("west");
		mainPanel = new ContentPanel(new FitLayout());
		// The id "menu_" plus the identifier matches the key under which the view registers itself
		// in the Registry at the end of initUI.
		mainPanel.setId("menu_" + menuItem.getIdentifier());
		mainPanel.setAnimCollapse(false);
		mainPanel.setHeadingText(menuItem.getTranslation());
		// Icon path from the menu model, drawn at 24 by 24 pixels in the section header.
		mainPanel.setIcon(IconHelper.createPath(menuItem.getIcon(), 24, 24));
		// On expand, an already selected folder is replayed through execSwitch so the shared
		// center area switches back to this menu's panel. With no selection yet, checkRight(false)
		// picks a folder, and that selection reaches execSwitch through the selection listener.
		mainPanel.addListener(Events.Expand, new Listener<ComponentEvent>() {

			@Override
			public void handleEvent(ComponentEvent be) {
				// When there are sub-items execute the selected sub-menu
				// function.
				// Otherwise switch to the default panel
				if (null != tree && null != tree.getSelectionModel() && null != tree.getSelectionModel().getSelectedItem()) {
					Folder f = tree.getSelectionModel().getSelectedItem();
					Log.info("Expand1:"+menuItem.getIdentifier());
					execSwitch(f);
				} else {
					Log.info("Expand2:"+menuItem.getIdentifier());
					checkRight(false);
				}
			}
		});
		// Collapsing only logs; the center area keeps showing whatever was last made visible.
		mainPanel.addListener(Events.Collapse, new Listener<ComponentEvent>() {

			@Override
			public void handleEvent(ComponentEvent be) {
				Log.info("Collapse:"+menuItem.getIdentifier());
			}
		});

		// Create the folder entries (submenüs)
		loader = new BaseTreeLoader<Folder>(new TreeModelReader());
		// The store is bound to the loader so that loader.load later fills it; the display
		// property "name" supplies each folder's label text.
		store = new TreeStore<Folder>(loader);
		tree = new TreePanel<Folder>(store);
		tree.setDisplayProperty("name");
		tree.setAutoSelect(true);
		// Leaf folders default to the "empty.png" tree icon; the icon provider below replaces it
		// for folders that carry an icon property.
		tree.getStyle().setLeafIcon(PriintSuiteUtils.getTreeIcon("empty.png"));
		tree.syncSize();
		// Set correct icon for each submenü
		tree.setIconProvider(new ModelIconProvider<Folder>() {
			@Override
			public AbstractImagePrototype getIcon(Folder model) {
				// Returning null for a folder without an icon property leaves the style's default
				// leaf icon in place.
				if (null != model.get(ICON)) {
					return IconHelper.createPath(model.getIcon());
				}
				return null;
			}
		});

		// When another entry is selected change the main panel accordingly
		tree.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<Folder>() {
			@Override
			public void selectionChanged(SelectionChangedEvent<Folder> se) {
				// Deselecting fires this listener with an empty selection; returning early keeps
				// the current center panel instead of indexing into an empty list.
				if (se.getSelection().isEmpty()) {
					return;
				}
				// Only the first selected folder is used, so even a multi-selection shows a single
				// panel.
				Folder f = se.getSelection().get(0);
				Log.info("selectionChange:"+f.getIdentifier());
				execSwitch(f);
			}
		});
		// Create all tree items
		SubMenuModel subMenuModel = new SubMenuModel(menuItem.getMenus(), 100);
		// Data is loaded only after the icon provider and the selection listener are attached; the
		// folders come from the menu model's submenu list. The tree is then added to mainPanel and
		// mainPanel to the west panel, each laid out after its add.
		loader.load(subMenuModel);
		mainPanel.add(tree);
		mainPanel.layout();
		west.add(mainPanel);
		west.layout();

		// Check if this item was selected as default module to show for the user
		if (menuItem.getIdentifier().equalsIgnoreCase(Report.getModuleName())
				|| menuItem.getIdentifier().equalsIgnoreCase(PriintSuite.getDefaultModuleName())) {
			// This menu is the default module named by Report or PriintSuite. It expands, then
			// tries the requested panel or default menu through checkRight(true); if that selects
			// nothing, checkRight(false) falls back to the first folder.
			mainPanel.expand();
			if (!checkRight(true)) {
				checkRight(false);
			}
			// Reset default menu and module id
			PriintSuite.setDefaultModuleName(EMPTY_STR);
			// Both defaults are cleared once used, so menus initialised later do not treat
			// themselves as the default module, and later checkRight(false) calls select the first
			// folder.
			PriintSuite.setDefaultMenuID(EMPTY_STR);
		} else if (0 == menuItem.getIndex() && EMPTY_STR.equals(Report.getModuleName())
				&& EMPTY_STR.equals(PriintSuite.getDefaultModuleName())) {
			// Switch to first submenü when this is the first module and no default module was set
			// before
			mainPanel.expand();
			// Only the menu at index 0 reaches here, and only when neither Report nor PriintSuite
			// names a default module; it opens with its first folder.
			checkRight(false);
		}
		// Save this menu item to the global app registry
		Registry.register("menu_" + menuItem.getIdentifier(), this);
	}

	/**
	 * Shows a Printsuite publication tree in the given wrapper panel. Part of the Printsuite module.
	 * 
	 * @param wrapper
	 *            the wrapper {@link LayoutContainer} instance in which the tree will be shown
	 * @param parameters2
	 */
	private void showPublicationTree(LayoutContainer wrapper, Map<String, String> parameters2) {
		// isNew is true only when this method creates the panel. Because execSwitch and
		// showDynamic create publicationPanel up front, calls through execSwitch normally take the
		// else branch and only receive new parameters.
		boolean isNew = false;
		if (null == publicationPanel) {
			isNew = true;
			publicationPanel = new PublicationPanel(PriintSuite.getSessionID(), PriintSuite.getUserName(),
					wrapper.getWidth(true), wrapper.getHeight(true), wrapper, parameters2);
			publicationPanel.setHideMode(Style.HideMode.OFFSETS);
		} else {
			// An existing panel gets the current parameters, which are null on ordinary user
			// selections and hold the openPanel map on deep links.
			publicationPanel.setParameters(parameters2);
		}

		hideAllChildren(wrapper);

		// Normally already created by execSwitch. The extra 65 makes the container taller than the
		// wrapper's inner area, e.g. an 800 by 600 wrapper gives 800 by 665.
		if (null == containerPublicationTreeGridPanel2) {
			containerPublicationTreeGridPanel2 = new LayoutContainer(getBorderlayout());
			containerPublicationTreeGridPanel2.setBorders(false);
			containerPublicationTreeGridPanel2.setSize(wrapper.getWidth(true), wrapper.getHeight(true) + 65);

			containerPublicationTreeGridPanel2.add(publicationPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerPublicationTreeGridPanel2);
		}

		containerPublicationTreeGridPanel2.setVisible(true);

		// Repeat visits resize the detail panel to the space beside the tree: a 1200-pixel-wide
		// wrapper with a 300-pixel tree and 700-pixel height gives 900 by 654. Each layout(true)
		// forces a relayout even when the component believes its size is unchanged.
		if (!isNew) {
			publicationPanel.getPublicationTreeGrid().getDetailPanel()
					.setSize(wrapper.getWidth(true) - publicationPanel.getPublicationTreeGrid().getTreePanelWidth(),
							wrapper.getHeight(true) - 46);
			publicationPanel.getPublicationTreeGrid().layout(true);
			publicationPanel.layout(true);

			publicationPanel.getPublicationTreeGrid().layout(true);
			// The tree panel is set one pixel narrower than the width the tree grid reports, e.g.
			// 300 becomes 299, before its view is refreshed.
			publicationPanel.getPublicationTreeGrid().getTreePanel()
					.setWidth(publicationPanel.getPublicationTreeGrid().getTreePanelWidth() - 1);
			publicationPanel.getPublicationTreeGrid().getTreePanel().layout(true);
			publicationPanel.getPublicationTreeGrid().getTreegrid().getTreeView().refresh(true);

			containerPublicationTreeGridPanel2.layout(true);
		}
		wrapper.layout();
	}

	/**
	 * Opens the publication panel and shows the correct publication with a correct selected document.
	 * 
	 * @param parameters2
	 *            the session, user, document and tab parameters as {@link Map}
	 */
	public void openPanel(Map<String, String> parameters2) {
		String panelName;
		// A map without the panel key yields an empty name, which matches none of the branches, so
		// the call does nothing.
		if (parameters2.containsKey(PRIINT_SUITE_PANEL)) {
			panelName = parameters2.get(PRIINT_SUITE_PANEL);
		} else {
			panelName = EMPTY_STR;
		}
		if ("SubMenu_Publications_CometTree".equals(panelName)) {
			// The parameters are parked in the field only for the selection call. That call runs
			// the selection listener and execSwitch, where showPublicationTree reads them; they
			// are cleared right after, so later user selections see null.
			this.parameters2 = parameters2;
			mainPanel.expand();
			// findModel returns null when no folder in the store has this identifier, and then
			// nothing is selected.
			Folder f = tree.getStore().findModel(IDENTIFIER, "publications");
			if (null != f) {
				List<Folder> sel = new ArrayList<Folder>();
				sel.add(f);
				tree.getSelectionModel().setSelection(sel);
			}
			this.parameters2 = null;
		} else if ("Submenu_Planning_Briefing".equals(panelName)) {
			// Same parking of parameters, but the folder is selected before the section expands.
			// When execSwitch routes this identifier to showDynamic, that method reads documents
			// and taskId from the field.
			this.parameters2 = parameters2;
			Folder f = tree.getStore().findModel(IDENTIFIER, "Submenu_Planning_Briefing");
			if (null != f) {
				List<Folder> sel = new ArrayList<Folder>();
				sel.add(f);
				tree.getSelectionModel().setSelection(sel);
			}
			mainPanel.expand();
			this.parameters2 = null;
		} else if ("whiteboard".equals(panelName)) {
			// The whiteboard branch bypasses the tree entirely. A missing objectId key passes null
			// as the document id, and a missing tab key passes an empty string.
			openSpreadEditor(parameters2.get(OBJECT_ID), parameters2.containsKey(TAB) ? parameters2.get(TAB) : EMPTY_STR);
		}
	}

	/**
	 * Opens the spread editor for the given document
	 * 
	 * @param documentId
	 *            the given spread id
	 * @param tab
	 *            the index of the tab to be shown on popup startup
	 */
	private void openSpreadEditor(final String documentId, final String tab) {
		// Two chained asynchronous calls: first the grid item model for the document, then the
		// online-mode check. The spread editor URL is opened only inside the second call's
		// callbacks, so nothing opens until both have answered or the second has failed.
		publicationService.getPubTreeGridItemModelForDocument(Report.getSessionID(), documentId,
				new AsyncCallback<PubTreeGridItemModel>() {

					@Override
					public void onSuccess(final PubTreeGridItemModel model) {
						// Reset to offline before the mode check, so a value left from an earlier
						// call is not reused.
						isIndesignMode = OFFLINE;
						// Check if online mode is activated
						adminService.isWithIndesignMode(PriintPublication.getSessionID(), new AsyncCallback<Boolean>() {

							@Override
							public void onFailure(Throwable caught) {
								// A failed mode check still opens the editor, in offline mode,
								// with the same arguments as the success path.
								isIndesignMode = OFFLINE;
								// Numeric model fields become strings by appending the empty
								// string, e.g. getPages() of 4 becomes "4"; the requested tab is
								// the last argument.
								Utils
										.openSpreadURL(PriintPublication.getModuleUrl(), Report.getSessionID(),
												model.getId(), EMPTY_STR, PriintPublication.getUserName(),
												PriintPublicationEmptyEntryPoint.locale, FALSE, isIndesignMode,
												model.getWmm() + EMPTY_STR, model.getHmm() + EMPTY_STR,
												model.getPages() + EMPTY_STR, model.getFirstPageSeq() + EMPTY_STR,
												EMPTY_STR, EMPTY_STR, EMPTY_STR, model.getName(), EMPTY_STR, tab);
							}

							@Override
							public void onSuccess(Boolean result) {
								// The Boolean result is unboxed here; true selects ONLINE, false
								// selects OFFLINE.
								if (result) {
									isIndesignMode = ONLINE;
								} else {
									isIndesignMode = OFFLINE;
								}
								Utils
										.openSpreadURL(PriintPublication.getModuleUrl(), Report.getSessionID(),
												model.getId(), EMPTY_STR, PriintPublication.getUserName(),
												PriintPublicationEmptyEntryPoint.locale, FALSE, isIndesignMode,
												model.getWmm() + EMPTY_STR, model.getHmm() + EMPTY_STR,
												model.getPages() + EMPTY_STR, model.getFirstPageSeq() + EMPTY_STR,
												EMPTY_STR, EMPTY_STR, EMPTY_STR, model.getName(), EMPTY_STR, tab);
							}

						});
					}

					@Override
					public void onFailure(Throwable caught) {
						// If the document model cannot be loaded, the error goes to the shared
						// handler and no editor is opened.
						PriintSuiteUtils.invocationErrorHandling(caught);
					}
				});

	}

	/**
	 * Loads the given folder "subMenuModel" into the main application window
	 * 
	 * @param folder
	 *            the folder entry to be shown to the user
	 */
	private void execSwitch(Folder folder) {
		Log.info("execSwitch:"+folder.getIdentifier());
		// The pending default submenu id is dropped only when no default module is pending, so a
		// selection made while a default module is being restored keeps the id for checkRight.
		if (EMPTY_STR.equals(PriintSuite.getDefaultModuleName())) {
			// Reset default submenü ID
			PriintSuite.setDefaultMenuID(EMPTY_STR);
		}

		// The container registered as "center" is shared by every menu view; all show methods hide
		// its children and add their own containers to it.
		LayoutContainer wrapper = (LayoutContainer) Registry.get("center");

		// Ensures the publication panel and its container exist before any switch. They are built
		// with no deep-link parameters and left hidden, so showPublicationTree later only toggles
		// and resizes them.
		if (null == publicationPanel) {
			publicationPanel = new PublicationPanel(PriintSuite.getSessionID(), PriintSuite.getUserName(),
					wrapper.getWidth(true), wrapper.getHeight(true), wrapper, null);
			publicationPanel.setHideMode(Style.HideMode.OFFSETS);
			if (null == containerPublicationTreeGridPanel2) {
				containerPublicationTreeGridPanel2 = new LayoutContainer(getBorderlayout());
				containerPublicationTreeGridPanel2.setBorders(false);
				containerPublicationTreeGridPanel2.setSize(wrapper.getWidth(true), wrapper.getHeight(true) + 65);
				containerPublicationTreeGridPanel2.add(publicationPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
				wrapper.add(containerPublicationTreeGridPanel2);
				// Kept invisible here; it becomes visible only when the publications folder is
				// chosen.
				containerPublicationTreeGridPanel2.setVisible(false);
			}
			wrapper.layout();
		}

		// Dispatch goes by the folder's app (ignoring case), then the menu identifier (exact
		// match), then the folder identifier (ignoring case). A suite folder under an unlisted
		// menu identifier, or a folder whose app matches neither value, changes nothing.
		if (folder.getApp().equalsIgnoreCase("PriintSuite")) {

			// Workflow menu: definition and state have fixed panels, and any other folder
			// identifier falls through to showDynamic.
			if ("workflow".equals(menuItem.getIdentifier())) {
				if ("workflowdefinition".equalsIgnoreCase(folder.getIdentifier())) {
					showWorkflowDefinition(wrapper);
				} else if ("workflow".equalsIgnoreCase(folder.getIdentifier())) {
					showWorkflowState(wrapper);
				} else {
					Log.info("Show unsupported menu item[" + folder.getIdentifier() + "] for Workflow module");
					showDynamic(folder, wrapper);
				} // handle unsupported menü items
			} else if ("publications".equals(menuItem.getIdentifier())) {
				// Publications menu. For example, a folder with identifier "Languages" matches
				// "languages" and opens showLanguages, while an unknown identifier is logged and
				// handed to showDynamic.
				if ("publications".equalsIgnoreCase(folder.getIdentifier())) {
					showPublicationTree(wrapper, parameters2);
				} else if ("documents".equalsIgnoreCase(folder.getIdentifier())) {
					showDocumentSearch(wrapper);
				} else if ("documentdetails".equalsIgnoreCase(folder.getIdentifier())) {
					showDocumentDetails(wrapper);
				} else if ("statusoverviewdocuments".equalsIgnoreCase(folder.getIdentifier())) {
					showDocumentCockpit(wrapper);
				} else if ("statusoverviewtasks".equalsIgnoreCase(folder.getIdentifier())) {
					showToDoCockpit(wrapper);
				} else if ("checkoutdocuments".equalsIgnoreCase(folder.getIdentifier())) {
					showCheckInDoc(wrapper);
				} else if ("masterdocuments".equalsIgnoreCase(folder.getIdentifier())) {
					showMasterDocument(wrapper);
				} else if ("idlibraries".equalsIgnoreCase(folder.getIdentifier())) {
					showLibraries(wrapper);
				} else if ("publicationtypes".equalsIgnoreCase(folder.getIdentifier())) {
					showPublicationTypes(wrapper);
				} else if ("templates".equalsIgnoreCase(folder.getIdentifier())) {
					showPublicationTemplates(wrapper);
				} else if ("languages".equalsIgnoreCase(folder.getIdentifier())) {
					showLanguages(wrapper);
				} else if ("pagetemplates".equalsIgnoreCase(folder.getIdentifier())) {
					showPageTemplates(wrapper);
				} else if ("parameters".equalsIgnoreCase(folder.getIdentifier())) {
					showParameters(wrapper);
				} else if ("pubgrouppanel".equalsIgnoreCase(folder.getIdentifier())) {
					showGroupParameters(wrapper);
				} else if ("dropdown".equalsIgnoreCase(folder.getIdentifier())) {
					showDropDowns(wrapper);
				} else if ("searchreplace".equalsIgnoreCase(folder.getIdentifier())) {
					showSearchAndReplace(wrapper);
				} else if ("setsearchreplace".equalsIgnoreCase(folder.getIdentifier())) {
					showSearchAndReplaceSet(wrapper);
				} else if ("logs".equalsIgnoreCase(folder.getIdentifier())) {
					showErrorLog(wrapper);
				} else if ("downloads".equalsIgnoreCase(folder.getIdentifier())) {
					showDownloads(wrapper);
				} else {
					Log.info("Show unsupported menu item[" + folder.getIdentifier() + "] Publicationmodule");
					showDynamic(folder, wrapper);
				} // handle unsupported menü items
			} else if ("import".equals(menuItem.getIdentifier())) {
				// Import menu: the five import folders map to their panels, and anything else goes
				// to showDynamic.
				if ("importset".equalsIgnoreCase(folder.getIdentifier())) {
					showImportModule(wrapper);
				} else if ("datasource".equalsIgnoreCase(folder.getIdentifier())) {
					showDataSource(wrapper);
				} else if ("importmethod".equalsIgnoreCase(folder.getIdentifier())) {
					showImportMethod(wrapper);
				} else if ("profile".equalsIgnoreCase(folder.getIdentifier())) {
					showProfile(wrapper);
				} else if ("dtd".equalsIgnoreCase(folder.getIdentifier())) {
					showDtd(wrapper);
				} else {
					Log.info("Show unsupported menu item[" + folder.getIdentifier() + "] for import module");
					showDynamic(folder, wrapper);
				} // handle unsupported menü items
			} else if ("administration".equals(menuItem.getIdentifier())) {
				// Administration menu; the users and access rights panels also check the login
				// inside their show methods.
				if ("users".equalsIgnoreCase(folder.getIdentifier())) {
					showUserAdministratorPanel(wrapper);
				} else if ("accessrights".equalsIgnoreCase(folder.getIdentifier())) {
					showRightsAdministratorPanel(wrapper);
				} else if ("access".equalsIgnoreCase(folder.getIdentifier())) {
					showRightsDefinePanel(wrapper);
				} else if ("workflowadministration".equalsIgnoreCase(folder.getIdentifier())) {
					showAdminPersonAndTeam(wrapper);
				} else if ("preferences".equalsIgnoreCase(folder.getIdentifier())) {
					showPreferencesAdministratorPanel(wrapper);
				} else if ("sessions".equalsIgnoreCase(folder.getIdentifier())) {
					showSessionsAdministratorPanel(wrapper);
				} else if ("connections".equalsIgnoreCase(folder.getIdentifier())) {
					showConnectionsAdministratorPanel(wrapper);
				} else if ("indesigninstances".equalsIgnoreCase(folder.getIdentifier())) {
					showInDesignInstancePanel(wrapper);
				} else if ("placeholderarchive".equalsIgnoreCase(folder.getIdentifier())) {
					showPlaceholderArchive(wrapper);
				} else if ("serverjobs".equalsIgnoreCase(folder.getIdentifier())) {
					showServerJobs(wrapper);
				} else if ("recyclebin".equalsIgnoreCase(folder.getIdentifier())) {
					showDeletedPublicationPanel(wrapper);
				} else if ("publicationrights".equalsIgnoreCase(folder.getIdentifier())) {
					showDefinePubRight(wrapper);
				} else if ("importexport".equalsIgnoreCase(folder.getIdentifier())) {
					showImpExp(wrapper);
				} else {
					Log.info("Show unsupported menu item[" + folder.getIdentifier() + "] for Administration module");
					showDynamic(folder, wrapper);
				} // handle unsupported menü items
			}
		} else if (folder.getApp().equalsIgnoreCase("PriintPlanner")) {
			// Every folder of the planner app, whatever menu holds it, is shown through
			// showDynamic.
			Log.info("Show unsupported menu item[" + folder.getIdentifier() + "] for PriintPlanner module");
			showDynamic(folder, wrapper);
		} // handle planner modüle
	}

	/**
	 * Checks if panel should be switched to
	 * 
	 * @param checkPanel
	 *            whether to select the submenu given by the panel name or the default menu id
	 * @return true if a submenu was selected
	 */
	private boolean checkRight(boolean checkPanel) {
		// Becomes true once a branch has issued a selection call; initUI uses false to fall back
		// from panel mode to checkRight(false).
		boolean result = false;

		// A menu without submenus selects nothing and returns false.
		if (null != menuItem.getMenus() && !menuItem.getMenus().isEmpty()) {
			if (checkPanel) {
				// Panel-mode priority: a non-empty Report panel name first, then the default menu
				// id (only when a default module is also set), otherwise the first submenu. A
				// panel name that matches no submenu leaves result false.
				if (!EMPTY_STR.equals(Report.getPanelName())) {
					for (SubMenuItemModel subMenu : menuItem.getMenus()) {
						if (Report.getPanelName().equals(subMenu.getIdentifier())) {
							tree.getSelectionModel().select(tree.getStore().findModel(IDENTIFIER, subMenu.getIdentifier()),
									false);
							result = true;
						}
					}
				} else if (!EMPTY_STR.equals(PriintSuite.getDefaultMenuID())
						&& !EMPTY_STR.equals(PriintSuite.getDefaultModuleName())) {
					// Reached only when both the default menu id and the default module name are
					// set; an id that matches no submenu again returns false.
					for (SubMenuItemModel subMenu : menuItem.getMenus()) {
						if (PriintSuite.getDefaultMenuID().equals(subMenu.getIdentifier())) {
							tree.getSelectionModel().select(tree.getStore().findModel(IDENTIFIER, subMenu.getIdentifier()),
									false);
							result = true;
						}
					}
				} else {
					// With neither a panel name nor a complete default pair, the first submenu
					// listed in the model is selected and the method reports success.
					tree
							.getSelectionModel()
							.select(tree.getStore().findModel(IDENTIFIER, menuItem.getMenus().get(0).getIdentifier()),
									false);
					result = true;
				}
			} else {
				// Non-panel mode selects the store's first top-level folder unless a default menu
				// id is pending. If one is pending but no default module is, the id is cleared
				// first. With both set, e.g. menu id "logs" and module "publications", nothing is
				// selected, yet true is returned.
				if (EMPTY_STR.equals(PriintSuite.getDefaultMenuID())) {
					Folder f = tree.getStore().getChild(0);
					List<Folder> sel = new ArrayList<Folder>();
					sel.add(f);
					tree.getSelectionModel().setSelection(sel);
				} else if (EMPTY_STR.equals(PriintSuite.getDefaultModuleName())) {
					PriintSuite.setDefaultMenuID(EMPTY_STR);
					Folder f = tree.getStore().getChild(0);
					List<Folder> sel = new ArrayList<Folder>();
					sel.add(f);
					tree.getSelectionModel().setSelection(sel);
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * Shows submenu in planning module config
	 * 
	 * @param subMenuModel
	 * @param wrapper
	 */
	private void showDynamic(Folder subMenuModel, LayoutContainer wrapper) {
		// isNew marks a frame panel created by this call; such a frame is not sent the change
		// event further down.
		boolean isNew = false;
		String documents = EMPTY_STR;
		String taskId = EMPTY_STR;
		// documents and taskId come only from deep-link parameters parked by openPanel; on a user
		// selection both stay empty and are left out of the messages.
		if (null != parameters2 && !parameters2.isEmpty()) {
			if (parameters2.containsKey("documents")) {
				documents = parameters2.get("documents");
			}
			if (parameters2.containsKey("taskId")) {
				taskId = parameters2.get("taskId");
			}
		}

		// Same bootstrap as in execSwitch, except that here the wrapper's children are hidden
		// right after the publication container is added.
		if (null == publicationPanel) {
			publicationPanel = new PublicationPanel(PriintSuite.getSessionID(), PriintSuite.getUserName(),
					wrapper.getWidth(true), wrapper.getHeight(true), wrapper, null);
			publicationPanel.setHideMode(Style.HideMode.OFFSETS);
			if (null == containerPublicationTreeGridPanel2) {
				containerPublicationTreeGridPanel2 = new LayoutContainer(getBorderlayout());
				containerPublicationTreeGridPanel2.setBorders(false);
				containerPublicationTreeGridPanel2.setSize(wrapper.getWidth(true), wrapper.getHeight(true) + 65);
				containerPublicationTreeGridPanel2.add(publicationPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
				wrapper.add(containerPublicationTreeGridPanel2);
				hideAllChildren(wrapper);
			}
		}

		String todoid = Window.Location.getParameter("todoId");
		// Event to send to the dynamic panel
		Log.info("set first event body");
		AppView
				.setFirstEventBody("AppViewChanged;content=" + subMenuModel.getContent() + ";" + "configname="
						+ subMenuModel.getConfigname() + ";modelname=" + Report.getEntityModelIdentifier() + ";todoid="
						+ todoid + (!documents.isEmpty() ? ";documents=" + documents : "")
						+ (!taskId.isEmpty() ? ";taskId=" + taskId : ""));

		// A new frame is built when AppView holds none or reports that the frame has not loaded;
		// its URL carries the session id, locale and model name, and the plugin class name is
		// passed to the frame panel.
		if (null == AppView.getFramePanel() || !AppView.isFrameLoad()) {
			Log.info(null == AppView.getFramePanel() ? "framePanelIs null" : "|||" + AppView.isFrameLoad());
			FramePanel framePanel = new FramePanel(wrapper, Report.getModuleUrl() + "PriintPlanner/" + "?sessionid="
					+ Report.getSessionID() + "&locale=" + PriintSuite.getLang()
					+ (!documents.isEmpty() ? ";documents=" + documents : "")
					+ (!taskId.isEmpty() ? ";taskId=" + taskId : "") + "&modelname="
					+ Report.getEntityModelIdentifier(), "com.priint.pubserver.plugins.priintplanner.PriintPlannerPlugin");

			framePanel.setHideMode(Style.HideMode.OFFSETS);
			AppView.setFramePanel(framePanel);
			isNew = true;
		}
		// Hides every child of the shared center area, including the frame container if it was
		// added earlier.
		hideAllChildren(wrapper);
		// The frame container lives in static AppView state, so it is created and added to the
		// wrapper once for all views that reach showDynamic; it is sized to the wrapper's inner
		// area at that moment.
		if (null == AppView.getContainerFramePanel()) {
			LayoutContainer containerFramePanel = new LayoutContainer(getBorderlayout());
			containerFramePanel.add(AppView.getFramePanel(), new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			AppView.setContainerFramePanel(containerFramePanel);
			wrapper.add(AppView.getContainerFramePanel());
			AppView.getFramePanel().setSize(wrapper.getWidth(true), wrapper.getHeight(true));
			AppView.getContainerFramePanel().setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		}

		AppView.getContainerFramePanel().setVisible(true);
		Log.info("before add to ");
		if (!isNew) {

			AppView.getFramePanel().setSize(wrapper.getWidth(true), wrapper.getHeight(true));
			AppView.getContainerFramePanel().setSize(wrapper.getWidth(true), wrapper.getHeight(true));

			Log.info("menuFolderView");
			Log.info("send event app vie changed");
			AppView.sendEvent("AppViewChanged;content="
					+ subMenuModel.getContent()
					+ ";"
					+ "configname="
					+ subMenuModel.getConfigname()
					+ ";modelname="
					+ Report.getEntityModelIdentifier()
					+ (!documents.isEmpty() ? ";documents=" + documents : "")
					+ (!taskId.isEmpty() ? ";taskId=" + taskId : ""));
		}
		// Forced layouts run from the frame outward to the wrapper so the newly visible container
		// picks up its size.
		AppView.getFramePanel().layout(true);
		AppView.getContainerFramePanel().layout(true);
		wrapper.layout(true);
	}

	/**
	 * Shows publication rights panel in administration module
	 * 
	 */
	private void showDefinePubRight(LayoutContainer wrapper) {
		// Standard pattern: build once with HideMode.OFFSETS, hide all wrapper children, add the
		// container the first time, then show it. Unlike most siblings, it forces the wrapper
		// layout with layout(true).
		if (null == pubRightDefinePanel) {
			pubRightDefinePanel = new PubRightDefinePanel(wrapper);
			pubRightDefinePanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerPubRightDefine) {
			containerPubRightDefine = new LayoutContainer(getBorderlayout());
			containerPubRightDefine.add(pubRightDefinePanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerPubRightDefine);
		}
		containerPubRightDefine.setVisible(true);

		wrapper.layout(true);
	}

	/**
	 * Shows the person admin panel for administration modüle
	 * 
	 * @param wrapper
	 */
	private void showAdminPersonAndTeam(LayoutContainer wrapper) {
		// Person and team administration; same create-once, toggle-visibility pattern with a plain
		// wrapper layout.
		if (null == adminPanel) {
			adminPanel = new AdminPanel(wrapper);
			adminPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerAdminPanel) {
			containerAdminPanel = new LayoutContainer(getBorderlayout());
			containerAdminPanel.add(adminPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerAdminPanel);
		}

		containerAdminPanel.setVisible(true);
		wrapper.layout();
	}

	/**
	 * Show rights define panel in access submenü
	 */
	private void showRightsDefinePanel(LayoutContainer wrapper) {
		if (null == rightDefinePanel) {
			rightDefinePanel = new RightsDefinePanel(wrapper);
			rightDefinePanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerRightDefine) {
			containerRightDefine = new LayoutContainer(getBorderlayout());
			containerRightDefine.add(rightDefinePanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerRightDefine);
		}
		containerRightDefine.setVisible(true);
		wrapper.layout();
	}

	/**
	 * Show deleted publications panel in recycle bin submenü
	 */
	private void showDeletedPublicationPanel(LayoutContainer wrapper) {
		// Unlike most panels, the recycle bin container is sized to the wrapper's inner area when
		// created, and the panel is added to the center region without size hints.
		if (null == pubDeletePanel) {
			pubDeletePanel = new PublicationDeletePanel(wrapper);
			pubDeletePanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerDeletePub) {
			containerDeletePub = new LayoutContainer(getBorderlayout());
			containerDeletePub.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
			containerDeletePub.add(pubDeletePanel, new BorderLayoutData(LayoutRegion.CENTER));
			wrapper.add(containerDeletePub);
		}
		containerDeletePub.setVisible(true);
		wrapper.layout();
	}

	/**
	 * Show connection panel in connection submenü
	 */
	private void showConnectionsAdministratorPanel(LayoutContainer wrapper) {
		// Same sized-container variant as the recycle bin: the container size is set from the
		// wrapper only when it is first created.
		if (null == connectionPanel) {
			connectionPanel = new ConnectionPanel(wrapper);
			connectionPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerConnectionPanel) {
			containerConnectionPanel = new LayoutContainer(getBorderlayout());
			containerConnectionPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
			containerConnectionPanel.add(connectionPanel, new BorderLayoutData(LayoutRegion.CENTER));
			wrapper.add(containerConnectionPanel);
		}
		containerConnectionPanel.setVisible(true);
		wrapper.layout();
	}

	/**
	 * Show session panel in session submenü
	 */
	private void showSessionsAdministratorPanel(LayoutContainer wrapper) {
		// Sessions panel, using the same sized-container variant as connections.
		if (null == sessionsPanel) {
			sessionsPanel = new SessionsPanel(wrapper);
			sessionsPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerSessionsPanel) {
			containerSessionsPanel = new LayoutContainer(getBorderlayout());
			containerSessionsPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
			containerSessionsPanel.add(sessionsPanel, new BorderLayoutData(LayoutRegion.CENTER));
			wrapper.add(containerSessionsPanel);
		}
		containerSessionsPanel.setVisible(true);
		wrapper.layout();
	}

	/**
	 * Show preference panel in preferences submenü
	 */
	private void showPreferencesAdministratorPanel(LayoutContainer wrapper) {
		// Preferences panel, standard pattern with center-region layout data.
		if (null == preferencesAdministratorPanel) {
			preferencesAdministratorPanel = new PreferencesAdministratorPanel(wrapper);
			preferencesAdministratorPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerPreferencesAdministratorPanel) {
			containerPreferencesAdministratorPanel = new LayoutContainer(getBorderlayout());
			containerPreferencesAdministratorPanel.add(preferencesAdministratorPanel, new BorderLayoutData(LayoutRegion.CENTER,
					200, 100, 300));
			wrapper.add(containerPreferencesAdministratorPanel);
		}
		containerPreferencesAdministratorPanel.setVisible(true);
		wrapper.layout();
	}

	/**
	 * Show rights panel in administration module in access rights submenü (admin login only)
	 */
	private void showRightsAdministratorPanel(LayoutContainer wrapper) {
		// Any login other than admin (ignoring case) returns without touching the wrapper, so the
		// previously shown panel stays visible.
		if (ADMIN.equalsIgnoreCase(Report.getLogin())) {
			if (null == rightAdministratorPanel) {
				rightAdministratorPanel = new RightsPreferencesPanel(wrapper);
				rightAdministratorPanel.setHideMode(Style.HideMode.OFFSETS);
			}

			hideAllChildren(wrapper);

			if (null == containerRightsPreferencesPanel) {
				containerRightsPreferencesPanel = new LayoutContainer(getBorderlayout());
				containerRightsPreferencesPanel.add(rightAdministratorPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100,
						300));
				wrapper.add(containerRightsPreferencesPanel);
			}
			containerRightsPreferencesPanel.setVisible(true);
			wrapper.layout();
		}
	}

	/**
	 * Show user panel in user submenü
	 */
	private void showUserAdministratorPanel(LayoutContainer wrapper) {
		// Admins get the full user administration panel; every other login gets the standard one.
		if (ADMIN.equalsIgnoreCase(Report.getLogin())) {
			if (null == userAdministratorPanel) {
				userAdministratorPanel = new UserAdministratorPanel(wrapper);
				userAdministratorPanel.setHideMode(Style.HideMode.OFFSETS);
			}

			hideAllChildren(wrapper);

			if (null == containerAdministratorPanel) {
				containerAdministratorPanel = new LayoutContainer(getBorderlayout());
				containerAdministratorPanel.add(userAdministratorPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
				wrapper.add(containerAdministratorPanel);
			}
			containerAdministratorPanel.setVisible(true);
			wrapper.layout();
		} else {

			if (null == standardUserAdministrationPanel) {
				standardUserAdministrationPanel = new StandardUserAdministrationPanel(wrapper);
				standardUserAdministrationPanel.setHideMode(Style.HideMode.OFFSETS);
			}

			hideAllChildren(wrapper);

			// Both branches use containerAdministratorPanel, which is created only once, so it
			// keeps whichever panel was placed in it on the first call of this method.
			if (null == containerAdministratorPanel) {
				containerAdministratorPanel = new LayoutContainer(getBorderlayout());
				containerAdministratorPanel.add(standardUserAdministrationPanel, new BorderLayoutData(LayoutRegion.CENTER, 200,
						100, 300));
				wrapper.add(containerAdministratorPanel);
			}
			containerAdministratorPanel.setVisible(true);
			wrapper.layout();
		}
	}

	/**
	 * Show indesign instance in indesign instance submenü
	 */
	private void showInDesignInstancePanel(LayoutContainer wrapper) {
		// Instance panel, standard pattern: built with the wrapper and kept for later visits.
		if (null == inDesignInstancePanel) {
			inDesignInstancePanel = new InDesignInstancePanel(wrapper);
			inDesignInstancePanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerInDesignInstancePanel) {
			containerInDesignInstancePanel = new LayoutContainer(getBorderlayout());
			containerInDesignInstancePanel.add(inDesignInstancePanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerInDesignInstancePanel);
		}
		containerInDesignInstancePanel.setVisible(true);
		wrapper.layout();
	}

	/**
	 * Show placeholder instance in place holder archive submenü
	 */
	private void showPlaceholderArchive(LayoutContainer wrapper) {
		if (null == placeholdArchivePanel) {
			placeholdArchivePanel = new PlaceholdArchivePanel(wrapper);
			placeholdArchivePanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerPlaceholdArchivePanel) {
			containerPlaceholdArchivePanel = new LayoutContainer(getBorderlayout());
			containerPlaceholdArchivePanel.add(placeholdArchivePanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerPlaceholdArchivePanel);
		}
		containerPlaceholdArchivePanel.setVisible(true);
		wrapper.layout();
	}

	/**
	 * Show server jobs panel in SERVER JOBS submenü
	 */
	private void showServerJobs(LayoutContainer wrapper) {
		if (null == serverJobsPanel) {
			serverJobsPanel = new ServerJobsPanel(wrapper);
			serverJobsPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerServerJobs) {
			containerServerJobs = new LayoutContainer(getBorderlayout());
			containerServerJobs.add(serverJobsPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerServerJobs);
		}
		containerServerJobs.setVisible(true);
		wrapper.layout();
	}

	/**
	 * Show import/export panel in import export submenü
	 */
	private void showImpExp(LayoutContainer wrapper) {
		if (null == importExportPanel) {
			importExportPanel = new ImportExportPanel(wrapper);
			importExportPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerImportExportPanel) {
			containerImportExportPanel = new LayoutContainer(getBorderlayout());
			containerImportExportPanel.add(importExportPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerImportExportPanel);
		}
		containerImportExportPanel.setVisible(true);
		wrapper.layout();
	}

	@Override
	protected void handleEvent(AppEvent event) {
		// Only AppEvents.Init is acted on; the controller must dispatch it to this view after a
		// container is registered under "west".
		if (event.getType() == AppEvents.Init) {
			initUI();
		}
	}

	/**
	 * Creates a border layout without state saving for the middle region panel
	 * 
	 * @return the newly created {@link BorderLayout} instance
	 */
	private BorderLayout getBorderlayout() {
		// Disabling state stops the border layout from saving or restoring region sizes and
		// collapse state, so each container starts from its layout data.
		BorderLayout layout = new BorderLayout();
		layout.setEnableState(false);

		return layout;
	}

	/**
	 * Hides all child components of the given layout container instance
	 * 
	 * @param wr
	 *            the layout container of which all childs should be hidden
	 */
	private void hideAllChildren(LayoutContainer wr) {
		// Because the wrapper is shared, this also hides containers added by other menu views and
		// AppView, so only the container made visible afterwards remains shown.
		for (Component c : wr.getItems()) {
			c.setVisible(false);
		}
	}

	/**
	 * Shows the definition panel for workflow definitions.
	 * 
	 * @param wrapper
	 *            the wrapper {@link LayoutContainer} instance in which the panel will be shown
	 */
	private void showWorkflowDefinition(LayoutContainer wrapper) {

		// Workflow definition panel, standard pattern.
		if (null == wfmDefinitionPanel) {
			wfmDefinitionPanel = new WfmDefinitionPanel(wrapper);
			wfmDefinitionPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);
		if (null == containerWorkflowDefinitionPanel2) {
			containerWorkflowDefinitionPanel2 = new LayoutContainer(getBorderlayout());
			containerWorkflowDefinitionPanel2.add(wfmDefinitionPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerWorkflowDefinitionPanel2);
		}
		containerWorkflowDefinitionPanel2.setVisible(true);

		wrapper.layout();

	}

	/**
	 * Shows the state panel for workflow changes.
	 * 
	 * @param wrapper
	 *            the wrapper {@link LayoutContainer} instance in which the panel will be shown
	 */
	private void showWorkflowState(LayoutContainer wrapper) {
		// Workflow status panel, standard pattern.
		if (null == statusPanel) {
			statusPanel = new StatusPanel(wrapper);
			statusPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerStatusPanel) {
			containerStatusPanel = new LayoutContainer(getBorderlayout());
			containerStatusPanel.add(statusPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerStatusPanel);
		}
		containerStatusPanel.setVisible(true);

		wrapper.layout();
	}

	/**
	 * Shows selected import panel in import configs.
	 * 
	 * @param wrapper
	 *            the wrapper {@link LayoutContainer} instance in which the panel will be shown
	 */
	private void showImportModule(LayoutContainer wrapper) {
		boolean isNew = false;

		// Turns off the shared wrapper's borders, which stays in effect for every panel shown
		// later.
		wrapper.setBorders(false);
		if (null == priintImport) {
			// Created once before any import panel, from the session id and the wrapper.
			priintImport = new PriintImport(PriintSuite.getSessionID(), wrapper);
		}

		if (null == importSetPanel) {
			isNew = true;
			// The set panel starts 266 pixels narrower than the wrapper and as tall as it, e.g.
			// width 1000 gives 734; isNew records that the constructor already received these
			// sizes.
			importSetPanel = new ImportSetPanel(wrapper.getWidth() - 266, wrapper.getHeight(), wrapper);
			importSetPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		if (null == importSearchPanel) {
			// Built around the set panel, so it must follow it; its height is set to the
			// wrapper's, and its own width is kept.
			importSearchPanel = new ImportSearchPanel(importSetPanel);
			importSearchPanel.setHideMode(Style.HideMode.OFFSETS);
			importSearchPanel.setSize(importSearchPanel.getWidth(), wrapper.getHeight());
		}

		hideAllChildren(wrapper);

		if (null == containerImportSetPanel) {
			containerImportSetPanel = new LayoutContainer();
			containerImportSetPanel.setId("containerImportSetPanel");
			containerImportSetPanel.add(importSetPanel);
			containerImportSetPanel.setBorders(false);
			// A two-column table layout replaces the default; l is final so the resize listener
			// can lay it out again.
			final TableLayout l = new TableLayout(2);
			containerImportSetPanel.setLayout(l);
			containerImportSetPanel.setSize(wrapper.getWidth(), wrapper.getHeight());
			containerImportSetPanel.setBorders(false);
			// On each resize, the table layout and then the container are laid out again so the
			// cells follow the new size.
			containerImportSetPanel.addListener(Events.Resize, new Listener<BaseEvent>() {
				@Override
				public void handleEvent(BaseEvent be) {
					if (null != l) {
						l.layout();
					}
					containerImportSetPanel.layout(true);
				}
			});

			wrapper.add(containerImportSetPanel);
		}

		containerImportSetPanel.setVisible(true);
		wrapper.layout();

		// Repeat visits re-apply the 266-pixel offset against the wrapper's current size before
		// forcing a layout.
		if (!isNew) {
			importSetPanel.setSize(wrapper.getWidth() - 266, wrapper.getHeight());
			importSetPanel.layout(true);
		}
	}

	/**
	 * Shows selected import of method in import configs.
	 * 
	 * @param wrapper
	 *            the wrapper {@link LayoutContainer} instance in which the panel will be shown
	 */
	private void showImportMethod(LayoutContainer wrapper) {
		if (null == priintImport) {
			priintImport = new PriintImport(PriintSuite.getSessionID(), wrapper);
		}

		if (null == impMethodPanel) {
			// Import method panel; unlike most panels here, its hide mode is left at the default.
			impMethodPanel = new ImpMethodPanel(wrapper);
		}

		hideAllChildren(wrapper);

		if (null == containerImpMethodPanel) {
			containerImpMethodPanel = new LayoutContainer(getBorderlayout());
			containerImpMethodPanel.setBorders(false);
			containerImpMethodPanel.add(impMethodPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerImpMethodPanel);
		}

		containerImpMethodPanel.setVisible(true);
		wrapper.layout();
	}

	/**
	 * Shows selected import profile in import configs.
	 * 
	 * @param wrapper
	 *            the wrapper {@link LayoutContainer} instance in which the panel will be shown
	 */
	private void showProfile(LayoutContainer wrapper) {
		if (null == priintImport) {
			priintImport = new PriintImport(PriintSuite.getSessionID(), wrapper);
		}

		if (null == profilePanel) {
			profilePanel = new ProfilePanel(wrapper);
		}

		hideAllChildren(wrapper);

		if (null == containerProfilePanel) {
			containerProfilePanel = new LayoutContainer(getBorderlayout());
			containerProfilePanel.setBorders(false);
			containerProfilePanel.add(profilePanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerProfilePanel);
		}

		containerProfilePanel.setVisible(true);
		wrapper.layout();
	}

	/**
	 * Shows selected dtd panel in import configs.
	 * 
	 * @param wrapper
	 *            the wrapper {@link LayoutContainer} instance in which the panel will be shown
	 */
	private void showDtd(LayoutContainer wrapper) {
		if (null == priintImport) {
			priintImport = new PriintImport(PriintSuite.getSessionID(), wrapper);
		}

		if (null == dtdPanel) {
			dtdPanel = new DtdPanel(wrapper);
		}

		hideAllChildren(wrapper);

		if (null == containerDtdPanel) {
			containerDtdPanel = new LayoutContainer(getBorderlayout());
			containerDtdPanel.setBorders(false);
			containerDtdPanel.add(dtdPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerDtdPanel);
		}

		containerDtdPanel.setVisible(true);
		wrapper.layout();
	}

	/**
	 * Shows the data source panel for import configs.
	 * 
	 * @param wrapper
	 *            the wrapper {@link LayoutContainer} instance in which the data source panel will be shown
	 */
	private void showDataSource(LayoutContainer wrapper) {
		if (null == priintImport) {
			priintImport = new PriintImport(PriintSuite.getSessionID(), wrapper);
		}

		if (null == dataSourcePanel) {
			// The data source panel starts at the wrapper's full size and is added without layout
			// data, while its container is sized to the wrapper too.
			dataSourcePanel = new DataSourcePanel(wrapper.getWidth(), wrapper.getHeight(), wrapper);
		}

		hideAllChildren(wrapper);

		if (null == containerDataSourcePanel) {
			containerDataSourcePanel = new LayoutContainer(getBorderlayout());
			containerDataSourcePanel.setSize(wrapper.getWidth(), wrapper.getHeight());
			containerDataSourcePanel.setBorders(false);
			containerDataSourcePanel.add(dataSourcePanel);

			wrapper.add(containerDataSourcePanel);
		}

		containerDataSourcePanel.setVisible(true);
		wrapper.layout();
	}

	/**
	 * Show languages panel in the wrapper panel
	 * 
	 * @param wrapper
	 *            the wrapping panel for the panel to be shown
	 */
	private void showLanguages(LayoutContainer wrapper) {
		// Standard pattern plus a resize on repeat visits. The panel and its container get the
		// wrapper's inner width and its height less 46, e.g. 1000 by 700 gives 1000 by 654; the
		// first visit skips this.
		boolean isNew = false;
		if (null == languagesPanel) {
			languagesPanel = new LanguagesPanel(wrapper);
			languagesPanel.setHideMode(Style.HideMode.OFFSETS);
			isNew = true;
		}

		hideAllChildren(wrapper);

		if (null == containerLanguages) {
			containerLanguages = new LayoutContainer(getBorderlayout());
			containerLanguages.add(languagesPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerLanguages);
		}

		containerLanguages.setVisible(true);
		if (!isNew) {
			languagesPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerLanguages.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			languagesPanel.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Show publication templates panel in the wrapper panel
	 * 
	 * @param wrapper
	 *            the wrapping panel for the panel to be shown
	 */
	private void showPublicationTemplates(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == publicationTemplatesPanel) {
			isNew = true;
			publicationTemplatesPanel = new PublicationTemplatesPanel(wrapper);
			publicationTemplatesPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerPublicationTemplates) {
			containerPublicationTemplates = new LayoutContainer(getBorderlayout());
			containerPublicationTemplates.add(publicationTemplatesPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerPublicationTemplates);
		}

		containerPublicationTemplates.setVisible(true);
		if (!isNew) {
			// Same 46-pixel height reduction, applied only when the templates panel already
			// existed.
			publicationTemplatesPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerPublicationTemplates.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			publicationTemplatesPanel.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Displays a panel showing all defined drop down params and allowing to edit their data
	 * 
	 * @param wrapper
	 *            the wrapper panel in which to show the content
	 */
	private void showDropDowns(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == dropDownParamPanel) {
			dropDownParamPanel = new DropDownPanel(wrapper);
			dropDownParamPanel.setHideMode(Style.HideMode.OFFSETS);
			isNew = true;
		}

		hideAllChildren(wrapper);

		if (null == containerDropDownParam) {
			containerDropDownParam = new LayoutContainer(getBorderlayout());
			containerDropDownParam.add(dropDownParamPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerDropDownParam);
		}

		containerDropDownParam.setVisible(true);
		if (!isNew) {
			// Drop-down panel follows the same repeat-visit resize to the wrapper's inner width
			// and height less 46.
			dropDownParamPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerDropDownParam.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			dropDownParamPanel.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Display the parameters panel for the current publication
	 * 
	 * @param wrapper
	 *            the wrapper {@link LayoutContainer} instance into which the view will be added
	 */
	private void showParameters(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == publicationParamPanel) {
			publicationParamPanel = new PublicationParamPanel(wrapper);
			publicationParamPanel.setHideMode(Style.HideMode.OFFSETS);
			isNew = true;
		}

		hideAllChildren(wrapper);

		if (null == containerPublicationParam) {
			containerPublicationParam = new LayoutContainer(getBorderlayout());
			containerPublicationParam.add(publicationParamPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerPublicationParam);
		}

		containerPublicationParam.setVisible(true);
		if (!isNew) {
			// Publication parameters panel, same repeat-visit resize.
			publicationParamPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerPublicationParam.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			publicationParamPanel.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Display a panel with search and replace options
	 * 
	 * @param wrapper
	 *            the wrapper {@link LayoutContainer} instance into which the view will be added
	 */
	private void showSearchAndReplace(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == searchAndReplacePanel) {
			searchAndReplacePanel = new SearchAndReplacePanel(wrapper);
			searchAndReplacePanel.setHideMode(Style.HideMode.OFFSETS);
			isNew = true;
		}

		hideAllChildren(wrapper);

		if (null == containerSearchAndReplace) {
			containerSearchAndReplace = new LayoutContainer(getBorderlayout());
			containerSearchAndReplace.add(searchAndReplacePanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerSearchAndReplace);
		}

		containerSearchAndReplace.setVisible(true);
		if (!isNew) {
			searchAndReplacePanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerSearchAndReplace.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			// The forced layout runs only when the panel is attached to the page.
			if (searchAndReplacePanel.isAttached()) {
				searchAndReplacePanel.layout(true);
			}
		}

		wrapper.layout();
	}

	/**
	 * Displays a panel with already done downloads
	 * 
	 * @param wrapper
	 *            the wrapper panel to display the data in
	 */
	private void showDownloads(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == downloadsPanel) {
			downloadsPanel = new DownloadsPanel(wrapper);
			downloadsPanel.setHideMode(Style.HideMode.OFFSETS);
			isNew = true;
		}

		hideAllChildren(wrapper);

		if (null == containerDownloadsPanel) {
			containerDownloadsPanel = new LayoutContainer(getBorderlayout());
			containerDownloadsPanel.add(downloadsPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerDownloadsPanel);
		}

		containerDownloadsPanel.setVisible(true);
		if (!isNew) {
			// Downloads panel, same repeat-visit resize before the wrapper layout.
			downloadsPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerDownloadsPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			downloadsPanel.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Displays a panel with the current error log items
	 * 
	 * @param wrapper
	 *            the wrapping panel
	 */
	private void showErrorLog(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == errorLogPanel) {
			errorLogPanel = new ErrorLogPanel(wrapper);
			errorLogPanel.setHideMode(Style.HideMode.OFFSETS);
			isNew = true;
		}

		hideAllChildren(wrapper);

		if (null == containerErrorLog) {
			containerErrorLog = new LayoutContainer(getBorderlayout());
			containerErrorLog.add(errorLogPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerErrorLog);
		}

		containerErrorLog.setVisible(true);
		if (!isNew) {
			// Error log panel, same repeat-visit resize before the wrapper layout.
			errorLogPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerErrorLog.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			errorLogPanel.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Show search and replace set panel
	 * 
	 * @param wrapper
	 *            the wrapping panel
	 */
	private void showSearchAndReplaceSet(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == searchAndReplaceSetPanel) {
			searchAndReplaceSetPanel = new SearchAndReplaceSetPanel(wrapper);
			searchAndReplaceSetPanel.setHideMode(Style.HideMode.OFFSETS);
			isNew = true;
		}

		hideAllChildren(wrapper);

		if (null == containerSearchAndReplaceSet) {
			containerSearchAndReplaceSet = new LayoutContainer(getBorderlayout());
			containerSearchAndReplaceSet.add(searchAndReplaceSetPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerSearchAndReplaceSet);
		}

		containerSearchAndReplaceSet.setVisible(true);
		if (!isNew) {
			// Search and replace set panel, same repeat-visit resize.
			searchAndReplaceSetPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerSearchAndReplaceSet.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			searchAndReplaceSetPanel.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Display a page template panel with all attached page templates
	 * 
	 * @param wrapper
	 *            the wrapping panel
	 */
	private void showPageTemplates(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == pageTemplatePanel) {
			pageTemplatePanel = new PageTemplatesPanel(wrapper);
			pageTemplatePanel.setHideMode(Style.HideMode.OFFSETS);
			isNew = true;
		}

		hideAllChildren(wrapper);

		if (null == containerPageTemplates) {
			containerPageTemplates = new LayoutContainer(getBorderlayout());
			containerPageTemplates.add(pageTemplatePanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerPageTemplates);
		}

		containerPageTemplates.setVisible(true);
		if (!isNew) {
			// Page templates panel, same repeat-visit resize.
			pageTemplatePanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerPageTemplates.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			pageTemplatePanel.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Displays the status for a selected document
	 * 
	 * @param wrapper
	 *            the wrapper panel instance
	 */
	private void showDocumentCockpit(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == documentCockpitPanel) {
			isNew = true;
			// The document cockpit is built with the suite session id as well as the wrapper.
			documentCockpitPanel = new DocumentCockpitPanel(PriintSuite.getSessionID(), wrapper);
			documentCockpitPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerDocumentCockpitPanel) {
			containerDocumentCockpitPanel = new LayoutContainer(getBorderlayout());
			containerDocumentCockpitPanel.add(documentCockpitPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerDocumentCockpitPanel);
		}

		containerDocumentCockpitPanel.setVisible(true);
		if (!isNew) {
			// Document cockpit, same repeat-visit resize to the wrapper's inner width and height
			// less 46.
			documentCockpitPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerDocumentCockpitPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			documentCockpitPanel.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Displays the to do cockpit panel
	 * 
	 * @param wrapper
	 *            the wrapper instance
	 */
	private void showToDoCockpit(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == todoCockpitPanel) {
			isNew = true;
			// The to-do cockpit also receives the suite session id at construction.
			todoCockpitPanel = new TodoCockpitPanel(PriintSuite.getSessionID(), wrapper);
			todoCockpitPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerTodoCockpitPanel) {
			containerTodoCockpitPanel = new LayoutContainer(getBorderlayout());
			containerTodoCockpitPanel.add(todoCockpitPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerTodoCockpitPanel);
		}

		containerTodoCockpitPanel.setVisible(true);
		if (!isNew) {
			todoCockpitPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerTodoCockpitPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			todoCockpitPanel.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Displays the overview panel with all id libraries
	 * 
	 * @param wrapper
	 *            the wrapper panel for all items
	 */
	private void showLibraries(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == librariesPanel) {
			isNew = true;
			librariesPanel = new LibrariesPanel(wrapper);
			librariesPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerLibraries) {
			containerLibraries = new LayoutContainer(getBorderlayout());
			containerLibraries.add(librariesPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerLibraries);
		}

		containerLibraries.setVisible(true);
		if (!isNew) {
			// Libraries panel, same repeat-visit resize.
			librariesPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerLibraries.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			librariesPanel.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Displays the master document panel
	 * 
	 * @param wrapper
	 *            the wrapper panel instance
	 */
	private void showMasterDocument(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == masterDocumentPanel) {
			isNew = true;
			// The master document panel also receives the suite session id at construction.
			masterDocumentPanel = new MasterDocumentPanel(PriintSuite.getSessionID(), wrapper);
			masterDocumentPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerMasterDocumentPanel) {
			containerMasterDocumentPanel = new LayoutContainer(getBorderlayout());
			containerMasterDocumentPanel.add(masterDocumentPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerMasterDocumentPanel);
		}

		containerMasterDocumentPanel.setVisible(true);
		if (!isNew) {
			masterDocumentPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerMasterDocumentPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			masterDocumentPanel.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Displays the check in document panel for managing all current known checked out document
	 * 
	 * @param wrapper
	 *            the wrapping panel
	 */
	private void showCheckInDoc(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == checkInDocPanel) {
			isNew = true;
			// The check-in panel also receives the suite session id at construction.
			checkInDocPanel = new CheckInDocPanel(PriintSuite.getSessionID(), wrapper);
			checkInDocPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerCheckInDocPanel) {
			containerCheckInDocPanel = new LayoutContainer(getBorderlayout());
			containerCheckInDocPanel.add(checkInDocPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerCheckInDocPanel);
		}

		containerCheckInDocPanel.setVisible(true);
		if (!isNew) {
			checkInDocPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerCheckInDocPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			checkInDocPanel.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Displays the document search panel
	 * 
	 * @param wrapper
	 *            the wrapping panel instance
	 */
	private void showDocumentSearch(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == documentSearchPanel) {
			isNew = true;
			documentSearchPanel = new DocumentSearchPanel(wrapper);
			documentSearchPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerDocumentSearchPanel) {
			containerDocumentSearchPanel = new LayoutContainer(getBorderlayout());
			containerDocumentSearchPanel.add(documentSearchPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerDocumentSearchPanel);
		}

		containerDocumentSearchPanel.setVisible(true);
		// Here the wrapper is laid out before the repeat-visit resize, so the 46-pixel reduction
		// is applied after that layout, not before it as in the sibling methods.
		wrapper.layout();
		if (!isNew) {
			documentSearchPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerDocumentSearchPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			documentSearchPanel.layout(true);
		}
	}

	/**
	 * Displays the document details panel
	 * 
	 * @param wrapper
	 *            the wrapping panel instance
	 */
	private void showDocumentDetails(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == documentsDetails) {
			isNew = true;
			documentsDetails = new DocumentsDetailsPanel(wrapper);
			documentsDetails.setHideMode(Style.HideMode.OFFSETS);
		}

		hideAllChildren(wrapper);

		if (null == containerDocumentdetailsPanel) {
			containerDocumentdetailsPanel = new LayoutContainer(getBorderlayout());
			containerDocumentdetailsPanel.add(documentsDetails, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerDocumentdetailsPanel);
		}

		containerDocumentdetailsPanel.setVisible(true);
		if (!isNew) {
			// Document details panel, same repeat-visit resize before the wrapper layout.
			documentsDetails.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerDocumentdetailsPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			documentsDetails.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Displays a panel showing the list of publication types.
	 * 
	 * @param wrapper
	 *            the layout panel instance showing the view
	 */
	private void showPublicationTypes(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == publicationTypesPanel) {
			isNew = true;
			publicationTypesPanel = new PublicationTypesPanel(wrapper);
			publicationTypesPanel.setHideMode(Style.HideMode.OFFSETS);
		}

		// Same effect as hideAllChildren: every child of the shared wrapper is hidden before the
		// types container is shown.
		for (Component c : wrapper.getItems()) {
			c.setVisible(false);
		}

		if (null == containerPublicationTypes) {
			containerPublicationTypes = new LayoutContainer(getBorderlayout());
			containerPublicationTypes.add(publicationTypesPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerPublicationTypes);
		}

		containerPublicationTypes.setVisible(true);
		if (!isNew) {
			// Publication types panel, same repeat-visit resize.
			publicationTypesPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerPublicationTypes.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			publicationTypesPanel.layout(true);
		}

		wrapper.layout();
	}

	/**
	 * Show publication group panel in the wrapper panel
	 * 
	 * @param wrapper
	 *            the wrapping panel for the panel to be shown
	 */
	private void showGroupParameters(LayoutContainer wrapper) {
		boolean isNew = false;
		if (null == groupPanel) {
			groupPanel = new PublicationGroupParamPanel(wrapper);
			groupPanel.setHideMode(Style.HideMode.OFFSETS);
			isNew = true;
		}

		hideAllChildren(wrapper);

		if (null == containerGroupPanel) {
			containerGroupPanel = new LayoutContainer(getBorderlayout());
			containerGroupPanel.add(groupPanel, new BorderLayoutData(LayoutRegion.CENTER, 200, 100, 300));
			wrapper.add(containerGroupPanel);
		}

		containerGroupPanel.setVisible(true);
		if (!isNew) {
			// Group parameters panel, same repeat-visit resize to the wrapper's inner width and
			// height less 46.
			groupPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);
			containerGroupPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 46);

			groupPanel.layout(true);
		}

		wrapper.layout();
	}
}
