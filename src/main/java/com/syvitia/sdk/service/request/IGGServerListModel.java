/*
 * Keeps one rule type's server address list and rule mode, and decides the order in which its
 * prefixes are offered. A prefix chosen through setPickPrefix wins outright. Otherwise GENERAL
 * returns the list unchanged, while PICK_OVER rotates it to start at a prefix persisted in
 * SharedPreferences, but only when the persisted updated_at matches the current one. setPickPrefix
 * writes that record in PICK_OVER mode and clears a leftover PICK_OVER record once the mode is
 * GENERAL.
 */
package com.syvitia.sdk.service.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syvitia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class IGGServerListModel {
	
	private static final String TAG = "IGGServerListModel";
	
	private static final String PICK_PREFIX = "pick_prefix";
	
	private static final String SAL_RULE_MODE = "sal_rule_mode";
	
	private static final String UPDATED_AT = "updated_at";
	
	/**
	 * Name of the SharedPreferences file that holds pick_prefix, sal_rule_mode and updated_at for
	 * this model.
	 */
	private String persistentFileName;
	
	private List<String> sal;
	
	private IGGSALRuleMode salRuleMode;
	
	private String updatedAt;
	
	private String pickPrefix;

	public IGGServerListModel(String persistentFileName) {
		super();
		this.persistentFileName = persistentFileName;
		sal = new ArrayList<String>();
		salRuleMode = IGGSALRuleMode.GENERAL;
	}


	public List<String> getSal() {
		return sal;
	}

	/**
	 * Copies into the list created in the constructor instead of replacing it, so a list obtained
	 * earlier from getSal sees the new contents; null leaves the list unchanged.
	 */
	public void setSal(List<String> sal) {
		if(sal != null) {
			this.sal.clear();
			this.sal.addAll(sal);
		}
	}

	public IGGSALRuleMode getSalRuleMode() {
		return salRuleMode;
	}

	public void setSalRuleMode(IGGSALRuleMode salRuleMode) {
		this.salRuleMode = salRuleMode;
	}


	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public List<String> getPickPrefix(Context context) {
		List<String> array = new ArrayList<String>();
		// A prefix set through setPickPrefix overrides every mode, so the result then holds just
		// that one entry.
		if(!TextUtils.isEmpty(pickPrefix)) {
			array.add(pickPrefix);
		}else {
			switch (salRuleMode) {
			case GENERAL: {
				array.addAll(sal);
				break;
			}
			case PICK_OVER:{
				String oldUpdatedAt = context.getSharedPreferences(persistentFileName, Context.MODE_PRIVATE).getString(UPDATED_AT, "");
				// The stored rotation counts only while the stored updated_at equals this model's
				// updatedAt; missing stored values read as empty strings.
				if(oldUpdatedAt.equals(updatedAt)) {
					String oldPickPrefix = context.getSharedPreferences(persistentFileName, Context.MODE_PRIVATE).getString(PICK_PREFIX, "");
					if(!TextUtils.isEmpty(oldPickPrefix)) {
						// rotate the list so that it starts at the persisted prefix
						boolean found = false;
						// Example: sal [a, b, c, d] with stored c fills array with [c, d] and
						// lastAry with [a, b], giving [c, d, a, b]; a stored prefix not in sal
						// leaves found false and the result equals sal.
						List<String> lastAry = new ArrayList<String>();
						for(String prefix : sal) {
							if(prefix.equals(oldPickPrefix)) {
								found = true;
							}
							if(found) {
								array.add(prefix);
							}else {
								lastAry.add(prefix);
							}
						}
						array.addAll(lastAry);
					}else {
						array.addAll(sal);
					}
				}else {
					array.addAll(sal);
				}
				break;
			}
			default:
				break;
			}
		}
		for(String pf : array) {
			LogUtils.i(TAG, "getPickPrefix:" + pf);
		}
		return array;
	}


	public void setPickPrefix(Context mContext, String pickPrefix) {
		this.pickPrefix = pickPrefix;
		switch (salRuleMode) {
		case PICK_OVER:
			// Stores the prefix with the mode and current updatedAt, so a later getPickPrefix
			// reuses it only while updatedAt still matches.
			updatePersistentInfo(mContext, pickPrefix,salRuleMode.name(), updatedAt);
			break;
		case GENERAL:
			// Only a record left by PICK_OVER is cleared, by writing empty strings to all three
			// keys.
			String oldSalRuleMode = mContext.getSharedPreferences(persistentFileName, Context.MODE_PRIVATE).getString(SAL_RULE_MODE, "");
			if(IGGSALRuleMode.PICK_OVER.name().equals(oldSalRuleMode)) {
				updatePersistentInfo(mContext, "", "", "");
			}
			break;
		default:
			break;
		}
	}

	private void updatePersistentInfo(Context mContext,String pickPrefix, String mode, String updatedAt) {
		SharedPreferences mPrefs = mContext.getSharedPreferences(persistentFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(PICK_PREFIX, pickPrefix);
		editor.putString(SAL_RULE_MODE, mode);
		editor.putString(UPDATED_AT, updatedAt);
		editor.commit();
	}
	
	@Override
	public String toString() {
		return "mode:"+salRuleMode.name()+"\nprefixes:"+sal+"\npersistentFileName:"+persistentFileName+"\n";
	}
 
}
