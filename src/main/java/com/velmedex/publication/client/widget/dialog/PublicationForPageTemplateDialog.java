/*
 * Builds a modal dialog in which the user assigns one page template to publications by moving them
 * between two lists. The constructor wires two RPC-backed stores into a DualListField: the left
 * list is filled by getPublicationForPageTemplate with the flag true, and the right list by the
 * same call with the flag false. Each list sits under a label that names the template. Save reads
 * the full contents of both stores, sends the left-side IDs as unlink and the right-side IDs as
 * link in one call, and hides the dialog only when that call succeeds. Cancel hides it without any
 * call.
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
import com.velmedex.publication.client.widget.grid.PageTemplatesGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicationForPageTemplateDialog extends Dialog {

	/**
	 * Placeholder inside the localized strings; String.replace swaps every occurrence for the
	 * template name in the title, the heading and both column labels.
	 */
	private static final String PAGETEMPLATE_TAG = "<PAGETEMPLATE>";

	private ReportConstants constants = Report.constants;

	private Button btnSave;

	private Button btnCancel;

	private DualListField<SimplePubModel> pubLibDualList;

	private String templateName;

	private String templateID;

	private LayoutContainer main;

	/**
	 * Last non-empty selection of each list, kept so that an event that empties a selection can
	 * put it back; both start as null.
	 */
	private List<SimplePubModel> lastSelectionLeft = null;
	private List<SimplePubModel> lastSelectionRight = null;

	public PublicationForPageTemplateDialog(PageTemplatesGrid pageTemplateGrid, String templateID, String templateName) {
		this.templateID = templateID;
		this.templateName = templateName;
		// String.replace throws on a null replacement, so templateName must not be null.
		setTitle(constants.assigningPageTemplateToPublication().replace(PAGETEMPLATE_TAG, this.templateName));
		setHeaderVisible(true);
		setHeadingText(constants.assigningPageTemplateToPublication().replace(PAGETEMPLATE_TAG, this.templateName));
		setModal(true);
		setResizable(Boolean.FALSE);
		setBodyBorder(false);

		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

		// Fixed starting size of the dialog; the resize listener below derives the list size from
		// the dialog size.
		setSize(763, 568);

		pubLibDualList = new DualListField<SimplePubModel>();
		pubLibDualList.setFieldLabel("");
		pubLibDualList.setLabelSeparator("");
		pubLibDualList.setSize(503, 407);

		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// Keeps the dual list 20 px narrower and 161 px shorter than the dialog. At 763 x
				// 568 this gives 743 x 407, which is wider than the 503 x 407 set above.
				pubLibDualList.setSize(getWidth() - 20, getHeight() - 161);
			}
		});

		// Supplies the left list, passing the session ID, the template ID and the flag true; the
		// loader's callback is wrapped by PriintSuiteUtils.getAsyncList before it reaches the
		// service.
		final RpcProxy<List<SimplePubModel>> allPubProxy = new RpcProxy<List<SimplePubModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<SimplePubModel>> callback) {
				PriintPublication.publicationService.getPublicationForPageTemplate(Report.getSessionID(), PublicationForPageTemplateDialog.this.templateID, true, PriintSuiteUtils.getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<SimplePubModel>> allPubLoader = new BaseListLoader<ListLoadResult<SimplePubModel>>(allPubProxy);

		ListStore<SimplePubModel> allPubStore = new ListStore<SimplePubModel>(allPubLoader);
		// The request starts at once; the store fills when the asynchronous result arrives, and
		// its models are ordered by the default StoreSorter.
		allPubLoader.load();
		allPubStore.setStoreSorter(new StoreSorter<SimplePubModel>());

		// Both lists show each model's "path" property. The IDs "fromlist" and "tolist" are the
		// targets of the labels' setLabelFor calls.
		ListField<SimplePubModel> from = pubLibDualList.getFromList();
		from.setDisplayField("path");
		from.setId("fromlist");
		from.setStore(allPubStore);

		ListField<SimplePubModel> to = pubLibDualList.getToList();
		to.setDisplayField("path");

		pubLibDualList.getFromList().addSelectionChangedListener(new SelectionChangedListener<SimplePubModel>() {
			@SuppressWarnings("unchecked")
			public void selectionChanged(SelectionChangedEvent<SimplePubModel> se) {
				// A non-empty selection is remembered as it is.
				if (se.getSelection().size() != 0) {
					lastSelectionLeft = se.getSelection();
				} else {
					// An empty selection is replaced by the remembered one, and then the memory is
					// cleared. Example: select A, then clear, and A is selected again; clear once
					// more, and the empty list is selected, so nothing stays selected.
					pubLibDualList.getFromList().getListView().getSelectionModel().select(lastSelectionLeft, false);
					lastSelectionLeft = new ArrayList<SimplePubModel>();
				}
			}
		});
		// Same rule for the right list, using lastSelectionRight.
		pubLibDualList.getToList().addSelectionChangedListener(new SelectionChangedListener<SimplePubModel>() {
			@SuppressWarnings("unchecked")
			public void selectionChanged(SelectionChangedEvent<SimplePubModel> se) {
				if (se.getSelection().size() != 0) {
					lastSelectionRight = se.getSelection();
				} else {
					pubLibDualList.getToList().getListView().getSelectionModel().select(lastSelectionRight, false);
					lastSelectionRight = new ArrayList<SimplePubModel>();
				}
			}
		});

		// Supplies the right list through the same service call as allPubProxy, but with the flag
		// false; it is loaded and sorted the same way.
		RpcProxy<List<SimplePubModel>> crossedProxy = new RpcProxy<List<SimplePubModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<SimplePubModel>> callback) {
				PriintPublication.publicationService.getPublicationForPageTemplate(Report.getSessionID(), PublicationForPageTemplateDialog.this.templateID, false, PriintSuiteUtils.getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<SimplePubModel>> crossedLoader = new BaseListLoader<ListLoadResult<SimplePubModel>>(crossedProxy);

		ListStore<SimplePubModel> crossedStore = new ListStore<SimplePubModel>(crossedLoader);
		crossedLoader.load();
		crossedStore.setStoreSorter(new StoreSorter<SimplePubModel>());

		to.setStore(crossedStore);

		pubLibDualList.getToList().setId("tolist");

		// The label over the right list names the publications with the template; the label below
		// it, over the left list, names those without it.
		Label lto = new Label(constants.publicationsWithPageTemplate().replace(PAGETEMPLATE_TAG, this.templateName));
		lto.setId("l2");
		lto.setLabelFor("tolist");

		Label lfrom = new Label(constants.publicationsWithoutPageTemplate().replace(PAGETEMPLATE_TAG, this.templateName));
		lfrom.setId("l1");
		lfrom.setLabelFor("fromlist");

		// create some panels
		LayoutContainer mainRow = new LayoutContainer(new ColumnLayout());
		mainRow.setBorders(Boolean.FALSE);
		mainRow.setStyleAttribute("background", "none !important");

		// The label row has two half-width columns, so each label sits above its own list.
		LayoutContainer left = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));

		LayoutContainer right = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		right.setStyleAttribute("padding-left", "15px");

		left.add(lfrom);
		right.add(lto, new FormData("100%"));

		// add panels to main panel
		mainRow.add(left, new ColumnData(.50));
		mainRow.add(right, new ColumnData(.50));

		main.add(mainRow, new FormData("100%"));
		// The label row goes above the dual list, and createButton then appends the button panel
		// below both.
		main.add(pubLibDualList, new FormData("100%"));

		createButton();

		add(main);

		// Lays out the whole tree now that every child, including the button panel, is in place.
		layout(Boolean.TRUE);

	}

	/**
	 * Creates Save and Cancel and adds them in a standard button panel at the bottom of main, so
	 * main must already exist when this runs.
	 */
	private void createButton() {

		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				// Both ID lists are rebuilt on each click from the stores' current contents. The
				// service therefore receives the complete split, not only the items that were
				// moved, and an empty side gives an empty list.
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

				PriintPublication.publicationService.linkUnlinkPublicationForPageTemplate(Report.getSessionID(), templateID, listPublicationForUnlink, listPublicationForLink, new AsyncCallback<Boolean>() {
					@Override
					public void onFailure(Throwable caught) {
						// On failure the error goes to the shared handler and the dialog stays
						// open, so Save can be pressed again.
						PriintSuiteUtils.invocationErrorHandling(caught);
					}

					@Override
					public void onSuccess(Boolean result) {
						// The dialog is hidden, not destroyed, and only after the service reports
						// success.
						PublicationForPageTemplateDialog.this.setVisible(Boolean.FALSE);
					}
				});
			}
		});
		// Sets the dialog's own layout before the constructor adds main to it.
		setLayout(new FormLayout());

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Closes without contacting the service, so any moves made in the lists are
				// dropped.
				PublicationForPageTemplateDialog.this.setVisible(false);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));
	}

	/**
	 * Left empty so Dialog adds no buttons of its own; the panel built in createButton takes their
	 * place.
	 */
	@Override
	protected void createButtons() {
	}

}
