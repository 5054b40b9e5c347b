/*
 * A GXT admin panel lists scheduled imports in a grid and lets the user filter, refresh and cancel
 * them. The constructor builds the toolbar first, and the grid, its loader and its RPC proxy are
 * only built once the panel renders. Each load asks the import service for scheduled imports,
 * using the field picked in the combo box (searchType) and the text field's value as the filter.
 * The reload, search and stop buttons all end in a loader load, so the grid shows server state
 * after each action.
 */
package com.velmedex.report.client.widget.admin.grids;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.BaseModelData;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.RowNumberer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.SeparatorToolItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.ImportSetModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.ServerExceptionModel;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.framework.Utils;

import java.util.ArrayList;
import java.util.List;

public class QueueImportsGrid extends GridView {
	private static final String VALUE = "value";
	private ReportConstants constants = Report.constants;
	/**
	 * Stays null until onRender runs createGrid, so the toolbar handlers that call load work only
	 * after the panel has rendered.
	 */
	private ListLoader<ListLoadResult<ImportSetModel>> loader = null;
	private ToolBar toolbarImport;
	private ListStore<ImportSetModel> store;
	private Grid<ImportSetModel> grid;
	private ColumnModel cm;
	private LayoutContainer wrapper;
	private Viewport vp;
	private ContentPanel cp;
	private Button reloadButton;
	private ComboBox<ModelData> filterTypeCB;
	private TextField<String> filterValueTF;
	private Button searchButton;
	/**
	 * Empty while no field is picked in the combo; otherwise it holds that entry's "id" and is
	 * passed as the search type on every load.
	 */
	private String searchType = "";

	/**
	 * The toolbar must exist before rendering, because createGrid places it as the content panel's
	 * top component.
	 */
	public QueueImportsGrid(LayoutContainer wrapper) {
		this.wrapper = wrapper;
		this.toolbarImport = new ToolBar();
		this.setBorders(false);
		this.createToolbar();
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// Building the grid here means the wrapper already has a size to copy when the grid and
		// panels are sized.
		this.createGrid();
	}

	private void createGrid() {
		final List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		final RowNumberer numberer = new RowNumberer();
		columnConfigs.add(numberer);
		final ColumnConfig id = new ColumnConfig("id", constants.id(), 70);
		final ColumnConfig date = new ColumnConfig("createdon", constants.date(), 140);
		final ColumnConfig fileName = new ColumnConfig("filename", constants.fileName(), 370);
		final ColumnConfig mappingSet = new ColumnConfig("description", constants.description(), 200);
		final ColumnConfig language = new ColumnConfig("language", constants.language(), 100);
		columnConfigs.add(id);
		columnConfigs.add(date);
		columnConfigs.add(fileName);
		columnConfigs.add(mappingSet);
		columnConfigs.add(language);
		// Loads the scheduled imports filtered by the selected field and the entered text
		final RpcProxy<List<ImportSetModel>> proxyImSet = new RpcProxy<List<ImportSetModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<ImportSetModel>> callback) {
				// Masks the panel before the server call; whatever clears the mask is not in this
				// method.
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				// searchType and the text are read at load time, not captured when the proxy is
				// built, so each load uses the current toolbar state. A missing text field or a
				// null value is sent as "", so an empty filter text reaches the server as ""
				// rather than null.
				PriintImport.importService.getScheduledImports(Report.getSessionID(), searchType,
						null != filterValueTF ? null != filterValueTF.getValue() ? filterValueTF.getValue() : ""
								: "", new AsyncCallback<List<ImportSetModel>>() {
							@Override
							public void onFailure(Throwable caught) {
								Log.info("PriintImport.importService.getImportSetList -> Failure: "
										+ caught.getLocalizedMessage());
								Utils.showError(new ServerExceptionModel(caught.getMessage()));
								// Passing the failure on lets the loader end this load as failed,
								// after the error dialog has been shown.
								callback.onFailure(caught);
							}

							@Override
							public void onSuccess(List<ImportSetModel> result) {
								callback.onSuccess(result);
							}
						});
			}
		};
		this.loader = PriintSuiteUtils.getListLoader(proxyImSet, this);
		this.store = new ListStore<ImportSetModel>(this.loader);
		// The loadConfig is ignored by the proxy, so null is enough; this first load runs with
		// searchType "" and an empty text.
		this.loader.load(null);
		this.cm = new ColumnModel(columnConfigs);
		this.grid = new Grid<ImportSetModel>(this.store, this.cm);
		this.grid.setBorders(false);
		this.grid.getView().setForceFit(true);		
		this.grid.addPlugin(numberer);
		// The grid is kept 125 pixels shorter than the wrapper. For example, a wrapper 600 pixels
		// high gives a grid 475 pixels high.
		this.grid.setSize(this.wrapper.getWidth(), this.wrapper.getHeight(true) - 125);
		this.setLayout(new FitLayout());
		this.setSize(this.wrapper.getWidth(), this.wrapper.getHeight(true));
		this.setBorders(false);
		this.cp = new ContentPanel();
		this.cp.setSize(this.wrapper.getWidth(), this.wrapper.getHeight(true));
		this.cp.setLayout(new FitLayout());
		this.cp.setTopComponent(this.toolbarImport);
		this.cp.setHeaderVisible(false);
		final HorizontalPanel hp = new HorizontalPanel();
		hp.setLayout(new FitLayout());
		this.vp = new Viewport();
		this.vp.setSize(this.wrapper.getWidth(), this.wrapper.getHeight(true));
		// Re-applies the same sizes on every resize of this panel, including the 125-pixel
		// reduction for the grid, so the nested viewport, content panel and grid follow the
		// wrapper.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				grid.setSize(wrapper.getWidth(), wrapper.getHeight(true) - 125);
			}
		});
		hp.add(this.grid);
		this.vp.add(hp);
		this.cp.add(this.vp);
		this.add(this.cp);
	}

	private void createToolbar() {
		this.reloadButton = new Button();
		this.reloadButton.setToolTip(constants.reload());
		this.reloadButton.setWidth(25);
		this.reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		this.reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// The combo box, the text and searchType are reset before loading because the
				// proxy reads them during the load. Done the other way round, the old filter would
				// be sent again.
				filterTypeCB.clearSelections();
				filterValueTF.clear();
				searchType = "";
				loader.load(null);
			}
		});

		final Button stopImportButton = new Button();
		stopImportButton.setToolTip(constants.importStop());
		stopImportButton.setWidth(25);
		stopImportButton.setIcon(PriintSuiteUtils.getToolbarIcon("imp_stop.png"));
		stopImportButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				final List<ImportSetModel> models = grid.getSelectionModel().getSelectedItems();
				// An empty selection only shows a warning, and no service call is made.
				if (null == models || models.isEmpty()) {
					Utils.showWarning(constants.warning(), constants.pleaseSelectImport());
				} else {
					cancelImports(models);
				}
			}
		});

		final List<ModelData> listModel = new ArrayList<ModelData>();
		// Each entry's id is the same property name as a grid column (createdon, filename,
		// description, language), and that id is what is sent as the search type. The id column
		// has no filter entry.
		listModel.add(this.createComboStoreField("createdon", constants.date()));
		listModel.add(this.createComboStoreField("filename", constants.fileName()));
		listModel.add(this.createComboStoreField("description", constants.description()));
		listModel.add(this.createComboStoreField("language", constants.language()));
		ListStore<ModelData> filterStates = new ListStore<ModelData>();
		filterStates.add(listModel);
		this.filterTypeCB = new ComboBox<ModelData>();
		this.filterTypeCB.setFieldLabel(VALUE);
		this.filterTypeCB.setHeight(18);
		this.filterTypeCB.setDisplayField(VALUE);
		this.filterTypeCB.setWidth(200);
		// ALL makes the trigger list every entry, not only the entries that match the current
		// text.
		this.filterTypeCB.setTriggerAction(ComboBox.TriggerAction.ALL);
		this.filterTypeCB.setStore(filterStates);
		// With editing turned off, searchType can only take one of the four ids listed above, or
		// "" after a reload.
		this.filterTypeCB.setEditable(false);
		this.filterTypeCB.addListener(Events.SelectionChange, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				final ComboBox<ModelData> cb = (ComboBox<ModelData>) be.getSource();
				final ModelData m = cb.getSelection().get(0);
				// Only records the chosen field. No load runs until the search button is pressed.
				searchType = (String) m.get("id");
			}
		});

		this.filterValueTF = new TextField<String>();
		this.filterValueTF.setStyleAttribute("font-size", "11px");
		this.filterValueTF.setWidth(150);
		this.filterValueTF.setStyleAttribute("margin-bottom", "2px");
		this.filterValueTF.setHeight(18);
		this.filterValueTF.setAutoValidate(true);
		this.searchButton = new Button();
		this.searchButton.setToolTip(this.constants.search());
		this.searchButton.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
		this.searchButton.setHeight(25);
		this.searchButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Unlike reload, this keeps the current combo choice and text, so the grid is
				// reloaded with that filter.
				loader.load();
			}
		});

		this.toolbarImport.setSpacing(3);
		this.toolbarImport.add(this.reloadButton);
		this.toolbarImport.add(stopImportButton);
		this.toolbarImport.add(new SeparatorToolItem());
		this.toolbarImport.add(this.filterTypeCB);
		this.toolbarImport.add(this.filterValueTF);
		this.toolbarImport.add(this.searchButton);
		this.toolbarImport.setHeight(25);
	}

	/**
	 * Sends the selected rows to the service as a single request.
	 */
	private void cancelImports(List<ImportSetModel> models) {
		PriintImport.importService.cancelImports(Report.getSessionID(), models, new AsyncCallback<Boolean>() {
			@Override
			public void onFailure(Throwable caught) {
				Log.info("PriintImport.importService.stopImport: " + caught.getMessage());
				// On failure the grid is not reloaded, so the rows keep what they showed before.
				Utils.showError(new ServerExceptionModel(caught.getMessage()));
			}

			@Override
			public void onSuccess(Boolean result) {
				// Reloads whatever the boolean result says, and keeps the current filter because
				// searchType is not reset here.
				loader.load(null);
			}
		});
	}

	/**
	 * Builds one combo entry. The combo shows the value under VALUE ("value"), and the "id"
	 * property is copied into searchType when the entry is selected.
	 */
	private ModelData createComboStoreField(String id, String value) {
		ModelData m = new BaseModelData();
		m.set(VALUE, value);
		m.set("id", id);
		return m;
	}

}
