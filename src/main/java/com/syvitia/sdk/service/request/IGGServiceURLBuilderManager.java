/*
 * Singleton that keeps a rule parser per rule type and, once app config arrives, a server list
 * model per type, then builds URL builders from them. init subscribes to app_config_notification,
 * and onNotification decrypts the config metadata and parses it with every parser.
 * getServiceURLBuilder chooses the builder class by rule type and fills it with the model's prefix
 * order and the path. setPickPrefix forwards a chosen prefix to the model.
 */
package com.syvitia.sdk.service.request;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.sdk.IGGNotification;
import com.syvitia.sdk.IGGNotificationCenter;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IGGServiceURLBuilderManager implements IGGNotificationCenter.Observer{
	
	private static final String TAG = "URLBuilderManager";
	
	private Map<IGGRuleType, IGGRuleParse> parses;
	
	private Map<IGGRuleType, IGGServerListModel> serverListModels;
	
	private static IGGServiceURLBuilderManager instance;
	
	private IGGServiceURLBuilderManager() {
		parses = new HashMap<IGGRuleType, IGGRuleParse>();
		parses.put(IGGRuleType.UMS, new IGGCGIRuleParse());
		parses.put(IGGRuleType.PMS, new IGGPaymentRuleParse());
		serverListModels = new HashMap<IGGRuleType, IGGServerListModel>();
	}

	/*
	 * ((IGGNotification)mNotification).getObject() -- IGGAppConfig
	 */
	@Override
	public void onNotification(IGGNotification mNotification) {
		if(mNotification == null) {
			return;
		}
		// The notification object must be an IGGAppConfig; its metadata is decrypted before JSON
		// parsing.
		String metaData = ((IGGAppConfig)mNotification.getObject()).getMetaData();
		if(TextUtils.isEmpty(metaData)) {
			return;
		}
		metaData = new IGGServerListDecryptUtil().decrypt(IGGSDK.sharedInstance().getApplication(),metaData);
		try {
			JSONObject jsonObject = new JSONObject(metaData);
			
			// Each parser yields a model that replaces the previous one for its type; an exception
			// stops the loop, keeping models already put and the older ones for the remaining
			// types.
			for(IGGRuleType key : parses.keySet()) {
				IGGRuleParse parse = parses.get(key);
				IGGServerListModel serverListModel = parse.parse(jsonObject);
				LogUtils.i(TAG,"IGGServiceRule-mode:"+serverListModel.getSalRuleMode());
				serverListModels.put(key, serverListModel);
			}
			
		} catch (Exception e) {
			LogUtils.e(TAG,"",e);
		}
	}
	
	public static synchronized IGGServiceURLBuilderManager sharedInstance() {
		if(instance == null) {
			instance = new IGGServiceURLBuilderManager();
		}
		return instance;
	}
	
	public void init() {
		IGGNotificationCenter.sharedInstance().addObserver("app_config_notification", this);
	}
	
	/**
	 * Does nothing until a notification has produced a model for ruleType.
	 */
	public void setPickPrefix(Context context,IGGRuleType ruleType, String prefix) {
		IGGServerListModel serverListModel = serverListModels.get(ruleType);
		if(serverListModel != null) {
			serverListModel.setPickPrefix(context,prefix);
		}
	}
	
	/**
	 * Creates the URL builder for the rule type, filled with the current prefixes and the given path.
	 */
	public IGGServiceURLBuilder getServiceURLBuilder(Context context,IGGRuleType ruleType,String path) {
		IGGServiceURLBuilder builder;
		switch (ruleType) {
		case UMS:
			builder = new IGGCGIServiceURLBuilder();
			break;
		case PMS:
			builder = new IGGPaymentServiceURLBuilder();
			break;
		default:
			builder = new IGGCGIServiceURLBuilder();
			break;
		}
		// Without a parsed model the builder gets an empty prefix list.
		List<String> prefixs = new ArrayList<String>();
		IGGServerListModel serverListModel = serverListModels.get(ruleType);
		if(serverListModel != null) {
			prefixs.addAll(serverListModel.getPickPrefix(context));
		}
		builder.setPrefixes(prefixs);
		builder.setPath(path);
		return builder;
	}
}
