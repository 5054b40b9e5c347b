/*
 * Builds a search sidebar for import sets with two forms: status, client and profile combos, then
 * a field/value pair whose value editor switches between a date-range combo and a text box. The
 * Find button turns every non-placeholder choice into a server-keyed map plus a comma-joined
 * summary string. It then fetches matching import sets through the import service and binds them
 * to the grid of the ImportSetPanel given to the constructor. Find All resets every input to its
 * index-0 placeholder and reloads the unfiltered list. Widgets and stores are created only in
 * onRender, so the getters return null until the panel has been rendered.
 */
package com.velmedex.importmodule.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.ClientModel;
import com.velmedex.importmodule.client.model.FieldModel;
import com.velmedex.importmodule.client.model.ImportSetModel;
import com.velmedex.importmodule.client.model.ProfileModel;
import com.velmedex.importmodule.client.widget.grid.SearchHistoryGrid;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImportSearchPanel extends ContentPanel {

	/**
	 * Set once by the constructor; both button handlers replace the store of this panel's import
	 * set grid.
	 */
	private ImportSetPanel importSetPanel;
	/**
	 * Shares the fields store with comboField but displays dateSearch; it sits in fp2 only while
	 * the Date field is chosen.
	 */
	private ComboBoxWithoutColon<FieldModel> comboValue;
	private ComboBoxWithoutColon<ImportSetModel> comboStatus;
	private ComboBoxWithoutColon<ClientModel> comboClient;
	private ComboBoxWithoutColon<ProfileModel> comboProfile;
	private ComboBoxWithoutColon<FieldModel> comboField;
	/**
	 * Free-text value for the id, language, country and description fields; it stays disabled
	 * while the field combo shows its placeholder.
	 */
	private TextFieldWithoutColon<String> textField;

	private SearchHistoryGrid searchHistoryGrid;
	/**
	 * Kept as a field because the selection listener and Find All swap its children after
	 * rendering.
	 */
	private FormPanel fp2;
	
	/**
	 * Each row serves two lists at once: name is a field option and dateSearch/dateSearchLang is a
	 * date-range option, so row 1 pairs the id field with "today".
	 */
	private ListStore<FieldModel> fields;
	/**
	 * The combo displays the country property, which holds the localized label, while status holds
	 * the English value sent to the server.
	 */
	private ListStore<ImportSetModel> states;
	private ListStore<ClientModel> storeClient;
	private ListStore<ProfileModel> storeProfile;
	
	private ReportConstants constants = Report.constants;

	@Override
	protected void onRender(Element parent, int index) {
		// The parent must render first so the forms and grid added below attach to a rendered
		// container.
		super.onRender(parent, index);

		FormPanel fp1 = new FormPanel();
		fp1.setHeaderVisible(false);
		fp1.setSize(266, 100);

		fp2 = new FormPanel();
		fp2.setHeaderVisible(false);
		fp2.setButtonAlign(Style.HorizontalAlignment.CENTER);
		fp2.setSize(266, 105);

		FormLayout layout = new FormLayout();
		layout.setLabelWidth(50);
		fp1.setLayout(layout);

		FormLayout layout2 = new FormLayout();
		layout2.setLabelWidth(50);
		fp2.setLayout(layout2);
		// In GXT an anchor of "-10" makes each field 10 pixels narrower than its form.
		FormData formData = new FormData("-10");

		List<ImportSetModel> importSetList = new ArrayList<ImportSetModel>();
		// Row 0 is the placeholder; its status equals constants.select(), which is how Find
		// recognizes that no status was chosen.
		ImportSetModel model = new ImportSetModel();
		model.setId("-1");
		model.setCountry(constants.select());
		model.setStatus(constants.select());
		importSetList.add(model);
		model = new ImportSetModel();
		model.setId("1");
		model.setCountry(constants.waiting());
		model.setStatus("Waiting");
		importSetList.add(model);
		model = new ImportSetModel();
		model.setId("2");
		model.setCountry(constants.importingStep1());
		model.setStatus("Importing step 1");
		importSetList.add(model);
		model = new ImportSetModel();
		model.setId("3");
		model.setCountry(constants.importingStep2());
		model.setStatus("Importing step 2");
		importSetList.add(model);
		model = new ImportSetModel();
		model.setId("4");
		model.setCountry(constants.stagingArea());
		model.setStatus("Staging area");
		importSetList.add(model);
		model = new ImportSetModel();
		model.setId("5");
		model.setCountry(constants.finished());
		model.setStatus("Finished");
		importSetList.add(model);
		model = new ImportSetModel();
		model.setId("6");
		model.setCountry(constants.error());
		model.setStatus("Error");
		importSetList.add(model);
		states = new ListStore<ImportSetModel>();
		states.add(importSetList);

		// A remote source for client options; only the placeholder row below is added locally, so
		// the combo has a value before anything is fetched.
		RpcProxy<List<ClientModel>> proxyClient = new RpcProxy<List<ClientModel>>() {

			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<ClientModel>> callback) {

				PriintImport.importService.getClient(PriintImport.sessionID,
						"", constants.select(), true, callback);

			}
		};
		// BaseListLoader is used as a raw type here, so the cast to the typed loader is unchecked.
		@SuppressWarnings("unchecked")
		ListLoader<ListLoadResult<ClientModel>> loaderClent = (ListLoader<ListLoadResult<ClientModel>>) new BaseListLoader(
				proxyClient);
		storeClient = new ListStore<ClientModel>(loaderClent);
		// Client placeholder: Find skips the client when the selected label equals
		// constants.select().
		ClientModel cd = new ClientModel();
		cd.setId("-1");
		cd.setLabel(constants.select());
		storeClient.add(cd);

		RpcProxy<List<ProfileModel>> proxyProfile = new RpcProxy<List<ProfileModel>>() {

			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<ProfileModel>> callback) {

				// Profile options come from the import service with the session id and the select
				// text, as with clients.
				PriintImport.importService.getProfile(PriintImport.sessionID,
						"", "", "", constants.select(), true, callback);

			}
		};
		@SuppressWarnings("unchecked")
		ListLoader<ListLoadResult<ProfileModel>> loaderProfile = (ListLoader<ListLoadResult<ProfileModel>>) new BaseListLoader(
				proxyProfile);
		storeProfile = new ListStore<ProfileModel>(loaderProfile);
		// Profile placeholder, compared by label in Find just like the client one.
		ProfileModel pd = new ProfileModel();
		pd.setId("-1");
		pd.setLabel(constants.select());
		storeProfile.add(pd);

		comboStatus = new ComboBoxWithoutColon<ImportSetModel>();
		comboStatus.setFieldLabel(constants.status());
		// Index 0 is the placeholder, so the form opens with no status criterion.
		comboStatus.setValue(states.getAt(0));
		comboStatus.setDisplayField("country");
		comboStatus.setWidth(50);
		comboStatus.setStore(states);
		comboStatus.setTypeAhead(true);
		comboStatus.setTriggerAction(ComboBox.TriggerAction.ALL);
		fp1.add(comboStatus, formData);

		comboClient = new ComboBoxWithoutColon<ClientModel>();
		comboClient.setFieldLabel(constants.client());
		comboClient.setValue(storeClient.getAt(0));
		comboClient.setDisplayField("label");
		comboClient.setWidth(150);
		comboClient.setStore(storeClient);
		comboClient.setTypeAhead(true);
		comboClient.setTriggerAction(ComboBox.TriggerAction.ALL);
		fp1.add(comboClient, formData);

		comboProfile = new ComboBoxWithoutColon<ProfileModel>();
		comboProfile.setFieldLabel(constants.profile());
		comboProfile.setValue(storeProfile.getAt(0));
		comboProfile.setDisplayField("label");
		comboProfile.setWidth(150);
		comboProfile.setStore(storeProfile);
		comboProfile.setTypeAhead(true);
		comboProfile.setTriggerAction(ComboBox.TriggerAction.ALL);
		fp1.add(comboProfile, formData);

		// Row 0 is the shared placeholder for both the field and value combos; its name and
		// dateSearch both equal constants.select().
		List<FieldModel> fieldList = new ArrayList<FieldModel>();
		FieldModel field = new FieldModel();
		field.setId("-1");
		field.setName(constants.select());
		field.setDateSearch(constants.select());
		fieldList.add(field);
		field = new FieldModel();
		field.setId("1");
		field.setName(constants.id());
		field.setDateSearch(constants.today());
		field.setDateSearchLang("today");
		fieldList.add(field);
		field = new FieldModel();
		field.setId("2");
		field.setName(constants.date());
		field.setDateSearch(constants.yesterday());
		field.setDateSearchLang("yesterday");
		fieldList.add(field);
		field = new FieldModel();
		field.setId("3");
		field.setName(constants.language());
		field.setDateSearch(constants.lastWeek());
		field.setDateSearchLang("last week");
		fieldList.add(field);
		field = new FieldModel();
		field.setId("4");
		field.setName(constants.country());
		field.setDateSearch(constants.lastMonth());
		field.setDateSearchLang("last month");
		fieldList.add(field);
		field = new FieldModel();
		field.setId("5");
		field.setName(constants.description());
		field.setDateSearch(constants.lastYear());
		field.setDateSearchLang("last year");
		fieldList.add(field);
		fields = new ListStore<FieldModel>();
		fields.add(fieldList);

		comboField = new ComboBoxWithoutColon<FieldModel>();
		comboField.setFieldLabel(constants.field());
		comboField.setValue(fields.getAt(0));
		comboField.setDisplayField("name");
		comboField.setWidth(150);
		comboField.setStore(fields);
		comboField.setTypeAhead(true);
		comboField.setTriggerAction(ComboBox.TriggerAction.ALL);
		fp2.add(comboField, formData);

		// Built here but not added to fp2; the selection listener inserts it when the Date field
		// is chosen.
		comboValue = new ComboBoxWithoutColon<FieldModel>();
		comboValue.setFieldLabel(constants.value());
		comboValue.setValue(fields.getAt(0));
		comboValue.setWidth(150);
		comboValue.setTypeAhead(true);
		comboValue.setDisplayField("dateSearch");
		comboValue.setStore(fields);
		comboValue.setTriggerAction(ComboBox.TriggerAction.ALL);

		textField = new TextFieldWithoutColon<String>();
		textField.setFieldLabel(constants.value());
		textField.setWidth(150);
		// Enabled only by the selection listener once a real, non-date field is picked.
		textField.setEnabled(false);
		fp2.add(textField, formData);

		// Chooses the value editor for the picked field. Date swaps in comboValue reset to its
		// placeholder; any other real field clears and enables the text box; the placeholder shows
		// the disabled text box.
		comboField
				.addSelectionChangedListener(new SelectionChangedListener<FieldModel>() {

					@Override
					public void selectionChanged(
							SelectionChangedEvent<FieldModel> se) {

						List<FieldModel> listField = comboField.getSelection();

						// Read from the combo's selection list rather than its value; the first
						// entry is the chosen field.
						if (listField.get(0) != null
								&& !listField.get(0).getName()
										.equals(constants.select())) {

							if (listField.get(0).getName()
									.equals(constants.date())) {

								// Resetting to row 0 means a stale date range from an earlier
								// choice is not sent.
								comboValue.setValue(fields.getAt(0));
								fp2.remove(textField);
								fp2.add(comboValue, formData);
								// Calling layout is needed so the swapped editor is rendered in
								// place of the removed one.
								fp2.layout();
							} else {

								textField.setEnabled(true);
								textField.setValue(null);
								fp2.remove(comboValue);
								fp2.add(textField, formData);
								fp2.layout();
							}

						} else {

							textField.setEnabled(false);
							fp2.remove(comboValue);
							fp2.add(textField, formData);
							fp2.layout();
						}

					}
				});

		Button find = new Button(constants.find());
		find.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// params carries server keys and ids, while paramsString is a readable summary
				// sent with it; e.g. status Waiting plus a client labelled L with id 7 gives
				// {STATUS=Waiting, clientId=7} and "STATUS=Waiting,CLIENT=L".
				HashMap<String, String> params = new HashMap<String, String>();
				String paramsString = "";

				// The placeholder's status equals constants.select(), so choosing it adds nothing.
				if (comboStatus.getValue() != null
						&& !comboStatus.getValue().getStatus()
								.equals(constants.select())) {
					params.put("STATUS", comboStatus.getValue().getStatus());
					paramsString += "STATUS="
							+ comboStatus.getValue().getStatus();
				}

				if (comboClient.getValue() != null
						&& !comboClient.getValue().getLabel()
								.equals(constants.select())) {
					// The map gets the client id while the summary gets the display label.
					params.put("clientId", comboClient.getValue().getId());
					// A comma is added only when an earlier criterion already wrote to the
					// summary.
					if (!paramsString.isEmpty()) {
						paramsString += ",";
					}
					paramsString += "CLIENT="
							+ comboClient.getValue().getLabel();
				}

				if (comboProfile.getValue() != null
						&& !comboProfile.getValue().getLabel()
								.equals(constants.select())) {
					params.put("profileId", comboProfile.getValue().getId());
					if (!paramsString.isEmpty()) {
						paramsString += ",";
					}
					paramsString += "PROFILE="
							+ comboProfile.getValue().getLabel();
				}

				// At most one field criterion is added, chosen by the field combo's selected name.
				List<FieldModel> listField = comboField.getSelection();

				if (comboField.getValue() != null
						&& !comboField.getValue().getName()
								.equals(constants.select())) {

					// Date searches send the English range text under createdon, e.g. "last week",
					// taken from the value combo rather than the text box.
					if (listField.get(0).getName().equals(constants.date())) {

						List<FieldModel> listValue = comboValue.getSelection();

						if (!listValue.get(0).getDateSearch()
								.equals(constants.select())) {

							params.put("createdon", comboValue.getValue()
									.getDateSearchLang());
							if (!paramsString.isEmpty()) {
								paramsString += ",";
							}
							paramsString += "DATE="
									+ comboValue.getValue().getDateSearchLang();
						}
					}

					// Text-based fields are added only when the text box holds a non-null value.
					if (listField.get(0).getName().equals(constants.id()) && textField.getValue() != null) {
						Log.info("listField.get(0).getName() : " + constants.id());
						params.put("id", textField.getValue());
						if (!paramsString.isEmpty()) {
							paramsString += ",";
						}
						paramsString += "ID=" + textField.getValue();
					}

					if (listField.get(0).getName().equals(constants.language()) && textField.getValue() != null) {
						Log.info("listField.get(0).getName() : " + constants.language());
						params.put("language", textField.getValue());
						if (paramsString != "") {
							paramsString += ",";
						}
						paramsString += "LANGUAGE=" + textField.getValue();
					}

					if (listField.get(0).getName().equals(constants.country()) && textField.getValue() != null) {
						Log.info("listField.get(0).getName() : " + constants.country());
						params.put("country", textField.getValue());
						if (!paramsString.isEmpty()) {
							paramsString += ",";
						}
						paramsString += "COUNTRY=" + textField.getValue();
					}

					if (listField.get(0).getName()
							.equals(constants.description()) && textField.getValue() != null) {
						Log.info("listField.get(0).getName() : " + constants.description());
						params.put("description", textField.getValue());
						if (!paramsString.isEmpty()) {
							paramsString += ",";
						}
						paramsString += "DESCRIPTION=" + textField.getValue();
					}
				}

				// An empty summary means no criterion was chosen, so the else branch reloads the
				// grid through its own loader instead.
				if (paramsString.length() > 0) {

					// Long summaries are shortened: a 50-character summary becomes its first 45
					// characters, while one of exactly 46 is left as is.
					if (paramsString.length() > 46) {
						paramsString = paramsString.substring(0, 45);
					}
					// The proxy below captures this final copy of the finished summary.
					final String paramsSearchString = paramsString;
					Log.info("parSearch: " + paramsSearchString);

					// A new proxy is built on each click so that it carries this click's criteria.
					RpcProxy<List<ImportSetModel>> proxyImSet = new RpcProxy<List<ImportSetModel>>() {

						@Override
						protected void load(Object loadConfig,
								AsyncCallback<List<ImportSetModel>> callback) {

							PriintImport.importService
									.getImportSetListFromSearch(
											PriintImport.sessionID, params,
											paramsSearchString, callback);

						}
					};
					@SuppressWarnings("unchecked")
					ListLoader<ListLoadResult<ImportSetModel>> loader = (ListLoader<ListLoadResult<ImportSetModel>>) new BaseListLoader(
							proxyImSet);
					// The grid gets a fresh store on the new loader; load(null) starts the fetch,
					// and reconfigure rebinds the grid to that store and its column model.
					importSetPanel.getImportSetGrid().setStore(
							new ListStore<ImportSetModel>(loader));
					loader.load(null);

					importSetPanel.getImportSetGrid().getGrid()
							.reconfigure(
									importSetPanel.getImportSetGrid()
											.getStore(),
									importSetPanel.getImportSetGrid().getCm());
					// The history grid is reloaded after each search.
					searchHistoryGrid.loaderLoad();

				} else {
					// With no criteria, a new store is built on the grid's own loader, and that
					// loader is then reloaded.
					importSetPanel.getImportSetGrid().setStore(
							new ListStore<ImportSetModel>(importSetPanel
									.getImportSetGrid().getLoader()));
					importSetPanel.getImportSetGrid().loaderLoad();

					importSetPanel.getImportSetGrid().getGrid()
							.reconfigure(
									importSetPanel.getImportSetGrid()
											.getStore(),
									importSetPanel.getImportSetGrid().getCm());
					searchHistoryGrid.loaderLoad();
				}

			}

		});
		find.setAutoWidth(true);
		fp2.addButton(find);

		// The variable is reused for the second button; the first one is already in fp2.
		find = new Button(constants.findAll());
		find.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// Every combo returns to its index-0 placeholder, so a following Find sends no
				// criteria.
				comboStatus.setValue(states.getAt(0));
				comboClient.setValue(storeClient.getAt(0));
				comboProfile.setValue(storeProfile.getAt(0));
				comboField.setValue(fields.getAt(0));
				comboValue.setValue(fields.getAt(0));

				// This mirrors the listener's placeholder branch: the text box is cleared,
				// disabled and shown instead of the date combo.
				textField.setValue("");
				textField.setEmptyText("");
				textField.setEnabled(false);
				fp2.remove(comboValue);
				fp2.add(textField, formData);
				fp2.layout();

				searchHistoryGrid.loaderLoad();

				RpcProxy<List<ImportSetModel>> proxyImSet = new RpcProxy<List<ImportSetModel>>() {

					@Override
					protected void load(Object loadConfig,
							AsyncCallback<List<ImportSetModel>> callback) {

						// Fetches the list with "-1" and empty strings, bypassing the criteria map
						// used by Find.
						PriintImport.importService.getImportSetList(
								PriintImport.sessionID, "", "-1", "", callback);

					}
				};
				@SuppressWarnings("unchecked")
				ListLoader<ListLoadResult<ImportSetModel>> loader = (ListLoader<ListLoadResult<ImportSetModel>>) new BaseListLoader(
						proxyImSet);
				importSetPanel.getImportSetGrid().setStore(
						new ListStore<ImportSetModel>(loader));
				// Here the grid is rebound to the new store before load(null) starts the fetch.
				importSetPanel.getImportSetGrid().getGrid()
						.reconfigure(importSetPanel.getImportSetGrid().getStore(), 
								importSetPanel.getImportSetGrid().getCm());
				loader.load(null);

			}

		});
		find.setAutoWidth(true);
		fp2.addButton(find);

		setHeadingText(constants.search());
		layout();

		add(fp1);
		add(fp2);
		// The history grid is given this panel and is created last; both button handlers reload
		// it.
		searchHistoryGrid = new SearchHistoryGrid(ImportSearchPanel.this);
		add(searchHistoryGrid);

	}

	/**
	 * Like the other getters, this returns null until onRender has run.
	 */
	public ComboBoxWithoutColon<FieldModel> getComboField() {
		return comboField;
	}

	public TextFieldWithoutColon<String> getTextField() {
		return textField;
	}

	public ComboBoxWithoutColon<ProfileModel> getComboProfile() {
		return comboProfile;
	}

	public ComboBoxWithoutColon<ClientModel> getComboClient() {
		return comboClient;
	}

	public ComboBoxWithoutColon<ImportSetModel> getComboStatus() {
		return comboStatus;
	}

	public ComboBoxWithoutColon<FieldModel> getComboValue() {
		return comboValue;
	}

	/**
	 * Only stores the target panel; all widgets and stores are built later in onRender.
	 */
	public ImportSearchPanel(ImportSetPanel importSetPanel) {
		this.importSetPanel = importSetPanel;
	}

	public SearchHistoryGrid getSearchHistoryGrid() {
		return searchHistoryGrid;
	}

	/**
	 * Exposes the form whose value editor is swapped at runtime.
	 */
	public FormPanel getFp2() {
		return fp2;
	}

	/**
	 * This single store backs both the field combo and the date value combo.
	 */
	public ListStore<FieldModel> getFields() {
		return fields;
	}

	public ListStore<ImportSetModel> getStates() {
		return states;
	}

	public ListStore<ClientModel> getStoreClient() {
		return storeClient;
	}

	public ListStore<ProfileModel> getStoreProfile() {
		return storeProfile;
	}

}
