// Stand-in for the publishing server: a business rule, with its child rules
package com.velmedex.server.ejb.amf.result;

import java.util.List;

public class AMFBusinessRule {
    private List<AMFBusinessRule> children;
    private String description;
    private int id;
    private String name;
    private String plugin;
    private Boolean active;
    private Boolean needsCometGroups;
    private Boolean needsElements;
    private Boolean needsParameters;
    private Boolean needsPlaceholders;
    private Boolean needsPlanning;
    private Boolean needsProductsSelection;
    private Boolean needsSpreads;

    public List<AMFBusinessRule> getChildren() { return children; }
    public void setChildren(List<AMFBusinessRule> children) { this.children = children; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPlugin() { return plugin; }
    public void setPlugin(String plugin) { this.plugin = plugin; }
    public Boolean isActive() { return active; }
    public void setActive(Boolean active) { this.active = active; }
    public Boolean isNeedsCometGroups() { return needsCometGroups; }
    public void setNeedsCometGroups(Boolean needsCometGroups) { this.needsCometGroups = needsCometGroups; }
    public Boolean isNeedsElements() { return needsElements; }
    public void setNeedsElements(Boolean needsElements) { this.needsElements = needsElements; }
    public Boolean isNeedsParameters() { return needsParameters; }
    public void setNeedsParameters(Boolean needsParameters) { this.needsParameters = needsParameters; }
    public Boolean isNeedsPlaceholders() { return needsPlaceholders; }
    public void setNeedsPlaceholders(Boolean needsPlaceholders) { this.needsPlaceholders = needsPlaceholders; }
    public Boolean isNeedsPlanning() { return needsPlanning; }
    public void setNeedsPlanning(Boolean needsPlanning) { this.needsPlanning = needsPlanning; }
    public Boolean isNeedsProductsSelection() { return needsProductsSelection; }
    public void setNeedsProductsSelection(Boolean needsProductsSelection) { this.needsProductsSelection = needsProductsSelection; }
    public Boolean isNeedsSpreads() { return needsSpreads; }
    public void setNeedsSpreads(Boolean needsSpreads) { this.needsSpreads = needsSpreads; }
}
