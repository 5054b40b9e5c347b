/*
 * Builds the dialog content that uploads a file into a new import set, using a client and an
 * import profile chosen in two combo boxes. Choosing a client fetches its profiles, selects the
 * first one and copies its settings into a collapsed, read-only details field set. Finish runs a
 * chain of server calls: create the import set, create a task that names the file, then point the
 * multipart form at the new import set id and submit it. When the post completes, the Submit
 * listener hides the window and reloads the import set grid, and it also starts the import if the
 * profile says so. startImm and importID are written just before the submit and read by that
 * listener, and the static progress box is shared by every instance of the panel.
 */
package com.velmedex.importmodule.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.FormEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Window;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.FieldSet;
import com.extjs.gxt.ui.client.widget.form.FileUploadField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.ClientModel;
import com.velmedex.importmodule.client.model.CountryModel;
import com.velmedex.importmodule.client.model.DatasourceModel;
import com.velmedex.importmodule.client.model.ImpImpmethodModel;
import com.velmedex.importmodule.client.model.ImportSetModel;
import com.velmedex.importmodule.client.model.LanguageModel;
import com.velmedex.importmodule.client.model.ProfileModel;
import com.velmedex.importmodule.client.model.ServerExceptionModel;
import com.velmedex.importmodule.client.widget.framework.Utils;
import com.velmedex.importmodule.client.widget.grid.ImportSetGrid;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

/**
 * This Class contains the GUI for uploading a file
 * into an import set
 */

public class ImpFilePanel extends LayoutContainer {

    private ComboBoxWithoutColon<ClientModel> comboClient;
    private ComboBoxWithoutColon<ProfileModel> comboProfile;
    private TextFieldWithoutColon<String> name;
    private ComboBoxWithoutColon<LanguageModel> comboLang;
    private CheckBox startim;
    private TextAreaWithoutColon impDesc;
    private TextFieldWithoutColon<String> taskName;
    private ComboBoxWithoutColon<DatasourceModel> comboTargetDB;
    private ComboBoxWithoutColon<ImpImpmethodModel> comboMethod;
    private TextAreaWithoutColon desc;
    private ComboBoxWithoutColon<CountryModel> comboCountry;
    private Window impFileWindow;
    private ImportSetGrid importSetGrid;
    /**
     * One message box reused for the "choose client and profile" notice and the "profile saved"
     * notice, so only its buttons, icon and text change per use.
     */
    private MessageBox box = new MessageBox();
    private TextFieldWithoutColon<String> impSetID;
    /**
     * Application base URL computed in onRender; the upload action URL is rebuilt from it once the
     * import set id is known.
     */
    private String domain;
    /**
     * Id of the freshly created import set, set only when the profile's start-immediately flag is
     * 1; the Submit listener passes it to runImport.
     */
    private String importID = "";
    /**
     * 1 when the profile's start-immediately flag is 1, otherwise 0; assigned just before
     * panel.submit() so the Submit listener knows whether to run the import.
     */
    private int startImm = 0;
    private ReportConstants constants = Report.constants;
    /**
     * Static, so it is created once when the class loads and shared by all instances. It is closed
     * in the constructor and in the Submit listener, and shown only just before the form is
     * submitted.
     */
    private static final MessageBox progressbox = MessageBox.wait(Report.constants.progress(), Report.constants.uploadingFilePleaseWait(),
            Report.constants.uploading() + "...");

    /**
     * Only stores the hosting window and the grid to refresh; every widget is created later in
     * onRender, so the widget fields stay null until the panel is rendered.
     */
    public ImpFilePanel(Window impWindow, ImportSetGrid grid) {

        progressbox.close();
        this.impFileWindow = impWindow;
        this.importSetGrid = grid;

    }

    /**
     * Builds the whole form on first render. saveProfile and showDetailProfileValue use the
     * widgets created here, so they only work after rendering.
     */
    protected void onRender(Element parent, int index) {
        super.onRender(parent, index);
        setStyleAttribute("margin", "5px");

        final FormPanel panel = new FormPanel();
        panel.setHeaderVisible(false);
        panel.setFrame(true);

        String importdomain = GWT.getModuleBaseURL();
        domain = importdomain.substring(0, importdomain.length() - 2);
        domain = domain.substring(0, domain.lastIndexOf("/"));
        // The importSetID query value is empty here and is filled in after the task is created,
        // just before submit.
        panel.setAction(domain + "/CometServer/FileUpload?sessionID=" + Report.getSessionID() + "&importSetID=");
        // A multipart POST is needed for the browser to send the file content of the
        // FileUploadField.
        panel.setEncoding(FormPanel.Encoding.MULTIPART);
        panel.setMethod(FormPanel.Method.POST);
        panel.setButtonAlign(Style.HorizontalAlignment.CENTER);
        panel.setWidth(350);


        //-----ComboBox Client--------//
        RpcProxy<List<ClientModel>> proxyClient = new RpcProxy<List<ClientModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<ClientModel>> callback) {
                // Runs whenever the client store loads, for example when the combo's list is
                // opened, and fetches the same client list as the call below.
                PriintImport.importService.getClient(PriintImport.sessionID, "", "0", false, callback);
            }
        };

        ListLoader<ListLoadResult<ClientModel>> loaderClient = new BaseListLoader<ListLoadResult<ClientModel>>(proxyClient);
        ListStore<ClientModel> storeClient = new ListStore<ClientModel>(loaderClient);
        comboClient = new ComboBoxWithoutColon<ClientModel>();
        comboClient.setFieldLabel(constants.client());
        comboClient.setDisplayField("label");
        comboClient.setStore(storeClient);

        //Load the first client-item from DB
        PriintImport.importService.getClient(PriintImport.sessionID, "", "0", false,
                new AsyncCallback<List<ClientModel>>() {
                    // A failed preload only logs and shows the server error; the combo stays empty
                    // and can still be filled through its own loader.
                    public void onFailure(Throwable caught) {
                        Log.info("PriintImport.importService.getClient: " + caught.getMessage());
                        Utils.showError(new ServerExceptionModel(caught.getMessage()));
                    }

                    // Preselects the first client returned, so the dialog opens with a client
                    // already chosen; an empty or null list leaves it blank.
                    public void onSuccess(List<ClientModel> listClients) {
                        if (listClients != null && !listClients.isEmpty()) {
                            comboClient.setValue(listClients.get(0));
                        }
                    }
                });

        panel.add(comboClient);

        //-----ComboBox Profile--------//
        RpcProxy<List<ProfileModel>> proxyProfile = new RpcProxy<List<ProfileModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<ProfileModel>> callback) {
                // Restricts the profile list to the selected client's id and falls back to an
                // empty client id when no client is chosen yet. The check on comboClient guards
                // calls made before that field is set.
                if (comboClient == null || comboClient.getValue() == null) {
                    PriintImport.importService.getProfile(PriintImport.sessionID, "", "", "", "0", false, callback);
                } else {
                    Log.info("PriintImport.importService.getProfile " + comboClient.getValue().getId());
                    PriintImport.importService.getProfile(PriintImport.sessionID, "", comboClient.getValue().getId(), "", "0", false, callback);
                }
            }
        };
        ListLoader<ListLoadResult<ProfileModel>> loaderProfile = new BaseListLoader<ListLoadResult<ProfileModel>>(proxyProfile);
        ListStore<ProfileModel> storeProfile = new ListStore<ProfileModel>(loaderProfile);
        comboProfile = new ComboBoxWithoutColon<ProfileModel>();
        comboProfile.setFieldLabel(constants.profile());
        comboProfile.setDisplayField("label");
        comboProfile.setStore(storeProfile);

        panel.add(comboProfile);

        //Hidden importSetId
        impSetID = new TextFieldWithoutColon<String>();
        // The hidden field posts the import set id as a form value as well as in the action URL;
        // it is set to the new id just before submit.
        impSetID.setName("importSetID");
        impSetID.setVisible(false);
        impSetID.setValue("");
        panel.add(impSetID);

        final FileUploadField file = new FileUploadField();
        file.setAllowBlank(false);
        file.setFieldLabel(constants.file());
        file.setLabelSeparator("");
        file.setButtonOffset(10);
        // The multipart part name under which the chosen file is posted.
        file.setName("iquest");
        // Makes the Change listener below also run on programmatic setValue. Its own setValue
        // fires Change again, but the second time the prefix is gone, so nothing repeats.
        file.setFireChangeEventOnSetValue(true);

        file.addListener(Events.Change, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {

                // Browsers report a chosen file as "C:\fakepath\<name>". Stripping it turns
                // "C:\fakepath\data.csv" into "data.csv", the value later sent as the task's file
                // and shown in the success message.
                if (file.getValue() != null && file.getValue().startsWith("C:\\fakepath\\")) {
                    // Remove the fake path prefix from the file name
                    file.setValue(file.getValue().replace("C:\\fakepath\\", ""));
                }
            }
        });

        panel.add(file);

        // Fires when the multipart post returns. It reads startImm and importID, which the task
        // callback sets before calling submit.
        panel.addListener(Events.Submit, new Listener<FormEvent>() {
            public void handleEvent(FormEvent be) {
                if (be != null) {
                    progressbox.close();
                    impFileWindow.hide();
                    // The "<documentName>" placeholder in the translated text is replaced with the
                    // uploaded file name.
                    Utils.showMessage(constants.importFromFile() + "...", constants.documentWasUploadedSuccesfully().replace("<documentName>", file.getValue()));
                    if (startImm == 1) {
                        // The grid is reloaded in both branches; runImport is added only when the
                        // profile asked to start immediately.
                        importSetGrid.loaderLoad();
                        importSetGrid.runImport(importID);
                    } else {
                        importSetGrid.loaderLoad();
                    }
                }
            }
        });

        Button btnCancel = new Button(constants.cancel());
        // Button width grows with the label, 22 px plus 10 px per character, e.g. a 6-letter label
        // gives 82 px.
        btnCancel.setWidth(22 + constants.cancel().length() * 10);
        btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                impFileWindow.hide();
            }
        });

        Button btnFinish = new Button(constants.finish());
        btnFinish.setWidth(22 + constants.finish().length() * 10);
        btnFinish.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // Fails at least when no file is chosen, because the upload field does not allow
                // blank.
                if (!panel.isValid()) {
                    return;
                }
                //check if the profile are valid
                if (comboProfile.getValue() == null || comboClient.getValue() == null) {

                    box.setButtons("ok");
                    box.setIcon(MessageBox.INFO);
                    box.setMessage(constants.clientAndProfileQuestion());
                    box.show();
                } else {
                    //---------OnSubmit-------
                    ProfileModel profiles = comboProfile.getValue();
                    if (profiles != null) {
                        onSubmit(profiles);
                    }
                }
            }

            // The import set is built only from the selected profile's settings, not from the
            // details fields. Id "-1" is the same value the Save New button passes for a new
            // record. The task is created only after the import set exists, because the task needs
            // its id.
            private void onSubmit(final ProfileModel profile) {
                PriintImport.importService.insertChangeImportSet(PriintImport.sessionID, "-1",
                        profile.getImpDescription(),
                        profile.getImpLanguageName(),
                        profile.getClientId(),
                        profile.getImpDependentTask() + "",
                        profile.getImpStartImm() + "",
                        profile.getStartDate(),
                        profile.getStartTime(),
                        profile.getImpCountryName(),
                        profile.getId(),
                        "",
                        new AsyncCallback<ImportSetModel>() {
                            public void onFailure(Throwable caught) {
                                Log.info("PriintImport.importService.insertChangeImportSet: " + caught.getMessage());
                                Utils.showError(new ServerExceptionModel(caught.getMessage()));
                            }

                            @Override
                            public void onSuccess(ImportSetModel result) {
                                // A null result ends the chain silently: no task, no upload.
                                if (result != null) {
                                    insertTask(result.getId(), result.getStartImm());
                                }
                            }

                            private void insertTask(final String importSetId, short startImmediate) {

                                // The task records the uploaded file's name together with the
                                // profile's source, method, sort, status, task name and target
                                // data source.
                                PriintImport.importService.insertChangeTask(PriintImport.sessionID, "-1",
                                        importSetId,
                                        profile.getDataSourceId(),
                                        file.getValue(),
                                        profile.getImportMethodId(),
                                        profile.getSort() + "",
                                        profile.getStatus(),
                                        profile.getTaskName(),
                                        profile.getTargetDataSourceId(),
                                        new AsyncCallback<String>() {
                                            public void onFailure(Throwable caught) {
                                                Log.info("PriintImport.importService.insertChangeTask: " + caught.getMessage());
                                                Utils.showError(new ServerExceptionModel(caught.getMessage()));

                                            }

                                            @Override
                                            public void onSuccess(String result) {
                                                // Shown only once both server records exist; the
                                                // Submit listener closes it when the post returns.
                                                progressbox.show();

                                                //Set TestField for form with importSetId
                                                impSetID.setValue(importSetId);
                                                // The action is rebuilt with the real id appended to
                                                // the query string, e.g. "...&importSetID=42" for id
                                                // 42.
                                                panel.setAction(domain + "/CometServer/FileUpload?sessionID=" + Report.getSessionID() + "&importSetID=" + importSetId);
                                                // The decision uses the profile's flag, so any value
                                                // other than 1 leaves startImm at 0 and skips
                                                // runImport after upload.
                                                if (profile.getImpStartImm() == 1) {
                                                    startImm = 1;
                                                    importID = importSetId;

                                                } else {
                                                    startImm = 0;
                                                }
                                                // Must come last, after startImm, importID, the
                                                // hidden id field and the action URL are set,
                                                // because the Submit listener and the server post
                                                // read them.
                                                panel.submit();
                                            }
                                        });
                            }

                        });
            }
        });

        FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();

        btnPanel.addButton(btnCancel);
        btnPanel.addButton(btnFinish);

        panel.add(btnPanel, new FormData("95%"));
        add(panel);
        //------FieldSet--------
        FormData formData = new FormData("-20");
        final FieldSet fieldSet = new FieldSet();
        fieldSet.setHeadingHtml("" + constants.profile() + " " + constants.details());
        fieldSet.setCheckboxToggle(false);
        // Starts collapsed. The Expand and Collapse listeners resize the host window to 400 px and
        // 50 px and lay it out again so the window fits.
        fieldSet.setExpanded(false);

        fieldSet.addListener(Events.Expand, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                Log.info("Expand1");

                impFileWindow.setHeight(400);

                impFileWindow.repaint();
                impFileWindow.layout();
            }
        });


        fieldSet.addListener(Events.Collapse, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                Log.info("Collapse");

                impFileWindow.setHeight(50);

                impFileWindow.repaint();
                impFileWindow.layout();
            }
        });


        //----ComboBox Language-----
        RpcProxy<List<LanguageModel>> proxylang = new RpcProxy<List<LanguageModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<LanguageModel>> callback) {
                // Language, country, target DB and method stores load from their own service
                // calls. showDetailProfileValue sets the combo values directly, so their names
                // show without these lists being loaded.
                PriintImport.importService.getLanguage(PriintImport.sessionID, "", callback);
            }
        };
        ListLoader<ListLoadResult<LanguageModel>> loaderLang = new BaseListLoader<ListLoadResult<LanguageModel>>(proxylang);
        ListStore<LanguageModel> storeLang = new ListStore<LanguageModel>(loaderLang);

        // ComboBox Country
        RpcProxy<List<CountryModel>> proxyCountry = new RpcProxy<List<CountryModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<CountryModel>> callback) {
                PriintImport.importService.getCountry(PriintImport.sessionID, "", callback);
            }
        };
        ListLoader<ListLoadResult<CountryModel>> loaderCountry = new BaseListLoader<ListLoadResult<CountryModel>>(proxyCountry);
        ListStore<CountryModel> storeCountry = new ListStore<CountryModel>(loaderCountry);

        //-----ComboBox Target DB------------
        RpcProxy<List<DatasourceModel>> proxyTargetDB = new RpcProxy<List<DatasourceModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<DatasourceModel>> callback) {
                PriintImport.importService.getDatasource(PriintImport.sessionID, "", "", callback);
            }
        };
        ListLoader<ListLoadResult<DatasourceModel>> loaderTargetDB = new BaseListLoader<ListLoadResult<DatasourceModel>>(proxyTargetDB);
        ListStore<DatasourceModel> storeTargetDB = new ListStore<DatasourceModel>(loaderTargetDB);

        //-----ComboBox Method----
        RpcProxy<List<ImpImpmethodModel>> proxyMethod = new RpcProxy<List<ImpImpmethodModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<ImpImpmethodModel>> callback) {
                PriintImport.importService.getImpmethod(PriintImport.sessionID, "", callback);
            }
        };
        ListLoader<ListLoadResult<ImpImpmethodModel>> loaderMethod = new BaseListLoader<ListLoadResult<ImpImpmethodModel>>(proxyMethod);
        ListStore<ImpImpmethodModel> storeMethod = new ListStore<ImpImpmethodModel>(loaderMethod);

        FormLayout layout = new FormLayout();
        layout.setLabelWidth(75);
        fieldSet.setLayout(layout);

        name = new TextFieldWithoutColon<String>();
        name.setEnabled(false);
        name.setFieldLabel(constants.name());
        name.setAllowBlank(true);
        // comboProfile was created a few lines above and has no value yet, so the name field
        // normally starts empty and is filled by showDetailProfileValue.
        if (comboProfile.getValue() != null) {
            name.setValue(comboProfile.getValue().getLabel());
        }
        name.setWidth(245);
        fieldSet.add(name, formData);

        desc = new TextAreaWithoutColon();
        desc.setEnabled(false);
        desc.setFieldLabel(constants.description());
        desc.setHeight(50);
        desc.setWidth(245);
        fieldSet.add(desc, formData);


        // The detail combos and fields are disabled, so they display the chosen profile's settings
        // and the user cannot edit them.
        comboLang = new ComboBoxWithoutColon<LanguageModel>();
        comboLang.setEnabled(false);
        comboLang.setFieldLabel(constants.language());
        // The display field names must match the properties that showDetailProfileValue sets on
        // the models it builds: "language" here, "label" for country, "name" for target DB and
        // method.
        comboLang.setDisplayField("language");
        comboLang.setWidth(245);
        comboLang.setStore(storeLang);
        fieldSet.add(comboLang, formData);


        comboCountry = new ComboBoxWithoutColon<CountryModel>();
        comboCountry.setEnabled(false);
        comboCountry.setFieldLabel(constants.country());
        comboCountry.setDisplayField("label");
        comboCountry.setWidth(245);
        comboCountry.setStore(storeCountry);
        fieldSet.add(comboCountry, formData);


        startim = new CheckBox();
        startim.setHideLabel(true);
        startim.setEnabled(false);
        startim.setBoxLabel(constants.startImmediately());
        startim.setStyleAttribute("margin-left", "80px");
        fieldSet.add(startim, formData);

        impDesc = new TextAreaWithoutColon();
        impDesc.setEnabled(false);
        impDesc.setFieldLabel(constants.importSetDescription());
        impDesc.setHeight(50);
        impDesc.setWidth(245);
        fieldSet.add(impDesc, formData);


        taskName = new TextFieldWithoutColon<String>();
        taskName.setEnabled(false);
        taskName.setFieldLabel(constants.tastName());
        taskName.setWidth(245);
        fieldSet.add(taskName, formData);

        comboTargetDB = new ComboBoxWithoutColon<DatasourceModel>();
        comboTargetDB.setEnabled(false);
        comboTargetDB.setFieldLabel(constants.targetDB());
        comboTargetDB.setDisplayField("name");
        comboTargetDB.setStore(storeTargetDB);
        comboTargetDB.setWidth(245);
        fieldSet.add(comboTargetDB, formData);

        comboMethod = new ComboBoxWithoutColon<ImpImpmethodModel>();
        comboMethod.setEnabled(false);
        comboMethod.setFieldLabel(constants.method());
        comboMethod.setDisplayField("name");
        comboMethod.setWidth(245);
        comboMethod.setStore(storeMethod);
        fieldSet.add(comboMethod, formData);
        //----SaveBtnPane-----
        FormPanel cp = new FormPanel();
        cp.setHeaderVisible(false);
        cp.setFrame(false);
        cp.setBorders(false);

        cp.setButtonAlign(Style.HorizontalAlignment.CENTER);
        cp.setWidth(350);
        cp.setAutoHeight(true);

        Button saveButton = new Button(constants.save());
        saveButton.setWidth(22 + constants.save().length() * 10);
        saveButton.setIconAlign(Style.IconAlign.LEFT);
        saveButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                // Saves the detail field values over the currently selected profile by passing its
                // id.
                saveProfile(comboProfile.getValue().getId());

            }
        });

        saveButton = new Button(constants.saveNew());
        saveButton.setWidth(22 + constants.saveNew().length() * 10);
        saveButton.setIconAlign(Style.IconAlign.LEFT);
        saveButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // Passing "-1" instead of an existing id asks insertChangeProfile to store the
                // details as a new profile.
                saveProfile("-1");
            }
        });

        fieldSet.add(cp);

        // When the client changes, fetches that client's profiles, selects the first and fills the
        // details. If none come back, or the call fails, the profile is cleared.
        comboClient.addSelectionChangedListener(new SelectionChangedListener<ClientModel>() {
            public void selectionChanged(SelectionChangedEvent<ClientModel> se) {
                final ClientModel clientModel = se.getSelectedItem();

                PriintImport.importService.getProfile(PriintImport.sessionID, "", clientModel.getId(), "", "0", false,
                        new AsyncCallback<List<ProfileModel>>() {

                            public void onFailure(Throwable caught) {
                                Log.info("Profile: ERROR");
                                comboProfile.setValue(null);
                            }

                            public void onSuccess(List<ProfileModel> listProfile) {

                                Log.info("listProfile size : " + listProfile.size());
                                // An empty list clears the profile; a null list would fail on
                                // size() above.
                                if (listProfile.size() != 0) {

                                    Log.info(">>>>>>>>>>>>>");

                                    // Events are turned off around setValue so the profile combo's
                                    // own selection listener does not fire as well; the details
                                    // are filled directly below instead.
                                    comboProfile.disableEvents(true);

                                    comboProfile.setValue(listProfile.get(0));

                                    Log.info("Label: " + listProfile.get(0).getLabel());
                                    Log.info("ID :" + listProfile.get(0).getId());

                                    showDetailProfileValue(listProfile.get(0));
                                    comboProfile.disableEvents(false);
                                } else {
                                    Log.info("Profile null");
                                    comboProfile.setValue(null);
                                }
                            }
                        });

            }
        });

        //Listener for Combobox-Profil for changing
        comboProfile.addSelectionChangedListener(new SelectionChangedListener<ProfileModel>() {
            // A manual profile change copies the new profile into the details, or clears them when
            // the selection is null.
            public void selectionChanged(SelectionChangedEvent<ProfileModel> se) {

                ProfileModel profil = se.getSelectedItem();

                if (profil != null) {
                    Log.info("comboProfile.getValue().getId() :" + profil.getId());
                    Log.info("comboProfile.getValue().getLabel() :" + profil.getLabel());
                } else {
                    Log.info("Profil is null");
                }
                showDetailProfileValue(profil);
            }
        });
        // The details field set goes below the upload form, and layout() sizes both now that they
        // exist.
        add(fieldSet, formData);
        layout();


    }

    /**
     * Reads the selected id of each detail combo, using "0" when a combo has no selection, and
     * sends them with the text fields to insertChangeProfile. profileID is either the selected
     * profile's id or "-1" for a new one.
     */
    private void saveProfile(final String profileID) {

        String clientId = "0";
        String langImp = "0";
        String targetDB = "0";
        String method = "0";
        String country = "0";
        String importStartImm = "0";

        List<ClientModel> listClient = comboClient.getSelection();
        if (listClient != null && !listClient.isEmpty()) {
            clientId = listClient.get(0).getId();
        }

        List<LanguageModel> listLang = comboLang.getSelection();
        if (listLang != null && !listLang.isEmpty()) {
            langImp = listLang.get(0).getId();
        }

        List<DatasourceModel> listTargetDB = comboTargetDB.getSelection();
        if (listTargetDB != null && !listTargetDB.isEmpty()) {
            targetDB = listTargetDB.get(0).getId();
        }
        List<ImpImpmethodModel> listMethod = comboMethod.getSelection();
        if (listMethod != null && !listMethod.isEmpty()) {
            method = listMethod.get(0).getId();
        }

        List<CountryModel> listCountry = comboCountry.getSelection();
        if (listCountry != null && !listCountry.isEmpty()) {
            country = listCountry.get(0).getId();
        }

        // The checkbox maps to "1" when checked and otherwise keeps the default "0".
        if (startim.getValue()) {
            importStartImm = "1";
        }

        // The blank strings and fixed "0" values in between fill service parameters that this
        // panel does not edit.
        PriintImport.importService.insertChangeProfile(PriintImport.sessionID,
                profileID, //profile id
                clientId,
                desc.getValue(), //description
                langImp, //language
                country, //country
                impDesc.getValue(), //impDescription
                taskName.getValue(), //taskName
                "",
                "",
                targetDB,
                method,
                "0",
                "",
                "0",
                importStartImm,
                "",
                "",
                name.getValue(),// name
                new AsyncCallback<String>() {

                    // A failed save shows only a generic error text; the server message is not
                    // shown.
                    public void onFailure(Throwable caught) {
                        PriintSuiteUtils.showInfoMessage("", constants.error());
                    }

                    public void onSuccess(String result) {
                        box.setButtons("ok");
                        box.setIcon(MessageBox.INFO);
                        // The confirmation names the profile by the current value of the name
                        // field.
                        box.setMessage(constants.profileSaved() + ": " + name.getValue());
                        box.show();
                    }
                });

    }

    /**
     * Copies a profile into the read-only details. It builds new language, country, datasource and
     * method models from the profile's id and name fields, so the combos can display a value that
     * is not yet in their stores. A null profile clears every field and unticks the checkbox.
     */
    private void showDetailProfileValue(final ProfileModel profil) {
        //When Profile is not null, set values in textfields / comboxboxes
        if (profil != null) {
            name.setValue(profil.getLabel());
            desc.setValue(profil.getDescription());
            LanguageModel lm = new LanguageModel();
            lm.setId(profil.getImpLanguage());
            lm.setLanguage(profil.getImpLanguageName());
            comboLang.setValue(lm);

            CountryModel cm = new CountryModel();
            cm.setId(profil.getImpCountry());
            cm.setLabel(profil.getImpCountryName());
            comboCountry.setValue(cm);

            // Only a flag of exactly 1 ticks the box; any other value leaves it unticked.
            if (profil.getImpStartImm() == 1) {
                startim.setValue(true);
            } else {
                startim.setValue(false);
            }

            impDesc.setValue(profil.getImpDescription());
            taskName.setValue(profil.getTaskName());

            DatasourceModel ds = new DatasourceModel();
            ds.setId(profil.getTargetDataSourceId());
            ds.setName(profil.getTargetSourceName());

            comboTargetDB.setValue(ds);

            ImpImpmethodModel im = new ImpImpmethodModel();
            im.setId(profil.getImportMethodId());
            im.setName(profil.getImportMethodName());

            comboMethod.setValue(im);
        } else {
            //When profile null clear contents
            name.setValue(null);
            desc.setValue(null);
            comboLang.setValue(null);
            comboCountry.setValue(null);
            startim.setValue(false);
            impDesc.setValue(null);
            taskName.setValue(null);
            comboTargetDB.setValue(null);
            comboMethod.setValue(null);
        }

    }
}
