/*
 * Drives IGGThirdPartyAccountHelper against the rule's game server and checks which listener
 * callback each Google bind or auto-bind reaches. Helpers turn a device email into a Google access
 * token, log in through the helper, and hand the listener's answer, stored in an AtomicReference,
 * to game.await. The test's steps depend on order: the last login leaves the session that later
 * binds act on, and the first bind fills that account's Google slot.
 */
package com.syvitia.support.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.syvitia.iggsdkbusiness.GameRule;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.support.sdk.account.bean.IGGGoogleAccountAuthenticationProfile;
import com.syvitia.support.sdk.error.IGGSupportException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IGGThirdPartyAccountHelperTest {

    @Rule
    public GameRule game = new GameRule();

    private String token(String email) throws Exception {
        // getToken only gives a token for an email the AccountManager holds as a com.google
        // account and throws for any other, so the account is added first. The token is "ya29."
        // plus the email in URL-safe Base64, which the server decodes back to the email.
        shadowOf(AccountManager.get(game.activity)).addAccount(new Account(email, "com.google"));
        return GoogleAuthUtil.getToken(game.activity, email, "oauth2:profile");
    }

    private String createAndLogin(String platform, String token) throws Exception {
        AtomicReference<String> iggId = new AtomicReference<>();
        // The error argument is ignored; only the new session's IGG id is kept for game.await.
        IGGThirdPartyAccountCreateAndLoginListener listener = (e, session) -> iggId.set(session.getIGGId());
        if (platform.equals("facebook")) {
            IGGThirdPartyAccountHelper.createAndLoginFacebook(token, listener);
        } else {
            IGGThirdPartyAccountHelper.createAndLoginGoogle(token, listener);
        }
        return game.await(iggId);
    }

    private String bind(String token) {
        AtomicReference<String> outcome = new AtomicReference<>();
        IGGThirdPartyAccountHelper.bindGoogle(token, new IGGThirdPartyAccountHelper.IGGBindAccountListener() {
            public void onSuccess() { outcome.set("success"); }
            public void onThirdPartBindYet() { outcome.set("bound elsewhere"); }
            public void onIGGIDBindYet() { outcome.set("already bound"); }
            public void onFailed(IGGSupportException exception) { outcome.set("failed " + exception.getReadableUniqueCode()); }
        });
        return game.await(outcome);
    }

    private String autoBind(String token) {
        AtomicReference<String> outcome = new AtomicReference<>();
        IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
        profile.setPlatform("googleplus");
        profile.setToken(token);
        IGGThirdPartyAccountHelper.autoBind(profile, new IGGThirdPartyAccountHelper.IGGAutoBindAccountListener() {
            public void onSuccess() { outcome.set("success"); }
            public void onThirdPartBindYet(String iggID) { outcome.set("bound to " + iggID); }
            public void onIGGIDBindYet() { outcome.set("already bound"); }
            public void onFailed(IGGSupportException exception) { outcome.set("failed " + exception.getReadableUniqueCode()); }
        });
        return game.await(outcome);
    }

    @Test
    public void bindAndAutoBindOutcomes() throws Exception {
        // Alice gets an account of her own, made for her Google identity. Facebook logs in last,
        // so its account is the current session that the binds below act on.
        String alicesAccount = createAndLogin("googleplus", token("alice@gmail.com"));
        String facebookAccount = createAndLogin("facebook", "fb-token-7");
        assertEquals(facebookAccount, IGGAccountSession.currentSession.getIGGId());

        assertEquals("success", bind(token("bob@gmail.com")));
        // The Facebook account already holds Bob's Google binding, so a second Google email for it
        // is expected to end in onIGGIDBindYet.
        assertEquals("already bound", bind(token("carol@gmail.com")));
        // Alice's identity is owned by her own account, not the current one, so the server's
        // bound-to-other reply carries her IGG id as bound_iggid, which reaches
        // onThirdPartBindYet.
        assertEquals("bound to " + alicesAccount, autoBind(token("alice@gmail.com")));
        // Dave's email has no owner, but the current account already has a Google binding, so the
        // auto-bind is refused.
        assertEquals("already bound", autoBind(token("dave@gmail.com")));
    }
}
