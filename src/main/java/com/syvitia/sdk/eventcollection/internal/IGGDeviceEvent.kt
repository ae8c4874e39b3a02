/*
 * Builds a JSON snapshot of app and device facts and pushes it as an internal event at LEVEL_2 and
 * CRUCIAL importance. sendByCondition sends only when the stored state allows it, while the game
 * id and IGG id change hooks send unconditionally. Each send stores a timestamp and an MD5 of the
 * value plus device identifiers in a local profile, and the next sendByCondition compares against
 * them. Subclasses change what is sent by overriding value and eventName.
 */
package com.syvitia.sdk.eventcollection.internal

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.syvitia.sdk.IGGIdsManager
import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.eventcollection.IGGEventCollection
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.internal.bean.IGGInternalEvent
import com.syvitia.support.sdk.jarvis.helper.JUnityHelper
import com.syvitia.util.DeviceUtil
import com.syvitia.util.LocalStorage
import com.syvitia.util.LogUtils
import com.syvitia.util.MD5
import org.json.JSONObject

open class IGGDeviceEvent(val context: Context) {
    companion object {
        const val EVENT_NAME = "sdk.device"
        private var instance: IGGDeviceEvent? = null

        @Synchronized
        fun sharedInstance(context: Context): IGGDeviceEvent {
            if (instance == null) {
                instance = IGGDeviceEvent(context)
            }
            return instance ?: throw NullPointerException()
        }

        private const val TAG = "IGGDeviceEvent"
        private const val IS_NOT_FIRST_SEND_DEVICE_INFO = "is_not_first_send_device_info"
        private const val DEVICE_EVENT_LAST_SEND_TIMESTAMP = "device_event_last_send_timestamp"
        private const val DEVICE_EVENT_INFO_MD5 = "device_event_info_md5"
    }

    /**
     * Profile backing the throttle: a first-send flag, the last send time in milliseconds and the
     * last MD5.
     */
    private val deviceEventProfile: LocalStorage =
        LocalStorage(IGGSDK.sharedInstance().application as Context, "device_event_info.profile")

    fun sendByCondition() {
        LogUtils.i(TAG, "sendByCondition")
        // The value is built once, so the check and the send hash the same snapshot.
        val value = value()
        if (isCanSend(value)) {
            send(value)
        }
    }

    fun onGameIdChanged(olderGameId: String?, newGameId: String) {
        send(value())
    }

    /**
     * Nests model, brand and SDK level under a "device" key of the given object.
     */
    open fun addDeviceInfo(value: JSONObject) {
        val deviceObject = JSONObject()
        deviceObject.put("model", Build.MODEL)
        deviceObject.put("brand", Build.BRAND)
        deviceObject.put("os", Build.VERSION.SDK_INT)
        value.put("device", deviceObject)
    }

    open fun value(): JSONObject {
        return JSONObject().apply {
            // The package name fills both app_id and app_store_id.
            val applicationId = DeviceUtil.getAppPackageName(context)
            put("app_id", applicationId)
            put("app_version_name", DeviceUtil.getAppVersionName(context))
            put("app_store_id", applicationId)
            put("app_sdks_integrated", JUnityHelper.sdksParts(context).toString())
            put("device_model_name", Build.MODEL)
            put("device_brand_name", Build.BRAND)
            put("android_version_name", Build.VERSION.SDK_INT.toString())
        }
    }

    fun onIGGIdChanged(olderIGGId: String?, newIGGId: String) {
        send(value())
    }

    /**
     * Runs three checks in order. The first call ever passes and sets the flag. A gap of more than
     * 24 hours (86,400,000 ms) since the last send passes. Otherwise the call passes only when the
     * MD5 differs from the stored one.
     */
    private fun isCanSend(value: JSONObject): Boolean {
        // 是否是第一次发送DeviceEvent数据
        val isNotFirstSendDeviceInfo =
            deviceEventProfile.readBoolean(IS_NOT_FIRST_SEND_DEVICE_INFO)
        if (!isNotFirstSendDeviceInfo) {
            deviceEventProfile.writeBoolean(IS_NOT_FIRST_SEND_DEVICE_INFO, true)
            // isNotFirstSendDeviceInfo is false here, so this always returns true.
            return !isNotFirstSendDeviceInfo
        }
        // 是否已经超过最小间隔
        // 获取最后一次发送DeviceEvent的时间戳
        val lastTimestamp =
            deviceEventProfile.readLong(DEVICE_EVENT_LAST_SEND_TIMESTAMP)
        val currentTimestamp = System.currentTimeMillis()
        // 大于24小时
        if (currentTimestamp - lastTimestamp > 24 * 60 * 60 * 1000) {
            return true
        }

        // 数据是否完成相同
        val deviceInfoMD5 = getDeviceInfoMD5(value)
        val oldDeviceInfoMD5 = deviceEventProfile.readString(DEVICE_EVENT_INFO_MD5)
        return !TextUtils.equals(deviceInfoMD5, oldDeviceInfoMD5)
    }

    /**
     * Hashes the JSON text together with the UIID, advertising id and guest device id, so a change
     * in any of these identifiers counts as new data even when the JSON is unchanged.
     */
    private fun getDeviceInfoMD5(value: JSONObject): String {
        return MD5().getMD5ofStr(
            value.toString()
                    + IGGIdsManager(context).createUIID()
                    + DeviceUtil.getAdvertisingId(context)
                    + IGGSDK.sharedInstance().simpleGuestDeviceId
        )
    }

    private fun send(value: JSONObject) {
        LogUtils.i(TAG, "send $EVENT_NAME")
        // State is written before the push is queued, so it records the attempt whatever happens
        // to the event afterwards.
        deviceEventProfile.writeString(DEVICE_EVENT_INFO_MD5, getDeviceInfoMD5(value))
        deviceEventProfile.writeLong(
            DEVICE_EVENT_LAST_SEND_TIMESTAMP,
            System.currentTimeMillis()
        )

        IGGInternalEventCollection.sharedInstance().push(
            IGGInternalEvent(
                eventName(),
                value,
                IGGEventCollection.VERSION
            ),
            IGGEventEscalation.LEVEL_2,
            EventImportance.CRUCIAL
        )
    }

    open fun eventName(): String {
        return EVENT_NAME
    }
}
