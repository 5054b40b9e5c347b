package com.velmedex.publication.client.widget.treegrid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.LoadEvent;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.LoadListener;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.mvc.AppView;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PanelStatementModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.dialog.DynamicFrameDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PublicationTreeGrid extends Viewport {

    /**
     * A single static wait box shared by every instance. It is shown and closed only around the
     * selection request in openPlanningNBriefing.
     */
    private static final MessageBox boxLoadInProgress = MessageBox.wait(Report.constants.progress(), Report.constants.loading(), Report.constants.operating());

    TreeGridCustom<PubTreeGridItemModel> treegrid;

    private TreeLoader<PubTreeGridItemModel> loader;
    ReportConstants constants = Report.constants;
    private String filterPubValue = "";

    private ComboBoxWithoutColon<PanelStatementModel> comboPanelStatement = new ComboBoxWithoutColon<PanelStatementModel>();

    private TextFieldWithoutColon<String> search1 = new TextFieldWithoutColon<String>();
    private TextFieldWithoutColon<String> search2 = new TextFieldWithoutColon<String>();
    private TextFieldWithoutColon<String> search3 = new TextFieldWithoutColon<String>();
    private TextFieldWithoutColon<String> search4 = new TextFieldWithoutColon<String>();

    private int waitIndex = 0;

    private String statusFilter = "";

    private Map<String, String> parameters = null;
    private boolean openRecursive = false;
    List<String> pubIds = null;
    private boolean isFindStatement = false;
    private int findStatementID = 150;

    boolean isAltKey = false;
    boolean isunFold = false;//flag for unfolding the selected node's subtree

    /**
     * Sends all selected grid items to the server, which returns the URL to load in the planning
     * dialog. selectedTab is passed to the dialog, and an empty value means no tab is preselected.
     */
    private void openPlanningNBriefing(final String selectedTab) {
        List<PubTreeGridItemModel> selectedList = treegrid.getSelectionModel().getSelectedItems();
        if (null != selectedList) {
            // The wait box is closed on both the failure and the success path, so it never stays
            // open after the reply.
            boxLoadInProgress.show();
            PriintPublication.publicationService.getDocumentsSelection(Report.getSessionID(), selectedList, true,
                    new AsyncCallback<String>() {

                        public void onFailure(Throwable caught) {
                            boxLoadInProgress.close();
                            PriintSuiteUtils.invocationErrorHandling(caught);
                        }

                        public void onSuccess(String dialogUrl) {
                            boxLoadInProgress.close();
                            AppView.setPlanningDialog(new DynamicFrameDialog(dialogUrl,
                                    getWrapper(), PriintSuite.getLang(), selectedTab,"dialog"));
                            AppView.getPlanningDialog().show();
                        }
                    });
        }
    }

    /**
     * The server decides what a double click does. The result "Planning and Briefing" opens the
     * planning dialog, and any other result opens the whiteboard for the clicked node.
     */
    public void onDoubleClick(final PubTreeGridItemModel model) {
        PriintPublication.publicationService.getOnDoubleClickOnDocument(PriintPublication.getSessionID(),
                new AsyncCallback<String>() {

                    public void onFailure(Throwable caught) {
                        PriintSuiteUtils.invocationErrorHandling(caught);
                    }

                    public void onSuccess(String res) {
                        if ("Planning and Briefing".equals(res)) {
                            // In planning mode a double click on a publication node does nothing.
                            if (!"publication".equals(model.getNodeType())) {
                                // check rights
                                if (null != PriintSuite.getSubMenuRights().get(
                                        "Tab_Planning_Briefing_Page")
                                        && 1 == PriintSuite.getSubMenuRights().get(
                                        "Tab_Planning_Briefing_Page").getRead()
                                        && null != PriintSuite.getSubMenuRights().get(
                                        "Submenu_Planning_Briefing")
                                        && 1 == PriintSuite.getSubMenuRights().get(
                                        "Submenu_Planning_Briefing").getRead()) {

                                    openPlanningNBriefing("PAGE");
                                } else if (((null != PriintSuite.getSubMenuRights().get(
                                        "Tab_Planning_Briefing_Briefing")
                                        && 1 == PriintSuite.getSubMenuRights().get(
                                        "Tab_Planning_Briefing_Briefing").getRead()) || (null != PriintSuite
                                        .getSubMenuRights().get("Tab_Planning_Briefing_Planning")
                                && 1 == PriintSuite.getSubMenuRights().get(
                                "Tab_Planning_Briefing_Planning").getRead()))
                                        && null != PriintSuite.getSubMenuRights().get(
                                        "Submenu_Planning_Briefing")
                                        && 1 == PriintSuite.getSubMenuRights().get(
                                        "Submenu_Planning_Briefing").getRead()) {

                                    openPlanningNBriefing("");
                                } else {
                                    PriintSuiteUtils.showInfoMessage("",
                                            constants.noAccesRightsForPNBorAnyTab());
                                }
                            }
                        } else {
                            openWhiteboard(model);
                        }
                    }
                });
    }

    private void openWhiteboard(PubTreeGridItemModel model) {
        if ("document".equals(model.getNodeType())) {
            // if document doesn't exist, error dialog
            if (!model.getExist() && (model.getExist() || !model.isForLink())) {
                PriintSuiteUtils.showInfoMessage("",
                        constants.documentNotExist().replace("<documentName>", model.getName()));
            } else {
                if (model.hasMetaData()) {
                    openSpreadEditor4Documents(model);
                } else {
                    PriintSuiteUtils.showInfoMessage("",
                            constants.documentHasNoMetadata().replace("<documentName>",
                                    model.getName()));
                }
            }

        } else if (!"publication".equals(model.getNodeType())) {

            // if spread doesn't exist, error dialog
            if (!model.getExist() && (model.getExist() || !model.isForLink())) {
                PriintSuiteUtils.showInfoMessage("", constants.spreadNotExist().replace("<spread_name>",
                        model.getName()));
            } else {
                // The spread editor gets a new model, not the tree node. Its id is the node's sort
                // value as a string, and the parent, publication, size and page fields are copied
                // over.
                PubTreeGridItemModel model1 = new PubTreeGridItemModel();
                model1.setId(model.getSort().toString());
                model1.setParentID(model.getParentID());
                model1.setPublicationId(model.getPublicationId());
                model1.setDescription(model.getDescription());
                model1.setWmm(model.getWmm());
                model1.setHmm(model.getHmm());
                model1.setFirstPageSeq(model.getFirstPageSeq());
                model1.setPages(model.getPages());

                if (model.hasMetaData()) {
                    openSpreadEditor(model1);
                } else {
                    PriintSuiteUtils.showInfoMessage("",
                            constants.spreadhasNoMetadata().replace("<documentName>",
                                    model1.getName()));
                }
            }
        }
    }

    /**
     * One proxy serves every tree load. The root request has a null loadConfig, and a child
     * request has the parent model as its loadConfig.
     */
    private RpcProxy<List<PubTreeGridItemModel>> createStandardProxy() {
        //Proxy for Tree
        return new RpcProxy<List<PubTreeGridItemModel>>() {
            protected void load(Object loadConfig,
                                AsyncCallback<List<PubTreeGridItemModel>> callback) {
                Log.info(null != loadConfig ? "id=" + ((PubTreeGridItemModel) loadConfig).getId() : "null");
                // This counter is set back to 1 when a recursive open or an unfold finishes.
                waitIndex++;
                // mask the root panel
                mask(PriintSuiteUtils.getMask());

                statusFilter = "";
                // On the first load of a recursive open, the parent publication ids are fetched
                // before the list itself. Storing them in pubIds makes later loads skip this
                // branch.
                if (openRecursive && null == pubIds) {
                    PriintPublication.publicationService.getParentPublicationList(
                            PriintPublication.getSessionID(), parameters.get("objectType"),
                            parameters.get("objectId"), new AsyncCallback<List<String>>() {

                                public void onFailure(Throwable error) {
                                    PriintSuiteUtils.invocationErrorHandling(error);
                                }

                                public void onSuccess(List<String> ids) {
                                    pubIds = ids;
                                    Log.info("PARENT PUBS LOADED:" + (null != pubIds ? pubIds
                                            .size() : "empty"));
                                    PriintPublication.publicationService
                                            .getPublicationList(PriintPublication.getSessionID(),
                                                    (PubTreeGridItemModel) loadConfig,
                                                    isFindStatement,
                                                    findStatementID,
                                                    search1.getValue() != null ? search1
                                                            .getValue() : "", search2.getValue() != null ? search2
                                                    .getValue() : "", search3.getValue() != null ? search3
                                                    .getValue() : "", search4.getValue() != null ? search4
                                                    .getValue() : "", filterPubValue, openRecursive,
                                                    prepareRecursiveFilter(),
                                                    PriintSuiteUtils.<PubTreeGridItemModel>getAsyncList(callback));
                                }
                            });
                } else {
                    // An Alt-key unfold starts only for a child request while no recursive open or
                    // earlier unfold is holding pubIds. Setting isunFold before the request keeps
                    // later loads out of this branch.
                    if (isAltKey && !isunFold && pubIds == null && null != loadConfig && !lastid.equals(((PubTreeGridItemModel) loadConfig).getId()))//start unfolding
                    {
                        isunFold = true;
                        PriintPublication.publicationService.getPublicationListForFold(
                                PriintPublication.getSessionID(),
                                ((PubTreeGridItemModel) loadConfig).getId(),
                                new AsyncCallback<List<String>>() {

                                    public void onFailure(Throwable error) {
                                        PriintSuiteUtils.invocationErrorHandling(error);
                                    }

                                    public void onSuccess(List<String> ids) {
                                        pubIds = ids;
                                        Log.info("PARENT PUBS LOADED:unfold" + (null != pubIds ? pubIds
                                                .size() : "empty") + "|" + ((PubTreeGridItemModel) loadConfig).getId());
                                        PriintPublication.publicationService
                                                .getPublicationList(PriintPublication.getSessionID(),
                                                        (PubTreeGridItemModel) loadConfig,
                                                        isFindStatement,
                                                        findStatementID,
                                                        search1.getValue() != null ? search1
                                                                .getValue() : "", search2.getValue() != null ? search2
                                                        .getValue() : "", search3.getValue() != null ? search3
                                                        .getValue() : "", search4.getValue() != null ? search4
                                                        .getValue() : "", filterPubValue, openRecursive,
                                                        prepareRecursiveFilter(),
                                                        PriintSuiteUtils.<PubTreeGridItemModel>getAsyncList(callback));
                                    }
                                });
                    } else if (isunFold && null != loadConfig && !lastid.equals(((PubTreeGridItemModel) loadConfig).getId())) {
                        Log.info("isunFold" + (null != pubIds ? pubIds.size() : "empty") + "|" + ((PubTreeGridItemModel) loadConfig).getId());
                        PriintPublication.publicationService.getPublicationList(
                                PriintPublication.getSessionID(),
                                (PubTreeGridItemModel) loadConfig, isFindStatement, findStatementID,
                                search1.getValue() != null ? search1.getValue() : "",
                                search2.getValue() != null ? search2.getValue() : "",
                                search3.getValue() != null ? search3.getValue() : "",
                                search4.getValue() != null ? search4.getValue() : "",
                                filterPubValue, openRecursive, prepareRecursiveFilter(),
                                PriintSuiteUtils.<PubTreeGridItemModel>getAsyncList(callback));
                    } else if (!isunFold) {
                        PriintPublication.publicationService.getPublicationList(
                                PriintPublication.getSessionID(),
                                (PubTreeGridItemModel) loadConfig, isFindStatement, findStatementID,
                                search1.getValue() != null ? search1.getValue() : "",
                                search2.getValue() != null ? search2.getValue() : "",
                                search3.getValue() != null ? search3.getValue() : "",
                                search4.getValue() != null ? search4.getValue() : "",
                                filterPubValue, openRecursive, prepareRecursiveFilter(),
                                PriintSuiteUtils.<PubTreeGridItemModel>getAsyncList(callback));
                    }
                }

            }
        };
    }

    /**
     * @return a set of all ids included in recursive loading to selected page and any parent
     */
    private Set<String> prepareRecursiveFilter() {
        // Returns an empty set unless a recursive open is active. Otherwise it holds the parent
        // ids plus the target objectId. For example, pubIds [a, b] and objectId c give {a, b, c}.
        Set<String> filter = new HashSet<String>();
        if (openRecursive) {
            if (null != pubIds && !pubIds.isEmpty()) {
                for (String id : pubIds) {
                    filter.add(id);
                }
            }
            if (null != parameters && parameters.containsKey("objectId")) {
                filter.add(parameters.get("objectId"));
            }
        }
        return filter;
    }

    private TreeLoader<PubTreeGridItemModel> getLoader() {
        // The find statement id and flag are copied from the panel statement combo only when a
        // loader is built. If the combo or those values are null, the earlier values are kept,
        // which start as 150 and false.
        if (null != comboPanelStatement && null != comboPanelStatement.getValue()
                && null != comboPanelStatement.getValue().getFindStatementId()) {
            findStatementID = comboPanelStatement.getValue().getFindStatementId();
        }


        if (null != comboPanelStatement && null != comboPanelStatement.getValue()
                && null != comboPanelStatement.getValue().isFindStatement()) {
            isFindStatement = comboPanelStatement.getValue().isFindStatement();
        }

        final RpcProxy<List<PubTreeGridItemModel>> proxy = createStandardProxy();

        loader = new BaseTreeLoader<PubTreeGridItemModel>(proxy) {
            @Override
            public boolean hasChildren(PubTreeGridItemModel parent) {
                // Only spreads are leaves. Every other node reports children, so it shows an
                // expander and its children load when it is opened.
                if ("spread".equals(parent.getNodeType())) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                // Clears the mask set in load so a failed load does not leave the grid covered.
                unmaskComponent();
            }
        });


        // Each finished load drives the next step of a recursive open or an unfold. Expanding a
        // node starts another load, and that load comes back here, until the id list is empty.
        loader.addListener(Loader.Load, new LoadListener() {
            @Override
            public void loaderLoad(LoadEvent le) {
                Log.info("Loader.Load:" + isunFold);
                if (openRecursive) {
                    expandNodeElement();
                } else if (isunFold && null != le.getData()) {
                    //unfold
                    if (le.getData() != null) {
                        expandNodeElement2();
                    } else {
                        lastid = "";
                        waitIndex = 1;
                        isunFold = false;
                        pubIds = null;
                        unmaskComponent();
                    }
                } else {
                    unmaskComponent();
                }
                // The default handling runs after the expansion step has been scheduled.
                super.loaderLoad(le);
            }
        });

        return loader;
    }

    String lastid = "";

    /**
     * Deferred so the children from the load that just finished are in the tree store before the
     * lookup. Ids are taken from the end of the list, so with [x, y, z] the node z is expanded
     * first. When the list is empty, all unfold state including the Alt flag is reset and the mask
     * is removed.
     */
    private void expandNodeElement2() {

        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
            public void execute() {

                Log.info("scheduler exec");
                if (pubIds.isEmpty()) {
                    lastid = "";
                    waitIndex = 1;
                    isunFold = false;
                    pubIds = null;
                    isAltKey = false;
                    unmaskComponent();
                } else {

                    PubTreeGridItemModel model = treegrid.getTreeStore().findModel("id", pubIds.get(pubIds.size() - 1));

                    // The id is removed even when no model is found, so each id is tried only
                    // once.
                    pubIds.remove(pubIds.size() - 1);
                    if (null != model) {
                        // Expands only this node and not its whole subtree. The load this triggers
                        // continues the chain.
                        treegrid.setExpanded(model, true, false);
                    } else {
                        Log.info("model is NULL but why??");
                    }
                }
            }
        });

    }

    /**
     * Each step waits 1000 ms before it looks up nodes in the tree store. Ids are taken from the
     * end of pubIds, like in expandNodeElement2.
     */
    private void expandNodeElement() {
        // after a delay, expand the next pending parent, or select the target element once all parents are open
        if (pubIds.isEmpty()) {
            Timer t = new Timer() {
                @Override
                public void run() {
                    PubTreeGridItemModel model = treegrid.getTreeStore().findModel("id", parameters.get("objectId"));
                    if (null != model) {
                        // Once every parent is expanded, the target object is selected if it is in
                        // the store.
                        treegrid.getSelectionModel().select(false, model);
                    }
                    waitIndex = 1;
                    // Clearing openRecursive and pubIds makes later loads take the normal path
                    // without the recursive filter.
                    openRecursive = false;
                    pubIds = null;
                    unmaskComponent();
                }
            };
            t.schedule(1000);
        } else {
            Timer ta = new Timer() {
                @Override
                public void run() {
                    PubTreeGridItemModel model = treegrid.getTreeStore().findModel("id", pubIds.get(pubIds.size() - 1));

                    pubIds.remove(pubIds.size() - 1);
                    if (null != model) {
                        treegrid.setExpanded(model, true, false);
                    } else {
                        Log.info("model is NULL but why??");
                    }
                }
            };
            ta.schedule(1000);
        }

    }
}
