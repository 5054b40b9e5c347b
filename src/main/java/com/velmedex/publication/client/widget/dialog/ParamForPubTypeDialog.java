/*
 * A modal dialog showing all parameters in a grid so the user can pick some for one publication
 * type. Clicking the select button sends the chosen rows to insertUpdatePucParamXPucPublication,
 * then reloads the owning panel and hides the dialog. createGrid starts loading at once. Each
 * request masks main and increments waitIndex, and the Load and LoadException listeners both go
 * through unmaskComponent, which decrements it. main is unmasked once the count reaches zero. An
 * id column is added at the front only when the user's "Ids_visible" right has a read value of 1.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FillLayout;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.ParamModel;
import com.velmedex.publication.client.widget.panel.PublicationTypeXParamPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ParamForPubTypeDialog extends Dialog {
	private ReportConstants constants = Report.constants;
	private Button btnSave;
	private Button btnCancel;
	/**
	 * Created in createGrid and loaded there immediately.
	 */
	private ListLoader<ListLoadResult<ParamModel>> loader = null;
	private GridCustom<ParamModel> grid;
	private ListStore<ParamModel> store;
	/**
	 * Count of loader requests that have not yet finished; main stays masked while it is above
	 * zero.
	 */
	private int waitIndex = 0;
	private String publicationTypeID;
	private LayoutContainer main;
	private PublicationTypeXParamPanel panel;
	/**
	 * Shared width setting for adding the grid to main.
	 */
	private FormData formData = new FormData("95%");

	public ParamForPubTypeDialog(final String publicationtypeID,
			final PublicationTypeXParamPanel panel) {
		this.publicationTypeID = publicationtypeID;
		this.panel = panel;

		setTitle(constants.parameters());
		setHeaderVisible(Boolean.TRUE);
		setHeadingText(constants.parameters());
		setModal(Boolean.TRUE);
		setBodyBorder(Boolean.FALSE);
		setResizable(Boolean.TRUE);
		// Initial size; the listeners below size the grid from the dialog's current size.
		setSize(923, 310);
		// Layout container
		main = new LayoutContainer();

		// Main Layout
		this.setLayout(new FitLayout());
		// Stacks the grid and the button panel vertically.
		main.setLayout(new FillLayout(Style.Orientation.VERTICAL));

		// grid
		createGrid();

		// grid is created by the createGrid call above, which must come after main exists because
		// the first load masks main.
		main.add(grid, formData);

		// listeners
		main.addListener(Events.AfterLayout, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
				// Grid is 90 px shorter and 20 px narrower than the dialog, e.g. 923x310 gives
				// 903x220.
				grid.setHeight(getHeight() - 90);
				grid.setWidth(getWidth() - 20);
			}

		});

		this.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				grid.setHeight(getHeight() - 90);
				grid.setWidth(getWidth() - 20);
			}

		});

		// Buttons
		createButton();

		// Adding main layout
		add(main);
	}

	/**
	 * Add the button to the content panel of the dialog window.
	 */

	private void createButton() {
		btnSave = new Button(constants.select());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// The selected rows are sent as they are; with nothing selected only an info
				// message is shown and no request is made.
				List<ParamModel> toSave = grid.getSelectionModel()
						.getSelectedItems();
				if (toSave == null || toSave.isEmpty()) {
					PriintSuiteUtils.showInfoMessage("",
							constants.pleaseSelect());
				} else {
					PriintPublication.publicationService
							.insertUpdatePucParamXPucPublication(
									Report.getSessionID(), publicationTypeID,
									toSave, new AsyncCallback<Boolean>() {

										@Override
										public void onFailure(Throwable caught) {
											PriintSuiteUtils
													.invocationErrorHandling(caught);
										}

										@Override
										public void onSuccess(Boolean result) {
											// The returned Boolean is not examined, so any
											// successful reply reloads the panel and closes the
											// dialog.
											panel.loaderLoad();
											setVisible(Boolean.FALSE);
										}
									});
				}
			}
		});
		// Sets the dialog's layout after the FitLayout set in the constructor.
		setLayout(new FormLayout());

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				setVisible(Boolean.FALSE);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));
	}

	/**
	 * No default dialog buttons; they are added by createButton().
	 */
	@Override
	protected void createButtons() {
	}

	/**
	 * Create the grid
	 */
	private void createGrid() {
		// Columns defintion
		ColumnConfig nameColumn = new ColumnConfig("name",
				constants.name(),
				100);

		ColumnConfig groupNameColumn = new ColumnConfig("groupname",
				constants.groupName(),
				100);

		ColumnConfig identifierColumn = new ColumnConfig("identifier",
				constants.identifier(),
				100);

		ColumnConfig typeColumn = new ColumnConfig("typeName",
				constants.type(),
				80);

		ColumnConfig createdByColumn = new ColumnConfig("createdby",
				constants.createdBy(),
				200);

		ColumnConfig updatedByColumn = new ColumnConfig("updatedby",
				constants.updatedBy(),
				100);

		ColumnConfig updatedOnColumn = new ColumnConfig("updatedon",
				constants.updatedOn(),
				100);

		ColumnModel cm = null;
		// insert ID column if user has ids_visible
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible")
				&& 1 == PriintSuite.getSubMenuRights().get("Ids_visible")
						.getRead()) {

			// Fixed width, not sortable and no column menu.
			ColumnConfig columnID = new ColumnConfig("id", constants.id(), 50);
			columnID.setSortable(Boolean.FALSE);
			columnID.setFixed(Boolean.TRUE);
			columnID.setMenuDisabled(Boolean.TRUE);
			cm = new ColumnModel(
					Arrays.asList(columnID, nameColumn, groupNameColumn,
							identifierColumn, typeColumn, createdByColumn,
							updatedByColumn, updatedOnColumn));
		} else {
			cm = new ColumnModel(Arrays.asList(nameColumn, groupNameColumn,
					identifierColumn, typeColumn, createdByColumn,
					updatedByColumn, updatedOnColumn));
		}

		// Grid store
		RpcProxy<List<ParamModel>> proxy = new RpcProxy<List<ParamModel>>() {
			@Override
			protected void load(final Object loadConfig,
					final AsyncCallback<List<ParamModel>> callback) {
				// Counted and masked before the call, so the matching decrement in unmaskComponent
				// balances it whether the load succeeds or fails.
				++waitIndex;
				main.mask(PriintSuiteUtils.getMask());
				Map<String, String> translationHash = PriintSuiteUtils
						.getTranslationParamHash();

				// Uses the parameter translation map, an empty string and two FALSE flags, so the
				// same full list is fetched every time.
				PriintPublication.publicationService.getAllParams(
						Report.getSessionID(), translationHash, "",
						Boolean.FALSE, Boolean.FALSE,
						PriintSuiteUtils.getAsyncList(callback));
			}

		};
		store = new ListStore<ParamModel>();
		loader = new BaseListLoader<ListLoadResult<ParamModel>>(proxy);
		// Both a successful load and a failed load release the mask, so an error does not leave
		// the grid covered.
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}

		});

		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}

		});

		store = new ListStore<ParamModel>(loader);
		// Runs at once without a load config, so loading starts while the dialog is being built.
		loader.load(null);

		// GRID
		grid = new GridCustom<ParamModel>(store, cm, "id");
		grid.setBorders(Boolean.FALSE);
		grid.getView().setForceFit(Boolean.TRUE);
		grid.setHeight(200);
		// Sets the dialog layout again, replacing the FitLayout set before createGrid ran.
		setLayout(new FormLayout());
		setBorders(Boolean.TRUE);

	}

	/**
	 * Unmask the main container once all pending loader requests are done
	 */
	private void unmaskComponent() {
		// Using <= 0 instead of == 0 still unmasks when the count drops below zero; e.g. with two
		// loads in flight the first completion leaves 1 and stays masked, the second reaches 0 and
		// unmasks.
		--waitIndex;
		if (waitIndex <= 0) {
			main.unmask();

		}
	}

}
