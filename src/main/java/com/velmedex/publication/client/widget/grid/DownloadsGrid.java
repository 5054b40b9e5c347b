/*
 * Shows the current user's download jobs in a grid, loaded through the publication service, with a
 * toolbar to reload, delete, download, view a job's log and switch automatic reloading on and off.
 * The constructor builds the toolbar; onRender then builds the loader, store and grid, so the
 * loader is null until the widget has rendered. Each load masks the widget and counts a pending
 * request; the loader's listeners balance that count, unmask the widget and restore an earlier
 * selection. The timer t calls the panel's loadGrids on each interval, and it shares autoReload,
 * autoRealoadIntervall, isError and canDownload with the toolbar handlers and the selection
 * listener.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.desktop.client.Shortcut;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.LoadEvent;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.Window;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.menu.CheckMenuItem;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DownloadModel;
import com.velmedex.publication.client.utils.Base64;
import com.velmedex.publication.client.widget.panel.DownloadsPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadsGrid extends GridView {

	/**
	 * Group name shared by all interval menu items, so that only one of them is checked at a time.
	 */
	private final static String RADIOS = "radios";

	private ReportConstants constants = Report.constants;

	private LayoutContainer wrapper;
	private DownloadsPanel downpanel;
	private ToolBar toolbar;

	private ListLoader<ListLoadResult<DownloadModel>> loader = null;

	private GridCustom<DownloadModel> grid;

	private ContentPanel cp;
	private Viewport vp;

	/**
	 * Starts true to match the checkbox, which is also checked at start; the timer only reloads
	 * while this is true.
	 */
	private boolean autoReload = Boolean.TRUE;
	/**
	 * Milliseconds between automatic reloads, changed by the checkbox's context menu; a new value
	 * takes effect the next time the timer is scheduled.
	 */
	private int autoRealoadIntervall = 5000;
	private CheckBox autoReloadCB = new CheckBox();

	private Shortcut icon = new Shortcut();

	private Button reloadButton;
	private Button deleteBtn;
	private Button downloadBtn;
	private Button wievLogButton;

	/**
	 * Models that were selected before a reload; after each load, rows that match these by doc
	 * count, job name and name are selected again.
	 */
	private List<DownloadModel> selectionToRestore;
	
	/**
	 * Set by the loader's LoadException listener; while it is true the timer keeps rescheduling
	 * itself but starts no further loads.
	 */
	private boolean isError = Boolean.FALSE;

	/**
	 * True only when the last selected row has status OK or WARNING; used when the download button
	 * is enabled after auto reload is switched off.
	 */
	private boolean canDownload = Boolean.TRUE;

	/**
	 * Remembers the selection to restore and starts a new load, returning the loader's result.
	 * This must only be called after onRender, because the loader is created in createGrid.
	 */
	public boolean loaderLoad(final List<DownloadModel> downloadSelection) {
		selectionToRestore = downloadSelection;
		return loader.load(null);
	}

	public DownloadsGrid(final LayoutContainer wrapper, final DownloadsPanel downpanel) {
		super();
		this.downpanel = downpanel;
		this.wrapper = wrapper;
		toolbar = new ToolBar();
		setBorders(false);
		// The toolbar is built here, before rendering, so the timer is already scheduled once by
		// createToolbar.
		createToolbar();
	}

	public Grid<DownloadModel> getGrid() {
		return grid;
	}

	@Override
	protected void onRender(final Element parent, final int index) {
		super.onRender(parent, index);

		// Builds the grid and starts the first load; the AfterLayout listener hands the grid to
		// the shared layout helper after every layout.
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(final BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	@Override
	public void onAttach() {
		super.onAttach();
		if (autoReload) {
			// GWT Timer.schedule replaces any pending run, so this restarts the countdown instead
			// of adding a second timer.
			t.schedule(autoRealoadIntervall);
		}
	}

	@Override
	protected void onDetach() {
		// Cancelled first so no reload fires while the widget is not in the page.
		t.cancel();
		super.onDetach();
	}

	/**
	 * This method create the Grid with all Data
	 */
	private void createGrid() {

		final List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		columnConfigs.add(new ColumnConfig("name", constants.name(), 80));
		columnConfigs.add(new ColumnConfig("startDate", constants.startDate(), 30));
		columnConfigs.add(new ColumnConfig("endDate", constants.finishedDate(), 30));
		columnConfigs.add(new ColumnConfig("status", constants.status(), 30));
		columnConfigs.add(new ColumnConfig("jobName", constants.jobName(), 30));
		columnConfigs.add(new ColumnConfig("size", constants.size(), 25));
		columnConfigs.add(new ColumnConfig("count", constants.documentCount(), 30));

		final RpcProxy<List<DownloadModel>> proxy = new RpcProxy<List<DownloadModel>>() {
			@Override
			protected void load(final Object loadConfig, final AsyncCallback<List<DownloadModel>> callback) {
				// The wait index is raised before the RPC and lowered again in the Load or
				// LoadException listener, so the timer sees the grid as busy until the answer
				// arrives.
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());

				PriintPublication.publicationService.getMyDownloads(PriintPublication.getSessionID(), PriintPublication
						.getUserName(), PriintSuiteUtils.getAsyncList(callback));
			}
		};

		ListStore<DownloadModel> store = new ListStore<DownloadModel>();
		loader = new BaseListLoader<ListLoadResult<DownloadModel>>(proxy);
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(final BaseEvent be) {
				decrementWaitIndex();
				// The selection is restored from the store's new models before unmasking, so the
				// restored rows show when the mask is removed.
				tryToRestoreSelection(grid.getStore().getModels());
				unmaskComponent();
			}
		});
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				// The message and every stack trace element are logged one per line.
				Log.info("Loader Exception" + ((LoadEvent) be).exception.getMessage());
				final StackTraceElement[] stackTrace = ((LoadEvent) be).exception.getStackTrace();
				for (int i = 0; i < stackTrace.length; i++) {
					Log.info(stackTrace[i].toString());
				}
				decrementWaitIndex();
				// The grid is refreshed and unmasked only when no other load is still pending, so
				// an overlapping request keeps its mask.
				if (0 >= getWaitIndex()) {
					if (null != grid) {
						grid.getView().refresh(true);
					}
					unmask();
				}
				isError = Boolean.TRUE;
			}
		});
		// The store is rebuilt bound to the loader, so each load result fills the store the grid
		// uses.
		store = new ListStore<DownloadModel>(loader);
		loader.load(null);

		// The ColumnModel defines the columns of the grid
		final ColumnModel cm = new ColumnModel(columnConfigs);

		grid = new GridCustom<DownloadModel>(store, cm, "name");
		grid.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<DownloadModel>() {
			public void selectionChanged(final SelectionChangedEvent<DownloadModel> se) {
				// Only acts when a row is selected; a selection cleared by a reload leaves the
				// buttons and detail panel unchanged.
				if (se.getSelectedItem() != null) {
					final DownloadModel model = grid.getSelectionModel().getSelectedItem();
					// The selected job is shown in the panel's detail grid.
					downpanel.setDetailStoreFromDownloadsGrid(model);

					// Only OK and WARNING jobs can be downloaded; the status is expected to be
					// non-null here.
					if (model.getStatus().equals("OK") || model.getStatus().equals("WARNING")) {// Status
																								// OK
						canDownload = Boolean.TRUE;
					}
					else {
						canDownload = Boolean.FALSE;// Status not OK --> no
													// downloaded possible
					}

					// Same button rule as the checkbox's Change listener: with auto reload on, all
					// four buttons are disabled; with it off, they are enabled, and download
					// follows canDownload.
					autoReload = autoReloadCB.getValue();
					if (autoReloadCB.getValue()) {
						t.schedule(autoRealoadIntervall);
						reloadButton.setEnabled(Boolean.FALSE);
						deleteBtn.disable();
						wievLogButton.disable();
						downloadBtn.disable();
					}
					else {
						t.cancel();
						reloadButton.setEnabled(Boolean.TRUE);
						deleteBtn.enable();
						downloadBtn.setEnabled(canDownload);
						wievLogButton.enable();
						icon.setVisible(false);
					}
				}
			}
		});
		grid.setBorders(false);

		// And we can define a view for an Grid

		grid.getView().setForceFit(true);
		// Delete and download act on every selected row, while the log button and the selection
		// listener use only the single selected item.
		grid.getSelectionModel().setSelectionMode(Style.SelectionMode.MULTI);
		// Width is the wrapper width minus 3; height is two thirds of the wrapper height minus
		// 100, less 31. For example, a height of 700 gives (600 / 3) * 2 = 400 and then 369. With
		// integer division, 701 gives the same result.
		grid.setSize((wrapper.getWidth(true)) - 3, ((((wrapper.getHeight(true) - 100) / 3) * 2) - 31));

		setLayout(new FitLayout());
		// On each resize, the viewport, content panel and grid are recomputed with the same
		// formula as at creation; the null checks cover resizes before they exist.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(final BaseEvent be) {
				if (null != vp) {
					vp.setSize((wrapper.getWidth(true)) - 3, (((wrapper.getHeight(true) - 100) / 3) * 2));
				}
				if (null != cp) {
					cp.setSize((wrapper.getWidth(true)) - 3, (((wrapper.getHeight(true) - 100) / 3) * 2));
				}
				if (null != grid) {
					grid.setSize((wrapper.getWidth(true)) - 3, ((((wrapper.getHeight(true) - 100) / 3) * 2) - 31));
				}
			}
		});

		setBorders(false);

		cp = new ContentPanel(new FitLayout());
		cp.setId("CP_DownloadsGrid");
		// The toolbar sits at the top of this panel, which holds the viewport that wraps the grid.
		cp.setSize((wrapper.getWidth(true)) - 3, (((wrapper.getHeight(true) - 100) / 3) * 2));
		cp.setTopComponent(toolbar);
		cp.setHeaderVisible(false);

		vp = new Viewport();
		vp.setId("VP_MasterDocumentGrid");
		vp.setSize((wrapper.getWidth(true)) - 3, (((wrapper.getHeight(true) - 100) / 3) * 2));
		vp.add((Widget) grid);
		cp.add((Widget) vp);
		add(cp);
	}

	/**
	 * Selects the rows in models that match a remembered row; if none match, the current selection
	 * is left as it is.
	 */
	private void tryToRestoreSelection(final List<DownloadModel> models) {
		if (selectionToRestore != null) {
			final List<DownloadModel> newSelection = new ArrayList<DownloadModel>();
			for (final Iterator<DownloadModel> it = models.iterator(); it.hasNext();) {
				final DownloadModel model = it.next();
				if (modelInStore(model, selectionToRestore)) {
					newSelection.add(model);
				}
			}
			if (!newSelection.isEmpty()) {
				grid.getSelectionModel().setSelection(newSelection);
				grid.getView().refresh(false);
				grid.getView().layout();
			}
		}
	}

	/**
	 * Matches by doc count, job name and name rather than by identity, because a reload returns
	 * new model instances. A row with the same name and job but a different doc count does not
	 * match. Returns false when the list is null.
	 */
	private boolean modelInStore(final DownloadModel model, final List<DownloadModel> models) {
		boolean result = false;
		if (models != null) {
			for (final Iterator iterator = models.iterator(); iterator.hasNext();) {
				final DownloadModel downloadModel = (DownloadModel) iterator.next();
				if (downloadModel.getDocCount().equals(model.getDocCount())
						&& downloadModel.getJobName().equals(model.getJobName())
						&& downloadModel.getName().equals(model.getName())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Create Toolbar
	 */
	private void createToolbar() {

		reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.setEnabled(Boolean.FALSE);

		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(final ButtonEvent ce) {
				// With a row selected, the detail panel is cleared before every grid in the panel
				// reloads.
				if (null != grid.getSelectionModel().getSelectedItem()) {
					downpanel.setDetailStoreFromDownloadsGrid(null);
				}
				downpanel.loadGrids();
			}
		});

		deleteBtn = new Button();
		deleteBtn.setToolTip(constants.delete());
		deleteBtn.setMinWidth(22);
		deleteBtn.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteBtn.setEnabled(Boolean.FALSE);

		deleteBtn.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(final ButtonEvent ce) {

				if (null != grid.getSelectionModel().getSelectedItems()
						&& !grid.getSelectionModel().getSelectedItems().isEmpty()) {
					showQuestionAndDelete();
				}
				else {
					// With nothing selected, an info message asks the user to select a row.
					PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
				}
			}

			private void showQuestionAndDelete() {
				final Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {

					@Override
					public void handleEvent(final MessageBoxEvent event) {
						// Only the button with item id "yes" deletes; on success the grids reload,
						// and on failure the error goes to the shared invocation error handler.
						if ("yes".equals(event.getButtonClicked().getItemId())) {

							PriintPublication.publicationService.deleteMyOwnDownloadJobs(PriintPublication
									.getSessionID(), PriintPublication.getUserName(), grid.getSelectionModel()
									.getSelectedItems(), new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(final Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(final Boolean result) {
									downpanel.loadGrids();
								}
							});
						}
					}
				};
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener);
			}

		});

		downloadBtn = new Button();
		downloadBtn.setToolTip(constants.download());
		downloadBtn.setMinWidth(22);
		downloadBtn.setEnabled(Boolean.FALSE);
		downloadBtn.setIcon(PriintSuiteUtils.getToolbarIcon("download_small_on.png"));

		downloadBtn.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(final ButtonEvent ce) {

				if (null != grid.getSelectionModel().getSelectedItems()
						&& !grid.getSelectionModel().getSelectedItems().isEmpty()) {
					for (final DownloadModel m : grid.getSelectionModel().getSelectedItems()) {
						// Each selected row with status OK or WARNING is submitted as its own GET
						// form to the module's CometServer/Download URL; rows with other statuses
						// are skipped without a message.
						if (null != m && (m.getStatus().equals("OK") || m.getStatus().equals("WARNING"))) {// Status
																											// OK
							final FormPanel downloadPanel = new FormPanel();
							final String url = PriintPublication.getModuleUrl() + "CometServer/Download";
							downloadPanel.setAction(url);
							downloadPanel.setMethod(FormPanel.METHOD_GET);
							final VerticalPanel vp = new VerticalPanel();

							final TextFieldWithoutColon<String> ht2 = new TextFieldWithoutColon<String>();
							ht2.setName("user");
							// The user name and the job UUID are sent Base64-encoded, and the
							// base64 field is set to true.
							ht2.setValue(Base64.encode(PriintPublication.getUserName()));
							ht2.setVisible(false);
							vp.add(ht2);

							final TextFieldWithoutColon<String> ht3 = new TextFieldWithoutColon<String>();
							ht3.setName("id");
							ht3.setValue("");
							ht3.setVisible(false);
							vp.add(ht3);

							final TextFieldWithoutColon<String> ht4 = new TextFieldWithoutColon<String>();
							ht4.setName("base64");
							ht4.setValue("true");
							ht4.setVisible(false);
							vp.add(ht4);

							vp.setVisible(false);
							downloadPanel.setWidget(vp);

							final LayoutContainer lc = new LayoutContainer();
							lc.add(downloadPanel);
							// The form's container is added to the toolbar before the form is
							// submitted.
							toolbar.add(lc);

							// The id field is filled with the job's UUID just before submit.
							ht3.setValue(Base64.encode(m.getUUID()));
							downloadPanel.submit();
						}
					}
				}
				else {
					PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
				}
			}
		});

		wievLogButton = new Button();
		wievLogButton.setToolTip(constants.log());
		wievLogButton.setMinWidth(22);
		wievLogButton.setEnabled(Boolean.FALSE);
		wievLogButton.setIcon(PriintSuiteUtils.getToolbarIcon("imp_log.png"));

		wievLogButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(final ButtonEvent ce) {
				// The log window shows the error description of the single selected item in a
				// read-only-sized 1000 by 600 window.
				if (null != grid.getSelectionModel().getSelectedItem()
						&& !grid.getSelectionModel().getSelectedItems().isEmpty()) {
					final DownloadModel m = grid.getSelectionModel().getSelectedItem();
					if (null != m) {
						final Window logWindow = new Window();
						logWindow.setMaximizable(false);
						logWindow.setHeadingText(constants.logs());
						logWindow.setWidth(1000);
						logWindow.setHeight(600);
						logWindow.setLayout(new FormLayout(com.extjs.gxt.ui.client.widget.form.FormPanel.LabelAlign.TOP));
						logWindow.setClosable(true);
						final TextAreaWithoutColon ta = new TextAreaWithoutColon();
						ta.setHeight(580);
						ta.setValue(m.getErrorDescription());
						logWindow.add(ta, new FormData("100%"));
						logWindow.layout();
						logWindow.show();
					}
				}
				else {
					PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
				}
			}
		});

		autoReloadCB = new CheckBox();
		// The label shows the current interval and is rewritten by each menu item.
		autoReloadCB.setBoxLabel(constants.reloadAutomatic() + " [5 s]");
		autoReloadCB.setHideLabel(Boolean.TRUE);
		autoReloadCB.setValue(Boolean.TRUE);
		autoReloadCB.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(final BaseEvent be) {
				autoReload = autoReloadCB.getValue();

				if (autoReloadCB.getValue()) {
					t.schedule(autoRealoadIntervall);
					reloadButton.setEnabled(Boolean.FALSE);
					deleteBtn.disable();
					wievLogButton.disable();
					downloadBtn.disable();
				}
				else {
					t.cancel();
					reloadButton.setEnabled(Boolean.TRUE);
					deleteBtn.enable();
					downloadBtn.setEnabled(canDownload);
					wievLogButton.enable();
					icon.setVisible(false);
				}
			}
		});
		// Schedules the first timer run when the grid is constructed, with the default interval.
		t.schedule(autoRealoadIntervall);

		final Menu autoReloadContextMenu = new Menu();
		// Sets the interval to 2000 ms, matching the "2 s" label.
		final CheckMenuItem _1sMenuItem = new CheckMenuItem("2 s");
		_1sMenuItem.setGroup(RADIOS);
		_1sMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(final MenuEvent ce) {
				autoRealoadIntervall = 2000;
				autoReloadCB.setBoxLabel(constants.reloadAutomatic() + " [2 s]");
			}
		});
		autoReloadContextMenu.add(_1sMenuItem);
		final CheckMenuItem _5sMenuItem = new CheckMenuItem("5 s");
		_5sMenuItem.setGroup(RADIOS);
		_5sMenuItem.setChecked(true);
		_5sMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(final MenuEvent ce) {
				autoRealoadIntervall = 5000;
				autoReloadCB.setBoxLabel(constants.reloadAutomatic() + " [5 s]");
			}
		});
		autoReloadContextMenu.add(_5sMenuItem);
		final CheckMenuItem _30sMenuItem = new CheckMenuItem("30 s");
		_30sMenuItem.setGroup(RADIOS);
		_30sMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(final MenuEvent ce) {
				autoRealoadIntervall = 30000;
				autoReloadCB.setBoxLabel(constants.reloadAutomatic() + " [30 s]");
			}
		});
		autoReloadContextMenu.add(_30sMenuItem);
		final CheckMenuItem _1mMenuItem = new CheckMenuItem("1 m");
		_1mMenuItem.setGroup(RADIOS);
		_1mMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(final MenuEvent ce) {
				autoRealoadIntervall = 60000;
				autoReloadCB.setBoxLabel(constants.reloadAutomatic() + " [1 m]");
			}
		});
		autoReloadContextMenu.add(_1mMenuItem);
		final CheckMenuItem _30mMenuItem = new CheckMenuItem("30 m");
		_30mMenuItem.setGroup(RADIOS);
		_30mMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(final MenuEvent ce) {
				autoRealoadIntervall = 1800000;
				autoReloadCB.setBoxLabel(constants.reloadAutomatic() + " [30 m]");
			}
		});
		autoReloadContextMenu.add(_30mMenuItem);
		final CheckMenuItem _1hMenuItem = new CheckMenuItem("1 h");
		_1hMenuItem.setGroup(RADIOS);
		_1hMenuItem.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(final MenuEvent ce) {
				autoRealoadIntervall = 3600000;
				autoReloadCB.setBoxLabel(constants.reloadAutomatic() + " [1 h]");
			}
		});
		autoReloadContextMenu.add(_1hMenuItem);
		autoReloadCB.setContextMenu(autoReloadContextMenu);

		// A small loading icon is added to the toolbar but starts hidden; turning auto reload off
		// hides it again.
		icon.setText(" ");
		icon.setHeight("16");
		icon.setWidth("16");
		icon.setBorders(false);

		icon.setIcon(PriintSuiteUtils.getTreeIcon("loading.gif"));
		icon.setVisible(false);

		toolbar.add(reloadButton);
		toolbar.add(deleteBtn);
		toolbar.add(downloadBtn);
		toolbar.add(wievLogButton);
		toolbar.add(autoReloadCB);
		toolbar.add(icon);
		toolbar.setHeight(25);
	}

	private final Timer t = new Timer() {

		@Override
		public void run() {
			// Reloads only when the widget is visible, auto reload is on, no load is pending, and
			// neither this grid nor the panel's job grid has had a load error. In every other case
			// it simply reschedules, so polling resumes once the grid is idle again.
			if (isVisible() && autoReload && 0 >= getWaitIndex() && !isError && !downpanel.isJobGridLoadError()) {
				final boolean b = downpanel.loadGrids();
				if (b) {
					t.schedule(autoRealoadIntervall);// reload interval
				}
				else {
					// If loadGrids reports false, auto reload is switched off and the timer stops
					// until it is scheduled again by the checkbox, a selection or onAttach.
					autoReload = Boolean.FALSE;
					t.cancel();
					Log.info("-------------> Timer LOG schedule=Boolean.FALSE");
				}
			}
			else {
				t.schedule(autoRealoadIntervall);// reload interval
			}
		}
	};

}
