/*
 * Shows a small modal form for creating a publication type, or renaming an existing one, by its
 * label. One constructor is used from a PublicationDialog (create) and the other from a
 * PublicationTypesGrid with an existing model (edit). Both call render, which lays out the field
 * and the buttons. Save sends the label to the publication service, reloads whichever owner opened
 * the dialog and then hides.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PublicationTypeModel;
import com.velmedex.publication.client.widget.grid.PublicationTypesGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class PublicationTypeDialog extends Dialog {

	private ReportConstants constants = Report.constants;

	private TextFieldWithoutColon<String> tfName;
	private Button btnSave;
	private Button btnCancel;
	/**
	 * The two owners are exclusive: each constructor sets just one of pDialog or grid.
	 */
	private PublicationDialog pDialog;
	private FormData formData = new FormData("-20");
	private FormPanel panel = null;
	private PublicationTypesGrid grid;
	/**
	 * When non-null, the dialog edits this type: it sets the heading, prefills the field and
	 * reuses the id on save.
	 */
	private PublicationTypeModel publitationType;

	public PublicationTypeDialog(PublicationDialog pubDialog) {
		super();
		this.pDialog = pubDialog;
		render();
	}

	public PublicationTypeDialog(PublicationTypesGrid grid,	PublicationTypeModel publitationType) {
		super();
		this.grid = grid;
		this.publitationType = publitationType;
		render();
	}

	
	/**
	 * Adds btnSave and btnCancel to its own button panel; these fields are assigned only in
	 * createButtons.
	 */
	private void render() {
		// basic Prop
		setBodyBorder(false);
		setWidth(400);
		setIconStyle("icon-app-side");
		if( null != publitationType) 
			setHeadingText(constants.edit() + " " + constants.publicationType());
		else
			setHeadingText(constants.new_() + " " + constants.publicationType());
		setModal(true);
		setHeight(144);
		setHideOnButtonClick(true);

		panel = new FormPanel();
		panel.setSize(428, 144);
		panel.setHeaderVisible(false);
		panel.setFrame(false);
		panel.setLabelAlign(FormPanel.LabelAlign.TOP);
		panel.setButtonAlign(Style.HorizontalAlignment.CENTER);

		LayoutContainer main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), true, "padding", "10px", false, true, false, true);
		
		tfName = new TextFieldWithoutColon<String>();
		tfName.setFieldLabel(constants.title());
		if( null != publitationType)
			tfName.setValue(publitationType.getLabel());
		main.add(tfName, formData);
		
        FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
        btnPanel.addButton(btnSave);
        btnPanel.addButton(btnCancel);
        
        main.add((Widget) btnPanel);

		setFocusWidget(tfName);

		add(main);
	}

	/**
	 * Overrides Dialog's button creation so that Save and Cancel are the buttons placed into
	 * render's panel.
	 */
	@Override
	protected void createButtons() {

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				setVisible(false);
			}
		});

		btnSave = new Button(constants.save());
		btnSave.setEnabled(true);
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Only null and the empty string are rejected; in that case an info message
				// appears and the dialog stays open.
				if (null != tfName && null != tfName.getValue()
						&& !"".equals(tfName.getValue())) {
					PublicationTypeModel m = new PublicationTypeModel();
					
					// New types are sent with the id "-1"; edits keep the existing id, so one
					// service call handles both insert and update.
					if( null != publitationType) 
						m.setId(publitationType.getId());
					else
						m.setId("-1");
						
					m.setLabel(tfName.getValue());
					PriintPublication.publicationService
							.insertUpdatePublicationType(
									Report
											.getSessionID(), m,
									new AsyncCallback<Boolean>() {

										@Override
										public void onFailure(Throwable caught) {
											PriintSuiteUtils
													.invocationErrorHandling(caught);
										}

										@Override
										public void onSuccess(Boolean result) {
											// pDialog is checked first. The dialog hides only on
											// success; on failure it stays open after the error
											// handling.
											if( null != pDialog) {
												pDialog
														.reloadPublicationTypes();
											} else if( null != grid) {
												grid.reload();
												
											}
											setVisible(false);
										}
									});
				} else
					PriintSuiteUtils.showInfoMessage("", constants
							.nameCantBeEmpty());
			}
		});
	}
}
