/*
 * Builds a modal dialog in which the user splits libraries between two lists to set which ones are
 * linked to one publication, then saves that split to the server. The constructor fills the left
 * list by calling getLibrayForPublication with true and the right list by calling it with false,
 * each through its own proxy, loader and store. Selection listeners on both lists remember the
 * last non-empty selection and restore it once when a change empties a list. On save, every ID in
 * the left store is sent as unlink and every ID in the right store as link, together with the
 * checkbox flag. A true reply reloads the grid passed in and hides the dialog.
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
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.DualListField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.ListField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.LibraryModel;
import com.velmedex.publication.client.widget.grid.LibraryGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for linking and unlinking libraries of a publication
 */
public class LibraryForPublicationDialog extends Dialog {

	private ReportConstants constants = Report.constants;
	private Button btnSave;
	private Button btnCancel;
	private DualListField<LibraryModel> libDualList;
	private String publicationName;
	private String publicationID;
	private LayoutContainer main;
	private LibraryGrid libraryGrid;
	private CheckBox linkWithSubPublication;
	/**
	 * Last non-empty selection of the left list; null until the first selection, and set to an
	 * empty list right after it has been restored once.
	 */
	private List<LibraryModel> lastSelectionLeft = null;
	/**
	 * Same role as lastSelectionLeft, for the right list.
	 */
	private List<LibraryModel> lastSelectionRight = null;
	
	/**
	 * The contructor of the class
	 * @param publicationID - the pub ID
	 * @param publicationName - the pub Name
	 * @param libraryGrid - the library grid to refresh automatic
	 */
	public LibraryForPublicationDialog(LibraryGrid libraryGrid, String publicationID, String publicationName) {

		this.publicationID = publicationID;
		this.publicationName = publicationName;
		this.libraryGrid = libraryGrid;
		setTitle(this.publicationName);
		setHeaderVisible(true);
		setHeadingText(publicationName);
		setModal(true);
		setBodyBorder(false);
		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.TRUE,
				Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
		// The resize listener keeps the dual list 20 px narrower and 161 px shorter than the
		// dialog, so 520x611 gives 500x450, the same size set on the list below.
		setSize(520, 611);
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// Reads the libDualList field when a resize event fires; the field is assigned
				// only a few lines further down.
				libDualList.setSize((LibraryForPublicationDialog.this
						.getWidth() - 20), (LibraryForPublicationDialog.this
						.getHeight() - 161));
			}
		});
		libDualList = new DualListField<LibraryModel>();
		libDualList.setFieldLabel(constants.libraries());

		libDualList.setSize(500, 450);

		// get data from server and add to dualList
		final RpcProxy<List<LibraryModel>> allLibProxy = new RpcProxy<List<LibraryModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<LibraryModel>> callback) {
				// call service method
				PriintPublication.publicationService.getLibrayForPublication(
						Report.getSessionID(), publicationID, true,
						PriintSuiteUtils.<LibraryModel> getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<LibraryModel>> allLibLoader = new BaseListLoader<ListLoadResult<LibraryModel>>(
				allLibProxy);
		ListStore<LibraryModel> allLibStore = new ListStore<LibraryModel>(
				allLibLoader);
		// Loading starts here, and the RPC result reaches the store later through the loader.
		allLibLoader.load();
		allLibStore.setStoreSorter(new StoreSorter());

		final ListField<LibraryModel> from = libDualList.getFromList();
		from.setDisplayField("name");
		from.setStore(allLibStore);
		final ListField<LibraryModel> to = libDualList.getToList();
		to.setDisplayField("name");

		libDualList.getFromList().addSelectionChangedListener(
				new SelectionChangedListener<LibraryModel>() {

					@Override
					public void selectionChanged(
							SelectionChangedEvent<LibraryModel> se) {
						// A non-empty selection is stored. An empty one puts the stored selection
						// back without keeping other items, then clears the memory, so only one
						// restore happens per stored selection.
						if (se.getSelection().size() != 0)
							lastSelectionLeft = se.getSelection();
						else {
							libDualList.getFromList().getListView()
									.getSelectionModel()
									.select(lastSelectionLeft, false);
							lastSelectionLeft = new ArrayList<LibraryModel>();
						}
					}
				});
		libDualList.getToList().addSelectionChangedListener(
				new SelectionChangedListener<LibraryModel>() {

					@Override
					public void selectionChanged(
							SelectionChangedEvent<LibraryModel> se) {
						if (se.getSelection().size() != 0)
							lastSelectionRight = se.getSelection();
						else {
							libDualList.getToList().getListView()
									.getSelectionModel()
									.select(lastSelectionRight, false);
							lastSelectionRight = new ArrayList<LibraryModel>();
						}
					}
				});


		// Right list source, built the same way as the left one but with false as the third
		// service argument.
		RpcProxy<List<LibraryModel>> crossedProxy = new RpcProxy<List<LibraryModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<LibraryModel>> callback) {
				// call service method
				PriintPublication.publicationService.getLibrayForPublication(
						Report.getSessionID(), publicationID, false,
						PriintSuiteUtils.<LibraryModel> getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<LibraryModel>> crossedLoader = new BaseListLoader<ListLoadResult<LibraryModel>>(
				crossedProxy);
		ListStore<LibraryModel> crossedStore = new ListStore<LibraryModel>(
				crossedLoader);
		crossedLoader.load();
		crossedStore.setStoreSorter(new StoreSorter());
		to.setStore(crossedStore);

		main.add(libDualList, new FormData("95%"));

		// Checked by default; on save its value is sent as the link-with-sub-publication flag.
		linkWithSubPublication = new CheckBox();
		linkWithSubPublication.setBoxLabel(constants.linkWithSubPublication());
		linkWithSubPublication.setValue(true);
		linkWithSubPublication.setLabelSeparator("");
		main.add(linkWithSubPublication, new FormData("95%"));

		// createButton adds the button panel to main, so it runs after main exists and after the
		// list and checkbox are added, which keeps the buttons at the bottom.
		createButton();
		add(main);
	}

	/**
	 * Create our buttons : saveButton , cancelButton
	 */
	private void createButton() {

		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				// The full contents of both stores are sent, not only the items moved in this
				// session. For example, left IDs 4 and 9 with right ID 2 send unlink [4, 9] and
				// link [2].
				List<Integer> listForUnlink = new ArrayList<Integer>();
				List<Integer> listForLink = new ArrayList<Integer>();
				ListField<LibraryModel> unLink = libDualList.getFromList();
				ListField<LibraryModel> link = libDualList.getToList();
				ListStore<LibraryModel> unlinkStore = unLink.getStore();
				for (LibraryModel singleLib : unlinkStore.getModels()) {
					listForUnlink.add(singleLib.getID());
				}
				ListStore<LibraryModel> linkStore = link.getStore();
				for (LibraryModel singleLib : linkStore.getModels()) {
					listForLink.add(singleLib.getID());
				}

				PriintPublication.publicationService.linkUnlinkLibraryForPublication(
								Report.getSessionID(), publicationID,
								listForUnlink, listForLink,
								null != linkWithSubPublication.getValue() ? linkWithSubPublication
										.getValue() : false,
								new AsyncCallback<Boolean>() {

									@Override
									public void onFailure(Throwable caught) {
										PriintSuiteUtils
												.invocationErrorHandling(caught);
									}

									@Override
									public void onSuccess(Boolean result) {
										// Only a true reply reloads the grid and closes the
										// dialog; false leaves it open with no message.
										if (result) {
											libraryGrid.loaderLoad();
											hide();
										}
									}
								});

			}
		});
		// The dialog itself gets a form layout; main is added to it at the end of the constructor.
		setLayout(new FormLayout());
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Cancel only hides the dialog; nothing is sent to the server.
				setVisible(false);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));

	}

	/**
	 * Left empty so the base Dialog adds no default buttons; save and cancel sit in the panel
	 * built by createButton.
	 */
	@Override
	protected void createButtons() {
	}

}
