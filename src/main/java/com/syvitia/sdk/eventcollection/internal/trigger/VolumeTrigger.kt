/*
 * Volume-based trigger: it keeps a running count of recorded events in a profile for each client
 * type. It asks for an upload when that count reaches the record limit, or when the cache
 * directory plus the new packet would pass the size limit in megabytes. flush zeroes the count, so
 * it must follow each upload.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import android.content.Context
import android.text.TextUtils
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.util.LocalStorage
import com.syvitia.util.LogUtils
import java.io.File

class VolumeTrigger(
        val context: Context,
        type: EventHubClientType,
        val cacheDir: String,
        val proxy: IGGEventCollectionCompatProxy,
        val IGGIDs: Array<String>?,
        val maxRecordCount: Int,
        val maxCacheSize: Int,
        val currentIGGIDMaxRecordCount: Int,
        val currentIGGIDMaxCacheSize: Int
) : Trigger {

    private val volumeTriggerProfile: LocalStorage = LocalStorage(context, "event_collection_volume_" + type.value + ".profile")
    /**
     * Restored from the profile at construction, so the count carries across restarts.
     */
    private var recordCount: Int = volumeTriggerProfile.readInt(RECORD_COUNT)
    private var maxRecordCountUse = maxRecordCount
    private var maxCacheSizeUse = maxCacheSize

    companion object {
        private const val TAG = "VolumeTrigger"
        private const val RECORD_COUNT = "record_count"
    }

    override fun shouldFlush(packet: EventPacket): Boolean {
        // 特殊玩家除外 对该玩家设置的上报频率
        maxRecordCountUse = maxRecordCount
        maxCacheSizeUse = maxCacheSize
        IGGIDs?.let {
            for (id in it) {
                if (TextUtils.equals(id, proxy.iggid)) {
                    maxRecordCountUse = currentIGGIDMaxRecordCount
                    maxCacheSizeUse = currentIGGIDMaxCacheSize
                    break
                }
            }
        }
        // The count is updated and saved before the limit check; e.g. with 95 stored, a 5-event
        // packet and a limit of 100, 100 >= 100 calls for a flush.
        recordCount += packet.count
        volumeTriggerProfile.writeInt(RECORD_COUNT, recordCount)
        LogUtils.i(TAG, "cache:$cacheDir")
        LogUtils.i(TAG, "maxRecordCountUse:$maxRecordCountUse")
        val shouldFlush = recordCount >= maxRecordCountUse || isReachMaxCacheSize(packet)
        LogUtils.i(TAG, "recordCount:$recordCount")
        return shouldFlush
    }

    override fun flush() {
        recordCount = 0
        volumeTriggerProfile.writeInt(RECORD_COUNT, 0)
    }

    private fun isReachMaxCacheSize(packet: EventPacket): Boolean {
        val eventLength = packet.length
        var fileSize = 0L
        val dir = File(cacheDir)
        // Sums only the direct entries of the directory; a missing directory counts as 0 bytes.
        if (dir.exists() && dir.isDirectory) {
            dir.listFiles()?.forEach {
                LogUtils.i(TAG, "cache length." + it.length())
                fileSize += it.length()
            }
        }
        LogUtils.i(TAG, "fileSize:$fileSize")
        // The limit is in megabytes: with 2, the cache plus the packet must exceed 2097152 bytes.
        return fileSize + eventLength > maxCacheSizeUse * 1024 * 1024
    }
}
