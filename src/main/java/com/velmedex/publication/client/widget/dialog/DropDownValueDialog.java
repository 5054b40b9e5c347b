/*
 * Modal dialog for creating or editing one dropdown value, made of three top-level value fields,
 * plus any number of per-language rows, each holding a language, a country and three values.
 * createLangRow builds each row and stamps a running row index into every component id, and
 * langHash maps that index string to the model behind the row. The row listeners recover the index
 * by cutting the fixed id prefix, then edit that model in place. When a value model is given, its
 * saved language rows are fetched from the publication service, and rows removed from the form
 * that were already saved collect in delList. Save first stores the dropdown value, then in its
 * callback stores the language rows and deletes the removed ones, and hides the dialog once
 * saveIndex shows no pending call.
 */
package com.velmedex.publication.client.widget.dialog;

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
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.CometCoutryModel;
import com.velmedex.publication.client.model.CometLanguageModel;
import com.velmedex.publication.client.model.PucParamDdLanguageValueModel;
import com.velmedex.publication.client.model.PucParamDropdownModel;
import com.velmedex.publication.client.model.PucParamDropdownValueModel;
import com.velmedex.publication.client.widget.panel.DropDownDetailPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DropDownValueDialog extends Dialog {

	/**
	 * Localized texts for every label, tooltip and message in the dialog.
	 */
	private ReportConstants constants = Report.constants;
	private Button btnSave;
	private Button btnCancel;
	private LayoutContainer main;
	/**
	 * Detail panel whose grid is reloaded through gridLoad after the dropdown value has been
	 * saved.
	 */
	private DropDownDetailPanel panel;
	/**
	 * Parent dropdown; its id becomes the parent id of a newly created value.
	 */
	private PucParamDropdownModel dropDownModel;
	/**
	 * Null in create mode. After a successful save it is replaced by the returned model, so a
	 * second save updates that model instead of inserting it again.
	 */
	private PucParamDropdownValueModel valueModel;
	/**
	 * GXT anchor spec that sizes the added children 20 pixels narrower than their container.
	 */
	private FormData formData = new FormData("-20");
	/**
	 * Top-level value fields, written to IValue, IValue2 and IValue3 of the value model on save.
	 */
	private TextFieldWithoutColon<String> iValue1Tf;
	private TextFieldWithoutColon<String> iValue2Tf;
	private TextFieldWithoutColon<String> iValue3Tf;
	/**
	 * Maps a row index as a decimal string (for example "3") to the model behind that row. The row
	 * listeners edit these models in place, and save sends every entry; createLangDetailPanel
	 * replaces the map.
	 */
	private Map<String, PucParamDdLanguageValueModel> langHash = new HashMap<String, PucParamDdLanguageValueModel>();
	/**
	 * Removed rows that were already saved (id above zero), deleted on the next save; reload
	 * clears the list.
	 */
	private List<PucParamDdLanguageValueModel> delList = new ArrayList<PucParamDdLanguageValueModel>();
	private LayoutContainer vp = new LayoutContainer();
	private ContentPanel cp;
	/**
	 * Row counter used in component ids. createLangDetailPanel never resets it, so the ids stay
	 * unique across reloads and cannot collide with removed rows still referenced by pending
	 * callbacks.
	 */
	private int index = 0;
	/**
	 * Number of rows painted since the last reload; only the row painted at 0 shows full-size
	 * field labels.
	 */
	private int paintIndex = 0;
	/**
	 * Number of save-related service calls still pending after the value itself was saved; the
	 * dialog hides when it reaches zero.
	 */
	private int saveIndex = 0;
	private MessageBox box;
	/**
	 * Message set by the last failed checkDataBeforeSave; it is not cleared on later checks.
	 */
	private String errorMessage;
	/**
	 * True when the dialog was opened with an existing value model; close then skips the
	 * unsaved-changes prompt.
	 */
	private boolean editMode = false;

	/**
	 * Builds the value fields, fills them and sets editMode when a value model is given, then
	 * builds the language panel and loads its rows. It ends by adding the button panel and
	 * attaching main to the dialog.
	 */
	@SuppressWarnings("unchecked")
	public DropDownValueDialog(final PucParamDropdownModel model,
			final DropDownDetailPanel panel,
			PucParamDropdownValueModel valueModel) {
		this.dropDownModel = model;
		this.valueModel = valueModel;
		this.panel = panel;
		this.setTitle(constants.dropdownValue());
		setHeaderVisible(true);
		setHeadingText(constants.dropdownValue());
		setModal(true);
		setBodyBorder(false);
		setResizable(false);

		// Main container with labels aligned on top; the value fields, the language panel and the
		// buttons are added to it in that order.
		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), true, "padding", "10px", true, true, true,
				true);
		this.setSize(870, 348);

		iValue1Tf = new TextFieldWithoutColon<String>();
		iValue1Tf.setFieldLabel(constants.value() + "_1");
		iValue1Tf.setLabelStyle("font-size:11px");
		iValue1Tf.setWidth(150);

		iValue2Tf = new TextFieldWithoutColon<String>();
		iValue2Tf.setFieldLabel(constants.value() + "_2");
		iValue2Tf.setLabelStyle("font-size:11px");
		iValue2Tf.setWidth(150);

		iValue3Tf = new TextFieldWithoutColon<String>();
		iValue3Tf.setFieldLabel(constants.value() + "_3");
		iValue3Tf.setLabelStyle("font-size:11px");
		iValue3Tf.setWidth(150);

		LayoutContainer lv1 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lv1.setStyleAttribute("padding", "2px");
		lv1.add(iValue1Tf);

		LayoutContainer lv2 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lv2.setStyleAttribute("padding", "2px");
		lv2.add(iValue2Tf);

		LayoutContainer lv3 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lv3.setStyleAttribute("padding", "2px");
		lv3.add(iValue3Tf);

		HorizontalPanel hp4 = new HorizontalPanel();
		hp4.setTitle(constants.value());

		hp4.add(lv1);
		hp4.add(lv2);
		hp4.add(lv3);
		main.add(hp4, formData);
		
		
		// A non-null value model means edit mode; its three values are copied into the top-level
		// fields.
		if (valueModel != null) {
			iValue1Tf.setValue(valueModel.getIValue());
			iValue2Tf.setValue(valueModel.getIValue2());
			iValue3Tf.setValue(valueModel.getIValue3());
			
			editMode = true;
		}

		// Language panel: a toolbar with reload and add buttons above the scrolling row container
		// vp.
		cp = new ContentPanel();
		cp.setHeaderVisible(true);
		cp.setHeadingText(constants.languages());
		cp.setBorders(true);
		cp.setSize(1230, 200);
		ToolBar toolbar = new ToolBar();
		Button reloadButton = new Button();
		reloadButton.setToolTip(constants.reload());
		reloadButton
				.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.setWidth(25);
		// Reload discards every row and any pending deletion, shrinks vp back to its base height
		// of 1, then fetches the saved rows again. Unsaved edits and added rows are lost.
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				vp.removeAll();
				vp.setHeight(1);
				delList.clear();
				vp.recalculate();
				vp.layout(true);
				createLangDetailPanel();

			}
		});

		final Button addButton = new Button();
		addButton.setToolTip(constants.add());
		addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
		addButton.setWidth(25);
		// Add appends a row backed by a fresh default model (see the end of createLangRow);
		// nothing is sent to the server until save.
		addButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {

				vp.add(createLangRow(null));

				vp.recalculate();
				vp.layout(true);
			}
		});

		toolbar.add(reloadButton);
		toolbar.add(addButton);

		cp.setTopComponent(toolbar);

		// vp is replaced by a Viewport before any row is added. The toolbar listeners read the
		// field when clicked, so they act on this Viewport.
		vp = new Viewport();
		vp.setWidth(1230);
		// Base height 1; createLangRow adds 65 pixels per row and removal takes 65 away, so with
		// three rows the height is 1 + 3 * 65 = 196.
		vp.setHeight(1);

		// Must run after vp is assigned, because rows are added to vp.
		createLangDetailPanel();

		cp.setScrollMode(Style.Scroll.AUTOY);
		cp.add(vp);

		main.add(cp, formData);

		// Runs after main is built, since createButton appends the button panel to main below the
		// language panel.
		createButton();

		this.add(main);

	}

	/**
	 * Clears langHash and paintIndex, then in edit mode asks the service for the saved language
	 * rows of this value and adds one row per model. In create mode no row is shown. The rows
	 * arrive asynchronously, after the constructor has returned.
	 */
	private void createLangDetailPanel() {
		this.langHash = new HashMap<String, PucParamDdLanguageValueModel>();
		this.paintIndex = 0;
		if (valueModel != null) {
			PriintPublication.publicationService.getDropDownValueLanguage(Report
					.getSessionID(), valueModel.getId(), "", "",
					new AsyncCallback<List<PucParamDdLanguageValueModel>>() {

						public void onFailure(Throwable caught) {

							PriintSuiteUtils.invocationErrorHandling(caught);
						}

						public void onSuccess(
								List<PucParamDdLanguageValueModel> valueLanguages) {
							// A null or empty answer leaves the panel without rows.
							if (valueLanguages != null
									&& !valueLanguages.isEmpty()) {
								for (PucParamDdLanguageValueModel m : valueLanguages) {
									if (m != null) {
										Log.info(m.getLanguageID() + "+"
												+ m.getCountryID());
										// createLangRow registers the model in langHash under the
										// row index, so later edits change this same object.
										vp.add(createLangRow(m));

										vp.recalculate();
										vp.layout(true);

									}
								}
							}

						}
					});

		}

	}

	/**
	 * Builds one row: a remove button, language and country combos and three value fields. Every
	 * id ends with the current index, for example "hp_2", "languageCB_2", "countryCB_2" and
	 * "v1Tf_2" for index 2. The row's model is then registered under that key, and index and
	 * paintIndex are incremented only at the end, so all ids in one row share the same number.
	 */
	private HorizontalPanel createLangRow(
			final PucParamDdLanguageValueModel model) {
		// Grows the container before the row is added, matching the 65 pixels taken away on
		// removal.
		vp.setHeight(vp.getHeight() + 65);
		HorizontalPanel hp = new HorizontalPanel();
		hp.setId("hp_" + this.index);
		hp.setWidth(950);
		hp.setStyleAttribute("padding", "0px");
		final Button remButton = new Button();
		remButton.setToolTip(constants.remove());
		remButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
		remButton.setId("remButton_" + this.index);
		remButton.setWidth(25);
		/**
		 * SelectionListener for the Remove button - asks for confirmation and
		 * removes the row; saved entries are remembered for deletion
		 */
		remButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				showQuestionAndDelete(remButton);
			}

			// Asks for confirmation. On "yes" it removes the row and drops its model from
			// langHash, and queues the model for deletion when it was already saved.
			private void showQuestionAndDelete(final Button remButton) {
				Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
					public void handleEvent(MessageBoxEvent event) {

						if ("yes".equals(event.getButtonClicked().getItemId())) {
							// substring(10) cuts the 10-character prefix "remButton_", so
							// "remButton_7" yields the row key "7".
							HorizontalPanel hp = getHp(remButton.getId()
									.substring(10));
							if (hp != null) {
								vp.remove(hp);
								vp.setHeight(vp.getHeight() - 65);
								vp.recalculate();
								vp.layout(true);
							}
							PucParamDdLanguageValueModel m1 = langHash
									.get(remButton.getId().substring(10));
							if (m1 != null) {
								// New rows carry id -1 and are just dropped; only stored rows (id
								// above zero) need a server delete.
								if (m1.getId()!= null && m1.getId() > 0) {
									delList.add(m1);
								}
								langHash.remove(remButton.getId().substring(10));
							}
						}
					}
				};
				PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener);
			}

		});
		Label l = new Label();
		l.setTitle("");
		// Rows after the first in a painting get a tiny label above the remove button instead of a
		// full one.
		if (this.paintIndex != 0) {
			l.setStyleAttribute("font-size", "5px");
		}
		LayoutContainer lc0 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc0.setStyleAttribute("padding", "0px");
		lc0.setId("lc0_" + this.index);
		lc0.add(l);
		lc0.add(remButton);
		hp.add(lc0);

		// Languages are loaded on demand through this proxy when the combo is triggered, and each
		// row has its own loader and store.
		RpcProxy<List<CometLanguageModel>> languageProxy = new RpcProxy<List<CometLanguageModel>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<CometLanguageModel>> callback) {
				PriintPublication.publicationService.getLanguages(Report
						.getSessionID(), "", "", PriintSuiteUtils.getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<CometLanguageModel>> languageLoader = new BaseListLoader(
				languageProxy);

		ListStore<CometLanguageModel> languageStore = new ListStore<CometLanguageModel>(
				languageLoader);

		final ComboBoxWithoutColon<CometLanguageModel> languageCB = new ComboBoxWithoutColon<CometLanguageModel>();
		languageCB.setEmptyText("...");
		languageCB.setDisplayField("language");
		// Only the first row since the last reload shows the field label; later rows get an empty
		// label.
		if (this.paintIndex == 0) {
			languageCB.setFieldLabel(constants.language());
			languageCB.setLabelStyle("font-size:11px");
		} else {
			languageCB.setFieldLabel("");
			languageCB.setLabelStyle("0px");
		}
		languageCB.setWidth(150);
		languageCB.setStore(languageStore);
		languageCB.setTypeAhead(true);
		languageCB.setId("languageCB_" + this.index);
		languageCB.setStyleAttribute("width", "98px");
		// ALL makes the trigger run the query with an empty filter, so the full language list is
		// shown.
		languageCB.setTriggerAction(ComboBox.TriggerAction.ALL);
		languageCB
				.addSelectionChangedListener(new SelectionChangedListener<CometLanguageModel>() {
					@Override
					public void selectionChanged(
							SelectionChangedEvent<CometLanguageModel> se) {
						// The selection may be empty, for example after the value was cleared;
						// then nothing is loaded.
						if (languageCB.getSelection() != null && !languageCB.getSelection().isEmpty()) {

							// substring(11) cuts the 11-character prefix "languageCB_" to get the
							// row key.
							Log.info(languageCB.getId().substring(11));

							// Finds the country combo of the same row through the id chain hp_,
							// lc2_, countryCB_; it is null if the row is gone.
							final ComboBoxWithoutColon<CometCoutryModel> countryCB = getComboCountry(languageCB
									.getId().substring(11));
							if (countryCB != null) {
								// Rows loaded from the server, while their stored language is
								// selected, request its countries and reselect the stored country.
								if (model != null && languageCB.getSelection().get(0).getId().equals(model.getLanguageID())) {
									PriintPublication.publicationService
											.getCountries(Report
													.getSessionID(), model
													.getLanguageID(), "",
													new AsyncCallback<List<CometCoutryModel>>() {

														public void onFailure(
																Throwable caught) {
															PriintSuiteUtils
																	.invocationErrorHandling(caught);
														}

														public void onSuccess(
																List<CometCoutryModel> countries) {
															// The country combo is emptied and its store cleared
															// before the new list is added, so no country of a
															// previous language stays selectable.
															countryCB
																	.clearSelections();
															countryCB.clear();
															countryCB
																	.clearState();
															countryCB
																	.recalculate();
															countryCB.repaint();
															countryCB
																	.getStore()
																	.removeAll();
															if (countries != null
																	&& !countries
																			.isEmpty()) {
																countryCB
																		.getStore()
																		.add(
																				countries);
															}
															// findCountry returns null when the stored id is not
															// in the list, which leaves the combo empty.
															countryCB
																	.setValue(findCountry(
																			countries,
																			model
																					.getCountryID()));
															// Writes the selected language and the stored
															// country back into the row's model.
															PucParamDdLanguageValueModel m = langHash
																	.get(languageCB
																			.getId()
																			.substring(
																					11));
															m
																	.setLanguageID(languageCB
																			.getSelection()
																			.get(
																					0)
																			.getId());
															m.setCountryID(model
																	.getCountryID());
															langHash
																	.put(
																			languageCB
																					.getId()
																					.substring(
																							11),
																			m);
															// The country combo stays disabled until the first
															// country list of its row has arrived.
															countryCB
																	.setEnabled(true);
														}
													});
								} else {
									// Otherwise the countries of the language just selected are
									// requested.
									PriintPublication.publicationService
											.getCountries(Report
													.getSessionID(),
													languageCB.getSelection()
															.get(0).getId(),
													"",
													new AsyncCallback<List<CometCoutryModel>>() {

														public void onFailure(
																Throwable caught) {
															PriintSuiteUtils
																	.invocationErrorHandling(caught);
														}

														public void onSuccess(
																List<CometCoutryModel> countries) {
															countryCB
																	.clearSelections();
															countryCB.clear();
															countryCB
																	.clearState();
															countryCB
																	.recalculate();
															countryCB.repaint();
															countryCB
																	.getStore()
																	.removeAll();
															if (countries != null
																	&& !countries
																			.isEmpty()) {
																countryCB
																		.getStore()
																		.add(
																				countries);
															}
															// After a language change the model's country is
															// reset to "", so checkDataBeforeSave rejects the
															// row until a country is picked.
															PucParamDdLanguageValueModel m = langHash
																	.get(languageCB
																			.getId()
																			.substring(
																					11));
															m
																	.setLanguageID(languageCB
																			.getSelection()
																			.get(0)
																			.getId());
															m.setCountryID("");
															langHash
																	.put(
																			languageCB
																					.getId()
																					.substring(
																							11),
																			m);
															countryCB
																	.setEnabled(true);
														}
													});
								}

							}

						}
					}

				});
		LayoutContainer lc1 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc1.setStyleAttribute("padding", "0px");
		lc1.setWidth(150);
		lc1.setId("lc1_" + this.index);
		FormData d = new FormData();
		d.setWidth(150);

		lc1.add(languageCB, d);
		hp.add(lc1);

		// Starts disabled and empty; only the language listener fills and enables it.
		final ComboBoxWithoutColon<CometCoutryModel> countryCB = new ComboBoxWithoutColon<CometCoutryModel>();
		countryCB.setEmptyText("...");
		countryCB.setDisplayField("country");
		if (this.paintIndex == 0) {
			countryCB.setFieldLabel(constants.country());
			countryCB.setLabelStyle("font-size:11px");
		} else {
			countryCB.setFieldLabel("");
			countryCB.setLabelStyle("font-size:1px");
		}
		countryCB.setWidth(80);
		// Plain store without a loader; its contents come only from the getCountries callbacks
		// above.
		countryCB.setStore(new ListStore<CometCoutryModel>());
		countryCB.setTypeAhead(true);
		countryCB.setTriggerAction(ComboBox.TriggerAction.ALL);
		countryCB.setId("countryCB_" + this.index);
		countryCB.setEnabled(false);

		countryCB
				.addSelectionChangedListener(new SelectionChangedListener<CometCoutryModel>() {
					@Override
					public void selectionChanged(
							SelectionChangedEvent<CometCoutryModel> se) {

						// substring(10) cuts "countryCB_". An empty selection stores "", which
						// validation reports as a missing country.
						PucParamDdLanguageValueModel m = langHash
								.get(countryCB.getId().substring(10));
						m.setCountryID(countryCB.getSelection().isEmpty() ? "" : countryCB.getSelection().get(0).getId());
						langHash.put(countryCB.getId().substring(10), m);

					}

				});
		LayoutContainer lc2 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc2.setStyleAttribute("padding", "0px");
		lc2.setId("lc2_" + this.index);
		FormData d1 = new FormData();
		d1.setWidth(150);
		lc2.add(countryCB, d1);
		hp.add(lc2);

		final TextFieldWithoutColon<String> v1Tf = new TextFieldWithoutColon<String>();
		if (this.paintIndex == 0) {
			v1Tf.setFieldLabel(constants.value() + "_1");
			v1Tf.setLabelStyle("font-size:11px");
		} else {
			v1Tf.setFieldLabel("");
			v1Tf.setLabelStyle("0px");
		}
		v1Tf.setWidth(150);
		v1Tf.setId("v1Tf_" + this.index);
		v1Tf.setStyleAttribute("width", "120px");

		// A loaded row shows its stored values; a new row starts empty.
		if (model != null) {
			v1Tf.setValue(model.getValue());
		}
		// Values reach the model only on the Change event, which fires when the field loses focus
		// after an edit. substring(5) cuts "v1Tf_".
		v1Tf.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				Log.info("change" + v1Tf.getId());
				PucParamDdLanguageValueModel m = langHash.get(v1Tf.getId()
						.substring(5));
				m.setValue(v1Tf.getValue());
				langHash.put(v1Tf.getId().substring(5), m);

			}
		});

		LayoutContainer lc3 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc3.setStyleAttribute("padding", "0px");
		lc3.setId("lc3_" + this.index);
		FormData d2 = new FormData();
		d2.setWidth(150);
		lc3.add(v1Tf, d2);
		hp.add(lc3);

		final TextFieldWithoutColon<String> v2Tf = new TextFieldWithoutColon<String>();
		if (this.paintIndex == 0) {
			v2Tf.setFieldLabel(constants.value() + "_2");
			v2Tf.setLabelStyle("font-size:11px");
		} else {
			v2Tf.setFieldLabel("");
			v2Tf.setLabelStyle("0px");
		}
		v2Tf.setWidth(150);
		v2Tf.setId("v2Tf_" + this.index);
		if (model != null) {
			v2Tf.setValue(model.getValue2());
		}
		// Same pattern for the second value; substring(5) cuts "v2Tf_".
		v2Tf.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				Log.info("change" + v2Tf.getId());
				PucParamDdLanguageValueModel m = langHash.get(v2Tf.getId()
						.substring(5));
				m.setValue2(v2Tf.getValue());
				langHash.put(v2Tf.getId().substring(5), m);
			}
		});
		LayoutContainer lc4 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc4.setStyleAttribute("padding", "0px");
		lc4.setId("lc4_" + this.index);
		FormData d3 = new FormData();
		d3.setWidth(150);
		lc4.add(v2Tf, d3);
		hp.add(lc4);

		final TextFieldWithoutColon<String> v3Tf = new TextFieldWithoutColon<String>();
		if (this.paintIndex == 0) {
			v3Tf.setFieldLabel(constants.value() + "_3");
			v3Tf.setLabelStyle("font-size:11px");
		} else {
			v3Tf.setFieldLabel("");
			v3Tf.setLabelStyle("0px");
		}
		v3Tf.setWidth(150);
		v3Tf.setId("v3Tf_" + this.index);
		if (model != null) {
			v3Tf.setValue(model.getValue3());
		}
		// Same pattern for the third value; substring(5) cuts "v3Tf_".
		v3Tf.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				Log.info("change" + v3Tf.getId());
				PucParamDdLanguageValueModel m = langHash.get(v3Tf.getId()
						.substring(5));
				m.setValue3(v3Tf.getValue());
				langHash.put(v3Tf.getId().substring(5), m);
			}
		});

		LayoutContainer lc5 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc5.setStyleAttribute("padding", "0px");
		lc5.setId("lc5_" + this.index);
		FormData d4 = new FormData();
		d4.setWidth(150);
		lc5.add(v3Tf, d4);
		hp.add(lc5);
		// A loaded row is backed by its own model object. A new row gets a default model with id
		// -1, language "DE", country "de", parent 0 (replaced by the value id on save) and empty
		// values, so it fails validation until a first value is typed.
		if (model != null) {
			Log.info("add to langHash:" + model.getId() + ":" + this.index);
			langHash.put(this.index + "", model);
		} else {
			PucParamDdLanguageValueModel m = new PucParamDdLanguageValueModel();
			m.setLanguageID("DE");
			m.setId(-1);
			m.setCountryID("de");
			m.setParamDropDownValueID(0);
			m.setValue("");
			m.setValue2("");
			m.setValue3("");
			langHash.put(this.index + "", m);
		}
		// For a loaded row the language list is fetched once more and the stored language is set
		// as the combo value. The selection listener's first branch covers a selection that
		// matches the stored language by reloading the countries and selecting the stored country.
		if (model != null) {
			PriintPublication.publicationService.getLanguages(Report
					.getSessionID(), "", "", new AsyncCallback<List<CometLanguageModel>>() {

				public void onFailure(Throwable caught) {
					PriintSuiteUtils.invocationErrorHandling(caught);
				}

				public void onSuccess(List<CometLanguageModel> languages) {

					languageCB.setValue(findLanguage(languages, model
							.getLanguageID()));

				}
			});

		}

		// Incremented only after all ids of this row were built from the old value.
		this.index++;
		paintIndex++;
		return hp;
	}

	/**
	 * checks if every entry in langHash is fully filled and the first value
	 * field is set; otherwise errorMessage is set
	 * 
	 * @return true if the data can be saved
	 */
	private boolean checkDataBeforeSave() {
		// With no rows, only the top-level value is checked.
		if (!this.langHash.isEmpty()) {
			Set<String> keySet = this.langHash.keySet();
			Iterator<String> keyIterator = keySet.iterator();
			// Rows are checked in HashMap order; the first failing row decides the message, and
			// within a row the value, country and language are tested in that order.
			while (keyIterator.hasNext()) {
				String key = keyIterator.next();

				PucParamDdLanguageValueModel model = this.langHash.get(key);
				// A null model fails without setting errorMessage, so the save handler shows the
				// generic prompt unless an older message remains.
				if (model == null) {
					return false;
				} else if ("".equals(model.getValue())) {
					errorMessage = constants.pleaseFillLanguagesValue();
					return false;
				} else if ("".equals(model.getCountryID())) {
					errorMessage = constants.pleaseFillLanguagesCountry();
					return false;
				} else if ("".equals(model.getLanguageID())) {
					errorMessage = constants.pleaseFillLanguagesLanguage();
					return false;
				}

			}
		}

		// The first top-level value is mandatory; both null and the empty string are rejected.
		if ("".equals(this.iValue1Tf.getValue())
				|| null == this.iValue1Tf.getValue()) {
			errorMessage = constants.pleaseFillValueField();
			return false;
		}
		return true;
	}

	/**
	 * Builds the save and close buttons in a standard button panel appended at the bottom of main.
	 */
	private void createButton() {
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Nothing is sent unless validation passes; otherwise the message of the failed
				// check is shown.
				if (checkDataBeforeSave()) {
					List<PucParamDropdownValueModel> models = new ArrayList<PucParamDropdownValueModel>();
					// Edit mode updates the existing model. Create mode sends a new one with id -1
					// and sort -1, linked to the parent dropdown.
					if (valueModel != null) {
						valueModel.setIValue(iValue1Tf.getValue());
						valueModel.setIValue2(iValue2Tf.getValue());
						valueModel.setIValue3(iValue3Tf.getValue());
						models.add(valueModel);
					} else {
						PucParamDropdownValueModel m = new PucParamDropdownValueModel();
						m.setIValue(iValue1Tf.getValue());
						m.setIValue2(iValue2Tf.getValue());
						m.setIValue3(iValue3Tf.getValue());
						m.setIParamDropDownID(dropDownModel.getId());
						m.setSort(-1);
						m.setId(-1);
						models.add(m);
					}
					// The value is saved first, because the language rows need the id the server
					// returns for it.
					PriintPublication.publicationService
							.insertUpdatePucParamDropdownValueModels(
									Report.getSessionID(), models,
									new AsyncCallback<List<PucParamDropdownValueModel>>() {

										public void onFailure(Throwable caught) {
											PriintSuiteUtils
													.invocationErrorHandling(caught);
										}

										public void onSuccess(
												List<PucParamDropdownValueModel> saved) {
											if (saved != null
													&& !saved.isEmpty()) {
												// The returned model becomes the dialog's value
												// model, and the detail grid is reloaded right away,
												// before the language rows are stored.
												valueModel = saved.get(0);
												panel.gridLoad();
												// Counts the pending follow-up calls. With rows and
												// deletions the counter goes 0, 1, 2, so the check
												// below does not hide, and the second callback to
												// bring it to 0 hides the dialog. With neither, the
												// check below hides at once. GWT runs callbacks only
												// after this handler returns, so both increments
												// come before any decrement.
												saveIndex = 0;
												if (!langHash.isEmpty()) {
													saveIndex++;
													List<PucParamDdLanguageValueModel> langList = new ArrayList<PucParamDdLanguageValueModel>();
													Set<String> keySet = langHash
															.keySet();
													Iterator<String> keyIterator = keySet
															.iterator();
													while (keyIterator
															.hasNext()) {
														String key = keyIterator
																.next();

														PucParamDdLanguageValueModel model = langHash
																.get(key);
														if (model != null) {
															// Every row, new or loaded, is linked to the saved
															// value's id, replacing the placeholder 0 of new
															// rows.
															model
																	.setParamDropDownValueID(valueModel
																			.getId());
															langList
																	.add(model);
														}

													}

													PriintPublication.publicationService
															.insertUpdatePucParamDdLanguageValueModels(
																	Report
																			.getSessionID(),
																	langList,

																	new AsyncCallback<List<PucParamDdLanguageValueModel>>() {

																		// On failure the counter is not decremented, so the
																		// dialog stays open after the error is shown.
																		public void onFailure(
																				Throwable caught) {
																			PriintSuiteUtils
																					.invocationErrorHandling(caught);
																		}

																		public void onSuccess(
																				List<PucParamDdLanguageValueModel> savedLanguages) {
																			saveIndex--;
																			if (saveIndex == 0) {
																				hide();
																			}

																		}
																	});
												}

												// Queued deletions are sent in their own call, which
												// runs in parallel with the row save.
												if (delList != null
														&& !delList.isEmpty()) {
													saveIndex++;
													PriintPublication.publicationService
															.deletePucParamDdLanguageValueModels(
																	Report
																			.getSessionID(),
																	delList,
																	new AsyncCallback<Boolean>() {

																		// As with the row save, a failure leaves the counter
																		// above zero and the dialog open.
																		public void onFailure(
																				Throwable caught) {
																			PriintSuiteUtils
																					.invocationErrorHandling(caught);
																		}

																		public void onSuccess(
																				Boolean deleted) {
																			saveIndex--;
																			if (saveIndex == 0) {
																				hide();
																			}

																		}
																	});
												}

												if (saveIndex == 0) {
													hide();
												}
											}

										}

									});

				} else {
					// errorMessage may still hold a message from an earlier failed check when the
					// latest failure set none.
					if (errorMessage != null) {
						PriintSuiteUtils.showInfoMessage("", errorMessage);
					} else {
						PriintSuiteUtils.showInfoMessage("", constants
								.pleaseSelect());
					}

				}

			}

		});

		// The dialog itself uses a form layout for main.
		setLayout(new FormLayout());
		btnCancel = new Button(constants.close());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// In create mode, valid input counts as unsaved work, so closing asks for
				// confirmation first. Edit mode and invalid input close at once. The check also
				// sets errorMessage as a side effect.
				if (!editMode && checkDataBeforeSave()) {
					box = new MessageBox();
					box.setButtons("okcancel");
					// The default cancel text of the message box is replaced with the localized
					// text.
					box.getDialog().getButtonById("cancel").setText(
							Report.constants.cancel());
					box.setIcon(MessageBox.QUESTION);

					box.setMessage(constants.changesNotSaved());
					box.show();
					// Only the "ok" button closes the dialog; any other choice keeps it open.
					box.addCallback(new Listener<MessageBoxEvent>() {
						public void handleEvent(MessageBoxEvent ce) {
							com.extjs.gxt.ui.client.widget.button.Button btn = ce
									.getButtonClicked();
							if ("ok".equals(btn.getItemId())) {
								setVisible(false);

							}
						}
					});
				} else {
					setVisible(false);
				}
			}
		});
		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);

		// The button panel spans 95% of main's width.
		main.add(btnPanel, new FormData("95%"));
	}

	// no default dialog buttons; the buttons are added in createButton()
	protected void createButtons() {

	}

	/**
	 * Walks from the row panel hp_<index> to its container lc2_<index> and then to
	 * countryCB_<index>. It returns null if any step is missing, for example after the row was
	 * removed.
	 */
	@SuppressWarnings("unchecked")
	private ComboBoxWithoutColon<CometCoutryModel> getComboCountry(String index) {
		ComboBoxWithoutColon<CometCoutryModel> result = null;
		Component c = vp.getItemByItemId("hp_" + index);
		if (c != null) {
			HorizontalPanel hp = (HorizontalPanel) c;
			if (hp != null) {
				Component c1 = hp.getItemByItemId("lc2_" + index);
				if (c1 != null) {
					LayoutContainer lc = (LayoutContainer) c1;
					if (lc != null) {
						Component c2 = lc.getItemByItemId("countryCB_" + index);
						if (c2 != null) {
							result = (ComboBoxWithoutColon<CometCoutryModel>) c2;
						}

					}
				}

			}
		}

		return result;
	}

	/**
	 * Returns the row panel with id hp_<index> from vp, or null if it is no longer there.
	 */
	private HorizontalPanel getHp(String index) {
		HorizontalPanel result = null;

		Component c = vp.getItemByItemId("hp_" + index);
		if (c != null) {
			result = (HorizontalPanel) c;

		}
		return result;
	}

	/**
	 * Linear search for the first language whose id equals findID, skipping null entries. It
	 * returns null for a null or empty list or when nothing matches.
	 */
	private CometLanguageModel findLanguage(List<CometLanguageModel> list,
			String findID) {
		CometLanguageModel result = null;
		if (list != null && !list.isEmpty()) {
			for (CometLanguageModel m : list) {
				if (m != null && m.getId().equals(findID)) {
					return m;
				}
			}
		}
		return result;
	}

	/**
	 * Linear search for the first country whose id equals findID, logging each candidate. It
	 * returns null for a null or empty list or when nothing matches.
	 */
	private CometCoutryModel findCountry(List<CometCoutryModel> list,
			String findID) {
		CometCoutryModel result = null;
		if (list != null && !list.isEmpty()) {
			for (CometCoutryModel m : list) {
				Log.info(m.getCountry() + "-:-" + m.getId() + ":find="
						+ findID);
				if (m != null && m.getId().equals(findID)) {
					Log.info("found" + m.getCountry() + "-:-" + m.getId()
							+ ":find=" + findID);
					return m;
				}
			}
		}
		return result;
	}

}
