/*
 * A GXT viewport that loads every find-and-replace entry over RPC into a grid, with a toolbar to
 * reload, add and remove entries, and opens entries in closable detail tabs of the owning panel's
 * tab panel. The constructor builds only the toolbar; onRender builds the loader, grid and nested
 * containers and starts the first load. Each RPC load raises waitIndex and masks the viewport, and
 * the loader's Load and LoadException listeners lower it and unmask at zero. Double-clicking a row
 * and the add button both go through openTabItemDetailPanel, and changeNameOfTabPanel renames a
 * tab by id.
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
import com.velmedex.publication.client.model.PucFindAndReplaceModel;
import com.velmedex.publication.client.widget.panel.SearchAndReplacePanel;
import com.velmedex.publication.client.widget.panel.SearchNreplaceDetailPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

public class SearchAndReplaceGrid extends Viewport {

	/**
	 * Created in the constructor, before rendering, so createToolbar can fill it and createGrid
	 * can place it as the content panel's top component.
	 */
	private ToolBar toolbar ;
	/**
	 * Stays null until onRender runs createGrid, so loaderLoad and the reload and remove actions
	 * must not run before the component is rendered.
	 */
	private ListLoader<ListLoadResult<PucFindAndReplaceModel>> loader = null ;
	private GridCustom<PucFindAndReplaceModel> grid;
	private ListStore<PucFindAndReplaceModel> store;
	private ReportConstants constants = Report.constants;
	private LayoutContainer  wrapper ;
	private ContentPanel cp;
	private Viewport vp;
	/**
	 * Count of loads still running; the mask stays up until every started load has reported
	 * success or failure.
	 */
	private int waitIndex = 0 ;
	private SearchAndReplacePanel panel ;
	/**
	 * Counter behind the unique "id"+n ids of new detail tabs; it grows only when a tab is
	 * actually created.
	 */
	private int deailTabIndex = 0 ;

	public SearchAndReplaceGrid(LayoutContainer wrapper,SearchAndReplacePanel panel) {
		toolbar = new ToolBar();
		this.panel = panel ;
		setBorders(false);
		this.wrapper = wrapper;
		createToolbar() ;
	}
	
	@Override
	protected void onRender(Element parent, int index) {
		// The parent must render first; the grid and its containers are built only now, when the
		// wrapper's size can be read.
		super.onRender(parent, index);
		createGrid() ;
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid,"");
			}
		});
	}
	/**
	 * load loader
	 */
	public void loaderLoad() {
		// Reloads using the loader's previous load config.
		loader.load();
	}

	private void createGrid() {
		ColumnConfig searchColumn = new ColumnConfig("findstring", constants.search(), 200);
		ColumnConfig replaceColumn = new ColumnConfig("replacestring", constants.replace(), 200);
		ColumnConfig createdByColumn = new ColumnConfig("personCreatedBy", constants.createdBy(), 200);
		ColumnConfig createdOnColumn = new ColumnConfig("createdon", constants.createdOn(), 200);
		ColumnConfig updatedByColumn = new ColumnConfig("personUpatedBy", constants.updatedBy(), 200);
		ColumnConfig updatedOnColumn = new ColumnConfig("updatedon", constants.updatedOn(),200);

		ColumnModel cm = null;
		// ids visible ?
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()) {
			ColumnConfig columnID = new ColumnConfig("id", constants.id(), 100);
			columnID.setSortable(false);
			columnID.setFixed(true);
			columnID.setMenuDisabled(true);
			cm = new ColumnModel(Arrays.asList(columnID, searchColumn, replaceColumn, createdByColumn, createdOnColumn, updatedByColumn, updatedOnColumn));
		} else {
			cm = new ColumnModel(Arrays.asList(searchColumn, replaceColumn, createdByColumn, createdOnColumn, updatedByColumn, updatedOnColumn));
		}

		RpcProxy<List<PucFindAndReplaceModel>> proxy = new RpcProxy<List<PucFindAndReplaceModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PucFindAndReplaceModel>> callback) {
				// Raised before the call so that unmaskComponent, run on load or load failure, can
				// balance it.
				waitIndex++;
				mask(PriintSuiteUtils.getMask());
				// The load config is ignored, so every load fetches the whole list for the current
				// session.
				PriintPublication.publicationService.getAllFindNreplace(Report.getSessionID(), PriintSuiteUtils.getAsyncList(callback));
			}
		};
		
		store = new ListStore<PucFindAndReplaceModel>();
		loader = new BaseListLoader<ListLoadResult<PucFindAndReplaceModel>>(proxy);
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		// Binding the store to the loader makes each load's result replace the grid's rows.
		store = new ListStore<PucFindAndReplaceModel>(loader);
		// Starts the first load as soon as the grid is built, so data appears without pressing
		// reload.
		loader.load(null);

		grid = new GridCustom<PucFindAndReplaceModel>(store, cm, "id") {

			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				
				// Default browser handling is cancelled for every event, including those passed on
				// to the grid.
				be.preventDefault();

				// With no row selected the model is null, so a double-click opens a new-entry tab
				// just as the add button does.
				if (eventType == Event.ONDBLCLICK) {
					PucFindAndReplaceModel model = grid.getSelectionModel().getSelectedItem();
					openTabItemDetailPanel(model);
				} else {
					super.onBrowserEvent(be);
				}
			}

		};
		grid.setBorders(false);
		grid.getView().setForceFit(true);
		// The grid gets the wrapper's inner height less 125 pixels; a wrapper 600 pixels high
		// gives a 475-pixel grid.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 125);
		grid.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 125);
			}
		});

		setLayout(new FitLayout());
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				setSize(wrapper.getWidth(true), wrapper.getHeight(true));
			}
		});
		setBorders(false);

		cp = new ContentPanel();
		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbar) ;
		cp.setHeaderVisible(false);
		
		vp = new Viewport() ;
		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true)) ;
		// One resize of the inner viewport resizes it, the content panel and the grid together,
		// keeping the same 125-pixel offset.
		vp.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				vp.setSize(wrapper.getWidth(), wrapper.getHeight(true)) ;
				cp.setSize(wrapper.getWidth(), wrapper.getHeight(true)) ;
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 125) ;
			}
		});
		
		// Nesting is grid in inner viewport, inner viewport in content panel, content panel in
		// this viewport.
		vp.add((Widget) grid) ;
		cp.add((Widget) vp);
		add(cp);
	}

	private void createToolbar() {
		/**
		 * reload
		 */
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Loading with a null config behaves like loaderLoad, since the proxy ignores the
				// config.
				loader.load(null);
			}
		});
		/**
		 * add
		 */
		Button addButton = new Button();
		addButton.setToolTip(constants.addLanguage());
		addButton.setWidth(25);
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				openTabItemDetailPanel(null) ;
			}
		});
		/**
		 * remove
		 */
		Button removeButton = new Button();
		removeButton.setToolTip(constants.remove());
		removeButton.setWidth(25);
		removeButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		removeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				List<PucFindAndReplaceModel> selection = grid.getSelectionModel().getSelectedItems();
				if (null == selection || selection.isEmpty()) {
					PriintSuiteUtils.showInfoMessage("",constants.pleaseSelect());
				}else{
					for(PucFindAndReplaceModel m : selection){
						// The whole removal is cancelled as soon as PriintSuiteUtils.isModelEdited
						// returns true for any selected entry, checked by its id, the tab panel
						// and its find string.
						if(null != m && PriintSuiteUtils.isModelEdited(String.valueOf(m.getId()), panel.getTabPanel(),m.getFindstring())){
							return ;
						}
					}
					showQuestionAndDelete(selection);
				}
			}
			private void showQuestionAndDelete(final List<PucFindAndReplaceModel> selection) {
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
					public void handleEvent(MessageBoxEvent event) {
						// Only the button with item id "yes" deletes; the helper callback is given
						// the loader and Boolean.FALSE.
						if ("yes".equals(event.getButtonClicked().getItemId())) {
							PriintPublication.publicationService.deleteFindNreplaces(Report.getSessionID(), selection, PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderListLoad(loader,
									Boolean.FALSE));
						}
					}
				};
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.removeQuestion() + "");
			}
		});

		toolbar.add(reloadButton);
		toolbar.add(addButton);
		toolbar.add(removeButton);
		toolbar.setHeight(25);
	}
	
	/**
	 * add detail panel to TabPanel 
	 */
	private void openTabItemDetailPanel(PucFindAndReplaceModel model){
		String nameOfPanel = constants.new_();
		TabItem tabItem = null;
		// For a model with id 42 the title becomes the edit text plus " 42", and an existing tab
		// with item id "42" is only selected instead of opened again.
		if (model != null) {
			nameOfPanel = constants.edit() + " " + model.getId() ;
			tabItem = panel.getTabPanel().getItemByItemId(String.valueOf(model.getId()));
		}
		if (null == tabItem) {
			tabItem = new TabItem(nameOfPanel);
			// The tab first gets id and item id "id"+n, and the detail panel is given the same
			// "id"+n value.
			tabItem.setId("id"+deailTabIndex);
			tabItem.setItemId("id"+deailTabIndex);
			SearchNreplaceDetailPanel detailPanel = new SearchNreplaceDetailPanel(model,this, wrapper, "id"+deailTabIndex);
			tabItem.add(detailPanel);
			tabItem.setClosable(true);
			// The item id is then replaced by the model id, so the lookup above finds edit tabs by
			// model id; a new-entry tab gets a null item id, and every add call creates a fresh
			// tab.
			tabItem.setItemId((null != model) ?String.valueOf(model.getId()):null);
			detailPanel.setParentTabItem(tabItem);
			TabPanel tab = panel.getTabPanel();
			tab.add(tabItem);
			tab.setSelection(tabItem);
			// Raised after the tab is added, so the next new tab gets "id"+(n+1).
			deailTabIndex++ ;
		} else {
			panel.getTabPanel().setSelection(tabItem);
		}
	}
	
	/**
	 * changing name of tab item while edit
	 * @param id
	 * @param newName
	 */
	public void changeNameOfTabPanel(String id,String newName){
		// Does nothing when the tab panel is missing or no tab matches the id.
		TabPanel tab = panel.getTabPanel();
		if(tab != null){
			TabItem searchedTabItem = tab.findItem(id,false);
			if(searchedTabItem != null){
				searchedTabItem.setText(newName);
			}
		} 
	}
	
	private void unmaskComponent() {
		// Using <= 0 rather than == 0 still unmasks if the count has been lowered more times than
		// it was raised.
		waitIndex--;
		if (waitIndex <= 0)
			unmask();
	}

}
