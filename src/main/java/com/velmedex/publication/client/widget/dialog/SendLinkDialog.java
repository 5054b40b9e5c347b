/*
 * Shows a modal form for sending links to the selected publication documents by email, with an
 * address, a subject title and a read-only preview of the links. createMailBody builds one spread
 * URL per "document" node from the constructor's mode, planning and database values. It runs once
 * for the preview and once, with the mail flag set, for the message body. Send assembles a mailto
 * URL from the fields and the body and navigates the browser to it through a native call, so the
 * message is composed outside this page.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.PriintPublicationEmptyEntryPoint;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

public class SendLinkDialog extends Dialog {

	private static ReportConstants constants = Report.constants;

	private Button btnSave;
	private Button btnCancel;

	private TextFieldWithoutColon<String> adressField = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> titleField = new TextFieldWithoutColon<String>();

	private LayoutContainer main;

	private List<PubTreeGridItemModel> listOfModels;
	private String isIndesignMode;
	private String planningStatements;
	private String planningStatement;
	private String dBName;

	private String burl = "";

	private TextAreaWithoutColon linkTA;

	public SendLinkDialog(final List<PubTreeGridItemModel> selectionList,
			final String isIndesignMode, final String planningStatements,
			final String planningStatement, final String dbName) {

		// Closes the shared wait box that the static initializer created with MessageBox.wait, now
		// that the dialog is being built.
		boxCalculatingProgress.close();

		listOfModels = selectionList;

		this.isIndesignMode = isIndesignMode;
		this.planningStatements = planningStatements;
		this.planningStatement = planningStatement;
		this.dBName = dbName;

		setModal(true);
		this.setTitle(constants.sendLink());
		this.setHeaderVisible(true);
		this.setHeadingText(constants.sendLink());
		this.setBodyBorder(false);

		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.TRUE,
				Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

		this.setSize(405, 408);

		adressField = new TextFieldWithoutColon<String>();
		adressField.setAllowBlank(false);
		adressField.setValue("");
		adressField.setFieldLabel(constants.email());
		main.add(adressField, new FormData("95%"));

		titleField = new TextFieldWithoutColon<String>();
		titleField.setAllowBlank(false);
		titleField.setValue(constants.sendLink());
		titleField.setFieldLabel(constants.title());
		main.add(titleField, new FormData("95%"));

		linkTA = new TextAreaWithoutColon();
		linkTA.setFieldLabel(constants.link());
		linkTA.setHeight(200);
		linkTA.setEnabled(Boolean.TRUE);
		linkTA.setReadOnly(Boolean.TRUE);
		// The preview uses each URL's non-mail form (forMail false); Send rebuilds the body with
		// forMail true.
		linkTA.setValue(createMailBody(listOfModels, Boolean.FALSE));
		main.add(linkTA, new FormData("95%"));

		Label labelEmpty = new Label();
		labelEmpty.setWidth(300);
		labelEmpty.setTitle("");
		main.add(labelEmpty, new FormData("95%"));
		Label labelInfo = new Label();
		labelInfo.setWidth(300);
		labelInfo.setTitle(constants.infoSend());
		main.add(labelInfo, new FormData("95%"));
		Label labelInfoText = new Label();
		labelInfoText.setTitle(constants.infoSendText());
		main.add(labelInfoText, new FormData("95%"));

		createButton();

		add(main);
	}

	// navigates the browser to the given (mailto) URL
	private static native void btnClik(String url) /*-{
		window.location = url;
	}-*/;

	private void createButton() {

		btnSave = new Button(constants.send());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Joins the mailto prefix, the address, "?subject=" plus the title and "&body="
				// plus the mail-form links by plain concatenation. The result is handed to the
				// native navigation before the dialog is hidden.
				burl = "mailto:" + adressField.getValue() + "?subject="
						+ titleField.getValue() + "&body="
						+ createMailBody(listOfModels, Boolean.TRUE);
				btnClik(burl);
				setVisible(false);
			}
		});
		((Dialog) this).setLayout(new FormLayout());

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				setVisible(false);
			}
		});
		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));
	}

	@Override
	protected void createButtons() {
	}

	/**
	 * Created once when the class initializes and shared by every instance. MessageBox.wait shows
	 * an animated progress box until close is called on it.
	 */
	private static final MessageBox boxCalculatingProgress = MessageBox.wait(
			constants.progress(), constants.calculatingPagesPleaseWait(),
			constants.calculating()
					+ "...");

	private String createMailBody(final List<PubTreeGridItemModel> list,
			final boolean forMail) {
		String result = "";

		// A null or empty list, or one with no "document" nodes, gives an empty string. Null
		// entries and other node types are skipped.
		if (null != list && !list.isEmpty()) {
			for (final PubTreeGridItemModel model : list) {
				if (null != model
						&& "document".equalsIgnoreCase(model.getNodeType())) {
					// A missing width or height is passed as an empty string. The fixed "0",
					// "false" and "" arguments are the same for every document.
					String s = "" + Utils.getSpreadURL(PriintPublication
							.getModuleUrl(), model.getId(), "0",
							PriintPublicationEmptyEntryPoint.locale, "false",
							isIndesignMode, (null != model.getWmm() ? model
									.getWmm() + "" : ""), (null != model
									.getHmm() ? model.getHmm() + "" : ""), model
									.getPages()
									+ "", model.getFirstPageSeq() + "",
							planningStatements, planningStatement, "", dBName,
							forMail);

					// URLs are appended with no separator, so the preview and the body hold them
					// back to back, exactly as Utils.getSpreadURL returns them.
					result += s;

				}
			}

		}
		return result;
	}

}
