/*
 * Shows the document status cockpit: a viewport sized to the wrapper container, holding a tab
 * panel whose first tab splits into a publication tree on the left and a grid panel on the right.
 * The constructor stores the session ID, creates the outer content panel, the refresh toolbar, the
 * tab panel and the first tab. onRender creates the tree and asks the publication service for
 * document statuses. The split layout is built and attached only when that call succeeds. Resize
 * listeners size every nested panel from the wrapper's current size minus fixed offsets.
 * openTodoCockpitTabItem adds or reselects one closable tab per document.
 */
package com.velmedex.publication.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.util.Margins;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.BorderLayoutData;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DocumentCockpitModel;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.publication.client.widget.tree.PublicationTree;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

public class DocumentCockpitPanel extends Viewport {

	/**
	 * Null until the document status call succeeds, which is why the viewport's resize listener
	 * checks it before sizing it.
	 */
	private ContentPanel hp;
	/**
	 * Created in onRender, so the refresh button does nothing if it is clicked before rendering.
	 */
	private PublicationTree tree;
	private TabPanel tabPanel;
	private TabItem mainTabItem;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private ToolBar toolBar;
	private Button refreshButton;
	private Viewport viewPort = new Viewport();
	/**
	 * The placeholder created here is returned by getGridContentPanel until the status callback
	 * replaces it with the panel that is actually placed in the layout.
	 */
	private ContentPanel cpGrids = new ContentPanel();

	private ContentPanel cpTree;

	private ReportConstants constants = Report.constants;

	/**
	 * Height offsets subtracted from the wrapper height; with a wrapper 800 px high the tab panel
	 * gets 760, the main tab and hp 730, and the tree 705.
	 */
	private static final int TAB_PANEL_HEIGHT_MINUS = 40;
	private static final int MAIN_PANEL_HEIGHT_MINUS = 70;
	public static final int HP_HEIGHT_MINUS = 70;
	private static final int PUBLICATION_CONTENT_PANEL_TREE_SIZE_HEIGHT_MINUS = 70;
	public static final int PUBLICATION_TREEGRID_SIZE_HEIGTH_MINUS = 95;

	/**
	 * The toolbar is not attached here; the status callback later sets it as the top component of
	 * the tree's panel.
	 */
	private void createToolbar() {
		toolBar = new ToolBar();

		refreshButton = new Button();
		refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		refreshButton.setToolTip(constants.reload());
		refreshButton.setWidth(25);
		refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				if (tree != null) {
					tree.reload();
				}
			}
		});

		toolBar.add(refreshButton);
	}

	public LayoutContainer getWrapper() {
		return wrapper;
	}

	public ContentPanel getHp() {
		return hp;
	}

	public Viewport getViewPort() {
		return viewPort;
	}

	public ContentPanel getGridContentPanel() {
		return cpGrids;
	}

	public ContentPanel getCpTree() {
		return cpTree;
	}

	public DocumentCockpitPanel(String sessionID, LayoutContainer wrapper) {

		PriintPublication.setSessionID(sessionID);

		this.wrapper = wrapper;

		// set panel properties
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));

		// On each resize the viewport and the outer panel take the wrapper's full size, while hp
		// is kept MAIN_PANEL_HEIGHT_MINUS pixels shorter.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				Log.info("VP_DocumentCockpitPanel rezise");
				setSize(DocumentCockpitPanel.this.wrapper.getWidth(true),
						DocumentCockpitPanel.this.wrapper.getHeight(true));
				cp.setSize(DocumentCockpitPanel.this.wrapper.getWidth(true),
						DocumentCockpitPanel.this.wrapper.getHeight(true));
				if (hp != null) {
					hp.setSize(DocumentCockpitPanel.this.wrapper.getWidth(true),
							DocumentCockpitPanel.this.wrapper.getHeight(true) - MAIN_PANEL_HEIGHT_MINUS);
				}

			}
		});

		setId("VP_DocumentCockpitPanel");
		// / initialize main panel and first tab with document overview
		tabPanel = new TabPanel();

		mainTabItem = new TabItem(constants.documentCockpitPanel());
		mainTabItem.setId("documet_cockip_1");

		cp = new ContentPanel();
		createToolbar();

		cp.setHeadingText(constants.statusOverviewDocuments());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("status_small.png"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		cp.setLayout(new FitLayout());
		cp.setId("CP_DocumentCockpitPanel");
		// Uses the width and height the viewport holds after the setSize call above.
		cp.setSize(width, height);
		cp.setBorders(false);

	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// create the publication tree
		tree = new PublicationTree(this);

		// The split layout is built inside this asynchronous callback, so hp, cpTree and the real
		// cpGrids exist only after the response arrives. On failure the panel stays empty apart
		// from the shared error handling.
		PriintPublication.publicationService.getListOfDocumentStatus(PriintPublication.getSessionID(), false,
				new AsyncCallback<List<DocumentStatusModel>>() {

					public void onFailure(Throwable caught) {
						PriintSuiteUtils.invocationErrorHandling(caught);
					}

					public void onSuccess(List<DocumentStatusModel> documentStatuses) {

						// create center panel gris and others paramteres

						BorderLayout borderLayout = new BorderLayout();
						hp = new ContentPanel();
						hp.setHeaderVisible(false);
						hp.setLayout(borderLayout);

						// The tree region starts 300 px wide and the user can drag it between 200
						// and 1700 px or collapse it.
						BorderLayoutData westData = new BorderLayoutData(Style.LayoutRegion.WEST, 300);
						westData.setSplit(true);
						westData.setMaxSize(1700);
						westData.setMinSize(200);
						westData.setCollapsible(true);
						westData.setMargins(new Margins(0, 5, 0, 0));

						BorderLayoutData centerData = new BorderLayoutData(Style.LayoutRegion.CENTER);
						centerData.setMargins(new Margins(0));
						tree.setSize(300, wrapper.getHeight(true) - PUBLICATION_TREEGRID_SIZE_HEIGTH_MINUS);
						tree.setId("publishingtree_DCP");

						cpTree = new ContentPanel();
						cpTree.setId("west Content Panel");
						cpTree.setHeadingText(constants.statusOverviewDocuments());
						cpTree.setBorders(false);
						cpTree.setHeaderVisible(false);
						cpTree.setSize(300, wrapper.getHeight(true) - PUBLICATION_CONTENT_PANEL_TREE_SIZE_HEIGHT_MINUS);
						cpTree.setTopComponent(toolBar);
						cpTree.setLayout(new FitLayout());
						cpTree.add(tree);
						cpTree.setId("cpTree");
						cpTree.setScrollMode(Style.Scroll.AUTOY);

						// create a panel for all grid

						cpGrids = new ContentPanel();
						cpGrids.setHeaderVisible(false);
						cpGrids.setId("center Content Panel");
						cpGrids.setId("DCP cpGrids");
						// The grid panel gets the width left over after the tree and a 10 px gap,
						// for example 1200 - 300 - 10 = 890 for a 1200 px wrapper. The hp resize
						// listener below recomputes it without the gap.
						cpGrids.setSize(wrapper.getWidth(true) - cpTree.getWidth() - 10, wrapper.getHeight(true)
								- HP_HEIGHT_MINUS);
						cpGrids.setLayout(new FitLayout());
						cpGrids.setHeaderVisible(false);

						hp.add(cpTree, westData);
						hp.setId("dp-DocumentCockpit Panel");
						hp.setBorders(false);
						hp.setSize(DocumentCockpitPanel.this.wrapper.getWidth(true),
								DocumentCockpitPanel.this.wrapper.getHeight(true) - HP_HEIGHT_MINUS);

						cpGrids.layout();

						hp.add(cpGrids, centerData);
						hp.layout();

						hp.addListener(Events.Resize, new Listener<BaseEvent>() {
							public void handleEvent(BaseEvent be) {
								Log.info("hp resize");
								hp.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - HP_HEIGHT_MINUS);
								cpGrids.setSize(wrapper.getWidth(true) - cpTree.getWidth(), wrapper.getHeight(true)
										- HP_HEIGHT_MINUS);
								
								// The tree panel keeps whatever width the user dragged it to and
								// only follows the wrapper's height.
								cpTree.setSize(cpTree.getWidth(),wrapper.getHeight(true)-HP_HEIGHT_MINUS);
								tree.setSize(cpTree.getWidth(), wrapper.getHeight(true)
										- PUBLICATION_TREEGRID_SIZE_HEIGTH_MINUS);

								cpGrids.layout();

							}
						});
						// Makes the tree fill its panel whenever the split bar or a height change
						// resizes that panel.
						cpTree.addListener(Events.Resize, new Listener<BaseEvent>() {
							public void handleEvent(BaseEvent be) {
								
								tree.setSize(cpTree.getWidth(), cpTree.getHeight());
							}
						});

						cpGrids.addListener(Events.Resize, new Listener<BaseEvent>() {
							public void handleEvent(BaseEvent be) {

							}
						});

						// set up the tab panel with the main tab
						tabPanel.setId("DCP - tabPanel");
						tabPanel.add(mainTabItem);
						tabPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - TAB_PANEL_HEIGHT_MINUS);
						tabPanel.addListener(Events.Resize, new Listener<BaseEvent>() {
							public void handleEvent(BaseEvent be) {
								Log.info("tabPane resize");
								tabPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true)
										- TAB_PANEL_HEIGHT_MINUS);

							}
						});
						mainTabItem.setId("DCP - mainTabId");
						mainTabItem.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - MAIN_PANEL_HEIGHT_MINUS);
						mainTabItem.addListener(Events.Resize, new Listener<BaseEvent>() {
							public void handleEvent(BaseEvent be) {
								Log.info("mainTabId resize");
								mainTabItem.setSize(wrapper.getWidth(true), wrapper.getHeight(true)
										- MAIN_PANEL_HEIGHT_MINUS);
							}
						});

						mainTabItem.add(hp);

						cp.add(tabPanel);

						// The outer panel is attached to the viewport only after its content is
						// complete.
						add(cp);

						// shrink and grow the wrapper by one pixel to force a relayout
						wrapper.setWidth(wrapper.getWidth(true) - 1);
						wrapper.setWidth(wrapper.getWidth(true) + 1);
						// The viewport is already rendered when this callback runs, so the new
						// children are laid out only through this explicit call.
						DocumentCockpitPanel.this.layout();

					}

				});

	}

	/**
	 * Opens a tab with the todo panel of the given document, or selects it if
	 * it is already open.
	 * 
	 * @param documentCockpitModel
	 */
	public void openTodoCockpitTabItem(DocumentCockpitModel documentCockpitModel) {
		// / search if a tabItem with the document's id already exists
		String tabItemID = documentCockpitModel.getId();
		TabItem newTabItem = null;
		// The tab's ID is set to the document's ID when the tab is created, so this lookup finds a
		// tab that is already open for the same document.
		newTabItem = tabPanel.getItemByItemId(tabItemID);
		// /
		if (newTabItem == null) {
			// a newTabItem for docuemnts is none then create new tabItem
			newTabItem = new TabItem(constants.todosForDocument() +" "+ documentCockpitModel.getName());
			newTabItem.setClosable(true);
			newTabItem.setId(documentCockpitModel.getId());

			TodoCockpitPanel todoCockpitPanel = new TodoCockpitPanel(PriintPublication.getSessionID(),
					documentCockpitModel.getId(), wrapper);
			todoCockpitPanel.setHideMode(Style.HideMode.OFFSETS);
			newTabItem.add(todoCockpitPanel);
			tabPanel.add(newTabItem);
			tabPanel.setSelection(newTabItem);
			Log.info("aaaa");

		} else {
			tabPanel.setSelection(newTabItem);
		}

	}

}
