/*
 * Shows the spreads of a publication, a document, a single spread or a set of selected documents
 * in one of three switchable views: a thumbnail gallery built as an HTML table, a list with
 * preview images (grid) and a plain list (grid2). The constructors only record sizes and context.
 * onRender then builds the RPC loader and store, the toolbar and the panel, in that order, because
 * the panel reads the toolbar buttons and both grids are bound to the store. The two grids are
 * filled through the shared ListLoader. The gallery fetches through getSpreadsForGallery and keeps
 * its last result in dataProvider, so resizes and column changes can redraw without a server call.
 * Each loader or gallery request raises waitIndex and masks the view; each answer lowers it, and
 * the mask goes when it returns to zero.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.desktop.client.Shortcut;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.core.El;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.dnd.DND;
import com.extjs.gxt.ui.client.dnd.DragSource;
import com.extjs.gxt.ui.client.dnd.DropTarget;
import com.extjs.gxt.ui.client.dnd.Insert;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.DNDEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HtmlContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.button.ButtonGroup;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FlowLayout;
import com.extjs.gxt.ui.client.widget.toolbar.SeparatorToolItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.dom.client.Node;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.SpreadModel;
import com.velmedex.publication.client.renderer.EmptySpaceGalleryRenderer;
import com.velmedex.publication.client.renderer.GalleryRenderer;
import com.velmedex.publication.client.renderer.ParentGalleryRenderer;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.publication.client.widget.panel.DocumentDetailPanel;
import com.velmedex.publication.client.widget.panel.DocumentsDetailPanel;
import com.velmedex.publication.client.widget.panel.PublicationDetailPanel;
import com.velmedex.publication.client.widget.panel.SpreadDetailPanel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A Viewport whose children are the toolbar followed by either the gallery panel lc or one of the
 * two grids. Switching views removes all children and adds the toolbar back first.
 */
public class SpreadPubGrid extends Viewport {
    
    /**
     * One of the accepted values of type, together with SPREAD and DOCUMENT below. The value picks
     * which IDs and which numeric argument the loader proxy and createGallery send to the service.
     */
    private static final String PUBLICATION = "publication";
    
    /**
     * Preview types reported by SpreadModel.getPreviewType. The list grid's icon column picks a
     * spread, left or right icon from them, and the preview grid compares against CENTER to choose
     * the requested thumbnail width.
     */
    private final static String     RIGHT      = "right";
    private final static String     LEFT       = "left";
    private final static String     CENTER     = "center";
    
    private static final String     SPREAD     = "spread";
    private static final String     DOCUMENT   = "document";
    
    /**
     * Values of componentType, which names the view currently shown: GALERY for the thumbnail
     * table, LIST for grid2 and LISTPREVIEW for grid. The initial view is read back from
     * getPreviewTab and compared with equals, so the strings stored through setPreviewTab must
     * match these exactly.
     */
    private static final String     GALERY     = "galery";
    
    private static final String     LIST       = "list";
    
    private static final String     LISTPREVIEW = "listpreview";
    /**
     * Localized strings for tooltips, column headers, the loading mask and info messages.
     */
    private ReportConstants         constants  = Report.constants;
    
    /* Working Objects */
    private PublicationDetailPanel  publicationDetailPanel;
    /**
     * grid is the list-with-preview view (LISTPREVIEW) on cm2, and grid2 the plain list view
     * (LIST) on cm. Both are bound to the same store, so one load fills both.
     */
    private GridCustom<SpreadModel> grid;
    private GridCustom<SpreadModel> grid2;
    
    /**
     * Created in onRender on top of loader. It is null until the component is rendered, and
     * createGridIcons and createGrid must run after it exists.
     */
    private ListStore<SpreadModel>  store;
    /**
     * Tree item the view was opened for; the documents constructor replaces it with the first item
     * of a non-empty selectionList. onRender copies its ID into selectedINtreeID, and inCreateGrid
     * reads its node type, existence and metadata flags.
     */
    private PubTreeGridItemModel    pubTreeGridItemModel;
    private PublicationTreeGrid     publicationTreeGrid;

    /* working with gallery view */
    private ContentPanel            lc;
    /**
     * Last list returned by getSpreadsForGallery. createGallery redraws from it without a server
     * call when needReload is false, and the Resize listener only redraws the gallery when it is
     * non-empty.
     */
    private List<SpreadModel>       dataProvider;
    /**
     * Holds the generated table HTML and the renderers placed into its cells. createGaleryDetails
     * replaces it with a new instance on every draw, so any reference to an earlier hc no longer
     * points at what is shown.
     */
    private HtmlContainer           hc;

    /* Button To change View of table */
    private Button                  minButton;
    private Button                  maxButton;
    private Button                  reloadButton;
    private Button                  galeryButton;
    private Button                  listButton;
    private Button                  listPreviewButton;
    /**
     * Added to the toolbar only when publicationTreeGrid is set, which is why each setVisible call
     * on it is guarded by the same check.
     */
    private Button                  goUpper;

    /* RPC */
    private ListLoader<ListLoadResult<SpreadModel>> loader;

    /**
     * History of earlier tree IDs used as a stack: addGoUpper pushes the current selectedINtreeID
     * and the goUpper button pops the last one.
     */
    private List<String>            listGoUpper;

    /* General */
    private int                     waitIndex                   = 0;

    private ToolBar                 toolbar;

    private ColumnConfig            columnLabelGrid;

    private List<ColumnConfig>      columnConfigsList;

    /**
     * Subtracted from the area width in every size calculation and in the gallery cell width
     * formula. It stays at 420 unless the first constructor reads it from the detail panel or
     * setTreeWidth changes it, and it is 0 for the documents constructor.
     */
    private int                     treeGridWidth               = 420;

    /**
     * Column Model for Default Grid
     */
    private ColumnModel             cm;

    /**
     * Column Model for Another Grid
     */
    private ColumnModel             cm2;

    /**
     * Columns number for the Gallery
     */
    private int                     colCount                    = 5;

    /**
     * Content size of the surrounding area (tree grid wrapper or sizer), reread on each Resize
     * event. The view is sized areaWidth - treeGridWidth + 2 by areaHeight - 110; for example 1400
     * by 900 with a 420 tree gives 982 by 790.
     */
    private int                     areaWidth;
    private int                     areaHeight;
    /**
     * Passed unchanged to every getSpreads and getSpreadsForGallery call.
     */
    private String                  statusFilter;

    /**
     * Replaced by every constructor, from getPreviewTab or from the documents caller.
     */
    private String                  componentType               = LIST;
    /**
     * ID sent to the server on each load. onRender sets it from pubTreeGridItemModel, and goUpper
     * and setSelectedINtreeID change it later; the loader proxy sends nothing while it is null.
     */
    private String                  selectedINtreeID;
    private String                  type                        = DOCUMENT;

    /**
     * Whether the last gallery result held more than one spread. A redraw from cached data reuses
     * it to decide whether to attach drag and drop, since a single spread has nothing to reorder.
     */
    private boolean                 needDD                      = false;

    /**
     * is gallery has been created
     */
    private boolean                 isGalleryCreated            = false;
    /**
     * Replaced by a new CheckBox in createToolbar. Only that later instance is placed in the
     * toolbar and carries the Change listener.
     */
    private CheckBox                cbWithPagetemplate          = new CheckBox();
    /**
     * Sent as a query parameter for the preview thumbnails and passed to each GalleryRenderer. It
     * is copied from the tree grid in the tree-based constructors and toggled by
     * cbWithPagetemplate.
     */
    private boolean                 withPageTemplate            = false;
    private boolean                 withDlPlanning              = false;

    /**
     * groupTop holds the column-count buttons and goUpper and is visible only in gallery view.
     * groupNext holds the page-template checkbox and is visible in gallery and list-preview views.
     */
    private ButtonGroup             groupTop;
    private ButtonGroup             groupNext;
    /**
     * Panel whose content size replaces the tree grid wrapper's when no publicationTreeGrid is
     * set, as with the documents constructor.
     */
    private ContentPanel            sizer;

    private DocumentsDetailPanel    documentsDetailPanel;
    
    /**
     * When non-empty, loads ignore selectedINtreeID and ask for the spreads of all listed items,
     * and both grids add a document name column.
     */
    private List<PubTreeGridItemModel> selectionList;

    /**
     * Gates fetching. The initial load in onRender, the load in the LIST branch of createPanel and
     * every createGallery call do something only while this is true.
     */
    private boolean                 isTabActive                 = false;

    /* drag and drop */
    private SpreadModel             draggedModel;
    /**
     * The spread being dragged and the spread it was dropped on, kept until the next gallery fetch
     * sends them to the server. Both are cleared when that fetch returns or fails, or when the
     * drag is cancelled.
     */
    private SpreadModel             droppedModel;
    /**
     * -1 for a drop on the gap in front of a spread, 0 for a drop on the spread itself. It is
     * reset to -1 whenever the two models are cleared.
     */
    private int                     draggOffset                 = -1;

    /**
     * Opens the view from the publication detail panel. Of the tree-based constructors only this
     * one takes treeGridWidth from the panel. The size set here is set again in onRender.
     */
    public SpreadPubGrid(final PublicationDetailPanel publicationDetailPanel, final PubTreeGridItemModel pubTreeGridItemModel,
                         final PublicationTreeGrid publicationTreeGrid, String type, String statusFilter) {
        // Sets type, statusFilter and borders and resets the drag state before the context fields
        // are filled.
        this(type, statusFilter);
        setPublicationDetailPanel(publicationDetailPanel);

        this.treeGridWidth = publicationDetailPanel.getTreeWidth();

        this.pubTreeGridItemModel = pubTreeGridItemModel;
        this.publicationTreeGrid = publicationTreeGrid;

        this.componentType = publicationTreeGrid.getPreviewTab();

        // getWidth(true) and getHeight(true) return the wrapper's content size, without borders
        // and padding; all later size arithmetic starts from these values.
        this.areaWidth = this.publicationTreeGrid.getWrapper().getWidth(true);

        this.areaHeight = this.publicationTreeGrid.getWrapper().getHeight(true);

        this.withDlPlanning = publicationTreeGrid.isWithDlPlanning();
        this.withPageTemplate = publicationTreeGrid.isWithPageTemplate();
        setSize(areaWidth - treeGridWidth + 2, areaHeight - 110);

    }

    /**
     * Opens the view for a tree item with an empty status filter. treeGridWidth keeps its default
     * of 420 unless setTreeWidth is called before rendering.
     */
    public SpreadPubGrid(SpreadDetailPanel spreadDetailPanel, PublicationTreeGrid publicationTreeGrid,
                         PubTreeGridItemModel pubTreeGridItemModel, String type) {
        this(type, "");

        setPublicationDetailPanel(publicationDetailPanel);

        this.pubTreeGridItemModel = pubTreeGridItemModel;
        this.publicationTreeGrid = publicationTreeGrid;

        this.componentType = publicationTreeGrid.getPreviewTab();

        this.areaWidth = this.publicationTreeGrid.getWrapper().getWidth(true);

        this.areaHeight = this.publicationTreeGrid.getWrapper().getHeight(true);

        this.withDlPlanning = publicationTreeGrid.isWithDlPlanning();
        this.withPageTemplate = publicationTreeGrid.isWithPageTemplate();
        setSize(areaWidth - treeGridWidth + 2, areaHeight - 110);

    }

    /**
     * Opens the view for a document from the document detail panel. treeGridWidth keeps its
     * default.
     */
    public SpreadPubGrid(final DocumentDetailPanel documentDetailPanel, final PubTreeGridItemModel pubTreeGridItemModel,
                         final PublicationTreeGrid publicationTreeGrid, String type, String statusFilter) {

        this(type, statusFilter);
        setPublicationDetailPanel(publicationDetailPanel);

        this.pubTreeGridItemModel = pubTreeGridItemModel;
        this.publicationTreeGrid = publicationTreeGrid;

        this.componentType = publicationTreeGrid.getPreviewTab();

        this.areaWidth = this.publicationTreeGrid.getWrapper().getWidth(true);
        this.areaHeight = this.publicationTreeGrid.getWrapper().getHeight(true);
        this.withDlPlanning = publicationTreeGrid.isWithDlPlanning();
        this.withPageTemplate = publicationTreeGrid.isWithPageTemplate();
        setSize(areaWidth - treeGridWidth + 2, areaHeight - 110);
    }

    /**
     * Opens the view for one or more documents without a tree grid. Sizes come from sizer,
     * treeGridWidth is 0 and the initial view comes from the caller. Because publicationTreeGrid
     * stays null, goUpper is never added, and view switches record the tab on
     * documentsDetailPanel's grid.
     */
    public SpreadPubGrid(final DocumentsDetailPanel documentsDetailPanel, final PubTreeGridItemModel pubTreeGridItemModel,
                         String type, String statusFilter, String componenetType, ContentPanel sizer,
                         List<PubTreeGridItemModel> selectionList) {

        this(type, statusFilter);
        this.selectionList = selectionList;
        this.sizer = sizer;
        this.documentsDetailPanel = documentsDetailPanel;

        this.pubTreeGridItemModel = pubTreeGridItemModel;
        // With a non-empty selection the first selected item becomes the context item, so onRender
        // has an ID to copy into selectedINtreeID.
        if (selectionList != null && !selectionList.isEmpty()) {
            this.pubTreeGridItemModel = selectionList.get(0);
        }
        this.componentType = componenetType;
        this.areaWidth = this.sizer.getWidth(true);
        this.areaHeight = this.sizer.getHeight(true);
        this.treeGridWidth = 0;
        // Because treeGridWidth is now 0, the width set here equals what onRender later computes
        // as areaWidth - treeGridWidth + 2.
        setSize(areaWidth + 2, areaHeight - 110);

    }

    /**
     * Shared part of all public constructors. It sets only what does not depend on the surrounding
     * panel.
     */
    private SpreadPubGrid(String type, String statusFilter) {
        this.type = type;
        this.statusFilter = statusFilter;
        this.setBorders(true);
        draggedModel = null;
        droppedModel = null;
        draggOffset = -1;
    }

    public PubTreeGridItemModel getPubTreeGridItemModel() {
        return pubTreeGridItemModel;
    }

    public int getColCount() {
        return colCount;
    }

    /**
     * Must be called before onRender();
     * @param width
     */
    public void setTreeWidth(final int width) {
        // Read by every later size computation and by the gallery cell width formula, so a change
        // after rendering takes effect only at the next resize or redraw.
        this.treeGridWidth = width;
    }

    public String getSelectedINtreeID() {
        return selectedINtreeID;
    }

    public void setSelectedINtreeID(final String selectedINtreeID) {
        this.selectedINtreeID = selectedINtreeID;
    }

    public String getType() {
        return type;
    }

    /**
     * Initialize UI Components contained in the Spread View.
     */
    @Override
    protected void onRender(Element parent, int index) {
        super.onRender(parent, index);
        // Sizes are set again here because setTreeWidth may have changed treeGridWidth after
        // construction.
        setSize(areaWidth - treeGridWidth + 2, areaHeight - 110);
        setId("spreadpubGrid");
        waitIndex = 0;
        // pubTreeGridItemModel must not be null here. Every constructor has to receive one, or,
        // for the documents constructor, a non-empty selectionList.
        selectedINtreeID = pubTreeGridItemModel.getId();
        // The proxy runs on every loader.load call. It counts the request in waitIndex and masks
        // before calling the service, and the Load or LoadException listener below undoes both.
        // The arguments pick the scope: the document ID for a document, the publication ID for a
        // publication, both set to the ID for a spread, each with its numeric argument. A
        // non-empty selectionList replaces all three.
        RpcProxy<List<SpreadModel>> proxy = new RpcProxy<List<SpreadModel>>() {
            @Override
            protected void load(final Object loadConfig, final AsyncCallback<List<SpreadModel>> callback) {
                if (selectedINtreeID != null) {
                    waitIndex++;
                    mask(PriintSuiteConstants.IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16 + constants.loading() + "...");

                    if (selectionList != null && !selectionList.isEmpty()) {
                        PriintPublication.publicationService.getSpreads(PriintSuite.getSessionID(), "", "",
                                                                                    5, statusFilter, selectionList,
                                                                                    PriintSuiteUtils.getAsyncList(callback));
                    } else if (DOCUMENT.equals(type)) {
                        PriintPublication.publicationService.getSpreads(PriintSuite.getSessionID(),
                                                                                    "", selectedINtreeID, 5, statusFilter, null,
                                                                                    PriintSuiteUtils.getAsyncList(callback));
                    } else if (PUBLICATION.equals(type)) {
                        PriintPublication.publicationService.getSpreads(PriintSuite.getSessionID(),
                                                                                    selectedINtreeID, "", 1, statusFilter, null,
                                                                                    PriintSuiteUtils.getAsyncList(callback));
                    } else if (SPREAD.equals(type)) {
                        PriintPublication.publicationService.getSpreads(PriintSuite.getSessionID(),
                                                                                    selectedINtreeID, selectedINtreeID, 1, statusFilter, null,
                                                                                    PriintSuiteUtils.getAsyncList(callback));
                    }
                }
            }
        };

        /* ListLoader for grid */
        loader = new BaseListLoader<ListLoadResult<SpreadModel>>(proxy);

        store = new ListStore<SpreadModel>(loader);

        // This load starts before the listeners below are added. GWT RPC always answers
        // asynchronously, after onRender has returned, so the listeners still receive its Load
        // event.
        if (isTabActive) {
            Log.info("tabIsActive=true");
            loader.load(null);
        }

        // Balances the proxy's increment. Once nothing is pending it unmasks and restyles grid2's
        // headers and first column, which the load has re-rendered. Clamping at zero keeps an
        // extra Load from leaving the counter negative.
        loader.addListener(Loader.Load, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                waitIndex--;
                if (waitIndex <= 0) {
                    waitIndex = 0;
                    unmask();
                    afterLayoutGrid2();
                }
            }
        });

        // A failed load is also counted down, so the mask does not stay up after an error.
        loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                unmaskComponent();
            }
        });

        // The toolbar is built before the panel, because createPanel's LIST branch hides toolbar
        // buttons and adds the toolbar back after removeAll.
        createToolbar();

        setLayout(new FlowLayout());
        setSize(areaWidth - treeGridWidth + 2, areaHeight - 110);
        // Each resize rereads the surrounding size, then resizes, reconfigures and refreshes grid,
        // and grid2 only when it is attached and rendered. It also fixes the toolbar height again
        // and redraws a shown gallery from cached data. Last, it lowers the publication panel's
        // resize counter and unmasks that panel's content once the counter reaches zero.
        addListener(Events.Resize, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                if (publicationTreeGrid != null) {
                    areaWidth = publicationTreeGrid.getWrapper().getWidth(true);
                    areaHeight = publicationTreeGrid.getWrapper().getHeight(true);
                } else {
                    areaWidth = sizer.getWidth(true);
                    areaHeight = sizer.getHeight(true);
                }

                if (grid != null) {
                    grid.setSize(areaWidth - treeGridWidth + 2, areaHeight - 120);
                    grid.reconfigure(store, cm2);
                    grid.getView().refresh(true);
                    if (grid != null && grid.isAttached() && grid.isRendered()) {
                        PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");
                    }
                }
                if (grid2 != null && grid2.isAttached() && grid2.isRendered()) {
                    grid2.reconfigure(store, cm);
                    grid2.getView().refresh(true);
                    grid2.setSize(areaWidth - treeGridWidth + 2, areaHeight - 120);
                    if (null != grid2.getStore()) {
                        int count = grid2.getStore().getCount();
                        // The contains check adds the size class to each row's first cell only
                        // once, however often the view resizes.
                        for (int i = 0; i < count; i++) {
                            if (grid2.getView().getCell(i, 0) != null &&
                                    !grid2.getView().getCell(i, 0).getClassName().contains("x-grid-cell-size20"))
                                grid2.getView().getCell(i, 0).addClassName("x-grid-cell-size20");
                        }
                        if (grid2 != null && grid2.isAttached() && grid2.isRendered()) {
                            PriintSuiteUtils.afterlayoutGrid(grid2, "height:14px");
                        }
                    }
                }
                toolbar.setHeight("25px");

                // Redraws only when the gallery is the current view and has data. needReload is
                // false, so the cached dataProvider is used and a resize never calls the server.
                if (componentType.equals(GALERY) && isGalleryCreated && hc != null && lc != null && dataProvider != null &&
                        !dataProvider.isEmpty()) {
                    createGallery(colCount, false, false);
                }

                if (publicationDetailPanel != null) {
                    publicationDetailPanel.getPubPanel().resizeWaitIndexDecrement();
                    if (publicationDetailPanel.getPubPanel().getResizeWaitIndex() <= 0) {
                        publicationDetailPanel.getPubPanel().getCp().unmask();
                    }
                }
            }

        });

        setBorders(true);

        // Builds both grids and the gallery containers and adds the view named by componentType.
        createPanel();

        layout(true);
        // re-position the elements in sequence
        Element main = getElement();
        NodeList<Node> childNodes = main.getChildNodes();

        if (childNodes != null && childNodes.getLength() > 1) {

            Node firstNode = childNodes.getItem(0);
            Node lastNode = childNodes.getItem(1);
            // Moves the second child node of the viewport element in front of the first.
            main.insertBefore(lastNode, firstNode);

        }
        // Marks the gallery containers as built; the Resize listener checks this before redrawing.
        isGalleryCreated = true;
        toolbar.setHeight("25px");

        // A Submit event fired on this viewport reloads whichever view is current.
        addListener(Events.Submit, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                reloadComponent();
            }
        });

        // Both grids exist at this point, because createPanel built them through createGridIcons
        // and createGrid.
        grid.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");
            }
        });
        grid2.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                afterLayoutGrid2();
            }
        });
    }

    /**
     * Builds the toolbar and wires the view switches. A switch button does nothing if its view is
     * already shown. Otherwise it stores the choice on the tree grid or the documents grid, so
     * getPreviewTab returns it, sets which toolbar groups are visible, and rebuilds the children
     * as the toolbar plus the new view.
     */
    private void createToolbar() {

        this.toolbar = new ToolBar();
        // The go-up history starts empty and lives as long as this component.
        this.listGoUpper = new ArrayList<String>();

        galeryButton = new Button("");
        galeryButton.setToolTip(constants.showGallery());
        galeryButton.setIcon(PriintSuiteUtils.getToolbarIcon("gallery_small.png"));
        galeryButton.addListener(Events.Select, new Listener<BaseEvent>() {

            @Override
            public void handleEvent(BaseEvent be) {
                if (!GALERY.equals(componentType)) {
                    componentType = GALERY;
                    if (publicationTreeGrid != null) {
                        publicationTreeGrid.setPreviewTab(GALERY);
                    } else {
                        documentsDetailPanel.getDocumentsGrid().setPreviewTab(GALERY);
                    }
                    minButton.setVisible(true);
                    maxButton.setVisible(true);
                    if (publicationTreeGrid != null) {
                        goUpper.setVisible(true);
                    }
                    cbWithPagetemplate.setVisible(true);
                    groupTop.setVisible(true);
                    groupNext.setVisible(true);
                    // hc is put back into lc, and lc is added again after the toolbar. The
                    // viewport's removeAll has dropped whatever view was shown before.
                    lc.removeAll();
                    lc.add((Widget) hc);
                    removeAll();
                    add(toolbar);
                    lc.setLayout(new FlowLayout());
                    lc.setScrollMode(Style.Scroll.AUTOY);
                    add(lc);

                    layout(true);
                    // needReload true fetches fresh data for the gallery. The fetch also carries
                    // any pending drag move.
                    createGallery(colCount, true, false);
                    lc.layout(true);
                    lc.repaint();
                    layout();
                    repaint();

                    // re-position the elements in sequence

                    Element main = getElement();
                    NodeList<Node> childNodes = main.getChildNodes();

                    if (childNodes != null && childNodes.getLength() > 1) {

                        Node firstNode = childNodes.getItem(0);
                        Node lastNode = childNodes.getItem(1);
                        main.replaceChild(firstNode, lastNode);
                        main.replaceChild(lastNode, firstNode);

                    }
                }
            }
        });

        listPreviewButton = new Button("");
        listPreviewButton.setToolTip(constants.showListPreview());
        listPreviewButton.setIcon(PriintSuiteUtils.getToolbarIcon("list_view_small.png"));
        listPreviewButton.addListener(Events.Select, new Listener<BaseEvent>() {

            @Override
            public void handleEvent(BaseEvent be) {
                if (!LISTPREVIEW.equals(componentType)) {
                    componentType = LISTPREVIEW;
                    if (publicationTreeGrid != null) {
                        publicationTreeGrid.setPreviewTab(LISTPREVIEW);
                    } else {
                        documentsDetailPanel.getDocumentsGrid().setPreviewTab(LISTPREVIEW);
                    }
                    minButton.setVisible(false);
                    maxButton.setVisible(false);
                    if (publicationTreeGrid != null) {
                        goUpper.setVisible(false);
                    }
                    cbWithPagetemplate.setVisible(true);
                    groupTop.setVisible(false);
                    groupNext.setVisible(true);

                    removeAll();
                    add(toolbar);
                    add(grid);
                    // The preview list takes its rows from the shared loader; the gallery's
                    // dataProvider is not reused for the grids.
                    loader.load(null);

                    layout();
                    repaint();

                    PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");
                }
            }
        });

        listButton = new Button("");
        listButton.setToolTip(constants.showList());
        listButton.setIcon(PriintSuiteUtils.getToolbarIcon("list_small.png"));
        listButton.addListener(Events.Select, new Listener<BaseEvent>() {

            @Override
            public void handleEvent(BaseEvent be) {
                if (!LIST.equals(componentType)) {
                    componentType = LIST;
                    if (publicationTreeGrid != null) {
                        publicationTreeGrid.setPreviewTab(LIST);
                    } else {
                        documentsDetailPanel.getDocumentsGrid().setPreviewTab(LIST);
                    }
                    minButton.setVisible(false);
                    maxButton.setVisible(false);
                    if (publicationTreeGrid != null) {
                        goUpper.setVisible(false);
                    }
                    cbWithPagetemplate.setVisible(false);
                    groupTop.setVisible(false);
                    groupNext.setVisible(false);
                    // remove all components
                    removeAll();
                    add(toolbar);
                    add(grid2);
                    loader.load(null);
                    layout();
                    repaint();
                    // grid2 is styled right away. Its rows are styled again when the Load listener
                    // fires after the answer arrives.
                    if (grid2 != null) {
                        afterLayoutGrid2();
                        grid2.setSize(areaWidth - treeGridWidth + 2, areaHeight - 120);
                    }
                }
            }
        });

        reloadButton = new Button("");
        reloadButton.setToolTip(constants.reload());
        reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
        reloadButton.addListener(Events.Select, new Listener<BaseEvent>() {

            @Override
            public void handleEvent(BaseEvent be) {
                reloadComponent();
            }
        });

        /**
         * Handling the Columns number
         */
        maxButton = new Button("");
        maxButton.setToolTip(constants.zoomOut());
        maxButton.setIcon(PriintSuiteUtils.getToolbarIcon("min_small.png"));
        maxButton.addListener(Events.Select, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                // Adds one column per gallery row, up to 10, where this button disables; from 9 a
                // click sets 10 and disables it. The gallery is redrawn from cached data, and
                // createGaleryDetails sets both buttons again from colCount.
                colCount++;
                if (10 == colCount)
                    maxButton.setEnabled(false);
                else if (!minButton.isEnabled())
                    minButton.setEnabled(true);
                createGallery(colCount, false, false);
            }
        });

        minButton = new Button();
        minButton.setToolTip(constants.zoomIn());
        minButton.setIcon(PriintSuiteUtils.getToolbarIcon("max_small.png"));

        minButton.addListener(Events.Select, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                // Removes one column, down to 1, where this button disables. The gallery is then
                // redrawn from cached data.
                colCount--;

                if (colCount == 1)
                    minButton.setEnabled(false);
                else if (!maxButton.isEnabled())
                    maxButton.setEnabled(true);
                createGallery(colCount, false, false);
            }
        });

        // Go above
        goUpper = new Button();
        goUpper.setToolTip(constants.goAbove());
        goUpper.setIcon(PriintSuiteUtils.getToolbarIcon("upload_small.png"));
        goUpper.disable();
        goUpper.addListener(Events.Select, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {

                // Steps back through the history. The last pushed ID becomes selectedINtreeID and
                // is selected in the tree while the tree grid is flagged as reloaded. The gallery
                // is then refetched for that ID, the entry is popped, and the button disables once
                // the history is empty.
                if (publicationTreeGrid != null) {
                    if (listGoUpper != null && !listGoUpper.isEmpty()) {
                        publicationTreeGrid.setReloaded(true);
                        selectedINtreeID = listGoUpper.get(listGoUpper.size() - 1);
                        setTreeSelectionWithoutParent(selectedINtreeID);
                        publicationTreeGrid.setReloaded(false);
                        listGoUpper.remove(listGoUpper.size() - 1);
                        createGallery(colCount, true, false);
                        if (listGoUpper.isEmpty()) {
                            goUpper.disable();
                        }
                    }
                }
            }
        });

        // The checkbox drives withPageTemplate. A change also stores the value on the tree grid,
        // when there is one, and reloads the current view, because thumbnails and gallery
        // renderers read the flag only when they are built.
        cbWithPagetemplate = new CheckBox();
        cbWithPagetemplate.setEnabled(true);
        cbWithPagetemplate.setValue(false);
        cbWithPagetemplate.setBoxLabel(constants.showPageTemplate());
        cbWithPagetemplate.setLabelSeparator("");
        cbWithPagetemplate.setValue(withPageTemplate);
        cbWithPagetemplate.addListener(Events.Change, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                withPageTemplate = cbWithPagetemplate.getValue();
                if (publicationTreeGrid != null) {
                    publicationTreeGrid.setWithPageTemplate(cbWithPagetemplate.getValue());
                } else {
                    withPageTemplate = cbWithPagetemplate.getValue();
                }
                reloadComponent();
            }
        });
        // The plain list has no preview column, so the page-template flag changes nothing there
        // and the checkbox is hidden.
        if (LIST.equals(componentType)) {
            cbWithPagetemplate.setVisible(false);
        }
        toolbar.add(galeryButton);
        toolbar.add(listPreviewButton);
        toolbar.add(listButton);
        toolbar.add(new SeparatorToolItem());
        toolbar.add(reloadButton);
        // A ButtonGroup's constructor argument is its column count.
        groupNext = new ButtonGroup(2);
        groupNext.setFrame(false);
        groupNext.setBorders(false);
        groupNext.setHeaderVisible(false);
        groupTop = new ButtonGroup(5);
        groupTop.setFrame(false);
        groupTop.setBorders(false);
        groupTop.setHeaderVisible(false);
        groupTop.add(new SeparatorToolItem());
        groupTop.add(maxButton);
        groupTop.add(minButton);
        if (publicationTreeGrid != null) {
            groupTop.add(new SeparatorToolItem());
            groupTop.add(goUpper);
        }
        groupNext.add(new SeparatorToolItem());
        groupNext.add(cbWithPagetemplate);

        toolbar.add(groupTop);
        toolbar.add(groupNext);
        // Initial visibility matches what the switch buttons set for each view. In gallery view
        // both groups stay visible.
        if (LISTPREVIEW.equals(componentType)) {
            groupTop.setVisible(false);
            groupNext.setVisible(true);
        }
        if (LIST.equals(componentType)) {
            groupTop.setVisible(false);
            groupNext.setVisible(false);
        }
        // The height is set to 25 pixels through three setters and again on every toolbar resize.
        toolbar.setHeight(25);
        toolbar.setId("toolbar");
        toolbar.setHeight("25px");
        toolbar.setStyleAttribute("height", "25px");
        toolbar.addListener(Events.Resize, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                toolbar.setHeight("25px");
            }
        });
        add(toolbar);
        layout(true);
    }

    /**
     * Pushes the current selectedINtreeID onto the go-up history and enables goUpper, so a later
     * goUpper click returns to this ID. Nothing is recorded without a tree grid.
     */
    public void addGoUpper() {
        if (publicationTreeGrid != null) {
            listGoUpper.add(selectedINtreeID);
            if (!goUpper.isEnabled()) {
                goUpper.enable();
            }
        }
    }

    /**
     * Refreshes only the visible view. The list views reload through the loader and restyle their
     * grid. The gallery refetches through createGallery, which also sends any pending drag move.
     */
    public void reloadComponent() {
        if (LISTPREVIEW.equals(componentType)) {
            loader.load(null);
            PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");
        } else if (GALERY.equals(componentType)) {
            createGallery(colCount, true, false);
        } else if (LIST.equals(componentType)) {
            loader.load();
            PriintSuiteUtils.afterlayoutGrid(grid2, "height:14px");
        }
    }

    /**
     * Select in the Tree the item that falls under the ID
     * @param id
     */
    public void setTreeSelectionWithoutParent(final String id) {
        if (publicationTreeGrid != null) {
            PubTreeGridItemModel pubModel = publicationTreeGrid.getTreegrid().getStore()
                    .findModel("id", id);
            // An ID that is not in the tree store leaves the selection as it was.
            if (pubModel != null) {
                List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
                selection.add(pubModel);
                publicationTreeGrid.getTreegrid().getSelectionModel().setSelection(selection);
            }
        }
    }

    /**
     * Select in the Tree the item that falls under ID, Or Expand the item that falls under parentID
     * @param id
     * @param parentID
     */
    public void setTreeSelection(final String parentID, final String id) {
        if (publicationTreeGrid != null) {
            PubTreeGridItemModel pubModel = publicationTreeGrid.getTreegrid().getStore()
                    .findModel("id", id);
            if (pubModel != null) {
                List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
                selection.add(pubModel);
                publicationTreeGrid.getTreegrid().getSelectionModel().setSelection(selection);
            } else {
                PubTreeGridItemModel parentModel = publicationTreeGrid.getTreegrid()
                        .getStore().findModel("id", parentID);
                if (parentModel != null) {
                    publicationTreeGrid.setToSelectID(id);
                    publicationTreeGrid.getTreegrid().setExpanded(parentModel, true);
                    publicationTreeGrid.getTreegrid().getView().layout();
                    publicationTreeGrid.getTreegrid().getTreeView().layout();
                }
            }
        }
    }

    /**
     * Prepare and layout the contained components.
     * 
     */
    private void createPanel() {
        // hc and lc are created on each call. lc scrolls vertically, so gallery rows taller than
        // its fixed height stay reachable.
        hc = new HtmlContainer();
        lc = new ContentPanel();
        lc.setSize(areaWidth - treeGridWidth, areaHeight - 110 - 10);
        lc.setHeaderVisible(false);
        lc.setId("layout c");
        hc.setId("hc");

        lc.setLayout(new FlowLayout());

        lc.setScrollMode(Style.Scroll.AUTOY);

        lc.add(hc);

        // createGridIcons builds grid2 and createGrid builds grid. createGrid resizes grid2, so
        // this order is required.
        createGridIcons();
        setId("SPG_VP");
        createGrid();

        // Gallery view: lc goes below the toolbar, then a fresh fetch fills it.
        if (GALERY.equals(componentType)) {
            add(lc);
            layout(true);
            createGallery(colCount, true, false);

            // re-position the elements in sequence
            Element main = getElement();
            NodeList<Node> childNodes = main.getChildNodes();

            if (childNodes != null && childNodes.getLength() > 1) {

                Node firstNode = childNodes.getItem(0);
                Node lastNode = childNodes.getItem(1);
                main.replaceChild(firstNode, lastNode);
                main.replaceChild(lastNode, firstNode);

            }

        } else if (LISTPREVIEW.equals(componentType)) {
            // Preview list view: grid fills the viewport and is restyled after every layout.
            setLayout(new FitLayout());
            add(grid);

            addListener(Events.AfterLayout, new Listener<BaseEvent>() {
                @Override
                public void handleEvent(BaseEvent be) {
                    PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");
                }
            });
        } else if (LIST.equals(componentType)) {
            setLayout(new FitLayout());
            if (publicationTreeGrid != null) {
                publicationTreeGrid.setPreviewTab(LIST);
            } else {
                documentsDetailPanel.getDocumentsGrid().setPreviewTab(LIST);
            }
            minButton.setVisible(false);
            maxButton.setVisible(false);
            if (publicationTreeGrid != null) {
                goUpper.setVisible(false);
            }
            cbWithPagetemplate.setVisible(false);
            // Rebuilds the children as the toolbar followed by grid2, with the list-only button
            // visibility already set above.
            removeAll();
            add(toolbar);
            add(grid2);

            if (isTabActive) {
                Log.info("tabIsActive=true 2");
                loader.load(null);
            }
            layout();
            repaint();
            if (grid2 != null) {
                afterLayoutGrid2();
                grid2.setSize(areaWidth - treeGridWidth + 2, areaHeight - 110 - 10);
            }

            addListener(Events.AfterLayout, new Listener<BaseEvent>() {
                @Override
                public void handleEvent(BaseEvent be) {
                    afterLayoutGrid2();
                }
            });
        }
    }

    /**
     * Colors each header cell with Utils.getColumnColor for its column index and sets a 14 pixel
     * height. It also adds the x-grid-cell-size20 class to the first cell of every row. Header
     * styling is skipped until the first header cell exists, and row styling until grid2 is
     * rendered.
     */
    private void afterLayoutGrid2() {
        if (grid2 != null && grid2.getView() != null) {
            if (grid2.getView().getHeaderCell(0) != null) {
                int columncount = grid2.getColumnModel().getColumnCount();
                for (int i = 0; i < columncount; i++) {
                    grid2.getView().getHeaderCell(i).getFirstChildElement()
                            .setAttribute("style", "height:14px;background-color:" + Utils.getColumnColor(i));
                }
            }
            if (null != grid2.getStore() && grid2.isRendered()) {
                int count = grid2.getStore().getCount();
                for (int i = 0; i < count; i++) {
                    if (!grid2.getView().getCell(i, 0).getClassName().contains("x-grid-cell-size20"))
                        grid2.getView().getCell(i, 0).addClassName("x-grid-cell-size20");
                }
            }
        }
    }

    /**
     * Static, so all instances share it. It rises by one on each gallery draw that follows a fresh
     * fetch and is passed to every GalleryRenderer built afterwards.
     */
    private static int reloadCount = 0;

    /**
     * Starts one gallery fetch. The request is counted and masked here and released by the
     * callback from getAsyncForGallery. The pending drag models and offset travel with the
     * request, together with the localized publication string.
     */
    private void getSpreadsForGallery(String sessionID, String publicationID, String documentID, int spreadLevel, String moduleURL, SpreadModel draggedModel,
                                      SpreadModel droppedModel, String statusFilter, final int draggOffset,
                                      List<PubTreeGridItemModel> selectionList, final int columnCount, final boolean needReload) {

        waitIndex++;
        mask(PriintSuiteConstants.IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16 + constants.loading() + "...");
        PriintPublication.publicationService.getSpreadsForGallery(sessionID, publicationID, documentID, spreadLevel, moduleURL,
                                                                         draggedModel, droppedModel, statusFilter, draggOffset,
                                                                         constants.publication(), selectionList,
                                                                         getAsyncForGallery(columnCount, needReload));

    }

    /**
     * Both outcomes clear the drag state, so a later reload does not send the same move again. On
     * success the result becomes dataProvider, and drag and drop is attached only when there are
     * at least two spreads. A null result keeps the previous data and draws nothing.
     */
    private AsyncCallback<List<SpreadModel>> getAsyncForGallery(final int columnCount, final boolean needReload) {
        return new AsyncCallback<List<SpreadModel>>() {

            @Override
            public void onFailure(Throwable caught) {
                draggedModel = null;
                droppedModel = null;
                draggOffset = -1;
                unmaskComponent();
                PriintSuiteUtils.invocationErrorHandling(caught);
            }

            @Override
            public void onSuccess(List<SpreadModel> result) {
                draggedModel = null;
                droppedModel = null;
                draggOffset = -1;
                if (result != null) {
                    dataProvider = result;
                    if (dataProvider.size() > 1) {
                        needDD = true;
                        createGaleryDetails(dataProvider, columnCount, needReload, true);
                    } else {
                        needDD = false;
                        createGaleryDetails(dataProvider, columnCount, needReload, false);
                    }
                }
                unmaskComponent();
            }
        };
    }

    /**
     * Does nothing while the tab is inactive. A non-empty selectionList always fetches.
     * forPublication fetches by publication ID whatever the type is, and needReload fetches by
     * type. Otherwise the cached dataProvider is redrawn with the last needDD, and with no cached
     * data nothing is drawn. Example: type document with needReload sends the ID as document ID
     * with an empty publication ID.
     */
    public void createGallery(int columnCount, boolean needReload, boolean forPublication) {
        if (isTabActive) {
            if (selectionList != null && !selectionList.isEmpty()) {
                getSpreadsForGallery(PriintSuite.getSessionID(), "", "", 5, PriintPublication.getModuleUrl(), draggedModel, droppedModel, statusFilter,
                                     draggOffset, selectionList, columnCount, needReload);
            } else {
                if (forPublication) {
                    getSpreadsForGallery(PriintSuite.getSessionID(), selectedINtreeID, "", 1, PriintPublication.getModuleUrl(), draggedModel, droppedModel, statusFilter, draggOffset, null, columnCount, needReload);
                } else if (needReload) {
                    if (DOCUMENT.equals(type)) {
                        getSpreadsForGallery(PriintSuite.getSessionID(), "", selectedINtreeID, 5, PriintPublication.getModuleUrl(), draggedModel, droppedModel, statusFilter, draggOffset, null, columnCount, needReload);
                    } else if (PUBLICATION.equals(type)) {
                        getSpreadsForGallery(PriintSuite.getSessionID(), selectedINtreeID, "", 1, PriintPublication.getModuleUrl(), draggedModel, droppedModel, statusFilter, draggOffset, null, columnCount, needReload);
                    } else if (SPREAD.equals(type)) {
                        getSpreadsForGallery(PriintSuite.getSessionID(), selectedINtreeID, selectedINtreeID, 1, PriintPublication.getModuleUrl(), draggedModel, droppedModel, statusFilter, draggOffset, null, columnCount, needReload);
                    }
                } else if (dataProvider != null) {
                    createGaleryDetails(dataProvider, columnCount, needReload, needDD);
                }
            }
        }
    }

    /**
     * Unlike the other size reads, the wrapper width is taken without the content flag, so it
     * includes borders and padding. Without a tree grid the sizer's content width is used.
     */
    private int getImageWidth() {
        if (publicationTreeGrid != null) {
            return publicationTreeGrid.getWrapper().getWidth();
        }

        return sizer.getWidth(true);
    }

    /**
     * Picks the GalleryRenderer constructor for the context and hands over the tree grid or the
     * documents panel this view was built with.
     */
    private GalleryRenderer getGalleryrender(SpreadModel sm, int imageWidth) {
        if (publicationTreeGrid != null) {
            return new GalleryRenderer(imageWidth, sm, publicationTreeGrid, pubTreeGridItemModel, this, reloadCount, withPageTemplate, withDlPlanning);
        } else {
            return new GalleryRenderer(imageWidth, sm, documentsDetailPanel, pubTreeGridItemModel, this, reloadCount, withPageTemplate, withDlPlanning);
        }
    }
    
    private void createGaleryDetails(List<SpreadModel> dataProvider, int columnCount, boolean needReload, boolean withDragDrop) {
        // The old container is emptied and detached before a new one replaces it, so cells of the
        // previous draw leave lc.
        hc.removeAll();
        lc.remove((Widget) hc);
        hc = new HtmlContainer();
        String htmlString = "<table  cellpadding=\"0\" cellspacing=\"0\" border=\"0\">";
        int rowCount = 1;
        // rowCount is the number of spreads divided by the column count, rounded up, and at least
        // 1. Example: 12 spreads in 5 columns gives rest 12, 7, 2, -3, so 3 rows; 3 spreads in 5
        // columns skips the loop and keeps 1 row.
        if (dataProvider.size() >= columnCount) {
            rowCount = 0;
            int rest = dataProvider.size();
            while (rest > 0) {
                rowCount++;
                rest = rest - columnCount;
            }
        }
        // Stores the column count of this draw and enables the zoom buttons within the range 1 to
        // 10.
        colCount = columnCount;

        if (colCount == 1)
            minButton.setEnabled(false);
        else if (colCount == 10)
            maxButton.setEnabled(false);
        else {
            minButton.setEnabled(true);
            maxButton.setEnabled(true);
        }

        // Only draws that follow a fresh fetch advance the shared counter; a redraw from cached
        // data keeps it.
        if (needReload) {
            reloadCount++;
        }

        // Cell width for each spread, in integer pixels. Example: a 1400 wide wrapper, a 420 tree
        // and 5 columns give (1400 - (420 + 105 + 40)) / 5 = 167; a 1000 wide sizer with a 0 tree
        // gives 171.
        int width = (getImageWidth() - (treeGridWidth + 105 + 8 * columnCount)) / columnCount;
        int size = dataProvider.size();
        // Each spread gets two cells in the same row: a gap cell (empty_y_x) in front of it and
        // its own cell (parentCell_y_x). The class names are the selectors the renderers are
        // attached to below. Cells stop once size reaches zero, so 7 spreads in 5 columns leave
        // two spreads in the second row.
        for (int y = 0; y < rowCount; y++) {
            htmlString += "<tr>";
            for (int x = 0; x < columnCount; x++) {
                if (size != 0) {
                    htmlString += "<td><div id='idEmpty_" + y + "_" + x + "' class='empty_" + y + "_" + x + "'></div></td>";
                    htmlString += "<td><div id='idParentCell_" + y + "_" + x + "' class='parentCell_" + y + "_" + x + "'></div></td>";
                    size--;
                }
            }
            htmlString += "</tr>";
        }
        htmlString += "</table>";
        hc.setHtml(htmlString);
        lc.remove((Widget) hc);

        hc.setDeferDownload(true);
        int rest = dataProvider.size();
        int imgCounter = 0;

        String lastColor = "";
        String currentColor = "";

        // Walks the grid in the same order as the HTML pass, so imgCounter runs over dataProvider
        // in sequence and each spread lands in its own cells.
        for (int y = 0; y < rowCount; y++) {
            for (int x = 0; x < columnCount; x++) {
                boolean showName = true;
                if (rest != 0) {
                    SpreadModel sm = dataProvider.get(imgCounter);
                    sm.setindex(imgCounter);
                    if (sm != null) {
                        String color = "white";

                        // The gap in front of a spread takes the spread's color, and the name is
                        // hidden, only when the spread to its left in the same row has the same
                        // color. Example: two neighbours with the same color show as one colored
                        // block with a single name; the first spread of each row always gets a
                        // white gap and its name.
                        currentColor = sm.getColor();

                        if (x != 0) {
                            if (lastColor.equals(currentColor)) {
                                color = sm.getColor();
                                showName = false;
                            } else {
                                showName = true;
                            }
                        } else {
                            color = "white";
                            showName = true;
                        }
                        lastColor = sm.getColor();

                        // The gap renderer in front of each spread; a drop on it places the
                        // dragged spread at this position.
                        final EmptySpaceGalleryRenderer emptyRender = new EmptySpaceGalleryRenderer(color, width, imgCounter, sm);

                        if (withDragDrop) {

                            // Drop target for the gap. While moving, it clears the borders of all
                            // cells and gives this gap a dotted right border as an insert marker.
                            // A drop records the move with offset -1 and reloads. Leaving clears
                            // the borders; cancelling also clears the drag state and hides the
                            // insert indicator.
                            DropTarget tdempty = new DropTarget(emptyRender) {

                                protected void onDragMove(DNDEvent event) {
                                    event.getDropTarget().setFeedback(DND.Feedback.INSERT);
                                    List<Component> childsList = hc.getItems();
                                    if (childsList != null && !childsList.isEmpty())
                                        for (Component c : childsList) {
                                            if (c != null)
                                                c.setStyleAttribute("border-style", "none none none none");
                                        }
                                    emptyRender.setStyleAttribute("border-style", "none dotted none none");
                                    super.onDragMove(event);

                                }

                                protected void onDragDrop(DNDEvent event) {
                                    super.onDragDrop(event);
                                    ParentGalleryRenderer sourceDrag = (ParentGalleryRenderer) event.getData();

                                    // The dragged spread comes from the ParentGalleryRenderer that
                                    // onDragStart stored as drag data.
                                    draggedModel = sourceDrag.getSpreadModel();
                                    droppedModel = emptyRender.getSpreadModel();
                                    draggOffset = -1;
                                    // In gallery view reloadComponent refetches, and that fetch
                                    // carries the recorded move to the server.
                                    reloadComponent();
                                };

                                @Override
                                protected void onDragLeave(DNDEvent event) {
                                    event.getStatus().setStatus(false);
                                    List<Component> childsList = hc.getItems();
                                    if (childsList != null && !childsList.isEmpty())
                                        for (Component c : childsList) {
                                            if (c != null)
                                                c.setStyleAttribute("border-style", "none none none none");
                                        }

                                }

                                @Override
                                protected void onDragCancelled(DNDEvent event) {

                                    List<Component> childsList = hc.getItems();
                                    if (childsList != null && !childsList.isEmpty())
                                        for (Component c : childsList) {
                                            if (c != null)
                                                c.setStyleAttribute("border-style", "none none none none");
                                        }
                                    draggedModel = null;
                                    droppedModel = null;
                                    draggOffset = -1;
                                    Insert.get().hide();
                                    event.getStatus().setStatus(false);

                                }
                            };
                            // Sources and targets interact only within the same group name, so
                            // every gallery cell uses "test".
                            tdempty.setGroup("test");
                            tdempty.setOverStyle("drag-ok");
                            tdempty.setFeedback(DND.Feedback.INSERT);
                        }
                        if (emptyRender != null) {
                            hc.add(emptyRender, "div.empty_" + y + "_" + x + "");
                        }

                        // The spread's own cell. It wraps a GalleryRenderer, and showName decides
                        // whether the label is shown.
                        final ParentGalleryRenderer parentRenderer = new ParentGalleryRenderer(y, x, sm, width, rowCount,
                                                                                               showName, getGalleryrender(sm, width));

                        if (withDragDrop) {
                            DragSource source = new DragSource(parentRenderer) {
                                protected void onDragStart(DNDEvent event) {
                                    event.setData(parentRenderer);
                                    // The drag proxy shows a deep copy of the cell's DOM, while
                                    // the cell itself stays in place.
                                    event.getStatus().update(El.fly(parentRenderer.getElement()).cloneNode(true));
                                }
                            };
                            source.setGroup("test");

                            // Drop target on the spread's own cell. It shows the same insert
                            // marker as the gap target, and a drop records offset 0 instead of -1.
                            DropTarget td = new DropTarget(parentRenderer) {
                                protected void onDragMove(DNDEvent event) {
                                    event.getDropTarget().setFeedback(DND.Feedback.INSERT);
                                    List<Component> childsList = hc.getItems();
                                    if (childsList != null && !childsList.isEmpty())
                                        for (Component c : childsList) {
                                            if (c != null)
                                                c.setStyleAttribute("border-style", "none none none none");
                                        }
                                    parentRenderer.setStyleAttribute("border-style", "none dotted none none");
                                    super.onDragMove(event);

                                }

                                protected void onDragDrop(DNDEvent event) {
                                    super.onDragDrop(event);

                                    ParentGalleryRenderer sourceDrag = (ParentGalleryRenderer) event.getData();
                                    draggedModel = sourceDrag.getSpreadModel();
                                    droppedModel = parentRenderer.getSpreadModel();
                                    draggOffset = 0;
                                    reloadComponent();
                                };

                                @Override
                                protected void onDragLeave(DNDEvent event) {
                                    List<Component> childsList = hc.getItems();
                                    if (childsList != null && !childsList.isEmpty())
                                        for (Component c : childsList) {
                                            if (c != null)
                                                c.setStyleAttribute("border-style", "none none none none");
                                        }
                                    event.getStatus().setStatus(false);
                                }

                                @Override
                                protected void onDragCancelled(DNDEvent event) {

                                    List<Component> childsList = hc.getItems();
                                    if (childsList != null && !childsList.isEmpty())
                                        for (Component c : childsList) {
                                            if (c != null)
                                                c.setStyleAttribute("border-style", "none none none none");
                                        }

                                    draggedModel = null;
                                    droppedModel = null;
                                    draggOffset = -1;
                                    event.getStatus().setStatus(false);
                                    Insert.get().hide();

                                }
                            };
                            td.setGroup("test");
                            td.setOverStyle("drag-ok");
                            td.setFeedback(DND.Feedback.INSERT);
                            // Lets a cell accept a drag that started from itself.
                            td.setAllowSelfAsSource(true);
                        }
                        if (parentRenderer != null) {
                            hc.add(parentRenderer, "div.parentCell_" + y + "_" + x + "");
                        }
                    }
                    imgCounter++;
                    rest--;
                }
            }

        }

        // Target on the whole container, covering the space between cells. It shows the no-drop
        // status and cancels the event on move and on drop, so only cell targets accept moves.
        if (withDragDrop) {
            DropTarget target = new DropTarget(hc) {
                protected void onDragMove(DNDEvent event) {
                    event.getDropTarget().setFeedback(DND.Feedback.INSERT);
                    List<Component> childsList = hc.getItems();
                    if (childsList != null && !childsList.isEmpty())
                        for (Component c : childsList) {
                            if (c != null)
                                c.setStyleAttribute("border-style", "none none none none");
                        }

                    super.onDragMove(event);
                    event.getStatus().setStatus(false, "x-dd-drop-nodrop");
                    event.setCancelled(true);
                }

                protected void onDragDrop(DNDEvent event) {
                    super.onDragDrop(event);
                    GalleryRenderer html = (GalleryRenderer) event.getData();
                    hc.add(html, "div.cell_0_0");
                    event.getStatus().setStatus(false, "x-dd-drop-nodrop");
                    event.setCancelled(true);
                };
            };
            target.setGroup("test");
            target.setOverStyle("drag-ok");
            target.setFeedback(DND.Feedback.INSERT);

        }
        // lc is resized to the current area and the new hc is attached and laid out.
        lc.setSize(areaWidth - treeGridWidth, areaHeight - 110 - 10);
        lc.add((Widget) hc);

        lc.setScrollMode(Style.Scroll.AUTOY);

        lc.layout(true);
        layout(true);
    }

    /**
     * renders the notes count of a spread as an icon
     */
    private GridCellRenderer<SpreadModel> cellRenderer2 = new GridCellRenderer<SpreadModel>() {
        @Override
        public String render(SpreadModel model, String property, ColumnData config, int rowIndex, int colIndex,
                final ListStore<SpreadModel> store, Grid<SpreadModel> grid) {
            // The property value must be a String. For example "3" gives the icon trees/_3note.png
            // under ICON_PREFIX. Both grids' note columns share this one renderer.
            String value = (String) model.get(property);
            String imagePath = PriintSuiteUtils.ICON_PREFIX + "trees/_" + value + "note.png";
            return "<img src=\"" + imagePath + "\" width=\"16\" height=\"16\" />";
        }
    };

    /**
     * Builds the plain list's column model and grid2. The columns are an icon column, an ID column
     * only when the Ids_visible right has read value 1, the label, a document name column for
     * publication type or a non-empty selection, then status and notes.
     */
    private void createGridIcons() {
        columnConfigsList = new ArrayList<ColumnConfig>();
        ColumnConfig imgColumn = new ColumnConfig("path", "", 30);
        imgColumn.setSortable(false);
        imgColumn.setFixed(true);
        imgColumn.setMenuDisabled(true);
        imgColumn.setStyle("height:20px");
        imgColumn.setRenderer(new GridCellRenderer<SpreadModel>() {
            @Override
            public Object render(SpreadModel model, String property, ColumnData config, int rowIndex, int colIndex,
                    ListStore<SpreadModel> store, Grid<SpreadModel> grid) {
                // The renderer returns a Shortcut widget instead of HTML. Its icon depends on the
                // spread's preview type and falls back to the two-page icon for unknown or missing
                // types.
                Shortcut icon = new Shortcut();
                icon.setText(" ");
                icon.setHeight("16");
                icon.setWidth("16");
                icon.setBorders(false);
                if (CENTER.equals(model.getPreviewType()))
                    icon.setIcon(PriintSuiteUtils.getTreeIcon("spreads_small.png"));
                else if (LEFT.equals(model.getPreviewType()))
                    icon.setIcon(PriintSuiteUtils.getTreeIcon("spreadleft_small.png"));
                else if (RIGHT.equals(model.getPreviewType()))
                    icon.setIcon(PriintSuiteUtils.getTreeIcon("spreadright_small.png"));
                else
                    icon.setIcon(PriintSuiteUtils.getTreeIcon("spreads_small.png"));
                return icon;
            }
        });

        columnConfigsList.add(imgColumn);
        if (null != PriintSuite.getSubMenuRights().get("Ids_visible") &&
                1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()) {
            ColumnConfig column = new ColumnConfig("id", constants.id(), 100);
            column.setSortable(false);
            column.setMenuDisabled(true);
            columnConfigsList.add(column);
        }

        ColumnConfig column2 = new ColumnConfig("label", constants.label(), 100);
        column2.setSortable(false);
        column2.setMenuDisabled(true);

        ColumnConfig status = new ColumnConfig("documentStatusName", constants.status(), 60);
        status.setSortable(false);
        status.setMenuDisabled(true);

        if (PUBLICATION.equals(type) || null != selectionList && !selectionList.isEmpty()) {
            columnConfigsList.add(column2);
            ColumnConfig column3 = new ColumnConfig("documentVisibleName", constants.documentName(), 85);
            column3.setSortable(false);
            column3.setMenuDisabled(true);
            columnConfigsList.add(column3);
        } else {
            columnConfigsList.add(column2);
        }

        columnConfigsList.add(status);
        columnConfigsList.add(getNoteColumn());

        cm = new ColumnModel(columnConfigsList);
        grid2 = new GridCustom<SpreadModel>(store, cm, "id") {
            @Override
            public void onBrowserEvent(Event be) {
                // Default browser handling is cancelled for every event. A double click calls
                // inCreateGrid and skips the grid's own handling; every other event goes on to the
                // grid.
                int type = DOM.eventGetType(be);
                be.preventDefault();
                switch (type) {
                case Event.ONDBLCLICK:
                    inCreateGrid();
                    break;
                default:
                    super.onBrowserEvent(be);
                }
            }
        };
        grid2.setBorders(true);
        grid2.getView().setAutoFill(true);
        grid2.getView().setForceFit(true);
        grid2.setId("SPG_grid2");
        // Initial height, used until the Resize listener or the view code sets a size from the
        // area.
        grid2.setHeight(460);
    }

    /**
     * Returns a new ColumnConfig on every call, so each column model gets its own instance.
     */
    private ColumnConfig getNoteColumn() {
        ColumnConfig noteCount = new ColumnConfig("notesCount", constants.notes(), 50);
        noteCount.setSortable(false);
        noteCount.setMenuDisabled(true);
        noteCount.setRenderer(cellRenderer2);

        return noteCount;
    }

    /**
     * Contains code to Switch to Editor View after doubleclick.
     */
    private void inCreateGrid() {
        // In a document context the tree item itself must exist and have metadata. Otherwise an
        // info message with its name replaces the <documentName> placeholder.
        if (DOCUMENT.equalsIgnoreCase(pubTreeGridItemModel.getNodeType())) {

            if (pubTreeGridItemModel.getExist() != null && pubTreeGridItemModel.getExist()) {

                if (pubTreeGridItemModel.hasMetaData() != null && pubTreeGridItemModel.hasMetaData()) {

                    SpreadModel spreadModel = null;
                    // The selected row is read from the grid of the current view. In any other
                    // view spreadModel stays null and nothing opens.
                    if (LISTPREVIEW.equals(componentType)) {
                        spreadModel = grid.getSelectionModel().getSelectedItem();
                    } else if (LIST.equals(componentType)) {
                        spreadModel = grid2.getSelectionModel().getSelectedItem();
                    }

                    if (spreadModel != null) {
                        // Builds a tree item for the spread. The ID given to the constructor is
                        // then replaced by the spread's sort value, the parent is the current
                        // document, and page size, first page and page count come from the spread.
                        PubTreeGridItemModel model = new PubTreeGridItemModel(spreadModel.getId(), "spread",
                                                                              spreadModel.getLabel());
                        model.setId(spreadModel.getSort().toString());
                        model.setParentID(pubTreeGridItemModel.getId());
                        model.setPublicationId(pubTreeGridItemModel.getPublicationId());
                        model.setDescription(spreadModel.getDescription());
                        model.setWmm(spreadModel.getWidth());
                        model.setHmm(spreadModel.getHeight());
                        model.setFirstPageSeq(spreadModel.getFirstPageSEQ());
                        model.setPages(spreadModel.getPages());

                        if (spreadModel.getTodoID() != null && !spreadModel.getTodoID().equals("")) {
                            model.setWorkitemXTodoId(spreadModel.getTodoID());
                            model.setTodoId(spreadModel.getTodoID());
                        }

                        // The opened item goes to the tree grid when there is one, otherwise to
                        // the documents panel.
                        if (null != publicationTreeGrid) {
                            publicationTreeGrid.onDoubleClick(model);
                        } else {
                            documentsDetailPanel.onDoubleClick(model);
                        }
                    }

                } else {
                    PriintSuiteUtils.showInfoMessage("",
                                                     constants.documentHasNoMetadata().replace("<documentName>",
                                                                                               pubTreeGridItemModel.getName()));
                }

            } else {

                PriintSuiteUtils.showInfoMessage("",
                                                 constants.documentNotExist().replace("<documentName>",
                                                                                      pubTreeGridItemModel.getName()));
            }
        } else {

            // Outside a document context the spread's own metadata flag is checked, and the parent
            // comes from the spread's documentID instead of the context item.
            SpreadModel spreadModel = null;
            if (LISTPREVIEW.equals(componentType)) {
                spreadModel = grid.getSelectionModel().getSelectedItem();
            } else if (LIST.equals(componentType)) {
                spreadModel = grid2.getSelectionModel().getSelectedItem();
            }

            if (spreadModel != null && spreadModel.hasMetaData() != null && spreadModel.hasMetaData()) {

                PubTreeGridItemModel model = new PubTreeGridItemModel(spreadModel.getId(), "spread",
                                                                      spreadModel.getLabel());
                model.setId(spreadModel.getSort().toString());
                model.setParentID(spreadModel.getDocumentID());
                model.setPublicationId(pubTreeGridItemModel.getPublicationId());
                model.setDescription(spreadModel.getDescription());
                model.setWmm(spreadModel.getWidth());
                model.setHmm(spreadModel.getHeight());
                model.setFirstPageSeq(spreadModel.getFirstPageSEQ());
                model.setPages(spreadModel.getPages());

                if (spreadModel.getTodoID() != null && !spreadModel.getTodoID().equals("")) {
                    model.setWorkitemXTodoId(spreadModel.getTodoID());
                    model.setTodoId(spreadModel.getTodoID());
                }

                if (null != publicationTreeGrid) {
                    publicationTreeGrid.onDoubleClick(model);
                } else {
                    documentsDetailPanel.onDoubleClick(model);
                }

            } else {
                // With no selected spread, the message shows "spread is null" in place of the
                // document name.
                PriintSuiteUtils.showInfoMessage("",
                                                 constants.documentHasNoMetadata().replace("<documentName>",
                                                                                           ((spreadModel == null) ? "spread is null":spreadModel.getDocumentName())));
            }
        }
    }

    /**
     * Builds the preview list's column model cm2 and grid. The columns are a fixed 120 pixel
     * thumbnail column, an optional ID column, the label, an optional document name column, then
     * status and notes.
     */
    private void createGrid() {
        List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
        ColumnConfig imgColumn = new ColumnConfig("path", "", 120);

        imgColumn.setResizable(false);
        imgColumn.setSortable(false);
        imgColumn.setFixed(true);
        imgColumn.setMenuDisabled(true);
        imgColumn.setRenderer(new GridCellRenderer<ModelData>() {
            public Object render(ModelData model, String property, ColumnData config, int rowIndex, int colIndex,
                    ListStore<ModelData> store, Grid<ModelData> grid) {
                // Each thumbnail URL points at the module's FileDownload endpoint. It carries the
                // spread's sort value, document ID, session ID, the page-template and planning
                // flags and updatedOn, so a different updatedOn gives a different URL.
                String result = "<div class=\"thumb\"><div style=\"width:55; height:80\"><img src=\""
                                        + PriintPublication.getModuleUrl()
                                        + "CometServer/FileDownload?operationName=getSpreadPreview&spreadID="
                                        + model.get("sort") + "&documentID=" + model.get("documentid") + "&sessionID="
                                        + PriintSuite.getSessionID() + "&width=110&height=80&withPageTemplate="
                                        + withPageTemplate + "&withDlPlanning=" + withDlPlanning + "&updatedOn="
                                        + model.get("updatedOn") + "&type=db\" title=\"\" WIDTH=\""
                                        + model.get("widthPercent") + "\" HEIGHT=\"" + model.get("heightPercent")
                                        + "\"></div></div>";

                // CENTER previews request width 110 and other types width 55, both at height 80.
                // previewType must be set, or this equals call fails.
                if (!model.get("previewType").equals(CENTER)) {
                    result = "<div class=\"thumb\"><div style=\"width:110; height:80\"><img src=\""
                                     + PriintPublication.getModuleUrl()
                                     + "CometServer/FileDownload?operationName=getSpreadPreview&spreadID="
                                     + model.get("sort") + "&documentID=" + model.get("documentid") + "&sessionID="
                                     + PriintSuite.getSessionID() + "&width=55&height=80&withPageTemplate=" + withPageTemplate
                                     + "&withDlPlanning=" + withDlPlanning + "&updatedOn=" + model.get("updatedOn")
                                     + "&type=db\" title=\"\" WIDTH=\"" + model.get("widthPercent") + "\" HEIGHT=\""
                                     + model.get("heightPercent") + "\"></div></div>";
                }
                return result;
            }

        });

        columnConfigs.add(imgColumn);

        if (PriintSuite.getSubMenuRights().get("Ids_visible") != null &&
                PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue() == 1) {
            ColumnConfig columnID = new ColumnConfig("id", constants.id(), 50);
            columnID.setResizable(true);
            columnID.setSortable(false);
            columnID.setMenuDisabled(true);
            columnConfigs.add(columnID);
        }
        columnLabelGrid = new ColumnConfig("label", constants.label(), 300);
        columnLabelGrid.setSortable(false);
        columnLabelGrid.setMenuDisabled(true);

        ColumnConfig status = new ColumnConfig("documentStatusName", constants.status(), 60);
        status.setSortable(false);
        status.setMenuDisabled(true);

        if (PUBLICATION.equals(type) || (selectionList != null && !selectionList.isEmpty())) {
            columnConfigs.add(columnLabelGrid);
            ColumnConfig columnDocName = new ColumnConfig("documentVisibleName", constants.documentName(), 300);

            columnDocName.setSortable(false);
            columnDocName.setMenuDisabled(true);
            columnConfigs.add(columnDocName);
        } else {
            columnConfigs.add(columnLabelGrid);
        }

        columnConfigs.add(status);
        columnConfigs.add(getNoteColumn());

        cm2 = new ColumnModel(columnConfigs);

        // Same event handling as grid2: a double click opens the selected spread through
        // inCreateGrid.
        grid = new GridCustom<SpreadModel>(store, cm2, "id") {
            @Override
            public void onBrowserEvent(Event be) {
                int type = DOM.eventGetType(be);
                be.preventDefault();
                switch (type) {
                case Event.ONDBLCLICK:
                    inCreateGrid();
                    break;
                default:
                    super.onBrowserEvent(be);
                }
            }
        };
        grid.setId("SPG_grid1");
        grid.setHeight(460);

        grid.setBorders(true);
        grid.getView().setAutoFill(true);
        grid.getView().setForceFit(true);

        // grid2 must already exist here, which createPanel ensures by calling createGridIcons
        // first.
        grid2.setSize(areaWidth - treeGridWidth + 2, areaHeight - 110 - 10);
    }

    public void setPublicationDetailPanel(final PublicationDetailPanel publicationDetailPanel) {
        this.publicationDetailPanel = publicationDetailPanel;
    }

    public PublicationDetailPanel getPublicationDetailPanel() {
        return publicationDetailPanel;
    }

    /**
     * Counterpart of each increment in the loader proxy and getSpreadsForGallery. The mask goes
     * only when the count reaches zero; two overlapping requests keep it until the second answer.
     * Clamping keeps extra calls from driving the count negative.
     */
    private void unmaskComponent() {
        waitIndex--;
        if (waitIndex <= 0) {
            waitIndex = 0;
            unmask();
        }
    }

    public boolean isTabActive() {
        return isTabActive;
    }

    /**
     * Only stores the flag. Activating the tab after rendering does not start a load by itself.
     */
    public void setTabActive(boolean isTabActive) {
        this.isTabActive = isTabActive;
    }

}
