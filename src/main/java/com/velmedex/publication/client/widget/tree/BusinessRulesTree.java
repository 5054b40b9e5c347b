/*
 * Shows a two-level tree of business rules as a checkable grid, keeps the ids the user has ticked,
 * and passes those rules to the owning panel for evaluation. The tree data comes from the
 * publication service through a proxy and loader, and a counter tracks outstanding requests so the
 * mask stays up until all of them have finished. The first successful load ticks every active
 * child of the hidden root and pushes that selection to the panel. Each checkbox change goes
 * through setChecked, which updates the selection map and the set of unticked ids and keeps every
 * copy of the same rule in the store in step. Toolbar buttons and flags forward the current
 * selection and display options to the panel and trigger its grid reload.
 */
package com.velmedex.publication.client.widget.tree;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.FieldEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.button.ButtonGroup;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.grid.CheckColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.BusinessRulesModel;
import com.velmedex.publication.client.widget.panel.BusinessRulesPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BusinessRulesTree extends GridView {

	private ToolBar toolbar;
	private BusinessRulesPanel panel;

	/**
	 * Localised labels used for tooltips, checkbox texts and the optional id column header.
	 */
	private ReportConstants constants = Report.constants;
	private ContentPanel cp;
	private TreeStore<BusinessRulesModel> store;
	/**
	 * Stays true until the first successful load has run the initial select-all of the root's
	 * active children.
	 */
	private boolean isFirstUse = Boolean.TRUE;
	private LayoutContainer wrapper;

	/**
	 * Ticked rules keyed by their id as a string, so a rule shown under several parents is stored
	 * once.
	 */
	private Map<String, BusinessRulesModel> selection = new HashMap<String, BusinessRulesModel>();

	/**
	 * Ids the user unticked after they were selected; each reload forces these models to unchecked
	 * so the choice survives a refresh.
	 */
	private Set<String> unSelection = new HashSet<String>();

	public TreeStore<BusinessRulesModel> getStore(){
		return store;
	}

	public void setStore(TreeStore<BusinessRulesModel> store) {
		this.store = store;
	}


	private TreeLoader<BusinessRulesModel> loader;

	private TreeGridCustom<BusinessRulesModel> tree;

	/**
	 * Count of proxy loads still in flight; load starts raise it and the Load or LoadException
	 * events lower it.
	 */
	private int waitIndex = 0;

	public BusinessRulesTree(ContentPanel wrapper, BusinessRulesPanel panel,
			int treeWidth) {
		// Delegates to the two-argument constructor, so the width argument has no effect on sizing
		// here.
		this(wrapper, panel);
	}

	public BusinessRulesTree(LayoutContainer wrapper, BusinessRulesPanel panel) {
		this.wrapper = wrapper;
		toolbar = new ToolBar();
		setBorders(false);
		this.panel = panel;
		// The toolbar reads the panel's current flags, so the panel must be assigned before this
		// call.
		createToolbar();
		selection = new HashMap<String, BusinessRulesModel>();
		unSelection = new HashSet<String>();
	}

	public BusinessRulesTree(LayoutContainer wrapper) {
		this(wrapper, null);
	}

	public TreeGrid<BusinessRulesModel> getTree() {
		return tree;
	}

	/**
	 * Builds the checkbox for the check column: inactive rules get a disabled, unticked box, and
	 * active rules show their checked state and report changes through setChecked with a full view
	 * refresh.
	 */
	private GridCellRenderer<BusinessRulesModel> renderer = new GridCellRenderer<BusinessRulesModel>() {
		public Object render(final BusinessRulesModel model, String property,
				ColumnData config, final int rowIndex, final int colIndex,
				final ListStore<BusinessRulesModel> store,
				Grid<BusinessRulesModel> grid) {
			final CheckBox cb = new CheckBox();
			if (!model.isActive()) {
				cb.setEnabled(false);
				cb.setValue(Boolean.FALSE);
			} else {
				cb.setValue(model.isChecked());
				final BusinessRulesModel m = model;
				cb.addListener(Events.Change, new Listener<BaseEvent>() {
					public void handleEvent(BaseEvent be) {
						setChecked(m, cb.getValue(), Boolean.TRUE);
					}
				});

			}
			return cb;
		}
	};

	/**
	 * For the hidden root (id -1) the new state is passed to each direct child without refreshing
	 * per child, and the root itself is only marked; for an active rule the selection structures
	 * and all store copies are updated, and the view is redrawn only when refreshTree is true.
	 */
	private void setChecked(BusinessRulesModel m, boolean checked,
			boolean refreshTree) {

		if (m.getId() == -1) { // invisible root, pass the state on to its children
			if (null != m.getChildren()) {
				for (BusinessRulesModel m1 : m.getChildren()) {
					Log.info("setchecked6 recursive for:" + m1.getId() + ":"
							+ m1.getName() + ":" + checked);
					setChecked(m1, checked, false);
				}
			}
			m.setChecked(checked);
		} else if(m.isActive()){

			if (checked) {
				Log.info("setchecked3 add:" + m.getId() + ":" + m.getName()
						+ ":" + checked);
				selection.put(m.getId() + "", m);
				// Ticking again clears any earlier untick, so a reload will not force this rule
				// back to unchecked.
				unSelection.remove(m.getId() + "");
			} else {
				Log.info("setchecked4 checked is false :" + m.getId() + ":"
						+ m.getName() + ":" + checked);
				// An untick is recorded only for ids that were selected, so unticking an
				// unselected rule leaves both collections unchanged.
				if (selection.containsKey(m.getId() + "")) {
					Log.info("setchecked5 remove :" + m.getId() + ":"
							+ m.getName() + ":" + checked);
					selection.remove(m.getId() + "");
					unSelection.add(m.getId() + "");
				}

			}
			setAllSameModel(m.getId(), checked);
			// The stored copy with this id is updated and committed so the grid row picks up the
			// new check value.
			tree.getTreeStore().update(
					tree.getTreeStore().findModel("id", m.getId()));
			tree.getTreeStore().commitChanges();
			if (refreshTree)
				tree.getTreeView().refresh(false);


		}
	}

	/**
	 * Sets the checked flag on every store item with this id and on any direct child with this id,
	 * keeping duplicates of a rule in step; inactive copies always end up unchecked because the
	 * value is ANDed with isActive.
	 */
	private void setAllSameModel(int id, boolean checked) {
		for (BusinessRulesModel m : tree.getTreeStore().getAllItems()) {
			if (m.getId() == id) {
				m.setChecked(checked && m.isActive());
				tree.getTreeStore().update(m);
				tree.getTreeStore().commitChanges();

			}
			if (null != m.getChildren() && !m.getChildren().isEmpty()) {
				for (BusinessRulesModel subModel : m.getChildren()) {
					if (subModel.getId() == id) {
						subModel.setChecked(checked && subModel.isActive());
					}
				}

			}
		}

	}

	@SuppressWarnings("rawtypes")
	private void createTreeGrid() {
		store = new TreeStore<BusinessRulesModel>();
		CheckColumnConfig read = new CheckColumnConfig("check", " ", 20);
		read.setRenderer(renderer);
		ColumnConfig name = new ColumnConfig("name", "name", 100);
		// Tree cell renderer on the name column draws the expand icons and indentation.
		name.setRenderer(new TreeGridCellRenderer());
		name.setSortable(false);
		name.setMenuDisabled(true);

		List<ColumnConfig> listColumns = Arrays.asList(read, name);

		// The id column is added in front only when the Ids_visible sub-menu right exists and its
		// read value is 1.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == (PriintSuite.getSubMenuRights()
				.get("Ids_visible"))
				.getRead().intValue()) {
			ColumnConfig columnId = new ColumnConfig("id", constants.id(), 20);
			listColumns = Arrays.asList(columnId, read, name);
		}

		ColumnModel cm = new ColumnModel(listColumns);

		final RpcProxy<List<BusinessRulesModel>> proxy = new RpcProxy<List<BusinessRulesModel>>() {
			@Override
			protected void load(Object loadConfig,
					final AsyncCallback<List<BusinessRulesModel>> callback) {

				// Each load raises the counter before masking, so overlapping loads keep the mask
				// until the last one ends; for example two loads give 2, the first finish gives 1
				// and the second gives 0 and unmasks.
				waitIndex++;
				mask(PriintSuiteUtils.getMask());

				// loadConfig is the parent node being expanded, or null for the initial root load
				// started below.
				PriintPublication.publicationService.getBusinessRules(
						Report.getSessionID(),(BusinessRulesModel) loadConfig,


						new AsyncCallback<List<BusinessRulesModel>>() {
							@Override
							public void onFailure(Throwable error) {
								PriintSuiteUtils.invocationErrorHandling(error);
								callback.onFailure(error);
							}

							@Override
							public void onSuccess(
									List<BusinessRulesModel> result) {

								// The first result is expected to hold the root with id -1; each
								// active child of it is added to the selection before the panel is
								// given the checked rules and reloaded.
								if (isFirstUse) {
									// select all active models below the root
									if (null != result && !result.isEmpty()) {
										for (BusinessRulesModel m : result) {
											if (null != m && m.getId()==-1&&null!=m.getChildren()
													&& !m.getChildren().isEmpty()) {
												for (BusinessRulesModel subModel : m
														.getChildren()) {
													if (subModel.isActive()) {
														selection.put(subModel.getId()
																+ "", subModel);
													}
												}
											}
										}
									}
									panel.setRulesModels(getSelection(result));
									panel.gridReload();
									isFirstUse = Boolean.FALSE;
								}
								if (null != result && !result.isEmpty()) {
									for (BusinessRulesModel m : result) {
										// Rules the user explicitly unticked are reset to
										// unchecked on every load, overriding the checked value
										// the service returns.
										if (unSelection.contains(m.getId() + "")) {

											m.setChecked(Boolean.FALSE);
										}
									}
								}
								callback.onSuccess(result);
							}
						});
			}
		};

		loader = new BaseTreeLoader<BusinessRulesModel>(proxy) {
			@Override
			public boolean hasChildren(BusinessRulesModel parent) {
				if (parent.getChildren() != null
						&& !parent.getChildren().isEmpty()) {
					return true;
				}
				return false;
			}
		};
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				waitIndex--;
				// The mask is removed only when no load remains outstanding; failed loads count
				// down too, so an error does not leave it stuck.
				if (waitIndex <= 0) {
					unmask();
				}
			}

		});
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				waitIndex--;
				if (waitIndex <= 0) {
					unmask();
				}
			}
		});
		store = new TreeStore<BusinessRulesModel>(loader);
		// Starts the root load before the grid exists; the result fills the store asynchronously.
		loader.load(null);

		tree = new TreeGridCustom<BusinessRulesModel>(store, cm, "id");
		tree.setBorders(true);
		tree.setAutoExpandColumn("name");
		tree.setTrackMouseOver(false);
		tree.setStripeRows(true);
		tree.getTreeView().setForceFit(true);
		tree.getView().setForceFit(true);
		// Initial size is a third of the wrapper width and the wrapper height less 150 pixels.
		tree.setSize(wrapper.getWidth() / 3, wrapper.getHeight() - 150);
		tree.getTreeStore().setMonitorChanges(true);
		this.layout(true);
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// Width is a third of what remains of the wrapper after the panel's tree width; for
		// example 1200 wide with a tree width of 300 gives 300.
		cp = new ContentPanel();
		this.setSize((wrapper.getWidth() - panel.getTreeWidth()) / 3,
				wrapper.getHeight() - 100);
		cp.setSize((wrapper.getWidth() - panel.getTreeWidth()) / 3,
				wrapper.getHeight() - 100);
		// Recomputes the same sizes on each resize; the tree is checked for null because it is
		// created only after this listener is registered.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				BusinessRulesTree.this.setSize(
						(BusinessRulesTree.this.wrapper.getWidth() - panel
								.getTreeWidth()) / 3,
								BusinessRulesTree.this.wrapper.getHeight() - 100);
				cp.setSize(
						(BusinessRulesTree.this.wrapper.getWidth() - panel
								.getTreeWidth()) / 3,
								BusinessRulesTree.this.wrapper.getHeight() - 100);
				if (null != tree) {
					tree
					.setSize(
							(BusinessRulesTree.this.wrapper.getWidth() - panel
									.getTreeWidth()) / 3,
									BusinessRulesTree.this.wrapper.getHeight() - 150);
				}
			}

		});
		cp.setHeaderVisible(Boolean.FALSE);
		this.add(cp);
		cp.setTopComponent(toolbar);
		// The tree grid is built only at render time, so tree and loader do not exist before this
		// widget is rendered.
		createTreeGrid();
		cp.add(tree);
		// adjust the tree grid rows once the container has been laid out
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {

				PriintSuiteUtils.afterlayoutTreeGrid(tree, "height:14px");
			}
		});
	}

	/**
	 * Collects checked, active rules from the given top-level models and their direct children,
	 * skipping the root id -1 itself and adding each id once; an inactive top-level model excludes
	 * its children as well. For example, an active root whose active children 5 and 7 are checked,
	 * with 5 also checked elsewhere, yields 5 and 7.
	 */
	public List<BusinessRulesModel> getSelection(
			List<BusinessRulesModel> list) {
		Map<String, String> hash = new HashMap<String, String>();

		List<BusinessRulesModel> result = new ArrayList<BusinessRulesModel>();

		for (BusinessRulesModel m : list) {

			if(m.isActive()){
			if (m.isChecked()&&m.getId()!=-1) {
				if (!hash.containsKey(m.getId() + "")) {
					result.add(m);
					hash.put(m.getId() + "", m.getId() + "");
				}
			}
			for (BusinessRulesModel m1 : m.getChildren()) {

				if (m1.isChecked()&&m1.isActive()&&!hash.containsKey(m1.getId() + "")) {
					result.add(m1);
					hash.put(m1.getId() + "", m1.getId() + "");
				}

			}
			}
		}
		return result;
	}

	/**
	 * Returns a new list of the currently selected rules; its order follows the map's iteration
	 * order, which is not defined.
	 */
	private List<BusinessRulesModel> getSel() {

		List<BusinessRulesModel> result = new ArrayList<BusinessRulesModel>();
		for (BusinessRulesModel model : selection.values()) {

			result.add(model);
		}

		return result;
	}

	private void createToolbar() {

		Button execButton = new Button();
		execButton.setToolTip(constants.exec());
		execButton.setWidth(25);
		execButton.setIcon(PriintSuiteUtils.getToolbarIcon("exec.png"));

		execButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			public void componentSelected(ButtonEvent ce) {
				// Sends the current selection to the panel and asks it to reload its grid.
				panel.setRulesModels(getSel());
				panel.gridReload();
			}

		});

		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("refresh_small.png"));

		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			public void componentSelected(ButtonEvent ce) {
				// Reloads the tree from the service; unticked ids are reapplied in the load
				// callback.
				loader.load();
			}

		});

		final CheckBox checkBoxFirstError = new CheckBox();
		checkBoxFirstError.setBoxLabel(constants.checkToFirstError());

		checkBoxFirstError.setValue(panel.getCheckToFirstError());
		checkBoxFirstError.setLabelSeparator("");
		checkBoxFirstError.setWidth("120");
		checkBoxFirstError.addListener(Events.Change,
				new Listener<FieldEvent>() {
			public void handleEvent(FieldEvent be) {
				// Only the flag is stored; unlike the other two options it does not reload the
				// panel.
				panel.setCheckToFirstError(checkBoxFirstError.getValue());
			}
		});


		final CheckBox showWarnings = new CheckBox();
		showWarnings.setBoxLabel(constants.showWarning());

		showWarnings.setValue(panel.getShowWarnings());
		showWarnings.setLabelSeparator("");
		showWarnings.setWidth("120");
		showWarnings.addListener(Events.Change,
				new Listener<FieldEvent>() {
			public void handleEvent(FieldEvent be) {
				panel.setShowWarnings(showWarnings.getValue());
				panel.setRulesModels(getSel());
				// Marks that the panel should fetch results again before reloading with the new
				// warning setting.
				panel.setFromDB(Boolean.TRUE);
				panel.gridReload();
			}
		});

		final CheckBox showValid = new CheckBox();
		showValid.setBoxLabel(constants.showWalid());

		showValid.setValue(panel.getShowValid());
		showValid.setLabelSeparator("");
		showValid.setWidth("120");
		showValid.addListener(Events.Change,
				new Listener<FieldEvent>() {
			public void handleEvent(FieldEvent be) {
				panel.setShowValid(showValid.getValue());
				panel.setRulesModels(getSel());
				// Same sequence as the warnings option: store the flag, pass the selection,
				// request fresh data and reload.
				panel.setFromDB(Boolean.TRUE);
				panel.gridReload();
			}
		});
		// A one-column outer group stacks the three option checkboxes above the two action
		// buttons.
		final ButtonGroup group = new ButtonGroup(1);
		group.setBorders(false);
		group.setHeaderVisible(false);
		group.setFrame(false);

		final ButtonGroup groupTop = new ButtonGroup(3);
		groupTop.setFrame(false);
		groupTop.setBorders(false);
		groupTop.setHeaderVisible(false);
		groupTop.add(checkBoxFirstError);
		groupTop.add(showWarnings);
		groupTop.add(showValid);

		final ButtonGroup groupBottom = new ButtonGroup(2);
		groupBottom.setFrame(false);
		groupBottom.setBorders(false);
		groupBottom.setHeaderVisible(false);
		groupBottom.add(execButton);
		groupBottom.add(reloadButton);

		group.add(groupTop);
		group.add(groupBottom);
		toolbar.add(group);
		// Height fits the two stacked rows of the outer group.
		toolbar.setHeight(55);

	}

}
