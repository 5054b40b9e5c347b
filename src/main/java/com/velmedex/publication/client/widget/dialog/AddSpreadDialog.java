/*
 * Shows a modal dialog that adds spreads to a publication document from a selected tree node,
 * which is either the document itself or one of its spreads. The constructor resolves the document
 * id and insertion position from the node and starts an asynchronous fetch of the document's
 * master pages. It then builds a page-template combo, a master-page combo and a count field.
 * Picking a template uses the fetched master pages to auto-select and lock the matching master
 * page. Save calls addSpreads and, on success, refreshes the tree grid and hides; Cancel closes
 * the document on the server before hiding.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.NumberField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.MasterPageXDocumentModel;
import com.velmedex.publication.client.model.PageTemplateModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class AddSpreadDialog extends Dialog{

	private ReportConstants constants =  Report.constants;
	private Button btnSave;
	private Button btnCancel;
	/**
	 * Replaced by a fresh NumberField in the constructor, so only that instance is added to the
	 * form and read on save.
	 */
	private NumberField newValue  = new NumberField();
	private LayoutContainer main;
	private PublicationTreeGrid treeGrid;
	private PubTreeGridItemModel model;
	/**
	 * The document node itself, or the spread's parent found in the tree store; Cancel passes it
	 * to documentClose and reads its name for the error text.
	 */
	private PubTreeGridItemModel documentModel;
	
	
	private ComboBoxWithoutColon<PageTemplateModel> cbPageTemplates = new ComboBoxWithoutColon<PageTemplateModel>();
	private ComboBoxWithoutColon<MasterPageXDocumentModel> cbMasterPages = new ComboBoxWithoutColon<MasterPageXDocumentModel>();
	
	private String documentID;
	/**
	 * Kept as a string and parsed with Integer.parseInt on save; it is "0" for document nodes,
	 * whose save path passes -2 instead.
	 */
	private String spreadID;
	
	/**
	 * Filled by the constructor's asynchronous call and empty until that reply arrives, so a
	 * template picked earlier changes nothing in the master-page combo.
	 */
	private List<MasterPageXDocumentModel> masterPageslist = new ArrayList<MasterPageXDocumentModel>();
	
	/**
	 * Builds the combo list markup: each row shows the item's label as both text and tooltip, and
	 * the two branches, split on whether the label starts with "Page ", emit the same markup.
	 */
	private native String getTemplate(String moduleUrl, String sessionId) /*-{
		return [
		'<tpl for=".">',
		'<tpl if="[values.label.indexOf(&quot;Page &quot;) !== 0]">',
		'<div class="x-combo-list-item" qtip="{label}">{label}</div>',
		'</tpl>',
		'<tpl if="[values.label.indexOf(&quot;Page &quot;) === 0]">',
		'<div class="x-combo-list-item" qtip="{label}">{label}</div>',
		'</tpl>',
		'</tpl>',
		].join("");
	}-*/;
	
	public AddSpreadDialog(final PublicationTreeGrid treeGrid,PubTreeGridItemModel m)
	{
		this.treeGrid = treeGrid;
		this.model = m;
		
		// For any node type other than document or spread, documentID, spreadID and documentModel
		// stay null.
		if("document".equals(model.getNodeType())){
			this.spreadID = "0";
			this.documentID = model.getId();			
			this.documentModel = model;
		}
		else if("spread".equals(model.getNodeType())){
			this.spreadID = model.getSort();
			this.documentID = model.getParentID();	
			this.documentModel = treeGrid.getTreegrid().getTreeStore().findModel("id",model.getParentID());
		}
		
		// Runs independently of the master-page combo's own loader; the two fetch the same data
		// for different uses.
		PriintPublication.publicationService.getMasterPageForDocument(PriintPublication.getSessionID(), this.documentID, new AsyncCallback<List<MasterPageXDocumentModel>>(){

			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
				
			}

			@Override
			public void onSuccess(List<MasterPageXDocumentModel> masterPages) {
				masterPageslist = masterPages;
				
			}});
		
		setModal(true);
		setTitle(constants.addSpread());
		this.setHeaderVisible(true);
		this.setHeadingText(constants.addSpread());		
		this.setBodyBorder(false);
		
		// Top-aligned labels put each field's caption above it, fitting the fixed 240-pixel-wide
		// dialog.
		this.main=PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), true, "padding","10px", true, true, true, true);
		
		this.setSize(240, 225);
		this.setResizable(false);
		
		/**
		 * Page template combo Box
		 */
		final RpcProxy<List<PageTemplateModel>> proxyPageTemplates = new RpcProxy<List<PageTemplateModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<PageTemplateModel>> callback) {		
				// Reads the documentID field when the combo triggers a load, not when the proxy is
				// created.
				PriintPublication.publicationService.getPageTemplatesForDocument(PriintPublication.getSessionID(),documentID, PriintSuiteUtils.<PageTemplateModel> getAsyncList(callback));
			}
		};
		
		final ListLoader<ListLoadResult<PageTemplateModel>> loaderPageTepmaltes = new BaseListLoader<ListLoadResult<PageTemplateModel>>(proxyPageTemplates);
		final ListStore<PageTemplateModel> storePageTemplates = new ListStore<PageTemplateModel>(loaderPageTepmaltes);
		
		//Page template combo bix
		
		cbPageTemplates.setTitle(constants.pageTemplate()+":");
		cbPageTemplates.setStore(storePageTemplates);
		cbPageTemplates.setWidth(350);
		cbPageTemplates.setDisplayField("label");
		cbPageTemplates.setLoadingText(constants.loading());	
		cbPageTemplates.setFieldLabel(constants.pageTemplate());
		cbPageTemplates.setTypeAhead(true);
		cbPageTemplates.setTriggerAction(ComboBox.TriggerAction.ALL);
		cbPageTemplates.setTemplate(getTemplate(Report.getModuleUrl(), Report.getSessionID()));
		// Selects and locks the master page that belongs to the chosen page template
		cbPageTemplates.addSelectionChangedListener(
				new SelectionChangedListener<PageTemplateModel>(){
					@Override
					public void selectionChanged(
							SelectionChangedEvent<PageTemplateModel> se) {
						// Takes the first master page whose real master page equals the template's
						// master pages value, then selects and disables it. With list [A, B] and
						// template value B: A mismatches and re-enables the combo, B matches, is
						// set, disabled, and the loop stops. If nothing matches, the combo stays
						// enabled with its previous value.
						if(masterPageslist == null || masterPageslist.isEmpty())
							return;
						for(MasterPageXDocumentModel m:masterPageslist){
							if(null != m){
								if(m.getRealMasterPage().equals(cbPageTemplates.getValue().getMaserPages())){
									cbMasterPages.setValue(m);
									cbMasterPages.disable();
									break;
								}
								else
									cbMasterPages.enable();
							}
							else{
								cbMasterPages.enable();								
							}
						}
					}
		});
		main.add(cbPageTemplates, new FormData("95%"));
		
		/**
		 * Master Pages
		 */
		final RpcProxy<List<MasterPageXDocumentModel>> proxyMasterPages = new RpcProxy<List<MasterPageXDocumentModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<MasterPageXDocumentModel>> callback) {		
				PriintPublication.publicationService.getMasterPageForDocument(PriintPublication.getSessionID(),documentID, PriintSuiteUtils.<MasterPageXDocumentModel> getAsyncList(callback));
			}
		};
		
		final ListLoader<ListLoadResult<MasterPageXDocumentModel>> loaderMasterPages = new BaseListLoader<ListLoadResult<MasterPageXDocumentModel>>(proxyMasterPages);
		final ListStore<MasterPageXDocumentModel> storeMasterPages = new ListStore<MasterPageXDocumentModel>(loaderMasterPages);
		
		//Master pages combo bix
		cbMasterPages.setStore(storeMasterPages);
		cbMasterPages.setTitle(constants.masterPages()+":");
		cbMasterPages.setLoadingText(constants.loading());	
		cbMasterPages.setFieldLabel(constants.masterPages());	
		cbMasterPages.setWidth(350);
		// Shows the masterPage property, while template matching and the save call use
		// getRealMasterPage.
		cbMasterPages.setDisplayField("masterPage");
		cbMasterPages.setTypeAhead(true);
        cbMasterPages.setTriggerAction(ComboBox.TriggerAction.ALL);
		
        main.add(cbMasterPages, new FormData("95%"));
		
        /**
         * Number field
         */
		newValue  = new NumberField();
		newValue.setPropertyEditorType(Integer.class);
		newValue.setAllowBlank(false);
		newValue.setValue(1);
		newValue.setMinValue(1);
		newValue.setFieldLabel(constants.value());
		main.add(newValue, new FormData("95%"));
		
		createButton();
		this.add(main);
	}
	
	
	/**
	 * Builds a shared callback for both save paths: failure only shows an error message and leaves
	 * the dialog open, while success reports, reloads the document's spreads in the tree grid and
	 * hides the dialog.
	 */
	private AsyncCallback<Boolean> getAsyncCallBackBoolean() {

		AsyncCallback<Boolean> callBackBoolean = new AsyncCallback<Boolean>() {

			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.showInfoMessage("" ,constants.errorAddingSpread());
			}

			@Override
			public void onSuccess(Boolean result) {
				PriintSuiteUtils.showInfoMessage("", constants.succesInsertSpreadMessage());
				treeGrid.afterAddSpread(documentID);
				setVisible(false);
			}
		};
		return callBackBoolean;
	}
	
	/**
	 * Left empty so Dialog adds no default buttons; createButton places Save and Cancel inside the
	 * form instead.
	 */
	@Override
	protected void createButtons()
	{
		       
	}
	
	private void createButton()
	{
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>(){

			@Override
			public void componentSelected(ButtonEvent ce) {
				
				// validate applies the blank and minimum checks, so a count below 1 or an empty
				// field sends nothing.
				if(!newValue.validate())
					return;
				if("document".equals(model.getNodeType())){
					// Document node: passes position -2, the count, the real master page as a
					// string or "" when none is chosen or it is null, an empty string, and the
					// template id or "".
					PriintPublication.publicationService.addSpreads(PriintPublication.getSessionID(), documentID, -2, newValue.getValue().intValue(), (cbMasterPages.getValue() != null)?((cbMasterPages.getValue().getRealMasterPage() != null)? cbMasterPages.getValue().getRealMasterPage().toString() : ""):"", "", (cbPageTemplates.getValue() != null)? (cbPageTemplates.getValue().getId() != null)? cbPageTemplates.getValue().getId():"":"",getAsyncCallBackBoolean());
				}
				else if("spread".equals(model.getNodeType())){
					// Spread node: the same arguments except the position, which is the spread's
					// sort value as an int; a non-numeric sort throws NumberFormatException before
					// any request.
					PriintPublication.publicationService.addSpreads(PriintPublication.getSessionID(), documentID, Integer.parseInt(spreadID), newValue.getValue().intValue(), (cbMasterPages.getValue() != null)?((cbMasterPages.getValue().getRealMasterPage() != null)?cbMasterPages.getValue().getRealMasterPage():""):"", "", (cbPageTemplates.getValue() != null)? (cbPageTemplates.getValue().getId() != null)? cbPageTemplates.getValue().getId():"":"",getAsyncCallBackBoolean());
				}
			}
		});
		this.setLayout(new FormLayout());
		
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>(){

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Cancel is not a plain close: it asks the server to close the document and hides
				// the dialog only if that succeeds.
				PriintPublication.publicationService.documentClose(PriintPublication.getSessionID(), documentModel, new AsyncCallback<Boolean>(){
					@Override
					public void onFailure(Throwable caught) {
						// Substitutes the document's name for the <documentName> placeholder in
						// the localized message.
						PriintSuiteUtils.showInfoMessage("", constants.errorClosingDocumentMessage().replace("<documentName>", documentModel.getName()));
					}
					@Override
					public void onSuccess(Boolean result) {
						setVisible(false);
					}});
			}
		});
		
		// The button panel goes into main below the number field, so the buttons scroll and lay
		// out with the form.
		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));
	}
}
