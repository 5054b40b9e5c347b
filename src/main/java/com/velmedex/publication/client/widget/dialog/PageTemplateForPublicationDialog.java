/*
 * A modal dialog for one publication that lets the user move page templates between an available
 * list on the left and a linked list on the right, then saves both lists in one call. Two
 * RPC-backed loaders fill the lists. The left one passes TRUE and the current searchText, the
 * right one FALSE and an empty search. After each left load, any template already on the right is
 * removed from the left. The search button reloads only the left list. Save sends every left id
 * for unlinking and every right id for linking, plus the checkbox value, then reloads the owning
 * grid on a true result.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.LoadEvent;
import com.extjs.gxt.ui.client.data.ListLoader;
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
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.RootPanel;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PageTemplateModel;
import com.velmedex.publication.client.widget.grid.PageTemplatesForPublicationGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class PageTemplateForPublicationDialog extends Dialog {
	/**
	 * Source of every localized label, tooltip and button text used below.
	 */
	private ReportConstants constants = Report.constants;
	/** Save button */
	private Button btnSave;
	/** Cancel button */
	private Button btnCancel;
	/** List that allow choose from witch page template */
	private DualListField<PageTemplateModel> templateDualList;
	/** Publication name */
	private String publicationName;
	/** Publication id */
	private String publicationID;
	/** Main Layout */
	private LayoutContainer main;
	/** Page template grid on wich this dialog operates */
	private PageTemplatesForPublicationGrid templateGrid;
	/** Link with subPublication checkBox */
	private CheckBox linkWithSubPublication;
	/** All library loader on gxt dual list special BaseProxy Loader */
	private final ListLoader<ListLoadResult<PageTemplateModel>> allLibLoader;
	/**
	 * Text typed here reaches the server only when the search button copies it into searchText.
	 */
	private TextField<String> searchField;
	private Button searchButton;
	/**
	 * Filter sent with each left-list request; starts empty, so the first load is unfiltered.
	 */
	private String searchText = "";
	/**
	 * Last non-empty selection of the left list, restored when a selection event reports nothing
	 * selected; null until the first real selection.
	 */
	private List<PageTemplateModel> lastSelectionLeft = null;
	private List<PageTemplateModel> lastSelectionRight = null;

	/**
	 * Cursor value written back to the page body when a save request completes.
	 */
	private static final String DEFAULT = "default";
	private static final String CURSOR = "cursor";

	/*
	 * Builds the template markup used to render each item of the dual list.
	 */
	private native String getTemplate(String moduleUrl, String sessionId)/*-{
		return [ '<table style="width:100%;"> <tr id="{id}">',
				'<td style="padding:3px;cursor:pointer;width:75%;color: black;"><b>{label}</b></td>',
				'</tr></table>', ].join("");
	}-*/;

	/**
	 * The grid is kept only to be reloaded after a successful save; publicationID is captured by
	 * both proxies and by the save request.
	 */
	public PageTemplateForPublicationDialog(
			final PageTemplatesForPublicationGrid templateGrid,
			final String publicationID, final String publicationName) {
		this.publicationID = publicationID;
		this.publicationName = publicationName;
		this.templateGrid = templateGrid;
		setTitle(null);
		setHeaderVisible(Boolean.TRUE);
		setHeadingText(this.publicationName);
		setBodyBorder(Boolean.FALSE);

		setModal(Boolean.TRUE);

		// Main
		main = PriintSuiteUtils.getMainLayoutContainer(
				new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px",
				Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

		// Initial size; the resize listener below derives the dual list size from it.
		setSize(718, 611);
		addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				// Keeps the dual list 20 px narrower and 201 px shorter than the dialog, e.g.
				// 718x611 gives 698x410, the same height as set below.
				templateDualList.setSize(getWidth() - 20, getHeight() - 201);
			}
		});

		templateDualList = new DualListField<PageTemplateModel>();
		templateDualList.setFieldLabel(constants.pageTemplate());
		templateDualList.setSize(568, 410);

		// All page template list
		RpcProxy<List<PageTemplateModel>> allLibProxy = new RpcProxy<List<PageTemplateModel>>() {
			@Override
			protected void load(Object loadConfig,
					final AsyncCallback<List<PageTemplateModel>> callback) {
				// searchText is read when each request is made, so a reload always uses the value
				// from the last search press.
				PriintPublication.publicationService
						.getPageTemplatesForPublication(Report.getSessionID(),
								publicationID, Boolean.TRUE, searchText,
								Boolean.FALSE,
								PriintSuiteUtils.getAsyncList(callback));
			}
		};
		// Kept in a field so the search button can reload the left list later.
		allLibLoader = new BaseListLoader<ListLoadResult<PageTemplateModel>>(
				allLibProxy);
		ListStore<PageTemplateModel> allLibStore = new ListStore<PageTemplateModel>(
				allLibLoader);
		// Added after the store's own load listener, so templates already in the right list are
		// dropped from the freshly loaded left list.
		allLibLoader.addLoadListener(new LoadListener() {
			@Override
			public void loaderLoad(LoadEvent le) {
				ListStore<PageTemplateModel> fromStore = templateDualList.getFromList().getStore();
				for (PageTemplateModel linked : templateDualList.getToList().getStore().getModels()) {
					// Matching is by the id property, not object identity, because the two lists
					// come from separate requests and hold different model objects.
					fromStore.remove(fromStore.findModel("id", linked.getId()));
				}
			}
		});
		// The service call answers asynchronously, so the sorter set on the next line is already
		// in place when the result reaches the store.
		allLibLoader.load();
		allLibStore.setStoreSorter(new StoreSorter<PageTemplateModel>());
		ListField<PageTemplateModel> from = templateDualList.getFromList();
		from.setDisplayField("label");
		// Both lists render each item with the same row markup, showing its label in bold.
		from.setTemplate(getTemplate(Report.getModuleUrl(),
				Report.getSessionID()));
		from.setStore(allLibStore);

		templateDualList.getFromList().addSelectionChangedListener(
				new SelectionChangedListener<PageTemplateModel>() {
					@Override
					public void selectionChanged(
							SelectionChangedEvent<PageTemplateModel> se) {
						// A non-empty selection is remembered as it stands.
						if (se.getSelection().size() != 0) {
							lastSelectionLeft = se.getSelection();
						} else {
							// An empty selection is answered by reselecting the remembered items,
							// replacing any current selection, and the memory is then reset to an
							// empty list.
							templateDualList.getFromList().getListView()
									.getSelectionModel()
									.select(lastSelectionLeft, false);
							lastSelectionLeft = new ArrayList<PageTemplateModel>();
						}
					}
				});

		// Same selection memory as the left list, kept separately in lastSelectionRight.
		templateDualList.getToList().addSelectionChangedListener(
				new SelectionChangedListener<PageTemplateModel>() {
					@Override
					public void selectionChanged(
							SelectionChangedEvent<PageTemplateModel> se) {
						if (se.getSelection().size() != 0) {
							lastSelectionRight = se.getSelection();
						} else {
							templateDualList.getToList().getListView()
									.getSelectionModel()
									.select(lastSelectionRight, false);
							lastSelectionRight = new ArrayList<PageTemplateModel>();
						}
					}
				});

		// linked page template list
		ListField<PageTemplateModel> to = templateDualList.getToList();
		to.setDisplayField("label");
		to.setTemplate(getTemplate(Report.getModuleUrl(),
				Report.getSessionID()));

		RpcProxy<List<PageTemplateModel>> crossedProxy = new RpcProxy<List<PageTemplateModel>>() {
			@Override
			protected void load(Object loadConfig,
					final AsyncCallback<List<PageTemplateModel>> callback) {
				// FALSE with an empty search string, so the search field never filters the linked
				// list.
				PriintPublication.publicationService
						.getPageTemplatesForPublication(Report.getSessionID(),
								publicationID, Boolean.FALSE, "", Boolean.FALSE,
								PriintSuiteUtils.getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<PageTemplateModel>> crossedLoader = new BaseListLoader<ListLoadResult<PageTemplateModel>>(
				crossedProxy);
		ListStore<PageTemplateModel> crossedStore = new ListStore<PageTemplateModel>(
				crossedLoader);
		// This loader is local and runs only here, so the right list is fetched once per dialog.
		crossedLoader.load();
		crossedStore.setStoreSorter(new StoreSorter<PageTemplateModel>());
		to.setStore(crossedStore);

		// SearchInput
		searchField = new TextField<String>();
		searchField.setWidth(335);

		// search btn
		searchButton = new Button();
		searchButton.setToolTip(constants.search());
		searchButton.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
		searchButton.setHeight(25);
		searchButton.setEnabled(Boolean.TRUE);
		searchButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// A cleared field counts as an empty filter, so pressing search with no text
				// reloads the full list.
				searchText = searchField.getValue() != null ? searchField
						.getValue() : "";
				// Only the left list reloads; the load listener then removes templates that are
				// already on the right, including ones moved there since the last load.
				allLibLoader.load();
			}
		});

		// Search toolbar
		ToolBar toolbar = new ToolBar();
		toolbar.setWidth(355);
		// Two columns, one for the text field and one for the button.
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
		main.add(templateDualList, new FormData("95%"));

		linkWithSubPublication = new CheckBox();
		linkWithSubPublication.setBoxLabel(constants
				.linkWithSubPublication());
		// Linking with sub-publications starts checked.
		linkWithSubPublication.setValue(Boolean.TRUE);
		linkWithSubPublication.setLabelSeparator("");
		main.add(linkWithSubPublication, new FormData("95%"));

		// Buttons
		createButton();

		// Adding main layout
		add(main);

	}

	/**
	 * Add the button to the content panel of the dialog window.
	 */
	private void createButton() {
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(final ButtonEvent ce) {
				// Disabled to block a second save while the request is pending; the failure branch
				// and a false result enable it again.
				btnSave.disable();
				// Wait cursor for the whole page, reset to DEFAULT in both callbacks.
				DOM.setStyleAttribute(RootPanel.get().getElement(), CURSOR,
						"wait");
				List<String> listForUnlink = new ArrayList<String>();

				List<String> listForLink = new ArrayList<String>();

				ListField<PageTemplateModel> unLink = templateDualList
						.getFromList();
				ListField<PageTemplateModel> link = templateDualList
						.getToList();

				ListStore<PageTemplateModel> unlinkStore = unLink.getStore();
				// Every template still on the left is sent, not only the ones the user moved, so
				// the request carries the full contents of both lists.
				for (PageTemplateModel singleLib : unlinkStore.getModels()) {
					listForUnlink.add(singleLib.getId());

				}

				ListStore<PageTemplateModel> linkStore = link.getStore();
				for (PageTemplateModel singleLib : linkStore.getModels()) {
					listForLink.add(singleLib.getId());

				}

				// A null checkbox value is sent as FALSE.
				PriintPublication.publicationService
						.linkUnlinkPageTemplateForPublication(
								Report.getSessionID(), publicationID,
								listForUnlink, listForLink,
								linkWithSubPublication.getValue() != null ? linkWithSubPublication
										.getValue() : Boolean.FALSE,
								new AsyncCallback<Boolean>() {

									@Override
									public void onFailure(Throwable caught) {
										DOM.setStyleAttribute(RootPanel.get()
												.getElement(), CURSOR, DEFAULT);
										btnSave.enable();
										PriintSuiteUtils
												.invocationErrorHandling(caught);
									}

									@Override
									public void onSuccess(Boolean result) {
										DOM.setStyleAttribute(RootPanel.get()
												.getElement(), CURSOR, DEFAULT);
										// On false the dialog stays open with Save enabled, and no
										// message is shown here.
										if (result) {
											templateGrid.loaderload();
											hide();
										} else {
											btnSave.enable();
										}
									}

								});

			}

		});
		// Sets the dialog's own layout; the buttons themselves go into main below.
		setLayout(new FormLayout());

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Hides without sending anything to the server.
				setVisible(Boolean.FALSE);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		// The buttons are placed in a panel inside the form because the dialog's default button
		// bar is left empty.
		main.add(btnPanel, new FormData("95%"));
	}

	/**
	 * No default dialog buttons; they are added by createButton().
	 */
	@Override
	protected void createButtons() {
	}

}
