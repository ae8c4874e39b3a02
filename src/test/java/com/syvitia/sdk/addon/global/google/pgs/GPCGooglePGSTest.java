/*
 * Tests the Play Games flows of GPCGooglePGS and the PGS entry points of SwitchingGoogleAccount
 * against the game server. The PGSClient statics set whether Play Games is installed, whether it
 * accepts sign-in and which player the device reports. Each asynchronous listener fills an
 * AtomicReference that GameRule.await waits on while the main looper runs, and Outcomes turns
 * every callback of auto-bind and resume into one comparable string. The cases are offering create
 * for an unbound player, a guest fallback, binding the player to the current user, offering login
 * to the account that already owns the player, and a failed owner lookup.
 */
package com.syvitia.sdk.addon.global.google.pgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.syvitia.iggsdkbusiness.GameRule;
import com.syvitia.iggsdkbusiness.SwitchGoogleAccount.SwitchingGoogleAccount;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.addon.global.google.pgs.helper.PGSClient;
import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCPGSLoginResult;
import com.syvitia.sdk.addon.global.google.pgs.process.GPCCreateAndLoginPGSProcess;
import com.syvitia.sdk.addon.global.google.pgs.process.GPCLoginPGSProcess;
import com.syvitia.sdk.addon.global.google.pgs.process.GPCSkipResumePGSProcess;
import com.syvitia.support.sdk.account.bean.IGGUserBindingProfile;
import com.syvitia.support.sdk.account.bean.IGGUserProfile;
import com.syvitia.support.sdk.error.IGGSupportException;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GPCGooglePGSTest {

    @Rule
    public GameRule game = new GameRule();

    @Before
    public void playGames() {
        PGSClient.installed = true;
        PGSClient.acceptsSignIn = true;
        // A nanoTime suffix gives each test its own player, so no binding made earlier matches it
        // unless a test sets an earlier id back.
        PGSClient.devicePlayerId = "player-" + System.nanoTime();
    }

    private GPCGooglePGS pgs() {
        return new GPCGooglePGS(game.activity, "web-client");
    }

    private String createAndLogin() {
        AtomicReference<String> iggId = new AtomicReference<>();
        // Creates an account bound to the device's current player and logs in; the listener keeps
        // its IGG id, which await returns once it is set.
        pgs().createAndLogin((e, result) -> iggId.set(result.session.getIGGId()));
        return game.await(iggId);
    }

    /**
     * Records every outcome of auto-bind and resume as text.
     */
    private static class Outcomes implements GPCAutoBindAndResumeIfNeedResultListener {
        final AtomicReference<String> outcome = new AtomicReference<>();

        public void onProccess(IGGSupportException e, GPCAutoBindAndResumeIfNeedResultExtensional extensional) {
            // The code and the extensional's string form make one text, so a successful auto-bind
            // reads 0 onAutoBindSuccess.
            outcome.set(e.getCode() + " " + extensional);
        }

        public void onResumeForHasBound(String boundIGGId, GPCLoginPGSProcess login, GPCSkipResumePGSProcess skip) {
            outcome.set("offer login to " + boundIGGId);
        }

        public void onResumeForHasUnbound(GPCCreateAndLoginPGSProcess create, GPCSkipResumePGSProcess skip) {
            outcome.set("offer create");
        }

        public void onResumed(IGGSupportException e, IGGSession session, GPCPGSLoginResult result) {
            outcome.set("resumed " + e.getCode());
        }
    }

    @Test
    public void checkOffersCreateForAnUnboundPlayerThenLogsInTheBoundOne() {
        // With no account bound to the new player, the check sends an empty check callback; after
        // create-and-login the same check logs in and sends the successful one.
        SwitchingGoogleAccount.sharedInstance().CheckPGSLogin();
        assertEquals("SwitchGoolgePGSWithCheckCallBack ", game.first());

        SwitchingGoogleAccount.sharedInstance().PGSCreateAndLogin();
        assertEquals("PGSCreateAndLoginSuccessfulCallBack ", game.next(1));

        SwitchingGoogleAccount.sharedInstance().CheckPGSLogin();
        assertEquals("SwitchGoolgePGSSuccessfulCallBack ", game.next(2));
    }

    @Test
    public void autoLoginFallsBackToAGuestWhenPlayGamesIsMissing() {
        PGSClient.installed = false;
        PGSClient.devicePlayerId = null;
        AtomicReference<IGGSession> session = new AtomicReference<>();
        pgs().autoLogin((e, s) -> session.set(s));

        assertEquals(IGGSDKConstant.IGGLoginType.GUEST, game.await(session).getLoginType());
    }

    @Test
    public void autoBindBindsThePlayerToTheCurrentUser() {
        AtomicReference<IGGSession> guest = new AtomicReference<>();
        // A guest login first gives auto-bind a current user to bind the player to.
        pgs().getHelper().loginGuest((e, result) -> guest.set(result.session));
        game.await(guest);

        Outcomes outcomes = new Outcomes();
        pgs().autoBind(outcomes);
        assertEquals("0 onAutoBindSuccess", game.await(outcomes.outcome));

        AtomicReference<String> bound = new AtomicReference<>();
        pgs().hasBoundGooglePGSForCurrentUserId((e, hasBound, player) -> bound.set(hasBound + " " + player));
        assertEquals("true " + PGSClient.devicePlayerId, game.await(bound));
    }

    @Test
    public void resumeOffersLoginWhenThePlayerBelongsToAnotherAccount() {
        pgs().forceSignIn((e, player) -> { });
        String otherPlayer = PGSClient.devicePlayerId;
        String othersAccount = createAndLogin();

        // A second player gets a second account; pointing the device back at the first player then
        // makes resume find that player bound to the other account.
        PGSClient.devicePlayerId = "player-" + System.nanoTime();
        String currentAccount = createAndLogin();
        assertNotEquals(othersAccount, currentAccount);

        PGSClient.devicePlayerId = otherPlayer;
        Outcomes outcomes = new Outcomes();
        pgs().resume(outcomes);
        assertEquals("offer login to " + othersAccount, game.await(outcomes.outcome));
    }

    @Test
    public void resumeReportsAFailedOwnerLookupInsteadOfOfferingCreate() throws Exception {
        pgs().forceSignIn((e, player) -> { });
        // With the server down the bound player cannot be looked up; the googlepgs binding keyed
        // player-bound gives resume a bound player to try.
        game.server.stop();
        IGGUserProfile profile = new IGGUserProfile(Collections.singletonList(IGGUserBindingProfile.create(
                new JSONObject().put("type", "googlepgs").put("key", "player-bound"))));
        Outcomes outcomes = new Outcomes();
        pgs().resume(profile, outcomes);

        String outcome = game.await(outcomes.outcome);
        // The outcome needs a nonzero code and the token-fail extensional, rather than an offer to
        // create.
        assertTrue(outcome, outcome.endsWith(" onProcessEndForGetPGSTokenFail") && !outcome.startsWith("0 "));
    }
}
