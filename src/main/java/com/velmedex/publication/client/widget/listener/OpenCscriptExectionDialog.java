/*
 * Listens for the answer to a message box and, only when the clicked button's item id is "yes",
 * opens the script execution dialog for the action chosen in the combo box and the documents
 * selected in the grid.
 */
package com.velmedex.publication.client.widget.listener;

import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.velmedex.publication.client.model.ActionModel;
import com.velmedex.publication.client.widget.dialog.ExecCsriptProductSelDialog;
import com.velmedex.publication.client.widget.grid.DocumentsGrid;

public class OpenCscriptExectionDialog implements Listener<MessageBoxEvent>{

	private final DocumentsGrid documentGrid;
	private final ComboBox<ActionModel> actionCB;

	public OpenCscriptExectionDialog(DocumentsGrid documentGrid, ComboBox<ActionModel> actionCB) {
		this.documentGrid = documentGrid;
		this.actionCB = actionCB;
	}

	@Override
	public void handleEvent(MessageBoxEvent ce) {
		Button btn = ce.getButtonClicked();
		if ("yes".equals(btn.getItemId())) {
			// The combo box must still hold a selected action when the box is answered, because
			// both the script id and the tags come from its first selected item.
			ExecCsriptProductSelDialog dialog = new ExecCsriptProductSelDialog(null, actionCB.getSelection().get(0).getId(), documentGrid.getSelectedList(), documentGrid.getPlanningStatement(), documentGrid.getPlanningStatements(), documentGrid.getIsIndesignMode(), actionCB.getSelection().get(0).getTags());
			dialog.show();
		}
	}

}
