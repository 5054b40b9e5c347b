/*
 * A GXT viewport that lists the import data sources in a grid and lets the user reload, add,
 * delete or open them. The constructor builds only the toolbar. The loader, the RPC proxy and the
 * grid are created in onRender, so the loader field is null until the widget has been rendered.
 * Each load started by the proxy increments waitIndex and masks the view, and the loader's Load
 * and LoadException listeners decrement it. Add and double click both go through
 * openTabItemDataSource2Panel, which either selects a tab already open for that data source or
 * opens a new one. The widget nests as this, then cp with the toolbar on top, then vp, then the
 * grid, and every size is taken from the wrapper of dataSourcePanel.
 */
package com.velmedex.importmodule.client.widget.grid;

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
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.CheckColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.DatasourceModel;
import com.velmedex.importmodule.client.widget.panel.DataSource2Panel;
import com.velmedex.importmodule.client.widget.panel.DataSourcePanel;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class DataSourceGrid extends Viewport {

	private static final String EMPTY_STRING = "";
	/**
	 * Shared by every click on the delete button with nothing selected; its buttons, icon, title
	 * and text are set again before each show.
	 */
	MessageBox box = new MessageBox();
	private ToolBar toolbarImport;
	/**
	 * Assigned only in createGrid, so loaderLoad and the reload button need the widget to have
	 * been rendered first.
	 */
	ListLoader<ListLoadResult<DatasourceModel>> loader = null;

	DataSourcePanel dataSourcePanel;
	GridCustom<DatasourceModel> grid;

	private ContentPanel cp;
	private Viewport vp;
	
	ReportConstants constants = Report.constants;

	/**
	 * Number of proxy loads started and not yet ended by a Load or LoadException event.
	 */
	private int waitIndex=0;
	
	private TabItem tabItem;

	/**
	 * Reloads the grid with a null load config, in the same way as the reload button.
	 */
	public void loaderLoad() {
		this.loader.load(null);
	}

	

	public TabItem getTabItem() {
		return tabItem;
	}

	public void setTabItem(TabItem tabItem) {
		this.tabItem = tabItem;
	}

	public DataSourceGrid(DataSourcePanel dataSourcePanel) {
		this.dataSourcePanel = dataSourcePanel;
		this.toolbarImport = new ToolBar();
		this.setBorders(false);

		this.createToolbar();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		this.createGrid();
		
		// Runs after every layout pass, not only the first, and hands the grid to the shared
		// helper with an empty string.
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, EMPTY_STRING);
				
			}
		});
		
	}

	private static final int USER_WIDTH=200;
	private static final int DB_WIDTH=200;
	private static final int EXP_WIDTH=50; 
	private void createGrid() {

		RpcProxy<List<DatasourceModel>> proxy = new RpcProxy<List<DatasourceModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<DatasourceModel>> callback) {
				// Counted before masking so that overlapping loads keep the mask until the last
				// one ends.
				waitIndex++;
				mask(PriintSuiteUtils.getMask());
				// The RPC result goes straight to the loader's callback, which fires the Load or
				// LoadException events below.
				PriintImport.importService.getDatasource(PriintImport.sessionID, EMPTY_STRING, EMPTY_STRING, callback);
			}
		};

		@SuppressWarnings("unchecked")
		ListStore<DatasourceModel> store = new ListStore();
		
		loader = new BaseListLoader(proxy);

		// the mask stays until every pending load has finished or failed
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				waitIndex--;
				if(waitIndex<=0){
					unmask();
				}
			}
		});
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				waitIndex--;
				if(waitIndex<=0){
					unmask();
				}
			}
		});

		store = new ListStore<DatasourceModel>(loader);

		// The first fetch is started here, before the columns and the grid exist.
		loader.load(null);

		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		
		// Name and host split the width left after the fixed columns, with integer division. For
		// example, a 1000 px panel gives (1000-200-200-50)/2 = 275, so name gets 270 and host 275.
		// A 1001 px panel also gives 275, because the remainder is dropped.
		int col_width=(dataSourcePanel.getWidth()-DB_WIDTH-USER_WIDTH-EXP_WIDTH)/2;
		
		// The id column is added only when the rights map has an "Ids_visible" entry whose read
		// flag is 1. The null check keeps a missing entry from throwing.
		if(null!=PriintSuite.getSubMenuRights().get("Ids_visible")&& 1==PriintSuite.getSubMenuRights().get("Ids_visible").getRead()){
			columnConfigs.add(new ColumnConfig("id", constants.id(), 100));
		}
		
		columnConfigs.add(new ColumnConfig("name", constants.name(), col_width-5));
		columnConfigs.add(new ColumnConfig("client", constants.host(), col_width));
		columnConfigs.add(new ColumnConfig("user", constants.user(), USER_WIDTH));
		columnConfigs.add(new ColumnConfig("dbName", constants.databaseName(), DB_WIDTH));

		columnConfigs.add(new CheckColumnConfig("impExp", constants.export(), EXP_WIDTH));

		ColumnModel cm = new ColumnModel(columnConfigs);

		grid = new GridCustom<DatasourceModel>(store, cm, "id") {
			// a double click opens the selected data source in its own tab
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
               // The default action is cancelled for every browser event. A double click is not
               // passed to super. If nothing is selected, the null model makes the double click
               // open a new data source tab.
               be.preventDefault();
				if (eventType == Event.ONDBLCLICK) {
					DatasourceModel datasourceModel =grid.getSelectionModel().getSelectedItem();
					openTabItemDataSource2Panel(datasourceModel);
				}else{
					super.onBrowserEvent(be);	
				}

			}
		};
			
			
		grid.setBorders(false);
		grid.getView().setForceFit(true);

		// The grid is 95 px shorter than the wrapper, and its own resize listener applies the same
		// offset again.
		this.grid.setSize(this.dataSourcePanel.getWrapper().getWidth(true),
				this.dataSourcePanel.getWrapper().getHeight(true) - 95);

		this.grid.addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				grid.setSize(dataSourcePanel.getWrapper().getWidth(true), dataSourcePanel.getWrapper()
						.getHeight(true) - 95);

			}
		});

		this.setLayout(new FitLayout());
		this.setSize(this.dataSourcePanel.getWrapper().getWidth(true), this.dataSourcePanel.getWrapper().getHeight(true));
		// The first size uses the full wrapper height, but each later resize subtracts 95 px.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				setSize(dataSourcePanel.getWrapper().getWidth(true), dataSourcePanel.getWrapper()
						.getHeight(true) - 95);

			}
		});

		this.setBorders(false);
		
		cp=new ContentPanel(new FitLayout());
		// Width is read with getWidth() and no content flag here, unlike the grid sizing above.
		cp.setSize(this.dataSourcePanel.getWrapper().getWidth(), this.dataSourcePanel.getWrapper().getHeight(true));
		cp.setTopComponent(this.toolbarImport);
		cp.setHeaderVisible(false);
		
		vp=new Viewport();
		vp.setSize(this.dataSourcePanel.getWrapper().getWidth(), this.dataSourcePanel.getWrapper().getHeight(true));
		// On a resize of vp, the grid is set to the full wrapper height with no 95 px offset.
		vp.addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				vp.setSize(dataSourcePanel.getWrapper().getWidth(), dataSourcePanel.getWrapper().getHeight(true));
				cp.setSize(dataSourcePanel.getWrapper().getWidth(),dataSourcePanel.getWrapper().getHeight(true));
				grid.setSize(dataSourcePanel.getWrapper().getWidth(),dataSourcePanel.getWrapper().getHeight(true));

			}
		});
		
		vp.add(grid);
		cp.add(vp);
		this.add(cp);
		
	}

	@SuppressWarnings("unused")
	private void createToolbar() {

		Button reloadButton = new Button();

		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				{
					// Goes through the proxy, so it also raises waitIndex and masks the view.
					loader.load(null);
				}

			}
		});

		Button addButton = new Button();
		addButton.setToolTip(constants.add());
		addButton.setWidth(25);
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				{
					// A null model means a new data source. It gets no item id, so each click
					// opens a separate tab.
					openTabItemDataSource2Panel(null);

				}

			}
		});

		Button deleteButton = new Button();
		deleteButton.setToolTip(constants.delete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// One edited model in the selection cancels the whole delete. An empty or null
				// selection only shows the info box.
				List<DatasourceModel> selectedItems = grid.getSelectionModel().getSelectedItems();
				if (null != selectedItems && !selectedItems.isEmpty()) {
					if (isModelEdited(selectedItems)) {
						return;
					}
					showMessageAndDelete(selectedItems);
				} else {
					box.setButtons("ok");
					box.setIcon(MessageBox.INFO);
					box.setTitleHtml(constants.delete());
					box.setMessage(constants.pleaseSelectDataSource());
					box.show();
				}
			}

			private void showMessageAndDelete(final List<DatasourceModel> selectedItems) {
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
					@Override
					public void handleEvent(MessageBoxEvent event) {
						// Only the button whose item id is "yes" starts the deletion. The ids are
						// sent together with a callback built around the grid's loader.
						if ("yes".equals(event.getButtonClicked().getItemId())) {
							PriintImport.importService.deleteDatasource(PriintImport.sessionID, getDatasourceModelsId(selectedItems),
									PriintSuiteUtils.getAsyncStringOnSuccesLoaderListLoad(loader,Boolean.FALSE));
						}
					}
				};
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.removeQuestion()+"");
			}

			// a data source that is open for editing must not be removed
			private boolean isModelEdited(List<DatasourceModel> selectedItems) {
				// Stops at the first selected model that is open for editing and puts its name in
				// place of %s in the message. Null entries are skipped.
				for (DatasourceModel selectedItem : selectedItems) {
					if (null != selectedItem
							&& PriintSuiteUtils.isModelEdited(
									selectedItem.getId(), dataSourcePanel.getImportId(),
									selectedItem.getName())) {
						PriintSuiteUtils.showInfoMessage(
								constants.canNotRemoveModelTitle(),
								constants.canNotRemoveModelMessage()
										.replace("%s", selectedItem.getName()));
						return true;
					}
				}
				return false;
			}

			// Models with a null id are left out, so a selection made only of such models sends an
			// empty list.
			final List<String> getDatasourceModelsId(	List<DatasourceModel> selectedItems) {
				List<String> ids = new ArrayList<String>();
				for (DatasourceModel selectedItem: selectedItems) {
					if(null !=selectedItem.getId()){
					ids.add(selectedItem.getId());}
					}
				return ids;
			}
		});
		
		this.toolbarImport.add(reloadButton);

		this.toolbarImport.add(addButton);

		this.toolbarImport.add(deleteButton);

		this.toolbarImport.setHeight(25);

	}

	private void openTabItemDataSource2Panel(DatasourceModel datasourceModel) {

		// The field is reset on every call, so afterwards getTabItem returns the tab opened or
		// selected by the most recent call.
		tabItem = null;
		String itemId;

		if (datasourceModel == null) {
			itemId = "NEW Data Source";
		} else {
			itemId = datasourceModel.getName();
			// Existing tabs are looked up by data source id in the static tabPanel, not by their
			// name label.
			tabItem = DataSourcePanel.tabPanel.getItemByItemId(datasourceModel.getId());
		}

		if (tabItem == null) {
			tabItem = new TabItem(itemId);
			// The tab's component id is its label, which is the data source name or "NEW Data
			// Source". The item id holds the data source id for the lookup above.
			tabItem.setId(itemId);
			tabItem.setItemId(null != datasourceModel ? datasourceModel.getId() : null);

			DataSource2Panel dataSource2Panel = new DataSource2Panel(datasourceModel, this, tabItem);
			tabItem.add(dataSource2Panel);

			tabItem.setClosable(true);

			// New tabs are added to the TabPanel returned by getImportId, and that same panel is
			// passed to the edit check when deleting.
			TabPanel tab = this.dataSourcePanel.getImportId();
			tab.add(tabItem);
			tab.setSelection(tabItem);

		} else {
			DataSourcePanel.tabPanel.setSelection(tabItem);
		}
	}

}
