/*
 * Builds a fixed-size form dialog that gathers a name, priority, sort value, a status type and a
 * set of user tasks, then asks the workflow service to create a process from them. The status-type
 * combo loads its entries through an RPC proxy. Picking an entry triggers fillDualList, which
 * replaces the left (user task) list with the statuses of that type and empties the right (server
 * task) list. On save the listener validates the fields, turns whatever is left in the left list
 * into an id-to-name map and sends it. A successful call reloads the caller's tree loader and
 * hides the dialog.
 */
package com.velmedex.report.client.widget.workflow;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.DualListField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.ListField;
import com.extjs.gxt.ui.client.widget.layout.ColumnData;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.model.StatusList;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.WfmDefinitionPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This is the dialog window for creating a new process of workflow management.
 */
public class WFmCreateProcessDialog extends Dialog {

	private ReportConstants constants = Report.constants;
	
	private WorkflowServiceAsync workflowService;
	
	private TextFieldWithoutColon<String> name;
	private TextFieldWithoutColon<String> priority;
	private TextFieldWithoutColon<String> sort;
	
	private Button btnSave;
	private Button btnCancel;

	private FormData formData;

	/**
	 * Loader behind the combo's store; it runs the status-type proxy, so the combo's entries come
	 * from getAllStatusType.
	 */
	private ListLoader<ListLoadResult<StatusList>> statusTypeListLoader = null;
	private ComboBoxWithoutColon<StatusList> statusTypeCombo = null;	
	private DualListField<StatusList> todosDualList;
	/**
	 * Backing lists for the two sides of the dual list; fillDualList replaces userTasks with the
	 * server result and serverTasks with a fresh empty list each time a status type is picked.
	 */
	private List<StatusList> userTasks = new ArrayList<StatusList>();
	private List<StatusList> serverTasks = new ArrayList<StatusList>();
	private ListStore<StatusList> userTodoStore = null;
	private ListStore<StatusList> serverTodoStore = null;
	/**
	 * Tree loader supplied by the caller; its load() is called after a process was created so the
	 * tree shows the new entry.
	 */
	private TreeLoader<WorkflowModel> workflowLoader = null;
	
	/**
	 * creates a new instance
	 * 
	 * @param workflowPanel the workflow panel.
	 * @param parent the selected item from the workflowpanel.
	 * @param workflowLoader the loader reloaded after the process was created.
	 */
	public WFmCreateProcessDialog(WfmDefinitionPanel workflowPanel, WorkflowModel parent, TreeLoader<WorkflowModel> workflowLoader) {
		
		this.workflowLoader = workflowLoader;
		
		// get the workflow service from the registry
		workflowService = (WorkflowServiceAsync) Registry.get("workflowservice");
		// create formdata
		formData = new FormData("100%");
		
		setBodyBorder(false);
	    setIconStyle("icon-app-side");
	    setHeadingText(constants.addWorkflow());
	    setWidth(800);
	    setHeight(730);
	    setResizable(false);
	    setHideOnButtonClick(true);
	    // Top-aligned labels put each field's caption above its input, and every child added below
	    // stacks in this container.
	    LayoutContainer main = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
            	
    	name = new TextFieldWithoutColon<String>();
		// A minimum length of 1 only marks the field invalid in the form; the save listener does
		// its own check through hasValue, so a blank name is stopped there.
		name.setMinLength(1);
		name.setFieldLabel(constants.name());
		main.add(name, formData);
		
		priority = new TextFieldWithoutColon<String>();
		// The priority text is checked as an integer only on save, e.g. "5" passes while "5a" or
		// an empty field shows invalidPriorityValue.
		priority.setMinLength(1);
		priority.setFieldLabel(constants.priority());
		main.add(priority, formData);
		
		sort = new TextFieldWithoutColon<String>();
		sort.setMinLength(1);
		sort.setFieldLabel(constants.sort());
		main.add(sort, formData);		

        // The proxy ignores the load config: each load fetches every status type for the current
        // session, passing the loader's callback through PriintSuiteUtils.getAsyncList.
        RpcProxy<List<StatusList>> statusTypeListProxy = new RpcProxy<List<StatusList>>() {

			@Override
			protected void load(Object loadConfig, AsyncCallback<List<StatusList>> callback) {

				// call the RPC for getting all status types
				workflowService.getAllStatusType(Report.getSessionID(), PriintSuiteUtils.getAsyncList(callback));

			}
        };

        statusTypeListLoader = (ListLoader) new BaseListLoader(statusTypeListProxy);

        ListStore<StatusList> statusTypeListStore = new ListStore<StatusList>(statusTypeListLoader);
        

        statusTypeCombo = new ComboBoxWithoutColon<StatusList>();
        statusTypeCombo.setFieldLabel(constants.workflow());
        statusTypeCombo.setEmptyText(constants.workflow() + "...");
        // Combo entries are shown by their "label" property, while the dual lists below show
        // "name".
        statusTypeCombo.setDisplayField("label");
        statusTypeCombo.setWidth(750);
        statusTypeCombo.setTypeAhead(true);
        // TriggerAction.ALL makes the trigger button list every loaded status type rather than
        // only those matching the typed text.
        statusTypeCombo.setTriggerAction(ComboBox.TriggerAction.ALL);
        statusTypeCombo.setStore(statusTypeListStore);
        statusTypeCombo.addSelectionChangedListener(new SelectionChangedListener<StatusList>() {

        	@Override
			public void selectionChanged(SelectionChangedEvent<StatusList> se) {

				// check if something was selected
        		if (se.getSelectedItem() != null) {
        			
    				fillDualList();
        		}
			}
        });        
        
        main.add(statusTypeCombo, formData);
        
        
        // Create panel for DualList
        FormPanel fp = new FormPanel();
        fp.setHeaderVisible(false); 
        fp.setLayout(new FormLayout());
        
        // Create "to" and "from" list 
        this.todosDualList = new DualListField<StatusList>();
        todosDualList.setHideLabel(true);
		todosDualList.setFieldLabel("");
		todosDualList.setSize(750, 450); 
		todosDualList.setLayoutData(new FormLayout(FormPanel.LabelAlign.TOP));

        ListField<StatusList> from = todosDualList.getFromList();
        userTodoStore = new ListStore<StatusList>();
        userTasks = new ArrayList<StatusList>();
        // Both lists start empty and are filled only once a status type is chosen.
        userTodoStore.add(userTasks);
		from.setFieldLabel(constants.userTask());
		from.setHideLabel(false);
		from.setId("fromlist");
		from.setDisplayField("name");        
        from.setStore(userTodoStore);
        // Create "to" list
          ListField<StatusList> to = todosDualList.getToList();
          to.setDisplayField("name");   

          to.setFieldLabel(constants.serverTask());
          to.setId("tolist");
          to.setHideLabel(false);
          serverTodoStore = new ListStore<StatusList>();
          serverTasks = new ArrayList<StatusList>();
          serverTodoStore.add(serverTasks);
          to.setStore(serverTodoStore);
          
          Label lfrom = new Label(constants.userTask());
          lfrom.setId("lfrom");

          // The label ids match the list ids set above, so each caption is tied to its list.
          lfrom.setLabelFor("fromlist");
 
          Label lto = new Label(constants.serverTask());
          lto.setId("lto");

          lto.setLabelFor("tolist");
          
  		// labels above the two lists
  		LayoutContainer main1 = new LayoutContainer(new ColumnLayout());

  		main1.setBorders(Boolean.FALSE);

  		main1.setStyleAttribute("background", "none !important");

  		LayoutContainer left = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));

  		LayoutContainer right = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP)); 
  		
  		right.setStyleAttribute("padding-left", "15px");
  		
  		left.add(lfrom);
  		
  		right.add(lto, new FormData("100%"));
  		
  		main1.add(left, new ColumnData(.5));
  		
  		main1.add(right, new ColumnData(.5));
  		
  		main.add(main1, new FormData("100%"));  		

        fp.add(todosDualList, formData);
        main.add(fp, formData);
        
        // btnSave and btnCancel are the fields assigned in createButtons.
        FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
    	btnPanel.addButton(btnSave);
    	btnPanel.addButton(btnCancel);
    	main.add(btnPanel);
        
    	add(main);
		
	}
	
	/**
	 * Asks the service for all statuses of the selected status type and shows them as the
	 * user-task list, discarding any earlier moves to the server list. Nothing happens when the
	 * combo has no value.
	 */
	private void fillDualList() {
		
		if (statusTypeCombo.getValue() != null) {
			
			StatusList sl = statusTypeCombo.getValue();
			sl.getId();
			workflowService.getStatusByStatustype(Report.getSessionID(), statusTypeCombo.getValue().getStatusType(), new AsyncCallback<List<StatusList>>() {
				
				@Override
				public void onFailure(Throwable caught) {
					
					// On failure both lists are emptied, so no tasks from an earlier status type
					// remain to be saved.
					userTodoStore.removeAll();
					serverTodoStore.removeAll();
					PriintSuiteUtils.invocationErrorHandling(caught);
				}

				@Override
				public void onSuccess(List<StatusList> result) {
					
					// A null result leaves both lists unchanged.
					if (result != null) {
						userTasks = result;
						userTodoStore.removeAll();
						userTodoStore.add(userTasks);
						
						// The server list is reset to a new empty list so tasks moved there for
						// another status type do not carry over.
						serverTasks = new ArrayList<StatusList>();
						serverTodoStore.removeAll();
						serverTodoStore.add(serverTasks);
						
					} 
				}
			});
		}
	}
	
	/**
     * Creates the buttons to put onto the bottom green bar.
     */
    protected void createButtons() {

    	// Cancel only hides the dialog; Create validates the form and sends the request, and the
    	// dialog stays open when validation or the call fails.
    	btnCancel = new Button(constants.cancel());
    	btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() { 

    		@Override
    		public void componentSelected(ButtonEvent ce) {

    			setVisible(false);
    		}
    	});

    	btnSave = new Button(constants.create());
    	btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() { 

    		@Override
    		public void componentSelected(ButtonEvent ce) {
    			
    			// Checks run in the order name, priority, sort; the first failing field gets focus
    			// and the rest are skipped. A name of only spaces passes, since hasValue checks
    			// length only.
    			if (!hasValue(name)) {
    				name.focus();
    				return;
    			}
    			
    			// check if the field priority is filled
    			try {
    				
    				// parseInt throws for null, empty or non-numeric text and for values outside
    				// the int range; any exception counts as an invalid entry. Signed values such
    				// as "-3" are accepted.
    				Integer.parseInt(priority.getValue());
    			} catch (Exception e) {
    				
    				PriintSuiteUtils.showInfoMessage("", constants.invalidPriorityValue());
    				priority.focus();
    				return;
    			}
    			
    			try {
    				
    				Integer.parseInt(sort.getValue());
    			} catch (Exception e) {
    				
    				PriintSuiteUtils.showInfoMessage("", constants.invalidSortValue());
    				sort.focus();
    				return;
    			}
    			
    			// collect the user tasks from the "from" list
				HashMap<String, String> hmUserTasks = new HashMap<String, String>();
				
				// Every model still in the left list becomes an id-to-name entry; a duplicate id
				// keeps the name of the last one seen.
				ListField<StatusList> from = todosDualList.getFromList();
				ListStore<StatusList> store1 = from.getStore();
				if (store1 != null && store1.getModels() != null) {
					StatusList sl;
					for (final Iterator<StatusList> aIterator = store1.getModels().iterator(); aIterator.hasNext(); ) {
						sl = aIterator.next();
						hmUserTasks.put(sl.getId(), sl.getName());
					} 							
				}

				// statusType stays null when no status type is selected, and is sent that way.
				String statusType = null;
				if (statusTypeCombo.getValue() != null) {
					if (statusTypeCombo.getValue().getStatusType() != null) {
						statusType = statusTypeCombo.getValue().getStatusType();
					}
				}
				// create the new process
    			workflowService.createWFMProcessFromStatuses(Report.getSessionID(), name.getValue(), statusType, hmUserTasks, Integer.parseInt(priority.getValue()), Integer.parseInt(sort.getValue()), new AsyncCallback<String>() {
					@Override
					public void onFailure(Throwable arg0) {
						
						PriintSuiteUtils.invocationErrorHandling(arg0);
					}
					
					@Override
					public void onSuccess(String newRecId) {
						
						// The caller's tree is reloaded before the dialog hides; on failure the
						// dialog stays open with the entered values.
						workflowLoader.load();
		    			setVisible(false);
					}
				});
    		}
    	});

    	add(btnSave);
		add(btnCancel);
    }
    
	/**
	 * Hides the dialog without validating or saving.
	 */
	protected void onSubmit() {
		hide();
	}

	/**
	 * checks if the given field contains a value.
	 * 
	 * @param field the field to check.
	 * @return true if the field value is not empty
	 */
	protected boolean hasValue(TextFieldWithoutColon<String> field) {
		
		// Only null and "" count as empty; " " has length 1 and passes.
		return field.getValue() != null && field.getValue().length() > 0;
	}
}
