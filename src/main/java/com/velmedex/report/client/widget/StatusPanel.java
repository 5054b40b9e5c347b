/*
 * Builds a full-size view with a tree of workflow groups and statuses on the left, loaded level by
 * level through the workflow RPC service, and a details panel in the center that shows either a
 * status form or a group form. A click or right-click on a tree row stores that row in
 * selectedTreeModel and fills the matching form. The detail toolbar's save button sends that form
 * to the service and, on success, patches the row's record in the tree store. The context menu
 * opens StatusCreateDialog to add a step, or deletes the selection after checking it is unused and
 * asking for confirmation. Type "1" marks a status, which is always a leaf, and type "2" marks a
 * group; addRecord lets callers insert a newly created entry or reload the root.
 */
package com.velmedex.report.client.widget;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.Style.HorizontalAlignment;
import com.extjs.gxt.ui.client.Style.LayoutRegion;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.Record;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.util.Margins;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.FormPanel.LabelAlign;
import com.extjs.gxt.ui.client.widget.form.NumberField;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.BorderLayoutData;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.model.StatusModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Shows the tree of workflow groups and statuses and the details of the selected entry.
 */
public class StatusPanel extends Viewport {
	
	/**
	 * FormData width that stretches every form field to the full width of its panel.
	 */
	private static final String _100_PERCENT = "100%";
	private ReportConstants constants = Report.constants;
	private ToolBar statusTreetoolBar = new ToolBar();
	private ToolBar panelDetailToolBar = new ToolBar();
	private TreeGridCustom<StatusModel> statusTree;
	/**
	 * The tree entry whose details are shown. The click handler compares against it so the form is
	 * rebuilt only when the selection changes. Save and add act on it, and it is reset to null
	 * after a delete.
	 */
	private StatusModel selectedTreeModel = null;
	private TreeLoader<StatusModel> statusLoader;
	private TreeStore<StatusModel> statusTreeStore;
	/**
	 * Holds at most one of statusPanel or statusGroupPanel, because each insert method calls
	 * removeAll before adding its form.
	 */
	private ContentPanel detailPanel = null;
	private FormPanel statusPanel = null;
	private TextFieldWithoutColon<String> statusName = null;
	private TextFieldWithoutColon<String> statusType = null;
	private TextFieldWithoutColon<String> statusKeynameOfEntity = null;
	private NumberField statusSort = null;
	private FormPanel statusGroupPanel = null;
	private TextFieldWithoutColon<String> statusGroupName = null;
	private TextFieldWithoutColon<String> statusGroupType = null;
	private TextFieldWithoutColon<String> statusGroupKeynameOfEntity = null;
	private LayoutContainer wrapper;
	private ContentPanel cpMain;
	private ContentPanel cp1;
	/**
	 * Fetched from the GXT Registry when the panel is constructed, so the service must already be
	 * registered under "workflowservice" at that point.
	 */
	private final WorkflowServiceAsync workflowService = Registry.get("workflowservice");
	private TextFieldWithoutColon<String> statusIdTf = null;
	private TextFieldWithoutColon<String> shortNameTf = null;
	private TextFieldWithoutColon<String> groupNameTf = null;
	private CheckBox notShowInStatusOverViewCb;
	/**
	 * Kept as a field so a new selection can relabel it between removing a workflow step and
	 * removing a workflow set.
	 */
	private MenuItem removeButton;
	/**
	 * The Resize handler currently attached to detailPanel. The next insert removes it before
	 * adding its own, so handlers don't pile up and resize a form that is no longer shown.
	 */
	private Listener<BaseEvent> detailResizeListener = null;

	/**
	 * Sizes the view to the wrapper's inner size, then builds the tree, the toolbars and both
	 * forms. The nested panels follow the wrapper height minus 150 pixels; for example, an 800 px
	 * wrapper gives the tree and both forms 650 px.
	 */
	public StatusPanel(LayoutContainer wrapper) {
		this.wrapper = wrapper;
		this.setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));
		// Both forms are resized even when hidden, so whichever one is inserted next already
		// matches the current wrapper height.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				setSize(StatusPanel.this.wrapper.getWidth(true),
						StatusPanel.this.wrapper.getHeight(true));
				cpMain.setSize(StatusPanel.this.wrapper.getWidth(true),
						StatusPanel.this.wrapper.getHeight(true));
				statusTree.setSize(cp1.getWidth(),
						StatusPanel.this.wrapper.getHeight(true) - 150);
				statusGroupPanel.setSize(detailPanel.getWidth(),
						StatusPanel.this.wrapper.getHeight(true) - 150);
				statusPanel.setSize(detailPanel.getWidth(),
						StatusPanel.this.wrapper.getHeight(true) - 150);
			}
		});
		this.setLayout(new FitLayout());
		cpMain = new ContentPanel();
		cpMain.setHeadingText(constants.workflowGroup());
		cpMain.setIcon(PriintSuiteUtils.getAcordionIcon("status_small.png"));
		cpMain.setAnimCollapse(false);
		cpMain.setCollapsible(false);
		BorderLayout borderLayout = new BorderLayout();
		cpMain.setLayout(borderLayout);
		cpMain.setBorders(true);
		cpMain.setSize(width, height);
		cpMain.setBorders(false);
		// Must run after cpMain exists, because it adds the west panel to cpMain.
		// panelDetailToolBar is filled on the next line, before detailPanel takes it as its top
		// component.
		createStatusTreeGrid();
		createPanelDetailToolbar();
		createStatusTreeToolbar();
		detailPanel = new ContentPanel();
		detailPanel.setHeadingText(constants.details());
		detailPanel.setButtonAlign(HorizontalAlignment.CENTER);
		detailPanel.setFrame(false);
		detailPanel.setTopComponent(panelDetailToolBar);
		// The width leaves room for the west region's initial 450 px, and the height is the
		// wrapper height minus 100.
		detailPanel.setSize(wrapper.getWidth() - 450, wrapper.getHeight(true) - 100);
		// Both forms are built once and reused; the insert methods only reset and refill their
		// fields.
		createStatusDetailPanel();
		createStatusGroupDetailPanel();
		BorderLayoutData centerData = new BorderLayoutData(
				LayoutRegion.CENTER);
		detailPanel.setId("detail panel");
		cpMain.add(detailPanel, centerData);
		this.add(cpMain);
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		this.layout();
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(statusTree, "");
			}
		});
	}

	/**
	 * Sets up the lazy tree: the proxy asks the service for the children of one node at a time,
	 * and the loader decides which nodes can expand. It also sets up the context menu for adding
	 * and removing entries and the resizable west region that holds the tree.
	 */
	private void createStatusTreeGrid() {
		statusTreeStore = new TreeStore<StatusModel>();
		ColumnConfig name = new ColumnConfig("name", constants.name(), 100);
		name.setRenderer(new TreeGridCellRenderer<ModelData>());
		ColumnConfig type = new ColumnConfig("keynameofentity", constants.type(), 100);
		ColumnModel cm = new ColumnModel(Arrays.asList(name, type));
		// The id column appears only when the "Ids_visible" sub-menu right exists and its read
		// value is 1; otherwise the grid has just the name and type columns.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
			ColumnConfig id = new ColumnConfig("id", constants.id(), 50);
			cm = new ColumnModel(Arrays.asList(name, id, type));
		}
		// loadConfig is the node being expanded, or null for the root level. It is passed to
		// getStatusList as the parent together with the session id.
		RpcProxy<List<StatusModel>> proxy = new RpcProxy<List<StatusModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<StatusModel>> callback) {
				workflowService.getStatusList(Report.getSessionID(),(StatusModel) loadConfig,
						PriintSuiteUtils.<StatusModel>getAsyncList(callback));
			}

		};
		statusLoader = new BaseTreeLoader<StatusModel>(proxy) {
			// entries of type "1" are statuses and are always leaves
			@Override
			public boolean hasChildren(StatusModel parent) {
				// Any type other than "1", including a null type, counts as having children, so an
				// empty group still shows an expand control.
				boolean hasChildren = true;
				if ("1".equals(parent.getType())) {
					hasChildren = false;
				}
				return hasChildren;
			}
		};
		statusTreeStore = new TreeStore<StatusModel>(statusLoader);
		// A null load config requests the root level of the tree.
		statusLoader.load(null);
		statusTree = new TreeGridCustom<StatusModel>(statusTreeStore, cm, "id") {
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				be.preventDefault();
				// Only clicks and context-menu events can change the details. The form is rebuilt
				// only when the selection differs from selectedTreeModel, so clicking the same row
				// again keeps any unsaved edits.
				if (eventType == Event.ONCLICK || eventType == Event.ONCONTEXTMENU) {
					if ((null == selectedTreeModel || !(selectedTreeModel.equals(statusTree.getSelectionModel().getSelectedItem())))) {
						selectedTreeModel = statusTree.getSelectionModel().getSelectedItem();
						if (null != selectedTreeModel) {
							insertOperations();
						}
					}
				}
				super.onBrowserEvent(be);
			}

			// Chooses the form by entry type and relabels the remove menu item to match. Any other
			// type leaves the details panel unchanged.
			private void insertOperations() {
				if ("2".equals(selectedTreeModel.getType())) {
					insertStatusGroupPanel(selectedTreeModel);
					if (null != removeButton) {
						removeButton.setHtml(constants.removeWorkflowSet());
					}
				}
				else if ("1".equals(selectedTreeModel.getType())){
					insertStatusPanel(selectedTreeModel);
					if (null != removeButton) {
						removeButton.setHtml(constants.removeWorkflowStep());
					}
				}
			}

		};
		statusTree.setBorders(false);
		statusTree.getStyle().setLeafIcon(PriintSuiteUtils.getTreeIcon("status.gif"));
		statusTree.getStyle().setNodeOpenIcon(PriintSuiteUtils.getTreeIcon("folder_small_on.png"));
		statusTree.getStyle().setNodeCloseIcon(PriintSuiteUtils.getTreeIcon("folder_small_on.png"));
		statusTree.setAutoExpandColumn("name");
		statusTree.setTrackMouseOver(false);
		statusTree.getTreeView().setForceFit(true);
		Menu contextMenu = new Menu();
		MenuItem addButton = new MenuItem(constants.newWorkflowStep());
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				// For a group, the new step goes under it; for a status, it goes under the
				// status's parent from the store. With no selection the item does nothing.
				if (null != selectedTreeModel) {
					StatusModel statusModel;
					if ("2".equals(selectedTreeModel.getType())) {
						statusModel = selectedTreeModel;
					} else {
						StatusModel parentModel = statusTreeStore.getParent(selectedTreeModel);
						statusModel = parentModel;
					}
					StatusCreateDialog addDialog = new StatusCreateDialog(StatusPanel.this, statusModel);
					addDialog.show();
				}
			}
		});
		removeButton = new MenuItem(constants.removeWorkflowStep());
		removeButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		removeButton.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				// Asks the service whether any of the selected items are in use. Only a false
				// answer leads to the confirmation dialog; true shows an info message and deletes
				// nothing.
				workflowService.isStatusUsed(Report.getSessionID(),statusTree.getSelectionModel().getSelectedItems(), new AsyncCallback<Boolean>() {

					@Override
					public void onFailure(Throwable caught) {
						PriintSuiteUtils.invocationErrorHandling(caught);
					}

					@Override
					public void onSuccess(Boolean isUsed) {
						if (!isUsed) {
							if (null != selectedTreeModel) {
								showQuestionAndDelete();
							}
						}
						else {
							PriintSuiteUtils.showInfoMessage("", constants.statusIsUsedInWorkflow());
						}
						
					}

					private void showQuestionAndDelete() {
						Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {

							@Override
							public void handleEvent(MessageBoxEvent event) {
								// Only the button whose item id is "yes" deletes. The selection is
								// read again at that moment and all selected items are sent.
								if ("yes".equals(event.getButtonClicked().getItemId())) {
									List<StatusModel> models = statusTree.getSelectionModel().getSelectedItems();
									workflowService.deleteStatusesAndStatusTypes(Report.getSessionID(),models, new AsyncCallback<Integer>() {

										@Override
										public void onFailure(Throwable caught) {
											PriintSuiteUtils.invocationErrorHandling(caught);
										}

										@Override
										public void onSuccess(Integer result) {
											// After a delete the tree is reloaded, and the
											// selection and details are cleared, so save does
											// nothing until a new row is picked.
											statusLoader.load();
											selectedTreeModel = null;
											detailPanel.removeAll();
										}
									});
								}

							}
						};
						PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.removeQuestion());
					}
				});
			}
		});
		contextMenu.add(addButton);
		contextMenu.add(removeButton);
		statusTree.setContextMenu(contextMenu);
		// The west region starts 450 px wide and the splitter can move it between 300 and 600 px.
		// The 5 px right margin separates it from the details.
		BorderLayoutData westData = new BorderLayoutData(LayoutRegion.WEST,
				450);
		westData.setSplit(true);
		westData.setMinSize(300);
		westData.setMaxSize(600);
		westData.setMargins(new Margins(0, 5, 0, 0));
		cp1 = new ContentPanel();
		cp1.setHeadingText(constants.workflowGroup());
		cp1.setSize(cp1.getWidth(), this.wrapper.getHeight(true) - 100);
		// Keeps the tree as wide as its panel when the splitter moves.
		cp1.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				statusTree.setSize(cp1.getWidth(),
						StatusPanel.this.wrapper.getHeight(true) - 150);
			}
		});
		cp1.add(statusTree);
		cp1.setTopComponent(statusTreetoolBar);
		cp1.setId("CP1 panel");
		cpMain.add(cp1, westData);
	}

	/**
	 * Builds the status form with fields for name, sort, status type, entity type and id.
	 * insertStatusPanel later decides which of these are editable.
	 */
	private void createStatusDetailPanel() {
		statusPanel = new FormPanel();
		statusPanel.setHeaderVisible(false);
		statusPanel.setLabelAlign(LabelAlign.TOP);
		statusPanel.setPadding(10);
		statusPanel.setBodyBorder(true);
		statusPanel.setButtonAlign(HorizontalAlignment.CENTER);
		statusName = new TextFieldWithoutColon<String>();
		statusName.setFieldLabel(constants.name());
		statusPanel.add(statusName, new FormData(_100_PERCENT));
		statusSort = new NumberField();
		statusSort.setFieldLabel(constants.sort());
		statusSort.setLabelSeparator("");
		// Makes the sort field return Integer values, which editStatus converts with intValue.
		statusSort.setPropertyEditorType(Integer.class);
		statusType = new TextFieldWithoutColon<String>();
		statusType.setFieldLabel(constants.statusType());
		statusKeynameOfEntity = new TextFieldWithoutColon<String>();
		statusKeynameOfEntity.setFieldLabel(constants.type());
		statusIdTf = new TextFieldWithoutColon<String>();
		statusIdTf.setFieldLabel(constants.id());
		statusPanel.add(statusSort, new FormData(_100_PERCENT));
		statusPanel.add(statusType, new FormData(_100_PERCENT));
		statusPanel.add(statusKeynameOfEntity, new FormData(_100_PERCENT));
		statusPanel.add(statusIdTf, new FormData(_100_PERCENT));
	}

	/**
	 * Builds the group form with fields for name, short name, group name, a visibility checkbox,
	 * status type and entity type.
	 */
	private void createStatusGroupDetailPanel() {
		statusGroupPanel = new FormPanel();
		statusGroupPanel.setHeaderVisible(false);
		statusGroupPanel.setLabelAlign(LabelAlign.TOP);
		statusGroupPanel.setPadding(10);
		statusGroupName = new TextFieldWithoutColon<String>();
		statusGroupName.setFieldLabel(constants.name());
		statusGroupType = new TextFieldWithoutColon<String>();
		statusGroupType.setFieldLabel(constants.statusType());
		statusGroupKeynameOfEntity = new TextFieldWithoutColon<String>();
		statusGroupKeynameOfEntity.setFieldLabel(constants.type());
		shortNameTf = new TextFieldWithoutColon<String>();
		shortNameTf.setFieldLabel(constants.shortName());
		groupNameTf = new TextFieldWithoutColon<String>();
		groupNameTf.setFieldLabel(constants.groupName2());
		notShowInStatusOverViewCb = new CheckBox();
		notShowInStatusOverViewCb.setBoxLabel(constants.notShowInStatusOverview());
		notShowInStatusOverViewCb.setLabelStyle("font-size:11px");
		notShowInStatusOverViewCb.setLabelSeparator("");
		notShowInStatusOverViewCb.setFieldLabel("");
		notShowInStatusOverViewCb.setValue(false);
		statusGroupPanel.add(statusGroupName, new FormData(_100_PERCENT));
		statusGroupPanel.add(shortNameTf, new FormData(_100_PERCENT));
		statusGroupPanel.add(groupNameTf, new FormData(_100_PERCENT));
		statusGroupPanel.add(notShowInStatusOverViewCb, new FormData(_100_PERCENT));
		statusGroupPanel.add(statusGroupType, new FormData(_100_PERCENT));
		statusGroupPanel.add(statusGroupKeynameOfEntity, new FormData(_100_PERCENT));
	}
	
	/**
	 * Resets and refills the status form, then shows it. Id, status type and entity type are
	 * disabled, so only name and sort can be edited. The heading comes from selectedTreeModel
	 * rather than the parameter.
	 */
	private void insertStatusPanel(StatusModel status) {
		detailPanel.removeAll();
		statusName.reset();
		statusSort.reset();
		statusIdTf.reset();
		statusName.setValue(null != status ? status.getName() : "");
		statusIdTf.setValue(null != status ? status.getId() : "");
		statusIdTf.setEnabled(false);
		// Swaps the previous form's Resize handler for one that sizes this form.
		if (null != detailResizeListener) {
			detailPanel.removeListener(Events.Resize, detailResizeListener);
		}
		detailResizeListener = new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				statusPanel.setSize(detailPanel.getWidth(),
						wrapper.getHeight(true) - 150);
			}
		};
		detailPanel.addListener(Events.Resize, detailResizeListener);
		// Sized once here as well, because no Resize event may follow the insert.
		statusPanel.setSize(detailPanel.getWidth(),
				wrapper.getHeight(true) - 150);
		detailPanel.setHeadingText(selectedTreeModel.getName());
		detailPanel.add(statusPanel);
		statusKeynameOfEntity.reset();
		statusType.reset();
		statusType.setEnabled(false);
		statusKeynameOfEntity.setEnabled(false);
		// Status type, entity type and sort are filled only when the model has a sort value. A
		// status with a null sort shows just its name and id.
		if (null != status && (null != status.getSort())) {
			statusType.setValue(null != status.getStatusType() ? status.getStatusType() : "");
			statusKeynameOfEntity.setValue(null != status.getKeynameoOfEntity() ? status.getKeynameoOfEntity() : "");
			statusSort.setValue(status.getSort());
		}
		detailPanel.layout();
	}

	/**
	 * Resets and refills the group form, then shows it. Name, short name, group name and the
	 * checkbox are editable, while status type and entity type are disabled. Null values become
	 * empty strings, and a null flag leaves the box unchecked. The form is not sized here and
	 * keeps the size from the last Resize event.
	 */
	private void insertStatusGroupPanel(StatusModel status) {
		detailPanel.removeAll();
		if (null != detailResizeListener) {
			detailPanel.removeListener(Events.Resize, detailResizeListener);
		}
		detailResizeListener = new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				statusGroupPanel.setSize(detailPanel.getWidth(),
						wrapper.getHeight(true) - 150);
			}
		};
		detailPanel.addListener(Events.Resize, detailResizeListener);
		detailPanel.setHeadingText(selectedTreeModel.getName());
		detailPanel.add(statusGroupPanel);
		statusGroupName.reset();
		statusGroupType.reset();
		shortNameTf.reset();
		groupNameTf.reset();
		notShowInStatusOverViewCb.setValue(false);
		statusGroupKeynameOfEntity.reset();
		statusGroupType.setEnabled(false);
		statusGroupKeynameOfEntity.setEnabled(false);
		statusGroupName.setValue(null != status.getName() ? status.getName() : "");
		statusGroupType.setValue(null != status.getStatusType() ? status.getStatusType() : "");
		statusGroupKeynameOfEntity.setValue(null != status.getKeynameoOfEntity() ? status.getKeynameoOfEntity() : "");
		shortNameTf.setValue(null != status.getShortName() ? status.getShortName() : "");
		groupNameTf.setValue(null != status.getGroupName() ? status.getGroupName() : "");
		notShowInStatusOverViewCb.setValue(null != status.isNotShowInStatusOverView() ? status.isNotShowInStatusOverView() : false);
		detailPanel.layout();
	}
	private void createPanelDetailToolbar() {
		Button saveDetailButton = new Button();
		saveDetailButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
		saveDetailButton.setToolTip(constants.save());
		saveDetailButton.setWidth(25);
		saveDetailButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Sends the visible form to the service that matches the type of the selected
				// entry. With no selection, or another type, nothing happens.
				if (null != selectedTreeModel) {
					if ("1".equals(selectedTreeModel.getType())) {
						editStatus(selectedTreeModel);
					} 
					else if ("2".equals(selectedTreeModel.getType())){
						editStatusType(selectedTreeModel);
					}
				}
			}
		});
		panelDetailToolBar.add(saveDetailButton);
	}
	
	/**
	 * Builds a new model for the service: id, sort and type come from the tree entry, and every
	 * other value comes from the group form, with nulls turned into empty strings.
	 */
	private void editStatusType(final StatusModel statusModel) {
		StatusModel forMergeStatusModel = new StatusModel();
		forMergeStatusModel.setId(statusModel.getId());
		forMergeStatusModel.setGroupName(null != groupNameTf.getValue() ? groupNameTf.getValue() : "");
		forMergeStatusModel.setKeynameoOfEntity(null != statusGroupKeynameOfEntity.getValue() ? statusGroupKeynameOfEntity.getValue() : "");
		forMergeStatusModel.setName(null != statusGroupName.getValue() ? statusGroupName.getValue() : "");
		forMergeStatusModel.setNotShowInStatusOverView(notShowInStatusOverViewCb.getValue());
		forMergeStatusModel.setShortName(null != shortNameTf.getValue() ? shortNameTf.getValue() : "");
		forMergeStatusModel.setSort(statusModel.getSort());
		forMergeStatusModel.setStatusType(null != statusGroupType.getValue() ? statusGroupType.getValue() : "");
		forMergeStatusModel.setType(statusModel.getType());
		workflowService.insertUpdateStatusType(Report.getSessionID(), forMergeStatusModel, new AsyncCallback<String>() {
			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}
			@Override
			public void onSuccess(String result) {
				// On success only the name is written back to the store record. The other edited
				// values are saved by the service but not copied into the tree model.
				// commitChanges and commit accept the change so the record is not left marked as
				// modified, and refresh redraws the row.
				Record rec = statusTreeStore.getRecord(statusModel);
				rec.set("name", statusGroupName.getValue());
				statusTreeStore.commitChanges();
				statusTree.getTreeView().refresh(true);
				rec.commit(true);
			}
		});
	}

	private void editStatus(final StatusModel statusModel) {
		// An empty sort field is sent as null instead of an int.
		workflowService.editStatus(Report.getSessionID(), statusModel.getId(), statusName.getValue(), null != statusSort.getValue() ? statusSort.getValue().intValue() : null, new AsyncCallback<Integer>() {

			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			@Override
			public void onSuccess(Integer result) {
				// Writes the saved name and sort into the tree record so the grid matches without
				// reloading.
				Record rec = statusTreeStore.getRecord(statusModel);
				rec.set("name", statusName.getValue());
				rec.set("sort",statusSort.getValue() != null ? statusSort.getValue().intValue() : null);
				statusTreeStore.commitChanges();
				statusTree.getTreeView().refresh(true);
				rec.commit(true);
			}

		});

	}
		
	/**
	 * Fills the tree toolbar: reload fetches the root level again, and add opens
	 * StatusCreateDialog with no parent so it creates a new workflow group.
	 */
	private void createStatusTreeToolbar() {
		Button addProcessButton = new Button();
		addProcessButton.setToolTip(constants.newWorkflowGroup());
		addProcessButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addProcessButton.setWidth(25); 
		addProcessButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				StatusCreateDialog addDialog = new StatusCreateDialog(StatusPanel.this, null);
				addDialog.show();
			}
		});
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.setWidth(25); 
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				statusLoader.load(null);
			}
		});
		statusTreetoolBar.add(reloadButton);
		statusTreetoolBar.add(addProcessButton);
	}

	/**
	 * With a parent, appends newRecord as that parent's last child in the local store, without
	 * calling the server, and expands the parent so it shows. With a null parent, as for a new
	 * group, it reloads the root level from the server.
	 */
	public void addRecord(StatusModel parent, StatusModel newRecord) {
		if (null != parent) {
			this.statusTree.getTreeStore().add(parent,  newRecord, false);
			statusTree.setExpanded(parent, true);	
		}
		else {
			statusLoader.load(null);
		}
		
	}

}
