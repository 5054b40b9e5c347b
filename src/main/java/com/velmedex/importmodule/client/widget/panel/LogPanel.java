/*
 * Shows the log of one import set as two columns: a tab holding the log grid, and beside it a form
 * of display controls. The constructor only stores the model and sets the size and the column
 * layout. onRender builds the controls and passes the "show all" radio, the count field, the
 * reload checkbox and the description area straight into LogGrid, which therefore shares them with
 * this panel. The grid is keyed by the import set id.
 */
package com.velmedex.importmodule.client.widget.panel;

import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.Radio;
import com.extjs.gxt.ui.client.widget.form.RadioGroup;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.google.gwt.user.client.Element;
import com.velmedex.importmodule.client.model.ImportSetModel;
import com.velmedex.importmodule.client.widget.grid.LogGrid;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;

public class LogPanel extends ContentPanel {

	private TabPanel tabPanel;
	private LogGrid logGrid;
	private ImportSetModel importSetModel;

	private Radio radio;
	private TextFieldWithoutColon<String> lastLog;
	private CheckBox reload;
	private TextAreaWithoutColon desc;

	private ReportConstants constants = Report.constants;

	public LogPanel(ImportSetModel importSetModel) {
		this.importSetModel = importSetModel;

		setHeadingText(constants.log());
		setHeaderVisible(false);

		setSize(1000, 600);

		setLayout(new ColumnLayout());
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		FormPanel fp = new FormPanel();
		fp.setSize(235, 570);
		fp.setBorders(false);
		fp.setHeaderVisible(false);

		LayoutContainer cp = new LayoutContainer();
		cp.setSize(215, 70);
		cp.setBorders(false);

		// Only this "show all" radio is kept and passed to the grid. Because the RadioGroup makes
		// the two choices exclusive, its value alone tells which choice is active.
		radio = new Radio();
		radio.setBoxLabel(constants.showAll());
		radio.setHideLabel(true);
		Radio radio2 = new Radio();
		radio2.setBoxLabel(constants.showLast());
		// "Show last" starts selected, so the grid first shows a limited count and not the full
		// log.
		radio2.setValue(true);
		radio2.setHideLabel(true);
		RadioGroup radioGroup = new RadioGroup();
		radioGroup.add(radio);
		radioGroup.add(radio2);
		cp.add(radioGroup);

		lastLog = new TextFieldWithoutColon<String>();
		lastLog.setHideLabel(true);
		lastLog.setWidth(60);
		// The default count is 50, stored as a string because the field is a text field.
		lastLog.setValue("50");
		lastLog.setStyleAttribute("margin-left", "115px");
		cp.add(lastLog);

		fp.add(cp);

		reload = new CheckBox();
		reload.setBoxLabel(constants.reloadAutomatic());
		reload.setHideLabel(true);
		// Automatic reload is on from the start.
		reload.setValue(true);
		fp.add(reload);

		desc = new TextAreaWithoutColon();
		desc.setHideLabel(true);
		desc.setHeight(450);
		desc.setWidth(10);
		// Disabled so the user can't type in it; the grid receives it as a display target.
		desc.setEnabled(false);
		fp.add(desc);

		tabPanel = new TabPanel();
		tabPanel.setSize(750, 570);

		// The tab title joins id, creation date and description; Java string concatenation prints
		// any null among them as "null".
		TabItem logTabItem = new TabItem("Import Id: " + importSetModel.getId() + "  |  " + constants.date() + ": "
				+ importSetModel.getCreatedon() + "  |  " + constants.description() + ": "
				+ importSetModel.getDescription());
		logGrid = new LogGrid(importSetModel.getId(), radio, lastLog, reload, desc);
		logTabItem.add(logGrid);
		logTabItem.setClosable(false);
		tabPanel.add(logTabItem);
		// The order of the adds sets the column order: tab panel (750 wide) first, then the form
		// (235 wide), 985 pixels of the 1000-pixel panel.
		this.add(tabPanel);
		this.add(fp);

	}

}
