/*
 * Turns raw events into packets and writes them to a stream for either the game side or the SDK
 * side. An event's importance comes from the shared Events table and is added to the caller's
 * escalation to get a level. The packet then passes the filters, gets its side's name prefix and
 * is written; only after that is the uploading trigger asked whether to flush. The mode gates both
 * steps: Close drops every event, and only Normal lets the trigger cause a flush. On the SDK side,
 * lifecycle hooks forward to the device, device-detail and game-session singletons, and
 * canSendDeviceDetailed picks detailed or plain device events.
 */
package com.syvitia.sdk.eventcollection.internal.client

import android.content.Context
import android.text.TextUtils

import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.sdk.eventcollection.IStreamService
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.internal.EventImportance
import com.syvitia.sdk.eventcollection.internal.GameSessionEvent
import com.syvitia.sdk.eventcollection.internal.IGGDeviceDetailEvent
import com.syvitia.sdk.eventcollection.internal.IGGDeviceEvent
import com.syvitia.sdk.eventcollection.internal.bean.EmptyEventPacket
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.syvitia.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.sdk.eventcollection.internal.bean.RawEvent
import com.syvitia.sdk.eventcollection.internal.bean.SingleEventPacket
import com.syvitia.sdk.eventcollection.internal.config.Events
import com.syvitia.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.syvitia.util.LogUtils

import java.util.ArrayList

internal class EventHubClient(
    type: EventHubClientType,
    mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal,
    stream: IStreamService? = null,
    triggerManager: UploadingTrigger,
    filters: ArrayList<EventFilter>? = null,
    provider: EventPacketContextProvider,
    ip: String?,
    serverTime: Long,
    isSendDeviceDetailed: Boolean,
    IGGIDs: Array<String>?,
    currentIGGIDIsSendDeviceDetailed: Boolean?,
    proxy: IGGEventCollectionCompatProxy?,
    gameVersionName: String?,
) {

    private var type: EventHubClientType
    private var mode: EventCollectionConfig.Mode
    private var stream: IStreamService?
    private var triggerManager: UploadingTrigger?
    private var filters: ArrayList<EventFilter>?
    private var provider: EventPacketContextProvider
    private var ip: String?
    private var serverTime: Long
    private var isSendDeviceDetailed: Boolean
    private var IGGIDs: Array<String>?
    private var currentIGGIDIsSendDeviceDetailed: Boolean?
    private var proxy: IGGEventCollectionCompatProxy?
    private var gameVersionName: String?
    private var prefix: String = PREFIX_GAME

    init {
        this.type = type
        this.mode = mode
        this.stream = stream
        this.triggerManager = triggerManager
        this.filters = filters
        this.provider = provider
        this.ip = ip
        this.serverTime = serverTime
        this.isSendDeviceDetailed = isSendDeviceDetailed
        this.IGGIDs = IGGIDs
        this.currentIGGIDIsSendDeviceDetailed = currentIGGIDIsSendDeviceDetailed
        this.proxy = proxy
        this.gameVersionName = gameVersionName
        // Any type other than GAME gets the SDK prefix, so a GAME client writes "game.x" and any
        // other client writes "sdk.x".
        prefix = if (type == EventHubClientType.GAME) PREFIX_GAME else PREFIX_SDK
    }

    private fun flush() {
        LogUtils.i("EventHubClient", "flush")
        // With a null stream this does nothing, and shouldFlush still goes on to flush the
        // trigger.
        stream?.flush()
    }

    fun purgeBuffer() {
        stream?.purgeBuffer()
    }

    fun send(event: RawEvent, eventEscalation: IGGEventEscalation) {
        // Names that Events marks UNDEFINED are dropped silently and never reach the filters or
        // the stream.
        val importance = Events.sharedInstance().getEventImportance(event.name)
        if (importance != EventImportance.UNDEFINED) {
            send(event, eventEscalation, importance)
        }
    }

    fun send(
        event: RawEvent,
        eventEscalation: IGGEventEscalation,
        importance: EventImportance,
    ) {
        // For example, importance value 2 plus escalation value 1 gives level 3, which is stored
        // on the packet.
        val level = importance.value + eventEscalation.value
        if (mode == EventCollectionConfig.Mode.Close) {
            return
        }
        val eventPacket = SingleEventPacket(
            provider.createEventPacketContext(), event, ip, serverTime, level, gameVersionName
        )
        // Filters run before the prefix is added, so they see the name as the caller gave it.
        if (isEventDiscard(eventPacket)) {
            return
        }
        // For example, "login" becomes "game.login", while a name already starting with the prefix
        // is not prefixed twice.
        if (!eventPacket.event.name.startsWith(prefix)) {
            eventPacket.event.name = prefix + eventPacket.event.name
        }
        LogUtils.d("EventHubClient", "write event: " + eventPacket.stringify())
        stream?.write(eventPacket)
        shouldFlush(eventPacket)
    }

    fun shouldFlush(packet: EventPacket): Boolean {
        // Returns true only when it flushed. In a mode that is neither Close nor Normal, events
        // are still written but never flushed from here.
        if (triggerManager?.shouldFlush(packet) == true && mode == EventCollectionConfig.Mode.Normal) {
            flush()
            triggerManager?.flush()
            return true
        }
        return false
    }

    fun onEventHubInit() {
        if (type == EventHubClientType.GAME) {
            // The empty packet adds nothing, so the trigger decides from what is already buffered.
            shouldFlush(EmptyEventPacket())
        } else {
            // On the SDK side a device event is sent first, so it is buffered before the flush
            // check that follows.
            if (canSendDeviceDetailed()) {
                IGGDeviceDetailEvent.sharedInstance(IGGSDK.sharedInstance().mainActivity)
                    .sendByCondition()
            } else {
                IGGDeviceEvent.sharedInstance(IGGSDK.sharedInstance().application as Context)
                    .sendByCondition()
            }
            shouldFlush(EmptyEventPacket())
        }
    }

    fun onGameIdChanged(olderGameId: String?, newGameId: String) {
        if (type == EventHubClientType.GAME) {
            // Flushes the stream directly; this does not check the mode and does not flush the
            // trigger.
            flush()
        } else {
            // Returns early with no application, because the plain-device branch casts it to
            // Context.
            if (IGGSDK.sharedInstance().application == null) {
                return
            }
            if (canSendDeviceDetailed()) {
                IGGDeviceDetailEvent.sharedInstance(IGGSDK.sharedInstance().mainActivity)
                    .onGameIdChanged(olderGameId, newGameId)
            } else {
                IGGDeviceEvent.sharedInstance(IGGSDK.sharedInstance().application as Context)
                    .onGameIdChanged(olderGameId, newGameId)
            }
        }
    }

    // A listed IGGID matching the current one overrides the default setting.
    private fun canSendDeviceDetailed(): Boolean {
        // Starts from the default, and the first listed IGGID equal to proxy's IGGID wins. For
        // example, with IGGIDs ["a","b"], a current IGGID of "b" and
        // currentIGGIDIsSendDeviceDetailed false, the result is false even when
        // isSendDeviceDetailed is true. A null list or no match keeps the default.
        var canSendDeviceDetailed: Boolean = isSendDeviceDetailed
        if (IGGIDs != null) {
            for (iggid in IGGIDs!!) {
                if (TextUtils.equals(iggid, proxy?.getIGGID())) {
                    // This needs currentIGGIDIsSendDeviceDetailed to be non-null whenever a listed
                    // IGGID matches, since the !! throws on null.
                    canSendDeviceDetailed = currentIGGIDIsSendDeviceDetailed!!
                    break
                }
            }
        }
        return canSendDeviceDetailed
    }

    fun onGameSessionCreated() {
        // Only the SDK client records game sessions; a GAME client ignores this call.
        if (type == EventHubClientType.SDK) {
            sendGameSessionEvent()
        }
    }

    fun sendGameSessionEvent() {
        GameSessionEvent.sharedInstance(IGGSDK.sharedInstance().application as Context)
            .onCreateGameSession()
        LogUtils.i(TAG, "record device GameSession success.")
    }

    fun onIGGIdChanged(olderIGGId: String?, newIGGId: String) {
        // A GAME client ignores IGGID changes.
        if (type == EventHubClientType.SDK) {
            if (canSendDeviceDetailed()) {
                IGGDeviceDetailEvent.sharedInstance(IGGSDK.sharedInstance().mainActivity)
                    .onIGGIdChanged(olderIGGId, newIGGId)
            } else {
                IGGDeviceEvent.sharedInstance(IGGSDK.sharedInstance().application as Context)
                    .onIGGIdChanged(olderIGGId, newIGGId)
            }
        }
    }

    private fun isEventDiscard(packet: EventPacket): Boolean {
        // A null or empty list accepts everything. Otherwise the first filter that rejects the
        // packet discards it, and later filters are not asked.
        if (filters != null) {
            for (filter in filters!!) {
                if (!filter.isAcceptable(packet)) {
                    return true
                }
            }
        }
        return false
    }

    companion object {
        private const val TAG = "EventHubClient"
        const val PREFIX_GAME = "game."
        const val PREFIX_SDK = "sdk."
    }
}
