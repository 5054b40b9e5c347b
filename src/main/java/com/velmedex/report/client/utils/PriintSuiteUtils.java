package com.velmedex.report.client.utils;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseModelData;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.util.IconHelper;
import com.extjs.gxt.ui.client.widget.Layout;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.CellEditor;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.InvocationException;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.importmodule.client.model.ImportSetModel;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.widget.InfoDialog;
import com.velmedex.publication.client.PriintPublicationEmptyEntryPoint;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.dialog.ServerUnavailableDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.ServerExceptionModel;
import com.velmedex.report.client.widget.framework.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <BR><b>Description:</b><BR>
 * General Methods for PriintSuite
 **/
public final class PriintSuiteUtils {
  
  private static final String CREATEDON = "createdon";
  private static final String SPAN_STYLE_COLOR_B93B8F = "<span style='color:#B93B8F;'>";
  private static final String SPAN_STYLE_COLOR_2B3856 = "<span style='color:#2B3856;'>";
    private static final String STYLE = "style";
    private static final String BACKGROUND_COLOR = "background-color:";
    private static final String SPAN = "</span>";
   
    private PriintSuiteUtils() {
  }

    /**
     * A null value is returned unchanged instead of being escaped.
     */
    private static String escapeHtml(String value) {
      return null == value ? null : SafeHtmlUtils.htmlEscape(value);
    }
    
    /**
     * Evaluated once when the class is first loaded. It drops the last 12 characters of the module
     * base URL and appends the image servlet path, so every icon URL below is built from this
     * prefix. A base URL shorter than 12 characters makes substring throw, and the class then
     * fails to initialize.
     */
    public static final String ICON_PREFIX = GWT.getModuleBaseURL().substring(0,GWT.getModuleBaseURL().length()-12) + "PubServerKernel/Globals?img=/images/";
    
    /**
     * Get the ImagePrototype of the icon given by iconName.
     * @param iconName the name of the icon to get the ImagePrototype for
     * @return the ImagePrototype of the icon given by iconName
     */
    public static AbstractImagePrototype getToolbarIcon(String iconName) {
      return IconHelper.create(ICON_PREFIX + "toolbars/" + iconName);
    }
    
    /**
     * Get the ImagePrototype of the icon given by iconName.
     * @param iconName the name of the icon to get the ImagePrototype for
     * @return the ImagePrototype of the icon given by iconName
     */
    public static AbstractImagePrototype getAcordionIcon(String iconName) {
      return IconHelper.create(ICON_PREFIX + "acordion/" + iconName);
    }
    
    /**
     * Get the ImagePrototype of the icon given by iconName.
     * @param iconName the name of the icon to get the ImagePrototype for
     * @return the ImagePrototype of the icon given by iconName
     */
    public static AbstractImagePrototype getTreeIcon(String iconName) {
      return IconHelper.create(ICON_PREFIX + "trees/" + iconName);
    }

    
    /**
     * Returns the List of ColumnConfigs for the master grids.
     * The id column is only added if the Ids_visible right allows reading.
     * 
     * @param editor a CellEditor to be set to Status column or <code>null</code>.
     * @return the List of ColumnConfigs
     */
    public static List<ColumnConfig> getColumnConfigsForMasterGrids(CellEditor editor) {
      
      int ID_WIDTH = 30;
      int PATH_WIDTH = 300;
      int NAME_WIDTH = 120;
      int CREATEDON_WIDTH = 90;
      int CREATEDBY_WIDTH = 80;
      int UPDATEDON_WIDTH = 90;
      int UPDATEDBY_WIDTH = 90;
      int STATUS_WIDTH = 60;

      ColumnConfig column;
      GridCellRenderer<ModelData> renderer = new GridCellRenderer<ModelData>() {
        public Object render(ModelData model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<ModelData> store, Grid<ModelData> grid ) {

          // The cast fails with ClassCastException if a column holds a non-String value. A null
          // value stays null after escaping.
          String val = escapeHtml((String) model.get(property));
          // The status test reads "statusid", not the rendered property, so every cell of a row
          // with that status is shown red. equals only matches the String "-2"; an Integer -2
          // would not match.
          if ("-2".equals(model.get("statusid"))) {
            return "<span style='color:#FF0000;font-weight:bold;'>" + val + "</span>";
          } else {
            return val;
          }
        }
      };
      
      List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
      
      // Right to set Ids visible or not
      if( PriintSuite.getSubMenuRights().get("Ids_visible")!=null && 1==PriintSuite.getSubMenuRights().get("Ids_visible").getRead() ){
        // Together with the check above, the id column is added only when the Ids_visible right
        // exists and its read value is exactly 1. It is always the first column. The order of the
        // adds below is the column order of the grid.
        ColumnConfig columnId = new ColumnConfig("id", Report.constants.id(), ID_WIDTH);
        columnId.setRenderer(renderer);
        columnConfigs.add(columnId);
      }
      
      column = new ColumnConfig("filepath", Report.constants.path(), PATH_WIDTH);
      column.setRenderer(renderer);
      columnConfigs.add(column);
      
      column = new ColumnConfig("visibleLabel", Report.constants.documentName(), NAME_WIDTH);
      column.setRenderer(renderer);
      columnConfigs.add(column);
      
      column = new ColumnConfig("statusname", Report.constants.status(), STATUS_WIDTH);
      
      // With a null editor the status column is read-only.
      if(null != editor) {
        column.setEditor(editor);
      }
      column.setRenderer(renderer);
      columnConfigs.add(column);
      
      column = new ColumnConfig("personCreatedBy", Report.constants.createdBy(), CREATEDBY_WIDTH);
      column.setRenderer(renderer);
      columnConfigs.add(column);
      
      column = new ColumnConfig(CREATEDON, Report.constants.createdOn(), CREATEDON_WIDTH);
      column.setRenderer(renderer);
      columnConfigs.add(column);
      
      column = new ColumnConfig("personUpatedBy", Report.constants.updatedBy(), UPDATEDBY_WIDTH);
      column.setRenderer(renderer);
      columnConfigs.add(column);
      
      column = new ColumnConfig("updatedon", Report.constants.updatedOn(), UPDATEDON_WIDTH);
      column.setRenderer(renderer);
      columnConfigs.add(column);
        
      return columnConfigs;
    }
    
    
    /**
     * The global standard FormPanel for Buttons and eventually other fields like Tree Search Filterpanel.
     * HeaderVisible is set to False.
     * 
     * @return the standard FormPanel
     */
    public static FormPanel getStandardShortBtnPanel() {
        FormPanel btnPanel = new FormPanel();
        btnPanel.setHeaderVisible(Boolean.FALSE);
        btnPanel.setBodyBorder(Boolean.FALSE);
        return btnPanel;
    }
    
    /**
     * The global standard FormPanel for Buttons. 
     * 
     * @return the standard FormPanel
     */
    public static FormPanel getStandardBtnPanel() {
        FormPanel btnPanel = new FormPanel();
        btnPanel.setHeaderVisible(Boolean.FALSE);
        btnPanel.setBodyBorder(Boolean.FALSE);
        btnPanel.setSize("220px", "30px");
        btnPanel.setAutoHeight(Boolean.TRUE);
        btnPanel.setAutoWidth(Boolean.TRUE);
        return btnPanel;
    }
    
    /**
     * Returns the Layout Container with FormLayout.
     * 
     * @param layout the layout
     * @param setStyleAtt true or false
     * @param styleName the name of style
     * @param styleValue the value of style
     * @param setAutoHeight true or false
     * @param autoHeight true or false
     * @param setAutoWidth true or false
     * @param autoWidth true or false
     * @return LayoutContainer with FormLayout
     */
    public static LayoutContainer getMainLayoutContainer(Layout layout, boolean setStyleAtt, String styleName, String styleValue, boolean setAutoHeight, boolean autoHeight, boolean setAutoWidth, boolean autoWidth) {
        // FormLayout with top-aligned labels is the default and is replaced when a layout is
        // given. Each set flag decides whether its value is applied at all, so a false flag leaves
        // the container's default rather than setting false.
        LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
        
        if(null != layout) {
          lc.setLayout(layout);
        } 

        if(setStyleAtt) {
          lc.setStyleAttribute(styleName, styleValue);
        } 
        if(setAutoHeight) {
          lc.setAutoHeight(autoHeight);
        }
        
        if(setAutoWidth) {
          lc.setAutoWidth(autoWidth);
        }
        return lc;
      }
  
  /**
   * Check for invocation errors in server calls.
   * @param error
   */
  public static void invocationErrorHandling(Throwable error) {
    // Order matters: InvocationException is tested first, then GWTException, and everything else
    // falls through to the generic error display.
    if (error instanceof InvocationException) {
      // So, if this is an InvocationException, the connection with the server is not available anymore
      ServerUnavailableDialog dialog = new ServerUnavailableDialog();
      dialog.show();
    } else if (error instanceof GWTException) {
      GWTException ex = (GWTException) error;
      // Error code -100 is handled as an expired session. Any other GWTException code goes to the
      // message stack dialog.
      if(-100 == ex.getErrorCode()) {
        MessageBox box = new MessageBox();
        box.setButtons(MessageBox.OK);
        box.setIcon(MessageBox.ERROR);
        box.setTitleHtml(Report.constants.sessionExpired());
        box.setMessage(Report.constants.sessionExpiredLogin());
        
        Listener<MessageBoxEvent> redirectlistener = new Listener<MessageBoxEvent>() {
          public void handleEvent(MessageBoxEvent ce) {
              String localeParam = Window.Location.getParameter("locale");
              if (null != localeParam && ! "".equals(localeParam)) {
                // location.replace swaps out the current history entry, so Back does not return to
                // the expired page. The locale parameter is carried over only when present and
                // non-empty.
                redirect("PriintSuite.html?locale=" + localeParam);
              } else {
                redirect("PriintSuite.html");
              }
          }
        };
        box.addCallback(redirectlistener);
        
        box.show();
        
      } else {
        MessageStackDialog msd = new MessageStackDialog(ex);
        msd.setVisible(true);
      }
    }else{
      Utils.showError(new ServerExceptionModel(error.getMessage()));
    }
  }

  
  /**
   * Returns a list loader whose Load and LoadException listeners both unmask the component. A
   * failed load therefore never leaves the loading mask in place.
   */
  public static <T extends ModelData, C extends GridView> ListLoader<ListLoadResult<T>> getListLoader(RpcProxy<List<T>> proxy, final C component ){
    BaseListLoader<ListLoadResult<T>> baseLoaderBean = new BaseListLoader<ListLoadResult<T>>(proxy);

    ListLoader<ListLoadResult<T>> loader = baseLoaderBean;
    loader.addListener(Loader.Load, new Listener<BaseEvent>() {
      public void handleEvent(BaseEvent be) {
        component.unmaskComponent();
      }
    });
    loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {

      public void handleEvent(BaseEvent be) {
        component.unmaskComponent();
      }
    });
    return loader;
  }
  
  /**
   * Returns TreeLoader that is saying that tree has no children.
   * 
   * @param <T> the ModelData instance
   * @param <C> the GridView instance
   * @param proxy the proxy
   * @param component the GridView instance
   * @return the TreeLoader
   */
  public static <T extends ModelData, C extends GridView> BaseTreeLoader<T> getTreeloaderHasNoChildren( final RpcProxy<List<T>> proxy,  final C component) {
    // Every node reports no children, so the tree shows no expand icons and never asks the proxy
    // for child nodes.
    BaseTreeLoader<T> baseTreeLoader = new BaseTreeLoader<T>(proxy) {

      @Override
      public boolean hasChildren(T parent) {
          return false;
      }
    };
    baseTreeLoader.addListener(Loader.Load, new Listener<BaseEvent>() {
      public void handleEvent(BaseEvent be) {
        component.unmaskComponent();
      }
    });
    baseTreeLoader.addListener(Loader.LoadException, new Listener<BaseEvent>() {

      public void handleEvent(BaseEvent be) {
        component.unmaskComponent();
      }
    });

    return baseTreeLoader;
  }
  
  /**
   * Workingaround method for redireting
   * @param url the redirect url
   */
  private static native void redirect(String url)
  /*-{
    $wnd.location.replace(url);
  }-*/;

  /**
   * Sets the background color styles of the grid header cells.
   * @param grid the grid
   * @param afterFirstVColumn after which column we will change
   * @param conditionVcolumnCount the count of columns
   */
  public static void afterLayoutGridVcolumn(Grid<?> grid, int afterFirstVColumn, int conditionVcolumnCount) {
      if(null != grid) {
        if(null != grid.getView()) {
          // A null header cell 0 means the header is not rendered yet, and nothing is styled. Once
          // cell 0 exists, every cell from 0 to columnCount-1 is dereferenced without its own null
          // check.
          if(null != grid.getView().getHeaderCell(0)) {
            String style = null;
            int columnCount = grid.getColumnModel().getColumnCount();
            for(int index = 0; index < columnCount; index++) {
              style = BACKGROUND_COLOR +com.velmedex.publication.client.utils.Utils.getColumnColor(index);
              // The 150px header height and the extra class apply only when the grid has more
              // columns than conditionVcolumnCount. Only columns whose index is strictly greater
              // than afterFirstVColumn get the class. With 8 columns, conditionVcolumnCount 5 and
              // afterFirstVColumn 2, indices 3 to 7 get the class and all 8 get the height.
              if(conditionVcolumnCount < columnCount) {
                style = "height:150px;"+ style; // raise the header height to 150px
                if(afterFirstVColumn < index) {
                  grid.getView().getHeaderCell(index).addClassName("tablepress-id-123");
                }
              }
              // setAttribute replaces the whole inline style of the header's first child, so any
              // style set earlier on that element is lost.
              grid.getView().getHeaderCell(index).getFirstChildElement().setAttribute(STYLE, style);
            }
          }
        }
        // Repaint runs whenever the grid is non-null, even if the view or header was not ready and
        // nothing was styled.
        grid.repaint();
      }
  }
    
  /**
   * Sets the background color style of each grid header cell.
   * @param grid the grid 
   * @param extendStyle the style string
   */
  public static void afterlayoutGrid(Grid<?> grid, String extendStyle) {
    if(null != grid) {
      if(null != grid.getView()) {
        if(null != grid.getView().getHeaderCell(0)) {
          int columnCount = grid.getColumnModel().getColumnCount();
          for(int index = 0; index < columnCount; index++) {
            String style = BACKGROUND_COLOR +com.velmedex.publication.client.utils.Utils.getColumnColor(index);
            // A non-empty extendStyle is placed before the background color. For example,
            // "height:40px" becomes "height:40px;background-color:" followed by the column color.
            if(null != extendStyle && ! "".equals(extendStyle)) {
              style = extendStyle + ";" + style; 
            }
            if(null != grid.getView().getHeaderCell(index)) {
              if(null != grid.getView().getHeaderCell(index).getFirstChildElement()) {
                grid.getView().getHeaderCell(index).getFirstChildElement().setAttribute(STYLE, style);
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Sets the background color style of each TreeGrid header cell.
   * @param treeGrid the TreeGrid
   * @param extendStyle the style string
   */
  public static void afterlayoutTreeGrid(TreeGrid<?> treeGrid, String extendStyle) {
    if(null != treeGrid) {
      if(null != treeGrid.getView()) {
        if(null != treeGrid.getTreeView().getHeaderCell(0)) {
          int columnCount = treeGrid.getColumnModel().getColumnCount();
          for(int index = 0; index < columnCount; index++) {
            String style = BACKGROUND_COLOR +com.velmedex.publication.client.utils.Utils.getColumnColor(index);
            // Same style rule as afterlayoutGrid, applied to the TreeGrid header cells.
            if(null != extendStyle && ! "".equals(extendStyle)) {
              style = extendStyle + ";" + style; 
            }
            if(null != treeGrid.getView().getHeaderCell(index)) {
              if(null != treeGrid.getView().getHeaderCell(index).getFirstChildElement()) {
                treeGrid.getView().getHeaderCell(index).getFirstChildElement().setAttribute(STYLE, style);
              }
            }
          }
        }
      }
    }
  }

  
  /**
   * Opens the spread editor for the given document.
   * @param model the document PubTreeGridItemModel
   * @param isIndesignMode
   * @param planningStatements
   * @param planningStatement
   */
  public static void openSpreadEditor4Documents(PubTreeGridItemModel model, String isIndesignMode, String planningStatements, String planningStatement) {
    // Arguments are positional and must keep openSpreadURL's parameter order. Sizes, page count
    // and first page sequence are passed as strings via + "". model must not be null.
    com.velmedex.publication.client.utils.Utils.openSpreadURL(Report.getModuleUrl(), Report.getSessionID(), 
        model.getId(), "", Report.getUserName(), PriintPublicationEmptyEntryPoint.locale, 
        "false", isIndesignMode, model.getWmm() + "", model.getHmm() + "",
        model.getPages() + "", model.getFirstPageSeq() + "", planningStatements, planningStatement, "", model.getName(),
        "", "");
  }

  /**
   * Returns the callback to catch each failure.
   * @param callback the callback the results and failures are forwarded to
   * @return the wrapping callback
   */
  public static <T extends ModelData> AsyncCallback<List<T>> getAsyncList(final AsyncCallback<List<T>> callback) {
    return new AsyncCallback<List<T>>() {
      // The shared error handling runs first, so its dialog is shown before the wrapped callback
      // sees the failure. callback must not be null.
      public void onFailure(Throwable caught) {
        PriintSuiteUtils.invocationErrorHandling(caught);         
        callback.onFailure(caught);
      }

      public void onSuccess(List<T> result) {
        callback.onSuccess(result);
      }
    };
  }
  
  /**
   * Returns the callback to catch each failure.
   */
  public static AsyncCallback<Integer> getAsyncInteger() {
    // The success value is only logged and then discarded. Use this only where the caller does not
    // need the result.
    return new AsyncCallback<Integer>() {
      public void onFailure(Throwable caught) {
        PriintSuiteUtils.invocationErrorHandling(caught);            
      }

      public void onSuccess(Integer result) {
        Log.info("getAsyncInteger() Succes");
      }
    };
  }
  
  /**
   * Returns the callback to catch each failure.
   */
  public static AsyncCallback<String> getAsyncString() {
    return new AsyncCallback<String>() {
      public void onFailure(Throwable caught) {
        // Determine the error message that has to be shown to the user.
        PriintSuiteUtils.invocationErrorHandling(caught);                  
      }

      public void onSuccess(String result) {
        Log.info("getAsyncString() Succes");

      }
    };
  }
  
  /**
   * Returns the callback to catch each failure.
   */
  public static AsyncCallback<Boolean> getAsyncBoolean() {
    return new AsyncCallback<Boolean>() {

      public void onFailure(Throwable caught) {
        // Determine the error message that has to be shown to the user.
        PriintSuiteUtils.invocationErrorHandling(caught);                  
      }

      public void onSuccess(Boolean result) {
      Log.info("getAsyncBoolean() Succes");

      }
    };
  }
  
  /**
   * Returns the callback to catch each failure. A ListLoader will be called at additionally.
   */
  public static <T extends ModelData> AsyncCallback<Boolean> getAsyncBooleanOnSuccesLoaderListLoad(final ListLoader<ListLoadResult<T>> loader, final boolean onFailureLoad) {
    return new AsyncCallback<Boolean>() {

      // When onFailureLoad is true, the reload starts before the error is handled, so the view is
      // refreshed even after a failed call.
      public void onFailure(Throwable caught) {
        // Determine the error message that has to be shown to the user.
        if(onFailureLoad) {
          loader.load();
        }
        PriintSuiteUtils.invocationErrorHandling(caught);                  
      }

      // The Boolean result is ignored: a false result reloads the view just like true.
      public void onSuccess(Boolean result) {
        loader.load();
      }
    };
  }
  
  /**
   * Returns the callback to catch each failure. A TreeLoader will be called at additionally.
   */
  public static <T extends ModelData> AsyncCallback<Boolean> getAsyncBooleanOnSuccesLoaderTreeLoad(final TreeLoader<T> loader, final boolean onFailureLoad) {
    return new AsyncCallback<Boolean>() {

      public void onFailure(Throwable caught) {
        // Determine the error message that has to be shown to the user.
        if(onFailureLoad) {
          loader.load();
        }
        PriintSuiteUtils.invocationErrorHandling(caught);                  
      }

      public void onSuccess(Boolean result) {
        loader.load();
      }
    };
  }
  
  /**
   * Returns the callback to catch each failure. A TreeLoader will be called at additionally.
   */
  public static <T extends ModelData> AsyncCallback<Integer> getAsyncIntegerOnSuccesLoaderTreeLoad(final TreeLoader<T> loader, final boolean onFailureLoad) {
    return new AsyncCallback<Integer>() {

      public void onFailure(Throwable caught) {
        // Determine the error message that has to be shown to the user.
        if(onFailureLoad) {
          loader.load();
        }
        PriintSuiteUtils.invocationErrorHandling(caught);                  
      }

      public void onSuccess(Integer result) {
        loader.load();
      }
    };
  }
  
  
  /**
   * Returns the callback to catch each failure. A ListLoader will be called at additionally.
   */
  public static <T extends ModelData> AsyncCallback<String> getAsyncStringOnSuccesLoaderListLoad(final ListLoader<ListLoadResult<T>> loader, final boolean onFailureLoad) {
    return new AsyncCallback<String>() {

      public void onFailure(Throwable caught) {
        // Determine the error message that has to be shown to the user.
        if(onFailureLoad) {
          loader.load();
        }
        PriintSuiteUtils.invocationErrorHandling(caught);                  
      }

      public void onSuccess(String result) {
        loader.load();
      }
    };
  }
  
  /**
   * Returns the callback to catch each failure. A TreeLoader will be called at additionally.
   */
  public static <T extends ModelData> AsyncCallback<String> getAsyncStringOnSuccesLoaderTreeLoad(final TreeLoader<T> loader, final boolean onFailureLoad) {
    return new AsyncCallback<String>() {

      public void onFailure(Throwable caught) {
        // Determine the error message that has to be shown to the user.
        if(onFailureLoad) {
          loader.load();
        }
        PriintSuiteUtils.invocationErrorHandling(caught);                  
      }

      public void onSuccess(String result) {
        loader.load();
      }
    };
  }
  
  /** 
   * Getting renderer for import grids.
   * @return the cell renderer for import grids
   */
  private static GridCellRenderer<ImportSetModel> getImportRenderer(){
    return new GridCellRenderer<ImportSetModel>(){

      public String render(ImportSetModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<ImportSetModel> store, Grid<ImportSetModel> grid) {
        // Comparisons use the raw value val, while only the escaped text is put into the HTML.
        String val = model.get(property);
        
        // A null value is turned into an empty string, so the cell never shows the text null and
        // the status comparisons never get null.
        if(null == val) {
          val = "";
        }
        String text = escapeHtml(val);
        
        if("id".equals(property)){ 
          return "<span style='color:#357EC7;font-weight:bold;'>" + text + "</span>";
        }
        else if(CREATEDON.equals(property)) {
          return SPAN_STYLE_COLOR_2B3856 + text + SPAN;
        }
        else if("description".equals(property)) {
          return SPAN_STYLE_COLOR_2B3856 + text + SPAN;
        }
        else if("filename".equals(property)) {
          return SPAN_STYLE_COLOR_2B3856 + text + SPAN;
        }
        else if("language".equals(property)) {
          return "<span style='color:#357EC7;'>" + text + SPAN;
        }
        else if("clientLabel".equals(property)) {
          return "<span style='color:#357EC7;'>" + text + SPAN;
        }
        else if("status".equals(property)) {
          // Status values are compared with the translated label constants, so they only match
          // when the server sends the label in the current UI language. Exact matches are tried
          // first. Any other value containing "error" in any case is shown red, and all remaining
          // values are shown orange.
          if(Report.constants.waiting().equals(val) || Report.constants.scheduled().equals(val)){
            return "<span style='color:#FDD017;'>" + text + SPAN;
          }else if(Report.constants.importing().equals(val)){
            return SPAN_STYLE_COLOR_B93B8F + text + SPAN;
          }else if(Report.constants.importingStep1().equals(val)){
            return SPAN_STYLE_COLOR_B93B8F + text + SPAN;
          }else if(Report.constants.importingStep2().equals(val)){
            return SPAN_STYLE_COLOR_B93B8F + text + SPAN;
          }else if(Report.constants.finished().equals(val)){
            return "<span style='color:#667C26;'>" + text + SPAN;
          }else if(Report.constants.stagingArea().equals(val)){
            return "<span style='color:#667C26;'>" + text + SPAN;
          }else if(Report.constants.cancelled().equals(val)){ 
            return "<span style='color:#800517;'>" + text + SPAN;
          }else if(Report.constants.error().equals(val)){
            return "<span style='color:#FF0000;'>" + text + SPAN;
          }else if(val.toLowerCase().contains("error")){
            return "<span style='color:#FF0000;'>" + text + SPAN;
          }else{
            return "<span style='color:#F88017;'>" + text + SPAN;
          }
        }
        else if("start_date".equals(property)) {
          return "<span style='color:#A0C544;'>" + text + SPAN;
        }else{
          return text;
        }
      } 
    };
  }

  /**
   * Getting column configs for import grids.
   * @return configs for import grids
   */
  public static List<ColumnConfig> getImportColumnConfigs(){
    int DATE_WIDTH = 140;
    int STATUS_WIDTH = 200;
    int ID_WIDTH = 70;
    int LANGUAGE_WIDTH = 100;
    int CUSTOMER_WIDTH = 120;
    int FILENAME_WIDTH = 370;
    
    List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
    
    // Right to set Ids visible or not
    if( PriintSuite.getSubMenuRights().get("Ids_visible")!=null && 1==PriintSuite.getSubMenuRights().get("Ids_visible").getRead() ){
      // Same Ids_visible rule as for the master grids. When present, the id column is always
      // first.
      columnConfigs.add(createColumnConfig("id", Report.constants.id(), 100));
    }
    
    columnConfigs.add(createColumnConfig(CREATEDON, Report.constants.date(), DATE_WIDTH));
    columnConfigs.add(createColumnConfig("filename", Report.constants.fileName(), FILENAME_WIDTH));
    // The description column reuses STATUS_WIDTH, so it is 200 wide.
    columnConfigs.add(createColumnConfig("description", Report.constants.description(), STATUS_WIDTH));
    columnConfigs.add(createColumnConfig("language", Report.constants.language(), LANGUAGE_WIDTH));
    columnConfigs.add(createColumnConfig("clientLabel", Report.constants.customer(), CUSTOMER_WIDTH));
    columnConfigs.add(createColumnConfig("status", Report.constants.status(), STATUS_WIDTH));
    columnConfigs.add(createColumnConfig("start_date", Report.constants.lastRun(), DATE_WIDTH));
    
    return columnConfigs;
  }
    
  /**
  * creating ColumnConfig
  * @param id the id
  * @param header the header
  * @param width the column width
  * @return the ColumnConfig
  */
 private static ColumnConfig createColumnConfig( String id, String header, int width) {

   ColumnConfig column = new ColumnConfig(id, header, width);
   // Each column gets its own renderer instance. All of them share the same property-based styling
   // rules.
   column.setRenderer(getImportRenderer());
   return column;
 } 
  
  /**
   * Getting ListModels for import error message.
   * @return listModel
   */
  public static List<ModelData> getListModelForError(){
    List<ModelData> listModel = new ArrayList<ModelData>();
    // The first entry, with id "0", is the selection prompt. The rest are the java.util.logging
    // level names from most to least severe, with each id equal to its shown value.
    ModelData m = new BaseModelData();
    m.set("id", "0");
    m.set("value", Report.constants.select());
    listModel.add(m);
    
    m = new BaseModelData();
    m.set("id", "SEVERE");
    m.set("value", "SEVERE");
    listModel.add(m);
    
    m = new BaseModelData();
    m.set("id", "WARNING");
    m.set("value", "WARNING");
    listModel.add(m);
    
    m = new BaseModelData();
    m.set("id", "INFO");
    m.set("value", "INFO");
    listModel.add(m);
    
    m = new BaseModelData();
    m.set("id", "CONFIG");
    m.set("value", "CONFIG");
    listModel.add(m);
    
    m = new BaseModelData();
    m.set("id", "FINE");
    m.set("value", "FINE");
    listModel.add(m);
    
    m = new BaseModelData();
    m.set("id", "FINER");
    m.set("value", "FINER");
    listModel.add(m);

    m = new BaseModelData();
    m.set("id", "FINEST");
    m.set("value", "FINEST");
    listModel.add(m);
    
    return listModel;
  }
  
  /**
   * Getting AbstractImagePrototype for document nodes.
   * @param model document model
   * @return AbstractImagePrototype
   */
  public static AbstractImagePrototype getDocumentImagePrototype(PubTreeGridItemModel model) {
    
    // Precedence is: a non-document node gets the folder icon, then an exception, then InDesign
    // mode, then metadata. Within each branch, availability is checked before being open on the
    // desktop.
    if("document".equals(model.getNodeType())) {
      if(model.hasException()) {
        return PriintSuiteUtils.getTreeIcon("indesign_blue.png");
        
      } else {
        if(model.getIsIndesignMode()) {
          if(model.getExist()) {
            if(model.getAvaliable()) {
              return PriintSuiteUtils.getTreeIcon("indesign_small_on.png");
            } else if(model.isOpenOnDesktop()) {
              return PriintSuiteUtils.getTreeIcon("indesign_desktop_small_used.png");
            } else {
              return PriintSuiteUtils.getTreeIcon("indesign_small_used.png");
            }
          } else {
           if(model.isForLink())
           {
            return PriintSuiteUtils.getTreeIcon("indesign_small_linking.png");
           }
           else
           {
            return PriintSuiteUtils.getTreeIcon("indesign_small_closed_on.png");
           }
  
          }
        } else {
          if(model.hasMetaData()) {
            if(model.getExist()) {
              if(model.getAvaliable()) {
                return PriintSuiteUtils.getTreeIcon("indesign_small_on.png");
              } else if(model.isOpenOnDesktop()) {
                return PriintSuiteUtils.getTreeIcon("indesign_desktop_small_used.png");
              } else {
                return PriintSuiteUtils.getTreeIcon("indesign_small_used.png");
              }
            } else {
              return PriintSuiteUtils.getTreeIcon("indesign_small_used.png");
            }
          } else {
           if(model.isOpenOnDesktop()) {
             return PriintSuiteUtils.getTreeIcon("indesign_desktop_small_used.png");
           } else {
             return PriintSuiteUtils.getTreeIcon("indesign_blue.png");
           }

          }
        }
      }
      
    } else {
      return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
    }
  } 
 

  /**
   * Getting AbstractImagePrototype for all nodes.
   * @param model document model
   * @return AbstractImagePrototype
   */
  public static AbstractImagePrototype getImagePrototype(PubTreeGridItemModel model) {

    if("publication".equals(model.getNodeType())) {
      // A publication whose parent id is the String "0" is treated as the root publication and
      // gets its own icon.
      if("0".equals(model.getParentID())) {
        return PriintSuiteUtils.getTreeIcon("root_publication.png");
      }

      return PriintSuiteUtils.getTreeIcon("folder_small_on.png");

    } else if("document".equals(model.getNodeType())) {
      return getDocumentImagePrototype(model);
    } else if("spread".equals(model.getNodeType())) {

      // Only "center", "left" and "right" have dedicated icons. Any other or null spread type gets
      // the generic spread icon.
      if("center".equals(model.getSpreadType())) {
        return PriintSuiteUtils.getTreeIcon("spreads_small.png");
      } else if("left".equals(model.getSpreadType())) {
        return PriintSuiteUtils.getTreeIcon("spreadleft_small.png");
      } else if("right".equals(model.getSpreadType())) {
        return PriintSuiteUtils.getTreeIcon("spreadright_small.png");
      }

      return PriintSuiteUtils.getTreeIcon("spread_small.png");
    }

    // Any other or null node type falls back to the folder icon.
    return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
  }

  /**
   * Getting mask for trees and grids. 
   * @return mask
   */
  public static String getMask() {
    // Returns HTML: the loading image markup followed by the translated loading label and an
    // ellipsis.
    return PriintSuiteConstants.IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16 + Report.constants.loading() + "...";
  }
  
  /**
   * Getting full hashmap for translation param keys and and values.
   * 1 => Report.constants.textField(),
   * 2 => Report.constants.comboBox(),
   * 3 => Report.constants.checkBox(),
   * 4 => Report.constants.bucket(),
   * 5 => Report.constants.cord(),
   * 6 => Report.constants.text(),
   * 7 => Report.constants.mediaAsset(),
   * 8 => Report.constants.price(),
   * 9 => Report.constants.keyValue()
   * @return translationHash
   */
  public static Map<String, String>  getTranslationParamHash() { 
    // Keys are Strings "1" to "9". A lookup with an Integer key finds nothing. A new map is built
    // on every call, so callers may modify it.
    Map<String, String> translationHash = new HashMap<String, String>();
    translationHash.put("1", Report.constants.textField());
    translationHash.put("2", Report.constants.comboBox());
    translationHash.put("3", Report.constants.checkBox());
    translationHash.put("4", Report.constants.bucket());
    translationHash.put("5", Report.constants.cord());
    translationHash.put("6", Report.constants.text());
    translationHash.put("7", Report.constants.mediaAsset());
    translationHash.put("8", Report.constants.price());
    translationHash.put("9", Report.constants.keyValue());
    return translationHash;
 
  }
  
  /**
   * Getting partitial hashmap for translation param keys and and values for dialog object param grid.
   * 4 => Report.constants.bucket(),
   * 5 => Report.constants.cord(),
   * 6 => Report.constants.text(),
   * 7 => Report.constants.mediaAsset(),
   * 8 => Report.constants.price(),
   * 9 => Report.constants.keyValue()
   * @return typeHash
   */
  public static Map<Integer, String>  getTypeParamHash() { 
    // Keys are Integers 4 to 9, unlike the String keys of getTranslationParamHash. Values are
    // translated labels.
    Map<Integer, String> typeHash = new HashMap<Integer, String>();
    typeHash.put(4, Report.constants.bucket());
    typeHash.put(5, Report.constants.cord());
    typeHash.put(6, Report.constants.text());
    typeHash.put(7, Report.constants.mediaAsset());
    typeHash.put(8, Report.constants.price());
    typeHash.put(9, Report.constants.keyValue());
    return typeHash;
 
  }
  
  /**
   * Getting partitial hashmap for object param getTypeName in order to disable combobox items in combo editor grid.
   * @return typeNameHash
   */
  public static Map<Integer, String> getTypeNameParamHash() { 
    // Values are fixed English names rather than translated labels, so they can be compared with
    // the model's type name whatever the UI language.
    Map<Integer, String> typeNameHash = new HashMap<Integer, String>();
    typeNameHash.put(4, "bucket");
    typeNameHash.put(5, "cord");
    typeNameHash.put(6, "text");
    typeNameHash.put(7, "media asset");
    typeNameHash.put(8, "price");
    typeNameHash.put(9, "key value");
    return typeNameHash;
  }
  
  /**
   * Checking if model is edited in one of the tab panels.
   * @param modelId model id
   * @param tabPanel tabPanel
   * @param modelLabel label to be shown for notification of edited model.
   * @return <code>false</code> nor edited, <code>true</code> edited.
   */
  public static boolean isModelEdited(String modelId, TabPanel tabPanel, String modelLabel) {
    // A tab counts as the edited model only when its item id equals modelId. Every %s in the
    // message is replaced with modelLabel, so modelLabel must not be null.
    if((tabPanel.getItems().size() > 0) && (null != tabPanel.getItemByItemId(modelId))) {
      showInfoMessage("", Report.constants.publicationTypeEditedDeleteError().replace("%s", modelLabel));
      
      return true;
    }
    return false;
  }
  
  /**
   * Opens a modal dialog box containing the title, message, and the OK button.
   * @param title the displayed title
   * @param message the displayed message
   */
  public static void showInfoMessage(String title, String message) { 
    new InfoDialog(title, message).show();
  }
  
  /**
   * Shows a delete question dialog of no and yes Buttons 
   * and forwards the answer to the given messageBoxListener.
   */
  public static void showDeleteQuestionDialog(Listener<MessageBoxEvent> messageBoxListener) {
    showDeleteQuestionDialog(messageBoxListener, Report.constants.removeQuestion());
  }
  
  /**
   * Shows a delete question dialog of no and yes Buttons 
   * and forwards the answer to the given messageBoxListener.
   */
  public static void showDeleteQuestionDialog(Listener<MessageBoxEvent> messageBoxListener, String message) {
    MessageBox box = new MessageBox();
    box.setButtons(MessageBox.YESNO);
    // The default yes and no buttons are relabelled with translated text. The listener receives
    // the MessageBoxEvent of the button pressed.
    box.getDialog().getButtonById("yes").setText(Report.constants.yes());
    box.getDialog().getButtonById("no").setText(Report.constants.no());
    box.setTitleHtml(Report.constants.delete());
    box.setMessage(message);
    box.show();
    box.addCallback(messageBoxListener);
  }

  /**
   * Shows a question dialog of no and yes Buttons 
   * and forwards the answer to the given messageBoxListener.
   */
  public static void showQuestionDialog(Listener<MessageBoxEvent> messageBoxListener, String message, String title) {
    MessageBox box = new MessageBox();
    box.setButtons(MessageBox.YESNO);
    box.getDialog().getButtonById("yes").setText(Report.constants.yes());
    box.getDialog().getButtonById("no").setText(Report.constants.no());
    box.setIcon(MessageBox.QUESTION);
    box.setTitleHtml(title);
    box.setMessage(message);
    box.show();
    box.addCallback(messageBoxListener);
  }
  
  /**
   * Opens a modal dialog box containing the error message, and the OK button.
   * @param message the displayed message
   * @param title the title
   */
  public static void showErrorDialog(String message, String title) {
    // message comes before title in the parameter list.
    MessageBox box = new MessageBox();
    box.setButtons(MessageBox.OK);
    box.setIcon(MessageBox.ERROR);
    box.setTitleHtml(title);
    box.setMessage(message);
    box.show();
  }


}
