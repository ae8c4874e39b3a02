/*
 * Variant of the device event that sends the detailed device value from JUnityHelper under the
 * name sdk.device.detailed. It reuses the parent's send and throttling logic.
 */
package com.syvitia.sdk.eventcollection.internal

import android.app.Activity
import com.syvitia.support.sdk.jarvis.helper.JUnityHelper
import org.json.JSONObject

/**
 * It inherits the parent's storage profile name and keys, so its own sends and the plain device
 * event's sends update the same MD5 and timestamp.
 */
class IGGDeviceDetailEvent(private val activity: Activity) :
    IGGDeviceEvent(activity) {

    override fun value(): JSONObject {
        return JUnityHelper.getDeviceDetailValue(activity)
    }

    override fun eventName(): String {
        return EVENT_NAME
    }

    companion object {
        const val EVENT_NAME = "sdk.device.detailed"
        private var instance: IGGDeviceDetailEvent? = null

        @Synchronized
        fun sharedInstance(activity: Activity): IGGDeviceDetailEvent {
            if (instance == null) {
                instance = IGGDeviceDetailEvent(activity)
            }
            return instance ?: throw NullPointerException()
        }

        private const val TAG = "IGGDeviceEvent"
        private const val IS_NOT_FIRST_SEND_DEVICE_INFO = "is_not_first_send_device_info"
        private const val DEVICE_EVENT_LAST_SEND_TIMESTAMP = "device_event_last_send_timestamp"
        private const val DEVICE_EVENT_INFO_MD5 = "device_event_info_md5"
    }
}
