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
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PucFindAndReplaceSetModel;
import com.velmedex.publication.client.widget.panel.SearchAndReplaceSetPanel;
import com.velmedex.publication.client.widget.panel.SearchNReplaceSetDetailPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the find-and-replace sets with a reload/add/remove toolbar; double-clicking a row opens
 * its detail panel as a tab in the owning panel's tab panel.
 */
public class SearchAndReplaceSetGrid extends Viewport {
	/**
	 * the loader
	 */
	private ListLoader<ListLoadResult<PucFindAndReplaceSetModel>> loader = null;
	/**
	 * the grid
	 */
	private GridCustom<PucFindAndReplaceSetModel> grid;
	/**
	 * the store
	 */
	private ListStore<PucFindAndReplaceSetModel> store;
	/**
	 * the constants
	 */
	private ReportConstants constants = Report.constants;
	/**
	 * the toolbar of this grid
	 */
	private ToolBar toolbar;
	/**
	 * the wrapper layoutcontainer of this grid
	 */
	private LayoutContainer wrapper;
	/**
	 * the content panel
	 */
	private ContentPanel cp;
	/**
	 * the viewport containing the grid
	 */
	private Viewport vp;
	/**
	 * the amount of call in the grid
	 */
	private int waitIndex = 0;
	/**
	 * the search and replace set panel this grid belongs
	 */
	private SearchAndReplaceSetPanel panel;
	/**
	 * the index of the tab item
	 */
	private int deailTabIndex = 0;

	/**
	 * Only the toolbar is built here; the grid, store and loader are created in createGrid when
	 * the component is rendered.
	 */
	public SearchAndReplaceSetGrid(LayoutContainer wrapper,
			SearchAndReplaceSetPanel panel) {
		toolbar = new ToolBar();
		this.panel = panel;
		setBorders(false);
		this.wrapper = wrapper;
		createToolbar();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// Builds the grid on first render, so the loader stays null until then.
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// Re-applies the grid layout after every layout pass of this viewport.
				PriintSuiteUtils.afterlayoutGrid(grid, "");

			}
		});

	}

	/**
	 * the loader is loading
	 */
	public void loaderLoad() {
		// Depends on createGrid having run; before rendering the loader is still null.
		loader.load();
	}

	/**
	 * sets up the grid and its columns
	 */
	private void createGrid() {
		ColumnConfig nameColumn = new ColumnConfig("name",
				constants.name(), 200);
		ColumnConfig typeColumn = new ColumnConfig("typeName",
				constants.type(), 200);
		ColumnConfig createdByColumn = new ColumnConfig("personCreatedBy",
				constants.createdBy(), 200);
		ColumnConfig createdOnColumn = new ColumnConfig("createdon",
				constants.createdOn(), 200);
		ColumnConfig updatedByColumn = new ColumnConfig("personUpatedBy",
				constants.updatedBy(), 200);
		ColumnConfig updatedOnColumn = new ColumnConfig("updatedon",
				constants.updatedOn(), 200);

		ColumnModel cm = null;
		// The ID column is shown only when the "Ids_visible" right exists and its read value is
		// exactly 1; the null check comes before the cast so a missing right just hides the
		// column.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == (PriintSuite.getSubMenuRights().get("Ids_visible"))
						.getRead()) {
			ColumnConfig columnID = new ColumnConfig("id", constants.id(), 100);
			columnID.setSortable(false);
			columnID.setFixed(true);
			columnID.setMenuDisabled(true);

			cm = new ColumnModel(Arrays.asList(columnID, nameColumn,
					typeColumn, createdByColumn, createdOnColumn,
					updatedByColumn, updatedOnColumn));
		} else {
			cm = new ColumnModel(Arrays.asList(nameColumn, typeColumn,
					createdByColumn, createdOnColumn, updatedByColumn,
					updatedOnColumn));
		}
		RpcProxy<List<PucFindAndReplaceSetModel>> proxy = new RpcProxy<List<PucFindAndReplaceSetModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<PucFindAndReplaceSetModel>> callback) {
				// waitIndex counts loads in flight; every load masks, and the mask is removed only
				// when the counter drops back to zero. For example, two quick reloads give 2, the
				// first answer leaves 1 and keeps the mask, and the second unmasks.
				waitIndex++;
				mask(PriintSuiteUtils.getMask());

				// Keys "0" and "1" are mapped to localized labels and passed to the service call
				// along with the other arguments.
				HashMap<String, String> translationHash = new HashMap<String, String>();
				translationHash.put("0", constants.searchNreplace());
				translationHash.put("1", constants.shortening());

				// load the data
				PriintPublication.publicationService
						.getFindNReplaceSetJoinedOfFNR(Report.getSessionID(),
								null, false, translationHash, true,
								PriintSuiteUtils.getAsyncList(callback));
			}

		};

		store = new ListStore<PucFindAndReplaceSetModel>();
		loader = new BaseListLoader(proxy);
		// Both the success and the failure listener decrement the counter, so each load that
		// completes either way balances its own increment.
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}

		});
		// A failed load still has to decrement, otherwise the mask would stay up.
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}

		});

		store = new ListStore<PucFindAndReplaceSetModel>(loader);

		grid = new GridCustom<PucFindAndReplaceSetModel>(store, cm, "id") {
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				// Default browser handling is suppressed for every event, including those passed
				// on to the grid.
				be.preventDefault();
				// A double-click is consumed here and not passed to super. With no row selected
				// the model is null, which opens a panel for a new set.
				if (Event.ONDBLCLICK == eventType) {
					PucFindAndReplaceSetModel model = grid
							.getSelectionModel().getSelectedItem();
					openTabItemDetailPanel(model);
				} else {
					super.onBrowserEvent(be);
				}
			};
		};

		// Initial load as soon as the grid is built.
		loader.load(null);
		grid.setBorders(false);
		grid.getView().setForceFit(true);
		// The grid is kept 95 px shorter than the wrapper's inner height, e.g. a 600 px wrapper
		// gives a 505 px grid, and the same size is recomputed on resize.
		grid.setSize(wrapper.getWidth(true), (wrapper.getHeight(true) - 95));

		grid.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				grid.setSize(wrapper.getWidth(true),
						(wrapper.getHeight(true) - 95));
			}
		});

		this.setLayout(new FitLayout());
		this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		this.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				setSize(wrapper.getWidth(true), wrapper.getHeight(true));
			}
		});
		this.setBorders(false);

		cp = new ContentPanel(new FitLayout());
		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		cp.setTopComponent(toolbar);
		cp.setHeaderVisible(false);

		vp = new Viewport();
		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		vp.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				grid.setSize(wrapper.getWidth(true), (wrapper.getHeight(true) - 95));
			}
		});
		// Nesting is grid inside vp inside cp inside this viewport; cp carries the toolbar above
		// vp.
		vp.add(grid);
		cp.add(vp);
		add(cp);

	}

	/**
	 * create the toolbar for this grid
	 */
	private void createToolbar() {
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));

		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// reload the grid
				loader.load(null);
			}
		});
		Button addButton = new Button();
		addButton.setToolTip(constants.addLanguage());
		addButton.setWidth(25);
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));

		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// open a detail panel for creating the new set
				openTabItemDetailPanel(null);
			}
		});
		Button removeButton = new Button();
		removeButton.setToolTip(constants.remove());
		removeButton.setWidth(25);
		removeButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));

		removeButton
				.addSelectionListener(new SelectionListener<ButtonEvent>() {
					@Override
					public void componentSelected(ButtonEvent ce) {
						// Deletion works on the whole multi-selection.
						List<PucFindAndReplaceSetModel> list = grid
								.getSelectionModel().getSelectedItems();
						if (null != list && !list.isEmpty()) {
							// check if one of the selected models is edited
							for (PucFindAndReplaceSetModel m : list) {
								// If any selected set is being edited in an open tab, the method
								// returns and none of the selected sets are deleted.
								if (null != m
										&& PriintSuiteUtils.isModelEdited(String
												.valueOf(m.getId()),
												panel.getTabPanel(), m.getName())) {
									return;
								}
							}

							// ask the user weather he wants to delete the
							// selected set or not
							showQuestionAndDelete(list);
						} else {
							// An empty selection only shows a hint and calls the server with
							// nothing.
							PriintSuiteUtils.showInfoMessage("",
									constants.pleaseSelect());
						}
					}

					/**
					 * opens a question dialog for the deletion of the selected
					 * sets
					 * 
					 * @param list
					 *            the list of models the user wants to deltee
					 */
					private void showQuestionAndDelete(
							final List<PucFindAndReplaceSetModel> list) {
						Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
							@Override
							public void handleEvent(MessageBoxEvent event) {
								// Only the "yes" button deletes; the callback reloads the loader
								// after a successful delete.
								if ("yes".equals(event.getButtonClicked()
										.getItemId())) {
									PriintPublication.publicationService
											.deleteSearchNReplaceSet(
													Report.getSessionID(),
													list,
													PriintSuiteUtils
															.getAsyncBooleanOnSuccesLoaderListLoad(
																	loader,
																	Boolean.FALSE));
								}
							}
						};
						PriintSuiteUtils.showDeleteQuestionDialog(
								messageBoxListener,
								constants.removeQuestion() + "");
					}
				});

		toolbar.add(reloadButton);
		toolbar.add(addButton);
		toolbar.add(removeButton);

		toolbar.setHeight(25);
	}

	/**
	 * opens a detail panel
	 * 
	 * @param model
	 *            the model which should be displayed in the panel, if it is
	 *            null, the panel should create a new model
	 */
	private void openTabItemDetailPanel(PucFindAndReplaceSetModel model) {
		// create needed Objects
		String nameOfPanel = constants.new_();
		TabItem tabItem = null;

		// Only existing sets are looked up among the open tabs; a null model always gets a new
		// tab.
		if (model != null) {
			// change the names of the tabItem
			nameOfPanel = constants.edit() + " " + model.getId();
			tabItem = panel.getTabPanel().getItemByItemId(
					String.valueOf(model.getId()));
		}
		if (null == tabItem) {
			// if a tab doesnot already exist
			tabItem = new TabItem(nameOfPanel);
			// "id" plus the counter gives each created tab a distinct id, e.g. "id0", then "id1",
			// and the same string is handed to the detail panel.
			tabItem.setId("id" + deailTabIndex);
			tabItem.setItemId("id" + deailTabIndex);
			// add the detailpanel to the tabitem
			SearchNReplaceSetDetailPanel detailPanel = new SearchNReplaceSetDetailPanel(
					model, this, wrapper, "id" + deailTabIndex);
			tabItem.add(detailPanel);
			tabItem.setClosable(true);
			// The item id is then replaced by the set's id so a later double-click on the same set
			// finds and reselects this tab; new sets get a null item id and are never matched.
			tabItem.setItemId(null != model ? String.valueOf(model.getId())
					: null);
			detailPanel.setParentTabItem(tabItem);
			// add a tabitem in the tab
			TabPanel tab = panel.getTabPanel();
			tab.add(tabItem);
			tab.setSelection(tabItem);
			// Incremented only when a tab is actually created.
			deailTabIndex++;
		} else {
			// set the selection to the panel with the same id
			panel.getTabPanel().setSelection(tabItem);
		}
	}

	/**
	 * change the name of a tab item
	 * 
	 * @param id
	 *            the id of the tab
	 * @param newName
	 *            the new name of the tab
	 */
	public void changeNameOfTabPanel(String id, String newName) {
		// get the tab
		TabPanel tab = panel.getTabPanel();
		// Does nothing when there is no tab panel or no tab with that item id.
		if (tab != null) {
			// get the tabItem
			TabItem searchedTabItem = tab.getItemByItemId(id);
			if (searchedTabItem != null) {
				// change the text
				searchedTabItem.setText(newName);
			}
		}
	}

	/**
	 * decrements the amount of open calls and unmasks when none are left
	 */
	private void unmaskComponent() {
		waitIndex--;
		// Unmasks at zero or below, so an extra decrement still removes the mask.
		if (waitIndex <= 0) {
			unmask();
		}
	}
}
