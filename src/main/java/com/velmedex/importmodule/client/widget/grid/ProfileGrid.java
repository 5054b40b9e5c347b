/*
 * Lists import profiles in a grid and opens each one in a closable detail tab on the tab panel
 * returned by profilePanel.getImportId(). The constructor builds a toolbar with reload, add and
 * delete buttons; onRender builds the columns, the loader and a nested panel, viewport and grid,
 * all sized from the wrapper container and resized with it. Every load calls getProfile with fixed
 * arguments, and loaderLoad lets other code, such as the detail panels that receive this grid,
 * refresh the list. A double click on a row or the add button opens a detail tab; delete asks for
 * confirmation, removes the profile through the service and reloads through a callback bound to
 * the same loader.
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
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.ProfileModel;
import com.velmedex.importmodule.client.widget.panel.ProfileDetailPanel;
import com.velmedex.importmodule.client.widget.panel.ProfilePanel;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileGrid  extends GridView {

/**
 * One message box reused for the prompt shown when delete is pressed with no row selected.
 */
private MessageBox box = new MessageBox();
	
	private ToolBar toolbarImport ;
	private ListLoader<ListLoadResult<ProfileModel>> loader = null;
	private ProfilePanel profilePanel;
	private GridCustom<ProfileModel> grid ;
	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	
	/**
	 * Fixed column widths in pixels; together they also size the description column.
	 */
	private static final int EXP_START_IMM_WIDTH = 50;
	private static final int CUSTOMER_WIDTH = 100;
	private static final int DB_WIDTH = 200;
	private static final int LABEL_WIDTH = 200;
	private static final int NAME_IMP_METHOD_WIDTH = 200;
	
	
	public ProfileGrid(ProfilePanel profilePanel, LayoutContainer wrapper) {
		this.wrapper = wrapper;
		this.profilePanel = profilePanel;
		toolbarImport = new ToolBar();
		setBorders(false);
		createToolbar();
	}
	
	
	/**
	 * Public hook to refresh the list; it can only be called after the first render, because the
	 * loader is created in createGrid.
	 */
	public void loaderLoad(){
		loader.load(null);
	}
	
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		
		createGrid();
					
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
				
				@Override
				public void handleEvent(BaseEvent be) {
					PriintSuiteUtils.afterlayoutGrid(grid, "");
				}
		});
		
	}
	
	private void createGrid() {
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		
		// The id column is added only when the Ids_visible right exists and its read flag is 1.
		if(null!=PriintSuite.getSubMenuRights().get("Ids_visible")){
			if(1==PriintSuite.getSubMenuRights().get("Ids_visible").getRead()){
				columnConfigs.add(new ColumnConfig("id", constants.id(), CUSTOMER_WIDTH));
			}
		}

		columnConfigs.add(new ColumnConfig("label", constants.name(), LABEL_WIDTH));
		// The description column takes the width left over by the others plus a margin of 5
		// pixels: for a 1200 pixel panel that is 1200 - 200 - 100 - 200 - 200 - 50 - 5 = 445.
		// Force fit on the view then rescales all columns to the grid width.
		columnConfigs.add(new ColumnConfig("description", constants.description(), 
				profilePanel.getWidth() -LABEL_WIDTH-CUSTOMER_WIDTH -DB_WIDTH- NAME_IMP_METHOD_WIDTH-EXP_START_IMM_WIDTH-5));
		columnConfigs.add(new ColumnConfig("client_label", constants.clientName(), CUSTOMER_WIDTH));
		columnConfigs.add(new ColumnConfig("target_source_name", constants.database(), DB_WIDTH));
		columnConfigs.add(new ColumnConfig("import_method_name", constants.importMethod(), NAME_IMP_METHOD_WIDTH));		
		columnConfigs.add(new CheckColumnConfig("imp_start_imm_boolean", "Start", EXP_START_IMM_WIDTH));

		RpcProxy<List<ProfileModel>> proxy = new RpcProxy<List<ProfileModel>>() {
			@Override
			protected void load(Object loadConfig, final AsyncCallback<List<ProfileModel>> callback) {
				// The wait index and mask come from GridView; the loader built by
				// PriintSuiteUtils.getListLoader receives this view.
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				    PriintImport.importService.getProfile(PriintImport.sessionID, "", "", "", "-1", false, callback);
			}
			
		};
		
		
		ListStore<ProfileModel> store = new ListStore<ProfileModel>();
	
		loader = PriintSuiteUtils.getListLoader(proxy, this);
		store =  new ListStore<ProfileModel>(loader);
		loader.load(null);
		
		ColumnModel cm = new ColumnModel(columnConfigs);
		grid = new GridCustom<ProfileModel>(store, cm, "id"){

			@Override
			public void onBrowserEvent(Event be) {
					int eventType = DOM.eventGetType(be);
				
					// Default browser handling is suppressed for every event, not only double
					// clicks.
					be.preventDefault();
					if(eventType == Event.ONDBLCLICK){
						// A double click opens the selected row; with nothing selected the value
						// is null, so a new-profile tab opens instead.
						ProfileModel appProperty = ProfileGrid.this.grid.getSelectionModel().getSelectedItem();
						openTabItemProfileDetailPanel(appProperty);
					}else{
						super.onBrowserEvent(be);
					}
			}
			
		};

		grid.setBorders(false);
		grid.getView().setForceFit(true);
		// The grid leaves 95 pixels of the wrapper's height free, and each resize listener below
		// applies the same sizes again.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);
		
		grid.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);
			}
		});
	
		
		setLayout(new FitLayout());
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		
		addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);
			}
		});
		
		
		setBorders(false);
		cp = new ContentPanel(new FitLayout());
		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		cp.setTopComponent(toolbarImport);
		cp.setHeaderVisible(false);
		
		vp = new Viewport();
		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		vp.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);
			}
		});

		vp.add(grid);
		cp.add(vp);
		add(cp);
		
	}
	
	private void createToolbar(){
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				loader.load(null);
			}
		});
		
		Button addButton = new Button();
		addButton.setToolTip(constants.add());
		addButton.setWidth(25);
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
			openTabItemProfileDetailPanel(null);
			}
		});
		
		
		Button deleteButton = new Button();
		deleteButton.setToolTip(constants.delete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				ProfileModel selectedItem = grid.getSelectionModel().getSelectedItem();
				
				if(null != selectedItem){
					// A selected profile is deleted only when PriintSuiteUtils.isModelEdited
					// returns false for it; otherwise the click does nothing.
					if(PriintSuiteUtils.isModelEdited(selectedItem.getId(), profilePanel.getImportId(), selectedItem.getLabel())){
						return;
					}
				}
				
				if (selectedItem != null) 
				{
					showQuestionAndDeleteProfile(selectedItem);
				}
				else 
				{
					box.setButtons(MessageBox.OK);
					box.setIcon(MessageBox.INFO);
					box.setTitleHtml(constants.delete());
					box.setMessage(constants.pleaseSelectProfile());
					box.show();
				}
	
			}

			// Only the YES button triggers the delete; the reload after it comes from the callback
			// built around this grid's loader.
			private void showQuestionAndDeleteProfile(ProfileModel selectedItem) {
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
					@Override
					public void handleEvent(MessageBoxEvent event) {
						if(com.extjs.gxt.ui.client.widget.Dialog.YES.equals(event.getButtonClicked().getItemId()))
						{
							//delete current selected item!!!
							PriintImport.importService.deleteProfile(PriintImport.sessionID, selectedItem.getId(), "", PriintSuiteUtils.getAsyncStringOnSuccesLoaderListLoad(loader, false));
						}
						
					}
				};
				
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.importDeleteProfileQuestion() + " " + selectedItem.getLabel()  + " ?");
			}
		});

		toolbarImport.add(reloadButton);
		toolbarImport.add(addButton);
		toolbarImport.add(deleteButton);

		toolbarImport.setHeight(25);
	}
	
	/**
	 * An existing tab is found by profile id and selected again instead of opening a copy. A new
	 * profile has no id, so no lookup is done and its tab gets a null item id; each click on add
	 * therefore opens another tab titled NEW Profile.
	 */
	private void openTabItemProfileDetailPanel(ProfileModel profileModel){
		TabItem tabItem = null;
		String itemId;
		
		if (profileModel == null) {
			itemId = "NEW Profile";
		}
		else {
			itemId = profileModel.getLabel();
			
			//get tabItem by profile id
			tabItem = profilePanel.getImportId().getItemByItemId(profileModel.getId());
		}
		if( null == tabItem ){
			// The tab's text and element id are the profile label, while its item id is the
			// profile id used for the lookup above.
			tabItem = new TabItem(itemId);
			tabItem.setId(itemId);
			
			ProfileDetailPanel profileDetailPanel = new ProfileDetailPanel(profileModel,this,tabItem);
			
			tabItem.add(profileDetailPanel);
			tabItem.setClosable(true);
			
			tabItem.setItemId(( null != profileModel? profileModel.getId(): null));
			
			TabPanel tab = this.profilePanel.getImportId();
			tab.add(tabItem);
			tab.setSelection(tabItem);	
		}else{
			this.profilePanel.getImportId().setSelection(tabItem);
		}
	}
}
