/*
 * Modal dialog that lets a user split publications between two lists for one library and send the
 * result to the publication service. The constructor builds a dual list whose left side is filled
 * by a service call with the flag TRUE and whose right side by the same call with FALSE. Each side
 * has its own proxy, loader and sorted store. Selection listeners on both sides remember the last
 * non-empty selection, so that an empty selection event restores it. On save, every ID in the left
 * store goes out for unlinking and every ID in the right store for linking, and the dialog hides
 * once the service reports success.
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
import com.velmedex.publication.client.model.SimplePubModel;
import com.velmedex.publication.client.widget.grid.LibrariesMainGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * create a new dialog.
 * For adding or modify library content
 */
public class PublicationForLibraryDialog extends Dialog {
    /**
     * Constants for internationalisation.
     */
    private ReportConstants constants = Report.constants;
    /**
     * Save and Cancel are built in createButton and placed in a custom panel, since the dialog's
     * default buttons are suppressed.
     */
    private Button btnSave;
    private Button btnCancel;
    private DualListField<SimplePubModel> pubLibDualList;
    private String libraryName;
    private Integer libraryID;
    private LayoutContainer main;
    /**
     * Last non-empty selection of each list; starts null until the user first selects something
     * there, and is replaced by an empty list after it has been restored once.
     */
    private List<SimplePubModel> lastSelectionLeft = null;
    private List<SimplePubModel> lastSelectionRight = null;

    /**
     * Builds the whole dialog: the library ID is captured by both RPC proxies below and the name
     * serves as window title and heading.
     */
    public PublicationForLibraryDialog(LibrariesMainGrid libraryGrid, Integer libraryID, String libraryName) {
        //init variables;
        this.libraryID = libraryID;
        this.libraryName = libraryName;

        /*set info on the dialog*/
        setTitle(this.libraryName);
        setHeaderVisible(true);
        setHeadingText(libraryName);
        setModal(true);
        setBodyBorder(false);

        /*set main layout container*/
        main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

        /*set size of the window*/
        setSize(523,568);

        // Keeps the dual list 20 pixels narrower and 161 pixels shorter than the dialog, leaving
        // room for padding and the button panel; at the initial 523 by 568 size this gives 503 by
        // 407, the size set below. The listener reads pubLibDualList only when it fires, so it can
        // be registered before the field is assigned.
        addListener(Events.Resize, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent baseEvent) {
                pubLibDualList.setSize(getWidth() - 20, getHeight() - 161);
            }
        });



        /*create dual list*/
        pubLibDualList = new DualListField<SimplePubModel>();
        pubLibDualList.setFieldLabel(constants.publication());
        pubLibDualList.setSize(503, 407);

        // Left side source: the service is asked for this library's publications with the flag
        // TRUE, using the current session ID.
        RpcProxy<List<SimplePubModel>> allPubProxy = new RpcProxy<List<SimplePubModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<SimplePubModel>> callback) {
                PriintPublication.publicationService.getPublicationForLibraty(Report.getSessionID(), libraryID, Boolean.TRUE, PriintSuiteUtils.getAsyncList(callback));
            }
        };

        ListLoader<ListLoadResult<SimplePubModel>> allPubLoader = new BaseListLoader<ListLoadResult<SimplePubModel>>(allPubProxy);
        ListStore<SimplePubModel> allPubStore = new ListStore<SimplePubModel>(allPubLoader);

        // Starts the request; the store is filled when the loader receives the result, and its
        // sorter orders the models.
        allPubLoader.load();
        allPubStore.setStoreSorter(new StoreSorter<SimplePubModel>());

        ListField<SimplePubModel> from = pubLibDualList.getFromList();
        // Both lists show each model's path property.
        from.setDisplayField("path");
        from.setStore(allPubStore);

        ListField<SimplePubModel> to = pubLibDualList.getToList();
        to.setDisplayField("path");

        // When the left list reports an empty selection, the previous selection is selected again
        // without keeping other items. The remembered list is then emptied, so a second empty
        // event in a row selects nothing.
        pubLibDualList.getFromList().addSelectionChangedListener(new SelectionChangedListener<SimplePubModel>() {
            @Override
            public void selectionChanged(SelectionChangedEvent<SimplePubModel> selectionChangedEvent) {
                if (selectionChangedEvent.getSelection().size() != 0) {
                    lastSelectionLeft = selectionChangedEvent.getSelection();
                } else {
                    pubLibDualList.getFromList().getListView().getSelectionModel().select(lastSelectionLeft, false);
                    lastSelectionLeft = new ArrayList<SimplePubModel>();
                }
            }
        });
        // Same restore rule for the right list, with its own remembered selection.
        pubLibDualList.getToList().addSelectionChangedListener(new SelectionChangedListener<SimplePubModel>() {
            @Override
            public void selectionChanged(SelectionChangedEvent<SimplePubModel> selectionChangedEvent) {
                if (selectionChangedEvent.getSelection().size() != 0) {
                    lastSelectionRight = selectionChangedEvent.getSelection();
                } else {
                    pubLibDualList.getToList().getListView().getSelectionModel().select(lastSelectionRight, false);
                    lastSelectionRight = new ArrayList<SimplePubModel>();
                }
            }
        });
        // Right side source: the same service call with the flag FALSE.
        RpcProxy<List<SimplePubModel>> crossedProxy = new RpcProxy<List<SimplePubModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<SimplePubModel>> callback) {
                PriintPublication.publicationService.getPublicationForLibraty(Report.getSessionID(), libraryID, Boolean.FALSE, PriintSuiteUtils.getAsyncList(callback));
            }
        };

        ListLoader<ListLoadResult<SimplePubModel>> crossedLoader = new BaseListLoader<ListLoadResult<SimplePubModel>>(crossedProxy);
        ListStore<SimplePubModel> crossedStore = new ListStore<SimplePubModel>(crossedLoader);

        crossedLoader.load();

        crossedStore.setStoreSorter(new StoreSorter<SimplePubModel>());
        to.setStore(crossedStore);

        /*add all components on the layout container*/
        main.add(pubLibDualList, new FormData("95%"));

        // Must run before add(main) so the button panel sits below the dual list inside main.
        createButton();

        /*add main container on dialog*/
        add(main);
    }

    /**
     * Left empty so the Dialog base class adds none of its default buttons.
     */
    @Override
    protected void createButtons() {
        /*avoid default buttons*/
    }

    private void createButton(){
        /*init button*/
        btnSave = new Button(constants.save());
        btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // Save sends the full state of both lists, not only the moved items: every
                // publication still on the left is listed by ID for unlinking and every one on the
                // right for linking.
                List<String> listPublicationForUnlink = new ArrayList<String>();
                List<String> listPublicationForLink = new ArrayList<String>();
                ListField<SimplePubModel> unLink = pubLibDualList.getFromList();
                ListField<SimplePubModel> link = pubLibDualList.getToList();

                ListStore<SimplePubModel> unlinkStore = unLink.getStore();
                for(SimplePubModel singlePub : unlinkStore.getModels()) {
                    listPublicationForUnlink.add(singlePub.getId());
                }

                ListStore<SimplePubModel> linkStore = link.getStore();
                for(SimplePubModel singlePub : linkStore.getModels()) {
                    listPublicationForLink.add(singlePub.getId());
                }

                // On failure the shared error handler runs and the dialog stays open; only success
                // hides it.
                PriintPublication.publicationService.linkUnlinkPublicationForLibrary(Report.getSessionID(), libraryID, listPublicationForUnlink, listPublicationForLink, new AsyncCallback<Boolean>() {
                    @Override
                    public void onFailure(Throwable throwable) {
                    PriintSuiteUtils.invocationErrorHandling(throwable);
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        setVisible(false);
                    }
                });
            }
        });
        // Sets the dialog's own layout; the buttons themselves go into a standard button panel
        // appended to main.
        setLayout(new FormLayout());

        /*init button*/
        btnCancel = new Button(constants.cancel());
        btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // Hides without calling the service, so moves made in the lists are not sent.
                setVisible(false);
            }
        });

        FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
        btnPanel.addButton(btnSave);
        btnPanel.addButton(btnCancel);

        main.add(btnPanel, new FormData("95%"));
    }
}
