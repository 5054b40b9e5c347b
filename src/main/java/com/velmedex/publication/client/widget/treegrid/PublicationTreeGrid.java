package com.velmedex.publication.client.widget.treegrid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Node;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FormPanel;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.mvc.AppView;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PanelStatementModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.utils.Utils;
import com.velmedex.publication.client.widget.grid.ProductSelectionGrid;
import com.velmedex.publication.client.widget.grid.ProductsGrid;
import com.velmedex.publication.client.widget.panel.DocumentDetailPanel;
import com.velmedex.publication.client.widget.panel.PublicationDetailPanel;
import com.velmedex.publication.client.widget.panel.PublicationPanel;
import com.velmedex.publication.client.widget.panel.SpreadDetailPanel;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.utils.RepUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Viewport with the publication tree on the left and a detail panel on the right, sized from the
 * parent panel's wrapper.
 */
public class PublicationTreeGrid extends Viewport {
	private static final String OBJECT_TYPE = "objectType";
	private static final String ADD_ROOT_PUBLICATION_EVENT_CONTENT_DYNAMIC_MODELNAME = "AddRootPublicationEvent;;content=dynamic;modelname=";
	private static final String SESSIONID = ";sessionid=";
	private static final String EMPTY_STRING = "";
	private static final String FALSE = "false";
	private static final String OFFLINE = "offline";
	private static final String NAME = "name";
	private static final String ID = "id";
	private static final String PLANNING_AND_BRIEFING = "Planning and Briefing";
	private static final String PUBLICATION = "publication";
	private static final String DOCUMENT = "document";
	private static final String SPREAD = "spread";
	private static final String DIALOG = "dialog";
	private static final String PANELS_PLANNING_XML = ";configname=panels/Planning.xml";

	/** Loading and Synchronize dialog */
	private final static MessageBox boxSynchonizeOperationInProgress = MessageBox.wait(Report.constants.progress(),
	    Report.constants.synchronizingDocument(), Report.constants.operating());
	/**
	 * Both wait dialogs are static, so every instance shares them. The constructor closes them.
	 */
	private final static MessageBox boxLoadInProgress = MessageBox.wait(Report.constants.progress(),
	    Report.constants.loading(), Report.constants.operating());

	private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry
	    .get("administratorservice");

	/**
	 * Fixed width of the left tree panel. The detail panel gets the wrapper width minus this
	 * value.
	 */
	private int  treePanelWidth = 420;

	TreeGridCustom<PubTreeGridItemModel> treegrid;

	private TreeStore<PubTreeGridItemModel> store;

	private TreeLoader<PubTreeGridItemModel> loader;

	/**
	 * The parent-panel to know something about the current states
	 */
	private PublicationPanel publicationPanel;

	private ContentPanel treePanel;

	/**
	 * the detail panel for right side
	 */
	private ContentPanel detailPanel;

	/**
	 * The right mouse click context menu
	 */
	private Menu contextMenuPublication;

	private ToolBar toolbar =  new ToolBar();

	private  boolean reloadChilderFromDocumentDialog = false;

	ReportConstants constants = Report.constants;

	private LayoutContainer wrapper;

	private boolean reloaded = false;

	private String previewTab = "list";

	private String toSelectID = EMPTY_STRING;

	private PublicationDetailPanel publicationDetailPanel;

	private List<MenuItem> pubSingleMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> pubMultiMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> docSingleMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> docmultiMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> spreadSingleMenuItems = new ArrayList<MenuItem>();
	private List<MenuItem> spreadMultiMenuItems = new ArrayList<MenuItem>();

	private TextFieldWithoutColon<String> filterTF;

	private String filterPubValue="";

	private Menu execContextMenu;

	/**
	 * Holds "online" or "offline" as set by the service answer in onRender.
	 */
	private String isIndesignMode = "online";

	private String  planningStatements;

	private String  planningStatement;

	private ComboBoxWithoutColon<PanelStatementModel> comboPanelStatement = new ComboBoxWithoutColon<PanelStatementModel>();
	private DocumentDetailPanel documentDetailPanel = null;
	private SpreadDetailPanel spreadDetailPanel;
	/**
	 * All three tab indexes start at 1, the index reloadGallery checks before reloading a gallery.
	 */
	private int publicationSelectedTabIndex = 1;
	private int documentSelectedTabIndex = 1;
	private int spreadSelectedTabIndex = 1;

	private TextFieldWithoutColon<String> search1 = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> search2 = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> search3 = new TextFieldWithoutColon<String>();
	private TextFieldWithoutColon<String> search4 = new TextFieldWithoutColon<String>();

	private boolean addSearchFindStatementPanel = false;

	private int waitIndex = 0;
	private String statusFilter = "";

	private String dbName = "";
	private boolean withPageTemplate = false;
	private boolean withDlPlanning = false;
	private FormPanel downloadPanel;
	private TextFieldWithoutColon<String> ht3;

	private List<PubTreeGridItemModel> _selectedItemChildren;
	private Integer quantumOfChildrenInGrid = 0;
	private Integer _quantumOfSubtreeContent = 0;

	private ProductsGrid lastUseProductGrid = null;
	private ProductSelectionGrid lastUseProductSelGrid = null;
	private boolean autoJobGridReload = true;
	private LayoutContainer lca;

	private Button refreshButton;
	private Map<String, String> parameters = null;
	private boolean openRecursive = false;
	List<String> pubIds = null;


	private boolean isFindStatement = false;
	private int findStatementID = 150;

	boolean isAltKey = false;
	
	boolean isunFold = false;

	
	public PublicationTreeGrid(final PublicationPanel publicationPanel) {
		
		// Closing both dialogs: these members are static,
		// so a dialog may have been left open
		boxSynchonizeOperationInProgress.close();
		boxLoadInProgress.close();

		setLayout(new ColumnLayout());

		parameters = publicationPanel.getParameters();
		// Any non-empty parameter map turns on openRecursive, whatever keys it holds.
		this.openRecursive = null != parameters && !parameters.isEmpty();

		setTabData();
		this.publicationPanel = publicationPanel;

		// Replaces the toolbar created by the field initializer before createToolbar runs.
		this.toolbar =  new ToolBar();
		this.wrapper = publicationPanel.getWrapper();

		this.statusFilter = "";

		createToolbar();

		String baseUrl = GWT.getModuleBaseURL();

		baseUrl = baseUrl.substring(0, baseUrl.length() - 1);

		// This fallback stays in place only if the call in the try block throws. The error is
		// logged and not rethrown.
		PriintPublication.setModuleUrl("localhost:8080/");

		try {
			PriintPublication.setModuleUrl(baseUrl
					.substring(0, baseUrl.lastIndexOf("/") + 1));
		} catch (final Exception e) {
			Log.info("Error: " + e.getMessage());
		}
	}

	private void setTabData() {

		// Applies only when both objectType and TAB are present. Types other than document and
		// publication are ignored, so the spread tab always starts at 1.
		if (null != parameters && !parameters.isEmpty() && parameters.containsKey(OBJECT_TYPE) && parameters.containsKey("TAB")) {

			String objectType = parameters.get(OBJECT_TYPE);
			String tabIndex = parameters.get("TAB");
			// An unparsable TAB value keeps the default index 1.
			int intTabIndex = 1;

			try {
				intTabIndex = Integer.parseInt(tabIndex);
			} catch (final NumberFormatException e) {
				Log.info("CANNOT parse to int:" + tabIndex);
			}

			if (DOCUMENT.equalsIgnoreCase(objectType)) {
				this.documentSelectedTabIndex = intTabIndex;
			} else if (PUBLICATION.equalsIgnoreCase(objectType)) {
				this.publicationSelectedTabIndex = intTabIndex;
			}
		}
	}

	/**
	 * @return the documentDetailPanel
	 */
	public DocumentDetailPanel getDocumentDetailPanel() {
		return this.documentDetailPanel;
	}

	/**
	 * @param documentDetailPanel
	 *            the documentDetailPanel to set
	 */
	public void setDocumentDetailPanel(
			final DocumentDetailPanel documentDetailPanel) {
		this.documentDetailPanel = documentDetailPanel;
	}

	/**
	 * @return the publicationDetailPanel
	 */
	public PublicationDetailPanel getPublicationDetailPanel() {
		return this.publicationDetailPanel;
	}

	/**
	 * @param publicationDetailPanel
	 *            the publicationDetailPanel to set
	 */
	public void setPublicationDetailPanel(
			final PublicationDetailPanel publicationDetailPanel) {
		this.publicationDetailPanel = publicationDetailPanel;
	}


	@Override
	protected void onRender(final Element parent, final int index) {
		super.onRender(parent, index);

		// This BorderLayout replaces the ColumnLayout set in the constructor.
		final BorderLayout layout = new BorderLayout();
		this.setLayout(layout);

		this.setId("pubTreeGridPanel");

		//Check if indesign is online or offline
		this.adminService.isWithIndesignMode(PriintPublication.getSessionID(),
				new AsyncCallback<Boolean>() {

			// Both service answers arrive later. Until then isIndesignMode stays "online", and a
			// failed call counts as offline.
			@Override
			public void onFailure(final Throwable caught) {
				PublicationTreeGrid.this.isIndesignMode = OFFLINE;
			}
			@Override
			public void onSuccess(final Boolean result) {
				if (result) {
					PublicationTreeGrid.this.isIndesignMode = "online";
				} else {
					PublicationTreeGrid.this.isIndesignMode = OFFLINE;
				}
			}
		});

		PriintPublication.publicationService.getDBName(
				PriintPublication.getSessionID(), new AsyncCallback<String>(){

					@Override
					public void onFailure(final Throwable caught) {
						// dbName stays the empty string until the name arrives, and also when the
						// call fails.
						PublicationTreeGrid.this.dbName = EMPTY_STRING;
					}

					@Override
					public void onSuccess(final String result) {
						PublicationTreeGrid.this.dbName = result;
					}
				});

		createTreeGrid(this.addSearchFindStatementPanel);
		createContexMenu();

		// Swap the first two child nodes of each top-level node back and forth
		final Element main = this.getElement();
		final NodeList<Node> le1 = main.getChildNodes();

		for (int index2 = 0; index2 < le1.getLength(); index2++) {
			final Node n = le1.getItem(index2);
			if (null != n) {
				final NodeList<Node> le2 = n.getChildNodes();
				final Node a1Node = le2.getItem(0);
				final Node a2Node = le2.getItem(1);

				n.replaceChild(a1Node, a2Node);
				n.replaceChild(a2Node, a1Node);
			}
		}

		// Sizes come from the wrapper and the fixed tree width. For a 1200x800 wrapper: tree panel
		// 420x762, tree grid 420x737, this viewport 1620x764, detail panel 780x785.
		this.treePanel.setSize(this.treePanelWidth, this.wrapper.getHeight(true) - 38);
		this.treegrid.setSize(this.treePanelWidth, this.wrapper.getHeight(true) - 63);
		this.setSize(this.wrapper.getWidth(true) + this.treePanelWidth,	this.wrapper.getHeight(true) - 36);
		this.detailPanel.setSize(this.wrapper.getWidth(true) - this.treePanelWidth, this.wrapper.getHeight(true) - 15);

		// On resize this repeats the sizes above, except this viewport's own size. It also gives
		// every detail child the detail panel's size.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(final BaseEvent be) {
				PublicationTreeGrid.this.treePanel.setSize(PublicationTreeGrid.this.treePanelWidth, PublicationTreeGrid.this.wrapper.getHeight(true) - 38);
				PublicationTreeGrid.this.treegrid.setSize(PublicationTreeGrid.this.treePanelWidth, PublicationTreeGrid.this.wrapper.getHeight(true) - 63);
				PublicationTreeGrid.this.detailPanel.setSize(PublicationTreeGrid.this.wrapper.getWidth(true) - PublicationTreeGrid.this.treePanelWidth, PublicationTreeGrid.this.wrapper.getHeight(true) - 15);
				final List<Component> children = PublicationTreeGrid.this.detailPanel.getItems();
				if (null != children && !children.isEmpty()) {
					for (final Component child : children) {
						if (null != child) {
							// Appending the empty string turns the two int results into strings,
							// so the String overload of setSize is used. For example, 780 and 785
							// become "780" and "785".
							child.setSize(PublicationTreeGrid.this.wrapper.getWidth(true) - PublicationTreeGrid.this.treePanelWidth + EMPTY_STRING, PublicationTreeGrid.this.wrapper.getHeight(true) - 15 + EMPTY_STRING);
						}
					}
				}
			}
		});

		// The after-layout fix is registered unless "msie" appears in the user agent after its
		// first character. getColumnName uses the same test.
		if (RepUtils.getUserAgent().indexOf("msie") <= 0) {
			this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
				@Override
				public void handleEvent(final BaseEvent be) {
					PriintSuiteUtils.afterlayoutTreeGrid(PublicationTreeGrid.this.treegrid, "height:14px");
				}
			});
		}
	}

	public void setPubSelIndex(final int index) {
		this.publicationSelectedTabIndex = index;
	}

	public void setDocSelIndex(final int index) {
		this.documentSelectedTabIndex = index;
	}

	public void setSpreadSelIndex(final int index) {
		this.spreadSelectedTabIndex = index;
	}


	/**
	 * @return the pubSelIndex
	 */
	public int getPubSelIndex() {
		return this.publicationSelectedTabIndex;
	}

	/**
	 * @return the docSelIndex
	 */
	public int getDocSelIndex() {
		return this.documentSelectedTabIndex;
	}

	/**
	 * @return the spreadSelectedTabIndex
	 */
	public int getSpreadSelIndex() {
		return this.spreadSelectedTabIndex;
	}


	/**
	 * Copies name, type id and type label onto the store's model with the same id, then commits
	 * and refreshes so the row shows the new values. A null model is ignored.
	 */
	public void setModelForStore(final PubTreeGridItemModel model) {
		if (null != model) {
			((PubTreeGridItemModel) this.treegrid.getStore().findModel("id",model.getId())).setName(model.getName());
			((PubTreeGridItemModel) this.treegrid.getStore().findModel("id",model.getId())).setPublicationTypeId(model.getPublicationTypeId());
			((PubTreeGridItemModel) this.treegrid.getStore().findModel("id",model.getId())).setPublicationTypeLabel(model.getPublicationTypeLabel());
			this.treegrid.getStore().commitChanges();
			this.treegrid.getTreeView().refresh(true);

		}
	}

	private String getColumnName(final int columnIndex, final String name) {
		String result = name;

		// Non-IE agents get a coloured 14px header cell, matching the height passed to
		// afterlayoutTreeGrid. Other agents get the plain name.
		if (RepUtils.getUserAgent().indexOf("msie") <= 0) {
			result = "<div style=\""+ "background-color:" + Utils.getColumnColor(columnIndex) + "; height:14px;\">"
					+ name + "</div>";
		}

		return result;
	}

	public void reloadGallery(final String type, final String nodeID) {

		// The gallery is reloaded only while tab index 1 is selected for that object type. Spread
		// galleries are never reloaded here.
		if (DOCUMENT.equals(type) && null != this.documentDetailPanel && this.documentSelectedTabIndex == 1) {
			this.documentDetailPanel.reloadGallery();
		} else if (PUBLICATION.equals(type) && null != this.publicationDetailPanel && this.publicationSelectedTabIndex == 1) {
			this.publicationDetailPanel.reloadGallery();
		}

		final PubTreeGridItemModel pubModel = this.treegrid.getStore().findModel(ID, nodeID);

		// An id not found in the store skips the tree refresh. Only the gallery step above
		// applies.
		if (null != pubModel) {
			this.treegrid.setExpanded(pubModel, false);
			this.loader.loadChildren(pubModel);

			this.treegrid.getTreeView().layout();
			this.treegrid.getView().layout();
		}
	}

	/**
	 * @param droppedID
	 * @param draggedModel
	 */
	public void refreshTreeGridAfterCopy(final String droppedID,
			final PubTreeGridItemModel draggedModel) {

		final PubTreeGridItemModel droppedModel = this.treegrid.getTreeStore().findModel(ID, droppedID);

		// An id of "0" is handled like an id missing from the store. The whole tree is reloaded
		// and the add-root event is sent with the entity model identifier, the session id and the
		// planning config name.
		if ("0".equals(droppedID)) {
			this.loader.load();

			AppView.sendEvent(ADD_ROOT_PUBLICATION_EVENT_CONTENT_DYNAMIC_MODELNAME
					+ Report.getEntityModelIdentifier()	+ SESSIONID
					+ Report.getSessionID() + PANELS_PLANNING_XML);
		} else {

			// A known target is selected, emptied, collapsed and has its children reloaded. It is
			// expanded again only after the timer fires.
			if (null != droppedModel) {
				Log.info(droppedModel.getName());
				final List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
				selection.add(droppedModel);
				this.treegrid.getSelectionModel().select(droppedModel, false);
				this.treegrid.getTreeStore().removeAll(droppedModel);
				this.treegrid.setExpanded(droppedModel, false);
				this.loader.loadChildren(droppedModel);

				// The delay is a fixed 1000 ms and is not tied to when loadChildren completes.
				final Timer t = new Timer() {
					@Override
					public void run() {
						PublicationTreeGrid.this.treegrid.setExpanded(droppedModel, true, false);
					}
				};

				// Nimmt 1000 Millisekunden Verzögerung
				t.schedule(1000);

			} else {

				this.loader.load();

				AppView.sendEvent(ADD_ROOT_PUBLICATION_EVENT_CONTENT_DYNAMIC_MODELNAME
						+ Report.getEntityModelIdentifier()	+ SESSIONID
						+ Report.getSessionID() + PANELS_PLANNING_XML);
			}
		}
		this.treegrid.getTreeView().layout();

	}

	/**
	 * @param docModel
	 */
	public void refreshTreegridAfterReconstructionDoc(
			final PubTreeGridItemModel docModel) {
		// Refreshes the parent publication of the given document and then reselects the document
		// by id. A null model does nothing.
		if (null != docModel) {

			final String publicationID = docModel.getPublicationId();
			final String docID = docModel.getId();

			final PubTreeGridItemModel droppedModel = this.treegrid
					.getTreeStore().findModel(ID, publicationID);

			// If the parent publication is not in the store, the whole tree is reloaded and no
			// document is selected.
			if (null != droppedModel) {
				final List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
				selection.add(droppedModel);
				this.treegrid.getSelectionModel().select(droppedModel, false);
				this.treegrid.getTreeStore().removeAll(droppedModel);
				this.treegrid.setExpanded(droppedModel, false);
				this.loader.loadChildren(droppedModel);

				final Timer t = new Timer() {
					@Override
					public void run() {
						PublicationTreeGrid.this.treegrid.setExpanded(droppedModel, true, false);

						// The document is selected about 2000 ms after this method is called: 1000
						// ms to expand the publication, then 1000 ms more. If the document id is
						// no longer in the store by then, nothing is selected.
						final Timer t = new Timer() {
							@Override
							public void run() {

								final PubTreeGridItemModel docModel = PublicationTreeGrid.this.treegrid
										.getTreeStore().findModel(ID, docID);

								if (null != docModel) {
									final List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
									selection.add(docModel);
									PublicationTreeGrid.this.treegrid.getSelectionModel().select(docModel, false);
								}
							}
						};

						// Nimmt 1000 Millisekunden Verzögerung
						t.schedule(1000);
					}
				};

				// Nimmt 1000 Millisekunden Verzögerung
				t.schedule(1000);

			} else {
				this.loader.load();
			}
		}
	}

	/**
	 * @param droppedID
	 * @param draggedModel
	 */
	public void refreshTreeGridAfterMove(final String droppedID,
			final PubTreeGridItemModel draggedModel) {

		final PubTreeGridItemModel droppedModel = this.treegrid.getTreeStore().findModel(ID, droppedID);

		// Same steps as after a copy, except that no add-root event is sent.
		if ("0".equals(droppedID)) {
			this.loader.load();
		} else {
			if (null != droppedModel) {
				Log.info(droppedModel.getName());
				final List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
				selection.add(droppedModel);
				this.treegrid.getSelectionModel().select(droppedModel, false);
				this.treegrid.getTreeStore().removeAll(droppedModel);
				this.treegrid.setExpanded(droppedModel, false);
				this.loader.loadChildren(droppedModel);

				final Timer t = new Timer() {
					@Override
					public void run() {
						PublicationTreeGrid.this.treegrid.setExpanded(droppedModel, true, false);
					}
				};

				// Nimmt 1000 Millisekunden Verzögerung
				t.schedule(1000);

			} else {
				this.loader.load();
			}
		}
		this.treegrid.getTreeView().layout();
	}

	/**
	 * @param reorderedID
	 */
	public void refreshTreeGridAfterSort(final String reorderedID) {

		final PubTreeGridItemModel droppedModel = this.treegrid.getTreeStore().findModel(ID, reorderedID);

		if ("0".equals(reorderedID)) {
			this.loader.load();
		} else {
			// Only an expanded node has its children reloaded in place. A collapsed node or an
			// unknown id reloads the whole tree.
			if (null != droppedModel && this.treegrid.isExpanded(droppedModel)) {
				Log.info(droppedModel.getName());
				final List<PubTreeGridItemModel> selection = new ArrayList<PubTreeGridItemModel>();
				selection.add(droppedModel);
				this.treegrid.getSelectionModel().select(droppedModel, false);
				this.treegrid.getTreeStore().removeAll(droppedModel);
				this.treegrid.setExpanded(droppedModel, false);
				this.loader.loadChildren(droppedModel);

				final Timer t = new Timer() {
					@Override
					public void run() {
						PublicationTreeGrid.this.treegrid.setExpanded(droppedModel, true, false);
					}
				};

				t.schedule(1000);
			} else {
				this.loader.load();
			}
		}
		this.treegrid.getTreeView().layout();
	}

}
