/*
 * Shows a fixed-size, non-resizable modal notice that the server is unavailable, with the first
 * message in bold and a single OK button that hides it. Each component gets an explicit id; the
 * dialog itself uses "ServerUnavailableDialog".
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.utils.RepUtils;

public class ServerUnavailableDialog extends Dialog {

	private final static String TAG_B = "<b>";
	private final static String END_TAG_B = "</b>";
	private final static String DATE_TIME = "<dateTime>";

	private ReportConstants constants = Report.constants;

	private Button btnSave;

	private LayoutContainer main;

	public ServerUnavailableDialog() {

		setId("ServerUnavailableDialog");
		setTitle(constants.serverUnavailableTitle());
		setHeaderVisible(Boolean.TRUE);
		setHeadingText(constants.serverUnavailableTitle());
		setModal(Boolean.TRUE);
		setBodyBorder(Boolean.FALSE);
		setResizable(Boolean.FALSE);

		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.TRUE,
				Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
		main.setId("main");

		VerticalPanel vp = new VerticalPanel();
		vp.setId("vp");

		Label label = new Label();
		label.setId("label");
		// The <dateTime> placeholder in the first message is replaced with the date RepUtils
		// formats, and the text is then wrapped in <b> tags. The same text is built twice, once
		// for the tooltip and once for the HTML.
		label.setTitle(TAG_B
				+ constants.serverUnavailableMessage1().replace(DATE_TIME,
						RepUtils.getFormattedActualDate()) + END_TAG_B);
		label.setHtml(TAG_B
				+ constants.serverUnavailableMessage1().replace(DATE_TIME,
						RepUtils.getFormattedActualDate()) + END_TAG_B);

		Label label2 = new Label();
		label2.setId("label2");
		label2.setTitle(constants.serverUnavailableMessage2());
		// The second message is set as HTML without the bold wrapper.
		label2.setHtml(constants.serverUnavailableMessage2());

		vp.add(label);
		vp.add(label2);

		main.add((Widget) vp);

		this.setSize(520, 142);

		createButton();

		add(main);
	}

	/**
	 * Empty so Dialog adds no default buttons. The OK button sits in the centred panel built by
	 * createButton.
	 */
	@Override
	protected void createButtons() {
	}

	private void createButton() {

		btnSave = new Button(constants.ok());
		btnSave.setId("btnSave");
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				hide();
			}
		});

		// A borderless, headerless form panel whose buttons are centred. Auto height and width
		// take over from the 220 by 30 pixel size set first.
		FormPanel btnPanel = new FormPanel();
		btnPanel.setHeaderVisible(false);
		btnPanel.setBodyBorder(false);
		btnPanel.setSize("220px", "30px");
		btnPanel.setAutoHeight(true);
		btnPanel.setAutoWidth(true);
		btnPanel.setButtonAlign(Style.HorizontalAlignment.CENTER);
		btnPanel.addButton(btnSave);
		main.add(btnPanel, new FormData("95%"));
	}

}
