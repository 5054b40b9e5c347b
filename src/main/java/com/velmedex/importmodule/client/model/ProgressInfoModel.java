/*
 * Carries one progress report, made of an id, a label, a percentage and a finish flag, as keys in
 * a GXT BaseModel map.
 */
package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class ProgressInfoModel extends BaseModel {

	private static final long serialVersionUID = -3276786464850941577L;

	public ProgressInfoModel() {
	}
	/**
	 * Fills all four keys through the setters, so they match the keys the getters read; with the
	 * no-argument constructor every key stays unset and each getter returns null.
	 */
	public ProgressInfoModel(String id,String progressLabel,Float progressPercent,Boolean finishFlag) {
		setId(id);
		setProgressLabel(progressLabel);
		setProgressPercent(progressPercent);
		setFinishFlag(finishFlag);
	}

	public String getId() {
		return (String) get("id");
	}

	public void setId(String id) {
		set("id", id);
	}

	public Float getProgressPercent() {
		return (Float) get("progressPercent");
	}

	public void setProgressPercent(Float progressPercent){
		set("progressPercent", progressPercent);
	}

	public String getProgressLabel() {
		return (String) get("progressLabel");
	}

	public void setProgressLabel(String label) {
		set("progressLabel", label);
	}
	public Boolean getFinishFlag() {
		return (Boolean) get("finishFlag");
	}

	public void setFinishFlag(Boolean finishFlag) {
		set("finishFlag", finishFlag);
	}

}
