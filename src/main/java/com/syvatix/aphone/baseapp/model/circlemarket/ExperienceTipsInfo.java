/*
 * The tasting tips from the server: the text, the participation rule, and whether the user may
 * take part.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceTipsInfo {
	public String tips;
	public String participateRule;// 参与规则
	public boolean bstatus = false;// 是否可参与

	/**
	 * All three keys are required, so any missing one throws; it returns this so the result can be
	 * stored directly.
	 */
	public ExperienceTipsInfo valueOfParam(JSONObject item) throws JSONException {
		this.tips = item.getString("tips");
		this.participateRule = item.getString("participateRule");
		this.bstatus = item.getBoolean("bstatus");

		return this;
	}
}
