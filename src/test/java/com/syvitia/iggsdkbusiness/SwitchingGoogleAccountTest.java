/*
 * Checks the switch of SwitchingGoogleAccount end to end with one Google account on the device. A
 * picker answer logs that account in, sets IGGAccountSession.currentSession, prints that push
 * auto-init is off and stores the session, so a newly built GameActivity restores it. An email not
 * on the device fails, a cancelled picker sends the cancel message, and the web SSO token is
 * fetched once and then reused.
 */
package com.syvitia.iggsdkbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.ssotoken.IGGSSOTokenDefaultCompatProxy;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SwitchingGoogleAccountTest {

    @Rule
    public GameRule game = new GameRule();

    @Before
    public void deviceAccounts() {
        shadowOf(AccountManager.get(game.activity)).addAccount(new Account("alice@gmail.com", "com.google"));
    }

    /**
     * Takes the latest activity started for a result, checks its request code and returns the
     * answer to it; a null email sends no data intent, as a cancel does.
     */
    private void answerPicker(int requestCode, int resultCode, String email) {
        ShadowActivity.IntentForResult picker = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        shadowOf(game.activity).receiveResult(picker.intent, resultCode,
                email == null ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
    }

    @Test
    public void pickedAccountIsLoggedInStoppingPushAndRestoredByANewStart() {
        SwitchingGoogleAccount.sharedInstance().showAccount(false);
        answerPicker(0xffff, Activity.RESULT_OK, "alice@gmail.com");

        String[] payload = game.first().split(" ", 2)[1].split(";");
        assertTrue(game.first().startsWith("SwitchingGoogleAccountSuccessfulCallBack "));
        assertEquals("alice@gmail.com", payload[2]);
        assertEquals("1", payload[3]);
        IGGAccountSession session = IGGAccountSession.currentSession;
        assertTrue(session.isValid());
        assertEquals(payload[0], session.getIGGId());
        assertTrue(game.printed("FirebaseMessaging auto-init off"));

        // Clearing the static session before a new activity is built means the restored session
        // can only come from what the switch stored.
        IGGAccountSession.currentSession = null;
        Robolectric.buildActivity(GameActivity.class).setup();
        IGGAccountSession restored = IGGAccountSession.currentSession;
        assertEquals(payload[0], restored.getIGGId());
        assertEquals(payload[1], restored.getAccesskey());
        assertEquals("alice@gmail.com", restored.getExtra().get("email"));
        assertTrue(restored.isValid());
    }

    @Test
    public void accountUnknownToTheDeviceFails() {
        SwitchingGoogleAccount.sharedInstance().switchAccount("nobody@gmail.com");
        assertEquals("SwitchingGoogleAccountFailedCallBack 34109", game.first());
    }

    @Test
    public void cancelledPickerSendsTheCancelMessage() {
        SwitchingGoogleAccount.sharedInstance().showAccount(true);
        answerPicker(0xfffe, Activity.RESULT_CANCELED, null);
        assertEquals("SwitchingGoogleAccountCancelCallBack 34109", game.first());
    }

    @Test
    public void webSSOTokenIsFetchedOnceThenServedFromTheCache() {
        SwitchingGoogleAccount.sharedInstance().switchAccount("alice@gmail.com");
        game.first();
        ((IGGSession) IGGAccountSession.currentSession).setSsoToken(null);

        String fetched = webSSOToken();
        assertTrue(fetched, fetched.startsWith("web-" + IGGAccountSession.currentSession.getIGGId()));
        assertEquals(fetched, webSSOToken());
    }

    private String webSSOToken() {
        AtomicReference<String> token = new AtomicReference<>();
        // The code and the token are stored as one string, so success reads as 0 followed by the
        // token, and substring(1) strips that one-character code.
        new IGGSSOTokenDefaultCompatProxy().getSSOTokenForWeb((exception, ssoToken) -> token.set(exception.getCode() + ssoToken));
        assertTrue(game.await(token), token.get().startsWith("0"));
        return token.get().substring(1);
    }
}
