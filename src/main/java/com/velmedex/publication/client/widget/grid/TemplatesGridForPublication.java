/*
 * Shows the templates linked to one publication as a grid with a preview image column, inside a
 * panel with a toolbar to reload, link more templates through a dialog, or unlink the selected
 * ones. The constructor builds only the toolbar; the grid, loader, store and the nested
 * ContentPanel and Viewport are created in createGrid when the widget renders, so anything that
 * uses loader needs render to have happened. Each proxy load masks the widget and raises
 * waitIndex, and the Load and LoadException listeners lower it again, unmasking only when it
 * reaches zero. All sizes come from the wrapper's inner size minus treeWidth, and are computed
 * again on every resize.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.BaseListLoader;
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
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.TemplateModel;
import com.velmedex.publication.client.widget.dialog.TemplatesForPublicationDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplatesGridForPublication extends Viewport {

	private ToolBar toolbarLibraryDoc;
	/**
	 * Stays null until createGrid runs at render; loaderLoad and the reload and delete handlers
	 * call it.
	 */
	private ListLoader<ListLoadResult<TemplateModel>> loader = null;
	private GridCustom<TemplateModel> grid;
	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ListStore<TemplateModel> store;
	private ContentPanel cp;
	private Viewport vp;
	private PubTreeGridItemModel pubModel;
	/**
	 * Number of proxy loads still running; raised in the proxy and lowered in unmaskComponent.
	 */
	private int waitIndex = 0;
	/**
	 * Height taken from the wrapper for the grid only; the panel and inner viewport use the full
	 * wrapper height.
	 */
	private static final int _heigth = 140;
	/**
	 * Width taken away from the wrapper's inner width for every size set here; a change after
	 * render takes effect at the next resize.
	 */
	private int treeWidth = 420;

	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}

	public TemplatesGridForPublication(final LayoutContainer wrapper, final PubTreeGridItemModel pubModel) {
		this.wrapper = wrapper;
		this.toolbarLibraryDoc = new ToolBar();
		this.pubModel = pubModel;
		this.setBorders(false);
		// pubModel must be set before this call because the add and delete buttons read its write
		// right; the toolbar is put on top of the panel later, in createGrid.
		createToolbar();
	}

	@Override
	protected void onRender(final Element parent, final int index) {
		super.onRender(parent, index);
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(final BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");
			}
		});
	}

	/**
	 * Reloads with the loader's last config; loader exists only after render.
	 */
	public void loaderLoad() {
		loader.load();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void createGrid() {
		final List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

		// Fixed preview column of width 120 that cannot be sorted, resized or opened by menu; its
		// renderer reads several model properties, not just the bound one.
		final ColumnConfig columnView = new ColumnConfig("id", " ", 120);
		columnView.setFixed(true);
		columnView.setSortable(false);
		columnView.setResizable(false);
		columnView.setMenuDisabled(true);
		columnView.setRenderer(new GridCellRenderer<ModelData>() {
			@Override
			public Object render(final ModelData model, final String property, final ColumnData config, final int rowIndex,
					final int colIndex, final ListStore<ModelData> store, final Grid<ModelData> grid) {
				// The outer box is sized in pixels from widthTemplate and heightTemplate, and the
				// image is scaled in percent from widthPrev and heightPrev, e.g. 100, 80, 50, 50
				// gives a 100px by 80px box with the image at 50% by 50%. The image source is the
				// file download URL with the session and template id. Each value goes through
				// escapeValue.
				String result = "<div style=\"width:" + escapeValue(model.get("widthTemplate")) + "px; height:"
						+ escapeValue(model.get("heightTemplate")) + "px\">" + "<left><img style=\"width:" + escapeValue(model.get("widthPrev"))
						+ "%; height:" + escapeValue(model.get("heightPrev")) + "%;\" src=\"" + Report.getModuleUrl()
						+ "CometServer/FileDownload?operationName=getTemplatePreview&sessionID=" + Report.getSessionID()
						+ "&templateID=" + escapeValue(model.get("id")) + "\"/></left></div>";
				return result;
			}
		});
		columnConfigs.add(columnView);
		
		// The id column is added only when the "Ids_visible" right exists and its read flag is
		// exactly 1.
		if(null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()) {
			final ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);
			columnConfigs.add(columnId);
		}

		columnConfigs.add(new ColumnConfig("label", constants.label(), 60));
		columnConfigs.add(new ColumnConfig("domainName", constants.domain(), 50));

		final RpcProxy<List<TemplateModel>> proxy = new RpcProxy<List<TemplateModel>>() {
			@Override
			protected void load(final Object loadConfig, final AsyncCallback<List<TemplateModel>> callback) {
				// Raised before masking so that the decrement in the Load or LoadException
				// listener balances it.
				waitIndex++;
				mask(constants.loading() + "...");
				// Always asks for the templates of the current publication id; getAsyncList adapts
				// the loader callback to the service's result.
				PriintPublication.publicationService.getTemplatesForPublication(Report.getSessionID(), pubModel.getId(), false, "",
						true, 110, "", PriintSuiteUtils.getAsyncList(callback));
			}
		};

		loader = (ListLoader) new BaseListLoader(proxy);
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(final BaseEvent be) {
				unmaskComponent();
			}
		});
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(final BaseEvent be) {
				unmaskComponent();
			}
		});

		store = new ListStore<TemplateModel>(loader);
		// First load runs as soon as the store is bound, before the grid is built or shown.
		loader.load(null);

		final ColumnModel cm = new ColumnModel(columnConfigs);

		grid = new GridCustom<TemplateModel>(store, cm, "id");

		grid.getView().setForceFit(true);
		// With a wrapper inner size of 1000 by 600 and treeWidth 420, the grid gets 582 by 460.
		grid.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true) - _heigth);

		setLayout(new FitLayout());
		// Sizes follow the wrapper, not this widget's own new size; the null checks matter because
		// cp and vp are assigned further down in this method.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(final BaseEvent be) {
				if (null != TemplatesGridForPublication.this) {
					if (null != vp) {
						vp.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true));
					}
					if (null != cp) {
						cp.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true));
					}
					if (null != grid) {
						grid.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true) - _heigth);
					}
				}
			}
		});

		setBorders(false);

		// Nesting is this viewport, then cp with the toolbar on top, then vp, then the grid.
		cp = new ContentPanel();
		cp.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbarLibraryDoc);
		cp.setHeaderVisible(false);

		vp = new Viewport();
		vp.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true));
		vp.add((Widget) grid);

		cp.add((Widget) vp);

		add(cp);
	}

	private void createToolbar() {

		final Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(final ButtonEvent ce) {
				loader.load(null);
			}

		});

		final Button addButton = new Button();
		addButton.setToolTip(constants.add());
		addButton.setWidth(25);
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("link.png"));
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(final ButtonEvent ce) {
				// Opens the dialog for the current publication id and name and passes it this
				// widget.
				TemplatesForPublicationDialog publicationForTemplateDialog = new TemplatesForPublicationDialog(
						TemplatesGridForPublication.this, pubModel.getId(), pubModel.getName());
				publicationForTemplateDialog.setVisible(true);
			}
		});
		// Starts disabled and is enabled only when the "SubMenu_publication_template" right
		// exists, its update flag is 1, and the publication grants write.
		addButton.disable();
		
		if(null != PriintSuite.getSubMenuRights().get("SubMenu_publication_template") 
				&& 1 == PriintSuite.getSubMenuRights().get("SubMenu_publication_template").getUpdate().intValue() && pubModel.getWriteRight()) {
			addButton.enable();
		}

		final Button deleteButton = new Button();
		deleteButton.setToolTip(constants.delete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(final ButtonEvent ce) {
				final List<TemplateModel> selectedItems = grid.getSelectionModel().getSelectedItems();

				// An empty or null selection only shows a hint; no question dialog and no service
				// call.
				if ((null == selectedItems) || selectedItems.isEmpty()) {
					PriintSuiteUtils.showInfoMessage("",constants.pleaseSelect());
				} else {
					showQuestionAndDelete(selectedItems);
				}
			}

			/*
			 * hier wird nachgefragt, ob geloescht werden soll
			 */
			private void showQuestionAndDelete(final List<TemplateModel> selectedItems) {
				final Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
					@Override
					public void handleEvent(final MessageBoxEvent event) {
						// Only the button with item id "yes" goes on; any other answer leaves the
						// links unchanged.
						if ("yes".equals(event.getButtonClicked().getItemId())) {
							final List<String> unselectList = new ArrayList<String>();

							for (int index = 0; index < selectedItems.size(); ++index) {
								final TemplateModel m = selectedItems.get(index);
								// Null entries are skipped, so fewer ids than selected rows can be
								// sent.
								if (null != m) {
									unselectList.add(m.getID());
								}
							}

							// Sends the collected ids as the first list, with null and false for
							// the other arguments, for the current publication.
							PriintPublication.publicationService.linkUnlinkTemplateForPublication(Report.getSessionID(),
									pubModel.getId(), unselectList, null, false, new AsyncCallback<Boolean>() {

										@Override
										public void onFailure(final Throwable caught) {
											PriintSuiteUtils.invocationErrorHandling(caught);
										}

										@Override
										public void onSuccess(final Boolean unused) {
											// On success it reloads with the last config so the
											// unlinked rows leave the grid; on failure the grid is
											// not reloaded and the shared handler reports the
											// error.
											loader.load();
										}
									});
						}
					}
				};

				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener);
			}
		});
		// Enabled under the same right and write check as the add button.
		deleteButton.disable();
		
		if(PriintSuite.getSubMenuRights().get("SubMenu_publication_template") != null 
				&& PriintSuite.getSubMenuRights().get("SubMenu_publication_template").getUpdate().intValue() == 1 && pubModel.getWriteRight()) {
			deleteButton.enable();
		}

		toolbarLibraryDoc.add(reloadButton);
		toolbarLibraryDoc.add(addButton);
		toolbarLibraryDoc.add(deleteButton);
		toolbarLibraryDoc.setHeight(25);
	}

	private static String escapeValue(final Object value) {
		// String.valueOf turns a missing value into the text "null" before escaping.
		return SafeHtmlUtils.htmlEscape(String.valueOf(value));
	}

	private void unmaskComponent() {
		waitIndex--;
		// The less-or-equal test also unmasks if the count has gone below zero.
		if (waitIndex <= 0) {
			unmask();
		}
	}
}
