/*
 * Builds the publication tree screen: a GXT viewport with a resizable west region holding a lazily
 * loaded tree grid of publications, documents and spreads, and a center region that shows a detail
 * panel for the selected node. Children are fetched through an RPC proxy and a tree loader whose
 * behaviour is steered by shared fields: the search texts and find statement, the recursive-open
 * state (openRecursive, pubIds) and the alt-key unfold state (isAltKey, isunFold), with waitIndex
 * counting the loads that keep the panel masked. The constructor must run createToolbar before
 * onRender, because onRender builds the grid and the context menu from the toolbar, refresh
 * button, filler and exec menu created there. Each right click rebuilds the context menu from the
 * selection's node type, the items' own right flags and the user's submenu rights. The menu
 * actions open dialogs or call the publication service, and the refresh methods reload the
 * affected subtree afterwards.
 */
package com.velmedex.publication.client.widget.treegrid;

import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.DOM;
import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Node;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FormPanel;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.mvc.AppView;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PanelStatementModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.publication.client.widget.grid.ProductSelectionGrid;
import com.velmedex.publication.client.widget.grid.ProductsGrid;
import com.velmedex.publication.client.widget.panel.DocumentDetailPanel;
import com.velmedex.publication.client.widget.panel.PublicationDetailPanel;
import com.velmedex.publication.client.widget.panel.PublicationPanel;
import com.velmedex.publication.client.widget.panel.SpreadDetailPanel;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.utils.RepUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.LoadEvent;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.LoadListener;
import com.google.gwt.core.client.Scheduler;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.publication.client.widget.dialog.DynamicFrameDialog;
import java.util.HashSet;
import java.util.Set;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.event.TreeGridEvent;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.util.Margins;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.BorderLayoutData;
import com.extjs.gxt.ui.client.widget.layout.ColumnData;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.tips.ToolTipConfig;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridSelectionModel;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.report.client.RightRecord;
import java.util.Arrays;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.util.IconHelper;
import com.extjs.gxt.ui.client.widget.menu.SeparatorMenuItem;
import com.velmedex.priintsuite.client.widget.DynamicDialog;
import com.velmedex.publication.client.model.ContextMenuItemModel;
import com.velmedex.publication.client.model.RangeModel;
import com.velmedex.publication.client.widget.dialog.AddSpreadDialog;
import com.velmedex.publication.client.widget.dialog.AddTodoDialog;
import com.velmedex.publication.client.widget.dialog.CloningDialog;
import com.velmedex.publication.client.widget.dialog.CreateDocumentDialog;
import com.velmedex.publication.client.widget.dialog.DocumentDownloadDialog;
import com.velmedex.publication.client.widget.dialog.DocumentMoveCopyDialog;
import com.velmedex.publication.client.widget.dialog.DownloadDialog;
import com.velmedex.publication.client.widget.dialog.MassiveChangeParamDialog;
import com.velmedex.publication.client.widget.dialog.NewChangeTodoDialog;
import com.velmedex.publication.client.widget.dialog.PublicationDialog;
import com.velmedex.publication.client.widget.dialog.PublicationMoveCopyDialog;
import com.velmedex.publication.client.widget.dialog.ReconstructionDocumentDialog;
import com.velmedex.publication.client.widget.dialog.RunProfileForPublicationDialog;
import com.velmedex.publication.client.widget.dialog.SendLinkDialog;
import com.velmedex.publication.client.widget.dialog.ShowIDDialog;
import com.velmedex.publication.client.widget.dialog.SortDialog;
import com.velmedex.publication.client.widget.dialog.StartPageDialog;
import com.velmedex.publication.client.widget.dialog.UploadDocumentDialog;
import com.velmedex.report.client.model.TaskModel;
import com.extjs.gxt.desktop.client.Shortcut;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.layout.FlowLayout;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.velmedex.publication.client.PriintPublicationEmptyEntryPoint;
import com.velmedex.publication.client.model.ActionModel;
import com.velmedex.publication.client.widget.dialog.ExecCScriptDialog;
/**
 * Extends Viewport but is laid out as a border layout once rendered: onRender replaces the column
 * layout set in the constructor, and createTreeGrid adds the west tree region and the center
 * detail region. Dialogs opened from the toolbar and the context menu receive this instance as an
 * argument.
 */
public class PublicationTreeGrid extends Viewport {
	/**
	 * Parameter key whose value, document or publication in any letter case, tells setTabData
	 * which preselected tab index the TAB parameter sets; the recursive open also sends it when
	 * asking for the parent publications.
	 */
	private static final String OBJECT_TYPE = "objectType";
	/**
	 * Prefix of the event sent through AppView after a root-level reload; the entity model
	 * identifier, SESSIONID with the session id, and PANELS_PLANNING_XML are appended in that
	 * order.
	 */
	private static final String ADD_ROOT_PUBLICATION_EVENT_CONTENT_DYNAMIC_MODELNAME = "AddRootPublicationEvent;;content=dynamic;modelname=";
	private static final String SESSIONID = ";sessionid=";
	private static final String EMPTY_STRING = "";
	private static final String FALSE = "false";
	private static final String OFFLINE = "offline";
	private static final String NAME = "name";
	private static final String ID = "id";
	private static final String PLANNING_AND_BRIEFING = "Planning and Briefing";
	private static final String PUBLICATION = "publication";
	private static final String DOCUMENT = "document";
	private static final String SPREAD = "spread";
	private static final String DIALOG = "dialog";
	private static final String PANELS_PLANNING_XML = ";configname=panels/Planning.xml";

	/** Loading and Synchronize dialog */
	private final static MessageBox boxSynchonizeOperationInProgress = MessageBox.wait(Report.constants.progress(),
	    Report.constants.synchronizingDocument(), Report.constants.operating());
	/**
	 * Both wait boxes are static, so a single instance of each is shared by every tree grid
	 * created in the page; each is shown before a long service call and closed again in that
	 * call's callbacks.
	 */
	private final static MessageBox boxLoadInProgress = MessageBox.wait(Report.constants.progress(),
	    Report.constants.loading(), Report.constants.operating());

	/**
	 * Looked up from the GXT Registry under the key administratorservice when the instance is
	 * created, so that registration must already exist then; it is used only for the online check
	 * in onRender.
	 */
	private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry
	    .get("administratorservice");

	/**
	 * Width in pixels of the west tree region. It starts at 420, matching the initial west
	 * BorderLayoutData size, and is then updated from the west panel whenever that panel is
	 * resized to a non-zero width; the sizes of the tree panel, tree grid, detail panel and
	 * toolbar filler are all computed from it.
	 */
	private int  treePanelWidth = 420;

	/**
	 * Created in createTreeGrid during onRender; methods that use it, including the refresh
	 * methods and setModelForStore, need the component to be rendered first.
	 */
	TreeGridCustom<PubTreeGridItemModel> treegrid;

	/**
	 * The loader-backed store the grid shows; afterMove edits it through this field, while the
	 * other methods reach the same store through treegrid.getTreeStore().
	 */
	private TreeStore<PubTreeGridItemModel> store;

	/**
	 * Rebuilt by getLoader; every reload in this class goes through it, either load() for the root
	 * level or loadChildren(parent) for one node.
	 */
	private TreeLoader<PubTreeGridItemModel> loader;

	/**
	 * The parent-panel to know something about the current states
	 */
	private PublicationPanel publicationPanel;

	private ContentPanel treePanel;

	/**
	 * the detail panel for right side
	 */
	private ContentPanel detailPanel;

	/**
	 * The right mouse click context menu
	 */
	private Menu contextMenuPublication;

	/**
	 * Replaced by a new ToolBar in the constructor before createToolbar fills it, so the instance
	 * created here is never shown.
	 */
	private ToolBar toolbar =  new ToolBar();

	private  boolean reloadChilderFromDocumentDialog = false;

	ReportConstants constants = Report.constants;

	private LayoutContainer wrapper;

	/**
	 * While true, the selection listener skips rebuilding the detail panel; the Expand listener
	 * sets it around its own programmatic selection, and setReloaded lets other classes do the
	 * same.
	 */
	private boolean reloaded = false;

	private String previewTab = "list";

	/**
	 * Id of a node to select on the next Expand event; the Expand listener sets it back to the
	 * empty string after one attempt, whether or not the node was found.
	 */
	private String toSelectID = EMPTY_STRING;

	private PublicationDetailPanel publicationDetailPanel;

	/**
	 * Extension menu items sorted by the node type they apply to; the single lists feed the menu
	 * for a one-item selection and the multi lists the menu for a multi-item selection. An item
	 * configured for several types is the same MenuItem instance in each list, so enabling it in
	 * one menu affects the others.
	 */
	private List<MenuItem> pubSingleMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> pubMultiMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> docSingleMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> docmultiMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> spreadSingleMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> spreadMultiMenuItems = new ArrayList<MenuItem>();

	private TextFieldWithoutColon<String> filterTF;

	/**
	 * Name filter sent with every tree request; the toolbar search button sets it to the filter
	 * text wrapped in angle brackets and the refresh button clears it.
	 */
	private String filterPubValue="";

	/**
	 * Filled asynchronously in createToolbar and enabled by the selection listener only while
	 * every selected item has the write right.
	 */
	private Menu execContextMenu;

	/**
	 * Starts as online and is overwritten by the isWithIndesignMode callback in onRender, where a
	 * failed call gives offline. It is passed on as a string to document detail panels, send-link
	 * dialogs and the editor URLs.
	 */
	private String isIndesignMode = "online";

	private String  planningStatements;

	private String  planningStatement;

	/**
	 * The chosen statement supplies findStatementID and isFindStatement; the combo is only placed
	 * on screen when the find panel is built.
	 */
	private ComboBoxWithoutColon<PanelStatementModel> comboPanelStatement = new ComboBoxWithoutColon<PanelStatementModel>();
	private DocumentDetailPanel documentDetailPanel = null;
	private SpreadDetailPanel spreadDetailPanel;
	/**
	 * Tab index to preselect for each detail panel type, 1 by default; setTabData can override the
	 * publication and document values from the TAB parameter, and reloadGallery refreshes a
	 * gallery only while the matching value is 1.
	 */
	private int publicationSelectedTabIndex = 1;
	private int documentSelectedTabIndex = 1;
	private int spreadSelectedTabIndex = 1;

	/**
	 * Four free search texts sent with every tree request, null values as empty strings; their
	 * form fields are only added when addSearchFindStatementPanel is true, but the values are read
	 * either way.
	 */
	private TextFieldWithoutColon<String> search1 = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> search2 = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> search3 = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> search4 = new TextFieldWithoutColon<String>();

	/**
	 * Read once, when onRender calls createTreeGrid, so setAddSearchFindStatementPanel has an
	 * effect only if it is called before the component is rendered.
	 */
	private boolean addSearchFindStatementPanel = false;

	/**
	 * Count of tree loads still holding the mask: each proxy load adds one, and unmaskComponent
	 * removes one after a failed load, after a finished load outside a recursive open or unfold,
	 * and at the end of such a walk, unmasking once the count is zero or below. setParameters
	 * starts a new recursive load only while it is zero or below.
	 */
	private int waitIndex = 0;
	/**
	 * Sent as the filter by the sort action's child list request; it is reset to empty at each
	 * proxy load, in the selection listener and once in createContexMenu, and passed to new
	 * publication detail panels.
	 */
	private String statusFilter = "";

	private String dbName = "";
	private boolean withPageTemplate = false;
	private boolean withDlPlanning = false;
	private FormPanel downloadPanel;
	private TextFieldWithoutColon<String> ht3;

	/**
	 * Hold the results of the sort action's two service calls so that the nested callback and the
	 * question listener can reach the child list and the server's subtree count;
	 * quantumOfChildrenInGrid is the size of that list.
	 */
	private List<PubTreeGridItemModel> _selectedItemChildren;
	private Integer quantumOfChildrenInGrid = 0;
	private Integer _quantumOfSubtreeContent = 0;

	private ProductsGrid lastUseProductGrid = null;
	private ProductSelectionGrid lastUseProductSelGrid = null;
	private boolean autoJobGridReload = true;
	private LayoutContainer lca;

	private Button refreshButton;
	/**
	 * Start parameters taken from the publication panel; a non-empty map switches on the recursive
	 * open, which reads objectType and objectId, and setTabData reads objectType and TAB.
	 */
	private Map<String, String> parameters = null;
	/**
	 * True while a start-parameter open is in progress; expandNodeElement sets it back to false
	 * once the target node has been selected.
	 */
	private boolean openRecursive = false;
	/**
	 * Publication ids still to expand, shared by the recursive open and the alt-key unfold;
	 * entries are taken from the end of the list, and null means that no such walk is running.
	 */
	List<String> pubIds = null;


	/**
	 * Find statement flag and id sent with every tree request; getLoader and the find panel's
	 * search button copy them from the chosen panel statement, and until a statement supplies
	 * values they stay false and 150.
	 */
	private boolean isFindStatement = false;
	private int findStatementID = 150;

	/**
	 * Alt-key state of the last key down or key up the grid received; while true, expanding a node
	 * asks the server whether a full unfold of it may start.
	 */
	boolean isAltKey = false;
	
	/**
	 * True while an unfold walk is running; it routes proxy loads and Load events to the unfold
	 * branches and keeps setExpanded from starting a second pre-check.
	 */
	boolean isunFold = false;

	
	/**
	 * Stores the panel's parameters and wrapper, applies the TAB parameter, builds the toolbar and
	 * works out the module URL; the tree grid itself is built later, in onRender.
	 */
	public PublicationTreeGrid(final PublicationPanel publicationPanel) {
		
		// Closing both dialogs: these members are static,
		// so a dialog may have been left open
		boxSynchonizeOperationInProgress.close();
		boxLoadInProgress.close();

		// Temporary layout: onRender and createTreeGrid both replace it with a BorderLayout.
		setLayout(new ColumnLayout());

		parameters = publicationPanel.getParameters();
		this.openRecursive = null != parameters && !parameters.isEmpty();

		setTabData();
		this.publicationPanel = publicationPanel;

		this.toolbar =  new ToolBar();
		this.wrapper = publicationPanel.getWrapper();

		this.statusFilter = "";

		// Must run before onRender: createTreeGrid places this toolbar, the refresh button and the
		// lca filler, and the selection listener uses execContextMenu, all created here.
		createToolbar();

		String baseUrl = GWT.getModuleBaseURL();

		// Drops the trailing slash so that lastIndexOf below finds the slash in front of the
		// module folder; for a base ending in app/module/ the module URL becomes the part ending
		// in app/.
		baseUrl = baseUrl.substring(0, baseUrl.length() - 1);

		// Default that remains only if computing the prefix below throws.
		PriintPublication.setModuleUrl("localhost:8080/");

		try {
			PriintPublication.setModuleUrl(baseUrl
					.substring(0, baseUrl.lastIndexOf("/") + 1));
		} catch (final Exception e) {
			Log.info("Error: " + e.getMessage());
		}
	}

	/**
	 * Applies the TAB parameter to the document or the publication tab index, chosen by
	 * objectType; for example objectType=document and TAB=3 sets documentSelectedTabIndex to 3. A
	 * TAB that is not an integer is logged and gives 1, and any other objectType, or a missing
	 * key, changes nothing.
	 */
	private void setTabData() {

		if (null != parameters && !parameters.isEmpty() && parameters.containsKey(OBJECT_TYPE) && parameters.containsKey("TAB")) {

			String objectType = parameters.get(OBJECT_TYPE);
			String tabIndex = parameters.get("TAB");
			int intTabIndex = 1;

			try {
				intTabIndex = Integer.parseInt(tabIndex);
			} catch (final NumberFormatException e) {
				Log.info("CANNOT parse to int:" + tabIndex);
			}

			if (DOCUMENT.equalsIgnoreCase(objectType)) {
				this.documentSelectedTabIndex = intTabIndex;
			} else if (PUBLICATION.equalsIgnoreCase(objectType)) {
				this.publicationSelectedTabIndex = intTabIndex;
			}
		}
	}

	/**
	 * @return the documentDetailPanel
	 */
	public DocumentDetailPanel getDocumentDetailPanel() {
		return this.documentDetailPanel;
	}

	/**
	 * @param documentDetailPanel
	 *            the documentDetailPanel to set
	 */
	public void setDocumentDetailPanel(
			final DocumentDetailPanel documentDetailPanel) {
		this.documentDetailPanel = documentDetailPanel;
	}

	/**
	 * @return the publicationDetailPanel
	 */
	public PublicationDetailPanel getPublicationDetailPanel() {
		return this.publicationDetailPanel;
	}

	/**
	 * @param publicationDetailPanel
	 *            the publicationDetailPanel to set
	 */
	public void setPublicationDetailPanel(
			final PublicationDetailPanel publicationDetailPanel) {
		this.publicationDetailPanel = publicationDetailPanel;
	}


	/**
	 * Builds the screen once the element exists: starts the online and database-name queries,
	 * builds the tree grid and then the context menu that attaches to it, rearranges the rendered
	 * child nodes, sizes the panels from the wrapper and keeps them sized on every resize.
	 */
	@Override
	protected void onRender(final Element parent, final int index) {
		super.onRender(parent, index);

		final BorderLayout layout = new BorderLayout();
		this.setLayout(layout);

		this.setId("pubTreeGridPanel");

		//Check if indesign is online or offline
		this.adminService.isWithIndesignMode(PriintPublication.getSessionID(),
				new AsyncCallback<Boolean>() {

			@Override
			public void onFailure(final Throwable caught) {
				// Any failure of the check counts as offline.
				PublicationTreeGrid.this.isIndesignMode = OFFLINE;
			}
			@Override
			public void onSuccess(final Boolean result) {
				if (result) {
					PublicationTreeGrid.this.isIndesignMode = "online";
				} else {
					PublicationTreeGrid.this.isIndesignMode = OFFLINE;
				}
			}
		});

		// dbName stays empty until this call returns and is empty again on failure; document
		// detail panels and send-link dialogs read the value current when they are created.
		PriintPublication.publicationService.getDBName(
				PriintPublication.getSessionID(), new AsyncCallback<String>(){

					@Override
					public void onFailure(final Throwable caught) {
						PublicationTreeGrid.this.dbName = EMPTY_STRING;
					}

					@Override
					public void onSuccess(final String result) {
						PublicationTreeGrid.this.dbName = result;
					}
				});

		// createContexMenu must come after this call, since it registers the context menu and its
		// listener on the tree grid created here.
		createTreeGrid(this.addSearchFindStatementPanel);
		createContexMenu();

		// Swap the first two child nodes of each top-level node back and forth
		final Element main = this.getElement();
		final NodeList<Node> le1 = main.getChildNodes();

		for (int index2 = 0; index2 < le1.getLength(); index2++) {
			final Node n = le1.getItem(index2);
			if (null != n) {
				final NodeList<Node> le2 = n.getChildNodes();
				final Node a1Node = le2.getItem(0);
				final Node a2Node = le2.getItem(1);

				// By the DOM replaceChild(newChild, oldChild) order, the first call moves the
				// first child into the second child's place and detaches the second, and the
				// second call puts the detached second child back in front, detaching the first;
				// each top-level node therefore needs at least two children here.
				n.replaceChild(a1Node, a2Node);
				n.replaceChild(a2Node, a1Node);
			}
		}

		// Sizes come from the wrapper and the fixed tree width. For a 1200x800 wrapper: tree panel
		// 420x762, tree grid 420x737, this viewport 1200x764, detail panel 780x785.
		this.treePanel.setSize(this.treePanelWidth, this.wrapper.getHeight(true) - 38);
		this.treegrid.setSize(this.treePanelWidth, this.wrapper.getHeight(true) - 63);
		this.setSize(this.wrapper.getWidth(true),	this.wrapper.getHeight(true) - 36);
		this.detailPanel.setSize(this.wrapper.getWidth(true) - this.treePanelWidth, this.wrapper.getHeight(true) - 15);

		// Re-applies the same wrapper-based sizes as above and also stretches each detail panel
		// child to the detail area's width and height, passed as strings.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(final BaseEvent be) {
				PublicationTreeGrid.this.treePanel.setSize(PublicationTreeGrid.this.treePanelWidth, PublicationTreeGrid.this.wrapper.getHeight(true) - 38);
				PublicationTreeGrid.this.treegrid.setSize(PublicationTreeGrid.this.treePanelWidth, PublicationTreeGrid.this.wrapper.getHeight(true) - 63);
				PublicationTreeGrid.this.detailPanel.setSize(PublicationTreeGrid.this.wrapper.getWidth(true) - PublicationTreeGrid.this.treePanelWidth, PublicationTreeGrid.this.wrapper.getHeight(true) - 15);
				final List<Component> children = PublicationTreeGrid.this.detailPanel.getItems();
				if (null != children && !children.isEmpty()) {
					for (final Component child : children) {
						if (null != child) {
							child.setSize(PublicationTreeGrid.this.wrapper.getWidth(true) - PublicationTreeGrid.this.treePanelWidth + EMPTY_STRING, PublicationTreeGrid.this.wrapper.getHeight(true) - 15 + EMPTY_STRING);
						}
					}
				}
			}
		});

		// indexOf returns -1 when msie is absent, so the listener is added for user agents that do
		// not contain it, and also when it stands at position 0; getColumnName uses the same test
		// for its colored headers.
		if (RepUtils.getUserAgent().indexOf("msie") <= 0) {
			this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
				@Override
				public void handleEvent(final BaseEvent be) {
					PriintSuiteUtils.afterlayoutTreeGrid(PublicationTreeGrid.this.treegrid, "height:14px");
				}
			});
		}
	}

	public void setPubSelIndex(final int index) {
		this.publicationSelectedTabIndex = index;
	}

	public void setDocSelIndex(final int index) {
		this.documentSelectedTabIndex = index;
	}

	public void setSpreadSelIndex(final int index) {
		this.spreadSelectedTabIndex = index;
	}


	/**
	 * @return the pubSelIndex
	 */
	public int getPubSelIndex() {
		return this.publicationSelectedTabIndex;
	}

	/**
	 * @return the docSelIndex
	 */
	public int getDocSelIndex() {
		return this.documentSelectedTabIndex;
	}

	/**
	 * @return the spreadSelectedTabIndex
	 */
	public int getSpreadSelIndex() {
		return this.spreadSelectedTabIndex;
	}


	/**
	 * Copies name, publication type id and type label from the given model onto the store's model
	 * with the same id, then commits and redraws the view. The id must already be in the store,
	 * since each findModel result is used without a null check; a null argument does nothing.
	 */
	public void setModelForStore(final PubTreeGridItemModel model) {
		if (null != model) {
			this.treegrid.getStore().findModel("id",model.getId()).setName(model.getName());
			this.treegrid.getStore().findModel("id",model.getId()).setPublicationTypeId(model.getPublicationTypeId());
			this.treegrid.getStore().findModel("id",model.getId()).setPublicationTypeLabel(model.getPublicationTypeLabel());
			this.treegrid.getStore().commitChanges();
			this.treegrid.getTreeView().refresh(true);

		}
	}

	/**
	 * Returns the header text wrapped in a div with the color from Utils.getColumnColor and a
	 * fixed 14px height, or the plain name under the msie test described in onRender;
	 * afterlayoutTreeGrid in onRender receives the same height string.
	 */
	private String getColumnName(final int columnIndex, final String name) {
		String result = name;

		if (RepUtils.getUserAgent().indexOf("msie") <= 0) {
			result = "<div style=\""+ "background-color:" + Utils.getColumnColor(columnIndex) + "; height:14px;\">"
					+ name + "</div>";
		}

		return result;
	}

	/**
	 * Refreshes the open detail panel's gallery when its type matches and its tab index is 1,
	 * then, if nodeID is in the store, collapses that node and reloads its children so the tree
	 * shows the change. An unknown nodeID only affects the gallery part.
	 */
	public void reloadGallery(final String type, final String nodeID) {

		if (DOCUMENT.equals(type) && null != this.documentDetailPanel && this.documentSelectedTabIndex == 1) {
			this.documentDetailPanel.reloadGallery();
		} else if (PUBLICATION.equals(type) && null != this.publicationDetailPanel && this.publicationSelectedTabIndex == 1) {
			this.publicationDetailPanel.reloadGallery();
		}

		final PubTreeGridItemModel pubModel = this.treegrid.getStore().findModel(ID, nodeID);

		if (null != pubModel) {
			// The node is collapsed first, so it is drawn closed while its children are fetched
			// again.
			this.treegrid.setExpanded(pubModel, false);
			this.loader.loadChildren(pubModel);

			this.treegrid.getTreeView().layout();
			this.treegrid.getView().layout();
		}
	}

	/**
	 * @param droppedID
	 * @param draggedModel
	 */
	public void refreshTreeGridAfterCopy(final String droppedID,
			final PubTreeGridItemModel draggedModel) {

		// Refreshes the tree after a copy into droppedID: id 0 stands for the root level, so
		// everything is reloaded and the planning panel event is sent; a node found in the store
		// is selected, emptied, collapsed and refetched, and an id not in the store falls back to
		// the root reload with the event.
		final PubTreeGridItemModel droppedModel = this.treegrid.getTreeStore().findModel(ID, droppedID);

		if ("0".equals(droppedID)) {
			this.loader.load();

			AppView.sendEvent(ADD_ROOT_PUBLICATION_EVENT_CONTENT_DYNAMIC_MODELNAME
					+ Report.getEntityModelIdentifier()	+ SESSIONID
					+ Report.getSessionID() + PANELS_PLANNING_XML);
		} else {

			if (null != droppedModel) {
				Log.info(droppedModel.getName());
				final List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
				selection.add(droppedModel);
				this.treegrid.getSelectionModel().select(droppedModel, false);
				// removeAll(parent) clears the node's children from the store so that loadChildren
				// below fills it afresh without leaving the old entries.
				this.treegrid.getTreeStore().removeAll(droppedModel);
				this.treegrid.setExpanded(droppedModel, false);
				this.loader.loadChildren(droppedModel);

				// Expands the node again one second after the reload request; the expand is only
				// delayed, it is not tied to the load's completion.
				final Timer t = new Timer() {
					@Override
					public void run() {
						PublicationTreeGrid.this.treegrid.setExpanded(droppedModel, true, false);
					}
				};

				// Nimmt 1000 Millisekunden Verzögerung
				t.schedule(1000);

			} else {

				this.loader.load();

				AppView.sendEvent(ADD_ROOT_PUBLICATION_EVENT_CONTENT_DYNAMIC_MODELNAME
						+ Report.getEntityModelIdentifier()	+ SESSIONID
						+ Report.getSessionID() + PANELS_PLANNING_XML);
			}
		}
		this.treegrid.getTreeView().layout();

	}

	/**
	 * @param docModel
	 */
	public void refreshTreegridAfterReconstructionDoc(
			final PubTreeGridItemModel docModel) {
		// Reloads the parent publication of a reconstructed document and reselects the document:
		// the publication, found through the document's publicationId, is refetched, expanded
		// after one second, and the document, looked up by its id, is selected after a further
		// second. If the publication is not in the store the whole tree reloads instead; a null
		// argument does nothing.
		if (null != docModel) {

			final String publicationID = docModel.getPublicationId();
			final String docID = docModel.getId();

			final PubTreeGridItemModel droppedModel = this.treegrid
					.getTreeStore().findModel(ID, publicationID);

			if (null != droppedModel) {
				final List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
				selection.add(droppedModel);
				this.treegrid.getSelectionModel().select(droppedModel, false);
				this.treegrid.getTreeStore().removeAll(droppedModel);
				this.treegrid.setExpanded(droppedModel, false);
				this.loader.loadChildren(droppedModel);

				final Timer t = new Timer() {
					@Override
					public void run() {
						PublicationTreeGrid.this.treegrid.setExpanded(droppedModel, true, false);

						final Timer t = new Timer() {
							@Override
							public void run() {

								// The lookup happens about two seconds after the reload request,
								// so it finds the document only if the refetched children are in
								// the store by then; otherwise nothing is selected.
								final PubTreeGridItemModel docModel = PublicationTreeGrid.this.treegrid
										.getTreeStore().findModel(ID, docID);

								if (null != docModel) {
									final List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
									selection.add(docModel);
									PublicationTreeGrid.this.treegrid.getSelectionModel().select(docModel, false);
								}
							}
						};

						// Nimmt 1000 Millisekunden Verzögerung
						t.schedule(1000);
					}
				};

				// Nimmt 1000 Millisekunden Verzögerung
				t.schedule(1000);

			} else {
				this.loader.load();
			}
		}
	}

	/**
	 * @param droppedID
	 * @param draggedModel
	 */
	public void refreshTreeGridAfterMove(final String droppedID,
			final PubTreeGridItemModel draggedModel) {

		// Same steps as after a copy, except that a root-level move (id 0) or an unknown id
		// reloads the tree without sending the planning panel event.
		final PubTreeGridItemModel droppedModel = this.treegrid.getTreeStore().findModel(ID, droppedID);

		if ("0".equals(droppedID)) {
			this.loader.load();
		} else {
			if (null != droppedModel) {
				Log.info(droppedModel.getName());
				final List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
				selection.add(droppedModel);
				this.treegrid.getSelectionModel().select(droppedModel, false);
				this.treegrid.getTreeStore().removeAll(droppedModel);
				this.treegrid.setExpanded(droppedModel, false);
				this.loader.loadChildren(droppedModel);

				final Timer t = new Timer() {
					@Override
					public void run() {
						PublicationTreeGrid.this.treegrid.setExpanded(droppedModel, true, false);
					}
				};

				// Nimmt 1000 Millisekunden Verzögerung
				t.schedule(1000);

			} else {
				this.loader.load();
			}
		}
		this.treegrid.getTreeView().layout();
	}

	/**
	 * @param reorderedID
	 */
	public void refreshTreeGridAfterSort(final String reorderedID) {

		// Refreshes after sorting the children of reorderedID; only a node that is currently
		// expanded gets the targeted refetch and re-expand, while a collapsed or unknown node
		// reloads the whole tree, just like id 0.
		final PubTreeGridItemModel droppedModel = this.treegrid.getTreeStore().findModel(ID, reorderedID);

		if ("0".equals(reorderedID)) {
			this.loader.load();
		} else {
			if (null != droppedModel && this.treegrid.isExpanded(droppedModel)) {
				Log.info(droppedModel.getName());
				final List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
				selection.add(droppedModel);
				this.treegrid.getSelectionModel().select(droppedModel, false);
				this.treegrid.getTreeStore().removeAll(droppedModel);
				this.treegrid.setExpanded(droppedModel, false);
				this.loader.loadChildren(droppedModel);

				final Timer t = new Timer() {
					@Override
					public void run() {
						PublicationTreeGrid.this.treegrid.setExpanded(droppedModel, true, false);
					}
				};

				t.schedule(1000);
			} else {
				this.loader.load();
			}
		}
		this.treegrid.getTreeView().layout();
	}//flag for unfolding the selected node's subtree

    /**
     * Opens the planning and briefing frame dialog for the current selection: the service returns
     * the dialog URL, and selectedTab, PAGE or empty as used here, is handed to the
     * DynamicFrameDialog. The static load box stays up until the service answers, either way.
     */
    private void openPlanningNBriefing(final String selectedTab) {
        List<PubTreeGridItemModel> selectedList = treegrid.getSelectionModel().getSelectedItems();
        if (null != selectedList) {
            boxLoadInProgress.show();
            PriintPublication.publicationService.getDocumentsSelection(Report.getSessionID(), selectedList, true,
                    new AsyncCallback<String>() {

                        public void onFailure(Throwable caught) {
                            boxLoadInProgress.close();
                            PriintSuiteUtils.invocationErrorHandling(caught);
                        }

                        public void onSuccess(String dialogUrl) {
                            boxLoadInProgress.close();
                            AppView.setPlanningDialog(new DynamicFrameDialog(dialogUrl,
                                    getWrapper(), PriintSuite.getLang(), selectedTab,"dialog"));
                            AppView.getPlanningDialog().show();
                        }
                    });
        }
    }

    /**
     * Double-click behaviour is chosen by a server setting: the answer Planning and Briefing opens
     * that dialog for a document or spread, publications being ignored in that case, and any other
     * answer opens the editor through openWhiteboard. The model is the grid's selected item when
     * the double click arrives.
     */
    public void onDoubleClick(final PubTreeGridItemModel model) {
        PriintPublication.publicationService.getOnDoubleClickOnDocument(PriintPublication.getSessionID(),
                new AsyncCallback<String>() {

                    public void onFailure(Throwable caught) {
                        PriintSuiteUtils.invocationErrorHandling(caught);
                    }

                    public void onSuccess(String res) {
                        if ("Planning and Briefing".equals(res)) {
                            if (!"publication".equals(model.getNodeType())) {
                                // check rights
                                if (null != PriintSuite.getSubMenuRights().get(
                                        "Tab_Planning_Briefing_Page")
                                        && 1 == PriintSuite.getSubMenuRights().get(
                                        "Tab_Planning_Briefing_Page").getRead()
                                        && null != PriintSuite.getSubMenuRights().get(
                                        "Submenu_Planning_Briefing")
                                        && 1 == PriintSuite.getSubMenuRights().get(
                                        "Submenu_Planning_Briefing").getRead()) {

                                    // With read rights on both the page tab and the submenu the
                                    // dialog opens on the PAGE tab; otherwise a briefing or
                                    // planning tab right together with the submenu right opens it
                                    // with no preset tab, and with neither the user gets the
                                    // no-rights message.
                                    openPlanningNBriefing("PAGE");
                                } else if (((null != PriintSuite.getSubMenuRights().get(
                                        "Tab_Planning_Briefing_Briefing")
                                        && 1 == PriintSuite.getSubMenuRights().get(
                                        "Tab_Planning_Briefing_Briefing").getRead()) || (null != PriintSuite
                                        .getSubMenuRights().get("Tab_Planning_Briefing_Planning")
                                && 1 == PriintSuite.getSubMenuRights().get(
                                "Tab_Planning_Briefing_Planning").getRead()))
                                        && null != PriintSuite.getSubMenuRights().get(
                                        "Submenu_Planning_Briefing")
                                        && 1 == PriintSuite.getSubMenuRights().get(
                                        "Submenu_Planning_Briefing").getRead()) {

                                    openPlanningNBriefing("");
                                } else {
                                    PriintSuiteUtils.showInfoMessage("",
                                            constants.noAccesRightsForPNBorAnyTab());
                                }
                            }
                        } else {
                            openWhiteboard(model);
                        }
                    }
                });
    }

    /**
     * Opens the editor for a document or spread that exists, or is a link, and has metadata;
     * otherwise it shows a message naming the item. Publications fall through both branches and
     * nothing happens.
     */
    private void openWhiteboard(PubTreeGridItemModel model) {
        if ("document".equals(model.getNodeType())) {
            // if document doesn't exist, error dialog
            if (!model.getExist() && (model.getExist() || !model.isForLink())) {
                PriintSuiteUtils.showInfoMessage("",
                        constants.documentNotExist().replace("<documentName>", model.getName()));
            } else {
                if (model.hasMetaData()) {
                    openSpreadEditor4Documents(model);
                } else {
                    PriintSuiteUtils.showInfoMessage("",
                            constants.documentHasNoMetadata().replace("<documentName>",
                                    model.getName()));
                }
            }

        } else if (!"publication".equals(model.getNodeType())) {

            // if spread doesn't exist, error dialog
            if (!model.getExist() && (model.getExist() || !model.isForLink())) {
                PriintSuiteUtils.showInfoMessage("", constants.spreadNotExist().replace("<spread_name>",
                        model.getName()));
            } else {
                // The editor receives a fresh model whose id is the spread's sort value rather
                // than its tree id; the parent id, publication id, description, size and page
                // values are copied across.
                PubTreeGridItemModel model1 = new PubTreeGridItemModel();
                model1.setId(model.getSort().toString());
                model1.setParentID(model.getParentID());
                model1.setPublicationId(model.getPublicationId());
                model1.setDescription(model.getDescription());
                model1.setWmm(model.getWmm());
                model1.setHmm(model.getHmm());
                model1.setFirstPageSeq(model.getFirstPageSeq());
                model1.setPages(model.getPages());

                if (model.hasMetaData()) {
                    openSpreadEditor(model1);
                } else {
                    PriintSuiteUtils.showInfoMessage("",
                            constants.spreadhasNoMetadata().replace("<documentName>",
                                    model1.getName()));
                }
            }
        }
    }

    /**
     * Builds the proxy behind the tree loader. Each load counts in waitIndex and masks the panel,
     * then takes one of three paths: a recursive open first fetches the parent publication ids of
     * objectId into pubIds, an alt-key unfold first fetches the ids to unfold, and otherwise the
     * list request goes out directly. Every path that sends a request ends in getPublicationList
     * with the same search arguments, feeding the loader's callback.
     */
    private RpcProxy<List<PubTreeGridItemModel>> createStandardProxy() {
        //Proxy for Tree
        return new RpcProxy<List<PubTreeGridItemModel>>() {
            protected void load(Object loadConfig,
                                AsyncCallback<List<PubTreeGridItemModel>> callback) {
                // loadConfig is null for a root-level load and the parent model for loadChildren.
                Log.info(null != loadConfig ? "id=" + ((PubTreeGridItemModel) loadConfig).getId() : "null");
                // Paired with unmaskComponent in the loader's listeners and walks; the mask stays
                // until the count drops back to zero.
                waitIndex++;
                // mask the root panel
                mask(PriintSuiteUtils.getMask());

                statusFilter = "";
                // Only the first load of a recursive open takes this path: once pubIds is set, the
                // loads caused by its expansions go straight to the list request below.
                if (openRecursive && null == pubIds) {
                    PriintPublication.publicationService.getParentPublicationList(
                            PriintPublication.getSessionID(), parameters.get("objectType"),
                            parameters.get("objectId"), new AsyncCallback<List<String>>() {

                                public void onFailure(Throwable error) {
                                    PriintSuiteUtils.invocationErrorHandling(error);
                                    callback.onFailure(error);
                                }

                                public void onSuccess(List<String> ids) {
                                    // Stored before the list request so that the Load listener can
                                    // start expanding these ids as soon as the root level has
                                    // arrived.
                                    pubIds = ids;
                                    Log.info("PARENT PUBS LOADED:" + (null != pubIds ? pubIds
                                            .size() : "empty"));
                                    PriintPublication.publicationService
                                            .getPublicationList(PriintPublication.getSessionID(),
                                                    (PubTreeGridItemModel) loadConfig,
                                                    isFindStatement,
                                                    findStatementID,
                                                    search1.getValue() != null ? search1
                                                            .getValue() : "", search2.getValue() != null ? search2
                                                    .getValue() : "", search3.getValue() != null ? search3
                                                    .getValue() : "", search4.getValue() != null ? search4
                                                    .getValue() : "", filterPubValue, openRecursive,
                                                    prepareRecursiveFilter(),
                                                    PriintSuiteUtils.<PubTreeGridItemModel>getAsyncList(callback));
                                }
                            });
                } else {
                    // Starts an unfold only when alt was held, no unfold or recursive walk is
                    // running and a node, not the root level, is being loaded.
                    if (isAltKey && !isunFold && pubIds == null && null != loadConfig && !lastid.equals(((PubTreeGridItemModel) loadConfig).getId()))//start unfolding
                    {
                        // Set before the service call so that the loads caused by the coming
                        // expansions take the next branch instead of starting another unfold.
                        isunFold = true;
                        PriintPublication.publicationService.getPublicationListForFold(
                                PriintPublication.getSessionID(),
                                ((PubTreeGridItemModel) loadConfig).getId(),
                                new AsyncCallback<List<String>>() {

                                    public void onFailure(Throwable error) {
                                        isunFold = false;
                                        PriintSuiteUtils.invocationErrorHandling(error);
                                        callback.onFailure(error);
                                    }

                                    public void onSuccess(List<String> ids) {
                                        pubIds = ids;
                                        Log.info("PARENT PUBS LOADED:unfold" + (null != pubIds ? pubIds
                                                .size() : "empty") + "|" + ((PubTreeGridItemModel) loadConfig).getId());
                                        PriintPublication.publicationService
                                                .getPublicationList(PriintPublication.getSessionID(),
                                                        (PubTreeGridItemModel) loadConfig,
                                                        isFindStatement,
                                                        findStatementID,
                                                        search1.getValue() != null ? search1
                                                                .getValue() : "", search2.getValue() != null ? search2
                                                        .getValue() : "", search3.getValue() != null ? search3
                                                        .getValue() : "", search4.getValue() != null ? search4
                                                        .getValue() : "", filterPubValue, openRecursive,
                                                        prepareRecursiveFilter(),
                                                        PriintSuiteUtils.<PubTreeGridItemModel>getAsyncList(callback));
                                    }
                                });
                    } else if (isunFold && null != loadConfig && !lastid.equals(((PubTreeGridItemModel) loadConfig).getId())) {
                        // During an unfold, each node expanded by expandNodeElement2 loads its
                        // children through this plain request.
                        Log.info("isunFold" + (null != pubIds ? pubIds.size() : "empty") + "|" + ((PubTreeGridItemModel) loadConfig).getId());
                        PriintPublication.publicationService.getPublicationList(
                                PriintPublication.getSessionID(),
                                (PubTreeGridItemModel) loadConfig, isFindStatement, findStatementID,
                                search1.getValue() != null ? search1.getValue() : "",
                                search2.getValue() != null ? search2.getValue() : "",
                                search3.getValue() != null ? search3.getValue() : "",
                                search4.getValue() != null ? search4.getValue() : "",
                                filterPubValue, openRecursive, prepareRecursiveFilter(),
                                PriintSuiteUtils.<PubTreeGridItemModel>getAsyncList(callback));
                    } else if (!isunFold) {
                        // The ordinary load, used whenever no unfold is running.
                        PriintPublication.publicationService.getPublicationList(
                                PriintPublication.getSessionID(),
                                (PubTreeGridItemModel) loadConfig, isFindStatement, findStatementID,
                                search1.getValue() != null ? search1.getValue() : "",
                                search2.getValue() != null ? search2.getValue() : "",
                                search3.getValue() != null ? search3.getValue() : "",
                                search4.getValue() != null ? search4.getValue() : "",
                                filterPubValue, openRecursive, prepareRecursiveFilter(),
                                PriintSuiteUtils.<PubTreeGridItemModel>getAsyncList(callback));
                    }
                }

            }
        };
    }

    /**
     * @return a set of all ids included in recursive loading to selected page and any parent
     */
    private Set<String> prepareRecursiveFilter() {
        // Example: with openRecursive true, pubIds [a, b] and objectId d the filter is {a, b, d};
        // with openRecursive false the set is empty whatever pubIds holds.
        Set<String> filter = new HashSet<String>();
        if (openRecursive) {
            if (null != pubIds && !pubIds.isEmpty()) {
                for (String id : pubIds) {
                    filter.add(id);
                }
            }
            if (null != parameters && parameters.containsKey("objectId")) {
                filter.add(parameters.get("objectId"));
            }
        }
        return filter;
    }

    /**
     * Copies the find statement from the panel statement combo, then builds a tree loader on a
     * fresh proxy, with listeners that release the mask on failure and hand each finished load to
     * the recursive open, the unfold walk or unmaskComponent. The new loader is also stored in the
     * loader field.
     */
    private TreeLoader<PubTreeGridItemModel> getLoader() {
        // The find statement id and flag are copied from the panel statement combo when a loader
        // is built and when the search button is pressed. If the combo or those values are null,
        // the earlier values are kept, which start as 150 and false.
        if (null != comboPanelStatement && null != comboPanelStatement.getValue()
                && null != comboPanelStatement.getValue().getFindStatementId()) {
            findStatementID = comboPanelStatement.getValue().getFindStatementId();
        }


        if (null != comboPanelStatement && null != comboPanelStatement.getValue()
                && null != comboPanelStatement.getValue().isFindStatement()) {
            isFindStatement = comboPanelStatement.getValue().isFindStatement();
        }

        final RpcProxy<List<PubTreeGridItemModel>> proxy = createStandardProxy();

        loader = new BaseTreeLoader<PubTreeGridItemModel>(proxy) {
            @Override
            public boolean hasChildren(PubTreeGridItemModel parent) {
                // Spread nodes are leaves; every other node is treated as having children until
                // they are loaded, even if it has none.
                if ("spread".equals(parent.getNodeType())) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        // A failed load only releases its share of the mask; a recursive open or unfold in
        // progress keeps its state.
        loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                unmaskComponent();
            }
        });


        loader.addListener(Loader.Load, new LoadListener() {
            @Override
            public void loaderLoad(LoadEvent le) {
                Log.info("Loader.Load:" + isunFold);
                // A recursive open takes priority over an unfold: each finished load advances it
                // by one step, so the mask stays until expandNodeElement ends the walk.
                if (openRecursive) {
                    expandNodeElement();
                } else if (isunFold && null != le.getData()) {
                    //unfold
                    if (le.getData() != null) {
                        expandNodeElement2();
                    } else {
                        lastid = "";
                        waitIndex = 1;
                        isunFold = false;
                        pubIds = null;
                        unmaskComponent();
                    }
                } else {
                    unmaskComponent();
                }
                super.loaderLoad(le);
            }
        });

        return loader;
    }

    /**
     * Id checked before an unfold starts; it is set back to the empty string whenever an unfold
     * ends.
     */
    String lastid = "";

    /**
     * Advances an alt-key unfold by one node: it takes the last id from pubIds and expands that
     * node, whose load comes back here through the Load listener. When pubIds is empty the unfold
     * ends, resetting the shared state and the alt flag and releasing the mask.
     */
    private void expandNodeElement2() {

        // Deferred, so the next expansion starts only after the loader has finished handling the
        // current load event.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
            public void execute() {

                Log.info("scheduler exec");
                // waitIndex is set to 1 so that the unmaskComponent call right after brings it to
                // 0 and removes the mask, whatever the count reached during the walk.
                if (pubIds.isEmpty()) {
                    lastid = "";
                    waitIndex = 1;
                    isunFold = false;
                    pubIds = null;
                    isAltKey = false;
                    unmaskComponent();
                } else {

                    // Entries are consumed from the end; an id whose node is not in the store is
                    // dropped with only a log line.
                    PubTreeGridItemModel model = treegrid.getTreeStore().findModel("id", pubIds.get(pubIds.size() - 1));

                    pubIds.remove(pubIds.size() - 1);
                    if (null != model) {
                        treegrid.setExpanded(model, true, false);
                    } else {
                        Log.info("model is NULL but why??");
                    }
                }
            }
        });

    }

    /**
     * Called by the Load listener for every finished load of a recursive open, so expansion and
     * loading alternate until pubIds is empty; for pubIds [p1, p2] the root load leads to
     * expanding p2, its load to expanding p1, and the load of p1 to selecting the target.
     */
    private void expandNodeElement() {
        // after a delay, expand the next pending parent, or select the target element once all parents are open
        if (pubIds.isEmpty()) {
            Timer t = new Timer() {
                @Override
                public void run() {
                    PubTreeGridItemModel model = treegrid.getTreeStore().findModel("id", parameters.get("objectId"));
                    // If the target is not in the store after the walk, nothing is selected, but
                    // the walk state is still cleared.
                    if (null != model) {
                        treegrid.getSelectionModel().select(false, model);
                    }
                    // Set to 1 so that the following unmaskComponent call brings the count to 0
                    // and removes the mask.
                    waitIndex = 1;
                    openRecursive = false;
                    pubIds = null;
                    unmaskComponent();
                }
            };
            t.schedule(1000);
        } else {
            // Unlike the unfold walk, each step here waits a fixed second before expanding.
            Timer ta = new Timer() {
                @Override
                public void run() {
                    PubTreeGridItemModel model = treegrid.getTreeStore().findModel("id", pubIds.get(pubIds.size() - 1));

                    pubIds.remove(pubIds.size() - 1);
                    if (null != model) {
                        treegrid.setExpanded(model, true, false);
                    } else {
                        Log.info("model is NULL but why??");
                    }
                }
            };
            ta.schedule(1000);
        }

    }

	/**
	 * Builds the whole left and center area: the column model, the loader-backed store, the tree
	 * grid with its custom event handling, its selection and expand listeners, the tree panel with
	 * either the find-statement form or the plain toolbar, and the border layout with the
	 * resizable west region and the detail panel.
	 */
	private final void createTreeGrid(boolean addFindStatementPanel) {
		store = new TreeStore<PubTreeGridItemModel>();
		ColumnConfig name = new ColumnConfig("visibleLabel", getColumnName(0, constants.name()), 100);
		name.setRenderer(new TreeGridCellRenderer<PubTreeGridItemModel>());
		name.setSortable(false);
		name.setFixed(false);
		name.setMenuDisabled(true);
		ColumnConfig type = new ColumnConfig("publicationtypelabel", getColumnName(1, constants.type()), 60);
		type.setSortable(false);
		type.setMenuDisabled(true);
		ColumnConfig status = new ColumnConfig("documentStatusName", constants.status(), 60);
		status.setSortable(false);
		status.setMenuDisabled(true);
		ColumnModel cm = null;
		// The id column is only shown when the user may read ids
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
			// The id column is placed second and reuses the type column's color index 1 for its
			// header.
			ColumnConfig idColumn = new ColumnConfig("id", getColumnName(1, constants.id()), 100);
			idColumn.setSortable(false);
			idColumn.setMenuDisabled(true);
			cm = new ColumnModel(Arrays.asList(name, idColumn, type, status));
		} else {
			// Without the id column the name column takes over its 100 pixels, going from 100 to
			// 200.
			name.setWidth(200);
			cm = new ColumnModel(Arrays.asList(name, type, status));
		}
		planningStatement = "";
		planningStatements = "";
		// The loader must exist before the store built on it; this store replaces the one created
		// at the top of the method.
		loader = getLoader();
		store = new TreeStore<PubTreeGridItemModel>(loader) {

		};
		treegrid = new TreeGridCustom<PubTreeGridItemModel>(store, cm, "id") {
	    @Override
	    public void onBrowserEvent(Event be) {
	        // GWT event type bits: 2 is a double click, 128 key down and 512 key up.
	        // preventDefault is applied to every event before the branch.
	        int event = DOM.eventGetType(be);
	        be.preventDefault();
	        // Double clicks and key events are handled here and not passed to the grid; key events
	        // only record whether alt is held.
	        if (event == 2) {
	            PubTreeGridItemModel model = PublicationTreeGrid.this.treegrid.getSelectionModel().getSelectedItem();
	            PublicationTreeGrid.this.onDoubleClick(model);
	        } else if (event == 128 || event == 512) {
	            PublicationTreeGrid.this.isAltKey = be.getAltKey();
	        } else {
	            super.onBrowserEvent(be);
	        }
	    }

	    // Collapsing always goes straight to the grid. An expand with alt held, when no unfold or
	    // recursive walk is running, first asks foldPublicationPreCheck and expands only on its
	    // answer; every other expand, including those issued during an unfold, goes straight
	    // through.
	    @Override
	    public void setExpanded(final PubTreeGridItemModel model, final boolean expand, final boolean deep) {
	        if (!expand) {
	            super.setExpanded(model, expand, deep);
	        } else if (PublicationTreeGrid.this.isAltKey && !PublicationTreeGrid.this.isunFold && PublicationTreeGrid.this.pubIds == null && null != model
	                && !PublicationTreeGrid.this.lastid.equals(model.getId())) {
	            // Ask the server whether unfolding this publication is allowed before expanding
	            PriintPublication.publicationService.foldPublicationPreCheck(PriintPublication.getSessionID(), model.getId(), new AsyncCallback<String>(){

	                @Override
	                public void onFailure(Throwable t) {
	                    PublicationTreeGrid.this.isAltKey = false;
	                    PriintSuiteUtils.invocationErrorHandling(t);
	                }

	                @Override
	                public void onSuccess(String result) {
	                    // The answer is OK, or WARNING;pubs;docs to ask first, or any other text
	                    // with at least four ;-separated parts, whose second to fourth fill the
	                    // publication count, document count and limit of the error message.
	                    if ("OK".equals(result)) {
	                        superExpand(model, expand, deep);
	                    } else if (result.startsWith("WARNING")) {
	                        String[] s = result.split(";");
	                        Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>(){

	                            @Override
	                            public void handleEvent(MessageBoxEvent be) {
	                                // Yes expands, and the resulting load starts the unfold in the
	                                // proxy; no clears the alt flag so the next expand is an
	                                // ordinary one.
	                                if ("yes".equals(be.getButtonClicked().getItemId())) {
	                                    superExpand(model, expand, deep);
	                                } else if ("no".equals(be.getButtonClicked().getItemId())) {
	                                    PublicationTreeGrid.this.isAltKey = false;
	                                }
	                            }
	                        };
	                        String warningMessage = PublicationTreeGrid.this.constants.unfoldWarrning().replace("_pubCount_", s[1]).replace("_docCount_", s[2]);
	                        PriintSuiteUtils.showQuestionDialog(messageBoxListener, warningMessage, PublicationTreeGrid.this.constants.warning());
	                    } else {
	                        String[] s = result.split(";");
	                        String errorMessage = PublicationTreeGrid.this.constants.unfoldError().replace("_pubCount_", s[1]).replace("_docCount_", s[2]).replace("_limit_", s[3]);
	                        PriintSuiteUtils.showErrorDialog(errorMessage, PublicationTreeGrid.this.constants.error());
	                        PublicationTreeGrid.this.isAltKey = false;
	                    }
	                }
	            });
	        } else {
	            super.setExpanded(model, expand, deep);
	        }
	    }

	    // Lets the async callbacks call the grid's own setExpanded, skipping the pre-check in the
	    // override above.
	    final void superExpand(PubTreeGridItemModel model, boolean expand, boolean deep) {
	        super.setExpanded(model, expand, deep);
	    }
		};
		// On each selection change it sets a preview image tooltip on the refresh button, rebuilds
		// the detail panel for the selected node unless reloaded is true, and enables the exec
		// menu only if the whole selection has the write right.
		treegrid.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<PubTreeGridItemModel>() {
			public void selectionChanged(SelectionChangedEvent<PubTreeGridItemModel> se) {
				// Preview tooltip of the selected item on the refresh button
				if (null != treegrid && null != treegrid.getSelectionModel() && null != treegrid.getSelectionModel().getSelectedItem()) {
					String url = "<html><img width=\"100\" height=\"70\" src=\"" + PriintPublication.getModuleUrl()
							+ "CometServer/FileDownload?operationName=getSpreadPreview&spreadID=0&documentID="
							+ treegrid.getSelectionModel().getSelectedItem().getId() + "&sessionID=" + Report.getSessionID()
							+ "&type=db&width=140&height=100&pages=1&withPageTemplate=false&withDlPlanning=false&updatedOn=qqq"
							+ "\"img></html>";
					ToolTipConfig ttc = new ToolTipConfig(url);
					refreshButton.setToolTip(ttc);
				} else {
					refreshButton.setToolTip("bla empty");
				}
				if (!reloaded) {
					PubTreeGridItemModel model = treegrid.getSelectionModel().getSelectedItem();
					// Both are cleared before the rebuild, and only the branch matching the node
					// type sets one again; publicationDetailPanel keeps its last value.
					documentDetailPanel = null;
					spreadDetailPanel = null;
					if (null != model) {
						if (null != detailPanel) {
							detailPanel.setId("detail_panel");
							detailPanel.setBorders(false);
							detailPanel.removeAll();
							statusFilter = "";
							// The node type picks the panel: publication, document, and anything
							// else, which gets the spread panel.
							if ("publication".equals(model.getNodeType())) {
								publicationDetailPanel = new PublicationDetailPanel(model, publicationPanel, statusFilter);
								publicationDetailPanel.setBorders(false);
								detailPanel.add(publicationDetailPanel);
							} else if ("document".equals(model.getNodeType())) {
								// Receives isIndesignMode and dbName as they are at this moment,
								// so a selection made before the onRender callbacks return gets
								// their starting values.
								documentDetailPanel = new DocumentDetailPanel(model, PublicationTreeGrid.this, publicationPanel,
										isIndesignMode, planningStatements, planningStatement, dbName, model.getWorkitemXTodoId());
								documentDetailPanel.setBorders(false);
								detailPanel.add(documentDetailPanel);
								documentDetailPanel.layout(true);
							} else {
								spreadDetailPanel = new SpreadDetailPanel(model, PublicationTreeGrid.this, publicationPanel);
								spreadDetailPanel.setBorders(false);
								detailPanel.add(spreadDetailPanel);
							}
							detailPanel.layout(true);
							// The detail panel is resized after the new child is added, to the
							// wrapper width minus the tree width and the wrapper height minus 15.
							detailPanel.setSize(wrapper.getWidth(true) - treePanelWidth, wrapper.getHeight(true) - 15);
							layout(true);
						}
					} else {
						if (null != detailPanel) {
							detailPanel.setBorders(false);
							detailPanel.removeAll();
							detailPanel.layout(true);
						}
						layout(true);
					}
				}
				execContextMenu.setEnabled(checkSelectionWriteRight());
			}
		});
		treegrid.setIconProvider(new ModelIconProvider<PubTreeGridItemModel>() {
			@Override
			public AbstractImagePrototype getIcon(PubTreeGridItemModel model) {
				return PriintSuiteUtils.getImagePrototype(model);
			}

		});
		// After expanding, select the item that was marked to be selected
		treegrid.addListener(Events.Expand, new Listener<TreeGridEvent<PubTreeGridItemModel>>() {
			@Override
			public void handleEvent(TreeGridEvent<PubTreeGridItemModel> ge) {
				// Runs after every expand while toSelectID is set; reloaded is true during
				// setSelection so that the selection listener does not rebuild the detail panel
				// for this programmatic choice.
				if (!"".equals(toSelectID)) {
					reloaded = true;
					PubTreeGridItemModel pubModel = treegrid.getStore().findModel("id", toSelectID);
					if (null != pubModel) {
						List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
						selection.add(pubModel);
						treegrid.getSelectionModel().setSelection(selection);
					}
					toSelectID = "";
					reloaded = false;
				}
			}

		});
		treegrid.setBorders(true);
		treegrid.setAutoExpandColumn("name");
		treegrid.setTrackMouseOver(false);
		treegrid.setStripeRows(true);
		treegrid.setCaching(false);
		treePanel = new ContentPanel();
		treePanel.setId("treePanel ML");
		// The find panel puts the toolbar inside a 200 pixel high form together with the panel
		// statement combo, its search button and the four search fields; without it the toolbar
		// sits directly on the tree panel.
		if (addFindStatementPanel) {
			Button btnSearch = new Button();
			btnSearch.setWidth(25);
			btnSearch.setToolTip(constants.search());
			btnSearch.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
			btnSearch.addSelectionListener(new SelectionListener<ButtonEvent>() {
				@Override
				public void componentSelected(ButtonEvent ce) {
					if (null != comboPanelStatement.getValue() && null != comboPanelStatement.getValue().getFindStatementId()) {
						findStatementID = comboPanelStatement.getValue().getFindStatementId();
					}
					if (null != comboPanelStatement.getValue() && null != comboPanelStatement.getValue().isFindStatement()) {
						isFindStatement = comboPanelStatement.getValue().isFindStatement();
					}
					// load(null) reloads the root level with the find statement and search texts
					// just read.
					loader.load(null);
				}
			});
			com.extjs.gxt.ui.client.widget.form.FormPanel formPanel = new com.extjs.gxt.ui.client.widget.form.FormPanel();
			formPanel.setTopComponent(toolbar);

			FormData formData = new FormData("100%");
			LayoutContainer main = new LayoutContainer(new ColumnLayout());
			LayoutContainer left = new LayoutContainer();
			left.setStyleAttribute("paddingRight", "0px");
			LayoutContainer right = new LayoutContainer();
			right.setStyleAttribute("paddingLeft", "0px");
			comboPanelStatement.setEmptyText(constants.defaultT());
			RpcProxy<List<PanelStatementModel>> proxyStatement = new RpcProxy<List<PanelStatementModel>>() {

				@Override
				protected void load(Object loadConfig, AsyncCallback<List<PanelStatementModel>> callback) {
					// The statement list is requested with 150, the same number findStatementID
					// starts with.
					PriintPublication.publicationService.getListOfPanelStatement(PriintPublication.getSessionID(), 150,
							PriintSuiteUtils.getAsyncList(callback));

				}
			};
			ListLoader<ListLoadResult<PanelStatementModel>> loaderPanelStatement = new BaseListLoader<ListLoadResult<PanelStatementModel>>(
					proxyStatement);
			ListStore<PanelStatementModel> storePanelStatement = new ListStore<PanelStatementModel>(loaderPanelStatement);
			comboPanelStatement.setStore(storePanelStatement);
			comboPanelStatement.setWidth(350);
			comboPanelStatement.setDisplayField("name");
			comboPanelStatement.setTypeAhead(true);
			comboPanelStatement.setTriggerAction(ComboBox.TriggerAction.ALL);
			left.setStyleName("publication-tree-grid-panel");
			left.add(comboPanelStatement, formData);
			right.add(btnSearch, formData);
			main.add(left, new ColumnData(.9));
			main.add(right, new ColumnData(.1));

			search1.setFieldLabel(constants.search() + " 1");
			search2.setFieldLabel(constants.search() + " 2");
			search3.setFieldLabel(constants.search() + " 3");
			search4.setFieldLabel(constants.search() + " 4");

			formPanel.setHeaderVisible(false);
			formPanel.setLabelAlign(com.extjs.gxt.ui.client.widget.form.FormPanel.LabelAlign.LEFT);
			formPanel.setPadding(10);
			formPanel.setBodyBorder(false);
			formPanel.setBorders(false);
			formPanel.setHeight(200);
			formPanel.add(main);
			formPanel.add(search1, new FormData("95%"));
			formPanel.add(search2, new FormData("95%"));
			formPanel.add(search3, new FormData("95%"));
			formPanel.add(search4, new FormData("95%"));
			formPanel.setLabelAlign(com.extjs.gxt.ui.client.widget.form.FormPanel.LabelAlign.LEFT);
			treePanel.add(formPanel);
		} else {
			treePanel.setTopComponent(toolbar);
			toolbar.layout();
		}

		treePanel.setLayout(new FormLayout());
		treePanel.setHeaderVisible(false);
		treePanel.add(treegrid);
		treegrid.getTreeView().setForceFit(true);
		layout(true);

		detailPanel = new ContentPanel();
		detailPanel.setId("detailPanel");
		detailPanel.setLayout(new BorderLayout());

		BorderLayout borderLayout = new BorderLayout();
		setLayout(borderLayout);
		setStyleAttribute("padding", "0px");
		final ContentPanel west = new ContentPanel();
		west.setId("west");
		west.setSize(treePanelWidth, wrapper.getHeight(true));
		west.setHeaderVisible(false);
		west.setWindowResizeDelay(10);
		// The west region starts 420 wide, can be dragged between 2 and 1500 pixels and collapsed;
		// its resize listener keeps treePanelWidth in step.
		final BorderLayoutData westData = new BorderLayoutData(Style.LayoutRegion.WEST, 420);
		westData.setSplit(true);
		westData.setMaxSize(1500);
		westData.setMinSize(2);
		westData.setCollapsible(true);
		westData.setMargins(new Margins(0, 5, 0, 0));
		// Resize the tree and detail areas when the west region changes width
		west.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// A collapsed west region reports width 0; that case is only logged, so
				// treePanelWidth keeps its last value and the detail panel is not stretched over
				// the whole wrapper.
				if (0 != west.getWidth()) {
					treePanelWidth = west.getWidth();
					treePanel.setSize(treePanelWidth, wrapper.getHeight(true) - 38);
					treegrid.setSize(treePanelWidth, wrapper.getHeight(true) - 63);
					if (null != spreadDetailPanel) {
					}
					if (null != publicationDetailPanel) {
						publicationDetailPanel.setTreeWidth(west.getWidth());
					}
					if (null != documentDetailPanel) {
						documentDetailPanel.setTreeWidth(west.getWidth());
					}

					treePanel.setSize(treePanelWidth, wrapper.getHeight(true) - 38);
					treegrid.setSize(treePanelWidth, wrapper.getHeight(true) - 63);
					detailPanel.setSize(wrapper.getWidth(true) - treePanelWidth, wrapper.getHeight(true) - 15);
					List<Component> children = detailPanel.getItems();
					if (null != children && !children.isEmpty()) {
						for (Component child : children) {
							if (null != child) {
								child.setSize(wrapper.getWidth(true) - treePanelWidth + "", wrapper.getHeight(true) - 15 + "");
							}
						}
					}
					// The filler between the search button and the exec icon follows the region's
					// width, for example 160 pixels at a width of 420.
					lca.setWidth(treePanelWidth - 260);
					toolbar.layout();
				} else {
					Log.info("TreegridResizeb: west size=0");
				}

			}
		});
		final BorderLayoutData centerData = new BorderLayoutData(Style.LayoutRegion.CENTER);
		centerData.setMargins(new Margins(0));
		west.add(treePanel);
		add(west, westData);
		add(detailPanel, centerData);
		west.layout(false);
		treePanel.layout(true);
		detailPanel.layout();
		layout(true);
	}

	/**
	 * Adds child under parent, or at the root level when parent is null, and then expands the
	 * parent or the new root node; the expand goes through the overridden setExpanded.
	 */
	public void addItem(PubTreeGridItemModel parent, PubTreeGridItemModel child) {
		if (parent != null) {
			treegrid.getTreeStore().add(parent, child, false);
			treegrid.setExpanded(parent, true);
		} else {
			treegrid.getTreeStore().add(child, false);
			treegrid.setExpanded(child, true);
		}
	}

	/**
	 * Returns the primary selected item, or null when nothing is selected.
	 */
	public PubTreeGridItemModel getSelectedItem() {
		TreeGridSelectionModel<PubTreeGridItemModel> sm = (TreeGridSelectionModel<PubTreeGridItemModel>) treegrid.getSelectionModel();
		return sm.getSelectedItem();
	}

	/**
	 * Creates every context menu item once, then registers a ContextMenu listener that empties the
	 * menu and re-adds the items allowed for the current selection at each right click. Extension
	 * items from the report configuration are built first and sorted into the per-type lists that
	 * close each menu.
	 */
	private void createContexMenu() {

		if (null != Report.getPublicationTreeContextExt() && !Report.getPublicationTreeContextExt().isEmpty()) {
			// Kept in a local so the anonymous listeners can hand this grid to each DynamicDialog.
			final PublicationTreeGrid pG = this;
			for (final ContextMenuItemModel ctxMenuItem : Report.getPublicationTreeContextExt()) {

				if (null != ctxMenuItem) {
					MenuItem menuItem = new MenuItem();
					menuItem.setText(ctxMenuItem.getTranslation());
					if(null != ctxMenuItem.getIcon() && !ctxMenuItem.getIcon().isEmpty()){
						menuItem.setIcon(IconHelper.create(ctxMenuItem.getIcon(), 16, 16));
					}
					menuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
						@Override
						public void componentSelected(final MenuEvent ce) {
							final List<PubTreeGridItemModel> selectedItems = treegrid.getSelectionModel().getSelectedItems();
							if (null != selectedItems) {
								final DynamicDialog dialog = new DynamicDialog(selectedItems, pG, ctxMenuItem.getPluginName(), ctxMenuItem.getTranslation());

								// polls until the dialog has finished its initialization
								Timer t = new Timer() {	
									// Reschedules itself every 500 ms; once the dialog is ready,
									// one with GUI parameters is shown and one without runs its
									// action directly.
									public void run() {
										if(null != dialog && dialog.isInitialized()) {
											cancel();

											if(dialog.hasGUIParametes()) {
												dialog.show();
											} else {
												dialog.execAction();
											}
										} else {
											schedule(500);
										}
									}
								};
								t.schedule(500);
							}
						}
					});
					// An item joins a type's single list for each matching range and that type's
					// multi list only when the range allows several items; range values are
					// compared ignoring case.
					for (final RangeModel rangeModel : ctxMenuItem.getRanges()) {

						if(rangeModel.getValue().equalsIgnoreCase("publication")) {
							pubSingleMenuItems.add(menuItem);
							if(rangeModel.isMulti()) {
								pubMultiMenuItems.add(menuItem);
							}
						}


						if(rangeModel.getValue().equalsIgnoreCase("document")) {
							docSingleMenuItems.add(menuItem);
							if(rangeModel.isMulti()) {
								docmultiMenuItems.add(menuItem);
							}
						}


						if(rangeModel.getValue().equalsIgnoreCase("spread")) {
							spreadSingleMenuItems.add(menuItem);
							if(rangeModel.isMulti()) {
								spreadMultiMenuItems.add(menuItem);
							}
						}
					}
				}
			}
		}

		contextMenuPublication = new Menu();

		MenuItem massiveParamChangeForDocument = new MenuItem();
		massiveParamChangeForDocument.setText(constants.paramForDocChange());
		massiveParamChangeForDocument.setIcon(PriintSuiteUtils.getToolbarIcon("importset_small.png"));
		massiveParamChangeForDocument.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedList = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selectedList) {
					// The last argument picks the variant: true for the document parameter change,
					// false for the publication one.
					AppView.setMassiveDialog(new MassiveChangeParamDialog(	selectedList,
							getWrapper(), PriintSuite.getLang(),
							true));
					AppView.getMassiveDialog().show();
				}
			}
		});

		MenuItem massiveParamChangeForPublication = new MenuItem();
		massiveParamChangeForPublication.setText(constants.paramForPubChange());
		massiveParamChangeForPublication.setIcon(PriintSuiteUtils.getToolbarIcon("importset_small.png"));
		massiveParamChangeForPublication.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedList = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selectedList) {
					AppView.setMassiveDialog(new MassiveChangeParamDialog(	selectedList,
							getWrapper(), PriintSuite.getLang(),
							false));
					AppView.getMassiveDialog().show();
				}
			}
		});

		MenuItem planning = new MenuItem();
		planning.setText(constants.planning());
		planning.setIcon(PriintSuiteUtils.getToolbarIcon("importset_small.png"));
		planning.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				// Opens with no preset tab, unlike the double-click path, which may preset PAGE.
				openPlanningNBriefing("");
			}
		});

		MenuItem downloadFile = new MenuItem();
		downloadFile.setText(constants.downloadFile());
		downloadFile.setIcon(PriintSuiteUtils.getToolbarIcon("download_small_on.png"));
		downloadFile.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel()
						.getSelectedItem();
				if (selectedItem != null) {
					final DocumentDownloadDialog dialog = new DocumentDownloadDialog(	PublicationTreeGrid.this,
							selectedItem);
					dialog.show();
				}

			}
		});

		MenuItem uploadFile = new MenuItem();
		uploadFile.setText(constants.uploadDocumentCtxMn());
		uploadFile
		.setIcon(PriintSuiteUtils.getToolbarIcon("upload_small.png"));
		uploadFile.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel()
						.getSelectedItem();
				if (null != selectedItem) {

					final UploadDocumentDialog dialog = new UploadDocumentDialog(
							selectedItem, PublicationTreeGrid.this);
					dialog.show();
				}

			}
		});

		MenuItem reloadNode = new MenuItem();
		reloadNode.setText(constants.reload());
		reloadNode.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel()
						.getSelectedItem();
				if (null != selectedItem) {
					final PubTreeGridItemModel pubTreeGridItemModel = getSelectedItem();
					loader.loadChildren(pubTreeGridItemModel);
					treegrid.getTreeView().layout();
					treegrid.getView().layout();
				}
			}
		});

		MenuItem insertPublication = new MenuItem();

		insertPublication.setText(constants.new_() + " " + constants.publication());
		insertPublication
		.setIcon(PriintSuiteUtils.getToolbarIcon("link.png"));
		insertPublication
				.addSelectionListener(new SelectionListener<MenuEvent>() {

					@Override
					public void componentSelected(final MenuEvent componentEvent) {
						final PubTreeGridItemModel selectedItem = treegrid
								.getSelectionModel().getSelectedItem();
						if (null != selectedItem) {
							// Passes the same -1 and empty first arguments as the toolbar's new
							// publication button, but with the selected node instead of null as
							// the third.
							final PublicationDialog pubDlg = new PublicationDialog(
									"-1", "", selectedItem,
									PublicationTreeGrid.this);
							pubDlg.setVisible(true);
						}
					}
				});
		// Added here and again by the listener; every right click starts with removeAll, so these
		// early adds only matter before the first rebuild.
		contextMenuPublication.add(insertPublication);

		MenuItem insertDocument = new MenuItem();
		insertDocument.setText(constants.createDocumentCtxMn());
		insertDocument
		.setIcon(PriintSuiteUtils.getToolbarIcon("newdocument_small.png"));
		insertDocument.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel()
						.getSelectedItem();
				if (null != selectedItem) {
					final CreateDocumentDialog dialog = new CreateDocumentDialog(
							selectedItem, PublicationTreeGrid.this);
					dialog.show();
				}

			}
		});

		MenuItem insertSpread = new MenuItem();
		insertSpread.setText(constants.addSpread());
		insertSpread
		.setIcon(PriintSuiteUtils.getToolbarIcon("newSpread_small.png"));
		insertSpread.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel()
						.getSelectedItem();
				// Spreads can only be added from a document or a spread; the server pre-check with
				// true must approve the node before the dialog opens, and a failed call gives the
				// same message as a refusal.
				if (null != selectedItem
						&& ("document".equals(selectedItem.getNodeType()) || "spread"
								.equals(selectedItem.getNodeType()))) {

					PriintPublication.publicationService.preCheckTreeElement(PriintPublication
							.getSessionID(), selectedItem.getId(), Boolean
							.valueOf(true), new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(final Throwable arg0) {
									PriintSuiteUtils
									.showInfoMessage(
											"",
											constants
											.cannotInsertSpreadMessage());
								}

								@Override
								public void onSuccess(final Boolean arg0) {
									if (arg0) {
										final AddSpreadDialog dialog = new AddSpreadDialog(
												PublicationTreeGrid.this,
												selectedItem);
										dialog.show();
									} else {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.cannotInsertSpreadMessage());
									}
								}
							});

				}
			}
		});
		contextMenuPublication.add(insertSpread);

		final MenuItem closeDocument = new MenuItem();
		closeDocument.setText(constants.documentClose());
		closeDocument
		.setIcon(PriintSuiteUtils.getToolbarIcon("doc_close_small_on.png"));
		closeDocument.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel()
						.getSelectedItem();
				if (null != selectedItem) {
					// Users with the DOCUMENT_CLOSE read right only need
					// preCheckDocumentCloseOpenOn to pass; others must also pass
					// preCheckDocumentCloseOpenBy before documentClose runs. A false first check
					// shows the documentIsOpenByindesignDesktop message and a false second check
					// the documentIsOpenByOtherUSer message.
					if ((null != PriintSuite.getSubMenuRights()
							.get("DOCUMENT_CLOSE"))
							&& (1 == PriintSuite.getSubMenuRights()
									.get("DOCUMENT_CLOSE").getRead()
									.intValue())) {

						PriintPublication.publicationService
						.preCheckDocumentCloseOpenOn(
								PriintPublication.getSessionID(),
								selectedItem.getId(),
								new AsyncCallback<Boolean>() {

									@Override
									public void onFailure(
											final Throwable arg0) {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.errorClosingDocumentMessage()
												.replace(
														"<documentName>",
														selectedItem
														.getVisibleLabel()));
									}

									@Override
									public void onSuccess(final Boolean arg0) {
										if (arg0) {

											PriintPublication.publicationService
											.documentClose(
													PriintPublication
													.getSessionID(),
													selectedItem,
													new AsyncCallback<Boolean>() {

														@Override
														public void onFailure(
																final Throwable caught) {
															PriintSuiteUtils
															.showInfoMessage(
																	"",
																	constants
																	.errorClosingDocumentMessage()
																	.replace(
																			"<documentName>",
																			selectedItem
																			.getVisibleLabel()));
														}

														@Override
														public void onSuccess(
																final Boolean result) {
															PriintSuiteUtils
															.showInfoMessage(
																	"",
																	constants
																	.succesClosingDocument()
																	.replace(
																			"<documentName>",
																			selectedItem
																			.getVisibleLabel()));
														}
													});
										} else {
											PriintSuiteUtils
											.showInfoMessage(
													"",
													constants
													.documentIsOpenByindesignDesktop());
										}
									}
								});
					} else {
						PriintPublication.publicationService
						.preCheckDocumentCloseOpenOn(
								PriintPublication.getSessionID(),
								selectedItem.getId(),
								new AsyncCallback<Boolean>() {

									@Override
									public void onFailure(
											final Throwable arg0) {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.errorClosingDocumentMessage()
												.replace(
														"<documentName>",
														selectedItem
														.getVisibleLabel()));
									}

									@Override
									public void onSuccess(final Boolean arg0) {
										if (arg0) {

											PriintPublication.publicationService
											.preCheckDocumentCloseOpenBy(
													PriintPublication
													.getSessionID(),
													selectedItem
													.getId(),
													new AsyncCallback<Boolean>() {

														@Override
														public void onFailure(
																final Throwable arg0) {
															PriintSuiteUtils
															.showInfoMessage(
																	"",
																	constants
																	.errorClosingDocumentMessage()
																	.replace(
																			"<documentName>",
																			selectedItem
																			.getVisibleLabel()));
														}

														@Override
														public void onSuccess(
																final Boolean arg0) {
															if (arg0) {

																PriintPublication.publicationService
																.documentClose(
																		PriintPublication
																		.getSessionID(),
																		selectedItem,
																		new AsyncCallback<Boolean>() {

																			@Override
																			public void onFailure(
																					final Throwable caught) {
																				PriintSuiteUtils
																				.showInfoMessage(
																						"",
																						constants
																						.errorClosingDocumentMessage()
																						.replace(
																								"<documentName>",
																								selectedItem
																								.getVisibleLabel()));
																			}

																			@Override
																			public void onSuccess(
																					final Boolean result) {
																				PriintSuiteUtils
																				.showInfoMessage(
																						"",
																						constants
																						.succesClosingDocument()
																						.replace(
																								"<documentName>",
																								selectedItem
																								.getVisibleLabel()));
																			}
																		});
															} else {
																PriintSuiteUtils
																.showInfoMessage(
																		"",
																		constants
																		.documentIsOpenByOtherUSer());
															}
														}
													});
										} else {
											PriintSuiteUtils
											.showInfoMessage(
													"",
													constants
													.documentIsOpenByindesignDesktop());

										}
									}
								});
					}

				}

			}
		});

		MenuItem remove = new MenuItem();
		remove.setText(constants.delete());
		remove
		.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));

		remove.setToolTip(constants.delete());
		remove.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedList = treegrid.getSelectionModel().getSelectedItems();
				if (null != selectedList && !selectedList.isEmpty()) {
					// The server pre-check with false must approve every selected element before
					// the user is asked; the elements are only marked as deleted, and only after
					// the yes answer.
					PriintPublication.publicationService.preCheckTreeElements(
							PriintPublication.getSessionID(), selectedList,
							false, new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(final Throwable arg0) {
									PriintSuiteUtils.invocationErrorHandling(arg0);
								}

								@Override
								public void onSuccess(final Boolean arg0) {
									if (arg0) {
										showQuestionAndDelete(selectedList);
									} else {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.cannotDeleteDocMessage());
									}
								}

								private void showQuestionAndDelete(final List<PubTreeGridItemModel> selectedList) {
									Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
										@Override
										public void handleEvent(
												final MessageBoxEvent event) {
											if ("yes".equals(event
													.getButtonClicked()
													.getItemId())) {
												PriintPublication.publicationService
												.markDeleteTreeElements( PriintPublication.getSessionID(), selectedList,
														new AsyncCallback<String>() {

													@Override
													public void onFailure(final Throwable caught) {
														PriintSuiteUtils
														.showInfoMessage(
																"",
																constants
																.errorDeleting());
													}

													@Override
													public void onSuccess(final String result) {
														for (int index = 0; index < selectedList
																.size(); index++) {
															final PubTreeGridItemModel selectedItem = selectedList
																	.get(index);
															if (null != selectedItem) {
																treegrid.getTreeStore()
																.remove(selectedItem);
																// The planning panel event is sent once per removed
																// item, so deleting three items sends it three
																// times.
																AppView.sendEvent("AddRootPublicationEvent;;content=dynamic;modelname="
																		+ Report.getEntityModelIdentifier()
																		+ ";sessionid="
																		+ Report.getSessionID() + ";configname=panels/Planning.xml");
															}
														}
													}
												});
											}
										}
									};
									PriintSuiteUtils
									.showDeleteQuestionDialog(
											messageBoxListener,
											constants
											.removeQuestion() + "");
								}
							});
				}
			}
		});

		MenuItem syncro = new MenuItem();
		syncro.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		syncro.setText(constants.synchronize());
		syncro.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel().getSelectedItem();

				// The name is read before the call so that both callbacks can name the document.
				final String docName = null != selectedItem ? selectedItem.getVisibleLabel() : null;

				if (null != selectedItem) {
					boxSynchonizeOperationInProgress.show();

					PriintPublication.publicationService.registerInDB(PriintPublication
							.getSessionID(), selectedItem.getId(), selectedItem
							.getPublicationId(), "", "", selectedItem
							.getMasterDocumentFilePath(), selectedItem
							.getMasterDocumentFileName(), selectedItem
							.getId(), new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(final Throwable caught) {
									boxSynchonizeOperationInProgress.close();
									PriintSuiteUtils
									.showInfoMessage(
											"",
											constants
											.cannotSynchronizeDocumentMessage()
											.replace(
													"<documentName>",
													docName));
								}

								@Override
								public void onSuccess(final Boolean result) {
									if (result) {
										boxSynchonizeOperationInProgress.close();
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.synchronizeDocumentSuccesMessage()
												.replace(
														"<documentName>",
														docName));

										final PubTreeGridItemModel pubTreeGridItemModel = getSelectedItem();

										// After a successful sync, the parent publication, found
										// by id among the store's models, has its children
										// reloaded; the selection is read again at this point, not
										// taken from the item captured above.
										String parentNodeID = pubTreeGridItemModel.getPublicationId();
										final PubTreeGridItemModel pubParent = getParentForDocument(parentNodeID);
										loader.loadChildren(pubParent);
										treegrid.getTreeView().layout();
										treegrid.getView().layout();

									} else {
										boxSynchonizeOperationInProgress.close();
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.cannotSynchronizeDocumentMessage()
												.replace(
														"<documentName>",
														docName));
									}
								}
							});

				}
			}
		});

		MenuItem sendLink = new MenuItem();
		sendLink.setText(constants.sendLink());
		sendLink
		.setIcon(PriintSuiteUtils.getToolbarIcon("send_link_small.png"));
		sendLink.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				List<PubTreeGridItemModel> selection = treegrid.getSelectionModel().getSelectedItems();
				if (null != selection && !selection.isEmpty()) {
					SendLinkDialog sendDialog = new SendLinkDialog(selection, isIndesignMode,
							planningStatements, planningStatement, dbName);
					sendDialog.show();
				}
			}
		});

		final MenuItem changeStatus = new MenuItem();
		changeStatus.setText(constants.changeStatus());
		changeStatus.setIcon(PriintSuiteUtils.getToolbarIcon("change_status.png"));
		changeStatus.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				List<PubTreeGridItemModel> selection = treegrid
						.getSelectionModel().getSelectedItems();
				// Only a single selected item can change status; the user's active task for that
				// object decides which dialog opens, a null task gives the no-open-task message,
				// and a task without a workitem id does nothing.
				if (null != selection && !selection.isEmpty() && 1 == selection.size()) {

					final PubTreeGridItemModel treeModel = selection.get(0);
					Report.wfService.getActiveTaskForPersonByObjectId(
							Report.getSessionID(),
							treeModel.getId(), Report.getUserId(),
							new AsyncCallback<TaskModel>() {
								@Override
								public void onFailure(final Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(final TaskModel taksModel) {
									if(taksModel != null){
										if (taksModel.getWorkItemXtodoID() != null) {

											NewChangeTodoDialog changeTodoDialog = null;
											// Publication tasks use the publication detail grid
											// and other tasks the document detail grid when those
											// panels and grids exist; otherwise the dialog is
											// built without a grid.
											if (taksModel.getObjectType() != null
													&& taksModel
															.getObjectType()
															.equals("publication")) {
												if(publicationDetailPanel != null && publicationDetailPanel.getPublicationDetailGrid() != null)
													changeTodoDialog = new NewChangeTodoDialog(publicationDetailPanel.getPublicationDetailGrid(), PublicationTreeGrid.this, treeModel, taksModel);
												else
													changeTodoDialog = new NewChangeTodoDialog(PublicationTreeGrid.this, treeModel, taksModel);
												changeTodoDialog.show();
											} else {
												if(documentDetailPanel != null && documentDetailPanel.getDocumentDetailGrid() != null)
													changeTodoDialog = new NewChangeTodoDialog(documentDetailPanel.getDocumentDetailGrid(), PublicationTreeGrid.this, treeModel, taksModel);
												else
													changeTodoDialog = new NewChangeTodoDialog(PublicationTreeGrid.this, treeModel, taksModel);
												changeTodoDialog.show();
											}

										}
									}
									else{
										PriintSuiteUtils.showInfoMessage("", constants.thereIsNopenTask4U());
									}
								}
							});
				}
			}
		});

		MenuItem changeWorkflowProcess = new MenuItem();
		changeWorkflowProcess.setText(constants.changeWorkflow());
		changeWorkflowProcess
		.setIcon(PriintSuiteUtils.getToolbarIcon("workflow_set.gif"));
		changeWorkflowProcess
		.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				List<PubTreeGridItemModel> selection = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selection && !selection.isEmpty()
						&& 1 == selection.size()) {
					PubTreeGridItemModel treeModel = selection.get(0);
					// The boolean tells AddTodoDialog whether the chosen node is a publication.
					if (treeModel.getNodeType().equals("publication")) {
						AddTodoDialog changeProcessDialog = new AddTodoDialog(
								treeModel, PublicationTreeGrid.this, true);
						changeProcessDialog.show();
					} else {
						AddTodoDialog changeProcessDialog = new AddTodoDialog(
								treeModel, PublicationTreeGrid.this, false);
						changeProcessDialog.show();
					}
				}
			}
		});

		MenuItem changeStartPage = new MenuItem();
		changeStartPage
		.setIcon(PriintSuiteUtils.getToolbarIcon("startpage_small.png"));
		changeStartPage.setText(constants.setStartPage());
		changeStartPage.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid
						.getSelectionModel().getSelectedItem();
				if (null != selectedItem) {
					PriintPublication.publicationService.preCheckTreeElement(
							PriintPublication.getSessionID(), selectedItem
							.getId(), Boolean.valueOf(false),
							new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(final Throwable arg0) {
									// Publications and documents get different messages; for
									// documents a failed call and a refusal share one message,
									// while publications get a separate message for each case.
									if ("publication".equals(selectedItem.getNodeType())) {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.cannotSetStartPageForPublicationMessage2());
									} else {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.cannotSetStartPageForDocumentMessage());
									}
								}

								@Override
								public void onSuccess(final Boolean arg0) {
									if (arg0) {
										final StartPageDialog dialog = new StartPageDialog(
												PublicationTreeGrid.this,
												selectedItem.getNodeType(),
												selectedItem.getName(),
												selectedItem.getId());
										dialog.show();
									} else {
										if ("publication".equals(selectedItem.getNodeType())) {
											PriintSuiteUtils
											.showInfoMessage(
													"",
													constants
													.cannotSetStartPageForPublicationMessage1());
										} else {
											PriintSuiteUtils
											.showInfoMessage(
													"",
													constants
													.cannotSetStartPageForDocumentMessage());
										}
									}
								}
							});

				}
			}
		});

		MenuItem moveDoc = new MenuItem();
		moveDoc.setIcon(PriintSuiteUtils.getToolbarIcon("copy_small.png"));
		// Fix IE10 Trouble
		if(RepUtils.getUserAgent().indexOf("msie 10") > 0) {
			moveDoc.setIconStyle("myIconDefStyle");
		}
		moveDoc.setText(constants.moveAndLink());
		moveDoc.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel()
				.getSelectedItem();
				if (null != selectedItem) {
					PriintPublication.publicationService.preCheckTreeElement(
							PriintPublication.getSessionID(), selectedItem
							.getId(), Boolean.valueOf(true),
							new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(final Throwable arg0) {
									PriintSuiteUtils
									.showInfoMessage(
											"",
											constants
											.cannotMoveDocumentMessage());
								}

								@Override
								public void onSuccess(final Boolean arg0) {
									if (arg0) {
										// The move dialog takes a list, so the single selected
										// document is wrapped in one.
										final List<PubTreeGridItemModel> modelList = new ArrayList<PubTreeGridItemModel>();
										modelList.add(selectedItem);
										final DocumentMoveCopyDialog dialogMove = new DocumentMoveCopyDialog(
												modelList, "move",
												PublicationTreeGrid.this);
										dialogMove.show();
									} else {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.cannotMoveDocumentMessage());
									}
								}
							});

				}
			}
		});

		MenuItem copyDoc = new MenuItem();
		copyDoc.setText(constants.duplicate());
		copyDoc.setIcon(PriintSuiteUtils
				.getToolbarIcon("duplicate_small_on.png"));
		copyDoc.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedItems = treegrid.getSelectionModel().getSelectedItems();
				if (null != selectedItems && !selectedItems.isEmpty()) {
					final CloningDialog dialogCopy = new CloningDialog(selectedItems, PublicationTreeGrid.this);
					dialogCopy.show();
				}

			}
		});

		MenuItem movePub = new MenuItem();
		movePub.setIcon(PriintSuiteUtils.getToolbarIcon("copy_small.png"));
		movePub.setText(constants.moveAndLink());
		movePub.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel().getSelectedItem();
				if (null != selectedItem) {
					PriintPublication.publicationService.preCheckTreeElement(
							PriintPublication.getSessionID(), selectedItem.getId(),
							Boolean.valueOf(true), new AsyncCallback<Boolean>() {

						@Override
						public void onFailure(final Throwable arg0) {
							PriintSuiteUtils.showInfoMessage("",
									constants.cannotMovePublicationMessage());
						}

						@Override
						public void onSuccess(final Boolean arg0) {
							if (arg0) {
								final PublicationMoveCopyDialog dialogMove = new PublicationMoveCopyDialog(
										selectedItem, "move",
										PublicationTreeGrid.this);
								dialogMove.show();
							} else {
								PriintSuiteUtils.showInfoMessage(
										"",
										constants
										.cannotMovePublicationMessage());
							}
						}
					});
				}

			}
		});

		MenuItem copyPub = new MenuItem();
		copyPub.setText(constants.duplicate());
		copyPub.setIcon(PriintSuiteUtils
				.getToolbarIcon("duplicate_small_on.png"));
		copyPub.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedItems = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selectedItems && !selectedItems.isEmpty()) {
					final CloningDialog dialogCopy = new CloningDialog(
							selectedItems, PublicationTreeGrid.this);
					dialogCopy.show();
				}

			}
		});

		MenuItem copyIntoPub = new MenuItem();
		copyIntoPub.setText(constants.copyPublicationInto());
		copyIntoPub.setIcon(PriintSuiteUtils
				.getToolbarIcon("duplicate_small_on.png"));
		copyIntoPub.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedItems = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selectedItems && !selectedItems.isEmpty()) {
					// The extra true selects the copy-into variant of the cloning dialog.
					final CloningDialog dialogCopy = new CloningDialog(
							selectedItems, PublicationTreeGrid.this, true);
					dialogCopy.show();
				}

			}
		});

		MenuItem copyID = new MenuItem();
		copyID.setText("Show dev details");
		copyID.setIcon(PriintSuiteUtils
				.getToolbarIcon("duplicate_small_on.png"));
		copyID.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedItems = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selectedItems && !selectedItems.isEmpty()) {
					final ShowIDDialog idDialog = new ShowIDDialog(
							selectedItems);
					idDialog.show();
				}

			}
		});

		MenuItem runImportMenu = new MenuItem();
		runImportMenu.setText(constants.importFromFile());
		runImportMenu
		.setIcon(PriintSuiteUtils.getToolbarIcon("imp_file.png"));
		runImportMenu.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final PubTreeGridItemModel selectedItem = treegrid
						.getSelectionModel().getSelectedItem();
				if (null != selectedItem
						&& "publication".equals(selectedItem.getNodeType())) {

					RunProfileForPublicationDialog dialog = new RunProfileForPublicationDialog(
							selectedItem.getId(), PublicationTreeGrid.this);
					dialog.show();

				}
			}
		});

		MenuItem reconstructionDocument = new MenuItem();
		reconstructionDocument.setText(constants.recoverDoc());
		reconstructionDocument.setIcon(PriintSuiteUtils
				.getToolbarIcon("duplicate_small_on.png"));
		reconstructionDocument
		.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid
						.getSelectionModel().getSelectedItem();

				if (null != selectedItem) {
					final ReconstructionDocumentDialog dialog = new ReconstructionDocumentDialog(
							selectedItem, PublicationTreeGrid.this);
					dialog.show();
				}
			}
		});

		MenuItem physicalDeleteFile = new MenuItem();
		physicalDeleteFile.setText(constants.physicalDelete());
		physicalDeleteFile
		.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		physicalDeleteFile.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final List<PubTreeGridItemModel> selectedList = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selectedList && !selectedList.isEmpty()) {
					PriintPublication.publicationService.preCheckTreeElements(
							PriintPublication.getSessionID(), selectedList,
							false, new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(final Throwable arg0) {
									PriintSuiteUtils.invocationErrorHandling(arg0);
								}

								@Override
								public void onSuccess(final Boolean arg0) {
									if (arg0) {
										final MessageBox box = new MessageBox();
										box.setButtons("yesno");
										box.getDialog().getButtonById("yes")
										.setText(Report.constants.yes());
										box.getDialog().getButtonById("no")
										.setText(Report.constants.no());
										box.setIcon(MessageBox.QUESTION);
										box
										.setTitleHtml(constants
												.delete());
										box
										.setMessage(constants
												.removeQuestion()
												+ "");
										box.show();
										box .addCallback(new Listener<MessageBoxEvent>() {

											@Override
											public void handleEvent(final MessageBoxEvent ce) {
												Button btn = ce.getButtonClicked();
												if ("yes".equals(btn.getItemId())) {
													PriintPublication.publicationService.physicallDeleteDocument(PriintPublication
															.getSessionID(),
															selectedList,
															new AsyncCallback<Boolean>() {

														@Override
														public void onFailure(final Throwable caught) {
															PriintSuiteUtils.invocationErrorHandling(caught);
														}

														@Override
														public void onSuccess(final Boolean result) {
															for (int index = 0; index < selectedList.size(); index++) {
																PubTreeGridItemModel selectedItem = selectedList.get(index);
																if (null != selectedItem) {

																	// After a physical delete the items stay in the tree
																	// but are marked as missing; one with a source or
																	// master document other than empty or - is marked as
																	// a link, so openWhiteboard still lets it open when
																	// it has metadata.
																	selectedItem.setExist(false);
																	if (null != selectedItem.getSourceOrMasterDoc()
																			&& !"".equals(selectedItem
																					.getSourceOrMasterDoc())
																					&& !"-".equals(selectedItem
																							.getSourceOrMasterDoc()
																							.trim())) {
																		selectedItem
																		.setIsForlink(true);
																	}
																}
															}
															treegrid.getTreeView().refresh(true);
														}
													});
												}
											}

										});
									} else {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.cannotDeleteDocMessage());
									}
								}
							});

				}

			}
		});


			// Like the find statement values, statusFilter is a field. The sort action reads them
			// at click time, so later assignments do affect the request.
			statusFilter="";

		final MenuItem sortDocument = new MenuItem();
		sortDocument.setText(constants.sorting());
		sortDocument
		.setIcon(PriintSuiteUtils.getToolbarIcon("process_small.png"));
		sortDocument
		.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid
						.getSelectionModel().getSelectedItem();

				// Before sorting, the node's children are fetched with the current search values
				// and statusFilter, without the recursive flag, and their count is compared with
				// the server's count of the whole subtree; equal counts open the sort dialog at
				// once, different ones ask first. For example, 8 listed children against a subtree
				// of 10 raises the question.
				if (null != selectedItem) {

					// on sorting call, check quantum of granted items : if < quantum
					// of subtree content then ask
					// before sorting to rise quantum

					PriintPublication.publicationService.getPublicationList(
							PriintPublication.getSessionID(),
							selectedItem, isFindStatement, findStatementID,
							(null == search1.getValue() ? ""
									: search1.getValue()),
									(null == search2.getValue() ? ""
											: search2.getValue()),
											(null == search3.getValue() ? ""
													: search3.getValue()),
													(null == search4.getValue() ? ""
															: search4.getValue()),
															statusFilter, false, prepareRecursiveFilter(),
															new AsyncCallback<List<PubTreeGridItemModel>>() {

																@Override
																public void onFailure(
																		final Throwable caught) {
																	PriintSuiteUtils
																	.invocationErrorHandling(caught);
																}

																@Override
																public void onSuccess(
																		final List<PubTreeGridItemModel> selectedItemChildren) {
																	_selectedItemChildren = selectedItemChildren;
																	quantumOfChildrenInGrid = _selectedItemChildren
																			.size();

																	PriintPublication.publicationService
																	.getQuantumOfSubtreeContent(
																			PriintPublication
																			.getSessionID(),
																			selectedItem
																			.getId(),
																			new AsyncCallback<Integer>() {

																				@Override
																				public void onFailure(
																						final Throwable caught) {
																					PriintSuiteUtils
																					.invocationErrorHandling(caught);
																				}

																				@Override
																				public void onSuccess(
																						final Integer quantumOfSubtreeContent) {
																					_quantumOfSubtreeContent = quantumOfSubtreeContent;
																					if (quantumOfChildrenInGrid
																							.equals(quantumOfSubtreeContent)) {


																						final SortDialog sortDialog = new SortDialog(
																								PublicationTreeGrid.this,
																								selectedItem,
																								_selectedItemChildren,
																								quantumOfSubtreeContent,
																								selectedItem.getId());
																						sortDialog.show();

																						// shrink by one pixel to force a re-layout
																						sortDialog.setHeight(sortDialog.getHeight()-1);
																						sortDialog.repaint();

																					}else {
																						final MessageBox messageBox = new MessageBox();

																						Listener<MessageBoxEvent> MessageBoxEventListener = new Listener<MessageBoxEvent>() {
																							@Override
																							public void handleEvent(
																									final MessageBoxEvent ce) {
																								Button btn = ce.getButtonClicked();

																								// The answer is recognised by the button's text: Ja,
																								// Yes or the localized yes label.
																								if ("Ja".equals(btn.getHtml()) || "Yes".equals(btn.getHtml()) || constants.yes().equals(btn.getHtml())) {

																									final SortDialog sortDialog = new SortDialog(
																											PublicationTreeGrid.this,
																											selectedItem,
																											_selectedItemChildren,
																											_quantumOfSubtreeContent,
																											selectedItem.getId());
																									sortDialog.show();

																									// shrink by one pixel to force a re-layout
																									sortDialog.setHeight(sortDialog.getHeight()-1);
																									sortDialog.repaint();

																								} else {
																									Log.info("sortDocument: sorting aborted...");
																								}
																							}
																						};
																						messageBox.setButtons("yesno");
																						messageBox.getDialog().getButtonById("yes").setText(Report.constants.yes());
																						messageBox.getDialog().getButtonById("no").setText(Report.constants.no());
																						messageBox.setIcon(MessageBox.QUESTION);
																						messageBox.setTitleHtml(constants.doNotSeeAllContentOfSubtree());
																						messageBox.setMessage(constants.askForSorting());
																						messageBox .addCallback(MessageBoxEventListener);
																						messageBox.show();
																					}
																				}
																			});
																}
															});

				}

			}
		});


		MenuItem downloadItem = new MenuItem();
		downloadItem
		.setIcon(PriintSuiteUtils
				.getToolbarIcon("download_small_on.png"));
		downloadItem.setText(constants
				.download());
		downloadItem .addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				if ((null == treegrid.getSelectionModel().getSelectedItems())
						|| (treegrid.getSelectionModel().getSelectedItems().isEmpty()))
					return;

				// The dialog is told whether any selected item is a publication; the loop stops at
				// the first one.
				boolean hasPublication = false;
				for (PubTreeGridItemModel model : treegrid.getSelectionModel().getSelectedItems()) {
					if ("publication".equals(model.getNodeType())) {
						hasPublication = true;
						break;
					}
				}

				final DownloadDialog dialog = new DownloadDialog(
						treegrid.getSelectionModel().getSelectedItems(), PublicationTreeGrid.this, hasPublication);
				dialog.show();
			}
		});


		contextMenuPublication.setAutoWidth(true);
		treegrid.setContextMenu(contextMenuPublication);
		// Rebuilds the menu on each right click. One selected item gets the full set for its node
		// type; several selected items get a shorter set chosen by the primary item's type, with
		// actions that need a uniform selection disabled when checkSelection fails. Each branch
		// starts with removeAll and ends with repaint, and an empty selection leaves the menu as
		// it was.
		treegrid.addListener(Events.ContextMenu, new Listener<ComponentEvent>() {

			@Override
			public void handleEvent(final ComponentEvent event) {
				//if a node is selected
				if ((null != treegrid.getSelectionModel().getSelectedItems())
						&& (treegrid.getSelectionModel().getSelectedItems()
								.size() == 1)) {
					final PubTreeGridItemModel selectedItem = treegrid
							.getSelectionModel().getSelectedItem();

					if (null != selectedItem) {

						if ("publication".equals(selectedItem.getNodeType())) {
							contextMenuPublication.removeAll();

							reloadNode.setText(constants.reload() + " " + constants.publication());
							// Create, generate and upload entries need the node's own write right
							// plus the matching submenu right; several later entries, such as
							// start page, move, copy-into, import and sort, need only the submenu
							// right and are disabled rather than hidden when the node lacks the
							// write right.
							if (selectedItem.getWriteRight()) {

								if ((PriintSuite
										.getSubMenuRights().get("PUBLICATION_CREATE") != null)
										&& (PriintSuite
												.getSubMenuRights()
												.get("PUBLICATION_CREATE")
												.getCreate().intValue() == 1)) {
									contextMenuPublication.add(insertPublication);
								}

								if ((PriintSuite
										.getSubMenuRights()
										.get("DOCUMENTS_GENERATE") != null)
										&& (PriintSuite
												.getSubMenuRights()
												.get("DOCUMENTS_GENERATE")
												.getRead().intValue() == 1)) {
									contextMenuPublication.add(insertDocument);
								}
								if (PriintSuite
										.getSubMenuRights().get(
												"DOCUMENT_UPLOAD") != null && PriintSuite
														.getSubMenuRights().get(
																"DOCUMENT_UPLOAD").getRead()
																.intValue() == 1) {
									contextMenuPublication.add(uploadFile);
								}

							}

							// SEPARATOR
							if (selectedItem.getWriteRight()
									|| (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENTS_GENERATE") != null && (PriintSuite
													.getSubMenuRights()
													.get("DOCUMENTS_GENERATE").getRead()
													.intValue() == 1))
													|| (PriintSuite
															.getSubMenuRights().get(
																	"DOCUMENT_UPLOAD") != null && (PriintSuite
																			.getSubMenuRights().get(
																					"DOCUMENT_UPLOAD").getRead()
																					.intValue() == 1))) {
								contextMenuPublication.add(new SeparatorMenuItem());
							}

							if (selectedItem.getDeleteRight()
									&& PriintSuite.getSubMenuRights().get(
											"PUBLICATION_DELETE") != null
									&& (PriintSuite
											.getSubMenuRights()
											.get("PUBLICATION_DELETE")
											.getRead().intValue() == 1)) {
								contextMenuPublication.add(remove);
							}

							if ((PriintSuite.getSubMenuRights()
									.get("CHANGE_START_PAGE") != null)
									&& (PriintSuite.getSubMenuRights()
											.get("CHANGE_START_PAGE").getRead()
											.intValue() == 1)) {
								if (!selectedItem.getWriteRight()) {
									changeStartPage.setEnabled(false);
								} else {
									changeStartPage.setEnabled(true);
								}
								contextMenuPublication.add(changeStartPage);
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("PUBLICATION_WORKFLOW_SET") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("PUBLICATION_WORKFLOW_SET")
											.getUpdate().intValue() == 1)) {
								contextMenuPublication
								.add(changeWorkflowProcess);
							}

							// change status for publication
							if ((PriintSuite
									.getSubMenuRights()
									.get("DOCUMENT_CHANGE_STATUS") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_CHANGE_STATUS")
											.getRead().intValue() == 1)) {
								contextMenuPublication.add(changeStatus);
								changeStatus.enable();

							}

							// SEPARATOR
							if (selectedItem.getDeleteRight()
									&& PriintSuite
									.getSubMenuRights()
									.get("PUBLICATION_DELETE") != null
									&& (PriintSuite
											.getSubMenuRights()
											.get("PUBLICATION_DELETE")
											.getRead().intValue() == 1)
											|| (selectedItem.getDeleteRight()
													&& PriintSuite
													.getSubMenuRights()
													.get("CHANGE_START_PAGE") != null && (PriintSuite
															.getSubMenuRights()
															.get("CHANGE_START_PAGE")
															.getRead().intValue() == 1))) {
								contextMenuPublication
								.add(new SeparatorMenuItem());
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("PUBLICATION_DUPLICATE") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("PUBLICATION_DUPLICATE")
											.getRead().intValue() == 1)) {
								if (!selectedItem.getWriteRight()) {
									copyIntoPub.setEnabled(false);
								} else {
									copyIntoPub.setEnabled(true);
								}
								contextMenuPublication.add(copyIntoPub);
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("PUBLICATION_MOVE") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("PUBLICATION_MOVE")
											.getRead().intValue() == 1)) {
								if (!selectedItem.getWriteRight()) {
									movePub.setEnabled(false);
								} else {
									movePub.setEnabled(true);
								}
								contextMenuPublication.add(movePub);
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("PUBLICATION_DUPLICATE") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("PUBLICATION_DUPLICATE")
											.getRead().intValue() == 1)) {
								contextMenuPublication.add(copyPub);

								// copyPub is disabled unless every selected item is a publication;
								// with the single publication selected in this branch the test
								// holds.
								if (!checkSelection("publication")) {
									copyPub.disable();
								} else {
									copyPub.enable();
								}
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("SubMenu_publication_runimport") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("SubMenu_publication_runimport")
											.getRead().intValue() == 1)
											&& selectedItem.hasImports()) {
								if (!selectedItem.getWriteRight()) {
									runImportMenu.setEnabled(false);
								} else {
									runImportMenu.setEnabled(true);
								}
								contextMenuPublication.add(runImportMenu);
							}

							if ((PriintSuite.getSubMenuRights()
									.get("PAGINATE") != null)
									&& (PriintSuite.getSubMenuRights()
											.get("PAGINATE").getRead()
											.intValue() == 1)) {
								contextMenuPublication
								.add(new SeparatorMenuItem());
								if (!selectedItem.getWriteRight()) {
									sortDocument.setEnabled(false);
								} else {
									sortDocument.setEnabled(true);
								}
								contextMenuPublication.add(sortDocument);
							}
							if (PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD") != null
									&& PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD").getRead()
									.intValue() == 1) {
								contextMenuPublication.add(downloadItem);
							}
							// Special submenu
							boolean massiveEditorSeparatorAdded= false;
							// The two parameter editors share one separator, added before
							// whichever of them comes first; both are gated by the exec right
							// rather than the read right.
							if (null != PriintSuite.getSubMenuRights().get("changeparameterfordocuments") && 1 == PriintSuite.getSubMenuRights().get("changeparameterfordocuments").getExec()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								massiveEditorSeparatorAdded = true;
								contextMenuPublication.add(massiveParamChangeForDocument);
							}

							if (null != PriintSuite.getSubMenuRights().get("changeparameterforpublications") && 1 == PriintSuite.getSubMenuRights().get("changeparameterforpublications").getExec()) {
								if(!massiveEditorSeparatorAdded) {
									contextMenuPublication.add(new SeparatorMenuItem());
								}
								contextMenuPublication.add(massiveParamChangeForPublication);
							}

							if(null != PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing") && 1 == PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing").getRead()){
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(planning);
							}

							if (null != PriintSuite.getSubMenuRights().get("show_dev_details") && 1 == PriintSuite.getSubMenuRights().get("show_dev_details").getRead()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(copyID);
							}

							// add extensions menu
							if(null != pubSingleMenuItems && !pubSingleMenuItems.isEmpty()) {
								// Extension items are re-enabled on each rebuild because the
								// multi-selection menu may have disabled the same instances.
								for (MenuItem menuItem : pubSingleMenuItems) {
									menuItem.enable();
									contextMenuPublication.add(menuItem);
								}
							}

							contextMenuPublication.repaint();

						} else if ("document".equals(selectedItem.getNodeType())) {

							contextMenuPublication.removeAll();
							reloadNode.setText(constants.reload() + " " + constants.document());
							// Adding spreads needs the document's write right and the
							// ADD_SPREADS_MENU_ITEM right; the separator after it is only added
							// with it.
							if (selectedItem.getWriteRight()
									&& PriintSuite
									.getSubMenuRights()
									.get("ADD_SPREADS_MENU_ITEM") != null
									&& (PriintSuite
											.getSubMenuRights()
											.get("ADD_SPREADS_MENU_ITEM").getRead()
											.intValue() == 1)) {
								if (!selectedItem.getWriteRight()) {
									insertSpread.setEnabled(false);
								} else {
									insertSpread.setEnabled(true);
								}
								contextMenuPublication.add(insertSpread);
								contextMenuPublication.add(new SeparatorMenuItem());
							}

							if (selectedItem.getDeleteRight()
									&& PriintSuite.getSubMenuRights().get(
											"DOCUMENT_DELETE") != null
											&& (PriintSuite
													.getSubMenuRights()
													.get("DOCUMENT_DELETE")
													.getRead().intValue() == 1)) {
								if (!selectedItem.getDeleteRight()) {
									remove.setEnabled(false);
								} else {
									remove.setEnabled(true);
								}
								contextMenuPublication.add(remove);
							}
							if (selectedItem.getWriteRight()) {
								contextMenuPublication.add(syncro);
							}
							if (PriintSuite.getSubMenuRights()
									.get("CHANGE_START_PAGE") != null
									&& (PriintSuite.getSubMenuRights()
											.get("CHANGE_START_PAGE").getRead()
											.intValue() == 1)) {
								if (!selectedItem.getWriteRight()) {
									changeStartPage.setEnabled(false);
								} else {
									changeStartPage.setEnabled(true);
								}
								contextMenuPublication.add(changeStartPage);
							}
							if (PriintSuite
									.getSubMenuRights()
									.get("DOCUMENT_LINK_SEND") != null
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_LINK_SEND").getRead()
											.intValue() == 1)) {
								contextMenuPublication.add(sendLink);
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("DOCUMENT_WORKFLOW_SET") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_WORKFLOW_SET")
											.getUpdate().intValue() == 1)) {
								contextMenuPublication
								.add(changeWorkflowProcess);
							}

							//change status for document
							if ((PriintSuite
									.getSubMenuRights()
									.get("DOCUMENT_CHANGE_STATUS") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_CHANGE_STATUS")
											.getRead().intValue() == 1)) {
								contextMenuPublication.add(changeStatus);
								changeStatus.enable();
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("OLD_DOCUMENT_DOWNLOAD") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("OLD_DOCUMENT_DOWNLOAD")
											.getRead().intValue() == 1)) {

								contextMenuPublication.add(downloadFile);
								// The download entry stays visible for a missing file but is
								// disabled.
								if (selectedItem.getExist()) {
									downloadFile.enable();
								} else {
									downloadFile.disable();
								}
							}

							// Close is offered for every document; the rights are checked only
							// when it is chosen.
							contextMenuPublication.add(closeDocument);

							contextMenuPublication
							.add(new SeparatorMenuItem());
							if ((PriintSuite
									.getSubMenuRights().get("DOCUMENT_MOVE") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_MOVE").getRead()
											.intValue() == 1)) {

								if (!selectedItem.getWriteRight()) {
									moveDoc.setEnabled(false);
								} else {
									moveDoc.setEnabled(true);
								}
								contextMenuPublication.add(moveDoc);
							}

							if ((PriintSuite.getSubMenuRights()
									.get("DOCUMENT_DUPLICATE") != null)
									&& (PriintSuite.getSubMenuRights()
											.get("DOCUMENT_DUPLICATE").getRead()
											.intValue() == 1)) {

								contextMenuPublication.add(copyPub);

								if (!checkSelection("document")) {
									copyPub.disable();
								} else {
									copyPub.enable();
								}
							}

							if (!selectedItem.getExist()
									&& (PriintSuite.getSubMenuRights()
											.get("DOCUMENT_RECOVERY") != null)
											&& (PriintSuite.getSubMenuRights()
													.get("DOCUMENT_RECOVERY").getRead()
													.intValue() == 1)) {
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(reconstructionDocument);
								// The recovery entry appears only for a missing document with the
								// DOCUMENT_RECOVERY right. "".endsWith(name) is true only for an
								// empty name and "-".endsWith(name) only for an empty name or -,
								// so the entry is enabled only when a real master file name is
								// known.
								if (!selectedItem.getExist()
										&& !"".endsWith(selectedItem
												.getMasterDocumentFileName())
												&& !"-".endsWith(selectedItem
														.getMasterDocumentFileName())) {
									reconstructionDocument.setEnabled(true);
								} else {
									reconstructionDocument.setEnabled(false);
								}
							}

							if ((PriintSuite.getSubMenuRights()
									.get("DOCUMENT_PHYSICAL_DELETE") != null)
									&& (PriintSuite.getSubMenuRights()
											.get("DOCUMENT_PHYSICAL_DELETE")
											.getRead().intValue() == 1)) {
								if (!selectedItem.getDeleteRight()) {
									physicalDeleteFile.setEnabled(false);
								} else {
									physicalDeleteFile.setEnabled(true);
								}
								contextMenuPublication.add(physicalDeleteFile);
							}

							if ((PriintSuite.getSubMenuRights()
									.get("PAGINATE") != null)
									&& (PriintSuite.getSubMenuRights()
											.get("PAGINATE").getRead()
											.intValue() == 1)) {
								contextMenuPublication
								.add(new SeparatorMenuItem());
								if (!selectedItem.getWriteRight()) {
									sortDocument.setEnabled(false);
								} else {
									sortDocument.setEnabled(true);
								}
								contextMenuPublication.add(sortDocument);
							}
							if (PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD") != null
									&& PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD").getRead()
									.intValue() == 1) {
								contextMenuPublication.add(downloadItem);
							}

							// Special submenu
							boolean massiveEditorSeparatorAdded= false;
							if (null != PriintSuite.getSubMenuRights().get("changeparameterfordocuments") && 1 == PriintSuite.getSubMenuRights().get("changeparameterfordocuments").getExec()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								massiveEditorSeparatorAdded = true;
								contextMenuPublication.add(massiveParamChangeForDocument);
							}

							if (null != PriintSuite.getSubMenuRights().get("changeparameterforpublications") && 1 == PriintSuite.getSubMenuRights().get("changeparameterforpublications").getExec()) {
								if(!massiveEditorSeparatorAdded) {
									contextMenuPublication.add(new SeparatorMenuItem());
								}
								contextMenuPublication.add(massiveParamChangeForPublication);
							}
							if(null != PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing") && 1 == PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing").getRead()){
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(planning);

							}


							if (null != PriintSuite.getSubMenuRights().get("show_dev_details") && 1 == PriintSuite.getSubMenuRights().get("show_dev_details").getRead()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(copyID);
							}

							// add extensions menu
							if(null != docSingleMenuItems && !docSingleMenuItems.isEmpty()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								for (MenuItem menuItem : docSingleMenuItems) {
									menuItem.enable();
									contextMenuPublication.add(menuItem);
								}
							}


							contextMenuPublication.repaint();
						} else if ("spread".equals(selectedItem.getNodeType())) {

							contextMenuPublication.removeAll();
							if (selectedItem.getWriteRight()
									&& PriintSuite
									.getSubMenuRights()
									.get("ADD_SPREADS_MENU_ITEM") != null
									&& (PriintSuite
											.getSubMenuRights()
											.get("ADD_SPREADS_MENU_ITEM").getRead()
											.intValue() == 1)) {
								if (!selectedItem.getWriteRight()) {
									insertSpread.setEnabled(false);
								} else {
									insertSpread.setEnabled(true);
								}
								contextMenuPublication.add(insertSpread);
								contextMenuPublication.add(new SeparatorMenuItem());
							}

							// Spreads offer delete on the node's own delete right, with no submenu
							// right needed.
							if (selectedItem.getDeleteRight()) {
								contextMenuPublication.add(remove);
							}

							if (null != PriintSuite.getSubMenuRights().get("show_dev_details") && 1 == PriintSuite.getSubMenuRights().get("show_dev_details").getRead()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(copyID);
							}

							// add extensions menu
							if(null != spreadSingleMenuItems && !spreadSingleMenuItems.isEmpty()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								for (MenuItem menuItem : spreadSingleMenuItems) {
									menuItem.enable();
									contextMenuPublication.add(menuItem);
								}
							}
							contextMenuPublication.repaint();
						} else {
							contextMenuPublication.removeAll();
							contextMenuPublication.repaint();
						}
					} else {
						contextMenuPublication.removeAll();
						contextMenuPublication.repaint();
					}
				} else if ((null != treegrid.getSelectionModel()
						.getSelectedItems())
						&& (treegrid.getSelectionModel().getSelectedItems()
								.size() > 1)) {
					// With several items selected, the menu follows the primary item's type even
					// if other items are of another type; entries that act on the whole selection
					// check all items with the helpers below.
					final PubTreeGridItemModel selectedItem = treegrid
							.getSelectionModel().getSelectedItem();

					if (null != selectedItem) {
						if ("publication".equals(selectedItem.getNodeType())) {
							contextMenuPublication.removeAll();

							reloadNode.setText(constants.reload() + " " + constants.publication());
							if (selectedItem.getDeleteRight()
									&& PriintSuite.getSubMenuRights().get(
											"PUBLICATION_DELETE") != null
											&& (PriintSuite
													.getSubMenuRights()
													.get("PUBLICATION_DELETE")
													.getRead().intValue() == 1)) {

								// Delete stays visible but is disabled unless every selected item
								// has the delete right.
								remove.setEnabled(checkSelectionDeleteRight());
								contextMenuPublication.add(remove);
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("PUBLICATION_DUPLICATE") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("PUBLICATION_DUPLICATE")
											.getRead().intValue() == 1)) {
								contextMenuPublication.add(copyPub);

								if (!checkSelection("publication")) {
									copyPub.disable();
								} else {
									copyPub.enable();
								}
							}

							if (PriintSuite.getSubMenuRights()
									.get("DOCUMENT_DOWNLOAD") != null
									&& PriintSuite.getSubMenuRights()
									.get("DOCUMENT_DOWNLOAD").getRead()
									.intValue() == 1) {
								contextMenuPublication.add(downloadItem);
							}

							// Special submenu
							boolean massiveEditorSeparatorAdded= false;
							if (null != PriintSuite.getSubMenuRights().get("changeparameterfordocuments") && 1 == PriintSuite.getSubMenuRights().get("changeparameterfordocuments").getExec()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								massiveEditorSeparatorAdded = true;
								contextMenuPublication.add(massiveParamChangeForDocument);
							}

							if (null != PriintSuite.getSubMenuRights().get("changeparameterforpublications") && 1 == PriintSuite.getSubMenuRights().get("changeparameterforpublications").getExec()) {
								if(!massiveEditorSeparatorAdded) {
									contextMenuPublication.add(new SeparatorMenuItem());
								}
								contextMenuPublication.add(massiveParamChangeForPublication);
							}

							if(null != PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing") && 1 == PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing").getRead()){
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(planning);
							}

							if (null != PriintSuite.getSubMenuRights().get("show_dev_details") && 1 == PriintSuite.getSubMenuRights().get("show_dev_details").getRead()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(copyID);
							}

							// add extensions menu
							if(null != pubMultiMenuItems && !pubMultiMenuItems.isEmpty()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								for (MenuItem menuItem : pubMultiMenuItems) {
									if(!checkSelection("publication")) {
										menuItem.disable();
									} else {
										menuItem.enable();
									}
									contextMenuPublication.add(menuItem);
								}
							}

							contextMenuPublication.repaint();

						} else if ("document".equals(selectedItem.getNodeType())) {

							contextMenuPublication.removeAll();
							reloadNode.setText(constants.reload() + " " + constants.document());
							if (selectedItem.getDeleteRight()
									&& PriintSuite.getSubMenuRights().get(
											"DOCUMENT_DELETE") != null
											&& (PriintSuite
													.getSubMenuRights()
													.get("DOCUMENT_DELETE")
													.getRead().intValue() == 1)) {

								remove.setEnabled(checkSelectionDeleteRight());
								contextMenuPublication.add(remove);
							}

							if ((PriintSuite
									.getSubMenuRights().get("DOCUMENT_DUPLICATE") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_DUPLICATE").getRead()
											.intValue() == 1)) {
								contextMenuPublication.add(copyDoc);
								if (!checkSelection("document")) {
									copyDoc.disable();
								} else {
									copyDoc.enable();
								}
							}

							if (PriintSuite
									.getSubMenuRights()
									.get("DOCUMENT_LINK_SEND") != null
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_LINK_SEND").getRead()
											.intValue() == 1)) {
								contextMenuPublication.add(sendLink);
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("DOCUMENT_CHANGE_STATUS") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_CHANGE_STATUS")
											.getRead().intValue() == 1)) {
								contextMenuPublication.add(changeStatus);
								// Status change works on one item only, so it is shown but
								// disabled for a multi-selection.
								changeStatus.disable();
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("DOCUMENT_PHYSICAL_DELETE") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_PHYSICAL_DELETE")
											.getRead().intValue() == 1)) {
								physicalDeleteFile
								.setEnabled(checkSelectionDeleteRight());
								contextMenuPublication.add(physicalDeleteFile);
							}

							if (PriintSuite.getSubMenuRights()
									.get("DOCUMENT_DOWNLOAD") != null
									&& PriintSuite.getSubMenuRights()
									.get("DOCUMENT_DOWNLOAD").getRead()
									.intValue() == 1) {
								contextMenuPublication.add(downloadItem);
							}

							// Special submenu
							boolean massiveEditorSeparatorAdded= false;
							if (null != PriintSuite.getSubMenuRights().get("changeparameterfordocuments") && 1 == PriintSuite.getSubMenuRights().get("changeparameterfordocuments").getExec()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								massiveEditorSeparatorAdded = true;
								contextMenuPublication.add(massiveParamChangeForDocument);
							}

							if (null != PriintSuite.getSubMenuRights().get("changeparameterforpublications") && 1 == PriintSuite.getSubMenuRights().get("changeparameterforpublications").getExec()) {
								if(!massiveEditorSeparatorAdded) {
									contextMenuPublication.add(new SeparatorMenuItem());
								}
								contextMenuPublication.add(massiveParamChangeForPublication);
							}

							if(null != PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing") && 1 == PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing").getRead()){
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(planning);
							}

							if (null != PriintSuite.getSubMenuRights().get("show_dev_details") && 1 == PriintSuite.getSubMenuRights().get("show_dev_details").getRead()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(copyID);
							}

							// add extensions menu
							if(null != docmultiMenuItems && !docmultiMenuItems.isEmpty()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								for (MenuItem menuItem : docmultiMenuItems) {
									if(!checkSelection("document")) {
										menuItem.disable();
									} else {
										menuItem.enable();
									}
									contextMenuPublication.add(menuItem);
								}
							}

							contextMenuPublication.repaint();
						} else if ("spread".equals(selectedItem.getNodeType())) {

							contextMenuPublication.removeAll();
							if (selectedItem.getWriteRight()
									&& PriintSuite
									.getSubMenuRights()
									.get("ADD_SPREADS_MENU_ITEM") != null
									&& (PriintSuite
											.getSubMenuRights()
											.get("ADD_SPREADS_MENU_ITEM").getRead()
											.intValue() == 1)) {

								insertSpread
								.setEnabled(checkSelectionWriteRight());
								contextMenuPublication.add(insertSpread);
								contextMenuPublication.add(new SeparatorMenuItem());
							}

							// For several spreads, delete is always added and is enabled only if
							// all selected items may be deleted.
							remove.setEnabled(checkSelectionDeleteRight());
							contextMenuPublication.add(remove);

							if (PriintSuite.getSubMenuRights()
									.get("DOCUMENT_DOWNLOAD") != null
									&& PriintSuite.getSubMenuRights()
									.get("DOCUMENT_DOWNLOAD").getRead()
									.intValue() == 1) {
								contextMenuPublication.add(downloadItem);
							}

							if (null != PriintSuite.getSubMenuRights().get("show_dev_details") && 1 == PriintSuite.getSubMenuRights().get("show_dev_details").getRead()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(copyID);
							}

							// add extensions menu
							if(null != spreadMultiMenuItems && !spreadMultiMenuItems.isEmpty()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								for (MenuItem menuItem : spreadMultiMenuItems) {
									if(!checkSelection("spread")) {
										menuItem.disable();
									} else {
										menuItem.enable();
									}

									contextMenuPublication.add(menuItem);
								}
							}

							contextMenuPublication.repaint();
						} else {
							contextMenuPublication.removeAll();
							contextMenuPublication.repaint();
						}
					} else {
						contextMenuPublication.removeAll();
						contextMenuPublication.repaint();
					}
				}

			}
		});

	}

    /**
     * True only if the selection is non-empty and every item's node type equals nodeType ignoring
     * case; for a publication and a document selected together, checkSelection("publication") is
     * false.
     */
    private boolean checkSelection(String nodeType) {
        boolean result = true;
        if (null != treegrid.getSelectionModel().getSelectedItems() && !treegrid.getSelectionModel().getSelectedItems().isEmpty()) {
            for (PubTreeGridItemModel model : treegrid.getSelectionModel().getSelectedItems()) {
                if (!nodeType.equalsIgnoreCase(model.getNodeType())) {
                    return false;
                }
            }
        }
        else {
            return false;
        }
        return result;
    }

    /**
     * Same all-items test for the write right; an empty selection gives false, which also disables
     * the exec menu.
     */
    private boolean checkSelectionWriteRight() {
        boolean result = true;
        if (null != treegrid.getSelectionModel().getSelectedItems() && !treegrid.getSelectionModel().getSelectedItems().isEmpty()) {
            for (PubTreeGridItemModel model : treegrid.getSelectionModel().getSelectedItems()) {
                if (!model.getWriteRight()) {
                    return false;
                }
            }
        }
        else {
            return false;
        }
        return result;
    }

    /**
     * Same all-items test for the delete right; an empty selection gives false.
     */
    private boolean checkSelectionDeleteRight() {
        boolean result = true;
        if (null != treegrid.getSelectionModel().getSelectedItems() && !treegrid.getSelectionModel().getSelectedItems().isEmpty()) {
            for (PubTreeGridItemModel model : treegrid.getSelectionModel().getSelectedItems()) {
                if (!model.getDeleteRight()) {
                    return false;
                }
            }
        }
        else {
            return false;
        }
        return result;
    }
    /**
     * Builds the toolbar in this order: refresh, the new publication button when allowed, filter
     * field, search button, a width-following filler, the exec icon and a hidden download form.
     * The exec menu is filled asynchronously from getCScripts, so it can still be empty when first
     * opened.
     */
    private void createToolbar() {
        Button addButton = new Button(); //create button
        addButton.setWidth(25);
        addButton.setToolTip(constants.newPublication()); //set button tooltip
        addButton.setIcon(PriintSuiteUtils.getToolbarIcon("link.png")); //set button icon
        addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                PublicationDialog neuePub = new PublicationDialog("-1", "", null, PublicationTreeGrid.this);
                neuePub.setVisible(true);
            }
        });
        refreshButton = new Button(); //create button
        refreshButton.setWidth(25);
        refreshButton.setToolTip(constants.refresh()); //set button tooltip
        refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png")); //set button icon
        refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // Refresh clears the name filter, reloads the root level with the remaining search
                // values and sends the planning panel event.
                filterPubValue = "";
                filterTF.setValue("");
                loader.load();
                AppView.sendEvent("AddRootPublicationEvent;;content=dynamic;modelname="+Report.getEntityModelIdentifier()+";sessionid="+Report.getSessionID()+";configname=panels/Planning.xml");
            }
        });
        execContextMenu = new Menu();
        // A failed script lookup leaves the exec menu empty; each returned action becomes an item
        // that opens ExecCScriptDialog for the current selection, or asks for a selection when
        // there is none.
        PriintPublication.publicationService.getCScripts(PriintPublication.getSessionID(), 9, 38, new AsyncCallback<List<ActionModel>>() {
            public void onFailure(Throwable arg0) {
            }
            public void onSuccess(List<ActionModel> result) {
                for (final ActionModel action : result) {
                    if (null != action) {
                        MenuItem menuItem = new MenuItem(action.getLabel());
                        menuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
                            @Override
                            public void componentSelected(MenuEvent ce) {
                                if (!treegrid.getSelectionModel().getSelectedItems().isEmpty()) {
                                    ExecCScriptDialog dialog = new ExecCScriptDialog(treegrid.getSelectionModel().getSelectedItems(), action.getId(), action.getTags());
                                    dialog.show();
                                } else {
                                    PriintSuiteUtils.showInfoMessage("", constants.selectNodeOnTreeMessage());
                                }
                            }
                        });
                        execContextMenu.add(menuItem);
                    }
                }
            }
        });
        
        // A desktop Shortcut serves as a 16 pixel icon that opens the exec menu both on click and
        // as its context menu.
        final Shortcut icon = new Shortcut();
        icon.setText(" ");
        icon.setHeight("16");
        icon.setWidth("16");
        icon.setBorders(false);
        icon.setIcon(PriintSuiteUtils.getToolbarIcon("exec.png"));
        icon.setVisible(true);
        icon.setContextMenu(execContextMenu);
        icon.addSelectionListener(new SelectionListener<ComponentEvent>() {
            public void componentSelected(ComponentEvent ce) {
                execContextMenu.show(icon);
            }});
        
        filterTF = new TextFieldWithoutColon<String>();
        filterTF.setFieldLabel("");
        filterTF.setLabelSeparator("");
        filterTF.setWidth(160);
        filterTF.setStyleName("searchbox-left-side");

        Button searchButton = new Button("");
        searchButton.setStyleName("searchbox-right-side");
        searchButton.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
        searchButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                // Example: the filter text abc is sent as <abc>; a field with no value gives the
                // empty string, which searches without a name filter.
                filterPubValue = null != filterTF ? null != filterTF.getValue() ? "<" + filterTF.getValue() + ">" : "" : "";
                loader.load(null);
        }});
        
        lca = new LayoutContainer(new FlowLayout());
        lca.setId("lca");
        // Same formula as in the west resize listener, so the filler starts at 160 pixels for the
        // default width of 420.
        lca.setWidth(treePanelWidth - 260);
        
        toolbar.setEnableOverflow(false);
        toolbar.add(refreshButton); //add button to toolbar

        // The new publication button only appears with the PUBLICATION_CREATE create right.
        if (PriintSuite.getSubMenuRights().get("PUBLICATION_CREATE") != null && PriintSuite.getSubMenuRights().get("PUBLICATION_CREATE").getCreate().intValue()==1)
            toolbar.add(addButton); //add button to toolbar
        toolbar.add(filterTF);
        toolbar.add(searchButton);
        toolbar.add(lca);
        toolbar.add(icon);
        toolbar.setAutoWidth(true);
        toolbar.setWidth(treePanelWidth);
        
        // Hidden GET form for document downloads: its fields send operationName getDocument, the
        // session id current when the toolbar was built, and the documentID set through
        // setDownloadDocID.
        downloadPanel = new FormPanel();
        String url = PriintPublication.getModuleUrl()+"CometServer/FileDownload";
        downloadPanel.setAction(url);
        downloadPanel.setMethod(FormPanel.METHOD_GET);
        VerticalPanel vp = new VerticalPanel();
        TextFieldWithoutColon<String> ht1 = new TextFieldWithoutColon<String>();
        ht1.setName("operationName");
        ht1.setValue("getDocument");
        ht1.setVisible(false);
        vp.add(ht1);
        TextFieldWithoutColon<String> ht2 = new TextFieldWithoutColon<String>();
        ht2.setName("sessionID");
        ht2.setValue(PriintPublication.getSessionID());
        ht2.setVisible(false);
        vp.add(ht2);
        ht3 = new TextFieldWithoutColon<String>();
        ht3.setName("documentID");
        ht3.setValue("");
        ht3.setVisible(false);
        vp.add(ht3);
        vp.setVisible(false);
        downloadPanel.setWidget(vp);
        LayoutContainer lc = new LayoutContainer();
        lc.add(downloadPanel);
        toolbar.add(lc);
    }
    public FormPanel getDownloadFormPanel() {
        return downloadPanel;
    }
    
    /**
     * Sets the documentID field of the hidden download form; the toolbar must have been built,
     * since the field is created there.
     */
    public void setDownloadDocID(String id) {
        this.ht3.setValue(id);
    }

    private void openSpreadEditor(PubTreeGridItemModel model) {
        Utils.openSpreadURL(PriintPublication.getModuleUrl(), Report.getSessionID(), model.getParentID(), model.getId(),
                PriintPublication.getUserName(), PriintPublicationEmptyEntryPoint.locale, "false", isIndesignMode,
                model.getWmm()+"", model.getHmm()+"", model.getPages()+"", model.getFirstPageSeq()+"",
                this.planningStatements, this.planningStatement, model.getWorkitemXTodoId(), "", "", "");
    }

    /**
     * Opens the editor for a whole document: its id is passed as the document with an empty spread
     * id and the document name, and width, height, pages and first page are sent as strings.
     */
    private void openSpreadEditor4Documents(PubTreeGridItemModel model) {
        Utils.openSpreadURL(PriintPublication.getModuleUrl(), Report.getSessionID(), model.getId(), "",
                PriintPublication.getUserName(), PriintPublicationEmptyEntryPoint.locale, "false", isIndesignMode,
                model.getWmm()+"", model.getHmm()+"", model.getPages()+"", model.getFirstPageSeq()+"",
                this.planningStatements, this.planningStatement, "", model.getName(), "", "");
    }

    /**
     * Linear scan of the store's models for the first one with the given id; returns null when
     * none matches or the store is empty.
     */
    private PubTreeGridItemModel getParentForDocument(String parentID) {
        PubTreeGridItemModel result = null;
        List<PubTreeGridItemModel> modelsList = treegrid.getStore().getModels();
        if (null != modelsList && !modelsList.isEmpty()) {
            for (PubTreeGridItemModel res : modelsList) {
                if (null != res && res.getId().equals(parentID)) {
                    result = res;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Moves draggedModel under targetModel in the store: its children are removed first, then the
     * node itself, and it is added again as a child of the target. The target's parent
     * publication, if present, is then selected and its children reloaded; the result is always
     * true.
     */
    public boolean afterMove(final PubTreeGridItemModel draggedModel, final PubTreeGridItemModel targetModel) {
        boolean result = true;

        store.removeAll(draggedModel);
        store.remove(draggedModel);

        store.add(targetModel, draggedModel, false);
        
        PubTreeGridItemModel parentSourceModel = treegrid.getTreeStore().findModel("id", targetModel.getPublicationId());
        if (null != parentSourceModel) {
            List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
            selection.add(parentSourceModel);
            treegrid.getSelectionModel().setSelection(selection);
            loader.loadChildren(parentSourceModel);
        }

        return result;
    }

    /**
     * Reloads the children of the document that received a spread; an unknown id does nothing.
     */
    public void afterAddSpread(final String docID) {
        PubTreeGridItemModel parentSourceModel = treegrid.getTreeStore().findModel("id", docID);
        if (null != parentSourceModel) {
            loader.loadChildren(parentSourceModel);
        }
    }
    /**
     * Starts an import for the publication; success only means the import was started, which the
     * info message reports.
     */
    public void runImport(String impID, String publicationID) {
        PriintPublication.publicationService.startImport(PriintPublication.getSessionID(), impID, publicationID, new AsyncCallback<Boolean>() {
            public void onFailure(Throwable caught) {
                PriintSuiteUtils.invocationErrorHandling(caught);
            }
            public void onSuccess(Boolean result) {
                com.velmedex.importmodule.client.widget.framework.Utils.showMessage(constants.info(), constants.importIsStarted());
            }
        });
    }
    /**
     * Example: with two loads pending, the first call leaves 1 and keeps the mask, the second
     * reaches 0 and unmasks; extra calls push the count below zero, which still counts as
     * unmasked.
     */
    private void unmaskComponent() {
        waitIndex--;
        if (waitIndex <= 0)
            unmask();
    }

    public int getTreePanelWidth() {
        return treePanelWidth;
    }

    /**
     * Only stores the value; the panels are resized from it on the next resize event.
     */
    public void setTreePanelWidth(int treePanelWidth) {
        this.treePanelWidth = treePanelWidth;
    }

    public TreeGrid<PubTreeGridItemModel> getTreegrid() {
        return treegrid;
    }

    public LayoutContainer getTreePanel() {
        return treePanel;
    }

    public void setTreePanel(ContentPanel treePanel) {
        this.treePanel = treePanel;
    }

    public ContentPanel getDetailPanel() {
        return detailPanel;
    }

    public void setDetailPanel(ContentPanel detailPanel) {
        this.detailPanel = detailPanel;
    }

    public boolean isReloadChilderFromDocumentDialog() {
        return reloadChilderFromDocumentDialog;
    }

    public void setReloadChilderFromDocumentDialog(boolean reloadChilderFromDocumentDialog) {
        this.reloadChilderFromDocumentDialog = reloadChilderFromDocumentDialog;
    }

    public LayoutContainer getWrapper() {
        return wrapper;
    }

    public boolean isReloaded() {
        return reloaded;
    }

    public void setReloaded(boolean reloaded) {
        this.reloaded = reloaded;
    }

    public String getPreviewTab() {
        return previewTab;
    }

    public void setPreviewTab(String previewTab) {
        this.previewTab = previewTab;
    }

    public String getToSelectID() {
        return toSelectID;
    }

    public void setToSelectID(String toSelectID) {
        this.toSelectID = toSelectID;
    }

    public boolean isAddSearchFindStatementPanel() {
        return addSearchFindStatementPanel;
    }

    public void setAddSearchFindStatementPanel(boolean addSearchFindStatementPanel) {
        this.addSearchFindStatementPanel = addSearchFindStatementPanel;
    }

    public boolean isWithPageTemplate() {
        return withPageTemplate;
    }

    public void setWithPageTemplate(boolean withPageTemplate) {
        this.withPageTemplate = withPageTemplate;
    }

    public boolean isWithDlPlanning() {
        return withDlPlanning;
    }

    public void setWithDlPlanning(boolean withDlPlanning) {
        this.withDlPlanning = withDlPlanning;
    }
    public ProductsGrid getLastUseProductGrid() {
        return lastUseProductGrid;
    }

    public void setLastUseProductGrid(ProductsGrid lastUseProductGrid) {
        this.lastUseProductGrid = lastUseProductGrid;
    }

    public ProductSelectionGrid getLastUseProductSelGrid() {
        return lastUseProductSelGrid;
    }

    public void setLastUseProductSelGrid(ProductSelectionGrid lastUseProductGrid) {
        this.lastUseProductSelGrid = lastUseProductGrid;
    }

    public boolean isAutoJobGridReload() {
        return autoJobGridReload;
    }

    public void setAutoJobGridReload(boolean autoJobGridReload) {
        this.autoJobGridReload = autoJobGridReload;
    }
    public Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * Replaces the start parameters and recomputes openRecursive; when they are non-empty and no
     * load is pending, the tab data is applied and the root level is reloaded, which starts a
     * recursive open whenever pubIds is null. The loader must already exist, so the component has
     * to be rendered.
     */
    public void setParameters(Map<String, String> parameters) {
        Log.info("PublicationTree setparams");
        this.parameters = parameters;
        openRecursive = null != parameters && !parameters.isEmpty();
        if (openRecursive && waitIndex <= 0) {
            this.setTabData();
            Log.info("PublicationTree setparams is open recursive");
            loader.load(null);
        }
    }
}
