/*
 * Shows the import sets attached to one publication item in a grid, with toolbar buttons to
 * reload, delete, start, stop, import from a file, view logs, delete logs and download a log. At
 * render, createGrid wires an RpcProxy that calls getImportSetList with the publication item's id
 * into a ListLoader and ListStore, which back a custom grid sized from the wrapper minus
 * treeWidth. A Timer polls getProgress while rows exist and the panel is visible, writing progress
 * text into rows and fetching the task list of each set that reports finished. The timer is
 * scheduled in onLoad and cancelled in onUnload. A static map shared by all instances keeps at
 * most one task fetch in flight per import set id.
 */
package com.velmedex.publication.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.Window;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.HBoxLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FormPanel;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.ImpTaskModel;
import com.velmedex.importmodule.client.model.ImportSetModel;
import com.velmedex.importmodule.client.model.ProgressInfoModel;
import com.velmedex.importmodule.client.widget.panel.ImportDetailPanel;
import com.velmedex.importmodule.client.widget.panel.LogPanel;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.utils.Base64;
import com.velmedex.publication.client.widget.dialog.RunImportProfileForPublicationDialog2;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.ServerExceptionModel;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.framework.Utils;

import java.util.HashMap;
import java.util.List;

public class ImpSetXPublicationPanel extends GridView {

	private ToolBar toolbarImport;
	/**
	 * Stays null until createGrid runs at render; the reload, delete, timer and log handlers all
	 * call load on it, so they depend on render having happened.
	 */
	private ListLoader<ListLoadResult<ImportSetModel>> loader = null;
	private ListStore<ImportSetModel> store;
	private GridCustom<ImportSetModel> grid;
	private ColumnModel cm;
	private LayoutContainer wrapper;
	private Viewport vp;
	private ContentPanel cp;
	private Button reloadButton;
	private ReportConstants constants = Report.constants;
	/**
	 * Subtracted from the wrapper width in every size this panel sets, leaving room for the tree
	 * beside it.
	 */
	private int treeWidth = 420;
	/**
	 * The publication tree item whose import sets are listed; its id filters the list and its
	 * write right enables the buttons that change data.
	 */
	private PubTreeGridItemModel model;
	private Button downloadLogFile;
	/**
	 * The hidden container of the last download form, kept so the next download click can remove
	 * it from the toolbar before adding its own.
	 */
	private LayoutContainer downloadContainer;

	public ImpSetXPublicationPanel(LayoutContainer wrapper, PubTreeGridItemModel model) {
		this.wrapper = wrapper;
		this.model = model;
		toolbarImport = new ToolBar();
		setBorders(false);
		createToolbar();
		// Fires after each layout; grid is assigned only in createGrid, which runs at render.
		addListener(Events.AfterLayout, new Listener<BaseEvent>()
		{
			@Override
			public void handleEvent(BaseEvent be)
			{
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});

	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// First poll one second after attach; onUnload cancels the timer held in t, so no poll is
		// queued while the panel is detached.
		t.schedule(1000);
	}

	@Override
	protected void onUnload() {
		super.onUnload();
		t.cancel();
	}

	/**
	 * Static, so shared by every instance of this panel. Key and value are both the import set id,
	 * and an entry means a getImpTask request for that id has been sent and has not yet answered.
	 */
	private static final HashMap<String, String> models2update = new HashMap<String, String>();

	/**
	 * Fetches the task list of an import set that progress reports as finished. The map entry is
	 * put before the request goes out, so repeated finished reports on later ticks do not start a
	 * second request. On failure the entry is dropped so the next finished report retries.
	 */
	private void updateTaskOfModel(final ImportSetModel model){
		if(model == null){
			return;
		}
		if(models2update.get(model.getId()) != null){
			return;
		}

		models2update.put(model.getId(), model.getId());

		PriintImport.importService.getImpTask(Report.getSessionID(), model.getId(), "", new AsyncCallback<List<ImpTaskModel>>() {

			@Override
			public void onFailure(Throwable caught) {
				models2update.remove(model.getId());
			}

			@Override
			public void onSuccess(List<ImpTaskModel> tasks) {
				// Status and file name come from element 0 only. The guard entry is released in
				// every case, after any grid refresh.
				if(tasks != null && !tasks.isEmpty()){
					model.setImpTaskCollection(tasks);
					model.setStatus(tasks.get(0).getStatus());
					model.setFileName(tasks.get(0).getFileName());
					store.update(model);
					store.commitChanges();
					grid.getView().refresh(false);
					grid.getView().layout();
				}
				models2update.remove(model.getId());
			}
		});
	}

	/**
	 * Linear scan of the store, returning the first row whose id equals the given one, or null
	 * when none matches or the store is empty. Each progress entry triggers one scan, so 3 entries
	 * over 50 rows cost up to 150 comparisons per tick.
	 */
	private ImportSetModel getImportSetModel(String id){
		for (int i = 0; i < store.getCount(); i++)
		{
			ImportSetModel model = store.getAt(i);
			if (model != null && model.getId().equals(id))
			{
				return model;
			}
		}
		return null;
	}

	/**
	 * Polling loop. When detached it returns without rescheduling, so only onLoad restarts it.
	 * With no store, or a store with no rows, it reloads the list and retries in 5 seconds. While
	 * hidden it waits 5 seconds. Otherwise it asks for progress and re-arms itself 1 second after
	 * handling the reply. Every reschedule goes through the field t, so whichever Timer t holds at
	 * that moment is the one that runs next.
	 */
	private Timer t = new Timer()
	{
		public void run()
		{
			if(!isAttached()){
				return;
			}
			if(store != null){
				if(isVisible())
				{
					int rows = store.getCount();
					if(rows > 0){
						PriintImport.importService.getProgress(Report.getSessionID(), "-1", new AsyncCallback<ProgressInfoModel[]>()
								{
							public void onFailure(Throwable caught)
							{
								Log.info("PriintImport.importService.getProgress onFailure -> " + caught.getLocalizedMessage());
								//stop it for 5 seconds
								t.schedule(5000);
								// Reloads the list after a failed progress call, so the rows are
								// fresh when the poll resumes.
								loader.load(null);
							}

							public void onSuccess(ProgressInfoModel[] progressList)
							{
								if(progressList != null){
									for (int i = 0; i < progressList.length; i++) {
										ProgressInfoModel pi = progressList[i];
										// Progress entries whose id matches no row in the store
										// are skipped by the model null check below.
										ImportSetModel model = getImportSetModel(pi.getId());
										if(pi != null && model != null){
											// A true finish flag starts the task fetch. A false or
											// missing flag is treated as still running, and the
											// row status shows label and percent, e.g. label
											// "Importing" with 42.5 gives "Importing 42.5 %" in an
											// English locale.
											if(pi.getFinishFlag() != null){
												if(pi.getFinishFlag()){
													updateTaskOfModel(model);
												}else{
													// Drops any in-flight marker for this id, so a later
													// finish report for the set is not blocked by it.
													if(models2update.get(model.getId()) != null){
														models2update.remove(model.getId());
													}
													//show the progress of all running tasks
													NumberFormat nf = NumberFormat.getDecimalFormat();
													model.setStatus(pi.getProgressLabel() + " " + nf.format(pi.getProgressPercent()) + " %");
													store.update(model);
													store.commitChanges();
												}
											}
											else{
												if(models2update.get(model.getId()) != null){
													models2update.remove(model.getId());
												}
												//show the progress of all running tasks
												NumberFormat nf = NumberFormat.getDecimalFormat();
												model.setStatus(pi.getProgressLabel() + " " + nf.format(pi.getProgressPercent()) + " %");
												store.update(model);
												store.commitChanges();
											}
										}
									}
									// The grid is refreshed once after all entries are applied,
									// not once per row.
									grid.getView().refresh(false);
									grid.getView().layout();
								}
								//again for every second
								t.schedule(1000);
							}
								});		
					}else{
						t.schedule(5000);
						loader.load(null);						
					}
				}else{
					//check again in 5 seconds while the view is not visible
					t.schedule(5000);
				}		
			}else{
				t.schedule(5000);
				loader.load(null);
			}
		}
	};

	@Override
	protected void onRender(Element parent, int index)
	{
		super.onRender(parent, index);
		// grid, store, loader and cm are assigned only inside createGrid, so the panel has no grid
		// before it is rendered.
		createGrid();
	}

	private void createGrid()
	{
		List<ColumnConfig> columnConfigs = PriintSuiteUtils.getImportColumnConfigs();
		/////////// GRID WITH THEIR COMPONENTS //////////////////////////////////////////////
		RpcProxy<List<ImportSetModel>> proxyImSet = new RpcProxy<List<ImportSetModel>>()
		{

			@Override
			protected void load(Object loadConfig, final AsyncCallback<List<ImportSetModel>> callback)
			{
				// Masks this panel while the list request runs.
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				// Lists only the import sets belonging to this panel's publication item; the two
				// other filter arguments are passed empty.
				PriintImport.importService.getImportSetList(Report.getSessionID(), "", "", model.getId(), new AsyncCallback<List<ImportSetModel>>()
						{

					@Override
					public void onFailure(Throwable caught)
					{
						Log.info("PriintImport.importService.getImportSetList -> Failure: " + caught.getLocalizedMessage());
						Utils.showError(new ServerExceptionModel(caught.getMessage()));
						// Passing the failure on lets the loader finish its load cycle; polling is
						// then cancelled and the reload button, disabled by its own click, is
						// enabled again.
						callback.onFailure(caught);
						t.cancel();
						reloadButton.enable();
					}

					@Override
					public void onSuccess(List<ImportSetModel> result)
					{
						// The result goes to the loader first, so the store already holds the new
						// rows when the timer below reads it.
						callback.onSuccess(result);
						reloadButton.enable();
						if(result != null && !result.isEmpty()){
							// Replaces the field t with a fresh Timer that runs the same polling
							// logic. It is not scheduled here; a tick already queued on the
							// previous instance schedules the new one, because rescheduling reads
							// the field.
							t = new Timer()
							{
								public void run()
								{
									if(!isAttached()){
										return;
									}
									if(store != null){
										if(isVisible())
										{
											int rows = store.getCount();
											if(rows > 0){
												PriintImport.importService.getProgress(Report.getSessionID(), "-1", new AsyncCallback<ProgressInfoModel[]>()
														{
													public void onFailure(Throwable caught)
													{
														//stop it for 5 seconds
														t.schedule(5000);
														loader.load(null);
													}

													public void onSuccess(ProgressInfoModel[] progressList)
													{
														if(progressList != null){
															for (int i = 0; i < progressList.length; i++) {
																ProgressInfoModel pi = progressList[i];
																ImportSetModel model = getImportSetModel(pi.getId());
																if(pi != null && model != null){
																	if(pi.getFinishFlag() != null){
																		if(pi.getFinishFlag()){
																			updateTaskOfModel(model);
																		}else{
																			if(models2update.get(model.getId()) != null){
																				models2update.remove(model.getId());
																			}
																			//show the progress of all running tasks
																			NumberFormat nf = NumberFormat.getDecimalFormat();
																			model.setStatus(pi.getProgressLabel() + " " + nf.format(pi.getProgressPercent()) + " %");
																			store.update(model);
																			store.commitChanges();
																		}
																	}
																	else{
																		if(models2update.get(model.getId()) != null){
																			models2update.remove(model.getId());
																		}
																		//show the progress of all running tasks
																		NumberFormat nf = NumberFormat.getDecimalFormat();
																		model.setStatus(pi.getProgressLabel() + " " + nf.format(pi.getProgressPercent()) + " %");
																		store.update(model);
																		store.commitChanges();
																	}
																}
															}
															grid.getView().refresh(false);
															grid.getView().layout();
														}
														//again for every second
														t.schedule(1000);
													}
														});		
											}else{
												t.schedule(5000);
												loader.load(null);												
											}
										}else{
											//check again in 5 seconds while the view is not visible
											t.schedule(5000);
										}									
									}
									else{
										t.schedule(5000);
										loader.load(null);
									}
								}
							};
						}else{
							// An empty list stops polling by cancelling whatever Timer t currently
							// holds.
							t.cancel();
						}
					}

						});				
			}

		};	

		// The store is bound to the loader, so each loader.load(null) replaces the store's rows
		// with a fresh server list. The first load starts here, before the grid exists.
		loader = PriintSuiteUtils.getListLoader(proxyImSet, this);
		store = new ListStore<ImportSetModel>(loader);
		loader.load(null);
		cm = new ColumnModel(columnConfigs);
		// Default browser handling is suppressed for every grid event. A double-click opens the
		// detail of the selected row and is not passed to the grid; all other events are.
		grid = new GridCustom<ImportSetModel>(store, cm, "id") {
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);

				be.preventDefault();

				if(eventType == Event.ONDBLCLICK){
					ImportSetModel importSetModel = (grid.getSelectionModel().getSelectedItem());
					if(importSetModel != null){
						openTabItemDetailPanel(importSetModel);
					}
				}
				else{
					super.onBrowserEvent(be);
				}
			}
		};

		grid.setBorders(false);
		grid.getView().setForceFit(true);
		// Grid width is the wrapper width minus treeWidth, and its height is the wrapper content
		// height minus 125, e.g. 1400 by 800 with treeWidth 420 gives 980 by 675. The panel,
		// content panel and viewport use the full height.
		grid.setSize(wrapper.getWidth() - treeWidth, wrapper.getHeight(true) - 125);

		setLayout(new FitLayout());
		setSize(wrapper.getWidth() - treeWidth, wrapper.getHeight(true));
		setBorders(false);

		cp = new ContentPanel();
		cp.setSize(wrapper.getWidth() - treeWidth, wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbarImport);	
		cp.setHeaderVisible(false);

		// Nesting from inside out: grid, horizontal panel, viewport, content panel with the
		// toolbar on top, then this panel.
		final HorizontalPanel hp = new HorizontalPanel();
		hp.setLayout(new FitLayout());

		vp = new Viewport();
		vp.setSize(wrapper.getWidth() - treeWidth, wrapper.getHeight(true));

		// Recomputes the same three sizes from the wrapper whenever this panel is resized.
		addListener(Events.Resize, new Listener<BaseEvent>()
				{

			public void handleEvent(BaseEvent be)
			{
				vp.setSize(wrapper.getWidth() - treeWidth, wrapper.getHeight(true));
				cp.setSize(wrapper.getWidth() - treeWidth, wrapper.getHeight(true));
				grid.setSize(wrapper.getWidth() - treeWidth, wrapper.getHeight(true) - 125);
			}

				});
		// The log download works on a single row, so it is enabled only when exactly one row is
		// selected.
		grid.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<ImportSetModel>() {
			@Override
			public void selectionChanged(SelectionChangedEvent<ImportSetModel> se) {
				if(grid.getSelectionModel().getSelectedItems() != null && !grid.getSelectionModel().getSelectedItems().isEmpty()){
					if(grid.getSelectionModel().getSelectedItems().size() !=1){
						downloadLogFile.disable();
					}else{
						downloadLogFile.enable();
					}
				}else{
					downloadLogFile.disable();
				}
			}
		});	

		hp.add(grid);
		vp.add(hp);

		cp.add(vp);
		//Add ContentPanel to parent container
		add(cp);
	}

	private void createToolbar()
	{
		reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected(final ButtonEvent ce)
			{
				// The button stays disabled until the list callback enables it again, on success
				// or failure, which blocks overlapping reloads.
				loader.load(null);
				reloadButton.disable();
			}

		});

		Button deleteButton = new Button();
		// Delete, start and import-from-file follow the publication item's write right; the other
		// buttons are always enabled.
		deleteButton.setEnabled(model.getWriteRight());
		deleteButton.setToolTip(constants.delete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected(final ButtonEvent ce)
			{
				final ImportSetModel selectedItem = grid.getSelectionModel().getSelectedItem();
				if (selectedItem != null)
				{
					showQuestionAndDelete(selectedItem);
				}
				else
				{
					Utils.showMessage(constants.delete(), constants.pleaseSelectImport());
				}
			}	

			private void showQuestionAndDelete(ImportSetModel selectedItem)
			{
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>()
						{
					@Override
					public void handleEvent(MessageBoxEvent event)
					{
						// Only the yes button deletes; the reply callback comes from the utility
						// and is built around the loader.
						if ("yes".equals(event.getButtonClicked().getItemId()))
						{
							PriintImport.importService.deleteImportSet(Report.getSessionID(), selectedItem.getId(), "", "", "", PriintSuiteUtils.getAsyncStringOnSuccesLoaderListLoad(loader, false));
						}
					}
						};
						// The question names the import set id so the user can confirm which row
						// is removed.
						PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.importDeleteColonQuestion() + " id = " + selectedItem.getId() + " ?");	}
		});	

		Button stopImportButton = new Button();
		stopImportButton.setToolTip(constants.importStop());
		stopImportButton.setWidth(25);
		stopImportButton.setIcon(PriintSuiteUtils.getToolbarIcon("imp_stop.png"));
		stopImportButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected(ButtonEvent ce)
			{
				// This local model is the selected import set and hides the field holding the
				// publication item.
				final ImportSetModel model = grid.getSelectionModel().getSelectedItem();
				if (model != null){
					cancelImport(model);
				}else{
					Utils.showWarning(constants.warning(),constants.pleaseSelectImport());
				}
			}

			private void cancelImport(final ImportSetModel model){

				PriintImport.importService.stopImport(Report.getSessionID(), model.getId(), new AsyncCallback<String>()
						{
					@Override
					public void onFailure(Throwable caught)
					{
						Log.info("PriintImport.importService.stopImport: "  +caught.getMessage());
						Utils.showError(new ServerExceptionModel(caught.getMessage()));
					}

					@Override
					public void onSuccess(String result)
					{
						// The list is reloaded so the row shows its state; "-1" means the stop failed.
						if (!"-1".equals(result))
							Utils.showMessage(constants.infoLabel(), constants.import2() + ": [" + model.getId() + "] '" + model.getDescription() + "' " + constants.isCanceled());
						// The list is reloaded after any successful reply, including "-1", so the
						// row shows its current state either way.
						loader.load(null);
					}
						}) ;
			}
		});	

		Button viewLogButton = new Button();
		viewLogButton.setToolTip(constants.logView());
		viewLogButton.setWidth(25);
		viewLogButton.setIcon(PriintSuiteUtils.getToolbarIcon("imp_log.png"));
		viewLogButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected(ButtonEvent ce)
			{
				// A new 1000 by 600 window is built on each click and is shown only when a row is
				// selected.
				Window logWindow = new Window();
				logWindow.setMaximizable(false);
				logWindow.setHeadingText(constants.logs());
				logWindow.setWidth(1000);
				logWindow.setHeight(600);		
				logWindow.setLayout(new HBoxLayout());
				logWindow.setClosable(true);

				ImportSetModel model = grid.getSelectionModel().getSelectedItem();
				if (model != null)
				{
					LogPanel logPanel = new LogPanel(model);
					logWindow.add(logPanel);
					logWindow.layout();
					logWindow.show();
				}
				else
				{
					Utils.showWarning(constants.warning(),constants.pleaseSelectImport());
				}
			}
		});	

		Button startImportButton = new Button();
		startImportButton.setEnabled(model.getWriteRight());
		startImportButton.setToolTip(constants.importStart());
		startImportButton.setWidth(25);
		startImportButton.setIcon(PriintSuiteUtils.getToolbarIcon("imp_start.png"));
		startImportButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected(ButtonEvent ce)
			{
				ImportSetModel model = grid.getSelectionModel().getSelectedItem();
				// Passes the selected import set id together with the publication item id, reached
				// through the outer instance because the local variable hides the field.
				if (model != null)
					runImport(model.getId(), ImpSetXPublicationPanel.this.model.getId());
				else
					Utils.showWarning(constants.warning(),constants.pleaseSelectImport());		}
		});	

		Button importFileButton = new Button();
		importFileButton.setEnabled(model.getWriteRight());
		importFileButton.setToolTip(constants.importFromFile());
		importFileButton.setWidth(25);
		importFileButton.setIcon(PriintSuiteUtils.getToolbarIcon("imp_file.png"));
		importFileButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected(ButtonEvent ce)
			{
				// The dialog receives the publication item id and this panel.
				RunImportProfileForPublicationDialog2 dialog = new RunImportProfileForPublicationDialog2(model.getId(),ImpSetXPublicationPanel.this);
				dialog.show();
			}
		});	

		Button deleteLogBtn = new Button();
		deleteLogBtn.setToolTip(constants.deletelogFile());
		deleteLogBtn.setWidth(25);
		deleteLogBtn.setIcon(PriintSuiteUtils.getAcordionIcon("adm_recycle_bin.png"));	
		deleteLogBtn.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected(ButtonEvent ce)
			{
				// Deletes the logs of every selected row in one call, using the session id held by
				// PriintImport.
				List<ImportSetModel> models = grid.getSelectionModel().getSelectedItems();
				if(models != null && !models.isEmpty()){
					PriintImport.importService.deleteImportlog(PriintImport.sessionID , models, new AsyncCallback<Void>() {

						@Override
						public void onFailure(Throwable arg0) {
							PriintSuiteUtils.invocationErrorHandling(arg0);
						}

						@Override
						public void onSuccess(Void arg0) {
							// Clears the existing store, which stays bound to the loader. The
							// timer and getImportSetModel then read the reloaded store, and
							// reloadButton is enabled again by the load callback.
							store.removeAll();
							grid.reconfigure(store, cm);
							loader.load(null);
							// Disabled until the load callback enables it again, as with the
							// reload button.
							reloadButton.disable();
						}
					});
				}else{
					com.velmedex.importmodule.client.widget.framework.Utils.showWarning(constants.warning(), constants.pleaseSelectImport());
				}
			}
		});

		downloadLogFile = new Button();
		downloadLogFile.setToolTip(constants.downloadlogAsCSV());
		downloadLogFile.setWidth(25);
		downloadLogFile.disable();
		downloadLogFile.setIcon(PriintSuiteUtils.getAcordionIcon("pubs_download.png"));	
		downloadLogFile.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected(ButtonEvent ce)
			{
				final ImportSetModel model = grid.getSelectionModel().getSelectedItem();
				if(model != null){	
					final FormPanel downloadPanel = new FormPanel();
					// Builds a hidden GET form to the module's download endpoint. It carries
					// forImport as Base64 of "true", the selected id as Base64, and base64 as the
					// plain text "true".
					String url = PriintPublication.getModuleUrl() + "CometServer/Download";
					downloadPanel.setAction(url);
					downloadPanel.setMethod(FormPanel.METHOD_GET);

					VerticalPanel vp = new VerticalPanel();

					//value for new download
					TextFieldWithoutColon<String> ht2 = new TextFieldWithoutColon<String>();
					ht2.setName("forImport");
					ht2.setValue(Base64.encode("true"));	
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

					LayoutContainer lc = new LayoutContainer();
					lc.add(downloadPanel);

					// The form is attached to the toolbar so it is in the document when submit is
					// called. Each click replaces the previous hidden container there.
					if(downloadContainer != null){
						toolbarImport.remove(downloadContainer);
					}
					downloadContainer = lc;
					toolbarImport.add(lc);


					// The id field is filled only after the form is attached, right before submit,
					// and is empty until then.
					ht3.setValue(Base64.encode(model.getId()));
					downloadPanel.submit();

				}else{
					com.velmedex.importmodule.client.widget.framework.Utils.showWarning(constants.warning(), constants.pleaseSelectImport());
				}
			}
		});



		// Buttons appear in the order they are added here, with 3 pixels between them.
		toolbarImport.setSpacing(3);
		toolbarImport.add(reloadButton);
		toolbarImport.add(deleteButton);
		toolbarImport.add(startImportButton);
		toolbarImport.add(stopImportButton);
		toolbarImport.add(importFileButton);
		toolbarImport.add(viewLogButton);
		toolbarImport.add(deleteLogBtn);
		toolbarImport.add(downloadLogFile);
		toolbarImport.setHeight(25);
	}

	/**
	 * Builds a closable tab titled with the import set id that holds an ImportDetailPanel for that
	 * set.
	 */
	private void openTabItemDetailPanel(ImportSetModel importSetModel){
		TabItem tabItem = new TabItem(constants.detail() + " : " + importSetModel.getId());
		ImportDetailPanel importDetailPanel = new ImportDetailPanel(importSetModel, tabItem);
		tabItem.add(importDetailPanel);
		tabItem.setClosable(true);
	}

	/**
	 * Public so other widgets can start an import for a set and publication. The started message
	 * is shown on any successful reply, without reading the Boolean result; failures go to the
	 * shared error handler.
	 */
	public void runImport(String impID, String publicationID){
		PriintPublication.publicationService.startImport(PriintPublication.getSessionID(), impID, publicationID, new AsyncCallback<Boolean>() {

			@Override
			public void onSuccess(Boolean result) {
				com.velmedex.importmodule.client.widget.framework.Utils.showMessage(constants.info(),constants.importIsStarted());
			}
			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}
		});
	}

	/**
	 * Only sizes computed after the call use the new width, namely createGrid if not yet rendered
	 * and later resize events.
	 */
	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}
}
