/*
 * A modal confirmation shown before downloading a single document. Each constructor stores the
 * model plus exactly one owner (a tree, a documents grid or a dynamic parameter grid), then calls
 * createControl. createControl builds the title and message, and createButton builds the buttons.
 * The run button passes the model's id to that owner's setDownloadDocID, submits the owner's
 * download form panel, and then hides the dialog.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.grid.DocumentsGrid;
import com.velmedex.publication.client.widget.grid.DynamicParamGrid;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class DocumentDownloadDialog extends Dialog {

	private ReportConstants constants = Report.constants;
	
	private Button btnSave;
	private Button btnCancel;
	
	/**
	 * Supplies the title parts and the id that is handed to the owner on download.
	 */
	private PubTreeGridItemModel model;
	
	private LayoutContainer main;
	private PublicationTreeGrid tree;

	private DocumentsGrid grid;
	private DynamicParamGrid dynamicGrid;

	public DocumentDownloadDialog(PublicationTreeGrid tree, PubTreeGridItemModel docModel) {
		model = docModel;
		this.tree = tree;
		createControl();
	}

	public DocumentDownloadDialog(DocumentsGrid grid, PubTreeGridItemModel docModel) {
		model = docModel;
		this.grid = grid;
		createControl();
	}

	public DocumentDownloadDialog(DynamicParamGrid dynamicGrid, PubTreeGridItemModel docModel) {
		model = docModel;
		this.dynamicGrid = dynamicGrid;
		createControl();
	}

	private void createControl() {
		// If label2 is not exactly "", the title is "visibleLabel (name)", for example "Brochure
		// (doc42)"; otherwise it is the name alone. A null label2 is not equal to "", so it takes
		// the first branch. The heading below uses the same rule.
		setTitle(!"".equals(model.getLabel2()) ? model.getVisibleLabel() + " ("+ model.getName() + ")" : model.getName());
		setHeaderVisible(true);
		setHeadingText(!"".equals(model.getLabel2()) ? model.getVisibleLabel() + " (" + model.getName() + ")" : model.getName());
		setModal(true);
		setBodyBorder(false);
		setResizable(false);
		
		main = PriintSuiteUtils.getMainLayoutContainer(
				new FormLayout(FormPanel.LabelAlign.TOP), true, "padding", "10px", true, true, true, true);

		Label label = new Label();
		label.setHtml(constants.downloadDocMessage());
		main.add(label);		
		
		// The size is fixed and set with setResizable(false), so the message and the two buttons
		// must fit in 520 by 132.
		setSize(520, 132);
		
		createButton();
		add(main);       
	}
	
	
	private void createButton() {

		btnSave = new Button(constants.runDownloadJob());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
              	// The owners are tried in the order tree, grid, dynamicGrid, and only the one set
              	// by the constructor is non-null. The id is set before submit is called. The
              	// dialog hides after any branch, and also when no owner matched.
              	if(tree!=null){
              		tree.setDownloadDocID(model.getId());
               		tree.getDownloadFormPanel().submit();
               }else if(grid !=null){
            	   grid.setDownloadDocID(model.getId());
            	   grid.getDownloadFormPanel().submit();
               }else if(dynamicGrid !=null){
            	   dynamicGrid.setDownloadDocID(model.getId());
            	   dynamicGrid.getDownloadFormPanel().submit();
               }
            	DocumentDownloadDialog.this.hide();
			}

		});

		setLayout(new FormLayout());

		btnCancel = new Button(constants.close());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				DocumentDownloadDialog.this.hide();
			}

		});	
		
		// The button panel is built here by hand rather than through PriintSuiteUtils. Auto height
		// and width are switched on after the fixed size is set.
		FormPanel btnPanel = new FormPanel();
		btnPanel.setHeaderVisible(false);
		btnPanel.setBodyBorder(false);
		btnPanel.setSize("220px", "30px");
		btnPanel.setAutoHeight(true);
		btnPanel.setAutoWidth(true);
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		
		main.add(btnPanel, new FormData("95%"));
	}
	/**
	 * This is empty so the base Dialog adds no default buttons; the buttons live in the panel
	 * inside main.
	 */
	@Override
	protected void createButtons() {
		return;
	}
}
