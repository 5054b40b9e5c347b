/*
 * Creates or renames a container node in the rights tree. The caller passes "-1" as the id for a
 * new node. The dialog collects a title and whether the node goes under the root. Save calls
 * insertUpdateRightContainer with parent "0" when the root box is checked and with the given
 * parent id otherwise. On success it either reloads that parent (new node) or renames the existing
 * node in the panel, then hides.
 */
package com.velmedex.report.client.widget.admin.dialog;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.UserServiceAsync;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.RightsDefinePanel;

public class RightContainerDialog extends Dialog {

	private Button btnCancel;
	private Button btnSave;
	private ReportConstants constants = Report.constants;
	private final UserServiceAsync service = (UserServiceAsync) Registry
			.get("userservice");
	/**
	 * Parent node id; an empty string means there is no parent, which forces the node under the
	 * root.
	 */
	private String parentID;
	private String id;
	private String label;
	private LayoutContainer mainPanel = new LayoutContainer();
	private TextFieldWithoutColon<String> name;
	private CheckBox cbAddToRoot;
	private RightsDefinePanel rightPanel;

	/**
	 * type must not be null, as it is compared with equals; only "new" changes the heading, and
	 * any other value keeps the edit heading.
	 */
	public RightContainerDialog(String parentID, String id, String parentName,
			String label, RightsDefinePanel rightPanel, final String type) {
		this.parentID = parentID;
		this.id = id;
		this.label = label;
		this.rightPanel = rightPanel;
		setIconStyle("icon-app-side");
		setHeadingText(constants.edit());

		if (type.equals("new")) {
			setHeadingText(constants.newNode());
		}

		setModal(Boolean.TRUE);
		setHideOnButtonClick(Boolean.TRUE);
		setLayout(new FitLayout());
		setBodyBorder(Boolean.FALSE);
		setWidth(230);
		setHeight(120);
		mainPanel.setLayout(new TableLayout(1));

		name = new TextFieldWithoutColon<String>();
		name.setFieldLabel(constants.title());
		name.setValue(this.label);
		mainPanel.add(name);

		cbAddToRoot = new CheckBox();
		cbAddToRoot.setBoxLabel(constants.addToRoot());
		cbAddToRoot.setLabelSeparator("");
		// With no parent (""), the root box is checked and disabled, so the save sends "0"; with a
		// parent such as "12", it starts unchecked and can be toggled.
		cbAddToRoot.setValue("".equals(this.parentID) ? Boolean.TRUE
				: Boolean.FALSE);
		cbAddToRoot.setEnabled(!"".equals(this.parentID) ? Boolean.TRUE
				: Boolean.FALSE);
		mainPanel.add(cbAddToRoot);

		this.add(mainPanel);
		this.addButton(btnSave);
		this.addButton(btnCancel);
	}

	@Override
	protected void createButtons() {
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				RightContainerDialog.this.setVisible(Boolean.FALSE);
			}
		});

		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// The parent sent here and the one reloaded on success use the same rule, "0" when
				// the box is checked or parentID otherwise, so the refreshed node matches where
				// the container was stored.
				service.insertUpdateRightContainer(Report.getSessionID(), id,
						name.getValue(), cbAddToRoot.getValue() ? "0"
								: parentID, new AsyncCallback<Boolean>() {

							public void onSuccess(Boolean result) {
								// An id of "-1" marks a new container: the parent is reloaded to
								// show it. For any other id, only the existing node's displayed
								// name is updated.
								if ("-1".equals(id)) {
									rightPanel.reloadParent(cbAddToRoot
											.getValue() ? "0" : parentID);
								} else {
									rightPanel.resetContainerName(id,
											name.getValue());
								}
								RightContainerDialog.this
										.setVisible(Boolean.FALSE);
							}

							public void onFailure(Throwable caught) {
								PriintSuiteUtils.invocationErrorHandling(caught);
							}
						});

			}
		});

		this.add(btnSave);
		this.add(btnCancel);
	}
}
