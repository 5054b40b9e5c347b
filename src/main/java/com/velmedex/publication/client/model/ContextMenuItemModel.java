/*
 * Model for a context-menu entry. Its identifier, translation, icon, plugin name and role set live
 * in the GXT property map, while its list of RangeModel ranges is kept in a plain Java field.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

import java.util.List;
import java.util.Set;

public class ContextMenuItemModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept outside the property map, so get("ranges") does not return it. Only getRanges and
	 * setRanges reach this list.
	 */
	private List<RangeModel> ranges;

	public ContextMenuItemModel() {
		
	}
	
	public String getIdentifier() {
		// The generic get infers the return type from the method, so no explicit cast is written.
		return get("identifier");
	}
	
	public void setIdentifier(String identifier) {
		set("identifier", identifier);
	}
	
	public String getTranslation() {
		return get("translation");
	}
	
	public void setTranslation(String translation) {
		set("translation", translation);
	}

	public String getIcon() {
		return get("icon");
	}
	
	public void setIcon(String icon) {
		set("icon", icon);
	}

	public String getPluginName() {
		return get("pluginName");
	}
	
	public void setPluginName(String pluginName) {
		set("pluginName", pluginName);
	}
	
	public Set<String> getRoles() {
		return get("roles");
	}

	public void setRoles(Set<String> rolesMap) {
		set("roles", rolesMap);
	}

	public List<RangeModel> getRanges() {
		return ranges;
	}

	public void setRanges(List<RangeModel> ranges) {
		this.ranges = ranges;
	}

}
