/*
 * A modal dialog that creates one or more documents in a publication from a chosen master
 * document. Master documents are loaded into a combo box by RPC. Picking one stores its id,
 * reloads that master's page templates, fills in its page count and rebuilds the document-name
 * plugin panel. A spinner sets how many documents to make, keeps the total page count equal to
 * count times master pages, and swaps the name panel between its single and multi-name forms. Save
 * asks the server for names through the plugin's mapped method, then creates one linked document
 * or duplicates the master several times, shows a shared progress box meanwhile, and refreshes the
 * publication's tree node.
 */
package com.velmedex.publication.client.widget.dialog;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.core.XTemplate;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelProcessor;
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
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.SpinnerField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.priintsuite.client.widget.panel.PluginsPanel;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.MasterPageXDocumentModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.ProcessModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The listeners and the save handler work through shared fields: masterDocumentID drives the
 * master-page proxy, masterPage carries the chosen page template, and docCount records the
 * document count the current name panel was built for.
 */
public class CreateDocumentDialog extends Dialog {

    private static final String PROGRESS = "Progress";
    private static final String EMPTY_STR = "";
    private static final String LABEL = "label";
    /**
     * The publication node the dialog was opened on. Its id scopes the master-document query and
     * the new documents, its name appears in the no-master message, and the tree grid collapses
     * and re-expands it after creation.
     */
    private PubTreeGridItemModel pubTreeGridItemModel;
    private PublicationTreeGrid publicationTreeGrid;
    private ReportConstants constants = Report.constants;
    private Button btnSave;
    private Button btnCancel;
    private LayoutContainer main;
    /**
     * Shared layout data that anchors fields 20 pixels narrower than their container, so combos
     * and rows do not touch the right edge.
     */
    private FormData formData = new FormData("-20");
    private LayoutContainer lc;
    /**
     * Replaced whenever the master document changes or the count crosses between one and many.
     * Save reads its parameter values, so this field must always point at the panel that
     * lcDocumentPanel is currently showing.
     */
    private PluginsPanel documentNamePanel;
    private ComboBoxWithoutColon<DocumentModel> comboMasterDoc;
    private ListStore<DocumentModel> masterDocStore1;
    private ComboBoxWithoutColon<MasterPageXDocumentModel> comboPagetTeplate;
    private ListStore<DocumentModel> pagetemplateStore;
    private CheckBox doubleCheck;
    private TextFieldWithoutColon<Integer> pageCountTf;
    private TextFieldWithoutColon<Integer> resPageCountTf;
    private SpinnerField docCountTf;
    /**
     * Starts at 1 to match the spinner's initial value and the single-name panel built in the
     * constructor. It is updated only after the name panel has been swapped, so the Change
     * listener can compare the old and new counts.
     */
    private int docCount = 1;
    private LayoutContainer lcDocumentPanel;
    private ComboBoxWithoutColon<ProcessModel> wfCb1;
    /**
     * Filled by the master combo's model processor: each rendered visible label is stored as both
     * key and value, and a label is added only once.
     */
    private HashMap<String, String> hash = new HashMap<String, String>();
    /**
     * Stays empty until a master document is selected. While it is empty, the master-page proxy
     * sends no request.
     */
    private String masterDocumentID = EMPTY_STR;
    private ListLoader<ListLoadResult<MasterPageXDocumentModel>> masterPageLoader;
    /**
     * Holds the real master page name taken from the page-template selection and sent with the
     * create calls. It is reset to empty whenever the master document changes, so a template from
     * an earlier master is never sent.
     */
    private String masterPage = EMPTY_STR;
    /**
     * A single wait box shared by every instance of this dialog. The save flow opens it with
     * show(), and each success, failure and empty-result path closes it again.
     */
    private static final MessageBox boxCreateOperationInProgress = MessageBox.wait(PROGRESS, Report.constants.createDocument(), Report.constants.createDocument() + "...");

    /**
     * Builds the XTemplate for the master-document list. Each item row shows a thumbnail fetched
     * from the module's getThumbnail endpoint, using the session and the item's {id}, beside its
     * {visibleLabel}. The div class must match the combo's item selector, or the rendered rows
     * cannot be picked.
     */
    private native String getImgTemplate2(String sessionID, String moduleUrl)/*-{
		return'<tpl for="."><div class="x-combo-native-item"><table width="420px"><tr><td align="left"><img src="'
				+ moduleUrl
				+ "getThumbnail?sessionID="
				+ sessionID
				+ '&documentID={id}&pageId=-1" /></td><td align="right">{visibleLabel}</td></tr></table></div></tpl>';
	}-*/;

    public CreateDocumentDialog(PubTreeGridItemModel pubTreeGridItemModel, PublicationTreeGrid publicationTreeGrid) {
        // Closes the shared static box, so a box left open by an earlier dialog is not showing
        // while this one is built.
        boxCreateOperationInProgress.close();
        this.publicationTreeGrid = publicationTreeGrid;
        this.pubTreeGridItemModel = pubTreeGridItemModel;
        setBodyBorder(false);
        setWidth(450);
        setIconStyle("icon-app-side");
        setHeadingText(constants.createDocument());
        setModal(true);
        setHeight(480);
        setHideOnButtonClick(true);
        main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE,
                Boolean.TRUE);
        main.setSize(450, 600);
        // Loads the master documents of this publication by RPC in the session's language. The
        // three false flags are passed through to the service unchanged.
        final RpcProxy<List<DocumentModel>> masterDocProxy = new RpcProxy<List<DocumentModel>>() {
            @Override
            protected void load(Object loadConfig, com.google.gwt.user.client.rpc.AsyncCallback<java.util.List<DocumentModel>> callback) {
                PriintPublication.publicationService.getMasterDocumentByPublicationID(PriintPublication.getSessionID(), pubTreeGridItemModel.getId(), false, false, false, PriintSuite.getLang(),
                        PriintSuiteUtils.<DocumentModel> getAsyncList(callback));
            }
        };
        final ListLoader<ListLoadResult<DocumentModel>> masterDocLoader = new BaseListLoader(masterDocProxy);
        masterDocStore1 = new ListStore<DocumentModel>(masterDocLoader);
        // Runs checkMasterDocs after both a successful and a failed load, so an empty or failed
        // result disables the combo and tells the user the publication has no master documents.
        masterDocLoader.addListener(Loader.Load, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                checkMasterDocs();
            }

        });

        masterDocLoader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                checkMasterDocs();

            }
        });

        comboMasterDoc = new ComboBoxWithoutColon<DocumentModel>();
        comboMasterDoc.setFieldLabel(constants.documentMaster());
        comboMasterDoc.setEmptyText(constants.select());
        comboMasterDoc.setEditable(Boolean.FALSE);
        comboMasterDoc.setDisplayField("visibleLabel");
        comboMasterDoc.setTemplate(XTemplate.create(getImgTemplate2(PriintPublication.getSessionID(), Report.getModuleUrl())));
        comboMasterDoc.setValueField("id");
        comboMasterDoc.setItemSelector("div.x-combo-native-item");
        comboMasterDoc.setStore(masterDocStore1);
        comboMasterDoc.setWidth(410);

        // Passes each model through unchanged. It only records the model's visible label in hash
        // as the list renders.
        comboMasterDoc.getView().setModelProcessor(new ModelProcessor<DocumentModel>() {
            @Override
            public DocumentModel prepareData(DocumentModel model) {
                if (!hash.containsKey(model.getVisibleLabel())) {
                    hash.put(model.getVisibleLabel(), model.getVisibleLabel());
                }
                return model;
            }
        });

        // Keeps the dependent fields in step with the chosen master document. An empty selection
        // only clears masterDocumentID, so the other fields keep their values.
        comboMasterDoc.addSelectionChangedListener(new SelectionChangedListener<DocumentModel>() {

            @Override
            public void selectionChanged(SelectionChangedEvent<DocumentModel> se) {
                // Master pages belong to a particular master document, so the old template choice
                // and its stored name are dropped before the new master's pages are loaded.
                masterPage = EMPTY_STR;
                if (comboPagetTeplate != null) {
                    comboPagetTeplate.clearSelections();
                }

                if (comboMasterDoc.getSelection() != null && !comboMasterDoc.getSelection().isEmpty() && comboMasterDoc.getSelection().get(0) != null) {
                    masterDocumentID = comboMasterDoc.getSelection().get(0).getId();
                    if (masterPageLoader != null) {
                        // Reloading calls masterPageProxy, which now sees the new masterDocumentID
                        // and fetches that document's master pages.
                        masterPageLoader.load();
                    }
                    setButtonSaveEnable();
                    if (pageCountTf != null) {
                        // getPages() must be a decimal string here. Integer.parseInt throws on
                        // anything else, and that would abort the rest of this handler.
                        pageCountTf.setValue(Integer.parseInt(comboMasterDoc.getSelection().get(0).getPages()));
                    }
                    // documentNamePanel is created after docCountTf and resPageCountTf, so a
                    // non-null panel also guarantees those two fields exist. The null checks let
                    // an early selection event pass without error.
                    if (documentNamePanel != null) {
                        // The panel is rebuilt even when the count is unchanged, because getMap
                        // reads pageCountTf, which was just set, and the plugin must receive the
                        // new PAGES_IN_MASTER_DOC value.
                        if (docCount > 1) {
                            lcDocumentPanel.removeAll();
                            documentNamePanel = new PluginsPanel("documentNames", constants.generateName(), 420, 150, getMap());
                            documentNamePanel.setId("documentNamePanel");
                            lcDocumentPanel.add(documentNamePanel);
                            lcDocumentPanel.layout(Boolean.TRUE);
                        } else if (docCount == 1) {
                            lcDocumentPanel.removeAll();
                            documentNamePanel = new PluginsPanel("documentName", constants.generateName(), 420, 150, getMap());
                            documentNamePanel.setId("documentNamePanel");
                            lcDocumentPanel.add(documentNamePanel);
                            lcDocumentPanel.layout(Boolean.TRUE);
                        }
                        // Brings docCount back in line with the spinner after the rebuild, so the
                        // save handler's equality check passes.
                        docCount = docCountTf.getValue().intValue();

                        if (comboMasterDoc.getSelection() != null && comboMasterDoc.getSelection().get(0) != null) {
                            // The total page count is documents times master pages. For example, 3
                            // documents from a 4-page master give 12.
                            resPageCountTf.setValue(docCountTf.getValue().intValue() * Integer.parseInt(comboMasterDoc.getSelection().get(0).getPages()));
                        } else {
                            resPageCountTf.setValue(0);
                        }
                        documentNamePanel.setEnabled(canNamePanelEnable());
                    }
                    if (comboPagetTeplate != null) {
                        // The page-template combo starts disabled and is enabled only once a
                        // master document has been chosen.
                        comboPagetTeplate.setEnabled(Boolean.TRUE);
                    }
                    if (doubleCheck != null) {
                    }
                    // Recomputes the total even when the name panel is missing, provided both
                    // count fields exist.
                    if (resPageCountTf != null && docCountTf != null) {
                        resPageCountTf.setValue(docCountTf.getValue().intValue() * Integer.parseInt(comboMasterDoc.getSelection().get(0).getPages()));
                    }
                } else {
                    masterDocumentID = EMPTY_STR;
                }
            }
        });
        main.add(comboMasterDoc, formData);

        // A second, direct fetch of the same master list. When it returns exactly one document,
        // the combo gets a plain store holding only that document, and that document is
        // preselected. Any other count leaves the loader-backed store in place.
        PriintPublication.publicationService.getMasterDocumentByPublicationID(PriintPublication.getSessionID(), pubTreeGridItemModel.getId(), false, false, false, PriintSuite.getLang(),
                new AsyncCallback<List<DocumentModel>>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        // If the fetch fails, the store is checked. checkMasterDocs reports no
                        // master documents and disables the combo when the store is still empty.
                        checkMasterDocs();
                    }

                    @Override
                    public void onSuccess(List<DocumentModel> documents) {
                        if (documents != null && documents.size() == 1) {
                            // The replacement store has no loader, so the Load and LoadException
                            // listeners above no longer apply to the combo after this swap.
                            masterDocStore1 = new ListStore<DocumentModel>();
                            masterDocStore1.add(documents);
                            comboMasterDoc.setStore(masterDocStore1);
                            comboMasterDoc.setValue(documents.get(0));

                        }
                    }
                });

        // Fetches the master pages of the currently selected master document. With no id set, the
        // callback is never invoked, so the loader gets neither a result nor a failure.
        final RpcProxy<List<MasterPageXDocumentModel>> masterPageProxy = new RpcProxy<List<MasterPageXDocumentModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<java.util.List<MasterPageXDocumentModel>> callback) {
                if (null != masterDocumentID && !EMPTY_STR.equals(masterDocumentID)) {
                    PriintPublication.publicationService.getMasterPageForDocument(Report.getSessionID(), masterDocumentID, PriintSuiteUtils.<MasterPageXDocumentModel> getAsyncList(callback));
                }
            }
        };

        masterPageLoader = new BaseListLoader(masterPageProxy);

        final ListStore<MasterPageXDocumentModel> masterPageStore1 = new ListStore<MasterPageXDocumentModel>(masterPageLoader);

        comboPagetTeplate = new ComboBoxWithoutColon<MasterPageXDocumentModel>();
        comboPagetTeplate.setFieldLabel(constants.masterPage());
        comboPagetTeplate.setEmptyText(constants.select());
        comboPagetTeplate.setDisplayField("masterPage");
        comboPagetTeplate.setEditable(Boolean.FALSE);
        comboPagetTeplate.setEnabled(Boolean.FALSE);
        comboPagetTeplate.setStore(masterPageStore1);
        comboPagetTeplate.setWidth(395);
        // Stores the real master page name of the chosen template. Clearing the selection does not
        // empty masterPage; only a master-document change resets it.
        comboPagetTeplate.addSelectionChangedListener(new SelectionChangedListener<MasterPageXDocumentModel>() {

            @Override
            public void selectionChanged(SelectionChangedEvent<MasterPageXDocumentModel> se) {
                if (comboPagetTeplate.getSelection() != null && !comboPagetTeplate.getSelection().isEmpty() && comboPagetTeplate.getSelection().get(0) != null) {
                    masterPage = comboPagetTeplate.getSelection().get(0).getRealMasterPage();
                }
            }
        });
        main.add(comboPagetTeplate, formData);

        HorizontalPanel hp = new HorizontalPanel();

        // Shown disabled and unchecked. The save handler never reads it.
        doubleCheck = new CheckBox();
        doubleCheck.setBoxLabel(EMPTY_STR);
        doubleCheck.setLabelSeparator(EMPTY_STR);
        doubleCheck.setFieldLabel(constants.doublePage());
        doubleCheck.setValue(Boolean.FALSE);
        doubleCheck.setEnabled(Boolean.FALSE);

        LayoutContainer lccheck = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
        lccheck.add(doubleCheck);
        hp.add(lccheck);

        // Read-only display of the selected master's page count, starting at 0. Its value feeds
        // both getMap and the PAGES_IN_MASTER_DOC entry sent on save.
        pageCountTf = new TextFieldWithoutColon<Integer>();
        pageCountTf.setFieldLabel(constants.pageCountInMaster());
        pageCountTf.setValue(0);
        pageCountTf.setWidth(100);
        pageCountTf.setEnabled(Boolean.FALSE);

        LayoutContainer lcPageCount = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
        lcPageCount.setWidth(220);
        lcPageCount.setStyleAttribute("padding", "0px");
        lcPageCount.add(pageCountTf);

        hp.add(lcPageCount);

        main.add(hp);

        HorizontalPanel hpDocCount = new HorizontalPanel();

        // The count of documents to create, limited to the range 1 to 1000 and never blank. Save
        // runs validate() on it before doing anything else.
        docCountTf = new SpinnerField();
        docCountTf.setValue(1);

        docCountTf.setAllowBlank(Boolean.FALSE);
        docCountTf.setFieldLabel(constants.documentCount());
        docCountTf.setMinValue(1.0);
        docCountTf.setMaxValue(1000.0);
        docCountTf.setWidth(200);
        docCountTf.setLabelSeparator(EMPTY_STR);
        // Programmatic setValue calls also fire Change, so the name panel and the total stay in
        // step however the value changes.
        docCountTf.setFireChangeEventOnSetValue(Boolean.TRUE);
        docCountTf.addListener(Events.Change, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                // The panel is swapped only when the count crosses the boundary between one and
                // many. For example, 1 to 3 installs the multi-name panel, 3 to 1 installs the
                // single-name one, and 3 to 5 keeps the current panel.
                if (docCount == 1 && docCountTf.getValue().intValue() > 1) {
                    lcDocumentPanel.removeAll();
                    documentNamePanel = new PluginsPanel("documentNames", constants.generateName(), 420, 150, getMap());
                    documentNamePanel.setId("documentNamePanel");
                    lcDocumentPanel.add(documentNamePanel);
                    lcDocumentPanel.layout(Boolean.TRUE);
                } else if (docCount > 1 && docCountTf.getValue().intValue() == 1) {
                    lcDocumentPanel.removeAll();
                    documentNamePanel = new PluginsPanel("documentName", constants.generateName(), 420, 150, getMap());
                    documentNamePanel.setId("documentNamePanel");
                    lcDocumentPanel.add(documentNamePanel);
                    lcDocumentPanel.layout(Boolean.TRUE);
                }
                // Updated only after the comparison above, which needs the previous count.
                docCount = docCountTf.getValue().intValue();

                if (comboMasterDoc.getSelection() != null && !comboMasterDoc.getSelection().isEmpty() && comboMasterDoc.getSelection().get(0) != null) {
                    // For example, 2 documents from an 8-page master show 16. Without a master
                    // selection the total is 0.
                    resPageCountTf.setValue(docCountTf.getValue().intValue() * Integer.parseInt(comboMasterDoc.getSelection().get(0).getPages()));
                } else {
                    resPageCountTf.setValue(0);
                }

                // only allow namePanel if a document is selected.
                documentNamePanel.setEnabled(canNamePanelEnable());
            }
        });

        LayoutContainer lcDocCount = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
        lcDocCount.setWidth(200);
        lcDocCount.add(docCountTf);

        hpDocCount.add(lcDocCount);

        resPageCountTf = new TextFieldWithoutColon<Integer>();
        resPageCountTf.setValue(0);
        resPageCountTf.setFieldLabel("=" + constants.pageCount());
        resPageCountTf.setEnabled(Boolean.FALSE);
        resPageCountTf.setWidth(100);

        LayoutContainer lcResPageCount = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
        lcResPageCount.setWidth(100);
        lcResPageCount.add(resPageCountTf, new FormData("100%"));
        hpDocCount.add(lcResPageCount);

        main.add(hpDocCount, formData);

        // The initial panel is the single-name form because docCount starts at 1. It stays
        // disabled until a master document is selected.
        documentNamePanel = new PluginsPanel("documentName", constants.generateName(), 420, 150, getMap());
        documentNamePanel.setId("documentNamePanel");
        documentNamePanel.setEnabled(canNamePanelEnable());

        lcDocumentPanel = new LayoutContainer(new FormLayout());
        lcDocumentPanel.setBorders(false);
        lcDocumentPanel.setSize(420, 150);
        lcDocumentPanel.add(documentNamePanel, new FormData("100%"));

        main.add(lcDocumentPanel, new FormData("100%"));

        // Loads every workflow process of type "document" to fill the optional workflow combo.
        RpcProxy<List<ProcessModel>> proxyProcess = new RpcProxy<List<ProcessModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<java.util.List<ProcessModel>> callback) {
                Report.wfService.getAllProcess(Report.getSessionID(), "document", PriintSuiteUtils.<ProcessModel> getAsyncList(callback));
            }
        };

        ListLoader<ListLoadResult<ProcessModel>> loaderProcess = new BaseListLoader(proxyProcess);
        ListStore<ProcessModel> storeProcess = new ListStore<ProcessModel>(loaderProcess);
        wfCb1 = new ComboBoxWithoutColon<ProcessModel>();
        wfCb1.setFieldLabel(constants.workflow());
        wfCb1.setLabelStyle("font-size:11px");
        wfCb1.setDisplayField("name");
        wfCb1.setStore(storeProcess);
        wfCb1.setEmptyText(constants.select());
        wfCb1.setTypeAhead(Boolean.TRUE);
        wfCb1.setEditable(Boolean.FALSE);
        wfCb1.setTriggerAction(ComboBox.TriggerAction.ALL);
        wfCb1.setEmptyText(constants.select());
        wfCb1.addSelectionChangedListener(new SelectionChangedListener<ProcessModel>() {

            @Override
            public void selectionChanged(SelectionChangedEvent<ProcessModel> se) {

                // Asks the server to check the chosen process and shows any non-empty message it
                // returns. The selection stays in place whatever the check reports.
                Report.wfService.checkWFMProcess(Report.getSessionID(), se.getSelectedItem().getId(), new AsyncCallback<String>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        PriintSuiteUtils.invocationErrorHandling(caught);
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (null != result && !"".equals(result))
                            PriintSuiteUtils.showInfoMessage(EMPTY_STR, result);
                    }

                });

                // Re-evaluates the save button, which still depends only on the master-document
                // selection.
                setButtonSaveEnable();
            }
        });
        main.add(wfCb1, formData);

        FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
        // Relies on createButtons having already assigned btnSave and btnCancel.
        btnPanel.addButton(btnSave);
        btnPanel.addButton(btnCancel);

        main.add(btnPanel);

        setFocusWidget(comboMasterDoc);

        // Keeps the content, the name panel and both rows as wide as the dialog whenever it is
        // resized.
        addListener(Events.Resize, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                main.setSize(getWidth(), getHeight());
                lcDocumentPanel.setWidth(getWidth());
                documentNamePanel.setWidth(getWidth());
                hpDocCount.setWidth(getWidth());
                hp.setWidth(getWidth());
            }
        });

        add(main);
    }

    /**
     * Builds the parameter map given to each new name panel: the usage context, the publication
     * id, the current docCount as a string, and a one-element list holding the master's page
     * count.
     */
    private Map<String, Object> getMap() {
        Map<String, Object> map = PluginsPanel.getEmptymap();
        map.put("USAGECONTEXT", "NEWDOCUMENT");
        map.put("PUBLICATIONID", pubTreeGridItemModel.getId());
        map.put("COUNT", docCount + "");
        List<String> pagesinmasterDoc = new ArrayList<String>();
        // The field's value is turned into a string and parsed again, so it must hold an integer.
        // When pageCountTf does not exist yet, "0" is used instead.
        pagesinmasterDoc.add(Integer.parseInt(pageCountTf != null ? pageCountTf.getValue() + "" : "0") + "");
        map.put("PAGES_IN_MASTER_DOC", pagesinmasterDoc);
        return map;
    }

    @Override
    protected void createButtons() {
        // Creates the Cancel and Save buttons. Save starts disabled, and setButtonSaveEnable turns
        // it on once a master document is chosen.
        btnCancel = new Button(constants.cancel());
        btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                setVisible(false);
            }
        });

        btnSave = new Button(constants.save());
        btnSave.setEnabled(false);
        btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // An invalid count, such as a blank field or a value outside 1 to 1000, stops the
                // save silently. The spinner shows its own error.
                if (!docCountTf.validate()) {
                    return;
                }
                if (comboMasterDoc.getValue() != null) {
                    // This local copy, taken from the combo's current value, shadows the field.
                    // The create calls use this copy.
                    final String masterDocumentID = comboMasterDoc.getValue().getId();
                    try {
                        // getParametersValues may throw GWTException, which the catch below hands
                        // to the common error handler.
                        final Map<String, Object> inPutHash = documentNamePanel.getParametersValues();
                        if (inPutHash != null && inPutHash.containsKey("methodMappedName")) {
                            final String methodmappedName = (String) inPutHash.get("methodMappedName");
                            if (!methodmappedName.equals(EMPTY_STR)) {
                                Log.info("|" + methodmappedName + "|");
                                // docCount is updated only by the Change listener. A mismatch
                                // means the spinner holds a value that listener has not yet
                                // handled, so the name panel may not suit the count, and the user
                                // is asked to complete the fields instead.
                                if (docCount == docCountTf.getValue().intValue()) {
                                    // get workflow
                                    String processID = EMPTY_STR;
                                    // The workflow is optional. With nothing selected, an empty
                                    // process id is sent.
                                    if (wfCb1 != null && wfCb1.getSelection() != null && wfCb1.getValue() != null) {
                                        processID = wfCb1.getSelection().get(0).getId();
                                    }

                                    // Adds session, language, count, workflow and page data to the
                                    // plugin parameters. The server's naming method and the create
                                    // calls then receive them all in one map.
                                    inPutHash.put("PUBLICATIONID", pubTreeGridItemModel.getId());
                                    inPutHash.put("DOCUMENTID", "");
                                    inPutHash.put("SESSIONID", Report.getSessionID());
                                    inPutHash.put("LANG", PriintSuite.getLang());
                                    inPutHash.put("COUNT", docCount + "");
                                    inPutHash.put("wfCreatedBy", PriintPublication.getUserName());
                                    inPutHash.put("wfUrl", PriintPublication.getModuleUrl());
                                    inPutHash.put("workflowProcesID", processID);
                                    inPutHash.put("USAGECONTEXT", "NEWDOCUMENT");
                                    inPutHash.put("STARTPAGE", EMPTY_STR);
                                    List<String> pagesinmasterDoc = new ArrayList<String>();
                                    pagesinmasterDoc.add(Integer.parseInt(pageCountTf.getValue() + "") + "");
                                    inPutHash.put("PAGES_IN_MASTER_DOC", pagesinmasterDoc);

                                    // Shown before either RPC chain starts. Every branch below
                                    // closes it on success, on failure, or when no names come
                                    // back.
                                    boxCreateOperationInProgress.show();

                                    if (1 == docCount) {
                                        // Single document: the server first works out one name
                                        // with the mapped method, then creates that document
                                        // linked to the master, passing the chosen master page.
                                        PriintPublication.publicationService.getDocumentName(Report.getSessionID(), methodmappedName, inPutHash, new AsyncCallback<String>() {

                                            @Override
                                            public void onFailure(Throwable error) {
                                                boxCreateOperationInProgress.close();
                                                PriintSuiteUtils.invocationErrorHandling(error);
                                            }

                                            @Override
                                            public void onSuccess(String documentName) {
                                                final String docname = documentName;
                                                PriintPublication.publicationService.crateDocumentAndLinkWithMaster(PriintPublication.getSessionID(), pubTreeGridItemModel.getId(), masterDocumentID,
                                                        EMPTY_STR, documentName, EMPTY_STR, Boolean.FALSE, inPutHash, masterPage, new AsyncCallback<DocumentModel>() {
                                                    @Override
                                                    public void onFailure(Throwable caught) {
                                                        boxCreateOperationInProgress.close();
                                                        PriintSuiteUtils.invocationErrorHandling(caught);
                                                    }

                                                    @Override
                                                    public void onSuccess(DocumentModel documentModel) {
                                                        // Collapsing and re-expanding an open node makes the
                                                        // tree show the new child. The reload flag is set
                                                        // even when the node is closed.
                                                        if (publicationTreeGrid.getTreegrid().isExpanded(pubTreeGridItemModel)) {
                                                            publicationTreeGrid.getTreegrid().setExpanded(pubTreeGridItemModel, false);
                                                            publicationTreeGrid.getTreegrid().setExpanded(pubTreeGridItemModel, true, false);
                                                        }
                                                        publicationTreeGrid.setReloadChilderFromDocumentDialog(true);
                                                        boxCreateOperationInProgress.close();
                                                        PriintSuiteUtils.showInfoMessage(EMPTY_STR, constants.documentWasCreated().replace("<documentName>", docname));
                                                        setVisible(false);
                                                    }
                                                });
                                            }
                                        });
                                    } else {

                                        // Multiple documents: the server works out one name per
                                        // copy, then duplicates the master under those names in a
                                        // single call.
                                        inPutHash.put("PUBLICATIONID", pubTreeGridItemModel.getId());
                                        inPutHash.put("DOCUMENTID", "");
                                        inPutHash.put("SESSIONID", Report.getSessionID());
                                        inPutHash.put("LANG", PriintSuite.getLang());
                                        inPutHash.put("COUNT", docCount + "");
                                        inPutHash.put("STARTPAGE", EMPTY_STR);

                                        PriintPublication.publicationService.getDocumentNames(Report.getSessionID(), methodmappedName, inPutHash, new AsyncCallback<List<String>>() {

                                            @Override
                                            public void onFailure(Throwable error) {
                                                boxCreateOperationInProgress.close();
                                                PriintSuiteUtils.invocationErrorHandling(error);
                                            }

                                            @Override
                                            public void onSuccess(List<String> documentNames) {
                                                // An empty or null name list creates nothing. The
                                                // box closes without a message, and the dialog stays
                                                // open.
                                                if (documentNames != null && !documentNames.isEmpty()) {
                                                    PriintPublication.publicationService.multiDupicateDocument2(Report.getSessionID(), pubTreeGridItemModel.getId(), masterDocumentID, documentNames,
                                                            Boolean.FALSE, inPutHash, masterPage, new AsyncCallback<Boolean>() {
                                                        @Override
                                                        public void onFailure(Throwable error) {
                                                            boxCreateOperationInProgress.close();
                                                            PriintSuiteUtils.invocationErrorHandling(error);
                                                        }

                                                        @Override
                                                        public void onSuccess(Boolean success) {
                                                            if (publicationTreeGrid.getTreegrid().isExpanded(pubTreeGridItemModel)) {
                                                                publicationTreeGrid.getTreegrid().setExpanded(pubTreeGridItemModel, false);
                                                                publicationTreeGrid.getTreegrid().setExpanded(pubTreeGridItemModel, true, false);
                                                            }
                                                            publicationTreeGrid.setReloadChilderFromDocumentDialog(true);
                                                            boxCreateOperationInProgress.close();
                                                            setVisible(false);
                                                        }
                                                    });
                                                } else {
                                                    boxCreateOperationInProgress.close();
                                                }
                                            }
                                        });

                                    }

                                } else {
                                    PriintSuiteUtils.showInfoMessage(EMPTY_STR, constants.pleaseFillAllFields());
                                }
                            } else {
                                PriintSuiteUtils.showInfoMessage(EMPTY_STR, constants.pleaseFillAllFields());
                            }

                        } else {
                            PriintSuiteUtils.showInfoMessage(EMPTY_STR, constants.pleaseFillAllFields());
                        }
                    } catch (GWTException ex) {
                        // Reports plugin parameter errors through the same handler as RPC
                        // failures. The dialog stays open.
                        PriintSuiteUtils.invocationErrorHandling(ex);
                    }
                } else {
                    PriintSuiteUtils.showInfoMessage(EMPTY_STR, constants.pleaseSelect() + " " + constants.document());
                }

            }
        });

        add(btnSave);
        add(btnCancel);
    }

    /**
     * Treats a missing or empty store as "no master documents". It shows a message naming the
     * publication, puts the same text into the combo and disables the combo, so no selection can
     * follow.
     */
    private void checkMasterDocs() {
        if (masterDocStore1 == null || masterDocStore1.getCount() == 0) {
            PriintSuiteUtils.showInfoMessage(EMPTY_STR, constants.publication() + " \"" + pubTreeGridItemModel.getName() + "\" " + constants.hasnomasterDocs());
            comboMasterDoc.setEmptyText(constants.publication() + " \"" + pubTreeGridItemModel.getName() + "\" " + constants.hasnomasterDocs());
            comboMasterDoc.setEnabled(false);
        }
    }

    /**
     * Save is enabled only while the master combo holds a value. The other fields are checked when
     * Save is clicked.
     */
    private void setButtonSaveEnable() {
        if (comboMasterDoc != null && comboMasterDoc.getSelection() != null && comboMasterDoc.getValue() != null) {
            btnSave.setEnabled(Boolean.TRUE);
        } else {
            btnSave.setEnabled(Boolean.FALSE);
        }
    }

    /**
     * Uses the same condition as the save button: the name panel is usable only while a master
     * document is selected.
     */
    private boolean canNamePanelEnable() {
        if (comboMasterDoc != null && comboMasterDoc.getSelection() != null && comboMasterDoc.getValue() != null) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }
}
