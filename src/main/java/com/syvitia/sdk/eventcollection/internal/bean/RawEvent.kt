/*
 * A named JSON event whose time is captured once, when it is constructed.
 */
package com.syvitia.sdk.eventcollection.internal.bean

import org.json.JSONObject

open class RawEvent(
    var name: String, var value: JSONObject
) {
    open fun valueKey(): String {
        return "value"
    }

    open fun version(): String {
        return "v3"
    }

    val time: Long = System.currentTimeMillis()
}
