/*
 * Builds an administration screen that lists every user in a flat tree grid and, in a second
 * panel, the roles returned for whichever user is selected. The constructor starts an asynchronous
 * lookup that sets the administrator flag for the logged-in user, then builds the outer panels;
 * onRender fills the toolbars and then creates the two grids, which attach those toolbars and
 * register themselves in cpTop. Selecting a user stores it in currentSelUser and reloads the role
 * grid, while the add, edit and double-click actions open StandardUserDialog with the flag. Each
 * grid panel stays masked while its loader has requests in flight, tracked by its own counter.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.dnd.TreeGridDragSource;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.report.client.PersonServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.UserServiceAsync;
import com.velmedex.report.client.model.UserModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class StandardUserAdministrationPanel extends LayoutContainer {
	
	/**
	 * Property key used both for the role column and as the identifying property handed to
	 * GridCustom, and again for the user grid's surname column.
	 */
	private final static String SURNAME = "surname";

	private static final int INT_0 = 0;

	private ReportConstants constants = Report.constants;

	private final UserServiceAsync service = Registry.get("userservice");
	private final PersonServiceAsync personService = Registry.get("personservice");

	private GridCustom<UserModel> gridRole;
	private TreeGridCustom<UserModel> treeUser;
	private TreeStore<UserModel> storeUser;
	private ListStore<UserModel> storeRole;
	private ListLoader<ListLoadResult<UserModel>> loaderRole;
	private TreeLoader<UserModel> loaderUser;

	private ToolBar toolbarRole = new ToolBar();
	private ToolBar toolbarUser = new ToolBar();

	private LayoutContainer wrapper;
	private ContentPanel cpMain;
	private ContentPanel cp1, cp2;
	/**
	 * Count of outstanding loads for the role panel (1) and user panel (2); each proxy call
	 * increments, each Load or LoadException event decrements through unmaskCp1 or unmaskCp2.
	 */
	private int waitIndex1 = INT_0, waitIndex2 = INT_0;
	private ContentPanel cpTop;
	private UserModel currentSelUser = null;
	private TreeGridDragSource treeGridDragSource;
	/**
	 * Stays false until the asynchronous role lookup started in the constructor answers, so a
	 * dialog opened before that reply receives false.
	 */
	private boolean iAmInAdminRole = Boolean.FALSE;

	public TreeGridDragSource getTreeGridDragSource() {
		return this.treeGridDragSource;
	}

	public ListLoader<ListLoadResult<UserModel>> getLoaderRole() {
		return this.loaderRole;
	}

	public TreeLoader<UserModel> getLoaderUser() {
		return this.loaderUser;
	}

	@SuppressWarnings("unchecked")
	public StandardUserAdministrationPanel(LayoutContainer wrapper) {
		super();
		this.wrapper = wrapper;
		// Finds every user whose login equals the session's user name and, for each match, fetches
		// its roles; one role whose login is "Administrator", compared ignoring case, is enough to
		// set the flag.
		this.service.getAllUsers(Report.getSessionID(), new AsyncCallback<List<UserModel>>() {
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);

			}

			public void onSuccess(List<UserModel> users) {
				if (null != users && !users.isEmpty()) {
					for (UserModel iAM : users) {
						if (null != iAM && iAM.getLogin().equals(Report.getUserName())) {
							service.getAllRolesAndUsers(Report.getSessionID(), iAM, new AsyncCallback<List<UserModel>>() {
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								public void onSuccess(List<UserModel> res) {
									if (null != res && !res.isEmpty()) {
										Iterator<UserModel> iterator = res.iterator();
										while (iterator.hasNext()) {
											UserModel role = iterator.next();
											if ("Administrator".equalsIgnoreCase(role.getLogin())) {
												iAmInAdminRole = Boolean.TRUE;
												break;
											}
										}
									}
								}
							});
						}
					}
				}
			}
		});

		this.setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));
		// The listener resizes cpMain, cp1, gridRole, cp2 and treeUser, so it depends on onRender
		// having built them; with a wrapper height of 600, cp1 and cp2 become 530 high and their
		// grids 466, always 64 px shorter than the panel around them.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				setSize(wrapper.getWidth(true), wrapper.getHeight(true));
				cpMain.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
				cp1.setSize(300, wrapper.getHeight(true) - 70);
				gridRole.setSize(300, wrapper.getHeight(true) - 134);
				cp2.setSize(400, wrapper.getHeight(true) - 70);
				treeUser.setSize(400, wrapper.getHeight(true) - 134);
			}
		});
		setLayout(new FitLayout());
		// Three-column table that receives cp2 (users) first and cp1 (roles) second, in the order
		// the grid builders run.
		TableLayout layoutTop = new TableLayout(3);
		layoutTop.setCellSpacing(10);
		cpTop = new ContentPanel(layoutTop);
		cpTop.setHeaderVisible(false);
		cpTop.setAnimCollapse(false);
		cpTop.setCollapsible(false);
		cpTop.setBorders(false);

		TableLayout layout = new TableLayout(1);
		layout.setCellSpacing(10);
		cpMain = new ContentPanel(layout);
		cpMain.setHeadingText(constants.users());
		cpMain.setIcon(PriintSuiteUtils.getAcordionIcon("benutzer_small.png"));
		cpMain.setAnimCollapse(false);
		cpMain.setCollapsible(false);
		cpMain.setBorders(true);
		cpMain.setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));
		cpMain.setBorders(false);

	}

	@SuppressWarnings("unchecked")
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		setLayout(new FitLayout());
		// The buttons go into the toolbar fields here, before the grid builders install those
		// toolbars as panel top components.
		createUserToolbar();
		createRoleToolbar();
		// The user grid runs first: it adds cpTop to cpMain and places the user panel in the first
		// cell, before createRoleGrid adds the role panel.
		createUserTreeGrid();
		createRoleGrid();
		
		add(cpMain);
		// After each layout pass both grids are handed to the shared helpers, which receive an
		// empty string as their second argument.
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(treeUser, "");
				PriintSuiteUtils.afterlayoutGrid(gridRole, "");
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void createRoleGrid() {
		this.storeRole = new ListStore<UserModel>();

		this.cp1 = new ContentPanel();
		this.cp1.setHeadingText(this.constants.roles());
		this.cp1.setSize(300, this.wrapper.getHeight(true) - 70);

		ColumnConfig name = new ColumnConfig(SURNAME, this.constants.name(), 100);
		ColumnModel cm = new ColumnModel(Arrays.asList(name));

		RpcProxy<List<UserModel>> proxy = new RpcProxy<List<UserModel>>() {
			// Loads nothing unless a user is selected; when it does load, the counter is raised
			// before masking so the matching Load or LoadException event brings it back down.
			protected void load(Object loadConfig, AsyncCallback<List<UserModel>> callback) {
				if (null != currentSelUser) {
					waitIndex1++;
					cp1.mask(PriintSuiteUtils.getMask());
					service.getAllRolesAndUsers(Report.getSessionID(), currentSelUser, PriintSuiteUtils.getAsyncList(callback));
				}
			}
		};

		loaderRole = new BaseListLoader<ListLoadResult<UserModel>>(proxy);
		loaderRole.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskCp1();
			}
		});
		loaderRole.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskCp1();
			}
		});

		this.storeRole = new ListStore<UserModel>(loaderRole);

		this.gridRole = new GridCustom<UserModel>(this.storeRole, cm, SURNAME);
		this.gridRole.setBorders(false);
		this.gridRole.setSize(300, this.wrapper.getHeight(true) - 134);
		this.gridRole.setTrackMouseOver(false);
		this.gridRole.getView().setForceFit(true);
		this.cp1.add(gridRole);
		this.cp1.setTopComponent(this.toolbarRole);
		this.cpTop.add(cp1);


	}

	/**
	 * Uses <= 0, so the role panel is also unmasked when the counter has fallen below zero; for
	 * example, two quick refreshes raise it to 2, the first reply leaves 1 and the mask stays, and
	 * the second reply reaches 0 and unmasks.
	 */
	private void unmaskCp1() {
		waitIndex1--;
		if(INT_0 >= waitIndex1) {
			cp1.unmask();
		}
	}
	/**
	 * Unmasks only when the counter lands exactly on zero, so a value that has passed below zero
	 * keeps the user panel masked.
	 */
	private void unmaskCp2() {
		waitIndex2--;
		if(INT_0 == waitIndex2) {
			cp2.unmask();
		}
	}

	@SuppressWarnings("unchecked")
	private TreeGridCellRenderer<UserModel> userRenderer = new TreeGridCellRenderer<UserModel>() {

		@Override
		public Object render(UserModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<UserModel> store, Grid<UserModel> grid) {
			String val = model.get(property);
			if(null == (val)) {
				val="";
			}
			val = SafeHtmlUtils.htmlEscape(val);
			if (model.hasConfigFile()) {
				return val;
			}
			return "<span style='color:#FF0000;'>" + val + "</span>";
		}
	};
	@SuppressWarnings("unchecked")
	private void createUserTreeGrid() {

		ColumnConfig login = new ColumnConfig("login", this.constants.login(), 100);

		// This local panel with a two-column layout is configured but not added anywhere in this
		// method.
		ContentPanel cp = new ContentPanel();
		cp.setHeaderVisible(false);
		TableLayout layout = new TableLayout(2);
		layout.setCellSpacing(10);
		cp.setLayout(layout);

		this.cp2 = new ContentPanel();
		this.cp2.setHeadingText(this.constants.user());
		this.cp2.setSize(400, this.wrapper.getHeight(true) - 70);

		this.storeUser = new TreeStore<UserModel>();
		login.setRenderer(userRenderer);

		ColumnConfig givenname = new ColumnConfig("givenname", this.constants.firstName(), 100);

		ColumnConfig surname = new ColumnConfig(SURNAME, this.constants.surname(), 100);


		ColumnModel cm = new ColumnModel(Arrays.asList(login, givenname, surname));

		RpcProxy<List<UserModel>> proxy = new RpcProxy<List<UserModel>>() {
			protected void load(Object loadConfig, AsyncCallback<List<UserModel>> callback) {



				// Every call, including refreshes, raises the user panel's counter and masks it;
				// all users are fetched regardless of the load config.
				waitIndex2++;
				cp2.mask(PriintSuiteUtils.getMask());
				service.getAllUsers(Report.getSessionID(), PriintSuiteUtils.getAsyncList(callback));


			}
		};

		// Every user is treated as a leaf, so the tree never asks for children and behaves as a
		// flat list with the leaf icon set below.
		this.loaderUser = new BaseTreeLoader<UserModel>(proxy) {
			@Override
			public boolean hasChildren(UserModel parent) {
				return Boolean.FALSE;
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

		this.storeUser = new TreeStore<UserModel>(loaderUser);

		this.treeUser = new TreeGridCustom<UserModel>(this.storeUser, cm, "login"){
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				// The default browser action is suppressed for every event, not just double
				// clicks.
				be.preventDefault();
				// a double click opens the selected user in the dialog
				if(Event.ONDBLCLICK == eventType) {
					UserModel selected = treeUser.getSelectionModel().getSelectedItem();
					if(null != selected && !selected.hasConfigFile()) {
						PriintSuiteUtils.showInfoMessage("", StandardUserAdministrationPanel.this.constants.cannotedituser());
						return;
					}
					// With nothing selected it passes null, as the add button does.
					StandardUserDialog dialog = new StandardUserDialog(selected , StandardUserAdministrationPanel.this,iAmInAdminRole);
					dialog.show();
				} else {
					super.onBrowserEvent(be);
				}
			}
		};
		this.treeUser.setBorders(false);

		// Only a non-null selection triggers a role reload; clearing the selection updates
		// currentSelUser to null but leaves the previous roles on screen.
		this.treeUser.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<UserModel>() {
			public void selectionChanged(SelectionChangedEvent<UserModel> se) {

				currentSelUser = treeUser.getSelectionModel().getSelectedItem();
				if(null != currentSelUser) {
					loaderRole.load();
				}
			}

		});
		this.treeUser.setBorders(false);
		this.treeUser.getStyle().setLeafIcon(PriintSuiteUtils.getTreeIcon("user_small_on.png"));
		this.treeUser.setSize(400, this.wrapper.getHeight(true) - 134);
		this.treeUser.setAutoExpandColumn("login");
		this.treeUser.setTrackMouseOver(false);
		this.treeUser.getTreeView().setForceFit(true);
		// Exposed through getTreeGridDragSource so other components can accept users dragged from
		// this grid.
		treeGridDragSource = new TreeGridDragSource(treeUser);

		this.cp2.add(treeUser);
		this.cp2.setTopComponent(this.toolbarUser);
		this.cpTop.add(cp2);
		this.cpMain.add(cpTop);


	}

	@SuppressWarnings("unchecked")
	private void createUserToolbar() {

		Button addButton = new Button();
		addButton.setToolTip(this.constants.new_());
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.setWidth(25);
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				// A null model is passed, giving the dialog no user to edit; it shares the
				// administrator flag as it stood at click time.
				StandardUserDialog userDialog = new StandardUserDialog(null, StandardUserAdministrationPanel.this,iAmInAdminRole);
				userDialog.show();
			}
		});

		Button editButton = new Button();
		editButton.setToolTip(this.constants.edit());
		editButton.setIcon(PriintSuiteUtils.getToolbarIcon("edit_small.png"));
		editButton.setWidth(25);
		editButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				// With no selection the button does nothing; with a selected user lacking a
				// configuration file it shows the same refusal message as a double click.
				if(null != treeUser.getSelectionModel().getSelectedItem()) {
					if(treeUser.getSelectionModel().getSelectedItem().hasConfigFile()) {
						StandardUserDialog userDialog = new StandardUserDialog(treeUser.getSelectionModel().getSelectedItem(), StandardUserAdministrationPanel.this,iAmInAdminRole);
						userDialog.show();
					} else {
						PriintSuiteUtils.showInfoMessage("", StandardUserAdministrationPanel.this.constants.cannotedituser());
					}
				}
			}

		});

		Button removeButton = new Button();
		removeButton.setToolTip(this.constants.remove());
		removeButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		removeButton.setWidth(25);
		removeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				final MessageBox box = new MessageBox();
				box.setButtons("yesno");
				box.getDialog().getButtonById("yes").setText(Report.constants.yes());
				box.getDialog().getButtonById("no").setText(Report.constants.no());
				box.setIcon(MessageBox.QUESTION);
				box.setTitleHtml( constants.removeQuestion() );
				// Several users can be selected; the list is captured now so the later Yes
				// callback deletes exactly these users.
				final List<UserModel> userModels = treeUser.getSelectionModel().getSelectedItems();
				// The callback is only registered when something is selected, so with an empty
				// selection the box shows recordNotChosen and neither button triggers a deletion.
				if(null != userModels && !userModels.isEmpty()) {
					box.addCallback(new Listener<MessageBoxEvent>() {
						public void handleEvent(MessageBoxEvent ce) {
							Button btn = ce.getButtonClicked();
				            if("yes".equals(btn.getItemId()) ) {
				            	// A single user is removed in two chained calls, first the account
				            	// by login and then, on success, the person by the user's ID;
				            	// several users go through one batch call instead.
				            	if(1 == userModels.size()) {
									service.deleteUser(Report.getSessionID(), userModels.get(0).getLogin(),new AsyncCallback<Integer>() {

										@Override
										public void onFailure(
												Throwable caught) {
											 PriintSuiteUtils.invocationErrorHandling(caught);
											
										}

										@Override
										public void onSuccess(
												Integer result) {
											
											personService.deletePerson(Report.getSessionID(), userModels.get(0).getID(), getAsyncInteger());

										}
									});
				            	} else {
								// Deleted users and their persons are removed on the server in one
								// request, and the reload happens in getAsyncInteger once it
								// succeeds.
								service.deleteUsersAndContainedPersons2(Report.getSessionID(), userModels, getAsyncInteger());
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

		Button refreshButton = new Button();
		refreshButton.setToolTip(this.constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				// Passing null reloads the full user list, because the user proxy ignores the load
				// config.
				loaderUser.load(null);
			}
		});

		this.toolbarUser.add(addButton);
		this.toolbarUser.add(editButton);
		this.toolbarUser.add(removeButton);
		this.toolbarUser.add(refreshButton);

	}

	/**
	 * Creates a fresh callback for each deletion; the returned Integer is ignored, and success
	 * reloads both grids so deleted users and their roles disappear, while failure goes to the
	 * shared error handler with nothing reloaded.
	 */
	private AsyncCallback<Integer> getAsyncInteger() {
		return new AsyncCallback<Integer>() {

			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			@Override
			public void onSuccess(Integer arg0) {
				loaderUser.load(null);
				loaderRole.load(null);
			}
		};
	}


	@SuppressWarnings("unchecked")
	private void createRoleToolbar() {
		Button refreshButton = new Button();
		refreshButton.setToolTip(this.constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				// Reloads the roles of the currently selected user; with no selection the proxy
				// skips the server call.
				loaderRole.load();
			}
		});
		this.toolbarRole.add(refreshButton);
	}

}
