/*
 * Lays out a search-result grid beside a left parameter panel, sized to the wrapper's width minus
 * that panel's width, and swaps in a freshly built grid each time a search returns. The
 * constructor builds the outer fit container and the inner holder; onRender nests them and puts an
 * empty grid in place, so reloadGrid must only run after rendering. reloadGrid stores the search
 * criteria, masks the panel and asks the publication service for documents. On success it replaces
 * the grid, carrying over the old grid's detail panel, and colours its headers. Both outcomes
 * re-enable the search button and unmask once no request is pending.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DetailSearchDocumentsFilter;
import com.velmedex.publication.client.model.DocumentModelWithParam;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.publication.client.widget.grid.DynamicParamGrid;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

public class BottomDynamicParamGrid extends Viewport {

    /**
     * Outer fit-layout container; it is added to this panel in the constructor and holds main from
     * onRender on.
     */
    private Viewport cp2;
    /**
     * Holder for the document grid; its contents are cleared and refilled on each successful
     * reload.
     */
    private Viewport main;
    private LayoutContainer wrapper;
    /**
     * Starts as an empty grid from onRender and is replaced by a new instance on every successful
     * reload.
     */
    private DynamicParamGrid documentGrid;
    private PanelForDynamicParams dynamicPanel;
    // number of pending reload requests; the mask is removed when none are left
    private int waitIndex = 0;
    private List<String> publicationIDs = null;
    private List<String> subPubIDs;
    /**
     * Both planning strings stay empty here and are passed unchanged to every grid this panel
     * builds.
     */
    private String planningStatements;
    private String planningStatement;
    private DetailSearchDocumentsFilter filter;

    public BottomDynamicParamGrid(final LayoutContainer wrapper, final PanelForDynamicParams dynamicPanel) {
        this.dynamicPanel = dynamicPanel;
        this.wrapper = wrapper;
        this.planningStatements = "";
        this.planningStatement = "";
        setBorders(false);
        setId("BottomDocumentsPanel");
        // Initial width leaves room for the left parameter panel, e.g. wrapper 1000 and left panel
        // 250 give 750.
        setSize(wrapper.getWidth() - dynamicPanel.getLeftPanelWidth(), wrapper.getHeight());
        // On resize this panel keeps the full width left over, while cp2, main and the grid get 8
        // pixels less (750 becomes 742 in the example above).
        addListener(Events.Resize, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                BottomDynamicParamGrid.this.setSize(BottomDynamicParamGrid.this.wrapper.getWidth()
                        - dynamicPanel.getLeftPanelWidth(), BottomDynamicParamGrid.this.wrapper.getHeight());
                if (null != cp2) {
                    cp2.setSize(BottomDynamicParamGrid.this.wrapper.getWidth()
                            - dynamicPanel.getLeftPanelWidth() - 8, BottomDynamicParamGrid.this.wrapper.getHeight());
                }
                if (null != main) {
                    main.setSize(
                            BottomDynamicParamGrid.this.wrapper.getWidth() - dynamicPanel.getLeftPanelWidth() - 8,
                            BottomDynamicParamGrid.this.wrapper.getHeight());
                }
                if (null != documentGrid) {
                    documentGrid.setWidth(BottomDynamicParamGrid.this.wrapper.getWidth()
                            - dynamicPanel.getLeftPanelWidth() - 8);
                }
            }
        });
        cp2 = new Viewport();
        cp2.setId("cp2");
        cp2.setLayout(new FitLayout());
        cp2.setBorders(false);
        cp2.setSize(this.wrapper.getWidth() - dynamicPanel.getLeftPanelWidth(), this.wrapper.getHeight());
        add(cp2);
        // Created here but only attached to cp2 in onRender, after the first grid is added to it.
        main = new Viewport();
        main.setId("main1");

    }

    /**
     * Stores the criteria in fields, masks the panel and loads matching documents asynchronously;
     * the grid is rebuilt in the callback, not here.
     */
    public void reloadGrid(List<String> publicationIDs, List<String> subPubIDs, DetailSearchDocumentsFilter filter) {
        this.publicationIDs = publicationIDs;
        this.subPubIDs = subPubIDs;
        this.filter = filter;
        // Counting requests lets overlapping searches share one mask: it is removed only when the
        // last pending reply arrives.
        waitIndex++;
        mask(PriintSuiteUtils.getMask());

        PriintPublication.publicationService.getMassDocument(PriintSuite.getSessionID(),
                this.publicationIDs, this.subPubIDs, this.filter, new AsyncCallback<List<DocumentModelWithParam>>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        // A failed call still re-enables search and releases its share of the mask
                        // before the error is reported.
                        dynamicPanel.setSearchBtnEnabled();
                        waitIndex--;
                        if (0 >= waitIndex) {
                            if (mask) {
                                unmask();
                            }
                        }
                        PriintSuiteUtils.invocationErrorHandling(caught);
                    }

                    @Override
                    public void onSuccess(List<DocumentModelWithParam> documents) {
                        // The detail panel is taken from the grid being discarded so the
                        // replacement grid keeps using the same one.
                        DocumentDetailMassDataPanel dmdp = documentGrid.getDetailMassPanel();
                        documentGrid.removeFromParent();
                        main.removeAll();
                        main.layout(true);
                        main.repaint();
                        // Documents go into a new tree store, so each reload starts from an empty
                        // store rather than merging with earlier results.
                        final TreeStore<DocumentModelWithParam> store = new TreeStore<DocumentModelWithParam>();
                        store.add(documents, false);
                        documentGrid = new DynamicParamGrid(BottomDynamicParamGrid.this, wrapper, store, dmdp, planningStatement, planningStatements);
                        // The mask is released before the new grid is built, so the rebuild below
                        // runs unmasked.
                        waitIndex--;
                        if (0 >= waitIndex) {
                            if (mask) {
                                unmask();
                            }
                        }
                        // The grid is created and laid out before being added, then each container
                        // from main outward is laid out again so the new grid gets its size.
                        documentGrid.createGrid();
                        documentGrid.layout(true);
                        main.add(documentGrid);
                        main.layout(true);
                        cp2.layout(true);
                        layout(true);
                        // Header styling is applied only when the grid view already has rendered
                        // header cells.
                        if (null != documentGrid.getGrid() && null != documentGrid.getGrid().getView()
                                && null != documentGrid.getGrid().getView().getHeaderCell(0)) {
                            // For each column the header's first child gets the column width plus
                            // 10 and its own first child, if present, the width plus 20; a
                            // 100-wide column gives "width:110" and "width:120".
                            for (int i = 0, len = documentGrid.getGrid().getColumnModel().getColumnCount(); i < len; i++) {
                                documentGrid.getGrid().getView().getHeaderCell(i).getFirstChildElement().setAttribute(
                                        "style", "width:" + (documentGrid.getGrid().getColumnModel().getColumn(i).getWidth() + 10));
                                if (documentGrid.getGrid().getView().getHeaderCell(i).getFirstChildElement().getFirstChildElement() != null) {
                                    documentGrid.getGrid().getView().getHeaderCell(i).getFirstChildElement().
                                            getFirstChildElement().setAttribute(
                                            "style", "width:" + (documentGrid.getGrid().getColumnModel().getColumn(i).getWidth() + 20));
                                }
                                // The background colour is appended to the style just written, so
                                // it has to run after the width assignment.
                                documentGrid.getGrid().getView().getHeaderCell(i).getFirstChildElement().setAttribute(
                                        "style", documentGrid.getGrid().getView().getHeaderCell(i).getFirstChildElement().getAttribute("style")
                                                + ";background-color:" + Utils.getColumnColor(i));
                            }
                        }
                        // The grid takes the full width beside the left panel and the wrapper's
                        // inner height minus 35.
                        documentGrid.setSize(BottomDynamicParamGrid.this.wrapper.getWidth()
                                - dynamicPanel.getLeftPanelWidth(), BottomDynamicParamGrid.this.wrapper.getHeight(true) - 35);
                        dynamicPanel.setSearchBtnEnabled();
                    }
                });

    }

    @Override
    protected void onRender(Element parent, int index) {
        super.onRender(parent, index);
        // Once rendered, size follows the parameter panel itself instead of the wrapper, minus its
        // left part.
        if (null != dynamicPanel) {
            setSize(dynamicPanel.getWidth() - dynamicPanel.getLeftPanelWidth(), dynamicPanel.getHeight());
        }
        // After each layout, cp2 and main are kept 5 pixels shorter than this panel.
        addListener(Events.AfterLayout, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                if (null != dynamicPanel) {
                    BottomDynamicParamGrid.this.setSize(dynamicPanel.getWidth() - dynamicPanel.getLeftPanelWidth(),
                            dynamicPanel.getHeight());
                    if (null != cp2) {
                        cp2.setSize(dynamicPanel.getWidth() - dynamicPanel.getLeftPanelWidth(),
                                dynamicPanel.getHeight() - 5);
                    }
                    if (null != main) {
                        main.setSize(dynamicPanel.getWidth() - dynamicPanel.getLeftPanelWidth(),
                                dynamicPanel.getHeight() - 5);
                    }
                }
            }
        });
        // An empty grid with no detail panel fills the space until the first search returns.
        documentGrid = new DynamicParamGrid(this, wrapper, new TreeStore<DocumentModelWithParam>(),
                null, "", "");
        main.add(documentGrid);
        main.layout(true);
        cp2.add(main);
        cp2.layout(true);
    }
}
