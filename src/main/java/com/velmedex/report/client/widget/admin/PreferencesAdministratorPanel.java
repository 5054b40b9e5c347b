/*
 * Builds a split view in which the left tree drives the right editor grid: selecting a node stores
 * it in selectedNode and reloads the list loader, whose proxy reads that field. An edit passes
 * through BeforeEdit and then AfterEdit. prepareEdit either opens a dialog and cancels the edit,
 * or swaps the value column's editor for one cached per render type. AfterEdit and the dialogs'
 * callbacks all end in save, which reloads the grid. The constructor builds only the outer panel
 * and toolbar; the tree and grid exist only once onRender has run.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.Style.LayoutRegion;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.GridEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.util.Margins;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.SimpleComboBox;
import com.extjs.gxt.ui.client.widget.form.SimpleComboValue;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.CellEditor;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.EditorGrid;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.BorderLayoutData;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treepanel.TreePanel;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.PreferencesModel;
import com.velmedex.report.client.model.UniversalList;
import com.velmedex.report.client.utils.PriintSuiteConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.dialog.BackUpDocumentsDialog;
import com.velmedex.report.client.widget.admin.dialog.DocumentRegistrationDialog;
import com.velmedex.report.client.widget.admin.dialog.MetaDataTypesDialog;
import com.velmedex.report.client.widget.admin.dialog.ScriptClassIDDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preferences administration: the preferences tree (getPreferencesMenu, loaded node by node) on
 * the left, the preferences of the selected node (getPreferencesByPrefId) on the right. A value
 * is edited in its cell, or in a dialog for the list-valued render types, and every change is
 * written back at once with editPreference, after which the list is reloaded. The toolbar backs up
 * the file system (BackUpDocumentsDialog) and repairs the document paths (refreshPath).
 */
public class PreferencesAdministratorPanel extends LayoutContainer {
	/**
	 * VALUE is the grid property being edited; the other constants are render types, matched
	 * against getRenderType() by exact, case-sensitive equals.
	 */
	private static final String VALUE = "value";
	private static final String BOOLEAN = "boolean";
	private static final String BOOL_INT = "boolInt";
	private static final String INT = "int";
	private static final String DOUBLE = "double";
	private static final String HIDDEN_STRING = "hidden_string";
	private static final String DOC_REGISTRATION = "DocRegistration";
	private static final String SCRIPT_CLASS_ID = "scriptClassID";
	private static final String METADATA_TYPES = "matadataTypes";
	private static final String PHYSICAL_PRESENTATION = "PPP";
	private static final String PARAMETER_MASTER_PAGE_NAME = "parameterMasterPageName";

	/**
	 * Looked up once from the GXT Registry under "administratorservice" when the panel is
	 * constructed; every server call in this class goes through it.
	 */
	private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry
			.get("administratorservice");
	private ReportConstants constants = Report.constants;
	/**
	 * Container whose content size this panel copies, both at construction and on each Resize
	 * event.
	 */
	private LayoutContainer wrapper;
	private ContentPanel cpMain;
	/**
	 * treeLoader, loader and grid are assigned in createTree and createGrid during onRender and
	 * stay null before that.
	 */
	private TreeLoader<PreferencesModel> treeLoader;
	private ListLoader<ListLoadResult<PreferencesModel>> loader;
	private EditorGrid<PreferencesModel> grid;
	/**
	 * The tree node whose preferences the grid shows; null shows none.
	 */
	private PreferencesModel selectedNode;
	/**
	 * One cell editor per render type, created on first use.
	 */
	private Map<String, CellEditor> editors = new HashMap<String, CellEditor>();

	/**
	 * Plain text, except that hidden values (passwords) show as stars.
	 */
	private GridCellRenderer<PreferencesModel> valueRenderer = new GridCellRenderer<PreferencesModel>() {
		// Empty or null values render blank. hidden_string rows show six stars whatever their
		// length, so a password's length is not shown. Other text is HTML-escaped, because the
		// returned string goes into the cell as markup.
		public Object render(PreferencesModel model, String property, ColumnData config, int rowIndex,
				int colIndex, ListStore<PreferencesModel> store, Grid<PreferencesModel> grid) {
			String value = model.getValue();
			if (null == value || value.isEmpty()) {
				return "";
			}
			return HIDDEN_STRING.equals(model.getRenderType()) ? "******" : SafeHtmlUtils.htmlEscape(value);
		}
	};

	public PreferencesAdministratorPanel(LayoutContainer wrapper) {
		this.wrapper = wrapper;
		// getWidth(true) and getHeight(true) give the wrapper's content size, without its borders
		// and padding.
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		// Each Resize re-reads the wrapper's size, so the panel follows it when the layout resizes
		// this component.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				setSize(PreferencesAdministratorPanel.this.wrapper.getWidth(true),
						PreferencesAdministratorPanel.this.wrapper.getHeight(true));
			}
		});
		setLayout(new FitLayout());

		// cpMain gets its heading, icon and toolbar now; its two regions are added in onRender.
		cpMain = new ContentPanel(new BorderLayout());
		cpMain.setHeadingText(constants.preferences());
		cpMain.setIcon(PriintSuiteUtils.getAcordionIcon("adm_preferences.png"));
		cpMain.setTopComponent(createToolbar());
		cpMain.setAnimCollapse(false);
		cpMain.setCollapsible(false);
		cpMain.setBorders(false);
	}

	@Override
	protected void onRender(Element parent, int index) {
		// super.onRender runs first so this container exists before cpMain is added at the end.
		super.onRender(parent, index);

		ContentPanel cpTree = new ContentPanel(new FitLayout());
		cpTree.setHeaderVisible(false);
		// createTree runs before createGrid, yet the tree's listener uses loader only when a node
		// is selected, which can happen only after the tree's asynchronous first load.
		cpTree.add(createTree());
		// The west region starts 300 pixels wide, and its split bar lets the user drag it between
		// 200 and 600.
		BorderLayoutData westData = new BorderLayoutData(LayoutRegion.WEST, 300);
		westData.setSplit(true);
		westData.setMinSize(200);
		westData.setMaxSize(600);
		westData.setMargins(new Margins(0, 5, 0, 0));
		cpMain.add(cpTree, westData);

		ContentPanel cpGrid = new ContentPanel(new FitLayout());
		cpGrid.setHeaderVisible(false);
		cpGrid.add(createGrid());
		cpMain.add(cpGrid, new BorderLayoutData(LayoutRegion.CENTER));

		add(cpMain);
	}

	private ToolBar createToolbar() {
		Button backUpButton = new Button();
		backUpButton.setToolTip(constants.backUpFileSystem());
		backUpButton.setIcon(PriintSuiteUtils.getToolbarIcon(PriintSuiteConstants.BACKUP_FILE_SYSTEM_ICO));
		backUpButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				openBackUpDialog();
			}
		});

		Button repairPathButton = new Button();
		repairPathButton.setToolTip(constants.repairPath());
		repairPathButton.setIcon(PriintSuiteUtils.getToolbarIcon(PriintSuiteConstants.REPAIR_PATH_ICO));
		repairPathButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				PriintSuiteUtils.showQuestionDialog(new Listener<MessageBoxEvent>() {
					public void handleEvent(MessageBoxEvent be) {
						// Only the button with item id "yes" runs repairPath.
						if ("yes".equals(be.getButtonClicked().getItemId())) {
							repairPath();
						}
					}
				}, constants.areYouSure(), constants.repairPath());
			}
		});

		ToolBar toolbar = new ToolBar();
		toolbar.add(backUpButton);
		toolbar.add(repairPathButton);
		return toolbar;
	}

	/**
	 * The dialog runs the pre-check and cleanDB itself; the list is reloaded when it closes.
	 */
	private void openBackUpDialog() {
		BackUpDocumentsDialog dialog = new BackUpDocumentsDialog();
		dialog.addListener(Events.Hide, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				loader.load();
			}
		});
		dialog.show();
	}

	private void repairPath() {
		// The mask blocks cpMain until either callback removes it. The Boolean result is not
		// inspected, so any successful reply shows the success message.
		cpMain.mask(PriintSuiteUtils.getMask());
		adminService.refreshPath(Report.getSessionID(), new AsyncCallback<Boolean>() {
			public void onFailure(Throwable caught) {
				cpMain.unmask();
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			public void onSuccess(Boolean result) {
				cpMain.unmask();
				PriintSuiteUtils.showInfoMessage("", constants.succes());
			}
		});
	}

	private TreePanel<PreferencesModel> createTree() {
		RpcProxy<List<PreferencesModel>> proxy = new RpcProxy<List<PreferencesModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PreferencesModel>> callback) {
				// No node (the first load) asks for the root, a node for its children.
				adminService.getPreferencesMenu(Report.getSessionID(), (PreferencesModel) loadConfig,
						PriintSuiteUtils.<PreferencesModel> getAsyncList(callback));
			}
		};
		treeLoader = new BaseTreeLoader<PreferencesModel>(proxy) {
			@Override
			public boolean hasChildren(PreferencesModel parent) {
				// Boolean.TRUE.equals treats a null flag as false, so such a node shows as a leaf.
				return Boolean.TRUE.equals(parent.getHasChildren());
			}
		};
		TreePanel<PreferencesModel> tree = new TreePanel<PreferencesModel>(new TreeStore<PreferencesModel>(treeLoader));
		tree.setDisplayProperty("label");
		tree.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<PreferencesModel>() {
			@Override
			public void selectionChanged(SelectionChangedEvent<PreferencesModel> se) {
				// getSelectedItem is null when the selection is cleared, and the reload then
				// empties the grid without a server call.
				selectedNode = se.getSelectedItem();
				loader.load();
			}
		});
		// Starts the root load with no parent, so the proxy receives a null loadConfig.
		treeLoader.load();
		return tree;
	}

	private EditorGrid<PreferencesModel> createGrid() {
		RpcProxy<List<PreferencesModel>> proxy = new RpcProxy<List<PreferencesModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PreferencesModel>> callback) {
				if (null == selectedNode) {
					callback.onSuccess(new ArrayList<PreferencesModel>());
				} else {
					// The node's id and getTableAndDBName() together select which preferences the
					// server returns.
					adminService.getPreferencesByPrefId(Report.getSessionID(), selectedNode.getId(),
							selectedNode.getTableAndDBName(), PriintSuiteUtils.<PreferencesModel> getAsyncList(callback));
				}
			}
		};
		loader = new BaseListLoader<ListLoadResult<PreferencesModel>>(proxy);

		List<ColumnConfig> columns = new ArrayList<ColumnConfig>();
		columns.add(new ColumnConfig("label", constants.name(), 250));
		ColumnConfig value = new ColumnConfig(VALUE, constants.value(), 300);
		value.setRenderer(valueRenderer);
		// Replaced before each edit by the editor that fits the row's render type.
		value.setEditor(getEditor(null));
		columns.add(value);
		columns.add(new ColumnConfig("description", constants.description(), 400));

		grid = new EditorGrid<PreferencesModel>(new ListStore<PreferencesModel>(loader), new ColumnModel(columns));
		// description takes whatever width the name and value columns leave.
		grid.setAutoExpandColumn("description");
		grid.setLoadMask(true);
		grid.setBorders(false);
		grid.addListener(Events.BeforeEdit, new Listener<GridEvent<PreferencesModel>>() {
			public void handleEvent(GridEvent<PreferencesModel> be) {
				// Cancelling here keeps the cell from opening; prepareEdit also swaps the column's
				// editor before GXT starts it.
				be.setCancelled(!prepareEdit(be.getModel(), be.getColIndex()));
			}
		});
		grid.addListener(Events.AfterEdit, new Listener<GridEvent<PreferencesModel>>() {
			public void handleEvent(GridEvent<PreferencesModel> be) {
				// Each completed cell edit is saved at once, one request per edit, with the
				// model's updated value.
				save(be.getModel());
			}
		});
		return grid;
	}

	/**
	 * List-valued preferences open their dialog, which hands the changed model back through
	 * setDocumentRegistrationModel or setMetaDataTypeModel; the physical presentation opens the
	 * backup dialog. False is returned for them so the cell is not edited. For the others the
	 * fitting cell editor is put in place.
	 */
	private boolean prepareEdit(PreferencesModel model, int colIndex) {
		String renderType = model.getRenderType();
		if (DOC_REGISTRATION.equals(renderType)) {
			new DocumentRegistrationDialog(model, this).show();
			return false;
		}
		if (SCRIPT_CLASS_ID.equals(renderType)) {
			new ScriptClassIDDialog(model, this).show();
			return false;
		}
		if (METADATA_TYPES.equals(renderType)) {
			new MetaDataTypesDialog(model, this).show();
			return false;
		}
		if (PHYSICAL_PRESENTATION.equals(renderType)) {
			openBackUpDialog();
			return false;
		}
		// colIndex is the value column, the only one with an editor. The swap has to happen here,
		// before the edit starts, or the editor set for the previous row would be used.
		grid.getColumnModel().setEditor(colIndex, getEditor(renderType));
		return true;
	}

	/**
	 * Flags get a choice of their two values, the master page name a choice of the text parameter
	 * identifiers, hidden values a password field, numbers a text field that accepts only numbers,
	 * everything else a plain text field.
	 */
	private CellEditor getEditor(String renderType) {
		// String.valueOf turns a null render type into the key "null", so null and each unknown
		// type get one cached plain text field. The map grows by one editor per distinct render
		// type seen.
		String key = String.valueOf(renderType);
		CellEditor editor = editors.get(key);
		if (null == editor) {
			if (BOOLEAN.equals(renderType)) {
				// boolean rows choose between "true" and "false", and boolInt rows between "1" and
				// "0"; the choice is stored as a string.
				editor = getChoiceEditor("true", "false");
			} else if (BOOL_INT.equals(renderType)) {
				editor = getChoiceEditor("1", "0");
			} else if (PARAMETER_MASTER_PAGE_NAME.equals(renderType)) {
				editor = getTextParamEditor();
			} else {
				TextField<String> field = new TextField<String>();
				if (HIDDEN_STRING.equals(renderType)) {
					field.setPassword(true);
				} else if (INT.equals(renderType)) {
					// Accepts an optional minus sign followed by digits: "-12" passes, while "1.5"
					// and "12a" are marked invalid.
					field.setRegex("^-?[0-9]+$");
				} else if (DOUBLE.equals(renderType)) {
					// Digits with an optional fraction: "3.14" and "-2" pass, while ".5", "3." and
					// "1e3" do not.
					field.setRegex("^-?[0-9]+([.][0-9]+)?$");
				}
				editor = new CellEditor(field);
			}
			editors.put(key, editor);
		}
		return editor;
	}

	/**
	 * Not editable and forced to the listed values; TriggerAction.ALL lists every value on the
	 * trigger, not only those matching typed text.
	 */
	private CellEditor getChoiceEditor(String... values) {
		final SimpleComboBox<String> combo = new SimpleComboBox<String>();
		combo.setEditable(false);
		combo.setForceSelection(true);
		combo.setTriggerAction(ComboBox.TriggerAction.ALL);
		combo.add(Arrays.asList(values));
		return new CellEditor(combo) {
			@Override
			public Object preProcessValue(Object value) {
				// The grid stores plain strings but the combo holds SimpleComboValue entries, so
				// the string is looked up on the way in and unwrapped on the way out; "1" becomes
				// the "1" entry and turns back into "1".
				return null == value ? null : combo.findModel(value.toString());
			}

			@Override
			public Object postProcessValue(Object value) {
				return null == value ? null : ((SimpleComboValue<?>) value).getValue();
			}
		};
	}

	/**
	 * Its values are the text parameter identifiers returned by getAllTextParamIdentifiers through
	 * the combo's loader-backed store.
	 */
	private CellEditor getTextParamEditor() {
		RpcProxy<List<UniversalList>> proxy = new RpcProxy<List<UniversalList>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<UniversalList>> callback) {
				adminService.getAllTextParamIdentifiers(Report.getSessionID(),
						PriintSuiteUtils.<UniversalList> getAsyncList(callback));
			}
		};
		ComboBox<UniversalList> combo = new ComboBox<UniversalList>();
		combo.setStore(new ListStore<UniversalList>(new BaseListLoader<ListLoadResult<UniversalList>>(proxy)));
		combo.setDisplayField("name");
		combo.setEditable(false);
		combo.setTriggerAction(ComboBox.TriggerAction.ALL);
		return new CellEditor(combo) {
			@Override
			public Object preProcessValue(Object value) {
				// Wrapping the stored string as both id and name lets the current value show
				// without the list being loaded. On the way out only the chosen entry's id is
				// stored, so picking an entry with id "P1" and name "Title" saves "P1".
				return null == value ? null : new UniversalList(value.toString(), value.toString());
			}

			@Override
			public Object postProcessValue(Object value) {
				return null == value ? null : ((UniversalList) value).getId();
			}
		};
	}

	/**
	 * Writes the model back and reloads the list, also after a failure, so the grid always shows
	 * what the server holds.
	 */
	private void save(PreferencesModel model) {
		// The Integer reply is not read; only success or failure matters.
		adminService.editPreference(Report.getSessionID(), model, new AsyncCallback<Integer>() {
			public void onFailure(Throwable caught) {
				loader.load();
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			public void onSuccess(Integer result) {
				loader.load();
			}
		});
	}

	/**
	 * Called by DocumentRegistrationDialog and ScriptClassIDDialog with the model whose value they
	 * changed.
	 */
	public void setDocumentRegistrationModel(PreferencesModel model) {
		save(model);
	}

	/**
	 * Called by MetaDataTypesDialog with the model whose value it changed.
	 */
	public void setMetaDataTypeModel(PreferencesModel model) {
		save(model);
	}
}
