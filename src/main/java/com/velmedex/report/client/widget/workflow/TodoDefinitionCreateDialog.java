package com.velmedex.report.client.widget.workflow;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseModel;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.TextArea;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class TodoDefinitionCreateDialog extends Dialog{

	private ReportConstants constants = Report.constants;
	/**
	 * Looked up once per dialog from the GXT Registry, so the service has to be registered under
	 * this key before the dialog is constructed.
	 */
	private WorkflowServiceAsync workflowService = (WorkflowServiceAsync)Registry.get("workflowservice");
	
	private TextField<String> name;
	private TextArea description;
	
	private ComboBox<BaseModel> comboTodoType;
	private Button btnSave;
	private Button btnCancel;
	
	private FormData formData = new FormData("100%");
	private TreeLoader<WorkflowModel> todoLoader;
	private WorkflowModel parent;
	
	public TodoDefinitionCreateDialog(final TreeLoader<WorkflowModel> todoLoader, final WorkflowModel parent){
		this.parent = parent;
		this.todoLoader = todoLoader;
		
		setBodyBorder(false);
		setIconStyle("icon-app-side");
		setHeadingText(constants.todoAddDialog());
		setWidth(450);
		setHeight(300);
		// Any click on one of the dialog's own buttons also hides it, in addition to the explicit
		// setVisible(false) calls.
		setHideOnButtonClick(true);

		FormLayout layout = new FormLayout(FormPanel.LabelAlign.TOP);
		layout.setDefaultWidth(350);

		LayoutContainer main = PriintSuiteUtils.getMainLayoutContainer(layout, true, "paddingRight", "10px", false, true, false, true);

		name = new TextField<String>();
		name.setMinLength(1);
		name.setFieldLabel(constants.name());
		// Together with the minimum length of 1, this makes an empty name invalid in the form.
		name.setAllowBlank(false);
		main.add(name, formData);
		
		description = new TextArea();
		description.setMinLength(1);
		description.setFieldLabel(constants.description());
		
		main.add(description, formData);

		// The two types are fixed on the client, and the "id" value is what reaches the server: 0
		// for "User Task", 1 for "Server Task".
		ListStore<BaseModel> store = new ListStore<BaseModel>();
		BaseModel m1 = new BaseModel();
		m1.set("id", new Integer(0));
		m1.set("name", "User Task");
		BaseModel m2 = new BaseModel();
		m2.set("id", new Integer(1));
		m2.set("name", "Server Task");
		
		store.add(m1);
		store.add(m2);

		comboTodoType = new ComboBox<BaseModel>();
		comboTodoType.setMinLength(1);
		comboTodoType.setFieldLabel(constants.todo()+" "+ constants.type());
		comboTodoType.setStore(store);
		comboTodoType.setDisplayField("name");
		// ALL lists every type when the trigger is clicked, not just entries matching typed text.
		comboTodoType.setTriggerAction(ComboBox.TriggerAction.ALL);
		comboTodoType.setAllowBlank(false);
		main.add(comboTodoType, formData);
		
		FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
    	btnPanel.addButton(btnSave);
    	btnPanel.addButton(btnCancel);
    	main.add(btnPanel);
		
		add(main);
		
	}

	/**
	 * Replaces the Dialog's default buttons with cancel and create, which the constructor also
	 * places in its own button panel.
	 */
	@Override
	protected void createButtons() {
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>(){
			public void componentSelected(ButtonEvent ce) {
				TodoDefinitionCreateDialog.this.setVisible(false);	
			}
		});
		
		btnSave = new Button(constants.create());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>(){
			public void componentSelected(ButtonEvent ce) {
				// Sends the request only when the name is non-empty and a type is selected;
				// otherwise the name field gets focus and nothing is sent.
				if (name.getValue() != null && name.getValue().length() > 0
						&& comboTodoType.getSelection() != null
						&& comboTodoType.getSelection().size() > 0
						&& comboTodoType.getValue() != null) {
					if (name.getValue() != null
							&& name.getValue().equals("")) {
						return;
					}
					Integer todoType = 0;
					if(comboTodoType.getSelection() != null && comboTodoType.getSelection().size()>0)
					{
						todoType = comboTodoType.getSelection().get(0).get("id");
						Log.info("todoType +"+ todoType);
						try {
							// The description is passed as entered and may be null, because it has
							// no blank check.
							workflowService.addTodoAndActionAndStatus(Report
									.getSessionID(), name.getValue(), parent
									.getId(), description.getValue(), todoType,
									new AsyncCallback<String>() {
										public void onFailure(Throwable caught) {
											PriintSuiteUtils
													.invocationErrorHandling(caught);
										}

										public void onSuccess(String result) {
											WorkflowModel model = new WorkflowModel(
													result, name.getValue(),
													"2");
											model.setProcessId(parent.getId());

											TodoDefinitionCreateDialog.this
													.setVisible(false);
											todoLoader.load();
										}

									});
						} catch (GWTException e) {
							// A GWTException thrown while issuing the call is only printed; the
							// dialog stays open.
							e.printStackTrace();
						}
					}
				} else {
					name.focus();
				}
			}

		});
		
		add(btnSave);
		add(btnCancel);
	}
	
	protected void onSubmit() {
		this.hide();
	}
	/**
	 * True only for a non-null, non-empty value; "" and null both give false.
	 */
	protected boolean hasValue(TextField<String> field) {
		return field.getValue() != null && field.getValue().length() > 0;
	}

}
