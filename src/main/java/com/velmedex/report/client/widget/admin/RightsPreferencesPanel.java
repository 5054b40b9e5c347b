/*
 * Builds an admin screen where a left tree lists roles and users and a right tree grid shows
 * access rights, with read, update, delete, create and exec check boxes for whichever role is
 * picked on the left. The constructor builds only the outer panel and a resize listener; onRender
 * fetches the full list of access names, then builds both toolbars and both trees and adds
 * everything to the outer panel. Clicking a node on the left sets selectedRoleName and reloads the
 * right tree, whose proxy sends that name, the full rights list and the current filter flags to
 * the service. Check box changes collect their rows in changedModel, and the save button sends
 * each collected row to the service for the selected role, then empties the map.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.desktop.client.Shortcut;
import com.extjs.gxt.ui.client.GXT;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.core.El;
import com.extjs.gxt.ui.client.data.BaseModelData;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.util.IconHelper;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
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
import com.extjs.gxt.ui.client.widget.tips.QuickTip;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridView;
import com.extjs.gxt.ui.client.widget.treepanel.TreePanel;
import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.components.EditorTreeGridCustom;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.UserServiceAsync;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.report.client.model.UserModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Rights-preferences Panel
 * 
 * 
 */
public class RightsPreferencesPanel extends LayoutContainer {
	/**
	 * Closing part of the check column header markup; with IMG_SRC, the icon prefix and
	 * "trees/read_right.png" it gives an img tag for that file at 16 by 16 pixels.
	 */
	private static final String WIDTH_16_HEIGHT_16 = "\" width=\"16\" height=\"16\" />";
	private static final String IMG_SRC = "<img src=\"";
	/**
	 * Property key that holds the display text of each entry in the filter combo box; it is also
	 * the combo's display field.
	 */
	private static final String VALUE = "value";
	private ReportConstants constants = Report.constants;

	/**
	 * Looked up from the Registry when the field is initialized, so the service must be registered
	 * under "userservice" before this panel is constructed.
	 */
	private final UserServiceAsync service = (UserServiceAsync) Registry.get("userservice");

	/**
	 * The left tree.
	 */
	private TreeGridCustom<UserModel> treeRole;
	/**
	 * The right tree.
	 */
	private EditorTreeGridCustom<AccessModel> treeAccess;
	/**
	 * The store for the {@link #treeRole}.
	 */
	private TreeStore<UserModel> storeRole;
	/**
	 * The store for the {@link #treeAccess}.
	 */
	private TreeStore<AccessModel> storeAccess;
	/**
	 * The loader for the {@link #treeRole}.
	 */
	private TreeLoader<UserModel> loaderRole;
	/**
	 * The loader for the {@link #treeAccess}.
	 */
	private TreeLoader<AccessModel> loaderAccess;
	/**
	 * The toolbar of the {@link #cp2}.
	 */
	private ToolBar toolbarAccess = new ToolBar();
	/**
	 * Store the name of the actually selected role in the left treeGrid.
	 */
	private String selectedRoleName = null;
	/**
	 * The filter field in the right panel.
	 */
	private ComboBox<ModelData> accessComboBox;
	/**
	 * The parent panel of the RightsPreferencesPanel.
	 */
	private LayoutContainer wrapper;
	/**
	 * The parent of all the panels.
	 */
	private ContentPanel cpMain;
	/**
	 * The left panel.
	 */
	private ContentPanel cp1;
	/**
	 * The right panel.
	 */
	private ContentPanel cp2;
	/**
	 * Use the recourses that do not exists in the user/role relation ("the role contains/not contains the user").
	 */
	private boolean missingFilter = true;
	/**
	 * Use the recourses that exists in the user/role relation ("the role contains/not contains the user").
	 */
	private boolean joinedFilter = true;
	/**
	 * Load only the rights contains this string in the title.
	 */
	private String rightFilter = "";
	/**
	 * Store list of all the rights which exists in the DB.
	 */
	private List<AccessModel> allRights = null;
	/**
	 * Store if first loading is in progress.
	 */
	private boolean needReloadAll = true;
	/**
	 * Store the list of the rights in which one of the boxes changed.
	 */
	private HashMap<String, AccessModel> changedModel = new HashMap<String, AccessModel>();
	/**
	 * Wait index on the actual panel (prevent multiple spinner).
	 */
	private int waitIndex1 = 0;
	/**
	 * Wait index on the actual panel (prevent multiple spinner).
	 */
	private int waitIndex3 = 0;
	/**
	 * Two-column container that holds cp1 on the left and cp2 on the right; created in onRender,
	 * and masked as a whole while rights load.
	 */
	private ContentPanel cpDetail;
	/**
	 * Holds the role refresh button and is set as the top component of cp1.
	 */
	private ToolBar toolbarRole = new ToolBar();

	/**
	 * Constructor.
	 * Build the main panel and add a resize listener to this panel.
	 * 
	 * @param wrapper The parent component.
	 */
	public RightsPreferencesPanel(LayoutContainer wrapper) {

		// Must be set first, because every size below is taken from the wrapper.
		this.wrapper = wrapper;

		setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));
		// Keeps every panel and tree matched to the wrapper's size. It uses cpDetail, cp1, cp2 and
		// both trees, which onRender creates, so it depends on the panel having been rendered.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			/*
			 * (non-Javadoc)
			 * @see com.extjs.gxt.ui.client.event.Listener#handleEvent(com.extjs.gxt.ui.client.event.BaseEvent)
			 */
			@Override
			public void handleEvent(BaseEvent be) {
				setSize(RightsPreferencesPanel.this.wrapper.getWidth(true),
						RightsPreferencesPanel.this.wrapper.getHeight(true));
				cpDetail.setSize(RightsPreferencesPanel.this.wrapper.getWidth(true),
						RightsPreferencesPanel.this.wrapper.getHeight(true));
				cpMain.setSize(RightsPreferencesPanel.this.wrapper.getWidth(true),
						RightsPreferencesPanel.this.wrapper.getHeight(true));
				// The left side keeps a fixed width of 300. For a wrapper height of 600, cp1 gets
				// 555 and treeRole gets 500.
				cp1.setSize(300, RightsPreferencesPanel.this.wrapper.getHeight(true) - 45);
				treeRole.setSize(300, RightsPreferencesPanel.this.wrapper.getHeight(true) - 100);
				// The right side takes the width left over after 340 pixels. For a 1000 by 600
				// wrapper, cp2 becomes 660 by 555 and treeAccess 660 by 475.
				cp2.setSize(RightsPreferencesPanel.this.wrapper.getWidth(true) - 340,
						RightsPreferencesPanel.this.wrapper.getHeight(true) - 45);
				treeAccess.setSize(RightsPreferencesPanel.this.wrapper.getWidth(true) - 340,
						RightsPreferencesPanel.this.wrapper.getHeight(true) - 125);
			};
		});

		// FitLayout makes the single child, cpMain, fill this container.
		this.setLayout(new FitLayout());

		cpMain = new ContentPanel();
		cpMain.setId("cpMain");
		cpMain.setHeadingText(constants.accessRights());
		cpMain.setIcon(PriintSuiteUtils.getAcordionIcon("adm_acces.png"));
		cpMain.setAnimCollapse(false);
		cpMain.setCollapsible(false);

		// A one-column table with 10 pixels of spacing; its only cell later receives cpDetail.
		TableLayout layout = new TableLayout(1);
		layout.setCellSpacing(10);
		cpMain.setLayout(layout);
		cpMain.setBorders(true);
		cpMain.setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));
		// This later call wins, so cpMain ends up without borders.
		cpMain.setBorders(false);

	}

	/*
	 * (non-Javadoc)
	 * @see com.extjs.gxt.ui.client.widget.Container#onRender(com.google.gwt.user.client.Element, int)
	 */
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		// Fetches all access names at most once per successful load. needReloadAll starts true and
		// is cleared only in onSuccess, so a failed fetch is tried again on the next render.
		if (allRights == null || needReloadAll) {
			service.getAllAccessNames(Report.getSessionID(), new AsyncCallback<List<AccessModel>>() {

				@Override
				public void onFailure(Throwable caught) {
					PriintSuiteUtils.invocationErrorHandling(caught);
				}

				@Override
				public void onSuccess(List<AccessModel> result) {
					// Passed along with every access-rights request; until this callback runs,
					// allRights is still null.
					allRights = result;
					needReloadAll = false;
				}

			});
		}

		cpDetail = new ContentPanel();
		cpDetail.setId("cpDetail");
		cpDetail.setHeaderVisible(false);

		// Cells fill in the order children are added, so cp1 (added in createRoleTreeGrid) lands
		// on the left and cp2 on the right.
		TableLayout layout = new TableLayout(2);
		layout.setCellSpacing(10);
		cpDetail.setLayout(layout);

		this.setLayout(new FitLayout());

		// The role tree must be built before the access grid: createRoleTreeGrid puts cp1 into
		// cpDetail first, and createAccessGrid then adds cp2 and puts cpDetail into cpMain.
		createRoleToolbar();
		createAccessToolbar();
		createRoleTreeGrid();
		createAccessGrid();

		add(cpMain);

		// Both trees are passed to the utility again after every layout pass of this container,
		// not only the first one.
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(treeRole, "");
				PriintSuiteUtils.afterlayoutTreeGrid(treeAccess, "");
			}
		});

	};

	/**
	 * Create the treeGrid in the left panel, and load the roles and users in it.
	 */
	private void createRoleTreeGrid() {
		storeRole = new TreeStore<UserModel>();

		cp1 = new ContentPanel();
		cp1.setId("cp1");
		cp1.setHeadingText(constants.roles());
		cp1.setSize(300, wrapper.getHeight(true) - 45);

		// Binds the single column to the model's "surname" property; the tree cell renderer draws
		// the indentation and joint.
		ColumnConfig name = new ColumnConfig("surname", constants.label(), 100);
		name.setRenderer(new TreeGridCellRenderer<UserModel>());

		ColumnModel cm = new ColumnModel(Arrays.asList(name));

		// Each request raises waitIndex3 and masks cp1 before calling the service. loadConfig is
		// the parent node being loaded, so it is null for the root load.
		RpcProxy<List<UserModel>> proxy = new RpcProxy<List<UserModel>>() {

			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<UserModel>> callback) {
				waitIndex3++;
				cp1.mask(PriintSuiteUtils.getMask());
				service.getAllRolesAndUsers(Report.getSessionID(), (UserModel) loadConfig,
						PriintSuiteUtils.getAsyncList(callback));
			}
		};

		// No node is reported as having children, so the grid draws no expand joints and shows
		// only what the root load returns.
		loaderRole = new BaseTreeLoader<UserModel>(proxy) {
			@Override
			public boolean hasChildren(UserModel parent) {
				return Boolean.FALSE;
			}
		};

		// Paired with the increment in the proxy. The mask is removed only when every outstanding
		// load has finished; for example, two quick refreshes count 1, 2, then 1 (mask kept), then
		// 0 (unmask).
		loaderRole.addListener(Loader.Load, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				waitIndex3--;
				if (waitIndex3 == 0) {
					cp1.unmask();
				}
			}
		});

		// Failed loads must also decrement, otherwise the counter never returns to zero and cp1
		// stays masked.
		loaderRole.addListener(Loader.LoadException, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				waitIndex3--;
				if (waitIndex3 == 0) {
					cp1.unmask();
				}
			}
		});

		storeRole = new TreeStore<UserModel>(loaderRole);

		treeRole = new TreeGridCustom<UserModel>(storeRole, cm, "login") {

			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);

				be.preventDefault();

				if (Event.ONCLICK == eventType) {
					UserModel role = treeRole.getSelectionModel().getSelectedItem();
					if (null != role) {
						// isRole returns a string in which "1" marks a role. A role node supplies
						// its own login as the role name, and a user node supplies the name of its
						// role. In both cases the right tree reloads from the root.
						if ("1".equals(role.isRole())) {
							selectedRoleName = role.getLogin();
							loaderAccess.load();
							super.onBrowserEvent(be);
						} else {
							selectedRoleName = role.getRoleName();
							loaderAccess.load();
							super.onBrowserEvent(be);
						}
					}
				} else {
					super.onBrowserEvent(be);
				}
			}
		};

		treeRole.setBorders(false);
		// Roles get the folder icon and users get the user icon, using the same "1" test as the
		// click handler.
		treeRole.setIconProvider(new ModelIconProvider<UserModel>() {

			@Override
			public AbstractImagePrototype getIcon(UserModel model) {
				if ("1".equals(model.isRole())) {
					return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
				} else {
					return PriintSuiteUtils.getTreeIcon("user_small_on.png");
				}
			}
		});

		// Initial height matches the resize listener's wrapper height minus 100.
		treeRole.setSize(300, wrapper.getHeight(true) - 100);
		treeRole.setAutoExpandColumn("surname");
		treeRole.setTrackMouseOver(false);
		treeRole.getTreeView().setForceFit(true);
		treeRole.setId("treeRole");

		cp1.add(treeRole);

		cp1.setTopComponent(toolbarRole);

		cpDetail.add(cp1);

	}

	/**
	 * Return with an empty but not null {@link Shortcut}
	 * 
	 * @return the empty {@link Shortcut}
	 */
	private static Shortcut getEmptyShortcut() {
		// Used as a placeholder so that cells with no check box still return a non-null, 16 by 16,
		// borderless widget with blank text.
		Shortcut icon = new Shortcut();
		icon.setText(" ");
		icon.setHeight("16");
		icon.setWidth("16");
		icon.setBorders(false);

		return icon;
	}

	/**
	 * Renders a check box for the read right, or an "empty but not null" shortcut where the right does not apply.
	 */
	private GridCellRenderer<AccessModel> readCellRenderer = new GridCellRenderer<AccessModel>() {

		@Override
		public Object render(AccessModel model, String property, ColumnData config, int rowIndex, int colIndex,
				ListStore<AccessModel> store, Grid<AccessModel> grid) {

			final AccessModel myModel = model;

			// Category rows, where getReallyRight is false, never show a check box.
			if (!myModel.getReallyRight()) {
				return getEmptyShortcut();
			}

			// The range string lists the letters of the rights this resource supports, compared
			// without regard to case. For example, "ru" yields read and update boxes and
			// placeholders in the other three columns; an empty range yields only placeholders.
			String range = model.getRange();
			if (range.isEmpty()) {
				range = " ";
			}

			if (range.toUpperCase().contains("R")) {
				final CheckBox cb = new CheckBox();
				cb.setValue(model.getRead());

				// Writes the new value into the row's model and records the model under its
				// keyname. Repeated edits on one row keep a single entry, so it is saved once.
				cb.addListener(Events.Change, new Listener<BaseEvent>() {

					@Override
					public void handleEvent(BaseEvent be) {
						myModel.setRead(cb.getValue());
						changedModel.put(myModel.getKeyname(), myModel);
					}
				});
				cb.setStyleAttribute("top", "0px");

				return cb;
			} else {
				return getEmptyShortcut();
			}
		}

	};

	/**
	 * Renders a check box for the update right, or an "empty but not null" shortcut where the right does not apply.
	 */
	private GridCellRenderer<AccessModel> updateCellRenderer = new GridCellRenderer<AccessModel>() {

		@Override
		public Object render(AccessModel model, String property, ColumnData config, int rowIndex, int colIndex,
				ListStore<AccessModel> store, Grid<AccessModel> grid) {

			final AccessModel myModel = model;

			if (!myModel.getReallyRight()) {
				return getEmptyShortcut();
			}

			String range = model.getRange();
			if (range.isEmpty()) {
				range = " ";
			}

			// Same scheme as the read column, but keyed on the letter U and the update flag.
			if (range.toUpperCase().contains("U")) {
				final CheckBox cb = new CheckBox();
				cb.setValue(model.getUpdate());

				cb.addListener(Events.Change, new Listener<BaseEvent>() {

					@Override
					public void handleEvent(BaseEvent be) {
						myModel.setUpdate(cb.getValue());
						changedModel.put(myModel.getKeyname(), myModel);
					}
				});
				cb.setStyleAttribute("top", "0px");

				return cb;
			} else {
				return getEmptyShortcut();
			}
		}

	};

	/**
	 * Renders a check box for the delete right, or an "empty but not null" shortcut where the right does not apply.
	 */
	private GridCellRenderer<AccessModel> deleteCellRenderer = new GridCellRenderer<AccessModel>() {

		@Override
		public Object render(AccessModel model, String property, ColumnData config, int rowIndex, int colIndex,
				ListStore<AccessModel> store, Grid<AccessModel> grid) {

			final AccessModel myModel = model;

			if (!myModel.getReallyRight()) {
				return getEmptyShortcut();
			}

			String range = model.getRange();
			if (range.isEmpty()) {
				range = " ";
			}

			// Same scheme as the read column, but keyed on the letter D and the delete flag.
			if (range.toUpperCase().contains("D")) {
				final CheckBox cb = new CheckBox();
				cb.setValue(model.getDelete());

				cb.addListener(Events.Change, new Listener<BaseEvent>() {

					@Override
					public void handleEvent(BaseEvent be) {
						myModel.setDelete(cb.getValue());
						changedModel.put(myModel.getKeyname(), myModel);
					}
				});
				cb.setStyleAttribute("top", "0px");

				return cb;
			} else {
				return getEmptyShortcut();
			}
		}

	};

	/**
	 * Renders a check box for the create right, or an "empty but not null" shortcut where the right does not apply.
	 */
	private GridCellRenderer<AccessModel> createCellRenderer = new GridCellRenderer<AccessModel>() {

		@Override
		public Object render(AccessModel model, String property, ColumnData config, int rowIndex, int colIndex,
				ListStore<AccessModel> store, Grid<AccessModel> grid) {

			final AccessModel myModel = model;

			if (!myModel.getReallyRight()) {
				return getEmptyShortcut();
			}

			String range = model.getRange();
			if (range.isEmpty()) {
				range = " ";
			}

			// The create column is keyed on the letter A, not C, and toggles the create flag.
			if (range.toUpperCase().contains("A")) {
				final CheckBox cb = new CheckBox();
				cb.setValue(model.getCreate());

				cb.addListener(Events.Change, new Listener<BaseEvent>() {

					@Override
					public void handleEvent(BaseEvent be) {
						myModel.setCreate(cb.getValue());
						changedModel.put(myModel.getKeyname(), myModel);
					}
				});
				cb.setStyleAttribute("top", "0px");

				return cb;
			} else {
				return getEmptyShortcut();
			}
		}

	};

	/**
	 * Renders a check box for the exec right, or an "empty but not null" shortcut where the right does not apply.
	 */
	private GridCellRenderer<AccessModel> execCellRenderer = new GridCellRenderer<AccessModel>() {

		@Override
		public Object render(AccessModel model, String property, ColumnData config, int rowIndex, int colIndex,
				ListStore<AccessModel> store, Grid<AccessModel> grid) {

			final AccessModel myModel = model;

			if (!myModel.getReallyRight()) {
				return getEmptyShortcut();
			}

			String range = model.getRange();
			if (range.isEmpty()) {
				range = " ";
			}

			// Keyed on the letter E and the exec flag; the style is set before the listener is
			// added, which has no effect on behaviour.
			if (range.toUpperCase().contains("E")) {
				final CheckBox cb = new CheckBox();
				cb.setValue(model.getExec());
				cb.setStyleAttribute("top", "0px");

				cb.addListener(Events.Change, new Listener<BaseEvent>() {

					@Override
					public void handleEvent(BaseEvent be) {
						myModel.setExec(cb.getValue());
						changedModel.put(myModel.getKeyname(), myModel);
					}
				});

				return cb;
			} else {
				return getEmptyShortcut();
			}
		}

	};

	/**
	 * Builds the markup of a tree node whose text carries the given tooltip as title.
	 */
	private String getTemplate(ModelData m, String id, String text, AbstractImagePrototype icon, boolean checkable,
			TreePanel.Joint joint, int level, String tooltip) {

		// Builds node markup piece by piece: an outer div carrying the node id, an inner div, a
		// spacer image, the joint, the check slot, the icon slot, and a text span whose title
		// attribute is the tooltip.
		StringBuffer sb = new StringBuffer();
		sb.append("<div role=\"presentation\" unselectable=\"on\" id=\"");
		sb.append(id);
		sb.append("\" class=\"x-tree3-node\">");
		String cls = "x-tree3-el";
		// In high-contrast mode the joint state is also added as a class on the inner div.
		if (GXT.isHighContrastMode) {
			switch (joint) {
			case COLLAPSED:
				cls += " x-tree3-node-joint-collapse";
				break;
			case EXPANDED:
				cls += " x-tree3-node-joint-expand";
				break;
			}
		}
		sb.append("<div role=\"presentation\" unselectable=\"on\" class=\"" + cls + "\">");

		Element jointElement = null;
		switch (joint) {
		case COLLAPSED:
			jointElement = (Element) treeAccess.getStyle().getJointCollapsedIcon().createElement().cast();
			break;
		case EXPANDED:
			jointElement = (Element) treeAccess.getStyle().getJointExpandedIcon().createElement().cast();
			break;
		}

		if (jointElement != null) {
			El.fly(jointElement).addStyleName("x-tree3-node-joint");
		}

		// The indentation spacer is level times 18 pixels wide; for example, level 2 gives 36px.
		sb.append("<img src=\"");
		sb.append(GXT.BLANK_IMAGE_URL);
		sb.append("\" style=\"height: 18px; width: ");
		sb.append((level * 18));
		sb.append("px;\" />");

		// Leaf nodes get a blank 16px image so that the text lines up with nodes that have a
		// joint.
		sb.append(jointElement == null ? "<img src=\"" + GXT.BLANK_IMAGE_URL
				+ "\" style=\"width: 16px\" class=\"x-tree3-node-joint\" />" : DOM.toString(jointElement));

		if (checkable) {
			Element e = (Element) GXT.IMAGES.unchecked().createElement().cast();
			El.fly(e).addStyleName("x-tree3-node-check");
			sb.append(DOM.toString(e));
		} else {
			sb.append("<span class=\"x-tree3-node-check\"></span>");
		}

		if (icon != null) {
			Element e = (Element) icon.createElement().cast();
			El.fly(e).addStyleName("x-tree3-node-icon");
			sb.append(DOM.toString(e));
		} else {
			sb.append("<span class=\"x-tree3-node-icon\"></span>");
		}

		sb.append("<span unselectable=\"on\" class=\"x-tree3-node-text\" title=\"" + tooltip + "\">");
		sb.append(text);
		sb.append("</span>");

		sb.append("</div>");

		sb.append("</div>");

		return sb.toString();
	}

	/**
	 * Create the treeGrid in the right panel, and load the resource title (later it will on the first column)
	 * into the grid. 
	 */
	@SuppressWarnings("unchecked")
	private void createAccessGrid() {

		cp2 = new ContentPanel();
		cp2.setHeadingText(constants.rightPanel());
		cp2.setSize(610, wrapper.getHeight(true) - 45);

		storeAccess = new TreeStore<AccessModel>();

		// The name column is 433 wide with the tree renderer. The five 30-wide check columns that
		// follow use icon markup as their headers and a custom renderer each.
		ColumnConfig label = new ColumnConfig("label", constants.name(), 433);
		label.setRenderer(new TreeGridCellRenderer<AccessModel>());

		@SuppressWarnings("deprecation")
		CheckColumnConfig read = new CheckColumnConfig("read", IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "trees/"
				+ "read_right.png" + WIDTH_16_HEIGHT_16, 30);
		read.setRenderer(readCellRenderer);
		read.setToolTip(constants.read());

		CheckColumnConfig update = new CheckColumnConfig("update", IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "trees/"
				+ "update_right.png" + WIDTH_16_HEIGHT_16, 30);
		update.setRenderer(updateCellRenderer);
		update.setToolTip(constants.update());

		CheckColumnConfig delete = new CheckColumnConfig("delete", IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "trees/"
				+ "delete_right.png" + WIDTH_16_HEIGHT_16, 30);
		delete.setRenderer(deleteCellRenderer);
		delete.setToolTip(constants.delete());

		CheckColumnConfig create = new CheckColumnConfig("create", IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "trees/"
				+ "create_right.png" + WIDTH_16_HEIGHT_16, 30);
		create.setRenderer(createCellRenderer);
		create.setToolTip(constants.create());

		CheckColumnConfig exec = new CheckColumnConfig("exec", IMG_SRC + PriintSuiteUtils.ICON_PREFIX + "trees/"
				+ "exec.png" + WIDTH_16_HEIGHT_16, 30);
		exec.setRenderer(execCellRenderer);
		exec.setToolTip(constants.exec());

		ColumnModel cm = new ColumnModel(Arrays.asList(label, read, update, delete, create, exec));

		// Each request sends the selected role name, allRights, both filter flags, the text
		// filter, an empty string, and the parent id: the expanded node's id, or "0" for a root
		// load. It masks all of cpDetail, counted by waitIndex1.
		RpcProxy<List<AccessModel>> proxy = new RpcProxy<List<AccessModel>>() {

			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<AccessModel>> callback) {
				waitIndex1++;
				cpDetail.mask(PriintSuiteUtils.getMask());
				if (loadConfig != null) {
					final AccessModel accM = (AccessModel) loadConfig;
					service.getFilterdAccessRights(Report.getSessionID(), selectedRoleName, allRights, missingFilter,
							joinedFilter, rightFilter, "", accM.getId(),
							PriintSuiteUtils.getAsyncList(callback));
				} else {
					service.getFilterdAccessRights(Report.getSessionID(), selectedRoleName, allRights, missingFilter,
							joinedFilter, rightFilter, "", "0",
							PriintSuiteUtils.getAsyncList(callback));
				}
			}
		};

		loaderAccess = new BaseTreeLoader<AccessModel>(proxy) {
			@Override
			public boolean hasChildren(AccessModel parent) {
				// if current element is category, than add whatever there is, if it is resource, ignore adding children
				if (!parent.getReallyRight()) {
					return Boolean.TRUE;
				} else {
					return Boolean.FALSE;
				}
			}
		};

		// Same counter scheme as the role loader: both success and failure decrement, and the mask
		// on cpDetail is lifted only at zero.
		loaderAccess.addListener(Loader.Load, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				waitIndex1--;
				if (waitIndex1 == 0)
					cpDetail.unmask();
			}
		});

		loaderAccess.addListener(Loader.LoadException, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				waitIndex1--;
				if (waitIndex1 == 0)
					cpDetail.unmask();
			}
		});

		storeAccess = new TreeStore<AccessModel>(loaderAccess);

		// Rows are keyed by "keyname", the same key changedModel uses.
		treeAccess = new EditorTreeGridCustom<AccessModel>(storeAccess, cm, "keyname");

		// Registers quick tips on the grid so that the qtip attribute inserted below shows as a
		// tooltip.
		new QuickTip(treeAccess);
		// Matches the opening tag of the text span that the default template produces. The pattern
		// has no global flag, so replace rewrites only the first match.
		final RegExp regExp = RegExp.compile("<span unselectable=\"on\" class=\"x-tree3-node-text\">");

		treeAccess.setView(new TreeGridView() {

			@Override
			public String getTemplate(ModelData m, String id, String text, AbstractImagePrototype icon,
					boolean checkable, TreePanel.Joint joint, int level) {
				String s = super.getTemplate(m, id, text, icon, checkable, joint, level);

				if (m instanceof AccessModel) {
					AccessModel am = (AccessModel) m;
					// Rows with a non-empty description get it as a qtip attribute. Double quotes
					// become single quotes so the attribute value is not cut short; for example, a
					// description of say "hi" becomes qtip="say 'hi'".
					if (null != am.getDescription() && !am.getDescription().equals("")) {
						String resultString = am.getDescription().replaceAll("\"", "'");
						s = regExp.replace(s, "<span qtip=\"" + resultString
								+ "\" unselectable=\"on\" class=\"x-tree3-node-text\">");

					}
				}

				return s;
			}

		});

		treeAccess.setSelectionModel(new GridSelectionModel<AccessModel>());
		treeAccess.setBorders(false);
		treeAccess.getStyle().setLeafIcon(PriintSuiteUtils.getTreeIcon("user_small_on.png"));
		treeAccess.setSize(610, wrapper.getHeight(true) - 125);
		treeAccess.getTreeView().setForceFit(true);
		treeAccess.setTrackMouseOver(false);

		// The check column configs are registered as grid plugins in addition to being columns in
		// the model.
		treeAccess.addPlugin(read);
		treeAccess.addPlugin(update);
		treeAccess.addPlugin(delete);
		treeAccess.addPlugin(create);
		treeAccess.addPlugin(exec);

		// A non-empty id marks a category and gets the folder icon. Otherwise the model's own icon
		// path is used if it is set, and the default right icon if it is not.
		treeAccess.setIconProvider(new ModelIconProvider<AccessModel>() {
			@Override
			public AbstractImagePrototype getIcon(AccessModel model) {
				if (!"".equals(model.getId())) {
					return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
				}
				if (!"".equals(model.getIcon())) {
					String iconPath = model.getIcon();
					AbstractImagePrototype imgPrototype = IconHelper.createPath(iconPath);
					return imgPrototype;
				}
				AbstractImagePrototype imgPrototype = PriintSuiteUtils.getTreeIcon("right_default.png");
				return imgPrototype;
			}
		});
		treeAccess.getTreeView().setForceFit(true);

		accessComboBox = new ComboBox<ModelData>();

		accessComboBox.setFieldLabel(constants.find());
		accessComboBox.setEmptyText(constants.find());

		// Three preset entries (all, selected and unselected rights); any other text typed into
		// the field is treated as a title filter.
		List<ModelData> listModel = new ArrayList<ModelData>();
		ModelData m = new BaseModelData();
		m.set(VALUE, Report.constants.allRights());
		listModel.add(m);
		m = new BaseModelData();
		m.set(VALUE, Report.constants.selectedRights());
		listModel.add(m);
		m = new BaseModelData();
		m.set(VALUE, Report.constants.unselectedRights());
		listModel.add(m);
		ListStore<ModelData> states = new ListStore<ModelData>();
		states.add(listModel);

		accessComboBox.setDisplayField(VALUE);
		accessComboBox.setWidth(300);
		accessComboBox.setStore(states);
		accessComboBox.setTypeAhead(true);
		accessComboBox.setTriggerAction(ComboBox.TriggerAction.ALL);
		accessComboBox.setForceSelection(false);

		Button addButton = new Button(constants.find());
		addButton.setToolTip(constants.find());
		addButton.setId("addRightToRole");
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Maps the raw combo text onto the filter fields, then reloads from the root. The
				// unselected preset keeps only missing rights and the selected preset keeps only
				// joined rights. Other text, for example "invoice", sets rightFilter to "invoice"
				// with both flags true. The all-rights preset or empty text resets to all rights
				// with no text filter.
				String filterVal = accessComboBox.getRawValue();
				if (!Report.constants.allRights().equals(filterVal) && !"".equals(filterVal)) {
					if (Report.constants.unselectedRights().equals(filterVal)) {
						rightFilter = "";
						missingFilter = true;
						joinedFilter = false;
						loaderAccess.load(null);
					} else if (Report.constants.selectedRights().equals(filterVal)) {
						rightFilter = "";
						missingFilter = false;
						joinedFilter = true;
						loaderAccess.load(null);
					} else if (!"".equals(filterVal)) {
						rightFilter = filterVal;
						missingFilter = true;
						joinedFilter = true;
						loaderAccess.load(null);
					}
				} else {
					filterVal = Report.constants.allRights();
					rightFilter = "";
					missingFilter = true;
					joinedFilter = true;
					loaderAccess.load(null);
				}

				// Typed filter text that is not already in the store is added, so it can be picked
				// again later. Empty input was replaced by the all-rights label above, which is
				// always present, so nothing is added for it.
				if (!"".equals(filterVal)) {
					ModelData m = new BaseModelData();
					m.set(VALUE, filterVal);
					List<ModelData> existModels = accessComboBox.getStore().getModels();
					boolean exist = false;
					for (ModelData modelD : existModels) {
						if (modelD != null) {
							if (filterVal.equals(modelD.get(VALUE))) {
								exist = true;
							}
						}
					}
					if (!exist) {
						accessComboBox.getStore().add(m);
						accessComboBox.getStore().commitChanges();
					}
				}
			}
		});

		// hpanel for button and combo on the right-top GWT-ext
		HorizontalPanel hpanel = new HorizontalPanel();
		hpanel.add(accessComboBox);
		hpanel.add(addButton);

		cp2.setId("cp2");
		hpanel.setId("hpanel");
		toolbarAccess.setId("toolbarAccess");
		treeAccess.setId("treeAccess");

		cp2.add(hpanel);
		cp2.add(treeAccess);

		cp2.setTopComponent(toolbarAccess);

		cpDetail.add(cp2);

		// Forces cpDetail to lay out now that both of its panels have been added.
		cpDetail.layout(true);

		cpMain.add(cpDetail);

	}

	/**
	 * Built the toolbar in the {@link #cp2} panel header. 
	 */
	private void createAccessToolbar() {

		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Reloads the root of the access tree using the current role and filters.
				// changedModel is not cleared here, so edits made before a refresh are still sent
				// by the next save.
				loaderAccess.load(null);
			}
		});

		Button saveButton = new Button();
		saveButton.setToolTip(constants.save());
		saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
		saveButton.setWidth(25);
		saveButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// Sends one service call per changed row, each stamped with the role name selected
				// at the moment of saving. The map is replaced right after the calls are issued,
				// without waiting for their results, and the store's pending changes are
				// committed.
				Collection<AccessModel> models = changedModel.values();
				for (AccessModel right : models) {
					right.setRoleName(selectedRoleName);
					service.editRightsForRole(Report.getSessionID(), right, PriintSuiteUtils.getAsyncInteger());
				}
				changedModel = new HashMap<String, AccessModel>();
				storeAccess.commitChanges();
			}

		});

		toolbarAccess.add(saveButton);
		toolbarAccess.add(refreshButton);
	}

	/**
	 * Built the toolbar in the {@link #cp1} panel header. 
	 */
	private void createRoleToolbar() {

		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Reloads the role tree, forgets the selected role, and reloads the access tree,
				// so its next request carries a null role name.
				loaderRole.load(null);
				selectedRoleName = null;
				loaderAccess.load(null);
			}
		});
		toolbarRole.add(refreshButton);
	}

}
