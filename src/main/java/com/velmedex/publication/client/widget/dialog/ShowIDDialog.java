/*
 * Builds a modal, read-only details dialog for one or more tree grid items. The constructor walks
 * the given models once and sorts their values into eight string lists. createGUI then turns each
 * list into a comma-joined text area. The optional areas appear only when their list has entries,
 * and each one grows the dialog height to fit. The single button only hides the dialog, and
 * nothing is written back.
 */
package com.velmedex.publication.client.widget.dialog;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowIDDialog extends Dialog {
	
	private static ReportConstants constants = Report.constants;
	private Button btnSave,btnCancel;
	private LayoutContainer main;
	private TextAreaWithoutColon idTA,label2TA,docPathTA,procesNameTA
	,processIDTA,statusNameTA,statusIDTA,foreignSystemIDTA;
	
	/**
	 * Kept exactly as passed; it is read only by the constructor loop.
	 */
	private List<PubTreeGridItemModel> models;
	
	/**
	 * Each list gets one value per qualifying model, in the models' order, and getTAValue joins it
	 * for display. The status ID/name lists are filled together, and so are the process ID/name
	 * lists, so positions line up within each pair.
	 */
	private List<String> idsList = new ArrayList<String>();
	private List<String> labelsList = new ArrayList<String>();
	private List<String> docPathList = new ArrayList<String>();
	private List<String> processNamesList = new ArrayList<String>();
	private List<String> processIDsList = new ArrayList<String>();
	private List<String> statusNamesList = new ArrayList<String>();
	private List<String> statusIDsList = new ArrayList<String>();
	private List<String> foreignIDsList = new ArrayList<String>();
	
	
	public ShowIDDialog(List<PubTreeGridItemModel> models){
		
		this.models = models;
		
		// A null models list throws NullPointerException here; null elements inside it are
		// skipped.
		for (PubTreeGridItemModel m:this.models){
			if (null != m){
				idsList.add(m.getId());
				labelsList.add(m.getVisibleLabel());
				// Only document nodes contribute a path, so docPathList can be shorter than
				// idsList or empty.
				if ("document".equals(m.getNodeType())){
					docPathList.add(m.getFilePath());
				}
				// A status counts only when it is not null, "0", "-1" or empty. For example, "7"
				// is kept, while "-1" drops the status name and any process values of that item
				// too.
				if (null != m.getDocumentStatusID() &&
						!"0".equals(m.getDocumentStatusID()) &&
						!"-1".equals(m.getDocumentStatusID()) &&
							!"".equals(m.getDocumentStatusID())){
					
					statusIDsList.add(m.getDocumentStatusID());
					statusNamesList.add(m.getDocumentStatusName());
					
					// Process values are gathered only for items that passed the status check and
					// whose process ID is neither empty nor "undefined" in any letter case.
					if (!"".equals(m.getProcessID()) && !"undefined".equalsIgnoreCase(m.getProcessID())){
						processIDsList.add(m.getProcessID());
						processNamesList.add(m.getProcessName());
					}
					
				}
				if (null != m.getForeignSystemKey() && !"".equals(m.getForeignSystemKey())){
					foreignIDsList.add(m.getForeignSystemKey());
				}
			}
		}
		
		createGUI();
	}


	private void createGUI(){
		Log.info("create GUI");
		// The base height fits the two text areas that always show, plus the button. Each optional
		// area shown adds 100. For example, two document items with status and process give 298 +
		// 5 × 100 = 798.
		int height= 298;
		setModal(true);
		setTitle(constants.details());
		setHeaderVisible(true);
		setHeadingText(constants.details());
		setBodyBorder(false);

		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", 
				Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
		
		idTA = new TextAreaWithoutColon();
		idTA.setFieldLabel(constants.id());
		idTA.setHeight(80);
		idTA.setEnabled(Boolean.TRUE);
		idTA.setReadOnly(Boolean.TRUE);
		idTA.setValue(getTAValue(idsList));
		main.add(idTA,new FormData("95%"));
		
		label2TA = new TextAreaWithoutColon();
		label2TA.setFieldLabel(constants.name());
		label2TA.setHeight(80);
		label2TA.setEnabled(Boolean.TRUE);
		label2TA.setReadOnly(Boolean.TRUE);
		label2TA.setValue(getTAValue(labelsList));
		main.add(label2TA,new FormData("95%"));
		
		// Each optional area below is built only when its list is non-empty.
		if(!docPathList.isEmpty()){
			docPathTA = new TextAreaWithoutColon();
			docPathTA.setFieldLabel(constants.path());
			docPathTA.setHeight(80);
			docPathTA.setEnabled(Boolean.TRUE);
			docPathTA.setReadOnly(Boolean.TRUE);
			docPathTA.setValue(getTAValue(docPathList));
			height+=100;
			main.add(docPathTA,new FormData("95%"));
		}
		
		if (!processIDsList.isEmpty()){
			processIDTA = new TextAreaWithoutColon();
			processIDTA.setFieldLabel(constants.process() +" "+constants.id());
			processIDTA.setHeight(80);
			processIDTA.setEnabled(Boolean.TRUE);
			processIDTA.setReadOnly(Boolean.TRUE);
			processIDTA.setValue(getTAValue(processIDsList));
			height+=100;
			main.add(processIDTA,new FormData("95%"));
		}
		
		if (!processNamesList.isEmpty()){
			procesNameTA = new TextAreaWithoutColon();
			procesNameTA.setFieldLabel(constants.processName());
			procesNameTA.setHeight(80);
			procesNameTA.setEnabled(Boolean.TRUE);
			procesNameTA.setReadOnly(Boolean.TRUE);
			procesNameTA.setValue(getTAValue(processNamesList));
			height+=100;
			main.add(procesNameTA,new FormData("95%"));
		}
		
		if (!statusIDsList.isEmpty()){
			statusIDTA = new TextAreaWithoutColon();
			statusIDTA.setFieldLabel(constants.status() +" "+constants.id());
			statusIDTA.setHeight(80);
			statusIDTA.setEnabled(Boolean.TRUE);
			statusIDTA.setReadOnly(Boolean.TRUE);
			statusIDTA.setValue(getTAValue(statusIDsList));
			
			height+=100;
			main.add(statusIDTA,new FormData("95%"));
		}
		
		if (!statusNamesList.isEmpty()){
			statusNameTA = new TextAreaWithoutColon();
			statusNameTA.setFieldLabel(constants.status()+" "+constants.name());
			statusNameTA.setHeight(80);
			statusNameTA.setEnabled(Boolean.TRUE);
			statusNameTA.setReadOnly(Boolean.TRUE);
			statusNameTA.setValue(getTAValue(statusNamesList));
			height+=100;
			main.add(statusNameTA,new FormData("95%"));
		}
		
		if (!foreignIDsList.isEmpty()){
			foreignSystemIDTA = new TextAreaWithoutColon();
			foreignSystemIDTA.setFieldLabel(constants.foreignSystemKey());
			foreignSystemIDTA.setHeight(80);
			foreignSystemIDTA.setEnabled(Boolean.TRUE);
			foreignSystemIDTA.setReadOnly(Boolean.TRUE);
			foreignSystemIDTA.setValue(getTAValue(foreignIDsList));
			height+=100;
			main.add(foreignSystemIDTA,new FormData("95%"));
		}
		
		
		
		// Only the height varies; the width stays fixed at 605.
		setSize(605, height);
		
		// This must run after main exists, because the button panel is added into main. Calling it
		// before add(main) places the panel below every text area.
		createButton();

		add(main);
		layout(true);
	}

	private void createButton() {
		btnSave = new Button(constants.close());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>(){

			@Override
			public void componentSelected(ButtonEvent ce) {
				setVisible(false);
			}		
		});
		// Sets the dialog's own layout; main is then added as its single child.
		setLayout(new FormLayout());

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();

		btnPanel.addButton(btnSave);
		
		main.add(btnPanel,new FormData("95%"));
	}

	/**
	 * Left empty so the base Dialog builds none of its own buttons; the close button lives inside
	 * main instead.
	 */
	@Override
	protected void createButtons() {
	}
	
	/**
	 * Returns "" for a null or empty list. Otherwise it joins the items with commas and no
	 * trailing comma, e.g. ["a","b","c"] gives "a,b,c".
	 */
	private String getTAValue(List<String> list){
		String result = "";
		
		if (null != list && !list.isEmpty()){
			int index = 1;
			for (String s:list){
				result += s;
				// index counts from 1, so the last item (index == size) gets no comma.
				if (index<list.size()){
					result+=",";
				}
				index++;
			}
		}
		
		return result;
	}

}
