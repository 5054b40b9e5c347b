/*
 * Extends the GXT check box with a method that sets its box label font size to 11, logging instead
 * when that label element is null.
 */
package com.velmedex.priintsuite.client.widget;

import com.allen_sauer.gwt.log.client.Log;

public class CheckBox extends com.extjs.gxt.ui.client.widget.form.CheckBox {

	public void setBoxEl() {
		if (boxLabelEl != null) {
			boxLabelEl.setStyleAttribute("font-size", 11);
		} else {
			Log.info("this.boxLabelEl is null");
		}
	}

}
