/*
 * Time-based trigger: a packet calls for an upload once more minutes than the configured interval
 * have passed since the last recorded flush. The last flush time is kept in a LocalStorage
 * profile, so it survives restarts, and flush must be called after each upload to start the next
 * cycle.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import android.content.Context
import android.text.TextUtils
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.util.LocalStorage
import com.syvitia.util.LogUtils

class FlushingCycleTrigger(
        val context: Context,
        type: EventHubClientType,
        val proxy: IGGEventCollectionCompatProxy,
        val IGGIDs: Array<String>?,
        val sendInterval: Int,
        val currentIGGIDSendInterval: Int
) : Trigger {


    /**
     * One profile file per client type, so separate clients keep separate cycles.
     */
    private val flushingCycleTriggerProfile: LocalStorage = LocalStorage(context, "event_collection_flushing_cycle_" + type.value + ".profile")
    private var sendIntervalUse = sendInterval

    companion object {
        private const val TAG = "FlushingCycleTrigger"
        private const val LAST_FLUSH_TIMESTAMP = "last_flush_timestamp"
    }


    override fun shouldFlush(packet: EventPacket): Boolean {
        // 特殊玩家除外 对该玩家设置的上报频率
        sendIntervalUse = sendInterval
        IGGIDs?.let {
            for (id in it) {
                if (TextUtils.equals(id, proxy.iggid)) {
                    sendIntervalUse = currentIGGIDSendInterval
                    break
                }
            }
        }
        val lastFlushTimestamp = flushingCycleTriggerProfile.readLong(LAST_FLUSH_TIMESTAMP)
        val current = System.currentTimeMillis()
        // The interval is in minutes: with 5, a flush is due once more than 300000 ms have passed
        // since the stored timestamp.
        val shouldFlush = current - lastFlushTimestamp > sendIntervalUse * 60 * 1000
        LogUtils.i(TAG, shouldFlush.toString() + "=" + current + "-" + lastFlushTimestamp + ">" + sendIntervalUse * 60 * 1000)
        return shouldFlush
    }

    override fun flush() {
        flushingCycleTriggerProfile.writeLong(LAST_FLUSH_TIMESTAMP, System.currentTimeMillis())
    }

}
