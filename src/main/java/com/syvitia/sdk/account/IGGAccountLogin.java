/*
 * Switches the game to a Google account of the device: it gets a Google access token for the
 * account's email (on a worker thread, as GoogleAuthUtil blocks), then logs in with it through the
 * account service, creating the game account when the Google account has none (IGGLogin). The new
 * session carries the email in its extras, becomes current and is stored. The listener, called on
 * the main thread, gets the session, or null and whether the user has to act (a consent screen is
 * then started with request code 1001), or null and false on any other failure.
 */
package com.syvitia.sdk.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request2.IGGLogin;
import com.syvitia.support.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class IGGAccountLogin {

    private static final String TAG = "IGGAccountLogin";

    /**
     * Lifetime of an access key, in seconds, when the login reply gives none.
     */
    public static long ACCESS_KEY_EXPIRED_IN = 30 * 24 * 3600;

    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile";

    public interface SwitchLoginListener {
        void onSwitchLoginFinished(IGGAccountSession session, boolean userCancel);
    }

    public void switchAccount(final String email, final Activity activity, final SwitchLoginListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
                    profile.setPlatform("googleplus");
                    profile.setToken(GoogleAuthUtil.getToken(activity, email, SCOPE));
                    new IGGLogin().createAndLoginWithThirdPartyAuthorization(profile, new IGGLoginListener() {
                        @Override
                        public void onLoginFinished(IGGException exception, IGGAccountSession session) {
                            if (exception.isOccurred()) {
                                LogUtils.e(TAG, "switch to " + email + " failed: " + exception.getReadableUniqueCode());
                                listener.onSwitchLoginFinished(null, false);
                                return;
                            }
                            Map<String, String> extra = new HashMap<String, String>();
                            extra.put("email", email);
                            session.setExtra(extra);
                            IGGAccountSession.storeCurrentSession();
                            listener.onSwitchLoginFinished(session, false);
                        }
                    });
                } catch (final UserRecoverableAuthException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.startActivityForResult(e.getIntent(), 1001);
                            listener.onSwitchLoginFinished(null, true);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(TAG, "no Google token for " + email, e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSwitchLoginFinished(null, false);
                        }
                    });
                }
            }
        }).start();
    }
}
