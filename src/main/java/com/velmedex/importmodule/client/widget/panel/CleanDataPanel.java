/*
 * Builds a small form for clearing data from a chosen target database. The combo offers
 * datasources loaded through an RPC proxy, and the checkbox narrows the deletion to inactive data.
 * The delete button asks for a yes/no confirmation and then calls deleteFromTargetDB. Success
 * hides the enclosing window, and so does the cancel button.
 */
package com.velmedex.importmodule.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Window;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.DatasourceModel;
import com.velmedex.importmodule.client.widget.grid.ImportSetGrid;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

public class CleanDataPanel extends LayoutContainer {
	
	private ComboBoxWithoutColon<DatasourceModel> target;
	private CheckBox inactive;
	private Window profileWindow;
	/**
	 * Replaced by a fresh dialog on every delete click, so each confirmation registers its own
	 * callback.
	 */
	private MessageBox box = new MessageBox();
	private ReportConstants constants = Report.constants;

	/**
	 * Only the window is kept; the form itself is built in onRender.
	 */
	public CleanDataPanel(Window profileWindow, ImportSetGrid importSetGrid) {
		this.profileWindow = profileWindow;
	}
	
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		setStyleAttribute("margin", "10px");

		final FormPanel panel = new FormPanel();
		panel.setHeaderVisible(false);
		panel.setFrame(true);
		panel.setEncoding(FormPanel.Encoding.MULTIPART);
		panel.setMethod(FormPanel.Method.POST);
		panel.setButtonAlign(Style.HorizontalAlignment.CENTER);
		panel.setWidth(350);

		// Database list
		RpcProxy<List<DatasourceModel>> proxyTargetDB = new RpcProxy<List<DatasourceModel>>() {

			protected void load(Object loadConfig, AsyncCallback<List<DatasourceModel>> callback) {
				// No explicit load is issued; the list is filled when the combo queries its
				// store's loader.
				PriintImport.importService.getDatasource(PriintImport.sessionID, "", "", callback);
			}
		};

		
		ListLoader<ListLoadResult<DatasourceModel>> loaderTargetDB = new BaseListLoader<ListLoadResult<DatasourceModel>>(
				proxyTargetDB);

		ListStore<DatasourceModel> storeTargetDB = new ListStore<DatasourceModel>(loaderTargetDB);

		target = new ComboBoxWithoutColon<DatasourceModel>();
		target.setFieldLabel(constants.database());
		// The combo shows each datasource's name, but the deletion request sends its dbName.
		target.setDisplayField("name");
		target.setEmptyText(constants.select());
		target.setStore(storeTargetDB);
		target.setTypeAhead(true);
		panel.add((Widget) target);
		
		inactive = new CheckBox();
		inactive.setHideLabel(true);
		inactive.setBoxLabel(constants.onlyInactive()); 
		inactive.setStyleAttribute("margin-top", "20px");
		inactive.setValue(false);
		panel.add((Widget) inactive);

		Button btn = new Button(constants.delete());

		// Clean
		btn.addSelectionListener(new SelectionListener<ButtonEvent>() {

			public void componentSelected(ButtonEvent ce) {

				// Without a selected database the button does nothing.
				if (target.getValue() != null) {

					box = new MessageBox();
					box.setButtons("yesno");

					// setButtons creates the buttons with the ids "yes" and "no"; they are then
					// relabelled with localized text.
					box.getDialog().getButtonById("yes").setText(Report.constants.yes());
					box.getDialog().getButtonById("no").setText(Report.constants.no());
					box.setIcon(MessageBox.QUESTION);
					
					box.setTitleHtml(constants.delete());
					box.setMessage(constants.databaseDeleteColonQuestion()+target.getValue().getName() + " ?");
					box.show();

					box.addCallback(new Listener<MessageBoxEvent>() {

						public void handleEvent(MessageBoxEvent ce) {
							Button btn = ce.getButtonClicked();

							// The checkbox is read when the dialog is answered, not when delete
							// was clicked, and is sent as the string "true" or "false".
							String onlyInactove = "false";
							
							if (inactive.getValue()) {
								onlyInactove = "true";
							}
							
							Log.info("target.getValue().getDbName() :"+ target.getValue().getDbName());
							// Any answer other than yes, including closing the dialog, leaves the
							// window open and deletes nothing.
							if ("yes".equals(btn.getItemId())) {
								
								// "-1" is always passed as the third argument; the returned string
								// is ignored, and success only hides the window.
								PriintImport.importService.deleteFromTargetDB(PriintImport.sessionID, target.getValue().getDbName(),
										"-1", onlyInactove, new AsyncCallback<String>() {

											public void onFailure(Throwable caught) {
												PriintSuiteUtils.invocationErrorHandling(caught);
											}

											public void onSuccess(String result) {
												 profileWindow.hide();
											}
										});
							}
						}
					});

				}

			}
		});
		panel.addButton(btn);


		// The variable is reused for the cancel button; the delete button was already added to the
		// panel.
		btn = new Button(constants.cancel());

		btn.addSelectionListener(new SelectionListener<ButtonEvent>() {

			public void componentSelected(ButtonEvent ce) {
				profileWindow.hide();
			}
		});
		panel.addButton(btn);
		
		add(panel);

	}

}
