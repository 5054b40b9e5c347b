/*
 * A modal editor for a description string that is stored with "</br>" line breaks. Each
 * constructor stores one owning grid and calls createControls. That method shows the text in a
 * text area with "</br>" turned into real newlines, then calls createButton to add the save and
 * cancel panel. Save converts the newlines back to "</br>" and passes the result to setDescription
 * on whichever grid was stored. Both buttons only hide the dialog.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.publication.client.widget.grid.DocumentDetailGrid;
import com.velmedex.publication.client.widget.grid.PublicationDetailGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class DescriptionDocumentDialog extends Dialog {

	private ReportConstants constants = Report.constants;
	
	private Button btnSave;
	private Button btnCancel;
	
	private LayoutContainer main;

	/**
	 * The text exactly as it was passed in, still containing "</br>" markup; only the text area
	 * holds the converted form.
	 */
	private String description;

	private DocumentDetailGrid ddg;

	private PublicationDetailGrid pdg;
	
	private TextAreaWithoutColon linkTA;

	/**
	 * When this constructor is used, ddg stays null, so the save handler falls through to pdg.
	 */
	public DescriptionDocumentDialog(PublicationDetailGrid pdg,
			String description) {
		this.pdg = pdg;
		createControls(description);
	}

	public DescriptionDocumentDialog(DocumentDetailGrid ddg, String description) {
		this.ddg = ddg;
		createControls(description);
	}
	
	/**
	 * The description must be non-null, because the replace call below would throw a
	 * NullPointerException on null.
	 */
	private void createControls(String description) {

		this.description = description;
				
		setModal(true);
		setTitle(constants.description());
		setHeaderVisible(true);
		setHeadingText(constants.description());
		setBodyBorder(false);
		main = PriintSuiteUtils.getMainLayoutContainer(
				new FormLayout(FormPanel.LabelAlign.TOP), true, "padding", "10px", true, true, true, true);

		setSize(405, 360);
		
		linkTA = new TextAreaWithoutColon();
		linkTA.setFieldLabel(constants.description());
		linkTA.setHeight(200);
		linkTA.setEnabled(true);
		// For example, "a</br>b" shows as "a", a newline, then "b". Other break spellings such as
		// "<br>" are left unchanged.
		linkTA.setValue(this.description.replace("</br>", "\n"));
		main.add(linkTA, new FormData("95%"));

	    // An empty label that only adds a spacer row between the text area and the button panel.
	    Label labelEmpty = new Label();
	    labelEmpty.setWidth(300);
	    labelEmpty.setTitle("");
		main.add(labelEmpty, new FormData("95%"));

		
		
		// This must run after main is created, since createButton adds the button panel into main,
		// and before add(main).
		createButton();
		add(main);       
	}
	
	
	private void createButton() {

		btnSave = new Button(constants.change());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// ddg is checked before pdg, and only the one set by the constructor is non-null.
				// An empty text area is treated as "", and "x\ny" is saved as "x</br>y", which
				// round-trips with the conversion done on open.
				if (null != DescriptionDocumentDialog.this.ddg) {
					DescriptionDocumentDialog.this.ddg.setDescription((linkTA.getValue() == null ? "" : linkTA
							.getValue()).replace("\n", "</br>"));
				} else if (null != DescriptionDocumentDialog.this.pdg) {
					DescriptionDocumentDialog.this.pdg.setDescription((linkTA.getValue() == null ? "" : linkTA
							.getValue()).replace("\n", "</br>"));
				}
				DescriptionDocumentDialog.this.setVisible(false);
			}

		});

		setLayout(new FormLayout());

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				DescriptionDocumentDialog.this.setVisible(false);
			}

		});	
		
		
		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		
		main.add(btnPanel, new FormData("95%"));
	}
	/**
	 * This is left empty so the Dialog base class contributes no button bar of its own; the only
	 * buttons are those in the panel inside main.
	 */
	@Override
	protected void createButtons() {
		return;
	}
}
