/*
 * Shows, in a modal dialog, the publications and documents that the publication service returns
 * for a list of parameter models. The constructor builds the grid through createGrid, which starts
 * the load at once, and then sizes the grid and adds an OK button that only closes the dialog. The
 * store's loader never reports children, so the rows stay flat. A counter shared by the proxy and
 * the loader listeners keeps the body masked while any load is still running.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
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
import com.velmedex.publication.client.model.DeletedParamModel;
import com.velmedex.publication.client.model.ExtSimplePubModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;

public class JoinedPubNDocWithParam extends Dialog{
	private ReportConstants constants=Report.constants;
	private Button btnSave;
	private TreeGridCustom<ExtSimplePubModel> grid;
	private TreeLoader<ExtSimplePubModel> loader = null;
	private TreeStore<ExtSimplePubModel> store;
	private LayoutContainer main;
	/**
	 * These models are sent whole on every load, and their count picks the title, the dialog size
	 * and whether the parameter column is shown.
	 */
	private List<DeletedParamModel>paramsModel;
	/**
	 * Counts loads that have started but not finished: the proxy adds one and each Load or
	 * LoadException event takes one away.
	 */
	private int waitIndex=0;
	
	public JoinedPubNDocWithParam(List<DeletedParamModel> paramsModel) {
		this.paramsModel=paramsModel;
		setResizable(false);
		setModal(true);
		// Only a single model gives its own name as the heading; an empty list falls through to
		// the generic parameters title.
		if(paramsModel.size()==1){
			setTitle(paramsModel.get(0).getName());
			setHeadingText(paramsModel.get(0).getName());
		}
		else{
			setTitle(Report.constants.parameters());
			setHeadingText(Report.constants.parameters());
		}
		setHeaderVisible(true);
		setBodyBorder(false);
		
		main=PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP),
				Boolean.TRUE, "padding", "10px",Boolean.TRUE,Boolean.TRUE,Boolean.TRUE,Boolean.TRUE);
		createGrid();
		// The wider sizes for more than one model leave room for the extra parameter column.
		if(paramsModel.size()==1){
			grid.setSize(600,355);
			this.setSize(620,460);
		}
		else{
			grid.setSize(780,355);
			this.setSize(800,460);
		}
		main.add(grid,new FormData("98%"));
		createButton();
		add(main);
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(grid, "");
				
			}
		});
	}
	
	private void createGrid() {
		// This column is only placed in the column model when more than one parameter model was
		// given.
		ColumnConfig parameters = new ColumnConfig("paramName", constants.parameters(),180);
		parameters.setSortable(true);
		parameters.setMenuDisabled(true);
		ColumnConfig name = new ColumnConfig(
				"name", constants.name(),180);
		name.setRenderer(new TreeGridCellRenderer());
		name.setSortable(false);
		name.setMenuDisabled(true);
		ColumnConfig type = new ColumnConfig(
				"path", constants.path(),200);
		type.setSortable(false);
		type.setMenuDisabled(true);
		ColumnModel cm = null;
		/**
		 * Check whether the id column needs to be visible or not.
		 * */
		if(null!=PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1==PriintSuite.getSubMenuRights().get("Ids_visible").getRead()){
			ColumnConfig idColumn = new ColumnConfig("id",constants.id(),60);
			idColumn.setSortable(false);
			idColumn.setMenuDisabled(true);
			if(paramsModel.size()==1){
			cm= new ColumnModel(Arrays.asList(idColumn,
					name,type));
			}
			else{
			cm=	new ColumnModel(Arrays.asList(idColumn,parameters,
						name,type));
			}
		}
		else{
			// Without the id column, name grows from 180 to 200.
			name.setWidth(200);
			if(paramsModel.size()==1){
			cm=new ColumnModel(Arrays.asList(name,
					type));
			}
			else{
			cm=new ColumnModel(Arrays.asList(parameters,
					name,type));
			}
			
		}
		
		RpcProxy<List<ExtSimplePubModel>> proxy = new RpcProxy<List<ExtSimplePubModel>>() {
						protected void load(Object loadConfig,
						AsyncCallback<List<ExtSimplePubModel>> callback) {
						// Two overlapping loads raise the counter to 2, so finishing the first
						// (back to 1) leaves the mask in place until the second brings it to 0.
						waitIndex++;
						main.mask(PriintSuiteUtils.getMask());
						PriintPublication.publicationService.getTreeForDeletedParams(Report.getSessionID(),paramsModel,PriintSuiteUtils
						.<ExtSimplePubModel> getAsyncList(callback));
		}
		};
		loader = new BaseTreeLoader<ExtSimplePubModel>(proxy) {
			// Returning false for every node means no row can be expanded, so the tree grid lists
			// only the top-level results.
			public boolean hasChildren(ExtSimplePubModel parent) {				
				return false;
			}
		};
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
					waitIndex--;	
					// Uses <= 0 rather than == 0, so a surplus event still removes the mask.
					if(waitIndex<=0){
					main.unmask();
					}
			} 
		});
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
					waitIndex--;
					if(waitIndex<=0){
					main.unmask();
					}
			}
		});
		store = new TreeStore<ExtSimplePubModel>(loader);
		// The load starts before the grid exists; this works because the constructor creates main
		// before calling createGrid, and the proxy masks main.
		loader.load(null);
		grid = new TreeGridCustom<ExtSimplePubModel>(store,cm,"id");
		grid.setBorders(true);
		grid.getView().setForceFit(true);
		grid.setIconProvider(new ModelIconProvider<ExtSimplePubModel>() {
			@Override
			public AbstractImagePrototype getIcon(ExtSimplePubModel model) {
				// Nodes of type "publication", in any letter case, get the folder icon, and all
				// other nodes get the second icon.
				if ("publication".equalsIgnoreCase(model.getNodeType())) {
					return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
				} else {
					return PriintSuiteUtils.getTreeIcon("indesign_small_on.png");
				}
			}
		});
		grid.setAutoExpandColumn("name");
		grid.setStripeRows(Boolean.TRUE);
		grid.setCaching(Boolean.FALSE);
	}
	

		private void createButton() {

		btnSave = new Button(constants.ok());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {				
				// Closing is all OK does; nothing is sent back to the server.
				hide();
			}
		});
		this.setLayout(new FormLayout());
		
		
		FormPanel btnPanel= PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		main.add(btnPanel, new FormData("95%"));
	}

	/**
	 * Left empty so that Dialog adds none of its standard buttons; the only button is the one
	 * placed in main by createButton.
	 */
	@Override
	protected void createButtons() {
	}
}
