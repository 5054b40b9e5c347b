/*
 * Shows DTD records in a read-only grid under a toolbar with reload, add and delete buttons, and
 * opens each record in a closable detail tab. The constructor builds only the toolbar. The store,
 * the RPC-backed loader and the grid are created in createGrid during rendering, so the toolbar
 * handlers depend on the loader and grid fields set there. Double-click and the add button both go
 * through openTabItemProfileDetailPanel, which either reuses an open tab or creates one holding a
 * DtdDetailPanel. Delete checks each selected record with PriintSuiteUtils.isModelEdited, asks for
 * confirmation, then calls deleteDtd with a callback built around the shared loader.
 */
package com.velmedex.importmodule.client.widget.grid;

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
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.DtdModel;
import com.velmedex.importmodule.client.widget.panel.DtdDetailPanel;
import com.velmedex.importmodule.client.widget.panel.DtdPanel;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each load request raises the inherited wait index and masks this component before the service
 * call.
 */
public class DtdGrid extends GridView{
	private ToolBar toolbarImport;
	/**
	 * Shared by the proxy's initial load, the reload button and the delete callback; it stays null
	 * until createGrid runs.
	 */
	private ListLoader<ListLoadResult<DtdModel>> loader=null;
	private DtdPanel dtdPanel;
	private GridCustom<DtdModel> grid;
	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	/**
	 * Sizes are not read here: the wrapper's width and height are first read in createGrid, at
	 * render time.
	 */
	public DtdGrid(DtdPanel dtdPanel, LayoutContainer wrapper) {
		this.wrapper = wrapper;
		this.dtdPanel = dtdPanel;
		toolbarImport = new ToolBar();
		this.setBorders(false);
		createToolbar();
	}
	
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		
		createGrid();
				
		addListener(Events.AfterLayout, new Listener<BaseEvent>()
		{
			@Override
			public void handleEvent(BaseEvent be)
			{
				// After every layout pass, the grid is handed to PriintSuiteUtils.afterlayoutGrid
				// with an empty string.
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
		
	}
	
	private void createGrid() {
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		//id
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
			columnConfigs.add(new ColumnConfig("id", constants.id(), 60));
		}
		// Dtd name
		columnConfigs.add(new ColumnConfig("dtdName", constants.name(), 200));
		//Dtd
		columnConfigs.add(new ColumnConfig("dtd", constants.value(), 400));
				
		// loadConfig is ignored, so every load, initial or from reload, requests the DTD list with
		// the session id, an empty string and false.
		RpcProxy<List<DtdModel>> proxy = new RpcProxy<List<DtdModel>>() {
			protected void load(Object loadConfig, AsyncCallback<List<DtdModel>> callback) {
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				PriintImport.importService.getDtd(PriintImport.sessionID, "", false, callback);
			}
		};
		
		ListStore<DtdModel> store = new ListStore<DtdModel>();
		loader = PriintSuiteUtils.getListLoader(proxy, this);
		// Binding the store to the loader makes every load, including the load(null) that follows,
		// refill the grid's rows.
		store = new ListStore<DtdModel>(loader);
		loader.load(null);	
		ColumnModel cm = new ColumnModel(columnConfigs);
		
		// Every browser event has its default action prevented. A double-click opens the selected
		// record instead of reaching the grid, and all other events go to the normal grid
		// handling. With nothing selected, the model is null and a new-DTD tab opens.
		grid = new GridCustom<DtdModel>(store, cm, "id") {
            @Override
            public void onBrowserEvent(Event be) {
              int eventType = DOM.eventGetType(be);
              be.preventDefault();
              if (eventType == Event.ONDBLCLICK){
                  DtdModel profileModel = grid.getSelectionModel().getSelectedItem();
                  openTabItemProfileDetailPanel(profileModel);
              } else {
                  super.onBrowserEvent(be);
              }
            }     
        };
		grid.setBorders(false);
		grid.getView().setForceFit(true);
		// The grid is 95 pixels shorter than the wrapper's content height, for example 600 becomes
		// 505. The same formula is applied again whenever the grid or the viewport is resized.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);
		grid.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);
			}
		});
		this.setLayout(new FitLayout());
		this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				DtdGrid.this.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);
			}
		});
		this.setBorders(false);
		cp = new ContentPanel(new FitLayout());
		// ContentPanel and Viewport take the wrapper's full width, while the grid uses
		// getWidth(true), the content width without borders and padding.
		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		cp.setTopComponent(toolbarImport);
		cp.setHeaderVisible(false);

		vp = new Viewport();
		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		vp.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);
			}
		});
		// Nesting order: this component holds cp, which has the toolbar on top and the viewport as
		// its body, and the viewport holds the grid.
		vp.add(grid);
		cp.add(vp);
		this.add(cp);	
	}
	
	private void createToolbar()
	{
		// All three buttons are 25 pixels wide and icon-only, with their labels shown as tooltips
		// from the constants.
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			public void componentSelected(ButtonEvent ce)
			{
				// A null config repeats the proxy's full request and refills the store.
				loader.load(null);				
			}
		});
		
		Button addButton = new Button();
		addButton.setToolTip(constants.add());
		addButton.setWidth(25);
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			public void componentSelected(ButtonEvent ce)
			{
				// A null model makes the detail tab open as a new DTD titled "NEW dtd".
				openTabItemProfileDetailPanel(null);
			}
		});
		
		Button deleteButton = new Button();
		deleteButton.setToolTip(constants.delete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			public void componentSelected(ButtonEvent ce)
			{
				final List<DtdModel> selectedItems = grid.getSelectionModel().getSelectedItems();
				if(selectedItems != null && !selectedItems.isEmpty())
				{
					// If any selected record is reported as edited, the handler returns before
					// asking anything, so none of the selection is deleted. Null entries are
					// skipped by the check.
					for (DtdModel dtd : selectedItems) {
						if(null != dtd && PriintSuiteUtils.isModelEdited(dtd.getId(), dtdPanel.getImportId(), dtd.getDtdName()))
							return;
					}
					showMessageAndDelete(selectedItems);		
				}
				else
				{
					PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
				}
			}

			private void showMessageAndDelete(List<DtdModel> selectedItems) {
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
					@Override
					public void handleEvent(MessageBoxEvent event) {
						// Only the button whose item id is "yes" sends a request; any other answer
						// closes the dialog without deleting.
						if ("yes".equals(event.getButtonClicked().getItemId()))
						{
							 // All non-null selected ids are collected in selection order and
							 // removed in one deleteDtd call.
							 List<String> iDs = new ArrayList<String>();
							 for (DtdModel dtd : selectedItems) {
								if(dtd != null)
									 iDs.add(dtd.getId());
							}
							PriintImport.importService.deleteDtd(PriintImport.sessionID, iDs, PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderListLoad(loader, false));
						}
					}
				};
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener);
			}
		});		
		toolbarImport.add(reloadButton);
		toolbarImport.add(addButton);
		toolbarImport.add(deleteButton);
		toolbarImport.setHeight(25);
	}
	
  /**
   * An existing record is looked up in DtdPanel's static tab panel by its id and simply selected
   * if found. A null model skips the lookup, so each add click creates another tab. A new tab is
   * titled with the DTD name and receives the record id as its item id, which later lookups match.
   */
  private void openTabItemProfileDetailPanel(DtdModel dtdModel) {
		TabItem tabItem = null;
		String itemId;
		if (dtdModel == null) {
			itemId = "NEW dtd";
		}
		else {
			itemId = dtdModel.getDtdName();
			tabItem = DtdPanel.getTabPanel().getItemByItemId(dtdModel.getId());
		}
		
		if (tabItem == null) {
			tabItem = new TabItem(itemId);
			tabItem.setId(itemId);
			
			// The detail panel gets the model, this grid and its tab, and is also given the same
			// tab as its parent tab item.
			DtdDetailPanel dtdDetailPanel = new DtdDetailPanel(dtdModel, this, tabItem);
			tabItem.add(dtdDetailPanel);
			tabItem.setClosable(true);
			tabItem.setItemId(null != dtdModel ? dtdModel.getId() : null);
			dtdDetailPanel.setParentTabItem(tabItem);
			
			// The new tab is added to the TabPanel returned by dtdPanel.getImportId() and selected
			// right away.
			TabPanel tab = dtdPanel.getImportId();
			tab.add(tabItem);
			tab.setSelection(tabItem);
		}
		else {
			DtdPanel.getTabPanel().setSelection(tabItem);
		}
	}
}
