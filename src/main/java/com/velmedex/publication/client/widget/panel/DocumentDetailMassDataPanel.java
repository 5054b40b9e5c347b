/*
 * Builds a mass-edit panel whose actions apply to the documents selected in a DynamicParamGrid.
 * The first row changes one parameter value, the second sets a workflow process or a workflow step
 * (with an admin variant), and the third links a master document. Each action sends the selected
 * ids to a remote service and shows a shared wait box while it runs. On return it updates the
 * matching grid rows locally, skipping rows listed in the returned error list, and shows those
 * errors in a MassErrorDialog. The parameter state is held in fields that the editor widgets built
 * by paramComboChange write and the param exec button reads. Nothing here listens to grid
 * selection, so setButonsEnable must be called when the selection changes, and createMasterStore
 * must be called to fill the master document list.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FlowLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.EntityTypeParamValue;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.DocumentModelWithParam;
import com.velmedex.publication.client.model.MassErrorModel;
import com.velmedex.publication.client.model.ParamModel;
import com.velmedex.publication.client.model.PucParamDropdownValueModel;
import com.velmedex.publication.client.widget.dialog.MassErrorDialog;
import com.velmedex.publication.client.widget.dialog.SelectSourceDocumentDialog;
import com.velmedex.publication.client.widget.grid.DynamicParamGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.ProcessModel;
import com.velmedex.report.client.model.StatusModel;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A ContentPanel that owns the widgets, the pending parameter values and the button-enable rules;
 * it reads the selection of the DynamicParamGrid but does not own that grid.
 */
public class DocumentDetailMassDataPanel extends ContentPanel {

	/**
	 * Used as both value field and raw value for the parameter, process and step combos.
	 */
	private static final String ID_STR = "idStr";
	/**
	 * Separator used to split a textbox parameter's cell text into up to three parts in
	 * setAfterparamChange.
	 */
	private static final String COLON_REGEX = ":";

	// params combo boxes
	private ComboBoxWithoutColon<ParamModel> param1Cb;

	/**
	 * Kept as a field so the resize listener can reset the table width after construction.
	 */
	private TableLayout layout;

	/**
	 * hpparam1 is the whole parameter row (combo, editor area, exec button), and hpParam1In is the
	 * editor area that paramComboChange replaces; getInsideHorizontalPanel maps combo number 1 to
	 * the latter.
	 */
	private HorizontalPanel hpparam1;
	private HorizontalPanel hpParam1In;

	/**
	 * The three value slots sent to setParamValueOfDocuments, written through setValue by index 0,
	 * 1 or 2.
	 */
	private String param1value1 = "";
	private String param1value2 = "";
	private String param1value3 = "";
	/**
	 * Each flag marks whether its slot should be applied; the exec button stays disabled while all
	 * three are false.
	 */
	private boolean param1value1Enable = Boolean.FALSE;
	private boolean param1value2Enable = Boolean.FALSE;
	private boolean param1value3Enable = Boolean.FALSE;

	private LayoutContainer mainTab;
	private ReportConstants constants = Report.constants;

	private LayoutContainer wrapper;
	private ContentPanel main;
	private DynamicParamGrid dynamicPanel;
	/**
	 * Fixed width applied on every resize, independent of the wrapper width used at construction.
	 */
	private int mainWidth = 800;

	private Button execParamButton;
	private Button execWf1Button;
	private Button execWf2Button;
	private Button execWfAdminChangeButton;

	private Button chooseSourceButton;

	private Button execDocButton;

	private ComboBoxWithoutColon<DocumentModel> masterDocsCB;
	private ListStore<DocumentModel> masterDocStore1;

	/**
	 * Text written into the grid cell after a successful change for dropdown and checkbox
	 * parameters; textbox and system types rebuild their own text.
	 */
	private String paramValueVisible = "";

	private ComboBoxWithoutColon<ProcessModel> wfCb1;
	private ComboBoxWithoutColon<StatusModel> wfCb2;

	/**
	 * Entity data of a system-type parameter, sent with the values and reset to "" on every
	 * parameter change.
	 */
	private String entityID;
	private String recordStringID;
	private String entityModel;

	/**
	 * Rights entries count as granted only when their update, read or exec value equals this.
	 */
	private final int rightGranted = 1;

	/**
	 * dynamicPanel is assigned only after the private constructor has built all widgets, so it is
	 * null while createPanel runs; the listeners there read it only when they fire later. The
	 * shared wait box is closed here because MessageBox.wait opens it when the static initializer
	 * creates it.
	 */
	public DocumentDetailMassDataPanel(LayoutContainer wrapper, DynamicParamGrid dynamicPanel) {
		this(wrapper);
		boxOperatingInProgress.close();
		this.dynamicPanel = dynamicPanel;
	}

	/**
	 * Sizes the panel from the wrapper width and builds the content. createPanel must run before
	 * add(main), because it is what creates main.
	 */
	private DocumentDetailMassDataPanel(LayoutContainer wrapper) {
		super();
		this.wrapper = wrapper;
		this.setBodyBorder(Boolean.TRUE);
		this.setIconStyle("icon-app-side");
		this.setHeadingText(constants.documents());
		this.setHeaderVisible(Boolean.FALSE);
		this.setWidth(wrapper.getWidth(Boolean.TRUE));
		this.setHeight(150);
		setStyleAttribute("border-style", "solid none solid none");
		// On resize the inner table is forced back to mainWidth, then main is recalculated and
		// laid out again so children pick up the new size.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (mainTab != null) {
					mainTab.setWidth(mainWidth);
					if (layout != null) {
						layout.setWidth(mainWidth + "");
					}
				}
				main.recalculate();
				main.layout(true);
			}
		});
		createPanel();
		this.add(main);
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
	}

	/**
	 * Index 0, 1 and 2 map to the three value slots; any other index is ignored, so a textbox
	 * parameter with more than three fields stores nothing for the extra ones.
	 */
	private void setValue(int paramValueNo, String value) {
		switch (paramValueNo) {
		case 0:
			this.param1value1 = value;
			break;
		case 1:
			this.param1value2 = value;
			break;
		case 2:
			this.param1value3 = value;
			break;
		default:
			break;
		}
	}

	/**
	 * Overwrites all three values and the entity fields at once. The enable flags are left as they
	 * are, so for a system parameter they stay true as set by paramComboChange.
	 */
	public void setAdditionalEntityData(String value1, String value2, String value3,
			String entityID,
			String recordStringID,
			String entityModel) {
		this.setValue(0, value1);
		this.setValue(1, value2);
		this.setValue(2, value3);
		this.entityID = entityID;
		this.recordStringID = recordStringID;
		this.entityModel = entityModel;
	}

	/**
	 * Resets every value, flag and entity field, then builds an editor into the parameter row by
	 * type: 2 dropdown, 1 textboxes, 3 checkbox, above 3 system. A type matching none of these
	 * gets an empty container. The first button check runs with the previous flags, and the last
	 * one at the end applies the new flags.
	 */
	private void paramComboChange(final int paramComboNo, final ComboBoxWithoutColon<ParamModel> paramCombo) {
		this.setExecParamButonEnable();
		for (int i = 0; i < 3; i++) {
			this.setValue(i, "");
		}
		this.param1value1Enable = Boolean.FALSE;
		this.param1value2Enable = Boolean.FALSE;
		this.param1value3Enable = Boolean.FALSE;
		this.entityID = "";
		this.recordStringID = "";
		this.entityModel = "";
		this.paramValueVisible = "";
		// No selection: the editor area is cleared and the flags stay false, so the exec button
		// ends disabled.
		if (paramCombo.getSelection() != null
			&& !paramCombo.getSelection().isEmpty()) {
			ParamModel model = paramCombo.getSelection().get(0);
			LayoutContainer vpIn = new LayoutContainer();
			vpIn.setStyleAttribute("border-width", "0");
			vpIn.setStyleAttribute("border-style", "none none none none");
			vpIn.setStyleAttribute("border-color", "#eeeeee"); // border-color:rgb(238,238,238)
			if (model != null) {
				// A dropdown uses only slot 0, and its flag is set at once. Exec can therefore be
				// enabled before a value arrives, in which case slot 0 is still "".
				if (2 == model.getType()) {
					// DROPDOWN
					this.param1value1Enable = Boolean.TRUE;
					final ComboBoxWithoutColon<PucParamDropdownValueModel> dropDownValueCb = new ComboBoxWithoutColon<PucParamDropdownValueModel>();
					dropDownValueCb.setEmptyText("...");
					dropDownValueCb.setDisplayField("iValue");
					dropDownValueCb.setFieldLabel("");
					dropDownValueCb.setHideLabel(true);
					dropDownValueCb.setWidth(150);
					dropDownValueCb.setStore(new ListStore<PucParamDropdownValueModel>());
					dropDownValueCb.setTypeAhead(true);
					dropDownValueCb.setTriggerAction(ComboBox.TriggerAction.ALL);
					// The values are always fetched, and only a nonzero default id is preselected.
						boolean fetchHiddenValues = true;
						PriintPublication.publicationService.getAllDropDownDefValue(
							Report.getSessionID(),
						model.getPucparamdropdownID(),
						fetchHiddenValues,
						new AsyncCallback<List<PucParamDropdownValueModel>>() {
							@Override
							public void onFailure(Throwable error) {
								PriintSuiteUtils.invocationErrorHandling(error);
							}

							@Override
							public void onSuccess(List<PucParamDropdownValueModel> values) {
								// Runs after the editor is already shown; a default is applied
								// only when findDropDownValue finds an entry with that id,
								// otherwise slot 0 and paramValueVisible stay "".
								dropDownValueCb.getStore().add(values);
								PucParamDropdownValueModel defaultValue = findDropDownValue(values, model.getPucparamDEFAULTddValueID());
								if (defaultValue != null) {
									dropDownValueCb.setValue(defaultValue);
									setValue(0, defaultValue.getId() + "");
									paramValueVisible = defaultValue.getIValue();
								}
							}
						});

					// Stores the chosen entry's id as a string in slot 0 and its label for the
					// grid cell.
					dropDownValueCb.addSelectionChangedListener(new SelectionChangedListener<PucParamDropdownValueModel>() {
						public void selectionChanged(SelectionChangedEvent<PucParamDropdownValueModel> se) {
							if (((dropDownValueCb.getSelection() != null) && !dropDownValueCb.getSelection().isEmpty() && (dropDownValueCb.getSelection().get(0) != null))) {
								setValue(0,dropDownValueCb.getSelection().get(0).getId() + "");
								paramValueVisible = dropDownValueCb.getSelection().get(0).getIValue();
							}
						}

					});
					HorizontalPanel hp = new HorizontalPanel();
					hp.setStyleAttribute("padding-left", "2px");
					hp.setStyleAttribute("padding-top", "17px");
					LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
					lc.setStyleAttribute("padding", "0px");
					lc.add(dropDownValueCb);
					hp.add(lc);
					vpIn.add(hp);
				} else if (1 == model.getType()) {
					// TEXTBOX
					HorizontalPanel hp = new HorizontalPanel();
					hp.setStyleAttribute("padding-left", "2px");
					hp.setStyleAttribute("padding-top", "21px");
					for (int i = 0; i < model.getMountofTextfields(); i++) {
						final int indexInFinal = i;
						final TextFieldWithoutColon<String> tf = new TextFieldWithoutColon<String>();
						tf.setId("tf_" + model.getID() + "_" + i);
						tf.setWidth(100);
						tf.setEnabled(Boolean.FALSE);
						// Field 0 takes DEFAULTTextValue, 1 takes DEFAULTTextValue2, 2 takes
						// DEFAULTTextValue3; any higher index falls back to DEFAULTTextValue.
						String value = model.getDEFAULTTextValue();
						if (1 == i) {
							value = model.getDEFAULTTextValue2();
						} else if (2 == i) {
							value = model.getDEFAULTTextValue3();
						}
						LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.LEFT));
						lc.setStyleAttribute("padding", "0px");
						tf.setValue(value);
						// The default is written into the slot even though its flag is off. For
						// example, two fields with defaults "A" and "B" give param1value1 "A" and
						// param1value2 "B", both sent but not flagged.
						this.setValue(i, value);
						tf.setFieldLabel("");
						tf.setHideLabel(true);
						tf.setLabelStyle("font-size:11px");
						// A Change event copies the field text into its slot, so an edit counts
						// only once the field fires Change.
						tf.addListener(Events.Change, new Listener<BaseEvent>() {

							@Override
							public void handleEvent(BaseEvent be) {
								setValue(indexInFinal, tf.getValue());
							}
						});
						FormData d = new FormData();
						d.setWidth(90);
						lc.add(tf, d);
						final Button b = new Button();
						b.setIcon(PriintSuiteUtils.getToolbarIcon("padClosed.png"));
						// Flips the flag for this field's index, swaps the icon between padOpen
						// and padClosed, re-evaluates the exec button and enables the field to
						// match. Opening field 1's lock sets param1value2Enable true and enables
						// that field.
						b.addSelectionListener(new SelectionListener<ButtonEvent>() {
							@Override
							public void componentSelected(ButtonEvent ce) {
								boolean enabled = false;
								if (0 == indexInFinal) {
									if (param1value1Enable) {
										param1value1Enable = Boolean.FALSE;
									} else {
										param1value1Enable = Boolean.TRUE;
									}
									enabled = param1value1Enable;
								} else if (1 == indexInFinal) {
									if (param1value2Enable) {
										param1value2Enable = Boolean.FALSE;
									} else {
										param1value2Enable = Boolean.TRUE;
									}
									enabled = param1value2Enable;
								} else if (2 == indexInFinal) {
									if (param1value3Enable) {
										param1value3Enable = Boolean.FALSE;
									} else {
										param1value3Enable = Boolean.TRUE;
									}
									enabled = param1value3Enable;
								}
								if (enabled) {
									b.setIcon(PriintSuiteUtils.getToolbarIcon("padOpen.png"));
								} else {
									b.setIcon(PriintSuiteUtils.getToolbarIcon("padClosed.png"));
								}
								setExecParamButonEnable();
								tf.setEnabled(enabled);
							}
						});
						LayoutContainer lcB = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.LEFT));
						lcB.setStyleAttribute("padding", "0px");
						lcB.add(b);
						hp.add(lc);
						hp.add(lcB);
					}
					vpIn.add(hp);
				} else if (3 == model.getType()) {
					// CHECKBOX
					this.param1value1Enable = Boolean.TRUE;
					HorizontalPanel hp = new HorizontalPanel();
					hp.setStyleAttribute("padding-left", "2px");
					final CheckBox cb = new CheckBox();
					cb.setHideLabel(true);
					cb.setStyleAttribute("font-size", "11px");
					cb.setLabelStyle("font-size:11px");
					cb.setHideLabel(true);
					cb.setIntStyleAttribute("font-size", 11);
					cb.setInputStyleAttribute("left", "5px");
					cb.setValue(model.getDEFAULTcheckbox() >= 1 ? true : false);
					this.setValue(0, model.getDEFAULTcheckbox() >= 1 ? "1" : "0");
					this.paramValueVisible = model.getDEFAULTcheckbox() >= 1 ? "true" : "false";
					cb.setId("cb_" + model.getID());
					cb.addListener(Events.Change, new Listener<BaseEvent>() {
						public void handleEvent(BaseEvent be) {
							setValue(0,cb.getValue() ? "1" : "0");
							paramValueVisible = cb.getValue() ? "true" : "false";
						}

					});
					LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
					lc.setStyleAttribute("padding-top", "18px");
					lc.add(cb);
					hp.add(lc);
					vpIn.add(hp);
				} else if (3 < model.getType()) {
					// SYSTEM
					this.param1value1Enable = Boolean.TRUE;
					this.param1value2Enable = Boolean.TRUE;
					this.param1value3Enable = Boolean.TRUE;
					String identifier = model.getDEFAULTTextValue();
					String entityID = model.getEntityID();
					String entityModel = model.getEntityModel();
					String label = model.getDEFAULTTextValue2();
					String recordStringID = model.getRecordStringID();
					this.param1value1 = model.getDEFAULTTextValue();
					this.param1value2 = model.getDEFAULTTextValue2();
					this.param1value3 = model.getDEFAULTTextValue3();
					this.entityID = model.getEntityID();
					this.recordStringID = model.getRecordStringID();
					this.entityModel = model.getEntityModel();
					Map<Integer, String> typeHash = PriintSuiteUtils.getTypeParamHash();
					Map<Integer, String> typeNameHash = PriintSuiteUtils.getTypeNameParamHash();

					// The container receives this panel and the combo number; the type-name
					// lookups may yield null for a type missing from the hashes.
					EntityTypeParamValue entityContainer = new EntityTypeParamValue(this, paramComboNo, wrapper, entityModel, identifier, label, recordStringID, model.getType(),
							typeHash.get(model.getType()), typeNameHash.get(model.getType()), entityID);
					entityContainer.setWidth(200);
					HorizontalPanel hp = new HorizontalPanel();
					LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
					entityContainer.setStyleAttribute("padding-top", "4px");
					lc.add(entityContainer);
					lc.setWidth("100%");
					lc.setId("lc");
					hp.setId("hp");
					hp.add(lc);
					hp.setWidth("100%");
					vpIn.setId("vpin");
					vpIn.add(hp);
				}
			} else
			{
				// Reached only for a null model; execution then continues below, which clears
				// again and adds the empty vpIn.
				this.getInsideHorizontalPanel(paramComboNo).removeAll();
				layoutComponent();
			}
			// Replaces the previous editor with the new one and re-lays out main so the row
			// resizes.
			this.getInsideHorizontalPanel(paramComboNo).removeAll();
			this.getInsideHorizontalPanel(paramComboNo).add(vpIn);
			layoutComponent();
		}
		else {
			this.getInsideHorizontalPanel(paramComboNo).removeAll();
			layoutComponent();
		}
		// Recomputes the exec button with the flags set by the branch above.
		this.setExecParamButonEnable();
	}

	/**
	 * Needed after any content change inside main, since the rows are sized only when main is
	 * recalculated and laid out.
	 */
	private void layoutComponent() {
		this.main.recalculate();
		this.main.layout(true);
	}

	/**
	 * Only number 1 returns the editor area; any other number returns the whole row, so calling
	 * removeAll on it would also remove the combo and exec button.
	 */
	private HorizontalPanel getInsideHorizontalPanel(int paramComboNo) {
		switch (paramComboNo) {
		case 1:
			return hpParam1In;
		default:
			return hpparam1;
		}
	}

	/**
	 * Builds main (FlowLayout) around mainTab, a one-column TableLayout 200 px narrower than the
	 * wrapper, with three rows added in order: parameter row, workflow row, master document row.
	 */
	private void createPanel() {

		this.main = new ContentPanel(new FlowLayout());
		this.main.setHeaderVisible(Boolean.FALSE);
		this.main.setWidth(this.wrapper.getWidth(Boolean.TRUE));
		this.main.setHeight(150);
		this.main.setId("DocumentDetailMassDataPanel.main");
		this.main.setStyleAttribute("border-style", "solid none solid none");
		layout = new TableLayout(1);
		layout.setCellSpacing(1);
		layout.setCellPadding(1);
		layout.setCellVerticalAlign(Style.VerticalAlignment.TOP);
		layout.setInsertSpacer(true);
		layout.setCellHorizontalAlign(Style.HorizontalAlignment.LEFT);
		layout.setWidth(this.wrapper.getWidth(Boolean.TRUE) - 200 + "");
		this.mainTab = new LayoutContainer(layout);
		this.mainTab.setStyleAttribute("padding", "1px");
		this.mainTab.setSize(this.wrapper.getWidth(Boolean.TRUE) - 200, 120);
		this.mainTab.setId("DocumentDetailMassDataPanel.main.mainTab");
		// PARAM ROW
		RpcProxy<List<ParamModel>> paramProxy = new RpcProxy<List<ParamModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<ParamModel>> callback) {
				Map<String, String> translationHash = PriintSuiteUtils.getTranslationParamHash();
				PriintPublication.publicationService.getAllParams(PriintSuite.getSessionID(),
					translationHash,
					"",
					Boolean.TRUE,
					Boolean.FALSE,
					PriintSuiteUtils.<ParamModel> getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<ParamModel>> paramLoader = new BaseListLoader<ListLoadResult<ParamModel>>(paramProxy);
		ListStore<ParamModel> paramStore = new ListStore<ParamModel>(paramLoader);
		param1Cb = createParamCombo(paramStore);
		// Passes combo number 1 so the editor is placed in hpParam1In.
		param1Cb.addSelectionChangedListener(new SelectionChangedListener<ParamModel>() {
			public void selectionChanged(SelectionChangedEvent<ParamModel> se) {
				if (param1Cb != null) {
					paramComboChange(1, param1Cb);
				}
			}
		});
		hpparam1 = new HorizontalPanel();
		LayoutContainer lcParam = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcParam.setStyleAttribute("padding-top", "4px");
		lcParam.setStyleAttribute("padding-left", "2px");
		lcParam.add(param1Cb);
		lcParam.recalculate();
		lcParam.layout(true);
		// EXEC BUTTON
		this.execParamButton = new Button();
		this.execParamButton.setText("");
		this.execParamButton.setIcon(PriintSuiteUtils.getToolbarIcon("exec.png"));
		this.execParamButton.setEnabled(Boolean.FALSE); // disabled
		// Sends every slot, every flag and the entity fields for the selected parameter id; the
		// call is skipped when no id can be read.
		this.execParamButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				final List<String> idsList = getSelectionIDs();
				String paramID = param1Cb != null ?
					param1Cb.getSelection() != null ?
						param1Cb.getSelection().get(0) != null ? param1Cb.getSelection().get(0).getID() + "" : "" 
						: ""
					: "";
				if (!"".equals(paramID)) {
					boxOperatingInProgress.show();
					PriintPublication.publicationService.setParamValueOfDocuments(
						Report.getSessionID(),
						idsList,
						paramID,
						param1value1,
						param1value2,
						param1value3,
						param1value1Enable,
						param1value2Enable,
						param1value3Enable,
						entityID,
						recordStringID,
						entityModel,
						new AsyncCallback<List<MassErrorModel>>() {
							@Override
							public void onFailure(Throwable caught) {
								boxOperatingInProgress.close();
								PriintSuiteUtils.invocationErrorHandling(caught);
							}

							@Override
							public void onSuccess(List<MassErrorModel> errors) {
								boxOperatingInProgress.close();
								// When some documents fail, only the others are updated. For
								// example, with a, b and c selected and an error for b, rows a and
								// c are updated and the dialog lists b.
								if (errors != null
									&& !errors.isEmpty()) {
									setAfterparamChange(getMergeList(errors)); // not with errors
									MassErrorDialog dialog = new MassErrorDialog(
										Report.getSessionID(),
										errors,
										constants.changeParam(),
										constants.cannotChangeDocuments());
									dialog.show();
								} else // no errors
								{
									setAfterparamChange(dynamicPanel.getGrid().getSelectionModel().getSelectedItems());
								}

							}
						});
				}

			}
		});
		// VAR VALUES PANEL
		hpParam1In = new HorizontalPanel();
		hpparam1.add(lcParam);
		hpparam1.add(hpParam1In);
		LayoutContainer lcParamB = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcParamB.setStyleAttribute("padding-top", "21px");
		lcParamB.setStyleAttribute("padding-left", "2px");
		lcParamB.add(execParamButton);
		lcParamB.recalculate();
		lcParamB.layout(true);
		hpparam1.add(lcParamB);
		this.mainTab.add(hpparam1);

		// BOTTOM PANEL
		HorizontalPanel hpBottom = new HorizontalPanel();
		// WF 1 RAW
		HorizontalPanel hpWorkflow1 = new HorizontalPanel();
		// Loads the workflow processes requested with the "document" argument.
		RpcProxy<List<ProcessModel>> proxyProcess = new RpcProxy<List<ProcessModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<ProcessModel>> callback) {
				Report.wfService.getAllProcess(Report.getSessionID(),
					"document",
					PriintSuiteUtils.<ProcessModel> getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<ProcessModel>> loaderProcess = new BaseListLoader<ListLoadResult<ProcessModel>>(proxyProcess);
		ListStore<ProcessModel> storeProcess = new ListStore<ProcessModel>(loaderProcess);
		wfCb1 = new ComboBoxWithoutColon<ProcessModel>();
		wfCb1.setFieldLabel(constants.setWorkflow());
		wfCb1.setLabelStyle("font-size:11px");
		wfCb1.setDisplayField("name");
		wfCb1.setValueField(ID_STR);
		wfCb1.setRawValue(ID_STR);
		wfCb1.setStore(storeProcess);
		wfCb1.setEmptyText("");
		wfCb1.setTypeAhead(Boolean.TRUE);
		wfCb1.setEditable(Boolean.FALSE);
		wfCb1.setTriggerAction(ComboBox.TriggerAction.ALL);
		wfCb1.setForceSelection(Boolean.TRUE);
		wfCb1.setWidth(390);
		wfCb1.setEmptyText(constants.select());
		// Editable only when the DOCUMENT_WORKFLOW_SET update right equals rightGranted.
		wfCb1.setEnabled(PriintSuite.getSubMenuRights().get("DOCUMENT_WORKFLOW_SET") != null
			&& PriintSuite.getSubMenuRights().get("DOCUMENT_WORKFLOW_SET").getUpdate().intValue() == rightGranted);
		// Changing the process clears the step choice, re-evaluates the three workflow buttons and
		// reloads the steps: those of the chosen process, or the unique statuses when none is
		// chosen.
		wfCb1.addSelectionChangedListener(new SelectionChangedListener<ProcessModel>() {
			public void selectionChanged(SelectionChangedEvent<ProcessModel> se) {
				wfCb2.clearSelections();
				setExecWfm1ButtonEnable();
				setExecWfm2ButtonEnable();
				setExecWfAdminChangeButtonEnable();
				if (wfCb1 != null
					&& wfCb1.getSelection() != null
					&& !wfCb1.getSelection().isEmpty()) {

					PriintPublication.publicationService.getAllStatusForDocumentAndProcess(
						PriintSuite.getSessionID(),
						"",
						wfCb1.getSelection().get(0).getId(),
						getStatusModelAsynCCallBack());
				} else {
					PriintPublication.publicationService.getAllUniqueStatusForDocument(
						PriintSuite.getSessionID(),
						"",
						getStatusModelAsynCCallBack());
				}
			}
		});
		LayoutContainer lcwf1 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcwf1.setStyleAttribute("padding-top", "4px");
		lcwf1.setStyleAttribute("padding-left", "2px");
		lcwf1.setWidth(395);
		// FormData "-10" makes the combo 10 px narrower than its 395 px container.
		lcwf1.add(wfCb1, new FormData("-10"));
		lcwf1.recalculate();
		lcwf1.layout(true);
		hpWorkflow1.add(lcwf1);
		// EXEC BUTTON 1
		this.execWf1Button = new Button();
		this.execWf1Button.setText("");
		this.execWf1Button.setIcon(PriintSuiteUtils.getToolbarIcon("exec.png"));
		this.execWf1Button.setEnabled(Boolean.FALSE); // disabled
		// Sends the selected ids, the chosen process id and the module URL; the chosen process is
		// read again in the callback to update the rows.
		this.execWf1Button.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				boxOperatingInProgress.show();
				PriintPublication.publicationService.setWorkflowProcessForDocuments(
					Report.getSessionID(),
					getSelectionIDs(),
					wfCb1.getSelection().get(0).getId(),
					PriintPublication.getModuleUrl(),
					new AsyncCallback<List<MassErrorModel>>() {
						@Override
						public void onFailure(Throwable caught) {
							boxOperatingInProgress.close();
							PriintSuiteUtils.invocationErrorHandling(caught);
						}

						@Override
						public void onSuccess(List<MassErrorModel> errors) {
							boxOperatingInProgress.close();
							if (errors != null
								&& !errors.isEmpty()) {
								setAfterChangeWfProcesDoc(getMergeList(errors), wfCb1.getSelection().get(0)); // not with
																												// errors
								MassErrorDialog dialog = new MassErrorDialog(Report.getSessionID(),
									errors,
									constants.workflowProcessChange(),
									constants.cannotChangeDocuments());
								dialog.show();
							} else // no errors
							{
								setAfterChangeWfProcesDoc(dynamicPanel.getGrid()
										.getSelectionModel()
										.getSelectedItems(),
									wfCb1.getSelection().get(0));
							}

						}
					});
			}
		});
		LayoutContainer lcWfB1 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcWfB1.setStyleAttribute("padding-top", "21px");
		lcWfB1.setStyleAttribute("padding-left", "2px");
		lcWfB1.add(execWf1Button);
		lcWfB1.recalculate();
		lcWfB1.layout(true);
		hpWorkflow1.add(lcWfB1);
		// WF 2 RAW
		HorizontalPanel hpWorkflow2 = new HorizontalPanel();
		// Uses the same process-or-unique choice as the process listener. It is loaded once at
		// construction, when no process is selected yet, so the first list holds the unique
		// statuses.
		RpcProxy<List<StatusModel>> statusProxy = new RpcProxy<List<StatusModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<StatusModel>> callback) {
				if (wfCb1 != null
					&& wfCb1.getSelection() != null
					&& !wfCb1.getSelection().isEmpty()) {
					PriintPublication.publicationService.getAllStatusForDocumentAndProcess(
						PriintSuite.getSessionID(),
						"",
						wfCb1.getSelection().get(0).getId(),
						PriintSuiteUtils.<StatusModel> getAsyncList(callback));
				} else {
					PriintPublication.publicationService.getAllUniqueStatusForDocument(
						PriintSuite.getSessionID(),
						"",
						PriintSuiteUtils.<StatusModel> getAsyncList(callback));
				}
			}
		};
		ListLoader<ListLoadResult<StatusModel>> statusLoader = new BaseListLoader<ListLoadResult<StatusModel>>(statusProxy);
		ListStore<StatusModel> statusStore = new ListStore<StatusModel>(statusLoader);
		statusLoader.load();
		wfCb2 = new ComboBoxWithoutColon<StatusModel>();
		wfCb2.setFieldLabel(constants.setWorkflowStep());
		wfCb2.setLabelStyle("font-size:11px");

		wfCb2.setDisplayField("name");
		wfCb2.setValueField(ID_STR);
		wfCb2.setRawValue(ID_STR);
		wfCb2.setStore(statusStore);
		wfCb2.setEmptyText("");
		wfCb2.setTypeAhead(Boolean.TRUE);
		wfCb2.setEditable(Boolean.FALSE);
		wfCb2.setTriggerAction(ComboBox.TriggerAction.ALL);
		wfCb2.setEmptyText(constants.select());
		wfCb2.setForceSelection(Boolean.TRUE);
		wfCb2.setWidth(390);
		wfCb2.setStyleAttribute("width", "390px");
		// This check uses the read right of DOCUMENT_CHANGE_STATUS, while the process combo uses
		// an update right.
		wfCb2.setEnabled(PriintSuite.getSubMenuRights().get("DOCUMENT_CHANGE_STATUS") != null
			&& PriintSuite.getSubMenuRights().get("DOCUMENT_CHANGE_STATUS").getRead().intValue() == rightGranted);
		wfCb2.addSelectionChangedListener(new SelectionChangedListener<StatusModel>() {
			public void selectionChanged(SelectionChangedEvent<StatusModel> se) {
				setExecWfm2ButtonEnable();
				setExecWfAdminChangeButtonEnable();
			}
		});
		LayoutContainer lcwf2 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcwf2.setStyleAttribute("padding-top", "4px");
		lcwf2.setStyleAttribute("padding-left", "20px");
		lcwf2.setStyleAttribute("width", "395px");
		lcwf2.setWidth(395);
		lcwf2.add(wfCb2, new FormData("-10"));
		lcwf2.recalculate();
		lcwf2.layout(true);
		// EXEC BUTTON 2
		this.execWf2Button = new Button();
		this.execWf2Button.setText("");
		this.execWf2Button.setIcon(PriintSuiteUtils.getToolbarIcon("exec.png"));
		this.execWf2Button.setEnabled(Boolean.FALSE); // disabled
		// Without a chosen process the step is sent by name with searchById false; with a process
		// it is sent by id with searchById true. Step "Review" with id "42" and a process chosen
		// sends "42" and true.
		this.execWf2Button.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				boxOperatingInProgress.show();
				boolean searchById = Boolean.FALSE;
				String stepNameOrId = wfCb2.getSelection().get(0).getName();
				if (wfCb1 != null
					&& wfCb1.getSelection() != null
					&& !wfCb1.getSelection().isEmpty()) {
					stepNameOrId = wfCb2.getSelection().get(0).getId();
					searchById = Boolean.TRUE;
				}
				PriintPublication.publicationService.setWorkflowStepForDocuments(
					Report.getSessionID(),
					getSelectionIDs(),
					stepNameOrId,
					PriintPublication.getModuleUrl(),
					searchById,
					new AsyncCallback<List<MassErrorModel>>() {
						@Override
						public void onFailure(Throwable caught) {
							boxOperatingInProgress.close();
							PriintSuiteUtils.invocationErrorHandling(caught);
						}

						@Override
						public void onSuccess(List<MassErrorModel> errors) {
							boxOperatingInProgress.close();
							if (errors != null
								&& !errors.isEmpty()) {
								setAfterChangeWfStepDoc(getMergeList(errors)); // not with errors
								MassErrorDialog dialog = new MassErrorDialog(Report.getSessionID(),
									errors,
									constants.workflowStepChange(),
									constants.cannotChangeDocuments());
								dialog.show();
							} else // no errors
							{
								setAfterChangeWfStepDoc(dynamicPanel.getGrid()
									.getSelectionModel()
									.getSelectedItems());
							}
						}
					});
			}
		});
		LayoutContainer lcWfB2 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcWfB2.setStyleAttribute("padding-top", "21px");
		lcWfB2.setStyleAttribute("padding-left", "2px");
		lcWfB2.add(execWf2Button);
		lcWfB2.recalculate();
		lcWfB2.layout(true);
		this.execWfAdminChangeButton = new Button();
		this.execWfAdminChangeButton.setText("");
		this.execWfAdminChangeButton.setIcon(PriintSuiteUtils.getToolbarIcon("not_exec.png"));
		this.execWfAdminChangeButton.setEnabled(Boolean.FALSE);
		this.execWfAdminChangeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				if(wfCb1 != null
						&& wfCb1.getSelection() != null
						&& ! wfCb1.getSelection().isEmpty()
						&& wfCb2 != null
						&& wfCb2.getSelection() != null
						&& ! wfCb2.getSelection().isEmpty() ){
					boxOperatingInProgress.show();
					String todoId = wfCb2.getSelection().get(0).getTodoId();
					PriintPublication.publicationService.setWorkflowStepForDocumentsAdmin(
							Report.getSessionID(),
							getSelectionIDs(),
							todoId,
							true,
							new AsyncCallback<List<MassErrorModel>>() {
								@Override
								public void onFailure(Throwable caught) {
									boxOperatingInProgress.close();
									PriintSuiteUtils.invocationErrorHandling(caught);
								}

								@Override
								public void onSuccess(List<MassErrorModel> result) {
									boxOperatingInProgress.close();
									if (result != null
											&& !result.isEmpty()) {
										setAfterChangeWfStepDoc(getMergeList(result)); // not with errors
										MassErrorDialog dialog = new MassErrorDialog(Report.getSessionID(),
												result,
												constants.workflowStepChange(),
												constants.cannotChangeDocuments());
										dialog.show();
									} else // no errors
									{
										setAfterChangeWfStepDoc(dynamicPanel.getGrid()
												.getSelectionModel()
												.getSelectedItems());
									}
								}
					});
				}
			}
		});
		 // Hidden unless WFM_TASKS_ADMIN_CHANGE_TASKS has exec equal to rightGranted;
		 // setExecWfAdminChangeButtonEnable does not check rights, so visibility alone carries
		 // that rule.
		 if (null == PriintSuite.getSubMenuRights().get("WFM_TASKS_ADMIN_CHANGE_TASKS")
			|| rightGranted != PriintSuite.getSubMenuRights().get(
				"WFM_TASKS_ADMIN_CHANGE_TASKS").getExec()
				.intValue()) {
				this.execWfAdminChangeButton.setVisible(Boolean.FALSE);
			}
		LayoutContainer lcWfBackB = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcWfBackB.setStyleAttribute("padding-top", "21px");
		lcWfBackB.setStyleAttribute("padding-left", "2px");
		lcWfBackB.add(execWfAdminChangeButton);
		lcWfBackB.recalculate();
		lcWfBackB.layout(true);
		hpWorkflow2.add(lcwf2);
		hpWorkflow2.add(lcWfB2);
		hpWorkflow2.add(lcWfBackB);
		hpBottom.add(hpWorkflow1);
		hpBottom.add(hpWorkflow2);
		HorizontalPanel hpDocs = new HorizontalPanel();
		// EXEC BUTTON SOURCE DOC
		this.chooseSourceButton = new Button();
		this.chooseSourceButton.setText("");
		this.chooseSourceButton.setIcon(PriintSuiteUtils.getToolbarIcon("link.png"));
		this.chooseSourceButton.setEnabled(Boolean.FALSE); // disabled
		// Opens SelectSourceDocumentDialog on the grid.
		this.chooseSourceButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				SelectSourceDocumentDialog dialog = new SelectSourceDocumentDialog(dynamicPanel.getGrid());
				dialog.show();
			}
		});
		LayoutContainer lcchooseSourceB = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcchooseSourceB.setStyleAttribute("padding-top", "3px");
		lcchooseSourceB.setStyleAttribute("padding-left", "0px");
		lcchooseSourceB.add(chooseSourceButton);
		lcchooseSourceB.recalculate();
		lcchooseSourceB.layout(true);
		// LABEL
		Label doclabel = new Label();
		doclabel.setTitle(constants.sourceDocumentLabel());
		doclabel.setHtml(constants.sourceDocumentLabel());
		doclabel.setStyleAttribute("font-size", "11px");
		// SAVE IT IN LAYOUT
		LayoutContainer lcchooseSourceL = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcchooseSourceL.setStyleAttribute("padding-top", "0px");
		lcchooseSourceL.setStyleAttribute("padding-left", "0px");
		lcchooseSourceL.add(doclabel);
		lcchooseSourceL.recalculate();
		lcchooseSourceL.layout(true);
		// CREATE LABEL AND BUTTON IN A CONTAINER
		LayoutContainer lcchooseSource = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcchooseSource.setStyleAttribute("padding-top", "4px");
		lcchooseSource.setStyleAttribute("padding-left", "20px");
		lcchooseSource.setStyleAttribute("width", "150px");
		lcchooseSource.add(lcchooseSourceL);
		lcchooseSource.add(lcchooseSourceB);
		lcchooseSource.recalculate();
		lcchooseSource.layout(true);
		hpDocs.add(lcchooseSource);

		// MASTER DOCS
		this.masterDocStore1 = new ListStore<DocumentModel>();
		this.masterDocsCB = new ComboBoxWithoutColon<DocumentModel>();
		this.masterDocsCB.setFieldLabel(constants.masterDocChange());
		this.masterDocsCB.setLabelStyle("font-size:11px");
		this.masterDocsCB.setDisplayField("visibleLabel");
		// Rows are drawn from visibleLabelHtml and resourceID, which createMasterStore and the
		// loaded models must supply.
		this.masterDocsCB.setTemplate(getImgTemplate2(PriintPublication.getSessionID(), Report.getModuleUrl()));
		this.masterDocsCB.setStore(masterDocStore1);
		this.masterDocsCB.setEmptyText("");
		this.masterDocsCB.setTypeAhead(Boolean.TRUE);
		this.masterDocsCB.setEditable(Boolean.FALSE);
		this.masterDocsCB.setTriggerAction(ComboBox.TriggerAction.ALL);
		this.masterDocsCB.setForceSelection(Boolean.TRUE);
		this.masterDocsCB.setEmptyText(constants.select());
		this.masterDocsCB.setWidth(445);
		this.masterDocsCB.setStyleAttribute("width", "445px");
		this.masterDocsCB.setInputStyleAttribute("width", "445px");
		this.masterDocsCB.addSelectionChangedListener(new SelectionChangedListener<DocumentModel>() {
			public void selectionChanged(SelectionChangedEvent<DocumentModel> se) {
				setExecMasterButtonEnable();
			}

		});

		LayoutContainer lcMd = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcMd.setStyleAttribute("padding-top", "4px");
		lcMd.setStyleAttribute("padding-left", "20px");
		lcMd.setStyleAttribute("width", "450px");
		lcMd.setWidth(450);
		lcMd.add(masterDocsCB, new FormData("-10"));
		lcMd.recalculate();
		lcMd.layout(true);
		this.execDocButton = new Button();
		this.execDocButton.setText("");
		this.execDocButton.setIcon(PriintSuiteUtils.getToolbarIcon("exec.png"));
		this.execDocButton.setEnabled(Boolean.FALSE); // disabled

		// Sends the selected ids and the chosen master document id.
		this.execDocButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				boxOperatingInProgress.show();
				PriintPublication.publicationService.setMasterDocumentOfDocuments(
					Report.getSessionID(),
					getSelectionIDs(),
					masterDocsCB.getSelection().get(0).getId(),
					new AsyncCallback<List<MassErrorModel>>() {
						@Override
						public void onFailure(Throwable caught) {
							boxOperatingInProgress.close();
							PriintSuiteUtils.invocationErrorHandling(caught);
						}

						@Override
						public void onSuccess(List<MassErrorModel> errors) {
							boxOperatingInProgress.close();
							if (errors != null
								&& !errors.isEmpty()) {
								setAfterChangeSourceMasteDoc(getMergeList(errors)); // not with errors
								MassErrorDialog dialog = new MassErrorDialog(Report.getSessionID(),
									errors,
									constants.masterDocChange(),
									constants.cannotChangeDocuments());
								dialog.show();
							} else // no errors
							{
								setAfterChangeSourceMasteDoc(dynamicPanel.getGrid()
										.getSelectionModel()
										.getSelectedItems());
							}
						}
					});
			}
		});

		LayoutContainer lcexecSourceB = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lcexecSourceB.setStyleAttribute("padding-top", "21px");
		lcexecSourceB.setStyleAttribute("padding-left", "2px");
		lcexecSourceB.add(execDocButton);
		lcexecSourceB.recalculate();
		lcexecSourceB.layout(true);
		hpDocs.add(lcMd);
		hpDocs.add(lcexecSourceB);
		this.mainTab.add(hpBottom);
		this.mainTab.add(hpDocs);
		this.mainTab.recalculate();
		this.mainTab.layout(true);
		this.main.add(this.mainTab);

		this.main.recalculate();
		this.main.layout(true);

	}

	/**
	 * Rebuilds the displayed cell text without reloading. Type 1 splits the old cell on ":" and
	 * swaps in enabled slots: "A:B:C" with only slot 2 enabled as "X" gives "A:X:C". Split drops
	 * trailing empty parts, so "A:" yields only "A", and parts beyond the third are dropped. Type
	 * above 3 gives "v1 {v2} [v3]", leaving disabled parts empty. Other types use
	 * paramValueVisible.
	 */
	private void setAfterparamChange(List<DocumentModelWithParam> list) {
		String value = paramValueVisible;
		for (DocumentModelWithParam m : list) {
			// Each row is looked up again in the tree store by id, and that stored model is the
			// one changed.
			DocumentModelWithParam model = dynamicPanel.getGrid().getTreeStore().findModel("id", m.getId());
			if (param1Cb.getSelection().get(0).getType() == 1) {
				String strValue = model.getUnknown(param1Cb.getSelection().get(0).getName());
				String[] strValues = (strValue != null ? strValue : "").split(COLON_REGEX);
				value = "";
				for (int i = 0; i < strValues.length; i++) {
					if (0 == i) {
						value = param1value1Enable ? param1value1 : strValues[i];
					} else if (1 == i) {
						value = value + ":";
						value = value + (param1value2Enable ? param1value2 : strValues[i]);
					} else if (2 == i) {
						value = value + ":";
						value = value + (param1value3Enable ? param1value3 : strValues[i]);
					}
				}
			} else if (param1Cb.getSelection().get(0).getType() > 3) {
				value = "";
				value = param1value1Enable ? param1value1 : "";
				value = value + " {";
				value = value + (param1value2Enable ? param1value2 : "");
				value = value + "} ";
				value = value + "[";
				value = value + (param1value3Enable ? param1value3 : "");
				value = value + "]";
			}
			model.setUnknown(param1Cb.getSelection().get(0).getName(), value);
		}
		// Repaints the tree so the changed values appear.
		this.dynamicPanel.getGrid().getTreeView().refresh(true);
	}

	/**
	 * Writes the chosen document's visible label to every listed row and marks it as linked.
	 */
	private void setAfterChangeSourceMasteDoc(List<DocumentModelWithParam> list) {
		String value = masterDocsCB.getSelection().get(0).getVisibleLabel();
		for (DocumentModelWithParam m : list) {
			DocumentModelWithParam model = dynamicPanel.getGrid().getTreeStore().findModel("id", m.getId());
			model.setSourceOrMasterDoc(value);
			model.setIsForlink(Boolean.TRUE);
		}
		this.dynamicPanel.getGrid().getTreeView().refresh(true);
	}

	private void setAfterChangeWfProcesDoc(List<DocumentModelWithParam> list, final ProcessModel processModel) {

		Report.wfService.getFirstTodosByProcess(
			Report.getSessionID(),
			wfCb1.getSelection().get(0).getId(),
			new AsyncCallback<WorkflowModel>() {
				@Override
				public void onSuccess(WorkflowModel result) {
					// "-" is shown as both status name and status id when the process has no first
					// action.
					String value = "-";
					if (result != null && result.getFirstActionName() != null) {
						value = result.getFirstActionName();
					}
					for (DocumentModelWithParam m : list) {
						m.setStatusName(value);
						m.setStatusID(value);
						m.setProcessName(processModel != null ? processModel.getName() : "");
						m.setProcessID(processModel != null ? processModel.getId() : "");
					}

					dynamicPanel.getGrid().getTreeView().refresh(true);

				}

				@Override
				public void onFailure(Throwable caught) {
					PriintSuiteUtils.invocationErrorHandling(caught);
				}

			});

	}

	/**
	 * Writes the selected step name into both status fields of every listed row.
	 */
	private void setAfterChangeWfStepDoc(List<DocumentModelWithParam> list) {
		String value = wfCb2.getSelection().get(0).getName();
		for (DocumentModelWithParam m : list) {
			DocumentModelWithParam model = dynamicPanel.getGrid().getTreeStore().findModel("id", m.getId());
			model.setStatusName(value);
			model.setDocumentStatusName(value);
		}
		this.dynamicPanel.getGrid().getTreeView().refresh(true);
	}

	/**
	 * Returns the selected rows whose id does not appear in the error list, in selection order;
	 * null rows and null errors are skipped, and an empty selection gives an empty list.
	 */
	@SuppressWarnings("deprecation")
	private List<DocumentModelWithParam> getMergeList(List<MassErrorModel> withoutList) {
		List<DocumentModelWithParam> resList = new ArrayList<DocumentModelWithParam>();
		if (dynamicPanel.getGrid().getSelectionModel().getSelectedItems() != null
			&& !dynamicPanel.getGrid().getSelectionModel().getSelectedItems().isEmpty()) {
			for (DocumentModelWithParam m : dynamicPanel.getGrid().getSelectionModel().getSelectedItems()) {
				if (m != null) {
					boolean contains = Boolean.FALSE;
					for (MassErrorModel eM : withoutList) {
						if (eM != null
							&& eM.getId().equals(m.getId())) {
							contains = Boolean.TRUE;
							break;
						}
					}
					if (!contains) {
						resList.add(m);
					}
				}

			}
		}
		return resList;
	}

	/**
	 * Returns the first entry whose id is non-null, nonzero and equal to findID, otherwise null. A
	 * null findID or a findID of 0 never matches.
	 */
	private PucParamDropdownValueModel findDropDownValue(List<PucParamDropdownValueModel> list, final Integer findID) {
		PucParamDropdownValueModel result = null;
		if (list != null && !list.isEmpty()) {
			for (PucParamDropdownValueModel m : list) {
				if (m != null && m.getId() != null
					&& 0 != m.getId()
					&& m.getId().equals(findID)) {
					return m;
				}
			}
		}
		return result;
	}

	/**
	 * Collects the ids of the current grid selection in selection order; this list is what every
	 * action sends.
	 */
	private List<String> getSelectionIDs() {
		List<String> idsList = new ArrayList<String>();
		for (DocumentModelWithParam m : dynamicPanel.getGrid().getSelectionModel().getSelectedItems()) {
			idsList.add(m.getId());
		}
		return idsList;
	}

	/**
	 * Non-editable with forced selection, so only values from the loaded parameter list can be
	 * chosen.
	 */
	private ComboBoxWithoutColon<ParamModel> createParamCombo(ListStore<ParamModel> paramStore) {
		ComboBoxWithoutColon<ParamModel> paramCb = new ComboBoxWithoutColon<ParamModel>();
		paramCb.setFieldLabel(constants.changeParam());
		paramCb.setLabelStyle("font-size:11px");
		paramCb.setDisplayField("name");
		paramCb.setValueField(ID_STR);
		paramCb.setRawValue(ID_STR);
		paramCb.setStore(paramStore);
		paramCb.setEmptyText(constants.select());
		paramCb.setTypeAhead(Boolean.TRUE);
		paramCb.setEditable(Boolean.FALSE);
		paramCb.setTriggerAction(ComboBox.TriggerAction.ALL);
		paramCb.setForceSelection(Boolean.TRUE);
		return paramCb;
	}

	// enable disable Exec button per each workflow
	private void setExecParamButonEnable() {
		// Enabled when any slot flag is on and the grid has a selection; no rights are checked
		// here.
		this.execParamButton.setEnabled(Boolean.FALSE); // disabled
		if ((this.param1value1Enable || this.param1value2Enable || this.param1value3Enable)
			&& this.dynamicPanel.getGrid().getSelectionModel() != null
			&& this.dynamicPanel.getGrid().getSelectionModel().getSelectedItems() != null
			&& !this.dynamicPanel.getGrid().getSelectionModel().getSelectedItems().isEmpty()) {
			this.execParamButton.setEnabled(Boolean.TRUE);
		}
	}

	/**
	 * Requires a grid selection, a chosen process and the DOCUMENT_WORKFLOW_SET update right.
	 */
	private void setExecWfm1ButtonEnable() {
		this.execWf1Button.setEnabled(Boolean.FALSE); // disabled
		if (dynamicPanel.getGrid().getSelectionModel() != null
			&& dynamicPanel.getGrid().getSelectionModel().getSelectedItems() != null
			&& !dynamicPanel.getGrid().getSelectionModel().getSelectedItems().isEmpty()
			&& this.wfCb1 != null
			&& this.wfCb1.getSelection() != null
			&& !this.wfCb1.getSelection().isEmpty()
			&& PriintSuite.getSubMenuRights().get("DOCUMENT_WORKFLOW_SET") != null
			&& PriintSuite.getSubMenuRights().get("DOCUMENT_WORKFLOW_SET").getUpdate().intValue() == rightGranted) {
			this.execWf1Button.setEnabled(Boolean.TRUE);
		}
	}

	/**
	 * Requires a grid selection, a chosen step with an id other than "-1", and the
	 * DOCUMENT_CHANGE_STATUS read right.
	 */
	private void setExecWfm2ButtonEnable() {
		this.execWf2Button.setEnabled(Boolean.FALSE); // disabled
		if (this.dynamicPanel.getGrid().getSelectionModel() != null
			&& this.dynamicPanel.getGrid().getSelectionModel().getSelectedItems() != null
			&& !this.dynamicPanel.getGrid().getSelectionModel().getSelectedItems().isEmpty()
			&& this.wfCb2 != null
			&& this.wfCb2.getSelection() != null
			&& !this.wfCb2.getSelection().isEmpty()
			&& this.wfCb2.getSelection().get(0) != null
			&& !this.wfCb2.getSelection().get(0).getId().equals("-1")
			&& PriintSuite.getSubMenuRights().get("DOCUMENT_CHANGE_STATUS") != null
			&& PriintSuite.getSubMenuRights().get("DOCUMENT_CHANGE_STATUS").getRead().intValue() == rightGranted) {
			this.execWf2Button.setEnabled(Boolean.TRUE);
		}
	}
	
	/**
	 * Same checks as the step button without the rights check; the button's visibility, set in
	 * createPanel, covers the admin right.
	 */
	private void setExecWfAdminChangeButtonEnable() {
		this.execWfAdminChangeButton.setEnabled(Boolean.FALSE); // disabled
		if (this.dynamicPanel.getGrid().getSelectionModel() != null
			&& this.dynamicPanel.getGrid().getSelectionModel().getSelectedItems() != null
			&& !this.dynamicPanel.getGrid().getSelectionModel().getSelectedItems().isEmpty()
			&& this.wfCb2 != null
			&& this.wfCb2.getSelection() != null
			&& !this.wfCb2.getSelection().isEmpty()
			&& this.wfCb2.getSelection().get(0) != null
			&& !this.wfCb2.getSelection().get(0).getId().equals("-1")) {
			this.execWfAdminChangeButton.setEnabled(Boolean.TRUE);
		}
	}

	/**
	 * Requires a grid selection and a chosen master document.
	 */
	private void setExecMasterButtonEnable() {
		this.execDocButton.setEnabled(Boolean.FALSE); // disabled
		if (this.dynamicPanel.getGrid().getSelectionModel() != null
			&& this.dynamicPanel.getGrid().getSelectionModel().getSelectedItems() != null
			&& !this.dynamicPanel.getGrid().getSelectionModel().getSelectedItems().isEmpty()
			&& this.masterDocsCB != null
			&& this.masterDocsCB.getSelection() != null
			&& !this.masterDocsCB.getSelection().isEmpty()) {
			this.execDocButton.setEnabled(Boolean.TRUE);
		}
	}

	/**
	 * Requires only a grid selection.
	 */
	private void setChooseButtonEnable() {
		this.chooseSourceButton.setEnabled(Boolean.FALSE); // disabled
		if (this.dynamicPanel.getGrid().getSelectionModel() != null
			&& this.dynamicPanel.getGrid().getSelectionModel().getSelectedItems() != null
			&& !this.dynamicPanel.getGrid().getSelectionModel().getSelectedItems().isEmpty()) {
			this.chooseSourceButton.setEnabled(Boolean.TRUE);
		}
	}

	/**
	 * Re-evaluates all six buttons from the current grid and combo state.
	 */
	public void setButonsEnable() {
		this.setExecParamButonEnable();
		this.setExecWfm1ButtonEnable();
		this.setExecWfm2ButtonEnable();
		this.setExecWfAdminChangeButtonEnable();
		this.setExecMasterButtonEnable();
		this.setChooseButtonEnable();
	}

	/**
	 * Attaches the latest master store and enables the combo when it has rows; otherwise shows the
	 * no-master-docs text and disables it. Reattaching is needed because createMasterStore
	 * replaces masterDocStore1 with a new object.
	 */
	private void someMethod() {
		if (null != this.masterDocsCB) {
			if (null != this.masterDocStore1 && 0 != this.masterDocStore1.getCount()) {
				this.masterDocsCB.setStore(this.masterDocStore1);
				this.masterDocsCB.setEmptyText(constants.select());
				this.masterDocsCB.setEnabled(Boolean.TRUE);
			} else {
				this.masterDocsCB.setEmptyText(constants.hasnomasterDocs());
				this.masterDocsCB.setEnabled(Boolean.FALSE);
			}
		}
	}

	/**
	 * Shows the waiting text, then fetches the master documents for the given publications in the
	 * current language.
	 */
	public void createMasterStore(List<String> pubIDs) {
		if (null != this.masterDocsCB) {
			this.masterDocsCB.setEditable(Boolean.FALSE);
			this.masterDocsCB.setEmptyText(constants.waiting());
		}
		PriintPublication.publicationService.getMasterDocumentsForPublications(
			Report.getSessionID(),
			pubIDs,
			PriintSuite.getLang(),
			new AsyncCallback<List<DocumentModel>>() {
				@Override
				public void onFailure(Throwable error) {
					// On failure the store is replaced but someMethod is not called, so the combo
					// keeps its waiting text and its previous store.
					masterDocStore1 = new ListStore<DocumentModel>();
					PriintSuiteUtils.invocationErrorHandling(error);
				}

				@Override
				public void onSuccess(List<DocumentModel> documents) {
					masterDocStore1 = new ListStore<DocumentModel>();
					if (documents != null && !documents.isEmpty()) {
						for (DocumentModel d : documents) {
							// Stores an HTML-escaped copy of the label under visibleLabelHtml, the
							// key the combo template reads; a null label becomes "".
							d.set("visibleLabelHtml", d.getVisibleLabel() != null ? SafeHtmlUtils.htmlEscape(d.getVisibleLabel()) : "");
						}
						masterDocStore1.add(documents);
					}
					someMethod();
				}
			});
	}

	/**
	 * Each call returns a new callback that empties the step store and refills it; when requests
	 * overlap, the last response to arrive decides the list.
	 */
	private AsyncCallback<List<StatusModel>> getStatusModelAsynCCallBack() {
		return new AsyncCallback<List<StatusModel>>() {
			@Override
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			@Override
			public void onSuccess(List<StatusModel> statuses) {
				wfCb2.getStore().removeAll();
				if (statuses != null && !statuses.isEmpty()) {
					wfCb2.getStore().add(statuses);
				}
			}
		};
	}

	/**
	 * Static, so every instance shares one wait box; it is shown before each action and closed in
	 * both callbacks.
	 */
	private static final MessageBox boxOperatingInProgress;
	
	static {
		boxOperatingInProgress = MessageBox.wait(
			Report.constants.progress(),
			Report.constants.changingValuesPleaseWait(),
			Report.constants.changingValues() + "...");
	}

	/**
	 * Builds the combo's row template: the first row shows ".." and every other row shows a 16x16
	 * image whose URL combines moduleUrl, sessionId and the row's resourceID, followed by the
	 * escaped label, also used as alt text and tooltip.
	 */
	private native String getImgTemplate2(String sessionId, String moduleUrl) /*-{
		var emptyElement = "..";
		var res = [
			'<tpl for=".">',
			'<div ext:qtip="{sysID}" class="x-combo-list-item">&nbsp;',
			'{[xindex-1==0? emptyElement:"<img src='
					+ "'"
					+ moduleUrl
					+ "../resources-file/'"
					+ " + values.resourceID + '?ID='"
					+ "+ '"
					+ sessionId
					+ "-'"
					+ " + values.resourceID + '&module='"
					+ " + '"
					+ moduleUrl
					+ "'"
					+ "'"
					+ " + '&module='"
					+ " + '"
					+ moduleUrl
					+ "'"
					+ ' width=16 height=16 alt='
					+ "'''"
					+ " + values.visibleLabelHtml + "
					+ "'''"
					+ ' ext:qtip="'
					+ "''"
					+ ' + values.visibleLabelHtml+ '
					+ "''"
					+ '">"} {[values.visibleLabelHtml]}',
			"</div>", '</tpl> <input type="hidden" name="{name}"/>' ];
		return res.join("");
	}-*/;
}
