/*
 * Lists saved search filters in a one-column grid and, when a row is clicked, copies that filter
 * back into the given ImportSearchPanel. The filter list comes from an RPC proxy. Each load masks
 * the panel, and the mask is lifted through a shared counter once the Load or LoadException
 * listeners have balanced it. A click first resets every criterion on the search panel. It then
 * fetches the filter's positions and applies them by column name; client and profile entries need
 * a second server call to get their labels. The grid and its loader are built in onRender, so
 * loaderLoad works only after the panel is rendered.
 */
package com.velmedex.importmodule.client.widget.grid;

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
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.ClientModel;
import com.velmedex.importmodule.client.model.FieldModel;
import com.velmedex.importmodule.client.model.FilterPosModel;
import com.velmedex.importmodule.client.model.FiltersModel;
import com.velmedex.importmodule.client.model.ProfileModel;
import com.velmedex.importmodule.client.widget.panel.ImportSearchPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid panel listing saved search filters; clicking an entry restores it into the search panel.
 * 
 */
public class SearchHistoryGrid extends ContentPanel {

	/** The loader. */
	@SuppressWarnings("unchecked")
	private ListLoader<ListLoadResult<FiltersModel>> loader = null;

	private ListStore<FiltersModel> store;

	private Grid<FiltersModel> grid;

	private ImportSearchPanel importSearchPanel;

	private ReportConstants constants = Report.constants;
	/**
	 * Counts loads that are still pending: the proxy increments it and unmaskComponent decrements
	 * it, so overlapping loads keep the mask until the last one finishes.
	 */
	private int waitIndex = 0;

	public SearchHistoryGrid(final ImportSearchPanel importSearchPanel) {
		this.importSearchPanel = importSearchPanel;

		setBorders(false);
		setHeaderVisible(false);
	}

	/**
	 * Reloads the filter list through the loader created in createGrid; before rendering the
	 * loader is still null.
	 */
	public void loaderLoad() {
		loader.load(null);
	}

	@Override
	protected void onRender(Element parent, int index) {

		super.onRender(parent, index);

		createGrid();

		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// Runs after every layout of this panel so the shared utility can adjust the grid
				// to the new size.
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	private void createGrid() {

		// COLUMN MODEL
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

		// Single column bound to the "label" property; the view's autoFill stretches it beyond the
		// nominal width of 13.
		columnConfigs.add(new ColumnConfig("label", constants.searchHistory(), 13));

		RpcProxy<List<FiltersModel>> proxyFilters = new RpcProxy<List<FiltersModel>>() {
			@Override
			protected void load(final Object loadConfig, final AsyncCallback<List<FiltersModel>> callback) {
				
				// Incremented before masking so that every load is matched by exactly one
				// decrement in the Load or LoadException listener.
				waitIndex ++;
				mask(PriintSuiteUtils.getMask());
				
				// The load config is ignored; every load asks for the "ImportBrowse" filters with
				// "-1".
				PriintImport.importService.getFilters(PriintImport.sessionID, "ImportBrowse", "-1", callback);
			}
		};

		loader = new BaseListLoader(proxyFilters);
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			};
		});
		
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				// Failures also decrement the counter; otherwise an error would leave the panel
				// masked.
				unmaskComponent();
			};
		});

		// ListStore
		store = new ListStore<FiltersModel>(loader);

		// The first load starts here, before the grid exists; the store receives the results and
		// the grid shows them once it is bound.
		loader.load(null);
		ColumnModel cm = new ColumnModel(columnConfigs);

		grid = new Grid<FiltersModel>(store,cm) {
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				// Default browser behaviour is suppressed for every event, not only clicks.
				be.preventDefault();
				if (eventType == Event.ONCLICK) {
					// A click with no selected row, such as on empty grid space, changes nothing.
					if (grid.getSelectionModel().getSelectedItem() == null) {
						return;
					}
					// Resets status, client, profile, field and value to the first entry of each
					// store so that nothing from a previously applied filter survives; the value
					// combo is also reset from the fields store.
					importSearchPanel.getComboStatus().setValue(importSearchPanel.getStates().getAt(0));
					importSearchPanel.getComboClient().setValue(importSearchPanel.getStoreClient().getAt(0));
					importSearchPanel.getComboProfile().setValue(importSearchPanel.getStoreProfile().getAt(0));
					importSearchPanel.getComboField().setValue(importSearchPanel.getFields().getAt(0));
					importSearchPanel.getComboValue().setValue(importSearchPanel.getFields().getAt(0));
					importSearchPanel.getTextField().setValue("");
					importSearchPanel.getTextField().setEnabled(false);
					// By default the empty, disabled text field replaces the value combo; a
					// "createdon" position swaps them back below.
					importSearchPanel.getFp2().remove(importSearchPanel.getComboValue());
					importSearchPanel.getFp2().add((Widget) importSearchPanel.getTextField());
					importSearchPanel.getFp2().layout();

					FiltersModel filtersModel = grid.getSelectionModel().getSelectedItem();
					
					// The panel is already reset at this point; the saved positions are applied
					// only when this asynchronous answer arrives.
					PriintImport.importService.getFiltersPos(PriintImport.sessionID, filtersModel.getId(), new AsyncCallback<List<FilterPosModel>>() {
						
						@Override
						public void onFailure(Throwable caught) {
							PriintSuiteUtils.invocationErrorHandling(caught);						
						}
						
						public void onSuccess(List<FilterPosModel> resultFilterPos) {
							if(resultFilterPos != null && !resultFilterPos.isEmpty()){
								
								// Positions are matched by column name, and unknown names are
								// ignored. Because the field combo and text field are shared, when
								// several of createdon, id, language, country or description
								// occur, the last one processed wins.
								for(FilterPosModel filterPosModel : resultFilterPos){
									if("STATUS".equals(filterPosModel.getColumnName())){
										importSearchPanel.getComboStatus().setValue(importSearchPanel.getStates().findModel("status", filterPosModel.getValue()));
									}
									if("clientId".equals(filterPosModel.getColumnName())){
										// Only the client id is stored, so the label is fetched
										// from the server. This answer can arrive after the loop
										// has finished.
										PriintImport.importService.getClient(PriintImport.sessionID, filterPosModel.getValue(), "",false, new AsyncCallback<List<ClientModel>>() {
											
											@Override
											public void onFailure(Throwable caught) {
												PriintSuiteUtils.invocationErrorHandling(caught);												
											}
	
											@Override
											public void onSuccess(List<ClientModel> resultClient) {
												if(resultClient != null && !resultClient.isEmpty()){
													// The combo gets a new model with the stored id and
													// the first result's label rather than the returned
													// model itself.
													ClientModel cc = new ClientModel();
													cc.setId(filterPosModel.getValue());
													cc.setLabel(resultClient.get(0).getLabel());
													importSearchPanel.getComboClient().setValue(cc);
												}									
											}
										});
									}
									if("profileId".equals(filterPosModel.getColumnName())){
										// Same pattern as the client: the stored profile id is
										// paired with the label of the first returned profile.
										PriintImport.importService.getProfile(PriintImport.sessionID, filterPosModel.getValue(), "", "", "0", false, new AsyncCallback<List<ProfileModel>>() {
											
											@Override
											public void onFailure(Throwable caught) {
												PriintSuiteUtils.invocationErrorHandling(caught);											
											}
	
											@Override
											public void onSuccess(	List<ProfileModel> resultProfile) {
												if(resultProfile != null && !resultProfile.isEmpty()){
													ProfileModel cp = new ProfileModel();
													cp.setId(filterPosModel.getValue());
													cp.setLabel(resultProfile.get(0).getLabel());
													importSearchPanel.getComboProfile().setValue(cp);
												}
											}
										});
									}
									if("createdon".equals(filterPosModel.getColumnName())){
										
										// A date criterion is chosen from a list, so the value
										// combo takes the text field's place.
										importSearchPanel.getFp2().remove(importSearchPanel.getTextField());
										importSearchPanel.getFp2().add((Widget) importSearchPanel.getComboValue());
										importSearchPanel.getFp2().layout();
										
										FieldModel cs = new FieldModel();
										cs.setName(constants.date());
										importSearchPanel.getComboField().setValue(cs);
										// The saved value is matched against the "dateSearchLang"
										// property of the fields store.
										importSearchPanel.getComboValue().setValue(importSearchPanel.getFields().findModel("dateSearchLang", filterPosModel.getValue()));
									}
									if("id".equals(filterPosModel.getColumnName())){
										// Only the name is set on this field model; the raw stored
										// value goes into the text field.
										FieldModel cs = new FieldModel();
										cs.setName(constants.id());
										importSearchPanel.getComboField().setValue(cs);
										importSearchPanel.getTextField().setValue(filterPosModel.getValue());
									}
									if("language".equals(filterPosModel.getColumnName())){
										FieldModel cs = new FieldModel();
										cs.setName(constants.language());
										importSearchPanel.getComboField().setValue(cs);
										importSearchPanel.getTextField().setValue(filterPosModel.getValue());
									}
									if("country".equals(filterPosModel.getColumnName())){
										FieldModel cs = new FieldModel();
										cs.setName(constants.country());
										importSearchPanel.getComboField().setValue(cs);
										importSearchPanel.getTextField().setValue(filterPosModel.getValue());
									}
									if("description".equals(filterPosModel.getColumnName())){
										FieldModel cs = new FieldModel();
										cs.setName(constants.description());
										importSearchPanel.getComboField().setValue(cs);
										importSearchPanel.getTextField().setValue(filterPosModel.getValue());
									}
								}
							}
						};
					});
				} else {
					// Only non-click events reach the default grid handling, so the selection read
					// above must already have been set by earlier events of the same click.
					super.onBrowserEvent(be);
				}
			}
		};

		grid.setBorders(false);
		grid.getView().setAutoFill(true);

		setLayout(new FitLayout());

		// Width -1 keeps the current width; only the height is fixed at 542.
		setSize(-1, 542);
		setBorders(false);

		// Overrides the hidden header set in the constructor once the grid is built.
		setHeaderVisible(true);
		
		add(grid);

	}
	
	private void unmaskComponent() {
		waitIndex --;
		// Uses <= 0 rather than == 0, so extra decrements still unmask instead of leaving the mask
		// stuck.
		if (waitIndex <= 0) {
			unmask();
		}
		
	}

}
