/*
 * Holds one configured event's name and importance, as loaded by Events.
 */
package com.syvitia.sdk.eventcollection.internal.config

import com.syvitia.sdk.eventcollection.internal.EventImportance

class Event(val name:String,val importance:EventImportance) {
}
