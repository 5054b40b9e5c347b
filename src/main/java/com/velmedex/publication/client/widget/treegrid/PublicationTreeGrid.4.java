package com.velmedex.publication.client.widget.treegrid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.util.IconHelper;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.menu.SeparatorMenuItem;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.mvc.AppView;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.DynamicDialog;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.ContextMenuItemModel;
import com.velmedex.publication.client.model.PanelStatementModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.RangeModel;
import com.velmedex.publication.client.widget.dialog.AddSpreadDialog;
import com.velmedex.publication.client.widget.dialog.AddTodoDialog;
import com.velmedex.publication.client.widget.dialog.CloningDialog;
import com.velmedex.publication.client.widget.dialog.CreateDocumentDialog;
import com.velmedex.publication.client.widget.dialog.DocumentDownloadDialog;
import com.velmedex.publication.client.widget.dialog.DocumentMoveCopyDialog;
import com.velmedex.publication.client.widget.dialog.DownloadDialog;
import com.velmedex.publication.client.widget.dialog.MassiveChangeParamDialog;
import com.velmedex.publication.client.widget.dialog.NewChangeTodoDialog;
import com.velmedex.publication.client.widget.dialog.PublicationDialog;
import com.velmedex.publication.client.widget.dialog.PublicationMoveCopyDialog;
import com.velmedex.publication.client.widget.dialog.ReconstructionDocumentDialog;
import com.velmedex.publication.client.widget.dialog.RunProfileForPublicationDialog;
import com.velmedex.publication.client.widget.dialog.SendLinkDialog;
import com.velmedex.publication.client.widget.dialog.ShowIDDialog;
import com.velmedex.publication.client.widget.dialog.SortDialog;
import com.velmedex.publication.client.widget.dialog.StartPageDialog;
import com.velmedex.publication.client.widget.dialog.UploadDocumentDialog;
import com.velmedex.publication.client.widget.panel.DocumentDetailPanel;
import com.velmedex.publication.client.widget.panel.PublicationDetailPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.TaskModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.utils.RepUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Viewport around the publication tree grid. It owns one context menu whose contents are rebuilt
 * from user rights and the selection on every right-click.
 */
public class PublicationTreeGrid extends Viewport {
	ReportConstants constants = Report.constants;

	TreeGridCustom<PubTreeGridItemModel> treegrid;
	private TreeLoader<PubTreeGridItemModel> loader;
	private Menu contextMenuPublication;
	private PublicationDetailPanel publicationDetailPanel;
	/**
	 * Extension menu items grouped by node type and by whether they also apply to
	 * multi-selections. A single MenuItem may appear in several of these lists.
	 */
	private List<MenuItem> pubSingleMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> pubMultiMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> docSingleMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> docmultiMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> spreadSingleMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> spreadMultiMenuItems = new ArrayList<MenuItem>();
	private String isIndesignMode = "online";
	private String planningStatements;
	private String planningStatement;
	private ComboBoxWithoutColon<PanelStatementModel> comboPanelStatement = new ComboBoxWithoutColon<PanelStatementModel>();
	private DocumentDetailPanel documentDetailPanel = null;
	private TextFieldWithoutColon<String> search1 = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> search2 = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> search3 = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> search4 = new TextFieldWithoutColon<String>();
	private String statusFilter = "";
	private String dbName = "";
	/**
	 * Filled by the sort action's first callback and read by its later callbacks.
	 */
	private List<PubTreeGridItemModel> _selectedItemChildren;
	private Integer quantumOfChildrenInGrid = 0;
	private Integer _quantumOfSubtreeContent = 0;
	private boolean isFindStatement = false;

	/**
	 * Static, so it is created once when the class loads and shared by every instance and every
	 * synchronize. Each callback branch of the synchronize call closes it; a new branch that
	 * forgets to close it leaves the wait box on screen.
	 */
	private static final MessageBox boxSynchonizeOperationInProgress = MessageBox
			.wait(Report.constants.progress(),
					Report.constants.synchronizingDocument(),
					Report.constants.operating());

	/**
	 * Builds every context menu item once. The menu starts with only insertPublication and
	 * insertSpread; the ContextMenu listener at the end decides what actually shows on each
	 * right-click.
	 */
	private void createContexMenu() {

		// Extension entries come from the context extension list. Each one becomes a single
		// MenuItem, which is filed into every range list it names. Range values are matched
		// case-insensitively, and values other than "publication", "document" and "spread" are
		// ignored. Each range value must be non-null, because equalsIgnoreCase is called on it.
		if (null != Report.getPublicationTreeContextExt() && !Report.getPublicationTreeContextExt().isEmpty()) {
			final PublicationTreeGrid pG = this;
			for (final ContextMenuItemModel ctxMenuItem : Report.getPublicationTreeContextExt()) {

				if (null != ctxMenuItem) {
					MenuItem menuItem = new MenuItem();
					menuItem.setText(ctxMenuItem.getTranslation());
					if(null != ctxMenuItem.getIcon() && !ctxMenuItem.getIcon().isEmpty()){
						menuItem.setIcon(IconHelper.create(ctxMenuItem.getIcon(), 16, 16));
					}
					menuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
						@Override
						public void componentSelected(final MenuEvent ce) {
							final List<PubTreeGridItemModel> selectedItems = treegrid.getSelectionModel().getSelectedItems();
							if (null != selectedItems) {
								// The dialog initializes asynchronously. It is polled every 500 ms
								// and only then shown or run.
								final DynamicDialog dialog = new DynamicDialog(selectedItems, pG, ctxMenuItem.getPluginName(), ctxMenuItem.getTranslation());

								// polls until the dialog has finished its initialization
								Timer t = new Timer() {	
									public void run() {
										if(null != dialog && dialog.isInitialized()) {
											cancel();

											// When the plugin declares no GUI parameters, its
											// action runs at once and no dialog appears.
											if(dialog.hasGUIParametes()) {
												dialog.show();
											} else {
												dialog.execAction();
											}
										} else {
											// Keeps rescheduling itself every 500 ms, with no
											// upper bound, until isInitialized() returns true.
											schedule(500);
										}
									}
								};
								t.schedule(500);
							}
						}
					});
					for (final RangeModel rangeModel : ctxMenuItem.getRanges()) {

						if(rangeModel.getValue().equalsIgnoreCase("publication")) {
							pubSingleMenuItems.add(menuItem);
							// A range flagged multi lands in both lists, so the item appears for
							// single and for multiple selections of that type.
							if(rangeModel.isMulti()) {
								pubMultiMenuItems.add(menuItem);
							}
						}


						if(rangeModel.getValue().equalsIgnoreCase("document")) {
							docSingleMenuItems.add(menuItem);
							if(rangeModel.isMulti()) {
								docmultiMenuItems.add(menuItem);
							}
						}


						if(rangeModel.getValue().equalsIgnoreCase("spread")) {
							spreadSingleMenuItems.add(menuItem);
							if(rangeModel.isMulti()) {
								spreadMultiMenuItems.add(menuItem);
							}
						}
					}
				}
			}
		}

		// Created after the extension lists are filled, so the listener below can add their items.
		contextMenuPublication = new Menu();

		MenuItem massiveParamChangeForDocument = new MenuItem();
		massiveParamChangeForDocument.setText(constants.paramForDocChange());
		massiveParamChangeForDocument.setIcon(PriintSuiteUtils.getToolbarIcon("importset_small.png"));
		massiveParamChangeForDocument.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedList = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selectedList) {
					// The dialog is stored in AppView so code outside this class can reach it. The
					// last argument is true for the document variant and false for the publication
					// variant.
					AppView.setMassiveDialog(new MassiveChangeParamDialog(	selectedList,
							getWrapper(), PriintSuite.getLang(),
							true));
					AppView.getMassiveDialog().show();
				}
			}
		});

		MenuItem massiveParamChangeForPublication = new MenuItem();
		massiveParamChangeForPublication.setText(constants.paramForPubChange());
		massiveParamChangeForPublication.setIcon(PriintSuiteUtils.getToolbarIcon("importset_small.png"));
		massiveParamChangeForPublication.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedList = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selectedList) {
					AppView.setMassiveDialog(new MassiveChangeParamDialog(	selectedList,
							getWrapper(), PriintSuite.getLang(),
							false));
					AppView.getMassiveDialog().show();
				}
			}
		});

		MenuItem planning = new MenuItem();
		planning.setText(constants.planning());
		planning.setIcon(PriintSuiteUtils.getToolbarIcon("importset_small.png"));
		planning.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				openPlanningNBriefing("");
			}
		});

		MenuItem downloadFile = new MenuItem();
		downloadFile.setText(constants.downloadFile());
		downloadFile.setIcon(PriintSuiteUtils.getToolbarIcon("download_small_on.png"));
		downloadFile.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel()
						.getSelectedItem();
				if (selectedItem != null) {
					final DocumentDownloadDialog dialog = new DocumentDownloadDialog(	PublicationTreeGrid.this,
							selectedItem);
					dialog.show();
				}

			}
		});

		MenuItem uploadFile = new MenuItem();
		uploadFile.setText(constants.uploadDocumentCtxMn());
		uploadFile
		.setIcon(PriintSuiteUtils.getToolbarIcon("upload_small.png"));
		uploadFile.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel()
						.getSelectedItem();
				if (null != selectedItem) {

					final UploadDocumentDialog dialog = new UploadDocumentDialog(
							selectedItem, PublicationTreeGrid.this);
					dialog.show();
				}

			}
		});

		MenuItem reloadNode = new MenuItem();
		reloadNode.setText(constants.reload());
		reloadNode.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel()
						.getSelectedItem();
				if (null != selectedItem) {
					final PubTreeGridItemModel pubTreeGridItemModel = getSelectedItem();
					loader.loadChildren(pubTreeGridItemModel);
					treegrid.getTreeView().layout();
					treegrid.getView().layout();
				}
			}
		});

		MenuItem insertPublication = new MenuItem();

		insertPublication.setText(constants.new_() + " " + constants.publication());
		insertPublication
		.setIcon(PriintSuiteUtils.getToolbarIcon("link.png"));
		insertPublication
				.addSelectionListener(new SelectionListener<MenuEvent>() {

					@Override
					public void componentSelected(final MenuEvent componentEvent) {
						final PubTreeGridItemModel selectedItem = (PubTreeGridItemModel) treegrid
								.getSelectionModel().getSelectedItem();
						if (null != selectedItem) {
							final PublicationDialog pubDlg = new PublicationDialog(
									"-1", "", selectedItem,
									PublicationTreeGrid.this);
							pubDlg.setVisible(true);
						}
					}
				});
		contextMenuPublication.add(insertPublication);

		MenuItem insertDocument = new MenuItem();
		insertDocument.setText(constants.createDocumentCtxMn());
		insertDocument
		.setIcon(PriintSuiteUtils.getToolbarIcon("newdocument_small.png"));
		insertDocument.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel()
						.getSelectedItem();
				if (null != selectedItem) {
					final CreateDocumentDialog dialog = new CreateDocumentDialog(
							selectedItem, PublicationTreeGrid.this);
					dialog.show();
				}

			}
		});

		MenuItem insertSpread = new MenuItem();
		insertSpread.setText(constants.addSpread());
		insertSpread
		.setIcon(PriintSuiteUtils.getToolbarIcon("newSpread_small.png"));
		insertSpread.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel()
						.getSelectedItem();
				// Spreads can only be added below a document or a spread. A failed precheck call
				// is treated the same as a negative answer and shows the same message.
				if (null != selectedItem
						&& ("document".equals(selectedItem.getNodeType()) || "spread"
								.equals(selectedItem.getNodeType()))) {

					PriintPublication.publicationService.preCheckTreeElement(PriintPublication
							.getSessionID(), selectedItem.getId(), Boolean
							.valueOf(true), new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(final Throwable arg0) {
									PriintSuiteUtils
									.showInfoMessage(
											"",
											constants
											.cannotInsertSpreadMessage());
								}

								@Override
								public void onSuccess(final Boolean arg0) {
									if (arg0) {
										final AddSpreadDialog dialog = new AddSpreadDialog(
												PublicationTreeGrid.this,
												selectedItem);
										dialog.show();
									} else {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.cannotInsertSpreadMessage());
									}
								}
							});

				}
			}
		});
		contextMenuPublication.add(insertSpread);

		final MenuItem closeDocument = new MenuItem();
		closeDocument.setText(constants.documentClose());
		closeDocument
		.setIcon(PriintSuiteUtils.getToolbarIcon("doc_close_small_on.png"));
		closeDocument.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel()
						.getSelectedItem();
				if (null != selectedItem) {
					// Two paths lead to closing a document. A user holding read right 1 on
					// DOCUMENT_CLOSE needs only preCheckDocumentCloseOpenOn to pass. Everyone else
					// must also pass preCheckDocumentCloseOpenBy, whose false result stops the
					// close with the "open by other user" message. In both paths a false first
					// check shows the same "open in desktop" message.
					if ((null != PriintSuite.getSubMenuRights()
							.get("DOCUMENT_CLOSE"))
							&& (1 == PriintSuite.getSubMenuRights()
									.get("DOCUMENT_CLOSE").getRead()
									.intValue())) {

						PriintPublication.publicationService
						.preCheckDocumentCloseOpenOn(
								PriintPublication.getSessionID(),
								selectedItem.getId(),
								new AsyncCallback<Boolean>() {

									@Override
									public void onFailure(
											final Throwable arg0) {
										// Every failed step uses the same error text, with
										// <documentName> replaced by the node's visible label.
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.errorClosingDocumentMessage()
												.replace(
														"<documentName>",
														selectedItem
														.getVisibleLabel()));
									}

									@Override
									public void onSuccess(final Boolean arg0) {
										if (arg0) {

											PriintPublication.publicationService
											.documentClose(
													PriintPublication
													.getSessionID(),
													selectedItem,
													new AsyncCallback<Boolean>() {

														@Override
														public void onFailure(
																final Throwable caught) {
															PriintSuiteUtils
															.showInfoMessage(
																	"",
																	constants
																	.errorClosingDocumentMessage()
																	.replace(
																			"<documentName>",
																			selectedItem
																			.getVisibleLabel()));
														}

														@Override
														public void onSuccess(
																final Boolean result) {
															PriintSuiteUtils
															.showInfoMessage(
																	"",
																	constants
																	.succesClosingDocument()
																	.replace(
																			"<documentName>",
																			selectedItem
																			.getVisibleLabel()));
														}
													});
										} else {
											PriintSuiteUtils
											.showInfoMessage(
													"",
													constants
													.documentIsOpenByindesignDesktop());
										}
									}
								});
					} else {
						PriintPublication.publicationService
						.preCheckDocumentCloseOpenOn(
								PriintPublication.getSessionID(),
								selectedItem.getId(),
								new AsyncCallback<Boolean>() {

									@Override
									public void onFailure(
											final Throwable arg0) {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.errorClosingDocumentMessage()
												.replace(
														"<documentName>",
														selectedItem
														.getVisibleLabel()));
									}

									@Override
									public void onSuccess(final Boolean arg0) {
										if (arg0) {

											PriintPublication.publicationService
											.preCheckDocumentCloseOpenBy(
													PriintPublication
													.getSessionID(),
													selectedItem
													.getId(),
													new AsyncCallback<Boolean>() {

														@Override
														public void onFailure(
																final Throwable arg0) {
															PriintSuiteUtils
															.showInfoMessage(
																	"",
																	constants
																	.errorClosingDocumentMessage()
																	.replace(
																			"<documentName>",
																			selectedItem
																			.getVisibleLabel()));
														}

														@Override
														public void onSuccess(
																final Boolean arg0) {
															if (arg0) {

																PriintPublication.publicationService
																.documentClose(
																		PriintPublication
																		.getSessionID(),
																		selectedItem,
																		new AsyncCallback<Boolean>() {

																			@Override
																			public void onFailure(
																					final Throwable caught) {
																				PriintSuiteUtils
																				.showInfoMessage(
																						"",
																						constants
																						.errorClosingDocumentMessage()
																						.replace(
																								"<documentName>",
																								selectedItem
																								.getVisibleLabel()));
																			}

																			@Override
																			public void onSuccess(
																					final Boolean result) {
																				PriintSuiteUtils
																				.showInfoMessage(
																						"",
																						constants
																						.succesClosingDocument()
																						.replace(
																								"<documentName>",
																								selectedItem
																								.getVisibleLabel()));
																			}
																		});
															} else {
																PriintSuiteUtils
																.showInfoMessage(
																		"",
																		constants
																		.documentIsOpenByOtherUSer());
															}
														}
													});
										} else {
											PriintSuiteUtils
											.showInfoMessage(
													"",
													constants
													.documentIsOpenByindesignDesktop());

										}
									}
								});
					}

				}

			}
		});

		MenuItem remove = new MenuItem();
		remove.setText(constants.delete());
		remove
		.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));

		remove.setToolTip(constants.delete());
		remove.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedList = treegrid.getSelectionModel().getSelectedItems();
				if (null != selectedList && !selectedList.isEmpty()) {
					PriintPublication.publicationService.preCheckTreeElements(
							PriintPublication.getSessionID(), selectedList,
							false, new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(final Throwable arg0) {
									PriintSuiteUtils.invocationErrorHandling(arg0);
								}

								@Override
								public void onSuccess(final Boolean arg0) {
									if (arg0) {
										showQuestionAndDelete(selectedList);
									} else {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.cannotDeleteDocMessage());
									}
								}

								private void showQuestionAndDelete(final List<PubTreeGridItemModel> selectedList) {
									Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
										@Override
										public void handleEvent(
												final MessageBoxEvent event) {
											// The dialog answer is identified by the button item
											// id "yes", not by its text, so translated labels
											// don't matter here.
											if ("yes".equals(event
													.getButtonClicked()
													.getItemId())) {
												PriintPublication.publicationService
												.markDeleteTreeElements( PriintPublication.getSessionID(), selectedList,
														new AsyncCallback<String>() {

													@Override
													public void onFailure(final Throwable caught) {
														PriintSuiteUtils
														.showInfoMessage(
																"",
																constants
																.errorDeleting());
													}

													@Override
													public void onSuccess(final String result) {
														// Rows are removed locally, with no reload from the
														// server. One AddRootPublicationEvent is sent per
														// removed non-null item, so deleting three items
														// sends three identical events.
														for (int index = 0; index < selectedList
																.size(); index++) {
															final PubTreeGridItemModel selectedItem = selectedList
																	.get(index);
															if (null != selectedItem) {
																treegrid.getTreeStore()
																.remove(selectedItem);
																// The event string is a list of key=value pairs
																// separated by semicolons, built from the current
																// model identifier and session id.
																AppView.sendEvent("AddRootPublicationEvent;;content=dynamic;modelname="
																		+ Report.getEntityModelIdentifier()
																		+ ";sessionid="
																		+ Report.getSessionID() + ";configname=panels/Planning.xml");
															}
														}
													}
												});
											}
										}
									};
									PriintSuiteUtils
									.showDeleteQuestionDialog(
											messageBoxListener,
											constants
											.removeQuestion() + "");
								}
							});
				}
			}
		});

		MenuItem syncro = new MenuItem();
		syncro.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		syncro.setText(constants.synchronize());
		syncro.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel().getSelectedItem();

				// Captured before the call, so all result messages use the label as it was at
				// click time.
				final String docName = selectedItem.getVisibleLabel();

				if (null != selectedItem) {
					// Shown before the call; all three outcomes below close it.
					boxSynchonizeOperationInProgress.show();

					PriintPublication.publicationService.registerInDB(PriintPublication
							.getSessionID(), selectedItem.getId(), selectedItem
							.getPublicationId(), "", "", selectedItem
							.getMasterDocumentFilePath(), selectedItem
							.getMasterDocumentFileName(), selectedItem
							.getId(), new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(final Throwable caught) {
									boxSynchonizeOperationInProgress.close();
									PriintSuiteUtils
									.showInfoMessage(
											"",
											constants
											.cannotSynchronizeDocumentMessage()
											.replace(
													"<documentName>",
													docName));
								}

								@Override
								public void onSuccess(final Boolean result) {
									if (result) {
										boxSynchonizeOperationInProgress.close();
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.synchronizeDocumentSuccesMessage()
												.replace(
														"<documentName>",
														docName));

										// The selection is read again at callback time. The reload
										// goes to the publication found through that item's
										// publication id, which refreshes the synchronized
										// document's row.
										final PubTreeGridItemModel pubTreeGridItemModel = getSelectedItem();

										String parentNodeID = pubTreeGridItemModel.getPublicationId();
										final PubTreeGridItemModel pubParent = getParentForDocument(parentNodeID);
										loader.loadChildren(pubParent);
										treegrid.getTreeView().layout();
										treegrid.getView().layout();

									} else {
										boxSynchonizeOperationInProgress.close();
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.cannotSynchronizeDocumentMessage()
												.replace(
														"<documentName>",
														docName));
									}
								}
							});

				}
			}
		});

		MenuItem sendLink = new MenuItem();
		sendLink.setText(constants.sendLink());
		sendLink
		.setIcon(PriintSuiteUtils.getToolbarIcon("send_link_small.png"));
		sendLink.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				List<PubTreeGridItemModel> selection = treegrid.getSelectionModel().getSelectedItems();
				if (null != selection && !selection.isEmpty()) {
					SendLinkDialog sendDialog = new SendLinkDialog(selection, isIndesignMode,
							planningStatements, planningStatement, dbName);
					sendDialog.show();
				}
			}
		});

		final MenuItem changeStatus = new MenuItem();
		changeStatus.setText(constants.changeStatus());
		changeStatus.setIcon(PriintSuiteUtils.getToolbarIcon("change_status.png"));
		changeStatus.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				List<PubTreeGridItemModel> selection = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selection && !selection.isEmpty() && 1 == selection.size()) {

					final PubTreeGridItemModel treeModel = selection.get(0);
					Report.wfService.getActiveTaskForPersonByObjectId(
							Report.getSessionID(),
							treeModel.getId(), Report.getUserId(),
							new AsyncCallback<TaskModel>() {
								@Override
								public void onFailure(final Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(final TaskModel taksModel) {
									if(taksModel != null){
										if (taksModel.getWorkItemXtodoID() != null) {

											NewChangeTodoDialog changeTodoDialog = null;
											if (taksModel.getObjectType() != null
													&& taksModel
															.getObjectType()
															.equals("publication")) {
												// The overload that takes a detail grid is used only
												// when the matching detail panel and its grid both
												// exist.
												if(publicationDetailPanel != null && publicationDetailPanel.getPublicationDetailGrid() != null)
													changeTodoDialog = new NewChangeTodoDialog(publicationDetailPanel.getPublicationDetailGrid(), PublicationTreeGrid.this, treeModel, taksModel);
												else
													changeTodoDialog = new NewChangeTodoDialog(PublicationTreeGrid.this, treeModel, taksModel);
												changeTodoDialog.show();
											} else {
												if(documentDetailPanel != null && documentDetailPanel.getDocumentDetailGrid() != null)
													changeTodoDialog = new NewChangeTodoDialog(documentDetailPanel.getDocumentDetailGrid(), PublicationTreeGrid.this, treeModel, taksModel);
												else
													changeTodoDialog = new NewChangeTodoDialog(PublicationTreeGrid.this, treeModel, taksModel);
												changeTodoDialog.show();
											}

										}
									}
									else{
										PriintSuiteUtils.showInfoMessage("", constants.thereIsNopenTask4U());
									}
								}
							});
				}
			}
		});

		MenuItem changeWorkflowProcess = new MenuItem();
		changeWorkflowProcess.setText(constants.changeWorkflow());
		changeWorkflowProcess
		.setIcon(PriintSuiteUtils.getToolbarIcon("workflow_set.gif"));
		changeWorkflowProcess
		.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				List<PubTreeGridItemModel> selection = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selection && !selection.isEmpty()
						&& 1 == selection.size()) {
					PubTreeGridItemModel treeModel = selection.get(0);
					// The flag is true only for publication nodes; documents and spreads both get
					// false.
					if (treeModel.getNodeType().equals("publication")) {
						AddTodoDialog changeProcessDialog = new AddTodoDialog(
								treeModel, PublicationTreeGrid.this, true);
						changeProcessDialog.show();
					} else {
						AddTodoDialog changeProcessDialog = new AddTodoDialog(
								treeModel, PublicationTreeGrid.this, false);
						changeProcessDialog.show();
					}
				}
			}
		});

		MenuItem changeStartPage = new MenuItem();
		changeStartPage
		.setIcon(PriintSuiteUtils.getToolbarIcon("startpage_small.png"));
		changeStartPage.setText(constants.setStartPage());
		changeStartPage.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid
						.getSelectionModel().getSelectedItem();
				if (null != selectedItem) {
					// A failed call and a false result give different messages for publications
					// (Message2 versus Message1). For documents both outcomes give the same
					// message.
					PriintPublication.publicationService.preCheckTreeElement(
							PriintPublication.getSessionID(), selectedItem
							.getId(), Boolean.valueOf(false),
							new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(final Throwable arg0) {
									if ("publication".equals(selectedItem.getNodeType())) {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.cannotSetStartPageForPublicationMessage2());
									} else {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.cannotSetStartPageForDocumentMessage());
									}
								}

								@Override
								public void onSuccess(final Boolean arg0) {
									if (arg0) {
										final StartPageDialog dialog = new StartPageDialog(
												PublicationTreeGrid.this,
												selectedItem.getNodeType(),
												selectedItem.getName(),
												selectedItem.getId());
										dialog.show();
									} else {
										if ("publication".equals(selectedItem.getNodeType())) {
											PriintSuiteUtils
											.showInfoMessage(
													"",
													constants
													.cannotSetStartPageForPublicationMessage1());
										} else {
											PriintSuiteUtils
											.showInfoMessage(
													"",
													constants
													.cannotSetStartPageForDocumentMessage());
										}
									}
								}
							});

				}
			}
		});

		MenuItem moveDoc = new MenuItem();
		moveDoc.setIcon(PriintSuiteUtils.getToolbarIcon("copy_small.png"));
		// Fix IE10 Trouble
		if(RepUtils.getUserAgent().indexOf("msie 10") > 0) {
			moveDoc.setIconStyle("myIconDefStyle");
		}
		moveDoc.setText(constants.moveAndLink());
		moveDoc.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel()
				.getSelectedItem();
				if (null != selectedItem) {
					PriintPublication.publicationService.preCheckTreeElement(
							PriintPublication.getSessionID(), selectedItem
							.getId(), Boolean.valueOf(true),
							new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(final Throwable arg0) {
									PriintSuiteUtils
									.showInfoMessage(
											"",
											constants
											.cannotMoveDocumentMessage());
								}

								@Override
								public void onSuccess(final Boolean arg0) {
									if (arg0) {
										// The move dialog takes a list, so the single checked item
										// is wrapped in one.
										final List<PubTreeGridItemModel> modelList = new ArrayList<PubTreeGridItemModel>();
										modelList.add(selectedItem);
										final DocumentMoveCopyDialog dialogMove = new DocumentMoveCopyDialog(
												modelList, "move",
												PublicationTreeGrid.this);
										dialogMove.show();
									} else {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.cannotMoveDocumentMessage());
									}
								}
							});

				}
			}
		});

		MenuItem copyDoc = new MenuItem();
		copyDoc.setText(constants.duplicate());
		copyDoc.setIcon(PriintSuiteUtils
				.getToolbarIcon("duplicate_small_on.png"));
		copyDoc.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedItems = treegrid.getSelectionModel().getSelectedItems();
				if (null != selectedItems && !selectedItems.isEmpty()) {
					final CloningDialog dialogCopy = new CloningDialog(selectedItems, PublicationTreeGrid.this);
					dialogCopy.show();
				}

			}
		});

		MenuItem movePub = new MenuItem();
		movePub.setIcon(PriintSuiteUtils.getToolbarIcon("copy_small.png"));
		movePub.setText(constants.moveAndLink());
		movePub.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final PubTreeGridItemModel selectedItem = treegrid.getSelectionModel().getSelectedItem();
				if (null != selectedItem) {
					PriintPublication.publicationService.preCheckTreeElement(
							PriintPublication.getSessionID(), selectedItem.getId(),
							Boolean.valueOf(true), new AsyncCallback<Boolean>() {

						@Override
						public void onFailure(final Throwable arg0) {
							PriintSuiteUtils.showInfoMessage("",
									constants.cannotMovePublicationMessage());
						}

						@Override
						public void onSuccess(final Boolean arg0) {
							if (arg0) {
								final PublicationMoveCopyDialog dialogMove = new PublicationMoveCopyDialog(
										selectedItem, "move",
										PublicationTreeGrid.this);
								dialogMove.show();
							} else {
								PriintSuiteUtils.showInfoMessage(
										"",
										constants
										.cannotMovePublicationMessage());
							}
						}
					});
				}

			}
		});

		MenuItem copyPub = new MenuItem();
		copyPub.setText(constants.duplicate());
		copyPub.setIcon(PriintSuiteUtils
				.getToolbarIcon("duplicate_small_on.png"));
		copyPub.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedItems = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selectedItems && !selectedItems.isEmpty()) {
					final CloningDialog dialogCopy = new CloningDialog(
							selectedItems, PublicationTreeGrid.this);
					dialogCopy.show();
				}

			}
		});

		MenuItem copyIntoPub = new MenuItem();
		copyIntoPub.setText(constants.copyPublicationInto());
		copyIntoPub.setIcon(PriintSuiteUtils
				.getToolbarIcon("duplicate_small_on.png"));
		copyIntoPub.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedItems = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selectedItems && !selectedItems.isEmpty()) {
					// The extra true is the only difference from the plain duplicate action.
					final CloningDialog dialogCopy = new CloningDialog(
							selectedItems, PublicationTreeGrid.this, true);
					dialogCopy.show();
				}

			}
		});

		MenuItem copyID = new MenuItem();
		// Fixed English text, unlike the other items, which use the translated constants.
		copyID.setText("Show dev details");
		copyID.setIcon(PriintSuiteUtils
				.getToolbarIcon("duplicate_small_on.png"));
		copyID.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedItems = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selectedItems && !selectedItems.isEmpty()) {
					final ShowIDDialog idDialog = new ShowIDDialog(
							selectedItems);
					idDialog.show();
				}

			}
		});

		MenuItem runImportMenu = new MenuItem();
		runImportMenu.setText(constants.importFromFile());
		runImportMenu
		.setIcon(PriintSuiteUtils.getToolbarIcon("imp_file.png"));
		runImportMenu.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {
				final PubTreeGridItemModel selectedItem = treegrid
						.getSelectionModel().getSelectedItem();
				if (null != selectedItem
						&& "publication".equals(selectedItem.getNodeType())) {

					RunProfileForPublicationDialog dialog = new RunProfileForPublicationDialog(
							selectedItem.getId(), PublicationTreeGrid.this);
					dialog.show();

				}
			}
		});

		MenuItem reconstructionDocument = new MenuItem();
		reconstructionDocument.setText(constants.recoverDoc());
		reconstructionDocument.setIcon(PriintSuiteUtils
				.getToolbarIcon("duplicate_small_on.png"));
		reconstructionDocument
		.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid
						.getSelectionModel().getSelectedItem();

				if (null != selectedItem) {
					final ReconstructionDocumentDialog dialog = new ReconstructionDocumentDialog(
							selectedItem, PublicationTreeGrid.this);
					dialog.show();
				}
			}
		});

		MenuItem physicalDeleteFile = new MenuItem();
		physicalDeleteFile.setText(constants.physicalDelete());
		physicalDeleteFile
		.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		physicalDeleteFile.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final List<PubTreeGridItemModel> selectedList = treegrid
						.getSelectionModel().getSelectedItems();
				if (null != selectedList && !selectedList.isEmpty()) {
					PriintPublication.publicationService.preCheckTreeElements(
							PriintPublication.getSessionID(), selectedList,
							false, new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(final Throwable arg0) {
									PriintSuiteUtils.invocationErrorHandling(arg0);
								}

								@Override
								public void onSuccess(final Boolean arg0) {
									if (arg0) {
										final MessageBox box = new MessageBox();
										box.setButtons("yesno");
										box.getDialog().getButtonById("yes")
										.setText(Report.constants.yes());
										box.getDialog().getButtonById("no")
										.setText(Report.constants.no());
										box.setIcon(MessageBox.QUESTION);
										box
										.setTitleHtml(constants
												.delete());
										box
										.setMessage(constants
												.removeQuestion()
												+ "");
										box.show();
										// The callback only fires on a button click, so attaching
										// it after show() still catches the answer.
										box .addCallback(new Listener<MessageBoxEvent>() {

											@Override
											public void handleEvent(final MessageBoxEvent ce) {
												Button btn = ce.getButtonClicked();
												if ("yes".equals(btn.getItemId())) {
													PriintPublication.publicationService.physicallDeleteDocument(PriintPublication
															.getSessionID(),
															selectedList,
															new AsyncCallback<Boolean>() {

														@Override
														public void onFailure(final Throwable caught) {
															PriintSuiteUtils.invocationErrorHandling(caught);
														}

														@Override
														public void onSuccess(final Boolean result) {
															// After a physical delete, the rows stay in the tree
															// and are only marked as no longer existing. An item
															// whose source or master document is neither empty
															// nor "-" after trimming is additionally flagged as
															// a link. refresh(true) repaints the rows so the new
															// flags show.
															for (int index = 0; index < selectedList.size(); index++) {
																PubTreeGridItemModel selectedItem = selectedList.get(index);
																if (null != selectedItem) {

																	selectedItem.setExist(false);
																	if (null != selectedItem.getSourceOrMasterDoc()
																			&& !"".equals(selectedItem
																					.getSourceOrMasterDoc())
																					&& !"-".equals(selectedItem
																							.getSourceOrMasterDoc()
																							.trim())) {
																		selectedItem
																		.setIsForlink(true);
																	}
																}
															}
															treegrid.getTreeView().refresh(true);
														}
													});
												}
											}

										});
									} else {
										PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
												.cannotDeleteDocMessage());
									}
								}
							});

				}

			}
		});


		//find stadment id
		boolean isFindStatement = false; 
		// Read once, while the menu is built, and frozen into the final copies below. Changing the
		// panel statement combo later does not change what the sort action sends. The default
		// applies whenever the combo has no value or its value carries no find statement id.
		int findStatementID = 150;
		if(null != comboPanelStatement && null != comboPanelStatement.getValue() && null != comboPanelStatement.getValue().getFindStatementId()){
			findStatementID = comboPanelStatement.getValue().getFindStatementId();	
		}
		if(null != comboPanelStatement && null != comboPanelStatement.getValue() && null != comboPanelStatement.getValue().isFindStatement()){
			isFindStatement = comboPanelStatement.getValue().isFindStatement();	
		}
			// Unlike the find statement values, statusFilter is a field. The sort action reads it
			// at click time, so later assignments do affect the request.
			statusFilter="";
		final boolean _isFindStatement = isFindStatement;
		final int _findStatementID = findStatementID;

		final MenuItem sortDocument = new MenuItem();
		sortDocument.setText(constants.sorting());
		sortDocument
		.setIcon(PriintSuiteUtils.getToolbarIcon("process_small.png"));
		sortDocument
		.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				final PubTreeGridItemModel selectedItem = treegrid
						.getSelectionModel().getSelectedItem();

				// Two chained calls run here. The first fetches the children visible under the
				// current search fields and status filter; a null search field is sent as "". The
				// second fetches the server's total subtree count. The dialog opens directly when
				// the two counts match, and after a yes/no question when they don't. For example,
				// 40 visible children against 52 in the subtree triggers the question.
				if (null != selectedItem) {

					// on sorting call, check quantum of granted items : if < quantum
					// of subtree content then ask
					// before sorting to rise quantum

					PriintPublication.publicationService.getPublicationList(
							PriintPublication.getSessionID(),
							selectedItem, _isFindStatement, _findStatementID,
							(null == search1.getValue() ? ""
									: search1.getValue()),
									(null == search2.getValue() ? ""
											: search2.getValue()),
											(null == search3.getValue() ? ""
													: search3.getValue()),
													(null == search4.getValue() ? ""
															: search4.getValue()),
															statusFilter, false, prepareRecursiveFilter(),
															new AsyncCallback<List<PubTreeGridItemModel>>() {

																@Override
																public void onFailure(
																		final Throwable caught) {
																	PriintSuiteUtils
																	.invocationErrorHandling(caught);
																}

																@Override
																public void onSuccess(
																		final List<PubTreeGridItemModel> selectedItemChildren) {
																	// Kept in fields so the yes-handler of the question
																	// dialog, which runs later, can still reach the list
																	// and the count. A second sort started before the
																	// first finishes overwrites them.
																	_selectedItemChildren = selectedItemChildren;
																	quantumOfChildrenInGrid = _selectedItemChildren
																			.size();

																	PriintPublication.publicationService
																	.getQuantumOfSubtreeContent(
																			PriintPublication
																			.getSessionID(),
																			selectedItem
																			.getId(),
																			new AsyncCallback<Integer>() {

																				@Override
																				public void onFailure(
																						final Throwable caught) {
																					PriintSuiteUtils
																					.invocationErrorHandling(caught);
																				}

																				@Override
																				public void onSuccess(
																						final Integer quantumOfSubtreeContent) {
																					_quantumOfSubtreeContent = quantumOfSubtreeContent;
																					// Both values are Integer objects, so equals() is
																					// required here. With == the check would compare
																					// references, which Java's Integer cache only makes
																					// equal for values from -128 to 127.
																					if (quantumOfChildrenInGrid
																							.equals(quantumOfSubtreeContent)) {


																						final SortDialog sortDialog = new SortDialog(
																								PublicationTreeGrid.this,
																								selectedItem,
																								_selectedItemChildren,
																								quantumOfSubtreeContent,
																								selectedItem.getId());
																						sortDialog.show();

																						// shrink by one pixel to force a re-layout
																						sortDialog.setHeight(sortDialog.getHeight()-1);
																						sortDialog.repaint();

																					}else {
																						final MessageBox messageBox = new MessageBox();

																						Listener<MessageBoxEvent> MessageBoxEventListener = new Listener<MessageBoxEvent>() {
																							@Override
																							public void handleEvent(
																									final MessageBoxEvent ce) {
																								Button btn = ce.getButtonClicked();

																								// The answer is recognized by the button's HTML
																								// text, not by its item id as in the other dialogs.
																								// Only the literal "Ja", the literal "Yes" or the
																								// localized yes label count. If the yes button's
																								// text is changed to anything else, the sort
																								// silently counts as aborted.
																								if ("Ja".equals(btn.getHtml()) || "Yes".equals(btn.getHtml()) || constants.yes().equals(btn.getHtml())) {

																									final SortDialog sortDialog = new SortDialog(
																											PublicationTreeGrid.this,
																											selectedItem,
																											_selectedItemChildren,
																											_quantumOfSubtreeContent,
																											selectedItem.getId());
																									sortDialog.show();

																									// shrink by one pixel to force a re-layout
																									sortDialog.setHeight(sortDialog.getHeight()-1);
																									sortDialog.repaint();

																								} else {
																									Log.info("sortDocument: sorting aborted...");
																								}
																							}
																						};
																						messageBox.setButtons("yesno");
																						messageBox.getDialog().getButtonById("yes").setText(Report.constants.yes());
																						messageBox.getDialog().getButtonById("no").setText(Report.constants.no());
																						messageBox.setIcon(MessageBox.QUESTION);
																						messageBox.setTitleHtml(constants.doNotSeeAllContentOfSubtree());
																						messageBox.setMessage(constants.askForSorting());
																						messageBox .addCallback(MessageBoxEventListener);
																						messageBox.show();
																					}
																				}
																			});
																}
															});

				}

			}
		});


		MenuItem downloadItem = new MenuItem();
		downloadItem
		.setIcon(PriintSuiteUtils
				.getToolbarIcon("download_small_on.png"));
		downloadItem.setText(constants
				.download());
		downloadItem .addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(final MenuEvent ce) {

				// Nothing happens with an empty selection. Publication handling is switched on as
				// soon as any one selected node is a publication.
				if ((null == treegrid.getSelectionModel().getSelectedItems())
						|| (treegrid.getSelectionModel().getSelectedItems().isEmpty()))
					return;

				boolean hasPublication = false;
				for (PubTreeGridItemModel model : treegrid.getSelectionModel().getSelectedItems()) {
					if ("publication".equals(model.getNodeType())) {
						hasPublication = true;
						break;
					}
				}

				final DownloadDialog dialog = new DownloadDialog(
						treegrid.getSelectionModel().getSelectedItems(), PublicationTreeGrid.this, hasPublication);
				dialog.show();
			}
		});


		contextMenuPublication.setAutoWidth(true);
		treegrid.setContextMenu(contextMenuPublication);
		// Rebuilt on every right-click. The menu is emptied with removeAll() and then refilled
		// from the same item instances. The selection count picks the single or multi branch, and
		// the node type of getSelectedItem() alone picks the item set. In a mixed multi-selection,
		// that primary item decides which items appear, and checkSelection(...) then greys out
		// actions that don't fit the whole selection. With an empty selection neither branch runs,
		// so the menu keeps whatever the previous right-click put into it.
		treegrid.addListener(Events.ContextMenu, new Listener<ComponentEvent>() {

			@Override
			public void handleEvent(final ComponentEvent event) {
				//if a node is selected
				if ((null != treegrid.getSelectionModel().getSelectedItems())
						&& (treegrid.getSelectionModel().getSelectedItems()
								.size() == 1)) {
					final PubTreeGridItemModel selectedItem = (PubTreeGridItemModel) treegrid
							.getSelectionModel().getSelectedItem();

					if (null != selectedItem) {

						if ("publication".equals(selectedItem.getNodeType())) {
							contextMenuPublication.removeAll();

							reloadNode.setText(constants.reload() + " " + constants.publication());
							if (selectedItem.getWriteRight()) {

								// A right counts only when its key is present in the sub-menu
								// rights map and the checked flag equals 1. Which flag is checked
								// (create, read, update or exec) varies per key, and a missing key
								// hides the item.
								if ((PriintSuite
										.getSubMenuRights().get("PUBLICATION_CREATE") != null)
										&& (PriintSuite
												.getSubMenuRights()
												.get("PUBLICATION_CREATE")
												.getCreate().intValue() == 1)) {
									contextMenuPublication.add(insertPublication);
								}

								if ((PriintSuite
										.getSubMenuRights()
										.get("DOCUMENTS_GENERATE") != null)
										&& (PriintSuite
												.getSubMenuRights()
												.get("DOCUMENTS_GENERATE")
												.getRead().intValue() == 1)) {
									contextMenuPublication.add(insertDocument);
								}
								if (PriintSuite
										.getSubMenuRights().get(
												"DOCUMENT_UPLOAD") != null && PriintSuite
														.getSubMenuRights().get(
																"DOCUMENT_UPLOAD").getRead()
																.intValue() == 1) {
									contextMenuPublication.add(uploadFile);
								}

							}

							// SEPARATOR
							if (selectedItem.getWriteRight()
									|| (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENTS_GENERATE") != null && (PriintSuite
													.getSubMenuRights()
													.get("DOCUMENTS_GENERATE").getRead()
													.intValue() == 1))
													|| (PriintSuite
															.getSubMenuRights().get(
																	"DOCUMENT_UPLOAD") != null && (PriintSuite
																			.getSubMenuRights().get(
																					"DOCUMENT_UPLOAD").getRead()
																					.intValue() == 1))) {
								contextMenuPublication.add(new SeparatorMenuItem());
							}

							if (selectedItem.getDeleteRight()
									&& PriintSuite.getSubMenuRights().get(
											"PUBLICATION_DELETE") != null
									&& (PriintSuite
											.getSubMenuRights()
											.get("PUBLICATION_DELETE")
											.getRead().intValue() == 1)) {
								contextMenuPublication.add(remove);
							}

							if ((PriintSuite.getSubMenuRights()
									.get("CHANGE_START_PAGE") != null)
									&& (PriintSuite.getSubMenuRights()
											.get("CHANGE_START_PAGE").getRead()
											.intValue() == 1)) {
								// The item stays visible when the publication lacks write right,
								// but it is greyed out.
								if (!selectedItem.getWriteRight()) {
									changeStartPage.setEnabled(false);
								} else {
									changeStartPage.setEnabled(true);
								}
								contextMenuPublication.add(changeStartPage);
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("PUBLICATION_WORKFLOW_SET") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("PUBLICATION_WORKFLOW_SET")
											.getUpdate().intValue() == 1)) {
								contextMenuPublication
								.add(changeWorkflowProcess);
							}

							// change status for publication
							if ((PriintSuite
									.getSubMenuRights()
									.get("DOCUMENT_CHANGE_STATUS") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_CHANGE_STATUS")
											.getRead().intValue() == 1)) {
								contextMenuPublication.add(changeStatus);
								changeStatus.enable();

							}

							// SEPARATOR
							if (selectedItem.getDeleteRight()
									&& PriintSuite
									.getSubMenuRights()
									.get("PUBLICATION_DELETE") != null
									&& (PriintSuite
											.getSubMenuRights()
											.get("PUBLICATION_DELETE")
											.getRead().intValue() == 1)
											|| (selectedItem.getDeleteRight()
													&& PriintSuite
													.getSubMenuRights()
													.get("CHANGE_START_PAGE") != null && (PriintSuite
															.getSubMenuRights()
															.get("CHANGE_START_PAGE")
															.getRead().intValue() == 1))) {
								contextMenuPublication
								.add(new SeparatorMenuItem());
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("PUBLICATION_DUPLICATE") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("PUBLICATION_DUPLICATE")
											.getRead().intValue() == 1)) {
								if (!selectedItem.getWriteRight()) {
									copyIntoPub.setEnabled(false);
								} else {
									copyIntoPub.setEnabled(true);
								}
								contextMenuPublication.add(copyIntoPub);
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("PUBLICATION_MOVE") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("PUBLICATION_MOVE")
											.getRead().intValue() == 1)) {
								if (!selectedItem.getWriteRight()) {
									movePub.setEnabled(false);
								} else {
									movePub.setEnabled(true);
								}
								contextMenuPublication.add(movePub);
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("PUBLICATION_DUPLICATE") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("PUBLICATION_DUPLICATE")
											.getRead().intValue() == 1)) {
								contextMenuPublication.add(copyPub);

								// With a single selection, the duplicate item is still gated on
								// checkSelection("publication") returning true.
								if (!checkSelection("publication")) {
									copyPub.disable();
								} else {
									copyPub.enable();
								}
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("SubMenu_publication_runimport") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("SubMenu_publication_runimport")
											.getRead().intValue() == 1)
											&& selectedItem.hasImports()) {
								if (!selectedItem.getWriteRight()) {
									runImportMenu.setEnabled(false);
								} else {
									runImportMenu.setEnabled(true);
								}
								contextMenuPublication.add(runImportMenu);
							}

							if ((PriintSuite.getSubMenuRights()
									.get("PAGINATE") != null)
									&& (PriintSuite.getSubMenuRights()
											.get("PAGINATE").getRead()
											.intValue() == 1)) {
								// A separator always precedes the sort item when the PAGINATE
								// right is present.
								contextMenuPublication
								.add(new SeparatorMenuItem());
								if (!selectedItem.getWriteRight()) {
									sortDocument.setEnabled(false);
								} else {
									sortDocument.setEnabled(true);
								}
								contextMenuPublication.add(sortDocument);
							}
							if (PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD") != null
									&& PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD").getRead()
									.intValue() == 1) {
								contextMenuPublication.add(downloadItem);
							}
							// Special submenu
							boolean massiveEditorSeparatorAdded= false;
							if (null != PriintSuite.getSubMenuRights().get("changeparameterfordocuments") && 1 == PriintSuite.getSubMenuRights().get("changeparameterfordocuments").getExec()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								massiveEditorSeparatorAdded = true;
								contextMenuPublication.add(massiveParamChangeForDocument);
							}

							if (null != PriintSuite.getSubMenuRights().get("changeparameterforpublications") && 1 == PriintSuite.getSubMenuRights().get("changeparameterforpublications").getExec()) {
								if(!massiveEditorSeparatorAdded) {
									contextMenuPublication.add(new SeparatorMenuItem());
								}
								contextMenuPublication.add(massiveParamChangeForPublication);
							}

							if(null != PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing") && 1 == PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing").getRead()){
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(planning);
							}

							if (null != PriintSuite.getSubMenuRights().get("show_dev_details") && 1 == PriintSuite.getSubMenuRights().get("show_dev_details").getRead()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(copyID);
							}

							// add extensions menu
							if(null != pubSingleMenuItems && !pubSingleMenuItems.isEmpty()) {
								for (MenuItem menuItem : pubSingleMenuItems) {
									menuItem.enable();
									contextMenuPublication.add(menuItem);
								}
							}

							contextMenuPublication.repaint();

						} else if ("document".equals(selectedItem.getNodeType())) {

							contextMenuPublication.removeAll();
							reloadNode.setText(constants.reload() + " " + constants.document());
							if (selectedItem.getWriteRight()
									&& PriintSuite
									.getSubMenuRights()
									.get("ADD_SPREADS_MENU_ITEM") != null
									&& (PriintSuite
											.getSubMenuRights()
											.get("ADD_SPREADS_MENU_ITEM").getRead()
											.intValue() == 1)) {
								if (!selectedItem.getWriteRight()) {
									insertSpread.setEnabled(false);
								} else {
									insertSpread.setEnabled(true);
								}
								contextMenuPublication.add(insertSpread);
								contextMenuPublication.add(new SeparatorMenuItem());
							}

							if (selectedItem.getDeleteRight()
									&& PriintSuite.getSubMenuRights().get(
											"DOCUMENT_DELETE") != null
											&& (PriintSuite
													.getSubMenuRights()
													.get("DOCUMENT_DELETE")
													.getRead().intValue() == 1)) {
								if (!selectedItem.getDeleteRight()) {
									remove.setEnabled(false);
								} else {
									remove.setEnabled(true);
								}
								contextMenuPublication.add(remove);
							}
							if (selectedItem.getWriteRight()) {
								contextMenuPublication.add(syncro);
							}
							if (PriintSuite.getSubMenuRights()
									.get("CHANGE_START_PAGE") != null
									&& (PriintSuite.getSubMenuRights()
											.get("CHANGE_START_PAGE").getRead()
											.intValue() == 1)) {
								if (!selectedItem.getWriteRight()) {
									changeStartPage.setEnabled(false);
								} else {
									changeStartPage.setEnabled(true);
								}
								contextMenuPublication.add(changeStartPage);
							}
							if (PriintSuite
									.getSubMenuRights()
									.get("DOCUMENT_LINK_SEND") != null
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_LINK_SEND").getRead()
											.intValue() == 1)) {
								contextMenuPublication.add(sendLink);
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("DOCUMENT_WORKFLOW_SET") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_WORKFLOW_SET")
											.getUpdate().intValue() == 1)) {
								contextMenuPublication
								.add(changeWorkflowProcess);
							}

							//change status for document
							if ((PriintSuite
									.getSubMenuRights()
									.get("DOCUMENT_CHANGE_STATUS") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_CHANGE_STATUS")
											.getRead().intValue() == 1)) {
								contextMenuPublication.add(changeStatus);
								changeStatus.enable();
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("OLD_DOCUMENT_DOWNLOAD") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("OLD_DOCUMENT_DOWNLOAD")
											.getRead().intValue() == 1)) {

								contextMenuPublication.add(downloadFile);
								// Download stays visible but is enabled only while the document
								// file exists.
								if (selectedItem.getExist()) {
									downloadFile.enable();
								} else {
									downloadFile.disable();
								}
							}

							// Close is listed for every single document, without a sub-menu right
							// check. The right only changes which close path the handler takes.
							contextMenuPublication.add(closeDocument);

							contextMenuPublication
							.add(new SeparatorMenuItem());
							if ((PriintSuite
									.getSubMenuRights().get("DOCUMENT_MOVE") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_MOVE").getRead()
											.intValue() == 1)) {

								if (!selectedItem.getWriteRight()) {
									moveDoc.setEnabled(false);
								} else {
									moveDoc.setEnabled(true);
								}
								contextMenuPublication.add(moveDoc);
							}

							if ((PriintSuite.getSubMenuRights()
									.get("DOCUMENT_DUPLICATE") != null)
									&& (PriintSuite.getSubMenuRights()
											.get("DOCUMENT_DUPLICATE").getRead()
											.intValue() == 1)) {

								contextMenuPublication.add(copyPub);

								if (!checkSelection("document")) {
									copyPub.disable();
								} else {
									copyPub.enable();
								}
							}

							// The recovery entry appears only for documents whose file no longer
							// exists.
							if (!selectedItem.getExist()
									&& (PriintSuite.getSubMenuRights()
											.get("DOCUMENT_RECOVERY") != null)
											&& (PriintSuite.getSubMenuRights()
													.get("DOCUMENT_RECOVERY").getRead()
													.intValue() == 1)) {
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(reconstructionDocument);
								if (!selectedItem.getExist()
										&& !"".endsWith(selectedItem
												.getMasterDocumentFileName())
												&& !"-".endsWith(selectedItem
														.getMasterDocumentFileName())) {
									reconstructionDocument.setEnabled(true);
								} else {
									reconstructionDocument.setEnabled(false);
								}
							}

							if ((PriintSuite.getSubMenuRights()
									.get("DOCUMENT_PHYSICAL_DELETE") != null)
									&& (PriintSuite.getSubMenuRights()
											.get("DOCUMENT_PHYSICAL_DELETE")
											.getRead().intValue() == 1)) {
								if (!selectedItem.getDeleteRight()) {
									physicalDeleteFile.setEnabled(false);
								} else {
									physicalDeleteFile.setEnabled(true);
								}
								contextMenuPublication.add(physicalDeleteFile);
							}

							if ((PriintSuite.getSubMenuRights()
									.get("PAGINATE") != null)
									&& (PriintSuite.getSubMenuRights()
											.get("PAGINATE").getRead()
											.intValue() == 1)) {
								contextMenuPublication
								.add(new SeparatorMenuItem());
								if (!selectedItem.getWriteRight()) {
									sortDocument.setEnabled(false);
								} else {
									sortDocument.setEnabled(true);
								}
								contextMenuPublication.add(sortDocument);
							}
							if (PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD") != null
									&& PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD").getRead()
									.intValue() == 1) {
								contextMenuPublication.add(downloadItem);
							}

							// Special submenu
							boolean massiveEditorSeparatorAdded= false;
							if (null != PriintSuite.getSubMenuRights().get("changeparameterfordocuments") && 1 == PriintSuite.getSubMenuRights().get("changeparameterfordocuments").getExec()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								massiveEditorSeparatorAdded = true;
								contextMenuPublication.add(massiveParamChangeForDocument);
							}

							if (null != PriintSuite.getSubMenuRights().get("changeparameterforpublications") && 1 == PriintSuite.getSubMenuRights().get("changeparameterforpublications").getExec()) {
								if(!massiveEditorSeparatorAdded) {
									contextMenuPublication.add(new SeparatorMenuItem());
								}
								contextMenuPublication.add(massiveParamChangeForPublication);
							}
							if(null != PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing") && 1 == PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing").getRead()){
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(planning);

							}


							if (null != PriintSuite.getSubMenuRights().get("show_dev_details") && 1 == PriintSuite.getSubMenuRights().get("show_dev_details").getRead()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(copyID);
							}

							// add extensions menu
							if(null != docSingleMenuItems && !docSingleMenuItems.isEmpty()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								for (MenuItem menuItem : docSingleMenuItems) {
									menuItem.enable();
									contextMenuPublication.add(menuItem);
								}
							}


							contextMenuPublication.repaint();
						} else if ("spread".equals(selectedItem.getNodeType())) {

							contextMenuPublication.removeAll();
							if (selectedItem.getWriteRight()
									&& PriintSuite
									.getSubMenuRights()
									.get("ADD_SPREADS_MENU_ITEM") != null
									&& (PriintSuite
											.getSubMenuRights()
											.get("ADD_SPREADS_MENU_ITEM").getRead()
											.intValue() == 1)) {
								if (!selectedItem.getWriteRight()) {
									insertSpread.setEnabled(false);
								} else {
									insertSpread.setEnabled(true);
								}
								contextMenuPublication.add(insertSpread);
								contextMenuPublication.add(new SeparatorMenuItem());
							}

							// For a single spread, delete depends on the item's delete right
							// alone; no sub-menu right is consulted.
							if (selectedItem.getDeleteRight()) {
								contextMenuPublication.add(remove);
							}

							if (null != PriintSuite.getSubMenuRights().get("show_dev_details") && 1 == PriintSuite.getSubMenuRights().get("show_dev_details").getRead()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(copyID);
							}

							// add extensions menu
							if(null != spreadSingleMenuItems && !spreadSingleMenuItems.isEmpty()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								for (MenuItem menuItem : spreadSingleMenuItems) {
									menuItem.enable();
									contextMenuPublication.add(menuItem);
								}
							}
							contextMenuPublication.repaint();
						} else {
							contextMenuPublication.removeAll();
							contextMenuPublication.repaint();
						}
					} else {
						contextMenuPublication.removeAll();
						contextMenuPublication.repaint();
					}
				} else if ((null != treegrid.getSelectionModel()
						.getSelectedItems())
						&& (treegrid.getSelectionModel().getSelectedItems()
								.size() > 1)) {
					final PubTreeGridItemModel selectedItem = (PubTreeGridItemModel) treegrid
							.getSelectionModel().getSelectedItem();

					if (null != selectedItem) {
						if ("publication".equals(selectedItem.getNodeType())) {
							contextMenuPublication.removeAll();

							reloadNode.setText(constants.reload() + " " + constants.publication());
							if (selectedItem.getDeleteRight()
									&& PriintSuite.getSubMenuRights().get(
											"PUBLICATION_DELETE") != null
											&& (PriintSuite
													.getSubMenuRights()
													.get("PUBLICATION_DELETE")
													.getRead().intValue() == 1)) {

								// The primary item's delete right decides whether the item is
								// shown. checkSelectionDeleteRight() then decides, across the
								// whole selection, whether it is enabled.
								remove.setEnabled(checkSelectionDeleteRight());
								contextMenuPublication.add(remove);
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("PUBLICATION_DUPLICATE") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("PUBLICATION_DUPLICATE")
											.getRead().intValue() == 1)) {
								contextMenuPublication.add(copyPub);

								if (!checkSelection("publication")) {
									copyPub.disable();
								} else {
									copyPub.enable();
								}
							}

							if (PriintSuite.getSubMenuRights()
									.get("DOCUMENT_DOWNLOAD") != null
									&& PriintSuite.getSubMenuRights()
									.get("DOCUMENT_DOWNLOAD").getRead()
									.intValue() == 1) {
								contextMenuPublication.add(downloadItem);
							}

							// Special submenu
							boolean massiveEditorSeparatorAdded= false;
							if (null != PriintSuite.getSubMenuRights().get("changeparameterfordocuments") && 1 == PriintSuite.getSubMenuRights().get("changeparameterfordocuments").getExec()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								massiveEditorSeparatorAdded = true;
								contextMenuPublication.add(massiveParamChangeForDocument);
							}

							if (null != PriintSuite.getSubMenuRights().get("changeparameterforpublications") && 1 == PriintSuite.getSubMenuRights().get("changeparameterforpublications").getExec()) {
								if(!massiveEditorSeparatorAdded) {
									contextMenuPublication.add(new SeparatorMenuItem());
								}
								contextMenuPublication.add(massiveParamChangeForPublication);
							}

							if(null != PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing") && 1 == PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing").getRead()){
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(planning);
							}

							if (null != PriintSuite.getSubMenuRights().get("show_dev_details") && 1 == PriintSuite.getSubMenuRights().get("show_dev_details").getRead()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(copyID);
							}

							// add extensions menu
							if(null != pubMultiMenuItems && !pubMultiMenuItems.isEmpty()) {
								// For a multi-selection, extension items are enabled only when
								// checkSelection("publication") returns true.
								contextMenuPublication.add(new SeparatorMenuItem());
								for (MenuItem menuItem : pubMultiMenuItems) {
									if(!checkSelection("publication")) {
										menuItem.disable();
									} else {
										menuItem.enable();
									}
									contextMenuPublication.add(menuItem);
								}
							}

							contextMenuPublication.repaint();

						} else if ("document".equals(selectedItem.getNodeType())) {

							contextMenuPublication.removeAll();
							reloadNode.setText(constants.reload() + " " + constants.document());
							if (selectedItem.getDeleteRight()
									&& PriintSuite.getSubMenuRights().get(
											"DOCUMENT_DELETE") != null
											&& (PriintSuite
													.getSubMenuRights()
													.get("DOCUMENT_DELETE")
													.getRead().intValue() == 1)) {

								remove.setEnabled(checkSelectionDeleteRight());
								contextMenuPublication.add(remove);
							}

							if ((PriintSuite
									.getSubMenuRights().get("DOCUMENT_DUPLICATE") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_DUPLICATE").getRead()
											.intValue() == 1)) {
								// For several documents the duplicate entry is copyDoc, whereas a
								// single document reuses copyPub. Both open a CloningDialog on the
								// full selection.
								contextMenuPublication.add(copyDoc);
								if (!checkSelection("document")) {
									copyDoc.disable();
								} else {
									copyDoc.enable();
								}
							}

							if (PriintSuite
									.getSubMenuRights()
									.get("DOCUMENT_LINK_SEND") != null
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_LINK_SEND").getRead()
											.intValue() == 1)) {
								contextMenuPublication.add(sendLink);
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("DOCUMENT_CHANGE_STATUS") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_CHANGE_STATUS")
											.getRead().intValue() == 1)) {
								contextMenuPublication.add(changeStatus);
								// Shown but always disabled for several documents; the status
								// change handler itself acts only on exactly one selected item.
								changeStatus.disable();
							}

							if ((PriintSuite
									.getSubMenuRights()
									.get("DOCUMENT_PHYSICAL_DELETE") != null)
									&& (PriintSuite
											.getSubMenuRights()
											.get("DOCUMENT_PHYSICAL_DELETE")
											.getRead().intValue() == 1)) {
								physicalDeleteFile
								.setEnabled(checkSelectionDeleteRight());
								contextMenuPublication.add(physicalDeleteFile);
							}

							if (PriintSuite.getSubMenuRights()
									.get("DOCUMENT_DOWNLOAD") != null
									&& PriintSuite.getSubMenuRights()
									.get("DOCUMENT_DOWNLOAD").getRead()
									.intValue() == 1) {
								contextMenuPublication.add(downloadItem);
							}

							// Special submenu
							boolean massiveEditorSeparatorAdded= false;
							if (null != PriintSuite.getSubMenuRights().get("changeparameterfordocuments") && 1 == PriintSuite.getSubMenuRights().get("changeparameterfordocuments").getExec()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								massiveEditorSeparatorAdded = true;
								contextMenuPublication.add(massiveParamChangeForDocument);
							}

							if (null != PriintSuite.getSubMenuRights().get("changeparameterforpublications") && 1 == PriintSuite.getSubMenuRights().get("changeparameterforpublications").getExec()) {
								if(!massiveEditorSeparatorAdded) {
									contextMenuPublication.add(new SeparatorMenuItem());
								}
								contextMenuPublication.add(massiveParamChangeForPublication);
							}

							if(null != PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing") && 1 == PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing").getRead()){
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(planning);
							}

							if (null != PriintSuite.getSubMenuRights().get("show_dev_details") && 1 == PriintSuite.getSubMenuRights().get("show_dev_details").getRead()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(copyID);
							}

							// add extensions menu
							if(null != docmultiMenuItems && !docmultiMenuItems.isEmpty()) {
								// For a multi-selection, extension items are enabled only when
								// checkSelection("document") returns true.
								contextMenuPublication.add(new SeparatorMenuItem());
								for (MenuItem menuItem : docmultiMenuItems) {
									if(!checkSelection("document")) {
										menuItem.disable();
									} else {
										menuItem.enable();
									}
									contextMenuPublication.add(menuItem);
								}
							}

							contextMenuPublication.repaint();
						} else if ("spread".equals(selectedItem.getNodeType())) {

							contextMenuPublication.removeAll();
							// For several spreads, the add-spread entry is enabled only when
							// checkSelectionWriteRight() holds for the whole selection.
							if (selectedItem.getWriteRight()
									&& PriintSuite
									.getSubMenuRights()
									.get("ADD_SPREADS_MENU_ITEM") != null
									&& (PriintSuite
											.getSubMenuRights()
											.get("ADD_SPREADS_MENU_ITEM").getRead()
											.intValue() == 1)) {

								insertSpread
								.setEnabled(checkSelectionWriteRight());
								contextMenuPublication.add(insertSpread);
								contextMenuPublication.add(new SeparatorMenuItem());
							}

							// For several spreads, delete is always listed. It is enabled by
							// checkSelectionDeleteRight() alone.
							remove.setEnabled(checkSelectionDeleteRight());
							contextMenuPublication.add(remove);

							if (PriintSuite.getSubMenuRights()
									.get("DOCUMENT_DOWNLOAD") != null
									&& PriintSuite.getSubMenuRights()
									.get("DOCUMENT_DOWNLOAD").getRead()
									.intValue() == 1) {
								contextMenuPublication.add(downloadItem);
							}

							if (null != PriintSuite.getSubMenuRights().get("show_dev_details") && 1 == PriintSuite.getSubMenuRights().get("show_dev_details").getRead()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								contextMenuPublication.add(copyID);
							}

							// add extensions menu
							if(null != spreadMultiMenuItems && !spreadMultiMenuItems.isEmpty()) {
								contextMenuPublication.add(new SeparatorMenuItem());
								// For a multi-selection, extension items are enabled only when
								// checkSelection("spread") returns true.
								for (MenuItem menuItem : spreadMultiMenuItems) {
									if(!checkSelection("spread")) {
										menuItem.disable();
									} else {
										menuItem.enable();
									}

									contextMenuPublication.add(menuItem);
								}
							}

							contextMenuPublication.repaint();
						} else {
							// An unknown node type leaves the menu empty.
							contextMenuPublication.removeAll();
							contextMenuPublication.repaint();
						}
					} else {
						contextMenuPublication.removeAll();
						contextMenuPublication.repaint();
					}
				}

			}
		});

	}
}
