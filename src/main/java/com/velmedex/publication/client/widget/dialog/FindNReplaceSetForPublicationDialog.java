/*
 * Shows a modal dialog with two lists in which the user assigns find-and-replace sets to one
 * publication. The constructor builds a DualListField. Its left list is filled through
 * getCrossedFNRSet with the flag false, and its right list through the same call with the flag
 * true. Both loads start while the dialog is being built. Selection listeners on each list put
 * back the previous non-empty selection when a selection turns empty. Save sends the set IDs found
 * in the right list to insertUpdateCrossedFNRSet; once the service reports success, it reloads the
 * owning grid and hides the dialog.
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
import com.velmedex.publication.client.model.PucFrSetXPublicationModel;
import com.velmedex.publication.client.widget.grid.SearchNReplaceForPublicationGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * wird verwendet um Suchen&Ersetzen Sets einer Publikation zuzuordnen
 */
public class FindNReplaceSetForPublicationDialog extends Dialog {

	/**
	 * Localized texts for the title, the list label, the button captions and the two entries of
	 * the map sent with every load.
	 */
	private ReportConstants constants = Report.constants;

	private Button btnSave, btnCancel;
	/**
	 * Both of its list stores are set in the constructor. Save reads the models of its right (to)
	 * list, and the resize listener sizes it from the dialog's size.
	 */
	private DualListField<PucFrSetXPublicationModel> setDualList;
	// globale klassenvariable da werte noch benoetigt werden
	private String publicationID;
	/**
	 * Receives the dual list first and the button panel second, and is the only child added to the
	 * dialog.
	 */
	private LayoutContainer main;
	/**
	 * Reloaded through loaderLoad after a successful save.
	 */
	private SearchNReplaceForPublicationGrid grid;

	/**
	 * Last non-empty selection of the left list. It starts as null, and after it has been put back
	 * it becomes an empty list, so a second empty selection in a row restores nothing.
	 */
	private List<PucFrSetXPublicationModel> lastSelectionLeft = null;
	/**
	 * Same role as lastSelectionLeft, for the right list.
	 */
	private List<PucFrSetXPublicationModel> lastSelectionRight = null;

	/**
	 * Constructor
	 * 
	 * @param grid
	 *            grid reloaded after saving
	 * @param publicationID
	 *            ID of the publication
	 */
	public FindNReplaceSetForPublicationDialog(SearchNReplaceForPublicationGrid grid, String publicationID) {
		// Stored before the proxies are created, because their load methods read this field each
		// time a loader runs.
		this.publicationID = publicationID;
		this.grid = grid;

		/* Konfiguration des Dialoges */
		this.setTitle(constants.searchNreplaceSet());
		this.setHeaderVisible(true);
		this.setHeadingText(constants.searchNreplaceSet());
		this.setModal(true);
		this.setBodyBorder(false);

		this.main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE,
				"padding", "10px", Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

		// This initial size matches the resize rule below: 520 − 20 = 500 wide and 611 − 161 = 450
		// high, the same size the dual list gets at creation.
		this.setSize(520, 611);

		/**
		 * Resize the panels only when the whole Dialog is resized
		 */
		this.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				// Keeps a fixed margin of 20 across and 161 down between dialog and list, so the
				// list grows and shrinks with the dialog.
				FindNReplaceSetForPublicationDialog.this.setDualList.setSize(
						FindNReplaceSetForPublicationDialog.this.getWidth() - 20,
						FindNReplaceSetForPublicationDialog.this.getHeight() - 161);
			}
		});

		// Erstellung des DualList Dialoges
		this.setDualList = new DualListField<PucFrSetXPublicationModel>();

		this.setDualList.setFieldLabel(this.constants.searchNreplaceSet());
		this.setDualList.setSize(500, 450);

		/* Proxy definieren */
		RpcProxy<List<PucFrSetXPublicationModel>> allSetProxy = new RpcProxy<List<PucFrSetXPublicationModel>>() {

			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PucFrSetXPublicationModel>> callback) {
				// A new map is built per load. The texts under keys "0" and "1" go to the service
				// with the session ID, the publication ID, an empty string and the flag false,
				// which is the only thing that separates this left-list load from the right-list
				// load.
				HashMap<String, String> translationHash = new HashMap<String, String>();

				translationHash.put("0", FindNReplaceSetForPublicationDialog.this.constants.searchNreplace());
				translationHash.put("1", FindNReplaceSetForPublicationDialog.this.constants.shortening());

				PriintPublication.publicationService.getCrossedFNRSet(Report.getSessionID(),
						FindNReplaceSetForPublicationDialog.this.publicationID, "", false, translationHash,
						PriintSuiteUtils.<PucFrSetXPublicationModel> getAsyncList(callback));
			}
		};

		/* Loader definieren */
		ListLoader<ListLoadResult<PucFrSetXPublicationModel>> allSetLoader = new BaseListLoader<ListLoadResult<PucFrSetXPublicationModel>>(
				allSetProxy);

		/* Store definieren ueber den Loader */
		ListStore<PucFrSetXPublicationModel> allSetStore = new ListStore<PucFrSetXPublicationModel>(allSetLoader);
		// Loading starts here, before the store gets its sorter and before the list is shown. The
		// result arrives asynchronously through getAsyncList and fills the store.
		allSetLoader.load();

		allSetStore.setStoreSorter(new StoreSorter<PucFrSetXPublicationModel>());

		ListField<PucFrSetXPublicationModel> from = this.setDualList.getFromList();
		// Items are shown by their setname property, on both lists.
		from.setDisplayField("setname");
		from.setStore(allSetStore);

		// Nun kommt wieder alles von vorne aber wir arbeiten auf einem anderen
		// ListField

		ListField<PucFrSetXPublicationModel> to = this.setDualList.getToList();
		to.setDisplayField("setname");

		this.setDualList.getFromList().addSelectionChangedListener(
				new SelectionChangedListener<PucFrSetXPublicationModel>() {

					@Override
					public void selectionChanged(SelectionChangedEvent<PucFrSetXPublicationModel> se) {
						// A non-empty selection is remembered. An empty one makes the listener
						// select the remembered items again, replacing any current selection, and
						// then forget them.
						if (se.getSelection().size() != 0) {
							FindNReplaceSetForPublicationDialog.this.lastSelectionLeft = se.getSelection();
						} else {
							FindNReplaceSetForPublicationDialog.this.setDualList.getFromList().getListView()
									.getSelectionModel()
									.select(FindNReplaceSetForPublicationDialog.this.lastSelectionLeft, false);
							FindNReplaceSetForPublicationDialog.this.lastSelectionLeft = new ArrayList<PucFrSetXPublicationModel>();
						}

					}
				});

		this.setDualList.getToList().addSelectionChangedListener(
				new SelectionChangedListener<PucFrSetXPublicationModel>() {

					@Override
					public void selectionChanged(SelectionChangedEvent<PucFrSetXPublicationModel> se) {
						// Same restore rule as the left list, using lastSelectionRight.
						if (se.getSelection().size() != 0) {
							FindNReplaceSetForPublicationDialog.this.lastSelectionRight = se.getSelection();
						} else {
							FindNReplaceSetForPublicationDialog.this.setDualList.getToList().getListView()
									.getSelectionModel()
									.select(FindNReplaceSetForPublicationDialog.this.lastSelectionRight, false);
							FindNReplaceSetForPublicationDialog.this.lastSelectionRight = new ArrayList<PucFrSetXPublicationModel>();
						}

					}
				});

		/* Proxy definieren */
		RpcProxy<List<PucFrSetXPublicationModel>> crossedProxy = new RpcProxy<List<PucFrSetXPublicationModel>>() {

			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PucFrSetXPublicationModel>> callback) {
				HashMap<String, String> translationHash = new HashMap<String, String>();

				translationHash.put("0", FindNReplaceSetForPublicationDialog.this.constants.searchNreplace());
				translationHash.put("1", FindNReplaceSetForPublicationDialog.this.constants.shortening());

				// Identical to the left-list call except for the flag true.
				PriintPublication.publicationService.getCrossedFNRSet(Report.getSessionID(),
						FindNReplaceSetForPublicationDialog.this.publicationID, "", true, translationHash,
						PriintSuiteUtils.<PucFrSetXPublicationModel> getAsyncList(callback));

			}
		};

		/* Loader definieren */
		ListLoader<ListLoadResult<PucFrSetXPublicationModel>> crossedLoader = new BaseListLoader<ListLoadResult<PucFrSetXPublicationModel>>(
				crossedProxy);

		/* Store definieren ueber den Loader */
		ListStore<PucFrSetXPublicationModel> crossedStore = new ListStore<PucFrSetXPublicationModel>(crossedLoader);
		// Starts the asynchronous load of the right list while construction continues.
		crossedLoader.load();

		crossedStore.setStoreSorter(new StoreSorter<PucFrSetXPublicationModel>());

		to.setStore(crossedStore);

		// Nun fuegen wir alles noch zusammen
		this.main.add(this.setDualList, new FormData("95%"));

		/* Jetzt brauchen wir nur noch die Buttons */
		this.createButton();

		this.add(this.main);

	}

	/**
	 * Left empty so the Dialog builds no buttons of its own; Save and Cancel come from
	 * createButton and sit inside main.
	 */
	@Override
	protected void createButtons() {
		// is not needed at this place
	}

	/**
	 * Builds Save and Cancel, wires their handlers and appends them as a standard button panel to
	 * main. It is called once from the constructor, after the dual list has been added, so the
	 * buttons sit below the lists.
	 */
	private void createButton() {
		/* Button Save definieren */
		this.btnSave = new Button(this.constants.save());
		this.btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				ListField<PucFrSetXPublicationModel> link = FindNReplaceSetForPublicationDialog.this.setDualList
						.getToList();

				ListStore<PucFrSetXPublicationModel> linkStore = link.getStore();

				// If the right list is empty, an empty ID list is sent so that all links are removed.
				if (linkStore != null) {

					/* Collect find and replace set IDs */
					List<Integer> ids = new ArrayList<Integer>();

					// Only non-null models add an ID, in store order; a right list holding two
					// sets yields a list of their two find-and-replace set IDs.
					Iterator<PucFrSetXPublicationModel> iterator = linkStore.getModels().iterator();

					while (iterator.hasNext()) {
						PucFrSetXPublicationModel m = iterator.next();
						if (m != null) {
							ids.add(m.getFindAndReplaceSetID());
						}
					}

					// The ID list is sent together with the session ID, the publication ID and an
					// empty string.
					PriintPublication.publicationService.insertUpdateCrossedFNRSet(Report.getSessionID(), ids,
							FindNReplaceSetForPublicationDialog.this.publicationID, "", new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(Boolean result) {
									// Only a true result reloads the grid and closes the dialog.
									// False leaves the dialog open with no message, and a failure
									// goes to the shared error handler while the dialog stays
									// open.
									if (result) {
										FindNReplaceSetForPublicationDialog.this.grid.loaderLoad();
										FindNReplaceSetForPublicationDialog.this.hide();

									}
								}

							});
				} else {
					// Without a right-hand store, nothing is sent and the dialog just closes.
					FindNReplaceSetForPublicationDialog.this.hide();
				}
			}
		});

		/* Buttons fuer das Layout erstellen */
		this.setLayout(new FormLayout());
		this.btnCancel = new Button(this.constants.cancel());
		this.btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Hides the dialog without calling the service, so moves between the lists since
				// the last save are not stored.
				FindNReplaceSetForPublicationDialog.this.setVisible(false);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();

		/* Buttons den Form hinzufuegen */
		btnPanel.addButton(this.btnSave);
		btnPanel.addButton(this.btnCancel);

		// Added after the dual list, with the same 95% width, so the buttons line up under it.
		this.main.add(btnPanel, new FormData("95%"));
	}
}
