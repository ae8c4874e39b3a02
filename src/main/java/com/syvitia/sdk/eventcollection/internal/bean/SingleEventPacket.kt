/*
 * A packet of one event, as a client writes it to the stream: its count is 1 and its length the
 * size in bytes of its JSON record.
 */
package com.syvitia.sdk.eventcollection.internal.bean

import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContext

internal class SingleEventPacket(
    context: EventPacketContext?,
    event: RawEvent,
    ip: String?,
    serverTime: Long,
    level: Int,
    gameVersionName: String?
) : EventPacket(context!!, event, ip, serverTime, level, gameVersionName) {
    override val length: Int
        get() = stringify().toByteArray().size

    override val count: Int
        get() = 1
}
