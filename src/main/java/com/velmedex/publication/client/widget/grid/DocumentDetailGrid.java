/*
 * Shows the properties of one publication document as a two-column grid with a toolbar, and below
 * it a panel of collapsible parameter groups, and writes edits back through the publication RPC
 * service. The host is either a publication tree grid or a documents detail panel, and the one not
 * supplied stays null. The constructors copy name, alternative name, sort and status from the tree
 * item and build the toolbar. Rendering then creates the grid, its loader and the parameter panel,
 * so reload, save and update need onRender to have run. Editors and parameter controls write into
 * shared fields and the toSaveValues map, which save sends after server-side name checks before
 * reloading both parts. The waitIndex counter pairs every mask with an unmask, and heightParam,
 * recomputed with each grid height, sets the parameter panel's height.
 */
package com.velmedex.publication.client.widget.grid;

import com.extjs.gxt.desktop.client.Shortcut;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.KeyListener;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.Record;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.CellEditor;
import com.extjs.gxt.ui.client.widget.grid.CellSelectionModel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.tips.ToolTipConfig;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGrid;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridSelectionModel;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorGridCustom;
import com.velmedex.priintsuite.client.widget.CheckBox;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.EntityTypeParamValue;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.Utils;
import com.velmedex.publication.client.model.ExtendSimpleModel;
import com.velmedex.publication.client.model.ParamForDocModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.PucDocumentParamModel;
import com.velmedex.publication.client.model.PucParamDropdownValueModel;
import com.velmedex.publication.client.widget.dialog.DescriptionDocumentDialog;
import com.velmedex.publication.client.widget.dialog.NewChangeTodoDialog;
import com.velmedex.publication.client.widget.panel.DocumentDetailPanel;
import com.velmedex.publication.client.widget.panel.DocumentsDetailPanel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.TaskModel;
import com.velmedex.report.client.utils.PriintSuiteConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentDetailGrid extends ContentPanel {

	/**
	 * Editable detail grid backed by store; its column model is replaced on every click on a new
	 * row, so that only the clicked row's value cell gets an editor.
	 */
	private EditorGridCustom<ExtendSimpleModel> grid;
	private ListStore<ExtendSimpleModel> store;
	private PubTreeGridItemModel pubTreeGridItemModel;
	private PublicationTreeGrid publicationTreeGrid;
	/**
	 * Created in createGrid during onRender and null before that; the reload, save and update
	 * buttons and refreshQuassi all call load on it.
	 */
	private ListLoader<ListLoadResult<PubTreeGridItemModel>> loader;
	/**
	 * Count of masked operations still running: each mask call is preceded by an increment, and
	 * each completion decrements it, through the Load listener or unmaskComponent. The panel
	 * unmasks only when the count falls to 0 or below, so a mask set by a save is not lifted early
	 * by a load that ends first.
	 */
	private int waitIndex = 0;
	private ReportConstants constants = Report.constants;
	/**
	 * Row whose editor the current column model carries; starting at -1 means the first click on
	 * any row rebuilds the column model.
	 */
	private int lastSelectRow = -1;
	/**
	 * Status values are read from the tree item once and written unchanged into the tree record
	 * after each successful save.
	 */
	private String statusID = "";
	private String statusName = "";
	/**
	 * Holds the value committed by the name editor and is what save sends; oldName keeps the name
	 * as last saved, and save asks docPreCheck only when the two differ.
	 */
	private String name = "";
	private String oldName = "";
	/**
	 * Sort order as last committed by the sort editor on row 3; sent with each save and copied
	 * back into the tree item on success.
	 */
	private String sort = "";

	/**
	 * Replaces the description: the tooltip gets every segment and the label only the first. It
	 * relies on the description row having been rendered, because hpDescription and the label are
	 * created by the renderer for row 2. The description must be non-null, since split is called
	 * on it.
	 */
	public void setDescription(String description) {
		this.description = description;
		hpDescription.setToolTip(new ToolTipConfig("<html>"
				+ toDescriptionHtml(description) + "</html>"));
		// Segments are separated by the </br> marker that the loader puts in place of newlines;
		// only the first segment fits in the one-line cell.
		String[] brTable = description.split("</br>");
		l.setHtml(null != brTable[0] ? SimpleHtmlSanitizer.sanitizeHtml(
				brTable[0]).asString() : "");
		this.layout(true);
	}

	/**
	 * Sanitizes each </br>-separated segment on its own and joins them again with </br>, so the
	 * line breaks survive while other markup is sanitized. For example, "a</br><b>x</b>" is split
	 * into "a" and "<b>x</b>", and each part goes through SimpleHtmlSanitizer before being
	 * rejoined.
	 */
	private String toDescriptionHtml(String text) {
		// The limit of -1 keeps trailing empty segments, so "a</br>" gives "a" and "" and the
		// rejoined text keeps its final break.
		String[] parts = text.split("</br>", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append("</br>");
			}
			sb.append(SimpleHtmlSanitizer.sanitizeHtml(parts[i]).asString());
		}
		return sb.toString();
	}

	/**
	 * Maps the keys of the detail rows, such as "name" or "label2", to display texts; it is
	 * refilled before every load and sent to getDocumentDetails with the request.
	 */
	private Map<String, String> translationHash = new HashMap<String, String>();
	/**
	 * Subtracted from the host width in every size calculation. It is 420 by default and 1 when
	 * built for the documents detail panel. With a host 1200 wide and 420 here, the panel gets
	 * 760, the parameter panel 755 and each group 735.
	 */
	private int treeWidth = 420;
	/**
	 * Pending parameter values keyed by parameter ID. Entries exist only for groups that have been
	 * expanded, and expanding a group again replaces its entries with fresh ones filled from the
	 * model defaults. Save sends every non-null value.
	 */
	private Map<Integer, PucDocumentParamModel> toSaveValues = new HashMap<Integer, PucDocumentParamModel>();
	/**
	 * Holds the parameter groups below the grid. createQuasiTree replaces it on each successful
	 * response, and the initial empty panel gives refreshQuassi something to remove on the first
	 * reload.
	 */
	private ContentPanel vp = new ContentPanel();
	/**
	 * Height reserved for the grid and toolbar: grid height plus 123. The parameter panel gets the
	 * host height minus this value.
	 */
	private int heightParam = 280;

	public ListLoader<ListLoadResult<PubTreeGridItemModel>> getLoader() {
		return loader;
	}

	public void setLoader(ListLoader<ListLoadResult<PubTreeGridItemModel>> loader) {
		this.loader = loader;
	}

	/**
	 * Sizing host used when no publication tree grid is given; it is null in the tree-grid
	 * constructor, which is why every size calculation tests publicationTreeGrid first.
	 */
	private ContentPanel sizer;
	private DocumentsDetailPanel documentsDetailpanel;
	private DocumentDetailPanel documentDetailpanel;

	/**
	 * Used when the panel sits beside a publication tree grid; sizer and documentsDetailpanel stay
	 * null, and treeWidth keeps its default.
	 */
	public DocumentDetailGrid(DocumentDetailPanel documentDetailPanel,
			PubTreeGridItemModel m, PublicationTreeGrid publicationTreeGrid) {
		// The wait box is a single static instance shared by all grids; it is closed here so that
		// it is not left showing when a new grid is built.
		msgBoxUpdatingParam.close();
		this.publicationTreeGrid = publicationTreeGrid;
		this.documentDetailpanel = documentDetailPanel;
		fillData(m);
	}

	/**
	 * Used inside the documents detail panel: publicationTreeGrid stays null, sizes come from
	 * sizer, and treeWidth 1 makes the panel almost as wide as the host.
	 */
	public DocumentDetailGrid(DocumentsDetailPanel documentsDetailpanel,
			PubTreeGridItemModel pubTreeGridItemModel,
			ContentPanel sizer) {
		msgBoxUpdatingParam.close();
		this.documentsDetailpanel = documentsDetailpanel;
		this.sizer = sizer;
		this.treeWidth = 1;
		fillData(pubTreeGridItemModel);
	}

	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}

	/**
	 * Alternative name as last committed by the row 1 editor; shown by the renderer for row 1 and
	 * sent with each save.
	 */
	private String name2 = "";
	/**
	 * Description text with newlines already replaced by </br>; set by the loader and by
	 * setDescription, and sent with each save.
	 */
	private String description = "";
	/**
	 * Set to true once the loaded details contain a documentStatus row and never set back to false
	 * here. It decides whether the renderer builds the status widget for row 5.
	 */
	private boolean containsStatus = Boolean.FALSE;

	/**
	 * Copies the editable values from the tree item into the fields that the editors and save use,
	 * then builds the toolbar. It runs inside the constructors, so the toolbar buttons take their
	 * enabled state from the write right known at construction.
	 */
	private void fillData(PubTreeGridItemModel m) {

		setBorders(true);
		setHeaderVisible(false);
		pubTreeGridItemModel = m;
		statusID = pubTreeGridItemModel.getStatusID();
		statusName = pubTreeGridItemModel.getStatusName();
		oldName = pubTreeGridItemModel.getName();
		name = pubTreeGridItemModel.getName();
		name2 = pubTreeGridItemModel.getLabel2();
		sort = pubTreeGridItemModel.getSort();

		createToolbar();
	}

	/**
	 * Renderer for the value column; it picks its content by row position, so it depends on the
	 * server returning the detail rows in a fixed order.
	 */
	private GridCellRenderer<ExtendSimpleModel> cellRenderer = new GridCellRenderer<ExtendSimpleModel>() {

		@Override
		public Object render(ExtendSimpleModel model, String property,
				ColumnData config, final int rowIndex, int colIndex,
				ListStore<ExtendSimpleModel> store,
				final Grid<ExtendSimpleModel> grid) {
			// Row 5 is the status row only when the details contain a status. The widgets are
			// built anew each time the row renders and kept in hpStatus and mainStatus, so the
			// resize and layout listeners can fit their widths later.
			if (5 == rowIndex && containsStatus) {
				hpStatus = new HorizontalPanel();
				hpStatus.setWidth(grid.getColumnModel().getColumnWidth(1));
				hpStatus.setStyleAttribute("padding", "0px");
				mainStatus = PriintSuiteUtils.getMainLayoutContainer(
						new FormLayout(FormPanel.LabelAlign.TOP), true,
						"padding", "0px", Boolean.FALSE, Boolean.TRUE,
						Boolean.FALSE, Boolean.TRUE);
				// The column width minus 30 leaves room for the small button beside the text. The
				// width is set both through the component and as a style attribute.
				mainStatus.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
				mainStatus.setStyleAttribute("width",
						grid.getColumnModel().getColumnWidth(1) - 30 + "");
				final Label l = new Label();
				l.setHtml(model.getName());
				l.setStyleAttribute("font-size", "11px");
				l.setStyleAttribute("padding", "0px");
				l.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
				l.setStyleAttribute("width",
						grid.getColumnModel().getColumnWidth(1) - 30 + "");
				mainStatus.add(l, new FormData("95%"));
				Button b = new Button();
				// The change-status button needs the document's write right and a
				// DOCUMENT_CHANGE_STATUS sub-menu right whose read flag is 1. A missing right
				// entry disables it instead of throwing.
				b.setEnabled(pubTreeGridItemModel.getWriteRight()
						&& null != PriintSuite.getSubMenuRights().get(
								"DOCUMENT_CHANGE_STATUS")
						&& 1 == PriintSuite.getSubMenuRights()
								.get("DOCUMENT_CHANGE_STATUS").getRead());
				b.setHeight(12);
				b.setStyleAttribute("padding", "0px");
				b.setStyleAttribute("height", "11px");
				b.setIcon(PriintSuiteUtils.getToolbarIcon("change_status.png"));
				b.addSelectionListener(new SelectionListener<ButtonEvent>() {

					@Override
					public void componentSelected(ButtonEvent ce) {

						// Asks the workflow service for the current user's active task on this
						// document before any dialog opens.
						Report.wfService.getActiveTaskForPersonByObjectId(
								Report.getSessionID(),
								pubTreeGridItemModel.getId(), Report.getUserId(),
								new AsyncCallback<TaskModel>() {

									@Override
									public void onFailure(Throwable caught) {
										PriintSuiteUtils
												.invocationErrorHandling(caught);
									}

									@Override
									public void onSuccess(TaskModel taksModel) {
										// There are three outcomes: no task shows a notice; a task
										// with a work item opens the change dialog; and a task
										// without a work item does nothing.
										if (null != taksModel) {
											if (null != taksModel.getWorkItemXtodoID()) {
												// The dialog is given whichever host exists, the
												// publication tree grid if present and otherwise the
												// documents grid, so that it can update that tree.
												if (null != publicationTreeGrid) {
													NewChangeTodoDialog changeTodoDialog = new NewChangeTodoDialog(
															DocumentDetailGrid.this,
															publicationTreeGrid,
															pubTreeGridItemModel,
															taksModel);
													changeTodoDialog.show();
												} else if (null != documentsDetailpanel) {
													NewChangeTodoDialog changeTodoDialog = new NewChangeTodoDialog(
															DocumentDetailGrid.this,
															documentsDetailpanel
																	.getDocumentsGrid(),
															pubTreeGridItemModel,
															taksModel);
													changeTodoDialog.show();
												}
											}
										} else {
											PriintSuiteUtils
													.showInfoMessage(
															"",
															constants
																	.thereIsNopenTask4U());
										}
									}
								});

					}
				});
				hpStatus.add(mainStatus);
				hpStatus.add(b);
				return hpStatus;
			} else if (2 == rowIndex) {
				hpDescription = new HorizontalPanel();
				hpDescription.setWidth(grid.getColumnModel().getColumnWidth(1));
				String[] brTable = description.split("</br>");
				hpDescription.setToolTip(new ToolTipConfig("<html>"
						+ toDescriptionHtml(description) + "</html>"));
				hpDescription.setStyleAttribute("padding", "0px");
				mainDescription = PriintSuiteUtils.getMainLayoutContainer(
						new FormLayout(FormPanel.LabelAlign.TOP), true,
						"padding", "0px", Boolean.FALSE, Boolean.TRUE,
						Boolean.FALSE, Boolean.TRUE);

				mainDescription.setWidth(grid.getColumnModel()
						.getColumnWidth(1) - 30);
				mainDescription.setStyleAttribute("width", grid
						.getColumnModel().getColumnWidth(1) - 30 + "");

				l = new Label();
				l.setHtml(null != brTable[0] ? SimpleHtmlSanitizer
						.sanitizeHtml(brTable[0]).asString() : "");
				l.setStyleAttribute("font-size", "11px");
				l.setStyleAttribute("padding", "0px");
				l.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
				l.setStyleAttribute("width",
						grid.getColumnModel().getColumnWidth(1) - 30 + "");
				mainDescription.add(l, new FormData("95%"));

				Button b = new Button();
				// Editing the description needs only the write right, with no extra sub-menu
				// right.
				b.setEnabled(pubTreeGridItemModel.getWriteRight());
				b.setHeight(12);
				b.setStyleAttribute("padding", "0px");
				b.setStyleAttribute("height", "11px");

				b.setIcon(PriintSuiteUtils.getToolbarIcon("edit_small.png"));
				b.addSelectionListener(new SelectionListener<ButtonEvent>() {

					@Override
					public void componentSelected(ButtonEvent ce) {

						// The dialog receives this grid and the current description;
						// setDescription is the method on this class that replaces the description
						// from outside.
						DescriptionDocumentDialog dialog = new DescriptionDocumentDialog(
								DocumentDetailGrid.this, description);
						dialog.show();

					}
				});

				hpDescription.add(mainDescription);
				hpDescription.add(b);
				return hpDescription;
			} else if (1 == rowIndex) {
				return Utils.string2xml(name2);
			} else {
				// Every other row, including row 5 when there is no status, gets no custom content
				// from this renderer.
				return null;
			}

		}

	};
	private LayoutContainer mainStatus;
	private LayoutContainer mainDescription;
	/**
	 * Number of description lines counted in the grid height, at 14 pixels per line; with 1, the
	 * grid is 14 pixels taller than its rows need.
	 */
	private int descriptionRow = 1;

	/**
	 * Rebuilds the parameter panel and reloads the grid. The old panel is removed at once, and the
	 * new one is added only when getParamsForDocument answers. On failure the old panel is added
	 * back.
	 */
	private void refreshQuassi() {
		this.remove(vp);
		createQuasiTree();
		loader.load();
	}

	private HorizontalPanel hpStatus;
	private HorizontalPanel hpDescription;
	private CellEditor editorName;
	private CellEditor editorAlter;
	private CellEditor editorSort;
	/**
	 * Label of the description row; the renderer creates it for row 2 and setDescription later
	 * writes into it.
	 */
	private Label l;

	/**
	 * Builds the toolbar with three buttons: reload, save and update parameter lists. Save and
	 * update are disabled without the write right.
	 */
	private void createToolbar() {
		ToolBar toolbar = new ToolBar();
		Button reload = new Button("");
		reload.setToolTip(constants.reload());
		reload.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		// Reloads the grid rows and rebuilds the parameter groups from the server, dropping any
		// values not yet saved.
		reload.addListener(Events.Select, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				loader.load();
				refreshQuassi();
			}
		});
		Button save = new Button();
		// Saving needs the write right. All the checks below are server calls, so nothing is sent
		// until both prechecks succeed.
		save.setEnabled(pubTreeGridItemModel.getWriteRight());
		save.setToolTip(constants.save());
		save.setMinWidth(22);
		save.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
		save.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// The first check is whether the name is acceptable; a false answer only shows the
				// wrongName notice and changes nothing.
				PriintPublication.publicationService.documentNamePreCheck(
						Report.getSessionID(), name,
						new AsyncCallback<Boolean>() {

							@Override
							public void onFailure(Throwable caught) {
								PriintSuiteUtils
										.invocationErrorHandling(caught);
							}

							@Override
							public void onSuccess(Boolean nameIsFree) {
								if (nameIsFree) {
										// When the name differs from the one last saved,
										// docPreCheck runs against the same publication before
										// anything is written.
										if (!oldName.equals(name)) {
											PriintPublication.publicationService
													.docPreCheck(
															PriintSuite.getSessionID(),
															pubTreeGridItemModel
																	.getPublicationId(),
															name,
															new AsyncCallback<Integer>() {

																@Override
																public void onFailure(
																		Throwable caught) {
																	PriintSuiteUtils
																			.invocationErrorHandling(caught);

																}

																@Override
																public void onSuccess(
																		Integer checkResult) {
																	// The document is written only when the check
																	// returns 0. A result of 1 and every other value
																	// show the same message, with the <documentName>
																	// placeholder replaced by the entered name.
																	if (0 == checkResult) {
																		// The increment before the mask pairs with the
																		// unmaskComponent call in each of the callbacks
																		// below.
																		waitIndex++;
																		mask(PriintSuiteConstants.IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16
																				+ constants
																						.save()
																				+ "...");
																		// Sends ID, name, sort, a fixed empty string, the
																		// alternative name and the description; the empty
																		// third text argument is the same in both save
																		// paths.
																		PriintPublication.publicationService
																				.updatePucDocument(
																						Report.getSessionID(),
																						pubTreeGridItemModel
																								.getId(),
																						name,
																						sort,
																						"",
																						name2,
																						description,
																						new AsyncCallback<String>() {

																							@Override
																							public void onFailure(
																									Throwable caught) {
																								unmaskComponent();
																								PriintSuiteUtils
																										.invocationErrorHandling(caught);
																							}

																							@Override
																							public void onSuccess(
																									String updatedId) {
																								// After the document update succeeds, the tree
																								// record and the item model are brought up to date
																								// before the parameter values are sent, so the tree
																								// shows the new name even if the parameter save
																								// fails.
																								changeStatusOfDocumentInTree(
																										statusID,
																										statusName);
																								changeLabelInTree(
																										name,
																										Utils.string2xml(name2));
																								pubTreeGridItemModel
																										.setName(name);
																								pubTreeGridItemModel
																										.setLabel2(name2);
																								pubTreeGridItemModel
																										.setSort(sort);
																								// The documents panel heading gets the alternative
																								// name after Utils.string2xml, while the
																								// single-document panel heading gets it unchanged.
																								if (null != documentsDetailpanel) {
																									documentsDetailpanel
																											.setPanelHeadingText(Utils
																													.string2xml(name2));
																								} else if (null != documentDetailpanel) {
																									documentDetailpanel
																											.setPanelHeadingText(name2);
																								}
																								// Recording the saved name means the next save
																								// without a rename skips docPreCheck.
																								oldName = name;
																								// Parameter values follow the document save, and
																								// only when at least one group has been expanded;
																								// null map values are skipped.
																								if (null != toSaveValues
																										&& !toSaveValues
																												.isEmpty()) {
																									List<PucDocumentParamModel> toSave = new ArrayList<PucDocumentParamModel>();
																									Collection<PucDocumentParamModel> setModels = toSaveValues
																											.values();
																									if (null != setModels
																											&& !setModels
																													.isEmpty()) {
																										for (PucDocumentParamModel m : setModels) {
																											if (null != m) {
																												toSave.add(m);
																											}
																										}

																									}
																									// Unmasking and reloading wait for this call, so the
																									// reloaded grid and parameter panel show the values
																									// just written.
																									PriintPublication.publicationService
																											.insertUpdatePucParamDocument(
																													PriintSuite
																															.getSessionID(),
																													toSave,
																													new AsyncCallback<Boolean>() {

																														@Override
																														public void onFailure(
																																Throwable caught) {
																															unmaskComponent();
																															PriintSuiteUtils
																																	.invocationErrorHandling(caught);
																														}

																														@Override
																														public void onSuccess(
																																Boolean saved) {
																															unmaskComponent();
																															loader.load();
																															refreshQuassi();

																														}
																													});
																								} else {
																									// With no pending parameter values, the save ends
																									// here: unmask, reload the grid and rebuild the
																									// parameter panel.
																									unmaskComponent();
																									loader.load();
																									refreshQuassi();

																								}

																							}

																						});

																	} else if (1 == checkResult) {
																		PriintSuiteUtils
																				.showInfoMessage(
																						"",
																						constants
																								.documentCorrectName()
																								.replace(
																										"<documentName>",
																										name));

																	} else {
																		PriintSuiteUtils
																				.showInfoMessage(
																						"",
																						constants
																								.documentCorrectName()
																								.replace(
																										"<documentName>",
																										name));
																	}
																}

															});
										} else {
											// The name is unchanged, so docPreCheck is skipped and
											// the document is written directly.
											waitIndex++;
											mask(PriintSuiteConstants.IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16
													+ constants.save() + "...");
											PriintPublication.publicationService
													.updatePucDocument(
															Report.getSessionID(),
															pubTreeGridItemModel
																	.getId(),
															name,
															sort,
															"",
															name2,
															description,
															new AsyncCallback<String>() {

																@Override
																public void onFailure(
																		Throwable caught) {
																	unmaskComponent();
																	PriintSuiteUtils
																			.invocationErrorHandling(caught);

																}

																@Override
																public void onSuccess(
																		String updatedId) {
																	// The tree and the item model are updated only when
																	// no other masked operation is running. From idle,
																	// waitIndex is 0, the save raises it to 1, and 1 >=
																	// 1 passes. If a grid load is still pending, the
																	// count is 2 and only the parameter values below are
																	// saved.
																	if (1 >= waitIndex) {
																		changeStatusOfDocumentInTree(
																				statusID,
																				statusName);
																		changeLabelInTree(
																				name,
																				Utils.string2xml(name2));
																		pubTreeGridItemModel
																				.setLabel2(name2);
																		pubTreeGridItemModel
																				.setName(name);
																		pubTreeGridItemModel
																				.setSort(sort);
																		if (null != documentsDetailpanel) {
																			documentsDetailpanel
																					.setPanelHeadingText(Utils
																							.string2xml(name2));
																		} else if (null != documentDetailpanel) {
																			documentDetailpanel
																					.setPanelHeadingText(name2);
																		}
																		oldName = name;
																	}
																	// Parameter values are saved whether or not the tree
																	// update above ran.
																	if (null != toSaveValues
																			&& !toSaveValues
																					.isEmpty()) {
																		List<PucDocumentParamModel> toSave = new ArrayList<PucDocumentParamModel>();
																		Collection<PucDocumentParamModel> setModels = toSaveValues
																				.values();
																		if (null != setModels
																				&& !setModels
																						.isEmpty()) {
																			for (PucDocumentParamModel m : setModels) {
																				if (null != m) {
																					toSave.add(m);
																				}
																			}

																		}
																		PriintPublication.publicationService
																				.insertUpdatePucParamDocument(
																						PriintSuite
																								.getSessionID(),
																						toSave,
																						new AsyncCallback<Boolean>() {

																							@Override
																							public void onFailure(
																									Throwable caught) {
																								unmaskComponent();
																								PriintSuiteUtils
																										.invocationErrorHandling(caught);
																							}

																							@Override
																							public void onSuccess(
																									Boolean saved) {
																								unmaskComponent();
																								loader.load();
																								refreshQuassi();
																							}
																						});
																	} else {
																		unmaskComponent();
																		loader.load();
																		refreshQuassi();
																	}
																}

															});
										}
								} else {
									// The name precheck answered false, so nothing is saved and
									// the user is told the name is wrong.
									PriintSuiteUtils.showInfoMessage("",
											constants.wrongName());
								}
							}
						});

			}
		});
		// Asks the server to update the parameter value lists of this document only, then rebuilds
		// the grid and the parameter panel from the result.
		Button update = new Button("");
		update.setEnabled(pubTreeGridItemModel.getWriteRight());

		update.setToolTip(constants.updateParamterValueList());
		update.setMinWidth(22);
		update.setIcon(PriintSuiteUtils.getToolbarIcon("importset_small.png"));
		update.addListener(Events.Select, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				List<String> docIDs = new ArrayList<String>();
				docIDs.add(pubTreeGridItemModel.getId());
				// The shared static wait box stays open until either callback closes it.
				msgBoxUpdatingParam.show();

				PriintPublication.publicationService
						.updateParamForDocument(PriintSuite.getSessionID(),
								docIDs, new AsyncCallback<Boolean>() {

									@Override
									public void onFailure(Throwable caught) {
										msgBoxUpdatingParam.close();
										PriintSuiteUtils
												.invocationErrorHandling(caught);
									}

									@Override
									public void onSuccess(Boolean updated) {
										msgBoxUpdatingParam.close();
										// A reload follows the update so that newly assigned
										// parameters show up in the panel.
										loader.load();
										refreshQuassi();

									}
								});

			}
		});
		toolbar.add(reload);
		toolbar.add(save);
		toolbar.add(update);

		this.setTopComponent(toolbar);
	}

	/**
	 * Writes the status into the record of the currently selected item of the host tree. It
	 * expects that selection to still be this document. Nothing happens when neither host tree is
	 * present.
	 */
	private void changeStatusOfDocumentInTree(String statusId,
			String statusName) {

		TreeGrid<PubTreeGridItemModel> treegrid = null;
		TreeStore<PubTreeGridItemModel> storeTree = null;
		// The publication tree grid is preferred; the documents grid is used only when there is no
		// tree grid.
		if (null != publicationTreeGrid) {
			treegrid = publicationTreeGrid.getTreegrid();
			storeTree = publicationTreeGrid.getTreegrid().getTreeStore();
		} else if (null != documentsDetailpanel) {
			treegrid = documentsDetailpanel.getDocumentsGrid().getGrid();
			storeTree = documentsDetailpanel.getDocumentsGrid().getGrid()
					.getTreeStore();
		}
		if (null != treegrid && null != storeTree) {

			TreeGridSelectionModel<PubTreeGridItemModel> sm = (TreeGridSelectionModel<PubTreeGridItemModel>) treegrid
					.getSelectionModel();
			PubTreeGridItemModel obj = sm.getSelectedItem();
			PubTreeGridItemModel seletedItem = obj;
			Record rec = storeTree.getRecord(seletedItem);

			// Both status key pairs are set, so either set of field names the tree columns read
			// shows the new status.
			rec.set("statusid", statusId);
			rec.set("statusname", statusName);
			rec.set("docStatusID", statusId);
			rec.set("documentStatusName", statusName);
			// Store changes are committed before the view refresh so the refresh draws the new
			// values, and the record is then committed as well.
			storeTree.commitChanges();

			treegrid.getTreeView().refresh(true);

			rec.commit(true);
		}
	}

	/**
	 * Updates the selected tree record after a save. The item model's name is taken from the name
	 * field rather than from the label argument, and the alternative name is stored in label2. The
	 * record gets name, label2, a visible label and a file name.
	 */
	private void changeLabelInTree(String label, String alternativeName) {
		pubTreeGridItemModel.setName(name);
		pubTreeGridItemModel.setLabel2(alternativeName);

		TreeGrid<PubTreeGridItemModel> treegrid = null;
		TreeStore<PubTreeGridItemModel> storeTree = null;
		if (null != publicationTreeGrid) {
			treegrid = publicationTreeGrid.getTreegrid();
			storeTree = publicationTreeGrid.getTreegrid().getTreeStore();
		} else if (null != documentsDetailpanel) {
			treegrid = documentsDetailpanel.getDocumentsGrid().getGrid();
			storeTree = documentsDetailpanel.getDocumentsGrid().getGrid()
					.getTreeStore();
		}
		if (null != treegrid && null != storeTree) {

			TreeGridSelectionModel<PubTreeGridItemModel> sm = (TreeGridSelectionModel<PubTreeGridItemModel>) treegrid
					.getSelectionModel();
			PubTreeGridItemModel obj = sm.getSelectedItem();
			PubTreeGridItemModel seletedItem = obj;
			Record rec = storeTree.getRecord(seletedItem);
			rec.set("name", label);
			rec.set("label2", alternativeName);
			// The visible label prefers a non-empty alternative name and otherwise uses the label.
			// For example, with an alternative name of "" and a label of "Doc1", the result is
			// "Doc1"; with "Alt" it is "Alt".
			rec.set("visibleLabel",
							alternativeName != null ? !"".equals(alternativeName) ? alternativeName : null != label ? !"".equals(label) ? label : "" : "" : !"".equals(label) ? label : "");
			// The file name in the record follows the label, so a rename also changes the file
			// name shown in the tree.
			rec.set("filename", label);
			storeTree.commitChanges();
			treegrid.getTreeView().refresh(true);

			rec.commit(true);
		}
	}

	/**
	 * Builds the column list for the given editor row. Row 1 gets the alternative name editor and
	 * row 3 the sort editor, and only with the write right; -1 and every other row get no editor.
	 */
	private List<ColumnConfig> getColumnModel(int editorRowNumber) {
		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
		// The ID column appears only when the Ids_visible sub-menu right exists with a read flag
		// of 1, and adding it shifts every later column index by one.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible")
						.getRead()) {
			columnConfigs.add(new ColumnConfig("id", Report.constants.id(), 50));
		}
		ColumnConfig column = new ColumnConfig("nameTranslate",
				constants.name(), 180);

		column.setSortable(Boolean.FALSE);
		column.setFixed(true);
		columnConfigs.add(column);
		// The value column always uses cellRenderer, and the renderer handles rows 1, 2 and 5
		// itself whatever editor is set.
		ColumnConfig columnName = new ColumnConfig("name", constants.value(),
				150);
		if (pubTreeGridItemModel.getWriteRight()) {
			if (1 == editorRowNumber) {
				columnName.setEditor(editorAlter);
			} else if (3 == editorRowNumber) {
				columnName.setEditor(editorSort);
			}
		}
		columnName.setRenderer(cellRenderer);
		columnName.setSortable(Boolean.FALSE);
		columnConfigs.add(columnName);
		return columnConfigs;
	}

	/**
	 * Builds a text editor that rewrites German umlauts and ß while the user types and, through
	 * postProcessValue, stores the committed value in name. Blank values are rejected by the
	 * field.
	 */
	private CellEditor createNameCellEditor() {
		final TextFieldWithoutColon<String> nameText = new TextFieldWithoutColon<String>();
		// replaces umlauts while typing and keeps the cursor behind the inserted characters
		KeyListener keyListener = new KeyListener() {
			@Override
			public void componentKeyUp(ComponentEvent event) {

				// The cursor position is read before the text is rewritten, because replacing the
				// text would otherwise move the caret.
				int curPos = nameText.getCursorPos();
				int offset = 0;

				// 37 left arrow and 40 down arrow
				if (event.getKeyCode() < 37 || event.getKeyCode() > 40)
				{
					// Only the character just before the cursor decides the offset: a replaced
					// umlaut grows by one character, so the cursor moves one further.
					char s = nameText.getRawValue().charAt(curPos - 1);
					if (s == 'ä') {
						offset = 1;
					} else if (s == 'Ä') {
						offset = 1;
					} else if (s == 'ö') {
						offset = 1;
					} else if (s == 'Ö') {
						offset = 1;
					} else if (s == 'ü') {
						offset = 1;
					} else if (s == 'Ü') {
						offset = 1;
					} else if (s == 'ß') {
						offset = 1;
					} else {
						offset = 0;
					}
					// Example: typing ä after "Mull" gives "Mullä" with the cursor at 5. The
					// character before the cursor is ä, so the offset is 1, the text becomes
					// "Mullae" and the cursor is set to 6, after "ae".
					nameText.setRawValue(convertUmlaut(nameText.getRawValue()));
					nameText.setCursorPos(curPos + offset);

				}
			}
		};
		nameText.addKeyListener(keyListener);
		nameText.setAllowBlank(Boolean.FALSE);
		// postProcessValue runs when an edit is committed; copying the value into name is what
		// makes save send the edited name.
		editorName = new CellEditor(nameText) {
			@Override
			public Object postProcessValue(Object value) {
				name = (String) value;
				return value;
			}
		};

		editorName.setHeight("22px");
		editorName.enableEvents(true);
		// Binds this editor to row 0, so starting it on any other row is cancelled.
		addStartEditEvent(0, editorName);
		return editorName;
	}

	/**
	 * Builds the row 1 editor; a committed value goes into name2, which the renderer shows and
	 * save sends.
	 */
	private CellEditor createAlterNameCellEditor() {

		TextFieldWithoutColon<String> alterText = new TextFieldWithoutColon<String>();

		// Overriding postProcessValue is the only link between this editor and the alternative
		// name; the grid store value is returned unchanged.
		editorAlter = new CellEditor(alterText) {
			public Object postProcessValue(Object value) {
				name2 = (String) value;
				return value;
			}
		};
		editorAlter.setHeight("22px");
		editorAlter.enableEvents(true);
		addStartEditEvent(1, editorAlter);
		return editorAlter;
	}

	/**
	 * Builds the row 3 editor; a committed value goes into sort, which save sends.
	 */
	private CellEditor createSortEditor() {
		editorSort = new CellEditor(new TextFieldWithoutColon<String>()) {

			@Override
			public Object postProcessValue(Object value) {
				sort = (String) value;
				return value;
			}
		};
		editorSort.setHeight("22px");
		addStartEditEvent(3, editorSort);
		return editorSort;
	}

	/**
	 * Fills the key-to-label map sent with each detail request. Repeated calls only overwrite the
	 * same keys, so refilling before every load is harmless.
	 */
	private void fillTranslations() {
		translationHash.put("name", constants.nameOfDocument());
		translationHash.put("documentStatus", constants.documentStatus());
		translationHash.put("sort", constants.sortOrder());
		translationHash.put("path", constants.path());
		translationHash.put("masterDocumentPath", constants.documentMaster()
				+ " " + constants.path());
		translationHash.put("createdbymodel", constants.createdBy());
		translationHash.put("createdonmodel", constants.createdOn());
		translationHash.put("updatebymodel", constants.updatedBy());
		translationHash.put("updateonmodel", constants.updatedOn());
		translationHash.put("statusOpen", constants.openIn());
		translationHash.put("openOn", constants.openSince());
		translationHash.put("openBy", constants.opendby());
		translationHash.put("label2", constants.alternativeNameOfDocument());
		translationHash.put("sourcedocumentPath", constants.sourceDocumentPath());
		translationHash.put("sourceDocPub",constants.sourceDocumentPublication());
		translationHash.put("description",constants.description());
		translationHash.put("wokflowname",constants.workflow());
	}

	/**
	 * Builds the grid, its editors, its RPC-backed loader and the click and resize listeners,
	 * sizes the panel to the host and starts the first load. It runs from onRender.
	 */
	private void createGrid() {

		editorName = createNameCellEditor();
		editorAlter = createAlterNameCellEditor();
		editorSort = createSortEditor();
		// The first column model has no editor; one is attached only when a row is clicked.
		ColumnModel cm = new ColumnModel(getColumnModel(-1));

		// loader with the configured RpcProxy

		RpcProxy<List<ExtendSimpleModel>> proxy = new RpcProxy<List<ExtendSimpleModel>>() {
			// Each load masks the panel, requests the detail rows with translated labels, and
			// before handing them to the store updates the status flag, the description, the grid
			// height and the sizes of this panel and of the parameter panel.
			protected void load(Object loadConfig,
					final AsyncCallback<List<ExtendSimpleModel>> callback) {
				// This increment pairs with the decrement in the Load listener, or with the one in
				// unmaskComponent through the LoadException listener.
				waitIndex++;
				mask(PriintSuiteConstants.IMG_SRC_IMAGES_LOADING_GIF_WIDTH_16_HEIGHT_16
						+ constants.loading() + "...");
				// Translations are refilled on every load so that each request carries the
				// complete key map.
				fillTranslations();
				PriintPublication.publicationService.getDocumentDetails(
						Report.getSessionID(), pubTreeGridItemModel,
						translationHash, new AsyncCallback<List<ExtendSimpleModel>>() {

							@Override
							public void onFailure(Throwable caught) {
								PriintSuiteUtils
										.invocationErrorHandling(caught);
								callback.onFailure(caught);
							}

							@Override
							public void onSuccess(List<ExtendSimpleModel> models) {
								// The rows are scanned for the two ids that change rendering:
								// documentStatus turns on the status widget for row 5, and
								// description supplies the description text.
								if (null != models && !models.isEmpty()) {
									for (ExtendSimpleModel m : models) {
										if (null != m) {
											if ("documentStatus".equals(m
													.getId())) {
												if (!containsStatus) {
													containsStatus = Boolean.TRUE;
												}
											}
											if ("description".equals(m.getId())) {
												// Newlines become </br> markers; setDescription,
												// toDescriptionHtml and the renderer split on this
												// marker.
												description = m.getName().replace("\n",
														"</br>");
											}
										}
									}

								}
								// This is the same formula as getGridHeight. For example, 8 rows
								// give 8 × 22 + 14 + 10 = 200, and no rows give 220 + 14 + 10 =
								// 244.
								int gridHeight = 0;
								int descriptionHeight = descriptionRow * 14;
								if (null != models && !models.isEmpty()) {
									gridHeight = (models.size() * 22) + descriptionHeight
											+ 10;
								} else {
									gridHeight = (220 + descriptionHeight) + 10;
								}
								grid.setHeight(gridHeight);
								// The 123-pixel reserve is added to the grid height, so with a
								// grid 200 high and a host 800 high the parameter panel gets 800 −
								// 323 = 477.
								heightParam = gridHeight + 80 + 43;
								// The parameter panel is 25 pixels narrower than the host width
								// minus treeWidth, and its height is whatever remains below
								// heightParam.
								if (null != vp) {
									if (null != publicationTreeGrid) {
										vp.setSize(
												publicationTreeGrid
														.getWrapper().getWidth(
																true)
														- treeWidth - 25,
												publicationTreeGrid
														.getWrapper()
														.getHeight(true)
														- heightParam);
									} else {
										vp.setSize(sizer.getWidth(true)
												- treeWidth - 25, sizer
												.getHeight(true) - heightParam);
									}
								}
								// The panel is 20 pixels narrower than the host width minus
								// treeWidth and as high as the host.
								if (null != publicationTreeGrid) {
									setSize(
											publicationTreeGrid.getWrapper()
													.getWidth(true)
													- treeWidth - 20,
											publicationTreeGrid.getWrapper()
													.getHeight(true));
								} else {
									setSize(sizer.getWidth(true) - treeWidth
											- 20, sizer.getHeight(true));
								}
								// Passing the rows on fills the store, which fires the loader's
								// Load event and so lowers waitIndex.
								callback.onSuccess(models);
							}
						});
			}
		};

		// A plain list loader over the proxy; the store built from it is filled on each successful
		// load.
		loader = new BaseListLoader<ListLoadResult<PubTreeGridItemModel>>(proxy);
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				// Every successful load lowers the count, and the mask is lifted only when no
				// masked operation is left.
				waitIndex--;
				if (0 >= waitIndex) {
					unmask();
				}
			}
		});
		// A failed load goes through unmaskComponent, which also lowers the count, so a failure
		// does not leave the panel masked.
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});

		store = new ListStore<ExtendSimpleModel>(loader);
		grid = new EditorGridCustom<ExtendSimpleModel>(store, cm, "id") {

		};

		grid.setBorders(true);
		grid.getView().setAutoFill(true);
		grid.getView().setForceFit(true);

		// the editor column is rebuilt for the clicked row
		grid.addListener(Events.CellClick, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				// The clicked row is read from the grid's cell selection model, which the cast
				// requires.
				int row = (((CellSelectionModel) grid.getSelectionModel())
						.getSelectCell()).row;
				// The column model is rebuilt only when the clicked row changes; clicking the same
				// row again keeps the current editor.
				if (row != lastSelectRow) {
					grid.getSelectionModel().select(row, false);
					// Reconfiguring swaps in a column model whose value column carries the editor
					// for this row, if it has one.
					grid.reconfigure(store, new ColumnModel(getColumnModel(row)));
					lastSelectRow = row;
					if (null != grid) {
						if (null != grid.getView()
								&& null != grid.getView().getHeaderCell(0)) {
							int columnCount = grid.getColumnModel()
									.getColumnCount();
							for (int index = 0; index < columnCount; index++) {

								// After reconfigure, each header cell is given its background
								// color again from Utils.getColumnColor by column index.
								if (null != grid.getView().getHeaderCell(index)
										&& null != grid.getView()
												.getHeaderCell(index)
												.getFirstChildElement()) {

									grid.getView()
									.getHeaderCell(index)
									.getFirstChildElement().setAttribute(
											"style",
											"background-color:"
													+ com
															.velmedex.publication.client.utils.Utils
															.getColumnColor(index));
								}
							}
						}
						// The grid height is recomputed from the store count, which also refreshes
						// heightParam for later parameter panel sizing.
						int gridHeight = getGridHeight(grid.getStore());
						grid.setHeight(gridHeight);
						grid.recalculate();
						// The status and description containers follow the new width of the value
						// column, keeping the 30-pixel room for their buttons.
						if (null != grid && null != mainStatus) {
							mainStatus.setWidth(grid.getColumnModel()
									.getColumnWidth(1) - 30);
							mainStatus.setStyleAttribute(
									"width",
									grid.getColumnModel().getColumnWidth(1) - 30
											+ "");
						}
						if (null != grid && null != mainDescription) {
							mainDescription.setWidth(grid.getColumnModel()
									.getColumnWidth(1) - 30);
							mainDescription.setStyleAttribute("width", grid
									.getColumnModel().getColumnWidth(1) - 30
									+ "");
						}
					}
				}

			}
		});

		// With FitLayout the panel's child fills the panel.
		setLayout(new FitLayout());
		// Initial size before any rows arrive: with no tree grid, only treeWidth is subtracted
		// from the sizer width here.
		if (null != publicationTreeGrid) {
			setSize(publicationTreeGrid.getWrapper().getWidth(true)
					- treeWidth - 20, publicationTreeGrid.getWrapper()
					.getHeight(true));
		} else {
			setSize(sizer.getWidth(true) - treeWidth,
					sizer.getHeight(true));
		}
		// On resize, the grid height, the parameter panel size and the widths of the status and
		// description containers are recomputed from the current host size.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				int gridHeight = getGridHeight(grid.getStore());
				grid.setHeight(gridHeight);
				grid.recalculate();

				if (null != vp) {
					if (null != publicationTreeGrid) {
						vp.setSize(
								publicationTreeGrid.getWrapper().getWidth(true)
										- treeWidth - 25,
								publicationTreeGrid.getWrapper().getHeight(
										true)
										- heightParam);
					} else {
						vp.setSize(sizer.getWidth(true) - treeWidth - 25,
								sizer.getHeight(true) - heightParam);
					}
				}
				if (null != grid && null != mainStatus) {
					mainStatus.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
					mainStatus.setStyleAttribute("width",grid.getColumnModel().getColumnWidth(1) - 30 + "");
				}
				if (null != grid && null != mainDescription) {
					mainDescription.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
					mainDescription.setStyleAttribute("width",grid.getColumnModel().getColumnWidth(1) - 30 + "");
				}
				
				// A deep layout places the children again at their new sizes.
				layout(true);
			}
		});

		setBorders(true);
		setHeaderVisible(true);
		setHeadingText(constants.grid());
		setScrollMode(Style.Scroll.NONE);
		add(grid);
		// First load of the detail rows, once the grid has been added.
		loader.load(null);
	}

	/**
	 * Replaces ä, ö, ü and their capitals with two-letter forms and ß with "ss", keeping every
	 * other character. For example, "Größe" becomes "Groesse". A null or empty input returns "".
	 */
	private String convertUmlaut(String before) {
		String result = "";
		if (null != before && 0 < before.length()) {
			for (int index = 0; index < before.length(); index++) {
				char s = before.charAt(index);
				if (s == 'ä') {
					result += "ae";
				} else if (s == 'Ä') {
					result += "AE";
				} else if (s == 'ö') {
					result += "oe";
				} else if (s == 'Ö') {
					result += "OE";
				} else if (s == 'ü') {
					result += "ue";
				} else if (s == 'Ü') {
					result += "UE";
				} else if (s == 'ß') {
					result += "ss";
				} else {
					result += s;
				}
			}
		}
		return result;
	}

	/**
	 * Estimates the pixel height of an expanded group from its parameters. Text parameters add up
	 * in a float, and everything else is added straight to the int, starting at 30. For example,
	 * one text parameter of height 3 and one checkbox give 30 + 32 = 62, plus 70.65 truncated to
	 * 70, for 132.
	 */
	private int getParamDetailHeight(List<ParamForDocModel> list) {

		float res = 0;
		int result = 30;
		if (null != list && !list.isEmpty()) {
			for (ParamForDocModel m : list) {
				if (null != m) {
					// Single-line text fields count 44.65; multi-line ones count 16 pixels per
					// line plus 22.65.
					if (1 == m.getType()) {
						if (1 == m.getHeight()) {
							res += 44.65;
						} else {
							res += m.getHeight() * 16 + 22.65;
						}

					} else if (2 == m.getType()) {
						// Compound assignment to an int truncates the sum, so 30 + 44.65 leaves
						// 74; each dropdown adds 44 and each entity parameter 38.
						result += 44.65;
					} else if (3 == m.getType()) {
						result += 32;
					} else {

						result += 38.4;
					}
				}
			}
		}
		// The accumulated text-field height is truncated once, after all parameters have been
		// summed.
		result = result + (int) res;
		return result;
	}

	/**
	 * Returns the first entry whose ID equals findID, or null when nothing matches; the dropdown
	 * is then set to null and shows its empty text.
	 */
	private PucParamDropdownValueModel findDropDownValue(
			List<PucParamDropdownValueModel> list, Integer findID) {
		PucParamDropdownValueModel result = null;
		if (null != list && !list.isEmpty()) {
			for (PucParamDropdownValueModel m : list) {
				// Null and zero IDs are skipped, so a findID of 0 never matches.
				if (null != m && null != m.getId() && 0 != m.getId()
						&& m.getId().equals(findID)) {
					return m;
				}
			}
		}
		return result;
	}

	// builds the collapsible parameter groups below the detail grid
	private void createQuasiTree() {
		// Fetches the parameter groups of this document and builds one collapsible row per group.
		// A group's controls are built only when its arrow is clicked, and only then do its
		// parameters enter toSaveValues.
		PriintPublication.publicationService.getParamsForDocument(
				PriintSuite.getSessionID(), pubTreeGridItemModel.getId(),
				new AsyncCallback<List<ParamForDocModel>>() {

					@Override
					public void onFailure(Throwable caught) {
						PriintSuiteUtils.invocationErrorHandling(caught);
						// On failure, the previous parameter panel is put back, since
						// refreshQuassi removed it before the call.
						add(vp);
						layout(true);
					}

					@Override
					public void onSuccess(List<ParamForDocModel> params) {

						// A new panel is created for each response, so the controls of a previous
						// build are dropped.
						vp = new ContentPanel();
						if (null != publicationTreeGrid) {
							vp.setSize(publicationTreeGrid.getWrapper()
									.getWidth(true) - treeWidth - 25,
									publicationTreeGrid.getWrapper().getHeight(
											true)
											- heightParam);
						} else {
							vp.setSize(sizer.getWidth(true) - treeWidth - 25,
									sizer.getHeight(true) - heightParam);
						}
						vp.setHeaderVisible(false);

						// Each non-null group gets a container with a grey bottom border whose
						// first child is its header row.
						if (null != params && !params.isEmpty()) {
							for (final ParamForDocModel m : params) {
								if (null != m) {
									// The container holds the header row and, when expanded, one
									// row per parameter; its height switches between 23 and the
									// value from getParamDetailHeight.
									final LayoutContainer vpIn = new LayoutContainer();
									vpIn.setStyleAttribute("border-width", "1");
									vpIn.setStyleAttribute("border-style",
											"none none solid none");
									vpIn.setStyleAttribute("border-color",
											"#eeeeee");
									final HorizontalPanel hp = new HorizontalPanel();
									// The arrow icon is the toggle: its click handler expands or
									// collapses according to the group's loaded flag.
									final Shortcut icon = new Shortcut();
									icon.setHeight("16");
									icon.setWidth("16");
									icon.setText(" ");
									icon.setBorders(false);
									icon.setIcon(PriintSuiteUtils
											.getTreeIcon("toOpenArrow.jpg"));
									icon.addListener(Events.OnClick,
											new Listener<BaseEvent>() {
												@Override
												public void handleEvent(
														BaseEvent be) {
													// The group's loaded flag records whether it is
													// expanded, so each click does the opposite of the
													// previous one.
													if (!m.getLoaded()) {
														icon.setIcon(PriintSuiteUtils
																.getTreeIcon("toCloseArrow.jpg"));
														icon.setText(" ");
														icon.repaint();
														if (null != m
																.getModels()
																&& !m
																		.getModels()
																		.isEmpty()) {
															for (ParamForDocModel model : m
																	.getModels()) {
																// Each parameter gets a fresh save model carrying
																// its IDs, names, sort and entity data; the controls
																// below fill in its values.
																PucDocumentParamModel saveM = new PucDocumentParamModel();
																saveM.setId(model
																		.getID());
																saveM.setName(model
																		.getName());
																saveM.setGroupname(model
																		.getGroupName());
																saveM.setIdentifier(model
																		.getIdentifier());
																saveM.setParamID(model
																		.getParamID());
																saveM.setDocumentID(model
																		.getDocumentID());
																saveM.setSort(model
																		.getSort());
																saveM.setEntityID(model
																		.getEntityID());
																saveM.setEntityModel(model
																		.getEntityModel());
																saveM.setRecordStringID(model
																		.getRecordStringID());
																// Putting by parameter ID replaces any entry from an
																// earlier expansion, so reopening a group starts
																// again from the model defaults.
																toSaveValues
																		.put(model
																				.getID(),
																				saveM);
																// Type 2 is a dropdown: its values are loaded from
																// the server, and the selected value's ID is stored
																// as the parameter's dropdown value ID.
																if (2 == model
																		.getType()) {
																	final ComboBoxWithoutColon<PucParamDropdownValueModel> dropDownValueCb = new ComboBoxWithoutColon<PucParamDropdownValueModel>();

																	dropDownValueCb
																			.setEnabled(pubTreeGridItemModel
																					.getWriteRight());
																	dropDownValueCb
																			.setEmptyText("...");
																	dropDownValueCb
																			.setDisplayField("iValue");
																	dropDownValueCb
																			.setLabelStyle("font-size:11px");

																	dropDownValueCb
																			.setFieldLabel(model
																					.getName());
																	dropDownValueCb
																			.setWidth(150);
																	dropDownValueCb
																			.setStore(new ListStore<PucParamDropdownValueModel>());
																	dropDownValueCb
																			.setTypeAhead(true);
																	dropDownValueCb
																			.setTriggerAction(ComboBox.TriggerAction.ALL);
																	// A non-zero default is written into the save model
																	// at once, so saving without touching the dropdown
																	// stores the default.
																	if (null != model
																			.getPucparamDEFAULTddValueID()
																			&& 0 != model
																					.getPucparamDEFAULTddValueID()) {
																		PucDocumentParamModel mToSave = toSaveValues
																				.get(model
																						.getID());
																		if (null != mToSave) {
																			mToSave.setParamDropDownValueID(model
																					.getPucparamDEFAULTddValueID());
																			toSaveValues
																					.put(model
																							.getID(),
																							mToSave);

																		}
																	}
																		// The values are requested on every expansion, and
																		// the default is selected once they arrive.
																		PriintPublication.publicationService
																				.getAllDropDownDefValue(
																						Report.getSessionID(),
																						model
																								.getPucparamdropdownID(),
																						true,
																						new AsyncCallback<List<PucParamDropdownValueModel>>() {

																							@Override
																							public void onFailure(
																									Throwable caught) {
																								PriintSuiteUtils
																										.invocationErrorHandling(caught);
																							}

																							@Override
																							public void onSuccess(
																									List<PucParamDropdownValueModel> values) {
																								dropDownValueCb
																										.getStore()
																										.add(values);
																								// The default is selected by ID; if it is missing
																								// from the list, no value is selected.
																								dropDownValueCb
																										.setValue(findDropDownValue(
																												values,
																												model
																														.getPucparamDEFAULTddValueID()));
																							}

																						});

																	// Only a non-empty selection updates the save model;
																	// clearing the selection leaves the last stored ID.
																	dropDownValueCb
																			.addSelectionChangedListener(new SelectionChangedListener<PucParamDropdownValueModel>() {
																				@Override
																				public void selectionChanged(
																						final SelectionChangedEvent<PucParamDropdownValueModel> se) {
																					if (null != dropDownValueCb
																							.getSelection()
																							&& !dropDownValueCb
																									.getSelection().isEmpty()
																							&& null != dropDownValueCb
																									.getSelection()
																									.get(0)) {
																						PucDocumentParamModel mToSave = toSaveValues
																								.get(model
																										.getID());
																						if (null != mToSave) {
																							mToSave.setParamDropDownValueID(dropDownValueCb
																									.getSelection()
																									.get(0)
																									.getId());
																							toSaveValues
																									.put(model
																											.getID(),
																											mToSave);

																						}
																					}
																				}
																			});
																	HorizontalPanel hp1 = new HorizontalPanel();
																	hp1.setStyleAttribute(
																			"padding-left",
																			"20");
																	LayoutContainer lc = new LayoutContainer(
																			new FormLayout(
																					FormPanel.LabelAlign.TOP));
																	lc.setStyleAttribute(
																			"padding",
																			"2px");
																	lc.add(dropDownValueCb);
																	hp1.add(lc);
																	vpIn.add(hp1);
																} else if (1 == model
																		.getType()) {
																	HorizontalPanel hp1 = new HorizontalPanel();
																	hp1.setStyleAttribute(
																			"padding-left",
																			"20");
																	// A height of 1 gives single-line fields; larger
																	// heights give text areas 16 pixels per line high.
																	if (1 == model
																			.getHeight()) {
																		for (int indexIn = 0; indexIn < model
																				.getMountofTextfields(); indexIn++) {

																			final TextFieldWithoutColon<String> tf = new TextFieldWithoutColon<String>();

																			tf.setEnabled(pubTreeGridItemModel
																					.getWriteRight());
																			tf.setId("tf_"
																					+ model.getID()
																					+ "_"
																					+ indexIn);
																			// Fields are 10 pixels per width unit, and their
																			// form data 9 pixels per unit.
																			tf.setWidth(model
																					.getWidth() * 10);
																			// Only field indexes 0, 1 and 2 are placed in the
																			// row, filled from the first, second and third
																			// default text.
																			if (0 == indexIn) {
																				LayoutContainer lc = new LayoutContainer(
																						new FormLayout(
																								FormPanel.LabelAlign.TOP));
																				lc.setStyleAttribute(
																						"padding",
																						"2px");
																				// The default is written both into the field and
																				// into the save model, so an untouched field still
																				// saves its default.
																				tf.setValue(model
																						.getDEFAULTTextValue());
																				PucDocumentParamModel mToSave = toSaveValues
																						.get(model
																								.getID());
																				if (null != mToSave) {
																					mToSave.setValue(model
																							.getDEFAULTTextValue());
																					toSaveValues
																							.put(model
																									.getID(),
																									mToSave);

																				}
																				tf.setFieldLabel(model
																						.getName());
																				tf.setLabelStyle("font-size:11px");
																				// Change events copy the field's value into the
																				// matching slot of the save model, which is looked
																				// up again at event time.
																				tf.addListener(
																						Events.Change,
																						new Listener<BaseEvent>() {
																							public void handleEvent(
																									BaseEvent be) {
																								PucDocumentParamModel mToSave = toSaveValues
																										.get(model
																												.getID());
																								if (null != mToSave) {
																									mToSave.setValue(tf
																											.getValue());
																									toSaveValues
																											.put(model
																													.getID(),
																													mToSave);

																								}
																							}
																						});
																				FormData d = new FormData();
																				d.setWidth(model
																						.getWidth() * 9);
																				lc.add(tf,
																						d);

																				hp1.add(lc);
																			} else if (1 == indexIn) {
																				LayoutContainer lc = new LayoutContainer(
																						new FormLayout(
																								FormPanel.LabelAlign.TOP));
																				lc.setStyleAttribute(
																						"padding",
																						"2px");
																				tf.setValue(model
																						.getDEFAULTTextValue2());
																				PucDocumentParamModel mToSave = toSaveValues
																						.get(model
																								.getID());
																				if (null != mToSave) {
																					mToSave.setValue2(model
																							.getDEFAULTTextValue2());
																					toSaveValues
																							.put(model
																									.getID(),
																									mToSave);

																				}
																				tf.setFieldLabel(model
																						.getName());
																				tf.setLabelStyle("font-size:11px");
																				tf.addListener(
																						Events.Change,
																						new Listener<BaseEvent>() {
																							public void handleEvent(
																									BaseEvent be) {
																								PucDocumentParamModel mToSave = toSaveValues
																										.get(model
																												.getID());
																								if (null != mToSave) {
																									mToSave.setValue2(tf
																											.getValue());
																									toSaveValues
																											.put(model
																													.getID(),
																													mToSave);

																								}
																							}
																						});
																				FormData d = new FormData();
																				d.setWidth(model
																						.getWidth() * 9);
																				lc.add(tf,
																						d);

																				hp1.add(lc);
																			} else if (2 == indexIn) {
																				LayoutContainer lc = new LayoutContainer(
																						new FormLayout(
																								FormPanel.LabelAlign.TOP));
																				lc.setStyleAttribute(
																						"padding",
																						"2px");
																				tf.setValue(model
																						.getDEFAULTTextValue3());
																				PucDocumentParamModel mToSave = toSaveValues
																						.get(model
																								.getID());
																				if (null != mToSave) {
																					mToSave.setValue3(model
																							.getDEFAULTTextValue3());
																					toSaveValues
																							.put(model
																									.getID(),
																									mToSave);

																				}
																				tf.setFieldLabel(model
																						.getName());
																				tf.setLabelStyle("font-size:11px");
																				tf.addListener(
																						Events.Change,
																						new Listener<BaseEvent>() {
																							public void handleEvent(
																									BaseEvent be) {
																								PucDocumentParamModel mToSave = toSaveValues
																										.get(model
																												.getID());
																								if (null != mToSave) {
																									mToSave.setValue3(tf
																											.getValue());
																									toSaveValues
																											.put(model
																													.getID(),
																													mToSave);

																								}
																							}
																						});
																				FormData d = new FormData();
																				d.setWidth(model
																						.getWidth() * 9);
																				lc.add(tf,
																						d);

																				hp1.add(lc);
																			}
																		}
																	} else {
																		// The multi-line branch follows the same
																		// index-to-slot mapping as the single-line one.
																		for (int indexIn = 0; indexIn < model
																				.getMountofTextfields(); indexIn++) {
																			TextAreaWithoutColon tf = new TextAreaWithoutColon(
																					);
																			tf.setEnabled(pubTreeGridItemModel
																					.getWriteRight());
																			tf.setId("tf_"
																					+ model.getID()
																					+ "_"
																					+ indexIn);
																			// 16 pixels per configured line, the same factor
																			// getParamDetailHeight uses for multi-line
																			// parameters.
																			tf.setHeight(model
																					.getHeight() * 16);
																			tf.setWidth(model
																					.getWidth() * 10);
																			if (0 == indexIn) {
																				LayoutContainer lc = new LayoutContainer(
																						new FormLayout(
																								FormPanel.LabelAlign.TOP));
																				lc.setStyleAttribute(
																						"padding",
																						"2px");
																				tf.setValue(model
																						.getDEFAULTTextValue());
																				PucDocumentParamModel mToSave = toSaveValues
																						.get(model
																								.getID());
																				if (null != mToSave) {
																					mToSave.setValue(model
																							.getDEFAULTTextValue());
																					toSaveValues
																							.put(model
																									.getID(),
																									mToSave);

																				}
																				tf.setFieldLabel(model
																						.getName());
																				tf.setLabelStyle("font-size:11px");
																				tf.addListener(
																						Events.Change,
																						new Listener<BaseEvent>() {
																							public void handleEvent(
																									BaseEvent be) {
																								PucDocumentParamModel mToSave = toSaveValues
																										.get(model
																												.getID());
																								if (null != mToSave) {
																									mToSave.setValue(tf
																											.getValue());
																									toSaveValues
																											.put(model
																													.getID(),
																													mToSave);

																								}
																							}
																						});
																				FormData d = new FormData();
																				d.setWidth(model
																						.getWidth() * 9);
																				lc.add(tf,
																						d);

																				hp1.add(lc);
																			} else if (1 == indexIn) {
																				LayoutContainer lc = new LayoutContainer(
																						new FormLayout(
																								FormPanel.LabelAlign.TOP));
																				lc.setStyleAttribute(
																						"padding",
																						"2px");
																				tf.setValue(model
																						.getDEFAULTTextValue2());
																				PucDocumentParamModel mToSave = toSaveValues
																						.get(model
																								.getID());
																				if (null != mToSave) {
																					mToSave.setValue2(model
																							.getDEFAULTTextValue2());
																					toSaveValues
																							.put(model
																									.getID(),
																									mToSave);

																				}
																				tf.setFieldLabel(model
																						.getName());
																				tf.setLabelStyle("font-size:11px");
																				tf.addListener(
																						Events.Change,
																						new Listener<BaseEvent>() {
																							public void handleEvent(
																									BaseEvent be) {
																								PucDocumentParamModel mToSave = toSaveValues
																										.get(model
																												.getID());
																								if (null != mToSave) {
																									mToSave.setValue2(tf
																											.getValue());
																									toSaveValues
																											.put(model
																													.getID(),
																													mToSave);

																								}
																							}
																						});
																				FormData d = new FormData();
																				d.setWidth(model
																						.getWidth() * 9);
																				lc.add(tf,
																						d);

																				hp1.add(lc);
																			} else if (2 == indexIn) {
																				LayoutContainer lc = new LayoutContainer(
																						new FormLayout(
																								FormPanel.LabelAlign.TOP));
																				lc.setStyleAttribute(
																						"padding",
																						"2px");
																				tf.setValue(model
																						.getDEFAULTTextValue3());
																				PucDocumentParamModel mToSave = toSaveValues
																						.get(model
																								.getID());
																				if (null != mToSave) {
																					mToSave.setValue3(model
																							.getDEFAULTTextValue3());
																					toSaveValues
																							.put(model
																									.getID(),
																									mToSave);

																				}
																				tf.setFieldLabel(model
																						.getName());
																				tf.setLabelStyle("font-size:11px");
																				tf.addListener(
																						Events.Change,
																						new Listener<BaseEvent>() {
																							public void handleEvent(
																									BaseEvent be) {
																								PucDocumentParamModel mToSave = toSaveValues
																										.get(model
																												.getID());
																								if (null != mToSave) {
																									mToSave.setValue3(tf
																											.getValue());
																									toSaveValues
																											.put(model
																													.getID(),
																													mToSave);

																								}
																							}
																						});
																				FormData d = new FormData();
																				d.setWidth(model
																						.getWidth() * 9);
																				lc.add(tf,
																						d);

																				hp1.add(lc);
																			}
																		}
																	}

																	vpIn.add(hp1);
																} else if (3 == model
																		.getType()) {
																	HorizontalPanel hp1 = new HorizontalPanel();
																	hp1.setStyleAttribute(
																			"padding-left",
																			"20");

																	CheckBox cb = new CheckBox();
																	cb.setEnabled(pubTreeGridItemModel
																			.getWriteRight());

																	cb.setHideLabel(true);
																	cb.setStyleAttribute(
																			"font-size",
																			"11px");
																	cb.setLabelStyle("font-size:11px");
																	cb.setIntStyleAttribute(
																			"font-size",
																			11);
																	cb.setInputStyleAttribute(
																			"left",
																			"5px");

																	cb.setBoxLabel("<div style=\"font-size:11px;\">"
																			+ model.getName()
																			+ "</div>");
																	// Any default of 1 or more starts the box checked.
																	cb.setValue(model
																			.getDEFAULTcheckbox() >= 1 ? true
																			: false);
																	PucDocumentParamModel mToSave = toSaveValues
																			.get(model
																					.getID());
																	if (null != mToSave) {
																		// Until the box is toggled, the save model holds the
																		// default number as text, which may be a value other
																		// than 1.
																		mToSave.setValue(model
																				.getDEFAULTcheckbox()
																				+ "");
																		toSaveValues
																				.put(model
																						.getID(),
																						mToSave);

																	}
																	cb.setId("cb_"
																			+ model.getID());
																	cb.addListener(
																			Events.Change,
																			new Listener<BaseEvent>() {
																				public void handleEvent(
																						BaseEvent be) {
																					PucDocumentParamModel mToSave = toSaveValues
																							.get(model
																									.getID());
																					if (null != mToSave) {
																						// Toggling stores "1" for checked and "0" for
																						// unchecked.
																						mToSave.setValue(cb.getValue() ? "1"
																								: "0");
																						toSaveValues
																								.put(model
																										.getID(),
																										mToSave);
																					}
																				}
																			});

																	// setBoxEl is called once before the checkbox is
																	// added and again after each layout of the checkbox.
																	cb.addListener(
																			Events.AfterLayout,
																			new Listener<BaseEvent>() {
																				public void handleEvent(
																						BaseEvent be) {
																					cb.setBoxEl();

																				}

																			});
																	LayoutContainer lc = new LayoutContainer(
																			new FormLayout(
																					FormPanel.LabelAlign.TOP));
																	lc.setStyleAttribute(
																			"padding",
																			"2px");
																	cb.setBoxEl();
																	lc.add(cb);
																	hp1.add(lc);
																	vpIn.add(hp1);
																} else {
																	LayoutContainer lc = new LayoutContainer(
																			new FormLayout(
																					FormPanel.LabelAlign.TOP));
																	lc.setStyleAttribute(
																			"padding-left",
																			"20");
																	lc.setStyleAttribute(
																			"padding-top",
																			"2");
																	String entityID = model
																			.getEntityID();
																	String entityModel = model
																			.getEntityModel();
																	String identifier = model
																			.getDEFAULTTextValue();
																	String label1 = model
																			.getDEFAULTTextValue2();
																	String recordStringID = model
																			.getRecordStringID();
																	PucDocumentParamModel mToSave = toSaveValues
																			.get(model
																					.getID());
																	if (null != mToSave) {
																		mToSave.setValue(model
																				.getDEFAULTTextValue());
																		mToSave.setValue2(model
																				.getDEFAULTTextValue2());
																		mToSave.setValue3(model
																				.getDEFAULTTextValue3());
																		mToSave.setEntityID(model
																				.getEntityID());
																		mToSave.setEntityModel(model
																				.getEntityModel());
																		mToSave.setRecordStringID(model
																				.getRecordStringID());
																		toSaveValues
																				.put(model
																						.getID(),
																						mToSave);

																	}
																	// The type and type-name texts passed to the entity
																	// control are looked up by the parameter's type
																	// number.
																	Map<Integer, String> typeHash = PriintSuiteUtils
																			.getTypeParamHash();
																	Map<Integer, String> typeNameHash = PriintSuiteUtils
																			.getTypeNameParamHash();

																	// The entity control receives its parameter ID, this
																	// grid, the sizing host and the current identifier,
																	// label and record.
																	EntityTypeParamValue entityContainer = new EntityTypeParamValue(
																			model.getID(),
																			DocumentDetailGrid.this,
																			publicationTreeGrid != null ? publicationTreeGrid
																					.getWrapper()
																					: sizer,
																			entityModel,
																			identifier,
																			label1,
																			recordStringID,
																			model.getType(),
																			typeHash.get(model
																					.getType()),
																			typeNameHash.get(model
																					.getType()),
																			entityID);
																	Label l = new Label(
																			model.getName());
																	l.setId("labaleddd");
																	l.setStyleAttribute(
																			"font-size",
																			"11px");
																	l.setStyleAttribute(
																			"color",
																			"black");
																	lc.add(l);
																	lc.add(entityContainer,
																			new FormData(
																					"100%"));
																	vpIn.add(lc,
																			new FormData("100%"));
																}
															}

														}

														// An expanded group is 45 pixels narrower than the
														// host width minus treeWidth, and as tall as
														// getParamDetailHeight estimates for its parameters.
														if (null != publicationTreeGrid) {
															vpIn.setSize(
																	publicationTreeGrid
																			.getWrapper()
																			.getWidth(
																					true)
																			- treeWidth
																			- 45,
																	getParamDetailHeight(m
																			.getModels()));
														} else {
															vpIn.setSize(
																	sizer.getWidth(true)
																			- treeWidth
																			- 45,
																	getParamDetailHeight(m
																			.getModels()));
														}
														m.setLoaded(Boolean.TRUE);
													} else {
														// Collapsing removes every child, puts the header
														// back and shrinks the group to 23 pixels; entries
														// already in toSaveValues stay there and are still
														// saved.
														icon.setIcon(PriintSuiteUtils
																.getTreeIcon("toOpenArrow.jpg"));
														icon.setText(" ");
														icon.repaint();
														vpIn.removeAll();
														vpIn.add(hp);
														if (null != publicationTreeGrid) {
															vpIn.setSize(
																	publicationTreeGrid
																			.getWrapper()
																			.getWidth(
																					true)
																			- treeWidth
																			- 45,
																	23);
														} else {
															vpIn.setSize(
																	sizer.getWidth(true)
																			- treeWidth
																			- 45,
																	23);
														}
														m.setLoaded(Boolean.FALSE);
													}
													// Repaint and layout are needed after each toggle so
													// the new children and height show.
													vpIn.repaint();
													vpIn.layout();

												}
											});

									// The header row holds the arrow and the group name; it is the
									// only content of a collapsed group.
									hp.add(icon);
									final com.google.gwt.user.client.ui.Label l = new com.google.gwt.user.client.ui.Label();
									l.setText(m.getName());
									hp.add(l);
									vpIn.add(hp);
									// Collapsed groups start at 23 pixels high, the height of the
									// header row.
									if (null != publicationTreeGrid) {
										vpIn.setSize(
												publicationTreeGrid.getWrapper()
														.getWidth(true)
														- treeWidth - 45, 23);
									} else {
										vpIn.setSize(
												sizer.getWidth(true)
														- treeWidth - 45, 23);
									}
									// Each group is laid out as it is added; the panel itself is
									// added after the loop ends.
									vp.add(vpIn);
									vp.setScrollMode(Style.Scroll.AUTO);
									vpIn.layout(true);
									layout(true);

								}
							}

						}
						// The panel is added even when there are no groups, so refreshQuassi
						// always has a panel to remove next time.
						add(vp);
						vp.layout(true);
						layout(true);
					}
				});
	}

	/**
	 * Ends one masked operation; the mask is removed only when no other masked operation is left,
	 * and a negative count also unmasks.
	 */
	private void unmaskComponent() {
		waitIndex--;
		if (0 >= waitIndex) {
			unmask();
		}

	}

	// cancels editing when the editor is started on a row it does not belong to
	private void addStartEditEvent(final int eqRow,
			final CellEditor editor) {
		// A column editor serves every row of its column, so the row is checked when editing
		// starts and the edit is cancelled on any other row.
		editor.addListener(Events.StartEdit, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				if (null != editor && editor.row != eqRow) {
					editor.cancelEdit();
				}

			}
		});
	}

	/**
	 * One wait box shared by all instances, shown while updateParamForDocument runs and closed by
	 * its callbacks and by the constructors.
	 */
	private static final MessageBox msgBoxUpdatingParam = MessageBox.wait(
			Report.constants.progress(),
			Report.constants.updateParamterList(), Report.constants.waiting()
					+ "...");

	/**
	 * Returns the map itself, so changes made by callers affect what the next save sends.
	 */
	public Map<Integer, PucDocumentParamModel> getToSaveValues() {
		return toSaveValues;
	}

	/**
	 * Replacing the map also redirects the existing control listeners, since they look up
	 * toSaveValues at event time.
	 */
	public void setToSaveValues(
			Map<Integer, PucDocumentParamModel> toSaveValues) {
		this.toSaveValues = toSaveValues;
	}

	/**
	 * Builds the grid before the parameter panel, because the sizing steps below read the grid's
	 * store and heightParam.
	 */
	@Override
	protected void onRender(Element target, int index) {
		super.onRender(target, index);
		createGrid();
		createQuasiTree();
		// After each layout the header colors are reapplied and the grid height is recomputed,
		// because layout can redraw the header and change the row count.
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			
			@Override
			public void handleEvent(BaseEvent be) {
				
				if (null != grid) {
					if (null != grid.getView()
							&& null != grid.getView().getHeaderCell(0)) {
						int columnCount = grid.getColumnModel()
								.getColumnCount();
						for (int index = 0; index < columnCount; index++) {
							if (null != grid.getView()
									.getHeaderCell(index)
									&& null != grid
											.getView()
											.getHeaderCell(
													index)
											.getFirstChildElement()) {

								grid.getView()
								.getHeaderCell(index)
								.getFirstChildElement()
								.setAttribute(
										"style",
										"background-color:"
												+ com.velmedex.publication.client.utils.Utils
														.getColumnColor(index));
							}
						}
					}
					int gridHeight = getGridHeight(grid.getStore());
					grid.setHeight(gridHeight);
					grid.recalculate();
				}
				
			}
		});
		// The first sizing happens before the first load returns, so the grid height uses the
		// empty-store value of 244.
		int gridHeight = getGridHeight(grid.getStore());
		grid.setHeight(gridHeight);
		grid.recalculate();
		if (null != vp) {
			if (null != publicationTreeGrid) {
				vp.setSize(
						publicationTreeGrid.getWrapper().getWidth(true)
								- treeWidth - 25,
						publicationTreeGrid.getWrapper().getHeight(true)
								- heightParam);
			} else {
				// With no tree grid, the initial parameter panel width here subtracts only
				// treeWidth from the sizer width, without the 25-pixel margin used elsewhere.
				vp.setSize(sizer.getWidth(true) - treeWidth,
						sizer.getHeight(true) - heightParam);
			}
			if (null != grid && null != mainStatus) {
				mainStatus.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
				mainStatus.setStyleAttribute("width",grid.getColumnModel().getColumnWidth(1) - 30 + "");
			}
			
			if (null != grid && null != mainDescription) {
				mainDescription.setWidth(grid.getColumnModel().getColumnWidth(1) - 30);
				mainDescription.setStyleAttribute("width",grid.getColumnModel().getColumnWidth(1) - 30 + "");
				
			}
		}
		
		
		layout(true);

	}

	/**
	 * Computes the grid height from the store count: 22 pixels per row plus 14 per description
	 * line plus 10, or 220 plus those extras when the store is empty or null. For example, 6 rows
	 * give 132 + 14 + 10 = 156.
	 */
	private int getGridHeight(ListStore<ExtendSimpleModel> list) {
		int result = 0;
		int descriptionHeight = descriptionRow * 14;
		if (null != list && 0 < list.getCount()) {
			result = (list.getCount() * 22) + descriptionHeight + 10;
		} else {
			result = (220 + descriptionHeight) + 10;
		}
		// Recomputes heightParam on every call, so each call also changes the height the parameter
		// panel gets at its next sizing.
		heightParam = result + 80 + 43;
		return result;
	}

}
