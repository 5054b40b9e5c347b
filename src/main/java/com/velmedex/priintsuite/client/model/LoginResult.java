/*
 * Serializable holder for login data: a string-to-string map and a map of rights records by key.
 * Both maps start empty, the getters hand out the held maps themselves, and the setters replace
 * them outright, null included.
 */
package com.velmedex.priintsuite.client.model;

import com.velmedex.report.client.RightRecord;

import java.io.Serializable;
import java.util.HashMap;

public class LoginResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty map, so callers get a map until a setter replaces it.
	 */
	private HashMap<String, String> mainData = new HashMap<String, String>();
	private HashMap<String, RightRecord> rightData = new HashMap<String, RightRecord>();

	public HashMap<String, String> getMainData() {
		return mainData;
	}

	public void setMainData(HashMap<String, String> mainData) {
		this.mainData = mainData;
	}

	public HashMap<String, RightRecord> getRightData() {
		return rightData;
	}

	public void setRightData(HashMap<String, RightRecord> rightData) {
		this.rightData = rightData;
	}
}
