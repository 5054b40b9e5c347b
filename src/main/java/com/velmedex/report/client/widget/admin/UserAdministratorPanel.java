/*
 * Builds the user administration screen as three side-by-side tree grids: users, roles holding
 * their member users, and projects holding their assigned users. Each grid is filled through a GXT
 * tree loader whose proxy calls the registered user service with the session ID. Users dragged
 * from the user grid onto a role or project node are linked on the server and then added under
 * that node. Toolbar buttons open user and role dialogs, delete users, roles and memberships, or
 * reload a tree. All grids, loaders and most panels are created in onRender, so the loader getters
 * return null before the panel is rendered.
 */
package com.velmedex.report.client.widget.admin;

import static com.velmedex.report.client.Report.getSessionID;
import static com.velmedex.report.client.utils.PriintSuiteUtils.afterlayoutTreeGrid;
import static com.velmedex.report.client.utils.PriintSuiteUtils.getAcordionIcon;
import static com.velmedex.report.client.utils.PriintSuiteUtils.getAsyncList;
import static com.velmedex.report.client.utils.PriintSuiteUtils.getToolbarIcon;
import static com.velmedex.report.client.utils.PriintSuiteUtils.getTreeIcon;
import static com.velmedex.report.client.utils.PriintSuiteUtils.invocationErrorHandling;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.dnd.DND;
import com.extjs.gxt.ui.client.dnd.TreeGridDragSource;
import com.extjs.gxt.ui.client.dnd.TreeGridDropTarget;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.DNDEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.report.client.PersonServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.UserServiceAsync;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.report.client.model.UserModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Wraps everything in cpMain, which is sized to the wrapper container passed in and resized with
 * it.
 */
public class UserAdministratorPanel extends LayoutContainer {
	/**
	 * Property names read from UserModel: LOGIN holds a user login or a role/project identifier,
	 * SURNAME a surname or a role label.
	 */
	private static final String LOGIN = "login";
	/**
	 * String flags compared with UserModel.isRole(): "1" marks a role or project folder node, "0"
	 * a user node.
	 */
	private static final String ROLE_YES = "1";
	private static final String ROLE_NO = "0";
	private static final String SURNAME = "surname";

	private ReportConstants constants = Report.constants;

	/**
	 * Both services are looked up by key in the GXT Registry when the panel is constructed, so
	 * they must already be registered by then.
	 */
	private final UserServiceAsync service = (UserServiceAsync) Registry
			.get("userservice");
	private final PersonServiceAsync personService = (PersonServiceAsync) Registry
			.get("personservice");
	private TreeGridCustom<UserModel> treeRole;
	private TreeGridCustom<UserModel> treeUser;
	private TreeGridCustom<UserModel> treeDB;
	private TreeStore<UserModel> storeUser;
	private TreeStore<UserModel> storeRole;
	private TreeStore<UserModel> storeDB;

	private TreeLoader<UserModel> loaderRole;
	private TreeLoader<UserModel> loaderUser;
	private TreeLoader<UserModel> loaderDB;
	private ToolBar toolbarRole = new ToolBar();
	private ToolBar toolbarUser = new ToolBar();
	private ToolBar toolbarDatasets = new ToolBar();
	private LayoutContainer wrapper;
	private ContentPanel cpMain;
	private ContentPanel cp1;
	private ContentPanel cp2;
	private ContentPanel cp4;
	/**
	 * Access names fetched in onRender. This stays null until the fetch succeeds, and
	 * needReloadAll stays true until then, so a later render fetches again.
	 */
	private List<AccessModel> allRights = null;
	private boolean needReloadAll = true;

	/**
	 * Pending-load counters for the user (cp2), role (cp1) and project (cp4) panels. A proxy load
	 * increments its counter, and a Load or LoadException event decrements it. The mask is only
	 * removed when the counter reaches zero, so overlapping reloads keep the panel masked until
	 * the last one ends.
	 */
	private int waitIndex2 = 0;
	private int waitIndex3 = 0;
	private int waitIndex4 = 0;
	private ContentPanel cpDetail;
	private ContentPanel cpTop;

	private TreeGridDragSource dragSource;
	/**
	 * Context menu on the role grid, built after the role grid exists because it is attached to
	 * treeRole.
	 */
	private Menu rightsContextMenu;

	public TreeGridDragSource getDragSource() {
		return dragSource;
	}

	public TreeLoader<UserModel> getLoaderRole() {
		return loaderRole;
	}

	public TreeLoader<UserModel> getLoaderUser() {
		return loaderUser;
	}

	public TreeLoader<UserModel> getLoaderDB() {
		return loaderDB;
	}

	/**
	 * Only the outer panels are built here. The grids, toolbars' panels and cpDetail are created
	 * in onRender.
	 */
	public UserAdministratorPanel(LayoutContainer wrapper) {
		this.wrapper = wrapper;
		this.setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));
		// Panels follow the wrapper height. Content panels get the height minus 70 and the tree
		// grids minus 134, leaving room for header and toolbar. For example, a wrapper 800 high
		// gives panels 730 and trees 666. The listener uses fields that onRender creates.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				setSize(UserAdministratorPanel.this.wrapper.getWidth(true),
						UserAdministratorPanel.this.wrapper.getHeight(true));
				cpDetail.setSize(720,
						UserAdministratorPanel.this.wrapper.getHeight(true) - 70);
				cpMain.setSize(UserAdministratorPanel.this.wrapper.getWidth(true),
						UserAdministratorPanel.this.wrapper.getHeight(true));

				cp1.setSize(300,
						UserAdministratorPanel.this.wrapper.getHeight(true) - 70);
				treeRole.setSize(300,
						UserAdministratorPanel.this.wrapper.getHeight(true) - 134);

				cp2.setSize(400,
						UserAdministratorPanel.this.wrapper.getHeight(true) - 70);
				treeUser.setSize(400,
						UserAdministratorPanel.this.wrapper.getHeight(true) - 134);

				cp4.setSize(300,
						UserAdministratorPanel.this.wrapper.getHeight(true) - 70);

				treeDB.setSize(300,
						UserAdministratorPanel.this.wrapper.getHeight(true) - 134);
			}
		});

		this.setLayout(new FitLayout());

		// Three-column table that places the user, role and project panels in one row, in the
		// order they are added.
		TableLayout layoutTop = new TableLayout(3);
		layoutTop.setCellSpacing(10);
		cpTop = new ContentPanel(layoutTop);
		cpTop.setHeaderVisible(false);
		cpTop.setAnimCollapse(false);
		cpTop.setCollapsible(false);
		cpTop.setBorders(false);

		// Single-column table holding cpTop inside the headed main panel.
		TableLayout layout = new TableLayout(1);
		layout.setCellSpacing(10);
		cpMain = new ContentPanel(layout);
		cpMain.setHeadingText(constants.users());
		cpMain.setIcon(getAcordionIcon("benutzer_small.png"));
		cpMain.setAnimCollapse(false);
		cpMain.setCollapsible(false);
		cpMain.setBorders(true);
		cpMain.setSize(this.wrapper.getWidth(true),
				this.wrapper.getHeight(true));
		cpMain.setBorders(false);
	}

	/**
	 * Rendering builds the whole component tree. Order matters. Toolbars come first because each
	 * grid panel sets its toolbar as top component. cpDetail comes before createUserTreeGrid,
	 * which sizes it. The user grid comes first because it also puts cpTop into cpMain. The
	 * context menu comes last because it needs treeRole.
	 */
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// The access-name fetch is asynchronous and does not block rendering. Its result only
		// arrives later in allRights.
		if (null == allRights || needReloadAll) {
			service.getAllAccessNames(getSessionID(),
					new AsyncCallback<List<AccessModel>>() {
						public void onFailure(Throwable caught) {
							invocationErrorHandling(caught);
						}

						public void onSuccess(List<AccessModel> result) {
							allRights = result;
							needReloadAll = false;
						}
					});
		}
		cpDetail = new ContentPanel();
		cpDetail.setHeaderVisible(false);

		TableLayout layout = new TableLayout(1);
		layout.setCellSpacing(10);
		cpDetail.setLayout(layout);

		this.setLayout(new FitLayout());

		// The toolbars are filled with buttons here but shown only once the grid creators attach
		// them to their panels.
		createUserToolbar();
		createRoleToolbar();
		createDBToolbar();

		createUserTreeGrid();
		createRoleTreeGrid();
		createDataSetTreeGrid();

		this.add(cpMain);
		// After each layout pass every tree grid is adjusted again through the shared helper.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				afterlayoutTreeGrid(treeUser, "");
				afterlayoutTreeGrid(treeRole, "");
				afterlayoutTreeGrid(treeDB, "");
			}
		});
		createContexMenuRole();
	}

	/**
	 * Builds a one-item menu whose entry duplicates the selected role through cloneRole.
	 */
	private void createContexMenuRole() {
		rightsContextMenu = new Menu();
		rightsContextMenu.setAutoWidth(true);

		MenuItem cloneMenuItem = new MenuItem();
		cloneMenuItem.setText(constants.duplicateRole());
		cloneMenuItem.setIcon(getToolbarIcon("duplicate_small_on.png"));
		cloneMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				cloneRole();
			}
		});
		rightsContextMenu.add(cloneMenuItem);
		treeRole.setContextMenu(rightsContextMenu);
	}

	/**
	 * Builds the project tree in cp4. Project nodes come from the service with isRole "1" and act
	 * as folders. Their assigned users are leaves.
	 */
	private void createDataSetTreeGrid() {
		storeDB = new TreeStore<UserModel>();
		cp4 = new ContentPanel();
		cp4.setHeadingText(constants.projects());
		cp4.setSize(300, wrapper.getHeight(true) - 70);
		ColumnConfig name = new ColumnConfig(LOGIN, constants.name(), 100);
		name.setRenderer(new TreeGridCellRenderer<UserModel>());
		ColumnModel cm = new ColumnModel(Arrays.asList(name));
		// The tree loader calls this for the root and for each expanded node. loadConfig is the
		// parent UserModel, or null for the root loads requested by the refresh buttons. The mask
		// is shown before the call and removed by the Load or LoadException listeners.
		RpcProxy<List<UserModel>> proxy = new RpcProxy<List<UserModel>>() {
			protected void load(Object loadConfig,
					AsyncCallback<List<UserModel>> callback) {
				waitIndex4++;
				cp4.mask(PriintSuiteUtils.getMask());
				service.getAllDBsAndUsers(getSessionID(), (UserModel) loadConfig,
						getAsyncList(callback));
			}
		};

		// Only folder nodes (isRole "1") report children. Without this, user leaves would show an
		// expand toggle and trigger another service call.
		loaderDB = new BaseTreeLoader<UserModel>(proxy) {

			@Override
			public boolean hasChildren(UserModel parent) {

				if (ROLE_YES.equals(parent.isRole())) {
					return true;
				}
				return false;
			}
		};
		// Both success and failure must decrement the counter. Otherwise the panel would stay
		// masked after a failed load.
		loaderDB.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskCp4();
			}
		});
		loaderDB.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskCp4();
			}
		});
		// The store built here with the loader replaces the plain store created at the top of the
		// method.
		storeDB = new TreeStore<UserModel>(loaderDB);

		treeDB = new TreeGridCustom<UserModel>(storeDB, cm, LOGIN);
		treeDB.setBorders(false);
		// Folders get a folder icon and all other nodes a user icon, both picked from isRole.
		treeDB.setIconProvider(new ModelIconProvider<UserModel>() {
			public AbstractImagePrototype getIcon(UserModel model) {
				if (ROLE_YES.equals(model.isRole())) {
					return getTreeIcon("folder_small_on.png");
				}
				return getTreeIcon("user_small_on.png");
			}
		});
		treeDB.setSize(300, wrapper.getHeight(true) - 134);
		treeDB.setAutoExpandColumn(LOGIN);
		treeDB.setTrackMouseOver(false);
		treeDB.getTreeView().setForceFit(Boolean.TRUE);

		// The dragged data is not read. The users to link are whatever is currently selected in
		// treeUser when the drop lands on a project node.
		TreeGridDropTarget target = new TreeGridDropTarget(treeDB) {
			protected void handleAppendDrop(final DNDEvent event, final TreeGrid.TreeNode item) {
				final UserModel role = (UserModel) item.getModel();

				List<UserModel> sel = treeUser.getSelectionModel().getSelection();
				for (UserModel user : sel) {
					// A new leaf is built for the project tree instead of reusing the user grid's
					// model, so the same user can appear under several nodes. Its roleName is the
					// target node's login.
					final UserModel userModel = new UserModel(user.getLogin(),
							user.getSurname(), user.getGivenname(),
							user.getPassword());
					userModel.setRole(ROLE_NO);
					userModel.setRoleName(role.getLogin());
					// The final true asks the service to link the user to the project identified
					// by the target's login. The leaf is added under the node only after the call
					// succeeds.
					service.setUserDB(getSessionID(), user.getLogin(),
							role.getLogin(), true, new AsyncCallback<Void>() {

								@Override
								public void onFailure(Throwable caught) {
									invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(Void result) {
									treeDB.getTreeStore().add(role, userModel, false);
									treeDB.getTreeView().refresh(true);
								}
							});
				}
			}
		};

		// Drops onto user leaves are refused, so users can only be appended to folder nodes. COPY
		// keeps the dragged users in the user grid.
		target.setAllowDropOnLeaf(false);
		target.setAutoExpand(true);
		target.setOperation(DND.Operation.COPY);

		cp4.add(treeDB);
		cp4.setTopComponent(toolbarDatasets);

		cpTop.add(cp4);
	}

	/**
	 * Builds the role tree in cp1, shaped like the project tree. Roles are folders labelled by
	 * surname, with their member users as leaves.
	 */
	private void createRoleTreeGrid() {
		storeRole = new TreeStore<UserModel>();
		cp1 = new ContentPanel();
		cp1.setHeadingText(constants.roles());
		cp1.setSize(300, wrapper.getHeight(true) - 70);
		// The single visible column shows the label (surname). The identifier in login is used for
		// service calls.
		ColumnConfig name = new ColumnConfig(SURNAME, constants.label(), 100);
		name.setRenderer(new TreeGridCellRenderer<UserModel>());
		ColumnModel cm = new ColumnModel(Arrays.asList(name));
		RpcProxy<List<UserModel>> proxy = new RpcProxy<List<UserModel>>() {
			protected void load(Object loadConfig,
					AsyncCallback<List<UserModel>> callback) {
				waitIndex3++;
				cp1.mask(PriintSuiteUtils.getMask());
				service.getAllRolesAndUsers(getSessionID(), (UserModel) loadConfig,
						getAsyncList(callback));
			}
		};

		// Only role nodes are expandable. Expanding one sends that role model to
		// getAllRolesAndUsers to fetch its members.
		loaderRole = new BaseTreeLoader<UserModel>(proxy) {

			@Override
			public boolean hasChildren(UserModel parent) {

				if (ROLE_YES.equals(parent.isRole())) {
					return true;
				}
				return false;
			}
		};
		loaderRole.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unamaskCp1();
			}
		});
		loaderRole.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unamaskCp1();
			}
		});
		storeRole = new TreeStore<UserModel>(loaderRole);

		treeRole = new TreeGridCustom<UserModel>(storeRole, cm, SURNAME);
		treeRole.setBorders(false);
		treeRole.setIconProvider(new ModelIconProvider<UserModel>() {
			public AbstractImagePrototype getIcon(UserModel model) {
				if (ROLE_YES.equals(model.isRole())) {
					return getTreeIcon("folder_small_on.png");
				}
				return getTreeIcon("user_small_on.png");
			}
		});
		treeRole.setSize(300, wrapper.getHeight(true) - 134);
		treeRole.setAutoExpandColumn(LOGIN);
		treeRole.setTrackMouseOver(false);
		treeRole.getTreeView().setForceFit(Boolean.TRUE);
		// Repaints the shared context menu each time it is opened on the role grid.
		treeRole.addListener(Events.ContextMenu, new Listener<ComponentEvent>() {
			@Override
			public void handleEvent(ComponentEvent event) {
				rightsContextMenu.repaint();
			}
		});

		// Works like the project drop target. It differs in the service call, which returns a
		// Boolean, and the new member is only added to the tree when that result is true.
		TreeGridDropTarget target = new TreeGridDropTarget(treeRole) {
			protected void handleAppendDrop(final DNDEvent event, final TreeGrid.TreeNode item) {
				final UserModel role = (UserModel) item.getModel();

				List<UserModel> sel = treeUser.getSelectionModel().getSelection();
				for (UserModel user : sel) {
					final UserModel userModel = new UserModel(user.getLogin(),
							user.getSurname(), user.getGivenname(),
							user.getPassword());
					userModel.setRole(ROLE_NO);
					userModel.setRoleName(role.getLogin());
					service.addUserToRole(getSessionID(), user.getLogin(),
							role.getLogin(), new AsyncCallback<Boolean>() {
								@Override
								public void onSuccess(Boolean result) {
									// A false result leaves the tree unchanged and shows no
									// message.
									if (result) {
										treeRole.getTreeStore().add(role, userModel,
												false);
										treeRole.getTreeView().refresh(true);
									}
								}

								@Override
								public void onFailure(Throwable caught) {
									invocationErrorHandling(caught);
								}
							});
				}
			}
		};

		target.setAllowDropOnLeaf(false);
		target.setAutoExpand(true);
		target.setOperation(DND.Operation.COPY);

		cp1.add(treeRole);
		cp1.setTopComponent(toolbarRole);

		cpTop.add(cp1);
	}

	/**
	 * Renders the login column of the user grid. The value is HTML-escaped before being wrapped,
	 * because the result is inserted as markup. Users without a config file are shown in red, and
	 * these are the users the edit paths refuse to open.
	 */
	private TreeGridCellRenderer<UserModel> userRenderer = new TreeGridCellRenderer<UserModel>() {
		@Override
		public Object render(UserModel model, String property,
				ColumnData config, int rowIndex, int colIndex,
				ListStore<UserModel> store, Grid<UserModel> grid) {
			// A missing property becomes an empty string, so escaping and concatenation never see
			// null.
			String val = model.get(property);
			if (null == val) {
				val = "";
			}
			val = SafeHtmlUtils.htmlEscape(val);
			if (model.hasConfigFile()) {
				return val;
			}
			return "<span style='color:#FF0000;'>" + val + "</span>";
		}

	};

	/**
	 * Builds the flat user grid in cp2 with login, first name and surname columns, and registers
	 * it as the drag source for the other two trees.
	 */
	private void createUserTreeGrid() {
		storeUser = new TreeStore<UserModel>();

		ColumnConfig login = new ColumnConfig(LOGIN, constants.login(), 100);

		ContentPanel cp = new ContentPanel();
		cp.setHeaderVisible(false);

		TableLayout layout = new TableLayout(3);
		layout.setCellSpacing(10);
		cp.setLayout(layout);

		cp2 = new ContentPanel();
		cp2.setHeadingText(constants.user());
		// cpDetail is only sized here. It is not added to any container in this class.
		cpDetail.setSize(1220, wrapper.getHeight(true) - 70);
		cp2.setSize(400, wrapper.getHeight(true) - 70);

		login.setRenderer(userRenderer);
		ColumnConfig givenname = new ColumnConfig("givenname",
				constants.firstName(), 100);
		ColumnConfig surname = new ColumnConfig(SURNAME, constants.surname(), 100);
		ColumnModel cm = new ColumnModel(Arrays.asList(login, givenname, surname));

		RpcProxy<List<UserModel>> proxy = new RpcProxy<List<UserModel>>() {
			protected void load(Object loadConfig,
					AsyncCallback<List<UserModel>> callback) {
				waitIndex2++;
				cp2.mask(PriintSuiteUtils.getMask());
				// The load config is ignored. All users are always fetched in one call, since the
				// loader never reports children.
				service.getAllUsers(getSessionID(), getAsyncList(callback));
			}
		};

		// Every user is a leaf, so no child loads are ever requested for this tree.
		loaderUser = new BaseTreeLoader<UserModel>(proxy) {

			@Override
			public boolean hasChildren(UserModel parent) {
				return false;
			}
		};
		loaderUser.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskCp2();
			}
		});
		loaderUser.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskCp2();
			}
		});
		storeUser = new TreeStore<UserModel>(loaderUser);

		treeUser = new TreeGridCustom<UserModel>(storeUser, cm, LOGIN) {

			// Every browser event has its default action prevented. A double-click opens the
			// dialog for the selected user, or shows the message for a user without a config file,
			// and never reaches the superclass. With nothing selected
			// it passes null, the same value the add button passes.
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				be.preventDefault();
				if (eventType == Event.ONDBLCLICK) {
					UserModel selected = treeUser.getSelectionModel()
							.getSelectedItem();
					// Only a selected user without a config file is refused. A null selection
					// falls through and opens an empty dialog.
					if (null != selected && !selected.hasConfigFile()) {
						PriintSuiteUtils.showInfoMessage("",
								constants.cannotedituser());
						return;
					}
					UserDialog dialog = new UserDialog(
							treeUser.getSelectionModel()
									.getSelectedItem(),
							UserAdministratorPanel.this);
					dialog.show();
				} else {
					super.onBrowserEvent(be);
				}
			}
		};

		treeUser.setBorders(false);
		treeUser.getStyle().setLeafIcon(getTreeIcon("user_small_on.png"));
		treeUser.setSize(400, wrapper.getHeight(true) - 134);
		treeUser.setAutoExpandColumn(LOGIN);
		treeUser.setTrackMouseOver(false);
		treeUser.getTreeView().setForceFit(Boolean.TRUE);

		// Drag source for the two drop targets. Those targets read the user grid's selection, not
		// the drag payload.
		dragSource = new TreeGridDragSource(treeUser);

		cp2.add(treeUser);
		cp2.setTopComponent(toolbarUser);

		cpTop.add(cp2);

		// Adds cpTop to cpMain. Both are built in the constructor, and the role and project panels
		// are added to cpTop after this call.
		cpMain.add(cpTop);
	}

	private void createUserToolbar() {
		Button addRoleButton = new Button();
		addRoleButton.setToolTip(constants.new_());
		addRoleButton.setIcon(getToolbarIcon("add_small.png"));
		addRoleButton.setWidth(25);
		// Passing null opens the user dialog for a new user.
		addRoleButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				UserDialog userDialog = new UserDialog(null, UserAdministratorPanel.this);
				userDialog.show();
			}
		});

		// Edit does nothing when no user is selected and shows an info message when the selected
		// user has no config file.
		Button editButton = new Button();
		editButton.setToolTip(constants.edit());
		editButton.setIcon(getToolbarIcon("edit_small.png"));
		editButton.setWidth(25);
		editButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				if (null != treeUser.getSelectionModel().getSelectedItem()) {
					if ((treeUser.getSelectionModel().getSelectedItem())
							.hasConfigFile()) {
						UserDialog userDialog = new UserDialog(
								treeUser.getSelectionModel()
										.getSelectedItem(),
								UserAdministratorPanel.this);
						userDialog.show();
					} else {
						PriintSuiteUtils.showInfoMessage("",
								constants.cannotedituser());
					}
				}
			}
		});

		// The same confirm-box pattern is used for all three remove buttons. The box is titled
		// with the remove question and only gets a Yes/No callback when something is selected.
		Button removeButton = new Button();
		removeButton.setToolTip(constants.remove());
		removeButton.setIcon(getToolbarIcon("remove_small.png"));
		removeButton.setWidth(25);
		removeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				final MessageBox box = new MessageBox();
				box.setButtons(MessageBox.YESNO);
				box.getDialog().getButtonById(Dialog.YES).setText(Report.constants.yes());
				box.getDialog().getButtonById(Dialog.NO).setText(Report.constants.no());
				box.setIcon(MessageBox.QUESTION);
				box.setTitleHtml(constants.removeQuestion());
				final List<UserModel> userModels = treeUser.getSelectionModel().getSelectedItems();
				// With an empty selection no callback is registered, so either answer just closes
				// the box.
				if (null == userModels || userModels.isEmpty()) {
					box.setMessage(constants.recordNotChosen());
				} else {
					box.addCallback(new Listener<MessageBoxEvent>() {
						public void handleEvent(MessageBoxEvent ce) {
							Button btn = ce.getButtonClicked();
							if (Dialog.YES.equals(btn.getItemId())) {
								// One user is removed in two steps: deleteUser by login, then, on
								// success, deletePerson by the model's ID. Several users go in a
								// single deleteUsersAndContainedPersons2 call with the whole list.
								if (1 == userModels.size()) {
									service.deleteUser(getSessionID(),
											userModels.get(0).getLogin(),
											new AsyncCallback<Integer>() {
												@Override
												public void onFailure(Throwable caught) {
													invocationErrorHandling(caught);
												}

												@Override
												public void onSuccess(Integer result) {
													personService.deletePerson(
															getSessionID(),
															userModels.get(0)
																	.getID(),
															getAsyncInteger());
												}
											});

								} else {
									service.deleteUsersAndContainedPersons2(
											getSessionID(), userModels,
											getAsyncInteger());
								}
							}
						}
					});
					// This message overwrites nothing shown yet, because the box only appears at
					// show() below.
					box.setMessage(constants.removeQuestion());
				}
				box.show();
			}
		});

		// Reloads only the user grid from the root. Role and project trees keep their current
		// contents.
		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				loaderUser.load(null);
			}
		});
		toolbarUser.add(addRoleButton);
		toolbarUser.add(editButton);
		toolbarUser.add(removeButton);
		toolbarUser.add(refreshButton);
	}

	/**
	 * Shared callback for user and person deletions. Both the user grid and the role tree are
	 * reloaded, because the role tree also holds users as members.
	 */
	private AsyncCallback<Integer> getAsyncInteger() {
		return new AsyncCallback<Integer>() {
			@Override
			public void onFailure(Throwable caught) {
				invocationErrorHandling(caught);
			}

			@Override
			public void onSuccess(Integer result) {
				loaderUser.load(null);
				loaderRole.load(null);
			}
		};
	}

	/**
	 * Role buttons act on the role tree. Both the add and the edit dialog get every item currently
	 * loaded in the role store, members included.
	 */
	private void createRoleToolbar() {
		Button addButton = new Button();
		addButton.setToolTip(constants.new_());
		addButton.setIcon(getToolbarIcon("add_small.png"));
		addButton.setWidth(25);
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				RoleDialog roleDialog = new RoleDialog(null, UserAdministratorPanel.this,
						treeRole.getTreeStore().getAllItems());
				roleDialog.show();
			}
		});

		Button editButton = new Button();
		editButton.setToolTip(constants.edit());
		editButton.setIcon(getToolbarIcon("edit_small.png"));
		editButton.setWidth(25);
		editButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Editing needs a role node. A null selection or a member leaf (isRole "0") shows
				// an info message instead.
				UserModel roleModel = treeRole.getSelectionModel().getSelectedItem();
				if (null == roleModel || ROLE_NO.equals(roleModel.isRole())) {
					PriintSuiteUtils.showInfoMessage("",
							constants.userRoleNotSelected());
				} else {
					RoleDialog roleDialog = new RoleDialog(
							treeRole.getSelectionModel()
									.getSelectedItem(),
							UserAdministratorPanel.this,
							treeRole.getTreeStore().getAllItems());
					roleDialog.show();
				}
			}
		});

		// Removal depends on what is selected. A single member leaf is taken out of its role, a
		// single role is deleted, and several nodes of either kind go to the service in one call.
		Button removeButton = new Button();
		removeButton.setToolTip(constants.remove());
		removeButton.setIcon(getToolbarIcon("remove_small.png"));
		removeButton.setWidth(25);
		removeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				final MessageBox box = new MessageBox();
				box.setButtons(MessageBox.YESNO);
				box.getDialog().getButtonById(Dialog.YES).setText(Report.constants.yes());
				box.getDialog().getButtonById(Dialog.NO).setText(Report.constants.no());
				box.setIcon(MessageBox.QUESTION);
				box.setTitleHtml(constants.removeQuestion());
				final List<UserModel> models = treeRole.getSelectionModel().getSelectedItems();
				if (null == models || models.isEmpty()) {
					box.setMessage(constants.recordNotChosen());
				} else {
					box.addCallback(new Listener<MessageBoxEvent>() {
						public void handleEvent(MessageBoxEvent ce) {
							Button btn = ce.getButtonClicked();
							if (Dialog.YES.equals(btn.getItemId())) {
								if (1 == models.size()) {
									// A member leaf carries its role's identifier in roleName,
									// which the tree loader's child models supply. The leaf is
									// removed from the local store on success without a reload.
									if (ROLE_NO.equals(models.get(0).isRole())) {
										service.removeUserFromRole(
												getSessionID(),
												models.get(0).getLogin(),
												models.get(0).getRoleName(),
												new AsyncCallback<Integer>() {
													@Override
													public void onFailure(
															Throwable caught) {
														invocationErrorHandling(caught);
													}

													@Override
													public void onSuccess(
															Integer result) {
														treeRole.getTreeStore()
																.remove(models.get(0));
													}
												});
									} else {
										// Deleting a role reloads both the user and role trees
										// from the root rather than editing the store.
										service.deleteRole(getSessionID(),
												models.get(0).getLogin(),
												new AsyncCallback<Integer>() {

													@Override
													public void onFailure(
															Throwable caught) {
														invocationErrorHandling(caught);
													}

													@Override
													public void onSuccess(
															Integer result) {
														loaderUser.load(null);
														loaderRole.load(null);
													}
												});
									}
								} else {
									// A true result reloads both trees. A false result removes
									// each selected node from the role store locally, skipping
									// nulls.
									service.deleteUserFromRoleOrRole(
											getSessionID(), models,
											new AsyncCallback<Boolean>() {
												@Override
												public void onFailure(
														Throwable caught) {
													invocationErrorHandling(caught);
												}

												@Override
												public void onSuccess(Boolean result) {
													if (result) {
														loaderUser.load(null);
														loaderRole.load(null);
													} else {
														for (UserModel m : models) {
															if (null != m) {
																treeRole.getTreeStore()
																		.remove(m);
															}
														}
													}
												}
											});
								}
							}
						}
					});
					box.setMessage(constants.removeQuestion());
				}
				box.show();
			}
		});
		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				loaderRole.load(null);
			}
		});
		toolbarRole.add(addButton);
		toolbarRole.add(editButton);
		toolbarRole.add(removeButton);
		toolbarRole.add(refreshButton);
	}

	/**
	 * The project toolbar only has refresh and remove. Users are linked to projects by dragging,
	 * not from here.
	 */
	private void createDBToolbar() {
		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				loaderDB.load(null);
			}
		});

		Button removeButton = new Button();
		removeButton.setToolTip(constants.remove());
		removeButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		removeButton.setWidth(25);
		removeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				final MessageBox box = new MessageBox();
				box.setButtons(MessageBox.YESNO);
				box.getDialog().getButtonById(Dialog.YES).setText(Report.constants.yes());
				box.getDialog().getButtonById(Dialog.NO).setText(Report.constants.no());
				box.setIcon(MessageBox.QUESTION);
				box.setTitleHtml(constants.removeQuestion());
				// Only user leaves can be unlinked here. A single selected project folder makes no
				// service call, and folders in a multiple selection are skipped.
				final List<UserModel> models = treeDB.getSelectionModel().getSelectedItems();
				if (null == models || models.isEmpty()) {
					box.setMessage(constants.recordNotChosen());
				} else {
					box.addCallback(new Listener<MessageBoxEvent>() {
						public void handleEvent(MessageBoxEvent ce) {
							Button btn = ce.getButtonClicked();
							if (Dialog.YES.equals(btn.getItemId())) {
								if (1 == models.size()) {
									if (ROLE_NO.equals(models.get(0).isRole())) {
										// The project is identified by the leaf's team ID. The
										// false flag unlinks the user.
										service.setUserDB(getSessionID(),
												models.get(0).getLogin(),
												models.get(0).getTeamID(), false, // remove
												new AsyncCallback<Void>() {
													@Override
													public void onFailure(Throwable caught) {
														invocationErrorHandling(caught);
													}

													@Override
													public void onSuccess(Void result) {
														// After a successful unlink the view is refreshed
														// and the project tree reloaded from the root. A
														// batch of n users can trigger n reloads.
														treeDB.getTreeView().refresh(true);
														loaderDB.load();
													}
												});
									}
								} else {
									// Each selected user leaf gets its own service call. One call
									// failing does not stop the others.
									for (UserModel usr : models) {
										if (null != usr && ROLE_NO.equals(usr.isRole())) {
											service.setUserDB(getSessionID(),
													usr.getLogin(),
													usr.getTeamID(), false, // remove
													new AsyncCallback<Void>() {
														@Override
														public void onFailure(Throwable caught) {
															invocationErrorHandling(caught);
														}

														@Override
														public void onSuccess(Void result) {
															treeDB.getTreeView().refresh(true);
															loaderDB.load();
														}
													});
										}
									}
								}
							}
						}
					});
					box.setMessage(constants.removeQuestion());
				}
				box.show();
			}
		});

		toolbarDatasets.add(refreshButton);
		toolbarDatasets.add(removeButton);
	}

	/**
	 * Pairs with the increment in the project proxy. With two overlapping loads the first
	 * completion leaves 1 and keeps the mask. The second reaches 0 and unmasks.
	 */
	private void unmaskCp4() {
		waitIndex4--;
		if (0 == waitIndex4) {
			cp4.unmask();
		}

	}

	/**
	 * Same counting scheme for the role panel cp1.
	 */
	private void unamaskCp1() {
		waitIndex3--;
		if (0 == waitIndex3) {
			cp1.unmask();
		}
	}

	/**
	 * Same counting scheme for the user panel cp2.
	 */
	private void unmaskCp2() {
		waitIndex2--;
		if (0 == waitIndex2) {
			cp2.unmask();
		}
	}

	/**
	 * Duplicates exactly one selected role. Any other selection count shows a warning and sends
	 * nothing.
	 */
	private void cloneRole() {
		List<UserModel> models = treeRole.getSelectionModel().getSelectedItems();
		UserModel model = null;
		// The warning does not return, but model stays null unless exactly one item is selected,
		// so no duplicate call follows.
		if (models.isEmpty() || models.size() > 1) {
			showMessage(constants.warning(), constants.selectOneRole());
		}
		// A single selected member leaf also passes this check and is sent as the source
		// identifier.
		if (models.size() == 1) {
			model = models.get(0);
		}
		if (null != model) {

			String id = model.getLogin();
			String label = model.getSurname();
			// Both copies get the first free "(n)" suffix among existing roles. For example, with
			// "admin(1)" already present, "admin" becomes "admin(2)". The identifier and label
			// suffixes are computed independently and can differ.
			String identifierClone = checkExistID(id, 1);
			String nameClone = checkExistLabel(label, 1);

			UserServiceAsync userService = (UserServiceAsync) Registry
					.get("userservice");
			// On success the role tree is reloaded. Boolean.FALSE means a failure only reports the
			// error and does not reload.
			userService.duplicateRole(getSessionID(), nameClone, identifierClone,
					id, getAsyncIntegerOnSuccesLoaderTreeLoad(getLoaderRole(),
							Boolean.FALSE));
		}
	}

	/**
	 * Builds name plus "(number)" and, if a role node in the role store already has that login,
	 * retries with the next number. Recursion restarts the scan each time, so for "x" with "x(1)"
	 * and "x(2)" taken it returns "x(3)". Member leaves with the same login do not count.
	 */
	private String checkExistID(String name, int number) {
		for (UserModel model : treeRole.getTreeStore().getAllItems()) {
			// Calls getLogin() and isRole() on each non-null model, so every stored model must
			// have both set.
			if (null != model && model.getLogin().equals(name + "(" + number + ")")
					&& model.isRole().equals(ROLE_YES)) {
				// Increments number before the recursive call, so the next scan checks the
				// following suffix.
				number = ++number;
				return checkExistID(name, number);
			}
		}
		// Reached when no role uses the candidate, which is then free.
		return name + "(" + number + ")";
	}

	/**
	 * Same search as checkExistID, but compares role labels (surname) instead of identifiers.
	 */
	private String checkExistLabel(String label, int number) {
		for (UserModel model : treeRole.getTreeStore().getAllItems()) {
			if (null != model && model.getSurname().equals(label + "(" + number + ")")
					&& model.isRole().equals(ROLE_YES)) {
				number = ++number;
				return checkExistLabel(label, number);
			}
		}
		return label + "(" + number + ")";
	}

	/**
	 * Builds a callback that reloads the given tree loader after a successful call. The flag
	 * decides whether a failed call reloads as well, before the error handler runs.
	 */
	private <T extends ModelData> AsyncCallback<Integer> getAsyncIntegerOnSuccesLoaderTreeLoad(
			final TreeLoader<T> loader, final boolean onFailureLoad) {
		return new AsyncCallback<Integer>() {
			@Override
			public void onFailure(Throwable caught) {
				if (onFailureLoad) {
					loader.load();
				}
				invocationErrorHandling(caught);
			}

			@Override
			public void onSuccess(Integer result) {
				loader.load();
			}
		};
	}

	/**
	 * Shows a simple warning box with a single OK button. The title is set as HTML and the message
	 * as given.
	 */
	private void showMessage(String title, String message) {
		MessageBox box = new MessageBox();
		box.setButtons(MessageBox.OK);
		box.setIcon(MessageBox.WARNING);
		box.setTitleHtml(title);
		box.setMessage(message);
		box.show();
	}

}
