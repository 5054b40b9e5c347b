/*
 * Shows a modal dialog for picking a target publication in a lazily loaded tree, then moves or
 * duplicates the given publication under it. The constructor sets the title from the operation and
 * builds the tree grid, an optional name field and the buttons, in that order. Each RPC load
 * raises waitIndex and masks the panel, and each load result lowers it again. Save stays disabled
 * until a node is selected. On success, the caller's PublicationTreeGrid is refreshed and the
 * dialog hides itself.
 */
package com.velmedex.publication.client.widget.dialog;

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
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.utils.RepUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PublicationMoveCopyDialog extends Dialog {

	/**
	 * Shown as the title and heading when the operation is neither copy nor move; the dialog is
	 * still built, and Save then does nothing.
	 */
	private static final String UNKNOWN_OPERATION = "unknown operation";
	private static final String MOVE = "move";
	private static final String NAME = "name";
	private static final String COPY = "copy";
	private ReportConstants constants = Report.constants;

	private Button btnSave;
	private Button btnCancel;

	private TreeGridCustom<PubTreeGridItemModel> treegrid;

	private TreeLoader<PubTreeGridItemModel> loader;
	private TreeStore<PubTreeGridItemModel> store;
	private PubTreeGridItemModel pubModel;

	private LayoutContainer main;

	private String operation;

	/**
	 * Counts tree loads still waiting for a result. The mask on main is lifted only when this
	 * falls to zero or below.
	 */
	private int waitIndex = 0;

	private PublicationTreeGrid pubTreeGrid;

	private TextFieldWithoutColon<String> nameTf = new TextFieldWithoutColon<String>();

	/**
	 * Both wait boxes are static, so every instance of this dialog shares them.
	 */
	private static final MessageBox boxMoveOperationInProgress = MessageBox
			.wait(Report.constants.progress(), Report.constants
					.movePublicationPleaseWait(), Report.constants.operating()
					+ "...");
	private static final MessageBox boxDuplicateOperationInProgress = MessageBox
			.wait(Report.constants.progress(), Report.constants
					.duplicatePublicationPleaseWait(), Report.constants
					.operating()
					+ "...");

	// possible operations are copy or move
	public PublicationMoveCopyDialog(PubTreeGridItemModel model,
			String operation, PublicationTreeGrid pubtreegrid) {
		super();

		// Closes both shared wait boxes so that neither stays visible when a new dialog opens.
		boxMoveOperationInProgress.close();
		boxDuplicateOperationInProgress.close();

		this.pubModel = model;
		this.pubTreeGrid = pubtreegrid;

		this.operation = operation;
		if (COPY.equals(this.operation)) {
			this.setTitle(constants.duplicate() + ": \"" + pubModel.getName()
					+ "\"");
			setHeadingText(constants.duplicate() + ": \"" + pubModel.getName()
					+ "\"");
		} else if (MOVE.equals(this.operation)) {
			this.setTitle(constants.moveAndLink() + ": \""
					+ pubModel.getName() + "\"");
			setHeadingText(constants.moveAndLink() + ": \""
					+ pubModel.getName() + "\"");
		} else {
			this.setTitle(UNKNOWN_OPERATION);
			setHeadingText(UNKNOWN_OPERATION);
		}

		setLayout(new FitLayout());

		setHeaderVisible(true);
		setModal(true);
		setBodyBorder(false);
		// main must exist before createTreeGrid runs, because that method's first root load calls
		// main.mask at once.
		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), true, "padding", "10px", true, true, true,
				true);

		createTreeGrid();

		treegrid.setSize(420, 375);
		main.add(treegrid, new FormData("100%"));

		setId("DIALOG");
		main.setId("MAIN");
		treegrid.setId("TREGRID");

		// Only the copy operation gets a required name field, prefilled with the source name, and
		// a wider dialog.
		if (operation.equals("copy")) {
			nameTf.setAllowBlank(false);
			nameTf.setFieldLabel(constants.new_() + " " + constants.name());
			nameTf.setValue(pubModel.getName());
			main.add(nameTf, new FormData("100%"));
			setSize(483, 510);
		} else
			setSize(453, 510);

		createButton();

		// add everything to the dialog
		add(main);

		// All three AfterLayout hooks call the same tree grid fixup after a relayout.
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
		// The dialog-level hook, which passes a height style, is registered unless "msie" appears
		// after the first character of the user agent; it is also registered when the string
		// starts with "msie".
		if (RepUtils.getUserAgent().indexOf("msie") <= 0) {
			addListener(Events.AfterLayout, new Listener<BaseEvent>() {
				public void handleEvent(BaseEvent be) {
					PriintSuiteUtils.afterlayoutTreeGrid(treegrid, "height:14px");
				}
			});
		}

		this.setFocusWidget(treegrid);
	}

	/**
	 * Builds the columns, the RPC proxy and the loader. It then starts the root load and creates
	 * the grid with its selection, click and icon handling.
	 */
	private void createTreeGrid() {

		store = new TreeStore<PubTreeGridItemModel>();

		ColumnConfig name = new ColumnConfig(NAME, constants.name(), 200);
		name.setRenderer(new TreeGridCellRenderer());
		name.setSortable(false);
		name.setMenuDisabled(true);

		ColumnConfig type = new ColumnConfig("publicationtypelabel", constants.type(),
				100);
		type.setSortable(false);
		type.setMenuDisabled(true);
		type.setFixed(true);

		ColumnModel cm = null;
		// The id column appears only when the "Ids_visible" sub-menu right exists and its read
		// flag is exactly 1.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == (PriintSuite.getSubMenuRights().get("Ids_visible"))
						.getRead().intValue()) {
			ColumnConfig idColumn = new ColumnConfig("id", constants.id(), 100);
			idColumn.setSortable(false);
			idColumn.setMenuDisabled(true);
			idColumn.setFixed(true);
			cm = new ColumnModel(Arrays.asList(name, idColumn, type));
		} else
			cm = new ColumnModel(Arrays.asList(name, type));

		RpcProxy<List<PubTreeGridItemModel>> proxy = new RpcProxy<List<PubTreeGridItemModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<PubTreeGridItemModel>> callback) {
				// Each request, for the root or for a child, raises the wait counter and masks the
				// panel. Both branches request the children of loadConfig (null means the top
				// level) and pass a list holding the source publication's id as the exclusion
				// list.
				waitIndex++;
				main.mask(PriintSuiteUtils.getMask());
				// Loading only allowed publications
				if (COPY.equals(operation)) {
					List<String> without = new ArrayList<String>();
					without.add(pubModel.getId());
					if (loadConfig != null) {
		            	PriintPublication.publicationService
								.getOnlyPublicationList(Report.getSessionID(), (PubTreeGridItemModel) loadConfig,
										without, false, PriintSuiteUtils
												.getAsyncList(callback));
					} else {
		            	PriintPublication.publicationService
								.getOnlyPublicationList(Report.getSessionID(), null, without,
										false, PriintSuiteUtils
												.getAsyncList(callback));
					}
				} else {
					List<String> without = new ArrayList<String>();
					without.add(pubModel.getId());
					if (loadConfig != null) {
		            	PriintPublication.publicationService
								.getOnlyPublicationList(Report.getSessionID(), (PubTreeGridItemModel) loadConfig,
										without, false, PriintSuiteUtils
												.getAsyncList(callback));
					} else {
		            	PriintPublication.publicationService
								.getOnlyPublicationList(Report.getSessionID(), null, without,
										false, PriintSuiteUtils
												.getAsyncList(callback));
					}
				}
			}

		};
		loader = new BaseTreeLoader<PubTreeGridItemModel>(
				proxy) {
			@Override
			public boolean hasChildren(PubTreeGridItemModel parent) {
				return true;
			}
		};

		// Failure also lowers the counter; otherwise a failed load would leave the panel masked.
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
		store = new TreeStore<PubTreeGridItemModel>(loader);

		// The root load is sent before the grid and the Save button exist. Its result handler uses
		// both, which works only because the RPC result arrives after the constructor has
		// finished.
		loader.load(null);
		
		treegrid = new TreeGridCustom<PubTreeGridItemModel>(store, cm, "id") {

			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				// The browser default is suppressed for every event. Clicks get the grid's normal
				// handling first, so the selection is already updated when the name is chosen
				// below.
				be.preventDefault();

				if (eventType == Event.ONCLICK) {
					super.onBrowserEvent(be);

					if (COPY.equals(PublicationMoveCopyDialog.this.operation)) {

						// std name if publication is duplicate to itself
						final PubTreeGridItemModel model = treegrid
								.getSelectionModel().getSelectedItem();
						if (null == model) {
							// nothing selected, keep the current name
						} else if (model.getId().equals(
								pubModel.getPublicationId())) {
							nameTf.setValue("dup_" + pubModel.getName());
						} else {
							nameTf.setValue(pubModel.getName());
						}
					}
				} else
					super.onBrowserEvent(be);
			}
		};
		treegrid.getSelectionModel().addSelectionChangedListener(
				new SelectionChangedListener<PubTreeGridItemModel>() {

					@Override
					public void selectionChanged(
							SelectionChangedEvent<PubTreeGridItemModel> se) {
						// This listener keeps Save enabled exactly while a node is selected.
						if (null != treegrid.getSelectionModel()
								.getSelectedItem()) {
							btnSave.setEnabled(true);
						} else {
							btnSave.setEnabled(false);
						}
					}
				});

		treegrid.setIconProvider(new ModelIconProvider<PubTreeGridItemModel>() {

            @Override
            public AbstractImagePrototype getIcon(PubTreeGridItemModel model) {
                // Publication nodes whose parent id is "0" get the root icon and other publication
                // nodes get the folder icon. Every other node type also gets the root icon.
                if ("publication".equals(model.getNodeType())) {
                	if( "0".equals(model.getParentID())) {
                		return PriintSuiteUtils.getTreeIcon("root_publication.png");
                	} else
                		return PriintSuiteUtils.getTreeIcon("folder_small_on.png");
        		} else {
        			return PriintSuiteUtils.getTreeIcon("root_publication.png");
        		}
            }
        });

		treegrid.setBorders(true);
		treegrid.setAutoExpandColumn(NAME);
		treegrid.setTrackMouseOver(false);
		treegrid.setStripeRows(true);
		treegrid.getView().setForceFit(true);
		treegrid.setCaching(false);

		treegrid.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);

	}

	/**
	 * Builds Save and Cancel into a panel at the bottom of main. Save starts disabled until a node
	 * is selected.
	 */
	private void createButton() {
		btnSave = new Button(constants.save());
		btnSave.setEnabled(false);
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				if (null != treegrid.getSelectionModel().getSelectedItem()) {
					if (COPY.equals(operation)) {
						// A blank name fails validation and stops the copy before any wait box or
						// request.
						if (!nameTf.validate()) {
							return;
						}
						boxDuplicateOperationInProgress.show();
						// Sends the source id, the selected target id, the module URL and the new
						// name. If the call fails, the wait box closes and the dialog stays open
						// so the user can retry.
						PriintPublication.publicationService
								.duplicateTreeElement(
										PriintPublication.getSessionID(),
										"publication", pubModel.getId(),
										treegrid.getSelectionModel()
												.getSelectedItem().getId(),
										PriintPublication.getModuleUrl(),
										nameTf.getValue(), new HashMap<>(),
										new AsyncCallback<String>() {

											@Override
											public void onFailure(
													Throwable caught) {
												boxDuplicateOperationInProgress
														.close();
												PriintSuiteUtils
														.invocationErrorHandling(caught);
											}

											@Override
											public void onSuccess(String result) {
												boxDuplicateOperationInProgress
														.close();
												pubTreeGrid.refreshTreeGridAfterCopy(
																treegrid.getSelectionModel()
																		.getSelectedItem()
																		.getId(),
																pubModel);
												setVisible(false);
											}
										});

					} else if (MOVE.equals(operation)) {

						// Picking the node whose id equals the source's publication id only closes
						// the dialog, with no request.
						if(pubModel.getPublicationId().equals(treegrid.getSelectionModel().getSelectedItem().getId())) {
							setVisible(false);
						} else {
							boxMoveOperationInProgress.show();
							PriintPublication.publicationService.moveTreeElement(
									PriintPublication.getSessionID(), "publication",
									pubModel.getId(),
									treegrid.getSelectionModel().getSelectedItem()
											.getId(), new AsyncCallback<String>() {
	
										@Override
										public void onFailure(Throwable caught) {
											boxMoveOperationInProgress.close();
											PriintSuiteUtils
													.invocationErrorHandling(caught);
										}
	
										@Override
										public void onSuccess(String result) {
	
											// afterMove runs before the wait box closes and before
											// the refresh, both with the same selected target.
											pubTreeGrid.afterMove(
															pubModel,
															treegrid.getSelectionModel()
															.getSelectedItem());
	
											boxMoveOperationInProgress
													.close();
											pubTreeGrid.refreshTreeGridAfterMove(
															treegrid.getSelectionModel()
																	.getSelectedItem()
																	.getId(),
															pubModel);
											setVisible(false);
										}
									});
						} 
					}
				}
			}
		});

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				setVisible(false);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("100%"));
	}

	/**
	 * Left empty so Dialog adds none of its own buttons; Save and Cancel live in the panel built
	 * by createButton.
	 */
	@Override
	protected void createButtons() {

	}

	/**
	 * Example: two quick expands take waitIndex from 1 to 2. The first result brings it to 1 and
	 * the mask stays; the second brings it to 0, which unmasks the panel and sets Save to match
	 * the selection.
	 */
	private void unmaskComponent() {
		--waitIndex;
		if (0 >= waitIndex) {
			main.unmask();
			 if( null != treegrid.getSelectionModel().getSelectedItem()) {
            	 btnSave.setEnabled(true);
             } else
            	 btnSave.setEnabled(false);
		}
	}

}
