/*
 * Shows the jobs waiting in one named server queue as a grid, with a toolbar to reload, delete,
 * reprioritize and filter them. The constructor builds the toolbar and its input fields. The grid,
 * loader and panels are built only when the component renders, and the first load starts then.
 * Each load reads the filter type, filter text, row-limit flag and row bounds from the toolbar
 * state and asks the admin service for matching jobs, then asks for the queue size and shows it on
 * the search button. A wait counter, raised by the proxy and lowered by the loader listeners,
 * keeps the mask up until the count falls back to zero.
 */
package com.velmedex.report.client.widget.admin.grids;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseModelData;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.RowNumberer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.SeparatorToolItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.ServerJobsModel;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.ServerJobsPanel;
import com.velmedex.report.client.widget.admin.dialog.ChangeServerJobPriorityDialog;

import java.util.ArrayList;
import java.util.List;

public class QueueJobGrid extends GridView {

	/**
	 * Key under which each filter entry stores its label; it is also the combo's display field.
	 */
	private static final String								VALUE					= "value";
	/**
	 * Looked up from the GXT registry once per grid at construction; used for the list, size and
	 * remove calls.
	 */
	private final AdministratorServiceAsync					adminService			= (AdministratorServiceAsync) Registry.get("administratorservice");
	/**
	 * Created in the constructor, filled by createToolbar and placed on top of the content panel
	 * in createGrid.
	 */
	private ToolBar											toolbarIDinst;
	/**
	 * Stays null until onRender runs createGrid, so reloadGrid and the toolbar buttons depend on
	 * the grid having been rendered.
	 */
	private ListLoader<ListLoadResult<ServerJobsModel>>	loader					= null;
	private Grid<ServerJobsModel>							grid;
	private ReportConstants									constants				= Report.constants;
	private LayoutContainer									wrapper;
	private ContentPanel									cp;
	private Viewport										vp;
	/**
	 * Queue whose jobs are listed; sent with every list, size and remove request.
	 */
	private String											queueName;
	private ComboBox<ModelData>								filterTypeCB;
	private TextField<String>								filterValueTF;
	private Button											searchButton;
	/**
	 * Server-side key of the chosen filter column, such as "document_path"; empty until an entry
	 * is picked, and reset to empty by the reload button.
	 */
	private String											searchType				= "";
	/**
	 * Replaced by a new instance in createToolbar, which is the one shown and listened to.
	 */
	private CheckBox										limitRowsCB				= new CheckBox();
	/**
	 * Mirrors the checkbox and starts true to match its initial checked state; sent with every
	 * list request.
	 */
	private boolean											limitRows				= true;
	/**
	 * Row bounds are read as text and parsed on each load.
	 */
	private TextField<String>								fromRow;
	private TextField<String>								toRow;

	/**
	 * Only stores state and builds the toolbar; the grid and its first load wait for onRender.
	 */
	public QueueJobGrid(ServerJobsPanel serverJobsPanel,
			LayoutContainer wrapper, String queueName) {
		super();
		this.queueName = queueName;
		this.wrapper = wrapper;
		toolbarIDinst = new ToolBar();
		setBorders(Boolean.FALSE);
		createToolbar();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// The first load starts inside createGrid, and the proxy reads fromRow, toRow and
		// filterValueTF, which the constructor has already created.
		createGrid();
		// After every layout of this component, the grid is handed to the shared layout helper.
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	/**
	 * Builds the columns, the RPC-backed loader and store, the grid, and the panel nesting this >
	 * content panel > viewport > grid.
	 */
	private void createGrid() {
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		// RowNumberer is added both as a column here and as a grid plugin below; the row numbers
		// render only with both.
		RowNumberer numberer = new RowNumberer();
		numberer.setWidth(40);
		columnConfigs.add(numberer);
		// Each column id is the property name read from a ServerJobsModel row.
		columnConfigs.add(new ColumnConfig("name",
				constants.name(), 200));
		columnConfigs.add(new ColumnConfig("type",
				constants.type(), 150));
		columnConfigs.add(new ColumnConfig("documentPath",
				constants.path(), 375));
		columnConfigs.add(new ColumnConfig("visibleLabel",
				constants.objectName(), 120));
		columnConfigs.add(new ColumnConfig("workflowobjectyype",
				constants.objectType(), 100));
		columnConfigs.add(new ColumnConfig("actionID", constants
				.action(), 80));
		columnConfigs.add(new ColumnConfig("actionName",
				constants.actionName(), 240));
		columnConfigs.add(new ColumnConfig("loginName", constants
				.login(), 75));
		columnConfigs.add(new ColumnConfig("dataBaseName",
				constants.project(), 90));
		columnConfigs.add(new ColumnConfig("priority", constants
				.priority(), 50));

		// Runs on every loader.load call, so each reload or search rereads the current toolbar
		// values.
		RpcProxy<List<ServerJobsModel>> proxy = new RpcProxy<List<ServerJobsModel>>() {

			@Override
			protected void load(Object loadConfig,
					final AsyncCallback<List<ServerJobsModel>> callback) {

				// Raised before masking; unmaskComponent lowers it once the Load or LoadException
				// event fires, so overlapping loads keep the mask until the last one ends.
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());

				int from = 0;
				int to = 1000;

				// Integer.parseInt throws on null, empty or non-numeric text; each catch then
				// falls back to a fixed bound instead of failing the load.
				try {
					from = Integer.parseInt(fromRow.getValue());
				} catch (Exception e) {
					Log.info("Exception: " + e.getMessage());

					from = 0;
				}
				try {
					to = Integer.parseInt(toRow.getValue());
				} catch (Exception e) {
					Log.info("Exception: " + e.getMessage());

					to = 100;
				}

				Log.info("QSJ get Data!!!");
				// The nested ternary sends "" when the filter field or its value is null, so the
				// service never receives a null filter text.
				adminService.getQuedJobs(Report.getSessionID(), queueName,
						searchType, filterValueTF != null ? filterValueTF
								.getValue() != null ? filterValueTF.getValue()
								: "" : "", limitRows, from, to,
						new AsyncCallback<List<ServerJobsModel>>() {

							@Override
							public void onFailure(Throwable caught) {
								// The error is shown first; forwarding the failure then makes the
								// loader fire LoadException, which lowers the wait counter.
								PriintSuiteUtils.invocationErrorHandling(caught);
								callback.onFailure(caught);
							}

							@Override
							public void onSuccess(
									List<ServerJobsModel> result) {

								// Hands the rows to the loader first, filling the store and firing
								// Load, then separately asks for the queue size.
								callback.onSuccess(result);
								adminService.getQueueSize(Report
										.getSessionID(), queueName,
										new AsyncCallback<Integer>() {

											// A failed size request is ignored, so the button
											// keeps its previous count text.
											@Override
											public void onFailure(
													Throwable caught) {
											}

											@Override
											public void onSuccess(Integer result) {
												Log.info("Queue [" + queueName
														+ "] record count:"
														+ result);
												// For a reply of 42 the button reads the total-jobs
												// label followed by ":[42]".
												searchButton
														.setText(constants
																.totalJobsCount()
																+ ":[" + result + "]");

											}
										});
							}
						});

			}
		};

		loader = new BaseListLoader<ListLoadResult<ServerJobsModel>>(proxy);
		// Load and LoadException both lower the wait counter, so the mask clears on success and on
		// failure alike.
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();

			}
		});

		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();

			}
		});

		// The store is bound to the loader, so each completed load replaces the rows shown in the
		// grid.
		ListStore<ServerJobsModel> store = new ListStore<ServerJobsModel>(
				loader);

		loader.load(null);

		ColumnModel cm = new ColumnModel(columnConfigs);

		grid = new Grid<ServerJobsModel>(store, cm) {

		};
		grid.setBorders(Boolean.FALSE);
		grid.getView().setForceFit(Boolean.TRUE);
		grid.addPlugin(numberer);
		// The grid gets the wrapper's inner size minus a fixed height offset; the Resize listener
		// below reapplies the same sizes.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);

		// allow superclass to be used as a layout container
		// to ensure that when resized, the inner grid is also resized
		this.setLayout(new FitLayout());
		this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				// cp and vp are assigned later in this method, before any resize can fire this
				// handler.
				vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);
			}
		});
		setBorders(Boolean.FALSE);

		cp = new ContentPanel();
		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbarIDinst);
		cp.setHeaderVisible(Boolean.FALSE);

		vp = new Viewport();
		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		vp.add(grid);
		cp.add(vp);
		this.add(cp);
	}

	/**
	 * Creates the action buttons and filter fields and adds them to the toolbar in display order.
	 */
	private void createToolbar() {

		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));

		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			// Discards any filter choice and loads with a null config.
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Clears the combo, the value field and the search type.
				filterTypeCB.clearSelections();
				filterValueTF.clear();
				searchType = "";

				loader.load(null);
			}
		});

		Button deleteButton = new Button();
		deleteButton.setToolTip(constants.delete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));

		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				List<ServerJobsModel> modelList = grid.getSelectionModel()
						.getSelectedItems();
				// An empty selection only shows a hint; no request is sent.
				if (null == modelList || modelList.isEmpty()) {
					PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
				} else {
					showQuestionAndDelete(modelList);
				}
			}

			private void showQuestionAndDelete(
					final List<ServerJobsModel> modelList) {

				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
					@Override
					public void handleEvent(MessageBoxEvent event) {
						// Only the button with item id "yes" triggers removal; any other button
						// closes the dialog without a request.
						if ("yes".equals(event.getButtonClicked().getItemId())) {
							adminService.removeJobs(PriintSuite
									.getSessionID(), modelList, queueName,
									new AsyncCallback<Boolean>() {

										@Override
										public void onFailure(
												Throwable caught) {
											PriintSuiteUtils.invocationErrorHandling(caught);

										}

										@Override
										public void onSuccess(Boolean result) {
											// loader.load() without arguments reuses the last
											// config, and the proxy rereads the toolbar, so the
											// current filter stays applied after deletion.
											loader.load();

										}
									});
						}

					}
				};
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants
						.removeQuestion()
						+ "");

			}

		});

		Button changePriorityButton = new Button();
		changePriorityButton.setToolTip(constants.changeTimeSchedule());
		changePriorityButton.setWidth(25);
		changePriorityButton.setEnabled(true);
		changePriorityButton.setIcon(PriintSuiteUtils.getToolbarIcon("property_small.png"));

		changePriorityButton
				.addSelectionListener(new SelectionListener<ButtonEvent>() {

					@Override
					public void componentSelected(ButtonEvent ce) {
						List<ServerJobsModel> modelList = grid
								.getSelectionModel().getSelectedItems();
						if (null == modelList || modelList.isEmpty()) {
							PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
						} else {

							// Hands the dialog its own list holding the selected rows.
							List<ServerJobsModel> trueList = new ArrayList<ServerJobsModel>();
							for (ServerJobsModel model : modelList) {
								trueList.add(model);
							}

							if (!trueList.isEmpty()) {

								ChangeServerJobPriorityDialog dialog = new ChangeServerJobPriorityDialog(
										QueueJobGrid.this, trueList);
								dialog.show();
							} else {
								PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
							}
						}
					}
				});

		// Each entry pairs the server column key stored under "id", which becomes searchType, with
		// the label shown in the combo.
		List<ModelData> listModel = new ArrayList<ModelData>();
		listModel.add(createComboStoreField("typ",
				constants.type()));
		listModel.add(createComboStoreField("document_path",
				constants.path()));
		listModel.add(createComboStoreField("document_name",
				constants.objectName()));
		listModel.add(createComboStoreField("action", constants
				.action()));
		listModel.add(createComboStoreField("action_name",
				constants.actionName()));
		listModel.add(createComboStoreField("object_type", constants
				.objectType()));
		listModel.add(createComboStoreField("priority", constants
				.priority()));
		ListStore<ModelData> filterStates = new ListStore<ModelData>();
		filterStates.add(listModel);

		filterTypeCB = new ComboBox<ModelData>();

		filterTypeCB.setFieldLabel(VALUE);

		filterTypeCB.setHeight(18);
		filterTypeCB.setDisplayField(VALUE);

		filterTypeCB.setWidth(200);
		// TriggerAction.ALL lists every entry when the trigger is clicked; with editing off only
		// these entries can be chosen.
		filterTypeCB.setTriggerAction(ComboBox.TriggerAction.ALL);
		filterTypeCB.setStore(filterStates);
		filterTypeCB.setEditable(Boolean.FALSE);
		filterTypeCB.addListener(Events.SelectionChange,
				new Listener<BaseEvent>() {

					@Override
					public void handleEvent(BaseEvent be) {

						ComboBox<ModelData> source = (ComboBox<ModelData>) be
								.getSource();
						ComboBox<ModelData> cb = source;
						// The first selected entry's id becomes searchType; choosing the priority
						// entry sets it to "priority".
						ModelData m = cb.getSelection().get(0);

						searchType = m.get("id");

					}
				});

		filterValueTF = new TextField<String>();
		filterValueTF.setStyleAttribute("font-size", "11px");
		filterValueTF.setWidth(150);
		filterValueTF.setStyleAttribute("margin-bottom", "2px");
		filterValueTF.setHeight(18);
		filterValueTF.setAutoValidate(true);

		fromRow = new TextField<String>();
		fromRow.setStyleAttribute("font-size", "11px");
		fromRow.setWidth(150);
		fromRow.setStyleAttribute("margin-bottom", "2px");
		fromRow.setHeight(18);
		// Defaults match the proxy's initial local bounds, 0 and 1000.
		fromRow.setValue("0");
		fromRow.setEnabled(true);
		fromRow.setAutoValidate(true);

		toRow = new TextField<String>();
		toRow.setStyleAttribute("font-size", "11px");
		toRow.setWidth(150);
		toRow.setStyleAttribute("margin-bottom", "2px");
		toRow.setHeight(18);
		toRow.setEnabled(true);

		toRow.setValue("1000");
		toRow.setAutoValidate(true);

		limitRowsCB = new CheckBox();
		limitRowsCB.setBoxLabel(constants.limitRows());
		limitRowsCB.setHideLabel(true);
		limitRowsCB.setValue(true);
		limitRowsCB.setEnabled(true);
		// Keeps limitRows in step with the box so the proxy sends its current state.
		limitRowsCB.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				limitRows = limitRowsCB.getValue();
			}
		});

		searchButton = new Button();

		searchButton.setToolTip(constants.search());
		searchButton.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
		searchButton.setHeight(25);
		searchButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Reloads with the last config; the filter values themselves come from the toolbar
				// fields read in the proxy.
				loader.load();

			}
		});
		// Shows a count of 0 until the first successful size reply.
		searchButton.setText(constants.totalJobsCount() + ":[" + 0 + "]");

		toolbarIDinst.add(reloadButton);
		toolbarIDinst.add(deleteButton);
		toolbarIDinst.add(changePriorityButton);

		toolbarIDinst.add(new SeparatorToolItem());
		toolbarIDinst.add(filterTypeCB);
		toolbarIDinst.add(filterValueTF);
		toolbarIDinst.add(limitRowsCB);
		toolbarIDinst.add(fromRow);
		toolbarIDinst.add(toRow);
		toolbarIDinst.add(searchButton);
		toolbarIDinst.setHeight(25);

	}

	/**
	 * Clears the combo and filter text and reloads with a null config; it needs createGrid to have
	 * run so loader is set.
	 */
	public void reloadGrid() {
		filterTypeCB.clearSelections();
		filterValueTF.clear();

		loader.load(null);
	}

	public String getQueueName() {
		return queueName;
	}

	@Override
	public void unmaskComponent() {
		decrementWaitIndex();
		if (0 >= getWaitIndex()) {
			unmask();
		}

	}

	/**
	 * Builds one filter entry holding a display label under VALUE and the server key under "id".
	 */
	private ModelData createComboStoreField(String id, String value) {

		ModelData m = new BaseModelData();
		m.set(VALUE, value);
		m.set("id", id);
		return m;
	}
}
