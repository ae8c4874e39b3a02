/*
 * Reports a created game session by pushing an event with an empty JSON value through the internal
 * collection, at escalation LEVEL_2 and CRUCIAL importance. Every call to onCreateGameSession
 * sends, with no throttling or deduplication.
 */
package com.syvitia.sdk.eventcollection.internal

import android.content.Context
import com.syvitia.sdk.eventcollection.IGGEventCollection
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.internal.bean.IGGInternalEvent
import com.syvitia.util.LogUtils
import org.json.JSONObject

internal open class GameSessionEvent(val context: Context) {
    companion object {
        const val EVENT_NAME = "sdk.game.session.created"
        private const val TAG = "GameSessionEvent"
        private var instance: GameSessionEvent? = null

        @Synchronized
        fun sharedInstance(context: Context): GameSessionEvent {
            if (instance == null) {
                instance = GameSessionEvent(context)
            }
            return instance ?: throw NullPointerException()
        }
    }


    fun onCreateGameSession() {
        send(value())
    }

    private fun value(): JSONObject {
        return JSONObject()
    }


    private fun send(value: JSONObject) {
        LogUtils.i(TAG, "send sdk.game_session")

        IGGInternalEventCollection.sharedInstance().push(
            IGGInternalEvent(
                EVENT_NAME,
                value,
                IGGEventCollection.VERSION
            ),
            IGGEventEscalation.LEVEL_2,
            EventImportance.CRUCIAL
        )
    }
}
