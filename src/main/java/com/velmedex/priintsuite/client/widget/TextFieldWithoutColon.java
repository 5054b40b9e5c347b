package com.velmedex.priintsuite.client.widget;

import com.extjs.gxt.ui.client.widget.form.TextField;

/**
 * Text Field that doesn't have by default a colon after its label.
 * 
 *
 * @param <D> The type that returns the textfield.
 */
public class TextFieldWithoutColon<D> extends TextField<D> {
	public TextFieldWithoutColon() {
		 // An empty separator drops the colon shown after the label.
		 this.setLabelSeparator("");
	}
}
