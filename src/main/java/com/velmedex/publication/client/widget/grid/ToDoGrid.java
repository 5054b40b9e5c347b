/*
 * Shows to-do entries in a tree grid, either the current user's tasks or the to-dos of one
 * document, depending on which constructor was used. createGrid runs at render and builds the
 * columns, an RPC proxy, a tree loader whose nodes never have children, the store and the grid, so
 * the tree shows a single level. The proxy picks the service call from isOpenFromDocumentCockpit,
 * and the same flag picks the sizing rule, which is applied from the cockpit panel's wrapper at
 * build time and on every resize. The getters return null until render has run.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.publication.client.widget.panel.TodoCockpitPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class ToDoGrid extends GridView {
	private TreeGridCustom<ToDoModel> grid;
	private TreeStore<ToDoModel> store;
	private ColumnModel cm;
	/**
	 * Fixed by the constructor; it chooses both the service call and the sizing rule.
	 */
	private boolean isOpenFromDocumentCockpit = false;
	/**
	 * Set only by the document constructor and sent to the document service call.
	 */
	private String documentId;

	private ReportConstants constants = Report.constants;

	private TodoCockpitPanel cocpitPanel;

	/**
	 * Width kept free beside the grid when it is opened without a document.
	 */
	private static final int SEARCH_PANEL_WIDTH = 260;

	/**
	 * öffnen ohne Parametern
	 * 
	 */
	public ToDoGrid(TodoCockpitPanel cocpitPanel) {
		this.isOpenFromDocumentCockpit = false;
		this.cocpitPanel = cocpitPanel;
	}

	/**
	 * öffnen von der Document cockpit mit dem Paramter documentId
	 * 
	 * @param documentId
	 */
	public ToDoGrid(String documentId,
			TodoCockpitPanel cocpitPanel) {
		this.documentId = documentId;
		this.isOpenFromDocumentCockpit = true;
		this.cocpitPanel = cocpitPanel;
	}

	@Override
	protected void onRender(final Element parent, final int index) {
		super.onRender(parent, index);
		setId("TodoGrid GridView");
		createGrid();
		// Thema Scrollbalken
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(final BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");
			}

		});
	}
	
	/**
	 * Returns null before render, because createGrid creates the grid.
	 */
	public TreeGrid<ToDoModel> getGrid(){
		return this.grid;
	}
	
	/**
	 * Replaces only the field; the grid keeps the store it was built with, and a value set before
	 * render is replaced in createGrid.
	 */
	public void setStore(TreeStore<ToDoModel> store){
		this.store=store;
	}
	
	public TreeStore<ToDoModel> getStore(){
		return this.store;
	}
	
	public ColumnModel getCm(){
		return this.cm;
	}

	/**
	 * rendert color cell
	 */
	private GridCellRenderer<ToDoModel> cellRenderer = new GridCellRenderer<ToDoModel>() {
		// Used here only for the status colour column: the escaped value is both background and
		// text colour of a fixed word, so the cell shows a solid swatch. A null value becomes an
		// empty string, and other properties are returned as they are.
		public String render(ToDoModel model, String property,
				ColumnData config, int rowIndex, int colIndex,
				ListStore<ToDoModel> store, Grid<ToDoModel> grid) {

			String val = model.<String> get(property);
			if (val == null) {
				val = "";
			}

			if (property.equals("todostatuscolor")) {
				val = SafeHtmlUtils.htmlEscape(val);
				return "<span style='background-color:" + val + ";color:" + val
						+ ";font-weight:bold;'>AAA</span>";
			} else {
				return val;
			}
		}

	};

	/**
	 * Every column built here has its header menu turned off; the id and to-do name columns are
	 * built directly.
	 */
	private ColumnConfig createColumnConfig(String id, String header, int width) {
		ColumnConfig column = new ColumnConfig(id, header, width);
		column.setMenuDisabled(true);
		return column;
	}

	/**
	 * ansicht der Grid erstellen
	 */
	private void createGrid() {
		final List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

		// The id column appears only when the "Ids_visible" right exists and its read flag is
		// exactly 1.
		if(null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()) {
			columnConfigs.add(new ColumnConfig("id", Report.constants.id(), 100));
		}
		
		ColumnConfig todoName = new ColumnConfig("todoname", constants.todo(),
				150);
		// The tree renderer draws the to-do name column with the tree's icon and indent.
		todoName.setRenderer(new TreeGridCellRenderer<ToDoModel>());
		columnConfigs.add(todoName);
		columnConfigs.add(createColumnConfig("objectname",
				constants.objectName(), 100));

		ColumnConfig column = createColumnConfig("todostatuscolor", "", 30);
		column.setRenderer(cellRenderer);
		columnConfigs.add(column);

		columnConfigs.add(createColumnConfig("description",
				constants.description(), 100));

		columnConfigs.add(createColumnConfig("startdate", constants.startDate(),
				80));
		columnConfigs.add(createColumnConfig("targetdate",
				constants.targetDate(), 80));
		columnConfigs
				.add(createColumnConfig("finisheddate", constants.finished(), 80));

		columnConfigs.add(createColumnConfig("parentpublicationname",
				constants.publicationName(), 40));
		columnConfigs.add(createColumnConfig("rootpublicationname",
				constants.main() + " " + constants.publicationName(), 40));

		cm = new ColumnModel(columnConfigs);

		final RpcProxy<List<ToDoModel>> proxy = new RpcProxy<List<ToDoModel>>() {
			@Override
			protected void load(final Object loadConfig,
					final AsyncCallback<List<ToDoModel>> callback) {
				// The widget is masked before the call, and the Load and LoadException listeners
				// unmask it.
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());

				// Without a document it loads the current user's tasks; otherwise it loads the
				// to-dos of documentId with the warning colour setting.
				if (!isOpenFromDocumentCockpit) {
					PriintPublication.publicationService.getTasks(
							PriintPublication.getSessionID(), Report.getUserId(),
							"-1", "-1", null, null, "", "", false, true,false,
							PriintSuiteUtils.getAsyncList(callback));
				} else {
					PriintPublication.publicationService
							.getToDoFromDocumentCockpit(
									PriintPublication.getSessionID(),
									documentId, "", "", "", "", "", "", "",
									PriintPublication.getCalculateWarrningColor(),
									PriintSuiteUtils.getAsyncList(callback));
				}
			}
		};

		final TreeLoader<ToDoModel> loader = new BaseTreeLoader<ToDoModel>(
				proxy) {
			// Every node reports no children, so no child loads are made.
			@Override
			public boolean hasChildren(final ToDoModel parent) {
				return Boolean.FALSE;
			}
		};
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(final BaseEvent be) {
				unmask();
			}
		});
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(final BaseEvent be) {
				unmask();
			}
		});
		store = new TreeStore<ToDoModel>(loader);

		// Default browser handling is prevented for every event, and a double click is dropped
		// before the tree grid's own handling sees it.
		grid = new TreeGridCustom<ToDoModel>(store, cm, "id") {
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				be.preventDefault();
				if (Event.ONDBLCLICK != eventType) {
					super.onBrowserEvent(be);
				}
			}
		};
		// The icon depends on isServerJob: true gives the exec icon, false the user icon, and null
		// the empty icon.
		grid.setIconProvider(new ModelIconProvider<ToDoModel>() {

			public AbstractImagePrototype getIcon(ToDoModel model) {
				if (model.isServerJob() != null && model.isServerJob()) {
					return PriintSuiteUtils.getTreeIcon("exec.png");
				} else if (model.isServerJob() != null && !model.isServerJob())
					return PriintSuiteUtils.getTreeIcon("user_small_on.png");
				else
					return PriintSuiteUtils.getTreeIcon("empty.png");
			}
		});
		grid.setBorders(true);
		grid.setTrackMouseOver(false);
		grid.setStripeRows(true);
		grid.setBorders(true);
		grid.getTreeView().setForceFit(true);
		// The to-do name column takes up the width left over by the other columns.
		grid.setAutoExpandColumn("todoname");

		setLayout(new FitLayout());
		com.allen_sauer.gwt.log.client.Log.info("ToDoGrid.this.cocpitPanel.getWrapper().getWidth(true):" + this.cocpitPanel.getWrapper().getWidth(true));
		// With a wrapper of 1200 by 700, the user mode gets 940 by 700 and the document mode gets
		// 1200 by 625.
		if (!isOpenFromDocumentCockpit) {
			setSize(cocpitPanel.getWrapper().getWidth(true) - SEARCH_PANEL_WIDTH,cocpitPanel.getWrapper().getHeight(true));
		}else
		setSize(cocpitPanel.getWrapper().getWidth(true), cocpitPanel.getWrapper().getHeight(true) - 75);
		// Applies the same two sizing rules again on every resize, using the wrapper's current
		// size.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(final BaseEvent be) {
				com.allen_sauer.gwt.log.client.Log.info("Resize - isOpenFromDocumentCockpit:" + isOpenFromDocumentCockpit);
				if (!isOpenFromDocumentCockpit) {
					com.allen_sauer.gwt.log.client.Log.info("Resize - ToDoGrid.this.cocpitPanel.getWrapper().getWidth(true):" + ToDoGrid.this.cocpitPanel.getWrapper().getWidth(true));
					setSize(cocpitPanel.getWrapper().getWidth(true) - SEARCH_PANEL_WIDTH,
							cocpitPanel.getWrapper().getHeight(true));
				} else
					setSize(cocpitPanel.getWrapper().getWidth(true),
							cocpitPanel.getWrapper().getHeight(true) - 75);
			}
		});

		setBorders(true);
		add(grid);
	}

}
