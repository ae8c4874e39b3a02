/*
 * The two sides of event collection: the game's events and the SDK's own. The value names the
 * side in the triggers' profile names.
 */
package com.syvitia.sdk.eventcollection.internal.bean

enum class EventHubClientType(val value: String) {
    GAME("game"),
    SDK("sdk")
}
