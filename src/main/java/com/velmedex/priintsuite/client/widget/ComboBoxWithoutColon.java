/*
 * A GXT combo box whose field label uses an empty separator, so no colon follows the label text.
 */
package com.velmedex.priintsuite.client.widget;

import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.widget.form.ComboBox;

@SuppressWarnings("hiding")
public class ComboBoxWithoutColon<T extends ModelData> extends ComboBox<T> {
	
	public ComboBoxWithoutColon() {
		super();
		setLabelSeparator("");
	}
	
}
