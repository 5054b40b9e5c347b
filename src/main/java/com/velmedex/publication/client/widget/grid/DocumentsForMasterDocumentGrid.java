/*
 * Shows the documents that belong to one master document in a grid. They are fetched over the
 * publication RPC service with the session ID, the master document ID and a flag that leaves out
 * deleted entries. The constructor builds only the toolbar, whose reload button and deleted
 * checkbox both call loader.load. The loader, store, grid and nested panels are created in
 * onRender, so toolbar actions depend on the widget having been rendered. The onlyNotDeleted field
 * is shared by the checkbox listener and the proxy, so a change applies from the next load.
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
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.util.Format;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wyświetla listę Dokumentów dla Dokumentu Maesterowego
 *
 */
public class DocumentsForMasterDocumentGrid extends GridView {

	private ToolBar toolbar;
	/**
	 * Assigned in createGrid, so it is null until the widget is rendered.
	 */
	private ListLoader<ListLoadResult<PubTreeGridItemModel>> loader = null;
	private GridCustom<PubTreeGridItemModel> grid;
	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ListStore<PubTreeGridItemModel> store;
	private ContentPanel cp;
	private Viewport vp;
	/**
	 * True asks the service for non-deleted documents only; the checkbox shows the inverse, so it
	 * starts unchecked.
	 */
	private Boolean onlyNotDeleted = true;
	/**
	 * Sent unchanged with every load; it is fixed for the life of the widget.
	 */
	private String masterDocumentID;
	/**
	 * Tworzy instancję
	 * @param wrapper
	 */
	public DocumentsForMasterDocumentGrid(LayoutContainer wrapper, String masterDocumentID) {
		this.wrapper = wrapper;
		toolbar = new ToolBar();
		this.masterDocumentID = masterDocumentID;
		setBorders(false);
		// Built before rendering so createGrid can attach the finished toolbar to the content
		// panel.
		createToolbar();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// Builds the columns, loader, store, grid and panels on render, sizing them from the
		// wrapper's inner size at this moment.
		createGrid();

		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});

	}
	/**
	 * Renders the name column. A null value shows as empty, the text is HTML-encoded, and rows
	 * whose model is not available are wrapped in a red span. Encoding comes before wrapping, so
	 * markup inside a name cannot break the span.
	 */
	private GridCellRenderer<PubTreeGridItemModel> cellRenderer = new GridCellRenderer<PubTreeGridItemModel>() {

		public String render(PubTreeGridItemModel model, String property,
				ColumnData config, int rowIndex, int colIndex,
				ListStore<PubTreeGridItemModel> store,
				Grid<PubTreeGridItemModel> grid) {

			// The property must hold a String, because any other type fails this cast.
			String val = (String) model.get(property);
			if (val == null) {
				val = "";
			}
			val = Format.htmlEncode(val);
			if (model.getAvaliable()) {
				return val;
			} else {
				return "<span style='color:red;'>" + val + "</span>";
			}
		}

	};
	/**
	 * Tworzy grid
	 *
	 */
	private void createGrid() {

		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

		// The id column is added only when the "Ids_visible" sub-menu right exists and its read
		// flag equals 1. The null check keeps a missing right from throwing.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == (PriintSuite.getSubMenuRights().get("Ids_visible"))
						.getRead()) {

			ColumnConfig columnId = new ColumnConfig("id", constants.id(), 50);
			columnId.setFixed(true);
			columnConfigs.add(columnId);
		}
		ColumnConfig columnName = new ColumnConfig();
		columnName = new ColumnConfig("name", constants.name(), 60);
		columnName.setRenderer(cellRenderer);
		columnConfigs.add(columnName);
		columnConfigs.add(new ColumnConfig("masterdocumentfilepath",
				constants.path(), 150));
		columnConfigs.add(new ColumnConfig("personCreatedBy",constants.createdBy(), 50));
		columnConfigs.add(new ColumnConfig("createdon",constants.createdOn(), 50));
		columnConfigs.add(new ColumnConfig("personUpatedBy",constants.updatedBy(), 50));
		columnConfigs.add(new ColumnConfig("updatedOn",constants.updatedOn(), 50));

		// Each load shows the mask and calls the service with the current onlyNotDeleted value.
		// loadConfig is ignored, so loader.load(null) is enough to refresh.
		RpcProxy<List<PubTreeGridItemModel>> proxy = new RpcProxy<List<PubTreeGridItemModel>>() {

			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<PubTreeGridItemModel>> callback) {

				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				PriintPublication.publicationService.getDocumentsForMaster(Report.getSessionID(), masterDocumentID, onlyNotDeleted, PriintSuiteUtils.getAsyncList(callback));

			}
		};

		loader = PriintSuiteUtils.getListLoader(proxy, this);

		store = new ListStore<PubTreeGridItemModel>(loader);

		ColumnModel cm = new ColumnModel(columnConfigs);

		grid = new GridCustom<PubTreeGridItemModel>(store, cm, "id");

		grid.setBorders(false);
		grid.getView().setForceFit(true);

		// The grid gets the wrapper's inner height minus 90, and the viewport and content panel
		// get minus 30. For example, an inner height of 600 gives the grid 510 and the panels 570.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 90);

		setLayout(new FitLayout());
		// Recomputes the same three sizes on each resize. The null checks cover a resize that
		// fires before vp and cp are assigned further down.
		addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				if (vp != null)
					vp.setSize(wrapper.getWidth(true),
							wrapper.getHeight(true) - 30);
				if (cp != null)
					cp.setSize(wrapper.getWidth(true),
							wrapper.getHeight(true) - 30);
				if (grid != null)
					grid.setSize(wrapper.getWidth(true),
							wrapper.getHeight(true) - 90);
			}
		});

		setBorders(false);

		// Nesting runs grid, then viewport, then content panel with the toolbar on top, then this
		// widget.
		cp = new ContentPanel();

		cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 30);
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbar);
		cp.setHeaderVisible(false);

		vp = new Viewport();

		vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 30);
		vp.add(grid);
		cp.add(vp);
		add(cp);

	}

	/**
	 * Tworzy Toolbar do Grida
	 *
	 */
	private void createToolbar() {

		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				// Reloads with the current filter value; the proxy ignores the load config.
				loader.load(null);
			}
		});

		final CheckBox showDeletedCB = new CheckBox();
		showDeletedCB.setEnabled(true);
		// Checked means deleted documents are included, the inverse of onlyNotDeleted.
		showDeletedCB.setValue(!onlyNotDeleted);
		showDeletedCB.setBoxLabel(constants.withDeleted());
		showDeletedCB.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				// A checked box clears onlyNotDeleted, so deleted documents are included; a null
				// value is treated the same way. The reload that follows reads the new value in
				// the proxy.
				onlyNotDeleted = showDeletedCB.getValue()!=null? !showDeletedCB.getValue().booleanValue() : Boolean.FALSE.booleanValue();
				loader.load(null);			}
		});

		toolbar.add(reloadButton);
		toolbar.add(showDeletedCB);

		toolbar.setHeight(25);

	}

}
