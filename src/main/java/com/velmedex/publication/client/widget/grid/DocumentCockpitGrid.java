/*
 * Shows a grid of cockpit document records, fetched over RPC for a parents map, a status list and
 * a status type, and opens a record in a cockpit tab on double-click. The constructor only stores
 * its arguments; the grid, store and loader are built in onRender through createGrid, which also
 * starts the first load. Width and height are always derived from the owning DocumentCockpitPanel:
 * the grid content panel's width minus minusScroll, and the wrapper height minus a fixed amount,
 * shared equally among gridCount grids. This sizing is applied once at render and again after each
 * layout of the grid or this view and after each resize of this view or the content panel.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitData;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DocumentCockpitModel;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.publication.client.widget.panel.DocumentCockpitPanel;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;
import java.util.Map;

public class DocumentCockpitGrid extends GridView {

	/**
	 * Subtracted from the wrapper height before dividing by gridCount to size this container;
	 * GRIDVIEW_HEIGHT_MINUS does the same for the view and has the same value.
	 */
	private static final int GRID_HEIGHT_MINUS = 80;
	private static final int GRIDVIEW_HEIGHT_MINUS = 80;
	public static final int SCROLLBAR_WIDTH = 25;
	private GridCustom<DocumentCockpitModel> grid;
	private ListStore<DocumentCockpitModel> store;
	private List<ColumnConfig> columnConfigs;
	private Map<String, String> parents;
	private DocumentCockpitPanel documentCockpitPanel;
	private List<DocumentStatusModel> listOfStatus;
	private String statusType;
	/**
	 * Divisor for the shared height, so it must not be zero; integer division drops any remainder.
	 */
	private int gridCount = 1;

	/**
	 * Pixels taken off the content panel width for both this view and the grid.
	 */
	private int minusScroll = 8;

	public DocumentCockpitGrid(List<ColumnConfig> columnConfigs,
			Map<String, String> parents,
			DocumentCockpitPanel documentCockpitPanel,
			List<DocumentStatusModel> listOfStatus, String statusType,
			int gridCount) {
		super();
		this.columnConfigs = columnConfigs;
		this.documentCockpitPanel = documentCockpitPanel;
		this.listOfStatus = listOfStatus;
		this.parents = parents;
		this.statusType = statusType;
		this.gridCount = gridCount;
		this.setBorders(true);
	}

	/**
	 * GXT-Callback
	 * 
	 * 
	 * @param parent
	 *            parent as global Element
	 * @param index
	 *            Position as integer
	 */
	@Override
	protected void onRender(Element parent, int index) {
		// The superclass render must run first so this container exists before the grid is created
		// and added to it.
		super.onRender(parent, index);
		createGrid();
		grid.addListener(Events.AfterLayout, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {				
				PriintSuiteUtils.afterLayoutGridVcolumn(grid, 0, 10);
				// Example: content width 1000, wrapper height 680, gridCount 2 gives a view size
				// of 992 by (680-80)/2 = 300 and the same for the grid.
				setSize(documentCockpitPanel.getGridContentPanel().getWidth()-minusScroll,(documentCockpitPanel.getWrapper().getHeight()-GRIDVIEW_HEIGHT_MINUS)/gridCount);
				grid.setSize(documentCockpitPanel.getGridContentPanel().getWidth()-minusScroll,(documentCockpitPanel.getWrapper().getHeight()-GRID_HEIGHT_MINUS)/gridCount);
			}
		});
		
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				
				
				PriintSuiteUtils.afterLayoutGridVcolumn(grid, 0, 10);
				setSize(documentCockpitPanel.getGridContentPanel().getWidth()-minusScroll,(documentCockpitPanel.getWrapper().getHeight()-GRIDVIEW_HEIGHT_MINUS)/gridCount);
				grid.setSize(documentCockpitPanel.getGridContentPanel().getWidth()-minusScroll,(documentCockpitPanel.getWrapper().getHeight()-GRID_HEIGHT_MINUS)/gridCount);
			}
		});
	}

	private void createGrid() {
		// create column model
		ColumnModel cm = new ColumnModel(this.columnConfigs);
		if (listOfStatus != null) {
			for (DocumentStatusModel model : listOfStatus) {
				Log.info("createGrid2:  DocumentStatusModel name:"
						+ model.getName() + " id=" + model.getId());
			}
		}
		if (parents != null) {
			for (String key : parents.keySet()) {
				Log.info("key:" + key + " value" + parents.get(key));
			}
		}
		// RPC function call
		RpcProxy<List<DocumentCockpitModel>> proxy = new RpcProxy<List<DocumentCockpitModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<DocumentCockpitModel>> callback) {
				// With no parents map no request is sent and the callback is not invoked, so the
				// store stays empty.
				if (parents != null) {
					// The view is masked before the asynchronous call; the result reaches the
					// loader through the callback wrapped by getAsyncList.
					incrementWaitIndex();
					mask(PriintSuiteUtils.getMask());
					PriintPublication.publicationService
							.getDocumentsRecursive4Cockpit(
									PriintPublication.getSessionID(), parents,
									listOfStatus, statusType,
									PriintPublication.getCalculateWarrningColor(),
									PriintSuiteUtils.getAsyncList(callback));
				}
			}

		};

		// Create ListStore of Type DocumentCockpitModel
		ListLoader<ListLoadResult<DocumentCockpitModel>> loader = PriintSuiteUtils
				.getListLoader(proxy, this);
		store = new ListStore<DocumentCockpitModel>(loader);
		// initial load
		loader.load(null);
		// create grid
		grid = new GridCustom<DocumentCockpitModel>(store, cm, "id") {
			@Override
			public void onBrowserEvent(Event be)
			{
				int eventType = DOM.eventGetType(be);
				// Default browser handling is suppressed for every event, not only double-clicks,
				// before dispatch.
				be.preventDefault();
				// double click opens the selected document
				if (eventType == Event.ONDBLCLICK) {
					// The current selection is passed on as-is, which is null if no row is
					// selected.
					DocumentCockpitModel documentCockpitModel = grid
							.getSelectionModel().getSelectedItem();
					documentCockpitPanel.openTodoCockpitTabItem(documentCockpitModel);
          
				} else {
					super.onBrowserEvent(be);
				}
			};
		};
		// Ids
		setId("DCG gridview");
		setBorders(true);
		grid.setId("DCP - DCG grid");
		grid.setBorders(true);
		
		// configure view
		grid.setAutoExpandColumn("visibleLabel");
		grid.setAutoExpandMin(200);

		// With more than 10 columns, auto fill and force fit are switched off so columns keep
		// their widths instead of being squeezed into the grid width; with 10 or fewer, columns
		// are stretched to fill it.
		if (columnConfigs.size() > 10) {
			grid.getView().setAutoFill(false);
			grid.getView().setForceFit(false);
		} else {
			grid.getView().setAutoFill(true);
			grid.getView().setForceFit(true);
		}

		
		// Initial size set before layout, using the wrapper's getHeight(true) rather than the
		// plain getHeight used in the listeners.
		setSize(documentCockpitPanel.getGridContentPanel().getWidth()-minusScroll,(documentCockpitPanel.getWrapper().getHeight(true)-GRIDVIEW_HEIGHT_MINUS)/gridCount);
		grid.setSize(documentCockpitPanel.getGridContentPanel().getWidth()-minusScroll,(documentCockpitPanel.getWrapper().getHeight(true)-GRID_HEIGHT_MINUS)/gridCount);
		
		this.setLayout(new FitLayout());
		
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			
			public void handleEvent(BaseEvent be) {
			
				setSize(documentCockpitPanel.getGridContentPanel().getWidth()-minusScroll,(documentCockpitPanel.getWrapper().getHeight()-GRIDVIEW_HEIGHT_MINUS)/gridCount);
				grid.setSize(documentCockpitPanel.getGridContentPanel().getWidth()-minusScroll,(documentCockpitPanel.getWrapper().getHeight()-GRID_HEIGHT_MINUS)/gridCount);

							
			}
		});
		
		// Listens on the shared content panel, so this grid follows size changes made outside it.
		documentCockpitPanel.getGridContentPanel().addListener(Events.Resize, new Listener<BaseEvent>() {
			
			@Override
			public void handleEvent(BaseEvent be) {
				setSize(documentCockpitPanel.getGridContentPanel().getWidth()-minusScroll,(documentCockpitPanel.getWrapper().getHeight()-GRIDVIEW_HEIGHT_MINUS)/gridCount);
				grid.setSize(documentCockpitPanel.getGridContentPanel().getWidth()-minusScroll,(documentCockpitPanel.getWrapper().getHeight()-GRID_HEIGHT_MINUS)/gridCount);
			
			}
		});
		
		// Turns off the border set on this container a few lines earlier, while the grid keeps its
		// own border.
		this.setBorders(false);
		
		
		// FitData with 0 makes the grid fill this container under the FitLayout with no margin.
		add(grid,new FitData(0));
	}
}
