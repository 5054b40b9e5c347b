// Stand-in for the publishing server: a plugin method that business rules and the GUI can call
package com.priint.pubserver.plugin;

public class PluginMethod {
    private String description;
    private String label;
    private String methodName;
    private String pluginMappedName;

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getMethodName() { return methodName; }
    public void setMethodName(String methodName) { this.methodName = methodName; }
    public String getPluginMappedName() { return pluginMappedName; }
    public void setPluginMappedName(String pluginMappedName) { this.pluginMappedName = pluginMappedName; }
}
