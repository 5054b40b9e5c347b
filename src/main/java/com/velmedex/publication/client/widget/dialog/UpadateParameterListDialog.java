/*
 * A small modal dialog that asks whether documents should update automatically, then calls the
 * service to update the parameter list of one publication. A single static wait box is shared by
 * all instances: it is built when the class loads, closed in each constructor, shown when save is
 * pressed, and closed in both RPC callbacks. On success the detail grid is refreshed and the
 * dialog hidden; on failure the error goes to the shared handler and the dialog stays open.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.widget.grid.PublicationDetailGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class UpadateParameterListDialog extends Dialog {

	private ReportConstants constants = Report.constants;
	private Button btnSave;
	private Button btnCancel;
	private LayoutContainer main;
	private String publicationID;
	private CheckBox cb;
	private PublicationDetailGrid pubGrid;
	private static final MessageBox msgBoxUpdatingParam = MessageBox.wait(Report.constants.progress(), Report.constants
			.updateParamterList(), Report.constants.waiting()
			+ "...");

	public UpadateParameterListDialog(String publcationID, PublicationDetailGrid grid) {
		super();
		// Closes the shared wait box before the dialog is built, so it shows only while a save
		// request is in flight.
		UpadateParameterListDialog.msgBoxUpdatingParam.close();
		this.publicationID = publcationID;
		this.pubGrid = grid;
		setResizable(false);
		setModal(true);
		setTitle(constants.updateParamterList());
		setHeaderVisible(true);
		setHeadingText(constants.updateParamterList());
		setBodyBorder(false);

		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE,
				"padding", "10px", Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

		setSize(240, 145);
		cb = new CheckBox();
		cb.setLabelSeparator("");
		cb.setBoxLabel(constants.automaticUpdateDocuments());

		main.add(cb, new FormData("95%"));

		createButton();
		add(main);

	}

	/**
	 * Leaves the dialog's own button bar empty; createButton adds Save and Cancel to main.
	 */
	protected void createButtons() {
		// don't create buttons by default.
	}

	private void createButton() {
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				UpadateParameterListDialog.msgBoxUpdatingParam.show();

				PriintPublication.publicationService.updateParamListForPublication(PriintPublication.getSessionID(),
						publicationID, cb != null ? cb.getValue() != null ? cb.getValue() : Boolean.FALSE
								: Boolean.FALSE, new AsyncCallback<Boolean>() {

							public void onFailure(Throwable caught) {
								UpadateParameterListDialog.msgBoxUpdatingParam.close();
								PriintSuiteUtils.invocationErrorHandling(caught);
							}

							public void onSuccess(Boolean result) {
								UpadateParameterListDialog.msgBoxUpdatingParam.close();
								// The grid is refreshed through refreshQuassi before hiding,
								// whatever Boolean the service returns.
								pubGrid.refreshQuassi();
								hide();
							}
						});
			}
		});
		setLayout(new FormLayout());

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Cancel hides the dialog without calling the service.
				setVisible(false);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));
	}
}
