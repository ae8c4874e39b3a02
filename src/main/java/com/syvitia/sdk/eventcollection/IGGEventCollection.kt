/*
 * Entry point for game events. It is a lazily created singleton that, once initialize has set up
 * the shared EventHub, sends each pushed event to the hub's game client on the event collection
 * executor. Pushes made before initialize are dropped with a warning. Purging flushes both the
 * game client and the internal collection.
 */
package com.syvitia.sdk.eventcollection

import android.text.TextUtils
import com.syvitia.sdk.bean.AWSKinesisStreamConfig
import com.syvitia.sdk.eventcollection.bean.IGGEvent
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.internal.IGGInternalEventCollection
import com.syvitia.sdk.eventcollection.internal.client.EventHub
import com.syvitia.sdk.eventcollection.internal.client.EventHubClient
import com.syvitia.util.IGGExcutor
import com.syvitia.util.LogUtils

internal class IGGEventCollection private constructor() {
    private var eventHubClient: EventHubClient? = null

    fun initialize(gameStreamService: IStreamService?, sdkStreamService: IStreamService, proxy: IGGEventCollectionCompatProxy?) {
        LogUtils.d(TAG, "IGGEventCollection initialize")
        EventHub.sharedInstance().initialize(gameStreamService, sdkStreamService, proxy)
        // The reference is captured once here, so this instance does not see a later change to the
        // hub's game client.
        eventHubClient = EventHub.sharedInstance().gameClient
    }

    fun streamConfig(): AWSKinesisStreamConfig? {
        return EventHub.sharedInstance().generateConfig()
    }

    /**
     * Both purges go through IGGExcutor.EventCollection.instance(); the internal one is queued by
     * its own purgeBuffer.
     */
    fun purgeBuffer() {
        IGGExcutor.EventCollection.instance().execute {
            eventHubClient?.purgeBuffer()
        }

        IGGInternalEventCollection.sharedInstance().purgeBuffer()
    }

    /**
     * Validation runs on the executor, not on the caller's thread, so an empty name or a missing
     * client shows up only as a log line.
     */
    fun push(event: IGGEvent, eventEscalation: IGGEventEscalation) {
        IGGExcutor.EventCollection.instance().execute {
            if (TextUtils.isEmpty(event.name)) {
                LogUtils.e(TAG, "event name is null.")
                return@execute
            }

            if (eventHubClient == null) {
                LogUtils.w(TAG, "EventCollection has not inited")
                return@execute
            }

            eventHubClient?.send(event, eventEscalation)
        }
    }


    companion object {
        private var instance: IGGEventCollection? = null

        @Synchronized
        fun sharedInstance(): IGGEventCollection {
            if (instance == null) {
                instance = IGGEventCollection()
            }
            return instance ?: throw NullPointerException()
        }

        const val TAG = "IGGEventCollection"

        /**
         * Version string attached to the internal SDK events built in this package.
         */
        const val VERSION = "v1"
    }
}
