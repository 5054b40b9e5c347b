/*
 * Lets an administrator back up documents to a directory in either a flat or a tree presentation,
 * using two server calls in a row. On save it shows a shared wait box and first asks the
 * publication service whether the physical document presentation may be changed. Only if the
 * answer is true does it call cleanDB on the administrator service with the entered path and the
 * flat flag. Every branch of both callbacks closes the wait box, and then shows success, shows the
 * unavailability message, or passes the error to the common handler.
 */
package com.velmedex.report.client.widget.admin.dialog;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.Radio;
import com.extjs.gxt.ui.client.widget.form.RadioGroup;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class BackUpDocumentsDialog extends Dialog {

	private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry
			.get("administratorservice");

	private TextFieldWithoutColon<String> filePath;
	private Button btnSave, btnCancel;

	/**
	 * Tracks the radio choice; false matches the tree radio, which is selected when the dialog
	 * opens.
	 */
	private Boolean flat = Boolean.FALSE;

	private FormData formData = new FormData("-20");
	private ReportConstants constants = Report.constants;
	/**
	 * Static, so a single wait box is created for the class and shared by every instance of this
	 * dialog.
	 */
	private static final MessageBox boxOperating = MessageBox.wait(
			Report.constants.progress(), Report.constants.operating(),
			Report.constants.operating());

	public BackUpDocumentsDialog() {

		// Closes the shared wait box so it does not stay up while the form is open; it is shown
		// again only when save is pressed.
		boxOperating.close();
		setBodyBorder(false);
		setIconStyle("icon-app-side");
		setHeadingText(constants.backUp());
		setModal(true);
		setHideOnButtonClick(true);
		setLayout(new FitLayout());
		setWidth(300);
		setHeight(155);
		FormPanel mainPanel = new FormPanel();
		mainPanel.setHeaderVisible(false);

		FormLayout layout = new FormLayout();
		layout.setLabelAlign(FormPanel.LabelAlign.TOP);
		layout.setDefaultWidth(270);
		mainPanel.setLayout(layout);

		filePath = new TextFieldWithoutColon<String>();
		filePath.setFieldLabel(constants.directory());
		filePath.setEmptyText(constants.path());
		mainPanel.add(filePath, formData);

		RadioGroup radioOption = new RadioGroup();
		radioOption.setFieldLabel(constants.publicationPresentation());
		radioOption.setName("radioOtion");

		Radio flatRadio = new Radio();
		flatRadio.setBoxLabel(constants.flat());
		flatRadio.setName("flatRadio");
		flatRadio.setValue(false);
		// The flag changes only through click listeners, so only a user click on a radio switches
		// it.
		flatRadio.addListener(Events.OnClick, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				flat = true;
			}
		});
		Radio treeRadio = new Radio();
		treeRadio.setBoxLabel(constants.tree());
		treeRadio.setName("treeRadio");
		treeRadio.setValue(true);
		treeRadio.addListener(Events.OnClick, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				flat = false;
			}
		});
		radioOption.add(flatRadio);
		radioOption.add(treeRadio);

		mainPanel.add(radioOption, formData);

		add(mainPanel);
		addButton(btnSave);
		addButton(btnCancel);

	}

	protected void createButtons() {
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				setVisible(false);
			}
		});
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {

				// Shown before the precheck so it covers both server calls; each outcome below
				// closes it again.
				boxOperating.show();
				// the backup only runs when the physical presentation may be changed
				PriintPublication.publicationService
						.changePhysicaldocspresentationPreCheck(Report
								.getSessionID(), new AsyncCallback<Boolean>() {
							public void onFailure(Throwable caught) {
								boxOperating.close();
								PriintSuiteUtils
										.invocationErrorHandling(caught);
							}

							@Override
							public void onSuccess(Boolean available) {
								// A false answer means the presentation cannot be changed now, so
								// cleanDB is skipped and the user only sees a message.
								if (available) {
									// If the field was left empty, filePath may give null, and the
									// value is passed on as it stands.
									adminService.cleanDB(Report.getSessionID(),
											filePath.getValue(), flat,
											new AsyncCallback<Boolean>() {

												@Override
												public void onFailure(
														Throwable caught) {
													boxOperating.close();
													PriintSuiteUtils
															.invocationErrorHandling(caught);
												}

												@Override
												public void onSuccess(Boolean b) {
													boxOperating.close();
													PriintSuiteUtils
															.showInfoMessage(
																	"",
																	constants
																			.succes());
												}
											});
								} else {
									PriintSuiteUtils
											.showInfoMessage(
													"",
													constants
															.changePhysicalPresentationUnavailable());
									boxOperating.close();
								}
							}
						});
			}
		});
		add(btnSave);
		add(btnCancel);

	}

	protected void onSubmit() {
		hide();
	}

	/**
	 * True only for a non-null value at least one character long.
	 */
	protected boolean hasValue(TextFieldWithoutColon<String> field) {
		return field.getValue() != null && field.getValue().length() > 0;
	}
}
