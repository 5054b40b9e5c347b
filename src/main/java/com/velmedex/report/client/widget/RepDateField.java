package com.velmedex.report.client.widget;

import com.extjs.gxt.ui.client.widget.form.DateField;
import com.extjs.gxt.ui.client.widget.form.DateTimePropertyEditor;

import java.util.Date;

/**
 * Date field that expands a two-digit year in the first position to 20xx,
 * e.g. 09.08.17 is read as 2009.08.17
 *
 */
public class RepDateField extends DateField {

	public RepDateField() {
		setPropertyEditor(new DateTimePropertyEditor("yyyy.MM.dd HH:mm:ss") {
			@Override
			public Date convertStringValue(String value) {
				String[] tokens = value.split("\\.");
				// Only input with exactly three dot-separated parts is rewritten; e.g. "09.08.17"
				// becomes "2009.08.17", and a four-digit year is passed on unchanged.
				if (tokens.length == 3) {
					if (tokens[0].length() == 2) {
						tokens[0] = "20" + tokens[0];
					}
					return super.convertStringValue(tokens[0] + "." + tokens[1]
							+ "." + tokens[2]);
				} else {
					return super.convertStringValue(value);
				}
			}
		});
	}
}
