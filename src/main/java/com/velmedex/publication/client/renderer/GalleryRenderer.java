/*
 * Builds one gallery tile for a spread and turns a double-click on it into navigation. Each
 * constructor with parameters stores the spread, the grids and two preview flags through
 * setBasicData, and records one owner: a PublicationTreeGrid or a DocumentsDetailPanel. onRender
 * then lays out a spacer, a preview image chosen by the spread's preview type, and a row holding
 * the spread label and status, all inside one bordered VerticalPanel. A double-click runs
 * onClickX, which either moves the SpreadPubGrid into a publication node or builds a
 * PubTreeGridItemModel and hands it to the stored owner. The spread model must be non-null at
 * construction, since setBasicData reads its index.
 */
package com.velmedex.publication.client.renderer;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.SpreadModel;
import com.velmedex.publication.client.widget.grid.SpreadPubGrid;
import com.velmedex.publication.client.widget.panel.DocumentsDetailPanel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.utils.RepUtils;

/**
 * Class that is responsible for custom gallery logic.
 *
 */
public class GalleryRenderer extends FormPanel {
    /**
     * Applied as a CSS width, so it replaces a pixel width set just before it.
     */
    private static final String STR_100_PERCENT = "100%";

    /**
     * Turns a width into a preview height. For imageWidth 200, the folder icon and the panels get
     * 0.7066508313539*200-10, printed as 131.33016627078.
     */
    private static final double SPREAD_PROP_CONSTANT = 0.7066508313539;

    /**
     * Tile width in pixels, from which the panel, image and label sizes are derived.
     */
    private int imageWidth;

    private Image image;

    /**
     * Read by onRender and onClickX; its index, label, status, preview type and URL parameters
     * drive everything the tile shows.
     */
    private SpreadModel spread;

    private PublicationTreeGrid publicationTreeGrid;

    private PubTreeGridItemModel pubTreeGridItemModel;

    private SpreadPubGrid spreadPubGrid;

    private Label label;

    private Label label2;

    /**
     * Index of element.
     */
    private int index = 0;

    /**
     * Sent unchanged, together with withDlplanning, as the withPageTemplate and withDlPlanning
     * query parameters of the preview URL.
     */
    private boolean withPagetemplate = false;

    private boolean withDlplanning = false;

    private DocumentsDetailPanel documentsDetailPanel;

    /**
     * Source of the text shown when a spread has no metadata.
     */
    private ReportConstants constants = Report.constants;

    /**
     * Empty constructor.
     */
    public GalleryRenderer() {
        super();
    }

    /**
     * Constructor with parameters.
     *
     * @param imageWidth        - width of image that is shown in grid.
     * @param spreadModel       - model of spread that should be shown in grid.
     * @param publicationTreeGrid        - current publication for that grid.
     * @param pubTreeGridItemModel       - publication tree grid item model
     * @param spreadPubGrid        - grid with spreads / gallery
     * @param reloadCount       - reload count
     * @param withPageTemplate       - whether the preview is requested with page template
     * @param withDlplanning       - whether the preview is requested with DL planning
     */
    public GalleryRenderer(int imageWidth, SpreadModel spreadModel,
                           PublicationTreeGrid publicationTreeGrid, PubTreeGridItemModel pubTreeGridItemModel, SpreadPubGrid spreadPubGrid, int reloadCount, boolean withPageTemplate, boolean withDlplanning) {
        super();
        this.publicationTreeGrid = publicationTreeGrid;
        // Only the tree-grid owner is set here and documentsDetailPanel stays null; onClickX
        // routes to whichever of the two is non-null.
        setBasicData(imageWidth, spreadModel, pubTreeGridItemModel, spreadPubGrid, withPageTemplate, withDlplanning);
    }

    /**
     * Constructor with parameters.
     *
     * @param imageWidth        - width of image that is shown in grid.
     * @param spreadModel       - model of spread that should be shown in grid.
     * @param documentsDetailPanel       - documents detail panel
     * @param pubTreeGridItemModel       - publication tree grid item model
     * @param spreadPubGrid        - grid with spreads / gallery
     * @param reloadCount       - reload count
     * @param withPageTemplate       - whether the preview is requested with page template
     * @param withDlplanning       - whether the preview is requested with DL planning
     */
    public GalleryRenderer(int imageWidth, SpreadModel spreadModel,
                           DocumentsDetailPanel documentsDetailPanel, PubTreeGridItemModel pubTreeGridItemModel, SpreadPubGrid spreadPubGrid, int reloadCount, boolean withPageTemplate, boolean withDlplanning) {
        super();
        // Here publicationTreeGrid stays null, so a double-click on this tile goes to
        // documentsDetailPanel.
        this.documentsDetailPanel = documentsDetailPanel;
        setBasicData(imageWidth, spreadModel, pubTreeGridItemModel, spreadPubGrid, withPageTemplate, withDlplanning);
    }

    /**
     * Sets basic data
     *
     * @param imageWidth        - width of image that is shown in grid.
     * @param spreadModel       - model of spread that should be shown in grid.
     * @param pubTreeGridItemModel       - pub tree grid item model
     * @param spreadPubGrid       - grid with spreads / gallery
     * @param withPageTemplate       - whether the preview is requested with page template
     * @param withDlplanning       - whether the preview is requested with DL planning
     */
    private void setBasicData(int imageWidth, SpreadModel spreadModel, PubTreeGridItemModel pubTreeGridItemModel, SpreadPubGrid spreadPubGrid, boolean withPageTemplate, boolean withDlplanning) {
        this.imageWidth = imageWidth;
        spread = spreadModel;
        this.pubTreeGridItemModel = pubTreeGridItemModel;
        this.spreadPubGrid = spreadPubGrid;
        // The index is copied from the model once, so a null spreadModel fails here, and a later
        // change to the model's index is not seen by getIndex.
        index = spreadModel.getIndex();
        setPadding(0);
        this.withPagetemplate = withPageTemplate;
        this.withDlplanning = withDlplanning;
        setHeaderVisible(false);
    }

    public int getIndex() {
        return index;
    }

    public SpreadModel getSpreadModel() {
        return spread;
    }

    @Override
    protected void onRender(Element parent, int index) {
        super.onRender(parent, index);

        // The handler sits on the panel's own DOM element, so a double-click anywhere on the tile,
        // whether on the image or the labels, reaches onClickX.
        addDomHandler(new DoubleClickHandler() {

            @Override
            public void onDoubleClick(DoubleClickEvent event) {
                onClickX();
            }
        }, DoubleClickEvent.getType());

        final VerticalPanel hp = new VerticalPanel();
        hp.setBorders(true);
        setBorders(true);

        // spacer
        LayoutContainer cp2 = new LayoutContainer();
        // The 5px spacer height is set only when "msie" is absent or sits first in the user agent.
        // The container is added either way, so the child order stays the same.
        if (RepUtils.getUserAgent().indexOf("msie") <= 0) { // msie doesn't need
            // this
            cp2.setHeight(5);
        }
        hp.add(cp2);

        addListener(Events.AfterLayout, new Listener<BaseEvent>() {

            @Override
            public void handleEvent(BaseEvent be) {
            }
        });

        // Every browser event the image receives has its default action cancelled before the Image
        // handling runs, which keeps the browser's own context menu from opening on the preview.
        image = new Image() {

            /**
             * Function blocks browser context menu.
             */
            public void onBrowserEvent(Event be) {
                be.preventDefault();

                super.onBrowserEvent(be);
            }

        };

        // Shown as alt text until the preview has loaded.
        image.setAltText("loading");

        hp.setHorizontalAlign(Style.HorizontalAlignment.CENTER);

        // check if empty spread (publication)
        if ("publication".equals(spread.getPreviewType())) {

            // A publication tile shows a fixed folder icon instead of a server preview; for
            // imageWidth 200 it is sized "190" by "131.33016627078".
            image
                    .setUrl(PriintSuiteUtils.ICON_PREFIX
                            + "trees/"
                            + "ordner_big.png");
            image.setSize((imageWidth-10)+"",SPREAD_PROP_CONSTANT*((double)imageWidth)-10+"");
            hp.add(image);
        } else if ("left".equals(spread.getPreviewType())) {
            // The preview comes from the module's FileDownload request. spreadID carries the
            // spread's sort value and width and height are cut to ints. updatedOn changes the URL
            // whenever that value changes, so the browser does not reuse an image cached under the
            // old URL.
            image
                    .setUrl(PriintPublication.getModuleUrl()
                            + "CometServer/FileDownload?operationName=getSpreadPreview&spreadID="
                            + spread.getSort() + "&documentID="
                            + spread.getDocumentID() + "&sessionID="
                            + Report.getSessionID()
                            + "&type=db&width=" + spread.getWidth().intValue() + "&height=" + spread.getHeight().intValue() + "&pages=" + spread.getPages() + "&withPageTemplate=" + withPagetemplate + "&withDlPlanning=" + withDlplanning + "&updatedOn=" + spread.getUpdatedOn());
            // The width is the tile width scaled by the preview width percent, less 10, then
            // halved; for example (200*1-10)/2 = 95 when the percent is 1. The height applies the
            // constant and the height percent the same way.
            image.setSize(
                    (imageWidth * spread.getPrevWidthPercent() - 10)
                            / 2
                            + "",
                    imageWidth * spread.getPrevHeightPercent()
                            * SPREAD_PROP_CONSTANT - 10 + "");

            // Two equal panels sit side by side. A left-type spread puts the image in the first
            // and leaves the second empty, so the page sits on the left half.
            HorizontalPanel h = new HorizontalPanel();

            ContentPanel cp = new ContentPanel();
            // With an int imageWidth the halves use integer division, so 200 and 201 both give 95.
            cp.setSize(((imageWidth) - 10) / 2 + "",
                    SPREAD_PROP_CONSTANT * (imageWidth) - 10 + "");
            cp.setHeaderVisible(false);

            ContentPanel cpImage = new ContentPanel();
            cpImage.setSize(((imageWidth) - 10) / 2 + "",
                    SPREAD_PROP_CONSTANT * (imageWidth) - 10 + "");
            cpImage.setHeaderVisible(false);

            h.setStyleAttribute("padding", "0px");

            cpImage.add(image);

            h.add((Widget) cpImage);
            h.add((Widget) cp);

            hp.add(h);
        } else if ("right".equals(spread.getPreviewType())) {
            image
                    .setUrl(PriintPublication.getModuleUrl()
                            + "CometServer/FileDownload?operationName=getSpreadPreview&spreadID="
                            + spread.getSort() + "&documentID="
                            + spread.getDocumentID() + "&sessionID="
                            + Report.getSessionID()
                            + "&type=db&width=" + spread.getWidth().intValue() + "&height=" + spread.getHeight().intValue() + "&pages=" + spread.getPages() + "&withPageTemplate=" + withPagetemplate + "&withDlPlanning=" + withDlplanning + "&updatedOn=" + spread.getUpdatedOn());
            image.setSize(
                    (imageWidth * spread.getPrevWidthPercent() - 10)
                            / 2
                            + "",
                    imageWidth * spread.getPrevHeightPercent()
                            * SPREAD_PROP_CONSTANT - 10 + "");

            HorizontalPanel h = new HorizontalPanel();

            ContentPanel cp = new ContentPanel();
            cp.setSize(((imageWidth) - 10) / 2 + "",
                    SPREAD_PROP_CONSTANT * (imageWidth) - 10 + "");
            cp.setHeaderVisible(false);

            ContentPanel cpImage = new ContentPanel();
            cpImage.setSize(((imageWidth) - 10) / 2 + "",
                    SPREAD_PROP_CONSTANT * (imageWidth) - 10 + "");
            cpImage.setHeaderVisible(false);

            cpImage.add(image);

            // The order is the reverse of the left case: the empty panel comes first, placing the
            // image on the right half.
            h.add((Widget) cp);
            h.add((Widget) cpImage);

            hp.add(h);
        } else {

            image
                    .setUrl(PriintPublication.getModuleUrl()
                            + "CometServer/FileDownload?operationName=getSpreadPreview&spreadID="
                            + spread.getSort() + "&documentID="
                            + spread.getDocumentID() + "&sessionID="
                            + Report.getSessionID()
                            + "&type=db&width=" + spread.getWidth().intValue() + "&height=" + spread.getHeight().intValue() + "&pages=" + spread.getPages() + "&withPageTemplate=" + withPagetemplate + "&withDlPlanning=" + withDlplanning + "&updatedOn=" + spread.getUpdatedOn());

            // Any other preview type shows the whole spread, stretched to fill its single panel.
            image.setSize("100%", "100%");

            ContentPanel cp = new ContentPanel();
            cp.setSize((imageWidth) - 10 + "", SPREAD_PROP_CONSTANT
                    * (imageWidth) - 10 + "");
            // Overrides the pixel width just given, so the panel spans its container while keeping
            // the computed height.
            cp.setStyleAttribute("width", STR_100_PERCENT);
            cp.setHeaderVisible(false);
            cp.add(image);
            hp.add(cp);
        }

        label = new Label();
        // A label starting with "spread " in any case loses those seven characters, so "Spread 12"
        // shows "12". A null label falls to the last branch and is passed on as null.
        if (null != spread.getLabel()) {
            if (spread.getLabel().toLowerCase().startsWith("spread ")) {
                label.setText(spread.getLabel().substring(7));
            } else {
                label.setText(spread.getLabel());
            }
        } else {
            label.setText(spread.getLabel());
        }

        // Label and status share the row, each at half the tile width less 2, which is 98px for
        // imageWidth 200.
        label.setWidth((imageWidth) / 2 - 2 + "");
        label.setHeight("17px");
        label.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        label.setStyleName("gwt-Label");

        label2 = new Label();
        // Status names longer than 15 characters are cut to their first 14; a name of exactly 15
        // characters is shown whole.
        if (null != spread.getStatusName() && spread.getStatusName().length() > 15) {
            label2.setText(spread.getStatusName().substring(0, 14));
        } else {
            label2.setText(spread.getStatusName());
        }
        label2.setWidth((imageWidth) / 2 - 2 + "");
        label2.setHeight("17px");
        label2.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
        label2.setStyleName("gwt-Label");

        // The row width is set both through setWidth and as a raw style attribute, each as the
        // bare number text.
        HorizontalPanel vp = new HorizontalPanel();
        vp.setWidth(imageWidth + "");
        vp.setStyleAttribute("width", imageWidth + "");
        vp.add(label);
        vp.add(label2);
        hp.add(vp);

        add(hp);
    }

    /**
     * Click processing function. What to do than double click on spread with grid/card spread.
     */
    private void onClickX() {
        // Nothing happens on a tile built with the no-argument constructor, whose spread is null.
        if (spread != null) {
            // check if empty spread (publication)
            if ("publication".equals(spread.getPreviewType())) {
                //Spreads in gellery -> double click on spread
                if (null != publicationTreeGrid) {

                    // The tree grid is flagged as reloading for the whole gallery rebuild.
                    // addGoUpper runs before the selection changes, and the old selected id is
                    // read before it is replaced, so setTreeSelection receives both the previous
                    // and the new id. createGallery then rebuilds with the current column count. A
                    // publication tile owned by a documents detail panel ignores the double-click.
                    publicationTreeGrid.setReloaded(true);
                    spreadPubGrid.addGoUpper();
                    String oldSelectedID = spreadPubGrid.getSelectedINtreeID();
                    spreadPubGrid.setSelectedINtreeID(spread.getId());
                    spreadPubGrid.setTreeSelection(oldSelectedID, spreadPubGrid.getSelectedINtreeID());
                    spreadPubGrid.createGallery(spreadPubGrid.getColCount(), true, true);
                    publicationTreeGrid
                            .setReloaded(false);
                }
            } else {

                // A spread without metadata shows an info message instead of opening.
                if (spread.hasMetaData()) {
                    PubTreeGridItemModel model = new PubTreeGridItemModel(spread
                            .getId(), "spread", spread.getLabel());
                    // The id is replaced by the spread's sort value as text, the same value the
                    // preview URL sends as spreadID. The publication id comes from the stored tree
                    // item, which must be non-null here.
                    model.setId(spread.getSort().toString());
                    model.setParentID(spread.getDocumentID());
                    model.setPublicationId(pubTreeGridItemModel.getPublicationId());
                    model.setDescription(spread.getDescription());
                    model.setWmm(spread.getWidth());
                    model.setHmm(spread.getHeight());
                    model.setFirstPageSeq(spread.getFirstPageSEQ());
                    model.setPages(spread.getPages());

                    if (!"".equals(spread.getTodoID())) {
                        model.setWorkitemXTodoId(spread.getTodoID());
                    }

                    // Routes to the tree grid when this tile was built with one, and otherwise to
                    // the documents detail panel.
                    if (null != publicationTreeGrid) {
                        publicationTreeGrid.onDoubleClick(model);
                    } else {
                        documentsDetailPanel.onDoubleClick(model);
                    }
                } else {
                    // The <documentName> placeholder in the message is replaced by the spread's
                    // document name, and the message is shown with an empty title.
                    PriintSuiteUtils
                            .showInfoMessage(
                                    "",
                                    constants.documentHasNoMetadata().replace(
                                            "<documentName>",
                                            spread.getDocumentName()));
                }
            }
        }
    }


}
