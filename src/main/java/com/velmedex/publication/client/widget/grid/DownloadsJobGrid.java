/*
 * Lists the current user's download jobs, fetched over the publication RPC service, and passes a
 * clicked job to the owning DownloadsPanel. createGrid runs at first render: it builds a loader
 * with success and failure listeners, binds a store, starts a first load and nests the grid in a
 * viewport and content panel under a label. loaderLoad records a selection and reloads. After each
 * successful load, that selection is matched against the new rows by document count, job name and
 * name, and the matches are selected again.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.util.Format;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DownloadModel;
import com.velmedex.publication.client.widget.panel.DownloadsPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadsJobGrid extends GridView{

	private LayoutContainer wrapper;
	private DownloadsPanel downpanel;
	private ToolBar toolbar;
	private ListLoader<ListLoadResult<DownloadModel>> loader = null;
	private GridCustom<DownloadModel> grid;
	private ContentPanel cp;
	private Viewport vp;
	private ReportConstants constants = Report.constants;
	/**
	 * Set by loaderLoad and kept by reference. It is not cleared after use, so every later
	 * successful load tries to restore it again.
	 */
	private List<DownloadModel> selectionToRestore;
	/**
	 * Changed only by the LoadException listener, which sets it to true, and by setError.
	 */
	private boolean isError = Boolean.FALSE;

	/**
	 * Shared by the name and job-name columns. Null becomes an empty string; any other value is
	 * turned into a string with toString and HTML-encoded.
	 */
	private GridCellRenderer<DownloadModel> textRenderer = new GridCellRenderer<DownloadModel>() {

		public Object render(DownloadModel model, String property,
				ColumnData config, int rowIndex, int colIndex,
				ListStore<DownloadModel> store,
				Grid<DownloadModel> grid) {
			Object val = model.get(property);
			return val == null ? "" : Format.htmlEncode(val.toString());
		}
	};

	public boolean isError() {
		return isError;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}

	/**
	 * Tworzy instancjÄ™
	 * @param wrapper
	 */
	public DownloadsJobGrid(LayoutContainer wrapper, DownloadsPanel downpanel) {
		this.downpanel = downpanel;
		this.wrapper = wrapper;
		toolbar = new ToolBar();
		setTitle(constants.downloadJobs());
		setBorders(false);
	}
	public Grid<DownloadModel> getGrid() {
		return grid;
	}
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		createGrid();

		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});

	}

	/**
	 * Needs the widget to be rendered, because loader is created in createGrid. The selection is
	 * stored before the load so the Load listener can find it; the loader's result is returned as
	 * is.
	 */
	public boolean loaderLoad(List<DownloadModel> downloadSelection) {
		selectionToRestore = downloadSelection;
		return loader.load(null);
	}

	private void createGrid() {
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		ColumnConfig columnName = new ColumnConfig("name",constants.name(),80);
		columnName.setRenderer(textRenderer);
		columnConfigs.add(columnName);
		columnConfigs.add(new ColumnConfig("createdOn", constants.createdOn(), 35));
		ColumnConfig columnJobName = new ColumnConfig("jobName", constants.jobName(), 30);
		columnJobName.setRenderer(textRenderer);
		columnConfigs.add(columnJobName);
		columnConfigs.add(new ColumnConfig("count", constants.documentCount(), 30));

		// Sends the session ID and user name; the load config is ignored, so any call to
		// load(null) fetches the same list.
		RpcProxy<List<DownloadModel>> proxy = new RpcProxy<List<DownloadModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<DownloadModel>> callback) {

				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());

				PriintPublication.publicationService.getMyOwnDownloadJobs(PriintPublication.getSessionID(),
						PriintPublication.getUserName(), PriintSuiteUtils.getAsyncList(callback));
			}
		};

		ListStore<DownloadModel> store = new ListStore<DownloadModel>();
		
		loader = new BaseListLoader<ListLoadResult<DownloadModel>>(proxy);

		// On success, matching rows from the refreshed store are selected again before the mask is
		// removed.
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				tryToRestoreSelection(grid.getStore().getModels());
				unmaskComponent();
			}
		});
		// Pairs with incrementWaitIndex in the proxy. The view is refreshed and the mask removed
		// only once the index drops to zero or below, so with overlapping loads the mask stays
		// until the last one ends.
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				decrementWaitIndex();
				if (0 >= getWaitIndex()) {
					if (null != grid) {
						grid.getView().refresh(true);
					}
					unmask();
				}
				isError =Boolean.TRUE;
			};
		});

		store = new ListStore<DownloadModel>(loader);

		// Starts the first load as soon as the store is bound to the loader.
		loader.load(null);

		ColumnModel cm = new ColumnModel(columnConfigs);

		// Prevents the default action of every browser event. A click passes the selected job to
		// downpanel, which is null when nothing is selected, and is not forwarded to the
		// superclass; all other events are forwarded.
		grid = new GridCustom<DownloadModel>(store, cm, "name"){

			@Override
			public void onBrowserEvent(Event be) {

				int eventType = DOM.eventGetType(be);
				be.preventDefault();
				switch (eventType){
				case Event.ONCLICK:
					DownloadModel model = grid.getSelectionModel().getSelectedItem();
					downpanel.setDetailStoreFromDownloadsJobGrid(model);
					break;
				default:
					super.onBrowserEvent(be);
				break;


				}
			}};
			grid.setBorders(false);
			grid.getView().setForceFit(true);

			// Width is the inner width minus 3. Height is (inner height − 100) / 3 with integer
			// division, minus 31 for the grid. For example, an inner height of 700 gives 200 for
			// the panels and 169 for the grid.
			grid.setSize(wrapper.getWidth(true)-3, (wrapper.getHeight(true)-100) / 3 - 31);

			setLayout(new com.extjs.gxt.ui.client.widget.layout.FitLayout());
			// Recomputes the sizes on resize using the same formulas as at build time.
			addListener(Events.Resize, new Listener<BaseEvent>() {
				@Override
				public void handleEvent(BaseEvent be) {
					if (null != vp) {
						vp.setSize(wrapper.getWidth(true)-3, (wrapper.getHeight(true)-100) / 3);
					}
					if (null != cp) {
						cp.setSize(wrapper.getWidth(true)-3, (wrapper.getHeight(true)-100) / 3);
					}
					if (null != grid) {
						grid.setSize(wrapper.getWidth(true)-3,(wrapper.getHeight(true)-100) / 3 - 31);
					}
				}
			});

			setBorders(false);

			cp = new ContentPanel(new com.extjs.gxt.ui.client.widget.layout.FitLayout());
			cp.setId("CP_DownloadsGrid");
			cp.setSize(wrapper.getWidth(true)-3, (wrapper.getHeight(true)-100) / 3);
			cp.setTopComponent(toolbar);
			cp.setHeaderVisible(false);

			vp = new Viewport();

			vp.setId("VP_MasterDocumentGrid");
			vp.setSize(wrapper.getWidth(true)-3, (wrapper.getHeight(true)-100) / 3);
			vp.add(grid);
			cp.add(vp);

			// An 11-pixel label with the jobs title sits above the content panel.
			Label l = new Label(constants.downloadJobs());
			l.setStyleAttribute("font-size", "11px");
			add(l);
			add(cp);
	}

	/**
	 * Builds the new selection from the store's own instances, matched by field values rather than
	 * identity. If no saved job is found in the store, the current selection is left unchanged.
	 */
	private void tryToRestoreSelection(List<DownloadModel> models) {
		if (selectionToRestore != null) {

			List<DownloadModel> newSelection = new ArrayList<DownloadModel>();
			
			Iterator<DownloadModel> it = selectionToRestore.iterator();
			
			while (it.hasNext()) {
				DownloadModel model = it.next();
				
				// modelInStore is checked first, so storeModel's null result never reaches the new
				// selection.
				if (modelInStore(model, models)) {
					newSelection.add(storeModel(model, models));
				}
			}
			
			if (!newSelection.isEmpty()) {
				Log.info("SSSSSSSSSSSSSSSSSSSELEKCJA: " + newSelection.size());
				// refresh(false) redraws the rows without the header, then layout recomputes the
				// view's sizes.
				grid.getSelectionModel().setSelection(newSelection);
				grid.getView().refresh(false);
				grid.getView().layout();
			}
		}
	}
	
	/**
	 * Returns the first row whose document count, job name and name equal those of model, or null
	 * if there is none. equals is called on the row's values, so those getters must not return
	 * null for any row.
	 */
	private DownloadModel storeModel(DownloadModel model, List<DownloadModel> models) {
		for (DownloadModel downloadModel : models) {
			if (	downloadModel.getDocCount().equals(model.getDocCount()) &&
					downloadModel.getJobName().equals(model.getJobName()) &&
					downloadModel.getName().equals(model.getName())) {
				return downloadModel;
			}
		}
		return null;
	}

	/**
	 * Uses the same three-field test as storeModel and stops at the first match.
	 */
	private boolean modelInStore(DownloadModel model, List<DownloadModel> models) {
		boolean result = false;
		
		for (DownloadModel downloadModel : models) {
			if (	downloadModel.getDocCount().equals(model.getDocCount()) &&
					downloadModel.getJobName().equals(model.getJobName()) &&
					downloadModel.getName().equals(model.getName())) {
				result = true;
				break;
			}
		}
		return result;
	}
}
