/*
 * Builds a document search form inside a side panel, then hands the search criteria to a result
 * panel. The form has a publication combo that filters as the user types, a read-only
 * sub-publication field with a picker button, a name field, a recursive flag, four workflow-step
 * selectors and four parameter slots. Each parameter slot builds its value editor only when a
 * parameter is chosen, and that editor writes its values into the paramNvalueM fields through
 * setValue. execSearch collects every control and those fields into a DetailSearchDocumentsFilter
 * and passes it to whichever result panel the public constructor received. Resize and after-layout
 * events call recalculateChildrenWidth, which keeps child widths in step with the panel's own
 * width.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.Style.Orientation;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.ModelComparer;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.KeyListener;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.Store;
import com.extjs.gxt.ui.client.store.StoreFilter;
import com.extjs.gxt.ui.client.widget.BoxComponent;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox.TriggerAction;
import com.extjs.gxt.ui.client.widget.form.FormPanel.LabelAlign;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.layout.FillLayout;
import com.extjs.gxt.ui.client.widget.layout.FlowLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.EntityTypeParamValue;
import com.velmedex.priintsuite.client.widget.FiterContainsListStore;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.DetailSearchDocumentsFilter;
import com.velmedex.publication.client.model.ParamModel;
import com.velmedex.publication.client.model.PublicationSimpleModel;
import com.velmedex.publication.client.model.PucParamDropdownValueModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.dialog.SelectSubPublicationDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopDocumentDetailPanel extends ContentPanel {

	/**
	 * Each of the four parameter combos is built by createParamCombo over its own store and
	 * loader, so a selection in one never touches the others. A selection change calls
	 * paramComboChange with the combo's number from 1 to 4.
	 */
	private ComboBoxWithoutColon<PublicationSimpleModel> pubCb; // ComboBox for selection of
													// publication
	private TextFieldWithoutColon<String> subPubCb; // text field showing the selected subpublication
	private TextFieldWithoutColon<String> docNameTf; // name of the document
	/**
	 * The four workflow selectors are added in order 1 to 4. execSearch reads the step id, process
	 * id and NOT flag of each selector and passes them to the filter under the same number.
	 */
	private WorkflowStepSelectPanel wfmStatus1Cb;
	private WorkflowStepSelectPanel wfmStatus2Cb;
	private WorkflowStepSelectPanel wfmStatus3Cb;
	private WorkflowStepSelectPanel wfmStatus4Cb;
	private ComboBoxWithoutColon<ParamModel> param1Cb; // select param 1
	private ComboBoxWithoutColon<ParamModel> param2Cb; // select param 2
	private ComboBoxWithoutColon<ParamModel> param3Cb; // select param 3
	private ComboBoxWithoutColon<ParamModel> param4Cb; // select param 4
	private CheckBox orOrAndCh;
	private Button searchBtn;
	private DocumentDetailSearchPanel documentDetailSearchPanel;
	private HorizontalPanel hpparam1; // horizontal panel for params 1
	/**
	 * The four inner panels sit directly below their parameter combos. paramComboChange empties
	 * one of them and refills it with the value editor for the chosen parameter, which
	 * getInsideHorizontalPanel picks by number.
	 */
	private HorizontalPanel hpParam1In; // horizontal panel for param 1's wraping

	private HorizontalPanel hpParam2In; // horizontal panel for param 2's wraping 

	private HorizontalPanel hpParam3In;// horizontal panel for param 3's wraping

	private HorizontalPanel hpParam4In;// horizontal panel for param 4's wraping

	/**
	 * paramNvalueM holds value M of parameter slot N. paramComboChange resets all three values of
	 * a slot to empty, then the slot's editor fills them. execSearch sends them only while combo N
	 * has a selection, and sends empty strings otherwise.
	 */
	private String param1value1 = "";
	private String param1value2 = "";
	private String param1value3 = "";

	private String param2value1 = "";
	private String param2value2 = "";
	private String param2value3 = "";

	private String param3value1 = "";

	private String param3value2 = "";

	private String param3value3 = "";

	private String param4value1 = "";

	private String param4value2 = "";

	private String param4value3 = "";

	private ReportConstants constants = Report.constants;

	private ContentPanel main;

	private PanelForDynamicParams dynamicPanel;

	/**
	 * Set by the publication selection listener and read by the collapse listener. While it is
	 * true, the collapse listener skips reloading the root publications. The collapse listener
	 * resets it on every collapse.
	 */
	private boolean pubAfterSel = Boolean.FALSE;

	private Label labelPath;

	private CheckBox cbRecursive;

	/**
	 * Path shown in labelPath. It is "/" plus the selected publication name, or the
	 * sub-publication's own path once one is chosen, and empty when no publication or the "all"
	 * entry is selected.
	 */
	private String htmlPath = "";

	private Button subPubButton;

	/**
	 * Stays null unless a sub-publication is set through setSelectedSubPublication. clearSubPubCB
	 * resets it to null. When it is not null, execSearch sends its id as the only sub-publication
	 * id.
	 */
	private PublicationSimpleModel selectedSubPublication = null;

	private LayoutContainer mainDocumentsFormLayout;

	/**
	 * Parallel arrays: slot n pairs a component with its width percentage of the usable width.
	 * Only the first componentsLength slots are filled and read by recalculateChildrenWidth.
	 */
	private BoxComponent[] componentsToResize = new BoxComponent[100];
	private Integer[] percentsToResize = new Integer[100];
	private int componentsLength = 0;

	/**
	 * Registration is append-only. Once 100 components have been registered, further calls are
	 * ignored silently, so those components keep whatever width they were given when they were
	 * built.
	 */
	private void addComponentToResizableElements(final BoxComponent component, final int percent) {
		if (componentsLength < 100) {

			componentsToResize[componentsLength] = component;
			percentsToResize[componentsLength] = percent;
			componentsLength++;
		}
	}

	public PublicationSimpleModel getSelectedSubPublication() {
		return selectedSubPublication;
	}

	/**
	 * A null argument leaves the text field, the path label and htmlPath unchanged and only clears
	 * the field. Otherwise the sub-publication's path replaces the publication path, and it is
	 * HTML-escaped before it goes into the label.
	 */
	public void setSelectedSubPublication(PublicationSimpleModel selectedSubPublication) {
		this.selectedSubPublication = selectedSubPublication;
		if (null != selectedSubPublication) {
			htmlPath = selectedSubPublication.getPath();
			subPubCb.setValue(selectedSubPublication.getName());
			labelPath.setHtml(SafeHtmlUtils.htmlEscape(htmlPath));
		}
	}

	/**
	 * Both public constructors delegate the whole build to the private constructor, then store a
	 * single result target. execSearch reloads this documentDetailSearchPanel, or the dynamicPanel
	 * when this one is null.
	 */
	public TopDocumentDetailPanel(final LayoutContainer wrapper, DocumentDetailSearchPanel documentDetailSearchPanel, Boolean generateParamColumn) {
		this(wrapper);
		this.documentDetailSearchPanel = documentDetailSearchPanel;
	}

	public TopDocumentDetailPanel(final LayoutContainer wrapper, PanelForDynamicParams dynamicPanel,
			Boolean generateParamColumn) {
		this(wrapper);
		this.dynamicPanel = dynamicPanel;
	}

	private LayoutContainer wrapper;

	/**
	 * Takes its starting width from the wrapper's content width. createPanel must run before
	 * addEventListeners and add(main), because the resize listeners and add both use main and the
	 * controls that createPanel creates.
	 */
	private TopDocumentDetailPanel(final LayoutContainer wrapper) {

		this.wrapper = wrapper;
		{// define and configure main content panel for this class
			setBodyBorder(Boolean.FALSE);
			setIconStyle("icon-app-side");
			setHeadingText(constants.documents());
			setHeaderVisible(Boolean.FALSE);
			setWidth(wrapper.getWidth(true));
			setStyleAttribute("border-style", "none none solid none");
			addListener(Events.Resize, new Listener<BaseEvent>() {
				@Override
				public void handleEvent(BaseEvent be) {
					recalculateChildrenWidth();
				}
			});
		}
		createPanel();
		addEventListeners();
		add(main);
	}

	/**
	 * Add listeners to resize child elements
	 */
	private void addEventListeners() {

		// Add a resize listener, which calls every time the width of panel changes
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				recalculateChildrenWidth();
			}
		});

		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				recalculateChildrenWidth();
			}
		});
	}

	/**
	 * Containers get the full panel width, and input controls get 30 pixels less as a right
	 * margin. Each registered component gets its percentage of that reduced width, using integer
	 * division. For example, with a width of 330 the inputs get 300, a 50% text field gets 150 and
	 * a 33% one gets 300*33/100 = 99.
	 */
	private void recalculateChildrenWidth() {

		int pixelWidth = getWidth();

		setWidthIfNotNull(mainDocumentsFormLayout, pixelWidth);
		setWidthIfNotNull(main, pixelWidth);
		setWidthIfNotNull(wfmStatus1Cb, pixelWidth);
		setWidthIfNotNull(wfmStatus2Cb, pixelWidth);
		setWidthIfNotNull(wfmStatus3Cb, pixelWidth);
		setWidthIfNotNull(wfmStatus4Cb, pixelWidth);
		setWidthIfNotNull(hpParam1In, pixelWidth);
		setWidthIfNotNull(hpParam2In, pixelWidth);
		setWidthIfNotNull(hpParam3In, pixelWidth);
		setWidthIfNotNull(hpParam4In, pixelWidth);

		setWidthIfNotNull(pubCb, pixelWidth - 30);
		setWidthIfNotNull(subPubCb, pixelWidth - 30);
		setWidthIfNotNull(docNameTf, pixelWidth - 30);
		setWidthIfNotNull(param1Cb, pixelWidth - 30);
		setWidthIfNotNull(param2Cb, pixelWidth - 30);
		setWidthIfNotNull(param3Cb, pixelWidth - 30);
		setWidthIfNotNull(param4Cb, pixelWidth - 30);
		setWidthIfNotNull(searchBtn, pixelWidth - 30);

		for (int n = 0; n < componentsLength; n++) {
			if (null != componentsToResize[n] && null != percentsToResize[n]) {
				int newWidth = (pixelWidth - 30) * percentsToResize[n] / 100;
				componentsToResize[n].setWidth(newWidth);
			}
		}
		main.recalculate();
		main.layout(true);
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

	}

	// stores value pParamNum (0-2) of parameter combo pStep (1-4, any other number counts as 1)
	public void setValue(int pStep, int pParamNum, String pNewVal) {
		switch (pStep) {
		default:
			switch (pParamNum) {
			case 1:
				this.param1value2 = pNewVal;
				break;
			case 2:
				this.param1value3 = pNewVal;
				break;
			default:
				this.param1value1 = pNewVal;
				break;
			}
			break;
		case 2:
			switch (pParamNum) {
			case 1:
				this.param2value2 = pNewVal;
				break;
			case 2:
				this.param2value3 = pNewVal;
				break;
			default:
				this.param2value1 = pNewVal;
				break;
			}
			break;
		case 3:
			switch (pParamNum) {
			case 1:
				this.param3value2 = pNewVal;
				break;
			case 2:
				this.param3value3 = pNewVal;
				break;
			default:
				this.param3value1 = pNewVal;
				break;
			}
			break;
		case 4:
			switch (pParamNum) {
			case 1:
				this.param4value2 = pNewVal;
				break;
			case 2:
				this.param4value3 = pNewVal;
				break;
			default:
				this.param4value1 = pNewVal;
				break;
			}
			break;
		}

	}

	/**
	 * All three values of the slot are cleared first, so nothing from an earlier parameter
	 * survives. The loop passes 1, 2 and 3, and setValue maps these to value2, value3 and, through
	 * its default case, value1. The editor built next depends on the parameter type: 2 is a
	 * dropdown, 1 is text fields, 3 is a checkbox and any other type is an entity picker. The
	 * slot's inner panel is then replaced with the new editor, and widths are recalculated so that
	 * newly registered components get sized.
	 */
	private void paramComboChange(final int pParamNo, final ComboBoxWithoutColon<ParamModel> pParamCombo) {
		for (int i = 1; i <= 3; i++) {
			this.setValue(pParamNo, i, "");
		}
		if (null != pParamCombo.getSelection() && !pParamCombo.getSelection().isEmpty()) {
			final ParamModel lModel = pParamCombo.getSelection().get(0);
			LayoutContainer vpIn = new LayoutContainer();
			vpIn.setStyleAttribute("border-width", "0");
			vpIn.setStyleAttribute("border-style", "none none none none");
			vpIn.setStyleAttribute("border-color", "#eeeeee");
			vpIn.setWidth("100%");
			if (null != lModel) {
				if (2 == lModel.getType()) { // dropdown list
					final ComboBoxWithoutColon<PucParamDropdownValueModel> dropDownValueCb = new ComboBoxWithoutColon<PucParamDropdownValueModel>();
					dropDownValueCb.setEmptyText("...");
					dropDownValueCb.setDisplayField("iValue");
					dropDownValueCb.setFieldLabel("");
					dropDownValueCb.setHideLabel(Boolean.TRUE);
					dropDownValueCb.setStore(new ListStore<PucParamDropdownValueModel>());
					dropDownValueCb.setTypeAhead(Boolean.TRUE);
					dropDownValueCb.setTriggerAction(TriggerAction.ALL);

					// Registered at 100 percent so that the dropdown follows later panel resizes,
					// and not only the width it gets here.
					addComponentToResizableElements(dropDownValueCb, 100);

					// Entries are always fetched; only a default id among them is preselected.
						PriintPublication.publicationService.getAllDropDownDefValue(Report.getSessionID(),
								lModel.getPucparamdropdownID(), true,
								new AsyncCallback<List<PucParamDropdownValueModel>>() {
									// The dropdown's entries arrive asynchronously, so the combo
									// is empty until onSuccess runs. On failure it stays empty and
									// the slot's value1 stays cleared.
									@Override
									public void onFailure(Throwable caught) {
										PriintSuiteUtils.invocationErrorHandling(caught);
									}

									@Override
									public void onSuccess(List<PucParamDropdownValueModel> result) {
										// The default value is looked up by id in the fetched
										// list. If a match was selected, its id is stored as the
										// slot's value1; for example, id 17 is stored as "17". If
										// nothing matched, value1 stays empty until the user picks
										// an entry.
										dropDownValueCb.getStore().add(result);
										dropDownValueCb.setValue(findDropDownValue(result, lModel
												.getPucparamDEFAULTddValueID()));
										if (!dropDownValueCb.getSelection().isEmpty()) {
											setValue(pParamNo, 0, dropDownValueCb.getSelection().get(0).getId() + "");
										}
									}
								});

					dropDownValueCb
							.addSelectionChangedListener(new SelectionChangedListener<PucParamDropdownValueModel>() {
								@Override
								public void selectionChanged(SelectionChangedEvent<PucParamDropdownValueModel> se) {
									// Every selection change stores the chosen entry's id as
									// value1 of this slot, overwriting the default that onSuccess
									// stored.
									if (null != dropDownValueCb.getSelection() && !dropDownValueCb.getSelection().isEmpty()
											&& null != dropDownValueCb.getSelection().get(0)) {
										setValue(pParamNo, 0, dropDownValueCb.getSelection().get(0).getId() + "");
									}
								}
							});
					HorizontalPanel hp = new HorizontalPanel();
					LayoutContainer lc = new LayoutContainer(new FormLayout(LabelAlign.TOP));
					dropDownValueCb.setWidth("100%");
					lc.add(dropDownValueCb);
					lc.setWidth("100%");
					hp.add(lc);
					hp.setWidth("100%");
					vpIn.add(hp);
				} else if (1 == lModel.getType()) { // text field
					HorizontalPanel hp = new HorizontalPanel();
					hp.setStyleAttribute("padding-left", "2px");
					hp.setStyleAttribute("padding-top", "4px");
					// Creates one field per count. Field i writes to value i+1 of the slot:
					// setValue maps 0 to value1, 1 to value2 and 2 to value3. Each field starts
					// with its matching default text, and a Change listener keeps its value
					// current. Width shares are 100, 50 or 33 percent for one, two or three or
					// more fields.
					for (int i = 0; i < lModel.getMountofTextfields(); i++) {
						final int indexIn = i;
						final TextFieldWithoutColon<String> tf = new TextFieldWithoutColon<String>();
						if (lModel.getMountofTextfields() == 1) {
							addComponentToResizableElements(tf, 100);
						} else if (lModel.getMountofTextfields() == 2) {
							addComponentToResizableElements(tf, 50);
						} else {
							addComponentToResizableElements(tf, 33);
						}

						tf.setId("tf_" + lModel.getID() + "_" + i);
						String lValue = lModel.getDEFAULTTextValue();
						if (1 == i) {
							lValue = lModel.getDEFAULTTextValue2();
						} else if (2 == i) {
							lValue = lModel.getDEFAULTTextValue3();
						}
						LayoutContainer lc = new LayoutContainer(new FormLayout(LabelAlign.TOP));
						lc.setStyleAttribute("padding", "0px");
						tf.setValue(lValue);
						this.setValue(pParamNo, i, lValue);
						tf.setFieldLabel("");
						tf.setHideLabel(Boolean.TRUE);
						tf.setLabelStyle("font-size:11px");
						tf.addListener(Events.Change, new Listener<BaseEvent>() {
							@Override
							public void handleEvent(BaseEvent be) {
								setValue(pParamNo, indexIn, tf.getValue());
							}
						});
						// The form width is the parameter width times 10 pixels. When the width
						// times the number of fields is greater than 30, the panel width minus 30
						// is used instead. For example, width 8 with 2 fields gives 16, which is
						// not over 30, so each field gets 80 pixels; width 20 with 2 fields gives
						// 40, so the panel width is used.
						FormData d = new FormData();
						d.setWidth(lModel.getWidth() * 10);
						if ((lModel.getWidth() * lModel.getMountofTextfields()) > 30) {
							d.setWidth((getWidth() - 30));
						}
						lc.setWidth("100%");
						lc.add(tf, d);

						hp.setWidth("100%");
						hp.add(lc);
					}
					vpIn.add(hp);
				} else if (3 == lModel.getType()) { // checkbox field
					HorizontalPanel hp = new HorizontalPanel();
					hp.setStyleAttribute("padding-left", "2px");
					CheckBox cb = new CheckBox();
					cb.setHideLabel(Boolean.TRUE);
					cb.setStyleAttribute("font-size", "11px");
					cb.setLabelStyle("font-size:11px");
					cb.setHideLabel(Boolean.TRUE);
					cb.setIntStyleAttribute("font-size", 11);
					cb.setInputStyleAttribute("left", "5px");
					// Any default of 1 or more means checked, so a default of 2 also starts
					// checked. The slot's value1 is stored as "1" or "0", and the Change listener
					// keeps it in step with the box.
					cb.setValue(lModel.getDEFAULTcheckbox() >= 1 ? Boolean.TRUE : Boolean.FALSE);
					this.setValue(pParamNo, 0, (lModel.getDEFAULTcheckbox() >= 1 ? "1" : "0"));
					cb.setId("cb_" + lModel.getID());
					cb.addListener(Events.Change, new Listener<BaseEvent>() {
						@Override
						public void handleEvent(BaseEvent be) {
							setValue(pParamNo, 0, (cb.getValue() ? "1" : "0"));
						}
					});

					LayoutContainer lc = new LayoutContainer(new FormLayout(LabelAlign.TOP));
					lc.setStyleAttribute("padding", "0px");
					lc.setWidth("100%");
					lc.add(cb);
					hp.setWidth("100%");
					hp.add(lc);
					vpIn.add(hp);
				} else {
					// For entity types the slot values are seeded from the model: value1 is the
					// default text, value2 is the record string id and value3 is the entity model.
					// The picker receives this panel and the parameter number, along with the
					// type's entries from the two type maps.
					String lValue = lModel.getDEFAULTTextValue();
					String lEntityID = lModel.getEntityID();
					String lEntityModel = lModel.getEntityModel();
					String label1 = lModel.getDEFAULTTextValue2();
					String label2 = lModel.getRecordStringID();

					this.setValue(pParamNo, 0, lValue);
					this.setValue(pParamNo, 1, label2);
					this.setValue(pParamNo, 2, lEntityModel);

					Map<Integer, String> typeHash = PriintSuiteUtils.getTypeParamHash();
					Map<Integer, String> typeNameHash = PriintSuiteUtils.getTypeNameParamHash();

					EntityTypeParamValue entityContainer = new EntityTypeParamValue(this, pParamNo, wrapper,
							lEntityModel, lValue, label1, label2, lModel.getType(), typeHash.get(lModel.getType()),
							typeNameHash.get(lModel.getType()), lEntityID);
					entityContainer.setWidth("100%");
					addComponentToResizableElements(entityContainer, 100);

					HorizontalPanel hp = new HorizontalPanel();
					LayoutContainer lc = new LayoutContainer(new FormLayout(LabelAlign.TOP));
					lc.add(entityContainer);
					lc.setWidth("100%");
					hp.add(lc);
					hp.setWidth("100%");
					vpIn.add(hp);
				}
			} else {
				// When the selection holds a null model, the inner panel is emptied here. The
				// empty container is then still added below, so the slot shows nothing.
				this.getInsideHorizontalPanel(pParamNo).removeAll();
				layoutComponent();
			}
			// Removing the old children before adding the new container means that at most one
			// editor is visible for each slot.
			this.getInsideHorizontalPanel(pParamNo).removeAll();
			this.getInsideHorizontalPanel(pParamNo).add(vpIn);
			layoutComponent();
		} else {
			// clean the inner panel of this param
			this.getInsideHorizontalPanel(pParamNo).removeAll();
			layoutComponent();
		}
		recalculateChildrenWidth();
	}

	/**
	 * Calls layout() for main element
	 */
	private void layoutComponent() {
		main.recalculate();
		main.layout(true);
	}

	/**
	 * Numbers 1 to 4 select the matching inner panel. Any other number returns the hpparam1 field.
	 */
	private HorizontalPanel getInsideHorizontalPanel(int pParamNo) {
		switch (pParamNo) {
		case 1:
			return hpParam1In;
		case 2:
			return hpParam2In;
		case 3:
			return hpParam3In;
		case 4:
			return hpParam4In;
		}
		return hpparam1;
	}

	/**
	 * Resets the sub-publication field, clears the chosen sub-publication and rewrites the path
	 * label from htmlPath. Callers set htmlPath first, so that the label shows the publication
	 * part of the path or nothing.
	 */
	private void clearSubPubCB() {
		this.subPubCb.clear();
		this.subPubCb.clearState();
		this.subPubCb.recalculate();
		this.subPubCb.repaint();
		this.subPubCb.setValue("");
		this.labelPath.setHtml(SafeHtmlUtils.htmlEscape(this.htmlPath));
		this.selectedSubPublication = null;
	}

	private Map<String, String> translationHash = null;

	/**
	 * Fetched once on first use and then reused by all four parameter proxies.
	 */
	private Map<String, String> getTranslationHash() {
		if (null == this.translationHash) {
			this.translationHash = PriintSuiteUtils.getTranslationParamHash();
		}
		return this.translationHash;
	}

	/**
	 * Adds the controls to one top-label form layout in display order. The order is the document
	 * label, publication, sub-publication with its button, name and recursive flag. Then come the
	 * workflow label, four workflow selectors, a spacer and the parameter label. Each parameter
	 * combo is followed by its inner panel, then the OR checkbox, the search button and the path
	 * label. Listeners registered here use subPubButton and labelPath before those lines create
	 * them. This works because the listeners only run after createPanel returns.
	 */
	private void createPanel() {
		main = new ContentPanel(new FlowLayout());
		main.setHeaderVisible(Boolean.FALSE);
		main.setId("topPanel.main");
		
		
		//  label "Dokument"
		Label doclabel = new Label();
		doclabel.setTitle(constants.document());
		doclabel.setHtml(constants.document());
		doclabel.setStyleAttribute("font-size", "12px");
		doclabel.setStyleAttribute("margin", "10px");
		doclabel.setStyleAttribute("font-weight", "bold");
		
		
		// main form layout (holds all elements of the panel)
		mainDocumentsFormLayout = new LayoutContainer(new FormLayout(LabelAlign.TOP));
		mainDocumentsFormLayout.setStyleAttribute("padding-top", "6px");
		mainDocumentsFormLayout.setStyleAttribute("padding-left", "6px");
		mainDocumentsFormLayout.setStyleAttribute("padding-bottom", "10px");
		mainDocumentsFormLayout.add(doclabel);
		mainDocumentsFormLayout.setId("l10");
		mainDocumentsFormLayout.recalculate();
		mainDocumentsFormLayout.layout(true);
		mainDocumentsFormLayout.setLayout(new FormLayout(LabelAlign.TOP));
		 
		FormData mainDocumentsFormData = new FormData("100%");
		

		// All Publications store
		RpcProxy<List<PublicationSimpleModel>> rootProxy = new RpcProxy<List<PublicationSimpleModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<PublicationSimpleModel>> callback) {
				PriintPublication.publicationService.getRootPublications(PriintSuite.getSessionID(),
						constants.all(), PriintSuiteUtils.<PublicationSimpleModel> getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<PublicationSimpleModel>> rootLoader = new BaseListLoader<ListLoadResult<PublicationSimpleModel>>(
				rootProxy);
		final FiterContainsListStore<PublicationSimpleModel> rootStore = new FiterContainsListStore<PublicationSimpleModel>(
				rootLoader);
		// ADD FILTER IN STORE +
		rootStore.addFilter(new StoreFilter<PublicationSimpleModel>() {
			@Override
			public boolean select(Store<PublicationSimpleModel> store, PublicationSimpleModel parent,
					PublicationSimpleModel item, String property) {
				// An entry is kept when its name contains the combo's typed text, ignoring case.
				// For example, typing "cat" keeps "Catalog". The property argument is not used.
				if (item.getName().toLowerCase().contains(TopDocumentDetailPanel.this.pubCb.getRawValue().toLowerCase())) {
					return Boolean.TRUE;
				}
				return Boolean.FALSE;
			}
		});
		// Two publications count as the same entry when their IDs are equal, whatever their other
		// fields hold.
		rootStore.setModelComparer(new ModelComparer<PublicationSimpleModel>() {
			@Override
			public boolean equals(PublicationSimpleModel m1, PublicationSimpleModel m2) {
				if (m1.getID().equals(m2.getID())) {
					return Boolean.TRUE;
				}
				return Boolean.FALSE;
			}
		});
		// ADD FILTER IN STORE -
		pubCb = new ComboBoxWithoutColon<PublicationSimpleModel>();
		pubCb.setFieldLabel(constants.inPublication());
		pubCb.setLabelStyle("font-size:11px");
		pubCb.setDisplayField("name");
		pubCb.setItemId("id");
		pubCb.setEditable(true);
		pubCb.setStore(rootStore);
		pubCb.setTypeAhead(Boolean.TRUE);
		pubCb.setEmptyText(constants.all());

		// ADD FILTER IN STORE +
		KeyListener keyListener = new KeyListener() {
			// Each key release filters the store by the typed text, and clears all filters once
			// the text is empty, so the full list comes back.
			public void componentKeyUp(ComponentEvent event) {
				if (!pubCb.getRawValue().equals("")) {
					rootStore.filter("name", pubCb.getRawValue());
				} else {
					rootStore.clearFilters();
				}
			};
		};
		pubCb.addKeyListener(keyListener);
		// ADD FILTER IN STORE -

		pubCb.setTriggerAction(TriggerAction.QUERY);
		pubCb.setForceSelection(Boolean.FALSE);
		pubCb.addListener(Events.Collapse, new Listener<BaseEvent>() {
			// reload the list when the combo collapses without a selection
			@Override
			public void handleEvent(BaseEvent be) {
				// A collapse with no selection before it reloads the root publications and resets
				// the combo, the store, the path and the sub-publication text. On failure the
				// store is left empty. If a selection came first, the flag is set and the reload
				// is skipped.
				if (!TopDocumentDetailPanel.this.pubAfterSel) {
					PriintPublication.publicationService.getRootPublications(PriintSuite.getSessionID(),
							constants.all(), new AsyncCallback<List<PublicationSimpleModel>>() {
								@Override
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);
									TopDocumentDetailPanel.this.pubCb.clearSelections();
									TopDocumentDetailPanel.this.pubCb.clear();
									TopDocumentDetailPanel.this.pubCb.clearState();
									TopDocumentDetailPanel.this.pubCb.recalculate();
									TopDocumentDetailPanel.this.pubCb.repaint();
									TopDocumentDetailPanel.this.pubCb.getStore().removeAll();
									TopDocumentDetailPanel.this.labelPath.setHtml("");
									TopDocumentDetailPanel.this.htmlPath = "";
								}

								@Override
								public void onSuccess(List<PublicationSimpleModel> result) {
									TopDocumentDetailPanel.this.pubCb.clearSelections();
									TopDocumentDetailPanel.this.pubCb.clear();
									TopDocumentDetailPanel.this.pubCb.clearState();
									TopDocumentDetailPanel.this.pubCb.recalculate();
									TopDocumentDetailPanel.this.pubCb.repaint();
									TopDocumentDetailPanel.this.pubCb.getStore().removeAll();
									if (null != result && !result.isEmpty()) {
										TopDocumentDetailPanel.this.pubCb.getStore().add(result);
									}
									TopDocumentDetailPanel.this.htmlPath = "";
									TopDocumentDetailPanel.this.labelPath.setHtml("");
									TopDocumentDetailPanel.this.subPubCb.setValue("");
								}
							});
				}
				TopDocumentDetailPanel.this.pubAfterSel = Boolean.FALSE;
			}
		});
		pubCb.addSelectionChangedListener(new SelectionChangedListener<PublicationSimpleModel>() {
			@Override
			public void selectionChanged(SelectionChangedEvent<PublicationSimpleModel> se) {
				// The flag is set here so that the collapse that follows a selection does not undo
				// it by reloading.
				TopDocumentDetailPanel.this.pubCb.setValue(se.getSelectedItem());
				TopDocumentDetailPanel.this.pubAfterSel = Boolean.TRUE;
				if (null != TopDocumentDetailPanel.this.pubCb.getSelection() && !TopDocumentDetailPanel.this.pubCb.getSelection().isEmpty()) {
					PublicationSimpleModel m = TopDocumentDetailPanel.this.pubCb.getSelection().get(0);
					if (null != m) {
						// An entry whose name equals the localized "all" text means no
						// restriction. The path is cleared and the sub-publication picker is
						// disabled. Any other entry sets the path to "/" plus its name and enables
						// the picker. In every branch an earlier sub-publication is dropped by
						// clearSubPubCB, which runs after htmlPath is set.
						if (m.getName().equals(constants.all())) {
							htmlPath = "";
							if (null != subPubCb) {
								subPubButton.setEnabled(false);
								clearSubPubCB();
							}
						} else {
							htmlPath = "/" + m.getName();
							labelPath.setHtml(SafeHtmlUtils.htmlEscape(htmlPath));
							subPubButton.setEnabled(true);
							subPubCb.setValue("");
							clearSubPubCB();
						}
					} else {
						htmlPath = "";
						if (null != subPubCb) {
							subPubButton.setEnabled(false);
							clearSubPubCB();
						}
					}
				} else {
					htmlPath = "";
					if (null != subPubCb) {
						subPubButton.setEnabled(false);
						clearSubPubCB();
					}
				}
			}
		});
		HorizontalPanel pubCbWrapper = createInputWithRightSpace(pubCb);
		mainDocumentsFormLayout.add(pubCbWrapper, mainDocumentsFormData);

		subPubCb = new TextFieldWithoutColon<String>();
		subPubCb.setFieldLabel(constants.inSubPublication());
		subPubCb.setLabelStyle("font-size:11px");
		subPubCb.setEnabled(Boolean.FALSE);
		subPubCb.setReadOnly(Boolean.TRUE);
		subPubCb.setEmptyText(constants.all());
		subPubCb.setStyleAttribute("paddingRight", "0px");

		subPubButton = new Button();
		subPubButton.setToolTip(constants.select());
		subPubButton.setWidth(25);
		subPubButton.setEnabled(false);
		subPubButton.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
		subPubButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				// The dialog gets this panel, the first selected publication and the current
				// sub-publication. The button is enabled only in the selection listener's branch
				// for a real publication.
				SelectSubPublicationDialog dialog = new SelectSubPublicationDialog(TopDocumentDetailPanel.this, TopDocumentDetailPanel.this.pubCb.getSelection().get(0), TopDocumentDetailPanel.this.selectedSubPublication);
				dialog.show();
			}
		});

		

		HorizontalPanel inputWithIcon = createInputWithIcon(subPubCb, subPubButton);
		mainDocumentsFormLayout.add(inputWithIcon, mainDocumentsFormData);

		docNameTf = new TextFieldWithoutColon<String>();
		docNameTf.setFieldLabel(constants.name());
		docNameTf.setLabelStyle("font-size:11px");
		docNameTf.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
			}
		});
		// Pre-fills the name field from the stored search text when that text is not empty.
		if(!"".equals(Report.getSearchDocument())){
			this.docNameTf.setValue(Report.getSearchDocument());
		}
		

		HorizontalPanel docNameTfWrapper = createInputWithRightSpace(docNameTf);
		mainDocumentsFormLayout.add(docNameTfWrapper, mainDocumentsFormData);
		
		
		// Starts checked, so that searches include sub-publications unless the user unchecks it.
		// execSearch reads a null value as false.
		cbRecursive = new CheckBox();
		cbRecursive.setValue(Boolean.TRUE);
		cbRecursive.setBoxLabel(constants.searchInAllSubPub());
		cbRecursive.setHideLabel(true);
		cbRecursive.setStyleAttribute("margin-bottom", "20px");
		mainDocumentsFormLayout.add(cbRecursive, mainDocumentsFormData);
		
		Label wfmlabel = new Label();
		wfmlabel.setTitle(constants.workflowStep());
		wfmlabel.setHtml(constants.workflowStep());
		wfmlabel.setStyleAttribute("margin-left", "10px");
		wfmlabel.setStyleAttribute("font-size", "12px");
		wfmlabel.setStyleAttribute("font-weight", "bold");
		mainDocumentsFormLayout.add(wfmlabel, mainDocumentsFormData);


		wfmStatus1Cb = new WorkflowStepSelectPanel(this);
		mainDocumentsFormLayout.add(wfmStatus1Cb, mainDocumentsFormData);

		wfmStatus2Cb = new WorkflowStepSelectPanel(this);
		mainDocumentsFormLayout.add(wfmStatus2Cb, mainDocumentsFormData);
		
		wfmStatus3Cb = new WorkflowStepSelectPanel(this);
		mainDocumentsFormLayout.add(wfmStatus3Cb, mainDocumentsFormData);
		
		wfmStatus4Cb = new WorkflowStepSelectPanel(this);
		mainDocumentsFormLayout.add(wfmStatus4Cb, mainDocumentsFormData);

		orOrAndCh = new CheckBox();
		orOrAndCh.setHideLabel(true);
		orOrAndCh.setBoxLabel(constants.paramWithOr());
		orOrAndCh.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
			}
		});

		Label parameterLabel = new Label();
		parameterLabel.setTitle(constants.parameters());
		parameterLabel.setHtml(constants.parameters());
		parameterLabel.setStyleAttribute("margin-left", "10px");
		parameterLabel.setStyleAttribute("font-size", "12px");
		parameterLabel.setStyleAttribute("font-weight", "bold");
		
		LayoutContainer emptyLayout = new LayoutContainer();
		emptyLayout.setWidth("100%");
		emptyLayout.setLayout(new FillLayout(Orientation.VERTICAL));
		Label emptyLabel = new Label();
		emptyLabel.setTitle("&nbsp;");
		emptyLabel.setHtml("&nbsp;");
		emptyLabel.setWidth("100%");
		emptyLabel.setStyleAttribute("font-size", "20px");
		
		emptyLayout.add(emptyLabel);
		
		mainDocumentsFormLayout.add(emptyLayout, mainDocumentsFormData);
		mainDocumentsFormLayout.add(parameterLabel, mainDocumentsFormData);

		RpcProxy<List<ParamModel>> paramProxy = new RpcProxy<List<ParamModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<ParamModel>> callback) {
				PriintPublication.publicationService.getAllParams(PriintSuite.getSessionID(),
						getTranslationHash(), constants.all(), Boolean.TRUE, Boolean.FALSE,
						PriintSuiteUtils.<ParamModel> getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<ParamModel>> paramLoader = new BaseListLoader<ListLoadResult<ParamModel>>(paramProxy);

		ListStore<ParamModel> paramStore = new ListStore<ParamModel>(paramLoader);
		param1Cb = createParamCombo(paramStore);
		param1Cb.addSelectionChangedListener(new SelectionChangedListener<ParamModel>() {
			@Override
			public void selectionChanged(SelectionChangedEvent<ParamModel> se) {
				if (null != param1Cb) {
					paramComboChange(1, param1Cb);
				}
			}
		});
		HorizontalPanel param1CbWrapper = createInputWithRightSpace(param1Cb);
		mainDocumentsFormLayout.add(param1CbWrapper, mainDocumentsFormData);

		hpParam1In = new HorizontalPanel();
		mainDocumentsFormLayout.add(hpParam1In, mainDocumentsFormData);

		RpcProxy<List<ParamModel>> paramProxy2 = new RpcProxy<List<ParamModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<ParamModel>> callback) {
				PriintPublication.publicationService.getAllParams(PriintSuite.getSessionID(),
						getTranslationHash(), constants.all(), Boolean.TRUE, Boolean.FALSE,
						PriintSuiteUtils.<ParamModel> getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<ParamModel>> paramLoader2 = new BaseListLoader<ListLoadResult<ParamModel>>(paramProxy2);
		ListStore<ParamModel> paramStore2 = new ListStore<ParamModel>(paramLoader2);

		param2Cb = createParamCombo(paramStore2);
		param2Cb.addSelectionChangedListener(new SelectionChangedListener<ParamModel>() {
			@Override
			public void selectionChanged(SelectionChangedEvent<ParamModel> se) {
				if (null != param2Cb) {
					paramComboChange(2, param2Cb);
				}
			}
		});
		HorizontalPanel param2CbWrapper = createInputWithRightSpace(param2Cb);
		mainDocumentsFormLayout.add(param2CbWrapper, mainDocumentsFormData);

		hpParam2In = new HorizontalPanel();
		mainDocumentsFormLayout.add(hpParam2In, mainDocumentsFormData);

		RpcProxy<List<ParamModel>> paramProxy3 = new RpcProxy<List<ParamModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<ParamModel>> callback) {
				PriintPublication.publicationService.getAllParams(PriintSuite.getSessionID(),
						getTranslationHash(), constants.all(), Boolean.TRUE, Boolean.FALSE,
						PriintSuiteUtils.<ParamModel> getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<ParamModel>> paramLoader3 = new BaseListLoader<ListLoadResult<ParamModel>>(paramProxy3);
		ListStore<ParamModel> paramStore3 = new ListStore<ParamModel>(paramLoader3);
		param3Cb = createParamCombo(paramStore3);
		param3Cb.addSelectionChangedListener(new SelectionChangedListener<ParamModel>() {
			@Override
			public void selectionChanged(SelectionChangedEvent<ParamModel> se) {
				if (null != param3Cb) {
					paramComboChange(3, param3Cb);
				}
			}
		});
		HorizontalPanel param3CbWrapper = createInputWithRightSpace(param3Cb);
		mainDocumentsFormLayout.add(param3CbWrapper, mainDocumentsFormData);

		hpParam3In = new HorizontalPanel();
		mainDocumentsFormLayout.add(hpParam3In, mainDocumentsFormData);

		RpcProxy<List<ParamModel>> paramProxy4 = new RpcProxy<List<ParamModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<ParamModel>> callback) {
				PriintPublication.publicationService.getAllParams(PriintSuite.getSessionID(),
						getTranslationHash(), constants.all(), Boolean.TRUE, Boolean.FALSE,
						PriintSuiteUtils.<ParamModel> getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<ParamModel>> paramLoader4 = new BaseListLoader<ListLoadResult<ParamModel>>(paramProxy4);
		ListStore<ParamModel> paramStore4 = new ListStore<ParamModel>(paramLoader4);
		param4Cb = createParamCombo(paramStore4);
		param4Cb.addSelectionChangedListener(new SelectionChangedListener<ParamModel>() {
			@Override
			public void selectionChanged(SelectionChangedEvent<ParamModel> se) {
				if (null != param4Cb) {
					paramComboChange(4, param4Cb);
				}
			}
		});
		HorizontalPanel param4CbWrapper = createInputWithRightSpace(param4Cb);
		mainDocumentsFormLayout.add(param4CbWrapper, mainDocumentsFormData);

		hpParam4In = new HorizontalPanel();
		mainDocumentsFormLayout.add(hpParam4In, mainDocumentsFormData);

		mainDocumentsFormLayout.add(orOrAndCh, mainDocumentsFormData);

		searchBtn = new Button();
		searchBtn.setText(constants.search());
		searchBtn.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				execSearch();
			}
		});
		
		HorizontalPanel searchBtnWrapper = createInputWithRightSpace(searchBtn);
		searchBtnWrapper.setStyleAttribute("margin-top", "10px");
		mainDocumentsFormLayout.add(searchBtnWrapper, mainDocumentsFormData);
		

		labelPath = new Label();
		labelPath.setTitle(constants.path());
		labelPath.setHtml("");
		labelPath.setStyleAttribute("font-size", "11px");

		mainDocumentsFormLayout.add(labelPath, mainDocumentsFormData);

		main.add(mainDocumentsFormLayout);
		main.recalculate();
		main.layout(true);
	}

	/**
	 * Disables the search button before anything else. Only the cancel branch below or
	 * setButtonSearchEnabled enables it again.
	 */
	public void execSearch() {
		searchBtn.setEnabled(Boolean.FALSE);

		DetailSearchDocumentsFilter filter = new DetailSearchDocumentsFilter();
		// Uses the selected publication's id list. With no combo or no selection, the list is
		// empty.
		List<String> mainPubIds = (null != pubCb ? (null != pubCb.getSelection() && !pubCb.getSelection().isEmpty() ? pubCb
				.getSelection().get(0).getIDs()
				: new ArrayList<String>())
				: new ArrayList<String>());

		List<String> subPubIds = new ArrayList<String>();
		if (null != selectedSubPublication) {
			subPubIds.add(selectedSubPublication.getID());
		}
		String documentName = getDocName(docNameTf);

		// Blank or null step ids become empty strings, so an unused workflow selector adds no
		// criterion and the emptiness check below treats it as unset.
		String status1Name = (null != wfmStatus1Cb ? (null != wfmStatus1Cb.getStepID()
				&& !wfmStatus1Cb.getStepID().isEmpty() ? wfmStatus1Cb.getStepID() : "") : "");

		String status2Name = (null != wfmStatus2Cb ? (null != wfmStatus2Cb.getStepID()
				&& !wfmStatus2Cb.getStepID().isEmpty() ? wfmStatus2Cb.getStepID() : "") : "");

		String status3Name = (null != wfmStatus3Cb ? (null != wfmStatus3Cb.getStepID()
				&& !wfmStatus3Cb.getStepID().isEmpty() ? wfmStatus3Cb.getStepID() : "") : "");

		String status4Name = (null != wfmStatus4Cb ? (null != wfmStatus4Cb.getStepID()
				&& !wfmStatus4Cb.getStepID().isEmpty() ? wfmStatus4Cb.getStepID() : "") : "");

		String param1ID = (null != param1Cb ? (null != param1Cb.getSelection()
				&& !param1Cb.getSelection().isEmpty() ? param1Cb.getSelection().get(0).getID() + ""
				: "") : "");
		String param1Value1 = (null != param1Cb ? (null != param1Cb.getSelection()
				&& !param1Cb.getSelection().isEmpty() ? param1value1 : "") : "");
		String param1Value2 = (null != param1Cb ? (null != param1Cb.getSelection()
				&& !param1Cb.getSelection().isEmpty() ? param1value2 : "") : "");
		String param1Value3 = (null != param1Cb ? (null != param1Cb.getSelection()
				&& !param1Cb.getSelection().isEmpty() ? param1value3 : "") : "");

		String param2ID = (null != param2Cb ? (null != param2Cb.getSelection()
				&& !param2Cb.getSelection().isEmpty() ? param2Cb.getSelection().get(0).getID() + ""
				: "") : "");

		String param2Value1 = (null != param2Cb ? (null != param2Cb.getSelection()
				&& !param2Cb.getSelection().isEmpty() ? param2value1 : "") : "");
		String param2Value2 = (null != param2Cb ? (null != param2Cb.getSelection()
				&& !param2Cb.getSelection().isEmpty() ? param2value2 : "") : "");
		String param2Value3 = (null != param2Cb ? (null != param2Cb.getSelection()
				&& !param2Cb.getSelection().isEmpty() ? param2value3 : "") : "");

		String param3ID = (null != param3Cb ? (null != param3Cb.getSelection()
				&& !param3Cb.getSelection().isEmpty() ? param3Cb.getSelection().get(0).getID() + ""
				: "") : "");

		String param3Value1 = (null != param3Cb ? (null != param3Cb.getSelection()
				&& !param3Cb.getSelection().isEmpty() ? param3value1 : "") : "");
		String param3Value2 = (null != param3Cb ? (null != param3Cb.getSelection()
				&& !param3Cb.getSelection().isEmpty() ? param3value2 : "") : "");
		String param3Value3 = (null != param3Cb ? (null != param3Cb.getSelection()
				&& !param3Cb.getSelection().isEmpty() ? param3value3 : "") : "");

		String param4ID = (null != param4Cb ? (null != param4Cb.getSelection()
				&& !param4Cb.getSelection().isEmpty() ? param4Cb.getSelection().get(0).getID() + ""
				: "") : "");

		String param4Value1 = (null != param4Cb ? (null != param4Cb.getSelection()
				&& !param4Cb.getSelection().isEmpty() ? param4value1 : "") : "");
		String param4Value2 = (null != param4Cb ? (null != param4Cb.getSelection()
				&& !param4Cb.getSelection().isEmpty() ? param4value2 : "") : "");
		String param4Value3 = (null != param4Cb ? (null != param4Cb.getSelection()
				&& !param4Cb.getSelection().isEmpty() ? param4value3 : "") : "");

		boolean orOrAndStr = (null != orOrAndCh ? (null != orOrAndCh.getValue() ? orOrAndCh
				.getValue() : false) : false);

		boolean recursiveCheck = (null != cbRecursive ? (null != cbRecursive.getValue() ? cbRecursive
				.getValue() : false) : false);

		// The NOT flags and process ids are read from each selector whatever its step id is. A
		// null process id is sent as an empty string.
		boolean NotS1 = (null != wfmStatus1Cb ? (wfmStatus1Cb.isSetNot()) : false);
		boolean NotS2 = (null != wfmStatus2Cb ? (wfmStatus2Cb.isSetNot()) : false);
		boolean NotS3 = (null != wfmStatus3Cb ? (wfmStatus3Cb.isSetNot()) : false);
		boolean NotS4 = (null != wfmStatus4Cb ? (wfmStatus4Cb.isSetNot()) : false);

		String process1ID = (null != wfmStatus1Cb ? (null != wfmStatus1Cb.getProcessID() ? wfmStatus1Cb
				.getProcessID() : "") : "");
		String process2ID = (null != wfmStatus2Cb ? (null != wfmStatus2Cb.getProcessID() ? wfmStatus2Cb
				.getProcessID() : "") : "");
		String process3ID = (null != wfmStatus3Cb ? (null != wfmStatus3Cb.getProcessID() ? wfmStatus3Cb
				.getProcessID() : "") : "");
		String process4ID = (null != wfmStatus4Cb ? (null != wfmStatus4Cb.getProcessID() ? wfmStatus4Cb
				.getProcessID() : "") : "");

		// Document ids are always empty and useIDs is always true in this search.
		filter.setDocumentIds("");
		filter.setDocumentName(documentName);
		filter.setExcludedStatus1(NotS1);
		filter.setExcludedStatus2(NotS2);
		filter.setExcludedStatus3(NotS3);
		filter.setExcludedStatus4(NotS4);
		filter.setOr(orOrAndStr);
		filter.setParam1(param1ID);
		filter.setParam1Value1(param1Value1);
		filter.setParam1Value2(param1Value2);
		filter.setParam1Value3(param1Value3);
		filter.setParam2(param2ID);
		filter.setParam2Value1(param2Value1);
		filter.setParam2Value2(param2Value2);
		filter.setParam2Value3(param2Value3);
		filter.setParam3(param3ID);
		filter.setParam3Value1(param3Value1);
		filter.setParam3Value2(param3Value2);
		filter.setParam3Value3(param3Value3);
		filter.setParam4(param4ID);
		filter.setParam4Value1(param4Value1);
		filter.setParam4Value2(param4Value2);
		filter.setParam4Value3(param4Value3);
		filter.setProcess1Id(process1ID);
		filter.setProcess2Id(process2ID);
		filter.setProcess3Id(process3ID);
		filter.setProcess4Id(process4ID);
		filter.setRecursively(recursiveCheck);
		filter.setUseIDs(true);
		filter.setWorkflowStatusId1(status1Name);
		filter.setWorkflowStatusId2(status2Name);
		filter.setWorkflowStatusId3(status3Name);
		filter.setWorkflowStatusId4(status4Name);
		
		
		// a search without any criterion has to be confirmed by the user
		if ((null == mainPubIds || mainPubIds.isEmpty())
				&& (null == subPubIds || subPubIds.isEmpty()) 
				&& documentName.isEmpty() && status1Name.isEmpty() && status2Name.isEmpty() && status3Name.isEmpty()
				&& status4Name.isEmpty() && param1ID.isEmpty() && 
				param2ID.isEmpty() && param3ID.isEmpty() && param4ID.isEmpty()) {
				
			// The criteria counted here are publication, sub-publication, name, the four step ids
			// and the four parameter ids. The OR flag, the recursive flag, the NOT flags and the
			// parameter values do not count. For example, a search with only the recursive flag
			// unchecked still asks for confirmation.
			final MessageBox box = new MessageBox();
			box.setButtons("okcancel");
			box.getDialog().getButtonById("cancel").setText(Report.constants.cancel());
			box.setIcon(MessageBox.QUESTION);
			box.setTitleHtml(constants.performance());
			box.setMessage(constants.performanceDialog() + "");
			box.show();
			box.addCallback(new Listener<MessageBoxEvent>() {
				@Override
				public void handleEvent(MessageBoxEvent ce) {
					Button btn = ce.getButtonClicked();
					// OK reloads documentDetailSearchPanel when it is set, or otherwise
					// dynamicPanel, and the button stays disabled. Cancel enables it again, and
					// any other button leaves it disabled.
					if ("ok".equals(btn.getItemId())) {

						if (null != documentDetailSearchPanel) {
							documentDetailSearchPanel.reload(mainPubIds, subPubIds, filter);
						} else {
							dynamicPanel.reload(mainPubIds, subPubIds, filter);
						}
					} else if ("cancel".equals(btn.getItemId())) {
						searchBtn.setEnabled(true);
					}
				}
			});
		} else {
			// Without the dialog, both targets are checked separately and each one that is not
			// null is reloaded with the same ids and filter.
			if (null != documentDetailSearchPanel) {
				documentDetailSearchPanel.reload(mainPubIds, subPubIds, filter);
			}
			if (null != dynamicPanel) {
				dynamicPanel.reload(mainPubIds, subPubIds, filter);
			}
		}
	}

	/**
	 * Returns the field's text, or an empty string when the field or its value is null, so callers
	 * can call isEmpty on the result.
	 */
	private String getDocName(TextFieldWithoutColon<String> lDocNameTf) {
		if (null != lDocNameTf && null != lDocNameTf.getValue()) {
			String curDocNameTf = lDocNameTf.getValue();
			if (curDocNameTf.isEmpty()) {
				return "";
			} else {
				return curDocNameTf;
			}
		} else {
			return "";
		}
	}

	/**
	 * Skips null entries, null ids and id 0, and returns the first entry whose id equals pFindID.
	 * If no entry matches, or the list is null or empty, it returns null. A default id of 0
	 * therefore never preselects anything.
	 */
	private PucParamDropdownValueModel findDropDownValue(List<PucParamDropdownValueModel> pList, Integer pFindID) {
		PucParamDropdownValueModel result = null;
		if (null != pList && !pList.isEmpty()) {
			for (PucParamDropdownValueModel m : pList) {
				if (null != m && null != m.getId() && 0 != m.getId() && m.getId().equals(pFindID)) {
					return m;
				}
			}
		}
		return result;
	}

	/**
	 * Builds a non-editable combo that forces a selection, shows the name field, uses idStr as its
	 * value field and shows the localized "all" text when empty. The caller supplies a separate
	 * store for each combo.
	 */
	private ComboBoxWithoutColon<ParamModel> createParamCombo(final ListStore<ParamModel> paramStore) {
		ComboBoxWithoutColon<ParamModel> paramCb = new ComboBoxWithoutColon<ParamModel>();
		paramCb.setFieldLabel(" ");
		paramCb.setHideLabel(Boolean.FALSE);
		paramCb.setLabelStyle("font-size:11px");
		paramCb.setDisplayField("name");
		paramCb.setValueField("idStr");
		paramCb.setRawValue("idStr");
		paramCb.setStore(paramStore);
		paramCb.setEmptyText(constants.all());
		paramCb.setTypeAhead(Boolean.TRUE);
		paramCb.setEditable(Boolean.FALSE);
		paramCb.setTriggerAction(TriggerAction.ALL);
		paramCb.setForceSelection(Boolean.TRUE);
		return paramCb;
	}

	/**
	 * Enables the search button again after execSearch disabled it.
	 */
	public void setButtonSearchEnabled() {
		searchBtn.setEnabled(Boolean.TRUE);
	}
	
	/**
	 * Puts the component in a top-label form layout, so its field label sits above it. The wrapper
	 * spans the full width, and recalculateChildrenWidth sizes the component itself.
	 */
	private HorizontalPanel createInputWithRightSpace(BoxComponent tf) {
		HorizontalPanel result = new HorizontalPanel();
		// Text field left panel
		LayoutContainer layoutLeft = new LayoutContainer(new FormLayout(LabelAlign.TOP));
		layoutLeft.setStyleAttribute("padding-top", "0px");
		layoutLeft.setStyleAttribute("padding-left", "0px");
		layoutLeft.setStyleAttribute("paddingRight", "0px");
		FormData formData = new FormData("0");
		layoutLeft.add(tf, formData);
		result.add(layoutLeft);
		
		result.setWidth("100%");
		return result;
	}


	
	/**
	 * Places the text field and the button side by side. The top padding on the right container
	 * sets the button lower, to line up with the field below its label. The wrapper's width is
	 * fixed at this panel's width when the method runs, and recalculateChildrenWidth does not
	 * adjust it later.
	 */
	private HorizontalPanel createInputWithIcon(TextField<String> tf, Button button) {
		HorizontalPanel result = new HorizontalPanel();
		// Text field left panel
		LayoutContainer layoutLeft = new LayoutContainer(new FormLayout(LabelAlign.TOP));
		layoutLeft.setStyleAttribute("padding-top", "0px");
		layoutLeft.setStyleAttribute("padding-left", "0px");
		FormData formData = new FormData("0");
		layoutLeft.add(tf, formData);
		
		// Icon right panel
		LayoutContainer layoutRight = new LayoutContainer(new FormLayout(LabelAlign.TOP));
		layoutRight.setStyleAttribute("padding-top",
										"16");
		layoutRight.setStyleAttribute("padding-left",
												"0px");
		layoutRight.add(button);

		result.add(layoutLeft);
		result.add(layoutRight);
		result.setWidth(getWidth());
		
		return result;
	}

	/**
	 * Skips null components and non-positive widths. For example, a panel width of 20 gives 20 -
	 * 30 = -10 for the inputs, so they keep their previous width.
	 */
	private void setWidthIfNotNull(BoxComponent component, int width) {
		if (component != null && width > 0) {
			component.setWidth(width);
		}
	}
}
