/*
 * Lets an administrator choose which of four fixed document registration labels (extern, managed,
 * publication, tmp) are active for a preferences entry. The entry's value is a comma-separated
 * label list. getListModels turns it into the selected list, and getListAllModels turns it into
 * the labels still available. A DualListField shows both lists. On save, parseResult joins the
 * selected list back into one string, writes it to the model and hands the model to the
 * preferences panel.
 */
package com.velmedex.report.client.widget.admin.dialog;

import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.DualListField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.ListField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.DocumentRegistrationModel;
import com.velmedex.report.client.model.PreferencesModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.PreferencesAdministratorPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocumentRegistrationDialog extends Dialog {

	private ReportConstants constants = Report.constants;

	private FormData formData = new FormData("95%");
	private Button buttonYes;
	private Button buttonNo;
	private ListStore<DocumentRegistrationModel> storeFrom;
	private ListStore<DocumentRegistrationModel> storeTo;
	/**
	 * Preferences entry whose value holds the comma-separated selected labels; it is read to fill
	 * both lists and overwritten on a non-empty save.
	 */
	private PreferencesModel myModel;
	/**
	 * The selected side of the dual list; parseResult reads its store, so this must be assigned in
	 * the constructor before any save.
	 */
	private ListField<DocumentRegistrationModel> to;
	private PreferencesAdministratorPanel preferencesAdministratorPanel;

	/**
	 * Splits the stored value on commas and keeps each non-empty piece as a model, in the stored
	 * order; for example "extern,,tmp" yields extern and tmp. Duplicates are kept, and a null or
	 * empty value gives an empty list.
	 */
	private List<DocumentRegistrationModel> getListModels(String models) {
		List<DocumentRegistrationModel> result = new ArrayList<DocumentRegistrationModel>();
		if (models != null && models.length() > 0) {
			String[] tabRes = new String[4];
			tabRes = models.split(",");

			for (int index = 0; index < tabRes.length; index++) {
				String singleRes = tabRes[index];
				if (singleRes != null && singleRes.length() > 0) {
					DocumentRegistrationModel sinModel = new DocumentRegistrationModel();
					sinModel.setLabel(singleRes);
					result.add(sinModel);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the four known labels, in the fixed order extern, managed, publication, tmp, minus
	 * any already present in the stored value. The map serves only as a set. For example
	 * "managed,tmp" yields extern and publication, and unknown labels in the value are ignored.
	 */
	private List<DocumentRegistrationModel> getListAllModels(String models) {
		List<DocumentRegistrationModel> result = new ArrayList<DocumentRegistrationModel>();
		HashMap<String, String> exists = new HashMap<String, String>();
		if (models != null && models.length() > 0) {
			String[] tabRes = new String[4];
			tabRes = models.split(",");

			for (int index = 0; index < tabRes.length; index++) {
				String singleRes = tabRes[index];
				if (singleRes != null && singleRes.length() > 0) {
					exists.put(singleRes, singleRes);
				}
			}
		}
		if (exists.containsKey("extern") == false) {
			DocumentRegistrationModel sinModel = new DocumentRegistrationModel();
			sinModel.setLabel("extern");
			result.add(sinModel);
		}
		if (exists.containsKey("managed") == false) {
			DocumentRegistrationModel sinModel = new DocumentRegistrationModel();
			sinModel.setLabel("managed");
			result.add(sinModel);
		}
		if (exists.containsKey("publication") == false) {
			DocumentRegistrationModel sinModel = new DocumentRegistrationModel();
			sinModel.setLabel("publication");
			result.add(sinModel);
		}
		if (exists.containsKey("tmp") == false) {
			DocumentRegistrationModel sinModel = new DocumentRegistrationModel();
			sinModel.setLabel("tmp");
			result.add(sinModel);
		}
		return result;
	}

	/**
	 * Joins the labels in the selected list's current store order with commas, adding a comma
	 * after every entry but the last; for example extern then tmp gives "extern,tmp". An empty
	 * list gives "", which the save handler rejects.
	 */
	private String parseResult() {
		String result = "";
		List<DocumentRegistrationModel> list = to.getStore().getModels();
		if (list != null && list.isEmpty() == false) {
			int index = 0;
			for (DocumentRegistrationModel m : list) {
				if (m != null) {
					result += (m.getLabel());
					if (index < list.size() - 1) {
						result += (",");
					}
				}
				index++;
			}
		}

		return result;
	}

	public DocumentRegistrationDialog(
			PreferencesModel model,
			PreferencesAdministratorPanel preferencesAdministratorPanel) {
		this.preferencesAdministratorPanel = preferencesAdministratorPanel;
		this.myModel = model;
		setSize(228, 253);
		setHideOnButtonClick(true);
		setModal(true);

		LayoutContainer main = PriintSuiteUtils.getMainLayoutContainer(
				new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "paddingRight",
				"10px", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE,
				Boolean.TRUE);

		DualListField<DocumentRegistrationModel> lists = new DualListField<DocumentRegistrationModel>();
		lists.setMode(DualListField.Mode.INSERT);
		lists.setFieldLabel(constants.name());

		ListField<DocumentRegistrationModel> from = lists.getFromList();
		from.setDisplayField("label");
		storeFrom = new ListStore<DocumentRegistrationModel>();
		// The available side starts with only the labels not yet selected, so no label appears on
		// both sides when the dialog opens.
		storeFrom.add(getListAllModels(this.myModel.getValue()));
		from.setStore(storeFrom);

		to = lists.getToList();
		to.setDisplayField("label");
		storeTo = new ListStore<DocumentRegistrationModel>();
		storeTo.add(getListModels(this.myModel.getValue()));
		to.setStore(storeTo);

		lists.setStyleAttribute("paddingLeft", "10px");
		main.add(lists, formData);

		FormPanel btnPanel = PriintSuiteUtils.getStandardShortBtnPanel();
		// These buttons are the ones createButtons assigns; the constructor only adds them and
		// does not build them.
		btnPanel.addButton(buttonYes);
		btnPanel.addButton(buttonNo);
		main.add(btnPanel);
		setFocusWidget(buttonNo);
		this.add(main);

	}

	protected void createButtons() {
		buttonYes = new Button(constants.save());
		buttonYes.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				String result = parseResult();
				// An empty selection is refused with an info message; the model keeps its previous
				// value and the panel is not updated.
				if (result != null && result.length() > 0) {
					myModel.setValue(result);
					preferencesAdministratorPanel
							.setDocumentRegistrationModel(myModel);
					hide();
				} else {
					PriintSuiteUtils.showInfoMessage("",
							constants.resultCantBeEmpty());
				}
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
