package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

/**
 * A find statement offered in the panel statement combo of the publication tree, which shows
 * "name".
 */
public class PanelStatementModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public PanelStatementModel() {
	}

	public void setId(String id) {
		set("id", id);
	}

	public void setName(String name) {
		set("name", name);
	}

	public void setStatement(String statement) {
		set("statement", statement);
	}

	public Integer getFindStatementId() {
		return get("findStatementId");
	}

	public void setFindStatementId(Integer findStatementId) {
		set("findStatementId", findStatementId);
	}

	/**
	 * True once a find statement id is set, i.e. for every statement the server lists, so that
	 * choosing one makes the tree load through it.
	 */
	public Boolean isFindStatement() {
		return Boolean.valueOf(getFindStatementId() != null);
	}
}
