/*
 * Shows parameters in the recycle bin as a multi-select grid, filled through an RPC proxy that
 * calls publicationService.getDeletedParams, with a toolbar to reload, restore, permanently
 * delete, or list the publications and documents that still use the selection. The constructor
 * builds the toolbar, but the grid, store and loader are only built in onRender, and the toolbar
 * is only attached to the content panel there, so its handlers can assume grid and loader exist.
 * Each selection change decides which action buttons are enabled, and a restore or delete is
 * followed by a reload of the list. All sizes follow the wrapper container, with the grid kept 95
 * pixels shorter than the wrapper's inner height.
 */
package com.velmedex.report.client.widget.admin.grids;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DeletedParamModel;
import com.velmedex.publication.client.widget.dialog.JoinedPubNDocWithParam;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.PublicationDeletePanel;

import java.util.Arrays;
import java.util.List;

/**
 * Grid for displaying data for the recycle bin for parameter.
 * @see PublicationDeletePanel
 */
public class DeletedParamsGrid extends GridView
{
	/**
	 * Built in the constructor and attached as the content panel's top component at the end of
	 * createGrid.
	 */
	private ToolBar toolbar;
	/**
	 * Stays null until createGrid runs; the reload, restore and delete handlers use it, which is
	 * fine because their buttons are only shown once createGrid has attached the toolbar.
	 */
	private ListLoader<ListLoadResult<DeletedParamModel>> loader = null;
	private GridCustom<DeletedParamModel> grid;
	private ListStore<DeletedParamModel> store;
	private ReportConstants constants = Report.constants;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private Viewport vp;
	/**
	 * Kept as fields because createToolbar creates them while the selection listener in createGrid
	 * switches them on and off.
	 */
	private Button showJoinButton, deleteButton, restoreButton;

	/**
	 * Constructs a new grid.
	 * @param pubDelPanel delete panel (not used)
	 * @param wrapper container whose size the grid follows
	 */
	public DeletedParamsGrid(PublicationDeletePanel pubDelPanel, LayoutContainer wrapper)
	{
		super();
		this.toolbar = new ToolBar();
		this.setBorders(false);
		this.wrapper = wrapper;
		// Called here, before rendering, so the buttons exist before any selection event can reach
		// the listener that enables them.
		this.createToolbar();
	}

	@Override
	protected void onRender(Element parent, int index)
	{
		super.onRender(parent, index);
		this.createGrid();
		// After every layout pass the grid is handed to afterlayoutGrid together with a fixed
		// style string.
		this.addListener(Events.AfterLayout,
			new Listener<BaseEvent>()
			{
				@Override
				public void handleEvent(BaseEvent be)
				{
					PriintSuiteUtils.afterlayoutGrid(grid, "height:14px");
				}
			});
	}

	private void createGrid()
	{
		ColumnConfig name = new ColumnConfig("name", constants.name(), 200);
		ColumnConfig groupName = new ColumnConfig("groupname", constants.groupName(), 200);
		ColumnConfig identifier = new ColumnConfig("identifier", constants.identifier(), 200);
		ColumnConfig type = new ColumnConfig("typeName", constants.type(), 200);
		ColumnConfig createdBy = new ColumnConfig("personCreatedBy", constants.createdBy(), 200);
		ColumnConfig updatedBy = new ColumnConfig("personUpatedBy", constants.updatedBy(), 200);
		ColumnConfig updatedOn = new ColumnConfig("updatedon", constants.updatedOn(), 200);
		ColumnConfig docCount = new ColumnConfig("docCount", constants.documentCount(), 200);
		ColumnConfig pubCount = new ColumnConfig("pubCount", constants.publications(), 200);
		ColumnModel cm = null;
		// The ID column is shown only when the sub-menu right "Ids_visible" exists and its read
		// flag equals 1, giving ten columns instead of nine; the null check comes first so getRead
		// is never called on a missing right.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
			&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead())
		{
			// The ID column has a fixed 100-pixel width, cannot be sorted and has no column menu.
			ColumnConfig id = new ColumnConfig("id", constants.id(), 100);
			id.setSortable(false);
			id.setFixed(true);
			id.setMenuDisabled(true);
			cm = new ColumnModel(Arrays.asList(id, name, groupName, identifier, type, createdBy, updatedBy, updatedOn, docCount, pubCount));
		}
		else
		{
			cm = new ColumnModel(Arrays.asList(name, groupName, identifier, type, createdBy, updatedBy, updatedOn, docCount, pubCount));
		}
		RpcProxy<List<DeletedParamModel>> proxy = new RpcProxy<List<DeletedParamModel>>()
		{
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<DeletedParamModel>> callback)
			{
				// Before each remote fetch this component's wait index is incremented and a mask
				// is applied; the loader's callback is wrapped by getAsyncList before being passed
				// to the service.
				incrementWaitIndex();
				mask(PriintSuiteUtils.getMask());
				PriintPublication.publicationService.getDeletedParams(Report.getSessionID(), PriintSuiteUtils.getTranslationParamHash(),
					PriintSuiteUtils.getAsyncList(callback));
			}

		};
		store = new ListStore<DeletedParamModel>();

		loader = PriintSuiteUtils.getListLoader(proxy, this);
		// Binding the store to the loader puts each load result into the grid, and load(null)
		// starts the first fetch at once with no load config.
		store = new ListStore<DeletedParamModel>(loader);
		loader.load(null);
		grid = new GridCustom<DeletedParamModel>(store, cm, "id");
		grid.setBorders(false);
		grid.getView().setForceFit(true);
		// Multiple selection lets a single restore or delete act on several parameters at once.
		grid.getSelectionModel().setSelectionMode(Style.SelectionMode.MULTI);
		grid.getSelectionModel().addSelectionChangedListener(new SelectionChangedListener<DeletedParamModel>()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent<DeletedParamModel> se)
			{
				List<DeletedParamModel> models = grid.getSelectionModel().getSelectedItems();
				// Restore is enabled for any non-empty selection, but delete is enabled only if no
				// selected parameter is joined to a document or publication; for example, with two
				// rows selected and one having a joined document count of 2, the loop stops at
				// that row, delete is disabled and the join button is enabled instead.
				if (null != models && !models.isEmpty())
				{
					restoreButton.setEnabled(Boolean.TRUE);
					boolean deleteButtonEnabled = true;
					for (DeletedParamModel model : models)
					{
						if (model.getJoinedDocCount() > 0 || model.getJoinedPubCount() > 0)
						{
							deleteButtonEnabled = false;
							break;
						}
					}
					if (deleteButtonEnabled)
					{
						deleteButton.setEnabled(Boolean.TRUE);
						showJoinButton.setEnabled(Boolean.FALSE);
					}
					else
					{
						showJoinButton.setEnabled(Boolean.TRUE);
						deleteButton.setEnabled(Boolean.FALSE);
					}

				}
				else
				{
					// An empty or null selection disables all three action buttons, which is the
					// guard that the delete and join handlers rely on.
					deleteButton.setEnabled(Boolean.FALSE);
					restoreButton.setEnabled(Boolean.FALSE);
					showJoinButton.setEnabled(Boolean.FALSE);
				}
			}
		});
		// The grid height is the wrapper's inner height less 95, so a 600-pixel wrapper gives a
		// 505-pixel grid; the Resize listener below applies the same formula again.
		grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);
		grid.addListener(Events.Resize, new Listener<BaseEvent>()
		{
			@Override
			public void handleEvent(BaseEvent be)
			{
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);
			}
		});
		this.setLayout(new FitLayout());
		this.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		// Keeps this component the same size as the wrapper's inner area whenever it is resized.
		this.addListener(Events.Resize, new Listener<BaseEvent>()
		{
			@Override
			public void handleEvent(BaseEvent be)
			{
				setSize(wrapper.getWidth(true), wrapper.getHeight(true));
			}
		});

		this.setBorders(false);

		cp = new ContentPanel();
		// The content panel and viewport take the wrapper's plain width, while the grid uses the
		// width given by getWidth(true).
		cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
		cp.setLayout(new FitLayout());
		cp.setHeaderVisible(false);

		vp = new Viewport();
		vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));

		// A viewport resize resets the viewport, the content panel and the grid together, so all
		// three stay matched to the wrapper.
		vp.addListener(Events.Resize, new Listener<BaseEvent>()
		{
			@Override
			public void handleEvent(BaseEvent be)
			{
				vp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				cp.setSize(wrapper.getWidth(), wrapper.getHeight(true));
				grid.setSize(wrapper.getWidth(true), wrapper.getHeight(true) - 95);
			}
		});
		// The nesting order is grid inside viewport inside content panel inside this component,
		// with the toolbar as the content panel's top component.
		vp.add((Widget) grid);
		cp.add((Widget) vp);

		this.add(cp);
		cp.setTopComponent(toolbar);
	}

	private void createToolbar()
	{
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton.setWidth(25);
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected(ButtonEvent ce)
			{
				// Reruns the same proxy load as the first fetch.
				loader.load(null);
			}
		});

		restoreButton = new Button();
		restoreButton.setToolTip(constants.restore());
		restoreButton.setWidth(25);
		restoreButton.setIcon(PriintSuiteUtils.getToolbarIcon("send_link_small.png"));
		restoreButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected(ButtonEvent ce)
			{
				List<DeletedParamModel> lToRestore = grid.getSelectionModel().getSelectedItems();
				// Nothing is sent when the selection is empty, and the service callback is built
				// from the loader.
				if (null != lToRestore && !lToRestore.isEmpty())
				{
					PriintPublication.publicationService.restoreDeletedParams(Report.getSessionID(), lToRestore,
						PriintSuiteUtils.getAsyncBooleanOnSuccesLoaderListLoad(loader, Boolean.FALSE));
				}
			}
		});
		restoreButton.setEnabled(Boolean.FALSE);

		deleteButton = new Button();
		deleteButton.setToolTip(constants.definitlyDelete());
		deleteButton.setWidth(25);
		deleteButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected(ButtonEvent ce)
			{
				List<DeletedParamModel> models = grid.getSelectionModel().getSelectedItems();
				// Only null is checked here, since an empty selection already disables this button
				// through the selection listener.
				if (models != null)
				{
					showQuestionAndDelete(models);
				}
			}

			private void showQuestionAndDelete(final List<DeletedParamModel> models)
			{
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>()
				{
					@Override
					public void handleEvent(MessageBoxEvent event)
					{
						// Deletion goes ahead only when the clicked button's item id is "yes"; any
						// other answer closes the dialog and does nothing.
						if ("yes".equals(event.getButtonClicked().getItemId()))
						{
							// The mask covers the whole content panel, toolbar included, until
							// either callback removes it, which blocks a second click while the
							// request runs.
							cp.mask("<img src=\"images/loading.gif\" width=\"16\" height=\"16\" /> " + constants.waiting() + "...");
							PriintPublication.publicationService.permanentDeleteParams(Report.getSessionID(), models, new AsyncCallback<Boolean>()
							{
								@Override
								public void onFailure(Throwable caught)
								{
									cp.unmask();
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(Boolean result)
								{
									// The list is reloaded whatever Boolean the server returns, so
									// rows that were actually removed disappear.
									loader.load();
									cp.unmask();
								}
							});
						}
					}
				};
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.removeQuestion() + "");
			}
		});
		deleteButton.setEnabled(Boolean.FALSE);

		showJoinButton = new Button();
		showJoinButton.setToolTip(constants.log());
		showJoinButton.setWidth(25);
		showJoinButton.setIcon(PriintSuiteUtils.getToolbarIcon("imp_log.png"));
		showJoinButton.addSelectionListener(new SelectionListener<ButtonEvent>()
		{
			@Override
			public void componentSelected(ButtonEvent ce)
			{
				List<DeletedParamModel> models = grid.getSelectionModel().getSelectedItems();
				if (models != null)
				{
					// The dialog receives the whole selection, which the selection listener only
					// allows when at least one selected parameter is still joined.
					JoinedPubNDocWithParam dialog = new JoinedPubNDocWithParam(models);
					dialog.show();
				}
			}
		});
		showJoinButton.setEnabled(Boolean.FALSE);

		// The buttons are added in this order: reload, restore, delete, join.
		toolbar.add(reloadButton);
		toolbar.add(restoreButton);
		toolbar.add(deleteButton);
		toolbar.add(showJoinButton);
		toolbar.setHeight(25);
	}

}
