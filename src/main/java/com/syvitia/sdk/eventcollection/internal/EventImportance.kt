/*
 * How much an event matters, as the events table says; the value is the event's level before
 * escalation (basic 1, important 2, crucial 3). UNDEFINED marks a name the table lacks, whose
 * events are not sent.
 */
package com.syvitia.sdk.eventcollection.internal

enum class EventImportance(val value: Int) {
    UNDEFINED(0),
    BASIC(1),
    IMPORTANT(2),
    CRUCIAL(3)
}
