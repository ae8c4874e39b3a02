/*
 * The work behind GPCGooglePGS. It gets the signed-in Play Games player and a server auth code
 * from the Play Games client (signing in silently, or with a prompt when allowed), and talks to
 * the account service with it, as the platform "googlepgs": check, login, create-and-login and
 * auto-bind through IGGThirdPartyAccountHelper, the current account's bindings (GET
 * /client/member/binding) and the guest login. The prompt count, the players whose resume was
 * skipped and the last player seen are kept in preferences, so every helper shares them.
 */
package com.syvitia.sdk.addon.global.google.pgs.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCDetectPGSBindResult;
import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCGetGooglePGSAuthenticationProfileResult;
import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCGuestLoginResult;
import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCPGSLoginResult;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request.IGGRuleType;
import com.syvitia.sdk.service.request.IGGServiceURLBuilderManager;
import com.syvitia.sdk.service.request2.IGGLogin;
import com.syvitia.sdk.service.request2.IGGServiceCall;
import com.syvitia.sdk.service.request2.IGGServiceRequest;
import com.syvitia.support.sdk.account.IGGThirdPartyAccount;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountHelper;
import com.syvitia.support.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.support.sdk.account.bean.IGGUserBindingProfile;
import com.syvitia.support.sdk.account.bean.IGGUserProfile;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Each helper gets the player through its own PGSClient. Its stored state, kept under a
 * preferences file name shared by every instance, is the keys pop_count, skip_resume_<playerId>
 * and last_login_pgs.
 */
public class GPCPGSHelper {

    private static final String TAG = "GPCPGSHelper";

    /**
     * Sent as the platform of every authorization built here, used as the type parameter of the
     * binding query, and matched against binding types in both binding lookups, so a change here
     * affects all of them.
     */
    private static final String PLATFORM = "googlepgs";

    /**
     * Consulted only when the silent path failed and canPop is true; passing null lets canPop
     * alone decide.
     */
    public interface IGPCPGSPopStrategy {
        boolean canPop();
    }

    private final String webClientId;
    /**
     * The only source of the player id, the sign-in state and the server auth codes in this class.
     */
    private final PGSClient client = new PGSClient();
    private final SharedPreferences preferences;

    public GPCPGSHelper(Activity activity, String webClientId) {
        this.webClientId = webClientId;
        // The file name is fixed and MODE_PRIVATE, so helpers built from different activities of
        // the app read and write the same values.
        this.preferences = activity.getSharedPreferences("gpc_pgs_helper", Context.MODE_PRIVATE);
    }

    /**
     * Signs in silently; when that fails, prompts if canPop and the strategy (when given) allow
     * it. The listener then gets the player and auth code, or "117301" (not signed in, no prompt)
     * or the prompt's failure and null.
     */
    public void getGooglePGSAuthenticationProfile(boolean canPop, IGPCPGSPopStrategy popStrategy, String scene,
                                                  final GPCGetGooglePGSAuthenticationProfileResultListener listener) {
        // Already signed in: the profile is built at once on the caller's thread, so the listener
        // can run before this method returns.
        if (client.isSignedIn()) {
            listener.onGetted(IGGSupportException.noneException(), profile());
        } else if (canPop && (popStrategy == null || popStrategy.canPop())) {
            LogUtils.i(TAG, "prompting Play Games sign-in for " + scene);
            client.signIn(new PGSClient.OnSignInListener() {
                @Override
                public void onSignIn(IGGSupportException exception, String playerId) {
                    // The playerId from the callback is not used; profile() reads the player from
                    // the client again, and on failure the result is null.
                    listener.onGetted(exception, exception.isNone() ? profile() : null);
                }
            });
        } else {
            // Not signed in and no prompt allowed, so "117301" with a null result.
            listener.onGetted(IGGSupportException.exception("117301"), null);
        }
    }

    /**
     * Both fields are read from the client at call time, and authCode is requested for
     * webClientId.
     */
    private GPCGetGooglePGSAuthenticationProfileResult profile() {
        GPCGetGooglePGSAuthenticationProfileResult result = new GPCGetGooglePGSAuthenticationProfileResult();
        result.playerId = client.getPlayerId();
        result.authCode = client.requestServerAuthCode(webClientId);
        return result;
    }

    /**
     * Only the auth code goes to the account service; the player id is not part of the
     * authorization.
     */
    private static IGGThirdPartyAuthorizationProfile authorization(GPCGetGooglePGSAuthenticationProfileResult result) {
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform(PLATFORM);
        profile.setToken(result.authCode);
        return profile;
    }

    public boolean hasInstalled() {
        return client.isInstalled();
    }

    public boolean isPGSLogined() {
        return client.isSignedIn();
    }

    /**
     * Synchronous. A player id from the client means available with a none exception; otherwise
     * "117303" and false.
     */
    public void isPGSAccoutAvailable(GPCIsPGSAccountAvailableResultListener listener) {
        boolean available = client.getPlayerId() != null;
        listener.onDetected(available ? IGGSupportException.noneException() : IGGSupportException.exception("117303"), available);
    }

    /**
     * Prompts directly, without checking canPop, a strategy or the pop count, and does not add to
     * the pop count.
     */
    public void forceSignIn(PGSClient.OnSignInListener onSignInListener) {
        client.signIn(onSignInListener);
    }

    /**
     * Always hands over a result object; its session is whatever the account helper returned,
     * which may be null when the exception is set.
     */
    public void loginGooglePGS(GPCGetGooglePGSAuthenticationProfileResult result, final GPCLoginGooglePGSResultListener listener) {
        IGGThirdPartyAccountHelper.loginGooglePGS(authorization(result),
                (exception, session) -> listener.onLogined(exception, loginResult(session)));
    }

    /**
     * Same as loginGooglePGS except that the account service is asked to create the game account
     * when the player has none.
     */
    public void createAndLoginGooglePGS(GPCGetGooglePGSAuthenticationProfileResult result, final GPCLoginGooglePGSResultListener listener) {
        IGGThirdPartyAccountHelper.createAndLoginGooglePGS(authorization(result),
                (exception, session) -> listener.onLogined(exception, loginResult(session)));
    }

    /**
     * Builds a new wrapper even for a null session, so listeners must check result.session rather
     * than the result.
     */
    private static GPCPGSLoginResult loginResult(IGGSession session) {
        GPCPGSLoginResult loginResult = new GPCPGSLoginResult();
        loginResult.session = session;
        return loginResult;
    }

    public void hasBoundUserIdForGooglePGS(GPCGetGooglePGSAuthenticationProfileResult result, final GPCPGSHasBoundUserIdResultListener listener) {
        IGGThirdPartyAccountHelper.checkCandidateGooglePGS(authorization(result), (exception, hasBound, iggID) -> {
            GPCDetectPGSBindResult bindResult = new GPCDetectPGSBindResult();
            bindResult.hasBound = hasBound;
            // A null IGG id becomes "", so boundUserID is never null for listeners.
            bindResult.boundUserID = iggID == null ? "" : iggID;
            listener.onDetected(exception, bindResult);
        });
    }

    public void autoBindGooglePGS(GPCGetGooglePGSAuthenticationProfileResult result, final GPCBindPGSResultListener listener) {
        // The account helper's otherIGGID is dropped; the listener learns only whether the bind
        // failed.
        new IGGThirdPartyAccount().autoBind(authorization(result), (exception, otherIGGID) -> listener.onBound(exception));
    }

    /**
     * Asks the account service for the current account's Play Games binding; boundUserID is the
     * bound player's id.
     */
    public void hasBoundGooglePGSForCurrentUserId(final GPCHasBoundPGSForCurrentUserIdResultListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        // With no current session the token is sent as "", and the request is still made.
        parameters.put("access_token", IGGAccountSession.currentSession == null ? "" : IGGAccountSession.currentSession.getAccesskey());
        parameters.put("type", PLATFORM);
        IGGServiceRequest request = new IGGServiceRequest.Builder()
                .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(
                        IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS, "/client/member/binding"))
                .parameters(parameters).method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGException exception, String response) {
                        // Transport failure: reported as "111501", keeping the transport exception
                        // as the underlying one.
                        if (exception.isOccurred()) {
                            listener.onDetected(IGGSupportException.exception("111501").underlyingException(exception), false, "");
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            // A reply without an "error" object throws JSONException and ends in
                            // the "111505" branch below.
                            int code = json.getJSONObject("error").getInt("code");
                            if (code != 0) {
                                // A nonzero server code, e.g. 20, is reported as "111504" with an
                                // underlying IGGException whose code is "20".
                                listener.onDetected(IGGSupportException.exception("111504").underlyingException(IGGException.exception("" + code)), false, "");
                                return;
                            }
                            // A missing or non-array "data" gives null, the loop does not run, and
                            // the result is not bound.
                            JSONArray bindings = json.optJSONArray("data");
                            for (int i = 0; bindings != null && i < bindings.length(); i++) {
                                IGGUserBindingProfile binding = IGGUserBindingProfile.create(bindings.getJSONObject(i));
                                // The first googlepgs binding wins; later ones are ignored, and
                                // its key is reported as the player id.
                                if (PLATFORM.equals(binding.getType())) {
                                    listener.onDetected(IGGSupportException.noneException(), true, binding.getKey());
                                    return;
                                }
                            }
                            // Reached only after a successful reply with no googlepgs binding:
                            // none exception, false and "".
                            listener.onDetected(IGGSupportException.noneException(), false, "");
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "", e);
                            // Unparseable reply: "111505" with underlying "5001", and still false
                            // and "".
                            listener.onDetected(IGGSupportException.exception("111505").underlyingException(IGGException.exception("5001")), false, "");
                        }
                    }
                }).build();
        // No second argument is given; the reply reaches the listener only through the finish
        // listener set above.
        new IGGServiceCall(IGGSDK.sharedInstance().getApplication()).call(request, null);
    }

    /**
     * Works on the given profile without a request: the first googlepgs binding, or null when
     * there is none.
     */
    public IGGUserBindingProfile checkBindGooglePGS(IGGUserProfile userProfile) {
        for (IGGUserBindingProfile binding : userProfile.getBindingProfiles()) {
            if (PLATFORM.equals(binding.getType())) {
                return binding;
            }
        }
        return null;
    }

    public void loginGuest(final GPCLoginGuestResultListener listener) {
        new IGGLogin().loginAsGuest((exception, session) -> {
            GPCGuestLoginResult result = new GPCGuestLoginResult();
            // The cast holds only for IGGSession instances; a null session stays null in the
            // result.
            result.session = (IGGSession) session;
            if (session != null) {
                // storeCurrentSession stores IGGAccountSession.currentSession, not this session,
                // and only when it is an IGGSession.
                IGGAccountSession.storeCurrentSession();
            }
            // The listener runs even on failure, after any storing, with the login's exception
            // converted.
            listener.onLogined(IGGSupportException.from(exception), result);
        });
    }

    public boolean canSkipResumePGS(String playerId) {
        // An unseen player reads false; a null playerId maps to the single key "skip_resume_null".
        return preferences.getBoolean("skip_resume_" + playerId, false);
    }

    public void skipResumePGS(String playerId) {
        // Nothing in this class clears this flag, so a skipped player stays skipped.
        preferences.edit().putBoolean("skip_resume_" + playerId, true).apply();
    }

    public void writeLastLoginPGS(String playerId) {
        // Only written here; overwritten by each call.
        preferences.edit().putString("last_login_pgs", playerId).apply();
    }

    public int currentPGSPopCount() {
        // Starts at 0 when never written or after resetPGSPopCount.
        return preferences.getInt("pop_count", 0);
    }

    public void addPGSPopCount() {
        // Reads the current count and writes it back plus one, e.g. 2 becomes 3.
        preferences.edit().putInt("pop_count", currentPGSPopCount() + 1).apply();
    }

    public void resetPGSPopCount() {
        preferences.edit().putInt("pop_count", 0).apply();
    }

    public void sdkLogPGSInstallState(boolean installed, String scene) {
        // Only logs; no state changes.
        LogUtils.i(TAG, scene + ": Play Games installed " + installed);
    }

    public void sdkLogPopPGSRestlt(boolean ok, String readableUniqueCode, String playerId, String scene) {
        // On failure the player id is left out, and only the readable code is logged.
        LogUtils.i(TAG, scene + ": Play Games profile " + (ok ? "got for " + playerId : "failed " + readableUniqueCode));
    }

    public void sdkLogPGSPopButCancelCount(int count, String scene) {
        // Only logs the count it is given; the stored pop count is not read or changed.
        LogUtils.i(TAG, scene + ": Play Games prompt refused " + count + " time(s)");
    }
}
