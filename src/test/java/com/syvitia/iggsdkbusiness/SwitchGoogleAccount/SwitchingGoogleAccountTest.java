/*
 * Drives the account switch of the SwitchingGoogleAccount shared instance against GameRule's game
 * server, with two Google accounts on the device, and reads each outcome as the next Unity message
 * by its index. An unbound email first gets an empty check callback, a switch from the cache then
 * creates its account, and a later switch logs into that same account. A sign-in picker answer
 * takes the same path, while cancel, an invalid session, an email not on the device and a stopped
 * server each give their own message.
 */
package com.syvitia.iggsdkbusiness.SwitchGoogleAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.syvitia.iggsdkbusiness.GameRule;
import com.syvitia.sdk.account.IGGSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SwitchingGoogleAccountTest {

    @Rule
    public GameRule game = new GameRule();

    private final SwitchingGoogleAccount switching = SwitchingGoogleAccount.sharedInstance();

    @Before
    public void deviceAccounts() {
        shadowOf(AccountManager.get(game.activity)).addAccount(new Account("alice@gmail.com", "com.google"));
        shadowOf(AccountManager.get(game.activity)).addAccount(new Account("bob@gmail.com", "com.google"));
    }

    @Test
    public void unboundAccountIsOfferedThenCreatedThenLoggedInByEmail() {
        switching.newSwitchAccount("alice@gmail.com");
        assertEquals("SwitchGoolgeWithCheckCallBack ", game.first());

        switching.SwitchGoolgeWithCache("alice@gmail.com");
        String created = game.next(1);
        assertEquals("SwitchingGoogleAccountSuccessfulCallBack", created.split(" ")[0]);
        // The limit of 3 keeps everything after the second semicolon whole, so a payload
        // id;key;mail;1 yields mail;1, the email and the flag together.
        assertEquals("alice@gmail.com;1", created.split(";", 3)[2]);

        switching.newSwitchAccount("alice@gmail.com");
        String loggedIn = game.next(2);
        // Field 0 holds the method name and the IGG id, so equality shows the second switch logged
        // into the account the first one created.
        assertEquals(created.split(";")[0], loggedIn.split(";")[0]);
        assertEquals("alice@gmail.com;1", loggedIn.split(";", 3)[2]);
    }

    @Test
    public void signInPickerAnswerGoesThroughTheIdTokenFlow() {
        switching.showAccount(true);
        ShadowActivity.IntentForResult picker = shadowOf(game.activity).getNextStartedActivityForResult();
        // 65534 is 0xfffe, the request code that showAccount(true) starts the picker with.
        assertEquals(65534, picker.requestCode);
        shadowOf(game.activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", "bob@gmail.com"));
        assertEquals("SwitchGoolgeWithCheckCallBack ", game.first());

        switching.SwitchGoolgeWithCache();
        assertEquals("bob@gmail.com;1", game.next(1).split(";", 3)[2]);
    }

    @Test
    public void cancelAndAnInvalidSessionAreReportedAndPushStaysOn() {
        switching.handleSwitchAccount(null, true);
        assertEquals("SwitchingGoogleAccountCancelCallBack 34109", game.first());

        switching.handleSwitchAccount(new IGGSession(), false);
        assertEquals("SwitchingGoogleAccountFailedCallBack 34109", game.next(1));
        assertFalse(game.printed("FirebaseMessaging auto-init off"));
    }

    @Test
    public void tokenFailureAndCheckErrorAreReported() {
        switching.newSwitchAccount("nobody@gmail.com");
        // This email is not among the device accounts added before each test and gives code 2,
        // while the stopped server below gives an empty payload.
        assertEquals("SwitchingGoogleAccountFailedCallBack 2", game.first());

        game.server.stop();
        switching.newSwitchAccount("alice@gmail.com");
        assertEquals("SwitchingGoogleAccountFailedCallBack ", game.next(1));
    }
}
