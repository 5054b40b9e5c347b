/*
 * Shows the placeholder history of one spread or page in a GXT grid, with a toolbar that has
 * reload and delete buttons. The constructor builds only the toolbar. The grid, column model, RPC
 * loader and store are built in createGrid when the component renders, and the toolbar listeners
 * then reach them through the shared grid and loader fields. The loader's proxy and the delete
 * call both pick their service arguments by type: a spread sends its sort and parent ID, anything
 * else sends its own ID. A double-click hands the selected row to the owning panel as a sub tab.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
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
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PlaceholderHistoryModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.panel.PlaceholderHistoryPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid to display the used Placeholders both for a spread and for a page
 */
public class PlaceholderHistoryGrid extends GridView {

    /**
     * Placeholder id
     */
	private static final String PLACEHOLDER_ID = "placeholderID";
	/**
	 * instance to the publicationTreeGridItem
	 */
	private PubTreeGridItemModel pubTreeGridItemModel;
	
	/**
	 * Assigned only in createGrid, which runs from onRender. The toolbar listeners and the
	 * selection listener read it there.
	 */
	private GridCustom<PlaceholderHistoryModel> grid;
    /**
     * Store of the Grid 
     */
	private ListStore<PlaceholderHistoryModel> store;
	/**
	 * instance to the PlaceholderHistoryPanel which contains this grid
	 */
    private PlaceholderHistoryPanel placeholderHistoryPanel;
    /**
     * type of the placeholder, can be spread or page
     */
    private String type;
    /**
     * The viewport and content panel are created in createGrid and resized by its Resize listener.
     */
    private Viewport vp;
    private ContentPanel cp;
    /**
     * Drives every fetch of the grid: the first load in createGrid, the reload button, and a
     * declined delete dialog.
     */
    private ListLoader<ListLoadResult<PlaceholderHistoryModel>> loader;
    private ToolBar toolbar;

    /**
     * static instance to the ReportConstants, defined in Report
     */
    @SuppressWarnings("javadoc")
    private ReportConstants constants = Report.constants;
    
    
    /**
     * Created with the instance so that createToolbar and the selection listener in createGrid
     * work on the same button.
     */
    private Button deleteButton = new Button();

    /**
     * Render method for the grid
     */
    private GridCellRenderer<PlaceholderHistoryModel> cellRenderer = new GridCellRenderer<PlaceholderHistoryModel>() {
        /**
         * Render method for this grid
         */
        public String render(PlaceholderHistoryModel model, String property,
                ColumnData config, int rowIndex, int colIndex,
                ListStore<PlaceholderHistoryModel> store,
                Grid<PlaceholderHistoryModel> grid) {

            // Ignores the property and cell position and picks an icon from relatedTo alone. For
            // example, "imageframe" gives 203.gif. Any value not matched, including null, keeps
            // the 205.gif default, because equals is called on the literal.
            String test = model.getRelatedTo();
            String val = "<img src=\"images/205.gif\" width=\"10\" height=\"10\" />";

            if ("text".equals(test)) {
                val = "<img src=\"images/201.gif\" width=\"10\" height=\"10\" />";
            } else if ("imageframe".equals(test)) {
                val = "<img src=\"images/203.gif\" width=\"10\" height=\"10\" />";
            } else if ("textframe".equals(test)) {
                val = "<img src=\"images/202.gif\" width=\"10\" height=\"10\" />";
            }

            return val;
        }
    };

	/**
	 * Constructor for the PlaceholderHistoryGrid
	 */
	public PlaceholderHistoryGrid(PubTreeGridItemModel pubTreeGridItemModel, PlaceholderHistoryPanel plHistoryPanel,
            String type) {
		// The toolbar must exist before createGrid sets it as the content panel's top component,
		// so it is built here and not at render time.
		setBorders(true);
		this.pubTreeGridItemModel = pubTreeGridItemModel;
        placeholderHistoryPanel = plHistoryPanel;
		this.type = type;
		createToolbar();
	}
	
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// Builds the grid only after the superclass has rendered this container, so size and child
		// components attach to a live element.
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>(){
			public void handleEvent(BaseEvent be) {
				// Runs after every layout pass, not only the first, with an empty second argument.
				PriintSuiteUtils.afterlayoutGrid(grid, "");

			}});
	}
	
	/**
	 * Builds the columns, loader, store and grid and adds them to this view
	 */
	@SuppressWarnings("deprecation")
	private void createGrid() {

        // Columns are added in display order: type icon, the optional ID, then name and count.
        List <ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

        ColumnConfig column1 = new ColumnConfig();
        column1.setHeaderText(constants.type());
        column1.setWidth(40);
        column1.setRenderer(cellRenderer);
        column1.setFixed(true);
        columnConfigs.add(column1);
        
        // The ID column appears only when an "Ids_visible" right exists and its read flag is
        // exactly 1. Any other value, or a missing entry, hides it.
        if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
                && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()) {
            ColumnConfig column = new ColumnConfig(PLACEHOLDER_ID, constants.id(), 40);
            column.setFixed(true);
            column.addListener(Events.Resize, new Listener<BaseEvent>() {
                public void handleEvent(BaseEvent be) {
                    ColumnConfig beSource = (ColumnConfig) be.getSource();
                    // On resize this column takes one eighteenth of the panel width, using integer
                    // division. For example, a width of 545 gives 30.
                    beSource.setWidth(placeholderHistoryPanel.getWidth() / 18);
                }
            });
            columnConfigs.add(column);
        }

        ColumnConfig column2 = new ColumnConfig("name", constants.name(), 35);
        column2.addListener(Events.Resize, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                ColumnConfig beSource = (ColumnConfig) be.getSource();
                // Divides before multiplying, so a panel width of 545 gives 545 / 18 = 30, then 30
                // * 7 = 210.
                beSource.setWidth(placeholderHistoryPanel.getWidth() / 18 * 7);
            }
        });
        columnConfigs.add(column2);

        ColumnConfig column3 = new ColumnConfig("count", constants.count(),
                60);
        
        column3.setFixed(true);
        column3.addListener(Events.Resize, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                ColumnConfig beSource = (ColumnConfig) be.getSource();
                // With the same 545-pixel panel this gives 30 * 5 = 150.
                beSource.setWidth(placeholderHistoryPanel.getWidth() / 18 * 5);
            }
        });
        columnConfigs.add(column3);
        
        ColumnModel cm = new ColumnModel(columnConfigs);


        RpcProxy<List<PlaceholderHistoryModel>> proxy = new RpcProxy<List<PlaceholderHistoryModel>>() {
            @Override
            protected void load(Object loadConfig,
                    AsyncCallback<List<PlaceholderHistoryModel>> callback) {
                // The wait counter is raised and the view masked before the service call.
                incrementWaitIndex();
                mask(PriintSuiteUtils.getMask());
                // A spread is addressed by its sort value plus its parent ID. Any other type sends
                // its own ID and an empty second key.
                if ("spread".equals(type)) {
                    PriintPublication.publicationService
                            .getPlaceholderHistory(PriintPublication
                                            .getSessionID(),
                                            type,
                                            pubTreeGridItemModel
                                                    .getSort(),
                                    pubTreeGridItemModel.getParentID(),
                                    getAsynCallBack(callback));
                } else {
                    PriintPublication.publicationService
                            .getPlaceholderHistory(PriintPublication
                                            .getSessionID(),
                                            type,
                                            pubTreeGridItemModel
                                                    .getId(),
                                    "", getAsynCallBack(callback));
                }
            }
        };

        // The loader is tied to this view as well as the proxy, and the store below reads from it.
        loader = PriintSuiteUtils.getListLoader(proxy, this);

        store = new ListStore<PlaceholderHistoryModel>(loader);

        grid = new GridCustom<PlaceholderHistoryModel>(store, cm, PLACEHOLDER_ID) {
        	@Override
        	public void onBrowserEvent(Event be) {
        		int eventType = DOM.eventGetType(be);
    			// Stops the browser default for every event. A double-click is not passed to the
    			// superclass, so the grid's own double-click handling is skipped.
    			be.preventDefault();
    			if(Event.ONDBLCLICK == eventType){
    				// Uses whatever row the selection model holds at that moment and passes it
    				// through unchanged.
    				PlaceholderHistoryModel m = PlaceholderHistoryGrid.this.grid.getSelectionModel().getSelectedItem();
    				placeholderHistoryPanel.addSubTab(m, PlaceholderHistoryGrid.this.type, pubTreeGridItemModel);
    			}else {
					super.onBrowserEvent(be);
				}
			
        	}
        };

        grid.setBorders(true);
        grid.getView().setAutoFill(true);
		// Together these stretch the columns to fill the grid width instead of showing a
		// horizontal scrollbar.
		grid.getView().setForceFit(true);

        grid.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<PlaceholderHistoryModel>() {
            public void selectionChanged(SelectionChangedEvent<PlaceholderHistoryModel> se) {
                List<PlaceholderHistoryModel> models = grid.getSelectionModel().getSelectedItems();
                // A null list or missing delete rights disable the button. Otherwise any non-null
                // list, even an empty one, enables it.
                if (null != models && hasDeleteRight()) {
                    deleteButton.setEnabled(Boolean.TRUE);
                } else {
                    deleteButton.setEnabled(Boolean.FALSE);
                }
            }
        });

        setLayout(new FitLayout());
        // Starts at the panel's content size. Later resizes use the panel's plain width and
        // height.
        setSize(placeholderHistoryPanel.getWidth(true), placeholderHistoryPanel.getHeight(true));

        addListener(Events.Resize, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                // Resizes all three nested layers, so the grid follows the panel after each Resize
                // event on this view.
                vp.setSize(placeholderHistoryPanel.getWidth(),
                        placeholderHistoryPanel.getHeight());
                cp.setSize(placeholderHistoryPanel.getWidth(),
                		placeholderHistoryPanel.getHeight());
                grid.setSize(placeholderHistoryPanel.getWidth(),
                		placeholderHistoryPanel.getHeight());
            }
        });

        this.setBorders(true);

        // Nesting is this view, then a content panel holding the toolbar, then a viewport holding
        // the grid.
        cp = new ContentPanel(new FitLayout());
        cp.setSize(getWidth(), getHeight(true));
        cp.setTopComponent(toolbar);
        cp.setHeaderVisible(false);
        vp = new Viewport();
        vp.setSize(getWidth(), getHeight(true));
        vp.add(grid);
        cp.add(vp);
        add(cp);

        // The first fetch happens at render, through the proxy above.
        loader.load();
    }

	private AsyncCallback<List<PlaceholderHistoryModel>> getAsynCallBack(
			AsyncCallback<List<PlaceholderHistoryModel>> callback) {
		// Passes the loader's callback through PriintSuiteUtils.getAsyncList, typed for the
		// history model.
		return PriintSuiteUtils.<PlaceholderHistoryModel>getAsyncList(callback);
	}

	private boolean hasDeleteRight() {
		// All three checks must pass: a PLACEHOLDER_HISTORY right entry exists, its delete flag
		// equals 1, and the tree item grants write access. The null check comes first so getDelete
		// is never called on a missing entry.
		return null != PriintSuite.getSubMenuRights().get("PLACEHOLDER_HISTORY")
				&& 1 == PriintSuite.getSubMenuRights().get("PLACEHOLDER_HISTORY").getDelete().intValue()
				&& pubTreeGridItemModel.getWriteRight();
	}
	
	private void createToolbar() {

        this.toolbar = new ToolBar();
        Button reloadButton = new Button();
        reloadButton.setToolTip(constants.reload());
        reloadButton.setWidth(25);
        reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
        reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
             @Override
             public void componentSelected(ButtonEvent ce) {
            	 // A null load config reloads with the proxy's fixed arguments, since the proxy
            	 // ignores the config.
            	 loader.load(null);
             }
        });

        deleteButton.setToolTip(constants.delete());
        deleteButton.setWidth(25);
        deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
        deleteButton.disable();
        if (null != PriintSuite.getSubMenuRights().get("PLACEHOLDER_HISTORY")
                && 1 == PriintSuite.getSubMenuRights().get("PLACEHOLDER_HISTORY").getDelete()
                                                   .intValue()
                && pubTreeGridItemModel.getWriteRight()) {
            deleteButton.enable();
        }
        deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                // The confirmation dialog opens only for a non-null, non-empty selection.
                // Otherwise an info message asks the user to select a row.
                if (null != grid.getSelectionModel().getSelection()
                        && !grid.getSelectionModel().getSelection().isEmpty()) {

                    showQuestionAndDelete();

                } else {
                    PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());

                }
            }


            private void showQuestionAndDelete() {

                Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {

                    public void handleEvent(MessageBoxEvent event) {

                        // Only the dialog button with item ID "yes" deletes. Every other button
                        // falls through to a plain reload.
                        if ("yes".equals(event.getButtonClicked().getItemId())) {
                        	
                        	 // Sends the whole selection, with the same spread or page keys as the
                        	 // loader. Note that the spread branch passes parent ID before sort,
                        	 // the reverse of the load call.
                        	 if ("spread".equals(type)) {
                        		 PriintPublication.publicationService.deletePlaceholderHistory(PriintPublication.getSessionID(),
                                         grid.getSelectionModel().getSelection(), pubTreeGridItemModel.getParentID(), pubTreeGridItemModel.getSort(),
                                         PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderListLoad(loader, Boolean.TRUE));
                             } else {
                            	 PriintPublication.publicationService.deletePlaceholderHistory(PriintPublication.getSessionID(),
                                         grid.getSelectionModel().getSelection(), pubTreeGridItemModel.getId(), "",
                                         PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderListLoad(loader, Boolean.TRUE));
                             }

                        } else {
                        	// Reloads with a null config, as the reload button does.
                        	loader.load(null);
                        }
                    }
                };
                PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.delete());
            }
        });

        
        
      
        // Reload comes first, delete second.
        toolbar.add(reloadButton);
        toolbar.add(deleteButton);

        toolbar.setHeight(25);

        // Leaves the button disabled once the toolbar is built. From then on only the selection
        // listener in createGrid switches it on, and only when a selection list is present and
        // hasDeleteRight holds.
        deleteButton.setEnabled(false);
    }

}
