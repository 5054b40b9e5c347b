package com.velmedex.publication.client.widget.dialog;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.Record;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.ColumnData;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.MassErrorModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.grid.DocumentTodoGrid;
import com.velmedex.publication.client.widget.grid.PublicationTodoGrid;
import com.velmedex.publication.client.widget.panel.DocumentDetailPanel;
import com.velmedex.publication.client.widget.panel.DocumentsDetailPanel;
import com.velmedex.publication.client.widget.panel.PublicationDetailPanel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.ProcessModel;
import com.velmedex.report.client.model.TaskModel;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class AddTodoDialog extends Dialog {

	private Button btnSave;
	private Button btnCancel;
	/**
	 * Id of the object the dialog was opened for. Only the tree-grid and publication-detail
	 * constructors set it from the model; otherwise it stays "0".
	 */
	private String publicationId = "0";
	private PubTreeGridItemModel pubTreeGridItemModel;
	private ReportConstants constants = Report.constants;

	private FormPanel formPanelLeft = new FormPanel();
	private FormPanel formPanelRigth = new FormPanel();

	private LayoutContainer mainPanel = new LayoutContainer();

	private ComboBoxWithoutColon<ProcessModel> comboProcess;

	private TextFieldWithoutColon<String> firstTodoName = null;
	private TextFieldWithoutColon<String> firstActionName = null;

	/**
	 * Id of the chosen process's first action, filled by the combo's selection callback. While it
	 * is still "-1", changeStatusOfPublicationInTree returns without touching anything.
	 */
	private String actionId ="-1";

	private DocumentTodoGrid documentTodoGrid =null;
	private PublicationTodoGrid publicationTodoGrid =null;

	/**
	 * True only for the tree-grid constructor. On save it picks between setting the process
	 * through the publication service (true) and adding it through the workflow service (false).
	 */
	private boolean hasTodo=false;

	/**
	 * Picks the "publication" or "document" process list and which service call saving makes.
	 */
	private boolean forPublication = false;

	private PublicationTreeGrid publicationTreeGrid;


	/**
	 * Opened from the publication tree: hasTodo is set, so saving changes the process and then
	 * updates this tree's row and panels.
	 */
	public AddTodoDialog(PubTreeGridItemModel pubTreeGridItemModel,PublicationTreeGrid treeGrid,boolean isPublication) {
		this.publicationTreeGrid = treeGrid;
		publicationId=pubTreeGridItemModel.getId();
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		forPublication =isPublication;
		hasTodo=true;
		setBodyBorder(false);
		setPanel();
	}

	public AddTodoDialog(PubTreeGridItemModel pubTreeGridItemModel,DocumentDetailPanel documentDetailPanel,DocumentTodoGrid documentTodoGrid) {
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.documentTodoGrid = documentTodoGrid;
		forPublication = false;
		setBodyBorder(false);
		setPanel();
	}

	/**
	 * With no grid passed, adding a document process only closes the dialog after success; no grid
	 * is refreshed.
	 */
	public AddTodoDialog(PubTreeGridItemModel pubTreeGridItemModel) {
		forPublication = false;
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		setBodyBorder(false);
		setPanel();
	}

	public AddTodoDialog(PubTreeGridItemModel pubTreeGridItemModel,
			PublicationDetailPanel publicationDetailPanel,PublicationTodoGrid publicationTodoGrid) {
		publicationId=pubTreeGridItemModel.getId();
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.publicationTodoGrid = publicationTodoGrid;
		forPublication = true;
		setBodyBorder(false);
		setPanel();
	}

	public AddTodoDialog(PubTreeGridItemModel selectedItem,
			DocumentsDetailPanel documentsDetailPanel, DocumentTodoGrid documentTodoGrid) {
		this.pubTreeGridItemModel = selectedItem;
		this.documentTodoGrid = documentTodoGrid;
		forPublication = false;
		setBodyBorder(false);
		setPanel();
	}

	/**
	 * Called by every constructor after forPublication is set. The process proxy reads that flag
	 * each time the combo loads its list.
	 */
	private void setPanel() {
		setIconStyle("icon-app-side");
		setHeadingText(constants.newWorkflow());
		this.setHideOnButtonClick(true);
		setLayout(new FitLayout());

		setWidth(410);
		setHeight(200);

		mainPanel.setLayout(new ColumnLayout());
		mainPanel.setWidth(410);
		mainPanel.setBorders(false);

		FormLayout layout = new FormLayout();
		layout.setDefaultWidth(380);
		layout.setLabelAlign(FormPanel.LabelAlign.TOP);

		formPanelRigth.setHeaderVisible(false);
		formPanelRigth.setLayout(layout);

		// The second argument to getAllProcess selects publication or document processes. The
		// loader's callback is passed through PriintSuiteUtils.getAsyncList.
		RpcProxy<List<ProcessModel>> proxyProcess = new RpcProxy<List<ProcessModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<ProcessModel>> callback) {
				if(forPublication){
					Report.wfService.getAllProcess(Report.getSessionID(), "publication",PriintSuiteUtils.getAsyncList(callback));
				}else{
					Report.wfService.getAllProcess(Report.getSessionID(), "document", PriintSuiteUtils.getAsyncList(callback));
				}
			}
		};

		ListLoader<ListLoadResult<ProcessModel>> loaderProcess = new BaseListLoader<ListLoadResult<ProcessModel>>(proxyProcess);
		ListStore<ProcessModel> storeProcess = new ListStore<ProcessModel>(loaderProcess);

		comboProcess = new ComboBoxWithoutColon<ProcessModel>();
		comboProcess.setFieldLabel(constants.process());
		comboProcess.setEmptyText(constants.process()+"..");
		comboProcess.setDisplayField("name");
		comboProcess.setStore(storeProcess);
		comboProcess.setTypeAhead(true);
		comboProcess.setTriggerAction(ComboBox.TriggerAction.ALL);
		comboProcess.setAllowBlank(false);

		comboProcess.addSelectionChangedListener(new SelectionChangedListener<ProcessModel>() {
			@Override
			public void selectionChanged(SelectionChangedEvent<ProcessModel> se) {
				// A selection event without an item is ignored, so the fields keep their last
				// values.
				if(se.getSelectedItem() ==null){
					return;
				}
				Log.info("se.getSelectedItem()->>>>>>>:"+ se.getSelectedItem().getId());
				Report.wfService.getFirstTodosByProcess(Report.getSessionID(), se.getSelectedItem().getId(), new AsyncCallback<WorkflowModel>() {
					@Override
					public void onFailure(Throwable arg0) {
						PriintSuiteUtils.invocationErrorHandling(arg0);
					}
					@Override
					public void onSuccess(WorkflowModel result) {
						if(result!=null){
							firstTodoName.setValue(result.getName());
							actionId = result.getFirstActionId();
							firstActionName.setValue(result.getFirstActionName());
						}
					}
				});
			}
		});

		// These fields are created after the listener above is registered. That works because the
		// listener only runs on a later user selection, when both fields exist. firstActionName is
		// not added to the form; it only carries the action name to the tree update.
		firstTodoName = new TextFieldWithoutColon<String>();
		firstTodoName.setEnabled(false);
		firstTodoName.setFieldLabel(constants.todo());

		firstActionName = new TextFieldWithoutColon<String>();
		firstActionName.setEnabled(false);
		firstActionName.setFieldLabel(constants.actionTodo());

		formPanelRigth.add(comboProcess);
		formPanelRigth.add(firstTodoName);

		FormLayout layoutL = new FormLayout();
		layoutL.setDefaultWidth(370);
		layoutL.setLabelAlign(FormPanel.LabelAlign.TOP);

		formPanelLeft.setHeaderVisible(false);
		formPanelLeft.setLayout(layoutL);

		setFocusWidget(comboProcess);

		mainPanel.add(formPanelRigth, new ColumnData(1));
		add(mainPanel);

		addButton(btnSave);
		addButton(btnCancel);
	}

	/**
	 * Save first validates the combo. It then takes one of four service paths, chosen by hasTodo
	 * and forPublication.
	 */
	protected void createButtons() {

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				AddTodoDialog.this.setVisible(false);
			}
		});

		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				
				
				// The object id is read from the model at save time, not from publicationId.
				String objectID = pubTreeGridItemModel.getId();
				
				boolean isFilled = checkField();

				if(isFilled){
					if(hasTodo){
						Log.info("HasTodo Change");
						if(forPublication){
							Log.info("SET WfmProcess for document");
							PriintPublication.publicationService.setWorkflowProcessForPublication(PriintPublication.getSessionID(), 
									objectID, comboProcess.getValue().getId(), new AsyncCallback<String>() {

								@Override 
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(String result) {

									// The service answers with a message string. Anything
									// non-empty is shown and the dialog stays open so the user can
									// choose again; null or empty counts as success.
									if(result!=null && !result.isEmpty()){
										PriintSuiteUtils.showInfoMessage("", result);
									}else{
										changeStatusOfPublicationInTree(pubTreeGridItemModel,actionId,firstActionName.getValue());
										setVisible(false);
									}
								}
							});
						}else{
							Log.info("SET WfmProcess for document");
							// The documents call takes a list, so the single id is wrapped in one.
							// The empty-string argument is passed unchanged.
							List<String> documentIds = new ArrayList<String>();
							documentIds.add(objectID);
							PriintPublication.publicationService.setWorkflowProcessForDocuments(PriintPublication.getSessionID(), 
									documentIds, comboProcess.getValue().getId(),"",new AsyncCallback<List<MassErrorModel>>() {
								@Override 
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(List<MassErrorModel> result) {

									// Joins every non-null exception message, each followed by a
									// newline; for example, messages A and B give A, newline, B,
									// newline. A null list, or one with no messages, counts as
									// success.
									String msg ="";
									if(result !=null){
										for(MassErrorModel err: result){
											if (err.getExceptionMessage()!=null){
												msg =msg+err.getExceptionMessage()+"\n";
											}
										}
									}
									if(!msg.isEmpty()){
										PriintSuiteUtils.showInfoMessage("", msg);
									}else{
										changeStatusOfPublicationInTree(pubTreeGridItemModel,actionId,firstActionName.getValue());
										setVisible(false);
									}
								}

							});
						}
					}else{
						Log.info("Add NEW");
						if(forPublication){
							Report.wfService.addWfmProcessToPublication(PriintPublication.getSessionID(), 
									comboProcess.getValue().getId(), pubTreeGridItemModel.getId(), 
									new AsyncCallback<TaskModel>() {
								@Override
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}
								@Override
								public void onSuccess(TaskModel result) {
									publicationTodoGrid.getAddButton().setEnabled(false);
									publicationTodoGrid.loaderLoad();
									setVisible(false);
								}
							});
						}else{
							Report.wfService.addWfmProcessToDocument(PriintPublication.getSessionID(), 
									comboProcess.getValue().getId(), pubTreeGridItemModel.getId(), 
									new AsyncCallback<TaskModel>() {
								@Override
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}
								@Override
								public void onSuccess(TaskModel result) {
									// The constructor that takes only the model passes no document
									// grid, so the grid is only updated when one was given.
									if(documentTodoGrid != null){
										documentTodoGrid.getAddButton().setEnabled(false);
										documentTodoGrid.loaderLoad();
									}
									setVisible(false);
								}
							});
						}
					}
				}else{
					PriintSuiteUtils.showInfoMessage("", constants.fillAllFields());
				}
			}
		});
		add(btnSave);
		add(btnCancel);
	}
	@SuppressWarnings("unchecked")
	private void changeStatusOfPublicationInTree(
			PubTreeGridItemModel model, String statusId,
			String statusName) {
		Log.info("changeStatusOfPublicationInTree treegrid statusName:"+statusName);
		Log.info("changeStatusOfPublicationInTree treegrid statusId :"+statusId);

		if (publicationTreeGrid != null) {
			// This return leaves the whole method. While actionId is still "-1", the grid reloads
			// below are skipped as well.
			if("-1".equals(statusId)){
				return;
			}

			TreeGrid<PubTreeGridItemModel> treegrid = null;
			TreeStore<PubTreeGridItemModel> store = null;

			if ( publicationTreeGrid != null &&
					publicationTreeGrid.getTreegrid() != null &&
					publicationTreeGrid.getTreegrid().getTreeStore() != null) {

				treegrid = publicationTreeGrid.getTreegrid();
				store = publicationTreeGrid.getTreegrid().getTreeStore();

				// The record is looked up by the model passed in. The same id and name go into
				// both the publication and the document status keys, so the row shows the status
				// whichever kind it is.
				Record rec = store.getRecord(model);

				rec.set("statusid", statusId);
				rec.set("statusname", statusName);
				rec.set("docStatusID", statusId);
				rec.set("documentStatusName", statusName);

				// Committing writes the record changes into the model before the view is redrawn.
				store.commitChanges();

				if (treegrid!= null) {
					treegrid.getTreeView().refresh(true);
				} else {
					Log.info("changeStatusOfPublicationInTree treegrid = null");
				}
			}

		}

		// Each block reloads one panel only when every link of its getter chain exists, so panels
		// that are not built are skipped.
		if (publicationTreeGrid != null &&
				publicationTreeGrid.getPublicationDetailPanel() != null &&
				publicationTreeGrid.getPublicationDetailPanel().getPublicationDetailGrid()!= null &&
				publicationTreeGrid.getPublicationDetailPanel().getPublicationDetailGrid().getLoader() != null) {


			publicationTreeGrid.getPublicationDetailPanel().getPublicationDetailGrid().getLoader().load();
			publicationTreeGrid.getPublicationDetailPanel().getPublicationDetailGrid().refreshQuassi();
		}

		if (publicationTreeGrid != null &&
				publicationTreeGrid.getPublicationDetailPanel() != null &&
				publicationTreeGrid.getPublicationDetailPanel().getPublicationTodoGrid()!= null ) {

			publicationTreeGrid.getPublicationDetailPanel().getPublicationTodoGrid().loaderLoad();
		}

		if (publicationTreeGrid != null &&
				publicationTreeGrid.getDocumentDetailPanel() != null &&
				publicationTreeGrid.getDocumentDetailPanel().getDocumentDetailGrid()!= null &&
				publicationTreeGrid.getDocumentDetailPanel().getDocumentDetailGrid().getLoader() != null) {

			publicationTreeGrid.getDocumentDetailPanel().getDocumentDetailGrid().getLoader().load();
		}


		if (publicationTreeGrid != null &&
				publicationTreeGrid.getPublicationDetailPanel() != null &&
				publicationTreeGrid.getPublicationDetailPanel().getDocumentTodoGrid()!= null ) {

			publicationTreeGrid.getPublicationDetailPanel().getDocumentTodoGrid().loaderLoad();
		}

		if (publicationTreeGrid != null &&
				publicationTreeGrid.getDocumentDetailPanel() != null &&
				publicationTreeGrid.getDocumentDetailPanel().getDocumentTodoGrid()!= null ) {

			publicationTreeGrid.getDocumentDetailPanel().getDocumentTodoGrid().loaderLoad();
		}


	}


	/**
	 * Returns false when the combo is missing, has no selected process, or the process id is null;
	 * save then shows the fill-all-fields message instead of calling a service.
	 */
	private boolean checkField() {
		boolean isFilled=true;

		if(comboProcess != null){
			if(comboProcess.getValue() != null){
				if(comboProcess.getValue().getId() == null){
					isFilled=false;
				}
			}else{
				isFilled=false;
			}
		}else{
			isFilled =false;
		}
		return isFilled;
	}

	protected void onSubmit() {
		hide();
	}

	/**
	 * True only for a non-null, non-empty value, so "" gives false.
	 */
	protected boolean hasValue(TextFieldWithoutColon<String> field) {
		return field.getValue() != null && field.getValue().length() > 0;
	}

	public String getPublicationId() {
		return publicationId;
	}

	public void setPublicationId(String publicationId) {
		this.publicationId = publicationId;
	}

}
