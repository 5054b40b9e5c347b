/*
 * Edits which metadata types are selected for a preferences entry through a dual list. Both sides
 * are filled asynchronously from the administrator service's getMetaTypes call: the flag true
 * feeds the available side and false feeds the selected side. On save, parseResult joins the ids
 * of the selected side with commas, stores the string in the model and passes the model to the
 * preferences panel. The model's existing value is not used to fill either list; both come from
 * the server.
 */
package com.velmedex.report.client.widget.admin.dialog;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.StoreSorter;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.DualListField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.ListField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.publication.client.model.SimpleModel;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.PreferencesModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.PreferencesAdministratorPanel;

import java.util.List;

public class MetaDataTypesDialog extends Dialog {
	/**
	 * RPC service looked up by name in the GXT Registry; it must be registered under
	 * "administratorservice" before this dialog is built.
	 */
	private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry
			.get("administratorservice");
	private ReportConstants constants = Report.constants;
	private FormData formData = new FormData("95%");
	private Button buttonYes;
	private Button buttonNo;
	private PreferencesModel myModel;
	private ListField<SimpleModel> to;
	private PreferencesAdministratorPanel preferencesAdministratorPanel;

	private native String getTemplate() /*-{
		return '<div style=\"margin: 2px 2px;\"> {layerId:<b>{layerId}</b>, latitude:<b>{latitude}</b>, longitude:<b>{longitude}</b>, zoom:<b>{zoom}</b>}</div>';
	}-*/;

	/**
	 * Joins the ids, not the displayed names, of the selected models with commas in store order;
	 * for ids 3 and 7 the result is "3,7". An empty selection yields "".
	 */
	private String parseResult() {
		String result = "";
		List<SimpleModel> list = to.getStore().getModels();
		if (list != null && list.isEmpty() == false) {
			int index = 0;
			for (SimpleModel m : list) {
				if (m != null) {
					result += (m.getId());
					if (index < list.size() - 1) {
						result += (",");
					}
				}
				index++;
			}
		}
		return result;
	}

	public MetaDataTypesDialog(PreferencesModel model,
			final PreferencesAdministratorPanel preferencesAdministratorPanel) {
		this.preferencesAdministratorPanel = preferencesAdministratorPanel;
		this.myModel = model;
		setSize(475, 253);
		setHideOnButtonClick(true);
		setModal(true);
		setResizable(false);

		LayoutContainer main = PriintSuiteUtils.getMainLayoutContainer(
				new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "paddingRight",
				"10px", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE,
				Boolean.TRUE);

		DualListField<SimpleModel> lists = new DualListField<SimpleModel>();
		lists.setMode(DualListField.Mode.INSERT);
		lists.setFieldLabel(constants.name());

		// Proxy for the available side: it calls getMetaTypes with true and adapts the result
		// through getAsyncList into the loader's callback.
		RpcProxy<List<SimpleModel>> allClassProxy = new RpcProxy<List<SimpleModel>>() {
			@Override
			protected void load(Object loadConfig,
					final AsyncCallback<List<SimpleModel>> callback) {
				adminService.getMetaTypes(Report.getSessionID(), true,
						PriintSuiteUtils.getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<SimpleModel>> allClassLoader = new BaseListLoader<ListLoadResult<SimpleModel>>(
				allClassProxy);
		ListStore<SimpleModel> allClassStore = new ListStore<SimpleModel>(
				allClassLoader);
		// The load is asynchronous, so the store fills later; the sorter set next applies to the
		// data once it arrives.
		allClassLoader.load();
		allClassStore.setStoreSorter(new StoreSorter<SimpleModel>());
		ListField<SimpleModel> from = lists.getFromList();
		from.setDisplayField("name");
		from.setStore(allClassStore);

		// Proxy for the selected side, differing from the other only in passing false to
		// getMetaTypes.
		RpcProxy<List<SimpleModel>> classProxy = new RpcProxy<List<SimpleModel>>() {
			@Override
			protected void load(Object loadConfig,
					final AsyncCallback<List<SimpleModel>> callback) {
				adminService.getMetaTypes(Report.getSessionID(), false,
						PriintSuiteUtils.getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<SimpleModel>> classLoader = new BaseListLoader<ListLoadResult<SimpleModel>>(
				classProxy);
		ListStore<SimpleModel> classStore = new ListStore<SimpleModel>(
				classLoader);
		classLoader.load();
		classStore.setStoreSorter(new StoreSorter<SimpleModel>());

		to = lists.getToList();
		to.setDisplayField("name");
		// Entries show their name field while parseResult saves their id, so the stored value
		// lists ids.
		to.setStore(classStore);

		lists.setStyleAttribute("paddingLeft", "10px");
		main.add(lists, formData);

		FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
		btnPanel.addButton(buttonYes);
		btnPanel.addButton(buttonNo);
		main.add(btnPanel);
		setFocusWidget(buttonNo);
		this.add(main);

	}

	protected void createButtons() {
		buttonYes = new Button(constants.save());
		buttonYes.addSelectionListener(new SelectionListener<ButtonEvent>() {

			// Saves even an empty selection, so the stored value can become "", unlike the
			// document registration dialog.
			@Override
			public void componentSelected(ButtonEvent ce) {
				String result = parseResult();
				myModel.setValue(result);
				preferencesAdministratorPanel.setMetaDataTypeModel(myModel);
				hide();
			}
		});
		buttonNo = new Button(constants.cancel());
		buttonNo.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				hide();
			}
		});
	}
}
