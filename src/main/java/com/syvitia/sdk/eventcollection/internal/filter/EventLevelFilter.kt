/*
 * Accepts a packet when the bit for its level is set in a bitmask of allowed levels, and always
 * lets device events through. If the proxy's current IGGID appears in IGGIDs, the mask switches to
 * currentIGGIDLimitLevel.
 */
package com.syvitia.sdk.eventcollection.internal.filter

import android.text.TextUtils
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.util.LogUtils

//事件等级过滤 (无需接收的数据限制等级应为 0)
internal class EventLevelFilter(
    limitLevel: Int,
    val proxy: IGGEventCollectionCompatProxy,
    val IGGIDs: Array<String>?,
    val currentIGGIDLimitLevel: Int
) : EventFilter {

    companion object {
        private const val TAG = "EventLevelFilter"
    }

    /**
     * Once this is swapped to the per-IGGID mask it is never reset, so later calls keep that mask.
     */
    private var limitLevelUse: Int = limitLevel
    override fun isAcceptable(packet: EventPacket): Boolean {
        if (TextUtils.equals(packet.event.name, "sdk.device") || TextUtils.equals(
                packet.event.name,
                "sdk.device.detailed"
            )
        ) {
            return true
        }

        if (IGGIDs != null) {
            for (id in IGGIDs) {
                if (TextUtils.equals(id, proxy.iggid)) {
                    limitLevelUse = currentIGGIDLimitLevel
                    break
                }
            }
        }

        // Level n maps to bit n-1. Level 3 gives 100 in binary, and a mask of 101 passes it
        // because 101 and 100 equals 100. A mask of 0 passes nothing.
        val level = 0x1 shl (packet.level - 1)
        LogUtils.i(TAG, "limitLevelUse level:${limitLevelUse.toString(2)}")
        LogUtils.i(TAG, "packet level:${level.toString(2)}")
        val ret = (limitLevelUse and level) == level
        LogUtils.i(TAG, "ret:$ret")
        return ret
    }

}
