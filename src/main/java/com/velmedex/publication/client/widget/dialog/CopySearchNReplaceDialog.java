/*
 * Copies the search-and-replace set shown in a SearchNReplaceSetDetailPanel under a new title. The
 * title field starts as "dup:" plus the name passed in. Saving sends the panel's current set id
 * and the title to the publication service. On success it reloads the panel's set grid and closes
 * the dialog.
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
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.widget.panel.SearchNReplaceSetDetailPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class CopySearchNReplaceDialog extends Dialog {

	private TextFieldWithoutColon<String> tfName;
	
	private Button btnSave;
	private Button btnCancel;
	private SearchNReplaceSetDetailPanel sNrSetDetail;
	/**
	 * Anchor spec: the field is 20 pixels narrower than its container.
	 */
	private FormData formData = new FormData("-20");
	private FormPanel panel = null;

	private ReportConstants constants = Report.constants;

	public CopySearchNReplaceDialog(SearchNReplaceSetDetailPanel sNrSetDetail,String propName) {
		this.sNrSetDetail =sNrSetDetail;
		setBodyBorder(false);
		setWidth(400);
		setIconStyle("icon-app-side");
		setHeadingText(constants.publicationType());
		setModal(true);
		setHeight(144);
		setHideOnButtonClick(true);

		panel = new FormPanel();
		panel.setSize(428, 144);
		panel.setHeaderVisible(false);
		panel.setFrame(false);
		panel.setLabelAlign(FormPanel.LabelAlign.TOP);
		panel.setButtonAlign(Style.HorizontalAlignment.CENTER);

		LayoutContainer main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP),true,"padding","10px",
				false,true,false,true);

		tfName = new TextFieldWithoutColon<String>();
		tfName.setFieldLabel(constants.title());
		// Prefilled so the user can save at once or edit it; for example, propName Main gives
		// dup:Main.
		tfName.setValue("dup:"+propName);
		main.add(tfName, formData);

		FormPanel btnPanel =PriintSuiteUtils.getStandardShortBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);

		main.add(btnPanel);
		setFocusWidget(tfName);
		add(main);
		
	}

	protected void createButtons() {
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				CopySearchNReplaceDialog.this.setVisible(false);
			}
		});

		btnSave = new Button(constants.save());
		btnSave.setEnabled(true);
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// A null or empty title blocks the call and shows the fill-all-fields message
				// instead.
				if (tfName != null && tfName.getValue()!=null && !"".equals(tfName.getValue())) {
					// The source id is read from the panel when save is pressed, so it is the set
					// shown there at that moment.
					PriintPublication.publicationService.copySearchNReplaceSet(Report.getSessionID(), 
							sNrSetDetail.getPucFindAndReplaceSetModel().getId(),tfName.getValue(), new AsyncCallback<Boolean>() {
						@Override
						public void onFailure(Throwable caught) {
							PriintSuiteUtils.invocationErrorHandling(caught);
						}
						@Override
						public void onSuccess(Boolean result) {
							// Any successful call, whatever Boolean it returns, reloads the set
							// grid so the copy appears, then hides the dialog.
							sNrSetDetail.getSetGrid().loaderLoad();
							CopySearchNReplaceDialog.this.setVisible(false);

						}
					});
				}else{
					PriintSuiteUtils.showInfoMessage("", constants.fillAllFields());	   
				}
			}
		});
	}
}
