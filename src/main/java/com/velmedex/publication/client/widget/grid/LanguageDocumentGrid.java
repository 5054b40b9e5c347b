/*
 * Shows the languages linked to one publication item in a grid, with reload, add and delete
 * buttons above it. The toolbar is built in the constructor, but the grid, its store and the
 * loader are only created when the panel renders, so every action that touches them needs a
 * rendered panel. Rows come from the publication service through an RPC proxy keyed by the item's
 * id, and the mask stays up while waitIndex counts loads still pending. Adding opens a dialog,
 * deleting asks for confirmation first, and ticking a row's box calls the service to make that row
 * the default.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.grid.CellSelectionModel;
import com.extjs.gxt.ui.client.widget.grid.CheckColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.LanguageXDocumentModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.dialog.LanguageForDocumentDialog;
import com.velmedex.publication.client.widget.panel.DocumentDetailPanel;
import com.velmedex.publication.client.widget.panel.DocumentsDetailPanel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the languages assigned to a document.
 */
public class LanguageDocumentGrid extends ContentPanel {

	private EditorGridCustom<LanguageXDocumentModel> grid;
	private ListStore<LanguageXDocumentModel> store;
	private ListLoader<ListLoadResult<LanguageXDocumentModel>> loader;
	private PubTreeGridItemModel pubTreeGridItemModel;
	private PublicationTreeGrid publicationTreeGrid;
	/**
	 * Counts loads started by the proxy but not yet ended by a Load or LoadException event; for
	 * example two quick reloads raise it to 2, the first result lowers it to 1 and keeps the mask,
	 * and the second brings it to 0 and unmasks.
	 */
	private int waitIndex = 0;
	private ReportConstants constants = Report.constants;
	/**
	 * Subtracted, together with a further 20, from the sizing source's width when the grid is
	 * built; only values set before render take effect.
	 */
	private int treeWidth = 420;
	
	private ContentPanel sizer;

	/**
	 * Must be called before the panel renders, because createGrid reads treeWidth once in
	 * onRender.
	 */
	public void settreeWidth(int treeW) {
		treeWidth = treeW;
	}

	/**
	 * loader is created in createGrid, so this only works after the panel has rendered.
	 */
	public void loaderLoad() {
		loader.load();
	}

	/**
	 * This form sizes the panel from the publication tree's wrapper; publicationTreeGrid is set
	 * after the shared constructor, which is still before render, where it is read.
	 */
	public LanguageDocumentGrid(DocumentDetailPanel documentDetailPanel, PubTreeGridItemModel pubTreeGridItemModel,
			PublicationTreeGrid publicationTreeGrid) {
		this(pubTreeGridItemModel);
		this.publicationTreeGrid = publicationTreeGrid;
	}

	/**
	 * This form sizes the panel from sizer and sets treeWidth to 1, so with a sizer 1000 pixels
	 * wide the panel gets 1000 - 1 - 20 = 979.
	 */
	public LanguageDocumentGrid(DocumentsDetailPanel documentsDetailPanel,
			PubTreeGridItemModel pubTreeGridItemModel, ContentPanel sizer) {
		this( pubTreeGridItemModel);
		this.treeWidth = 1;
		this.sizer = sizer;
	}

	/**
	 * Builds only the toolbar; the grid, store and loader are built later in onRender.
	 */
	private LanguageDocumentGrid( PubTreeGridItemModel pubTreeGridItemModel) {
		super();
		setBorders(true);
		setHeaderVisible(false);
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		createToolbar();
	}

	/**
	 * Builds the grid after the base render, then reruns the shared grid layout helper after each
	 * layout of this panel.
	 */
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	private void createToolbar() {
		ToolBar toolbar = new ToolBar();

		Button reloadButton = new Button("");
		reloadButton.setToolTip(constants.reload());
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addListener(Events.Select, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				loader.load();

			}
		});

		Button addButton = new Button("");
		addButton.setToolTip(constants.addLanguage());
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.addListener(Events.Select, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {

				LanguageForDocumentDialog dialog = new LanguageForDocumentDialog(LanguageDocumentGrid.this,
						pubTreeGridItemModel.getId(), pubTreeGridItemModel.getName());
				dialog.show();

			}
		});

		Button deleteButton = new Button("");
		deleteButton.setToolTip(constants.delete());
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteButton.addListener(Events.Select, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				// The cast depends on the grid using a CellSelectionModel; with no selected cell
				// the model is null and an alert is shown instead of the dialog.
				CellSelectionModel<LanguageXDocumentModel> selectionModel = (CellSelectionModel<LanguageXDocumentModel>) grid
						.getSelectionModel();
				final LanguageXDocumentModel m = selectionModel.getSelectCell() != null
						? selectionModel.getSelectCell().model : null;
				if (m != null) {
					Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
						@Override
						public void handleEvent(MessageBoxEvent event) {
							// Only the button whose item id is yes sends the delete; any other
							// answer closes the dialog with no call.
							if ("yes".equals(event.getButtonClicked().getItemId())) {
								PriintPublication.publicationService.deleteDocumentXLanguage(
										Report.getSessionID(), m.getId(), "", "",
										PriintSuiteUtils
												.getAsyncBooleanOnSuccesLoaderListLoad(
														loader, true));
							}
						}
					};
					PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener);
				} else {
					Window.alert(constants.pleaseSelect());
				}
			}
		});

		// Both edit buttons start disabled and are enabled only when the LanguageXDocumentGrid
		// rights entry exists, grants the matching create or delete flag as 1, and the item has
		// write right.
		addButton.setEnabled(false);
		if ((PriintSuite.getSubMenuRights().get("LanguageXDocumentGrid") != null) && (PriintSuite.getSubMenuRights().get("LanguageXDocumentGrid").getCreate() == 1) && (pubTreeGridItemModel.getWriteRight()))
			addButton.setEnabled(true);
		deleteButton.setEnabled(false);
		if ((PriintSuite.getSubMenuRights().get("LanguageXDocumentGrid") != null) && (PriintSuite.getSubMenuRights().get("LanguageXDocumentGrid").getDelete() == 1)  && (pubTreeGridItemModel.getWriteRight()))
			deleteButton.setEnabled(true);

		toolbar.add(reloadButton);
		toolbar.add(addButton);
		toolbar.add(deleteButton);

		setTopComponent(toolbar);
	}
	
	private void createGrid() {

		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		// The id column is always built but added only when the Ids_visible rights entry grants
		// read as 1, so column indexes shift with that right.
		ColumnConfig column = new ColumnConfig("id", constants.id(), 30);
		column.setSortable(false);
		column.setFixed(true);
		if ((PriintSuite.getSubMenuRights().get("Ids_visible") != null)
				&& (PriintSuite.getSubMenuRights().get("Ids_visible").getRead() == 1)) {
			columnConfigs.add(column);
		}
		// language name
		ColumnConfig columnName = new ColumnConfig();
		columnName.setId("languageName");
		columnName.setHeaderText(constants.language());
		columnName.setWidth(30);
		columnName.setSortable(false);
		columnConfigs.add(columnName);

		// This check column is also added as a grid plugin, but its cells are drawn by
		// defaultSetRenderer, which returns a CheckBox widget per row.
		CheckColumnConfig defaultCol = new CheckColumnConfig("defaultUse", constants.isUsed(), 30);
		defaultCol.setFixed(true);
		defaultCol.setRenderer(defaultSetRenderer);
		defaultCol.setToolTip(constants.read());
		columnConfigs.add(defaultCol);

		ColumnModel cm = new ColumnModel(columnConfigs);

		RpcProxy<List<LanguageXDocumentModel>> proxy

		= new RpcProxy<List<LanguageXDocumentModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<LanguageXDocumentModel>> callback) {
				// Raised before the mask is shown and lowered by the loader's Load and
				// LoadException listeners below.
				waitIndex++;
				mask(PriintSuiteUtils.getMask());
				PriintPublication.publicationService.getDocumentXLanguage(Report.getSessionID(),
						pubTreeGridItemModel.getId(), "", PriintSuiteUtils.getAsyncList(callback));
			}
		};

		// loader
		loader = new BaseListLoader<ListLoadResult<LanguageXDocumentModel>>(proxy);

		// Both outcomes lower the counter, so a failed load clears the mask just as a successful
		// one does once no other load is pending.
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				waitIndex--;
				if (waitIndex <= 0)
					unmask();
			}
		});
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				waitIndex--;
				if (waitIndex <= 0)
					unmask();
			}
		});
		// store
		store = new ListStore<LanguageXDocumentModel>(loader);

		// EditorGridCustom
		grid = new EditorGridCustom<LanguageXDocumentModel>(store, cm, "id") {
			@Override
			public void onBrowserEvent(Event be) {
				// Every browser event on the grid has its default browser action prevented before
				// the grid handles it.
				be.preventDefault();
				super.onBrowserEvent(be);
			}
		};
		grid.addPlugin(defaultCol);
		grid.setBorders(true);

		grid.getView().setAutoFill(true);
		grid.getView().setForceFit(true);

		setLayout(new FitLayout());

		// Width is the source width minus treeWidth minus 20; with the default treeWidth of 420
		// and a tree wrapper 1000 wide, the panel is 560 wide and as tall as the wrapper.
		if (this.publicationTreeGrid != null) {
			setSize(publicationTreeGrid.getWrapper().getWidth(true) - treeWidth - 20, publicationTreeGrid
					.getWrapper().getHeight(true));
		} else {

			setSize(sizer.getWidth(true) - treeWidth - 20, sizer.getHeight(true));
		}
		setBorders(true);
		setHeaderVisible(true);
		setHeadingText(constants.grid());
		add(grid);
	}

	/**
	 * Renders the defaultUse column as a live CheckBox; a null defaultUse shows unchecked.
	 */
	private GridCellRenderer<LanguageXDocumentModel> defaultSetRenderer = new GridCellRenderer<LanguageXDocumentModel>() {

		@Override
		public Object render(LanguageXDocumentModel model, String property, ColumnData config,
				int rowIndex, int colIndex, ListStore<LanguageXDocumentModel> store,
				final Grid<LanguageXDocumentModel> grid) {
			final LanguageXDocumentModel myModel = model;
			final CheckBox cb = new CheckBox();

			cb.setValue(myModel.getDefaultUse() != null ? myModel
							.getDefaultUse() : false);

			cb.addListener(Events.Change, new Listener<BaseEvent>() {
				@Override
				public void handleEvent(BaseEvent be) {
					// Only a change to checked calls the service; unchecking a box sends nothing.
					// The loader is passed to the utility callback with false, where the delete
					// passes true.
					if (cb.getValue()) {
						PriintPublication.publicationService.setDefaultLanguageForDocument(
								Report.getSessionID(), myModel.getId(), myModel.getDocumentId(),
								myModel.getLanguageId(), PriintSuiteUtils
										.getAsyncBooleanOnSuccesLoaderListLoad(
												loader, false));
					}
				}
			});

			cb.setStyleAttribute("top", "0px");
			/**
			 * test right
			 */
			cb.setEnabled(false);
			// The box is enabled only when the LanguageXDocumentGrid rights entry grants update as
			// 1; unlike the toolbar buttons, the item's write right is not checked here.
			if ((PriintSuite.getSubMenuRights().get("LanguageXDocumentGrid") != null)
					&& (PriintSuite.getSubMenuRights().get("LanguageXDocumentGrid").getUpdate() == 1))
				cb.setEnabled(true);
			return cb;
		}
	};

}
