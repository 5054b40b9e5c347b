/*
 * Lists the saved searches stored under "ErrorLogs" and applies one to an error log grid when
 * clicked. The grid, its proxy and its loader are all built in createGrid during rendering. A
 * click fetches the filter positions of the selected saved search and turns them into one
 * ErrorMessageModel. That model replaces the contents of the log grid's filters grid, and then the
 * log grid reloads with it. Masking is shared through waitIndex, which the proxy raises and the
 * loader listeners lower.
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
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.FilterPosModel;
import com.velmedex.importmodule.client.model.FiltersModel;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.model.ErrorMessageModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchLogGrid extends ContentPanel {
	private ListLoader<ListLoadResult<FiltersModel>> loader = null;
	private ListStore<FiltersModel> store;
	private GridCustom<FiltersModel> grid;
	private ErrorLogGrid logGrid;
	private ReportConstants constants = Report.constants;
	/**
	 * Number of loads still pending; the panel stays masked while it is above zero.
	 */
	private int waitIndex = 0;
	/**
	 * Maps the relative date keys stored in a saved search's createdOn position to localized
	 * labels; a stored value that is not one of these keys produces a null date.
	 */
	private Map<String, String> datLangHash = new HashMap<String, String>();

	public SearchLogGrid(ErrorLogGrid logGrid) {
		this.logGrid = logGrid;

		datLangHash.put("today", constants.today());
		datLangHash.put("yesterday", constants.yesterday());
		datLangHash.put("last week", constants.lastWeek());
		datLangHash.put("last month",
				constants.lastMonth());
		datLangHash.put("last year", constants.lastYear());

		this.setBorders(false);
		this.setHeaderVisible(false);
	}

	/**
	 * the loader load
	 */
	public void loaderLoad() {
		// The loader is null until onRender has run createGrid, so this must only be called after
		// the panel is rendered.
		loader.load();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// The grid is built at render time rather than in the constructor, so loader, store and
		// grid stay null until then.
		createGrid();
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// initialize layout after rendering
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});

	}

	/**
	 * creates the grid
	 */
	private void createGrid() {
		// The id column is added only when the "Ids_visible" right exists and its read flag equals
		// 1; otherwise the grid shows just the label column.
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

		// create the column configs
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == (PriintSuite.getSubMenuRights().get("Ids_visible"))
						.getRead()) {
			columnConfigs.add(new ColumnConfig("id", Report.constants.id(), 100));
		}
		columnConfigs.add(new ColumnConfig("label", constants.searchHistory(),
				13));

		// create the rpcproxy and the loader
		RpcProxy<List<FiltersModel>> proxyFilters = new RpcProxy<List<FiltersModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<FiltersModel>> callback) {
				// Counted before masking; each Load or LoadException event lowers the count again
				// through unmaskComponent.
				waitIndex++;
				mask(PriintSuiteUtils.getMask());

				// load the filter
				PriintImport.importService.getFilters(Report.getSessionID(),
						"ErrorLogs",
						"-1", callback);
			}
		};
		// Both listeners below call unmaskComponent, so the mask is removed whether the load
		// succeeds or fails.
		loader = new BaseListLoader(proxyFilters);
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}

		});

		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}

		});

		store = new ListStore<FiltersModel>(loader);
		ColumnModel cm = new ColumnModel(columnConfigs);
		grid = new GridCustom<FiltersModel>(store, cm, "id") {
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				// Default browser handling is prevented for every event, including the ones passed
				// on to the base grid.
				be.preventDefault();
				// Only a single click loads a saved search; every other event type goes to the
				// normal grid handling.
				if (Event.ONCLICK == eventType) {
					final FiltersModel filtersModel = grid.getSelectionModel()
							.getSelectedItem();
					// nothing to load when no saved search is selected
					if (null == filtersModel) {
						return;
					}
					PriintImport.importService.getFiltersPos(Report.getSessionID(), filtersModel.getId(),
							new AsyncCallback<List<FilterPosModel>>() {
								@Override
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(
										List<FilterPosModel> resultFilterPos) {
									// Every field starts empty, so any column without a saved
									// position shows no filter value.
									ErrorMessageModel filterModel = new ErrorMessageModel();
									filterModel.setDate("");
									filterModel.setLevel("");
									filterModel.setName("");
									filterModel.setPublicationId("");
									filterModel.setID("?");
									filterModel.setDocumentId("");
									filterModel.setSystem("");
									filterModel.setSystemUser("");
									filterModel.setDocumentName("");
									filterModel.setPublicationName("");
									// A null or empty position list leaves the log grid's filters
									// and data untouched.
									if (null != resultFilterPos
											&& !resultFilterPos.isEmpty()) {
										// Positions are matched by column name and unknown names
										// are ignored; if a column appears twice, the later value
										// wins.
										for (FilterPosModel filterPosModel : resultFilterPos) {
											if ("createdOn"
													.equals(filterPosModel
															.getColumnName())) {
												// For example, a stored value of "last week" becomes
												// constants.lastWeek() through datLangHash.
												filterModel.setDate(datLangHash
														.get(filterPosModel
																.getValue()));
											}
											if ("levelName"
													.equals(filterPosModel
															.getColumnName())) {
												filterModel.setLevel(filterPosModel
														.getValue());
											}
											if ("name"
													.equals(filterPosModel
															.getColumnName())) {
												filterModel.setName(filterPosModel
														.getValue());
											}
											if ("publicationName"
													.equals(filterPosModel
															.getColumnName())) {
												filterModel
														.setPublicationName(filterPosModel
																.getValue());
											}
											if ("documentName"
													.equals(filterPosModel
															.getColumnName())) {
												filterModel
														.setDocumentName(filterPosModel
																.getValue());
											}
											if ("systemName"
													.equals(filterPosModel
															.getColumnName())) {
												filterModel
														.setSystem(filterPosModel
																.getValue());
											}
											if ("systemUser"
													.equals(filterPosModel
															.getColumnName())) {
												filterModel.setSystemUser(filterPosModel
														.getValue());
											}
										}
										// Clearing the store first ensures the filters grid holds
										// exactly this one filter row.
										logGrid.getFiltersGrid().getStore()
												.removeAll();
										logGrid.getFiltersGrid().getStore().add(filterModel);
										// Runs only after the new filter row is in the store, so
										// the reload uses the selected saved search.
										logGrid.loadFilter();
									}

								}
							});
				} else {
					super.onBrowserEvent(be);
				}
			}
		};

		// prepare the grid
		grid.setBorders(false);
		grid.getView().setAutoFill(true);
		this.setLayout(new FitLayout());
		this.setBorders(false);
		this.setHeaderVisible(true);
		this.add(grid);
	}

	/**
	 * decrements the amount of open calls and unmasks when none are left
	 */
	private void unmaskComponent() {
		waitIndex--;
		// Uses less-than-or-equal so that an extra decrement still removes the mask instead of
		// leaving it stuck.
		if (0 >= waitIndex) {
			unmask();
		}
	}
}
