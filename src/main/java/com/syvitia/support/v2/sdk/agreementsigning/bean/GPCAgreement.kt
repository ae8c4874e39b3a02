/*
 * Plain data holder for one agreement, with defaults so it can be built empty and filled in later.
 */
package com.syvitia.support.v2.sdk.agreementsigning.bean

data class GPCAgreement(var id: Int = 0, var title: String = "", var type: Int = 0, var version: String = "", var url: String = "",var localizedName: String = "",var innerVersion: Int = 0,var showInSettingPage: Boolean = false)
