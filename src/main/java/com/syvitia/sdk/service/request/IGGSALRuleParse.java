/*
 * Reads one rule type's section of the app config's metadata, e.g.
 * {"ums":{"sal":["http://host:port"],"sal_rule_mode":"GENERAL","updated_at":"1"}}, into a server
 * list model that keeps its picked prefix in the preferences file of that section.
 */
package com.syvitia.sdk.service.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

abstract class IGGSALRuleParse implements IGGRuleParse {

	private final String section;

	IGGSALRuleParse(String section) {
		this.section = section;
	}

	@Override
	public IGGServerListModel parse(JSONObject metaData) throws JSONException {
		JSONObject rule = metaData.getJSONObject(section);
		JSONArray salArray = rule.getJSONArray("sal");
		List<String> sal = new ArrayList<String>();
		for (int i = 0; i < salArray.length(); i++) {
			sal.add(salArray.getString(i));
		}
		IGGServerListModel model = new IGGServerListModel("igg_sal_" + section);
		model.setSal(sal);
		model.setSalRuleMode(IGGSALRuleMode.valueOf(rule.optString("sal_rule_mode", IGGSALRuleMode.GENERAL.name())));
		model.setUpdatedAt(rule.optString("updated_at"));
		return model;
	}
}
