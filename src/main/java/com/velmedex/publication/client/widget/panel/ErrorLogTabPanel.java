/*
 * Shows the error log entries of one publication-tree node in a result grid, with a one-row
 * editable filter grid above it, a side detail grid and a help text area. The constructor only
 * builds the toolbar; onRender calls createGrid, which builds the filter grid first, then the
 * result grid, its loader and the layout. The search button copies the filter row into the shared
 * params map and paramsString summary through loadFilter, then reloads the result loader, whose
 * proxy reads both fields at call time. The refresh button clears them and reloads. Every
 * successful load of either grid also reloads the side detail grid.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.GridEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.grid.CellEditor;
import com.extjs.gxt.ui.client.widget.grid.CellSelectionModel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.EditorGrid;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.importmodule.client.model.FieldModel;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorGridCustom;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.ErrorMessageModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.publication.client.widget.grid.SearcLlogDetailGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ErrorLogTabPanel extends GridView {

	
	private static final String EMPTY_STRING = "";

	/**
	 * Display field of the level combo's models, and the key the level editor uses to convert
	 * between the cell text and the combo model.
	 */
	private static final String VALUE = "value";

	/**
	 * Display field of the date combo's FieldModels; the date editor writes this property's text
	 * back into the filter row.
	 */
	private static final String DATE_SEARCH = "dateSearch";

	/**
	 * Column id of the user column; both grids auto-expand this column to take up the remaining
	 * width.
	 */
	private static final String SYSTEM_USER = "systemUser";

	private static final String SYSTEM = "system";
	
	private static final String DOCUMENT_NAME = "documentName";
	
	private static final String NAME = "name";

	private static final String LEVEL = "level";
	
	/**
	 * Node type compared with model.getNodeType(); when it matches, a document-name column is
	 * added, so every column after name moves one index to the right.
	 */
	private static final String PUBLICATION = "publication";
	
	private static final String DATE = "date";

	/**
	 * Created in the constructor before createToolbar fills it, and later set as the top component
	 * of cp in createGrid.
	 */
	private ToolBar toolbar;
	
	/**
	 * Loader of the result grid; stays null until createGrid runs at render time, and loadFilter,
	 * refresh and delete all reload through it.
	 */
	private ListLoader<ListLoadResult<ErrorMessageModel>> loader = null;
	private GridCustom<ErrorMessageModel> grid;
	private ListStore<ErrorMessageModel> store;
	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	/**
	 * Width subtracted from the wrapper width on every resize; with the default 420 and a 1400px
	 * wrapper, the panels get 980px.
	 */
	private int treeWidth = 420;
	
	private PubTreeGridItemModel model;
	
	/**
	 * createFilterGrid replaces levelCb and dateCb with new instances before wrapping them in
	 * editors, so the refresh button resets the combos that are actually in use.
	 */
	private ComboBoxWithoutColon<ModelData> levelCb = new ComboBoxWithoutColon<ModelData>();
	private ComboBoxWithoutColon<FieldModel> dateCb = new ComboBoxWithoutColon<FieldModel>();
	private TextFieldWithoutColon<String> nameTf = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> documentTf = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> systemTf = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> userTf = new TextFieldWithoutColon<String>();
	/**
	 * Side grid placed beside the result grid; getCallBackForFilters reloads it after each
	 * successful load.
	 */
	private SearcLlogDetailGrid filterGrid;
	private TextAreaWithoutColon helpTextArea;
	/**
	 * Filter map sent to getErrorLogs; loadFilter rebuilds it and refresh empties it, and it must
	 * be set before loader.load() because the proxy reads it when the load runs.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Readable summary of the active filters, comma separated and capped by loadFilter; sent to
	 * getErrorLogs next to params.
	 */
	private String paramsString = EMPTY_STRING;
	/**
	 * Toggle state of the select-all button; only that button's listener changes it.
	 */
	private boolean selectedAll = false;

	/**
	 * Filter column that last had its editor attached; -1 means none, so the first click on any
	 * column rebuilds the column model.
	 */
	private int lastSelectCell = -1;
	private ErrorMessageModel filterModel;
	/**
	 * Maps each localized date label, as stored in the filter row, to the fixed English term sent
	 * as createdOn.
	 */
	private HashMap<String, String> datLangHash = new HashMap<String, String>();
	/**
	 * Editable one-row grid whose cells hold the filter values; its header also drives sorting and
	 * column widths of the result grid.
	 */
	private EditorGridCustom<ErrorMessageModel> filtersGrid;
	private ListLoader<ListLoadResult<ErrorMessageModel>> filtersLoader = null;
	private ListStore<ErrorMessageModel> filtersStore;
	
	public ErrorLogTabPanel(LayoutContainer wrapper, PubTreeGridItemModel model) {
		this.wrapper = wrapper;
		
		// Filter row with every value empty and the id set to "?".
		filterModel = new ErrorMessageModel();
		filterModel.setDate(EMPTY_STRING);
		filterModel.setLevel(EMPTY_STRING);
		filterModel.setName(EMPTY_STRING);
		filterModel.setPublicationId(EMPTY_STRING);
		filterModel.setID("?");
		filterModel.setDocumentId(EMPTY_STRING);
		filterModel.setSystem(EMPTY_STRING);
		filterModel.setSystemUser(EMPTY_STRING);
		filterModel.setDocumentName(EMPTY_STRING);
		filterModel.setPublicationName(EMPTY_STRING);
		
		// Keys are the localized labels because the date editor stores the combo's dateSearch
		// text, which is constants.today() and so on, not the English term.
		datLangHash.put(constants.today(), "today");
		datLangHash.put(constants.yesterday(), "yesterday");
		datLangHash.put(constants.lastWeek(), "last week");
		datLangHash.put(constants.lastMonth(), "last month");
		datLangHash.put(constants.lastYear(), "last year");
		toolbar = new ToolBar();
		// model must be set before createToolbar, since the delete button reads
		// model.getWriteRight().
		this.model = model; 
		setBorders(false);
		createToolbar();
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// All grids, loaders and stores are created here, so they are null until the panel is
		// rendered.
		createGrid();

		// After each layout, gives every filter header cell a 14px height and the colour
		// Utils.getColumnColor returns for its index; the check on header cell 0 skips this until
		// the header exists.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (null != filtersGrid && null != filtersGrid.getView()) {
					if (null != filtersGrid.getView().getHeaderCell(0)) {
						int columnCount = filtersGrid.getColumnModel().getColumnCount();
						for (int index = 0; index < columnCount; index++) {
							filtersGrid.getView().getHeaderCell(index).getFirstChildElement().setAttribute("style", "height:14px; background-color:"+Utils.getColumnColor(index));
						}
					}
					filtersGrid.getView().setForceFit(true);
				}
			}
		});
	}

	/**
	 * Rebuilds params and paramsString from the first row of the filter store; each cell that is
	 * non-null and non-empty adds one entry, then the result grid is reloaded.
	 */
	public void loadFilter() {
		params = new HashMap<String, String>();
		paramsString = EMPTY_STRING;
		List<ErrorMessageModel> models = null;
		models = filtersGrid.getStore().getModels();
		// With an empty store or a null first row, nothing is reloaded and params stays cleared.
		if (null != models && !models.isEmpty()) {
			ErrorMessageModel m = models.get(0);
			if (m != null) {
				if (m.getLevel() != null && !m.getLevel().equals(EMPTY_STRING)) {
					params.put("levelName", m.getLevel());
					// Example: level "warn" and name "abc" give params {levelName=warn, name=abc}
					// and paramsString LEVEL=warn,name like"%abc%".
					paramsString += "LEVEL=" + m.getLevel();
				}
				// The select placeholder means no date filter; any other label is mapped through
				// datLangHash, and a label not in the map puts null as createdOn.
				if (m.getDate() != null && !m.getDate().equals(EMPTY_STRING)&& !m.getDate().equals(constants.select())) {
					params.put("createdOn", datLangHash.get(m.getDate()));
					paramsString = addOptional(paramsString);
					paramsString += "DATE=" + m.getDate();
				}
				if (m.getName() != null
						&& !m.getName().equals(EMPTY_STRING)) {
					params.put(NAME, m.getName());
					paramsString = addOptional(paramsString);
					paramsString+= "name like\"%"+ m.getName()+ "%\"";
				}
				// The document-name filter is read only for publication nodes, matching the column
				// that exists only for them.
				if (model.getNodeType().equals(PUBLICATION)) {
					if (m.getDocumentName() != null
							&& !m.getDocumentName()
									.equals(EMPTY_STRING)) {
						params.put(
								DOCUMENT_NAME,
								m.getDocumentName());
						paramsString = addOptional(paramsString);
						paramsString += "doc name like\"%"
								+ m.getDocumentName()+ "%\"";
					}
				}
				if (m.getSystem() != null
						&& !m.getSystem().equals(EMPTY_STRING)) {
					params.put(
							"systemName",
							m.getSystem());
					paramsString = addOptional(paramsString);
					paramsString += "sys name like\"%" + m.getSystem() + "%\"";
				}
				if (m.getSystemUser() != null
						&& !m.getSystemUser().equals(EMPTY_STRING)) {
					params.put(SYSTEM_USER,
							m.getSystemUser());
					paramsString = addOptional(paramsString);
					paramsString += "user like\"%"
							+ m.getSystemUser() + "%\"";
				}
				// A summary longer than 100 characters is cut to its first 99; one of exactly 100
				// is kept whole.
				if (paramsString.length() > 0
						&& paramsString.length() > 100) {
					paramsString = paramsString
							.substring(0, 99);
				}
				loader.load();
			}
			}
		}

	// Appends a separator when the string already holds a condition
	private String addOptional(String field){	
		String value = EMPTY_STRING;	
		// Example: "LEVEL=x" becomes "LEVEL=x,", while an empty string stays empty, so the first
		// condition gets no leading comma.
		if (!EMPTY_STRING.equals(field)) {		
			value =field+",";		}	
		return value;

		}
	
	/**
	 * Builds the filter grid with no editors at first; the cell-click listener adds one editor at
	 * a time. It also creates the editors and their StartEdit guards, and links sorting and column
	 * widths to the result grid.
	 */
	private void createFilterGrid(){
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		// The id column is shown only when the "Ids_visible" right exists with read equal to 1;
		// every editor guard and the click handler add the same one-column offset.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
		      ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);
		      columnId.setFixed(true);
		      columnConfigs.add(columnId);
		 }
		ColumnConfig columnLevel = new ColumnConfig(LEVEL, constants.level(), 60);
		columnConfigs.add(columnLevel);
		columnConfigs.add(new ColumnConfig(DATE, constants.log(), 60));
		columnConfigs.add(new ColumnConfig(NAME, constants.name(), 60));
		if (model.getNodeType().equals(PUBLICATION)) {
			columnConfigs.add(new ColumnConfig(DOCUMENT_NAME,
					constants.document(), 60));
		}
		columnConfigs.add(new ColumnConfig(SYSTEM, constants.system(), 60));
	   columnConfigs.add(new ColumnConfig(SYSTEM_USER,
			constants.user(), 60));
	   // Loads the filter grid rows from getFilterLogs with a null map and two empty strings,
	   // after raising the wait index and masking the panel.
	   RpcProxy<List<ErrorMessageModel>> proxy = new RpcProxy<List<ErrorMessageModel>>() {
		      protected void load(Object loadConfig,
		    		  AsyncCallback<List<ErrorMessageModel>> callback) {
		        incrementWaitIndex();
		        mask(PriintSuiteUtils.getMask());
		        PriintPublication.publicationService.getFilterLogs(Report.getSessionID(),
		        			null, EMPTY_STRING, EMPTY_STRING,
		        			getCallBackForFilters(callback));
		      }
		    };
		    filtersLoader = PriintSuiteUtils.getListLoader(proxy,this);	
		    filtersStore = new ListStore<ErrorMessageModel>(filtersLoader);
	        // Loads at once, before the grid that shows the store is built.
	        filtersLoader.load(null);

		ColumnModel cm = new ColumnModel(columnConfigs);
		filtersGrid = new EditorGridCustom<ErrorMessageModel>(filtersStore, cm, "id");
		
		// Level choices come from PriintSuiteUtils.getListModelForError, and the first one is
		// preselected.
		List<ModelData> listModel = PriintSuiteUtils.getListModelForError();
		ListStore<ModelData> states = new ListStore<ModelData>();
		states.add(listModel);
		levelCb = new ComboBoxWithoutColon<ModelData>();
		levelCb.setFieldLabel(constants.level());
		levelCb.setLabelStyle("font-size:11px");
		levelCb.setStore(states);
		levelCb.setValue(states.getAt(0));
		levelCb.setDisplayField(VALUE);
		levelCb.setTypeAhead(true);
		levelCb.setTriggerAction(ComboBox.TriggerAction.ALL);
		// preProcessValue turns the cell's string into the combo model whose VALUE matches it;
		// postProcessValue writes that VALUE back, and a null selection stays null, which
		// loadFilter treats as no level filter.
		final CellEditor editorLevel = new CellEditor(levelCb) {
			@Override
			public Object preProcessValue(Object value) {
				if (value instanceof String) {
					String s = (String) value;
					return levelCb.getStore().findModel(VALUE, s);
				}
				return super.preProcessValue(value);
			}

			@Override
			public Object postProcessValue(Object value) {
				if (value == null) {
					return value;
				}
				return ((ModelData) value).get(VALUE);
			}
		};
		editorLevel.setHeight("22px");

		// Each editor only stays open on its own column; the id column shifts the indexes by one
		editorLevel.addListener(Events.StartEdit,
				new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (null != editorLevel) {
					int cellOffset = 0;
					if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
					   cellOffset = 1;
					}
			if (editorLevel.col != 0+cellOffset) {
				editorLevel.cancelEdit();
			}
				}
			}
		});

		// The first option, id "-1", is the placeholder whose dateSearch equals
		// constants.select(), which loadFilter ignores. The others carry a localized dateSearch
		// label and an English dateSearchLang, but loadFilter maps the label through datLangHash
		// rather than reading dateSearchLang.
		List<FieldModel> fieldList = new ArrayList<FieldModel>();
		FieldModel field = new FieldModel();
		field.setId("-1");
		field.setName(constants.select());
		field.setDateSearch(constants.select());
		fieldList.add(field);
		field = new FieldModel();
		field.setId("1");
		field.setName(constants.id());
		field.setDateSearch(constants.today());
		field.setDateSearchLang("today");
		fieldList.add(field);
		field = new FieldModel();
		field.setId("2");
		field.setName(constants.date());
		field.setDateSearch(constants.yesterday());
		field.setDateSearchLang("yesterday");
		fieldList.add(field);
		field = new FieldModel();
		field.setId("3");
		field.setName(constants.language());
		field.setDateSearch(constants.lastWeek());
		field.setDateSearchLang("last week");
		fieldList.add(field);
		field = new FieldModel();
		field.setId("4");
		field.setName(constants.country());
		field.setDateSearch(constants.lastMonth());
		field.setDateSearchLang("last month");
		fieldList.add(field);
		field = new FieldModel();
		field.setId("5");
		field.setName(constants.description());
		field.setDateSearch(constants.lastYear());
		field.setDateSearchLang("last year");

		fieldList.add(field);
		ListStore<FieldModel> fields = new ListStore<FieldModel>();
		fields.add(fieldList);
		dateCb = new ComboBoxWithoutColon<FieldModel>();
		dateCb.setFieldLabel(constants.field());
		dateCb.setValue(fields.getAt(0));
		dateCb.setDisplayField(DATE_SEARCH);
		dateCb.setWidth(150);
		dateCb.setStore(fields);
		dateCb.setTypeAhead(true);
		dateCb.setTriggerAction(ComboBox.TriggerAction.ALL);
		// Same conversion as the level editor, keyed on DATE_SEARCH, so the filter row stores the
		// localized label.
		final CellEditor editorDate = new CellEditor(dateCb) {
			@Override
			public Object preProcessValue(Object value) {
				if (value instanceof String) {
					String s = (String) value;
					return dateCb.getStore().findModel(DATE_SEARCH, s);
				}
				return super.preProcessValue(value);
			}

			@Override
			public Object postProcessValue(Object value) {
				if (value == null) {
					return value;
				}
				return ((ModelData) value).get(DATE_SEARCH);
			}
		};
		editorDate.setHeight("22px");

		editorDate.addListener(Events.StartEdit,
				new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (null != editorDate) {
					int cellOffset = 0;
					if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
					   cellOffset = 1;
					}

					// The date editor stays open only on the date column, index 1, or 2 when the
					// id column is shown.
					if (editorDate.col != 1+cellOffset) {
						editorDate.cancelEdit();
					}
				}
			}
		});
	
		// Text editors pass the typed value through unchanged.
		final CellEditor editorName = new CellEditor(nameTf) {
			@Override
			public Object postProcessValue(Object value) {

				return value;
			}
		};
		editorName.setHeight("22px");
		editorName.addListener(Events.StartEdit,
				new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (null != editorName) {
					int cellOffset = 0;
					if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
					   cellOffset = 1;
					}
					if (editorName.col != 2+cellOffset) {
						editorName.cancelEdit();
					}
				}
			}
		});
		final CellEditor editorDocumentName = new CellEditor(documentTf) {
			@Override
			public Object postProcessValue(Object value) {

				return value;
			}
		};
		editorDocumentName.setHeight("22px");
		editorDocumentName.addListener(Events.StartEdit,
				new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (null != editorDocumentName) {
					int cellOffset = 0;
					if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
					   cellOffset = 1;
					}

					if (editorDocumentName.col != 3+cellOffset) {
						editorDocumentName.cancelEdit();
					}
				}
			}
		});
		final CellEditor editorSystem = new CellEditor(systemTf) {
			@Override
			public Object postProcessValue(Object value) {

				return value;
			}
		};
		editorSystem.setHeight("22px");
		editorSystem.addListener(Events.StartEdit,
				new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (null != editorSystem) {
					int cellOffset = 0;
					if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
					   cellOffset = 1;
					}

			// The system column sits at 4 plus offset for publication nodes, after the document
			// column, and at 3 plus offset otherwise; an edit anywhere else is cancelled.
			if (editorSystem.col != 4+cellOffset && PUBLICATION.equals(model.getNodeType())|| editorSystem.col != 3+cellOffset && !PUBLICATION.equals(model.getNodeType())) {
				editorSystem.cancelEdit();
			}
				}
			}
		});
		final CellEditor editorUser = new CellEditor(userTf) {
			@Override
			public Object postProcessValue(Object value) {

				return value;
			}
		};
		editorUser.setHeight("22px");
		editorUser.addListener(Events.StartEdit,
				new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (null != editorUser) {
					int cellOffset = 0;
					if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
					   cellOffset = 1;
					}

					// The user column is at 5 plus offset for publication nodes and 4 plus offset
					// otherwise.
					if (editorUser.col != 5+cellOffset && PUBLICATION.equals(model.getNodeType())|| editorUser.col != 4+cellOffset && !PUBLICATION.equals(model.getNodeType())) {
						editorUser.cancelEdit();
					}
				}
			}
		});
		// The filter grid spans the wrapper width at a fixed height of 44px.
		filtersGrid.setSize(wrapper.getWidth(true), 44);
		 filtersGrid.getView().setForceFit(true); filtersGrid.getView().setAutoFill(true);
		 filtersGrid.setAutoExpandColumn(SYSTEM_USER);
		// Sorting a filter column applies the same field and direction to the result store; the
		// result grid hides its own headers, so this header stands in for them.
		filtersGrid
		.addListener(
				Events.SortChange,
				new Listener<GridEvent<ErrorMessageModel>>() {

					@Override
					public void handleEvent(
							GridEvent<ErrorMessageModel> be) {
						if (null != grid) {
							grid.getStore().sort(
									filtersGrid
									.getStore()
									.getSortField(),
									filtersGrid.getStore()
									.getSortDir());
							filtersGrid.getView().setForceFit(true);
						}
					}
				});
		filtersGrid
		.addListener(
				Events.ColumnResize,
				new Listener<GridEvent<ErrorMessageModel>>() {

					// Example: for a publication node without the id column, resizing filter
					// column 4, id system, sets the width of result column 5, because
					// publicationName sits before it there.
					@Override
					public void handleEvent(
							GridEvent<ErrorMessageModel> be) {
						// The width is copied to the result grid column with the same id, since
						// the result grid has an extra publication column.
						grid.getColumnModel()
						.setColumnWidth(grid.getColumnModel().getIndexById(
								filtersGrid.getColumnModel().getColumnId(be.getColIndex())),
								be.getWidth());

						filtersGrid.getView().setForceFit(true);
					}

				});

		// Rebuilds the filter columns so that only the clicked column carries an editor
		filtersGrid.addListener(Events.CellClick,
				new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				CellSelectionModel<ErrorMessageModel> sm = (CellSelectionModel<ErrorMessageModel>) filtersGrid.getSelectionModel();
				// Only a click on a different column than last time rebuilds the column model;
				// repeat clicks on the same column leave it as is.
				int cell = sm.getSelectCell().cell;
				if (cell != lastSelectCell) {	
					int cellOffset = 0;
					if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
					   cellOffset = 1;
					}
			// Each branch rebuilds the full column list with an editor on the clicked column only.
			// From index 3 plus offset the branch depends on node type: for example, without the
			// id column, cell 4 gets the system editor on a publication node and the user editor
			// otherwise.
			if (cell == 0+cellOffset) {
				List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
				if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
				      ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);
				      columnId.setFixed(true);
				      columnConfigs.add(columnId);
				 }
				ColumnConfig columnLevel = new ColumnConfig(LEVEL, constants.level(), 60);
				columnLevel.setEditor(editorLevel);
				columnConfigs.add(columnLevel);
				columnConfigs.add(new ColumnConfig(DATE, constants.log(), 60));
				columnConfigs.add(new ColumnConfig(NAME, constants.name(), 60));
				if (PUBLICATION.equals(model.getNodeType())) {
					columnConfigs.add(new ColumnConfig(DOCUMENT_NAME,
							constants.document(), 60));
				}
				columnConfigs
				.add(new ColumnConfig(SYSTEM, constants.system(), 60));
				columnConfigs.add(new ColumnConfig(SYSTEM_USER,
						constants.user(), 60));

				ColumnModel cm = new ColumnModel(columnConfigs);
				// Reconfiguring with the same filtersStore keeps the filter row while the columns
				// change.
				filtersGrid.reconfigure(filtersStore, cm);
			}
			else if (cell == 1+cellOffset) {
				List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
				if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
				    ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);
				    columnId.setFixed(true);
				    columnConfigs.add(columnId);
				 }
				columnConfigs.add(new ColumnConfig("level",
						constants.level(), 60));
				ColumnConfig columnDate = new ColumnConfig(DATE,
						constants.log(), 60);
				columnDate.setEditor(editorDate);
				columnConfigs.add(columnDate);
				columnConfigs.add(new ColumnConfig(NAME, constants
						.name(), 60));

				if (model.getNodeType().equals(PUBLICATION)) {
					columnConfigs.add(new ColumnConfig(
							DOCUMENT_NAME, constants.document(), 60));
				}
				columnConfigs.add(new ColumnConfig(SYSTEM,
						constants.system(), 60));
				columnConfigs.add(new ColumnConfig(SYSTEM_USER,
						constants.user(), 60));
				ColumnModel cm = new ColumnModel(columnConfigs);
				filtersGrid.reconfigure(filtersStore, cm);
			} else if (cell == 2+cellOffset) {
				List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
				if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
				    ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);
				    columnId.setFixed(true);
				    columnConfigs.add(columnId);
				 }
				columnConfigs.add(new ColumnConfig("level",
						constants.level(), 60));
				columnConfigs.add(new ColumnConfig(DATE, constants
						.log(), 60));
				ColumnConfig columnName = new ColumnConfig(NAME,
						constants.name(), 60);
				columnName.setEditor(editorName);
				columnConfigs.add(columnName);

				if (PUBLICATION.equals(model.getNodeType())) {
					columnConfigs.add(new ColumnConfig(
							DOCUMENT_NAME, constants.document(), 60));
				}
				columnConfigs.add(new ColumnConfig(SYSTEM,
						constants.system(), 60));
				columnConfigs.add(new ColumnConfig(SYSTEM_USER,
						constants.user(), 60));
				ColumnModel cm = new ColumnModel(columnConfigs);
				filtersGrid.reconfigure(filtersStore, cm);
			} else if (cell == 3+cellOffset
					&& PUBLICATION.equals(model.getNodeType())) {
			    List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
			    if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
				    ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);
				    columnId.setFixed(true);
				    columnConfigs.add(columnId);
				 }
			    columnConfigs.add(new ColumnConfig("level", constants.level(), 60));
				columnConfigs.add(new ColumnConfig(DATE, constants.log(), 60));
				columnConfigs.add(new ColumnConfig(NAME, constants.name(), 60));
			    ColumnConfig columnDocName = new ColumnConfig(DOCUMENT_NAME, constants.document(), 60);
			    columnDocName.setEditor(editorDocumentName);
				columnConfigs.add(columnDocName);
				columnConfigs.add(new ColumnConfig(SYSTEM, constants.system(), 60));
				columnConfigs.add(new ColumnConfig(SYSTEM_USER, constants.user(), 60));
				ColumnModel cm = new ColumnModel(columnConfigs);
				filtersGrid.reconfigure(filtersStore, cm);
			} else if (cell == 3+cellOffset && !PUBLICATION.equals(model.getNodeType())) {
				List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
				if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
				    ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);
				    columnId.setFixed(true);
				    columnConfigs.add(columnId);
				 }
				columnConfigs.add(new ColumnConfig("level", constants.level(), 60));
				columnConfigs.add(new ColumnConfig(DATE, constants.log(), 60));
				columnConfigs.add(new ColumnConfig(NAME,constants.name(), 60));
				ColumnConfig column = new ColumnConfig(SYSTEM, constants.system(), 60);
				column.setEditor(editorSystem);
				columnConfigs.add(column);
				columnConfigs.add(new ColumnConfig(SYSTEM_USER,constants.user(), 60));
				ColumnModel cm = new ColumnModel(columnConfigs);
				filtersGrid.reconfigure(filtersStore, cm);
			} else if (cell == 4+cellOffset
					&& PUBLICATION.equals(model.getNodeType())) {
				List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
				if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
				    ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);
				    columnId.setFixed(true);
				    columnConfigs.add(columnId);
				 }
				columnConfigs.add(new ColumnConfig("level", constants.level(), 60));
				columnConfigs.add(new ColumnConfig(DATE, constants.log(), 60));
				columnConfigs.add(new ColumnConfig(NAME, constants.name(), 60));
				columnConfigs.add(new ColumnConfig(DOCUMENT_NAME, constants.document(), 60));
				ColumnConfig column = new ColumnConfig(SYSTEM, constants.system(), 60);
				column.setEditor(editorSystem);
				columnConfigs.add(column);
				columnConfigs.add(new ColumnConfig(SYSTEM_USER, constants.user(), 60));
					ColumnModel cm = new ColumnModel(columnConfigs);
					filtersGrid.reconfigure(filtersStore, cm);
				}
			else if (cell == 4+cellOffset
					&& !PUBLICATION.equals(model.getNodeType())) {
				List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
				if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
				    ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);
				    columnId.setFixed(true);
				    columnConfigs.add(columnId);
				 }
				columnConfigs.add(new ColumnConfig("level", constants.level(),	60));
				columnConfigs.add(new ColumnConfig(DATE, constants.log(), 60));
				columnConfigs.add(new ColumnConfig(NAME, constants.name(), 60));
				columnConfigs.add(new ColumnConfig(SYSTEM, constants.system(), 60));
				ColumnConfig column = new ColumnConfig(SYSTEM_USER,constants.user(), 60);
				column.setEditor(editorUser);
				columnConfigs.add(column);
				ColumnModel cm = new ColumnModel(columnConfigs);
				filtersGrid.reconfigure(filtersStore, cm);
			} else if (cell == 5+cellOffset
					&& PUBLICATION.equals(model.getNodeType())) {
				List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
				if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
				    ColumnConfig columnId = new ColumnConfig("id", constants.id(), 30);
				    columnId.setFixed(true);
				    columnConfigs.add(columnId);
				 }
				columnConfigs.add(new ColumnConfig("level", constants.level(),60));
				columnConfigs.add(new ColumnConfig(DATE, constants.log(), 60));
				columnConfigs.add(new ColumnConfig(NAME, constants.name(), 60));
				columnConfigs.add(new ColumnConfig(DOCUMENT_NAME, constants.document(),60));
				columnConfigs.add(new ColumnConfig(SYSTEM, constants.system(), 60));
				ColumnConfig column = new ColumnConfig(SYSTEM_USER,constants.user(), 60);
				column.setEditor(editorUser);
				columnConfigs.add(column);
				ColumnModel cm = new ColumnModel(columnConfigs);
				filtersGrid.reconfigure(filtersStore, cm);
			}

			// Recorded even when no branch matched, for example a click on the id column.
			lastSelectCell = cell;
			if (null != filtersGrid) {
				// Reapplies fit, auto-fill and auto-expand to the new column model.
				PriintSuiteUtils.afterlayoutGrid(filtersGrid,EMPTY_STRING);
				filtersGrid.getView().setForceFit(true);
				filtersGrid.getView().setAutoFill(true);
				filtersGrid.setAutoExpandColumn(SYSTEM_USER);
			}
			}
		}});
	}
	
	
	/**
	 * Builds the result grid columns, which include a publicationName column the filter grid
	 * lacks. editorNumber chooses the one column that gets the editor, so -1 gives none, and 4
	 * only has an effect on publication nodes. Example: createColumnConfigs(2, e) puts e on the
	 * name column.
	 */
	private List<ColumnConfig> createColumnConfigs(int editorNumber, CellEditor editor) {
	    List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
	    if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
		    columnConfigs.add(createColumnConfig("id", constants.id(), 30, true, null));
		}
	   
	    columnConfigs.add(createColumnConfig("level", constants.level(), 60, false, 0==editorNumber? editor:null));
	    columnConfigs.add(createColumnConfig("date", constants.log(), 60, false, 1==editorNumber? editor:null));
	    columnConfigs.add(createColumnConfig("name", constants.name(), 60, false, 2==editorNumber? editor:null));
	    columnConfigs.add(createColumnConfig("publicationName", constants.publication(), 60, false, 3==editorNumber? editor:null));

	    if (model.getNodeType().equals(PUBLICATION)) {
	        columnConfigs.add(createColumnConfig("documentName", constants.document(), 60, false, 4==editorNumber? editor:null));
	    }
	    columnConfigs.add(createColumnConfig("system", constants.system(), 60, false, 5==editorNumber? editor:null));
	    columnConfigs.add(createColumnConfig("systemUser", constants.user(), 60, false, 6==editorNumber? editor:null));

	    return columnConfigs;
	}

	/**
	 * A null editor leaves the column without an editor; isFixed is passed straight to setFixed.
	 */
	private ColumnConfig createColumnConfig(String id, String headerText, int width, boolean isFixed, CellEditor editor) {
	    ColumnConfig column = new ColumnConfig();
	    column.setId(id);
	    column.setHeaderText(headerText);
	    column.setWidth(width);
	    column.setFixed(isFixed);
	    if (null != editor) {
	        column.setEditor(editor);
	    }
	    return column;
	}

	
	private void createGrid() {
		// Must run first: the layout below adds filtersGrid to vPanel, and the resize and sort
		// listeners use it.
		createFilterGrid();
		List<ColumnConfig> columnConfigs = createColumnConfigs(-1, null);
		// Each load clears the help text, masks the panel and calls getErrorLogs with the current
		// params and paramsString. A document node's id goes in the later id argument, and any
		// other node's id in the earlier one.
		RpcProxy<List<ErrorMessageModel>> proxy = new RpcProxy<List<ErrorMessageModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<ErrorMessageModel>> callback) {
				incrementWaitIndex();
				if (null != helpTextArea) {
					helpTextArea.setValue("");
				}
				mask(PriintSuiteUtils.getMask());
				if (model.getNodeType().equals("document")) {
					PriintPublication.publicationService.getErrorLogs(Report.getSessionID(), params, paramsString, EMPTY_STRING, model.getId(), getCallBackForFilters(callback));
				}else{
					PriintPublication.publicationService.getErrorLogs(Report.getSessionID(), params, paramsString,model.getId(), EMPTY_STRING, getCallBackForFilters(callback));
				}
			}
		};
		loader = PriintSuiteUtils.getListLoader(proxy, this);

		store = new ListStore<ErrorMessageModel>(loader);
		// Initial load runs with the empty params map, so it is unfiltered.
		loader.load(null);
		ColumnModel cm = new ColumnModel(columnConfigs);

		// preventDefault runs for every browser event. A click is not passed to the superclass; it
		// only shows the help text of the selected item, or an empty string when that item has
		// none.
		grid = new  GridCustom<ErrorMessageModel>(store, cm, "id") {
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				be.preventDefault();
				if (eventType == Event.ONCLICK) {
					ErrorMessageModel errorModel = grid.getSelectionModel().getSelectedItem();
					if (null != errorModel) {
						helpTextArea.setValue(null != errorModel.getHelptext() ? errorModel.getHelptext() : "");
					}
				} else {

					super.onBrowserEvent(be);

				}

		}};

		grid.getView().setForceFit(true);
		grid.getView().setAutoFill(true);
		grid.setAutoExpandColumn(SYSTEM_USER);

		// Starts at the full wrapper width, 164px shorter than the wrapper.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 164);
		grid.setHideHeaders(true);
		grid.setStyleAttribute("border-style", "solid none none none");
		grid.setStyleAttribute("border-width", "1px");
		grid.setStyleAttribute("border-color", "#AAAAAA");
		setLayout(new FitLayout());
		setBorders(false);
		cp = new ContentPanel();
		cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbar);
		cp.setHeaderVisible(false);
		vp = new Viewport();
		vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));

		// On resize, vp and cp take the wrapper size minus treeWidth, and both grids take a
		// further 300px less. Example: a 1400x800 wrapper with treeWidth 420 gives 980x800 panels,
		// a 680x636 result grid and a 680x44 filter grid.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {

				if (null != vp) {
					vp.setSize(wrapper.getWidth(true) - treeWidth,
							wrapper.getHeight(true));
				}
				if (null != cp) {
					cp.setSize(wrapper.getWidth(true) - treeWidth,
							wrapper.getHeight(true));
				}

				if (null != grid) {
					grid.setSize(wrapper.getWidth(true) - 300 - treeWidth,
							wrapper.getHeight(true) - 164);

				}
				if (null != filtersGrid) {
					filtersGrid.setSize(wrapper.getWidth(true) - 300 - treeWidth,
							44);
					filtersGrid.getView().setForceFit(true);
				}

			}
		});

		// Left column: filter grid above result grid; right column vp2: the side detail grid above
		// the help text area.
		HorizontalPanel hpGrid = new HorizontalPanel();

		// The side grid receives this panel and the node model.
		filterGrid = new SearcLlogDetailGrid(this,model);
		filterGrid.setSize(280, 132);
		filterGrid.setId("filterGrid");
		VerticalPanel vp2 = new VerticalPanel();
		vp2.setStyleAttribute("padding-left", "5px");
		vp2.setSize(290, 440);
		vp2.setLayout(new FitLayout());
		vp2.setId("vp2");
		vp2.add(filterGrid);
		helpTextArea = new TextAreaWithoutColon();
		helpTextArea.setSize(280, 200);
		helpTextArea.setTitle(constants.description());
		vp2.add(helpTextArea);
		VerticalPanel vPanel = new VerticalPanel();
		filtersGrid.setHeight(44);
		vPanel.add(filtersGrid);
		vPanel.add(grid);
		hpGrid.add(vPanel);

		hpGrid.add(vp2);
		vp.add(hpGrid);
		cp.add(vp);
		add(cp);
	}
	
	/**
	 * Wraps a loader callback for both proxies. A failure goes to invocationErrorHandling and is
	 * then forwarded; a success first reloads the side detail grid, when it exists, and then
	 * forwards the result.
	 */
	private AsyncCallback<List<ErrorMessageModel>> getCallBackForFilters(
			final AsyncCallback<List<ErrorMessageModel>> callback) {
		return new AsyncCallback<List<ErrorMessageModel>>() {
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
				callback.onFailure(caught);
			}

			public void onSuccess(
					List<ErrorMessageModel> result) {
				if (null != filterGrid) {
					filterGrid.loaderLoad();
				}
				callback.onSuccess(result);
			}
		};
	}
	
	
	/**
	 * Builds the refresh, search, delete and select-all buttons; their listeners use grids and
	 * loaders that exist only after render.
	 */
	private void createToolbar() {

		Button refreshButton = new Button();

		refreshButton.setWidth(25);
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));

		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Clears the filters, resets every editor to its first choice or an empty text,
				// and replaces the filter row with an empty one before an unfiltered reload.
				params = new HashMap<String, String>();
				paramsString = EMPTY_STRING;
				params = new HashMap<String, String>();
				paramsString = EMPTY_STRING;
				 levelCb.setValue(levelCb.getStore().getAt(0));
				dateCb.setValue(dateCb.getStore().getAt(0));
				nameTf.setValue(EMPTY_STRING);
				documentTf.setValue(EMPTY_STRING);
				systemTf.setValue(EMPTY_STRING);
				userTf.setValue(EMPTY_STRING);
				
				// A fresh local row is built here; the field of the same name is left untouched.
				ErrorMessageModel filterModel = new ErrorMessageModel();
				filterModel.setDate(EMPTY_STRING);
				filterModel.setLevel(EMPTY_STRING);
				filterModel.setName(EMPTY_STRING);
				filterModel.setPublicationId(EMPTY_STRING);
				filterModel.setID("?");
				filterModel.setDocumentId(EMPTY_STRING);
				filterModel.setSystem(EMPTY_STRING);
				filterModel.setSystemUser(EMPTY_STRING);
				filterModel.setDocumentName(EMPTY_STRING);
				filterModel.setPublicationName(EMPTY_STRING);
				
				filtersGrid.getStore().removeAll();
				filtersGrid.getStore().add(filterModel);
				loader.load();
			}
		});

		Button searchButton = new Button();
		searchButton.setToolTip(constants.search());
		searchButton.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
		searchButton.setWidth(25);
		searchButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Commits the edits in the filter row before loadFilter reads it and reloads the
				// results.
				filtersGrid.getStore().commitChanges();
				loadFilter();

				
			}
		});

		Button deleteButton = new Button();
		// Enabled only when the node model grants write right.
		deleteButton.setEnabled(model.getWriteRight());
		deleteButton.setToolTip(constants.delete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Acts on the rows selected in the result grid; an empty selection shows an info
				// message instead.
				final List<ErrorMessageModel> list =  grid.getSelectionModel().getSelectedItems();
				if (null == list || list.isEmpty()) {
					PriintSuiteUtils.showInfoMessage(EMPTY_STRING, constants.pleaseSelect());
				} else {
					
					showQuestionAndDelete(list);

				}
			}

			private void showQuestionAndDelete(final List<ErrorMessageModel> list) {
				
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
					@Override
					public void handleEvent(MessageBoxEvent event) {
						// Only the button with item id "yes" sends the delete; the success handler
						// from PriintSuiteUtils is given the result loader.
						if ("yes".equals(event.getButtonClicked()
								.getItemId())) {

						PriintPublication.publicationService.deleteErrorlogs(Report.getSessionID(), list,
								PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderListLoad(loader, Boolean.FALSE));
						}

					};
				};
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener,	constants.removeQuestion() + "");
			}
		});

		Button selectAllButton = new Button();
		selectAllButton.setToolTip(constants.selectAll());
		selectAllButton.setWidth(25);
		selectAllButton.setIcon(PriintSuiteUtils.getToolbarIcon("ok_green.png"));
		selectAllButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Toggles between selecting every model now in the result store and clearing the
				// selection, and swaps icon and tooltip to match.
				if (!selectedAll) {
					grid.getSelectionModel().setSelection(grid.getStore().getModels());
					selectedAll = true;
					selectAllButton.setIcon(PriintSuiteUtils.getToolbarIcon("unselect.png"));
					selectAllButton.setToolTip(constants.deselectAll());
				} else {
					grid.getSelectionModel().setSelection(new ArrayList<ErrorMessageModel>());
					selectedAll = false;
					selectAllButton.setIcon(PriintSuiteUtils.getToolbarIcon("ok_green.png"));
					selectAllButton.setToolTip(constants.selectAll());
				}
			}
		});

		// Buttons appear in this order: refresh, search, delete, select all.
		toolbar.add(refreshButton);
		toolbar.add(searchButton);
		toolbar.add(deleteButton);
		toolbar.add(selectAllButton);
		toolbar.setHeight(25);
	}
	
	/**
	 * @return the treeWidth
	 */
	public int getTreeWidth() {
		return treeWidth;
	}

	/**
	 * @param treeWidth the treeWidth to set
	 */
	public void setTreeWidth(int treeWidth) {
		// Takes effect on the next resize event.
		this.treeWidth = treeWidth;
	}
	
	/**
	 * @return the filtersGrid
	 */
	public EditorGrid<ErrorMessageModel> getFiltersGrid() {
		// Returns null before the panel is rendered, because createFilterGrid sets the field.
		return filtersGrid;
	}

}
