package com.velmedex.priintsuite.client.widget;

import com.extjs.gxt.ui.client.widget.form.TextArea;

/**
 * Text Area that doesn't have by default a colon after its label.
 *
 */
public class TextAreaWithoutColon extends TextArea {

	public TextAreaWithoutColon() {
		 // An empty separator drops the colon shown after the label.
		 this.setLabelSeparator("");
	}
	
	
	
}
