/*
 * Shows a modal tree of the publications below a given root publication and hands the one the user
 * picks to the search panel that opened the dialog. Both constructors lay out the same content
 * panel, build the grid through createTreeGrid, and then add the buttons through createButton;
 * they differ only in which panel field they fill. The tree loads lazily through an RPC proxy, one
 * call per expanded node. A counter of outstanding calls keeps the content masked until every call
 * has answered. Save passes the single selected node to whichever panel is set and hides the
 * dialog.
 */
package com.velmedex.report.client.widget.admin.dialog;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PublicationSimpleModel;
import com.velmedex.publication.client.widget.panel.TodoSearchPanel;
import com.velmedex.publication.client.widget.panel.TopDocumentDetailPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

/**
     * 
     * This class selects a sub publication. It shows a treeGrid which displays the publications below the root model. The user can then choose an
     * available publication, which is passed to the calling search panel.
     */
public class SelectSubPublicationDialog extends Dialog {

	private ReportConstants constants = Report.constants;

	private Button btnSave;
	private Button btnCancel;
	private TreeGridCustom<PublicationSimpleModel> treegrid;
	private TreeLoader<PublicationSimpleModel> loader;

	private TreeStore<PublicationSimpleModel> store;

	/**
	 * Top of the shown tree; its id and name seed the first load, and its name is the dialog
	 * heading.
	 */
	private PublicationSimpleModel rootModel;
	private ContentPanel main;
	/**
	 * Number of tree loads started but not yet answered; the mask on main stays up while it is
	 * above zero.
	 */
	private int waitIndex = 0;
	private TopDocumentDetailPanel topSearchPanel;

	private TodoSearchPanel todoSearchPanel = null;

	/***
         * Constructor. Sets some Basicvalues(size,position..etc) and than call the method createTreeGrid.
         * 
         * @param todoSearchPanel
         * @param rootModel
         * @param selectModel
         */
	public SelectSubPublicationDialog(TodoSearchPanel todoSearchPanel,PublicationSimpleModel rootModel,final PublicationSimpleModel selectModel) {
		this.setResizable(Boolean.FALSE);
		this.rootModel = rootModel;
		this.todoSearchPanel = todoSearchPanel;
		this.setTitle(rootModel.getName());
		this.setHeadingText(rootModel.getName());
		this.setHeaderVisible(Boolean.TRUE);
		this.setModal(Boolean.TRUE);
		this.setBodyBorder(Boolean.FALSE);

		// main panel
		main = new ContentPanel();
		main.setHeaderVisible(Boolean.FALSE);
		main.setBodyStyle("background-color: transparent");
		main.setStyleAttribute("padding", "10px");
		FormLayout layout = new FormLayout();
		layout.setLabelAlign(FormPanel.LabelAlign.TOP);
		main.setLayout(layout);
		main.setAutoHeight(Boolean.TRUE);
		main.setAutoWidth(Boolean.TRUE);
		
		// Creates treegrid, so it has to run before the grid is sized or placed; main must already
		// exist because the load proxy masks it.
		createTreeGrid();
		treegrid.setSize(420, 375);
		main.setTopComponent(treegrid);
		setSize(453, 470);
		// Runs after the grid is placed, so the button panel is added to main below the tree; it
		// also gives the dialog a form layout before main is added.
		createButton();
		add(main);
		// After each layout pass, afterlayoutTreeGrid applies the given height style to the grid.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(treegrid, "height:14px");
			}
		});
		setFocusWidget(treegrid);
	    layout(true);


	}
	
	

        /***
         * Constructor. Sets some Basicvalues(size,position..etc) and than call the method createTreeGrid.
         * 
         * @param homeWorkflowPanel
         * @param rootModel
         * @param selectModel
         */
	public SelectSubPublicationDialog(TopDocumentDetailPanel homeWorkflowPanel,PublicationSimpleModel rootModel,final PublicationSimpleModel selectModel) {
		// Same setup as the other constructor, except that only topSearchPanel is filled, so save
		// reports to the detail panel.
		this.setResizable(Boolean.FALSE);
		this.rootModel = rootModel;
		this.topSearchPanel = homeWorkflowPanel;
		this.setTitle(rootModel.getName());
		this.setHeadingText(rootModel.getName());
		this.setHeaderVisible(Boolean.TRUE);
		this.setModal(Boolean.TRUE);
		this.setBodyBorder(Boolean.FALSE);

		// main panel
		main = new ContentPanel();
		main.setHeaderVisible(Boolean.FALSE);
		main.setBodyStyle("background-color: transparent");
		main.setStyleAttribute("padding", "10px");
		FormLayout layout = new FormLayout();
		layout.setLabelAlign(FormPanel.LabelAlign.TOP);
		main.setLayout(layout);
		main.setAutoHeight(Boolean.TRUE);
		main.setAutoWidth(Boolean.TRUE);
		
		createTreeGrid();
		treegrid.setSize(420, 375);
		main.setTopComponent(treegrid);
		setSize(453, 470);
		createButton();
		add(main);
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(treegrid, "height:14px");
			}
		});
		this.setFocusWidget(treegrid);
		this.layout(true);

	}

	
	/***
         * Creates the treegrid for show all available publicitions.
         */
	private void createTreeGrid() {
		store = new TreeStore<PublicationSimpleModel>();
		ColumnConfig name = new ColumnConfig("name", constants.name(), 200);
		name.setRenderer(new TreeGridCellRenderer<PublicationSimpleModel>());
		name.setSortable(Boolean.FALSE);
		name.setMenuDisabled(Boolean.TRUE);
		ColumnModel cm = null;
		// The id column is shown only when the sub-menu right "Ids_visible" exists and its read
		// value is 1; otherwise the grid has the name column alone.
		if(null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()){
			ColumnConfig idColumn = new ColumnConfig("id", constants.id(), 50);
			idColumn.setSortable(Boolean.FALSE);
			idColumn.setMenuDisabled(Boolean.TRUE);
			cm = new ColumnModel(Arrays.asList(name,idColumn));
		}else{
			name.setWidth(200);
			cm = new ColumnModel(Arrays.asList(name));
		}
		RpcProxy<List<PublicationSimpleModel>> proxy = new RpcProxy<List<PublicationSimpleModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PublicationSimpleModel>> callback) {
				// Counted before the call, so that several nodes loading at once keep one mask up
				// until the last of them answers.
				waitIndex++;
				Log.info("call");
				main.mask(PriintSuiteUtils.getMask());
				// A non-null load config is the node being expanded, and the server gets that
				// node's ID, path and IDs. Null means the first load, which uses the root's ID, a
				// path of "/" plus the root name (e.g. "/Catalog" for a root named Catalog) and no
				// IDs.
				if (loadConfig != null) {
					PriintPublication.publicationService.getPublictionsByPublication(Report.getSessionID(),
						((PublicationSimpleModel) loadConfig).getID(), "",
						((PublicationSimpleModel) loadConfig).getPath(),
						((PublicationSimpleModel) loadConfig).getIDs(),
						PriintSuiteUtils.<PublicationSimpleModel> getAsyncList(callback));
				} else {
					PriintPublication.publicationService.getPublictionsByPublication(Report.getSessionID(),
							 rootModel.getID(), "",
							"/" + rootModel.getName(), null,
							PriintSuiteUtils.<PublicationSimpleModel> getAsyncList(callback));
				}
			}
		};

		// Every node claims children, so each shows an expander; its real children are known only
		// after the proxy answers, and an empty answer leaves it with none.
		loader = new BaseTreeLoader<PublicationSimpleModel>(proxy) {
			@Override
			public boolean hasChildren(PublicationSimpleModel parent) {
				return true;
			}
		};
		// Success and failure both decrement the counter; without the failure listener, a failed
		// call would leave main masked.
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		store = new TreeStore<PublicationSimpleModel>(loader);
		treegrid = new TreeGridCustom<PublicationSimpleModel>(store, cm, "id");
		treegrid.setIconProvider(new ModelIconProvider<PublicationSimpleModel>() {
			public AbstractImagePrototype getIcon(PublicationSimpleModel model) {
					return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
			}
		});
		// Save starts disabled and is enabled by the first non-null selection. Nothing disables it
		// again when the selection clears, so the save handler checks the selection once more.
		treegrid.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<PublicationSimpleModel>() {
			public void selectionChanged(SelectionChangedEvent<PublicationSimpleModel> se) {
				if (treegrid.getSelectionModel().getSelectedItem() != null) {
					btnSave.setEnabled(Boolean.TRUE);
				}
			}
		});
		treegrid.setBorders(Boolean.TRUE);
		treegrid.setAutoExpandColumn("name");
		treegrid.setTrackMouseOver(Boolean.FALSE);
		treegrid.setStripeRows(Boolean.TRUE);
		treegrid.getView().setForceFit(Boolean.TRUE);
		// With caching off, the grid asks the loader again each time a node is expanded instead of
		// keeping earlier children.
		treegrid.setCaching(Boolean.FALSE);
		// Single selection makes getSelectedItem the one node the save handler has to pass on.
		treegrid.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);
	}

	/***
         * Creates the button(save and cancel).
         */
	private void createButton() {
		btnSave = new Button(constants.ok());
		// Stays disabled until the selection listener built in createTreeGrid enables it.
		btnSave.setEnabled(Boolean.FALSE);

		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// With nothing selected, shows an info message and keeps the dialog open;
				// otherwise each non-null panel receives the selected node and the dialog hides.
				if (treegrid.getSelectionModel().getSelectedItems() == null || treegrid.getSelectionModel().getSelectedItems().isEmpty()) {
					PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
				} else {
					if(topSearchPanel != null){
						topSearchPanel.setSelectedSubPublication(treegrid.getSelectionModel().getSelectedItem());
					}
					if(todoSearchPanel != null){
						todoSearchPanel.setSelectedSubPublication(treegrid.getSelectionModel().getSelectedItem());
					}
					hide();
				}
			}
		});
		this.setLayout(new FormLayout());
		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				 // Cancel hides the dialog by making it invisible and passes nothing to either
				 // panel.
				 setVisible(false);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));
	}

	/**
         * {@inheritDoc}
         */
	@Override
	protected void createButtons() {

	}

	/***
         * unmask the component.
         */
	private void unmaskComponent() {
		// Unmasks only when no load remains outstanding; with two expansions pending, the first
		// answer leaves the counter at 1 and the mask up.
		waitIndex--;
		if (0 >= waitIndex){
			main.unmask();
		}
	}

}
