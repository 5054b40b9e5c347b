/*
 * Shows import methods in an editable grid with a name column and three step-class columns, the
 * third of them hidden, under a toolbar with save, reload, add and delete. Cell edits and added
 * rows stay in the ListStore until save sends each modified record to insertChangeimpmethod in its
 * own request. Reload, delete and the initial fill all go through the single loader created in
 * createGrid during rendering, which the toolbar handlers also depend on. Delete removes only the
 * one selected method after a confirmation naming it.
 */
package com.velmedex.importmodule.client.widget.grid;

import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.Record;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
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
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.ImpImpmethodModel;
import com.velmedex.importmodule.client.widget.panel.ImpMethodPanel;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorGridCustom;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class ImpMethodGrid extends GridView{
	/**
	 * A single MessageBox is reused for every "nothing selected" notice from the delete button.
	 */
	private MessageBox box = new MessageBox();
	private ToolBar toolbarImport;
	private ListLoader<ListLoadResult<ImpImpmethodModel>> loader=null;
	private ImpMethodPanel impMethodPanel;
	private EditorGridCustom<ImpImpmethodModel> grid;
	/**
	 * Kept as a field because save reads its modified records and add inserts into it. It is the
	 * same store the grid displays.
	 */
	private ListStore<ImpImpmethodModel> store;
	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	/**
	 * The width reserved for the name column when the panel width is split; the name column itself
	 * is configured at 195.
	 */
	private static final int NAME_COL_WIDTH = 200;
	
	public ImpMethodGrid(ImpMethodPanel impMethodPanel, LayoutContainer wrapper) {
		this.impMethodPanel = impMethodPanel;
		toolbarImport = new ToolBar();
		this.setBorders(false);
		this.wrapper = wrapper;
		createToolbar();
	}
	
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		createGrid();
				
		addListener(Events.AfterLayout, new Listener<BaseEvent>()
		{
			@Override
			public void handleEvent(BaseEvent be)
			{
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
		
	}
	
	private void createGrid() {
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		// Each visible step column gets half of the panel width left after 200 pixels: an
		// 800-pixel panel gives (800-200)/2 = 300. Integer division drops an odd pixel. Because
		// forceFit is on, these widths act as proportions scaled to the grid's width.
		int col_width = (impMethodPanel.getWidth()-NAME_COL_WIDTH)/2;
		//id
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
			columnConfigs.add(new ColumnConfig("id", constants.id(), 100));
		}
		// Every text editor allows blank values, so an emptied cell is stored as entered and sent
		// on save.
		ColumnConfig column = new ColumnConfig("name", constants.name(), 195);
		TextField<String> text = new TextField<String>();
		text.setAllowBlank(true);
		column.setEditor(new CellEditor(text));		
		columnConfigs.add(column);
		// Step1class
		column = new ColumnConfig("step1class", constants.step1Class(), col_width);
		TextField<String> text2 = new TextField<String>();
		text2.setAllowBlank(true);
		column.setEditor(new CellEditor(text2));		
		columnConfigs.add(column);
		// Step2class
		column = new ColumnConfig("step2class", constants.step2Class(), col_width);
		TextField<String> text3 = new TextField<String>();
		text3.setAllowBlank(true);
		column.setEditor(new CellEditor(text3));
		columnConfigs.add(column);
		// Step3class
		column = new ColumnConfig("step3class", constants.step3Class(), 0);
		column.setHidden(true);
		TextField<String> text4 = new TextField<String>();
		text4.setAllowBlank(true);
		column.setEditor(new CellEditor(text4));
		columnConfigs.add(column);
		
		// loadConfig is ignored; every load requests the method list with the session id and an
		// empty string.
		RpcProxy<List<ImpImpmethodModel>> proxy = new RpcProxy<List<ImpImpmethodModel>>()
		{
			@Override 
			protected void load(Object loadConfig, AsyncCallback<List<ImpImpmethodModel>> callback)
			{
				incrementWaitIndex();
                mask(PriintSuiteUtils.getMask());
				PriintImport.importService.getImpmethod(PriintImport.sessionID, "", callback);
			}
		};
		
		store = new ListStore<ImpImpmethodModel>();
		
		loader = PriintSuiteUtils.getListLoader(proxy, this);

		// Binding the store to the loader lets the load(null) below and each later reload fill the
		// grid.
		store = new ListStore<ImpImpmethodModel>(loader);
		loader.load(null);	

		ColumnModel cm = new ColumnModel(columnConfigs);
		grid = new EditorGridCustom<ImpImpmethodModel>(store, cm, "id"){};
		grid.setBorders(false);
		// Delete reads only getSelectedItem from this selection model, so at most one method is
		// removed per click.
		grid.setSelectionModel(new GridSelectionModel<ImpImpmethodModel>());
		grid.getView().setForceFit(true);
		// The grid is 95 pixels shorter than the wrapper's content height, for example 500 becomes
		// 405, and this is recomputed on each resize.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);
		grid.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);
			}
		});
		this.setLayout(new FitLayout());
		this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				ImpMethodGrid.this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
			}
		});
		this.setBorders(false);
		cp = new ContentPanel(new FitLayout());
		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		cp.setTopComponent(toolbarImport);
		cp.setHeaderVisible(false);

		
		vp = new Viewport();
		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		vp.addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true)-95);
			}
		});
		
		// Nesting order: this component holds cp, which has the toolbar on top, then the viewport,
		// then the grid.
		vp.add(grid);
		cp.add(vp);
		
		
		this.add(cp);	
	}
	
	private void createToolbar()
	{
		Button saveButton = new Button();
		saveButton.setToolTip(constants.save());
		saveButton.setWidth(25);
		saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
		saveButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			public void componentSelected(ButtonEvent ce)
			{
				// Each modified record gets its own asynchronous request. The calls go out
				// together, so their replies can arrive in any order.
				List <Record> list = store.getModifiedRecords();
				for (final Record rec: list)
				{
					final ImpImpmethodModel model = (ImpImpmethodModel) rec.getModel();

					String Id;
					if (model.getId()!=null)
					{
						Id=model.getId();
					}
					else
					{
						Id="-1";	// id for records not yet stored
					}				

					// The model's current name and all three step classes are sent, including the
					// hidden step3class.
					PriintImport.importService.insertChangeimpmethod(PriintImport.sessionID, Id, model.getName(), model.getStep1class(), model.getStep2class(), model.getStep3class(), new AsyncCallback<String>() {
						
						@Override
						public void onFailure(Throwable caught) {
							// A failed request leaves its record modified, so the next save sends
							// it again.
							PriintSuiteUtils.invocationErrorHandling(caught);
						}
	
						@Override
						public void onSuccess(String result) {
							// Only the record whose request succeeded has its modified state
							// cleared. The service answers no id, so after a new method the list
							// is reloaded: its row then carries the stored id, and a second save
							// changes it instead of inserting it again.
							rec.commit(false);
							if (model.getId() == null) {
								loader.load(null);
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
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
		
			public void componentSelected(ButtonEvent ce)
			{
				loader.load(null);				
			}
		});
		
		Button addButton = new Button();
		addButton.setToolTip(constants.add());
		addButton.setWidth(25);
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			public void componentSelected(ButtonEvent ce)
			{
				// The default name uses the row count before insertion: with 3 rows the new one is
				// "New method 3". Its step classes are empty and its id is null.
				ImpImpmethodModel newMethod = new ImpImpmethodModel();
				newMethod.setName("New method "+grid.getStore().getCount());		
				newMethod.setStep1class("");
				newMethod.setStep2class("");
				newMethod.setStep3class("");
				
				// Any open editor is stopped before the insert. Inserting at index count appends
				// the row, and editing then starts on the last row at column 0. Column 0 is the id
				// column when ids are visible, otherwise the name column.
				grid.stopEditing();
				store.insert(newMethod, grid.getStore().getCount());			
				grid.startEditing(grid.getStore().getCount()-1, 0);	
			}
		});	
		
		Button deleteButton = new Button();
		deleteButton.setToolTip(constants.delete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
		
			public void componentSelected(ButtonEvent ce)
			{
				ImpImpmethodModel selectedItem = grid.getSelectionModel().getSelectedItem();

				if(selectedItem != null){					
					showQuestionAndDelete(selectedItem);	
				}else{
					// The reused box is reset with an OK button, an info icon and the delete title
					// before it is shown.
					box.setButtons("ok");
					box.setIcon(MessageBox.INFO);
					box.setTitleHtml(constants.delete());
					box.setMessage(constants.methodSelectQuestion());
					box.show();
				}
			}
			
			private void showQuestionAndDelete(final ImpImpmethodModel selectedItem) {
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
					@Override
					public void handleEvent(MessageBoxEvent event) {
						// Only the "yes" button sends deleteImpmethod with the selected method's
						// id, with the shared loader handed to the callback from PriintSuiteUtils.
						if ("yes".equals(event.getButtonClicked().getItemId()))
						{
							PriintImport.importService.deleteImpmethod(PriintImport.sessionID, selectedItem.getId(), PriintSuiteUtils.getAsyncStringOnSuccesLoaderListLoad(loader, false));
						}
					}
				};
				
				// The question is the constant, a space, the method name and " ?".
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.methodDeleteColonQuestion() + " "+ selectedItem.getName() + " ?");
			}
		});		
		
		// Buttons are added left to right as save, reload, add and delete, on a 25-pixel-high
		// toolbar.
		toolbarImport.add(saveButton);
		toolbarImport.add(reloadButton);
		toolbarImport.add(addButton);
		toolbarImport.add(deleteButton);
		toolbarImport.setHeight(25);
	}
}
