/*
 * Builds an admin grid of server instance records that an RPC list loader fetches from the
 * administrator service, with a toolbar for manual reload, cache cleaning and timed auto reload.
 * The constructor builds the toolbar and onRender builds the grid, loader and containers, so the
 * toolbar already exists when it becomes the content panel's top component. A GWT timer, scheduled
 * in onLoad and cancelled in onUnload, polls the loader while autoReload is on. The proxy and the
 * Load listener share cmWidthList so that column widths set by the user survive each refresh.
 * Double-clicking a row opens or reselects a detail tab in the owning panel.
 */
package com.velmedex.report.client.widget.admin.grids;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.desktop.client.Shortcut;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.menu.CheckMenuItem;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.InDesignInstanceModel;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.DocumentDetailPanel;
import com.velmedex.report.client.widget.admin.InDesignInstancePanel;

import java.util.ArrayList;
import java.util.List;

public class InDesignInstanceGrid extends GridView {
	/**
	 * Label suffix for the default 2000 ms interval, used at startup and again when the "2 s" menu
	 * item is chosen.
	 */
	private static final String _2_S = " [2 s]";
	/**
	 * RUNNING and BUSY are compared both with the property name and with the cell value in
	 * cellRenderer, because the column ids and the status words are the same strings.
	 */
	private final static String BUSY = "busy";
	private final static String NOT_AVAILABLE ="not available";
	private final static String SPAN = "</span>";
	private final static String RUNNING = "running";
	private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry
			.get("administratorservice");
	private ToolBar toolbarIDinst;
	/**
	 * Assigned in createGrid; the timer, the reload button and the checkbox all trigger loads
	 * through it.
	 */
	private ListLoader<ListLoadResult<InDesignInstanceModel>> loader = null;
	private InDesignInstancePanel inDesignInstancePanel;
	private GridCustom<InDesignInstanceModel> grid;
	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	/**
	 * Starts true to match the initially checked checkbox; cleared by unchecking it or by a failed
	 * service call.
	 */
	private boolean autoReload = true;
	/**
	 * Delay in milliseconds between timer ticks; the default 2000 matches the "2 s" item checked
	 * at startup, and only the context menu changes it.
	 */
	private int autoRealoadIntervall = 2000;
	private CheckBox autoReloadCB = new CheckBox();
	/**
	 * Small loading indicator shown instead of a mask during auto reload loads, and hidden again
	 * in unmaskComponent.
	 */
	private Shortcut icon = new Shortcut();
	/**
	 * One width per column, seeded with WIDTH for each column and replaced by a snapshot of the
	 * current widths before each load.
	 */
	private List<Integer> cmWidthList = new ArrayList<Integer>();
	/**
	 * Stays null until createGrid assigns it, which happens after the first load call; the proxy
	 * checks for null because of this.
	 */
	private ColumnModel cm;


	public InDesignInstanceGrid(InDesignInstancePanel inDesignInstancePanel,
			LayoutContainer wrapper) {
		super();
		this.wrapper = wrapper;
		this.inDesignInstancePanel = inDesignInstancePanel;
		this.toolbarIDinst = new ToolBar();
		this.setBorders(false);
		createToolbar();
	}

	protected void onLoad() {
	    super.onLoad();
	    // The first timed poll comes one interval after attach; the initial data comes from the
	    // load issued in createGrid.
	    t.schedule(autoRealoadIntervall);   
	  }

	protected void onUnload() {
		super.onUnload();
		// Stops polling while the widget is detached; onLoad starts it again on reattach.
		t.cancel();
	}
	

	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// Grid, loader and containers are built on render rather than in the constructor.
		createGrid();
	

		// After every layout the grid goes through the shared helper again, so it is adjusted
		// whenever the container lays out.
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}
	
	
	
	/**
	 * Colours only the status and busy columns. "running" and "idle" are teal. "not available",
	 * "config / license errors", "busy" and "-" are red. For example, a busy cell holding "idle"
	 * becomes a teal span, while a busy cell holding "3" is returned as plain text.
	 */
	private GridCellRenderer<InDesignInstanceModel> cellRenderer = new GridCellRenderer<InDesignInstanceModel>() {
		public String render(InDesignInstanceModel model, String property,
				ColumnData config, int rowIndex, int colIndex,
				ListStore<InDesignInstanceModel> store, Grid<InDesignInstanceModel> grid) {
			String val = (String) model.get(property);
			// A missing property renders as an empty cell rather than the text "null".
			if (null == val)
				val = "";
	
			if (RUNNING.equals(property)) {
				
				if (RUNNING.equals(val)) {
					return "<span style='color:#1a8d90;'>"
							+ val + SPAN;
				}

				if (NOT_AVAILABLE.equals(val)) {
					return "<span style='color:#ff0033;'>"
							+ val + SPAN;
				}
				
				if ("config / license errors".equals(val)) {
					return "<span style='color:#ff0033;'>"
							+ val + SPAN;
				}
				
			} else if (BUSY.equals(property)) {
				if ("idle".equals(val)) {
					return "<span style='color:#1a8d90;'>"
							+ val + SPAN;
				}

				if (BUSY.equals(val)
						|| "-".equals(val)) {
					return "<span style='color:#ff0033;'>"
							+ val + SPAN;
				}
			}
			// Values that match no rule, and all other columns, are returned as raw text.
			return val;
		}
	};
	/**
	 * Every column starts at 50; forceFit on the view then stretches the set to the grid width.
	 */
	private static final int WIDTH = 50;
    /**
     * Each tick reschedules itself. When hidden or with autoReload off it skips the load and only
     * reschedules, so polling resumes as soon as the grid is visible again.
     */
    private final Timer t = new Timer() {
		public void run() {
			if (isVisible() && autoReload) {
				// If the loader refuses to start a load, the timer is not rescheduled and polling
				// stops until the checkbox is toggled on again or the widget is reattached.
				boolean b = loader.load(null);
				if (b)
					t.schedule(autoRealoadIntervall);
				else
					Log.info("-------------> Timer LOG schedule=false");
			} else {
				t.schedule(autoRealoadIntervall);
			}
		}

	};

	private void createGrid() {
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();



		ColumnConfig column = null;
		// The id column is added only when the "Ids_visible" right exists and its read value is 1.
		// The null check keeps a missing entry from being dereferenced. With the id column the
		// grid has 14 columns, without it 13.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")) {
			if (1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()
					.intValue()) {
				column = new ColumnConfig("id", constants.id(), WIDTH);
				columnConfigs.add(column);
			}

		}
		
		
		column = new ColumnConfig("name", constants.name(), WIDTH);
		columnConfigs.add(column);


		column = new ColumnConfig("endpoint", constants.endpoint(), WIDTH);
		columnConfigs.add(column);

		column = new ColumnConfig("running", constants.status(), WIDTH);
		column.setRenderer(cellRenderer);
		columnConfigs.add(column);

		column = new ColumnConfig("busy", constants.busy(), WIDTH);
		column.setRenderer(cellRenderer);
		columnConfigs.add(column);

		column = new ColumnConfig("uptime", constants.uptime(), WIDTH);
		columnConfigs.add(column);

		column = new ColumnConfig("idletime",
				constants.idletime(), WIDTH);
		columnConfigs.add(column);

		column = new ColumnConfig("processingtime",
				constants.processingTime(), WIDTH);
		columnConfigs.add(column);

		column = new ColumnConfig("loadratio",
				constants.loadRatio(), WIDTH);
		columnConfigs.add(column);

		column = new ColumnConfig("requestCount",
				constants.requests(), WIDTH);
		columnConfigs.add(column);
		column = new ColumnConfig("serverid",constants.serverid(), WIDTH);
		columnConfigs.add(column);

		column = new ColumnConfig("openeddocs",
				constants.openeddocs(), WIDTH);
		columnConfigs.add(column);

		column = new ColumnConfig("closeddocs",
				constants.closeddocs(), WIDTH);
		columnConfigs.add(column);

		column = new ColumnConfig("typeName",
				constants.type(), WIDTH);
		columnConfigs.add(column);

		// =============================================
		// add columnwitdh dynamic
		// =============================================
		for (int i = 0; i < columnConfigs.size(); i++) {
			// Gives cmWidthList exactly one entry per column, which the Load listener needs when
			// it indexes it in column order.
			cmWidthList.add(WIDTH);
		}

		// =============================================
		// create loader
		// =============================================
		RpcProxy<List<InDesignInstanceModel>> proxy = new RpcProxy<List<InDesignInstanceModel>>() {
			protected void load(Object loadConfig,
					final AsyncCallback<List<InDesignInstanceModel>> callback) {
				// Each request raises the wait index; unmaskComponent lowers it after the Load
				// event, so the indicators clear only after the last outstanding load.
				incrementWaitIndex();
				// On later loads the current widths, including any the user dragged, are saved so
				// that the Load listener can restore them after the reconfigure.
				if (null != cm) {
					cmWidthList = new ArrayList<Integer>();
					for (ColumnConfig cc : cm.getColumns()) {
						cmWidthList.add(cc.getWidth());
					}
				}
				// Auto reload shows only the small icon so periodic polls don't block the grid;
				// manual loads mask the whole component.
				if (autoReload) {
					icon.setVisible(true);

				} else {
					mask(PriintSuiteUtils.getMask());
				}
				adminService.getInDesignServerInstanceInfo(
						Report.getSessionID(),
						new AsyncCallback<List<InDesignInstanceModel>>() {
							public void onFailure(Throwable arg0) {
								// A failed call turns auto reload off, so later timer ticks only
								// reschedule and stop sending requests until the user checks the
								// box again.
								if (autoReload) {
									autoReloadCB.setValue(false);
									autoReload = Boolean.FALSE;
								}
								PriintSuiteUtils.invocationErrorHandling(arg0);
								callback.onFailure(arg0);
							}

							public void onSuccess(List<InDesignInstanceModel> arg0) {
								// Results go straight to the loader's callback, which fills the
								// store and fires Loader.Load.
								callback.onSuccess(arg0);

							}

						});

			}
		};
		ListStore<InDesignInstanceModel> store = new ListStore<InDesignInstanceModel>();

		loader = PriintSuiteUtils
				.getListLoader(proxy, this);
		// The store bound to the loader is the one the grid uses; the store created above is
		// replaced here.
		store = new ListStore<InDesignInstanceModel>(loader);
		// After each load: lower the wait index, lay out, reapply the saved widths in column
		// order, then reconfigure and refresh so the new widths and rows are drawn.
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				unmaskComponent();

				layout(Boolean.TRUE);
				int index = 0;
				for (ColumnConfig cc : cm.getColumns()) {
					cc.setWidth(cmWidthList.get(index));
					index++;
				}
				grid.reconfigure(grid.getStore(), cm);
				grid.getView().refresh(true);

			}
		});
		// The initial load is issued before cm exists; the Load listener reads cm later, when the
		// asynchronous result arrives.
		loader.load(null);

		cm = new ColumnModel(columnConfigs);
		// =============================================
		// create grid
		// =============================================
		grid = new GridCustom<InDesignInstanceModel>(
				store, cm, "id") {
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);

				// The browser default is cancelled for every event; only double click is handled
				// here and everything else goes to the superclass grid.
				be.preventDefault();
				if (eventType == Event.ONDBLCLICK) {
					// double click opens the detail panel of the selected instance
					InDesignInstanceModel inDesignInstanceModel = InDesignInstanceGrid.this.grid.getSelectionModel().getSelectedItem();
					// The selected item is null when no row is selected, and
					// openDocumentDetailPanel handles that case.
					openDocumentDetailPanel(inDesignInstanceModel);
				} else {
					super.onBrowserEvent(be);
				}
			}
		};

		grid.setBorders(false);
		grid.getView().setForceFit(true);
		// The grid height is the wrapper's inner height less 95 pixels, the same offset the resize
		// listener applies.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);

		this.setLayout(new FitLayout());
		this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));

		// Resizes this component, the viewport, the content panel and the grid together from the
		// wrapper; vp and cp are assigned below, before any resize can fire.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				setSize(wrapper.getWidth(true), wrapper.getHeight(true));
				vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);
			}
		});

		this.setBorders(false);
		cp = new ContentPanel();
		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbarIDinst);
		cp.setHeaderVisible(false);

		vp = new Viewport();
		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		vp.add(grid);
		cp.add(vp);

		this.add(cp);

	}
	

	private void createToolbar() {
		final Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("refresh_small.png"));
		// Disabled at start because auto reload starts on; the checkbox listener enables it while
		// auto reload is off.
		reloadButton.setEnabled(false);
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				loader.load(null);
			}
		});

		final Button cleanCacheButton = new Button();
		cleanCacheButton.setToolTip(constants.cleanCache());
		cleanCacheButton.setWidth(25);
		cleanCacheButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("clean_cache.png"));
		cleanCacheButton.setEnabled(true);
		cleanCacheButton
				.addSelectionListener(new SelectionListener<ButtonEvent>() {
					@Override
					public void componentSelected(ButtonEvent ce) {
						// ----------------------------
						// call cleanCache
						// ----------------------------
						adminService.cleanCache(Report.getSessionID(),
								PriintSuiteUtils.getAsyncString());
					}

				});

	
		// -----------------------------
		// CheckBox -> autoReloadCB
		// -----------------------------
		autoReloadCB = new CheckBox();
		autoReloadCB.setBoxLabel(constants.reloadAutomatic() + _2_S);
		autoReloadCB.setHideLabel(true);
		autoReloadCB.setValue(true);

		// Checking restarts the timer and disables manual reload; unchecking cancels the timer and
		// enables the reload and clean cache buttons.
		autoReloadCB.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (autoReloadCB.getValue()) {
					autoReload = true;
					t.schedule(autoRealoadIntervall);
					reloadButton.setEnabled(false);
				} else {
					autoReload = false;
					t.cancel();
					reloadButton.setEnabled(true);
					cleanCacheButton.setEnabled(true);
				}
			}
		});

		// The interval is chosen from the checkbox's context menu; each item sets
		// autoRealoadIntervall and updates the box label to match.
		Menu autoReloadContextMenu = new Menu();
		CheckMenuItem _1sMenuItem = new CheckMenuItem("2 s");
		// All items share the group "radios", so only one interval is shown as checked at a time.
		_1sMenuItem.setGroup("radios");
		_1sMenuItem.setChecked(true);
		_1sMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				// A new interval takes effect on the next schedule call; a tick already pending
				// keeps its old delay, so switching from 1 h to 2 s can wait up to an hour first.
				autoRealoadIntervall = 2000;
				autoReloadCB.setBoxLabel(constants.reloadAutomatic()
						+ _2_S);
			}
		});

		autoReloadContextMenu.add(_1sMenuItem);

		CheckMenuItem _5sMenuItem = new CheckMenuItem("5 s");
		_5sMenuItem.setGroup("radios");
		_5sMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				autoRealoadIntervall = 5000;
				autoReloadCB.setBoxLabel(constants.reloadAutomatic()
						+ " [5 s]");
			}
		});

		autoReloadContextMenu.add(_5sMenuItem);

		CheckMenuItem _30sMenuItem = new CheckMenuItem("30 s");
		_30sMenuItem.setGroup("radios");
		_30sMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				autoRealoadIntervall = 30000;
				autoReloadCB.setBoxLabel(constants.reloadAutomatic()
						+ " [30 s]");
			}
		});

		autoReloadContextMenu.add(_30sMenuItem);
		CheckMenuItem _1mMenuItem = new CheckMenuItem("1 m");
		_1mMenuItem.setGroup("radios");
		_1mMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				autoRealoadIntervall = 60000;
				autoReloadCB.setBoxLabel(constants.reloadAutomatic()
						+ " [1 m]");
			}
		});

		autoReloadContextMenu.add(_1mMenuItem);

		CheckMenuItem _30mMenuItem = new CheckMenuItem("30 m");
		_30mMenuItem.setGroup("radios");
		_30mMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				// 30 * 60 * 1000 = 1,800,000 ms.
				autoRealoadIntervall = 30 * 60 * 1000;
				autoReloadCB.setBoxLabel(constants.reloadAutomatic()
						+ " [30 m]");
			}
		});

		autoReloadContextMenu.add(_30mMenuItem);

		CheckMenuItem _1hMenuItem = new CheckMenuItem("1 h");
		_1hMenuItem.setGroup("radios");
		_1hMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				// 60 * 60 * 1000 = 3,600,000 ms.
				autoRealoadIntervall = 60 * 60 * 1000;
				autoReloadCB.setBoxLabel(constants.reloadAutomatic()
						+ " [1 h]");
			}
		});
		autoReloadContextMenu.add(_1hMenuItem);
		autoReloadCB.setContextMenu(autoReloadContextMenu);

		// -----------------------------
		// Shortcut -> loading indicator
		// -----------------------------
		icon.setText(" ");
		icon.setHeight("16");
		icon.setWidth("16");
		icon.setBorders(false);
		icon.setIcon(PriintSuiteUtils.getTreeIcon("loading.gif"));
		// Starts hidden; the proxy shows it only for loads made while auto reload is on.
		icon.setVisible(false);

		toolbarIDinst.add(reloadButton);
		toolbarIDinst.add(cleanCacheButton);
		toolbarIDinst.add(autoReloadCB);
		toolbarIDinst.add(icon);
		toolbarIDinst.setHeight(25);

	}
	/**
	 * Opens one tab per instance id in the owning panel. With a null model the tab is titled with
	 * constants.new_(), has empty endpoint and opened docs, and gets a null item id.
	 */
	private void openDocumentDetailPanel(InDesignInstanceModel inDesignInstanceModel) {
		String nameOfPanel = constants.new_();
		String endpoint = "";
		String openedDocs = "";
		TabItem tabItem = null;
		if (null != inDesignInstanceModel) {
			nameOfPanel = inDesignInstanceModel.getName();
			endpoint = inDesignInstanceModel.getEndpoint();
			openedDocs = inDesignInstanceModel.getOpenedDocs();
			// An existing tab is found by the instance id used as the tab's item id, so a second
			// double click on the same row reselects it instead of adding another.
			tabItem = inDesignInstancePanel.getTabPanel()
					.getItemByItemId(inDesignInstanceModel.getID());
		}

		if (null == tabItem) {

			// The title has the form "<name> <endpoint label>: <endpoint> <opened docs label>:
			// <openedDocs>".
			tabItem = new TabItem(nameOfPanel+ " "
					+ Report.constants.endpoint()+":"+ " "+ endpoint+ " "
					+ Report.constants.openeddocs()+":"+ " "+openedDocs);
			DocumentDetailPanel documentDetailPanel = new DocumentDetailPanel(
					inDesignInstanceModel, tabItem, wrapper);
			tabItem.add(documentDetailPanel);
			tabItem.setClosable(true);
			// The item id set here is what the lookup above matches on later.
			tabItem.setItemId(null != inDesignInstanceModel ? inDesignInstanceModel.getID()
					: null);
			TabPanel tab = inDesignInstancePanel.getTabPanel();
			tab.add(tabItem);
			tab.setSelection(tabItem);

		} else {
			inDesignInstancePanel.getTabPanel().setSelection(tabItem);
		}

	}
	/**
	 * Called when each load finishes. At a count of zero it clears both indicators, the icon and
	 * the mask, since autoReload may have changed while loading.
	 */
	public void unmaskComponent() {
		// Runs from the loader's Load listener after each load, balancing the increment made in
		// the proxy.
		decrementWaitIndex();
		if (getWaitIndex() == 0) {
			icon.hide();
			unmask();
		}
	}

}
