/*
 * Shows an administration view that lists user sessions in a tree grid fed over RPC, with a
 * toolbar to reload the list or delete selected sessions. The constructor builds only the toolbar;
 * onRender then calls createGrid, which wires the proxy, loader and store, starts the first load
 * and nests the grid inside panels sized from the wrapper. The shared waitIndex counter is raised
 * by the proxy and lowered by loader events so the view stays masked while any request is
 * outstanding. The delete button checks the selection, asks for confirmation and then sends the
 * chosen sessions to the admin service.
 */
package com.velmedex.report.client.widget.admin.grids;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.CheckColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridSelectionModel;
import com.extjs.gxt.ui.client.widget.grid.RowNumberer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.SessionModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.SessionsPanel;

import java.util.ArrayList;
import java.util.List;

public class SessionsGrid extends Viewport {

    /**
     * Fetched from the GXT Registry by key and cast; if another type is registered under that key
     * the cast throws when the class is created.
     */
    private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry.get("administratorservice");
    /**
     * The empty-selection branch reuses whatever instance is held here, while the error and
     * confirm branches replace it with a fresh MessageBox.
     */
    private MessageBox box = new MessageBox();
    
    private ToolBar toolbarImport;
    /**
     * Stays null until createGrid runs in onRender; the reload and delete listeners read it at
     * click time, so the toolbar can be built earlier in the constructor.
     */
    private TreeLoader<SessionModel> loader = null;
    private TreeGridCustom<SessionModel> grid;
    private TreeStore<SessionModel> store;

    private ReportConstants constants = Report.constants;
    private LayoutContainer wrapper;
    
    private ContentPanel cp;
    private Viewport vp;

    /**
     * Number of proxy requests sent and not yet answered; raised only when the proxy really calls
     * the service, lowered on Load and LoadException, and the mask is removed when it returns to
     * zero.
     */
    private int waitIndex = 0;
    
    /**
     * Grid building waits until onRender, so the wrapper's sizes are read at render time rather
     * than here.
     */
    public SessionsGrid(SessionsPanel sessionsPanel, LayoutContainer wrapper) {
        toolbarImport = new ToolBar();
        setBorders(false);
        this.wrapper = wrapper;

        createToolbar();
    }

    @Override
    protected void onRender(Element parent, int index) {
        super.onRender(parent, index);

        // Building the grid here also fires the first root load.
        createGrid();
        
        // After every layout the utility applies the given row style to the tree grid.
        this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                PriintSuiteUtils.afterlayoutTreeGrid(grid, "height:17px");
            }
        });
    }

    /**
     * Escapes the login and colours it red when the row's sessionID equals the current session,
     * otherwise dark blue; for any property other than login it still returns the escaped login.
     * Example: a row with sessionID equal to Report.getSessionID() renders as a red span.
     */
    private TreeGridCellRenderer<SessionModel> cellRenderer = new TreeGridCellRenderer<SessionModel>() {

        @Override
        public String render(SessionModel model, String property, ColumnData config, int rowIndex, int colIndex,
                ListStore<SessionModel> store, Grid<SessionModel> grid) {
            String valSession = model.get("sessionID");
            String val = model.get("login");
            if (val == null) {
                val = "";
            }
            val = SafeHtmlUtils.htmlEscape(val);
            // Replacing null with an empty string keeps the equals call below from throwing.
            if (valSession == null)
                valSession = "";
            if (property.equals("login")) {
                if (valSession.equals(Report.getSessionID()))
                    return "<span style='color:#FF0000;'>" + val + "</span>";
                else
                    return "<span style='color:#2B3856;'>" + val + "</span>";
            } else {
                return val;
            }

        }
    };
    
    private void createGrid() {
        List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

        RowNumberer numberer = new RowNumberer();
        columnConfigs.add(numberer);

        // The default TreeGridCellRenderer draws the tree node, so this column carries the expand
        // controls.
        ColumnConfig sessionID = new ColumnConfig("sessionID", "Id", 30);
        sessionID.setRenderer(new TreeGridCellRenderer());
        columnConfigs.add(sessionID);

        ColumnConfig column = new ColumnConfig("login", constants.login(), 50);
        column.setRenderer(cellRenderer);
        columnConfigs.add(column);

        column = new ColumnConfig("loggedOn", constants.logged(), 60);
        columnConfigs.add(column);

        column = new ColumnConfig("lastUse", constants.lastUsed(), 60);
        columnConfigs.add(column);

        column = new ColumnConfig("dataSet", constants.project(), 60);
        columnConfigs.add(column);

        // Renders the boolean isSuperUser value as a checkbox.
        column = new CheckColumnConfig("isSuperUser", constants.superUser(), 27);
        columnConfigs.add(column);

        column = new ColumnConfig("docCount", constants.documentCount(), 60);
        columnConfigs.add(column);

        column = new ColumnConfig("clientIP", constants.clientIP(), 60);
        columnConfigs.add(column);

        column = new ColumnConfig("browserID", "Browser", 120);
        columnConfigs.add(column);

        // loadConfig is the parent node being expanded, or null for the root load.
        RpcProxy<List<SessionModel>> proxy = new RpcProxy<List<SessionModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<SessionModel>> callback) {
                SessionModel m = (SessionModel) loadConfig;
                // When the parent has no children no request is sent, waitIndex is not raised and
                // the callback is never invoked.
                if (m == null || m.getHasChild()) {
                waitIndex++;
                // The counter is raised before masking so the Load or LoadException listeners can
                // balance it when the reply arrives.
                mask(PriintSuiteUtils.getMask());
                    adminService.getAllSessions(Report.getSessionID(), (SessionModel) loadConfig,
                            PriintSuiteUtils.<SessionModel> getAsyncList(callback));
                }
            }
        };

        // A null hasChild flag counts as a leaf, so only an explicit true shows an expand control.
        loader = new BaseTreeLoader<SessionModel>(proxy) {
            @Override
            public boolean hasChildren(SessionModel parent) {
                boolean hasChildren = false;
                if (parent.getHasChild() != null && parent.getHasChild()) {
                    hasChildren = true;
                }
                return hasChildren;
            }
        };
        // Example: a root load plus one expanding child gives waitIndex 2; the first reply leaves
        // 1 and keeps the mask, the second reaches 0 and unmasks.
        loader.addListener(Loader.Load, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                waitIndex--;
                if (waitIndex == 0)
                unmask();
            }
        });
        
        // Failures are counted down as well, so an error reply does not leave the view masked.
        loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                waitIndex--;
                if (waitIndex == 0)
                unmask();
            }
        });

        // The store is bound to the loader; load(null) requests the root sessions at once.
        store = new TreeStore<SessionModel>(loader);
        loader.load(null);

        ColumnModel cm = new ColumnModel(columnConfigs);

        // preventDefault is applied to every browser event, not only double clicks.
        grid = new TreeGridCustom<SessionModel>(store, cm, "sessionID") {
            @Override
            public void onBrowserEvent(Event be) {
                be.preventDefault();
                int eventType = DOM.eventGetType(be);
                // Double clicks are not passed on to the tree grid
                if (eventType != Event.ONDBLCLICK) {
                    super.onBrowserEvent(be);
                }
            }
        };
        grid.setBorders(false);
        // RowNumberer must be added both as a column and as a plugin to number the rows.
        grid.addPlugin(numberer);
        grid.setSelectionModel(new GridSelectionModel<SessionModel>());
        grid.getView().setForceFit(true);
        // The loggedOn column takes up any spare width left by force fit.
        grid.setAutoExpandColumn("loggedOn");
        grid.setAutoLoad(false);
        grid.setTrackMouseOver(false);
        // Rendering is unbuffered, with a cache size of 10000 rows.
        grid.getTreeView().setBufferEnabled(false);
        grid.getTreeView().setCacheSize(10000);
        // The grid height is the wrapper's content height minus 60 px; the same formula is
        // repeated in both resize listeners below and must be kept in step.
        grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 60);
        grid.setIconProvider(new ModelIconProvider<SessionModel>() {
            @Override
            public AbstractImagePrototype getIcon(SessionModel model) {
                return PriintSuiteUtils.getTreeIcon("empty.png");
            }
        });

        grid.addListener(Events.Resize, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 60);
            }
        });

        Menu contextMenu = new Menu();

        MenuItem selAll = new MenuItem();
        selAll.setText(constants.selectAll());
        selAll.addSelectionListener(new SelectionListener<MenuEvent>() {
            @Override
            public void componentSelected(MenuEvent ce) {
                // Selects every model currently held in the grid's list store, then lays out both
                // views so the selection is redrawn.
                ListStore<SessionModel> ls = grid.getStore();
                List<SessionModel> dp = ls.getModels();
                grid.getSelectionModel().setSelection(dp);
                grid.getTreeView().layout();
                grid.getView().layout();
            }
        });

        MenuItem deSelAll = new MenuItem();
        deSelAll.setText(constants.deselectAll());
        deSelAll.addSelectionListener(new SelectionListener<MenuEvent>() {
            @Override
            public void componentSelected(MenuEvent ce) {
                // An empty list clears the selection.
                grid.getSelectionModel().setSelection(new ArrayList<SessionModel>());
                grid.getTreeView().layout();
                grid.getView().layout();
            }
        });
        contextMenu.add(selAll);
        contextMenu.add(deSelAll);

        grid.setContextMenu(contextMenu);

        // Nesting is this viewport with a FitLayout, then cp with the toolbar on top, then vp,
        // then the grid.
        this.setLayout(new FitLayout());
        this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));

        this.addListener(Events.Resize, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                setSize(wrapper.getWidth(true), wrapper.getHeight(true));
            }
        });

        this.setBorders(false);

        cp = new ContentPanel();
        // cp and vp take the wrapper's full width, while the grid uses its content width.
        cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
        cp.setLayout(new FitLayout());
        cp.setTopComponent(toolbarImport);
        cp.setHeaderVisible(false);

        vp = new Viewport();
        vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));

        // A resize of vp resizes vp, cp and the grid together from the wrapper.
        vp.addListener(Events.Resize, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
                cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
                grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 60);
            }
        });

        vp.add(grid);
        cp.add(vp);

        this.add(cp);
    }

    /**
     * Builds the reload and delete buttons; both rely on the loader and grid that createGrid
     * creates at render time.
     */
    private void createToolbar() {
        Button reloadButton = new Button();
        reloadButton.setToolTip(constants.reload());
        reloadButton.setWidth(25);
        reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
        reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            public void componentSelected(ButtonEvent ce) {
                // Reloads from the root by passing null as the parent.
                loader.load(null);
            }
        });

        Button deleteButton = new Button();
        deleteButton.setToolTip(constants.delete());
        deleteButton.setWidth(25);
        deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
        deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            public void componentSelected(ButtonEvent ce) {
                List<SessionModel> selectedItems = grid.getSelectionModel().getSelectedItems();
                // With nothing selected only an information box is shown.
                if (selectedItems == null || selectedItems.isEmpty()) {
                    box.setButtons("ok");
                    box.setIcon(MessageBox.INFO);
                    box.setTitleHtml(constants.delete());
                    box.setMessage(constants.methodSelectQuestion());
                    box.show();
                } else if (selectedItems.size() == 1 && selectedItems.get(0).getSessionID().equals(Report.getSessionID())) {
                    box = new MessageBox();
                    box.setButtons("ok");
                    box.setIcon(MessageBox.ERROR);
                    box.setTitleHtml(constants.delete());
                    box.setMessage(constants.cantKillSession() + " ?");
                    box.show();
                } else {
                    // A fresh box whose yes and no buttons are relabelled with localised text; the
                    // button ids stay yes and no, which the callback checks.
                    box = new MessageBox();
                    box.setButtons("yesno");
                    box.getDialog().getButtonById("yes").setText(Report.constants.yes());
                    box.getDialog().getButtonById("no").setText(Report.constants.no());

                    box.setIcon(MessageBox.QUESTION);
                    box.setTitleHtml(constants.delete());
                    box.setMessage(constants.removeQuestion() + " ?");
                    box.show();
                    // The callback is added after show and runs when a button is clicked; only yes
                    // sends the captured selection with the current session ID, and the loader is
                    // handed to the callback helper with false.
                    box.addCallback(new Listener<MessageBoxEvent>() {
                        public void handleEvent(MessageBoxEvent ce) {
                            Button btn = ce.getButtonClicked();
                            if ("yes".equals(btn.getItemId())) {
                                adminService.deleteSessions(Report.getSessionID(), selectedItems,
                                        PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderTreeLoad(loader, false));
                            }
                        }
                    });
                }
            }
        });

        // These buttons form the toolbar that createGrid sets as cp's top component.
        toolbarImport.add(reloadButton);
        toolbarImport.add(deleteButton);
        toolbarImport.setHeight(25);
    }
}
