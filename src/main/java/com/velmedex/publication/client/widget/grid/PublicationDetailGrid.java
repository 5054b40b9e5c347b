/*
 * Shows one publication item from a tree grid and lets the user edit it, in two parts: a
 * two-column grid of detail rows loaded from the server, and below it a list of parameter groups
 * that expand on click into typed editors. The constructor copies the item's name, type, sort and
 * status into fields and builds the toolbar. onRender then builds the grid, whose loader fetches
 * the details asynchronously, and requests the parameter groups. Cell editors and setDescription
 * change the copied fields, and the parameter editors write into toSaveValues. Save sends the
 * fields first and, only once that succeeds, sends the collected parameter values and rebuilds the
 * parameter list. waitIndex pairs each mask with an unmask so that overlapping requests keep the
 * panel masked until the last one ends.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.desktop.client.Shortcut;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.Record;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.CellEditor;
import com.extjs.gxt.ui.client.widget.grid.CellSelectionModel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.tips.ToolTipConfig;
import com.extjs.gxt.ui.client.widget.toolbar.SeparatorToolItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridSelectionModel;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorGridCustom;
import com.velmedex.priintsuite.client.widget.CheckBox;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.EntityTypeParamValue;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.Utils;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.publication.client.model.ExtendSimpleModel;
import com.velmedex.publication.client.model.ParamForPubModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.PublicationTypeModel;
import com.velmedex.publication.client.model.PucParamDropdownValueModel;
import com.velmedex.publication.client.model.PucPublicationParamModel;
import com.velmedex.publication.client.widget.dialog.DescriptionDocumentDialog;
import com.velmedex.publication.client.widget.dialog.NewChangeTodoDialog;
import com.velmedex.publication.client.widget.dialog.UpadateParameterListDialog;
import com.velmedex.publication.client.widget.dialog.UpdateParamValuesForPublicationDialog;
import com.velmedex.publication.client.widget.panel.PublicationDetailPanel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.TaskModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Panel shows the informations of a publication
 */
public class PublicationDetailGrid extends ContentPanel {

    /**
     * Property name of a publication type's label. It is the type combo's display field, the key
     * used to find a type by its shown text, and the value that editorType writes back into the
     * cell.
     */
    private static final String LABEL = "label";
    /**
     * Id of the detail row that turns on the status rendering of row 5 once the server sends it.
     */
    private static final String PUBLICATION_WORKFLOW = "publicationWorkflow";
    private ReportConstants constants = Report.constants;
    /**
     * Detail grid, created in createGrid during onRender. Its column model is replaced on clicks
     * so that only the clicked row has an editor.
     */
    private EditorGridCustom<ExtendSimpleModel> grid;
    private ListStore<ExtendSimpleModel> store;
    /**
     * The tree item shown here. Its id keys every service call in this class, and a successful
     * save updates its name and type in place.
     */
    private PubTreeGridItemModel pubTreeGridItemModel;
    private PublicationTreeGrid publicationTreeGrid;
    /**
     * Assigned only in createGrid, which runs from onRender. Before rendering, getLoader returns
     * null and the reload button cannot load.
     */
    private ListLoader<ListLoadResult<ExtendSimpleModel>> loader;
    /**
     * Counts the pending masks of this panel
     */
    private int waitIndex = 0;
    /**
     * Publication type combo used as the cell editor of row 3. Its store is filled by pubTypeProxy
     * when the combo needs its list.
     */
    private ComboBoxWithoutColon<PublicationTypeModel> comboPub;
    /**
     * Last row whose column model was rebuilt by the CellClick listener. -1 means none yet, so the
     * first click always rebuilds.
     */
    private int lastSelectRow = -1;
    /**
     * Type id and label taken from the item in the constructor and replaced by editorType. The id
     * is sent on save, and both are written back into the item after success.
     */
    private String typeID = "";
    private String typeName = "";
    /**
     * Publication name shown in row 0. editorName updates it, save sends it, and after success it
     * becomes the detail panel's heading.
     */
    private String name = "";
    /**
     * Maps detail row ids to the translated row captions. It is refilled before every detail load
     * and sent with the request.
     */
    private Map<String, String> translationHash = new HashMap<String, String>();
    /**
     * Pixels taken off the wrapper width when sizing. This panel uses wrapper minus treeWidth
     * minus 20, vp minus 25, and each group row minus 45; with a 1200 px wrapper and the default
     * 420 that gives 760, 755 and 735.
     */
    private int treeWidth = 420;
    /**
     * Parameter values to store, keyed by parameter id. Expanding a group fills it with defaults,
     * the editors overwrite entries, and save sends every non-null value.
     */
    private Map<Integer, PucPublicationParamModel> toSaveValues = new HashMap<Integer, PucPublicationParamModel>();
    /**
     * Container of the parameter groups. It starts empty and is replaced by a new panel on each
     * successful createQuasiTree.
     */
    private ContentPanel vp = new ContentPanel();
    /**
     * Sort value edited in row 2. Save sends it together with oldSort, the value the item had when
     * this panel was built.
     */
    private String sort;
    private String oldSort;
    /**
     * Status combo loaded through docStatusProxy, preset to the item's current status.
     */
    private ComboBoxWithoutColon<DocumentStatusModel> comboPublicationStatus;
    /**
     * Status id and name sent on save and then written into the tree record by
     * changeStatusOfDocumentInTree.
     */
    private String statusID;
    private String statusName;
    //Description Elements
    private HorizontalPanel hpDescription;
    /**
     * Container of the description label, rebuilt each time row 1 is rendered. Its width is kept
     * at value column width minus 30.
     */
    private LayoutContainer mainDescription;
    /**
     * Description label, assigned when row 1 is rendered. setDescription writes into it, so the
     * grid must have rendered row 1 before that call.
     */
    private Label l;
    /**
     * Description text whose line breaks are stored as "</br>". The detail load converts newlines
     * to that form, and save sends this value.
     */
    private String description = "";
    /**
     * Progress box shared by every instance of this class, shown while the non-recursive parameter
     * value update runs.
     */
    private static final MessageBox msgBoxUpdatingParam = MessageBox.wait(Report.constants.progress(),Report.constants.updateParamterList(),Report.constants.waiting()+"...");
    //Status Elements
    private HorizontalPanel hpStatus;
    private LayoutContainer mainStatus;
    /**
     * Becomes true once a load returns the workflow row; no code here sets it back. It makes the
     * renderer build the status panel for row 5.
     */
    private boolean containsStatus = false;
    /**
     * Owning panel whose heading is set to the new name after a save.
     */
    private PublicationDetailPanel publicationDetailPanel;

    /**
     * Constructor of the PublicationDetailGrid
     * @param publicationDetailPanel
     * @param pubTreeGridItemModel
     * @param publicationTreeGrid 
     */
    public PublicationDetailGrid(PublicationDetailPanel publicationDetailPanel, PubTreeGridItemModel pubTreeGridItemModel, PublicationTreeGrid publicationTreeGrid) {
        // MessageBox.wait opens the box as soon as the static field is initialized, so each
        // construction closes it. It is opened again only around updateParametersValues.
        msgBoxUpdatingParam.close();
        this.setBorders(true);
        this.setHeaderVisible(false);
        this.publicationDetailPanel = publicationDetailPanel;
        this.pubTreeGridItemModel = pubTreeGridItemModel;
        this.publicationTreeGrid = publicationTreeGrid;
        name = this.pubTreeGridItemModel.getName();
        typeID = this.pubTreeGridItemModel.getPublicationTypeId();
        typeName = this.pubTreeGridItemModel.getPublicationTypeLabel();
        sort = this.pubTreeGridItemModel.getSort();
        oldSort = this.pubTreeGridItemModel.getSort();
        statusID = this.pubTreeGridItemModel.getStatusID();
        statusName = this.pubTreeGridItemModel.getStatusName();
        // Only the toolbar is built here. The grid and the parameter list need the rendered parent
        // and the wrapper sizes, so they are created in onRender.
        createToolbar();
    }
    
    /**
     * Returns the detail loader, or null before onRender. Calling load on it re-runs the proxy,
     * which masks the panel and refetches the details.
     */
    public ListLoader<ListLoadResult<ExtendSimpleModel>> getLoader() {
        return loader;
    }
    
    /**
     * recreate the quassi tree
     */
    public void refreshQuassi(){
        // The old container is removed before the request, and the new one is added only when the
        // answer arrives. On failure createQuasiTree adds the removed container back.
        remove(vp);
        createQuasiTree();
    }
    
    /**
     * Affects only sizes computed after the call, such as the next resize, click or layout. Panels
     * already sized keep their widths.
     */
    public void setTreeWidth(int treeWidth){
        this.treeWidth = treeWidth;
    }
    
    /**
     * sets the description and prepares it for view
     * @param description 
     */
    public void setDescription(String description){
        // The value kept here is what the next save sends. The tooltip shows every line of the
        // text, and the label shows only the first.
        this.description = description;
        hpDescription.setToolTip(new ToolTipConfig("<html>" + descriptionToHtml(description) + "</html>"));
        // Example: "Intro</br>More text" gives ["Intro", "More text"], so the label shows "Intro".
        // Text without any "</br>" gives a single element holding the whole text.
        String[] brTable = description.split("</br>");
        // The first line is passed through the sanitizer before it is set as HTML. layout(true)
        // then makes the container fit the new label.
        l.setHtml(null!=brTable[0]?SimpleHtmlSanitizer.sanitizeHtml(brTable[0]).asString():"");
        layout(Boolean.TRUE);
    }

    /**
     * converts the description into html, keeping the line breaks
     * @param text the description
     * @return html of the description
     */
    private static String descriptionToHtml(String text) {
        // The limit of -1 keeps trailing empty segments, so "a</br>b</br>" gives ["a", "b", ""]
        // and the result ends with "</br>" again. Empty text gives one empty segment and an empty
        // result.
        String[] lines = text.split("</br>", -1);
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                html.append("</br>");
            }
            // Each segment is sanitized on its own and the "</br>" separators are added between
            // them. The separators therefore never pass through the sanitizer, and the line breaks
            // survive in the tooltip.
            html.append(SimpleHtmlSanitizer.sanitizeHtml(lines[i]).asString());
        }
        return html.toString();
    }
    
    @Override
    protected void onRender(Element parent, int pos) {
        // The grid is created before the parameter list. The AfterLayout listener and the sizing
        // code below use grid, which would be null otherwise.
        super.onRender(parent, pos);
        createGrid();
        createQuasiTree();
        // Runs after every layout of this panel. It re-colors the header cells and fits the grid
        // height to the current row count.
        this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                if (null != grid) {
                    // Register column header background color
                    if (null != grid.getView() && null != grid.getView().getHeaderCell(0)) {
                        int columnCount = grid.getColumnModel().getColumnCount();
                        for (int index = 0; index < columnCount; index++) {
                            // Each header cell's first child gets a background color chosen by its
                            // column index. A column added to the model is colored the same way.
                            grid.getView().getHeaderCell(index).getFirstChildElement().setAttribute("style", "background-color:" + com.velmedex.publication.client.utils.Utils.getColumnColor(index));
                        }
                    }
                    // this will set the sice of the grid
                    grid.setHeight(getGridHeight(grid.getStore()));
                    grid.recalculate();
                }
            }
        });
        // Sizes the grid now, because the AfterLayout listener above only fires on later layouts.
        grid.setHeight(getGridHeight(grid.getStore()));
        grid.recalculate();
       if(null != vp){
            // The parameter container gets the wrapper width minus treeWidth minus 25, and the
            // wrapper height minus 326, which leaves room for the grid and toolbar above it.
            if(null != publicationTreeGrid)
                vp.setSize(publicationTreeGrid.getWrapper().getWidth(true)-treeWidth -25, publicationTreeGrid.getWrapper().getHeight(true)-326); 

            if (null != grid && null != mainStatus) {
                // Both the component width and the CSS width are set. The 30 px left over in the
                // value column holds the small button beside the status and description panels.
                mainStatus.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
                mainStatus.setStyleAttribute("width", (grid.getColumnModel().getColumnWidth(1) - 30) + "");
            }
            if (null != grid && null != mainDescription) {
                mainDescription.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
                mainDescription.setStyleAttribute("width", (grid.getColumnModel().getColumnWidth(1) - 30) + "");
            }
        }
        layout(true);
    }
    /**
     *gives the height of the grid
     * @param list of PublicationDetail
     * @return height of the grid
     */
    private int getGridHeight(ListStore<ExtendSimpleModel> list) {
        // Rows are 22 px each, plus 14 for the description and 13 extra. Three rows give 66 + 14 +
        // 13 = 93; an empty or null store gives 176 + 14 + 13 = 203, the same as the starting
        // value and the initial height set in createGrid.
        int result = 203;
        final int descriptionHeight = 14;
        if ((null != list) && (0 < list.getCount())) {
            result = (22 * list.getCount()) + descriptionHeight + 13;
        } else {
            result = 176 + descriptionHeight + 13;
        }

        return result;
    }
    /**
     *gives the height of the parameterdetail
     * @param models of PucPublicationParamModel
     * @return height of the parameterdetail
     */
    private int getParamDetailHeight(List<ParamForPubModel> models){
        // Adds up an estimated pixel height for each child parameter, on top of a 30 px base. Type
        // 1 with height 1 and type 2 add 44.65; type 1 with height h adds 16h + 22.65 (70.65 for h
        // = 3); type 3 adds 32; any other type adds 38.4. Null entries add nothing.
        float res = 0;
        int result = 30;
        if(models != null && !models.isEmpty()){
        for (ParamForPubModel m : models) {
            if(m != null){
                if(m.getType() == 1){
                    if(m.getHeight() == 1){
                    res +=44.65;
                }else{
                    res += (16 * m.getHeight() + 22.65);
                }
       }else if(m.getType() == 2){
           res +=44.65;
       }else if(m.getType() == 3){
           res +=32;
       }else{
           res +=38.4;
        }
            
        }
 
        }
        }
        // The compound assignment casts the float sum to int, dropping the fraction. For example,
        // one type 2 and one type 3 parameter give 30 + 76.65, which becomes 106.
        result += res;
        return result;
    }
    private PucParamDropdownValueModel findDropDownValue(List<PucParamDropdownValueModel> values, Integer findID){
        // Returns the first entry whose id equals findID. Entries with a null or zero id are
        // skipped, so an id of 0 never matches. A null or empty list, or a null findID, gives
        // null.
        PucParamDropdownValueModel result = null;
        if(values != null && !values.isEmpty()){
        for (PucParamDropdownValueModel m : values) {
            if(m != null && m.getId()!=null &&  m.getId() != 0){
                if(m.getId().equals(findID)){
                    return m;
                }
            }
        }
        }
        return result;
    }
    private void createQuasiTree(){
        // Fetches the parameter groups of this item and builds one collapsible row per group. The
        // editors of a group's children are built only when that group is first expanded. The
        // result is added to this panel asynchronously, after the call has returned.
        PriintPublication.publicationService.getParamsForPublication(PriintPublication.getSessionID(), pubTreeGridItemModel.getId(), new AsyncCallback<List<ParamForPubModel>>(){

            @Override
            public void onFailure(Throwable error) {
                // The container is added back even after an error. This restores the one
                // refreshQuassi removed, or adds the initial empty panel.
                PriintSuiteUtils.invocationErrorHandling(error);
                PublicationDetailGrid.this.add(vp);
                PublicationDetailGrid.this.layout(true);
            }

            @Override
            public void onSuccess(final List<ParamForPubModel> models) {
                // A new container replaces the previous one, so its old rows and listeners are not
                // reused. The size formula is the same one onRender uses.
                vp = new ContentPanel();
                vp.setSize(publicationTreeGrid.getWrapper().getWidth(true)-treeWidth -25, publicationTreeGrid.getWrapper().getHeight(true)-326);
                vp.setHeaderVisible(false);
                if(models!= null && !models.isEmpty()){
                // The top-level models are the groups, and their getModels() children are the
                // parameters edited inside a group. Null groups get no row.
                for (final ParamForPubModel m : models) {
                    if(m != null){
                        
                       final LayoutContainer vpIn = new LayoutContainer();
                        vpIn.setStyleAttribute("border-width", "1");
                        vpIn.setStyleAttribute("border-style", "none none solid none");
                        vpIn.setStyleAttribute("border-color", "#eeeeee");
                        // The DOM id combines a fixed prefix with the group's id string, so two
                        // groups with the same id string get the same element id.
                        vpIn.setId("vpIn" + m.getIDStr());
                        final HorizontalPanel hp = new HorizontalPanel();
                        final Shortcut icon = new Shortcut();
                        icon.setHeight("16");
                        icon.setWidth("16");
                        icon.setText(" ");
                        icon.setBorders(false);
                        icon.setIcon(PriintSuiteUtils.getTreeIcon("toOpenArrow.jpg"));
                        // The click toggles the group. The loaded flag on the group model decides
                        // whether this click builds the editors or tears them down.
                        icon.addListener(Events.OnClick, new Listener<BaseEvent>() {
                            @Override
                            public void handleEvent(BaseEvent be) {
                                // Expanding a group swaps the arrow icon, then builds one save
                                // model and one editor per child parameter. The editor type is
                                // chosen by getType(): 2 for dropdown, 1 for text, 3 for checkbox,
                                // and anything else for an entity parameter.
                                if(!m.getLoaded()){
                                    icon.setIcon(PriintSuiteUtils.getTreeIcon("toCloseArrow.jpg"));
                                    icon.setText(" ");
                                    icon.repaint();
                                    if(m.getModels()!= null && !m.getModels().isEmpty()){
                                        for (ParamForPubModel model : m.getModels()) {
                                            // Copies the child's identifying fields into a new
                                            // save model and puts it under the child's id,
                                            // replacing any earlier entry for that id. The value
                                            // fields are filled by the type branch below.
                                            PucPublicationParamModel saveM = new PucPublicationParamModel();
                                            saveM.setId(model.getID());
                                            saveM.setName(model.getName());
                                            saveM.setGroupname(model.getGroupName());
                                            saveM.setIdentifier(model.getIdentifier());
                                            saveM.setParamID(model.getParamID());
                                            saveM.setPublicationID(model.getPublicationID());
                                            saveM.setSort(model.getSort());
                                            saveM.setEntityID(model.getEntityID());
                                            saveM.setEntityModel(model.getEntityModel());
                                            saveM.setRecordStringID(model.getRecordStringID());
                                            toSaveValues.put(model.getID(), saveM);
                                            // Dropdown parameter. The combo starts empty, is
                                            // enabled only with write right, and gets its list
                                            // from the service call below.
                                            if(model.getType() == 2){
                                                final ComboBoxWithoutColon<PucParamDropdownValueModel> dropDownValueCb = new ComboBoxWithoutColon<PucParamDropdownValueModel>();
                                                dropDownValueCb.setEnabled(pubTreeGridItemModel.getWriteRight());
                                                dropDownValueCb.setEmptyText("...");
                                                dropDownValueCb.setDisplayField("iValue");
                                                dropDownValueCb.setLabelStyle("font-size:11px");
                                                dropDownValueCb.setFieldLabel(model.getName());
                                                dropDownValueCb.setWidth(150);
                                                dropDownValueCb.setStore(new ListStore<PucParamDropdownValueModel>());
                                                dropDownValueCb.setTypeAhead(true);
                                                dropDownValueCb.setTriggerAction(ComboBox.TriggerAction.ALL);
                                                // A default of null or 0 means no default. Otherwise
                                                // the default id goes into the save model at once.
                                                // The value list is always fetched, and the combo
                                                // shows the default once the list has arrived.
                                                if(model.getPucparamDEFAULTddValueID()!= null && model.getPucparamDEFAULTddValueID() != 0){
                                                    // The entry was put just above, so the null check
                                                    // only guards against a missing id mapping.
                                                    // Re-putting the same object leaves the map
                                                    // unchanged.
                                                    PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                    if(mToSave != null){
                                                        mToSave.setParamDropDownValueID(model.getPucparamDEFAULTddValueID());
                                                        toSaveValues.put(model.getID(), mToSave);
                                                    }
                                                }
                                                    // Fetches the values of this dropdown
                                                    // asynchronously. When they arrive, the combo store
                                                    // is filled and the default is selected.
                                                    PriintPublication.publicationService.getAllDropDownDefValue(Report.getSessionID(), model.getPucparamdropdownID(), true, new AsyncCallback<List<PucParamDropdownValueModel>>(){

                                                        @Override
                                                        public void onFailure(Throwable error) {
                                                            PriintSuiteUtils.invocationErrorHandling(error);
                                                        }

                                                        @SuppressWarnings({ "unchecked", "deprecation" })
                                                        @Override
                                                        public void onSuccess(List<PucParamDropdownValueModel> values) {
                                                            dropDownValueCb.getStore().add(values);
                                                            // With no default, or a default not in the list,
                                                            // findDropDownValue gives null and the combo stays
                                                            // empty.
                                                            dropDownValueCb.setValue(findDropDownValue(values, model.getPucparamDEFAULTddValueID()));
                                                        }

                                                        });
                                                // Only a non-empty selection whose first element is
                                                // not null is copied into the save model. Clearing
                                                // the combo leaves the last stored id in place.
                                                dropDownValueCb.addSelectionChangedListener(new SelectionChangedListener<PucParamDropdownValueModel>() {

                                                    @SuppressWarnings("deprecation")
                                                    @Override
                                                    public void selectionChanged(SelectionChangedEvent<PucParamDropdownValueModel> se) {
                                                         if(dropDownValueCb.getSelection() != null && !dropDownValueCb.getSelection().isEmpty() && dropDownValueCb.getSelection().get(0) != null){
                                                            PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                            if(mToSave != null){
                                                                mToSave.setParamDropDownValueID(dropDownValueCb.getSelection().get(0).getId());
                                                                toSaveValues.put(model.getID(), mToSave);
                                                            }
                                                         }
                                                    }
                                                });
                                                HorizontalPanel hp1 = new HorizontalPanel();
                                                hp1.setStyleAttribute("padding-left", "20");
                                                LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
                                                lc.setStyleAttribute("padding", "2px");
                                                lc.add(dropDownValueCb);
                                                hp1.add(lc);
                                                vpIn.add(hp1);
                                            }else if(model.getType() == 1){
                                                // Text parameter. Height 1 uses single-line text
                                                // fields, any other height uses text areas, and each
                                                // has up to three fields.
                                                HorizontalPanel hp1 = new HorizontalPanel();
                                                hp1.setStyleAttribute("padding-left", "20");
                                                // Only indices 0, 1 and 2 are placed in the layout,
                                                // bound to value, value2 and value3 of the save
                                                // model. A count above 3 creates fields that are
                                                // never shown.
                                                if(model.getHeight() == 1 ){//text
                                                    for(int indexIn =0 ;indexIn < model.getMountofTextfields();indexIn++ ){
                                                        final TextFieldWithoutColon<String> tf = new  TextFieldWithoutColon<String>();
                                                        tf.setEnabled(pubTreeGridItemModel.getWriteRight());
                                                        tf.setId("tf_"+model.getID()+"_"+indexIn);
                                                        // The field width is width times 10 and its form
                                                        // data width is width times 9. A width of 20 gives a
                                                        // 200 px field in a 180 px form slot.
                                                        tf.setWidth(model.getWidth()*10);
                                                        if(indexIn == 0){
                                                            LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
                                                            lc.setStyleAttribute("padding", "2px");
                                                            // Index 0 starts from the first default text, and
                                                            // that default is stored in the save model right
                                                            // away. The user need not touch the field for the
                                                            // default to be saved.
                                                            tf.setValue(model.getDEFAULTTextValue());
                                                            PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                            if(mToSave != null){
                                                                mToSave.setValue(model.getDEFAULTTextValue());
                                                                toSaveValues.put(model.getID(), mToSave);
                                                            }
                                                            tf.setFieldLabel(model.getName());
                                                            tf.setLabelStyle("font-size:11px");
                                                            // Change fires when the edited field loses focus,
                                                            // and it copies the field's current text into value.
                                                            tf.addListener(Events.Change, new Listener<BaseEvent>() {
                                                                @Override
                                                                    public void handleEvent(BaseEvent be) {
                                                                        PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                                        if(mToSave != null){
                                                                           mToSave.setValue(tf.getValue());
                                                                            toSaveValues.put(model.getID(), mToSave);
                                                                        }
                                                                    }
                                                            });
                                                            FormData d = new FormData();
                                                            d.setWidth(model.getWidth()*9);
                                                            lc.add(tf, d);
                                                            hp1.add(lc);
                                                        }else if(indexIn == 1){
                                                            LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
                                                            lc.setStyleAttribute("padding", "2px");
                                                            // Second field, bound to value2 and started from the
                                                            // second default text.
                                                            tf.setValue(model.getDEFAULTTextValue2());
                                                            PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                            if(mToSave != null){
                                                            mToSave.setValue2(model.getDEFAULTTextValue2());
                                                            toSaveValues.put(model.getID(), mToSave);
                                                            }
                                                            tf.setFieldLabel(model.getName());
                                                            tf.setLabelStyle("font-size:11px");
                                                            tf.addListener(Events.Change, new Listener<BaseEvent>() {
                                                                @Override
                                                                    public void handleEvent(BaseEvent be) {
                                                                        PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                                        if(mToSave != null){
                                                                           mToSave.setValue2(tf.getValue());
                                                                            toSaveValues.put(model.getID(), mToSave);
                                                                        }
                                                                    }
                                                            });
                                                            FormData d = new FormData();
                                                            d.setWidth(model.getWidth()*9);
                                                            lc.add(tf, d);
                                                            hp1.add(lc);
                                                        }else if(indexIn == 2){
                                                            LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
                                                            lc.setStyleAttribute("padding", "2px");
                                                            // Third field, bound to value3 and started from the
                                                            // third default text.
                                                            tf.setValue(model.getDEFAULTTextValue3());
                                                            PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                            if(mToSave != null){
                                                                mToSave.setValue3(model.getDEFAULTTextValue3());
                                                                toSaveValues.put(model.getID(), mToSave);
                                                            }
                                                            tf.setFieldLabel(model.getName());
                                                            tf.setLabelStyle("font-size:11px");
                                                            tf.addListener(Events.Change, new Listener<BaseEvent>() {
                                                                @Override
                                                                    public void handleEvent(BaseEvent be) {
                                                                        PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                                        if(mToSave != null){
                                                                            mToSave.setValue3(tf.getValue());
                                                                            toSaveValues.put(model.getID(), mToSave);
                                                                        }
                                                                    }
                                                            });
                                                            FormData d = new FormData();
                                                            d.setWidth(model.getWidth()*9);
                                                            lc.add(tf, d);
                                                            hp1.add(lc);
                                                        }
                                                    }
                                                }else{
                                                    // Multi-line branch. The same index-to-value mapping
                                                    // applies, but with text areas.
                                                    for(int indexIn =0 ;indexIn < model.getMountofTextfields();indexIn++ ){
                                                        final TextAreaWithoutColon tf = new  TextAreaWithoutColon();                                               
                                                        tf.setEnabled(pubTreeGridItemModel.getWriteRight());  
                                                        tf.setId("tf_"+model.getID()+"_"+indexIn);
                                                        // The height is 16 px per line, so height 3 gives 48
                                                        // px. This is the same 16 px per line that
                                                        // getParamDetailHeight uses.
                                                        tf.setHeight(model.getHeight()*16);
                                                        tf.setWidth(model.getWidth()*10);
                                                        if(indexIn == 0){
                                                            LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
                                                            lc.setStyleAttribute("padding", "2px");
                                                            tf.setValue(model.getDEFAULTTextValue());
                                                            PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                            if(mToSave != null){
                                                            mToSave.setValue(model.getDEFAULTTextValue());
                                                            toSaveValues.put(model.getID(), mToSave);
                                                            }
                                                            tf.setFieldLabel(model.getName());
                                                            tf.setLabelStyle("font-size:11px");
                                                            tf.addListener(Events.Change, new Listener<BaseEvent>() {
                                                                @Override
                                                                    public void handleEvent(BaseEvent be) {
                                                                        PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                                        if(mToSave != null){
                                                                           mToSave.setValue(tf.getValue());
                                                                            toSaveValues.put(model.getID(), mToSave);
                                                                        }
                                                                    }
                                                            });
                                                            FormData d = new FormData();
                                                            d.setWidth(model.getWidth()*9);
                                                            lc.add(tf, d);
                                                            hp1.add(lc);
                                                        }else if(indexIn == 1){
                                                            LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
                                                            lc.setStyleAttribute("padding", "2px");
                                                            tf.setValue(model.getDEFAULTTextValue2());
                                                            PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                            if(mToSave != null){
                                                            mToSave.setValue2(model.getDEFAULTTextValue2());
                                                            toSaveValues.put(model.getID(), mToSave);
                                                            }
                                                            tf.setFieldLabel(model.getName());
                                                            tf.setLabelStyle("font-size:11px");
                                                            tf.addListener(Events.Change, new Listener<BaseEvent>() {
                                                                @Override
                                                                    public void handleEvent(BaseEvent be) {
                                                                        PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                                        if(mToSave != null){
                                                                           mToSave.setValue2(tf.getValue());
                                                                            toSaveValues.put(model.getID(), mToSave);
                                                                        }
                                                                    }
                                                            });
                                                            FormData d = new FormData();
                                                            d.setWidth(model.getWidth()*9);
                                                            lc.add(tf, d);
                                                            hp1.add(lc);
                                                        }else if(indexIn == 2){
                                                            LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
                                                            lc.setStyleAttribute("padding", "2px");
                                                            tf.setValue(model.getDEFAULTTextValue3());
                                                            PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                            if(mToSave != null){
                                                                mToSave.setValue3(model.getDEFAULTTextValue3());
                                                                toSaveValues.put(model.getID(), mToSave);
                                                            }
                                                            tf.setFieldLabel(model.getName());
                                                            tf.setLabelStyle("font-size:11px");
                                                            tf.addListener(Events.Change, new Listener<BaseEvent>() {
                                                                @Override
                                                                    public void handleEvent(BaseEvent be) {
                                                                        PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                                        if(mToSave != null){
                                                                            mToSave.setValue3(tf.getValue());
                                                                            toSaveValues.put(model.getID(), mToSave);
                                                                        }
                                                                    }
                                                            });
                                                            FormData d = new FormData();
                                                            d.setWidth(model.getWidth()*9);
                                                            lc.add(tf, d);
                                                            hp1.add(lc);
                                                        }
                                                    }
                                                
                                                }
                                                vpIn.add(hp1);
                                            }else if(model.getType() == 3){
                                                // Checkbox parameter. The box is checked when the
                                                // default is 1 or more.
                                                HorizontalPanel hp1 = new HorizontalPanel();
                                                hp1.setStyleAttribute("padding-left", "20");
                                                final CheckBox cb = new CheckBox();
                                                cb.setEnabled(pubTreeGridItemModel.getWriteRight());
                                                cb.setHideLabel(true);
                                                cb.setStyleAttribute("font-size", "11px");
                                                cb.setLabelStyle("font-size:11px");
                                                cb.setIntStyleAttribute("font-size", 11);
                                                cb.setInputStyleAttribute("left", "5px");
                                                // The name is HTML-escaped before going into the box
                                                // label's markup. A null name shows the text "null".
                                                cb.setBoxLabel("<div style=\"font-size:11px;\">"+SafeHtmlUtils.htmlEscape(null != model.getName() ? model.getName() : "null")+"</div>");
                                                cb.setValue(model.getDEFAULTcheckbox()>=1?Boolean.TRUE:Boolean.FALSE);
                                                PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                if(mToSave != null){
                                                    // The raw default is stored as text, so a default of
                                                    // 2 is saved as "2" until the user changes the box.
                                                    // After any change the value is "1" or "0".
                                                    mToSave.setValue(model.getDEFAULTcheckbox()+"");
                                                    toSaveValues.put(model.getID(), mToSave);
                                                }
                                                cb.setId("cb_" + model.getID());
                                                cb.addListener(Events.Change, new Listener<BaseEvent>() {
                                                        @Override
                                                        public void handleEvent(BaseEvent be) {
                                                                        PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                                        if(mToSave != null){
                                                                            // Stores "1" when checked and "0" when unchecked.
                                                                            mToSave.setValue(cb.getValue()?"1":"0");
                                                                            toSaveValues.put(model.getID(), mToSave);
                                                                        }
                                                        }
                                                });
                                                 cb.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
                                                        @Override
                                                        public void handleEvent(BaseEvent be) {
                                                            // setBoxEl is called before the checkbox is added
                                                            // and again after each of its layouts, so it takes
                                                            // effect both on first display and after re-layouts.
                                                            cb.setBoxEl();
                                                        }
                                                    });
                                                LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
                                                lc.setStyleAttribute("padding", "2px");
                                                cb.setBoxEl();
                                                lc.add(cb);
                                                hp1.add(lc);
                                                vpIn.add(hp1);
                                            }else{
                                                // Any other type is an entity parameter. Its
                                                // identifier, label, record string id and entity
                                                // fields come from the model, and the three default
                                                // texts are copied into the save model.
                                                LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
                                                lc.setStyleAttribute("padding-left", "20");
                                                lc.setStyleAttribute("padding-top", "2");
                                                String entityID = model.getEntityID();
                                                String entityModel = model.getEntityModel();
                                                // The second default text is passed as the label and
                                                // the first as the identifier.
                                                String label = model.getDEFAULTTextValue2();
                                                String identifier = model.getDEFAULTTextValue();
                                                String recordStringID = model.getRecordStringID();
                                                PucPublicationParamModel mToSave = toSaveValues.get(model.getID());
                                                if(null!=mToSave){
                                                    mToSave.setValue(model.getDEFAULTTextValue());
                                                    mToSave.setValue2(model.getDEFAULTTextValue2());
                                                    mToSave.setValue3(model.getDEFAULTTextValue3());
                                                    mToSave.setEntityID(model.getEntityID());
                                                    mToSave.setEntityModel(model.getEntityModel());
                                                    mToSave.setRecordStringID(model.getRecordStringID());
                                                    toSaveValues.put(model.getID(), mToSave);
                                                }
                                                // Both maps are looked up by the parameter's type
                                                // code to get the entity type and its display name.
                                                // A code with no entry passes null.
                                                Map<Integer,String> typeHash = PriintSuiteUtils.getTypeParamHash();
                                                Map<Integer,String> typeNameHash = PriintSuiteUtils.getTypeNameParamHash();
                                                EntityTypeParamValue entityContainer = new EntityTypeParamValue(model.getID(), PublicationDetailGrid.this, 
                                                    publicationTreeGrid.getWrapper(), entityModel, identifier, label, recordStringID, model.getType(), 
                                                    typeHash.get(model.getType()), typeNameHash.get(model.getType()), entityID);
                                                Label l = new Label(model.getName());
                                                l.setId("labaleddd");
                                                l.setStyleAttribute("font-size", "11px");
                                                l.setStyleAttribute("color", "black");
                                               
                                                lc.add(l);
                                                lc.add(entityContainer, new FormData("100%"));
                                                vpIn.add(lc, new FormData("100%"));
                                            }
                                        }
                                    }
                                    // Expanded size: same width as the collapsed row, with the
                                    // height estimated from the group's children.
                                    vpIn.setSize(publicationTreeGrid.getWrapper().getWidth(true)-treeWidth -45, getParamDetailHeight(m.getModels()));
                                    m.setLoaded(true);
                                }else{
                                    // Collapsing removes every editor and puts back only the
                                    // header row. The save models stay in toSaveValues, so their
                                    // values are still sent on the next save.
                                    icon.setIcon(PriintSuiteUtils.getTreeIcon("toOpenArrow.jpg"));
                                    icon.setText(" ");
                                    icon.repaint();
                                    vpIn.removeAll();
                                    vpIn.add(hp);
                                    vpIn.setSize(publicationTreeGrid.getWrapper().getWidth(true)-treeWidth -45, 23);  
                                    m.setLoaded(false);
                               }
                                vpIn.repaint();
                                vpIn.layout();
                            }
                        });
                        // Header row of a group: the arrow icon followed by the group name as
                        // plain text.
                        hp.add(icon);
                        com.google.gwt.user.client.ui.Label l = new com.google.gwt.user.client.ui.Label();
                        l.setText(m.getName());
                        hp.add(l);
                        vpIn.add(hp);
                        // A collapsed group is 23 px high, the same height the collapse branch
                        // restores.
                        vpIn.setSize(publicationTreeGrid.getWrapper().getWidth(true)-treeWidth -45, 23);
                        vp.add(vpIn);
                        // With automatic scrolling, many or expanded groups scroll inside vp
                        // instead of growing the panel.
                        vp.setScrollMode(Style.Scroll.AUTO);
                        vpIn.layout(true);
                        layout(true);
                    }
                }
            }
                // The container is added only after every group row is built, and then laid out
                // together with this panel.
                PublicationDetailGrid.this.add(vp);
                vp.layout(true);
                PublicationDetailGrid.this.layout(true);
            }
            
        });
    }
    /**
     * Writes the new status into the record of the tree grid's selected item, under both the
     * status and document status keys. It relies on the selected item being the one shown in this
     * panel.
     */
    private void changeStatusOfDocumentInTree(String statusId, String statusName) {
        TreeGrid<PubTreeGridItemModel> treegrid = null;
        TreeStore<PubTreeGridItemModel> storeTree = null;
        TreeGridSelectionModel<PubTreeGridItemModel> sm = null;
        treegrid = publicationTreeGrid.getTreegrid();
        storeTree = publicationTreeGrid.getTreegrid().getTreeStore();
        sm = (TreeGridSelectionModel<PubTreeGridItemModel>) treegrid
                .getSelectionModel();
        // getSelectedItem takes the first selected item, so a multi-selection updates only that
        // one.
        PubTreeGridItemModel obj = sm.getSelectedItem();
        PubTreeGridItemModel seletedItem = obj;

        Record rec = storeTree.getRecord(seletedItem);
        rec.set("statusid", statusId);
        rec.set("statusname", statusName);
        rec.set("docStatusID", statusId);
        rec.set("documentStatusName", statusName);
        // The store commits before the view refresh so that the changed values are shown as clean
        // rather than as edited cells.
        storeTree.commitChanges();
        treegrid.getTreeView().refresh(true);
        rec.commit(true);
    }
    /**
     * creates the toolbar
     */
    private void createToolbar() {
        // Builds reload, save and the three parameter buttons. The parameter buttons are added
        // only with read right on the publication parameters submenu.
        ToolBar toolbar;

        // Create tool bar
        toolbar = new ToolBar ();

        // Reload Button
        final Button reloadButton = new Button("");
        reloadButton.setToolTip(constants.reload());
        reloadButton.setIcon(PriintSuiteUtils
                .getToolbarIcon("refresh_small.png"));
        reloadButton.addListener(Events.Select, new Listener<BaseEvent>() {
                @Override
                public void handleEvent(BaseEvent be) {
                    // Reloads the detail rows and rebuilds the parameter list. The two requests
                    // run independently.
                    loader.load();
                    refreshQuassi();
                }
            }
        );
        // save button
        final Button saveButton = new Button();
        saveButton.setToolTip(constants.save());
        saveButton.setMinWidth(22);
        saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
        saveButton.setEnabled(pubTreeGridItemModel.getWriteRight());
        saveButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            
            @Override
            public void componentSelected(ButtonEvent ce) {
                // waitIndex is raised before masking. unmaskComponent then lowers it once on each
                // outcome of the save chain.
                waitIndex++;                    
                mask("<img src=\"images/loading.gif\" width=\"16\" height=\"16\" /> " + constants.save() + "...");
                // The first call stores name, type, sort (with oldSort), status and description.
                // Parameter values are sent only after it succeeds.
                PriintPublication.publicationService.setPublicationNameAndTypeAndStatus(PriintPublication.getSessionID(),
                        pubTreeGridItemModel.getId(), name, typeID, sort,oldSort,
                        pubTreeGridItemModel.getPublicationId(), statusID, description, new AsyncCallback<Boolean>() {
                            @Override
                            public void onFailure(Throwable caught) {
                                unmaskComponent();
                                PriintSuiteUtils.invocationErrorHandling(caught);
                                    }

                            @Override
                            public void onSuccess(Boolean result) {
                                // The local item, the tree record, the tree store model and the
                                // panel heading are updated only after the server accepted the
                                // save.
                                pubTreeGridItemModel.setName(name);
                                pubTreeGridItemModel.setPublicationTypeId(typeID);
                                pubTreeGridItemModel.setPublicationTypeLabel(typeName);
                                changeStatusOfDocumentInTree(statusID, statusName);
                                publicationTreeGrid.setModelForStore(pubTreeGridItemModel);
                                publicationDetailPanel.setPanelHeadingText(name);
                                // Null entries are dropped before sending. The whole map is sent,
                                // including parameters whose values were not changed since their
                                // group was expanded.
                                if(null != toSaveValues && !toSaveValues.isEmpty()){
                                    List<PucPublicationParamModel> toSave = new ArrayList<PucPublicationParamModel>();
                                    Collection<PucPublicationParamModel> setModels = toSaveValues.values();
                                        if(setModels!= null && !setModels.isEmpty()){
                                            for (PucPublicationParamModel m2 : setModels) {
                                                if(m2 != null){
                                                    toSave.add(m2);
                                                }
                                            }
                                        }
                                    // Exactly one unmask follows on each branch of this call. A
                                    // failure here leaves the grid's edited cells uncommitted.
                                    PriintPublication.publicationService.insertUpdatePucParamPublication(PriintPublication.getSessionID(), toSave, new AsyncCallback<Boolean>(){
                                        @Override
                                        public void onFailure(Throwable error) {
                                            unmaskComponent();
                                            PriintSuiteUtils.invocationErrorHandling(error);
                                        }

                                        @Override
                                        public void onSuccess(Boolean result) {
                                                unmaskComponent();
                                                // Committing clears the edit marks in the detail
                                                // grid. The parameter list is then rebuilt from the
                                                // server, which collapses every group.
                                                grid.getStore().commitChanges();
                                                refreshQuassi();                                       
                                        }
                                    
                                    });
                                }else{
                                    // With nothing collected the chain ends here, with the same
                                    // unmask, commit and rebuild as the parameter branch.
                                    unmaskComponent();
                                    grid.getStore().commitChanges();
                                    refreshQuassi();                      
                                }
                         }
                        }
                );                
            }
        });

        // Publication update param list button
        final Button updateParamsListButton = new Button();
        updateParamsListButton.setToolTip(constants.updateParamterList());
        updateParamsListButton.setMinWidth(22);
        updateParamsListButton.setIcon(PriintSuiteUtils.getToolbarIcon("paramupdate_small.png"));
        updateParamsListButton.setEnabled(pubTreeGridItemModel.getWriteRight());
        updateParamsListButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // The dialog gets this panel, so it can reach back into it, for example through
                // refreshQuassi or getLoader.
                UpadateParameterListDialog dialog = new UpadateParameterListDialog(pubTreeGridItemModel.getId(),PublicationDetailGrid.this);
                dialog.show();
            }
        });
        // Recursive parameter value update button
        final Button updateParamsValueButton = new Button();
        updateParamsValueButton.setToolTip(constants.updateParamterValueListRecursive());
        updateParamsValueButton.setMinWidth(22);
        updateParamsValueButton.setIcon(PriintSuiteUtils.getToolbarIcon("db_1.gif"));
        updateParamsValueButton.setEnabled(pubTreeGridItemModel.getWriteRight());
        updateParamsValueButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            
            @Override
            public void componentSelected(ButtonEvent ce) {
                // Both value update buttons ask for confirmation first. Only the answer with item
                // id "yes" continues.
                Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
                    @Override
                    public void handleEvent(MessageBoxEvent event) {

                        if ("yes".equals(event.getButtonClicked().getItemId())) {
                                // The recursive update is left to a dialog built from the item.
                                UpdateParamValuesForPublicationDialog dialog = new UpdateParamValuesForPublicationDialog(pubTreeGridItemModel);
                                dialog.show();
                        }
                    }
                };
                PriintSuiteUtils.showQuestionDialog(messageBoxListener,constants.updateParameterValuesWarning(), constants.warning());
            }
        });
        final Button updateParamsValueButton2 = new Button();
        updateParamsValueButton2.setToolTip(constants.updateParamterValueList());
        updateParamsValueButton2.setMinWidth(22);
        updateParamsValueButton2.setIcon(PriintSuiteUtils.getToolbarIcon("db_2.gif"));
        updateParamsValueButton2.setEnabled(pubTreeGridItemModel.getWriteRight());
        updateParamsValueButton2.addSelectionListener(new SelectionListener<ButtonEvent>() {
            
            @Override
            public void componentSelected(ButtonEvent ce) {
                Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
                    @Override
                    public void handleEvent(MessageBoxEvent event) {

                        if ("yes".equals(event.getButtonClicked().getItemId())) {
                            // The shared wait box covers the call and is closed on success and on
                            // failure.
                            msgBoxUpdatingParam.show();
                            PriintPublication.publicationService.updateParametersValues(Report.getSessionID(), pubTreeGridItemModel.getId(), new AsyncCallback<Boolean>(){
                            
                            @Override
                            public void onFailure(Throwable error) {
                                msgBoxUpdatingParam.close();
                                PriintSuiteUtils.invocationErrorHandling(error);
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                                msgBoxUpdatingParam.close();
                            }
                            
                            });
                        }
                    }
                };
                PriintSuiteUtils.showQuestionDialog(messageBoxListener,constants.updateParameterValuesWarning(), constants.warning());               
            }
        });
        toolbar.add(reloadButton);
        toolbar.add(saveButton);
        // A missing right entry or a read value other than 1 hides the separator and all three
        // parameter buttons.
        if(null != PriintSuite.getSubMenuRights().get("SubMenu_publication_parameters")
            && PriintSuite.getSubMenuRights().get("SubMenu_publication_parameters").getRead() == 1){
                 toolbar.add(new SeparatorToolItem());
                 toolbar.add(updateParamsListButton);
                 toolbar.add(updateParamsValueButton);
                 toolbar.add(updateParamsValueButton2);
        }
        // Set top component
        setTopComponent(toolbar);
    }
    /**
     * implements custom renderer
     */
    private GridCellRenderer<ExtendSimpleModel> cellRenderer = (new GridCellRenderer<ExtendSimpleModel>() {
     

            @Override
            public Object render(ExtendSimpleModel model, String property, ColumnData config, final int rowIndex,
                final int colIndex, final ListStore<ExtendSimpleModel> store, final Grid<ExtendSimpleModel> grid) {
                // The renderer depends on the server's row order: 0 is the name, 1 the
                // description, and 5 the workflow status when that row was sent. Rows 2 and 3
                // (sort and type) only get editors on click. Status and description are returned
                // as widgets made of a label and a button.
                if ((5 == rowIndex) && containsStatus ) {
                    hpStatus = new HorizontalPanel();
                    hpStatus.setWidth(grid.getColumnModel().getColumnWidth(1));
                    hpStatus.setStyleAttribute("padding", "0px");
                    // Builds a fresh status panel on every render and replaces mainStatus, so the
                    // sizing code always works on the current one.
                    mainStatus = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE,"padding","0px", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);
                    mainStatus.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
                    mainStatus.setStyleAttribute("width", (grid.getColumnModel().getColumnWidth(1) - 30) + "");
                    Label l = new Label();
                    // The row's name is sanitized before being set as HTML. A null name sets null.
                    l.setHtml(null != model.getName() ? SimpleHtmlSanitizer.sanitizeHtml(model.getName()).asString() : null);
                    l.setStyleAttribute("font-size", "11px");
                    l.setStyleAttribute("padding", "0px");
                    l.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
                    l.setStyleAttribute("width", (grid.getColumnModel().getColumnWidth(1) - 30) + "");
                    mainStatus.add(l, new FormData("95%"));
                    final Button statusButton = new Button();
                    // The status button needs both the item's write right and read right 1 on the
                    // document status change entry.
                    statusButton.setEnabled(pubTreeGridItemModel.getWriteRight() && null != PriintSuite.getSubMenuRights().get("DOCUMENT_CHANGE_STATUS") && PriintSuite.getSubMenuRights().get("DOCUMENT_CHANGE_STATUS").getRead() == 1);
                    statusButton.setHeight(12);
                    statusButton.setStyleAttribute("padding", "0px");
                    statusButton.setStyleAttribute("height", "11px");
                    statusButton.setIcon(PriintSuiteUtils.getToolbarIcon("change_status.png"));
                    statusButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
                              @Override
                              public void componentSelected(ButtonEvent ce) {
                                    Report.wfService.getActiveTaskForPersonByObjectId(Report.getSessionID(), pubTreeGridItemModel.getId(), Report.getUserId(),new AsyncCallback<TaskModel>() {
                                    @Override
                                    public void onFailure(Throwable caught) {
                                        PriintSuiteUtils.invocationErrorHandling(caught);
                                        
                                    }

                                    @Override
                                    public void onSuccess(TaskModel taksModel) {
                                        if(taksModel != null){
                                            if(taksModel.getWorkItemXtodoID() != null){
                                                NewChangeTodoDialog changeTodoDialog = new NewChangeTodoDialog(
                                                        PublicationDetailGrid.this, publicationTreeGrid, pubTreeGridItemModel,taksModel);
                                                changeTodoDialog.setVisible(true);
                                            }else{
                                                PriintSuiteUtils.showInfoMessage("", constants.thereIsNopenTask4U());
                                            }
                                        }else{
                                            PriintSuiteUtils.showInfoMessage("", constants.thereIsNopenTask4U());
                                        }
                                    }
                                    
                                });
                              }
                            });
                    hpStatus.add(mainStatus);
                    hpStatus.add(statusButton);
                    return hpStatus;
                } else if (1 == rowIndex) { 
                    // Rebuilds the description cell on each render and reassigns hpDescription,
                    // mainDescription and l, which setDescription and the sizing code then use.
                    hpDescription = new HorizontalPanel();
                    hpDescription.setWidth(grid.getColumnModel().getColumnWidth(1));
                    // Only the first "</br>" segment is shown in the cell; the full text is in the
                    // tooltip built by descriptionToHtml.
                    String[] brTable = description.split("</br>");
                    hpDescription.setToolTip(new ToolTipConfig("<html>" + descriptionToHtml(description) + "</html>"));
                    hpDescription.setStyleAttribute("padding", "0px");
                    mainDescription = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding","0px", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);
                    mainDescription.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
                    mainDescription.setStyleAttribute("width", (grid.getColumnModel().getColumnWidth(1) - 30) + "");
                    l = new Label();
                    l.setHtml(null != brTable[0] ? SimpleHtmlSanitizer.sanitizeHtml(brTable[0]).asString() : "");
                    l.setStyleAttribute("font-size", "11px");
                    l.setStyleAttribute("padding", "0px");
                    l.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
                    l.setStyleAttribute("width", (grid.getColumnModel().getColumnWidth(1) - 30) + "");
                    mainDescription.add(l, new FormData("95%"));
                    final Button descButton = new Button();
                    descButton.setEnabled(pubTreeGridItemModel.getWriteRight());
                    descButton.setHeight(12);
                    descButton.setStyleAttribute("padding", "0px");
                    descButton.setStyleAttribute("height", "11px");
                    descButton.setIcon(PriintSuiteUtils.getToolbarIcon("edit_small.png"));
                    descButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
                        @Override
                        public void componentSelected(ButtonEvent ce) {
                            // The dialog gets the current description and this panel, so it can
                            // write back through setDescription.
                            DescriptionDocumentDialog dialog = new DescriptionDocumentDialog(PublicationDetailGrid.this, description);
                            dialog.show();
                        }
                    });
                    hpDescription.add(mainDescription);
                    hpDescription.add(descButton);

                    return hpDescription;
                } else if (0 == rowIndex) {
                    // The name row shows the current name field, not the store value, so an edit
                    // is visible before the reload.
                    return Utils.string2xml(name);
                }
                // No widget or markup is built for the other rows.
                return null;
            }
        });
    
    /**
     * creates the grid
     */
    private void createGrid() {
        // Loads the publication statuses when the status combo's store loads.
        RpcProxy<List<DocumentStatusModel>> docStatusProxy = new RpcProxy<List<DocumentStatusModel>>() {
            @Override
            protected void load(Object loadConfig,
                                AsyncCallback<List<DocumentStatusModel>> callback) {
                PriintPublication.publicationService.getListOfPublicationStatus(
                    PriintPublication.getSessionID(), Boolean.FALSE,
                    PriintSuiteUtils.getAsyncList(callback)
                );
            }
        };
        ListLoader<ListLoadResult<DocumentStatusModel>> docStatusLoader = new BaseListLoader<ListLoadResult<DocumentStatusModel>>(
                docStatusProxy);
        ListStore<DocumentStatusModel> docStatusStore = new ListStore<DocumentStatusModel>(docStatusLoader);
        comboPublicationStatus = new ComboBoxWithoutColon<DocumentStatusModel>();
        comboPublicationStatus.setFieldLabel(constants.documentStatus());
        comboPublicationStatus.setEmptyText(constants.status());
        comboPublicationStatus.setDisplayField("name");
        comboPublicationStatus.setStore(docStatusStore);
        // The combo starts on the item's status, using "0" for a missing id and an empty name for
        // a missing name, so it is not blank before its list loads.
        DocumentStatusModel modelDocStatus = new DocumentStatusModel(
        (null!=pubTreeGridItemModel.getStatusID())?pubTreeGridItemModel.getStatusID():"0",
        (null!=pubTreeGridItemModel.getStatusName())?pubTreeGridItemModel.getStatusName():"",
        Integer.valueOf(0));
        comboPublicationStatus.setValue(modelDocStatus);
        comboPublicationStatus.setEnabled(true);

        // Loads the publication types for comboPub, with empty strings as the filter arguments.
        RpcProxy<List<PublicationTypeModel>> pubTypeProxy = new RpcProxy<List<PublicationTypeModel>>() {
            @Override
            protected void load(Object loadConfig,
                                AsyncCallback<List<PublicationTypeModel>> callback) {
                PriintPublication.publicationService.getPucPublicationTypes(
                    PriintPublication.getSessionID(), "", "", "",
                    PriintSuiteUtils.getAsyncList(callback)
                );
            }
        };
        
        ListLoader<ListLoadResult<PublicationTypeModel>> pubTypeLoader = new BaseListLoader<ListLoadResult<PublicationTypeModel>>(
                pubTypeProxy);
        ListStore<PublicationTypeModel> pubTypeStore = new ListStore<PublicationTypeModel>(pubTypeLoader);
        comboPub = new ComboBoxWithoutColon<PublicationTypeModel>();
        comboPub.setEmptyText(constants.select());
        comboPub.setDisplayField(LABEL);
        comboPub.setEditable(Boolean.FALSE);
        comboPub.setFieldLabel(constants.publicationType());
        comboPub.setStore(pubTypeStore);
        // The combo is set to a model made from the item's type id and label, so row 3 shows the
        // current type before the list has loaded.
        comboPub.setValue(new PublicationTypeModel(this.pubTreeGridItemModel.getPublicationTypeId(),this.pubTreeGridItemModel
                .getPublicationTypeLabel()));
        // Copies each committed name edit into name, which save sends and the row 0 renderer
        // shows.
        final CellEditor editorName = new CellEditor(new TextFieldWithoutColon<String>()) {
            @Override
            public Object postProcessValue(Object value) {
                name = (String) value;
                return value;
            }
        };
        editorName.setHeight("22px");
        // Binds each editor to its row: name to 0, type to 3, sort to 2. Any edit that starts on
        // another row is cancelled.
        addStartEditEvent(0, editorName);

        final CellEditor editorType = new CellEditor(comboPub) {
            @Override
            public Object preProcessValue(Object value) {
                // The cell holds the type's label text, so editing starts from the store model
                // with that label. If the list is not loaded or the label is missing, the combo
                // starts with null.
                if (value instanceof String) {
                    String s = (String) value;
                    return comboPub.getStore().findModel(LABEL, s);
                }
                return super.preProcessValue(value);
            }
            @Override
            public Object postProcessValue(Object value) {
                if (value == null) {
                    return value;
                }
                // Records the chosen type's id and label, and puts the label back into the cell.
                // Choosing the type with id "7" and label "Catalog" sets typeID to "7" and
                // typeName to "Catalog", and the cell shows "Catalog".
                typeID = (String) ((ModelData) value).get("id");
                typeName = (String) ((ModelData) value).get(LABEL);
                return ((ModelData) value).get(LABEL);
            }
        };
        editorType.setHeight("22px");
        addStartEditEvent(3, editorType);
        final CellEditor editorSort = new CellEditor(new TextFieldWithoutColon<String>()) {
            @Override
            public Object postProcessValue(Object value) {
               // The cast assumes the text field gives a String; the sort is kept as text and sent
               // as such on save.
               sort = (String) value;
               return value;
            }
        };
        editorSort.setHeight("22px");
        addStartEditEvent(2, editorSort);
        List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
        // The id column is shown only with read right 1 on Ids_visible. The models rebuilt on
        // click leave it out.
        if(null != PriintSuite.getSubMenuRights().get("Ids_visible") 
            && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
            columnConfigs.add(new ColumnConfig("id", Report.constants.id(), 50));
        }
        ColumnConfig column = new ColumnConfig("nameTranslate", constants.name(), 150);
        column.setSortable(false);
        column.setFixed(true);
        columnConfigs.add(column);
        ColumnConfig columnName = new ColumnConfig("name", constants.value(), 150);
        columnName.setSortable(false);
        // Every cell of the value column goes through cellRenderer, which builds the widgets of
        // rows 0, 1 and 5.
        columnName.setRenderer(cellRenderer);
        columnConfigs.add(columnName);
        ColumnModel cm = new ColumnModel(columnConfigs);
        RpcProxy<List<ExtendSimpleModel>> proxy = new RpcProxy<List<ExtendSimpleModel>>() {
            @Override
            protected void load(Object loadConfig,
                                final AsyncCallback<List<ExtendSimpleModel>> callback) {
                // Every load masks the panel. The loader's Load or LoadException listener then
                // unmasks it.
                waitIndex++;
                PublicationDetailGrid.this.mask(PriintSuiteUtils.getMask());
                // The captions are sent with the request, keyed by the detail row ids the server
                // uses.
                translationHash.put("name", constants.name());
                translationHash.put("publicationtype", constants.publicationType());
                translationHash.put("createdbymodel", constants.createdBy());
                translationHash.put("createdonmodel", constants.createdOn());
                translationHash.put("updatebymodel", constants.updatedBy());
                translationHash.put("updateonmodel", constants.updatedOn());
                translationHash.put("status", constants.status());
                translationHash.put("sort", constants.sort());
                translationHash.put("description",constants.description());
                translationHash.put("wokflowname",constants.workflow());
                
               PriintPublication.publicationService.getPublicationDetails(Report.getSessionID(), pubTreeGridItemModel, translationHash, new AsyncCallback<List<ExtendSimpleModel>>() {
                    @Override
                    public void onFailure(Throwable error) {
                        PriintSuiteUtils.invocationErrorHandling(error);
                        callback.onFailure(error);
                    }
                    
                    @Override
                    public void onSuccess(List<ExtendSimpleModel> details) {
                        if(null != details && !details.isEmpty()){
                            for(ExtendSimpleModel m: details){
                                if(null != m){
                                    // The flag is set once the workflow row appears and stays set
                                    // after later loads.
                                    if(PUBLICATION_WORKFLOW.equals(m.getId())&& !containsStatus){
                                        containsStatus = Boolean.TRUE;
                                    }
                                    if("description".equals(m.getId())){
                                        // Converts stored newlines into the "</br>" form used by
                                        // the renderer, descriptionToHtml and setDescription.
                                        description = m.getName().replace("\n", "</br>");
                                    }
                                }
                            }
                        }
                        // Passing the rows to the loader callback fills the store and fires Load,
                        // which unmasks the panel.
                        callback.onSuccess(details);
                    }
               });
              

            }
        };
        this.loader = (ListLoader<ListLoadResult<ExtendSimpleModel>>) new BaseListLoader<ListLoadResult<ExtendSimpleModel>>(proxy);
        // Load and LoadException each undo exactly one waitIndex++ from the proxy.
        this.loader.addListener(Loader.Load, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                unmaskComponent();
            }

        });
        this.loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                unmaskComponent();                             
            }
        });
        // The store is bound to the loader, so each load replaces its rows.
        this.store = new ListStore<ExtendSimpleModel>(this.loader);    
        // Starts the first detail request at once. The grid built next shows the rows when they
        // arrive.
        this.loader.load(null);
        // The third argument is the model property used as the row key.
        grid = new EditorGridCustom<ExtendSimpleModel>(store, cm, "id");                
        grid.setBorders(true);
        // Auto fill and force fit stretch the columns across the grid width. The value column
        // width used for the status and description panels follows from that.
        grid.getView().setAutoFill(true);
        grid.getView().setForceFit(true);
        grid.addListener(Events.CellClick, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) { 
               // The cast assumes a cell selection model. The selected cell's row then decides
               // which editor the rebuilt column model gets.
               int row = ((CellSelectionModel) grid.getSelectionModel()).getSelectCell().row;
                if (row != lastSelectRow) {
                    grid.getSelectionModel().select(row, false);
                    // Without write right no editor is attached, so no row can be edited.
                    if(pubTreeGridItemModel.getWriteRight()){
                        List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();                            
                        ColumnConfig column = new ColumnConfig("nameTranslate", constants.name(), 150);
                        column.setSortable(false);
                        column.setFixed(true);
                        columnConfigs.add(column);
                        ColumnConfig columnName = new ColumnConfig("name", constants.value(), 150);
                        columnName.setSortable(false);
                        columnConfigs.add(columnName);
                        ColumnModel cm = new ColumnModel(columnConfigs);
                        // Only rows 0, 2 and 3 get an editor. Clicking any other row leaves the
                        // value column read-only.
                        if (0 == row) {
                            columnName.setEditor(editorName);
                        } else if (2 == row) {
                            columnName.setEditor(editorSort);
                        } else if (3 == row) {
                            columnName.setEditor(editorType);
                        }
                        columnName.setRenderer(cellRenderer);
                        // A column can hold only one editor, so the model is rebuilt to carry the
                        // editor of the clicked row.
                        grid.reconfigure(store, cm);
                        // Set only in the write-right branch, so without write right every click
                        // re-runs the sizing below.
                        lastSelectRow = row;
                        PriintSuiteUtils.afterlayoutGrid(grid, "");
                    }
                    // Reconfiguring rebuilds the header, so the colors and sizes from onRender are
                    // applied again.
                    if (null != grid) {
                        // Register column header background color
                        if (null != grid.getView() && null != grid.getView().getHeaderCell(0)) {
                            int columnCount = grid.getColumnModel().getColumnCount();
                            for (int index = 0; index < columnCount; index++) {
                                grid.getView().getHeaderCell(index).getFirstChildElement().setAttribute("style", "background-color:" + com.velmedex.publication.client.utils.Utils.getColumnColor(index));
                            }
                        }
                        // this will set the sice of the grid
                        grid.setHeight(getGridHeight(grid.getStore()));
                        grid.recalculate();
                    }
                   if(null != vp){
                        if(null != publicationTreeGrid)
                            vp.setSize(publicationTreeGrid.getWrapper().getWidth(true)-treeWidth -25, publicationTreeGrid.getWrapper().getHeight(true)-326); 

                        if (null != grid && null != mainStatus) {
                            mainStatus.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
                            mainStatus.setStyleAttribute("width", (grid.getColumnModel().getColumnWidth(1) - 30) + "");
                        }
                        if (null != grid && null != mainDescription) {
                            mainDescription.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
                            mainDescription.setStyleAttribute("width", (grid.getColumnModel().getColumnWidth(1) - 30) + "");
                        }
                    }
                    
                }
                
                
            }
        });
        
        // The panel takes the full wrapper height, and its width is the wrapper width minus
        // treeWidth minus 20.
        this.setSize(publicationTreeGrid.getWrapper().getWidth(true)-treeWidth -20, publicationTreeGrid.getWrapper().getHeight(true));
        // Keeps the grid height, parameter container size and value panel widths in step with the
        // panel's size.
        this.addListener(Events.Resize, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                grid.setHeight(getGridHeight(grid.getStore()));
                grid.recalculate();
                if(null != vp){
                    if(null != publicationTreeGrid)
                        vp.setSize(publicationTreeGrid.getWrapper().getWidth(true)-treeWidth -25, publicationTreeGrid.getWrapper().getHeight(true)-326); 

                    if (null != grid && null != mainStatus) {
                        mainStatus.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
                        mainStatus.setStyleAttribute("width", (grid.getColumnModel().getColumnWidth(1) - 30) + "");
                    }
                    if (null != grid && null != mainDescription) {
                        mainDescription.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
                        mainDescription.setStyleAttribute("width", (grid.getColumnModel().getColumnWidth(1) - 30) + "");
                    }
                }
            }

        });
        // Starts at 203 px, the height getGridHeight gives for an empty store, until rows arrive.
        grid.setHeight(203);                
        setScrollMode(Style.Scroll.NONE);
        this.setBorders(true);
        // The constructor hid the header; it is shown here with the grid heading.
        this.setHeaderVisible(true);
        this.setHeadingText(constants.grid());
        add(grid);
        Log.info("on render END");
    }
    /** 
     * decrements the mask counter and unmasks the component once no request is pending
     */
    private void unmaskComponent(){
        // Unmasks only when no request is pending. With a save and a load pending, waitIndex is 2,
        // the first finish leaves it at 1 and keeps the mask, and the second reaches 0 and
        // unmasks. A value below zero also unmasks.
        waitIndex--;
        if(waitIndex<=0){
            this.unmask();
        }
    }
    /**
     * restricts an editor to a specific row
     * @param eqRow the row the editor belongs to
     * @param editor the editor which is cancelled on other rows
     */
    private void addStartEditEvent(final int eqRow,final CellEditor editor){
             editor.addListener(Events.StartEdit, new Listener<BaseEvent>() {
                @SuppressWarnings("rawtypes")
                public void handleEvent(BaseEvent be) {
                     // editor.row is the row being edited. editorSort, bound to row 2, cancels an
                     // edit that starts on row 3.
                     if(editor != null && editor.row != eqRow){
                        editor.cancelEdit();
                     }
                }
        }); 
    }

    /**
     * Returns the map itself, so callers can add or change values that the next save will send.
     */
    public Map<Integer, PucPublicationParamModel> getToSaveValues() {
        return toSaveValues;
    }
}
