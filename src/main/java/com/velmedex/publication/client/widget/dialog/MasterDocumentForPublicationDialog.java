/*
 * A modal dialog for choosing which master documents are linked to a publication. The left side of
 * a dual list holds documents not yet linked, filtered by the search text. The right side holds
 * the documents already linked. Searching stores the text in searchText, and the left proxy reads
 * that field on every reload. Save sends the ids of every document in the right list, together
 * with the checkbox value, then hides the dialog.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.LoadEvent;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.LoadListener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.StoreSorter;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.button.ButtonGroup;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.DualListField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.ListField;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.widget.grid.MasterDocumentGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class MasterDocumentForPublicationDialog extends Dialog {

	private ReportConstants constants = Report.constants;

	private Button btnSave;
	private Button btnCancel;

	private DualListField<DocumentModel> masterDocDualList;
	private String publicationID;

	private LayoutContainer main;
	private MasterDocumentGrid masterDocumentGrid;
	
	private CheckBox linkWithSubPublication;
	private boolean showPagetemplate;
	private TextField<String> searchField;
	private Button searchButton;
	/**
	 * Starts empty, so the first left-list load sends an empty search text; the search button must
	 * update this field before it reloads the loader.
	 */
	private String searchText = "";
	
	/**
	 * Hold the last non-empty selection of each list so that an empty selection event can restore
	 * it; both are null until the first selection.
	 */
	private List<DocumentModel> lastSelectionLeft = null;
	private List<DocumentModel> lastSelectionRight = null;


	public MasterDocumentForPublicationDialog( MasterDocumentGrid masterDocumentGrid, String publicationID, boolean showPageTemplate) {

		this.publicationID = publicationID;
		this.showPagetemplate = showPageTemplate;
		setBodyBorder(false);
		this.masterDocumentGrid = masterDocumentGrid;
		setModal(true);
		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
		setSize(815, 630);
		setResizable(false);

		
		masterDocDualList = new DualListField<DocumentModel>();
		masterDocDualList.setFieldLabel(constants.documentMaster());
		masterDocDualList.setSize(815, 450);
		addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				// Keeps the dual list 20 px narrower and 180 px shorter than the dialog, so 815 x
				// 630 gives 795 x 450, leaving room for the search bar, checkbox and buttons.
				masterDocDualList.setSize(getWidth() - 20, getHeight() - 180);
			}
		});
		
		// ALL MASTERDOCUMENTS IN LEFT LIST ==========================================================================================

		RpcProxy<List<DocumentModel>> allMasterDocProxy = new RpcProxy<List<DocumentModel>>() {

			@Override
			protected void load(Object loadConfig, AsyncCallback<List<DocumentModel>> callback) {
				
				// publicationID and searchText are read when each load runs, not when the proxy is
				// built, so a reload picks up the latest search.
				PriintPublication.publicationService.getNotLinkedMasterDocumentForPublication(Report.getSessionID(),
					publicationID, false, PriintSuite.getLang(), searchText,
					PriintSuiteUtils.<DocumentModel> getAsyncList(callback));
			}
		};

		final ListLoader<ListLoadResult<DocumentModel>> loaderAllMasterDoc = (ListLoader<ListLoadResult<DocumentModel>>) new BaseListLoader<ListLoadResult<DocumentModel>>(
				allMasterDocProxy);
		ListStore<DocumentModel> storeAllMasterDoc = new ListStore<DocumentModel>(loaderAllMasterDoc);
		// Added after the store's own load listener, so documents already in the right list are
		// dropped from the freshly loaded left list (e.g. after a search).
		loaderAllMasterDoc.addLoadListener(new LoadListener() {
			@Override
			public void loaderLoad(LoadEvent le) {
				ListStore<DocumentModel> fromStore = masterDocDualList.getFromList().getStore();
				for (DocumentModel linked : masterDocDualList.getToList().getStore().getModels()) {
					// Matches on the "id" property rather than on the object, because the two
					// lists come from separate loads and hold different DocumentModel instances
					// for the same document.
					fromStore.remove(fromStore.findModel("id", linked.getId()));
				}
			}
		});
		// The load is asynchronous, so setting the sorter and attaching the store to the list
		// afterwards still happens before any results arrive.
		loaderAllMasterDoc.load();
		storeAllMasterDoc.setStoreSorter(new StoreSorter<DocumentModel>());
		final ListField<DocumentModel> from = masterDocDualList.getFromList();
		from.setDisplayField("label");
		// The same template is used for both lists, so thumbnails appear on both sides or on
		// neither.
		from.setTemplate(getTemplate(Report.getModuleUrl(), Report.getSessionID(), showPageTemplate));
		from.setStore(storeAllMasterDoc);
		
		// MASTERDOCUMENTS IN RIGHT LIST =============================================================
		
		final ListField<DocumentModel> to = masterDocDualList.getToList();
		to.setDisplayField("label");
		to.setTemplate(getTemplate(Report.getModuleUrl(), Report.getSessionID(), showPageTemplate));
		
		masterDocDualList.getFromList().addSelectionChangedListener(new SelectionChangedListener<DocumentModel>() {

			@Override
			public void selectionChanged(SelectionChangedEvent<DocumentModel> se) {

				// When a selection turns empty, the previous one is selected again and the
				// remembered list is then set to empty, so only one empty event in a row is
				// undone; the next one stays empty.
				if (se.getSelection().size() != 0)
					lastSelectionLeft = se.getSelection();
				else {
					masterDocDualList.getFromList().getListView().getSelectionModel()
							.select(lastSelectionLeft, false);
					lastSelectionLeft = new ArrayList<DocumentModel>();
				}
			}
		});
		
		masterDocDualList.getToList().addSelectionChangedListener(new SelectionChangedListener<DocumentModel>() {

			@Override
			public void selectionChanged(SelectionChangedEvent<DocumentModel> se) {

				// Mirrors the left-list listener, with its own remembered selection.
				if (se.getSelection().size() != 0)
					lastSelectionRight = se.getSelection();
				else {
					masterDocDualList.getToList().getListView().getSelectionModel()
							.select(lastSelectionRight, false);
					lastSelectionRight = new ArrayList<DocumentModel>();
				}
			}
		});
		
		RpcProxy<List<DocumentModel>> masterDocFormPublicationProxy = new RpcProxy<List<DocumentModel>>() {

			@Override
			protected void load(Object loadConfig, AsyncCallback<List<DocumentModel>> callback) {

				// Loaded once with no search text, so searching never changes the right list; only
				// the user's moves between the lists do.
				PriintPublication.publicationService.getMasterDocumentByPublicationID(
						Report.getSessionID(), publicationID, false, true, false, PriintSuite.getLang(),
						PriintSuiteUtils.<DocumentModel> getAsyncList(callback));
			}
		};

		final ListLoader<ListLoadResult<DocumentModel>> loaderMasterDocFormPublication = (ListLoader<ListLoadResult<DocumentModel>>) new BaseListLoader<ListLoadResult<DocumentModel>>(
				masterDocFormPublicationProxy);
		ListStore<DocumentModel> storeMasterDocForPublication = new ListStore<DocumentModel>(
				loaderMasterDocFormPublication);
		loaderMasterDocFormPublication.load();
		storeMasterDocForPublication.setStoreSorter(new StoreSorter<DocumentModel>());
		to.setStore(storeMasterDocForPublication);
		
		// Suchefeld
		
		searchField = new TextField<String>();
		searchField.setWidth(335);

		searchButton = new Button();
		searchButton.setToolTip(constants.search());
		searchButton.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
		searchButton.setHeight(25);
		searchButton.setEnabled(Boolean.TRUE);
		searchButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// A cleared field gives null, which is mapped to an empty string so the service
				// never gets a null search text.
				searchText = searchField.getValue() != null ? searchField.getValue() : "";
				// Reloads only the left list; the load listener then drops any document the user
				// has already moved to the right.
				loaderAllMasterDoc.load();
			}
		});
		
		ToolBar toolbar = new ToolBar();
		toolbar.setWidth(355);
		
		// Two columns hold the search field and the button side by side; the width is set both as
		// a property and as a style so the group stays 355 px wide.
		ButtonGroup groupTop = new ButtonGroup(2);
		groupTop.setWidth(355);
		groupTop.setStyleAttribute("width", "355px");
		groupTop.setFrame(false);
		groupTop.setBorders(false);
		groupTop.setHeaderVisible(false);
		groupTop.add(searchField);
		groupTop.add(searchButton);
		
		toolbar.add(groupTop);
		
		main.add(toolbar, new FormData("95%"));
		
		main.add(masterDocDualList, new FormData("95%"));

		linkWithSubPublication = new CheckBox();
		linkWithSubPublication.setBoxLabel(constants.linkMasterWithSubPublication());
		// Checked by default, so unless the user clears it the save asks for the link to reach
		// sub-publications too.
		linkWithSubPublication.setValue(true);
		linkWithSubPublication.setLabelSeparator("");

		main.add(linkWithSubPublication, new FormData("95%"));

		// Called last so the button panel sits below the checkbox in the form layout.
		createButton();

		add(main);
	}
	
	/**
	 * Builds the XTemplate for each list item. The {id} and {label} placeholders are filled from
	 * the model, and the thumbnail image URL carries the session id and document id only when
	 * showPageTemplate is true.
	 */
	private native String getTemplate(final String moduleUrl, final String sessionId, final boolean showPageTemplate) /*-{
		
		return ['<div style=" font-family: Arial; font-size: small; position: relative; white-space: normal; overflow: hidden; margin: 2px 0 0 2px; width: 150px; height: 130px">',
		        '<table><tr>',
		         (showPageTemplate ? '<td><img src="'+moduleUrl+'/image?sessionID='+sessionId+'&type=img&id_uncash={id}&width=100&height=100&document=true"/></td>' : ''),
		         '<td style="90%"><div><strong>{label}</strong></div></td>',
		         '</tr></table>',
		         '</div>'		         
		         ].join("");
	}-*/;

	/**
	 * Left empty so that Dialog adds no default buttons; Save and Cancel are made in createButton
	 * and placed inside main instead.
	 */
	@Override
	protected void createButtons() {
		
	}
	
	private void createButton() {
		
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Collects the full contents of the right list, in store order, not just what
				// changed, so the service receives the complete wanted set of linked documents.
				List<String> listMasterDocId = new ArrayList<String>();
				ListField<DocumentModel> to = masterDocDualList.getToList();
				ListStore<DocumentModel> store = to.getStore();
				for (DocumentModel singleDoc : store.getModels()) {
					listMasterDocId.add(singleDoc.getId());
				}

				// A null checkbox value counts as false; the grid's loader is handed to the
				// callback helper along with the result.
				PriintPublication.publicationService.addMasterDocumentToPublication(Report.getSessionID(),
						publicationID, listMasterDocId, linkWithSubPublication.getValue() != null ? linkWithSubPublication.getValue().booleanValue() : false,
						PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderListLoad(masterDocumentGrid.getLoader(), Boolean.FALSE));

				// Hides at once without waiting for the asynchronous result, so the dialog closes
				// even if the call later fails.
				setVisible(false);
			}
		});
		// Sets a form layout on the dialog itself; main, which holds every field, is added to it
		// in the constructor.
		setLayout(new FormLayout());
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Only hides the dialog; nothing is sent, and the lists keep their current
				// contents.
				setVisible(false);
			}
		});
		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);

		main.add(btnPanel, new FormData("95%"));
	}
}
