/*
 * Checks that pushed game events and the SDK's own start events reach the record streams kept by
 * the game server's Kinesis class, and what each record holds. push tags every event's value with
 * a random UUID, so record can find exactly that event by its text among whatever the stream
 * already holds, polling for up to ten seconds.
 */
package com.syvitia.sdk.eventcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syvitia.iggsdkbusiness.GameRule;
import com.syvitia.sdk.IGGIdsManager;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.eventcollection.bean.IGGEvent;
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation;

import gameserver.Kinesis;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class EventCollectionTest {

    @Rule
    public GameRule game = new GameRule();

    /**
     * Pushes a game event whose value carries a new mark, and returns the mark.
     */
    private static String push(String name, IGGEventEscalation escalation) throws Exception {
        String mark = UUID.randomUUID().toString();
        IGGEventCollection.Companion.sharedInstance().push(new IGGEvent(name, new JSONObject().put("mark", mark)), escalation);
        return mark;
    }

    /**
     * Waits up to ten seconds for a record of the stream holding all the texts.
     */
    private static JSONObject record(String stream, String... texts) throws Exception {
        // Thread.sleep sits in the loop's update part, so each pass rescans the whole stream after
        // 10 ms; a stream not yet created reads as empty.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            for (String record : Kinesis.STREAMS.getOrDefault(stream, List.of())) {
                if (Arrays.stream(texts).allMatch(record::contains)) {
                    return new JSONObject(record);
                }
            }
        }
        throw new AssertionError("no record with " + Arrays.toString(texts) + " in " + Kinesis.STREAMS);
    }

    @Test
    public void gameEventReachesTheStreamAsItsPacket() throws Exception {
        String mark = push("login", IGGEventEscalation.LEVEL_2);

        JSONObject record = record("game-events", mark);
        assertEquals("v3", record.getString("version"));
        assertEquals("game.login", record.getJSONObject("event").getString("name"));
        // Login pushed at LEVEL_2 is recorded at level 4, while tap below keeps level 2, so the
        // recorded level depends on the event name.
        assertEquals(4, record.getJSONObject("event").getInt("level"));
        JSONObject context = record.getJSONObject("context");
        assertEquals("10290101", context.getString("game_id"));
        assertEquals(new IGGIdsManager(game.activity).createUIID(), context.getString("uiid"));
        assertEquals(IGGSDK.sharedInstance().getSimpleGuestDeviceId(), context.getString("udid"));
        assertEquals(IGGSDK.sharedInstance().getGameSessionId(), context.getString("session_id"));
        assertEquals("2.173", record.getJSONObject("app").getString("version"));
    }

    @Test
    public void eventsOutsideTheTableOrFilteredOutAreDropped() throws Exception {
        // Of these four pushes only the last reaches the stream: the unknown name, tap at LEVEL_1
        // and the name debug.fps are each dropped.
        String unknown = push("unknown", IGGEventEscalation.LEVEL_2);
        String lowLevel = push("tap", IGGEventEscalation.LEVEL_1);
        String filteredName = push("debug.fps", IGGEventEscalation.LEVEL_2);
        String kept = push("tap", IGGEventEscalation.LEVEL_2);

        // The other three were pushed before the kept one, so the stream is searched for their
        // marks only once the kept event has arrived.
        assertEquals(2, record("game-events", kept).getJSONObject("event").getInt("level"));
        String stream = Kinesis.STREAMS.get("game-events").toString();
        assertFalse(stream.contains(unknown) || stream.contains(lowLevel) || stream.contains(filteredName));
    }

    @Test
    public void startSendsTheDeviceEventAndTheGameSession() throws Exception {
        String udid = IGGSDK.sharedInstance().getSimpleGuestDeviceId();

        // Each start record is matched by its quoted event name plus the device or session id, so
        // only this run's events count.
        JSONObject device = record("sdk-events", "\"sdk.device\"", udid).getJSONObject("event");
        assertEquals(4, device.getInt("level"));
        assertEquals("com.syvitia.android.lordsmobilevn", device.getJSONObject("value").getString("app_id"));
        record("sdk-events", "\"sdk.game.session.created\"", IGGSDK.sharedInstance().getGameSessionId());
    }
}
