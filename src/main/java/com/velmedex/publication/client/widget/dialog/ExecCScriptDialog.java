/*
 * Shows a modal GXT dialog that gathers options for running a script over selected tree items,
 * then calls the publication service twice in a row: a pre-check, then the script execution if the
 * pre-check returns true. Click listeners on two radio groups write the shared fields onlyDoc and
 * parallel, which the execute button reads when it is pressed. The level field is shown only when
 * publications are included. The constructor reads the tags set to preset the recreate checkbox
 * and the priority field. The execute button disables itself while calls are pending, and every
 * outcome re-enables it, either directly or through actionOnFailure or actionOnSucces.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.FieldEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.NumberField;
import com.extjs.gxt.ui.client.widget.form.Radio;
import com.extjs.gxt.ui.client.widget.form.RadioGroup;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ExecCScriptDialog extends Dialog {

	/**
	 * Used as both the name and the id of the first, preselected radio.
	 */
	private static final String R1 = "r1";
	private ReportConstants constants = Report.constants;
	private Button btnSave;
	private Button btnCancel;
	private LayoutContainer main;
	private List<PubTreeGridItemModel> listOfModels;
	/**
	 * Starts true to match the first radio being preselected, and picks the documents-only branch
	 * in the execute handler.
	 */
	private boolean onlyDoc = Boolean.TRUE;
	/**
	 * This instance is replaced in the constructor before any listener can run. The listeners read
	 * the field only when clicked, so they use the replacement.
	 */
	private NumberField levelTf = new NumberField();
	private VerticalPanel vp;
	private Integer scriptID;
	/**
	 * Starts false to match radio3, the sequential option, being preselected; changeRadioSel
	 * updates it.
	 */
	private boolean parallel = Boolean.FALSE;
	private CheckBox recreateCB;
	private TextField<String> priority;

	public ExecCScriptDialog(List<PubTreeGridItemModel> selectionList,
			Integer scriptID, final Set<String> tags) {
		listOfModels = selectionList;
		this.scriptID = scriptID;
		setModal(Boolean.TRUE);
		setTitle(constants.execScript());
		setHeaderVisible(Boolean.TRUE);
		setHeadingText(constants.execScript());
		setBodyBorder(Boolean.FALSE);
		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.TRUE,
				Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

		setSize(405, 320);
		setResizable(Boolean.FALSE);

		Radio radio = new Radio();
		radio.setBoxLabel(constants.onlySelectedDocuments());
		radio.setValue(Boolean.TRUE);
		radio.setName(R1);
		radio.setId(R1);
		radio.setLabelStyle("font-size:11px");
		radio.setStyleAttribute("font-size", "11px");

		// Choosing documents only hides the level field and shrinks the dialog to 280 pixels high.
		// vp and the dialog are laid out again so the freed space closes up.
		radio.addListener(Events.OnClick, new Listener<FieldEvent>() {
			public void handleEvent(FieldEvent be) {
				onlyDoc = Boolean.TRUE;
				levelTf.setVisible(Boolean.FALSE);
				setSize(405, 280);
				vp.layout();
				layout();
				repaint();

			}
		});

		Radio radio2 = new Radio();
		radio2.setBoxLabel(constants
				.selectedDocumentsAndDocumentsFromSelectedPublications());
		radio2.setLabelStyle("font-size:11px");
		radio2.setStyleAttribute("font-size", "11px");
		radio2.setInputStyleAttribute("font-size", "11px");
		radio2.setName("r2");
		// Including publications grows the dialog to 315 pixels and shows the level field, which
		// is then read as the depth for both service calls.
		radio2.addListener(Events.OnClick, new Listener<FieldEvent>() {
			public void handleEvent(FieldEvent be) {
				setSize(405, 315);
				onlyDoc = Boolean.FALSE;
				levelTf.setVisible(Boolean.TRUE);
				levelTf.show();
				vp.layout();
				layout();
				repaint();
			}
		});

		RadioGroup radioGroup = new RadioGroup();
		radioGroup.setFieldLabel("");
		radioGroup.setLabelSeparator("");
		radioGroup.add(radio);
		radioGroup.add(radio2);
		radioGroup.setOrientation(Style.Orientation.VERTICAL);
		main.add(radioGroup, new FormData("95%"));

		// Defaults to 1 with a minimum of 1 and stays hidden until the second radio is clicked.
		levelTf = new NumberField();
		levelTf.setValue(1);
		levelTf.setMinValue(1);
		levelTf.setFieldLabel(constants.level());
		levelTf.setLabelStyle("font-size:11px");
		levelTf.setLabelSeparator("");
		levelTf.setWidth(30);
		levelTf.setVisible(Boolean.FALSE);

		// Sits in its own top-aligned form container so its label appears above the 30 pixel wide
		// field.
		LayoutContainer lv2 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lv2.setStyleAttribute("padding", "2px");
		lv2.add(levelTf);
		main.add((Widget) lv2);

		vp = new VerticalPanel();
		Radio radio3 = new Radio();
		radio3.setBoxLabel(constants.followSequentially());
		radio3.setValue(Boolean.TRUE);
		radio3.setName("r3");
		radio3.setLabelStyle("font-size:11px");
		radio3.setStyleAttribute("font-size", "11px");
		radio3.addListener(Events.OnClick, new Listener<FieldEvent>() {

			@Override
			public void handleEvent(FieldEvent be) {
				changeRadioSel(Boolean.FALSE);

			}
		});

		Radio radio4 = new Radio();
		radio4.setBoxLabel(constants.proceedInParallel());
		radio4.setLabelStyle("font-size:11px");
		radio4.setStyleAttribute("font-size", "11px");
		radio4.setInputStyleAttribute("font-size", "11px");
		radio4.setName("r4");
		radio4.addListener(Events.OnClick, new Listener<FieldEvent>() {
			public void handleEvent(FieldEvent be) {
				changeRadioSel(Boolean.TRUE);
			}

		});

		RadioGroup radioGroup2 = new RadioGroup();
		radioGroup2.setFieldLabel("");
		radioGroup2.setLabelSeparator("");
		radioGroup2.setBorders(Boolean.TRUE);
		radioGroup2.add(radio3);
		radioGroup2.add(radio4);
		radioGroup2.setOrientation(Style.Orientation.VERTICAL);
		main.add(radioGroup2, new FormData("95%"));
		
		recreateCB = new CheckBox();
	    recreateCB.setBoxLabel(constants.recreateDocument());
	    recreateCB.setLabelSeparator("");
	    // Checked only when tags holds the exact document-delete tag string. When tags is null,
	    // the box stays unchecked.
	    recreateCB.setValue(null!=tags?tags.contains(PriintSuiteConstants.PluginConfigTag.CSCRIPT_EXEC_PANEL_DOCUMENTDELETE.getTag()):Boolean.FALSE);
	    main.add(recreateCB,new FormData("95%"));
		
		// Defaults to "1000" and stays read-only unless a tag below enables it.
		priority = new TextField<String>();
		priority.setEnabled(false);
		priority.setFieldLabel(constants.priority());
		priority.setWidth(600);
		priority.setValue("1000");
		if(tags!=null){
			for(String  tag:tags){
				// Any tag that contains the priority tag text has that text removed, and the rest
				// is parsed. For example, the tag text followed by "007" yields "7". If several
				// such tags exist, the last one in set iteration order wins.
				if(tag.contains(PriintSuiteConstants.PluginConfigTag.CSCRIPT_JOB_PRIORITY.getTag())){
					String sPrio = tag.replace(PriintSuiteConstants.PluginConfigTag.CSCRIPT_JOB_PRIORITY.getTag(),"");
					try{
						int prio = Integer.parseInt(sPrio);
						priority.setValue(""+prio);
					}catch(Exception  e){
						// a non-numeric priority tag keeps the current value
					}
				}
				// Any tag containing the allow-change text enables editing, whatever its position
				// among the tags.
				if(tag.contains(PriintSuiteConstants.PluginConfigTag.ALLOW_TO_CHANGE_CSCRIPT_JOB_PRIORITY.getTag())){
					priority.setEnabled(true);
				}
			}
		}
		
		main.add(priority, new FormData("95%"));

		// Both info labels get their text through setTitle and go into vp below the form fields.
		Label labelInfo = new Label();
		labelInfo.setTitle(constants.infoLabel());
		labelInfo.setStyleAttribute("font-size", "11px");
		Label labelInfoValue = new Label();
		labelInfoValue.setTitle(constants.infoExecScriptLabel());
		labelInfoValue.setStyleAttribute("font-size", "11px");

		vp.add(labelInfo);
		vp.add(labelInfoValue);
		

		main.add(vp, new FormData("95%"));
    	
		createButton();
		add(main);
		// No listener runs during construction, so this keeps parallel matching the preselected
		// sequential radio.
		parallel = Boolean.FALSE;
		
	}

	/**
	 * Stores the mode that execCscript receives when the button is pressed, then lays out again.
	 */
	private void changeRadioSel(boolean isParallel) {
		parallel = isParallel;
		vp.layout();
		layout();
		repaint();
	}
	
	/**
	 * Returns false for empty, null or non-integer text, because parseInt throws on all of them.
	 */
	private boolean isPriorityValid(){
		try{
			Integer.parseInt(priority.getValue());
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Re-enables the execute button so the user can retry, then hands the error to the shared
	 * handler.
	 */
	private void actionOnFailure(
			Throwable caught) {
		btnSave.setEnabled(Boolean.TRUE);
		PriintSuiteUtils.invocationErrorHandling(caught);
	}
	
	/**
	 * A true result shows the success message and false shows the error message. Both outcomes
	 * first re-enable the button.
	 */
	private void actionOnSucces(
			Boolean result) {
		btnSave.setEnabled(Boolean.TRUE);
		if (result) {
			PriintSuiteUtils.showInfoMessage("",constants.execScriptSucces());
		} else {
			PriintSuiteUtils.showInfoMessage("",constants.execScriptError());
		}
	}

	/**
	 * Builds the execute and close buttons and adds their panel to the end of main, inside the
	 * body rather than the dialog footer.
	 */
	private void createButton() {
		btnSave = new Button(constants.execScript());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// The check runs before the button is disabled, so an invalid priority needs no
				// re-enable.
				if(!isPriorityValid()){
					PriintSuiteUtils.showInfoMessage("",constants.invalidPriorityValue());
					priority.focus();		
					return;
				}

				// Disabling blocks repeat submissions while calls are pending. Every path below
				// re-enables the button.
				btnSave.setEnabled(Boolean.FALSE);
				if (onlyDoc) {
					// Keeps only non-null items whose node type is "document". For example, a
					// selection of two documents and one publication yields a list of two.
					final List<PubTreeGridItemModel> docList = new ArrayList<PubTreeGridItemModel>();
					for (PubTreeGridItemModel m : listOfModels) {
						if (null!= m &&"document".equals(m.getNodeType())) {
							docList.add(m);
						}
					}
					// An empty filtered list skips both service calls.
					if (!docList.isEmpty()) {
						// The pre-check uses level 1 for the documents-only path.
						PriintPublication.publicationService.preCheckTreeElement(
								PriintPublication.getSessionID(), docList,
								1, new AsyncCallback<Boolean>() {
									@Override
									public void onFailure(Throwable error) {
										actionOnFailure(error);
									}
									@Override
									public void onSuccess(Boolean success) {
										if (success) {
											// The documents-only call passes TRUE and level 0,
											// whereas the publication path passes FALSE and the
											// chosen level. parallel and the checkbox state are
											// read at this moment.
											PriintPublication.publicationService.execCscript(
													PriintPublication.getSessionID(),
													scriptID,
													docList,
													"",
													Boolean.TRUE,
													0,
													parallel,recreateCB!=null?recreateCB.getValue():Boolean.FALSE,
													new AsyncCallback<Boolean>() {
														@Override
														public void onFailure(
																Throwable caught) {
															actionOnFailure(
																	caught);
														}

														@Override
														public void onSuccess(
																Boolean result) {
															actionOnSucces(
																	result);
														}
													});
										} else {
											// A false pre-check re-enables the button and shows
											// why the script did not run.
											btnSave.setEnabled(Boolean.TRUE);
											PriintSuiteUtils.showInfoMessage(
													"",
													constants
															.cannotExecCscriptMessage());
										}
									};
								});
					} else {
						// Nothing matched the document filter, so the button is restored and the
						// user is told.
						btnSave.setEnabled(Boolean.TRUE);
						PriintSuiteUtils.showInfoMessage("",
								constants.noDocumentsSelected());
					}
				} else {
					// An empty level field stops the submission: the button is re-enabled and the
					// field takes focus, with no message shown.
					if (levelTf.getValue() == null) {
						btnSave.setEnabled(Boolean.TRUE);
						levelTf.focus();
						return;
					}
					// intValue truncates a decimal entry, for example 2.7 becomes 2.
					final int level = levelTf.getValue().intValue();
					// Sends the whole unfiltered selection, so publications as well as documents
					// reach the pre-check.
					PriintPublication.publicationService.preCheckTreeElement(
							PriintPublication.getSessionID(), listOfModels,
							level,
							new AsyncCallback<Boolean>() {
								@Override
								public void onFailure(Throwable error) {
									actionOnFailure(error);
								}

								@Override
								public void onSuccess(Boolean success) {
									if (success) {
										PriintPublication.publicationService.execCscript(
												PriintPublication.getSessionID(),
												scriptID,
												listOfModels,
												"",
												Boolean.FALSE,
												level,
												parallel,recreateCB!=null?recreateCB.getValue():Boolean.FALSE,
												new AsyncCallback<Boolean>() {
													@Override
													public void onFailure(
															Throwable caught) {
														actionOnFailure(caught);
													}

													@Override
													public void onSuccess(
															Boolean result) {
														actionOnSucces(result);
													}
												});
									} else {
										btnSave.setEnabled(Boolean.TRUE);
										PriintSuiteUtils
												.showInfoMessage(
														"",
														constants
																.cannotExecCscriptMessage());
									}
								}
							});
				}
			}
		});

		// Sets the dialog's own layout, which holds main as its only child.
		setLayout(new FormLayout());

		btnCancel = new Button(constants.close());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Close only hides the dialog, without resetting any of its fields.
				setVisible(Boolean.FALSE);
			}
		});

		// The shared standard panel holds the execute and close buttons in that order.
		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);

		main.add(btnPanel, new FormData("95%"));

	}

	// buttons are placed in the dialog body by createButton()
	@Override
	protected void createButtons() {
	}
}
