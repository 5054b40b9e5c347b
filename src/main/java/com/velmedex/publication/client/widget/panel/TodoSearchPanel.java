package com.velmedex.publication.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseModel;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelComparer;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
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
import com.extjs.gxt.ui.client.store.Store;
import com.extjs.gxt.ui.client.store.StoreFilter;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.DateField;
import com.extjs.gxt.ui.client.widget.form.DateTimePropertyEditor;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.widget.CheckBox;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.FiterContainsListStore;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PublicationSimpleModel;
import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.dialog.SelectSubPublicationDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Search panel whose widgets exist only after onRender; Find reads every criterion from them when
 * the grid's loader runs, not when the button is clicked.
 */
public class TodoSearchPanel extends ContentPanel {

	private static final String EMPTY_STR = "";
	/**
	 * Owner whose to-do grid gets a fresh store on every Find or Reset.
	 */
	private ToDoPanel toDoPanel;

	private ReportConstants constants = Report.constants;
	private ComboBoxWithoutColon<PublicationSimpleModel> pubCb;
	private TextFieldWithoutColon<String> subPubCb;
	private Button subPubButton;

	/**
	 * Sub-publication chosen in the picker dialog; null means no sub-publication restriction, so
	 * Find sends an empty parentPublicationId.
	 */
	private PublicationSimpleModel selectedSubPublication = null;
	/**
	 * Set by the selection listener and read by the next collapse: a collapse right after a
	 * selection skips the reload, while any other collapse reloads the root list and clears the
	 * combo.
	 */
	private boolean pubAfterSel = false;
	
	/**
	 * Supplies the workflow process id, the task id and the exclude flag for Find; Reset empties
	 * it.
	 */
	private WorkflowStepSelectPanel wfmStatus1Cb;

	/**
	 * Only keeps the owner; building the UI waits for onRender.
	 */
	public TodoSearchPanel(ToDoPanel toDoPanel) {
		this.toDoPanel = toDoPanel;
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		FormPanel formPanel = new FormPanel();
		formPanel.setHeaderVisible(false);
		formPanel.setButtonAlign(Style.HorizontalAlignment.CENTER);
		formPanel.setSize(266, 553);

		FormLayout formLayout = new FormLayout();
		formLayout.setLabelWidth(75);
		formLayout.setLabelAlign(FormPanel.LabelAlign.TOP);

		formPanel.setLayout(formLayout);

		// The "-10" anchor makes each field 10 pixels narrower than the form.
		FormData formData = new FormData("-10");

		@SuppressWarnings("rawtypes")
		List<BaseModel> countries = new ArrayList<BaseModel>();

		ComboModel model = new ComboModel();

		List<ComboModel> filterModel = new ArrayList<ComboModel>();

		// Placeholder entry shown by default; Find ignores an entry whose status2 equals the
		// select text, so personId stays the current user and onlyMyTask stays false.
		model = new ComboModel();
		model.setId("-1");
		model.setObject(constants.select());
		model.setObjectType("select");
		model.setStatus(constants.select());
		model.setStatus2(constants.select());
		model.setStatus2Type("0");
		filterModel.add(model);

		// status2Type selects the query: "1" sets onlyMyTask true, "2" keeps the user with
		// onlyMyTask false, and "3" empties personId with onlyMyTask false.
		model = new ComboModel();
		model.setId("1");
		model.setObject(constants.article());
		model.setObjectType("article");
		model.setStatus(constants.yellow());
		model.setStatusType("yellow");
		model.setStatus2(constants.myTasks());
		model.setStatus2Type("1");
		filterModel.add(model);

		model = new ComboModel();
		model.setId("2");
		model.setObject(constants.image());
		model.setObjectType("image");
		model.setStatus(constants.red());
		model.setStatusType("red");
		model.setStatus2(constants.myTasksAndTeam());
		model.setStatus2Type("2");
		filterModel.add(model);

		model = new ComboModel();
		model.setId("2");
		model.setObject(constants.image());
		model.setObjectType("image");
		model.setStatus(constants.red());
		model.setStatusType("red");
		model.setStatus2(constants.all());
		model.setStatus2Type("3");
		filterModel.add(model);

		// Has no status2 or status2Type, so choosing it passes the select check but matches no
		// type, leaving onlyMyTask false and personId the user.
		model = new ComboModel();
		model.setId("3");
		model.setObject(constants.table());
		model.setObjectType("table");
		model.setStatus(constants.green());
		model.setStatusType("green");
		filterModel.add(model);

		// Final because the Reset listener restores the combo to this store's first entry.
		final ListStore<ComboModel> listStoreFilter = new ListStore<ComboModel>();
		listStoreFilter.add(filterModel);

		final ComboBoxWithoutColon<ComboModel> comboStatus2 = new ComboBoxWithoutColon<ComboModel>();
		comboStatus2.setFieldLabel("Filter");
		comboStatus2.setValue(listStoreFilter.getAt(0));
		comboStatus2.setDisplayField("status2");
		comboStatus2.setWidth(150);
		comboStatus2.setStore(listStoreFilter);
		comboStatus2.setTypeAhead(true);
		// ALL makes the trigger list every filter entry regardless of typed text.
		comboStatus2.setTriggerAction(ComboBox.TriggerAction.ALL);

		formPanel.add(comboStatus2, formData);

		// Unchecked by default, so Find sends showCompleted false until the user ticks it.
		final CheckBox cbShowAll = new CheckBox();
		cbShowAll.setEnabled(true);
		cbShowAll.setValue(false);
		cbShowAll.setLabelSeparator(EMPTY_STR);
		cbShowAll.setBoxLabel(constants.showCompleted());
		cbShowAll.setHideLabel(true);

		formPanel.add(cbShowAll, formData);

		wfmStatus1Cb = new WorkflowStepSelectPanel(this);
		formPanel.add(wfmStatus1Cb, formData);
		

		// Loads the root publications for the session, passing the "all" text; the selection
		// listener treats an entry named with that text like no selection.
		RpcProxy<List<PublicationSimpleModel>> rootProxy = new RpcProxy<List<PublicationSimpleModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<PublicationSimpleModel>> callback) {
				PriintPublication.publicationService.getRootPublications(
						PriintSuite.getSessionID(), constants.all(),
						PriintSuiteUtils.<PublicationSimpleModel> getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<PublicationSimpleModel>> rootLoader = new BaseListLoader<ListLoadResult<PublicationSimpleModel>>(
				rootProxy);
		final FiterContainsListStore<PublicationSimpleModel> rootStore = new FiterContainsListStore<PublicationSimpleModel>(
				rootLoader);

		// Keeps items whose name contains the typed text, ignoring case and the property argument;
		// typing "cat" keeps "Spring Catalog".
		rootStore.addFilter(new StoreFilter<PublicationSimpleModel>() {

			@Override
			public boolean select(Store<PublicationSimpleModel> store,
					PublicationSimpleModel parent, PublicationSimpleModel item,
					String property) {

				if (item.getName().toLowerCase()
						.contains(pubCb.getRawValue().toLowerCase())) {
					return true;
				}

				return false;
			}
		});

		// Matches records by ID, so a reloaded record counts as the same item as an older instance
		// with that ID.
		rootStore.setModelComparer(new ModelComparer<PublicationSimpleModel>() {

			@Override
			public boolean equals(PublicationSimpleModel first, PublicationSimpleModel second) {

				if (first.getID().equals(second.getID())) {
					return true;
				}

				return false;
			}
		});

		pubCb = new ComboBoxWithoutColon<PublicationSimpleModel>();
		pubCb.setFieldLabel(constants.inPublication());
		pubCb.setLabelStyle("font-size:11px");
		pubCb.setDisplayField("name");
		pubCb.setItemId("id");
		pubCb.setEditable(Boolean.TRUE);
		pubCb.setStore(rootStore);
		pubCb.setTypeAhead(Boolean.TRUE);
		pubCb.setEmptyText(constants.all());

		// Each key release refilters on the current raw text; an empty field clears the filters so
		// every loaded publication shows again.
		KeyListener keyListener = new KeyListener() {
			@Override
			public void componentKeyUp(ComponentEvent event) {
				if (!EMPTY_STR.equals(pubCb.getRawValue())) {
					rootStore.filter("name", pubCb.getRawValue());
				} else {
					rootStore.clearFilters();
				}
			}
		};

		pubCb.addKeyListener(keyListener);
		pubCb.setTriggerAction(ComboBox.TriggerAction.QUERY);
		// Free text is allowed, so the raw text can differ from any store entry; Find uses only
		// the combo's value.
		pubCb.setForceSelection(Boolean.FALSE);
		// Closing the list without choosing reloads the roots and empties the combo, so a
		// half-typed filter does not linger.
		pubCb.addListener(Events.Collapse, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				if (!pubAfterSel) {
					PriintPublication.publicationService.getRootPublications(
							PriintSuite.getSessionID(), constants.all(),
							new AsyncCallback<List<PublicationSimpleModel>>() {

								@Override
								public void onFailure(Throwable error) {
									// After reporting the error the combo and its store are left
									// empty until the next load.
									PriintSuiteUtils.invocationErrorHandling(error);
									pubCb.clearSelections();
									pubCb.clear();
									pubCb.clearState();
									pubCb.recalculate();
									pubCb.repaint();
									pubCb.getStore().removeAll();
								}

								@Override
								public void onSuccess(
										List<PublicationSimpleModel> result) {
									// Clears selection, text and store before adding results, so
									// nothing from the old list survives; the result is added only
									// when it is non-null and non-empty.
									pubCb.clearSelections();
									pubCb.clear();
									pubCb.clearState();
									pubCb.recalculate();
									pubCb.repaint();
									pubCb.getStore().removeAll();
									if (result != null && !result.isEmpty()) {
										pubCb.getStore().add(result);
									}
									// Empties only the shown sub-publication text;
									// selectedSubPublication keeps its value.
									subPubCb.setValue(EMPTY_STR);
								}
							});
				}
				// Reset after every collapse, so only the one collapse that follows a selection is
				// skipped.
				pubAfterSel = false;
			}
		});

		// Any selection change drops the sub-publication, because it was picked under the previous
		// publication.
		pubCb.addSelectionChangedListener(new SelectionChangedListener<PublicationSimpleModel>() {

			@Override
			public void selectionChanged(
					SelectionChangedEvent<PublicationSimpleModel> se) {
				// Writes the selection into the value, which is what Find reads as the root
				// publication.
				pubCb.setValue(se.getSelectedItem());
				pubAfterSel = true;
				/**
				 * Enable/disable the SubPublication field
				 **/
				if ((pubCb.getSelection() != null)
						&& (!pubCb.getSelection().isEmpty())) {
					PublicationSimpleModel m = pubCb.getSelection().get(0);

					if (m != null) {
						Log.info("label:" + m.getName() + " idsSize="
								+ m.getIDs().size());

						// The "all" entry counts as no publication, so the picker button is
						// disabled.
						if (m.getName().equals(constants.all())) {
							// Hier sollte sich eigentlich nicht anders
							// verhalten als
							// bei nicht selektiertem Eintrag...
							if (subPubCb != null) {
								subPubButton.setEnabled(Boolean.FALSE);
								clearSubPubCB();
							}
						} else {
							// Sonst ist es ein richtiges Objekt ...
							subPubButton.setEnabled(Boolean.TRUE);
							subPubCb.setValue(EMPTY_STR);
							clearSubPubCB();
						}
					} else {
						// ... ansonsten gibt es noch den Fall, dass kein
						// Element selektiert ist.
						if (subPubCb != null) {
							subPubButton.setEnabled(Boolean.FALSE);
							clearSubPubCB();
						}
					}
				} else {
					// ... ansonsten gibt es noch den Fall, dass kein Element
					// selektiert ist.
					if (subPubCb != null) {
						subPubButton.setEnabled(Boolean.FALSE);
						clearSubPubCB();
					}
				}
			}
		});

		formPanel.add(pubCb, formData);

		// Add SubPublications
		subPubCb = new TextFieldWithoutColon<String>();
		subPubCb.setFieldLabel(constants.inSubPublication());
		subPubCb.setWidth(210);
		subPubCb.setLabelStyle("font-size:11px");
		subPubCb.setEnabled(Boolean.FALSE);
		subPubCb.setReadOnly(Boolean.TRUE);
		subPubCb.setEmptyText(constants.all());

		subPubButton = new Button();
		subPubButton.setToolTip(constants.select());
		subPubButton.setWidth(25);
		subPubButton.setEnabled(Boolean.FALSE);
		subPubButton.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
		// Opens the dialog with the first selected publication and the current sub-publication;
		// the button is enabled only by the selection listener after a non-empty, non-"all"
		// selection.
		subPubButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				SelectSubPublicationDialog dialog = new SelectSubPublicationDialog(
						TodoSearchPanel.this, pubCb.getSelection().get(0), selectedSubPublication);
				dialog.show();
			}
		});

		// Field and button share one row; the separate Label above supplies the sub-publication
		// caption.
		HorizontalPanel hpSubPub = new HorizontalPanel();
		hpSubPub.setWidth(266);
		hpSubPub.add(subPubCb);
		hpSubPub.add(subPubButton);

		formPanel.add(new Label(constants.inSubPublication()), formData);
		formPanel.add(hpSubPub, formData);

		// RepDateField also accepts a two-digit year.
		final DateField startDate = new RepDateField();
		startDate.setFieldLabel(constants.startDate());
		startDate.setWidth(150);

		formPanel.add(startDate, formData);

		final DateField targetDate = new RepDateField();
		targetDate.setFieldLabel(constants.targetDate());
		targetDate.setWidth(150);

		formPanel.add(targetDate, formData);

		// Builds a new proxy, loader and store on every click instead of reusing the previous
		// ones.
		Button find = new Button(constants.find());
		find.setToolTip(constants.find());
		find.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				RpcProxy<List<ToDoModel>> proxyToDo = new RpcProxy<List<ToDoModel>>() {

					@Override
					protected void load(Object loadConfig,
							AsyncCallback<List<ToDoModel>> callback) {
						// Defaults when nothing is chosen: root id "0", empty parent id and the
						// current user.
						String rootPublicationId = "0";
						String parentPublicationId = EMPTY_STR;
						String personId = Report.getUserId();

						String endDateValue = EMPTY_STR;
						String startDateValue = EMPTY_STR;

						List<String> workflowProcessIDs = new ArrayList<String>();
						List<String> taskIDs = new ArrayList<String>();

						boolean showCompleted = false;
						boolean onlyMyTask = false;
						// true: mir
						// false: ganzes team

						List<ComboModel> listStatus2 = comboStatus2
								.getSelection();

						// Maps the filter choice to personId and onlyMyTask; an empty selection
						// keeps the defaults.
						if (!listStatus2.isEmpty()) {

							if ((listStatus2.get(0) != null)
									&& (!constants.select().equals(
											listStatus2.get(0).getStatus2()))) {

								if (("0").equals(listStatus2.get(0)
										.getStatus2Type())) {
									onlyMyTask = false;
								}

								if (("1").equals(listStatus2.get(0)
										.getStatus2Type())) {
									onlyMyTask = true;
								}

								if (("2").equals(listStatus2.get(0)
										.getStatus2Type())) {
									onlyMyTask = false;
								}

								if (("3").equals(listStatus2.get(0)
										.getStatus2Type())) {
									personId = "";
									onlyMyTask = false;
								}

							}

						}

						// Dates are sent as the raw field text, not parsed Date values; an empty
						// field sends an empty string, meaning no bound.
						if (targetDate.getRawValue() != null
								&& !EMPTY_STR.equals(targetDate.getRawValue())) {
							endDateValue = targetDate.getRawValue();
						}

						if (startDate.getRawValue() != null
								&& !EMPTY_STR.equals(startDate.getRawValue())) {
							startDateValue = startDate.getRawValue();
						}

						// getValue is unboxed, so only a checked box turns showCompleted on.
						if ((null != cbShowAll) && (true == cbShowAll.getValue())) {
							showCompleted = true;
						}

						boolean exclude = false;

						// A publication value with a null ID sends an empty string instead of "0".
						if (pubCb != null && pubCb.getValue() != null) {
							rootPublicationId =  pubCb.getValue().getID() != null ? pubCb.getValue().getID() : EMPTY_STR;
	
							Log.info("Publication Name=" + pubCb.getValue().getLabel() + " id="
									+ pubCb.getValue().getID());
						}
				
						if (selectedSubPublication != null) {
							parentPublicationId =  selectedSubPublication.getID() != null ? selectedSubPublication.getID() : EMPTY_STR;
	
							Log.info("SubPublication Name=" + selectedSubPublication.getLabel()
									+ " id=" + parentPublicationId);
						}
				
						// Each list gets at most one id, and null or empty ids are left out;
						// exclude comes from the panel's isSetNot.
						if (wfmStatus1Cb != null) {
							
							if ((wfmStatus1Cb.getProcessID() != null) && (!wfmStatus1Cb.getProcessID().isEmpty())) {
								workflowProcessIDs.add(wfmStatus1Cb.getProcessID());
							}
							
							if ((wfmStatus1Cb.getTodoID() != null) && (!wfmStatus1Cb.getTodoID().isEmpty())) {
								taskIDs.add(wfmStatus1Cb.getTodoID());
							}
							
							exclude = wfmStatus1Cb.isSetNot();
						}


						Log.info("UserId=" + personId);
						Log.info("rootPublicationId=" + rootPublicationId);
						Log.info("parentPublicationId=" + parentPublicationId);
						Log.info("workflowProcessIDs=" + workflowProcessIDs);
						Log.info("taskIDs=" + taskIDs);
						Log.info("startDateValue=" + startDateValue);
						Log.info("endDateValue=" + endDateValue);
						Log.info("showCompleted=" + showCompleted);
						Log.info("onlyMyTask=" + onlyMyTask);
						Log.info("exclude=" + exclude);

						PriintPublication.publicationService.getTasks(
								PriintPublication.getSessionID(), personId,
								rootPublicationId, parentPublicationId,
								workflowProcessIDs, taskIDs, startDateValue,
								endDateValue, showCompleted, onlyMyTask, exclude,
								PriintSuiteUtils
										.<ToDoModel> getAsyncList(callback));
					}
				};

				// hasChildren always returns false, so every task is a top-level row and no child
				// loads are requested.
				TreeLoader<ToDoModel> loader = new BaseTreeLoader<ToDoModel>(
						proxyToDo) {
					@Override
					public boolean hasChildren(ToDoModel parent) {
						return false;
					}
				};

				// Both the Load and LoadException listeners unmask the panel, so it is freed
				// whether the request succeeds or fails.
				loader.addListener(Loader.Load, new Listener<BaseEvent>() {
					@Override
					public void handleEvent(BaseEvent be) {
						TodoSearchPanel.this.unmask();
					}
				});

				loader.addListener(Loader.LoadException,
						new Listener<BaseEvent>() {
							@Override
							public void handleEvent(BaseEvent be) {
								TodoSearchPanel.this.unmask();
							}
						});

				// The grid is reconfigured with the new store and its existing column model, so
				// columns stay the same while the rows come from this search.
				toDoPanel.getToDoGrid().setStore(new TreeStore<ToDoModel>(loader));
				toDoPanel.getToDoGrid().getGrid()
						.reconfigure(toDoPanel.getToDoGrid().getStore(),
								toDoPanel.getToDoGrid().getCm());
			}
		});

		// Restores the form defaults, then loads with fixed arguments rather than reading the
		// form.
		Button findAll = new Button(constants.reset());
		findAll.setToolTip(constants.reset());
		findAll.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				comboStatus2.setValue(listStoreFilter.getAt(0));
				cbShowAll.setValue(false);
				wfmStatus1Cb.setValue(EMPTY_STR);
				// Selects the first entry of the publication store.
				pubCb.select(0);
				clearSubPubCB();
				
				startDate.setValue(null);
				targetDate.setValue(null);
				// Relayout so the cleared fields redraw.
				formPanel.layout();

				RpcProxy<List<ToDoModel>> proxyToDo = new RpcProxy<List<ToDoModel>>() {

					@Override
					protected void load(Object loadConfig,
							AsyncCallback<List<ToDoModel>> callback) {

						// Unlike Find, sends "-1" for both publication ids, null id lists and
						// onlyMyTask true, even though the restored filter placeholder makes Find
						// send onlyMyTask false.
						PriintPublication.publicationService.getTasks(
								PriintPublication.getSessionID(), Report.getUserId(), "-1",
								"-1", null, null,
								EMPTY_STR, EMPTY_STR, false, true, false,
								PriintSuiteUtils
										.<ToDoModel> getAsyncList(callback));
					}
				};

				TreeLoader<ToDoModel> loader = new BaseTreeLoader<ToDoModel>(
						proxyToDo) {
					@Override
					public boolean hasChildren(ToDoModel parent) {
						return false;
					}
				};

				loader.addListener(Loader.Load, new Listener<BaseEvent>() {
					@Override
					public void handleEvent(BaseEvent be) {
						TodoSearchPanel.this.unmask();
					}
				});

				loader.addListener(Loader.LoadException,
						new Listener<BaseEvent>() {
							@Override
							public void handleEvent(BaseEvent be) {
								TodoSearchPanel.this.unmask();
							}
						});

				toDoPanel.getToDoGrid().setStore(
						new TreeStore<ToDoModel>(loader));
				toDoPanel.getToDoGrid().getGrid()
						.reconfigure(toDoPanel.getToDoGrid().getStore(),
								toDoPanel.getToDoGrid().getCm());
			}
		});

		// Both buttons sit in the form's centered button bar.
		find.setAutoWidth(true);
		formPanel.addButton(find);

		findAll.setAutoWidth(true);
		formPanel.addButton(findAll);

		setHeadingText(constants.search());

		layout();

		add(formPanel);

	}

	/**
	 * Stores the chosen sub-publication and shows its name, or an empty string when the name is
	 * null; passing null clears the stored choice but leaves the text as it was.
	 */
	public void setSelectedSubPublication(
			PublicationSimpleModel selectedSubPublication) {

		this.selectedSubPublication = selectedSubPublication;

		if (selectedSubPublication != null) {
			subPubCb.setValue(selectedSubPublication.getName() != null ?  selectedSubPublication.getName() : EMPTY_STR);						
		}

	}
	
	/**
	 * Clears the shown text and the stored choice together, so Find cannot send a sub-publication
	 * the field no longer shows.
	 */
	private void clearSubPubCB() {
		
		subPubCb.clear();
    	subPubCb.clearState();
    	subPubCb.recalculate();
    	subPubCb.repaint();
    	subPubCb.setValue(EMPTY_STR);
    	selectedSubPublication = null;
	}

	/**
	 * Date field using the pattern yyyy.MM.dd HH:mm:ss.
	 */
	private class RepDateField extends DateField {

		public RepDateField() {
			setPropertyEditor(new DateTimePropertyEditor(
					"yyyy.MM.dd HH:mm:ss") {

				@Override
				public Date convertStringValue(String value) {

					// expand a two-digit year to four digits
					String[] tokens = value.split("\\.");
					// The time part has no dots, so a full value splits into exactly three tokens;
					// any other count is parsed unchanged.
					if (tokens.length == 3) {

						// Only a two-character year gets "20" in front, turning "yy.MM.dd
						// HH:mm:ss" input into "20yy.MM.dd HH:mm:ss".
						if (tokens[0].length() == 2) {
							tokens[0] = "20" + tokens[0];
						}
						return super.convertStringValue(tokens[0] + "."
								+ tokens[1] + "." + tokens[2]);
					} else {
						return super.convertStringValue(value);
					}
				}
			});
		}
	}

	/**
	 * Filter entry whose values sit in the BaseModel map under lower-case keys; the combo's
	 * display field "status2" must match the key used by setStatus2.
	 */
	private class ComboModel extends BaseModel {

		private static final long serialVersionUID = 2905905676037458950L;

		public ComboModel() {
		}

		public String getId() {
			return get("id");
		}

		public void setId(String id) {
			set("id", id);
		}

		public String getObject() {
			return get("object");
		}

		public void setObject(String object) {
			set("object", object);

		}

		public String getObjectType() {
			return get("objecttype");
		}

		public void setObjectType(String objecttype) {
			set("objecttype", objecttype);

		}

		public String getStatus() {
			return get("status");
		}

		public void setStatus(String status) {
			set("status", status);

		}

		public String getStatusType() {
			return get("statustype");
		}

		public void setStatusType(String statustype) {
			set("statustype", statustype);

		}

		public String getStatus2() {
			return get("status2");
		}

		public void setStatus2(String status2) {
			set("status2", status2);

		}

		public String getStatus2Type() {
			return get("status2type");
		}

		public void setStatus2Type(String status2type) {
			set("status2type", status2type);

		}

	}

}
