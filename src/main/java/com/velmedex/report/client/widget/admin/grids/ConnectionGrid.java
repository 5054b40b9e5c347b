/*
 * Shows the database connections returned by the administrator service in an editable grid and
 * lets the user reload them or save edited labels. The constructor only builds the toolbar; the
 * grid, store and loader are built when the component renders, and the toolbar is then placed on
 * top of the inner panel. Loading goes loader, RpcProxy, adminService.getConnections, into the
 * store. Saving collects the store's modified records, sends their models with
 * saveConnectionChanges and commits the store only when the service answers true. Every size is
 * taken from the wrapper container, and resize listeners keep the grid 60 pixels shorter than the
 * wrapper.
 */
package com.velmedex.report.client.widget.admin.grids;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.Record;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.CellEditor;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.GridSelectionModel;
import com.extjs.gxt.ui.client.widget.grid.RowNumberer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.components.EditorGridCustom;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.ConnectionModel;
import com.velmedex.report.client.model.SessionModel;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.ConnectionPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the grid listing the database connections.
 */
public class ConnectionGrid extends GridView {

    /**
     * Looked up by key in the GXT Registry, so the service must be registered before this grid is
     * constructed.
     */
    private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry.get("administratorservice");

    private ToolBar toolbar;

    /**
     * Stays null until createGrid runs at render; the reload button and the initial load both go
     * through it.
     */
    private ListLoader<ListLoadResult<ConnectionModel>> loader = null;

    private EditorGridCustom<ConnectionModel> grid;

    private ListStore<ConnectionModel> store;

    private ReportConstants constants = Report.constants;

    private LayoutContainer wrapper;

    private ContentPanel cp;

    private Viewport vp;

    /**
     * Creates the connection grid and its toolbar.
     *
     * @param connectionPanel
     *            the connection panel
     * @param wrapper
     *            the LayoutContainer whose size the grid follows
     */
    public ConnectionGrid(final ConnectionPanel connectionPanel,
                          final LayoutContainer wrapper) {

        super();

        this.toolbar = new ToolBar();

        this.setBorders(Boolean.FALSE);

        this.wrapper = wrapper;

        // The toolbar is filled now, before render, because createGrid later mounts it as the top
        // component of the inner panel.
        this.createToolbar();

    }

    /**
     * Builds the grid when the component is rendered.
     *
     * @param parent
     *            the parent element
     * @param index
     *            the render index
     */
    @Override
    protected void onRender(final Element parent, final int index) {
        super.onRender(parent, index);


        createGrid();

        // After every layout pass the grid is handed to PriintSuiteUtils.afterlayoutGrid with an
        // empty second argument.
        this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
            public void handleEvent(final BaseEvent be) {
                PriintSuiteUtils.afterlayoutGrid(grid, "");
            }
        });

    }

    /**
     * The method create the grid.
     */
    @SuppressWarnings("unchecked")
    private void createGrid() {

        // declare the columns for the connection list
        final List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

        final RowNumberer numberer = new RowNumberer();

        // The RowNumberer is used both as the first column and, further down, as a grid plugin;
        // the plugin registration is what lets it number the rows.
        columnConfigs.add(numberer);

        // Only this label column gets an editor; the other four columns are display-only. With
        // force-fit on, the widths 30, 50, 60, 60, 60 act as proportions of the available width
        // rather than as pixels.
        final ColumnConfig column0 = new ColumnConfig("ressourceName",
                constants.label(), 30);

        final TextField<String> text = new TextField<String>();

        // A blank label is accepted, and an empty cell displays the undefined text as a
        // placeholder.
        text.setAllowBlank(Boolean.TRUE);

        text.setEmptyText(constants.undefined());

        text.addListener(Events.Change, new Listener<BaseEvent>() {

            public void handleEvent(final BaseEvent be) {

                // The edited row is read from the selection model, so this relies on the row being
                // edited also being the selected one. The flag set on it is separate from the
                // store's modified records, which the save button reads.
                final ConnectionModel changedModel = ConnectionGrid.this.grid
                        .getSelectionModel().getSelectedItem();

                changedModel.setChanged(Boolean.TRUE);

            }
        });

        column0.setEditor(new CellEditor(text));

        columnConfigs.add(column0);

        columnConfigs.add(new ColumnConfig("connectionName", constants
                .connectionName(), 50));

        columnConfigs.add(new ColumnConfig("poolName", constants.poolName(), 60));

        columnConfigs.add(new ColumnConfig("className", constants.className(),
                60));

        columnConfigs.add(new ColumnConfig("ressourceType", constants
                .ressourceType(), 60));

        // proxy to load the list of connections
        final RpcProxy<List<ConnectionModel>> proxy = new RpcProxy<List<ConnectionModel>>() {

            @Override
            protected void load(final Object loadConfig,
                                final AsyncCallback<List<ConnectionModel>> callback) {

                // The load config is expected to be a SessionModel or null.
                final SessionModel m = (SessionModel) loadConfig;

                // A request is made only for a null config or a session that reports children; for
                // any other config nothing is fetched and the store is left as it was.
                if (null == m || m.getHasChild()) {

                    ConnectionGrid.this.incrementWaitIndex();
                    // The grid is masked and its wait counter raised before the asynchronous call;
                    // the callback is wrapped by PriintSuiteUtils.getAsyncList before it reaches
                    // the service.
                    ConnectionGrid.this.mask(PriintSuiteUtils.getMask());

                    ConnectionGrid.this.adminService.getConnections(Report
                            .getSessionID(), PriintSuiteUtils
                            .getAsyncList(callback));
                }

            }
        };

        // loader for the list of connections
        this.loader = PriintSuiteUtils.getListLoader(proxy, this);

        // The store is bound to the loader, so every load replaces the store's rows with the
        // returned list.
        this.store = new ListStore<ConnectionModel>(loader);

        // Initial fetch with a null config, which always passes the proxy's check.
        this.loader.load(null);

        final ColumnModel cm = new ColumnModel(columnConfigs);

        this.grid = new EditorGridCustom<ConnectionModel>(this.store, cm,
                "ressourceName") {

            @Override
            public void onBrowserEvent(final Event be) {
                super.onBrowserEvent(be);
            }

        };
        this.grid.setBorders(Boolean.FALSE);

        this.grid.addPlugin(numberer);

        this.grid.setSelectionModel(new GridSelectionModel());

        this.grid.getView().setForceFit(Boolean.TRUE);

        this.grid.setAutoExpandColumn("loggedOn");

        this.grid.setTrackMouseOver(Boolean.FALSE);
        // The grid is 60 pixels shorter than the wrapper's content height: a 500-pixel wrapper
        // gives a 440-pixel grid.
        this.grid.setSize(this.wrapper.getWidth(Boolean.TRUE), this.wrapper
                .getHeight(Boolean.TRUE) - 60);

        // Whenever the grid resizes it snaps back to the wrapper's size, so the wrapper alone
        // decides the grid's dimensions.
        this.grid.addListener(Events.Resize, new Listener<BaseEvent>() {

            public void handleEvent(final BaseEvent be) {

                ConnectionGrid.this.grid.setSize(ConnectionGrid.this.wrapper
                        .getWidth(Boolean.TRUE), ConnectionGrid.this.wrapper
                        .getHeight(Boolean.TRUE) - 60);

            }
        });

        this.setLayout(new FitLayout());
        // This component itself fills the wrapper's full content height; only the grid is reduced
        // by 60.
        this.setSize(this.wrapper.getWidth(Boolean.TRUE), this.wrapper
                .getHeight(Boolean.TRUE));

        this.addListener(Events.Resize, new Listener<BaseEvent>() {

            public void handleEvent(final BaseEvent be) {

                ConnectionGrid.this.setSize(ConnectionGrid.this.wrapper
                        .getWidth(Boolean.TRUE), ConnectionGrid.this.wrapper
                        .getHeight(Boolean.TRUE));

            }
        });

        this.setBorders(Boolean.FALSE);

        this.cp = new ContentPanel();

        // The panel and the viewport use the wrapper's plain width, while the grid and this
        // component use the content width from getWidth(true).
        this.cp.setSize(this.wrapper.getWidth(), this.wrapper
                .getHeight(Boolean.TRUE));

        this.cp.setLayout(new FitLayout());

        this.cp.setTopComponent(this.toolbar);

        this.cp.setHeaderVisible(Boolean.FALSE);

        this.vp = new Viewport();

        this.vp.setSize(this.wrapper.getWidth(), this.wrapper
                .getHeight(Boolean.TRUE));

        // A viewport resize re-applies the wrapper's current size to the viewport, the panel and
        // the grid together, so all three follow the wrapper.
        this.vp.addListener(Events.Resize, new Listener<BaseEvent>() {

            public void handleEvent(final BaseEvent be) {

                ConnectionGrid.this.vp.setSize(ConnectionGrid.this.wrapper
                        .getWidth(), ConnectionGrid.this.wrapper
                        .getHeight(Boolean.TRUE));

                ConnectionGrid.this.cp.setSize(ConnectionGrid.this.wrapper
                        .getWidth(), ConnectionGrid.this.wrapper
                        .getHeight(Boolean.TRUE));

                ConnectionGrid.this.grid.setSize(ConnectionGrid.this.wrapper
                        .getWidth(Boolean.TRUE), ConnectionGrid.this.wrapper
                        .getHeight(Boolean.TRUE) - 60);
            }

        });

        // Nesting is grid inside viewport inside panel inside this component, with the toolbar
        // sitting above the viewport in the panel.
        this.vp.add(this.grid);

        this.cp.add(this.vp);

        this.add(this.cp);

    }

    /**
     * The method create the toolbar.
     */
    private void createToolbar() {

        final Button reloadButton = new Button();
        reloadButton.setToolTip(constants.reload());
        reloadButton.setWidth(25);
        reloadButton.setIcon(PriintSuiteUtils
                .getToolbarIcon("refresh_small.png"));

        reloadButton
                .addSelectionListener(new SelectionListener<ButtonEvent>() {
                    @Override
                    public void componentSelected(final ButtonEvent ce) {
                        // Reloads with a null config, which always triggers a request. Edits not
                        // yet saved are lost, because the store is refilled from the service.
                        ConnectionGrid.this.loader.load(null);
                    }
                });

        // saves the modified connections
        final Button saveButton = new Button();
        saveButton.setToolTip(constants.save());
        saveButton.setWidth(25);
        saveButton
                .setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
        saveButton
                .addSelectionListener(new SelectionListener<ButtonEvent>() {
                    @Override
                    public void componentSelected(final ButtonEvent ce) {

                        final ListStore<ConnectionModel> saveStore = ConnectionGrid.this.grid
                                .getStore();

                        // Records that were edited but not yet committed are collected; an edited
                        // label shows up here through the store, not through the changed flag.
                        final List<Record> beforeSaveList = saveStore
                                .getModifiedRecords();

                        final List<ConnectionModel> saveList = new ArrayList<ConnectionModel>();

                        if (null != beforeSaveList && !beforeSaveList.isEmpty()) {

                            for (final Record singleRec : beforeSaveList) {

                                if (null != singleRec) {

                                    final ConnectionModel conModel = (ConnectionModel) singleRec
                                            .getModel();

                                    saveList.add(conModel);

                                }
                            }
                        }

                        // If nothing was modified, no service call is made and the button does
                        // nothing.
                        if (null != saveList && !saveList.isEmpty()) {

                            ConnectionGrid.this.adminService
                                    .saveConnectionChanges(
                                            Report.getSessionID(),
                                            saveList,
                                            new AsyncCallback<Boolean>() {

                                                public void onFailure(
                                                        final Throwable caught) {

                                                    PriintSuiteUtils
                                                            .invocationErrorHandling(caught);

                                                }

                                                public void onSuccess(
                                                        final Boolean result) {

                                                    // A false answer only shows an error; the records
                                                    // stay modified, so the next save sends them again.
                                                    if (!result) {

                                                        PriintSuiteUtils
                                                                .showInfoMessage(
                                                                        "",
                                                                        ConnectionGrid.this.constants
                                                                                .error());

                                                    } else {

                                                        // Committing clears the store's modified records, so
                                                        // rows that were just saved are not sent again on
                                                        // the next save.
                                                        ConnectionGrid.this.grid
                                                                .getStore()
                                                                .commitChanges();

                                                    }
                                                }
                                            });
                        }

                    }
                });

        this.toolbar.add(reloadButton);

        this.toolbar.add(saveButton);

        // Height fixed at 25 pixels to match the 25-pixel-wide icon buttons.
        this.toolbar.setHeight(25);

    }

}
