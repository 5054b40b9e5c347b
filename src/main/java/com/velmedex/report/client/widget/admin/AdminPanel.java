/*
 * Builds an administration view with two tree grids side by side: a flat list of persons and a
 * tree of teams with their member persons, each under its own toolbar. Both grids load through RPC
 * proxies and tree loaders. A shared counter of open requests keeps the panel masked until every
 * load or drop request it started has reported back. Persons are assigned to teams by dragging
 * rows from the person grid onto a team node, which calls the person service and inserts copies
 * into the team store. Double clicks and toolbar buttons open person or team dialogs that receive
 * this panel, and removals ask for confirmation before calling the user or person service and
 * reloading.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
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
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.report.client.PersonServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.UserServiceAsync;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The class shows the available users and teams.
 * 
 */
public class AdminPanel extends Viewport {

	/*******************************************************************************************************
	 * ****************************************** variables
	 * **********************************************************
	 ********************************************************************************************************/
	/** Reference to the constants */
	private ReportConstants constants = Report.constants;
	/** Reference to the PersonServiceAsync service */
	private final PersonServiceAsync personservice = (PersonServiceAsync) Registry
			.get("personservice");
	/** Reference to the userservice async */
	@SuppressWarnings("javadoc")
	private final UserServiceAsync service = (UserServiceAsync) Registry.get("userservice");
	/** TreeGridCustom for the team section */
	private TreeGridCustom<PersonModel> treeTeam;
	/** TreeGridCustom for the user section */
	private TreeGridCustom<PersonModel> treePerson;
	/** TreeStore for the personModels */
	private TreeStore<PersonModel> storePerson;
	/** TreeStore for the teamModels */
	private TreeStore<PersonModel> storeTeam;
	/** Reference to the TreeLoader */
	private TreeLoader<PersonModel> loaderTeam;
	/** Reference to the TreeLoader */
	private TreeLoader<PersonModel> loaderPerson;
	/** Reference to the team toolbar */
	private ToolBar toolbarTeam = new ToolBar();
	/** Reference to the person toolbar */
	private ToolBar toolbarPerson = new ToolBar();

	/** Reference to the loaderTeam */
	public TreeLoader<PersonModel> getLoaderTeam() {
		// Null until onRender has run createTeamTreeGrid, the only place this field is assigned.
		return loaderTeam;
	}

	/** Reference to the loaderPerson */
	public TreeLoader<PersonModel> getLoaderPerson() {
		// Null until onRender has run createPersonTreeGrid, the only place this field is assigned.
		return loaderPerson;
	}

	/** Reference to the wrapper */
	private LayoutContainer wrapper;
	/** Reference to the mainpanel */
	private ContentPanel cpMain;
	/** Reference to the first contentpanel */
	private ContentPanel cp1;
	/** Reference to the second contentpanel */
	private ContentPanel cp2;
	/** Number of open requests; the mask is removed when it drops to zero */
	private int waitIndex = 0;
	/**
	 * Attached to the person grid in createPersonTreeGrid, so it stays null before rendering; the
	 * team grid's drop target reads the person selection when a drag ends on it.
	 */
	private TreeGridDragSource treeGridDragSource;

	public TreeGridDragSource getTreeGridDragSource() {
		return treeGridDragSource;
	}

	/*******************************************************************************************************
	 * ****************************************** constructor
	 * ******************************************************
	 ********************************************************************************************************/
	/**
	 * Creates new instance of the class
	 * 
	 * @param wrapper
	 *            The LayoutContainer which envelope the class is wrapped in.
	 */
	public AdminPanel(LayoutContainer wrapper) {
		// set the wrapper
		this.wrapper = wrapper;
		// set the size
		setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));
		// add resizing listener
		addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// Keeps the viewport and main panel at the wrapper's inner size and both side
				// panels 500 wide; for a wrapper 700 tall the panels get 600 and the grids 550,
				// leaving 50 for heading and toolbar.
				setSize(wrapper.getWidth(true), wrapper.getHeight(true));
				cpMain.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
				cp1.setSize(500, wrapper.getHeight(true) - 100);
				treePerson.setSize(500, wrapper.getHeight(true) - 150);
				cp2.setSize(500, wrapper.getHeight(true) - 100);
				treeTeam.setSize(500, wrapper.getHeight(true) - 150);

			}
		});
		// set the layout
		setLayout(new FitLayout());
		// set the table layout
		TableLayout layout = new TableLayout(2);
		// The table has two columns, so cp1 and cp2, added to cpMain in that order during
		// onRender, sit next to each other in one row.
		layout.setCellSpacing(0);
		layout.setCellSpacing(10);
		// create the main panel
		cpMain = new ContentPanel(layout);
		// set the heading
		cpMain.setHeadingText(constants.workflowAdministration());
		// set the accordion icon
		cpMain.setIcon(PriintSuiteUtils.getAcordionIcon("verwaltung_small.png"));
		// set the AnimCollapse to false
		cpMain.setAnimCollapse(false);
		// set the collapsible to false
		cpMain.setCollapsible(false);
		// set the borders
		cpMain.setBorders(true);
		// set the size
		cpMain.setSize(width, height);
		cpMain.setBorders(false);
	}

	/*******************************************************************************************************
	 * ****************************************** onrender
	 * ********************************************************
	 ********************************************************************************************************/
	@Override
	protected void onRender(Element parent, int index) {
		// Toolbars are built first because each grid method sets one as its panel's top component;
		// the person grid comes before the team grid so its panel takes the first table cell.
		super.onRender(parent, index);
		// create the person toolbar
		createPersonToolbar();
		// create the team toolbar
		createTeamToolbar();
		// create the persontree
		createPersonTreeGrid();
		// create the teamtree
		createTeamTreeGrid();
		// add the main panel
		add(cpMain);
		// add afterlayout listener
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// adjust the tree grids after layout
				PriintSuiteUtils.afterlayoutTreeGrid(treeTeam, "");
				PriintSuiteUtils.afterlayoutTreeGrid(treePerson, "");
			}
		});
	}

	/**
	 * Creates the team TreeGrid
	 */
	private void createTeamTreeGrid() {
		storeTeam = new TreeStore<PersonModel>();
		// create column 1
		ColumnConfig name = new ColumnConfig("name", constants.name(), 100);
		// The tree cell renderer draws the expand toggles and icons of the hierarchy in the name
		// column.
		name.setRenderer(new TreeGridCellRenderer<PersonModel>());
		// create column 2
		ColumnConfig date = new ColumnConfig("id", constants.id(), 100);
		// create column 3
		ColumnConfig email = new ColumnConfig("email", constants.email(), 100);
		// create the column model
		ColumnModel cm = new ColumnModel(Arrays.asList(name, date, email));

		// Serves both the root load and each child load; every call raises the open request count
		// and masks the panel, and the loader listeners below lower it again.
		RpcProxy<List<PersonModel>> proxy = new RpcProxy<List<PersonModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PersonModel>> callback) {
				// add into waiting queue
				waitIndex++;
				mask(PriintSuiteUtils.getMask());
				// call the person service
				Report.personservice.getAllTeamsAndPerson(Report.getSessionID(), (PersonModel) loadConfig,
						PriintSuiteUtils.<PersonModel> getAsyncList(callback));
			}

		};

		loaderTeam = new BaseTreeLoader<PersonModel>(proxy) {
			@Override
			public boolean hasChildren(PersonModel parent) {
				// isTeam "0" marks a person, which is a leaf; any other value, including null, is
				// treated as a team that can be expanded.
				return ("0".equals(parent.isTeam())) ? Boolean.FALSE : Boolean.TRUE;
			}
		};
		// Both the success and the failure listener call unmaskComponent, so each proxy load
		// lowers the counter exactly once whichever way it ends.
		loaderTeam.addListener(Loader.Load, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		loaderTeam.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		// create the store from the loader
		storeTeam = new TreeStore<PersonModel>(loaderTeam);
		// load the data
		loaderTeam.load(null);

		// create the TreeGridCustom
		treeTeam = new TreeGridCustom<PersonModel>(storeTeam, cm, "name") {
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				// Default browser handling is suppressed for every event before it is dispatched,
				// not only for double clicks.
				be.preventDefault();

				switch (eventType) {
				case Event.ONDBLCLICK:
					// A double click with nothing selected does nothing.
					PersonModel personModel = treeTeam.getSelectionModel().getSelectedItem();
					if (null == personModel) {
						break;
					}
					// Person rows open the person dialog, every other row opens the team dialog,
					// matching the edit button of the team toolbar.
					if ("0".equals(personModel.isTeam())) {
						// show the edit dialog
						PersonDialog personDialog = new PersonDialog(treeTeam.getSelectionModel()
								.getSelectedItem(), AdminPanel.this);
						personDialog.show();
					} else {
						// show the team dialog
						TeamDialog teamDialog = new TeamDialog(treeTeam.getSelectionModel()
								.getSelectedItem(), AdminPanel.this);
						teamDialog.show();
					}
					break;

				default:
					super.onBrowserEvent(be);
					break;
				}
			}
		};
		treeTeam.setBorders(false);
		// The fixed height holds until the first resize event replaces it with wrapper height
		// minus 150.
		treeTeam.setSize(500, 800);
		treeTeam.setAutoExpandColumn("name");
		treeTeam.setTrackMouseOver(false);
		treeTeam.setIconProvider(new ModelIconProvider<PersonModel>() {
			@Override
			public AbstractImagePrototype getIcon(PersonModel model) {
				// Teams ("1") and rows with an unknown or null flag both get the folder icon; only
				// persons ("0") get the user icon.
				if ("1".equals(model.isTeam())) {
					return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
				} else if ("0".equals(model.isTeam())) {
					return PriintSuiteUtils.getTreeIcon("user_small_on.png");
				} else {
					return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
				}
			}
		});
		// With caching off, children are fetched again each time a node is expanded, so every
		// expand runs the proxy and briefly masks the panel.
		treeTeam.setCaching(false);
		// the column fits into the treePanel
		treeTeam.getTreeView().setForceFit(true);

		TreeGridDropTarget target = new TreeGridDropTarget(treeTeam) {
			@Override
			protected void handleAppendDrop(DNDEvent event, TreeGrid.TreeNode item) {

				// The dropped rows are taken from the person grid's selection, not from the drag
				// event data.
				PersonModel team = (PersonModel) item.getModel();
				final List<PersonModel> sel = treePerson.getSelectionModel().getSelection();

				// Only drops onto a team node with a non empty person selection do anything; drops
				// onto a person row are ignored.
				if ("1".equals(team.isTeam()) && null != sel && !sel.isEmpty()) {
					// One selected person uses the single assignment call, more than one use the
					// batch call.
					if (1 == sel.size()) {
						for (final PersonModel person : sel) {
							if (null != person) {
								// A copy is inserted rather than the dragged model, marked as a
								// person and tied to the target team, so the person grid's own
								// model is not changed.
								final PersonModel personModel = new PersonModel(person.getID(),
										person.getName(), person.getMail(), person.getSurname(),
										person.getGivenname(), person.getLogin());
								personModel.setIsTeam("0");
								personModel.setTeamID(team.getID());

								// add into waiting queue
								waitIndex++;
								// The counter is raised here and lowered in both callbacks,
								// keeping the mask in step with the request.
								mask(PriintSuiteUtils.getMask());
								// call the person service
								Report.personservice.addPersonToTeam(Report.getSessionID(), person.getID(),
										team.getID(), new AsyncCallback<String>() {

											public void onSuccess(String recId) {
												unmaskComponent();
												// A result of "0" leaves the store unchanged; any
												// other record id adds the copy under the team
												// without reloading the tree.
												if (!"0".equals(recId)) {
													treeTeam.getTreeStore().add(team, personModel, false);
												}
											}

											public void onFailure(Throwable caught) {
												unmaskComponent();
												PriintSuiteUtils.invocationErrorHandling(caught);
											}
										});
							}
						}
					} else {
						// add into waiting queue
						waitIndex++;
						// One batch request covers the whole selection and counts as a single open
						// request for the mask.
						mask(PriintSuiteUtils.getMask());
						// call the person service async
						Report.personservice.addPersonsToTeam(Report.getSessionID(), sel, team.getID(),
								new AsyncCallback<List<String>>() {
									public void onFailure(Throwable arg0) {
										unmaskComponent();
										PriintSuiteUtils.invocationErrorHandling(arg0);
									}

									public void onSuccess(final List<String> arg0) {
										unmaskComponent();
										Set<String> personList = new HashSet<String>();
										int index = 0;
										for (final PersonModel person : sel) {
											if (null != person) {
												personList.add(person.getID());
												// Results are matched to the selection by position:
												// with three persons and results "12", "0", "15",
												// the first and third are added under the team and
												// the second is skipped.
												String recID = arg0.get(index);
												if (!"0".equals(recID)) {
													// the model which will be added
													final PersonModel personModel = new PersonModel(person.getID(),
															person.getName(), person.getMail(), person.getSurname(),
															person.getGivenname(), person.getLogin());
													personModel.setIsTeam("0");
													personModel.setTeamID(team.getID());

													treeTeam.getTreeStore().add(team, personModel, false);
												}
											}
											// The index advances for null selection entries too,
											// so positions stay aligned with the results list.
											index++;
										}
									}
								});
					}
				}
			}
		};

		target.setAllowDropOnLeaf(true);
		target.setAutoExpand(true);
		// Copy operation, so persons remain in the person grid after being dropped onto a team;
		// drops on leaves are allowed and hovered nodes expand during the drag.
		target.setOperation(DND.Operation.COPY);
		// add it into a contentpanel
		cp2 = new ContentPanel();
		cp2.setHeadingText(constants.teams());
		// Panel height is wrapper height minus 100, the grid inside 50 less, the same rule as the
		// viewport resize listener.
		cp2.setSize(500, wrapper.getHeight(true) - 100);
		cp2.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				cp2.setSize(500, wrapper.getHeight(true) - 100);
				treeTeam.setSize(500, wrapper.getHeight(true) - 150);
			}
		});
		cp2.add((Widget) treeTeam);

		// The team toolbar field was filled by createTeamToolbar, which onRender runs before this
		// method.
		cp2.setTopComponent(toolbarTeam);
		// Added second, so the team panel sits in the right hand table cell.
		cpMain.add((Widget) cp2);
	}

	/**
	 * Creates the person treegrid
	 */
	private void createPersonTreeGrid() {
		storePerson = new TreeStore<PersonModel>();
		// create column 1
		ColumnConfig name = new ColumnConfig("userlogin", constants.name(), 100);
		// create column 2
		ColumnConfig date = new ColumnConfig("usergivenname", constants.firstName(), 100);
		// create column 3
		ColumnConfig size = new ColumnConfig("usersurname", constants.surname(), 100);
		// The login column carries the tree renderer, though every row here is a leaf.
		name.setRenderer(new TreeGridCellRenderer<PersonModel>());
		// create the column model
		ColumnModel cm = new ColumnModel(Arrays.asList(name, date, size));

		RpcProxy<List<PersonModel>> proxy = new RpcProxy<List<PersonModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PersonModel>> callback) {
				// add into waiting queue
				waitIndex++;
				mask(PriintSuiteUtils.getMask());
				// loadConfig is ignored: the service returns the full flat list of persons every
				// time.
				personservice.getAllPersons(Report.getSessionID(),
						PriintSuiteUtils.<PersonModel> getAsyncList(callback));
			}
		};

		loaderPerson = new BaseTreeLoader<PersonModel>(proxy) {
			@Override
			public boolean hasChildren(PersonModel parent) {
				// No person has children, so only the root load ever runs for this grid.
				return Boolean.FALSE;
			}
		};
		loaderPerson.addListener(Loader.Load, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		loaderPerson.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		// create the store from the loader
		storePerson = new TreeStore<PersonModel>(loaderPerson);
		// load the data
		loaderPerson.load(null);

		// create the TreeGridCustom
		treePerson = new TreeGridCustom<PersonModel>(storePerson, cm, "userlogin") {
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				// Every event has its default suppressed; double clicks open the person dialog
				// instead of reaching the grid's own handling.
				be.preventDefault();

				switch (eventType) {
				case Event.ONDBLCLICK:
					// The current selection is passed without a null check, so with nothing
					// selected the dialog gets null, the same argument the add button passes.
					PersonDialog personDialog = new PersonDialog(treePerson.getSelectionModel()
							.getSelectedItem(), AdminPanel.this);
					personDialog.show();
					break;

				default:
					super.onBrowserEvent(be);
					break;
				}
			}
		};
		treePerson.setBorders(false);
		// All rows are leaves, so this leaf icon is the one every person shows.
		treePerson.getStyle().setLeafIcon(PriintSuiteUtils.getTreeIcon("user_small_on.png"));
		treePerson.setSize(500, 800);
		treePerson.getTreeView().setForceFit(true);
		treePerson.setTrackMouseOver(false);
		treePerson.setAutoExpandColumn("userlogin");

		// Makes person rows draggable; the team grid's drop target handles where they land.
		treeGridDragSource = new TreeGridDragSource(treePerson);

		cp1 = new ContentPanel();
		cp1.setHeadingText(constants.persons());
		// Same sizing rule as the team panel: wrapper height minus 100, grid minus 150.
		cp1.setSize(500, wrapper.getHeight(true) - 100);
		cp1.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				cp1.setSize(500, wrapper.getHeight(true) - 100);
				treePerson.setSize(500, wrapper.getHeight(true) - 150);
			}
		});
		cp1.add((Widget) treePerson);

		cp1.setTopComponent(toolbarPerson);
		// Added first, so the person panel takes the left hand table cell.
		cpMain.add((Widget) cp1);
	}

	/**
	 * Creates the personToolbar
	 */
	private void createPersonToolbar() {
		// create the add button
		Button addButton = new Button();
		addButton.setToolTip(constants.add());
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.setWidth(25);
		// add the selection listener
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// open the personDialog
				PersonDialog personDialog = new PersonDialog(null, AdminPanel.this);
				// The add button passes null where the edit button passes the selected person.
				personDialog.show();
			}
		});

		// create the edit button
		Button editButton = new Button();
		editButton.setToolTip(constants.edit());
		editButton.setIcon(PriintSuiteUtils.getToolbarIcon("edit_small.png"));
		editButton.setWidth(25);
		// add the selection listener
		editButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// open the personDialog
				PersonDialog personDialog = new PersonDialog(treePerson.getSelectionModel()
						.getSelectedItem(), AdminPanel.this);
				personDialog.show();
			}
		});

		// create the remove button
		Button removeButton = new Button();
		removeButton.setToolTip(constants.remove());
		removeButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		removeButton.setWidth(25);
		// add the selection listener
		removeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// The box is built before the selection is checked; with nothing selected it only
				// shows a message and gets no callback, so nothing is deleted.
				final MessageBox box = new MessageBox();
				box.setButtons("yesno");
				box.getDialog().getButtonById("yes").setText(Report.constants.yes());
				box.getDialog().getButtonById("no").setText(Report.constants.no());
				box.setIcon(MessageBox.QUESTION);
				box.setTitleHtml(constants.removeQuestion());
				// check selection
				final List<PersonModel> userModels = treePerson.getSelectionModel().getSelectedItems();
				if (null != userModels && !userModels.isEmpty()) {
					// add listener
					box.addCallback(new Listener<MessageBoxEvent>() {
						@SuppressWarnings("synthetic-access")
						public void handleEvent(MessageBoxEvent ce) {
							Button btn = ce.getButtonClicked();
							// The buttons were relabelled with localized text above, but their
							// item ids stay "yes" and "no", which is what this compares.
							if ("yes".equals(btn.getItemId())) {
								// One user is deleted by login and then its person record by id,
								// with the person grid reloaded from a callback that
								// PriintSuiteUtils builds around loaderPerson; several users go
								// through one batch call that also removes their persons, then
								// reload.
								if (1 == userModels.size()) {
									// delete the user
									service.deleteUser(Report.getSessionID(), userModels.get(0).getLogin(),
											new AsyncCallback<Integer>() {
												@Override
												public void onFailure(Throwable caught) {
													// Errors go to the shared handler and the person
													// record is then left in place, since deletePerson
													// runs only on success.
													PriintSuiteUtils.invocationErrorHandling(caught);
												}

												@Override
												public void onSuccess(Integer result) {
													// remove the person and reload the persons
													personservice.deletePerson(Report.getSessionID(),
															userModels.get(0).getID(),
															PriintSuiteUtils
																	.getAsyncIntegerOnSuccesLoaderTreeLoad(
																			loaderPerson, Boolean.FALSE));
												}

											});
								} else {
									// delete the users
									service.deleteUsersAndContainedPersons(Report.getSessionID(), userModels,
											new AsyncCallback<Void>() {
												@Override
												public void onFailure(Throwable caught) {
													PriintSuiteUtils.invocationErrorHandling(caught);
												}

												@Override
												public void onSuccess(Void arg0) {
													// reload the persons
													loaderPerson.load(null);
												}

											});
								}

							}
						}
					});
					box.setMessage(constants.removeQuestion());
				} else {
					// display message
					box.setMessage(constants.recordNotChosen());
				}
				box.show();

			}
		});

		// create the refresh button
		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		// add the selection listener
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// refresh the data
				loaderPerson.load(null);
			}
		});

		// Button order in the person toolbar is add, remove, edit, refresh, unlike the team
		// toolbar's add, edit, remove, refresh.
		toolbarPerson.add(addButton);
		toolbarPerson.add(removeButton);
		toolbarPerson.add(editButton);
		toolbarPerson.add(refreshButton);
	}

	/**
	 * Creates the teamToolbar
	 */
	private void createTeamToolbar() {
		// create the add button
		Button addButton = new Button();
		addButton.setToolTip(constants.add());
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.setWidth(25);
		// add the selection listener
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// open the team dialog
				TeamDialog teamDialog = new TeamDialog(null, AdminPanel.this);
				teamDialog.show();
			}
		});

		// create the edit button
		Button editButton = new Button();
		editButton.setToolTip(constants.edit());
		editButton.setIcon(PriintSuiteUtils.getToolbarIcon("edit_small.png"));
		editButton.setWidth(25);
		// add the selection listener
		editButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Edit ignores an empty selection, then picks the dialog by isTeam exactly as a
				// double click on the team grid does.
				PersonModel personModel = treeTeam.getSelectionModel().getSelectedItem();
				if (null == personModel) {
					return;
				}
				if ("0".equals(personModel.isTeam())) {
					// show the edit dialog
					PersonDialog personDialog = new PersonDialog(treeTeam.getSelectionModel()
							.getSelectedItem(), AdminPanel.this);
					personDialog.show();
				} else {
					// show the team dialog
					TeamDialog teamDialog = new TeamDialog(treeTeam.getSelectionModel()
							.getSelectedItem(), AdminPanel.this);
					teamDialog.show();
				}

			}
		});

		// create the remove button
		Button removeButton = new Button();
		removeButton.setToolTip(constants.remove());
		removeButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		removeButton.setWidth(25);
		// add the selection listener
		removeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// With an empty selection no question is shown and nothing is removed.
				final List<PersonModel> personModels = treeTeam.getSelectionModel().getSelectedItems();
				if (null != personModels && !personModels.isEmpty()) {
					showQuestionAndDelete(personModels);
				}
			}

			private void showQuestionAndDelete(final List<PersonModel> personModels) {
				// show the dialog
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
					@Override
					public void handleEvent(MessageBoxEvent event) {
						// Only the "yes" button starts the removal; any other button closes
						// without a call.
						if ("yes".equals(event.getButtonClicked().getItemId())) {
							if (1 == personModels.size()) {
								// A single entry is removed from the team stored in its own teamID
								// field.
								personservice.removePersonFromTeam(Report.getSessionID(), personModels.get(0),
										personModels.get(0).getTeamID(), new AsyncCallback<String>() {
											@Override
											public void onFailure(Throwable caught) {
												// Show error
												PriintSuiteUtils.invocationErrorHandling(caught);
											}

											@Override
											public void onSuccess(String result) {
												// Reloads the team tree after success; on failure
												// the tree is left as it was.
												loaderTeam.load();
											}
										});
							} else {
								// Several entries are sent in one call, so each model carries its
								// own team to be removed from.
								personservice.removePersonsFromTeam(Report.getSessionID(), personModels,
										new AsyncCallback<List<String>>() {
											public void onFailure(Throwable arg0) {
												PriintSuiteUtils.invocationErrorHandling(arg0);
											}

											public void onSuccess(List<String> arg0) {
												loaderTeam.load();
												if (null != personModels && !personModels.isEmpty()) {
													Set<String> personList = new HashSet<String>();
													for (PersonModel personModel : personModels) {
														if (null != personModel) {
															if (!"1".equals(personModel.isTeam())) {
																personList.add(personModel.getID());
															}
														}
													}
												}
											}
										});
							}

						}
					}
				};
				// The confirmation dialog and its buttons come from PriintSuiteUtils; this
				// listener runs on the button clicked.
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.removeQuestion());
			}
		});

		// create the refresh button
		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		// add the selection listener
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// refresh the data
				loaderTeam.load(null);
			}
		});

		// Buttons appear in the order they are added here.
		toolbarTeam.add(addButton);
		toolbarTeam.add(editButton);
		toolbarTeam.add(removeButton);
		toolbarTeam.add(refreshButton);
	}

	/**
	 * Removes the appropriate mask if needed. Counts the requested else. If no requests are open,the mask will be
	 * removed.
	 */
	private void unmaskComponent() {
		// Each mask call raised the counter, so this lowers it and unmasks only when it reaches
		// zero: the two initial loads raise it to 2, the first to finish leaves 1 and the mask
		// stays, the second brings it to 0 and the panel is unmasked.
		waitIndex--;
		if (0 == waitIndex) {
			// We have no requests open, unmask
			unmask();
		}
	}
}
