/*
 * A modal GXT dialog that copies documents or publications into target publications that the user
 * picks from a lazily loaded publication tree. When the first source model is a "document" node,
 * the dialog runs in document mode; otherwise it clones publications. A reverse flag swaps which
 * IDs are sent as sources and which as targets. Plugin panels collect a cloning method and,
 * optionally, a name-generation method, and check boxes add or remove the name panel and a
 * workflow combo, resizing the dialog as they do. Copy builds a parameter map from these controls
 * and calls the publication service asynchronously, with a shared static wait box shown while the
 * call runs.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.util.Margins;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.BorderLayoutData;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.mvc.AppView;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.panel.PluginsPanel;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PreDuplicateDocumentModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.model.ProcessModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloningDialog extends Dialog {

	/**
	 * Parameter key under which duplicatePublications passes the name-generation method's mapped
	 * name to clonePublications.
	 */
	private static final String CREATE_NAME_MAPPED_NAME = "createNameMappedName";
	/**
	 * Key that the plugin panels' parameter maps use for the mapped name of the method the user
	 * chose; without it, Copy starts no cloning.
	 */
	private static final String METHOD_MAPPED_NAME = "methodMappedName";
	/**
	 * Key for the master-document option; getMapForClonningPublciation seeds it with "false", and
	 * the cloning panel's value overwrites it before the clone call.
	 */
	private static final String USE_MASTERDOCUMENT = "USE_MASTERDOCUMENT";

	private ReportConstants constants = Report.constants;

	private Button btnSave;
	private Button btnCancel;

	private TreeGridCustom<PubTreeGridItemModel> treegrid;
	private TreeLoader<PubTreeGridItemModel> loader;
	private TreeStore<PubTreeGridItemModel> store;

	private List<PubTreeGridItemModel> sourceModels;
	private LayoutContainer main;

	/**
	 * Counts tree loads in flight: each proxy load increments it and masks main, and each Load or
	 * LoadException event decrements it through unmaskComponent.
	 */
	private int waitIndex = 0;

	private PluginsPanel cloningMethodPanel;

	private CheckBox calculatingNameCheck;
	private PluginsPanel calculteNameMethodPanel;
	private CheckBox changeWorkflowCheck;
	private CheckBox cbDoNotSetWorkflowForDocument;
	private ComboBoxWithoutColon<ProcessModel> workflowCB;
	private LayoutContainer lccheckName;
	private LayoutContainer lccheckWorkflow;
	private LayoutContainer lcDoNotSetkWorkflow;

	private LayoutContainer checkNameCP;
	private LayoutContainer checkWorkflowCP;

	/**
	 * These flags mirror the check boxes. Each Change listener reads the flag before updating it,
	 * so inside a listener the flag still holds the previous state.
	 */
	private boolean changeName = Boolean.FALSE;
	private boolean changeWorkflow = Boolean.FALSE;
	/**
	 * Starts as TRUE to match the initial value of cbDoNotSetWorkflowForDocument, which is also
	 * why changeWorkflowCheck starts disabled.
	 */
	private boolean doNotSetWorkflowForDocument = Boolean.TRUE;

	/**
	 * Set in createControls when the first source model's node type is "document"
	 * (case-insensitive); it selects the document path throughout.
	 */
	private boolean duplicatDocs = Boolean.FALSE;
	/**
	 * When true, the tree allows multiple selection and putSourcesAndTargets sends the tree
	 * selection as sources and the input models as targets.
	 */
	private boolean reverse = Boolean.FALSE;

	/**
	 * One wait box for all dialog instances, created when the class is initialised. The
	 * constructors close it, and the clone paths show it and close it again when a call returns or
	 * is rejected.
	 */
	private static final MessageBox boxDuplicateOperationInProgress = MessageBox
			.wait(Report.constants.progress(), Report.constants.clonningPleaseWait(),
					Report.constants.clonning() + "...");

	/**
	 * Instantiates a new cloning dialog.
	 *
	 * @param sourcedModels
	 *            the sourced models
	 * @param treegrid
	 *            the treegrid
	 * @param reverse
	 *            whether the copy direction is reversed
	 */
	public CloningDialog(List<PubTreeGridItemModel> sourcedModels, PublicationTreeGrid treegrid, boolean reverse) {
		// Closes the shared wait box before building the controls, so a box left open from class
		// initialisation or an earlier run does not stay on screen.
		boxDuplicateOperationInProgress.close();
		// Must be set before createControls, because the title, the tree's selection mode and the
		// proxy's exclusion list all read it.
		this.reverse = reverse;
		this.sourceModels = sourcedModels;
		createControls();
	}

	/**
	 * Instantiates a new cloning dialog.
	 *
	 * @param sourcedModels
	 *            the sourced models
	 * @param treegrid
	 *            the treegrid
	 */
	public CloningDialog(List<PubTreeGridItemModel> sourcedModels, PublicationTreeGrid treegrid) {
		// Same as the three-argument constructor with reverse left at its default of false.
		boxDuplicateOperationInProgress.close();
		this.sourceModels = sourcedModels;
		createControls();
	}

	/**
	 * Creates the controls.
	 */
	private void createControls() {

		setLayout(new FormLayout());

		// Only the first model decides the mode, so a list that starts with a document is handled
		// as documents throughout.
		if (sourceModels != null && !sourceModels.isEmpty() && sourceModels.get(0) != null
				&& "document".equalsIgnoreCase(sourceModels.get(0).getNodeType())) {
			duplicatDocs = Boolean.TRUE;
		}
		// The title shows the first source's name, with "copy publication into" wording in reverse
		// mode and "duplicate" wording otherwise; with no sources, only the plain duplicate text
		// is used.
		if (sourceModels != null && !sourceModels.isEmpty()) {
			if (reverse) {
				setTitle(constants.copyPublicationInto() + ": \"" + sourceModels.get(0).getName() + "\"");
				setHeadingText(constants.copyPublicationInto() + ": \"" + sourceModels.get(0).getName() + "\"");
			} else {
				setTitle(constants.duplicate() + ": \"" + sourceModels.get(0).getName() + "\"");
				setHeadingText(constants.duplicate() + ": \"" + sourceModels.get(0).getName() + "\"");
			}

		} else {
			setTitle(constants.duplicate());
			setHeadingText(constants.duplicate());
		}
		this.setHeaderVisible(true);
		this.setModal(true);
		this.setBodyBorder(false);
		ContentPanel north = new ContentPanel();
		north.setId("north");
		north.setSize(420, 175);
		north.setHeaderVisible(false);
		north.setWindowResizeDelay(10);
		north.setBodyBorder(true);
		// The north region, which holds the tree, starts at 220 px and can be split and collapsed
		// by the user; the south region takes the rest as CENTER.
		BorderLayoutData northData = new BorderLayoutData(Style.LayoutRegion.NORTH, 220);
		northData.setSplit(true);
		northData.setMaxSize(1500);
		northData.setMinSize(2);
		northData.setCollapsible(true);
		northData.setMargins(new Margins(0, 5, 0, 0));

		BorderLayoutData southData = new BorderLayoutData(Style.LayoutRegion.CENTER);
		southData.setMargins(new Margins(0));

		BorderLayout layout = new BorderLayout();

		// main has to exist before createTreeGrid runs, because the first tree load masks main as
		// soon as loader.load(null) is called.
		main = new LayoutContainer(layout);
		main.setHeight(560);
		main.setBorders(true);
		main.setShim(true);

		// Also starts the root load. It must come before the plugin panels are built, since
		// getMapForClonningPublciation and getMap read the tree's selection model.
		createTreeGrid();
		treegrid.setSize(370, 175);
		treegrid.setId("tree");

		main.setId("main");

		// The plugin type is "documentClone" in document mode and "publicationClone" otherwise.
		// Its initial parameter map is built now, while nothing is selected, so the target ID list
		// in that map is empty.
		if (duplicatDocs) {
			cloningMethodPanel = new PluginsPanel("documentClone", constants.clonningMethod(), 390, 100,
					getMapForClonningPublciation());
		} else {
			cloningMethodPanel = new PluginsPanel("publicationClone", constants.clonningMethod(), 390, 100,
					getMapForClonningPublciation());
		}

		cloningMethodPanel.setId("cloningMethodPanel");
		cloningMethodPanel.setBorders(false);
		// Enables Copy once a tree item and a cloning method are both selected. This listener only
		// ever enables the button; disabling is handled by the tree's selection listener.
		cloningMethodPanel.addListener(Events.OnMouseUp, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (treegrid.getSelectionModel().getSelectedItem() != null && cloningMethodPanel != null
						&& cloningMethodPanel.hasBeenSelected()) {
					btnSave.setEnabled(Boolean.TRUE);
				}
			}
		});

		final LayoutContainer south = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		final LayoutContainer lc1 = new LayoutContainer(new FormLayout());
		lc1.setId("lc1");
		lc1.setBorders(false);
		lc1.setSize(420, 100);
		lc1.add(cloningMethodPanel, new FormData("100%"));
		south.add(lc1, new FormData("100%"));

		calculatingNameCheck = new CheckBox();
		calculatingNameCheck.setBoxLabel(constants.calculatingName());
		calculatingNameCheck.setLabelStyle("font-size:11px");
		calculatingNameCheck.setLabelSeparator("");
		calculatingNameCheck.setFieldLabel("");
		calculatingNameCheck.setValue(Boolean.FALSE);
		// Because changeName still holds the old state here, the first branch handles an unchecked
		// box: it drops the name panel and shrinks the dialog by 100 px. The second branch handles
		// a checked box: it grows the dialog by 100 px and adds a fresh panel.
		calculatingNameCheck.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (changeName) {
					if (checkNameCP != null) {
						if (calculteNameMethodPanel != null) {
							calculteNameMethodPanel.removeFromParent();
							calculteNameMethodPanel = null;
						}
						checkNameCP.setHeight(50);
						int _height = getHeight();
						setHeight(_height - 100);
						checkNameCP.layout(Boolean.TRUE);
					}
				} else {
					if (checkNameCP != null) {
						checkNameCP.setHeight(150);
						int _height = getHeight();
						setHeight(_height + 100);

						// Cloning publications, or duplicating two or more documents, uses the
						// multi-name plugin "documentNames"; duplicating exactly one document uses
						// "documentName". For example, three selected documents give
						// documentNames.
						if ((duplicatDocs && sourceModels.size() > 1) || !duplicatDocs) {
							// getMap is evaluated now, so the PUBLICATIONID it carries is whatever
							// tree item is selected at the moment the box is checked.
							calculteNameMethodPanel = new PluginsPanel("documentNames", constants.generateName(), 420,
									100, getMap());
						} else {
							calculteNameMethodPanel = new PluginsPanel("documentName", constants.generateName(), 420,
									100, getMap());

						}
						checkNameCP.add(calculteNameMethodPanel);
						checkNameCP.layout(Boolean.TRUE);
					}
				}

				// Recorded after the layout change so that the next Change event can tell which
				// way the box moved.
				changeName = calculatingNameCheck.getValue();
			}
		});
		lccheckName = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lccheckName.setId("lccheckName");

		lccheckName.setStyleAttribute("font-size", "11px");
		lccheckName.setSize(420, 50);
		lccheckName.add(calculatingNameCheck);

		checkNameCP = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		checkNameCP.setId("checkNameCP");

		checkNameCP.setSize(420, 50);
		checkNameCP.add(lccheckName);
		south.add(checkNameCP, new FormData("100%"));

		// DO NOT SET WORKFLOW FOR DOCUMENTS
		cbDoNotSetWorkflowForDocument = new CheckBox();
		cbDoNotSetWorkflowForDocument.setBoxLabel(constants.doNotSetWorkflow());
		cbDoNotSetWorkflowForDocument.setLabelStyle("font-size:11px");
		cbDoNotSetWorkflowForDocument.setLabelSeparator("");
		cbDoNotSetWorkflowForDocument.setFieldLabel("");
		cbDoNotSetWorkflowForDocument.setValue(Boolean.TRUE);
		// Toggles the flag. Unchecking the box enables the change-workflow option, and checking it
		// again disables that option and resets its value to false.
		cbDoNotSetWorkflowForDocument.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (doNotSetWorkflowForDocument) {
					doNotSetWorkflowForDocument = false;
					changeWorkflowCheck.setEnabled(Boolean.TRUE);
				} else {
					doNotSetWorkflowForDocument = true;
					changeWorkflowCheck.setEnabled(Boolean.FALSE);
					changeWorkflowCheck.setValue(false);
				}
			}
		});

		changeWorkflowCheck = new CheckBox();
		changeWorkflowCheck.setBoxLabel(constants.changeWorkflow());
		changeWorkflowCheck.setLabelStyle("font-size:11px");
		changeWorkflowCheck.setLabelSeparator("");
		changeWorkflowCheck.setFieldLabel("");
		changeWorkflowCheck.setValue(Boolean.FALSE);
		changeWorkflowCheck.setEnabled(Boolean.FALSE);
		// Unchecking removes the workflow combo and shrinks the dialog by 50 px. Checking grows it
		// by 50 px and adds a combo backed by a list loader that fetches all processes of type
		// "document" from the workflow service.
		changeWorkflowCheck.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (changeWorkflow) {
					if (checkWorkflowCP != null) {
						if (workflowCB != null) {
							checkWorkflowCP.remove(workflowCB);
							workflowCB = null;
						}
						checkWorkflowCP.setHeight(50);
						int _height = getHeight();
						setHeight(_height - 50);
						checkWorkflowCP.layout(Boolean.TRUE);
					}
				} else {
					if (checkWorkflowCP != null) {

						RpcProxy<List<ProcessModel>> proxyProcess = new RpcProxy<List<ProcessModel>>() {
							protected void load(Object loadConfig, AsyncCallback<List<ProcessModel>> callback) {
								Report.wfService.getAllProcess(Report.getSessionID(), "document",
										PriintSuiteUtils.<ProcessModel>getAsyncList(callback));
							}
						};
						ListLoader<ListLoadResult<ProcessModel>> loaderProcess = new BaseListLoader<ListLoadResult<ProcessModel>>(
								proxyProcess);
						ListStore<ProcessModel> storeProcess = new ListStore<>(loaderProcess);

						checkWorkflowCP.setHeight(100);
						int _height = getHeight();
						setHeight(_height + 50);

						workflowCB = new ComboBoxWithoutColon<>();
						workflowCB.setFieldLabel(constants.workflow());
						workflowCB.setLabelStyle("font-size:11px");
						// The combo shows each process's "name" and keeps "idStr" as its value. It
						// is not editable and forces a selection, and TriggerAction.ALL reloads
						// the full list each time the trigger is pressed.
						workflowCB.setDisplayField("name");
						workflowCB.setValueField("idStr");
						workflowCB.setRawValue("idStr");
						workflowCB.setStore(storeProcess);
						workflowCB.setEmptyText("");
						workflowCB.setTypeAhead(Boolean.TRUE);
						workflowCB.setEditable(Boolean.FALSE);
						workflowCB.setTriggerAction(ComboBox.TriggerAction.ALL);
						workflowCB.setForceSelection(Boolean.TRUE);
						workflowCB.setEmptyText(constants.select());
						checkWorkflowCP.add(workflowCB, new FormData("100%"));
						checkWorkflowCP.layout(Boolean.TRUE);
					}
				}
				// Read by duplicatePublications and duplicateDocuments, which only clone when this
				// is false or a process is selected in the combo.
				changeWorkflow = changeWorkflowCheck.getValue();
			}
		});
		lccheckWorkflow = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lccheckWorkflow.setSize(420, 50);
		lccheckWorkflow.add(changeWorkflowCheck);

		lcDoNotSetkWorkflow = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcDoNotSetkWorkflow.setSize(420, 50);
		lcDoNotSetkWorkflow.add(cbDoNotSetWorkflowForDocument);

		checkWorkflowCP = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		checkWorkflowCP.setSize(420, 50);
		checkWorkflowCP.add(lcDoNotSetkWorkflow);
		checkWorkflowCP.add(lccheckWorkflow);
		south.add(checkWorkflowCP, new FormData("100%"));

		// Fixed starting size of the dialog; the Resize listener below derives the inner heights
		// from it.
		this.setSize(453, 680);
		add(main, new FormData("100%"));

		treegrid.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(treegrid, "");
			}
		});
		main.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutTreeGrid(treegrid, "");
			}
		});

		// Gives keyboard focus to the tree when the dialog is shown.
		setFocusWidget(treegrid);

		// Recomputes the inner layout. main is the dialog height minus 110, and south gets main
		// minus north minus 30, shared in thirds by the method, name and workflow sections. For
		// example, a 680 px dialog gives a 570 px main; with north at 220 px that leaves 320, so
		// each section gets 106 px after integer division.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				main.setSize(CloningDialog.this.getWidth(), CloningDialog.this.getHeight() - 110);
				cloningMethodPanel.setWidth(CloningDialog.this.getWidth());
				south.setStyleAttribute("top", north.getHeight() + "px");
				south.setHeight(main.getHeight() - north.getHeight() - 30);
				// The thirds are only applied once south has been rendered; before that, only the
				// outer sizes are set.
				if ((lc1 != null) && (south != null) && south.isRendered()) {
					lc1.setHeight((main.getHeight() - north.getHeight() - 30) / 3);
					cloningMethodPanel.setHeight((main.getHeight() - north.getHeight() - 30) / 3);
					checkWorkflowCP.setHeight((main.getHeight() - north.getHeight() - 30) / 3);
					checkNameCP.setHeight((main.getHeight() - north.getHeight() - 30) / 3);
				}

				treegrid.setHeight(north.getHeight());
			}
		});
		lc1.layout(true);

		// Same recalculation when the user drags the split bar, except that south's own height
		// here is main minus north without the 30 px subtraction.
		north.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				main.setSize(CloningDialog.this.getWidth(), CloningDialog.this.getHeight() - 110);
				cloningMethodPanel.setWidth(CloningDialog.this.getWidth());
				south.setStyleAttribute("top", north.getHeight() + "px");
				south.setHeight(main.getHeight() - north.getHeight());
				if ((lc1 != null) && (south != null) && south.isRendered()) {
					lc1.setHeight((main.getHeight() - north.getHeight() - 30) / 3);
					cloningMethodPanel.setHeight((main.getHeight() - north.getHeight() - 30) / 3);
					checkWorkflowCP.setHeight((main.getHeight() - north.getHeight() - 30) / 3);
					checkNameCP.setHeight((main.getHeight() - north.getHeight() - 30) / 3);
				}

				treegrid.setHeight(north.getHeight());
			}
		});

		north.setLayout(new FormLayout(FormPanel.LabelAlign.TOP));
		north.add(treegrid, new FormData("95%"));
		main.add(north, northData);
		main.add(south, southData);

		createButton();
	}

	/**
	 * Builds the seed parameters for the cloning-method panel: USE_MASTERDOCUMENT set to "false",
	 * the source and target ID lists (placed through putSourcesAndTargets so reverse mode is
	 * honoured), the session ID and the UI language.
	 */
	private Map<String, Object> getMapForClonningPublciation() {

		Map<String, Object> map = PluginsPanel.getEmptymap();
		map.put(USE_MASTERDOCUMENT, "false");

		List<String> targetPubsIDs = new ArrayList<>();
		for (PubTreeGridItemModel m : treegrid.getSelectionModel().getSelectedItems()) {
			targetPubsIDs.add(m.getId());
		}

		List<String> sourceDocIDs = new ArrayList<>();
		for (PubTreeGridItemModel m : sourceModels) {
			sourceDocIDs.add(m.getId());
		}

		putSourcesAndTargets(map, sourceDocIDs, targetPubsIDs);
		map.put("SESSIONID", Report.getSessionID());
		map.put("LANG", PriintSuite.getLang());

		return map;
	}

	/**
	 * Fills the SOURCEDOCUEMNTS and TARGETPUBLICATIONS keys. In reverse mode the roles swap: the
	 * items picked in the tree become the sources and the dialog's input models become the targets.
	 */
	private void putSourcesAndTargets(Map<String, Object> map, List<String> sourceDocIDs, List<String> targetPubsIDs) {
		// For example, with reverse set, publication "7" picked in the tree and input model "3",
		// SOURCEDOCUEMNTS becomes ["7"] and TARGETPUBLICATIONS becomes ["3"].
		if (reverse) {
			map.put("SOURCEDOCUEMNTS", targetPubsIDs);
			map.put("TARGETPUBLICATIONS", sourceDocIDs);
		} else {
			map.put("SOURCEDOCUEMNTS", sourceDocIDs);
			map.put("TARGETPUBLICATIONS", targetPubsIDs);
		}
	}

	/**
	 * Builds the seed parameters for the name-generation panel. In document mode, USAGECONTEXT is
	 * NEWDOCUMENT and PUBLICATIONID is the selected tree item, if there is one; in publication
	 * mode they are CLONEPUBLICATION and "-1". PAGES_IN_MASTER_DOC is a one-element list holding
	 * "-1".
	 */
	private Map<String, Object> getMap() {
		Map<String, Object> map = PluginsPanel.getEmptymap();
		if (duplicatDocs) {
			map.put("USAGECONTEXT", "NEWDOCUMENT");
			if (treegrid.getSelectionModel() != null && treegrid.getSelectionModel().getSelectedItem() != null) {
				map.put("PUBLICATIONID", treegrid.getSelectionModel().getSelectedItem().getId());
			}
		} else {

			map.put("USAGECONTEXT", "CLONEPUBLICATION");
			map.put("PUBLICATIONID", "-1");

		}
		List<String> pagesinmasterDoc = new ArrayList<>();
		pagesinmasterDoc.add(-1 + "");
		map.put("PAGES_IN_MASTER_DOC", pagesinmasterDoc);
		return map;
	}

	/**
	 * Builds the target tree. Its store is backed by a tree loader whose proxy asks the
	 * publication service for publication nodes only, either at the root (when the load config is
	 * null) or below the parent model passed as the load config.
	 */
	private void createTreeGrid() {
		store = new TreeStore<>();

		ColumnConfig name = new ColumnConfig("name", constants.name(), 200);
		name.setRenderer(new TreeGridCellRenderer<PubTreeGridItemModel>());
		name.setSortable(false);
		name.setMenuDisabled(true);

		ColumnConfig type = new ColumnConfig("publicationtypelabel", constants.nodeType(), 100);

		type.setSortable(false);
		type.setMenuDisabled(true);
		type.setFixed(true);
		ColumnModel cm = null;

		// The ID column is only added when the sub-menu right "Ids_visible" exists and its read
		// value is 1; otherwise the grid shows name and type only.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()) {

			ColumnConfig idColumn = new ColumnConfig("id", constants.id(), 100);
			idColumn.setSortable(false);
			idColumn.setMenuDisabled(true);
			idColumn.setFixed(true);
			cm = new ColumnModel(Arrays.asList(name, idColumn, type));
		} else {
			cm = new ColumnModel(Arrays.asList(name, type));
		}
		RpcProxy<List<PubTreeGridItemModel>> proxy = new RpcProxy<List<PubTreeGridItemModel>>() {

			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PubTreeGridItemModel>> callback) {
				// Each load bumps waitIndex and masks main; the Load and LoadException listeners
				// undo this, so overlapping child loads keep the mask on until the last one ends.
				waitIndex++;
				main.mask(PriintSuiteUtils.getMask());
				List<String> without = new ArrayList<>();
				// exclude the publications being duplicated from the target list
				if (!duplicatDocs) {
					for (PubTreeGridItemModel model : sourceModels) {
						if (null != model && "publication".equalsIgnoreCase(model.getNodeType())) {
							without.add(model.getId());
						}
					}
				}
				if (loadConfig != null) {
					PriintPublication.publicationService.getOnlyPublicationList(Report.getSessionID(),
							((PubTreeGridItemModel) loadConfig), without, reverse,
							PriintSuiteUtils.<PubTreeGridItemModel>getAsyncList(callback));
				} else {

					// For root loads in document or reverse mode, the ID "0" is also added to the
					// exclusion list sent to the server.
					if (duplicatDocs || reverse) {
						without.add("0");
					}
					PriintPublication.publicationService.getOnlyPublicationList(Report.getSessionID(), null, without,
							reverse, PriintSuiteUtils.<PubTreeGridItemModel>getAsyncList(callback));
				}

			}

		};

		// add a loader to turn the proxy into a TreeLoader
		loader = new BaseTreeLoader<PubTreeGridItemModel>(proxy) {
			@Override
			public boolean hasChildren(PubTreeGridItemModel parent) {
				return true;
			}
		};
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
		store = new TreeStore<>(loader);
		// Starts the root load right away, which triggers the proxy and therefore the mask on
		// main.
		loader.load(null);

		treegrid = new TreeGridCustom<>(store, cm, "id");

		// Publication nodes whose parent ID is "0" and all non-publication nodes get the root
		// icon; other publication nodes get the folder icon.
		treegrid.setIconProvider(new ModelIconProvider<PubTreeGridItemModel>() {

			@Override
			public AbstractImagePrototype getIcon(PubTreeGridItemModel model) {

				if ("publication".equals(model.getNodeType())) {
					if ("0".equals(model.getParentID())) {
						return PriintSuiteUtils.getTreeIcon("root_publication.png");
					}
					return PriintSuiteUtils.getTreeIcon("folder_small_on.png");

				}
				return PriintSuiteUtils.getTreeIcon("root_publication.png");

			}
		});
		// Enables Copy when a tree item and a cloning method are both selected, and disables it
		// otherwise. If name generation was switched on while no name panel existed, this also
		// builds the panel so that its getMap sees the new selection.
		treegrid.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<PubTreeGridItemModel>() {

			@Override
			public void selectionChanged(SelectionChangedEvent<PubTreeGridItemModel> se) {
				if (treegrid.getSelectionModel().getSelectedItem() != null && cloningMethodPanel != null
						&& cloningMethodPanel.hasBeenSelected()) {
					btnSave.setEnabled(Boolean.TRUE);
					if (changeName && calculteNameMethodPanel == null && checkNameCP != null) {
						checkNameCP.setHeight(150);
						int _height = getHeight();
						setHeight(_height + 100);

						if ((duplicatDocs && sourceModels.size() > 1) || !duplicatDocs) {
							calculteNameMethodPanel = new PluginsPanel("documentNames", constants.generateName(), 420,
									100, getMap());
						} else {
							calculteNameMethodPanel = new PluginsPanel("documentName", constants.generateName(), 420,
									100, getMap());

						}
						checkNameCP.add(calculteNameMethodPanel);
					}

				} else {
					btnSave.setEnabled(false);

				}
			}
		});
		treegrid.setBorders(true);
		treegrid.setAutoExpandColumn("name");
		treegrid.setTrackMouseOver(false);
		treegrid.setStripeRows(true);

		treegrid.getView().setForceFit(Boolean.TRUE);
		treegrid.setCaching(false);
		// Reverse mode lets the user pick several publications as sources; the normal mode allows
		// exactly one target.
		if (reverse) {
			treegrid.getSelectionModel().setSelectionMode(Style.SelectionMode.MULTI);
		} else {
			treegrid.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);
		}

	}

	/**
	 * Creates the buttons for the dialog.
	 */
	private void createButton() {

		// Copy starts disabled and is enabled by the selection and mouse-up listeners once a tree
		// item and a cloning method are chosen.
		btnSave = new Button(constants.copy());
		btnSave.setEnabled(Boolean.FALSE);
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				// With nothing selected in the tree, the user is only told to select something and
				// no service call is made.
				if (treegrid.getSelectionModel().getSelectedItems() != null
						&& !treegrid.getSelectionModel().getSelectedItems().isEmpty()) {
					try {
						// getParametersValues can throw GWTException, which the outer catch
						// reports; without a METHOD_MAPPED_NAME entry no cloning is started.
						Map<String, Object> inPutHas = cloningMethodPanel.getParametersValues();
						if (inPutHas != null && inPutHas.containsKey(METHOD_MAPPED_NAME)) {
							final String duplicateMethodMappedName = (String) inPutHas.get(METHOD_MAPPED_NAME);
							// Document path: fills the panel's map with IDs, session and language,
							// then asks the server for a pre-check before anything is copied.
							if (duplicatDocs) {
								// create lists of ids
								List<String> targetPubsIDs = new ArrayList<>();
								for (PubTreeGridItemModel m : treegrid.getSelectionModel().getSelectedItems()) {
									targetPubsIDs.add(m.getId());
								}
								List<String> sourceDocIDs = new ArrayList<>();
								for (PubTreeGridItemModel m : sourceModels) {
									sourceDocIDs.add(m.getId());
								}
								putSourcesAndTargets(inPutHas, sourceDocIDs, targetPubsIDs);

								inPutHas.put("SESSIONID", Report.getSessionID());
								inPutHas.put("LANG", PriintSuite.getLang());
								PriintPublication.publicationService.duplicateDocumentPreCheck(Report.getSessionID(),
										duplicateMethodMappedName, inPutHas,
										new AsyncCallback<PreDuplicateDocumentModel>() {

											@Override
											public void onFailure(Throwable arg0) {
												PriintSuiteUtils.invocationErrorHandling(arg0);

											}

											@Override
											public void onSuccess(final PreDuplicateDocumentModel arg0) {
												if (arg0 != null) {
													// A type of "OK" or an empty type proceeds straight
													// to opaqueDuplicateDocs. Any other type shows a
													// message box: yes/no buttons for QUESTION, and a
													// single OK button with a warning or error icon
													// otherwise.
													if ("OK".equals(arg0.getType()) || "".equals(arg0.getType())) {
														try {
															opaqueDuplicateDocs(duplicateMethodMappedName);
														} catch (GWTException e) {
															PriintSuiteUtils.invocationErrorHandling(e);
														}
													} else {
														MessageBox box = new MessageBox();
														if ("QUESTION".equals(arg0.getType())) {
															box.setButtons("yesno");
															box.getDialog().getButtonById("yes")
																	.setText(Report.constants.yes());
															box.getDialog().getButtonById("no")
																	.setText(Report.constants.no());
															box.setIcon(MessageBox.QUESTION);
														} else {
															box.setButtons("ok");
															if ("WARNING".equals(arg0.getType())) {
																box.setIcon(MessageBox.WARNING);
															} else if ("ERROR".equals(arg0.getType())) {
																box.setIcon(MessageBox.ERROR);
															}
														}
														box.setTitleHtml(arg0.getTitle());
														box.setMessage(arg0.getMessage());
														box.show();
														box.addCallback(new Listener<MessageBoxEvent>() {

															@Override
															public void handleEvent(MessageBoxEvent ce) {
																Button btn = ce.getButtonClicked();
																// Only WARNING confirmed with ok, or QUESTION
																// answered yes, goes on to duplicate. An ERROR box,
																// or a "no" answer, just closes.
																if ("WARNING".equals(arg0.getType())) {
																	if ("ok".equals(btn.getItemId())) {
																		try {
																			opaqueDuplicateDocs(
																					duplicateMethodMappedName);
																		} catch (GWTException e) {
																			PriintSuiteUtils
																					.invocationErrorHandling(e);
																		}
																	}
																} else if ("QUESTION".equals(arg0.getType())) {
																	if ("yes".equals(btn.getItemId())) {
																		try {
																			opaqueDuplicateDocs(
																					duplicateMethodMappedName);
																		} catch (GWTException e) {
																			PriintSuiteUtils
																					.invocationErrorHandling(e);
																		}
																	}
																}
															}

														});
													}
												}
											}
										});
							} else {
								// Publication path: selHash holds the selected items by ID, and
								// allHash holds every loaded tree model by ID so that ancestors
								// can be looked up.
								boolean isCascadeSelect = Boolean.FALSE;
								Map<String, PubTreeGridItemModel> selHash = new HashMap<>();
								for (PubTreeGridItemModel m : treegrid.getSelectionModel().getSelectedItems()) {
									selHash.put(m.getId(), m);
								}
								Map<String, PubTreeGridItemModel> allHash = new HashMap<>();
								for (PubTreeGridItemModel m : treegrid.getStore().getModels()) {
									allHash.put(m.getId(), m);
								}
								for (PubTreeGridItemModel m : treegrid.getSelectionModel().getSelectedItems()) {
									// Stops testing further items once a selected item with a
									// selected ancestor has been found.
									if (!isCascadeSelect) {
										isCascadeSelect = checkIfParentIsSelected(allHash, m, selHash);
									}
								}
								if (isCascadeSelect) {
									PriintSuiteUtils.showInfoMessage("",
											constants.nestedSelectionNotAllowed());
								} else {
									// The wait box is shown before duplicatePublications, which
									// closes it on each of its rejection paths and when the
									// service call returns.
									boxDuplicateOperationInProgress.show();
									List<String> documentNames = new ArrayList<>();
									documentNames.add(sourceModels.get(0).getName());
									duplicatePublications(documentNames, duplicateMethodMappedName, inPutHas);
								}
							}
						}
						// Sent right after the operation is started, without waiting for the
						// asynchronous clone result, and also when no method was chosen.
						AppView.sendEvent(
								"AddRootPublicationEvent;;content=dynamic;modelname=" + Report.getEntityModelIdentifier()
										+ ";sessionid=" + Report.getSessionID() + ";configname=panels/Planning.xml");

					} catch (GWTException ex) {
						PriintSuiteUtils.invocationErrorHandling(ex);
					}

				} else {
					PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
				}

			}
		});

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				// Cancel only hides the dialog; no service call is made and the current state is
				// not cleared.
				setVisible(false);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);

		BorderLayoutData southData = new BorderLayoutData(Style.LayoutRegion.SOUTH);
		southData.setMargins(new Margins(0));

		add(btnPanel, new FormData("100%"));
	}

	@Override
	protected void createButtons() {
	}

	/**
	 * Removes the mask once all pending loads have finished.
	 */
	private void unmaskComponent() {
		// Removes the mask only once the counter drops to zero or below, so the mask stays on
		// while other loads are still pending.
		waitIndex--;
		if (waitIndex <= 0) {
			main.unmask();
		}

	}

	/**
	 * Duplicate publications.
	 *
	 * @param duplicatePluginName
	 *            the duplicate plugin name
	 * @param params
	 *            the params
	 */
	private void duplicatePublications(List<String> documentnames, String duplicatePluginName,
			Map<String, Object> params) {

		// Rejects the request before building anything if a target ID equals a source ID. For
		// example, source "12" with target "12" closes the wait box, shows the message and
		// returns.
		List<String> targetPubsIDs = new ArrayList<>();
		for (PubTreeGridItemModel m : treegrid.getSelectionModel().getSelectedItems()) {
			targetPubsIDs.add(m.getId());
		}

		List<String> sourceDocIDs = new ArrayList<>();
		for (PubTreeGridItemModel m : sourceModels) {
			sourceDocIDs.add(m.getId());
			for (String targetPublicationId : targetPubsIDs) {
				if (targetPublicationId.equals(m.getId())) {
					boxDuplicateOperationInProgress.close();
					PriintSuiteUtils.showInfoMessage("",
							constants.selectedTargetPublicationHasToBeDifferentThenSourcePublication());
					return;
				}
			}
		}
		putSourcesAndTargets(params, sourceDocIDs, targetPubsIDs);
		params.put("SESSIONID", Report.getSessionID());
		params.put("LANG", PriintSuite.getLang());
		params.put("wfCreatedBy", PriintPublication.getUserName());
		params.put("wfUrl", PriintPublication.getModuleUrl());
		// Set explicitly to CLONEPUBLICATION, so the cloning panel's own USAGECONTEXT, if it has
		// one, is not copied in by the merge below.
		params.put("USAGECONTEXT", "CLONEPUBLICATION");

		boolean isValidateForChangeName = false;
		boolean isAutomaticCountFrom = false;
		boolean exceptionOccured = false;

		Map<String, Object> inPutHash;

		// With name generation on, the name plugin's mapped name is passed as
		// CREATE_NAME_MAPPED_NAME. COUNT_FROM and PREFIX are copied only when COUNT_FROM is
		// present and numeric; otherwise the wait box is closed here, and the decision whether to
		// clone is made further down.
		if (changeName) {
			try {
				inPutHash = calculteNameMethodPanel.getParametersValues();
				if (inPutHash != null && inPutHash.containsKey(METHOD_MAPPED_NAME)) {
					String methodmappedName = (String) inPutHash.get(METHOD_MAPPED_NAME);
					params.put(CREATE_NAME_MAPPED_NAME, methodmappedName);
				}

				isAutomaticCountFrom = canAutomaticallyCountFromGenerateNames(inPutHash);
				isValidateForChangeName = validateFieldsForAutoCountFromGenerateNames(inPutHash);
				if (isAutomaticCountFrom && isValidateForChangeName) {
					params.putAll(getPrefixForAutoCountFromGenerateNames(inPutHash));
				} else {
					boxDuplicateOperationInProgress.close();
				}

			} catch (GWTException ex) {
				exceptionOccured = true;
				boxDuplicateOperationInProgress.close();
				PriintSuiteUtils.invocationErrorHandling(ex);
			}

		}
		try {
			inPutHash = cloningMethodPanel.getParametersValues();
			if (inPutHash != null) {
				// USE_MASTERDOCUMENT from the panel overwrites the seeded value. Every other panel
				// key is only added when it is absent, so the IDs, session and context set above
				// take precedence.
				if (inPutHash.containsKey(USE_MASTERDOCUMENT)) {
					String useMasterDocument = (String) inPutHash.get(USE_MASTERDOCUMENT);
					params.put(USE_MASTERDOCUMENT, useMasterDocument);
				}
				for (String key : inPutHash.keySet()) {
					if (!params.containsKey(key)) {
						params.put(key, inPutHash.get(key));
					}
				}
			}
		} catch (GWTException ex) {
			exceptionOccured = true;
			boxDuplicateOperationInProgress.close();
			PriintSuiteUtils.invocationErrorHandling(ex);
		}

		// Ends up as "0" when "do not set workflow" is checked, as the selected process ID when a
		// workflow was chosen in the combo, and as "" otherwise.
		params.put("workflowProcesID", "");
		if (doNotSetWorkflowForDocument) {
			params.put("workflowProcesID", "0");
		} else if (changeWorkflow && workflowCB != null && workflowCB.getSelection() != null
				&& !workflowCB.getSelection().isEmpty() && workflowCB.getSelection().get(0) != null) {
			params.put("workflowProcesID", workflowCB.getSelection().get(0).getId());
		}

		// Clones only when the workflow option is off or has a selection, no exception occurred,
		// and names either are not generated or pass isAutoCountFromGeneratingNamesValidated. For
		// example, COUNT_FROM "abc" fails the digit check, so the user gets
		// incorrectCountFromValue instead of a clone call.
		if ((changeWorkflow && workflowCB != null && workflowCB.getSelection() != null
				&& !workflowCB.getSelection().isEmpty() && workflowCB.getSelection().get(0) != null)
				|| !changeWorkflow) {
			if (!exceptionOccured && (isAutoCountFromGeneratingNamesValidated(params, isValidateForChangeName,
					isAutomaticCountFrom) || !changeName)) {
				PriintPublication.publicationService.clonePublications(Report.getSessionID(), duplicatePluginName,
						params, new AsyncCallback<Boolean>() {

							@Override
							public void onFailure(Throwable caught) {
								boxDuplicateOperationInProgress.close();
								PriintSuiteUtils.invocationErrorHandling(caught);
							}

							@Override
							public void onSuccess(Boolean res) {
								// The dialog is hidden only after the server reports success; on
								// failure it stays open with the error shown.
								boxDuplicateOperationInProgress.close();
								hide();
							}
						});
			} else if ((changeName && isAutomaticCountFrom && !isValidateForChangeName)) {
				boxDuplicateOperationInProgress.close();
				PriintSuiteUtils.showInfoMessage("", constants.incorrectCountFromValue());
			} else if (exceptionOccured) {
				boxDuplicateOperationInProgress.close();
			} else {
				PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
				boxDuplicateOperationInProgress.close();
			}
		} else {
			PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
			boxDuplicateOperationInProgress.close();
		}

	}

	/**
	 * True only when name generation is on, CREATE_NAME_MAPPED_NAME holds a non-empty string, and
	 * COUNT_FROM is either absent or numeric.
	 */
	private boolean isAutoCountFromGeneratingNamesValidated(Map<String, Object> params, boolean isValidateForChangeName,
			boolean isAutomaticCountFrom) {
		boolean paramsValidated = (params.containsKey(CREATE_NAME_MAPPED_NAME)
				&& !((String) params.get(CREATE_NAME_MAPPED_NAME)).isEmpty());
		boolean isAutoCountFromValidated = !isAutomaticCountFrom || isValidateForChangeName;

		return changeName && paramsValidated && isAutoCountFromValidated;
	}

	/**
	 * Accepts a COUNT_FROM made of one or more ASCII digits: "007" passes, while "", "-1" and
	 * "1.5" fail. A null map or a missing key gives false.
	 */
	private boolean validateFieldsForAutoCountFromGenerateNames(Map<String, Object> params) {

		String countFrom = "";
		if (params != null && params.containsKey("COUNT_FROM")) {
			countFrom = (String) params.get("COUNT_FROM");
		}

		return (!countFrom.isEmpty() && countFrom.matches("\\d+"));

	}

	/**
	 * Works out the names of the new documents, then hands them to duplicateDocuments with a fresh
	 * parameter map. Names come from the server when name generation is on, and from each source's
	 * label2 when it is off.
	 */
	private void opaqueDuplicateDocs(String duplicateMethodMappedName) throws GWTException {
		Map<String, Object> inPutHash;
		if (changeName) {
			inPutHash = calculteNameMethodPanel.getParametersValues();
			if (inPutHash != null && inPutHash.containsKey(METHOD_MAPPED_NAME)) {
				String methodmappedName = (String) inPutHash.get(METHOD_MAPPED_NAME);

				boxDuplicateOperationInProgress.show();
				inPutHash.put("wfCreatedBy", PriintPublication.getUserName());
				inPutHash.put("wfUrl", PriintPublication.getModuleUrl());
				inPutHash.put("workflowProcesID", "");
				// COUNT tells the name plugin how many names to produce. Two or more sources use
				// getDocumentNames for a list; a single source uses getDocumentName and wraps the
				// result in a one-element list.
				inPutHash.put("COUNT", String.valueOf(sourceModels.size()));
				if (sourceModels.size() > 1) {
					PriintPublication.publicationService.getDocumentNames(Report.getSessionID(), methodmappedName,
							inPutHash, new AsyncCallback<List<String>>() {
								@Override
								public void onFailure(Throwable arg0) {
									boxDuplicateOperationInProgress.close();
									PriintSuiteUtils.invocationErrorHandling(arg0);

								}

								@Override
								public void onSuccess(List<String> arg0) {
									duplicateDocuments(arg0, duplicateMethodMappedName, new HashMap<String, Object>());

								}
							});
				} else {
					PriintPublication.publicationService.getDocumentName(Report.getSessionID(), methodmappedName,
							inPutHash, new AsyncCallback<String>() {

								@Override
								public void onFailure(Throwable arg0) {
									boxDuplicateOperationInProgress.close();
									PriintSuiteUtils.invocationErrorHandling(arg0);

								}

								@Override
								public void onSuccess(String arg0) {
									List<String> documentNames = new ArrayList<>();
									documentNames.add(arg0);
									duplicateDocuments(documentNames, duplicateMethodMappedName, new HashMap<String, Object>());

								}
							});
				}

			}

		} else {
			// Without generated names, the new documents keep the sources' label2 values in source
			// order, so name i belongs to source i.
			boxDuplicateOperationInProgress.show();
			List<String> documentNames = new ArrayList<>();
			for (PubTreeGridItemModel m : sourceModels) {
				documentNames.add(m.getLabel2());
			}
			duplicateDocuments(documentNames, duplicateMethodMappedName, new HashMap<String, Object>());
		}

	}

	/**
	 * 
	 * Check if any element of the selected models have their parents part of
	 * the selection
	 * 
	 * @param models
	 *            the full list of models in hash structure
	 * @param selModel
	 *            the model to be tested for its parent being part of the
	 *            selection
	 * @param parentsHash
	 *            the hash containing the selection mapped against the ids
	 * @return true if any parent of this model is part of the selection,; false
	 *         otherwise
	 */
	private boolean checkIfParentIsSelected(Map<String, PubTreeGridItemModel> models, PubTreeGridItemModel selModel,
			Map<String, PubTreeGridItemModel> parentsHash) {
		// Walks up the tree through parent IDs until it reaches a selected ancestor, a parent ID
		// of "" or "0", or a parent missing from models, which yields a null model and false. For
		// example, if C's parent is B, B's parent is A, and A is selected, checking C recurses
		// through B and returns true.
		boolean result = Boolean.FALSE;
		if (null != selModel && !"".equals(selModel.getParentID()) && !"0".equals(selModel.getParentID())) {

			if (parentsHash.containsKey(selModel.getParentID())) {
				result = Boolean.TRUE;
			} else {
				result = checkIfParentIsSelected(models, models.get(selModel.getParentID()), parentsHash);
			}
		}
		return result;

	}

	/**
	 * Duplicate documents into the selected publications.
	 *
	 * @param documentnames
	 *            the names of the new documents
	 * @param duplicatePluginName
	 *            the duplicate plugin name
	 * @param params
	 *            the params
	 */
	private void duplicateDocuments(List<String> documentnames, String duplicatePluginName,
			Map<String, Object> params) {

		List<String> targetPubsIDs = new ArrayList<>();
		for (PubTreeGridItemModel m : treegrid.getSelectionModel().getSelectedItems()) {
			targetPubsIDs.add(m.getId());
		}

		List<String> sourceDocIDs = new ArrayList<>();
		for (PubTreeGridItemModel m : sourceModels) {
			sourceDocIDs.add(m.getId());
		}

		putSourcesAndTargets(params, sourceDocIDs, targetPubsIDs);
		params.put("NAMESOFDOCUMENTS", documentnames);

		params.put("SESSIONID", Report.getSessionID());
		params.put("LANG", PriintSuite.getLang());
		params.put("wfCreatedBy", PriintPublication.getUserName());
		params.put("wfUrl", PriintPublication.getModuleUrl());

		boolean exceptionOccured = false;
		Map<String, Object> inPutHash;

		// Panel keys are merged before the name settings, so the later putAll of COUNT_FROM and
		// PREFIX overwrites any values the cloning panel supplied for those keys.
		try {
			inPutHash = cloningMethodPanel.getParametersValues();
			if (inPutHash != null) {
				if (inPutHash.containsKey(USE_MASTERDOCUMENT)) {
					String useMasterDocument = (String) inPutHash.get(USE_MASTERDOCUMENT);
					params.put(USE_MASTERDOCUMENT, useMasterDocument);
				}
				for (String key : inPutHash.keySet()) {
					if (!params.containsKey(key)) {
						params.put(key, inPutHash.get(key));
					}
				}
			}
		} catch (GWTException ex) {
			exceptionOccured = true;
			PriintSuiteUtils.invocationErrorHandling(ex);
		}

		boolean isValidateForChangeName = false;
		boolean isAutomaticCountFrom = false;

		if (changeName) {
			try {
				inPutHash = calculteNameMethodPanel.getParametersValues();

				isAutomaticCountFrom = canAutomaticallyCountFromGenerateNames(inPutHash);
				isValidateForChangeName = validateFieldsForAutoCountFromGenerateNames(inPutHash);
				if (isAutomaticCountFrom && isValidateForChangeName) {
					params.putAll(getPrefixForAutoCountFromGenerateNames(inPutHash));
				} else {
					boxDuplicateOperationInProgress.close();
				}

			} catch (GWTException ex) {
				exceptionOccured = true;
				boxDuplicateOperationInProgress.close();
				PriintSuiteUtils.invocationErrorHandling(ex);
			}
		}

		params.put("workflowProcesID", "");
		if (doNotSetWorkflowForDocument) {
			params.put("workflowProcesID", "0");
		} else if (changeWorkflow && workflowCB != null && workflowCB.getSelection() != null
				&& !workflowCB.getSelection().isEmpty() && workflowCB.getSelection().get(0) != null) {
			params.put("workflowProcesID", workflowCB.getSelection().get(0).getId());
		}

		if ((changeWorkflow && workflowCB != null && workflowCB.getSelection() != null
				&& !workflowCB.getSelection().isEmpty() && workflowCB.getSelection().get(0) != null)
				|| !changeWorkflow) {
			// The name check here uses isAutomaticCountFromNameValidated, which does not require a
			// mapped name, since the names were already generated before this call.
			if (!exceptionOccured && (isAutomaticCountFromNameValidated(isValidateForChangeName, isAutomaticCountFrom)
					|| !changeName)) {
				PriintPublication.publicationService.cloneDocuments(Report.getSessionID(), duplicatePluginName, params,
						new AsyncCallback<Boolean>() {
							@Override
							public void onFailure(Throwable caught) {
								boxDuplicateOperationInProgress.close();
								PriintSuiteUtils.invocationErrorHandling(caught);
							}

							@Override
							public void onSuccess(Boolean res) {
								boxDuplicateOperationInProgress.close();
								hide();
							}
						});
			} else if ((changeName && isAutomaticCountFrom && !isValidateForChangeName)) {
				boxDuplicateOperationInProgress.close();
				PriintSuiteUtils.showInfoMessage("", constants.incorrectCountFromValue());
			} else if (exceptionOccured) {
				boxDuplicateOperationInProgress.close();
			} else {
				PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
				boxDuplicateOperationInProgress.close();

			}
		} else {

			PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
			boxDuplicateOperationInProgress.close();
		}
	}

	/**
	 * True when name generation is on and COUNT_FROM is either absent or passed the digit check.
	 */
	private boolean isAutomaticCountFromNameValidated(boolean isValidateForChangeName, boolean isAutomaticCountFrom) {
		return changeName && (!isAutomaticCountFrom || isValidateForChangeName);
	}

	/**
	 * Copies only the non-null COUNT_FROM and PREFIX values. For example, {COUNT_FROM:"5",
	 * PREFIX:"Copy", X:"y"} gives {COUNT_FROM:"5", PREFIX:"Copy"}.
	 */
	private Map<? extends String, ? extends Object> getPrefixForAutoCountFromGenerateNames(Map<String, Object> params) {
		Map<String, Object> result = new HashMap<>();
		String countFrom = (String) params.get("COUNT_FROM");
		String prefix = (String) params.get("PREFIX");

		if (countFrom != null) {
			result.put("COUNT_FROM", countFrom);
		}
		if (prefix != null) {
			result.put("PREFIX", prefix);
		}

		return result;
	}

	/**
	 * Only checks that the key exists; an empty COUNT_FROM still counts as automatic counting, and
	 * it then fails validateFieldsForAutoCountFromGenerateNames.
	 */
	private boolean canAutomaticallyCountFromGenerateNames(Map<String, Object> inPutHash) {
		return (inPutHash != null && inPutHash.containsKey("COUNT_FROM"));
	}

}
