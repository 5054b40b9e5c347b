/*
 * Builds a modal dialog for choosing which sets are joined to the fNRID value, using a dual list
 * with candidate sets on the left and joined sets on the right. Both stores are filled by
 * getFindNReplaceSetJoinedOfFNR with the same arguments apart from the third, which is false for
 * the left and true for the right. Save passes the right-hand models themselves to
 * insertUpdateFindNreplaceXset. A true reply reloads the detail panel's loader and closes the
 * dialog, while cancel only hides it.
 */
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
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PucFindAndReplaceSetModel;
import com.velmedex.publication.client.widget.panel.SearchNreplaceDetailPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindNReplaceSetForFNRDialog extends Dialog {
    private ReportConstants constants = Report.constants;
    private Button btnSave;
    private Button btnCancel;
    private DualListField<PucFindAndReplaceSetModel> setDualList;
    /**
     * Sent with both loads and with the save call; it is set once in the constructor.
     */
    private Integer fNRID;
    private LayoutContainer main;
    /**
     * Its loader is reloaded after a successful save so the panel shows the new set list.
     */
    private SearchNreplaceDetailPanel detailPanel;
    
    /**
     * Last non-empty selection in the left list, kept to undo a click that clears the selection;
     * it starts as null.
     */
    private List<PucFindAndReplaceSetModel> lastSelectionLeft = null;
    /**
     * Same role as lastSelectionLeft, for the right list.
     */
    private List<PucFindAndReplaceSetModel> lastSelectionRight = null;
    
    public FindNReplaceSetForFNRDialog(SearchNreplaceDetailPanel deatilPanel, Integer fNRID) {
        this.fNRID = fNRID;
        this.detailPanel = deatilPanel;
        this.setTitle(constants.searchNreplaceSet());
        this.setHeaderVisible(true);
        this.setHeadingText(constants.searchNreplaceSet());
        this.setModal(true);
        this.setBodyBorder(false);
        
        main = PriintSuiteUtils.getMainLayoutContainer(
                new FormLayout(FormPanel.LabelAlign.TOP)
                , Boolean.TRUE
                , "padding" , "10px"
                , Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

        setSize(520, 611);
        // The dual list follows the dialog size minus 20 by 161 pixels; the initial 520 by 611
        // yields 500 by 450, the same as the fixed size below.
        addListener(Events.Resize, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                setDualList.setSize(getWidth() - 20, getHeight() - 161);                
            }
        });
        setDualList = new DualListField();
        setDualList.setFieldLabel(constants.searchNreplaceSet());
        setDualList.setSize(500, 450);

        // Fills the left list: false as the third argument picks the left-hand result, the
        // trailing false is the same in both calls, and the map carries the texts for keys "0" and
        // "1".
        RpcProxy<List<PucFindAndReplaceSetModel>> allSetProxy = new RpcProxy<List<PucFindAndReplaceSetModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<PucFindAndReplaceSetModel>> callback) {
                HashMap<String, String> translationHash = new HashMap<String, String>();
                translationHash.put("0", constants.searchNreplace());
                translationHash.put("1", constants.shortening());
                PriintPublication.publicationService.getFindNReplaceSetJoinedOfFNR(
                                        Report.getSessionID(),
                                        fNRID,
                                        false,
                                        translationHash,
                                        false,
                                        PriintSuiteUtils.<PucFindAndReplaceSetModel>getAsyncList(callback));
            }
        };
        
        ListLoader<ListLoadResult<PucFindAndReplaceSetModel>> allSetLoader = new BaseListLoader<ListLoadResult<PucFindAndReplaceSetModel>>(allSetProxy);
        ListStore<PucFindAndReplaceSetModel> allSetStore = new ListStore<PucFindAndReplaceSetModel>(allSetLoader);
        // Starts the asynchronous call now; the reply fills allSetStore through the loader it is
        // bound to.
        allSetLoader.load();
        allSetStore.setStoreSorter(new StoreSorter<PucFindAndReplaceSetModel>());
        
        ListField<PucFindAndReplaceSetModel> from = setDualList.getFromList();
        // Both lists display each model's "name" property.
        from.setDisplayField("name");
        from.setStore(allSetStore);

        ListField<PucFindAndReplaceSetModel> to = setDualList.getToList();
        to.setDisplayField("name");
        
        setDualList.getFromList().addSelectionChangedListener(new SelectionChangedListener<PucFindAndReplaceSetModel>() {
            @Override
            public void selectionChanged(SelectionChangedEvent<PucFindAndReplaceSetModel> se) {
                // An empty selection reselects the remembered one and then resets the memory to an
                // empty list, so only a single clearing is undone. For example, after selecting
                // sets A and B, one clearing restores A and B, and an immediate second clearing
                // stays empty.
                if(se.getSelection().size() != 0) {
                    lastSelectionLeft = se.getSelection();
                } else {
                    setDualList.getFromList().getListView().getSelectionModel().select(lastSelectionLeft, false);
                    lastSelectionLeft = new ArrayList<PucFindAndReplaceSetModel>();
                }
            }
        });
        setDualList.getToList().addSelectionChangedListener(new SelectionChangedListener<PucFindAndReplaceSetModel>() {
            @Override
            public void selectionChanged(SelectionChangedEvent<PucFindAndReplaceSetModel> se) {
                // Same restore rule for the right list, using lastSelectionRight.
                if(se.getSelection().size() != 0) {
                    lastSelectionRight = se.getSelection();
                } else {
                    setDualList.getToList().getListView().getSelectionModel().select(lastSelectionRight, false);
                    lastSelectionRight = new ArrayList<PucFindAndReplaceSetModel>();
                }
            }
        });
        
        
        // Fills the right list with true as the third argument; save sends back exactly the models
        // held in this store.
        RpcProxy<List<PucFindAndReplaceSetModel>> crossedProxy = new RpcProxy<List<PucFindAndReplaceSetModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<PucFindAndReplaceSetModel>> callback) {
                HashMap<String, String> translationHash = new HashMap<String, String>();
                translationHash.put("0", constants.searchNreplace());
                translationHash.put("1", constants.shortening());
                PriintPublication.publicationService.getFindNReplaceSetJoinedOfFNR(
                                        Report.getSessionID(),
                                        fNRID,
                                        true,
                                        translationHash,
                                        false,
                                        PriintSuiteUtils.<PucFindAndReplaceSetModel>getAsyncList(callback));
            }
        };
        
        ListLoader<ListLoadResult<PucFindAndReplaceSetModel>> crossedLoader = new BaseListLoader<ListLoadResult<PucFindAndReplaceSetModel>>(crossedProxy);
        ListStore<PucFindAndReplaceSetModel> crossedStore = new ListStore<PucFindAndReplaceSetModel>(crossedLoader);
        crossedLoader.load();
        crossedStore.setStoreSorter(new StoreSorter<PucFindAndReplaceSetModel>());
        
        to.setStore(crossedStore);

        main.add(setDualList, new FormData("95%"));
        
        // The button panel must go into main after the dual list, and main is added to the dialog
        // last.
        createButton();
        add(main);
    }
    
    /**
     * build button.
     */
    private void createButton() {
        btnSave = new Button(constants.save());        
        btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                ListField<PucFindAndReplaceSetModel> link = setDualList.getToList();
                ListStore<PucFindAndReplaceSetModel> linkStore = link.getStore();
                
                // The whole list of right-hand models is sent, not their IDs, as the new
                // membership for fNRID; an empty right list sends an empty list.
                PriintPublication.publicationService.insertUpdateFindNreplaceXset(
                                        Report.getSessionID(),
                                        linkStore.getModels(),
                                        fNRID,
                                        new AsyncCallback<Boolean>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        // Failures go to the shared error handler and the dialog stays open.
                        PriintSuiteUtils.invocationErrorHandling(caught);
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        // Only a true reply reloads the detail panel and closes the dialog; false
                        // leaves it open with the choices kept.
                        if (result) {
                            detailPanel.getLoader().load();
                            hide();
                        }
                    }
                });
            }
        });

        // Sets the dialog's own layout, still during construction and before main is added.
        this.setLayout(new FormLayout());
        btnCancel = new Button(constants.cancel());
        btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // Hides the dialog without calling any service.
                setVisible(false);
            }
        });

        // Save and cancel live in this panel inside main instead of the dialog's button bar.
        FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
        btnPanel.addButton(btnSave);
        btnPanel.addButton(btnCancel);
        main.add(btnPanel, new FormData("95%"));
    }

    /**
     * Empty so the base Dialog adds no default buttons of its own.
     */
    @Override
    protected void createButtons() {
    }

}
