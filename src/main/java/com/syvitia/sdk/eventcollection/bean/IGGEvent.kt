/*
 * A game event: a name from the events table of the settings file and a JSON value.
 */
package com.syvitia.sdk.eventcollection.bean

import com.syvitia.sdk.eventcollection.internal.bean.RawEvent
import org.json.JSONObject

class IGGEvent(name: String, value: JSONObject) : RawEvent(name, value)
