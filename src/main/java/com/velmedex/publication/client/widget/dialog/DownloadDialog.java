/*
 * A modal dialog that starts a download job for a list of selected documents or publications.
 * createGUI builds the form: a recursive checkbox only when hasPublication is set, a name field
 * prefilled from the selection's headings, and a PluginsPanel for choosing the download method. A
 * timer polls every 500 ms and enables the run button once that panel reports it has loaded. The
 * run handler checks the name and the chosen method, adds the session, language and name to the
 * plugin parameters, and calls execDownload on the publication service. It shows one static wait
 * box, shared by all instances, for the length of the call.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.priintsuite.client.widget.panel.PluginsPanel;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.grid.DocumentsGrid;
import com.velmedex.publication.client.widget.grid.DynamicParamGrid;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;
import java.util.Map;

public class DownloadDialog extends Dialog{
	/**
	 * This list must be non-empty, because createGUI reads element 0 without checking.
	 */
	private List<PubTreeGridItemModel> pubTreeGridItemModels = null;
	private final static String PROGRESS = "Progress";
	private ReportConstants constants = Report.constants;

	private Button btnSave;
	private Button btnCancel;

	private LayoutContainer main;
	private PluginsPanel downloadMethodPanel;
	private CheckBox recusiveCB;
	private LayoutContainer lcDownloadPanel;
	private boolean hasPublication = false;
	private TextFieldWithoutColon<String> nameTF;
	/**
	 * This wait box is static, so every dialog instance shares it. Each constructor closes it
	 * first, and it is shown again only while execDownload is pending.
	 */
	private static final MessageBox boxCreateOperationInProgress = MessageBox
			.wait(PROGRESS, Report.constants.exec(), Report.constants.exec()
					+ "...");
	public DownloadDialog(List<PubTreeGridItemModel> pubTreeGridItemModels, DynamicParamGrid dynParamGrid) {
		boxCreateOperationInProgress.close();
		this.pubTreeGridItemModels= pubTreeGridItemModels ;
		createGUI();
	}
	
	public DownloadDialog(List<PubTreeGridItemModel> pubTreeGridItemModels, DocumentsGrid documentsGrid) {
		boxCreateOperationInProgress.close();
		this.pubTreeGridItemModels= pubTreeGridItemModels ;
		createGUI();
	}

	/**
	 * 
	 * @param pubTreeGridItemModels 
	 * 			- selected documents or publications to download
	 * @param publicationTreeGrid 
	 * @param hasPublication
	 */
	public DownloadDialog(List<PubTreeGridItemModel> pubTreeGridItemModels, PublicationTreeGrid publicationTreeGrid,boolean hasPublication) {
		boxCreateOperationInProgress.close();
		this.pubTreeGridItemModels		= pubTreeGridItemModels;
		this.hasPublication 			= hasPublication;	
		createGUI();
	}


	private void createGUI() {
		setBodyBorder(false);
		setWidth(450);
		setIconStyle("icon-app-side");
		setHeadingText(constants.download());
		setModal(true);
		setHeight(430);
		setHideOnButtonClick(true);
		main = PriintSuiteUtils.getMainLayoutContainer(
				new FormLayout(FormPanel.LabelAlign.TOP), true, "padding", "10px", false, true, false, true);
		main.setSize(450, 510);

		// The checkbox exists only when publications are included. Otherwise recusiveCB stays
		// null, and the run handler sends Boolean.FALSE for the recursive flag.
		if(hasPublication){
			HorizontalPanel hp = new HorizontalPanel();
			recusiveCB = new CheckBox();
			recusiveCB.setBoxLabel("");
			recusiveCB.setLabelSeparator("");
			recusiveCB.setFieldLabel(constants.recursive());
			recusiveCB.setValue(false);
			recusiveCB.setEnabled(true);
			LayoutContainer lccheck = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
			lccheck.add(recusiveCB);
			hp.add(lccheck);
			main.add(hp);
		}
		nameTF =new TextFieldWithoutColon<String>();
		nameTF.setFieldLabel(constants.name());
		nameTF.setMinLength(0);
		nameTF.setStyleAttribute("width", "360px");
		// The name comes from the first heading and, if there are several models, the last
		// heading; any headings in between are ignored. For example, "Spring 2.0" and
		// "Fall/Winter" give "Spring_2_0_Fall_Winter".
		PubTreeGridItemModel m = pubTreeGridItemModels.get(0);
		String v = getClearText(m.getHeadingText());
		if(pubTreeGridItemModels.size()> 1){
			PubTreeGridItemModel mLast = pubTreeGridItemModels.get(pubTreeGridItemModels.size() -1);
			v = v+"_" +getClearText(mLast.getHeadingText());
		}
		nameTF.setValue(v);
		LayoutContainer lcname = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcname.setWidth(420);
		nameTF.setWidth(420);
		nameTF.setInputStyleAttribute("width", "360px");
		lcname.add(nameTF, new FormData("95%"));
		main.add(lcname);
		// The first argument is true when a publication is included or when more than one model is
		// selected.
		downloadMethodPanel = new PluginsPanel(hasPublication||pubTreeGridItemModels.size() >1,"pubPlannerDownload",constants.downloadMethod(),420,230);
		downloadMethodPanel.setId("downloadPanel");
		downloadMethodPanel.setEnabled(true);
		lcDownloadPanel = new LayoutContainer();
		lcDownloadPanel.setBorders(false);
		lcDownloadPanel.setSize(420, 250);
		lcDownloadPanel.add(downloadMethodPanel);
		main.add(lcDownloadPanel);
		FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();

		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);

		main.add(btnPanel);
		if(hasPublication)
			setFocusWidget(recusiveCB);
		else
			setFocusWidget(downloadMethodPanel);
		add(main);
		// enable the download button once the plugin panel has loaded
		Timer t = new Timer() {
			@Override
			public void run() {
				// btnSave is created disabled. This check reschedules itself every 500 ms until
				// isload returns true, and only then enables the button and stops.
				if(null != downloadMethodPanel && downloadMethodPanel.isload()){
					btnSave.setEnabled(true);
					cancel();
				}else{
					this.schedule(500);
				}				
			}
		};
		t.schedule(500);
	}

	/**
	 * Each replaceAll takes a regular expression, which is why dot, brackets and backslash are
	 * escaped. Spaces, dots, commas, CR, LF, tabs and slashes become "_", angle and square
	 * brackets become parentheses, and a colon becomes "-". For example, "A.B: c/d" becomes
	 * "A_B-_c_d". A null heading throws a NullPointerException.
	 */
	private String getClearText(String text) {
		text = text.replaceAll(" ", "_");
		text = text.replaceAll("\\.", "_");
		text = text.replaceAll("\\,", "_");
		text = text.replaceAll("\\r", "_");
		text = text.replaceAll("\\n", "_");
		text = text.replaceAll("\\t", "_");
		text = text.replaceAll("<", "(");
		text = text.replaceAll(">", ")");
		text = text.replaceAll("\\[", "(");
		text = text.replaceAll("\\]", ")");
		text = text.replaceAll("\\:", "-");
		text = text.replaceAll("\\/", "_");
		text = text.replaceAll("\\\\", "_");
		return text;
	}

	@Override
	protected void createButtons() {
		btnCancel = new Button(Report.constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				DownloadDialog.this.setVisible(false);
			}

		});


		btnSave = new Button(Report.constants.runDownloadJob());
		btnSave.setEnabled(false);
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// A download starts only when the name is non-empty and the plugin's parameters
				// include a methodMappedName. Either failure shows the same pleaseFillAllFields
				// message, and the dialog stays open.
				if(null != nameTF && null!= nameTF.getValue() && !nameTF.getValue().isEmpty()){
					try {
						Map<String,Object> inPutHash = downloadMethodPanel.getParametersValues();
						if(inPutHash != null && inPutHash.containsKey("methodMappedName")){
							String methodmappedName = (String)inPutHash.get("methodMappedName");
							// These three entries replace any values the plugin put under the same
							// keys.
							inPutHash.put("SESSIONID", Report.getSessionID());
							inPutHash.put("LANG", PriintSuite.getLang());
							inPutHash.put("realname", nameTF.getValue());
							boxCreateOperationInProgress.show();
							// If the plugin gives no methodName, "exec" is used. The wait box is
							// closed in both the failure and the success callback.
							PriintPublication.publicationService.execDownload(Report.getSessionID(), inPutHash, (null!=inPutHash.get("methodName")?(String)inPutHash.get("methodName"):"exec"), methodmappedName, 
									pubTreeGridItemModels, (null!=recusiveCB ? recusiveCB.getValue():Boolean.FALSE), nameTF.getValue(), new AsyncCallback<Boolean>() {

										@Override
										public void onFailure(Throwable arg0) {
											boxCreateOperationInProgress.close();
											PriintSuiteUtils.invocationErrorHandling(arg0);								
										}

										@Override
										public void onSuccess(Boolean arg0) {
											boxCreateOperationInProgress.close();
											// true hides the dialog; false shows
											// downloadIsNotPossible and leaves the dialog open so
											// another method or name can be tried.
											if(arg0)
												DownloadDialog.this.setVisible(false);
											else
												PriintSuiteUtils.showInfoMessage("", constants.downloadIsNotPossible());
										}
									});	
						}else{
							PriintSuiteUtils.showInfoMessage("", constants.pleaseFillAllFields());
						}


					} catch (GWTException e) {
						PriintSuiteUtils.invocationErrorHandling(e);
					}
				}else{
					PriintSuiteUtils.showInfoMessage("", constants.pleaseFillAllFields());
				}
			}
		});
		add(btnSave);
		add(btnCancel);
	}
}
