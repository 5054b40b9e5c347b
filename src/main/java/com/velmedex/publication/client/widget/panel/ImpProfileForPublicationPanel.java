/*
 * Lists the import profiles linked to one publication in a tree grid, with a toolbar to reload,
 * link and unlink profiles. The constructor builds only the toolbar, whose listeners use loader
 * and grid. Those two are created in createGrid, which runs from onRender, so the buttons depend
 * on the panel having been rendered. Rows come from an RpcProxy that calls the publication service
 * with the session id and the model's id. Every width is the wrapper width minus treeWidth plus 2,
 * and the resize listener reads treeWidth again each time.
 */
package com.velmedex.publication.client.widget.panel;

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
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.ProfileModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.dialog.ImpProfileForPubDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

public class ImpProfileForPublicationPanel extends GridView {

	private ToolBar toolbar;
	/**
	 * Assigned in createGrid, so getLoader returns null until the panel has rendered.
	 */
	private TreeLoader<ProfileModel> loader = null;
	private TreeGridCustom<ProfileModel> grid;
	private TreeStore<ProfileModel> store;
	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	private PubTreeGridItemModel model;
	/**
	 * Height taken from the wrapper when the resize listener sizes the grid; the first sizing in
	 * createGrid subtracts 60 instead.
	 */
	private final static int _heigth = 140;
	/**
	 * Width in pixels kept free beside this panel: a wrapper 1200 wide gives 1200 - 420 + 2 = 782
	 * for the grid, content panel and viewport.
	 */
	private int treeWidth = 420;

	/**
	 * The model is the publication whose profiles are shown. Its id goes to the service calls, and
	 * its write right enables the link and delete buttons.
	 */
	public ImpProfileForPublicationPanel(LayoutContainer wrapper, PubTreeGridItemModel model) {
		this.wrapper = wrapper;
		toolbar = new ToolBar();
		this.model = model;
		setBorders(false);
		createToolbar();

	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// Grid, store and loader are built only here, after the superclass has rendered the panel.
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// After each layout the shared helper adjusts the tree grid, passing the style
				// string height:14px.
				PriintSuiteUtils.afterlayoutTreeGrid(grid, "height:14px");
			}
		});
	}

	private void createGrid() {

		ColumnConfig column1 = new ColumnConfig("label", constants.label(), 100);
		column1.setRenderer(new TreeGridCellRenderer());
		ColumnConfig column2 = new ColumnConfig("decription", constants.description(), 100);
		ColumnConfig column4 = new ColumnConfig("createdby", constants.createdBy(), 200);
		ColumnConfig column5 = new ColumnConfig("createdon", constants.createdOn(), 200);
		ColumnConfig column6 = new ColumnConfig("updatedby", constants.updatedBy(), 200);
		ColumnConfig column7 = new ColumnConfig("updatedon", constants.updatedOn(), 200);

		List<ColumnConfig> listColumns = Arrays.asList(column1, column2, column4, column5, column6, column7);
		// The id column is put first only when the Ids_visible right exists and its read flag is
		// 1. Otherwise the six columns without id are used.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")) {
			if (1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
				ColumnConfig columnId = new ColumnConfig("id", constants.id(), 100);
				listColumns = Arrays.asList(columnId, column1, column2, column4, column5, column6, column7);
			}
		}

		ColumnModel cm = new ColumnModel(listColumns);

		RpcProxy<List<ProfileModel>> proxy = new RpcProxy<List<ProfileModel>>() {

			@Override
			protected void load(Object loadConfig, final AsyncCallback<List<ProfileModel>> callback) {
				// Registers a pending request and masks the panel with the localized loading text
				// before the remote call.
				incrementWaitIndex();
				mask(constants.loading() + "...");//$NON-NLS-1$
				// The third argument is passed as true. Both the failure and the success path
				// forward the result to the loader's callback, so the load completes either way.
				PriintPublication.publicationService.getProfilesForPub(Report.getSessionID(), model.getId(), true,
						new AsyncCallback<List<ProfileModel>>() {
							@Override
							public void onFailure(Throwable caught) {
								PriintSuiteUtils.invocationErrorHandling(caught);
								callback.onFailure(caught);
							}
							@Override
							public void onSuccess(List<ProfileModel> profiles) {
								if (profiles == null || profiles.isEmpty()) {
									// There are no profiles for the pub
									model.setHasImports(false);
								}
								// A null or empty list is still handed on to the loader after the
								// model has been flagged.
								callback.onSuccess(profiles);
							}
						});
			}
		};
		// The proxy is wrapped by the shared helper together with this panel. Loading starts at
		// once, before the grid exists, and fills the store the grid is then built on.
		loader = PriintSuiteUtils.getTreeloaderHasNoChildren(proxy, ImpProfileForPublicationPanel.this);
		store = new TreeStore<ProfileModel>(loader);
		loader.load(null);
		grid = new TreeGridCustom<ProfileModel>(store, cm, "id");
		grid.getTreeView().setForceFit(true);
		// Initial size is the wrapper width minus treeWidth plus 2, and the wrapper height minus
		// 60.
		grid.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true) - 60);
		setLayout(new FitLayout());
		// Each resize recomputes vp, cp and grid from the wrapper. The null checks cover cp and
		// vp, which are assigned only after this listener is registered. For a wrapper 700 high,
		// the grid gets 700 - 140 = 560 and the viewport and content panel get 700.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (vp != null) {
					vp.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true));
				}
				if (cp != null) {
					cp.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true));
				}
				if (grid != null) {
					grid.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true) - _heigth);
				}
			}
		});
		setBorders(false);
		// Nesting is this panel, then the content panel (toolbar on top, header hidden), then a
		// viewport, then the grid.
		cp = new ContentPanel();
		cp.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbar);
		cp.setHeaderVisible(false);
		vp = new Viewport();
		vp.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true));
		vp.add(grid);
		cp.add(vp);
		add(cp);
	}

	private void createToolbar() {

		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Re-runs the proxy with a null load config. The loader is still null if the panel
				// has not rendered.
				loader.load(null);
			}

		});

		Button addButton = new Button();
		addButton.setEnabled(model.getWriteRight());
		addButton.setToolTip(constants.add());
		addButton.setWidth(25);
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("link.png"));
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// The link dialog receives this panel as well as the publication id and its model.
				ImpProfileForPubDialog dialog = new ImpProfileForPubDialog(ImpProfileForPublicationPanel.this, model
						.getId(), model);
				dialog.setVisible(true);

			}

		});

		Button deleteButton = new Button();
		deleteButton.setEnabled(model.getWriteRight());
		deleteButton.setToolTip(constants.delete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// Deletion covers every selected profile at once. With nothing selected, only an
				// info message appears.
				List<ProfileModel> selectedItems = grid.getSelectionModel().getSelectedItems();
				if (selectedItems == null || selectedItems.isEmpty()) {
					PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
				} else {
					showMessageAndDelete(selectedItems);
				}

			}

			private void showMessageAndDelete(final List<ProfileModel> selectedItems) {
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
					@Override
					public void handleEvent(MessageBoxEvent event) {
						// Only the button with item id yes starts the deletion. The selected
						// profiles and the publication id go to the service with a callback the
						// shared helper builds from the loader and false.
						if ("yes".equals(event.getButtonClicked().getItemId())) {
							PriintPublication.publicationService.deletePubXProfile(Report.getSessionID(),
									model.getId(), selectedItems,
									PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderTreeLoad(loader, false));
						}
					}
				};
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener );
			}

		});
		toolbar.add(reloadButton);
		toolbar.add(addButton);
		toolbar.add(deleteButton);
		toolbar.setHeight(25);
	}
	public TreeLoader<ProfileModel> getLoader() {
		return loader;
	}

	public int getTreeWidth() {
		return treeWidth;
	}

	/**
	 * A new value is used by later resize events; sizes already applied stay until the next
	 * Resize.
	 */
	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}

}
