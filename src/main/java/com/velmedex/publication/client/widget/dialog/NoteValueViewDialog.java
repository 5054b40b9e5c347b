/*
 * A modal dialog shows a text value read-only, with the dialog heading taken from the name
 * argument. The constructor puts a read-only text area and a button panel into a form panel. The
 * Close button built in createButtons is added to that panel and made the focus widget. Both
 * pressing Close and onSubmit close the dialog.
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
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

/**
 * The dialog to show a value read-only.
 */
public class NoteValueViewDialog extends Dialog {

	private TextAreaWithoutColon description;

	private Button btnOk;

	/**
	 * Makes the text area fill 98% of its container's width.
	 */
	private FormData formData = new FormData("98%");

	private ReportConstants constants = Report.constants;

	/**
	 * The constructor which creates the dialog.
	 * 
	 * @param Value
	 *            The value to display
	 * @param name
	 *            Title of the dialog
	 */
	public NoteValueViewDialog(String Value, String name) {
		setBodyBorder(Boolean.FALSE);
		setModal(Boolean.TRUE);
		setIconStyle("icon-app-side");
		setHeadingText(name);
		setWidth(350);
		setHeight(265);
		// Hides the dialog when any of its buttons is pressed.
		setHideOnButtonClick(Boolean.TRUE);

		FormPanel panel = new FormPanel();
		panel.setSize(350, -1);
		panel.setHeaderVisible(Boolean.FALSE);
		panel.setFrame(Boolean.FALSE);
		panel.setLabelAlign(FormPanel.LabelAlign.TOP);
		panel.setButtonAlign(Style.HorizontalAlignment.CENTER);
			
		LayoutContainer main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), Boolean.TRUE,
				"paddingRight", "10px", Boolean.TRUE, Boolean.TRUE,
				Boolean.TRUE, Boolean.TRUE);

		description = new TextAreaWithoutColon();
		description.setFieldLabel(constants.value());
		description.setSize(350, 150);
		description.setValue(Value);
		// The value can be selected but not edited; nothing in this class reads it back.
		description.setReadOnly(Boolean.TRUE);
		
		main.add(description, formData);
		FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
		// btnOk is the button built in createButtons.
		btnPanel.addButton(btnOk);
		
		main.add(btnPanel);		
		setFocusWidget(btnOk);
		panel.add(main);
		add(panel);
	}

	@Override
	protected void createButtons() {
		btnOk = new Button(constants.close());
		btnOk.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Hides the dialog through setVisible instead of hide().
				setVisible(Boolean.FALSE);
			}
		});

		// Also adds the same button to the dialog itself.
		add(btnOk);
	}

	protected void onSubmit() {
		// Submitting closes the dialog without reading the displayed value.
		hide();
	}
}
