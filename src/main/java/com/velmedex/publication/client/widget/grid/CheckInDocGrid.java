/*
 * Lists documents returned by the publication service in a grid and lets the user reload the list
 * or close selected documents through unlock requests. The toolbar is built in the constructor,
 * while the grid, its loader and the nested containers are built in onRender, which also starts
 * the first load. A counter of pending loads keeps the widget masked until every started load has
 * ended, whether it succeeded or failed. All sizes follow the wrapper container, with the grid
 * kept 60px shorter than it.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.CheckInDocModel;
import com.velmedex.publication.client.widget.panel.CheckInDocPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckInDocGrid extends Viewport {

	private static final String DOCUMENTID = "documentid";
	private ToolBar toolbarCheckIn;
	private ListLoader<ListLoadResult<CheckInDocModel>> loader = null;
	private GridCustom<CheckInDocModel> grid;
	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	/**
	 * Number of loads started and not yet ended; the proxy raises it, and the Load and
	 * LoadException listeners lower it.
	 */
	private int waitIndex = 0;

	private static final int ID_WIDTH = 40;
	private static final int PATH_WIDTH = 300;
	private static final int NAME_WIDTH = 150;
	private static final int OPENDBY_WIDTH = 100;
	private static final int DATASET_WIDTH = 100;
	private static final int OPEND_SINCE_WIDTH = 100;
	private static final int STATUS_WIDTH = 200;

	/**
	 * The toolbar is filled here, before rendering, so that createGrid can set it as cp's top
	 * component.
	 */
	public CheckInDocGrid(CheckInDocPanel checkInDocPanel,
			LayoutContainer wrapper) {
		this.wrapper = wrapper;
		this.toolbarCheckIn = new ToolBar();
		this.setBorders(false);
		this.createToolbar();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// Create the grid
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	/**
	 * Creates the grid.
	 */
	private void createGrid() {
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		columnConfigs.add(new ColumnConfig(DOCUMENTID, constants.id(),
				ID_WIDTH));
		columnConfigs
				.add(new ColumnConfig("path", constants.path(), PATH_WIDTH));
		columnConfigs.add(new ColumnConfig("visibleLabel", constants
				.documentName(), NAME_WIDTH));
		columnConfigs.add(new ColumnConfig("personCreatedBy", constants
				.opendby(), OPENDBY_WIDTH));
		columnConfigs.add(new ColumnConfig("dataset", constants.dataset(),
				DATASET_WIDTH));
		columnConfigs.add(new ColumnConfig("opendsince", constants
				.opendSince(), OPEND_SINCE_WIDTH));
		columnConfigs.add(new ColumnConfig("statusLabel", constants.status(),
				STATUS_WIDTH));

		// create proxy for store
		RpcProxy<List<CheckInDocModel>> proxy = new RpcProxy<List<CheckInDocModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<CheckInDocModel>> callback) {
				// Each load raises the counter and masks the whole widget. The load config is
				// ignored, so every load fetches the full document list for the session.
				waitIndex++;
				mask(PriintSuiteUtils.getMask());
				PriintPublication.publicationService.getDocumentList(
						PriintPublication.getSessionID(),
						PriintSuiteUtils.getAsyncList(callback));
			}

		};
		ListStore<CheckInDocModel> store = new ListStore<CheckInDocModel>();
		loader = new BaseListLoader<ListLoadResult<CheckInDocModel>>(proxy);
		store = new ListStore<CheckInDocModel>(loader);
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// Unmasking only at zero keeps the mask on while loads overlap: after two quick
				// reloads the counter goes 2, 1, 0 and the mask lifts only with the second reply.
				waitIndex--;
				if (waitIndex == 0) {
					unmask();
				}
			}
		});
		// Failed loads must lower the counter too, or the mask would never lift.
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				waitIndex--;
				if (waitIndex == 0) {
					unmask();
				}
			}
		});

		// The first fetch starts as soon as the grid is built on render; the store fills through
		// the loader.
		loader.load(null);
		ColumnModel cm = new ColumnModel(columnConfigs);

		grid = new GridCustom<CheckInDocModel>(store, cm, DOCUMENTID);
		grid.setBorders(false);
		grid.getView().setForceFit(true);
		// The grid, this viewport and the inner viewport each reapply their sizes from the wrapper
		// on resize, so they stay in step whichever one fires.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 60);
		this.grid.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				grid.setSize(wrapper.getWidth(true),
						wrapper.getHeight(true) - 60);
			}
		});

		// Forced Layout
		this.setLayout(new FitLayout());
		this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				setSize(wrapper.getWidth(true), wrapper.getHeight(true));
			}
		});
		this.setBorders(false);

		cp = new ContentPanel();
		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbarCheckIn);
		cp.setHeaderVisible(false);
		// Nesting is this viewport, then cp with the toolbar on top, then vp, then the grid.
		vp = new Viewport();
		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		vp.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 60);
			}
		});
		vp.add(grid);
		cp.add(vp);
		this.add(cp);
	}

	private void createToolbar() {
		Button deleteButton = new Button();
		deleteButton.setToolTip(constants.documentClose());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("doc_close_small_on.png"));
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Sends one unlock request per selected document, each with its own callback built
				// around the shared loader; an empty selection sends nothing.
				List<CheckInDocModel> list = grid.getSelectionModel()
						.getSelectedItems();
				for (CheckInDocModel document : list) {
					PriintPublication.publicationService
							.unLockDocument(
									PriintPublication.getSessionID(),
									document.getDocumentId(),
									PriintSuiteUtils
											.getAsyncBooleanOnSuccesLoaderListLoad(
													loader, Boolean.FALSE));
				}
			}
		});
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Reload reuses the loader, so it passes through the proxy and the mask counter
				// like the first load.
				loader.load(null);
			}
		});
		toolbarCheckIn.add(reloadButton);
		toolbarCheckIn.add(deleteButton);
		toolbarCheckIn.setHeight(25);
	}

}
