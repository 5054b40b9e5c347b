/*
 * Builds an error-log viewer: a one-row editable filter grid sits above a header-less result grid,
 * with a SearchLogGrid and a help text area beside them and a toolbar on top. Clicking a filter
 * cell attaches that column's editor. The search button commits the filter row, and loadFilter
 * turns it into params and paramsString before reloading the main loader, whose proxy sends both
 * to getErrorLogs. The filter grid also acts as the visible header: its sort and column widths are
 * copied onto the result grid. The constructor builds only the toolbar; the grids are created in
 * onRender, and the toolbar handlers rely on them existing by then.
 */
package com.velmedex.publication.client.widget.grid;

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
import com.extjs.gxt.ui.client.widget.form.TextArea;
import com.extjs.gxt.ui.client.widget.form.TextField;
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
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.importmodule.client.model.FieldModel;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorGridCustom;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.ErrorMessageModel;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ErrorLogGrid extends GridView {

	private static final String EMPTY_STRING = "";

	private ToolBar toolbarTemplate;

	/**
	 * Loader of the result grid; its proxy reads params and paramsString at load time, so those
	 * must be set before load() is called.
	 */
	private ListLoader<ListLoadResult<ErrorMessageModel>> loader = null;

	private GridCustom<ErrorMessageModel> grid;

	/**
	 * Single-row editor grid whose only row holds the current filter values, one per result
	 * column.
	 */
	private EditorGridCustom<ErrorMessageModel> filtersGrid;

	private ListLoader<ListLoadResult<ErrorMessageModel>> filtersLoader = null;

	private ListStore<ErrorMessageModel> filtersStore;

	private ReportConstants constants = Report.constants;

	private LayoutContainer wrapper;

	private ListStore<ErrorMessageModel> store;

	private ContentPanel cp;

	private Viewport vp;

	private ComboBox<ModelData> levelCb = new ComboBox<ModelData>();

	private ComboBox<FieldModel> dateCb = new ComboBox<FieldModel>();

	private TextField<String> nameTf = new TextField<String>();

	private TextField<String> publicationTf = new TextField<String>();

	private TextField<String> documentTf = new TextField<String>();

	private TextField<String> systemTf = new TextField<String>();

	private TextField<String> userTf = new TextField<String>();

	/**
	 * Side grid whose loaderLoad() is triggered after every successful load of either grid's
	 * proxy.
	 */
	private SearchLogGrid filterGrid;

	private TextArea helpTextArea;

	/**
	 * Server-side filter keys such as levelName or createdOn, rebuilt from scratch on each search
	 * or refresh.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	/**
	 * Text form of the same filter conditions, joined by commas and cut to 99 characters when
	 * longer than 100.
	 */
	private String paramsString = "";

	/**
	 * Toggle state of the select-all button; it only changes inside that button's handler, not
	 * when the user selects rows by hand.
	 */
	private boolean selectedAll = false;
	
	/**
	 * Filter-grid column that currently carries an editor; -1 means none, so the next cell click
	 * always rebuilds the column model.
	 */
	private int lastSelectCell  = -1;

	/**
	 * Blank filter row prepared by the constructor; the refresh button builds its own equivalent
	 * row instead of reusing this one.
	 */
	private ErrorMessageModel filterModel;

	/**
	 * Maps each localized date label shown in the date combo to a fixed English key, which
	 * loadFilter sends as createdOn.
	 */
	private HashMap<String, String> datLangHash = new HashMap<String, String>();

	/**
	 * Only sets up the filter defaults, the date-label map and the toolbar; the grids need the
	 * wrapper's rendered size and are built later in onRender.
	 */
	public ErrorLogGrid(LayoutContainer wrapper) {
		this.wrapper = wrapper;
		this.filterModel = new ErrorMessageModel();
		this.filterModel.setDate(EMPTY_STRING);
		this.filterModel.setLevel(EMPTY_STRING);
		this.filterModel.setName(EMPTY_STRING);
		this.filterModel.setPublicationId(EMPTY_STRING);
		this.filterModel.setID("?");
		this.filterModel.setDocumentId(EMPTY_STRING);
		this.filterModel.setSystem(EMPTY_STRING);
		this.filterModel.setSystemUser(EMPTY_STRING);
		this.filterModel.setDocumentName(EMPTY_STRING);
		this.filterModel.setPublicationName(EMPTY_STRING);
		
		// For example, whatever text constants.yesterday() returns maps to "yesterday",
		// independent of the UI language.
		datLangHash.put(constants.today(), "today");
		datLangHash.put(constants.yesterday(), "yesterday");
		datLangHash.put(constants.lastWeek(), "last week");
		datLangHash.put(constants.lastMonth(), "last month");
		datLangHash.put(constants.lastYear(), "last year");
		

		// Created before createToolbar, because that method adds its buttons to this toolbar.
		toolbarTemplate = new ToolBar();
		setBorders(false);
		createToolbar();
	}

	/**
	 * Returns null until the component has been rendered, because createFilterGrid runs from
	 * onRender.
	 */
	public EditorGrid<ErrorMessageModel> getFiltersGrid() {
		return filtersGrid;
	}

	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// Builds both grids and the side panel at render time, when the wrapper already has a
		// width and height.
		createGrid();
		// After every layout, the filter grid goes back to a model with no editors and its header
		// cells are recolored, because reconfigure rebuilds the header elements.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				if (filtersGrid != null) {
					if (grid != null) {
						List<ColumnConfig> columnConfigs = createColumnConfigs(
								-1, null);
						ColumnModel cm = new ColumnModel(columnConfigs);
						filtersGrid.reconfigure(filtersStore, cm);
						// Reset so that the next cell click attaches an editor again, even on the
						// column that had one before the layout.
						lastSelectCell = -1;
					}

					if (filtersGrid.getView() != null) {
						if (filtersGrid.getView().getHeaderCell(0) != null) {
							int columnCount = filtersGrid.getColumnModel()
									.getColumnCount();
							// Each header cell gets a 14px height and the color
							// Utils.getColumnColor returns for its index; the check on cell 0
							// skips this while the header is not yet rendered.
							for (int index = 0; index < columnCount; index++) {
								filtersGrid
										.getView()
										.getHeaderCell(index)
										.getFirstChildElement()
										.setAttribute(
												"style",
												"height:14px; background-color:"
														+ Utils.getColumnColor(index));
							}
						}
						// Re-applied because reconfigure can leave the view without force-fit
						// column sizing.
						filtersGrid.getView().setForceFit(true);
					}
				}
			}
		});
	}

	/**
	 * Reads only the first row of the filter store. Each non-empty field adds one entry to params
	 * and one comma-separated clause to paramsString, and then the main loader reloads. If the
	 * store is empty or that row is null, nothing is reloaded.
	 */
	public void loadFilter() {

		// Fresh map and string each time, so conditions from an earlier search never carry over.
		params = new HashMap<String, String>();
		paramsString = "";

		List<ErrorMessageModel> models = filtersGrid.getStore().getModels();
		if (models != null && !models.isEmpty()) {
			ErrorMessageModel m = models.get(0);
			if (m != null) {

				// Level is the first clause, so it is appended without a leading comma; all later
				// clauses go through addOptional.
				if (m.getLevel() != null && !EMPTY_STRING.equals(m.getLevel())) {
					params.put("levelName", m.getLevel());
					paramsString += "LEVEL=" + m.getLevel();
				}

				// The "select" placeholder of the date combo means no date filter, so it is
				// skipped just like an empty value.
				if (m.getDate() != null && !EMPTY_STRING.equals(m.getDate())
						&& !m.getDate().equals(constants.select())) {
					// The cell holds the localized label, for example the text of
					// constants.lastWeek(), which is turned into "last week" here; a label not in
					// datLangHash gives a null value.
					params.put("createdOn", datLangHash.get(m.getDate()));
					paramsString = addOptional(paramsString);
					paramsString += "DATE=" + m.getDate();
				}

				if (m.getName() != null && !EMPTY_STRING.equals(m.getName())) {
					params.put("name", m.getName());
					paramsString = addOptional(paramsString);
					// With level X and name abc, paramsString becomes LEVEL=X,name like"%abc%".
					paramsString += "name like\"%" + m.getName() + "%\"";
				}

				if (m.getPublicationName() != null
						&& !EMPTY_STRING.equals(m.getPublicationName())) {
					params.put("publicationName", m.getPublicationName());
					paramsString = addOptional(paramsString);
					paramsString += "pub name like\"%" + m.getPublicationName()
							+ "%\"";
				}

				if (m.getDocumentName() != null
						&& !EMPTY_STRING.equals(m.getDocumentName())) {
					params.put("documentName", m.getDocumentName());
					paramsString = addOptional(paramsString);
					paramsString += "doc name like\"%" + m.getDocumentName()
							+ "%\"";
				}

				if (m.getSystem() != null && !EMPTY_STRING.equals(m.getSystem())) {
					params.put("systemName", m.getSystem());
					paramsString = addOptional(paramsString);
					paramsString += "sys name like\"%" + m.getSystem() + "%\"";
				}

				if (m.getSystemUser() != null
						&& !EMPTY_STRING.equals(m.getSystemUser())) {
					params.put("systemUser", m.getSystemUser());
					paramsString = addOptional(paramsString);
					paramsString += "user like\"%" + m.getSystemUser() + "%\"";
				}
				// A 150-character summary is cut to its first 99 characters; a string of exactly
				// 100 is kept whole.
				if (paramsString.length() > 0 && paramsString.length() > 100) {
					paramsString = paramsString.substring(0, 99);
				}
				// Reload with no config; the proxy picks up the params and paramsString fields
				// just built.
				loader.load();
			}
		}
	}

	/**
	 * Returns "" for an empty input and the input plus a comma otherwise, so a separator is only
	 * added between clauses. For example, "" stays "" and "LEVEL=X" becomes "LEVEL=X,".
	 */
	private String addOptional(String field) {
		String value = EMPTY_STRING;
		if (!EMPTY_STRING.equals(field)) {
			value = field + ",";
		}
		return value;
	}

	/**
	 * The editor is set only when it is non-null, so the same helper builds both read-only and
	 * editable columns.
	 */
	private ColumnConfig createColumnConfig(String id, String headerText,
			int width, boolean isFixed, CellEditor editor) {
		ColumnConfig column = new ColumnConfig();
		column.setId(id);
		column.setHeaderText(headerText);
		column.setWidth(width);
		column.setFixed(isFixed);
		if (editor != null) {
			column.setEditor(editor);
		}

		return column;
	}

	/**
	 * editorNumber picks which of the seven data columns (0 level to 6 user) gets the editor; -1
	 * or any other value gives a model with no editors. The same layout is used for both grids, so
	 * their column indices line up.
	 */
	private List<ColumnConfig> createColumnConfigs(int editorNumber,
			CellEditor editor) {
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

		// The id column is added only when the Ids_visible right exists with read equal to 1, and
		// it then shifts every data column one index to the right. That shift is the cellOffset
		// used by the editor listeners.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
			columnConfigs.add(createColumnConfig(
					"id", constants.id(), 30,
					true, null));
		}
		columnConfigs.add(createColumnConfig("level",
				constants.level(), 60, false, 0 == editorNumber ? editor : null));
		columnConfigs.add(createColumnConfig("date",
				constants.log(), 60, false, 1 == editorNumber ? editor : null));
		columnConfigs.add(createColumnConfig("name",
				constants.name(), 60, false, 2 == editorNumber ? editor : null));
		columnConfigs.add(createColumnConfig("publicationName",
				constants.publication(), 50, false, 3 == editorNumber ? editor : null));
		columnConfigs.add(createColumnConfig("documentName",
				constants.document(), 50, false, 4 == editorNumber ? editor : null));
		columnConfigs.add(createColumnConfig("system",
				constants.system(), 50, false, 5 == editorNumber ? editor : null));
		columnConfigs.add(createColumnConfig("systemUser",
				constants.user(), 62, false, 6 == editorNumber ? editor : null));
		return columnConfigs;
	}

	/**
	 * Builds the filter grid, which is backed by its own RPC loader, plus one cell editor per data
	 * column. Only one editor is wired into the column model at a time, and the CellClick handler
	 * swaps it in.
	 */
	private void createFilterGrid() {
		List<ColumnConfig> columnConfigs = createColumnConfigs(-1, null);
		RpcProxy<List<ErrorMessageModel>> proxy = new RpcProxy<List<ErrorMessageModel>>() {

			@Override
			protected void load(Object loadConfig,
					final AsyncCallback<List<ErrorMessageModel>> callback) {
				// Increments the wait index and masks this component before the filter-log call is
				// issued.
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());

				AsyncCallback<List<ErrorMessageModel>> callbackTemp = new AsyncCallback<List<ErrorMessageModel>>() {

					@Override
					public void onFailure(Throwable caught) {
						PriintSuiteUtils.invocationErrorHandling(caught);
						callback.onFailure(caught);
					}

					@Override
					public void onSuccess(List<ErrorMessageModel> result) {
						// After a successful load, the side SearchLogGrid is refreshed as well,
						// and only then is the result passed on to the loader's callback.
						if (filterGrid != null) {
							filterGrid.loaderLoad();
						}
						callback.onSuccess(result);
					}
				};

				// Called with null parameters and empty strings, so this load does not depend on
				// the filter fields.
				PriintPublication.publicationService.getFilterLogs(
						Report.getSessionID(), null, EMPTY_STRING,
						EMPTY_STRING, callbackTemp);
			}

		};

		// The store is bound to the loader, so the rows returned by getFilterLogs become the
		// filter grid's content.
		filtersLoader = PriintSuiteUtils.<ErrorMessageModel, ErrorLogGrid> getListLoader(
				proxy, this);

		filtersStore = new ListStore<ErrorMessageModel>(filtersLoader);
		filtersLoader.load(null);

		final ColumnModel cm = new ColumnModel(columnConfigs);
		// id is passed as the grid's id property, as it is for the result grid.
		filtersGrid = new EditorGridCustom<ErrorMessageModel>(filtersStore, cm,
				"id");

		// Level choices come from getListModelForError; the first one is the combo's initial
		// value, and the display field is "value".
		final List<ModelData> listModel = PriintSuiteUtils
				.getListModelForError();
		final ListStore<ModelData> states = new ListStore<ModelData>();
		states.add(listModel);

		levelCb = new ComboBox<ModelData>();
		levelCb.setFieldLabel(constants.level());
		levelCb.setLabelStyle("font-size:11px");
		levelCb.setStore(states);
		levelCb.setValue(states.getAt(0));
		levelCb.setDisplayField("value");
		levelCb.setTypeAhead(true);
		levelCb.setTriggerAction(ComboBox.TriggerAction.ALL);

		// Converts between the String stored in the filter row and the ModelData the combo works
		// with.
		final CellEditor editorLevel = new CellEditor(levelCb) {
			public Object preProcessValue(Object value) {
				if (value instanceof String) {
					String s = (String) value;
					// Looks up the combo entry whose "value" equals the cell text; if none
					// matches, the result is null.
					return levelCb.getStore().findModel("value", s);
				}
				return super.preProcessValue(value);
			}

			// Writes back only the chosen entry's "value" string, so the filter row holds plain
			// text that loadFilter can compare with "".
			public Object postProcessValue(Object value) {
				if (value == null)
					return value;
				return ((ModelData) value).get("value");
			}
		};

		editorLevel.setHeight("22px");
		// This editor is meant for the level column only (index 0, or 1 with the id column shown);
		// a start of editing on any other column is cancelled.
		editorLevel.addListener(Events.StartEdit, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				if (editorLevel != null) {
					// The offset has to be computed when editing starts, because the Ids_visible
					// right decides whether the id column exists.
					int cellOffset = 0;
					if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
							&& 1 == PriintSuite.getSubMenuRights().get(
									"Ids_visible").getRead()) {
						cellOffset = 1;
					}

					if (editorLevel.col != 0 + cellOffset) {
						editorLevel.cancelEdit();
					}		
				}
			}
		});

		// Only dateSearch (the label shown and stored in the cell) is read in this class. The
		// first entry is the "select" placeholder that loadFilter ignores, and the others carry
		// the same labels as the keys of datLangHash.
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

		dateCb = new ComboBox<FieldModel>();
		dateCb.setFieldLabel(constants.field());
		dateCb.setValue(fields.getAt(0));
		dateCb.setDisplayField("dateSearch");
		dateCb.setWidth(150);
		dateCb.setStore(fields);
		dateCb.setTypeAhead(true);
		dateCb.setTriggerAction(ComboBox.TriggerAction.ALL);

		// Stores the localized date label in the cell, and loadFilter maps it back through
		// datLangHash; the lookup in preProcessValue matches on that same label.
		final CellEditor editorDate = new CellEditor(dateCb) {
			public Object preProcessValue(Object value) {
				if (value instanceof String) {
					String s = (String) value;
					return dateCb.getStore().findModel("dateSearch", s);
				}
				return super.preProcessValue(value);
			}

			public Object postProcessValue(Object value) {
				if (value == null)
					return value;
				return ((ModelData) value).get("dateSearch");
			}
		};

		editorDate.setHeight("22px");
		editorDate.addListener(Events.StartEdit, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				if (editorDate != null) {
					int cellOffset = 0;
					if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
							&& 1 == PriintSuite.getSubMenuRights().get(
									"Ids_visible").getRead()) {
						cellOffset = 1;
					}
					if (editorDate.col != 1 + cellOffset) {
						editorDate.cancelEdit();
					}
				}
			}
		});

		// Plain text editors return the typed value unchanged, so the filter row holds the raw
		// text that loadFilter puts between the % marks.
		final CellEditor editorName = new CellEditor(nameTf) {
			public Object postProcessValue(Object value) {
				return value;
			}
		};

		editorName.setHeight("22px");
		editorName.addListener(Events.StartEdit, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				if (editorName != null) {
					int cellOffset = 0;
					if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
							&& 1 == PriintSuite.getSubMenuRights().get(
									"Ids_visible").getRead()) {
						cellOffset = 1;
					}
					if (editorName.col != 2 + cellOffset) {
						editorName.cancelEdit();
					}
				}
			}
		});

		final CellEditor editorPublicationName = new CellEditor(publicationTf) {
			public Object postProcessValue(Object value) {
				return value;
			}
		};

		editorPublicationName
				.setHeight("22px");
		editorPublicationName
				.addListener(Events.StartEdit, new Listener<BaseEvent>() {
					@Override
					public void handleEvent(BaseEvent be) {
						if (editorPublicationName != null) {
							int cellOffset = 0;
							if (null != PriintSuite.getSubMenuRights().get(
									"Ids_visible")
									&& 1 == PriintSuite.getSubMenuRights()
											.get("Ids_visible").getRead()) {
								cellOffset = 1;
							}
							if (editorPublicationName.col != 3 + cellOffset) {
								editorPublicationName.cancelEdit();
							}

						}
					}
				});

		final CellEditor editorDocumentName = new CellEditor(documentTf) {
			public Object postProcessValue(Object value) {
				return value;
			}

		};

		editorDocumentName
				.setHeight("22px");
		editorDocumentName
				.addListener(Events.StartEdit, new Listener<BaseEvent>() {
					@Override
					public void handleEvent(BaseEvent be) {
						if (editorDocumentName != null) {
							int cellOffset = 0;
							if (null != PriintSuite.getSubMenuRights().get(
									"Ids_visible")
									&& 1 == PriintSuite.getSubMenuRights()
											.get("Ids_visible").getRead()) {
								cellOffset = 1;
							}
							if (editorDocumentName.col != 4 + cellOffset) {
								editorDocumentName.cancelEdit();
							}

						}
					}
				});

		final CellEditor editorSystem = new CellEditor(systemTf) {
			public Object postProcessValue(Object value) {
				return value;
			}

		};

		editorSystem.setHeight("22px");
		editorSystem.addListener(Events.StartEdit, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				if (editorSystem != null) {
					int cellOffset = 0;
					if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
							&& 1 == PriintSuite.getSubMenuRights().get(
									"Ids_visible").getRead()) {
						cellOffset = 1;
					}

					if (editorSystem.col != 5 + cellOffset) {
						editorSystem.cancelEdit();
					}
				}
			}
		});

		final CellEditor editorUser = new CellEditor(userTf) {
			public Object postProcessValue(Object value) {
				return value;
			}
		};

		editorUser.setHeight("22px");
		editorUser.addListener(Events.StartEdit, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				if (editorUser != null) {
					int cellOffset = 0;
					if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
							&& 1 == PriintSuite.getSubMenuRights().get(
									"Ids_visible").getRead()) {
						cellOffset = 1;
					}
					if (editorUser.col != 6 + cellOffset) {
						editorUser.cancelEdit();
					}
				}
			}
		});

		// The filter grid is fixed at 44 pixels high, enough for its header and the single filter
		// row; the resize handler keeps this height.
		int HEIGHT = 44;
		filtersGrid.setSize(wrapper.getWidth(true), HEIGHT);
		filtersGrid.getView().setForceFit(true);
		filtersGrid.getView().setAutoFill(true);
		filtersGrid.setAutoExpandColumn("systemUser");
		// The result grid hides its headers, so sorting on the filter grid's header is applied to
		// the result store using the same field and direction.
		filtersGrid.addListener(Events.SortChange,
				new Listener<GridEvent<ErrorMessageModel>>() {

					@Override
					public void handleEvent(GridEvent<ErrorMessageModel> be) {

						if (grid != null) {
							grid.getStore().sort(
									filtersGrid.getStore().getSortField(),
									filtersGrid.getStore().getSortDir());
							filtersGrid.getView().setForceFit(true);
						}

					}

				});
		// A column width dragged on the filter grid is copied to the same column index of the
		// result grid, keeping the two aligned.
		filtersGrid
				.addListener(Events.ColumnResize,
						new Listener<GridEvent<ErrorMessageModel>>() {

							@Override
							public void handleEvent(GridEvent<ErrorMessageModel> be) {
								grid.getColumnModel().setColumnWidth(
										be.getColIndex(), be.getWidth());
								filtersGrid.getView().setForceFit(true);
							}

						});
		// Attach the editor only to the clicked column, so a single filter cell is editable at a time
		filtersGrid.addListener(Events.CellClick, new Listener<BaseEvent>(){
			@Override
			public void handleEvent(BaseEvent be) {
				// Index of the clicked column, read from the cell selection model; a click on the
				// column that already has the editor changes nothing.
				int cell = ((CellSelectionModel<ErrorMessageModel>) filtersGrid
						.getSelectionModel()).getSelectCell().cell;
				if (cell != lastSelectCell){
					int cellOffset = 0;
					if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
							&& 1 == PriintSuite.getSubMenuRights().get(
									"Ids_visible").getRead()) {
						cellOffset = 1;
					}
					ColumnModel cm = null;
					// For example, with the id column shown, a click on column 3 matches 2 + 1 and
					// attaches the name editor; a click on the id column matches no branch and
					// leaves the model as it is.
					if (cell == 0 + cellOffset){
						cm = new ColumnModel(createColumnConfigs(0 , editorLevel));
						
					} else if (cell == 1 + cellOffset){
						cm = new ColumnModel(createColumnConfigs(1 , editorDate));
						
					} else if (cell == 2 + cellOffset){
						cm = new ColumnModel(createColumnConfigs(2 , editorName));
						
					} else if (cell == 3 + cellOffset){
						cm = new ColumnModel(createColumnConfigs(3 , editorPublicationName));
						
					} else if (cell == 4 + cellOffset){
						cm = new ColumnModel(createColumnConfigs(4 , editorDocumentName));
						
					} else if (cell == 5 + cellOffset){
						cm = new ColumnModel(createColumnConfigs(5 , editorSystem));
						
					} else if (cell == 6 + cellOffset){
						cm = new ColumnModel(createColumnConfigs(6,  editorUser));
					} 
					if (cm != null){
						// Reconfigure replaces the whole column model, so the editor of the
						// previously clicked column is dropped at the same time.
						filtersGrid.reconfigure(filtersStore, cm);
						// Remembered so that repeated clicks on the same column skip the rebuild,
						// which would otherwise interrupt an edit in progress.
						lastSelectCell = cell;
						if (filtersGrid != null) {
							PriintSuiteUtils.afterlayoutGrid(filtersGrid, EMPTY_STRING);
							filtersGrid.getView().setForceFit(true);
							filtersGrid.getView().setAutoFill(true);
							filtersGrid
									.setAutoExpandColumn("systemUser");
						}
					}
				}
			}
		});		
	}

	/**
	 * Creates the filter grid first, because it is placed above the result grid in the same panel
	 * and its listeners refer to grid. The rest of the method then wires the loader, the layout
	 * and the resize handling.
	 */
	private void createGrid() {

		createFilterGrid();
		List<ColumnConfig> columnConfigs = createColumnConfigs(-1, null);
		RpcProxy<List<ErrorMessageModel>> proxy = new RpcProxy<List<ErrorMessageModel>>() {

			@Override
			protected void load(Object loadConfig,
					final AsyncCallback<List<ErrorMessageModel>> callback) {
				// Each reload first clears the help text, so no text is left over from a row that
				// may no longer be listed.
				incrementWaitIndex();
				// The null check covers the first load, which is started further down this method
				// before helpTextArea is created.
				if (helpTextArea != null) {
					helpTextArea.setValue(EMPTY_STRING);
				}

				mask(PriintSuiteUtils.getMask());

				AsyncCallback<List<ErrorMessageModel>> callbackTemp = new AsyncCallback<List<ErrorMessageModel>>() {

					@Override
					public void onFailure(Throwable caught) {
						PriintSuiteUtils.invocationErrorHandling(caught);
						callback.onFailure(caught);

					}

					@Override
					public void onSuccess(List<ErrorMessageModel> result) {
						if (filterGrid != null) {
							filterGrid.loaderLoad();
						}
						callback.onSuccess(result);
					}
				};

				// Sends the current params map and the text summary; both are fields, so a reload
				// uses whatever the last loadFilter or refresh left there.
				PriintPublication.publicationService.getErrorLogs(Report
						.getSessionID(), params, paramsString, EMPTY_STRING,
						EMPTY_STRING, callbackTemp);
			}

		};

		loader = PriintSuiteUtils.<ErrorMessageModel, ErrorLogGrid> getListLoader(proxy,
				this);
		store = new ListStore<ErrorMessageModel>(loader);
		loader.load(null);

		final ColumnModel cm = new ColumnModel(columnConfigs);
		// Every browser event has its default action prevented. A click is handled here and not
		// passed to the superclass: it shows the selected row's help text, or an empty string when
		// that text is null.
		grid = new GridCustom<ErrorMessageModel>(store, cm, "id") {
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				be.preventDefault();
				if (eventType == Event.ONCLICK) {
					ErrorMessageModel errorModel = grid.getSelectionModel()
							.getSelectedItem();
					if (errorModel != null) {
						helpTextArea
								.setValue(errorModel.getHelptext() != null ? errorModel
										.getHelptext() : "");
					}
				} else {
					super.onBrowserEvent(be);
				}
			}
		};

		grid.getView().setForceFit(true);
		grid.getView().setAutoFill(true);
		grid.setAutoExpandColumn("systemUser");
		// The starting height is the wrapper's height minus fixed amounts totalling 103 pixels;
		// for example, a wrapper 600 pixels high gives 497.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 1 - 24
				- 70 - 8);
		// Headers are hidden because the filter grid above shows the same columns and acts as the
		// header row.
		grid.setHideHeaders(true);
		grid.setStyleAttribute("border-style", "solid none none none");
		grid.setStyleAttribute("border-width", "1px");
		grid.setStyleAttribute("border-color", "#AAAAAA");
		setLayout(new FitLayout());
		setBorders(false);
		cp = new ContentPanel();
		cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setTopComponent(toolbarTemplate);
		cp.setHeaderVisible(false);

		vp = new Viewport();
		vp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));

		// On resize both grids are 300 pixels narrower than the wrapper, leaving room for the side
		// panel. For example, a 1000x700 wrapper gives a 700x596 result grid and a 700x44 filter
		// grid.
		addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				if (vp != null) {

					vp
							.setSize(wrapper.getWidth(true), wrapper
									.getHeight(true));
				}

				if (cp != null) {
					cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
				}

				if (grid != null) {
					grid.setSize(wrapper.getWidth(true) - 300, wrapper
							.getHeight(true)
							- 104);
				}
				if (filtersGrid != null) {
					filtersGrid.setSize(wrapper.getWidth(true) - 300, 44);
					filtersGrid.getView().setForceFit(true);
				}

			}
		});
		// Nesting: the content panel (with the toolbar) holds the viewport. The viewport holds a
		// horizontal panel with the filter grid above the result grid on the left, and the side
		// column with SearchLogGrid above the help text on the right.
		HorizontalPanel hpGrid = new HorizontalPanel();

		filterGrid = new SearchLogGrid(this);
		filterGrid.setSize(280, 132);
		filterGrid.setId("filterGrid");
		VerticalPanel vp2 = new VerticalPanel();
		vp2.setStyleAttribute("padding-left", "5px");
		vp2.setSize(290, 440);
		vp2.setLayout(new FitLayout());
		vp2.setId("vp2");
		vp2.add(filterGrid);
		helpTextArea = new TextArea();
		helpTextArea.setSize(280, 200);
		helpTextArea.setTitle(constants.description());
		vp2.add(helpTextArea);
		VerticalPanel vPanel = new VerticalPanel();

		// Set again here so that the vertical panel takes the grid's 44-pixel height when it lays
		// out.
		filtersGrid.setHeight(44);
		vPanel.add(filtersGrid);
		vPanel.add(grid);
		hpGrid.add((Widget) vPanel);

		hpGrid.add((Widget) vp2);
		vp.add((Widget) hpGrid);
		cp.add((Widget) vp);
		add(cp);
	}

	/**
	 * The buttons use grid, filtersGrid and loader, which are only set in onRender, so they work
	 * only after the component has been rendered.
	 */
	private void createToolbar() {

		Button refreshButton = new Button();
		refreshButton.setWidth(25);
		refreshButton.setToolTip(constants.refresh());
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));

		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Clears every filter condition, so the reload below is unfiltered.
				params = new HashMap<String, String>();
				paramsString = "";
				
				// Resets the editor widgets as well, so that opening a filter cell later shows the
				// placeholder or empty text.
				levelCb.setValue(levelCb.getStore().getAt(0));
				dateCb.setValue(dateCb.getStore().getAt(0));
				nameTf.setValue(EMPTY_STRING);
				publicationTf.setValue(EMPTY_STRING);
				documentTf.setValue(EMPTY_STRING);
				systemTf.setValue(EMPTY_STRING);
				userTf.setValue(EMPTY_STRING);
				
				// The filter store is reset to one blank row with the same defaults as the
				// constructor's filterModel.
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
				
				// Uses the params and paramsString just cleared, so every log is requested again.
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
				// Commits the pending edits in the filter store before loadFilter reads its first
				// row.
				filtersGrid.getStore().commitChanges();
				loadFilter();
			}
		});

		Button deleteButton = new Button();
		deleteButton.setToolTip(constants.delete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Deletes the rows selected in the result grid, and only after the user confirms;
				// with nothing selected, a please-select message is shown instead.
				final List<ErrorMessageModel> list = grid.getSelectionModel()
						.getSelectedItems();
				if (list != null && !list.isEmpty()) {

					Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {

						@Override
						public void handleEvent(MessageBoxEvent event) {
							// Only the dialog button whose item id is "yes" starts the delete; any
							// other button just closes the dialog.
							if ("yes".equals(event.getButtonClicked()
									.getItemId())) {
								PriintPublication.publicationService
										.deleteErrorlogs(
												Report.getSessionID(),
												list,
												PriintSuiteUtils
														.getAsyncBooleanOnSuccesLoaderListLoad(
																loader,
																false));
							}
						}
					};
					// The list is captured as final, so the delete uses the selection made when
					// the button was pressed, even if the selection changes while the dialog is
					// open.
					PriintSuiteUtils.showDeleteQuestionDialog(
							messageBoxListener, constants.removeQuestion()
									+ EMPTY_STRING);
				} else {
					PriintSuiteUtils.showInfoMessage(EMPTY_STRING, constants
							.pleaseSelect());
				}
			}
		});

		final Button selectAllButton = new Button();
		selectAllButton.setToolTip(constants.selectAll());
		selectAllButton.setWidth(25);
		selectAllButton.setIcon(PriintSuiteUtils.getToolbarIcon("ok_green.png"));
		selectAllButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// The first press selects every model in the result store and switches the button
				// to its deselect icon and tooltip; the next press clears the selection and
				// switches it back.
				if (!selectedAll) {
					grid.getSelectionModel().setSelection(
							grid.getStore().getModels());
					selectedAll = true;
					selectAllButton.setIcon(PriintSuiteUtils
							.getToolbarIcon("unselect.png"));
					selectAllButton.setToolTip(constants
									.deselectAll());
				} else {
					grid.getSelectionModel().setSelection(
							new ArrayList<ErrorMessageModel>());
					selectedAll = false;
					selectAllButton.setIcon(PriintSuiteUtils
							.getToolbarIcon("ok_green.png"));
					selectAllButton
							.setToolTip(constants.selectAll());
				}
			}
		});

		toolbarTemplate.add(refreshButton);
		toolbarTemplate.add(searchButton);
		toolbarTemplate.add(deleteButton);
		toolbarTemplate.add(selectAllButton);
		toolbarTemplate.setHeight(25);
	}

}
