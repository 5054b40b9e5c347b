/*
 * Shows the details of one publication tree item in a tab panel, with one tab for each sub-menu
 * right the user may read. The constructor stores the context, sizes this viewport from the sizer
 * panel and adds an almost invisible form panel above the content panel cp3. onRender builds the
 * TabPanel into cp3. The selected tab is kept as a number (docSelIndex) on the shared
 * DocumentsGrid: each tab's Select listener writes its own number there, and at render time the
 * tab whose number matches is selected. A Resize listener passes the sizer's size on to every
 * child that exists, and a double click asks the server whether to open the planning dialog or the
 * spread editor.
 */
package com.velmedex.publication.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.mvc.AppView;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.PriintPublicationEmptyEntryPoint;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.publication.client.widget.dialog.DynamicFrameDialog;
import com.velmedex.publication.client.widget.grid.DocumentDetailGrid;
import com.velmedex.publication.client.widget.grid.DocumentTodoGrid;
import com.velmedex.publication.client.widget.grid.DocumentsGrid;
import com.velmedex.publication.client.widget.grid.LanguageDocumentGrid;
import com.velmedex.publication.client.widget.grid.LibraryAssetXDocumentGrid;
import com.velmedex.publication.client.widget.grid.NotePubGrid;
import com.velmedex.publication.client.widget.grid.ProductSelectionGrid;
import com.velmedex.publication.client.widget.grid.ProductsGrid;
import com.velmedex.publication.client.widget.grid.SearchNReplaceForDocumentGrid;
import com.velmedex.publication.client.widget.grid.ServerJobsGrid;
import com.velmedex.publication.client.widget.grid.SpreadPubGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.model.ActionList;
import com.velmedex.report.client.model.ToDoListModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.workflow.PublicationTodoDetailPanel;

import java.util.List;

public class DocumentsDetailPanel extends Viewport {  
	
  /**
   * Mode argument passed to DynamicFrameDialog when openPlanningNBriefing builds the planning
   * dialog.
   */
  private static final String DIALOG = "dialog";
  /**
   * One wait box shared by every instance, because it is static. openPlanningNBriefing shows it,
   * and the constructor of any new panel closes it.
   */
  private static final MessageBox boxLoadInProgress = MessageBox.wait(Report.constants.progress(),
	      Report.constants.loading(), Report.constants.operating());
  /**
   * Server reply from getOnDoubleClickOnDocument that opens the planning dialog instead of the
   * spread editor. The comparison is exact, so a reply that differs in any character opens the
   * spread editor.
   */
  private static final String PLANNING_AND_BRIEFING = "Planning and Briefing";

  private DocumentsGrid documentsGrid;
  /**
   * Item whose details are shown. When it is null, every tab except spreads is still added but
   * stays disabled and empty.
   */
  private PubTreeGridItemModel pubTreeGridItemModel;

  /**
   * Created in the constructor, so the Resize listener can size it without a null check, unlike
   * the children created in onRender.
   */
  private FormPanel panel;

  /**
   * Fit-layout container that receives tabPanel at the end of onRender. The Resize listener gives
   * it the sizer's height minus 45.
   */
  private ContentPanel cp3;

  /**
   * Null until onRender runs. openDocumentTodoPanel uses it without a check, so it may only be
   * called after this viewport has rendered.
   */
  private TabPanel tabPanel;

  /**
   * Created only when the spreads right is granted. The other tabs' Select listeners check it for
   * null before calling setTabActive(false).
   */
  private SpreadPubGrid spreadPubGrid;

  private DocumentDetailGrid documentDetailGrid;

  private NotePubGrid notePubGrid;

  private LanguageDocumentGrid langDocGrid;

  private PlaceholderHistoryPanel placeholderHistoryPanel;

  private ProcuctSelectionPanel productSelectionPanel;

  private DocumentTodoGrid documentTodoGrid;
  
  private LibraryAssetXDocumentGrid libraryAssetGrid;
	
  private SearchNReplaceForDocumentGrid searchNreplaceGrid;

  private ErrorLogTabPanel logPanel;

  private ReportConstants constants = Report.constants;

  private ComboBoxWithoutColon<ActionList> comboAction;

  private ToDoListModel toDoListModel;

  private ToDoModel todoModel;

  private String planningStatements;

  private String planningStatement;

  private String dBName;

  private String isIndesignMode;

  private String workitemXtodos;
  
  private BusinessRulesPanel businessRulesPanel;
	
  /**
   * Panel whose size drives this viewport and its children. It can be replaced through setSizer,
   * and the Resize listener reads the field on each event.
   */
  private ContentPanel sizer;

private List<PubTreeGridItemModel> selectionList;

private ServerJobsGrid serverJobGrid;

  /**
   * Becomes true once the first tab is added. The first granted tab after spreads uses it to write
   * its own index to the grid.
   */
  private boolean isTab = false;

/**
 * May be null; setPanelHeadingText then does nothing.
 */
private BottomDocumentsPanel bottomDocumentsPanel;

  public DocumentTodoGrid getDocumentTodoGrid() {
    return documentTodoGrid;
  }

  public void setDocumentTodoGrid(DocumentTodoGrid documentTodoGrid) {
    this.documentTodoGrid = documentTodoGrid;
  }

  /**
   * The auto-reload flag lives on the shared DocumentsGrid, not on this panel, and onRender passes
   * it to ServerJobsGrid.
   */
  public boolean isAutoJobGridReload() {
    return documentsGrid.isAutoJobGridReload();
  }

  public void setAutoJobGridReload(boolean autoJobGridReload) {
    documentsGrid.setAutoJobGridReload(autoJobGridReload);
  }

  /**
   * Sets the label of the bottom panel. Nothing happens when no bottom panel was given.
   */
  public void setPanelHeadingText(String text) {
    if (bottomDocumentsPanel != null) {
      bottomDocumentsPanel.setDetailLabel(text);
    }
  }

  public DocumentsDetailPanel(PubTreeGridItemModel pubTreeGridItemModel, DocumentsGrid documentsGrid, String isIndesignMode, String planningStatements,
      String planningStatement, String dbName, String workitemXtodos, ContentPanel sizer, List<PubTreeGridItemModel> selectionList, BottomDocumentsPanel bottomDocumentsPanel) {
	  // Closes the shared static wait box, for example the one shown by openPlanningNBriefing, as
	  // soon as a new detail panel is built.
	  boxLoadInProgress.close();
		this.bottomDocumentsPanel = bottomDocumentsPanel;
		this.sizer= sizer;
    this.documentsGrid = documentsGrid;
    this.selectionList= selectionList;
    this.pubTreeGridItemModel = pubTreeGridItemModel;
    this.isIndesignMode = isIndesignMode;
    this.planningStatement = planningStatement;
    this.planningStatements = planningStatements;
    this.dBName = dbName;
    this.workitemXtodos = workitemXtodos;
    // Takes the sizer's content size, meaning with the frame excluded because the argument is
    // true, before any child exists.
    setSize(sizer.getWidth(true), sizer.getHeight(true));
    // the listener reads the sizer field, which can be replaced through setSizer
    addListener(Events.Resize, new Listener<BaseEvent>() {
      public void handleEvent(BaseEvent be) {
    	  // Each child except panel is null until onRender creates it, or stays null when its
    	  // right or the item is missing, so each one is guarded.
    	  if(cp3 != null){
    		  cp3.setSize(DocumentsDetailPanel.this.sizer.getWidth(), DocumentsDetailPanel.this.sizer.getHeight() - 45);
    	  }
        // Keeps the form panel 1 pixel high at the sizer's width, so it takes up almost no
        // vertical space.
        panel.setSize(DocumentsDetailPanel.this.sizer.getWidth() , 1);
    	  if(tabPanel != null){
    		  tabPanel.setSize(DocumentsDetailPanel.this.sizer.getWidth(true), DocumentsDetailPanel.this.sizer.getHeight(true));
    	  }
        if (spreadPubGrid != null) {
          // Each tree-based child is given a tree width of 1 before its new size is applied.
          spreadPubGrid.setTreeWidth(1);
          spreadPubGrid.setSize(DocumentsDetailPanel.this.sizer.getWidth(), DocumentsDetailPanel.this.sizer.getHeight() - 45);
        }
        if (documentDetailGrid != null) {
          documentDetailGrid.setTreeWidth(1);
          documentDetailGrid.setSize(DocumentsDetailPanel.this.sizer.getWidth(true), DocumentsDetailPanel.this.sizer.getHeight(true));
          documentDetailGrid.layout(Boolean.TRUE);
        }
        if (notePubGrid != null) {
          notePubGrid.setTreeWidth(1);
          notePubGrid.setSize(DocumentsDetailPanel.this.sizer.getWidth(true), DocumentsDetailPanel.this.sizer.getHeight(true));
        }
        if (placeholderHistoryPanel != null) {
          placeholderHistoryPanel.setTreeWidth(1);
          placeholderHistoryPanel.setSize(DocumentsDetailPanel.this.sizer.getWidth(true), DocumentsDetailPanel.this.sizer.getHeight(true));
        }
        if (productSelectionPanel != null) {
          productSelectionPanel.setTreeWidth(1);
          productSelectionPanel.setSize(DocumentsDetailPanel.this.sizer.getWidth(true), DocumentsDetailPanel.this.sizer.getHeight(true));
        }
        if (langDocGrid != null) {
          langDocGrid.settreeWidth(1);
          langDocGrid.setSize(DocumentsDetailPanel.this.sizer.getWidth(true), DocumentsDetailPanel.this.sizer.getHeight(true));
        }
        if (documentTodoGrid != null) {
          documentTodoGrid.setSize(DocumentsDetailPanel.this.sizer.getWidth(true), DocumentsDetailPanel.this.sizer.getHeight(true));
        }
        if (libraryAssetGrid != null) {
          libraryAssetGrid.setSize(DocumentsDetailPanel.this.sizer.getWidth(true), DocumentsDetailPanel.this.sizer.getHeight(true));
        }
        if (searchNreplaceGrid != null) {
          searchNreplaceGrid.setTreeWidth(1);
          searchNreplaceGrid.setSize(DocumentsDetailPanel.this.sizer.getWidth(true), DocumentsDetailPanel.this.sizer.getHeight(true));
        }
        if (logPanel != null) {
          logPanel.setTreeWidth(1);
          logPanel.setSize(DocumentsDetailPanel.this.sizer.getWidth(true), DocumentsDetailPanel.this.sizer.getHeight(true));
        }
        if (businessRulesPanel != null) {
          businessRulesPanel.setTreeWidth(1);
          businessRulesPanel.setSize(DocumentsDetailPanel.this.sizer.getWidth(true), DocumentsDetailPanel.this.sizer.getHeight(true));
        }
        if (serverJobGrid != null) {
        	serverJobGrid.setTreeWidth(1);
        	serverJobGrid.setSize(DocumentsDetailPanel.this.sizer.getWidth(true), DocumentsDetailPanel.this.sizer.getHeight(true));
        }
      }
    });
    // The form panel has no header, border or padding, and a font size of 0px is set below.
    // Together with its 1 pixel height this makes it nearly invisible.
    panel = new FormPanel();
    panel.setHeadingText(constants.documentDetailPanel());
    panel.setHeaderVisible(Boolean.FALSE);
    panel.setBorders(Boolean.FALSE);
    panel.setPadding(0);
    panel.setSize(sizer.getWidth(true), 1);
    panel.setStyleAttribute("font-size","0px");
    cp3 = new ContentPanel();
    cp3.setHeaderVisible(false);
    cp3.setLayout(new FitLayout());
    cp3.setBorders(Boolean.FALSE);
    // Added before cp3, so the form panel sits above the tab container.
    add(panel);
    add(cp3);
  }

  @Override
  protected void onRender(Element parent, int index) {
    super.onRender(parent, index);

    // The tab panel is built at render time, not in the constructor. Rights are read from
    // PriintSuite.getSubMenuRights(), and a tab appears only when its entry exists and its read
    // value is exactly 1.
    tabPanel = new TabPanel();
    tabPanel.setTabScroll(Boolean.TRUE);
    tabPanel.setScrollIncrement(180);
    tabPanel.setScrollDuration(300);
    tabPanel.setId("tabPanel");

      // SPREADS TAB
      if (PriintSuite.getSubMenuRights().get("SUBMENU_DOCUMENT_SPREADS") != null
          && PriintSuite.getSubMenuRights().get("SUBMENU_DOCUMENT_SPREADS").getRead() == 1) {
        // Marks that a tab exists but, unlike the later tabs, does not overwrite docSelIndex. When
        // spreads is granted, the stored index is kept as it is.
        isTab = true;
        TabItem spreadTabItem = new TabItem(constants.spreads());
        // The spread grid is given the literal "document" and an empty string, together with the
        // grid's preview tab, the sizer and the selection list.
        spreadPubGrid = new SpreadPubGrid(this, pubTreeGridItemModel, "document", "", documentsGrid.getPreviewTab(), sizer, selectionList);

        spreadTabItem.add(spreadPubGrid);
        spreadTabItem.setClosable(false);
        spreadTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {
          public void handleEvent(ComponentEvent be) {
            // Only acts when the stored index is not already 1. Re-selecting the active spreads
            // tab therefore does not call setTabActive again.
            if (documentsGrid.getDocSelIndex() != 1) {
              documentsGrid.setDocSelIndex(1);
              spreadPubGrid.setTabActive(true);
            }
          }
        });

        tabPanel.add(spreadTabItem);
        // Restores the spreads tab when it was the stored selection, and activates its grid
        // because no Select listener runs for this programmatic step.
        if (documentsGrid.getDocSelIndex() == 1) {
          tabPanel.setSelection(spreadTabItem);
          spreadPubGrid.setTabActive(true);
        }
      }
      // SECOND TAB
      if (PriintSuite.getSubMenuRights().get("SUBMENU_DETAILS") != null
          && PriintSuite.getSubMenuRights().get("SUBMENU_DETAILS").getRead() == 1) {
        // When spreads was not added, details is the first tab. It writes index 2, replacing any
        // stored value, so it is the tab selected below.
        if (!isTab) {
          isTab = true;
          documentsGrid.setDocSelIndex(2);
        }
        TabItem detailsTabItem = new TabItem(constants.details());
        detailsTabItem.setClosable(false);
        detailsTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {
          public void handleEvent(ComponentEvent be) {
            // Every tab other than spreads records its own index and deactivates the spread grid,
            // which keeps only one of them marked active.
            documentsGrid.setDocSelIndex(2);
            if (spreadPubGrid != null) {
              spreadPubGrid.setTabActive(false);
            }
          }
        });
        // Disabled by default and enabled only when there is an item to show. The same pattern is
        // used for every later tab.
        detailsTabItem.setEnabled(false);
        if (pubTreeGridItemModel != null) {
          documentDetailGrid = new DocumentDetailGrid(this, pubTreeGridItemModel, sizer);
          detailsTabItem.add(documentDetailGrid);
          detailsTabItem.setEnabled(true);
        }

        tabPanel.add(detailsTabItem);
        if (documentsGrid.getDocSelIndex() == 2) {
          tabPanel.setSelection(detailsTabItem);
        }
      }
      // THIRD TAB
      TabItem todoTabItem = null;
      if (PriintSuite.getSubMenuRights().get("NOTE_GRID") != null
          && PriintSuite.getSubMenuRights().get("NOTE_GRID").getRead() == 1) {
        // Example: with only the notes and tasks rights granted, notes is the first tab, so the
        // index becomes 5 and notes is selected. The tasks tab then finds isTab true and leaves 5
        // unchanged.
        if (!isTab) {
          isTab = true;
          documentsGrid.setDocSelIndex(5);
        }
        TabItem notesTabItem = new TabItem(constants.notes());
        notesTabItem.setEnabled(false);
        if (pubTreeGridItemModel != null) {
          notePubGrid = new NotePubGrid(this, pubTreeGridItemModel, sizer);
          notesTabItem.add(notePubGrid);
          notesTabItem.setEnabled(true);
        }
        notesTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {
          public void handleEvent(ComponentEvent be) {
            documentsGrid.setDocSelIndex(5);
            if (spreadPubGrid != null) {
              spreadPubGrid.setTabActive(false);
            }
          }
        });
        tabPanel.add(notesTabItem);
        if (documentsGrid.getDocSelIndex() == 5) {
          tabPanel.setSelection(notesTabItem);
        }
      }
      if (PriintSuite.getSubMenuRights().get("LanguageXDocumentGrid") != null
          && PriintSuite.getSubMenuRights().get("LanguageXDocumentGrid").getRead() == 1) {
        if (!isTab) {
          isTab = true;
          documentsGrid.setDocSelIndex(9);
        }
        TabItem languagesTabItem = new TabItem(constants.languages());
        languagesTabItem.setEnabled(false);
        if (pubTreeGridItemModel != null) {
          langDocGrid = new LanguageDocumentGrid(this, pubTreeGridItemModel, sizer);
          // This grid is sized 40 pixels narrower than the sizer, and uses the full width rather
          // than the content width, until the Resize listener resizes it.
          langDocGrid.setSize(sizer.getWidth() - 40, sizer.getHeight());
          languagesTabItem.add(langDocGrid);
          languagesTabItem.setEnabled(true);
        }
        languagesTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {
          public void handleEvent(ComponentEvent be) {
            documentsGrid.setDocSelIndex(9);
            if (spreadPubGrid != null) {
              spreadPubGrid.setTabActive(false);
            }
          }
        });
        tabPanel.add(languagesTabItem);
        if (documentsGrid.getDocSelIndex() == 9) {
          tabPanel.setSelection(languagesTabItem);
        }
      }
      if (PriintSuite.getSubMenuRights().get("WFM_TASKS_DOCUMENT_PANEL_TASKS") != null
          && PriintSuite.getSubMenuRights().get("WFM_TASKS_DOCUMENT_PANEL_TASKS").getRead() == 1) {
        if (!isTab) {
          isTab = true;
          documentsGrid.setDocSelIndex(3);
        }
        todoTabItem = new TabItem(constants.todos());
        todoTabItem.setEnabled(false);
        if (pubTreeGridItemModel != null) {
          createTodoTabItem();
          documentTodoGrid = new DocumentTodoGrid(pubTreeGridItemModel.getId(), pubTreeGridItemModel, this, true);
          documentTodoGrid.createToolbarTodo();
          todoTabItem.add(documentTodoGrid);
          todoTabItem.setEnabled(true);

        }
        todoTabItem.setClosable(false);
        // Lays out the task tab before it is added to the tab panel, whether it is enabled or not.
        todoTabItem.layout(true);
        todoTabItem.setClosable(false);
        todoTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {
          public void handleEvent(ComponentEvent be) {
            documentsGrid.setDocSelIndex(3);
            if (spreadPubGrid != null) {
              spreadPubGrid.setTabActive(false);
            }
          }
        });
        tabPanel.add(todoTabItem);
        if (documentsGrid.getDocSelIndex() == 3) {
          tabPanel.setSelection(todoTabItem);
        }
      }
      if (PriintSuite.getSubMenuRights().get("PLACEHOLDER_HISTORY") != null
          && PriintSuite.getSubMenuRights().get("PLACEHOLDER_HISTORY").getRead() == 1) {
        if (!isTab) {
          isTab = true;
          documentsGrid.setDocSelIndex(7);
        }
        TabItem placeholderHistoryTabItem = new TabItem(constants.placeholderHistory());
        placeholderHistoryTabItem.setBorders(false);
        placeholderHistoryTabItem.setEnabled(false);
        if (pubTreeGridItemModel != null) {
          placeholderHistoryPanel = new PlaceholderHistoryPanel(pubTreeGridItemModel, sizer);
          placeholderHistoryPanel.setBorders(false);
          placeholderHistoryTabItem.add(placeholderHistoryPanel);
          placeholderHistoryTabItem.setEnabled(true);
        }
        placeholderHistoryTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {
          public void handleEvent(ComponentEvent be) {
            documentsGrid.setDocSelIndex(7);
            if (placeholderHistoryPanel != null) {
              placeholderHistoryPanel.setTreeWidth(1);
              // Resizes the history panel to the sizer's current content size each time its tab is
              // selected, as well as on Resize events.
              placeholderHistoryPanel.setSize(sizer.getWidth(true), sizer.getHeight(true));
              if (spreadPubGrid != null) {
                spreadPubGrid.setTabActive(false);
              }
            }
          }
        });
        tabPanel.add(placeholderHistoryTabItem);
        if (documentsGrid.getDocSelIndex() == 7) {
          tabPanel.setSelection(placeholderHistoryTabItem);
        }
      }
      if (PriintSuite.getSubMenuRights().get("SubMenu_products_selection") != null
          && PriintSuite.getSubMenuRights().get("SubMenu_products_selection").getRead() == 1) {
        if (!isTab) {
          isTab = true;
          documentsGrid.setDocSelIndex(8);
        }
        TabItem productSelectionTabItem = new TabItem(constants.productSelection());
        productSelectionTabItem.setBorders(false);
        productSelectionTabItem.setEnabled(false);
        if (pubTreeGridItemModel != null) {
          productSelectionPanel =
              new ProcuctSelectionPanel(pubTreeGridItemModel, this, isIndesignMode,planningStatements, planningStatement, dBName, workitemXtodos, sizer);

          productSelectionPanel.setBorders(false);
          productSelectionTabItem.add(productSelectionPanel);
          productSelectionTabItem.setEnabled(true);
        }
        productSelectionTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {
          public void handleEvent(ComponentEvent be) {
            documentsGrid.setDocSelIndex(8);
            // The spread grid is deactivated only inside this null check, so when the product
            // selection panel is missing it is not deactivated.
            if (productSelectionPanel != null) {
              productSelectionPanel.setTreeWidth(1);
              productSelectionPanel.setSize(sizer.getWidth(true), sizer.getHeight(true));
              productSelectionPanel.layout(true);
              Log.info("resize productSelectionPanel panel");
              if (spreadPubGrid != null) {
                spreadPubGrid.setTabActive(false);
              }
            }
          }
        });
        tabPanel.add(productSelectionTabItem);
        if (documentsGrid.getDocSelIndex() == 8) {
          tabPanel.setSelection(productSelectionTabItem);
          // When product selection is the restored tab, this whole viewport is shrunk to the
          // sizer's height minus 45.
          setSize(sizer.getWidth(), sizer.getHeight() - 45);
        }
      }
      // Right for Library asset grid+ Tab
      if (PriintSuite.getSubMenuRights().get("LIBRARY_ASSETS_GRID") != null
          && PriintSuite.getSubMenuRights().get("LIBRARY_ASSETS_GRID").getRead() == 1) {
        if (!isTab) {
          isTab = true;
          documentsGrid.setDocSelIndex(10);
        }
        TabItem libraryAssetTabItem = new TabItem(constants.libraryAssets());
        libraryAssetTabItem.setEnabled(false);
        if (pubTreeGridItemModel != null) {
          libraryAssetGrid = new LibraryAssetXDocumentGrid(this, pubTreeGridItemModel);
          libraryAssetTabItem.add(libraryAssetGrid);
          libraryAssetTabItem.setEnabled(true);
        }
        libraryAssetTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {
          public void handleEvent(ComponentEvent be) {
            documentsGrid.setDocSelIndex(10);
            if (spreadPubGrid != null) {
              spreadPubGrid.setTabActive(false);
            }
          }
        });
        tabPanel.add(libraryAssetTabItem);
        if (documentsGrid.getDocSelIndex() == 10) {
          tabPanel.setSelection(libraryAssetTabItem);
        }
      }
      if (PriintSuite.getSubMenuRights().get("SubMenu_publication_searchNreplace") != null
          && PriintSuite.getSubMenuRights().get("SubMenu_publication_searchNreplace").getRead() == 1) {
        if (!isTab) {
          isTab = true;
          documentsGrid.setDocSelIndex(11);
        }
        TabItem searchNReplaceTabItem = new TabItem(constants.searchNreplaceSet());
        searchNReplaceTabItem.setEnabled(false);
        if (pubTreeGridItemModel != null) {
        		searchNreplaceGrid = new SearchNReplaceForDocumentGrid(sizer, pubTreeGridItemModel);
          searchNReplaceTabItem.add(searchNreplaceGrid);
          searchNReplaceTabItem.setEnabled(true);
        }
        searchNReplaceTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {
          public void handleEvent(ComponentEvent be) {
            documentsGrid.setDocSelIndex(11);
            if (spreadPubGrid != null) {
              spreadPubGrid.setTabActive(false);
            }
          }
        });
        tabPanel.add(searchNReplaceTabItem);
        if (documentsGrid.getDocSelIndex() == 11) {
          tabPanel.setSelection(searchNReplaceTabItem);
        }
      }
      if (PriintSuite.getSubMenuRights().get("SubMenu_publication_error_log") != null
          && PriintSuite.getSubMenuRights().get("SubMenu_publication_error_log").getRead() == 1) {
        if (!isTab) {
          isTab = true;
          documentsGrid.setDocSelIndex(12);
        }
        TabItem errorLogTabItem = new TabItem(constants.logs());
        errorLogTabItem.setBorders(false);
        errorLogTabItem.setEnabled(false);
        if (pubTreeGridItemModel != null) {
          logPanel = new ErrorLogTabPanel(sizer, pubTreeGridItemModel);
          errorLogTabItem.add(logPanel);
          logPanel.setBorders(false);
          errorLogTabItem.setEnabled(true);
        }
        errorLogTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {
          public void handleEvent(ComponentEvent be) {
            documentsGrid.setDocSelIndex(12);
            if (spreadPubGrid != null) {
              spreadPubGrid.setTabActive(false);
            }
          }
        });
        tabPanel.add(errorLogTabItem);
        if (documentsGrid.getDocSelIndex() == 12) {
          tabPanel.setSelection(errorLogTabItem);
        }
      }
      // Business rules tab
		if (PriintSuite.getSubMenuRights().get("FLEX_PALETTE_BUSINESS_RULES") != null
				&& PriintSuite.getSubMenuRights().get("FLEX_PALETTE_BUSINESS_RULES").getRead() == 1) {
			if (!isTab) {
				isTab = true;
				documentsGrid.setDocSelIndex(13);
			}
			TabItem businesRulesTabItem = new TabItem(constants.businessRules());
			businesRulesTabItem.setBorders(false);
			businesRulesTabItem.setEnabled(false);
			if (pubTreeGridItemModel != null) {
				businessRulesPanel = new BusinessRulesPanel(pubTreeGridItemModel, this, sizer);
				businesRulesTabItem.add(businessRulesPanel);
				businessRulesPanel.setBorders(false);
				businesRulesTabItem.setEnabled(true);
			}
			businesRulesTabItem.addListener(Events.Select,new Listener<ComponentEvent>() {
				public void handleEvent(ComponentEvent be) {
					documentsGrid.setDocSelIndex(13);
					if (spreadPubGrid != null) {
						spreadPubGrid.setTabActive(false);
					}
				}
		    });
			tabPanel.add(businesRulesTabItem);
			if (documentsGrid.getDocSelIndex() == 13) {
				tabPanel.setSelection(businesRulesTabItem);
		    }
		}
		// ServerJobs GridRight
		if (PriintSuite.getSubMenuRights().get("ServerJobsDocument_Grid") != null
				&& PriintSuite.getSubMenuRights().get("ServerJobsDocument_Grid").getRead() == 1) {
			if (!isTab) {
				isTab = true;
				documentsGrid.setDocSelIndex(14);
			}
			TabItem serverJobsTabItem = new TabItem(constants.serverJobses());
			serverJobsTabItem.setBorders(false);
			serverJobsTabItem.setEnabled(false);
			if (pubTreeGridItemModel != null) {
				// The server jobs grid starts with the auto-reload flag currently stored on the
				// DocumentsGrid.
				serverJobGrid = new ServerJobsGrid(this, pubTreeGridItemModel, sizer, isAutoJobGridReload());
				serverJobsTabItem.add(serverJobGrid);
				serverJobGrid.setBorders(false);
				serverJobsTabItem.setEnabled(true);
			}
			serverJobsTabItem.addListener(Events.Select,new Listener<ComponentEvent>() {
				public void handleEvent(ComponentEvent be) {
					documentsGrid.setDocSelIndex(14);
					if (spreadPubGrid != null) {
						spreadPubGrid.setTabActive(false);
					}
				}
		    });
			tabPanel.add(serverJobsTabItem);
			if (documentsGrid.getDocSelIndex() == 14) {
				tabPanel.setSelection(serverJobsTabItem);
		    }
		}
      
      // Added last, after every granted tab has been created and the stored selection applied.
      cp3.add(tabPanel);
  }

  private void createTodoTabItem() {
    toDoListModel =
        new ToDoListModel(pubTreeGridItemModel.getWorkitemXTodoId(), pubTreeGridItemModel.getTodoName(), pubTreeGridItemModel.getResponsibleName(),
            pubTreeGridItemModel.getTodoId(), pubTreeGridItemModel.getActionId(), pubTreeGridItemModel.getActionName(), pubTreeGridItemModel.getWorkitemId(),
            pubTreeGridItemModel.getId(), pubTreeGridItemModel.getNodeType(), pubTreeGridItemModel.getName(), pubTreeGridItemModel.getTodoStartDate(),
            pubTreeGridItemModel.getTodoEndDate(), "objecttypelabel");
    todoModel =
        new ToDoModel(pubTreeGridItemModel.getWorkitemXTodoId(), pubTreeGridItemModel.getTodoName(), pubTreeGridItemModel.getResponsibleName(),
            pubTreeGridItemModel.getTodoId(), pubTreeGridItemModel.getActionId(), pubTreeGridItemModel.getActionName(), pubTreeGridItemModel.getWorkitemId(),
            pubTreeGridItemModel.getId(), pubTreeGridItemModel.getNodeType(), pubTreeGridItemModel.getName(), pubTreeGridItemModel.getTodoStartDate(),
            pubTreeGridItemModel.getTodoEndDate(), "objecttypelabel");

  }

  /**
   * Fills the action combo box with the next actions for the given task. The proxy calls
   * getNextActions with the session ID and the task's action ID, the loader wraps the proxy, and
   * the store wraps the loader. load() then starts the asynchronous fetch that fills the store.
   */
  public void setActionComboboxStore(final ToDoListModel toDoListModel) {
    WorkflowServiceAsync service = (WorkflowServiceAsync) Registry.get("workflowservice");
    RpcProxy<java.util.List<ActionList>> proxy = new RpcProxy<java.util.List<ActionList>>() {
      @Override
      protected void load(Object loadConfig, AsyncCallback<java.util.List<ActionList>> callback) {
        service.getNextActions(Report.getSessionID(), toDoListModel.getActionId(), PriintSuiteUtils.getAsyncList(callback));
      }
    };
    final ListLoader<ListLoadResult<ActionList>> loader = new BaseListLoader<ListLoadResult<ActionList>>(proxy);
    ListStore<ActionList> store = new ListStore<ActionList>(loader);
    comboAction.setStore(store);
    loader.load();
  }

  /**
   * Does nothing for a null model. Otherwise it shows the wait box, builds a planning dialog for
   * the item's parent with the grid's wrapper, the current language, the requested tab and the
   * dialog mode, stores it on AppView and shows it.
   */
  private void openPlanningNBriefing(String selectedTab, PubTreeGridItemModel model) {
		if (null != model) {
			boxLoadInProgress.show();
			AppView.setPlanningDialog(new DynamicFrameDialog(model.getParentID(), getDocumentsGrid().getWrapper(), PriintSuite.getLang(), selectedTab, DIALOG));
			AppView.getPlanningDialog().show();
		}
	}

  /**
   * Asks the server which action is configured for a double click on a document and acts when the
   * reply arrives, so it returns before anything opens.
   */
  public void onDoubleClick(final PubTreeGridItemModel model) {
    // Check the configuration for double click on document
	  PriintPublication.publicationService.getOnDoubleClickOnDocument(PriintPublication.getSessionID(), new AsyncCallback<String>() {

		@Override
		public void onFailure(Throwable caught) {
			// A failed call is passed to the common error handler and nothing opens.
			PriintSuiteUtils.invocationErrorHandling(caught);
		}
		@Override
		public void onSuccess(String res) {
			if (PLANNING_AND_BRIEFING.equals(res)) {
				// Opening the planning dialog needs read value 1 on both the page tab right and
				// the planning sub-menu right. If either is missing or set to another value, only
				// an information message is shown.
				if (null != PriintSuite.getSubMenuRights().get("Tab_Planning_Briefing_Page") && 1 == PriintSuite.getSubMenuRights().get("Tab_Planning_Briefing_Page").getRead() 
						&& null != PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing") && 1 == PriintSuite.getSubMenuRights().get("Submenu_Planning_Briefing").getRead()) {
					// Opens the dialog on its PAGE tab for the double-clicked model.
					openPlanningNBriefing("PAGE", model);
				} else {
					PriintSuiteUtils.showInfoMessage("", constants.noAccesRightsForTabPageInPNB());
				}
			} else {
				// Any other reply, including null, opens the spread editor with the same arguments
				// as openSpreadEditor.
				Utils.openSpreadURL(PriintPublication.getModuleUrl(), Report.getSessionID(), model.getParentID(), model.getId(), PriintPublication.getUserName(),
						PriintPublicationEmptyEntryPoint.locale, "false", isIndesignMode, model.getWmm() + "", model.getHmm() + "", model.getPages() + "",
						model.getFirstPageSeq() + "", planningStatements, planningStatement, model.getWorkitemXTodoId(), "", "", "");
			}
		}
	  });
  }

  /**
   * Opens the spread editor for the model with the session, the parent and document IDs, the user,
   * the locale, the panel's mode and planning values, and the model's task link. The size and page
   * values are passed as strings built by appending "", and the last three arguments are empty
   * strings.
   */
  public void openSpreadEditor(PubTreeGridItemModel model) {
    Utils.openSpreadURL(PriintPublication.getModuleUrl(), Report.getSessionID(), model.getParentID(), model.getId(), PriintPublication.getUserName(),
        PriintPublicationEmptyEntryPoint.locale, "false", isIndesignMode, model.getWmm() + "", model.getHmm() + "", model.getPages() + "", model.getFirstPageSeq() + "",
        planningStatements, planningStatement, model.getWorkitemXTodoId(), "", "", "");
  }

  public DocumentsGrid getDocumentsGrid() {
    return documentsGrid;
  }

  public ToDoModel getTodoModel() {
    return todoModel;
  }

  public void setTodoModel(ToDoModel todoModel) {
    this.todoModel = todoModel;
  }

  public ToDoListModel getToDoListModel() {
    return toDoListModel;
  }

  public void setToDoListModel(ToDoListModel toDoListModel) {
    this.toDoListModel = toDoListModel;
  }

  public ContentPanel getSizer() {
    return sizer;
  }

  public void setSizer(ContentPanel sizer) {
    this.sizer = sizer;
  }

  /**
   * The last used products grid is stored on the shared DocumentsGrid, so it is kept across detail
   * panels that share that grid.
   */
  public ProductsGrid getLastUseProductGrid() {
    return documentsGrid.getLastUseProductGrid();
  }

  public void setLastUseProductGrid(ProductsGrid lastUseProductGrid) {
    documentsGrid.setLastUseProductGrid(lastUseProductGrid);
  }

  /*
   * For keep Product Selection grid last used
   */
  public ProductSelectionGrid getLastUseProductSelGrid() {
    return documentsGrid.getLastUseProductSelGrid();
  }

  public void setLastUseProductSelGrid(ProductSelectionGrid lastUseProductGrid) {
	    documentsGrid.setLastUseProductSelGrid(lastUseProductGrid);
	  }

	/**
	 * Adds a new closable task tab on each call, even for an id that already has one, and selects
	 * it. Its panel width is the sizer width minus 10, for example 790 for a sizer 800 pixels
	 * wide.
	 */
	public void openDocumentTodoPanel(String witoId, boolean enableComboAction) {
		int size0 = sizer.getWidth() - 10;

		PublicationTodoDetailPanel  publicationTodoDetailPanel = new PublicationTodoDetailPanel (witoId, true, enableComboAction, size0);
		TabItem todoTabitem = new TabItem (constants.document() + " " + constants.todos());
		todoTabitem.setClosable(true);
		// The tab is added to the tab panel before its content, then laid out and selected, so the
		// new panel is shown at once.
		tabPanel.add(todoTabitem);
		todoTabitem.add(publicationTodoDetailPanel);

		 todoTabitem.layout();
		 tabPanel.setSelection(todoTabitem);
	}

}
