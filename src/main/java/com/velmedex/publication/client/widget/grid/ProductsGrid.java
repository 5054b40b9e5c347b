/*
 * Shows products as a lazily loaded GXT tree grid that can be dragged elsewhere, with a toolbar
 * that reloads the tree and switches a search panel on and off. The constructor only builds the
 * toolbar. onRender calls createGrid, which creates the loader, tree, content panel (cp) and
 * viewport (vp) that the toolbar buttons and createSearchPanel later use, so those actions and the
 * public tree methods need a rendered widget. Each tree request goes through one RpcProxy, which
 * picks the publication service arguments from isSearch, from the node being expanded and from the
 * chosen find statement. The loader listeners then remove the loading mask. A per-model used flag,
 * set recursively by setUsedForModelAndChildren, drives the check icon in the first data column.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.desktop.client.Shortcut;
import com.extjs.gxt.ui.client.core.El;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeModel;
import com.extjs.gxt.ui.client.dnd.DND;
import com.extjs.gxt.ui.client.dnd.TreeGridDragSource;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.DNDEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.KeyListener;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.util.Format;
import com.extjs.gxt.ui.client.util.IconHelper;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.FindStatementModel;
import com.velmedex.publication.client.model.ProductTreeModel;
import com.velmedex.publication.client.widget.panel.ProcuctSelectionPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The panel holds one ContentPanel (cp) filled through FitLayout. cp carries the toolbar and a
 * Viewport (vp), which shows the tree, or in search mode the search panel above the tree.
 */
public class ProductsGrid extends GridView {

	private static final String ONE = "1";

	/**
	 * Property of the state column; its renderer ignores the value and reads isUsed() instead.
	 */
	private static final String USED = "used";

	private static final String SPACE = " ";

	/**
	 * Name of a find statement that makes a search-mode root load fall back to the same request as
	 * the normal root load.
	 */
	private static final String DEFAULT = "default";

	/**
	 * Panel statement ID sent for a root load when no node is expanded and no non-default find
	 * statement applies.
	 */
	private static final String FIFTY_FIVE = "55";

	private static final String ZERO = "0";

	private static final String PADDING_TOP = "paddingTop";

	private static final String PADDING_LEFT = "paddingLeft";

	private static final String PADDING_RIGHT = "paddingRight";

	private ToolBar toolbar;

	/**
	 * Null until createGrid runs; the reload, search and Enter handlers call it, so they work only
	 * after render.
	 */
	private BaseTreeLoader<ProductTreeModel> loader = null;
	private TreeGridCustom<ProductTreeModel> tree;
	private TreeStore<ProductTreeModel> store;
	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	/**
	 * True while the search panel is shown. The toolbar find button flips it, and the proxy and
	 * all sizing code read it to choose the request and the height offsets.
	 */
	private boolean isSearch = Boolean.FALSE;
	private TreeGridDragSource dragSource;

	private LayoutContainer searchPanel;
	private Button searchButton;
	private ComboBox<FindStatementModel> findStatementCB;
	private TextField<String> search1Tf;
	private TextField<String> search2Tf;
	private TextField<String> search3Tf;
	private TextField<String> search4Tf;

	private String documentID;

	/**
	 * Subtracted from the wrapper width in every size formula. For example, a wrapper 1280 wide
	 * gives a tree (1280 - 420 - 20) / 2 = 420 wide.
	 */
	private int treeWidth = 420;

	/**
	 * Chooses between the two sets of height offsets used for vp, cp and the tree: 60 or 80 when
	 * true, 120 when false.
	 */
	private boolean isFromSearch = Boolean.FALSE;

	/**
	 * Decides whether dragging from the tree is enabled; createDragSource applies it.
	 */
	private boolean writeRight;

	/**
	 * The delegate only stores fields and builds the toolbar, so setting treeWidth afterwards
	 * still takes effect for all sizing done at render time.
	 */
	public ProductsGrid(ContentPanel wrapper, String documentID,
			ProcuctSelectionPanel panel, int treeWidth, boolean writeRight) {
		this(wrapper, documentID, panel, writeRight);
		this.treeWidth = treeWidth;
	}

	/**
	 * Stores the document and right and builds the toolbar; grid, loader, cp and vp are created
	 * later in onRender.
	 */
	public ProductsGrid(LayoutContainer wrapper, String documentID,
			ProcuctSelectionPanel panel, boolean writeRight) {
		this.documentID = documentID;
		this.writeRight = writeRight;
		toolbar = new ToolBar();
		setBorders(Boolean.FALSE);
		this.wrapper = wrapper;
		createToolbar();
	}

	/**
	 * Returns null until the widget has been rendered.
	 */
	public TreeGrid<ProductTreeModel> getTree() {
		return tree;
	}

	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}

	/**
	 * Clears the used flag on each non-null model and all its loaded descendants, refreshing the
	 * tree view once per model; returns true in every case, including a null or empty list.
	 */
	public boolean unsetModels(List<ProductTreeModel> list) {
		boolean result = Boolean.TRUE;
		if ((null != list) && (!list.isEmpty())) {
			for (ProductTreeModel m : list) {
				if (null != m) {
					setUsedForModelAndChildren(m, Boolean.FALSE, Boolean.TRUE);
				}
			}
		}
		return result;
	}

	@Override
	protected void onRender(Element parent, int index) {
		// createGrid runs after the superclass render, so the wrapper sizes it reads are those at
		// render time.
		super.onRender(parent, index);
		createGrid();
		// Calls the shared tree grid helper after every layout of this panel, not only the first.
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(tree, "height:14px");
			}
		});
	}

	/**
	 * Shows the template name in dark red bold; the value is HTML-encoded so markup in a name
	 * displays as text, and a null value yields an empty span.
	 */
	private GridCellRenderer<ProductTreeModel> cellTemplateRenderer = new GridCellRenderer<ProductTreeModel>() {

		public Object render(ProductTreeModel model, String property,
				ColumnData config, int rowIndex, int colIndex,
				ListStore<ProductTreeModel> store,
				Grid<ProductTreeModel> grid) {

			String val = (String) model.get(property);
			if (val == null) {
				val = "";
			}

			return "<span style='color:#660000;font-weight:bold;'>" + Format.htmlEncode(val)
					+ "</span>";
		}

	};

	/**
	 * Returns a 16x16 Shortcut widget for each row, carrying a green check icon only when the
	 * model is used. Flag changes appear only after the tree view is refreshed, which
	 * setUsedForModelAndChildren does on request.
	 */
	private GridCellRenderer<ProductTreeModel> cellRenderer = new GridCellRenderer<ProductTreeModel>() {

		public Object render(ProductTreeModel model, String property,
				ColumnData config, int rowIndex, int colIndex,
				ListStore<ProductTreeModel> store,
				Grid<ProductTreeModel> grid) {

			Shortcut icon = new Shortcut();
			icon.setText(SPACE);
			icon.setHeight("16");
			icon.setWidth("16");
			icon.setBorders(Boolean.FALSE);
			if (model.isUsed()) {
				icon.setIcon(PriintSuiteUtils.getTreeIcon("green_ok.png"));
			}
			return icon;
		}

	};

	/**
	 * Builds the find-statement combo, a search button and four search fields in two half-width
	 * columns, then puts the panel above the tree in vp. It is called each time search mode is
	 * switched on, so all these widgets and fields are recreated every time. It needs vp, tree and
	 * cp from createGrid.
	 */
	private void createSearchPanel() {
		FormData formData = new FormData("100%");

		LayoutContainer main = new LayoutContainer(new ColumnLayout());

		main.setBorders(Boolean.FALSE);

		LayoutContainer left = new LayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP));
		left.setStyleAttribute(PADDING_LEFT, "10px");
		left.setStyleAttribute(PADDING_RIGHT, "10px");
		LayoutContainer right = new LayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP));
		right.setStyleAttribute(PADDING_LEFT, "10px");
		right.setStyleAttribute(PADDING_RIGHT, "10px");

		HorizontalPanel hp = new HorizontalPanel();

		// The combo store loads lazily through this proxy. TriggerAction.ALL makes the trigger run
		// the query for the full list.
		RpcProxy<List<FindStatementModel>> findStatementProxy = new RpcProxy<List<FindStatementModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<FindStatementModel>> callback) {
				PriintPublication.publicationService.getFindStatements(
						Report.getSessionID(), 3, PriintSuiteUtils.getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<FindStatementModel>> findStatementLoader = new BaseListLoader<ListLoadResult<FindStatementModel>>(
				findStatementProxy);
		ListStore<FindStatementModel> findStatementStore = new ListStore<FindStatementModel>(
				findStatementLoader);
		findStatementCB = new ComboBox<FindStatementModel>();
		// Integer arithmetic: a wrapper width of 1280 gives (1280 - 420) / 8 * 3 = 107 * 3 = 321
		// pixels.
		findStatementCB.setWidth((wrapper.getWidth(Boolean.TRUE) - 420) / 8 * 3);
		findStatementCB.setDisplayField("name");
		findStatementCB.setStore(findStatementStore);
		findStatementCB.setTriggerAction(ComboBox.TriggerAction.ALL);
		// Relabels the four fields from the chosen statement. A field whose label is null or empty
		// is cleared and disabled; any other field is prefilled with the statement's value and
		// enabled.
		findStatementCB.addSelectionChangedListener(new SelectionChangedListener<FindStatementModel>() {

			@Override
			public void selectionChanged(
					SelectionChangedEvent<FindStatementModel> se) {
				FindStatementModel m = se.getSelectedItem();
				if (null != m) {
					search1Tf.setFieldLabel(m.getLabel1());
					search2Tf.setFieldLabel(m.getLabel2());
					search3Tf.setFieldLabel(m.getLabel3());
					search4Tf.setFieldLabel(m.getLabel4());

					if ((null == m.getLabel1()) || ("".equals(m.getLabel1()))) {
						search1Tf.setValue("");
						search1Tf.setEnabled(Boolean.FALSE);
					} else {
						search1Tf.setValue(m.getValue1());
						search1Tf.setEnabled(Boolean.TRUE);
					}
					if ((null == m.getLabel2()) || ("".equals(m.getLabel2()))) {
						search2Tf.setValue("");
						search2Tf.setEnabled(Boolean.FALSE);
					} else {
						search2Tf.setValue(m.getValue2());
						search2Tf.setEnabled(Boolean.TRUE);
					}
					if ((null == m.getLabel3()) || ("".equals(m.getLabel3()))) {
						search3Tf.setValue("");
						search3Tf.setEnabled(Boolean.FALSE);
					} else {
						search3Tf.setValue(m.getValue3());
						search3Tf.setEnabled(Boolean.TRUE);
					}
					if ((null == m.getLabel4()) || ("".equals(m.getLabel4()))) {
						search4Tf.setValue("");
						search4Tf.setEnabled(Boolean.FALSE);
					} else {
						search4Tf.setValue(m.getValue4());
						search4Tf.setEnabled(Boolean.TRUE);
					}
				}
			}
		});
		hp.setStyleAttribute(PADDING_LEFT, "10px");
		hp.setStyleAttribute(PADDING_RIGHT, "10px");
		hp.setStyleAttribute(PADDING_TOP, "10px");
		hp.add(findStatementCB);
		searchButton = new Button();
		searchButton.setToolTip(constants.search());
		searchButton.setWidth(25);
		searchButton.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
		// Loading with no config gives the proxy a null model, which makes it take the
		// find-statement branch; outside search mode the click does nothing.
		searchButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				if (isSearch) {
					loader.load();
				}
			}
		});
		hp.add(searchButton);

		// Shared by all four fields, so Enter in any of them runs the same root search as the
		// search button.
		KeyListener execFindKeyListener = new KeyListener() {

			@Override
			public void componentKeyUp(ComponentEvent event) {
				// 13 = Enter
				if (13 == event.getKeyCode()) {
					if (isSearch) {
						loader.load();
					}
				}
			}
		};

		search1Tf = new TextField<String>();
		search1Tf.setFieldLabel("");
		search1Tf.setLabelSeparator("");
		search1Tf.setEnabled(Boolean.FALSE);
		search1Tf.addKeyListener(execFindKeyListener);
		left.add(search1Tf, formData);
		search2Tf = new TextField<String>();
		search2Tf.setFieldLabel("");
		search2Tf.setLabelSeparator("");
		search2Tf.setEnabled(Boolean.FALSE);
		search2Tf.addKeyListener(execFindKeyListener);
		left.add(search2Tf, formData);
		search3Tf = new TextField<String>();
		search3Tf.setFieldLabel("");
		search3Tf.setLabelSeparator("");
		search3Tf.setEnabled(Boolean.FALSE);
		search3Tf.addKeyListener(execFindKeyListener);
		right.add(search3Tf, formData);
		search4Tf = new TextField<String>();
		search4Tf.setFieldLabel("");
		search4Tf.setLabelSeparator("");
		search4Tf.setEnabled(Boolean.FALSE);
		search4Tf.addKeyListener(execFindKeyListener);
		right.add(search4Tf, formData);

		main.add(left, new com.extjs.gxt.ui.client.widget.layout.ColumnData(
				0.5d));
		main.add(right, new com.extjs.gxt.ui.client.widget.layout.ColumnData(
				0.5d));
		searchPanel = new LayoutContainer();
		searchPanel.setId("searchpanel");
		searchPanel.add(hp);
		searchPanel.add(main);
		// Width is (wrapper width - treeWidth) / 2 - 10, e.g. (1280 - 420) / 2 - 10 = 420. The
		// height of 130 matches the 130 subtracted from the tree height in search mode.
		searchPanel
				.setSize((wrapper.getWidth(Boolean.TRUE) - treeWidth) / 2 - 10,
						130);
		// vp is emptied and refilled in display order, search panel first and then the tree;
		// cp.layout renders the new children.
		vp.removeAll();

		vp.add(searchPanel);
		vp.add(tree);
		cp.layout();
	}

	/**
	 * Puts the loading mask on this panel and forwards every argument plus the module base URL to
	 * the service. The mask is removed by the loader's Load and LoadException listeners, not here.
	 */
	private void getProductList(String sessionID, String panelStatementID,
			String id1, String id2, String id3, String stringID,
			String treetable, String allRow, String forFindStmt,
			String search1, String search2, String search3, String search4,
			int level, String documentID, Boolean isUsed, String somePath,
			AsyncCallback<List<ProductTreeModel>> callBack) {
		mask(PriintSuiteConstants.IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16
				+ constants.loading() + "...");
		PriintPublication.publicationService.getProductList(sessionID,
				panelStatementID, id1, id2, id3, stringID, treetable, allRow,
				forFindStmt, search1, search2, search3, search4, level,
				documentID, isUsed, somePath, GWT.getModuleBaseURL(), PriintSuiteUtils
						.getAsyncList(callBack));
	}

	private void createGrid() {
		// Replaced further down by a store bound to the loader; only that second store reaches the
		// tree.
		store = new TreeStore<ProductTreeModel>();
		// Fixed 30-pixel column so force-fit resizing never widens the icon cell.
		ColumnConfig stateCheck = new ColumnConfig(USED, SPACE, 30);
		stateCheck.setFixed(Boolean.TRUE);
		stateCheck.setRenderer(cellRenderer);
		ColumnConfig name = new ColumnConfig("label", constants.name(), 250);
		name.setRenderer(new TreeGridCellRenderer<ProductTreeModel>());
		ColumnConfig type = new ColumnConfig("label2", constants
				.type(), 120);
		ColumnConfig templateName = new ColumnConfig("pageitemName",
				constants.templates(), 130);
		templateName.setRenderer(cellTemplateRenderer);
		List<ColumnConfig> columnConfigList;
		// The ID column is put first only when the rights map has an "Ids_visible" entry whose
		// read value is 1; the null check keeps a missing entry from throwing.
		if ((null != PriintSuite.getSubMenuRights().get("Ids_visible"))
				&& (PriintSuite.getSubMenuRights().get(
						"Ids_visible")).getRead() == 1) {
			ColumnConfig uniqueID = new ColumnConfig("stringID", constants.id(), 80);
			columnConfigList = Arrays.asList(uniqueID, stateCheck, name, type,
					templateName);
		} else {
			columnConfigList = Arrays.asList(stateCheck, name, type,
					templateName);
		}

		ColumnModel cm = new ColumnModel(columnConfigList);

		// loadConfig is the parent node when a node is expanded and null for a root load, giving
		// four request cases from that and isSearch. incrementWaitIndex runs before each case,
		// including a case that sends nothing.
		RpcProxy<List<ProductTreeModel>> proxy = new RpcProxy<List<ProductTreeModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<ProductTreeModel>> callback) {
				ProductTreeModel model = (ProductTreeModel) loadConfig;
				incrementWaitIndex();

				if (isSearch) {
					// Expanding a node sends the same child request in both modes: the node's ids,
					// its level parsed from a string (a non-numeric level throws
					// NumberFormatException), and path plus label as the path.
					if (null != model) {
						getProductList(Report.getSessionID(), model
								.getPanelStatementID(), model.getId1(), model
								.getId2(), model.getId3(),
								model.getStringID(), ONE, ZERO, ZERO, "", "",
								"", "", Integer.parseInt(model.getLevel()),
								documentID, model.isUsed(), model.getPath()
										+ model.getLabel(), callback);
					} else {
						// With no find statement selected, a search-mode root load sends no
						// request.
						if (null != findStatementCB.getValue()) {
							if (!DEFAULT.equals(findStatementCB.getValue()
									.getName())) {
								// A non-default statement sends its own id as the panel statement
								// ID, "1" as forFindStmt and the four field values, with null
								// mapped to "".
								getProductList(Report.getSessionID(),
										findStatementCB.getValue().getId() + "",
										"0", "0", "0", "0", "1", "0", "1",
										search1Tf.getValue() != null ? search1Tf
												.getValue()
												: "", search2Tf.getValue() != null ? search2Tf
												.getValue()
												: "", search3Tf.getValue() != null ? search3Tf
												.getValue()
												: "", search4Tf.getValue() != null ? search4Tf
												.getValue()
												: "", -1, documentID,
										Boolean.FALSE, "", callback);
							} else {
								getProductList(Report.getSessionID(),
										FIFTY_FIVE,
										"0", "0", "0", "0", "1", "0", "0",
										"", "", "", "", -1, documentID,
										Boolean.FALSE, "", callback);
							}
						}
					}
				} else {
					if (null != model) {
						getProductList(Report.getSessionID(), model
								.getPanelStatementID(), model.getId1(), model
								.getId2(), model.getId3(),
								model.getStringID(), ONE, ZERO, ZERO, "", "",
								"", "", Integer.parseInt(model.getLevel()),
								documentID, model.isUsed(), model.getPath()
										+ model.getLabel(), callback);
					} else {
						// Normal root load: fixed zero ids, level -1, not used, empty path.
						getProductList(Report.getSessionID(), FIFTY_FIVE,
								"0", "0", "0", "0", ONE, ZERO, "0", "", "",
								"", "", -1, documentID, Boolean.FALSE, "",
								callback);
					}
				}
			}
		};

		// The expander comes from the model's branch flag, so children load only when a branch
		// node is opened.
		loader = new BaseTreeLoader<ProductTreeModel>(proxy) {
			@Override
			public boolean hasChildren(ProductTreeModel parent) {
				if (parent.isBranch()) {
					return Boolean.TRUE;
				} else {
					return Boolean.FALSE;
				}
			}
		};

		// Unmasking on both success and failure keeps the mask set in getProductList from staying
		// after a failed call.
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});

		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(final BaseEvent be) {
				unmaskComponent();
			}
		});

		store = new TreeStore<ProductTreeModel>(loader);
		tree = new TreeGridCustom<ProductTreeModel>(store, cm, "uniqueID") {
			@Override
			public void onBrowserEvent(Event be) {
				// Suppresses the browser's default action for every event before GXT handles it.
				be.preventDefault();
				super.onBrowserEvent(be);
			}
		};

		tree.addListener(Events.SelectionChange,
				new Listener<BaseEvent>() {

					public void handleEvent(BaseEvent be) {
					}
				});

		// Each row's icon is built from the path stored in the model's icon property.
		tree.setIconProvider(new ModelIconProvider<ProductTreeModel>() {

			public AbstractImagePrototype getIcon(ProductTreeModel model) {
				return IconHelper.createPath(model.getIcon());
			}
		});

		tree.setBorders(Boolean.FALSE);

		// Columns are stretched to fit the grid width, and the label column takes up the remaining
		// space.
		tree.getView().setForceFit(Boolean.TRUE);
		tree.setAutoExpandColumn("label");
		tree.setTrackMouseOver(Boolean.FALSE);
		// On drop, each dragged node that carries a model has it replaced by a new
		// ProductTreeModel. The copy keeps ids, label, panel statement, document, page item, type
		// and path, blanks the rest, and sets branch false, level "0", uniqueID "setDragFromOther"
		// and exist true. Because the target receives a separate object, changes there do not
		// touch this tree's models.
		dragSource = new TreeGridDragSource(tree) {

			@Override
			protected void onDragDrop(DNDEvent e) {
				List<TreeModel> sel = e.getData();

				for (TreeModel tm : sel) {
					ModelData m = (ModelData) tm.get("model");
					if (null != m) {
						ProductTreeModel treeElement = (ProductTreeModel) m;
						ProductTreeModel model = new ProductTreeModel();
						model.setId1(treeElement.getId1());
						model.setId2(treeElement.getId2());
						model.setId3(treeElement.getId3());
						model.setStringID(treeElement.getStringID());
						model.setParentStringID("");
						model.setPos("");
						model.setClassID("");
						model.setIcon("");
						model.setNewIcon("");
						model.setLabel(treeElement.getLabel());
						model.setLabel2("");
						model.setForceDelete("");
						model.setPanelStatementID(treeElement
								.getPanelStatementID());
						model.setDocID(treeElement.getDocID());
						model.setMasterPage("");
						model.setGridName("");
						model.setGridElementName("");
						model.setGridID("");
						model.setGridElementID("");
						model.setPageitemID(treeElement.getPageitemID());
						model.setPageitemName(treeElement.getPageitemName());
						model.setTreeTable("");
						model.setBranch(Boolean.FALSE);
						model.setSelected("");
						model.setLevel("0");
						model.setTableName("");
						model.setImportID("");
						model.setIsOpen(Boolean.FALSE);
						model.setNewValue("");
						model.setOldValue("");
						model.setChangesDescription("");
						model.setImageUrl("");
						model.setType(treeElement.getType());
						model.setPath(treeElement.getPath());
						model.setUniqueID("setDragFromOther");
						model.setExist(Boolean.TRUE);
						tm.set("model", model);
					}
				}

				super.onDragDrop(e);
			}
		};
		// Lets both leaf and branch nodes be dragged.
		dragSource.setTreeGridSource(DND.TreeSource.BOTH);
		createDragSource();
		// Tree width is (W - treeWidth - 20) / 2, and height is H - 80 minus 130, 190, 6 or 66
		// depending on the two flags. For example, W 1280, H 800, treeWidth 420, with both flags
		// false: 420 x 654.
		if (isSearch) {
			if (isFromSearch) {
				tree.setSize((wrapper.getWidth(Boolean.TRUE) - treeWidth - 20)
						/ 2, wrapper.getHeight(Boolean.TRUE) - 80 - 130);
			} else {
				tree.setSize((wrapper.getWidth(Boolean.TRUE) - treeWidth - 20)
						/ 2, wrapper.getHeight(Boolean.TRUE) - 80 - 190);
			}
		} else {
			if (isFromSearch) {
				tree.setSize((wrapper.getWidth(Boolean.TRUE) - treeWidth - 20)
						/ 2, wrapper.getHeight(Boolean.TRUE) - 80 - 6);
			} else {
				tree.setSize((wrapper.getWidth(Boolean.TRUE) - treeWidth - 20)
						/ 2, wrapper.getHeight(Boolean.TRUE) - 80 - 66);
			}
		}
		// Recomputes vp, cp and tree with the same formulas as the find button handler; the two
		// must be changed together.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (isFromSearch) {

					vp
							.setSize(
									(wrapper.getWidth() - treeWidth - 20) / 2,
									wrapper
											.getHeight(Boolean.TRUE)
											- 60);
					cp.setSize((wrapper.getWidth() - treeWidth - 20) / 2,
							wrapper.getHeight(Boolean.TRUE) - 60);
					if (isSearch) {

						tree
								.setSize(
										(wrapper.getWidth(Boolean.TRUE)
												- treeWidth - 20) / 2,
										wrapper.getHeight(Boolean.TRUE)
												- 130 - 80);
					} else {

						tree
								.setSize(
										(wrapper.getWidth(Boolean.TRUE)
												- treeWidth - 20) / 2,
										wrapper.getHeight(Boolean.TRUE)
												- 6
												- 80);
					}
				} else {

					vp
							.setSize(
									(wrapper.getWidth() - treeWidth - 20) / 2,
									wrapper
											.getHeight(Boolean.TRUE)
											- 120);
					cp.setSize((wrapper.getWidth() - treeWidth - 20) / 2,
							wrapper.getHeight(Boolean.TRUE) - 120);
					if (isSearch) {
						tree
								.setSize(
										(wrapper.getWidth(Boolean.TRUE)
												- treeWidth - 20) / 2,
										wrapper.getHeight(Boolean.TRUE)
												- 80 - 190);
					} else {
						tree.setSize(
								(wrapper.getWidth(Boolean.TRUE)
										- treeWidth - 20) / 2,
								wrapper.getHeight(Boolean.TRUE) - 80 - 66);
					}
				}
			}
		});

		this.setLayout(new FitLayout());
		this.setBorders(Boolean.FALSE);
		cp = new ContentPanel(new FitLayout());
		cp.setTopComponent(toolbar);
		cp.setHeaderVisible(Boolean.FALSE);

		vp = new Viewport();
		if (isFromSearch) {

			// The initial cp and vp widths use other formulas than the Resize handler, which
			// replaces them when this panel is resized.
			setSize(wrapper.getWidth(Boolean.TRUE), wrapper
					.getHeight(Boolean.TRUE) - 80);
			cp.setSize(wrapper.getWidth() - treeWidth - 10, wrapper
					.getHeight(Boolean.TRUE) - 80);
			vp.setSize(wrapper.getWidth() - 210, wrapper
					.getHeight(Boolean.TRUE) - 80);
		} else {

			setSize(wrapper.getWidth(Boolean.TRUE), wrapper
					.getHeight(Boolean.TRUE) - 120);
			cp.setSize(wrapper.getWidth() - treeWidth - 10, wrapper
					.getHeight(Boolean.TRUE) - 120);
			vp.setSize(wrapper.getWidth() - 210, wrapper
					.getHeight(Boolean.TRUE) - 120);
		}

		vp.add(tree);

		cp.add(vp);
		add(cp);
	}

	/**
	 * Needs dragSource, so it may run only after createGrid; setDocumentID calls it again to apply
	 * a changed right.
	 */
	private void createDragSource() {
		if (writeRight) {
			dragSource.enable();
		} else {
			dragSource.disable();
		}

	}

	/**
	 * Built from the constructor, before the loader exists; the handlers resolve loader, vp and cp
	 * only when clicked.
	 */
	private void createToolbar() {
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// A null config triggers a root load, which sends the search request or the plain
				// request depending on isSearch.
				loader.load(null);
			}
		});

		Button findButton = new Button();
		findButton.setToolTip(constants.search());
		findButton.setWidth(25);
		findButton.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
		findButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Leaving search mode shows only the tree again; entering it rebuilds the search
				// panel. Sizes are then recomputed with the Resize handler's formulas.
				if (isSearch) {
					isSearch = Boolean.FALSE;
					vp.removeAll();
					vp.add(tree);
					cp.layout();
				} else {
					isSearch = Boolean.TRUE;
					createSearchPanel();
				}
				if (isFromSearch) {
					
					vp
							.setSize(
									(wrapper.getWidth() - treeWidth - 20) / 2,
									wrapper
											.getHeight(Boolean.TRUE)
											- 60);
					cp.setSize((wrapper.getWidth() - treeWidth - 20) / 2,
							wrapper.getHeight(Boolean.TRUE) - 60);
					if (isSearch) {

						tree
								.setSize(
										(wrapper.getWidth(Boolean.TRUE)
												- treeWidth - 20) / 2,
										wrapper.getHeight(Boolean.TRUE)
												- 130 - 80);
					} else {
						
						tree
								.setSize(
										(wrapper.getWidth(Boolean.TRUE)
												- treeWidth - 20) / 2,
										wrapper.getHeight(Boolean.TRUE)
												- 6
												- 80);
					}
				} else {
					
					vp
							.setSize(
									(wrapper.getWidth() - treeWidth - 20) / 2,
									wrapper
											.getHeight(Boolean.TRUE)
											- 120);
					cp.setSize((wrapper.getWidth() - treeWidth - 20) / 2,
							wrapper.getHeight(Boolean.TRUE) - 120);
					if (isSearch) {
						tree
								.setSize(
										(wrapper.getWidth(Boolean.TRUE)
												- treeWidth - 20) / 2,
										wrapper.getHeight(Boolean.TRUE)
												- 80 - 190);
					} else {
						tree.setSize(
								(wrapper.getWidth(Boolean.TRUE)
										- treeWidth - 20) / 2,
								wrapper.getHeight(Boolean.TRUE) - 80 - 66);
					}
				}

			}
		});

		toolbar.add(reloadButton);
		toolbar.add(findButton);
		toolbar.setHeight(25);
	}

	/**
	 * Restores a position taken by getScrollpoint; nothing happens while the grid body does not
	 * exist.
	 */
	public void setScrollpos(int lastScrollTop) {
		El scroller2 = tree.getView().getBody();
		if (null != scroller2) {
			scroller2.setScrollTop(lastScrollTop);
		}
	}

	/**
	 * Returns 0 when the grid body does not exist.
	 */
	public int getScrollpoint() {
		int lastScrollTop = 0;
		El scroller = tree.getView().getBody();
		if (null != scroller) {
			lastScrollTop = scroller.getScrollTop();
		}
		return lastScrollTop;
	}

	/**
	 * First looks up a store model equal to the argument, sets its flag and recurses into its
	 * loaded children without refreshing. If there is no such model, it scans every store model
	 * for one with the same id1, id2, id3 and stringID and recurses on the first match. Those four
	 * getters must be non-null on the scanned models. Only the outermost call refreshes, and only
	 * when refreshTree is true; the result is true in every case.
	 */
	public boolean setUsedForModelAndChildren(ProductTreeModel model,
			Boolean isUsed, Boolean refreshTree) {
		ProductTreeModel m = tree.getStore().findModel(model);
		if (null != m) {
			m.setIsUsed(isUsed);
			List<ProductTreeModel> children = tree.getTreeStore().getChildren(m);
			if ((null != children) && !children.isEmpty()) {
				for (ProductTreeModel child : children) {
					setUsedForModelAndChildren(child, isUsed, Boolean.FALSE);
				}
			}
		} else {
			// not found in the store: look the model up by its ids
			List<ProductTreeModel> list = tree.getStore().getModels();
			if ((null != list) && !list.isEmpty()) {
				for (ProductTreeModel m1 : list) {
					if (m1.getId1().equals(model.getId1())
							&& m1.getId2().equals(model.getId2())
							&& m1.getId3().equals(model.getId3())
							&& m1.getStringID().equals(model.getStringID())) {
						setUsedForModelAndChildren(m1, isUsed, Boolean.FALSE);
						break;
					}
				}
			}
		}
		if (refreshTree) {
			tree.getTreeView().refresh(Boolean.FALSE);
		}
		return Boolean.TRUE;
	}

	/**
	 * Must be called after render, since it walks the tree store and the drag source.
	 */
	public void setDocumentID(String documentID, boolean writeRight) {
		this.writeRight = writeRight;
		this.documentID = documentID;
		setAllStore(documentID);
		createDragSource();

	}

	/**
	 * Only root items get the new document ID before the changes are committed. Used flags are
	 * then cleared on every root and its loaded descendants, with a refresh per root and a final
	 * refresh.
	 */
	private void setAllStore(String documentID) {
		for (ProductTreeModel m : tree.getTreeStore().getRootItems()) {
			m.setDocID(documentID);
		}
		tree.getTreeStore().commitChanges();
		for (ProductTreeModel m : tree.getTreeStore().getRootItems()) {
			if (null != m) {
				setUsedForModelAndChildren(m, Boolean.FALSE, Boolean.TRUE);
			}
		}
		tree.getTreeView().refresh(Boolean.FALSE);
	}

}
