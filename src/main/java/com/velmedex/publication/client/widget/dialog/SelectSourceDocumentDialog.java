/*
 * Lets the user pick one document node from a lazily loaded source tree and assign it as the
 * source document of every row currently selected in the grid passed to the constructor. The
 * constructor builds the tree grid through createTreeGrid, which also starts the root load, and
 * then adds the buttons beneath it. Save is enabled only after a click leaves a "document" node
 * selected. Saving sends the selected row ids and the chosen node id to the publication service.
 * On reply, the matching rows are marked as linked and labelled with the chosen node's visible
 * label, and any per-document errors are listed in a MassErrorDialog.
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
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DocumentModelWithParam;
import com.velmedex.publication.client.model.MassErrorModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.utils.RepUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog for selecting a Source-document for existing Documents
 */
public class SelectSourceDocumentDialog extends Dialog {

  /**
   * Property key shown by the name column and also named as the auto-expand column, so both uses
   * must keep the same key.
   */
  private final static String VISIBLE_LABEL = "visibleLabel";
  /**
   * online languages
   */
  private ReportConstants constants = Report.constants;

  /**
   * buttons
   */
  private Button btnSave, btnCancel;

  private TreeGridCustom<PubTreeGridItemModel> treegrid;
  private TreeLoader<PubTreeGridItemModel> loader;
  private TreeStore<PubTreeGridItemModel> store;

  private TreeGrid<DocumentModelWithParam> grid;
  
  private LayoutContainer main;
  /**
   * Number of tree loads started but not yet answered; the proxy raises it for each load, and each
   * Load or LoadException event lowers it through unmaskComponent.
   */
  private int waitIndex = 0;
  
  /**
   * Static, so every dialog instance shows and closes the same wait box; MessageBox.wait displays
   * the box as soon as it is created, which is why the constructor closes it first.
   */
  private static final MessageBox boxOperatingInProgress = MessageBox.wait(Report.constants.progress(),
      Report.constants.changingValuesPleaseWait(), Report.constants.changingValues());
  
  /**
   * constructor
   */
  public SelectSourceDocumentDialog(TreeGrid<DocumentModelWithParam> grid) {
    boxOperatingInProgress.close();
    this.grid = grid;
    setTitle(constants.sourceDocumentSelect());
    setHeadingText(constants.sourceDocumentSelect());
    setHeaderVisible(true);
    setModal(true);
    setBodyBorder(false);
    main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), true, "padding", "10px", true, true,
            true, true);
    // createTreeGrid must run before the tree is sized and added, because it assigns the treegrid
    // field; createButton then adds the button panel to main after the tree, so it sits below it.
    this.createTreeGrid();
    treegrid.setSize(420, 365);
    main.add(treegrid, new FormData("99%"));
    setSize(483, 480);
    createButton();
    main.setScrollMode(Style.Scroll.AUTOY);
    add(main);
    // re-layout the tree grid in non-IE browsers
    if (RepUtils.getUserAgent().indexOf("msie") <= 0) {
      this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
        @Override
        public void handleEvent(BaseEvent be) {
          PriintSuiteUtils.afterlayoutTreeGrid(treegrid, "height:14px");
        }
      });
    }
    // Re-applies the tree grid row height after every layout pass of the dialog.
    this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
      @Override
      public void handleEvent(BaseEvent be) {
        PriintSuiteUtils.afterlayoutTreeGrid(treegrid, "height:14px");
      }
    });
    this.setFocusWidget(treegrid);
  }

  /**
   * creates the tree grid.
   */
  private void createTreeGrid() {
    store = new TreeStore<PubTreeGridItemModel>();
    ColumnConfig name = new ColumnConfig(VISIBLE_LABEL, constants.name(), 200);
    name.setRenderer(new TreeGridCellRenderer<PubTreeGridItemModel>());
    name.setSortable(false);
    name.setMenuDisabled(true);

    ColumnModel cm = null;

    // The id column is added only when the "Ids_visible" sub-menu right exists and its read flag
    // equals 1; otherwise the grid shows the name column alone.
    if ( (null != PriintSuite.getSubMenuRights().get("Ids_visible"))
        && (1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue())) {

      ColumnConfig idColumn = new ColumnConfig("id", constants.id(), 50);
      idColumn.setSortable(false);
      idColumn.setMenuDisabled(true);

      cm = new ColumnModel(Arrays.asList(name, idColumn));

    } else {
      name.setWidth(200);
      cm = new ColumnModel(Arrays.asList(name));
    }

    RpcProxy<List<PubTreeGridItemModel>> proxy = new RpcProxy<List<PubTreeGridItemModel>>() {
      @Override
      protected void load(Object loadConfig, AsyncCallback<List<PubTreeGridItemModel>> callback) {
        // Raised before the service call so that unmaskComponent counts this request; loadConfig
        // is the node being expanded, or null for the root load.
        waitIndex++;
        // A null config asks the service for the top-level entries, a node config for that node's
        // children.
        if (null != loadConfig) {
          PriintPublication.publicationService.getSourcesDocsTree(Report.getSessionID(), (PubTreeGridItemModel) loadConfig,
                  PriintSuiteUtils.<PubTreeGridItemModel> getAsyncList(callback));
        } else {
          PriintPublication.publicationService.getSourcesDocsTree(Report.getSessionID(), null,
                  PriintSuiteUtils.<PubTreeGridItemModel> getAsyncList(callback));
        }
      }
    };
    loader = new BaseTreeLoader<PubTreeGridItemModel>(proxy) {
      @Override
      public boolean hasChildren(PubTreeGridItemModel parent) {
        boolean hasChildren = true;
        // Nodes of type "document" are treated as leaves, so they get no expand control and no
        // child load; every other node type counts as expandable until it is loaded.
        if ("document".equals(parent.getNodeType())) {
          hasChildren = false;
        }
        return hasChildren;
      }
    };
    // Both failure and success lower the pending counter, so a failed load cannot leave the
    // counter raised.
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
    store = new TreeStore<PubTreeGridItemModel>(loader);
    // Starts the root load at once with a null config, before the tree grid itself is created.
    loader.load(null);
    treegrid = new TreeGridCustom<PubTreeGridItemModel>(store, cm, "id") {
      @Override
      public void onBrowserEvent(Event be) {
        int eventType = DOM.eventGetType(be);
        // Default browser handling is prevented for every event that reaches the grid. On each
        // click, Save is enabled only while the selected item is a document node, and the event is
        // then passed on to the grid.
        be.preventDefault();
        if (eventType == Event.ONCLICK) {
          if ( (null != treegrid.getSelectionModel()) && (null != treegrid.getSelectionModel().getSelectedItem())
              && "document".equals(treegrid.getSelectionModel().getSelectedItem().getNodeType())) {
            btnSave.setEnabled(true);
          } else {
            btnSave.setEnabled(false);
          }
          super.onBrowserEvent(be);
        } else {
          super.onBrowserEvent(be);
        }
      }
    };
    treegrid.setIconProvider(new ModelIconProvider<PubTreeGridItemModel>() {
      @Override
      public AbstractImagePrototype getIcon(PubTreeGridItemModel model) {
        return PriintSuiteUtils.getImagePrototype(model);
      }
    });
    treegrid.setBorders(true);
    treegrid.setAutoExpandColumn(VISIBLE_LABEL);
    treegrid.setTrackMouseOver(false);
    treegrid.setCaching(false);
    treegrid.getView().setForceFit(true);
    treegrid.getTreeView().setForceFit(true);
    // Single selection means the Save handler always works with exactly one chosen source node.
    treegrid.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);
  }
  
  /**
   * unmask the component after receiving response from all loaders 
   */
  private void unmaskComponent() {
    // The mask is lifted only when the counter reaches zero or below. For example, a root load
    // plus one expansion raises it to 2, and main stays masked until both have replied.
    waitIndex--;
    if (0 >= waitIndex) {
      main.unmask();
    }
  }

  /**
   * creates the Buttons
   */
  private void createButton() {
    // button for saving
    btnSave = new Button(constants.save());
    // Stays disabled until a click selects a document node in the tree.
    btnSave.setEnabled(false);
    btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
      @Override
      public void componentSelected(ButtonEvent ce) {
        if ( (treegrid.getSelectionModel().getSelectedItem() != null) ) {
          List<String> idsList = new ArrayList<String>();
          // Collects the ids of all non-null rows selected in the outer grid; null entries are
          // skipped.
          for (DocumentModelWithParam m : grid.getSelectionModel().getSelectedItems()) {
            if (m != null) {
              idsList.add(m.getId());
            }
          }
          boxOperatingInProgress.show();
          // Sends the row ids and the id of the single selected tree node; the wait box stays open
          // until one of the two callbacks closes it.
          PriintPublication.publicationService.setSourceDocumentOfDocuments(Report.getSessionID(), idsList, treegrid
                  .getSelectionModel().getSelectedItem().getId(), new AsyncCallback<List<MassErrorModel>>() {

            @Override
            public void onFailure(Throwable caught) {
              boxOperatingInProgress.close();
              PriintSuiteUtils.invocationErrorHandling(caught);
            }

            @Override
            public void onSuccess(List<MassErrorModel> errors) {
              boxOperatingInProgress.close();
              // A non-empty error list means some documents could not be changed. Only rows whose
              // ids are absent from the errors are updated locally, then the dialog hides and the
              // errors are listed.
              if ((null != errors) && !errors.isEmpty()) {
                String value = treegrid.getSelectionModel().getSelectedItem().getVisibleLabel();
                for (DocumentModelWithParam m : getMergeList(errors)) {
                  // findModel returns the store's own model that matches the selected row. That
                  // instance is the one changed, so the refreshed view shows the new source label.
                  DocumentModelWithParam model = grid.getTreeStore().findModel(m);
                  model.setIsForlink(true);
                  model.setSourceOrMasterDoc(value);
                }
                grid.getTreeView().refresh(true);
                hide();
                MassErrorDialog dialog = new MassErrorDialog(Report.getSessionID(), errors, constants.sourceDocumentLabel(),
                        constants.cannotChangeDocuments());
                dialog.show();
              } else {
                // With no errors, every selected row takes the chosen node's label and is marked
                // as linked.
                String value = treegrid.getSelectionModel().getSelectedItem().getVisibleLabel();
                for (DocumentModelWithParam m : grid.getSelectionModel().getSelectedItems()) {
                  DocumentModelWithParam model = grid.getTreeStore().findModel(m);
                  model.setIsForlink(true);
                  model.setSourceOrMasterDoc(value);
                }
                grid.getTreeView().refresh(true);
                hide();
              }
            }
          });
        } else {
          PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
        }
      }
    });
    setLayout(new FormLayout());
    // button for cancel
    btnCancel = new Button(constants.cancel());
    btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
      @Override
      public void componentSelected(ButtonEvent ce) {
        // Cancel only hides the dialog; nothing is sent and the grid is left unchanged.
        setVisible(false);
      }
    });
    FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
    btnPanel.addButton(btnSave);
    btnPanel.addButton(btnCancel);
    main.add(btnPanel, new FormData("95%"));
  }
  
  /**
   * suppresses the default dialog buttons
   */
  protected void createButtons() {
  }
  
  /**
   * gets the selected documents which are not contained in the error list
   * @param withoutList
   * @return selected documents without an error entry
   */
  private List<DocumentModelWithParam> getMergeList(List<MassErrorModel> withoutList) {
    // Returns an empty list when the grid has no selection, so the error branch then updates no
    // rows.
    List<DocumentModelWithParam> resList = new ArrayList<DocumentModelWithParam>();
    if ( (null != grid.getSelectionModel().getSelectedItems()) && !grid.getSelectionModel().getSelectedItems().isEmpty()) {
      for (DocumentModelWithParam m : grid.getSelectionModel().getSelectedItems()) {
        if (null != m) {
          boolean contains = false;
          for (MassErrorModel eM : withoutList) {
            // Rows are matched to errors by id, and null error entries are ignored. For example,
            // selected rows a, b and c with one error for b give a result of a and c.
            if ( (eM != null) && eM.getId().equals(m.getId())) {
              contains = true;
              break;
            }
          }
          if (!contains) {
            resList.add(m);
          }
        }
      }
    }
    return resList;
  }
}
