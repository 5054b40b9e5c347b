/*
 * Shows the current session's import sets in a grid with a toolbar and a search panel, and keeps
 * their status text current by polling the import service. The constructor builds the toolbar;
 * onRender builds the RPC proxy, loader, store and grid and lays them out; onLoad starts the
 * polling timer t one second later. Each successful list load replaces t with a fresh polling
 * timer. Each poll either writes progress percentages into the rows or, for finished imports,
 * fetches their tasks through updateTaskOfModel. Toolbar actions call the import service, and most
 * of them then reload the list through loader.
 */
package com.velmedex.importmodule.client.widget.grid;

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
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.Window;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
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
import com.velmedex.importmodule.client.model.ServerExceptionModel;
import com.velmedex.importmodule.client.widget.framework.Utils;
import com.velmedex.importmodule.client.widget.panel.CleanDataPanel;
import com.velmedex.importmodule.client.widget.panel.ImpFilePanel;
import com.velmedex.importmodule.client.widget.panel.ImportDetailPanel;
import com.velmedex.importmodule.client.widget.panel.ImportSearchPanel;
import com.velmedex.importmodule.client.widget.panel.ImportSetPanel;
import com.velmedex.importmodule.client.widget.panel.LogPanel;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.utils.Base64;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * loader, store, grid and cm are assigned only in createGrid, which runs from onRender, so they
 * are null until the widget has been rendered.
 */
public class ImportSetGrid extends GridView {

  /**
   * Built in the constructor and later set as the top component of cp; the download action also
   * appends its hidden form container here.
   */
  private ToolBar toolbarImport;
  /**
   * Holds the container of the most recent download form, so the next download can remove it from
   * toolbarImport before adding its own.
   */
  private LayoutContainer downloadContainer;
  /**
   * Stays null until createGrid runs, yet the timer, the toolbar actions and the delete callbacks
   * all call load(null) on it.
   */
  private ListLoader<ListLoadResult<ImportSetModel>> loader = null;
  /**
   * Replaced by a new ListStore on the same loader when the reload or delete-log buttons are used,
   * so code should read the field each time rather than keep an old reference.
   */
  private ListStore<ImportSetModel> store;
  private ImportSetPanel importSetPanel;
  private GridCustom<ImportSetModel> grid;
  private ImportSetGrid importSetGrid;
  private ColumnModel cm;
  private LayoutContainer wrapper;
  private Viewport vp;
  private ContentPanel cp;
  private Button reloadButton;
  private ReportConstants constants = Report.constants;
  /**
   * Enabled or disabled by the grid's selection listener set up in createGrid.
   */
  private Button startImportButton;
  /**
   * Starts disabled and is enabled only while exactly one row is selected.
   */
  private Button downloadLogFile;
  
  /**
   * The toolbar is created here, before render, because createGrid attaches it to cp and the
   * grid's selection listener enables and disables its buttons.
   */
  public ImportSetGrid(ImportSetPanel importSetPanel, LayoutContainer wrapper) {
    this.wrapper = wrapper;
    this.importSetPanel = importSetPanel;
    toolbarImport = new ToolBar();
    this.setBorders(false);
    this.setId("importSetGrid");
    
    createToolbar();
    
    // grid is assigned in onRender, so this listener passes whatever grid holds when the layout
    // event arrives.
    this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
      public void handleEvent(BaseEvent be) {
        PriintSuiteUtils.afterlayoutGrid(grid, "");
      }
    });
    
  }

  public ListLoader<ListLoadResult<ImportSetModel>> getLoader() {
    return this.loader;
  }
  
  /**
   * Requests a fresh list with a null load config; the proxy ignores the config and always asks
   * for the whole list. Only usable after render, since loader is set in createGrid.
   */
  public void loaderLoad() {
    this.loader.load(null);
  }
  
  public ListStore<ImportSetModel> getStore() {
    return store;
  }

  /**
   * Only the field changes; the grid keeps showing the store it was given until grid.reconfigure
   * is called.
   */
  public void setStore(ListStore<ImportSetModel> store) {
    this.store = store;
  }
  
  public Grid<ImportSetModel> getGrid() {
    return this.grid;
  }
  
  public ColumnModel getCm() {
    return cm;
  }

  /**
   * Polling starts one second after attachment; if the store is missing or empty at that point,
   * the first run reloads the list instead of polling.
   */
  @Override
  protected void onLoad() {
    super.onLoad();
    t.schedule(1000);
  }
  
  /**
   * Static, so it is shared by every ImportSetGrid instance. It holds the ids whose getImpTask
   * request is in flight, with the id as both key and value, so at most one such request runs per
   * id.
   */
  private static final HashMap<String, String> models2update = new HashMap<String, String>();
  /**
   * Called by the poll for finished imports. On success with a non-empty list it copies the first
   * task's status and file name into the row and clears the id. With a null or empty list the id
   * stays marked, so later finish reports for it send no request until an unfinished report clears
   * the mark.
   */
  private void updateTaskOfModel(final ImportSetModel model) {
    if (model == null) {
      return;
    }
    if (models2update.get(model.getId()) != null) {
      return;
    }
    models2update.put(model.getId(), model.getId());
    PriintImport.importService.getImpTask(PriintImport.sessionID, model.getId(), "", new AsyncCallback<List<ImpTaskModel>>() {
      public void onFailure(Throwable caught) {
        // Clearing the mark lets the next poll that reports this import finished try again.
        models2update.remove(model.getId());
      }

      public void onSuccess(List<ImpTaskModel> tasks) {
        if (tasks != null && !tasks.isEmpty()) {
          model.setImpTaskCollection(tasks);
          model.setStatus(tasks.get(0).getStatus());
          model.setFileName(tasks.get(0).getFileName());
          // commitChanges clears the store's pending modifications, and the refresh and layout
          // redraw the row with its new status and file name.
          store.update(model);
          store.commitChanges();
          grid.getView().refresh(false);
          grid.getView().layout();
          models2update.remove(model.getId());
        }
      }
    });
  }
  
  /**
   * Linear scan of the current store. It returns null when the id is not loaded, and the poll then
   * skips that progress entry. Each stored model's id must be non-null, because equals is called
   * on it.
   */
  private ImportSetModel getImportSetModel(String id) {
    for (int i = 0; i < store.getCount(); i++) {
      ImportSetModel model = store.getAt(i);
      if (model != null && model.getId().equals(id)) {
        return model;
      }
    }
    return null;
  }
  
  /**
   * The initial polling timer, first scheduled by onLoad. After a successful list load with rows,
   * the proxy replaces it, and t then names the timer to reschedule or cancel. The delay is 1000
   * ms after a successful poll and 5000 ms when the store is missing, empty or hidden, or when a
   * poll failed.
   */
  private Timer t = new Timer() {

    @Override
    public void run() {
      if (store != null) {
        // While the widget is hidden, the timer re-arms every five seconds but neither polls nor
        // reloads.
        if (isVisible()) {
          int rows = store.getCount();
          if (rows > 0) {
            // Progress is requested only when rows are loaded; each returned entry is matched to a
            // row by its id.
            PriintImport.importService.getProgress(PriintImport.sessionID, "-1", new AsyncCallback<ProgressInfoModel[]>() {

              public void onFailure(Throwable caught) {
                if(caught instanceof GWTException) {                  
                  GWTException ex = (GWTException)caught;
                  // Error code -100 cancels polling and hands the failure to the shared error
                  // handler; a later successful list load schedules t again.
                  if( -100 == ex.getErrorCode()) {
                   t.cancel();
                   PriintSuiteUtils.invocationErrorHandling(caught);
                  }else{
                    // Any other failure backs off to five seconds and reloads the list.
                    t.schedule(5000);
                    loader.load(null);
                  }
                } else {
                  t.schedule(5000);
                  loader.load(null);
                }
              }

              public void onSuccess(ProgressInfoModel[] progressList) {
                if (progressList != null) {
                  for (int i = 0; i < progressList.length; i++) {
                    ProgressInfoModel pi = progressList[i];
                    ImportSetModel model = getImportSetModel(pi.getId());
                    if (pi != null && model != null) {
                      // A null finish flag is handled the same way as an unfinished import.
                      if (pi.getFinishFlag() != null) {
                        // Finished imports take their status from their tasks rather than from the
                        // progress text; updateTaskOfModel ignores ids already in flight.
                        if (pi.getFinishFlag()) {
                          updateTaskOfModel(model);
                        } else {
                          // Clearing the in-flight mark here lets a later finish report fetch the
                          // tasks again.
                          if (models2update.get(model.getId()) != null) {
                            models2update.remove(model.getId());
                          }
                          NumberFormat nf = NumberFormat.getDecimalFormat();
                          // The status is label, locale decimal percent and a percent sign. For
                          // example, label Importing with 42.5 gives Importing 42.5 % in an
                          // English locale.
                          model.setStatus(pi.getProgressLabel() + " " + nf.format(pi.getProgressPercent()) + " %");
                          //finished tasks are refreshed through updateTaskOfModel instead
                          store.update(model);
                          store.commitChanges();
                        }
                      } else {
                        if (models2update.get(model.getId()) != null) {
                          models2update.remove(model.getId());
                        }
                        NumberFormat nf = NumberFormat.getDecimalFormat();
                        model.setStatus(pi.getProgressLabel() + " " + nf.format(pi.getProgressPercent()) + " %");
                        store.update(model);
                        store.commitChanges();
                      }
                    }
                  }
                  // The view is redrawn once, after all entries have been applied, rather than
                  // once per row.
                  grid.getView().refresh(false);
                  grid.getView().layout();
                }
                // Re-armed even when progressList is null, so polling continues at one-second
                // intervals while rows are present.
                t.schedule(1000);
              }
            });
          } else {
            // With an empty store the list is reloaded every five seconds so that newly created
            // imports appear.
            t.schedule(5000);
            loader.load(null);
          }
        } else {
          t.schedule(5000);
        }
      } else {
        // store is null until createGrid has run.
        t.schedule(5000);
        loader.load(null);
      }
    }
  };

  @Override
  protected void onRender(Element parent, int index) {
    // The grid is built at render time; its sizes are read from wrapper at this point.
    super.onRender(parent, index);
    createGrid();
  }

  private void createGrid() {

    // grid
    List<ColumnConfig> columnConfigs = PriintSuiteUtils.getImportColumnConfigs();

    // The load config is ignored: every load requests the whole import set list with fixed
    // arguments. Both success and failure re-enable reloadButton, which the reload and delete-log
    // actions disable.
    RpcProxy<List<ImportSetModel>> proxyImSet = new RpcProxy<List<ImportSetModel>>() {
      protected void load(Object loadConfig, final AsyncCallback<List<ImportSetModel>> callback) {
        incrementWaitIndex();
        mask(PriintSuiteUtils.getMask());

        PriintImport.importService.getImportSetList(PriintImport.sessionID, "", "-1", "", new AsyncCallback<List<ImportSetModel>>() {

          public void onFailure(Throwable caught) {
            Log.info("" + "PriintImport.importService.getImportSetList -> Failure: " + caught.getLocalizedMessage());
            Utils.showError(new ServerExceptionModel(caught.getMessage()));
            // After the error is shown, the loader is told of the failure and polling is
            // cancelled.
            callback.onFailure(caught);
            t.cancel();
            reloadButton.enable();
          }

          public void onSuccess(List<ImportSetModel> result) {
            callback.onSuccess(result);
            reloadButton.enable();
            // This schedules the timer held before the replacement below. When that timer fires,
            // its callbacks reschedule through the field t, which by then names the new timer.
            t.schedule(500);
            // A null or empty result cancels that pending run, so polling stays off until a load
            // returns rows.
            if(result == null || result.size() == 0){
              //no data - no refresh
              t.cancel();
            }else{
              // Repeats the polling steps of the initial timer, except that the progress request
              // takes its session id from Report.getSessionID() instead of PriintImport.sessionID.
              t = new Timer() {

                @Override
                public void run() {
                  if (store != null) {
                    if (isVisible()) {
                      int rows = store.getCount();
                      if (rows > 0) {
                        PriintImport.importService.getProgress(Report.getSessionID(), "-1", new AsyncCallback<ProgressInfoModel[]>() {

                          public void onFailure(Throwable caught) {
                            if(caught instanceof GWTException) {                  
                              GWTException ex = (GWTException)caught;
                              if( -100 == ex.getErrorCode()) {
                               t.cancel();
                               PriintSuiteUtils.invocationErrorHandling(caught);
                              }else{
                                t.schedule(5000);
                                loader.load(null);
                              }
                            } else {
                              t.schedule(5000);
                              loader.load(null);
                            }
                          }

                          public void onSuccess(ProgressInfoModel[] progressList) {
                            if (progressList != null) {
                              for (int i = 0; i < progressList.length; i++) {
                                ProgressInfoModel pi = progressList[i];
                                ImportSetModel model = getImportSetModel(pi.getId());
                                if (pi != null && model != null) {
                                  if (pi.getFinishFlag() != null) {
                                    if (pi.getFinishFlag()) {
                                      updateTaskOfModel(model);
                                    } else {
                                      if (models2update.get(model.getId()) != null) {
                                        models2update.remove(model.getId());
                                      }
                                      NumberFormat nf = NumberFormat.getDecimalFormat();
                                      model.setStatus(pi.getProgressLabel() + " " + nf.format(pi.getProgressPercent()) + " %");
                                      //finished tasks are refreshed through updateTaskOfModel instead
                                      store.update(model);
                                      store.commitChanges();
                                    }
                                  } else {
                                    if (models2update.get(model.getId()) != null) {
                                      models2update.remove(model.getId());
                                    }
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
                            // As in the initial timer, a successful poll re-arms after one second
                            // even without progress entries.
                            t.schedule(1000);
                          }
                        });
                      } else {
                        t.schedule(5000);
                        loader.load(null);
                      }
                    } else {
                      t.schedule(5000);
                    }
                  } else {
                    t.schedule(5000);
                    loader.load(null);
                  }
                }
              };
            }
          }
        });
      }
    };

    loader = PriintSuiteUtils.getListLoader(proxyImSet, this);

    // The store is bound to the loader, so every loader.load fills this store through the proxy.
    store = new ListStore<ImportSetModel>(loader);
    cm = new ColumnModel(columnConfigs);
    grid = new GridCustom<ImportSetModel>(store, cm, "id") {
      @Override
      public void onBrowserEvent(Event be) {

        int eventType = DOM.eventGetType(be);
        // Default browser handling is prevented for every event. A double-click is consumed here
        // and never reaches the grid's own handler; it opens a detail tab for the selected row, if
        // there is one.
        be.preventDefault();

        if (eventType == Event.ONDBLCLICK) {
          ImportSetModel importSetModel = grid.getSelectionModel().getSelectedItem();
          if (importSetModel != null) {
            openTabItemDetailPanel(importSetModel);
          }
          
        } else {
          super.onBrowserEvent(be);
        }
      }
    };

    grid.setBorders(false);
    grid.getView().setForceFit(true);
    // The grid is kept 266 px narrower and 95 px shorter than wrapper's content size; a 1200 by
    // 800 wrapper gives a 934 by 705 grid. The same sizes are reapplied on grid and viewport
    // resizes.
    grid.setSize(wrapper.getWidth() - 266, wrapper.getHeight(true) - 95);
    grid.addListener(Events.Resize, new Listener<BaseEvent>() {
      public void handleEvent(BaseEvent be) {
        grid.setSize(wrapper.getWidth() - 266, wrapper.getHeight(true) - 95);
      }
    });

    grid.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<ImportSetModel>() {

      public void selectionChanged(SelectionChangedEvent<ImportSetModel> se) {
        // Start stays enabled when nothing is selected; the start action then shows a warning
        // itself.
        boolean startPossible = Boolean.TRUE;
        if (grid.getSelectionModel().getSelectedItems() != null && !grid.getSelectionModel().getSelectedItems().isEmpty()) {
          if (grid.getSelectionModel().getSelectedItems().size() == 1) {

            for (ImportSetModel m : grid.getSelectionModel().getSelectedItems()) {
              // With exactly one row, start is disabled when its status is SCHEDULED, either
              // literally or as the localized text; download is enabled for any single row.
              if ("SCHEDULED".equals(m.getStatus()) || constants.scheduled().equals(m.getStatus())) {
                startPossible = Boolean.FALSE;
                break;
              }
            }
            downloadLogFile.enable();
          } else {
            // Selecting several rows disables both start and download.
            startPossible = Boolean.FALSE;
            downloadLogFile.disable();
          }
        } else {
          downloadLogFile.disable();
        }
        startImportButton.setEnabled(startPossible);
      }

    });

    this.setLayout(new FitLayout());
    // This component, cp and the viewport all take wrapper's full size, while the grid sits to the
    // left of importSearchPanel inside hp.
    this.setSize(wrapper.getWidth(), wrapper.getHeight(true));
    this.addListener(Events.Resize, new Listener<BaseEvent>() {
      public void handleEvent(BaseEvent be) {
        setSize(wrapper.getWidth(), wrapper.getHeight(true));
      }
    });

    this.setBorders(false);
    
    cp = new ContentPanel(new FitLayout());
    cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
    cp.setTopComponent(toolbarImport);
    cp.setHeaderVisible(false);

    ImportSearchPanel importSearchPanel = new ImportSearchPanel(importSetPanel);

    HorizontalPanel hp = new HorizontalPanel(); 
    hp.setLayout(new FitLayout());
    
    vp = new Viewport();
    vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
    // A viewport resize recomputes vp, cp and grid together from wrapper.
    vp.addListener(Events.Resize, new Listener<BaseEvent>() {
      public void handleEvent(BaseEvent be) {
        vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
        cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
        grid.setSize(wrapper.getWidth() - 266, wrapper.getHeight(true) - 95);
      }
    });

    hp.add(grid);
    hp.add(importSearchPanel);
    
    vp.add(hp);

    cp.add(vp);
    add(cp);
  }

  /**
   * Each button is created and wired here, then the buttons are added in a fixed order at the end.
   * The add order, not the creation order, decides their position on the toolbar.
   */
  private void createToolbar() {
    Button cleanDataButton = new Button();
    cleanDataButton.setHideMode(null);
    cleanDataButton.setToolTip(constants.cleanData());
    cleanDataButton.setWidth(25);
    cleanDataButton.setIcon(PriintSuiteUtils.getToolbarIcon("imp_db.png"));
    
    cleanDataButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
      @Override
      public void componentSelected(ButtonEvent ce) {
        Window cleanDataWindow = new Window();
        cleanDataWindow.setMaximizable(true);
        // setMaximizable is called twice; the second call, with false, is the one that takes
        // effect.
        cleanDataWindow.setMaximizable(false);
        cleanDataWindow.setHeadingText(constants.cleanData());
        cleanDataWindow.setWidth(350);
        cleanDataWindow.setHeight(168);
        cleanDataWindow.setLayout(new HBoxLayout());
        cleanDataWindow.setClosable(true);
        CleanDataPanel cleanDataPanel = new CleanDataPanel(cleanDataWindow, ImportSetGrid.this);
        cleanDataWindow.add(cleanDataPanel);
        cleanDataWindow.layout();
        cleanDataWindow.show();
      }
    });

    reloadButton = new Button();
    reloadButton.setToolTip(constants.reload());
    reloadButton.setWidth(25);
    reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
    reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
      @Override
      public void componentSelected(ButtonEvent ce) {
        // A new store on the same loader drops the old rows before the reload and the grid is
        // rebound to it. The button stays disabled until the proxy callback re-enables it.
        store = new ListStore<ImportSetModel>(loader);
        grid.reconfigure(store, cm);
        loader.load(null);
        reloadButton.disable();
      }
    });

    Button deleteButton = new Button();
    deleteButton.setToolTip(constants.delete());
    deleteButton.setWidth(25);
    deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
    deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
      @Override
      public void componentSelected(ButtonEvent ce) {
        List<ImportSetModel> selectedItems = grid.getSelectionModel().getSelectedItems();
        // No selection shows a message, one row asks about that row by its id, and several rows
        // ask once for all of them.
        if (selectedItems == null || selectedItems.isEmpty()) {
          Utils.showMessage(constants.delete(), constants.pleaseSelectImport());
          
        }else if (selectedItems.size() == 1) {
          showQuestionAndDeleteOneImportSet();
        
        }else {
          showQuestionAndDeleteManyImportSets(selectedItems);
        }
      }

      private void showQuestionAndDeleteOneImportSet() {
        final ImportSetModel selectedItem = grid.getSelectionModel().getSelectedItem();
        Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
          @Override
          public void handleEvent(MessageBoxEvent event) {
            // Only the button whose item id is yes triggers the deletion; any other answer does
            // nothing.
            if("yes".equals(event.getButtonClicked().getItemId())) {
              // The item selected when the button was clicked is deleted.
              PriintImport.importService.deleteImportSet(PriintImport.sessionID, selectedItem.getId(), "",
                  "", "", PriintSuiteUtils.getAsyncStringOnSuccesLoaderListLoad(loader, Boolean.FALSE));
            }
          }
        };
        PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.importDeleteColonQuestion() + " id = " + grid.getSelectionModel().getSelectedItem().getId() + " ?");
      }
      private void showQuestionAndDeleteManyImportSets(final List<ImportSetModel> selectedItems) {
        Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
          @Override
          public void handleEvent(MessageBoxEvent event) {
            if("yes".equals(event.getButtonClicked().getItemId())) {
              // Null entries are skipped, and the remaining ids go to the service in one
              // deleteImportSets call.
              List<String> iDs = new ArrayList<String>();
              for (ImportSetModel m : selectedItems) {
                if (null != m) {
                  iDs.add(m.getId());
                }
              }
              PriintImport.importService.deleteImportSets(PriintImport.sessionID, iDs, "",
                  "", "", PriintSuiteUtils.getAsyncStringOnSuccesLoaderListLoad(loader, Boolean.FALSE));
            }
          }
        };
        PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.importDeleteColonQuestion() + " ?");
      }
    });
    
    Button stopImportButton = new Button();
    stopImportButton.setToolTip(constants.importStop());
    stopImportButton.setWidth(25);
    stopImportButton.setIcon(PriintSuiteUtils.getToolbarIcon("imp_stop.png"));

    stopImportButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
      @Override
      public void componentSelected(ButtonEvent ce) {
        // Only the item returned by getSelectedItem is stopped, even when several rows are
        // selected.
        ImportSetModel model = grid.getSelectionModel().getSelectedItem();
        if (model != null) {
          cancelImport(model);
        } else {
          Utils.showWarning(constants.warning(), constants.pleaseSelectImport());
        }
      }
      
      private void cancelImport(ImportSetModel model) {
        // Stop, start and both delete paths pass a callback that PriintSuiteUtils builds from
        // loader and Boolean.FALSE.
        PriintImport.importService.stopImport(PriintImport.sessionID, model.getId(), PriintSuiteUtils.getAsyncStringOnSuccesLoaderListLoad(loader, Boolean.FALSE));
      }

    });
    
    Button viewLogButton = new Button();
    viewLogButton.setToolTip(constants.logView());
    viewLogButton.setWidth(25);
    viewLogButton.setIcon(PriintSuiteUtils.getToolbarIcon("imp_log.png"));

    viewLogButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
      @Override
      public void componentSelected(ButtonEvent ce) {
        // A new log window is built on every click but is shown only when a row is selected;
        // otherwise a warning appears and the window is never shown.
        Window logWindow = new Window();
        logWindow.setMaximizable(false);
        logWindow.setHeadingText(constants.logs());
        logWindow.setWidth(1000);
        logWindow.setHeight(600);
        logWindow.setLayout(new HBoxLayout());
        logWindow.setClosable(true);
        ImportSetModel model = grid.getSelectionModel().getSelectedItem();
        if (model != null) {
          LogPanel logPanel = new LogPanel(model);
          logWindow.add(logPanel);
          logWindow.layout();
          logWindow.show();
        } else {
          Utils.showWarning(constants.warning(), constants.pleaseSelectImport());
        }
      }
    });
    
    startImportButton = new Button();
    startImportButton.setToolTip(constants.importStart());
    startImportButton.setWidth(25);
    startImportButton.setIcon(PriintSuiteUtils.getToolbarIcon("imp_start.png"));

    startImportButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
      @Override
      public void componentSelected(ButtonEvent ce) {
        // Several selected rows cannot reach this point while the button is disabled by the
        // selection listener.
        ImportSetModel model = grid.getSelectionModel().getSelectedItem();
        if (model != null) {
          runImport(model);
        } else {
          Utils.showWarning(constants.warning(), constants.pleaseSelectImport());
        }
      }
      
      private void runImport(ImportSetModel model) {
        PriintImport.importService.startImport(PriintImport.sessionID, model.getId(), PriintSuiteUtils.getAsyncStringOnSuccesLoaderListLoad(loader, Boolean.FALSE));
      }

    });
        
    Button importFileButton = new Button();

    importFileButton.setToolTip(constants.importFromFile());
    importFileButton.setWidth(25);
    importFileButton.setIcon(PriintSuiteUtils.getToolbarIcon("imp_file.png"));

    importFileButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
      @Override
      public void componentSelected(ButtonEvent ce) {

        // Each click opens a new import-from-file window at the fixed position 340, 40;
        // ImpFilePanel receives both the window and this grid.
        Window impFileWindow = new Window();
        impFileWindow.setMaximizable(false);
        impFileWindow.setHeadingText(constants.importFromFile());
        impFileWindow.setWidth(365);
        impFileWindow.setAutoHeight(true);
        impFileWindow.setPosition(340, 40);
        impFileWindow.setLayout(new HBoxLayout());
        impFileWindow.setClosable(true);

        ImpFilePanel impFilePanel= new ImpFilePanel(impFileWindow, ImportSetGrid.this);
        impFileWindow.add(impFilePanel);

        impFileWindow.layout();
        impFileWindow.show();
      }
    });
    Button deleteLogBtn = new Button();
  
    deleteLogBtn.setToolTip(constants.deletelogFile());
    deleteLogBtn.setWidth(25);
    deleteLogBtn.setIcon(PriintSuiteUtils.getAcordionIcon("adm_recycle_bin.png"));
    deleteLogBtn.addSelectionListener(new SelectionListener<ButtonEvent>() {
      @Override
      public void componentSelected(ButtonEvent ce) {

        // deleteImportlog receives the selected models themselves rather than their ids.
        List<ImportSetModel> models = grid.getSelectionModel().getSelectedItems();
        if (models != null && !models.isEmpty()) {
          PriintImport.importService.deleteImportlog(PriintImport.sessionID, models, new AsyncCallback<Void>() {
            @Override
            public void onFailure(Throwable arg0) {
              PriintSuiteUtils.invocationErrorHandling(arg0);
            }

            @Override
            public void onSuccess(Void arg0) {
              // On success the list is rebuilt the same way as by the reload button, including
              // disabling reloadButton until the load completes.
              store = new ListStore<ImportSetModel>(loader);
              grid.reconfigure(store, cm);
              loader.load(null);
              reloadButton.disable();
              
            }
            
          });
        } else {
          Utils.showWarning(constants.warning(), constants.pleaseSelectImport());
        }
       
      }
    });
    
    downloadLogFile = new Button();
    downloadLogFile.setToolTip(constants.downloadlogAsCSV());
    downloadLogFile.setWidth(25);
    downloadLogFile.disable();
    downloadLogFile.setIcon(PriintSuiteUtils.getAcordionIcon("pubs_download.png"));
    downloadLogFile.addSelectionListener(new SelectionListener<ButtonEvent>() {
      @Override
      public void componentSelected(ButtonEvent ce) {
        ImportSetModel model = grid.getSelectionModel().getSelectedItem();
        if (model != null) {
          // A new GET form is built per click with three hidden fields: forImport holds the Base64
          // of true, id holds the Base64 of the selected row's id, and base64 holds the plain text
          // true.
          FormPanel downloadForm = new FormPanel();
          String url = PriintPublication.getModuleUrl() + "CometServer/Download";
          downloadForm.setAction(url);

          downloadForm.setMethod(FormPanel.METHOD_GET);

          VerticalPanel vp = new VerticalPanel();
          TextFieldWithoutColon<String> forImportField = new TextFieldWithoutColon<String>();
          forImportField.setName("forImport");
          forImportField.setValue(Base64.encode(new String("true")));
          forImportField.setVisible(false);
          vp.add(forImportField);
          
          TextFieldWithoutColon<String> idField = new TextFieldWithoutColon<String>();
          idField.setName("id");
          idField.setValue("");
          idField.setVisible(false);
          vp.add(idField);
          
          TextFieldWithoutColon<String> base64Field = new TextFieldWithoutColon<String>();
          base64Field.setName("base64");
          base64Field.setValue("true");
          base64Field.setVisible(false);
          vp.add(base64Field);
          
          vp.setVisible(false);
          downloadForm.setWidget(vp);

          LayoutContainer lc = new LayoutContainer();
          // The form is attached to the toolbar before submit, because a GWT FormPanel submits
          // through its own hidden frame in the page. Each click replaces the previous container.
          lc.add(downloadForm);
          if (downloadContainer != null) {
            toolbarImport.remove(downloadContainer);
          }
          downloadContainer = lc;
          toolbarImport.add(lc);

          // The id is set after the form is attached and just before submit, replacing the empty
          // value given at creation.
          idField.setValue(Base64.encode(model.getId()));
          downloadForm.submit();

        } else {
          Utils.showWarning(constants.warning(), constants.pleaseSelectImport());
        }
      }
    });
    
    // Download form containers are added on click, after all of these buttons, so they always
    // follow downloadLogFile on the toolbar.
    toolbarImport.setSpacing(3);
    toolbarImport.add(reloadButton);
    toolbarImport.add(deleteButton);
    toolbarImport.add(startImportButton);
    toolbarImport.add(stopImportButton);
    toolbarImport.add(importFileButton);
    toolbarImport.add(viewLogButton);
    toolbarImport.add(cleanDataButton);
    toolbarImport.add(deleteLogBtn);
    toolbarImport.add(downloadLogFile);
    
    toolbarImport.setHeight(25);
  }

  /**
   * Each double-click adds a new closable tab, even when one for the same id is already open, and
   * makes it the selected tab.
   */
  private void openTabItemDetailPanel(ImportSetModel importSetModel) {

    TabItem tabItem = new TabItem(constants.detail() + " : " + importSetModel.getId());
    ImportDetailPanel importDetailPanel = new ImportDetailPanel(importSetModel, tabItem);
    
    tabItem.add(importDetailPanel);  
    tabItem.setClosable(true);  
    
    TabPanel tab = importSetPanel.getTabPanel();
    tab.add(tabItem);
    tab.setSelection(tabItem);       

  }

  /**
   * Starts an import by id with the same service call and callback as the start button, but
   * without any selection or status check.
   */
  public void runImport(String impID) {
    PriintImport.importService.startImport(PriintImport.sessionID, impID, PriintSuiteUtils.getAsyncStringOnSuccesLoaderListLoad(loader, Boolean.FALSE));
  }
}
