/*
 * Shows a modal dialog listing the publications of the given publication types and applies the
 * parameter identified by paramID, through the publication service, to the ones the user selects.
 * The constructor builds the list grid, three option checkboxes (automatic document update,
 * updating parameter values, recursion) and a button panel, all stacked in one form container. The
 * grid is filled once at construction by a list loader whose proxy masks the container and counts
 * pending loads. Saving collects the ids of the selected rows, shows a shared progress box, and
 * hides the dialog only when the call succeeds.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.SimplePubModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdatePublicationParamDialog extends Dialog {
	
	private ReportConstants constants = Report.constants;
	private Button btnSave;
	private Button btnCancel;
	private GridCustom<SimplePubModel> grid;
	private ListLoader<ListLoadResult<SimplePubModel>> loader = null;
	private ListStore<SimplePubModel> store;
	private LayoutContainer main;
	/**
	 * Publication type ids used both to load the grid and, unchanged, as an argument of the save
	 * call.
	 */
	private List<String> publcationTypeIDs;
	private  CheckBox cb;
	private  CheckBox cbValue;
	private  CheckBox cbRecursive;
	
	private int waitIndex = 0;
	/**
	 * Parameter that the save call applies to the selected publications.
	 */
	private Integer paramID;
	
	/**
	 * Being static, this progress box is shared by all instances. MessageBox.wait shows it on
	 * creation, so the constructor closes it before building the dialog, and save reopens it
	 * during the service call.
	 */
	private static final MessageBox msgBoxUpdatingParam = MessageBox.wait(Report.constants.progress(),Report.constants.updateParamterList(), Report.constants.waiting()+"...");
	
	public UpdatePublicationParamDialog(List<String> publcationTypeIDs, Integer paramID) {
		msgBoxUpdatingParam.close();
		this.publcationTypeIDs = publcationTypeIDs;
		this.paramID = paramID;
		setResizable(false);
		setModal(true);
		
		setTitle(constants.updateParamterList());
		setHeaderVisible(true);
		setHeadingText(constants.updateParamterList());
		setBodyBorder(false);
		main = PriintSuiteUtils.getMainLayoutContainer((new FormLayout(FormPanel.LabelAlign.TOP)),Boolean.TRUE,"padding","10px",Boolean.TRUE,Boolean.TRUE,Boolean.TRUE,Boolean.TRUE);
		
		// create grid
		this.createGrid();
		
		// createGrid must have run first because it assigns grid.
		grid.setSize(400, 375);
		main.add(grid,new FormData("98%"));
		
		this.setSize(420,590);
		
		
		// create checkbox for automatically run update
		cb = new CheckBox();
		cb.setLabelSeparator("");
		cb.setBoxLabel(constants.automaticUpdateDocuments());
		// Each checkbox starts unchecked; save still maps a null value to false.
		cb.setValue(false);
		main.add(cb,new FormData("95%"));
		
		// create checkbox for updating the parameter values
		cbValue = new CheckBox();
		cbValue.setLabelSeparator("");
		cbValue.setBoxLabel(constants.updateParamterValueList());
		cbValue.setValue(false);
		main.add(cbValue,new FormData("95%"));
		
		// create checkbox for recursive update
		cbRecursive = new CheckBox();
		cbRecursive.setLabelSeparator("");
		cbRecursive.setBoxLabel(constants.recursive());
		cbRecursive.setValue(false);
		main.add(cbRecursive,new FormData("95%"));

		this.createButton();
		
		add(main);		
		
		// The dialog, the grid and the container each call the same grid utility after their own
		// layout, so it runs whichever of them is laid out.
		this.addListener(Events.AfterLayout, new Listener<BaseEvent> () {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});		
		
		grid.addListener(Events.AfterLayout, new Listener<BaseEvent> () {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");			
			}		
		});
		
		main.addListener(Events.AfterLayout, new Listener<BaseEvent> () {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");			
			}		
		});
		
		
	}
	


	
	// Create the grid listing the publications of the given types
	private void createGrid(){

		store = new ListStore<SimplePubModel>();
		
		ColumnConfig name = new ColumnConfig("name", constants.name(), 180);
		name.setSortable(false);
		name.setFixed(true);
		name.setMenuDisabled(true);
		
		ColumnConfig type = new ColumnConfig("path", constants.nodeType(), 100);
		type.setSortable(false);		
		type.setMenuDisabled(true);
		
		ColumnModel cm = null; 		
		// When the Ids_visible right is present and its read flag is 1, an id column goes first;
		// otherwise the name column is widened from 180 to 200.
		if(null!=PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()){
			ColumnConfig idColumn = new ColumnConfig("id", constants.id(), 100);
			idColumn.setSortable(false);		
			idColumn.setMenuDisabled(true);			
			cm = new ColumnModel(Arrays.asList(idColumn,name,type));
		}else{
			name.setWidth(200);
			cm = new ColumnModel(Arrays.asList(name,type));		
		}

		RpcProxy<List<SimplePubModel>> proxy = new RpcProxy<List<SimplePubModel>>() {
		    @Override
	   	    protected void load(Object loadConfig, AsyncCallback<List<SimplePubModel>> callback) {	    	
		    	// Counts pending loads. Here the grid loads once through load(null), so the
		    	// counter goes to 1 and then back to 0 on Load or LoadException, which removes the
		    	// mask.
		    	waitIndex++;
		    	main.mask(PriintSuiteUtils.getMask());
		    	// The load config is not used; every load asks for all publications of the stored
		    	// type ids.
		    	PriintPublication.publicationService.getPublicationsByType(Report.getSessionID(),publcationTypeIDs,PriintSuiteUtils.<SimplePubModel>getAsyncList(callback));
		    }
		  };		
		  
		  this.loader = new BaseListLoader<ListLoadResult<SimplePubModel>>(proxy);	
				// Both listeners are registered before load(null) is called, so even a failed
				// first load unmasks the container.
				loader.addListener(Loader.LoadException, new Listener<BaseEvent> () {
					// the base event is a LoadEvent that is exposed to provide additional information about Load event
					public void handleEvent(BaseEvent be) {
						waitIndex--;
						if(waitIndex <= 0){
							main.unmask();
						}
					}
				});
			loader.addListener(Loader.Load, new Listener<BaseEvent> () {
					// the base event is a LoadEvent that is exposed to provide additional information about Load event
					public void handleEvent(BaseEvent be) {
						waitIndex--;
						if(waitIndex <= 0){
							main.unmask();
						}
					}
				});
		  
		  
		  // Bound to the loader before loading starts, so the results fill this store.
		  this.store = new ListStore<SimplePubModel>(loader);
		  this.loader.load(null);
		
		this.grid = new GridCustom<SimplePubModel>(store,cm,"id");		
		this.grid.setBorders(true);

		this.grid.getView().setForceFit(true);

	}
	
	
	/**
	 * Empty so the dialog shows no default buttons; save and cancel sit in the panel built by
	 * createButton.
	 */
	@Override
	protected void createButtons(){
		
	}
	
	
	private void createButton(){
					
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				if (null==grid.getSelectionModel().getSelectedItems() || grid.getSelectionModel().getSelectedItems().isEmpty()){
					PriintSuiteUtils.showInfoMessage("",constants.pleaseSelect());
				}else{
					msgBoxUpdatingParam.show();
					// Only ids are sent, and null entries in the selection are skipped.
					List<String> publicationList = new ArrayList<String>();
					for(SimplePubModel m: grid.getSelectionModel().getSelectedItems()){
						if(m!=null){
						publicationList.add(m.getId());
						}
					}
					// The arguments are, in order: session, selected ids, paramID, the automatic
					// update flag, the value-update flag, the type ids, the recursive flag and a
					// fixed 0. Each checkbox value falls back to Boolean.FALSE when null.
					PriintPublication.publicationService.setParametersForPublication(Report.getSessionID(),publicationList,paramID,cb!=null?(cb.getValue()!=null?cb.getValue():Boolean.FALSE):Boolean.FALSE,cbValue!=null?(cbValue.getValue()!=null?cbValue.getValue():Boolean.FALSE):Boolean.FALSE,publcationTypeIDs, cbRecursive!=null?(cbRecursive.getValue()!=null?cbRecursive.getValue():Boolean.FALSE):Boolean.FALSE,0, new AsyncCallback<Boolean>() {

						public void onFailure(Throwable caught) {
							msgBoxUpdatingParam.close();
							PriintSuiteUtils.invocationErrorHandling(caught);
						}

						// hide() runs only after the server answers successfully; on failure the
						// dialog stays open once the error has been handled.
						public void onSuccess(Boolean result) {
							msgBoxUpdatingParam.close();
							hide();
						} 
					});
				}
			}
		});
		

		// Sets the dialog's own layout, which applies to main when the constructor adds it after
		// this method returns.
		setLayout(new FormLayout());
		

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Cancel only hides the dialog; nothing is sent.
				setVisible(false);
			}
		});



		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel(); 
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
					
		main.add(btnPanel,new FormData("95%"));
	}


 
}
