/*
 * Trigger that asks for an upload whenever the packet's event is named sdk.device or
 * sdk.device.detailed; it keeps no state, so flush does nothing.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.util.LogUtils

class DeviceEventTrigger : Trigger {

    companion object {
        private const val TAG = "DeviceEventTrigger"
    }

    override fun shouldFlush(packet: EventPacket): Boolean {
        LogUtils.i(TAG, "event.name:" + packet.event.name)
        return "sdk.device" == packet.event.name || "sdk.device.detailed" == packet.event.name
    }

    override fun flush() {
    }
}
