/*
 * Shows server jobs in a grid in one of two modes: scheduled jobs, or running workers. The
 * sheduled flag passed to the constructor picks the mode. The constructor builds only the toolbar;
 * the grid, its RpcProxy-backed loader and the nested panels are built on render, so toolbar
 * handlers that touch grid or loader work only after rendering. Every load goes through the proxy,
 * which saves column widths and selection and fetches rows with the current filter and row range;
 * the loader's Load listener then puts widths and selection back. A wait counter shared by the
 * proxy, unmaskComponent and the timer keeps the mask or spinner up until pending loads finish,
 * and keeps the timer from starting a poll while one is in flight.
 */
package com.velmedex.report.client.widget.admin.grids;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.desktop.client.Shortcut;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseModelData;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.RowNumberer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FlowLayout;
import com.extjs.gxt.ui.client.widget.menu.CheckMenuItem;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.toolbar.SeparatorToolItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.ServerJobsModel;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.ServerJobsPanel;
import com.velmedex.report.client.widget.admin.dialog.ChangeJobTimeScheduleDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServerJobsGrid extends GridView {

    /**
     * Key under which each filter combo entry stores its display label; it is also the combo's
     * display field and field label.
     */
    private static final String VALUE = "value";
    /**
     * Looked up once per instance from the GXT Registry; all job queries, deletes and worker
     * actions go through this service.
     */
    private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry.get("administratorservice");
    /**
     * Group name shared by the interval CheckMenuItems, so checking one unchecks the others.
     */
    private static final String RADIOS = "radios";
    private ToolBar toolbarIDinst;
    /**
     * Null until createGrid runs on render; loaderload and the toolbar handlers dereference it.
     */
    private ListLoader<ListLoadResult<ServerJobsModel>> loader = null;
    private GridCustom<ServerJobsModel> grid;
    private ReportConstants constants = Report.constants;
    private LayoutContainer wrapper;
    private ContentPanel cp;
    private Viewport vp;
    /**
     * Read by the proxy, the timer and unmaskComponent to switch between silent polling (spinner
     * icon, selection kept) and a normal masked load.
     */
    private boolean autoReload = Boolean.FALSE;
    /**
     * Reload period in milliseconds; the interval menu rewrites it and the new value applies from
     * the next schedule call.
     */
    private int autoRealoadIntervall = (5 * 1000); //5sec
    private CheckBox autoReloadCB = new CheckBox();
    private CheckBox limitRowsCB = new CheckBox();
    /**
     * Passed to getServerJobs together with the from/to row range; mirrors limitRowsCB.
     */
    private boolean limitRows = true;
    /**
     * Small loading spinner shown in the toolbar instead of the grid mask while an auto-reload is
     * in flight.
     */
    private Shortcut icon = new Shortcut();
    /**
     * Selection captured before an auto-reload so it can be reapplied once the new rows arrive.
     */
    private List<ServerJobsModel> models = new ArrayList<ServerJobsModel>();
    private ComboBox<ModelData> filterTypeCB;
    private TextField<String> filterValueTF;
    private TextField<String> fromRow;
    private TextField<String> toRow;
    private Button searchButton;
    /**
     * Column key of the chosen filter entry (the combo model's "id"), sent to getServerJobs; empty
     * means no filter column is chosen.
     */
    private String searchType = "";
    private ColumnModel cm;
    /**
     * Column widths by column index, starting with the twelve defaults in createGrid and refreshed
     * from the live column model before each load.
     */
    private List<Integer> cmWidthList;
    /**
     * True for the scheduled-jobs view (delete, change time, row range, total count); false for
     * the worker view (auto-reload, context menu, spinner).
     */
    private boolean sheduled;
    private Menu contextMenu;
    private MenuItem startWorker = new MenuItem();
    private MenuItem stopWorker = new MenuItem();
    private MenuItem stopWorkerTillRestart = new MenuItem();
    private MenuItem restartWorkers = new MenuItem();

    /**
     * Reloads with the loader's last config; fails if called before the grid has been rendered,
     * because loader is still null then.
     */
    public void loaderload() {
        loader.load();
    }

    /**
     * Builds only the toolbar; grid, store and loader come later in onRender via createGrid.
     */
    public ServerJobsGrid(ServerJobsPanel serverJobsPanel, LayoutContainer wrapper, boolean sheduled) {
        this.sheduled = sheduled;
        autoReload = false;
        this.wrapper = wrapper;
        toolbarIDinst = new ToolBar();
        setBorders(Boolean.TRUE);
        createToolbar();

    }

    @Override
    protected void onLoad() {
        // Arms the timer each time the widget is attached; run() itself reloads only while
        // auto-reload is on.
        super.onLoad();
        t.schedule(autoRealoadIntervall);
    }

    @Override
    protected void onUnload() {
        // Cancelled before detaching so no reload fires against a widget that is leaving the DOM.
        t.cancel();
        super.onUnload();
    }

    @Override
    protected void onRender(Element parent, int index) {
        super.onRender(parent, index);
        // Grid creation waits for render so wrapper already has a measurable size for the grid and
        // panels.
        createGrid();
    }

    private void createGrid() {

        // One default width per column, in the order the columns are added below: the row numberer
        // plus eleven data columns, twelve in total. The Load listener restores widths by this
        // index.
        cmWidthList = new ArrayList<Integer>();
        List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
        cmWidthList.add(40);
        cmWidthList.add(200);
        cmWidthList.add(150);
        cmWidthList.add(375);
        cmWidthList.add(120);
        cmWidthList.add(100);
        cmWidthList.add(80);
        cmWidthList.add(240);
        cmWidthList.add(75);
        cmWidthList.add(90);
        cmWidthList.add(150);
        cmWidthList.add(180);

        RowNumberer numberer = new RowNumberer();
        numberer.setWidth(40);
        columnConfigs.add(numberer);
        
        columnConfigs.add(new ColumnConfig("name",
                constants.name(),
                200));

        columnConfigs.add(new ColumnConfig("type",
                constants.type(),
                150));

        columnConfigs.add(new ColumnConfig("documentPath",
                constants.path(),
                375));

        columnConfigs.add(new ColumnConfig("visibleLabel",
                constants.objectName(),
                120));

        columnConfigs.add(new ColumnConfig("workflowobjectyype",
                constants.objectType(),
                100));

        columnConfigs.add(new ColumnConfig("actionID",
                constants.action(),
                80));

        columnConfigs.add(new ColumnConfig("actionName",
                constants.actionName(),
                240));
        columnConfigs.add(new ColumnConfig("loginName",
                constants.login(),
                75));

        columnConfigs.add(new ColumnConfig("dataBaseName",
                constants.project(),
                90));

        columnConfigs.add(new ColumnConfig("statusName",
                constants.status(),
                150));

        ColumnConfig columnTime = new ColumnConfig("timeShedule",
                constants.time(),
                180);
        // The time column is fixed, so the user cannot resize it.
        columnTime.setFixed(Boolean.TRUE);
        columnConfigs.add(columnTime);

        // Every load, manual or timed, passes through this proxy; it opens a wait slot that
        // unmaskComponent closes on Load or LoadException.
        RpcProxy<List<ServerJobsModel>> proxy = new RpcProxy<List<ServerJobsModel>>() {
            @Override
            protected void load(Object loadConfig, final AsyncCallback<List<ServerJobsModel>> callback) {
                incrementWaitIndex();
                // cm is still null on the very first load (it is built right after
                // loader.load(null) below), so the defaults stay in use then. Example: a user
                // widens "name" to 260; this loop stores 260 at index 1 and the Load listener sets
                // it back after the reload.
                if (null != cm) {
                    cmWidthList = new ArrayList<Integer>();
                    for (ColumnConfig cc : cm.getColumns()) {
                        Log.info("1_cc"+cc.getWidth());
                        cmWidthList.add(cc.getWidth());
                    }
                }
                // Auto-reload keeps the user's selection and shows only the spinner; a manual load
                // masks the whole component.
                if (autoReload) {
                    if (null != grid && null != grid.getSelectionModel() && null != grid.getSelectionModel().getSelectedItems()) {
                        models = grid.getSelectionModel().getSelectedItems();
                    }
                    icon.setVisible(Boolean.TRUE);
                } else {
                    mask(PriintSuiteUtils.getMask());
                }
                // A blank or non-numeric fromRow falls back to 0, and a blank or non-numeric toRow
                // falls back to 100. For example, "abc" in toRow with "0" in fromRow sends the
                // range 0..100.
                int from = 0;
                int to = 1000;
                try {
                    from = Integer.parseInt(fromRow.getValue());
                } catch (Exception e) {
                    from = 0;
                }
                try {
                    to = Integer.parseInt(toRow.getValue());
                } catch (Exception e) {
                    to = 100;
                }

                // The total count is fetched alongside the rows and written into the search button
                // text as the label followed by ":[n]", e.g. ":[42]" after it. In the worker view
                // the text is cleared instead.
                if (sheduled) {
                    adminService.getScheduledJobCount(PriintSuite.getSessionID(), new AsyncCallback<Integer>() {
                        @Override
                        public void onFailure(Throwable caught) {

                            // Any failure while polling switches auto-reload off, both the flag
                            // and the checkbox.
                            if (autoReload) {
                                autoReloadCB.setValue(false);
                                autoReload = Boolean.FALSE;
                            }
                        }

                        @Override
                        public void onSuccess(Integer result) {

                            searchButton.setText(constants.totalJobsCount() + ":[" + result + "]");
                        }
                    });
                } else {
                    searchButton.setText("");
                }

                // The filter value is the text field content, or "" when the field or its value is
                // null.
                adminService.getServerJobs(PriintSuite.getSessionID(), searchType, null != filterValueTF ? null != filterValueTF.getValue() ? filterValueTF.getValue() : "" : "", sheduled, limitRows, from, to, new AsyncCallback<List<ServerJobsModel>>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        // Same handling as the count failure, plus central error reporting and
                        // forwarding to the loader so LoadException fires and the mask is
                        // released.
                        if (autoReload) {
                            autoReloadCB.setValue(false);
                            autoReload = Boolean.FALSE;
                        }
                        PriintSuiteUtils.invocationErrorHandling(caught);
                        callback.onFailure(caught);
                    }

                    @Override
                    public void onSuccess(List<ServerJobsModel> result) {
                        // Reselects before the store receives the rows; for the worker view the
                        // Load listener repeats the selection after the store is filled.
                        if (autoReload && null != models && !models.isEmpty()) {
                            grid.getSelectionModel().select(models, Boolean.FALSE);
                        }
                        callback.onSuccess(result);
                    }
                });

            }
        };

        // The store is bound to the loader, so each successful proxy result replaces its contents.
        loader = new BaseListLoader<ListLoadResult<ServerJobsModel>>(proxy);
        final ListStore<ServerJobsModel> store = new ListStore<ServerJobsModel>(loader);
        // Runs after the store is filled: reapplies the saved selection and the saved column
        // widths, then rebuilds the grid view. cm is read here without a null check; it is
        // assigned right after the first load(null) call, before any RPC answer can arrive.
        loader.addListener(Loader.Load, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                Log.info("After Layout1");
                if (!sheduled) {
                    if (autoReload && null != models && !models.isEmpty()) {
                        grid.getSelectionModel().select(models, Boolean.FALSE);
                    }
                }
                
                layout(Boolean.TRUE);
                int index = 0;
                for (ColumnConfig cc : cm.getColumns()) {
                    Log.info("2_cc"+cc.getWidth());
                    // The index guard keeps a shorter width list from overrunning the column list.
                    if (index < cmWidthList.size()) {
                        cc.setWidth(cmWidthList.get(index));
                    }
                    index ++;
                }
                // Reconfigure and refresh make the restored widths appear in the rendered header
                // and rows.
                grid.reconfigure(grid.getStore(), cm);
                grid.getView().refresh(true);
                
                unmaskComponent();
            }
        });
        loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                unmaskComponent();
            }
        });

        // Starts the first fetch at once; the grid does not exist yet, so the proxy skips the
        // selection snapshot this time.
        loader.load(null);
        cm = new ColumnModel(columnConfigs);

        grid = new GridCustom<ServerJobsModel>(store, cm, "name") {
            @Override
            public void onBrowserEvent(Event be) {
                DOM.eventGetType(be);
                // Cancels the browser's default action for every event reaching the grid before
                // GXT processes it.
                be.preventDefault();
                super.onBrowserEvent(be);

            }
        };
        
        grid.setBorders(Boolean.FALSE);
        // Force-fit makes the view stretch the columns to fill the grid width.
        grid.getView().setForceFit(Boolean.TRUE);
        grid.addPlugin(numberer);
        // The grid is kept 95 pixels shorter than the wrapper's inner height; the resize listener
        // applies the same offset.
        grid.setSize(wrapper.getWidth(Boolean.TRUE),
                wrapper.getHeight(Boolean.TRUE) - 95);
        // The worker context menu exists only in the non-scheduled view; contextMenu stays null
        // otherwise, which the auto-reload handler checks for.
        if (!sheduled) {
            Log.info("CREATE CONTEX MENU SET TO TRUE");
            createContexMenu();
            grid.setContextMenu(contextMenu);
            contextMenu.setEnabled(true);
        }

        setLayout(new FitLayout());
        
        setSize(wrapper.getWidth(Boolean.TRUE),
                wrapper.getHeight(Boolean.TRUE));
        // vp and cp are assigned further down in this method and must be set before the first
        // Resize event reaches this listener.
        addListener(Events.Resize, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {

                vp.setSize(wrapper.getWidth(), wrapper.getHeight(Boolean.TRUE));
             
                cp.setSize(wrapper.getWidth(),
                        wrapper.getHeight(Boolean.TRUE));
                grid.setSize(wrapper.getWidth(Boolean.TRUE),
                        wrapper.getHeight(Boolean.TRUE) - 95);
            }
        });
        setBorders(Boolean.FALSE);
        // Nesting: this component holds cp; cp carries the toolbar on top and holds vp; vp holds
        // the grid.
        cp = new ContentPanel();
        cp.setSize(wrapper.getWidth(), wrapper.getHeight(Boolean.TRUE));
        cp.setLayout(new FlowLayout());

        cp.setTopComponent(toolbarIDinst);
        cp.setHeaderVisible(Boolean.FALSE);
        vp = new Viewport();
        vp.setSize(wrapper.getWidth(), wrapper.getHeight(Boolean.TRUE));
        vp.add(grid);
        cp.add(vp);
        add(cp);
    }

    /**
     * Builds every toolbar control and its handler, and which controls are added depends on
     * sheduled. The handlers use grid and loader, so they work only once the grid has been
     * rendered.
     */
    private void createToolbar() {
        final Button reloadButton = new Button();
        reloadButton.setToolTip(constants.reload());
        reloadButton.setWidth(25);
        reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
        reloadButton.setEnabled(true);
        reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // A manual reload drops any filter column and value before fetching again.
                filterTypeCB.clearSelections();
                filterValueTF.clear();
                searchType = "";
                loader.load(null);
            }
        });

        final Button deleteButton = new Button();
        deleteButton.setToolTip(constants.delete());
        deleteButton.setWidth(25);
        // Delete and change-time start enabled only in the scheduled view.
        deleteButton.setEnabled(sheduled);
        deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));

        deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                List<ServerJobsModel> modelList = grid.getSelectionModel().getSelectedItems();
                if (null != modelList && !modelList.isEmpty()) {
                    showQuestionAndDelete(modelList);

                } else {
                    PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
                }
            }

            private void showQuestionAndDelete(final List<ServerJobsModel> modelList) {
                Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
                    @Override
                    public void handleEvent(MessageBoxEvent event) {
                        // Only the "yes" button triggers deletion; any other button just closes
                        // the dialog.
                        if ("yes".equals(event.getButtonClicked().getItemId())) {
                            // Cyclic jobs are left out, and names go into a set so duplicates
                            // collapse. If every selected job is cyclic, the set is sent empty.
                            Set<String> jonsToRemove = new HashSet<String>();
                            for (ServerJobsModel model : modelList) {
                                if (null != model && !model.getCycle()) {
                                    jonsToRemove.add(model.getName());

                                }
                            }
                            adminService.removeJobs(PriintSuite.getSessionID(), jonsToRemove, new AsyncCallback<Boolean>() {
                                @Override
                                public void onFailure(Throwable caught) {
                                    PriintSuiteUtils.invocationErrorHandling(caught);
                                }

                                @Override
                                public void onSuccess(Boolean result) {
                                    // Refreshes the grid after a successful delete; a failure is
                                    // only reported.
                                    loader.load();
                                }
                            });
                        }
                    }
                };
                PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.removeQuestion() + "");
            }
        });
        final Button changeTimeButton = new Button();
        changeTimeButton.setToolTip(constants.changeTimeSchedule());
        changeTimeButton.setWidth(25);
        changeTimeButton.setEnabled(sheduled);
        changeTimeButton.setIcon(PriintSuiteUtils.getToolbarIcon("property_small.png"));

        changeTimeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                List<ServerJobsModel> modelList = grid.getSelectionModel().getSelectedItems();
                if (null != modelList && !modelList.isEmpty()) {
                    // Only non-cyclic jobs can be rescheduled. If the selection holds none, the
                    // same "please select" message appears as for an empty selection.
                    List<ServerJobsModel> trueList = new ArrayList<ServerJobsModel>();
                    for (ServerJobsModel model : modelList) {
                        if (null != model && !model.getCycle()) {
                            trueList.add(model);
                        }
                    }
                    if (!trueList.isEmpty()) {
                        // The dialog receives this grid and the filtered job list.
                        ChangeJobTimeScheduleDialog dialog = new ChangeJobTimeScheduleDialog(ServerJobsGrid.this, trueList);
                        dialog.show();
                    } else {
                        PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
                    }
                } else {
                    PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
                }
            }
        });

        // Replaces the instance created by the field initializer; the handlers and the toolbar use
        // this one.
        autoReloadCB = new CheckBox();
        autoReloadCB.setBoxLabel(constants.reloadAutomatic() + " [5 s]");
        autoReloadCB.setHideLabel(Boolean.TRUE);
        autoReloadCB.setValue(Boolean.FALSE);
        autoReloadCB.addListener(Events.Change, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                // Checking starts the timer and locks the manual controls and the context menu.
                // Unchecking cancels the timer, hides the spinner and unlocks them.
                autoReload = autoReloadCB.getValue();
                Log.info("Changed autoReloadCB" + autoReload);
                if (autoReloadCB.getValue()) {
                    t.schedule(autoRealoadIntervall);
                    reloadButton.setEnabled(Boolean.FALSE);
                    deleteButton.setEnabled(Boolean.FALSE);
                    changeTimeButton.setEnabled(Boolean.FALSE);
                    filterTypeCB.clearSelections();
                    filterTypeCB.setEnabled(Boolean.FALSE);
                    filterValueTF.clear();
                    // The filter is cleared so polling always fetches the unfiltered list.
                    searchType = "";
                    filterValueTF.setEnabled(Boolean.FALSE);
                    searchButton.setEnabled(Boolean.FALSE);
                    if (contextMenu != null) {
                        contextMenu.setEnabled(Boolean.FALSE);
                        Log.info("Changed contextMenu false ");
                    } else {
                        Log.info("Changed contextMenu null ");
                    }
                } else {
                    t.cancel();
                    reloadButton.setEnabled(Boolean.TRUE);

                    changeTimeButton.setEnabled(Boolean.TRUE);
                    icon.setVisible(Boolean.FALSE);
                    // Delete comes back only when the user's SubMenu_ServerJobs entry has a delete
                    // right equal to 1; the null check covers users without that entry.
                    if (null != PriintSuite.getSubMenuRights().get("SubMenu_ServerJobs")) {
                        if (1 == PriintSuite.getSubMenuRights().get("SubMenu_ServerJobs").getDelete().intValue()) {
                            deleteButton.setEnabled(Boolean.TRUE);
                        }
                    }
                    filterTypeCB.setEnabled(Boolean.TRUE);

                    filterValueTF.setEnabled(Boolean.TRUE);
                    searchButton.setEnabled(Boolean.TRUE);
                    if (contextMenu != null) {
                        contextMenu.setEnabled(Boolean.TRUE);
                        Log.info("Changed contextMenu true");
                    } else {
                        Log.info("Changed contextMenu null");
                    }
                }
            }
        });

        // Right-click menu on the checkbox that sets the polling interval; each item also updates
        // the checkbox label.
        Menu autoReloadContextMenu = new Menu();
        CheckMenuItem _1sMenuItem = new CheckMenuItem("2 s");
        _1sMenuItem.setGroup(RADIOS);
        _1sMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
            @Override
            public void componentSelected(MenuEvent ce) {
                // 2 * 1000 = 2000 ms.
                autoRealoadIntervall = (2 * 1000);//2sec
                autoReloadCB.setBoxLabel(constants.reloadAutomatic() + " [2 s]");
            }
        });
        autoReloadContextMenu.add(_1sMenuItem);
        CheckMenuItem _5sMenuItem = new CheckMenuItem("5 s");
        _5sMenuItem.setGroup(RADIOS);
        // 5 s is checked at start, matching the 5000 ms field default and the initial checkbox
        // label.
        _5sMenuItem.setChecked(Boolean.TRUE);
        _5sMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {

            @Override
            public void componentSelected(MenuEvent ce) {
                autoRealoadIntervall = (5 * 1000);//5sec
                autoReloadCB.setBoxLabel(constants.reloadAutomatic() + " [5 s]");
            }
        });
        autoReloadContextMenu.add(_5sMenuItem);
        CheckMenuItem _30sMenuItem = new CheckMenuItem("30 s");
        _30sMenuItem.setGroup(RADIOS);
        _30sMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
            @Override
            public void componentSelected(MenuEvent ce) {
                autoRealoadIntervall = (30 * 1000);//30sec
                autoReloadCB.setBoxLabel(constants.reloadAutomatic() + " [30 s]");
            }
        });
        autoReloadContextMenu.add(_30sMenuItem);
        CheckMenuItem _1mMenuItem = new CheckMenuItem("1 m");
        _1mMenuItem.setGroup(RADIOS);
        _1mMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
            @Override
            public void componentSelected(MenuEvent ce) {
                autoRealoadIntervall = (60 * 1000);//1min
                autoReloadCB.setBoxLabel(constants.reloadAutomatic() + " [1 m]");
            }
        });
        autoReloadContextMenu.add(_1mMenuItem);
        CheckMenuItem _30mMenuItem = new CheckMenuItem("30 m");
        _30mMenuItem.setGroup(RADIOS);
        _30mMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
            @Override
            public void componentSelected(MenuEvent ce) {
                // 30 * 60 * 1000 = 1,800,000 ms.
                autoRealoadIntervall = (30 * 60 * 1000);//30min
                autoReloadCB.setBoxLabel(constants.reloadAutomatic() + " [30 m]");
            }
        });
        autoReloadContextMenu.add(_30mMenuItem);
        CheckMenuItem _hMenuItem = new CheckMenuItem("1 h");
        _hMenuItem.setGroup(RADIOS);
        _hMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
            @Override
            public void componentSelected(MenuEvent ce) {
                // 60 * 60 * 1000 = 3,600,000 ms.
                autoRealoadIntervall = (60 * 60 * 1000);//1h
                autoReloadCB.setBoxLabel(constants.reloadAutomatic() + " [1 h]");
            }
        });
        autoReloadContextMenu.add(_hMenuItem);

        autoReloadCB.setContextMenu(autoReloadContextMenu);

        icon.setText(" ");
        icon.setHeight("16");
        icon.setWidth("16");
        icon.setBorders(Boolean.FALSE);
        icon.setIcon(PriintSuiteUtils.getTreeIcon("loading.gif"));
        icon.setVisible(Boolean.FALSE);

        //COMBOBOX MODEL
        List<ModelData> listModel = new ArrayList<ModelData>();
        // Each entry's id is the key sent as searchType; its value is the label shown in the
        // combo.
        listModel.add(createComboStoreField("typ", constants.type()));
        listModel.add(createComboStoreField("document_path", constants.path()));
        listModel.add(createComboStoreField("document_name", constants.objectName()));
        listModel.add(createComboStoreField("action", constants.action()));
        listModel.add(createComboStoreField("action_name", constants.actionName()));
        listModel.add(createComboStoreField("time", constants.time()));
        listModel.add(createComboStoreField("object_type", constants.objectType()));

        ListStore<ModelData> filterStates = new ListStore<ModelData>();
        filterStates.add(listModel);

        filterTypeCB = new ComboBox<ModelData>();
        filterTypeCB.setFieldLabel(VALUE);
        filterTypeCB.setHeight(18);
        filterTypeCB.setDisplayField(VALUE);
        filterTypeCB.setWidth(200);
        filterTypeCB.setTriggerAction(ComboBox.TriggerAction.ALL);
        filterTypeCB.setStore(filterStates);
        filterTypeCB.setEditable(Boolean.FALSE);
        // The filter combo, filter text field and search button start enabled only in the
        // scheduled view; the auto-reload handler enables them when polling stops.
        filterTypeCB.setEnabled(sheduled);
        filterTypeCB.addListener(Events.SelectionChange, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {

                ComboBox<ModelData> source = (ComboBox<ModelData>) be.getSource();
                ComboBox<ModelData> cb = source;
                // Takes the first selected entry's id as the filter column.
                ModelData m = cb.getSelection().get(0);
                searchType = (String) m.get("id");
            }
        });

        filterValueTF = new TextField<String>();
        filterValueTF.setStyleAttribute("font-size", "11px");
        filterValueTF.setWidth(150);
        filterValueTF.setStyleAttribute("margin-bottom", "2px");
        filterValueTF.setHeight(18);
        filterValueTF.setEnabled(sheduled);
        filterValueTF.setAutoValidate(true);

        fromRow = new TextField<String>();
        fromRow.setStyleAttribute("font-size", "11px");
        fromRow.setWidth(150);
        fromRow.setStyleAttribute("margin-bottom", "2px");
        fromRow.setHeight(18);
        // Default row range is 0 to 1000.
        fromRow.setValue(0 + "");
        fromRow.setEnabled(Boolean.TRUE);
        fromRow.setAutoValidate(true);

        toRow = new TextField<String>();
        toRow.setStyleAttribute("font-size", "11px");
        toRow.setWidth(150);
        toRow.setStyleAttribute("margin-bottom", "2px");
        toRow.setHeight(18);
        limitRowsCB.setEnabled(Boolean.TRUE);
        toRow.setValue(1000 + "");
        toRow.setAutoValidate(true);

        limitRowsCB = new CheckBox();
        limitRowsCB.setBoxLabel(constants.limitRows());
        limitRowsCB.setHideLabel(Boolean.TRUE);
        limitRowsCB.setValue(Boolean.TRUE);
        limitRowsCB.setEnabled(Boolean.TRUE);
        limitRowsCB.addListener(Events.Change, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                // Only stores the flag; it takes effect on the next load.
                limitRows = limitRowsCB.getValue();

            }
        });

        searchButton = new Button();
        searchButton.setToolTip(constants.search());
        searchButton.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
        searchButton.setHeight(25);
        searchButton.setEnabled(sheduled);
        searchButton.setText("");

        searchButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // Reloads with the current searchType and filter text, which the proxy reads at
                // load time.
                loader.load();
            }
        });

        //ADD ITEMS
        toolbarIDinst.add(reloadButton);
        // Scheduled view: delete, change time, row-limit checkbox and row range. Worker view:
        // auto-reload checkbox, plus the spinner added at the end.
        if (sheduled) {
            toolbarIDinst.add(deleteButton);
            toolbarIDinst.add(changeTimeButton);
            toolbarIDinst.add(limitRowsCB);
            toolbarIDinst.add(fromRow);
            toolbarIDinst.add(toRow);
        } else {
            toolbarIDinst.add(autoReloadCB);
        }
        toolbarIDinst.add(new SeparatorToolItem());
        toolbarIDinst.add(filterTypeCB);
        toolbarIDinst.add(filterValueTF);
        toolbarIDinst.add(searchButton);

        toolbarIDinst.add(new SeparatorToolItem());
        if (!sheduled) {
            toolbarIDinst.add(icon);
        }
        toolbarIDinst.setHeight(25);

    }

    /**
     * Builds the worker actions on the grid's context menu. Each action sends the current
     * selection to the admin service and reloads on success; failures are ignored.
     */
    private void createContexMenu() {

        contextMenu = new Menu();
        startWorker = new MenuItem();
        startWorker.setText(constants.startWorker());
        startWorker.setEnabled(true);

        startWorker.addSelectionListener(new SelectionListener<MenuEvent>() {
            @Override
            public void componentSelected(MenuEvent ce) {
                // An empty selection shows a hint for this item; the other items do nothing in
                // that case.
                if (grid.getSelectionModel().getSelectedItems() != null && grid.getSelectionModel().getSelectedItems().size() > 0) {
                    adminService.startWorkers(PriintSuite.getSessionID(), grid.getSelectionModel().getSelectedItems(), new AsyncCallback<Boolean>() {
                        @Override
                        public void onFailure(Throwable caught) {
                       
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            loader.load();
                        }
                    });

                } else {
                    PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
                }

            }
        });

        stopWorker = new MenuItem();
        stopWorker.setText(constants.stopWorker());
        stopWorker.setEnabled(true);

        stopWorker.addSelectionListener(new SelectionListener<MenuEvent>() {
            @Override
            public void componentSelected(MenuEvent ce) {

                if (grid.getSelectionModel().getSelectedItems() != null && grid.getSelectionModel().getSelectedItems().size() > 0) {
                    adminService.stopWorkers(PriintSuite.getSessionID(), grid.getSelectionModel().getSelectedItems(), new AsyncCallback<Boolean>() {
                        @Override
                        public void onFailure(Throwable caught) {
                          
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            loader.load();

                        }
                    });

                }

            }
        });

        stopWorkerTillRestart = new MenuItem();
        stopWorkerTillRestart.setEnabled(true);
        stopWorkerTillRestart.setText(constants.stopWorkerTillRestart());

        stopWorkerTillRestart.addSelectionListener(new SelectionListener<MenuEvent>() {
            @Override
            public void componentSelected(MenuEvent ce) {

                if (grid.getSelectionModel().getSelectedItems() != null && grid.getSelectionModel().getSelectedItems().size() > 0) {
                    adminService.stopWorkersTillRestartServer(PriintSuite.getSessionID(), grid.getSelectionModel().getSelectedItems(), new AsyncCallback<Boolean>() {
                        @Override
                        public void onFailure(Throwable caught) {
                      
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            loader.load();

                        }
                    });

                }

            }
        });
       
        restartWorkers = new MenuItem();
        restartWorkers.setEnabled(true);
        restartWorkers.setText(constants.recreateWorkers());
        restartWorkers.addSelectionListener(new SelectionListener<MenuEvent>() {
            @Override
            public void componentSelected(MenuEvent ce) {
                if (grid.getSelectionModel().getSelectedItems() != null && grid.getSelectionModel().getSelectedItems().size() > 0) {
                    // This action sends worker names rather than the models themselves.
                    List<String> workernames = new ArrayList<String>();
                    for (ServerJobsModel m : grid.getSelectionModel().getSelectedItems()) {
                        workernames.add(m.getName());
                    }
                    adminService.restartWorkerJobsByName(PriintSuite.getSessionID(), workernames, new AsyncCallback<Boolean>() {

                        @Override
                        public void onFailure(Throwable caught) {

                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            loader.load();

                        }
                    });

                }

            }
        });

        contextMenu.add(startWorker);
        contextMenu.add(stopWorker);
        contextMenu.add(stopWorkerTillRestart);
       
        // The restart item is added only when RESTART_WORKERS rights exist with read equal to 1.
        if(null != PriintSuite.getSubMenuRights().get("RESTART_WORKERS")){
            if (1 == PriintSuite.getSubMenuRights().get("RESTART_WORKERS").getRead().intValue()) {
                contextMenu.add(restartWorkers);
            }
        }
    }

    /**
     * Builds a combo entry holding the display label under VALUE and the filter key under "id".
     */
    private ModelData createComboStoreField(String id, String value) {
        ModelData m = new BaseModelData();
        m.set(VALUE, value);
        m.set("id", id);
        return m;
    }

    /**
     * Closes one wait slot opened by the proxy; the mask or spinner goes only when the counter
     * reaches 0 or below. Example: two overlapping loads raise it to 2; the first finished load
     * leaves 1 and the mask stays, the second reaches 0 and the mask is removed.
     */
    @Override
    public void unmaskComponent() {
        decrementWaitIndex();
        if (0 >= getWaitIndex()) {
            // Auto-reloads showed only the spinner, so only the spinner is hidden.
            if (autoReload) {
                icon.setVisible(Boolean.FALSE);
            } else {
                unmask();
            }
        }
    }

    /**
     * Polling timer; it schedules itself again after each run rather than repeating, so each
     * interval change is picked up.
     */
    private final Timer t = new Timer() {
        @Override
        public void run() {
            // Loads only when visible, auto-reload is on and no load is pending; otherwise it
            // waits another interval.
            if (isVisible() && autoReload && 0 >= getWaitIndex()) {
                // The cast selects load(Object). A false result means the load did not start, and
                // then the timer is not rescheduled.
                boolean b = loader.load((Object) null);
                if (b) {
                    t.schedule(autoRealoadIntervall);
                } else {
                    Log.info("-------------> Timer LOG schedule=Boolean.FALSE");
                }
            } else {
                t.schedule(autoRealoadIntervall);
            }
        }
    };
}
