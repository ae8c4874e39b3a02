/*
 * A zero-length, zero-count packet with blank context, which the client passes to the trigger to
 * ask whether to flush without adding data.
 */
package com.syvitia.sdk.eventcollection.internal.bean

import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContext

import org.json.JSONObject

class EmptyEventPacket : EventPacket(
    EventPacketContext("", "", "", "", "", ""),
    RawEvent("", JSONObject()),
    "",
    0L,
    0,
    ""
) {
    override val length: Int get() {
        return 0
    }

    override val count: Int get() {
        return 0
    }
}
