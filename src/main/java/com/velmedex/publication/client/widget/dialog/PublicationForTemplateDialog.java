/*
 * Builds a modal dialog in which the user links publications to one template or unlinks them by
 * moving entries between two lists. Two RPC proxies call getPublicationForTemplate with the
 * template ID: the flag true fills the left list, and the flag false fills the right one. Save
 * collects every ID still in each list, sends the left IDs as unlink and the right IDs as link
 * through linkUnlinkPublicationForTemplate, and hides the dialog once the call succeeds. Cancel
 * only hides the dialog.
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
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.DualListField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.ListField;
import com.extjs.gxt.ui.client.widget.layout.ColumnData;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.SimplePubModel;
import com.velmedex.publication.client.widget.grid.TemplatesGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicationForTemplateDialog extends Dialog {

	/**
	 * Marker replaced by the template name in the title, the heading and the two labels; every
	 * occurrence in a string is replaced.
	 */
	private static final String TEMPLATE_TAG = "<TEMPLATE>";

	private ReportConstants constants = Report.constants;

	private Button btnSave;

	private Button btnCancel;

	private DualListField<SimplePubModel> pubLibDualList;

	private String templateName;

	private String templateID;

	private LayoutContainer main;

	/**
	 * Remembered non-empty selections of the left and right lists, used to restore a selection
	 * that an event has cleared; null until the first non-empty selection.
	 */
	private List<SimplePubModel> lastSelectionLeft = null;
	private List<SimplePubModel> lastSelectionRight = null;

	public PublicationForTemplateDialog(TemplatesGrid templateGrid, String templateID, String templateName) {
		this.templateID = templateID;
		this.templateName = templateName;
		// templateName must not be null, because String.replace rejects a null replacement.
		setTitle(constants.assigningTemplateToPublication().replace(TEMPLATE_TAG, this.templateName));
		setHeaderVisible(Boolean.TRUE);
		setHeadingText(constants.assigningTemplateToPublication().replace(TEMPLATE_TAG, this.templateName));
		setModal(Boolean.TRUE);
		setResizable(Boolean.FALSE);
		setBodyBorder(Boolean.FALSE);

		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

		// The lists are first sized to 503 x 407 below, and any later resize recomputes their size
		// from this dialog size.
		setSize(763, 568);

		pubLibDualList = new DualListField<SimplePubModel>();
		pubLibDualList.setFieldLabel("");
		pubLibDualList.setLabelSeparator("");
		pubLibDualList.setSize(503, 407);

		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// Width minus 20 and height minus 161. Example: a 763 x 568 dialog gives a 743 x
				// 407 dual list.
				pubLibDualList.setSize(getWidth() - 20, getHeight() - 161);
			}
		});

		// Left-side source: session ID, template ID and the flag true, with the callback adapted
		// by PriintSuiteUtils.getAsyncList.
		final RpcProxy<List<SimplePubModel>> allPubProxy = new RpcProxy<List<SimplePubModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<SimplePubModel>> callback) {
				PriintPublication.publicationService.getPublicationForTemplate(Report.getSessionID(), PublicationForTemplateDialog.this.templateID, true, PriintSuiteUtils.getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<SimplePubModel>> allPubLoader = new BaseListLoader<ListLoadResult<SimplePubModel>>(allPubProxy);

		ListStore<SimplePubModel> allPubStore = new ListStore<SimplePubModel>(allPubLoader);
		// The load is asynchronous, so the store is still empty when this constructor returns; the
		// default StoreSorter orders the models once they arrive.
		allPubLoader.load();
		allPubStore.setStoreSorter(new StoreSorter<SimplePubModel>());

		// Entries are shown by their "path" property, and the IDs set here are the ones the labels
		// point to through setLabelFor.
		ListField<SimplePubModel> from = pubLibDualList.getFromList();
		from.setDisplayField("path");
		from.setId("fromlist");
		from.setStore(allPubStore);

		ListField<SimplePubModel> to = pubLibDualList.getToList();
		to.setDisplayField("path");
		to.setId("tolist");

		pubLibDualList.getFromList().addSelectionChangedListener(new SelectionChangedListener<SimplePubModel>() {
			@SuppressWarnings("unchecked")
			public void selectionChanged(SelectionChangedEvent<SimplePubModel> se) {
				// Any non-empty selection becomes the one to restore later.
				if (se.getSelection().size() != 0) {
					lastSelectionLeft = se.getSelection();
				} else {
					// When the selection is emptied, the remembered one is selected again and the
					// memory is reset to an empty list. A second clear in a row therefore selects
					// nothing, and the list stays cleared.
					pubLibDualList.getFromList().getListView().getSelectionModel().select(lastSelectionLeft, false);
					lastSelectionLeft = new ArrayList<SimplePubModel>();
				}
			}
		});
		pubLibDualList.getToList().addSelectionChangedListener(new SelectionChangedListener<SimplePubModel>() {
			@SuppressWarnings("unchecked")
			public void selectionChanged(SelectionChangedEvent<SimplePubModel> se) {
				if (se.getSelection().size() != 0) {
					lastSelectionRight = se.getSelection();
				} else {
					// Right-list counterpart of the restore above, using lastSelectionRight.
					pubLibDualList.getToList().getListView().getSelectionModel().select(lastSelectionRight, false);
					lastSelectionRight = new ArrayList<SimplePubModel>();
				}
			}
		});

		// Right-side source: the same call with the flag false.
		RpcProxy<List<SimplePubModel>> crossedProxy = new RpcProxy<List<SimplePubModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<SimplePubModel>> callback) {
				PriintPublication.publicationService.getPublicationForTemplate(Report.getSessionID(), PublicationForTemplateDialog.this.templateID, false, PriintSuiteUtils.getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<SimplePubModel>> crossedLoader = new BaseListLoader<ListLoadResult<SimplePubModel>>(crossedProxy);

		ListStore<SimplePubModel> crossedStore = new ListStore<SimplePubModel>(crossedLoader);
		crossedLoader.load();
		crossedStore.setStoreSorter(new StoreSorter<SimplePubModel>());

		to.setStore(crossedStore);

		// The right list is labelled as the publications with the template, and the left list as
		// those without it.
		Label lto = new Label(constants.publicationsWithTemplate().replace(TEMPLATE_TAG, this.templateName));
		lto.setId("l2");
		lto.setLabelFor("tolist");

		Label lfrom = new Label(constants.publicationsWithoutTemplate().replace(TEMPLATE_TAG, this.templateName));
		lfrom.setId("l1");
		lfrom.setLabelFor("fromlist");

		// create some panels
		LayoutContainer mainRow = new LayoutContainer(new ColumnLayout());
		mainRow.setBorders(Boolean.FALSE);
		mainRow.setStyleAttribute("background", "none !important");

		// Two half-width form columns hold the labels, each above its list; the right column has
		// 15 px of left padding.
		LayoutContainer left = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));

		LayoutContainer right = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		right.setStyleAttribute("padding-left", "15px");

		left.add(lfrom);
		right.add(lto, new FormData("100%"));

		// add panels to main panel
		mainRow.add(left, new ColumnData(.50));
		mainRow.add(right, new ColumnData(.50));

		main.add(mainRow, new FormData("100%"));
		// The dual list sits under the label row; createButton then adds the buttons below it.
		main.add(pubLibDualList, new FormData("100%"));

		createButton();

		// main, holding the labels, the lists and the buttons, becomes the dialog's child.
		add(main);

	}

	/**
	 * Creates the Save and Cancel buttons and places them in a shared standard panel at 95% of
	 * main's width.
	 */
	private void createButton() {

		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				// Filled on each click from the full contents of both stores, so the request
				// describes the whole final split; a side with no entries sends an empty list.
				final List<String> listPublicationForUnlink = new ArrayList<String>();

				final List<String> listPublicationForLink = new ArrayList<String>();

				ListField<SimplePubModel> unLink = pubLibDualList.getFromList();
				ListField<SimplePubModel> link = pubLibDualList.getToList();

				ListStore<SimplePubModel> unlinkStore = unLink.getStore();

				for (SimplePubModel singlePub : unlinkStore.getModels()) {
					listPublicationForUnlink.add(singlePub.getId());
				}

				ListStore<SimplePubModel> linkStore = link.getStore();

				for (SimplePubModel singlePub : linkStore.getModels()) {
					listPublicationForLink.add(singlePub.getId());
				}

				PriintPublication.publicationService.linkUnlinkPublicationForTemplate(Report.getSessionID(), templateID, listPublicationForUnlink, listPublicationForLink, new AsyncCallback<Boolean>() {
					@Override
					public void onFailure(Throwable caught) {
						// Errors go to the shared handler, and the dialog stays visible so the
						// user can try again.
						PriintSuiteUtils.invocationErrorHandling(caught);
					}

					@Override
					public void onSuccess(Boolean result) {
						// Hidden only on success; the dialog object remains and is not disposed.
						PublicationForTemplateDialog.this.setVisible(Boolean.FALSE);
					}
				});
			}
		});
		// The dialog's layout is set here, before the constructor adds main.
		setLayout(new FormLayout());

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Dismisses the dialog without any service call, discarding the changes made in
				// the lists.
				PublicationForTemplateDialog.this.setVisible(false);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));
	}

	/**
	 * Intentionally empty, so Dialog creates no default buttons and only the Save and Cancel panel
	 * appears.
	 */
	@Override
	protected void createButtons() {
	}

}
