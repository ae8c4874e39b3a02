/*
 * Agreement file that also carries a localized refuse-action text, reached only through its
 * explicit setter and getter.
 */
package com.syvitia.support.v2.sdk.agreementsigning.bean

class GPCAgreementSignedFile : GPCAgreementFile() {
    private var localizedActionRefuse: String? = null
    fun setlocalizedActionRefuse(localizedActionRefuse: String?) {
        this.localizedActionRefuse = localizedActionRefuse
    }

    fun getLocalizedActionRefuse(): String? {
        return localizedActionRefuse
    }
}
