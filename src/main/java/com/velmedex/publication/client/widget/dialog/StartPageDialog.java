/*
 * Lets the user change the first page number of a tree node so the server recomputes page
 * sequences. The constructor asks the service for the current first page. It keeps the field and
 * Save disabled until that answer arrives. Save parses the field, shows a shared wait box, sends
 * the new value and hides the dialog without waiting. When the dialog was built with a tree grid,
 * a successful answer also reloads that grid's gallery for the node.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

/**
 * StartPageDialog is a dialog that is used to recalculate
 * the sequence numbers after a change.
 */
public class StartPageDialog extends Dialog {
	
	/**
	 * Appended to the field label once the current first page has been fetched.
	 */
	private static final String COLON =":";
	private static ReportConstants constants = Report.constants;
	private Button btnSave, btnCancel;
	private String nodeType;
	private String nodeID;
	private TextFieldWithoutColon<Integer> newValue = new TextFieldWithoutColon<Integer>();;
	private LayoutContainer main;
	/**
	 * Static, so one wait box is shared by every StartPageDialog.
	 */
	private final static MessageBox boxCalculatingProgress = MessageBox.wait(
			constants.progress(), constants.calculatingPagesPleaseWait(), constants.calculating()+"...");
	private PublicationTreeGrid treeGrid;

	/**
	 * Delegates the whole setup, then stores the grid. This is before any RPC callback can run, so
	 * a successful save can use it.
	 */
	public StartPageDialog(PublicationTreeGrid treeGrid,String nodeType, String nodeName, String nodeID ) {
		this(nodeType, nodeName, nodeID);
		this.treeGrid = treeGrid;
	}
	
	/**
	 * Built this way, treeGrid stays null, and a successful save reloads nothing.
	 */
	public StartPageDialog(String nodeType, String nodeName, String nodeID ) {
		// the shared wait box opens when it is created, so hide it first
		boxCalculatingProgress.close();
		this.nodeType = nodeType;
		this.nodeID = nodeID;
		setModal(Boolean.TRUE);
		setTitle(nodeName);
		setHeaderVisible(Boolean.TRUE);
		setHeadingText(nodeName);
		setBodyBorder(Boolean.FALSE);

		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px",
				Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);

		setSize(280, 153);
		
		// Starts disabled and read-only, so nothing can be typed before the current value is
		// known.
		newValue = new TextFieldWithoutColon<Integer>();
		newValue.setEnabled(Boolean.FALSE);
		newValue.setReadOnly(Boolean.TRUE);
		
		// GWT RPC callbacks run only after the constructor returns. So btnSave, which createButton
		// creates further down, already exists when these handlers enable it.
		PriintPublication.publicationService.getCurrentFirstPage(Report.getSessionID(),
				nodeType, nodeID, new AsyncCallback<String>(){

			@Override
			public void onSuccess(String result) {
				try {
					newValue.setEnabled(Boolean.TRUE);
					newValue.setReadOnly(Boolean.FALSE);
					
					newValue.setValue(Integer.parseInt(result));
					newValue.setFieldLabel(constants.value()+COLON);
					btnSave.setEnabled(Boolean.TRUE);
				} catch (NumberFormatException e) {
					newValue.setEnabled(Boolean.TRUE);
					newValue.setReadOnly(Boolean.FALSE);
					
					newValue.setValue(-1);
					newValue.setFieldLabel(constants.value()+COLON);
					btnSave.setEnabled(Boolean.TRUE);
				}
			}
			
			// A failed lookup unlocks the dialog with 0 as the value.
			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
				newValue.setValue(0);
				newValue.setEnabled(Boolean.TRUE);
				newValue.setReadOnly(Boolean.FALSE);
				newValue.setFieldLabel(constants.value()+COLON);
				btnSave.setEnabled(Boolean.TRUE);

			}
		});
		
		// Placeholder shown until the lookup answers: value 0 under a red "calculating" label.
		// Each callback replaces the label.
		newValue.setAllowBlank(Boolean.FALSE);
		newValue.setValue(0);
		newValue.setFieldLabel("<div style=\"color:red\">"+
				constants.CalculatingStartPage()+"</div>");
		newValue.setLabelSeparator("");
		
		FormData fd = new FormData("95%");
		main.add(newValue, fd);
		
		createButton();

		add(main);
	}

	private void createButton() {
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				final Integer page;
				try {
					// Converted through its text. An empty field gives the text "null", which
					// fails parsing, so focus returns to the field and nothing is sent.
					page = Integer.valueOf(newValue.getValue()+"");
				} catch (NumberFormatException e) {
					newValue.focus();
					return;
				}
				boxCalculatingProgress.show();
				PriintPublication.publicationService.setChangeFirstPageSeq(
						Report.getSessionID(), nodeType, nodeID,
						page,
						new AsyncCallback<Boolean>() {
					
					@Override
					public void onSuccess(Boolean result) {
						// Only the constructor that takes a tree grid sets this, so a dialog built
						// without one reloads nothing.
						if (null != treeGrid)
							treeGrid.reloadGallery(nodeType, nodeID);
						boxCalculatingProgress.close();
						
					}
					
					@Override
					public void onFailure(Throwable caught) {
						PriintSuiteUtils.invocationErrorHandling(caught);
						boxCalculatingProgress.close();
					}
				});
				// Hidden right after the call is sent. The wait box stays up until a callback
				// closes it.
				setVisible(Boolean.FALSE);
			}
		});
		// Save stays disabled until the first-page lookup answers, so the placeholder 0 cannot be
		// submitted.
		btnSave.setEnabled(Boolean.FALSE);
		setLayout(new FormLayout());
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				setVisible(Boolean.FALSE);
			}
		});
		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));
	}

	/**
	 * Left empty so the base Dialog adds no buttons of its own; Save and Cancel sit in main.
	 */
	@Override
	protected void createButtons() {
	}

}
