/*
 * Reads the event list from the app's raw resource named iggsdk and answers importance lookups by
 * event name. A single shared instance comes from sharedInstance. load must run first, because
 * getEventImportance(name) only searches what load appended.
 */
package com.syvitia.sdk.eventcollection.internal.config

import android.content.Context
import android.text.TextUtils
import com.syvitia.sdk.eventcollection.internal.EventImportance
import com.syvitia.util.DeviceUtil
import com.syvitia.util.LogUtils
import org.json.JSONObject

internal class Events {
    companion object {
        private const val TAG = "Events"
        private var instance: Events? = null

        /**
         * The instance is created lazily on the first call, and the lock keeps two threads from
         * building separate instances.
         */
        @Synchronized
        fun sharedInstance(): Events {
            if (instance == null) {
                instance =
                    Events()
            }
            return instance!!
        }
    }

    /**
     * Only load fills this list, in file order. Calling load again appends the same entries a
     * second time, and lookup returns the first match.
     */
    private val events = ArrayList<Event>()

    fun load(context: Context) {
        try {
            val ins = context.resources.openRawResource(
                context.resources.getIdentifier(
                    "iggsdk",
                    "raw",
                    DeviceUtil.getAppPackageName(context)
                )
            )

            val bytes = ByteArray(ins.available())
            ins.read(bytes)
            ins.close()

            // The whole resource is read into one buffer sized by available() and then decoded as
            // UTF-8.
            val json = String(bytes)

            val jsonObject = JSONObject(json)
            val events =
                jsonObject.getJSONObject("EventCollection")
                    .getJSONArray("events")
            for (i in 0 until events.length()) {
                // An entry that is malformed, for example one missing name, is logged and skipped,
                // and the entries after it still load.
                try {
                    val eventJSONObject = events.getJSONObject(i)
                    val name = eventJSONObject.getString("name")
                    val importance = getEventImportance(eventJSONObject)

                    // An invalid importance aborts loading of the remaining events
                    if (importance == EventImportance.UNDEFINED) {
                        LogUtils.e(
                            TAG, eventJSONObject.toString() + ", Importance 配置异常 ,请检测 " +
                                    "/res/raw/IGGSDK.json 配置"
                        )
                        // Entries added before this one stay in the list.
                        return
                    }
                    val event = Event(name, importance)
                    LogUtils.i(TAG, "event:(${event.name},${event.importance})")
                    this.events.add(event)
                } catch (e: Exception) {
                    LogUtils.e(
                        TAG, "请检测 /res/raw/IGGSDK.json 配置", e
                    )
                }
            }

        } catch (e: Exception) {
            LogUtils.e(TAG, "请检测 /res/raw/IGGSDK.json 配置", e)
        }

    }

    /**
     * Case-sensitive mapping: crucial, important and basic map to their values, and any other text
     * or a missing key gives UNDEFINED.
     */
    private fun getEventImportance(event: JSONObject): EventImportance {
        var eventImportance: EventImportance
        try {
            when (event.getString("importance")) {
                "crucial" -> {
                    return EventImportance.CRUCIAL
                }
                "important" -> {
                    return EventImportance.IMPORTANT
                }
                "basic" -> {
                    return EventImportance.BASIC
                }

                else -> {
                    eventImportance = EventImportance.UNDEFINED
                }
            }
        } catch (e: Exception) {
            eventImportance = EventImportance.UNDEFINED
            LogUtils.e(TAG, "", e)
        }
        return eventImportance
    }

    /**
     * Linear search by exact name. A name loaded as important returns IMPORTANT, while an unknown
     * name is logged and gives UNDEFINED.
     */
    fun getEventImportance(name: String): EventImportance {
        events.forEach { event ->
            if (TextUtils.equals(name, event.name)) {
                LogUtils.i(TAG, "find event:(${event.name},${event.importance})")
                return event.importance
            }
        }
        LogUtils.e(TAG, "未找到 event:$name 的相关配置，请检测 /res/raw/IGGSDK.json 配置")
        return EventImportance.UNDEFINED
    }
}
