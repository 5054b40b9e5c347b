/*
 * Lets the user pick one workflow step from a lazily loaded tree and writes the choice back into
 * the WorkflowStepSelectPanel given to the constructor. The tree's RpcProxy asks the publication
 * service for the root level with an empty id and for a node's children with that node's id. Only
 * nodes of type "process" are treated as expandable. Each load masks the main panel and raises a
 * shared pending counter, and the loader's Load and LoadException listeners lower it again. OK
 * stays disabled until a non-process node is selected, then copies the node's name, ids and the
 * exclude checkbox state into the panel.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.SimpleWorkflowModel;
import com.velmedex.publication.client.widget.panel.WorkflowStepSelectPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

public class SelectWorkflowStepDialog extends Dialog {

	private ReportConstants constants = Report.constants;

	private Button btnSave, btnCancel;
	private TreeGridCustom<SimpleWorkflowModel> treegrid;
	private TreeLoader<SimpleWorkflowModel> loader;
	private TreeStore<SimpleWorkflowModel> store;

	private ContentPanel main;

	// number of pending tree loads; the mask is removed when it drops to zero
	private int waitIndex = 0;

	private WorkflowStepSelectPanel selPanel;

	/**
	 * Exclude flag: when ticked, OK prefixes the chosen name with the bracketed exclude text and
	 * passes true to setSetNot.
	 */
	private CheckBox cb;

	public SelectWorkflowStepDialog(WorkflowStepSelectPanel selPanel) {
		this.selPanel = selPanel;

		setTitle(constants.workflowStep());
		setHeadingText(constants.workflowStep());
		setHeaderVisible(Boolean.TRUE);
		setModal(Boolean.TRUE);
		setBodyBorder(Boolean.FALSE);

		main = new ContentPanel();
		main.setHeaderVisible(Boolean.FALSE);
		main.setBodyStyle("background-color: transparent");
		main.setStyleAttribute("padding", "10px");
		FormLayout layout = new FormLayout();
		layout.setLabelAlign(FormPanel.LabelAlign.TOP);
		main.setLayout(layout);
		main.setAutoHeight(Boolean.TRUE);
		main.setAutoWidth(Boolean.TRUE);

		// createTreeGrid must run before the grid is sized and placed as the top component,
		// because it is what assigns treegrid.
		this.createTreeGrid();
		treegrid.setSize(420, 375);
		main.setTopComponent(treegrid);
		setSize(453, 500);

		LayoutContainer lccheck = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.RIGHT));
		lccheck.setStyleAttribute("padding-top", "0px");
		lccheck.setWidth(120);
		cb = new CheckBox();
		cb.setLabelStyle("font-size:11px");
		cb.setLabelSeparator("");
		cb.setTitle(constants.exclude());

		cb.setFieldLabel("");
		cb.setHideLabel(true);
		cb.setBoxLabel(constants.exclude());
		cb.setWidth(20);
		cb.setStyleAttribute("width", "21px");
		cb.setStyleAttribute("left", "0px");

		cb.setInputStyleAttribute("width", "22px");
		cb.setInputStyleAttribute("left", "1px");

		lccheck.add((Widget) cb);
		main.add(cb, new FormData("95%"));

		// Adding the buttons after the checkbox places the button panel beneath it in main's form
		// layout.
		createButton();

		add(main);

		// After each layout pass, a shared helper is given the tree grid and a 14px row height
		// style.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(treegrid, "height:14px");
			}
		});

		setFocusWidget(treegrid);
		layout(true);

	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void createTreeGrid() {

		store = new TreeStore<SimpleWorkflowModel>();

		ColumnConfig name = new ColumnConfig("name", constants.name(), 200);
		name.setRenderer(new TreeGridCellRenderer<SimpleWorkflowModel>());
		name.setSortable(Boolean.FALSE);
		name.setMenuDisabled(Boolean.TRUE);

		ColumnModel cm = null;
		// The id column is shown only when the "Ids_visible" sub-menu right exists and its read
		// value is exactly 1. Any other value, or a missing entry, leaves a single name column.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == (PriintSuite.getSubMenuRights()
						.get("Ids_visible")).getRead()
						.intValue()) {
			ColumnConfig idColumn = new ColumnConfig("id", constants.id(), 50);
			idColumn.setSortable(Boolean.FALSE);
			idColumn.setMenuDisabled(Boolean.TRUE);
			cm = new ColumnModel(Arrays.asList(name, idColumn));
		} else {
			name.setWidth(200);
			cm = new ColumnModel(Arrays.asList(name));
		}

		RpcProxy<List<SimpleWorkflowModel>> proxy = new RpcProxy<List<SimpleWorkflowModel>>() {

			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<SimpleWorkflowModel>> callback) {
				// Every load raises the pending count before masking, so overlapping loads keep
				// the mask until the last one ends. For example, two expansions in flight give 2;
				// the first reply drops it to 1 and the mask stays, and the second drops it to 0
				// and unmasks.
				waitIndex++;
				main.mask(PriintSuiteUtils.getMask());
				// A null load config means the root level, requested with an empty parent id.
				// Otherwise the config is the node being expanded, and its id selects the
				// children.
				if (loadConfig != null) {
					PriintPublication.publicationService
							.getWorkflowTree(Report.getSessionID(),
									((SimpleWorkflowModel) loadConfig).getId(),
									PriintSuiteUtils.getAsyncList(callback));
				} else {
					PriintPublication.publicationService.getWorkflowTree(
							Report.getSessionID(), "",
							PriintSuiteUtils.getAsyncList(callback));
				}
			}

		};

		// hasChildren decides which nodes get an expand control, and so which ones can trigger a
		// child load: only "process" nodes.
		loader = new BaseTreeLoader<SimpleWorkflowModel>(proxy) {
			@Override
			public boolean hasChildren(SimpleWorkflowModel parent) {

				if ("process".equals(parent.getType()))
					return Boolean.TRUE;
				return Boolean.FALSE;
			}
		};

		// Failed loads must also lower the pending count, otherwise the mask would stay after an
		// error.
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});

		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				unmaskComponent();
			}
		});

		// The store is rebuilt on the loader so that expanding a node in the grid calls the proxy
		// for its children.
		store = new TreeStore<SimpleWorkflowModel>(loader);

		treegrid = new TreeGridCustom<SimpleWorkflowModel>(store, cm, "id");
		// Icons by node type: server and user nodes get their own icons, while process and any
		// other type share the workflow definition icon.
		treegrid.setIconProvider(new ModelIconProvider<SimpleWorkflowModel>() {
			@Override
			public AbstractImagePrototype getIcon(SimpleWorkflowModel model) {

				if ("process".equals(model.getType()))
					return PriintSuiteUtils
							.getTreeIcon("workflowdefinition_small.png");
				else if ("server".equals(model.getType()))
					return PriintSuiteUtils.getTreeIcon("exec.png");
				else if ("user".equals(model.getType()))
					return PriintSuiteUtils.getTreeIcon("user_small_on.png");
				return PriintSuiteUtils
						.getTreeIcon("workflowdefinition_small.png");
			}
		});

		treegrid.getSelectionModel().addSelectionChangedListener(
				new SelectionChangedListener<SimpleWorkflowModel>() {
					@Override
					public void selectionChanged(
							SelectionChangedEvent<SimpleWorkflowModel> se) {

						// OK is enabled only for a non-null selection whose type is not "process",
						// so process nodes can be browsed but not chosen.
						btnSave.setEnabled(null != treegrid.getSelectionModel()
								.getSelectedItem()
								&& !"process".equals(treegrid
										.getSelectionModel().getSelectedItem()
										.getType()));
					}
				});

		treegrid.setBorders(Boolean.TRUE);
		treegrid.setAutoExpandColumn("name");
		treegrid.setTrackMouseOver(Boolean.FALSE);
		treegrid.setStripeRows(Boolean.TRUE);
		treegrid.getView().setForceFit(Boolean.TRUE);

		treegrid.setCaching(Boolean.FALSE);
		// Single selection means at most one node is selected, which is what getSelectedItem
		// relies on in the OK handler.
		treegrid.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);
	}

	private void createButton() {

		btnSave = new Button(constants.ok());
		btnSave.setEnabled(false);
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// A null or empty selection shows the please-select message and leaves the dialog
				// open without writing to the panel.
				if (null == treegrid.getSelectionModel().getSelectedItems()
						|| treegrid.getSelectionModel().getSelectedItems()
								.isEmpty()) {
					PriintSuiteUtils.showInfoMessage("",
							constants.pleaseSelect());
				} else {
					
					// The display text is the node name, or, with exclude ticked, the bracketed
					// exclude text plus a space and the name. For example, a step named Review
					// becomes "[" + exclude text + "] Review".
					selPanel.setValue(cb.getValue() ? "[" + constants.exclude() + "] " + (treegrid
									.getSelectionModel().getSelectedItem())
									.getName() : (treegrid
									.getSelectionModel().getSelectedItem())
									.getName());
					selPanel.setStepID(treegrid.getSelectionModel().getSelectedItem().getId());
					// The process id written to the panel is taken from the selected node's parent
					// id.
					selPanel.setProcessID(treegrid.getSelectionModel().getSelectedItem().getParentID());
					selPanel.setTodoID(treegrid.getSelectionModel().getSelectedItem().getTodoID());
					selPanel.setActionID(treegrid.getSelectionModel().getSelectedItem().getActionID());
					selPanel.setSetNot(cb.getValue());
					
					hide();
				}
			}
		});
		((Dialog) this).setLayout(new FormLayout());

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				selPanel.setValue("");
				selPanel.setSetNot(false);
				setVisible(Boolean.FALSE);
			}
		});
		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));
	}

	@Override
	protected void createButtons() {
	}

	/**
	 * Lowered once per finished or failed load. The mask is removed when no load is pending, and
	 * the <= test also unmasks if the count goes below zero.
	 */
	private void unmaskComponent() {
		waitIndex--;
		if (0 >= waitIndex)
			main.unmask();
	}

}
