/*
 * Edits or creates an import profile inside a tab tied to a ProfileGrid. The constructor builds
 * the save toolbar and an empty form with labels on top; onRender fills the form through
 * createFields. Each combo there is backed by a ListStore fed by an RPC proxy and is pre-set from
 * profileModel when one is given. Saving reads the fields and sends the profile with
 * insertChangeProfile, then with the returned id either removes or sets the DTD link. When that
 * second call succeeds, the tab closes and the grid reloads. The save listener reads the field
 * references, so it needs the panel to have rendered first.
 */
package com.velmedex.importmodule.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.ClientModel;
import com.velmedex.importmodule.client.model.CountryModel;
import com.velmedex.importmodule.client.model.DatasourceModel;
import com.velmedex.importmodule.client.model.DtdModel;
import com.velmedex.importmodule.client.model.ImpImpmethodModel;
import com.velmedex.importmodule.client.model.LanguageModel;
import com.velmedex.importmodule.client.model.ProfileModel;
import com.velmedex.importmodule.client.widget.grid.ProfileGrid;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.List;

public class ProfileDetailPanel extends ContentPanel {

	private FormPanel cp;
	private ProfileModel profileModel;
	/**
	 * Holds the id returned by the last successful profile save, so saving a new profile a second
	 * time sends that id instead of "-1".
	 */
	private String savedProfileId;
	private TextFieldWithoutColon<String> tfName;
	private ComboBoxWithoutColon<ClientModel> comboClient;
	private ComboBoxWithoutColon<LanguageModel> comboLang;
	private CheckBox startim;
	private TextAreaWithoutColon impDesc;
	private TextFieldWithoutColon<String> taskName;
	private ComboBoxWithoutColon<DatasourceModel> comboTargetDB;
	private ComboBoxWithoutColon<ImpImpmethodModel> comboMethod;
	private ComboBoxWithoutColon<DtdModel> comboDtd;
	private TextAreaWithoutColon desc;
	private ComboBoxWithoutColon<CountryModel> comboCountry;

	private ProfileGrid profileGrid;
	private TabItem tabItem;

	private ToolBar toolbarImport;

	private ReportConstants constants = Report.constants;

	public ProfileDetailPanel(ProfileModel profileModel, ProfileGrid profileGrid, TabItem tabItem) {
		this.profileModel = profileModel;
		this.profileGrid = profileGrid;
		this.tabItem = tabItem;

		toolbarImport = new ToolBar();

		setHeaderVisible(false);
		createToolbar();

		cp = new FormPanel();
		cp.setLayout(new FormLayout());
		cp.setBorders(false);
		cp.setHeaderVisible(false);
		cp.setStyleAttribute("padding", "10px");
		cp.setButtonAlign(Style.HorizontalAlignment.CENTER);

		// This second FormLayout replaces the one set above, so the form ends up with labels above
		// the fields.
		FormLayout layout = new FormLayout(FormPanel.LabelAlign.TOP);
		cp.setLayout(layout);

		// The form is added empty; createFields adds its fields at render time.
		this.add(cp);

	}

	/**
	 * One callback serves both the DTD delete and the DTD insert/update. Any success closes the
	 * tab and reloads the grid, whatever the Boolean is, while a failure leaves the tab open for
	 * another try.
	 */
	private AsyncCallback<Boolean> getBooleanAsynC() {
		return new AsyncCallback<Boolean>() {
			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			@Override
			public void onSuccess(Boolean result) {
				tabItem.close();
				profileGrid.loaderLoad();
			}
		};
	}

	private void createToolbar() {
		Button save = new Button();
		save.setToolTip(constants.save());
		save.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
		save.setWidth(25);
		save.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// "-1" is sent only when neither an edited profile nor an earlier save gives an
				// id.
				String profileId = "-1";

				// An empty combo sends "0" for its id; for example, with no country picked,
				// country stays "0".
				String clientId = "0";
				String langImp = "0";
				String targetDB = "0";
				String method = "0";
				String country = "0";
				String importStartImm = "0";

				// Each combo gives the id of its first selected model; a null or empty selection
				// keeps the default.
				List<ClientModel> listClient = comboClient.getSelection();
				if (listClient != null && !listClient.isEmpty()) {
					clientId = listClient.get(0).getId();
				}
				List<LanguageModel> listLang = comboLang.getSelection();
				if (listLang != null && !listLang.isEmpty()) {
					langImp = listLang.get(0).getId();
				}
				List<DatasourceModel> listTargetDB = comboTargetDB.getSelection();
				if (listTargetDB != null && !listTargetDB.isEmpty()) {
					targetDB = listTargetDB.get(0).getId();
				}
				List<ImpImpmethodModel> listMethod = comboMethod.getSelection();
				if (listMethod != null && !listMethod.isEmpty()) {
					method = listMethod.get(0).getId();
				}
				List<CountryModel> listCountry = comboCountry.getSelection();
				if (listCountry != null && !listCountry.isEmpty()) {
					country = listCountry.get(0).getId();
				}

				// The id of the edited profile wins over savedProfileId.
				if (profileModel != null) {
					profileId = profileModel.getId();
				} else if (savedProfileId != null) {
					profileId = savedProfileId;
				}
				// The Boolean is unboxed here; createFields always sets it to true or false, so a
				// checked box sends "1" and an unchecked one "0".
				if (startim.getValue()) {
					importStartImm = "1";
				}

				// The arguments are positional and must follow the service signature; the literal
				// "" and "0" values fill slots that this form does not edit.
				PriintImport.importService.insertChangeProfile(PriintImport.sessionID, profileId, clientId,
						desc.getValue(), langImp, country, impDesc.getValue(), taskName.getValue(), "", "", targetDB,
						method, "0", "", "0", importStartImm, "", "", tfName.getValue(), new AsyncCallback<String>() {

							@Override
							public void onFailure(Throwable caught) {
								PriintSuiteUtils.invocationErrorHandling(caught);

							}

							@Override
							public void onSuccess(String result) {
								// The id is stored before the DTD call, so if that call fails a
								// second save updates the same profile and does not create a new
								// one.
								savedProfileId = result;
								// The DTD is read only after the profile save, because the link
								// needs the profile id in result.
								List<DtdModel> listDtd = comboDtd.getSelection();
								String dtdID = "-1";
								if (listDtd != null && !listDtd.isEmpty()) {
									dtdID = listDtd.get(0).getId();
								}

								// "-1" means no DTD is assigned to the profile
								if ("-1".equals(dtdID)) {
									// result is used instead of profileId, so a new profile links
									// to the id the server gave it.
									PriintImport.importService.deleteDtdXProfile(PriintImport.sessionID, result,
											getBooleanAsynC());
								} else {
									PriintImport.importService.insertUpdateDtdXprofile(PriintImport.sessionID, dtdID,
											result, getBooleanAsynC());

								}
							}
						});

			}
		});
		toolbarImport.add(save);

		setTopComponent(toolbarImport);
	}

	private void createFields() {
		// Each pair of proxy and loader fetches its list through importService with the session
		// id; the loaders are not run here.
		RpcProxy<List<ClientModel>> proxyClient = new RpcProxy<List<ClientModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<ClientModel>> callback) {
				PriintImport.importService.getClient(PriintImport.sessionID, "", "0", false, callback);
			}
		};
		ListLoader<ListLoadResult<ClientModel>> loaderClent = new BaseListLoader<ListLoadResult<ClientModel>>(
				proxyClient);
		ListStore<ClientModel> storeClient = new ListStore<ClientModel>(loaderClent);

		RpcProxy<List<DtdModel>> proxyDtd = new RpcProxy<List<DtdModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<DtdModel>> callback) {
				PriintImport.importService.getDtd(PriintImport.sessionID, "", Boolean.TRUE, callback);
			}
		};
		ListLoader<ListLoadResult<DtdModel>> loaderDtd = new BaseListLoader<ListLoadResult<DtdModel>>(proxyDtd);
		ListStore<DtdModel> storeDtd = new ListStore<DtdModel>(loaderDtd);

		RpcProxy<List<LanguageModel>> proxylang = new RpcProxy<List<LanguageModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<LanguageModel>> callback) {
				PriintImport.importService.getLanguage(PriintImport.sessionID, "", callback);
			}
		};
		ListLoader<ListLoadResult<LanguageModel>> loaderLang = new BaseListLoader<ListLoadResult<LanguageModel>>(
				proxylang);
		ListStore<LanguageModel> storeLang = new ListStore<LanguageModel>(loaderLang);

		RpcProxy<List<CountryModel>> proxyCountry = new RpcProxy<List<CountryModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<CountryModel>> callback) {
				PriintImport.importService.getCountry(PriintImport.sessionID, "", callback);
			}
		};
		ListLoader<ListLoadResult<CountryModel>> loaderCountry = new BaseListLoader<ListLoadResult<CountryModel>>(
				proxyCountry);
		ListStore<CountryModel> storeCountry = new ListStore<CountryModel>(loaderCountry);

		RpcProxy<List<DatasourceModel>> proxyTargetDB = new RpcProxy<List<DatasourceModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<DatasourceModel>> callback) {
				PriintImport.importService.getDatasource(PriintImport.sessionID, "", "", callback);
			}
		};
		ListLoader<ListLoadResult<DatasourceModel>> loaderTargetDB = new BaseListLoader<ListLoadResult<DatasourceModel>>(
				proxyTargetDB);
		ListStore<DatasourceModel> storeTargetDB = new ListStore<DatasourceModel>(loaderTargetDB);

		RpcProxy<List<ImpImpmethodModel>> proxyMethod = new RpcProxy<List<ImpImpmethodModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<ImpImpmethodModel>> callback) {
				PriintImport.importService.getImpmethod(PriintImport.sessionID, "", callback);
			}
		};
		ListLoader<ListLoadResult<ImpImpmethodModel>> loaderMethod = new BaseListLoader<ListLoadResult<ImpImpmethodModel>>(
				proxyMethod);
		ListStore<ImpImpmethodModel> storeMethod = new ListStore<ImpImpmethodModel>(loaderMethod);

		// FormData "100%" stretches each field to the full width of the form.
		FormData formData = new FormData("100%");

		tfName = new TextFieldWithoutColon<String>();
		tfName.setFieldLabel(constants.name());
		// A new profile starts with the name "New profile".
		if (null != profileModel) {
			tfName.setValue(profileModel.getLabel());
		} else {
			tfName.setValue("New profile");
		}

		cp.add(tfName, formData);

		comboClient = new ComboBoxWithoutColon<ClientModel>();
		comboClient.setFieldLabel(constants.client());
		if (profileModel != null) {
			// A model built from the profile's client id and label lets the combo show the current
			// client before its store holds any data; save then reads this id.
			ClientModel cm = new ClientModel();
			cm.setId(profileModel.getClientId());
			cm.setLabel(profileModel.getClientLabel());
			comboClient.setValue(cm);
		}
		// The display field names the model property shown in the box.
		comboClient.setDisplayField("label");
		comboClient.setStore(storeClient);
		cp.add(comboClient, formData);

		desc = new TextAreaWithoutColon();
		desc.setFieldLabel(constants.description());
		desc.setHeight(100);
		desc.setStyleAttribute("margin-bottom", "50px");
		if (profileModel != null) {
			desc.setValue(profileModel.getDescription());
		}
		cp.add(desc, formData);

		comboLang = new ComboBoxWithoutColon<LanguageModel>();
		comboLang.setFieldLabel(constants.language());
		if (profileModel != null) {

			LanguageModel lm = new LanguageModel();
			lm.setId(profileModel.getImpLanguage());
			lm.setLanguage(profileModel.getImpLanguageName());
			comboLang.setValue(lm);
			Log.info("storeLang " + storeLang);
			// No load has run on this store here. The lookup result is only logged; the combo
			// keeps the model built above.
			lm = storeLang.findModel("id", profileModel.getImpLanguage());
			Log.info("lm " + lm);
			if (lm != null) {
				Log.info("lm id:" + lm.getId());
				Log.info("lm lang:" + lm.getLanguage());
			}

		}
		comboLang.setDisplayField("language");
		comboLang.setStore(storeLang);
		cp.add(comboLang, formData);

		comboCountry = new ComboBoxWithoutColon<CountryModel>();
		comboCountry.setFieldLabel(constants.country());
		if (profileModel != null) {

			CountryModel cm = new CountryModel();
			cm.setId(profileModel.getImpCountry());
			cm.setLabel(profileModel.getImpCountryName());
			comboCountry.setValue(cm);

			Log.info("storeCountry " + storeCountry);
			// As with language, the found model is only logged and doesn't replace the combo
			// value.
			cm = storeCountry.findModel("id", profileModel.getImpCountry());
			Log.info("lm " + cm);
			if (cm != null) {
				Log.info("lm id country:" + cm.getId());
				Log.info("lm country:" + cm.getLabel());
			}

		}
		comboCountry.setDisplayField("label");
		comboCountry.setStore(storeCountry);
		cp.add(comboCountry, formData);

		startim = new CheckBox();
		startim.setHideLabel(true);
		startim.setBoxLabel(constants.startImmediately());
		startim.setStyleAttribute("margin-left", "10px");
		if (profileModel != null) {
			// Only the value 1 checks the box; any other value, or a new profile, leaves it
			// unchecked, matching the "1"/"0" sent on save.
			if (profileModel.getImpStartImm() == 1) {
				startim.setValue(true);
			} else {
				startim.setValue(false);
			}
		} else {
			startim.setValue(false);
		}
		cp.add(startim, formData);

		impDesc = new TextAreaWithoutColon();
		impDesc.setFieldLabel(constants.importSetDescription());
		impDesc.setHeight(100);
		impDesc.setStyleAttribute("margin-bottom", "50px");
		if (profileModel != null) {
			impDesc.setValue(profileModel.getImpDescription());
		}
		cp.add(impDesc, formData);

		taskName = new TextFieldWithoutColon<String>();
		taskName.setFieldLabel(constants.taskName());
		if (profileModel != null) {
			taskName.setValue(profileModel.getTaskName());
		}
		cp.add(taskName, formData);

		comboTargetDB = new ComboBoxWithoutColon<DatasourceModel>();
		comboTargetDB.setFieldLabel(constants.targetDB());
		if (profileModel != null) {

			DatasourceModel ds = new DatasourceModel();
			ds.setId(profileModel.getTargetDataSourceId());
			ds.setName(profileModel.getTargetSourceName());
			comboTargetDB.setValue(ds);
		}
		comboTargetDB.setDisplayField("name");
		comboTargetDB.setStore(storeTargetDB);
		cp.add(comboTargetDB, formData);

		comboMethod = new ComboBoxWithoutColon<ImpImpmethodModel>();
		comboMethod.setFieldLabel(constants.method());
		if (profileModel != null) {

			ImpImpmethodModel im = new ImpImpmethodModel();
			im.setId(profileModel.getImportMethodId());
			im.setName(profileModel.getImportMethodName());
			comboMethod.setValue(im);
		}
		comboMethod.setDisplayField("name");
		comboMethod.setStore(storeMethod);
		cp.add(comboMethod, formData);

		comboDtd = new ComboBoxWithoutColon<DtdModel>();
		comboDtd.setFieldLabel(constants.dtd());
		if (profileModel != null) {

			// An edited profile shows its own DTD. A new one gets the "-1" model, which save turns
			// into a deleteDtdXProfile call unless the user picks a DTD.
			DtdModel im = new DtdModel(profileModel.getDtdId(), profileModel.getDtdName(), "");
			comboDtd.setValue(im);

		} else {
			DtdModel im = new DtdModel("-1", "-", "");
			comboDtd.setValue(im);
		}
		comboDtd.setDisplayField("dtdName");
		comboDtd.setStore(storeDtd);
		cp.add(comboDtd, formData);

	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		setBorders(true);

		// The fields come into being here, so the save listener only works once the panel has
		// rendered.
		createFields();

		// layout() is needed because the fields were added to an already rendered container.
		layout();
	}

}
