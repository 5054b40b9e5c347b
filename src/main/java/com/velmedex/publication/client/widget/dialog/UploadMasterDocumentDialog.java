/*
 * A modal dialog for uploading a master document file through a multipart form post to the
 * server's file upload endpoint. It works in one of two modes. With no document model it creates a
 * new master document, whose name comes from a name generator panel and is checked on the server
 * first. With a model it re-uploads the file of an existing document, showing its name and
 * description read-only. Save resolves the name or file type asynchronously, then rewrites the
 * form action URL and submits. The form's completion listeners close the shared wait box, report
 * the result and hide the dialog.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.FormEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FileUploadField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.priintsuite.client.widget.panel.PluginsPanel;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.publication.client.widget.grid.MasterDocumentMainGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Map;

/**
 * Which mode the dialog is in depends only on whether documentModel is null, and that choice is
 * made once in the constructor; the layout and the Save handler both branch on it.
 */
public class UploadMasterDocumentDialog extends Dialog {

   private static final String PROGRESS = "Progress";
   private static final String EMPTY_STR = "";
   private static final String C_FAKEPATH = "C:\\fakepath\\";
   /**
    * Message texts in this class are templates, and the placeholders they contain are replaced
    * with the document name before display.
    */
   private ReportConstants constants = Report.constants;
   private Button btnSave;
   private Button btnCancel;
   private ContentPanel main;
   /**
    * The "-20" spec is passed to FormData for the document label and the description when they are
    * added to the main panel.
    */
   private FormData formData = new FormData("-20");
   private LayoutContainer lc;
   /**
    * Holds the name used in messages and sent as documentAlterName; it is set from the model in
    * the constructor or from the generated name during Save.
    */
   private String realDocumentName;
   private PluginsPanel documentNamePanel;
   private final FormPanel uploadPanel = new FormPanel();
   /**
    * Holds the create-only upload target until Save replaces it with a URL carrying the resolved
    * name and description.
    */
   private String url = Report.getModuleUrl() + "CometServer/FileUpload?sessionID=" + Report.getSessionID() + "&parentID=-1&registerInDB=true&publicationID=0&createOnlyMasterDocument=true&isMaster=true";
   /**
    * One wait box is static, so every instance of the dialog shows and closes the same box.
    */
   private static final MessageBox boxUploadProgress = MessageBox.wait(PROGRESS, Report.constants.uploadingFilePleaseWait(), Report.constants.uploading() + "...");
   private MasterDocumentMainGrid masterDocumentMainGrig;
   private DocumentModel documentModel;
   private TextAreaWithoutColon description;
   private TextFieldWithoutColon<String> documentLabel;

   public UploadMasterDocumentDialog(MasterDocumentMainGrid masterDocumentGrid, final DocumentModel documentModel) {
      // Closing the shared wait box here makes sure it is hidden when a new dialog is built.
      boxUploadProgress.close();
      this.masterDocumentMainGrig = masterDocumentGrid;
      this.documentModel = documentModel;
      this.setBodyBorder(false);
      this.setWidth(450);
      this.setHeight(500);
      this.setIconStyle("icon-app-side");
      this.setHeadingText(constants.uploadMasterDocumentTitle());
      this.setModal(true);
      this.setHideOnButtonClick(true);


      main = new ContentPanel();
      main.setStyleAttribute("padding", "10px");
      main.setBodyStyle("background-color: transparent");
      main.setSize(450, 500);
      main.setHeaderVisible(Boolean.FALSE);
      FormLayout layout = new FormLayout();
      layout.setLabelAlign(FormPanel.LabelAlign.TOP);
      main.setLayout(layout);
      lc = new LayoutContainer();
      lc.setBorders(false);
      lc.setSize(420, 70);
      Label label = new Label();
      label.setHtml(constants.documentMaster() + ":");
      label.setStyleAttribute("font-size", "13px");
      lc.add((Widget) label);
      // The action set here has no file name yet, and Save always overwrites it before calling
      // submit.
      url = Report.getModuleUrl() + "CometServer/FileUpload?sessionID=" + Report.getSessionID() + "&parentID=-1&registerInDB=true&publicationID=0&createOnlyMasterDocument=true&isMaster=true";
      uploadPanel.setAction(url);
      uploadPanel.setHeaderVisible(false);
      uploadPanel.setFrame(true);
      uploadPanel.setEncoding(FormPanel.Encoding.MULTIPART);
      uploadPanel.setMethod(FormPanel.Method.POST);
      uploadPanel.setButtonAlign(Style.HorizontalAlignment.CENTER);
      uploadPanel.setWidth(420);
      final FileUploadField file = new FileUploadField();
      file.setName("fileupload");
      file.setAllowBlank(false);
      file.setFieldLabel(constants.file());
      file.setButtonOffset(10);
      file.setLabelSeparator(EMPTY_STR);
      file.setFireChangeEventOnSetValue(true);

      file.addListener(Events.Change, new Listener<BaseEvent>() {
         public void handleEvent(BaseEvent be) {
            // Browsers report a picked file as C:\fakepath\name, so the prefix is stripped before
            // the name is shortened by the utility. For example, C:\fakepath\a.pdf becomes a.pdf.
            if (file.getValue() != null) {
               if (file.getValue().startsWith(C_FAKEPATH)) {
                  file.setValue(file.getValue().replace(C_FAKEPATH, EMPTY_STR));
               }
               file.setValue(Utils.getNameFromFile(file.getValue()));
            }
            // Save stays disabled until a non-empty file name is present, because createButtons
            // builds the button disabled.
            if (file.getValue() != null && !EMPTY_STR.equals(file.getValue())) {
               btnSave.setEnabled(Boolean.TRUE);
            } else {
               btnSave.setEnabled(Boolean.FALSE);
            }
         }
      });

      file.addListener(Events.Complete, new Listener<BaseEvent>() {
         public void handleEvent(BaseEvent be) {
            // The message relies on realDocumentName, which Save has already set before it
            // submits.
            PriintSuiteUtils.showInfoMessage("", constants.documentWasUploaded2().replace("<Document_name>", realDocumentName));
            boxUploadProgress.close();
            hide();
         }
      });

      file.addListener(Events.Exception, new Listener<BaseEvent>() {
         public void handleEvent(BaseEvent be) {
            boxUploadProgress.close();
            PriintSuiteUtils.showInfoMessage("", constants.errorUploadingDoc().replace("<Document_name>", realDocumentName));
         }
      });
      uploadPanel.add(file);
      // A submit event means the server answered the post, so the grid's loader is reloaded to
      // show the new or replaced document before the dialog hides.
      uploadPanel.addListener(Events.Submit, new Listener<FormEvent>() {
         public void handleEvent(FormEvent be) {
            if (be != null) {
               boxUploadProgress.close();
               PriintSuiteUtils.showInfoMessage("", constants.documentWasUploaded2().replace("<Document_name>", realDocumentName));
               masterDocumentMainGrig.loaderLoad();
               hide();
            }
         }
      });
      lc.add((Widget) uploadPanel);
      main.setTopComponent(lc);
      // The name generator panel is only placed in the layout for a new document. Its parameter
      // values drive the server-side name generation in Save.
      documentNamePanel = new PluginsPanel("documentName", constants.generateName(), 420, 130);
      LayoutContainer lc1 = new LayoutContainer();
      lc1.setBorders(false);
      lc1.setSize(420, 130);
      lc1.add((Widget) documentNamePanel);
      if (documentModel == null) {
         main.add((Widget) lc1);
      } else {
         // Without the generator panel the dialog needs less room, so it shrinks from 500 to 400
         // pixels.
         setHeight(400);
      }
      if (documentModel != null) {
         // The model's second label is preferred, falling back to the first label when it is null
         // or empty. For example, a second label of "" with a first label of "Catalog" gives
         // "Catalog".
         realDocumentName = null != documentModel.getLabel2() ? ("".equals(documentModel.getLabel2()) ? documentModel.getLabel() : documentModel.getLabel2()) : documentModel.getLabel();
         documentLabel = new TextFieldWithoutColon<String>();
         documentLabel.setFieldLabel(constants.documentName());
         documentLabel.setValue(realDocumentName);
         documentLabel.setEnabled(Boolean.FALSE);
         main.add(documentLabel, formData);
      }
      description = new TextAreaWithoutColon();
      description.setFieldLabel(constants.description());
      description.setSize(350, 150);
      main.add(description, formData);
      if (documentModel != null) {
         description.setValue(documentModel.getDescription());
         // When re-uploading, the existing description is shown read-only but is still sent in the
         // upload URL.
         description.setEnabled(false);
      }
      FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
      // These are the buttons built in createButtons. Placing them in a standard panel puts them
      // inside the content panel.
      btnPanel.addButton(btnSave);
      btnPanel.addButton(btnCancel);
      main.add((Widget) btnPanel);
      this.setFocusWidget(uploadPanel);
      this.add(main);
   }

   @Override
   protected void createButtons() {
      btnCancel = new Button(constants.cancel());
      btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
         public void componentSelected(ButtonEvent ce) {
            // Cancel only hides the dialog, and no upload is started.
            setVisible(false);
         }
      });
      btnSave = new Button(constants.save());
      btnSave.setEnabled(false);
      btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
         @Override
         public void componentSelected(ButtonEvent ce) {
            if (documentModel != null) {
               // Re-upload path: the server's renderer file type setting is fetched first. It is
               // appended to the document id to form the uploaded file name, so the replacement
               // file name is derived from the id rather than the picked file.
               Report.adminService.getRendererFileTypeSetting(Report.getSessionID(), new AsyncCallback<String>() {
                  @Override
                  public void onFailure(Throwable caught) {
                     PriintSuiteUtils.invocationErrorHandling(caught);
                  }

                  @Override
                  public void onSuccess(String rendererFileTypeSetting) {
                     // Every value that can vary is query-encoded, and a null description is sent
                     // as an empty string. The documentID and reuploadMasterDocument parameters
                     // mark this as a replacement of the existing document.
                     url = Report.getModuleUrl() + "CometServer/FileUpload?sessionID=" + Report.getSessionID() + "&parentID=-1&registerInDB=true&publicationID=0&documentID=" + documentModel.getId() + "&fileName=" + URL.encodeQueryString(documentModel.getId() + rendererFileTypeSetting) + "&documentDescription=" + URL.encodeQueryString(description.getValue() != null ? description.getValue() : "") + "&isMaster=true&reuploadMasterDocument=true&documentAlterName=" + URL.encodeQueryString(String.valueOf(realDocumentName));
                     uploadPanel.setAction(url);
                     // The wait box is shown just before submit, and the Submit, Complete or
                     // Exception listeners close it.
                     boxUploadProgress.show();
                     uploadPanel.submit();
                  }
               });

            } else {
               try {
                  // New document path: the generator panel must supply methodMappedName, which
                  // selects the naming method on the server. Without it the user is asked to fill
                  // all fields.
                  Map<String, Object> inPutHash = documentNamePanel.getParametersValues();
                  if (inPutHash != null && inPutHash.containsKey("methodMappedName")) {
                     final String methodmappedName = (String) inPutHash.get("methodMappedName");
                     PriintPublication.publicationService.getDocumentName(Report.getSessionID(), methodmappedName, inPutHash, new AsyncCallback<String>() {
                        @Override
                        public void onFailure(Throwable caught) {
                           PriintSuiteUtils.invocationErrorHandling(caught);
                        }

                        @Override
                        public void onSuccess(final String documentName) {
                           // The generated name is stored before the uniqueness check, so the
                           // rejection message and the later upload messages both use it.
                           realDocumentName = documentName;
                           PriintPublication.publicationService.checkMasterDocuments(Report.getSessionID(), documentName, new AsyncCallback<Boolean>() {
                              @Override
                              public void onFailure(Throwable caught) {
                                 PriintSuiteUtils.invocationErrorHandling(caught);
                              }

                              @Override
                              public void onSuccess(Boolean nameAccepted) {
                                 // Only an accepted name leads to an upload. Otherwise the user
                                 // sees the correct-name message and nothing is submitted.
                                 if (nameAccepted) {
                                    // The same encoded name is sent as both fileName and
                                    // documentAlterName, and createOnlyMasterDocument requests a
                                    // new master document.
                                    url = Report.getModuleUrl() + "CometServer/FileUpload?sessionID=" + Report.getSessionID() + "&parentID=-1&registerInDB=true&publicationID=0&fileName=" + URL.encodeQueryString(String.valueOf(realDocumentName)) + "&documentDescription=" + URL.encodeQueryString(description.getValue() != null ? description.getValue() : "") + "&isMaster=true&createOnlyMasterDocument=true&documentAlterName=" + URL.encodeQueryString(String.valueOf(realDocumentName));
                                    uploadPanel.setAction(url);
                                    boxUploadProgress.show();
                                    uploadPanel.submit();
                                 } else {
                                    PriintSuiteUtils.showInfoMessage("", constants.documentCorrectName().replace("<documentName>", realDocumentName));
                                 }
                              }
                           });
                        }
                     });
                  } else {
                     PriintSuiteUtils.showInfoMessage("", constants.pleaseFillAllFields());
                  }
               } catch (GWTException ex) {
                  // A GWTException thrown while reading the panel's parameter values goes to the
                  // shared error handler, and nothing is submitted.
                  PriintSuiteUtils.invocationErrorHandling(ex);
               }
            }
         }
      });
      this.add(btnSave);
      this.add(btnCancel);
   }
}
