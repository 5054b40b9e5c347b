/*
 * Builds a form at run time from the parameter descriptions that a server call returns for a
 * mapped plugin method, and collects what the user enters in it. Construction starts the request
 * and shows an empty inner panel. When the reply arrives, createDynamicGui swaps in a new inner
 * panel, and putElementsToParent fills it by passing each entry to the matching put method. Each
 * put method gives its widget a numeric id, records in idsMap which parameter identifier maps to
 * that id, and keeps the widget's current value in resMap under that id through change listeners.
 * getParametersValues and getControlsValues first check mandatory entries, then map the values
 * from widget ids back to parameter identifiers.
 */
package com.velmedex.priintsuite.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.HtmlContainer;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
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
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Panel that builds its controls dynamically from the GUI parameters of a plugin method.
 * 
 */
public class DynamicPluginPanel extends LayoutContainer  {

	/**
	 * Key under which the mapped method name is stored in resMap, so getParametersValues returns
	 * it among the fixed keys.
	 */
	private static final String METHOD_MAPPED_NAME = "methodMappedName";
	private static final String TRUE = "true";
	private static final String FALSE = "false";
	/**
	 * Key of the user's language in resMap; each put method looks up this value in an entry's
	 * translations to replace the default label.
	 */
	private static final String LANG="LANG";

	private ReportConstants constants = Report.constants;
	
	private String mappedMethodName;

	private ContentPanel main;
	private ContentPanel mainIn;
	private int _width;
	private int _height;
	/**
	 * Starts as the fixed-key template from getEmptymap and then also holds each control's current
	 * value, keyed by its numeric widget id, for example "3", rather than by parameter identifier.
	 */
	private Map<String, Object> resMap = new HashMap<String, Object>();
	/**
	 * Maps a parameter identifier to the widget id assigned by putElementsToParent; the value
	 * readers use it to find an entry's value in resMap.
	 */
	private Map<String, String> idsMap = new HashMap<String, String>();
	/**
	 * Request parameters for the GUI-parameter call; createPanel adds the session, language, user
	 * and module URL to it before sending.
	 */
	private Map<String, Object> inputMap;
	/**
	 * Last list received from the server; it stays null until the reply arrives, which
	 * hasGUIParametes relies on.
	 */
	private List<GuiParameterModel> guiParams; 
	/**
	 * Becomes true once the reply has been handled, either by building the form or by reporting a
	 * failure; isload exposes it.
	 */
	private boolean enable = Boolean.FALSE;
	/**
	 * Creates a new panel.
	 * 
	 * @param mappedMethodName
	 *            the mapped method name
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	public DynamicPluginPanel(final String mappedMethodName, final int width,
			final int height) {
		// The public constructor always starts from an empty request map, so the request carries
		// only the values createPanel adds.
		this(mappedMethodName, width, height, new HashMap<String, Object>());
	}

	/**
	 * Creates a new panel.
	 * 
	 * @param mappedMethodName
	 *            the mapped method name
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @param inputMap
	 *            the input map
	 */
	private DynamicPluginPanel(final String mappedMethodName, final int width,
			final int height, final Map<String, Object> inputMap) {
		super();
		this.inputMap = inputMap;
		this.mappedMethodName = mappedMethodName;
		this._width = width;
		this._height = height;

		setId("DynamicPluginsPanel");
		setSize(width, height);
		// The pixel size is also written as inline style, in addition to setSize.
		this.setStyleAttribute("width", _width + "px");
		this.setStyleAttribute("height", _height + "px");
		setShim(true);
		setLayout(new FlowLayout());
		
		// Must run after the size fields are set, because the panels built here take their sizes
		// from _width and _height.
		createPanel(this.inputMap);
	}

	/** {@inheritDoc} */
	@Override
	protected void onRender(final Element parent, final int index) {
		super.onRender(parent, index);
		// Applies the stored size again once the widget has been rendered into the page.
		setSize(_width, _height);
	}

	/**
	 * @param map the input parameters sent with the GUI parameter request.
	 */
	private void createPanel( final Map<String, Object> map) {

		// Replaces resMap with a fresh template, so LANG is available for translation lookups
		// before any control is built.
		resMap = getEmptymap();
		// These entries are written into the caller's map, so they are also visible to whoever
		// owns that map.
		map.put("SESSIONID", Report.getSessionID());
		map.put("LANG", PriintSuite.getLang());
		map.put("wfCreatedBy", PriintPublication.getUserName());
		map.put("wfUrl", PriintPublication.getModuleUrl());
		
		main = new ContentPanel(new FlowLayout());
		main.setHeaderVisible(false);
		main.setSize(_width, _height);
		main.setStyleAttribute("width", _width + "px");
		main.setStyleAttribute("height", _height + "px");
		main.setBodyStyle("background-color: transparent");
		main.setId("PluginsPanel.main");

		
		resMap.put(METHOD_MAPPED_NAME, mappedMethodName);
		// Together with the mapped name, this becomes part of the fixed keys returned by
		// getParametersValues.
		resMap.put("methodName", "exec");

		// The reply comes back asynchronously, after this method has finished, so the placeholder
		// mainIn below is already in main when createDynamicGui removes it.
		PriintPublication.publicationService.getGuiParameters(Report.getSessionID(), mappedMethodName, map,new AsyncCallback<List<GuiParameterModel>>(){
			public void onFailure(final Throwable throwable) {
				// Marks the panel as loaded even on failure, so callers polling isload stop
				// waiting; guiParams stays null.
				enable=Boolean.TRUE; 
				PriintSuiteUtils.invocationErrorHandling(throwable);
			}
			public void onSuccess(final List<GuiParameterModel> result) {
				createDynamicGui(result);
			}});
				
		// Placeholder inner panel, 40 pixels shorter than main, shown until the parameters arrive.
		mainIn = new ContentPanel( new TableLayout(1));
		mainIn.setHeaderVisible(false);
		mainIn.setSize(_width, _height-40);
		mainIn.setId("PluginsPanel.dynamic");
		mainIn.setBodyStyle("background-color: transparent");

		
		main.add(this.mainIn);
		add(main);

	}

	/**
	 * Can be called again with a new list; each call discards the previous inner panel and its
	 * widgets. Numbering restarts at 1, and idsMap and resMap entries for reused ids are
	 * overwritten.
	 */
	public void createDynamicGui( final List<GuiParameterModel> guiParams) {
		int identifier=1;
		this.guiParams = guiParams;
		// The old inner panel must be taken out before the new one is added, or both would show
		// inside main.
		main.remove(mainIn);
		mainIn = new ContentPanel(new TableLayout(1));
		mainIn.setHeaderVisible(false);
		mainIn.setSize(_width, _height-40);
		mainIn.setId("PluginsPanel.dynamic");
		mainIn.setBodyStyle("background-color: transparent");
		mainIn.setBorders(false);
		// Lets a parameter list taller than _height - 40 scroll inside the inner panel instead of
		// overflowing main.
		mainIn.setScrollMode(Style.Scroll.AUTO);
		putElementsToParent(guiParams, mainIn, identifier);
		// Lays out the inner panel first, then main, so widgets added after rendering are shown.
		mainIn.layout(true);
		main.add(this.mainIn);
		main.layout(true);
		enable=true;
	}
	
	
	public boolean isload(){
		return enable;
	}
	/**
	 * Each control's widget id is its position number in its list, starting from the number passed
	 * in and continuing after the last child of any container before it. Null and unrecognised
	 * entries (including GRID) still advance the counter. Children of a container are numbered
	 * from the container's own number: a horizontal panel at position 2 gives its children "2",
	 * "3" and so on.
	 */
	private void putElementsToParent(final List<GuiParameterModel> guiParams,final ContentPanel parent,  int identifier) {
		if (null != guiParams && !guiParams.isEmpty()) {
			for( final GuiParameterModel guiElement : guiParams ) {
				if (null != guiElement) {
					Log.info("Type: " + guiElement.getType());
					if ("TEXTFIELD".equals(guiElement.getType())) {
						putTextField(identifier, guiElement, parent);
					} else if ("CHECKBOX".equals(guiElement.getType())) {
						putCheckBox(identifier, guiElement, parent);
					} else if ("COMBOBOX".equals(guiElement.getType())) {
						putComboBox(identifier, guiElement, parent);
					} else if ("TEXTAREA".equals(guiElement.getType())) {
						putTextArea(identifier, guiElement, parent);
					} else if ("LABEL".equals(guiElement.getType())) {
						putLabel(identifier, guiElement, parent);
					} else if ("HTML".equals(guiElement.getType())) {
						putHTML(identifier, guiElement, parent);
					} else if ("HORIZONTALPANEL".equals(guiElement.getType())) {
						putHorizontalPanel(identifier, guiElement, parent);
					} else if ("VERTICALPANEL".equals(guiElement.getType())) {
						putVerticalPanel(identifier, guiElement, parent);
					} else if ("GRID".equals(guiElement.getType())) {
					}
				}
				// Advances the counter even for null or unrecognised entries, so later widgets
				// keep the same numbers whatever is skipped.
				identifier += PluginsPanel.positionsOf(guiElement);
			}
		}
	}
	private void putHorizontalPanel(int identifier,final GuiParameterModel horizontalElement, final ContentPanel parent) {
 
		if (!horizontalElement.getChildren().isEmpty()) {
			// Uses one table column per child, so all children sit side by side in one row; for
			// example, 3 children give a three-column table.
			final ContentPanel panel =new ContentPanel(new TableLayout(horizontalElement.getChildren().size()));
			panel.setHeaderVisible(false);
			// Children are numbered from this panel's own identifier; the caller then moves the
			// counter past them.
			putElementsToParent(horizontalElement.getChildren(), panel, identifier);
			LayoutContainer lc = new LayoutContainer(new FlowLayout());
			lc.setStyleAttribute("padding", "0px");
			lc.add(panel);
			parent.add(lc);
		}
	}
	private void putVerticalPanel(int identifier,final GuiParameterModel verticalElement, final ContentPanel parent) {
		 
			if (!verticalElement.getChildren().isEmpty()) {
				// Unlike the horizontal panel, there is no table layout here, so the children are
				// added one after another in the panel's own layout.
				final ContentPanel panel =new ContentPanel();
				panel.setHeaderVisible(false);
				putElementsToParent(verticalElement.getChildren(), panel, identifier);
				LayoutContainer lc = new LayoutContainer(new FlowLayout());
				lc.setStyleAttribute("padding", "0px");
				lc.add(panel);
				parent.add(lc);
			}
		 
	}
	private void putHTML(int identifier,final GuiParameterModel guiElement, final ContentPanel parent) {

		HtmlContainer htmlContainer = new HtmlContainer();
		htmlContainer.setTitle(guiElement.getLabel());
		// The translation for the current language, if present, replaces the label as the tooltip
		// title.
		if (guiElement.getTranslations().containsKey(resMap.get(LANG))) {
			htmlContainer.setTitle(guiElement.getTranslations()
					.get(resMap.get(LANG)));
		}
		htmlContainer.setHtml(guiElement.getValue());
		htmlContainer.setId(identifier + "");
		// Registers an id but puts no value into resMap, so the value readers return null for this
		// entry.
		idsMap.put(guiElement.getIdentifier(), "" + identifier);
		htmlContainer.setEnabled(guiElement.isEditable());

		LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc.setStyleAttribute("padding", "0px");
		lc.add(htmlContainer);

		parent.add(lc);
	}

	private void putLabel(int identifier,final GuiParameterModel guiElement, final ContentPanel parent) {
		final Label label = new Label();
		label.setId(identifier + "");
		idsMap.put(guiElement.getIdentifier(), "" + identifier);
		label.setTitle(guiElement.getLabel());
		label.setHtml(guiElement.getLabel());
		if (guiElement.getTranslations().containsKey(resMap.get(LANG))) {
			label.setTitle(guiElement.getTranslations().get(resMap.get(LANG)));
			label.setHtml(guiElement.getTranslations().get(resMap.get(LANG)));
		}
		// Labels contribute an empty string as their value. The only exception is the entry with
		// identifier wfUrl, which gets the module URL.
		resMap.put(label.getId(), "");
		if ("wfUrl".equals(guiElement.getIdentifier())) {
			resMap.put(label.getId(), PriintPublication.getModuleUrl());
		}
		label.setStyleAttribute("font-size", "11px");

		
		LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc.setStyleAttribute("padding", "0px");
		lc.add(label);
		parent.add(lc);

	}

	private void putTextArea(int identifier,final GuiParameterModel guiElement, final ContentPanel parent) {

		/** TextArea */
		
		final TextAreaWithoutColon textArea = new TextAreaWithoutColon();
		// Sizes are 9 pixels per character of width and 27 per line of height; for example, 40 by
		// 3 gives 360 by 81 pixels.
		textArea.setSize(guiElement.getWidthInChars() * 9,
				guiElement.getHeightInChars() * 27);
		textArea.setId(identifier + "");
		idsMap.put(guiElement.getIdentifier(), "" + identifier);
		textArea.setFieldLabel(guiElement.getLabel());
		if (guiElement.getTranslations().containsKey(resMap.get(LANG))) {
			textArea.setFieldLabel(guiElement.getTranslations().get(resMap.get(LANG)));
		}
		textArea.setValue(guiElement.getValue());
		textArea.setEnabled(guiElement.isEditable());
		
		if (guiElement.isMandatory()) {
			// Only marks the field as required in the widget; the check that blocks reading values
			// is validateValues.
			textArea.setAllowBlank(false);
		}
		

		// Stores the starting value right away, so the map is correct even if the user never edits
		// the field.
		resMap.put(textArea.getId(), textArea.getValue());
		textArea.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(final BaseEvent be) {
				// Change fires when the field's value is committed, which then updates the stored
				// value.
				resMap.put(textArea.getId(), textArea.getValue());
			}
		});
		
		LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc.setStyleAttribute("padding", "0px");
		lc.setWidth(guiElement.getWidthInChars() * 9);
		
		final HorizontalPanel hp = new HorizontalPanel();
		FormData d = new FormData();
		d.setWidth(guiElement.getWidthInChars() * 9);
		lc.add(textArea,d);
		hp.add(lc);
		parent.add(hp);

	}

	private void putComboBox(int identifier,final GuiParameterModel guiElement, final ContentPanel parent) {
		/** Combobox */
		final ComboBoxWithoutColon<GuiParameterModel> comboBox = new ComboBoxWithoutColon<GuiParameterModel>();
		comboBox.setFieldLabel(guiElement.getLabel());
		if (guiElement.getTranslations().containsKey(resMap.get(LANG))) {
			comboBox.setFieldLabel(guiElement.getTranslations().get(resMap.get(LANG)));
		}
		comboBox.setId(identifier + "");
		idsMap.put(guiElement.getIdentifier(), "" + identifier);
		comboBox.setTriggerAction(ComboBox.TriggerAction.ALL);
		List<GuiParameterModel> storeItems = guiElement.getlovValues();
		// Starts as null, so a combo with no matching preset value counts as empty in
		// validateValues.
		resMap.put(comboBox.getId(), null);
		if (null != storeItems && !storeItems.isEmpty()) {
			ListStore<GuiParameterModel> store = new ListStore<GuiParameterModel>();
			store.add(storeItems);
			 
			comboBox.setStore(store);
			if (null != guiElement.getValue()
					&& !"".equals(guiElement.getValue())) {
				// Preselects the list item whose identifier equals the preset value. The stored
				// value is that identifier, not the displayed label.
				GuiParameterModel foundModel = findDropDownValue(storeItems,
						guiElement.getValue());
				if (null != foundModel) {
					comboBox.setValue(foundModel);
					if (null != comboBox.getSelection()
							&& null != comboBox.getSelection().get(0)) {
						resMap.put(comboBox.getId(), comboBox.getSelection()
								.get(0).getIdentifier());
					}
				} else {
					// The preset value matches no list item; the message has its <id> placeholder
					// replaced by that value, and nothing is selected.
					PriintSuiteUtils.showInfoMessage("", constants.cannotFindValue().replace("<id>",guiElement.getValue()));
				}
			}

		}
		

		// Items are shown by their label property, while resMap holds their identifier.
		comboBox.setDisplayField("label");
		comboBox.setEnabled(guiElement.isEditable());
		// The user can only pick from the list, not type free text.
		comboBox.setEditable(false);
		comboBox.setLoadingText(constants.loading());
		if (guiElement.isMandatory()) {
			comboBox.setAllowBlank(false);
		}
		comboBox.setWidth(guiElement.getWidthInChars() * 9);
		comboBox.addSelectionChangedListener(new SelectionChangedListener<GuiParameterModel>() {
					public void selectionChanged(final SelectionChangedEvent<GuiParameterModel> se) 									{if (comboBox.getSelection() != null
										&& comboBox.getValue() != null) {
									// Stores the identifier of the chosen item, so the result
									// matches the format used for the preset value.
									resMap.put(
											comboBox.getId(),
										(comboBox.getValue())
													.getIdentifier());
								}
							}
						});

		
		LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc.setStyleAttribute("padding", "0px");
		lc.setWidth(guiElement.getWidthInChars() * 9);
		
		final HorizontalPanel hp = new HorizontalPanel();
		FormData d = new FormData();
		d.setWidth(guiElement.getWidthInChars() * 9);
		lc.add(comboBox,d);
		hp.add(lc);
		parent.add(hp);

	}

	private void putCheckBox(int identifier,final GuiParameterModel guiElement, final ContentPanel parent) {
		/** CheckBox */
		Log.info("CHECKBOX IDENT=" + guiElement.getIdentifier());
		final CheckBox checkBox = new CheckBox();
		checkBox.setId(identifier + "");
		idsMap.put(guiElement.getIdentifier(), "" + identifier);
		checkBox.setBoxLabel(guiElement.getLabel());
		if (guiElement.getTranslations().containsKey(resMap.get(LANG))) {
			checkBox.setBoxLabel(guiElement.getTranslations().get(resMap.get(LANG)));
		}
		checkBox.setLabelSeparator("");
		checkBox.setHideLabel(true);
		// A null or empty value becomes "false". Any other value goes through
		// Boolean.parseBoolean, which gives true only for "true" in any letter case; "yes" gives
		// false.
		checkBox.setValue(Boolean.parseBoolean((null != guiElement.getValue() ? ("".equals(guiElement.getValue()) ? FALSE : guiElement.getValue()) : FALSE)));
		// Stored as the string "true" or "false", so validateValues treats an unchecked mandatory
		// box as filled.
		resMap.put(checkBox.getId(), checkBox.getValue() ? TRUE : FALSE);
		checkBox.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(final BaseEvent be) {
				resMap.put(checkBox.getId(), checkBox.getValue() ? TRUE : FALSE);

			}
		});
		
		checkBox.setEnabled(guiElement.isEditable());

		LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc.setStyleAttribute("padding", "0px");
		lc.add(checkBox);

		parent.add(lc);

	}

	private void putTextField(int identifier,final GuiParameterModel guiElement, final ContentPanel parent) {
		/** TextField */
		Log.info("textField");
		final TextFieldWithoutColon<String> textField = new TextFieldWithoutColon<String>();
		textField.setId(identifier + "");
		idsMap.put(guiElement.getIdentifier(), "" + identifier);
		textField.setFieldLabel(guiElement.getLabel());
		if (guiElement.getTranslations().containsKey(resMap.get(LANG))) {
			textField.setFieldLabel(guiElement.getTranslations().get(resMap.get(LANG)));
		}

		// Width is 9 pixels per character, the same scale used for the wrapping container and its
		// form data.
		textField.setWidth(guiElement.getWidthInChars() * 9);
		textField.setValue(guiElement.getValue());
		if (guiElement.isMandatory()) {
			textField.setAllowBlank(false);
		}
		textField.setEnabled(guiElement.isEditable());
		 
		// Records the starting value so it is returned even if the user never changes the field.
		resMap.put(textField.getId(), textField.getValue());
		textField.addListener(Events.Change, new Listener<BaseEvent>() {
			public void handleEvent(final BaseEvent be) {
				resMap.put(textField.getId(), textField.getValue());

			}
		});

		LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc.setStyleAttribute("padding", "0px");
		lc.setWidth(guiElement.getWidthInChars() * 9);
		
		final HorizontalPanel hp = new HorizontalPanel();
		FormData d = new FormData();
		d.setWidth(guiElement.getWidthInChars() * 9);
		lc.add(textField,d);
		hp.add(lc);
		parent.add(hp);

	}

	 

	/**
	 * Returns the first item whose identifier equals findID, or null if the list is null, empty or
	 * has no match.
	 */
	private GuiParameterModel findDropDownValue(final List<GuiParameterModel> list, final String findID) {
		final GuiParameterModel result = null;

		if (null != list && !list.isEmpty()) {
			for (final GuiParameterModel m : list ) {
				if (null != m
						&& null != m.getIdentifier()
						&& m.getIdentifier().equals(findID)) {
					return m;
				}
			}

		}
		return result;
	}

	public Map<String, Object> getParametersValues() throws GWTException {
		// Throws before anything is read if a mandatory entry has no value.
		validateValues();
		Map<String, Object> resultMap = getEmptymap();

		// Copies the current value of each fixed template key from resMap. This includes
		// methodMappedName and the methodName "exec" set in createPanel.
		for (final String key : resultMap.keySet()) {
			if (resMap.containsKey(key)) {
				resultMap.put(key, resMap.get(key));
			}
		}
		// Parameters nested in horizontal or vertical panels are read along with the top-level ones.
		final List<GuiParameterModel> allParams = PluginsPanel.flattenParams(guiParams);
		if (!allParams.isEmpty()) {
			for (final GuiParameterModel m : allParams ) {
				if (null != m) {
					// Entries without a widget id, such as GRID or unknown types, fall back to
					// their own identifier as the resMap key. That way, for example, an entry
					// named LANG receives the language.
					String identifier = (idsMap.containsKey(m.getIdentifier()) ? idsMap
							.get(m.getIdentifier()) : m.getIdentifier());
					// Runs after the fixed keys are copied, so a parameter whose identifier equals
					// a fixed key overwrites it.
					resultMap.put(m.getIdentifier(), resMap.get(identifier));
				}
			}
		}

		return resultMap;
	}

	private void validateValues() throws GWTException {
		final List<GuiParameterModel> allParams = PluginsPanel.flattenParams(guiParams);
		if (!allParams.isEmpty()) {
			for (final GuiParameterModel m : allParams ) {
				if (null != m) {
					if (m.isMandatory()) {
						String identifier = (idsMap.containsKey(m.getIdentifier()) ? idsMap
								.get(m.getIdentifier()) : m.getIdentifier());
						if (null != resMap.get(identifier)
								&& !"".equals(((String) resMap.get(identifier)))) {
							continue;
						} else {
							// Stops at the first failing entry; the message names its type and
							// label, for example TEXTFIELD "Name".
							throw new GWTException(
									1, "dynamicPanel", m.getType() + " \""+ m.getLabel() +"\" has no mandatory value");
						}

					} else {
						continue;
					}
				}
			}
		}
	}

	/**
	 * Unlike getParametersValues, the result holds only parameter identifiers, without the fixed
	 * template keys.
	 */
	public Map<String, Object> getControlsValues() throws GWTException {

		validateValues();
		Map<String, Object> resMaps = new HashMap<String, Object>();

		final List<GuiParameterModel> allParams = PluginsPanel.flattenParams(guiParams);
		if (!allParams.isEmpty()) {
			for (final GuiParameterModel m : allParams ) {
				if (null != m) {
					String identifier = (idsMap.containsKey(m.getIdentifier()) ? idsMap
							.get(m.getIdentifier()) : m.getIdentifier());
					if ("wfUrl".equals(m.getIdentifier())) {
						// wfUrl always gets the current module URL, whatever its control holds.
						resMaps.put(m.getIdentifier(), PriintPublication.getModuleUrl());
						
					} else {
						resMaps.put(m.getIdentifier(), resMap.get(identifier));
					}
				 		Log.info(m.getIdentifier()+"|"+resMaps.get(m.getIdentifier()));
				}
			}
		}

		return resMaps;
	}

	/**
	 * Builds a new map on each call, so changes made to one result never affect another. Session,
	 * user, language and module URL are read at the time of the call.
	 */
	private static Map<String, Object> getEmptymap() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("wfCreatedBy", PriintPublication.getUserName());
		resMap.put("wfUrl", PriintPublication.getModuleUrl());
		resMap.put("workflowProcesID", "");
		resMap.put("USAGECONTEXT", "");
		resMap.put("PUBLICATIONID", "");
		resMap.put("COUNT", "0");
		resMap.put("PAGES_IN_MASTER_DOC", new ArrayList<String>());
		resMap.put("USAGECONTEXT", "");
		resMap.put("SOURCEDOCUEMNTS", new ArrayList<String>());
		resMap.put("TARGETPUBLICATIONS", new ArrayList<String>());
		resMap.put("SESSIONID", Report.getSessionID());
		resMap.put("createNameMappedName", "");
		resMap.put("DOCUMENTID", "");
		resMap.put("LANG", PriintSuite.getLang());
		resMap.put("STARTPAGE", "");
		resMap.put("methodLabel", "");
		resMap.put("methodMappedName", "");
		resMap.put("methodName", "");
		return resMap;

 
	}

	public boolean hasGUIParametes() {
	 // True only after a non-empty list has arrived. It stays false while the request is pending
	 // or after it fails.
	 return null!=guiParams && !guiParams.isEmpty();
		
	}
	
}
