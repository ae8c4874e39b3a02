/*
 * Tests the two flush triggers of event collection on their own: VolumeTrigger by record count and
 * by the size of a records file in its cache folder, and FlushingCycleTrigger by the time since
 * the last flush kept in local storage. Every shouldFlush call gets the same tap packet, whose
 * length sets the size threshold below.
 */
package com.syvitia.sdk.eventcollection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvitia.sdk.eventcollection.internal.IGGEventCollectionDefaultCompatProxy;
import com.syvitia.sdk.eventcollection.internal.bean.EventHubClientType;
import com.syvitia.sdk.eventcollection.internal.bean.RawEvent;
import com.syvitia.sdk.eventcollection.internal.bean.SingleEventPacket;
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContext;
import com.syvitia.sdk.eventcollection.internal.trigger.FlushingCycleTrigger;
import com.syvitia.sdk.eventcollection.internal.trigger.VolumeTrigger;
import com.syvitia.util.LocalStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class TriggersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final IGGEventCollectionCompatProxy proxy = new IGGEventCollectionDefaultCompatProxy();
    private final EventPacket packet = new SingleEventPacket(new EventPacketContext("", "", "", "", "", ""),
            new RawEvent("tap", new JSONObject()), null, 0, 2, "2.173");

    @Test
    public void volumeTriggerFlushesAtTheRecordCountOrCacheSize() throws Exception {
        // With a count of 2 the first packet stays below it and the second reaches it; after flush
        // the count starts over.
        VolumeTrigger volume = new VolumeTrigger(context, EventHubClientType.GAME, "", proxy, null, 2, 1, 0, 0);
        assertFalse(volume.shouldFlush(packet));
        assertTrue(volume.shouldFlush(packet));
        volume.flush();
        assertFalse(volume.shouldFlush(packet));

        File cache = new File(context.getCacheDir(), "stream");
        cache.mkdirs();
        try (RandomAccessFile records = new RandomAccessFile(new File(cache, "records"), "rw")) {
            // The file is grown to 1 MiB minus the packet's length, so adding the packet makes
            // exactly 1048576 bytes, which does not flush; once the file is a full 1 MiB, the
            // packet pushes it past that size and it does.
            records.setLength(1024 * 1024 - packet.getLength());
        }
        VolumeTrigger size = new VolumeTrigger(context, EventHubClientType.SDK, cache.getPath(), proxy, null, 100, 1, 0, 0);
        assertFalse(size.shouldFlush(packet));
        try (RandomAccessFile records = new RandomAccessFile(new File(cache, "records"), "rw")) {
            records.setLength(1024 * 1024);
        }
        assertTrue(size.shouldFlush(packet));
    }

    @Test
    public void cycleTriggerFlushesOnceTheIntervalHasPassed() {
        FlushingCycleTrigger cycle = new FlushingCycleTrigger(context, EventHubClientType.GAME, proxy, null, 1, 0);
        // With no flush on record the trigger flushes at once; flush records the time, so the next
        // check says no.
        assertTrue(cycle.shouldFlush(packet));
        cycle.flush();
        assertFalse(cycle.shouldFlush(packet));

        new LocalStorage(context, "event_collection_flushing_cycle_game.profile")
                .writeLong("last_flush_timestamp", System.currentTimeMillis() - 61 * 1000);
        assertTrue(cycle.shouldFlush(packet));
    }
}
