/*
 * Builds a panel for editing access rights on one publication, with a team grid and a person grid
 * side by side. Each grid loads its AccessModel rows through its own RPC proxy and loader, keyed
 * by the selected publication ID. The constructor sizes the panel from the wrapper and prepares
 * the two-column main panel; onRender then builds the toolbars, then the grids, and adds the main
 * panel. Each checkbox cell writes the toggled right into its row model and at once sends that row
 * to the server, together with a "link with sub publication" flag that the two toolbars keep in
 * step. Each grid's panel is masked while loads are in flight, tracked by its own counter.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.grid.CheckColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.grid.GridSelectionModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorTreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

public class PublicationRightPanel extends Viewport {

	/**
	 * Row style passed to the after-layout fix-up for both tree grids.
	 */
	private static final String HEIGHT_16PX = "height:16px";
	
	/**
	 * Property names of the right columns; getCellRenderer also compares against them to pick
	 * which AccessModel getter and setter a cell uses.
	 */
	private static final String DELETE = "delete";
	private static final String UPDATE = "update";
	private static final String READ = "read";
	
	private static ReportConstants constants = Report.constants;
	
	private LayoutContainer wrapper;
	private ToolBar teamToolbar;
	private ToolBar personToolbar;
	private ContentPanel cpMain, cp2, cp3;
	
	private EditorTreeGridCustom<AccessModel> teamList;
	private EditorTreeGridCustom<AccessModel> personList;
	private TreeStore<AccessModel> storeTeam, storePerson;
	private TreeLoader<AccessModel> loaderTeam, loaderPerson; 
	
	/**
	 * Number of team loads in flight: raised when a request is sent, lowered on Load or
	 * LoadException. cp2 is unmasked only when it drops to zero or below; waitIndex3 does the same
	 * for persons and cp3.
	 */
	private int waitIndex1 = 0;
	private int waitIndex3 = 0;
	
	/**
	 * An empty ID makes both proxies skip the server call.
	 */
	private String selectedPublicationID = "";
	private PubTreeGridItemModel publicationModel;
	private CheckBox teamLinkWithSubPublication, personLinkWithSubPublication;

	/**
	 * Static, so it is created and shown once when the class loads and is shared by all instances;
	 * each constructor call closes it.
	 */
	private final static MessageBox boxProgress = MessageBox.wait(Report.constants.progress(), 
			Report.constants.creatingRightsPleaseWait(), Report.constants.wait2() + "...");  
	
	
	/**
	 * Width of each of the two grid columns, computed from the wrapper width minus treeWidth.
	 */
	private int _width;

	/**
	 * Read by the constructor and by every resize, so a value set through setTreeWidth takes
	 * effect on the next resize.
	 */
	private int treeWidth = 420;
	
	public PublicationRightPanel(LayoutContainer wrapper, PubTreeGridItemModel publicationModel) {
		boxProgress.close();
		this.wrapper = wrapper;
		selectedPublicationID = publicationModel.getId();
		this.publicationModel = publicationModel;
		// Example: a 1000 px wrapper gives (1000 - 420 + 2) / 2 - 15 = 291 - 15 = 276 px per grid.
		_width = (this.wrapper.getWidth(true) - treeWidth + 2) / 2 - 15; 
		setSize(this.wrapper.getWidth(true) - treeWidth + 2, this.wrapper.getHeight(true));
		
		// Recomputes the sizes on resize, with grid heights of wrapper height minus 170. It uses
		// cp2, cp3, teamList and personList, which only exist once onRender has run.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				cpMain.setSize(wrapper.getWidth(true) - treeWidth + 2, wrapper.getHeight(true));
				int _width = (wrapper.getWidth(true) - treeWidth + 2) / 2 - 15;
				cp2.setSize(_width, wrapper.getHeight(true) - 170);
				teamList.setSize(_width, wrapper.getHeight(true) - 170);
				cp3.setSize(_width, wrapper.getHeight(true) - 170);
				personList.setSize(_width, wrapper.getHeight(true) - 170);
			}
		});
		
		setLayout(new FitLayout());  

		cpMain = new ContentPanel();
		cpMain.setHeaderVisible(false);
		cpMain.setAnimCollapse(false);  
		cpMain.setCollapsible(false);  
		// Two cells per row, so the team panel (added first) sits on the left and the person panel
		// sits on the right.
		TableLayout layout = new TableLayout(2);  
		layout.setCellSpacing(10);  
		cpMain.setLayout(layout);
		cpMain.setBorders(true);
		cpMain.setSize(width, height);
		cpMain.setBorders(false);
	}
	public int getTreeWidth() {
		return treeWidth;
	}
	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		setLayout(new FitLayout());  
		
		// Toolbars must exist before the grids, because each create…Grid method sets its toolbar
		// as its panel's top component. The team grid is created first so it takes the left table
		// cell.
		createTeamToolbar();
		createPersonToolbar();
		createTeamGrid();
		createPersonGrid();
		add(cpMain);
		
		// After every layout, the helper re-applies the 16 px row style to both tree grids.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(teamList, HEIGHT_16PX);	
				PriintSuiteUtils.afterlayoutTreeGrid(personList, HEIGHT_16PX);	
			}
		});
	}
	
	/**
	 * Builds the team grid's columns, then its proxy, loader and store; starts the first load,
	 * then creates the grid and places it in cp2 inside cpMain.
	 */
	private void createTeamGrid() {  
		cp2 = new ContentPanel();  
		cp2.setHeadingText(constants.teams());
		cp2.setSize(_width, wrapper.getHeight(true) - 40); 
		
	    ColumnConfig keyname = new ColumnConfig("keyname", constants.name() , 287);  
		CheckColumnConfig workflow = new CheckColumnConfig("workflow", "<img src=\"" + PriintSuiteUtils.ICON_PREFIX + "toolbars/" + "exec_white.png" + "\" width=\"16\" height=\"16\" />", 30);
		// Cells are drawn as CheckBox widgets by getCellRenderer; forPerson FALSE sends their
		// changes as team rights.
		workflow.setRenderer(getCellRenderer(Boolean.FALSE, "workflow"));
		workflow.setToolTip(constants.workflow());
		workflow.setFixed(true);
		
		CheckColumnConfig read = new CheckColumnConfig(READ, "<img src=\"" + PriintSuiteUtils.ICON_PREFIX + "trees/" + "read_right.png" + "\" width=\"16\" height=\"16\" />", 30);
		read.setRenderer(getCellRenderer(Boolean.FALSE, READ));
		read.setToolTip(constants.read());
		read.setFixed(true);
		
		CheckColumnConfig update = new CheckColumnConfig(UPDATE, "<img src=\"" + PriintSuiteUtils.ICON_PREFIX + "trees/" + "update_right.png" + "\" width=\"16\" height=\"16\" />", 30);
		update.setRenderer(getCellRenderer(Boolean.FALSE, UPDATE));
		update.setFixed(true);
		update.setToolTip(constants.update());
		
		CheckColumnConfig delete = new CheckColumnConfig(DELETE, "<img src=\"" + PriintSuiteUtils.ICON_PREFIX + "trees/" + "delete_right.png" + "\" width=\"16\" height=\"16\" />", 30);
		delete.setRenderer(getCellRenderer(Boolean.FALSE, DELETE));
		delete.setToolTip(constants.delete());
		delete.setFixed(true);
		
		List<ColumnConfig> listColumns = Arrays.asList(keyname, workflow, read, update, delete);
		// The ID column is put first only when the "Ids_visible" sub-menu right exists and its
		// read value is 1. Otherwise the grid has the five columns above.
		if(	null != PriintSuite.getSubMenuRights().get("Ids_visible") && 
				PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue() == 1){
			ColumnConfig columnId = new ColumnConfig("id", constants.id(), 100);  
			listColumns = Arrays.asList(columnId, keyname, workflow, read, update, delete);
		}
		ColumnModel cm = new ColumnModel(listColumns);
	 
		RpcProxy<List<AccessModel>> proxy = new RpcProxy<List<AccessModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<AccessModel>> callback) {
				// With an empty publication ID no request is sent, and both the counter and the
				// mask stay as they were.
				if (!"".equals(selectedPublicationID)) {
					// Raised before the call so that the decrement in the Load or LoadException
					// listener balances it.
					waitIndex1++;
					cp2.mask(PriintSuiteUtils.getMask());
					PriintPublication.publicationService.getTeams(Report.getSessionID(), 
							selectedPublicationID, 
							PriintSuiteUtils.getAsyncList(callback));
				}
			}  
		 }; 
	 
	 	// Returning false for every parent makes each row a leaf, so the tree grid shows a flat
	 	// list.
	 	loaderTeam = new BaseTreeLoader<AccessModel>(proxy) {
	 		@Override
	 		public boolean hasChildren(AccessModel parent) {
	 			boolean hasChildren = false;
	 			return hasChildren;
	 		}
	 	};  
	 
	 	// Example: two refreshes in flight set the counter to 2. When the first returns it drops
	 	// to 1 and the mask stays; when the second returns it drops to 0 and cp2 is unmasked.
	 	loaderTeam.addListener(Loader.Load, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				waitIndex1--;
				if (waitIndex1 <= 0)
					cp2.unmask();
			}
		});
	 	// Failed loads must decrement too, or the counter would never reach zero and cp2 would
	 	// stay masked.
	 	loaderTeam.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				waitIndex1--;
				if (waitIndex1 <= 0)
					cp2.unmask();
			}
		});
	 	
	    storeTeam = new TreeStore<AccessModel>(loaderTeam);
	    // Starts fetching right away; the results land in storeTeam, which the grid created below
	    // displays.
	    loaderTeam.load(null);
	    
		teamList = new EditorTreeGridCustom<AccessModel>(storeTeam, cm, "id"); 
		teamList.setSelectionModel(new GridSelectionModel<AccessModel>()); 
		teamList.setBorders(false); 
		teamList.setSize(_width, wrapper.getHeight(true) - 40); 
		teamList.setTrackMouseOver(false); 
		
		teamList.addPlugin(read); 
		teamList.addPlugin(update); 
		teamList.addPlugin(delete); 
		
		// keyname takes the spare width, and forceFit scales all columns to fit the grid width.
		teamList.setAutoExpandColumn("keyname");
		teamList.getView().setForceFit(true);
		cp2.add(teamList);     
		cp2.setTopComponent(teamToolbar);
		cpMain.add(cp2);
		cpMain.layout(true);
	}
	   
	
	/**
	 * Same as createTeamGrid, but with the persons heading and getPersons. Renderers are built
	 * with forPerson TRUE, the waitIndex3 counter is used, and the grid goes into cp3, the
	 * right-hand cell.
	 */
	private void createPersonGrid() {  
		cp3 = new ContentPanel();  
		cp3.setId("cp3");
		cp3.setHeadingText(constants.persons());  
		cp3.setSize(_width, wrapper.getHeight(true) - 40);  

		ColumnConfig keyname = new ColumnConfig("keyname", constants.name(), 287);  
		
		CheckColumnConfig workflow = new CheckColumnConfig("workflow", "<img src=\"" + PriintSuiteUtils.ICON_PREFIX + "toolbars/" + "exec_white.png" + "\" width=\"16\" height=\"16\" />", 30);
		workflow.setRenderer(getCellRenderer(Boolean.TRUE, "workflow"));
		workflow.setToolTip(constants.workflow());
		workflow.setFixed(true);
		
		CheckColumnConfig read = new CheckColumnConfig(READ, "<img src=\"" + PriintSuiteUtils.ICON_PREFIX + "trees/" + "read_right.png" + "\" width=\"16\" height=\"16\" />", 30);
		read.setRenderer(getCellRenderer(Boolean.TRUE, READ));
		read.setToolTip(constants.read());
		read.setFixed(true);
		
		CheckColumnConfig update = new CheckColumnConfig(UPDATE, "<img src=\"" + PriintSuiteUtils.ICON_PREFIX + "trees/" + "update_right.png" + "\" width=\"16\" height=\"16\" />", 30);
		update.setRenderer(getCellRenderer(Boolean.TRUE, UPDATE));
		update.setToolTip(constants.update());
		update.setFixed(true);
		
		CheckColumnConfig delete = new CheckColumnConfig(DELETE, "<img src=\"" + PriintSuiteUtils.ICON_PREFIX + "trees/" + "delete_right.png" + "\" width=\"16\" height=\"16\" />", 30);
		delete.setRenderer(getCellRenderer(Boolean.TRUE, DELETE));
		delete.setToolTip(constants.delete());
		delete.setFixed(true);
		
		List<ColumnConfig> listColumns = Arrays.asList(keyname, workflow, read, update, delete);
		if(	null != PriintSuite.getSubMenuRights().get("Ids_visible") && 
				PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue() == 1){
			ColumnConfig columnId = new ColumnConfig("id", constants.id(), 100);  
			listColumns = Arrays.asList(columnId, keyname, workflow, read, update, delete);
		}
		ColumnModel cm = new ColumnModel(listColumns);  

		RpcProxy<List<AccessModel>> proxy = new RpcProxy<List<AccessModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<AccessModel>> callback) {
				if (!"".equals(selectedPublicationID)) {
					waitIndex3++;
					cp3.mask(PriintSuiteUtils.getMask());
					PriintPublication.publicationService.getPersons(Report.getSessionID(), selectedPublicationID,  
								PriintSuiteUtils.getAsyncList(callback));
				}
			}
		};  

		loaderPerson = new BaseTreeLoader<AccessModel>(proxy) {  
			@Override  
			public boolean hasChildren(AccessModel parent) {  
				boolean hasChildren = false;
				return hasChildren;
			}
		};

		// Same counting as for teams: cp3 is unmasked once waitIndex3 falls to zero or below,
		// whether the load succeeded or failed.
		loaderPerson.addListener(Loader.Load, new Listener<BaseEvent>() {  
			public void handleEvent(BaseEvent be) {  
				waitIndex3--;
				if (waitIndex3 <= 0)
					cp3.unmask();
			}  
		}); 
		
		loaderPerson.addListener(Loader.LoadException, new Listener<BaseEvent>() {  
			public void handleEvent(BaseEvent be) {  
				waitIndex3--;
				if (waitIndex3 <= 0)
					cp3.unmask();
			}  
		}); 
		
		storePerson = new TreeStore<AccessModel>(loaderPerson);  
		loaderPerson.load(null);  
		
		
		personList = new EditorTreeGridCustom<AccessModel>(storePerson, cm, "id");  
		personList.setSelectionModel(new GridSelectionModel<AccessModel>());  
		personList.setBorders(false);  
		personList.setSize(_width, wrapper.getHeight(true) - 40);  
		personList.setTrackMouseOver(false);  
		  
		personList.addPlugin(read);  
		personList.addPlugin(update);  
		personList.addPlugin(delete);  
		  
		personList.setAutoExpandColumn("keyname");
		personList.getView().setForceFit(true);  
		
		cp3.add(personList);
		cp3.setTopComponent(personToolbar);
		cpMain.add(cp3);
		cpMain.layout(true);
	}
	  
	/**
	 * The refresh button reloads the team rows through loaderTeam. The link checkbox starts
	 * ticked, so rights are sent as recursive by default.
	 */
	private void createTeamToolbar() {
		teamToolbar = new ToolBar();  
		
	    Button refreshButton = new Button();  
	    refreshButton.setToolTip(constants.refresh());  
	    refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));  
	    refreshButton.setWidth(25);  
	    refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {  
	      @Override  
	      public void componentSelected(ButtonEvent ce) {  
	    	  loaderTeam.load();
	      }  
	    });  
	    
		teamLinkWithSubPublication = new CheckBox();  
		teamLinkWithSubPublication.setBoxLabel(constants.linkWithSubPublication());  
		teamLinkWithSubPublication.setValue(true);  
		teamLinkWithSubPublication.setLabelSeparator("");  
		// Copies the team checkbox value into the person checkbox, and the person listener copies
		// back, so both toolbars show the same flag.
		teamLinkWithSubPublication.addListener(Events.Select, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				personLinkWithSubPublication.setValue(teamLinkWithSubPublication.getValue());
				
			}
		});
		
		teamToolbar.add(refreshButton);  
		teamToolbar.add(teamLinkWithSubPublication);
	}  
	
	private void createPersonToolbar() {
		personToolbar = new ToolBar();  
		
	    Button refreshButton = new Button();  
	    refreshButton.setToolTip(constants.refresh());  
	    refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));  
	    refreshButton.setWidth(25);  
	    refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {  
	      @Override  
	      public void componentSelected(ButtonEvent ce) {  
	    	  loaderPerson.load();
	      }  
	    });  
	    
		personLinkWithSubPublication = new CheckBox();  
		personLinkWithSubPublication.setBoxLabel(constants.linkWithSubPublication());  
		personLinkWithSubPublication.setValue(true);  
		personLinkWithSubPublication.setLabelSeparator("");  
		personLinkWithSubPublication.addListener(Events.Select, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				teamLinkWithSubPublication.setValue(personLinkWithSubPublication.getValue());
				
			}
		});
		
		personToolbar.add(refreshButton);  
		personToolbar.add(personLinkWithSubPublication);
	}  
	  
	/**
	 * Builds a new CheckBox for each cell. It is enabled only when the publication model reports a
	 * write right, and it takes its value from the getter that matches type. On Change it stores
	 * the value through the matching setter and sends the row. A type matching none of the four
	 * names leaves the box unset and only sends the row.
	 */
	private GridCellRenderer<AccessModel> getCellRenderer(final boolean forPerson, final String type) {  
	    return new GridCellRenderer<AccessModel>() { 
	    	public Object render(AccessModel model, String property, ColumnData config,  
	          int rowIndex, int colIndex, ListStore<AccessModel> store, Grid<AccessModel> grid) {
	        final AccessModel myModel = model;  
	        final CheckBox cb = new CheckBox();  
	        cb.setEnabled(publicationModel.getWriteRight());  
	        if (READ.equals(type)) {  
	          cb.setValue(myModel.getRead());  
	        } else if (UPDATE.equals(type)) {
		          cb.setValue(myModel.getUpdate());  
	        } else if (DELETE.equals(type)) {  
		          cb.setValue(myModel.getDelete());  
	        } else if ("workflow".equals(type)) {  
		          cb.setValue(myModel.getWorkflow());  
	        }  
	          cb.addListener(Events.Change, new Listener<BaseEvent>() {  
	        	public void handleEvent(BaseEvent be) {  
	        		if (READ.equals(type)) {  
	        			myModel.setRead(cb.getValue());  
	        		} else if (UPDATE.equals(type)) {  
	        			myModel.setUpdate(cb.getValue());  
	        		} else if (DELETE.equals(type)) {  
	        			myModel.setDelete(cb.getValue());  
	        		} else if ("workflow".equals(type)) {  
	        			myModel.setWorkflow(cb.getValue());  
	        		}
	        		// The whole row model is sent, so all four rights of that team or person go in
	        		// one call.
	        		setRightForPubCall(forPerson, myModel);
	        	}  
	        });   
	        cb.setStyleAttribute("top", "0px");  
	        return cb;   
	      }   
	    };  
	}  
	
	/**
	 * Takes the recursive flag from the team checkbox, or from the person checkbox when forPerson
	 * is true, and treats a null value as false. It then sends the session, publication ID, row
	 * model and both flags to the publication service.
	 */
	private void setRightForPubCall(boolean forPerson, AccessModel myModel) {
		boolean recursiveForSubPub = teamLinkWithSubPublication.getValue() != null ? teamLinkWithSubPublication.getValue():Boolean.FALSE;
		if(forPerson){
			recursiveForSubPub = personLinkWithSubPublication.getValue() != null ? personLinkWithSubPublication.getValue():Boolean.FALSE;
		}
		PriintPublication.publicationService.setRightForPub(Report.getSessionID(), selectedPublicationID, 
										myModel, forPerson, recursiveForSubPub,
										PriintSuiteUtils.getAsyncBoolean());	
	}
}
