/*
 * Lists publication types in a grid that sits in a content panel under a toolbar with reload, add,
 * edit and delete buttons, and opens a parameter tab in the owning panel's tab panel for a
 * double-clicked row. The toolbar is built in the constructor, while the grid, its RPC-backed
 * loader and the layout are built only when the component renders, so loader and grid stay null
 * until then. Access rights from PriintSuite decide whether the id column is shown and whether the
 * edit buttons can be enabled. Deleting runs a server precheck for each selected row and then one
 * batch delete, after which the list reloads.
 */
package com.velmedex.publication.client.widget.grid;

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
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PublicationTypeModel;
import com.velmedex.publication.client.widget.dialog.PublicationTypeDialog;
import com.velmedex.publication.client.widget.panel.PublicationTypeXParamPanel;
import com.velmedex.publication.client.widget.panel.PublicationTypesPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicationTypesGrid extends GridView {
	/**
	 * Id marking a row that has no server record yet; the delete flow drops such rows from the
	 * store without calling the server.
	 */
	private final static String MINUS_1 = "-1";
	   /**
	    * Created in createGrid during rendering; reload and the reload button depend on it, so
	    * they need the component to have rendered first.
	    */
	   private ListLoader<ListLoadResult<PublicationTypeModel>> loader = null;
	   private GridCustom<PublicationTypeModel> grid;
	   private ToolBar toolbarPublicationTypes;
	   private ReportConstants constants = Report.constants;
	   private LayoutContainer wrapper;
	   private ListStore<PublicationTypeModel> store;
	   private ContentPanel cp;
	   private Viewport vp;
	   /**
	    * Pending save count read by the batch delete callback; this class only decrements it, and
	    * the callback resets it to zero whenever it reaches zero or below.
	    */
	   private int indexOfSave = 0;
	   private PublicationTypesPanel panel;
	   /**
	    * Number of selected rows still waiting for a precheck answer or local removal; the batch
	    * delete is sent only when it drops to zero.
	    */
	   private int delRequestIndex = 0;
	   private Button addButton;
	   private Button deleteButton;
	   private Button editButton;
	   
	   /**
	    * The toolbar is created before rendering, so it already exists when createGrid makes it
	    * the top component of the content panel.
	    */
	   public PublicationTypesGrid(LayoutContainer wrapper, PublicationTypesPanel panle) {
		   this.wrapper = wrapper;
		   this.panel = panle;
		   this.toolbarPublicationTypes = new ToolBar();
		   this.setBorders(false);
		   createToolbar();
	   }
	   
	   @Override
	protected void onRender(Element parent, int index) 	   {
      super.onRender(parent, index);
      createGrid();

      // After each layout the shared grid helper runs on the grid, which createGrid has set during
      // rendering.
      this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {

         @Override
         public void handleEvent(BaseEvent be) {
            PriintSuiteUtils.afterlayoutGrid(grid, "");
         }

      });
   }
	   
	   public LayoutContainer getWrapper() {
           return wrapper;
    }
	   
	   private void createGrid() {
		      List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		      
		      // The id column is added only when the Ids_visible right exists and its read flag
		      // equals 1; a missing right hides it.
		      if (null!= PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()) {
		         columnConfigs.add(new ColumnConfig("id", constants.id(), 20));
		      }
		      
		      columnConfigs.add(new ColumnConfig("label", constants.name(), 60));
		      columnConfigs.add(new ColumnConfig("personCreatedBy", constants.createdBy(), 50));
		      columnConfigs.add(new ColumnConfig("createdon", constants.createdOn(), 50));
		      columnConfigs.add(new ColumnConfig("personUpatedBy", constants.updatedBy(), 50));
		      columnConfigs.add(new ColumnConfig("updatedOn", constants.updatedOn(), 50));
		      
		      // The proxy runs on every loader.load: before the server call it bumps the wait
		      // counter held by GridView and masks the grid, and the result reaches the store
		      // through the list callback wrapper.
		      RpcProxy<List<PublicationTypeModel>> proxy = new RpcProxy<List<PublicationTypeModel>>() {

		         @Override
		         protected void load(Object loadConfig, AsyncCallback<List<PublicationTypeModel>> callback) {
		        	 PublicationTypesGrid.this.incrementWaitIndex();
		            PublicationTypesGrid.this.mask(PriintSuiteUtils.getMask());
		            PriintPublication.publicationService.getPucPublicationTypes(Report.getSessionID(), "" , "", "", PriintSuiteUtils.<PublicationTypeModel> getAsyncList(callback));
		         }
		      };

		      loader = PriintSuiteUtils.getListLoader(proxy, this);
		      store = new ListStore<PublicationTypeModel>(loader);
		      // The first load starts as soon as the store exists, so the data request begins
		      // before the grid itself is built.
		      loader.load(null);

		      ColumnModel cm = new ColumnModel(columnConfigs);

		      grid = new GridCustom<PublicationTypeModel>(store, cm, "id") {
		         //open the details if the user dbclicks on an item
		         @Override
		         public void onBrowserEvent(Event be) {
		            int eventType = DOM.eventGetType(be);
		            // Default browser handling is suppressed for every event, not only
		            // double-clicks; all other events are still passed on to the grid.
		            be.preventDefault();

		            if (eventType == Event.ONDBLCLICK) {
		               // With no row selected the model is null and a new, empty parameter tab
		               // opens.
		               PublicationTypeModel model = grid.getSelectionModel().getSelectedItem();
		               openTabItemDetailPanel(model);
		            }
		            else {
		               super.onBrowserEvent(be);
		            }
		         }
		      };



		      grid.getView().setForceFit(true);
		      // The grid keeps 60 pixels less height than the wrapper, e.g. a 500-pixel wrapper
		      // gives a 440-pixel grid; the same sizing is repeated on every resize.
		      grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 60);
		      grid.addListener(Events.Resize, new Listener<BaseEvent>() {
		         @Override
		         public void handleEvent(BaseEvent be) {
		            grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 60);
		         }
		      });

		      grid.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<PublicationTypeModel>() {
		         @Override
		         public void selectionChanged(SelectionChangedEvent<PublicationTypeModel> se) {
		            // Buttons change only for users whose Submenu_Publication_Types update flag is
		            // 1; for others edit and delete stay disabled as createToolbar left them.
		            // Selecting two rows, for example, enables delete but disables edit, because
		            // edit works on a single item.
		            if(PriintSuite.getSubMenuRights().get("Submenu_Publication_Types") != null && PriintSuite.getSubMenuRights().get("Submenu_Publication_Types").getUpdate().intValue() == 1){
		               if(null != grid.getSelectionModel().getSelectedItem()){
		                  deleteButton.enable();

		                  if(1 < grid.getSelectionModel().getSelectedItems().size()) {
		                     editButton.disable();
		                  }
		                  else{
		                     editButton.enable();
		                  }
		               }
		               else{
		                  editButton.disable();
		                  deleteButton.disable();
		               }
		            }
		         }
		      });

		      setLayout(new FitLayout());

		      addListener(Events.Resize, new Listener<BaseEvent>() {
		         @Override
		         public void handleEvent(BaseEvent be) {
		            if(PublicationTypesGrid.this != null){
		            	PublicationTypesGrid.this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		            }
		         }
		      });

		      this.setBorders(false);

		      // Nesting is content panel, then viewport, then grid, with the toolbar above; each
		      // of the three is sized from the wrapper's inner size.
		      cp = new ContentPanel();
		      cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		      cp.setLayout(new FitLayout());
		      cp.setTopComponent(toolbarPublicationTypes);
		      cp.setHeaderVisible(false);
		      vp = new Viewport();
		      vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));

		      // A viewport resize re-applies the wrapper size to viewport, content panel and grid,
		      // keeping the 60-pixel margin for the grid.
		      vp.addListener(Events.Resize, new Listener<BaseEvent>() {
		         @Override
		         public void handleEvent(BaseEvent be) {
		            if(vp != null){
		               vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		            }
		            
		            if(cp != null){
		               cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		            }
		            
		            if(grid != null){
		            	grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 60);
		            }
		         }
		      });

		      vp.add(grid);
		      cp.add(vp);
		      add(cp);

		}
	   
	   private void createToolbar() {
		      addButton = new Button();
		      addButton.setToolTip(constants.add());
		      addButton.setWidth(25);
		      addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		      addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
		         @Override
		         public void componentSelected(ButtonEvent ce) {
		        	// The dialog gets this grid and no model, unlike the edit button, which passes
		        	// the selected row.
		        	PublicationTypeDialog dialog = new PublicationTypeDialog(PublicationTypesGrid.this,null);
		            dialog.show();
		         }
		      });

		      // Add starts disabled and is enabled only when the update flag is 1, the same rule
		      // the selection listener uses for edit and delete.
		      addButton.disable();
		      if(PriintSuite.getSubMenuRights().get("Submenu_Publication_Types") != null && PriintSuite.getSubMenuRights().get("Submenu_Publication_Types").getUpdate().intValue() == 1){
		         addButton.enable();
		      }

		      deleteButton = new Button();
		      deleteButton.setToolTip(constants.delete());
		      deleteButton.setWidth(25);
		      deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		      deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
		         @Override
		         public void componentSelected(ButtonEvent ce) {
		            final List<PublicationTypeModel> listMDel = new ArrayList<PublicationTypeModel>();
		            List<PublicationTypeModel> listM = grid.getSelectionModel().getSelectedItems();
		            // An empty selection shows a hint instead of the confirmation dialog.
		            if(listM != null && !listM.isEmpty()){
		               showQuestionAndDelete(listMDel, listM);
		            }
		            else{
		               PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
		            }
		            
		           
		         }

				// listMDel starts empty and collects the rows whose precheck allowed deletion; all
				// precheck callbacks share it, and it is sent as one batch.
				private void showQuestionAndDelete(final List<PublicationTypeModel> listMDel, 
						final List<PublicationTypeModel> listM) {
					Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
						public void handleEvent(MessageBoxEvent event) {
							   // Only the yes button starts deletion; any other answer does
							   // nothing.
							   if ("yes".equals(event.getButtonClicked().getItemId())) {                       
							      // Example: three selected rows, one with id MINUS_1 and two
							      // stored ones. The local row is removed at once and the counter
							      // goes from 3 to 2; the two precheck answers take it to 1 and
							      // then 0, and at zero the rows approved so far are deleted in
							      // one call.
							      delRequestIndex = listM.size();
							      for (PublicationTypeModel m : listM) {
							    	 final PublicationTypeModel model = m;
							         // Processing stops at the first row whose tab in the owning
							         // tab panel reports it as edited, so later rows are neither
							         // checked nor removed.
							         if(null != model && PriintSuiteUtils.isModelEdited(model.getId(),panel.getTabPanel(),model.getLabel())) {
							            return;
							         }
							         // Null entries are counted off here so the counter can still
							         // reach zero.
							         if (m == null) {
							            delRequestIndex--;
							         }
							         if (m != null) {
							                if(!MINUS_1.equals(m.getId())){
							                   // The precheck answers asynchronously, so each
							                   // callback decrements the shared counter and
							                   // whichever answer arrives last triggers the batch
							                   // delete.
							                   PriintPublication.publicationService.publicationTypeDeletePrecheck(Report.getSessionID(), m.getId(), new AsyncCallback<Boolean>(){
							                      @Override
							                      public void onFailure(Throwable arg0) {
							                         // A failed precheck still counts off its row so the
							                         // batch for the other rows can go out.
							                         delRequestIndex--;
							                         PriintSuiteUtils.invocationErrorHandling(arg0);
							                         if(0 == delRequestIndex && !listMDel.isEmpty()){
							                        	PriintPublication.publicationService.deletePublicationType(Report.getSessionID(), listMDel, getAsyncBoolean());
							                         }
							                      }

							                      @Override
							                      public void onSuccess(Boolean arg0) {
							                         delRequestIndex--;
							                         if(arg0){
							                            listMDel.add(model);
							                         }
							                         else{
							                            // A false answer keeps the row out of the batch and
							                            // tells the user it cannot be deleted.
							                            PriintSuiteUtils.showInfoMessage("", constants.canNotDelPubType());
							                         }
							                         if(0 == delRequestIndex && !listMDel.isEmpty()){
							                        	PriintPublication.publicationService.deletePublicationType(Report.getSessionID(), listMDel, getAsyncBoolean());
							                         }
							                      }
							                   });
							                  
							                }
							                else{
							                   delRequestIndex--;
							                   // Unsaved rows are only taken out of the store and
							                   // are never added to the batch.
							                   grid.getStore().remove(m);
							                   // When every row was local or refused, listMDel is
							                   // empty and no server delete is sent.
							                   if(0 == delRequestIndex && !listMDel.isEmpty()){
							                	   PriintPublication.publicationService.deletePublicationType(Report.getSessionID(), listMDel, getAsyncBoolean());
							                   }
							                }
							         }
							      }
							}
						}
					};
					PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener);
				}
		      });
		      // Delete and edit stay disabled until the selection listener enables them.
		      deleteButton.disable();

		      Button reloadButton = new Button();
		      reloadButton.setToolTip(constants.reload());
		      reloadButton.setWidth(25);
		      reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		      reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
		         @Override
		         public void componentSelected(ButtonEvent ce) {
		            loader.load(null);
		         }
		      });

		      editButton = new Button();
		      editButton.setToolTip(constants.edit());
		      editButton.setWidth(25);
		      editButton.setIcon(PriintSuiteUtils.getToolbarIcon("edit_small.png"));
		      editButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
		         @Override
		         public void componentSelected(ButtonEvent ce) {
		            // Edit passes the single selected row; the selection listener disables this
		            // button when more than one row is selected.
		            PublicationTypeDialog dialog = new PublicationTypeDialog(PublicationTypesGrid.this,grid.getSelectionModel().getSelectedItem());
		            dialog.show();
		         }
		      });
		      editButton.disable();

		      toolbarPublicationTypes.add(reloadButton);
		      toolbarPublicationTypes.add(addButton);
		      toolbarPublicationTypes.add(editButton);
		      toolbarPublicationTypes.add(deleteButton);
		      toolbarPublicationTypes.setHeight(25);
		   }
	  
	   /**
	    * Runs the proxy again; the loader is set in createGrid, so this needs the component to
	    * have rendered.
	    */
	   public void reload() {
		   loader.load(null);
		}
	   
	   /**
	    * Callback for the batch delete: on success or failure it commits store changes, removes
	    * the mask and reloads, and on failure it also passes the error to the shared handler.
	    * Starting from zero, the decrement gives -1, which is reset to 0, so the block runs each
	    * time.
	    */
	   private AsyncCallback<Boolean> getAsyncBoolean() {
	         return new AsyncCallback<Boolean>() {

	            @Override
	            public void onFailure(Throwable caught) {
	            	indexOfSave--;
	               if(indexOfSave <= 0){
	            	   indexOfSave = 0;
	                  grid.getStore().commitChanges();
	                  unmask();
	                  loader.load();
	                  PriintSuiteUtils.invocationErrorHandling(caught);
	               }
	            }

	            @Override
	            public void onSuccess(Boolean result) {
	            	indexOfSave--;
	               if(indexOfSave <= 0){
	            	   indexOfSave = 0;
	                  grid.getStore().commitChanges();
	                  unmask();
	                  loader.load();
	               }
	            }
	         };
	      }
	   
	   /**
	    * Reuses an open tab whose item id equals the model's id; otherwise it creates a closable
	    * tab holding a PublicationTypeXParamPanel and selects it.
	    */
	   private void openTabItemDetailPanel(final PublicationTypeModel model) {
		      String nameOfPanel = constants.new_();
		      TabItem tabItem = null;
		      if(null != model){
		         // Example: a type labelled Catalog gets the title Catalog followed by a space and
		         // the parameters text.
		         nameOfPanel = model.getLabel() + " " + constants.parameters();
		         tabItem = panel.getTabPanel().getItemByItemId(model.getId());
		      }
		      
		      if(null == tabItem){
		         tabItem = new TabItem(nameOfPanel);

		         PublicationTypeXParamPanel detailPanel = new PublicationTypeXParamPanel(model,this);
		         tabItem.add(detailPanel);
		         tabItem.setClosable(true);

		         // Storing the model id as item id is what lets the lookup above find this tab
		         // next time; a null model skips the lookup and leaves the tab without an id, so
		         // each such call opens a fresh tab.
		         tabItem.setItemId(null != model ? model.getId() : null);
		         
		         TabPanel tab = panel.getTabPanel();

		         tab.add(tabItem);
		         tab.setSelection(tabItem);
		      }
		      else{
		         panel.getTabPanel().setSelection(tabItem);
		      }
		   }
}
