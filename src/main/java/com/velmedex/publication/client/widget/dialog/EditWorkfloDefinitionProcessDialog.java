/*
 * Shows a modal form that edits one workflow process: name, description, priority and sort are
 * prefilled from the given WorkflowModel, and Save sends them to the workflow service. Save first
 * checks that priority and sort parse as integers and stops with a message on the first one that
 * fails. On a successful call, the dialog reloads the grid it was opened from and hides itself.
 * Cancel only hides the dialog. Nothing is sent to the server until Save passes both checks.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.TextArea;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.WorkflowDefinitionGrid;

public class EditWorkfloDefinitionProcessDialog extends Dialog {

	private ReportConstants constants = Report.constants;
	private Button btnSave;
	private Button btnCancel;
	private LayoutContainer main;
	private WorkflowModel workflowModel;
	private WorkflowDefinitionGrid workflowDefinitionGrid;
	/**
	 * Looked up under the "workflowservice" key in the GXT Registry when each dialog is created;
	 * every Save goes through this proxy.
	 */
	private final WorkflowServiceAsync service = (WorkflowServiceAsync)Registry.get("workflowservice");
	private TextField<String> name;
	private TextArea description;
	private TextField<String> priority;
	private TextFieldWithoutColon<String> sort;

	/**
	 * Built once, when the class is first initialised, and shared by every instance of this
	 * dialog; each constructor call closes it again.
	 */
	private static final MessageBox boxCalculatingProgress = MessageBox
			.wait(Report.constants.progress(), Report.constants.calculatingPagesPleaseWait(), Report.constants.calculating() + "...");
	
	public EditWorkfloDefinitionProcessDialog(WorkflowDefinitionGrid workflowDefinitionGrid, WorkflowModel workflowModel) {
		this.workflowDefinitionGrid = workflowDefinitionGrid;
		this.workflowModel = workflowModel;
		
		// Closes the shared wait box every time a dialog is built, whether or not it is currently
		// showing.
		boxCalculatingProgress.close();
		setModal(true);
		setTitle(workflowModel.getName()!=null? workflowModel.getName(): "");
		setHeaderVisible(true);
		setHeadingText("");
		
		setBodyBorder(false);
		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px",
				Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

		setSize(635, 280);
		
		name = new TextField<String>();
        name.setFieldLabel(constants.name());
        name.setWidth(600);
        name.setValue(workflowModel.getName()!=null? workflowModel.getName(): "");
        
		description = new TextArea();
		description.setFieldLabel(constants.description());
		description.setWidth(600);
		description.setValue(workflowModel.getDescription()!=null? workflowModel.getDescription() : "");
        
        priority = new TextField<String>();
        priority.setFieldLabel(constants.priority());
        priority.setWidth(600);
        // A null priority is shown as "1000"; otherwise the Integer is turned into text, so a
        // priority of 5 appears as "5".
        priority.setValue(workflowModel.getPriority()!=null? workflowModel.getPriority()+"" : "1000");
        
        sort = new TextFieldWithoutColon<String>();
        sort.setMinLength(1);
        sort.setFieldLabel(constants.sort());
        // A null sort is shown as "-1". The minimum length of 1 makes the field invalid when it is
        // empty.
        sort.setValue(workflowModel.getSort()!=null? workflowModel.getSort()+"" : "-1");
        
        main.add(name, new FormData("95%"));
        main.add(description, new FormData("95%"));
        main.add(priority, new FormData("95%"));
        main.add(sort, new FormData("95%"));

		// The button panel must be built before main is added so that it lands below the four
		// fields inside main.
		createButton();
		add(main);
	}

	/**
	 * Sets the dialog's layout and appends the Save/Cancel panel to main, so main must already
	 * exist when this runs.
	 */
	private void createButton() {
		setLayout(new FormLayout());

		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				String processName = name.getValue()!=null? name.getValue() : "";
				String processDescription = description.getValue()!=null? description.getValue() : "";
				try{
					// Only checks the text; a null or empty value, or text like "12a", throws,
					// shows the priority message, focuses the field and ends the handler before
					// the sort check.
					Integer.parseInt(priority.getValue());
				}catch(Exception e){
					PriintSuiteUtils.showInfoMessage("", constants.invalidPriorityValue());
					priority.focus();
					return;
				}
				try{
					Integer.parseInt(sort.getValue());
				}catch(Exception e){
					PriintSuiteUtils.showInfoMessage("", constants.invalidSortValue());
					sort.focus();
					return;
				}
				// Both values are parsed again here; they cannot fail at this point because the
				// same text just passed the checks above.
				service.editWorkflowProcess(Report.getSessionID(), workflowModel.getId(), processName, processDescription, Integer.parseInt(priority.getValue()), Integer.parseInt(sort.getValue()), new AsyncCallback<Integer>(){

					public void onFailure(Throwable caught) {
						PriintSuiteUtils.invocationErrorHandling(caught);
					}

					// The returned Integer is ignored. The grid is reloaded before the dialog
					// hides, so the edited row is fetched fresh from the server.
					public void onSuccess(Integer arg0) {
						changeWorkflowProcessInTree();
						setVisible(false);
					}
					
				});
			}

		});

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				setVisible(false);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();

		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);

		main.add(btnPanel, new FormData("95%"));
	}

	/**
	 * Left empty so the base Dialog adds no button bar of its own; Save and Cancel live in the
	 * panel that createButton puts inside main.
	 */
	protected void createButtons() {

	}
	
	/**
	 * Reloads the grid's loader so it picks up the saved values; when no grid or loader was
	 * supplied, it does nothing.
	 */
	private void changeWorkflowProcessInTree(){
		if ((workflowDefinitionGrid!= null) && (workflowDefinitionGrid.getLoader() != null)) {
			workflowDefinitionGrid.getLoader().load();
		}
	}

}
