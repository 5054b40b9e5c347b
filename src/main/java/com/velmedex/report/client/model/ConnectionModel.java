/*
 * Carries one connection's resource, pool and class names plus a changed flag in a GXT property
 * map. Only ressourceName and changed get defaults, so the other getters return null until set.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class ConnectionModel extends BaseModelData {

	private static final long serialVersionUID = 6968180452049061560L;

	public ConnectionModel() {

		set("ressourceName", "");
		set("changed", new Boolean("false"));
	}

	public void setRessouceName(String ressourceName) {

		set("ressourceName", ressourceName);
	}

	public void setConnectionName(String connectionName) {

		set("connectionName", connectionName);
	}

	public void setPoolName(String poolName) {

		set("poolName", poolName);
	}

	public void setClassName(String className) {

		set("className", className);
	}

	/**
	 * Writes the key "ressourceType", which getResurceType reads back; code that reads the map
	 * directly must match this key, not the method name.
	 */
	public void setResurceType(String ressourceType) {

		set("ressourceType", ressourceType);
	}

	public void setChanged(Boolean changed) {

		set("changed", changed);
	}

	public String getRessouceName() {

		return (String) get("ressourceName");
	}

	public String getConnectionName() {

		return (String) get("connectionName");
	}

	public String getPoolName() {

		return (String) get("poolName");
	}

	public String getClassName() {

		return (String) get("className");
	}

	public String getResurceType() {

		return (String) get("ressourceType");
	}

	public Boolean getChanged() {

		return (Boolean) get("changed");
	}

}
