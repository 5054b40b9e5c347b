package com.velmedex.report.client.widget;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.widget.workflow.TodoDetailPanelNew;

public class WorkflowDefinitionDetailPanel extends ContentPanel {

	private TodoDetailPanelNew todoDetailPanel = null;
	private WorkflowModel workflowProcessModel;
	private WorkflowDefinitionGrid wfmGrid;
	/**
	 * The static value is shared by every instance, so setMkConst changes the offset for all
	 * panels on their next resize. For example, with the default 60, a 600-pixel-high wrapper
	 * gives a 540-pixel detail panel.
	 */
	private static int mkConst = 60;

	public WorkflowDefinitionDetailPanel(WorkflowModel m,
			WorkflowDefinitionGrid wfmGrid) {
		this.workflowProcessModel = m;
		this.wfmGrid = wfmGrid;
		setId("WorkflowDefinitionDetailPanel MK73");
		setLayout(new FitLayout());
		setIconStyle("icon-app-side");
		setHeaderVisible(false);
		setSize(this.wfmGrid.getWrapper().getWidth(true),
				this.wfmGrid.getWrapper().getHeight(true) - mkConst);
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				todoDetailPanel.setSize(WorkflowDefinitionDetailPanel.this.wfmGrid.getWrapper()
						.getWidth(true), WorkflowDefinitionDetailPanel.this.wfmGrid.getWrapper().getHeight(
						true)
						- mkConst);
			}
		});
		// The default model has id "0" and empty status strings, so the detail panel can be built
		// without a selected workflow.
		if (workflowProcessModel == null) {
			workflowProcessModel = new WorkflowModel();
			workflowProcessModel.setId("0");
			workflowProcessModel.setStatusTypeName("");
			workflowProcessModel.setObjectStatus("");
			workflowProcessModel.setObjectStatusName("");
		}
		int h = this.wfmGrid.getWrapper().getHeight(true) - mkConst;
		createTodoDetailPanel(workflowProcessModel, this.wfmGrid.getWrapper());
		todoDetailPanel.setSize(this.wfmGrid.getWrapper()
				.getWidth(true), h);

		add(todoDetailPanel);
		layout();

	}// end constructor

	private void createTodoDetailPanel(WorkflowModel workflowModel, LayoutContainer wrapper) {
		todoDetailPanel = new TodoDetailPanelNew(workflowModel, wrapper);
		todoDetailPanel.setHeaderVisible(false);
		todoDetailPanel.setId("todoDetailpanel");
	}// end createTodoDetailPanel

	public static int getMkConst() {
		return mkConst;
	}

	public static void setMkConst(int mkConst) {
		WorkflowDefinitionDetailPanel.mkConst = mkConst;
	}

}// end WorkflowDefinitionDetailPanel class
