/*
 * Shows a modal dialog with an HTML message, a tree grid listing the errors of a mass operation,
 * and an OK button that only hides it. The constructor fills the tree store with the given errors
 * first, then createGrid builds the columns and the grid on that store, and createButton appends
 * the button panel below. An ID column appears only when the "Ids_visible" submenu right exists
 * and its read value is 1.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.model.MassErrorModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog showing the errors of a mass operation in a tree grid
 */
public class MassErrorDialog extends Dialog {

	private ReportConstants constants = Report.constants;
	private Button btnSave;
	private TreeGridCustom<MassErrorModel> grid;
	private LayoutContainer main;
	private TreeStore<MassErrorModel> store = new TreeStore<MassErrorModel>();

	public MassErrorDialog(String sessionID, List<MassErrorModel> errorList,
			String header, String messageString) {

		// Adds the errors as root items of the tree store; the false flag leaves their child
		// models out.
		store.add(errorList, false);
		setTitle(header);
		setHeaderVisible(true);
		setHeadingText(header);
		setModal(true);
		setBodyBorder(false);
		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.TRUE,
				Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
		Label l = new Label();
		// The message is set as HTML and placed above the grid.
		l.setHtml(messageString);
		main.add(l, new FormData("95%"));

		// Set before createGrid, which derives the grid width from getWidth() minus 20 and fixes
		// its height at 200.
		setSize(1220, 311);
		this.createGrid();
		main.add(grid, new FormData("95%"));

		createButton();
		add(main);
	}

	/**
	 * Create our own grid
	 */
	private void createGrid() {

		List<ColumnConfig> columns = new ArrayList<ColumnConfig>();
		// The null check avoids calling getRead on a missing right. Any read value other than 1,
		// or no entry at all, hides the ID column.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == (PriintSuite.getSubMenuRights().get("Ids_visible"))
						.getRead().intValue()) {
			ColumnConfig columnID = new ColumnConfig("id", constants.id(), 100);
			columnID.setSortable(false);
			columnID.setFixed(true);
			columnID.setMenuDisabled(true);
			columns.add(columnID);
		}

		ColumnConfig column = new ColumnConfig("publicationName",
				constants.publication(), 100);
		columns.add(column);

		ColumnConfig column3 = new ColumnConfig("visibleLabel",
				constants.document(), 225);
		// The tree renderer on this column draws the expand controls, and the same column is the
		// auto-expand column below.
		column3.setRenderer(new TreeGridCellRenderer());
		columns.add(column3);

		ColumnConfig column4 = new ColumnConfig("exceptionMessage",
				constants.description(), 675);
		columns.add(column4);

		ColumnModel cm = new ColumnModel(columns);
		grid = new TreeGridCustom<MassErrorModel>(store, cm, "id");
		grid.setBorders(false);
		grid.setSize((this.getWidth() - 20), 200);
		grid.setBorders(true);

		grid.setAutoExpandColumn("visibleLabel");
		grid.setTrackMouseOver(false);
		grid.setColumnLines(false);
		grid.getView().setAutoFill(true);
		grid.setStripeRows(true);
		grid.setCaching(Boolean.FALSE);
		// createButton runs later and replaces this FitLayout with a FormLayout.
		setLayout(new FitLayout());
		setId("MassErrorDialog");
		setBorders(true);
	}

	/**
	 * Create our button : okButton
	 */
	private void createButton() {

		btnSave = new Button(constants.ok());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				hide();
			}
		});

		// This layout is the one in force when main is added to the dialog at the end of the
		// constructor.
		setLayout(new FormLayout());

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		main.add(btnPanel, new FormData("95%"));
	}

	/**
	 * Left empty so the base Dialog adds no default buttons; the OK button comes from
	 * createButton.
	 */
	@Override
	protected void createButtons() {
	}

}
