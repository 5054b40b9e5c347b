/*
 * Lists workflow definitions in a one-level tree grid and offers a toolbar to refresh, create,
 * delete, edit, check, duplicate and export them. A double-click opens or focuses a detail tab in
 * the definition panel's shared tab panel. Rows come from workflowService through an RpcProxy and
 * a tree loader, and every reload goes through that same loader. A click stores the row in
 * selectedTreeModel, which most toolbar actions read, while delete and export act on the grid's
 * full selection. The toolbar is built in the constructor, before onRender adds the grid, because
 * the grid's content panel takes that toolbar as its top component.
 */
package com.velmedex.report.client.widget;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.widget.dialog.EditWorkfloDefinitionProcessDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.workflow.WFmCreateProcessDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkflowDefinitionGrid extends Viewport {

	/**
	 * Shared label source used for every caption and tooltip, and also for the tab titles that
	 * getTabItemDetailPanel compares.
	 */
	private ReportConstants constants = Report.constants;

	/**
	 * Holds the most recent export dialog; each step of the export flow replaces it with a new
	 * MessageBox.
	 */
	private MessageBox box;

	private ToolBar toolBar = new ToolBar();

	/**
	 * Assigned in createWorkflowDefinitionTreeGrid during rendering, so it is only set after
	 * onRender has run.
	 */
	private TreeGridCustom<WorkflowModel> workflowTree;

	/**
	 * The row last clicked, used as the target for single-item actions; it is cleared after a
	 * successful delete.
	 */
	private WorkflowModel selectedTreeModel = null;

	private TreeLoader<WorkflowModel> workflowLoader;

	private TreeStore<WorkflowModel> workflowStore;
	
	private ContentPanel cp;
	
	private Viewport vp;

	private WfmDefinitionPanel workFlowDefinitionPanel;

	private LayoutContainer wrapper;

	/**
	 * Counter that gives each newly opened detail tab a distinct DOM id such as "id0", "id1" and
	 * so on; it grows by one per tab created.
	 */
	private int detailTabIndex = 0;

	/**
	 * Looked up from the GXT Registry under "workflowservice" while the field initialisers run, so
	 * it must be registered before this grid is constructed.
	 */
	private final WorkflowServiceAsync workflowService = (WorkflowServiceAsync) Registry
			.get("workflowservice");

	public WorkflowDefinitionGrid(LayoutContainer wrapper,
			WfmDefinitionPanel workFlowDefinitionPanel) {
		this.wrapper = wrapper;
		this.workFlowDefinitionPanel = workFlowDefinitionPanel;

		// Passing true takes the wrapper's content size rather than its outer size.
		setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));
		// On every resize the grid refits itself to the wrapper, then sets the panel and tree to a
		// fixed width of 300; with a wrapper 800 high, the panel gets 700 and the tree 650.
		addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				setSize(
						WorkflowDefinitionGrid.this.wrapper
								.getWidth(true), WorkflowDefinitionGrid.this.wrapper
								.getHeight(true));
				cp.setSize(300,
						WorkflowDefinitionGrid.this.wrapper.getHeight(true) - 100);
				workflowTree
						.setSize(
								300,
								WorkflowDefinitionGrid.this.wrapper
										.getHeight(true) - 150);
			}
		});

		setBorders(false);
		// The toolbar must exist before rendering, because createWorkflowDefinitionTreeGrid
		// attaches it to the content panel.
		createToolbar();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		createWorkflowDefinitionTreeGrid();

		// After each layout pass the tree grid is handed to the shared post-layout utility with an
		// empty string argument.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(workflowTree, "");
			}

		});
	}

	/**
	 * Builds the store, columns, loader and tree, then nests the tree in an inner viewport inside
	 * a content panel that is added to this grid.
	 */
	private void createWorkflowDefinitionTreeGrid() {

		// Replaced below by a store bound to the loader; the tree uses only that later store.
		workflowStore = new TreeStore<WorkflowModel>();

		ColumnConfig name = new ColumnConfig("name",
				constants.name(), 150);
		// The tree renderer draws indentation and the node icon, so the tree structure and icons
		// show in the name column; the column keys are WorkflowModel property names.
		name.setRenderer(new TreeGridCellRenderer<WorkflowModel>());

		ColumnConfig type = new ColumnConfig("processtype",
				constants.type(), 150);

		ColumnConfig sort = new ColumnConfig("sort", constants.sort(), 30);

		ColumnConfig description = new ColumnConfig("description",
				constants.description(), 150);

		ColumnConfig priority = new ColumnConfig("priority",
				constants.priority(), 150);

		// The default column set has no ID column. It is rebuilt with the ID column in second
		// place only when the "Ids_visible" right exists and its read value is 1; a missing entry
		// or any other value hides it.
		ColumnModel cm = new ColumnModel(Arrays.asList(name, type, sort,
				description, priority));
		// ID
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& (1 == (PriintSuite.getSubMenuRights().get("Ids_visible"))
						.getRead().intValue())) {
			ColumnConfig id = new ColumnConfig("id", constants.id(), 50);
			cm = new ColumnModel(Arrays.asList(name, id, type, sort,
					description, priority));
		}

		// Forwards the loader's config, cast to WorkflowModel (null for a root load), together
		// with the session ID; getAsyncList adapts the list callback.
		RpcProxy<List<WorkflowModel>> proxy = new RpcProxy<List<WorkflowModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<WorkflowModel>> callback) {
				workflowService.getWorkflowDefinitionList(Report.getSessionID(),
						(WorkflowModel) loadConfig, PriintSuiteUtils
								.<WorkflowModel> getAsyncList(callback));
			}
		};
		// Because hasChildren is always false, no node shows an expander and the loader never asks
		// for children, so every definition sits at root level.
		workflowLoader = new BaseTreeLoader<WorkflowModel>(proxy) {
			@Override
			public boolean hasChildren(WorkflowModel parent) {
				return Boolean.FALSE;
			}
		};

		workflowStore = new TreeStore<WorkflowModel>(workflowLoader);
		// A null config loads the root level, which is the whole list.
		workflowLoader.load(null);

		workflowTree = new TreeGridCustom<WorkflowModel>(workflowStore, cm,
				"id") {
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				// Default browser handling is suppressed for every event before GXT processes it
				// in super.onBrowserEvent.
				be.preventDefault();
				// A double-click acts on the row stored by the click that came before it, and
				// focuses an existing edit tab before it would open a second one.
				if (Event.ONDBLCLICK == eventType) {
					TabItem item = getTabItemDetailPanel(selectedTreeModel);
					if (item == null) {
						openTabItemDetailPanel(selectedTreeModel);
					} else {
						workFlowDefinitionPanel.getTabPanel()
								.setSelection(item);
					}
				} else {
					// A click copies the selection model's current item into selectedTreeModel
					// when it differs from the stored one.
					if (Event.ONCLICK == eventType) {
						// Check for selection
						if (!(workflowTree
								.getSelectionModel().getSelectedItem())
								.equals(selectedTreeModel)) {
							selectedTreeModel = workflowTree
									.getSelectionModel()
									.getSelectedItem();
						}
					}
				}
				super.onBrowserEvent(be);
			}
		};
		workflowTree.setBorders(false);
		// Default leaf icon; the icon provider below picks the icon per type.
		workflowTree.getStyle()
				.setLeafIcon(PriintSuiteUtils
						.getTreeIcon("user_small_on.png"));
		// Columns are stretched to fit the view width, and the name column takes up any width left
		// over.
		workflowTree.getTreeView().setForceFit(true);
		workflowTree.setAutoExpandColumn("name");
		workflowTree.setTrackMouseOver(false);

		// Picks an icon from the type string: "1" gets the root icon, "2" a folder, "3" a detail
		// icon, and any other value, null included, gets the root icon. Calling equals on the
		// literal keeps a null type from failing.
		workflowTree.setIconProvider(new ModelIconProvider<WorkflowModel>() {
			@Override
			public AbstractImagePrototype getIcon(WorkflowModel model) {
				if ("1".equals(model.getType())) {
					return PriintSuiteUtils.getTreeIcon("root_publication.png");
				} else if ("2".equals(model.getType())) {
					return PriintSuiteUtils
							.getTreeIcon("folder_small_on.png");
				} else if ("3".equals(model.getType())) {
					return PriintSuiteUtils.getTreeIcon("detail_small.png");
				}else{
				return PriintSuiteUtils.getTreeIcon("root_publication.png");
				}
			}
		});

		
		// Sized to the wrapper's outer width and content height; FitLayout makes the inner
		// viewport fill the panel, with the toolbar on top and no header.
		cp = new ContentPanel();
		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolBar);
		cp.setHeaderVisible(false);
		
		// The inner viewport keeps itself and the panel at the wrapper size on resize, and the
		// tree 95 pixels shorter; a wrapper 600 high gives a 505-high tree.
		vp = new Viewport();
		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		vp.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				WorkflowDefinitionGrid.this.vp.setSize(WorkflowDefinitionGrid.this.wrapper.getWidth(), WorkflowDefinitionGrid.this.wrapper.getHeight(true));
				WorkflowDefinitionGrid.this.cp.setSize(WorkflowDefinitionGrid.this.wrapper.getWidth(), WorkflowDefinitionGrid.this.wrapper.getHeight(true));
				WorkflowDefinitionGrid.this.workflowTree.setSize(WorkflowDefinitionGrid.this.wrapper.getWidth(), WorkflowDefinitionGrid.this.wrapper.getHeight(true) - 95);
			}
		});
		// The casts pick the add(Widget) overload.
		vp.add((Widget) workflowTree);
		cp.add((Widget) vp);
		add(cp);
	}

	/**
	 * Builds seven buttons in display order: five 25-pixel icon buttons, then two text buttons for
	 * copy and export.
	 */
	private void createToolbar() {
		// Refresh
		Button refreshButton = new Button();
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("refresh_small.png"));
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				// Reloads the root level with a null config, the same way as the first load.
				workflowLoader.load(null);
			}
		});
		// Add
		Button addProcessButton = new Button();
		addProcessButton.setToolTip(constants.addWorkflow());
		addProcessButton
				.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addProcessButton.setWidth(25);
		addProcessButton
				.addSelectionListener(new SelectionListener<ButtonEvent>() {
					public void componentSelected(ButtonEvent ce) {
						// Opens the create dialog with the definition panel, a null second
						// argument and the shared loader; it does not use the current selection.
						WFmCreateProcessDialog wfmCreateProcessDialog = new WFmCreateProcessDialog(
								workFlowDefinitionPanel, null, workflowLoader);
						wfmCreateProcessDialog.show();
					}
				});
		// Remove
		Button removeButton = new Button();
		removeButton.setToolTip(constants.remove());
		removeButton
				.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		removeButton.setWidth(25);
		removeButton
				.addSelectionListener(new SelectionListener<ButtonEvent>() {
					public void componentSelected(ButtonEvent ce) {
						// Does nothing without a stored row, and stops if a tab is still editing
						// that definition. Only type "1" rows go on to the delete question.
						if (null != selectedTreeModel) {
							// Check if the model is currently edited
							if (PriintSuiteUtils.isModelEdited(
									selectedTreeModel.getId(),
									workFlowDefinitionPanel.getTabPanel(),
									selectedTreeModel.getName())) {
								return;
							}
							if ("1".equals(selectedTreeModel.getType())) {
								showQuestionAndDelete();
							}
						}
					}

					// On "yes", collects the IDs of every selected row, not just
					// selectedTreeModel, and sends them in one deleteProcesses call. On success it
					// reloads and clears the stored row; the Integer result is not read.
					private void showQuestionAndDelete() {
						Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
							public void handleEvent(MessageBoxEvent event) {
								if ("yes".equals(event.getButtonClicked()
										.getItemId())) {

									List<String> ids = new ArrayList<String>();
									List<WorkflowModel> selectedTodoList = workflowTree
											.getSelectionModel()
											.getSelectedItems();
									if (null != selectedTodoList) {
										for (WorkflowModel model : selectedTodoList) {
											ids.add(model.getId());
										}
									}
									workflowService.deleteProcesses(
											Report.getSessionID(), ids,
											new AsyncCallback<Integer>() {
												@Override
												public void onFailure(
														Throwable caught) {
													PriintSuiteUtils.invocationErrorHandling(caught);
												}

												@Override
												public void onSuccess(
														Integer result) {
													workflowLoader
															.load();
													selectedTreeModel = null;
												}
											});
								}
							}
						};
						// The listener does the deleting, so nothing is removed unless the
						// confirmation returns the "yes" button.
						PriintSuiteUtils.showDeleteQuestionDialog(
								messageBoxListener, constants.removeQuestion());
					}
				});
		// Edit
		Button editNameDescriptionButton = new Button();
		editNameDescriptionButton.setToolTip(constants.edit());
		editNameDescriptionButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("edit_small.png"));
		editNameDescriptionButton.setWidth(25);
		editNameDescriptionButton
				.addSelectionListener(new SelectionListener<ButtonEvent>() {
					public void componentSelected(ButtonEvent ce) {
						// Opens the edit dialog for the stored row, passing this grid; without a
						// stored row the button does nothing.
						if (null != selectedTreeModel) {
							EditWorkfloDefinitionProcessDialog editWorkfloDefinitionProcessDialog = new EditWorkfloDefinitionProcessDialog(
									WorkflowDefinitionGrid.this,
									selectedTreeModel);
							editWorkfloDefinitionProcessDialog.setVisible(true);
						}
					}
				});
		// Check process
		Button checkProcessButton = new Button();
		checkProcessButton.setToolTip(constants.checkProcess());
		checkProcessButton
				.setIcon(PriintSuiteUtils.getToolbarIcon("ok_green.png"));
		checkProcessButton.setWidth(25);
		checkProcessButton
				.addSelectionListener(new SelectionListener<ButtonEvent>() {
					public void componentSelected(ButtonEvent ce) {
						// Checks the stored definition on the server; a non-empty result is shown
						// as the message, while null or "" shows the process-is-OK text.
						if (null == selectedTreeModel) {
							return;
						}
						workflowService.checkWFMProcess(Report.getSessionID(),
								selectedTreeModel.getId(),
								new AsyncCallback<String>() {
									@Override
									public void onFailure(Throwable caught) {
										PriintSuiteUtils.invocationErrorHandling(caught);
									}

									@Override
									public void onSuccess(String result) {
										if (null != result
												&& !result.equals("")) {
											PriintSuiteUtils.showInfoMessage(
													"",
													result);
										} else {
											PriintSuiteUtils.showInfoMessage(
													"",
													constants
															.getWorkflowProcessIsOk());
										}
									}
								});

					}
				});

		// Duplicate
		Button duplicateProcessButton = new Button();
		duplicateProcessButton.setToolTip(Report.constants.duplicateWorkflow());
		duplicateProcessButton.setText(Report.constants.copy());
		duplicateProcessButton
				.addSelectionListener(new SelectionListener<ButtonEvent>() {
					public void componentSelected(ButtonEvent ce) {
						// Only type "1" rows can be duplicated. The name field starts with the
						// current name, and the dialog hides after any button.
						if (null != selectedTreeModel
								&& "1".equals(selectedTreeModel.getType())) {
							final TextField<String> textField = new TextField<String>();
							textField.setAllowBlank(false);
							textField.setValue(selectedTreeModel.getName());
							textField.setWidth(530);
							Dialog dialog = new Dialog();
							dialog.setWidth(550);
							dialog.setTitle(Report.constants.duplicateWorkflow());
							dialog.addText(Report.constants.nameNewWorkflow());
							dialog.add((Widget) textField);
							dialog.setButtons(Dialog.OKCANCEL);
							dialog.setHideOnButtonClick(true);
							dialog.getButtonById(Dialog.OK)
									.addSelectionListener(
											new SelectionListener<ButtonEvent>() {
												@Override
												public void componentSelected(
														ButtonEvent ce) {

													// selectedTreeModel is read when OK is clicked, not
													// when the dialog opened, so the ID sent is whatever
													// row is stored at that moment.
													workflowService
															.duplicateWorkflowProcess(
																	Report.getSessionID(),
																	selectedTreeModel
																			.getId(),
																	textField
																			.getValue(),
																	new AsyncCallback<Boolean>() {
																		@Override
																		public void onSuccess(
																				Boolean result) {
																			// Reloads after any success reply, without checking
																			// the returned Boolean.
																			workflowLoader
																					.load();
																		}

																		@Override
																		public void onFailure(
																				Throwable caught) {
																			PriintSuiteUtils.invocationErrorHandling(caught);
																		}
																	});

												}
											});
							dialog.setFocusWidget(textField);
							dialog.show();
						}
					}
				});

		// Export
		Button exportProcessButton = new Button();
		exportProcessButton.setToolTip(Report.constants.exportWorkflow());
		exportProcessButton.setText(Report.constants.export());
		exportProcessButton
				.addSelectionListener(new SelectionListener<ButtonEvent>() {
					public void componentSelected(ButtonEvent ce) {
						onExportProcessButton();
					}
				});

		// Add buttons
		toolBar.add(refreshButton);
		toolBar.add(addProcessButton);
		toolBar.add(removeButton);
		toolBar.add(editNameDescriptionButton);
		toolBar.add(checkProcessButton);
		toolBar.add(duplicateProcessButton);
		toolBar.add(exportProcessButton);
	}

	/**
	 * Export runs the process check first. A non-empty check result shows a warning listing the
	 * errors, and export goes on only if the user answers yes; null or "" goes straight to the
	 * export question.
	 */
	private void onExportProcessButton() {
		if (null == selectedTreeModel) {
			return;
		}
		//First check wfm process
		workflowService.checkWFMProcess(Report.getSessionID(),
				selectedTreeModel.getId(),
				new AsyncCallback<String>() {
					@Override
					public void onFailure(Throwable caught) {
						PriintSuiteUtils.invocationErrorHandling(caught);
					}

					@Override
					public void onSuccess(String result) {

						if (null != result
								&& !result.equals("")) {

							box = new MessageBox();
							box.setMaxWidth(800);
							box.setMinWidth(500);
							box.setButtons(MessageBox.YESNO);
							box.getDialog().getButtonById(Dialog.YES).setText(Report.constants.yes());
							box.getDialog().getButtonById(Dialog.NO).setText(Report.constants.no());
							box.setIcon(MessageBox.WARNING);
							box.setTitleHtml(constants.export());
							// The check text replaces the {ERRORS} placeholder with newlines
							// turned into HTML breaks, so "a\nb" becomes "a<br/>b".
							box.setMessage(constants
									.exportWithErrorsQuestion()
									.replace("{ERRORS}", result.replace("\n", "<br/>")));
							box.addCallback(new Listener<MessageBoxEvent>() {
								@Override
								public void handleEvent(MessageBoxEvent ce) {
									Button btn = ce.getButtonClicked();
									if ("yes".equals(btn.getItemId())) {
										doExport();
									}
								}
							});
							box.show();
						} else {
							doExport();
						}
					}
				});
	}

	/**
	 * Asks whether to include teams; "yes" exports with teams, and any other button, including no,
	 * exports without them.
	 */
	private void doExport() {


		box = new MessageBox();
		box.setMaxWidth(800);
		box.setMinWidth(500);
		box.setButtons(MessageBox.YESNO);
		box.setIcon(MessageBox.WARNING);
		box.setTitleHtml(constants.export());
		box.setMessage(constants
						.exportWorkflowQuestion());
		box.addCallback(new Listener<MessageBoxEvent>() {
			@Override
			public void handleEvent(MessageBoxEvent ce) {
				Button btn = ce.getButtonClicked();
				if ("yes".equals(btn.getItemId())) {
					doExport(true);
				} else {
					doExport(false);
				}
			}
		});
		box.show();

	}
	

	/**
	 * Reads the grid's full selection here and makes one "WorkflowExport" plugin "exec" call per
	 * selected row. Each call carries the process ID and the flag as the string "true" or "false".
	 * Nothing happens when the selection is null or empty.
	 */
	private void doExport(boolean exportTeams) {
		if (null != workflowTree.getSelectionModel().
							getSelectedItems() && workflowTree.getSelectionModel().
							getSelectedItems().size() > 0) {

			List<WorkflowModel> workflowModels = workflowTree.getSelectionModel().
					getSelectedItems();

			for (WorkflowModel workflowModel : workflowModels){


				Map<String, Object> params = new HashMap<String, Object>();
				params.put("comboboxProcessID", workflowModel.getId());
				if (exportTeams) {
					params.put("checkboxExportTeams", "true");
				} else {
					params.put("checkboxExportTeams", "false");
				}

				PriintPublication.publicationService.execPluginMethod(Report.getSessionID(),
						"WorkflowExport", "exec", params,
						new AsyncCallback<String>() {
							@Override
							public void onFailure(Throwable caught) {
								PriintSuiteUtils.invocationErrorHandling(caught);
							}
							@Override
							public void onSuccess(String result) {
								if(null != result){
									// Result has the form "<sessionId>#<file>"
									String[] parts = result.split("#");
									String id = parts[0];
									String file = parts[1];
									// Replaces the current page location with the download servlet
									// URL under the module base; for "S1#wf.zip" it requests
									// exportdownload?file=wf.zip&PubServSessID=S1.
									Window.Location
											.replace(
													GWT.getModuleBaseURL() + "exportdownload?file=" + file + "&PubServSessID=" + id);
								}else{
									// A null plugin result shows the generic error text instead of
									// starting a download.
									PriintSuiteUtils.showInfoMessage("", Report.constants.error());
								}
							}

						});
			}
		}
	}
	
	/**
	 * Finds a tab by its title, edit label plus space plus name, and returns the first match or
	 * null. Two definitions with the same name would therefore match the same tab.
	 */
	private TabItem getTabItemDetailPanel(WorkflowModel model) {
		TabPanel tabPanel = workFlowDefinitionPanel.getTabPanel();
		for (TabItem item : tabPanel.getItems()) {
			if (item.getTitle().equals(
					constants.edit() + " "
							+ model.getName())) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * With a null model the tab is titled with the "new" label and no existing tab is looked up.
	 * With a model, an existing tab is found by an item ID equal to the model ID and then focused.
	 */
	private void openTabItemDetailPanel(WorkflowModel model) {
		String nameOfPanel = constants.new_();
		TabItem tabItem = null;
		if (null != model) {
			nameOfPanel = constants.edit() + " "
					+ model.getName();
		
			tabItem = workFlowDefinitionPanel.getTabPanel()
					.getItemByItemId(model.getId());
		}
		if (null == tabItem) {
			tabItem = new TabItem(nameOfPanel);
			// The DOM id stays "idN" from the counter, but the item ID is overwritten below with
			// the model ID so later getItemByItemId lookups find this tab.
			tabItem.setId("id" + detailTabIndex);
			tabItem.setItemId("id" + detailTabIndex);
			WorkflowDefinitionDetailPanel detailPanel = new WorkflowDefinitionDetailPanel(
					model, this);
			tabItem.add(detailPanel);
			tabItem.setClosable(true);
			tabItem.setItemId(null != model ? model.getId() : null);
			TabPanel tab = workFlowDefinitionPanel.getTabPanel();
			tab.add(tabItem);
			tab.setSelection(tabItem);
			// Incremented only when a tab is actually created, so the DOM ids of created tabs do
			// not repeat.
			detailTabIndex++;

		} else {
			workFlowDefinitionPanel.getTabPanel().setSelection(tabItem);
		}
	}

	public LayoutContainer getWrapper() {
		return wrapper;
	}

	/**
	 * Exposes the shared loader, untyped, so other components can reload the list.
	 */
	public TreeLoader getLoader(){
		return workflowLoader;
	}
}
