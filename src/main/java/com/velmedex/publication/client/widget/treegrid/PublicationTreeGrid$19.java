package com.velmedex.publication.client.widget.treegrid;

import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

/**
 * Tree grid that reads the Alt key from key events and, on an Alt-expand, asks the server before
 * unfolding a publication.
 */
class PublicationTreeGrid$19
extends TreeGridCustom<PubTreeGridItemModel> {
    final PublicationTreeGrid treeGrid;

    PublicationTreeGrid$19(PublicationTreeGrid publicationTreeGrid, TreeStore treeStore, ColumnModel columnModel, String columnIdName) {
        super(treeStore, columnModel, columnIdName);
        this.treeGrid = publicationTreeGrid;
    }

    @Override
    public void onBrowserEvent(Event be) {
        // preventDefault runs for every event type, including those handed on to the base grid.
        int event = DOM.eventGetType(be);
        be.preventDefault();
        // Types 2, 128 and 512 never reach the base grid; type 2 acts on the current selection
        // rather than the event target.
        if (event == 2) {
            PubTreeGridItemModel model = (PubTreeGridItemModel)this.treeGrid.treegrid.getSelectionModel().getSelectedItem();
            this.treeGrid.onDoubleClick(model);
        } else if (event == 128 || event == 512) {
            // Kept on the outer grid so setExpanded can check it later.
            this.treeGrid.isAltKey = be.getAltKey();
        } else {
            super.onBrowserEvent(be);
        }
    }

    @Override
    public void setExpanded(final PubTreeGridItemModel model, final boolean expand, final boolean deep) {
        if (!expand) {
            super.setExpanded(model, expand, deep);
        } else if (this.treeGrid.isAltKey && !this.treeGrid.isunFold && this.treeGrid.pubIds == null && null != model
                && !this.treeGrid.lastid.equals(model.getId())) {
            // Ask the server whether unfolding this publication is allowed before expanding
            PriintPublication.publicationService.foldPublicationPreCheck(PriintPublication.getSessionID(), model.getId(), new AsyncCallback<String>(){

                @Override
                public void onFailure(Throwable t) {
                    // Clearing the flag lets later expands go through without the check.
                    PublicationTreeGrid$19.this.treeGrid.isAltKey = false;
                    PriintSuiteUtils.invocationErrorHandling(t);
                }

                @Override
                public void onSuccess(String result) {
                    // Results are "OK", "WARNING;pubs;docs", or an error with a fourth field for
                    // the limit; a missing field throws while splitting.
                    if ("OK".equals(result)) {
                        // Expansion happens only after the reply, so the node stays collapsed
                        // until the server answers.
                        PublicationTreeGrid$19.this.superExpand(model, expand, deep);
                    } else if (result.startsWith("WARNING")) {
                        String[] s = result.split(";");
                        Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>(){

                            @Override
                            public void handleEvent(MessageBoxEvent be) {
                                if ("yes".equals(be.getButtonClicked().getItemId())) {
                                    PublicationTreeGrid$19.this.superExpand(model, expand, deep);
                                } else if ("no".equals(be.getButtonClicked().getItemId())) {
                                    // Closing the dialog any other way leaves the flag as it is.
                                    PublicationTreeGrid$19.this.treeGrid.isAltKey = false;
                                }
                            }
                        };
                        String warningMessage = PublicationTreeGrid$19.this.treeGrid.constants.unfoldWarrning().replace("_pubCount_", s[1]).replace("_docCount_", s[2]);
                        PriintSuiteUtils.showQuestionDialog(messageBoxListener, warningMessage, PublicationTreeGrid$19.this.treeGrid.constants.warning());
                    } else {
                        String[] s = result.split(";");
                        String errorMessage = PublicationTreeGrid$19.this.treeGrid.constants.unfoldError().replace("_pubCount_", s[1]).replace("_docCount_", s[2]).replace("_limit_", s[3]);
                        PriintSuiteUtils.showErrorDialog(errorMessage, PublicationTreeGrid$19.this.treeGrid.constants.error());
                        PublicationTreeGrid$19.this.treeGrid.isAltKey = false;
                    }
                }
            });
        } else {
            super.setExpanded(model, expand, deep);
        }
    }

    /**
     * Expands through the base grid so callbacks don't run this override's check again.
     */
    final void superExpand(PubTreeGridItemModel model, boolean expand, boolean deep) {
        super.setExpanded(model, expand, deep);
    }
}
