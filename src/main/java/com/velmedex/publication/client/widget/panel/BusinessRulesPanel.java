/*
 * Shows business-rule results for a publication item as a rules tree on the left third and a rules
 * grid on the right two thirds. Each of three public constructors ties the panel to a different
 * host (a documents detail panel with a sizer, a single document detail panel, or a spread detail
 * panel with a wrapper) and sizes it from that host. onRender first loads the item's spread count
 * and only then builds the tree and grid, sizes them and attaches layout and resize listeners.
 * Sizing comes from the document panel's publication wrapper when a document detail panel is set,
 * otherwise from the sizer. The option flags and rule list are held here for the tree and grid to
 * read and change.
 */
package com.velmedex.publication.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.BusinessRulesModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.grid.BusinessRulesGrid;
import com.velmedex.publication.client.widget.tree.BusinessRulesTree;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class BusinessRulesPanel extends Viewport {

    private static final String PADDING_RIGHT = "paddingRight";
    private PubTreeGridItemModel pubTreeGridItemModel;
    private Viewport cp2;
    private HorizontalPanel main;
    private DocumentDetailPanel docDetailPanel;
    private BusinessRulesTree tree;
    /**
     * Option flags default to not stopping at the first error and to showing both valid results
     * and warnings.
     */
    private Boolean checkToFirstError = false;
    private Boolean showValid = true;
    private Boolean showWarnings = true;
    /**
     * Starts as an empty list rather than null, so readers can iterate it before any rules are
     * set.
     */
    private List<BusinessRulesModel> rulesModels = new ArrayList<BusinessRulesModel>();
    private BusinessRulesGrid grid;
    private SpreadDetailPanel spreadDetailPanel;
    private Viewport left;
    private Viewport right;

    public BusinessRulesGrid getGrid() {
        return grid;
    }

    public void setGrid(BusinessRulesGrid grid) {
        this.grid = grid;
    }

    /**
     * Width taken off the host width before splitting it into thirds; the documents constructor
     * forces it to 1.
     */
    private int treeWidth = 1;
    private ContentPanel sizer;

    /**
     * Shared by the public constructors, which must each call setBaseData before sizing cp2, left
     * and right.
     */
    private BusinessRulesPanel(PubTreeGridItemModel pubTreeGridItemModel) {

        this.pubTreeGridItemModel = pubTreeGridItemModel;

        setBorders(false);
        setId("BusinessRulesPanel");

    }

    /**
     * Sizes the panel from the documents detail panel's inner size but the child containers from
     * the sizer, which onRender also uses later.
     */
    public BusinessRulesPanel(PubTreeGridItemModel pubTreeGridItemModel, DocumentsDetailPanel docsDetailPanel, ContentPanel sizer) {

        this(pubTreeGridItemModel);

        this.treeWidth = 1;
        this.sizer = sizer;
        setSize(docsDetailPanel.getWidth(true), docsDetailPanel.getHeight(true));
        setBaseData();
        cp2.setSize(this.sizer.getWidth(true), this.sizer.getHeight(true));
        // Integer division splits the usable width, e.g. sizer width 910 and tree width 1 give 909
        // / 3 = 303 for the left side and 303 * 2 = 606 for the right.
        left.setSize((this.sizer.getWidth(true) - this.treeWidth) / 3, this.sizer.getHeight(true));
        right.setSize((this.sizer.getWidth(true) - this.treeWidth) / 3 * 2, this.sizer.getHeight(true));

    }


    public void setTreeWidth(int treeWidth) {
        this.treeWidth = treeWidth;
    }

    public int getTreeWidth() {
        return treeWidth;
    }

    /**
     * No sizer is set here, so all later sizing goes through this document panel's publication
     * wrapper.
     */
    public BusinessRulesPanel(PubTreeGridItemModel pubTreeGridItemModel, DocumentDetailPanel docDetailPanel) {

        this(pubTreeGridItemModel);

        this.docDetailPanel = docDetailPanel;

        setSize(docDetailPanel.getWidth(true), docDetailPanel.getHeight(true));
        setBaseData();
        cp2.setSize(this.docDetailPanel.getWidth(true), this.docDetailPanel.getHeight(true));
        left.setSize((this.docDetailPanel.getWidth(true) - treeWidth) / 3, this.docDetailPanel.getHeight(true));
        right.setSize((this.docDetailPanel.getWidth(true) - treeWidth) / 3 * 2, this.docDetailPanel.getHeight(true));

    }

    /**
     * The given tree width replaces the default of 1 and the wrapper becomes the sizer for later
     * resizing.
     */
    public BusinessRulesPanel(PubTreeGridItemModel pubTreeGridItemModel, SpreadDetailPanel spreadDetailPanel, ContentPanel wrapper, int treeWidth) {

        this(pubTreeGridItemModel);
        this.spreadDetailPanel = spreadDetailPanel;
        this.treeWidth = treeWidth;
        this.sizer = wrapper;

        setSize(spreadDetailPanel.getWidth(true), spreadDetailPanel.getHeight(true));
        setBaseData();
        cp2.setSize(this.spreadDetailPanel.getWidth(true), this.spreadDetailPanel.getHeight(true));
        left.setSize((this.spreadDetailPanel.getWidth(true) - treeWidth) / 3, this.spreadDetailPanel.getHeight(true));
        right.setSize((this.spreadDetailPanel.getWidth(true) - treeWidth) / 3 * 2, this.spreadDetailPanel.getHeight(true));


    }

    /**
     * Creates the containers but only cp2 is attached here; left and right are added to main, and
     * main to cp2, once the spread count arrives.
     */
    private void setBaseData() {

        cp2 = new Viewport();
        cp2.setId("cp2BusinessRulesPanel");
        cp2.setLayout(new FitLayout());
        cp2.setBorders(false);
        add(cp2);
        main = new HorizontalPanel();
        main.setId("mainBusinessRulesPanel");
        left = new Viewport();
        left.setStyleAttribute(PADDING_RIGHT, "10px");
        left.setId("leftBusinessRulesPanel");
        right = new Viewport();
        right.setStyleAttribute(PADDING_RIGHT, "10px");
        right.setId("rightBusinessRulesPanel");

    }

    public BusinessRulesTree getTree() {
        return tree;
    }

    @Override
    protected void onRender(Element parent, int index) {
        super.onRender(parent, index);

        Log.info("BusinessRulesPanel on Render");

        // Nothing else is built until the spread count arrives; on failure the panel stays empty
        // apart from cp2.
        PriintPublication.publicationService.getSpreadCount(PriintPublication.getSessionID(), pubTreeGridItemModel.getId(), new AsyncCallback<Integer>() {

            @Override
            public void onFailure(Throwable caught) {
                PriintSuiteUtils.invocationErrorHandling(caught);
            }

            @Override
            public void onSuccess(Integer result) {

                // Stores the count on the item model before the grid is built from that same
                // model.
                pubTreeGridItemModel.setSpreadCount(result);

                main.add(left);
                main.add(right);
                // With a document detail panel the tree is sized from its publication wrapper;
                // otherwise it uses the sizer and a fixed value of 400.
                if (docDetailPanel != null) {
                    tree = new BusinessRulesTree(docDetailPanel.getPubPanel().getWrapper(), BusinessRulesPanel.this);
                    grid = new BusinessRulesGrid(right, pubTreeGridItemModel, BusinessRulesPanel.this);
                } else {
                    tree = new BusinessRulesTree(sizer, BusinessRulesPanel.this, 400);
                    grid = new BusinessRulesGrid(right, pubTreeGridItemModel, BusinessRulesPanel.this);
                }
                left.add(tree);
                right.add(grid);
                cp2.add(main);
                cp2.layout(true);
                layout(true);
                // The first sizing runs right after the initial layout because the resize helpers
                // need tree and grid, which exist only from here on.
                if (docDetailPanel != null) {
                    setSize(docDetailPanel.getWidth(true), docDetailPanel.getHeight(true));
                    someSetData1();
                } else {
                    setSize(sizer.getWidth(true), sizer.getHeight(true));
                    someSetData2();
                }
                // Listeners are registered only now, so layout and resize events before the spread
                // count arrives never reach the sizing helpers.
                addListener(Events.AfterLayout, new Listener<BaseEvent>() {
                    public void handleEvent(BaseEvent be) {

                        if (docDetailPanel != null) {
                            someSetData1();
                        } else {
                            someSetData2();
                        }

                    }
                });
                addListener(Events.Resize, new Listener<BaseEvent>() {
                    public void handleEvent(BaseEvent be) {

                        if (docDetailPanel != null) {
                            someSetData1();
                        } else {
                            someSetData2();
                        }

                    }
                });

            }
        });
    }

    /**
     * Sizes from the publication wrapper: with width 1021 and tree width 1, the containers get
     * 1020, then (1020 - 20) / 3 = 333 for the tree and 666 for the grid.
     */
    private void someSetData1() {
        if (cp2 != null) {
            cp2.setSize(docDetailPanel.getPubPanel().getWrapper().getWidth() - treeWidth, docDetailPanel.getPubPanel().getWrapper().getHeight(true));
        }
        main.setSize(docDetailPanel.getPubPanel().getWrapper().getWidth() - treeWidth, docDetailPanel.getPubPanel().getWrapper().getHeight(true));
        left.setSize((docDetailPanel.getPubPanel().getWrapper().getWidth() - treeWidth) / 3, docDetailPanel.getPubPanel().getWrapper().getHeight(true));
        right.setSize((docDetailPanel.getPubPanel().getWrapper().getWidth() - treeWidth) / 3 * 2, docDetailPanel.getPubPanel().getWrapper().getHeight(true));
        // The grid is 210 pixels shorter than the wrapper, the tree only 120.
        grid.setSize(((docDetailPanel.getPubPanel().getWrapper().getWidth() - treeWidth - 20) / 3) * 2, docDetailPanel.getPubPanel().getWrapper().getHeight(true) - 210);
        tree.setSize(((docDetailPanel.getPubPanel().getWrapper().getWidth() - treeWidth - 20) / 3), docDetailPanel.getPubPanel().getWrapper().getHeight(true) - 120);

    }

    /**
     * Same split as above but measured on the sizer, with grid and tree both 80 pixels shorter
     * than it.
     */
    private void someSetData2() {
        if (cp2 != null) {
            cp2.setSize(sizer.getWidth() - treeWidth, sizer.getHeight(true));
        }
        main.setSize(sizer.getWidth() - treeWidth, sizer.getHeight(true));
        left.setSize((sizer.getWidth() - treeWidth) / 3, sizer.getHeight(true));
        right.setSize((sizer.getWidth() - treeWidth) / 3 * 2, sizer.getHeight(true));
        grid.setSize(((sizer.getWidth() - treeWidth - 20) / 3) * 2, sizer.getHeight(true) - 80);
        tree.setSize(((sizer.getWidth() - treeWidth - 20) / 3), sizer.getHeight(true) - 80);
    }

    public List<BusinessRulesModel> getRulesModels() {
        return rulesModels;
    }

    public void setRulesModels(List<BusinessRulesModel> rulesModels) {
        this.rulesModels = rulesModels;
    }

    public Boolean getCheckToFirstError() {
        return checkToFirstError;
    }

    public void setCheckToFirstError(Boolean checkToFirstError) {
        this.checkToFirstError = checkToFirstError;
    }

    public Boolean getShowValid() {
        return showValid;
    }

    public void setShowValid(Boolean showValid) {
        this.showValid = showValid;
    }

    public Boolean getShowWarnings() {
        return showWarnings;
    }

    public void setShowWarnings(Boolean showWarnings) {
        this.showWarnings = showWarnings;
    }

    /**
     * Depends on the grid built after the spread count arrives.
     */
    public void gridReload() {
        grid.loadData();

    }

    /**
     * Passed straight to the grid, which only exists after the spread count has loaded.
     */
    public void setFromDB(boolean fromDB) {
        grid.setFromDB(fromDB);
    }
}
