package com.velmedex.priintsuite.client.widget.framework;

import com.extjs.gxt.ui.client.widget.MessageBox;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.Window;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.model.ServerExceptionModel;

import java.util.Date;

/**
 * Utils for web windows.
 * 
 */
public class Utils {

	/**
	 * Show an error.
	 * 
	 * @param ex
	 *            The exception.
	 */
	public static final void showError(ServerExceptionModel ex) {
		Utils
				.showError("Error [" + ex.getServerModule() + "-"
						+ ex.getErrorCode() + "]", ex.getMessage());
	}

	/**
	 * Show an error using a popup.
	 * 
	 * @param top
	 *            The top of the error.
	 * @param message
	 *            The detailed message.
	 */
	public static final void showError(String top, String message) {
		MessageBox box = new MessageBox();
		box.setButtons(MessageBox.OK);
		box.setIcon(MessageBox.ERROR);
		box.setTitleHtml(top);
		// Message must not be null. A message with the <sessionExpired> marker is replaced by the
		// localized re-login text.
		if (message.contains("<sessionExpired>")) {
			message = Report.constants.sessionExpiredLogin();
		}
		box.setMessage(message);
		// Every error ends the session, not only an expired one. The port-specific cookie is
		// emptied with an expiry of now, and both session IDs are cleared.
		Cookies.setCookie("PubServSessID|" + Window.Location.getPort(), "", //$NON-NLS-1$ //$NON-NLS-2$
				new Date());
		PriintSuite.setSessionID(""); //$NON-NLS-1$
		Report.setSessionID(""); //$NON-NLS-1$
		box.show();

	}

}
