/*
 * Shows a to-do grid in a viewport that works in a general mode or a document mode, depending on
 * which constructor is used; in document mode the grid is built for a single document id. setPanel
 * sizes the viewport from the cockpit panel's wrapper and applies the same size again on every
 * resize.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.velmedex.publication.client.widget.grid.ToDoGrid;

public class ToDoPanel extends Viewport {

	private ToDoGrid toDoGrid;

	private TodoCockpitPanel cocpitPanel;

	/**
	 * Set by each constructor before setPanel runs, since setPanel reads it.
	 */
	private boolean isForDocumentCockpit = false;

	public ToDoPanel(final String sessionID, final TodoCockpitPanel cocpitPanel) {
		setId("todoPanel");
		this.cocpitPanel = cocpitPanel;
		isForDocumentCockpit = false;
		toDoGrid = new ToDoGrid(cocpitPanel);
		setPanel();
	}

	public ToDoPanel(final String sessionID, final String documentId, final TodoCockpitPanel cocpitPanel) {
		setId("todoPanel");
		this.cocpitPanel = cocpitPanel;
		isForDocumentCockpit = true;
		toDoGrid = new ToDoGrid(documentId, cocpitPanel);
		setPanel();
	}

	public ToDoGrid getToDoGrid() {
		return toDoGrid;
	}

	/**
	 * General mode leaves 260 pixels of width free; document mode takes 75 pixels off the height.
	 * Example: a 1000x700 wrapper gives 740x700 or 1000x625.
	 */
	private void setPanel() {
		if (!isForDocumentCockpit) {
			setSize(cocpitPanel.getWrapper().getWidth(true) - 260, cocpitPanel.getWrapper().getHeight(true));
		} else {
			setSize(cocpitPanel.getWrapper().getWidth(true), cocpitPanel.getWrapper().getHeight(true) - 75);
		}
		addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(final BaseEvent be) {
				if (!isForDocumentCockpit) {
					setSize(cocpitPanel.getWrapper().getWidth(true) - 260, cocpitPanel.getWrapper().getHeight(true));
				} else {
					setSize(cocpitPanel.getWrapper().getWidth(true), cocpitPanel.getWrapper().getHeight(true) - 75);
				}
			}
		});
		// The grid is added after the size and the resize listener are in place.
		add(toDoGrid);
	}
}
