/*
 * A modal dialog that relinks the item held in m either to its own master document or to another
 * master document of the same publication. On construction it decides whether the item's own
 * master document is usable. A path of three characters or fewer counts as missing without asking
 * the server; a longer path is checked with checkExistMasterDocument. A missing own master
 * switches the dialog to the "another" choice. A list loader fills the master-document combo, and
 * an empty or failed load forces the "self" choice instead. Save calls relinkDocument with "0" or
 * the chosen master's id, refreshes the tree grid if one was given, then hides the dialog. The
 * listeners share state through selfBool, comboMasterDoc and the two static wait boxes.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.Radio;
import com.extjs.gxt.ui.client.widget.form.RadioGroup;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.grid.DocumentsGrid;
import com.velmedex.publication.client.widget.grid.DynamicParamGrid;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

/**
 * dialog to reconstruct a v-Document
 * 
 */
public class ReconstructionDocumentDialog extends Dialog
{
	/**
	 * Source of every label and message text used in the dialog.
	 */
	private static ReportConstants constants = Report.constants;

	private Button btnSave, btnCancel;

	private LayoutContainer main;

	private ComboBoxWithoutColon<DocumentModel> comboMasterDoc;
	private CheckBox showPageTemplateCB;

	/**
	 * Item being reconstructed. Its publication id drives the master-document load, its master
	 * file path and name drive the startup check, and its id and name go into relinkDocument and
	 * the success message.
	 */
	private PubTreeGridItemModel m;
	private ListStore<DocumentModel> masterDocStore1;
	/**
	 * Last value read from the checkbox; it picks which combo template is used when the combo is
	 * rebuilt.
	 */
	private boolean showPageTemplate = Boolean.FALSE;
	/**
	 * Holds the master-document label and combo; the checkbox listener empties and refills it.
	 */
	private LayoutContainer lc;
	/**
	 * Shared layout data for the combo row and the checkbox, anchored 20 pixels narrower than the
	 * container.
	 */
	private FormData formData = new FormData("-20");

	// from itself or another one
	private Boolean selfBool = Boolean.TRUE;

	/**
	 * Set only by the tree-grid constructor; when present it is refreshed after a successful
	 * relink.
	 */
	private PublicationTreeGrid treeGrid;
	private DocumentsGrid documentsGrid;
	private DynamicParamGrid dynamicGrid;

	/**
	 * Static, so one box is shared by all dialog instances; each branch of the startup
	 * master-document check closes it.
	 */
	private final static MessageBox boxInitialization = MessageBox.wait(constants
			.initialization(), constants.initializationPleaseWait(), constants
			.initialization()
			+ "...");
	
	/**
	 * Shown just before each relinkDocument call and closed in every outcome of that call.
	 */
	private final static MessageBox boxOperationInProgress = MessageBox.wait(constants
			.progress(), constants.OperationProgressingPleaseWait(), constants
			.recovery()
			+ "...");
	
	private static final String COLON = ":";

	/**
	 * additional constructor with a treegrid as parameter
	 * 
	 * @param model
	 */
	public ReconstructionDocumentDialog(PubTreeGridItemModel model,
			PublicationTreeGrid tree)
	{
		// The private constructor builds the whole UI before the grid is assigned. That is fine
		// because the grid is only read later, in the save callbacks.
		this(model);
		treeGrid = tree;
	}

	/**
	 * additional constructor with a document grid as parameter
	 * 
	 * @param model
	 */
	public ReconstructionDocumentDialog(PubTreeGridItemModel model,
			DocumentsGrid grid)
	{
		this(model);
		this.documentsGrid = grid;
	}

	/**
	 * additional constructor with a dynamic param grid as parameter
	 * 
	 * @param model
	 */
	public ReconstructionDocumentDialog(PubTreeGridItemModel model,
			DynamicParamGrid grid)
	{
		this(model);
		this.dynamicGrid = grid;
	}

	/**
	 * Create dialog
	 * 
	 * @param model
	 */
	private ReconstructionDocumentDialog(PubTreeGridItemModel model)
	{
		// Closes the shared static progress box in case an earlier dialog left it open.
		boxOperationInProgress.close();
		this.m = model;
		this.setBodyBorder(false);
		this.setModal(true);
		// m must be assigned before this call, since createDialog reads its master path and
		// publication id.
		createDialog();
	}

	/**
	 * create the dialog
	 */
	private void createDialog()
	{
		this.main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), true, "padding", "10px", true, true, true,
				true);
		// Fixed size with resizing off; the rows below are sized to fit 450 by 230.
		this.setSize(450, 230);
		this.setResizable(false);

		// RadioGroup
		RadioGroup radioOption = new RadioGroup();
		radioOption.setFieldLabel(constants.recoverDoc());
		radioOption.setName("radioOption");
		radioOption.setOrientation(Style.Orientation.VERTICAL);

		// Selected by default. A click only sets selfBool to TRUE; it does not change whether the
		// combo or checkbox is enabled.
		final Radio fromSelfRadio = new Radio();
		fromSelfRadio.setBoxLabel(constants.fromSelfMasterdocument());
		fromSelfRadio.setName("selfRadio");
		fromSelfRadio.setValue(Boolean.TRUE);
		fromSelfRadio.addListener(Events.OnClick, new Listener<BaseEvent>()
		{
			public void handleEvent(BaseEvent be)
			{
				selfBool = Boolean.TRUE;
			}
		});
		// A click switches to relinking from another master. It enables the combo and checkbox,
		// which start disabled; the null checks guard fields that are assigned further down.
		final Radio otherRadio = new Radio();
		otherRadio.setBoxLabel(constants.another());
		otherRadio.setName("otherRadio");
		otherRadio.setValue(Boolean.FALSE);
		otherRadio.addListener(Events.OnClick, new Listener<BaseEvent>()
		{
			public void handleEvent(BaseEvent be)
			{
				selfBool = Boolean.FALSE;
				if (null != comboMasterDoc)
				{
					comboMasterDoc.setEnabled(Boolean.TRUE);
				}
				if (null != showPageTemplateCB)
				{
					showPageTemplateCB.setEnabled(Boolean.TRUE);
				}
			}
		});
		radioOption.add(fromSelfRadio);
		radioOption.add(otherRadio);
		main.add(radioOption, new FormData("95%"));

		// Fetches the master documents for m's publication in the session's language; getAsyncList
		// adapts the list callback for the call.
		RpcProxy<List<DocumentModel>> masterDocProxy = new RpcProxy<List<DocumentModel>>()
		{
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<DocumentModel>> callback)
			{
				PriintPublication.publicationService
						.getMasterDocumentByPublicationID(PriintPublication
								.getSessionID(), m.getPublicationId(), false, false,
								false,PriintSuite.getLang(),
								PriintSuiteUtils.getAsyncList(callback));

			}
		};
		final ListLoader<ListLoadResult<DocumentModel>> masterDocLoader = new BaseListLoader<ListLoadResult<DocumentModel>>(
				masterDocProxy);
		// The store is bound to the loader, so every combo built later shares the same loaded
		// records.
		masterDocStore1 = new ListStore<DocumentModel>(masterDocLoader);
		// When a load ends with no records, the "another" path is shut off. The handler shows a
		// notice, disables the current combo, checkbox and other radio, and forces the self
		// option.
		masterDocLoader.addListener(Loader.Load, new Listener<BaseEvent>()
		{
			public void handleEvent(BaseEvent be)
			{
				if (null == masterDocStore1 || 0 == masterDocStore1.getCount())
				{
					PriintSuiteUtils.showInfoMessage("", constants
							.publication()
							+ " " + constants.hasnomasterDocs());
					comboMasterDoc.setEmptyText(constants.publication() + " "
							+ constants.hasnomasterDocs());
					comboMasterDoc.setEnabled(Boolean.FALSE);
					showPageTemplateCB.setEnabled(Boolean.FALSE);
					otherRadio.setEnabled(Boolean.FALSE);
					selfBool = Boolean.TRUE;
					fromSelfRadio.setValue(Boolean.TRUE);
				}
			}
		});
		// A failed load with nothing in the store is handled exactly like an empty result, so the
		// user is never left choosing from an empty list.
		masterDocLoader.addListener(Loader.LoadException,
				new Listener<BaseEvent>()
				{
					public void handleEvent(BaseEvent be)
					{
						if (null == masterDocStore1
								|| 0 == masterDocStore1.getCount())
						{
							PriintSuiteUtils.showInfoMessage("", constants
									.publication()
									+ " " + constants.hasnomasterDocs());
							comboMasterDoc.setEmptyText(constants.publication()
									+ " " + constants.hasnomasterDocs());
							comboMasterDoc.setEnabled(Boolean.FALSE);
							showPageTemplateCB.setEnabled(Boolean.FALSE);
							otherRadio.setEnabled(Boolean.FALSE);
							selfBool = Boolean.TRUE;
							fromSelfRadio.setValue(Boolean.TRUE);
						}
					}
				});

		// Initial combo with the label-only template; it stays disabled until "another" is chosen
		// or the own master is found missing.
		comboMasterDoc = new ComboBoxWithoutColon<DocumentModel>();
		comboMasterDoc.setFieldLabel(constants.documentMasterName());
		comboMasterDoc.setEmptyText(constants.select());
		comboMasterDoc.setDisplayField("label");
		comboMasterDoc.setTemplate(getImgTemplate2(PriintPublication
				.getSessionID(), Report.getModuleUrl()));
		comboMasterDoc.setStore(masterDocStore1);
		comboMasterDoc.setWidth(395);
		comboMasterDoc.setEnabled(Boolean.FALSE);
		// Save is enabled once a master document is picked. btnSave is created later in
		// createButton, but this listener can only fire after that.
		comboMasterDoc
				.addSelectionChangedListener(new SelectionChangedListener<DocumentModel>()
				{
					@Override
					public void selectionChanged(
							SelectionChangedEvent<DocumentModel> se)
					{
						btnSave.setEnabled(Boolean.TRUE);
						btnSave.setVisible(Boolean.TRUE);
					}
				});

		showPageTemplateCB = new CheckBox();
		showPageTemplateCB.setValue(false);
		showPageTemplateCB.setBoxLabel(constants.showPageTemplate());
		showPageTemplateCB.setLabelSeparator("");
		showPageTemplateCB.setEnabled(Boolean.FALSE);
		// Rather than changing the template of the existing combo, this replaces comboMasterDoc
		// with a new combo that shares masterDocStore1. Loaded records are kept, and save reads
		// the new combo because it reads the field.
		showPageTemplateCB.addListener(Events.Change, new Listener<BaseEvent>()
		{
			@Override
			public void handleEvent(BaseEvent be)
			{
				// A null checkbox value counts as false.
				showPageTemplate = showPageTemplateCB.getValue() != null ? showPageTemplateCB
						.getValue()
						: Boolean.FALSE;
				// Removes the old label and combo; both are rebuilt and added back in the same
				// order below.
				lc.removeAll();
				comboMasterDoc = new ComboBoxWithoutColon<DocumentModel>();
				comboMasterDoc.setFieldLabel(constants.documentMasterName());
				comboMasterDoc.setEmptyText(constants.select());
				comboMasterDoc.setDisplayField("label");
				comboMasterDoc.setStore(masterDocStore1);
				comboMasterDoc.setWidth(395);
				// TriggerAction.ALL makes the trigger list every record rather than filtering by
				// typed text.
				comboMasterDoc.setTriggerAction(ComboBox.TriggerAction.ALL);
				// Checked uses the template that can show a page preview image; unchecked uses the
				// label-only one.
				if (showPageTemplate)
				{
				comboMasterDoc.setTemplate(getImgTemplate1(PriintPublication
						.getSessionID(), Report.getModuleUrl()));
				}
				else {
					comboMasterDoc.setTemplate(getImgTemplate2(PriintPublication
							.getSessionID(), Report.getModuleUrl()));
				}
				
				comboMasterDoc
						.addSelectionChangedListener(new SelectionChangedListener<DocumentModel>()
						{
							@Override
							public void selectionChanged(
									SelectionChangedEvent<DocumentModel> se)
							{
								btnSave.setEnabled(Boolean.TRUE);
								btnSave.setVisible(Boolean.TRUE);
							}
						});
				Label label = new Label();
				label.setHtml(constants.documentMaster() + COLON);
				label.setStyleAttribute("font-size", "13px");
				lc.add(label);
				lc.add(comboMasterDoc);
				// Forces a relayout so the replaced label and combo render in place.
				main.layout(Boolean.TRUE);
			}
		});

		// Fixed 400 by 20 box that keeps the label and combo on one row.
		lc = new LayoutContainer();
		lc.setBorders(false);
		lc.setSize(400, 20);
		Label label = new Label();
		label.setHtml(constants.documentMaster() + COLON);
		label.setStyleAttribute("font-size", "13px");
		lc.add(label);
		lc.add(comboMasterDoc);
		main.add(lc, formData);
		main.add(showPageTemplateCB, formData);
		// Must run after main exists, because the button panel is added to main; adding it here
		// puts the buttons below the checkbox.
		createButton();
		this.add(main);

		// A master path of three characters or fewer is taken as "no own master document", with no
		// server call. For example, a one-character path such as "/" has length 1, which is at
		// most 3, so "another" is forced at once.
		if (3 >= m.getMasterDocumentFilePath().length())
		{
			fromSelfRadio.setBoxLabel(constants.fromSelfMasterdocument() + " ("
					+ constants.no() + " " + constants.exist() + ")");
			otherRadio.setValue(Boolean.TRUE);
			fromSelfRadio.setEnabled(Boolean.FALSE);
			selfBool = Boolean.FALSE;
			if (null != comboMasterDoc)
			{
				comboMasterDoc.setEnabled(Boolean.TRUE);
			}
			if (null != showPageTemplateCB)
			{
				showPageTemplateCB.setEnabled(Boolean.TRUE);
			}
			// Nothing asynchronous runs in this branch, so the wait box is closed here.
			boxInitialization.close();
		}
		else
		{
			// For longer paths the server confirms whether the file exists; until it answers, the
			// dialog stays on the self option.
			PriintPublication.publicationService.checkExistMasterDocument(
					PriintPublication.getSessionID(), m
							.getMasterDocumentFilePath(), m
							.getMasterDocumentFileName(),
					new AsyncCallback<Boolean>()
					{
						@Override
						public void onFailure(Throwable caught)
						{
							// On failure the dialog keeps the self option and only reports the
							// error.
							boxInitialization.close();
							PriintSuiteUtils.invocationErrorHandling(caught);
						}

						@Override
						public void onSuccess(Boolean result)
						{
							boxInitialization.close();
							// A missing file gets the same treatment as the short-path branch: the
							// self radio is marked and disabled, and "another" is selected and
							// enabled.
							if (!result)
							{
								fromSelfRadio.setBoxLabel(constants
										.fromSelfMasterdocument()
										+ " ("
										+ constants.no()
										+ " "
										+ constants.exist() + ")");
								otherRadio.setValue(Boolean.TRUE);
								fromSelfRadio.setEnabled(Boolean.FALSE);
								selfBool = Boolean.FALSE;
								if (null != comboMasterDoc)
								{
									comboMasterDoc.setEnabled(Boolean.TRUE);
								}
								if (null != showPageTemplateCB)
								{
									showPageTemplateCB.setEnabled(Boolean.TRUE);
								}
							}
						}
					});

		}

	}

	/**
	 * For each record, the template calls this.showPageTemplate(main, type). When that returns
	 * false it renders the label alone. When it returns true it renders a 150px-high row with a
	 * PNG from the module's download URL, built from sessionID and serviceURL and filled with the
	 * record's id, fileConform, randomId and isDummy.
	 */
	private native String getImgTemplate1(String sessionID, String serviceURL)/*-{
		var tpl = '<tpl for="."> <tpl if="!this.showPageTemplate(main, type)">'
			+ '<div class="x-combo-list-item"><div>{label}</div></div>'
			+ '</tpl> <tpl if="this.showPageTemplate(main, type)">'
			+ '<div class="x-combo-list-item" style="height:155px">'
			+ '<table><tr><td width="150px">'
			+ '<img src="'
			+ serviceURL
			+ '/download?sessionID='
			+ sessionID
			+ '&location=pub&filePath=/tmp/&fileName={id}PT&fileConform={fileConform}&extension=.png&height=150&updateCache=true&dummy={randomId}&isDummy={isDummy}" />'
			+ '</td><td>{label}</td></tr></table>'
			+ '</div></tpl> </tpl>';
		return tpl;
	}-*/;

	/**
	 * Plain list template that renders only each record's label.
	 */
	private native String getImgTemplate2(String sessionID, String serviceURL)/*-{
		var tpl = '<tpl for=".">'
			+ '<div class="x-combo-list-item"><div>{label}</div></div>'
			+ '</tpl>';
		return tpl;
	}-*/;

	/**
	 * Left empty so Dialog adds none of its default buttons; the dialog's own buttons are built in
	 * createButton.
	 */
	@Override
	protected void createButtons()
	{
		// NOP
	}

	/**
	 * create Buttons
	 */
	private void createButton()
	{
		this.btnSave = new Button(constants.save());
		this.btnSave.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected(ButtonEvent ce)
			{
				// selfBool decides the source: FALSE relinks from the combo's selection, TRUE
				// relinks from the item's own master.
				if (!selfBool)
				{
					// No selection, or an empty one, only shows the "please select" notice and
					// sends no request.
					if (null != comboMasterDoc.getSelection()
							&& !comboMasterDoc.getSelection().isEmpty())
					{
						final DocumentModel model = comboMasterDoc
								.getSelection().get(0);
						if (null != model)
						{
							// Before relinking, the chosen master is checked on the server by
							// passing an empty path and the model's id as the file name. If it
							// does not exist, only a notice is shown.
							PriintPublication.publicationService
									.checkExistMasterDocument(PriintPublication
											.getSessionID(), "", model.getId(),
											new AsyncCallback<Boolean>()
											{
												@Override
												public void onFailure(
														Throwable caught)
												{
													PriintSuiteUtils
															.invocationErrorHandling(caught);
												}

												@Override
												public void onSuccess(
														Boolean result)
												{
													if (!result)
													{
														PriintSuiteUtils
																.showInfoMessage(
																		"",
																		constants
																				.documentNotExist());
													}
													else
													{
														boxOperationInProgress.show();
														// Relinks m to the chosen master by passing both
														// ids.
														PriintPublication.publicationService
																.relinkDocument(
																		PriintPublication
																				.getSessionID(),
																		m
																				.getId(),
																		model
																				.getId(),
																		new AsyncCallback<Boolean>()
																		{

																			@Override
																			public void onFailure(
																					Throwable caught)
																			{
																				boxOperationInProgress.close();
																				PriintSuiteUtils
																						.invocationErrorHandling(caught);
																			}

																			@Override
																			public void onSuccess(
																					Boolean result)
																			{
																				// On true, the given tree is refreshed and told to
																				// reload children. The progress box closes, and the
																				// message has "<documentName>" replaced by m's name
																				// before the dialog hides.
																				if (result)
																				{
																					if (null != treeGrid)
																					{
																						treeGrid
																								.refreshTreegridAfterReconstructionDoc(m);
																						treeGrid
																								.setReloadChilderFromDocumentDialog(Boolean.TRUE);
																					}
																					boxOperationInProgress.close();
																					PriintSuiteUtils
																							.showInfoMessage(
																									"",
																									constants.documentWasCreated().replace(
																											"<documentName>",
																											m
																													.getName()));
																					setVisible(Boolean.FALSE);
																				}
																				else
																				{
																					// A false result is reported with the generic error
																					// text, and the dialog stays open so the user can
																					// retry.
																					boxOperationInProgress.close();
																					PriintSuiteUtils
																							.showInfoMessage(
																									"",
																									constants
																											.error());
																				}
																			}
																		});
													}
												}
											});
						}
						else
						{
							PriintSuiteUtils.showInfoMessage("", constants
									.pleaseSelect());
						}
					}
					else
					{
						PriintSuiteUtils.showInfoMessage("", constants
								.pleaseSelect());
					}
				}
				else
				{
					// The self path skips a second existence check; the self radio can only stay
					// enabled when the startup check passed or never finished.
					boxOperationInProgress.show();
					// Passing "0" as the source id is how this path asks for relinking from the
					// item's own master.
					PriintPublication.publicationService.relinkDocument(
							PriintPublication.getSessionID(), m.getId(), "0",
							new AsyncCallback<Boolean>()
							{

								@Override
								public void onFailure(Throwable caught)
								{
									boxOperationInProgress.close();
									PriintSuiteUtils
											.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(Boolean result)
								{
									if (result)
									{
										if (null != treeGrid)
										{
											treeGrid
													.refreshTreegridAfterReconstructionDoc(m);
											treeGrid
													.setReloadChilderFromDocumentDialog(Boolean.TRUE);
										}
										boxOperationInProgress.close();
										PriintSuiteUtils.showInfoMessage("",
												constants
														.documentWasCreated()
														.replace(
																"<documentName>",
																m.getName()));
										// Hides the dialog rather than destroying it, the same as
										// the close button.
										setVisible(Boolean.FALSE);
									}
									else
									{
										boxOperationInProgress.close();
										PriintSuiteUtils.showInfoMessage("",
												constants.error());
									}
								}
							});
				}
			}
		});
		this.setLayout(new FormLayout());

		this.btnCancel = new Button(constants.close());
		this.btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected(ButtonEvent ce)
			{
				setVisible(Boolean.FALSE);
			}
		});

		// Standard button panel, added to main as its last row at 95% width.
		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(this.btnSave);
		btnPanel.addButton(this.btnCancel);
		main.add(btnPanel, new FormData("95%"));
		
	}
}
