/*
 * Builds the admin panel for defining access rights, with a container tree on the left and a flat
 * list of rights on the right, both filled from the user service loaded out of the Registry.
 * Rights are dragged from the list onto a container to link them, and the container tree then
 * reloads that container's children once every linking call has succeeded. Each panel has a
 * toolbar whose buttons open create or edit dialogs, confirm and send deletes, or reload the tree.
 * The check columns of the right list show and edit a right's range string, one letter per action.
 * A counter per panel keeps its loading mask shown until all of its pending loads have returned.
 */
package com.velmedex.report.client.widget.admin;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.dnd.DND;
import com.extjs.gxt.ui.client.dnd.GridDragSource;
import com.extjs.gxt.ui.client.dnd.TreeGridDropTarget;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.DNDEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.util.IconHelper;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HtmlContainer;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.grid.CheckColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.grid.GridSelectionModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.extjs.gxt.ui.client.widget.tips.ToolTipConfig;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Image;
import com.velmedex.priintsuite.client.components.EditorTreeGridCustom;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.UserServiceAsync;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.dialog.RightAccessDialog;
import com.velmedex.report.client.widget.admin.dialog.RightContainerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rights define panel.
 * 
 * 
 */
public class RightsDefinePanel extends LayoutContainer {

	/**
	 * Opening and closing pieces of the img tag wrapped around each icon path to form the header
	 * HTML of the check columns.
	 */
	private static final String IMG_SRC = "<img src=\"";
	private static final String WIDTH_16_HEIGHT_16 = "\" width=\"16\" height=\"16\" />";
	/**
	 * Passed as the node id to the container dialog when a new node is being created.
	 */
	private static final String MINUS_1 = "-1";
	private static final String NEW = "new";
	/**
	 * Range letters: R, U, D, A and E are the range-string letters for the read, update, delete,
	 * create and exec check columns.
	 */
	private static final String E = "E";
	private static final String A = "A";
	private static final String D = "D";
	private static final String U = "U";
	private static final String R = "R";
	/**
	 * Id of the tree column of the rights grid, used for its auto-expand column.
	 */
	private static final String KEYNAME = "keyname";
	
	private ReportConstants constants = Report.constants;

	/**
	 * The user service comes from the Registry under "userservice", so it must be registered there
	 * before this panel is constructed.
	 */
	private final UserServiceAsync service = (UserServiceAsync) Registry.get("userservice");

	private LayoutContainer wrapper;

	/* ToolBar for Container List */
	private ToolBar containerToolbar;

	/* ToolBar for Access List */
	private ToolBar accessToolbar;

	/* Main Client Panel - 2 Child Panel */
	private ContentPanel cpMain;

	/* Panel for Container TreeList */
	private ContentPanel cp1;

	/* Panel for Right TreeGrid */
	private ContentPanel cp2;

	private TreeGridCustom<AccessModel> treeContainer;

	private TreeStore<AccessModel> containerStore;

	private EditorTreeGridCustom<AccessModel> listAccess;

	private TreeStore<AccessModel> storeAccess;

	private TreeLoader<AccessModel> loaderAccess;
	
	private TreeLoader<AccessModel> containerLoader;
	
	/**
	 * Counts of loads still in flight: waitIndex1 for the rights panel cp2 and waitIndex2 for the
	 * container panel cp1. Each proxy call raises its count and masks the panel, and each Load or
	 * LoadException event lowers it again.
	 */
	private int waitIndex1=0, waitIndex2=0;

	/**
	 * column model for {@link #treeContainer}
	 */
	private ColumnModel cm;

	/* number of pending insertions of a drop */
	private int endIndex = 0;

	/**
	 * constructor
	 * 
	 * @param wrapper
	 */
	public RightsDefinePanel(LayoutContainer wrapper) {

		this.wrapper = wrapper;

		// Takes the wrapper's content size, without frame, so the panel fills the wrapper.
		setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));

		// This listener sizes cp1, cp2 and the two grids, which onRender creates, so it only works
		// once the panel has rendered. Both side panels are wrapper height minus 50 and each grid
		// is minus 100, so the toolbar and header have room; a 600 px wrapper gives 550 px panels
		// and 500 px grids.
		addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {

				/* resize the whole area */
				setSize(RightsDefinePanel.this.wrapper.getWidth(true),
						RightsDefinePanel.this.wrapper.getHeight(true));

				/* resize the main area */
				cpMain.setSize(RightsDefinePanel.this.wrapper.getWidth(true),
						RightsDefinePanel.this.wrapper.getHeight(true));

				/* resize the container list elements */
				cp1.setSize(400, RightsDefinePanel.this.wrapper.getHeight(true) - 50);

				treeContainer.setSize(400, RightsDefinePanel.this.wrapper.getHeight(true) - 100);

				/* resize the container Access Grid elements */
				cp2.setSize(555, RightsDefinePanel.this.wrapper.getHeight(true) - 50);

				listAccess.setSize(555, RightsDefinePanel.this.wrapper.getHeight(true) - 100);

			}

		});

		setLayout(new FitLayout());

		// Two columns, so the container panel cp1, added first, sits left of the rights panel cp2.
		TableLayout layout = new TableLayout(2);
		layout.setCellSpacing(10);

		/* create the client Panel */
		cpMain = new ContentPanel(layout);
		cpMain.setHeadingText(constants.right());
		cpMain.setIcon(PriintSuiteUtils.getAcordionIcon("adm_access_rights.png"));
		cpMain.setAnimCollapse(false);
		cpMain.setCollapsible(false);
		cpMain.setBorders(true);
		cpMain.setSize(width, height);
		cpMain.setBorders(false);

	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		setLayout(new FitLayout());

		// The toolbars must exist before the grids are built, because the create methods attach
		// them with setTopComponent.
		createContainerToolbar();

		createAccessToolbar();

		createContainerTreeGrid();

		createAccessGrid();

		add(cpMain);

		/** adjust the tree grids after each layout */
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {

				PriintSuiteUtils.afterlayoutTreeGrid(treeContainer,
						"height:16px;");

				PriintSuiteUtils.afterlayoutTreeGrid(listAccess,
						"height:16px;");

			}
		});
	}

	/**
	 * Lowers the container-load count and removes the mask only when it reaches zero. With two
	 * child loads pending the count is 2, and the first reply leaves it at 1 with the mask still
	 * shown.
	 */
	private void unmaskCp1() {
		waitIndex2--;
		if(0==waitIndex2){
			cp1.unmask();
		}		
	}
	/**
	 * create the object container tree grid
	 * 
	 */
	private void createContainerTreeGrid() {

		containerStore = new TreeStore<AccessModel>();

		ColumnConfig keyname = new ColumnConfig("label", constants.name(), 100);

		ContentPanel cp = new ContentPanel();

		cp.setHeaderVisible(false);

		TableLayout layout = new TableLayout(3);
		layout.setCellSpacing(10);
		cp.setLayout(layout);

		cp1 = new ContentPanel();

		cp1.setHeadingText(constants.containers());
		cp1.setSize(400, wrapper.getHeight(true) - 50);
		cp1.addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {

				cp1.setSize(400, wrapper.getHeight(true) - 50);
				treeContainer.setSize(400, wrapper.getHeight(true) - 100);
			}
		});

		keyname.setRenderer(new TreeGridCellRenderer<AccessModel>());

		cm = new ColumnModel(Arrays.asList(keyname));
		
		// create the tree loader

		RpcProxy<List<AccessModel>> proxy = new RpcProxy<List<AccessModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<AccessModel>> callback) {

				// The loader passes the parent model whose children are wanted, or null for the
				// root level, which is then requested with id "0".
				AccessModel m = (AccessModel) loadConfig;
				
				waitIndex2++;
				
				cp1.mask(PriintSuiteUtils.getMask());
				service.getAccessStructure(Report.getSessionID(), null!=m?
						m.getId():"0", PriintSuiteUtils.<AccessModel>getAsyncList(callback));

			}

		};

		// Only containers (not rights) report children, so rights show as leaves that are never
		// expanded or loaded.
		containerLoader = new BaseTreeLoader<AccessModel>(proxy) {
			@Override
			public boolean hasChildren(AccessModel parent) {
				if (!parent.getReallyRight()) {
					return true;
				}
				return false;
			}
		};

		// Load and LoadException both count down, so a failed request still releases the mask.
		containerLoader.addListener(Loader.Load, new Listener<BaseEvent>() {
			
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskCp1();
			}
		});
		
		containerLoader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskCp1();
			}
		});

		containerStore = new TreeStore<AccessModel>(containerLoader);

		treeContainer = new TreeGridCustom<AccessModel>(containerStore,
				cm, "label");

		treeContainer.setBorders(false);

		treeContainer.getStyle().setLeafIcon(
				PriintSuiteUtils.getTreeIcon("user_small_on.png"));

		treeContainer.setSize(300, wrapper.getHeight(true) - 150);

		treeContainer.setAutoExpandColumn("label");
		treeContainer.setTrackMouseOver(false);
		treeContainer.getTreeView().setForceFit(true);

		// A node with a non-empty id gets the folder icon. A node with an empty id gets its own
		// icon path if one is set, and otherwise the default right icon.
		treeContainer.setIconProvider(new ModelIconProvider<AccessModel>() {
			@Override
			public AbstractImagePrototype getIcon(AccessModel model) {

				if (!"".equals(model.getId())) {
					return PriintSuiteUtils
							.getTreeIcon("folder_small_on.png");
				} else {
					if (!"".equals(model.getIcon())) {
						String iconPath = model.getIcon();
						/* add the img-tag-html to get an image */
						AbstractImagePrototype imgPrototype = IconHelper
								.createPath(iconPath);
						return imgPrototype;
					}

					AbstractImagePrototype imgPrototype = PriintSuiteUtils
							.getTreeIcon("right_default.png");
					return imgPrototype;
				}
			}
		});

		/** enable dragging and dropping of right to {@link #treeContainer} */
		TreeGridDropTarget dt = new TreeGridDropTarget(treeContainer) {
			@Override
			protected void onDragMove(DNDEvent event) {

				// Works out the drop feedback for the node under the pointer, judged by the first
				// dragged item only. Over a container the copy is allowed. Over a right it is
				// refused, and the message names the right's parent container. Outside any node it
				// shows "Not allowed".
				TreeGrid.TreeNode targetNode = treeContainer.findNode(
						event.getTarget());
				AccessModel targetModel = null != targetNode ? (AccessModel) targetNode
						.getModel() : null;

				ArrayList<ModelData> obj = (ArrayList<ModelData>) event
						.getData();

				AccessModel sourceModel = (AccessModel) obj.get(0);
				if (null != targetModel) {

					// Dropping onto a right is refused while dragging, but the status text still
					// names the right's parent, because the drop handlers link to that parent
					// instead.
					if (targetModel.getReallyRight()) {

						TreeGrid.TreeNode parentNode = treeContainer.findNode(
								event.getTarget()).getParent();

						AccessModel parentModel = (AccessModel) parentNode
								.getModel();

						event.getStatus().update(
								"<div>Copy: <b>\""
										+ SafeHtmlUtils.htmlEscape(String.valueOf(sourceModel.getKeyname()))
										+ "\"</b></div><div>to: <b>\""
										+ SafeHtmlUtils.htmlEscape(String.valueOf(parentModel.getKeyname())) + "\"</b></div>");

						event.setOperation(DND.Operation.MOVE);
						event.getStatus().setStatus(false);

					} else {
						event.getStatus().update(
								"<div>Copy: <b>\""
										+ SafeHtmlUtils.htmlEscape(String.valueOf(sourceModel.getKeyname()))
										+ "\"</b></div><div>to: <b>\""
										+ SafeHtmlUtils.htmlEscape(String.valueOf(targetModel.getKeyname())) + "\"</b></div>");

						// A true status with the add style shows the pointer as a permitted copy.
						event.getStatus().setStatus(true,
								"x-dd-drop-ok-add");
						event.setOperation(DND.Operation.COPY);
						event.getStatus().setToolTip(constants.copy());
						event.getStatus().setTitle("CP");

					}

				} else {
					event.getStatus().update("<div>Not allowed</div>");
					event.setOperation(DND.Operation.MOVE);
					event.getStatus().setStatus(false);

				}

				event.getDropTarget().setFeedback(DND.Feedback.BOTH);

				super.onDragMove(event);

			}

			@Override
			protected void handleInsertDrop(DNDEvent event, TreeGrid.TreeNode item,
					int index) {

				// Links every dragged right to the target container, or to the parent container
				// when the target is itself a right. endIndex is set to the number of dragged
				// items, so the tree reloads only after that many successful replies.
				AccessModel targetModel = (AccessModel) item.getModel();

				ArrayList<ModelData> obj = (ArrayList<ModelData>) event
						.getData();
				
				// Must be set before the loop starts the service calls, because each success
				// counts it down.
				endIndex = obj.size();
				
				for (int idx = 0; idx < obj.size(); idx++) {

					AccessModel sourceModel = (AccessModel) obj.get(idx);

					if (null != targetModel) {

						if (targetModel.getReallyRight()) {

							TreeGrid.TreeNode parentNode = treeContainer.findNode(
									event.getTarget()).getParent();

							AccessModel parentModel = (AccessModel) parentNode
									.getModel();

							callAddRightXContainer(parentModel.getId(),
									sourceModel.getKeyname(), parentModel);

						} else {

							callAddRightXContainer(targetModel.getId(),
									sourceModel.getKeyname(), targetModel);
						}

					} else {
						Log.info("not allowed");

					}
				}
				super.handleInsertDrop(event, item, index);
			}

			@Override
			protected void handleAppendDrop(DNDEvent event, TreeGrid.TreeNode item) {

				AccessModel targetModel = (AccessModel) item.getModel();
				ArrayList<ModelData> obj = (ArrayList<ModelData>) event
						.getData();
				
				// Same linking as the insert drop, for a drop appended onto a node.
				endIndex = obj.size();

				for (int index = 0; index < obj.size(); index++) {

					AccessModel sourceModel = (AccessModel) obj.get(index);

					if (null != targetModel) {

						if (targetModel.getReallyRight()) {

							TreeGrid.TreeNode parentNode = treeContainer.findNode(
									event.getTarget()).getParent();

							AccessModel parentModel = (AccessModel) parentNode
									.getModel();

							callAddRightXContainer(parentModel.getId(),
									sourceModel.getKeyname(), parentModel);

						} else {
							
							callAddRightXContainer(targetModel.getId(),
									sourceModel.getKeyname(), targetModel);

							
						}

					} else {
						Log.info("not allowed");

					}
				}
				super.handleAppendDrop(event, item);
				
			}
		};

		// The tree cannot be its own drag source, so only rights dragged from the rights grid can
		// be dropped here.
		dt.setAllowSelfAsSource(false);
		dt.setFeedback(DND.Feedback.BOTH);
		dt.setAllowDropOnLeaf(true);
		dt.setAutoExpand(true);
		dt.setOperation(DND.Operation.COPY);

		cp1.add(treeContainer);
		cp1.setTopComponent(containerToolbar);

		cpMain.add(cp1);

	}

	/**
	 * Asks the service to link the right keyname to container id. Each success lowers endIndex.
	 * When it hits zero the container model is collapsed and its children reloaded, so all linked
	 * rights appear at once. A failure only reports the error and does not count down.
	 */
	private void callAddRightXContainer(String id, String keyname,
			final AccessModel model) {

		service.addRightXcontainer(Report.getSessionID(), id, keyname, new AsyncCallback<Boolean>() {
			
			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}
			
			@Override
			public void onSuccess(Boolean result) {
				
				endIndex--;
				if(0==endIndex){
					/* reload the children after the last insertion */
					treeContainer.setExpanded(model, false);
					containerLoader.loadChildren(model);
					
				}
				
			}

		});

	}

	/**
	 * invokes a new invocation of {@link #loaderAccess}
	 */
	public void reloadRightGrid() {
		// A null load config makes the proxy fetch the whole rights list again.
		loaderAccess.load(null);
	}

	/**
	 * create the right definition grid
	 */
	private void createAccessGrid() {

		RpcProxy<List<DocumentStatusModel>> typeProxy = new RpcProxy<List<DocumentStatusModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<DocumentStatusModel>> callback) {
				service.getAccessTypes(Report.getSessionID(), PriintSuiteUtils
						.<DocumentStatusModel>getAsyncList(callback));
			}

		};

		ListLoader<ListLoadResult<DocumentStatusModel>> accessComboBoxLoader = new BaseListLoader<ListLoadResult<DocumentStatusModel>>(
				typeProxy);

		ListStore<DocumentStatusModel> accessComboBoxStore = new ListStore<DocumentStatusModel>(
				accessComboBoxLoader);
		ComboBox<DocumentStatusModel> accessComboBox = new ComboBox<DocumentStatusModel>();
		accessComboBox.setDisplayField("name");
		accessComboBox.setWidth(70);
		accessComboBox.setStore(accessComboBoxStore);
		accessComboBox.setTypeAhead(true);
		accessComboBox.setTriggerAction(ComboBox.TriggerAction.ALL);
		accessComboBox.setForceSelection(true);

		cp2 = new ContentPanel();
		cp2.setHeadingText(constants.rightPanel());
		cp2.setSize(555, wrapper.getHeight(true) - 50);
		cp2.addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {

				cp2.setSize(555, wrapper.getHeight(true) - 50);
				listAccess.setSize(555, wrapper.getHeight(true) - 100);

			}

		});

		// create the access treegrid store
		storeAccess = new TreeStore<AccessModel>();
		// The name column escapes the label before inserting it as HTML. When the model has a
		// non-empty description, it shows as a tooltip that stays for 20 seconds.
		ColumnConfig keyname = new ColumnConfig("label", constants.name(), 317);

		keyname.setRenderer(new GridCellRenderer<AccessModel>() {

			@Override
			public Object render(AccessModel model, String property,
					ColumnData config, int rowIndex, int colIndex,
					ListStore<AccessModel> store, Grid<AccessModel> grid) {

				HtmlContainer hc = new HtmlContainer();
				hc.setHtml("<span>"
						+ SafeHtmlUtils.htmlEscape(String.valueOf(model.get(property)))
						+ "</span>");
				if (null != model.getDescription()
						&& !model.getDescription().equals("")) {
					ToolTipConfig ttc = new ToolTipConfig(model.getDescription());
					ttc.setDismissDelay(20000);
					hc.setToolTip(ttc);
				}
				return hc;
			}
		});

		// Each check column header is an escaped-free img tag built from IMG_SRC, the icon path
		// and WIDTH_16_HEIGHT_16. The cell renderer draws a checkbox for one range letter instead
		// of the default check.
		CheckColumnConfig read = new CheckColumnConfig("read", IMG_SRC
				+ PriintSuiteUtils.ICON_PREFIX + "trees/" + "read_right.png"
				+ WIDTH_16_HEIGHT_16, 30);
		read.setRenderer(readCellRenderer);
		read.setFixed(true);
		read.setToolTip(constants.read());

		CheckColumnConfig update = new CheckColumnConfig("update", IMG_SRC
				+ PriintSuiteUtils.ICON_PREFIX + "trees/" + "update_right.png"
				+ WIDTH_16_HEIGHT_16, 30);
		update.setRenderer(updateCellRenderer);
		update.setFixed(true);
		update.setToolTip(constants.update());

		CheckColumnConfig delete = new CheckColumnConfig("delete", IMG_SRC
				+ PriintSuiteUtils.ICON_PREFIX + "trees/" + "delete_right.png"
				+ WIDTH_16_HEIGHT_16, 30);
		delete.setRenderer(deleteCellRenderer);
		delete.setFixed(true);
		delete.setToolTip(constants.delete());

		CheckColumnConfig create = new CheckColumnConfig("create", IMG_SRC
				+ PriintSuiteUtils.ICON_PREFIX + "trees/" + "create_right.png"
				+ WIDTH_16_HEIGHT_16, 30);
		create.setRenderer(createCellRenderer);
		create.setFixed(true);
		create.setToolTip(constants.create());

		CheckColumnConfig exec = new CheckColumnConfig("exec", IMG_SRC
				+ PriintSuiteUtils.ICON_PREFIX + "trees/" + "exec.png"
				+ WIDTH_16_HEIGHT_16, 30);
		exec.setRenderer(execCellRenderer);
		exec.setFixed(true);
		exec.setToolTip(constants.exec());

		ColumnModel cm = new ColumnModel(Arrays.asList(keyname, read, update,
				delete, create, exec));

		/* create the tree loader */

		RpcProxy<List<AccessModel>> proxy = new RpcProxy<List<AccessModel>>() {

			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<AccessModel>> callback) {
				// Empty keyname and domain arguments request every right, so the grid is one flat
				// list.
				waitIndex1++;
				cp2.mask(PriintSuiteUtils.getMask());
				service.getAccessRights(Report.getSessionID(), "", "", PriintSuiteUtils
						.<AccessModel>getAsyncList(callback));

			}

		};

		// No row reports children, so the tree grid never expands any right.
		loaderAccess = new BaseTreeLoader<AccessModel>(proxy) {
			@Override
			public boolean hasChildren(AccessModel parent) {
				return false;
			}
		};

		loaderAccess.addListener(Loader.Load, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				waitIndex1--;
				// Unmasks at zero or below, so a count pushed under zero still clears the mask.
				if(0>=waitIndex1){
					cp2.unmask();
				}
			}
		});

		loaderAccess.addListener(Loader.LoadException, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				
				waitIndex1--;
				if(0>=waitIndex1){
					cp2.unmask();
				}
			}
		});

		storeAccess = new TreeStore<AccessModel>(loaderAccess);
		listAccess = new EditorTreeGridCustom<AccessModel>(storeAccess,
				cm, KEYNAME);

		// A plain grid selection model supplies the selected right to the edit and remove buttons
		// of the access toolbar.
		listAccess.setSelectionModel(new GridSelectionModel<AccessModel>());

		listAccess.setBorders(false);

		listAccess.setSize(555, wrapper.getHeight(true) - 100);
		listAccess.setTrackMouseOver(false);

		// The check columns are added as plugins as well as columns.
		listAccess.addPlugin(read);
		listAccess.addPlugin(update);
		listAccess.addPlugin(delete);
		listAccess.addPlugin(create);
		listAccess.addPlugin(exec);

		listAccess.setAutoExpandColumn(KEYNAME);
		listAccess.getTreeView().setForceFit(true);

		// A model with a non-empty icon path gets a 16 px img tag with that path HTML-escaped; any
		// other model gets the default right icon. Only getHTML carries content; applyTo and
		// createImage do nothing.
		listAccess.setIconProvider(new ModelIconProvider<AccessModel>() {
			@Override
			public AbstractImagePrototype getIcon(AccessModel model) {
				if (!"".equals(model.getIcon())) {
					final String iconPath = model.getIcon();

					/* add the img-tag-html to get an image */
					AbstractImagePrototype imgPrototype = new AbstractImagePrototype() {

						@Override
						public void applyTo(Image image) {

						}

						@Override
						public Image createImage() {
							return null;
						}

						@Override
						public String getHTML() {
							return "<img width=\"16\" height=\"16\" src=\""
									+ SafeHtmlUtils.htmlEscape(iconPath) + "\">";
						}
					};
					return imgPrototype;
				}

				AbstractImagePrototype imgPrototype = new AbstractImagePrototype() {

					@Override
					public void applyTo(Image image) {

					}

					@Override
					public Image createImage() {
						return null;
					}

					@Override
					public String getHTML() {
						return "<img width=\"16\" height=\"16\" src=\""
								+ PriintSuiteUtils.ICON_PREFIX + "trees/"
								+ "right_default.png" + "\">";
					}
				};
				return imgPrototype;
			}
		});

		/* initialize dragging to treeContainer */
		new GridDragSource(listAccess);

		cp2.add(listAccess);
		cp2.setTopComponent(accessToolbar);

		cpMain.add(cp2);

		// The deep layout sizes both side panels now that cpMain holds them.
		cpMain.layout(true);

	}

	/**
	 * reload the parent for the provided id...
	 * 
	 * @param parentID
	 */
	public void reloadParent(final String parentID) {

		// Parent ids "0" and "" both stand for the root, and then the whole tree is reloaded.
		// Otherwise the parent is looked up by its "id" property, collapsed, and its children
		// reloaded.
		if (!"0".equals(parentID) && !"".equals(parentID)) {

			AccessModel parentModel = treeContainer.getTreeStore().findModel("id",parentID);

			/* collapse and reload the children */
			treeContainer.setExpanded(parentModel, false);
			containerLoader.loadChildren(parentModel);

		} else {

			containerLoader.load(null);

		}

	}

	/**
	 * resets the displayed name of the container
	 * @param id 
	 * @param name
	 */
	public void resetContainerName(String id, String name){
		
		// Looks up the node by its "id" property, sets the new name, then lays out and refreshes
		// the tree view so the label is redrawn.
		AccessModel treeNode =treeContainer.getTreeStore().findModel("id",id);
                
		treeNode.setKeyname(name);
		
		treeContainer.getTreeView().layout();
		treeContainer.getView().layout();
		treeContainer.getTreeView().refresh(true);
		
	}
	
	/**
	 * create the toolbar for the container tree
	 */
	private void createContainerToolbar() {

		containerToolbar = new ToolBar();

		/* add button */
		Button addButton = new Button();
		addButton.setToolTip(constants.new_());
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.setWidth(25);
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				// With a selected node that has a non-empty id, the dialog gets that id as parent
				// and MINUS_1 as node id. With no selection, or a selection with an empty id, it
				// opens with an empty parent and no parent name.
				if (null != treeContainer.getSelectionModel()
						.getSelectedItem()) {

					AccessModel m = treeContainer.getSelectionModel()
							.getSelectedItem();

					if (!"".equals(m.getId())) {

						RightContainerDialog containerDialog = new RightContainerDialog(
								m.getId(), MINUS_1, m.getKeyname(),constants.newNode(),
								RightsDefinePanel.this, NEW);
						containerDialog.show();

					} else {
						RightContainerDialog containerDialog = new RightContainerDialog(
								"", MINUS_1, "",constants.newNode(), RightsDefinePanel.this,
								NEW);
						containerDialog.show();
					}

				} else {
					RightContainerDialog containerDialog = new RightContainerDialog(
							"", MINUS_1, "",constants.newNode(), RightsDefinePanel.this,
							NEW);
					containerDialog.show();
				}

			}
		});

		/* edit button */
		Button editButton = new Button();
		editButton.setToolTip(constants.edit());
		editButton.setIcon(PriintSuiteUtils.getToolbarIcon("edit_small.png"));
		editButton.setWidth(25);
		editButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				if (null != treeContainer.getSelectionModel()
						.getSelectedItem()) {

					AccessModel m = treeContainer.getSelectionModel()
							.getSelectedItem();

					// Editing only opens for a selected node with a non-empty id. The parent's id,
					// or "" at root level, goes along with the node's own id and name; the last
					// argument is "" instead of NEW.
					if (!"".equals(m.getId())) {

						
						/* get parent for the selected value  */
						AccessModel parentModel =treeContainer.getTreeStore().getParent(treeContainer.getSelectionModel().getSelectedItem());

						
						RightContainerDialog containerDialog = new RightContainerDialog(
								null!=parentModel?parentModel.getId():"", m.getId(), m.getKeyname(),
								m.getKeyname(), RightsDefinePanel.this, "");
						
						containerDialog.show();

					}

				}
			}
		});

		/* remove button */
		Button removeButton = new Button();
		removeButton.setToolTip(constants.remove());
		removeButton
				.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		removeButton.setWidth(25);
		removeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				final MessageBox box = new MessageBox();
				box.setButtons("yesno");
				box.getDialog().getButtonById("yes")
						.setText(Report.constants.yes());
				box.getDialog().getButtonById("no")
						.setText(Report.constants.no());
				box.setIcon(MessageBox.QUESTION);
				box.setTitleHtml(constants.removeQuestion());

				// Without a selection the box only shows the not-chosen message, and no callback
				// is attached.
				final AccessModel m = treeContainer.getSelectionModel()
						.getSelectedItem();

				if (null != m) {

					box.addCallback(new Listener<MessageBoxEvent>() {

						@Override
						public void handleEvent(MessageBoxEvent ce) {

							Button btn = ce.getButtonClicked();

							if ("yes".equals(btn.getItemId())) {

								// A right under a container is unlinked by its parent's id and its
								// keyname. A container is deleted by its own id. On success both
								// paths remove the node from the tree through getAsyncBoolean.
								if (m.getReallyRight()) {

									Log.info("m.isRight");

									
									/* get parent for the selected value  */
									AccessModel parentModel =treeContainer.getTreeStore().getParent(treeContainer.getSelectionModel().getSelectedItem());
									
									service.deleteRightXContainer(Report.getSessionID(),
											parentModel.getId(),
											m.getKeyname(),
											getAsyncBoolean(m));

								} else {

									Log.info("!m.isRight");
									service.deleteRightContainer(Report.getSessionID(), m.getId(),
											"",
											getAsyncBoolean(m));

								}

							}
						}
					});

					box.setMessage(constants.removeQuestion());

				} else {
					box.setMessage(constants.recordNotChosen());
				}

				box.show();

			}

		});

		/* refresh button. */
		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		refreshButton
				.addSelectionListener(new SelectionListener<ButtonEvent>() {
					@Override
					public void componentSelected(ButtonEvent ce) {

						// A null load config reloads the root level, through the proxy's "0" case.
						containerLoader.load(null);

					}
				});


		containerToolbar.add(addButton);
		containerToolbar.add(editButton);
		containerToolbar.add(removeButton);
		containerToolbar.add(refreshButton);

	}

	/**
	 * 	REMOVE action
	 * 
	 * @param m
	 * @return
	 */
	private AsyncCallback<Boolean> getAsyncBoolean(final AccessModel m) {
		// Removes the given model from the container tree store only after the service reports
		// success; failures go to the shared error handler.
		return new AsyncCallback<Boolean>() {
			
			@Override
			public void onSuccess(Boolean result) {
				
				treeContainer.getTreeStore().remove(m);
				
			}
			
			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}
		};
	}

	/**
	 * create the toolbar for the access definition
	 */
	private void createAccessToolbar() {

		accessToolbar = new ToolBar();

		/* add button */
		Button addButton = new Button();
		addButton.setToolTip(constants.new_());
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.setWidth(25);
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				// Opens the right dialog for a new right, with empty keyname, label and
				// description and single spaces for range and domain.
				RightAccessDialog accessDialog = new RightAccessDialog("", constants.newRight(),
						RightsDefinePanel.this, " ", " ", "", "");
				accessDialog.show();

			}

		});

		/* edit button */
		Button editButton = new Button();
		editButton.setToolTip(constants.edit());
		editButton.setIcon(PriintSuiteUtils.getToolbarIcon("edit_small.png"));
		editButton.setWidth(25);
		editButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				AccessModel m = listAccess.getSelectionModel()
						.getSelectedItem();

				if (null != m) {

					// Fetches the selected right again by keyname and opens the edit dialog with
					// the first result. An empty or null result opens nothing.
					service.getAccessRights(Report.getSessionID(), m
							.getKeyname(), "",
							new AsyncCallback<List<AccessModel>>() {

								@Override
								public void onFailure(Throwable caught) {

									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(List<AccessModel> result) {

									if (null != result && !result.isEmpty()) {

										AccessModel model = result.get(0);

										RightAccessDialog accessDialog = new RightAccessDialog(
												model.getKeyname(), constants.edit(),
												RightsDefinePanel.this, model
														.getRange(), model
														.getDomain(), model
														.getLabel(), model
														.getDescription());

										accessDialog.show();

									}

								}
							});

				} else {

					PriintSuiteUtils.showInfoMessage("",constants.pleaseSelect());

				}

			}

		});

		/* remove button */
		Button removeButton = new Button();
		removeButton.setToolTip(constants.remove());
		removeButton
				.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		removeButton.setWidth(25);
		removeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				final MessageBox box = new MessageBox();
				box.setButtons("yesno");
				box.getDialog().getButtonById("yes")
						.setText(Report.constants.yes());
				box.getDialog().getButtonById("no")
						.setText(Report.constants.no());
				box.setIcon(MessageBox.QUESTION);
				box.setTitleHtml(constants.removeQuestion());
				final AccessModel m = listAccess.getSelectionModel()
						.getSelectedItem();

				if (null != m) {

					box.addCallback(new Listener<MessageBoxEvent>() {
						@Override
						public void handleEvent(MessageBoxEvent ce) {
							Button btn = ce.getButtonClicked();

							if ("yes".equals(btn.getItemId())) {

								// Deletes the right by keyname, and only on success removes the
								// row from the grid store.
								service.deleteAccess(Report.getSessionID(),
										m.getKeyname(),
										new AsyncCallback<Boolean>() {

											@Override
											public void onFailure(
													Throwable caught) {
												PriintSuiteUtils.invocationErrorHandling(caught);
											}

											@Override
											public void onSuccess(
													Boolean result) {
												listAccess.getTreeStore()
														.remove(m);

											}

										});

							}
						}
					});

					box.setMessage(constants.removeQuestion());
				} else {
					box.setMessage(constants.recordNotChosen());
				}

				box.show();

			}

		});

		/* refresh button. */
		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		refreshButton
				.addSelectionListener(new SelectionListener<ButtonEvent>() {
					@Override
					public void componentSelected(ButtonEvent ce) {

						// Reloads the rights list with the loader's current config.
						loaderAccess.load();

					}
				});

		accessToolbar.add(addButton);
		accessToolbar.add(editButton);
		accessToolbar.add(removeButton);
		accessToolbar.add(refreshButton);

	}

	/**
	 * get the range string of the model
	 * 
	 * @param model
	 */
	private String getRange(AccessModel model) {

		// A null or empty range becomes a single space, so later toUpperCase and contains calls
		// work and no letter counts as set.
		String range = model.getRange();

		if (null == range || range.isEmpty()) {
			range = " ";
		}

		return range;

	}

	/**
	 * creates a GridCellRenderer<AccessModel> for the provided range
	 * 
	 * @param range
	 * @return
	 */
	private GridCellRenderer<AccessModel> getRenderer(final String range) {

		// Each render returns a new checkbox for the row, bound to that row's model and to this
		// column's range letter.
		return new GridCellRenderer<AccessModel>() {

			@Override
			public Object render(AccessModel model, String property,
					ColumnData config, int rowIndex, int colIndex,
					ListStore<AccessModel> store, Grid<AccessModel> grid) {

				AccessModel myModel = model;

				return getCheckBoxForRenderer(myModel, range);
			}
		};

	}

	/* create the renderer for the different actions */
	private GridCellRenderer<AccessModel> readCellRenderer = getRenderer(R);
	/**
	 * One renderer per check column. Each is built from its letter: U update, D delete, A create,
	 * E exec.
	 */
	private GridCellRenderer<AccessModel> updateCellRenderer = getRenderer(U);
	private GridCellRenderer<AccessModel> deleteCellRenderer = getRenderer(D);
	private GridCellRenderer<AccessModel> createCellRenderer = getRenderer(A);
	private GridCellRenderer<AccessModel> execCellRenderer = getRenderer(E);

	/**
	 * create the checkbox for the provided modell data, recognizing the provided property
	 * 
	 * @param myModel
	 * @param property
	 * @return
	 */
	private CheckBox getCheckBoxForRenderer(final AccessModel myModel,
			final String property) {

		String range = getRange(myModel);

		final CheckBox cb = new CheckBox();

		// The box is checked when the range contains the column's letter in any case; with range
		// "rU" the read and update boxes are checked.
		cb.setValue(range.toUpperCase().contains(property) ? true : false);
		cb.addListener(Events.Change, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {

				// Rebuilds the range from scratch in the fixed order R, U, D, A, E and sets the
				// matching flag on the model. A letter stays when it was already in the range and
				// is not this column's letter, or when it is this column's letter and the box is
				// now checked. Since && binds tighter than ||, each condition reads (contains and
				// other column) or (this column and checked). Example: range "RUD" with update
				// unchecked gives "RD".
				String range = getRange(myModel);
				String newRange = "";

				if ((range.toUpperCase().contains(R) && !R
						.equals(property))
						|| (R.equals(property))
						&& cb.getValue()) {
					newRange += R;
					myModel.setRead(true);
				} else {
					myModel.setRead(false);
				}

				if ((range.toUpperCase().contains(U) && !U
						.equals(property))
						|| (U.equals(property))
						&& cb.getValue()) {
					newRange += U;
					myModel.setUpdate(true);

				} else {
					myModel.setUpdate(false);
				}

				if ((range.toUpperCase().contains(D) && !D
						.equals(property))
						|| (D.equals(property))
						&& cb.getValue()) {
					newRange += D;
					myModel.setDelete(true);

				} else {
					myModel.setDelete(false);
				}

				if ((range.toUpperCase().contains(A) && !A
						.equals(property))
						|| (A.equals(property))
						&& cb.getValue()) {
					newRange += A;
					myModel.setCreate(true);

				} else {
					myModel.setCreate(false);
				}

				if ((range.toUpperCase().contains(E) && !E
						.equals(property))
						|| (E.equals(property))
						&& cb.getValue()) {
					newRange += E;
					myModel.setExec(true);

				} else {
					myModel.setExec(false);
				}

				// The model's range is updated before the service call, so a later render of the
				// row reflects the change.
				myModel.setRange(newRange);

				// Saves the right with its keyname passed twice, plus its domain, label and
				// description. An emptied range is sent as a single space.
				service.insertUpdateAccessRight(Report.getSessionID(),
						myModel.getKeyname(), myModel.getKeyname(), myModel
								.getDomain(), null != newRange ? !""
								.equals(newRange) ? newRange : " " : " ",
						myModel.getLabel(), myModel.getDescription(), PriintSuiteUtils
								.getAsyncBoolean());

			}

		});

		cb.setStyleAttribute("top", "0px");

		return cb;

	}

}
