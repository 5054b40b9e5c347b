package com.velmedex.report.client.widget.workflow;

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
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.DateField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.TextArea;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.layout.ColumnData;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PublicationTypeModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.model.ActionList;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.TaskModel;
import com.velmedex.report.client.model.ToDoListModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.RepDateField;

import java.util.List;

public class PublicationTodoDetailPanel extends Viewport {
	private TextField<String> statusName = null;
	private DateField dateStart;
	private DateField dateEnd;
	private TextArea description;
	private ComboBox<PersonModel> comboResponsible;
	private ComboBox<ActionList> comboAction;
	/**
	 * Set by createTodosPanel; nothing else here reads it.
	 */
	private ToDoListModel todoListModel;
	private VerticalPanel vp;
	private ToolBar toolBarTodo = new ToolBar();
	/**
	 * While true, the action combo's selection listener drops every selection instead of calling
	 * changeAction.
	 */
	private boolean ingnoreComboActionSelection = false;
	private ReportConstants constants = Report.constants;
	private String wotkitemXtodoID = null;
	/**
	 * When true, createMainPanel adds the save button to toolBarTodo; otherwise the toolbar stays
	 * empty.
	 */
	private boolean addToolabar;
	private boolean enableComboAction;
	/**
	 * Width given to the action/date form panel.
	 */
	private int paneWidth;
	/**
	 * Built in createTodosPanel and only written to the log.
	 */
	private String url = "";

	/**
	 * Only stores the settings; no widgets or server calls happen until onRender.
	 */
	public PublicationTodoDetailPanel(String wotkitemXtodoID, boolean addToolabar, boolean enableComboAction, int paneWidth) {
		this.wotkitemXtodoID = wotkitemXtodoID;
		this.addToolabar = addToolabar;
		this.enableComboAction = enableComboAction;
		this.paneWidth = paneWidth;
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		setBorders(false);
		
		// The panels are built only in this callback, so the viewport stays empty until the server
		// answers.
		Report.wfService.getWorkTodoById(Report.getSessionID(), wotkitemXtodoID, PriintSuite.getUserId(), new AsyncCallback<ToDoListModel>() {
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			public void onSuccess(ToDoListModel todoListModel) {
				// A null model leaves the viewport empty and is only logged.
				if (todoListModel != null) {
					// This order is required: createMainPanel creates vp and the toolbar content
					// that createTodosPanel then reuses, and add(vp) needs vp to exist.
					createMainPanel(todoListModel);
					createTodosPanel(todoListModel);
					add(vp);
					layout();
				}
				else 
					Log.info("PublicationTodoDetailPanel todoListModel is NULL");
			}
		});
			
		// Runs immediately, before the async result arrives, so it lays out the still-empty
		// viewport; the real layout happens in onSuccess.
		layout(true);
	}
	
	/**
	 * Creates vp and adds the header form and the description form to it. The header fields are
	 * always disabled; only the description starts editable.
	 */
	public void createMainPanel(final ToDoListModel todoListModel) {
		vp = new VerticalPanel();
		vp.setBorders(false);
	    FormData formData = new FormData("100%");
		
		FormPanel fp = new FormPanel();
		fp.setHeaderVisible(false);
		fp.setBorders(false);
		
		FormPanel fp2 = new FormPanel();
		fp2.setHeaderVisible(false);
		fp2.setBorders(false);
		
		LayoutContainer main = new LayoutContainer(new ColumnLayout());
		main.setBorders(false);
		LayoutContainer left = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		left.setStyleAttribute("paddingRight", "10px");
		LayoutContainer right = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		right.setStyleAttribute("paddingRight", "10px");
		LayoutContainer center = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		center.setStyleAttribute("paddingRight", "10px");
		
		
		TextField<String> tfName = new TextField<String>();
		tfName = new TextField<String>();
		tfName.setFieldLabel(constants.name());
		tfName.setValue(todoListModel.getObjectname());
		tfName.setEnabled(false);
		left.add(tfName, formData);
		
		// Person ComboBox
		RpcProxy<List<PersonModel>> comboResponsibleProxy = new RpcProxy<List<PersonModel>>() {

			// Fetches every person for the session; the whole list is the combo's choice set.
			@Override
			protected void load(Object loadConfig, final AsyncCallback<List<PersonModel>> callback) {
				Report.personservice.getAllPersons(Report.getSessionID(), PriintSuiteUtils.<PersonModel>getAsyncList(callback));
			}
		};

		// Unlike the action combo's store, this loader is not loaded explicitly here.
		ListLoader<ListLoadResult<PersonModel>> comboResponsibleLoader = new BaseListLoader<ListLoadResult<PersonModel>>(comboResponsibleProxy);
		ListStore<PersonModel> comboResponsibleStore = new ListStore<PersonModel>(comboResponsibleLoader);
		
		PersonModel personModel = new PersonModel();
		personModel.setID(todoListModel.getPersonId());
		personModel.setName(todoListModel.getPerson());
		
		comboResponsible = new ComboBox<PersonModel>();
		comboResponsible.setEmptyText(constants.select());
		comboResponsible.setDisplayField("name");
		comboResponsible.setFieldLabel(constants.responsible());
		comboResponsible.setStore(comboResponsibleStore);
		comboResponsible.setValue(personModel);
		comboResponsible.setEnabled(false);
		
		center.add(comboResponsible, formData);
		
		// Publication Type ComboBox
		RpcProxy<List<PublicationTypeModel>> pubTypeProxy = new RpcProxy<List<PublicationTypeModel>>() {

			@Override
			protected void load(Object loadConfig, final AsyncCallback<List<PublicationTypeModel>> callback) {
				PriintPublication.publicationService.getPucPublicationTypes(Report.getSessionID(), "", "", "", PriintSuiteUtils.<PublicationTypeModel>getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<PublicationTypeModel>> pubTypeLoader = new BaseListLoader<ListLoadResult<PublicationTypeModel>>(pubTypeProxy);
		ListStore<PublicationTypeModel> pubTypeStore = new ListStore<PublicationTypeModel>(pubTypeLoader);

		Log.info("ComboBox");
		ComboBox<PublicationTypeModel> comboPub = new ComboBox<PublicationTypeModel>();
		comboPub.setEmptyText(constants.select());
		comboPub.setDisplayField("label");
		comboPub.setFieldLabel(constants.publicationType());
		comboPub.setStore(pubTypeStore);
		comboPub.setValue(new PublicationTypeModel(todoListModel.getObjectType(), todoListModel.getObjectTypeLabel()));
		comboPub.setEnabled(false);
		
		
		right.add(comboPub, formData);
		
		
		// Three equal columns of 0.33 width each.
		main.add(left, new ColumnData(.33d));
		main.add(center, new ColumnData(.33d));
		main.add(right, new ColumnData(.33d));
		main.setBorders(false);
		fp.add(main, new FormData("100%"));
		
		// The button must be on the toolbar before the form shows it as its top component.
		if (addToolabar) {
			createToolbarTodo();
			fp.setTopComponent(toolBarTodo);
		}
		vp.add(fp);
		
	    // The only field meant for editing here; its value is sent as the email text on save.
	    description = new TextArea();  
	    description.setFieldLabel(constants.description());
	    description.setEnabled(true);
	    description.setValue(todoListModel.getEmailText());
	    description.setHeight(150);
	    description.setStyleAttribute("paddingRight", "10px");
	    
		comboPub.setEnabled(false);
        
	    boolean isTodoFinished = false;
	    
        if (todoListModel.getFinishedDate() != null) {
        	if (todoListModel.getFinishedDate().equals("")) { 
        		isTodoFinished = false;
        	} else {
        		isTodoFinished = true;
        	}
        } else {
			isTodoFinished = false;
        }
        
    	if (isTodoFinished) {
    		tfName.setEnabled(false);
    		comboResponsible.setEnabled(false);
    		comboPub.setEnabled(false);
    		description.setEnabled(false);
    	}

		LayoutContainer main2 = new LayoutContainer(new ColumnLayout());
		main2.add(description, new ColumnData(1));
		main2.setBorders(false);
		fp2.add(main2, new FormData("100%"));
	    
	    vp.add(fp2);
	    vp.layout();
	}
	
	/**
	 * Each call appends one more save button to the shared toolbar; this code calls it at most
	 * once per createMainPanel.
	 */
	public void createToolbarTodo() {
		Button saveButton = new Button();
		saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
		saveButton.setToolTip(constants.save());
		saveButton.setWidth(25);

		saveButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				// Saves whatever the fields hold at the moment of the click.
				saveWorkflow();
			}
		});

		toolBarTodo.add(saveButton);
	}
	
	/**
	 * Builds the four-column row for the action combo, status and dates, and wires the action
	 * combo to changeAction.
	 */
	private void createTodosPanel(final ToDoListModel todoListModel) {
	    this.todoListModel = todoListModel;
		
	    // Same finished rule as in createMainPanel, evaluated again here because the flag is
	    // local.
	    boolean isTodoFinished = false;
	    if (todoListModel.getFinishedDate() != null) {
	    	if (todoListModel.getFinishedDate().equals("")) {
				isTodoFinished = false;
	    	} else {
				isTodoFinished = true;
	    	}
	    } else {
			isTodoFinished = false;
	    }

	    // Combobox Aktion
		comboAction = new ComboBox<ActionList>();
		comboAction.setFieldLabel(constants.todo());
		comboAction.setDisplayField("name");
		comboAction.setTypeAhead(true);
		
		// A missing action id becomes "0" and a missing action text becomes "", so the combo never
		// gets a null id or name.
		ActionList al = new ActionList(todoListModel.getActionId() != null ? todoListModel.getActionId() : "0", todoListModel.getAction() != null ? todoListModel.getAction()	: "");
		
		if (isTodoFinished) {
			al = new ActionList(todoListModel.getActionId() != null ? todoListModel.getActionId() : "0", todoListModel.getName() != null ? todoListModel.getName()	: "");
		}
		
		comboAction.setValue(al);
		comboAction.setEnabled(enableComboAction);
		
		setActionComboboxStore(todoListModel);

		// Host and path of the current page form the base address.
		url = "http://";
		url = url + Window.Location.getHost();
		url = url + Window.Location.getPath();
		
		if (url.indexOf("PriintSuite") <= 0) {
			url = url + "PriintSuite/PriintSuite.html/";
		}
		
		// The address and user details are only logged; the address is not used further.
		Log.info("url=" + url);
		Log.info("userName=" + PriintSuite.getUserName());
		Log.info("USERNAME=userName");
		Log.info("urerId=" + PriintSuite.getUserId());
		Log.info("USERID=userid");
		Log.info("" + PriintSuite.getLogin());

		// Fires for any change of selection; only the first selected item is used, and its id
		// becomes the target step.
		comboAction.addSelectionChangedListener(new SelectionChangedListener<ActionList>() {
			public void selectionChanged(SelectionChangedEvent<ActionList> se) {
	
				if (!ingnoreComboActionSelection && se.getSelection().size() > 0) {
					ActionList action = se.getSelection().get(0);
					String newActionId = action.getId();
					
					changeAction(todoListModel, newActionId);
			 	}	
			}
		});
	    
		// textfield statusName
		statusName = new TextField<String>();
		statusName.setFieldLabel(constants.status());
		statusName.setValue(todoListModel.getObjectStatusName());
		statusName.setEnabled(false);

		// DateField Startdate 
		dateStart = new RepDateField();
		dateStart.setName(constants.startDate());
		dateStart.setFieldLabel(constants.todo() + " " + constants.startDate());
		// setAllowBlank(false) marks the field as required for validation; the save path here does
		// not check it.
		dateStart.setAllowBlank(false);

		// The date fields are editable only if the WFM_TASKS_DATE sub-menu right exists and its
		// update flag equals 1; a missing entry or any other value locks them.
		if (PriintSuite.getSubMenuRights().get("WFM_TASKS_DATE") != null && PriintSuite.getSubMenuRights().get("WFM_TASKS_DATE").getUpdate() == 1) {
			dateStart.setEnabled(true);
		} else {
			dateStart.setEnabled(false);
		}

		// Stored dates must match this pattern. Null and empty are skipped; a differently
		// formatted string makes parse throw and stops the rest of this method.
		DateTimeFormat dtf = DateTimeFormat.getFormat("yyyy.MM.dd HH:mm:ss");

		if (todoListModel.getStartdate() != null && !todoListModel.getStartdate().isEmpty()) {
			dateStart.setValue(dtf.parse(todoListModel.getStartdate()));
		}

		// DateField Enddate 
		dateEnd = new RepDateField();
		dateEnd.setName(constants.endDate());
		dateEnd.setFieldLabel(constants.todo() + " " + constants.endDate());
		dateEnd.setAllowBlank(false);

		if (PriintSuite.getSubMenuRights().get("WFM_TASKS_DATE") != null && PriintSuite.getSubMenuRights().get("WFM_TASKS_DATE").getUpdate() == 1) {
			dateEnd.setEnabled(true);
		} else {
			dateEnd.setEnabled(false);
		}

		// The end date follows the same null/empty skip and pattern rule as the start date.
		if (todoListModel.getEnddate() != null && !todoListModel.getEnddate().isEmpty()) {
			dateEnd.setValue(dtf.parse(todoListModel.getEnddate()));
		}
		
		FormData formData = new FormData("100%");  

		FormPanel panel = new FormPanel();
		panel.setBorders(false);
		panel.setFrame(false);
		
		panel.setHeadingText(constants.formPanel());
		panel.setHeaderVisible(false);
		// Width comes from the constructor; the height is passed as -1.
		panel.setSize(paneWidth, -1);
		panel.setLabelAlign(FormPanel.LabelAlign.TOP);
		
		// The same toolbar instance is also given to the header form in createMainPanel when
		// addToolabar is set.
		panel.setTopComponent(toolBarTodo);
		
		LayoutContainer main = new LayoutContainer(new ColumnLayout());

		LayoutContainer col2 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		col2.setStyleAttribute("paddingRight", "10px");
		col2.add(comboAction, formData);
		
		LayoutContainer col3 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		col3.setStyleAttribute("paddingRight", "10px");
		col3.add(statusName, formData);

		LayoutContainer col4 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		col4.setStyleAttribute("paddingRight", "10px");
		col4.add(dateStart, formData);

		LayoutContainer col5 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		col5.setStyleAttribute("paddingRight", "10px");
		col5.add(dateEnd, formData);

		if (isTodoFinished) {
			comboAction.setEnabled(false);
			statusName.setEnabled(false);
			dateStart.setEnabled(false);
			dateEnd.setEnabled(false);
		}

		// Four equal columns of 0.25 width: action, status, start date, end date.
		main.add(col2, new ColumnData(.25d));
		main.add(col3, new ColumnData(.25d));
		main.add(col4, new ColumnData(.25d));
		main.add(col5, new ColumnData(.25d));

		panel.add(main, new FormData("100%"));
		
		main.setBorders(false);
		vp.setBorders(false);
		vp.add(panel);
		vp.layout();
	}		
	
	private void changeAction(final ToDoListModel todoListModel, String actionId) {
		mask(PriintSuiteUtils.getMask());
		
		Report.wfService.changeStep(Report.getSessionID(), todoListModel.getObjectId(), actionId, false, new AsyncCallback<TaskModel>() {
			public void onFailure(Throwable caught) {
				// Unmasking on failure too keeps the panel usable after an error.
				unmask();	
				PriintSuiteUtils.invocationErrorHandling(caught);
            }

            @Override
			public void onSuccess(TaskModel newTaskModel) {
            	unmask();
            	// After a successful change, the action, status and date fields are locked, so one
            	// display allows only one step change.
            	comboAction.setEnabled(false);
    			statusName.setEnabled(false);
    			dateStart.setEnabled(false);
    			dateEnd.setEnabled(false);
    			
            	// The status text changes only if the returned task has a non-empty action name;
            	// otherwise the old status stays.
            	if (newTaskModel != null && newTaskModel.getActionName() != null && !newTaskModel.getActionName().isEmpty()) {
            		statusName.setValue(newTaskModel.getActionName());
            	}
            }
		});
	}
	
	/**
	 * Next actions come from the current action id of the given model, read when the proxy loads.
	 * The service is taken from the Registry under "workflowservice" rather than from
	 * Report.wfService.
	 */
	public void setActionComboboxStore(final ToDoListModel toDoListModel) {
		final WorkflowServiceAsync service = (WorkflowServiceAsync) Registry.get("workflowservice");
	    
		RpcProxy<List<ActionList>> proxy = new RpcProxy<List<ActionList>>() {

			@Override
			protected void load(Object loadConfig, final AsyncCallback<List<ActionList>> callback) {
				service.getNextActions(Report.getSessionID(), toDoListModel.getActionId(), PriintSuiteUtils.<ActionList>getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<ActionList>> loader = new BaseListLoader<ListLoadResult<ActionList>>(proxy);
		ListStore<ActionList> store = new ListStore<ActionList>(loader);
		// Loading before the store is attached to the combo fills the drop-down as soon as the
		// results arrive.
		loader.load(null);
		comboAction.setStore(store);
	}
	
	/**
	 * Sends the current values to editWitemXtodo, keyed by wotkitemXtodoID; the generic integer
	 * callback handles the result.
	 */
	private void saveWorkflow() {
		final WorkflowServiceAsync service = (WorkflowServiceAsync) Registry.get("workflowservice");
		
		// With no responsible person selected, "0" is sent as the person id.
		String personId = comboResponsible.getValue() != null ? comboResponsible.getValue().getID() : "0";
		// The dates are sent as the raw text shown in the fields, not as parsed Date values.
		String startDate = dateStart.getRawValue();
		String endDate = dateEnd.getRawValue();
		String emailText = description.getValue();

		// The action is sent by its display name, not its id; a missing selection or a null name
		// becomes "".
		service.editWitemXtodo(Report.getSessionID(), wotkitemXtodoID, emailText, startDate, endDate, personId,
				Report.getModuleUrl(), Report.getUserId(), comboAction.getValue() != null ? (comboAction.getValue().getName() != null ? comboAction.getValue().getName(): "") : "",
				PriintSuiteUtils.<Integer> getAsyncInteger());
	}
}
