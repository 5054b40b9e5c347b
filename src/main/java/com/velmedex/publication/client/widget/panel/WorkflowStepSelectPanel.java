package com.velmedex.publication.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.widget.dialog.SelectWorkflowStepDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class WorkflowStepSelectPanel extends HorizontalPanel {
	private ReportConstants constants = Report.constants;
	
	private TextFieldWithoutColon<String> stepTf ;
	private Button stepBtn;
	private String processID;
	private String todoID;
	private String actionID;
	
	private String stepID;
	
	/**
	 * The flag starts false; Boolean.FALSE unboxes to the primitive.
	 */
	private boolean isSetNot = Boolean.FALSE;
	
	private LayoutContainer l211;
	private LayoutContainer l2112;
	private LayoutContainer textFieldConteiner;
	
	public WorkflowStepSelectPanel(final TodoSearchPanel todoSearchPanel) {
		this.setId("WorkflowStepSelectPanel");
		
		// This listener only logs the new width and does not resize anything.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				Log.info("resize to: "+ WorkflowStepSelectPanel.this.getWidth());
			}
		});
		
		stepTf = new TextFieldWithoutColon<String>();
		stepTf.setId("stepTf");
		stepTf.setFieldLabel(constants.todo());
		stepTf.setHideLabel(Boolean.FALSE);
		stepTf.setLabelStyle("font-size:11px");
		// Disabled and read-only, so the user cannot type here; within this class only setValue
		// writes the field.
		stepTf.setEnabled(Boolean.FALSE);
		stepTf.setReadOnly(Boolean.TRUE);
		stepTf.setStyleAttribute("paddingRight", "0px");
		stepTf.setEmptyText(constants.all());
		
		
		stepBtn = new Button();
		stepBtn.setToolTip(constants.select());
		stepBtn.setWidth(25);
		stepBtn.setEnabled(Boolean.TRUE);
		stepBtn.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
		stepBtn.addSelectionListener(new SelectionListener<ButtonEvent>(){
			@Override
			public void componentSelected(ButtonEvent ce) {				
				SelectWorkflowStepDialog dialog = new SelectWorkflowStepDialog(WorkflowStepSelectPanel.this);
				dialog.show();
			}			
		});
		
		l211 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		l211.setId("l211");
		l211.setStyleAttribute("padding-top", "0px");
		l211.setStyleAttribute("padding-left", "0px");
		l211.setStyleAttribute("paddingRight", "0px");
		FormData formData = new FormData("0");
		l211.add(stepTf, formData);
		
		l2112 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		l2112.setId("l2112");
		l2112.setStyleAttribute("padding-top", "16");
		l2112.setStyleAttribute("padding-left", "0px");
		l2112.add((Widget) stepBtn);
		
		this.add(l211);
		this.add(l2112);
		
		this.stepTf.setStyleAttribute("paddingRight", "0px");
		stepTf.setStyleAttribute("width", "210px");
		stepTf.recalculate();
		stepTf.repaint();
		
		// This runs last, so setWidth finds l211 and stepTf already built. For example, a search
		// panel width of 240 makes both 210 wide.
		this.setWidth(todoSearchPanel.getWidth());
	}
	
	@Override
	public void setWidth(int width) {
		Log.info("set field width to "+width);
		
		if(l211 != null) {
			l211.setWidth(width-30);
		}
		
		if(textFieldConteiner != null) {
			textFieldConteiner.setWidth(width - 30);
		}
		
		
		if(stepTf != null) {
			stepTf.setWidth(width -  30);
			stepTf.recalculate();
			stepTf.repaint();
		}
	}
	
	public WorkflowStepSelectPanel(final TopDocumentDetailPanel topPanel) {
		this.setId("WorkflowStepSelectPanel");
		
		stepTf = new TextFieldWithoutColon<String>();
		stepTf.setId("stepTf");
		stepTf.setFieldLabel(" ");
		stepTf.setHideLabel(Boolean.FALSE);
		stepTf.setLabelStyle("font-size:11px");
		stepTf.setEnabled(Boolean.FALSE);
		stepTf.setReadOnly(Boolean.TRUE);
		stepTf.setEmptyText(constants.all());
		
		stepBtn = new Button();
		stepBtn.setToolTip(constants.select());
		stepBtn.setWidth(25);
		stepBtn.setEnabled(Boolean.TRUE);
		stepBtn.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
		stepBtn.addSelectionListener(new SelectionListener<ButtonEvent>(){
			@Override
			public void componentSelected(ButtonEvent ce) {				
				SelectWorkflowStepDialog dialog = new SelectWorkflowStepDialog(WorkflowStepSelectPanel.this);
				dialog.show();
			}			
		});
		
		textFieldConteiner = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		textFieldConteiner.setId("l211");
		textFieldConteiner.setStyleAttribute("padding-top", "0px");
		textFieldConteiner.setStyleAttribute("padding-left", "0px");
		textFieldConteiner.add((Widget) stepTf);
		
		// textFieldConteiner has been created but not yet added when this runs, so the container
		// and the field are sized to width minus 30. l211 stays null in this mode.
		this.setWidth(topPanel.getWidth() );
		this.add(textFieldConteiner);
		this.add(stepBtn);
		
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);			
	}

	

	public String getValue() {
		// A null field value is returned as "", which matches the "all" empty text the field
		// shows.
		return null != this.stepTf.getValue() ? this.stepTf.getValue() : "";
	}
	
	public void setValue(String value) {
		this.stepTf.setValue(value);
		// The check runs after the value is set. Null or empty text resets all four ids to "" but
		// leaves isSetNot unchanged. A non-empty value leaves the ids as they were, so the caller
		// must set them separately.
		if(null == stepTf || null == stepTf.getValue() || "".equals(stepTf.getValue())) {
			this.stepID = "";
			this.processID = "";
			this.actionID = "";
			this.todoID = "";
		}
	}

	public String getProcessID() {
		return processID;
	}

	public void setProcessID(String processID) {
		this.processID = processID;
	}

	public String getStepID() {
		return stepID;
	}
	
	public boolean isSetNot() {
		return isSetNot;
	}

	public void setSetNot(boolean not) {
		this.isSetNot = not;
	}
	
	public void setStepID(String stepID) {
		this.stepID = stepID;
	}

	public String getTodoID() {
		return todoID;
	}

	public void setTodoID(String todoID) {
		this.todoID = todoID;
	}

	public String getActionID() {
		return actionID;
	}

	public void setActionID(String actionID) {
		this.actionID = actionID;
	}
}
