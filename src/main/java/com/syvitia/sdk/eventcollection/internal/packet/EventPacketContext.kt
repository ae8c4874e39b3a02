/*
 * Holds the identifiers attached to each event packet and writes them into a JSON object under the
 * collector's key names.
 */
package com.syvitia.sdk.eventcollection.internal.packet

import org.json.JSONException
import org.json.JSONObject

internal class EventPacketContext(
    var IGGID: String?,
    var gameId: String?,
    var uiid: String?,
    var udid: String?,
    var adid: String?,
    var gameSession: String?
) {
    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject? {
        // IGGID is sent as user_id and gameSession as session_id, and oaid is always an empty
        // string.
        val json = JSONObject()
        json.put("user_id", IGGID)
        json.put("game_id", gameId)
        json.put("uiid", uiid)
        json.put("udid", udid)
        json.put("adid", adid)
        json.put("oaid", "")
        json.put("session_id", gameSession)
        return json
    }
}
