/*
 * Changes the priority of selected jobs in one queue. The constructor stores the QueueJobGrid and
 * the job models. createDialog then builds a single priority text field, and createButton adds
 * save and close buttons below it. Save checks that the text parses as an integer, then sends the
 * models, the grid's queue name and the number to changeServerJobPriority. Success reloads the
 * grid and hides the dialog; a false reply or a failure shows a message and re-enables save.
 */
package com.velmedex.report.client.widget.admin.dialog;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.ServerJobsModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.grids.QueueJobGrid;

import java.util.List;

public class ChangeServerJobPriorityDialog extends Dialog {

	private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry
			.get("administratorservice");
	private ReportConstants constants = Report.constants;
	private Button btnSave;
	private Button btnCancel;
	private LayoutContainer main;

	/**
	 * Supplies the queue name for the request and is also the grid that is reloaded after success.
	 */
	private QueueJobGrid serverJobsGrid;
	private List<ServerJobsModel> models;
	/**
	 * Free text; its only check is the integer parse on save.
	 */
	TextFieldWithoutColon<String> priority = null;

	private void createDialog(List<ServerJobsModel> models) {
		this.models = models;

		setModal(Boolean.TRUE);
		setTitle(constants.changePriority());

		setHeaderVisible(Boolean.TRUE);
		setHeadingText(constants.changePriority());
		setBodyBorder(Boolean.FALSE);

		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px",
				Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

		setSize(390, 150);
		setResizable(Boolean.FALSE);

		priority = new TextFieldWithoutColon<String>();
		priority.setFieldLabel(constants.priority());
		main.add(priority, new FormData("95%"));

		createButton();

		add(main);

	}

	public ChangeServerJobPriorityDialog(QueueJobGrid grid,
			List<ServerJobsModel> models) {
		this.serverJobsGrid = grid;
		createDialog(models);
	}

	private void createButton() {
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				// reject anything that is not an integer before calling the server
				try {
					Integer.parseInt(priority.getValue());
				} catch (Exception e) {
					PriintSuiteUtils.showInfoMessage("",
							constants.invalidPriorityValue());
					priority.focus();
					return;
				}
				// Disabled until the server answers so the change is not sent twice; both failure
				// paths enable it again.
				btnSave.setEnabled(Boolean.FALSE);
				// The priority is parsed a second time here, and the value has already passed the
				// same parse above.
				adminService.changeServerJobPriority(Report.getSessionID(),
						models, serverJobsGrid.getQueueName(),
						Integer.parseInt(priority.getValue()),
						new AsyncCallback<Boolean>() {

							@Override
							public void onSuccess(Boolean success) {
								if (success) {
									serverJobsGrid.reloadGrid();
									hide();
								} else {
									PriintSuiteUtils.showInfoMessage("",
											constants.error());
									btnSave.setEnabled(Boolean.TRUE);
								}
							}

							@Override
							public void onFailure(Throwable caught) {
								PriintSuiteUtils
										.invocationErrorHandling(caught);
								btnSave.setEnabled(Boolean.TRUE);
							}
						});

			}
		});

		// Sets the dialog's own layout before createDialog calls add(main) to put the form into
		// it.
		setLayout(new FormLayout());
		btnCancel = new Button(constants.close());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				setVisible(Boolean.FALSE);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));

	}

	/**
	 * Empty override so the base Dialog adds no standard buttons; the working buttons come from
	 * createButton.
	 */
	@Override
	protected void createButtons() {
	}
}
