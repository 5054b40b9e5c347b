package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.mvc.AppView;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.InheritModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.PublicationTypeModel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.ProcessModel;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

/**
 * The fields below hold the dialog's state between the constructor, the asynchronous process
 * callbacks and the Save chain, so one instance serves one creation attempt.
 */
public class PublicationDialog extends Dialog {
    private TextFieldWithoutColon<String> name;
    private TextAreaWithoutColon description;
    private CheckBox cbAddToRoot;
    private Button btnSave;
    private Button btnCancel;
    /**
     * Parent id used for the insert. "0" means root, and callMethod compares against "0" to decide
     * where the new node goes in the tree.
     */
    private String publicationId = "0";
    private PubTreeGridItemModel pubTreeGridItemModel;
    private PublicationTreeGrid publicationTreeGrid;
    private ComboBoxWithoutColon<PublicationTypeModel> comboPub = new ComboBoxWithoutColon<PublicationTypeModel>();
    /**
     * Fallback publication type id. Save resets it to this value and then overwrites it with the
     * id of the selected type.
     */
    private String pubType = "3";
    private String pubTypename = "";
    private ReportConstants constants = Report.constants;
    private FormPanel formPanel = new FormPanel();
    private LayoutContainer mainPanel = new LayoutContainer();
    private ComboBoxWithoutColon<ProcessModel> comboProcess;
    private TextFieldWithoutColon<String> firstTodoName = null;
    private String firstActionName = "";
    private String todoId = "-1";
    private String actionId = "-1";
    private boolean showTodoTabitem = true;
    private ListLoader<ListLoadResult<PublicationTypeModel>> pubTypeLoader;
    /**
     * Sort value for the new publication. Save resets it to 0 and then sets it from the
     * getLastPublicationSort result, or keeps 0 if that call fails.
     */
    private Integer actualSort = 0;
    private CheckBox allRightCB;

    private static final int _HEIGTH = 535;
    private static final int _HEIGTH_WITH_WORKFLOW = 585;
    /**
     * Widths nest: the dialog is 515, the form layout default is 485 and the fixed-size fields are
     * 455.
     */
    private static final int _FORM_WIDTH = 515;
    private static final int _LAYOUT_WIDTH = 485;
    private static final int _FIELD_WIDTH = 455;

    /**
     * Returns a new, empty, unbound store on every call. Nothing is kept in the dialog.
     */
    public ListStore<PersonModel> getStorePersonList() {
        return new ListStore<PersonModel>();
    }

    /**
     * pubTreeGridItemModel is the tree item the new publication goes under, or null for a
     * root-only creation. The objectType argument is not read.
     */
    public PublicationDialog(String publicationId, String objectType,
        PubTreeGridItemModel pubTreeGridItemModel,
        PublicationTreeGrid publicationTreeGrid) {
        this.publicationTreeGrid = publicationTreeGrid;
        this.publicationId = publicationId;
        this.pubTreeGridItemModel = pubTreeGridItemModel;
        this.setBodyBorder(false);
        showTodoTabitem = true;
        this.setIconStyle("icon-app-side");
        this.setHeadingText(constants.newPublication());
        this.setModal(true);
        this.setHideOnButtonClick(true);
        this.setLayout(new FormLayout());
        this.setWidth(_FORM_WIDTH);

        // showTodoTabitem was set to true just above, so the first branch always runs and the
        // height is 585.
        if (showTodoTabitem) {
            this.setHeight(_HEIGTH_WITH_WORKFLOW);
            mainPanel.setLayout(new FormLayout());
        } else {
            this.setHeight(_HEIGTH);
            mainPanel.setLayout(new FormLayout());
        }

        // Top-aligned labels put each caption above its field, so every field can take the full
        // 485 px default width.
        FormLayout layout = new FormLayout(FormPanel.LabelAlign.TOP);
        layout.setDefaultWidth(_LAYOUT_WIDTH);
        formPanel.setHeaderVisible(false);
        formPanel.setLayout(layout);

        layout = new FormLayout(FormPanel.LabelAlign.TOP);
        layout.setDefaultWidth(_LAYOUT_WIDTH);

        name = new TextFieldWithoutColon<String>();
        name.setFieldLabel(constants.title());
        name.setValue(constants.newNode());
        name.setEmptyText(constants.newNode());
        // The title starts as the default new-node text. Save separately rejects a null or empty
        // value before anything is sent.
        name.setMinLength(1);
        formPanel.add(name, new FormData("95%"));

        description = new TextAreaWithoutColon();
        description.setFieldLabel(constants.description());

        // With a parent item the description starts at 150 px high. The inherit-bindings block
        // further down resizes it to 455 - 165 - 20 = 270 px, the same height as the no-parent
        // case.
        if (pubTreeGridItemModel != null) {
            description.setSize(_FIELD_WIDTH, 150);
        } else {
            description.setSize(_FIELD_WIDTH, 270);
        }

        formPanel.add(description, new FormData("95%"));

        // Loads every publication type with empty filter strings. The proxy runs only when
        // pubTypeLoader.load() is called, for example through reloadPublicationTypes.
        RpcProxy<List<PublicationTypeModel>> pubTypeProxy = new RpcProxy<List<PublicationTypeModel>>() {
                @Override
                protected void load(Object loadConfig,
                    AsyncCallback<List<PublicationTypeModel>> callback) {
                    PriintPublication.publicationService.getPucPublicationTypes(PriintPublication.getSessionID(),
                        "", "", "", PriintSuiteUtils.<PublicationTypeModel>getAsyncList(callback));
                }
            };
        // The store is bound to pubTypeLoader, so each reload replaces the combo's choices in
        // place.
        pubTypeLoader = new BaseListLoader(pubTypeProxy);
        ListStore<PublicationTypeModel> pubTypeStore = new ListStore<PublicationTypeModel>(pubTypeLoader);
        comboPub = new ComboBoxWithoutColon<PublicationTypeModel>();
        comboPub.setEmptyText(constants.select());
        comboPub.setDisplayField("label");
        comboPub.setFieldLabel(constants.publicationType());
        comboPub.setWidth(_FIELD_WIDTH - 70);
        comboPub.setStore(pubTypeStore);

        if ((pubTypeStore != null) && (pubTypeStore.getCount() > 0)) {
            if ((pubTreeGridItemModel != null) &&
                    (pubTreeGridItemModel.getId() != null) &&
                    (cbAddToRoot != null) && !cbAddToRoot.getValue()) {
                comboPub.setValue(new PublicationTypeModel(pubTreeGridItemModel.getPublicationTypeId(),
                        pubTreeGridItemModel.getPublicationTypeLabel()));
            } else {
                comboPub.setValue(pubTypeStore.getModels().get(0));
            }
        }

        // Column row that holds the type combo and, if the user has the right, a small button to
        // add new types.
        LayoutContainer hp = new LayoutContainer(new ColumnLayout());
        Button editTypesButton = new Button();
        editTypesButton.setHeight(23);
        editTypesButton.setWidth(23);
        editTypesButton.setToolTip(constants.addPublicationType());
        editTypesButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
        // Opens a PublicationTypeDialog and passes this dialog to it, which gives that dialog
        // access to reloadPublicationTypes.
        editTypesButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
                @Override
                public void componentSelected(ButtonEvent ce) {
                    PublicationTypeDialog pd = new PublicationTypeDialog(PublicationDialog.this);
                    pd.show();
                }
            });

        // The add-type button appears only when the "Submenu_Publication_Types" right exists and
        // its update flag is 1. Then the combo takes 0.8 of the row and the button 0.2; otherwise
        // the combo takes the whole row.
        if ((PriintSuite.getSubMenuRights().get(
                    "Submenu_Publication_Types") != null) &&
                (PriintSuite.getSubMenuRights()
                                .get("Submenu_Publication_Types")
                                .getUpdate() == 1)) {
            hp.add(comboPub, new FormData("0.8"));
            hp.add(editTypesButton, new FormData("0.2"));
        } else {
            hp.add(comboPub, new FormData("100%"));
        }

        formPanel.add(hp, new FormData("100%"));

        // This checkbox is created only after the type-preselection block above has run, so that
        // block still sees cbAddToRoot as null.
        cbAddToRoot = new CheckBox();
        cbAddToRoot.setBoxLabel(constants.addToRoot());
        cbAddToRoot.setLabelSeparator("");
        cbAddToRoot.setLabelStyle("font-size:0px");
        cbAddToRoot.setStyleAttribute("padding-top", "0px");
        // Without a parent item the box is checked and disabled, so the publication can only go to
        // the root. With a parent item it starts unchecked and editable.
        cbAddToRoot.setValue(null == pubTreeGridItemModel);
        cbAddToRoot.setEnabled(null != pubTreeGridItemModel);
        // Inheriting bindings from a parent has no meaning at the root, so checking add-to-root
        // hides the inherit checkbox and unchecking shows it again. The null checks cover the
        // no-parent case, where that checkbox is never created.
        cbAddToRoot.addListener(Events.Change,
            new Listener<BaseEvent>() {
                public void handleEvent(BaseEvent be) {
                    if (cbAddToRoot.getValue()) {
                        if (null != allRightCB) {
                            allRightCB.setVisible(false);
                        }
                    } else {
                        if (null != allRightCB) {
                            allRightCB.setVisible(true);
                        }
                    }
                }
            });
        formPanel.add(cbAddToRoot, new FormData("95%"));

        // The inherit-bindings checkbox exists only when there is a parent item to inherit from.
        if (null != pubTreeGridItemModel) {
            // 455 - 165 = 290, reduced below by 20 for the checkbox row, which gives 270 px.
            int heightDescription = _FIELD_WIDTH - 165;
            allRightCB = new CheckBox();
            allRightCB.setBoxLabel(constants.inheritBindingsFromParent());
            allRightCB.setLabelSeparator("");
            allRightCB.setLabelStyle("font-size:0px");
            allRightCB.setStyleAttribute("padding-top", "0px");
            // Defaults to inheriting. Save passes its value to InheritModel and treats a null
            // value as false.
            allRightCB.setValue(true);
            allRightCB.setEnabled(null != pubTreeGridItemModel);
            formPanel.add(allRightCB);
            heightDescription -= 20;
            description.setSize(_FIELD_WIDTH, heightDescription);
        }

        // The process combo lists every workflow process for "publication". allowBlank is false,
        // but Save does not require a process; callMethod skips the workflow step when none is
        // chosen.
        if (showTodoTabitem) {
            RpcProxy<List<ProcessModel>> proxyProcess = new RpcProxy<List<ProcessModel>>() {
                    @Override
                    protected void load(Object loadConfig,
                        AsyncCallback<List<ProcessModel>> callback) {
                        Report.wfService.getAllProcess(Report.getSessionID(),
                            "publication",
                            PriintSuiteUtils.<ProcessModel>getAsyncList(callback));
                    }
                };
            ListLoader<ListLoadResult<ProcessModel>> loaderProcess = new BaseListLoader(proxyProcess);
            ListStore<ProcessModel> storeProcess = new ListStore<ProcessModel>(loaderProcess);

            comboProcess = new ComboBoxWithoutColon<ProcessModel>();
            comboProcess.setFieldLabel(constants.process());
            comboProcess.setEmptyText(constants.process() + "..");
            comboProcess.setDisplayField("name");
            comboProcess.setStore(storeProcess);
            comboProcess.setTypeAhead(true);
            comboProcess.setTriggerAction(ComboBox.TriggerAction.ALL);
            comboProcess.setAllowBlank(Boolean.FALSE);
            // Each new process choice starts two independent server calls. Their callbacks can
            // finish in either order, and each writes only its own fields.
            comboProcess.addSelectionChangedListener(new SelectionChangedListener<ProcessModel>() {
                    public void selectionChanged(SelectionChangedEvent<ProcessModel> se) {
                        // A non-empty reply is a message that rejects the process: it is shown and
                        // processAccepted is set to false. An empty or null reply accepts the
                        // process. Save copies processAccepted into isFilled, so a rejected
                        // process blocks saving until another one is chosen.
                        Report.wfService.checkWFMProcess(Report.getSessionID(),
                            se.getSelectedItem().getId(),
                            new AsyncCallback<String>() {
                                @Override
                                public void onFailure(Throwable caught) {
                                    PriintSuiteUtils.invocationErrorHandling(caught);
                                }

                                @Override
                                public void onSuccess(String result) {
                                    if (null != result && !"".equals(result)) {
                                        PriintSuiteUtils.showInfoMessage("",
                                            result);
                                        isFilled = false;
                                        processAccepted = false;
                                    } else {
                                        isFilled = true;
                                        processAccepted = true;
                                    }
                                }
                            });
                        Report.wfService.getFirstTodosByProcess(Report.getSessionID(),
                            se.getSelectedItem().getId(),
                            new AsyncCallback<WorkflowModel>() {
                                @Override
                                public void onFailure(Throwable caught) {
                                    PriintSuiteUtils.invocationErrorHandling(caught);
                                }

                                @Override
                                public void onSuccess(WorkflowModel todoModel) {
                                    if (todoModel != null) {
                                        firstTodoName.setValue(todoModel.getName());
                                        todoId = todoModel.getId();
                                        actionId = todoModel.getFirstActionId();
                                        firstActionName = (todoModel.getFirstActionName() != null)
                                            ? todoModel.getFirstActionName()
                                            : "";
                                    } else {
                                        firstTodoName.setValue(null);
                                        todoId = "-1";
                                        actionId = "-1";
                                        firstActionName = "";
                                    }
                                }
                            });
                    }
                });

            firstTodoName = new TextFieldWithoutColon<String>();
            firstTodoName.setEnabled(false);
            firstTodoName.setFieldLabel(constants.todo());
            formPanel.add(comboProcess, new FormData("100%"));
            formPanel.add(firstTodoName, new FormData("100%"));
        }

        // The title field gets the initial focus.
        setFocusWidget(name);
        mainPanel.add(formPanel, new FormData("100%"));
        this.add(mainPanel);
        addButton(btnSave);
        addButton(btnCancel);

        // When the dialog is resized, the inner containers and the type row follow its size. The
        // combo stays 60 px narrower than the dialog so the add-type button still fits.
        this.addListener(Events.Resize,
            new Listener<BaseEvent>() {
                public void handleEvent(BaseEvent be) {
                    mainPanel.setSize(PublicationDialog.this.getWidth(),
                        PublicationDialog.this.getHeight());
                    formPanel.setWidth(PublicationDialog.this.getWidth());
                    hp.setWidth(PublicationDialog.this.getWidth());
                    hp.layout(true);
                    comboPub.setWidth(PublicationDialog.this.getWidth() - 60);
                }
            });
    }

    /**
     * Combined validity flag for the current Save click. Save resets it from processAccepted and
     * clears it when no usable type is selected. Field initializers run before the constructor
     * body, so it is true when the dialog opens.
     */
    private boolean isFilled = true;

    /**
     * False while the selected process is rejected by the server.
     */
    private boolean processAccepted = true;

    /**
     * Id of a publication already inserted by an earlier attempt of this dialog, or null.
     */
    private String insertedId = null;

    /**
     * Hook of Dialog that builds this dialog's own Cancel and Save buttons in place of the
     * standard ones. Save runs the validate, fetch-sort and callMethod chain.
     */
    @Override
    protected void createButtons() {
        btnCancel = new Button(constants.cancel());
        btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
                @Override
                public void componentSelected(ButtonEvent ce) {
                    setVisible(false);
                }
            });

        btnSave = new Button(constants.save());
        btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
                @Override
                public void componentSelected(ButtonEvent ce) {
                    // An empty title stops Save before any other check, and isFilled is left as it
                    // was.
                    if ((null == name.getValue()) || name.getValue().isEmpty()) {
                        PriintSuiteUtils.showInfoMessage("",
                            constants.titleCantBeEmpty());

                        return;
                    } else {
                        // Starts validation from the server's verdict on the chosen process. With
                        // no process chosen it stays true.
                        isFilled = processAccepted;
                    }

                    // Parent id for this attempt. It stays "0" (root) unless there is a parent
                    // item with an id and add-to-root is unchecked. For example, parent id "42"
                    // with the box unchecked gives "42"; checking the box gives "0".
                    String publicationID = "0";

                    if ((null != pubTreeGridItemModel) &&
                            (null != pubTreeGridItemModel.getId()) &&
                            (null != cbAddToRoot) &&
                            !cbAddToRoot.getValue()) {
                        publicationID = pubTreeGridItemModel.getId();
                    }

                    // A type must be selected and must have an id. Otherwise isFilled is cleared
                    // and the fill-fields message is shown. The fallback "3" is never sent in that
                    // case, because the insert is skipped.
                    pubType = "3";

                    if (null != comboPub) {
                        if (null != comboPub.getValue()) {
                            if (null != comboPub.getValue().getId()) {
                                pubType = comboPub.getValue().getId();
                                pubTypename = comboPub.getValue().getLabel();
                            } else {
                                isFilled = false;
                            }
                        } else {
                            isFilled = false;
                        }
                    } else {
                        isFilled = false;
                    }

                    // publicationId is assigned only after validation passes, so a failed Save
                    // leaves the previous parent id unchanged.
                    if (isFilled) {
                        publicationId = publicationID;
                        actualSort = 0;
                        // The inherit flag is false when the checkbox is absent (no parent item)
                        // or has a null value.
                        final InheritModel iModel = new InheritModel((null != allRightCB)
                                ? ((null != allRightCB.getValue()) ? allRightCB.getValue()
                                                                   : false) : false);
                        // Save stays disabled while the chain runs. Every failure path in
                        // callMethod enables it again; success hides the dialog.
                        btnSave.setEnabled(false);
                        // Gets the parent's last sort value for the insert. If this fails the
                        // insert still goes ahead with sort 0 instead of stopping.
                        PriintPublication.publicationService.getLastPublicationSort(Report.getSessionID(),
                            publicationId,
                            new AsyncCallback<Integer>() {
                                @Override
                                public void onFailure(Throwable caught) {
                                    actualSort = 0;
                                    callMethod(iModel);
                                }

                                @Override
                                public void onSuccess(Integer result) {
                                    actualSort = result;

                                    callMethod(iModel);
                                }
                            });
                    } else {
                        PriintSuiteUtils.showInfoMessage("",
                            constants.fillFields());
                    }
                }
            });

        add(btnSave);
        add(btnCancel);
    }

    /**
     * Inserts the publication under publicationId with the sort from actualSort, unless an earlier
     * attempt already inserted it. If a process is
     * selected, a second call attaches the workflow, and the tree item is filled with the
     * workitem, status and audit data that call returns. Without a process the item is built only
     * from the dialog's values.
     */
    private void callMethod(InheritModel iModel) {
        // One callback handles both a new insert and the reuse of an earlier insert, so the
        // workflow and tree steps run the same way on a retry.
        AsyncCallback<String> insertCallback = new AsyncCallback<String>() {
                @Override
                public void onSuccess(final String newID) {
                    // Storing the new id lets a later Save skip the insert, so a failed workflow
                    // call can be retried without creating a second publication.
                    insertedId = newID;
                    // A chosen process means the workflow must be attached before the tree node is
                    // built. Without one the node is built from dialog values alone.
                    if ((comboProcess != null) &&
                            (comboProcess.getValue() != null)) {
                        PriintPublication.publicationService.addPublicationWithWorkflow(PriintPublication.getSessionID(),
                            newID, comboProcess.getValue().getId(),
                            new AsyncCallback<PubTreeGridItemModel>() {
                                @Override
                                public void onFailure(Throwable arg0) {
                                    btnSave.setEnabled(true);
                                    PriintSuiteUtils.invocationErrorHandling(arg0);
                                }

                                @Override
                                public void onSuccess(
                                    PubTreeGridItemModel publicationItemModel) {
                                    PubTreeGridItemModel newPubTreeGridItemModel = new PubTreeGridItemModel();
                                    newPubTreeGridItemModel.setId(newID);
                                    newPubTreeGridItemModel.setName(name.getValue());
                                    newPubTreeGridItemModel.setDescription("");
                                    newPubTreeGridItemModel.setNodeType("publication");
                                    newPubTreeGridItemModel.setPublicationTypeId(pubType);
                                    newPubTreeGridItemModel.setPublicationTypeLabel(pubTypename);
                                    newPubTreeGridItemModel.setParentID(publicationId);
                                    newPubTreeGridItemModel.setPublicationId(publicationId);
                                    newPubTreeGridItemModel.setActionId(actionId);
                                    newPubTreeGridItemModel.setActioname(firstActionName);
                                    newPubTreeGridItemModel.setTodoId(todoId);
                                    newPubTreeGridItemModel.setTodoName(firstTodoName.getValue());
                                    newPubTreeGridItemModel.setWorkitemId(publicationItemModel.getWorkitemId());
                                    newPubTreeGridItemModel.setWorkitemXTodoId(publicationItemModel.getWorkitemXTodoId());
                                    newPubTreeGridItemModel.setStatusID(publicationItemModel.getStatusID());
                                    newPubTreeGridItemModel.setStatusName(publicationItemModel.getStatusName());
                                    newPubTreeGridItemModel.setDocumentStatusID(publicationItemModel.getDocumentStatusID());
                                    newPubTreeGridItemModel.setDocumentStatusName(publicationItemModel.getDocumentStatusName());
                                    newPubTreeGridItemModel.setReadRight(true);
                                    newPubTreeGridItemModel.setWriteRight(true);
                                    newPubTreeGridItemModel.setDeleteRight(true);
                                    newPubTreeGridItemModel.setHasTodos(true);
                                    // This sort value is overwritten a few lines below by the sort
                                    // from the server's model, so the server value is the one that
                                    // stays.
                                    newPubTreeGridItemModel.setSort("" +
                                        actualSort);

                                    newPubTreeGridItemModel.setCreatedBy(publicationItemModel.getCreatedBy());
                                    newPubTreeGridItemModel.setCreatedOn(publicationItemModel.getCreatedOn());

                                    newPubTreeGridItemModel.setUpdatedBy(publicationItemModel.getUpdatedBy());
                                    newPubTreeGridItemModel.setUpdatedOn(publicationItemModel.getUpdatedOn());
                                    newPubTreeGridItemModel.setSort(publicationItemModel.getSort());

                                    // A non-root parent with a known parent item goes through the
                                    // tree grid's addItem. Otherwise the node is added at the root
                                    // of the tree store.
                                    if (!"0".equals(publicationId) &&
                                            (null != pubTreeGridItemModel)) {
                                        publicationTreeGrid.addItem(pubTreeGridItemModel,
                                            newPubTreeGridItemModel);
                                    } else {
                                        // In the root case the node takes its id from the workflow
                                        // call's returned model and is expanded after it is added.
                                        newPubTreeGridItemModel.setId(publicationItemModel.getId());
                                        publicationTreeGrid.getTreegrid()
                                                           .getTreeStore()
                                                           .add(newPubTreeGridItemModel,
                                            false);
                                        publicationTreeGrid.getTreegrid()
                                                           .setExpanded(newPubTreeGridItemModel,
                                            true);
                                    }

                                    // Both branches send the same event string, which carries the
                                    // entity model id, the session id and a panel config name, so
                                    // that other views can react to the new publication.
                                    AppView.sendEvent(
                                        "AddRootPublicationEvent;;content=dynamic;modelname=" +
                                        Report.getEntityModelIdentifier() +
                                        ";sessionid=" + Report.getSessionID() +
                                        ";configname=panels/Planning.xml");

                                    // The dialog is hidden only after the tree is updated, so on
                                    // any failure it stays open for a retry.
                                    setVisible(false);
                                }
                            });
                    } else {
                        PubTreeGridItemModel newPubTreeGridItemModel = new PubTreeGridItemModel();
                        newPubTreeGridItemModel.setId(newID);
                        newPubTreeGridItemModel.setName(name.getValue());
                        newPubTreeGridItemModel.setDescription("");
                        newPubTreeGridItemModel.setNodeType("publication");
                        newPubTreeGridItemModel.setPublicationTypeId(pubType);
                        newPubTreeGridItemModel.setPublicationTypeLabel(pubTypename);
                        newPubTreeGridItemModel.setParentID(publicationId);
                        newPubTreeGridItemModel.setPublicationId(publicationId);
                        newPubTreeGridItemModel.setReadRight(true);
                        newPubTreeGridItemModel.setWriteRight(true);
                        newPubTreeGridItemModel.setDeleteRight(true);
                        newPubTreeGridItemModel.setHasTodos(false);

                        // This uses the same parent-or-root decision as the workflow branch. In
                        // the root case the store changes are committed and the view is refreshed,
                        // because no node is expanded here.
                        if (!"0".equals(publicationId) &&
                                (null != pubTreeGridItemModel)) {
                            publicationTreeGrid.addItem(pubTreeGridItemModel,
                                newPubTreeGridItemModel);
                        } else {
                            publicationTreeGrid.getTreegrid().getTreeStore()
                                               .add(newPubTreeGridItemModel,
                                false);
                            publicationTreeGrid.getTreegrid().getTreeStore()
                                               .commitChanges();
                            publicationTreeGrid.getTreegrid().getView()
                                               .refresh(true);
                        }

                        AppView.sendEvent("AddRootPublicationEvent;;content=dynamic;modelname=" +
                            Report.getEntityModelIdentifier() + ";sessionid=" +
                            Report.getSessionID() +
                            ";configname=panels/Planning.xml");

                        setVisible(false);
                    }
                }

                // A failed insert leaves insertedId unchanged and enables Save again, so the next
                // click repeats the insert.
                @Override
                public void onFailure(Throwable caught) {
                    btnSave.setEnabled(true);
                    PriintSuiteUtils.invocationErrorHandling(caught);
                }
            };

        // On a retry after an earlier successful insert, the callback runs directly with the
        // stored id and no new insert is sent to the server.
        if (null != insertedId) {
            insertCallback.onSuccess(insertedId);
        } else {
            // The insert sends "-1" as the first argument, together with the title, description,
            // type id, sort from actualSort, parent id in publicationId and the inherit settings.
            PriintPublication.publicationService.insertUpdatePucPublication(PriintPublication.getSessionID(),
                "-1", name.getValue(), description.getValue(), "", pubType, "0",
                actualSort, 1, 0, "0", publicationId, iModel, insertCallback);
        }
    }

    /**
     * Submitting only hides the dialog. Saving happens through the Save button.
     */
    protected void onSubmit() {
        hide();
    }

    /**
     * True only for a non-null, non-empty value, so "" and null count as missing.
     */
    protected boolean hasValue(TextFieldWithoutColon<String> field) {
        return (field.getValue() != null) && (field.getValue().length() > 0);
    }

    /**
     * Returns the parent id from the last Save that passed validation, or the id given to the
     * constructor before that.
     */
    public String getPublicationId() {
        return publicationId;
    }

    public void setPublicationId(String publicationId) {
        this.publicationId = publicationId;
    }

    /**
     * Reruns the publication type load so the combo shows the current types. pubTypeLoader is
     * created in the constructor, so this must not be called before construction finishes.
     */
    public void reloadPublicationTypes() {
        pubTypeLoader.load();
    }
}
