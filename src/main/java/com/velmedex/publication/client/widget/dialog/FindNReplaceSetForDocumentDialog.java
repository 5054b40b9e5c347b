/*
 * Builds a modal dialog where the user chooses which sets are linked to one document, using a dual
 * list with candidate sets on the left and linked sets on the right. Both sides come from the same
 * getCrossedFNRSet service call for documentID, which differs only in its boolean argument: false
 * fills the left store and true fills the right. On save, the IDs of the models left on the right
 * are sent to insertUpdateCrossedFNRSet. A true reply reloads the owning grid and closes the
 * dialog. Cancel only hides the dialog, so nothing is sent.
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
import com.velmedex.publication.client.model.PucFrSetXPublicationModel;
import com.velmedex.publication.client.widget.grid.SearchNReplaceForDocumentGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindNReplaceSetForDocumentDialog extends Dialog {
    private ReportConstants constants = Report.constants;
    private Button btnSave;
    private Button btnCancel;
    private DualListField<PucFrSetXPublicationModel> setDualList;
    /**
     * Sent with both loads and with the save call; it is set once in the constructor and never
     * changed.
     */
    private String documentID;
    private LayoutContainer main;
    /**
     * Only its loaderLoad is called, after a successful save, so the grid shows the new links.
     */
    private SearchNReplaceForDocumentGrid grid;
    
    /**
     * Last non-empty selection in the left list, kept so that a click clearing the selection can
     * be undone; it stays null until the first selection event.
     */
    private List<PucFrSetXPublicationModel> lastSelectionLeft = null;
    /**
     * Same role as lastSelectionLeft, for the right list.
     */
    private List<PucFrSetXPublicationModel> lastSelectionRight = null;
    
    public FindNReplaceSetForDocumentDialog(SearchNReplaceForDocumentGrid grid, String documentID) {
        this.documentID = documentID;
        this.grid = grid;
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
        // Keeps the dual list 20 pixels narrower and 161 pixels shorter than the dialog; at the
        // initial 520 by 611 this gives 500 by 450, matching the fixed size set below.
        addListener(Events.Resize, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                setDualList.setSize(getWidth() - 20, getHeight() - 161);                
            }
        });
        setDualList = new DualListField();
        setDualList.setFieldLabel(constants.searchNreplaceSet());
        setDualList.setSize(500, 450);
        
        // Fills the left list: false as the fourth argument picks the left-hand result, and the
        // map sends the localized texts for keys "0" and "1" with the request.
        RpcProxy<List<PucFrSetXPublicationModel>> allSetProxy = new RpcProxy<List<PucFrSetXPublicationModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<PucFrSetXPublicationModel>> callback) {
                HashMap<String, String> translationHash = new HashMap<String, String>();
                translationHash.put("0", constants.searchNreplace());
                translationHash.put("1", constants.shortening());
                PriintPublication.publicationService.getCrossedFNRSet(
                                        Report.getSessionID(),
                                        "",
                                        documentID,
                                        false,
                                        translationHash,
                                        PriintSuiteUtils.<PucFrSetXPublicationModel>getAsyncList(callback));
            }
        };

        ListLoader<ListLoadResult<PucFrSetXPublicationModel>> allSetLoader = new BaseListLoader<ListLoadResult<PucFrSetXPublicationModel>>(allSetProxy);
        ListStore<PucFrSetXPublicationModel> allSetStore = new ListStore<PucFrSetXPublicationModel>(allSetLoader);
        // load() starts the asynchronous call at once; because the store is bound to this loader,
        // the reply's models land in allSetStore when it arrives.
        allSetLoader.load();
        allSetStore.setStoreSorter(new StoreSorter<PucFrSetXPublicationModel>());
        
        ListField<PucFrSetXPublicationModel> from = setDualList.getFromList();
        // Both lists show each model's "setname" property.
        from.setDisplayField("setname");
        from.setStore(allSetStore);

        ListField<PucFrSetXPublicationModel> to = setDualList.getToList();
        to.setDisplayField("setname");
        
        setDualList.getFromList().addSelectionChangedListener(new SelectionChangedListener<PucFrSetXPublicationModel>() {
            @Override
            public void selectionChanged(SelectionChangedEvent<PucFrSetXPublicationModel> se) {
                // An empty selection restores the last non-empty one, then resets the memory to an
                // empty list, so only one clearing in a row is undone. For example, after
                // selecting sets A and B, a click that clears the list brings A and B back, and a
                // second clearing right after leaves it empty.
                if(se.getSelection().size() != 0) {
                    lastSelectionLeft = se.getSelection();
                } else {
                    setDualList.getFromList().getListView().getSelectionModel().select(lastSelectionLeft, false);
                    lastSelectionLeft = new ArrayList<PucFrSetXPublicationModel>();
                }
            }
        });
        setDualList.getToList().addSelectionChangedListener(new SelectionChangedListener<PucFrSetXPublicationModel>() {
            @Override
            public void selectionChanged(SelectionChangedEvent<PucFrSetXPublicationModel> se) {
                // Same restore rule as the left list, tracked in lastSelectionRight.
                if(se.getSelection().size() != 0) {
                    lastSelectionRight = se.getSelection();
                } else {
                    setDualList.getToList().getListView().getSelectionModel().select(lastSelectionRight, false);
                    lastSelectionRight = new ArrayList<PucFrSetXPublicationModel>();
                }
            }
        });
        
        
        // Fills the right list with the same arguments except true in the fourth position; this is
        // the store the save button reads back.
        RpcProxy<List<PucFrSetXPublicationModel>> crossedProxy = new RpcProxy<List<PucFrSetXPublicationModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<PucFrSetXPublicationModel>> callback) {
                HashMap<String, String> translationHash = new HashMap<String, String>();
                translationHash.put("0", constants.searchNreplace());
                translationHash.put("1", constants.shortening());
                PriintPublication.publicationService.getCrossedFNRSet(
                                        Report.getSessionID(),
                                        "",
                                        documentID,
                                        true,
                                        translationHash,
                                        PriintSuiteUtils.<PucFrSetXPublicationModel>getAsyncList(callback));
            }
        };
        ListLoader<ListLoadResult<PucFrSetXPublicationModel>> crossedLoader = new BaseListLoader<ListLoadResult<PucFrSetXPublicationModel>>(crossedProxy);
        ListStore<PucFrSetXPublicationModel> crossedStore = new ListStore<PucFrSetXPublicationModel>(crossedLoader);
        crossedLoader.load();
        crossedStore.setStoreSorter(new StoreSorter<PucFrSetXPublicationModel>());
        
        // Whatever the user moves into this store is exactly what save sends.
        to.setStore(crossedStore);

        main.add(setDualList, new FormData("95%"));
        
        // createButton adds the button panel to main below the dual list, so main must already
        // exist; main itself is added to the dialog last.
        createButton();
        add(main);
    }
    
    /**
     * build button.
     */
    private void createButton() {
        // Save sends the whole current right-hand list, not only the changes, as the links for
        // documentID.
        btnSave = new Button(constants.save());        
        btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                ListField<PucFrSetXPublicationModel> link = setDualList.getToList();
                ListStore<PucFrSetXPublicationModel> linkStore = link.getStore();
                                
                // Without a right-hand store the dialog just closes and no service call is made, so
                // this path writes nothing. An empty right list is sent as an empty ID list.
                if(linkStore == null) {
                    hide();
                } else {
                    List<Integer> ids = new ArrayList<Integer>();
                    // Null models are skipped, so the ID list can be shorter than the store.
                    for(PucFrSetXPublicationModel m: linkStore.getModels()) {
                        if(m != null) {
                            ids.add(m.getFindAndReplaceSetID());
                        }
                    }
                    PriintPublication.publicationService.insertUpdateCrossedFNRSet(
                                            Report.getSessionID(),
                                            ids,
                                            "",
                                            documentID,    
                                            new AsyncCallback<Boolean>() {
                        @Override
                        public void onFailure(Throwable caught) {
                            // Errors go to the shared handler and the dialog stays open.
                            PriintSuiteUtils.invocationErrorHandling(caught);
                        }
                        @Override
                        public void onSuccess(Boolean result) {
                            // Only a true reply refreshes the grid and closes the dialog; a false
                            // reply leaves it open with the user's choices in place.
                            if (result) {
                                grid.loaderLoad();
                                hide();                            
                            }
                        }
                    });
                }
            }
        });

        // Sets the dialog's own layout; this runs from the constructor before main is added.
        this.setLayout(new FormLayout());
        btnCancel = new Button(constants.cancel());
        btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // No service call is made; the dialog is only made invisible.
                setVisible(false);
            }
        });
        
        // The save and cancel buttons sit in this panel inside main rather than in the dialog's
        // own button bar.
        FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
        btnPanel.addButton(btnSave);
        btnPanel.addButton(btnCancel);
        main.add(btnPanel, new FormData("95%"));
    }

    /**
     * Left empty so the base Dialog builds none of its default buttons; saving and cancelling go
     * through the panel made in createButton.
     */
    @Override
    protected void createButtons() {
    }

}
