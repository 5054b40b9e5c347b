/*
 * Shows modal GXT message boxes that have a single OK button, with an error, info or warning icon;
 * the server-error variant builds its title from the exception and passes it to the private
 * title/message helper.
 */
package com.velmedex.report.client.widget.framework;

import com.extjs.gxt.ui.client.widget.MessageBox;
import com.velmedex.report.client.model.ServerExceptionModel;

public class Utils {

    public static final void showError(ServerExceptionModel ex) {
        // The title combines module and code, so module "WF" with error code 42 gives the title
        // "Error [WF-42]".
        showError("Error [" + ex.getServerModule() + "-" + ex.getErrorCode() + "]", ex.getMessage());
    }
    private static final void showError(String title, String message) {
        MessageBox box = new MessageBox();
        box.setButtons(MessageBox.OK);
        box.setIcon(MessageBox.ERROR);
        // The title goes in as HTML, so any markup in the title string is rendered by the box.
        box.setTitleHtml(title);
        box.setMessage(message);
        box.show();
    }
    public static final void showMessage(String title, String message) {
        MessageBox box = new MessageBox();
        box.setButtons(MessageBox.OK);
        box.setIcon(MessageBox.INFO);
        box.setTitleHtml(title);
        box.setMessage(message);
        box.show();
    }
    public static final void showWarning(String title, String message) {
        MessageBox box = new MessageBox();
        box.setButtons(MessageBox.OK);
        box.setIcon(MessageBox.WARNING);
        box.setTitleHtml(title);
        box.setMessage(message);
        box.show();
    }
}
