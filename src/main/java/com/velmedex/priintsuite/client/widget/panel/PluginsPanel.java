package com.velmedex.priintsuite.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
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
import com.extjs.gxt.ui.client.widget.HtmlContainer;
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
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.GuiParameterModel;
import com.velmedex.publication.client.model.GuiParametersMethodModel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Workflow settings panel. It generates settings panel by fetching Method plugins GUI data.
 */
public class PluginsPanel extends LayoutContainer {

	// mappedName property of the method models in the method store.
	private static final String MAPPED_NAME = "mappedName";
	// methodMappedName key for the input and result maps.
	private static final String METHOD_MAPPED_NAME = "methodMappedName";
	// "true"
	private static final String TRUE = "true";
	// "false"
	private static final String FALSE = "false";
	// LANG field for input model and map.
	private static final String LANG = "LANG";
	/**
	 * {@link ReportConstants} instance which provides string values.
	 */
	private ReportConstants constants = Report.constants;

	/**
	 * The method type to plugins gui data.
	 */
	private String methodType;
	/**
	 * Data panel
	 */
	private ContentPanel main;
	/**
	 * Dynamic content panel
	 */
	private ContentPanel mainIn;
	/**
	 * The label of the method combobox with plugins to select from.
	 */
	private String comboLabel;
	/**
	 * The width of the panel.
	 */
	private int _width;
	/**
	 * The height of panel.
	 */
	private int _height;
	/**
	 * The combobox instance.
	 */
	private ComboBoxWithoutColon<GuiParametersMethodModel> methodCombo;
	/**
	 * The reload button instance.
	 */
	private Button reloadButton;
	/**
	 * Field to store values from GUI controls.
	 */
	private Map<String, Object> resMap = new HashMap<String, Object>();
	/**
	 * Maps gui parameter identifiers to the ids of their controls.
	 */
	private Map<String, String> idsMap = new HashMap<String, String>();
	/**
	 * The properties map to fill parameterModel instance for plugins gui service.
	 */
	private Map<String, Object> inputMap;
	/**
	 * The datastore of plugins method names.
	 */
	private ListStore<GuiParametersMethodModel> methodStore;
	/**
	 * Current gui parameters list to fill the gui.
	 */
	private List<GuiParameterModel> guiParams;

	/**
	 * Is user loaded anything to gui.
	 */
	private boolean enable = false;
	/**
	 * Use multi selection.
	 */
	private boolean isMultiSelection = true;
	/**
	 * Control reload button will be visible or not.
	 */
	private boolean isReloadButonVisible = false;
	/**
	 * if panel will be resized for content needed
	 */
	private boolean isAutoResize;
	/**
	 * Automated height of panel gui items.
	 */
	private int dynamicHeight;

	/**
	 * Constructor.
	 * 
	 * @param methodType
	 *            The type of method.
	 * @param comboBoxLabel The combobox label.
	 * @param width
	 *            The width of the panel.
	 * @param height
	 *            Panel height.
	 */
	public PluginsPanel(final String methodType, final String comboBoxLabel,
			final int width, final int height) {
		// The defaults are an empty input map, no reload button, multi-selection and no auto
		// resize.
		this(methodType, comboBoxLabel, width, height, new HashMap<String, Object>(), false, true, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param isMultiselection
	 *            Use multi selection.
	 * @param methodType
	 *            The type of method.
	 * @param comboBoxLabel
	 *            The combobox label
	 * @param width
	 *            The width of the panel.
	 * @param height
	 *            Panel height.
	 */
	public PluginsPanel(final boolean isMultiselection, final String methodType, final String comboBoxLabel,
			final int width, final int height) {
		// The same as the first constructor but with the multi-selection flag given.
		this(methodType, comboBoxLabel, width, height, new HashMap<String, Object>(), false, isMultiselection, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param methodType
	 *            The type of method.
	 * @param comboBoxLabel
	 *            the combobox label
	 * @param width
	 *            Panel width
	 * @param height
	 *            Panel height
	 * @param inputMap
	 *            Method gui properties used for plugins method gui data fetching from server.
	 */
	public PluginsPanel(final String methodType, final String comboBoxLabel,
			final int width, final int height, final Map<String, Object> inputMap) {
		this(methodType, comboBoxLabel, width, height, inputMap, false, true, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param methodType
	 *            The type of method.
	 * @param comboBoxLabel
	 *            the combobox label
	 * @param width
	 *            Panel width
	 * @param height
	 *            Panel height
	 * @param inputMap
	 *            Method gui properties used for plugins method gui data fetching from server.
	 * @param autoResize
	 *            Allow resize automatically.
	 */
	public PluginsPanel(final String methodType, final String comboBoxLabel,
			final int width, final int height, final Map<String, Object> inputMap, boolean autoResize) {
		this(methodType, comboBoxLabel, width, height, inputMap, false, true, autoResize);
	}

	/**
	 * Constructor.
	 * 
	 * @param methodType The type of method.
	 * @param comboBoxLabel the combobox label
	 * @param width Panel width
	 * @param height Panel height
	 * @param inputMap Method gui properties used for plugins method gui data fetching from server.
	 * @param showReloadButton true-the reload button will be visible false-will be not visible
	 * @param isMultiselection Use multi selection
	 * @param autoResize Allow resize automatically.
	 */
	private PluginsPanel(final String methodType, final String comboBoxLabel,
			final int width, final int height, final Map<String, Object> inputMap, final boolean showReloadButton,
			final boolean isMultiselection, final boolean autoResize) {
		// Set the flags before createPanel, because it reads isReloadButonVisible for the combo
		// layout and isMultiSelection for the request map.
		isReloadButonVisible = showReloadButton;
		this.inputMap = inputMap;
		this.methodType = methodType;
		comboLabel = comboBoxLabel;
		isMultiSelection = isMultiselection;
		_width = width;
		_height = height;
		// The 40 pixels are kept for the method combo row. createDynamicGui resets dynamicHeight
		// to 0 and each control adds its own height.
		dynamicHeight = _height - 40;
		isAutoResize = autoResize;
		setId("PluginsPanel");
		setSize(width, height);
		setStyleAttribute("width", _width + "px");
		setStyleAttribute("height", _height + "px");
		setShim(true);
		setLayout(new FormLayout());
		createPanel(this.inputMap);
		// The reload button only exists after createPanel has run.
		reloadButton.setVisible(showReloadButton);
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		// With auto resize the panel starts 100 high until createDynamicGui sizes it to the built
		// controls.
		setSize(_width, isAutoResize ? 100 : _height);
	}

	/**
	 * Here is created the base GUI. Fetching the list of Plugins "method models" for ComboBox.
	 * fetching the GUI data.
	 * 
	 * @param map The method's properties map to fetch GUI data.
	 */
	private void createPanel(final Map<String, Object> map) {
		methodStore = new ListStore<GuiParametersMethodModel>();
		//empty map
		resMap = getEmptymap();

		//In case additional props should be filled in..
		map.put("SESSIONID",Report.getSessionID());
		map.put(LANG,PriintSuite.getLang());
		map.put("wfCreatedBy",PriintPublication.getUserName());
		map.put("wfUrl",PriintPublication.getModuleUrl());
		map.put("isMultiSelection",isMultiSelection + "");

		//main panel
		main = new ContentPanel(new FormLayout());
		main.setHeaderVisible(false);
		main.setSize(_width,_height);
		main.setStyleAttribute("width",_width + "px");
		main.setStyleAttribute("height",_height + "px");
		main.setBodyStyle("background-color: transparent");
		main.setId("PluginsPanel.main");

		//method combo
		methodCombo = new ComboBoxWithoutColon<GuiParametersMethodModel>();
		methodCombo.setFieldLabel(comboLabel);
		methodCombo.setLabelStyle("font-size:11px");
		methodCombo.setDisplayField("label");
		methodCombo.setEditable(false);
		methodCombo.setTypeAhead(true);
		methodCombo.setEmptyText(constants.select());
		methodCombo.setTriggerAction(ComboBox.TriggerAction.ALL);
		methodCombo.setForceSelection(true);
		// Stays empty until a method is chosen in the combo.
		resMap.put(METHOD_MAPPED_NAME,"");
		//fetch models
		PriintPublication.publicationService.getPluginMethodsByType(Report.getSessionID(),methodType,PriintSuite.getLang(),
				new AsyncCallback<List<GuiParametersMethodModel>>() {
			public void onFailure(Throwable caught) {
				PriintSuiteUtils.invocationErrorHandling(caught);
			}

			public void onSuccess(List<GuiParametersMethodModel> result) {
				// On an empty or null result the combo gets no store, so no method can be chosen.
				if(null != result && !result.isEmpty()) {
					methodStore.add(result);
					methodCombo.setStore(methodStore);
					// Preselect the method named in the input map. If it is not in the fetched
					// list, the combo's empty text reports it instead, with <METHOD> replaced by
					// the mapped name.
					if(null != map && map instanceof HashMap<?,?> && !map.isEmpty()) {
						HashMap<String,Object> localMap = (HashMap<String,Object>)map;
						if(null != localMap && localMap.containsKey(METHOD_MAPPED_NAME)) {
							String methodMappedName = (String)localMap.get(METHOD_MAPPED_NAME);
							if(null != methodMappedName && !"".equals(methodMappedName)) {
								GuiParametersMethodModel m = methodStore.findModel(MAPPED_NAME,methodMappedName);
								if(null != m) {
									methodCombo.setValue(m);
								}else {
									methodCombo.setEmptyText(constants.methodNoLongerExist().replace("<METHOD>", methodMappedName));
								}
							}
						}
					}
				}
			}
		});
		//when collapsed
		methodCombo.addListener(Events.Collapse, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
			}
		});
		//when selected
		methodCombo.addSelectionChangedListener(new SelectionChangedListener<GuiParametersMethodModel>() {
			@Override
			public void selectionChanged(
					SelectionChangedEvent<GuiParametersMethodModel> se) {
				if(null != methodCombo.getSelection() && null != methodCombo.getSelection().get(0)) {
					// Reported through isload as false until createDynamicGui completes. A failed
					// fetch sets it back to true.
					enable = false;
					resMap.put("methodLabel", methodCombo.getSelection().get(0).get("label"));
					resMap.put(METHOD_MAPPED_NAME, methodCombo.getSelection().get(0).getMappedName());
					resMap.put("methodName", methodCombo.getSelection().get(0).getMethodname());
					//create the gui for current method
					PriintPublication.publicationService.getGuiParameters(Report.getSessionID(),
							methodCombo.getSelection().get(0).getMappedName(), map, new AsyncCallback<List<GuiParameterModel>>() {
						public void onFailure(Throwable caught) {
							enable = true;
							PriintSuiteUtils.invocationErrorHandling(caught);
						}

						// A successful fetch replaces all dynamic controls.
						public void onSuccess(List<GuiParameterModel> result) {
							createDynamicGui(result);
						}
					});
				}
			}
		});
		methodCombo.setWidth(150);
		//reload button
		reloadButton = new Button();
		reloadButton.setToolTip(Report.constants.reload());
		reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
		reloadButton.setWidth(25);
		reloadButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				reloadGui();
			}
		});
		//combo containers
		LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc.setStyleAttribute("padding","0px");
		lc.setWidth("380px");
		lc.setId("lc");
		LayoutContainer hp = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		hp.setId("hp");
		hp.add(lc,new FormData("95%"));
		if(isReloadButonVisible) {
			lc.add(methodCombo,new FormData("0.9"));
			hp.add(reloadButton,new FormData("0.1"));
		}else {
			lc.add(methodCombo,new FormData("100%"));
		}
		//combo container
		LayoutContainer lc1 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc1.setStyleAttribute("padding","0px");
		lc1.setId("lc1");
		lc1.add(hp,new FormData("95%"));
		//add
		main.add(lc1,new FormData("95%"));

		//Content panel
		mainIn = new ContentPanel(new TableLayout(1));
		mainIn.setHeaderVisible(false);
		mainIn.setSize(_width,_height - 40);
		mainIn.setId("PluginsPanel.dynamic");
		mainIn.setBodyStyle("background-color: transparent");
		//add
		main.add(mainIn,new FormData("100%"));
		//listeners
		addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				main.setSize(getWidth(),getHeight());
				// The dynamic panel tracks this container's size, 50 pixels narrower and 40 lower
				// for the combo row.
				mainIn.setSize(getWidth() - 50,getHeight() - 40);
			}

		});
		add(main,new FormData("100%"));
	}

	/**
	 * Create the gui controls.
	 * @param result The gui items.
	 */
	private void createDynamicGui(final List<GuiParameterModel> result) {
		// Control ids are the strings "1", "2", … for top-level positions. resMap stores each
		// control's current value under that id, and idsMap links the parameter identifier to it.
		final int identifier = 1;
		guiParams = flattenParams(result);
		//remove old content
		main.remove(mainIn);
		//add new content
		mainIn = new ContentPanel(new TableLayout(1));
		mainIn.setHeaderVisible(false);
		mainIn.setSize(_width - 70,_height - 40);
		mainIn.setId("PluginsPanel.dynamic");
		mainIn.setBodyStyle("background-color: transparent");
		mainIn.setBorders(false);
		mainIn.setScrollMode(Style.Scroll.AUTO);
		// Heights add up for every control, including those placed side by side in a horizontal
		// panel. A label, a text field and a 3-line text area give 30 + 40 + (3 * 27 + 5) = 156,
		// so with auto resize the panel becomes 196 high.
		dynamicHeight = 0;
		putElementsToParent(result,mainIn,identifier);
		// Lay out the new controls before the panel is added, then lay out main again below.
		mainIn.layout(true);
		main.add(mainIn,new FormData("100%"));
		// dynamicHeight now holds the summed control heights from putElementsToParent.
		if(isAutoResize) {
			mainIn.setSize(_width,dynamicHeight);
			main.setSize(_width,dynamicHeight + 40);
			setSize(_width,dynamicHeight + 40);
		}
		main.layout(true);
		enable = true;
	}

	/**
	 * Is gui generated.
	 * @return {@link #enable}
	 */
	public boolean isload() {
		return enable;
	}

	/**
	 * Here are generated gui parameters.
	 * @param result The parameters list to generate.
	 * @param parent The parent panel instance.
	 * @param identifier The identifier to find parameters easy.
	 */
	private void putElementsToParent(final List<GuiParameterModel> result, final ContentPanel parent, int identifier) {
		if(null != result && !result.isEmpty()) {
			for(final GuiParameterModel guiElement : result) {
				// Null entries get no control but still use up an id.
				if(null != guiElement) {
					Log.info("Type: " + guiElement.getType());
					if("TEXTFIELD".equals(guiElement.getType())) {
						//TEXTFIELD
						putTextField(identifier, guiElement, parent);
					}else if("CHECKBOX".equals(guiElement.getType())) {
						//CHECKBOX
						putCheckBox(identifier,guiElement,parent);
					}else if("COMBOBOX".equals(guiElement.getType())) {
						//COMBOBOX
						putComboBox(identifier,guiElement,parent);
					}else if("TEXTAREA".equals(guiElement.getType())) {
						//TEXTAREA
						putTextArea(identifier, guiElement, parent);
					}else if("LABEL".equals(guiElement.getType())) {
						//LABEL
						putLabel(identifier, guiElement, parent);
					}else if("HTML".equals(guiElement.getType())) {
						//HTML
						putHTML(identifier, guiElement, parent);
					}else if("HORIZONTALPANEL".equals(guiElement.getType())) {
						//HORIZONTALPANEL
						putHorizontalPanel(identifier,guiElement,parent);
					}else if("VERTICALPANEL".equals(guiElement.getType())) {
						//VERTICALPANEL
						putVerticalPanel(identifier,guiElement,parent);
					}else if("GRID".equals(guiElement.getType())) {
					}
				}
				// The counter is a local copy, so it moves on for every position, even null or
				// unrecognised entries, and control ids stay tied to list positions. Children of a
				// nested panel are numbered from the container's own number, and this loop skips
				// past all the positions they use.
				identifier += positionsOf(guiElement);
			}
		}
	}

	/**
	 * Count the control positions an element uses, including those of nested panel children.
	 * @param element The item model.
	 * @return The number of positions.
	 */
	static int positionsOf(final GuiParameterModel element) {
		if(null != element && ("HORIZONTALPANEL".equals(element.getType()) || "VERTICALPANEL".equals(element.getType()))
				&& null != element.getChildren() && !element.getChildren().isEmpty()) {
			int count = 0;
			for(GuiParameterModel child : element.getChildren()) {
				count += positionsOf(child);
			}
			return count;
		}
		return 1;
	}

	/**
	 * List the parameters together with all children of nested panels.
	 * @param list The parameters list.
	 * @return The flat list.
	 */
	static List<GuiParameterModel> flattenParams(final List<GuiParameterModel> list) {
		List<GuiParameterModel> flat = new ArrayList<GuiParameterModel>();
		if(null != list) {
			for(GuiParameterModel m : list) {
				flat.add(m);
				if(null != m && ("HORIZONTALPANEL".equals(m.getType()) || "VERTICALPANEL".equals(m.getType()))
						&& null != m.getChildren()) {
					flat.addAll(flattenParams(m.getChildren()));
				}
			}
		}
		return flat;
	}

	/**
	 * Put horizontal panel to main panel.
	 * @param identifier Item index
	 * @param horizontalElement The item model.
	 * @param parent The main panel.
	 */
	private void putHorizontalPanel(final int identifier, final GuiParameterModel horizontalElement, 
			final ContentPanel parent) {
		if(!horizontalElement.getChildren().isEmpty()) {
			// One column per child puts all children in a single row. A vertical panel keeps the
			// default layout and stacks them.
			ContentPanel panel = new ContentPanel(new TableLayout(horizontalElement.getChildren().size()));
			panel.setHeaderVisible(false);
			putElementsToParent(horizontalElement.getChildren(),panel,identifier);
			LayoutContainer lc = new LayoutContainer(new FlowLayout());
			lc.setStyleAttribute("padding","0px");
			lc.add(panel);
			parent.add(lc);
		}
	}

	/**
	 * Put vertical panel to main panel.
	 * @param identifier Item index
	 * @param verticalElement The item model.
	 * @param parent The main panel.
	 */
	private void putVerticalPanel(final int identifier, final GuiParameterModel verticalElement, 
			final ContentPanel parent) {
		if(!verticalElement.getChildren().isEmpty()) {
			ContentPanel panel = new ContentPanel();
			panel.setHeaderVisible(false);
			putElementsToParent(verticalElement.getChildren(),panel,identifier);
			LayoutContainer lc = new LayoutContainer(new FlowLayout());
			lc.setStyleAttribute("padding","0px");
			lc.add(panel);
			parent.add(lc);
		}
	}

	/**
	 * Put HTML to main panel.
	 * @param i item index.
	 * @param guiElement The item model.
	 * @param parent The main panel.
	 */
	private void putHTML(final int i, final GuiParameterModel guiElement, final ContentPanel parent) {
		HtmlContainer htmlContainer = new HtmlContainer();
		htmlContainer.setTitle(guiElement.getLabel());
		// Translations are looked up by the language stored in resMap, which getEmptymap sets. The
		// title falls back to the plain label.
		if(guiElement.getTranslations().containsKey(resMap.get(LANG))) {
			htmlContainer.setTitle(guiElement.getTranslations().get(resMap.get(LANG)));
		}
		htmlContainer.setHtml(guiElement.getValue());
		htmlContainer.setId(i + "");
		idsMap.put(guiElement.getIdentifier(), i + "");
		htmlContainer.setEnabled(guiElement.isEditable());
		LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc.setStyleAttribute("padding","0px");
		lc.add(htmlContainer);
		parent.add(lc);
	}

	/**
	 * Put the label to main panel.
	 * @param i item index.
	 * @param guiElement The item model.
	 * @param parent The main panel.
	 */
	private void putLabel(final int i, final GuiParameterModel guiElement, final ContentPanel parent) {
		Label label = new Label();
		label.setId(i + "");
		idsMap.put(guiElement.getIdentifier(), i + "");
		label.setTitle(guiElement.getLabel());
		label.setHtml(guiElement.getLabel());
		if(guiElement.getTranslations().containsKey(resMap.get(LANG))) {
			label.setTitle(guiElement.getTranslations().get(resMap.get(LANG)));
			label.setHtml(guiElement.getTranslations().get(resMap.get(LANG)));
		}
		// A label contributes "" unless its identifier is wfUrl, which gets the module URL.
		resMap.put(label.getId(),"");
		if("wfUrl".equals(guiElement.getIdentifier())) {
			resMap.put(label.getId(),PriintPublication.getModuleUrl());
		}
		label.setStyleAttribute("font-size", "11px");
		LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc.setStyleAttribute("padding","0px");
		lc.add(label);
		parent.add(lc);
		dynamicHeight += 30;
	}

	/**
	 * Put the textarea to main panel.
	 * @param i item index
	 * @param guiElement The item model.
	 * @param parent The main panel.
	 */
	private void putTextArea(final int i, final GuiParameterModel guiElement, final ContentPanel parent) {
		final TextAreaWithoutColon textArea = new TextAreaWithoutColon();
		// Sizes are 9 pixels per character and 27 per line. For example, widthInChars 20 and
		// heightInChars 3 give 180 x 81.
		textArea.setSize(guiElement.getWidthInChars() * 9, guiElement.getHeightInChars() * 27);
		textArea.setId(i + "");
		idsMap.put(guiElement.getIdentifier(), i + "");
		textArea.setFieldLabel(guiElement.getLabel());
		if(guiElement.getTranslations().containsKey(resMap.get(LANG))){
			textArea.setFieldLabel(guiElement.getTranslations().get(resMap.get(LANG)));
		}
		textArea.setValue(guiElement.getValue());
		textArea.setEnabled(guiElement.isEditable());
		if(guiElement.isMandatory()) textArea.setAllowBlank(false);
		// Seed resMap with the server value so an untouched field is still reported.
		resMap.put(textArea.getId(), textArea.getValue());
		textArea.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				resMap.put(textArea.getId(), textArea.getValue());
				// Parameters flagged canChangeGUI send all current values to the server and
				// rebuild the panel.
				if(guiElement.canChangeGUI()) refreshGui();
			}
		});
		LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc.setStyleAttribute("padding","0px");
		lc.setWidth(guiElement.getWidthInChars() * 9);
		HorizontalPanel hp = new HorizontalPanel();
		FormData d = new FormData();
		d.setWidth(guiElement.getWidthInChars() * 9);
		lc.add(textArea,d);
		hp.add(lc);
		parent.add(hp);
		// The extra 5 pixels are spacing below the text area.
		dynamicHeight += guiElement.getHeightInChars() * 27 + 5;
	}

	/**
	 * Put the combobox to main panel.
	 * @param i item index
	 * @param guiElement The item model.
	 * @param parent The main panel.
	 */
	private void putComboBox(final int i, final GuiParameterModel guiElement, final ContentPanel parent) {
		final ComboBoxWithoutColon<GuiParameterModel> comboBox = new ComboBoxWithoutColon<GuiParameterModel>();
		comboBox.setFieldLabel(guiElement.getLabel());
		if(guiElement.getTranslations().containsKey(resMap.get(LANG))){
			comboBox.setFieldLabel(guiElement.getTranslations().get(resMap.get(LANG)));
		}
		comboBox.setId(i + "");
		idsMap.put(guiElement.getIdentifier(), i + "");
		comboBox.setTriggerAction(ComboBox.TriggerAction.ALL);
		//Fill the list values
		List<GuiParameterModel> storeItems = guiElement.getlovValues();
		// Starts as null so a mandatory combo fails validation until a value is chosen.
		resMap.put(comboBox.getId(),null);
		if(null != storeItems && !storeItems.isEmpty()) {
			//add store
			ListStore<GuiParameterModel> store = new ListStore<GuiParameterModel>();
			store.add(storeItems);
			comboBox.setStore(store);
			//select value
			if(null != guiElement.getValue() && !"".equals(guiElement.getValue())) {
				// The server value names the identifier of one list entry. If it is absent, an
				// info message is shown and the stored value stays null.
				GuiParameterModel foundModel = findDropDownValue(storeItems,guiElement.getValue());
				if(null != foundModel) {
					comboBox.setValue(foundModel);
					if(null != comboBox.getSelection() && null != comboBox.getSelection().get(0)) {
						// resMap holds the chosen entry's identifier, not its label.
						resMap.put(comboBox.getId(),comboBox.getSelection().get(0).getIdentifier());
					}
				}else {//show info message if not found
					PriintSuiteUtils.showInfoMessage("", constants.cannotFindValue().replace("<id>",guiElement.getValue()));
				}
			}
		}
		comboBox.setDisplayField("label");
		comboBox.setEnabled(guiElement.isEditable());
		comboBox.setEditable(false);
		comboBox.setLoadingText(constants.loading());
		if(guiElement.isMandatory()) comboBox.setAllowBlank(false);
		comboBox.setWidth(guiElement.getWidthInChars() * 9);
		//Add listener to change events.
		comboBox.addSelectionChangedListener(new SelectionChangedListener<GuiParameterModel>() {
			@Override
			public void selectionChanged(
					SelectionChangedEvent<GuiParameterModel> se) {
				// Skips events where the selection has been cleared.
				if(null != comboBox.getSelection() && null != comboBox.getValue()) {
					resMap.put(comboBox.getId(), comboBox.getValue().getIdentifier());
					if(guiElement.canChangeGUI()) refreshGui();
				}
			}
		});
		LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc.setStyleAttribute("padding","0px");
		lc.setWidth(guiElement.getWidthInChars() * 9);
		HorizontalPanel hp = new HorizontalPanel();
		FormData d = new FormData();
		d.setWidth(guiElement.getWidthInChars() * 9);
		lc.add(comboBox,d);
		hp.add(lc);
		parent.add(hp);
		dynamicHeight += 40;
	}

	/**
	 * Put the checkbox to main panel.
	 * @param i item index
	 * @param guiElement The item model.
	 * @param parent The main panel.
	 */
	private void putCheckBox(final int i, final GuiParameterModel guiElement, final ContentPanel parent) {
		Log.info("CHECKBOX IDENT=" + guiElement.getIdentifier());
		final CheckBox checkBox = new CheckBox();
		checkBox.setId(i + "");
		idsMap.put(guiElement.getIdentifier(), i + "");
		checkBox.setBoxLabel(guiElement.getLabel());
		if(guiElement.getTranslations().containsKey(resMap.get(LANG))){
			checkBox.setBoxLabel(guiElement.getTranslations().get(resMap.get(LANG)));
		}
		checkBox.setLabelSeparator("");
		checkBox.setHideLabel(true);
		// A null or empty server value counts as false. Otherwise Boolean.parseBoolean gives true
		// only for "true" in any letter case.
		checkBox.setValue(Boolean.parseBoolean(null != guiElement.getValue()?!"".equals(guiElement.getValue())
				?guiElement.getValue():FALSE:FALSE));
		// Stored as the strings "true" or "false", never as a Boolean.
		resMap.put(checkBox.getId(),(checkBox.getValue() == true?TRUE:FALSE));
		//add listeners
		checkBox.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				resMap.put(checkBox.getId(),(checkBox.getValue() == true?TRUE:FALSE));
				if(guiElement.canChangeGUI()) refreshGui();
			}
		});
		checkBox.setEnabled(guiElement.isEditable());
		LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc.setStyleAttribute("padding","0px");
		lc.add(checkBox);
		parent.add(lc);
		dynamicHeight += 30;
	}

	/**
	 * Put the textfield to main panel.
	 * @param i item index
	 * @param guiElement The item model.
	 * @param parent The main panel.
	 */
	private void putTextField(final int i, final GuiParameterModel guiElement, final ContentPanel parent) {
		Log.info("textField");
		final TextFieldWithoutColon<String> textField = new TextFieldWithoutColon<String>();
		textField.setId(i + "");
		idsMap.put(guiElement.getIdentifier(), i + "");
		textField.setFieldLabel(guiElement.getLabel());
		if(guiElement.getTranslations().containsKey(resMap.get(LANG))){
			textField.setFieldLabel(guiElement.getTranslations().get(resMap.get(LANG)));
		}
		textField.setWidth(guiElement.getWidthInChars() * 9);
		textField.setValue(guiElement.getValue());
		if(guiElement.isMandatory()) textField.setAllowBlank(false);
		textField.setEnabled(guiElement.isEditable());
		// An empty field is stored as "" rather than null.
		resMap.put(textField.getId(), null != textField.getValue()?textField.getValue():"");
		textField.addListener(Events.Change, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				resMap.put(textField.getId(), null != textField.getValue()?textField.getValue():"");
				if(guiElement.canChangeGUI()) refreshGui();
			}
		});
		LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc.setStyleAttribute("padding","0px");
		lc.setWidth(guiElement.getWidthInChars() * 9);
		HorizontalPanel hp = new HorizontalPanel();
		FormData d = new FormData();
		d.setWidth(guiElement.getWidthInChars() * 9);
		lc.add(textField,d);
		hp.add(lc);
		parent.add(hp);
		dynamicHeight += 40;
	}

	/**
	 * If user click on reload button, gui will be reloaded.
	 */
	private void reloadGui() {
		// Only runs when a method is selected; otherwise the click does nothing.
		if(null != methodCombo.getSelection() && null != methodCombo.getSelection().get(0)) {
			// Reloads with the constructor's input map, so edits made in the controls are not
			// sent.
			PriintPublication.publicationService.getGuiParameters(Report.getSessionID(), 
					methodCombo.getSelection().get(0).getMappedName(), inputMap, 
					new AsyncCallback<List<GuiParameterModel>>() {
				public void onFailure(Throwable caught) {
					PriintSuiteUtils.invocationErrorHandling(caught);
				}

				public void onSuccess(List<GuiParameterModel> result) {
					createDynamicGui(result);
				}
			});
		}
	}

	/**
	 * Refresh gui data after change any data item.
	 */
	private void refreshGui() {
		if(null != methodCombo.getSelection() && null != methodCombo.getSelection().get(0)) {
			try {
				// Start from the defaults and overlay the current control values keyed by
				// parameter identifier. getControlsValues validates first, so an empty mandatory
				// field shows the warning box and the refresh is skipped; the GWTException is only
				// logged.
				Map<String,Object> m = getEmptymap();
				m.putAll(getControlsValues());
				PriintPublication.publicationService.refreshGuiParameters(Report.getSessionID(), 
						methodCombo.getSelection().get(0).getMappedName(), m, 
						new AsyncCallback<List<GuiParameterModel>>() {
					public void onFailure(Throwable caught) {
						PriintSuiteUtils.invocationErrorHandling(caught);
					}

					public void onSuccess(List<GuiParameterModel> result) {
						createDynamicGui(result);
					}
				});
			}catch (GWTException e) {
				Log.info(e.getMessage());
			}
		}
	}

	/**
	 * If combo has a value from server, it must be selected.
	 * @param list The values list to find value from.
	 * @param findID The model ID which must be selected in the combobox.
	 * @return {@link GuiParameterModel}
	 */
	private GuiParameterModel findDropDownValue(final List<GuiParameterModel> list, final String findID) {
		GuiParameterModel result = null;
		if(null != list && !list.isEmpty()) {
			for(GuiParameterModel m : list) {
				// Matches by identifier. The first match wins, and null is returned when nothing
				// matches.
				if(null != m && null != m.getIdentifier() && m.getIdentifier().equals(findID)) {
					return m;
				}
			}
		}
		return result;
	}

	/**
	 * Get a map with all parameters. Also is checking conditions.
	 * @return {@link Map}
	 * @throws GWTException On error.
	 */
	public Map<String,Object> getParametersValues() throws GWTException {
		// Throws, after showing a warning, before any value is collected if a mandatory field is
		// empty.
		validateValues();
		final Map<String,Object> resultMap = getEmptymap();
		// Only the default keys are copied straight from resMap. Control values stored under
		// numeric ids are added below under their parameter identifiers instead.
		for(String key : resultMap.keySet()) {
			if(resMap.containsKey(key)) {
				resultMap.put(key, resMap.get(key));
			}
		}
		if(null != guiParams && !guiParams.isEmpty()) {
			for(GuiParameterModel m : guiParams) {
				if(null != m) {
					// Resolve the parameter identifier to its control id. An entry with no
					// registered control falls back to the identifier itself, so any value stored
					// under that name is still returned.
					String identifier = idsMap.containsKey(m.getIdentifier())?idsMap.get(m.getIdentifier()):m.getIdentifier();
					resultMap.put(m.getIdentifier(), resMap.get(identifier));
				}
			}
		}
		return resultMap;
	}

	/**
	 * Check if mandatory values if not empty. On error generate exception and show message.
	 * @throws GWTException On error.
	 */
	private void validateValues() throws GWTException {
		if(null != guiParams && !guiParams.isEmpty()) {
			for(GuiParameterModel m : guiParams) {
				if(null != m && m.isMandatory()) {
					String identifier = idsMap.containsKey(m.getIdentifier())?idsMap.get(m.getIdentifier()):m.getIdentifier();
					// Both null and "" count as missing. A checkbox always stores "true" or
					// "false", so it never fails here. A combobox stays null until a value is
					// chosen.
					if(null == resMap.get(identifier) || "".equals(((String)resMap.get(identifier)))) {
						MessageBox box = new MessageBox();  
						box.setButtons("ok");
						box.setIcon(MessageBox.WARNING);
						box.setMessage(constants.valueForMlCantBeEmpty().replace("<ModelLabel>", m.getLabel()));
						box.show();
						throw new GWTException(1,"dynamicPanel",m.getType() + " \"" + m.getLabel() + "\" has no mandatory value");
					}
				}
			}
		}
	}

	/**
	 * Get the gui controls values map.
	 * @return {@link Map}
	 * @throws GWTException On error.
	 */
	public Map<String,Object> getControlsValues() throws GWTException {
		// The same mandatory check as getParametersValues. The result is keyed only by parameter
		// identifiers.
		validateValues();
		Map<String,Object> resMaps = new HashMap<String,Object>();
		if(null != guiParams && !guiParams.isEmpty()) {
			for(GuiParameterModel m : guiParams) {
				if(null != m) {
					String identifier = idsMap.containsKey(m.getIdentifier())?idsMap.get(m.getIdentifier()):m.getIdentifier();
					// wfUrl is always reported as the module URL, whatever its control holds.
					if("wfUrl".equals(m.getIdentifier())) {
						resMaps.put(m.getIdentifier(), PriintPublication.getModuleUrl());
					}else {
						resMaps.put(m.getIdentifier(), resMap.get(identifier));
					}
					Log.info(m.getIdentifier() + "|" + resMaps.get(m.getIdentifier()));
				}
			}
		}
		return resMaps;
	}

	/**
	 * Method to generate plugins parameters model properties.
	 * @return The map with default parameter values.
	 */
	public static Map<String,Object> getEmptymap() {
		// A new map on every call, so callers may change it freely.
		Map<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("wfCreatedBy",PriintPublication.getUserName());
		resMap.put("wfUrl",PriintPublication.getModuleUrl());
		resMap.put("workflowProcesID","");
		resMap.put("USAGECONTEXT","");
		resMap.put("PUBLICATIONID","");
		// The count is kept as a string.
		resMap.put("COUNT","0");        			
		resMap.put("PAGES_IN_MASTER_DOC",new ArrayList<String>());
		resMap.put("USAGECONTEXT","");        			
		resMap.put("SOURCEDOCUEMNTS",new ArrayList<String>());
		resMap.put("TARGETPUBLICATIONS",new ArrayList<String>());
		resMap.put("SESSIONID",Report.getSessionID());
		resMap.put("createNameMappedName","");
		resMap.put("DOCUMENTID","");
		resMap.put(LANG,PriintSuite.getLang());
		resMap.put("STARTPAGE","");
		resMap.put("methodLabel","");
		resMap.put(METHOD_MAPPED_NAME,"");
		resMap.put("methodName","");
		return resMap;
	}

	/**
	 * Is selection done.
	 * @return true-false.
	 */
	public boolean hasBeenSelected() {
		// True once the method combo has any selection.
		int size = methodCombo.getSelection().size();
		return size > 0;
	}

}
