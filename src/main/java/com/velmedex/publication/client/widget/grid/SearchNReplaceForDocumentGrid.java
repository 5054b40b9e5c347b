/*
 * Lists the find-and-replace sets linked to one document inside a Viewport, and lets a user with
 * write rights add or remove links and change a set's sort position by dragging. The constructor
 * only builds the toolbar; the RPC proxy, tree loader, store and grid are created at render time,
 * so anything touching the loader must wait until then. Each load goes through the proxy, which
 * masks the component and bumps a pending counter that the loader's Load and LoadException
 * listeners count back down. Sort changes and deletions go to the publication service, followed by
 * a reload of the list.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.dnd.DND;
import com.extjs.gxt.ui.client.dnd.TreeGridDragSource;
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
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.PucFrSetXPublicationModel;
import com.velmedex.publication.client.widget.dialog.FindNReplaceSetForDocumentDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SearchNReplaceForDocumentGrid extends Viewport {

	private ToolBar toolbar;

	private TreeLoader<PucFrSetXPublicationModel> loader = null;
	private TreeGridCustom<PucFrSetXPublicationModel> grid;	//TreeGridCustom
	private TreeStore<PucFrSetXPublicationModel> store;

	private ReportConstants constants = Report.constants;

	private LayoutContainer wrapper;

	private ContentPanel cp;
	private Viewport vp;

	private PubTreeGridItemModel docModel;
	
	/**
	 * Number of proxy loads still pending; the mask comes off only when it falls to zero. For
	 * example, two overlapping loads take it to 2, the first answer brings it to 1 and keeps the
	 * mask, and the second brings it to 0 and unmasks.
	 */
	private int waitIndex = 0;

	/*
	 * @return the ts
	 */
	public TreeGridDragSource getTs() {
		return ts;
	}

	/*
	 * @param ts
	 *            the ts to set
	 */
	public void setTs(TreeGridDragSource ts) {
		this.ts = ts;
	}

	/**
	 * Horizontal space in pixels left beside this panel; every computed width is the wrapper's
	 * inner width minus this plus 2, e.g. 1000 - 420 + 2 = 582.
	 */
	private int treeWidth = 420;
	/**
	 * Holds a drag source only when the document had write rights at render time; otherwise it
	 * stays null.
	 */
	private TreeGridDragSource ts;

	/**
	 * @param treeWidth
	 *            the treeWidth to set
	 */
	public void setTreeWidth(int treeWidth) {
		// A new value is only used the next time sizes are computed, which is at render or on a
		// Resize event.
		this.treeWidth = treeWidth;
	}

	public SearchNReplaceForDocumentGrid(LayoutContainer wrapper, PubTreeGridItemModel docModel) {
		this.wrapper = wrapper;
		this.toolbar = new ToolBar();
		// docModel must be assigned before createToolbar runs, because that method reads its write
		// right to enable the add and delete buttons.
		this.docModel = docModel;

		setBorders(false);

		// The toolbar is built here but only appears once createGrid places it on the content
		// panel.
		createToolbar();
	}

	public void loaderLoad() {
		// Requires the component to be rendered first, since loader is created in createGrid and
		// is null until then.
		loader.load();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		createGrid();

		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");
			}
		});
	}

	/**
	 * Amount taken off the wrapper's inner height for the grid on each Resize event; the first
	 * sizing in createGrid subtracts 2 * 30 instead, so a 700 px wrapper gives a 640 px grid that
	 * shrinks to 560 px after the first resize.
	 */
	private static final int _heigth = 140;

	private void createGrid() {

		// -- COLUMNCONFIG --/
		ColumnConfig column1 = new ColumnConfig("sort", constants.sort(), 100);
		// Only the sort column gets the tree cell renderer, so the tree node cell is drawn in that
		// column.
		column1.setRenderer(new TreeGridCellRenderer());

		ColumnConfig column2 = new ColumnConfig("setname", constants.name(), 200);

		ColumnConfig column3 = new ColumnConfig("settypeName", constants.type(), 200);

		ColumnConfig column4 = new ColumnConfig("personCreatedBy", constants.createdBy(), 200);

		ColumnConfig column5 = new ColumnConfig("createdon", constants.createdOn(), 200);

		ColumnConfig column6 = new ColumnConfig("personUpatedBy", constants.updatedBy(), 200);

		ColumnConfig column7 = new ColumnConfig("updatedon", constants.updatedOn(), 200);

		List<ColumnConfig> listColumns = Arrays.asList(column1, column2, column3, column4, column5, column6, column7);

		// The id column is put in front only when the Ids_visible sub-menu right exists and its
		// read flag is exactly 1; any other value keeps the seven default columns.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()) {
			ColumnConfig columnId = new ColumnConfig("id", constants.id(), 100);
			listColumns = Arrays.asList(columnId, column1, column2, column3, column4, column5, column6, column7);
		}

		ColumnModel cm = new ColumnModel(listColumns);

		RpcProxy<List<PucFrSetXPublicationModel>> proxy = new RpcProxy<List<PucFrSetXPublicationModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PucFrSetXPublicationModel>> callback) {
				// Counted before masking so that unmaskComponent can keep the mask up while
				// overlapping loads are still pending.
				waitIndex++;
				mask(constants.loading() + "...");
				// The request carries translated labels keyed by "0" and "1", together with the
				// document id.
				HashMap<String, String> translationHash = new HashMap<String, String>();
				translationHash.put("0", constants.searchNreplace());
				translationHash.put("1", constants.shortening());
				PriintPublication.publicationService.getCrossedFNRSet(Report.getSessionID(), "",
						docModel.getId(), true, translationHash, PriintSuiteUtils.<PucFrSetXPublicationModel> getAsyncList(callback));

			}
		};

		loader = new BaseTreeLoader<PucFrSetXPublicationModel>(proxy) {
			@Override
			public boolean hasChildren(PucFrSetXPublicationModel parent) {
				// Every row is a leaf, so the loader never asks for child levels and the tree grid
				// shows a flat list.
				return false;
			}
		};
		// Success and failure both decrement the pending counter, so a failed request does not
		// leave the mask in place.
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

		// GRID

		loader.load(null);

		grid = new TreeGridCustom<PucFrSetXPublicationModel>(store, cm,"id");
		grid.getTreeView().setForceFit(true);
		grid.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true) - (2 * 30));

		setLayout(new FitLayout());

		// The three nested containers are resized separately. The null checks cover Resize events
		// that fire before cp and vp are created at the end of this method.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (vp != null) {
					vp.setSize((wrapper.getWidth(true) - treeWidth + 2), wrapper.getHeight(true));
				}
				if (cp != null) {
					cp.setSize((wrapper.getWidth(true) - treeWidth + 2), wrapper.getHeight(true));
				}
				if (grid != null) {
					grid.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true) - _heigth);
				}
			}
		});

		// Drag and drop is set up only for documents with write rights.
		if (docModel.getWriteRight()) {
			TreeGridDropTarget dt = new TreeGridDropTarget(grid) {
				@Override
				protected void onDragMove(DNDEvent event) {
					// Finds the row under the pointer; a null node means the pointer is not over a
					// row, so the drop is refused.
					TreeGrid.TreeNode targetNode = grid.findNode(event.getTarget());
					PucFrSetXPublicationModel targetModel = targetNode != null
							? (PucFrSetXPublicationModel) targetNode.getModel() : null;
					if (targetModel != null) {
						event.getStatus().update("<div>Change sort for: <b>\"" + targetModel.getSort() + "\"</b></div>");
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

				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				protected void handleInsertDrop(DNDEvent event, TreeGrid.TreeNode item, int index) {
					// Sends the dragged set's sort value and the target's sort value to the
					// service. On success the whole list is reloaded, so the order shown comes
					// from the server after super has made the local move.
					PucFrSetXPublicationModel targetModel = (PucFrSetXPublicationModel) item.getModel();
					List sel = (List) event.getData();
					// only the first dragged element is used
					for (int idx = 0; idx < 1; idx++) {
						TreeStoreModel m2 = (TreeStoreModel) sel.get(0);
						PucFrSetXPublicationModel sourceModel = (PucFrSetXPublicationModel) m2.getModel();
						// With no target model no request is sent, but super still makes the local
						// drop.
						if (targetModel != null) {
							PriintPublication.publicationService.setSortForFNRXPublication(Report.getSessionID(),
									sourceModel.getSort(), targetModel.getSort(), "", docModel.getId(),
									new AsyncCallback<Boolean>() {

										@Override
										public void onFailure(Throwable caught) {
											PriintSuiteUtils.invocationErrorHandling(caught);
										}

										@Override
										public void onSuccess(Boolean result) {
											loader.load();
										}

									});
						}
					}
					super.handleInsertDrop(event, item, index);
				}

				@SuppressWarnings({ "rawtypes", "unchecked" })
				@Override
				protected void handleAppendDrop(DNDEvent event, TreeGrid.TreeNode item) {
					// Sends the same request as an insert drop, but its callback comes from a
					// shared helper built around the loader instead of an inline callback.
					PucFrSetXPublicationModel targetModel = (PucFrSetXPublicationModel) item.getModel();
					List sel = (List) event.getData();
					for (int idx = 0; idx < 1; idx++) {
						TreeStoreModel m2 = (TreeStoreModel) sel.get(0);
						PucFrSetXPublicationModel sourceModel = (PucFrSetXPublicationModel) m2.getModel();
						if (targetModel != null) {
							PriintPublication.publicationService.setSortForFNRXPublication(Report.getSessionID(),
									sourceModel.getSort(), targetModel.getSort(), "", docModel.getId(),
									PriintSuiteUtils.<PucFrSetXPublicationModel> getAsyncBooleanOnSuccesLoaderTreeLoad(loader,
											Boolean.FALSE));
						}
					}
					super.handleAppendDrop(event, item);
				}
			};

			// Drops from this same grid are accepted, so rows are reordered within the list.
			// Dropping on a leaf must be allowed because every row is a leaf.
			dt.setAllowSelfAsSource(true);
			dt.setFeedback(DND.Feedback.BOTH);
			dt.setAllowDropOnLeaf(true);
			dt.setAutoExpand(false);
			dt.setOperation(DND.Operation.MOVE);

			// set DragSource

			setTs(new TreeGridDragSource(grid));

		}
		setBorders(false);
		cp = new ContentPanel();
		// cp and vp take the full wrapper height, while the grid inside them keeps the smaller
		// height computed for it.
		cp.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbar);
		cp.setHeaderVisible(false);

		vp = new Viewport();
		vp.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true));

		// The grid sits in vp, vp sits in cp with the toolbar on top, and cp is the only child of
		// this FitLayout viewport.
		vp.add(grid);
		cp.add(vp);
		add(cp);

	}

	private void createToolbar() {

		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Goes through the proxy, so it masks the component and is counted like any other
				// load.
				loader.load((Object) null);
			}
		});

		Button addButton = new Button();
		// Add and delete are disabled unless docModel grants write rights; reload is always
		// available.
		addButton.setEnabled(docModel.getWriteRight());
		addButton.setToolTip(constants.add());
		addButton.setWidth(25);
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("link.png"));
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// The dialog receives this grid and the document id.
				FindNReplaceSetForDocumentDialog dialog = new FindNReplaceSetForDocumentDialog(
						SearchNReplaceForDocumentGrid.this, docModel.getId());
				dialog.setVisible(true);
			}
		});

		Button deleteButton = new Button();
		deleteButton.setEnabled(docModel.getWriteRight());
		deleteButton.setToolTip(constants.delete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// The selection is read at click time and kept final for the confirmation
				// listener, which runs later.
				final List<PucFrSetXPublicationModel> selectedItems = grid.getSelectionModel().getSelectedItems();
				if (selectedItems != null && !selectedItems.isEmpty()) {
					Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
						@Override
						public void handleEvent(MessageBoxEvent event) {
							// Only the "yes" button proceeds; any other choice closes the dialog
							// without sending a request.
							if ("yes".equals(event.getButtonClicked().getItemId())) {
								List<Integer> unselectList = new ArrayList<Integer>();
								for (int index = 0; index < selectedItems.size(); index++) {
									PucFrSetXPublicationModel m = selectedItems
											.get(index);
									if (m != null) {
										// Sends the find-and-replace set ids, not the row id shown
										// in the optional id column; null entries are skipped.
										unselectList.add(m.getFindAndReplaceSetID());
									}
								}

								PriintPublication.publicationService.deleteCrossedFNRSet(Report.getSessionID(),
										unselectList, "", docModel.getId(),
										PriintSuiteUtils.<PucFrSetXPublicationModel> getAsyncBooleanOnSuccesLoaderTreeLoad(loader,
												Boolean.FALSE));
							}
						}
					};
					PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.importDeleteColonQuestion()
							+ " ?");
				} else {
					// A null or empty selection only shows a prompt.
					PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
				}
			}
		});

		toolbar.add(reloadButton);
		toolbar.add(addButton);
		toolbar.add(deleteButton);
		toolbar.setHeight(25);

	}

	private void unmaskComponent() {
		waitIndex--;
		// Uses <= rather than == so the mask still comes off if more completions than loads are
		// counted.
		if (waitIndex <= 0) {
			this.unmask();
		}
	}
}
