/*
 * Lists the languages returned by the publication service in an editable grid, where names can be
 * changed, new rows added and modified rows saved. The toolbar is built in the constructor, while
 * the grid, store and loader are built in onRender, which also starts the first load. The grid
 * sits in a Viewport inside a ContentPanel that carries the toolbar, and resize listeners keep all
 * three sized from the wrapper passed in. Saving sends each modified record to the service and
 * commits it only when the call returns true.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.Record;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.CellEditor;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.GridSelectionModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.LanguageModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Editable grid of the available languages.
 */
public class LanguagesGrid extends GridView {

	/**
	 * Built with its buttons in the constructor, but placed on top of cp only when createGrid
	 * runs.
	 */
	private ToolBar toolbarLang = new ToolBar();
	/**
	 * Stays null until createGrid runs at render, so the save, reload and add handlers need a
	 * rendered grid.
	 */
	private ListLoader<ListLoadResult<LanguageModel>> loader = null;
	private EditorGridCustom<LanguageModel> grid;
	private ListStore<LanguageModel> store;

	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	
	/**
	 * wrapper is the only sizing source; its width and height are read at render and again on
	 * every resize.
	 */
	public LanguagesGrid(LayoutContainer wrapper) {
		super();
		setBorders(false);
		this.wrapper = wrapper;
		createToolbar();
	}


	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		createGrid();
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	private void createGrid() {
		// The name column uses a TextField editor that accepts blank values, so a name can be
		// edited to empty.
		ColumnConfig column = new ColumnConfig("name", constants.name(), 200);
		TextField<String> text = new TextField<String>();
		text.setAllowBlank(true);

		column.setEditor(new CellEditor(text));
		ColumnModel cm = null;
		// The id column is included only when the Ids_visible rights entry grants read as 1;
		// otherwise the model has the name column alone.
		if ((null != PriintSuite.getSubMenuRights().get("Ids_visible")) &&
				(1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead())) {
			ColumnConfig columnID = new ColumnConfig("id", constants.id(), 100);
			columnID.setSortable(false);
			columnID.setFixed(true);
			columnID.setMenuDisabled(true);
			cm = new ColumnModel(Arrays.asList(columnID, column));
		} else {
			cm = new ColumnModel(Arrays.asList(column));
		}
		RpcProxy<List<LanguageModel>> proxy = new RpcProxy<List<LanguageModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<LanguageModel>> callback) {
				// incrementWaitIndex and the mask come from the GridView base and run before the
				// service call starts; the loader built below is also given this panel.
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				PriintPublication.publicationService.getLanguagesList(Report.getSessionID(),
						PriintSuiteUtils.getAsyncList(callback));				
			}
		};
		store = new ListStore<LanguageModel>();
		loader = PriintSuiteUtils.getListLoader(proxy, this);
		
		store = new ListStore<LanguageModel>(loader);
		grid = new EditorGridCustom<LanguageModel>(store, cm, "id") {
		};

		grid.setBorders(false);
		grid.setSelectionModel(new GridSelectionModel<LanguageModel>());
		grid.getView().setForceFit(true);		
		// The grid is 95 pixels shorter than the wrapper, for example 505 high in a 600 high
		// wrapper, and this is reapplied on the grid's own resize and on the Viewport's.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);

		grid.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);
			}
		});

		setLayout(new FitLayout());
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));

		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				setSize(wrapper.getWidth(true), wrapper.getHeight(true));
			}
		});

		setBorders(false);

		// Nesting runs from this panel to cp, which has the toolbar on top, then to vp, then to
		// the grid.
		cp = new ContentPanel(new FitLayout());
		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		cp.setTopComponent(toolbarLang);
		cp.setHeaderVisible(false);

		vp = new Viewport();
		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		
		vp.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);
			}
		});

		vp.add((Widget) grid);
		cp.add((Widget) vp);
		add(cp);
		// Starts the first fetch as soon as the grid is built.
		loader.load();
	}

	private void createToolbar() {
		Button saveButton = new Button();
		saveButton.setToolTip(constants.save());
		saveButton.setWidth(25);
		saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
		saveButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Each modified record is sent in its own call. A call that returns true commits
				// only its own record. An empty list sends nothing.
				List<Record> list = store.getModifiedRecords();
				for (final Record rec : list) {
					final LanguageModel model = (LanguageModel) rec.getModel();
					PriintPublication.publicationService.insertUpdateLanguages(
							Report.getSessionID(), model, new AsyncCallback<Boolean>() {

								@Override
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(Boolean result) {
									// Boolean.TRUE.equals treats a null result like false, so the
									// record stays modified and is sent again by the next save; a
									// failed call goes to the shared error handler instead.
									if (Boolean.TRUE.equals(result)) {
										rec.commit(false);
									}
								}
							});
				}
			}
		});
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// The proxy ignores its load config, so passing null still fetches the full list.
				loader.load(null);

			}
		});

		Button addButton = new Button();
		addButton.setToolTip(constants.addLanguage());
		addButton.setWidth(25);
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// With 3 rows the new row is named New language 3, gets id -1 and is inserted at
				// index 3 as the last row.
				LanguageModel newLang = new LanguageModel();
				newLang.setName("New language " + grid.getStore().getCount());
				newLang.setID("-1");
				
				// Ends any edit in progress before the insert and before editing moves to the new
				// row.
				grid.stopEditing();
				store.insert(newLang, grid.getStore().getCount());
				// The count is read after the insert, so count - 1 is the new last row. Editing
				// starts in its name column.
				grid.startEditing(grid.getStore().getCount() - 1, grid.getColumnModel().getIndexById("name"));
				
			}
		});

		toolbarLang.add(saveButton);
		toolbarLang.add(reloadButton);
		toolbarLang.add(addButton);
		toolbarLang.setHeight(25);
	}

}
