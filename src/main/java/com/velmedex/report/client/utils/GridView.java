package com.velmedex.report.client.utils;

import com.extjs.gxt.ui.client.widget.Viewport;

/**
 * Counts pending requests. Each increment needs one unmaskComponent call; an extra call drops
 * below zero and still unmasks.
 */
public class GridView extends Viewport {

	private int waitIndex = 0;

	public GridView() {
		waitIndex = 0;
	}

	public int getWaitIndex() {
		return waitIndex;
	}

	public void decrementWaitIndex() {
		waitIndex--;
	}

	public void incrementWaitIndex() {
		waitIndex++;
	}

	/**
	 * decrements the wait counter and unmasks the component once no more
	 * requests are pending
	 */
	public void unmaskComponent() {
		decrementWaitIndex();
		// we unmask also if the index is negative
		if (getWaitIndex() <= 0) {
			unmask();
		}
	}
}
