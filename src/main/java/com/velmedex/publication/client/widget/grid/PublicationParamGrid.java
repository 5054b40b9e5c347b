/*
 * Shows publication parameters in a toolbar-topped grid and opens each parameter's detail panel as
 * a tab in the tab panel of the given PublicationParamPanel. The constructor builds only the
 * toolbar; the column model, RPC proxy, loader, store and grid are created in onRender, so
 * loaderLoad and the reload button need the component rendered first. Double-clicking a row or
 * pressing add calls openTabItemDetailPanel, which reuses an open tab keyed by the parameter ID.
 * Removal checks open tabs for edits, asks the server for a pre-check, confirms with the user and
 * then deletes. The grid, viewport and content panel are all sized from the wrapper again on each
 * resize.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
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
import com.velmedex.publication.client.model.ParamModel;
import com.velmedex.publication.client.widget.panel.ParameterDetailPanel;
import com.velmedex.publication.client.widget.panel.PublicationParamPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PublicationParamGrid extends GridView {

	/**
	 * Replaced with a fresh MessageBox each time a delete pre-check answers.
	 */
	private MessageBox box = new MessageBox();
	private ToolBar toolbarLang;
	/**
	 * Stays null until createGrid runs from onRender, so calling load on it earlier throws a
	 * NullPointerException.
	 */
	private ListLoader<ListLoadResult<ParamModel>> loader = null;
	private GridCustom<ParamModel> grid;
	private ListStore<ParamModel> store;
	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	private PublicationParamPanel paramPanel;
	/**
	 * Counter behind the "idPar" ids of detail tabs; it grows only when a new tab is created, so
	 * each tab gets a distinct id.
	 */
	private int indexOfTab = 0;
	
	public PublicationParamGrid(LayoutContainer wrapper,PublicationParamPanel centerPanel){

		toolbarLang = new ToolBar();
		paramPanel = centerPanel;
		this.setBorders(false); 
		this.wrapper=wrapper;
		this.createToolbar();
	}

	protected void onRender(Element parent, int index) {

		super.onRender(parent, index);
		// The grid is built at render time, when the wrapper's size can be read.
		this.createGrid();
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid,"");
			}
		});
	} 

	public void loaderLoad(){
		loader.load();
	}

	private void createGrid() {

		// Column for grid
		ColumnConfig nameColumn = new ColumnConfig("name",constants.name(), 200);			// Name
		ColumnConfig  groupNameColumn = new ColumnConfig("groupname",constants.groupName(), 200);           // Groupname
		ColumnConfig identifierColumn = new ColumnConfig("identifier", constants.identifier(), 200);		// Identifier
		ColumnConfig typeColumn = new ColumnConfig("typeName",constants.type(), 200);				// type
		ColumnConfig  createdByColumn = new ColumnConfig("personCreatedBy",constants.createdBy(), 200);	
		ColumnConfig updatedByColumn = new ColumnConfig("personUpatedBy", constants.updatedBy(), 200);			
		ColumnConfig  updatedOnColumn = new ColumnConfig("updatedon",constants.updatedOn(), 200);		
		
		
		//check for the ID rights
		ColumnModel cm = null;
		// The ID column is shown only when the "Ids_visible" right exists and its read flag equals
		// 1; the null check keeps a missing right from throwing on getRead.
		if(null!=PriintSuite.getSubMenuRights().get("Ids_visible") && 1==PriintSuite.getSubMenuRights().get("Ids_visible").getRead()){
			ColumnConfig columnID = new ColumnConfig("id",constants.id(), 100);	// ID
			columnID.setSortable(false);
			columnID.setFixed(true);
			columnID.setMenuDisabled(true);
			cm = new ColumnModel(Arrays.asList(columnID, 		// ID
					nameColumn,groupNameColumn,identifierColumn,typeColumn,createdByColumn,updatedByColumn,updatedOnColumn));
		}else{
			cm = new ColumnModel(Arrays.asList(nameColumn,groupNameColumn,identifierColumn,typeColumn,createdByColumn,updatedByColumn,updatedOnColumn));			
		}
		

		RpcProxy<List<ParamModel>> proxy = new RpcProxy<List<ParamModel>>() {

			// Each load bumps the wait index and masks this component before the call starts.
			protected void load(Object loadConfig, AsyncCallback<List<ParamModel>> callback) {

				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				Map<String,String> translationHash =PriintSuiteUtils.getTranslationParamHash();
				
				PriintPublication.publicationService.getAllParams(Report.getSessionID(), translationHash, "", false, false, PriintSuiteUtils.getAsyncList(callback));
			}
		};

		store = new ListStore<ParamModel>();
		// The loader wraps the proxy and this component; the store built on it next is filled with
		// each load's result.
		loader = PriintSuiteUtils.getListLoader(proxy, this);
		store = new ListStore<ParamModel>(loader);
		// Starts the first load as soon as the grid is built.
		loader.load(null);

		
		// Create grid
		
		grid  = new GridCustom<ParamModel>(store, cm,"id")
		{
			@Override
			public void onBrowserEvent(Event be) {
				// preventDefault is applied to every browser event; double-click is handled here
				// and all other types go to the default grid handling.
				final int event = DOM.eventGetType(be);
				be.preventDefault();
				switch (event) {
				case Event.ONDBLCLICK:
					final ParamModel model = grid.getSelectionModel().getSelectedItem();
					openTabItemDetailPanel(model);
					break;
				default:
					super.onBrowserEvent(be);
				break;
				}
			}
		};


		grid.setBorders(false);
		grid.getView().setForceFit(true);
		// The grid keeps 95 pixels less than the wrapper's inner height, e.g. a 600-pixel wrapper
		// gives a 505-pixel grid.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);
		grid.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				Log.info("change height of grid");
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);
			}
		});

		this.setLayout(new FitLayout());
		this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		this.addListener(Events.Resize,new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				Log.info("change height of param grid");
				PublicationParamGrid.this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
			}
		});
		this.setBorders(false);

		cp = new ContentPanel();  
		// The content panel and viewport use the wrapper's outer width, while the grid uses its
		// inner width via getWidth(true).
		cp.setSize(wrapper.getWidth(),  wrapper.getHeight(true));  
		cp.setLayout(new FitLayout());  
		cp.setTopComponent(toolbarLang);  
		cp.setHeaderVisible(false);
		vp = new Viewport();
		vp.setSize(wrapper.getWidth(),  wrapper.getHeight(true)); 	
		// On a viewport resize, all three nested containers are sized again from the wrapper.
		vp.addListener(Events.Resize,new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {

				vp.setSize(wrapper.getWidth(),  wrapper.getHeight(true));
				cp.setSize(wrapper.getWidth(),  wrapper.getHeight(true));
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);
			}
		});

		// Nesting order: the grid goes in the viewport, the viewport in the content panel that
		// carries the toolbar, and that panel in this component.
		vp.add(grid);
		cp.add(vp);

		add(cp);
	}

	private void createToolbar() {
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// Reloads through the loader set up in createGrid.
				loader.load(null);
			}
		});


		Button addButton = new Button();
		addButton.setToolTip(constants.addParameter());
		addButton.setWidth(25);
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// A null model opens a blank tab titled with the "new" label.
				openTabItemDetailPanel(null);
			}
		});

		Button removeButton = new Button();
		removeButton.setToolTip(constants.remove());
		removeButton.setWidth(25);
		removeButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		removeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				List<ParamModel> params = grid.getSelectionModel().getSelectedItems();

				// With an empty selection, only an info message is shown.
				if(params!=null && !params.isEmpty()){

					final List<Integer> delList = new ArrayList<Integer>();
					
					// check for some id is selected inthe grid, whether they are opened inside the tabpanel or not
					for (ParamModel m : params)
					{
						// If any selected parameter is open with edits in a tab, the whole removal
						// stops here without a server call.
						if(null!=m && PriintSuiteUtils.isModelEdited(String.valueOf(m.getID()),paramPanel.getTabPanel(),m.getName())){
							return;
						}
					}

					// Null entries are skipped, so only real IDs reach the server.
					for (ParamModel m : params){
						if(m!=null)
							delList.add(m.getID());
					}
					// The pre-check result only picks the confirmation text; in both cases
					// answering yes goes on to delete.
					PriintPublication.publicationService.delParamPreCheck(Report.getSessionID(), delList, new AsyncCallback<Boolean>() {

						@Override
						public void onFailure(Throwable caught) {
							PriintSuiteUtils.invocationErrorHandling(caught);
						}

						@Override
						public void onSuccess(Boolean canDelete) {
							box =  new MessageBox();
							box.setButtons("yesno");
							box.getDialog().getButtonById("yes").setText(Report.constants.yes());
							box.getDialog().getButtonById("no").setText(Report.constants.no());
							box.setIcon(MessageBox.QUESTION);
							box.setTitleHtml(constants.delete());
							if (canDelete) {
								box.setMessage(constants.removeQuestion()+"");
							}
							else {
								box.setMessage(constants.someParamAreUsed()+ "");
							}
							box.show();
							// The callback is added after show, but GWT runs on one thread, so no
							// click can be handled before this handler returns.
							box.addCallback(new Listener<MessageBoxEvent>() {
								public void handleEvent(MessageBoxEvent ce) {

									Button btn = ce.getButtonClicked();
									// Only the "yes" button deletes; the result callback is built
									// from the loader.
									if ("yes".equals(btn.getItemId())) {
										PriintPublication.publicationService.deleteParam(Report.getSessionID(), delList,
												PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderListLoad(loader, false));
									}
								}
							});
						}
					});
				}
				else{
					PriintSuiteUtils.showInfoMessage("",constants.pleaseSelect());
				}
			}
		});
		this.toolbarLang.add(reloadButton);
		this.toolbarLang.add(addButton);
		this.toolbarLang.add(removeButton);
		toolbarLang.setHeight(25);
	}
	

	/**
	 * Looks for an open tab whose item id is the parameter's ID and selects it; otherwise it
	 * creates a new tab, and a null model always creates a new one.
	 */
	private void openTabItemDetailPanel(ParamModel model){
		String nameOfPanel = constants.new_();
		TabItem tabItem = null;
		if(model!=null){
			nameOfPanel = model.getName();
			tabItem = paramPanel.getTabPanel().getItemByItemId(String.valueOf(model.getID()));
		}
		if(null==tabItem){
			tabItem = new TabItem( nameOfPanel );
			// The DOM id and the id passed to the detail panel keep "idPar" plus the counter, e.g.
			// "idPar3".
			tabItem.setId("idPar"+indexOfTab);
			tabItem.setItemId("idPar"+indexOfTab);
			final ParameterDetailPanel detailPanel = new ParameterDetailPanel(model,wrapper,this,"idPar"+indexOfTab);
			tabItem.add( detailPanel);
			tabItem.setClosable( true );
			// The item id is then replaced by the parameter ID, such as "42", which is what the
			// lookup above and changeNameOfTabPanel search by; tabs for new parameters get a null
			// item id.
			tabItem.setItemId(null!=model?String.valueOf(model.getID()):null);
			detailPanel.setParentTabItem(tabItem);
			TabPanel tab = paramPanel.getTabPanel();
			tab.add( tabItem);
			tab.setSelection(tabItem);
			tabItem.addListener(Events.Select, new Listener<BaseEvent>() {
				public void handleEvent(BaseEvent be) {
					// Each time the tab is selected, the detail grid is set 40 pixels narrower
					// than the wrapper.
					detailPanel.getGrid().setWidth(wrapper.getWidth()-40+"");
				}
			});
			indexOfTab++;
		}
		else{
			paramPanel.getTabPanel().setSelection(tabItem);
		}
	}

	/**
	 * Renames the tab whose item id matches; nothing changes if there is no tab panel or no
	 * matching tab.
	 */
	public void changeNameOfTabPanel(String id,String newName){
		TabPanel tab = paramPanel.getTabPanel();
		if(tab!=null){
			TabItem searchedTabItem = tab.getItemByItemId(id);
			if(searchedTabItem!=null){
				searchedTabItem.setText(newName);
			}
		}
	}
}
