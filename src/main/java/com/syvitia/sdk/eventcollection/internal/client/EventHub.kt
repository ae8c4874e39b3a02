/*
 * Joins event collection together. initialize loads the events table, reads the collection's
 * settings (the "EventCollection" section of the settings file) and builds one EventHubClient for
 * each side, the game's on gameStreamService and the SDK's on sdkStreamService. Each client has
 * the level and name filters and an uploading trigger of the flushing-cycle and volume triggers;
 * the SDK's also flushes on a device event. The SDK client is handed to
 * IGGInternalEventCollection before the clients' start hooks run on the event collection executor:
 * the game side flushes what an earlier run left if due, the SDK side sends the device event and
 * reports the game session that IGGSDK started. A missing proxy is replaced by the default one.
 * generateConfig gives the streams that the same section describes.
 */
package com.syvitia.sdk.eventcollection.internal.client

import android.content.Context
import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.bean.AWSKinesisStreamConfig
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.sdk.eventcollection.IStreamService
import com.syvitia.sdk.eventcollection.internal.IGGEventCollectionDefaultCompatProxy
import com.syvitia.sdk.eventcollection.internal.IGGInternalEventCollection
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.syvitia.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.sdk.eventcollection.internal.config.Events
import com.syvitia.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.sdk.eventcollection.internal.filter.EventLevelFilter
import com.syvitia.sdk.eventcollection.internal.filter.EventNameFilter
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.sdk.eventcollection.internal.trigger.DeviceEventTrigger
import com.syvitia.sdk.eventcollection.internal.trigger.FlushingCycleTrigger
import com.syvitia.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.syvitia.sdk.eventcollection.internal.trigger.VolumeTrigger
import com.syvitia.util.DeviceUtil
import com.syvitia.util.IGGExcutor
import com.syvitia.util.LogUtils

internal class EventHub private constructor() {
    var gameClient: EventHubClient? = null
        private set

    fun initialize(
        gameStreamService: IStreamService?,
        sdkStreamService: IStreamService,
        proxy: IGGEventCollectionCompatProxy?
    ) {
        val context = IGGSDK.sharedInstance().application as Context
        Events.sharedInstance().load(context)
        val config = EventCollectionConfig(settings())
        val hubProxy = proxy ?: IGGEventCollectionDefaultCompatProxy()
        val game = createClient(context, EventHubClientType.GAME, gameStreamService, hubProxy, config)
        val sdk = createClient(context, EventHubClientType.SDK, sdkStreamService, hubProxy, config)
        gameClient = game
        IGGInternalEventCollection.sharedInstance().setEventHubClient(sdk)
        IGGExcutor.EventCollection.instance().execute {
            game.onEventHubInit()
            sdk.onEventHubInit()
            sdk.onGameSessionCreated()
        }
    }

    fun generateConfig(): AWSKinesisStreamConfig? {
        return try {
            AWSKinesisStreamConfig.create(settings())
        } catch (e: Exception) {
            LogUtils.e(TAG, "no event streams in res/raw/iggsdk", e)
            null
        }
    }

    private fun settings(): String {
        return IGGSDK.sharedInstance().settings.getJSONObject("EventCollection").toString()
    }

    private fun createClient(
        context: Context,
        type: EventHubClientType,
        stream: IStreamService?,
        proxy: IGGEventCollectionCompatProxy,
        config: EventCollectionConfig
    ): EventHubClient {
        val filters = arrayListOf<EventFilter>(
            EventLevelFilter(config.limitLevel, proxy, config.IGGIDs, config.currentIGGIDLimitLevel),
            EventNameFilter(config.eventNameFilters, proxy, config.IGGIDs, config.currentIGGIDEventNameFilters)
        )
        val trigger = UploadingTrigger()
        trigger.addTrigger(
            FlushingCycleTrigger(
                context, type, proxy, config.IGGIDs, config.sendInterval, config.currentIGGIDSendInterval
            )
        )
        trigger.addTrigger(
            VolumeTrigger(
                context, type, stream?.cacheDir ?: "", proxy, config.IGGIDs, config.maxRecordCount,
                config.maxCacheSize, config.currentIGGIDMaxRecordCount, config.currentIGGIDMaxCacheSize
            )
        )
        if (type == EventHubClientType.SDK) {
            trigger.addTrigger(DeviceEventTrigger())
        }
        // No server tells this client its ip or the server's time, so packets carry neither.
        return EventHubClient(
            type, config.mode, stream, trigger, filters, EventPacketContextProvider(proxy), null, 0L,
            config.isSendDeviceDetailed, config.IGGIDs, config.currentIGGIDIsSendDeviceDetailed, proxy,
            DeviceUtil.getAppVersionName(context)
        )
    }

    companion object {
        private const val TAG = "EventHub"
        private var instance: EventHub? = null

        @Synchronized
        fun sharedInstance(): EventHub {
            if (instance == null) {
                instance = EventHub()
            }
            return instance!!
        }
    }
}
