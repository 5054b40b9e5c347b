/*
 * A dialog that either creates a new workflow or adds a status under an existing workflow node,
 * depending on whether a parent model is passed in. The constructor lays out the form, and the
 * save button's listener validates the name and then calls the workflow service. On success, the
 * callback builds or receives a StatusModel and passes it to the owning StatusPanel's addRecord
 * together with the parent. The parent field is shared by the layout and the save logic. Its null
 * check decides the heading, the size, the name limit, the extra fields and the service call.
 */
package com.velmedex.report.client.widget;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.model.StatusModel;
import com.velmedex.report.client.model.UniversalList;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Create/add a workflow
 *
 */
public class StatusCreateDialog extends Dialog {

	/**
	 * The service is looked up from the GXT Registry under "workflowservice" when the field is
	 * initialised, so it must be registered before any dialog is constructed.
	 */
	private ReportConstants constants = Report.constants;
	private WorkflowServiceAsync workflowService = (WorkflowServiceAsync) Registry
			.get("workflowservice");

	/**
	 * Entity keys stored as UniversalList ids in the type combo and compared with the parent's
	 * entity key.
	 */
	private final static String DOCUMENT = "document";
	private final static String PUBLICATION = "publication";

	private TextField<String> name;
	private Button btnSave, btnCancel;

	private FormData formData = new FormData("95%");
	private StatusPanel statusPanel;
	private StatusModel parent;

	/**
	 * The shortNameTf, groupNameTf and notShowInStatusOverViewCb fields below are only created
	 * when parent is null, and only the workflow branch of the save listener reads them.
	 */
	private ComboBox<UniversalList> typeCombo = null;

	private TextFieldWithoutColon<String> shortNameTf = null, groupNameTf = null;
	private CheckBox notShowInStatusOverViewCb;

	/**
	 * The constructor 
	 * @param statusPanel
	 * @param parent the parent node in the tree; null when a workflow is created, set when a status is added
	 */
	public StatusCreateDialog(StatusPanel statusPanel, StatusModel parent) {
		this.parent = parent;
		this.statusPanel = statusPanel;

		setBodyBorder(false);
		setIconStyle("icon-app-side");
		// With no parent a workflow is being created, so the heading, the width and the name limit
		// (30 instead of 100) all switch on this check.
		if (parent == null) {
			setHeadingText(constants.newWorkflowGroup());
		} else {
			setHeadingText(constants.statusAddDialog());
		}

		if (parent == null) {
			setWidth(400);
		} else {
			setWidth(450);
		}

		setHeight(200);

		setHideOnButtonClick(true);

		LayoutContainer main = PriintSuiteUtils.getMainLayoutContainer(
				new FormLayout(FormPanel.LabelAlign.TOP), true, "paddingRight", "10px",
				false, true, false, true);

		// The minimum and maximum lengths only mark the field as invalid; the save listener checks
		// the length again before calling the service.
		name = new TextField();
		name.setMinLength(1);
		if (parent == null) {
			name.setMaxLength(30);
		} else {
			name.setMaxLength(100);
		}

		name.setFieldLabel(constants.name());

		main.add(name, formData);

		// parent is null -> its Workflow, we need some more fields
		if (null == parent) {

			shortNameTf = new TextFieldWithoutColon<String>();
			shortNameTf.setFieldLabel(constants.shortName());
			shortNameTf.setMaxLength(100);
			main.add(shortNameTf, formData);

			groupNameTf = new TextFieldWithoutColon<String>();
			groupNameTf.setFieldLabel(constants.groupName2());
			groupNameTf.setMaxLength(100);
			main.add(groupNameTf, formData);

			notShowInStatusOverViewCb = new CheckBox();
			notShowInStatusOverViewCb.setBoxLabel(constants.notShowInStatusOverview());
	  	notShowInStatusOverViewCb.setLabelStyle("font-size:11px");
	  	notShowInStatusOverViewCb.setLabelSeparator("");
			notShowInStatusOverViewCb.setFieldLabel("");
			notShowInStatusOverViewCb.setValue(false);
	  	main.add(notShowInStatusOverViewCb, formData);

			// The height is raised from 200 to 320 to make room for the three extra workflow
			// fields.
			setHeight(320);

		}

		List<UniversalList> typeData = null;
		typeData = new ArrayList<UniversalList>();
		typeData.add(new UniversalList(PUBLICATION, constants.publication()));
		typeData.add(new UniversalList(DOCUMENT, constants.document()));

		ListStore<UniversalList> formatStore = new ListStore<UniversalList>();
		formatStore.add(typeData);

		typeCombo = new ComboBox<UniversalList>();
		typeCombo.setFieldLabel(constants.type());
		typeCombo.setDisplayField("name");
		typeCombo.setTriggerAction(ComboBox.TriggerAction.ALL);
		typeCombo.setStore(formatStore);
		// Document is preselected, so a new workflow defaults to the document type unless the user
		// picks publication.
		typeCombo.setValue(new UniversalList(DOCUMENT, constants.document()));

		// A status inherits its parent's entity type, and the combo is locked. If the parent's key
		// matches neither constant, the combo keeps the document default but is still disabled.
		if (parent != null && parent.getKeynameoOfEntity() != null) {
			if (PUBLICATION.equals(parent.getKeynameoOfEntity())) {
				typeCombo.setValue(new UniversalList(PUBLICATION,
						constants.publication()));
			}
			if (DOCUMENT.equals(parent.getKeynameoOfEntity())) {
				typeCombo.setValue(new UniversalList(DOCUMENT, constants
						.document()));
			}
			typeCombo.setEnabled(false);
		}


		main.add(typeCombo, formData);

		FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
		btnPanel.addButton(btnSave);

		btnPanel.addButton(btnCancel);
		main.add((Widget) btnPanel);

		add(main);
	}

	protected void createButtons() {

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
				// hasValue treats null and "" as missing; the dialog then just refocuses the name
				// field and stays open.
				if (hasValue(name)) {
					if (parent == null) {  // So we add a Workflow, not a status category

						// The workflow limit is 30 characters. A 31-character name shows the info
						// message with "<count>" replaced by "30", and nothing is sent.
						if ((name.getValue().length() <= 30)) {
							if (hasValue(name)
									&& typeCombo.getValue() != null) {

								StatusModel forPersistStatusModel = new StatusModel();
								forPersistStatusModel.setId("-1");
								// Empty optional text fields are sent as "" rather than null.
								forPersistStatusModel.setGroupName(null != groupNameTf.getValue() ? groupNameTf
										.getValue() : "");
								forPersistStatusModel.setKeynameoOfEntity(typeCombo.getValue().getId());
								forPersistStatusModel.setName(name.getValue());
								forPersistStatusModel.setNotShowInStatusOverView(notShowInStatusOverViewCb.getValue());
								forPersistStatusModel.setShortName(null != shortNameTf.getValue() ? shortNameTf
										.getValue() : "");
								// The status type is derived from the name in lower case, e.g.
								// "Print Flow" becomes "print flow"; the model built in onSuccess
								// repeats the same derivation.
								forPersistStatusModel.setStatusType(name.getValue().toLowerCase());
								workflowService.insertUpdateStatusType(Report
										.getSessionID(), forPersistStatusModel,
										new AsyncCallback<String>() {
											@Override
											public void onFailure(Throwable caught) {
												PriintSuiteUtils
														.invocationErrorHandling(caught);												
											}
											@Override
											public void onSuccess(
													String newRecId) {
												// The tree record is rebuilt on the client from the
												// id returned by the service plus the current field
												// values, instead of being fetched again.
												StatusModel model = new StatusModel(
														newRecId,
														name.getValue(),
														name.getValue()
																.toLowerCase(),
														"2");
												model.setKeynameoOfEntity(typeCombo.getValue().getId());
												model.setShortName(null != shortNameTf.getValue() ? shortNameTf
														.getValue() : "");
												model.setGroupName(null != groupNameTf.getValue() ? groupNameTf
														.getValue() : "");
												model.setNotShowInStatusOverView(notShowInStatusOverViewCb.getValue());
												statusPanel.addRecord(parent,
														model);
											} });
								// The dialog is hidden right after the request is sent, without
								// waiting for the callback. The callback later reads the values
								// still held by the hidden fields.
								setVisible(false);
							}
						} else { // errorHandling, workflow name is too long
							PriintSuiteUtils.showInfoMessage("", constants.workflowNameIsTooLong()
									.replace("<count>", "30")); 
							name.focus();
						}

					}
					else { // Add of a status category
						// Status names may be up to 100 characters, matching setMaxLength(100) in
						// the constructor; the same "too long" message is used with "<count>"
						// replaced by 100.
						int maxLengthOfStGroupType = 100;
						if (name.getValue().length() <= maxLengthOfStGroupType) {
							// The new status is tied to the parent's status type and entity key.
							// The server returns the full model.
							workflowService.addStatus(Report.getSessionID(),
									name.getValue(), parent.getStatusType(),
									parent.getKeynameoOfEntity(),
									
									new AsyncCallback<StatusModel>() {
										
										@Override
										public void onSuccess(StatusModel model) {
											// The parent's entity key is copied onto the returned
											// model before it is inserted under the parent in the
											// panel.
											model.setKeynameoOfEntity(parent.getKeynameoOfEntity());
											statusPanel.addRecord(parent, model);
										}
										
										@Override
										public void onFailure(Throwable caught) {
											PriintSuiteUtils.invocationErrorHandling(caught);
										}
									});
							setVisible(false);
						} else {  // Status category too long
							PriintSuiteUtils.showInfoMessage("", constants.workflowNameIsTooLong()
									.replace("<count>", "" + maxLengthOfStGroupType));
							name.focus();
						}
					}
				} else {  // error handling, workflow group name is missed
					name.focus();
				}
			}
		});
		add(btnSave);
		add(btnCancel);
	}

	protected void onSubmit() {
		hide();
	}

	/**
	 * Returns true for any non-empty string, including one made only of spaces.
	 */
	protected boolean hasValue(TextField<String> field) {
		return (field.getValue() != null && field.getValue().length() > 0);
	}

}
