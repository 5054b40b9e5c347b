/*
 * Shows the server jobs attached to one publication-tree node in a GXT grid, fetched through the
 * administrator RPC service, with a toolbar to reload, delete selected jobs, reschedule them and,
 * for publications, include child nodes. Each constructor records a size reference and calls
 * fillData, which builds the toolbar; onRender then calls createGrid to build the loader, columns
 * and nested panels. The toolbar must exist first, because the proxy reads recursiveCB and
 * createGrid puts toolbarIDinst into cp. Every load raises a wait index and masks the panel, and
 * the loader's Load and LoadException listeners lower it through unmaskComponent.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseModelData;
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
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.RowNumberer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FlowLayout;
import com.extjs.gxt.ui.client.widget.toolbar.SeparatorToolItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.panel.DocumentDetailPanel;
import com.velmedex.publication.client.widget.panel.DocumentsDetailPanel;
import com.velmedex.publication.client.widget.panel.PublicationDetailPanel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.ServerJobsModel;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.dialog.ChangeJobTimeScheduleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Deprecation warnings are suppressed for the whole class, not for a single member.
 */
@SuppressWarnings("deprecation")
public class ServerJobsGrid extends GridView{
	/********************************* MESSAGES ************************************/

	private final AdministratorServiceAsync adminService=(AdministratorServiceAsync)Registry.get("administratorservice");
	
	/**
	 * Constant on which the combo contains <b>'VALUE'</b>.
	 */
	private static final String VALUE = "value";
	
	/**
	 * Constant for <b>SYSTEM</b>.
	 */
	private static final String SYSTEM = "system";
 
	
	/********************************* VARIABLES ************************************/
	private ToolBar toolbarIDinst;
	/**
	 * Assigned only in createGrid, so it stays null until the component is rendered; the reload
	 * button, the checkbox, the delete callbacks and loaderload all depend on it.
	 */
	private ListLoader <ListLoadResult <ServerJobsModel>> loader=null;
	private GridCustom<ServerJobsModel> grid;
	private ReportConstants constants = Report.constants;
	/**
	 * Outer panel with the toolbar on top and vp inside; the Resize listener resizes it once it
	 * exists.
	 */
	private ContentPanel cp;
	private Viewport vp;
	/**
	 * The proxy reads this to capture the current column widths before each load; createGrid
	 * assigns it only after issuing the first load.
	 */
	private ColumnModel cm;
	/**
	 * Seeded with default widths in createGrid and replaced on each later load with the widths
	 * currently in cm.
	 */
	private List<Integer> cmWidthList;
	/**
	 * Subtracted from the reference width, together with 25 more pixels, for every size; e.g. a
	 * wrapper 1200 wide gives 1200 - 420 - 25 = 755.
	 */
	private int treeWidth=420;
	/**
	 * Size reference used whenever publicationTreeGrid is null.
	 */
	private ContentPanel sizer;
	/**
	 * Its node type decides the columns, which service is called, the filter fields and whether
	 * the recursive checkbox is shown; the node type must be non-null, since equals is called on
	 * it.
	 */
	private PubTreeGridItemModel pubTreeGridItemModel;
	
	/**
	 * When non-null, its wrapper is the size reference and takes precedence over sizer.
	 */
	private PublicationTreeGrid publicationTreeGrid;
	private CheckBox recursiveCB;
	
	/******************************* CONSTRUCTORS *************************************/

	public ServerJobsGrid(DocumentDetailPanel documentDetailPanel,PubTreeGridItemModel pubTreeGridItemModel,PublicationTreeGrid publicationTreeGrid,boolean auto) {
		super();
		this.publicationTreeGrid=publicationTreeGrid;
		fillData(pubTreeGridItemModel,auto);
	}
	
	/**
	 * Leaves publicationTreeGrid null, so sizes come from sizer; treeWidth 1 makes the grid almost
	 * full width, e.g. a sizer 1000 wide gives 1000 - 1 - 25 = 974.
	 */
	public ServerJobsGrid(DocumentsDetailPanel documentDetailpanel,PubTreeGridItemModel pubTreeGridItemModel,ContentPanel sizer,boolean auto) {
		super();
		this.sizer=sizer;
		this.treeWidth=1;
		fillData(pubTreeGridItemModel,auto);
	}

	public ServerJobsGrid(PublicationDetailPanel publicationPanel,
			PubTreeGridItemModel pubTreeGridItemModel,PublicationTreeGrid publicationTreeGrid,boolean auto) {
		super();
		this.publicationTreeGrid=publicationTreeGrid;
		fillData(pubTreeGridItemModel,auto);
	}
	
	/**
	 * Only affects sizes computed afterwards, at render or on the next Resize event.
	 */
	public void setTreeWidth(int treeWidth) {
		this.treeWidth=treeWidth;
	}
	
	/**
	 * Builds the toolbar at construction, before rendering, so recursiveCB exists when the first
	 * load reads it.
	 */
	private void fillData(PubTreeGridItemModel pubTreeGridItemModel,boolean autoreload){
		this.setBorders(true);
		this.pubTreeGridItemModel=pubTreeGridItemModel;
		toolbarIDinst = new ToolBar();
		createToolbar();
		this.setBorders(true);
	}
	
	
	/**
	 * Needs onRender to have run, since the loader is created there.
	 */
	public void loaderload(){
		loader.load();
	}

	/******************************* LAYOUT *************************************/
	@Override
	protected void onLoad() {
		super.onLoad();
	}
	
	/******************************* RENDERING *************************************/
	@Override
	/**
	 * Here the components are created and adjusted.
	 * @see com.extjs.gxt.ui.client.widget.Component#onRender(com.google.gwt.user.client.Element, int)
	 */
	protected void onRender(Element parent, int index) {
		// The grid is built only after the superclass render, so the panel's element exists before
		// children are added.
		super.onRender(parent, index);
		createGrid();
		
		// After each layout pass, the grid is handed to a shared utility for further adjustment.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
 
	}
	
	@SuppressWarnings("unchecked")
	/**
	 * Creates the grid with its loader, columns and surrounding panels.
	 */
	private void createGrid() {
		// Default widths follow the column order below, with the two document-only widths skipped
		// for document nodes.
		cmWidthList = new ArrayList<Integer>();
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		this.cmWidthList.add(40);
		this.cmWidthList.add(200);
		this.cmWidthList.add(150);
		// The same "document" test appears here, for the column configs and for the filter fields,
		// so columns and filters stay aligned.
		if(!pubTreeGridItemModel.getNodeType().equals("document")){
			this.cmWidthList.add(375);
			this.cmWidthList.add(80);
		}
		this.cmWidthList.add(80);
		this.cmWidthList.add(240);
		this.cmWidthList.add(75);
		this.cmWidthList.add(90);
		this.cmWidthList.add(180);
		
		// The numberer is both a column and a grid plugin (added below); it needs both to render
		// row numbers.
		RowNumberer numberer = new RowNumberer();
		numberer.setWidth(40);
		columnConfigs.add(numberer);
		columnConfigs.add(new ColumnConfig("name", constants.name(), 200));
		columnConfigs.add(new ColumnConfig("type", constants.type(), 150));
		if(!pubTreeGridItemModel.getNodeType().equals("document")){
			columnConfigs.add(new ColumnConfig("documentPath", constants.path(), 375));
			columnConfigs.add(new ColumnConfig("visibleLabel", constants.objectName(), 80));
		}
		columnConfigs.add(new ColumnConfig("workflowobjectyype", constants.objectType(), 100));
		columnConfigs.add(new ColumnConfig("actionID", constants.action(), 80));
		columnConfigs.add(new ColumnConfig("actionName", constants.actionName(), 240));
		columnConfigs.add(new ColumnConfig("loginName", constants.login(), 75));
		columnConfigs.add(new ColumnConfig("dataBaseName", constants.databaseName(), 90));
		// Fixed so forceFit and autoFill do not change the time column's width.
		ColumnConfig columnTime=new ColumnConfig("timeShedule", constants.time(), 180);
		columnTime.setFixed(true);
		columnConfigs.add(columnTime);
		
		// Each load raises the wait index and masks the panel; it then wraps the node id in a
		// one-element list and calls the documents service for document nodes, or the publication
		// service with the recursive flag for any other node type.
		final RpcProxy<List<ServerJobsModel>> proxy = new RpcProxy<List<ServerJobsModel>>() {
			@Override
			protected void load(Object loadConfig, final AsyncCallback<List<ServerJobsModel>> callback) {
				incrementWaitIndex();
				if (null != cm) {
					cmWidthList = new ArrayList<Integer>();
					for (ColumnConfig cc : cm.getColumns()) {
						cmWidthList.add(cc.getWidth());
					}
				 
				}
				mask(PriintSuiteUtils.getMask());
				if (pubTreeGridItemModel.getNodeType().equals("document")) {
					List <String>docs=new ArrayList<String>();
					docs.add(pubTreeGridItemModel.getId());
					adminService.getServerJobsForDocuments(
							PriintSuite.getSessionID(),docs,
							new AsyncCallback<List<ServerJobsModel>>() {
								@Override
								public void onFailure(Throwable caught) {
									// After reporting the error, the failure is passed on so the
									// loader fires LoadException and the mask is lifted.
									PriintSuiteUtils.invocationErrorHandling(caught);
									callback.onFailure(caught);
								}
								@Override
								public void onSuccess(List<ServerJobsModel> result) {
									callback.onSuccess(result);
								}
							});
				} else {
					List <String>pubs=new ArrayList<String>();
					pubs.add(pubTreeGridItemModel.getId());
					// The checkbox is on the toolbar only for "publication" nodes; for other
					// non-document types it keeps the false value set in createToolbar.
					adminService.getServerJobsForPublication(
							PriintSuite.getSessionID(),pubs,recursiveCB.getValue(),
							new AsyncCallback<List<ServerJobsModel>>() {
								@Override
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
									callback.onFailure(caught);
								}
								@Override
								public void onSuccess(List<ServerJobsModel> result) {
									callback.onSuccess(result);
								}
							});
				}
			}
		};
		// Raw types here are what the unchecked suppression on createGrid covers.
		loader = new BaseListLoader(proxy);
		final ListStore<ServerJobsModel> store = new ListStore(loader);
		// Listening to both the success and the failure event keeps the mask from staying up after
		// a failed request.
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
		
		// First request, issued at render; the reload button also passes a null config.
		loader.load(null);
		cm = new ColumnModel(columnConfigs);
		
		// Every browser event has its default browser action prevented before GXT handles it.
		grid = new GridCustom<ServerJobsModel>(store, cm,"name") {
			@Override
			public void onBrowserEvent(Event be) {
				
				DOM.eventGetType(be);
				
				be.preventDefault();
				
				super.onBrowserEvent(be);
			}
		};
		grid.setBorders(false);
		grid.addPlugin(numberer);
		// The columns are scaled to fill the grid width, and documentPath, present only for
		// non-document nodes, takes up any extra width.
		grid.getView().setForceFit(true);
		grid.getView().setAutoFill(true);
		grid.setAutoExpandColumn("documentPath");
		grid.setStripeRows(true);
		// With a tree wrapper of 1200 x 800 the grid becomes 755 x 630; with a sizer the height is
		// reduced by 95 instead of 170.
		if(null!=publicationTreeGrid)
			grid.setSize(publicationTreeGrid.getWrapper().getWidth(true) - treeWidth - 25,	publicationTreeGrid.getWrapper().getHeight(true) - 170);
		else
			grid.setSize(sizer.getWidth(true)- treeWidth - 25,	sizer.getHeight(true)
				- 95);
		FitLayout fl = new FitLayout();
 
		// The fit layout makes the single child cp fill this panel.
		setLayout(fl);
		if(null!=publicationTreeGrid)
			setSize(publicationTreeGrid.getWrapper().getWidth(true)- treeWidth - 25,publicationTreeGrid.getWrapper().getHeight(true));
		else
			setSize(sizer.getWidth(true)- treeWidth - 25,sizer.getHeight(true));
		
		// Recomputes vp, cp and grid from the same reference; the null checks are needed because
		// this listener is registered before cp and vp are created.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (null != vp)
					if(null!=publicationTreeGrid)
						vp.setSize(publicationTreeGrid.getWrapper().getWidth(true)- treeWidth - 25,
								publicationTreeGrid.getWrapper().getHeight(true)- 170);
					else
						vp.setSize(sizer.getWidth(true)- treeWidth - 25,sizer.getHeight(true));
				if (null != cp)
					if(null!=publicationTreeGrid)
						cp.setSize(publicationTreeGrid.getWrapper().getWidth(true)- treeWidth - 25,publicationTreeGrid.getWrapper().getHeight(true));
					else
						cp.setSize(sizer.getWidth(true)- treeWidth - 25,sizer.getHeight(true));
				if (null != grid)
					if(null!=publicationTreeGrid)
						grid.setSize(publicationTreeGrid.getWrapper().getWidth(true)
							- treeWidth - 25,
							publicationTreeGrid.getWrapper().getHeight(true)- 170);
					else
						grid.setSize(sizer.getWidth(true)- treeWidth - 25,sizer.getHeight(true)- 95);
			}
		});
 
		this.setBorders(false);
		// The flow layout stacks the viewport below the toolbar set as the top component.
		cp = new ContentPanel();
		cp.setId("cp");
		if(null!=publicationTreeGrid)
			cp.setSize(publicationTreeGrid.getWrapper().getWidth(true) - treeWidth- 25,publicationTreeGrid.getWrapper().getHeight(true));
		else
			cp.setSize(sizer.getWidth(true) - treeWidth- 25,sizer.getHeight(true));
		cp.setLayout(new FlowLayout());
		cp.setTopComponent(toolbarIDinst);
		cp.setHeaderVisible(false);

		// Holds the grid; in the tree case it is 170 pixels shorter than the wrapper, matching the
		// grid.
		vp = new Viewport();
		vp.setId("vp");
		if(null!=publicationTreeGrid)
			vp.setSize(publicationTreeGrid.getWrapper().getWidth(true)- treeWidth - 25,
				publicationTreeGrid.getWrapper().getHeight(true)- 170);
		else
			vp.setSize(sizer.getWidth(true) - treeWidth - 25,sizer.getHeight(true));
		vp.add(grid);
		
		cp.add(vp);
		add(cp);
	}
	
	/**
	 * Creates the toolbar
	 */
	private void createToolbar() {
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.setEnabled(true);
		
		// Reloads with a null config, as on the first load.
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			
			@Override
			public void componentSelected(ButtonEvent ce) {
				loader.load(null);
			}
		});
		
		Button deleteButton = new Button();
		deleteButton.setToolTip(constants.delete());
		deleteButton.setWidth(25);
		deleteButton.setEnabled(true);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		// Deletes only after the user confirms, then reloads whether the call succeeds or fails,
		// so the grid shows the server's state.
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			
			@Override
			public void componentSelected(ButtonEvent ce) {
				final List<ServerJobsModel> modelList=grid.getSelectionModel().getSelectedItems();
				if(null!=modelList &&!modelList.isEmpty()){
					Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
						@Override
						public void handleEvent(MessageBoxEvent event) {
							// Only the button whose item id is "yes" triggers the deletion; any
							// other choice does nothing.
							String id = event.getButtonClicked().getItemId();
							if ("yes".equals(id)) {
								adminService.removeJobsForDoc(
										PriintSuite.getSessionID(),
										modelList,
										new AsyncCallback<Boolean>() {
											@Override
											public void onFailure(Throwable caught) {
												PriintSuiteUtils.invocationErrorHandling(caught);
												loader.load();
											}
											@Override
											public void onSuccess(Boolean result) {
												loader.load();
											}
										});
							}
						}
					};
					PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener,constants.importDeleteColonQuestion()+" ?");
				}else
					PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
			}
		});
		
		Button changeTimeButton = new Button();
		changeTimeButton.setToolTip(constants.changeTimeSchedule());
		changeTimeButton.setWidth(25);
		changeTimeButton.setEnabled(true);
		changeTimeButton.setIcon(PriintSuiteUtils.getToolbarIcon("property_small.png"));
		changeTimeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			
			@Override
			public void componentSelected(ButtonEvent ce) {
				// For example, if the selection holds only a system job and a job scheduled "in 5
				// min", trueList stays empty and the select prompt is shown instead of the dialog.
				List<ServerJobsModel> modelList=grid.getSelectionModel().getSelectedItems();
				if(null!=modelList &&!modelList.isEmpty()){
					List<ServerJobsModel> trueList=new ArrayList<ServerJobsModel>();
					// system jobs and relative ("in ...") schedules cannot be changed
					for(ServerJobsModel model:modelList)
						if(null!=model)
							if(!SYSTEM.equalsIgnoreCase(model.getLoginName())){
								if(!model.getTimeShedule().contains("in "))
									trueList.add(model);
							}
					
					if(!trueList.isEmpty()){
						// The dialog receives this grid together with the filtered jobs only.
						ChangeJobTimeScheduleDialog dialog=new ChangeJobTimeScheduleDialog(ServerJobsGrid.this, trueList);
						dialog.show();
					}else
						PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
						
				}else
					PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
				
			}
		});
		
		List<ModelData> listModel = new ArrayList<ModelData>();
		listModel.add(createComboStoreField("typ", constants.type()));
		if(!pubTreeGridItemModel.getNodeType().equals("document")){
			listModel.add(createComboStoreField("document_path", constants.path()));
			listModel.add(createComboStoreField("document_name", constants.objectName()));
		}
		listModel.add(createComboStoreField("action", constants.action()));
		listModel.add(createComboStoreField("action_name", constants.actionName()));
		listModel.add(createComboStoreField("time", constants.time()));
		listModel.add(createComboStoreField("object_type", constants.objectType()));
		
		final ListStore<ModelData> filterStates = new ListStore<ModelData>();
		filterStates.add(listModel);
		// Created at construction so the proxy can always read it; changing it reloads with the
		// loader's last configuration.
		recursiveCB = new CheckBox();
		this.recursiveCB.setBoxLabel(constants.recursive());
		this.recursiveCB.setHideLabel(true);
		this.recursiveCB.setValue(false);
		recursiveCB.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				loader.load();
			}
		});
		
		toolbarIDinst.add(reloadButton);
		toolbarIDinst.add(deleteButton);
		toolbarIDinst.add(changeTimeButton);
		// The null-safe comparison puts the checkbox only on publication nodes.
		if("publication".equals(pubTreeGridItemModel.getNodeType())){
			toolbarIDinst.add(new SeparatorToolItem());
			toolbarIDinst.add(recursiveCB);
		}	
		toolbarIDinst.add(new SeparatorToolItem());
		toolbarIDinst.setHeight(25);

	}

	/**
	 * Returns a new ModelData object with the given key and value.
	 */
	private ModelData createComboStoreField(String key, String value){
		// The id entry holds the field key and VALUE holds the text that is shown.
		ModelData m = new BaseModelData();
		m.set(VALUE, value);
		m.set("id", key);
		return m; 
	}

	/**
	 * Unmasks the component from the wait index.
	 */
	@Override
	public void unmaskComponent() {
		// Overlapping loads keep the mask until the last one finishes; e.g. two loads raise the
		// index to 2, the first completion leaves 1 and stays masked, the second reaches 0 and
		// unmasks.
		decrementWaitIndex();
		if (0 >= getWaitIndex())
			unmask();
	}
	
}
