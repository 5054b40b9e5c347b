/*
 * Shows a modal dialog where the children of one tree grid item are reordered in a SortingGrid,
 * and the new order is sent to the publication service. The constructor lays out the grid and the
 * buttons. Save shows a shared wait box and passes the grid's items, _quantumOfSubtreeContent and
 * _idFromNode to resortSubtree. On a clean answer, it asks the owning tree grid to refresh from
 * the sorted item.
 */
package com.velmedex.publication.client.widget.dialog;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.grid.SortingGrid;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

public class SortDialog extends Dialog{
	
	private static ReportConstants constants = Report.constants;
	private Button btnSave,btnCancel;
	private PubTreeGridItemModel _model;
	private LayoutContainer mainLayoutContainer;
	private SortingGrid sortingGrid;
	/**
	 * Along with _idFromNode, this is only stored by the constructor and passed unchanged to
	 * resortSubtree.
	 */
	private Integer _quantumOfSubtreeContent = 0;
	private String _idFromNode = "";
	private PublicationTreeGrid treegrid;
	/**
	 * Static, so one wait box is shared by every SortDialog; it is created once when the class
	 * loads.
	 */
	private final static MessageBox msgBoxStoreNewSortingInfoInProgress=  MessageBox.wait(
			constants.progress(), constants.writingSortingInformationBackDBPleaseWait(), constants.operating()+"...");
	
	public SortDialog(PublicationTreeGrid treegrid,PubTreeGridItemModel model,List<PubTreeGridItemModel> selectedItemChildren,
			Integer quantumOfSubtreeContent,String idFromNode){
		
		// the shared wait box opens when it is created, so hide it first
		msgBoxStoreNewSortingInfoInProgress.close();
		this.treegrid=treegrid;
		_model = model;
		_quantumOfSubtreeContent = quantumOfSubtreeContent;
		_idFromNode = idFromNode;
		
		setTitle(constants.sorting()+": \""+_model.getName()+"\"");
		setHeadingText(constants.sorting()+": \""+_model.getName()+"\"");
		setHeaderVisible(true);
		setModal(true);
		setBodyBorder(false);
		
		mainLayoutContainer = new LayoutContainer();
		mainLayoutContainer.setStyleAttribute("padding", "10px");
		
		FormLayout formLayout = new FormLayout();
		formLayout.setLabelAlign(FormPanel.LabelAlign.TOP);
		mainLayoutContainer.setLayout(formLayout);

		mainLayoutContainer.setAutoHeight(true);
		mainLayoutContainer.setAutoWidth(true);
		
		// The grid's 700x500 below is only a start size. Once the Resize listener fires, the grid
		// follows the dialog size.
		setSize(453, 510);
		
		sortingGrid = new SortingGrid(model.getId(),model,selectedItemChildren);
		sortingGrid.setSize(700, 500);
		mainLayoutContainer.add(sortingGrid,new FormData("99%"));
		// Keeps the grid 20 px narrower and 100 px shorter than the dialog, leaving room for the
		// buttons. For example, 453x510 gives a 433x410 grid.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				sortingGrid.setSize(SortDialog.this.getWidth() -20,
						SortDialog.this.getHeight() - 100 );
			}
		});
		
		createButton();
		// Lets the container scroll vertically when the grid and buttons outgrow the dialog.
		mainLayoutContainer.setScrollMode(Style.Scroll.AUTOY);
		add(mainLayoutContainer);
		
		setFocusWidget(sortingGrid);
		
	}
	
	private void createButton() {
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>(){
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Shown before the call; both callback paths close it again.
				msgBoxStoreNewSortingInfoInProgress.show();
					PriintPublication.publicationService.resortSubtree(PriintPublication.getSessionID(), sortingGrid.getNeededItemsOfStore(), 
					_quantumOfSubtreeContent, _idFromNode, new AsyncCallback<String>() {
						
						public void onSuccess(String result) {
							msgBoxStoreNewSortingInfoInProgress.close();
							setVisible(false);
							// The service reports problems inside a successful string. Any result
							// containing "error" is shown as is and the tree is not refreshed. The
							// dialog is hidden in both cases.
							if (result.contains("error")) {
								MessageBox.info("Error during sorting!", result, null);
							} else {
								treegrid.refreshTreeGridAfterSort(_model.getId());
								// Logs at most the first 200 characters; a 50-character result is
								// logged whole, followed by "...".
								Log.info("SortDialog: Sorting is ready! " + result.substring(0, Math.min(200, result.length()))+"...");
							}
						}
						
						
						// On failure the dialog stays visible, so Save can be pressed again.
						public void onFailure(Throwable caught) {
							msgBoxStoreNewSortingInfoInProgress.close();
							PriintSuiteUtils.invocationErrorHandling(caught);
							MessageBox.info(constants.errorDuringSorting(), caught.getMessage(), null);
						}
					});
			}		
		});
        setLayout(new FormLayout());
		
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>(){
			@Override
			public void componentSelected(ButtonEvent ce) {
				setVisible(false);
			}		
		});
        
        // Built inline rather than through the shared helper, and added into mainLayoutContainer
        // under the grid.
        FormPanel btnPanel = new FormPanel();
        btnPanel.setHeaderVisible(false);
        btnPanel.setBodyBorder(false);
        btnPanel.setSize("110px", "20px");
        btnPanel.setAutoHeight(true);
        btnPanel.setAutoWidth(true);
        
        btnPanel.addButton(btnSave);
        btnPanel.addButton(btnCancel);
        
        mainLayoutContainer.add(btnPanel, new FormData("95%"));
	}
	
	/**
	 * Left empty so the base Dialog adds no buttons of its own.
	 */
	@Override
	protected void createButtons() {
	}
	
	
}
