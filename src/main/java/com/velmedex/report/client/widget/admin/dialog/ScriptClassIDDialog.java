/*
 * Lets an administrator choose script class IDs for one preference entry with a two-list picker.
 * The constructor fills each list through its own RPC loader. Both loaders ask the admin service
 * for models of the preference's id: the left list uses flag true and the right list uses flag
 * false. On save, parseResult joins the ids left in the right list into a comma-separated string
 * and writes it into the preference model. The model then goes back to the owning preferences
 * panel and the dialog hides.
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
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.PreferencesModel;
import com.velmedex.report.client.model.SimpleList;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.PreferencesAdministratorPanel;

import java.util.List;

/**
 * 
 * class for choose script ID´s ,for preference properties
 * 
 */

public class ScriptClassIDDialog extends Dialog {
	/**
	 * Reference to service used to communicate with the server.
	 */
	private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry
			.get("administratorservice");

	private ReportConstants constants = Report.constants;
	private FormData formData = new FormData("95%");
	private Button buttonYes;
	private Button buttonNo;
	/**
	 * Preference being edited; its id keys both server queries, and its value receives the joined
	 * ids on save.
	 */
	private PreferencesModel myModel;
	/**
	 * Right-hand list of the picker; its store is all that parseResult reads, so what the user
	 * leaves there is what gets saved.
	 */
	private ListField<SimpleList> to;


	/**
	 * Item markup shared by both lists: each model renders its name in bold inside a div whose
	 * element id is the model's id.
	 */
	private native String getTemplate() /*-{ 
		return ['<tpl for=".">',
		'<div class="x-view-item" id="{id}" selected="true">',
		'<span><b>{name}</b></span></div></tpl>',
		'<div class="x-clear"></div>' ].join("");
		}-*/;

	private PreferencesAdministratorPanel preferencesAdministratorPanel;

	/**
	 * Builds the saved value from the right-hand store in store order, with commas between entries
	 * and none after the last; models with ids 1001 and 1004 give "1001,1004", and a null or empty
	 * list gives an empty string.
	 */
	private String parseResult() {
		String result = "";
		List<SimpleList> list = to.getStore().getModels();
		if (list != null && !list.isEmpty()) {
			int index = 0;
			for (SimpleList m : list) {
				// A null entry adds no id, but index still advances below, so the last-position
				// check keeps matching list.size().
				if (m != null) {
					result += m.getId();
					if (index < list.size() - 1) {
						result += ",";
					}
				}
				index++;
			}
		}
		return result;
	}

	/**
	 * Constructor.<br>
	 * Load all allowed and choosed scriptClass ID´s into DualList , the user can choose a/some scriptClasses<br>
	 * and choose it . it set the scriptClass IDs with comma separated in this case.(e.g. 1001,1004)
	 * 
	 * @param model
	 * @param preferencesAdministratorPanel
	 * 
	 */
	public ScriptClassIDDialog(PreferencesModel model,
			PreferencesAdministratorPanel preferencesAdministratorPanel) {
		this.preferencesAdministratorPanel = preferencesAdministratorPanel;
		this.myModel = model;
		setSize(475, 253);
		// Any button the dialog itself creates also closes it; the save and cancel handlers here
		// call hide explicitly as well.
		setHideOnButtonClick(true);
		setModal(true);
		setResizable(false);
		LayoutContainer main = PriintSuiteUtils.getMainLayoutContainer(
				new FormLayout(FormPanel.LabelAlign.TOP), true, "paddingRight",
				"10px", false, true, false, true);
		DualListField<SimpleList> lists = new DualListField<SimpleList>();
		lists.setMode(DualListField.Mode.INSERT);
		lists.setFieldLabel(constants.name());

		RpcProxy<List<SimpleList>> allClassProxy = new RpcProxy<List<SimpleList>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<SimpleList>> callback) {
				// Flag true requests the pool shown on the left; getAsyncList adapts the plain
				// list result to the loader's callback.
				adminService.getModelsForLayer(Report.getSessionID(),
						myModel.getId(), true, PriintSuiteUtils
								.<SimpleList> getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<SimpleList>> allClassLoader = new BaseListLoader<ListLoadResult<SimpleList>>(
				allClassProxy);
		ListStore<SimpleList> allClassStore = new ListStore<SimpleList>(
				allClassLoader);
		allClassLoader.load();
		allClassStore.setStoreSorter(new StoreSorter());

		ListField<SimpleList> from = lists.getFromList();
		from.setDisplayField("name");
		from.setStore(allClassStore);
		from.setTemplate(getTemplate());

		RpcProxy<List<SimpleList>> classProxy = new RpcProxy<List<SimpleList>>() {
			@Override
			protected void load(Object loadConfig,
					AsyncCallback<List<SimpleList>> callback) {
				// Flag false requests the entries that start in the right-hand list; they become
				// the saved value unless the user changes them.
				adminService.getModelsForLayer(Report.getSessionID(),
						myModel.getId(), false, PriintSuiteUtils
								.<SimpleList> getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<SimpleList>> classLoader = new BaseListLoader<ListLoadResult<SimpleList>>(
				classProxy);
		ListStore<SimpleList> classStore = new ListStore<SimpleList>(
				classLoader);
		classLoader.load();
		classStore.setStoreSorter(new StoreSorter());

		// Kept in a field so the save handler can read the right-hand store through parseResult.
		to = lists.getToList();
		to.setDisplayField("name");
		to.setStore(classStore);
		to.setTemplate(getTemplate());

		lists.setStyleAttribute("paddingLeft", "10px");
		main.add(lists, formData);
		FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
		// Adds the buttons built in createButtons to a panel inside the content.
		btnPanel.addButton(buttonYes);
		btnPanel.addButton(buttonNo);
		main.add((Widget)btnPanel);
		setFocusWidget(buttonNo);
		add(main);
	}

	/**
	 * Creates the ok and cancel buttons add listeners to them. 
	 * {@inheritDoc}
	 */
	@Override
	protected void createButtons() {
		buttonYes = new Button(constants.save());
		buttonYes.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Overwrites the model's value with the joined ids, so an empty right list saves
				// an empty string, and then passes the same model object back to the panel.
				String result = parseResult();
				myModel.setValue(result);
				preferencesAdministratorPanel
						.setDocumentRegistrationModel(myModel);
				hide();
			}
		});
		buttonNo = new Button(constants.cancel());
		buttonNo.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// Cancel closes without touching myModel.
				hide();
			}
		});
	}
}
