/*
 * Combines the registered triggers: an upload is due if any one of them asks for it, and flush
 * resets every trigger.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import com.syvitia.sdk.eventcollection.EventPacket

class UploadingTrigger() {

    private val triggers = ArrayList<Trigger>()

    fun addTrigger(trigger: Trigger) {
        triggers.add(trigger)
    }

    fun remove(trigger: Trigger) {
        triggers.remove(trigger)
    }
    fun shouldFlush(packet: EventPacket): Boolean {
        var shouldFlush = false
        triggers.forEach {
            // Calling it.shouldFlush before the || means every trigger sees every packet, so
            // counters keep updating even after an earlier trigger has said yes.
            shouldFlush = it.shouldFlush(packet) || shouldFlush
        }
        return shouldFlush
    }

    fun flush() {
        triggers.forEach {
            it.flush()
        }
    }
}
