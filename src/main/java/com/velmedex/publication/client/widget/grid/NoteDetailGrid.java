/*
 * Shows the detail entries of one note in a grid beneath a reload toolbar, sized from the
 * wrapper's inner size minus the width reported by the owning note grid. The constructor stores
 * the parent note, wrapper, owner and title and builds the toolbar. Rendering then creates the RPC
 * proxy, loader and store and builds the grid on top of them, so these exist only after render.
 * The proxy fetches details for the parent note's document and id. The reload button reruns the
 * loader, and a double click opens the selected entry's full text in a dialog.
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
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FlowLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.NoteDetailModel;
import com.velmedex.publication.client.model.NoteModel;
import com.velmedex.publication.client.widget.dialog.NoteValueViewDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteDetailGrid extends GridView {
	private ToolBar toolbarLibraryDoc;
	/**
	 * Assigned in onRender; the reload button's listener calls load on it.
	 */
	private ListLoader<ListLoadResult<NoteDetailModel>> loader = null;
	private GridCustom<NoteDetailModel> grid;
	private LayoutContainer wrapper;
	private ListStore<NoteDetailModel> store;
	private ContentPanel cp;
	private NoteModel parentModel;
	private NotePubGrid noteGrid;
	private String title;

	private ReportConstants constants = Report.constants;

	public NoteDetailGrid(NoteModel model, LayoutContainer wrapper,
			NotePubGrid pubNoteGrid, String name) {
		this.noteGrid = pubNoteGrid;
		this.wrapper = wrapper;
		this.toolbarLibraryDoc = new ToolBar();
		this.parentModel = model;
		this.title = name;
		this.setBorders(false);
		// Built here because createGrid later attaches this toolbar as the content panel's top
		// component.
		createToolbar();
		this.setLayout(new FlowLayout(10));
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		RpcProxy<List<NoteDetailModel>> proxy = new RpcProxy<List<NoteDetailModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<NoteDetailModel>> callback) {
				// Counts a pending request and masks this panel while the service call runs; the
				// callback is passed through getAsyncList before reaching the service.
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				// Details are looked up by session id, the parent note's document id and the
				// parent note's own id.
				PriintPublication.publicationService.getNoteDetails(
						Report.getSessionID(), parentModel.getDocumentID(),
						parentModel.getId(),
						PriintSuiteUtils.getAsyncList(callback));
			}
		};

		loader = PriintSuiteUtils.getListLoader(proxy, this);
		// Binding the store to the loader lets each load refill the grid's rows.
		store = new ListStore<NoteDetailModel>(loader);

		// Must follow store creation, since the grid is constructed on the store.
		createGrid();
		
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				 
					PriintSuiteUtils.afterlayoutGrid(grid,"");
				
			}
		});
	}

	private void createGrid() {

		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		// The id column is added only when an "Ids_visible" rights entry exists and its read value
		// is 1; the null check keeps getRead from being called on a missing entry.
		if (null!=PriintSuite.getSubMenuRights().get("Ids_visible")&&1 == (PriintSuite
				.getSubMenuRights().get("Ids_visible")).getRead().intValue()) {
			columnConfigs.add(new ColumnConfig("id", Report.constants.id(), 100));
		    
		}
		columnConfigs.add(new ColumnConfig("date", constants.date(), 125));
		columnConfigs.add(new ColumnConfig("personCreatedBy",
				constants.assignedTo(), 100));
		columnConfigs.add(new ColumnConfig("text", constants.value(), 500));
		ColumnModel cm = new ColumnModel(columnConfigs);
		grid = new GridCustom<NoteDetailModel>(store, cm, "id") {

			@Override
			public void onBrowserEvent(Event be) {

				int eventType = DOM.eventGetType(be);
				// Default handling is suppressed for every event, including those passed on to the
				// superclass.
				be.preventDefault();

				// a double click opens the full note text
				if (eventType == Event.ONDBLCLICK) {
					NoteDetailModel noteModel = grid.getSelectionModel()
							.getSelectedItem();
					// With no selected row the double click does nothing.
					if (noteModel != null) {
						NoteValueViewDialog dialog = new NoteValueViewDialog(
								noteModel.getText(), title);
						dialog.show();
					}
				} else
					super.onBrowserEvent(be);

			}

		};

		grid.setBorders(false);
		grid.getView().setForceFit(true);
		// Width leaves room for the owner's tree and height keeps a 60 px margin; for example, a
		// 1000x600 wrapper with a 250 px tree gives a 750x540 grid.
		grid.setSize(wrapper.getWidth(true) - noteGrid.getTreeWidth(),
				wrapper.getHeight(true) - 60);
		// Replaces the FlowLayout set in the constructor so the content panel fills this
		// container.
		setLayout(new FitLayout());

		addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				if (NoteDetailGrid.this != null) {
					// Each resize recomputes this container, the content panel and the grid from
					// the wrapper's current size, so they follow changes in the tree width.
					NoteDetailGrid.this.setSize(wrapper.getWidth(true)
							- noteGrid.getTreeWidth(),
							wrapper.getHeight(true));
					if (cp != null) {
						cp.setSize(wrapper.getWidth(true)
								- noteGrid.getTreeWidth(),
								wrapper.getHeight(true));
					}
					if (null != grid)
						grid.setSize(wrapper.getWidth(true)
								- noteGrid.getTreeWidth(),
								wrapper.getHeight(true) - 60);
					NoteDetailGrid.this.layout(true);
				}
			}
		});

		this.setBorders(false);

		cp = new ContentPanel();

		// Starts at the full wrapper width; the resize listener later narrows it by the tree
		// width.
		cp.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setId("cpcp");
		cp.setTopComponent(toolbarLibraryDoc);
		cp.setHeaderVisible(false);
		cp.add((Widget) grid);

		this.add(cp);
	}

	private void createToolbar() {

		// Toolbar-Items
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils
				.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// A null load config simply refetches the same note's details.
				loader.load(null);
			}
		});

		toolbarLibraryDoc.add(reloadButton);
		toolbarLibraryDoc.setHeight(25);

	}

}
