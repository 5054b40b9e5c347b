package com.velmedex.publication.client.widget.treegrid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.desktop.client.Shortcut;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.layout.FlowLayout;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FormPanel;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.mvc.AppView;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.PriintPublicationEmptyEntryPoint;
import com.velmedex.publication.client.model.ActionModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.publication.client.widget.dialog.ExecCScriptDialog;
import com.velmedex.publication.client.widget.dialog.PublicationDialog;
import com.velmedex.publication.client.widget.grid.ProductSelectionGrid;
import com.velmedex.publication.client.widget.grid.ProductsGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublicationTreeGrid extends Viewport {
    private int treePanelWidth = 420;
    private TextFieldWithoutColon<String> filterTF;
    /**
     * An empty value means no filter. Otherwise the value has the form "<text>", set by the search
     * button.
     */
    private String filterPubValue = "";
    TreeGridCustom<PubTreeGridItemModel> treegrid;
    private TreeStore<PubTreeGridItemModel> store;
    private TreeLoader<PubTreeGridItemModel> loader;
    private ContentPanel treePanel;
    private ContentPanel detailPanel;
    private ToolBar toolbar = new ToolBar();
    private boolean reloadChilderFromDocumentDialog = false;
    ReportConstants constants = Report.constants;
    private LayoutContainer wrapper;
    private boolean reloaded = false;
    private String previewTab = "list";
    private String toSelectID = "";
    private Menu execContextMenu;
    private boolean withPageTemplate = false;
    private boolean withDlPlanning = false;
    private LayoutContainer lca;

    /**
     * Returns true only if at least one node is selected and every selected node has the given
     * type, compared case-insensitively. An empty or null selection gives false.
     */
    private boolean checkSelection(String nodeType) {
        boolean result = true;
        if (null != treegrid.getSelectionModel().getSelectedItems() && !treegrid.getSelectionModel().getSelectedItems().isEmpty()) {
            for (PubTreeGridItemModel model : treegrid.getSelectionModel().getSelectedItems()) {
                if (!nodeType.equalsIgnoreCase(model.getNodeType())) {
                    return false;
                }
            }
        }
        else {
            return false;
        }
        return result;
    }

    /**
     * Same rule as checkSelection: every selected node must have the write right, and an empty
     * selection gives false.
     */
    private boolean checkSelectionWriteRight() {
        boolean result = true;
        if (null != treegrid.getSelectionModel().getSelectedItems() && !treegrid.getSelectionModel().getSelectedItems().isEmpty()) {
            for (PubTreeGridItemModel model : treegrid.getSelectionModel().getSelectedItems()) {
                if (!model.getWriteRight()) {
                    return false;
                }
            }
        }
        else {
            return false;
        }
        return result;
    }

    /**
     * Every selected node must have the delete right. An empty or null selection gives false.
     */
    private boolean checkSelectionDeleteRight() {
        boolean result = true;
        if (null != treegrid.getSelectionModel().getSelectedItems() && !treegrid.getSelectionModel().getSelectedItems().isEmpty()) {
            for (PubTreeGridItemModel model : treegrid.getSelectionModel().getSelectedItems()) {
                if (!model.getDeleteRight()) {
                    return false;
                }
            }
        }
        else {
            return false;
        }
        return result;
    }

    private Button refreshButton;
    private void createToolbar() {
        Button addButton = new Button(); //create button
        addButton.setWidth(25);
        addButton.setToolTip(constants.newPublication()); //set button tooltip
        addButton.setIcon(PriintSuiteUtils.getToolbarIcon("link.png")); //set button icon
        addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                PublicationDialog neuePub = new PublicationDialog("-1", "", null, PublicationTreeGrid.this);
                neuePub.setVisible(true);
            }
        });
        refreshButton = new Button(); //create button
        refreshButton.setWidth(25);
        refreshButton.setToolTip(constants.refresh()); //set button tooltip
        refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png")); //set button icon
        refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // The filter is cleared before the load, so the refresh always shows the
                // unfiltered tree.
                filterPubValue = "";
                filterTF.setValue("");
                loader.load();
                AppView.sendEvent("AddRootPublicationEvent;;content=dynamic;modelname="+Report.getEntityModelIdentifier()+";sessionid="+Report.getSessionID()+";configname=panels/Planning.xml");
            }
        });
        execContextMenu = new Menu();
        // The exec menu is filled when this callback returns, so it stays empty until then. It
        // also stays empty if the call fails. Null actions are skipped.
        PriintPublication.publicationService.getCScripts(PriintPublication.getSessionID(), 9, 38, new AsyncCallback<List<ActionModel>>() {
            public void onFailure(Throwable arg0) {
            }
            public void onSuccess(List<ActionModel> result) {
                for (final ActionModel action : result) {
                    if (null != action) {
                        MenuItem menuItem = new MenuItem(action.getLabel());
                        menuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
                            @Override
                            public void componentSelected(MenuEvent ce) {
                                // The selection is read when the item is clicked, not when the
                                // menu is built, so each run uses the nodes selected at that
                                // moment.
                                if (!treegrid.getSelectionModel().getSelectedItems().isEmpty()) {
                                    ExecCScriptDialog dialog = new ExecCScriptDialog(treegrid.getSelectionModel().getSelectedItems(), action.getId(), action.getTags());
                                    dialog.show();
                                } else {
                                    PriintSuiteUtils.showInfoMessage("", constants.selectNodeOnTreeMessage());
                                }
                            }
                        });
                        execContextMenu.add(menuItem);
                    }
                }
            }
        });
        
        final Shortcut icon = new Shortcut();
        icon.setText(" ");
        icon.setHeight("16");
        icon.setWidth("16");
        icon.setBorders(false);
        icon.setIcon(PriintSuiteUtils.getToolbarIcon("exec.png"));
        icon.setVisible(true);
        icon.setContextMenu(execContextMenu);
        // A left click opens the same context menu as a right click.
        icon.addSelectionListener(new SelectionListener<ComponentEvent>() {
            public void componentSelected(ComponentEvent ce) {
                execContextMenu.show(icon);
            }});
        
        filterTF = new TextFieldWithoutColon<String>();
        filterTF.setFieldLabel("");
        filterTF.setLabelSeparator("");
        filterTF.setWidth(160);
        filterTF.setStyleName("searchbox-left-side");

        Button searchButton = new Button("");
        searchButton.setStyleName("searchbox-right-side");
        searchButton.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
        searchButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                // A typed filter is sent wrapped in angle brackets, so "abc" becomes "<abc>". A
                // missing field or an empty value gives "", which means no filter. The loader then
                // reloads from the root with this value.
                filterPubValue = null != filterTF ? null != filterTF.getValue() ? "<" + (String) filterTF.getValue() + ">" : "" : "";
                loader.load(null);
        }});
        
        lca = new LayoutContainer(new FlowLayout());
        lca.setId("lca");
        // With the default width of 420 this spacer is 160 wide. It is computed once here, so a
        // later setTreePanelWidth does not resize it.
        lca.setWidth(treePanelWidth - 260);
        
        toolbar.setEnableOverflow(false);
        toolbar.add(refreshButton); //add button to toolbar

        // The add button is shown only when a PUBLICATION_CREATE right exists and its create flag
        // is exactly 1.
        if (PriintSuite.getSubMenuRights().get("PUBLICATION_CREATE") != null && ((RightRecord) PriintSuite.getSubMenuRights().get("PUBLICATION_CREATE")).getCreate().intValue()==1)
            toolbar.add(addButton); //add button to toolbar
        toolbar.add(filterTF);
        toolbar.add(searchButton);
        toolbar.add(lca);
        toolbar.add(icon);
        toolbar.setAutoWidth(true);
        toolbar.setWidth(treePanelWidth);
        
        // This is a hidden GET form for document downloads. The session ID is fixed when the
        // toolbar is built. Only documentID changes, through setDownloadDocID.
        downloadPanel = new FormPanel();
        String url = PriintPublication.getModuleUrl()+"CometServer/FileDownload";
        downloadPanel.setAction(url);
        downloadPanel.setMethod(FormPanel.METHOD_GET);
        VerticalPanel vp = new VerticalPanel();
        TextFieldWithoutColon<String> ht1 = new TextFieldWithoutColon<String>();
        ht1.setName("operationName");
        ht1.setValue("getDocument");
        ht1.setVisible(false);
        vp.add(ht1);
        TextFieldWithoutColon<String> ht2 = new TextFieldWithoutColon<String>();
        ht2.setName("sessionID");
        ht2.setValue(PriintPublication.getSessionID());
        ht2.setVisible(false);
        vp.add(ht2);
        ht3 = new TextFieldWithoutColon<String>();
        ht3.setName("documentID");
        ht3.setValue("");
        ht3.setVisible(false);
        vp.add(ht3);
        vp.setVisible(false);
        downloadPanel.setWidget(vp);
        LayoutContainer lc = new LayoutContainer();
        lc.add(downloadPanel);
        toolbar.add(lc);
    }

    private FormPanel downloadPanel;
    private TextFieldWithoutColon<String> ht3;
    public FormPanel getDownloadFormPanel() {
        return downloadPanel;
    }
    
    /**
     * createToolbar must have run first, because ht3 is created there.
     */
    public void setDownloadDocID(String id) {
        this.ht3.setValue(id);
    }

    /**
     * The parent ID and the node's own ID are passed. Page size, page count and first page
     * sequence are sent as strings.
     */
    private void openSpreadEditor(PubTreeGridItemModel model) {
        Utils.openSpreadURL(PriintPublication.getModuleUrl(), Report.getSessionID(), model.getParentID(), model.getId(),
                PriintPublication.getUserName(), PriintPublicationEmptyEntryPoint.locale, "false", isIndesignMode,
                model.getWmm()+"", model.getHmm()+"", model.getPages()+"", model.getFirstPageSeq()+"",
                this.planningStatements, this.planningStatement, model.getWorkitemXTodoId(), "", "", "");
    }

    /**
     * For a document, its own ID takes the parent slot and the node ID is empty. The document name
     * is passed in place of the workitem ID.
     */
    private void openSpreadEditor4Documents(PubTreeGridItemModel model) {
        Utils.openSpreadURL(PriintPublication.getModuleUrl(), Report.getSessionID(), model.getId(), "",
                PriintPublication.getUserName(), PriintPublicationEmptyEntryPoint.locale, "false", isIndesignMode,
                model.getWmm()+"", model.getHmm()+"", model.getPages()+"", model.getFirstPageSeq()+"",
                this.planningStatements, this.planningStatement, "", model.getName(), "", "");
    }

    /**
     * Returns the first store model whose ID equals parentID, or null if there is none.
     */
    private PubTreeGridItemModel getParentForDocument(String parentID) {
        PubTreeGridItemModel result = null;
        List<PubTreeGridItemModel> modelsList = treegrid.getStore().getModels();
        if (null != modelsList && !modelsList.isEmpty()) {
            for (PubTreeGridItemModel res : modelsList) {
                if (null != res && res.getId().equals(parentID)) {
                    result = res;
                    break;
                }
            }
        }
        return result;
    }

    public boolean afterMove(final PubTreeGridItemModel draggedModel, final PubTreeGridItemModel targetModel) {
        boolean result = true;

        // Clear the dragged node's children first, then remove the node itself. It is re-added
        // under the target without children (false), so its subtree is not copied into the new
        // place.
        store.removeAll(draggedModel);
        store.remove(draggedModel);

        store.add(targetModel, draggedModel, false);
        
        // The publication that owns the target is selected and its children are reloaded, so the
        // tree shows the server's order after the move. If that publication is not in the store,
        // only the local move remains. The method always returns true.
        PubTreeGridItemModel parentSourceModel = (PubTreeGridItemModel) treegrid.getTreeStore().findModel("id", targetModel.getPublicationId());
        if (null != parentSourceModel) {
            List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
            selection.add(parentSourceModel);
            treegrid.getSelectionModel().setSelection(selection);
            loader.loadChildren(parentSourceModel);
        }

        return result;
    }

    /**
     * This does nothing if the document node is not loaded in the store.
     */
    public void afterAddSpread(final String docID) {
        PubTreeGridItemModel parentSourceModel = (PubTreeGridItemModel) treegrid.getTreeStore().findModel("id", docID);
        if (null != parentSourceModel) {
            loader.loadChildren(parentSourceModel);
        }
    }
    private String isIndesignMode = "online";
    public void runImport(String impID, String publicationID) {
        PriintPublication.publicationService.startImport(PriintPublication.getSessionID(), impID, publicationID, new AsyncCallback<Boolean>() {
            public void onFailure(Throwable caught) {
                PriintSuiteUtils.invocationErrorHandling(caught);
            }
            public void onSuccess(Boolean result) {
                com.velmedex.importmodule.client.widget.framework.Utils.showMessage(constants.info(), constants.importIsStarted());
            }
        });
    }
    private String planningStatements;
    private String planningStatement;
    private boolean addSearchFindStatementPanel = false;
    private int waitIndex = 0;
    private void unmaskComponent() {
        // Each masked wait adds to waitIndex. The mask is lifted only when the count falls to zero
        // or below, so extra calls still leave it unmasked.
        waitIndex--;
        if (waitIndex <= 0)
            unmask();
    }

    public int getTreePanelWidth() {
        return treePanelWidth;
    }

    public void setTreePanelWidth(int treePanelWidth) {
        this.treePanelWidth = treePanelWidth;
    }

    public TreeGrid<PubTreeGridItemModel> getTreegrid() {
        return treegrid;
    }

    public LayoutContainer getTreePanel() {
        return treePanel;
    }

    public void setTreePanel(ContentPanel treePanel) {
        this.treePanel = treePanel;
    }

    public ContentPanel getDetailPanel() {
        return detailPanel;
    }

    public void setDetailPanel(ContentPanel detailPanel) {
        this.detailPanel = detailPanel;
    }

    public boolean isReloadChilderFromDocumentDialog() {
        return reloadChilderFromDocumentDialog;
    }

    public void setReloadChilderFromDocumentDialog(boolean reloadChilderFromDocumentDialog) {
        this.reloadChilderFromDocumentDialog = reloadChilderFromDocumentDialog;
    }

    public LayoutContainer getWrapper() {
        return wrapper;
    }

    public boolean isReloaded() {
        return reloaded;
    }

    public void setReloaded(boolean reloaded) {
        this.reloaded = reloaded;
    }

    public String getPreviewTab() {
        return previewTab;
    }

    public void setPreviewTab(String previewTab) {
        this.previewTab = previewTab;
    }

    public String getToSelectID() {
        return toSelectID;
    }

    public void setToSelectID(String toSelectID) {
        this.toSelectID = toSelectID;
    }

    public boolean isAddSearchFindStatementPanel() {
        return addSearchFindStatementPanel;
    }

    public void setAddSearchFindStatementPanel(boolean addSearchFindStatementPanel) {
        this.addSearchFindStatementPanel = addSearchFindStatementPanel;
    }

    public boolean isWithPageTemplate() {
        return withPageTemplate;
    }

    public void setWithPageTemplate(boolean withPageTemplate) {
        this.withPageTemplate = withPageTemplate;
    }

    public boolean isWithDlPlanning() {
        return withDlPlanning;
    }

    public void setWithDlPlanning(boolean withDlPlanning) {
        this.withDlPlanning = withDlPlanning;
    }
    private ProductsGrid lastUseProductGrid = null;
    private ProductSelectionGrid lastUseProductSelGrid = null;
    public ProductsGrid getLastUseProductGrid() {
        return lastUseProductGrid;
    }

    public void setLastUseProductGrid(ProductsGrid lastUseProductGrid) {
        this.lastUseProductGrid = lastUseProductGrid;
    }

    public ProductSelectionGrid getLastUseProductSelGrid() {
        return lastUseProductSelGrid;
    }

    /**
     * This overload takes a ProductSelectionGrid and sets lastUseProductSelGrid. A bare null
     * argument is ambiguous between the two overloads and needs a cast.
     */
    public void setLastUseProductGrid(ProductSelectionGrid lastUseProductGrid) {
        this.lastUseProductSelGrid = lastUseProductGrid;
    }

    public boolean isAutoJobGridReload() {
        return autoJobGridReload;
    }

    public void setAutoJobGridReload(boolean autoJobGridReload) {
        this.autoJobGridReload = autoJobGridReload;
    }

    private boolean autoJobGridReload = true;

    private Map<String, String> parameters = null;
    private boolean openRecursive = false;
    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        Log.info("PublicationTree setparams");
        this.parameters = parameters;
        // Any non-empty map switches on recursive opening. A null or empty map switches it off.
        openRecursive = null != parameters && !parameters.isEmpty();
        // The reload runs only when no wait mask is pending. Otherwise the parameters are only
        // stored here.
        if (openRecursive && waitIndex <= 0) {
            this.setTabData();
            Log.info("PublicationTree setparams is open recursive");
            loader.load(null);
        }
    }
}
