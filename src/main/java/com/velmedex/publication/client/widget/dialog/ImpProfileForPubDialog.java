/*
 * Shows a modal dialog with two lists in which the user assigns import profiles to one
 * publication. The constructor builds a DualListField. Its left list is filled through
 * getProfilesForPub with the flag false, and its right list through the same call with the flag
 * true. Both loads start during construction. Selection listeners on each list restore the
 * previous non-empty selection when a selection turns empty. Save sends the models of the right
 * list to insertUpdatePubXProfile; on success it sets the publication item's import flag from
 * whether that list holds any entries, reloads the panel's loader and hides the dialog.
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
import com.velmedex.publication.client.model.ProfileModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.panel.ImpProfileForPublicationPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * wird verwendet um Import-Profile einer Publikation zuzuordnen
 */
public class ImpProfileForPubDialog extends Dialog {

	/**
	 * Localized texts for the title, the list label and the button captions.
	 */
	private ReportConstants constants = Report.constants;

	private Button btnSave, btnCancel;
	/**
	 * Save reads the models of its right (to) list, and the resize listener keeps it sized to the
	 * dialog.
	 */
	private DualListField<ProfileModel> setDualList;
	// globale klassenvariable da werte noch benoetigt werden
	private String publicationID;
	private LayoutContainer main;
	/**
	 * Its loader is reloaded after a successful save.
	 */
	private ImpProfileForPublicationPanel grid;
	/**
	 * Updated on a successful save so that it records whether any profile is still assigned.
	 */
	private PubTreeGridItemModel pubModel;

	/**
	 * Last non-empty selection of the left list. It starts as null and is set to an empty list
	 * once it has been put back, so two empty selections in a row restore only once.
	 */
	private List<ProfileModel> lastSelectionLeft = null;
	/**
	 * Same role as lastSelectionLeft, for the right list.
	 */
	private List<ProfileModel> lastSelectionRight = null;

	/**
	 * Constructor
	 * 
	 * @param grid
	 *            panel reloaded after saving
	 * @param publicationID
	 *            ID of the publication
	 * @param pubModel
	 *            publication item whose import flag is updated
	 */
	public ImpProfileForPubDialog(ImpProfileForPublicationPanel grid, String publicationID,
			PubTreeGridItemModel pubModel) {
		this.pubModel = pubModel;
		// Read by both proxies when their loaders run, so it is set before they are created.
		this.publicationID = publicationID;
		this.grid = grid;

		/* Konfiguration des Dialoges */
		this.setTitle(this.constants.profile());
		this.setHeaderVisible(true);
		this.setHeadingText(this.constants.profile());
		this.setModal(true);
		this.setBodyBorder(false);

		this.main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE,
				"padding", "10px", Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

		this.setSize(520, 611);

		/**
		 * Resize the panels only when the whole Dialog is resized
		 */
		this.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				// Uses the same margins as the initial sizes: a 520 x 611 dialog gives a 500 x 450
				// list.
				ImpProfileForPubDialog.this.setDualList.setSize(ImpProfileForPubDialog.this.getWidth() - 20,
						ImpProfileForPubDialog.this.getHeight() - 161);
			}
		});

		// Erstellung des DualList Dialoges
		this.setDualList = new DualListField<ProfileModel>();

		this.setDualList.setFieldLabel(this.constants.profile());
		this.setDualList.setSize(500, 450);

		/* Proxy definieren */
		RpcProxy<List<ProfileModel>> allSetProxy = new RpcProxy<List<ProfileModel>>() {

			@Override
			protected void load(Object loadConfig, AsyncCallback<List<ProfileModel>> callback) {

				// Sends only the session ID, the publication ID and the flag false; no translation
				// map is involved here.
				PriintPublication.publicationService.getProfilesForPub(Report.getSessionID(),
						ImpProfileForPubDialog.this.publicationID, false,
						PriintSuiteUtils.<ProfileModel> getAsyncList(callback));
			}
		};

		/* Loader definieren */
		ListLoader<ListLoadResult<ProfileModel>> allSetLoader = new BaseListLoader<ListLoadResult<ProfileModel>>(
				allSetProxy);

		/* Store definieren ueber den Loader */
		ListStore<ProfileModel> allSetStore = new ListStore<ProfileModel>(allSetLoader);
		// Starts the asynchronous load; results reach the store through getAsyncList.
		allSetLoader.load();

		allSetStore.setStoreSorter(new StoreSorter<ProfileModel>());

		ListField<ProfileModel> from = this.setDualList.getFromList();
		// Profiles are shown by their label property, on both lists.
		from.setDisplayField("label");
		from.setStore(allSetStore);

		// Nun kommt wieder alles von vorne aber wir arbeiten auf einem anderen
		// ListField

		ListField<ProfileModel> to = this.setDualList.getToList();
		to.setDisplayField("label");

		this.setDualList.getFromList().addSelectionChangedListener(new SelectionChangedListener<ProfileModel>() {

			@Override
			public void selectionChanged(SelectionChangedEvent<ProfileModel> se) {
				// A non-empty selection is remembered. An empty one reselects the remembered
				// items, replacing any current selection, and then clears the memory.
				if (se.getSelection().size() != 0) {
					ImpProfileForPubDialog.this.lastSelectionLeft = se.getSelection();
				} else {
					ImpProfileForPubDialog.this.setDualList.getFromList().getListView().getSelectionModel()
							.select(ImpProfileForPubDialog.this.lastSelectionLeft, false);
					ImpProfileForPubDialog.this.lastSelectionLeft = new ArrayList<ProfileModel>();
				}

			}
		});

		this.setDualList.getToList().addSelectionChangedListener(new SelectionChangedListener<ProfileModel>() {

			@Override
			public void selectionChanged(SelectionChangedEvent<ProfileModel> se) {
				// Same restore rule for the right list, using lastSelectionRight.
				if (se.getSelection().size() != 0) {
					ImpProfileForPubDialog.this.lastSelectionRight = se.getSelection();
				} else {
					ImpProfileForPubDialog.this.setDualList.getToList().getListView().getSelectionModel()
							.select(ImpProfileForPubDialog.this.lastSelectionRight, false);
					ImpProfileForPubDialog.this.lastSelectionRight = new ArrayList<ProfileModel>();
				}

			}
		});

		/* Proxy definieren */
		RpcProxy<List<ProfileModel>> crossedProxy = new RpcProxy<List<ProfileModel>>() {

			@Override
			protected void load(Object loadConfig, AsyncCallback<List<ProfileModel>> callback) {

				// Identical to the left-list call except for the flag true.
				PriintPublication.publicationService.getProfilesForPub(Report.getSessionID(),
						ImpProfileForPubDialog.this.publicationID, true,
						PriintSuiteUtils.<ProfileModel> getAsyncList(callback));

			}
		};

		/* Loader definieren */
		ListLoader<ListLoadResult<ProfileModel>> crossedLoader = new BaseListLoader<ListLoadResult<ProfileModel>>(
				crossedProxy);

		/* Store definieren ueber den Loader */
		ListStore<ProfileModel> crossedStore = new ListStore<ProfileModel>(crossedLoader);
		crossedLoader.load();

		crossedStore.setStoreSorter(new StoreSorter<ProfileModel>());

		to.setStore(crossedStore);

		// Nun fuegen wir alles noch zusammen
		this.main.add(this.setDualList, new FormData("95%"));

		/* Jetzt brauchen wir nur noch die Buttons */
		this.createButton();

		this.add(this.main);

	}

	/**
	 * Left empty so the Dialog adds no buttons of its own; Save and Cancel are built by
	 * createButton inside main.
	 */
	@Override
	protected void createButtons() {
		// is not needed at this place
	}

	/**
	 * Builds Save and Cancel and appends them to main below the dual list. It is called once, at
	 * the end of the constructor's list setup.
	 */
	private void createButton() {
		/* Button Save definieren */
		this.btnSave = new Button(this.constants.save());
		this.btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				ListField<ProfileModel> link = ImpProfileForPubDialog.this.setDualList.getToList();

				ListStore<ProfileModel> linkStore = link.getStore();

				// Without a right-hand store, nothing is sent and the dialog just closes.
				if (linkStore != null) {

					// The right list's models are passed as they are, without extracting IDs or
					// skipping null entries.
					PriintPublication.publicationService.insertUpdatePubXProfile(Report.getSessionID(),
							ImpProfileForPubDialog.this.publicationID, linkStore.getModels(),
							new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(Boolean result) {
									// A false result leaves the dialog open and the flag
									// unchanged. A failure goes to the shared error handler.
									if (result) {

										// The count is read after the service has answered, from
										// the same store that was sent. For example, three
										// assigned profiles set the flag to true, and an emptied
										// list sets it to false.
										if (linkStore.getCount() > 0) {
											ImpProfileForPubDialog.this.pubModel.setHasImports(true);
										} else {
											ImpProfileForPubDialog.this.pubModel.setHasImports(false);
										}
										// Reloads the panel only after the flag has been set.
										ImpProfileForPubDialog.this.grid.getLoader().load();
										ImpProfileForPubDialog.this.hide();
									}
								}

							});
				} else {
					ImpProfileForPubDialog.this.hide();
				}
			}
		});

		/* Buttons fuer das Layout erstellen */
		this.setLayout(new FormLayout());
		this.btnCancel = new Button(this.constants.cancel());
		this.btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Hides the dialog without calling the service, so unsaved moves are not stored.
				ImpProfileForPubDialog.this.setVisible(false);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();

		/* Buttons den Form hinzufuegen */
		btnPanel.addButton(this.btnSave);
		btnPanel.addButton(this.btnCancel);

		// Placed after the dual list at the same 95% width.
		this.main.add(btnPanel, new FormData("95%"));
	}
}
