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
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkNextTodoDialog extends Dialog {

    private ReportConstants constants = Report.constants;
    private Button btnSave;
    private Button btnCancel;
    private DualListField<WorkflowModel> nextTodoDualList;
    private String todoId;
    private LayoutContainer main;
    private WorkflowModel workflowModel;
    /**
     * Looked up from the GXT Registry when the field is initialised, so the service must be
     * registered under "workflowservice" before any dialog is constructed.
     */
    private final WorkflowServiceAsync workflowService = (WorkflowServiceAsync) Registry.get("workflowservice");
    private List<WorkflowModel> linkedNextTodoList;
    /**
     * Caller's tree loader, reloaded after a successful save so it shows the new links.
     */
    private TreeLoader<WorkflowModel> nextTodoLoader;

    public LinkNextTodoDialog(List<WorkflowModel> linkedNextTodoList,
            String todoId, WorkflowModel workflowModel,
            TreeLoader<WorkflowModel> nextTodoLoader) {
        Log.info("LinkNextTodoDialog" + todoId);
        this.nextTodoLoader = nextTodoLoader;
        // Logging only; a null list is accepted here, and the later code guards against it.
        if (linkedNextTodoList != null) {
            for (WorkflowModel wm : linkedNextTodoList) {
                Log.info("ID=" + wm.getId()
                        + " todoId" + wm.getTodoId()
                        + " name:" + wm.getName());
            }
        } else {
            Log.info("LinkNextTodoDialog linkedNextTodoList = null");
        }

        this.todoId = todoId;
        this.workflowModel = workflowModel;
        this.linkedNextTodoList = linkedNextTodoList;

        setHeaderVisible(true);
        setHeadingText(constants.todoList());
        setBodyBorder(false);
        main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
                FormPanel.LabelAlign.TOP), Boolean.FALSE, "padding", "10px",
                Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
        setSize(900, 600);

        nextTodoDualList = new DualListField<WorkflowModel>();
        nextTodoDualList.setFieldLabel(constants.todoNext());
        nextTodoDualList.setSize(880, 450);


        RpcProxy<List<WorkflowModel>> notLinkedTodoProxy = new RpcProxy<List<WorkflowModel>>() {

            @Override
            protected void load(Object loadConfig,
                    AsyncCallback<List<WorkflowModel>> callback) {
                List<String> linkedNextTodo = new ArrayList<String>();
                if (LinkNextTodoDialog.this.linkedNextTodoList != null) {
                    for (WorkflowModel nextTodo : linkedNextTodoList) {
                        linkedNextTodo.add(nextTodo.getName());
                    }
                }
                workflowService.getNotLinedNextTodos(Report.getSessionID(),
                        workflowModel.getProcessId(), todoId, linkedNextTodo, PriintSuiteUtils.getAsyncList(callback));
            }
        };
        ListLoader<ListLoadResult<WorkflowModel>> loaderNotLinkedTodo = new BaseListLoader<ListLoadResult<WorkflowModel>>(notLinkedTodoProxy);
        ListStore<WorkflowModel> storeNotLinkedTodo = new ListStore<WorkflowModel>(loaderNotLinkedTodo);
        // The load is asynchronous, so the store fills when the RPC returns, which can be after
        // the dialog is already on screen.
        loaderNotLinkedTodo.load();
        storeNotLinkedTodo.setStoreSorter(new StoreSorter<WorkflowModel>());

        ListField<WorkflowModel> from = nextTodoDualList.getFromList();

        // Both lists show the model's "name" property, which is also the key the save diff matches
        // on.
        from.setDisplayField("name");
        from.setStore(storeNotLinkedTodo);

        ListField<WorkflowModel> to = nextTodoDualList.getToList();
        to.setDisplayField("name");

        RpcProxy<List<WorkflowModel>> linkedTodoProxy = new RpcProxy<List<WorkflowModel>>() {

            @Override
            protected void load(Object loadConfig,
                    AsyncCallback<List<WorkflowModel>> callback) {
                List<String> linkedNextTodo = new ArrayList<String>();
                if (LinkNextTodoDialog.this.linkedNextTodoList != null) {
                    for (WorkflowModel nextTodo : linkedNextTodoList) {
                        linkedNextTodo.add(nextTodo.getName());
                    }
                }
                workflowService.getLinedNextTodos(Report.getSessionID(),
                        workflowModel.getProcessId(), todoId, linkedNextTodo, PriintSuiteUtils.getAsyncList(callback));
            }
        };
        ListLoader<ListLoadResult<WorkflowModel>> loaderLinkedTodo = new BaseListLoader<ListLoadResult<WorkflowModel>>(linkedTodoProxy);
        ListStore<WorkflowModel> storeLinkedTodo = new ListStore<WorkflowModel>(loaderLinkedTodo);
        loaderLinkedTodo.load();
        storeLinkedTodo.setStoreSorter(new StoreSorter<WorkflowModel>());
        to.setStore(storeLinkedTodo);

        main.add(nextTodoDualList, new FormData("100%"));
        createButton();
        add(main);
    }

    /**
     * Builds Save and Cancel into a panel added to main below the dual list, so it needs main to
     * exist and the dual list to be added first.
     */
    private void createButton() {
        btnSave = new Button(constants.save());
        btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // Works out the change between the baseline and the right-hand list instead of
                // sending the whole list.
                List<String> listNextTodosToAdd = new ArrayList<String>();
                List<String> listNextTodosToRemove = new ArrayList<String>();
                ListField<WorkflowModel> toList = nextTodoDualList.getToList();
                ListStore<WorkflowModel> store = toList.getStore();
                // no previously linked todos is treated as an empty list
                List<WorkflowModel> linked = linkedNextTodoList != null ? linkedNextTodoList : new ArrayList<WorkflowModel>();
                boolean isOnList = false;
                for (WorkflowModel singleTodo : store.getModels()) {
                    isOnList = false;
                    for (WorkflowModel item : linked) {
                        if (item.getName().equals(singleTodo.getName())) {
                            isOnList = true;
                        }
                    }
                    if (isOnList == false) {
                        listNextTodosToAdd.add(singleTodo.getId());
                    }
                }

                for (WorkflowModel item : linked) {
                    isOnList = false;
                    for (WorkflowModel singleTodo : store.getModels()) {
                        if (singleTodo.getName().equals(item.getName())) {
                            isOnList = true;
                        }
                    }
                    if (isOnList == false) {
                        listNextTodosToRemove.add(item.getId());
                    }
                }
                // Both lists go in one call, and the call is sent even when both are empty.
                workflowService.addNextTodo(Report.getSessionID(), todoId, listNextTodosToAdd, listNextTodosToRemove, new AsyncCallback<String>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        // On failure the dialog stays open with the user's choice intact, after
                        // the shared error handler runs.
                        PriintSuiteUtils.invocationErrorHandling(caught);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The dialog is hidden, not destroyed; reloading the caller's tree then
                        // shows the saved links.
                        setVisible(false);
                        nextTodoLoader.load();
                    }
                });
            }
        });
        // The dialog itself uses a form layout, and main is added into it at the end of the
        // constructor.
        setLayout(new FormLayout());
        btnCancel = new Button(constants.cancel());
        btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // Hides the dialog without sending anything, so no link changes.
                setVisible(false);
            }
        });
        FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
        btnPanel.addButton(btnSave);
        btnPanel.addButton(btnCancel);
        main.add(btnPanel, new FormData("95%"));
    }

    /**
     * Left empty so the dialog creates no default buttons; Save and Cancel live in the panel from
     * createButton.
     */
    @Override
    protected void createButtons() {
        //Lösche Standartbutton
    }
}
