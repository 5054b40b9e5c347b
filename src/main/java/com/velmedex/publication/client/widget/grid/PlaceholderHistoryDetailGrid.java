/*
 * Lists the changes of one placeholder on one document or spread, with a toolbar holding a reload
 * button and a checkbox that limits the list to the last change of each placement. The constructor
 * builds the toolbar; the grid, store and loader are built when the view renders, and the first
 * load starts at the end of that build. Every load goes through the RPC proxy, which reads the
 * current onlyLast flag and the node's id or sort. A resize listener keeps the nested panel,
 * viewport and grid at the parent panel's size.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PlaceholderHistoryDetailModel;
import com.velmedex.publication.client.model.PlaceholderHistoryModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.panel.PlaceholderHistoryPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid listing the changes of one placeholder of a document or spread, opened as a sub tab of
 * the PlaceholderHistoryPanel by a double click in the PlaceholderHistoryGrid.
 */
public class PlaceholderHistoryDetailGrid extends GridView {

	/**
	 * The node whose history is listed; the proxy sends its sort for a spread and its id
	 * otherwise.
	 */
	private PubTreeGridItemModel pubTreeGridItemModel;
	/**
	 * Parent tab panel; its size sets the size of this view at build time and of the nested
	 * components on each resize.
	 */
	private PlaceholderHistoryPanel placeholderHistoryPanel;
	/**
	 * the placeholder whose changes are listed
	 */
	private PlaceholderHistoryModel placeholderHistoryModel;
	/**
	 * type of the node, spread or document
	 */
	private String type;
	/**
	 * when set, only the last change of each placement is listed
	 */
	private boolean onlyLast = false;
	/**
	 * Grid, store and loader stay null until onRender calls createGrid, so the toolbar handlers
	 * that call the loader only work after rendering.
	 */
	private GridCustom<PlaceholderHistoryDetailModel> grid;
	private ListStore<PlaceholderHistoryDetailModel> store;
	private ListLoader<ListLoadResult<PlaceholderHistoryDetailModel>> loader;
	private ToolBar toolbar;
	private Viewport vp;
	private ContentPanel cp;
	private ReportConstants constants = Report.constants;

	/**
	 * The toolbar is made here, before rendering, because createGrid sets it as the top component
	 * of the content panel.
	 */
	public PlaceholderHistoryDetailGrid(PubTreeGridItemModel pubTreeGridItemModel,
			PlaceholderHistoryPanel plHistoryPanel, PlaceholderHistoryModel placeholderHistoryModel, String type) {
		setBorders(true);
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.placeholderHistoryPanel = plHistoryPanel;
		this.placeholderHistoryModel = placeholderHistoryModel;
		this.type = type;
		createToolbar();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	/**
	 * Builds the columns, loader, store and grid and adds them to this view
	 */
	private void createGrid() {
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		// The id column appears only when the "Ids_visible" sub-menu right exists and its read
		// value is 1; the null check stops a missing right from throwing, and any other read value
		// hides the column.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()) {
			columnConfigs.add(new ColumnConfig("id", constants.id(), 40));
		}
		columnConfigs.add(new ColumnConfig("pageId", constants.page(), 40));
		columnConfigs.add(new ColumnConfig("newValue", constants.value(), 200));
		columnConfigs.add(new ColumnConfig("createdOn", constants.createdOn(), 100));
		columnConfigs.add(new ColumnConfig("personCreatedBy", constants.createdBy(), 100));
		ColumnModel cm = new ColumnModel(columnConfigs);

		RpcProxy<List<PlaceholderHistoryDetailModel>> proxy = new RpcProxy<List<PlaceholderHistoryDetailModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PlaceholderHistoryDetailModel>> callback) {
				// The wait index is raised and the view masked before each request; the first load
				// and every toolbar reload pass through here.
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				// A spread is identified by its sort, a document by its id, as in
				// PlaceholderHistoryGrid.
				PriintPublication.publicationService.getPlaceholderHistoryDetail(PriintPublication.getSessionID(),
						placeholderHistoryModel, onlyLast, type,
						"spread".equals(type) ? pubTreeGridItemModel.getSort() : pubTreeGridItemModel.getId(),
						PriintSuiteUtils.getAsyncList(callback));
			}
		};
		// The proxy ignores loadConfig, so load() and load(null) send the same request.
		loader = PriintSuiteUtils.getListLoader(proxy, this);
		store = new ListStore<PlaceholderHistoryDetailModel>(loader);
		grid = new GridCustom<PlaceholderHistoryDetailModel>(store, cm, "id");
		grid.setBorders(true);
		// With auto fill and force fit the columns stretch to the grid's width, so the given
		// widths, e.g. 40 for page and 200 for value, act as proportions.
		grid.getView().setAutoFill(true);
		grid.getView().setForceFit(true);

		setLayout(new FitLayout());
		// The initial size is the panel's content size (getWidth(true)); the resize handler below
		// uses the panel's outer size instead.
		setSize(placeholderHistoryPanel.getWidth(true), placeholderHistoryPanel.getHeight(true));
		// On each resize of this view, the viewport, content panel and grid are all set to the
		// parent panel's current size.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				vp.setSize(placeholderHistoryPanel.getWidth(), placeholderHistoryPanel.getHeight());
				cp.setSize(placeholderHistoryPanel.getWidth(), placeholderHistoryPanel.getHeight());
				grid.setSize(placeholderHistoryPanel.getWidth(), placeholderHistoryPanel.getHeight());
			}
		});

		cp = new ContentPanel(new FitLayout());
		cp.setSize(getWidth(), getHeight(true));
		cp.setTopComponent(toolbar);
		cp.setHeaderVisible(false);
		vp = new Viewport();
		vp.setSize(getWidth(), getHeight(true));
		vp.add(grid);
		cp.add(vp);
		add(cp);
		// The first load runs once the components are added, with onlyLast still false.
		loader.load();
	}

	private void createToolbar() {
		toolbar = new ToolBar();
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Reruns the proxy with the current onlyLast flag for the same node and
				// placeholder.
				loader.load(null);
			}
		});

		// Starts unchecked, matching the initial onlyLast of false.
		final CheckBox checkOnlyLast = new CheckBox();
		checkOnlyLast.setBoxLabel(constants.showLast());
		checkOnlyLast.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// Store the flag before reloading so the proxy sends it.
				onlyLast = checkOnlyLast.getValue();
				loader.load(null);
			}
		});
		toolbar.add(reloadButton);
		toolbar.add(checkOnlyLast);
		toolbar.setHeight(25);
	}
}
