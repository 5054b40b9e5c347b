/*
 * Shows a tree grid of deleted publications and their documents with a three-state check column,
 * and lets the user restore or permanently delete the checked nodes through the publication
 * service. The constructor builds the toolbar, and onRender then builds the grid: an RPC proxy
 * feeds a tree loader, the loader feeds a tree store, and the store feeds the grid. Check states
 * are strings on the models: '0' unchecked, '1' checked, '2' mixed. setSelection toggles a node,
 * copies the new state to its loaded descendants and recomputes its ancestors through
 * setParentSelection. A click on a check icon or a shift-selection drives that toggle, and
 * refreshAndSetFocus redraws the view while keeping the scroll offsets. A counter shared by the
 * proxy and the loader listeners keeps the viewport masked while loads are pending.
 */
package com.velmedex.report.client.widget.admin.grids;

import com.extjs.gxt.desktop.client.Shortcut;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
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
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.DeletedPubModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.PublicationDeletePanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Viewport whose content (toolbar, content panel, nested viewport and tree grid) is created at
 * render time; the wrapper supplies every size used.
 */
public class DeletedPubGrid extends Viewport {

	private ToolBar toolbar;
	/**
	 * Shared by the proxy, the reload button and both service callbacks; it stays null until
	 * createGrid runs from onRender.
	 */
	private TreeLoader<DeletedPubModel> loader = null;
	private TreeGridCustom<DeletedPubModel> fileTree;
	private TreeStore<DeletedPubModel> store;
	private ReportConstants constants = Report.constants;
	/**
	 * Its width and height set the size of this viewport, the content panel and the tree, at build
	 * time and on each resize.
	 */
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	
	// counter of pending loads, unmask when it reaches zero
	private int waitIndex = 0;

	private Menu contextMenu;
	/**
	 * Last known Shift state, refreshed on every key down and key up in the tree;
	 * onSelectionChanged toggles checks only while it is true.
	 */
	private boolean shift;

	/**
	 * The toolbar is built here, before render, so createGrid can attach it as the content panel's
	 * top component.
	 */
	public DeletedPubGrid(PublicationDeletePanel pubDelPanel, LayoutContainer wrapper) {
		toolbar = new ToolBar();
		setBorders(false);
		this.wrapper = wrapper;
	
		// aktionen-toolbar erzeugen
		createToolbar();
	}

	@Override
	protected void onRender(Element parent, int index) {
		// Grid creation happens at render because it reads the wrapper's current size.
		super.onRender(parent, index);
		// inhalt erzeugen
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(fileTree , "height:14px");
			}
		});

	}

	// zellenrenderer kreieren
	private GridCellRenderer<DeletedPubModel> cellRenderer = new GridCellRenderer<DeletedPubModel>() {


		// Draws the check cell as a 16x16 icon chosen by the model's check state: check1 for '1',
		// check2 for '2', and check0 for '0' or any other value.
		public Object render(final DeletedPubModel model, String property, ColumnData config, int rowIndex,
				int colIndex, ListStore<DeletedPubModel> store, Grid<DeletedPubModel> grid) {
			Shortcut icon = new Shortcut();
			icon.setText(" ");
			icon.setHeight("16");
			icon.setWidth("16");
			icon.setBorders(false);
			icon.setIcon(PriintSuiteUtils.getTreeIcon("check0.png"));
			icon.addListener(Events.OnClick, new Listener<BaseEvent>() {

				public void handleEvent(BaseEvent be) {
					// The click acts on the row held by the selection model, not on the renderer's
					// model argument. The row index is taken before the toggle so focus can return
					// to that row after the redraw.
					DeletedPubModel sModel = fileTree.getSelectionModel().getSelectedItem();
					int focusPos = fileTree.getTreeView().findRowIndex(fileTree.getTreeView().getRow(sModel));
					setSelection(sModel);
					refreshAndSetFocus(focusPos);
				}
			});
			if ("1".equals(model.getCheckState())) {
				icon.setIcon(PriintSuiteUtils.getTreeIcon("check1.png"));
			} else if ("2".equals(model.getCheckState())) {
				icon.setIcon(PriintSuiteUtils.getTreeIcon("check2.png"));
			}

			return icon;
		}
	};
	/**
	 * True while setSelection changes check states; onSelectionChanged returns at once while it is
	 * set, so a selection change that arrives during the update is ignored.
	 */
	private boolean inSelectionBlock;

	/**
	 * Create the grid
	 */
	private void createGrid() {

		// Store Create 
		store = new TreeStore<DeletedPubModel>();

		// define columns
		ColumnConfig name = new ColumnConfig("visibleLabel", constants.name(), 250);
		// This renderer gives the name column the tree's expand controls and node icons.
		name.setRenderer(new TreeGridCellRenderer());

		ColumnConfig path = new ColumnConfig("parentPath", constants.path(), 250);

		// Fixed 30px column; the renderer ignores the 'selection' property and draws the cell from
		// the check state.
		ColumnConfig triStateCheck = new ColumnConfig("selection", "", 30);
		triStateCheck.setFixed(true);
		triStateCheck.setRenderer(cellRenderer);

		ColumnModel cm = new ColumnModel(Arrays.asList(triStateCheck, name, path));
		// The id column is inserted after the check column only when the Ids_visible right exists
		// and its read value is 1; a missing right keeps the three-column model.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
			ColumnConfig id = new ColumnConfig("id", constants.id(), 250);
			cm = new ColumnModel(Arrays.asList(triStateCheck, id,  name, path));
		}

		// create loader
		RpcProxy<List<DeletedPubModel>> proxy = new RpcProxy<List<DeletedPubModel>>() {

			@Override
			protected void load(Object loadConfig, final AsyncCallback<List<DeletedPubModel>> callback) {
				// Each RPC load raises the pending count and masks, and the matching Load or
				// LoadException listener lowers it. Example: with the root load and one node
				// expansion in flight the count is 2; the first reply leaves 1 with the mask still
				// on, and the second brings it to 0 and unmasks.
				waitIndex++;
				mask(PriintSuiteUtils.getMask());
				// loadConfig is null for the root request and is the parent model when a node is
				// expanded.
				PriintPublication.publicationService.getDeletedTreeData(Report.getSessionID(),
						(DeletedPubModel) loadConfig, PriintSuiteUtils.getAsyncList(callback));

			}
		};

		loader = new BaseTreeLoader<DeletedPubModel>(proxy) {
			// callback method for children
			@Override
			public boolean hasChildren(DeletedPubModel parent) {
				// Documents are leaves. Every other node type reports children, so expanding it
				// starts a child load even if the server returns none.
				if ("document".equals(parent.getNodeType())) {
					return Boolean.FALSE;
				} else {
					return Boolean.TRUE;
				}
			}
		};
		// callback for loader 
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// stop wait
				unmaskComponent();
			}
		});
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// stop wait
				unmaskComponent();
			}
		});

		// create store
		store = new TreeStore<DeletedPubModel>(loader);
		// Starts the root fetch before the grid exists; the store receives the results.
		loader.load(null);

		// create grid
		fileTree = new TreeGridCustom<DeletedPubModel>(store, cm, "id");
		// Shift is sampled on both key down and key up, so releasing the key clears the flag.
		fileTree.addListener(Events.OnKeyDown, new Listener<ComponentEvent>() {
			
            @Override
            public void handleEvent(ComponentEvent be) {
            	shift = be.isShiftKey();          
            }
		});
		fileTree.addListener(Events.OnKeyUp, new Listener<ComponentEvent>() {
			
            @Override
            public void handleEvent(ComponentEvent be) {
            	shift = be.isShiftKey();          
            }
		});

		fileTree.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<DeletedPubModel>() {

			@Override
			public void selectionChanged(SelectionChangedEvent<DeletedPubModel> se) {
				DeletedPubGrid.this.onSelectionChanged(se.getSelection());
			}
		});
		
		fileTree.setIconProvider(new ModelIconProvider<DeletedPubModel>() {
			public AbstractImagePrototype getIcon(DeletedPubModel model) {
				// The node type is compared after lower-casing and trimming. Publications and
				// unknown types get the folder icon; documents get one of two icons, depending on
				// whether exist is '1'.
				if ("publication".equals(model.getNodeType().toLowerCase().trim())) {
					return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
				} else if ("document".equals(model.getNodeType().toLowerCase().trim())) {
					if("1".equals(model.getExist()))
						return PriintSuiteUtils.getTreeIcon("indesign_small_on.png");
					else
						return PriintSuiteUtils.getTreeIcon("indesign_small_closed_on.png");
				} else {
					return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
				}
			}
		});
		// size grid
		fileTree.setBorders(false);
		fileTree.getView().setForceFit(true);
		fileTree.setAutoExpandColumn("label");
		fileTree.setTrackMouseOver(false);
		// The tree takes the wrapper's inner width and its inner height less 98 pixels; the same
		// size is recomputed on every tree resize.
		fileTree.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 98);

		fileTree.addListener(Events.Resize, new Listener<BaseEvent>() {
			// resize listener 
			public void handleEvent(BaseEvent be) {
				fileTree.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 98);
			}
		});
		// style
		setLayout(new FitLayout());
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		addListener(Events.Resize, new Listener<BaseEvent>() {
			// resize listener
			public void handleEvent(BaseEvent be) {
				setSize(wrapper.getWidth(true), wrapper.getHeight(true));
			}
		});

		setBorders(false);
		cp = new ContentPanel();
		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbar);
		cp.setHeaderVisible(false);
		// A nested viewport holds the tree inside the content panel. On its resize it resizes
		// itself, the panel and the tree together, here using the wrapper's outer width.
		vp = new Viewport();
		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		vp.addListener(Events.Resize, new Listener<BaseEvent>() {
			// size listener
			public void handleEvent(BaseEvent be) {
				vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));				
				cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));				
				fileTree.setSize(wrapper.getWidth(), wrapper.getHeight(true) - 98);
			}
		});
		vp.add((Widget) fileTree);
		cp.add((Widget) vp);

		add(cp);

		// create context menu
		createContextMenu();
	}
	
	

	/**
	 * Acts only while Shift is held. A selected node whose parent path contains ROOT and one of
	 * whose children is also selected is skipped. Each other selected node is toggled and the view
	 * is redrawn at its row. Example: shift-selecting a publication and one of its documents
	 * toggles only the document, and the publication is then recomputed as its parent.
	 */
	private void onSelectionChanged( List<DeletedPubModel> selection) {
		if (inSelectionBlock) {
			return;
		}
		if(shift) {
			for (DeletedPubModel model : selection) {
				int focusPos = fileTree.getTreeView().findRowIndex(fileTree.getTreeView().getRow(model));
				TreeStore<DeletedPubModel> ts = fileTree.getTreeStore();
				List<DeletedPubModel> children = ts.getChildren(model);
				boolean childInSelection = false;
				if (children != null && model.getParentPath().contains("ROOT")) {
					for (DeletedPubModel child : children) {
						if (childInSelection) {
							break;
						}
						for (DeletedPubModel item : selection) {
							if (child == item) {
								childInSelection = true;
								break;
							}
						}
					}
				}
				if (childInSelection) {
					continue;
				}
				setSelection(model);
				refreshAndSetFocus(focusPos);
			}
		}
	}
	

	void refreshAndSetFocus(int focusPos) {
		// The scroll offsets are saved before the full refresh and restored after it, so redrawing
		// the check icons does not move the visible area.
		int scrollTop = fileTree.getView().getScroller().getScrollTop();
		int scrollLeft = fileTree.getView().getScroller().getScrollLeft();
		// refresh(false) redraws the rows without the header; both views are laid out before any
		// row is focused.
		fileTree.getView().refresh(false);
		fileTree.getTreeView().layout();
		fileTree.getView().layout();
		// Callers pass -1 to skip focusing. Any non-negative row index, row 0 included, is
		// focused.
		if (focusPos >= 0) {
			fileTree.getTreeView().focusRow(focusPos);
		}
		fileTree.getView().getScroller().setScrollTop(scrollTop);
		fileTree.getView().getScroller().setScrollLeft(scrollLeft);
	}
	
	/**
	 * create toolbar
	 */
	private void createToolbar() {

		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		// callback for reload button
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Reloads the root level; the pending counter masks the viewport until the reply
				// arrives.
				loader.load(null);
			}
		});

		Button restoreButton = new Button();
		restoreButton.setToolTip(constants.restore());
		restoreButton.setWidth(25);
		restoreButton.setIcon(PriintSuiteUtils.getToolbarIcon("send_link_small.png"));
		//callback function for restore button
		restoreButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Restore sends every fully or partly checked node, so a partly checked
				// publication goes along with its checked documents.
				List<DeletedPubModel> toRestore = getSelectedItemsForRestore();
				if (null != toRestore && !toRestore.isEmpty()) {
					PriintPublication.publicationService.restoreElements(Report.getSessionID(), toRestore,
							PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderTreeLoad(loader, Boolean.FALSE));
				}
			}
		});
		// Both restore and delete start disabled and are enabled only when the
		// SubMenu_deleted_publication right exists with exec 1.
		restoreButton.setEnabled(false);
		if(null!=PriintSuite.getSubMenuRights().get("SubMenu_deleted_publication") 
				&& 1==PriintSuite.getSubMenuRights().get("SubMenu_deleted_publication").getExec())
			restoreButton.setEnabled(true);

		
		Button deleteButton = new Button();
		deleteButton.setToolTip(constants.definitlyDelete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		// callback
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Delete takes only fully checked nodes; when none are checked, no dialog is
				// shown.
				List<DeletedPubModel> models = getSelectedItemsForDelete();
				if (null != models && false == models.isEmpty()) {
					showQuestionAndDelete(models);
				}
			}

			private void showQuestionAndDelete(final List<DeletedPubModel> models) {
				// callback for messagebox
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {

					public void handleEvent(MessageBoxEvent event) {
						// Only the button with item id 'yes' goes on to delete; any other button
						// closes the dialog without a call.
						if ("yes".equals(event.getButtonClicked().getItemId())) {
							// The content panel is masked directly, outside the pending-load
							// counter. It is unmasked on failure, and on success right after the
							// reload has been started.
							cp.mask("<img src=\"images/loading.gif\" width=\"16\" height=\"16\" /> "+constants.waiting()+"...");
							PriintPublication.publicationService.pernamentDeleteElements(Report.getSessionID(),
									models, new AsyncCallback<Boolean>() {

										public void onFailure(Throwable caught) {
											cp.unmask();
											PriintSuiteUtils.invocationErrorHandling(caught);
										}

										public void onSuccess(Boolean result) {
											loader.load();
											cp.unmask();
										}
									});
						}
					}
				};
				
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.removeQuestion()+"");
			}
		});
		deleteButton.setEnabled(false);
		if(null!=PriintSuite.getSubMenuRights().get("SubMenu_deleted_publication") 
				&& 1==PriintSuite.getSubMenuRights().get("SubMenu_deleted_publication").getExec())
			deleteButton.setEnabled(true);

		toolbar.add(reloadButton);
		toolbar.add(restoreButton);
		toolbar.add(deleteButton);
		toolbar.setHeight(25);
	}
	
	/**
	 * Scans the models in the grid's store and keeps those in state '1' or '2'. Null models and
	 * other states are skipped, and an empty store gives an empty list.
	 */
	private List<DeletedPubModel> getSelectedItemsForRestore() {
		List<DeletedPubModel> result = new ArrayList<DeletedPubModel>();
		List<DeletedPubModel> allModels = fileTree.getStore().getModels();
		if (null != allModels && !allModels.isEmpty()) {
			for (DeletedPubModel m : allModels) {
				if (null != m && ("1".equals(m.getCheckState())||"2".equals(m.getCheckState()))) {
					result.add(m);
				}
			}
		}
		return result;
	}
	
	/**
	 * Same scan as for restore, but it keeps only state '1'. Example: a publication at '2' with
	 * one of its three documents at '1' yields only that document.
	 */
	private List<DeletedPubModel> getSelectedItemsForDelete() {
		List<DeletedPubModel> result = new ArrayList<DeletedPubModel>();
		List<DeletedPubModel> allModels = fileTree.getStore().getModels();
		if (null != allModels && !allModels.isEmpty()) {
			for (DeletedPubModel m : allModels) {
				if (null != m && "1".equals(m.getCheckState())) {
					result.add(m);
				}
			}
		}
		return result;
	}

	/**
	 * Toggles one node: '1' or '2' becomes '0', and '0' becomes '1'. The new state is copied to
	 * its descendants through setSelected, and any other state leaves the node and its children
	 * unchanged. Ancestors are then recomputed from the node's state, with the block flag held for
	 * the whole update.
	 */
	private void setSelection(DeletedPubModel model) {
		inSelectionBlock = true;
		if (model != null) {
			TreeStore<DeletedPubModel> ts = fileTree.getTreeStore();
			if ("1".equals(model.getCheckState())) {
				// ANHAKEN
				model.setCheckState("0");
				List<DeletedPubModel> children = ts.getChildren(model);
				if (children != null)
					for (DeletedPubModel child : children) {
						if (child != null)
							setSelected(child, "0");
					}
			} else if ("2".equals(model.getCheckState())) {
				// X
				model.setCheckState("0");
				List<DeletedPubModel> children = ts.getChildren(model);
				if (children != null)
					for (DeletedPubModel child : children) {
						if (child != null)
							setSelected(child, "0");
					}
			} else if ("0".equals(model.getCheckState())) {
				// ABHAKEN
				model.setCheckState("1");
				List<DeletedPubModel> children = ts.getChildren(model);
				if (children != null)
					for (DeletedPubModel child : children) {
						if (child != null)
							setSelected(child, "1");
					}
			}

			DeletedPubModel parent = ts.getParent(model);
			if (parent != null) {
				setParentSelection(parent, model.getCheckState());
			}
		}
		inSelectionBlock = false;
	}

	/**
	 * Writes one state to a node and, recursively, to every descendant loaded in the tree store;
	 * nodes that are not loaded yet are not touched.
	 */
	private void setSelected(DeletedPubModel model, String check) {
		if (model != null) {
			model.setCheckState(check);
			TreeStore<DeletedPubModel> ts = fileTree.getTreeStore();
			List<DeletedPubModel> children = ts.getChildren(model);
			if (children != null)
				for (DeletedPubModel child : children) {
					if (child != null)
						setSelected(child, check);
				}
		}
	}

	/**
	 * Writes the child's state to this node first, then recounts its children. A '2' child counts
	 * as both selected and unselected, and the loop stops once both counts are positive; a mixed
	 * result gives '2', all selected gives '1', none selected gives '0'. Example: children at '1'
	 * and '0' give 1 and 1, so the node becomes '2' and that value moves up to the grandparent. An
	 * empty child list matches no branch, so the passed state stays; a null list also ends the
	 * upward walk.
	 */
	private void setParentSelection(DeletedPubModel model, String check) {
		if (model != null) {

			model.setCheckState(check);
			TreeStore<DeletedPubModel> ts = fileTree.getTreeStore();
			List<DeletedPubModel> children = ts.getChildren(model);
			if (children != null) {
				int selCount = 0;
				int unSelCount = 0;
				for (DeletedPubModel child : children) {
					if (child != null) {
						if ("0".equals(child.getCheckState()) || "2".equals(child.getCheckState())) {
							unSelCount++;
						}
						if ("1".equals(child.getCheckState()) || "2".equals(child.getCheckState())) {
							selCount++;
						}
					}
					if (unSelCount > 0 && selCount > 0) {
						break;
					}
				}
				// wenn weder alle ausgewählt noch keiner ausgewählt sind
				if (selCount > 0 && unSelCount > 0) {
					model.setCheckState("2");
				}
				// wenn alle ausgewählt sind
				if (selCount > 0 && unSelCount == 0) {
					model.setCheckState("1");
				}
				// wenn keiner ausgewählt ist
				if (selCount == 0 && unSelCount > 0) {
					model.setCheckState("0");
				}
				DeletedPubModel parent = ts.getParent(model);
				// stop if no parent
				if (null != parent)
					setParentSelection(parent, model.getCheckState());
			}
		}
	}

	/**
	 * context menu 
	 */
	private void createContextMenu() {
		// Both menu items set every node in the tree store to the same state in one pass, so no
		// parent recomputation is needed. The redraw passes -1 so that no row is focused.
		contextMenu = new Menu();
		// select all context menu item
		MenuItem selectAll = new MenuItem();
		selectAll.setText(constants.selectAll());
		selectAll.setIcon(PriintSuiteUtils.getTreeIcon("check1.png"));
		selectAll.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(MenuEvent ce) {
				List<DeletedPubModel> allNode = fileTree.getTreeStore().getAllItems();
				if (null != allNode && false == allNode.isEmpty()) {
					for (DeletedPubModel m : allNode) {
						m.setCheckState("1");						
					}					
					refreshAndSetFocus(-1);
				}
			}
		});
		contextMenu.add(selectAll);

		// deselect all context menu item
		MenuItem deSelectAll = new MenuItem();
		deSelectAll.setText(constants.deselectAll());
		deSelectAll.setIcon(PriintSuiteUtils.getTreeIcon("check0.png"));
		deSelectAll.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(MenuEvent ce) {
				List<DeletedPubModel> allNode = fileTree.getTreeStore().getAllItems();
				if (null != allNode && false == allNode.isEmpty()) {
					for (DeletedPubModel m : allNode) {
						m.setCheckState("0");						
					}
					refreshAndSetFocus(-1);
				}
			}
		});
		contextMenu.add(deSelectAll);

		// set contextmenu
		fileTree.setContextMenu(contextMenu);
	}

	// wait indexverminderen
	private void unmaskComponent() {
		// Called from both the Load and LoadException listeners, so a failed request also lowers
		// the count; the viewport unmasks only when the count is exactly zero.
		waitIndex--;
		if ((0 == waitIndex)) {
			unmask();
		}
	}	
}
