/*
 * Lists the parameter groups in a one-column grid and opens a closable tab holding a
 * PublicationParamOfGroupGrid when a group is double-clicked. The constructor stores the wrapper
 * and the group panel and builds the reload toolbar; onRender then builds the grid, which loads
 * from publicationService.getParameterGroups straight away. All sizes come from the wrapper
 * container, and the grid is kept 95 pixels shorter than it. Tabs go into the group panel's tab
 * panel keyed by group id, so a group whose tab is already open gets selected instead of
 * duplicated.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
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
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.SimpleModel;
import com.velmedex.publication.client.widget.panel.PublicationGroupParamPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

public class PublicationGroupParamGrid extends  GridView {

	private ToolBar toolbar;
	private ListLoader<ListLoadResult<SimpleModel>> loader = null;
	private GridCustom<SimpleModel> grid;
	private ListStore<SimpleModel> store;
	private ReportConstants constants = Report.constants;
	
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	
	private PublicationGroupParamPanel groupPanel;
	/**
	 * Counter for tab DOM ids; it only ever grows, so ids stay distinct within one instance:
	 * "idPar0", then "idPar1", and so on.
	 */
	private int indexOfTab = 0;
	
		public PublicationGroupParamGrid(LayoutContainer wrapper,PublicationGroupParamPanel groupPanel) {
			
			// The toolbar must exist before createToolbar adds the reload button to it.
			toolbar = new ToolBar();
			this.groupPanel = groupPanel;
			setBorders(false);
			this.wrapper = wrapper;
			createToolbar();
			
		}

		@Override
		protected void onRender(Element parent, int index) {
			super.onRender(parent, index);
			createGrid();
			addListener(Events.AfterLayout, new Listener<BaseEvent>() {
				public void handleEvent(BaseEvent be) {
					PriintSuiteUtils.afterlayoutGrid(grid,"");
				}
			});
		}
		
		private void createGrid() {
			ColumnConfig column;
			
			column = new ColumnConfig("id", constants.groupName(), 200);

			// The single column shows the model's id under the group-name header.
			ColumnModel cm = new ColumnModel(Arrays.asList(column));

			RpcProxy<List<SimpleModel>> proxy = new RpcProxy<List<SimpleModel>>() {
				@Override
				protected void load(Object loadConfig,
						AsyncCallback<List<SimpleModel>> callback) {
					incrementWaitIndex();
					mask(PriintSuiteUtils.getMask());
					PriintPublication.publicationService.getParameterGroups(
							Report.getSessionID(),
							PriintSuiteUtils.getAsyncList(callback));
				}

			};

			store = new ListStore<SimpleModel>();

			loader = PriintSuiteUtils.getListLoader(proxy, this);

			store = new ListStore<SimpleModel>(loader);

			// The first load runs as soon as the grid is built during render, with no click
			// needed.
			loader.load(null);
			
			grid = new GridCustom<SimpleModel>(store, cm, "id")  {//$NON-NLS-1$
				@Override
				public void onBrowserEvent(Event be) {
					int eventType = DOM.eventGetType(be);
					be.preventDefault();
					if (eventType == Event.ONDBLCLICK) {
						SimpleModel model = grid.getSelectionModel().getSelectedItem();
						openTabItemDetailPanel(model);
					} else {
						super.onBrowserEvent(be);
					}
				}
			};
			
			grid.setBorders(false);
			
			
			grid.getView().setForceFit(true);
			
			// The grid is 95 pixels shorter than the wrapper, so a 600-pixel wrapper gives a
			// 505-pixel grid; each resize listener below reapplies the same formula.
			grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);
			
			grid.addListener(Events.Resize, new Listener<BaseEvent>(){
				public void handleEvent(BaseEvent be) {
					grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);
				}
			});

			setLayout(new FitLayout());
			setSize(wrapper.getWidth(true), wrapper.getHeight(true));
			addListener(Events.Resize,new Listener<BaseEvent>(){
				public void handleEvent(BaseEvent be) {
					setSize(wrapper.getWidth(true), wrapper.getHeight(true));
				}
			});
			
			setBorders(false);
			
			cp = new ContentPanel();
			cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
			cp.setLayout(new FitLayout());
			cp.setTopComponent(toolbar);
			cp.setHeaderVisible(false);

			vp = new Viewport();
			vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
			
			// Reapplies all three sizes from the wrapper: vp and cp use getWidth(), while the grid
			// uses getWidth(true), as they did at creation.
			vp.addListener(Events.Resize,new Listener<BaseEvent>(){
				public void handleEvent(BaseEvent be) {
					vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
					cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
					grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);
					
				}
			});
			
			vp.add((Widget) grid);
			
			cp.add((Widget) vp);

			add(cp);
		}
		
		private void createToolbar() {
			Button reloadButton = new Button();
			reloadButton.setToolTip(constants.reload());
			reloadButton.setWidth(25);
			reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
			reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
				
				public void componentSelected(ButtonEvent ce) {
					loader.load(null);
				}
			});
			
			toolbar.add(reloadButton);
			toolbar.setHeight(25);
			
		}
		
		/**
		 * A null model, as when nothing is selected, does nothing. An existing tab is found by its
		 * item id, which is the group's id; only when none exists is a new tab built, named after
		 * the group, added, selected and counted.
		 */
		private void openTabItemDetailPanel(SimpleModel model) {
			TabItem tabItem;
			PublicationParamOfGroupGrid detailPanel;

			String nameOfPanel = constants.new_();
			
			if (model != null) {

				tabItem = groupPanel.getTabPanel().getItemByItemId(model.getId());
				
				if (null == tabItem) {
					nameOfPanel = model.getName();

					tabItem = new TabItem(nameOfPanel);
					// The DOM id comes from the counter, while the item id holds the group id that
					// the lookup above searches for.
					tabItem.setId("idPar" + indexOfTab); //$NON-NLS-1$
					tabItem.setItemId(model.getId());
				
					detailPanel = new PublicationParamOfGroupGrid(wrapper,groupPanel,model.getName());
					
					

					tabItem.add(detailPanel);
					tabItem.setClosable(true);
					
					TabPanel tab = groupPanel.getTabPanel();
					tab.add(tabItem);
					
					tab.setSelection(tabItem);
					
					indexOfTab++;
				}
				else
					groupPanel.getTabPanel().setSelection(tabItem);
				
			}
		}

}
