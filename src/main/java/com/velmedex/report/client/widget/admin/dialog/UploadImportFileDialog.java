/*
 * Shows a modal dialog that uploads one XML import file to the module's importupload address and
 * then reloads the given ImportGrid. Picking a file fires the field's change listener, which trims
 * the path down to a bare name and turns Save on or off. Save shows a shared progress box and
 * submits the multipart form. Whichever listener ends the upload (Submit, Complete or Exception)
 * closes that box and reports the outcome; only the Submit and Complete paths reload the grid and
 * hide the dialog.
 */
package com.velmedex.report.client.widget.admin.dialog;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.FormEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FileUploadField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.core.client.GWT;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.grids.ImportGrid;

public class UploadImportFileDialog extends Dialog {

	private static final String PROGRESS = "Progress";
	private static final String EMPTY_STR = "";
	/**
	 * Some browsers report a chosen file as this prefix plus the name instead of the real path.
	 */
	private static final String C_FAKEPATH = "C:\\fakepath\\";
	private ReportConstants constants = Report.constants;
	private Button btnSave, btnCancel;
	private ContentPanel main;
	private final FormPanel uploadPanel = new FormPanel();
	private String url = GWT.getModuleBaseURL() + "importupload";
	/**
	 * Static, so every instance of this dialog shares one wait box; it is created when the class
	 * loads, and closing it here keeps a new dialog from opening with it still showing.
	 */
	private static final MessageBox boxUploadProgress = MessageBox.wait(
			PROGRESS, Report.constants.uploadingFilePleaseWait(),
			Report.constants.uploading() + "...");
	private ImportGrid importGrid;

	public UploadImportFileDialog(final ImportGrid importGrid) {

		boxUploadProgress.close();
		this.importGrid = importGrid;
		setBodyBorder(false);
		setWidth(450);
		setHeight(180);
		setIconStyle("icon-app-side");
		setHeadingText(constants.upload());
		setModal(true);
		setHideOnButtonClick(true);
		main = new ContentPanel();
		main.setStyleAttribute("padding", "10px");
		main.setBodyStyle("background-color: transparent");
		main.setSize(450, 180);
		main.setHeaderVisible(Boolean.FALSE);
		final FormLayout layout = new FormLayout();
		layout.setLabelAlign(FormPanel.LabelAlign.TOP);
		main.setLayout(layout);

		url = GWT.getModuleBaseURL() + "importupload";
		uploadPanel.setAction(url);
		uploadPanel.setHeaderVisible(false);
		uploadPanel.setFrame(true);
		// A file can only be posted as a multipart POST; the file travels as the part named by the
		// field below.
		uploadPanel.setEncoding(FormPanel.Encoding.MULTIPART);
		uploadPanel.setMethod(FormPanel.Method.POST);
		uploadPanel.setButtonAlign(Style.HorizontalAlignment.CENTER);
		uploadPanel.setWidth(420);

		final FileUploadField file = new FileUploadField();
		file.setName("fileupload");
		file.setAllowBlank(false);
		file.setFieldLabel(constants.file());
		// This only steers the browser's file picker towards XML; a file with another extension
		// can still be chosen and sent.
		file.setAccept(".xml;.XML");
		file.setButtonOffset(10);
		file.setLabelSeparator("");
		// Because of this flag, the setValue calls in the change listener fire Change again and
		// re-enter the listener with the already shortened value.
		file.setFireChangeEventOnSetValue(true);
		file.addListener(Events.Change, new Listener<BaseEvent>() {

			public void handleEvent(final BaseEvent be) {
				if (file.getValue() != null) {

					// strip the browser's fake path and keep only the file name
					if (file.getValue().startsWith(
							C_FAKEPATH)) {
						file.setValue((file.getValue())
								.replace(C_FAKEPATH, EMPTY_STR));
					}
					// Whatever remains after the prefix removal is reduced to a name by
					// Utils.getNameFromFile before the Save check below.
					file.setValue(Utils.getNameFromFile(file.getValue()));
				}

				// Save is enabled only for a non-null, non-empty name, so clearing the field, or a
				// name that reduces to "", switches it off again.
				if (file.getValue() != null
						&& !file.getValue().equals(
								EMPTY_STR)) {
					btnSave.setEnabled(Boolean.TRUE);
				} else {
					btnSave.setEnabled(Boolean.FALSE);
				}
			}
		});

		// Upload finished on the field: report success, drop the wait box, refresh the grid, close
		// the dialog.
		file.addListener(Events.Complete, new Listener<BaseEvent>() {

			public void handleEvent(final BaseEvent be) {
				PriintSuiteUtils.showInfoMessage("",
						Report.constants.uploadComplete());
				boxUploadProgress.close();
				importGrid.loaderLoad();
				hide();
			}

		});

		// On an upload exception the dialog stays open, so the user can pick another file or
		// retry.
		file.addListener(Events.Exception, new Listener<BaseEvent>() {

			public void handleEvent(final BaseEvent be) {
				boxUploadProgress.close();
				PriintSuiteUtils.showInfoMessage("", constants.error());
			}

		});

		uploadPanel.add(file);

		uploadPanel.addListener(Events.Submit, new Listener<FormEvent>() {
			public void handleEvent(final FormEvent be) {

				// ImportUpload answers an empty page on success and the container's error page on
				// failure, so an answer with text is reported as an error and the dialog stays
				// open. Otherwise the progress box is closed, the import grid is reloaded and the
				// dialog is hidden.
				if (null != be) {
					boxUploadProgress.close();
					// Tags are stripped before the emptiness test: "<pre></pre>" becomes "" and
					// counts as success, while "<h1>HTTP 500</h1>" leaves "HTTP 500" and is
					// reported as an error.
					String answer = be.getResultHtml() == null ? EMPTY_STR
							: be.getResultHtml().replaceAll("<[^>]*>", EMPTY_STR).trim();
					if (!answer.isEmpty()) {
						PriintSuiteUtils.showInfoMessage("", constants.error());
						return;
					}
					PriintSuiteUtils.showInfoMessage("",
							Report.constants.uploadComplete());
					importGrid.loaderLoad();
					hide();

				}
			}
		});
		main.setTopComponent(uploadPanel);
		FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();

		// btnSave and btnCancel are created in createButtons; they must already exist when these
		// lines run.
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);

		main.add(btnPanel);
		setFocusWidget(uploadPanel);
		add(main);

	}

	/**
	 * Builds the dialog's own Save and Cancel buttons. Save starts disabled until the file field's
	 * change listener accepts a name.
	 */
	protected void createButtons() {

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(final ButtonEvent ce) {
				// Hides the dialog without submitting; a value already chosen stays in the field.
				setVisible(false);
			}
		});

		btnSave = new Button(constants.save());
		btnSave.setEnabled(false);
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(final ButtonEvent ce) {
				// The action is set again before each submit, then the wait box is shown; the
				// Submit, Complete or Exception listeners close it.
				url = GWT.getModuleBaseURL() + "importupload";
				uploadPanel.setAction(url);
				boxUploadProgress.show();
				uploadPanel.submit();
			}
		});

		add(btnSave);
		add(btnCancel);

	}
}
