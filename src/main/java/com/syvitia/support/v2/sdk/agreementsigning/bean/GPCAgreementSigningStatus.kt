/*
 * Holds one signing status together with its file, guardian verification and options.
 * prepareFileToBeSigned reorders the held file's agreements by a given list of types and returns
 * that same file. setAgreementSigningFile must therefore be called first, or null comes back.
 */
package com.syvitia.support.v2.sdk.agreementsigning.bean

import com.syvitia.support.v2.util.LogUtils

class GPCAgreementSigningStatus {
    var agreementSigningStatusValue: Int = 1
    /**
     * Defaults to 1, the value of GPCAgreementSigningTypeGeneral.
     */
    var type: Int = GPCAgreementSigningTypeGeneral
    private var agreementSigningFile: GPCAgreementSigningFile? = null
    private var guardianVerification: GPCAgreementSigningGuardianVerification? = null
    private var agreementOptions: List<GPCAgreementSigningOption>? = null

    fun setAgreementSigningFile(agreementSigningFile: GPCAgreementSigningFile?) {
        this.agreementSigningFile = agreementSigningFile
    }

    fun getGuardianVerification(): GPCAgreementSigningGuardianVerification? {
        return guardianVerification
    }

    fun setGuardianVerification(verification: GPCAgreementSigningGuardianVerification) {
        guardianVerification = verification
    }

    fun getAgreementOptions(): List<GPCAgreementSigningOption>? {
        return agreementOptions
    }

    fun setAgreementOptions(options: List<GPCAgreementSigningOption>) {
        agreementOptions = options
    }

    fun prepareFileToBeSigned(agreementOrderInType: List<Int>?): GPCAgreementSigningFile? {
        if (agreementSigningFile != null && agreementOrderInType != null) {
            agreementSigningFile?.apply {
                // Sorting runs only when both lists are non-empty, and it replaces the agreements
                // on the held file itself.
                if (agreements != null && agreements!!.size > 0 && agreementOrderInType.size > 0) {
                    LogUtils.i("AgreementSigningStatus", "agreements size:" + agreements!!.size)
                    agreements = sortAgreements(agreementOrderInType, agreements!!)
                }
            }
        }
        return agreementSigningFile
    }

    /**
     * 根据协议类型排序
     */
    private fun sortAgreements(agreementOrderInType: List<Int>,agreements:List<GPCAgreement>):List<GPCAgreement>{
        // Agreements whose type is listed come first, in the listed order, and the rest follow in
        // their original order; e.g. order [2, 1] and types [1, 3, 2] give [2, 1, 3].
        val sortedAgreements= ArrayList<GPCAgreement>()
        for (type in agreementOrderInType){
            agreements.forEach {
                if (type==it.type)sortedAgreements.add(it)
            }
        }
        agreements.forEach {
            if (!isOrderType(it,agreementOrderInType))sortedAgreements.add(it)
        }
        return sortedAgreements
    }

    /**
     * 判断是否包含指定类型
     */
    private fun isOrderType(agreement: GPCAgreement,agreementOrderInType: List<Int>):Boolean{
        // Linear scan of the order list that returns true on the first matching type.
        for (type in agreementOrderInType){
            if (type==agreement.type)return true
        }
        return false
    }

    companion object {
        const val GPCAgreementSigningTypeGeneral = 1
        const val GPCAgreementSigningTypeKR = 2
    }
}
