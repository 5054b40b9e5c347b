/*
 * Shows a lazily loaded tree of publications and documents beside a document cockpit, and rebuilds
 * the cockpit's grid area whenever the tree selection changes. Tree nodes come from an RpcProxy
 * that passes the parent node to publicationService.getPublicationList, and the loader treats
 * document nodes as leaves. A selection change sends an id-to-node-type map to
 * getDocumentStatusTypeSet, and addDocumentTodoGrids turns the reply into one grid per non-empty
 * status type. Every proxy load masks the widget, and the waitIndex counter keeps the mask until
 * all pending loads have finished or failed. The tree, loader and context menu are only created in
 * onRender, so reload and getSelectedItem need the widget to be rendered first.
 */
package com.velmedex.publication.client.widget.tree;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.util.Margins;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitData;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.RowData;
import com.extjs.gxt.ui.client.widget.layout.RowLayout;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridSelectionModel;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DocumentCockpitModel;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.grid.DocumentCockpitGrid;
import com.velmedex.publication.client.widget.panel.DocumentCockpitPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PublicationTree extends LayoutContainer {
  
    /**
     * Model property shown as the node label in the tree and as the document column in the status
     * grids.
     */
    private static final String VISIBLE_LABEL = "visibleLabel";
    private TreeGridCustom<PubTreeGridItemModel> tree;
    private TreeStore<PubTreeGridItemModel> store;
    private TreeLoader<PubTreeGridItemModel> loader;
   
    private DocumentCockpitPanel documentCockpitPanel;
    
    private ContentPanel  treePanel;
    
    private Menu contextMenuPublication;
    private ReportConstants constants = Report.constants;
    
    // number of pending loads; the mask is removed when it drops back to zero
    private int waitIndex = 0;
    /**
     * Kept as a field so the tree's resize listener can reset its width to the cockpit tree
     * panel's width.
     */
    private ColumnConfig nameColumn;
    
    public PublicationTree(final DocumentCockpitPanel documentCockpitPanel) {
        super();
        this.documentCockpitPanel = documentCockpitPanel;
        setLayout(new FitLayout());
        String baseUrl = GWT.getModuleBaseURL();
        // Drops the trailing character (the closing slash) of the module base URL, so the
        // lastIndexOf below finds the slash before the module folder.
        baseUrl = baseUrl.substring(0, (baseUrl.length()-1));
        // A fallback is set first, so the module URL keeps a value if the computation inside the
        // try throws.
        PriintPublication.setModuleUrl("localhost:8080/");
        try {
            // Keeps everything up to and including the last remaining slash, giving the module's
            // parent path; for example "a/b/module/" becomes "a/b/module" and then "a/b/".
            PriintPublication.setModuleUrl(baseUrl.substring(0, (baseUrl.lastIndexOf("/")+1)));
        } catch (Exception e) {
            Log.error("Error:" + e.getMessage());
        }
        
        addListener(Events.Resize, new Listener<BaseEvent>() {
            @Override
            public void handleEvent(BaseEvent be) {
                Log.info("PublicationTree resize :" + documentCockpitPanel.getWrapper().getHeight(true));
                // The panel height is the wrapper height minus 95 pixels, the same offset used
                // when the tree and panel are first sized in createTreeGrid.
                treePanel.setSize(documentCockpitPanel.getCpTree().getWidth(), documentCockpitPanel.getWrapper().getHeight(true)- 95);
            }
        });
       
    }
    
    public void reload() {
     
        // A null load config reaches the proxy as a null parent, so this fetches the top level
        // again.
        loader.load(null);
    }
    
    @Override
    protected void onRender(Element parent, int index) {
        super.onRender(parent, index);
        
        createTreeGrid();
        createContextmenu();
        
    }
    
    private GridCellRenderer<DocumentCockpitModel> cellRenderer = new GridCellRenderer<DocumentCockpitModel>() {
        public String render(DocumentCockpitModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<DocumentCockpitModel> store,
                                  Grid<DocumentCockpitModel> grid) {
            String value = (String)model.get(property);
            if("1".equals(value)){
                config.style = "background-color:"+model.getTodoStatusColor()+";";
            } else {
                config.style = "background-color:"+"white"+";";
            }
            return "";
        }
    };
    
    /**
     * Turns the notes value into a 16x16 icon file name; for example, a value of "3" gives the
     * file "trees/_3note.png" under the icon prefix.
     */
    private GridCellRenderer<DocumentCockpitModel> cellRenderer2 = new GridCellRenderer<DocumentCockpitModel>() {
        public String render(DocumentCockpitModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<DocumentCockpitModel> store,
                                  Grid<DocumentCockpitModel> grid) {
            String value = (String)model.get(property);
            String htmlString = "<img src=\""
                + PriintSuiteUtils.ICON_PREFIX + "trees/_" + value + "note.png" + "\" width=\"16\" height=\"16\" />";
            return htmlString;
        }
    };
    
    private void createTreeGrid() {
        store = new TreeStore<PubTreeGridItemModel>();
        RpcProxy<List<PubTreeGridItemModel>> proxy = new RpcProxy<List<PubTreeGridItemModel>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<PubTreeGridItemModel>> callback) {
                // Counts this request and masks before the RPC; the Load and LoadException
                // listeners below each call unmaskComponent to balance it.
                waitIndex++;
                mask(PriintSuiteUtils.getMask());
                
                // The load config is the parent node whose children are wanted (null for the top
                // level), and the other arguments are fixed values; getAsyncList adapts the
                // loader's callback to the service reply.
                PriintPublication.publicationService.getPublicationList(
                        PriintPublication.getSessionID(),  (PubTreeGridItemModel) loadConfig, false, 0, "", "", "", "", "", false, new HashSet<String>(), PriintSuiteUtils.getAsyncList(callback));
            }            
        };
        loader = new BaseTreeLoader<PubTreeGridItemModel>(proxy) {
            @Override
            public boolean hasChildren(PubTreeGridItemModel parent) {
            // Only nodes whose type is "document", in any letter case, are leaves; every other
            // type, including a null type, shows an expander and is loaded on demand.
            if("document".equalsIgnoreCase(parent.getNodeType())) 
                {return false;} 
            else return true;
              }
            };
       // Both a successful load and a failed one must decrement the counter, or the mask would
       // stay on the tree.
       loader.addListener(Loader.Load, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
               unmaskComponent();
            }
        });
       
       loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
               unmaskComponent();
            }
        });
   
    store = new TreeStore<PubTreeGridItemModel>(loader);
    
    // Starts loading the top level right away; the proxy masks the container while it is pending.
    loader.load(null);
       
    //Tree
    nameColumn = new ColumnConfig(VISIBLE_LABEL, constants.name(), documentCockpitPanel.getCpTree().getWidth());
    nameColumn.setSortable(false);
    nameColumn.setFixed(true);
    nameColumn.setMenuDisabled(true);
    nameColumn.setRenderer(new TreeGridCellRenderer());
    List<ColumnConfig> listColumns = Arrays.asList( nameColumn );
    
    // The id column is shown, placed before the name, only when the "Ids_visible" right exists and
    // its read flag is 1; the status grids use the same check.
    if(null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()){
        ColumnConfig columnId = new ColumnConfig("id", constants.id(), 100);
         listColumns = Arrays.asList( columnId, nameColumn );
    }
    ColumnModel cm = new ColumnModel(listColumns);

    
    tree = new TreeGridCustom<PubTreeGridItemModel>(store, cm, "id"){
     
      // double clicks are not passed on to the tree grid
      @Override
      public void onBrowserEvent(Event be){
          int eventType = DOM.eventGetType(be);
          // The browser's default action is suppressed for every event type before it is
          // forwarded.
          be.preventDefault();
          if(Event.ONDBLCLICK!=eventType){
              super.onBrowserEvent(be);
          }
      }
     
    };
   
    tree.setIconProvider(new ModelIconProvider<PubTreeGridItemModel>() {

        @Override
        public AbstractImagePrototype getIcon(PubTreeGridItemModel model) {
            // Publications whose parent ID is "0" get the root icon and other publications get a
            // folder. Node types are compared case-sensitively here, unlike in hasChildren, so any
            // other type also falls through to the folder icon.
            if("publication".equals(model.getNodeType())){
                if("0".equals((model.getParentID()) )){
                    return PriintSuiteUtils.getTreeIcon("root_publication.png");    
                } else {
                    return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
                }
            } else if("document".equals(model.getNodeType())){
                return PriintSuiteUtils.getTreeIcon("indesign_small_on.png");
            }
            
            return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
        }
    });
    
    tree.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<PubTreeGridItemModel>() {
        
        @Override
        public void selectionChanged(SelectionChangedEvent<PubTreeGridItemModel> se) {
            // Builds a map from node id to node type for every selected item; items that share an
            // id collapse into one entry.
            List<PubTreeGridItemModel> listOfItem = tree.getSelectionModel().getSelectedItems();
            final Map<String, String> selection = new HashMap<String, String>();
            for(PubTreeGridItemModel selectedItem : listOfItem){
                selection.put(selectedItem.getId(), selectedItem.getNodeType());
            }
            
            PriintPublication.publicationService.getDocumentStatusTypeSet(PriintPublication.getSessionID(), selection, new AsyncCallback<Map<String, List<DocumentStatusModel>>>() {
                
                @Override
                public void onFailure(Throwable caught) {
                    PriintSuiteUtils.invocationErrorHandling(caught);
                }
                
                @Override
                public void onSuccess(Map<String, List<DocumentStatusModel>> result) {
                    // A null reply leaves the current grids in place.
                    if(null != result){
                        // Counts the status types that have at least one status and uses 1 when
                        // there are none, because the count later divides the panel height. For
                        // example, three types of which one is empty give a count of 2.
                        int gridCount = 0; 
                        for(String statusType : result.keySet()){
                            List<DocumentStatusModel> listOfStatus = result.get(statusType);
                            if(null != listOfStatus && !listOfStatus.isEmpty())
                                gridCount++;
                        }
                        if(gridCount == 0){
                            gridCount = 1;
                        }
                        Log.info("MK73 GRID COunt = " + gridCount);
                        
                        ContentPanel cpGrids = documentCockpitPanel.getGridContentPanel();
                        cpGrids.setHeaderVisible(false);
                        // Old grids are removed before the new ones are added, so each selection
                        // change replaces the grid area instead of adding to it.
                        cpGrids.removeAll();
                        cpGrids.setLayout(new RowLayout(Style.Orientation.VERTICAL));
                        addDocumentTodoGrids(cpGrids, result, selection, gridCount);
                        // Lays out the outer cockpit container so the rebuilt grid panel is sized
                        // and shown.
                        documentCockpitPanel.getHp().layout();
                    }
                    
                }
            });
       
            
        }
    });
    
      
    tree.setId("Publishing Tree tree");
    tree.setBorders(true);
    tree.setTrackMouseOver(false);
    tree.setStripeRows(true);
    tree.setCaching(false);
    
    tree.setAutoExpandColumn("nameColumn");
    tree.getStyle().setLeafIcon(PriintSuiteUtils.getTreeIcon("spread_small.png"));
    tree.getTreeView().setForceFit(true);

    tree.setSize(documentCockpitPanel.getCpTree().getWidth(), documentCockpitPanel.getWrapper().getHeight(true)- 95);
    
    // Keeps the name column as wide as the cockpit tree panel whenever the tree is resized.
    tree.addListener(Events.Resize, new Listener<BaseEvent>() {
        @Override
        public void handleEvent(BaseEvent be) {
           nameColumn.setWidth(documentCockpitPanel.getCpTree().getWidth());
        }
    });
    
    treePanel = new ContentPanel();
    treePanel.setId("Content Panel TreePanel PT");
    treePanel.setHeaderVisible(false);
    treePanel.setHeadingText(constants.tree());
    treePanel.setBorders(false); 
    treePanel.setSize(documentCockpitPanel.getCpTree().getWidth(), documentCockpitPanel.getWrapper().getHeight(true)-95);
    treePanel.setLayout(new FitLayout());
    treePanel.add(tree);
    add(treePanel);
  }
    
    /**
     * Fills cpGrids with one bordered panel per status type that has statuses. Each panel holds a
     * DocumentCockpitGrid with optional id, document, open, notes and one 30-pixel column per
     * status.
     */
    private void addDocumentTodoGrids(final ContentPanel cpGrids, Map<String, List<DocumentStatusModel>> statusTypes, Map<String, String> selection, int gridCount ) {
        // The grid area is the wrapper width minus the tree width, and the wrapper height minus
        // 70.
        cpGrids.setSize(documentCockpitPanel.getWrapper().getWidth() - documentCockpitPanel.getCpTree().getWidth() , documentCockpitPanel.getWrapper().getHeight() - 70);
        cpGrids.layout();
        int scrollBarSize = 0;
        int divValue = gridCount; 
        // Up to two grids share the height evenly. With three or more, each grid is half the
        // height, the area scrolls vertically, and each panel is 25 pixels narrower for the
        // scrollbar. For example, a wrapper height of 670 with three grids gives 300-pixel panels;
        // with one grid, the panel is 600 pixels.
        if(gridCount > 2){
            cpGrids.setScrollMode(Style.Scroll.AUTOY);
            scrollBarSize = 25;
            divValue = 2;
        } else{
            cpGrids.setScrollMode(Style.Scroll.NONE);
        } 
            
        for(String statusType : statusTypes.keySet()){
            List<DocumentStatusModel> listOfStatus = statusTypes.get(statusType);
           
            // The column list is rebuilt for every status type because each grid gets its own
            // status columns appended.
            List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
            if(null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()){
                columnConfigs.add(new ColumnConfig("id", Report.constants.id(), 100));
            }
            columnConfigs.add(new ColumnConfig(VISIBLE_LABEL, constants.document(), 200));
            columnConfigs.add(new ColumnConfig("opentodo", constants.open(), 30));
            ColumnConfig column1 = new ColumnConfig("notesCountStr", constants.notes(), 30);
            column1.setRenderer(cellRenderer2);
            columnConfigs.add(column1);
            
           
            if(null != listOfStatus && !listOfStatus.isEmpty()){
                
                for(DocumentStatusModel statusModel1 : listOfStatus){
                    // The status name is both the column's property and its header, and
                    // cellRenderer colours the cell from the row's value for that status.
                    ColumnConfig column = new ColumnConfig(statusModel1.getName(), statusModel1.getName(), 30);
                    column.setResizable(Boolean.TRUE);
                    column.setRenderer(cellRenderer);
                    columnConfigs.add(column);
                }
               
                ContentPanel cp = new ContentPanel();
                cp.setId("PT CP ID:");
                cp.setHeaderVisible(false);
                cp.setBorders(true);
                cp.setLayout(new FitLayout());
                cp.setSize(documentCockpitPanel.getWrapper().getWidth() - documentCockpitPanel.getCpTree().getWidth() - scrollBarSize, (documentCockpitPanel.getWrapper().getHeight() - 70)/divValue);
                DocumentCockpitGrid documentCockpitGrid = new DocumentCockpitGrid(columnConfigs, selection, documentCockpitPanel, listOfStatus, statusType, gridCount);
                cp.add(documentCockpitGrid,new FitData(0));
                // Width 1 fills the panel horizontally, and a height of -1 keeps the height set on
                // cp above.
                cpGrids.add(cp, new RowData(1, -1, new Margins(2)));
                
            }
        }
       
    }
    
    /**
     * Reads the single selected node from the tree's selection model; the tree must already exist,
     * since it is built in onRender.
     */
    public PubTreeGridItemModel getSelectedItem(){
        TreeGridSelectionModel<PubTreeGridItemModel> sm = (TreeGridSelectionModel<PubTreeGridItemModel>) tree.getSelectionModel();
        PubTreeGridItemModel obj = sm.getSelectedItem();
        return obj;
    }
    /**
     * Runs after createTreeGrid in onRender because it attaches the menu to the tree built there.
     */
    private void createContextmenu(){
        MenuItem reloadNode = new MenuItem();
        reloadNode.setText(constants.reload());
        reloadNode.addSelectionListener(new SelectionListener<MenuEvent>() {

            @Override
            public void componentSelected(MenuEvent ce) {
                final PubTreeGridItemModel selectedItem = tree.getSelectionModel().getSelectedItem();
                // With nothing selected, the menu item does nothing; otherwise only that node's
                // children are fetched again, through the same masking proxy.
                if(null != selectedItem){
                    PubTreeGridItemModel pubTreeGridItemModel = getSelectedItem();
                    loader.loadChildren(pubTreeGridItemModel);
                }
            }
        });
        contextMenuPublication = new Menu();
        contextMenuPublication.add(reloadNode);
        tree.setContextMenu(contextMenuPublication);
    }
    
    /**
     * Drops the mask only when the last pending load completes. For example, two overlapping loads
     * raise the counter to 2; the first completion leaves the mask, and the second removes it.
     */
    private void unmaskComponent() {
        waitIndex--;
        if(0 == waitIndex){
            unmask();
        }
    }
}
