/*
 * An event whose version() is always "v3"; formatVersion is only stored here.
 */
package com.syvitia.sdk.eventcollection.internal.bean

import org.json.JSONObject

class IGGInternalEvent(
    name: String, value: JSONObject, val formatVersion: String
) : RawEvent(name, value) {
    override fun version(): String {
        return "v3"
    }
}
