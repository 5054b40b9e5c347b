/*
 * Shows the saved search filters stored for error logs as a one-column list, and on a click turns
 * the chosen entry into a filter row for the error log tab panel. The loader is built in
 * createGrid at render time but not started there; loaderLoad starts it. Each load masks the panel
 * and raises waitIndex, and both the loader's load event and its load-failure event lower the
 * count through unmaskComponent. A click fetches the entry's filter positions, copies recognised
 * columns into an ErrorMessageModel, replaces the content of the tab panel's filters grid with it
 * and calls loadFilter.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.FilterPosModel;
import com.velmedex.importmodule.client.model.FiltersModel;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.model.ErrorMessageModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.panel.ErrorLogTabPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearcLlogDetailGrid  extends ContentPanel{
	 private ErrorLogTabPanel logGrid;
	 private ListLoader<ListLoadResult<FiltersModel>> loader = null;
	 private ListStore<FiltersModel> store;
	 private GridCustom<FiltersModel> grid;
	 private ReportConstants constants = Report.constants;
	 private int waitIndex = 0;
	 /**
	  * Maps the date keywords stored in a filter to the localized labels shown in the filters
	  * grid; filled in the constructor.
	  */
	 private HashMap<String,String> datLangHash = new HashMap<String,String>();
    /**
     * The loader is created in createGrid during rendering, so this must not be called before the
     * panel renders.
     */
    public void loaderLoad() {
       loader.load();
   }
	public SearcLlogDetailGrid(ErrorLogTabPanel logGrid, PubTreeGridItemModel model) {
		this.logGrid = logGrid;
		datLangHash.put("today", constants.today());
		datLangHash.put("yesterday", constants.yesterday());
		datLangHash.put("last week", constants.lastWeek());
		datLangHash.put("last month", constants.lastMonth());
		datLangHash.put("last year", constants.lastYear());
		this.setBorders(false);
		this.setHeaderVisible(false);
	}
	
	@Override
  protected void onRender(Element parent, int index) 	   {
     super.onRender(parent, index);
     createGrid();
     this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
        @Override
        public void handleEvent(BaseEvent be) {
           PriintSuiteUtils.afterlayoutGrid(grid, "");
        }
     });
  }
	
	private void createGrid() {
	      List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
	      
	      if (null!= PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()) {
	         columnConfigs.add(new ColumnConfig("id", Report.constants.id(), 50));
	      }
	      
	      columnConfigs.add(new ColumnConfig("label", constants.searchHistory(), 150));
	      
	      RpcProxy<List<FiltersModel>> proxyFilters = new RpcProxy<List<FiltersModel>>() {
		         @Override
		         protected void load(Object loadConfig, AsyncCallback<List<FiltersModel>> callback) {
		        	 SearcLlogDetailGrid.this.waitIndex++;
		        	 SearcLlogDetailGrid.this.mask(PriintSuiteUtils.getMask());
		           // The filters are fetched with the fixed arguments ErrorLogs and -1, and the
		           // result goes straight into the loader's callback.
		           PriintImport.importService.getFilters(Report.getSessionID(), "ErrorLogs","-1",  callback);
		         }
		      };

	      loader = new BaseListLoader<ListLoadResult<FiltersModel>>(proxyFilters);
	      // Success and failure events both release the mask, so a failed load does not leave the
	      // panel masked.
	      loader.addListener(Loader.Load, new Listener<BaseEvent>() {
	         @Override
	         public void handleEvent(BaseEvent be) {
	        	 SearcLlogDetailGrid.this.unmaskComponent();
	         }
	      });
	      loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
	         @Override
	         public void handleEvent(BaseEvent be) {
	            SearcLlogDetailGrid.this.unmaskComponent();
	         }
	      });
	      store = new ListStore<FiltersModel>(loader);

	      ColumnModel cm = new ColumnModel(columnConfigs);

	      grid = new GridCustom<FiltersModel>(store, cm, "id") {
	         //apply the clicked search history entry as filter
	         @Override
	         public void onBrowserEvent(Event be) {
	            int eventType = DOM.eventGetType(be);
	            // Default handling is suppressed for every event; only clicks are handled here,
	            // and the rest reach the grid.
	            be.preventDefault();

	           
	            if (eventType == Event.ONCLICK) {
	               FiltersModel filtersModel = grid.getSelectionModel().getSelectedItem();
	               // A click with nothing selected does nothing.
	               if (filtersModel == null) {
	                  return;
	               }
	               PriintImport.importService.getFiltersPos(Report.getSessionID(),filtersModel.getId(), new AsyncCallback<List<FilterPosModel>>() {
                     
                     @Override
                     public void onFailure(Throwable caught) {
                        PriintSuiteUtils.invocationErrorHandling(caught);
                        
                     }
                    
                     @Override
                     public void onSuccess(List<FilterPosModel> resultFilterPos) {
                        // Each field starts empty, with ID set to a question mark, so columns
                        // absent from the saved filter stay blank, and unrecognised column names
                        // are ignored.
                        ErrorMessageModel filterModel =  new ErrorMessageModel();
                        filterModel.setDate("");
                        filterModel.setLevel("");
                        filterModel.setName("");
                        filterModel.setPublicationId("");
                        filterModel.setID("?");
                        filterModel.setDocumentId("");
                        filterModel.setSystem("");
                        filterModel.setSystemUser("");
                        filterModel.setDocumentName("");
                        filterModel.setPublicationName("");
                        if(resultFilterPos != null && !resultFilterPos.isEmpty()) {
                           for(FilterPosModel filterPosModel : resultFilterPos) {
                              if("createdOn".equals(filterPosModel.getColumnName())) {
                                 // Date keywords are translated through datLangHash, e.g. last
                                 // week becomes constants.lastWeek(); a value that is not one of
                                 // the five keys gives null.
                                 filterModel.setDate(datLangHash.get(filterPosModel.getValue()));
                              }
                              if("levelName".equals(filterPosModel.getColumnName())) {
                                 filterModel.setLevel(filterPosModel.getValue());
                              }
                              if("name".equals(filterPosModel.getColumnName())) {
                                 filterModel.setName(filterPosModel.getValue());
                              }
                              if("documentName".equals(filterPosModel.getColumnName())) {
                                 filterModel.setDocumentName(filterPosModel.getValue());
                              }
                              if("systemName".equals(filterPosModel.getColumnName())) {
                                 filterModel.setSystem(filterPosModel.getValue());
                              }
                              if("systemUser".equals(filterPosModel.getColumnName())) {
                                 filterModel.setSystemUser(filterPosModel.getValue());
                              }
                              
                           }
                           // The filters grid is cleared and given this single row before
                           // loadFilter runs; when no positions come back, the current filters are
                           // left untouched.
                           logGrid.getFiltersGrid().getStore().removeAll();
                           logGrid.getFiltersGrid().getStore().add(filterModel);
                           logGrid.loadFilter();
                        }
                        
                     }
                  });
	            }
	            else {
	               super.onBrowserEvent(be);
	            }
	         }
	      };
	      
	      grid.setBorders(false);
	      grid.getView().setAutoFill(true);
	      setLayout(new FitLayout());
	      setBorders(false);
	      setHeaderVisible(true);


	      add(grid);

	}
   /**
    * Counts down pending loads and unmasks only when none remain; for example, two overlapping
    * loads raise the count to 2, and the mask stays until the second reply.
    */
   private void unmaskComponent()
   {
      --waitIndex;
      if (waitIndex <= 0)
         unmask();
   }
}
