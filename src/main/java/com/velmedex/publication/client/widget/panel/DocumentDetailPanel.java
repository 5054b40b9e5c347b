/*
 * Builds the detail area shown beside the publication tree for one selected item. It has a heading
 * form panel above a content panel, and that content panel holds a scrolling tab panel. The
 * constructor sizes the viewport from the publication panel's wrapper minus the tree width, and a
 * resize listener passes new sizes on to every child that exists. In onRender, one tab is added
 * for each sub-menu right whose read flag is 1. Tab choice is shared through the tree grid's
 * document selection index: the first tab added may claim that index, later tabs only match it,
 * and each tab's Select listener writes its own number back.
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
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.publication.client.widget.grid.DocumentDetailGrid;
import com.velmedex.publication.client.widget.grid.DocumentTodoGrid;
import com.velmedex.publication.client.widget.grid.LanguageDocumentGrid;
import com.velmedex.publication.client.widget.grid.LibraryAssetXDocumentGrid;
import com.velmedex.publication.client.widget.grid.NotePubGrid;
import com.velmedex.publication.client.widget.grid.ProductSelectionGrid;
import com.velmedex.publication.client.widget.grid.ProductsGrid;
import com.velmedex.publication.client.widget.grid.SearchNReplaceForDocumentGrid;
import com.velmedex.publication.client.widget.grid.ServerJobsGrid;
import com.velmedex.publication.client.widget.grid.SpreadPubGrid;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.model.ActionList;
import com.velmedex.report.client.model.ToDoListModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.workflow.PublicationTodoDetailPanel;

import java.util.List;

/**
 * The Class DocumentDetailPanel.
 */
public class DocumentDetailPanel extends Viewport {

	/** The publication tree grid. */
	private PublicationTreeGrid publicationTreeGrid;

	/** The pub tree grid item model. */
	private PubTreeGridItemModel pubTreeGridItemModel;

	/** The panel. */
	private FormPanel panel;

	/** The cp3. */
	private ContentPanel cp3;

	/** The tab panel. */
	private TabPanel tabPanel;

	/** The spread pub grid. */
	private SpreadPubGrid spreadPubGrid;

	/** The note pub grid. */
	private NotePubGrid notePubGrid;

	/** The lang doc grid. */
	private LanguageDocumentGrid langDocGrid;

	/** The constants. */
	private ReportConstants constants = Report.constants;

	/** The pub panel. */
	private PublicationPanel pubPanel;

	/** The combo action. */
	private ComboBoxWithoutColon<ActionList> comboAction;

	/** The to do list model. */
	private ToDoListModel toDoListModel;
	
	/** The todo model. */
	private ToDoModel todoModel;
	
	/** The placeholder history panel. */
	private PlaceholderHistoryPanel placeholderHistoryPanel;

	/**
	 * Created in onRender only when the "SubMenu_products_selection" right is readable; it stays
	 * null otherwise, which the resize listener checks for.
	 */
	private ProcuctSelectionPanel productSelectionPanel;

	/** The document todo grid. */
	private DocumentTodoGrid documentTodoGrid;

	/** The spread tab item. */
	private TabItem spreadTabItem;

	/**
	 * Gets the document todo grid.
	 *
	 * @return the document todo grid
	 */
	public DocumentTodoGrid getDocumentTodoGrid() {
		// Null until onRender adds the tasks tab, or until the setter supplies a grid.
		return documentTodoGrid;
	}

	/**
	 * Sets the document todo grid.
	 *
	 * @param documentTodoGrid the new document todo grid
	 */
	public void setDocumentTodoGrid(DocumentTodoGrid documentTodoGrid) {
		this.documentTodoGrid = documentTodoGrid;
	}

	/** The tree width. */
	private int treeWidth = 420;
	
	/**
	 * Set only when the "SUBMENU_DETAILS" right is readable, so getDocumentDetailGrid can return
	 * null before render or without that right.
	 */
	private DocumentDetailGrid documentDetailGrid;
	
	/**
	 * Created in onRender only with the "LIBRARY_ASSETS_GRID" right; the resize listener skips it
	 * while null.
	 */
	private LibraryAssetXDocumentGrid libraryAssetGrid;
	
	/**
	 * Created in onRender only with the "SubMenu_publication_searchNreplace" right.
	 */
	private SearchNReplaceForDocumentGrid searchNreplaceGrid;
	
	/**
	 * Created in onRender only with the "SubMenu_publication_error_log" right.
	 */
	private ErrorLogTabPanel logPanel;

	/**
	 * Created in onRender only with the "FLEX_PALETTE_BUSINESS_RULES" right.
	 */
	private BusinessRulesPanel businessRulesPanel;

	/**
	 * These five strings come from the constructor and are used only to build the product
	 * selection panel.
	 */
	private String planningStatements;
	private String planningStatement;
	private String dBName;
	private String isIndesignMode;
	private String workitemXtodos;
	
	/**
	 * Created in onRender only with the "ServerJobsDocument_Grid" right, and receives the
	 * auto-reload flag as it stood at render time.
	 */
	private ServerJobsGrid serverJobGrid;

	/**
	 * Gets the tree width.
	 *
	 * @return the tree width
	 */
	public int getTreeWidth() {
		return treeWidth;
	}

	/**
	 * Sets the tree width.
	 *
	 * @param treeWidth the new tree width
	 */
	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}

	/**
	 * Becomes true when the first permitted tab is added in onRender. While it is false, the tab
	 * being added overwrites the tree grid's selection index with its own number, so that it
	 * becomes the selected tab.
	 */
	private boolean isTab = false;

	/**
	 * Checks if is auto job grid reload.
	 *
	 * @return true, if is auto job grid reload
	 */
	public boolean isAutoJobGridReload() {
		// The flag is stored on the tree grid, not here, so it is shared with every other holder
		// of the same tree grid.
		return publicationTreeGrid.isAutoJobGridReload();
	}

	/**
	 * Sets the auto job grid reload.
	 *
	 * @param autoJobGridReload the new auto job grid reload
	 */
	public void setAutoJobGridReload(boolean autoJobGridReload) {
		// Changes only the tree grid's flag; a server jobs grid already built keeps the value it
		// got in its constructor.
		publicationTreeGrid.setAutoJobGridReload(autoJobGridReload);
	}

	/**
	 * Gets the document detail grid.
	 *
	 * @return the document detail grid
	 */
	public DocumentDetailGrid getDocumentDetailGrid() {
		return documentDetailGrid;
	}
	/**
	 * Instantiates a new document detail panel.
	 *
	 * @param pubTreeGridItemModel the pub tree grid item model
	 * @param publicationTreeGrid the publication tree grid
	 * @param pubPanel the pub panel
	 */
	public DocumentDetailPanel(final PubTreeGridItemModel pubTreeGridItemModel, PublicationTreeGrid publicationTreeGrid, PublicationPanel pubPanel,String isIndesignMode,String planningStatements,String planningStatement,String dbName,String workitemXtodos) {
	
		// All arguments are stored before any sizing happens, because the sizing below and the
		// resize listener read pubPanel and treeWidth.
		this.publicationTreeGrid = publicationTreeGrid;
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.pubPanel = pubPanel;
		this.isIndesignMode=isIndesignMode;
		this.planningStatement=planningStatement;
		this.planningStatements=planningStatements;
		this.dBName=dbName;
		// Replaces the default 420 with the tree grid's current panel width, so every later
		// calculation uses the real width.
		this.treeWidth = publicationTreeGrid.getTreePanelWidth();
		this.workitemXtodos=workitemXtodos;
		
		// Fills the wrapper's width less the tree and 20 px. For example, a 1400 px wrapper with a
		// 420 px tree gives 960 px, at the wrapper's content height.
		setSize(this.pubPanel.getWrapper().getWidth() - treeWidth - 20, pubPanel.getWrapper().getHeight(true));
		// Each resize recomputes every child size from the wrapper and getTreeWidth(). Children
		// made in onRender depend on rights and may not exist, so each one is null-checked; only
		// panel is used unchecked, because the constructor always creates it.
		addListener(Events.Resize,new Listener<BaseEvent> () {

			@Override
			public void handleEvent(BaseEvent be) {
				// The publication panel and the tree grid's detail panel are resized first, so the
				// outer containers match the wrapper before the inner children are sized.
				DocumentDetailPanel.this.pubPanel.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth(), DocumentDetailPanel.this.pubPanel.getWrapper().getHeight());
				DocumentDetailPanel.this.publicationTreeGrid.getDetailPanel().
				setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth()-DocumentDetailPanel.this.getTreeWidth(), 
						DocumentDetailPanel.this.pubPanel.getWrapper().getHeight()-25);
				// With a 1400 by 800 wrapper and a 420 px tree, cp3 becomes 980 by 755; the 45 px
				// left over sit below the heading panel.
				if(DocumentDetailPanel.this.cp3 != null){
					DocumentDetailPanel.this.cp3.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth()-DocumentDetailPanel.this.getTreeWidth(), 
							DocumentDetailPanel.this.pubPanel.getWrapper().getHeight()-45);
				}
				// Only the width of the heading panel follows the wrapper; its height stays at 1
				// px, as in the constructor.
				DocumentDetailPanel.this.panel.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth()-DocumentDetailPanel.this.getTreeWidth(), 1);
				if(DocumentDetailPanel.this.spreadPubGrid != null){
					DocumentDetailPanel.this.spreadPubGrid.setTreeWidth(DocumentDetailPanel.this.getTreeWidth());
					DocumentDetailPanel.this.spreadPubGrid.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth()-DocumentDetailPanel.this.getTreeWidth(), 
							DocumentDetailPanel.this.pubPanel.getWrapper().getHeight()-45);
				}
				if(DocumentDetailPanel.this.tabPanel != null){
					// The tab panel is 7 px narrower than cp3, so with the numbers above it is 973
					// px wide, at the full wrapper height.
					DocumentDetailPanel.this.tabPanel.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth()-(DocumentDetailPanel.this.getTreeWidth()+7), 
							DocumentDetailPanel.this.pubPanel.getWrapper().getHeight());
				}
				if(documentDetailGrid!=null){
					// The detail grid gets the new tree width before its size, then subtracts a
					// further 20 px from the wrapper's content width. layout(true) forces its
					// children to be laid out again at the new size.
					DocumentDetailPanel.this.documentDetailGrid.setTreeWidth(DocumentDetailPanel.this.getTreeWidth());
					DocumentDetailPanel.this.documentDetailGrid.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth(true)-DocumentDetailPanel.this.getTreeWidth()-20, 
							DocumentDetailPanel.this.pubPanel.getWrapper().getHeight(true));
					DocumentDetailPanel.this.documentDetailGrid.layout(true);
				}
				if(DocumentDetailPanel.this.notePubGrid != null){
					DocumentDetailPanel.this.notePubGrid.setTreeWidth(DocumentDetailPanel.this.getTreeWidth());
					DocumentDetailPanel.this.notePubGrid.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth(true)-DocumentDetailPanel.this.getTreeWidth(), 
							DocumentDetailPanel.this.pubPanel.getWrapper().getHeight(true));
				}
				if(DocumentDetailPanel.this.placeholderHistoryPanel != null){
					DocumentDetailPanel.this.placeholderHistoryPanel.setTreeWidth(DocumentDetailPanel.this.getTreeWidth());
					DocumentDetailPanel.this.placeholderHistoryPanel.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth(true)-DocumentDetailPanel.this.getTreeWidth(), 
							DocumentDetailPanel.this.pubPanel.getWrapper().getHeight(true));
				}
				if(DocumentDetailPanel.this.productSelectionPanel != null){
					DocumentDetailPanel.this.productSelectionPanel.setTreeWidth(DocumentDetailPanel.this.getTreeWidth());
					DocumentDetailPanel.this.productSelectionPanel.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth(true)-DocumentDetailPanel.this.getTreeWidth(), 
							DocumentDetailPanel.this.pubPanel.getWrapper().getHeight(true));
				}
				if(DocumentDetailPanel.this.langDocGrid != null){
					// This grid's setter is spelled settreeWidth, lower case, unlike the others.
					DocumentDetailPanel.this.langDocGrid.settreeWidth(DocumentDetailPanel.this.getTreeWidth());
					DocumentDetailPanel.this.langDocGrid.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth(true)-DocumentDetailPanel.this.getTreeWidth(), 
							DocumentDetailPanel.this.pubPanel.getWrapper().getHeight(true));
				}
				if(DocumentDetailPanel.this.documentTodoGrid !=null){
					DocumentDetailPanel.this.documentTodoGrid.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth(true)-DocumentDetailPanel.this.getTreeWidth(), 
							DocumentDetailPanel.this.pubPanel.getWrapper().getHeight(true));
				}
				if(DocumentDetailPanel.this.libraryAssetGrid !=null){
					DocumentDetailPanel.this.libraryAssetGrid.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth(true)-DocumentDetailPanel.this.getTreeWidth(), 
							DocumentDetailPanel.this.pubPanel.getWrapper().getHeight(true));
				}
				if(DocumentDetailPanel.this.searchNreplaceGrid !=null){
					DocumentDetailPanel.this.searchNreplaceGrid.setTreeWidth(DocumentDetailPanel.this.getTreeWidth());
					DocumentDetailPanel.this.searchNreplaceGrid.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth(true)-DocumentDetailPanel.this.getTreeWidth(), 
							DocumentDetailPanel.this.pubPanel.getWrapper().getHeight(true));
				}
				if(DocumentDetailPanel.this.logPanel !=null){
					DocumentDetailPanel.this.logPanel.setTreeWidth(DocumentDetailPanel.this.getTreeWidth());
					DocumentDetailPanel.this.logPanel.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth(true)-DocumentDetailPanel.this.getTreeWidth(), 
							DocumentDetailPanel.this.pubPanel.getWrapper().getHeight(true));
				}
				if(DocumentDetailPanel.this.businessRulesPanel != null){
					DocumentDetailPanel.this.businessRulesPanel.setTreeWidth(DocumentDetailPanel.this.getTreeWidth());
					DocumentDetailPanel.this.businessRulesPanel.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth(true)-DocumentDetailPanel.this.getTreeWidth(), 
							DocumentDetailPanel.this.pubPanel.getWrapper().getHeight(true));
				}
				if(DocumentDetailPanel.this.serverJobGrid !=null){
					DocumentDetailPanel.this.serverJobGrid.setTreeWidth(DocumentDetailPanel.this.getTreeWidth());
					DocumentDetailPanel.this.serverJobGrid.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth(true)-DocumentDetailPanel.this.getTreeWidth(), 
							DocumentDetailPanel.this.pubPanel.getWrapper().getHeight(true));
				}
				
			}
		});
		// The header form panel shows the selected item's heading text, which setPanelHeadingText
		// can change later.
		panel = new FormPanel();
		panel.setHeadingText(pubTreeGridItemModel.getHeadingText());
		panel.setHeaderVisible(true);
		panel.setBorders(true);
		panel.setPadding(0);
		// This uses the publication panel's own content width rather than the wrapper, minus the
		// tree grid width and 20 px.
		panel.setSize(pubPanel.getWidth(true) - publicationTreeGrid.getTreePanelWidth() - 20, 1);
		// A height of 1 px and a zero font size keep the panel body from taking space, so its
		// header bar is what shows.
		panel.setStyleAttribute("font-size", "0px");

		cp3 = new ContentPanel();
		cp3.setId("cp3");
		cp3.setHeaderVisible(false);
		// FitLayout makes the single tab panel added at the end of onRender fill cp3.
		cp3.setLayout(new FitLayout());
		cp3.setBorders(true);
		
		// The heading panel is added before cp3, so it sits above the tabs.
		add(panel);
		add(cp3);
	}

	/**
	 * Sets the panel heading text.
	 *
	 * @param text the new panel heading text
	 */
	public void setPanelHeadingText(String text){
		panel.setHeadingText(text);
	}

	/**
	 * Reload gallery.
	 */
	public void reloadGallery() {
		// Depends on onRender having created the spreads grid, which happens only when the
		// "SUBMENU_DOCUMENT_SPREADS" right is readable.
		spreadPubGrid.reloadComponent();
	}

	/* (non-Javadoc)
	 * @see com.extjs.gxt.ui.client.widget.Component#onRender(com.google.gwt.user.client.Element, int)
	 */
	@Override
	protected void onRender(Element parent, int index) {
		// Tabs are built at render time, not in the constructor, so the sub-menu rights are read
		// when the panel is first shown.
		super.onRender(parent, index);

		tabPanel = new TabPanel();
		// Tab strips too wide to fit scroll by 180 px per step, with a 300 ms animation.
		tabPanel.setTabScroll(Boolean.TRUE);
		tabPanel.setScrollIncrement(180);
		tabPanel.setScrollDuration(300);
		

		tabPanel.setId("tabPanel");

		// Every tab below follows the same pattern: the right must exist and getRead() must equal
		// 1. Then the widget is created, a Select listener is added, and the tab is selected if
		// the shared index already equals its number.
		if(PriintSuite.getSubMenuRights().get("SUBMENU_DOCUMENT_SPREADS") != null && PriintSuite.getSubMenuRights().get("SUBMENU_DOCUMENT_SPREADS").getRead() == 1){
			isTab = true;
			spreadTabItem = new TabItem(constants.spreads());
			spreadPubGrid = new SpreadPubGrid(this, pubTreeGridItemModel, publicationTreeGrid,"document","");
			spreadTabItem.add(spreadPubGrid);
			spreadTabItem.setClosable(false);
			// The spreads grid reloads only when the index was not already 1, so selecting the tab
			// again while it is current triggers no extra reload.
			spreadTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {
				@Override
				public void handleEvent(final ComponentEvent be) {
					if(publicationTreeGrid.getDocSelIndex() != 1){
						publicationTreeGrid.setDocSelIndex(1);
						spreadPubGrid.setTabActive(true);
						spreadPubGrid.reloadComponent();
					}
				}
			});
			tabPanel.add(spreadTabItem);
			// On render the spreads tab is selected and marked active, but reloadComponent is not
			// called here.
			if(publicationTreeGrid.getDocSelIndex() == 1){
				tabPanel.setSelection(spreadTabItem);
				spreadPubGrid.setTabActive(true);
			}
		}

		if(PriintSuite.getSubMenuRights().get("SUBMENU_DETAILS") != null && PriintSuite.getSubMenuRights().get("SUBMENU_DETAILS").getRead() == 1){

			// This claims index 2 only when spreads was not added. For example, without the
			// spreads right a stored index of 5 is overwritten with 2, so Details opens even if
			// the Notes tab would also be allowed.
			if(!isTab){
				isTab = true;
				publicationTreeGrid.setDocSelIndex(2);
			}
			final TabItem detailsTabItem = new TabItem(constants.details());
			detailsTabItem.setClosable(false);

			detailsTabItem.addListener(Events.Select, new Listener <ComponentEvent>() {
				@Override
				public void handleEvent(ComponentEvent be) {
					publicationTreeGrid.setDocSelIndex(2);
					// Every tab other than spreads tells the spreads grid it is inactive when
					// selected, so that grid can tell when it is hidden.
					if(spreadPubGrid != null){
						spreadPubGrid.setTabActive(false);
					}
				}
			});

			
			documentDetailGrid = new DocumentDetailGrid(this, pubTreeGridItemModel, publicationTreeGrid);
			detailsTabItem.add(documentDetailGrid);	
			tabPanel.add(detailsTabItem);
			if(publicationTreeGrid.getDocSelIndex() == 2){
				tabPanel.setSelection(detailsTabItem);
			}
		}

		// The tab numbers are not consecutive (1, 2, 3, 5, 7 to 14). Each tab's number must be the
		// same in its isTab claim, in its listener and in its final check, or it will never be
		// selected on render.
		TabItem todoTabItem = null;
		if(PriintSuite.getSubMenuRights().get("WFM_TASKS_DOCUMENT_PANEL_TASKS") != null && PriintSuite.getSubMenuRights().get("WFM_TASKS_DOCUMENT_PANEL_TASKS").getRead() == 1){

			if(!isTab){
				isTab = true;
				publicationTreeGrid.setDocSelIndex(3);
			}
			
			todoTabItem = new TabItem(constants.todos());
			
			createTodoTabItem();

			documentTodoGrid = new DocumentTodoGrid(pubTreeGridItemModel.getId(),pubTreeGridItemModel,this,true);
			todoTabItem.setClosable(false);
			todoTabItem.add(documentTodoGrid);
			todoTabItem.layout(true);
			todoTabItem.setClosable(false);
			todoTabItem.addListener(Events.Select, new Listener <ComponentEvent>() {
				@Override
				public void handleEvent(ComponentEvent be) {
					publicationTreeGrid.setDocSelIndex(3);
					if(spreadPubGrid != null){
						spreadPubGrid.setTabActive(false);
					}
				}
			});
			// The toolbar is built after the grid is created and before the tab is added to the
			// tab panel.
			documentTodoGrid.createToolbarTodo();
			tabPanel.add(todoTabItem);
			if(publicationTreeGrid.getDocSelIndex() == 3){
				tabPanel.setSelection(todoTabItem);
			}
	
		}


		if(PriintSuite.getSubMenuRights().get("NOTE_GRID") != null && PriintSuite.getSubMenuRights().get("NOTE_GRID").getRead() == 1){

			// The notes grid is created before the isTab check, and gets the wrapper for sizing.
			notePubGrid = new NotePubGrid(this, pubPanel.getWrapper(),pubTreeGridItemModel, publicationTreeGrid);
			if(!isTab){
				isTab = true;
				publicationTreeGrid.setDocSelIndex(5);
			}
			final TabItem notesTabItem = new TabItem(constants.notes());
			notesTabItem.add(notePubGrid);
			notesTabItem.addListener(Events.Select, new Listener <ComponentEvent> () {

				@Override
				public void handleEvent(ComponentEvent be) {
					publicationTreeGrid.setDocSelIndex(5);
					if(spreadPubGrid != null){
						spreadPubGrid.setTabActive(false);
					}
				}
			});
			tabPanel.add(notesTabItem);
			if(publicationTreeGrid.getDocSelIndex() == 5){
				tabPanel.setSelection(notesTabItem);
			}
		}

		if(PriintSuite.getSubMenuRights().get("PLACEHOLDER_HISTORY") != null && PriintSuite.getSubMenuRights().get("PLACEHOLDER_HISTORY").getRead() == 1){
			if(!isTab){
				isTab = true;
				publicationTreeGrid.setDocSelIndex(7);
			}
			final TabItem placeholderHistoryTabItem = new TabItem(constants.placeholderHistory());
			placeholderHistoryTabItem.setBorders(false);
			placeholderHistoryPanel = new PlaceholderHistoryPanel(pubTreeGridItemModel, this);
			placeholderHistoryPanel.setBorders(false);
			placeholderHistoryTabItem.addListener(Events.Select, new Listener <ComponentEvent> () {

				@Override
				public void handleEvent(ComponentEvent be) {
					// The history panel is resized on every selection using the current tree
					// width, so a width set through setTreeWidth since the last resize event is
					// applied when the tab is shown.
					publicationTreeGrid.setDocSelIndex(7);
					placeholderHistoryPanel.setTreeWidth(getTreeWidth());
					placeholderHistoryPanel.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth(true)-getTreeWidth(), DocumentDetailPanel.this.pubPanel.getWrapper().getHeight(true));
					Log.info("resize history panel");
					if(spreadPubGrid != null){
						spreadPubGrid.setTabActive(false);
					}
				}
			});
			placeholderHistoryTabItem.add(placeholderHistoryPanel );
			tabPanel.add(placeholderHistoryTabItem);
			if(publicationTreeGrid.getDocSelIndex() == 7){
				tabPanel.setSelection(placeholderHistoryTabItem);
			}
		}

		if(PriintSuite.getSubMenuRights().get("SubMenu_products_selection") != null && PriintSuite.getSubMenuRights().get("SubMenu_products_selection").getRead() == 1){
			if(!isTab){
				isTab = true;
				publicationTreeGrid.setDocSelIndex(8);
			}
			final TabItem productSelectionTabItem = new TabItem(constants.productSelection());
			productSelectionTabItem.setBorders(false);
			productSelectionPanel = new ProcuctSelectionPanel(pubTreeGridItemModel, this,isIndesignMode,planningStatements,planningStatement,dBName,workitemXtodos);
			productSelectionPanel.setBorders(false);
			productSelectionTabItem.addListener(Events.Select, new Listener <ComponentEvent> () {

				public void handleEvent(ComponentEvent be) {
					publicationTreeGrid.setDocSelIndex(8);
					if(productSelectionPanel != null){
						productSelectionPanel.setTreeWidth(getTreeWidth());
						// The product selection panel is resized and laid out again on each
						// selection, in the same way as the history panel.
						productSelectionPanel.setSize(DocumentDetailPanel.this.pubPanel.getWrapper().getWidth(true)-getTreeWidth(), DocumentDetailPanel.this.pubPanel.getWrapper().getHeight(true));
						productSelectionPanel.layout(true);
						Log.info("resize productSelectionPanel panel");
						if(spreadPubGrid != null){
							spreadPubGrid.setTabActive(false);
						}
					}
				}
			});
			productSelectionTabItem.add(productSelectionPanel);
			tabPanel.add(productSelectionTabItem);
			if(publicationTreeGrid.getDocSelIndex() == 8){
				tabPanel.setSelection(productSelectionTabItem);
				// When this tab opens first, the whole viewport is resized to the wrapper width
				// less the tree width and 45 px less than the wrapper height. With a 1400 px
				// wrapper and a 420 px tree that is 980 px, against 960 px from the constructor.
				setSize(pubPanel.getWrapper().getWidth() - treeWidth, pubPanel.getWrapper().getHeight() - 45);
			}
		}

		if(PriintSuite.getSubMenuRights().get("LanguageXDocumentGrid") != null && PriintSuite.getSubMenuRights().get("LanguageXDocumentGrid").getRead() == 1){

			if(!isTab){
				isTab = true;
				publicationTreeGrid.setDocSelIndex(9);
			}
			final TabItem languagesTabItem = new TabItem(constants.languages());
			langDocGrid = new LanguageDocumentGrid(this, pubTreeGridItemModel, publicationTreeGrid);
			// The initial size comes from the tree grid's wrapper with a fixed 440 px subtracted,
			// not from treeWidth. Later resize events use getTreeWidth() instead.
			langDocGrid.setSize(publicationTreeGrid.getWrapper().getWidth() - 440, publicationTreeGrid.getWrapper().getHeight());
			languagesTabItem.add(langDocGrid);
			languagesTabItem.addListener(Events.Select, new Listener <ComponentEvent> () {

				public void handleEvent(ComponentEvent be) {
					publicationTreeGrid.setDocSelIndex(9);
					if(spreadPubGrid != null){
						spreadPubGrid.setTabActive(false);
					}
				}
			});
			tabPanel.add(languagesTabItem);
			if(publicationTreeGrid.getDocSelIndex() == 9){
				tabPanel.setSelection(languagesTabItem);
			}
		}

		if(PriintSuite.getSubMenuRights().get("LIBRARY_ASSETS_GRID") != null && PriintSuite.getSubMenuRights().get("LIBRARY_ASSETS_GRID").getRead() == 1){
			
			if(!isTab){
				isTab = true;
				publicationTreeGrid.setDocSelIndex(10);
			}
			
			libraryAssetGrid = new LibraryAssetXDocumentGrid(this,	pubTreeGridItemModel);
			final TabItem libraryAssetTabItem = new TabItem(constants.libraryAssets());
			libraryAssetTabItem.add(libraryAssetGrid);
			libraryAssetTabItem.addListener(Events.Select, new Listener <ComponentEvent> () {

				public void handleEvent(ComponentEvent be) {
					publicationTreeGrid.setDocSelIndex(10);
					if(spreadPubGrid != null){
						spreadPubGrid.setTabActive(false);
					}
				}
			});
			tabPanel.add(libraryAssetTabItem);
			if(publicationTreeGrid.getDocSelIndex() == 10){
				tabPanel.setSelection(libraryAssetTabItem);
			}
		}

		if(PriintSuite.getSubMenuRights().get("SubMenu_publication_searchNreplace") != null && PriintSuite.getSubMenuRights().get("SubMenu_publication_searchNreplace").getRead() == 1){
			
			if(!isTab){
				isTab = true;
				publicationTreeGrid.setDocSelIndex(11);
			}
			
			// Unlike most grids here, this grid and the log panel get the wrapper and the item,
			// not this panel.
			searchNreplaceGrid = new SearchNReplaceForDocumentGrid(pubPanel.getWrapper(), pubTreeGridItemModel);
			final TabItem searchNReplaceTabItem = new TabItem(constants.searchNreplaceSet());
			searchNReplaceTabItem.add(searchNreplaceGrid);
			searchNReplaceTabItem.addListener(Events.Select, new Listener <ComponentEvent> () {

				public void handleEvent(ComponentEvent be) {
					publicationTreeGrid.setDocSelIndex(11);
					if(spreadPubGrid != null){
						spreadPubGrid.setTabActive(false);
					}
				}
			});
			tabPanel.add(searchNReplaceTabItem);
			if(publicationTreeGrid.getDocSelIndex() == 11){
				tabPanel.setSelection(searchNReplaceTabItem);
			}
		}

		if(PriintSuite.getSubMenuRights().get("SubMenu_publication_error_log") != null && PriintSuite.getSubMenuRights().get("SubMenu_publication_error_log").getRead() == 1){
			
			if(!isTab){
				isTab = true;
				publicationTreeGrid.setDocSelIndex(12);
			}
			
			final TabItem errorLogTabItem = new TabItem(constants.logs());
			errorLogTabItem.setBorders(false);
			logPanel = new ErrorLogTabPanel(pubPanel.getWrapper(),pubTreeGridItemModel);
			logPanel.setBorders(false);
			errorLogTabItem.addListener(Events.Select, new Listener <ComponentEvent> () {

				public void handleEvent(ComponentEvent be) {
					publicationTreeGrid.setDocSelIndex(12);
					if(spreadPubGrid != null){
						spreadPubGrid.setTabActive(false);
					}
				}
			});
			errorLogTabItem.add(logPanel );
			tabPanel.add(errorLogTabItem);
			if(publicationTreeGrid.getDocSelIndex() == 12){
				tabPanel.setSelection(errorLogTabItem);
			}
		}

		if(PriintSuite.getSubMenuRights().get("FLEX_PALETTE_BUSINESS_RULES") != null && PriintSuite.getSubMenuRights().get("FLEX_PALETTE_BUSINESS_RULES").getRead() == 1){
			
			if(!isTab){
				isTab = true;
				publicationTreeGrid.setDocSelIndex(13);
			}

			final TabItem businesRulesTabItem = new TabItem(constants.businessRules());
			businesRulesTabItem.setBorders(false);
			businessRulesPanel = new BusinessRulesPanel(pubTreeGridItemModel, this);
			businessRulesPanel.setBorders(false);
			businesRulesTabItem.addListener(Events.Select, new Listener <ComponentEvent> () {

				public void handleEvent(ComponentEvent be) {
					publicationTreeGrid.setDocSelIndex(13);
					if(spreadPubGrid != null){
						spreadPubGrid.setTabActive(false);
					}
				}
			});
			businesRulesTabItem.add(businessRulesPanel );
			tabPanel.add(businesRulesTabItem);
			if(publicationTreeGrid.getDocSelIndex() == 13){
				tabPanel.setSelection(businesRulesTabItem);
			}
		}
	
		if(PriintSuite.getSubMenuRights().get("ServerJobsDocument_Grid") != null && PriintSuite.getSubMenuRights().get("ServerJobsDocument_Grid").getRead() == 1){
			
			if(!isTab){
				isTab = true;
				publicationTreeGrid.setDocSelIndex(14);
			}

			final TabItem serverJobsTabItem = new TabItem(constants.serverJobses());
			serverJobsTabItem.setBorders(false);
			// The auto-reload flag is read from the tree grid once, here.
			serverJobGrid = new ServerJobsGrid(this, pubTreeGridItemModel,publicationTreeGrid,isAutoJobGridReload());
			serverJobGrid.setBorders(false);
			serverJobsTabItem.addListener(Events.Select, new Listener <ComponentEvent> () {

				public void handleEvent(ComponentEvent be) {
					publicationTreeGrid.setDocSelIndex(14);
					if(spreadPubGrid != null){
						spreadPubGrid.setTabActive(false);
					}
				}
			});
			serverJobsTabItem.add(serverJobGrid );
			tabPanel.add(serverJobsTabItem);
			if(publicationTreeGrid.getDocSelIndex() == 14){
				tabPanel.setSelection(serverJobsTabItem);
			}
		}
		
		// The tab panel goes into cp3 only after every tab is added, and FitLayout stretches it to
		// cp3's size.
		cp3.add(tabPanel);
	}
	
private void createTodoTabItem(){
		
		toDoListModel = new ToDoListModel(
				pubTreeGridItemModel.getWorkitemXTodoId(),
				pubTreeGridItemModel.getTodoName(),
				pubTreeGridItemModel.getResponsibleName(),
				pubTreeGridItemModel.getTodoId(),
				pubTreeGridItemModel.getActionId(),
				pubTreeGridItemModel.getActionName(),
				pubTreeGridItemModel.getWorkitemId(),
				pubTreeGridItemModel.getId(),
				pubTreeGridItemModel.getNodeType(),
				pubTreeGridItemModel.getName(),
				pubTreeGridItemModel.getTodoStartDate(),
				pubTreeGridItemModel.getTodoEndDate(),
				"objecttypelabel");
		
		todoModel = new ToDoModel(
				pubTreeGridItemModel.getWorkitemXTodoId(),
				pubTreeGridItemModel.getTodoName(),
				pubTreeGridItemModel.getResponsibleName(),
				pubTreeGridItemModel.getTodoId(),
				pubTreeGridItemModel.getActionId(),
				pubTreeGridItemModel.getActionName(),
				pubTreeGridItemModel.getWorkitemId(),
				pubTreeGridItemModel.getId(),
				pubTreeGridItemModel.getNodeType(),
				pubTreeGridItemModel.getName(),
				pubTreeGridItemModel.getTodoStartDate(),
				pubTreeGridItemModel.getTodoEndDate(),
				"objecttypelabel");
	}
	

	/**
	 * Sets the action combobox store.
	 *
	 * @param toDoListModel the new action combobox store
	 */
	public void setActionComboboxStore(final ToDoListModel toDoListModel){
		// The workflow service is looked up in the GXT Registry under "workflowservice" each time
		// this method runs.
		final WorkflowServiceAsync service = (WorkflowServiceAsync) Registry.get("workflowservice");
		RpcProxy<List<ActionList>> proxy = new RpcProxy<List<ActionList>>() {
			// The proxy asks for the actions that can follow the given model's action id, sends
			// the current session id, and wraps the loader's callback with getAsyncList.
			protected void load(Object loadConfig, AsyncCallback<List<ActionList>> callback) {
				service.getNextActions(Report.getSessionID(), toDoListModel.getActionId(), PriintSuiteUtils.<ActionList>getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<ActionList>> loader = new BaseListLoader<ListLoadResult<ActionList>>(proxy);
		// The store is bound to the combo box before the load starts. The load is asynchronous, so
		// the combo fills when the server replies, and each call replaces the combo's previous
		// store.
		ListStore<ActionList> store = new ListStore<ActionList>(loader);
		comboAction.setStore(store);
		loader.load();
	}

	/**
	 * Gets the publication tree grid.
	 *
	 * @return the publication tree grid
	 */
	public PublicationTreeGrid getPublicationTreeGrid() {
		return publicationTreeGrid;
	}

	/**
	 * Gets the pub panel.
	 *
	 * @return the pub panel
	 */
	public PublicationPanel getPubPanel() {
		return pubPanel;
	}

	/**
	 * @return the toDoListModel
	 */
	public ToDoListModel getToDoListModel() {
		return toDoListModel;
	}

	/**
	 * @param toDoListModel the toDoListModel to set
	 */
	public void setToDoListModel(ToDoListModel toDoListModel) {
		this.toDoListModel = toDoListModel;
	}

	public ToDoModel getTodoModel() {
		return todoModel;
	}

	public void setTodoModel(ToDoModel todoModel) {
		this.todoModel = todoModel;
	}

	public ProductsGrid getLastUseProductGrid() {
		// The last-used product grid references are kept on the tree grid; these four accessors
		// only pass calls through to it.
		return publicationTreeGrid.getLastUseProductGrid();
	}

	public void setLastUseProductGrid(ProductsGrid lastUseProductGrid) {
		this.publicationTreeGrid.setLastUseProductGrid(lastUseProductGrid);
	}
	
	public ProductSelectionGrid getLastUseProductSelGrid() {
		return publicationTreeGrid.getLastUseProductSelGrid();
	}

	public void setLastUseProductSelGrid(ProductSelectionGrid lastUseProductGrid) {
		this.publicationTreeGrid.setLastUseProductSelGrid(lastUseProductGrid);
	}
	
	/**
	 * The width is the wrapper less the tree and 10 px; for example 1400 - 420 - 10 = 970. The tab
	 * panel is created in onRender, so this must be called after rendering.
	 */
	public void openDocumentTodoPanel(String witoId,boolean enableComboAction) {
		int size0 = pubPanel.getWrapper().getWidth() - treeWidth - 10;
		PublicationTodoDetailPanel publicationTodoDetailPanel = new PublicationTodoDetailPanel(witoId, true,enableComboAction,size0);
		TabItem publicationTodoTabitem = new TabItem(constants.document() + " "+ constants.todos());
		// Each call adds a new closable tab, even for the same id. The shared selection index is
		// not changed.
		publicationTodoTabitem.setClosable(true);
		tabPanel.add(publicationTodoTabitem);
		publicationTodoTabitem.add(publicationTodoDetailPanel);
		publicationTodoTabitem.layout();
		 tabPanel.setSelection(publicationTodoTabitem);		
	}


}
