/*
 * Binds the current session to other identities through CGI requests: an existing or newly created
 * account by name and password, a Google account through an OAuth token, and a server-side bind
 * keyed by device or account ID. Each public method builds a parameter map, sends it through a
 * fresh IGGService, and turns the server JSON into one callback on a listener interface. Google
 * binding fetches a token on a background AsyncTask, then handleThirdBind passes it to
 * IGGLoginService.thirdAccountBind, which marks the session as bound on success. Every method
 * except checkDeviceIDBind reads IGGAccountSession.currentSession, so a session must exist before
 * they are called.
 */
package com.syvitia.sdk.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.LogUtils;
import com.syvitia.util.MD5;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from its constants: each call creates its own service objects, so one instance
 * can run several requests at once, and results reach the caller only through the listener passed
 * in.
 */
public class IGGAccountBind {

    private static final String TAG = "IGGAccountBind";

    /** Request codes for recovering from Google authentication errors */
    public static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
    /**
     * This is the request code bindToGooglePlay passes to startActivityForResult when Google needs
     * user action, so the caller's onActivityResult must match on this value to see the outcome.
     */
    public static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
    public static final int REQUEST_CODE_GOOGLEAUTHEXCEPTION = 1003;


    /**
     * Bind a guest ID to an exist IGG ID
     * @param name
     * @param password
     * @param listener
     */
    public void bindToExistingAccount(String name, String password, final IGGBindListener listener){
        final String urlString = IGGURLHelper.getCGIURL("/public/GuestBindParentAccountByKey");

        HashMap<String, String> params = new HashMap<String, String>();
        // The current session's access key names the identity being bound; a null currentSession
        // makes this line throw before any request is sent.
        params.put("access_key", IGGAccountSession.currentSession.getAccesskey());
        params.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        params.put("m_device_type", Build.MODEL);
        params.put("m_name", name);
        params.put("m_pass", password);

        IGGService service = new IGGService();
        service.CGIRequest(urlString, params, new IGGDefaultRequestHeaders(), new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGError error, JSONObject responseObject, String responseString) {

                boolean isSuccess = false;
                // "B000" is the fallback code reported when the JSON cannot be read; errMsg stays
                // empty on every normal path.
                String errCode = "B000";
                String errMsg = "";

                // A transport error reports a null errCode, unlike a JSON failure, which reports
                // "B000", so callers must handle both.
                if (error.isOccurred()) {
                    listener.onBindFinished(false, null, "");
                    return;
                }

                try {

                    // Success depends only on the "return" field being 1; errCode below only
                    // labels the result and never changes isSuccess.
                    boolean isReturnOk = (responseObject.getInt("return") == 1);

                    // The raw response string is parsed again to read errCode; if either this or
                    // the "return" lookup throws, the catch path runs and isSuccess stays false.
                    JSONObject jsonObj = new JSONObject(responseString);
                    int errInt = jsonObj.getInt("errCode");

                    // Known server codes map to SDK labels, e.g. 100031 or 100032 both become
                    // "B102", while an unlisted code such as 7 is passed through as "7".
                    switch (errInt)
                    {
                        case 0:
                            errCode = "0";   // success
                            break;
                        case 100042:
                            errCode = "B101";
                            break;
                        case 100031:
                        case 100032:
                            errCode = "B102";
                            break;
                        case 100043:
                            errCode = "B201";
                            break;
                        case 100045:
                            errCode = "B202";
                            break;
                        default:
                            errCode = String.valueOf(errInt);
                            break;
                    }

                    isSuccess = isReturnOk;

                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);

                    errCode = "B000";
                    errMsg = "The errCode field is missing within the JSON object";

                    LogUtils.e(TAG, errMsg);
                }


                // The listener is called once per response, carrying the success flag, the mapped
                // code and an empty or error message.
                listener.onBindFinished(isSuccess, errCode, errMsg);
            }
        });
    }

    /**
     * Callback shared by both password-based binds; errCode is null only when the request itself
     * failed.
     */
    public interface  IGGBindListener
    {
        public void onBindFinished(boolean isSuccess, String errCode, String errMsg);
    }

    /**
     * Register a new IGG ID and bind with the gust ID
     * @param name
     * @param password
     * @param email
     * @param listener
     */
    public void bindToNewAccount(String name, String password, String email, final IGGBindListener listener){
        final String urlString = IGGURLHelper.getCGIURL("/public/CreateIGGAccountByKey");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_key", IGGAccountSession.currentSession.getAccesskey());
        params.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        params.put("m_name", name);
        params.put("m_pass", password);
        // The same password is sent as the confirmation field, so callers supply it once.
        params.put("m_pass2", password);
        params.put("email", email);

        IGGService service = new IGGService();
        service.CGIRequest(urlString, params, new IGGDefaultRequestHeaders(), new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGError error, JSONObject responseObject, String responseString) {

                boolean isSuccess = false;
                String errCode = "B000";
                String errMsg = "";


                if (error.isOccurred()) {
                    listener.onBindFinished(false, null, "");
                    return;
                }

                try {

                    boolean isReturnOk = (responseObject.getInt("return") == 1);

                    JSONObject jsonObj = new JSONObject(responseString);
                    int errInt = jsonObj.getInt("errCode");

                    // This endpoint uses its own server codes, mapped to labels different from the
                    // existing-account bind.
                    switch (errInt)
                    {
                        case 0:
                            errCode = "0";   // success
                            break;
                        case 100012:
                            errCode = "B103";
                            break;
                        case 100014:
                            errCode = "B104";
                            break;
                        default:
                            errCode = String.valueOf(errInt);
                            break;
                    }

                    isSuccess = isReturnOk;

                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);

                    errCode = "B000";
                    errMsg = "The errCode field is missing within the JSON object";

                    LogUtils.e(TAG, errMsg);
                }


                listener.onBindFinished(isSuccess, errCode, errMsg);
            }
        });
    }

    /**
     * Bind the Google Play authentication result to current IGG ID
     * @param accountEmail
     * @param activity
     * @param listener
     */
    public void bindToGooglePlay(final String accountEmail, final Activity activity, final BindListener listener) {

        // GoogleAuthUtil.getToken blocks on network work and must not run on the main thread, so
        // the token is fetched in doInBackground and handled in onPostExecute.
        new AsyncTask<Object,Integer,Object>(){

            @Override
            protected Object doInBackground(Object... params) {

                String scopes = "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile";

                String token;

                try {

                    LogUtils.i(TAG, "bindToGooglePlay email:" + accountEmail + " | context:" + IGGSDK.sharedInstance().getApplication());

                    // The token is requested with the application context rather than the
                    // activity.
                    token = GoogleAuthUtil.getToken(
                            IGGSDK.sharedInstance().getApplication(),
                            accountEmail,
                            scopes);

                    // Removing the token from Google's local cache right away means the next call
                    // fetches a fresh token instead of a cached one that may have expired; the
                    // fetched string is still returned and used.
                    GoogleAuthUtil.invalidateToken(IGGSDK.sharedInstance().getApplication(), token);

                    return token;

                } catch (GooglePlayServicesAvailabilityException playEx) {
                    // A Play services availability problem is only logged and falls through to the
                    // null return, so the caller gets a plain failure with no recovery flag.
                    LogUtils.e(TAG, "", playEx);

                } catch (UserRecoverableAuthException userAuthEx) {
                    // Start the user recoverable action using the intent returned by
                    // getIntent()
                    activity.startActivityForResult(
                            userAuthEx.getIntent(),
                            REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);

                    // A marker string is returned instead of a token so onPostExecute can tell
                    // "user action pending" apart from failure; the recovery screen has already
                    // been launched here.
                    return "UserRecoverableAuthException";

                } catch (GoogleAuthException fatalException) {
                    // This is likely unrecoverable.

                    LogUtils.e(TAG, "", fatalException);
                } catch(IllegalArgumentException e){
                    LogUtils.e(TAG, "", e);
                } catch (IOException e) {

                    LogUtils.e(TAG, "", e);
                }

                // Null covers every logged failure branch and becomes onBindFinished(false, false,
                // false).
                return null;
            }

            @Override
            protected  void onPostExecute(Object result){
                // onPostExecute runs on the main thread, so these callbacks reach the listener on
                // the UI thread.
                if (result != null) {

                    String idtoken = (String) result;

                    if (idtoken.equals("UserRecoverableAuthException")) {
                        // Only the third flag is set, telling the caller to wait for the launched
                        // recovery activity and retry.
                        listener.onBindFinished(false, false, true);
                        return;
                    }

                    // The token goes to the server under the type "googleplus".
                    handleThirdBind("googleplus", idtoken , listener);

                } else {

                    listener.onBindFinished(false, false, false);

                }

            }

        }.execute((Void) null);
    }


    /**
     * Sends the third-party token for the current access key and turns the response map into the
     * three BindListener flags.
     */
    private void handleThirdBind(String type, String openId, final BindListener listener)
    {

        new IGGLoginService().thirdAccountBind(IGGAccountSession.currentSession.getAccesskey(), type, openId, new IGGLoginService.LoginOperationListener() {

            @Override
            public void onLoginOperationFinished(IGGError error,
                                                 Map<String, Object> responseDataMap) {
                if (error.isOccurred()) {

                    listener.onBindFinished(false, false, false);
                    return;
                }

                // The map values for "success" and "errCode" are cast to String, so the
                // comparisons are string comparisons, e.g. "1" and not the number 1.
                if (((String)responseDataMap.get("success")).equals("1")) {

                    // bind success

                    IGGAccountSession.currentSession.setHasBind(true);

                    listener.onBindFinished(true, false, false);

                    return;
                }

                // Server codes 10023 and 10024 both set the second flag, hasAccountConflict, with
                // success false.
                if(((String)responseDataMap.get("errCode")).equals("10023")) {
                listener.onBindFinished(false, true, false);
                return;
            }

                if(((String)responseDataMap.get("errCode")).equals("10024")) {
                    listener.onBindFinished(false, true, false);
                    return;
                }

                // Any other error code is reported as a plain failure with both extra flags false.
                listener.onBindFinished(false, false, false);
            }
        });
    }

    /**
     * Looks up by device ID with type "guest"; unlike the other methods it sends no access key, so
     * it does not read the current session.
     */
    public void checkDeviceIDBind(final String deceviceID, final IGGAccountBind.checkDeviceIDBindListener  listener){
        final String urlString = IGGURLHelper.getCGIURL("/public/GetMIDBy3rdId");

        HashMap<String, String> params = new HashMap<String, String>();
        LogUtils.i(TAG,"checkDeviceIDBind b_key:"+deceviceID);
        params.put("b_key",deceviceID);
        params.put("s_type","guest");

        IGGService service = new IGGService();
        service.CGIGeneralRequest(urlString, params, new IGGDefaultRequestHeaders(), new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGError error, JSONObject responseObject, String responseString) {

                // "400" marks a transport failure; "401" below marks a server or JSON failure.
                if (error.isOccurred()) {
                    listener.onBindFinished(false, "400", "");
                    return;
                }

                String errMsg = "";
                try
                {
                    String errCode = responseObject.getString("errCode");
                    LogUtils.i("bindAssessKeytoDevice", "errCode:" + errCode);
                    if (Integer.parseInt(errCode) == 0) {
                        // The check result sits in the nested field result, then "0", then
                        // "return".
                        String result0Return = responseObject.getJSONObject("result").getJSONObject("0").getString("return");
                        LogUtils.i("bindAssessKeytoDevice","check result:"+result0Return);
                        if (result0Return!=null&&result0Return.equals("0"))
                        {
                            // A return value of "0" reports success with code "0" and hands the
                            // queried device ID back as the message.
                            listener.onBindFinished(true,"0",deceviceID);
                        }
                        else
                        {
                            // Any other return value reports code "1" and passes that value
                            // through as the message.
                            listener.onBindFinished(false,"1",result0Return);
                        }
                    }

                    else {
                        errMsg = "server error";
                        listener.onBindFinished(false, "401", "server error");
                    }
                }

                catch(JSONException e){
                    LogUtils.e(TAG, "", e);
                    LogUtils.e(TAG, errMsg);
                    listener.onBindFinished(false, "401", "The errCode field is missing within the JSON object");
                }

            }
        });
    }
    /**
     * Sends a signed bind request in which b_key is the given account ID and the signature ties it
     * to the current access key and a timestamp.
     */
    public void  bindAssessKeytoDevice(String deviceID, final String iggid,final BindDeviceListener listener )
    {
        final String urlString = IGGURLHelper.getCGIURL("/public/BindToIggByKey");
        // The current time in milliseconds becomes m_key, e.g. 1234567890123 becomes
        // "1234567890123", and the same string is part of the signed input.
        long timeStamp=System.currentTimeMillis();
        MD5 md5=new MD5();

        String m_key=timeStamp+"";
        // m_data is the lowercase hex MD5 of access key, account ID, enhanced secret key, m_key
        // and "guest" joined in that order; changing the order, the literal or the case changes
        // the signature.
        String m_data=md5.getMD5ofStr(IGGAccountSession.currentSession.getAccesskey()+iggid+IGGSDK.sharedInstance().getEnhancedSecretKey()+m_key+"guest").toLowerCase(Locale.US);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("signed_key", IGGAccountSession.currentSession.getAccesskey());
        params.put("b_key",iggid);
        params.put("s_type","guest");
        params.put("m_key",m_key);
        params.put("m_data",m_data);
        params.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        LogUtils.i("IGGAccountBind", " b_key:" + iggid);
        IGGService service = new IGGService();
        service.CGIGeneralRequest(urlString, params, new IGGDefaultRequestHeaders(), new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGError error, JSONObject responseObject, String responseString) {

                if (error.isOccurred()) {
                    listener.onBindFinished(false, "400", "");
                    return;
                }

                String errMsg = "";
                try
                {
                    String errCode = responseObject.getString("errCode");
                    LogUtils.i("bindAssessKeytoDevice", "errCode:" + errCode);

                    int errInt = Integer.parseInt(errCode);
                    boolean isSuccess;

                    // each listed case sets its own message and result
                    switch(errInt){
                        case 0 :
                            // Here success requires the nested return value "1", the opposite of
                            // checkDeviceIDBind, where "0" is success.
                            String result=responseObject.getJSONObject("result").getJSONObject("0").getString("return");
                            LogUtils.i("bindAssessKeytoDevice","check result:"+result);
                            if (result!=null&&result.equals("1"))
                            {
                                errMsg="success";
                                isSuccess = true;
                            }
                            else
                            {
                                errMsg = "fail";
                                isSuccess = false;
                            }
                            break;
                        case 100001 :
                            errMsg = "Error parameter:signed_key";
                            isSuccess = false;
                            break;
                        case 100002 :
                            errMsg = "Error parameter:b_key";
                            isSuccess = false;
                            break;
                        case 100003 :
                            errMsg = "Error parameter:s_type";
                            isSuccess = false;
                            break;
                        case 100005:
                            errMsg = "The parameters are not supported";
                            isSuccess = false;
                            break;
                        case 100006:
                            errMsg = "Error parameter:m_key";
                            isSuccess = false;
                            break;
                        case 100007:
                            errMsg = "Error parameter:m_data";
                            isSuccess = false;
                            break;
                        case 100008:
                            errMsg = "valid data:m_valid_key";
                            isSuccess = false;
                            break;
                        case 100011:
                            errMsg = "get_iggid_by_key:iggid is empty";
                            isSuccess = false;
                            break;
                        case 100015:
                            errMsg = "GetMIDBy3rdId:Users already bind to igg";
                            // 100015 is also reported as success, so a caller can get isSuccess
                            // true with errCode "100015" and must not treat only "0" as success.
                            isSuccess = true;
                            break;
                        default:
                            // Unlisted codes report failure with an empty message and the numeric
                            // code as text.
                            isSuccess = false;
                            break;
                    }
                    // The reported code is always the server's number as a string, e.g. "0" or
                    // "100002", not a mapped label.
                    listener.onBindFinished(isSuccess, String.valueOf(errInt), errMsg);
                }

                catch(JSONException e){
                    LogUtils.e(TAG, "", e);
                    LogUtils.e(TAG, errMsg);
                    // "100016" is the code reported when the response cannot be read as expected.
                    listener.onBindFinished(false, "100016", "The errCode field is missing within the JSON object");
                }

            }
        });
    }

    /**
     * In every call shown, at most one of the three flags is true: success, account conflict, or
     * pending user recovery.
     */
    public interface BindListener {
        public void onBindFinished(boolean success,boolean hasAccountConflict,boolean requireUserRecoverableAction);
    }

    /**
     * Result of bindAssessKeytoDevice: errCode is the server number as text, or "400" or "100016"
     * for local failures.
     */
    public interface BindDeviceListener {
        public void onBindFinished(boolean success, String errCode, String errMsg);
    }
    /**
     * Result of checkDeviceIDBind: errCode is "0", "1", "400" or "401", and on success errMsg
     * carries the queried device ID.
     */
    public interface checkDeviceIDBindListener {
        public void onBindFinished(boolean success,String errCode,String errMsg);
    }
}
