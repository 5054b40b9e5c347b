package com.velmedex.publication.client.widget.panel;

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
import com.extjs.gxt.ui.client.widget.layout.FlowData;
import com.extjs.gxt.ui.client.widget.layout.FlowLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.publication.client.widget.grid.DocumentTodoGrid;
import com.velmedex.publication.client.widget.grid.LibraryGrid;
import com.velmedex.publication.client.widget.grid.MasterDocumentGrid;
import com.velmedex.publication.client.widget.grid.PageTemplatesForPublicationGrid;
import com.velmedex.publication.client.widget.grid.PublicationDetailGrid;
import com.velmedex.publication.client.widget.grid.PublicationTodoGrid;
import com.velmedex.publication.client.widget.grid.SearchNReplaceForPublicationGrid;
import com.velmedex.publication.client.widget.grid.ServerJobsGrid;
import com.velmedex.publication.client.widget.grid.SpreadPubGrid;
import com.velmedex.publication.client.widget.grid.TemplatesGridForPublication;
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
 * Publication detail window
 */
public class PublicationDetailPanel extends Viewport {
	
	private static final String OBJECTTYPELABEL = "objecttypelabel";
	
	/**
	 * Shared with the owning publication panel. It holds the persistent selected-tab index
	 * (pubSelIndex), the tree panel width and the auto reload flag for server jobs, so this panel
	 * reads and writes state that outlives it.
	 */
	private PublicationTreeGrid publicationTreeGrid;
	
	private PubTreeGridItemModel pubTreeGridItemModel;
	
	/**
	 * Created in the constructor and given the item's heading text; setPanelHeadingText changes
	 * that text later.
	 */
	private FormPanel panel;
	/**
	 * Fit-layout container that receives the tab panel at the end of onRender.
	 */
	private ContentPanel cp2;
	private TabPanel tabPanel;
	private PlaceholderHistoryPanel placHistoryPanel;
	
	/**
	 * Owning publication panel. Most widths computed here start from the size of its wrapper.
	 */
	private PublicationPanel pubPanel;
	/**
	 * Exists only when the spreads right is granted; reloadGallery and tab index 1 assume it is
	 * set.
	 */
	private SpreadPubGrid spreadPubGrid;
	
	private ReportConstants constants = Report.constants;
	/**
	 * Receives the next-action store built in setActionComboboxStore.
	 */
	private ComboBoxWithoutColon<ActionList> comboAction;
		
	private ToDoListModel toDoListModel;
	private ToDoModel todoModel;
	
    private DocumentTodoGrid documentTodoGrid;
    private PublicationTodoGrid publicationTodoGrid;
	private MasterDocumentGrid masterDocumentGrid;
    private LibraryGrid libraryGrid;
    private TemplatesGridForPublication templateGrid;
    private PageTemplatesForPublicationGrid pagetemplateGrid;
    /**
     * Forwarded unchanged to the spreads grid.
     */
    private String statusFilter;
	public DocumentTodoGrid getDocumentTodoGrid() {
		return documentTodoGrid;
	}

	public void setDocumentTodoGrid(DocumentTodoGrid documentTodoGrid) {
		this.documentTodoGrid = documentTodoGrid;
	}

	public PublicationTodoGrid getPublicationTodoGrid() {
		return publicationTodoGrid;
	}

	public void setPublicationTodoGrid(PublicationTodoGrid publicationTodoGrid) {
		this.publicationTodoGrid = publicationTodoGrid;
	}

	/**
	 * Starts at 420, but the constructor replaces it with the tree grid's panel width. Every width
	 * computed here subtracts it.
	 */
	private int treeWidth = 420;
	private PublicationRightPanel publicationtRightPanel; 
    private SearchNReplaceForPublicationGrid searchNreplacePanel;
    private ImpSetXPublicationPanel impSetPanel;
    private ImpProfileForPublicationPanel impProfilePanel;
    private PublicationDetailGrid pubDetailGrid;
	private ErrorLogTabPanel logPanel;
    private Viewport viewport;
	/**
	 * Decided in the constructor from the task-panel right and read twice in onRender.
	 */
	private boolean showTodoTabitem=true;
	private ServerJobsGrid serverJobGrid;
	/**
	 * Becomes true once the first permitted tab has been handled. Each block after spreads checks
	 * it, so only the first of them writes its own index as the default selection; the spreads
	 * block sets it without writing index 1.
	 */
	private boolean isTab = false;

	public PublicationDetailGrid getPublicationDetailGrid() {
		return pubDetailGrid;
	}

	/**
	 * Delegates to the tree grid, so the flag outlives this panel; onRender passes the current
	 * value to the server jobs grid.
	 */
	public boolean isAutoJobGridReload() {
		return publicationTreeGrid.isAutoJobGridReload();
	}

	public void setAutoJobGridReload(boolean autoJobGridReload) {
		// Writes straight through to the tree grid, so the setting is shared with anything else
		// that reads it there.
		this.publicationTreeGrid.setAutoJobGridReload(autoJobGridReload);
	}

	/**
	 * 
	 * @param pubTreeGridItemModel
	 * @param pubPanel
	 * @param statusFilter 
	 */
	public PublicationDetailPanel(final PubTreeGridItemModel pubTreeGridItemModel, final PublicationPanel pubPanel, final String statusFilter) {
		// The constructor only stores state, sizes the viewport and builds the two empty
		// containers; the tabs are created later in onRender.
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.pubPanel = pubPanel;
		this.statusFilter = statusFilter;
		// The tree grid must be read from pubPanel before treeWidth, because treeWidth comes from
		// it.
		this.publicationTreeGrid = pubPanel.getPublicationTreeGrid();
		this.treeWidth = publicationTreeGrid.getTreePanelWidth();
		this.setBorders(false);
		this.setId("pubDetailPanel");
		// Example: with a wrapper 1400 wide and a tree width of 420, the viewport is 960 wide; the
		// height is pubPanel's content height.
		this.setSize(this.pubPanel.getWrapper().getWidth()-this.treeWidth-20, pubPanel.getHeight(true));
		
		// Resize all child panels to the space left beside the tree
		 this.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// Every child is null-checked because each one is created only if its right was
				// granted. Widths start from the wrapper minus treeWidth: with a wrapper 1400 wide
				// and a tree width of 420, cp2 and the spreads grid become 980 wide and 45 shorter
				// than the wrapper, and the tab panel becomes 973 wide.
				if(PublicationDetailPanel.this.pubPanel!= null){
					PublicationDetailPanel.this.pubPanel.setSize(PublicationDetailPanel.this.pubPanel.getWrapper().getWidth(),PublicationDetailPanel.this.pubPanel.getWrapper().getHeight());
				}
				if (publicationTreeGrid!= null && publicationTreeGrid.getDetailPanel()!= null){
					// The tree grid's current detail panel gets the wrapper height minus 25.
					publicationTreeGrid.getDetailPanel().setSize(PublicationDetailPanel.this.pubPanel.getWrapper().getWidth()-treeWidth, PublicationDetailPanel.this.pubPanel.getWrapper().getHeight()-25);
				}
				if (cp2!= null){
					cp2.setSize(PublicationDetailPanel.this.pubPanel.getWrapper().getWidth()-treeWidth,PublicationDetailPanel.this.pubPanel.getWrapper().getHeight()-45);
				}
				if (panel!= null){
					// Only the width of the heading form panel follows the wrapper; its height is
					// set to 1.
					panel.setSize(PublicationDetailPanel.this.pubPanel.getWrapper().getWidth()-treeWidth,1);
				}
				if (tabPanel!= null){
					tabPanel.setSize(PublicationDetailPanel.this.pubPanel.getWrapper().getWidth()-(treeWidth+7),PublicationDetailPanel.this.pubPanel.getWrapper().getHeight());
				}
				if (spreadPubGrid!= null){
					spreadPubGrid.setTreeWidth(treeWidth);
					spreadPubGrid.setSize(PublicationDetailPanel.this.pubPanel.getWrapper().getWidth()-treeWidth,PublicationDetailPanel.this.pubPanel.getWrapper().getHeight()-45);
				}	
				if (pubDetailGrid!= null){
					pubDetailGrid.setTreeWidth(treeWidth);
					// Uses the content width and height of the tree grid's wrapper rather than
					// pubPanel's wrapper.
					pubDetailGrid.setSize(publicationTreeGrid.getWrapper().getWidth(true)-treeWidth-20,publicationTreeGrid.getWrapper().getHeight(true));
				}
				if (masterDocumentGrid!= null){
					masterDocumentGrid.setTreeWidth(treeWidth);
					// This grid and the ones that follow take the tree grid's content width minus
					// treeWidth plus 2; for example, 1400 minus 420 plus 2 gives 982.
					masterDocumentGrid.setSize(publicationTreeGrid.getWidth(true)-treeWidth+2,publicationTreeGrid.getHeight(true));
				}
				if (viewport!= null){
					viewport.setSize(PublicationDetailPanel.this.pubPanel.getWrapper().getWidth()-treeWidth-10+2,publicationTreeGrid.getHeight(true));
					publicationTodoGrid.setSize(PublicationDetailPanel.this.pubPanel.getWrapper().getWidth()-treeWidth-10+2,publicationTreeGrid.getHeight(true)/2-80);
					documentTodoGrid.setSize(PublicationDetailPanel.this.pubPanel.getWrapper().getWidth()-treeWidth-10+2,publicationTreeGrid.getHeight(true)/2-80);
				}
				if (libraryGrid!= null){
					libraryGrid.setTreeWidth(treeWidth);
					libraryGrid.setSize(publicationTreeGrid.getWidth(true)-treeWidth+2,publicationTreeGrid.getHeight(true));
				}
				if (templateGrid!= null){
					templateGrid.setTreeWidth(treeWidth);
					templateGrid.setSize(publicationTreeGrid.getWidth(true)-treeWidth+2,publicationTreeGrid.getHeight(true));
				}
				if(pagetemplateGrid!=null){
					pagetemplateGrid.setTreeWidth(treeWidth);
					pagetemplateGrid.setSize(publicationTreeGrid.getWidth(true)-treeWidth+2,publicationTreeGrid.getHeight(true));
			
				}
				if(publicationtRightPanel!=null){
					publicationtRightPanel.setTreeWidth(treeWidth);
					publicationtRightPanel.setSize(publicationTreeGrid.getWidth(true)-treeWidth+2,publicationTreeGrid.getHeight(true));
			
				}
				if(searchNreplacePanel!=null){
					searchNreplacePanel.setTreeWidth(treeWidth);
					searchNreplacePanel.setSize(publicationTreeGrid.getWidth(true)-treeWidth+2,publicationTreeGrid.getHeight(true));
			
				}
				if(impProfilePanel!=null){
					impProfilePanel.setTreeWidth(treeWidth);
					impProfilePanel.setSize(publicationTreeGrid.getWidth(true)-treeWidth+2,publicationTreeGrid.getHeight(true));
			
				}
				if(impSetPanel!=null){
					impSetPanel.setTreeWidth(treeWidth);
					impSetPanel.setSize(publicationTreeGrid.getWidth(true)-treeWidth+2,publicationTreeGrid.getHeight(true));
			
				}
				if(logPanel!=null){
					logPanel.setTreeWidth(treeWidth);
					logPanel.setSize(publicationTreeGrid.getWidth(true)-treeWidth+2,publicationTreeGrid.getHeight(true));
			
				}
				 	
				if(serverJobGrid!=null){
					serverJobGrid.setTreeWidth(treeWidth);
					serverJobGrid.setSize(publicationTreeGrid.getWidth(true)-treeWidth+2,publicationTreeGrid.getHeight(true));
			
				}
				
			}
		}); 
		
		
		panel = new FormPanel();
		panel.setId("pubDetailPanel_panel");
		
		panel.setHeaderVisible(true);
		// The heading comes from the item model; setPanelHeadingText can change it later.
		panel.setHeadingText(pubTreeGridItemModel.getHeadingText());
		panel.setBorders(true);
		panel.setPadding(0);
		panel.setStyleAttribute("font-size", "0px");
		cp2 = new ContentPanel();
		cp2.setId("cp2");
		cp2.setHeaderVisible(false);
		cp2.setLayout(new FitLayout());
		cp2.setBorders(false);
		
		
		if (PriintSuite.getSubMenuRights().get("WFM_TASKS_PUBLICATION_PANEL_TASKS") != null &&
				PriintSuite.getSubMenuRights().get("WFM_TASKS_PUBLICATION_PANEL_TASKS").getRead() == 1){
			this.showTodoTabitem=true;
		}else{
	    	this.showTodoTabitem= false;
		}
		
		this.add(panel);
		this.add(cp2);
	}
	
	
	
	

	/**
	 * Reload current gallery
	 */
	public void reloadGallery() {
		// Only valid when the spreads tab was built, because spreadPubGrid is created nowhere
		// else.
		spreadPubGrid.reloadComponent();
	}

	/**
	 * 
	 * @param text
	 * set text
	 */
	public void setPanelHeadingText(final String text) {
		// panel is created in the constructor, so this works before rendering too.
		panel.setHeadingText(text);
	}
	

	/**
	 * Shared select handler. It stores the tab index in the tree grid so the same tab is
	 * reselected next time, and it toggles the spreads grid's active flag. Index 1 is passed only
	 * for the spreads tab, which exists only together with spreadPubGrid, so the unguarded calls
	 * on that branch run only when it is set.
	 */
	private void addSelectListener(final TabItem tabitem, final int index) {
		tabitem.addListener(Events.Select, new Listener<ComponentEvent>() {
			
			@Override
			public void handleEvent(final ComponentEvent be) {
				publicationTreeGrid.setPubSelIndex(index);
				if (index == 1) {
					spreadPubGrid.setTabActive(true);
					spreadPubGrid.reloadComponent();
				} else if (spreadPubGrid != null) {
					spreadPubGrid.setTabActive(false);
				}
				
			}
		});
	}
	
	@Override
	protected void onRender(final Element parent, final int pos) {
		// Tabs are built only after the base render and are put into cp2 at the end. Each block
		// follows the same rule: its tab appears only when the right exists with a read flag of 1.
		super.onRender(parent, pos);
		tabPanel = new TabPanel();
		tabPanel.setBorders(false);
		tabPanel.setBodyBorder(false);
		tabPanel.setTabScroll(Boolean.TRUE);
		tabPanel.setScrollIncrement(180);
		tabPanel.setScrollDuration(300);
		tabPanel.setId("tabPanel");
		
		// Spreads is index 1. This block marks isTab but does not claim index 1, so a stored index
		// from an earlier selection still decides which tab is selected.
		if(PriintSuite.getSubMenuRights().get("SUBMENU_PUBLICATION_SPREADS") != null &&
				PriintSuite.getSubMenuRights().get("SUBMENU_PUBLICATION_SPREADS").getRead() == 1){
			
			this.isTab = true;
			final TabItem spreadTabItem = new TabItem(constants.spreads());
			spreadPubGrid = new SpreadPubGrid(this, pubTreeGridItemModel, publicationTreeGrid,"publication", statusFilter);
			spreadTabItem.setClosable(false);
			addSelectListener(spreadTabItem, 1);
			
			spreadTabItem.add(spreadPubGrid);
			spreadTabItem.layout(true);
			tabPanel.add(spreadTabItem);
		
			
			
			// The stored index decides the selected tab, and the spreads grid is marked active to
			// match.
			if((this.publicationTreeGrid.getPubSelIndex() == 1 )){
				tabPanel.setSelection(spreadTabItem);
				spreadPubGrid.setTabActive(true);
			}
		}
		
		if(PriintSuite.getSubMenuRights().get("SUBMENU_PUBLICATION_DETAILS") != null &&
				PriintSuite.getSubMenuRights().get("SUBMENU_PUBLICATION_DETAILS").getRead() == 1){
			
			// The first tab after spreads that finds isTab false writes its own index as the
			// default. Example: with no spreads right but the details right granted, the index
			// becomes 2 and the check below selects details.
			if(!this.isTab){
				this.isTab = true;
				this.publicationTreeGrid.setPubSelIndex(2);
			}
			
			final TabItem detailsTabItem = new TabItem(constants.details());
			pubDetailGrid = new PublicationDetailGrid(this, pubTreeGridItemModel, this.publicationTreeGrid);
			detailsTabItem.add(pubDetailGrid);
			// Same effect as addSelectListener with index 2, written inline.
			detailsTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {
				
				@Override
				public void handleEvent(final ComponentEvent be) {
					publicationTreeGrid.setPubSelIndex(2);
					if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
					
				}
			});
			tabPanel.add(detailsTabItem);
			
			if((this.publicationTreeGrid.getPubSelIndex() == 2 )){
				tabPanel.setSelection(detailsTabItem);
				if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
			
			}
			
			
		}
		
		
		
		TabItem todoTabItem = null;
		
		
		if(this.showTodoTabitem){
			todoTabItem = new TabItem(constants.todos());
			this.createTodoTabItem();
			
			todoTabItem.setClosable(false);
			viewport=new Viewport();
			viewport.setLayout(new FlowLayout());
			
			publicationTodoGrid=new PublicationTodoGrid(pubTreeGridItemModel.getId(), pubTreeGridItemModel,this);
			documentTodoGrid=new DocumentTodoGrid(pubTreeGridItemModel.getId(), pubTreeGridItemModel,this,false);
			
			viewport.add(publicationTodoGrid,new FlowData(0, 0, 0, 0));
			viewport.add(documentTodoGrid,new FlowData(0, 0, 0, 0));
			
			todoTabItem.add(viewport);
			
			todoTabItem.layout(true);
			todoTabItem.setClosable(false);
			addSelectListener(todoTabItem,3);
			
		}
		
		
		if(PriintSuite.getSubMenuRights().get("MASTERDOC_GRID") != null &&
				PriintSuite.getSubMenuRights().get("MASTERDOC_GRID").getRead() == 1){
				
				// Claims index 4 only when neither spreads nor details was shown.
				if (!this.isTab) {
					this.isTab = true;
					this.publicationTreeGrid.setPubSelIndex(4);
				}
				
				// The master document grid is given the tree grid's wrapper, whereas the later
				// tabs get pubPanel's wrapper.
				masterDocumentGrid = new MasterDocumentGrid(this.publicationTreeGrid.getWrapper(), this.pubTreeGridItemModel);
				final TabItem masterDocTabItem = new TabItem(constants.documentMaster());
				masterDocTabItem.setClosable(false);
				masterDocTabItem.add(masterDocumentGrid);
				addSelectListener(masterDocTabItem, 4);
				tabPanel.add(masterDocTabItem);		
				if((this.publicationTreeGrid.getPubSelIndex() == 4 )){
					tabPanel.setSelection(masterDocTabItem);
					if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
				}
				masterDocTabItem.layout(true);
		}
		
		if(this.showTodoTabitem){
			
			if(!this.isTab){
				this.isTab = true;
				this.publicationTreeGrid.setPubSelIndex(3);
			}
			
			tabPanel.add(todoTabItem);
			
			if(this.publicationTreeGrid.getPubSelIndex() == 3 ){
				tabPanel.setSelection(todoTabItem);
				if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
			}
			
			// Toolbars are built only after the tab is added, on the grids created earlier in this
			// method.
			publicationTodoGrid.createToolbarTodo();
		    documentTodoGrid.createToolbarTodo();
			
		}
		
		
		
		// The remaining blocks repeat the same pattern with indexes 5 to 14. Each builds its panel
		// from the item model and either pubPanel's wrapper or this panel.
		if(PriintSuite.getSubMenuRights().get("PLACEHOLDER_HISTORY") != null &&
				PriintSuite.getSubMenuRights().get("PLACEHOLDER_HISTORY").getRead() == 1){
			
			if(!this.isTab){
				this.isTab = true;
				this.publicationTreeGrid.setPubSelIndex(5);
			}
			final TabItem placeholderHistoryTabItem = new TabItem(constants.placeholderHistory());
			placeholderHistoryTabItem.setLayout(new FitLayout());
			placeholderHistoryTabItem.setBorders(false);
			placeholderHistoryTabItem.setId("placeholderHistoryTabItem");
			// The fit layout set on the tab makes the history panel fill it.
			placHistoryPanel = new PlaceholderHistoryPanel(pubTreeGridItemModel, this);
			placHistoryPanel.setBorders(false);
			addSelectListener(placeholderHistoryTabItem, 5);
			placeholderHistoryTabItem.add(placHistoryPanel);
			tabPanel.add(placeholderHistoryTabItem);
			if((this.publicationTreeGrid.getPubSelIndex() == 5 )){
				tabPanel.setSelection(placeholderHistoryTabItem);
				if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
			}
		}
		
		if(PriintSuite.getSubMenuRights().get("LIBRARY_GRID") != null &&
				PriintSuite.getSubMenuRights().get("LIBRARY_GRID").getRead() == 1){
			
			if(!this.isTab){
					this.isTab = true;
					this.publicationTreeGrid.setPubSelIndex(6);
				}
			final TabItem libraryTabItem = new TabItem(constants.libraries());
			libraryTabItem.setBorders(false);
			libraryGrid = new LibraryGrid(pubPanel.getWrapper(), pubTreeGridItemModel);
			libraryGrid.setBorders(false);
			addSelectListener(libraryTabItem, 6);
			libraryTabItem.add(libraryGrid);
			tabPanel.add(libraryTabItem);
			if((this.publicationTreeGrid.getPubSelIndex() == 6 )){
				tabPanel.setSelection(libraryTabItem);
				if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
			}
		}
				
		
        
		 if(PriintSuite.getSubMenuRights().get("SubMenu_publication_template") != null &&
					PriintSuite.getSubMenuRights().get("SubMenu_publication_template").getRead() == 1){
		        	 
			 if(!this.isTab){
					this.isTab = true;
					this.publicationTreeGrid.setPubSelIndex(7);
			 }
			 
        	final TabItem templateTabItem = new TabItem(constants.templates());
			templateTabItem.setBorders(false);
			templateGrid = new TemplatesGridForPublication(pubPanel.getWrapper(), pubTreeGridItemModel);
			templateGrid.setBorders(false);
			addSelectListener(templateTabItem, 7);
			templateTabItem.add(templateGrid);
			tabPanel.add(templateTabItem);
			if((this.publicationTreeGrid.getPubSelIndex() == 7 )){
				tabPanel.setSelection(templateTabItem);
				if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
			}
        }
        
        
        
		 if(PriintSuite.getSubMenuRights().get("SubMenu_publication_page_template") != null &&
				 PriintSuite.getSubMenuRights().get("SubMenu_publication_page_template").getRead() == 1){
	        	 
			 if(!this.isTab){
					this.isTab = true;
					this.publicationTreeGrid.setPubSelIndex(8);
			 }
			 
        	final TabItem pagetemplateTabItem = new TabItem(constants.pageTemplate());
			pagetemplateTabItem.setBorders(false);
			pagetemplateGrid = new PageTemplatesForPublicationGrid(pubPanel.getWrapper(), pubTreeGridItemModel);
			pagetemplateGrid.setBorders(false);
			addSelectListener(pagetemplateTabItem, 8);
			pagetemplateTabItem.add(pagetemplateGrid);
			tabPanel.add(pagetemplateTabItem);
			if((this.publicationTreeGrid.getPubSelIndex() == 8 )){
				tabPanel.setSelection(pagetemplateTabItem);
				if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
			}
        }
		 
		 if(PriintSuite.getSubMenuRights().get("SubMenu_define_pub_right") != null &&
				 PriintSuite.getSubMenuRights().get("SubMenu_define_pub_right").getRead() == 1){
	        	 
			 if(!this.isTab){
					this.isTab = true;
					this.publicationTreeGrid.setPubSelIndex(9);
			 }
			 
			 final TabItem publicationRightTabItem = new TabItem(constants.publicationRights());
			 publicationRightTabItem.setBorders(false);
			 publicationtRightPanel = new PublicationRightPanel(pubPanel.getWrapper(), pubTreeGridItemModel);
			 publicationtRightPanel.setBorders(false);
				addSelectListener(publicationRightTabItem, 9);
				publicationRightTabItem.add(publicationtRightPanel);
				tabPanel.add(publicationRightTabItem);
				if((this.publicationTreeGrid.getPubSelIndex() == 9 )){
					tabPanel.setSelection(publicationRightTabItem);
					if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
				}
		 }
		 
		 if(PriintSuite.getSubMenuRights().get("SubMenu_publication_searchNreplace") != null &&
				 PriintSuite.getSubMenuRights().get("SubMenu_publication_searchNreplace").getRead() == 1){
	        	 
			 if(!this.isTab){
					this.isTab = true;
					this.publicationTreeGrid.setPubSelIndex(10);
			 }
			 
			 final TabItem publicationSNRTabItem = new TabItem(constants.searchNreplace());
			 publicationSNRTabItem.setBorders(false);
			 searchNreplacePanel = new SearchNReplaceForPublicationGrid(pubPanel.getWrapper(), pubTreeGridItemModel);
			 searchNreplacePanel.setBorders(false);
				addSelectListener(publicationSNRTabItem, 10);
				publicationSNRTabItem.add(searchNreplacePanel);
				tabPanel.add(publicationSNRTabItem);
				if((this.publicationTreeGrid.getPubSelIndex() == 10 )){
					tabPanel.setSelection(publicationSNRTabItem);
					if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
				}
		 }
		 
		 if(PriintSuite.getSubMenuRights().get("SubMenu_publication_impSet") != null &&
				 PriintSuite.getSubMenuRights().get("SubMenu_publication_impSet").getRead() == 1){
	        	 
			 if(!this.isTab){
					this.isTab = true;
					this.publicationTreeGrid.setPubSelIndex(11);
			 }
			 
			 final TabItem publicationImpTabItem = new TabItem(constants.importSet());
			 publicationImpTabItem.setBorders(false);
			 impSetPanel = new ImpSetXPublicationPanel(pubPanel.getWrapper(), pubTreeGridItemModel);
			 impSetPanel.setBorders(false);
				addSelectListener(publicationImpTabItem, 11);
				publicationImpTabItem.add(impSetPanel);
				tabPanel.add(publicationImpTabItem);
				if((this.publicationTreeGrid.getPubSelIndex() == 11 )){
					tabPanel.setSelection(publicationImpTabItem);
					if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
				}
		 }
		 
		 if(PriintSuite.getSubMenuRights().get("SubMenu_publication_impprofile") != null &&
				 PriintSuite.getSubMenuRights().get("SubMenu_publication_impprofile").getRead() == 1){
	        	 
			 if(!this.isTab){
					this.isTab = true;
					this.publicationTreeGrid.setPubSelIndex(12);
			 }
			 
			 final TabItem publicationProfileTabItem = new TabItem(constants.profile());
			 publicationProfileTabItem.setBorders(false);
			impProfilePanel = new ImpProfileForPublicationPanel(pubPanel.getWrapper(), pubTreeGridItemModel);
			impProfilePanel.setBorders(false);
				addSelectListener(publicationProfileTabItem, 12);
				publicationProfileTabItem.add(impProfilePanel);
				tabPanel.add(publicationProfileTabItem);
				if((this.publicationTreeGrid.getPubSelIndex() == 12 )){
					tabPanel.setSelection(publicationProfileTabItem);
					if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
				}
		 }
		 
		 if(PriintSuite.getSubMenuRights().get("SubMenu_publication_error_log") != null &&
				 PriintSuite.getSubMenuRights().get("SubMenu_publication_error_log").getRead() == 1){
			 
			 if(!this.isTab){
					this.isTab = true;
					this.publicationTreeGrid.setPubSelIndex(13);
			 }
        	 
			 final TabItem errorLogTabItem = new TabItem(constants.logs());
			 errorLogTabItem.setBorders(false);
			 logPanel = new ErrorLogTabPanel(pubPanel.getWrapper(),pubTreeGridItemModel);
			 logPanel.setBorders(false);
				addSelectListener(errorLogTabItem, 13);
				errorLogTabItem.add(logPanel);
				
				tabPanel.add(errorLogTabItem);
				if((this.publicationTreeGrid.getPubSelIndex() == 13 )){
					tabPanel.setSelection(errorLogTabItem);
					if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
				}
		 }
		 
		 
			if(PriintSuite.getSubMenuRights().get("ServerJobsDocument_Grid") != null &&
					PriintSuite.getSubMenuRights().get("ServerJobsDocument_Grid").getRead() == 1){
	        	 
				if(!this.isTab){
					this.isTab = true;
					this.publicationTreeGrid.setPubSelIndex(14);
			 }
				
				final TabItem serverJobsTabItem = new TabItem(constants.serverJobses());
				serverJobsTabItem.setBorders(false);
				// Server jobs is index 14 and receives the tree grid's current auto reload flag.
				// Its select handler is written inline, like the details tab.
				serverJobGrid = new ServerJobsGrid(this,pubTreeGridItemModel,this.publicationTreeGrid,this.isAutoJobGridReload());
				serverJobGrid.setBorders(false);
				serverJobsTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {
					
					@Override
					public void handleEvent(final ComponentEvent be) {
						publicationTreeGrid.setPubSelIndex(14);
						if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
						
					}
				});
				serverJobsTabItem.add(serverJobGrid);
			
				tabPanel.add(serverJobsTabItem);
			
				if((this.publicationTreeGrid.getPubSelIndex() == 14 )){
					tabPanel.setSelection(serverJobsTabItem);
					if (spreadPubGrid != null) { spreadPubGrid.setTabActive(false); }
				}
	         
			}
		 
		 
		// The tab panel is added only now, after all permitted tabs exist, and both containers are
		// laid out again.
		cp2.add((Widget) tabPanel);
		cp2.layout(true);
		
		this.layout(true);
		
	}

	
	private void createTodoTabItem(){
		
		
		toDoListModel = new ToDoListModel(pubTreeGridItemModel.getWorkitemXTodoId(), pubTreeGridItemModel.getTodoName(),
					  pubTreeGridItemModel.getResponsibleName(), pubTreeGridItemModel.getTodoId(), pubTreeGridItemModel.getActionId(),
					  pubTreeGridItemModel.getActionName(), pubTreeGridItemModel.getWorkitemId(), pubTreeGridItemModel.getId(), 
					  pubTreeGridItemModel.getNodeType(), pubTreeGridItemModel.getName(), pubTreeGridItemModel.getTodoStartDate(), pubTreeGridItemModel.getTodoEndDate(),
					  OBJECTTYPELABEL);
			
			
			todoModel = new ToDoModel(pubTreeGridItemModel.getWorkitemXTodoId(), pubTreeGridItemModel.getTodoName(),
					  pubTreeGridItemModel.getResponsibleName(), pubTreeGridItemModel.getTodoId(), pubTreeGridItemModel.getActionId(),
					  pubTreeGridItemModel.getActionName(), pubTreeGridItemModel.getWorkitemId(), pubTreeGridItemModel.getId(), 
					  pubTreeGridItemModel.getNodeType(), pubTreeGridItemModel.getName(), pubTreeGridItemModel.getTodoStartDate(), pubTreeGridItemModel.getTodoEndDate(),OBJECTTYPELABEL);		
	}
	
	public void setActionComboboxStore(ToDoListModel toDoListModel) {
		WorkflowServiceAsync service=(WorkflowServiceAsync)Registry.get("workflowservice");

		RpcProxy<List<ActionList>> proxy = new RpcProxy<List<ActionList>>() {

			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<ActionList>> callback) {
				service.getNextActions(Report.getSessionID(),
						toDoListModel .getActionId(),
						PriintSuiteUtils.getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<ActionList>> loader = new BaseListLoader<ListLoadResult<ActionList>>(
				proxy);
		ListStore<ActionList> store = new ListStore<ActionList>(loader);
		loader.load(null);

		comboAction.setStore(store);
		
	}
	 /**
     * 
     * @param witoId
     * @param enableComboAction
     */
    public void openPublicationTodoPanel(String witoId, boolean enableComboAction) {
  		
    	// Opens a new closable tab holding the detail panel for the given witoId. Width example: a
    	// wrapper 1400 wide and a tree width of 420 give 970. tabPanel is created in onRender, so
    	// the panel must be rendered first, and each call adds another tab even for the same id.
    	int size0=this.pubPanel.getWrapper().getWidth()-treeWidth-10;
  		//Load Publication Todo Detail Panel
  		PublicationTodoDetailPanel publicationTodoDetailPanel = new PublicationTodoDetailPanel(witoId, true, enableComboAction,size0);
  		
  		//Load Publication Tab Item In Publication Todo Detail Panel
  	    final TabItem publicationTodoTabitem = new TabItem(constants.publication() + " " +constants.todos());
  		publicationTodoTabitem.setClosable(true);
  		
  		// The tab is added before its content and laid out afterwards, then selected so it comes
  		// to the front.
  		tabPanel.add(publicationTodoTabitem);
  		publicationTodoTabitem.add(publicationTodoDetailPanel);
  		
  		publicationTodoTabitem.layout();
  		tabPanel.setSelection(publicationTodoTabitem);
  		}

    
    public void openDocumentTodoPanel(String witoId, boolean enableComboAction) {
  		
    	// Same as openPublicationTodoPanel except for the tab title, including the width and the
    	// need for a rendered tab panel.
    	int size0=this.pubPanel.getWrapper().getWidth()-treeWidth-10;
  		//Load Publication Todo Detail Panel
  		PublicationTodoDetailPanel publicationTodoDetailPanel = new PublicationTodoDetailPanel(witoId, true, enableComboAction,size0);
  		
  		//Load Document Tab Item In Publication Todo Detail Panel
  	    final TabItem publicationTodoTabitem = new TabItem(constants.document() + " " +constants.todos());
  		publicationTodoTabitem.setClosable(true);
  		
  		tabPanel.add(publicationTodoTabitem);
  		publicationTodoTabitem.add(publicationTodoDetailPanel);
  		
  		publicationTodoTabitem.layout();
  		tabPanel.setSelection(publicationTodoTabitem);
  			
		}
   
    /**
	 * 
	 * @return publicationTreeGrid Publication Tree Grid
	 */
	public PublicationTreeGrid getPublicationTreeGrid() {
		return publicationTreeGrid;
	}

	/**
	 * 
	 * @return pubPanel Publication Panel
	 */
	public PublicationPanel getPubPanel() {
		return pubPanel;
	}

	/**
	 * 
	 * @param pubPanel
	 * set pubPanel
	 */
	public void setPubPanel(PublicationPanel pubPanel) {
		// The resize listener reads this field, so replacing it changes which wrapper later
		// resizes measure.
		this.pubPanel = pubPanel;
	}




	public ToDoListModel getToDoListModel() {
		return toDoListModel;
	}




	public void setToDoListModel(ToDoListModel toDoListModel) {
		this.toDoListModel = toDoListModel;
	}




	public ToDoModel getTodoModel() {
		return todoModel;
	}




	public void setTodoModel(ToDoModel todoModel) {
		this.todoModel = todoModel;
	}

	




	public int getTreeWidth() {
		return treeWidth;
	}


	
	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}
	
  

}
