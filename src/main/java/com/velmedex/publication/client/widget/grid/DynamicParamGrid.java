/*
 * Shows documents from a TreeStore in a tree grid inside a viewport, with a mass-data detail panel
 * above the grid and a hidden GET form for file downloads. The constructor builds the panel and
 * the form. onRender starts two asynchronous lookups that fill isIndesignMode and dbName, then
 * builds the column model and grid without waiting for them. The grid has fixed columns plus one
 * column per parameter name of the first store model. A double-click asks the server whether to
 * open the planning dialog or the whiteboard editor. The context menu's item instances are built
 * once, and its visible list is rebuilt on each right-click from the selection size and the user's
 * sub-menu rights.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.menu.SeparatorMenuItem;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridView;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.mvc.AppView;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DocumentModelWithParam;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.publication.client.widget.dialog.AddTodoDialog;
import com.velmedex.publication.client.widget.dialog.CloningDialog;
import com.velmedex.publication.client.widget.dialog.DocumentDownloadDialog;
import com.velmedex.publication.client.widget.dialog.DocumentMoveCopyDialog;
import com.velmedex.publication.client.widget.dialog.DownloadDialog;
import com.velmedex.publication.client.widget.dialog.DynamicFrameDialog;
import com.velmedex.publication.client.widget.dialog.NewChangeTodoDialog;
import com.velmedex.publication.client.widget.dialog.ReconstructionDocumentDialog;
import com.velmedex.publication.client.widget.dialog.SendLinkDialog;
import com.velmedex.publication.client.widget.dialog.StartPageDialog;
import com.velmedex.publication.client.widget.panel.BottomDynamicParamGrid;
import com.velmedex.publication.client.widget.panel.DocumentDetailMassDataPanel;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.TaskModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.utils.RepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Viewport that owns the grid, its content panel and the download form, and resizes them against
 * the sizes of bottomPanel and wrapper.
 */
public class DynamicParamGrid extends Viewport{
	
    private static final String DIALOG = "dialog";
    private static final String WIDTH_COLON = "width:";
    private static final String STYLE = "style";
    /**
     * Sent on to the spread editor and SendLinkDialog as the mode flag; ONLINE is the value held
     * until the server answers.
     */
    private static final String ONLINE = "online";
    private static final String OFFLINE = "offline";
    /**
     * Compared with the server's double-click setting to choose the planning dialog over the
     * whiteboard.
     */
    private static final String PLANNING_AND_BRIEFING = "Planning and Briefing";
    
	/**
	 * Null until onRender runs createGrid; each createGrid call replaces it with a new instance,
	 * so keep no reference to an old grid.
	 */
	private TreeGridCustom<DocumentModelWithParam> grid;
	private TreeStore<DocumentModelWithParam> store;
	private ContentPanel cp;
	private BottomDynamicParamGrid bottomPanel;
	private LayoutContainer wrapper;
	/**
	 * Accumulated column width, starting from 1200 plus the optional id and parameter widths, then
	 * raised to at least the bottom panel's width; it is only compared and raised, never applied
	 * to a component here.
	 */
	private int gridWidth= 1200;
	private DocumentDetailMassDataPanel detailMassPanel;
	private Menu contextMenu;
	
	private FormPanel downloadPanel;
	/**
	 * Hidden documentID field of the download form; it starts empty, and setDownloadDocID writes
	 * the value the next form submission sends.
	 */
	private TextFieldWithoutColon<String> ht3;
	
	/**
	 * Holds ONLINE until the isWithIndesignMode callback runs, so a menu action used before that
	 * answer gets the default.
	 */
	private String isIndesignMode = ONLINE;
	private String planningStatements;
	private String planningStatement;
	/**
	 * Stays empty until getDBName answers, and is reset to empty if that call fails;
	 * SendLinkDialog receives whatever value is current when the menu item is clicked.
	 */
	private String dbName = "";
	private ColumnConfig columnDocName;	
	private ReportConstants constants = Report.constants;
	/**
	 * Both wait boxes are static, so every instance of this class shares them. They are created at
	 * class initialisation and shown and closed around the synchronise and load calls.
	 */
	private static final MessageBox boxSynchonizeOperationInProgress = MessageBox.wait(Report.constants.progress(), Report.constants.synchronizingDocument() , Report.constants.operating() );
	private static final MessageBox boxLoadInProgress = MessageBox.wait(Report.constants.progress(), Report.constants.loading(), Report.constants.operating() );
    
    /**
     * Looked up from the GXT Registry once, while the instance is being built, under the key
     * administratorservice.
     */
    private final AdministratorServiceAsync adminService =  (AdministratorServiceAsync) Registry.get("administratorservice");
    
	/**
	 * Builds the content panel, the detail panel and the download form, but not the grid, which
	 * needs the rendered component and is created in onRender.
	 */
	public DynamicParamGrid(final BottomDynamicParamGrid bottomPanel, LayoutContainer wrapper, TreeStore<DocumentModelWithParam>  store, DocumentDetailMassDataPanel dmdp, final String planningStatement, final String planningStatements ){
        this.wrapper = wrapper;
        this.planningStatement=planningStatement;
        this.planningStatements=planningStatements;
        this.bottomPanel = bottomPanel;
        // Seeds gridWidth from the bottom panel; createColumnModel overwrites it before it is
        // used.
        gridWidth = bottomPanel.getWidth();
        this.store = store;
        setBorders(false);
		// Closes the shared wait boxes, so one left open by an earlier instance does not stay on
		// screen over the new grid.
		boxSynchonizeOperationInProgress.close();
		boxLoadInProgress.close();
		
	   cp = new ContentPanel();	        
	   // The content panel takes the wrapper's width and the bottom panel's inner height minus
	   // 135, for example 700 - 135 = 565 pixels.
	   cp.setSize( wrapper.getWidth(), this.bottomPanel.getHeight(true) - 135);        
	   cp.setId("grid_cp");
	   cp.setLayout(new FitLayout());
	   cp.setHeaderVisible(false);
	   
	   // The detail panel gets this grid, so it can call back into it. It must exist before
	   // onRender, because createColumnModel calls createMasterStore on it and the selection
	   // listener enables its buttons.
	   detailMassPanel = new DocumentDetailMassDataPanel(wrapper, this);
	   detailMassPanel.setId("detailMassPanelID");
	   cp.setTopComponent(detailMassPanel);		   
	   cp.setStyleAttribute("border-style","solid none solid none");
	   
	   // The download form submits a GET to the module URL plus CometServer/FileDownload, sending
	   // operationName=getDocument, the session ID and documentID as hidden fields.
	   downloadPanel = new FormPanel();
	   String url = PriintPublication.getModuleUrl() +"CometServer/FileDownload";
	   downloadPanel.setAction(url);
	   downloadPanel.setMethod("get");
	   VerticalPanel vp = new VerticalPanel();
	   TextFieldWithoutColon<String> ht1 = new TextFieldWithoutColon<String>();
	   ht1.setName("operationName");
	   ht1.setValue("getDocument");
	   ht1.setVisible(false);
	   vp.add(ht1);
	   TextFieldWithoutColon<String> ht2 = new TextFieldWithoutColon<String>();
	   ht2.setName("sessionID");
	   // The session ID is read once here, so the form keeps sending the ID that was current when
	   // the grid was constructed.
	   ht2.setValue(PriintPublication.getSessionID());
	   ht2.setVisible(false);
	   vp.add(ht2);
	   ht3 = new TextFieldWithoutColon<String>();
	   ht3.setName("documentID");
	   ht3.setValue("");
	   ht3.setVisible(false);
	   vp.add(ht3);
	   vp.setVisible(false);
	   downloadPanel.setWidget(vp);
	   // A zero-height container keeps the form in the viewport's DOM, so it can be submitted,
	   // without taking layout space.
	   LayoutContainer lc = new LayoutContainer();
	   lc.setId("lc_download");
	   lc.setHeight(0);
	   lc.setStyleAttribute("height", "0px");
	   lc.add(downloadPanel);
	   add(lc);
	}

    /**
     * Returns null before the component is rendered and the grid is created.
     */
    public TreeGrid<DocumentModelWithParam> getGrid() {
        return grid;
    }

    @Override
    protected void onRender(Element parent, int index) {
        super.onRender(parent, index);
        // Any failure of the mode lookup is treated as OFFLINE; a true answer gives ONLINE and
        // false gives OFFLINE.
        adminService.isWithIndesignMode(PriintSuite.getSessionID() ,new AsyncCallback<Boolean>(){
            public void onFailure(Throwable caught) {					                
               isIndesignMode = OFFLINE;	            	
            }
            public void onSuccess(Boolean result) {
               if(result){
                   isIndesignMode = ONLINE;
               } else {
                   isIndesignMode = OFFLINE;
               }
            }                                
        });
        // On failure dbName is set to the empty string instead of keeping an older value.
        PriintPublication.publicationService.getDBName(PriintSuite.getSessionID(), new AsyncCallback<String>() {
               public void onFailure(Throwable caught) {
                   dbName = "";
               }
				
               public void onSuccess(String result) {
                   dbName = result;
               }
		    
        });
        // Builds the columns from the store as it is at render time; later data with other
        // parameter names needs the public createGrid to rebuild the columns.
        createGrid(createColumnModel(store));
        // The header cells are restyled after every layout, and only once the grid, its view and
        // the first header cell exist. The first header's outer element is set to the first column
        // width plus 10 and its inner element to plus 20, so a 100-pixel id column gives width:110
        // and width:120. The style is then extended with the background colour.
        addListener(Events.AfterLayout, new Listener<BaseEvent>() {

            public void handleEvent(BaseEvent be) {
                if (null != grid && null != grid.getView() && null!=grid.getView().getHeaderCell(0)) {
                    int columnCount = grid.getColumnModel().getColumnCount();
                    for (int i = 0; i < columnCount ; i++) {
                        if (0 == i) {
                            // setAttribute replaces the whole style of the first header on each
                            // layout, and the colour is appended to that fresh value.
                            grid.getView().getHeaderCell(i).getFirstChildElement()
                            .setAttribute(STYLE, WIDTH_COLON + (grid.getColumnModel().getColumn(0).getWidth() + 10));
                            if (null != grid.getView().getHeaderCell(i).getFirstChildElement().getFirstChildElement()) {
                                grid.getView().getHeaderCell(i).getFirstChildElement().getFirstChildElement()
                                        .setAttribute(STYLE, WIDTH_COLON +
                                        (grid.getColumnModel().getColumn(0).getWidth() + 20 ));
                            }
                        }
                        // Every header, the first included, gets a background colour chosen by its
                        // index, added to the style already set.
                        grid.getView().getHeaderCell(i).getFirstChildElement()
                        .setAttribute(STYLE, grid.getView().getHeaderCell(i).getFirstChildElement().getAttribute(STYLE)
                                + ";background-color:" + Utils.getColumnColor(i));
                    }
                }
            }
        });
     }
     
     
	/**
	 * Also feeds the detail panel: the publication IDs of all store items are collected as map
	 * keys, so duplicates collapse to one entry, and the resulting list is passed to
	 * createMasterStore. Because the IDs come from a HashMap key set, their order in that list is
	 * not defined.
	 */
	private ColumnModel createColumnModel(TreeStore<DocumentModelWithParam>  store ) {
		Map<String, String> pubhash = new HashMap<String, String>();
		for (DocumentModelWithParam m : store.getAllItems()) {
		    pubhash.put(m.getPublicationId(), m.getPublicationId());
		}

		List<String> pubIds = new ArrayList<String>();
		for (String pubID : pubhash.keySet()) {
		    pubIds.add(pubID);
		}
		detailMassPanel.createMasterStore(pubIds);

		List<ColumnConfig> columns = new ArrayList<ColumnConfig>();
		// Reset on each rebuild, so widths from an earlier column set do not pile up; only the id
		// and parameter columns are added to this base.
		gridWidth = 1200;
		// The id column appears only when the rights map has an Ids_visible entry whose read flag
		// is 1; a missing entry hides it.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
		    /* Id */
		    ColumnConfig columnID = new ColumnConfig("id", constants.id() , 100);
		    columnID.setSortable(false);
		    // Fixed width, not sortable and with no header menu, so the id column cannot be
		    // resized, sorted or hidden from its header.
		    columnID.setFixed(true);
		    columnID.setMenuDisabled(true);
		    columns.add(columnID);
		    gridWidth = gridWidth + 100;
		}

		ColumnConfig column = new ColumnConfig("publicationName", constants.publication(), 225);
		columns.add(column);

		columnDocName = new ColumnConfig("visibleLabel", constants.document(), 225);
		
		// TreeGridCellRenderer makes the document column the tree column, showing the expand
		// controls and the icons from the icon provider.
		columnDocName.setRenderer(new TreeGridCellRenderer());
		columns.add(columnDocName);

		/* Page count */
		ColumnConfig columnPageCount = new ColumnConfig("pages", constants.pageCount(), 75);
		columns.add(columnPageCount);

		ColumnConfig columnStatus = new ColumnConfig("statusname", constants.status(), 225);
		columns.add(columnStatus);

		ColumnConfig columnProcess = new ColumnConfig("processName", constants.workflow(), 225);
		columns.add(columnProcess);

		ColumnConfig columnSource = new ColumnConfig("sourceOrMasterDoc", constants.sourceOrMaster(), 225);
		columns.add(columnSource);

		// Parameter columns come only from the first model that getModels returns; parameters that
		// appear only on other models get no column. An empty store or a first model without
		// params gives just the fixed columns.
		if (null!=store && null!=store.getModels() && !store.getModels().isEmpty()) {
		    ModelData modeldata = store.getModels().get(0);
		    DocumentModelWithParam m = (DocumentModelWithParam) modeldata;
		    if (null!=m && null!=m.getParams() && !m.getParams().isEmpty()) {
		        for (int i = 0; i <m.getParams().size(); i++) {
		            String paramName = m.getParams().get(i);
		            // Width is 8 pixels per character of the name, with a minimum of 90. For
		            // example Region (6 chars) gives 48, raised to 90, and a 23-character name
		            // gives 184.
		            int colWidth = paramName.length() * 8;
		            if (colWidth < 90) {
		                colWidth = 90;
		            }
		            ColumnConfig unknownColumn = new ColumnConfig();
		            // The column id is the property the grid reads from each model, so dots become
		            // _dot_ (a.b turns into a_dot_b) and the model must store the value under that
		            // key. The visible header replaces dots with an HTML character reference
		            // instead.
		            unknownColumn.setId(paramName.replace(".", "_dot_"));
		            unknownColumn.setHeaderHtml(paramName.replace(".", "&#8228;"));
		            unknownColumn.setWidth(colWidth);;
		            columns.add(unknownColumn);
		            gridWidth = gridWidth + colWidth;
		        }
		    }
		}

		// Keeps gridWidth at least as wide as the bottom panel, for example 1490 is raised to 1600
		// when the panel is 1600 wide.
		if (gridWidth < bottomPanel.getWidth()) {
		    gridWidth = bottomPanel.getWidth();
		}
		return new ColumnModel(columns);
	}

    /**
     * Public rebuild after the store contents change: resizes the viewport, rebuilds columns and
     * grid from the current store, then forces a layout so the new grid is laid out at once.
     */
    public void createGrid() {
        setSize(bottomPanel.getWidth() - 8, wrapper.getHeight(true) - 5);
        createGrid(createColumnModel(store));
        layout(true);
    }
    
	/**
	 * Sends the converted selection to getDocumentsSelection and opens a DynamicFrameDialog built
	 * from the returned string on the requested tab. The dialog is stored in AppView so it can be
	 * reached from outside this grid. An empty or null selection does nothing.
	 */
	private void openPlanningNBriefing(final String selectedTab){
		List<DocumentModelWithParam> selectedListDoc = grid.getSelectionModel().getSelectedItems();
        if(selectedListDoc!=null && !selectedListDoc.isEmpty()){
        	List<PubTreeGridItemModel> selectedList = new ArrayList<PubTreeGridItemModel>();
            for(DocumentModelWithParam mD: selectedListDoc){
            	PubTreeGridItemModel m = mD.convertToPubTreegridItemModel();
            	selectedList.add(m);
            }
            if ( null != selectedList){
	            // The load box is closed on both the success and failure paths, so it cannot stay
	            // open after the call returns.
	            boxLoadInProgress.show();
	            PriintPublication.publicationService.getDocumentsSelection( Report.getSessionID(), selectedList, true, new AsyncCallback<String>(){
					public void onFailure(Throwable caught) {
						boxLoadInProgress.close();
						PriintSuiteUtils.invocationErrorHandling(caught);
					}
					public void onSuccess(String result) {
						boxLoadInProgress.close();
			            AppView.setPlanningDialog( new DynamicFrameDialog(result, wrapper,  PriintSuite.getLang(), selectedTab, DIALOG ));
			            AppView.getPlanningDialog().show();
					}
				});	
            }
        }
	}
    
    /**
     * Se procede aperturar el panel de paginado o el documento correspondiente en su versión white board para ser editado vía spread editor
     * @param model
     */
    private void onDoubleClick(final DocumentModelWithParam model) {
        // The server decides per session what a double-click does. When its answer equals
        // PLANNING_AND_BRIEFING, the planning dialog opens on the PAGE tab only if both planning
        // rights have read=1; any other answer opens the whiteboard for the model.
        PriintPublication.publicationService.getOnDoubleClickOnDocument(PriintPublication.getSessionID(), new AsyncCallback<String>(){
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}
			public void onSuccess(String res) {
				if(PLANNING_AND_BRIEFING.equals(res)){
					// Each planning right with read=1 adds one, so exactly 2 means both are
					// granted; one right alone shows the no-access message.
					int canRead = 0;
					if(null!= PriintSuite.getSubMenuRights().get("Tab_Planning_Briefing_Page") 
							&& 1 == PriintSuite.getSubMenuRights().get("Tab_Planning_Briefing_Page").getRead())
						canRead++;
					
					if(null!= PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing")
							&& 1 == PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing").getRead())
						canRead++;
					
					if(2 == canRead)
						openPlanningNBriefing("PAGE");
					else 
						PriintSuiteUtils.showInfoMessage("",constants.noAccesRightsForTabPageInPNB());
				} else {
					openWhiteboard(model);
				} 
			}
        });
    }
    
    /**
     * A document opens if it exists, or if it is missing but flagged for link; physical deletion
     * sets that flag for documents with a source or master. It also needs metadata. Each message
     * replaces the <documentName> placeholder with the model's name.
     */
    private void openWhiteboard(final DocumentModelWithParam model){
        if(model.getExist() || (!model.getExist() && model.isForLink())) {
            if (model.hasMetaData()) {
            	PriintSuiteUtils.openSpreadEditor4Documents(model, isIndesignMode, planningStatements, planningStatement);
            }else{
                PriintSuiteUtils.showInfoMessage("",constants.documentHasNoMetadata()
                        .replace("<documentName>",model.getName()));
            }
        }else{
           PriintSuiteUtils.showInfoMessage("",constants.documentNotExist()
                        .replace("<documentName>",model.getName()));
                   
        }
    }
    
	/**
	 * The grid is keyed by the id property, which the physical-delete handler also uses to look
	 * models up again in the tree store.
	 */
	private void createGrid(ColumnModel cm){
        grid = new TreeGridCustom<DocumentModelWithParam>(store, cm, "id"){
        	public void onBrowserEvent(final Event be) {
            	final int eventType = DOM.eventGetType(be);
            	// preventDefault runs for every browser event before dispatch, so the browser's
            	// own default actions are suppressed inside the grid.
            	be.preventDefault();
                // A double-click acts on the current selection and is not passed to the base
                // handler; every other event type goes on to super.onBrowserEvent.
                if (eventType == Event.ONDBLCLICK) {
                    final DocumentModelWithParam model = grid.getSelectionModel().getSelectedItem();
                    DynamicParamGrid.this.onDoubleClick(model);
                } else {
                    super.onBrowserEvent(be);
                }
            
            }
		    
        };
		// Each selection change lets the detail panel update its buttons; the null check covers a
		// change before the panel is set.
		grid.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<DocumentModelWithParam>() {
	            public void selectionChanged(SelectionChangedEvent<DocumentModelWithParam> se) {
	            if (detailMassPanel != null) {
	              detailMassPanel.setButonsEnable();
	            }
	          }
	    });
	    
		grid.setBorders(false);
		
		// Icons are chosen per model by the shared helper, so they follow model state such as
		// existence when the view is refreshed.
		grid.setIconProvider( new ModelIconProvider<DocumentModelWithParam>() {
            @Override
            public AbstractImagePrototype getIcon(final DocumentModelWithParam model) {
               return PriintSuiteUtils.getDocumentImagePrototype(model);
            }
          });		
		
		if (gridWidth < bottomPanel.getWidth()){
	    	gridWidth = bottomPanel.getWidth();
	    }
	    // Initial grid size is the bottom panel width minus 8 and the wrapper's inner height minus
	    // 95, for example 800 - 95 = 705 pixels high.
	    grid.setSize(bottomPanel.getWidth() - 8, wrapper.getHeight(true) -95);
	    grid.setBorders(true);
	    grid.setTrackMouseOver(false);
	    grid.setColumnLines(false);
	    // Auto-fill stretches the columns to the view width, so the fixed widths above act as
	    // proportions when the view is wider than their sum.
	    grid.getView().setAutoFill(true);
	    grid.setStripeRows(true);

	    grid.setCaching(false);

	    // The base cleanup runs only when the grid's view is ready and buffering is on. With
	    // buffering switched off just below, the override skips it.
	    TreeGridView view = new TreeGridView() {
	      protected void clean() {
	        if (grid != null && grid.isViewReady() && isBufferEnabled()) {
	          super.clean();
	        }
	      }
	    };
	    
	    view.setBufferEnabled(false);

	    grid.setView(view);
	    
		// The viewport is sized to the bottom panel's width and the wrapper's inner height minus
		// 15.
		setSize(bottomPanel.getWidth(), wrapper.getHeight(true) - 15 );
	    setId("DynamicParamGrid");

	    setBorders(false);
		    
        // On every resize the viewport, content panel and grid follow the bottom panel and
        // wrapper. Here the grid height is the wrapper height minus 195, for example 800 gives
        // 605, unlike the minus 95 used when the grid is first built.
        addListener(Events.Resize, new Listener<BaseEvent>(){
            public void handleEvent(BaseEvent be) {
                if(cp != null && grid != null){
                    setSize( bottomPanel.getWidth(), wrapper.getHeight(true) - 5 );            	        	  
                    if (gridWidth < wrapper.getWidth()) {
                        gridWidth = wrapper.getWidth();
                    }
                    cp.setSize( bottomPanel.getWidth(), wrapper.getHeight(true) - 15 );
                    grid.setSize(bottomPanel.getWidth() - 8, wrapper.getHeight(true) - 195 );
                }
            }
        });
		        
	    grid.setId("grid_grid");
	    // Removing the old content first makes a rebuild replace the previous grid in the panel
	    // instead of adding a second one.
	    cp.removeAll();
	    cp.add((Widget)grid);
	    add(cp);
	    
	    // The menu is built after the grid exists, because createContexMenu registers its
	    // ContextMenu listener on this grid instance.
	    createContexMenu();
	    grid.setContextMenu(contextMenu);
	}

	

	public DocumentDetailMassDataPanel getDetailMassPanel() {
		return detailMassPanel;
	}

	public void setDetailMassPanel(DocumentDetailMassDataPanel detailMassPanel) {
		this.detailMassPanel = detailMassPanel;
	}
	
	public FormPanel getDownloadFormPanel(){
		return downloadPanel;
	}
	
	/**
	 * Stores the document ID that the hidden form sends on its next submission.
	 */
	public void setDownloadDocID(String id){
	    ht3.setValue(id);
	}
	
	/**
	 * Each menu item and its handler is created once per grid. The grid's ContextMenu listener
	 * then clears the menu and adds back only the items the selection and rights allow, so the
	 * same item instances are reused on every right-click. Handlers read the selection again when
	 * clicked and convert each DocumentModelWithParam with convertToPubTreegridItemModel before
	 * any service call.
	 */
	private void createContexMenu(){
        contextMenu = new Menu();
        
        MenuItem downloadItem = new MenuItem();
        downloadItem.setIcon( PriintSuiteUtils.getToolbarIcon("download_small_on.png"));
        downloadItem.setText(constants.download());
        downloadItem.addSelectionListener(new SelectionListener<MenuEvent>() {
          public void componentSelected(MenuEvent ce) {
              // Download works on the whole selection and hands this grid to DownloadDialog
              // together with the converted models.
              if (grid.getSelectionModel().getSelectedItems() != null && grid.getSelectionModel().getSelectedItems().size() > 0) {
                  List<DocumentModelWithParam> selectedListDoc = grid.getSelectionModel().getSelectedItems();
                  if (selectedListDoc != null && !selectedListDoc.isEmpty()) {
                      List<PubTreeGridItemModel> selectedList = new ArrayList<PubTreeGridItemModel>();
                      for (DocumentModelWithParam mD : selectedListDoc) {
                          PubTreeGridItemModel m = mD.convertToPubTreegridItemModel();
                          selectedList.add(m);
                      }
                      DownloadDialog dialog = new DownloadDialog(selectedList, DynamicParamGrid.this);
                      dialog.show();
                  }
              }
          }
        });
         
        // Closing has two paths. With a DOCUMENT_CLOSE read right only preCheckDocumentCloseOpenOn
        // must pass before documentClose. Without that right, preCheckDocumentCloseOpenBy must
        // pass as well, otherwise the open-by-other-user message is shown.
        MenuItem closeDocument = new MenuItem();
        closeDocument.setText(constants.documentClose());
        closeDocument.setIcon(PriintSuiteUtils.getToolbarIcon("doc_close_small_on.png"));
        closeDocument.addSelectionListener(new SelectionListener<MenuEvent>() {
            public void componentSelected(MenuEvent ce) {
                final DocumentModelWithParam selectedItemRaw = grid.getSelectionModel().getSelectedItem();
                if(selectedItemRaw!=null){
                	final PubTreeGridItemModel selectedItem = selectedItemRaw.convertToPubTreegridItemModel();
                	if (null != PriintSuite.getSubMenuRights().get("DOCUMENT_CLOSE")
                               && 1 == PriintSuite.getSubMenuRights().get("DOCUMENT_CLOSE").getRead()) {
                		// A false result here shows the desktop-open message; a failed call shows
                		// the closing error with the document's label.
                		PriintPublication.publicationService.preCheckDocumentCloseOpenOn(PriintPublication.getSessionID(), selectedItem.getId(), new AsyncCallback<Boolean>(){
							public void onFailure(Throwable caught) {
								PriintSuiteUtils.showInfoMessage("", constants.errorClosingDocumentMessage().replace("<documentName>", selectedItem.getVisibleLabel()));
							}
							public void onSuccess(final Boolean canClose) {
								if(canClose){			
									PriintPublication.publicationService.documentClose(PriintPublication.getSessionID(), selectedItem, new AsyncCallback<Boolean>(){
										public void onFailure(Throwable caught) {
											PriintSuiteUtils.showInfoMessage("", constants.errorClosingDocumentMessage().replace("<documentName>", selectedItem.getVisibleLabel()));
										}
										public void onSuccess(Boolean result) {
											PriintSuiteUtils.showInfoMessage("", constants.succesClosingDocument().replace("<documentName>",selectedItem.getVisibleLabel()));
										}
									});
								}else{
									PriintSuiteUtils.showInfoMessage("", constants.documentIsOpenByindesignDesktop());
								}		
							}
						});
                	} else {
                		PriintPublication.publicationService.preCheckDocumentCloseOpenOn(PriintPublication.getSessionID(), selectedItem.getId(), new AsyncCallback<Boolean>(){
							public void onFailure(Throwable caught) {
								PriintSuiteUtils.showInfoMessage("", constants.errorClosingDocumentMessage().replace("<documentName>", selectedItem.getVisibleLabel()));
							}
							public void onSuccess(final Boolean canClose) {
								if(canClose){	
									PriintPublication.publicationService.preCheckDocumentCloseOpenBy(PriintPublication.getSessionID(), selectedItem.getId(), new AsyncCallback<Boolean>(){
										public void onFailure(Throwable caught) {
											PriintSuiteUtils.showInfoMessage("", constants.errorClosingDocumentMessage().replace("<documentName>", selectedItem.getVisibleLabel()));
										}
										public void onSuccess(Boolean canClose) {
											if(canClose){
												PriintPublication.publicationService.documentClose(PriintPublication.getSessionID(), selectedItem, new AsyncCallback<Boolean>(){
													public void onFailure(Throwable caught) {
														PriintSuiteUtils.showInfoMessage("", constants.errorClosingDocumentMessage().replace("<documentName>", selectedItem.getVisibleLabel()));
													}
													public void onSuccess(Boolean result) {
														PriintSuiteUtils.showInfoMessage("", constants.succesClosingDocument().replace("<documentName>",selectedItem.getVisibleLabel()));
													}
												});
							                }else{
							                	PriintSuiteUtils.showInfoMessage("", constants.documentIsOpenByOtherUSer());
							                }
										}
									});
				                }else{
				                	PriintSuiteUtils.showInfoMessage("", constants.documentIsOpenByindesignDesktop());
				                }		
							}
						});
                	}
                }
            }
        });
         
        // Deletion first asks preCheckTreeElements with false, then asks for confirmation, then
        // marks the elements deleted on the server. It then flags the local models and commits, so
        // the grid shows the change without a reload.
        MenuItem remove = new MenuItem();
        remove.setText(constants.delete());
        remove.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
        remove.setToolTip(constants.delete());
         remove.addSelectionListener(new SelectionListener<MenuEvent>() {
            public void componentSelected(MenuEvent ce) {
                final List<DocumentModelWithParam> selectedListDoc = grid.getSelectionModel().getSelectedItems();
                if(selectedListDoc!=null && !selectedListDoc.isEmpty()){
                    final List<PubTreeGridItemModel> selectedList = new ArrayList<PubTreeGridItemModel>();
                    for(DocumentModelWithParam mD: selectedListDoc){
                            PubTreeGridItemModel m = mD.convertToPubTreegridItemModel();
                        selectedList.add(m);
                    }
                    PriintPublication.publicationService.preCheckTreeElements(PriintPublication.getSessionID(), selectedList, false, new AsyncCallback<Boolean>() {
                        public void onFailure(Throwable caught) {
                           PriintSuiteUtils.invocationErrorHandling(caught);
                        }
                        public void onSuccess(Boolean canDelete) {
                            if(canDelete){
                                showQuestionAndDelete(selectedListDoc, selectedList);
                            } else {
                                PriintSuiteUtils.showInfoMessage("",constants.cannotDeleteDocMessage());
                            }
                        }

                        // Wraps the confirmation so the server call runs only when the clicked
                        // button's item id is yes; any other button does nothing.
                        private void showQuestionAndDelete(final List<DocumentModelWithParam> selectedListDoc,
                                final List<PubTreeGridItemModel> selectedList) {
                            Listener<MessageBoxEvent> messageBoxListener = new  Listener<MessageBoxEvent>(){
                                public void handleEvent(MessageBoxEvent event ){
                                    if("yes".equals(event.getButtonClicked().getItemId())){     
                                        PriintPublication.publicationService.markDeleteTreeElements(PriintPublication.getSessionID(), 
                                               selectedList, new AsyncCallback<String>(){
                                            
                                           public void onFailure(Throwable caught) {
                                               
                                               PriintSuiteUtils.showInfoMessage("",constants.errorDeleting());
                                           }

                                           public void onSuccess(String result ) {
                                               // Index i pairs each converted model with its source
                                               // model, which holds because selectedList was filled
                                               // from selectedListDoc in the same order.
                                               for(int i = 0; i < selectedList.size(); i++){
                                                   DocumentModelWithParam selectedItem = selectedListDoc.get(i);
                                                   if (selectedItem != null)
                                                       selectedItem.setDeleted("1");
                                               }
                                               // Commits the deleted flags in the tree store so
                                               // they stay as the models' current values.
                                               grid.getTreeStore().commitChanges();
                                           }
                                        });
                                        
                                    }
                                    
                                }
                        
                            };
                            PriintSuiteUtils.showDeleteQuestionDialog( messageBoxListener, constants.removeQuestion()+"");
                        }
                                    
                    });

                    }
                                    
            }
        });
              
        // Synchronising re-registers the selected document through registerInDB, passing its id
        // twice, two empty strings and its master document path and name. The shared wait box is
        // closed in every callback branch, and a false result is reported the same way as a
        // failure.
        MenuItem syncro = new MenuItem();
        syncro.setIcon( PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
        syncro.setText(constants.synchronize());
        syncro.addSelectionListener(new SelectionListener<MenuEvent>() {
            public void componentSelected(MenuEvent ce) {
                DocumentModelWithParam selectedItemRaw = grid.getSelectionModel().getSelectedItem();
                final String docName = selectedItemRaw.getVisibleLabel();;
                if (selectedItemRaw != null) {
                	final PubTreeGridItemModel selectedItem = selectedItemRaw.convertToPubTreegridItemModel();
                    boxSynchonizeOperationInProgress.show();
                    
                    PriintPublication.publicationService.registerInDB( PriintPublication.getSessionID(), selectedItem.getId(), selectedItem.getPublicationId()
                                                                                                            ,"", ""
                                                                                                            , selectedItem.getMasterDocumentFilePath()
                                                                                                            , selectedItem.getMasterDocumentFileName()
                                                                                                            , selectedItem.getId(), new AsyncCallback<Boolean>() {
					public void onFailure(Throwable caught) {
					    boxSynchonizeOperationInProgress.close();
					    PriintSuiteUtils.showInfoMessage("",constants.cannotSynchronizeDocumentMessage()
					            .replace("<documentName>", docName));
					}
					
					public void onSuccess(Boolean result) {
					    if(result){
					        boxSynchonizeOperationInProgress.close();
					        PriintSuiteUtils.showInfoMessage("",constants.synchronizeDocumentSuccesMessage()
					                .replace("<documentName>", docName));
	                    } else {
	                        boxSynchonizeOperationInProgress.close();
	                        PriintSuiteUtils.showInfoMessage("",constants.cannotSynchronizeDocumentMessage()
	                                .replace("<documentName>", docName));
	                    }    
					}
                    });	
                }
            }
        });
        
        // SendLinkDialog gets the current isIndesignMode and dbName, which still hold their
        // defaults if the onRender lookups have not returned yet.
        MenuItem sendLink = new MenuItem();
        sendLink.setText(constants.sendLink());
        sendLink.setIcon(PriintSuiteUtils.getToolbarIcon("send_link_small.png"));
        sendLink.addSelectionListener(new SelectionListener<MenuEvent>() {
            public void componentSelected(MenuEvent ce) {
                List<DocumentModelWithParam> selectedListDoc = grid.getSelectionModel().getSelectedItems();
                if(selectedListDoc!=null && !selectedListDoc.isEmpty()){
                    List<PubTreeGridItemModel> selectedList = new ArrayList<PubTreeGridItemModel>();
                    for(DocumentModelWithParam mD: selectedListDoc){
                        PubTreeGridItemModel m = mD.convertToPubTreegridItemModel();
                        selectedList.add(m);
                    }
                    SendLinkDialog sendDialog = new SendLinkDialog(selectedList, isIndesignMode, planningStatements,planningStatement, dbName);
                    sendDialog.show();
                }
            }
        });
        
        MenuItem changeStatus = new MenuItem();
        changeStatus.setText(constants.changeStatus());
        changeStatus.setIcon(PriintSuiteUtils.getToolbarIcon("change_status.png"));
        changeStatus.addSelectionListener(new SelectionListener<MenuEvent>() {
            public void componentSelected(MenuEvent ce) {
            	final List<DocumentModelWithParam> selectedListDoc = grid.getSelectionModel().getSelectedItems();
            	if(selectedListDoc!=null && !selectedListDoc.isEmpty()){
            		List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
            		for(DocumentModelWithParam mD: selectedListDoc){
            			PubTreeGridItemModel m = mD.convertToPubTreegridItemModel();
            			selection.add(m);
                    }
		        	
		        	if(selection.size() == 1){	
		        		final PubTreeGridItemModel treeModel = selection.get(0);
		        		Report.wfService.getActiveTaskForPersonByObjectId(Report.getSessionID(), treeModel.getId(), Report.getUserId(), new AsyncCallback<TaskModel>(){
							public void onFailure(Throwable caught) {
							    PriintSuiteUtils.invocationErrorHandling(caught);
		
							}
							public void onSuccess(TaskModel taksModel) {
								if(taksModel!=null ){
									if(taksModel.getWorkItemXtodoID()!=null){		
											NewChangeTodoDialog changeTodoDialog = null;
											changeTodoDialog = new NewChangeTodoDialog(DynamicParamGrid.this, treeModel, taksModel);
											changeTodoDialog.show();
									}
								} else {
									PriintSuiteUtils.showInfoMessage("" , constants.thereIsNopenTask4U());
									return;
								}
							}	
						});
		        	}
            	}
            }
        });
        
        // The start page dialog opens only after preCheckTreeElement, called with false, approves
        // the single selected document; a failure and a refusal show the same message.
        MenuItem changeStartPage = new MenuItem();
        changeStartPage.setIcon(PriintSuiteUtils.getToolbarIcon("startpage_small.png"));
        changeStartPage.setText(constants.setStartPage());
        changeStartPage.addSelectionListener(new SelectionListener<MenuEvent>() {
            public void componentSelected(MenuEvent ce) {
                final DocumentModelWithParam selectedItemRaw = grid.getSelectionModel().getSelectedItem();
                if (selectedItemRaw != null) {
                	final PubTreeGridItemModel selectedItem = selectedItemRaw.convertToPubTreegridItemModel();
                	PriintPublication.publicationService.preCheckTreeElement(PriintPublication.getSessionID(), selectedItem.getId() , false, new  AsyncCallback<Boolean>(){
                		public void onFailure(Throwable caught) {
                		    PriintSuiteUtils.showInfoMessage("",constants.cannotSetStartPageForDocumentMessage());
                		}
                		public void onSuccess(Boolean canSetStartPage) {
                			if (canSetStartPage) {
                				final StartPageDialog dialog = new StartPageDialog(selectedItem.getNodeType(), selectedItem.getName(), selectedItem.getId());
                                dialog.show();	
                            } else {
                				PriintSuiteUtils.showInfoMessage("",constants.cannotSetStartPageForDocumentMessage());
                            }
                		}
                	});	
                }
            }
        });
                
        MenuItem moveDoc = new MenuItem();
        moveDoc.setIcon( PriintSuiteUtils.getToolbarIcon("copy_small.png"));
        // indexOf greater than 0 applies the extra icon style only when msie 10 appears after the
        // first character of the user-agent string.
        if (RepUtils.getUserAgent().indexOf("msie 10") > 0)
            moveDoc.setIconStyle("myIconDefStyle");
        moveDoc.setText(constants.moveAndLink());
        moveDoc.addSelectionListener(new SelectionListener<MenuEvent>() {
            public void componentSelected(MenuEvent ce) {
                List<DocumentModelWithParam> selectedItemsRaw = grid.getSelectionModel()
                .getSelectedItems();
                if (selectedItemsRaw != null) {
                	List<PubTreeGridItemModel> pubTreeGridItemModel = new ArrayList<PubTreeGridItemModel>();
                    for(DocumentModelWithParam docModelWithParam : selectedItemsRaw){
                    	pubTreeGridItemModel.add(docModelWithParam.convertToPubTreegridItemModel());
                    }

                    // The move check passes true where the delete checks pass false; when it
                    // approves, the dialog opens in move mode with this grid.
                    PriintPublication.publicationService.preCheckTreeElements(PriintPublication.getSessionID(), pubTreeGridItemModel, true,
                            new AsyncCallback<Boolean>() {

                                public void onFailure(Throwable caught) {
                                    PriintSuiteUtils.showInfoMessage("",
                                    constants.cannotMoveDocumentMessage());
                                }

                                public void onSuccess(Boolean canMove){
                                    if (canMove){
                                         DocumentMoveCopyDialog dialogMove = new DocumentMoveCopyDialog(
                                         pubTreeGridItemModel, "move", DynamicParamGrid.this);
                                         dialogMove.show();
                                    } else {
                                        PriintSuiteUtils.showInfoMessage("",
                                                constants.cannotMoveDocumentMessage());
                                    }
                                }
                            });
                }
            }
        });
        
        MenuItem copyDoc = new MenuItem();
        copyDoc.setText(constants.duplicate());
        copyDoc.setIcon(PriintSuiteUtils.getToolbarIcon("duplicate_small_on.png"));
        copyDoc.addSelectionListener(new SelectionListener<MenuEvent>() {

            public void componentSelected(MenuEvent ce) {
                List<DocumentModelWithParam> selectedItems =  grid.getSelectionModel()  .getSelectedItems();

                if (selectedItems != null && !selectedItems.isEmpty()){
                    List<PubTreeGridItemModel> models = new ArrayList<PubTreeGridItemModel>();
                    for (DocumentModelWithParam docModel : selectedItems) {
                        PubTreeGridItemModel selModel = docModel.convertToPubTreegridItemModel();
                        models.add(selModel);
                    }
                    // Duplication opens CloningDialog with the converted selection and null as its
                    // second argument.
                    CloningDialog dialogCopy = new CloningDialog(models, null);
                    dialogCopy.show();

                }
            }
        });
        
        
        MenuItem reconstructionDocument = new MenuItem();
        reconstructionDocument.setText(constants.recoverDoc());
        reconstructionDocument.setIcon(PriintSuiteUtils.getToolbarIcon("duplicate_small_on.png"));
        reconstructionDocument.addSelectionListener(new SelectionListener<MenuEvent>() {

            public void componentSelected(MenuEvent ce) {
            	final DocumentModelWithParam selectedItemRaw = grid.getSelectionModel().getSelectedItem();
                if (selectedItemRaw != null) {
                	final PubTreeGridItemModel selectedItem = selectedItemRaw.convertToPubTreegridItemModel();
                	// Recovery opens a dialog for one selected document and hands it this grid.
                	ReconstructionDocumentDialog dialog = new ReconstructionDocumentDialog(selectedItem, DynamicParamGrid.this);
                    dialog.show();
                }
            }
        });
        
        // Physical deletion uses the same pre-check as delete, then a yes/no box whose button
        // labels are localised. After the server confirms, it marks the matching store models as
        // not existing instead of removing them.
        MenuItem physicalDeleteFile = new MenuItem();
        physicalDeleteFile.setText(constants.physicalDelete());
        physicalDeleteFile.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
        physicalDeleteFile.addSelectionListener(new SelectionListener<MenuEvent>() {
        	public void componentSelected(MenuEvent ce) {
        		List<DocumentModelWithParam> selectedListDoc = grid.getSelectionModel().getSelectedItems();
                 if(selectedListDoc!=null && !selectedListDoc.isEmpty()){
                     final List<PubTreeGridItemModel> selectedList = new ArrayList<PubTreeGridItemModel>();
                     for(DocumentModelWithParam mD: selectedListDoc){
                         PubTreeGridItemModel m = mD.convertToPubTreegridItemModel();
                         selectedList.add(m);
                     }
                     PriintPublication.publicationService.preCheckTreeElements(PriintPublication.getSessionID(), selectedList, false, new AsyncCallback<Boolean>() {

                    	public void onFailure(Throwable caught) {
                    		PriintSuiteUtils.invocationErrorHandling(caught);
                    	}

                    	@Override
                    	public void onSuccess(Boolean canDelete) {
                    		if (canDelete){
                    			final MessageBox box = new MessageBox();
                    			box.setButtons("yesno");
                    			box.getDialog().getButtonById("yes").setText(Report.constants.yes() );
                    			box.getDialog().getButtonById("no").setText(Report.constants.no() );
                    			box.setIcon(MessageBox.QUESTION);
                    			box.setTitleHtml(constants.delete());
                    			box.setMessage(constants.removeQuestion()+"");
                    			box.show();
                    			// The callback is attached after show; it still receives the
                    			// button click, because the click comes later from the user.
                    			box.addCallback( new Listener<MessageBoxEvent>() {
                    				public void handleEvent(MessageBoxEvent ce) {
                    					Button btn = ce.getButtonClicked();
                    					if(("yes").equals(btn.getItemId())) {
                    						PriintPublication.publicationService.physicallDeleteDocument(PriintPublication.getSessionID(), selectedList, new AsyncCallback<Boolean>(){
                    							
                    							public void onFailure(Throwable caught) {
                    								PriintSuiteUtils.invocationErrorHandling(caught);
                    							}
                    							
                    							public void onSuccess(Boolean result) {
                    								for(int i = 0; i < selectedList.size(); i++){
                    									PubTreeGridItemModel selectedItem = selectedList.get(i);
                    									if (selectedItem != null){
                    										// Models are found again by id in the tree store, so
                    										// an item no longer in the store is skipped.
                    										DocumentModelWithParam mD = grid.getTreeStore().findModel("id", selectedItem.getId());
                    										if (mD != null){
                    											mD.setExist(false);
                    											// A document with a real source or master is flagged
                    											// for link, which openWhiteboard accepts for missing
                    											// documents. For example master.indd sets the flag,
                    											// while an empty value, - or spaces around - leave
                    											// it unset.
                    											if (mD.getSourceOrMasterDoc() != null && !"".equals(mD.getSourceOrMasterDoc()) && !mD.getSourceOrMasterDoc().trim().equals("-"))
                    												mD.setIsForlink(true);
                    										}
                    									}
                    								}
                    								// Redraws the rows so icons and state reflect the
                    								// changed exist and link flags.
                    								grid.getTreeView().refresh(true);
                    							}	
                    						});
                    					}	
                    				}
                    			});
                    			
                    		} else {
                    			PriintSuiteUtils.showInfoMessage("",constants.cannotDeleteDocMessage());
                    		}	
                    	}

                     });

                 }
        	}
        });
        
        MenuItem downloadFile = new MenuItem();
        downloadFile.setText(constants.downloadFile());
        downloadFile.setIcon(PriintSuiteUtils.getToolbarIcon("download_small_on.png"));
        downloadFile.addSelectionListener(new SelectionListener<MenuEvent>() {

            public void componentSelected(MenuEvent ce) {
            	final DocumentModelWithParam selectedItemRaw = grid.getSelectionModel().getSelectedItem();
                if (selectedItemRaw != null) {	
                    final PubTreeGridItemModel selectedItem = selectedItemRaw.convertToPubTreegridItemModel();
                	// Opens the per-document download dialog for one selected item, passing this
                	// grid along with it.
                	DocumentDownloadDialog dialog = new DocumentDownloadDialog(DynamicParamGrid.this, selectedItem);
                    dialog.show();
                }
            }
        });
        
        MenuItem changeWorkflowProcess = new MenuItem();
        changeWorkflowProcess.setText(constants.changeWorkflow());
        changeWorkflowProcess.setIcon(PriintSuiteUtils.getToolbarIcon("workflow_set.gif"));
        changeWorkflowProcess.addSelectionListener(new SelectionListener<MenuEvent>() {
        	public void componentSelected(MenuEvent ce) {
        		final DocumentModelWithParam selectedItemRaw = grid.getSelectionModel().getSelectedItem();
                if (selectedItemRaw != null) {
                	final PubTreeGridItemModel selectedItem = selectedItemRaw.convertToPubTreegridItemModel();
                	// Opens AddTodoDialog for the selected item to change its workflow.
                	AddTodoDialog changeProcessDialog = new AddTodoDialog(selectedItem);
		            changeProcessDialog.show();
                }
        	}
        });
        
        contextMenu.setAutoWidth(true);

        // Rebuilds the menu on each right-click. Exactly one selected item gives the full set,
        // more than one gives a smaller set. With nothing selected neither branch runs and the
        // menu keeps the items of the last rebuild.
        grid.addListener(Events.ContextMenu, new Listener<ComponentEvent>() {
            public void handleEvent(ComponentEvent event) {
                
                if(grid.getSelectionModel().getSelectedItems() != null && grid.getSelectionModel().getSelectedItems().size() == 1){
                    final DocumentModelWithParam selectedItemRaw = grid.getSelectionModel().getSelectedItem();
	                if(null!=selectedItemRaw){
	                	final PubTreeGridItemModel selectedItem = selectedItemRaw.convertToPubTreegridItemModel();
		                contextMenu.removeAll();
		                // Each rights check needs a present map entry whose flag equals 1; a
		                // missing entry hides the item. Delete also needs the item's own delete
		                // right.
		                if(selectedItem.getDeleteRight() && null!=PriintSuite.getSubMenuRights().get("DOCUMENT_DELETE") 
		                        && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_DELETE").getRead())		                
		                contextMenu.add(remove); 
		                // Synchronise depends only on the item's write right, not on the rights
		                // map.
		                if(selectedItem.getWriteRight()){		                
		                    contextMenu.add(syncro);
		                }
		                // Changing the start page needs the item's delete right and the
		                // CHANGE_START_PAGE entry.
		                if(selectedItem.getDeleteRight() && null!=PriintSuite.getSubMenuRights().get("CHANGE_START_PAGE") 
		                        && 1 ==  PriintSuite.getSubMenuRights().get("CHANGE_START_PAGE").getRead()){		                
		                    contextMenu.add(changeStartPage);
		                }
		                if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_LINK_SEND") 
		                        && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_LINK_SEND").getRead()){
		                    contextMenu.add(sendLink);
		                }
		                // The workflow item checks the update flag, not the read flag like the
		                // other items.
		                if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_WORKFLOW_SET") 
		                        && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_WORKFLOW_SET").getUpdate()){
		                    contextMenu.add(changeWorkflowProcess);
		                }
		                if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_CHANGE_STATUS") 
		                        && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_CHANGE_STATUS").getRead()){
		                    		contextMenu.add(changeStatus); 
		                    		// The same changeStatus instance is disabled in the
		                    		// multi-selection branch, so it must be enabled again here.
		                    		changeStatus.enable();
		                }
		                if(null!=PriintSuite.getSubMenuRights().get("OLD_DOCUMENT_DOWNLOAD") 
	                        && 1 ==  PriintSuite.getSubMenuRights().get("OLD_DOCUMENT_DOWNLOAD").getRead()){
		                	contextMenu.add(downloadFile);
		                	// The old-download item is shown with the right but is enabled only
		                	// while the document exists.
		                	if (selectedItem.getExist())
		                		downloadFile.enable();
		                	else 
		                		downloadFile.disable();
	                }
		                // Close and the separator are added for every single selection, with no
		                // rights check.
		                contextMenu.add(closeDocument); 
	                contextMenu.add(new SeparatorMenuItem());
		                if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_MOVE")
		                		 && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_MOVE").getRead()){
		                    contextMenu.add(moveDoc);
		                }
		                if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_DUPLICATE")
		                		 && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_DUPLICATE").getRead()){
		                    contextMenu.add(copyDoc);
		                    // Duplicate is enabled only when every selected item has node type
		                    // document; see checkSelection.
		                    if (!checkSelection("document"))
		                        copyDoc.disable();
		                    else 
		                        copyDoc.enable();
		                }
		                // Recovery is offered only for a document that no longer exists, behind
		                // its own separator.
		                if(!selectedItem.getExist() && null!=PriintSuite.getSubMenuRights().get("DOCUMENT_RECOVERY")
		                		 && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_RECOVERY").getRead()){
		                	contextMenu.add(new SeparatorMenuItem());
		                	contextMenu.add(reconstructionDocument);
		                }
		                if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_PHYSICAL_DELETE") 
		                        && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_PHYSICAL_DELETE").getRead()){
		                    contextMenu.add(physicalDeleteFile);
		                }
		                if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD") 
		                        && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD").getRead())
		                contextMenu.add(downloadItem);		                
		                
		                contextMenu.repaint();
		                
	                } else {
		                    contextMenu.removeAll();
		                    contextMenu.repaint();
	                    }
	            } else if(grid.getSelectionModel().getSelectedItems() != null && grid.getSelectionModel().getSelectedItems().size() > 1){
	        			final DocumentModelWithParam selectedItemRaw = grid.getSelectionModel().getSelectedItem();
	 	                if(null!=selectedItemRaw){
	 	                	final PubTreeGridItemModel selectedItem = selectedItemRaw.convertToPubTreegridItemModel();
	 		                contextMenu.removeAll();
	 		                if(selectedItem.getDeleteRight() && null!=PriintSuite.getSubMenuRights().get("DOCUMENT_DELETE") 
	 		                        && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_DELETE").getRead())		                
	 		                	contextMenu.add(remove); 
	 		                if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_LINK_SEND") 
	 		                        && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_LINK_SEND").getRead()){
	 		                	contextMenu.add(sendLink);
	 		                }
	 		                if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_CHANGE_STATUS") 
	 		                        && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_CHANGE_STATUS").getRead()){
	 		                    		contextMenu.add(changeStatus); 
	 		                    		// Status change needs exactly one item, so it is shown but
	 		                    		// disabled for multiple selections.
	 		                    		changeStatus.disable();
	 		                }
	 		                if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_PHYSICAL_DELETE") 
	 		                        && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_PHYSICAL_DELETE").getRead()){
	 		                	contextMenu.add(physicalDeleteFile);
	 		                }
	 		               	contextMenu.add(new SeparatorMenuItem());
	 		                if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_MOVE")
	 		                		 && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_MOVE").getRead()){
	 		                	contextMenu.add(moveDoc);
	 		                }
	 		                if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_DUPLICATE")
	 		                		 && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_DUPLICATE").getRead()){
	 		                	contextMenu.add(copyDoc);
	 		                	if (!checkSelection("document"))
	 		                		copyDoc.disable();
	 		                	else 
	 		                		copyDoc.enable();
	 		                }
	 		                if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD") 
	 		                        && 1 ==  PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD").getRead())
	 		                	contextMenu.add(downloadItem);		                
	 		                
	 		                contextMenu.repaint();
	 		                
	 	                } else {
		                    contextMenu.removeAll();
		                    contextMenu.repaint();
		                }
	            } 
            }
        });  
	}
	
	/**
	 * Returns true only when the selection is non-empty and every item's node type equals
	 * nodeType, ignoring case. For example Document and document pass, document with folder fails,
	 * and an empty selection or a null node type gives false.
	 */
	private boolean checkSelection(String nodeType){
        boolean result = true;
        if(grid.getSelectionModel() .getSelectedItems()!=null && !grid.getSelectionModel() .getSelectedItems().isEmpty()){
            List<DocumentModelWithParam> modelData = grid.getSelectionModel() .getSelectedItems();
            for(DocumentModelWithParam model : modelData){
                if(!(nodeType.equalsIgnoreCase(model.getNodeType())))
                    return false;
            }
        }else
            return false;
        return result;
    }

}
