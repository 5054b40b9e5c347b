/*
 * Lays out a bordered viewport with two regions. The west region holds the documents grid under a
 * heading, with an action combo box and a run button. The center region holds a heading and a
 * detail panel for the current grid selection. The grid is created only in onRender, so code that
 * reaches documentGrid before rendering finds null, and reloadGrid checks for that. Child sizes
 * are worked out from gridWidth, which follows the west panel's width on each resize. Running a
 * script first asks the server which selected documents are locked, then either opens the
 * execution dialog directly or shows a warning whose yes answer opens it.
 */
package com.velmedex.publication.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.util.Margins;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.BorderLayoutData;
import com.extjs.gxt.ui.client.widget.layout.FlowLayout;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.importmodule.client.widget.framework.Utils;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.ActionModel;
import com.velmedex.publication.client.model.DetailSearchDocumentsFilter;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.dialog.ExecCsriptProductSelDialog;
import com.velmedex.publication.client.widget.grid.DocumentsGrid;
import com.velmedex.publication.client.widget.listener.OpenCscriptExectionDialog;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Class BottomDocumentsPanel.
 */
public class BottomDocumentsPanel extends Viewport {
	
	/** The constants. */
	private ReportConstants constants = Report.constants;
	
	/** The left. */
	private ContentPanel left;
	private ContentPanel right;
	private DocumentDetailSearchPanel documentDetailSearchPanel;
	private ComboBox<ActionModel> actionCB;
	private Button execScriptBtn;
	private LayoutContainer wrapper;
	private LayoutContainer lc;
	private LayoutContainer lcRight;
	
	private DocumentsGrid documentGrid;
	private DocumentsDetailPanel documentsDetailPanel;
	/**
	 * Holds the grid tab index saved during a multi-selection in addDetailPanel; it is set back to
	 * 0 once restored.
	 */
	private int lastTabSel = 0;
	/**
	 * Width in pixels for the west panel and the grid. The west panel's resize listener overwrites
	 * it with the panel's real width, so a value from the setter lasts only until the next west
	 * resize.
	 */
	private int gridWidth = 400;
	private Label searchListLabel;
	
	

	/**
	 * @return the gridWidth
	 */
	public int getGridWidth() {
		return gridWidth;
	}

	/**
	 * @param gridWidth the gridWidth to set
	 */
	public void setGridWidth(int gridWidth) {
		this.gridWidth = gridWidth;
	}

	/**
	 * Instantiates a new bottom documents panel.
	 *
	 * @param wrapper the wrapper
	 * @param documentDetailSearchPanel the document detail search panel
	 */
	public BottomDocumentsPanel(final LayoutContainer wrapper, final DocumentDetailSearchPanel documentDetailSearchPanel) {
		this.documentDetailSearchPanel = documentDetailSearchPanel;
		this.wrapper = wrapper;
		BorderLayout layout = new BorderLayout();
		setLayout(layout);
		setStyleAttribute("padding", "0px");
		setBorders(true);
		setId("BottomDocumentsPanel");
		// The starting size is the whole wrapper; the resize listeners later subtract the search
		// panel's left width.
		setSize(wrapper.getWidth(), wrapper.getHeight());
		// On each viewport resize, recomputes child sizes from the search panel and gridWidth.
		// Each child is null-checked because it may not exist yet. Example: search panel width
		// 1200, left panel width 200, gridWidth 400 gives right width 1200-400-200=600 and detail
		// panel width 1200-400=800.
		addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				setSize(wrapper.getWidth()-documentDetailSearchPanel.getLeftPanelWidth(), wrapper.getHeight());
				if(left != null){
					left.setSize( 
							gridWidth
							, wrapper.getHeight());
				}
				if(right != null){
					right.setSize( 
							documentDetailSearchPanel.getWidth()-gridWidth-documentDetailSearchPanel.getLeftPanelWidth()
							, documentDetailSearchPanel.getHeight());
					if (documentsDetailPanel != null){
						documentsDetailPanel.setSize(
								documentDetailSearchPanel.getWidth()-gridWidth,
								documentDetailSearchPanel.getHeight());
					}
				}
				if(documentGrid != null){
					documentGrid.setSize(gridWidth, wrapper.getHeight());
			}
			}
		});
		left = new ContentPanel();
		left.setStyleAttribute("paddingRight", "10px");
		left.setId("left");
		left.setSize( gridWidth,  documentDetailSearchPanel.getHeight());
		
		
		left.setHeaderVisible(false);
		left.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				// A splitter drag or collapse changes the west panel's width; copying it into
				// gridWidth makes the center panel and grid follow it.
				gridWidth = left.getWidth();
				setSize(wrapper.getWidth()-documentDetailSearchPanel.getLeftPanelWidth(), wrapper.getHeight());
				if(left != null){
					left.setSize( 
							gridWidth
							, wrapper.getHeight());
				}
				if(right != null){
					right.setSize( 
							documentDetailSearchPanel.getWidth()-gridWidth-documentDetailSearchPanel.getLeftPanelWidth()
							, documentDetailSearchPanel.getHeight());
					if (documentsDetailPanel != null){
						// Unlike the viewport listener, this adds 20 pixels: with width 1200 and
						// gridWidth 400 the detail panel gets 1200+20-400=820.
						documentsDetailPanel.setSize(
								documentDetailSearchPanel.getWidth()+20-gridWidth,
								documentDetailSearchPanel.getHeight());
					}
				}
				if(documentGrid != null){
					documentGrid.setSize(gridWidth, wrapper.getHeight());
				}
				Log.info("westresize2");
			}
		});
		right = new ContentPanel();
		
		right.setStyleAttribute("paddingRight", "10px");
		right.setId("right");
		
		
		right.setHeaderVisible(false);
		
		// The first width subtracts only gridWidth, not the search panel's left width that the
		// resize listeners also subtract.
		right.setSize( 
				documentDetailSearchPanel.getWidth()-gridWidth
				, documentDetailSearchPanel.getHeight());
		// Must run before setTopComponent, since it creates lc; createRightTopComponent likewise
		// creates lcRight before it is set.
		createLeftTopComponent();
		
		left.setTopComponent(lc);
		createRightTopComponent();
		right.setTopComponent(lcRight);
	}
	
	
	/**
	 * Does nothing until onRender has created the grid.
	 */
	public void reloadGrid(List<String> publicationIDs, List<String> subPubIDs, DetailSearchDocumentsFilter filter) {
		if (documentGrid != null){
		documentGrid.reload(publicationIDs, subPubIDs,filter);
		}
	}
	
	
	/**
	 * Builds the center heading. The label is kept in the searchListLabel field so setDetailLabel
	 * can change its text later.
	 */
	private void createRightTopComponent(){
		lcRight = new LayoutContainer(new FlowLayout());
		lcRight.setWidth(600);
		searchListLabel = new Label();
		searchListLabel.setTitle(constants.details());
		searchListLabel.setHtml(constants.details());
		searchListLabel.setStyleAttribute("font-size", "11px");
		searchListLabel.setStyleAttribute("font-weight", "bold");
		
		 LayoutContainer lcLabel = new LayoutContainer( new FormLayout(
			        FormPanel.LabelAlign.LEFT));
		
		lcLabel.setStyleAttribute("padding-top", "4px");
		lcLabel.setStyleAttribute("padding-left", "2px");
		lcLabel.setStyleAttribute("padding-bottom", "10px");
		lcLabel.setStyleAttribute("width", "600px");
		lcLabel.add((Widget) searchListLabel);
		lcLabel.setId("lcLabel");
		lcLabel.recalculate();
		lcLabel.layout(true);
		lcRight.add((Widget) lcLabel);
		lcRight.layout(true);
		
	}
	
	/**
	 * Escapes the text before setting it as HTML, so document labels appear literally; null shows
	 * as empty text. The label must already exist, which the constructor ensures.
	 */
	public void setDetailLabel(String text){
		searchListLabel.setTitle(text);
		searchListLabel.setHtml(SafeHtmlUtils.htmlEscape(text == null ? "" : text));
		searchListLabel.repaint();
		right.layout(true);
		right.repaint();
		
	}
	
	
	
	/**
	 * Creates the top components.
	 */
	private void createLeftTopComponent(){
		// The store's loader calls this proxy to fetch the script list, and getAsyncList passes
		// the result list to the loader's callback.
		RpcProxy<List<ActionModel>> actionProxy = new RpcProxy<List<ActionModel>>() {
			protected void load(Object loadConfig, AsyncCallback<List<ActionModel>> callback) {
				PriintPublication.publicationService.getCScripts(
						PriintSuite.getSessionID(), 47, 0,
						PriintSuiteUtils.<ActionModel>getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<ActionModel>> actionLoader = (ListLoader) new BaseListLoader(actionProxy);
		ListStore<ActionModel> actionStore = new ListStore(actionLoader);
		actionCB = new ComboBox<ActionModel>();
		actionCB.setFieldLabel(constants.action());
		actionCB.setDisplayField("label");
		actionCB.setEmptyText(constants.select());
		actionCB.setStore(actionStore);
		actionCB.setWidth(200);
		
		execScriptBtn = new Button("");
		execScriptBtn.setToolTip(constants.execScript());
		execScriptBtn.setIcon(PriintSuiteUtils.getToolbarIcon("exec.png"));
		execScriptBtn.setWidth(25);
		// Stays disabled until addDetailPanel receives a non-empty selection.
		execScriptBtn.setEnabled(false);
		execScriptBtn.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// Runs the script only when there is a selection list that is not empty and whose
				// first item is not null; every other case shows the same hint.
				if (actionCB.getSelection() != null) {
					if (!actionCB.getSelection().isEmpty()) {
						if (actionCB.getSelection().get(0) == null) {
							PriintSuiteUtils.showInfoMessage("", constants.selectActionMessage());
						} else {
							execScript();
						}
					} else {
						PriintSuiteUtils.showInfoMessage("", constants.selectActionMessage());
					}
				} else {
					PriintSuiteUtils.showInfoMessage("", constants.selectActionMessage());
				}
			}
		});
		// Two columns: the heading label goes in the first cell and the combo box plus button in
		// the second.
		lc = new LayoutContainer(new TableLayout(2));
		lc.setWidth(25);
		
		// This local label shadows the searchListLabel field, so setDetailLabel never changes this
		// heading.
		Label searchListLabel = new Label();
		searchListLabel.setTitle(constants.searchList());
		searchListLabel.setHtml(constants.results());
		searchListLabel.setStyleAttribute("font-size", "11px");
		searchListLabel.setStyleAttribute("font-weight", "bold");

		 LayoutContainer lcLabel = new LayoutContainer( new FormLayout(
			        FormPanel.LabelAlign.LEFT));
		
		lcLabel.setStyleAttribute("padding-top", "4px");
		lcLabel.setStyleAttribute("padding-left", "2px");
		lcLabel.setStyleAttribute("padding-bottom", "10px");
		lcLabel.setStyleAttribute("width", "150px");
		lcLabel.add((Widget) searchListLabel);
		lcLabel.setId("lcLabel");
		lcLabel.recalculate();
		lcLabel.layout(true);
		lc.add((Widget) lcLabel);
		
		HorizontalPanel actionHp = new HorizontalPanel();
		actionHp.add((Widget) actionCB);
		actionHp.add((Widget) execScriptBtn);
		
		lc.add((Widget) actionHp);
		lc.layout(true);
	}

	/**
	 * Needs the rendered grid. It sends the selected document ids to the server, which answers
	 * with the locked ones; the map's keys are shown as ids and its values as names.
	 */
	private void execScript() {
		List<String> docsIDs = getIds(documentGrid.getSelectedList());
		PriintPublication.publicationService.getLockedNodes(PriintPublication.getSessionID(), docsIDs, false, new AsyncCallback<Map<String, String>>(){

			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			public void onSuccess(Map<String, String> lockedNodes) {
				// An empty map means no document is locked, so the dialog opens without a warning.
				if (noNodesAreLocked(lockedNodes)) {
					showDialogExecuteCScriptDirectly();
				} else {
					showMiddleWarningDialogInformingOfLockedDocuments(lockedNodes);
				}
			}


		});
	}

	/**
	 * The warning is built as HTML. The listener passed to the box opens the execution dialog only
	 * on a yes answer, so "no" just closes it.
	 */
	private void showMiddleWarningDialogInformingOfLockedDocuments(final Map<String, String> lockedNodes) {
		final StringBuilder lockedMessage = getLockedMessage(lockedNodes);
		OpenCscriptExectionDialog openExecCScriptDialogIfYes = new OpenCscriptExectionDialog(documentGrid, actionCB);
		final MessageBox askIfToOpenCScriptDialog = Utils.createWarning(
				constants.warning(), 
				constants.selectionContainsLockedDocuments() + " <br />"
						+ lockedMessage.toString()
						+ " <br /> " + constants.documentsWillNotBeExecutedWithCscript()+ " <br /> "
						+ constants.areYouSureYouWantToProceed(),
				openExecCScriptDialogIfYes);
		askIfToOpenCScriptDialog.show();
	}

	/**
	 * Produces one line per locked node. For example, the entry 17 mapped to Cover becomes "name:
	 * Cover id: 17<br />". Both parts are escaped because the message box renders HTML.
	 * String.valueOf turns a null value into the text "null".
	 */
	private StringBuilder getLockedMessage(final Map<String, String> lockedNodes) {
		final StringBuilder lockedMessage = new StringBuilder();
		for (Map.Entry<String, String> entry: lockedNodes.entrySet()) {
			lockedMessage.append("name: ");
			lockedMessage.append(SafeHtmlUtils.htmlEscape(String.valueOf(entry.getValue())));
			lockedMessage.append(" id: ");
			lockedMessage.append(SafeHtmlUtils.htmlEscape(String.valueOf(entry.getKey())));
			lockedMessage.append("<br />");
		}
		return lockedMessage;
	}

	private void showDialogExecuteCScriptDirectly() {
		// Builds the same dialog as OpenCscriptExectionDialog does, from the first selected action
		// and the grid's current selection and settings.
		ExecCsriptProductSelDialog dialog = new ExecCsriptProductSelDialog(null, actionCB.getSelection().get(0).getId(), documentGrid.getSelectedList(), documentGrid.getPlanningStatement(), documentGrid.getPlanningStatements(), documentGrid.getIsIndesignMode(), actionCB.getSelection().get(0).getTags());
		dialog.show();
	}

	private boolean noNodesAreLocked(Map<String, String> lockedNodes) {
		return lockedNodes.isEmpty();
	}

	/* (non-Javadoc)
	 * @see com.extjs.gxt.ui.client.widget.Component#onRender(com.google.gwt.user.client.Element, int)
	 */
	@Override
	protected void onRender(Element parent, int index) {
		// The west region starts 420 pixels wide, can be dragged between 2 and 1500 pixels, can
		// collapse, and has a 5-pixel right margin; the center region takes the rest.
		super.onRender(parent, index);
		BorderLayoutData westData = new BorderLayoutData(Style.LayoutRegion.WEST,
				420);
		westData.setSplit(true);
		westData.setMaxSize(1500);
		westData.setMinSize(2);
		westData.setCollapsible(true);
		
		westData.setMargins(new Margins(0, 5, 0, 0));
		add(left, westData);
		BorderLayoutData centerData = new BorderLayoutData(Style.LayoutRegion.CENTER);
		centerData.setMargins(new Margins(0));
		
		add(right, centerData);
		if(documentDetailSearchPanel != null){
			setSize(documentDetailSearchPanel.getWidth(), documentDetailSearchPanel.getHeight());
		}
		// This is the only place the grid is created. It gets this panel so it can call back, for
		// example into addDetailPanel.
		documentGrid = new DocumentsGrid(this, wrapper);
		left.add((Widget) documentGrid);
		left.layout(true);
		right.layout(true);
	}
	
	/**
	 * Collects the ids of the given models.
	 *
	 * @param selectedList the selected models
	 * @return the ids of the models
	 */
	protected List<String> getIds(List<PubTreeGridItemModel> selectedList) {
		// Keeps the selection order; an empty selection gives an empty list.
		List<String> ids = new ArrayList<String>(); 
		for (PubTreeGridItemModel pubTreeGridItemModel : selectedList) {
			ids.add(pubTreeGridItemModel.getId());
		}
		return ids;
	}
	
	/**
	 * Adds the detail panel.
	 *
	 * @param models the selected models
	 */
	public void addDetailPanel(List<PubTreeGridItemModel> models){
		// The old detail panel is always removed first, so right holds at most one. A null or
		// empty list only clears it and disables the script button.
		if(documentsDetailPanel != null ){
			// The panel is detached and also removed from right's children before the reference is
			// cleared.
			documentsDetailPanel.removeFromParent();
			right.remove((Widget) documentsDetailPanel);
			documentsDetailPanel = null;
			right.layout(true);
			right.repaint();
		}
		if(models != null && !models.isEmpty()){
			// With several documents selected, the grid's current tab index is saved once, while
			// lastTabSel is still 0, and index 1 is forced. A later single selection restores it.
			// Document tab indices start at 1, so 0 means nothing is saved.
			if(1 < models.size()){
				if (lastTabSel == 0){
					lastTabSel = documentGrid.getDocSelIndex();
				}
				documentGrid.setDocSelIndex(1);
				execScriptBtn.setEnabled(true);
				setDetailLabel(constants.details());
				// For several documents, the panel gets no single model and an empty workitem id,
				// but it does get the whole model list.
				documentsDetailPanel = new DocumentsDetailPanel(null, documentGrid, documentGrid.getIsIndesignMode(),  documentGrid.getPlanningStatements(), documentGrid.getPlanningStatement(), documentGrid.getDbName(), "", right, models, this);
			}else{
				if (lastTabSel != 0){
					documentGrid.setDocSelIndex(lastTabSel);
					lastTabSel = 0;
				}
				setDetailLabel(models.get(0).getVisibleLabel());
				execScriptBtn.setEnabled(true);
				// For one document, the panel gets that model and its workitem id instead of a
				// list.
				documentsDetailPanel = new DocumentsDetailPanel(models.get(0), documentGrid, documentGrid.getIsIndesignMode(),  documentGrid.getPlanningStatements(), documentGrid.getPlanningStatement(), documentGrid.getDbName(), models.get(0).getWorkitemXTodoId(), right, null, this);
			}
			
			right.add((Widget) documentsDetailPanel);
			// Uses the same +20 width as the west panel's resize listener.
			documentsDetailPanel.setSize(documentDetailSearchPanel.getWidth()+20-gridWidth,
					documentDetailSearchPanel.getHeight());
			right.layout(true);
		} else {
			execScriptBtn.setEnabled(false);
		}
		// Resets to the full wrapper size, without subtracting the search panel's left width as
		// the resize listeners do.
		setSize(wrapper.getWidth(), wrapper.getHeight());
	}

	
	/**
	 * Sets the search btn enabled.
	 */
	public void setSearchBtnEnabled() {
		// Delegates to the search panel that owns the search button.
		documentDetailSearchPanel.setSearchBtnEnabled();	
	}



}
