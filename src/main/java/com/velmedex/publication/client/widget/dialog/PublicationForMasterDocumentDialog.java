/*
 * Modal dialog for choosing which publications belong to one master document. The left list is
 * filled with publications not yet linked to it and the right list with those already linked. Each
 * list has its own RPC proxy, loader and sorted store, and both show the name property. Selection
 * listeners remember each side's last non-empty selection and restore it when a selection event
 * arrives empty. Save sends the IDs of everything on the right to the service and hides the dialog
 * at once, while Cancel only hides it.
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
import com.extjs.gxt.ui.client.widget.grid.CellSelectionModel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.grid.MasterDocumentMainGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Create a new dialog for linking/unlinking
 * pubblication for master document
 */
public class PublicationForMasterDocumentDialog extends Dialog {
    /**
     * Constants for internationalisation.
     */
    private ReportConstants constants = Report.constants;
    /**
     * button to save publication
     */
    private Button btnSave;
    /**
     * button to close dialog
     */
    private Button btnCancel;
    /**
     * needed for selecting publication
     * for a master reports
     */
    private DualListField<PubTreeGridItemModel> masterDocDualList;
    /**
     * contain master document id
     */
    private String masterDocumentID;
    /**
     * main container layout form
     */
    private LayoutContainer main;
    /**
     * save last selection
     */
    private List<PubTreeGridItemModel> lastSelectionLeft = null;
    /**
     * Counterpart of lastSelectionLeft for the right list; also starts null.
     */
    private List<PubTreeGridItemModel> lastSelectionRight = null;

    /**
     * constructor dialog
     */
    public PublicationForMasterDocumentDialog(MasterDocumentMainGrid masterDocumentGrid, String masterDocumentID) {
        // Requires the grid's selection model to be a CellSelectionModel with a selected cell,
        // because the title and heading come from that cell's document label; any other model type
        // fails the cast.
        this.masterDocumentID = masterDocumentID;
        /*get selected document*/
        DocumentModel document = ((CellSelectionModel<DocumentModel>) (masterDocumentGrid.getGrid().getSelectionModel())).getSelectCell().model;
        setModal(true);
        setTitle(document.getVisibleLabel());
        setHeaderVisible(true);
        setHeadingText(document.getVisibleLabel());
        setBodyBorder(false);

        /*set main layout container*/
        main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

        /*set size of the window*/
        setSize(550, 600);

        masterDocDualList = new DualListField<PubTreeGridItemModel>();
        masterDocDualList.setFieldLabel(constants.publication());

        // Initial size equals what the resize listener computes for 550 by 600: 550 - 20 = 530 and
        // 600 - 150 = 450.
        masterDocDualList.setSize(530, 450);

        // Keeps the dual list 20 pixels narrower and 150 shorter than the dialog so the padding
        // and button panel still fit.
        addListener(Events.Resize, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent baseEvent) {
                masterDocDualList.setSize(getWidth() - 20, getHeight() - 150);
            }
        });

        /*load publications not yet linked to the master document*/
        RpcProxy<List<PubTreeGridItemModel>> allMasterDocProxy = new RpcProxy<List<PubTreeGridItemModel>>() {
            // Left side source: only the session ID and master document ID are sent, and the
            // request runs when the loader's load is called below.
            @Override
            protected void load(Object o, AsyncCallback<List<PubTreeGridItemModel>> asyncCallback) {
                PriintPublication.publicationService.getNotLinkedPublicationForMasterDocument(Report.getSessionID(), masterDocumentID, PriintSuiteUtils.<PubTreeGridItemModel>getAsyncList(asyncCallback));
            }
        };

        ListLoader<ListLoadResult<PubTreeGridItemModel>> loaderAllMasterDoc = new BaseListLoader<ListLoadResult<PubTreeGridItemModel>>(allMasterDocProxy);
        ListStore<PubTreeGridItemModel> storeAllMasterDoc = new ListStore<PubTreeGridItemModel>(loaderAllMasterDoc);
        // Loads immediately in the constructor, so the left list fills while the dialog is built
        // or shown.
        loaderAllMasterDoc.load();

        storeAllMasterDoc.setStoreSorter(new StoreSorter<PubTreeGridItemModel>());

        ListField<PubTreeGridItemModel> from = masterDocDualList.getFromList();
        from.setDisplayField("name");
        from.setStore(storeAllMasterDoc);

        ListField<PubTreeGridItemModel> to = masterDocDualList.getToList();
        to.setDisplayField("name");

        // An empty selection event reselects the previous selection of the left list, replacing
        // any other selection. It then empties the remembered list, so a second consecutive empty
        // event leaves the list unselected.
        masterDocDualList.getFromList().addSelectionChangedListener(new SelectionChangedListener<PubTreeGridItemModel>() {
            @Override
            public void selectionChanged(SelectionChangedEvent<PubTreeGridItemModel> selectionChangedEvent) {
                if (selectionChangedEvent.getSelection().size() != 0) {
                    lastSelectionLeft = selectionChangedEvent.getSelection();
                } else {
                    masterDocDualList.getFromList().getListView().getSelectionModel().select(lastSelectionLeft, false);
                    lastSelectionLeft = new ArrayList<PubTreeGridItemModel>();
                }
            }
        });

        // Same rule for the right list with its own stored selection.
        masterDocDualList.getToList().addSelectionChangedListener(new SelectionChangedListener<PubTreeGridItemModel>() {
            @Override
            public void selectionChanged(SelectionChangedEvent<PubTreeGridItemModel> selectionChangedEvent) {
                if (selectionChangedEvent.getSelection().size() != 0) {
                    lastSelectionRight = selectionChangedEvent.getSelection();
                } else {
                    masterDocDualList.getToList().getListView().getSelectionModel().select(lastSelectionRight, false);
                    lastSelectionRight = new ArrayList<PubTreeGridItemModel>();
                }
            }
        });

        // Right side source: publications already linked to this master document, forming the
        // starting state the user edits.
        RpcProxy<List<PubTreeGridItemModel>> masterDocFormPublicationProxy = new RpcProxy<List<PubTreeGridItemModel>>() {
            @Override
            protected void load(Object o, AsyncCallback<List<PubTreeGridItemModel>> asyncCallback) {
                PriintPublication.publicationService.getPublicationsByMasterDocumentId(Report.getSessionID(), masterDocumentID, PriintSuiteUtils.<PubTreeGridItemModel>getAsyncList(asyncCallback));
            }
        };

        ListLoader<ListLoadResult<PubTreeGridItemModel>> loaderMasterDocFormPublication = new BaseListLoader<ListLoadResult<PubTreeGridItemModel>>(masterDocFormPublicationProxy);
        ListStore<PubTreeGridItemModel> storeMasterDocForPublication = new ListStore<PubTreeGridItemModel>(loaderMasterDocFormPublication);
        loaderMasterDocFormPublication.load();
        storeMasterDocForPublication.setStoreSorter(new StoreSorter<PubTreeGridItemModel>());
        to.setStore(storeMasterDocForPublication);

        /*add list view on form*/
        main.add(masterDocDualList, new FormData("95%"));

        // Runs before add(main) so the button panel is placed under the dual list.
        createButton();

        /*add main container on dialog*/
        add(main);
    }

    /**
     * Empty override keeps the Dialog base class from adding its default buttons.
     */
    @Override
    protected void createButtons() {
        //avoid default buttons
    }

    /*create custom button*/
    private void createButton() {
        btnSave = new Button(constants.save());
        btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // Only the right list is read: the call carries the complete set of IDs on it
                // after editing, not a list of changes, and nothing from the left side.
                List<String> listPublicationId = new ArrayList<String>();
                ListField<PubTreeGridItemModel> toList = masterDocDualList.getToList();
                ListStore<PubTreeGridItemModel> toStore = toList.getStore();
                for (PubTreeGridItemModel singleDoc : toStore.getModels()) {
                    listPublicationId.add(singleDoc.getId());
                }
                // The result goes to the shared boolean callback, and the dialog hides right after
                // sending without waiting for it, so any outcome is handled only by that callback.
                PriintPublication.publicationService.addPublicationToMasterDocument(Report.getSessionID(), masterDocumentID, listPublicationId, PriintSuiteUtils.<Boolean>getAsyncBoolean());
                setVisible(false);
            }
        });

        // Sets the dialog's own layout before the constructor adds main.
        setLayout(new FormLayout());

        btnCancel = new Button(constants.cancel());
        btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // Closes without calling the service, so moves made in the lists are not sent.
                setVisible(false);
            }
        });

        FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
        btnPanel.addButton(btnSave);
        btnPanel.addButton(btnCancel);

        main.add(btnPanel, new FormData("95%"));
    }
}
