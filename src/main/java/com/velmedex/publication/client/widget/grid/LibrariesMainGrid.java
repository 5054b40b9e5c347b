/*
 * Shows the libraries returned by the publication service in an editable grid. Each row's status
 * and valid-for values can be changed through combo-box cell editors, and each change is kept in
 * one of two maps keyed by library ID. Save sends one service call per pending entry and counts
 * the replies down in indexOfSave; once the count reaches zero it reloads the grid and empties
 * both maps. The constructor builds the toolbar and context menu, and onRender later builds the
 * grid that uses them. Double-clicking a row opens that library in a sub tab of the owning
 * LibrariesPanel.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.KeyListener;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.CellEditor;
import com.extjs.gxt.ui.client.widget.grid.CellSelectionModel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.publication.client.model.LibraryModel;
import com.velmedex.publication.client.widget.dialog.PublicationForLibraryDialog;
import com.velmedex.publication.client.widget.panel.LibrariesPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LibrariesMainGrid extends GridView {
	private ToolBar toolbarLibraryDoc;
	private ListLoader<ListLoadResult<LibraryModel>> loader = null;
	private EditorGridCustom<LibraryModel> grid = null;
	private ReportConstants constants = Report.constants;
	private LibrariesPanel libraryPanel;
	private LayoutContainer wrapper;
	private ListStore<LibraryModel> store;
	private ContentPanel cp;
	private Viewport vp;
	/**
	 * Pending status edits, mapping library ID to the id of the chosen status item; they are sent
	 * only when Save is pressed.
	 */
	private HashMap<Integer, String> changedStatuses = new HashMap<Integer, String>();
	/**
	 * Pending valid-for edits, keyed and sent in the same way as changedStatuses.
	 */
	private HashMap<Integer, String> changedValidFor = new HashMap<Integer, String>();
	private Menu contextMenuPublication;
	/**
	 * True while Ctrl is held down in the hidden listener field; it makes a cell click add its row
	 * to the selection instead of replacing it.
	 */
	private Boolean multiSelect = false;
	
	/**
	 * Number of save calls still awaiting a reply; set by the Save button and decremented by
	 * afterSingleSave.
	 */
	private int indexOfSave = 0;
	
	/**
	 * Toolbar and context menu are built here, before render, because createGrid attaches
	 * contextMenuPublication to the grid and toolbarLibraryDoc to the content panel.
	 */
	public LibrariesMainGrid(LibrariesPanel libraryPanel, LayoutContainer wrapper) {
		super();
		this.wrapper = wrapper;
		this.toolbarLibraryDoc = new ToolBar();
		this.libraryPanel = libraryPanel;
		setBorders(false);
		createToolbar();
		createContexMenu();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// The grid is built at render time, so grid is still null until the component has been
		// rendered.
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
			
		});

	}
	
	/**
	 * Builds the two combo editors, the column model, the loader and store, the grid and its
	 * listeners, then nests the grid in a viewport inside a content panel that carries the
	 * toolbar.
	 */
	private void createGrid() {
		// valid for combo
		RpcProxy<List<DocumentStatusModel>> validForProxy = new RpcProxy<List<DocumentStatusModel>>() {
			protected void load(Object data, AsyncCallback<List<DocumentStatusModel>> callback) {
				PriintPublication.publicationService.getLibraryValidForTypes(Report.getSessionID(),
					PriintSuite.getLang(), PriintSuiteUtils.<DocumentStatusModel>getAsyncList(callback));
			}
		};
		
		ListLoader<ListLoadResult<DocumentStatusModel>> validForLoader = new BaseListLoader<
		ListLoadResult<DocumentStatusModel>>(validForProxy);
		
		ListStore<DocumentStatusModel> validForStore = new ListStore<DocumentStatusModel>(validForLoader);
		
		final ComboBox<DocumentStatusModel> comboValidFor = new ComboBox<DocumentStatusModel>();
		comboValidFor.setForceSelection(true);
		// With TriggerAction ALL, clicking the trigger lists every entry instead of filtering by
		// the current text.
		comboValidFor.setTriggerAction(ComboBox.TriggerAction.ALL);
		comboValidFor.setFieldLabel(constants.documentStatus());
		comboValidFor.setEmptyText(constants.status());
		comboValidFor.setDisplayField("name");
		comboValidFor.setEditable(false);
		comboValidFor.setTypeAhead(true);
		comboValidFor.setStore(validForStore);
		
		comboValidFor.addSelectionChangedListener(new SelectionChangedListener<DocumentStatusModel>() {

			@Override
			public void selectionChanged(SelectionChangedEvent<DocumentStatusModel> se) {
				// The row being edited is the model of the selected cell. A second choice for the
				// same library overwrites the first, so only the last choice per library is saved.
				LibraryModel m = (LibraryModel) ((CellSelectionModel<?>)grid.getSelectionModel()).getSelectCell().model;
				changedValidFor.put(m.getID(), se.getSelectedItem().getId());
			}
			
		});
		
		// The shared cell editor converts between the name shown in the cell and the combo's
		// model.
		CellEditor validForEditor = getCellEditor(comboValidFor);
		validForEditor.setHeight("22px");
		comboValidFor.setEnabled(true);
		
		//status combo
		RpcProxy<List<DocumentStatusModel>> statusProxy = new RpcProxy<List<DocumentStatusModel>>() {
			protected void load(Object data, AsyncCallback<List<DocumentStatusModel>> callback) {
				PriintPublication.publicationService.getLibrarySatusTypes(Report.getSessionID(),
					PriintSuite.getLang(), PriintSuiteUtils.<DocumentStatusModel>getAsyncList(callback));
			}
		};
		
		ListLoader<ListLoadResult<DocumentStatusModel>> statusLoader = new BaseListLoader<
		ListLoadResult<DocumentStatusModel>>(statusProxy);
		
		ListStore<DocumentStatusModel> statusStore = new ListStore<DocumentStatusModel>(statusLoader);
		
		final ComboBox<DocumentStatusModel> comboStatuses = new ComboBox<DocumentStatusModel>();
		comboStatuses.setForceSelection(true);
		comboStatuses.setTriggerAction(ComboBox.TriggerAction.ALL);
		comboStatuses.setFieldLabel(constants.documentStatus());
		comboStatuses.setEmptyText(constants.status());
		comboStatuses.setDisplayField("name");
		comboStatuses.setEditable(false);
		comboStatuses.setTypeAhead(true);
		comboStatuses.setStore(statusStore);
		
		comboStatuses.addSelectionChangedListener(new SelectionChangedListener<DocumentStatusModel>() {

			@Override
			public void selectionChanged(SelectionChangedEvent<DocumentStatusModel> se) {
				LibraryModel m = (LibraryModel) ((CellSelectionModel<?>)grid.getSelectionModel()).getSelectCell().model;
				changedStatuses.put(m.getID(), se.getSelectedItem().getId());
			}
			
		});
		
		CellEditor statusEditor = getCellEditor(comboStatuses);
		statusEditor.setHeight("22px");
		comboStatuses.setEnabled(true);
		
		// grid
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

		// The ID column is added only when the "Ids_visible" right exists and its read flag equals
		// 1; otherwise the grid starts with the name column.
		if(null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()){
			ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);
			columnId.setFixed(true);
			columnConfigs.add(columnId);
		}

		ColumnConfig column = new ColumnConfig("name", constants.name(), 60);
		columnConfigs.add(column);
		
		column = new ColumnConfig("statusName", constants.status(), 50);
		column.setEditor(statusEditor);
		columnConfigs.add(column);
		
		column = new ColumnConfig("validForName", constants.validFor(), 50);
		column.setEditor(validForEditor);
		columnConfigs.add(column);

		columnConfigs.add(new ColumnConfig("createdby", constants.createdBy(), 50));
		columnConfigs.add(new ColumnConfig("createdon", constants.createdOn(), 50));

		RpcProxy<List<LibraryModel>> proxy = new RpcProxy<List<LibraryModel>>() {
			protected void load(Object loadConfig, AsyncCallback<List<LibraryModel>> callback) {
				// The wait index is raised and the mask shown before each library request is sent.
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				PriintPublication.publicationService.getLibraries(Report.getSessionID(), "", PriintSuiteUtils.<LibraryModel>getAsyncList(callback));
			}
		};
		
		loader = PriintSuiteUtils.<LibraryModel, LibrariesMainGrid>getListLoader(proxy, this);

		store = new ListStore<LibraryModel>(loader);

		ColumnModel cm = new ColumnModel(columnConfigs);
		grid = new EditorGridCustom<LibraryModel>(store, cm, "id") {

			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				be.preventDefault();
				if (eventType == Event.ONDBLCLICK) {
					int row = grid.getView().findRowIndex(DOM.eventGetTarget(be));
					// findRowIndex gives a negative value when the click falls outside any row,
					// for example on the header or on empty space, so those double-clicks are
					// ignored.
					if (row >= 0) {
						libraryPanel.addSubTab(store.getAt(row));
					}
				} else {
					super.onBrowserEvent(be);
				}
			}
		};
		
		// allow to select multiple rows
		KeyListener keyListener = new KeyListener() {
			public void componentKeyUp(ComponentEvent event) {
				if (event.isControlKey()) {
					multiSelect = false;
				}
			}

			public void componentKeyDown(ComponentEvent event) {
				if (event.isControlKey()) {
					multiSelect = true;
				}
			}
		};
		
		TextField<String> listenerField = new TextField<String>();
		listenerField.addKeyListener(keyListener);
		listenerField.setSize(1, 1);
		listenerField.setVisible(false);
		add(listenerField);
		
		grid.setBorders(false);
		grid.getView().setForceFit(true);
		// Reselects the clicked cell's row. The second argument keeps the existing selection when
		// multiSelect is set or the click carried Ctrl, which allows multi-row selection in a cell
		// selection model.
		grid.addListener(Events.CellClick, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				CellSelectionModel<?> model = (CellSelectionModel<?>) grid.getSelectionModel();
				int row = model.getSelectCell().row;
				grid.getSelectionModel().select(row, multiSelect || ((ComponentEvent) be).isControlKey());
			}
		});
		// The grid is 60 pixels shorter than the wrapper's inner height, here and in both resize
		// handlers.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 60);
		grid.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 60);
			}
			
		});
		grid.setContextMenu(contextMenuPublication);
		setLayout(new FitLayout());
		// Resizing this component keeps it the same size as the wrapper's inner area.
		addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				if (LibrariesMainGrid.this != null) {
					LibrariesMainGrid.this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
				}
			}
			
		});
		setBorders(false);

		// Nesting is content panel, then viewport, then grid; all three take their size from the
		// wrapper.
		cp = new ContentPanel();
		cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbarLibraryDoc);
		cp.setHeaderVisible(false);
		
		vp = new Viewport();
		vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		// A viewport resize re-syncs all three layers to the wrapper, with the grid again 60
		// pixels shorter.
		vp.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				if (vp != null)
					vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
				if (cp != null)
					cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
				if (grid != null)
					grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 60);
			}
			
		});
		vp.add((Widget) grid);
		
		cp.add((Widget) vp);
		add(cp);
	}

	/**
	 * Wraps a combo so the grid can store plain names while the editor works with models. For a
	 * cell value "Draft", preProcessValue looks up the model whose name is "Draft" in the combo's
	 * store, and postProcessValue writes that model's name back into the cell.
	 */
	private CellEditor getCellEditor(final ComboBox<DocumentStatusModel> combo) {
		final CellEditor cellEditor = new CellEditor(combo) {
			@Override
			public Object preProcessValue(Object value) {
				if (value instanceof String) {
					String s = (String) value;
					// If the store has not loaded yet or holds no such name, findModel gives null
					// and the combo opens with no selection.
					DocumentStatusModel m = combo.getStore().findModel("name", s);
					return m;
				} else {
					return super.preProcessValue(value);
				}
			}
			@Override
			public Object postProcessValue(Object value) {
				// A null value is passed through unchanged, so clearing the editor never attempts
				// a cast.
				if(value == null) {
					return value;
				}
				return ((ModelData) value).get("name");
			}
		};

		return cellEditor;
	}
	
	/**
	 * Builds the right-click menu with the link-publication item first and delete second. Each
	 * item starts disabled and is enabled only when the "SubMenu_Publications_Library" right
	 * grants the matching permission.
	 */
	private void createContexMenu() {
		contextMenuPublication = new Menu();

		MenuItem deleteButton = new MenuItem();
		deleteButton.setToolTip(constants.delete());
		deleteButton.setText(constants.delete());
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteButton.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(MenuEvent ce) {
				// Without a selected cell there is no row to delete, so the action silently does
				// nothing.
				if (((CellSelectionModel<?>) grid.getSelectionModel()).getSelectCell() == null) {
					return;
				}
				LibraryModel m = (LibraryModel) ((CellSelectionModel<?>) grid.getSelectionModel()).getSelectCell().model;
		    	if (m != null) {
		    		showQuestionAndDelete(m);
				}
			}
			
			private void showQuestionAndDelete(final LibraryModel m) {
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
				    @Override
				    public void handleEvent(MessageBoxEvent event) {
				    	// The delete request is sent only when the confirmation dialog returns the
				    	// "yes" button id.
				    	if ("yes".equals(event.getButtonClicked().getItemId())) {
				    		PriintPublication.publicationService.deleteLibrary(Report.getSessionID(), m.getID(), new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(Throwable caught) {
									// Here a failed delete shows the errorDeleting message,
									// whereas the toolbar delete routes failures through
									// invocationErrorHandling.
									PriintSuiteUtils.showInfoMessage("", constants.errorDeleting());
								}

								@Override
								public void onSuccess(Boolean result) {
									// Only a true result counts as deleted. Pending edits for that
									// ID are dropped so a later Save does not send them for a
									// missing library, and the grid reloads. A false result
									// changes nothing.
									if (result) {
										if (changedStatuses.containsKey(m.getID())) {
											changedStatuses.remove(m.getID());
										}
										if (changedValidFor.containsKey(m.getID())) {
											changedValidFor.remove(m.getID());
										}
										loader.load();
									}
									
								}
				    		});
				    	}
				    }
				};
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener);
			}
		});
		deleteButton.disable();
		// Delete requires the delete flag of the library right to equal 1.
		if (PriintSuite.getSubMenuRights().get("SubMenu_Publications_Library") != null
				&& PriintSuite.getSubMenuRights().get("SubMenu_Publications_Library").getDelete()
						.intValue() == 1) {
			deleteButton.enable();
		}
		
		MenuItem btnPub2Master = new MenuItem();
		btnPub2Master.setToolTip(constants.link() + " " + constants.publication());
		btnPub2Master.setText(constants.link() + " " + constants.publication());
		btnPub2Master.setIcon(PriintSuiteUtils.getToolbarIcon("link.png"));
		btnPub2Master.addSelectionListener(new SelectionListener<MenuEvent>() {

			@Override
			public void componentSelected(MenuEvent ce) {
				// Each of the three missing cases (no selection model, no selected cell, no model)
				// shows the same please-select message.
				if (grid.getSelectionModel() != null) {
					if (((CellSelectionModel<?>) grid.getSelectionModel()).getSelectCell() != null) {
						LibraryModel m = (LibraryModel) ((CellSelectionModel<?>) grid.getSelectionModel()).getSelectCell().model;
						if (m != null) {
							// The dialog receives this grid together with the library's ID and
							// name.
							PublicationForLibraryDialog dialog = new PublicationForLibraryDialog(LibrariesMainGrid.this, m.getID(), m.getName());
							dialog.show();
						} else {
							PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect() + " " + constants.libraries());
						}
					} else {
						PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect() + " " + constants.libraries());
					}
				} else {
					PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect() + " " + constants.libraries());
				}
			}
		});

		btnPub2Master.disable();
		// Linking requires the exec flag of the library right rather than the delete or update
		// flag.
		if (PriintSuite.getSubMenuRights().get("SubMenu_Publications_Library") != null
				&& PriintSuite.getSubMenuRights().get("SubMenu_Publications_Library").getExec().intValue() == 1) {
			btnPub2Master.enable();
		}
		contextMenuPublication.add(btnPub2Master);
		contextMenuPublication.add(deleteButton);
	}
	
	/**
	 * Builds the reload, save and delete buttons, added to the toolbar in that order; save and
	 * delete are gated by rights.
	 */
	private void createToolbar() {
		Button saveButton = new Button();
		saveButton.setToolTip(constants.save());
		saveButton.setWidth(25);
		saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
		saveButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				
				// The counter is set to the total number of calls before any is sent, because each
				// reply decrements it. For example, 2 status edits and 1 valid-for edit give 3,
				// and the third reply brings it to 0 and triggers the reload.
				indexOfSave = changedStatuses.size() + changedValidFor.size();
				
				if (indexOfSave > 0) {
					if (!changedStatuses.isEmpty()) {
						Set<Integer> keys = changedStatuses.keySet();
						Iterator<Integer> keyIt = keys.iterator();
						while (keyIt.hasNext()) {
							Integer key = keyIt.next();
							if (key != null) {
								PriintPublication.publicationService.setLibraryStatus(Report.getSessionID(), key,
										changedStatuses.get(key), getAsyncBoolean());
							}
						}
					}
					
					if (!changedValidFor.isEmpty()) {
						Set<Integer> keys = changedValidFor.keySet();
						Iterator<Integer> keyIt = keys.iterator();
						while (keyIt.hasNext()) {
							Integer key = keyIt.next();
							if (key != null) {
								PriintPublication.publicationService.setLibraryValidFor(Report.getSessionID(), key,
										changedValidFor.get(key), getAsyncBoolean());
							}
						}
					}
				}
			}
		});
		// Save requires the update flag of the library right to equal 1.
		saveButton.disable();
		if (PriintSuite.getSubMenuRights().get("SubMenu_Publications_Library") != null
				&& PriintSuite.getSubMenuRights().get("SubMenu_Publications_Library").getUpdate()
						.intValue() == 1) {
			saveButton.enable();
		}
		
		Button deleteButton = new Button();
		deleteButton.setToolTip(constants.delete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Same flow as the context-menu delete, except that failures go to
				// invocationErrorHandling.
				if (((CellSelectionModel<?>) grid.getSelectionModel()).getSelectCell() == null) {
					return;
				}
				LibraryModel m = (LibraryModel) ((CellSelectionModel<?>) grid.getSelectionModel()).getSelectCell().model;
				if (m != null) {
					showQuestionAndDelete(m);
				}
			}
			
			private void showQuestionAndDelete(final LibraryModel m) {
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
				    @Override
				    public void handleEvent(MessageBoxEvent event) {
				    	if ("yes".equals(event.getButtonClicked().getItemId())) {
				    		PriintPublication.publicationService.deleteLibrary(Report.getSessionID(), m.getID(), new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(Boolean result) {
									if (result) {
										if (changedStatuses.containsKey(m.getID())) {
											changedStatuses.remove(m.getID());
										}
										if (changedValidFor.containsKey(m.getID())) {
											changedValidFor.remove(m.getID());
										}
										loader.load();
									}
									
								}
				    		});
				    	}
				    }
				};
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener);
			}
		});

		deleteButton.disable();
		if (PriintSuite.getSubMenuRights().get("SubMenu_Publications_Library") != null
				&& PriintSuite.getSubMenuRights().get("SubMenu_Publications_Library").getDelete()
						.intValue() == 1) {
			deleteButton.enable();
		}
		
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
					// The proxy ignores the load config, so this reloads the full library list.
					loader.load(null);
			}
		});
		
		
		toolbarLibraryDoc.add(reloadButton);
		toolbarLibraryDoc.add(saveButton);
		toolbarLibraryDoc.add(deleteButton);
		
		toolbarLibraryDoc.setHeight(25);
	}
	
	/**
	 * A fresh callback is made for every save call. Success and failure both count down, so one
	 * failed call does not stop the batch from completing, and the Boolean result is not checked.
	 */
	private AsyncCallback<Boolean> getAsyncBoolean() {
		return new AsyncCallback<Boolean>() {

			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
				afterSingleSave();
			}

			@Override
			public void onSuccess(Boolean result) {
				afterSingleSave();
			}
		};
	}
	
	/**
	 * When the last outstanding reply arrives, the grid reloads and both maps are replaced with
	 * empty ones, so the next Save starts with no pending edits.
	 */
	private void afterSingleSave() {
		--indexOfSave;
		if (indexOfSave == 0) {
			loader.load();
			changedValidFor = new HashMap<Integer, String>();
			changedStatuses = new HashMap<Integer, String>();
		}
	}
}
