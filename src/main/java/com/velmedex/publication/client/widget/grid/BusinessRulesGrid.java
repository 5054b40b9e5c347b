/*
 * Shows the results of business-rule checks for one publication node, either a spread or a whole
 * document, in a four-column grid with a reload toolbar. The grid, store and column model are
 * built in onRender, so loadData must run after rendering. Each server reply replaces the store,
 * and refreshGrid binds the grid to the new store. The fromDB flag chooses between reading stored
 * results and running the rules again: the first load and every reload-button click read stored
 * results, and later loads run the rules. For a document, rules run one spread at a time,
 * collecting rows in storelist behind a shared progress box until the last spread or, optionally,
 * the first error.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.BusinessRuleResultModel;
import com.velmedex.publication.client.model.BusinessRulesModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.panel.BusinessRulesPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class BusinessRulesGrid.
 *
 */
public class BusinessRulesGrid extends Viewport{

	/** The Constant RULE_NAME. */
	private static final String RULE_NAME = "ruleName";

	/** The Constant ERROR. */
	private static final String ERROR = "ERROR";

	/** The Constant WARNING. */
	private static final String WARNING = "WARNING";

	/** The Constant OK. */
	private static final String OK = "OK";

	/** The Constant END_SPAN. */
	private static final String END_SPAN = "</span>";

	/** The Constant SPAN_STYLE_COLOR. */
	private static final String SPAN_STYLE_COLOR = "<span style='color:";

	/** The grid. */
	private GridCustom<BusinessRuleResultModel> grid;

	/** The store. */
	private ListStore<BusinessRuleResultModel> store;

	/** The cm. */
	private ColumnModel cm;

	/** The node. */
	private PubTreeGridItemModel node;

	/** The constants. */
	private ReportConstants constants = Report.constants;

	/** The wrapper. */
	private LayoutContainer wrapper;

	/** The panel. */
	private BusinessRulesPanel panel;
	/** The from db. */
	private boolean fromDB =true;
	public boolean isFromDB() {
		return fromDB;
	}

	public void setFromDB(boolean fromDB) {
		this.fromDB = fromDB;
	}

	/** The store list. */
	private List<BusinessRuleResultModel> storelist = new ArrayList<BusinessRuleResultModel>();

	/** The box create operation in progress. */
	private final static MessageBox boxCreateOperationInProgress = MessageBox.wait(Report.constants.operating(),
			Report.constants.createDocument(), Report.constants.createDocument()
			+ "...");

	/** The cp. */
	private ContentPanel cp;

	/**
	 * Instantiates a new business rules grid.
	 *
	 * @param wrapper the wrapper
	 * @param node the node
	 * @param panel the panel
	 */
	public BusinessRulesGrid(LayoutContainer wrapper,PubTreeGridItemModel node,BusinessRulesPanel panel){
		// The wait box is static, so one instance is shared by every grid; closing it here keeps a
		// box left open by an earlier load from staying on screen.
		boxCreateOperationInProgress.close();
		this.node=node;
		this.wrapper=wrapper;
		this.panel=panel;
	}

	/* (non-Javadoc)
	 * @see com.extjs.gxt.ui.client.widget.BoxComponent#onRender(com.google.gwt.user.client.Element, int)
	 */
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		//Create the grid
		createGrid();
		// After every layout pass the grid is adjusted again through the shared utility, passing
		// the same fixed 14px height style that refreshGrid uses.
		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");

			}
		});
	}

	/**
	 * Gets the panel.
	 *
	 * @return the panel
	 */
	public BusinessRulesPanel getPanel() {
		return panel;
	}

	/**
	 * Sets the panel.
	 *
	 * @param panel the new panel
	 */
	public void setPanel(BusinessRulesPanel panel) {
		this.panel = panel;
	}

	/**
	 * Gets the grid.
	 *
	 * @return the grid
	 */
	public Grid<BusinessRuleResultModel> getGrid() {
		return grid;
	}

	/**
	 * Sets the store.
	 *
	 * @param store the new store
	 */
	public void setStore(ListStore<BusinessRuleResultModel> store) {
		this.store = store;
	}

	/**
	 * Gets the store.
	 *
	 * @return the store
	 */
	public ListStore<BusinessRuleResultModel> getStore() {
		return store;
	}

	/**
	 * Gets the cm.
	 *
	 * @return the cm
	 */
	public ColumnModel getCm() {
		return cm;
	}

	/** The cell renderer. */
	GridCellRenderer<BusinessRuleResultModel> cellRenderer = new GridCellRenderer<BusinessRuleResultModel>() {
		@Override
		public String render(BusinessRuleResultModel model, String property,
				ColumnData config, int rowIndex, int colIndex,
				ListStore<BusinessRuleResultModel> store,
				Grid<BusinessRuleResultModel> grid) {
			// Colours the cell by the row's status, matched exactly: OK is green, WARNING is
			// yellow and ERROR is red. Any other status, including null, returns the value
			// unwrapped. The renderer is attached only to the status column, so there val and the
			// status are the same value.
			String val = (String) model.get(property);
			if (OK.equals(model.get("status"))) {
				return SPAN_STYLE_COLOR + "#008000;'>" + val + END_SPAN;
			} else if(WARNING.equals(model.get("status"))){
				return SPAN_STYLE_COLOR + "#FFFF00;'>" + val + END_SPAN;
			} else if(ERROR.equals(model.get("status"))) {
				return SPAN_STYLE_COLOR + "#FF0000;'>" + val + END_SPAN;
			}
			return val;
		}
	};

	/**
	 * Load data.
	 */
	public void loadData(){
		//clear store
		store=new ListStore<BusinessRuleResultModel>();
		// The fresh store stays unbound until a reply arrives and refreshGrid rebinds the grid, so
		// the previous rows remain visible while the request runs.
		store.removeAll();
		// Node types other than spread or document start no request and leave the grid as it is.
		if("spread".equals(node.getNodeType())){
			if(fromDB){
				// A spread's results are addressed by its parent id plus its spread index.
				execForFromDB(node.getParentID(), node.getSpreadIndex(), panel.getShowValid(), panel.getShowWarnings());
			}else{
				// Runs the selected rules on the server for this single spread; the reply goes
				// through the same callback as stored results.
				PriintPublication.publicationService.execBusinessRules(PriintPublication.getSessionID(),panel.getRulesModels(), node.getParentID(), node.getSpreadIndex(), "spread", panel.getCheckToFirstError(),panel.getShowValid(),panel.getShowWarnings(),this.getAsync());
			}
		}else if("document".equals(node.getNodeType())){
			if(fromDB){
				// A document node passes -1 where a spread index would go, since it covers all of
				// its spreads.
				execForFromDB(node.getId(), -1, panel.getShowValid(), panel.getShowWarnings());
				fromDB=false;
			}else{
				// storelist is reset before the spread loop so rows from a previous run are not
				// carried into this one.
				storelist=new ArrayList<BusinessRuleResultModel>();
				boxCreateOperationInProgress.show();
				// Starts the sequential run at spread 0; each spread's reply triggers the request
				// for the next one.
				this.execLoadData(node.getId(), 0, "spread", node.getSpreadCount());
			}
		}
	}

	/**
	 * Exec for from db.
	 *
	 * @param documentID the document id
	 * @param spreadIndex the spread index
	 * @param showValid the show valid
	 * @param showWarning the show warning
	 */
	private void execForFromDB(String documentID,int spreadIndex,boolean showValid,boolean showWarning){
		// Only the ids of the panel's rules are sent, each converted to an Integer.
		List<BusinessRulesModel> brModels    = panel.getRulesModels();
		List<Integer> rulesId = new ArrayList<Integer>();
		for (BusinessRulesModel businessRulesModel : brModels){
			rulesId.add(Integer.valueOf(businessRulesModel.getId()));
		}
		PriintPublication.publicationService.getBusinessRulesResults(PriintPublication.getSessionID(), rulesId, documentID, spreadIndex, showValid, showWarning, this.getAsync());
		// Clearing the flag means the next loadData runs the rules instead of reading stored
		// results, unless the reload button sets it again first.
		fromDB=false;
	}

	/**
	 * Gets the async.
	 *
	 * @return the async
	 */
	private AsyncCallback<List<BusinessRuleResultModel>> getAsync(){
		// Each call builds a new callback. On success the rows are appended to whatever store is
		// current and the grid is refreshed. On failure the error is reported and the grid is
		// still refreshed, showing the empty store that loadData created.
		return new AsyncCallback<List<BusinessRuleResultModel>>(){
			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
				refreshGrid();
			}

			@Override
			public void onSuccess(List<BusinessRuleResultModel> result) {
				store.add(result);
				refreshGrid();
			}
		};
	}

	/**
	 * Refresh grid.
	 */
	private void refreshGrid(){
		// reconfigure binds the grid to the current store, which loadData and
		// changeProgresStatusonFinish replace with new instances; without it the grid would keep
		// showing the old store.
		grid.reconfigure(store, cm);
		grid.getView().refresh(Boolean.TRUE);
		if (grid != null && grid.isAttached() && grid.isRendered()) {
			PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");
		}
	}

	/**
	 * Exec load data.
	 *
	 * @param documentID the document id
	 * @param spreadIndex the spread index
	 * @param scope the scope
	 * @param spreadCount the spread count
	 */
	private void execLoadData(final String documentID,final int spreadIndex,
			final String scope, final int spreadCount) {
		// With spreadCount 0, or an index past the end, nothing is requested and the run finishes
		// at once with whatever storelist holds.
		if (spreadCount > spreadIndex) {
			// Progress counts the spread being requested: index 0 of 4 shows 0.25 and "1/4", and
			// index 3 shows 1.0 and "4/4".
			boxCreateOperationInProgress
			.getProgressBar()
			.updateProgress(
					(double) (spreadIndex + 1) / spreadCount,
					constants.operating()+" " + (spreadIndex + 1) + "/" + spreadCount + " "+ constants.spreads());
			PriintPublication.publicationService.execBusinessRules(PriintPublication.getSessionID(),panel.getRulesModels(), documentID, spreadIndex, scope, panel.getCheckToFirstError(), panel.getShowValid(), panel.getShowWarnings(), new AsyncCallback<List<BusinessRuleResultModel>>(){
				@Override
				public void onFailure(Throwable caught) {
					// A failed spread ends the run. The box closes and the error is reported, but
					// the grid is not refreshed, so rows gathered from earlier spreads are not
					// shown.
					boxCreateOperationInProgress.close();
					PriintSuiteUtils.invocationErrorHandling(caught);
				}
				@Override
				public void onSuccess(List<BusinessRuleResultModel> result) {
					// Null or empty replies add nothing, so storelist only ever grows by real
					// rows.
					if(result!=null&&!result.isEmpty()){
						storelist.addAll(result);
					}

					// More spreads remain while spreadIndex is below spreadCount - 1: with 3
					// spreads, indexes 0 and 1 continue and index 2 finishes.
					if (spreadIndex < spreadCount - 1) {
						// With check-to-first-error on, an ERROR row (case-insensitive) in this
						// spread stops the loop early and shows the rows collected so far,
						// including this spread's.
						if (panel.getCheckToFirstError() && checkIfError(result)) {
							changeProgresStatusonFinish(constants.firstErrorFound());
						} else {
							// The next spread is requested from a timer 500 ms later rather than
							// straight from the callback; run cancels the repeating timer first,
							// so it fires only once.
							final Timer t = new Timer() {
								@Override
								public void run() {
									cancel();
									execLoadData(documentID, spreadIndex + 1, scope, spreadCount);
								}
							};
							t.scheduleRepeating(500);
						}
					} else {
						changeProgresStatusonFinish(constants.finish());
					}

				}
			});
		} else {
			changeProgresStatusonFinish(constants.finish());
		}
	}

	/**
	 * Change progres statuson finish.
	 *
	 * @param text the text
	 */
	private void changeProgresStatusonFinish(String text) {
		// Fills the bar and shows the closing text. After 500 ms it closes the box and swaps in a
		// new store holding every row collected in storelist. The timer cancels itself on its
		// first run, so this happens once.
		boxCreateOperationInProgress.getProgressBar().updateProgress(1.0, text);
		final Timer t = new Timer() {
			@Override
			public void run() {
				cancel();
				boxCreateOperationInProgress.close();
				store=new ListStore<BusinessRuleResultModel>();
				store.add(storelist);
				refreshGrid();
			}
		};
		t.scheduleRepeating(500);
	}

	/**
	 * Check if error.
	 *
	 * @param list the list
	 * @return true, if successful
	 */
	private boolean checkIfError(List<BusinessRuleResultModel> list) {
		// Stops at the first row whose status equals ERROR ignoring case; a null or empty list
		// gives false, and null rows are skipped.
		boolean result = false;
		if (list != null && !list.isEmpty()) {
			for (BusinessRuleResultModel br : list) {
				if (br != null && ERROR.equalsIgnoreCase(br.getStatus())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Creates the grid.
	 */
	private void createGrid(){

		// Columns are spread, rule name, status (coloured by cellRenderer) and description, with
		// widths 50/80/50/100 that auto-fill and force-fit scale to the grid's width.
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		//Spread ID
		columnConfigs.add(new ColumnConfig("spreadID",constants.spread(),50));
		//Rule Name
		columnConfigs.add(new ColumnConfig(RULE_NAME,constants.name(),80));
		//Status
		ColumnConfig columnStatus = new ColumnConfig("status",constants.status(),50);
		columnStatus.setRenderer(cellRenderer);
		columnConfigs.add(columnStatus);
		//Description
		columnConfigs.add(new ColumnConfig("description",constants.description(),100));

		cm= new ColumnModel(columnConfigs);

		//create store of items
		store = new ListStore<BusinessRuleResultModel>();
		grid=new GridCustom<BusinessRuleResultModel>(store,cm,RULE_NAME);
		grid.setBorders(Boolean.TRUE);
		grid.getView().setAutoFill(Boolean.TRUE);
		grid.getView().setForceFit(Boolean.TRUE);
		// The grid is kept 20px narrower and 110px shorter than the wrapper's inner size, and this
		// viewport is 90px shorter.
		grid.setSize(wrapper.getWidth(Boolean.TRUE)-20, wrapper.getHeight(Boolean.TRUE)-110);
		//Forced Layout
		this.setLayout(new FitLayout());
		this.setSize(wrapper.getWidth(Boolean.TRUE), wrapper.getHeight(Boolean.TRUE)-90);
		// On resize, sizes are recomputed from the wrapper and not from the event, reapplying the
		// same offsets to the panel, this viewport and the grid; cp is assigned later in this
		// method.
		this.addListener(Events.Resize, new Listener<BaseEvent>(){
			@Override
			public void handleEvent(BaseEvent be) {
				cp.setSize(wrapper.getWidth(Boolean.TRUE)-20, wrapper.getHeight(Boolean.TRUE)-90);
				setSize(wrapper.getWidth(Boolean.TRUE)-20, wrapper.getHeight(Boolean.TRUE)-90);
				grid.setSize(wrapper.getWidth(Boolean.TRUE)-20, wrapper.getHeight(Boolean.TRUE)-110);

			}
		});
		this.setBorders(Boolean.TRUE);

		//Toolbar
		//Reload button
		ToolBar toolbar = new ToolBar();
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Setting the flag before loading makes reload always re-read stored results
				// rather than run the rules again.
				fromDB=true;
				loadData();
			}
		});
		toolbar.add(reloadButton);
		cp=new ContentPanel();
		cp.setSize(wrapper.getWidth(Boolean.TRUE)-20, wrapper.getHeight(Boolean.TRUE)-90);
		cp.setHeaderVisible(Boolean.FALSE);
		this.add(cp);
		cp.setTopComponent(toolbar);
		cp.add(grid);
	}

}
