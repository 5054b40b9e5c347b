package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.FormEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FileUploadField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.panel.PluginsPanel;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.MailServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.ProcessModel;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;
import java.util.Map;

/**
 * 
 * Dialog for uploading a new Document. In this dialog you can select the file, generate a name for the document
 * and choose a workflow.
 *
 */
public class UploadDocumentDialog extends Dialog {

	/**
	 * Title of the shared wait box; the message and progress text come from Report.constants.
	 */
	private static final String PROGRESS = "Progress";
	private static final String EMPTY_STR = "";
	/**
	 * Prefix that browsers put before the chosen file name in a file input's value; it is stripped
	 * so only the name remains.
	 */
	private static final String C_FAKEPATH = "C:\\fakepath\\";
	
	/**
	 * Publication node the document is uploaded under; its id goes into the publicationID query
	 * parameter, and its expanded state is toggled after upload.
	 */
	private PubTreeGridItemModel pubTreeGridItemModel;
	private PublicationTreeGrid publicationTreeGrid;
	private ReportConstants constants = Report.constants;
	
	private Button btnSave;
	private Button btnCancel;
	private ContentPanel main;
	/**
	 * Anchor spec "-20" sizes the workflow combo 20 pixels narrower than its container.
	 */
	private FormData formData = new FormData("-20");
	
	private LayoutContainer lc;
	/**
	 * Name returned by getDocumentName; it is sent as documentAlterName and used in the success
	 * and error messages.
	 */
	private String realDocumentName;
	private PluginsPanel documentNamePanel;
	private final FormPanel uploadPanel = new FormPanel();

	private ComboBoxWithoutColon<ProcessModel> wfCb1;
	/**
	 * Initial value lacks the publication id; the constructor and the Save handler both rebuild it
	 * from scratch before any submit.
	 */
	private String url = PriintPublication.getModuleUrl()
			+ "CometServer/FileUpload?sessionID="
			+ PriintPublication.getSessionID() + "&parentID=-1"
			+ "&registerInDB=true&publicationID=";
	/**
	 * Static, so one wait box is shared by every dialog instance and created when the class loads.
	 * It is shown just before each submit and closed by the Submit, Complete and Exception
	 * listeners.
	 */
	private static final MessageBox boxUploadProgress = MessageBox.wait(PROGRESS, Report.constants.uploadingFilePleaseWait(), Report.constants.uploading() + "...");;

	/**
	 * Creates a new 'UploadDocumentDialog'
	 * @param pubTreeGridItemModel
	 * @param publicationTreeGrid
	 */
	public UploadDocumentDialog(
			final PubTreeGridItemModel pubTreeGridItemModel,
			final PublicationTreeGrid publicationTreeGrid) {

		// Closes the shared wait box before building a new dialog, so it is not left showing.
		boxUploadProgress.close();
		this.publicationTreeGrid = publicationTreeGrid;
		this.pubTreeGridItemModel = pubTreeGridItemModel;

		// dialog configuration
		setBodyBorder(false);
		setWidth(450);
		setIconStyle("icon-app-side");
		setHeadingText(this.constants.uploadDocument());
		setModal(true);
		setHeight(340);
		// With this set, a click on any dialog button also hides the dialog.
		setHideOnButtonClick(true);
		// content panel
		this.main = new ContentPanel();
		this.main.setStyleAttribute("padding", "10px");
		this.main.setBodyStyle("background-color: transparent");
		this.main.setSize(450, 340);
		this.main.setHeaderVisible(false);

		FormLayout layout = new FormLayout();
		layout.setLabelAlign(FormPanel.LabelAlign.TOP);

		this.main.setLayout(layout);

		/* file upload text -> panel */

		this.lc = new LayoutContainer();
		lc.setBorders(false);
		lc.setSize(420, 70);

		Label label = new Label();
		label.setHtml(constants.documentMaster() + ":");
		label.setStyleAttribute("font-size", "13px");
		lc.add(label);

		// Appends this node's id, so a submit without Save's rebuilt URL still targets the right
		// publication.
		this.url = PriintPublication.getModuleUrl()
				+ "CometServer/FileUpload?sessionID="
				+ PriintPublication.getSessionID() + "&parentID=-1"
				+ "&registerInDB=true&publicationID="
				+ this.pubTreeGridItemModel.getId();
		this.uploadPanel.setAction(this.url);
		this.uploadPanel.setHeaderVisible(false);
		this.uploadPanel.setFrame(true);

		// Multipart encoding with POST is what lets the browser send the file contents of the
		// fileupload field.
		this.uploadPanel.setEncoding(FormPanel.Encoding.MULTIPART);
		this.uploadPanel.setMethod(FormPanel.Method.POST);
		this.uploadPanel.setButtonAlign(Style.HorizontalAlignment.CENTER);
		this.uploadPanel.setWidth(420);

		final FileUploadField file = new FileUploadField();
		// Form field name under which the server receives the file part.
		file.setName("fileupload");
		file.setAllowBlank(false);
		file.setFieldLabel(constants.file());
		file.setButtonOffset(10);

		file.setLabelSeparator("");

		// Makes the setValue calls in the Change listener fire Change again; on that pass the
		// value is already shortened, so the result stays the same.
		file.setFireChangeEventOnSetValue(true);
		file.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (file.getValue() != null) {
					// browsers report a fake path instead of the real file location
					if (file.getValue().startsWith(C_FAKEPATH)) {
						file.setValue(file.getValue().replace(C_FAKEPATH,
								EMPTY_STR));

					}
					file.setValue(Utils.getNameFromFile(file.getValue()));
				}
				// Save stays enabled only while a non-empty file name is present; clearing the
				// field disables it again.
				if (file.getValue() != null && !EMPTY_STR.equals(file.getValue())) {
					UploadDocumentDialog.this.btnSave.setEnabled(true);
				} else {
					UploadDocumentDialog.this.btnSave.setEnabled(false);
				}
			}
		});

		// Reports success with the generated name, closes the wait box and hides the dialog.
		file.addListener(Events.Complete, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.showInfoMessage(
						EMPTY_STR,
						constants.documentWasUploaded2().replace(
								"<Document_name>",
								UploadDocumentDialog.this.realDocumentName));
				boxUploadProgress.close();
				hide();
			}
		});

		// Closes the wait box and reports the failure but leaves the dialog open, so the user can
		// retry.
		file.addListener(Events.Exception, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				boxUploadProgress.close();
				PriintSuiteUtils.showInfoMessage(
						EMPTY_STR,
						constants.errorUploadingDoc().replace(
								"<Document_name>",
								UploadDocumentDialog.this.realDocumentName));
			}
		});
		this.uploadPanel.add(file);
		this.uploadPanel.addListener(Events.Submit, new Listener<FormEvent>() {

			public void handleEvent(FormEvent be) {
				// A null event is ignored, so nothing is refreshed or hidden.
				if (be != null) {
					// Flags the grid so the next expand of this node reloads its children.
					UploadDocumentDialog.this.publicationTreeGrid
							.setReloadChilderFromDocumentDialog(true);
					// collapse and expand again to reload the children
					if (UploadDocumentDialog.this.publicationTreeGrid
							.getTreegrid().isExpanded(
									UploadDocumentDialog.this.pubTreeGridItemModel)) {
						UploadDocumentDialog.this.publicationTreeGrid
								.getTreegrid()
								.setExpanded(
										UploadDocumentDialog.this.pubTreeGridItemModel,
										false);
						UploadDocumentDialog.this.publicationTreeGrid
								.getTreegrid()
								.setExpanded(
										UploadDocumentDialog.this.pubTreeGridItemModel,
										true, false);
					}
					boxUploadProgress.close();
					PriintSuiteUtils.showInfoMessage(EMPTY_STR, constants
							.documentWasUploaded2().replace("<Document_name>",
									UploadDocumentDialog.this.realDocumentName));
					hide();
				}
			}
		});

		this.lc.add(this.uploadPanel);
		this.main.setTopComponent(this.lc);
		/* end upload text/panel */

		/* generate Document name Panel */
		this.documentNamePanel = new PluginsPanel("documentName",
				constants.generateName(), 420, 130);

		final LayoutContainer lc1 = new LayoutContainer();
		lc1.setBorders(false);
		lc1.setSize(420, 130);
		lc1.add(this.documentNamePanel);

		this.main.add(lc1);

		/* generate workflow ComboBox */
		RpcProxy<List<ProcessModel>> proxyProcess = new RpcProxy<List<ProcessModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<ProcessModel>> callback) {
				// Loads only processes of the "document" kind for the current session;
				// getAsyncList adapts the list callback to the loader.
				Report.wfService.getAllProcess(Report.getSessionID(),
						"document", PriintSuiteUtils.getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<ProcessModel>> loaderProcess = new BaseListLoader<ListLoadResult<ProcessModel>>(
				proxyProcess);
		ListStore<ProcessModel> storeProcess = new ListStore<ProcessModel>(
				loaderProcess);

		this.wfCb1 = new ComboBoxWithoutColon<ProcessModel>();
		this.wfCb1.setFieldLabel(constants.workflow());
		this.wfCb1.setLabelStyle("font-size:11px");
		// The combo shows each process's name and uses idStr as its value; the workflow id sent to
		// the server is read later from getSelection().get(0).getId().
		this.wfCb1.setDisplayField("name");
		this.wfCb1.setValueField("idStr");
		this.wfCb1.setRawValue("idStr");
		this.wfCb1.setStore(storeProcess);
		this.wfCb1.setEmptyText(EMPTY_STR);
		this.wfCb1.setTypeAhead(true);
		// Not editable, so a workflow can only be picked from the list. TriggerAction.ALL shows
		// every loaded process, whatever text is in the field.
		this.wfCb1.setEditable(false);
		this.wfCb1.setTriggerAction(ComboBox.TriggerAction.ALL);
		this.wfCb1.setEmptyText(constants.select());
		this.main.add(this.wfCb1, this.formData);

		/* end generate workflow ComboBox */

		/* upload/cancel - button */
		FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
		// btnSave and btnCancel are created in createButtons; these calls add them to the button
		// panel inside the content panel.
		btnPanel.addButton(this.btnSave);
		btnPanel.addButton(this.btnCancel);
		this.main.add(btnPanel);
		/* end upload/cancel - button */

		setFocusWidget(this.uploadPanel);

		add(this.main);
	}

	/*
	 * (non-Javadoc)
	 * @see com.extjs.gxt.ui.client.widget.Dialog#createButtons()
	 */
	protected void createButtons() {
		// Cancel only hides the dialog; no request is in flight until Save runs.
		this.btnCancel = new Button(this.constants.cancel());
		this.btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(
					ButtonEvent ce) {
				setVisible(false);
			}
		});

		this.btnSave = new Button(this.constants.save());
		// Disabled until the file field's Change listener sees a non-empty file name.
		this.btnSave.setEnabled(false);
		this.btnSave
				.addSelectionListener(new SelectionListener<ButtonEvent>() {
					@Override
					public void componentSelected(ButtonEvent ce) {
						try {
							// The collected parameter values decide the request; without a
							// methodMappedName entry the user is asked to fill all fields and
							// nothing is sent.
							final Map<String, Object> inPutHash = UploadDocumentDialog.this.documentNamePanel
									.getParametersValues();
							if (inPutHash != null
									&& inPutHash.containsKey("methodMappedName")) {
								String methodmappedName = (String) inPutHash
										.get("methodMappedName");
								PriintPublication.publicationService
										.getDocumentName(
												Report.getSessionID(),
												methodmappedName,
												inPutHash,
												new AsyncCallback<String>() {
													public void onFailure(
															Throwable arg0) {
														PriintSuiteUtils
																.invocationErrorHandling(arg0);
													}

													public void onSuccess(
															String arg0) {
														UploadDocumentDialog.this.realDocumentName = arg0;

														// Description is always sent empty.
														final String descriptionStr = EMPTY_STR;
														// Rebuilt from the base URL on each successful name
														// lookup, so workflow parameters from an earlier
														// click never pile up. The generated name is
														// query-encoded; fileName is fixed to temp.indd.
														UploadDocumentDialog.this.url = PriintPublication
																.getModuleUrl()
																+ "CometServer/FileUpload?sessionID="
																+ PriintPublication
																		.getSessionID()
																+ "&parentID=-1&registerInDB=true&publicationID="
																+ UploadDocumentDialog.this.pubTreeGridItemModel
																		.getId()
																+ "&fileName=temp.indd&documentDescription="
																+ descriptionStr
																+ "&documentAlterName="
																+ URL.encodeQueryString(UploadDocumentDialog.this.realDocumentName);
														// The workflow path needs a combo with both a
														// selection and a value; otherwise the upload goes
														// out without workflow parameters.
														if (UploadDocumentDialog.this.wfCb1 != null
																&& UploadDocumentDialog.this.wfCb1
																		.getSelection() != null
																&& UploadDocumentDialog.this.wfCb1
																		.getValue() != null) {
															Report.wfService
																	.getFirstTodosByProcess(
																			Report.getSessionID(),
																			UploadDocumentDialog.this.wfCb1
																					.getSelection()
																					.get(0)
																					.getId(),
																			new AsyncCallback<WorkflowModel>() {

																				public void onFailure(
																						Throwable arg0) {
																					PriintSuiteUtils
																							.invocationErrorHandling(arg0);
																				}

																				public void onSuccess(
																						WorkflowModel todoModel) {
																					if (todoModel != null) {
																						// Mail service is fetched from the GXT Registry
																						// under "mailservice" rather than held as a field.
																						MailServiceAsync mailservice = (MailServiceAsync) Registry
																								.get("mailservice");
																						mailservice
																								.getMailRecipientsForToDo(
																										Report.getSessionID(),
																										todoModel
																												.getId(),
																										new AsyncCallback<List<PersonModel>>() {

																											public void onFailure(
																													Throwable arg0) {
																												PriintSuiteUtils
																														.invocationErrorHandling(arg0);
																											}

																											public void onSuccess(
																													List<PersonModel> arg0) {
																												if (arg0 != null
																														&& !arg0
																																.isEmpty()) {
																													// Joins recipient IDs with commas; for people with
																													// IDs "4" and "9" the loop yields "4,9".
																													String personList = EMPTY_STR;
																													int count = 0;
																													for (int i = 0; i < arg0
																															.size(); i++) {
																														PersonModel m = arg0
																																.get(i);
																														if (count == 0) {
																															personList = m
																																	.getID();
																														} else {
																															personList += ","
																																	+ m.getID();
																														}
																														count++;
																													}
																													// Adds the workflow request to the rebuilt URL:
																													// process id, responsible ids, empty start and end
																													// dates, and the module URL.
																													UploadDocumentDialog.this.url += "&addWorkflow=true&processId="
																															+ UploadDocumentDialog.this.wfCb1
																																	.getSelection()
																																	.get(0)
																																	.getId()
																															+ "&responsibleId="
																															+ personList
																															+ "&startDate="
																															+ EMPTY_STR
																															+ "&endDate="
																															+ EMPTY_STR
																															+ "&url="
																															+ PriintPublication
																																	.getModuleUrl();
																													// The form action must be updated before submit,
																													// because the form posts to its current action.
																													UploadDocumentDialog.this.uploadPanel
																															.setAction(UploadDocumentDialog.this.url);
																													// The wait box is shown before submit and is closed
																													// by whichever of the Submit, Complete or Exception
																													// listeners fires.
																													boxUploadProgress
																															.show();
																													UploadDocumentDialog.this.uploadPanel
																															.submit();
																												} else {
																													PriintSuiteUtils
																															.showInfoMessage(
																																	EMPTY_STR,
																																	constants
																																			.selectedWFPHasntAnyPerson());
																												}
																											}
																										});
																					} else {
																						PriintSuiteUtils
																								.showInfoMessage(
																										EMPTY_STR,
																										constants
																												.selectedWFPHasntFirstTodo());
																					}
																				}
																			});
														} else {
															// No workflow selected: posts to the URL with the
															// document name only.
															UploadDocumentDialog.this.uploadPanel
																	.setAction(UploadDocumentDialog.this.url);
															boxUploadProgress
																	.show();
															UploadDocumentDialog.this.uploadPanel
																	.submit();
														}

													}
												});
							} else {
								PriintSuiteUtils.showInfoMessage(EMPTY_STR,
										UploadDocumentDialog.this.constants
												.pleaseFillAllFields());
							}
						} catch (GWTException ex) {
							PriintSuiteUtils.invocationErrorHandling(ex);
						}

					}
				});

		// Also adds both buttons directly to the dialog.
		add(this.btnSave);
		add(this.btnCancel);
	}
}
