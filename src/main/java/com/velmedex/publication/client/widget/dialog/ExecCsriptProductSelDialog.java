package com.velmedex.publication.client.widget.dialog;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.FieldEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.DateField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.Radio;
import com.extjs.gxt.ui.client.widget.form.RadioGroup;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.PriintPublicationEmptyEntryPoint;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.publication.client.widget.grid.ProductSelectionGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.utils.RepUtils;
import com.velmedex.report.client.widget.RepDateField;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Dialog for executing the script for the selected documents.
 */
public class ExecCsriptProductSelDialog extends Dialog{
	/**
	 * Name and id of the "immediately" radio button.
	 */
	private static final String R1 = "r1";
	private ReportConstants constants = Report.constants;
	private Button btnSave; 
    private Button btnCancel;
    private LayoutContainer main;
    private Integer scriptID;
    private DateField startdate = null;
    /**
     * Starts true to match the "immediately" radio being preselected and the start date being
     * disabled.
     */
    private boolean immediatelly = true;
    private ProductSelectionGrid prodSelGrid;
    private List<PubTreeGridItemModel> docIDs;
	private String planningStatements, planningStatement,isIndesignMode;
	private CheckBox recreateCB;
	private TextField<String> priority;
    
	/**
	 * Constructor for the ExecCsriptProductSelDialog.
	 * 
	 * @param prodSelGrid - reference to the grid.
	 * @param scriptID - cscript ID.
	 * @param docIDs - documents to execute the script for.
	 * @param tags - plugin configuration tags.
	 */
    public ExecCsriptProductSelDialog(final ProductSelectionGrid prodSelGrid, final Integer scriptID,List<PubTreeGridItemModel> docIDs,String planningStatement,String planningStatements,String isIndesignMode,Set<String> tags ) {
		this.planningStatement = planningStatement ;
		this.planningStatements = planningStatements;
		this.isIndesignMode = isIndesignMode;
		this.docIDs = docIDs;
    	this.scriptID = scriptID;
    	this.prodSelGrid = prodSelGrid;
    	setModal(true);
        setTitle(constants.execScript());
        setHeaderVisible(true);
        setHeadingText(constants.execScript());
        setBodyBorder(false);
        main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.TRUE, Boolean.TRUE, Boolean.TRUE,Boolean.TRUE);
        setSize(390, 300);
        setResizable(false);
        Radio radio = new Radio();
        radio.setBoxLabel(constants.immediatelly());
        radio.setValue(true);
        radio.setName(R1);
        radio.setId(R1);
        radio.setLabelStyle("font-size:11px");
        radio.setStyleAttribute("font-size", "11px");
        
        // This refers to startdate, which is only assigned further down; that works because a
        // click can only happen once the constructor has finished.
        radio.addListener(Events.OnClick, new Listener<FieldEvent>() {
            public void handleEvent(FieldEvent be) {
                immediatelly = true;
                startdate.setEnabled(false);
                layout();
                repaint();
            }
        });
        
        Radio radio2 = new Radio();
        radio2.setBoxLabel(constants.later());
        radio2.setLabelStyle("font-size:11px");
        radio2.setStyleAttribute("font-size", "11px");
        radio2.setInputStyleAttribute("font-size","11px");
        radio2.setName("r2");
        radio2.addListener(Events.OnClick, new Listener<FieldEvent>() {
            public void handleEvent(FieldEvent be) {
                immediatelly = false;
                startdate.setEnabled(true);
                // Each switch to "later" overwrites any date already entered with the current
                // date, parsed back from its formatted form.
                startdate.setValue(RepUtils.getDateFromFormattedString(RepUtils.getFormattedActualDate()));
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
        
        startdate = new RepDateField();
        startdate.setFieldLabel(constants.startDate());
        startdate.setLabelSeparator("");
        startdate.setEnabled(false);
        main.add(startdate);
 
        recreateCB = new CheckBox();
        recreateCB.setBoxLabel(constants.recreateDocument());
        recreateCB.setLabelSeparator("");
        // Recreate is preselected only when the document-delete plugin tag is among the tags; null
        // tags leave it unchecked.
        recreateCB.setValue(null!=tags? tags.contains(PriintSuiteConstants.PluginConfigTag.CSCRIPT_EXEC_PANEL_DOCUMENTDELETE.getTag()) : false);
        main.add(recreateCB);

        priority = new TextField<String>();
        priority.setFieldLabel(constants.priority());
        priority.setWidth(600);
        // Default priority, used unless a priority tag carries a number.
        priority.setValue("1000");
        priority.setEnabled(false);
        if(tags!=null){
        		for(String tag:tags){
        			// A matching tag has the priority tag text removed and the remainder parsed; a
        			// remainder like "500" becomes the priority. If several tags match, the last
        			// one that parses wins. A remainder that does not parse is logged and the
        			// previous value stays.
        			if(tag.contains(PriintSuiteConstants.PluginConfigTag.CSCRIPT_JOB_PRIORITY.getTag())){
        				String sPrio = tag.replace(PriintSuiteConstants.PluginConfigTag.CSCRIPT_JOB_PRIORITY.getTag(),"");
        				try {
							int prio = Integer.parseInt(sPrio);
							priority.setValue(prio+"");
						} catch (Exception e) {
							Log.info("ERROR:"+e.getMessage());
						}
        			}
        			// The priority field stays read-only unless this tag is present.
        			if(tag.contains(PriintSuiteConstants.PluginConfigTag.ALLOW_TO_CHANGE_CSCRIPT_JOB_PRIORITY.getTag())){
        				priority.setEnabled(true);
        			}
        		}
        }
 
        main.add(priority);
        createButton();
        add(main);
    }

    /**
     * Null, empty or non-integer text is invalid, because Integer.parseInt throws for each of
     * these.
     */
    private boolean isPriorityValid(){
    	try {
			Integer.parseInt(priority.getValue());
		} catch (Exception e) {
			return false;
		}
    	return true;
    }
  //set panel for button
    private void createButton() {
        btnSave = new Button(constants.execScript());
        btnSave.addSelectionListener(new SelectionListener<ButtonEvent>(){
            public void componentSelected(ButtonEvent ce) {
            	// Priority is checked before the start date, so an invalid priority is reported
            	// first.
            	if(!isPriorityValid()){
	            		PriintSuiteUtils.showInfoMessage("",constants.invalidPriorityValue());
	            		priority.focus();
	            		return;
                }
            	if(startdate.isValid()){
            		// The database name is fetched first because every document link below needs
            		// it as its last argument.
            		btnSave.setEnabled(false);
            		PriintPublication.publicationService.getDBName(PriintSuite.getSessionID(), new AsyncCallback<String>() {
						@Override
						public void onFailure(Throwable caught) {
							btnSave.setEnabled(true);
							PriintSuiteUtils.invocationErrorHandling(caught);
						}
						@Override
						public void onSuccess(String result) {
							// Save is disabled before the database name is requested; both outcomes
							// of execCscript enable it again.
							btnSave.setEnabled(false);
							// One entry per document id, keyed by the id, next to the two job
							// options; duplicate document ids keep only the last link.
							HashMap<String,String> hashParam = new HashMap<String,String>();
							hashParam.put("recreateDocument", recreateCB.getValue()+"");
							hashParam.put("CSCRIPT_JOB_PRIORITY",priority.getValue()+"");
							for(PubTreeGridItemModel model:docIDs){
								String linkURL = "" + Utils.getSreadURL(Report.getModuleUrl(), "", model.getId(), "0", "",PriintPublicationEmptyEntryPoint.locale, "false", isIndesignMode, model.getWmm()+"", model.getHmm()+"", model.getPages()+"", model.getFirstPageSeq()+"", planningStatements, planningStatement,model.getWorkitemXTodoId(),model.getName(), "", "", result);
								hashParam.put(model.getId(),linkURL);
							}
							// A null start date requests an immediate run; the date is only sent
							// when "later" was chosen.
							PriintPublication.publicationService.execCscript(PriintPublication.getSessionID(), scriptID, hashParam, immediatelly? null : startdate.getValue(), new AsyncCallback<Boolean>() {
									@Override
									public void onFailure(Throwable caught) {
		                            	btnSave.setEnabled(true);
		                            	PriintSuiteUtils.invocationErrorHandling(caught);
									}
						
									@Override
									public void onSuccess(Boolean result) {
										btnSave.setEnabled(true);
		                            	if(result){
		                            		PriintSuiteUtils.showInfoMessage("",constants.execScriptSucces());
		                            		//we have to mask the grid.
		                            		if(immediatelly && null!=prodSelGrid){
		                            			prodSelGrid.maskGrid();
		                            		}
		                            	}else{
		                            		PriintSuiteUtils.showInfoMessage("",constants.execScriptError());
		                            	}
		                            	// The dialog closes after any server answer, but stays
		                            	// open when the call itself fails.
		                            	setVisible(false);
									}
								});
						}		
            		});
            	} else{
            		PriintSuiteUtils.showInfoMessage("",constants.pleaseFillAllFields());
            	}
            }
        });
    
        setLayout(new FormLayout());
        btnCancel = new Button(constants.close());
        btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>(){
        	public void componentSelected(ButtonEvent ce) {
        		setVisible(false);
			}
        });   
        FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
        btnPanel.addButton(btnSave);
        btnPanel.addButton(btnCancel);
        main.add(btnPanel, new FormData("95%"));
    }


	/**
	 * Left empty so the Dialog adds none of its default buttons; Save and Close sit in main's
	 * button panel instead.
	 */
	@Override
	protected void createButtons() {
		
	}
	
}
