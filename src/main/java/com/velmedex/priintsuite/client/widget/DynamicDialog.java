/*
 * Hosts a plugin parameter form in a dialog and sends the entered values to the publication
 * service's plugin method. When that call returns further parameters, it shows them in the same
 * form. Either constructor stores its inputs and calls createGUI, which places the Save, Cancel
 * and Ok buttons built by createButtons. A timer keeps Save disabled until the plugin panel
 * reports it has loaded. execAction gathers the panel's values, adds session, language, file and
 * tree-selection data, and shows a wait box shared by every instance until the call returns.
 */
package com.velmedex.priintsuite.client.widget;

import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.widget.panel.DynamicPluginPanel;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.GuiParameterModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.PublicationTreeSelectionModel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicDialog extends Dialog {

	private static final String PROGRESS = "Progress"; 

	private List<PubTreeGridItemModel> pubTreeGridItemModels;

	private ReportConstants constants = Report.constants;

	private Button btnSave, btnCancel, btnOkay;

	private LayoutContainer main;

	private DynamicPluginPanel dynamicPanel;

	private LayoutContainer lcDownloadPanel;

	private String methodMappedName;

	private String label;

	private String fileName = "";

	/**
	 * Static, so one instance's show or close affects every DynamicDialog.
	 */
	private static final MessageBox boxCreateOperationInProgress = MessageBox.wait(
			PROGRESS, Report.constants.exec(),
			Report.constants.exec() + "...");

	/**
	 * Used when the plugin acts on tree items; fileName stays empty, so execAction adds no file
	 * entry.
	 */
	public DynamicDialog(List<PubTreeGridItemModel> pubTreeGridItemModels,
			PublicationTreeGrid treeGrid, String methodMappedName, String label) {
		
		// Closed up front so the shared wait box is not left open when a new dialog starts.
		boxCreateOperationInProgress.close();
		
		setModal(Boolean.TRUE);

		this.pubTreeGridItemModels = pubTreeGridItemModels;

		this.methodMappedName = methodMappedName;
		this.label = label;

		createGUI();

	}

	/**
	 * Used without tree items: getSelection then yields an empty list, and a non-empty fileName is
	 * passed on as comboboxFileId.
	 */
	public DynamicDialog(String methodMappedName, String label, String fileName) {

		boxCreateOperationInProgress.close();
		
		setModal(Boolean.TRUE);

		this.methodMappedName = methodMappedName;
		this.label = label;
		this.fileName = fileName;

		createGUI();

	}

	private void createGUI() {

		setBodyBorder(false);
		setWidth(450);
		setIconStyle("icon-app-side");
		setHeadingText(label);
		setModal(true);
		setHeight(390);

		setHideOnButtonClick(true);

		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.FALSE,
				Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);

		main.setSize(450, 510);

		dynamicPanel = new DynamicPluginPanel(methodMappedName, 420, 330);
		dynamicPanel.setId("dynamicPanel");
		dynamicPanel.setEnabled(Boolean.TRUE);

		lcDownloadPanel = new LayoutContainer();
		lcDownloadPanel.setBorders(false);
		lcDownloadPanel.setSize(420, 250);

		lcDownloadPanel.add((Widget) dynamicPanel);

		main.add((Widget) lcDownloadPanel);

		FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();

		// These buttons come from createButtons, which must have run before createGUI.
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		btnPanel.addButton(btnOkay);

		// Ok is shown only once the server returns further parameters to display.
		btnOkay.setVisible(false);

		main.add((Widget) btnPanel);

		add(main);

		// poll until the plugin panel has loaded, then enable the exec button
		Timer t = new Timer() {

			@Override
			public void run() {
				if (null == dynamicPanel || !dynamicPanel.isload()) {
					schedule(500);
				} else {
					btnSave.setEnabled(Boolean.TRUE);
					cancel();
				}
			}
		};
		t.schedule(500);

	}

	@Override
	protected void createButtons() {

		btnCancel = new Button(constants.cancel());

		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				setVisible(false);
			}

		});

		btnSave = new Button(constants.exec());

		btnSave.setEnabled(Boolean.FALSE);

		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				execAction();
			}

		});

		btnOkay = new Button(constants.ok());

		btnOkay.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Restores the Save and Cancel pair for the next use before hiding.
				btnOkay.setVisible(false);
				btnCancel.setVisible(true);
				btnSave.setVisible(true);
				setVisible(false);
			}

		});

		add(btnSave);

		add(btnCancel);

		add(btnOkay);

	}

	/**
	 * Returns true in every case: sent, incomplete fields, or values that could not be read.
	 */
	public boolean execAction() {

		try {
			Map<String, Object> inPutHash = dynamicPanel
					.getParametersValues();
			// The panel's values must include methodMappedName; without it nothing is sent and the
			// user is asked to fill all fields.
			if (inPutHash != null
					&& inPutHash.containsKey("methodMappedName")) {

				String methodmappedName = (String) inPutHash
						.get("methodMappedName");


				inPutHash.put("SESSIONID", Report.getSessionID());
				inPutHash.put("LANG", PriintSuite.getLang());

				if (!"".equals(fileName)) {
					inPutHash.put("comboboxFileId", fileName);
				}

				List<PublicationTreeSelectionModel> selection = getSelection();

				// Shown before the asynchronous call; both callback branches close it.
				boxCreateOperationInProgress.show();
				
				PriintPublication.publicationService.execPluginMethodWithGUIResult(
						Report.getSessionID(), methodmappedName,
						(String) inPutHash.get("methodName"), inPutHash,
						selection, new AsyncCallback<List<GuiParameterModel>>() {

							@Override
							public void onFailure(Throwable arg0) {
								boxCreateOperationInProgress.close();
								PriintSuiteUtils.invocationErrorHandling(arg0);
							}

							@Override
							public void onSuccess(List<GuiParameterModel> arg0) {
								
								boxCreateOperationInProgress.close();

								// No returned parameters means the action is done and the dialog
								// hides. Otherwise the panel is rebuilt from them and only Ok
								// stays visible.
								if (arg0 == null || arg0.isEmpty()) {

									setVisible(false);

								} else {

									dynamicPanel.createDynamicGui(arg0);

									btnOkay.setVisible(true);

									btnCancel.setVisible(false);
									btnSave.setVisible(false);

								}

							}

						});
			} else {
				PriintSuiteUtils.showInfoMessage("", constants.pleaseFillAllFields());
			}

		} catch (GWTException ex) {
			// The exception can come from getParametersValues before the box is shown, so this
			// close may hit a box that is not open.
			boxCreateOperationInProgress.close();
			PriintSuiteUtils.invocationErrorHandling(ex);
		}

		return true;
	}

	/**
	 * Copies id, visible label and node type from each non-null tree item; a null list gives an
	 * empty list.
	 */
	private List<PublicationTreeSelectionModel> getSelection() {

		List<PublicationTreeSelectionModel> selection = new ArrayList<PublicationTreeSelectionModel>();

		if (null != pubTreeGridItemModels) {

			for (PubTreeGridItemModel model : pubTreeGridItemModels) {

				if (null != model) {

					PublicationTreeSelectionModel sel = new PublicationTreeSelectionModel();

					sel.setId(model.getId());

					sel.setName(model.getVisibleLabel());

					sel.setType(model.getNodeType());

					selection.add(sel);

				}
			}

		}

		return selection;

	}

	/**
	 * These three delegate to the plugin panel; isInitialized is the same check the enabling timer
	 * polls.
	 */
	public boolean hasGUIParametes() {

		return dynamicPanel.hasGUIParametes();

	}

	public boolean isInitialized() {

		return dynamicPanel.isload();

	}

	public Map<String, Object> getParametersValues() throws GWTException {

		return dynamicPanel.getParametersValues();

	}

}
