/*
 * Shows a read-only form with an import set's details, filling some fields from the model and the
 * rest from two chained asynchronous service calls. The constructor only sets up an empty form
 * inside a headerless panel; createFields runs from onRender, so the fields exist only after
 * rendering. Client, language, country, description, status and the start-immediately flag come
 * straight from the model. Task name and file name come from the first task returned for the set's
 * id, and the target field from the first data source returned for that task's target source id,
 * fetched only after the task call succeeds.
 */
package com.velmedex.importmodule.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.DatasourceModel;
import com.velmedex.importmodule.client.model.ImpTaskModel;
import com.velmedex.importmodule.client.model.ImportSetModel;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

/**
 * FormPanel displays all Details for an ImportSet
 * 
 * 
 */
public class ImportDetailPanel extends ContentPanel {

	private FormPanel cp;
	private ImportSetModel importSetModel;
	private TextFieldWithoutColon<String> name;
	private TextFieldWithoutColon<String> filename;
	private TextFieldWithoutColon<String> target;
	private ReportConstants constants = Report.constants;

	/**
	 * The Constructor of <class>ImportDetailPanel</class>
	 * 
	 * @param importSetModel
	 * @param tabItem
	 */
	public ImportDetailPanel(ImportSetModel importSetModel, TabItem tabItem) {
		this.importSetModel = importSetModel;

		setHeaderVisible(false);
		this.cp = new FormPanel();
		this.cp.setLayout(new FormLayout());
		// Width is 665 px; -1 leaves the height unset so it follows the content.
		this.cp.setSize(665, -1);
		this.cp.setLabelWidth(75);
		this.cp.setBorders(false);
		this.cp.setHeaderVisible(false);
		this.cp.setStyleAttribute("padding", "10px");
		this.cp.setButtonAlign(Style.HorizontalAlignment.CENTER);

		// This layout replaces the one set above and is the one the form keeps, with labels 75 px
		// wide.
		FormLayout layout = new FormLayout();
		layout.setLabelWidth(75);
		this.cp.setLayout(layout);

		add(this.cp);
	}

	/**
	 * 
	 * Creates the Fields for the ImportPanel
	 * 
	 */
	private void createFields() {
		// Each field gets 70 percent of the form width; the same FormData instance is shared by
		// all fields added below.
		FormData formData = new FormData("70%");

		TextFieldWithoutColon<String> client = new TextFieldWithoutColon<String>();
		client.setFieldLabel(constants.client());
		client.setValue(importSetModel.getClientLabel());
		client.setEnabled(false);
		this.cp.add(client, formData);

		TextFieldWithoutColon<String> lang = new TextFieldWithoutColon<String>();
		lang.setFieldLabel(constants.language());
		lang.setValue(importSetModel.getLanguage());
		lang.setEnabled(false);
		this.cp.add(lang, formData);
		TextFieldWithoutColon<String> country = new TextFieldWithoutColon<String>();
		country.setFieldLabel(constants.country());
		country.setValue(importSetModel.getCountry());
		country.setEnabled(false);
		this.cp.add(country, formData);

		TextAreaWithoutColon desc = new TextAreaWithoutColon();
		desc.setFieldLabel(constants.description());
		desc.setHeight(100);
		desc.setValue(importSetModel.getDescription());
		desc.setEnabled(false);
		cp.add(desc, formData);

		// name, filename and target are kept in fields, not locals, because the asynchronous
		// callbacks fill them in later.
		this.name = new TextFieldWithoutColon<String>();
		this.name.setFieldLabel(constants.name());
		this.name.setEnabled(false);
		this.cp.add(this.name, formData);

		this.filename = new TextFieldWithoutColon<String>();
		this.filename.setFieldLabel(constants.fileName());
		this.filename.setEnabled(false);
		this.cp.add(this.filename, formData);

		TextFieldWithoutColon<String> status = new TextFieldWithoutColon<String>();
		status.setFieldLabel(constants.status());
		status.setEnabled(false);
		status.setValue(importSetModel.getStatus());
		this.cp.add(status, formData);

		this.target = new TextFieldWithoutColon<String>();
		this.target.setFieldLabel(constants.targetDB());
		this.target.setEnabled(false);
		this.cp.add(this.target, formData);

		CheckBox startim = new CheckBox();
		startim.setBoxLabel(constants.startImmediately());
		startim.setHideLabel(true);
		startim.setStyleAttribute("margin-left", "80px");
		startim.setEnabled(false);
		// Only the value 1 checks the box; any other value, for example 0 or 2, leaves it
		// unchecked.
		if (importSetModel.getStartImm() == 1) {
			startim.setValue(true);
		} else {
			startim.setValue(false);
		}
		this.cp.add(startim, formData);

		// get Tasks
		String importId = importSetModel.getId();

		// Errors from this call or the nested one go to invocationErrorHandling and leave the
		// dependent fields empty.
		PriintImport.importService.getImpTask(PriintImport.sessionID, importId,
				"", new AsyncCallback<List<ImpTaskModel>>() {

					public void onFailure(Throwable caught) {
						PriintSuiteUtils.invocationErrorHandling(caught);

					}

					public void onSuccess(List<ImpTaskModel> resultTask) {
						// A null or empty result leaves name, file name and target empty and skips
						// the data source lookup.
						if (resultTask != null) {
							if (!resultTask.isEmpty()) {

								// the first task fills name, file name and target
								name.setValue(resultTask.get(0).getTaskName());
								filename.setValue(resultTask.get(0)
										.getFileName());
								String IdDS = resultTask.get(0)
										.getTargetSourceId();

								// This lookup is nested here because it needs the first task's
								// target source id; only one lookup is made, even when several
								// tasks come back.
								PriintImport.importService.getDatasource(
										PriintImport.sessionID, IdDS, "",
										new AsyncCallback<List<DatasourceModel>>() {

											public void onFailure(
													Throwable caught) {
												PriintSuiteUtils
														.invocationErrorHandling(caught);

											}

											public void onSuccess(
													List<DatasourceModel> resultDS) {
												// Only the first data source's name is shown; a null
												// or empty list leaves the target field empty.
												if (resultDS != null) {
													if (!resultDS.isEmpty()) {
														target.setValue(resultDS
																.get(0)
																.getName());
													}
												}
											}
										});
							}
						}
					}
				});
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// Fields are built after super.onRender and before layout(), so the layout includes them;
		// values from the service calls arrive later and are set on the already-built fields.
		createFields();
		Log.info("create Fields");
		layout();
	}

}
