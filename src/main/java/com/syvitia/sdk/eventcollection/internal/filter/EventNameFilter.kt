/*
 * Rejects a packet whose event name matches any pattern in a list of regular expressions, and
 * accepts everything else. If the proxy's current IGGID is listed in IGGIDs, the per-IGGID pattern
 * list replaces the default one.
 */
package com.syvitia.sdk.eventcollection.internal.filter

import android.text.TextUtils
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.util.LogUtils
import java.util.regex.Pattern

//事件名称过滤
internal class EventNameFilter(
    eventNameFilters: Array<String>?,
    val proxy: IGGEventCollectionCompatProxy,
    val IGGIDs: Array<String>?,
    val currentIGGIDEventNameFilters: Array<String>?
) : EventFilter {
    companion object {
        private const val TAG = "EventNameFilter"
    }

    /**
     * The swap to the per-IGGID list persists across later calls, and if that list is null,
     * filtering is then disabled.
     */
    private var eventNameFiltersUse: Array<String>? = eventNameFilters
    override fun isAcceptable(packet: EventPacket): Boolean {
        if (IGGIDs != null) {
            for (id in IGGIDs) {
                if (TextUtils.equals(
                        id,
                        proxy.iggid
                    )
                ) {
                    eventNameFiltersUse = currentIGGIDEventNameFilters
                    break
                }
            }
        }

        // A null or empty list accepts every packet.
        if (eventNameFiltersUse?.isNotEmpty() == true) {
            for (pattern in eventNameFiltersUse!!) {
                LogUtils.i(TAG, "Pattern.matches($pattern,${packet.event.name})")
                // A pattern that fails to compile is logged and skipped, so it neither rejects the
                // packet nor stops the remaining patterns.
                try {
                    if (matches(pattern, packet.event.name)) {
                        LogUtils.i(TAG, "ret:false")
                        return false
                    }
                } catch (e:Exception){
                    LogUtils.e(
                        TAG,
                        "",
                        e
                    )
                }
            }
        }
        LogUtils.i(TAG, "ret:true")
        return true
    }

    // Partial match: the pattern may occur anywhere in the name
    private fun matches(regex: String, data: String): Boolean {
        return Pattern.compile(regex).matcher(data).find()
    }
}
