/*
 * Default proxy that reads the IGG id from the current account session, giving null when there is
 * none, and reads the game id from IGGSDK.
 */
package com.syvitia.sdk.eventcollection.internal

import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.account.IGGAccountSession
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy

class IGGEventCollectionDefaultCompatProxy : IGGEventCollectionCompatProxy {
    override fun getIGGID(): String? {
        return IGGAccountSession.currentSession?.iggId
    }

    override fun getGameId(): String? {
        return IGGSDK.sharedInstance().gameId
    }
}
