/*
 * Singleton that queues internal SDK events onto the event collection executor and forwards them
 * to whichever EventHubClient was last set. Until setEventHubClient supplies a client, pushes and
 * purges do nothing and log nothing, unlike IGGEventCollection, which warns.
 */
package com.syvitia.sdk.eventcollection.internal

import android.text.TextUtils
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.internal.bean.IGGInternalEvent
import com.syvitia.sdk.eventcollection.internal.client.EventHubClient
import com.syvitia.util.IGGExcutor
import com.syvitia.util.LogUtils

internal class IGGInternalEventCollection private constructor() {
    private var eventHubClient: EventHubClient? = null

    fun push(
        event: IGGInternalEvent,
        eventEscalation: IGGEventEscalation,
        eventImportance: EventImportance
    ) {
        // The name check and the client lookup happen on the executor, so the client used is the
        // one set when the task runs, not the one set when push was called.
        IGGExcutor.EventCollection.instance().execute {
            if (TextUtils.isEmpty(event.name)) {
                LogUtils.e(TAG, "event name is null.")
                return@execute
            }
            eventHubClient?.send(event, eventEscalation, eventImportance)
        }
    }

    fun purgeBuffer() {
        IGGExcutor.EventCollection.instance().execute {
            eventHubClient?.purgeBuffer()
        }
    }

    /**
     * Passing null stops delivery for tasks that run afterwards.
     */
    fun setEventHubClient(eventHubClient: EventHubClient?) {
        this.eventHubClient = eventHubClient
    }

    companion object {
        private var instance: IGGInternalEventCollection? = null

        @Synchronized
        fun sharedInstance(): IGGInternalEventCollection {
            if (instance == null) {
                instance = IGGInternalEventCollection()
            }
            return instance ?: throw NullPointerException()
        }

        const val TAG = "InternalEventCollection"
    }
}
