/*
 * Shared base for agreement documents: localized texts plus the list of agreements they cover.
 */
package com.syvitia.support.v2.sdk.agreementsigning.bean

open class GPCAgreementFile {
    var localizedTitle: String? = null
    var localizedCaption: String? = null
    var localizedActionSign: String? = null
    var agreements: List<GPCAgreement>? = null
}
