/*
 * Builds an EventPacketContext by reading identifiers from the proxy and from the IGGSDK singleton
 * each time it is called, so no value is cached between packets.
 */
package com.syvitia.sdk.eventcollection.internal.packet

import android.content.Context
import android.text.TextUtils
import com.syvitia.sdk.IGGIdsManager
import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.util.DeviceUtil

internal class EventPacketContextProvider(val proxy: IGGEventCollectionCompatProxy?) {

    private fun getIGGID(): String? {
        // With a null proxy, both IGGID and gameId come out null.
        return proxy?.iggid
    }

    private fun getGameId(): String? {
        return proxy?.gameId
    }

    private fun getUIID(): String? {
        // A new IGGIdsManager is built from the SDK's application on every call, and createUIID
        // supplies the value.
        return IGGIdsManager(IGGSDK.sharedInstance().application as Context).createUIID()
    }

    private fun getADID(): String? {
        return DeviceUtil.getAdvertisingId(IGGSDK.sharedInstance().application as Context)
    }

    private fun getUDID(): String? {
        return IGGSDK.sharedInstance().simpleGuestDeviceId
    }

    private fun getGameSessionId(): String? {
        val sessionId = IGGSDK.sharedInstance().gameSessionId
        // An empty or null session id becomes an empty string, so session_id is always present in
        // the JSON.
        return if (TextUtils.isEmpty(sessionId)) "" else sessionId
    }

    fun createEventPacketContext(): EventPacketContext? {
        return EventPacketContext(
            getIGGID(),
            getGameId(),
            getUIID(),
            getUDID(),
            getADID(),
            getGameSessionId()
        )
    }
}
