/*
 * Shows GXT message boxes with a single ok button for errors, information and warnings, and builds
 * a yes/no confirmation box, not yet shown, whose button labels come from Report.constants.
 */
package com.velmedex.importmodule.client.widget.framework;

import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.velmedex.importmodule.client.model.ServerExceptionModel;
import com.velmedex.report.client.Report;

/**
 * Utility methods.
 */
public class Utils {

	public static final int DEFAULT_CHAR_WIDTH = 10;
	public static final int DEFAULT_ICON_WIDTH = 22;
	

	/**
	 * shows given exception
	 * @param ex
	 */
	public static final void showError(ServerExceptionModel ex) {
		// Builds the title like ServerExceptionModel.getErrorMessage but keeps the message out of
		// it, for example title "Error [IMP-0007]" with body "Bad file".
		Utils.showError("Error [" + ex.getServerModule() + "-" + ex.getErrorCode() + "]", ex.getMessage());
	}

	/**
	 * shows given message
	 */
	public static final void showError(String title, String message) {
		MessageBox box = new MessageBox();
		box.setButtons("ok");
		box.setIcon(MessageBox.ERROR);
		// The title is set as HTML, so markup in it is rendered rather than shown as text.
		box.setTitleHtml(title);
		box.setMessage(message);
		box.show();
	}
	
	/**
	 * shows given message
	 */
	public static final void showMessage(String title, String message) {
		MessageBox box = new MessageBox();
		box.setButtons("ok");
		box.setIcon(MessageBox.INFO);
		box.setTitleHtml(title);
		box.setMessage(message);
		box.show();
	}
	public static final void showWarning(String title, String message) {
		MessageBox box = new MessageBox();
		box.setButtons("ok");
		box.setIcon(MessageBox.WARNING);
		box.setTitleHtml(title);
		box.setMessage(message);
		box.show();
	}
	/**
	 * create warning windows
	 */
	public static final MessageBox createWarning(String title, String message, Listener<MessageBoxEvent> function) {
		MessageBox box = new MessageBox();
		box.setButtons("yesno");
		box.getDialog().getButtonById("yes").setText(Report.constants.yes());
		box.getDialog().getButtonById("no").setText(Report.constants.no());
		box.setIcon(MessageBox.WARNING);
		box.setTitleHtml(title);
		box.setMessage(message);
		box.addCallback(function);

		// The box is returned without being shown, so the caller must call show(); the listener
		// added above receives the button click.
		return box;
	}
}
