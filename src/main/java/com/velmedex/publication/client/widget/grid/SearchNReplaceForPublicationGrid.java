/*
 * Shows the find-and-replace sets linked to one publication in a GXT tree grid whose rows are all
 * leaves, so it works as a flat list. A toolbar reloads the list, opens a dialog to link a set,
 * unlinks the selected sets after a confirmation and copies the sets to documents. Dragging one
 * row onto another sends both sort values to the publication service. The constructor builds only
 * the toolbar, while the grid, store and loader are created in onRender, so any load needs the
 * component to be rendered first. Remote calls that mask the panel share the waitIndex counter,
 * and the mask lifts only when that counter falls back to zero.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.dnd.DND;
import com.extjs.gxt.ui.client.dnd.TreeGridDropTarget;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.DNDEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.store.TreeStoreModel;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.PucFrSetXPublicationModel;
import com.velmedex.publication.client.widget.dialog.FindNReplaceSetForPublicationDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SearchNReplaceForPublicationGrid extends Viewport {

	/**
	 * Logged when a drop has no target row model, in which case no sort call is made.
	 */
	private static final String NOT_ALLOWED = "not allowed";
	private ToolBar toolbar;
	private TreeLoader<PucFrSetXPublicationModel> loader = null;
	private TreeGridCustom<PucFrSetXPublicationModel> grid;
	private TreeStore<PucFrSetXPublicationModel> store;
	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	private PubTreeGridItemModel publicationModel;
	/**
	 * Number of remote calls still running that masked this panel. Proxy loads and the copy button
	 * raise it, and unmaskComponent lowers it.
	 */
	private int waitIndex= 0;	
	
	/**
	 * Height taken off the wrapper's height when the grid is resized. The first sizing in
	 * createGrid subtracts 60 instead.
	 */
	private static final int _heigth = 140;
	/**
	 * Width taken off the wrapper's width for every panel, with 2 added back, so a 1000 px wrapper
	 * gives 1000 - 420 + 2 = 582 px.
	 */
	private int treeWidth = 420;

	/**
	 * @param treeWidth the treeWidth to set
	 */
	public void setTreeWidth(int treeWidth) {
		// createGrid reads this during onRender and the resize listener reads it on each resize,
		// so a value set before render affects the first sizing as well.
		this.treeWidth = treeWidth;
	}
	
	/**
	 * 
	 * @param wrapper
	 * @param publicationModel
	 */
	public SearchNReplaceForPublicationGrid(LayoutContainer wrapper, PubTreeGridItemModel publicationModel) {
		// publicationModel must not be null, because createToolbar reads its write right to enable
		// three of the buttons.
		this.wrapper = wrapper;		
		this.toolbar = new ToolBar();
		this.publicationModel = publicationModel;	
		this.setBorders(false);
		createToolbar();
	}

	/**
	 * loader is assigned only in createGrid, so this works only after the component has rendered.
	 */
	public void loaderLoad(){
		loader.load();
	}
	
	@Override
	protected void onRender(Element parent, int index) {				
		super.onRender(parent, index);
		// The grid is built here rather than in the constructor so that it reads the wrapper's
		// size at render time.
		createGrid();
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>(){
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid,"height:14px");
			}			
		});
	}

	private void createGrid() {
		ColumnConfig column1 = new ColumnConfig("sort", constants.sort(), 100);
		column1.setRenderer(new TreeGridCellRenderer<PucFrSetXPublicationModel>());
		ColumnConfig column2 = new ColumnConfig("setname", constants.name(), 200);
		ColumnConfig column3 = new ColumnConfig("settypeName", constants.type(), 200);
		ColumnConfig column4 = new ColumnConfig("personCreatedBy", constants.createdBy(), 200);		
		ColumnConfig column5 = new ColumnConfig("createdon", constants.createdOn(), 200);		
		ColumnConfig column6 = new ColumnConfig("personUpatedBy", constants.updatedBy(), 200);		
		ColumnConfig column7 = new ColumnConfig("updatedon", constants.updatedOn(), 200);		
		
		List<ColumnConfig> listColumns = Arrays.asList(column1,column2,column3,column4,column5,column6,column7);
		// The id column is put first only when the "Ids_visible" sub-menu right exists and its
		// read value is 1. Any other case keeps the seven columns.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 
				1==PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()){
			ColumnConfig columnId = new ColumnConfig("id", constants.id(), 100);
			listColumns = Arrays.asList(columnId, column1,column2,column3,column4,column5,column6,column7);				
		}

		ColumnModel cm = new ColumnModel(listColumns);		

		RpcProxy<List<PucFrSetXPublicationModel>> proxy = new RpcProxy<List<PucFrSetXPublicationModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PucFrSetXPublicationModel>> callback) {					
				// Each load raises the counter and masks the panel. The Load and LoadException
				// listeners below lower it again.
				waitIndex++;
				mask(constants.loading() + "...");
				// The keys "0" and "1" are paired with the localized search-and-replace and
				// shortening labels and sent along with the request.
				HashMap<String, String> translationHash = new HashMap<String,String>();
	            translationHash.put("0",
						constants.searchNreplace());
	            translationHash.put("1",
						constants.shortening());
				// The rows are requested for this publication's id, and getAsyncList passes the
				// result to the proxy callback.
				PriintPublication.publicationService.getCrossedFNRSet(Report.getSessionID(), publicationModel.getId(),
						"", true,translationHash, PriintSuiteUtils
								.getAsyncList(callback));
			}
		};

		loader = new BaseTreeLoader<PucFrSetXPublicationModel>(proxy) {
            @Override
			public boolean hasChildren(PucFrSetXPublicationModel parent) {
				return false;
			}
		};		
		// Both a successful load and a failed load lower the counter, so a failed request does not
		// leave the panel masked.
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
		store = new TreeStore<PucFrSetXPublicationModel>(loader);
		// "id" is passed as the model key property.
		grid = new TreeGridCustom<PucFrSetXPublicationModel>(store, cm, "id");
		grid.getTreeView().setForceFit(true);
		grid.setSize(this.wrapper.getWidth(true)-treeWidth+2, this.wrapper.getHeight(true)-60);
		setLayout(new FitLayout());
		// On resize, the viewport, content panel and grid are resized to the wrapper's current
		// size. The null checks cover resize events that fire before createGrid has run.
		addListener(Events.Resize, new Listener<BaseEvent>(){
			@Override
			public void handleEvent(BaseEvent be) {
				if(null != vp) vp.setSize(wrapper.getWidth(true)-treeWidth+2, wrapper.getHeight(true));
				if(null != cp) cp.setSize(wrapper.getWidth(true)-treeWidth+2, wrapper.getHeight(true));
				if(null != grid) grid.setSize(wrapper.getWidth(true)-treeWidth+2, wrapper.getHeight(true)-_heigth);
			}
		});
		TreeGridDropTarget dt = new TreeGridDropTarget(grid) {

			@Override
			@SuppressWarnings("unchecked")
			protected void onDragMove(DNDEvent event) {
				// When the pointer is over a row, the status shows that row's sort value and
				// allows the drop. Over empty space the drop is refused.
				TreeGrid.TreeNode targetNode = grid.findNode(event.getTarget());
				PucFrSetXPublicationModel targetModel = targetNode != null ? (PucFrSetXPublicationModel) targetNode.getModel() : null;
				if (targetModel != null) {
					event.getStatus().update(
							"<div>" + "Change sort for: " + "<b>\""
									+ targetModel.getSort() + "\"</b>"
									+ "</div>");
					event.setOperation(DND.Operation.MOVE);
					event.getStatus().setStatus(true, "x-dd-drop-ok-add");
				} else {
					event.getStatus().update("<div>Not allowed</div>");
					event.setOperation(DND.Operation.MOVE);
					event.getStatus().setStatus(false);
				}
				event.getDropTarget().setFeedback(DND.Feedback.BOTH);
				super.onDragMove(event);
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void handleInsertDrop(DNDEvent event,
					TreeGrid.TreeNode item, int index) {
				PucFrSetXPublicationModel targetModel = (PucFrSetXPublicationModel) item.getModel();
				List<TreeStoreModel> sel = event.getData();
				// This loop runs exactly once and reads only the first dragged item, so a drag of
				// several rows sends a single sort change.
				for (int idx = 0; idx < 1; idx++) {
					PucFrSetXPublicationModel sourceModel = (PucFrSetXPublicationModel) sel
							.get(0).getModel();
					if (targetModel != null) {
						// The source and target sort values go to the service. The callback is
						// built around loader, the same helper the delete action uses.
						PriintPublication.publicationService.setSortForFNRXPublication(Report.getSessionID(),
								sourceModel.getSort(), targetModel.getSort(), publicationModel.getId(),"", 
								PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderTreeLoad(loader,false));
					} else {
						Log.info(NOT_ALLOWED);
					}
				}
				// GXT's own insert drop still runs whatever the server answers.
				super.handleInsertDrop(event, item, index);
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void handleAppendDrop(DNDEvent event, TreeGrid.TreeNode item) {
				PucFrSetXPublicationModel targetModel = (PucFrSetXPublicationModel) item.getModel();
				List<TreeStoreModel> sel = event.getData();
				// As in handleInsertDrop, only the first dragged row's sort value is sent when a
				// row is dropped onto another row.
				for (int idx = 0; idx < 1; idx++) {
					PucFrSetXPublicationModel sourceModel = (PucFrSetXPublicationModel) sel
							.get(0).getModel();
					if (targetModel != null) {
						PriintPublication.publicationService.setSortForFNRXPublication(Report.getSessionID(),
								sourceModel.getSort(), targetModel.getSort(), publicationModel.getId(),"", 
								PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderTreeLoad(loader,false));
					} else {
						Log.info(NOT_ALLOWED);
					}
				} 
				super.handleAppendDrop(event, item);
			}

		};

		// The grid is both drag source and drop target. Drops on leaves must be allowed, because
		// every row is a leaf.
		dt.setAllowSelfAsSource(true);
		dt
				.setFeedback(DND.Feedback.BOTH);
		dt.setAllowDropOnLeaf(true);
		dt.setAutoExpand(false);
		dt.setOperation(DND.Operation.MOVE);

		// The drag source is not stored; creating it is enough to connect it to the grid.
		new com.extjs.gxt.ui.client.dnd.TreeGridDragSource(
				grid);

		this.setBorders(false);
		// cp holds the toolbar on top and the viewport vp below it, and vp holds the grid.
		cp = new ContentPanel(new FitLayout());
		cp.setSize(this.wrapper.getWidth(true)-treeWidth+2, this.wrapper.getHeight(true));

		cp.setTopComponent(toolbar);
		cp.setHeaderVisible(false);

		vp = new Viewport();
		vp.setSize(wrapper.getWidth(true)-treeWidth+2, wrapper.getHeight(true));
		vp.add((Widget) grid);

		cp.add((Widget) vp);
		add(cp);
	}

	private void createToolbar() {
        final Button reloadButton = new Button();
        reloadButton.setToolTip(constants.reload());
        reloadButton.setWidth(25);
        reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
        reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>(){
			@Override
			public void componentSelected(ButtonEvent ce) {   
				// Reloads with a null load config, and the proxy ignores the config anyway.
				loader.load(null);
			}
        });
        final Button addButton = new Button();
        addButton.setEnabled(publicationModel.getWriteRight());
        addButton.setToolTip(constants.add());
        addButton.setWidth(25);
        addButton.setIcon(PriintSuiteUtils.getToolbarIcon("link.png"));
        addButton.addSelectionListener(new SelectionListener<ButtonEvent>(){
			@Override
			public void componentSelected(ButtonEvent ce) {
				// The dialog receives this grid and the publication id.
				FindNReplaceSetForPublicationDialog dialog = new FindNReplaceSetForPublicationDialog(
						SearchNReplaceForPublicationGrid.this,publicationModel.getId());
				dialog.setVisible(true);
			}
        });
        final Button deleteButton = new Button();
        deleteButton.setEnabled(publicationModel.getWriteRight());
        deleteButton.setToolTip(constants.delete());
        deleteButton.setWidth(25);
        deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
        deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>(){
			@Override
			public void componentSelected(ButtonEvent ce) {
				// With nothing selected, an info message asks for a selection. Otherwise a delete
				// question is shown, and only the "yes" button sends the delete.
				final List<PucFrSetXPublicationModel> selectedItems = grid.getSelectionModel()
				.getSelectedItems();
				if(null != selectedItems && !selectedItems.isEmpty()){
					Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
						public void handleEvent(MessageBoxEvent event) {
							if ("yes".equals(event.getButtonClicked().getItemId())) {
								List<Integer> unselectList = new ArrayList<Integer>();
								for(int index = 0; index < selectedItems.size(); index++){
									PucFrSetXPublicationModel m = selectedItems.get(index);
									// Null entries are skipped. The list carries each row's
									// find-and-replace set id, not the row's id key.
									if(null != m){
										unselectList.add(m.getFindAndReplaceSetID());
									}
								}	
								PriintPublication.publicationService.deleteCrossedFNRSet(Report.getSessionID(), unselectList,
										publicationModel.getId(),"", PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderTreeLoad(loader,false));
							}
						}
					};

					PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener);
				}
				else{
					PriintSuiteUtils.showInfoMessage("",constants.pleaseSelect());
				}
			}
        });
        
        Button copyButton = new Button("",PriintSuiteUtils.getToolbarIcon("copy_small.png"), new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {              
            	waitIndex++;
        		// Masks the panel while the sets are copied to the documents; the count is lowered
        		// again when the copy ends either way.
        		mask("");
                // Success and failure both lower the counter, and a failure is also passed to
                // invocationErrorHandling.
                PriintPublication.publicationService.copySearchNReplaceFromPublicationToDoc(
                		Report
                        .getSessionID(), publicationModel.getId(),
                        new AsyncCallback<Boolean>() {
                            public void onFailure(Throwable caught) {
                                unmaskComponent();
                                PriintSuiteUtils.invocationErrorHandling(caught);
                            }

                            public void onSuccess(Boolean result) {
                            	unmaskComponent();
                            }
                        });
            }
        });
        copyButton.setEnabled(publicationModel.getWriteRight());
        copyButton.setToolTip(constants.updateDocuments());
        copyButton.setWidth(25);
        
		this.toolbar.add(reloadButton);
		this.toolbar.add(addButton);
		this.toolbar.add(deleteButton);
		this.toolbar.add(copyButton);
		this.toolbar.setHeight(25);
	}
	private void unmaskComponent() {
		// The mask lifts only when the last pending call ends. With two loads running the counter
		// is 2, the first reply brings it to 1 and keeps the mask, and the second brings it to 0
		// and unmasks. Values below zero also unmask.
		waitIndex--;
		if(0 >= waitIndex){
			unmask();
		}		
	}
}
