/*
 * Contract for a check that decides whether an event packet passes.
 */
package com.syvitia.sdk.eventcollection.internal.filter

import com.syvitia.sdk.eventcollection.EventPacket

internal interface EventFilter {
    fun isAcceptable(packet: EventPacket): Boolean
}
