/*
 * Contract for upload rules: shouldFlush decides for each packet, and flush resets the rule's
 * state after an upload.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import com.syvitia.sdk.eventcollection.EventPacket

interface Trigger {
    fun shouldFlush(packet: EventPacket): Boolean
    fun flush()
}
