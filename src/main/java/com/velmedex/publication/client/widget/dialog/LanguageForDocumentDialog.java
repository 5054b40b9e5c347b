/*
 * Lets the user decide which languages are linked to one document, using a dual list whose two
 * sides are loaded separately from the publication service. The left list is filled by a call with
 * the flag FALSE and the right list by the same call with the flag TRUE, and both stores are
 * sorted. On save, every language still on the left is sent as the unlink list and every language
 * on the right as the link list. On success the calling grid reloads and the dialog hides.
 */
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
import com.velmedex.publication.client.model.LanguageModel;
import com.velmedex.publication.client.widget.grid.LanguageDocumentGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class LanguageForDocumentDialog extends Dialog {
	private ReportConstants constants = com.velmedex.report.client.Report.constants;
	private Button btnSave;
	private Button btnCancel;
	private DualListField<LanguageModel> langDualList;
	private String documentName;
	private String documentID;
	private LayoutContainer main;
	private LanguageDocumentGrid langGrid;
	/**
	 * The last non-empty selection on each side. The listeners restore it when a selection change
	 * leaves that side empty.
	 */
	private List<LanguageModel> lastSelectionLeft = null, lastSelectionRight = null;

	public LanguageForDocumentDialog(LanguageDocumentGrid grid,
			String documentID, String documentName) {
		this.documentID = documentID;
		this.documentName = documentName;
		langGrid = grid;
		setTitle(this.documentName);
		setHeaderVisible(true);
		setHeadingText(documentName);
		setModal(true);
		setBodyBorder(false);

		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.TRUE,
				Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
		// At this size the resize rule below gives the dual list 520 - 20 = 500 by 611 - 161 =
		// 450, the same as its first setSize.
		this.setSize(520, 611);

		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// Keeps the dual list filling the dialog, minus fixed space for padding and the
				// button panel.
				langDualList.setSize(getWidth() - 20, getHeight() - 161);
			}
		});

		langDualList = new DualListField<LanguageModel>();
		langDualList.setFieldLabel(constants.languages());
		langDualList.setSize(500, 450);

		// The FALSE call fills the left list, which holds the languages offered for linking.
		final RpcProxy<List<LanguageModel>> allLangProxy = new RpcProxy<List<LanguageModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<LanguageModel>> callback) {
				PriintPublication.publicationService
						.getLanguagesForDocument(Report.getSessionID(),
								documentID, Boolean.FALSE,
								PriintSuiteUtils.<LanguageModel> getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<LanguageModel>> allLangLoader = new BaseListLoader<ListLoadResult<LanguageModel>>(
				allLangProxy);
		final ListStore<LanguageModel> allLangStore = new ListStore<LanguageModel>(
				allLangLoader);
		allLangLoader.load();
		allLangStore.setStoreSorter(new StoreSorter<LanguageModel>());

		ListField<LanguageModel> from = langDualList.getFromList();
		from.setDisplayField("name");
		from.setStore(allLangStore);

		ListField<LanguageModel> to = langDualList.getToList();
		to.setDisplayField("name");

		langDualList.getFromList().addSelectionChangedListener(
				new SelectionChangedListener<LanguageModel>() {

					public void selectionChanged(
							SelectionChangedEvent<LanguageModel> se) {
						// When a change empties the left list's selection, the stored selection is
						// selected again (replacing any existing one) and the stored value is then
						// reset to an empty list.
						if (se.getSelection().size() != 0)
							lastSelectionLeft = se.getSelection();
						else {
							langDualList.getFromList().getListView()
									.getSelectionModel()
									.select(lastSelectionLeft, false);
							lastSelectionLeft = new ArrayList<LanguageModel>();
						}
					}

				});

		langDualList.getToList().addSelectionChangedListener(
				new SelectionChangedListener<LanguageModel>() {

					public void selectionChanged(
							SelectionChangedEvent<LanguageModel> se) {
						// Same rule for the right list, using its own stored selection.
						if (se.getSelection().size() != 0)
							lastSelectionRight = se.getSelection();
						else {
							langDualList.getToList().getListView()
									.getSelectionModel()
									.select(lastSelectionRight, false);
							lastSelectionRight = new ArrayList<LanguageModel>();
						}
					}

				});

		final RpcProxy<List<LanguageModel>> crossedProxy = new RpcProxy<List<LanguageModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<LanguageModel>> callback) {
				// The TRUE call fills the right list, which holds the languages that are linked
				// now.
				PriintPublication.publicationService
				.getLanguagesForDocument(Report.getSessionID(),
						documentID, Boolean.TRUE,
						PriintSuiteUtils.<LanguageModel> getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<LanguageModel>> crossedLoader = new BaseListLoader<ListLoadResult<LanguageModel>>(
				crossedProxy);
		final ListStore<LanguageModel> crossedStore = new ListStore<LanguageModel>(
				crossedLoader);
		crossedLoader.load();
		crossedStore.setStoreSorter(new StoreSorter<LanguageModel>());

		to.setStore(crossedStore);

		main.add(langDualList, new FormData("95%"));
		createButton();
		add(main);
	}

	private void createButton() {

		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				// Both lists are rebuilt from the stores' full contents, not from the selections.
				// Every language left on the left side is sent for unlinking and every one on the
				// right for linking.
				final List<LanguageModel> listForUnlink = new ArrayList<LanguageModel>();
				final List<LanguageModel> listForLink = new ArrayList<LanguageModel>();

				ListField<LanguageModel> unLink = langDualList.getFromList();
				ListField<LanguageModel> link = langDualList.getToList();

				ListStore<LanguageModel> unlinkStore = unLink.getStore();
				for (LanguageModel singleLang : unlinkStore.getModels())
					listForUnlink.add(singleLang);

				ListStore<LanguageModel> linkStore = link.getStore();
				for (LanguageModel singleLang : linkStore.getModels())
					listForLink.add(singleLang);

				PriintPublication.publicationService
						.saveLanguagesForDocument(Report.getSessionID(),
								documentID, listForUnlink, listForLink,
								new AsyncCallback<Boolean>() {
									@Override
									public void onFailure(Throwable caught) {
										// On failure the dialog stays open with the lists as the
										// user left them, so the save can be tried again.
										PriintSuiteUtils
												.invocationErrorHandling(caught);
									}

									@Override
									public void onSuccess(Boolean result) {
										// The calling grid reloads before the dialog hides, so it
										// shows the links just saved.
										langGrid.loaderLoad();
										setVisible(false);
									}
								});
			}
		});
		this.setLayout(new FormLayout());

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Cancel only hides the dialog. Moves made in the lists are never sent.
				setVisible(false);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));
	}

	/**
	 * Empty so Dialog adds no default buttons; Save and Cancel come from createButton instead.
	 */
	@Override
	protected void createButtons() {
	}

}
