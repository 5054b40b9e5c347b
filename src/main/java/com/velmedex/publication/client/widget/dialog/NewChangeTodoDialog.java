/*
 * A modal dialog lets the user pick the next workflow action for a task, applies it through the
 * workflow service, and writes the resulting status into the grid that opened it. Each public
 * constructor chains to the private one, which builds the action combo box and the buttons; the
 * public constructor then stores its caller grid in a field. Which of those grid fields are
 * non-null decides, after the server replies, which view the status-update methods reload or
 * patch. The combo store is filled asynchronously with the actions that may follow the task's
 * current action. Save stays disabled until an action is selected.
 */
package com.velmedex.publication.client.widget.dialog;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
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
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.publication.client.model.DocumentModelWithParam;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.grid.DocumentDetailGrid;
import com.velmedex.publication.client.widget.grid.DocumentsGrid;
import com.velmedex.publication.client.widget.grid.DynamicParamGrid;
import com.velmedex.publication.client.widget.grid.PublicationDetailGrid;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.model.ActionList;
import com.velmedex.report.client.model.TaskModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

public class NewChangeTodoDialog extends Dialog {
	/**
	 * Shared by all instances; supplies the localized labels for the heading, combo box and
	 * buttons.
	 */
	private static ReportConstants constants = Report.constants;
	private Button btnSave;
	private Button btnCancel;
	private LayoutContainer main;

	/**
	 * Item whose status is rewritten after a successful step change; passed as the model to both
	 * status-update methods.
	 */
	private PubTreeGridItemModel treeGridModel;

	/**
	 * When set, the tree grid is patched in place, and in the document branch it wins over dynGrid
	 * and documentsGrid.
	 */
	private PublicationTreeGrid publicationtreegrid;

	public PubTreeGridItemModel getTreeGridModel() {
		return treeGridModel;
	}

	private ComboBoxWithoutColon<ActionList> comboAction;

	public ComboBoxWithoutColon<ActionList> getComboAction() {
		return comboAction;
	}

	/**
	 * Supplies the current action id and name, the object id sent to changeStep, and the object
	 * type that separates publications from documents.
	 */
	private TaskModel taskModel;

	private DocumentDetailGrid documentDetailGrid;

	private PublicationDetailGrid publicationDetailGrid;

	private DocumentsGrid documentsGrid;

	private DynamicParamGrid dynGrid;

	/**
	 * Compared with the task's object type; a match turns off the document status check and routes
	 * the update to the publication branch.
	 */
	private static final String PUBLICATION = "publication";

	/**
	 * Built once when the class loads and shared by every instance; each construction calls
	 * close() on it.
	 */
	private static final MessageBox boxCalculatingProgress = MessageBox.wait(
			NewChangeTodoDialog.constants.progress(),
			NewChangeTodoDialog.constants.calculatingPagesPleaseWait(),
			NewChangeTodoDialog.constants.calculating() + "...");;

	/**
	 * The private constructor runs first, so the grid field is assigned only after the dialog has
	 * been built.
	 */
	public NewChangeTodoDialog(DocumentsGrid documentsGrid,
			PubTreeGridItemModel treeGridModel, 
			TaskModel taskModel) {
		this(treeGridModel, taskModel);
		this.documentsGrid = documentsGrid;
	}
	
	public NewChangeTodoDialog(DocumentDetailGrid documentDetailGrid,
									DocumentsGrid documentsGrid,
									PubTreeGridItemModel treeGridModel, 
									TaskModel taskModel) {
		// Chaining through the documents-grid constructor leaves both documentsGrid and
		// documentDetailGrid set.
		this(documentsGrid, treeGridModel, taskModel);
		this.documentDetailGrid = documentDetailGrid;
					}

	public NewChangeTodoDialog(PublicationTreeGrid pubTreeGrid,
			PubTreeGridItemModel treeGridModel, 
			TaskModel taskModel) {
		this(treeGridModel, taskModel);
		// Set after the private constructor, so both status-update methods see it when the server
		// answers.
		this.publicationtreegrid = pubTreeGrid;
	}
	
	
	/**
	 * The dialog which is opened for the document in the search dialog to change
	 * its status
	 * 
	 * @param dynGrid
	 *            The DynamicGrid with the document
	 * @param treeGridModel
	 *            The selected document
	 * @param taskModel
	 *            The task of the document
	 */
	public NewChangeTodoDialog(DynamicParamGrid dynGrid,
			PubTreeGridItemModel treeGridModel,
			TaskModel taskModel) {
		this(treeGridModel, taskModel);
			this.dynGrid = dynGrid;
	}

	/**
	 * The dialog for the document detail window.
	 *  
	 * @param documentDetailGrid
	 *            The grid with its sons
	 * @param pubTreeGrid
	 *            The tree grid from which the document detail window was called
	 *            from.
	 * @param treeGridModel
	 *            The tree structure model
	 * @param taskModel
	 *            The task of the document
	 */
	public NewChangeTodoDialog(DocumentDetailGrid documentDetailGrid,
			PublicationTreeGrid pubTreeGrid,
			PubTreeGridItemModel treeGridModel,
			TaskModel taskModel) {
		this(pubTreeGrid, treeGridModel, taskModel);
			this.documentDetailGrid = documentDetailGrid;
	}
	
	/**
	 * The dialog for the publication detail window.
	 *  
	 * @param publicationDetailGrid
	 *            The grid with its sons
	 * @param pubTreeGrid
	 *            The tree grid from which the publication detail window was called
	 *            from.
	 * @param treeGridModel
	 *            The tree structure model
	 * @param taskModel
	 *            The task of the publication
	 */
	public NewChangeTodoDialog(PublicationDetailGrid publicationDetailGrid,
			PublicationTreeGrid pubTreeGrid,
			PubTreeGridItemModel treeGridModel,
			TaskModel taskModel) {
		this(pubTreeGrid, treeGridModel, taskModel);
		this.publicationDetailGrid = publicationDetailGrid;
	}
	
	
	/**
	 * The real constructor which is called from the other ones
	 * 
	 * @param treeGridModel
	 *            the selected item
	 * @param taskModel
	 *            the task of the selected item
	 */
	private NewChangeTodoDialog(PubTreeGridItemModel treeGridModel, TaskModel taskModel) {

		this.taskModel = taskModel;
		// Closes the shared progress box when a new dialog is created.
		boxCalculatingProgress.close();

		this.treeGridModel = treeGridModel;

		setModal(true);
		setTitle("");
		setHeaderVisible(true);
		setHeadingText("");
		setBodyBorder(false);

		// Both the combo box and the button panel are added to this container, so it must exist
		// before createButton runs.
		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
					FormPanel.LabelAlign.TOP), Boolean.TRUE,
					"padding", "10px", Boolean.TRUE, Boolean.TRUE,
					Boolean.TRUE, Boolean.TRUE);

		setSize(435, 190);

		comboAction = new ComboBoxWithoutColon<ActionList>();
		comboAction.setFieldLabel(constants.todo());
		comboAction.setDisplayField("name");
		comboAction.setTypeAhead(true);
		comboAction.setWidth(120);
		// The initial value mirrors the current action; a task with no action id and no action
		// name shows "NULL" with id "0".
		ActionList al = new ActionList(
				taskModel.getActionId() != null ? taskModel.getActionId() : "0",
				taskModel.getActionName() != null ? taskModel.getActionName()
						: "NULL"
				);
		comboAction.setValue(al);
		// The selectable actions arrive later through the loader, so at first the combo holds only
		// the current value.
		setActionComboboxStore(taskModel);
		
		// Enables Save on a non-empty selection and disables it otherwise, so the save handler can
		// read the first selected element.
		comboAction.addSelectionChangedListener(new SelectionChangedListener<ActionList>() {
			public void selectionChanged(SelectionChangedEvent<ActionList> se) {
				if (! se.getSelection().isEmpty()) {
					btnSave.enable();
				} else {
					btnSave.disable();
				}
				
			}
		});
		
		main.add(comboAction, new FormData("95%"));
		// Must follow the creation of main, because createButton adds its button panel to it.
		createButton();
		add(main);

	}

	/**
	 * Create the store for the combobox (action list)
	 */
	public void setActionComboboxStore(final TaskModel taskModel) {
		// The service is looked up from the GXT Registry under "workflowservice" rather than
		// through the static Report.wfService used in changeAction.
		final WorkflowServiceAsync service = (WorkflowServiceAsync) Registry.get("workflowservice");
		final RpcProxy<List<ActionList>> proxy = new RpcProxy<List<ActionList>>() {
				@Override
				protected void load(Object loadConfig, final AsyncCallback<List<ActionList>> callback) {
					// The load config is ignored; the next actions are always requested for the
					// task's current action id.
					service.getNextActions(Report.getSessionID(), taskModel.getActionId(), PriintSuiteUtils.getAsyncList(callback));
				}
		};
	
		final ListLoader<ListLoadResult<ActionList>> loader = new BaseListLoader<ListLoadResult<ActionList>>(proxy);
		
		final ListStore<ActionList> store = new ListStore<ActionList>(loader);
		// Starts the fetch at once, so the list fills while the dialog is being shown.
		loader.load(null);
		
		comboAction.setStore(store);
	}

	private void changeAction(final ActionList action) {
		mask(PriintSuiteUtils.getMask());
		// Publications skip the document status check: for object type "publication" this becomes
		// false, and for a null or any other type it stays true.
		boolean checkDocumentStatus = true;
		if ((null != taskModel.getObjectType()) && (PUBLICATION.equals(taskModel.getObjectType()))) {
			checkDocumentStatus = false;
		}
		// The dialog stays masked until one of the two callbacks runs, which blocks a second
		// submit.
		Report.wfService.changeStep(Report.getSessionID(), taskModel.getObjectId(), action.getId(), checkDocumentStatus, new AsyncCallback<TaskModel>() {

			// On failure no grid is touched; the error is handled and the dialog closes.
			public void onFailure(Throwable caught) {
				unmask();
				PriintSuiteUtils.invocationErrorHandling(caught);
				hide();
			}

			public void onSuccess(TaskModel newTaskModel) {
				unmask();
				Log.info("newTaskModel=" + newTaskModel);
				boolean forPublication = false;
				if ((null != taskModel.getObjectType())&& (PUBLICATION.equals(taskModel.getObjectType()))) {
					forPublication = true;
				}
				
				// Grids are updated only when both status id and status name come back; in every
				// case the dialog then hides.
				if ((newTaskModel.getObjectStatusId() != null) && (newTaskModel.getObjectStatusName() != null)) {
					 if (forPublication) {
						changeStatusOfPublicationInTree(getTreeGridModel(),
						 	newTaskModel.getObjectStatusId(),
						 	newTaskModel.getObjectStatusName());
					 } else {
					changeStatusOfDocumentInTree(getTreeGridModel(),
							 	newTaskModel.getObjectStatusId(),
							 	newTaskModel.getObjectStatusName());
					 }
					
				}
				hide();
				Log.info("newTaskModel=" + newTaskModel);
			}
		});
	}

	/**
	 * Sets the dialog's form layout and builds Save and Cancel into the standard button panel
	 * inside main.
	 */
	private void createButton() {
			
			setLayout(new FormLayout());
			btnSave = new Button(constants.save());
			// Starts disabled, so an action must be chosen in the combo box before the step change
			// can run.
			btnSave.disable();
			btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
				@Override
				public void componentSelected(ButtonEvent ce) {
					final ActionList action = comboAction.getSelection().get(0);
					changeAction(action);
				};
			});
			btnCancel = new Button(constants.cancel());
			btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
				@Override
				public void componentSelected(ButtonEvent ce) {
					// Cancel only hides the dialog and sends no request.
					setVisible(false);
				}
			});

			FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
			btnPanel.addButton(btnSave);
			btnPanel.addButton(btnCancel);
			main.add(btnPanel, new FormData("95%"));
			
		}

	/**
	 * Left empty so the Dialog base class adds no default buttons; only the panel from
	 * createButton is shown.
	 */
	@Override
	protected void createButtons() {}

	/**
	 * Reloads the publication detail grid if present, then writes the new status into the tree
	 * grid record under both the status and the document-status keys, commits, and redraws.
	 */
	private void changeStatusOfPublicationInTree(PubTreeGridItemModel model, String statusId, String statusName) {
		Log.info("changeStatusOfPublicationInTree treegrid statusName:" + statusName);
		Log.info("changeStatusOfPublicationInTree treegrid statusId :" + statusId);
		if ((publicationDetailGrid != null)
				&& (publicationDetailGrid.getLoader() != null)) {
			Log.info("changeStatusOfPublicationInTree treegrid = 2");
			publicationDetailGrid.getLoader().load();

			Log.info("changeStatusOfPublicationInTree treegrid = 3");
		}

		if (publicationtreegrid != null) {
			final TreeGrid<PubTreeGridItemModel> treegrid;
			final TreeStore<PubTreeGridItemModel> store;
			// A status id of "-1" skips the tree update, but any detail-grid reload above has
			// already run.
			if ("-1".equals(statusId)) {
				return;
			}
			
			if ((publicationtreegrid != null) && (publicationtreegrid.getTreegrid() != null)
					&& (publicationtreegrid.getTreegrid().getTreeStore() != null)) {
				treegrid = publicationtreegrid.getTreegrid();
				store = publicationtreegrid.getTreegrid().getTreeStore();
				
				// The record wraps the store's copy of the model, so set() changes it and
				// commitChanges() makes the change final before the redraw.
				Record rec = store.getRecord(model);
				
				rec.set("statusid", statusId);
				rec.set("statusname", statusName);
				
				rec.set("docStatusID", statusId);
				rec.set("documentStatusName", statusName);
				
				store.commitChanges();

				if (treegrid != null) {
					treegrid.getTreeView().refresh(true);
				} else {
					Log.info("changeStatusOfPublicationInTree treegrid = null");
				}
			}
		}
	}

	
	/**
	 * Reloads the document detail grid if present, then patches exactly one view in this order of
	 * precedence: publication tree grid, dynamic parameter grid, documents grid.
	 */
	private void changeStatusOfDocumentInTree(PubTreeGridItemModel model, String statusId, String statusName) {
		Log.info("changeStatusOfDocumentInTree treegrid statusName:" + statusName);
		Log.info("changeStatusOfDocumentInTree treegrid statusId :" + statusId);
		if ((documentDetailGrid != null)
				&& (documentDetailGrid.getLoader() != null)) {
			Log.info("changeStatusOfDocumentInTree treegrid = 2");
			documentDetailGrid.getLoader().load();

			Log.info("changeStatusOfDocumentInTree treegrid = 3");
		}

		if (publicationtreegrid != null) {
			final TreeGrid<PubTreeGridItemModel> treegrid;
			final TreeStore<PubTreeGridItemModel> store;
			if ("-1".equals(statusId)) {
				return;
			}
			
			if ((publicationtreegrid != null) && (publicationtreegrid.getTreegrid() != null)
					&& (publicationtreegrid.getTreegrid().getTreeStore() != null)) {
				treegrid = publicationtreegrid.getTreegrid();
				store = publicationtreegrid.getTreegrid().getTreeStore();
				
				Record rec = store.getRecord(model);
				
				rec.set("statusid", statusId);
				rec.set("statusname", statusName);
				
				rec.set("docStatusID", statusId);
				rec.set("documentStatusName", statusName);
				
				store.commitChanges();

				if (treegrid != null) {
					treegrid.getTreeView().refresh(true);
				} else {
					Log.info("changeStatusOfDocumentInTree treegrid = null");
				}
			}
		} else if ((dynGrid != null) && (dynGrid.getGrid() != null)
				&& (dynGrid.getGrid().getTreeStore() != null)) {
			// The model to change is looked up by its id in the grid's store.
			DocumentModelWithParam mod = dynGrid.getGrid().getTreeStore().findModel("id", model.getId());
			// Unlike the other branches, this changes the found model's fields directly instead of
			// going through a store Record, then redraws the view.
			mod.setStatusID(statusId);	
			mod.setStatusName(statusName);
			
			mod.setDocumentStatusName(statusName);
			mod.setDocumentStatusID(statusId);
			dynGrid.getGrid().getTreeView().refresh(Boolean.TRUE);

		} else if (documentsGrid != null) {
			final TreeGrid<PubTreeGridItemModel> treegrid;
			final TreeStore<PubTreeGridItemModel> store;
			
			if ((documentsGrid != null) && (documentsGrid.getGrid() != null)
					&& (documentsGrid.getGrid().getTreeStore() != null)) {
				treegrid = documentsGrid.getGrid();
				store = documentsGrid.getGrid().getTreeStore();
				
				Record rec = store.getRecord(model);
				
				rec.set("statusid", statusId);
				rec.set("statusname", statusName);
				
				rec.set("docStatusID", statusId);
				rec.set("documentStatusName", statusName);
						
				store.commitChanges();

				treegrid.getTreeView().refresh(true);
				// Commits the single record again after the whole store has been committed and the
				// view refreshed.
				rec.commit(true);
			}
		}
	}
	
}
