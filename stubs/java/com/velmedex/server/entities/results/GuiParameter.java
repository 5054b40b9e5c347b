// Stand-in for the publishing server: a GUI parameter of a plugin method, with its children
package com.velmedex.server.entities.results;

import java.util.List;
import java.util.Map;

public class GuiParameter {
    private List<GuiParameter> children;
    private String group;
    private Integer heightInChars;
    private String identifier;
    private String label;
    private List<GuiParameterComboBoxItem> lovValues;
    private Map<String, String> translations;
    private String type;
    private String value;
    private Integer widthInChars;
    private Boolean canChangeGUI;
    private Boolean editable;
    private Boolean mandatory;

    public List<GuiParameter> getChildren() { return children; }
    public void setChildren(List<GuiParameter> children) { this.children = children; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public Integer getHeightInChars() { return heightInChars; }
    public void setHeightInChars(Integer heightInChars) { this.heightInChars = heightInChars; }
    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public List<GuiParameterComboBoxItem> getLovValues() { return lovValues; }
    public void setLovValues(List<GuiParameterComboBoxItem> lovValues) { this.lovValues = lovValues; }
    public Map<String, String> getTranslations() { return translations; }
    public void setTranslations(Map<String, String> translations) { this.translations = translations; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public Integer getWidthInChars() { return widthInChars; }
    public void setWidthInChars(Integer widthInChars) { this.widthInChars = widthInChars; }
    public Boolean isCanChangeGUI() { return canChangeGUI; }
    public void setCanChangeGUI(Boolean canChangeGUI) { this.canChangeGUI = canChangeGUI; }
    public Boolean isEditable() { return editable; }
    public void setEditable(Boolean editable) { this.editable = editable; }
    public Boolean isMandatory() { return mandatory; }
    public void setMandatory(Boolean mandatory) { this.mandatory = mandatory; }
}
