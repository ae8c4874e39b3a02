/*
 * Coordinates agreement signing for the current game and user, as a facade that routes each
 * request through a compat proxy (identity and web SSO token) to an AgreementSigningService. Every
 * server call first asks the proxy for a web SSO token; an empty token ends the call with a
 * wrapped error and the service is not contacted. A successful signing stores a timestamp in
 * LocalStorage under a key built from game id and user id, and requestStatus reads it to answer
 * locally for 24 hours. Signing and termination controllers are created lazily and share the same
 * service, proxy and guardian verification, which setCompatProxy rebinds.
 */
package com.syvitia.support.v2.sdk.agreementsigning

import android.text.TextUtils
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOTokenCompatProxy
import com.syvitia.support.v2.sdk.agreementsigning.auth.GPCGuardianVerification
import com.syvitia.support.v2.sdk.agreementsigning.auth.GPCGuardianVerificationCompatProxy
import com.syvitia.support.v2.sdk.agreementsigning.auth.GuardianVerification
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningFile
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningGuardianVerification
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningStatus
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAssignedAgreements
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestListener
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCGuardianVerificationRequestListener
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCSigningListener
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCStatusRequestListener
import com.syvitia.support.v2.sdk.agreementsigning.service.AgreementSigningService
import com.syvitia.support.v2.sdk.agreementsigning.service.AgreementSigningServiceImpl
import com.syvitia.support.v2.sdk.error.GPCExceptionV2
import com.syvitia.support.v2.sdk.utils.factory.MiscFactory
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport
import com.syvitia.support.v2.util.LocalStorage
import com.syvitia.support.v2.util.LogUtils

/**
 * informType is passed only to the signing controller when signing() first creates it, defaulting
 * to INFORM_TYPE_ASAP.
 */
class GPCAgreementSigning @JvmOverloads constructor(val informType: String = INFORM_TYPE_ASAP) {

    var proxy: GPCAgreementSigningCompatProxy? = null
        private set

    var service: AgreementSigningService? = null
        private set

    var guardianVerification: GuardianVerification? = null
        private set

    private var assignedAgreements: GPCAssignedAgreements? = null

    val storage: LocalStorage

    /**
     * Sets up storage, a default proxy, a factory-made service and a guardian verification so that
     * every method can run before setCompatProxy is called; missing game id or secret key become
     * empty strings.
     */
    init {
        var context = ModulesManagerInSupport.getContext()
        storage = LocalStorage(context, SIGNING_STATUS_PROFILE)
        proxy = GPCAgreementSigningDefaultCompatProxy()
        var gameId = proxy?.gameId ?: ""
        var secretKey = proxy?.secretKey ?:""
        service = MiscFactory.getAgreementSigningService(gameId, secretKey)
        guardianVerification = GPCGuardianVerification()
    }

    /**
     * Replaces the proxy and builds a new service from it; gameId and secretKey must be non-null
     * here, because the !! operators throw NullPointerException otherwise.
     */
    fun setCompatProxy(proxy: GPCAgreementSigningCompatProxy) {
        LogUtils.d(TAG, "setCompatProxy")
        this.proxy = proxy
        service = AgreementSigningServiceImpl(proxy.gameId!!, proxy.secretKey!!)
        // Controllers that already exist are rebound to the new service and proxy; controllers not
        // yet created pick up the current values when signing() or termination() first builds
        // them.
        signingController?.apply {
            setAgreementSigningService(service!!)
            setAgreementSigningCompatProxy(proxy)
            setGuardianVerification(guardianVerification)
        }
        terminationController?.apply {
            setAgreementSigningService(service!!)
            setAgreementSigningCompatProxy(proxy)
        }
        // Adapts the new proxy for guardian verification: token requests are forwarded unchanged,
        // and a null user id or game id is reported as an empty string.
        guardianVerification?.setGuardianVerificationCompatProxy(object: GPCGuardianVerificationCompatProxy {
            override fun getSSOTokenForWeb(listener: GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener?) {
                proxy.getSSOTokenForWeb(object: GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener {
                    override fun onComplete(exception: GPCExceptionV2, s: String?) {
                        listener?.onComplete(exception, s)
                    }
                })
            }

            override fun getUserId(): String {
                return proxy.userID ?: ""
            }

            override fun getGameId(): String {
                return proxy.gameId ?: ""
            }
        })
    }

    private var signingController: GPCAgreementSigningController? = null
    /**
     * Creates the controller once and reuses it afterwards, so later calls return the same
     * instance with the bindings it received at creation or from setCompatProxy.
     */
    fun signing(): GPCAgreementSigningController {
        if (signingController == null) {
            signingController = GPCAgreementSigningController(informType)
            signingController?.apply {
                setAgreementSigningService(service!!)
                setAgreementSigningCompatProxy(proxy!!)
                setGuardianVerification(guardianVerification)
            }
        }
        return signingController!!
    }

    private var terminationController: GPCAgreementTerminationController? = null
    fun termination(): GPCAgreementTerminationController {
        if (terminationController == null) {
            terminationController = GPCAgreementTerminationController()
            terminationController?.apply {
                setAgreementSigningService(service!!)
                setAgreementSigningCompatProxy(proxy!!)
            }
        }
        return terminationController!!
    }

    /**
     * If file.agreements is null the method returns without calling the listener, so a caller
     * waiting on onSigned gets no answer.
     */
    fun sign(file: GPCAgreementSigningFile, listener: GPCSigningListener) {
        if (file.agreements == null) {
            return
        }

        // With a null proxy the safe call skips the whole request and the listener is again never
        // called.
        proxy?.getSSOTokenForWeb(object: GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener {
            override fun onComplete(exception: GPCExceptionV2, webSSOToken: String?) {
                // TextUtils.isEmpty treats both null and "" as a missing token; the proxy's
                // exception is handed to the new error, and the listener receives that error
                // instead of a service result.
                if (TextUtils.isEmpty(webSSOToken)) {
                    val exForSSOToken = GPCExceptionV2.exception("320205", null, null, exception)
                    exForSSOToken.printReadableUniqueCode()
                    listener.onSigned(exForSSOToken)
                    return
                }
                service!!.sign(webSSOToken!!, file.agreements!!, object: GPCSigningListener {
                    override fun onSigned(ex: GPCExceptionV2) {
                        if(ex.isNone) {
                            // Only a successful signing records the current time under the
                            // game/user key; requestStatus relies on this value to skip the server
                            // for the next 24 hours.
                            storage.writeLong(lastSigningTimestampKey(proxy), System.currentTimeMillis())
                        }
                        listener.onSigned(ex)
                    }
                })
            }
        })
    }


    /**
     * Same flow as sign, except that guardianVerificationValue is passed through to the service
     * and a null service skips the call without notifying the listener.
     */
    fun signKRSpecialConditions(file: GPCAgreementSigningFile, guardianVerificationValue: Int, listener: GPCSigningListener) {
        if (file.agreements == null) {
            return
        }

        proxy?.getSSOTokenForWeb(object: GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener {
            override fun onComplete(exception: GPCExceptionV2, webSSOToken: String?) {
                if (TextUtils.isEmpty(webSSOToken)) {
                    val exForSSOToken = GPCExceptionV2.exception("320205", null, null, exception)
                    exForSSOToken.printReadableUniqueCode()
                    listener.onSigned(exForSSOToken)
                    return
                }
                service?.signKRSpecialConditions(webSSOToken!!, file.agreements!!, guardianVerificationValue, object: GPCSigningListener {
                    override fun onSigned(ex: GPCExceptionV2) {
                        if(ex.isNone) {
                            storage.writeLong(lastSigningTimestampKey(proxy), System.currentTimeMillis())
                        }
                        listener.onSigned(ex)
                    }
                })
            }
        })
    }

    /**
     * Fetches the guardian verification state and uses a different error code than the signing
     * calls when the token is empty.
     */
    fun requestGuardianVerificationState(listener: GPCGuardianVerificationRequestListener) {
        proxy?.getSSOTokenForWeb(object: GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener {
            override fun onComplete(exception: GPCExceptionV2, webSSOToken: String?) {
                if(TextUtils.isEmpty(webSSOToken)) {
                    var exForSSOToken = GPCExceptionV2.exception("320605", null, null, exception)
                    exForSSOToken.printReadableUniqueCode()
                    listener.onResponse(exForSSOToken, null)
                    return
                }
                service!!.requestGuardianVerificationState(webSSOToken!!, object: GPCGuardianVerificationRequestListener {
                    override fun onResponse(ex: GPCExceptionV2, data: GPCAgreementSigningGuardianVerification?) {
                        // Inside the childhood apply block, setGuardianVerification is resolved
                        // against childhood first and receives this instance's
                        // guardianVerification.
                        data?.apply {
                            data.childhood?.apply {
                                setGuardianVerification(this@GPCAgreementSigning.guardianVerification)
                            }
                        }
                        listener.onResponse(ex, data)
                    }
                })
            }
        })
    }

    /**
     * Answers locally when a recent signing is stored, and otherwise asks the server with a fresh
     * web SSO token.
     */
    fun requestStatus(listener: GPCStatusRequestListener) {
        val curr = System.currentTimeMillis()

        // The key holds game id and user id, so one user's timestamp never short-circuits another
        // user or game.
        val last = storage.readLong(lastSigningTimestampKey(proxy))!!
        // a signing within the last 24 hours is reported as status 3 without asking the server
        if ((curr - last) <= 24 * 60 * 60 * 1000) {
            // The window is 24 * 60 * 60 * 1000 = 86,400,000 ms; a signing stored 3,600,000 ms ago
            // gives status 3 here with no network call.
            val status = GPCAgreementSigningStatus()
            status.setAgreementSigningStatusValue(3)
            listener.onResponse(GPCExceptionV2.noneException(), status)
            return
        }

        proxy?.getSSOTokenForWeb(object: GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener {
            override fun onComplete(exception: GPCExceptionV2, webSSOToken: String?) {
                if(TextUtils.isEmpty(webSSOToken)) {
                    var exForSSOToken = GPCExceptionV2.exception("320105", null, null, exception)
                    exForSSOToken.printReadableUniqueCode()
                    listener.onResponse(exForSSOToken, null)
                    return
                }
                service!!.requestStatus(webSSOToken!!, object: GPCStatusRequestListener {
                    override fun onResponse(ex: GPCExceptionV2, status: GPCAgreementSigningStatus?) {
                        if(!ex.isOccurred() && status != null && status.agreementSigningStatusValue == 1) {
                            storage.writeLong(lastSigningTimestampKey(proxy), System.currentTimeMillis())
                        }
                        // As in requestGuardianVerificationState, a childhood entry in the status
                        // response receives this instance's guardianVerification before the
                        // listener is called.
                        status?.guardianVerification?.apply {
                            childhood?.apply {
                                setGuardianVerification(this@GPCAgreementSigning.guardianVerification)
                            }
                        }
                        listener.onResponse(ex, status)
                    }
                })
            }
        })
    }

    /**
     * Reuses the cached result only when it holds at least one agreement; a null or empty list
     * causes a new request.
     */
    fun requestAssignedAgreements(listener: GPCAssignedAgreementsRequestListener) {
        if (assignedAgreements?.agreements?.isNotEmpty() == true) {
            listener.onResponse(GPCExceptionV2.noneException(), assignedAgreements)
            return
        }
        service!!.requestAssignedAgreementsForSetting(object:  GPCAssignedAgreementsRequestListener {
            override fun onResponse(ex: GPCExceptionV2, agreements: GPCAssignedAgreements?) {
                // The response replaces the cache even when it is null or came with an error, so
                // the next call retries in that case.
                assignedAgreements = agreements
                listener.onResponse(ex, agreements)
            }
        })
    }

    /**
     * Only the field changes here; an already created signing controller keeps its earlier
     * guardian verification until setCompatProxy rebinds it.
     */
    fun setGuardianVerification(guardianVerification: GuardianVerification) {
        LogUtils.d(TAG, "setGuardianVerification")
        this.guardianVerification = guardianVerification
    }

    companion object {
        val TAG = "GPCAgreementSigning"
        /**
         * Name of the LocalStorage profile that holds the signing timestamps.
         */
        val SIGNING_STATUS_PROFILE = "_signing_status.profile"
        val LAST_SIGNING_TIMESTAMP = "last_signing_timestamp"

        /**
         * Values accepted for informType, handed through to the signing controller.
         */
        val INFORM_TYPE_ASAP = "asap"
        val INFORM_TYPE_KINDLY = "kindly"

        /**
         * With gameId "g1" and userID "u1" the key is "last_signing_timestamp_g1_u1"; a null proxy
         * or null fields are written as "null" by the string template.
         */
        public fun lastSigningTimestampKey(proxy: GPCAgreementSigningCompatProxy?): String {
            return "${LAST_SIGNING_TIMESTAMP}_${proxy?.gameId}_${proxy?.userID}"
        }
    }
}
