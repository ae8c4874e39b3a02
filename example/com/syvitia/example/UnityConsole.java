/*
 * Does Unity's part, under Robolectric: launches the game's activity as Android would, then reads
 * commands from standard input, one a line, while the main looper keeps running.
 *   Class.method args   calls that method of the bridge singleton (com.syvitia.iggsdkbusiness);
 *                       arguments are split at spaces, the last one takes the rest of the line;
 *                       int[] is a comma list, an incident is title|description|type, and
 *                       \\uXXXX stands for that character (\\u0020 for a space in an argument)
 *   type text           types into the text field of the dialog on screen
 *   press | back        presses the dialog's button | the back key
 *   screenshot file     saves the screen (the dialog, when one shows) as a PNG file
 *   accounts a,b        gives the device these Google accounts
 *   pick email | cancel answers the account picker or Google sign-in on screen
 *   pgs id|none         gives the device's Play Games account that player (or none)
 *   pgs accept|refuse   how the player answers Play Games sign-in prompts (accept at first)
 *   session             prints the current account session
 *   restart             ends the game (nothing stays in memory) and starts it again
 *   wait ms             lets that much time pass
 *   server stop|start   stops | starts again the stand-in of the game's servers
 *   realname ssoToken mId gId | realname back | realname close
 *                       opens the real-name verification panel on the game's activity, prints the
 *                       address and headers it loads and the page the server gives for them |
 *                       presses the panel's back | close button
 *   event name json     pushes a game event with that JSON value through IGGEventCollection
 *   stream              prints the records that the stand-in event stream holds
 *   quit                ends the run (so does the end of the input)
 * The game's servers are stood in for by gameserver.GameServer, started on a free port; messages
 * to Unity are printed by the UnityPlayer stand-in.
 */
package com.syvitia.example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.syvitia.iggsdkbusiness.IGGSDKPlugin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.addon.global.google.pgs.helper.PGSClient;
import com.syvitia.sdk.eventcollection.IGGEventCollection;
import com.syvitia.sdk.eventcollection.bean.IGGEvent;
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation;
import com.syvitia.sdk.incident.IGGIncident;
import com.syvitia.support.sdk.realname.RealNameVerificationPanel;
import com.syvitia.support.sdk.utils.webview.CommonWebViewLayout;

import gameserver.GameServer;
import gameserver.Kinesis;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityConsole {

    private static final String END = "\u0000end";

    private GameServer server;
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityConsole.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        server = GameServer.start(0);
        System.setProperty("iggsdk.server", server.address());
        launch();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.put(line);
                }
            } catch (Exception ignored) {
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        for (String line; !END.equals(line = next(lines)) && !"quit".equals(line); ) {
            if (line == null || line.trim().isEmpty()) {
                continue;
            }
            try {
                command(line.trim());
            } catch (Exception e) {
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        pass(1000);
    }

    private void launch() throws ClassNotFoundException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup();
        activity = controller.get();
        System.out.println("started " + name);
    }

    private static String next(BlockingQueue<String> lines) throws InterruptedException {
        String line = lines.poll(20, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return line;
    }

    private static void pass(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void command(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        Dialog dialog = ShadowDialog.getLatestDialog();
        switch (words[0]) {
            case "type":
                find(dialog.getWindow().getDecorView(), EditText.class).setText(unescape(rest));
                break;
            case "press":
                find(dialog.getWindow().getDecorView(), Button.class).performClick();
                break;
            case "back":
                long now = SystemClock.uptimeMillis();
                dialog.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                dialog.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                break;
            case "screenshot":
                View view = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(rest)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + rest + " (" + view.getWidth() + "x" + view.getHeight() + ")");
                break;
            case "accounts":
                for (String email : rest.split(",")) {
                    shadowOf(AccountManager.get(activity)).addAccount(new Account(email.trim(), "com.google"));
                }
                break;
            case "pick":
            case "cancel":
                Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
                Intent chosen = "com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(picker.getAction())
                        ? new Intent().putExtra("googleSignInAccount", rest)
                        : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, rest).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
                shadowOf(activity).receiveResult(picker, words[0].equals("pick") ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        words[0].equals("pick") ? chosen : null);
                break;
            case "pgs":
                if (rest.equals("accept") || rest.equals("refuse")) {
                    PGSClient.acceptsSignIn = rest.equals("accept");
                } else {
                    PGSClient.devicePlayerId = rest.equals("none") ? null : rest;
                }
                break;
            case "session":
                IGGAccountSession session = IGGAccountSession.currentSession;
                System.out.println(session == null ? "no session" : "session " + session.getIGGId() + " " + session.getAccesskey()
                        + " " + session.getLoginType() + " " + session.getExtra() + (session.isValid() ? " valid" : " not valid"));
                break;
            case "restart":
                controller.pause().stop().destroy();
                IGGAccountSession.currentSession = null;
                launch();
                break;
            case "wait":
                pass(Long.parseLong(rest));
                break;
            case "server":
                if (rest.equals("stop")) {
                    server.stop();
                } else {
                    server = GameServer.start(server.port());
                }
                break;
            case "realname":
                if (rest.equals("back") || rest.equals("close")) {
                    ViewGroup header = (ViewGroup) find(dialog.getWindow().getDecorView(), CommonWebViewLayout.class).getChildAt(0);
                    header.getChildAt(rest.equals("back") ? 0 : 1).performClick();
                    break;
                }
                String[] ids = rest.split(" ");
                new RealNameVerificationPanel(IGGSDKPlugin.instance().getActivity()).show(ids[0], ids[1], ids[2]);
                WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
                String url = shadowOf(web).getLastLoadedUrl();
                System.out.println("loads " + url + " " + shadowOf(web).getLastAdditionalHttpHeaders());
                HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
                shadowOf(web).getLastAdditionalHttpHeaders().forEach(page::setRequestProperty);
                System.out.println("page: " + new String(page.getInputStream().readAllBytes(), "UTF-8"));
                break;
            case "event":
                String[] event = rest.split(" ", 2);
                IGGEventCollection.Companion.sharedInstance().push(new IGGEvent(event[0], new JSONObject(event[1])), IGGEventEscalation.LEVEL_1);
                break;
            case "stream":
                Kinesis.STREAMS.forEach((name, records) -> records.forEach(record -> System.out.println("stream " + name + ": " + record)));
                break;
            default:
                call(words[0], rest);
        }
    }

    private static void call(String target, String rest) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> type = Class.forName("com.syvitia.iggsdkbusiness." + target.substring(0, dot));
        Object bridge = null;
        for (String accessor : new String[]{"sharedInstance", "instance"}) {
            try {
                bridge = type.getMethod(accessor).invoke(null);
            } catch (NoSuchMethodException ignored) {
            }
        }
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            String[] values = rest.isEmpty() ? new String[0] : rest.split(" ", params.length);
            if (method.getName().equals(target.substring(dot + 1)) && values.length == params.length) {
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    args[i] = convert(params[i], unescape(values[i]));
                }
                method.invoke(bridge, args);
                return;
            }
        }
        throw new NoSuchMethodException(target + " with those arguments");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Class<?> type, String value) {
        if (type == int[].class) {
            return value.equals("null") ? null
                    : java.util.Arrays.stream(value.split(",")).mapToInt(s -> Integer.parseInt(s.trim())).toArray();
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == IGGIncident.class) {
            String[] fields = value.split("\\|", -1);
            IGGIncident incident = new IGGIncident();
            incident.setTitle(fields[0]);
            incident.setDescription(fields.length > 1 ? fields[1] : "");
            incident.setType(fields.length > 2 ? fields[2] : "");
            return incident;
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, value);
        }
        return value;
    }

    private static String unescape(String text) {
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        return m.appendTail(out).toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        } else if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
