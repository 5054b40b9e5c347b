/*
 * A modal dialog lets the user pick a target publication from a lazily loaded tree, then either
 * duplicates one document under a new name ("copy") or moves one or more documents ("move") there.
 * The three public constructors hand the model list to a private one, which sets the title, builds
 * the tree, adds the name field in copy mode, and adds the buttons. Every tree load goes through
 * an RPC proxy that leaves out the document's id and "0". The waitIndex counter keeps the
 * container masked until all loads in flight have answered. Save first asks the server for a name
 * pre-check, and only a count of 0 starts the duplicate or move request. A shared wait box shows
 * while that request runs; afterwards the PublicationTreeGrid is refreshed if one was given, and
 * the dialog hides.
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
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.KeyListener;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.grid.DocumentsGrid;
import com.velmedex.publication.client.widget.grid.DynamicParamGrid;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.utils.RepUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DocumentMoveCopyDialog extends Dialog {

  /**
   * Property key of the type column, used both as the column id and as the model field it reads.
   */
  private final static String PUBLICATIONTYPELABEL = "publicationtypelabel";
  /**
   * Compared with the operation argument; a value other than MOVE or COPY gets the
   * UNKNOWN_OPERATION title and Save then does nothing.
   */
  private final static String MOVE = "move";
  private final static String COPY = "copy";
  private final static String UNKNOWN_OPERATION = "unknown operation";

  private ReportConstants constants = Report.constants;

  private Button btnSave;
  private Button btnCancel;

  private TreeGridCustom<PubTreeGridItemModel> treegrid;
  private TreeLoader<PubTreeGridItemModel> loader;
  private TreeStore<PubTreeGridItemModel> store;
  /**
   * First of the passed models, or null for a null or empty list; it supplies the title name, the
   * id left out of the tree, and the attributes copied into a duplicate.
   */
  private PubTreeGridItemModel docModel;
  private LayoutContainer main;
  private String operation;
  /**
   * Number of tree loads still waiting for an answer; the proxy raises it and unmaskComponent
   * lowers it.
   */
  private int waitIndex = 0;
  /**
   * Set only by the PublicationTreeGrid constructor; while it is null, a finished copy or move
   * refreshes no tree.
   */
  private PublicationTreeGrid pubTreeGrid;
  /**
   * The list exactly as the caller passed it, which may be empty; the move branch of Save walks
   * it.
   */
  private List<PubTreeGridItemModel> pubTreeGridItemModelsList;

  /**
   * Added to the layout only in copy mode, but the copy branch of Save always reads its value.
   */
  private TextFieldWithoutColon<String> nameTf = new TextFieldWithoutColon<String>();

  /**
   * Static, so all dialog instances share both wait boxes; the private constructor closes both, so
   * neither is still showing when a new dialog opens.
   */
  private static final MessageBox boxMoveOperationInProgress = MessageBox.wait(
      Report.constants.progress(),
      Report.constants.moveDocumentPleaseWait(),
      Report.constants.operating() + "...");
  private static final MessageBox boxDuplicateOperationInProgress = MessageBox
      .wait(
          Report.constants.progress(),
          Report.constants.duplicateDocumentPleaseWait(),
          Report.constants.operating() + "...");

  /**
   * Replaces each German umlaut and ß with its two-letter ASCII form and copies every other char
   * unchanged, e.g. "Müße" becomes "Muesse"; null or empty input gives "".
   */
  private String convertUmlaut(String before) {
    String result = "";
    if (null != before && !before.isEmpty()) {
      for (int index = 0; index < before.length(); index++) {
        char s = before.charAt(index);
        if (s == 'ä') {
          result = result + "ae";
        } else if (s == 'Ä') {
          result = result + "AE";
        } else if (s == 'ö') {
          result = result + "oe";
        } else if (s == 'Ö') {
          result = result + "OE";
        } else if (s == 'ü') {
          result = result + "ue";
        } else if (s == 'Ü') {
          result = result + "UE";
        } else if (s == 'ß') {
          result = result + "ss";
        } else {
          result = result + s;
        }
      }
    }
    return result;
  }

  /**
   * Keeps the publication tree so that Save can refresh it after the operation; an empty list
   * reaches the private constructor as null, leaving docModel null.
   */
  public DocumentMoveCopyDialog(List<PubTreeGridItemModel> pubTreeGridItemModelsList,
      String operation, PublicationTreeGrid pubtreegrid) {
    this(null != pubTreeGridItemModelsList && !pubTreeGridItemModelsList.isEmpty()
        ? pubTreeGridItemModelsList : null, operation);
    pubTreeGrid = pubtreegrid;
    this.pubTreeGridItemModelsList = pubTreeGridItemModelsList;
  }

  /**
   * Stores no grid reference, so pubTreeGrid stays null and Save refreshes no tree afterwards.
   */
  public DocumentMoveCopyDialog(List<PubTreeGridItemModel> pubTreeGridItemModelsList,
      String operation, DocumentsGrid docsGrid) {
    this(null != pubTreeGridItemModelsList && !pubTreeGridItemModelsList.isEmpty()
        ? pubTreeGridItemModelsList : null, operation);
    this.pubTreeGridItemModelsList = pubTreeGridItemModelsList;
  }

  /**
   * Same as the DocumentsGrid variant: no tree reference is kept, so no refresh follows an
   * operation.
   */
  public DocumentMoveCopyDialog(List<PubTreeGridItemModel> pubTreeGridItemModelsList,
      String operation, DynamicParamGrid dynamicGrid) {
    this(null != pubTreeGridItemModelsList && !pubTreeGridItemModelsList.isEmpty()
        ? pubTreeGridItemModelsList : null, operation);
    this.pubTreeGridItemModelsList = pubTreeGridItemModelsList;
  }

  /**
   * With more than one model, title and heading add the count in brackets, e.g. moving three
   * documents whose first is "A" gives moveAndLink + ": \"A\" [3]"; in copy mode only the title
   * gets constants.another() appended.
   */
  private DocumentMoveCopyDialog(List<PubTreeGridItemModel> models, String operation) {
    boxMoveOperationInProgress.close();
    boxDuplicateOperationInProgress.close();
    this.docModel = null != models && !models.isEmpty() ? models.get(0) : null;
    this.operation = operation;
    if (null != models && models.size() > 1) {
      if (COPY.equals(this.operation)) {
        setTitle(constants.duplicate() + ": \"" + (docModel == null ? "" : docModel.getName()) + "\""
            + " [" + models.size() + "]" + constants.another());
        setHeadingText(constants.duplicate()
            + ": \""
            + (docModel == null ? "" : docModel.getName()) + "\" [" + models.size() + "]");
      } else if (MOVE.equals(this.operation)) {
        setTitle(constants.moveAndLink() + ": \"" + (docModel == null ? "" : docModel.getName())
            + "\" [" + models.size() + "]");
        setHeadingText(constants.moveAndLink() + ": \""
            + (docModel == null ? "" : docModel.getName()) + "\" [" + models.size() + "]");
      } else {
        setTitle(UNKNOWN_OPERATION);
        setHeadingText(UNKNOWN_OPERATION);
      }
    } else {
      if (COPY.equals(this.operation)) {
        setTitle(constants.duplicate() + ": \"" + (docModel == null ? "" : docModel.getName())
            + "\"");
        setHeadingText(constants.duplicate() + ": \"" + (docModel == null ? "" : docModel.getName())
            + "\"");
      } else if (MOVE.equals(this.operation)) {
        setTitle(constants.moveAndLink() + ": \"" + (docModel == null ? "" : docModel.getName())
            + "\"");
        setHeadingText(constants.moveAndLink() + ": \""
            + (docModel == null ? "" : docModel.getName()) + "\"");
      } else {
        setTitle(UNKNOWN_OPERATION);
        setHeadingText(UNKNOWN_OPERATION);
      }
    }
    setLayout(new FitLayout());
    setHeaderVisible(true);
    setModal(true);
    setBodyBorder(false);

    // The container is created before createTreeGrid, because that method starts the first load at
    // once and the proxy masks main.
    main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE,
        "padding", "10px", Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

    // Builds the tree and starts the root load; it must come before the tree is sized and added.
    createTreeGrid();
    treegrid.setSize(420, 375);
    main.add(treegrid, new FormData("100%"));

    // Only copy mode needs a target name, so only then is the field required, filled and shown.
    if (COPY.equals(operation)) {
      nameTf.setAllowBlank(false);
      // for umlaut
      KeyListener keyListener = new KeyListener() {
        @Override
        public void componentKeyUp(ComponentEvent event) {
          // After conversion each umlaut grows by one char, so when the char just before the
          // cursor is an umlaut the cursor is moved one further, e.g. "Mü" with cursor 2 becomes
          // "Mue" with cursor 3.
          int curPos = nameTf.getCursorPos();
          int offset = 0;
          // Key codes 37 to 40 are the arrow keys; the field is left alone for them so moving the
          // cursor does not rewrite the text.
          if (event.getKeyCode() >= 37 && event.getKeyCode() <= 40) {
            // Don't replace umlaute when typing with arrow-keys
          } else {
            if (curPos > 0) {
              char s = nameTf.getRawValue().charAt(curPos - 1);
              if (s == 'ä') {
                offset = 1;
              } else if (s == 'Ä') {
                offset = 1;
              } else if (s == 'ö') {
                offset = 1;
              } else if (s == 'Ö') {
                offset = 1;
              } else if (s == 'ü') {
                offset = 1;
              } else if (s == 'Ü') {
                offset = 1;
              } else if (s == 'ß') {
                offset = 1;
              } else {
                offset = 0;
              }
            }
            // Converts the whole raw value on each other key-up, not only the last char typed.
            nameTf.setRawValue(convertUmlaut(nameTf.getRawValue()));
            nameTf.setCursorPos(curPos + offset);
          }
        }
      };
      nameTf.addKeyListener(keyListener);
      nameTf.setFieldLabel(constants.new_() + " " + constants.name());
      // Starts with the source document's name; docModel must not be null here.
      nameTf.setValue(docModel.getName());
      main.add(nameTf, new FormData("100%"));
      // The copy dialog is 30 pixels wider than the move dialog.
      setSize(483, 510);
    } else {
      setSize(453, 510);
    }
    // Called after the tree and name field are added, so the button panel is placed below them in
    // main.
    createButton();

    main.setScrollMode(com.extjs.gxt.ui.client.Style.Scroll.AUTOY);
    add(main);
    treegrid.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
      @Override
      public void handleEvent(BaseEvent be) {
        PriintSuiteUtils.afterlayoutTreeGrid(treegrid, "");
      }
    });
    main.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
      @Override
      public void handleEvent(BaseEvent be) {
        PriintSuiteUtils.afterlayoutTreeGrid(treegrid, "");
      }
    });
    // The dialog-level listener, which passes "height:14px", is added only when "msie" is not
    // found after the first char of the user agent string.
    if (0 < RepUtils.getUserAgent().indexOf("msie")) {
      // nothing
    } else {
      addListener(Events.AfterLayout, new Listener<BaseEvent>() {
        @Override
        public void handleEvent(BaseEvent be) {
          PriintSuiteUtils.afterlayoutTreeGrid(treegrid, "height:14px");
        }
      });
    }
    setFocusWidget(treegrid);
  }

  /**
   * Builds the columns, proxy, loader, store and tree grid; the store made first is replaced by
   * the loader-backed one further down.
   */
  private void createTreeGrid() {

    store = new TreeStore<PubTreeGridItemModel>();

    ColumnConfig name = new ColumnConfig("name", constants.name(), 200);
    name.setRenderer(new TreeGridCellRenderer<PubTreeGridItemModel>());
    name.setSortable(false);
    name.setMenuDisabled(true);

    ColumnConfig type = new ColumnConfig(PUBLICATIONTYPELABEL, constants.type(), 100);
    type.setSortable(false);
    type.setMenuDisabled(true);
    type.setFixed(true);

    ColumnModel cm = null;

    // When the read right of "Ids_visible" is 1, an id column goes between name and type, and the
    // type column header uses nodeType instead of type.
    if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
        && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()) {
      ColumnConfig idColumn = new ColumnConfig("id", constants.id(), 50);
      idColumn.setSortable(false);
      idColumn.setMenuDisabled(true);
      idColumn.setFixed(true);
      type = new ColumnConfig(PUBLICATIONTYPELABEL, constants.nodeType(), 100);
      type.setSortable(false);
      type.setMenuDisabled(true);
      type.setFixed(true);
      cm = new ColumnModel(Arrays.asList(name, idColumn, type));
    } else {
      cm = new ColumnModel(Arrays.asList(name, type));
    }

    // loadConfig is null for the root level and otherwise the parent node being expanded; each
    // call raises waitIndex and masks main until the loader reports back.
    RpcProxy<List<PubTreeGridItemModel>> proxy = new RpcProxy<List<PubTreeGridItemModel>>() {
      @Override
      protected void load(Object loadConfig, AsyncCallback<List<PubTreeGridItemModel>> callback) {
        waitIndex = waitIndex + 1;
        main.mask(PriintSuiteUtils.getMask());
        if (COPY.equals(operation)) {
          List<String> without = new ArrayList<String>();
          // The exclusion list holds the document's id and "0"; copy and move mode build the same
          // list and call the same service.
          without.add(docModel.getId());
          without.add("0");
          if (null != loadConfig) {
            PriintPublication.publicationService.getOnlyPublicationList(Report.getSessionID(),
                (PubTreeGridItemModel) loadConfig, without, Boolean.FALSE, PriintSuiteUtils
                    .<PubTreeGridItemModel> getAsyncList(callback));
          } else {
            PriintPublication.publicationService.getOnlyPublicationList(Report.getSessionID(), null,
                without, Boolean.FALSE, PriintSuiteUtils
                    .<PubTreeGridItemModel> getAsyncList(callback));
          }
        } else {
          List<String> without = new ArrayList<String>();
          without.add(docModel.getId());
          without.add("0");
          if (null != loadConfig) {
            PriintPublication.publicationService.getOnlyPublicationList(Report.getSessionID(),
                (PubTreeGridItemModel) loadConfig, without, Boolean.FALSE, PriintSuiteUtils
                    .<PubTreeGridItemModel> getAsyncList(callback));
          } else {
            PriintPublication.publicationService.getOnlyPublicationList(Report.getSessionID(), null,
                without, Boolean.FALSE, PriintSuiteUtils
                    .<PubTreeGridItemModel> getAsyncList(callback));
          }
        }
      }
    };

    // Every node reports children, so each one shows an expand toggle and loads its children only
    // when expanded.
    loader = new BaseTreeLoader<PubTreeGridItemModel>(proxy) {
      @Override
      public boolean hasChildren(PubTreeGridItemModel parent) {
        return Boolean.TRUE;
      }
    };
    // A failed load lowers the counter as a successful one does, so a failure does not leave main
    // masked.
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

    // Starts the root load before the tree grid exists; the answer fills the store the grid is
    // then built on.
    loader.load(null);

    // Each browser event has its default action prevented; in copy mode a click also refills the
    // name before the event goes to the tree grid.
    treegrid = new TreeGridCustom<PubTreeGridItemModel>(store, cm, "id") {
      @Override
      public void onBrowserEvent(Event be) {
        int eventType = DOM.eventGetType(be);
        be.preventDefault();
        if (Event.ONCLICK == eventType) {
          if (COPY.equals(operation)) {
            PubTreeGridItemModel model = treegrid.getSelectionModel().getSelectedItem();
            if (null == model) {
              // no target selected, the name stays as it is
            } else if (model.getId().equals(docModel.getPublicationId())) {
              nameTf.setValue("dup_" + docModel.getName());
            } else {
              nameTf.setValue(docModel.getName());
            }
          }
          super.onBrowserEvent(be);
        } else {
          super.onBrowserEvent(be);
        }
      }
    };

    // Save is enabled only while a target node is selected.
    treegrid.getSelectionModel().addSelectionChangedListener(
        new SelectionChangedListener<PubTreeGridItemModel>() {
          @Override
          public void selectionChanged(SelectionChangedEvent<PubTreeGridItemModel> se) {
            if (null != treegrid.getSelectionModel().getSelectedItem()) {
              btnSave.setEnabled(true);
            } else {
              btnSave.setEnabled(false);
            }
          }
        });

    treegrid.setIconProvider(new ModelIconProvider<PubTreeGridItemModel>() {
      @Override
      public AbstractImagePrototype getIcon(PubTreeGridItemModel model) {
        // Publication nodes whose parent id is "0" get the root icon, other publication nodes a
        // folder icon, and any other node type the root icon too.
        if ("publication".equals(model.getNodeType())) {
          if ("0".equals(model.getParentID())) {
            return PriintSuiteUtils.getTreeIcon("root_publication.png");
          } else {
            return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
          }
        } else {
          return PriintSuiteUtils.getTreeIcon("root_publication.png");
        }
      }
    });

    treegrid.setBorders(true);
    treegrid.setAutoExpandColumn("name");
    treegrid.setTrackMouseOver(false);
    treegrid.setCaching(false);

    treegrid.getView().setForceFit(true);
    // Single selection, since Save sends one target id.
    treegrid.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);
  }

  /**
   * Save starts disabled and is enabled by a selection or by the last finished load.
   */
  private void createButton() {
    btnSave = new Button(constants.save());
    btnSave.setEnabled(false);
    btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
      @Override
      public void componentSelected(ButtonEvent ce) {
        if (null != treegrid.getSelectionModel().getSelectedItem()) {
          if (COPY.equals(operation)) {
            // The server checks the target id and new name and returns a count; only 0 starts the
            // duplicate, any other count shows documentCorrectName with "<documentName>" replaced
            // by the name.
            PriintPublication.publicationService.docPreCheck(PriintPublication.getSessionID(),
                treegrid.getSelectionModel().getSelectedItem().getId(), nameTf.getValue(),
                new AsyncCallback<Integer>() {
                  @Override
                  public void onFailure(Throwable error) {
                    PriintSuiteUtils.invocationErrorHandling(error);
                  }

                  @Override
                  public void onSuccess(Integer count) {
                    if (0 == count.intValue()) {
                      boxDuplicateOperationInProgress.show();
                      // Duplicates the source document under the selected node with the typed name
                      // and an empty map; the returned string is used as the new document's id.
                      PriintPublication.publicationService.duplicateTreeElement(
                          PriintPublication.getSessionID(), "document",
                          docModel.getId(), treegrid.getSelectionModel()
                              .getSelectedItem().getId(), PriintPublication.getModuleUrl(),
                          nameTf.getValue(), new HashMap<String, Object>(),
                          new AsyncCallback<String>() {
                            @Override
                            public void onFailure(Throwable caught) {
                              boxDuplicateOperationInProgress.close();
                              PriintSuiteUtils.invocationErrorHandling(caught);
                            }

                            @Override
                            public void onSuccess(String result) {
                              boxDuplicateOperationInProgress.close();
                              // The local model takes the new id and name, with every other field
                              // copied from the source, including its parent id.
                              PubTreeGridItemModel docM =
                                  new PubTreeGridItemModel(result, docModel.getNodeType(),
                                      nameTf.getValue(), docModel.getDescription(),
                                      docModel.getState1(), docModel.getStartDate(),
                                      docModel.getEndDate(), docModel.getParentID(), docModel
                                          .getCreatedBy(), docModel.getUpdatedBy(),
                                      docModel.getCreatedOn(), docModel.getUpdatedOn(), docModel
                                          .getSort(), docModel.getActive(), docModel.getDeleted());
                              // The publication id is also copied from the source, not taken from
                              // the target node.
                              docM.setPublicationId(docModel.getPublicationId());
                              if (null != pubTreeGrid) {
                                pubTreeGrid.refreshTreeGridAfterCopy(treegrid.getSelectionModel()
                                    .getSelectedItem().getId(), docM);
                              }
                              setVisible(false);
                            }
                          });
                    } else if (1 == count.intValue()) {
                      PriintSuiteUtils.showInfoMessage("", constants
                          .documentCorrectName().replace("<documentName>", nameTf.getValue()));
                    } else {
                      PriintSuiteUtils.showInfoMessage("", constants
                          .documentCorrectName().replace("<documentName>", nameTf.getValue()));
                    }
                  }
                });
          } else if (MOVE.equals(operation)) {
            // Models already in the target publication are left out. If none is left, the dialog
            // just hides and no server call is made.
            final List<PubTreeGridItemModel> toMove = new ArrayList<PubTreeGridItemModel>();
            for (PubTreeGridItemModel m : pubTreeGridItemModelsList) {
              if (!m.getPublicationId().equals(treegrid.getSelectionModel().getSelectedItem().getId())) {
                toMove.add(m);
              }
            }
            if (toMove.isEmpty()) {
              setVisible(false);
            } else {
              // The pre-check uses the first remaining model's name, but the move request sends
              // all remaining models. The move starts only when the server returns a count of 0.
              PriintPublication.publicationService.docPreCheck(PriintPublication.getSessionID(),
                  treegrid.getSelectionModel().getSelectedItem().getId(), toMove.get(0).getName(),
                  new AsyncCallback<Integer>() {
                    @Override
                    public void onFailure(Throwable error) {
                      PriintSuiteUtils.invocationErrorHandling(error);
                    }

                    @Override
                    public void onSuccess(Integer count) {
                      if (count.intValue() == 0) {
                        boxMoveOperationInProgress.show();
                        PriintPublication.publicationService.moveTreeElements(PriintPublication
                            .getSessionID(), "document", toMove, treegrid
                            .getSelectionModel().getSelectedItem().getId(),
                            new AsyncCallback<List<PubTreeGridItemModel>>() {
                              @Override
                              public void onFailure(Throwable caught) {
                                boxMoveOperationInProgress.close();
                                PriintSuiteUtils.invocationErrorHandling(caught);
                              }

                              @Override
                              public void onSuccess(List<PubTreeGridItemModel> result) {
                                boxMoveOperationInProgress.close();
                                // For each moved model, afterMove runs before
                                // refreshTreeGridAfterMove, both with the selected target.
                                if (null != pubTreeGrid && null != pubTreeGridItemModelsList) {
                                  for (PubTreeGridItemModel movedModel : toMove) {
                                    pubTreeGrid.afterMove(movedModel, treegrid.getSelectionModel()
                                        .getSelectedItem());
                                    pubTreeGrid.refreshTreeGridAfterMove(treegrid.getSelectionModel()
                                        .getSelectedItem().getId(), movedModel);
                                  }
                                }
                                setVisible(false);
                              }
                            });
                      } else {
                        PriintSuiteUtils.showInfoMessage("", constants
                            .documentCorrectName().replace("<documentName>", toMove.get(0).getName()));
                      }
                    }
                  });
            }
          }
        }
      }
    });
    // Cancel only hides the dialog; no request is sent.
    btnCancel = new Button(constants.cancel());
    btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
      @Override
      public void componentSelected(ButtonEvent ce) {
        setVisible(false);
      }
    });
    FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
    btnPanel.addButton(btnSave);
    btnPanel.addButton(btnCancel);
    // The button panel sits below the tree inside main at 95% width.
    main.add(btnPanel, new FormData("95%"));
  }

  /**
   * Left empty so that Dialog adds no default buttons; Save and Cancel live in main instead.
   */
  @Override
  protected void createButtons() {

  }

  /**
   * Unmasks only once waitIndex reaches zero or below, e.g. with a root load and an expand in
   * flight the count goes 2, 1, 0 and only the second answer unmasks; Save is then matched to the
   * current selection.
   */
  private void unmaskComponent() {
    waitIndex--;
    if (0 >= waitIndex) {
      main.unmask();
      if (null != treegrid.getSelectionModel().getSelectedItem()) {
        btnSave.setEnabled(Boolean.TRUE);
      } else {
        btnSave.setEnabled(Boolean.FALSE);
      }
    }
  }
}
