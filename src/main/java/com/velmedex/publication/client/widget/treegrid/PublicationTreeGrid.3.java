package com.velmedex.publication.client.widget.treegrid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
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
import com.extjs.gxt.ui.client.event.TreeGridEvent;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.util.Margins;
import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.BorderLayoutData;
import com.extjs.gxt.ui.client.widget.layout.ColumnData;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.tips.ToolTipConfig;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridSelectionModel;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PanelStatementModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.panel.DocumentDetailPanel;
import com.velmedex.publication.client.widget.panel.PublicationDetailPanel;
import com.velmedex.publication.client.widget.panel.PublicationPanel;
import com.velmedex.publication.client.widget.panel.SpreadDetailPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Viewport splitting the screen into a resizable tree of publication items on the west and a
 * detail panel for the selected item in the center.
 */
public class PublicationTreeGrid extends Viewport {

	/**
	 * Width of the west region in pixels; it starts equal to the 420 given to the west layout data
	 * and follows the region on every non-zero resize.
	 */
	private int treePanelWidth = 420;
	TreeGridCustom<PubTreeGridItemModel> treegrid;
	private TreeStore<PubTreeGridItemModel> store;
	private TreeLoader<PubTreeGridItemModel> loader;
	private PublicationPanel publicationPanel;
	private ContentPanel treePanel;
	private ContentPanel detailPanel;
	private ToolBar toolbar = new ToolBar();
	ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	/**
	 * True only while the Expand listener selects an item itself, so that the selection listener
	 * keeps the current detail panel instead of rebuilding it.
	 */
	private boolean reloaded = false;
	/**
	 * Empty means no selection is pending after the next expand.
	 */
	private String toSelectID = "";
	private PublicationDetailPanel publicationDetailPanel;
	private Menu execContextMenu;
	private String isIndesignMode = "online";
	private String planningStatements;
	private String planningStatement;
	private ComboBoxWithoutColon<PanelStatementModel> comboPanelStatement = new ComboBoxWithoutColon<PanelStatementModel>();
	private DocumentDetailPanel documentDetailPanel = null;
	private SpreadDetailPanel spreadDetailPanel;
	private TextFieldWithoutColon<String> search1 = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> search2 = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> search3 = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> search4 = new TextFieldWithoutColon<String>();
	private String statusFilter = "";
	private String dbName = "";
	private LayoutContainer lca;
	private Button refreshButton;

	/**
	 * Builds the tree, its columns, the optional search form and the border layout. wrapper must
	 * already be set because its size is read here; lca, execContextMenu and refreshButton must be
	 * set before the first resize or selection event, since the listeners use them without null
	 * checks.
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
				&& 1 == ((RightRecord) PriintSuite.getSubMenuRights().get("Ids_visible")).getRead()) {
			ColumnConfig idColumn = new ColumnConfig("id", getColumnName(1, constants.id()), 100);
			idColumn.setSortable(false);
			idColumn.setMenuDisabled(true);
			cm = new ColumnModel(Arrays.asList(name, idColumn, type, status));
		} else {
			// Without the id column the name column takes over its width, 100 + 100 = 200.
			name.setWidth(200);
			cm = new ColumnModel(Arrays.asList(name, type, status));
		}
		// Both statements start empty and are passed as they stand to every document detail panel.
		planningStatement = "";
		planningStatements = "";
		loader = getLoader();
		store = new TreeStore<PubTreeGridItemModel>(loader) {

		};
		treegrid = new TreeGridCustom<PubTreeGridItemModel>(store, cm, "id") {

		};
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
				// During a programmatic reselection the tooltip and the context menu are still
				// refreshed below; only the detail panel rebuild is skipped.
				if (!reloaded) {
					PubTreeGridItemModel model = treegrid.getSelectionModel().getSelectedItem();
					// Cleared on every selection change so the resize listener only resizes the
					// panel that is currently shown.
					documentDetailPanel = null;
					spreadDetailPanel = null;
					if (null != model) {
						if (null != detailPanel) {
							detailPanel.setId("detail_panel");
							detailPanel.setBorders(false);
							detailPanel.removeAll();
							statusFilter = "";
							// The node type picks the detail panel; any type other than
							// publication or document gets a spread panel.
							if ("publication".equals(model.getNodeType())) {
								publicationDetailPanel = new PublicationDetailPanel(model, publicationPanel, statusFilter);
								publicationDetailPanel.setBorders(false);
								detailPanel.add(publicationDetailPanel);
							} else if ("document".equals(model.getNodeType())) {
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
							// The detail area takes what the tree leaves, e.g. a wrapper 1200 wide
							// with a tree of 420 gives 780; the height leaves 15 pixels.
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
				// Runs for every selection change, including an empty selection and a programmatic
				// one.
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
				if (!"".equals(toSelectID)) {
					// Set before setSelection so the selection listener sees it, and reset
					// afterwards so later user selections rebuild the detail panel.
					reloaded = true;
					PubTreeGridItemModel pubModel = treegrid.getStore().findModel("id", toSelectID);
					if (null != pubModel) {
						List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
						selection.add(pubModel);
						treegrid.getSelectionModel().setSelection(selection);
					}
					// The pending id is cleared even when no item with it was found, so it is
					// tried on one expand only.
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
		if (addFindStatementPanel) {
			Button btnSearch = new Button();
			btnSearch.setWidth(25);
			btnSearch.setToolTip(constants.search());
			btnSearch.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
			btnSearch.addSelectionListener(new SelectionListener<ButtonEvent>() {
				@Override
				public void componentSelected(ButtonEvent ce) {
					// A null load config reloads the tree from its root.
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
			// With ALL the trigger lists every statement instead of filtering by the typed text.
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
		// The initial height comes from wrapper, so wrapper must be laid out by now.
		west.setSize(treePanelWidth, wrapper.getHeight(true));
		west.setHeaderVisible(false);
		west.setWindowResizeDelay(10);
		final BorderLayoutData westData = new BorderLayoutData(Style.LayoutRegion.WEST, 420);
		westData.setSplit(true);
		westData.setMaxSize(1500);
		// A minimum of 2 lets the split bar drag the tree almost shut while keeping a non-zero
		// width.
		westData.setMinSize(2);
		westData.setCollapsible(true);
		westData.setMargins(new Margins(0, 5, 0, 0));
		// Resize the tree and detail areas when the west region changes width
		west.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// A zero width is only logged so the panels are not sized from it.
				if (0 != west.getWidth()) {
					treePanelWidth = west.getWidth();
					// The tree panel leaves 38 pixels of the wrapper height and the grid 63, e.g.
					// for a wrapper 800 high they get 762 and 737.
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

					// Sized a second time after the detail panels have been told the new tree
					// width.
					treePanel.setSize(treePanelWidth, wrapper.getHeight(true) - 38);
					treegrid.setSize(treePanelWidth, wrapper.getHeight(true) - 63);
					detailPanel.setSize(wrapper.getWidth(true) - treePanelWidth, wrapper.getHeight(true) - 15);
					List<Component> children = detailPanel.getItems();
					if (null != children && !children.isEmpty()) {
						for (Component child : children) {
							if (null != child) {
								// The sizes are turned into strings, so the String overload of
								// setSize is used for each child.
								child.setSize(wrapper.getWidth(true) - treePanelWidth + "", wrapper.getHeight(true) - 15 + "");
							}
						}
					}
					// The container keeps 260 pixels less than the tree, e.g. 240 for a 500 wide
					// tree.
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
		// West is added before the center so the center region fills the remaining width.
		add(west, westData);
		add(detailPanel, centerData);
		west.layout(false);
		treePanel.layout(true);
		detailPanel.layout();
		layout(true);
	}

	/**
	 * Adds child under parent, or as a root when parent is null, and expands the node that now
	 * holds it. The false flag adds only the given item, not its children.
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
	 * Returns null when nothing is selected.
	 */
	public PubTreeGridItemModel getSelectedItem() {
		TreeGridSelectionModel<PubTreeGridItemModel> sm = (TreeGridSelectionModel<PubTreeGridItemModel>) treegrid.getSelectionModel();
		return sm.getSelectedItem();
	}
}
