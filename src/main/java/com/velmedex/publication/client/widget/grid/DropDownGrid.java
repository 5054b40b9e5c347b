/*
 * A GXT grid lists the dropdown parameter models returned by the publication service, with a
 * toolbar to reload, add and remove them. The constructor fills the toolbar. Rendering then builds
 * the grid, the RPC loader and the nested panels, and starts the first load, so load() can only
 * run after render. Double-clicking a row or pressing add opens a DropDownDetailPanel in a tab of
 * the shared DropDownPanel's tab panel. Tabs are keyed by model id, which changeNameOfTabPanel
 * relies on to retitle them.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PucParamDropdownModel;
import com.velmedex.publication.client.widget.panel.DropDownDetailPanel;
import com.velmedex.publication.client.widget.panel.DropDownPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

public class DropDownGrid extends GridView {
	/**
	 * Created in the constructor so createToolbar can fill it before render; createGrid later sets
	 * it as the top component of cp.
	 */
	private ToolBar toolbarLang;
	// loader for the ListStore data
	private ListLoader<ListLoadResult<PucParamDropdownModel>> loader = null;

	private GridCustom<PucParamDropdownModel> grid;
	private ListStore<PucParamDropdownModel> store;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	private DropDownPanel dropDownPanel;
	/**
	 * Counter for the "idDD" prefix that gives each newly created detail tab a distinct id; it is
	 * raised only when a tab is actually created.
	 */
	private int indexOfTab = 0;

	private ReportConstants constants = Report.constants;

	/**
	 * Only the toolbar is built here; the grid, store and loader wait for onRender, so they are
	 * sized from the wrapper as it is at render time.
	 */
	public DropDownGrid(LayoutContainer wrapper, DropDownPanel dropDownPanel) {
		toolbarLang = new ToolBar();
		this.dropDownPanel = dropDownPanel;
		setBorders(false);
		this.wrapper = wrapper;

		createToolbar();
	}

	/**
	 * Precondition: loader is assigned in createGrid during onRender and is null before that.
	 */
	public void load() {
		loader.load();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		createGrid();
		// After each completed layout the grid is passed to afterlayoutGrid with an empty string.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	private void createGrid() {
		final ColumnConfig nameColumn = new ColumnConfig("name",
				constants.name(), 200);
		final ColumnConfig createdByColumn = new ColumnConfig("personCreatedBy",
				constants.createdBy(), 200);
		final ColumnConfig updatedByColumn = new ColumnConfig("personUpatedBy",
				constants.updatedBy(), 200);
		final ColumnConfig updatedOnColumn = new ColumnConfig("updatedon",
				constants.updatedOn(), 200);
		ColumnModel cm = null;
		// The ID column is added only when the rights map has an "Ids_visible" entry whose read
		// flag is 1; the null check comes first because the entry can be absent.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible")
						.getRead()) {
			final ColumnConfig columnID = new ColumnConfig("id",
					constants.id(), 100);
			columnID.setSortable(false);
			columnID.setFixed(true);
			columnID.setMenuDisabled(true);
			cm = new ColumnModel(Arrays.asList(columnID, nameColumn,
					createdByColumn, updatedByColumn, updatedOnColumn));
		} else {
			cm = new ColumnModel(Arrays.asList(nameColumn, createdByColumn,
					updatedByColumn, updatedOnColumn));
		}

		// proxy
		final RpcProxy<List<PucParamDropdownModel>> proxy = new RpcProxy<List<PucParamDropdownModel>>() {

			// Each load raises the wait index and masks this view before calling the service; the
			// result reaches the loader through the getAsyncList wrapper around its callback.
			@Override
			protected void load(final Object loadConfig,
					final AsyncCallback<List<PucParamDropdownModel>> callback) {
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				PriintPublication.publicationService.getAllDropDown(
						Report.getSessionID(),
						PriintSuiteUtils.getAsyncList(callback));
			}
		};

		store = new ListStore<PucParamDropdownModel>();

		// The loader is built from the proxy and this view, and the store is bound to it so loaded
		// results fill the grid; the load(null) below fetches all dropdowns as soon as the view
		// renders.
		loader = PriintSuiteUtils.getListLoader(proxy, this);
		store = new ListStore<PucParamDropdownModel>(loader);

		loader.load(null);

		grid = new GridCustom<PucParamDropdownModel>(store, cm, "id") {

			@Override
			public void onBrowserEvent(final Event be) {

				final int eventType = DOM.eventGetType(be);

				// The default action is cancelled for every browser event. A double-click opens
				// the selected model; with no selection the model is null and a new-item tab
				// opens. All other events go to the normal grid handling.
				be.preventDefault();
				if (eventType == Event.ONDBLCLICK) {
					final PucParamDropdownModel model = grid
							.getSelectionModel().getSelectedItem();
					openTabItemDetailPanel(model);
				} else {
					super.onBrowserEvent(be);
				}

			}
		};
		grid.setBorders(false);
		grid.getView().setForceFit(true);
		// The grid is 95 px shorter than the wrapper's inner height, e.g. 600 becomes 505; the
		// resize listener reapplies the same offset.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);

		setLayout(new FitLayout());
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		// On resize the viewport and panel take the wrapper's size and the grid keeps its 95 px
		// offset; vp and cp are assigned further down in this method.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);
			}
		});
		setBorders(false);

		// Nesting is cp (toolbar on top) holding vp holding the grid, with cp added to this
		// fit-layout view.
		cp = new ContentPanel();
		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbarLang);

		cp.setHeaderVisible(false);

		vp = new Viewport();
		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		vp.add(grid);
		cp.add(vp);

		add(cp);
	}

	private void createToolbar() {

		// remove button
		final Button removeButton = new Button();
		removeButton.setToolTip(constants.remove());
		removeButton.setWidth(25);
		removeButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));

		removeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(final ButtonEvent ce) {

				// If any selected model is open in an edited tab, matched by id and name, the
				// whole deletion stops here without a message.
				final List<PucParamDropdownModel> crossParams = grid
						.getSelectionModel().getSelectedItems();
				if (crossParams != null && !crossParams.isEmpty()) {
					for (final PucParamDropdownModel pModel : crossParams) {
						if (null != pModel
								&& PriintSuiteUtils.isModelEdited(String
										.valueOf(pModel.getId()), dropDownPanel
										.getTabPanel(), pModel.getName())) {
							return;
						}
					}
					// The server pre-check decides whether the selection may be deleted; only then
					// is the user asked to confirm.
					PriintPublication.publicationService
							.deleteDropDownsPreCheck(Report.getSessionID(),
									crossParams, new AsyncCallback<Boolean>() {

										@Override
										public void onFailure(Throwable caught) {
											PriintSuiteUtils
													.invocationErrorHandling(caught);
										}

										@Override
										public void onSuccess(Boolean canDelete) {
											if (canDelete) {
												showQuestionAndDelete(crossParams);
											} else {
												PriintSuiteUtils
														.showInfoMessage(
																"",
																constants
																		.cannotDeleteDropDownBecauseItIsUsing());
											}
										}

										// On "yes" the models are deleted and, through
										// getAsyncBooleanOnSuccesLoaderListLoad, the loader
										// reloads the grid.
										private void showQuestionAndDelete(
												final List<PucParamDropdownModel> crossParams) {
											final Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
												@Override
												public void handleEvent(
														MessageBoxEvent event) {
													// Only a button with item id "yes" deletes; any
													// other button closes the dialog and does nothing.
													if ("yes".equals(event
															.getButtonClicked()
															.getItemId())) {
														PriintPublication.publicationService
																.deletePucParamDropdownModels(
																		Report.getSessionID(),
																		crossParams,
																		PriintSuiteUtils
																				.getAsyncBooleanOnSuccesLoaderListLoad(
																						loader,
																						Boolean.FALSE));
													}
												}
											};
											PriintSuiteUtils
													.showDeleteQuestionDialog(
															messageBoxListener,
															constants
																	.removeQuestion()
																	+ "");
										};
									});
				} else {
					// Reached when nothing is selected.
					PriintSuiteUtils.showInfoMessage("",
							constants.pleaseSelect());
				}
			}
		});

		// Remove stays disabled unless the "SubMenu_publication_dropdowns" rights entry exists and
		// its delete flag is 1.
		removeButton.setEnabled(false);

		if (PriintSuite.getSubMenuRights().get(
				"SubMenu_publication_dropdowns") != null
				&& PriintSuite.getSubMenuRights()
						.get("SubMenu_publication_dropdowns").getDelete() == 1) {
			removeButton.setEnabled(true);
		}
		// reload button
		final Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(final ButtonEvent ce) {
				// Reload is always enabled and repeats the full load.
				loader.load(null);
			}
		});
		// add button

		final Button addButton = new Button();
		addButton.setToolTip(constants.add());
		addButton.setWidth(25);
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(final ButtonEvent ce) {
				openTabItemDetailPanel(null);
			}
		});
		// Add is enabled only when the same rights entry has its create flag set to 1.
		addButton.setEnabled(false);

		if (PriintSuite.getSubMenuRights().get(
				"SubMenu_publication_dropdowns") != null
				&& PriintSuite.getSubMenuRights()
						.get("SubMenu_publication_dropdowns").getCreate() == 1) {
			addButton.setEnabled(true);
		}
		// The toolbar order is reload, add, remove.
		toolbarLang.add(reloadButton);
		toolbarLang.add(addButton);
		toolbarLang.add(removeButton);

		toolbarLang.setHeight(25);

	}

	/**
	 * A null model always gets a fresh tab titled new_. For a non-null model, the tab whose item
	 * id equals the model id is reused and selected, so a model never opens twice.
	 */
	private void openTabItemDetailPanel(final PucParamDropdownModel model) {
		String nameOfPanel = constants.new_();
		TabItem tabItem = null;
		if (model != null) {
			nameOfPanel = constants.edit() + " " + model.getName();
			tabItem = dropDownPanel.getTabPanel().getItemByItemId(
					String.valueOf(model.getId()));
		}
		if (null == tabItem) {

			tabItem = new TabItem(nameOfPanel);
			// The id and the detail panel's key use "idDD" plus the counter; e.g. the second tab
			// created gets "idDD1".
			tabItem.setId("idDD" + indexOfTab);
			tabItem.setItemId("idDD" + indexOfTab);

			final DropDownDetailPanel detailPanel = new DropDownDetailPanel(
					model, this, wrapper, "idDD" + indexOfTab);
			tabItem.add(detailPanel);
			tabItem.setClosable(true);
			// The item id is then replaced by the model id, or null for a new model, so later
			// lookups by model id find this tab.
			tabItem.setItemId(null != model ? String.valueOf(model.getId())
					: null);
			detailPanel.setParentTabItem(tabItem);
			final TabPanel tab = dropDownPanel.getTabPanel();
			tab.add(tabItem);

			tab.setSelection(tabItem);
			indexOfTab++;
		} else {
			dropDownPanel.getTabPanel().setSelection(tabItem);
		}
	}

	/**
	 * Retitles the tab whose item id matches id, normally a model id; if the tab panel or the tab
	 * is missing, nothing happens.
	 */
	public void changeNameOfTabPanel(final String id, final String newName) {

		final TabPanel tab = dropDownPanel.getTabPanel();
		if (tab != null) {
			final TabItem searchedTabItem = tab.getItemByItemId(id);
			if (searchedTabItem != null) {
				searchedTabItem.setText(newName);

			}
		}
	}
}
