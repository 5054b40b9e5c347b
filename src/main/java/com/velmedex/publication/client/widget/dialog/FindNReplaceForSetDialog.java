package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.StoreSorter;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.DualListField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.ListField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PucFindAndReplaceXsetModel;
import com.velmedex.publication.client.widget.panel.SearchNReplaceSetDetailPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UI for join find and replace to Set.
 * 
 */
public class FindNReplaceForSetDialog extends Dialog {

	private ReportConstants constants = Report.constants;
	private Button btnSave, btnCancel;
	private DualListField<PucFindAndReplaceXsetModel> fnfDualList;
	private Integer fNRSetID;
	private LayoutContainer main;
	private SearchNReplaceSetDetailPanel detailPanel;
	private List<PucFindAndReplaceXsetModel> lastSelectionLeft = null;
	private List<PucFindAndReplaceXsetModel> lastSelectionRight = null;

	/**
	 * Constructor for the FindNReplaceForSetDialog
	 * @param deatilPanel - reference to the parent panel.
	 * @param fNRSetID - id of the Find and Replace Set.
	 */
	public FindNReplaceForSetDialog(final SearchNReplaceSetDetailPanel deatilPanel, final Integer fNRSetID) {
		this.fNRSetID = fNRSetID;
		detailPanel = deatilPanel;
		setTitle(constants.searchNreplace());
		setHeaderVisible(true);
		setHeadingText(constants.searchNreplace());
		setModal(true);
		setBodyBorder(false);
		setResizable(false);
		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

		setSize(520, 611);
		// Keeps the dual list 20px narrower and 161px shorter than the dialog; at 520x611 this
		// gives 500x450, the same as the initial size.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				fnfDualList.setSize(FindNReplaceForSetDialog.this.getWidth() - 20, FindNReplaceForSetDialog.this.getHeight() - 161);
			}
		});
		

		fnfDualList = new DualListField<PucFindAndReplaceXsetModel>();
		fnfDualList.setFieldLabel(constants.searchNreplace());
		fnfDualList.setSize(500, 450);
		
		RpcProxy<List<PucFindAndReplaceXsetModel>> allSetProxy = new RpcProxy<List<PucFindAndReplaceXsetModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PucFindAndReplaceXsetModel>> callback) {
				Map<String, String> translationHash = new HashMap<String, String>();
				translationHash.put("0", constants.searchNreplace());
				translationHash.put("1", constants.shortening());
				// The false flag loads the entries for the left-hand (available) list.
				PriintPublication.publicationService.getFindNReplaceJoinedToSet(Report.getSessionID(), fNRSetID, false, PriintSuiteUtils.getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<PucFindAndReplaceXsetModel>> allSetLoader = new BaseListLoader<ListLoadResult<PucFindAndReplaceXsetModel>>(allSetProxy);
		ListStore<PucFindAndReplaceXsetModel> allSetStore = new ListStore<PucFindAndReplaceXsetModel>(allSetLoader);
		allSetLoader.load();

		allSetStore.setStoreSorter(new StoreSorter<PucFindAndReplaceXsetModel>());
		ListField<PucFindAndReplaceXsetModel> from = fnfDualList.getFromList();
		// The template below decides how each item is shown, so "id" only serves as the display
		// field.
		from.setDisplayField("id");
		from.setStore(allSetStore);
		from.setTemplate(getTemplate(constants.search(), constants.replace()));

		ListField<PucFindAndReplaceXsetModel> to = fnfDualList.getToList();
		to.setDisplayField("id");
		to.setTemplate(getTemplate(constants.search(), constants.replace()));

		fnfDualList.getFromList().addSelectionChangedListener(new SelectionChangedListener<PucFindAndReplaceXsetModel>() {
			@Override
			public void selectionChanged(SelectionChangedEvent<PucFindAndReplaceXsetModel> se) {
				// When the selection becomes empty, the last non-empty selection is restored once;
				// the remembered list is then cleared, so the next empty event does not restore it
				// again.
				if (se.getSelection().size() != 0) {
					lastSelectionLeft = se.getSelection();
				} else {
					fnfDualList.getFromList().getListView().getSelectionModel().select(lastSelectionLeft, false);
					lastSelectionLeft = new ArrayList<PucFindAndReplaceXsetModel>();
				}
			}
		});

		fnfDualList.getToList().addSelectionChangedListener(new SelectionChangedListener<PucFindAndReplaceXsetModel>() {
			@Override
			public void selectionChanged(SelectionChangedEvent<PucFindAndReplaceXsetModel> se) {
				// Same restore-once rule as the left list, applied to the right-hand list.
				if (se.getSelection().size() != 0) {
					lastSelectionRight = se.getSelection();
				} else {
					fnfDualList.getToList().getListView().getSelectionModel().select(lastSelectionRight, false);
					lastSelectionRight = new ArrayList<PucFindAndReplaceXsetModel>();
				}
			}
		});

		RpcProxy<List<PucFindAndReplaceXsetModel>> crossedProxy = new RpcProxy<List<PucFindAndReplaceXsetModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PucFindAndReplaceXsetModel>> callback) {
				// The true flag loads the entries already joined to the set into the right-hand
				// list.
				PriintPublication.publicationService.getFindNReplaceJoinedToSet(Report.getSessionID(), fNRSetID, true, PriintSuiteUtils.getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<PucFindAndReplaceXsetModel>> crossedLoader = new BaseListLoader<ListLoadResult<PucFindAndReplaceXsetModel>>(crossedProxy);
		ListStore<PucFindAndReplaceXsetModel> crossedStore = new ListStore<PucFindAndReplaceXsetModel>(crossedLoader);
		crossedLoader.load();

		crossedStore.setStoreSorter(new StoreSorter<PucFindAndReplaceXsetModel>());
		// Only the right-hand store is read on save, so it defines what gets joined to the set.
		to.setStore(crossedStore);

		main.add(fnfDualList, new FormData("95%"));

		createButton();
		add(main);
	}
	
	/**
	 * Builds an XTemplate in which the localized labels are inserted as HTML, and {searchString}
	 * and {replaceString} are filled from each model.
	 */
	private native String getTemplate(String search, String replace) /*-{
		return [
				'<tpl for=".">',
				'<div class="ncgx-chooser-item"><b>'+search+ '</b>: {searchString}<br/><b>'+ replace+ '</b>: {replaceString}</div>',
				'</tpl>'].join("");
	}-*/;
	
	// set panel for button
	private void createButton() {
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				ListField<PucFindAndReplaceXsetModel> link = fnfDualList.getToList();
				ListStore<PucFindAndReplaceXsetModel> linkStore = link.getStore();
				// An empty right-hand list is sent as well, so every join can be removed from
				// the set.
				if (linkStore != null) {
					List<Integer> intIds = new ArrayList<Integer>();
					// Every id in the right-hand list is sent; null models are skipped.
					for (PucFindAndReplaceXsetModel x : linkStore.getModels()) {
						if (x != null) {
							intIds.add(x.getId());
						}
					}
					PriintPublication.publicationService.insertUpdateFindNreplaceXset2(Report.getSessionID(), intIds, fNRSetID, new AsyncCallback<Boolean>() {

						@Override
						public void onFailure(Throwable caught) {
							PriintSuiteUtils.invocationErrorHandling(caught);
						}

						@Override
						public void onSuccess(Boolean result) {
							// Only a true result reloads the parent panel and closes the dialog; a
							// false result leaves it open with no message.
							if (result) {
								detailPanel.loaderLoad();
								hide();
							}
						}
					});
				}else{
					hide();
				}

			}
		});

		setLayout(new FormLayout());
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				setVisible(false);
			}
		});
		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));
	}

	

	/**
	 * Left empty so the Dialog adds none of its default buttons; Save and Cancel sit in main's
	 * button panel instead.
	 */
	@Override
	protected void createButtons() {

	}
}
