/*
 * How far a pushed event is raised above the level its importance gives: LEVEL_1 not at all,
 * LEVEL_2 by one.
 */
package com.syvitia.sdk.eventcollection.bean

enum class IGGEventEscalation(val value: Int) {
    LEVEL_1(0),
    LEVEL_2(1)
}
