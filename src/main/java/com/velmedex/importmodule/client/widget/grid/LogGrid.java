/*
 * Shows the log entries of one import in a grid, loading them through the import service and
 * polling while the panel stays attached. The constructor stores controls owned by the caller (a
 * radio, a text field for the row count, a reload checkbox and a text area) and builds the
 * toolbar; onRender then builds the grid and wires those controls. The shared field rows is set by
 * the radio and text field listeners and is sent with every service request. A timer reloads every
 * two seconds while the panel is visible; it starts on attach, stops on detach or on a failed
 * request, and is also started and stopped by the reload checkbox, which enables the manual reload
 * button only while polling is off. The counter waitIndex keeps the load mask up until every
 * outstanding request has finished.
 */
package com.velmedex.importmodule.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.Radio;
import com.extjs.gxt.ui.client.widget.form.TextArea;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.LogFromFileModel;
import com.velmedex.importmodule.client.model.ServerExceptionModel;
import com.velmedex.importmodule.client.widget.framework.Utils;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class LogGrid extends ContentPanel{
	private String ImportId = null;
	private ToolBar toolbarImport ;
	private ListLoader<ListLoadResult<LogFromFileModel>> loader = null;
	private Grid<LogFromFileModel> grid;
	/**
	 * Row count sent to the service: 50 by default, 0 to 100 from the text field, or -1 while the
	 * radio is checked.
	 */
	private int rows = 50;
	private Radio radio;
	private TextField<String> lastLog;
	private CheckBox reload;
	private Button btn;
	private TextArea desc;
	private ReportConstants constants = Report.constants;
	/**
	 * Requests still in flight; the proxy raises it before each call and unmaskComponent lowers it
	 * when the loader reports a result or an error.
	 */
	private int waitIndex = 0;
	
	public LogGrid(String ImportID,Radio radio,TextField<String> lastLog,CheckBox reload,TextArea desc){
		toolbarImport = new ToolBar();
		this.ImportId = ImportID;
		this.radio = radio;
		this.lastLog = lastLog;
		this.reload = reload;
		this.desc = desc;
		setBorders(false);
		setHeaderVisible(false);
		createToolbar();
	}
	
	/**
	 * Polling loop: a visible panel reloads now and queues the next run in two seconds; a hidden
	 * one skips the load and checks again in five seconds. When load returns false no new run is
	 * queued, so polling stops until onLoad or the reload checkbox schedules it again.
	 */
	private final Timer t = new Timer() {
			@Override
			public void run() {
				
				if(LogGrid.this.isVisible()){
					boolean b = loader.load(null);
					if(b){
						t.schedule(2000);
						Log.info("-------------> Timer LOG");
						Log.info("rows = "+rows);
					}else{
						Log.info("-------------> Timer LOG schedule=false");
					}
				}else{
					t.schedule(5000);
				}
			}
		};
	@Override
	protected void onLoad() {
		super.onLoad();
		// Polling starts on each attach whatever the reload checkbox shows.
		t.schedule(2000);
	}
	
	@Override
	protected void onUnload() {
		// Polling stops while detached; onLoad schedules it again on the next attach.
		t.cancel();
		super.onUnload();
	}
	
	
	
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// The grid is built here and not in the constructor, so loader and grid are null until the
		// first render; the timer and the reload button both use loader.
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}
	
	private static final String END_SPAN = "</span>";
	
	
	/**
	 * Shared by all four columns: the value is HTML-escaped, then wrapped in a colored span picked
	 * by the column. A null value renders as an empty span, and any property outside the four
	 * known ones is logged and returned escaped with no span. The cast means every rendered
	 * property must hold a String.
	 */
	private GridCellRenderer<LogFromFileModel> cellRenderer = new GridCellRenderer<LogFromFileModel>() {
		public String render(LogFromFileModel model, String property, ColumnData config, int rowIndex, int colIndex,
				ListStore<LogFromFileModel> store, Grid<LogFromFileModel> grid) {
			String val = (String)model.get(property);
			
			if(null == val){
				val = "";
			}
			
			String html = SafeHtmlUtils.htmlEscape(val);
			
			if("index".equals(property)){
				return "<span style='color:#357EC7;font-weight:bold;'>" + html + END_SPAN;
			}
			else if("createdOn".equals(property)){
				return "<span style='color:#2B3856;'>" + html + END_SPAN;
			}
			else if("logData".equals(property)){
				return "<span style='color:#2B3856;'>" + html + END_SPAN;
			}
			else if("logType".equals(property)){
				// The log type column is colored by its value: INFO, ERROR, and every other value
				// each get their own color.
				if("INFO".equals(val)){
					return "<span style='color:#FDD017;'>" + html + END_SPAN;
				}
				else if("ERROR".equals(val)){
					return "<span style='color:#FF0000;'>" + html + END_SPAN;
				}
				else{
					return "<span style='color:#F88017;'>" + html + END_SPAN;
				}
			}
			
			Log.info(	"LogGrid CellRenderer: " +
						"row=" + rowIndex + ", " +
						"col=" + colIndex + ", " +
						"property=" + property + ", " +
						"val=" + val + " " +
						"-> unsupported property!!!");
			return html;
		}
	};
	
	private ColumnConfig createColumnConfig(String id, String header, int width){
		ColumnConfig column = new ColumnConfig(id, header, width);
		column.setRenderer(cellRenderer);
		return column;
	}
	
	
	private void createGrid() {
		
	List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		columnConfigs.add(createColumnConfig("index", "No", 35));
		columnConfigs.add(createColumnConfig("createdOn", constants.date(), 120));
		columnConfigs.add(createColumnConfig("logData", constants.logInfo(), 470));
		columnConfigs.add(createColumnConfig("logType", constants.logInfo(), 118));
		
		// Each load masks the panel and asks the service for the last rows entries of this import;
		// the service result goes to the loader callback unchanged, null included.
		RpcProxy<List<LogFromFileModel>> proxy = new RpcProxy<List<LogFromFileModel>>() {
			@Override
			protected void load(Object loadConfig, final AsyncCallback<List<LogFromFileModel>> callback) {
				waitIndex++;
				mask(PriintSuiteUtils.getMask());
				
				PriintImport.importService.getImportLogsFromFile(Report.getSessionID(), ImportId, rows, new AsyncCallback<List<LogFromFileModel>>() {
					@Override
					public void onFailure(Throwable caught) {
						Log.info("PriintImport.importService.getImportLogsFromFile -> Failure: " + caught.getLocalizedMessage());
						Utils.showError(new ServerExceptionModel(caught.getMessage()));
						callback.onFailure(caught);
						// A failed request also stops the polling timer, so one error ends
						// automatic reloads until the panel is attached again or the checkbox is
						// set again.
						t.cancel();
					}
					
					@Override
					public void onSuccess(List<LogFromFileModel> result) {
						if(result != null){
							Log.info("PriintImport.importService.getImportLogsFromFile -> Success: " + result.size());
						}
						else{
							Log.info("PriintImport.importService.getImportLogsFromFile -> Success: null");
						}
						callback.onSuccess(result);
					}
				});
			}
		};
		
		ListStore<LogFromFileModel> store = new ListStore();
		loader =  new BaseListLoader<ListLoadResult<LogFromFileModel>>(proxy);
			
		
		
		// Both the success and the error event lower waitIndex, so every request raised by the
		// proxy is balanced.
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
	        public void handleEvent(BaseEvent be) {
	          unmaskComponent();
	        }
	      });
		
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		
		store =  new ListStore<LogFromFileModel>(loader);
		
		// First load at render; the timer started in onLoad fetches again two seconds later.
		loader.load(null);
		
		ColumnModel cm = new ColumnModel(columnConfigs);
		grid = new Grid<LogFromFileModel>(store, cm);
		grid.setBorders(false);

		setLayout(new FitLayout());
		setSize(750, 540);
		setBorders(false);
		setHeaderVisible(true);
		setHeadingText(constants.logGrid());
		
		
		grid.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<LogFromFileModel>() {
            @Override
            public void selectionChanged(SelectionChangedEvent<LogFromFileModel> se) {
                LogFromFileModel selected = grid.getSelectionModel().getSelectedItem();
                if (selected != null) {
                    // Copies the full log text of the selected row into the caller's text area;
                    // clearing the selection leaves the old text in place.
                    desc.setValue(selected.getLogData());
                }
            }
        });
		
		add(grid);
		radio.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if(radio.getValue()){
					// While the radio is checked, the text field is cleared and disabled, and -1
					// is sent as the row count.
					rows = -1;
					lastLog.setValue(null);
					lastLog.setEmptyText("(0 - 100)");
					lastLog.setEnabled(false);
				}else{
					lastLog.setEnabled(true);
					rows = 50;
					lastLog.setValue("50");
				}
			}
		});
		lastLog.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// This checks only that the radio value is not null, so the field is read whether
				// the radio is checked or not.
				if(null!=radio.getValue()){
					if(null!=lastLog.getValue()){
						// Accepted range is 0–100 inclusive, and anything outside resets to 50.
						// Non-numeric text also resets to 50.
						try {
							rows = Integer.parseInt(lastLog.getValue());
						} catch (NumberFormatException e) {
							rows = 50;
							lastLog.setValue("50");
						}
						if(rows<0||rows>100){
							rows=50;
							lastLog.setValue("50");
						}
					}else{
						// An empty field falls back to 50 rows.
						rows=50;
					}
				}
			}
		});
		reload.addListener(Events.Change, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {

				if (reload.getValue()) {
					// The first polled load comes one second after the box is checked; the manual
					// button stays disabled while polling runs.
					t.schedule(1000);
					btn.setEnabled(false);
					Log.info("==============>  Start timer");
				}
				else {
					t.cancel();
					btn.setEnabled(true);
					Log.info("==============>  Stop timer");
				}
			}
			
		});
	}
	
	private void createToolbar(){
		btn = new Button();
		btn.setToolTip(constants.reload());
		btn.setWidth(25);
		// Disabled at start, matching an unchecked reload box; the reload listener toggles it.
		btn.setEnabled(false);
		btn.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		btn.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				loader.load(null);
			}
		});
		toolbarImport.add(btn);
		setTopComponent(toolbarImport);
	}

	
	
	/**
	 * With two overlapping loads waitIndex goes to 2; the first result brings it to 1 and the mask
	 * stays, the second brings it to 0 and the mask is removed. Testing less than or equal to zero
	 * also clears the mask if the count ever drops below zero.
	 */
	private void unmaskComponent() {
		waitIndex--;
		
		if (waitIndex <= 0) {
			unmask();
		}
	}
	
}
