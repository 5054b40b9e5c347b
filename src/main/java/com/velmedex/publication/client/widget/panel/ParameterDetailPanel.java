/*
 * Edits a single parameter. It builds a form with name, identifier, group name, help text, two
 * type selectors and a value area that depends on the type, plus a grid of publication types with
 * a "use" checkbox on every row. When a ParamModel is given, the controls are filled from it and
 * the server is asked whether the type controls stay enabled. Without one, the form starts as a
 * new text-field parameter. Most field listeners call checkInputs, which switches the save and
 * copy buttons on or off. save validates the input, asks the server whether the identifier is
 * free, builds a ParamModel from the active value area and sends it with the grid rows. It then
 * refreshes the outer parameter grid and the tab title.
 */
package com.velmedex.publication.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseModelData;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.grid.CellSelectionModel;
import com.extjs.gxt.ui.client.widget.grid.CheckColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.EditorGrid;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Label;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.EditorGridCustom;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.EntityTypeParamValue;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.ParamModel;
import com.velmedex.publication.client.model.PublicationTypeXParamModel;
import com.velmedex.publication.client.model.PucParamDropdownModel;
import com.velmedex.publication.client.model.PucParamDropdownValueModel;
import com.velmedex.publication.client.widget.dialog.UpdatePublicationParamDialog;
import com.velmedex.publication.client.widget.grid.PublicationParamGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every widget as a field so that listeners, checkInputs and save can read the current
 * input. model is null while a new parameter is being created and is replaced by the server's
 * result after each successful save.
 */
public class ParameterDetailPanel extends ContentPanel {

	private TextFieldWithoutColon<String> nameTf;
	private TextFieldWithoutColon<String> identifierTf;

	/**
	 * Stays null until createTypesItems runs. The usage-check callback in the constructor tests
	 * both type combos for null before it enables or disables them.
	 */
	private ComboBoxWithoutColon<ModelData> typeCbPlanner = null;
	private ComboBoxWithoutColon<ModelData> typeCbPublishingHub = null;

	private TextFieldWithoutColon<String> groupNameTf;
	private TextFieldWithoutColon<Integer> widthTf;
	private TextFieldWithoutColon<Integer> heightTf;
	/**
	 * Offers the counts 1 to 3 and decides how many of the value areas lv1..lv3 are shown in hp4.
	 */
	private ComboBoxWithoutColon<ModelData> mountofTextfieldsTf = null;
	private TextAreaWithoutColon value1Tf;
	private TextAreaWithoutColon value2Tf;
	private TextAreaWithoutColon value3Tf;
	private CheckBox checkBoxDefValCb;
	private TextAreaWithoutColon helptextTf;

	private Button updateParamsListButton;

	/**
	 * Chooses a dropdown definition. Its selection reloads the entries of dropDownValueCb, from
	 * which the default value is picked.
	 */
	private ComboBoxWithoutColon<PucParamDropdownModel> dropDownCb = null;
	private ComboBoxWithoutColon<PucParamDropdownValueModel> dropDownValueCb = null;
	/**
	 * Number of grid loads still running. The proxy increments it and unmaskComponent decrements
	 * it, so the load mask stays up until the count falls to zero.
	 */
	private int waitIndex = 0;
	private ParamModel model;
	/**
	 * Feeds store from the RPC proxy built in createGrid. setDataAfterCallBack calls it again to
	 * refresh the rows after a save.
	 */
	private ListLoader<ListLoadResult<PublicationTypeXParamModel>> loader = null;
	private EditorGridCustom<PublicationTypeXParamModel> grid;
	private ListStore<PublicationTypeXParamModel> store;

	/**
	 * Holds the value area for the type currently chosen. The type listeners call removeAll on it
	 * and then add the matching prebuilt container or a new entity editor.
	 */
	private LayoutContainer mainContainer = new LayoutContainer();
	/**
	 * Prebuilt area for text-field parameters (width, height, count and up to three default
	 * texts). It is swapped in and out of mainContainer rather than rebuilt.
	 */
	private LayoutContainer textFieldContainer = new LayoutContainer();

	/**
	 * Prebuilt area holding the checkbox default value, used for type 3.
	 */
	private LayoutContainer checkContainer = new LayoutContainer();
	/**
	 * Prebuilt area holding the dropdown and default-value combos, used for type 2.
	 */
	private LayoutContainer comboContainer = new LayoutContainer();
	/**
	 * Editor for the Publishing Hub types. It is created in the constructor for an existing
	 * parameter of such a type, or recreated whenever a Publishing Hub type is picked. save reads
	 * the type, entity and label values from it.
	 */
	private EntityTypeParamValue entityContainer;
	private Button updatePubBtn;
	private ToolBar toolbar;
	/**
	 * Row made of the count combo followed by the visible value areas. The count listener clears
	 * it and adds lmount plus one, two or three of lv1..lv3.
	 */
	private HorizontalPanel hp4 = new HorizontalPanel();

	/**
	 * Wrappers around value1Tf..value3Tf. The count listener re-adds these same instances, so
	 * their content survives a change of count.
	 */
	private LayoutContainer lv1;
	private LayoutContainer lv2;
	private LayoutContainer lv3;
	/**
	 * Starts as TRUE, so the type and count combos stay usable until paramXPubCheck answers and
	 * overwrites it.
	 */
	private Boolean checkUse = Boolean.TRUE;
	/**
	 * One FormData instance shared by all three value areas, so a single setWidth call changes the
	 * layout width of all three.
	 */
	private FormData formDataText;
	private PublicationParamGrid paramGrid;
	/**
	 * Tab id passed to paramGrid.changeNameOfTabPanel after a save, so the tab shows the saved
	 * name.
	 */
	private String myTabId = "";
	private Button saveButton;
	private LayoutContainer lmount;
	/**
	 * Localized texts used for labels, tooltips and messages.
	 */
	private ReportConstants constants = Report.constants;
	/**
	 * Filled by fillLegalCharset and fillLegalStartCharset in the constructor.
	 */
	private Set<String> legalCharSet = new HashSet<String>();
	private Set<String> legalStartCharSet = new HashSet<String>();

	/**
	 * Display text of the "no type" entry whose id is "-1". Both type combos and the resets
	 * between them use it.
	 */
	private static final String NOVALUE = " - ";
	/**
	 * When false, the next selection event of the Planner combo only sets the flag back to true
	 * and runs checkInputs. It skips resetting the Publishing Hub combo and rebuilding
	 * mainContainer. The Publishing Hub listener lowers this flag before it sets the Planner combo
	 * to "-1".
	 */
	private boolean allowHandleSelectionChanged4Planner = true;
	/**
	 * Mirror of the Planner flag. The Planner listener lowers it before it resets the Publishing
	 * Hub combo to "-1", so that combo's listener does not clear the Planner choice and rebuild
	 * the area in return.
	 */
	private boolean allowHandleSelectionChanged4PublishingHub = true;

	private LayoutContainer main;

	private LayoutContainer typesItemsLayout;

	private LayoutContainer wrapper;

	/**
	 * Adds the underscore and the 26 lowercase letters a to z (listed out of alphabetical order
	 * near the end), one single-character string each.
	 */
	private void fillLegalStartCharset() {
		legalStartCharSet.add("_");
		legalStartCharSet.add("a");
		legalStartCharSet.add("b");
		legalStartCharSet.add("c");
		legalStartCharSet.add("d");
		legalStartCharSet.add("e");
		legalStartCharSet.add("f");
		legalStartCharSet.add("g");
		legalStartCharSet.add("h");
		legalStartCharSet.add("i");
		legalStartCharSet.add("j");
		legalStartCharSet.add("k");
		legalStartCharSet.add("l");
		legalStartCharSet.add("m");
		legalStartCharSet.add("n");
		legalStartCharSet.add("o");
		legalStartCharSet.add("p");
		legalStartCharSet.add("q");
		legalStartCharSet.add("r");
		legalStartCharSet.add("s");
		legalStartCharSet.add("t");
		legalStartCharSet.add("y");
		legalStartCharSet.add("u");
		legalStartCharSet.add("v");
		legalStartCharSet.add("w");
		legalStartCharSet.add("z");
		legalStartCharSet.add("x");
	}

	/**
	 * Adds the ten digits and the 26 uppercase letters A to Z, one single-character string each.
	 * Lowercase letters and the underscore live in the start set.
	 */
	private void fillLegalCharset() {
		legalCharSet.add("1");
		legalCharSet.add("2");
		legalCharSet.add("3");
		legalCharSet.add("4");
		legalCharSet.add("5");
		legalCharSet.add("6");
		legalCharSet.add("7");
		legalCharSet.add("8");
		legalCharSet.add("9");
		legalCharSet.add("0");
		legalCharSet.add("A");
		legalCharSet.add("B");
		legalCharSet.add("C");
		legalCharSet.add("D");
		legalCharSet.add("E");
		legalCharSet.add("F");
		legalCharSet.add("G");
		legalCharSet.add("H");
		legalCharSet.add("I");
		legalCharSet.add("J");
		legalCharSet.add("K");
		legalCharSet.add("L");
		legalCharSet.add("M");
		legalCharSet.add("N");
		legalCharSet.add("O");
		legalCharSet.add("P");
		legalCharSet.add("Q");
		legalCharSet.add("R");
		legalCharSet.add("S");
		legalCharSet.add("T");
		legalCharSet.add("Y");
		legalCharSet.add("U");
		legalCharSet.add("V");
		legalCharSet.add("W");
		legalCharSet.add("Z");
		legalCharSet.add("X");
	}

	/**
	 * Accepts null and the empty string as valid; checkInputs and checkDataBeforeSave reject an
	 * empty identifier separately. Any other value must start with a letter or underscore,
	 * followed by letters, digits or underscores. For example "_a1" and "price2" pass, while
	 * "2price" and "a-b" fail.
	 */
	private boolean validIdentifier(String toValid) {
		boolean result = Boolean.TRUE;
		if (null == toValid || toValid.isEmpty()) {
			return result;
		}
		// \w stands for [a-zA-Z_0-9], and the anchors force the whole string to match, not just
		// part of it.
		String regularExp = "^[a-zA-Z_]\\w*$";
		if (toValid.matches(regularExp)) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	/**
	 * Builds a combo entry with the keys "id" and "value". The combos in this class use "value" as
	 * their display field and compare "id" to find out what was selected.
	 */
	private ModelData createModelDataWithIDAndValue(String id, String value) {
		ModelData m1 = new BaseModelData();
		m1.set("id", id);
		m1.set("value", value);
		return m1;
	}

	/**
	 * wrapper is the container this panel sits in and sets its size. paramGrid is the outer
	 * parameter list, refreshed after saves. tabID names the tab that is renamed after a save.
	 */
	public ParameterDetailPanel(ParamModel paramModel, LayoutContainer wrapper, PublicationParamGrid paramGrid, String tabID) {

		setId("PL_parameterDetailPanel");

		this.wrapper = wrapper;

		// Keeps main 30px narrower than wrapper; for example an 800px wrapper gives main 770px. It
		// sets both the component width and the inline style, then lays main out again. main is
		// assigned later in this constructor by createMainLayout and is read when the event fires.
		wrapper.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				main.setWidth(wrapper.getWidth() - 30 + "");
				main.setStyleAttribute("width", (wrapper.getWidth() - 30) + "px");
				main.layout(true);
			}
		});

		fillLegalStartCharset();
		fillLegalCharset();

		myTabId = tabID;
		this.model = paramModel;
		this.paramGrid = paramGrid;
		if (null != model) {
			// Asks the server, for an existing parameter, whether its type may still change. A
			// false reply disables the Planner type combo, the Publishing Hub type combo and the
			// count combo. A new parameter skips the call and keeps them enabled.
			PriintPublication.publicationService.paramXPubCheck(Report.getSessionID(), model.getID(), new AsyncCallback<Boolean>() {
				@Override
				public void onFailure(Throwable error) {
					PriintSuiteUtils.invocationErrorHandling(error);
				}

				@Override
				public void onSuccess(Boolean result) {
					checkUse = result;
					if (null != typeCbPlanner) {
						typeCbPlanner.setEnabled(checkUse);
					}
					if (null != mountofTextfieldsTf) {
						mountofTextfieldsTf.setEnabled(checkUse);
					}

					if (null != typeCbPublishingHub) {
						typeCbPublishingHub.setEnabled(checkUse);
					}

				}
			});
		}
		setBodyBorder(Boolean.FALSE);
		setWidth(wrapper.getWidth(Boolean.TRUE));
		// Must run before any input listener can fire, because checkInputs and the identifier
		// listener use saveButton and updateParamsListButton.
		createToolbar();
		toolbar.setHeight(25);
		setTopComponent(toolbar);
		setIconStyle("icon-app-side");

		setHeadingText(constants.parameters());
		setHeaderVisible(Boolean.FALSE);
		setHeight(wrapper.getHeight(Boolean.TRUE));

		// init Maincontainer
		createMainLayout();

		// TITLE / IDENTIFIER / GROUPNAME
		createTitleIdentifierGroup();

		// DESCRIPTION
		createDescriptionField();

		// TYPES
		createTypesItems();

		// Width of the default-text areas in character units. The size listeners below multiply it
		// by 10 to get pixels.
		widthTf = new TextFieldWithoutColon<Integer>();
		widthTf.setFieldLabel(constants.width());
		widthTf.setLabelStyle("font-size:11px");
		widthTf.setWidth(100);
		widthTf.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				checkInputs();
			}
		});
		LayoutContainer lWidth = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lWidth.setStyleAttribute("padding", "2px");
		lWidth.add(widthTf, new FormData("100%"));

		// A new parameter starts with width 10. An existing one overwrites it with its stored
		// width just below.
		widthTf.setValue(new Integer(10));

		if (model != null) { // update
			widthTf.setValue(model.getWidth());
		}

		heightTf = new TextFieldWithoutColon<Integer>();
		heightTf.setFieldLabel(constants.height());
		heightTf.setLabelStyle("font-size:11px");
		heightTf.setWidth(100);
		heightTf.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				checkInputs();
			}
		});
		// A new parameter starts with height 1. In the size listeners below, 1 selects the fixed
		// 22px height.
		heightTf.setValue(new Integer(1));
		LayoutContainer lHeight = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lHeight.setStyleAttribute("padding", "2px");

		lHeight.add(heightTf, new FormData("100%"));

		if (model != null) { // update
			heightTf.setValue(model.getHeight());
		}

		// Counts 1 to 3 with identical id and value. The count listener compares "id" while save
		// compares "value", so the two must stay equal.
		List<com.extjs.gxt.ui.client.data.ModelData> listModels = new ArrayList<com.extjs.gxt.ui.client.data.ModelData>();
		listModels.add(createModelDataWithIDAndValue("1", "1"));
		listModels.add(createModelDataWithIDAndValue("2", "2"));
		listModels.add(createModelDataWithIDAndValue("3", "3"));

		ListStore<com.extjs.gxt.ui.client.data.ModelData> counts = new ListStore<com.extjs.gxt.ui.client.data.ModelData>();
		counts.add(listModels);

		HorizontalPanel lhp3 = new HorizontalPanel();
		lhp3.add(lWidth);
		lhp3.add(lHeight);

		textFieldContainer.add(lhp3, new FormData("100%"));

		value1Tf = new TextAreaWithoutColon();
		value1Tf.setFieldLabel(constants.value() + "_1");
		value1Tf.setLabelStyle("font-size:11px");
		value1Tf.setWidth(100);
		value1Tf.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				checkInputs();
			}
		});
		lv1 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lv1.setStyleAttribute("padding", "2px");
		// This single instance is passed to lv1, lv2 and lv3, so later setWidth calls on
		// formDataText affect all three areas.
		formDataText = new FormData();
		lv1.add(value1Tf, formDataText);

		value2Tf = new TextAreaWithoutColon();
		value2Tf.setFieldLabel(constants.value() + "_2");
		value2Tf.setLabelStyle("font-size:11px");
		value2Tf.setWidth(100);
		value2Tf.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				checkInputs();
			}
		});
		lv2 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lv2.setStyleAttribute("padding", "2px");
		lv2.add(value2Tf, formDataText);

		value3Tf = new TextAreaWithoutColon();
		value3Tf.setFieldLabel(constants.value() + "_3");
		value3Tf.setLabelStyle("font-size:11px");
		value3Tf.setWidth(100);
		value3Tf.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				checkInputs();
			}
		});
		lv3 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lv3.setStyleAttribute("padding", "2px");
		lv3.add(value3Tf, formDataText);

		// Works after the adds above because the shared FormData object is the one the layouts
		// keep, not a copy.
		formDataText.setWidth(100);

		hp4 = new HorizontalPanel();

		hp4.setTitle(constants.value());
		mountofTextfieldsTf = new ComboBoxWithoutColon<ModelData>();
		mountofTextfieldsTf.setFieldLabel(constants.count());
		mountofTextfieldsTf.setLabelStyle("font-size:11px");
		mountofTextfieldsTf.setWidth(100);
		mountofTextfieldsTf.setDisplayField("value");
		mountofTextfieldsTf.setStore(counts);
		mountofTextfieldsTf.setTypeAhead(Boolean.TRUE);
		mountofTextfieldsTf.setTriggerAction(ComboBox.TriggerAction.ALL);
		// Allows typed text that matches no entry. save and the count listener read
		// getSelection().get(0), so they expect one of the three entries to be selected.
		mountofTextfieldsTf.setForceSelection(Boolean.FALSE);
		mountofTextfieldsTf.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				checkInputs();
			}
		});
		lmount = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lmount.setStyleAttribute("padding", "2px");

		lmount.add(mountofTextfieldsTf);

		// Starts with all three areas visible, which matches the count of 3 given to a new
		// parameter further down.
		hp4.add(lmount);
		hp4.add(lv1);
		hp4.add(lv2);
		hp4.add(lv3);

		textFieldContainer.setLayout(new FormLayout(FormPanel.LabelAlign.TOP));
		textFieldContainer.add(hp4);
		textFieldContainer.layout();

		// ---------------

		// --- checkbox Panel
		LayoutContainer lccheck = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lccheck.setStyleAttribute("padding", "2px");

		checkBoxDefValCb = new CheckBox();

		checkBoxDefValCb.setLabelStyle("font-size:11px");
		checkBoxDefValCb.setHideLabel(Boolean.TRUE);
		checkBoxDefValCb.setTitle(constants.value());
		checkBoxDefValCb.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				checkInputs();
			}
		});

		// label
		LayoutContainer lcx = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcx.setStyleAttribute("padding-top", "9px");
		lcx.setStyleAttribute("padding-left", "2px");

		if (null != model) {
			// A stored DEFAULTcheckbox of 1 means checked; any other number leaves the box
			// unchecked.
			checkBoxDefValCb.setValue(model.getDEFAULTcheckbox() == 1 ? Boolean.TRUE : Boolean.FALSE);
		}

		lccheck.add(checkBoxDefValCb);

		// add labels
		HorizontalPanel hp = new HorizontalPanel();

		Label label = new Label();
		label.setText(constants.value());
		lcx.add(label);

		hp.add(lcx);

		hp.add(lccheck);

		checkContainer.add(hp);

		// --- eof checkbox panel

		// --- combobox panel

		createDropDownPanel();

		// dropdown combobox
		LayoutContainer lc1 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc1.setStyleAttribute("padding", "2px");

		lc1.add(dropDownCb);

		// default value combobox
		LayoutContainer lc2 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc2.setStyleAttribute("padding", "2px");

		lc2.add(dropDownValueCb);

		HorizontalPanel hpCombos = new HorizontalPanel();
		hpCombos.add(lc1);
		hpCombos.add(lc2);

		comboContainer.add(hpCombos);

		// --- eof combobox panel

		if (model != null) {
			// Types 1, 2 and 3 reuse the prebuilt text, combo and checkbox areas. Any other type
			// is edited through an EntityTypeParamValue built from the stored entity fields.
			if (1 == model.getType()) {
				mainContainer.add(textFieldContainer);
			} else if (2 == model.getType()) {
				mainContainer.add(comboContainer);
			} else if (3 == model.getType()) {
				mainContainer.add(checkContainer);
			} else {

				String entityID = model.getEntityID();
				String entityModel = model.getEntityModel();
				// The label comes from DEFAULTTextValue2 because save writes the entity editor's
				// label into that field for Publishing Hub types.
				String label1 = model.getDEFAULTTextValue2();
				String recordStringID = model.getRecordStringID();

				// Both maps are keyed by the numeric type and supply the editor's type value and
				// type name; a type missing from a map passes null.
				Map<Integer, String> typeHash = PriintSuiteUtils.getTypeParamHash();
				Map<Integer, String> typeNameHash = PriintSuiteUtils.getTypeNameParamHash();

				entityContainer = new EntityTypeParamValue(this, this.wrapper, entityModel, entityID, label1, recordStringID, model.getType(), typeHash.get(model.getType()),
						typeNameHash.get(model.getType()));

				// Two equal columns: the left one stays empty and the right one holds the entity
				// editor, the same arrangement the Publishing Hub listener builds.
				LayoutContainer lc = new LayoutContainer(new ColumnLayout());
				lc.setId("lc");
				lc.setBorders(Boolean.FALSE);
				lc.setStyleAttribute("background", "none !important");
				LayoutContainer layoutContainer1_hp3 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
				layoutContainer1_hp3.setStyleAttribute("padding-left", "2px");
				layoutContainer1_hp3.setStyleAttribute("padding-top", "5px");
				layoutContainer1_hp3.setStyleAttribute("padding-bottom", "5px");
				LayoutContainer layoutContainer2_hp3 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
				layoutContainer2_hp3.setStyleAttribute("padding-left", "4px");
				layoutContainer2_hp3.setStyleAttribute("padding-top", "5px");
				layoutContainer2_hp3.setStyleAttribute("padding-bottom", "5px");
				layoutContainer2_hp3.add(entityContainer, new FormData("100%"));

				lc.add(layoutContainer1_hp3, new com.extjs.gxt.ui.client.widget.layout.ColumnData(.5));
				lc.add(layoutContainer2_hp3, new com.extjs.gxt.ui.client.widget.layout.ColumnData(.5));

				mainContainer.add(lc, new FormData("100%"));

			}

		} else {
			// A new parameter starts with the text-field area, matching the Planner combo's
			// default entry "1".
			mainContainer.add(textFieldContainer);
		}

		// "-5" anchors mainContainer 5px narrower than main.
		FormData formData = new FormData("-5");
		main.add(mainContainer, formData);

		mainContainer.recalculate();
		mainContainer.layout(Boolean.TRUE);

		// ---------------------------------- TABELLE
		createGrid();

		main.add(grid);

		updatePubBtn = new Button(constants.update() + " " + constants.publication());
		// Saves with call type 2. After the server stores the parameter, this reloads the grid and
		// opens the update dialog with a null list of publication types.
		updatePubBtn.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				save(2, null);
			}
		});

		// SIZE OF BOX

		widthTf.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				Integer h = 22;
				Integer w;
				try {
					w = new Integer(widthTf.getValue() + "") * 10;
					if (new Integer(heightTf.getValue() + "").compareTo(1) != 0) {
						h = new Integer(heightTf.getValue() + "") * 15;
					}
				} catch (NumberFormatException e) {
					return;
				}

				if (null != value1Tf) {
					value1Tf.setSize(w, h);
				}
				if (null != value2Tf) {
					value2Tf.setSize(w, h);
				}
				if (null != value3Tf) {
					value3Tf.setSize(w, h);
				}
				formDataText.setWidth(new Integer(widthTf.getValue() + "") * 10);

				hp4.recalculate();
				hp4.layout(Boolean.TRUE);

				mainContainer.recalculate();
				mainContainer.layout(Boolean.TRUE);
			}
		});

		// Same size rule as the width listener: width 8 and height 2 give 80x30. It also
		// null-checks the containers before laying them out again.
		heightTf.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				Integer h = 22;
				Integer w;
				try {
					w = new Integer(widthTf.getValue() + "") * 10;
					if (new Integer(heightTf.getValue() + "").compareTo(1) != 0) {
						h = new Integer(heightTf.getValue() + "") * 15;
					}
				} catch (NumberFormatException e) {
					return;
				}

				if (null != value1Tf) {
					value1Tf.setSize(w, h);
				}
				if (null != value2Tf) {
					value2Tf.setSize(w, h);
				}
				if (null != value3Tf) {
					value3Tf.setSize(w, h);
				}

				if (null != formDataText && null != widthTf) {
					formDataText.setWidth(new Integer(widthTf.getValue() + "") * 10);
				}

				if (null != hp4) {
					hp4.recalculate();
					hp4.layout(Boolean.TRUE);
				}

				if (null != mainContainer) {
					mainContainer.recalculate();
					mainContainer.layout(Boolean.TRUE);
				} else {
					Log.info("mainContainer");
				}
			}
		});

		if (null != model) {
			value1Tf.setValue(model.getDEFAULTTextValue());
			value2Tf.setValue(model.getDEFAULTTextValue2());
			value3Tf.setValue(model.getDEFAULTTextValue3());

			// The initial size for an existing parameter multiplies the height by 19, not by the
			// 15 or fixed 22 the Change listeners use. For example width 10 and height 2 give
			// 100x38 here.
			value1Tf.setSize(model.getWidth() * 10, model.getHeight() * 19);
			value2Tf.setSize(model.getWidth() * 10, model.getHeight() * 19);
			value3Tf.setSize(model.getWidth() * 10, model.getHeight() * 19);

			formDataText.setWidth(model.getWidth() * 10);

			hp4.recalculate();
			hp4.layout(Boolean.TRUE);

			mainContainer.recalculate();
			mainContainer.layout(Boolean.TRUE);
		} else {
			// A new parameter's value areas start at 100x20 pixels, before any size change runs.
			value1Tf.setSize(100, 20);
			value2Tf.setSize(100, 20);
			value3Tf.setSize(100, 20);
		}
		value1Tf.setPreventScrollbars(Boolean.TRUE);
		value2Tf.setPreventScrollbars(Boolean.TRUE);
		value3Tf.setPreventScrollbars(Boolean.TRUE);

		// Rebuilds hp4 with the count combo followed by one, two or three value areas for the ids
		// "1", "2" or "3". An unmatched id leaves hp4 empty. hp4 and mainContainer are laid out
		// again even when the selection is null.
		mountofTextfieldsTf.addSelectionChangedListener(new SelectionChangedListener<ModelData>() {

			@Override
			public void selectionChanged(SelectionChangedEvent<ModelData> se) {
				if (null != mountofTextfieldsTf.getSelection()) {
					hp4.removeAll();
					if ("1".equals(mountofTextfieldsTf.getSelection().get(0).get("id"))) {
						hp4.add(lmount);
						hp4.add(lv1);
					} else if ("2".equals(mountofTextfieldsTf.getSelection().get(0).get("id"))) {
						hp4.add(lmount);
						hp4.add(lv1);
						hp4.add(lv2);
					} else if ("3".equals(mountofTextfieldsTf.getSelection().get(0).get("id"))) {
						hp4.add(lmount);
						hp4.add(lv1);
						hp4.add(lv2);
						hp4.add(lv3);
					}
				}

				hp4.recalculate();
				hp4.layout(Boolean.TRUE);

				mainContainer.recalculate();
				mainContainer.layout(Boolean.TRUE);

			}
		});

		// Set data in controls when is being editing, not creating
		if (null != model) {
			// Selects the stored count by building an entry whose id and value are the count as
			// text, for example "2" and "2", which the count listener and save then compare.
			mountofTextfieldsTf.setValue(createModelDataWithIDAndValue(model.getMountofTextfields() + "", model.getMountofTextfields() + ""));
		} else {
			mountofTextfieldsTf.setValue(createModelDataWithIDAndValue("3", "3"));
		}

		main.recalculate();
		main.layout(Boolean.TRUE);

		add(main);

		mainContainer.recalculate();
		mainContainer.layout(Boolean.TRUE);

		// Save stays off until a change makes checkInputs enable it. The copy button starts
		// enabled only for an existing parameter.
		saveButton.setEnabled(Boolean.FALSE);

		if (null != model) {
			updateParamsListButton.setEnabled(Boolean.TRUE);
		} else {
			updateParamsListButton.setEnabled(Boolean.FALSE);
		}

		// transfer over the width
		wrapper.setWidth(wrapper.getWidth() - 1);
		wrapper.setWidth(wrapper.getWidth() + 1);

	}

	/**
	 * HELP TEXT
	 */
	private void createDescriptionField() {
		// info
		helptextTf = new TextAreaWithoutColon();
		// An 80px high area. Its value goes into ParamModel.helptext on save.
		helptextTf.setHeight(80);
		helptextTf.setWidth("100%");
		helptextTf.setFieldLabel(constants.info());
		helptextTf.setLabelStyle("font-size:11px");
		if (null != model) {

			helptextTf.setValue(model.getHelptext());
		}
		helptextTf.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				checkInputs();
			}
		});

		LayoutContainer lchelp = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lchelp.setStyleAttribute("padding", "2px");
		lchelp.setWidth("100%");
		lchelp.setHeight(100);
		// The inline style fixes the container at 606px, in place of the 100% width set just
		// above.
		lchelp.setStyleAttribute("width", "606px");
		lchelp.add(helptextTf, new FormData("100%"));

		// Needs main from createMainLayout; this row sits below the title, identifier and group
		// row.
		main.add(lchelp, new FormData("100%"));
	}

	/**
	 * TITLE / IDENTIFIER / GROUPNAME
	 */
	private void createTitleIdentifierGroup() {
		// name
		nameTf = new TextFieldWithoutColon<String>();
		nameTf.setFieldLabel(constants.name());
		nameTf.setLabelStyle("font-size:11px");
		nameTf.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				checkInputs();
			}
		});
		if (null != model) {
			nameTf.setValue(model.getName());
		}

		// identifier
		identifierTf = new TextFieldWithoutColon<String>();
		identifierTf.setFieldLabel(constants.identifier());
		identifierTf.setLabelStyle("font-size:11px");
		identifierTf.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				// Replaces spaces with underscores before validating; for example "page count"
				// becomes "page_count". An invalid value marks the field and disables save without
				// running checkInputs.
				identifierTf.setValue(null != identifierTf.getValue() ? identifierTf.getValue().replace(" ", "_") : "");
				if (validIdentifier(identifierTf.getValue())) {
					identifierTf.clearInvalid();
					checkInputs();
				} else {
					identifierTf.markInvalid(constants.idWrongChar());
					saveButton.disable();
				}

			}
		});
		if (null != model) {
			// An existing parameter shows its identifier read-only. The identifier cannot be
			// changed after it has been created.
			identifierTf.setValue(model.getIdentifier());
			identifierTf.disable();
		}

		// GroupName
		groupNameTf = new TextFieldWithoutColon<String>();
		groupNameTf.setFieldLabel(constants.groupName());
		groupNameTf.setLabelStyle("font-size:11px");
		groupNameTf.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {

				checkInputs();
			}
		});
		if (null != model) {
			groupNameTf.setValue(model.getGroupName());
		}

		LayoutContainer l1 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		l1.setStyleAttribute("paddingRight", "20px");
		l1.add(nameTf, new FormData("100%"));
		l1.setId("l1");
		LayoutContainer l2 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		l2.setStyleAttribute("paddingRight", "20px");
		l2.add(identifierTf, new FormData("100%"));
		l2.setId("l2");
		LayoutContainer l4 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		l4.setStyleAttribute("paddingRight", "20px");
		l4.setId("l4");
		l4.add(groupNameTf, new FormData("100%"));

		LayoutContainer hp1 = new LayoutContainer(new ColumnLayout());
		hp1.setBorders(Boolean.FALSE);
		hp1.setStyleAttribute("background", "none !important");

		// Name, identifier and group name each take about a third of the row.
		hp1.add(l1, new com.extjs.gxt.ui.client.widget.layout.ColumnData(.33));
		hp1.add(l2, new com.extjs.gxt.ui.client.widget.layout.ColumnData(.33));
		hp1.add(l4, new com.extjs.gxt.ui.client.widget.layout.ColumnData(.33));

		main.add(hp1, new FormData("100%"));
	}

	/**
	 * Mainlayout for this screen
	 */
	private void createMainLayout() {
		// The layout and padding come from the shared utility helper. The Resize listener below
		// keeps each child of main 30px narrower than main.
		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);
		main.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				for (Component c : main.getItems()) {
					c.setWidth(main.getWidth() - 30 + "");
					c.setStyleAttribute("width", (main.getWidth() - 30) + "px");
				}
			}
		});
		main.setId("mainParamLayoutContainer");
	}

	/**
	 * TYPES ITEMS AND COMBOS
	 */
	private void createTypesItems() {
		typesItemsLayout = new LayoutContainer(new ColumnLayout());
		typesItemsLayout.setId("typesItemsLayout");
		typesItemsLayout.setBorders(Boolean.FALSE);
		typesItemsLayout.setStyleAttribute("background", "none !important");
		// Both handle methods assign their field themselves and also return it. Both combos must
		// exist before either listener can reset the other.
		typeCbPlanner = handleTypeCbPlanner();
		typeCbPublishingHub = handleTypeCbPublishingHub();

		LayoutContainer layoutContainer1_hp3 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		layoutContainer1_hp3.setStyleAttribute("padding-left", "2px");
		layoutContainer1_hp3.setStyleAttribute("padding-top", "30px");
		layoutContainer1_hp3.add(typeCbPlanner, new FormData("100%"));
		LayoutContainer layoutContainer2_hp3 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		layoutContainer2_hp3.setStyleAttribute("padding-left", "4px");
		layoutContainer2_hp3.setStyleAttribute("padding-top", "30px");
		layoutContainer2_hp3.add(typeCbPublishingHub, new FormData("100%"));

		// The Planner combo takes the left half and the Publishing Hub combo the right half.
		typesItemsLayout.add(layoutContainer1_hp3, new com.extjs.gxt.ui.client.widget.layout.ColumnData(.5));
		typesItemsLayout.add(layoutContainer2_hp3, new com.extjs.gxt.ui.client.widget.layout.ColumnData(.5));

		main.add(typesItemsLayout, new FormData("100%"));
	}

	/**
	 * Planner
	 */
	private ComboBoxWithoutColon<ModelData> handleTypeCbPlanner() {
		// Entries "1", "2" and "3" are the planner types text field, combo box and checkbox; "-1"
		// means no planner type.
		typeCbPlanner = new ComboBoxWithoutColon<ModelData>();
		typeCbPlanner.setFieldLabel(constants.type() + " " + constants.planner());
		typeCbPlanner.setLabelStyle("font-size:11px");

		List<ModelData> listModel = new ArrayList<ModelData>();
		listModel.add(createModelDataWithIDAndValue("1", constants.textField()));
		listModel.add(createModelDataWithIDAndValue("2", constants.comboBox()));
		listModel.add(createModelDataWithIDAndValue("3", constants.checkBox()));
		listModel.add(createModelDataWithIDAndValue("-1", NOVALUE));

		ListStore<ModelData> types = new ListStore<ModelData>();
		types.add(listModel);

		typeCbPlanner.setDisplayField("value");
		typeCbPlanner.setStore(types);
		typeCbPlanner.setTypeAhead(Boolean.TRUE);
		typeCbPlanner.setTriggerAction(ComboBox.TriggerAction.ALL);
		typeCbPlanner.setForceSelection(Boolean.FALSE);

		// An existing parameter of type 1, 2 or 3 shows that entry. Any other type belongs to the
		// Publishing Hub combo, so this combo shows the "-1" entry.
		if (model != null) {
			ModelData modelData2 = new BaseModelData();
			modelData2.set("id", model.getType() + "");

			if (1 == model.getType()) {
				modelData2.set("value", constants.textField());

			} else if (2 == model.getType()) {
				modelData2.set("value", constants.comboBox());

			} else if (3 == model.getType()) {
				modelData2.set("value", constants.checkBox());

			} else {
				modelData2.set("id", "-1");
				modelData2.set("value", NOVALUE);

			}

			typeCbPlanner.setValue(modelData2);
		} else {
			// A new parameter starts as a text field, which matches the text area the constructor
			// puts into mainContainer.
			typeCbPlanner.setValue(createModelDataWithIDAndValue("1", constants.textField()));

		}

		typeCbPlanner.addSelectionChangedListener(new SelectionChangedListener<ModelData>() {

			@Override
			public void selectionChanged(SelectionChangedEvent<ModelData> se) {
				if (!allowHandleSelectionChanged4Planner) {
					allowHandleSelectionChanged4Planner = true;
				} else {
					// Lowers the Publishing Hub flag before resetting that combo, so its listener
					// skips clearing this combo and rebuilding the area.
					allowHandleSelectionChanged4PublishingHub = false;

					// clear
					ModelData modelData2 = new BaseModelData();
					modelData2.set("id", "-1");
					modelData2.set("value", NOVALUE);
					typeCbPublishingHub.setValue(modelData2);

					// Swaps in the area for the chosen planner type. "-1" matches no branch, which
					// leaves mainContainer empty.
					if (typeCbPlanner.getSelection() != null) {
						mainContainer.removeAll();

						if ("1".equals(typeCbPlanner.getSelection().get(0).get("id"))) {
							mainContainer.add(textFieldContainer);
							textFieldContainer.layout(true);

						} else if ("2".equals(typeCbPlanner.getSelection().get(0).get("id"))) {
							mainContainer.add(comboContainer);
						} else if ("3".equals(typeCbPlanner.getSelection().get(0).get("id"))) {
							mainContainer.add(checkContainer);
						}
					}

					mainContainer.recalculate();
					mainContainer.layout(Boolean.TRUE);
				}
				// Runs in both branches, so the save button follows the new type even when the
				// layout update was skipped.
				checkInputs();
			}
		});

		return typeCbPlanner;
	}

	/**
	 * creates modelData with 3 parameters
	 */
	private ModelData createModelDataWithIDAndValueAndAditionField(String id, String value, String aditionalField) {
		ModelData m1 = new BaseModelData();
		m1.set("id", id);
		m1.set("value", value);
		m1.set("A", aditionalField);
		return m1;
	}

	/**
	 * PublishingHub
	 */
	private ComboBoxWithoutColon<ModelData> handleTypeCbPublishingHub() {
		// Entries "4" to "9" are the Publishing Hub types. "-1" means no Publishing Hub type, and
		// every entry carries a plain key under "A".
		typeCbPublishingHub = new ComboBoxWithoutColon<ModelData>();
		typeCbPublishingHub.setFieldLabel(constants.type() + " " + constants.publishingHub());
		typeCbPublishingHub.setLabelStyle("font-size:11px");

		List<ModelData> listModel = new ArrayList<ModelData>();
		listModel.add(createModelDataWithIDAndValueAndAditionField("4", constants.bucket(), "bucket"));
		listModel.add(createModelDataWithIDAndValueAndAditionField("5", constants.cord(), "cord"));
		listModel.add(createModelDataWithIDAndValueAndAditionField("6", constants.text(), "text"));
		listModel.add(createModelDataWithIDAndValueAndAditionField("7", constants.mediaAsset(), "media asset"));
		listModel.add(createModelDataWithIDAndValueAndAditionField("8", constants.price(), "price"));
		listModel.add(createModelDataWithIDAndValueAndAditionField("9", constants.keyValue(), "key value"));
		listModel.add(createModelDataWithIDAndValueAndAditionField("-1", NOVALUE, NOVALUE));

		ListStore<ModelData> types = new ListStore<ModelData>();
		types.add(listModel);

		typeCbPublishingHub.setDisplayField("value");
		typeCbPublishingHub.setStore(types);
		typeCbPublishingHub.setTypeAhead(Boolean.TRUE);
		typeCbPublishingHub.setTriggerAction(ComboBox.TriggerAction.ALL);
		typeCbPublishingHub.setForceSelection(Boolean.FALSE);

		// An existing parameter of type 4 to 9 shows that entry with its "A" key. Any other type,
		// including the planner types, shows "-1".
		if (model != null) {
			ModelData modelData2 = new BaseModelData();
			modelData2.set("id", model.getType() + "");

			if (4 == model.getType()) {
				modelData2.set("value", constants.bucket());
				modelData2.set("A", "bucket");
			} else if (5 == model.getType()) {
				modelData2.set("value", constants.cord());
				modelData2.set("A", "cord");
			} else if (6 == model.getType()) {
				modelData2.set("value", constants.text());
				modelData2.set("A", "text");
			} else if (7 == model.getType()) {
				modelData2.set("value", constants.mediaAsset());
				modelData2.set("A", "media asset");
			} else if (8 == model.getType()) {
				modelData2.set("value", constants.price());
				modelData2.set("A", "price");
			} else if (9 == model.getType()) {
				modelData2.set("value", constants.keyValue());
				modelData2.set("A", "key value");
			} else {
				modelData2.set("id", "-1");
				modelData2.set("value", NOVALUE);
				modelData2.set("A", NOVALUE);
			}

			typeCbPublishingHub.setValue(modelData2);
		} else {
			ModelData modelData2 = new BaseModelData();
			modelData2.set("id", "-1");
			modelData2.set("value", NOVALUE);
			modelData2.set("A", NOVALUE);

			typeCbPublishingHub.setValue(modelData2);

		}

		typeCbPublishingHub.addSelectionChangedListener(new SelectionChangedListener<ModelData>() {

			@Override
			public void selectionChanged(SelectionChangedEvent<ModelData> se) {
				if (!allowHandleSelectionChanged4PublishingHub) {
					allowHandleSelectionChanged4PublishingHub = true;
				} else {

					// Lowers the Planner flag before resetting that combo to "-1", so its listener
					// does not reset this combo or rebuild the area in return.
					allowHandleSelectionChanged4Planner = false;
					ModelData modelData2 = new BaseModelData();
					modelData2.set("id", "-1");
					modelData2.set("value", NOVALUE);

					typeCbPlanner.setValue(modelData2);

					if (typeCbPublishingHub.getSelection() != null) {
						mainContainer.removeAll();
						// A real choice gets a new entity editor with empty entity id, label and
						// record id, the global entity model identifier and the type parsed from
						// the entry id ("7" becomes 7). "-1" leaves mainContainer empty.
						if (!typeCbPublishingHub.getSelection().get(0).get("id").equals("-1")) {
							String entityID = "";
							String entityModel = Report.getEntityModelIdentifier();
							String label = "";
							String recordStringID = "";

							// Replaces the previous editor instance, so an entity chosen under
							// another type is dropped; save reads this new instance.
							entityContainer = new EntityTypeParamValue(ParameterDetailPanel.this, wrapper, entityModel, entityID, label, recordStringID, Integer
									.valueOf(Integer.parseInt(typeCbPublishingHub.getSelection().get(0).get("id"))), typeCbPublishingHub.getSelection().get(0).get("value"),
									typeCbPublishingHub.getSelection().get(0).get("A"));

							LayoutContainer lc = new LayoutContainer(new ColumnLayout());
							lc.setId("lc");
							lc.setBorders(Boolean.FALSE);
							lc.setStyleAttribute("background", "none !important");
							LayoutContainer layoutContainer1_hp3 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
							layoutContainer1_hp3.setStyleAttribute("padding-left", "2px");
							layoutContainer1_hp3.setStyleAttribute("padding-top", "5px");
							layoutContainer1_hp3.setStyleAttribute("padding-bottom", "5px");
							LayoutContainer layoutContainer2_hp3 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
							layoutContainer2_hp3.setStyleAttribute("padding-left", "4px");
							layoutContainer2_hp3.setStyleAttribute("padding-top", "5px");
							layoutContainer2_hp3.setStyleAttribute("padding-bottom", "5px");
							layoutContainer2_hp3.add(entityContainer, new FormData("100%"));

							lc.add(layoutContainer1_hp3, new com.extjs.gxt.ui.client.widget.layout.ColumnData(.5));
							lc.add(layoutContainer2_hp3, new com.extjs.gxt.ui.client.widget.layout.ColumnData(.5));
							mainContainer.add(lc, new FormData("100%"));
						}
					}

					mainContainer.recalculate();
					mainContainer.layout(Boolean.TRUE);
				}
				checkInputs();
			}
		});

		return typeCbPublishingHub;
	}

	/**
	 * check inputs before write to dataBase
	 */
	public void checkInputs() {

		// Replaces a null identifier with an empty string, then replaces spaces with underscores,
		// as the identifier listener does.
		if (null == identifierTf.getValue()) {
			identifierTf.setValue("");// substitute
		}

		identifierTf.setValue((identifierTf.getValue() != null) ? identifierTf.getValue().replace(" ", "_") : "");

		// Save is enabled only when name, group name and identifier are non-empty and the type
		// rules hold. Planner type "2" also needs a selected default dropdown value. Planner "-1"
		// needs a Publishing Hub type other than "-1". Planner types "1" and "3" need nothing
		// more.
		if (validIdentifier(identifierTf.getValue())) {
			identifierTf.clearInvalid();
			// insert check of name and group, not null not empty
			if (null != nameTf && null != nameTf.getValue() && !nameTf.getValue().isEmpty()) {
				if (null != groupNameTf && null != groupNameTf.getValue() && !groupNameTf.getValue().isEmpty()) {
					if (null != identifierTf && null != identifierTf.getValue() && !identifierTf.getValue().isEmpty()) {

						if (typeCbPlanner.getSelection().get(0).get("id").equals("2")) {

							if (null != dropDownValueCb && null != dropDownValueCb.getSelection() && !dropDownValueCb.getSelection().isEmpty()) {
								saveButton.setEnabled(Boolean.TRUE);
							} else {
								saveButton.setEnabled(Boolean.FALSE);
							}

						} else if (typeCbPlanner.getSelection().get(0).get("id").equals("-1")) {
							if (!typeCbPublishingHub.getSelection().get(0).get("id").equals("-1")) {
								saveButton.setEnabled(Boolean.TRUE);
							} else {
								saveButton.setEnabled(Boolean.FALSE);
							}
						} else {
							saveButton.setEnabled(Boolean.TRUE);
						}
					} else {
						saveButton.setEnabled(Boolean.FALSE);
					}
				} else {
					saveButton.setEnabled(Boolean.FALSE);
				}
			} else {
				saveButton.setEnabled(Boolean.FALSE);
			}

			// The copy button is enabled for an existing parameter only while save is disabled,
			// that is while no unsaved change is ready to be saved.
			if (!saveButton.isEnabled() && null != model) {// now is updating
				updateParamsListButton.setEnabled(Boolean.TRUE);
			} else {
				updateParamsListButton.setEnabled(Boolean.FALSE);
			}
		} else {
			// An invalid identifier disables save but leaves the copy button as it was.
			identifierTf.markInvalid(constants.idWrongChar());
			saveButton.disable();
		}
	}

	/**
	 * AfterLayout make SHowHide columns
	 */
	@Override
	protected void onRender(Element parent, int index) {
		// Registers the listener at render time, so the shared grid helper runs after every layout
		// of this panel.
		super.onRender(parent, index);

		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				PriintSuiteUtils.afterlayoutGrid(grid, "");
			}
		});
	}

	/**
	 * Create DROPDOWNS
	 */
	private void createDropDownPanel() {
		// --- DROPDOWN PANEL
		RpcProxy<List<PucParamDropdownModel>> dropDownProxy = new RpcProxy<List<PucParamDropdownModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PucParamDropdownModel>> callback) {
				// The store loads through this proxy, which fetches every dropdown definition from
				// the server when the combo asks for data.
				PriintPublication.publicationService.getAllDropDown(Report.getSessionID(), PriintSuiteUtils.getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<PucParamDropdownModel>> dropDownLoader = new BaseListLoader<ListLoadResult<PucParamDropdownModel>>(dropDownProxy);
		final ListStore<PucParamDropdownModel> dropDownStore = new ListStore<PucParamDropdownModel>(dropDownLoader);

		dropDownCb = new ComboBoxWithoutColon<PucParamDropdownModel>();
		dropDownCb.setEmptyText("...");
		dropDownCb.setDisplayField("name");
		dropDownCb.setFieldLabel(constants.dropdown());
		dropDownCb.setLabelStyle("font-size:11px");
		dropDownCb.setWidth(150);

		dropDownCb.setStore(dropDownStore);
		dropDownCb.setTypeAhead(Boolean.TRUE);
		dropDownCb.setTriggerAction(ComboBox.TriggerAction.ALL);
		dropDownCb.addSelectionChangedListener(new SelectionChangedListener<PucParamDropdownModel>() {

			@Override
			public void selectionChanged(SelectionChangedEvent<PucParamDropdownModel> se) {
				// Fetches the entries of the chosen dropdown and refills dropDownValueCb. For an
				// existing parameter it then reselects the stored default; a stored default that
				// is not among the entries gives a null value. checkInputs runs right away, before
				// the reply, so save stays off until a default value is selected.
				if (null != dropDownCb.getSelection()) {

					if (null != dropDownValueCb) {
						PriintPublication.publicationService.getAllDropDownDefValue(Report.getSessionID(), dropDownCb.getSelection().get(0).getId(), Boolean.FALSE,
								new AsyncCallback<List<PucParamDropdownValueModel>>() {

									@Override
									public void onFailure(Throwable error) {
										PriintSuiteUtils.invocationErrorHandling(error);
									}

									@Override
									public void onSuccess(List<PucParamDropdownValueModel> result) {
										// Clears the old selection, text, state and store entries
										// before adding the new list, so no value from the
										// previous dropdown remains.
										dropDownValueCb.clearSelections();
										dropDownValueCb.clear();
										dropDownValueCb.clearState();
										dropDownValueCb.recalculate();
										dropDownValueCb.repaint();
										dropDownValueCb.getStore().removeAll();
										if (null != result && !result.isEmpty()) {
											dropDownValueCb.getStore().add(result);
										}

										if (null != model) {
											dropDownValueCb.setValue(findDropDownValue(result, model.getPucparamDEFAULTddValueID()));
										}
										dropDownValueCb.setEnabled(Boolean.TRUE);
									}
								});
					}

					checkInputs();
				}
			}
		});

		if (null != model) {
			// A stored dropdown id of null or 0 means no dropdown, so no request is made.
			// Otherwise all definitions are fetched and findDropDown picks the stored one.
			if (null != model.getPucparamdropdownID() && 0 != model.getPucparamdropdownID()) {
				PriintPublication.publicationService.getAllDropDown(Report.getSessionID(), new AsyncCallback<List<PucParamDropdownModel>>() {
					@Override
					public void onFailure(Throwable error) {
						PriintSuiteUtils.invocationErrorHandling(error);
					}

					@Override
					public void onSuccess(List<PucParamDropdownModel> result) {
						dropDownCb.setValue(findDropDown(result, model.getPucparamdropdownID()));

					}
				});

			}
		}

		// ---- combo

		dropDownValueCb = new ComboBoxWithoutColon<PucParamDropdownValueModel>();
		dropDownValueCb.setEmptyText("...");
		dropDownValueCb.setDisplayField("iValue");
		dropDownValueCb.setLabelStyle("font-size:11px");
		dropDownValueCb.setFieldLabel(constants.defaultValue());
		dropDownValueCb.setWidth(150);
		dropDownValueCb.setStore(new ListStore<PucParamDropdownValueModel>());
		dropDownValueCb.setTypeAhead(Boolean.TRUE);
		dropDownValueCb.setTriggerAction(ComboBox.TriggerAction.ALL);
		dropDownValueCb.addSelectionChangedListener(new SelectionChangedListener<PucParamDropdownValueModel>() {

			@Override
			public void selectionChanged(SelectionChangedEvent<PucParamDropdownValueModel> se) {

				checkInputs();
			}
		});

		dropDownValueCb.addListener(Events.OnBlur, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				checkInputs();
			}
		});

		if (null != model) {
			// Loads the entries of the stored dropdown and selects the stored default, so an
			// existing type-2 parameter shows its value without picking again.
			if (null != model.getPucparamDEFAULTddValueID() && 0 != model.getPucparamDEFAULTddValueID()) {
				PriintPublication.publicationService.getAllDropDownDefValue(Report.getSessionID(), model.getPucparamdropdownID(), Boolean.FALSE,
						new AsyncCallback<List<PucParamDropdownValueModel>>() {

							@Override
							public void onFailure(Throwable error) {
								PriintSuiteUtils.invocationErrorHandling(error);
							}

							@Override
							public void onSuccess(List<PucParamDropdownValueModel> result) {

								dropDownValueCb.getStore().removeAll();
								dropDownValueCb.getStore().add(result);
								dropDownValueCb.setValue(findDropDownValue(result, model.getPucparamDEFAULTddValueID()));

							}
						});
			}
		} else {

			// A new parameter cannot choose a default value until a dropdown is selected; the
			// dropdown listener enables this combo.
			dropDownValueCb.setEnabled(Boolean.FALSE);
		}

	}

	/**
	 * searching dataobject in list by id
	 */
	private PucParamDropdownModel findDropDown(List<PucParamDropdownModel> list, Integer findID) {
		// Linear search that skips null entries, null ids and id 0, and returns the first entry
		// whose id equals findID. For example, with ids 0, 4 and 7 and findID 7 it returns the
		// third entry. A null findID or no match returns null.
		PucParamDropdownModel result = null;
		if (null != list && !list.isEmpty()) {
			for (PucParamDropdownModel m : list) {
				if (null == m || null == m.getId()) {
					continue;
				}
				if (m.getId() == 0) {
					continue;
				}
				if (m.getId().equals(findID)) {
					return m;
				}
			}
		}
		return result;

	}

	/**
	 * searching dataobject in list by id related to dropdown
	 */
	private PucParamDropdownValueModel findDropDownValue(List<PucParamDropdownValueModel> list, Integer findID) {
		// Same search over dropdown values: entries with a null or 0 id are skipped, and the first
		// matching id is returned, or null.
		PucParamDropdownValueModel result = null;
		if (null != list && !list.isEmpty()) {
			for (PucParamDropdownValueModel m : list) {
				if (null == m || null == m.getId()) {
					continue;
				}
				if (m.getId() == 0) {
					continue;
				}
				if (m.getId().equals(findID)) {
					return m;
				}
			}
		}
		return result;

	}

	/**
	 * init Grid
	 */
	private void createGrid() {

		List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();

		// The id column appears only when the "Ids_visible" right exists and its read flag equals
		// 1.
		if (null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()) {
			ColumnConfig columnId = new ColumnConfig("id", constants.id(), 60);
			columnId.setFixed(Boolean.TRUE);
			columnConfigs.add(columnId);
		}

		columnConfigs.add(new ColumnConfig("label", constants.name(), 160));

		// The "use" column is drawn by cellRenderer, which puts a real CheckBox on every row.
		CheckColumnConfig check = new CheckColumnConfig("cross", constants.use(), 50);
		check.setRenderer(cellRenderer);
		columnConfigs.add(check);

		RpcProxy<List<PublicationTypeXParamModel>> proxy = new RpcProxy<List<PublicationTypeXParamModel>>() {

			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PublicationTypeXParamModel>> callback) {
				// Each load raises waitIndex and masks the panel. The Load and LoadException
				// listeners below lower it again through unmaskComponent, so both success and
				// failure remove the mask.
				waitIndex++;
				mask(PriintSuiteUtils.getMask());
				// For an existing parameter the server receives its id. For a new one it receives
				// null.
				if (model != null) {
					PriintPublication.publicationService.getPucPublicationTypesXParam(Report.getSessionID(), "", "", "", model.getID(),
							PriintSuiteUtils.getAsyncList(callback));
				} else {
					PriintPublication.publicationService.getPucPublicationTypesXParam(Report.getSessionID(), "", "", "", null,
							PriintSuiteUtils.getAsyncList(callback));
				}
			}
		};

		loader = new BaseListLoader<ListLoadResult<PublicationTypeXParamModel>>(proxy);
		loader.addListener(Loader.Load, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				unmaskComponent();
			}
		});
		store = new ListStore<PublicationTypeXParamModel>(loader);
		loader.load(null);

		ColumnModel cm = new ColumnModel(columnConfigs);
		// "id" is passed as the key property of PublicationTypeXParamModel rows.
		grid = new EditorGridCustom<PublicationTypeXParamModel>(store, cm, "id");
		grid.getView().setForceFit(Boolean.TRUE);
		grid.setSize("100%", "200");

		grid.addListener(Events.CellClick, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				// Turns a cell click into a row selection. The cast relies on the grid using a
				// CellSelectionModel.
				int row = ((CellSelectionModel<?>) grid.getSelectionModel()).getSelectCell().row;
				grid.getSelectionModel().select(row, Boolean.FALSE);
			}
		});

	}

	/**
	 * The checkbox writes its state straight into the row model's cross property. The copy button
	 * and save read those models from the store.
	 */
	private GridCellRenderer<PublicationTypeXParamModel> cellRenderer = new GridCellRenderer<PublicationTypeXParamModel>() {
		@Override
		public Object render(final PublicationTypeXParamModel model, String property, ColumnData config, int rowIndex, int colIndex, ListStore<PublicationTypeXParamModel> store,
				Grid<PublicationTypeXParamModel> grid) {
			final PublicationTypeXParamModel myModel = model;

			final CheckBox cb = new CheckBox();
			cb.setValue(myModel.getCross());
			cb.addListener(Events.Change, new Listener<BaseEvent>() {

				@Override
				public void handleEvent(BaseEvent be) {
					checkInputs();
					myModel.setCross(cb.getValue());
				}
			});
			cb.setStyleAttribute("top", "0px");
			return (Object) cb;
		}

	};

	/**
	 * toolbar
	 */
	private void createToolbar() {
		// Save sends call type 3. The copy button saves with call type 2 and passes the ids of the
		// checked rows.
		toolbar = new ToolBar();
		// buttons
		saveButton = new Button();

		saveButton.setToolTip(constants.save());
		saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));

		saveButton.setWidth(25);

		saveButton.setEnabled(Boolean.FALSE);

		saveButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				save(3, null);

			}
		});

		updateParamsListButton = new Button();
		updateParamsListButton.setToolTip(constants.copyParameterToPublication());
		updateParamsListButton.setMinWidth(22);
		updateParamsListButton.setEnabled(Boolean.FALSE);
		// saveButton was disabled just above, so this enables the copy button whenever an existing
		// parameter is being edited.
		if (model != null && !saveButton.isEnabled()) {
			updateParamsListButton.setEnabled(Boolean.TRUE);
		}

		updateParamsListButton.setIcon(PriintSuiteUtils.getToolbarIcon("paramupdate_small.png"));
		updateParamsListButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {

				// Collects the ids of the rows whose "use" box is checked; null rows are skipped.
				// An empty grid gives an empty list.
				List<PublicationTypeXParamModel> listX = grid.getStore().getModels();
				List<String> publicationTypesList = new ArrayList<String>();

				if (null != listX && !listX.isEmpty()) {
					for (PublicationTypeXParamModel m : listX) {
						if (null != m && m.getCross()) {
							publicationTypesList.add(m.getId());
						}
					}
				}

				save(2, publicationTypesList);
			}
		});

		toolbar.add(saveButton);
		toolbar.add(updateParamsListButton);

	}

	/**
	 * Runs checkDataBeforeSave first and does nothing if it fails. Then the server checks that the
	 * identifier is free, passing the parameter's own id or -1 for a new one. Only then is the
	 * ParamModel built and sent. callType picks the follow-up in onSuccesInsertUpdateParam.
	 */
	private void save(final int callType, final List<String> publicationTypesList) {
		if (checkDataBeforeSave()) {
			PriintPublication.publicationService.checkParamIdentifier(Report.getSessionID(), identifierTf.getValue(), null != model ? model.getID().intValue() : -1,
					new AsyncCallback<Boolean>() {

						@Override
						public void onFailure(Throwable error) {
							PriintSuiteUtils.invocationErrorHandling(error);
						}

						@Override
						public void onSuccess(Boolean isAvailable) {
							if (isAvailable) {
								ParamModel m = new ParamModel();
								// -1 marks an insert. An existing parameter keeps its id, so the
								// server updates it.
								m.setID(-1);

								if (null != model) {
									m.setID(model.getID());

									setItemId(String.valueOf(model.getID()));

								}

								m.setName(nameTf.getValue());
								m.setGroupName(groupNameTf.getValue());
								m.setIdentifier(identifierTf.getValue());
								m.setHelptext(helptextTf.getValue());
								// Entity fields start empty and are filled only in the Publishing
								// Hub branch below.
								m.setEntityID("-1");
								m.setEntityModel("");
								m.setRecordStringID("");

								if ("1".equals(typeCbPlanner.getSelection().get(0).get("id"))) {
									m.setType(new Integer(1));
									m.setWidth(new Integer(widthTf.getValue() + ""));
									m.setHeight(new Integer(heightTf.getValue() + ""));

									// The count is read from the entry's "value" key. Text areas
									// beyond the count are saved as empty strings, so a count of 1
									// stores "" for the second and third values.
									if ("1".equals(mountofTextfieldsTf.getSelection().get(0).get("value"))) {
										m.setMountofTextfields(new Integer(1));
										m.setDEFAULTTextValue(null != value1Tf.getValue() ? value1Tf.getValue() : "");
										m.setDEFAULTTextValue2("");
										m.setDEFAULTTextValue3("");

									} else if ("2".equals(mountofTextfieldsTf.getSelection().get(0).get("value"))) {
										m.setMountofTextfields(new Integer(2));
										m.setDEFAULTTextValue(null != value1Tf.getValue() ? value1Tf.getValue() : "");
										m.setDEFAULTTextValue2(null != value2Tf.getValue() ? value2Tf.getValue() : "");
										m.setDEFAULTTextValue3("");
									} else if ("3".equals(mountofTextfieldsTf.getSelection().get(0).get("value"))) {
										m.setMountofTextfields(new Integer(3));
										m.setDEFAULTTextValue(null != value1Tf.getValue() ? value1Tf.getValue() : "");
										m.setDEFAULTTextValue2(null != value2Tf.getValue() ? value2Tf.getValue() : "");
										m.setDEFAULTTextValue3(null != value3Tf.getValue() ? value3Tf.getValue() : "");
									}

									m.setDEFAULTcheckbox(new Integer(0));
									m.setPucparamDEFAULTddValueID(new Integer(0));
									m.setPucparamdropdownID(new Integer(0));
								} else if ("2".equals(typeCbPlanner.getSelection().get(0).get("id"))) {
									m.setType(new Integer(2));
									m.setDEFAULTcheckbox(0);
									// checkDataBeforeSave has already required a selection in both
									// dropdown combos, so get(0) has an entry here.
									m.setPucparamDEFAULTddValueID(dropDownValueCb.getSelection().get(0).getId());
									m.setPucparamdropdownID(dropDownCb.getSelection().get(0).getId());

									m.setDEFAULTTextValue("");
									m.setDEFAULTTextValue2("");
									m.setDEFAULTTextValue3("");
									m.setMountofTextfields(new Integer(0));
									m.setWidth(new Integer(0));
									m.setHeight(new Integer(0));

								} else if ("3".equals(typeCbPlanner.getSelection().get(0).get("id"))) {
									m.setType(new Integer(3));
									m.setDEFAULTcheckbox(new Integer(0));

									if (checkBoxDefValCb.getValue()) {
										m.setDEFAULTcheckbox(new Integer(1));
									}
									m.setPucparamDEFAULTddValueID(new Integer(0));
									m.setPucparamdropdownID(new Integer(0));

									m.setDEFAULTTextValue("");
									m.setDEFAULTTextValue2("");
									m.setDEFAULTTextValue3("");
									m.setMountofTextfields(new Integer(0));
									m.setWidth(new Integer(0));
									m.setHeight(new Integer(0));

								} else if ("-1".equals(typeCbPlanner.getSelection().get(0).get("id"))) {

									// Type, entity and record ids come from the entity editor. Its
									// identifier, label and type name go into the three
									// default-text fields, which the constructor reads back for
									// this case.
									if (!"-1".equals(typeCbPublishingHub.getSelection().get(0).get("id"))) {

										m.setType(entityContainer.getType());
										m.setEntityID(entityContainer.getEntityID());
										m.setEntityModel(entityContainer.getModelIdentifier());
										m.setRecordStringID(entityContainer.getRecordStringID());

										m.setDEFAULTcheckbox(new Integer(0));
										m.setPucparamDEFAULTddValueID(new Integer(0));
										m.setPucparamdropdownID(new Integer(0));

										m.setDEFAULTTextValue(entityContainer.getIdentifier());
										m.setDEFAULTTextValue2(entityContainer.getLabel());
										m.setDEFAULTTextValue3(entityContainer.getTypeName());
										m.setMountofTextfields(new Integer(0));
										m.setWidth(new Integer(0));
										m.setHeight(new Integer(0));

									}

								}

								// Sends the parameter together with all grid rows, including the
								// "use" flags changed through cellRenderer.
								PriintPublication.publicationService.insertUpdateParam(Report.getSessionID(), m, grid.getStore().getModels(), Boolean.FALSE,
										new AsyncCallback<ParamModel>() {

											@Override
											public void onFailure(Throwable caught) {
												PriintSuiteUtils.invocationErrorHandling(caught);
											}

											@Override
											public void onSuccess(ParamModel result) {
												onSuccesInsertUpdateParam(result, callType, publicationTypesList);
												setTabPanelItemId(result);
											}
										});
							} else {
								// The message replaces the "<identifier>" placeholder with the
								// rejected identifier.
								PriintSuiteUtils.showInfoMessage("",
										constants.paramIdentifierCheck().replace("<identifier>", identifierTf.getValue()));
							}
						}
					});
		}
	}

	/**
	 * Uses the saved id as the item id of the surrounding tab, when one was set through
	 * setParentTabItem.
	 */
	void setTabPanelItemId(ParamModel paramModel) {
		if (null != parentTabItem) {
			parentTabItem.setItemId(String.valueOf(paramModel.getID()));
		}
	}

	/**
	 * Call type 1 refreshes without reloading this grid and sends the ids of all grid rows, where
	 * a null row leaves a null slot. Type 2 reloads and opens the update dialog with the given
	 * type list. Type 3 reloads, disables save and enables the copy button.
	 */
	private void onSuccesInsertUpdateParam(ParamModel model, int callType, List<String> publicationTypesList) {
		if (1 == callType) {
			setDataAfterCallBack(model, Boolean.FALSE);
			// have to have an array of IDs
			if (null != grid.getStore() && null != grid.getStore().getModels() && !grid.getStore().getModels().isEmpty()) {
				// gets model ids
				String[] publicationTypeIDs = new String[grid.getStore().getModels().size()];
				int index = 0;
				for (PublicationTypeXParamModel m : grid.getStore().getModels()) {
					if (m != null) {
						publicationTypeIDs[index] = m.getId();
					}
					index++;
				}
				PriintPublication.publicationService.updatePublicationParameter(Report.getSessionID(), publicationTypeIDs, model.getID(),
						PriintSuiteUtils.getAsyncBoolean());
			}
		} else if (2 == callType) {
			setDataAfterCallBack(model, Boolean.TRUE);
			UpdatePublicationParamDialog dialog = new UpdatePublicationParamDialog(publicationTypesList, model.getID());
			dialog.show();
		} else if (3 == callType) {
			setDataAfterCallBack(model, Boolean.TRUE);
			saveButton.setEnabled(Boolean.FALSE);
			updateParamsListButton.setEnabled(Boolean.TRUE);
		}
	}

	/**
	 * Replacing model with the server result gives later saves the stored id, so they update
	 * instead of inserting. The outer list is reloaded and this tab is renamed to the saved name.
	 */
	private void setDataAfterCallBack(ParamModel model, Boolean loadIsNecessary) {
		this.model = model;
		if (loadIsNecessary) {
			loader.load();
		}
		paramGrid.loaderLoad();
		paramGrid.changeNameOfTabPanel(myTabId, model.getName());
	}

	/**
	 * Name, group name and identifier must be non-empty, and both type combos may not be "-1" at
	 * once. Type "1" needs width and height that parse as integers; for example "12" passes, while
	 * "abc" or an empty field (which becomes "null") fails. Type "2" needs a selection in both
	 * dropdown combos.
	 */
	private boolean checkDataBeforeSave() {
		boolean result = Boolean.TRUE;

		if (null != nameTf.getValue() && !nameTf.getValue().isEmpty()) {
			if (null != groupNameTf.getValue() && !groupNameTf.getValue().isEmpty()) {
				if (null != identifierTf.getValue() && !identifierTf.getValue().isEmpty()) {
					if ("-1".equals(typeCbPlanner.getSelection().get(0).get("id")) && "-1".equals(typeCbPublishingHub.getSelection().get(0).get("id"))) {
						return Boolean.FALSE;
					}
					if ("1".equals(typeCbPlanner.getSelection().get(0).get("id"))) {
						try {
							new Integer(widthTf.getValue() + "");
							new Integer(heightTf.getValue() + "");
						} catch (NumberFormatException e) {
							return Boolean.FALSE;
						}
					}
					if ("2".equals(typeCbPlanner.getSelection().get(0).get("id"))) {
						if (null == dropDownValueCb.getSelection() || dropDownValueCb.getSelection().isEmpty()) {
							return Boolean.FALSE;
						}
						if (null == dropDownCb.getSelection() || dropDownCb.getSelection().isEmpty()) {
							return Boolean.FALSE;
						}
					}
					return result;
				} else {
					return Boolean.FALSE;
				}
			} else {
				return Boolean.FALSE;
			}
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * With two loads running, waitIndex goes from 2 to 1 and the mask stays. The second completion
	 * brings it to 0 and removes the mask.
	 */
	private void unmaskComponent() {
		waitIndex--;
		if (waitIndex <= 0) {
			unmask();
		}
	}

	public EditorGrid<PublicationTypeXParamModel> getGrid() {
		return grid;
	}

	/**
	 * Set from outside through setParentTabItem; null means no tab id is updated after a save.
	 */
	private TabItem parentTabItem = null;

	public void setParentTabItem(TabItem parentTabItem) {
		this.parentTabItem = parentTabItem;
	}

}
