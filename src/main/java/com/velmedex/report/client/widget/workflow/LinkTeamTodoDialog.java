package com.velmedex.report.client.widget.workflow;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.StoreSorter;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.DualListField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.ListField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.model.TeamModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkTeamTodoDialog extends Dialog {

    private ReportConstants constants = Report.constants;
    private Button btnSave;
    private Button btnCancel;
    private DualListField<TeamModel> todoDualList;
    private String todoId;
    /**
     * Caller's loader, reloaded after a successful save to show the new assignment.
     */
    private TreeLoader<TeamModel> teamLoader;
    private LayoutContainer main;
    private final WorkflowServiceAsync workflowService = (WorkflowServiceAsync) Registry.get("workflowservice");

    public LinkTeamTodoDialog(final List<TeamModel> teams,
            String todoId, TreeLoader<TeamModel> teamLoader) {
        Log.info("LinkNextTodoDialog" + todoId);
        this.todoId = todoId;
        this.teamLoader = teamLoader;
        setHeaderVisible(true);
        setHeadingText(constants.teamList());
        setBodyBorder(false);
        main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
                FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px",
                Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
        // The dual list is sized to 500x450 so it fits inside the 550x600 dialog together with the
        // button panel.
        setSize(550, 600);

        todoDualList = new DualListField<TeamModel>();
        todoDualList.setFieldLabel(constants.team());
        todoDualList.setSize(500, 450);

        RpcProxy<List<TeamModel>> notLinkedTeamProxy = new RpcProxy<List<TeamModel>>() {

            @Override
            protected void load(Object loadConfig,
                    AsyncCallback<List<TeamModel>> callback) {
                // When teams is null the proxy never calls the server or the callback, so the list
                // stays empty.
                if (teams != null) {
                    List<String> linkedTeam = new ArrayList<String>();
                    for (TeamModel team : teams) {
                        linkedTeam.add(team.getID());
                    }
                    workflowService.getTeamsTodoNotLinked(Report.getSessionID(),
                            linkedTeam, PriintSuiteUtils.getAsyncList(callback));
                }
            }
        };
        ListLoader<ListLoadResult<TeamModel>> loaderNotLinkedTeam = new BaseListLoader<ListLoadResult<TeamModel>>(notLinkedTeamProxy);
        ListStore<TeamModel> storeNotLinkedTeam = new ListStore<TeamModel>(loaderNotLinkedTeam);
        // Loads asynchronously; the store fills when the RPC returns.
        loaderNotLinkedTeam.load();
        storeNotLinkedTeam.setStoreSorter(new StoreSorter<TeamModel>());

        ListField<TeamModel> from = todoDualList.getFromList();

        // Both lists show the team's "name" property.
        from.setDisplayField("name");
        from.setStore(storeNotLinkedTeam);

        ListField<TeamModel> to = todoDualList.getToList();
        to.setDisplayField("name");

        // Right side: the same null rule and ID list as the left proxy, but it asks for linked
        // teams.
        RpcProxy<List<TeamModel>> linkedTodoProxy = new RpcProxy<List<TeamModel>>() {

            @Override
            protected void load(Object loadConfig,
                    AsyncCallback<List<TeamModel>> callback) {
                if (teams != null) {
                    List<String> linkedTeam = new ArrayList<String>();
                    for (TeamModel team : teams) {
                        linkedTeam.add(team.getID());
                    }
                    workflowService.getTeamsTodoLinked(Report.getSessionID(),
                            linkedTeam, PriintSuiteUtils.getAsyncList(callback));
                }
            }
        };
        ListLoader<ListLoadResult<TeamModel>> loaderLinkedTodo = new BaseListLoader<ListLoadResult<TeamModel>>(linkedTodoProxy);
        ListStore<TeamModel> storeLinkedTodo = new ListStore<TeamModel>(loaderLinkedTodo);
        loaderLinkedTodo.load();
        storeLinkedTodo.setStoreSorter(new StoreSorter<TeamModel>());
        to.setStore(storeLinkedTodo);

        main.add(todoDualList, new FormData("95%"));
        createButton();
        add(main);
    }

    private void createButton() {
        btnSave = new Button(constants.save());
        btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // No diff is made here: every team ID on the right side is sent, whether it was
                // linked before or not, and an empty right list sends an empty list.
                List<String> listOfTeams = new ArrayList<String>();
                ListField<TeamModel> toList = todoDualList.getToList();
                ListStore<TeamModel> store = toList.getStore();
                for (TeamModel singleTodo : store.getModels()) {
                    listOfTeams.add(singleTodo.getID());
                }
                // The mask blocks input while the call is pending, and both callbacks unmask first
                // so the dialog is never left masked.
                mask(PriintSuiteUtils.getMask());
                workflowService.addTeamsToTodo(Report.getSessionID(), todoId, listOfTeams, new AsyncCallback<String>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        unmask();
                        PriintSuiteUtils.invocationErrorHandling(caught);
                    }

                    @Override
                    public void onSuccess(String result) {
                        unmask();
                        // Hidden, not destroyed; the reload refreshes the caller's team tree.
                        setVisible(false);
                        teamLoader.load();
                    }
                });
            }
        });
        setLayout(new FormLayout());
        btnCancel = new Button(constants.cancel());
        btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // Hides the dialog without any server call, so the assignment stays unchanged.
                setVisible(false);
            }
        });
        FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
        btnPanel.addButton(btnSave);
        btnPanel.addButton(btnCancel);
        main.add(btnPanel, new FormData("95%"));
    }

    /**
     * Left empty so no default dialog buttons appear; the panel from createButton holds Save and
     * Cancel.
     */
    @Override
    protected void createButtons() {
        //Lösche Standartbutton
    }
}
