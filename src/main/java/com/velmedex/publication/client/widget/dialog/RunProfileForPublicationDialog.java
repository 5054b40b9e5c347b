/*
 * Offers a profile choice and a file upload for a publication, then on Finish creates an import
 * set and a task from the selected profile through chained async calls. After both records exist,
 * it posts the file as multipart data to the upload servlet, with the session and import set IDs
 * in the query. State passes between steps through the final form panel and file field captured by
 * the listeners and through pendingImportSetId. That field is set just before the post and read by
 * the single Submit listener. When the post completes, that listener closes the progress box,
 * hides the dialog, reports the upload and, if an import set is pending, asks the tree to run it.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.FormEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FileUploadField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.ImportSetModel;
import com.velmedex.importmodule.client.widget.framework.Utils;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.ProfileModel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

public class RunProfileForPublicationDialog extends Dialog {

	private ComboBoxWithoutColon<ProfileModel> comboProfile;
	
	private MessageBox box = new MessageBox();
	
	private ReportConstants constants = Report.constants;
	
	private String publicationID;
	
	
	private PublicationTreeGrid tree;
	
	private String importdomain;
	private String domain;
	
	// Import set to run once the current file post completes, or null for none.
	private String pendingImportSetId;
	
	  /**
	   * A single wait box per class, opened by MessageBox.wait at class load and shared by every
	   * dialog instance; the constructor closes it, and it is shown again only for the upload.
	   */
	  private static final MessageBox progressbox = MessageBox.wait(Report.constants.progress(), Report.constants .uploadingFilePleaseWait(), 
		      Report.constants.uploading() + "...");

	
	public RunProfileForPublicationDialog(String publicationID, PublicationTreeGrid tree) {
		super(); 
		this.setSize(350,155);
		this.publicationID = publicationID;
		this.tree = tree;
		progressbox.close();
	    setStyleAttribute("margin", "5px");

	    setResizable(false);
	    
	    final FormPanel panel = new FormPanel();
	    panel.setHeaderVisible(false);
	    panel.setFrame(true);
	    // Because the module base URL ends in a slash, removing two characters and then everything
	    // after the last slash drops the module folder: "/app/pub/" gives "/app/pu", then "/app".
	    importdomain = GWT.getModuleBaseURL();
	    domain = importdomain.substring(0,importdomain.length()-2);
		domain = domain.substring(0,domain.lastIndexOf("/"));
	    
	    // Placeholder target; the real action, with query parameters, is set right before submit.
	    panel.setAction(domain+"/CometServer/FileUpload");
	    panel.setEncoding(FormPanel.Encoding.MULTIPART);
	    panel.setMethod(FormPanel.Method.POST);

	    panel.setButtonAlign(Style.HorizontalAlignment.CENTER);
	    panel.setWidth(350);

	    
	    comboProfile = new ComboBoxWithoutColon<ProfileModel>();
	    comboProfile.setFieldLabel(constants.profile());
		comboProfile.setDisplayField("label");
		comboProfile.setStore(new ListStore<ProfileModel>());
		// Loads the publication's profiles asynchronously; the combo is empty until the reply
		// arrives.
		PriintPublication.publicationService.getProfilesForPub(Report.getSessionID(),this.publicationID,true,new AsyncCallback<List<ProfileModel>>() {
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);

			}

			public void onSuccess(List<ProfileModel> profileList) {
				
				comboProfile.getStore().removeAll();
				
				// A null or empty reply leaves the store empty, so Finish falls through to the
				// info prompt.
				if(profileList != null && !profileList.isEmpty()){ 
					
					comboProfile.getStore().add(profileList);
					// A lone profile is selected automatically and the combo disabled.
					if(profileList.size()==1) {
						comboProfile.setValue(profileList.get(0));
						comboProfile.setEnabled(false);
					}
					
				}
				
			}
		});
		panel.add((Widget) comboProfile);
		
	    final FileUploadField file = new FileUploadField();
	    // Required field: while it is blank, panel.isValid() is false and Finish does nothing.
	    file.setAllowBlank(false);
	    file.setFieldLabel(constants.file());

	      // The part name under which the file is sent in the multipart post.
	      file.setName("iquest");
	      file.setButtonOffset(10);
	      // The Change listener's own setValue fires another Change; by then the prefix is gone,
	      // so the second call changes nothing.
	      file.setFireChangeEventOnSetValue(true);
	      
	      file.addListener(Events.Change, new Listener<BaseEvent>() {

				public void handleEvent(BaseEvent be) {
					// A browser-masked path like "C:\fakepath\report.csv" is cut to "report.csv",
					// the value sent with the task and shown to the user.
					if(file.getValue()!=null && file.getValue().startsWith("C:\\fakepath\\")){
						file.setValue(file.getValue().replace("C:\\fakepath\\", ""));
					}
				}
		        	
			});
	      panel.add(file);
	    

	    panel.addListener(Events.Submit, new Listener<FormEvent>() {
	      public void handleEvent(final FormEvent be) {
			  // Runs when the post completes and replaces "<documentName>" in the message with the
			  // file name.
			  if (be != null) {  
			    	progressbox.close();
			    	hide();
			    	
			    	Utils.showMessage(constants.importFromFile()+"...",constants.documentWasUploadedSuccesfully().replace("<documentName>",file.getValue()));
			    	
			    	// The pending ID is copied and cleared before runImport, so a later post only
			    	// runs an import if a new ID was set for it.
			    	if (pendingImportSetId != null) {
			    		String importSetId = pendingImportSetId;
			    		pendingImportSetId = null;
			    		tree.runImport(importSetId,publicationID);
			    	}
			    	
			    }

	      }
	    });

	    
	    
	    Button btnCancel = new Button(constants.cancel());
	    // The width is 22 plus 10 per character of the cancel label, e.g. a 6-character label
	    // gives 82; the finish button uses the same formula and label, so both buttons are the
	    // same width.
	    btnCancel.setWidth(22+constants.cancel().length()*10);
	    
	    btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

				public void componentSelected(ButtonEvent ce) {
					hide();
					
				}
					});
			
	    Button btnFinish = new Button(constants.finish());
	    btnFinish.setWidth(22+constants.cancel().length()*10);
	    btnFinish.addSelectionListener(new SelectionListener<ButtonEvent>() {
		@Override
	    public void componentSelected(ButtonEvent ce) {
				// Validates the whole panel, which includes the required file field.
				if(!panel.isValid())
					return;
				
				
			ProfileModel profiles;
			
			// With no profile selected, the chain is never started; the info box is shown instead.
			if (comboProfile.getValue() != null) {
				profiles = comboProfile.getValue();
				if (profiles != null) {
			        onSubmit(profiles);
				}
			} else {
				box.setButtons("ok");
				box.setIcon(MessageBox.INFO);
				box.setMessage(constants.clientAndProfileQuestion());
				box.show();
			}
		
	    }
		
		
		// The calls run strictly in sequence, each started from the previous onSuccess; a failure
		// reports through invocationErrorHandling and stops before any upload.
		private void onSubmit(final ProfileModel profile) {
			
			PriintImport.importService.getProfile(Report.getSessionID(),profile.getId(),"","","-1",false, new AsyncCallback<List<com.velmedex.importmodule.client.model.ProfileModel>>() {

				@Override
				public void onFailure(Throwable caught) {
					PriintSuiteUtils.invocationErrorHandling(caught);

				}

				@Override
				public void onSuccess(List<com.velmedex.importmodule.client.model.ProfileModel> models) {
					
					// The chain continues only with the first model of a non-empty reply.
					if(models != null && !models.isEmpty()) {
						final com.velmedex.importmodule.client.model.ProfileModel model =  models.get(0);
						if(model != null) {
							
							// Creates the import set from the profile's fields, with numbers
							// converted by +"", linked to the selected profile ID and this
							// publication.
							PriintImport.importService.insertChangeImportSet(Report.getSessionID(),"-1",model.getImpDescription(),model.getImpLanguageName(),model.getClientId(),model.getImpDependentTask()+"",model.getImpStartImm()+"",model.getStartDate(),model.getStartTime(),model.getImpCountryName(),profile.getId(),publicationID, new AsyncCallback<ImportSetModel>() {

								@Override
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(ImportSetModel result) {
									// Without a returned import set, no task is created and
									// nothing is posted.
									if(result != null)
										insertTask(result.getId(),result.getStartImm());
								}
								
								private void insertTask(final String importSetId,final short startImm) {
									// The task is bound to the new import set and takes the file
									// field's value as the file name.
									PriintImport.importService.insertChangeTask(Report.getSessionID(),"-1",importSetId, model.getDataSourceId(), file.getValue(), model.getImportMethodId(), model.getSort()+"", model.getStatus(), model.getTaskName(), model.getTargetDataSourceId(), new AsyncCallback<String>() {

										@Override
										public void onFailure(Throwable caught) {
											PriintSuiteUtils.invocationErrorHandling(caught);
										}

										@Override
										public void onSuccess(String id) {
											// Visible from here until the Submit listener closes
											// it.
											progressbox.show();
											// For session "abc" and import set "42" the action
											// becomes domain +
											// "/CometServer/FileUpload?sessionID=abc&importSetID=42".
											panel.setAction(domain+"/CometServer/FileUpload?sessionID="+Report.getSessionID()+"&importSetID="+importSetId);
							    			// An immediate-start profile triggers the import once
							    			// the Submit event reports the post complete.
							    			pendingImportSetId = model.getImpStartImm()==1 ? importSetId : null;
							    			// Starts the multipart post; completion is handled by
							    			// the Submit listener, which reads pendingImportSetId.
							    			panel.submit();
											
										}
									});

								}
							});
							

						}
					}
					
				}
			});
			
		}
		
	    			
	    });
	    
	    
	    // Cancel and Finish go into the standard button panel, which is added at 95% of the form
	    // width.
	    FormPanel btnPanel =  PriintSuiteUtils.getStandardBtnPanel();
	    btnPanel.addButton(btnCancel);
	    btnPanel.addButton(btnFinish);
			
	    panel.add(btnPanel,new FormData("95%"));
	    
	    this.add(panel);

}

	// no default dialog buttons; the form carries its own button panel
	protected void createButtons() {
	}
}
