/*
 * The settings of event collection, read from the object "v1" under "ec" of the collection's
 * settings, where AWSKinesisStreamConfig finds the streams: the mode (Close drops every event),
 * the level mask and the event name patterns of the filters, and the flushing interval (minutes),
 * record count and cache size (MB) of the triggers, and whether the detailed device event is
 * sent. Players whose IGG ids are listed under "IGGIDs" get the "currentIGGID..." values, each of
 * which defaults to the general one.
 */
package com.syvitia.sdk.eventcollection.internal.bean

import com.syvitia.util.JsonUtils
import org.json.JSONObject

class EventCollectionConfig(body: String) {
    enum class Mode {
        Normal,
        Close
    }

    private val v1 = JSONObject(
        JsonUtils.getValueByKeyFromJson(
            JsonUtils.getValueByKeyFromJson(body, "ec"), "v1"
        )
    )

    val mode = Mode.valueOf(v1.getString("mode"))
    val limitLevel = v1.getInt("limitLevel")
    val eventNameFilters = strings("eventNameFilters")
    val sendInterval = v1.getInt("sendInterval")
    val maxRecordCount = v1.getInt("maxRecordCount")
    val maxCacheSize = v1.getInt("maxCacheSize")
    val isSendDeviceDetailed = v1.getBoolean("isSendDeviceDetailed")

    val IGGIDs = strings("IGGIDs")
    val currentIGGIDLimitLevel = v1.optInt("currentIGGIDLimitLevel", limitLevel)
    val currentIGGIDEventNameFilters = strings("currentIGGIDEventNameFilters") ?: eventNameFilters
    val currentIGGIDSendInterval = v1.optInt("currentIGGIDSendInterval", sendInterval)
    val currentIGGIDMaxRecordCount = v1.optInt("currentIGGIDMaxRecordCount", maxRecordCount)
    val currentIGGIDMaxCacheSize = v1.optInt("currentIGGIDMaxCacheSize", maxCacheSize)
    val currentIGGIDIsSendDeviceDetailed = v1.optBoolean("currentIGGIDIsSendDeviceDetailed", isSendDeviceDetailed)

    private fun strings(key: String): Array<String>? {
        val array = v1.optJSONArray(key) ?: return null
        return Array(array.length()) { array.getString(it) }
    }
}
