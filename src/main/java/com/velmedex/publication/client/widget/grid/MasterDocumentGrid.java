/*
 * Shows the master documents of one publication as preview images next to the shared master-grid
 * columns. A toolbar lets the user reload, link more master documents through a dialog and toggle
 * page templates in the previews. The constructor builds the toolbar, while createGrid runs at
 * render time and creates the loader, store and grid, so getLoader returns null before the first
 * render. Each load raises a wait counter and masks the component, and the loader's Load and
 * LoadException listeners undo that. A hidden text field watches the Ctrl key to set multiSelect,
 * which the cell-click handler uses to add to the row selection or replace it.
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
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.KeyListener;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.CellSelectionModel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.dialog.MasterDocumentForPublicationDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class MasterDocumentGrid extends GridView {
	private ToolBar toolbarMasterDoc;
	private ListLoader<ListLoadResult<DocumentModel>> loader = null;
	private EditorGridCustom<DocumentModel> grid;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	private PubTreeGridItemModel pubModel;
	/**
	 * Set while Ctrl is held, as reported by the hidden key field, and read on each cell click.
	 */
	private Boolean multiSelect = false;
	/**
	 * Sent in every preview URL and to the link dialog; only the page-template checkbox changes
	 * it.
	 */
	private boolean showTemplate = false;
	/**
	 * Pixels taken off the wrapper height for the grid; the panel and viewport lose 40 instead.
	 */
	private static final int _heigth = 70;
	private int treeWidth = 420;
	private ReportConstants constants = Report.constants;

	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}

	/**
	 * Returns null until the grid has rendered, because the loader is created in createGrid.
	 */
	public ListLoader<ListLoadResult<DocumentModel>> getLoader() {
		return this.loader;
	}

	public MasterDocumentGrid(final LayoutContainer wrapper,
			PubTreeGridItemModel pubModel) {
		this.pubModel = pubModel;
		this.wrapper = wrapper;
		toolbarMasterDoc = new ToolBar();
		setBorders(false);
		createToolbar();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// Here the post-layout handling receives a 14 px height style.
				PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");
			}
		});
	}

	/**
	 * Builds the preview grid, its loader and the surrounding panels
	 */
	private void createGrid() {
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		// A fixed 189 px preview column with sorting, resizing and the header menu turned off; the
		// renderer replaces its id value with HTML.
		ColumnConfig columnView = new ColumnConfig("id", " ", 189);
		columnView.setFixed(true);
		columnView.setSortable(false);
		columnView.setResizable(false);
		columnView.setMenuDisabled(true);
		columnView.setRenderer(new GridCellRenderer<ModelData>() {
			@Override
			public Object render(ModelData model, String property,
					ColumnData config, int rowIndex, int colIndex,
					ListStore<ModelData> store, Grid<ModelData> grid) {
				// Builds a three-cell table of a blank spacer leftWidth wide, the preview image
				// and a spacer rightWidth wide, all prevHeight tall, to place the image inside the
				// fixed column. The image asks the FileDownload servlet for the preview of spread
				// previewSpreadID in this document at imgWidth by imgHeight. updatedon makes the
				// URL change whenever the document changes, and showTemplate is read at render
				// time, so a reload after toggling it fetches previews with the new flag.
				String result = "<div><table><tbody><tr>"
						+ "<td><div style=\"height: "
						+ model.get("prevHeight")
						+ "px; width: "
						+ model.get("leftWidth")
						+ "px;\"></div></td>"
						+ "<td><img width=\""
						+ model.get("imageWidth")
						+ "px\" height=\""
						+ model.get("prevHeight")
						+ "px\" src=\""
						+ Report.getModuleUrl()
						+ "CometServer/FileDownload?operationName=getSpreadPreview&spreadID="
						+ model.get("previewSpreadID") + "&documentID="
						+ model.get("id") + "&sessionID="
						+ PriintPublication.getSessionID()
						+ "&type=db&width="
						+ model.get("imgWidth") + "&height="
						+ model.get("imgHeight") + "&updatedOn="
						+ model.get("updatedon") + "&withPageTemplate="
						+ showTemplate + "\"/></td>"
						+ "<td><div style=\"height: " + model.get("prevHeight")
						+ "px; width: " + model.get("rightWidth")
						+ "px;\"></div></td>" + "<td></td>"
						+ "</tr></tbody></table></div>";
				return result;
			}
		});

		columnConfigs.add(columnView);

		// The other columns come from the shared master-grid helper; a null or empty result leaves
		// only the preview column.
		List<ColumnConfig> ccList = PriintSuiteUtils
				.getColumnConfigsForMasterGrids(null);
		if (null != ccList && !ccList.isEmpty()) {
			for (ColumnConfig cc : ccList) {
				columnConfigs.add(cc);
			}
		}

		// Requests the publication's master documents with three fixed flags and the current
		// language; each call first raises the wait counter and masks the component.
		RpcProxy<List<DocumentModel>> proxy = new RpcProxy<List<DocumentModel>>() {
			@Override
			protected void load(Object loadConfig,
					final AsyncCallback<List<DocumentModel>> callback) {
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				PriintPublication.publicationService
						.getMasterDocumentByPublicationID(PriintPublication
								.getSessionID(), pubModel.getId(), false, true,
								true, PriintSuite.getLang(), PriintSuiteUtils
										.getAsyncList(callback));
			}
		};

		ListStore<DocumentModel> store = new ListStore<DocumentModel>();
		loader = new BaseListLoader<ListLoadResult<DocumentModel>>(proxy);
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();

			}
		});
		// A failed load lowers the wait counter, and only when it is zero or below does it redraw
		// the grid view (if the grid exists yet) and unmask.
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				decrementWaitIndex();
				if (0 >= getWaitIndex()) {
					if (null != grid) {
						grid.getView().refresh(true);
					}
					unmask();
				}
			}
		});
		// Binding the store to the loader makes each load result refill the grid; load(null)
		// fetches the first list before the grid is created.
		store = new ListStore<DocumentModel>(loader);
		loader.load(null);
		final ColumnModel cm = new ColumnModel(columnConfigs);
		grid = new EditorGridCustom<DocumentModel>(store, cm, "id");
		grid.setId("GRID_MasterDocumentGrid");
		// A Ctrl key-down sets multiSelect and a Ctrl key-up clears it; other keys leave it
		// unchanged.
		KeyListener keyListener = new KeyListener() {
			@Override
			public void componentKeyUp(ComponentEvent event) {
				if (event.isControlKey()) {
					multiSelect = false;
				}
			}

			@Override
			public void componentKeyDown(ComponentEvent event) {
				if (event.isControlKey()) {
					multiSelect = true;
				}
			}
		};
		// This 1 by 1 hidden field only carries the key listener and is added to this container
		// outside the panel.
		TextField<String> listenerField = new TextField<String>();
		listenerField.addKeyListener(keyListener);
		listenerField.setSize(1, 1);
		listenerField.setVisible(false);
		this.add(listenerField);
		grid.setBorders(false);
		grid.getView().setForceFit(true);

		grid.addListener(Events.CellClick, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// This assumes a CellSelectionModel, and any other model type throws a
				// ClassCastException. When multiSelect is true or control is held during the click,
				// the clicked row is added to the existing selection; otherwise it replaces it.
				int row = (((CellSelectionModel<?>) grid.getSelectionModel())
						.getSelectCell()).row;
				grid.getSelectionModel().select(row,
						multiSelect || ((ComponentEvent) be).isControlKey());
			}
		});
		// Example: a wrapper 1200 by 600 with treeWidth 420 gives a grid of 782 by 530, a
		// container of 782 by 600, and a panel and viewport of 782 by 560.
		grid.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper
				.getHeight(true)
				- _heigth);

		setLayout(new FitLayout());
		setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper
				.getHeight(true));

		// This listener is registered before cp and vp are created, hence the null checks; each
		// resize reapplies the same wrapper-based sizes as the initial setup.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (null != MasterDocumentGrid.this)
					MasterDocumentGrid.this.setSize(wrapper.getWidth(true)
							- treeWidth + 2, wrapper.getHeight(true));
				if (null != vp)
					vp.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper
							.getHeight(true) - 40);
				if (null != cp)
					cp.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper
							.getHeight(true)
							- 40);
				if (null != grid)
					grid.setSize(wrapper.getWidth(true) - treeWidth + 2,
							wrapper.getHeight(true) - _heigth);
			}

		});

		// Master Doc Grid
		setBorders(false);
		// The nesting is this container (fit layout), then cp with the toolbar on top, then vp,
		// then the grid; the IDs set here and on the grid give these parts fixed element names in
		// the page.
		cp = new ContentPanel(new FitLayout());
		cp.setId("CP_MasterDocumentGrid");
		cp.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper
				.getHeight(true)
				- 40);
		cp.setTopComponent(toolbarMasterDoc);
		cp.setHeaderVisible(false);
		vp = new Viewport();
		vp.setId("VP_MasterDocumentGrid");
		vp.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper
				.getHeight(true)
				- 40);
		vp.add((Widget) grid);

		cp.add((Widget) vp);
		add(cp);
	}

	/**
	 * Create a ToolbarItem with specified actions
	 */
	private void createToolbar() {
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("refresh_small.png"));

		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				loader.load(null);
			}
		});

		Button btnMaster2Pub = new Button();
		// The link button depends only on the publication's write right, with no submenu-right
		// check.
		btnMaster2Pub.setEnabled(pubModel.getWriteRight());
		btnMaster2Pub.setToolTip(constants.add());
		btnMaster2Pub.setMinWidth(22);
		btnMaster2Pub.setIcon(PriintSuiteUtils.getToolbarIcon("link.png"));

		btnMaster2Pub
				.addSelectionListener(new SelectionListener<ButtonEvent>() {
					@Override
					public void componentSelected(ButtonEvent ce) {
						// The dialog receives this grid, the publication ID and the showTemplate
						// value at the moment it opens.
						MasterDocumentForPublicationDialog masterDocumentForPublicationDialog = new MasterDocumentForPublicationDialog(
								MasterDocumentGrid.this, pubModel.getId(),
								showTemplate);
						masterDocumentForPublicationDialog.setVisible(true);
					}
				});

		final CheckBox showPagetemplateCB = new CheckBox();
		showPagetemplateCB.setEnabled(true);
		showPagetemplateCB.setValue(showTemplate);
		showPagetemplateCB.setBoxLabel(constants.showPageTemplate());

		showPagetemplateCB.addListener(Events.Change,
				new Listener<BaseEvent>() {
					public void handleEvent(BaseEvent be) {
						// A null checkbox value counts as false; the reload afterwards makes the
						// renderer rebuild every preview URL with the new flag.
						showTemplate = showPagetemplateCB.getValue() != null ? showPagetemplateCB
								.getValue()
								: Boolean.FALSE;
						loader.load(null);

					}
				});
		toolbarMasterDoc.add(reloadButton);
		toolbarMasterDoc.add(btnMaster2Pub);
		toolbarMasterDoc.add(showPagetemplateCB);
		toolbarMasterDoc.setHeight(25);
	}
}
