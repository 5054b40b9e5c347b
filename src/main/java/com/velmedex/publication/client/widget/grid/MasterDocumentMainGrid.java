/*
 * Shows master documents in an editable grid with a preview image column, a status combo editor, a
 * toolbar and a context menu whose items depend on the selection. The constructor builds the
 * toolbar and the menu items first. The grid, its loader and the panels around it are built later
 * in onRender, because the grid needs the toolbar's search field and the menu. Every reload goes
 * through one RPC proxy that reads the search text and counts pending calls, so the loading mask
 * stays up until the last call returns. Status edits collect in a map until Save sends them, and
 * delete and sync reload the list when they succeed.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.CellEditor;
import com.extjs.gxt.ui.client.widget.grid.CellSelectionModel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.EditorGrid;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.toolbar.SeparatorToolItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.NamedFrame;
import com.google.gwt.user.client.ui.RootPanel;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorGridCustom;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.PriintPublicationEmptyEntryPoint;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.publication.client.widget.dialog.PublicationForMasterDocumentDialog;
import com.velmedex.publication.client.widget.dialog.UploadMasterDocumentDialog;
import com.velmedex.publication.client.widget.panel.MasterDocumentPanel;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Viewport holding the whole master document view: a content panel with the toolbar, an inner
 * viewport holding the grid, and a hidden download form.
 */
public class MasterDocumentMainGrid extends Viewport
{	
	/**
	 * Values of the mode string that is passed to the spread URL when a document is opened.
	 */
	private static final String ONLINE ="online";

	private static final String OFFLINE ="offline";
	
	private static final String EMPTY_STR ="";
	
	/**
	 * Built in createToolbar and attached as the top component of cp in createGrid.
	 */
	private ToolBar toolbarMasterDoc;
	
	/**
	 * Created in createGrid, so it is null until onRender; loaderLoad and every toolbar action
	 * that reloads must not run before the view is rendered.
	 */
	private ListLoader<ListLoadResult<DocumentModel>> loader = null;
    
    /**
     * Built in createGrid. Its selection model is cast to CellSelectionModel throughout, and its
     * multi selection decides which context menu items appear.
     */
    private EditorGridCustom<DocumentModel> grid;
    
    /**
     * Outer container whose inner width and height size this viewport, the panels and the grid;
     * opened detail grids receive it too.
     */
    private LayoutContainer wrapper;  

    private ContentPanel cp;
    
    private Viewport vp;
    
    /**
     * Pending status edits, mapping document id to status id. A second edit of the same row
     * replaces the first, so only the last choice is saved; Save sends a copy and then clears the
     * map.
     */
    private HashMap<String, String> hmChangedStatuses = new HashMap<String, String>();
    
    private Menu contextMenuPublication;
    
    /**
     * Holds ONLINE or OFFLINE. It is set from the admin service answer each time a document is
     * opened, then passed to the spread URL.
     */
    private String isIndesignMode = OFFLINE;

	/**
	 * Planning values passed unchanged into the spread URL on open; planningStatements is reset to
	 * empty before each open.
	 */
	private String planningStatement = EMPTY_STR;

	private String planningStatements = EMPTY_STR;
	
	/**
	 * Number of list loads started but not yet finished. The proxy raises it and the Load and
	 * LoadException listeners lower it; the mask is removed only at zero or below. Example: two
	 * quick reloads raise it to 2, the first answer lowers it to 1, and the mask stays until the
	 * second answer arrives.
	 */
	private int waitIndex = 0;
	
	/**
	 * Read by the preview renderer as withPageTemplate; the toolbar checkbox sets it and reloads,
	 * so the previews are drawn again.
	 */
	private boolean showTemplate = false;
	
	/**
	 * Height taken from the grid on top of the 30 pixels the panels already give up: with a
	 * wrapper 800 high, the panels get 770 and the grid 700.
	 */
	private static final int _heigth = 70;
	
	/**
	 * Subtracted only in the first size set in createGrid: a wrapper 1200 wide gives 1200 - 420 +
	 * 2 = 782. The resize listener later uses the full wrapper width.
	 */
	private int treeWidth = 420;
	
	private MasterDocumentPanel masterPanel;
	
	/**
	 * Counter for tab element ids. It only grows, so a tab that is closed and opened again gets a
	 * new id.
	 */
	private int indexOfTab = 0;
	
	/**
	 * This instance is replaced in createToolbar, which the constructor runs first; the proxy
	 * reads the replacement and sends a null value as an empty string.
	 */
	private TextField<String> searchNameTf = new TextField<String>();
	
	/**
	 * Created in createContexMenu, then added to or removed from the shared context menu depending
	 * on how many rows are selected.
	 */
	private MenuItem reuploadMenu;
	private MenuItem deleteButton;
	private MenuItem btnPub2Master;
	private MenuItem openMenuItem;
	private MenuItem syncro;
	private MenuItem downloadBtn;

	/**
	 * Looked up in the GXT registry when the instance is built, so a service must already be
	 * registered under that key.
	 */
	private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry.get("administratorservice");

	/**
	 * Wait boxes shared by all instances and created when the class loads. The constructor closes
	 * both so they stay hidden until a sync or delete shows one, and each callback closes them
	 * again.
	 */
	private static MessageBox boxSynchonizeOperationInProgress = MessageBox.wait(Report.constants.progress(), Report.constants.synchronizingDocument(), Report.constants.operating());
	private static MessageBox boxDeletingDocInProgress = MessageBox.wait(Report.constants.progress(), Report.constants.deleting(), Report.constants.operating());
	
	/**
	 * Status id for which linking a publication is refused; it is compared as a string with the
	 * row's status id.
	 */
	private static final String MASTERDOCUMET_STATUS_LOCKED = "313";

	private ReportConstants constants = Report.constants;
	
	/**
	 * Mirrors the selection built by clicks in the grid's event handler, where its size picks the
	 * menu items. Delete replaces it with an empty list after the call returns.
	 */
	private List<DocumentModel> selectionlist = new ArrayList<DocumentModel>();
	
	/**
	 * Hidden GET form used by downloadMaster; ht3 is its documentID field and is rewritten before
	 * each submit.
	 */
	private FormPanel downloadPanel;
	
	private TextFieldWithoutColon<String> ht3;
    
    /**
     * The chained constructor uses masterPanel only inside listeners, so setting it after the
     * chain is enough. It must be set before any delete, open or double click.
     */
    public MasterDocumentMainGrid(final MasterDocumentPanel masterDocumentPanel, final LayoutContainer wrapper)
    { 
    	this(wrapper);
    	masterPanel = masterDocumentPanel;
    }
    
    /**
     * Reloads the list from outside, for example after a dialog has changed data; it needs the
     * loader created in onRender.
     */
    public void loaderLoad(){
    	loader.load();
    }

    /**
     * Returns the grid built in onRender, or null before the first render.
     */
    public EditorGrid<DocumentModel> getGrid()
    {
    	return grid;
    }
    
    /**
     * Order matters: the toolbar and the menu items must exist before createGrid runs in onRender,
     * because the grid's proxy reads searchNameTf and the panel and grid take the toolbar and the
     * menu.
     */
    private MasterDocumentMainGrid(final LayoutContainer wrapper)
    {
       	boxSynchonizeOperationInProgress.close();
    	boxDeletingDocInProgress.close();
    	
    	this.wrapper = wrapper;
    	
    	toolbarMasterDoc = new ToolBar();
    	
    	setBorders(false);
    	createToolbar();
    	createContexMenu();
    }
    
    /**
     * The grid is built only once the component renders into a parent element. Both listeners
     * added here reference grid, which exists by the time they fire.
     */
    @Override
    protected void onRender(Element parent, int index)
    {
    	super.onRender(parent, index);
        createGrid(); 
       
        this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {			
			@Override
			public void handleEvent(BaseEvent be) {				
				// Runs after every layout of this viewport and passes a fixed row height style to
				// the grid helper.
				PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");
			}
		});
        
        this.addListener(Events.ContextMenu, new Listener<ComponentEvent>()
        {
			@Override
			public void handleEvent(ComponentEvent event) {
				// A right click rebuilds the menu from the current multi selection: more than one
				// row offers only sync, download and delete, and one row gets all six items. With
				// nothing selected, the menu keeps whatever it held.
				List<DocumentModel> selectedItems = grid.getSelectionModel().getSelectedItems();
				if (null != selectedItems && !selectedItems.isEmpty()) {
					// remove old menu items
					contextMenuPublication.removeAll();

					if (1 < selectedItems.size()) {
						contextMenuPublication.add(syncro);
						contextMenuPublication.add(downloadBtn);
						contextMenuPublication.add(deleteButton);
					} else {
						contextMenuPublication.add(openMenuItem);
						contextMenuPublication.add(reuploadMenu);
						contextMenuPublication.add(downloadBtn);
						contextMenuPublication.add(btnPub2Master);
						contextMenuPublication.add(syncro);
						contextMenuPublication.add(deleteButton);
					}
				}
			}
		});
    }
    
	/**
	 * Passes the loader's callback through the shared list helper before handing it to the
	 * service.
	 */
	private AsyncCallback<List<DocumentModel>> getAsyncListDocumentModel(
			AsyncCallback<List<DocumentModel>> callBack) {
		
		return PriintSuiteUtils.getAsyncList(callBack);
   }

    /**
     * Builds, in this order, the status store and combo editor, the column list, the list proxy
     * and loader, the grid, the size listener, the panels and the download form. The first load
     * starts before the grid exists, which is why the LoadException listener checks grid for null.
     */
    private void createGrid()
    {
    	// Fetches the status list for the combo in the session language; this loader belongs only
    	// to the combo's store.
    	RpcProxy<List<DocumentStatusModel>> docStatusProxy = new RpcProxy<List<DocumentStatusModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<DocumentStatusModel>> callback) {
				
				PriintPublication.publicationService.getListOfMasterDocumentStatus(PriintPublication.getSessionID(), PriintSuite.getLang(), PriintSuiteUtils.getAsyncList(callback));

				
			}
		};
		
    	ListLoader<ListLoadResult<DocumentStatusModel>> docStatusLoader = new BaseListLoader <ListLoadResult<DocumentStatusModel>>(docStatusProxy);
		ListStore<DocumentStatusModel> docStatusStore = new ListStore<DocumentStatusModel>(docStatusLoader);
		
		final ComboBox<DocumentStatusModel> comboDocumentStatus = new ComboBox<DocumentStatusModel>();
		
		// Forced selection, no typing and TriggerAction.ALL mean the user can only pick one of the
		// loaded statuses, with the full list shown on every trigger click.
		comboDocumentStatus.setForceSelection(true);
		comboDocumentStatus.setTriggerAction(ComboBox.TriggerAction.ALL);
		
		comboDocumentStatus.setFieldLabel(constants.documentStatus());
		comboDocumentStatus.setEmptyText(constants.status());
		
		comboDocumentStatus.setDisplayField("name");
		comboDocumentStatus.setEditable(false);
		comboDocumentStatus.setTypeAhead(true);
		comboDocumentStatus.setStore(docStatusStore);		
		// The row being edited is the model of the selected cell; its id is mapped to the chosen
		// status id in hmChangedStatuses and waits there for Save.
		comboDocumentStatus.addSelectionChangedListener(new SelectionChangedListener<DocumentStatusModel>() {
			@Override
			public void selectionChanged(SelectionChangedEvent<DocumentStatusModel> se) {
				DocumentModel m = ((CellSelectionModel<DocumentModel>) grid.getSelectionModel()).getSelectCell().model;
				hmChangedStatuses.put(m.getId(),
						se.getSelectedItem().getId());
			}
		});

		// Converts between the cell value, a status name string, and the combo's status model.
		CellEditor editor = new CellEditor(comboDocumentStatus) {

		      @Override
		      public Object preProcessValue(Object value) {
		    	  // Example: a cell holding "missing" disables the combo and shows "not exist". A
		    	  // cell holding a known name enables the combo and yields the store model with
		    	  // that name, or null if no model has it. Values that are not strings go to the
		    	  // default handling.
		    	  if (value instanceof String) {
		    		  String s = (String)value;
		    		  // statuses of a missing document disable the status combo
	    			  if ("-2".equals(s) || "feht".equalsIgnoreCase(s) || "missing".equalsIgnoreCase(s)
	    					  || "nieistniej\u0105cy".equalsIgnoreCase(s) || "nieistniejacy".equalsIgnoreCase(s)) {
	    		    	  try {
		    					comboDocumentStatus.disable();
		    					return "not exist";
		    		    	} catch (Exception e) {}
		    		      }
	    			  else {
			        	  comboDocumentStatus.enable();
			    		  return comboDocumentStatus.getStore().findModel("name", s);
	    			  }
		    	  }
		          return super.preProcessValue(value);
		      }
		      // Writes the chosen model's name back into the cell, so an edited cell holds a
		      // status name again; a cleared value stays null.
		      public Object postProcessValue(Object value) {
		    	  if (null == value) {
		    		  return value;
		    	  }
		    	  return ((ModelData)value).get("name");
		      }
		    };
		
		editor.setHeight("22px");
		comboDocumentStatus.setEnabled(Boolean.TRUE);
    	
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
   	    
		// First column: 189 wide and fixed, not sortable, resizable or menu enabled; it is keyed
		// to id and drawn as a preview image.
		ColumnConfig columnView = new ColumnConfig("id", " ", 189);
		columnView.setFixed(true);
		columnView.setSortable(false);
		columnView.setResizable(false);
		columnView.setMenuDisabled(true);
		columnView.setRenderer(new GridCellRenderer<ModelData>() {
				public Object render(ModelData model, String property, ColumnData config, int rowIndex,
				int colIndex, ListStore<ModelData> store, Grid<ModelData> grid) {
					
					// Each row is a one-row table: a left spacer of leftWidth, the image of
					// imageWidth by prevHeight, and a right spacer of rightWidth. The image URL
					// carries the spread, document and session ids, the requested size, updatedon
					// and the current showTemplate, so a new update time or a checkbox change
					// gives a new URL.
					String result = "<div><table><tbody><tr><td><div style=\"height: "
							+model.get("prevHeight")+"px; width: "+model.get("leftWidth")+"px;\"></div></td><td><img" +
							" width=\""+model.get("imageWidth")+"px\"" +
							" height=\""+model.get("prevHeight")+"px\"" +
							" src=\""+Report.getModuleUrl()+"CometServer/FileDownload?operationName=getSpreadPreview" +
							"&spreadID="+model.get("previewSpreadID")+"&documentID="+model.get("id")+"" +
							"&sessionID="+PriintPublication.getSessionID()+"&type=db" +
							"&width="+model.get("imgWidth")+"&height="+model.get("imgHeight")+
							"&updatedOn="+model.get("updatedon")+
							"&withPageTemplate="+showTemplate+
							"\"" +
							"/></td><td><div style=\"height: "
							+model.get("prevHeight")+"px; width: "+model.get("rightWidth")+"px;\"></div></td><td></td></tr></tbody></table></div>";
					return result;
				}
		});

		columnConfigs.add(columnView);

		// The other columns come from the shared helper and receive the status editor; a null or
		// empty list leaves only the preview column.
		List<ColumnConfig> ccList = PriintSuiteUtils.getColumnConfigsForMasterGrids(editor);
		if (null != ccList && !ccList.isEmpty()) {
			for (ColumnConfig cc : ccList) {
				columnConfigs.add(cc);
			}
		}
		
		// The loadConfig argument is ignored, so load() and load(null) send the same request; the
		// only filter is the search field text.
		RpcProxy<List<DocumentModel>> proxy = new RpcProxy<List<DocumentModel>>()
        {
            @Override
            protected void load(Object loadConfig, final AsyncCallback<List<DocumentModel>> callback) {
            	// The counter is raised before masking, so overlapping loads keep the mask until
            	// the last one finishes.
            	waitIndex++;
                 mask(PriintSuiteConstants.IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16 + constants.loading() + "...");
                
                 PriintPublication.publicationService.getPucMasterDocuments(PriintPublication.getSessionID(),false, (null != searchNameTf ? null != searchNameTf.getValue() ? searchNameTf.getValue() :"":""), PriintSuite.getLang(),getAsyncListDocumentModel(callback));
            
            }
        };
       
        // This first store is replaced once the listeners are attached; the grid gets the store
        // backed by the loader.
        ListStore<DocumentModel> store = new ListStore<DocumentModel>();
        loader = new BaseListLoader<ListLoadResult<DocumentModel>>(proxy);
        
        // Successful answer: lower the pending count and unmask only when no other load is still
        // running.
        loader.addListener(Loader.Load, new Listener<BaseEvent>() {
        	 public void handleEvent(BaseEvent be) {
        		 waitIndex--;
        		if(0 >= waitIndex) {
        			unmask();
        		}
        	 }
        });
        // On failure, the grid view is refreshed before unmasking. grid is still null for the load
        // started in this method, hence the null check.
        loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
        	public void handleEvent(BaseEvent be) {
        		waitIndex--;
        		if(0 >= waitIndex) {
	                if(null != grid) {
	                	grid.getView().refresh(true);
	                }
                	unmask();
	            }
       	 	}});
        
        store = new ListStore<DocumentModel>(loader);
        // The first load starts before the grid exists; the store backed by the loader fills when
        // the answer arrives.
        loader.load(null);

    	ColumnModel cm = new ColumnModel(columnConfigs);

        // Overrides browser event handling to build the multi selection and the context menu by
        // hand before the grid's own handling runs.
        grid = new EditorGridCustom<DocumentModel>(store, cm, "id")
        {
        	@Override
        	public void onBrowserEvent(Event be) {
                int eventType = DOM.eventGetType(be);
                // The browser's default action is cancelled for every event before any handling.
                be.preventDefault();
                // A double click opens or focuses the tab for the selected row; with nothing
                // selected the model is null and openTabItemDetailPanel does nothing.
                if (eventType == Event.ONDBLCLICK) {
                	DocumentModel model = grid.getSelectionModel().getSelectedItem();
                	openTabItemDetailPanel(model);

                } else if (eventType == Event.ONCLICK) {
                	
                	CellSelectionModel<DocumentModel>.CellSelection cell = ((CellSelectionModel<DocumentModel>) grid.getSelectionModel()).getSelectCell();
                	// row is -1 when no cell is selected, which skips both selection branches
                	// below.
                	int row = null != cell ? cell.row : -1;
                	
        			// Ctrl+click toggles the clicked row without dropping the others and keeps
        			// selectionlist in step. Example: click row 1, then Ctrl+click rows 2 and 5,
        			// and the list holds three rows, so the menu gets only sync, download and
        			// delete.
        			if (be.getCtrlKey() && 0 <= row) {

    					DocumentModel model = ((CellSelectionModel<DocumentModel>) grid
    							.getSelectionModel()).getSelectCell().model;

    					if (grid.getSelectionModel().isSelected(model)) {
    						grid.getSelectionModel().deselect(row);
    						if(null != selectionlist) {
    							selectionlist.remove(model);
    						}
    					} else {
    						grid.getSelectionModel().select(row, true);
    						selectionlist.add(model);
    					}

    					if (null != selectionlist) {
    						if (1 < selectionlist.size()) {
    							contextMenuPublication.removeAll();
    							contextMenuPublication.add(syncro);
    							contextMenuPublication.add(downloadBtn);
    							contextMenuPublication.add(deleteButton);
    						} else {
    							contextMenuPublication.removeAll();
    							contextMenuPublication.add(openMenuItem);
    							contextMenuPublication.add(reuploadMenu);
    							contextMenuPublication.add(downloadBtn);
    							contextMenuPublication.add(btnPub2Master);
    							contextMenuPublication.add(syncro);
    							contextMenuPublication.add(deleteButton);
    						}
    					}
    					else {
    						contextMenuPublication.removeAll();
    					}
    				} else {
    					// A plain click makes the clicked row the only selection, resets
    					// selectionlist to it and offers the full single document menu.
    					contextMenuPublication.removeAll();
    					if(0 <= row) {
    						grid.getSelectionModel().select(row, false);
    						selectionlist.clear();
    						selectionlist.add(grid.getSelectionModel().getSelectedItem());
    						
    						contextMenuPublication.add(openMenuItem);
							contextMenuPublication.add(reuploadMenu);
							contextMenuPublication.add(downloadBtn);
							contextMenuPublication.add(btnPub2Master);
							contextMenuPublication.add(syncro);
							contextMenuPublication.add(deleteButton);
					    }
    				}
    			
                	// The grid's own click handling runs after the custom selection above.
                	super.onBrowserEvent(be);
                }
        		else {
                	super.onBrowserEvent(be);
                }

        	}
        };
        
        grid.setId("GRID_MasterDocumentMainGrid");
        grid.setBorders(false);
        grid.getView().setForceFit(true);
        
        // With a wrapper 800 high, the grid gets 800 - 70 - 30 = 700.
        grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - _heigth - 30);
        grid.setContextMenu(contextMenuPublication);
        // MULTI mode lets the selection and Ctrl+click handling above keep several rows selected
        // at once.
        grid.getSelectionModel().setSelectionMode(Style.SelectionMode.MULTI);

        setLayout(new FitLayout());
        // The first width leaves room for treeWidth; the resize listener below then switches to
        // the full wrapper width.
        setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true));
        // On every resize, this viewport, vp and cp take the wrapper width and the wrapper height
        // minus 30, and the grid gets _heigth less than that.
        this.addListener(Events.Resize, new Listener<BaseEvent>()
         {
          public void handleEvent(BaseEvent be)
          {
              if(null != MasterDocumentMainGrid.this)
                setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 30);
        	  if(null != vp)
        		vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 30);
        	  if(null != cp)  
        		cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 30);
          	  if(null != grid)
        		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - _heigth - 30);
         }
        });
        
        setBorders(false);
        
        // Nesting: this FitLayout viewport, then cp with the toolbar on top, then vp holding the
        // grid; the download form sits in a second child of cp.
        cp = new ContentPanel(new FitLayout());
        cp.setId("CP_MasterDocumentMainGrid");
	    cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 30);
	    cp.setTopComponent(toolbarMasterDoc);
	    cp.setHeaderVisible(false);
	    
	    vp = new Viewport();
	    vp.setId("VP_MasterDocumentMainGrid");
	    vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 30);
	    vp.add(grid);
	    cp.add(vp);
	    
	    add(cp);

	    // A hidden GET form is used for file downloads. operationName, sessionID and base64 are
	    // fixed here, and the session id is the one current at render time. Only documentID (ht3)
	    // and the target frame change per download.
	    downloadPanel = new FormPanel();  
        String url = PriintPublication.getModuleUrl() + "CometServer/FileDownload";  
        downloadPanel.setAction(url);  
        downloadPanel.setMethod("get");
        VerticalPanel vp	= new VerticalPanel();
        
        TextFieldWithoutColon<String> ht1 = new TextFieldWithoutColon<String>();
        ht1.setName("operationName");
        ht1.setValue("getDocument");
        ht1.setVisible(false);
        vp.add(ht1);
        
        TextFieldWithoutColon<String> ht2 = new TextFieldWithoutColon<String>();
        ht2.setName("sessionID");
        ht2.setValue(PriintPublication.getSessionID());
        ht2.setVisible(false);
        vp.add(ht2);
        
        ht3 = new TextFieldWithoutColon<String>();
        ht3.setName("documentID");
        ht3.setValue("");
        ht3.setVisible(false);
        vp.add(ht3);
        
        TextFieldWithoutColon<String> ht4 = new TextFieldWithoutColon<String>();
        ht4.setName("base64");
        ht4.setValue("false");
        ht4.setVisible(false);
        vp.add(ht4);  
        
        downloadPanel.setWidget(vp);
	    LayoutContainer lc = new LayoutContainer();
	    lc.add(downloadPanel);
	    cp.add(lc);
    }
    
    /**
     * Creates each menu item once; which items appear is decided each time the selection changes
     * or the menu opens. Every action reads the grid selection when it is clicked.
     */
    private void createContexMenu() {
    	contextMenuPublication = new Menu();
    	contextMenuPublication.setStyleAttribute("width","188px");

        // delete menu item
        deleteButton = new MenuItem();
        deleteButton.setToolTip(constants.delete());
        deleteButton.setText(constants.delete());
        deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));

        // If any selected document is reported as edited in an open tab, the whole delete stops
        // and nothing is sent.
        deleteButton.addSelectionListener(new SelectionListener<MenuEvent>() {
        	@Override
            public void componentSelected(MenuEvent ce) {
            	List<DocumentModel> selectedItems = grid.getSelectionModel().getSelectedItems();
            	if (null != selectedItems && !selectedItems.isEmpty()) {
            	    for(DocumentModel m : selectedItems) {
           				if(null != m && PriintSuiteUtils.isModelEdited( m.getId(), masterPanel.getTabPanel(), m.getLabel()))
        					return;
           			}
            	    showQuestionAndDelete();
            	}
            	else {
            		PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect() + " " + constants.document());
            	}
        	}

			private void showQuestionAndDelete() {
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {          
                    @Override
                    public void handleEvent(MessageBoxEvent event) {
                    	// Only the button whose item id is "yes" starts the delete; any other
                    	// button closes the dialog and does nothing.
                    	if("yes".equals(event.getButtonClicked().getItemId())) {
                    		boxDeletingDocInProgress.show();
                    		// The current grid selection is sent here. selectionlist is filled
                    		// only by the click handling in onBrowserEvent. It is replaced by an
                    		// empty list after both success and failure.
                    		PriintPublication.publicationService.deletePucDocuments(Report.getSessionID(), new ArrayList<DocumentModel>(grid.getSelectionModel().getSelectedItems()), new AsyncCallback<Boolean>() {
        						@Override
        						public void onFailure(final Throwable arg0) {
        							boxDeletingDocInProgress.close();
        							
        							selectionlist = new ArrayList<DocumentModel>();
        							PriintSuiteUtils.invocationErrorHandling(arg0);
        						}
        						@Override
        						public void onSuccess(final Boolean arg0) {
        							boxDeletingDocInProgress.close();
        							
        							selectionlist = new ArrayList<DocumentModel>();
        							loader.load();
        						}
        					});
                    	}
                    }
                };

				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.removeQuestion() + "");
			}
        });

    	// link publication to master document menu item
        btnPub2Master = new MenuItem();
        btnPub2Master.setToolTip(constants.linkPublication());
        btnPub2Master.setText(constants.linkPublication());
        btnPub2Master.setIcon(PriintSuiteUtils.getToolbarIcon("link.png"));
        btnPub2Master.addSelectionListener(new SelectionListener<MenuEvent>() {
        	@Override
        	public void componentSelected(MenuEvent ce) {
            	// Uses the selected cell's row, not the multi selection. Nothing happens, and no
            	// message is shown, when the status id is null or equals the locked status.
            	DocumentModel m = ((CellSelectionModel<DocumentModel>) grid.getSelectionModel()).getSelectCell().model;
            	if (null != m) {
            		if(null != m.getStatusId() && !MASTERDOCUMET_STATUS_LOCKED.equals(m.getStatusId())) {
                		String masterDocumentId = m.getId();
                		PublicationForMasterDocumentDialog publicationForMasterDocumentDialog = new PublicationForMasterDocumentDialog(MasterDocumentMainGrid.this, masterDocumentId);
                		publicationForMasterDocumentDialog.setVisible(true);
            		}
            	}
            	else {
            		PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect() + " " + constants.document());
            	}
        	}
        });
        
       
    	// re-upload master document menu item
        reuploadMenu = new MenuItem();
        reuploadMenu.setToolTip(constants.reUpload());
        reuploadMenu.setText(constants.reUpload());
        reuploadMenu.setIcon(PriintSuiteUtils.getToolbarIcon("upload_small.png"));
        reuploadMenu.addSelectionListener(new SelectionListener<MenuEvent>() {
            @Override
            public void componentSelected(MenuEvent ce) {
            	// Opens the upload dialog with the selected cell's document; the toolbar upload
            	// button opens it with null.
            	DocumentModel m = ((CellSelectionModel<DocumentModel>) grid.getSelectionModel()).getSelectCell().model;
            	if (null != m) {
                	UploadMasterDocumentDialog masterDocumentUploadDialog = new UploadMasterDocumentDialog(MasterDocumentMainGrid.this, m);
        			masterDocumentUploadDialog.setVisible(true);    					
            	}
            	else {
            		PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect() + " " + constants.document());
            	}
        	}
        });
        
        // open document menu item
        openMenuItem = new MenuItem();
        openMenuItem.setText(constants.open());
        openMenuItem.setIcon(PriintSuiteUtils.getToolbarIcon("edit_small.png"));
        openMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {            
        	@Override
            public void componentSelected(MenuEvent ce) {
                
            	// Three failed checks lead to the same please-select message: no selection model,
            	// no selected cell, or a null row model.
            	if(null != grid.getSelectionModel()){
            		if(((CellSelectionModel<DocumentModel>) grid.getSelectionModel()).getSelectCell() != null){
                		final DocumentModel selectedItem = ((CellSelectionModel<DocumentModel>) grid.getSelectionModel()).getSelectCell().model;
                		if(null != selectedItem) {
                
                			planningStatements = EMPTY_STR;
                            planningStatements = EMPTY_STR;
							// The spread URL opens only after the mode answer arrives; if the call
							// fails, the mode falls back to OFFLINE and the document still opens.
							adminService.isWithIndesignMode(PriintPublication.getSessionID(), new AsyncCallback<Boolean>() {

								public void onFailure(Throwable caught) {
									isIndesignMode = OFFLINE;
 
									callAdminGetPlanningFindStatement(Report.getSessionID(), selectedItem.getId());
								}

								public void onSuccess(Boolean result) {
									if (result) {
										isIndesignMode = ONLINE;
									} else {
										isIndesignMode = OFFLINE;
									}
 
									callAdminGetPlanningFindStatement(Report.getSessionID(), selectedItem.getId());
								}
							});
                    	}
                		else {
                			PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect() + " " + constants.document());
                		}
                	}
            		else {
            			PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect() + " " + constants.document());
            		}
            	}
            	else {
            		PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect() + " " + constants.document());
            	}
            } 
            
        	
		});
        
        syncro = new MenuItem();
        syncro.setText(constants.synchronize());
        syncro.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
        syncro.addSelectionListener(new SelectionListener<MenuEvent>() {
        	@Override
            public void componentSelected(MenuEvent ce) {
                
            	// With more than one row selected, all of them are registered in one call and the
            	// list reloads on true. With one row, the selected cell's model is registered by
            	// id, and success or failure is reported with its visible label.
            	final List<DocumentModel> selectedItems = grid.getSelectionModel().getSelectedItems();
            	
            	if (selectedItems != null && !selectedItems.isEmpty()) {
            		if(selectedItems.size() > 1) {
            			
            			boxSynchonizeOperationInProgress.show();
            			
            			PriintPublication.publicationService.registerMasterDocsInDB(PriintPublication.getSessionID(), selectedItems, new AsyncCallback<Boolean>() {

        					public void onFailure(Throwable caught) {
        						boxSynchonizeOperationInProgress.close();
        						
        						PriintSuiteUtils.invocationErrorHandling(caught);
        					}

        					public void onSuccess(Boolean result) {
        						if(result) {
        							boxSynchonizeOperationInProgress.close();
        							loader.load();
        						}
        						else {
        							boxSynchonizeOperationInProgress.close();
        		
        							// With several documents, the name placeholder is filled with
        							// the select label instead of a name.
        							PriintSuiteUtils.showInfoMessage("",constants.cannotSynchronizeDocumentMessage().replace("<documentName>", constants.select()));
        						}
        					}
        				});
                		
            		}
            		else {
            			final DocumentModel selectedItem = ((CellSelectionModel<DocumentModel>) grid.getSelectionModel()).getSelectCell().model;
                		if(null != selectedItem) {
                			final String docName = selectedItem.getVisibleLabel();
                			
                			boxSynchonizeOperationInProgress.show();
                			
                			// The document id is passed twice, with "0" and empty strings for the
                			// other arguments. A failed call and a false result both show the
                			// cannot-synchronize message.
                			PriintPublication.publicationService.registerInDB(PriintPublication.getSessionID(), selectedItem.getId(), "0", "", "", "", "", selectedItem.getId(), new AsyncCallback<Boolean>() {

        	        					public void onFailure(Throwable caught) {
        	        						boxSynchonizeOperationInProgress.close();
        									PriintSuiteUtils.showInfoMessage("", constants.cannotSynchronizeDocumentMessage().replace("<documentName>", docName));
        								}

        								public void onSuccess(Boolean result) {
        									if(result) {
        										boxSynchonizeOperationInProgress.close();
        										PriintSuiteUtils.showInfoMessage("", constants.synchronizeDocumentSuccesMessage().replace("<documentName>", docName));
        										
        										loader.load();
        									}
        									else {
        										boxSynchonizeOperationInProgress.close();
        										
        										PriintSuiteUtils.showInfoMessage("",constants.cannotSynchronizeDocumentMessage().replace("<documentName>", docName));
        									}
        								}
        							});
                		}
                		else {
                			PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect() + " " + constants.document());
                		}
            		}                		
            	}
            	else {
        			PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect() + " " + constants.document());
        		}
            }
            
		});
        
        downloadBtn = new MenuItem();
        downloadBtn.setText(constants.download());
        downloadBtn.setIcon(PriintSuiteUtils.getToolbarIcon("download_small_on.png"));

        // Calls downloadMaster once for each selected document, in selection order.
        downloadBtn.addSelectionListener(new SelectionListener<MenuEvent>() {
        	@Override
            public void componentSelected(MenuEvent ce) {
                
            	final List<DocumentModel> selectedItems = grid.getSelectionModel().getSelectedItems();
            	
            	if (selectedItems != null && !selectedItems.isEmpty()) {
            		if(selectedItems.size() >= 1) {
            			for(DocumentModel m : selectedItems) 
                			downloadMaster(m.getId());
            		}
            	} else {
        			PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect() + " " + constants.document());
        		}
            }
            
		});
    }
    
    /**
     * Opens the spread for the document with the given session id, the user name, the locale, the
     * mode set just before, and both planning fields; the other arguments are empty strings or
     * "false".
     */
    private void callAdminGetPlanningFindStatement(String childSessionID, String id) {
    	Utils.openSpreadURL(Report.getModuleUrl(), childSessionID, id, "",Report.getUserName(), PriintPublicationEmptyEntryPoint.locale,
				"false", isIndesignMode, "", "", "", "", planningStatements, planningStatement, "",  "", "", "");	
	}

	/**
	 * Runs from the constructor before the grid exists, so every listener here reads grid and
	 * loader only when clicked, after render.
	 */
	private void createToolbar()
    {
    	Button saveButton = new Button();
        saveButton.setToolTip(constants.save());
    	saveButton.setWidth(25);
        
        saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
        
        saveButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
  	      @Override
  	      public void componentSelected(ButtonEvent ce) {
  	    	// The entries are only logged. The service then gets a copy of the map for the object
  	    	// type "puc_document", along with the loader, and the map is cleared at once, before
  	    	// the answer, so edits made during the call start a new batch.
  	    	Set<Map.Entry<String, String>> set = hmChangedStatuses.entrySet();
  	        Iterator<Map.Entry<String, String>> iterator = set.iterator();
  	        while (iterator.hasNext()) {
  	            Map.Entry<String, String> me = iterator.next();
  	            Log.info("me key:"+me.getKey()+" value:"+me.getValue());
  	        }
  	        
  	        PriintPublication.publicationService.insertUpdateWfmStatusOfObject(Report.getSessionID(), new HashMap<String, String>(hmChangedStatuses), "puc_document", PriintSuiteUtils.getAsyncStringOnSuccesLoaderListLoad(loader, false));
  	        hmChangedStatuses.clear();
  	      }
        });
        
        Button uploadButton = new Button();
        uploadButton.setToolTip(constants.upload());
        uploadButton.setWidth(25);
        uploadButton.setIcon(PriintSuiteUtils.getToolbarIcon("upload_small.png"));
        uploadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
      	      @Override
      	      public void componentSelected(ButtonEvent ce) {
      	        	// The dialog receives no document here, unlike the re-upload menu item.
      	        	UploadMasterDocumentDialog masterDocumentUploadDialog = new UploadMasterDocumentDialog(MasterDocumentMainGrid.this, null);
      	        	masterDocumentUploadDialog.setVisible(true);
      	      }
        });
        
        Button deleteButton = new Button();
        deleteButton.setToolTip(constants.delete());
        deleteButton.setWidth(25);
        deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
        deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
      	      @Override
      	      public void componentSelected(ButtonEvent ce) { 	    	 
      	    	// Same edit check, confirmation and service call as the context menu delete, on
      	    	// the grid's current selection.
      	    	List<DocumentModel> selectedItems = grid.getSelectionModel().getSelection();
      	    	if (null != selectedItems && !selectedItems.isEmpty()) {
      	    		for(DocumentModel m : selectedItems) {
        				if(null != m && PriintSuiteUtils.isModelEdited( m.getId(), masterPanel.getTabPanel(), m.getLabel()))
     					return;
         			}
      	    		showQuestionAndDelete();
      	    	}
      	    	else {
      	    		PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect() + " " + constants.document());
      	    	}
      	      }

  			private void showQuestionAndDelete() {
  				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {          
                     @Override
                     public void handleEvent(MessageBoxEvent event) {
                     	if("yes".equals(event.getButtonClicked().getItemId())) {
                     		boxDeletingDocInProgress.show();
                     		// The current grid selection is sent. selectionlist is replaced by an
                     		// empty list once the call returns either way.
                     		PriintPublication.publicationService.deletePucDocuments(Report.getSessionID(), new ArrayList<DocumentModel>(grid.getSelectionModel().getSelection()), new AsyncCallback<Boolean>() {
         						@Override
         						public void onFailure(final Throwable arg0) {
         							boxDeletingDocInProgress.close();
         							
         							selectionlist = new ArrayList<DocumentModel>();
         							PriintSuiteUtils.invocationErrorHandling(arg0);
         						}
         						@Override
         						public void onSuccess(final Boolean arg0) {
         							boxDeletingDocInProgress.close();
         							
         							selectionlist = new ArrayList<DocumentModel>();
         							loader.load();
         						}
         					});
                     	}
                     }
                 };

 				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.removeQuestion() + "");
 			}
        });
        
        Button reloadButton = new Button();
        reloadButton.setToolTip(constants.reload());
        reloadButton.setWidth(25);
        reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
        reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
          public void componentSelected(ButtonEvent ce) {
        	  // The search text is cleared first, so the reload sends an empty search.
        	  searchNameTf.setValue("");
        	  loader.load(null);
          }
        });
        
        final CheckBox showPagetemplateCB = new CheckBox();
		showPagetemplateCB.setEnabled(true);
		showPagetemplateCB.setValue(showTemplate);
		showPagetemplateCB.setBoxLabel(constants.showPageTemplate());
		showPagetemplateCB.addListener(Events.Change, new Listener<BaseEvent>() {  
			public void handleEvent(BaseEvent be) {  
				// A null checkbox value counts as false; the reload redraws each preview URL with
				// the new flag.
				showTemplate = (showPagetemplateCB.getValue() !=null ? showPagetemplateCB.getValue() : false);

				loader.load(null);
			}  
		}); 
		
        // Replaces the field's initial instance; the proxy and the reload button both use this
        // one.
        searchNameTf = new TextField<String>();
        searchNameTf.setAutoValidate(true);
        searchNameTf.setStyleName("searchbox-left-side");
        
        Button searchButton = new Button();
        searchButton.setToolTip(constants.search());
        searchButton.setStyleName("searchbox-right-side");
        searchButton.setIcon(PriintSuiteUtils.getToolbarIcon("search.png")); 
        searchButton.addSelectionListener(new SelectionListener<ButtonEvent>() { 
			public void componentSelected(ButtonEvent ce) {
				// Reloads with the current text, which the proxy reads when it sends the request.
				loader.load();
			}
		});
        

   		Button downloadBtn = new Button();
   		downloadBtn.setToolTip(constants.download());
   		downloadBtn.setMinWidth(22);
   		downloadBtn.setIcon(PriintSuiteUtils.getToolbarIcon("download_small_on.png"));

        downloadBtn.addSelectionListener(new SelectionListener<ButtonEvent>() {
        	@Override
            public void componentSelected(ButtonEvent ce) {
                
            	// Same behaviour as the download menu item: one downloadMaster call per selected
            	// document.
            	final List<DocumentModel> selectedItems = grid.getSelectionModel().getSelectedItems();
            	
            	if (selectedItems != null && !selectedItems.isEmpty()) {
            		if(selectedItems.size() >= 1) {
            			for(DocumentModel m : selectedItems) 
                			downloadMaster(m.getId());
            		}
            	} else {
        			PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect() + " " + constants.document());
        		}
            }
            
		});
        
        // Items appear left to right in this order, with the search field and its button after the
        // separator.
        toolbarMasterDoc.add(reloadButton);
        toolbarMasterDoc.add(saveButton);
        toolbarMasterDoc.add(uploadButton);
        toolbarMasterDoc.add(downloadBtn);
        toolbarMasterDoc.add(deleteButton);
        toolbarMasterDoc.add(showPagetemplateCB);
        toolbarMasterDoc.add(new SeparatorToolItem());
        toolbarMasterDoc.add(searchNameTf);
        toolbarMasterDoc.add(searchButton); 
        
        toolbarMasterDoc.setHeight(25);
    }
    
    /**
     * The document id is written into the hidden form and the form is submitted into a hidden frame
     * of its own. With several documents selected, this runs once per id in a row; a shared frame
     * would cancel each download with the next submit.
     */
    private void downloadMaster(String documentId) {
    	ht3.setValue(documentId);
    	// DOM.createUniqueId gives each download a distinct frame name.
    	NamedFrame frame = new NamedFrame(DOM.createUniqueId());
    	frame.setVisible(false);
    	RootPanel.get().add(frame);
    	// Pointing the form at the hidden frame makes the response load there rather than
    	// replacing the page.
    	downloadPanel.getElement().setAttribute("target", frame.getName());
    	downloadPanel.submit();
	}
    
    /**
     * Tabs are keyed by document id through setItemId, so opening the same document again just
     * selects its existing tab. A new tab holds a detail grid for that id, built with the shared
     * wrapper. A null model does nothing.
     */
    private void openTabItemDetailPanel(DocumentModel model) {
    	 	String nameOfPanel = constants.new_();
    
    	 	if(null != model) {

    		TabItem tabItem = masterPanel.getTabPanel().getItemByItemId(model.getId());
    		if(null == tabItem) {
    			nameOfPanel = model.getLabel();
    			
    			tabItem = new TabItem(nameOfPanel);
    			// The element id uses the counter, not the document id; the counter grows only
    			// when a new tab is created.
    			tabItem.setId("idMd" + indexOfTab);
    			tabItem.setItemId(model.getId());
    			DocumentsForMasterDocumentGrid detail = new DocumentsForMasterDocumentGrid(wrapper, model.getId());
    			
    			tabItem.add(detail);
    			tabItem.setClosable(true);
    			
    			TabPanel tab = masterPanel.getTabPanel();

    			tab.add(tabItem);
    			tab.setSelection(tabItem);
    			
    			indexOfTab ++;
    		}
    		else {
    			masterPanel.getTabPanel().setSelection(tabItem);
    		}
    	 	}
    }
}
