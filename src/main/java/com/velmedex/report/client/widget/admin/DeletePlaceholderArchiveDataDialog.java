/*
 * Asks the user to confirm deleting a placeholder's archive data and reports the answer back to
 * the archive grid that opened it. The checkbox passes its state to the grid's allChanges as soon
 * as it changes, apart from the Yes/No answer. Yes and No each report a decision for the single
 * model given to the constructor, and the dialog hides on any button click.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.PlaceholderArchiveModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.grids.PlaceholderArchiveGrid;

/**
 * Dialog asking whether to delete the archive data of a placeholder.
 */
public class DeletePlaceholderArchiveDataDialog extends Dialog{	

	private CheckBox cb;
	private PlaceholderArchiveGrid archiveGrid;
	private ReportConstants constants = Report.constants;
	private static final String PADDING_LEFT = "paddingLeft"; 
	private PlaceholderArchiveModel model;
	/**
	 * Every row added to the form layout takes 95% of the available width.
	 */
	private FormData formData = new FormData("95%");
	private Button buttonYes;
	private Button buttonNo;
	public DeletePlaceholderArchiveDataDialog(PlaceholderArchiveGrid archiveGrid,PlaceholderArchiveModel model){
		this.archiveGrid = archiveGrid;		
		this.model = model;
		this.setSize(224, 146);			
		this.setHideOnButtonClick(true);		
		LayoutContainer main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE,"paddingRight","10px",Boolean.FALSE,Boolean.TRUE,Boolean.FALSE,Boolean.TRUE);		
		final Label question = new Label();
		// String.valueOf turns a null name into the text "null" instead of failing.
		String name = String.valueOf(model.getName());
		// The tooltip gets the raw name because a title attribute is plain text, while the visible
		// label below is set as HTML and so gets the escaped name; a name such as a<b> shows
		// literally in both.
		question.setTitle(constants.delete()+ " "+constants.all() +" for \""+
				name+"\" ?");
		question.setHtml(constants.delete()+ " "+constants.all() +" for \""+
				SafeHtmlUtils.htmlEscape(name)+"\" ?");
		question.setStyleAttribute("paddingTop","10px");
		question.setStyleAttribute(PADDING_LEFT,"10px");
		main.add(question,formData);
		cb = new CheckBox();
		cb.setStyleAttribute(PADDING_LEFT,"10px");		
		cb.setInputStyleAttribute("left","5px");
		cb.setLabelSeparator("");
		cb.setHideLabel(Boolean.TRUE);
		cb.setBoxLabel(constants.all());		
		// Fires on every toggle and passes the new checked state straight to the grid, before the
		// user has pressed Yes or No.
		cb.addListener(Events.Change, new Listener<BaseEvent>() {					
			@Override
			public void handleEvent(BaseEvent be) {	
				DeletePlaceholderArchiveDataDialog.this.archiveGrid.allChanges(cb.getValue());
			}
		});
		main.add(cb,formData);		
		FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
		// Depends on createButtons having already created buttonYes and buttonNo, since both are
		// placed in the short button panel here.
		btnPanel.addButton(buttonYes);	    
	    btnPanel.addButton(buttonNo);
	    main.add((Widget) btnPanel);
	    // Initial keyboard focus goes to No.
	    setFocusWidget(buttonNo);
	    add(main);	    
	}			
@Override
protected void createButtons() {
	// Yes marks the model passed to the constructor for delete in the grid, No keeps it; both then
	// close the dialog.
	buttonYes = new Button(constants.yes());	    
    // The listeners read archiveGrid and model when clicked, not when created, so they see the
    // values the constructor stored.
    buttonYes.addSelectionListener(new SelectionListener<ButtonEvent>() {
      @Override
      public void componentSelected(ButtonEvent ce) {    	   	    	  
    	  archiveGrid.changeModelToDelete(true,model);
    	  hide();
      }
    });
    	    
	    buttonNo= new Button(constants.no());	    
	    buttonNo.addSelectionListener(new SelectionListener<ButtonEvent>() {
	      @Override
	      public void componentSelected(ButtonEvent ce) {    	   	    	  
	    	  archiveGrid.changeModelToDelete(false,model);
	    	  hide();
	      }
	    });
}
}
