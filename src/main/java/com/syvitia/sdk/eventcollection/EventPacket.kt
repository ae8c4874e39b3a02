/*
 * Serializes one raw event and its packet context into a JSON string with version, event, context
 * and app sections. The event section holds the name, the level, the client time and server time
 * as three-decimal strings, the caller's ip, and the raw value under the key the event supplies.
 */
package com.syvitia.sdk.eventcollection

import android.os.SystemClock
import com.syvitia.sdk.eventcollection.internal.bean.RawEvent
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContext
import java.math.BigDecimal
import java.math.RoundingMode
import org.json.JSONObject

@Suppress("ConvertToStringTemplate")
abstract class EventPacket internal constructor(
    internal val context: EventPacketContext,
    val event: RawEvent,
    val ip: String?,
    val serverTime: Long,
    val level: Int,
    val gameVersionName: String?
) {
    abstract val length: Int
    abstract val count: Int

    fun stringify(): String {
        val packetMap = JSONObject()
        packetMap.put("version", event.version())
        packetMap.put("event", createEventJsonObject())
        packetMap.put("context", context.toJsonObject())
        packetMap.put("app", createAppJsonObject())

        return packetMap.toString()
    }

    private fun createAppJsonObject(): JSONObject {
        val appMap = JSONObject()
        appMap.put("version", gameVersionName)
        return appMap
    }

    private fun createEventJsonObject(): JSONObject {
        val packetEventMap = JSONObject()
        packetEventMap.put("name", event.name)
        packetEventMap.put("level", level)
        // Time is divided by 1000 and rounded half up to three places, so a time of 1234567
        // becomes "1234.567".
        packetEventMap.put(
            "time",
            BigDecimal("${event.time.toDouble() / 1000F}")
                .setScale(3, RoundingMode.HALF_UP)
                .toPlainString()
        )

        // A positive serverTime has elapsed realtime in whole seconds added to it, so 1000 with
        // 5500 ms elapsed gives "1005.000". Zero or a negative value writes "0".
        if (serverTime > 0) {
            packetEventMap.put(
                "server_time",
                BigDecimal("${(serverTime + SystemClock.elapsedRealtime() / 1000).toDouble()}")
                    .setScale(3, RoundingMode.HALF_UP)
                    .toPlainString()
            )
        } else {
            packetEventMap.put("server_time", "0")
        }
        packetEventMap.put("ip", ip)

        packetEventMap.put(event.valueKey(), event.value)

        return packetEventMap
    }
}
