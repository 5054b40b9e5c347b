/*
 * Builds a panel that holds a flat, multi-select tree grid of publication documents. Rows come
 * from an RPC proxy that runs the publication service's detail search with the publication IDs,
 * sub-publication IDs and filter last passed to reload. A selection change sends the selected rows
 * to the bottom documents panel. A double-click asks the server what to do, then opens either the
 * planning dialog or the spread editor. A right-click rebuilds a context menu from row rights,
 * sub-menu rights and the selection size. Everything is built in onRender, so reload, the grid
 * getters and setDownloadDocID need the component rendered first.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.LoadEvent;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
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
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridSelectionModel;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridView;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.FormPanel;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.mvc.AppView;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DetailSearchDocumentsFilter;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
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
import com.velmedex.publication.client.widget.panel.BottomDocumentsPanel;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.TaskModel;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.utils.RepUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocumentsGrid extends GridView {

	/**
	 * Last argument given to DynamicFrameDialog when openPlanningNBriefing opens the planning
	 * view.
	 */
	private static final String DIALOG = "dialog";

	/**
	 * Reply value from getOnDoubleClickOnDocument that sends a double-click to the planning dialog
	 * instead of the spread editor.
	 */
	private static final String PLANNING_AND_BRIEFING = "Planning and Briefing";	

	/**
	 * Created in createGrid and null until then; reload calls load on it, which runs the RPC
	 * proxy.
	 */
	private TreeLoader<PubTreeGridItemModel> loader = null;

	private TreeGridCustom<PubTreeGridItemModel> grid;
	
	private TreeStore<PubTreeGridItemModel> store;

	private ContentPanel cp;

	private Viewport vp;

	private BottomDocumentsPanel bottomPanel;

	/**
	 * Holds "online" or "offline". It starts as "online" and is replaced when isWithIndesignMode
	 * answers in onRender; a failed call gives "offline". The spread editor and SendLinkDialog
	 * receive it.
	 */
	private String isIndesignMode = "online";

	/**
	 * Reset to the empty string by the proxy at the start of each load, and only refilled through
	 * the setter. The spread editor and SendLinkDialog receive it.
	 */
	private String planningStatements;

	/**
	 * Reset along with planningStatements at each load and passed beside it to the same two
	 * consumers.
	 */
	private String planningStatement;

	/**
	 * Filled by getDBName during onRender. It stays empty on failure or until the reply arrives,
	 * and is handed to SendLinkDialog.
	 */
	private String dbName = "";

	/**
	 * Search scope stored by reload. When it is null, the proxy sends null, or an empty list if a
	 * global search document name is set.
	 */
	private List<String> publicationIDs = null;

	/**
	 * Sub-publication scope stored by reload; the proxy sends an empty list in place of null.
	 */
	private List<String> subPubIDs;

	private String documentName;

	/**
	 * Detail filter stored by reload and read by the proxy on each load. A non-empty global search
	 * document name is written into this same object before the search runs.
	 */
	private DetailSearchDocumentsFilter filter;
	private LayoutContainer wrapper;
	
	private String previewTab = "list";
	private Menu contextMenu;
	/**
	 * Index of the document detail tab to show. selectTab sets it after a load that came from a
	 * search document; 1 is the fallback whenever the right for the requested tab is missing.
	 */
	private int documentSelectedTabIndex = 1;
	/**
	 * Hidden GET form aimed at the module's CometServer/FileDownload address, built at the end of
	 * createGrid.
	 */
	private FormPanel downloadPanel;
	/**
	 * Hidden documentID field of the download form; setDownloadDocID writes into it.
	 */
	private TextFieldWithoutColon<String> ht3;
	
	private ProductsGrid lastUseProductGrid = null;
	ProductSelectionGrid lastUseProductSelGrid = null;
	/**
	 * Service looked up in the GXT Registry under "administratorservice"; onRender uses it to ask
	 * for the mode.
	 */
	private final AdministratorServiceAsync adminService = Registry.get("administratorservice");
	
	/**
	 * Static, so one box is shared by every instance. The synchronize menu action shows it around
	 * registerInDB and closes it in each callback branch.
	 */
	private static final MessageBox boxSynchonizeOperationInProgress = MessageBox.wait(Report.constants.progress(),
			Report.constants.synchronizingDocument(), Report.constants.operating());
	/**
	 * Static wait box shared like the one above. openPlanningNBriefing shows it while the
	 * selection is sent and closes it in both callbacks.
	 */
	private static final MessageBox boxLoadInProgress = MessageBox.wait(Report.constants.progress(), Report.constants.loading(), Report.constants.operating());

	private ReportConstants constants = Report.constants;
	private boolean autoJobGridReload = true;
	
	/**
	 * Subtracted, together with a fixed 25 pixels, from the wrapper height in each size
	 * calculation. For a 600 pixel wrapper the container gets 600 - 25 - 22 = 553 pixels.
	 */
	private final int headerHeight = 22;

	/**
	 * Only keeps the bottom panel and the wrapper, which later supply width and height; no child
	 * widget exists until onRender.
	 */
	public DocumentsGrid(BottomDocumentsPanel bottomPanel,LayoutContainer wrapper) {
		this.wrapper = wrapper;
		this.bottomPanel = bottomPanel;
		setBorders(false);

		// MessageBox.wait opens the box as it builds it during static initialisation, so both
		// shared boxes are closed here and do not stay on screen.
		boxSynchonizeOperationInProgress.close();
		
		boxLoadInProgress.close();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		adminService.isWithIndesignMode(PriintSuite.getSessionID(), new AsyncCallback<Boolean>() {
			
			@Override
			public void onFailure(Throwable caught) {
				// Any failure of the mode check is treated as offline rather than reported.
				isIndesignMode = "offline";
			}

			@Override
			public void onSuccess(Boolean result) {
				// A true reply means online and a false reply means offline. The boolean is
				// unboxed here, so the reply is expected to be non-null.
				if (result) {
					isIndesignMode = "online";
				} else {
					isIndesignMode = "offline";
				}
			}
		});
		
		PriintPublication.publicationService.getDBName(PriintSuite.getSessionID(),
				new AsyncCallback<String>() {

					@Override
					public void onFailure(Throwable caught) {
						// The name falls back to empty on failure, the same as its starting value.
						dbName = "";
					}

					@Override
					public void onSuccess(String result) {
						dbName = result;
					}
				});

		// Runs after super.onRender so the grid is added to an already rendered container.
		createGrid();
		// After every layout pass, the grid goes to the shared afterlayoutGrid helper with an
		// empty second argument.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid,"");
			}
		});
	}

	public String getPlanningStatements() {
		return planningStatements;
	}

	public void setPlanningStatements(String planningStatements) {
		this.planningStatements = planningStatements;
	}

	public String getPlanningStatement() {
		return planningStatement;
	}

	public void setPlanningStatement(String planningStatement) {
		this.planningStatement = planningStatement;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getPreviewTab() {
		return previewTab;
	}

	public void setPreviewTab(String previewTab) {
		this.previewTab = previewTab;
	}

	/**
	 * Sends the current selection to getDocumentsSelection with a TRUE flag. The returned string,
	 * the wrapper, the session language and the requested tab are used to build a
	 * DynamicFrameDialog. The dialog is stored in AppView, replacing any earlier one, and then
	 * shown.
	 */
	private void openPlanningNBriefing(final String selectedTab) {

		final List<PubTreeGridItemModel> selectedList = grid.getSelectionModel()
				.getSelectedItems();
		// Only a null list stops the request; an empty selection is still sent to the server.
		if (null != selectedList) {
			// Both callbacks close the wait box first, so each path that shows it also hides it.
			boxLoadInProgress.show();
			PriintPublication.publicationService.getDocumentsSelection(Report
					.getSessionID(), selectedList, Boolean.TRUE,
					new AsyncCallback<String>() {

						@Override
						public void onFailure(Throwable caught) {
							boxLoadInProgress.close();
							PriintSuiteUtils.invocationErrorHandling(caught);
						}

						@Override
						public void onSuccess(String result) {
							boxLoadInProgress.close();

							AppView.setPlanningDialog( new DynamicFrameDialog(result,
									wrapper, PriintSuite.getLang(),selectedTab,DIALOG));
							AppView.getPlanningDialog().show();
						}

					});
		}

	}

	/**
	 * The server reply, not the clicked row, decides the action. "Planning and Briefing" opens the
	 * planning view on the PAGE tab. Any other reply tries the spread editor for model. When
	 * nothing is selected, model is null and a non-planning reply does nothing.
	 */
	private void onDoubleClick(final PubTreeGridItemModel model) {
		
		PriintPublication.publicationService
		.getOnDoubleClickOnDocument(PriintPublication
				.getSessionID(), new AsyncCallback<String>() {

			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			@Override
			public void onSuccess(String res) {

				
				if (PLANNING_AND_BRIEFING.equals(res)) {

					// Both the Tab_Planning_Briefing_Page and Submenu_Planning_Briefing rights
					// must exist with read equal to 1. If either is missing or is not 1, only a
					// no-access message appears.
					if (null != PriintSuite.getSubMenuRights().get("Tab_Planning_Briefing_Page") &&
							1 ==  
							PriintSuite.getSubMenuRights().get("Tab_Planning_Briefing_Page").getRead().intValue() && 
							null != PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing") &&
							1 == 
							PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing").getRead().intValue()) {
						openPlanningNBriefing("PAGE");
					} else {
						PriintSuiteUtils.showInfoMessage("", constants.noAccesRightsForTabPageInPNB());
					}
				} else if (model != null) {
					// The condition reduces to exists or isForLink. A document whose file is gone
					// can still open when it is marked as a link, which physicalDeleteFile sets
					// for rows that have a source or master document.
					if ((model.getExist()) || (!model.getExist() && model.isForLink())) {
						if (model.hasMetaData()) {
							// Opens the spread editor with the mode and the two planning strings
							// cached on this grid.
							PriintSuiteUtils.openSpreadEditor4Documents(model, isIndesignMode, planningStatements, planningStatement);
						}
						else {
							// Inform the user, That this document doesn't have any MetaData 
							PriintSuiteUtils.showInfoMessage("",constants.documentHasNoMetadata().replace("<documentName>", model.getName()));
						}
					} else {
						// The <documentName> placeholder in the localized text is replaced by the
						// row name.
						PriintSuiteUtils.showInfoMessage("",
								constants.documentNotExist().replace("<documentName>",
										model.getName()));
					}
				}
			}

		});

	}

	/**
	 * Builds, in dependency order, the columns, the proxy, the loader that uses the proxy, the
	 * store that uses the loader, and the view and grid that use the store. It then wires
	 * selection, sizing, nesting, the context menu and the hidden download form. It is called once
	 * from onRender.
	 */
	private void createGrid() {
		ColumnConfig nameColumn = new ColumnConfig("visibleLabel",
				constants.name(), 150);
		nameColumn.setRenderer(new TreeGridCellRenderer());
		ColumnConfig publicationColumn = new ColumnConfig("publicationName",
				constants.publication(), 150);
		ColumnConfig statusColumn = new ColumnConfig("statusname",
				constants.status(), 100);
		
		final ColumnModel cm;
		// The ID column is added first only when the Ids_visible right exists with read 1. It is
		// fixed in width, cannot be sorted and has no column menu.
		if(null!=PriintSuite.getSubMenuRights().get("Ids_visible") && 
				1==PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()){
			ColumnConfig columnID = new ColumnConfig("id", constants.id(), 100);
			columnID.setSortable(false);
			columnID.setFixed(true);
			columnID.setMenuDisabled(true);
			cm = new ColumnModel(Arrays.asList(columnID, nameColumn, publicationColumn,
					statusColumn));
		
		}
		else{
			cm = new ColumnModel(Arrays.asList(nameColumn, publicationColumn,
					statusColumn));
		
		}
		// Loads all rows in one request; the loadConfig argument is ignored.
		RpcProxy<List<PubTreeGridItemModel>> proxy = new RpcProxy<List<PubTreeGridItemModel>>() {
			@Override
			protected void load(Object loadConfig,
					final AsyncCallback<List<PubTreeGridItemModel>> callback) {

				// A load runs only while the inherited wait index is 0. The index is raised before
				// the request, so a load asked for while it is non-zero returns here without ever
				// calling the callback.
				if (0 == getWaitIndex()) {
					incrementWaitIndex();
					// The mask stays until unmaskComponent runs in the Load or LoadException
					// listener.
					mask(PriintSuiteUtils.getMask());
					planningStatement = "";
					planningStatements = "";
					// A non-empty global search document name overrides the filter's document
					// name. filter is dereferenced here, so reload must have given a non-null
					// filter before the first load.
					if(!"".equals(Report.getSearchDocument())){
						filter.setDocumentName(Report.getSearchDocument());
					}
					// Publication scope cases: a list from reload is sent as is; null with the
					// search name set to X becomes an empty list; null with an empty search name
					// stays null. A null subPubIDs always becomes an empty list.
					PriintPublication.publicationService
							.getDetailSearchDocuments(PriintSuite
									.getSessionID(), null!=publicationIDs? publicationIDs:!"".equals(Report.getSearchDocument())?new ArrayList<String>():null,
									null!=subPubIDs? subPubIDs:new ArrayList<String>(), filter,
									new AsyncCallback<List<PubTreeGridItemModel>>() {

										@Override
										public void onFailure(Throwable caught) {
											PriintSuiteUtils
													.invocationErrorHandling(caught);
											// The search button is re-enabled on both outcomes,
											// before the loader is told.
											bottomPanel.setSearchBtnEnabled();

											// Passing the failure on makes the loader fire
											// LoadException, whose listener clears the search name
											// and unmasks the grid.
											callback.onFailure(caught);

										}

										@Override
										public void onSuccess(
												List<PubTreeGridItemModel> result) {
											bottomPanel.setSearchBtnEnabled();
											Log.info("a5:" + Report.getSearchDocument());
											
											// Handing the rows to the loader fills the store and
											// fires the Load event handled below.
											callback.onSuccess(result);
										}

									});
				}

			}

		};

		// hasChildren always answers false, so no row gets an expand toggle and the tree acts as a
		// flat list of root items.
		loader = new BaseTreeLoader<PubTreeGridItemModel>(proxy) {
			@Override
			public boolean hasChildren(PubTreeGridItemModel parent) {
				return false;
			}
		};

		// Clears the global search document name so the next load does not reuse it, then removes
		// the mask.
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				Report.setSearchDocument("");
				unmaskComponent();
			}
		});
		store = new TreeStore<PubTreeGridItemModel>(loader);

		store.getLoader().addListener(Loader.Load,
				new Listener<LoadEvent>() {

					@Override
					public void handleEvent(LoadEvent le) {
						// Runs only when the load came from a search document name and produced at
						// least one row. It picks the detail tab through selectTab, then selects
						// the first row, which fires the selection listener and fills the bottom
						// panel.
						if(!Report.getSearchDocument().equals("") && null != grid.getTreeStore() && null != grid.getTreeStore().getAllItems() &&					! grid.getTreeStore().getAllItems().isEmpty()){
							PubTreeGridItemModel m = grid.getTreeStore().getAllItems().get(grid.getTreeStore().getAllItems().size()-1);
							List<PubTreeGridItemModel> list = new ArrayList<PubTreeGridItemModel>();
							list.add(m);
							selectTab();
							grid.getSelectionModel().select(0, false);
						}
						// The mask comes off after every successful load, whether or not a row was
						// selected.
						unmaskComponent();
					}
				});

		
		// View whose clean step is skipped until the grid exists, its view is ready and buffering
		// is on.
		TreeGridView view = new TreeGridView()
		{
			@Override
			protected void clean() {
				// Only clean when the grid view is ready and buffering is enabled
				if (!(grid != null && grid.isViewReady() && isBufferEnabled()))
					return;
				super.clean();
			}
		};
        // The browser default is cancelled for every event. Double-clicks are handled here and
        // never reach the base TreeGrid; every other event goes on to it. A double-click acts on
        // the current selection, not on the row under the pointer.
        grid = new TreeGridCustom<PubTreeGridItemModel>(store, cm, "id") {
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				be.preventDefault();
				if (eventType == Event.ONDBLCLICK) {
					PubTreeGridItemModel model = grid
							.getSelectionModel().getSelectedItem();
					DocumentsGrid.this.onDoubleClick(model);
				} else {
					super.onBrowserEvent(be);

				}
			}
		};
		// With buffering off, the overridden clean above returns at once in this grid.
		view.setBufferEnabled(Boolean.FALSE);
		grid.setView(view);
		grid.setBorders(false);
		// Columns are stretched or shrunk to fill the grid width.
		grid.getView().setForceFit(true);
		// Each row's icon comes from the shared helper, based on the row model.
		grid.setIconProvider(new ModelIconProvider<PubTreeGridItemModel>() {
			public AbstractImagePrototype getIcon(PubTreeGridItemModel model) {
				return PriintSuiteUtils.getDocumentImagePrototype(model);

			}
		});
		grid.setBorders(true);
		grid.setAutoExpandColumn("name");
		grid.setTrackMouseOver(false);
		grid.setStripeRows(true);
		grid.setCaching(true);
		// Width comes from the bottom panel, and height is the wrapper height minus 25 and the
		// header height.
		grid.setSize(bottomPanel.getGridWidth(), this.wrapper.getHeight(true)-25-headerHeight);
		// Tree view cache size of 50000.
		grid.getTreeView().setCacheSize(50000);
		grid.setHideMode(Style.HideMode.OFFSETS);
		grid.setLazyRowRender(0);
		// The default selection model is replaced first, so the MULTI mode and the listener below
		// apply to this new model.
		grid.setSelectionModel(new TreeGridSelectionModel());
		grid.getSelectionModel().setSelectionMode(Style.SelectionMode.MULTI);
		
		// Each change sends the full current selection, not just the changed rows, to the bottom
		// panel, then refreshes the selection model and lays out the tree view again.
		grid.getSelectionModel().addSelectionChangedListener(
				new SelectionChangedListener<PubTreeGridItemModel>() {

					@Override
					public void selectionChanged(
							SelectionChangedEvent<PubTreeGridItemModel> se) {
						
						final List<PubTreeGridItemModel> models = grid
								.getSelectionModel().getSelectedItems();
						bottomPanel.addDetailPanel(models);
						grid.getSelectionModel().refresh();
						grid.getTreeView().layout();
	
					}
				});

		// Nesting is grid in Viewport in ContentPanel in this container, all with fit layouts.
		// Each takes the bottom panel width and the wrapper height minus 47 pixels, except the
		// content panel, whose first height comes from the bottom panel's own height.
		setLayout(new FitLayout());
		setSize(bottomPanel.getGridWidth(), this.wrapper.getHeight(true)-25-headerHeight);
		setBorders(false);
		cp = new ContentPanel();
		cp.setSize(bottomPanel.getGridWidth(), bottomPanel.getHeight(true)-25-headerHeight);
		cp.setLayout(new FitLayout());
		cp.setHeaderVisible(false);
		vp = new Viewport();
		vp.setSize(bottomPanel.getGridWidth(), this.wrapper.getHeight(true)-25-headerHeight);

		// On each resize, the viewport and panel are resized to the container size and the grid is
		// made 10 pixels narrower and 15 pixels shorter. For a 600 pixel wrapper that gives 553
		// for the containers and 600 - 40 - 22 = 538 for the grid.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				vp.setSize(bottomPanel.getGridWidth(), wrapper.getHeight(true)-25-headerHeight);
				cp.setSize(bottomPanel.getGridWidth(),wrapper.getHeight(true)-25-headerHeight );
				grid.setSize((bottomPanel.getGridWidth())-10, (wrapper.getHeight(true)-40-headerHeight));
			}
		});
	
		vp.add(grid);
		cp.add(vp);
		this.add(cp);
		
		// Must run before setContextMenu, because contextMenu is only assigned inside
		// createContexMenu.
		createContexMenu();
		grid.setContextMenu(contextMenu);
		// The form sends its named fields by GET to the module URL followed by
		// CometServer/FileDownload.
		downloadPanel = new FormPanel();
		String url = PriintPublication.getModuleUrl()+"CometServer/FileDownload";
        downloadPanel.setAction(url);
        downloadPanel.setMethod("get");
        
        // This local vp hides the Viewport field of the same name; it is only the hidden
        // VerticalPanel that holds the three form fields.
        VerticalPanel vp =  new VerticalPanel();
        TextFieldWithoutColon<String> ht1 = new TextFieldWithoutColon<String>();
        ht1.setName("operationName");
        // The operation name is fixed to getDocument; only the document ID changes between
        // downloads.
        ht1.setValue("getDocument");
        ht1.setVisible(false);
        vp.add(ht1);
        
        TextFieldWithoutColon<String> ht2 = new TextFieldWithoutColon<String>();
        ht2.setName("sessionID");
        // The session ID is captured once, when the grid is built.
        ht2.setValue(PriintPublication.getSessionID());
        ht2.setVisible(false);
        vp.add(ht2);
        
        ht3 = new TextFieldWithoutColon<String>();

        // Starts empty; setDownloadDocID fills it with the document to fetch.
        ht3.setName("documentID");
        ht3.setValue("");
        ht3.setVisible(false);
        vp.add(ht3);
        
        // The whole field panel is hidden, so the form shows nothing on screen.
        vp.setVisible(false);
        downloadPanel.setWidget(vp);
        LayoutContainer lc = new LayoutContainer();
		lc.add(downloadPanel);
		this.add(lc);
	}
	
	/**
	 * Exposes the hidden download form; its documentID field is the one setDownloadDocID fills.
	 */
	public FormPanel getDownloadFormPanel(){
		return downloadPanel;
	}	
	/**
	 * ht3 exists only after createGrid has run.
	 */
	public void setDownloadDocID(String id){
		ht3.setValue(id);
	}
	/**
	 * Stores the new scope and filter, then starts a load. The proxy reads these fields when it
	 * runs, so they also stay in force for later loads until the next reload. publicationIDs and
	 * subPubIDs may be null; filter is used directly by the proxy.
	 */
	public void reload(List<String> publicationIDs, List<String> subPubIDs,
			DetailSearchDocumentsFilter filter) {
		Log.info("reload" +documentName);

		this.publicationIDs = publicationIDs;
		this.subPubIDs = subPubIDs;
		this.filter = filter;
		loader.load();

	}
	
	public int getDocSelIndex(){
		return documentSelectedTabIndex;
	}
	public void setDocSelIndex(int index){
		documentSelectedTabIndex = index;
	}
	/**
	 * Maps the global tab name to a detail tab index. Spreads gives 1 and details gives 2. Every
	 * other named tab needs its sub-menu right with read 1, otherwise it falls back to 1. For
	 * example, notes with NOTE_GRID read 1 gives 5, and without it gives 1. An empty name gives 1;
	 * an unrecognised name leaves the index unchanged.
	 */
	private void selectTab(){
		if(!"".equals(Report.getTabName())){
			if("spreads".equals(Report.getTabName()))
				setDocSelIndex(1);
			//For Detail Tab
			else if("details".equals(Report.getTabName())){
				setDocSelIndex(2);
			}
			//For Notes Tab
			else if("notes".equals(Report.getTabName())){
				if(null!=PriintSuite.getSubMenuRights().get("NOTE_GRID") && 
						1==PriintSuite.getSubMenuRights().get("NOTE_GRID").getRead().intValue())
					setDocSelIndex(5);
				else
					setDocSelIndex(1);
			}
			//For Language Tab
			else if("languages".equals(Report.getTabName())){
				if(null!=PriintSuite.getSubMenuRights().get("LanguageXDocumentGrid") && 
						1==PriintSuite.getSubMenuRights().get("LanguageXDocumentGrid").getRead().intValue())
					setDocSelIndex(9);
				else
					setDocSelIndex(1);
			}
			//For Tasks Tab
			else if("tasks".equals(Report.getTabName())){
				if(null!=PriintSuite.getSubMenuRights().get("WFM_TASKS_DOCUMENT_PANEL_TASKS") && 
						1==PriintSuite.getSubMenuRights().get("WFM_TASKS_DOCUMENT_PANEL_TASKS").getRead().intValue())
					setDocSelIndex(3);
				else
					setDocSelIndex(1);
			}
			//For Placeholder History Tab
			else if("placeholderhistory".equals(Report.getTabName())){
				if(null!=PriintSuite.getSubMenuRights().get("PLACEHOLDER_HISTORY") && 
						1==PriintSuite.getSubMenuRights().get("PLACEHOLDER_HISTORY").getRead().intValue())
					setDocSelIndex(7);
				else
					setDocSelIndex(1);
			}
			//For Product Selection Tab
			else if("productselection".equals(Report.getTabName())){

				if(null!=PriintSuite.getSubMenuRights().get("SubMenu_products_selection")&& 
						1==PriintSuite.getSubMenuRights().get("SubMenu_products_selection").getRead().intValue())
					setDocSelIndex(8);

				else 
					setDocSelIndex(1);
			}
			//For Library Assets Tab
			else if("libraryassets".equals(Report.getTabName())){
				if(null!=PriintSuite.getSubMenuRights().get("LIBRARY_ASSETS_GRID") && 
						1==PriintSuite.getSubMenuRights().get("LIBRARY_ASSETS_GRID").getRead().intValue())
					setDocSelIndex(10);
				else
					setDocSelIndex(1);
			}
			//For Search and Replace Tab
			else if("setsearchreplace".equals(Report.getTabName())){
				if(null!=PriintSuite.getSubMenuRights().get("SubMenu_publication_searchNreplace") && 
						1==PriintSuite.getSubMenuRights().get("SubMenu_publication_searchNreplace").getRead().intValue())
					setDocSelIndex(11);
				else
					setDocSelIndex(1);
			}
			//For Error Logs Tab
			else if("logs".equals(Report.getTabName())){
				if(null!=PriintSuite.getSubMenuRights().get("SubMenu_publication_error_log") && 
						1==PriintSuite.getSubMenuRights().get("SubMenu_publication_error_log").getRead().intValue())
					setDocSelIndex(12);
				else
					setDocSelIndex(1);
			}
			//For Business Rule Tab
			else if("businessrules".equals(Report.getTabName())){
				if(null!=PriintSuite.getSubMenuRights().get("FLEX_PALETTE_BUSINESS_RULES") && 
						1==PriintSuite.getSubMenuRights().get("FLEX_PALETTE_BUSINESS_RULES").getRead().intValue())
					setDocSelIndex(13);
				else
					setDocSelIndex(1);
			}
		}
		else
			setDocSelIndex(1);
	}
	/**
	 * Creates each menu item once, with its action. The ContextMenu listener at the end decides
	 * which items appear, and which are enabled, each time the menu opens.
	 */
	private void createContexMenu() {
		contextMenu = new Menu();
		
		// Opens DownloadDialog for the whole selection; an empty selection does nothing.
		MenuItem downloadItem = new MenuItem();
		downloadItem.setIcon(PriintSuiteUtils.getToolbarIcon("download_small_on.png"));
		downloadItem.setText(constants.download());
		downloadItem.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				if(grid.getSelectionModel().getSelectedItems()!=null && grid.getSelectionModel().getSelectedItems().size()>0){
					DownloadDialog dialog = new DownloadDialog(grid.getSelectionModel().getSelectedItems(),DocumentsGrid.this);
					dialog.show();
				}
				
			}
		});

		

		// Opens DocumentDownloadDialog for the selection model's selected item. The menu listener
		// disables it when that document no longer exists.
		final MenuItem downloadFile = new MenuItem();
		downloadFile.setText(constants.downloadFile());
		downloadFile.setIcon(PriintSuiteUtils.getToolbarIcon("download_small_on.png"));
		downloadFile.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				PubTreeGridItemModel selectedItem = grid
						.getSelectionModel().getSelectedItem();
				if (selectedItem != null) {
					DocumentDownloadDialog dialog = new DocumentDownloadDialog(
							DocumentsGrid.this, selectedItem);
					dialog.show();
					
				}
			}
		});
		
		// Closing takes one of two routes. With the DOCUMENT_CLOSE right, only
		// preCheckDocumentCloseOpenOn must return true before documentClose runs. Without that
		// right, preCheckDocumentCloseOpenBy must also return true. Every failure shows the
		// closing error with the visible label of the row.
		final MenuItem closeDocument = new MenuItem();
		closeDocument.setText(constants.documentClose());
		closeDocument.setIcon(PriintSuiteUtils.getToolbarIcon("doc_close_small_on.png"));
		closeDocument.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				final PubTreeGridItemModel selectedItem = grid
						.getSelectionModel().getSelectedItem();
				if (selectedItem != null) {
					// DocumentCloseOpenOn
					if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_CLOSE") &&
							1==PriintSuite.getSubMenuRights().get("DOCUMENT_CLOSE").getRead().intValue()){
						PriintPublication.publicationService
							.preCheckDocumentCloseOpenOn(PriintPublication
									.getSessionID(), selectedItem.getId(),
									new AsyncCallback<Boolean>() {

										@Override
										public void onFailure(Throwable caught) {
											PriintSuiteUtils
													.showInfoMessage(
															"",
															constants
																	.errorClosingDocumentMessage()
																	.replace(
																			"<documentName>",
																			selectedItem
																					.getVisibleLabel()));
										}
	
										@Override
										public void onSuccess(Boolean result) {
											// A false reply from this first check shows the
											// documentIsOpenByindesignDesktop message instead of
											// closing.
											if (result) {
												PriintPublication.publicationService
												.documentClose(
														PriintPublication.getSessionID(),
														selectedItem,
														new AsyncCallback<Boolean>() {
															
															@Override
															public void onFailure(
																	Throwable caught) {
																PriintSuiteUtils
																.showInfoMessage(
																		"",
																		constants
																				.errorClosingDocumentMessage()
																				.replace(
																						"<documentName>",
																						selectedItem
																								.getVisibleLabel()));
															}

															@Override
															public void onSuccess(
																	Boolean result) {
																PriintSuiteUtils
																		.showInfoMessage(
																				"",
																				constants
																						.succesClosingDocument()
																						.replace(
																									"<documentName>",
																									selectedItem
																											.getVisibleLabel()));

															}
														});
											} else {
												PriintSuiteUtils
														.showInfoMessage(
																"",
																constants.documentIsOpenByindesignDesktop());
											}

										}
									});
					}else{
						// The route without the right repeats the first check and adds a second
						// one; a false reply from that second check shows
						// documentIsOpenByOtherUSer.
						PriintPublication.publicationService
						.preCheckDocumentCloseOpenOn(PriintPublication
								.getSessionID(), selectedItem.getId(),
								new AsyncCallback<Boolean>() {

									@Override
									public void onFailure(Throwable caught) {
										PriintSuiteUtils
												.showInfoMessage(
														"",
														constants
																.errorClosingDocumentMessage()
																.replace(
																		"<documentName>",
																		selectedItem
																				.getVisibleLabel()));
									}

									@Override
									public void onSuccess(Boolean result) {
										if (result) {
											PriintPublication.publicationService
												.preCheckDocumentCloseOpenBy(
														PriintPublication
																.getSessionID(),
														selectedItem.getId(),
														new AsyncCallback<Boolean>() {

															@Override
															public void onFailure(
																	Throwable caught) {
																PriintSuiteUtils
																		.showInfoMessage(
																				"",
																				constants
																						.errorClosingDocumentMessage()
																						.replace(
																								"<documentName>",
																								selectedItem
																										.getVisibleLabel()));

															}

															@Override
															public void onSuccess(
																	Boolean result) {
																if (result) {
																	PriintPublication.publicationService
																			.documentClose(
																					PriintPublication
																							.getSessionID(),
																					selectedItem,
																					new AsyncCallback<Boolean>() {
																						
																						@Override
																						public void onFailure(
																								Throwable caught) {
																							PriintSuiteUtils
																							.showInfoMessage(
																									"",
																									constants
																											.errorClosingDocumentMessage()
																											.replace(
																													"<documentName>",
																													selectedItem
																															.getVisibleLabel()));

																							
																						}

																						@Override
																						public void onSuccess(
																								Boolean result) {
																							PriintSuiteUtils
																									.showInfoMessage(
																											"",
																											constants
																													.succesClosingDocument()
																													.replace(
																															"<documentName>",
																															selectedItem
																																	.getVisibleLabel()));
																							

																						}
																					});
																} else {
																	PriintSuiteUtils
																			.showInfoMessage(
																					"",
																					constants
																							.documentIsOpenByOtherUSer());
																}
															}

														});
										} else {
											PriintSuiteUtils
													.showInfoMessage(
															"",
															constants
																	.documentIsOpenByindesignDesktop());
										}
									}

								});	
					}
				}
			}
		});
		// Marks rows as deleted on the server only after preCheckTreeElements returns true for the
		// whole selection and the user answers yes. A false pre-check shows
		// cannotDeleteDocMessage.
		final MenuItem remove = new MenuItem();
		remove.setText(constants.delete());
		remove.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		remove.setToolTip(constants.delete());
		remove.addSelectionListener(new SelectionListener<MenuEvent>() {
			public void componentSelected(MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedList = grid
						.getSelectionModel().getSelectedItems();
				if (selectedList != null && !selectedList.isEmpty()) {

					PriintPublication.publicationService.preCheckTreeElements(
							PriintPublication.getSessionID(), selectedList,
							Boolean.FALSE, new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(Throwable caught) {
									PriintSuiteUtils
											.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(Boolean result) {
									if (result) {
										showQuestionAndDelete(selectedList);
									} else {
										PriintSuiteUtils
												.showInfoMessage(
														"",
														constants
																.cannotDeleteDocMessage());

									}
								}

								private void showQuestionAndDelete(
										final List<PubTreeGridItemModel> selectedList) {
									final Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
										public void handleEvent(
												MessageBoxEvent event) {
											// Only the yes button's item ID goes on to the server
											// call; any other button ends without action.
											if ("yes".equals(event
													.getButtonClicked()
													.getItemId())) {
												PriintPublication.publicationService
														.markDeleteTreeElements(
																PriintPublication
																		.getSessionID(),
																selectedList,
																new AsyncCallback<String>() {

																	@Override
																	public void onFailure(
																			Throwable caught) {
																		PriintSuiteUtils
																				.showInfoMessage(
																						"",
																						constants
																								.errorDeleting());
																		

																	}

																	@Override
																	public void onSuccess(
																			String result) {
																		// Null entries are skipped. Each row is flagged "1"
																		// before it is removed from the store, and the
																		// changes are committed once after the loop, with no
																		// reload.
																		for(int index=0;index<selectedList.size();index++){
																			PubTreeGridItemModel selectedItem = selectedList.get(index);
																			if (selectedItem != null) {
																				selectedItem
																					.setDeleted("1");

																			grid.getTreeStore().remove(selectedItem);
																			}
																		}
																		grid.getTreeStore()
																				.commitChanges();
																	}

																});
											}
										}
									};
									PriintSuiteUtils.showDeleteQuestionDialog(
											messageBoxListener, constants
													.removeQuestion()
													+ "");
								}
							});

				}
			}
		});
		// Registers the selected document in the database again, using its id, publication id and
		// master file path and name. The shared wait box is closed on every outcome before the
		// result message appears.
		final MenuItem syncro = new MenuItem();
		syncro.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		syncro.setText(constants.synchronize());
		syncro.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				final PubTreeGridItemModel selectedItem = grid
						.getSelectionModel().getSelectedItem();
				if (selectedItem != null) {
					// The label is read before the asynchronous call, so each message names the
					// document as it was when the user clicked.
					final String docName = selectedItem.getVisibleLabel();
					boxSynchonizeOperationInProgress.show();
					PriintPublication.publicationService.registerInDB(
							PriintPublication.getSessionID(),
							selectedItem.getId(),
							selectedItem.getPublicationId(), "", "",
							selectedItem.getMasterDocumentFilePath(),
							selectedItem.getMasterDocumentFileName(),
							selectedItem.getId(), new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(Throwable caught) {
									boxSynchonizeOperationInProgress.close();
									PriintSuiteUtils.showInfoMessage("",
											constants
													.cannotSynchronizeDocumentMessage()
													.replace("<documentName>",
															docName));
								}

								@Override
								public void onSuccess(Boolean result) {
									if (result) {
										boxSynchonizeOperationInProgress.close();
										PriintSuiteUtils.showInfoMessage("",
												constants
														.synchronizeDocumentSuccesMessage()
														.replace("<documentName>",
																docName));

									} else {
										boxSynchonizeOperationInProgress.close();
										PriintSuiteUtils.showInfoMessage("",
												constants
														.cannotSynchronizeDocumentMessage()
														.replace("<documentName>",
																docName));
									}
								}
							});

				}
			}
		});
		// Hands the selection to SendLinkDialog together with the cached mode, the planning
		// strings and the database name.
		final MenuItem sendLink = new MenuItem();
		sendLink.setText(constants.sendLink());
		sendLink.setIcon(PriintSuiteUtils
				.getToolbarIcon("send_link_small.png"));
		sendLink.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				final List<PubTreeGridItemModel> selection = grid
						.getSelectionModel().getSelectedItems();
				
				if (selection != null && !selection.isEmpty()) {
					final SendLinkDialog sendDialog = new SendLinkDialog(selection,isIndesignMode,planningStatements,planningStatement, dbName);
					sendDialog.show();
				}
			}
		});
		final MenuItem changeStatus = new MenuItem();
		changeStatus.setText(constants.changeStatus());
		changeStatus.setIcon(PriintSuiteUtils.getToolbarIcon("change_status.png"));
		changeStatus.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				final List<PubTreeGridItemModel> selection = grid
						.getSelectionModel().getSelectedItems();
				if (selection != null && !selection.isEmpty() && selection.size() == 1) {
					final PubTreeGridItemModel treeModel = selection.get(0);
					Report.wfService.getActiveTaskForPersonByObjectId(Report.getSessionID(), 
						treeModel.getId(), Report.getUserId(), new AsyncCallback<TaskModel>(){

							@Override
							public void onFailure(Throwable caught) {
								PriintSuiteUtils.invocationErrorHandling(caught);
								
							}

							@Override
							public void onSuccess(TaskModel taksModel) {
								if (taksModel != null) {
									if(taksModel.getWorkItemXtodoID() != null){
										NewChangeTodoDialog changeTodoDialog = null;
											changeTodoDialog = new NewChangeTodoDialog(DocumentsGrid.this, treeModel, taksModel);
											changeTodoDialog.show();
										
									}
								}else{
								PriintSuiteUtils.showInfoMessage("", constants.thereIsNopenTask4U());
								}
							}
						});
				}
			}
		});
		// Lets the start page be set for one row after preCheckTreeElement returns true with a
		// FALSE flag. A false reply or a failure both show cannotSetStartPageForDocumentMessage.
		final MenuItem changeStartPage = new MenuItem();
		changeStartPage.setIcon(PriintSuiteUtils
				.getToolbarIcon("startpage_small.png"));
		changeStartPage.setText(constants.setStartPage());
		changeStartPage.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				final PubTreeGridItemModel selectedItem = grid
						.getSelectionModel().getSelectedItem();
				if (selectedItem != null) {
					PriintPublication.publicationService.preCheckTreeElement(
							PriintPublication.getSessionID(),
							selectedItem.getId(), Boolean.FALSE,
							new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(Throwable caught) {
									PriintSuiteUtils
											.showInfoMessage(
													"",
													constants
															.cannotSetStartPageForDocumentMessage());

								}

								@Override
								public void onSuccess(Boolean result) {
									if (result) {
										final StartPageDialog dialog = new StartPageDialog(selectedItem.getNodeType(),selectedItem.getName(),selectedItem.getId());
										dialog.show();
									} else {
										PriintSuiteUtils
												.showInfoMessage(
														"",
														constants
																.cannotSetStartPageForDocumentMessage());
									}
								}
							});
				}
				
			}
		});
		final MenuItem moveDoc = new MenuItem();
		moveDoc.setIcon(PriintSuiteUtils.getToolbarIcon("copy_small.png"));
		// The extra icon style is set only when "msie 10" appears after the first character of the
		// user agent string.
		if(RepUtils.getUserAgent().indexOf("msie 10") > 0){
			moveDoc.setIconStyle("myIconDefStyle");
		}
		moveDoc.setText(constants.moveAndLink());
		moveDoc.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				final PubTreeGridItemModel selectedItem = grid.getSelectionModel()
						.getSelectedItem();

				// The single selected item only gates the action; the whole selection is
				// pre-checked with a TRUE flag and, if allowed, passed to DocumentMoveCopyDialog
				// in "move" mode.
				if (selectedItem != null) {
					final List<PubTreeGridItemModel> modelList = grid.getSelectionModel().getSelectedItems();
					PriintPublication.publicationService.preCheckTreeElements(
						PriintPublication.getSessionID(), modelList, 
						Boolean.TRUE, new AsyncCallback<Boolean>() {

							@Override
							public void onFailure(Throwable caught) {
								PriintSuiteUtils
										.showInfoMessage(
												"",
												constants
														.cannotMoveDocumentMessage());
							}

							@Override
							public void onSuccess(Boolean result) {
								if (result) {
									final DocumentMoveCopyDialog dialogMove = new DocumentMoveCopyDialog(modelList, "move", DocumentsGrid.this);
									dialogMove.show();

								} else {
									PriintSuiteUtils
											.showInfoMessage(
													"",
													constants
															.cannotMoveDocumentMessage());

								}
							}
						});

				}
			}
		});
       
		// Passes the whole selection, with null as the second argument, to CloningDialog. The menu
		// listener enables this item only when checkSelection("document") is true.
		final MenuItem copyDoc = new MenuItem();
		copyDoc.setText(constants.duplicate());
		copyDoc.setIcon(PriintSuiteUtils
				.getToolbarIcon("duplicate_small_on.png"));
		copyDoc.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				final List<PubTreeGridItemModel> selectedItems = grid
						.getSelectionModel().getSelectedItems();
				if (selectedItems != null && !selectedItems.isEmpty()) {					
					final CloningDialog dialogCopy = new CloningDialog(
							selectedItems, null);
					dialogCopy.show();
				}
			}
		});
		// The menu listener offers this item only for a single row whose document no longer
		// exists, and only with the DOCUMENT_RECOVERY right.
		final MenuItem reconstructionDocument = new MenuItem();
		reconstructionDocument.setText(constants.recoverDoc());
		reconstructionDocument.setIcon(PriintSuiteUtils
				.getToolbarIcon("duplicate_small_on.png"));
		reconstructionDocument.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				final PubTreeGridItemModel selectedItem = grid.getSelectionModel()
						.getSelectedItem();
				if (selectedItem != null) {
					ReconstructionDocumentDialog dialog = new ReconstructionDocumentDialog(selectedItem, DocumentsGrid.this);
					dialog.show();
				}
			}
		});
		// Uses the same pre-check as delete, then a yes/no question, before the files are deleted
		// on the server. Rows stay in the grid: each is marked as no longer existing. A row whose
		// source or master document value is neither empty nor "-" becomes a link, which keeps it
		// openable by double-click. The tree view is then refreshed so the rows redraw.
		final MenuItem physicalDeleteFile = new MenuItem();
		physicalDeleteFile.setText(constants.physicalDelete());
		physicalDeleteFile.setIcon(PriintSuiteUtils
				.getToolbarIcon("remove_small.png"));
		physicalDeleteFile.addSelectionListener(new SelectionListener<MenuEvent>()  {
			public void componentSelected(MenuEvent ce) { 
				final List<PubTreeGridItemModel> selectedList = grid.getSelectionModel().getSelectedItems();
				if (selectedList!=null && !selectedList.isEmpty()) {
					PriintPublication.publicationService.preCheckTreeElements(PriintPublication.getSessionID(), selectedList, Boolean.FALSE , new AsyncCallback<Boolean>() {
						
						@Override
						public void onFailure(Throwable caught) {
							PriintSuiteUtils.invocationErrorHandling(caught);
						}
						
						@Override
						public void onSuccess(Boolean result) {
							if(result){
								// A new box is built with localized yes and no labels, so this
								// confirmation does not depend on the shared delete dialog helper.
								MessageBox box = new MessageBox();
								 box.setButtons("yesno");
								 box.getDialog().getButtonById("yes").setText(Report.constants.yes());
								 box.getDialog().getButtonById("no").setText(Report.constants.no());
								 box.setIcon(MessageBox.QUESTION);
								 box.setTitleHtml(constants.delete());
								 box.setMessage(constants.removeQuestion()+ "");
								 box.show();
								 box.addCallback(new Listener<MessageBoxEvent>() {  
						                public void handleEvent(MessageBoxEvent ce) {  
						                  Button btn = ce.getButtonClicked();  
						                  if ("yes".equals(btn.getItemId())) {
						                      	PriintPublication.publicationService.physicallDeleteDocument(PriintPublication.getSessionID(), 
						                      		selectedList, new AsyncCallback<Boolean>() {

															@Override
															public void onFailure(Throwable caught) {
																PriintSuiteUtils.invocationErrorHandling(caught);
															}

															@Override
															public void onSuccess(Boolean result) {
																for(int index=0;index<selectedList.size();index++){
																	PubTreeGridItemModel selectedItem = selectedList.get(index);
																	if(selectedItem!=null){
																		selectedItem.setExist(Boolean.FALSE);
																		if(null!=selectedItem.getSourceOrMasterDoc() &&
																				!"".equals(selectedItem.getSourceOrMasterDoc()) && 
																				!"-".equals(selectedItem.getSourceOrMasterDoc().trim())){
																			selectedItem.setIsForlink(Boolean.TRUE);
																		}
																	}
																}
																grid.getTreeView().refresh(Boolean.TRUE);
															}
						                      		
						                     });
						                  }
						                }
								});
								
							}else{
								PriintSuiteUtils.showInfoMessage("",constants.cannotDeleteDocMessage());
							}
						}
					});
				}
			}
		});
		// Passes the selection model's selected item straight to AddTodoDialog. The menu listener
		// offers this item only when the DOCUMENT_WORKFLOW_SET update flag is 1.
		final MenuItem changeWorkflowProcess = new MenuItem();
		changeWorkflowProcess.setText(constants.changeWorkflow());
		changeWorkflowProcess.setIcon(PriintSuiteUtils
				.getToolbarIcon("workflow_set.gif"));
		changeWorkflowProcess.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				final PubTreeGridItemModel selectedItemRaw = grid.getSelectionModel()
						.getSelectedItem();
				final AddTodoDialog changeProcessDialog = new AddTodoDialog(selectedItemRaw);
				changeProcessDialog.show();
			}
		});
		contextMenu.setAutoWidth(true);
		// The menu is cleared and rebuilt each time it opens. One selected row gets the full set,
		// filtered by row and sub-menu rights. Several rows get a smaller set without synchronize,
		// start page, workflow, download file, close and recovery, and change status is shown
		// disabled. No selection leaves the menu empty.
		grid.addListener(Events.ContextMenu, new Listener<ComponentEvent>() {
			public void handleEvent(ComponentEvent event) {
				if(grid.getSelectionModel().getSelectedItems()!=null && grid.getSelectionModel().getSelectedItems().size()==1){
					PubTreeGridItemModel selectedItem = grid.getSelectionModel().getSelectedItem();
					if (selectedItem != null) {
						contextMenu.removeAll();
				        // Delete needs both the row's own delete right and the DOCUMENT_DELETE
				        // right.
				        if (selectedItem.getDeleteRight() && 
								null!=PriintSuite.getSubMenuRights().get("DOCUMENT_DELETE") && 
								1==PriintSuite.getSubMenuRights().get("DOCUMENT_DELETE").getRead().intValue()){
				        	contextMenu.add(remove);
				        }
						// Synchronize needs only the row's write right; no sub-menu right is
						// checked.
						if(selectedItem.getWriteRight()){
							contextMenu.add(syncro);							
						}
						// Start page needs the row's delete right as well as the CHANGE_START_PAGE
						// right.
						if(selectedItem.getDeleteRight()){
							if(null!=PriintSuite.getSubMenuRights().get("CHANGE_START_PAGE") &&
									1==PriintSuite.getSubMenuRights().get("CHANGE_START_PAGE").getRead().intValue()){
								contextMenu.add(changeStartPage);
							}
						}
						if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_LINK_SEND") &&
								1==PriintSuite.getSubMenuRights().get("DOCUMENT_LINK_SEND").getRead().intValue()){
							contextMenu.add(sendLink);
						}
						
						// This item checks the update flag of its right, not the read flag that
						// the other items use.
						if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_WORKFLOW_SET") && 1==PriintSuite.getSubMenuRights().get("DOCUMENT_WORKFLOW_SET").getUpdate().intValue()){
							contextMenu.add(changeWorkflowProcess);
						}
						
						
						if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_CHANGE_STATUS") &&
								1==PriintSuite.getSubMenuRights().get("DOCUMENT_CHANGE_STATUS").getRead().intValue()){
							contextMenu.add(changeStatus);
							// Enabling here is needed because the multi-selection branch disables
							// this same item object.
							changeStatus.enable();	
						}
						if(null!=PriintSuite.getSubMenuRights().get("OLD_DOCUMENT_DOWNLOAD") && 1==PriintSuite.getSubMenuRights().get("OLD_DOCUMENT_DOWNLOAD").getRead().intValue()){
							contextMenu.add(downloadFile);
							// Download file stays listed for a missing document but is disabled.
							if(selectedItem.getExist()){
								downloadFile.enable();
							}else {
								downloadFile.disable();
							}
						}
						// Close is always offered for a single row; the DOCUMENT_CLOSE right only
						// chooses which server checks run.
						contextMenu.add(closeDocument);
						contextMenu.add(new SeparatorMenuItem());
						
						
						if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_MOVE") &&
								1==PriintSuite.getSubMenuRights().get("DOCUMENT_MOVE").getRead().intValue()){
							contextMenu.add(moveDoc);
						}
						if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_DUPLICATE") &&
								1==PriintSuite.getSubMenuRights().get("DOCUMENT_DUPLICATE").getRead().intValue()){
							contextMenu.add(copyDoc);
							// Duplicate is enabled only when checkSelection finds that every
							// selected row has node type document.
							if(!checkSelection("document")){
								copyDoc.disable();
							}else{
								copyDoc.enable();
							}
						}
						// Recovery is shown, after its own separator, only for a document that no
						// longer exists.
						if(!selectedItem.getExist()){
							if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_RECOVERY") &&
									1==PriintSuite.getSubMenuRights().get("DOCUMENT_RECOVERY").getRead().intValue()){
								contextMenu.add(new SeparatorMenuItem());
								contextMenu.add(reconstructionDocument);
							}
						}
						if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_PHYSICAL_DELETE") && 1==PriintSuite.getSubMenuRights().get("DOCUMENT_PHYSICAL_DELETE").getRead().intValue()){
							contextMenu.add(physicalDeleteFile);
						}
						if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD") && 1==PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD").getRead().intValue()){
							contextMenu.add(downloadItem);
						}
						contextMenu.repaint();	
				} else {
						// A selection of size one whose selected item is null leaves the menu
						// empty.
						contextMenu.removeAll();						
						contextMenu.repaint();
					}
				}else if(grid.getSelectionModel().getSelectedItems()!=null && grid.getSelectionModel().getSelectedItems().size()>1){
					// Multi selection
					PubTreeGridItemModel selectedItem = grid.getSelectionModel().getSelectedItem();
					if (selectedItem != null) {
						contextMenu.removeAll();
				        if (selectedItem.getDeleteRight() && 
								null!=PriintSuite.getSubMenuRights().get("DOCUMENT_DELETE") && 
								1==PriintSuite.getSubMenuRights().get("DOCUMENT_DELETE").getRead().intValue()){
				        	contextMenu.add(remove);
				        }
						if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_LINK_SEND") &&
								1==PriintSuite.getSubMenuRights().get("DOCUMENT_LINK_SEND").getRead().intValue()){
							contextMenu.add(sendLink);
						}
						
						if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_CHANGE_STATUS") &&
								1==PriintSuite.getSubMenuRights().get("DOCUMENT_CHANGE_STATUS").getRead().intValue()){
							contextMenu.add(changeStatus);
							// Shown but disabled, because the change status action needs exactly
							// one row.
							changeStatus.disable();	
						}
						if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_PHYSICAL_DELETE") && 1==PriintSuite.getSubMenuRights().get("DOCUMENT_PHYSICAL_DELETE").getRead().intValue()){
							contextMenu.add(physicalDeleteFile);
						}
						contextMenu.add(new SeparatorMenuItem());
						if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_MOVE") &&
								1==PriintSuite.getSubMenuRights().get("DOCUMENT_MOVE").getRead().intValue()){
							contextMenu.add(moveDoc);
						}
						if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_DUPLICATE") &&
								1==PriintSuite.getSubMenuRights().get("DOCUMENT_DUPLICATE").getRead().intValue()){
							contextMenu.add(copyDoc);
							if(!checkSelection("document")){
								copyDoc.disable();
							}else{
								copyDoc.enable();
							}
						}
						if(null!=PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD") && 1==PriintSuite.getSubMenuRights().get("DOCUMENT_DOWNLOAD").getRead().intValue()){
							contextMenu.add(downloadItem);
						}
						contextMenu.repaint();	
				} else {
						contextMenu.removeAll();						
						contextMenu.repaint();
					}
				} else {
					contextMenu.removeAll();
					contextMenu.repaint();
				}
			}
		});
	}
	
	/**
	 * Live selected items of the grid; empty when nothing is selected.
	 */
	public List<PubTreeGridItemModel> getSelectedList(){
		return grid.getSelectionModel().getSelectedItems();
	}

	/**
	 * Null until onRender has built the grid.
	 */
	public TreeGrid<PubTreeGridItemModel> getGrid() {
		return grid;
	}

	public String getIsIndesignMode() {
		return isIndesignMode;
	}

	public void setIsIndesignMode(String isIndesignMode) {
		this.isIndesignMode = isIndesignMode;
	}
	/**
	 * Returns true only when the selection is non-empty and every selected row's node type equals
	 * nodeType, ignoring case. Requesting "document" for rows typed "Document" and "document"
	 * gives true. One row of any other type, or an empty or null selection, gives false.
	 */
	private boolean checkSelection(String nodeType){
		boolean result=Boolean.TRUE;
		if(grid.getSelectionModel().getSelectedItems()!=null && !grid.getSelectionModel().getSelectedItems().isEmpty()){
			for(PubTreeGridItemModel model : grid.getSelectionModel().getSelectedItems()){
				if(!nodeType.equalsIgnoreCase(model.getNodeType())){
					return Boolean.FALSE;
				}
			}
			
		}else{
			return Boolean.FALSE;
		}
		return result;
	}

	/**
	 * Kept only for other code to store and read back; nothing in this grid uses it.
	 */
	public ProductsGrid getLastUseProductGrid() {
		return lastUseProductGrid;
	}

	public void setLastUseProductGrid(ProductsGrid lastUseProductGrid) {
		this.lastUseProductGrid = lastUseProductGrid;
	}

	public ProductSelectionGrid getLastUseProductSelGrid() {
		return lastUseProductSelGrid;
	}

	public void setLastUseProductSelGrid(ProductSelectionGrid lastUseProductGrid) {
		this.lastUseProductSelGrid = lastUseProductGrid;
	}
	/**
	 * Stored flag read by other code; this grid never reads it itself.
	 */
	public boolean isAutoJobGridReload() {
		return autoJobGridReload;
	}
	public void setAutoJobGridReload(boolean autoJobGridReload) {
		this.autoJobGridReload = autoJobGridReload;
	}
	/**
	 * The container whose height drives every grid and panel size calculation above.
	 */
	public LayoutContainer getWrapper() {
		return wrapper;
	}
}
