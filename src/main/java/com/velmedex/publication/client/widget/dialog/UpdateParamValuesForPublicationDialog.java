/*
 * Shows a modal dialog with a lazily loaded tree of publications, lets the user select some of
 * them, and asks the publication service to update parameter values recursively for the
 * publication model passed in, optionally with automatic document update. The constructor builds
 * the tree grid first, then the checkbox, then the button panel, all stacked in one form
 * container. The tree's proxy fetches top-level entries with an empty id and fetches children by
 * parent id. Every load raises a shared counter that keeps the container masked until all pending
 * loads have answered. The save handler reads the tree selection and the checkbox, shows the
 * shared progress box, and hides the dialog only on success.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

public class UpdateParamValuesForPublicationDialog extends Dialog {
	
	private ReportConstants constants = Report.constants;
	private Button btnSave;
	private Button btnCancel;
	private LayoutContainer main;
	private CheckBox cb;
	/**
	 * Number of tree loads still waiting for an answer; it is incremented in the proxy and
	 * decremented on Load or LoadException, and the mask is lifted only when it drops to zero or
	 * below.
	 */
	private int waitIndex = 0;
	
	private TreeGridCustom<PubTreeGridItemModel> treeContainer;
	private TreeStore<PubTreeGridItemModel> containerStore;
	private TreeLoader<PubTreeGridItemModel> containerLoader;
	
	/**
	 * Publication whose id and publication type id are sent with the update; the tree only
	 * supplies the selected targets.
	 */
	private PubTreeGridItemModel pubModel;
	
	/**
	 * Being static, this one progress box is shared by every instance of the dialog.
	 * MessageBox.wait shows the box when it is built, so the constructor closes it, and the save
	 * handler reopens it for the duration of the update call.
	 */
	private static final MessageBox msgBoxUpdatingParam = MessageBox.wait(Report.constants.progress(),Report.constants.updateParamterList(), Report.constants.waiting()+"...");
	
	public UpdateParamValuesForPublicationDialog(PubTreeGridItemModel model) {
		msgBoxUpdatingParam.close();
		pubModel = model;
		setLayout(new FitLayout());
		setModal(true);
		
		setTitle(constants.updateParamterValueListRecursive());
		setHeaderVisible(true);
		setHeadingText(constants.updateParamterValueListRecursive());
		setBodyBorder(false);
	
		main = PriintSuiteUtils.getMainLayoutContainer((new FormLayout(FormPanel.LabelAlign.TOP)),Boolean.TRUE,"paddingRight","0px",Boolean.TRUE,Boolean.TRUE,Boolean.TRUE,Boolean.TRUE);
		main.setStyleAttribute("margin", "10px");
		
		// create grid
		this.createGrid();
		// createGrid must have run before this line because it assigns treeContainer, which the
		// layout listeners below also use.
		main.add(treeContainer,new FormData("100%"));
		
		this.setSize(420,550);
		this.setMinHeight(550);

		// Its value is sent as the automatic document update flag; an unset value is treated as
		// false on save.
		cb = new CheckBox();
		cb.setLabelSeparator("");
		cb.setBoxLabel(constants.automaticUpdateDocuments());				
		main.add(cb,new FormData("100%"));
		
		// Called after the tree and checkbox have been added, so the button panel comes last in
		// the form layout.
		this.createButton();
		
		add(main);		
		
		// Both the tree and its container call the same utility after each of their layouts, so it
		// runs whichever of the two is laid out.
		treeContainer.addListener(Events.AfterLayout, new Listener<BaseEvent> () {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(treeContainer, "");
			}
		});	
		
		main.addListener(Events.AfterLayout, new Listener<BaseEvent> () {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(treeContainer, "");			
			}		
		});
				
	}

	
	// Create the tree grid listing the publications to update
	private void createGrid(){

		this.containerStore = new TreeStore<PubTreeGridItemModel>();

		ColumnConfig name = new ColumnConfig("name", constants.name(), 200);
		name.setRenderer(new TreeGridCellRenderer<PubTreeGridItemModel>());
		name.setSortable(false);
		name.setMenuDisabled(true);
		
		ColumnConfig size = new ColumnConfig("publicationtypelabel", constants.nodeType(), 100);
		size.setSortable(false);
		size.setMenuDisabled(true);
		size.setFixed(true);
		ColumnModel cm = null; 
		// The id column is added, between name and type, only when the Ids_visible right exists
		// and its read flag is 1; a missing right entry leaves it out.
		if(null!=PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()){
			ColumnConfig columnID = new ColumnConfig("id", constants.id(), 100);
			columnID.setSortable(false);
			columnID.setMenuDisabled(true);
			columnID.setFixed(true);
			cm = new ColumnModel(Arrays.asList(name,columnID,size));
		}else{
			cm = new ColumnModel(Arrays.asList(name,size));		
		}
		
		RpcProxy<List<PubTreeGridItemModel>> proxy = new RpcProxy<List<PubTreeGridItemModel>>() {
		    @Override
	   	    protected void load(Object loadConfig, AsyncCallback<List<PubTreeGridItemModel>> callback) {
		    	PubTreeGridItemModel m = (PubTreeGridItemModel)loadConfig;
		    	// Example: the first load raises the counter to 1, and expanding a node while that
		    	// load is pending raises it to 2; the mask stays until both loads have finished
		    	// and brought it back to 0.
		    	waitIndex++;
		    	main.mask(PriintSuiteUtils.getMask());
		    	if(m!=null){
		    		PriintPublication.publicationService.getPublicationsForSelectUpdateParam(Report.getSessionID(),m.getId(), PriintSuiteUtils.<PubTreeGridItemModel> getAsyncList(callback));
		    	}else{
		    		PriintPublication.publicationService.getPublicationsForSelectUpdateParam(Report.getSessionID(),"", PriintSuiteUtils.<PubTreeGridItemModel> getAsyncList(callback));
		    	}
		    }
		  };
		
		  containerLoader = new BaseTreeLoader<PubTreeGridItemModel>(proxy) {
			    @Override
			    public boolean hasChildren(PubTreeGridItemModel parent) {						
			    	// Every node is reported as having children, so each one can be expanded, and
			    	// its children are requested from the server only at that point.
			    	return true;
			    }

			  };
			  containerLoader.addListener(Loader.Load, new Listener<BaseEvent> () {
					// the base event is a LoadEvent that is exposed to provide additional information about Load event
					public void handleEvent(BaseEvent be) {
						waitIndex--;
						if(waitIndex <= 0){
							main.unmask();
						}
					}
				});
			  // A failed load must also decrement the counter, otherwise the mask would never be
			  // removed.
			  containerLoader.addListener(Loader.LoadException, new Listener<BaseEvent> () {
					// the base event is a LoadEvent that is exposed to provide additional information about Load event
					public void handleEvent(BaseEvent be) {
						waitIndex--;
						if(waitIndex <= 0){
							main.unmask();
						}
					}
				});


			  // The store is bound to the loader before the first load starts, so the returned
			  // records fill it.
			  containerStore = new TreeStore<PubTreeGridItemModel>(containerLoader);
			  containerLoader.load(null);
		
		this.treeContainer = new TreeGridCustom<PubTreeGridItemModel>(containerStore,cm,"id");		
		this.treeContainer.setBorders(false); 
		
		this.treeContainer.getStyle().setLeafIcon(PriintSuiteUtils.getTreeIcon("user_small_on.png"));
		
		this.treeContainer.setSize(390, 400);
		this.treeContainer.setAutoExpandColumn("name");
		this.treeContainer.setTrackMouseOver(false);
		this.treeContainer.getTreeView().setForceFit(true);

		this.treeContainer.setIconProvider(new ModelIconProvider<PubTreeGridItemModel>() {
			@Override
			public AbstractImagePrototype getIcon(PubTreeGridItemModel m) {
				// Nodes whose parent id is "0" get the root publication icon; all others get the
				// folder icon.
				if("0".equals(m.getParentID())){
					return PriintSuiteUtils.getTreeIcon("root_publication.png");
				}else{
					return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
				}
			}

		});
	}
	
	
	/**
	 * Left empty so the dialog adds none of its default buttons; save and cancel are built in
	 * createButton and placed inside main instead.
	 */
	@Override
	protected void createButtons(){
		
	}
	
	
	private void createButton(){
					
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Nothing is sent when the selection is null or empty; the user only gets a prompt
				// to select.
				if (null==treeContainer.getSelectionModel().getSelectedItems() || treeContainer.getSelectionModel().getSelectedItems().isEmpty()){
					PriintSuiteUtils.showInfoMessage("",constants.pleaseSelect());
				}else{
					msgBoxUpdatingParam.show();
					// Sends the dialog's publication id, the selected tree models themselves, the
					// checkbox value with null mapped to false, and the publication type id.
					PriintPublication.publicationService.updateParametersValuesRecursive(Report.getSessionID(),pubModel.getId(), treeContainer.getSelectionModel().getSelectedItems(), cb!=null?(cb.getValue()!=null?cb.getValue():false):false,pubModel.getPublicationTypeId(), new AsyncCallback<Boolean>() {

						// On failure the progress box is closed but the dialog stays open, so the
						// user can try again.
						public void onFailure(Throwable caught) {
							msgBoxUpdatingParam.close();
							PriintSuiteUtils.invocationErrorHandling(caught);
						}

						// The dialog is hidden only after the server confirms; the Boolean result
						// itself is not checked.
						public void onSuccess(Boolean result) {
							msgBoxUpdatingParam.close();
							setVisible(false);
						} 
					});
				}
			}
		});


		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				setVisible(false);
			}
		});



		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel(); 
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
					
		main.add(btnPanel,new FormData("100%"));
	}


 
}
