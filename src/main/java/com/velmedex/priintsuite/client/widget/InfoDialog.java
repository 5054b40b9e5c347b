/*
 * Builds a modal, fixed-size dialog that shows a message as HTML with one centred OK button that
 * only hides the dialog. The constructor fills the main form container with the message panel
 * first and then the button panel, so the button sits below the text, and it adds the container to
 * the dialog last.
 */
package com.velmedex.priintsuite.client.widget;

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
import com.velmedex.report.client.Report;
import com.velmedex.report.client.utils.PriintSuiteUtils;

/**
 * Dialog to show information.
 */
public class InfoDialog extends Dialog {

	private LayoutContainer main;

	public InfoDialog(String title, String message) {
		super();
		this.main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px",
				Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

		this.setId("InfoDialog");
		setTitle(title);
		setHeaderVisible(Boolean.TRUE);
		setHeadingText(title);
		setModal(Boolean.TRUE);
		setBodyBorder(Boolean.FALSE);
		setResizable(Boolean.FALSE);

		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px",
				Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
		main.setId("main");

		VerticalPanel vp = new VerticalPanel();
		vp.setId("vp");
		Label messageLabel = new Label();
		messageLabel.setId("messageLabel");
		messageLabel.setTitle(message);
		// The message is rendered as markup, while setTitle above also shows it as hover text.
		messageLabel.setHtml(message);
		vp.add(messageLabel);

		main.add(vp);

		setSize(520, 142);

		// Must run after main is built, because createButtonOk adds its panel into main.
		createButtonOk();
		add(main);

	}

	/**
	 * Left empty so the Dialog's built-in button bar is not created; the OK button lives inside
	 * main instead.
	 */
	@Override
	protected void createButtons() {

	}

	private void createButtonOk() {
		Button buttonOk = new Button(Report.constants.ok());
		buttonOk.setId("buttonOk");
		buttonOk.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Only hides the dialog; the caller gets no callback.
				hide();

			}

		});
		FormPanel btnPanel = new FormPanel();
		btnPanel.setHeaderVisible(Boolean.FALSE);
		btnPanel.setBodyBorder(Boolean.FALSE);
		btnPanel.setSize("220px", "30px");
		btnPanel.setAutoHeight(Boolean.TRUE);
		btnPanel.setAutoWidth(Boolean.TRUE);
		btnPanel.setButtonAlign(Style.HorizontalAlignment.CENTER);
		btnPanel.addButton(buttonOk);
		// The button panel spans 95% of the container's width.
		main.add(btnPanel, new FormData("95%"));


	}

}
