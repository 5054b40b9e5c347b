package com.velmedex.report.client.widget.admin.grids;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseModelData;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.GridSelectionModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.importmodule.client.widget.framework.Utils;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorGridCustom;
import com.velmedex.priintsuite.client.widget.DynamicDialog;
import com.velmedex.publication.client.model.SimpleModel;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.ImportExportPanel;
import com.velmedex.report.client.widget.admin.dialog.UploadImportFileDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the uploaded import files and lets the user start, upload and delete imports.
 *
 */
public class ImportGrid extends GridView {

    /**
     * Import types
     */
    private enum Type {

        /**
         * Start import compares a row's type with toString(), which yields the constant name (for
         * example "RIGHTS"), not the label (for example "Role").
         */
        WORKFLOW("Workflow"), RIGHTS("Role"), ENTITYDATA("Entity Data");
        private String label;

        Type(String label) {
            this.label = label;
        }

        String getLabel() {
            return label;
        }
    }
    /**
     * Fetched from the GXT Registry under the key "workflowservice", so the service must be
     * registered there before this grid is constructed; adminService below is fetched the same way
     * under "administratorservice".
     */
    private final WorkflowServiceAsync workflowService = (WorkflowServiceAsync) Registry.get("workflowservice");
    /**
     * The start and delete buttons are fields because the selection listener and the import
     * callbacks switch their enabled state after construction.
     */
    private Button startImportButton = new Button();
    private Button reloadButton = new Button();
    private Button deleteButton = new Button();
    private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry.get("administratorservice");
    private ToolBar toolbar;
    /**
     * Stays null until createGrid runs on render; reload, delete and entity-data callbacks all go
     * through it.
     */
    private ListLoader<ListLoadResult<SimpleModel>> loader = null;
    private EditorGridCustom<SimpleModel> grid;
    private ListStore<SimpleModel> store;
    private ReportConstants constants = Report.constants;
    private LayoutContainer wrapper;
    /**
     * cp and vp are assigned in createGrid and resized again by its Resize listener.
     */
    private ContentPanel cp;
    private Viewport vp;

    /**
     * Only the toolbar is created here; createGrid later attaches it as the content panel's top
     * component, so it must exist before rendering.
     */
    public ImportGrid(ImportExportPanel impExpPanel, LayoutContainer wrapper) {
        super();
        toolbar = new ToolBar();
        this.setBorders(Boolean.FALSE);
        this.wrapper = wrapper;
        createToolbar();
    }

    /**
     * The grid is built here rather than in the constructor because createGrid sizes everything
     * from the wrapper's current width and height.
     */
    @Override
    protected void onRender(Element parent, int index) {
        super.onRender(parent, index);
        createGrid();
        this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {

            @Override
            public void handleEvent(BaseEvent be) {
                // After every layout pass the grid is handed to PriintSuiteUtils.afterlayoutGrid
                // with an empty string.
                PriintSuiteUtils.afterlayoutGrid(grid, "");
            }
        });

    }

    /**
     * Build the grid displayed.
     */
    private void createGrid() {
        // Build Grid Header / Columns
        List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
        // The id column is added only when the sub-menu rights contain an "Ids_visible" entry
        // whose read flag is 1; the null check keeps getRead from being called on a missing entry.
        if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
                && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
            ColumnConfig id = new ColumnConfig("id",
                    constants.id(), 50);
            columnConfigs.add(id);
        }
        // -----------------------------------------------
        ColumnConfig name = new ColumnConfig("name",
                constants.fileName(), 250);
        columnConfigs.add(name);
        // -----------------------------------------------
        ColumnConfig processName = new ColumnConfig("processName",
                constants.name(), 250);
        columnConfigs.add(processName);
        // -----------------------------------------------
        ColumnConfig type = new ColumnConfig("typelabel",
                constants.type(), 100);
        columnConfigs.add(type);
        // -----------------------------------------------
        RpcProxy<List<SimpleModel>> proxy = new RpcProxy<List<SimpleModel>>() {

            // loadConfig is ignored: every load fetches the full list of uploaded files for the
            // current session, after bumping the wait index and masking the panel; getAsyncList
            // adapts the loader callback to the service call.
            @Override
            protected void load(Object loadConfig,
                    AsyncCallback<List<SimpleModel>> callback) {
                incrementWaitIndex();
                mask(PriintSuiteUtils.getMask());
                workflowService.getUploadedFiles(Report.getSessionID(),
                        PriintSuiteUtils.<SimpleModel>getAsyncList(callback));
            }
        };
        loader = PriintSuiteUtils.getListLoader(proxy, this);
        // Store
        store = new ListStore<SimpleModel>(loader);
        // load data
        loader.load(null);
        ColumnModel cm = new ColumnModel(columnConfigs);
        grid = new EditorGridCustom<SimpleModel>(store, cm, "id") {

            @Override
            public void onBrowserEvent(Event be) {
                super.onBrowserEvent(be);

            }
        };
        grid.setBorders(Boolean.FALSE);
        grid.setSelectionModel(new GridSelectionModel<SimpleModel>());
        // Enabling follows the selection count: exactly one row enables both start and delete,
        // several rows enable delete only because start import acts on a single item, and no
        // selection disables both.
        grid.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<SimpleModel>() {

            @Override
            public void selectionChanged(SelectionChangedEvent<SimpleModel> se) {
                if (null != grid.getSelectionModel().getSelectedItems()
                        && !grid.getSelectionModel().getSelectedItems().isEmpty()) {
                    if (grid.getSelectionModel().getSelectedItems().size() == 1) {
                        startImportButton.setEnabled(Boolean.TRUE);
                        deleteButton.setEnabled(Boolean.TRUE);
                    } else {
                        startImportButton.setEnabled(Boolean.FALSE);
                        deleteButton.setEnabled(Boolean.TRUE);

                    }

                } else {
                    startImportButton.setEnabled(Boolean.FALSE);
                    deleteButton.setEnabled(Boolean.FALSE);

                }

            }
        });
        // MULTI mode lets the delete button remove several files in one request.
        grid.getSelectionModel().setSelectionMode(Style.SelectionMode.MULTI);
        grid.getView().setForceFit(Boolean.TRUE);
        grid.setTrackMouseOver(Boolean.FALSE);
        // The grid starts 60 pixels shorter than the wrapper, and the Resize listener below uses
        // 92 instead; with a wrapper inner height of 600 the grid is 540 high at first and 508
        // after any resize.
        grid.setSize(wrapper.getWidth(Boolean.TRUE),
                wrapper.getHeight(Boolean.TRUE) - 60);
        setLayout(new FitLayout());
        setSize(wrapper.getWidth(Boolean.TRUE),
                wrapper.getHeight(Boolean.TRUE));
        // On each resize the panel, viewport, content panel and grid are re-sized from the
        // wrapper; the handler reads vp and cp, which are assigned further down in this method.
        addListener(Events.Resize, new Listener<BaseEvent>() {

            @Override
            public void handleEvent(BaseEvent be) {
                setSize(wrapper.getWidth(Boolean.TRUE),
                        wrapper.getHeight(Boolean.TRUE));
                vp.setSize(wrapper.getWidth(),
                        wrapper.getHeight(Boolean.TRUE));
                cp.setSize(wrapper.getWidth(),
                        wrapper.getHeight(Boolean.TRUE));
                grid.setSize(wrapper.getWidth(Boolean.TRUE),
                        wrapper.getHeight(Boolean.TRUE) - 92);
            }
        });

        setBorders(Boolean.FALSE);

        // Nesting is content panel (toolbar on top, no header) holding a viewport that holds the
        // grid; this panel then adds the content panel.
        cp = new ContentPanel();
        cp.setSize(wrapper.getWidth(),
                wrapper.getHeight(Boolean.TRUE));
        cp.setLayout(new FitLayout());
        cp.setTopComponent(toolbar);
        cp.setHeaderVisible(Boolean.FALSE);

        vp = new Viewport();
        vp.setSize(wrapper.getWidth(),
                wrapper.getHeight(Boolean.TRUE));
        vp.add(grid);

        cp.add(vp);

        add(cp);

    }

    /**
     * Public re-fetch of the file list; it must only be called after rendering, because loader is
     * assigned in createGrid.
     */
    public void loaderLoad() {
        loader.load(null);
    }

    /**
     * Builds the toolbar
     */
    private void createToolbar() {
        // Reload Button -------------------------------------
        reloadButton.setToolTip(constants.reload());
        reloadButton.setWidth(25);
        reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
        reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                loader.load(null);
            }
        });
        // Upload File Button -------------------------------------
        Button uploadFileButton = new Button();
        uploadFileButton.setToolTip(constants.upload());
        uploadFileButton.setWidth(25);
        uploadFileButton.setIcon(PriintSuiteUtils.getToolbarIcon("imp_file.png"));
        uploadFileButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                // The upload dialog receives this grid instance.
                UploadImportFileDialog dialog = new UploadImportFileDialog(ImportGrid.this);
                dialog.show();

            }
        });

        // Start Import Button -------------------------------------
        startImportButton.setToolTip(constants.startImport());
        startImportButton.setWidth(25);
        startImportButton.setIcon(PriintSuiteUtils.getToolbarIcon("imp_start.png"));
        startImportButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                // getSelectedItem gives a single row; with several rows selected the start button
                // is disabled by the selection listener.
                final SimpleModel model = grid.getSelectionModel().getSelectedItem();
                if (model != null) {
                    if (model.getType() != null && model.getType().equals(Type.RIGHTS.toString())) {
                        // For role files the row's "processName" attribute is passed as the role
                        // name, and backup is false.
                        importRights(Report.getSessionID(), model.getName(), (String) model.get("processName"), false);
                    } else if (model.getType() != null && model.getType().equals(Type.WORKFLOW.toString())) {
                        // The server checks the workflow file for persons that do not exist; its
                        // answer also marks entity-data files.
                        workflowService.checkForNotExistingPerson(Report.getSessionID(), model.getName(), new AsyncCallback<List<PersonModel>>() {
                            @Override
                            public void onFailure(Throwable caught) {
                                PriintSuiteUtils.invocationErrorHandling(caught);
                            }

                            @Override
                            public void onSuccess(List<PersonModel> result) {
                                // This branch runs when the result is non-null and non-empty; an
                                // empty or null list means nothing is missing and leads straight
                                // to the backup question.
                                if (result != null && (result == null || result.size() != 0)) {
                                    // A first entry whose ID is "isEntityData" marks the file as
                                    // entity data instead of a list of missing persons.
                                    if (result.get(0).getID().equals("isEntityData")) {
                                        String fileName = model.getName();
                                        importEntityData(fileName);
                                    } else {
                                        showImportAsNotExistingDialog(model, result);
                                    }
                                } else {
                                    showBackupDialog(model);
                                }
                            }
                        });
                    } else {
                        // Every type other than RIGHTS and WORKFLOW, checked by constant name,
                        // goes to the plugin import, using the row's "pluginName" attribute.
                        doImportOther(Report.getSessionID(), model.getName(), (String) model.get("pluginName"));
                    }
                } else {
                    Utils.showWarning(constants.warning(),
                            constants.pleaseSelect());
                }
            }
        });

        // Delete Button-------------------------------------
        deleteButton.setToolTip(constants.delete());
        deleteButton.setWidth(25);
        deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
        deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                final List<SimpleModel> simpleModels = grid.getSelectionModel().getSelectedItems();
                if (simpleModels != null && !simpleModels.isEmpty()) {
                    showQuestionAndDelete(simpleModels);
                } else {
                    Utils.showWarning(constants.warning(),
                            constants.pleaseSelect());
                }
            }

            // The server is called only after the confirmation dialog returns the "yes" button.
            private void showQuestionAndDelete(final List<SimpleModel> simpleModels) {

                Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
                    @Override
                    public void handleEvent(MessageBoxEvent event) {
                        if ("yes".equals(event.getButtonClicked().getItemId())) {
                            // Files are deleted by name: one name per selected row, all sent in
                            // one request.
                            List<String> fileNames = new ArrayList<String>();
                            for (SimpleModel model : simpleModels) {
                                fileNames.add(model.getName());
                            }
                            // The loader is handed to the PriintSuiteUtils callback factory
                            // together with false.
                            adminService.deleteImportFiles(Report.getSessionID(), fileNames, PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderListLoad(loader, false));
                        }
                    }
                };
                PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener);
            }
        });
        // Buttons appear in the order reload, upload, start import, delete.
        toolbar.add(reloadButton);
        toolbar.add(uploadFileButton);
        toolbar.add(startImportButton);
        toolbar.add(deleteButton);
        toolbar.setHeight(25);
    }

    /**
     * Shown when the role already exists; the yes button calls doImportRights with backup fixed to
     * true, and no only closes the dialog.
     */
    private void showImportRoleAsOverrideDialog(final String sessionID,
            final String filename, final String userRoleName, final boolean backup) {
        Dialog dialog = new Dialog();
        dialog.setModal(true);
        dialog.setTitle(Report.constants.theRoleAlreadyExists());
        dialog.addText(Report.constants.theRoleAlreadyExists());
        dialog.addText(Report.constants.doYouWantToOverwriteIt());
        dialog.setButtons("yesno");
        dialog.setHideOnButtonClick(true);
        dialog.getButtonById("yes").addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                doImportRights(sessionID, filename, userRoleName, true);
            }
        });

        dialog.show();
    }

    /**
     * Disables start import while the server checks whether the role exists, and re-enables it if
     * that check fails.
     */
    private void importRights(final String sessionID, final String filename,
            final String userRoleName, final boolean backup) {
        startImportButton.setEnabled(false);
        adminService.existsUserRole(sessionID, userRoleName, new AsyncCallback<Boolean>() {

            @Override
            public void onFailure(Throwable caught) {
                startImportButton.setEnabled(true);
                PriintSuiteUtils.invocationErrorHandling(caught);
            }

            @Override
            public void onSuccess(Boolean result) {
                // result is true if userrole exist
                if (result) {
                    Log.info("Role exist");
                    showImportRoleAsOverrideDialog(sessionID, filename,
                            userRoleName, backup);
                } else {
                    Log.info("Role not exist");
                    doImportRights(sessionID, filename, userRoleName, false);
                }
            }
        });
    }

    /**
     * Builds a plugin dialog for the file and pre-fills its "comboboxFileId" parameter with the
     * file name; a GWTException from the parameter map is ignored and the dialog is still used.
     */
    private void doImportOther(
            final String sessionID, final String fileName, final String pluginMappedName) {
        final DynamicDialog dialog = new DynamicDialog(pluginMappedName, constants.import2(), fileName);
        try {
            dialog.getParametersValues().put("comboboxFileId", fileName);
        } catch (GWTException ignore) {
        }
        // poll until the dialog is initialized, then show it or run the action directly
        Timer t = new Timer() {
            @Override
            public void run() {
                if (null == dialog || !dialog.isInitialized()) {
                    this.schedule(500);
                } else {
                    this.cancel();
                    // A dialog with GUI parameters is shown for user input; one without them runs
                    // its action immediately, with no dialog.
                    if (dialog.hasGUIParametes()) {
                        dialog.show();
                    } else {
                        dialog.execAction();
                    }
                }
            }
        };
        t.schedule(500);
    }

    /**
     * Masks the panel and disables start import for the duration of the server import; both are
     * undone on failure and on success.
     */
    private void doImportRights(String sessionID, String filename,
            String userRoleName, boolean backup) {
        startImportButton.setEnabled(false);
        mask(PriintSuiteUtils.getMask());
        adminService.importRights(sessionID, filename, backup, new AsyncCallback<String>() {

            @Override
            public void onFailure(Throwable caught) {
                startImportButton.setEnabled(true);
                PriintSuiteUtils.invocationErrorHandling(caught);
                unmask();
            }

            @Override
            public void onSuccess(String result) {
                // A result containing "#" is read as "sessionId#file" and the page is pointed at
                // the exportdownload servlet, so "abc#backup.xml" becomes
                // exportdownload?file=backup.xml&PubServSessID=abc; this reads result without a
                // null check, so the server must return a string.
                if (result.contains("#")) {
                    String[] parts = result.split("#");
                    String id = parts[0];
                    String file = parts[1];
                    Window.Location.replace(GWT.getModuleBaseURL()
                            + "exportdownload?file=" + file
                            + "&PubServSessID=" + id);
                    PriintSuiteUtils.showInfoMessage("", Report.constants.succes());
                } else {
                    PriintSuiteUtils.showInfoMessage("", Report.constants.succes());
                }
                unmask();
                startImportButton.setEnabled(true);
            }
        });
    }

    /**
     * Yes and no both continue to checkWorkflow, differing only in the backup flag; cancel just
     * closes the dialog and stops the import.
     */
    private void showBackupDialog(final SimpleModel model) {
        Dialog backupDialog = new Dialog();
        backupDialog.setModal(true);
        backupDialog.addText(Report.constants.backupWorkflows());
        backupDialog.setButtons("yesnocancel");
        backupDialog.setHideOnButtonClick(true);
        backupDialog.getButtonById("yes").addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                checkWorkflow(model.getName(), true);
            }
        });
        backupDialog.getButtonById("no").addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                final String fileName = model.getName();
                checkWorkflow(fileName, false);
            }
        });
        backupDialog.show();
    }

    /**
     * Asks the server whether the workflow file conflicts with existing data before anything is
     * imported.
     */
    private void checkWorkflow(final String filename, final boolean backup) {
        workflowService.checkWorkflow(Report.getSessionID(), filename, new AsyncCallback<List<List<String>>>() {
            @Override
            public void onFailure(Throwable arg0) {
                PriintSuiteUtils.invocationErrorHandling(arg0);
            }

            @Override
            public void onSuccess(final List<List<String>> result) {
                // null signals a workflow ID conflict; result.get(0) holds the todo IDs to replace,
                // the following entries are the replacement candidates (id, name)
                if (result == null) {
                    showImportAsDuplicateDialog(filename, backup);
                } else if (result.get(0).isEmpty()) {
                    importWorkflow(filename, new HashMap<String, String>(), backup, true);
                } else {
                    workflowService.getWfmTodosByIDs(Report.getSessionID(), result.get(0), new AsyncCallback<HashMap<String, String>>() {
                        @Override
                        public void onSuccess(HashMap<String, String> hm) {
                            showReplaceTodoIdsDialog(result, filename, backup, hm);
                        }

                        @Override
                        public void onFailure(Throwable caught) {
                            PriintSuiteUtils.invocationErrorHandling(caught);
                        }
                    });
                }
            }
        });
    }

    private void showReplaceTodoIdsDialog(final List<List<String>> result, final String filename, final boolean backup, HashMap<String, String> oldTodos) {
        TableLayout layout = new TableLayout(2);
        layout.setCellSpacing(20);
        layout.setCellPadding(5);
        final ContentPanel panel = new ContentPanel(layout);
        panel.setHeaderVisible(false);
        panel.setScrollMode(Style.Scroll.AUTO);
        String label = "";
        for (String oldTodoId : result.get(0)) {
            // The label is "name[id]" when the server returned a name, for example "Review[42]",
            // and the bare ID otherwise.
            label = oldTodos.get(oldTodoId) != null ? oldTodos.get(oldTodoId) + "[" + oldTodoId + "]" : oldTodoId;
            panel.add(new Label(label));
            final ComboBox<TodoModelData> cb = new ComboBox<TodoModelData>();
            cb.setWidth(250);
            cb.setStore(new ListStore<TodoModelData>());
            cb.setTriggerAction(ComboBox.TriggerAction.ALL);
            cb.setId(oldTodoId);
            cb.setDisplayField("id");
            cb.setValueField("id");
            cb.setSimpleTemplate("{id}: {name}");
            cb.setAllowBlank(false);
            for (int i = 1; i < result.size(); i++) {
                cb.getStore().add(new TodoModelData(result.get(i).get(0), result.get(i).get(1)));
            }
            cb.getStore().commitChanges();
            // Pre-fills the first candidate's id, which assumes result holds at least one
            // candidate after the ID list.
            cb.setRawValue(cb.getStore().getAt(0).getId());
            panel.add(cb);
        }

        final Dialog dialog = new Dialog();
        // With the close button removed, the dialog ends only through OK or Cancel.
        dialog.setClosable(false);
        dialog.setWidth(500);
        dialog.setModal(true);
        dialog.addText(Report.constants.replaceDeletedTodos());
        dialog.add(panel);
        dialog.setButtons("okcancel");
        dialog.getButtonById("ok").addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                Map<String, String> replaceTodoIds = new HashMap<String, String>();
                for (String oldTodoId : result.get(0)) {
                    ComboBox<TodoModelData> cb = (ComboBox<TodoModelData>) panel.getItemByItemId(oldTodoId);
                    replaceTodoIds.put(oldTodoId, cb.getValue().getId());
                }
                importWorkflow(filename, replaceTodoIds, backup, true);
                dialog.hide();
            }
        });
        dialog.getButtonById("cancel").addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                dialog.hide();
            }
        });
        dialog.show();
    }

    /**
     * Lists the login of each missing person; yes goes on to the backup question, and no ends the
     * import.
     */
    private void showImportAsNotExistingDialog(SimpleModel model, List<PersonModel> personList) {
        Dialog dialog = new Dialog();
        dialog.setModal(true);
        dialog.setTitle(constants.missingUsers());
        dialog.addText(constants.missingUsers());
        dialog.addText("");
        for (PersonModel person : personList) {
            dialog.addText("login:[" + person.getLogin() + "]");
        }
        dialog.addText(constants.doYouWantToContinue());
        dialog.setButtons("yesno");
        dialog.setHideOnButtonClick(true);
        dialog.getButtonById("yes").addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                showBackupDialog(model);
            }
        });

        dialog.show();
    }

    /**
     * Shown when checkWorkflow reports an ID conflict; yes imports with an empty replacement map
     * and overwrite false, the only workflow path that passes false.
     */
    private void showImportAsDuplicateDialog(final String filename, final boolean backup) {
        Dialog dialog = new Dialog();
        dialog.setModal(true);
        dialog.setTitle(Report.constants.importAsDuplicate());
        dialog.addText(Report.constants.workflowIdConflicts_1());
        dialog.addText(Report.constants.workflowIdConflicts_2());
        dialog.addText(Report.constants.workflowIdConflicts_3());
        dialog.addText(Report.constants.workflowIdConflicts_4());
        dialog.setButtons("yesno");
        dialog.setHideOnButtonClick(true);
        dialog.getButtonById("yes").addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                importWorkflow(filename, new HashMap<String, String>(), backup, false);
            }
        });

        dialog.show();
    }

    /**
     * Disables start import during the entity-data import; it is enabled again on failure or when
     * a non-null result arrives.
     */
    private void importEntityData(final String filename) {
        startImportButton.setEnabled(false);
        workflowService.importEntityData(Report.getSessionID(), filename, new AsyncCallback<String>() {

            @Override
            public void onFailure(Throwable arg0) {
                PriintSuiteUtils.invocationErrorHandling(arg0);
                startImportButton.setEnabled(true);
            }

            @Override
            public void onSuccess(String result) {
                // The message names the file that was imported.
                SimpleModel model = grid.getSelectionModel().getSelectedItem();
                String curFileName = filename;
                if (result != null) {
                    startImportButton.setEnabled(true);
                    // Only the exact reply "ok" counts as success, and only then is the file list
                    // reloaded.
                    if (result.equals("ok")) {
                        PriintSuiteUtils.showInfoMessage("", constants.importOfEntityData() + " " + constants.from() + " " + curFileName + " " + constants.successfull());
                        loader.load(null);
                    } else {
                        PriintSuiteUtils.showInfoMessage("", constants.errorDuringImportEntityData() + "(" + curFileName + "). " + constants.seeLogForMoreDetails());
                    }
                } else {
                    PriintSuiteUtils.showInfoMessage("", constants.errorDuringImportEntityData() + "() " + constants.withFile() + " " + curFileName + ". " + constants.seeLogForMoreDetails());
                }
            }
        });
    }

    /**
     * Runs the workflow import with the chosen replacements, backup and overwrite flags; start
     * import stays disabled until the final callback of the chain below.
     */
    private void importWorkflow(String filename, Map<String, String> replaceTodoIds, final boolean backup, boolean overwrite) {
        startImportButton.setEnabled(false);
        workflowService.importWorkflow(Report.getSessionID(), filename, replaceTodoIds, backup, overwrite, new AsyncCallback<String>() {

            @Override
            public void onFailure(Throwable arg0) {
                PriintSuiteUtils.invocationErrorHandling(arg0);
                startImportButton.setEnabled(true);
            }

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // A "#" in the result means the server made a backup to download, split as
                    // "sessionId#file" in the same way as doImportRights.
                    if (result.contains("#")) {
                        String[] parts = result.split("#");
                        String id = parts[0];
                        String file = parts[1];
                        Window.Location.replace(GWT.getModuleBaseURL()
                                + "exportdownload?file=" + file
                                + "&PubServSessID=" + id);
                        PriintSuiteUtils.showInfoMessage("", Report.constants.succes());
                        startImportButton.setEnabled(true);
                    } else {
                        // Without a backup, the process ID is read from the imported file and then
                        // checked on the server, and any error text is added to the success
                        // message.
                        workflowService.getProcessIdFromXml(Report.getSessionID(), filename, new AsyncCallback<String>() {

                            @Override
                            public void onFailure(Throwable arg0) {
                                PriintSuiteUtils.invocationErrorHandling(arg0);
                                startImportButton.setEnabled(true);
                            }

                            @Override
                            public void onSuccess(String id) {
                                workflowService.checkWFMProcess(Report.getSessionID(), id, new AsyncCallback<String>() {

                                    @Override
                                    public void onFailure(Throwable arg0) {
                                        PriintSuiteUtils.invocationErrorHandling(arg0);
                                    }

                                    @Override
                                    public void onSuccess(String errMsg) {
                                        // A non-null, non-empty errMsg means the import went
                                        // through but the process check found problems, and the
                                        // text is shown below the notice.
                                        if (errMsg != null && !errMsg.isEmpty()) {
                                            PriintSuiteUtils.showInfoMessage("", Report.constants.importSuccessButWithErrors() + "\n" + errMsg);
                                        } else {
                                            PriintSuiteUtils.showInfoMessage("", Report.constants.succes());
                                        }
                                        startImportButton.setEnabled(true);
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // A null result shows the literal text "null".
                    PriintSuiteUtils.showInfoMessage("", "null");
                }
            }
        });
    }

    private class TodoModelData extends BaseModelData {

        private static final long serialVersionUID = 1L;

        public TodoModelData(String id, String name) {
            setId(id);
            setName(name);
        }

        public void setId(String id) {
            set("id", id);
        }

        public String getId() {
            return get("id");
        }

        public void setName(String name) {
            set("name", name);
        }

        public String getName() {
            return get("name");
        }
    }
}
