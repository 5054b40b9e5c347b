/*
 * Shows a small form for picking one of a publication's profiles and a local file, then on Finish
 * chains three import-service calls: fetch the import profile, create an import set from it, and
 * create a task naming the chosen file. Only after all three succeed is the file posted as
 * multipart data to the upload servlet, with the new import set ID in the query. The anonymous
 * listeners share the form panel, file field and combo through final locals and fields, so each
 * async callback reads their state at the moment it runs. A Submit listener closes the progress
 * box, hides the dialog and reports the upload; profiles marked to start immediately also get a
 * one-shot Submit listener that asks the panel to run the import.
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
import com.velmedex.publication.client.widget.panel.ImpSetXPublicationPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

public class RunImportProfileForPublicationDialog2 extends Dialog {

	private ComboBoxWithoutColon<ProfileModel> comboProfile;
	
	/**
	 * Reused for the info prompt shown when Finish is pressed with no profile selected.
	 */
	private MessageBox box = new MessageBox();
	
	private ReportConstants constants = Report.constants;
	
	private String publicationID;
	
	
	private ImpSetXPublicationPanel grid;
	
	private String importdomain;
	private String domain;
	
	  /**
	   * Opened by MessageBox.wait when the class loads and shared by every instance of this
	   * dialog; the constructor closes it, the final upload step shows it, and the Submit listener
	   * closes it again.
	   */
	  private static final MessageBox progressbox = MessageBox.wait(Report.constants.progress(), Report.constants .uploadingFilePleaseWait(), 
		      Report.constants.uploading() + "...");

	
	public RunImportProfileForPublicationDialog2(String publicationID, ImpSetXPublicationPanel panelX) {
		super(); 
		this.setSize(340,155);
		this.publicationID = publicationID;
		this.grid = panelX;
		progressbox.close();
	    setStyleAttribute("margin", "5px");

	    setResizable(false);
	    
	    final FormPanel panel = new FormPanel();
	    panel.setHeaderVisible(false);
	    panel.setFrame(true);
	    // The module base URL ends in a slash, so dropping the last two characters and cutting at
	    // the last remaining slash removes the module folder, e.g. "/app/pub/" becomes "/app/pu"
	    // and then "/app".
	    importdomain = GWT.getModuleBaseURL();
	    domain = importdomain.substring(0,importdomain.length()-2);
		domain = domain.substring(0,domain.lastIndexOf("/"));
	    
	    // Provisional action only; it is replaced with one carrying the session and import set IDs
	    // just before the post.
	    panel.setAction(domain+"/CometServer/FileUpload");
	    panel.setEncoding(FormPanel.Encoding.MULTIPART);
	    panel.setMethod(FormPanel.Method.POST);

	    panel.setButtonAlign(Style.HorizontalAlignment.CENTER);
	    panel.setWidth(340);

	    
	    comboProfile = new ComboBoxWithoutColon<ProfileModel>();
	    comboProfile.setFieldLabel(constants.profile());
		comboProfile.setDisplayField("label");
		comboProfile.setStore(new ListStore<ProfileModel>());
		// Profiles arrive asynchronously, so the combo stays empty until the reply comes back.
		PriintPublication.publicationService.getProfilesForPub(Report.getSessionID(),this.publicationID,true,new AsyncCallback<List<ProfileModel>>() {
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);

			}

			public void onSuccess(List<ProfileModel> profileList) {
				
				// The store ends up holding exactly the reply's entries; a null or empty list
				// leaves it empty, and Finish then shows the info box.
				comboProfile.getStore().removeAll();
				
				if(profileList != null && !profileList.isEmpty()){ 
					
					comboProfile.getStore().add(profileList);
					// With a single profile there is nothing to choose, so it is preselected and
					// the combo is locked.
					if(profileList.size()==1) {
						comboProfile.setValue(profileList.get(0));
						comboProfile.setEnabled(false);
					}
					
				}
				
			}
		});
		panel.add((Widget) comboProfile);
		
	    final FileUploadField file = new FileUploadField();
	    // A blank file field makes panel.isValid() fail, so Finish returns before any service
	    // call.
	    file.setAllowBlank(false);
	    file.setFieldLabel(constants.file());
	    
	      file.setButtonOffset(10);

	      // The name of the multipart part that carries the file in the post.
	      file.setName("iquest");
	      // The listener below calls setValue, which fires Change again; the second pass finds no
	      // prefix, so the recursion stops there.
	      file.setFireChangeEventOnSetValue(true);
	      
	      file.addListener(Events.Change, new Listener<BaseEvent>() {

				public void handleEvent(BaseEvent be) {
					// File inputs report a masked path such as "C:\fakepath\data.xml"; stripping
					// the prefix leaves "data.xml", the name later passed to insertChangeTask and
					// shown in the success message.
					if(file.getValue()!=null && file.getValue().startsWith("C:\\fakepath\\")){
						file.setValue(file.getValue().replace("C:\\fakepath\\", ""));
					}
				}
		        	
			});
	      panel.add(file);
	    

	    // Fires when the post returns: closes the progress box, hides the dialog and substitutes
	    // the file name for the "<documentName>" placeholder.
	    panel.addListener(Events.Submit, new Listener<FormEvent>() {
	      public void handleEvent(final FormEvent be) {
			  if (be != null) {  
			    	progressbox.close();
			    	hide();
			    	
			    	Utils.showMessage(constants.importFromFile()+"...",constants.documentWasUploadedSuccesfully().replace("<documentName>",file.getValue()));
			    	
			    }

	      }
	    });

	    
	    
	    Button btnCancel = new Button(constants.cancel());
	    btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

				public void componentSelected(ButtonEvent ce) {
					hide();
					
				}
					});
			
	    Button btnFinish = new Button(constants.finish());		
	    btnFinish.addSelectionListener(new SelectionListener<ButtonEvent>() {
		@Override
	    public void componentSelected(ButtonEvent ce) {
				// Checks every field on the panel, including the required file field.
				if(!panel.isValid())
					return;
				
				
			ProfileModel profiles;
			
			// Without a selected profile nothing is sent; the user only gets the info prompt.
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
		
		
		// Each step starts only in the previous step's onSuccess; any failure goes to
		// invocationErrorHandling and ends the chain, so no file is uploaded.
		private void onSubmit(final ProfileModel profile) {
			
			PriintImport.importService.getProfile(Report.getSessionID(),profile.getId(),"","","-1",false, new AsyncCallback<List<com.velmedex.importmodule.client.model.ProfileModel>>() {

				@Override
				public void onFailure(Throwable caught) {
					PriintSuiteUtils.invocationErrorHandling(caught);

				}

				@Override
				public void onSuccess(List<com.velmedex.importmodule.client.model.ProfileModel> models) {
					
					// Only the first returned model is used; a null or empty reply stops the chain
					// without a message.
					if(models != null && !models.isEmpty()) {
						final com.velmedex.importmodule.client.model.ProfileModel model =  models.get(0);
						if(model != null) {
							
							// The import set copies the profile's settings, turning numeric ones
							// into strings with +"", and is tied to the chosen profile ID and this
							// publication.
							PriintImport.importService.insertChangeImportSet(Report.getSessionID(),"-1",model.getImpDescription(),model.getImpLanguageName(),model.getClientId(),model.getImpDependentTask()+"",model.getImpStartImm()+"",model.getStartDate(),model.getStartTime(),model.getImpCountryName(),profile.getId(),publicationID, new AsyncCallback<ImportSetModel>() {

								@Override
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(ImportSetModel result) {
									// A null import set ends the chain quietly.
									if(result != null)
										insertTask(result.getId(),result.getStartImm());
								}
								
								private void insertTask(final String importSetId,final short startImm) {
									// The task points at the new import set and records the file
									// field's current value as its file name.
									PriintImport.importService.insertChangeTask(Report.getSessionID(),"-1",importSetId, model.getDataSourceId(), file.getValue(), model.getImportMethodId(), model.getSort()+"", model.getStatus(), model.getTaskName(), model.getTargetDataSourceId(), new AsyncCallback<String>() {

										@Override
										public void onFailure(Throwable caught) {
											PriintSuiteUtils.invocationErrorHandling(caught);
										}

										@Override
										public void onSuccess(String id) {
											// Shown before the post starts and closed by the
											// Submit listener once the post completes.
											progressbox.show();
							    			// For session "abc" and import set "42" the form posts
							    			// to domain +
							    			// "/CometServer/FileUpload?sessionID=abc&importSetID=42".
							    			panel.setAction(domain+"/CometServer/FileUpload?sessionID="+Report.getSessionID()+"&importSetID="+importSetId);
							    			// When the profile says start immediately, the import
							    			// is started once the post returns, on the Submit event.
							    			if(model.getImpStartImm()==1) {
							    				panel.addListener(Events.Submit, new Listener<FormEvent>() {
							    					public void handleEvent(FormEvent be) {
							    						// Removing itself on first use stops a later post
							    						// from this dialog from starting this import set
							    						// again.
							    						panel.removeListener(Events.Submit, this);
							    						grid.runImport(importSetId,publicationID);
							    					}
							    				});
							    			}
							    			// Sends the multipart post; the Submit listeners above
							    			// react when it completes.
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
	    
	    
	    // The Cancel and Finish buttons sit in a shared standard button panel that spans 95% of
	    // the form width.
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
