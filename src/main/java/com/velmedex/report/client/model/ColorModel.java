package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A person color. The color combo shows "name"; "cssName" is the CSS class of the color. The short
 * constructor leaves name2 and the blue, red and green components unset.
 */
public class ColorModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public ColorModel() {}

	public ColorModel(String id, String name, String cssName) {
		set("id", id);
		set("name", name);
		set("cssName", cssName);
	}

	/**
	 * The components come in the order blue, red, green.
	 */
	public ColorModel(String id, String name, String name2, Integer blue, Integer red, Integer green, String cssName) {
		this(id, name, cssName);
		set("name2", name2);
		set("blue", blue);
		set("red", red);
		set("green", green);
	}

	public String getId() {
		return get("id");
	}
}
