/*
 * Test rule that starts the game as the program does: the stand-in of the game's servers on a free
 * port, then the game's activity. It catches the lines the UnityPlayer stand-in prints, so a test
 * can read what Unity was sent; waiting for a message lets the main looper run.
 */
package com.syvitia.iggsdkbusiness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import gameserver.GameServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class GameRule extends ExternalResource {

    private final ByteArrayOutputStream caught = new ByteArrayOutputStream();
    private PrintStream original;
    public GameServer server;
    public GameActivity activity;

    @Override
    protected void before() throws IOException {
        original = System.out;
        System.setOut(new PrintStream(caught, true));
        server = GameServer.start(0);
        System.setProperty("iggsdk.server", server.address());
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Override
    protected void after() {
        server.stop();
        System.setOut(original);
    }

    /**
     * Every message sent so far, as "method payload".
     */
    public synchronized List<String> all() {
        List<String> messages = new ArrayList<>();
        for (String line : caught.toString().split("\n")) {
            String[] parts = line.split("\t", 4);
            if (parts.length == 4 && parts[0].equals("UnitySendMessage")) {
                messages.add(parts[2] + " " + parts[3]);
            }
        }
        return messages;
    }

    /**
     * Waits up to ten seconds for the next message after the ones already seen and returns it.
     */
    public String next(int seen) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            List<String> messages = all();
            if (messages.size() > seen) {
                return messages.get(seen);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no message to Unity; sent so far: " + all());
    }

    public synchronized boolean printed(String text) {
        return caught.toString().contains(text);
    }

    /**
     * Waits up to ten seconds, letting the main looper run, for a listener to fill the reference.
     */
    public <T> T await(AtomicReference<T> result) {
        for (long end = System.currentTimeMillis() + 10000; result.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        if (result.get() == null) {
            throw new AssertionError("no answer");
        }
        return result.get();
    }

    /**
     * The first shown view of that type in the dialog's window.
     */
    public static <T extends View> T find(Dialog dialog, Class<T> type) {
        return find(dialog.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (view.getVisibility() == View.VISIBLE && type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public String first() {
        return next(0);
    }
}
